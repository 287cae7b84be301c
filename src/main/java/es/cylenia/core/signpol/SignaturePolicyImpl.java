/*
 * Implements SignaturePolicyI by reading the policy's section from the CA INI file whose path is
 * held in JAXRPC_Proxy_Servlet.rutaCAIni. A section without a hash counts as a policy that is not
 * supported.
 */
package es.cylenia.core.signpol;

import es.cylenia.core.signpol.bean.SPInfo;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.servicio.impl.JAXRPC_Proxy_Servlet;

/**
 * Políticas de firma configuradas en el INI de las CAs, una sección por política:
 * "[POLITICA identificador]" (o "[POLITICA identificador version]") con las claves descripcion,
 * hash, algoritmo, url y activa (true por defecto).
 */
public class SignaturePolicyImpl implements SignaturePolicyI
{
	public SPInfo getSPInfo(String identificador, int version, boolean soloActivas)
	{
		String ini = JAXRPC_Proxy_Servlet.rutaCAIni;
		// Identifier "X" with version 2 reads section "POLITICA X 2"; a version of 0 or less reads
		// "POLITICA X".
		String seccion = "POLITICA " + identificador + (version > 0 ? " " + version : "");
		String hash = SIAUtils.getIniValue(ini, seccion, "hash", null);
		if (hash == null) return null;
		// Boolean.valueOf accepts only "true" in any letter case, so any other activa value, such
		// as "si", marks the policy inactive.
		if (soloActivas && !Boolean.valueOf(SIAUtils.getIniValue(ini, seccion, "activa", "true")).booleanValue()) return null;
		return new SPInfo(identificador, SIAUtils.getIniValue(ini, seccion, "descripcion", identificador), hash,
				SIAUtils.getIniValue(ini, seccion, "algoritmo", "http://www.w3.org/2000/09/xmldsig#sha1"),
				SIAUtils.getIniValue(ini, seccion, "url", null));
	}
}
