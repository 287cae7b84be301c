package ip2.comun.informes.control;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.config.negocio.utilidades.ConstantesFraccConfig;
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
import ip2.comun.informes.negocio.utilidades.Constantes;

import java.io.File;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Properties;

import javax.imageio.ImageIO;

/**
 * Builds reports from their definitions: the default report from the default-report properties
 * (keys fracc.informes.jasperreports.informePorDefecto.&lt;elemento&gt;.&lt;característica&gt;, e.g.
 * titulo.tamanioTexto, cabeceraColumna.colorFondo, pagina.orientacionPagina, cabecerasPredefinida.fechaActual,
 * cabecerasLibres.1.texto), and the names of the designer's form fields and of the generated files.
 */
public final class InformesDinamicosHelper {

	private static final String COMPONENTE = ConstantesFraccConfig.COMPONENTE_INFORMES_JR_INFORME_POR_DEFECTO;

	private static final String INFIJO_PAGINA = "pagina";

	private static final String INFIJO_GENERAL = "general";

	private static final SecureRandom ALEATORIO = new SecureRandom();

	private InformesDinamicosHelper() {
	}

	/**
	 * A file name nobody else gets: prefix, time to the millisecond, a random number, the suffix
	 * (if any) and the extension (with its dot).
	 */
	public static String getNombreFicheroUnico(String prefijo, String posfijo, String extension) {
		StringBuilder nombre = new StringBuilder(prefijo == null ? "" : prefijo);
		if (nombre.length() > 0) {
			nombre.append('-');
		}
		nombre.append(new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date())).append('-')
				.append(Math.abs(ALEATORIO.nextInt() % 1000000));
		if (posfijo != null && posfijo.length() > 0) {
			nombre.append(posfijo.startsWith("-") ? "" : "-").append(posfijo);
		}
		return nombre.append(extension == null ? "" : extension).toString();
	}

	public static String getNombreFicheroUnico(String prefijo, String extension) {
		return getNombreFicheroUnico(prefijo, null, extension);
	}

	/** Whether the file exists and holds an image Java can read. */
	public static Boolean isImagenValida(String rutaNombreFicheroImagen) {
		try {
			File fichero = new File(rutaNombreFicheroImagen);
			return Boolean.valueOf(fichero.isFile() && ImageIO.read(fichero) != null);
		} catch (Exception e) {
			return Boolean.FALSE;
		}
	}

	/**
	 * Infix of the form fields of a designer element: "CABECERA-COLUMNA" gives "CabeceraColumna".
	 */
	public static String getInfijoHTMLElementoFromTipo(String tipoElemento) {
		StringBuilder infijo = new StringBuilder();
		for (String parte : tipoElemento.trim().toLowerCase().split("[-_ ]+")) {
			if (parte.length() > 0) {
				infijo.append(Character.toUpperCase(parte.charAt(0))).append(parte.substring(1));
			}
		}
		return infijo.toString();
	}

	/** Name of a form field: the kind (txt, chk, sel...) and the element's infix. */
	public static String getNombreElemento(String prefijo, String tipoElemento) {
		return prefijo + getInfijoHTMLElementoFromTipo(tipoElemento);
	}

	/** As getNombreElemento, for the element with the given index (columns, free texts). */
	public static String getNombreElemento(String prefijo, String tipoElemento, String indice) {
		return getNombreElemento(prefijo, tipoElemento) + (indice == null ? "" : indice);
	}

	private static String dato(Properties propiedades, String elemento, String caracteristica) {
		String valor = propiedades.getProperty(FraccConfigProperties.getClave(COMPONENTE, elemento, caracteristica));
		return valor == null ? null : valor.trim();
	}

	private static Boolean si(Properties propiedades, String elemento, String caracteristica) {
		return Boolean.valueOf("true".equalsIgnoreCase(dato(propiedades, elemento, caracteristica)));
	}

	private static int entero(Properties propiedades, String elemento, String caracteristica, int porDefecto) {
		try {
			return Integer.parseInt(dato(propiedades, elemento, caracteristica));
		} catch (RuntimeException e) {
			return porDefecto;
		}
	}

	/** Style of an element (its code in informes.negocio.utilidades.Constantes) from the properties. */
	private static Estilo estilo(Properties p, int elementoInforme, String elemento) throws ExcepcionFuncional {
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
		String formato = dato(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_FORMATO_FICHERO_RESULTANTE);
		if (formato != null && formato.length() > 0) {
			informe.setFormatoFicheroResultante(formato);
		}

		Pagina a4 = Pagina.getPaginaA4Vertical();
		Pagina pagina = new Pagina(entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALTO_PAGINA, a4.getAlto()),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ANCHO_PAGINA, a4.getAncho()),
				!"horizontal".equalsIgnoreCase(dato(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ORIENTACION_PAGINA)));
		String tamanio = dato(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TAMANIO_PAGINA);
		pagina.setTamanioPagina(tamanio == null ? Pagina.TAMANIO_A4 : tamanio);
		pagina.setMargenes(entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_SUPERIOR, Pagina.MARGEN_POR_DEFECTO),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_DERECHO, Pagina.MARGEN_POR_DEFECTO),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_INFERIOR, Pagina.MARGEN_POR_DEFECTO),
				entero(p, INFIJO_PAGINA, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_MARGEN_IZQUIERDO, Pagina.MARGEN_POR_DEFECTO));
		informe.setPagina(pagina);

		String titulo = ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_TITULO;
		informe.setTitulo(new Texto(textoDe(p, titulo), estilo(p, Constantes.ELEMENTO_TIPO_TITULO, titulo)));
		String subtitulo = ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_SUBTITULO;
		informe.setSubtitulo(new Texto(textoDe(p, subtitulo), estilo(p, Constantes.ELEMENTO_TIPO_SUBTITULO, subtitulo)));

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
		if (si(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_RESALTAR_FILAS_IMPARES).booleanValue()) {
			String color = dato(p, INFIJO_GENERAL, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_COLOR_FONDO);
			informe.setColorDeFondoFilasImpares(DJHelper.getColor(color, Colour.LIGHT_GREY.getValorHexadecimal()));
		}

		addPredefinidos(p, informe, true);
		addPredefinidos(p, informe, false);
		getCabecerasYPiesLibresFromProperties(p, informe);
		return informe;
	}

	private static String textoDe(Properties p, String elemento) {
		String texto = dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO);
		return texto == null ? "" : texto;
	}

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
		AlineacionBandaHorizontal alineacion = DJHelper.getAlineacionAutotext(
				dato(p, elemento, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_ALINEACION_HORIZONTAL),
				cabeceras ? AlineacionBandaHorizontal.DERECHA : AlineacionBandaHorizontal.CENTRO);
		for (int i = 0; i < POSFIJOS_PREDEFINIDOS.length; i++) {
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
		for (boolean cabeceras : new boolean[] { true, false }) {
			String base = cabeceras ? ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_CABECERAS_LIBRES
					: ConstantesFraccConfig.INFIJO_INFORME_POR_DEFECTO_PIES_LIBRES;
			for (int n = 1;; n++) {
				String texto = dato(p, base + "." + n, ConstantesFraccConfig.POSFIJO_INFORME_POR_DEFECTO_TEXTO);
				if (texto == null) {
					break;
				}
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
}
