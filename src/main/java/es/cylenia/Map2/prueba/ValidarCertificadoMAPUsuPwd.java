/*
 * Both methods delegate to InformacionValidacionCertificado.consultar, passing the service's
 * endpoint and application along with the DN and serial number given at construction. Only the
 * validation call asks for validation mode; the info call just retrieves certificate data.
 */
package es.cylenia.Map2.prueba;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.core.exceptions.SIAException;

/**
 * Cliente de la plataforma de validación de certificados (autenticación por usuario y contraseña):
 * sus servicios ValidarCertificado y ObtenerInfoCertificado en el punto de acceso del servicio.
 */
public class ValidarCertificadoMAPUsuPwd
{
	private final String dn;
	private final String numeroSerie;

	public ValidarCertificadoMAPUsuPwd(String dn, String numeroSerie)
	{
		this.dn = dn;
		this.numeroSerie = numeroSerie;
	}

	/**
	 * Returns only after a response without an Excepcion element; the caller still has to run
	 * validaCert to learn the validation outcome.
	 */
	public InformacionValidacionCertificado validarCertificado(String certificadoB64, OrdenValidacion orden,
			String fichIniCA, int interfazFirma) throws SIAException
	{
		return InformacionValidacionCertificado.consultar(orden.getEndPoint(), "ValidarCertificado",
				orden.getAplicacion(), certificadoB64, dn, numeroSerie, true);
	}

	public InformacionValidacionCertificado obtenerInfoCertificado(String certificadoB64, OrdenValidacion orden,
			String fichIniCA, int interfazFirma) throws SIAException
	{
		return InformacionValidacionCertificado.consultar(orden.getEndPoint(), "ObtenerInfoCertificado",
				orden.getAplicacion(), certificadoB64, dn, numeroSerie, false);
	}
}
