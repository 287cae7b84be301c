package es.cylenia.Map2.prueba;

import es.brirotra.autentica.afirma.ClientHandler;

/**
 * Cliente de la plataforma de validación de certificados con autenticación WS-Security por
 * certificado: mismos servicios y llamadas que {@link ValidarCertificadoMAPUsuPwd}, firmadas con el
 * almacén PKCS#12 del servicio (BinarySecurityToken).
 */
public class ValidarCertificadoMAPWSSecurity extends ValidarCertificadoMAPUsuPwd
{
	public ValidarCertificadoMAPWSSecurity(String dn, String numeroSerie)
	{
		super(dn, numeroSerie);
		modoSeguridad = ClientHandler.CERTIFICATEOPTION;
	}
}
