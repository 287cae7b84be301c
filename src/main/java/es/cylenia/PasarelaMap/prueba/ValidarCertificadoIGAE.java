package es.cylenia.PasarelaMap.prueba;

import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.core.exceptions.SIAException;

/**
 * Cliente de la pasarela de validación de certificados: sus servicios ValidarCertificado y
 * ObtenerInfoCertificado en el punto de acceso dado; el sistema que pregunta va como aplicación.
 */
public class ValidarCertificadoIGAE
{
	private final String endPoint;
	private final String dn;
	private final String numeroSerie;

	public ValidarCertificadoIGAE(String endPoint, String dn, String numeroSerie)
	{
		this.endPoint = endPoint;
		this.dn = dn;
		this.numeroSerie = numeroSerie;
	}

	public InformacionValidacionCertificado validarCertificado(String certificadoB64, String sistema) throws SIAException
	{
		return InformacionValidacionCertificado.consultar(endPoint, "ValidarCertificado", sistema, certificadoB64, dn, numeroSerie, true, null);
	}

	public InformacionValidacionCertificado obtenerInfoCertificado(String certificadoB64, String sistema) throws SIAException
	{
		return InformacionValidacionCertificado.consultar(endPoint, "ObtenerInfoCertificado", sistema, certificadoB64, dn, numeroSerie, false, null);
	}
}
