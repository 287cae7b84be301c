package es.cylenia.Map2.prueba;

import es.brirotra.autentica.afirma.ClientHandler;
import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;
import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.core.exceptions.SIAException;

import java.util.Properties;

/**
 * Cliente de la plataforma de validación de certificados (autenticación por usuario y contraseña):
 * sus servicios ValidarCertificado y ObtenerInfoCertificado en el punto de acceso del servicio, con
 * el usuario y la contraseña del servicio en la cabecera WS-Security (UsernameToken).
 */
public class ValidarCertificadoMAPUsuPwd
{
	private final String dn;
	private final String numeroSerie;
	/** Autenticación WS-Security de las peticiones (ClientHandler). */
	protected String modoSeguridad = ClientHandler.USERNAMEOPTION;

	public ValidarCertificadoMAPUsuPwd(String dn, String numeroSerie)
	{
		this.dn = dn;
		this.numeroSerie = numeroSerie;
	}

	public InformacionValidacionCertificado validarCertificado(String certificadoB64, OrdenValidacion orden,
			String fichIniCA, int interfazFirma) throws SIAException
	{
		return InformacionValidacionCertificado.consultar(orden.getEndPoint(), "ValidarCertificado",
				orden.getAplicacion(), certificadoB64, dn, numeroSerie, true, seguridad(orden));
	}

	public InformacionValidacionCertificado obtenerInfoCertificado(String certificadoB64, OrdenValidacion orden,
			String fichIniCA, int interfazFirma) throws SIAException
	{
		return InformacionValidacionCertificado.consultar(orden.getEndPoint(), "ObtenerInfoCertificado",
				orden.getAplicacion(), certificadoB64, dn, numeroSerie, false, seguridad(orden));
	}

	/**
	 * Configuración de ClientHandler con las credenciales del servicio: usuario y contraseña, y almacén
	 * PKCS#12 con su contraseña y alias; null si no tiene las de modoSeguridad.
	 */
	private Properties seguridad(OrdenValidacion orden)
	{
		String[] valores = { AFirmaStaticData.SECURITY_MODE, modoSeguridad, "security.usertoken.user", orden.getUsuarioAutenticacion(),
				"security.usertoken.password", orden.getPwdAutenticacion(), AFirmaStaticData.SECURITY_KEYSTORE_TYPE, "PKCS12",
				AFirmaStaticData.SECURITY_KEYSTORE_LOCATION, orden.getCertAutenticacion(), AFirmaStaticData.SECURITY_KEYSTORE_PWD,
				orden.getPwdCertAutenticacion(), AFirmaStaticData.SECURITY_KEYSTORE_CERT_ALIAS, orden.getAliasCertAutenticacion(),
				AFirmaStaticData.SECURITY_KEYSTORE_CERT_PWD, orden.getPwdCertAutenticacion() };
		if ((ClientHandler.USERNAMEOPTION.equals(modoSeguridad) ? orden.getUsuarioAutenticacion() : orden.getCertAutenticacion()) == null) return null;
		Properties p = new Properties();
		for (int i = 0; i < valores.length; i += 2) if (valores[i + 1] != null) p.setProperty(valores[i], valores[i + 1]);
		return p;
	}
}
