/*
 * Adds no behaviour: the constructor only forwards the DN and serial number, so both calls run
 * exactly the inherited code.
 */
package es.cylenia.Map2.prueba;

/**
 * Cliente de la plataforma de validación de certificados con autenticación WS-Security por
 * certificado: mismos servicios y llamadas que {@link ValidarCertificadoMAPUsuPwd}.
 */
public class ValidarCertificadoMAPWSSecurity extends ValidarCertificadoMAPUsuPwd
{
	public ValidarCertificadoMAPWSSecurity(String dn, String numeroSerie)
	{
		super(dn, numeroSerie);
	}
}
