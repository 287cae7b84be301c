package ip2.comun.exportador.utilidades;

import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

/**
 * Utilidades de la exportación: escalado de importes y superficies y valores de los parámetros
 * de la SQL de una consulta.
 */
public class Utilidades {

	private static final FormateadorNumeros FORMATEADOR = new FormateadorNumeros();

	/**
	 * Importe escalado según la escala del usuario. Con tipo de escala "I": escala "0.2" da euros
	 * con dos decimales, "1" euros sin decimales, y otra escala numérica n divide por 10^n (miles,
	 * millones...) sin decimales. Con otro tipo de escala, dos decimales sin escalar.
	 *
	 * @param miles Si se escribe el separador de miles.
	 */
	public static String escalarImporte(Number importe, String tipoEscala, String escala, boolean miles) {
		if (importe == null) {
			return "";
		}
		int potencia = 0;
		int decimales = 2;
		if ("I".equals(tipoEscala) && !"0.2".equals(escala)) {
			decimales = 0;
			potencia = "1".equals(escala) ? 0 : potencia(escala);
		}
		return formatear(importe, potencia, decimales, decimales, miles);
	}

	/**
	 * Superficie escalada: con tipo de escala "S" y escala n distinta de "1" se divide por 10^n; si
	 * no, sin escalar.
	 */
	public static String escalarSuperficie(Number superficie, String tipoEscala, String escala, boolean miles) {
		if (superficie == null) {
			return "";
		}
		int potencia = "S".equals(tipoEscala) && !"1".equals(escala) ? potencia(escala) : 0;
		return formatear(superficie, potencia, 0, 3, miles);
	}

	private static int potencia(String escala) {
		try {
			return Integer.parseInt(escala);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static String formatear(Number numero, int potencia, int minDecimales, int maxDecimales, boolean miles) {
		BigDecimal n = new BigDecimal(numero.toString()).movePointLeft(potencia);
		NumberFormat nf = NumberFormat.getInstance(new Locale("es", "ES"));
		((DecimalFormat) nf).setMinimumFractionDigits(minDecimales);
		((DecimalFormat) nf).setMaximumFractionDigits(maxDecimales);
		nf.setGroupingUsed(miles);
		return nf.format(n);
	}

	/**
	 * Los valores de los parámetros (?) de la SQL de la consulta ya procesada, en orden: los de
	 * formato numérico (N, F) como números y el resto como texto.
	 */
	public static LinkedList<Object> getValoresParametrosFromConsulta(Consulta consulta) {
		LinkedList<Object> valores = new LinkedList<Object>();
		TOPreparedStatement sql = consulta.getSQL();
		Iterator<String> formatos = sql.getFormatos().iterator();
		for (Object dato : sql.getDatos()) {
			char formato = formatos.hasNext() ? formatos.next().charAt(0) : 'A';
			if (dato != null && (formato == 'N' || formato == 'F')) {
				valores.add(FORMATEADOR.parsearNumero(String.valueOf(dato)));
			} else {
				valores.add(dato);
			}
		}
		return valores;
	}
}
