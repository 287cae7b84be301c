/*
 * Holds what the application keeps about an authenticated or anonymous user and exposes it to
 * Spring Security through the UserDetails contract. Two public constructors feed one private one:
 * an identified user carries a Usuario and no token or principal, while an anonymous one carries
 * only the key and the principal name. The web session id, authorization data and additional data
 * are filled in after construction through setters. Callers of the group getters must therefore
 * handle null until setDatosAutorizacion has run.
 */
package ip2.fracc.core.seguridad;

import ip2.comun.seguridad.negocio.Usuario;
import ip2.fracc.core.seguridad.autorizacion.DatosAutorizacion;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

/**
 * Detalles del usuario autenticado en FRACC, que se guardan como <i>details</i> del token de
 * autenticación de Spring Security: el usuario (<code>ip2.comun.seguridad.negocio.Usuario</code>), sus
 * roles, sus datos de autorización (grupos, máscara y operaciones autorizadas), el identificador de su
 * sesión web y los datos adicionales de la aplicación (por ejemplo, sus valores por defecto).
 * <p>
 * Los usuarios anónimos no tienen <code>Usuario</code>: se crean con la clave del filtro anónimo y el
 * nombre del principal anónimo.
 */
public class FraccUserDetails implements UserDetails {

	private static final long serialVersionUID = 1L;

	/**
	 * Usuario autenticado; null en los usuarios anónimos.
	 */
	private final Usuario usuario;

	/**
	 * Token (clave) con la que se creó el usuario anónimo; null en los demás.
	 */
	private final String token;

	/**
	 * Nombre del principal de los usuarios anónimos.
	 */
	private final String principal;

	/**
	 * Never null after construction, because a null list passed to a constructor is replaced by an
	 * empty one; getAuthorities can be iterated without a check.
	 */
	private final List<GrantedAuthority> autorizaciones;

	/**
	 * Neither constructor sets it, so it stays null until setIdSesionWeb is called.
	 */
	private String idSesionWeb;

	private DatosAutorizacion datosAutorizacion;

	/**
	 * Created with the object and returned directly by getDatosAdicionales, so setDatoAdicional
	 * and the returned map change the same data. Putting an existing key again replaces the
	 * earlier value.
	 */
	private final HashMap<String, Object> datosAdicionales = new HashMap<String, Object>();

	/**
	 * Detalles de un usuario identificado.
	 *
	 * @param usuario Usuario autenticado.
	 * @param autorizaciones Roles del usuario (null: ninguno).
	 */
	public FraccUserDetails(Usuario usuario, List<GrantedAuthority> autorizaciones) {
		this(usuario, null, null, autorizaciones);
	}

	/**
	 * Detalles de un usuario anónimo.
	 *
	 * @param key Clave con la que el filtro anónimo crea sus tokens.
	 * @param principal Nombre del usuario anónimo.
	 * @param autorizaciones Roles del usuario anónimo.
	 */
	public FraccUserDetails(String key, String principal, List<GrantedAuthority> autorizaciones) {
		this(null, key, principal, autorizaciones);
	}

	private FraccUserDetails(Usuario usuario, String token, String principal, List<GrantedAuthority> autorizaciones) {
		this.usuario = usuario;
		this.token = token;
		this.principal = principal;
		// The caller's list is kept as a reference rather than copied, so later changes to that
		// list show up in getAuthorities.
		this.autorizaciones = autorizaciones == null ? new ArrayList<GrantedAuthority>() : autorizaciones;
	}

	public Usuario getUsuario() {
		return usuario;
	}

	public String getToken() {
		return token;
	}

	/**
	 * @return El login del usuario o, en los anónimos, el nombre del principal.
	 */
	@Override
	public String getUsername() {
		// A non-null usuario is what marks an identified user. For an anonymous user built with
		// principal "anon", this returns "anon".
		return usuario != null ? usuario.getLogin() : principal;
	}

	/**
	 * La contraseña no se guarda: la comprueban los servicios de autenticación.
	 */
	@Override
	public String getPassword() {
		return null;
	}

	@Override
	public Collection<GrantedAuthority> getAuthorities() {
		return autorizaciones;
	}

	/**
	 * This and the three following flags are constant true, so no account-status check based on
	 * them can fail for an instance of this class.
	 */
	@Override
	public boolean isAccountNonExpired() {
		return true;
	}

	@Override
	public boolean isAccountNonLocked() {
		return true;
	}

	@Override
	public boolean isCredentialsNonExpired() {
		return true;
	}

	@Override
	public boolean isEnabled() {
		return true;
	}

	public String getIdSesionWeb() {
		return idSesionWeb;
	}

	public void setIdSesionWeb(String idSesionWeb) {
		this.idSesionWeb = idSesionWeb;
	}

	public DatosAutorizacion getDatosAutorizacion() {
		return datosAutorizacion;
	}

	public void setDatosAutorizacion(DatosAutorizacion datosAutorizacion) {
		this.datosAutorizacion = datosAutorizacion;
	}

	/**
	 * @return Id del grupo que administra el usuario, o null si no administra ninguno.
	 */
	public String getIdGrupoQueAdministra() {
		// Null-safe: before setDatosAutorizacion is called, both group lookups return null instead
		// of failing.
		return datosAutorizacion == null ? null : datosAutorizacion.getIdGrupoAdministradoPorElUsuario();
	}

	/**
	 * @return Id del grupo de administradores que administra al usuario, o null.
	 */
	public String getIdGrupoQueMeAdministra() {
		return datosAutorizacion == null ? null : datosAutorizacion.getIdGrupoDeAdministradoresQueAdministraAlUsuario();
	}

	public void setDatoAdicional(String clave, Object valor) {
		datosAdicionales.put(clave, valor);
	}

	/**
	 * @return El mapa (modificable) de datos adicionales.
	 */
	public HashMap<String, Object> getDatosAdicionales() {
		return datosAdicionales;
	}
}
