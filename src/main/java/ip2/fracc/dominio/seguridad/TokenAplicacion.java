/*
 * Holds the credentials of one web service application and the token that WSInfoAplicacion returns
 * for them. The token is fetched in the constructor, fetched again by actualizarToken, and read
 * through getToken, while validarToken asks the same service to check the credentials.
 */
package ip2.fracc.dominio.seguridad;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.seguridad.negocio.WSInfoAplicacion;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class TokenAplicacion implements Serializable {

	/**
	 * Identificador de versión de la clase.
	 */
	private static final long serialVersionUID = 1L;

	private String token;
	private String idAplicacion;
	private String claveSistema;
	private String usuarioServicio;
	private String passwordUsuarioServicio;

	public TokenAplicacion(String usuarioServicio, String passwordUsuarioServicio, String idAplicacion, String claveSistema)
			throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {
		super();
		this.idAplicacion = idAplicacion;
		this.claveSistema = claveSistema;
		this.usuarioServicio = usuarioServicio;
		this.passwordUsuarioServicio = passwordUsuarioServicio;
		// The four fields are assigned first because obtenerToken reads them. If the call throws,
		// the constructor fails and no object is created.
		this.setToken(obtenerToken());
	}

	/**
	 * Replaces the token inside this same object, so a holder keeps its reference and sees the new
	 * value.
	 */
	void actualizarToken() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {
		this.setToken(obtenerToken());
	}

	private String obtenerToken() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {

		WSInfoAplicacion wsInfoAplicacion = new WSInfoAplicacion();
		return wsInfoAplicacion.getTokenAplicacion(this.usuarioServicio, this.passwordUsuarioServicio, this.idAplicacion, this.claveSistema);
	}

	public Boolean validarToken() throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaSeguridad {
		WSInfoAplicacion wsInfoAplicacion = new WSInfoAplicacion();

		// Only the four stored credentials are sent. The stored token string is not passed.
		return wsInfoAplicacion.validarTokenAplicacionCliente(this.usuarioServicio, this.passwordUsuarioServicio, this.idAplicacion, this.claveSistema);
	}

	public String getToken() {
		return token;
	}

	private void setToken(String token) {
		this.token = token;
	}

	@Override
	public String toString() {
		// The output leaves out passwordUsuarioServicio and claveSistema.
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [")
				.append(new ToStringBuilder(this).append("token", this.token).append("idAplicacion", this.idAplicacion)
						.append("usuarioServicio", this.usuarioServicio).toString())
				.append("]}").toString();
	}

}
