package ip2.comun.validaciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidacionesNIF {

	/**
	 * Valida si el nif es o no valido. Admite NIFs que comiencen por "X", "Y" o "Z" y NIFs que comiencen por 0.
	 *
	 * @param nif
	 *            el numero del nif
	 * @return boolean
	 */
	public static boolean isNifValido(String nif) {
		// Validates format and control character without checking the type of tercero.
		return isNifValido(nif, null);
	}

	/**
	 * Valida si el nif es o no valido. Admite NIFs que comiencen por "X", "Y" o "Z" y NIFs que comiencen por 0.
	 *
	 * @param nif
	 *            el numero del nif
	 * @param tipoTercero
	 *            tipo de tercero que debe corresponder al nif, o null para no comprobarlo
	 * @return boolean
	 */
	public static boolean isNifValido(String nif, String tipoTercero) {
		// Stays false in these cases: null; any length other than 9 after the prefix is removed;
		// non-digits in positions 1 to 7; an unclassified first character; or a tipoTercero that
		// is given but is blank or differs from the detected type.
		boolean nifValido = false;
		if (nif != null) {
			// Upper-casing lets the case-sensitive range checks such as 'A'..'H' accept lower-case
			// input.
			StringBuilder auxNIF = new StringBuilder(nif.toUpperCase());
			// Si el NIF proporcionado contiene 12 digitos, quitar el prefijo de 3 caracteres
			if (auxNIF.length() == 12) {
				// A 12-character value loses its first 3 characters, so "ABC12345678Z" is checked
				// as "12345678Z".
				auxNIF.delete(0, 3);
			}
			if (auxNIF.length() == 9) {
				// Comprobación de que entre el segundo y el octavo carácter no aparezca ningún
				// carácter no numérico
				if (isNumero(auxNIF.toString().substring(1, 8))) {
					// Obtener el tipo de tercero asociado al NIF
					String tipoTerceroAsociadoAlNif = obtenerTipoTercero(auxNIF.toString());
					// Si en tipoTerceroAsociadoAlNif hay un valor valido (NIF, CIF...)
					if (!"".equals(tipoTerceroAsociadoAlNif) && (tipoTercero == null || (tipoTercero != null && !"".equals(tipoTercero.trim()) && tipoTerceroAsociadoAlNif.equals(tipoTercero)))) {
						// Comprobar si el nif cumple la norma asociada a su tipo de tercero
						// obtenido en tipoTerceroAsociadoAlNif
						// Si es un cif
						if ("3".equals(tipoTerceroAsociadoAlNif)) {
							// Type 3 is only detected with a numeric last character, which is
							// compared with the computed digit.
							nifValido = isNIFValidoSegunNorma(1, auxNIF.toString());
						}
						// Tipos 4, 7 y 8: control por letra (norma 2)
						else if ("4".equals(tipoTerceroAsociadoAlNif) || "7".equals(tipoTerceroAsociadoAlNif) || "8".equals(tipoTerceroAsociadoAlNif)) {
							nifValido = isNIFValidoSegunNorma(2, auxNIF.toString());
						}
						// Tipos 1, 2, 5 y 6: NIF / NIE (norma 3)
						else if ("1".equals(tipoTerceroAsociadoAlNif) || "2".equals(tipoTerceroAsociadoAlNif) || "5".equals(tipoTerceroAsociadoAlNif)
								|| "6".equals(tipoTerceroAsociadoAlNif)) {
							nifValido = isNIFValidoSegunNorma(3, auxNIF.toString());
						}
					}
				}
			}
		}

		return nifValido;
	}

	/**
	 * @deprecated
	 * 
	 *             Comprueba la longitud del nif y valida si es o no valido.
	 *
	 * @param nif
	 *            el numero del nif
	 * @return boolean
	 */
	@Deprecated
	public static boolean isNIFValido(String nif) throws ExcepcionFuncional {
		// Unlike isNifValido, a length other than 9 or 12 throws ExcepcionFuncional instead of
		// returning false. Null passes the check and yields false.
		comprobarLongitudNif(nif);
		return isNifValido(nif, null);
	}

	/**
	 * @deprecated
	 * 
	 *             Comprueba la longitud del nif y valida si es o no valido.
	 *
	 * @param nif
	 *            el numero del nif
	 * @param tipoTercero
	 *            tipo de tercero que debe corresponder al nif, o null para no comprobarlo
	 * @return boolean
	 */
	@Deprecated
	public static boolean isNIFValido(String nif, String tipoTercero) throws ExcepcionFuncional {
		comprobarLongitudNif(nif);
		return isNifValido(nif, tipoTercero);
	}

	/**
	 * Método que se encarga de realizar validaciones de NIFs sobre 3 normas diferentes: 1. Cif 2. NIF-IVA 3. NIF / NIE
	 * 
	 * @param norma
	 *            tipo de validacion a efectuar
	 * @param nif
	 *            el numero del nif/cif
	 * @return cierto si ha ido bien false en otro caso
	 */
	public static boolean isNIFValidoSegunNorma(int norma, String nif) {
		// Precondition: nif has at least 9 characters, with digits in positions 1 to 7, as
		// isNifValido ensures before calling.
		boolean nifValido = true;
		int resultado1 = 0;
		int resultado2 = 0;
		int aux = 0;
		int total = 0;
		int resto = 0;
		int comp10 = 0;
		String primerDigito = nif.substring(0, 1);
		String letraNif = nif.substring(8, 9);
		// Cadena de caracteres de control: 'T' = 0,'R' = 1.... para nif o 'J' = 0, 'A' = 1... para la norma 2
		String cadena = null;
		StringBuilder parteNumerica = new StringBuilder();
		// Comprobación del nif para las normas 1-Cif, 2-NIF-IVA Por estar igualadas ambas
		// normas
		if (norma == 1 || norma == 2) {
			// Comprobación de los 3 carácteres pares de la cadena
			if (isNumero(nif.substring(2, 3)) && isNumero(nif.substring(4, 5)) && isNumero(nif.substring(6, 7))) {
				// Worked example with "B12345674": the digits at positions 2, 4 and 6 give 2+4+6 =
				// 12.
				resultado1 = Integer.parseInt(nif.substring(2, 3)) + Integer.parseInt(nif.substring(4, 5)) + Integer.parseInt(nif.substring(6, 7));
			}
			// Comprobación de los 4 carácteres impares de la cadena
			for (int i = 1; i < 8; i = i + 2) {
				if (isNumero(nif.substring(i, i + 1))) {
					// The digits at positions 1, 3, 5 and 7 are doubled. 1, 3, 5 and 7 give 2, 6,
					// 10 and 14; the digit sums 2, 6, 1 and 5 total 14.
					aux = 2 * Integer.parseInt(nif.substring(i, i + 1));
				}
				// Si el nº resultante es mayor a 9, sumar por separado los dígitos
				if (aux > 9) {
					if (isNumero(String.valueOf(aux).substring(0, 1)) && isNumero(String.valueOf(aux).substring(1))) {
						resultado2 = resultado2 + Integer.parseInt(String.valueOf(aux).substring(0, 1)) + Integer.parseInt(String.valueOf(aux).substring(1));
					}
				} else {
					resultado2 = resultado2 + aux;
				}
			}
			// resultado1 = resultado par/resultado 2= resultado impar
			total = resultado1 + resultado2;
			resto = total % 10;
			// Obtención del dígito de control
			if (resto < 0 || resto > 9) {
				nifValido = false;
			}
			// A total of 26 leaves a remainder of 6, so the control value is 4. A remainder of 0
			// gives 0, not 10.
			comp10 = 10 - resto;
			if (comp10 == 10) {
				comp10 = 0;
			}
			// Comprobación nif para las normas 1-Cif y 2-NIF-IVA
			if (norma == 1) {
				if (isNumero(letraNif) && comp10 != Integer.parseInt(letraNif)) {
					nifValido = false;
				}
			} else if (norma == 2) {
				// The letters J, A..I stand for 0..9, so control value 4 expects 'D'.
				cadena = "JABCDEFGHI";
				if (!letraNif.equalsIgnoreCase(String.valueOf(cadena.charAt(comp10)))) {
					nifValido = false;
				}
			}
		} else if (norma == 3) {
			cadena = "TRWAGMYFPDXBNJZSQVHLCKE";
			if (isNumero(primerDigito)) {
				// Obtención de los 8 dígitos del nif
				if (nif.substring(0, 8) != null) {
					if (isNumero(nif.substring(0, 8))) {
						// Eight digits always fit in an int. For example, 12345678 % 23 = 14,
						// which expects 'Z'.
						resto = Integer.parseInt(nif.substring(0, 8)) % 23;
					}
				}
			} else {
				if (nif.substring(1, 8) != null) {
					// Initial letters other than Y and Z add no digit, so "X1234567" uses 1234567
					// % 23 = 19, which expects 'L'.
					parteNumerica = new StringBuilder(nif.substring(1, 8));
					// La letra inicial Y equivale a 1 y la Z a 2
					if ("Y".equals(primerDigito)) {
						parteNumerica = new StringBuilder("1").append(parteNumerica);
					} else if ("Z".equals(primerDigito)) {
						parteNumerica = new StringBuilder("2").append(parteNumerica);
					}
					if (isNumero(parteNumerica.toString())) {
						resto = Integer.parseInt(parteNumerica.toString()) % 23;
					}
				}
			}
			// resto is always within 0..22, so the index stays inside the 23-letter table.
			String digitoControlCalculado = cadena.substring(resto, resto + 1);
			if (!letraNif.equalsIgnoreCase(digitoControlCalculado)) {
				nifValido = false;
			}
		}
		return nifValido;
	}

	/**
	 * Comprueba si el parámetro es numérico
	 * 
	 * @param valor
	 * @return true: es numérico, false: no es numérico
	 */
	private static boolean isNumero(String valor) {
		boolean isNum = false;
		// matches requires the whole string to be digits, so an empty string is not numeric.
		Pattern patronExpReg = Pattern.compile("[0-9]{1,}");
		Matcher matcher = patronExpReg.matcher(valor);
		if (matcher.matches()) {
			isNum = true;
		}
		return isNum;
	}

	/**
	 * Realizar validación para identificar cuál es el tipo de tercero que tiene el NIF validado.
	 * 
	 * @param nif
	 *            el numero del nif
	 * @return el tipo de tercero, o cadena vacia si no se identifica
	 */
	private static String obtenerTipoTercero(String nif) {
		String tipoTercero = "";
		String primerCaracter = nif.substring(0, 1);
		// Only the first and last characters decide the type. A numeric last character allows only
		// type 3; with a digit first, the result is "".
		String ultimoCaracter = nif.substring(nif.length() - 1);
		// 1.- Si el último carácter del NIF es numérico, solo puede ser de tipo CIF
		// 2.- Si el último carácter del NIF es alfabético, el tipo depende del primer carácter
		if (isNumero(ultimoCaracter)) {
			// SI la cadena no es numérica y está compuesta por una letra entre A-H, o por J, o por U, o por V = 3 (CIF)
			if (!isNumero(primerCaracter) && ((primerCaracter.charAt(0) >= 'A' && primerCaracter.charAt(0) <= 'H') || "J".equalsIgnoreCase(primerCaracter) || "U".equalsIgnoreCase(primerCaracter) || "V".equalsIgnoreCase(primerCaracter))) {
				tipoTercero = "3";
			}
		} else // Si el primer caracter es numerico = 1 (NIF)
		if (isNumero(primerCaracter)) {
			// The checks run in this order, so "12345678Z" is type 1 and "A1234567D" is type 4.
			tipoTercero = "1";
		} else // Si es una K = 2
		if ("K".equalsIgnoreCase(primerCaracter)) {
			tipoTercero = "2";
		} else // Si es una letra entre A-H, o J, U, V = 4
		if (primerCaracter.charAt(0) >= 'A' && primerCaracter.charAt(0) <= 'H' || "J".equalsIgnoreCase(primerCaracter) || "U".equalsIgnoreCase(primerCaracter) || "V".equalsIgnoreCase(primerCaracter)) {
			tipoTercero = "4";
		} else // Si es una L = 5
		if ("L".equalsIgnoreCase(primerCaracter)) {
			tipoTercero = "5";
		} else // Si es una X, M, Y o Z = 6
		if ("X".equalsIgnoreCase(primerCaracter) || "M".equalsIgnoreCase(primerCaracter) || "Y".equalsIgnoreCase(primerCaracter) || "Z".equalsIgnoreCase(primerCaracter)) {
			tipoTercero = "6";
		} else // Si es una S = 7
		if ("S".equalsIgnoreCase(primerCaracter)) {
			tipoTercero = "7";
		} else // Si es una N, P, Q, R, W = 8
		if ("N".equalsIgnoreCase(primerCaracter) || "P".equalsIgnoreCase(primerCaracter) || "Q".equalsIgnoreCase(primerCaracter) || "R".equalsIgnoreCase(primerCaracter) || "W".equalsIgnoreCase(primerCaracter)) {
			tipoTercero = "8";
		}
		return tipoTercero;
	}

	private static void comprobarLongitudNif(String nif) throws ExcepcionFuncional {
		// Null passes this check; otherwise only lengths 9 and 12 are accepted.
		if (nif != null && nif.length() != 12 && nif.length() != 9) {
			throw new ExcepcionFuncional("FRACC.VAL.FUN.000", new String[] { nif }, ValidacionesNIF.class.getName(), "comprobarLongitudNif()", new Object[] { nif }, "Longitud de NIF no válida");
		}
	}
}
