/*
 * Converts dates between compact digit strings and slash-separated text, and formats Date values
 * through SimpleDateFormat. The string conversions cut purely by position or at "/", ":" and " ",
 * with no check of the values. When a string cannot be cut as expected, the exception is caught
 * and input text is returned instead of failing. Null strings give "".
 */
package ip2.comun.utilidades.formateo;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Funciones de utilidad para las fechas.
 */
public class Fecha {

	/**
	 * Formatea la fecha que entra como String en formato YYYYMMDD. la pasamos a
	 * formato: DD/MM/YYYY.
	 * 
	 * @param fecha
	 *            .
	 * @return Fecha formateada.
	 * @deprecated
	 */
	@Deprecated
	public static String formatearFecha(String fecha) {
		StringBuilder fechaFmt = new StringBuilder();
		if (fecha != null) {
			try {
				// Positions 0-3, 4-5 and 6 to the end are taken as year, month and day, so
				// "12345678" gives "78/56/1234". Input shorter than six characters throws inside
				// the try and is returned unchanged.
				String anyo = fecha.substring(0, 4);
				String mes = fecha.substring(4, 6);
				String dia = fecha.substring(6, fecha.length());
				fechaFmt.append(dia).append("/").append(mes).append("/")
						.append(anyo);
			} catch (Exception ex) {
				fechaFmt = new StringBuilder(fecha);
			}
		}
		return fechaFmt.toString();
	}

	/**
	 * Desformateo de la fecha que entra como String en formato DD/MM/YYYY. la
	 * pasamos a formato: YYYYMMDD.
	 * 
	 * @param fecha
	 *            .
	 * @return Fecha desformateada.
	 * @deprecated
	 */
	@Deprecated
	public static String desformatearFecha(String fecha) {
		String fechaDfmt = "";
		if (fecha != null) {
			// Splits at the first two slashes without padding the parts, so "1/2/3456" gives
			// "345621". Text with no slash is returned as is.
			int fin = fecha.indexOf("/");
			if (fin != -1) {
				try {
					String dia = fecha.substring(0, fin);
					fecha = fecha.substring(fin + 1, fecha.length());
					fin = fecha.indexOf("/");
					String mes = fecha.substring(0, fin);
					String anyo = fecha.substring(fin + 1, fecha.length());
					fechaDfmt = anyo + mes + dia;
				} catch (Exception ex) {
					fechaDfmt = fecha;
				}
			} else {
				fechaDfmt = fecha;
			}
		}
		return fechaDfmt;
	}

	/**
	 * Formatea la fecha al formato: DD/MM/YYYY.
	 * 
	 * @param fecha
	 *            .
	 * @return Fecha formateada.
	 * @deprecated
	 */
	@Deprecated
	public static String formatearFecha(Date fecha) {
		// A new formatter is created per call so no instance is shared, since SimpleDateFormat is
		// not thread-safe.
		SimpleDateFormat formateaFecha = new SimpleDateFormat("dd/MM/yyyy");
		return formateaFecha.format(fecha);
	}

	/**
	 * Desformateo de la fecha al formato: YYYYMMDD.
	 * 
	 * @param fecha
	 *            .
	 * @return Fecha desformateada.
	 * @deprecated
	 */
	@Deprecated
	public static String desformatearFecha(Date fecha) {
		SimpleDateFormat formateaFecha = new SimpleDateFormat("yyyyMMdd");
		return formateaFecha.format(fecha);
	}

	/**
	 * Formatea la fecha que entra como String en formato DDMMYYYY. la pasamos a
	 * formato: DD/MM/YYYY.
	 * 
	 * @param cadenaFecha
	 *            String en formato DDMMYYYY.
	 * @return Cadena formateada DD/MM/AAAA.
	 * @deprecated
	 */
	@Deprecated
	public static String formatearFechaInversa(String cadenaFecha) {
		String fechaFmt = "";
		if (cadenaFecha != null) {
			try {
				// Same cutting as formatearFecha but with the day first, so "12345678" gives
				// "12/34/5678".
				String dia = cadenaFecha.substring(0, 2);
				String mes = cadenaFecha.substring(2, 4);
				String anyo = cadenaFecha.substring(4, cadenaFecha.length());
				fechaFmt = dia + "/" + mes + "/" + anyo;
			} catch (Exception ex) {
				fechaFmt = cadenaFecha;
			}
		}
		return fechaFmt;
	}

	/**
	 * Desformateo de la fecha que entra como String en formato DD/MM/YYYY. la
	 * pasamos a formato: DDMMYYYY.
	 * 
	 * @param cadenaFecha
	 *            String en formato DD/MM/YYYY.
	 * @return Cadena desformateada DDMMYYYY.
	 * @deprecated
	 */
	@Deprecated
	public static String desformatearFechaInversa(String cadenaFecha) {
		String fechaDfmt = "";
		if (cadenaFecha != null) {
			int fin = cadenaFecha.indexOf("/");
			if (fin != -1) {
				try {
					String dia = cadenaFecha.substring(0, fin);
					cadenaFecha = cadenaFecha.substring(fin + 1, cadenaFecha
							.length());
					fin = cadenaFecha.indexOf("/");
					String mes = cadenaFecha.substring(0, fin);
					String anyo = cadenaFecha.substring(fin + 1, cadenaFecha
							.length());
					// The parts keep their original order, so "1/2/3456" gives "123456".
					fechaDfmt = dia + mes + anyo;
				} catch (Exception ex) {
					fechaDfmt = cadenaFecha;
				}
			} else {
				fechaDfmt = cadenaFecha;
			}
		}
		return fechaDfmt;
	}

	/**
	 * Formateo de la fecha entra como String en formato YYYYMMDDHHMISS. la
	 * pasamos a formato: DD/MM/YYYY HH:MI:SS.
	 * 
	 * @param fecha
	 *            .
	 * @return fecha formateada.
	 * @deprecated
	 */
	@Deprecated
	public static String formatearFechaHora(String fecha) {
		StringBuilder fechaFmt = new StringBuilder();
		if (fecha != null) {
			try {
				// Needs at least 14 characters, and anything after position 14 is ignored.
				// "12345678901234" gives "78/56/1234 90:12:34".
				String anyo = fecha.substring(0, 4);
				String mes = fecha.substring(4, 6);
				String dia = fecha.substring(6, 8);
				String horas = fecha.substring(8, 10);
				String minutos = fecha.substring(10, 12);
				String segundos = fecha.substring(12, 14);
				fechaFmt.append(dia).append("/").append(mes).append("/")
						.append(anyo).append(" ").append(horas).append(":")
						.append(minutos).append(":").append(segundos);
			} catch (Exception ex) {
				fechaFmt = new StringBuilder(fecha);
			}
		}

		return fechaFmt.toString();
	}

	/**
	 * Desformateo de la fecha entra como String en formato
	 * DD/MM/YYYY HH:MI:SS. la pasamos a formato: YYYYMMDDHHMISS.
	 * 
	 * @param fecha
	 *            .
	 * @return fecha desformateada.
	 * @deprecated
	 */
	@Deprecated
	public static String desformatearFechaHora(String fecha) {
		StringBuilder fechaDfmt = new StringBuilder();
		String aux = fecha;
		if (aux != null) {
			int fin = aux.indexOf("/");
			if (fin != -1) {
				try {
					String dia = aux.substring(0, fin);
					aux = aux.substring(fin + 1, aux.length());
					fin = aux.indexOf("/");
					String mes = aux.substring(0, fin);
					aux = aux.substring(fin + 1, aux.length());
					// After the second slash, aux holds the year followed by an optional time, and
					// its first four characters are the year. The time is read only when aux is
					// longer than eight, by cutting at the space and the two colons. Example:
					// "01/02/3456 07:08:09" gives "34560201070809"; "01/02/3456" gives "34560201".
					fechaDfmt.append(aux.substring(0, 4)).append(mes)
							.append(dia);
					if (aux.length() > 8) {
						fin = aux.indexOf(" ");
						aux = aux.substring(fin + 1, aux.length());
						fin = aux.indexOf(":");
						fechaDfmt.append(aux.substring(0, fin));
						aux = aux.substring(fin + 1, aux.length());
						fin = aux.indexOf(":");
						fechaDfmt.append(aux.substring(0, fin));
						fechaDfmt.append(aux.substring(fin + 1));
					}
				} catch (Exception ex) {
					fechaDfmt = new StringBuilder(fecha);
				}
			} else {
				fechaDfmt = new StringBuilder(fecha);
			}
		}
		return fechaDfmt.toString();
	}

	/**
	 * Formateo de la fecha al formato: DD/MM/YYYY HH:MI:SS.
	 * 
	 * @param fecha
	 *            .
	 * @return fecha formateada.
	 * @deprecated
	 */
	@Deprecated
	public static String formatearFechaHora(Date fecha) {
		// The pattern uses HH, the 24-hour field, and a new formatter is built per call as above.
		SimpleDateFormat formateaFecha = new SimpleDateFormat(
				"dd/MM/yyyy HH:mm:ss");
		return formateaFecha.format(fecha);
	}

	/**
	 * Desformateo de la fecha al formato: YYYYMMDDHHMISS.
	 * 
	 * @param fecha
	 *            .
	 * @return fecha desformateada.
	 * @deprecated
	 */
	@Deprecated
	public static String desformatearFechaHora(Date fecha) {
		SimpleDateFormat formateaFecha = new SimpleDateFormat("yyyyMMddHHmmss");
		return formateaFecha.format(fecha);
	}

}
