package ip2.comun.seguridad.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.encriptar.CifradorFRACC;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Cifrado y descifrado del login de usuario para la autenticación. La clave es la secreta de la
 * configuración (fracc.seguridad.cifrado.claveLogin), la misma en quien cifra y quien descifra, más
 * el día de la fecha dada, así que un login cifrado sólo se descifra con una fecha del mismo día.
 */
public class GenCifDcf {

	/** Propiedad con el prefijo secreto de la clave; el resto es el día (AAAAMMDD). */
	private static final String PROPIEDAD_CLAVE = "claveLogin";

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
		String prefijo;
		try {
			prefijo = FraccConfigProperties.getDato("seguridad.cifrado", PROPIEDAD_CLAVE);
		} catch (ExcepcionTecnicaAccesoRecursos etar) {
			throw new IllegalStateException("No se pudo leer la clave de cifrado del login", etar);
		}
		if (prefijo == null || "".equals(prefijo)) {
			throw new IllegalStateException("No se ha configurado la clave de cifrado del login: "
					+ FraccConfigProperties.getClave("seguridad.cifrado", PROPIEDAD_CLAVE));
		}
		return prefijo + new SimpleDateFormat("yyyyMMdd").format(fecha);
	}
}
