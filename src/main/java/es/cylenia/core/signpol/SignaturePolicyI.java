package es.cylenia.core.signpol;

import es.cylenia.core.signpol.bean.SPInfo;

/**
 * Acceso a las políticas de firma admitidas.
 */
public interface SignaturePolicyI
{
	/**
	 * @param identificador identificador de la política (OID o URN).
	 * @param version versión pedida; 0 para la vigente.
	 * @param soloActivas true para no devolver políticas dadas de baja.
	 * @return la política, o null si no está admitida.
	 */
	SPInfo getSPInfo(String identificador, int version, boolean soloActivas);
}
