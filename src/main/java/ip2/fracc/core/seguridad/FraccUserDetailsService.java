package ip2.fracc.core.seguridad;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.seguridad.negocio.UsuarioNegocio;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.seguridad.autenticacion.ConstantesAutenticacion;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationException;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationToken;
import ip2.fracc.core.seguridad.autorizacion.DatosAutorizacion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.springframework.security.authentication.AuthenticationServiceException;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;
import org.springframework.security.core.userdetails.UserDetailsService;
import org.springframework.security.core.userdetails.UsernameNotFoundException;
import org.springframework.stereotype.Component;

/**
 * Implementación del servicio de búsqueda de detalles y permisos de los usuarios
 * autenticados.
 * <p>
 * Se obtienen los detalles del usuario así como sus permisos y sus valores por defecto.
 */
@Component
public class FraccUserDetailsService implements UserDetailsService {

	UsuariosAccesoBD usuariosDAO;

	/**
	 * The steps run in order: user existence, authorization data for the application, authorities,
	 * then default values. Technical and functional exceptions become
	 * AuthenticationServiceException with the original as cause.
	 */
	public FraccUserDetails loadUserByUsername(String login, String aplicacion) throws UsernameNotFoundException {
		
		FraccUserDetails detallesUsuarioFracc = null;
		Usuario usuarioBD = null;
		
		try {

			// Comprobar que existe el usuario
			usuarioBD = new UsuariosAccesoBD().getUsuario(login);

			// An unknown login fails here, before any authorization data is read.
			if (usuarioBD == null) {		
				throw new UsernameNotFoundException("Usuario no encontrado: " + login);
			}			

			// Se recupera la información de autorización del usuario
			DatosAutorizacion datos = new UsuarioNegocio().getDatosAutorizacionUsuario(login, aplicacion);			

			// Se crean los detalles con los permisos del usuario
			detallesUsuarioFracc = crearFraccUserDetails(usuarioBD, cargarPermisosUsuario(datos));

			// Se añaden los datos de autorización para ser manejados por la aplicación
			detallesUsuarioFracc.setDatosAutorizacion(datos);
		
			// Default values need the user's identifier and login, so they are loaded after the
			// details object exists.
			agniadirValoresDefectoUsuario(detallesUsuarioFracc, aplicacion);

			return detallesUsuarioFracc;
		} catch (ExcepcionTecnicaJNDI etJNDI) {
			throw new AuthenticationServiceException("Se ha producido una ExcepcionTecnicaJNDI al cargar los datos del usuario", etJNDI);
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new AuthenticationServiceException("Se ha producido una ExcepcionTecnicaAccesoRecursos al cargar los datos del usuario",
					etAR);
		} catch (ExcepcionTecnicaBDR etBDR) {
			throw new AuthenticationServiceException("Se ha producido una ExcepcionTecnicaBDR al cargar los datos del usuario", etBDR);
		} catch (ExcepcionFuncional ef) {
			throw new AuthenticationServiceException("Se ha producido una ExcepcionFuncional al cargar los datos del usuario", ef);
		}

	}
	
	/**
	 * Stores the user's default values for the application as additional data under the key
	 * "valoresDefectoUsuario".
	 */
	protected void agniadirValoresDefectoUsuario(FraccUserDetails detallesUsuarioFracc, String aplicacion) throws ExcepcionFuncional {
		
			HashMap<Serializable, Serializable> valoresDefectoUsuario = new UsuarioNegocio()
					.getValoresDefectoUsuario(detallesUsuarioFracc.getUsuario().getIdentificador(), detallesUsuarioFracc.getUsuario().getLogin(),
							aplicacion);
			detallesUsuarioFracc.setDatoAdicional("valoresDefectoUsuario",
					valoresDefectoUsuario);
	}
	
	/**
	 * Reloads the default values of the user in the current security context. The current
	 * authentication must be a FraccAuthenticationToken, otherwise the cast throws
	 * ClassCastException.
	 */
	public static void refrescaValoresDefectoUsuario() throws ExcepcionFuncional {
		
		FraccUserDetails detallesUsuarioFracc = ((FraccAuthenticationToken) ContextoFraccHelper.getContextoSeguridad().getAuthentication()).getDetallesUsuario();
		new FraccUserDetailsService().agniadirValoresDefectoUsuario(detallesUsuarioFracc, ContextoFraccHelper.getAcronimoAplicacion());
	}

	/**
	 * The one-argument form always fails, because authentication requires the application
	 * parameter.
	 */
	public UserDetails loadUserByUsername(String login) throws UsernameNotFoundException {
		
		throw new FraccAuthenticationException("No se ha recibido el parámetro aplicación por lo que no es posible realizar el proceso de autenticación");
	}
	
	/**
	 * Loads the details by the web-service user's login, then completes the stored user with the
	 * data received.
	 */
	public UserDetails loadUserByWSUser(Usuario usuario, String aplicacion) throws UsernameNotFoundException, ExcepcionFuncional {
		
		FraccUserDetails detallesUsuario = loadUserByUsername(usuario.getLogin(), aplicacion);
		
		if (detallesUsuario.getUsuario() !=null){
			
			detallesUsuario.getUsuario().completarDatosUsuario(usuario);
		}
		
		return detallesUsuario;
	}
	
	/**
	 * Con los datos de autorización obtenidos se le asignan al usuario
	 * los permisos correspondientes
	 * 
	 * @return lista de permisos del usuario
	 */
	protected List<GrantedAuthority> cargarPermisosUsuario(DatosAutorizacion datos) {

		// Capacity is 2 when the user administers a group (administrator and user roles), 1
		// otherwise.
		int capacidad = (datos.getIdGrupoAdministradoPorElUsuario() != null ? 2 : 1);
		
		List<GrantedAuthority> listaAutorizaciones = new ArrayList<GrantedAuthority>(capacidad);

		//Si el usuario tiene asignado algún grupo como administrado
		if (datos.getIdGrupoAdministradoPorElUsuario() != null) {
			
			//Agregamos el permiso de administrador
			listaAutorizaciones.add(new SimpleGrantedAuthority(ConstantesAutenticacion.ROL_ADMINISTRADOR));
		}

		//Agregamos el permiso de usuario
		listaAutorizaciones.add(new SimpleGrantedAuthority(ConstantesAutenticacion.ROL_USUARIO));

		// ROL_USUARIO is always present; ROL_ADMINISTRADOR comes first when the user administers a
		// group.
		return listaAutorizaciones;
	}
	
	
	/**
	 * Se crean los detalles del usuario con sus datos y sus permisos.
	 * 
	 * @param usuario
	 *            - Datos del usuario
	 * @param perfiles
	 *            - Permisos del usuario
	 * @return detallesUsuario: FraccUserDetails
	 */	
	private FraccUserDetails crearFraccUserDetails(Usuario usuario, List<GrantedAuthority> perfiles) throws  ExcepcionFuncional{

		// The authorities are copied into a new list, so later changes to the passed list do not
		// reach the details.
		return new FraccUserDetails(usuario, new ArrayList<GrantedAuthority>(perfiles));
		
	}
	
	
	/**
	 * Returns null for an unknown login instead of throwing, unlike loadUserByUsername.
	 */
	public Long getIdUsuario(String login) throws UsernameNotFoundException, ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos {
		
		Long idUsuario = null;
		
		final Usuario usuario =  new UsuariosAccesoBD().getUsuario(login);		
		
		if (usuario!=null){
			
			idUsuario = usuario.getIdentificador();
		}
		
		return idUsuario;
	}
	
}
