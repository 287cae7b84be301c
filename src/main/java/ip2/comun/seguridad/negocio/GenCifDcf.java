/*
 * Encrypts and decrypts a login with CifradorFRACC, using a key derived from the calendar day of a
 * date; both calls must therefore use dates from the same day.
 */
package ip2.comun.seguridad.negocio;

import ip2.comun.utilidades.encriptar.CifradorFRACC;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cifrado y descifrado del login de usuario para la autenticación. La clave depende del día de
 * la fecha dada, así que un login cifrado sólo se descifra con una fecha del mismo día.
 */
public class GenCifDcf {

	/** Prefijo de la clave; el resto es el día (AAAAMMDD). */
	private static final String PREFIJO_CLAVE = "GenCifDcf.";

	/**
	 * @param texto Texto a cifrar.
	 * @param fecha Fecha cuyo día da la clave.
	 * @return El texto cifrado.
	 */
	public String cifrar(String texto, Date fecha) {
		return CifradorFRACC.encrypt(texto, clave(fecha));
	}

	/**
	 * @param textoCifrado Texto cifrado con {@link #cifrar(String, Date)}.
	 * @param fecha Fecha del mismo día que la usada al cifrar.
	 * @return El texto en claro ("" si el texto cifrado es nulo o vacío).
	 */
	public String descifrar(String textoCifrado, Date fecha) {
		return CifradorFRACC.decrypt(textoCifrado, clave(fecha));
	}

	private static String clave(Date fecha) {
		// The key is a fixed prefix plus the day in yyyyMMdd form, so any two moments of one day
		// give the same key. A new SimpleDateFormat is built per call because instances are not
		// thread-safe, and the day is taken in the JVM's default time zone.
		return PREFIJO_CLAVE + new SimpleDateFormat("yyyyMMdd").format(fecha);
	}
}
