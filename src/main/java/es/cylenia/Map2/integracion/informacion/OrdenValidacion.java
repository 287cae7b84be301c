/*
 * Holds one configured service as read-only data. The full constructor sets every field and no
 * method changes them afterwards, so an instance built with the no-argument constructor keeps null
 * strings and orden 0 for good. LecturaCriteriosValidacionInterfaz creates one per INI section,
 * keys it by id and sorts those with a positive orden into its validation list. The certificate
 * clients then read only the endpoint and the application from it.
 */
package es.cylenia.Map2.integracion.informacion;

import java.io.Serializable;

/**
 * Un servicio de validación o de firma configurado: identificador (tipo de validación, p. ej. "S",
 * "IC", "MWSS", "MWSUP", o el nombre del servicio), orden de prioridad, punto de acceso, aplicación,
 * tipo de autenticación con su usuario y contraseña, almacén PKCS#12 de autenticación con su
 * contraseña y alias, y la descripción del sitio.
 */
public class OrdenValidacion implements Serializable
{
	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Priority, where lower comes first. Only values above 0 put the service in the ordered
	 * validation list, and the value is 0 when the INI key is missing.
	 */
	private int orden;
	private String endPoint;
	private String aplicacion;
	private String tipoAutenticacion;
	private String usuarioAutenticacion;
	private String pwdAutenticacion;
	private String certAutenticacion;
	private String pwdCertAutenticacion;
	private String aliasCertAutenticacion;
	private String descripcionSitio;

	public OrdenValidacion()
	{
	}

	/**
	 * Stores each argument as given, with no checks, so any of the strings may be null.
	 */
	public OrdenValidacion(String id, int orden, String endPoint, String aplicacion, String tipoAutenticacion,
			String usuarioAutenticacion, String pwdAutenticacion, String certAutenticacion,
			String pwdCertAutenticacion, String aliasCertAutenticacion, String descripcionSitio)
	{
		this.id = id;
		this.orden = orden;
		this.endPoint = endPoint;
		this.aplicacion = aplicacion;
		this.tipoAutenticacion = tipoAutenticacion;
		this.usuarioAutenticacion = usuarioAutenticacion;
		this.pwdAutenticacion = pwdAutenticacion;
		this.certAutenticacion = certAutenticacion;
		this.pwdCertAutenticacion = pwdCertAutenticacion;
		this.aliasCertAutenticacion = aliasCertAutenticacion;
		this.descripcionSitio = descripcionSitio;
	}

	public String getId()
	{
		return id;
	}

	public int getOrden()
	{
		return orden;
	}

	public String getEndPoint()
	{
		return endPoint;
	}

	public String getAplicacion()
	{
		return aplicacion;
	}

	public String getTipoAutenticacion()
	{
		return tipoAutenticacion;
	}

	public String getUsuarioAutenticacion()
	{
		return usuarioAutenticacion;
	}

	public String getPwdAutenticacion()
	{
		return pwdAutenticacion;
	}

	public String getCertAutenticacion()
	{
		return certAutenticacion;
	}

	public String getPwdCertAutenticacion()
	{
		return pwdCertAutenticacion;
	}

	public String getAliasCertAutenticacion()
	{
		return aliasCertAutenticacion;
	}

	public String getDescripcionSitio()
	{
		return descripcionSitio;
	}
}
