/*
 * Turns report definitions into Informe objects and back. componerInforme(Properties) reads
 * default-report keys built by FraccConfigProperties.getClave from COMPONENTE, an element and a
 * characteristic, and guardarPropertiesFicheroPorDefecto writes the same keys, so both sides must
 * agree on the names and on the parallel predefined-text tables.
 * componerInforme(HttpServletRequest) starts from the default report and overwrites it with the
 * designer form's fields. Those field names come from getNombreElemento: a kind prefix, the
 * element's CamelCase infix, a characteristic and an index. Apart from its constants the class
 * keeps only one shared random generator.
 */
package ip2.comun.informes.control;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.config.negocio.utilidades.ConstantesFraccConfig;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.informes.negocio.AlineacionBandaHorizontal;
import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.Cabecera;
import ip2.comun.informes.negocio.Colour;
import ip2.comun.informes.negocio.Columna;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.informes.negocio.Estilo;
import ip2.comun.informes.negocio.Imagen;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.informes.negocio.Pagina;
import ip2.comun.informes.negocio.Pie;
import ip2.comun.informes.negocio.Tabla;
import ip2.comun.informes.negocio.Texto;
import ip2.comun.informes.accesobd.OrigenDatosMapCollection;
import ip2.comun.informes.accesobd.OrigenDatosMetaEstructura;
import ip2.comun.informes.negocio.OperacionTotalizadora;
import ip2.comun.informes.negocio.utilidades.Constantes;
import ip2.comun.informes.vista.TODatosAutoTexto;
import ip2.comun.filtros.control.FiltradorHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;

/**
 * Builds reports from their definitions: the default report from the default-report properties
 * (keys fracc.informes.jasperreports.informePorDefecto.&lt;elemento&gt;.&lt;característica&gt;, e.g.
 * titulo.tamanioTexto, cabeceraColumna.colorFondo, pagina.orientacionPagina, cabecerasPredefinida.fechaActual,
 * cabecerasLibres.1.texto), and the names of the designer's form fields and of the generated files.
 */
public final class InformesDinamicosHelper {

	/**
	 * Component part of every property key read and written here; changing it moves all
	 * default-report keys at once.
	 */
	private static final String COMPONENTE = ConstantesFraccConfig.COMPONENTE_INFORMES_JR_INFORME_POR_DEFECTO;

	private static final String INFIJO_PAGINA = "pagina";

	private static final String INFIJO_GENERAL = "general";

	/**
	 * One generator shared by every call, used only for the random part of unique file names.
	 */
	private static final SecureRandom ALEATORIO = new SecureRandom();

	private InformesDinamicosHelper() {
	}

	/**
	 * A file name nobody else gets: prefix, time to the millisecond, a random number, the suffix
	 * (if any) and the extension (with its dot).
	 */
	public static String getNombreFicheroUnico(String prefijo, String posfijo, String extension) {
		// Trace for prefix "inf", suffix "a" and extension ".pdf": the result is "inf-", the
		// 17-digit timestamp, "-", a number from 0 to 999999, "-a" and ".pdf". A new
		// SimpleDateFormat is made on each call, so that non-thread-safe class is never shared.
		// Two calls in the same millisecond differ only in the random number.
		StringBuilder nombre = new StringBuilder(prefijo == null ? "" : prefijo);
		// The dash follows only a non-empty prefix, so a null or empty prefix starts the name with
		// the timestamp.
		if (nombre.length() > 0) {
			nombre.append('-');
		}
		// nextInt() % 1000000 lies between -999999 and 999999, so Math.abs never meets
		// Integer.MIN_VALUE and the result is never negative.
		nombre.append(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())).append('-')
				.append(Math.abs(ALEATORIO.nextInt() % 1000000));
		if (posfijo != null && posfijo.length() > 0) {
			// A suffix that already starts with '-' is not given a second one, so "-a" and "a"
			// both end up as "-a".
			nombre.append(posfijo.startsWith("-") ? "" : "-").append(posfijo);
		}
		// The extension is appended verbatim, so the caller supplies its dot.
		return nombre.append(extension == null ? "" : extension).toString();
	}

	public static String getNombreFicheroUnico(String prefijo, String extension) {
		return getNombreFicheroUnico(prefijo, null, extension);
	}

	/** Whether the file exists and holds an image Java can read. */
	public static Boolean isImagenValida(String rutaNombreFicheroImagen) {
		try {
			File fichero = new File(rutaNombreFicheroImagen);
			// ImageIO.read returns null when no installed reader recognises the content, which
			// counts as invalid. A directory or a missing path fails isFile first.
			return Boolean.valueOf(fichero.isFile() && ImageIO.read(fichero) != null);
		} catch (Exception e) {
			// Any exception, including a NullPointerException from a null path and any read error,
			// gives false instead of propagating.
			return Boolean.FALSE;
		}
	}

	/**
	 * Infix of the form fields of a designer element: "CABECERA-COLUMNA" gives "CabeceraColumna".
	 */
	public static String getInfijoHTMLElementoFromTipo(String tipoElemento) {
		StringBuilder infijo = new StringBuilder();
		// Lower-cases the type, then splits on runs of hyphens, underscores or spaces; the empty
		// piece left by a leading separator is skipped. "detalle_columna" also gives
		// "DetalleColumna". A null type throws NullPointerException.
		for (String parte : tipoElemento.trim().toLowerCase().split("[-_ ]+")) {
			if (parte.length() > 0) {
				infijo.append(Character.toUpperCase(parte.charAt(0))).append(parte.substring(1));
			}
		}
		return infijo.toString();
	}

	/** Name of a form field: the kind (txt, chk, sel...) and the element's infix. */
	public static String getNombreElemento(String prefijo, String tipoElemento) {
		// Example: ("chk", "CABECERA-INFORME") gives "chkCabeceraInforme".
		return prefijo + getInfijoHTMLElementoFromTipo(tipoElemento);
	}

	/** As getNombreElemento, for the element with the given index (columns, free texts). */
	public static String getNombreElemento(String prefijo, String tipoElemento, String indice) {
		// The index is appended with no separator: ("txt", "CABECERA-COLUMNA", "0") gives
		// "txtCabeceraColumna0". A null index adds nothing.
		return getNombreElemento(prefijo, tipoElemento) + (indice == null ? "" : indice);
	}

	private static String dato(Properties propiedades, String elemento, String caracteristica) {
		// A missing key gives null, while a key that is present but blank gives the empty string
		// after trimming; callers tell the two apart.
		String valor = propiedades.getProperty(FraccConfigProperties.getClave(COMPONENTE, elemento, caracteristica));
		return valor == null ? null : valor.trim();
	}

	private static Boolean si(Properties propiedades, String elemento, String caracteristica) {
		// Only "true", in any case, counts; a missing key, "1" or "si" all give false.
		return Boolean.valueOf("true".equalsIgnoreCase(dato(propiedades, elemento, caracteristica)));
	}

	private static int entero(Properties propiedades, String elemento, String caracteristica, int porDefecto) {
		try {
			// Integer.parseInt throws NumberFormatException for null as well as for non-numeric
			// text, so absent and malformed values both fall back to porDefecto.
			return Integer.parseInt(dato(propiedades, elemento, caracteristica));
		} catch (RuntimeException e) {
			return porDefecto;
		}
	}

	/** Style of an element (its code in informes.negocio.utilidades.Constantes) from the properties. */
	private static Estilo estilo(Properties p, int elementoInforme, String elemento) throws ExcepcionFuncional {
		// Arguments must keep the positional order componerEstilo expects, and absent
		// characteristics travel as null. Unlike the form version, this one also reads the border
		// colour.
		return DJHelper.componerEstilo(elementoInforme, DJHelper.USAR_ESTILOS_POR_DEFECTO,
				si(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NEGRITA),
				si(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_SUBRAYADO),
				si(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_CURSIVA),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_VERTICAL),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NOMBRE_FUENTE),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TAMANIO_TEXTO),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_TEXTO),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_FONDO),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_PATRON_FORMATEO_DATO),
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_BORDE));
	}

	/**
	 * The default report described by the default-report properties: page, title and subtitle,
	 * table styles, predefined and free headers and footers, image, odd-row shading and file
	 * format. A characteristic not given takes the default style's.
	 */
	public static Informe componerInforme(Properties p) throws ExcepcionFuncional {
		Informe informe = new Informe();
		// The format is set only when non-empty; otherwise the Informe keeps whatever format it
		// starts with.
		String formato = dato(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_FORMATO_FICHERO_RESULTANTE);
		if (formato != null && formato.length() > 0) {
			informe.setFormatoFicheroResultante(formato);
		}

		// A4 portrait only supplies the fallback height and width for keys that are absent or not
		// integers.
		Pagina a4 = Pagina.getPaginaA4Vertical();
		// The third argument is true unless the orientation reads "horizontal" in any case, so a
		// missing or misspelt orientation behaves like any other non-horizontal one.
		Pagina pagina = new Pagina(entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALTO_PAGINA, a4.getAlto()),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ANCHO_PAGINA, a4.getAncho()),
				!"horizontal".equalsIgnoreCase(dato(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ORIENTACION_PAGINA)));
		String tamanio = dato(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TAMANIO_PAGINA);
		// Only a missing size falls back to TAMANIO_A4; a blank value reaches the page as the
		// empty string.
		pagina.setTamanioPagina(tamanio == null ? Pagina.TAMANIO_A4 : tamanio);
		// Margins go top, right, bottom, left, and each falls back to MARGEN_POR_DEFECTO on its
		// own.
		pagina.setMargenes(entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_SUPERIOR, Pagina.MARGEN_POR_DEFECTO),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_DERECHO, Pagina.MARGEN_POR_DEFECTO),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_INFERIOR, Pagina.MARGEN_POR_DEFECTO),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_IZQUIERDO, Pagina.MARGEN_POR_DEFECTO));
		informe.setPagina(pagina);

		String titulo = ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_TITULO;
		// Title and subtitle never get a null literal, because textoDe turns a missing text into
		// the empty string.
		informe.setTitulo(new Texto(textoDe(p, titulo), estilo(p, Constantes.ELEMENTO_TIPO_TITULO, titulo)));
		String subtitulo = ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_SUBTITULO;
		informe.setSubtitulo(new Texto(textoDe(p, subtitulo), estilo(p, Constantes.ELEMENTO_TIPO_SUBTITULO, subtitulo)));

		// The table carries styles but no columns; componerInformePorDefecto replaces it with one
		// that holds the data's columns.
		Tabla tabla = new Tabla(new LinkedHashMap<String, Columna>(),
				estilo(p, Constantes.ELEMENTO_TIPO_CABECERA_COLUMNA, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERA_COLUMNA),
				estilo(p, Constantes.ELEMENTO_TIPO_DETALLE_COLUMNA, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_DETALLE_COLUMNA));
		tabla.setEstiloOperacionTotalizadoraColumnas(estilo(p, Constantes.ELEMENTO_TIPO_OPERACION_TOTALIZADORA,
				ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_OPERACION_TOTALIZADORA));
		informe.setTabla(tabla);

		String imagen = dato(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_IMAGEN_CABECERA_INFORME);
		if (imagen != null && imagen.length() > 0) {
			informe.setImagen(new Imagen(imagen));
		}
		// Odd-row shading is applied only when its flag is exactly true. The shading colour comes
		// from the general colorFondo characteristic, with light grey passed as the fallback.
		if (si(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_RESALTAR_FILAS_IMPARES).booleanValue()) {
			String color = dato(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_FONDO);
			informe.setColorDeFondoFilasImpares(DJHelper.getColor(color, Colour.LIGHT_GREY.getValorHexadecimal()));
		}

		// Predefined headers come first, then predefined footers, then the free ones; this call
		// order is the order in which they are added to the report.
		addPredefinidos(p, informe, true);
		addPredefinidos(p, informe, false);
		getCabecerasYPiesLibresFromProperties(p, informe);
		return informe;
	}

	private static String textoDe(Properties p, String elemento) {
		String texto = dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO);
		return texto == null ? "" : texto;
	}

	/**
	 * Parallel to TIPOS_PREDEFINIDOS: entry i here is the property characteristic for the
	 * automatic-text type at index i there. Both reading and writing rely on this pairing, so any
	 * addition or reordering must change both arrays together.
	 */
	private static final String[] POSFIJOS_PREDEFINIDOS = { ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_FECHA_ACTUAL,
			ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_FECHA_HORA_ACTUAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_HORA_ACTUAL,
			ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NUM_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NUM_PAGINA_9_BARRA_9,
			ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NUM_PAGINA_9_DE_9, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_IDUSUARIO };

	private static final int[] TIPOS_PREDEFINIDOS = { AutoTexto.TIPO_FECHA_INFORME, AutoTexto.TIPO_FECHA_Y_HORA_INFORME,
			AutoTexto.TIPO_HORA_INFORME, AutoTexto.TIPO_PAGINA_X, AutoTexto.TIPO_PAGINA_X_BARRA_Y, AutoTexto.TIPO_PAGINA_X_DE_Y,
			AutoTexto.TIPO_ID_USUARIO };

	/** Headers (or footers) of automatic text marked true in cabecerasPredefinida.* (piesPredefinida.*). */
	private static void addPredefinidos(Properties p, Informe informe, boolean cabeceras) {
		String elemento = cabeceras ? ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERAS_PREDEFINIDAS
				: ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_PIES_PREDEFINIDOS;
		// One alignment serves every predefined text of the band. It comes from the band's
		// horizontal-alignment key, or else defaults to right for headers and centre for footers.
		AlineacionBandaHorizontal alineacion = DJHelper.getAlineacionAutotext(
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL),
				cabeceras ? AlineacionBandaHorizontal.DERECHA : AlineacionBandaHorizontal.CENTRO);
		for (int i = 0; i < POSFIJOS_PREDEFINIDOS.length; i++) {
			// Each characteristic marked true adds one header or footer, in array order.
			if (si(p, elemento, POSFIJOS_PREDEFINIDOS[i]).booleanValue()) {
				if (cabeceras) {
					informe.addCabecera(new Cabecera(TIPOS_PREDEFINIDOS[i], alineacion));
				} else {
					informe.addPie(new Pie(TIPOS_PREDEFINIDOS[i], alineacion));
				}
			}
		}
	}

	/**
	 * Adds to the report the free headers and footers of the properties: cabecerasLibres.N.texto
	 * (and .alineacionHorizontal) and piesLibres.N.texto, N from 1 while there are texts.
	 */
	public static void getCabecerasYPiesLibresFromProperties(Properties p, Informe informe) {
		// Headers are read first, then footers, and each band is numbered from 1 on its own.
		for (boolean cabeceras : new boolean[] { true, false }) {
			String base = cabeceras ? ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERAS_LIBRES
					: ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_PIES_LIBRES;
			for (int n = 1;; n++) {
				// Reading stops at the first missing text: with keys 1, 2 and 4, only the first
				// two are read. A blank text is not missing, so it still adds an empty header or
				// footer.
				String texto = dato(p, base + "." + n, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO);
				if (texto == null) {
					break;
				}
				// A free text without its own alignment goes left.
				AlineacionBandaHorizontal alineacion = DJHelper.getAlineacionAutotext(
						dato(p, base + "." + n, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL),
						AlineacionBandaHorizontal.IZQUIERDA);
				if (cabeceras) {
					informe.addCabecera(new Cabecera(texto, alineacion));
				} else {
					informe.addPie(new Pie(texto, alineacion));
				}
			}
		}
	}

	// Fields of the designer's form (TagElementoDiseniadorInformes): "txt", "chk" or "sel", the
	// element's infix, the characteristic and the index of the column or free text.

	private static final String TITULO = "TITULO";

	private static final String SUBTITULO = "SUBTITULO";

	private static final String CABECERA_COLUMNA = "CABECERA-COLUMNA";

	private static final String DETALLE_COLUMNA = "DETALLE-COLUMNA";

	private static final String TOTALIZACION_COLUMNA = "TOTALIZACION-COLUMNA";

	private static final String CABECERA_INFORME = "CABECERA-INFORME";

	private static final String PIE_INFORME = "PIE-INFORME";

	/** Hidden field with the data field of each column, one per column in the report's order. */
	private static final String PARAM_CLAVE_COLUMNA = "keyCol";

	/** Hidden field (plus index) marking a column left out of the report. */
	private static final String PARAM_OCULTAR_COLUMNA = "hidOcultar";

	/** Hidden field (plus index) with the totalling operation of a column. */
	private static final String PARAM_OPERACION_TOTALIZADORA = "hidOperacionTotalizadora";

	/** Filter data (TODatosFiltrador): the query's table and the version of the tables. */
	private static final String PARAM_TABLA_FILTRO = "TABLA";

	private static final String PARAM_VERSION_FILTRO = "VERSION";

	/**
	 * Its value may carry a suffix after a hyphen, which componerInforme drops.
	 */
	private static final String PARAM_FORMATO = "FORMATO";

	private static String parametro(HttpServletRequest request, String nombre) {
		String valor = request.getParameter(nombre);
		// Blank or whitespace-only values count as absent and come back null; any other value is
		// returned trimmed.
		return valor == null || valor.trim().length() == 0 ? null : valor.trim();
	}

	/** Style of an element as the form gives it (unmarked check boxes are false). */
	private static Estilo estilo(HttpServletRequest request, int elementoInforme, String tipoElemento, String indice,
			String patron) throws ExcepcionFuncional {
		// Check boxes count by presence alone, so any submitted value, even "false", turns the
		// flag on. With type CABECERA-COLUMNA and index "2", the bold field is
		// chkCabeceraColumnaNegrita2 and the font field is selCabeceraColumnaFuente2. The border
		// colour is always null here.
		String chk = getNombreElemento("chk", tipoElemento);
		String sel = getNombreElemento("sel", tipoElemento);
		String i = indice == null ? "" : indice;
		return DJHelper.componerEstilo(elementoInforme, DJHelper.USAR_ESTILOS_POR_DEFECTO,
				Boolean.valueOf(request.getParameter(chk + "Negrita" + i) != null),
				Boolean.valueOf(request.getParameter(chk + "Subrayado" + i) != null),
				Boolean.valueOf(request.getParameter(chk + "Cursiva" + i) != null),
				parametro(request, sel + "AlineacionHorizontalTexto" + i), parametro(request, sel + "AlineacionVerticalTexto" + i),
				parametro(request, sel + "Fuente" + i), parametro(request, sel + "TamanioTexto" + i),
				parametro(request, sel + "ColorTexto" + i), parametro(request, sel + "ColorFondo" + i), patron, null);
	}

	private static Texto texto(HttpServletRequest request, int elementoInforme, String tipoElemento, Texto porDefecto)
			throws ExcepcionFuncional {
		// Read with getParameter rather than parametro, so a submitted empty field gives an empty
		// literal. Only a field absent from the request falls back to the default's literal, or to
		// the empty string.
		String literal = request.getParameter(getNombreElemento("txt", tipoElemento));
		if (literal == null) {
			literal = porDefecto == null || porDefecto.getLiteral() == null ? "" : porDefecto.getLiteral();
		}
		// The style always comes from the form, never from porDefecto.
		return new Texto(literal, estilo(request, elementoInforme, tipoElemento, null, null));
	}

	/**
	 * The report the designer's form describes: title and subtitle, the columns (keyCol, in order,
	 * each with its header text, styles, data pattern, totalling operation and exclusion, index 0
	 * on), the predefined and free headers and footers, and the output format (FORMATO). The rest
	 * comes from the default report. With filter data in the request (TABLA...) the data are the
	 * filter's query, whose metadata give the columns their data types. Null when the request
	 * describes no report (no columns).
	 */
	public static Informe componerInforme(HttpServletRequest request) throws ExcepcionFuncional {
		String[] claves = request.getParameterValues(PARAM_CLAVE_COLUMNA);
		// The keyCol values give both the columns and their order; with none, the method returns
		// null and builds nothing.
		if (claves == null || claves.length == 0) {
			return null;
		}
		// Starting from the default report keeps its page, image, shading and format for anything
		// the form does not set.
		Informe informe = Informe.getInformePorDefecto();
		informe.setTitulo(texto(request, Constantes.ELEMENTO_TIPO_TITULO, TITULO, informe.getTitulo()));
		informe.setSubtitulo(texto(request, Constantes.ELEMENTO_TIPO_SUBTITULO, SUBTITULO, informe.getSubtitulo()));

		LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
		for (int n = 0; n < claves.length; n++) {
			String i = String.valueOf(n);
			// A column without a header field is titled with its data key; a header field that is
			// present but empty stays empty.
			String literal = request.getParameter(getNombreElemento("txt", CABECERA_COLUMNA, i));
			// Only the detail style takes a data pattern, read from
			// selDetalleColumnaPatronFormateoDetColumna plus the index.
			Columna columna = new Columna(literal == null ? claves[n] : literal,
					estilo(request, Constantes.ELEMENTO_TIPO_CABECERA_COLUMNA, CABECERA_COLUMNA, i, null),
					estilo(request, Constantes.ELEMENTO_TIPO_DETALLE_COLUMNA, DETALLE_COLUMNA, i,
							parametro(request, getNombreElemento("sel", DETALLE_COLUMNA) + "PatronFormateoDetColumna" + i)));
			// The hidden field's value is looked up in OPERACIONES_TOTALIZADORAS; only a value the
			// map knows sets an operation and its totals style.
			OperacionTotalizadora operacion = ip2.comun.informes.vista.Constantes.OPERACIONES_TOTALIZADORAS
					.get(parametro(request, PARAM_OPERACION_TOTALIZADORA + i));
			if (operacion != null) {
				columna.setOperacionTotalizadora(operacion,
						estilo(request, Constantes.ELEMENTO_TIPO_OPERACION_TOTALIZADORA, TOTALIZACION_COLUMNA, i, null));
			}
			String oculta = parametro(request, PARAM_OCULTAR_COLUMNA + i);
			// The value is lower-cased, wrapped in bars and searched for in "|true|s|1|". "TRUE"
			// becomes "|true|" and excludes the column, while "no" or an absent field keeps it.
			columna.setIndicadorExclusionDeInforme(Boolean.valueOf(oculta != null && "|true|s|1|".indexOf("|" + oculta.toLowerCase() + "|") >= 0));
			// A key repeated in keyCol replaces the earlier Columna but keeps its first position,
			// so the table ends up with fewer columns than keys.
			columnas.put(claves[n], columna);
		}
		informe.setTabla(new Tabla(columnas));

		// These are emptied before the form's texts are added, so the form's headers and footers
		// replace those of the default report instead of joining them.
		informe.getCabeceras().clear();
		informe.getPies().clear();
		addAutoTextos(request, informe, true);
		addAutoTextos(request, informe, false);

		String formato = parametro(request, PARAM_FORMATO);
		if (formato != null) {
			// The format is cut at the first hyphen, so a value such as "XLS-2" sets "XLS".
			informe.setFormatoFicheroResultante(formato.indexOf('-') >= 0 ? formato.substring(0, formato.indexOf('-')) : formato);
		}
		// Filter data count as present only when TABLA is non-blank; FiltradorHelper then reads
		// the rest of them from the request.
		if (parametro(request, PARAM_TABLA_FILTRO) != null) {
			FiltradorHelper fh = new FiltradorHelper(request);
			informe.setOrigenDatos(new OrigenDatosMetaEstructura(fh.getConsulta(), fh.getConsultor(), fh.getMetaDatos(), Boolean.FALSE));
			// Each column (keyed by its property's alias) takes its data type from the query's metadata
			for (MetaPropiedad propiedad : fh.getMetaDatos().getPropiedades().values()) {
				// Columns are matched by the property's alias. Properties with no matching column
				// are ignored, and columns with no matching property keep their data type unset.
				Columna columna = columnas.get(propiedad.getAlias());
				if (columna != null) {
					columna.setTipoDato(DJHelper.getTipoDatoFromMetaPropiedad(propiedad));
					columna.setTipoDatoME(propiedad.getFormato());
				}
			}
		}
		return informe;
	}

	/**
	 * Headers (footers) of the form: the marked automatic texts (check box values of
	 * vista.Constantes.AUTO_TEXTOS) and the free texts 0..hidNumCabecerasInforme-1 with their
	 * alignment and style.
	 */
	private static void addAutoTextos(HttpServletRequest request, Informe informe, boolean cabeceras) throws ExcepcionFuncional {
		String tipoElemento = cabeceras ? CABECERA_INFORME : PIE_INFORME;
		// Each checked value is compared, as a string, with every entry's check value, and each
		// match adds one text. Headers always align right and footers centre; the form's alignment
		// fields apply only to free texts.
		String[] marcados = request.getParameterValues(getNombreElemento("chk", tipoElemento));
		if (marcados != null) {
			for (String marcado : marcados) {
				for (TODatosAutoTexto autoTexto : ip2.comun.informes.vista.Constantes.AUTO_TEXTOS) {
					if (String.valueOf(autoTexto.getValueCheck()).equals(marcado)) {
						if (cabeceras) {
							informe.addCabecera(new Cabecera(autoTexto.getTipoAutoTexto(), AlineacionBandaHorizontal.DERECHA));
						} else {
							informe.addPie(new Pie(autoTexto.getTipoAutoTexto(), AlineacionBandaHorizontal.CENTRO));
						}
					}
				}
			}
		}
		// A missing or non-numeric count means no free texts, since parseInt also throws on null.
		int libres = 0;
		try {
			libres = Integer.parseInt(parametro(request, cabeceras ? ip2.comun.informes.vista.Constantes.HTTP_PARAM_NAME_HID_NUM_CABECERAS_INFORME
					: ip2.comun.informes.vista.Constantes.HTTP_PARAM_NAME_HID_NUM_PIES_INFORME));
		} catch (RuntimeException e) {
			libres = 0;
		}
		for (int n = 0; n < libres; n++) {
			String i = String.valueOf(n);
			// Blank entries are skipped and the loop carries on, unlike the property reader, which
			// stops at the first gap.
			String literal = parametro(request, getNombreElemento("txt", tipoElemento, i));
			if (literal == null) {
				continue;
			}
			AlineacionBandaHorizontal alineacion = DJHelper.getAlineacionAutotext(
					parametro(request, getNombreElemento("sel", tipoElemento) + "AlineacionHorizontalTexto" + i),
					AlineacionBandaHorizontal.IZQUIERDA);
			// Built through the common AutoTexto type so the style is set only once; the later
			// casts hold because the same flag chose the class.
			AutoTexto autoTexto = cabeceras ? new Cabecera(literal, alineacion) : new Pie(literal, alineacion);
			autoTexto.setEstilo(estilo(request, cabeceras ? Constantes.ELEMENTO_TIPO_CABECERA_INFORME : Constantes.ELEMENTO_TIPO_PIE_INFORME,
					tipoElemento, i, null));
			if (cabeceras) {
				informe.addCabecera((Cabecera) autoTexto);
			} else {
				informe.addPie((Pie) autoTexto);
			}
		}
	}

	/** The version of the tables the filter works on (VERSION), which the templates listed must match. */
	public static String getFiltroVersionPlantillaDefecto(HttpServletRequest request) {
		// The trimmed VERSION value, or null when it is absent or blank.
		return parametro(request, PARAM_VERSION_FILTRO);
	}

	private static final int FILAS_EJEMPLO = 3;

	private static final int COLUMNAS_EJEMPLO = 3;

	/**
	 * Sample rows the default report is shown over while it is redefined: COLUMNA1..3, each value
	 * the detail's sample text (detalleColumna.textoEjemplo) and its row.
	 */
	public static Collection<HashMap<String, String>> getDatosRedefinicionInformePorDefecto() {
		// Read from the current default-report properties. With sample text "Texto", the cell in
		// row 2, column 3 is "Texto 2.3". A missing or empty setting falls back to "Texto".
		String ejemplo = dato(DJHelper.getPropertiesInformePorDefecto(), ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_DETALLE_COLUMNA,
				ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO_EJEMPLO);
		if (ejemplo == null || ejemplo.length() == 0) {
			ejemplo = "Texto";
		}
		Collection<HashMap<String, String>> filas = new ArrayList<HashMap<String, String>>();
		for (int fila = 1; fila <= FILAS_EJEMPLO; fila++) {
			HashMap<String, String> datos = new HashMap<String, String>();
			for (int columna = 1; columna <= COLUMNAS_EJEMPLO; columna++) {
				datos.put("COLUMNA" + columna, ejemplo + " " + fila + "." + columna);
			}
			filas.add(datos);
		}
		return filas;
	}

	/**
	 * The default report of the properties over the given rows: one column per field of the first
	 * row (in field order), with the properties' header and detail styles.
	 */
	public static Informe componerInformePorDefecto(Properties p, Collection<HashMap<String, String>> datos) throws ExcepcionFuncional {
		Informe informe = componerInforme(p);
		LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
		if (datos != null && !datos.isEmpty()) {
			// Column keys come from the first row only and are sorted by TreeSet in natural string
			// order, so COLUMNA10 would come before COLUMNA2. Keys that appear only in later rows
			// get no column.
			for (String campo : new TreeSet<String>(datos.iterator().next().keySet())) {
				columnas.put(campo, new Columna(campo));
			}
		}
		// Replaces the table that componerInforme built, keeping only the properties' header and
		// detail styles.
		informe.setTabla(new Tabla(columnas,
				estilo(p, Constantes.ELEMENTO_TIPO_CABECERA_COLUMNA, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERA_COLUMNA),
				estilo(p, Constantes.ELEMENTO_TIPO_DETALLE_COLUMNA, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_DETALLE_COLUMNA)));
		// Null data become an empty list, so the report always has a data source.
		informe.setOrigenDatos(new OrigenDatosMapCollection(datos == null ? new ArrayList<HashMap<String, String>>() : datos));
		return informe;
	}

	/**
	 * Writes the report as the default report: its title and subtitle, the styles of the first
	 * column (header, detail, totals), the predefined and free headers and footers and the format,
	 * into the default-report properties file (DJHelper.RUTA_INFORME_POR_DEFECTO, else the FRACC
	 * configuration file), keeping its other keys. DJHelper reloads it by its date.
	 */
	public static void guardarPropertiesFicheroPorDefecto(Informe informe) throws ExcepcionFuncional {
		// DJHelper's default-report path comes first; the FRACC configuration file is used only
		// when that path is null.
		String ruta = DJHelper.getRutaYNombre(DJHelper.RUTA_INFORME_POR_DEFECTO);
		if (ruta == null) {
			ruta = FraccConfigProperties.getRutaNombre();
		}
		Properties p = new Properties();
		File fichero = new File(ruta);
		try {
			// Existing keys are loaded first so that keys this method never writes survive the
			// rewrite. A missing file just starts empty and is created by the store below.
			if (fichero.isFile()) {
				InputStream entrada = new FileInputStream(fichero);
				try {
					p.load(entrada);
				} finally {
					entrada.close();
				}
			}
			ponerTexto(p, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_TITULO, informe.getTitulo());
			ponerTexto(p, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_SUBTITULO, informe.getSubtitulo());
			// Only the first column's styles are saved, in column-map order; a report without
			// columns leaves the column style keys as they were.
			if (informe.getTabla() != null && !informe.getTabla().getColumnas().isEmpty()) {
				Columna columna = informe.getTabla().getColumnas().values().iterator().next();
				ponerEstilo(p, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERA_COLUMNA, columna.getEstiloCabeceraColumna());
				ponerEstilo(p, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_DETALLE_COLUMNA, columna.getEstiloDetalleColumna());
				ponerEstilo(p, ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_OPERACION_TOTALIZADORA, columna.getEstiloOperacionTotalizadora());
			}
			ponerAutoTextos(p, informe.getCabeceras(), ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERAS_PREDEFINIDAS,
					ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERAS_LIBRES);
			ponerAutoTextos(p, informe.getPies(), ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_PIES_PREDEFINIDOS,
					ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_PIES_LIBRES);
			// Without a format, the stored format key is left untouched rather than removed.
			if (informe.getFicheroResultante() != null && informe.getFicheroResultante().getFormato() != null) {
				poner(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_FORMATO_FICHERO_RESULTANTE,
						informe.getFicheroResultante().getFormato());
			}
			// Properties.load keeps no comments, so the rewritten file loses its comments and may
			// not keep its original key order.
			OutputStream salida = new FileOutputStream(fichero);
			try {
				p.store(salida, "Informe por defecto");
			} finally {
				salida.close();
			}
		} catch (IOException e) {
			// Any I/O failure while reading or writing becomes an ExcepcionFuncional that carries
			// the path as the method argument.
			throw new ExcepcionFuncional("FRACC.GIN.FUN.001", InformesDinamicosHelper.class.getName(),
					"guardarPropertiesFicheroPorDefecto()", new Object[] { ruta }, e,
					"No se pudo guardar el fichero de propiedades del informe por defecto.");
		}
	}

	private static void poner(Properties p, String elemento, String caracteristica, String valor) {
		String clave = FraccConfigProperties.getClave(COMPONENTE, elemento, caracteristica);
		// A null value removes the key, so an unset style characteristic clears any stale setting
		// instead of leaving the old one in place.
		if (valor == null) {
			p.remove(clave);
		} else {
			p.setProperty(clave, valor);
		}
	}

	private static void ponerTexto(Properties p, String elemento, Texto texto) {
		// A null text leaves both its literal and its style keys untouched.
		if (texto != null) {
			poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO, texto.getLiteral());
			ponerEstilo(p, elemento, texto.getEstilo());
		}
	}

	private static <T> String claveDe(Map<String, T> mapa, T valor) {
		for (Map.Entry<String, T> entrada : mapa.entrySet()) {
			// Reverse lookup that returns the first key, in the map's iteration order, whose value
			// equals the one given. A null valor or no match gives null, which poner turns into a
			// removal.
			if (entrada.getValue().equals(valor)) {
				return entrada.getKey();
			}
		}
		return null;
	}

	private static String hexadecimal(Colour color) {
		return color == null ? null : color.getValorHexadecimal();
	}

	private static void ponerEstilo(Properties p, String elemento, Estilo estilo) {
		if (estilo == null) {
			return;
		}
		// Without a font, the font keys are left as they were; the alignment, colour and pattern
		// keys are always written or removed.
		if (estilo.getFuente() != null) {
			// Boolean.TRUE.equals turns a null flag into false, so these keys are always written
			// as "true" or "false".
			poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NEGRITA, String.valueOf(Boolean.TRUE.equals(estilo.getFuente().getNegrita())));
			poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_SUBRAYADO, String.valueOf(Boolean.TRUE.equals(estilo.getFuente().getSubrayado())));
			poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_CURSIVA, String.valueOf(Boolean.TRUE.equals(estilo.getFuente().getCursiva())));
			poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_NOMBRE_FUENTE, estilo.getFuente().getTipoLetra());
			poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TAMANIO_TEXTO, String.valueOf(estilo.getFuente().getTamanio()));
		}
		poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL,
				claveDe(ip2.comun.informes.vista.Constantes.ALINEACIONES_HORIZONTALES_TEXTO, estilo.getAlineacionHorizontal()));
		poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_VERTICAL,
				claveDe(ip2.comun.informes.vista.Constantes.ALINEACIONES_VERTICALES_TEXTO, estilo.getAlineacionVertical()));
		poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_TEXTO, hexadecimal(estilo.getColorDeTexto()));
		poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_FONDO, hexadecimal(estilo.getColorDeFondo()));
		poner(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_PATRON_FORMATEO_DATO, estilo.getPatronDato());
	}

	/** Predefined automatic texts as true/false, free texts as N.texto and N.alineacionHorizontal from 1. */
	private static void ponerAutoTextos(Properties p, Collection<? extends AutoTexto> autoTextos, String predefinidos, String libres) {
		for (int i = 0; i < POSFIJOS_PREDEFINIDOS.length; i++) {
			boolean presente = false;
			for (AutoTexto autoTexto : autoTextos) {
				// Presence is checked by type alone, so several texts of one type still give a
				// single true flag; every predefined flag is written, false ones included.
				presente |= autoTexto.getTipo() == TIPOS_PREDEFINIDOS[i];
			}
			poner(p, predefinidos, POSFIJOS_PREDEFINIDOS[i], String.valueOf(presente));
		}
		// A key built with an empty characteristic serves as the prefix of every free-text key in
		// this band. All of them are removed before rewriting, so texts dropped from the report do
		// not survive.
		String prefijoLibres = FraccConfigProperties.getClave(COMPONENTE, libres, "");
		// The keys are copied first, because removing from the live key set while iterating over
		// it would throw ConcurrentModificationException.
		for (Object clave : new ArrayList<Object>(p.keySet())) {
			if (((String) clave).startsWith(prefijoLibres)) {
				p.remove(clave);
			}
		}
		int n = 0;
		for (AutoTexto autoTexto : autoTextos) {
			if (autoTexto.getTipo() == AutoTexto.TIPO_TEXTO_LIBRE) {
				// Free texts are renumbered from 1 without gaps, which the property reader needs
				// because it stops at the first missing number.
				n++;
				poner(p, libres + "." + n, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO, autoTexto.getLiteral());
				// An alignment with no entry in ALINEACIONES_BANDA_HORIZONTAL removes the key, so
				// reading it back gives the left default.
				poner(p, libres + "." + n, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL,
						claveDe(ip2.comun.informes.vista.Constantes.ALINEACIONES_BANDA_HORIZONTAL, autoTexto.getAlineacionBandaHorizontal()));
			}
		}
	}
}
