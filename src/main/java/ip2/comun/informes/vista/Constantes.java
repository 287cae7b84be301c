/*
 * A static initializer builds, once, read-only maps from the string keys the designer page uses to
 * the report objects they stand for. While doing so it fills CLAVES_PARA_TRADUCCION with the
 * message key of every such string. Every map is a LinkedHashMap, so iteration follows the order
 * in which entries are added. All choices share one translation map, so a key added twice keeps
 * the message key added later.
 */
package ip2.comun.informes.vista;

import ip2.comun.informes.negocio.AlineacionBandaHorizontal;
import ip2.comun.informes.negocio.AlineacionHorizontal;
import ip2.comun.informes.negocio.AlineacionVertical;
import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.Colour;
import ip2.comun.informes.negocio.Fuente;
import ip2.comun.informes.negocio.OperacionTotalizadora;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Choices of the report designer and of the default-report properties: the values a user can
 * pick (colours, fonts, sizes, alignments, data patterns, totalling operations, automatic texts),
 * each under the key the page and the properties use, and the message key of its text.
 */
public final class Constantes {

	/**
	 * Holds only static data and is never instantiated.
	 */
	private Constantes() {
	}

	/** Points (1/72 inch) in a millimetre, and the reverse. */
	public static final double CONVERSOR_MILIMETROS_A_PUNTOS = 72d / 25.4d;

	/**
	 * For example, 28.35 points × 25.4 / 72 gives about 10 mm, the reverse of the millimetre
	 * factor.
	 */
	public static final double CONVERSOR_PUNTOS_A_MILIMETROS = 25.4d / 72d;

	/** Colours by their hexadecimal value (as Colour.getValorHexadecimal gives it). */
	public static final String COLOR_WHITE = Colour.WHITE.getValorHexadecimal();

	public static final String COLOR_BLACK = Colour.BLACK.getValorHexadecimal();

	public static final String COLOR_GRAY = Colour.GRAY.getValorHexadecimal();

	/**
	 * Keyed by each colour's hexadecimal value, in the order of listaColores; if two colours
	 * shared a value, the later one would replace the earlier.
	 */
	public static final Map<String, Colour> COLORES;

	/** Text sizes by their value in points. */
	public static final Map<String, Integer> TAMANIOS_TEXTO;

	/** Fonts by name. */
	public static final Map<String, String> TIPOS_LETRA;

	/** Alignments by their CSS value. */
	public static final Map<String, AlineacionHorizontal> ALINEACIONES_HORIZONTALES_TEXTO;

	/**
	 * Keys are the CSS vertical-align values top, middle and bottom.
	 */
	public static final Map<String, AlineacionVertical> ALINEACIONES_VERTICALES_TEXTO;

	/** Alignments of header and footer texts, by CSS value. */
	public static final Map<String, AlineacionBandaHorizontal> ALINEACIONES_BANDA_HORIZONTAL;

	/** Totalling operations by name (OperacionTotalizadora.getNombreOperacion). */
	public static final Map<String, OperacionTotalizadora> OPERACIONES_TOTALIZADORAS;

	/** Data patterns by pattern, each to the message key of its description. */
	public static final LinkedHashMap<String, String> PATRONES_FORMATEO_DATOS_TEXTO;

	/**
	 * Each pattern maps to "...formatoDato.optgroup.fecha.N", where N is its 1-based place in the
	 * list.
	 */
	public static final LinkedHashMap<String, String> PATRONES_FORMATEO_DATOS_FECHA_HORA;

	/**
	 * "###,##0.00" is also the third numeric pattern, and the numeric group is filled later, so
	 * its translation key in CLAVES_PARA_TRADUCCION ends "numerico.3".
	 */
	public static final LinkedHashMap<String, String> PATRONES_FORMATEO_DATOS_IMPORTES;

	public static final LinkedHashMap<String, String> PATRONES_FORMATEO_DATOS_NUMERICOS;

	public static final LinkedHashMap<String, String> PATRONES_FORMATEO_DATOS_PORCENTAJES;

	/** Message key of the text of each choice above, by the choice's key. */
	public static final Map<String, String> CLAVES_PARA_TRADUCCION;

	/**
	 * Objects the page's scripts name (CSS values of alignments, font names, band alignments as
	 * "banda" + CSS value), by that name.
	 */
	public static final Map<String, Object> OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT;

	/** Automatic texts a header or footer may hold, in the order shown. */
	public static final SortedSet<TODatosAutoTexto> AUTO_TEXTOS;

	/** Request parameters of the header and footer automatic texts. */
	public static final String HTTP_PARAM_NAME_HID_TIPO_INTERNO_CABECERA_INFORME = "hidTipoInternoCabeceraInforme";

	public static final String HTTP_PARAM_NAME_HID_TIPO_INTERNO_PIE_INFORME = "hidTipoInternoPieInforme";

	public static final String HTTP_PARAM_NAME_HID_NUM_CABECERAS_INFORME = "hidNumCabecerasInforme";

	public static final String HTTP_PARAM_NAME_HID_NUM_PIES_INFORME = "hidNumPiesInforme";

	/**
	 * Start of every designer message key built below, for example
	 * "...componerInforme.color.rojo".
	 */
	private static final String PREFIJO_CLAVE = "fracc.jsps.informes.componerInforme.";

	static {
		// Shared by every block below; each put overrides an earlier entry with the same key.
		Map<String, String> claves = new LinkedHashMap<String, String>();

		Map<String, Colour> colores = new LinkedHashMap<String, Colour>();
		// Pairs of key suffix and colour; the suffix is used only to build the message key,
		// because the map itself is keyed by hexadecimal value.
		Object[][] listaColores = { { "negro", Colour.BLACK }, { "blanco", Colour.WHITE }, { "gris", Colour.GRAY },
				{ "grisClaro", Colour.LIGHT_GREY }, { "grisOscuro", Colour.DARK_GRAY }, { "rojo", Colour.RED },
				{ "granate", Colour.MAROON }, { "naranja", Colour.ORANGE }, { "amarillo", Colour.YELLOW },
				{ "verde", Colour.GREEN }, { "verdeOscuro", Colour.DARK_GREEN }, { "azul", Colour.BLUE },
				{ "azulOscuro", Colour.DARK_BLUE }, { "azulCielo", Colour.SKY_BLUE }, { "cian", Colour.CYAN },
				{ "violeta", Colour.VIOLET }, { "rosa", Colour.PINK }, { "beige", Colour.BEIGE } };
		for (Object[] color : listaColores) {
			Colour colour = (Colour) color[1];
			colores.put(colour.getValorHexadecimal(), colour);
			claves.put(colour.getValorHexadecimal(), PREFIJO_CLAVE + "color." + color[0]);
		}
		COLORES = Collections.unmodifiableMap(colores);

		Map<String, Integer> tamanios = new LinkedHashMap<String, Integer>();
		for (int tamanio : new int[] { Fuente.TAMANIO_MUY_PEQUENIO, Fuente.TAMANIO_PEQUENIO, Fuente.TAMANIO_MEDIO,
				Fuente.TAMANIO_GRANDE, Fuente.TAMANIO_MUY_GRANDE }) {
			// A size n is stored under String.valueOf(n), and its message key ends "tamanioTexto."
			// followed by the same digits.
			tamanios.put(String.valueOf(tamanio), Integer.valueOf(tamanio));
			claves.put(String.valueOf(tamanio), PREFIJO_CLAVE + "tamanioTexto." + tamanio);
		}
		TAMANIOS_TEXTO = Collections.unmodifiableMap(tamanios);

		Map<String, String> tiposLetra = new LinkedHashMap<String, String>();
		for (String fuente : new String[] { Fuente.NOMBRE_FUENTE_ARIAL, Fuente.NOMBRE_FUENTE_COURIER_NEW,
				Fuente.NOMBRE_FUENTE_GEORGIA, Fuente.NOMBRE_FUENTE_TIMES_NEW_ROMAN, Fuente.NOMBRE_FUENTE_VERDANA }) {
			// Font names map to themselves, and CLAVES_PARA_TRADUCCION gets no entry for fonts.
			tiposLetra.put(fuente, fuente);
		}
		TIPOS_LETRA = Collections.unmodifiableMap(tiposLetra);

		Map<String, AlineacionHorizontal> horizontales = new LinkedHashMap<String, AlineacionHorizontal>();
		horizontales.put("left", AlineacionHorizontal.IZQUIERDA);
		horizontales.put("center", AlineacionHorizontal.CENTRO);
		horizontales.put("right", AlineacionHorizontal.DERECHA);
		horizontales.put("justify", AlineacionHorizontal.JUSTIFICADO);
		ALINEACIONES_HORIZONTALES_TEXTO = Collections.unmodifiableMap(horizontales);

		Map<String, AlineacionVertical> verticales = new LinkedHashMap<String, AlineacionVertical>();
		verticales.put("top", AlineacionVertical.ARRIBA);
		verticales.put("middle", AlineacionVertical.MEDIO);
		verticales.put("bottom", AlineacionVertical.ABAJO);
		ALINEACIONES_VERTICALES_TEXTO = Collections.unmodifiableMap(verticales);

		// Uses the same CSS keys as the horizontal text map, but without "justify".
		Map<String, AlineacionBandaHorizontal> banda = new LinkedHashMap<String, AlineacionBandaHorizontal>();
		banda.put("left", AlineacionBandaHorizontal.IZQUIERDA);
		banda.put("center", AlineacionBandaHorizontal.CENTRO);
		banda.put("right", AlineacionBandaHorizontal.DERECHA);
		ALINEACIONES_BANDA_HORIZONTAL = Collections.unmodifiableMap(banda);

		// One message key per CSS value serves both the text and the band alignments, because both
		// maps use "left", "center" and "right".
		for (String alineacion : new String[] { "left", "center", "right", "justify", "top", "middle", "bottom" }) {
			claves.put(alineacion, PREFIJO_CLAVE + "alineacion." + alineacion);
		}

		Map<String, OperacionTotalizadora> operaciones = new LinkedHashMap<String, OperacionTotalizadora>();
		for (OperacionTotalizadora operacion : new OperacionTotalizadora[] { OperacionTotalizadora.NINGUNA,
				OperacionTotalizadora.SUMA, OperacionTotalizadora.RECUENTO, OperacionTotalizadora.PROMEDIO,
				OperacionTotalizadora.MINIMO, OperacionTotalizadora.MAXIMO, OperacionTotalizadora.DESVIACION_ESTANDAR,
				OperacionTotalizadora.VARIANZA }) {
			String nombre = OperacionTotalizadora.getNombreOperacion(operacion);
			operaciones.put(nombre, operacion);
			// Operations use their own key prefix, not PREFIJO_CLAVE.
			claves.put(nombre, "fracc.clases.informes.operacionTotalizadora." + nombre);
		}
		OPERACIONES_TOTALIZADORAS = Collections.unmodifiableMap(operaciones);

		// Text has a single pattern, "{0}", with a key ending "optgroup.texto.1".
		PATRONES_FORMATEO_DATOS_TEXTO = patrones(claves, "texto", "{0}");
		PATRONES_FORMATEO_DATOS_FECHA_HORA = patrones(claves, "fecha", "dd/MM/yyyy", "dd/MM/yyyy HH:mm", "dd/MM/yyyy HH:mm:ss",
				"HH:mm:ss", "MM/yyyy", "yyyy");
		PATRONES_FORMATEO_DATOS_IMPORTES = patrones(claves, "importe", "###,##0.00", "###,##0.00 \u00A4", "#####0.00");
		PATRONES_FORMATEO_DATOS_NUMERICOS = patrones(claves, "numerico", "###,###", "#####0", "###,##0.00", "###,##0.0000",
				"#####0.0000");
		PATRONES_FORMATEO_DATOS_PORCENTAJES = patrones(claves, "porcentaje", "#0%", "#0.00%");

		// Wrapped only after the pattern calls, which also add to claves, so it holds every key
		// above.
		CLAVES_PARA_TRADUCCION = Collections.unmodifiableMap(claves);

		Map<String, Object> objetos = new LinkedHashMap<String, Object>();
		// Text alignment keys would clash with the band alignments' "left", "center" and "right",
		// so band entries get the "banda" prefix, for example "bandaleft".
		objetos.putAll(ALINEACIONES_HORIZONTALES_TEXTO);
		objetos.putAll(ALINEACIONES_VERTICALES_TEXTO);
		for (Map.Entry<String, AlineacionBandaHorizontal> entrada : ALINEACIONES_BANDA_HORIZONTAL.entrySet()) {
			objetos.put("banda" + entrada.getKey(), entrada.getValue());
		}
		// Font names are added last; a font named like an alignment key would replace that entry.
		objetos.putAll(TIPOS_LETRA);
		OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT = Collections.unmodifiableMap(objetos);

		SortedSet<TODatosAutoTexto> autoTextos = new TreeSet<TODatosAutoTexto>();
		int[] tipos = { AutoTexto.TIPO_FECHA_INFORME, AutoTexto.TIPO_FECHA_Y_HORA_INFORME, AutoTexto.TIPO_HORA_INFORME,
				AutoTexto.TIPO_PAGINA_X, AutoTexto.TIPO_PAGINA_X_BARRA_Y, AutoTexto.TIPO_PAGINA_X_DE_Y, AutoTexto.TIPO_ID_USUARIO };
		String[] literales = { "fechaActual", "fechaHoraActual", "horaActual", "numPagina", "numPagina9Barra9", "numPagina9de9",
				"idUsuario" };
		for (int i = 0; i < tipos.length; i++) {
			// Passes the 1-based position first (fechaActual 1 through idUsuario 7), so tipos and
			// literales must keep the same length and order; the TreeSet orders entries by
			// TODatosAutoTexto's own comparison.
			autoTextos.add(new TODatosAutoTexto(i + 1, tipos[i], PREFIJO_CLAVE + "autoTexto." + literales[i]));
		}
		AUTO_TEXTOS = Collections.unmodifiableSortedSet(autoTextos);
	}

	/**
	 * Returns the patterns in the given order, each mapped to
	 * "...formatoDato.optgroup.<grupo>.<n>" with n counted from 1, and puts the same pairs into
	 * claves; for example, "porcentaje" gives "#0.00%" a key ending "porcentaje.2".
	 */
	private static LinkedHashMap<String, String> patrones(Map<String, String> claves, String grupo, String... patrones) {
		LinkedHashMap<String, String> mapa = new LinkedHashMap<String, String>();
		for (int i = 0; i < patrones.length; i++) {
			String clave = PREFIJO_CLAVE + "formatoDato.optgroup." + grupo + "." + (i + 1);
			mapa.put(patrones[i], clave);
			claves.put(patrones[i], clave);
		}
		return mapa;
	}
}
