/*
 * Audits a finished logout and then redirects. It takes the web session id and user from the
 * authentication's details when those are a FraccUserDetails, passes them to the audit call, and
 * then hands control to the inherited Spring handler, which redirects to urlDestino.
 */
package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.seguridad.FraccUserDetails;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.Authentication;
import org.springframework.security.web.authentication.logout.SimpleUrlLogoutSuccessHandler;

/**
 * FraccLogoutHandler.java<br/>
 * <p><b>Funcionalidad</b></p>
 * <br/>
 *  Audita la desconexión del usuario y redirige a la url de destino.
 */
public class FraccLogoutHandler extends SimpleUrlLogoutSuccessHandler {
	
	private String urlDestino = "/Desconectado.jsp";
	
	public FraccLogoutHandler(String urlDestino) {
		this.urlDestino = urlDestino;
	}

	@Override
	public void onLogoutSuccess(HttpServletRequest request,
			HttpServletResponse response, Authentication authentication)
			throws IOException, ServletException {

		Usuario usuario = null;
		String idSesion = null;
		
		final String metodo="onLogoutSuccess";
		Traza.entradaMetodo("FRACC.SEG", FraccLogoutHandler.class, metodo);
		
		FraccUserDetails detalle=null;
		// The authentication can be null, or its details can be of another type; in both cases
		// usuario and idSesion stay null, and the audit call still runs with those nulls.
		if(authentication!=null){
			detalle = (authentication.getDetails() instanceof FraccUserDetails ? (FraccUserDetails) authentication.getDetails() : null);
		}
		
		if(detalle!=null) {
			idSesion = detalle.getIdSesionWeb();
			usuario = detalle.getUsuario();
		}
		
		//auditoría:
		Auditor.auditarLogOutUsuario(usuario, idSesion);
		
		// The default target is set on every call, right before the parent runs, so the parent's
		// redirect always goes to urlDestino.
		this.setDefaultTargetUrl(this.urlDestino);
		
		super.onLogoutSuccess(request, response, authentication);
		
		Traza.salidaMetodo("FRACC.SEG", FraccLogoutHandler.class, metodo);
	}
}
