package ip2.comun.utilidades.formateo;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

/**
 * Funciones de utilidad para las cadenas
 */
public class Cadena {

	private static final String SEP = "NHSKIRHXCFZZZSQW1047";

	/**
	 * Sustituye las apariciones de un valor por otro en una cadena
	 * 
	 * @param cadena
	 *            Texto donde se sustituirá el valor
	 * @param valorAnt
	 *            valor que debe ser sustituido
	 * @param valorNuevo
	 *            nuevo valor por el que se sustituirá al anterior
	 * @return cadena con el nuevo valor
	 */
	public static String sustituirCadena(String cadena, String valorAnt,
			String valorNuevo) {

		String cadenaSustituida = cadena;

		int index = cadena.indexOf(valorAnt);
		if (index != -1) {

			StringBuilder sb = new StringBuilder("");
			sb.append(cadena.substring(0, index))
					.append(valorNuevo)
					.append(sustituirCadena(cadena.substring(index
							+ valorAnt.length()), valorAnt, valorNuevo));

			cadenaSustituida = sb.toString();
		}

		return cadenaSustituida;
	}

	/**
	 * Método a extinguir. Invoca directamente al método sustituirCadena()
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static String sustituirCaracter(String cadena, String valorAnt,
			String valorNuevo) {
		return sustituirCadena(cadena, valorAnt, valorNuevo);
	}

	/**
	 * pad al string a izquierda o derecha con el caracter indicado
	 * 
	 * @param cadena
	 *            String que será paddeado
	 * @param longTot
	 *            Longitud total de la cadena resultante
	 * @param caracter
	 *            Caracter con el que se paddeará
	 * @param direcc
	 *            Indica sila cadena se paddeará por la izquierda o por la
	 *            derecha IZQ o DCH
	 * @return String resultante
	 */
	public static String padString(String cadena, int longTot, char caracter,
			String direcc) {
		return padString(cadena, longTot, caracter, direcc, false);
	}

	/**
	 * pad al string a izquierda o derecha con el caracter indicado
	 * 
	 * @param cadena
	 *            String que será paddeado
	 * @param longTot
	 *            Longitud total de la cadena resultante
	 * @param caracter
	 *            Caracter con el que se paddeará
	 * @param direcc
	 *            Indica sila cadena se paddeará por la izquierda o por la
	 *            derecha IZQ o DCH
	 * @param devuelveCadenaVaciaSiCadenaNula
	 *            si el parametro cadena se pasa null llama por defecto
	 *            newString("") se devuelve el pad del string "" ahorrando el
	 *            tratamiento de null
	 * @return String resultante
	 */
	public static String padString(String cadena, int longTot, char caracter,
			String direcc, boolean devuelveCadenaVaciaSiCadenaNula) {

		StringBuilder pad = new StringBuilder("");
		if (cadena == null)
			cadena = "";
		for (int i = cadena.length(); i < longTot; i++) {
			pad.append(caracter);
		}

		return (direcc.compareTo("IZQ") != 0) ? pad.insert(0, cadena)
				.toString() : pad.append(cadena).toString();
	}

	/**
	 * Función que quita de una cadena un carácter por la izquierda
	 * 
	 * @param cadena
	 *            Cadena original.
	 * @param caracter
	 *            Carácter que se quita.
	 * @return Cadena con el o los caracteres en la izquierda quitados.
	 */
	public static String quitaCharIzq(String cadena, char caracter) {
		String cadenaDest = cadena;

		if (cadena != null) {
			for (int i = 0; i < cadena.length(); i++) {
				if (cadena.charAt(i) != caracter)
					break;
				cadenaDest = cadena.substring(i + 1, cadena.length());
			}
		} else
			cadenaDest = null;

		return cadenaDest;
	}

	/**
	 * Formatea el órgano gestor separando los distintos elementos que lo
	 * componen.
	 * 
	 * @param cadenaOG
	 *            Órgano gestor.
	 * @return Órgano gestor formateado.
	 */
	public static String formatearOrganoGestor(String cadenaOG) {

		String orgFmt = "";
		String admin = "C";

		if (cadenaOG.length() >= 11
				|| cadenaOG.length() == 7
				&& cadenaOG.substring(4, 5).equals("A")) {
			orgFmt = cadenaOG.substring(0, 4) + " ";
			cadenaOG = cadenaOG.substring(4, cadenaOG.length());
		}

		if (cadenaOG.substring(0, 1).equals("A")) {
			admin = "A";
			orgFmt += cadenaOG.substring(0, 1) + " ";
			cadenaOG = cadenaOG.substring(1, cadenaOG.length());
		}

		if (cadenaOG.length() > 0) {
			orgFmt += cadenaOG.substring(0, 2);
			cadenaOG = cadenaOG.substring(2, cadenaOG.length());

			if (cadenaOG.length() > 0) {
				if ("A".equals(admin) || cadenaOG.length() < 3) {
					orgFmt += " " + cadenaOG.substring(0, cadenaOG.length());
				} else {
					orgFmt += " " + cadenaOG.substring(0, 3) + " "
							+ cadenaOG.substring(3, cadenaOG.length());
				}
			}
		}

		return orgFmt;
	}

	/**
	 * Indica una cadena sin acentos para poder realizar búsquedas
	 * indistintamente con acento y sin él.
	 * 
	 * @param cadena
	 *            Cadena a formatear.
	 * @return Cadena sin acentos.
	 */
	public static String formatearTextoBusqueda(String cadena) {

		String texto = "";
		String sinTilde = "";
		char letra;

		if (cadena != null) {
			for (int i = 0; i < cadena.length(); i++) {

				letra = cadena.substring(i, i + 1).toLowerCase().charAt(0);

				// Lo primero compruebo si se trata de uno de las vocales
				// acentuadas y si
				// lo es, lo cambio por la correspondiente.
				// Se tiene en cuenta que en el caso de ñ, ñ mayuscula y demás
				// caracteres especiales no habrá problema, ya que tampoco serán
				// tenidos
				// en cuenta para las búsquedas.
				if (("áéíóú".indexOf(letra, 0)) >= 0) {
					switch (letra) {
					case 'á':
						sinTilde = "a";
						break;
					case 'é':
						sinTilde = "e";
						break;
					case 'í':
						sinTilde = "i";
						break;
					case 'ó':
						sinTilde = "o";
						break;
					case 'ú':
						sinTilde = "u";
						break;
					}
					// Se guarda el caracter sin tilde
					texto = texto + sinTilde;
				} else {
					// Si es cualquier otro caracter, se guarda tal cual.
					texto += letra;
				}
			}
		}
		// Se escapan las comillas simples duplicándolas
		texto = sustituirCadena(texto, "'", "''");
		return texto.toUpperCase();

	}

	/**
	 * Devuelve un trim completo de la cadena.
	 * 
	 * @param cadena
	 *            .
	 * @return Cadena con trim completo.
	 */
	public static String trim(String cadena) {
		String ret = cadena;
		if (cadena != null && cadena.trim().equals("")) {
			ret = cadena.trim();
		} else if (cadena != null && !cadena.equals("")) {
			// Recorremos la cadena por la izquierda hasta que encontramos un
			// caracter diferente al " ".
			String ch = ret.substring(0, 1);
			while (ch.compareTo(" ") == 0) {
				ret = ret.substring(1, ret.length());
				ch = ret.substring(0, 1);
			}
			// Una vez quitados de la izquierda recorremos la cadena desde la
			// derecha hasta que encontramos un caracter diferente al " ".
			ch = ret.substring(ret.length() - 1, ret.length());
			while (ch.compareTo(" ") == 0) {
				ret = ret.substring(0, ret.length() - 1);
				ch = ret.substring(ret.length() - 1, ret.length());
			}

			// Una vez eliminados los " " por ambos lados ahora quitamos los
			// blancos intermedios.
			while (ret.indexOf("  ") != -1) {
				ret = ret.substring(0, ret.indexOf("  "))
						+ ret.substring(ret.indexOf("  ") + 1, ret.length());
			}

		}
		return ret;
	}

	/**
	 * Formatea la cadena pasada. Si la cadena es nula la retornará como cadena
	 * vacia. También realiza un trim de la cadena.
	 * 
	 * @param cadena
	 *            .
	 * @return Cadena formateada.
	 */
	public static final String formatearNulo(String cadena) {
		String cadenaFormateada = "";
		if (cadena != null) {
			cadenaFormateada = cadena.trim();
		}
		return cadenaFormateada;
	}

	/**
	 * Permite evitar inyección de código en una sentencia SQL.
	 * 
	 * @param cadenaSQL
	 *            Cadena a tratar.
	 * @return Cadena tratada.
	 */
	public static String parsearSQL(String cadenaSQL) {

		return SQL.parsearSQL(cadenaSQL);
	}

	/**
	 * Quita el parámetro de una url.
	 * 
	 * @param url
	 *            Url.
	 * @param param
	 *            Parámetro a quitar.
	 * @return Url con el parámetro quitado.
	 */
	public static String quitarParamUrl(String url, String param) {

		String urlNew = url;
		int posParam = 0;

		if (url != null && param != null) {

			String strParam = "&" + param + "=";

			posParam = url.indexOf(strParam);

			// El primer parámetro va tras la interrogación, no tras un '&'.
			if (posParam == -1 && url.indexOf("?" + param + "=") != -1) {
				strParam = param + "=";
				posParam = url.indexOf("?" + strParam) + 1;
			}

			if (posParam != -1) {

				String urlDesdeParam = url.substring(posParam
						+ strParam.length(), url.length());

				urlNew = url.substring(0, posParam);
				int posAmp = urlDesdeParam.indexOf("&");

				if (posAmp != -1) {
					// Tras la interrogación no se deja el '&' del parámetro siguiente.
					urlNew += urlDesdeParam.substring(urlNew.endsWith("?") ? posAmp + 1 : posAmp, urlDesdeParam
							.length());
				}
			}
		}
		return urlNew;
	}

	/**
	 * Función que devuelve una lista con los tokens resultantes de la división
	 * en tokens de la cadena.
	 * 
	 * @param cadena
	 *            Cadena original.
	 * @param delimitadores
	 *            Conjunto de delimitadores por los que se realizará la
	 *            separación.
	 * @param mostrarDelimitadores
	 *            Si está a true, los delimitadores también se tienen en
	 *            cuenta en el token resultante.
	 * @return Total de tokens resultantes.
	 */
	public static AbstractList<String> dividirString(String cadena,
			String delimitadores, boolean mostrarDelimitadores) {

		/** Conjunto de elementos que forman la cadena. */
		AbstractList<String> colElementos = null;
		/** Almacen temporal. */
		String auxCampo = null;
		/** Cadena de datos. */
		StringTokenizer stCadena;
		int i = 0;

		colElementos = new ArrayList<String>();

		stCadena = new StringTokenizer(cadena, delimitadores,
				mostrarDelimitadores);

		String campo2 = "";
		String valor = "";
		boolean saltar = false;
		while (stCadena.hasMoreTokens()) {
			if (saltar) {
				auxCampo = valor;
			} else {
				auxCampo = stCadena.nextToken();
			}
			if (mostrarDelimitadores) {
				if (stCadena.hasMoreTokens()) {
					stCadena.nextToken();
				}
				i = 0;
				while (i < stCadena.countTokens()) {
					if (stCadena.hasMoreTokens()) {
						valor = stCadena.nextToken();
					}
					if (delimitadores.indexOf(valor) != -1) {
						if (stCadena.hasMoreTokens()) {
							campo2 = stCadena.nextToken();
						}
						auxCampo += valor + campo2;
						saltar = false;
						if (stCadena.hasMoreTokens()) {
							stCadena.nextToken();
						}
						i++;
					} else {
						saltar = true;
						if (!stCadena.hasMoreTokens()) {
							colElementos.add(auxCampo);
							colElementos.add(valor);
						}
						break;
					}
				}
				if (!colElementos.contains(auxCampo)) {
					colElementos.add(auxCampo);
				}

			} else {
				colElementos.add(auxCampo);
			}
		}
		return colElementos;
	}

	/**
	 * Separa la cadena recibida en base al separador recibido.
	 * 
	 * @param cadena
	 * @param separador
	 *            Se debe recibir un solo caracter.
	 * @return
	 */
	public static final ArrayList<String> toList(String cadena, String separador) {

		final String dobleSep = new StringBuilder(separador).append(separador)
				.toString();
		final ArrayList<String> lista = new ArrayList<String>();
		final String aux = sustituirCadena(cadena == null ? "" : cadena,
				dobleSep, SEP);
		final StringTokenizer st = new StringTokenizer(aux, separador, false);

		String token = null;
		while (st.hasMoreTokens()) {
			token = st.nextToken();
			token = sustituirCadena(token, SEP, separador);
			lista.add(token);
		}

		return lista;
	}

	public static final String fromList(Collection<String> lista,
			String separador) {

		StringBuilder sb = new StringBuilder("");
		if (lista != null && !lista.isEmpty()) {
			for (String cadena : lista) {
				sb.append(sustituirCadena(cadena, separador, new StringBuilder(
						separador).append(separador).toString())).append(
						separador);
			}
			sb.delete(sb.length() - separador.length(), sb.length());
		}

		return sb.toString();
	}

	public static final boolean contieneCaracter(String cadena,
			String caracteres) {
		boolean resultado = false;

		if (cadena != null && caracteres != null) {

			char[] lista = caracteres.toCharArray();
			for (int i = 0; i < lista.length; i++) {
				if (cadena.indexOf(lista[i]) != -1) {
					resultado = true;
					break;
				}
			}
		}

		return resultado;
	}

	public static final String addBlancosDecha(final String cadena,
			final int longitudTotal) {
		return addCaracterDerecha(cadena, " ", longitudTotal);
	}

	public static final String addCaracterDerecha(final String cadena,
			final String caracter, final int longitudTotal) {

		StringBuilder sb = null;
		int longitudCadena = 0;
		if (cadena == null) {
			sb = new StringBuilder("");
		} else {
			longitudCadena = cadena.length();
			sb = new StringBuilder(cadena);
		}

		for (int i = longitudCadena; i < longitudTotal; i++) {
			sb.append(caracter);
		}

		return sb.toString();
	}

	public static final String addCaracterIzquierda(final String cadena,
			final String caracter, final int longitudTotal) {

		StringBuilder sb = null;
		int longitudCadena = 0;
		if (cadena == null) {
			sb = new StringBuilder("");
		} else {
			longitudCadena = cadena.length();
			sb = new StringBuilder(cadena);
		}

		for (int i = longitudCadena; i < longitudTotal; i++) {
			sb.insert(0, caracter);
		}

		return sb.toString();
	}

}
