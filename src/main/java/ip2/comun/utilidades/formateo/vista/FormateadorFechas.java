package ip2.comun.utilidades.formateo.vista;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formatea y lee fechas en la vista. Por defecto la fecha se muestra como dd/MM/yyyy y la fecha
 * con hora como dd/MM/yyyy HH:mm:ss; se pueden indicar otros patrones al construirlo (el bean
 * genérico, por ejemplo, guarda las fechas como yyyyMMdd y yyyyMMddHHmmss).
 */
public class FormateadorFechas {

	/** Patrón de fecha por defecto. */
	public static final String PATRON_FECHA = "dd/MM/yyyy";

	/** Patrón de fecha con hora por defecto. */
	public static final String PATRON_FECHA_HORA = "dd/MM/yyyy HH:mm:ss";

	/** Patrones con los que el bean genérico y la base de datos dan las fechas como texto. */
	private static final String PATRON_FECHA_BEAN = "yyyyMMdd";
	private static final String PATRON_FECHA_HORA_BEAN = "yyyyMMddHHmmss";

	private final String patronFecha;
	private final String patronFechaHora;

	/** Formateador con los patrones por defecto. */
	public FormateadorFechas() {
		this(PATRON_FECHA, PATRON_FECHA_HORA);
	}

	/**
	 * Formateador con los patrones indicados.
	 * 
	 * @param patronFecha Patrón (SimpleDateFormat) de las fechas.
	 * @param patronFechaHora Patrón (SimpleDateFormat) de las fechas con hora.
	 */
	public FormateadorFechas(String patronFecha, String patronFechaHora) {
		this.patronFecha = patronFecha;
		this.patronFechaHora = patronFechaHora;
	}

	/**
	 * Formatea una fecha.
	 * 
	 * @param fecha Fecha a formatear.
	 * @param fechaHora Si es cierto se incluye la hora.
	 * @return La fecha formateada, o cadena vacía si la fecha es nula.
	 */
	public String formatearFecha(Date fecha, boolean fechaHora) {
		if (fecha == null) {
			return "";
		}
		return new SimpleDateFormat(fechaHora ? patronFechaHora : patronFecha).format(fecha);
	}

	/**
	 * Formatea una fecha que llega como texto en el formato del bean genérico o de la base de
	 * datos: AAAAMMDD o AAAAMMDDhh24miss.
	 * 
	 * @param fecha Texto de la fecha.
	 * @param fechaHora Si es cierto se incluye la hora.
	 * @return La fecha formateada; cadena vacía si el texto es nulo o vacío; el mismo texto si
	 *         no tiene ninguno de esos dos formatos.
	 */
	public String formatearFecha(String fecha, boolean fechaHora) {
		if (fecha == null || fecha.trim().length() == 0) {
			return "";
		}
		Date d = leer(fecha.trim(), PATRON_FECHA_HORA_BEAN, PATRON_FECHA_BEAN);
		return (d == null) ? fecha : formatearFecha(d, fechaHora);
	}

	/**
	 * Lee una fecha escrita con el patrón de fecha con hora o, si no lo tiene, con el de fecha.
	 * 
	 * @param fecha Texto de la fecha.
	 * @return La fecha leída, o nulo si el texto es nulo, vacío o no tiene ninguno de los dos
	 *         patrones.
	 */
	public Date parsearFecha(String fecha) {
		if (fecha == null || fecha.trim().length() == 0) {
			return null;
		}
		return leer(fecha.trim(), patronFechaHora, patronFecha);
	}

	/** Lee el texto entero con el primer patrón que lo acepte (sin lenidad), o devuelve nulo. */
	private static Date leer(String texto, String... patrones) {
		for (String patron : patrones) {
			SimpleDateFormat sdf = new SimpleDateFormat(patron);
			sdf.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			Date d = sdf.parse(texto, pos);
			if (d != null && pos.getIndex() == texto.length()) {
				return d;
			}
		}
		return null;
	}
}
