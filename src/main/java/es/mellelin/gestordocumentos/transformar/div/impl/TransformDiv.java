/*
 * Rebuilds a currency-payment file as TCN text. The first input line becomes an eight-line
 * preamble plus header fields 0000 and 0510-0516. Each later line becomes a block of detail fields
 * 0517-0549, numbered by its line index. Every field is one line built by montarCampoIGAE, and a
 * blank value makes it skip that field. Amounts and exchange rates are converted from
 * implied-decimal digits to comma-decimal text.
 */
package es.mellelin.gestordocumentos.transformar.div.impl;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.Transformer;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * Clase que transforma el fichero original de Divisas a fichero TCN.
 * 
 * La transformación se hace generando un fichero nuevo desde 0 con los datos del original.
 * 
 *
 */
public class TransformDiv implements Transformer {

	private final String SALTO_LINEA = "\r\n";
	private final String FIN_LINEA = "#$";
	private final String FIN_LINEA_CON_SALTO = FIN_LINEA + SALTO_LINEA;
	/**
	 * Prefix of every field line: 20 zeros, placed before the field code and counter.
	 */
	private final String COE_NID_BASE = "00000000000000000000";

	/**
	 * Transforma un fichero original de Divisas en su TCN
	 * @param fichero Fichero original
	 * @return Fichero TCN
	 * @throws GestorDocException
	 */
	@Override
	public byte[] transformar(byte[] fichero) throws GestorDocException {
		// Returned unchanged only when splitting yields no lines, as with empty input or input
		// holding nothing but CR/LF, so sb stays null.
		byte[] ficheroSalida = fichero;
		try {
			if (fichero == null)
				throw new Exception("Problemas con el fichero de entrada: null");
			String str = new String(fichero);
			String[] lineas = StringUtils.split(str, SALTO_LINEA);
			// A header with at most one detail line selects operation code X.PG.DIV.1 instead of
			// X.PG.DIV.X.
			boolean bEsKDIV = (lineas.length < 3);
			StringBuffer sb = null;
			// Index 0 must be processed first because it creates sb; detail blocks are appended to
			// it afterwards.
			for(int i=0;i<lineas.length;++i) {
				if (i>0) {
					// The counter is the line index, so the first detail is numbered 1 and written
					// as 001.
					sb.append(generarDetalle(lineas[i], String.valueOf(i)));
					// The last field of a detail block (0549) ends with #$ but no CRLF, so the
					// line break is added here.
					if (i<lineas.length)
						sb.append(SALTO_LINEA);
				} else
					sb = generarCabecera(lineas[0], bEsKDIV);
			}
			if (sb!=null)
				ficheroSalida = sb.toString().getBytes();
			return ficheroSalida;

		} catch (Exception e) {
			throw new GestorDocException("Error al transformar Divisas en TCN", e);
		}
	}

	/**
	 * Genera la cabecera del TCN
	 * @param strRegCabecera Cabecera del fichero original
	 * @param bEsKDIV Si es KDIV se usa el código de operación X.PG.DIV.1
	 * @return Cabecera del TCN montada
	 * @throws GestorDocException
	 */
	private StringBuffer generarCabecera(String strRegCabecera, boolean bEsKDIV) throws GestorDocException {
		StringBuffer sb = new StringBuffer("");
		try {
			// Today's date becomes the fifth preamble line. The reference date is taken from the
			// file itself.
			Calendar fechaCal = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			String fechaFormateada = df.format(fechaCal.getTime());
			String strCodOP = "X.PG.DIV.X";
			if (bEsKDIV)
				strCodOP = "X.PG.DIV.1";
			// Positions 85-93 hold the date as ddMMyyyy and are rewritten as dd/MM/yyyy, so
			// substring(6) below yields the four-digit year.
			String fechaRef = strRegCabecera.substring(85,93);
			if (!fechaRef.equals("") && fechaRef.length() == 8)
				fechaRef = fechaRef.substring(0,2) + "/" + fechaRef.substring(2,4) + "/" + fechaRef.substring(4);
			String strContador = "";

			sb.append("3.0").append(SALTO_LINEA);
			sb.append("0000000").append(SALTO_LINEA);
			sb.append("I").append(SALTO_LINEA);
			sb.append(fechaRef.substring(6)).append("/0000").append(SALTO_LINEA);
			sb.append(fechaFormateada).append(SALTO_LINEA);
			sb.append("1").append(SALTO_LINEA);
			sb.append("0").append(SALTO_LINEA);
			sb.append("0").append(SALTO_LINEA);

			// Header fields get an empty counter, which montarCampoIGAE writes as three spaces.
			sb.append(montarCampoIGAE("0000",strContador,strCodOP));
			sb.append(montarCampoIGAE("0510",strContador,strRegCabecera.substring(80,85)));
			sb.append(montarCampoIGAE("0511",strContador,fechaRef));
			sb.append(montarCampoIGAE("0512",strContador,StringUtils.leftPad(strRegCabecera.substring(93,98), 5, "0")));
			sb.append(montarCampoIGAE("0513",strContador,strRegCabecera.substring(18,32)));
			sb.append(montarCampoIGAE("0514",strContador,StringUtils.leftPad(strRegCabecera.substring(32,39), 3, "0")));
			// Zero amounts format to an empty string, so fields 0515 or 0516 are then left out
			// entirely.
			sb.append(montarCampoIGAE("0515",strContador,formatearImporte(strRegCabecera.substring(48,64))));
			sb.append(montarCampoIGAE("0516",strContador,formatearImporte(strRegCabecera.substring(64,80))));
			return sb;

		} catch (Exception e) {
			throw new GestorDocException("Error al generar la cabecera del TCN de Divisas", e);
		}
	}

	/**
	 * Builds one detail block from fixed positions in a 1000-character line. Fields are written in
	 * code order, not position order. For example, 0525 takes positions 188-190 before 0526 takes
	 * 153-188. Fields 0519 and 0521 both copy positions 2-72. A line shorter than 774 characters
	 * throws.
	 */
	private StringBuffer generarDetalle(String strRegDetalle, String strContador) throws GestorDocException {
		StringBuffer sb = new StringBuffer("");
		try {
			sb.append(montarCampoIGAE("0517",strContador,strRegDetalle.substring(759,760)));
			sb.append(montarCampoIGAE("0518",strContador,strRegDetalle.substring(760,774)));
			sb.append(montarCampoIGAE("0519",strContador,strRegDetalle.substring(2,72)));
			sb.append(montarCampoIGAE("0520",strContador,strRegDetalle.substring(1,2)));
			sb.append(montarCampoIGAE("0521",strContador,strRegDetalle.substring(2,72)));
			sb.append(montarCampoIGAE("0522",strContador,strRegDetalle.substring(72,83)));
			sb.append(montarCampoIGAE("0523",strContador,strRegDetalle.substring(83,118)));
			sb.append(montarCampoIGAE("0524",strContador,strRegDetalle.substring(118,153)));
			sb.append(montarCampoIGAE("0525",strContador,strRegDetalle.substring(188,190)));
			sb.append(montarCampoIGAE("0526",strContador,strRegDetalle.substring(153,188)));
			sb.append(montarCampoIGAE("0527",strContador,strRegDetalle.substring(190,191)));
			sb.append(montarCampoIGAE("0528",strContador,strRegDetalle.substring(412,446)));
			sb.append(montarCampoIGAE("0529",strContador,strRegDetalle.substring(191,261)));
			sb.append(montarCampoIGAE("0530",strContador,strRegDetalle.substring(261,294)));
			sb.append(montarCampoIGAE("0531",strContador,strRegDetalle.substring(294,305)));
			sb.append(montarCampoIGAE("0532",strContador,strRegDetalle.substring(305,340)));
			sb.append(montarCampoIGAE("0533",strContador,strRegDetalle.substring(340,375)));
			sb.append(montarCampoIGAE("0534",strContador,strRegDetalle.substring(410,412)));
			sb.append(montarCampoIGAE("0535",strContador,strRegDetalle.substring(375,410)));
			sb.append(montarCampoIGAE("0536",strContador,strRegDetalle.substring(668,702)));
			sb.append(montarCampoIGAE("0537",strContador,strRegDetalle.substring(447,517)));
			sb.append(montarCampoIGAE("0538",strContador,strRegDetalle.substring(517,550)));
			sb.append(montarCampoIGAE("0539",strContador,strRegDetalle.substring(550,561)));
			sb.append(montarCampoIGAE("0540",strContador,strRegDetalle.substring(561,596)));
			sb.append(montarCampoIGAE("0541",strContador,strRegDetalle.substring(596,631)));
			sb.append(montarCampoIGAE("0542",strContador,strRegDetalle.substring(666,668)));
			sb.append(montarCampoIGAE("0543",strContador,strRegDetalle.substring(631,666)));
			sb.append(montarCampoIGAE("0544",strContador,strRegDetalle.substring(702,705)));
			sb.append(montarCampoIGAE("0545",strContador,formatearImporte(strRegDetalle.substring(705,720))));
			sb.append(montarCampoIGAE("0546",strContador,formatearImporte(strRegDetalle.substring(720,735))));
			// Positions 735-747 hold the exchange rate with six implied decimals.
			sb.append(montarCampoIGAE("0547",strContador,formatearTipo(strRegDetalle.substring(735,747))));
			sb.append(montarCampoIGAE("0549",strContador,strRegDetalle.substring(446,447).equalsIgnoreCase("I") ? "S" : "N",false));
		} catch (Exception e) {
			throw new GestorDocException("Error al generar Detalle", e);
		}
		return sb;
	}

	private StringBuffer montarCampoIGAE(String strCodIGAE, String strContador, String strValor) throws GestorDocException {
		return montarCampoIGAE(strCodIGAE, strContador, strValor, true);
	}

	/**
	 * Builds the field line as prefix + code + counter + trimmed value + #$, adding CRLF only when
	 * bConSalto is set. For example, code 0517, counter 1 and value " X " give 20 zeros, then
	 * 0517001X#$ and CRLF. A null or blank value returns an empty buffer, so the field is omitted.
	 */
	private StringBuffer montarCampoIGAE(String strCodIGAE, String strContador, String strValor, boolean bConSalto) throws GestorDocException {
		StringBuffer sb = new StringBuffer("");
		try {
			if (strValor == null || strValor.trim().equals(""))
				return sb;
			if (strContador == null || strContador.trim().equals(""))
				strContador = StringUtils.leftPad("", 3, " ");
			else
				strContador = StringUtils.leftPad(strContador, 3, "0");
			sb = new StringBuffer(COE_NID_BASE).append(strCodIGAE).append(strContador).append(strValor.trim());
			if (bConSalto)
				sb.append(FIN_LINEA_CON_SALTO);
			else
				sb.append(FIN_LINEA);
			return sb;
		} catch (Exception e) {
			throw new GestorDocException("Error al montar Campo IGAE", e);
		}
	}

	private String formatearTipo(String strTipoCambio) throws GestorDocException {
		try {
			// Dividing by a power of ten always terminates, so divide() cannot throw here.
			// Non-numeric text such as spaces throws NumberFormatException, which is wrapped
			// below.
			BigDecimal bImp = (new BigDecimal(strTipoCambio)).divide(new BigDecimal(1000000));
		    if (bImp.compareTo(new BigDecimal(0))==0)
		    		strTipoCambio = "";
		    else {
				DecimalFormat df = new DecimalFormat("0.000000");
				// The sign is discarded by abs(), and the decimal point is replaced by a comma.
				// For example, 000001234567 becomes 1,234567. A zero rate yields an empty string.
				strTipoCambio = df.format(bImp.abs());
				strTipoCambio = strTipoCambio.replace('.', ',');
		    }
			return strTipoCambio;
		} catch (Exception e) {
			throw new GestorDocException("Error al formatear Tipo",e);
		}
	}

	private String formatearImporte(String strImporte) throws GestorDocException {
		try {
			// Two implied decimals: 000000000012345 becomes 123.45 and is written as 123,45. Zero
			// becomes an empty string and the sign is dropped.
			BigDecimal bImp = (new BigDecimal(strImporte)).divide(new BigDecimal(100));
		    if (bImp.compareTo(new BigDecimal(0))==0)
		    		strImporte = "";
		    else {
				DecimalFormat df = new DecimalFormat("0.00");
				strImporte = df.format(bImp.abs());
				strImporte = strImporte.replace('.', ',');
		    }
			return strImporte;
		} catch (Exception e) {
			throw new GestorDocException("Error al formatear Importe",e);
		}
	}

}
