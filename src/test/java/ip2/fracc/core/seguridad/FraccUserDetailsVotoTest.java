/*
 * Builds FraccUserDetails whose roles come from FraccUserDetailsService, wraps them in an
 * authentication token and asks FraccAccesoOperacionVoter to vote on one fixed GET request against
 * one web-security expression. Each vote runs detalles, then votar, then regla. regla compiles the
 * expression into config attributes under a matcher that accepts any request, so the path of
 * peticion never decides the outcome. The entorno property has to be in place before the classes
 * that read it are loaded, which is why the setup runs once per class.
 */
package ip2.fracc.core.seguridad;

import static org.junit.Assert.assertEquals;

import ip2.comun.seguridad.negocio.Usuario;
import ip2.fracc.core.seguridad.autorizacion.DatosAutorizacion;
import ip2.fracc.core.seguridad.autorizacion.FraccAccesoOperacionVoter;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.security.access.AccessDecisionVoter;
import org.springframework.security.access.ConfigAttribute;
import org.springframework.security.access.SecurityConfig;
import org.springframework.security.authentication.AnonymousAuthenticationToken;
import org.springframework.security.authentication.UsernamePasswordAuthenticationToken;
import org.springframework.security.core.Authentication;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.authority.SimpleGrantedAuthority;
import org.springframework.security.web.FilterInvocation;
import org.springframework.security.web.access.expression.DefaultWebSecurityExpressionHandler;
import org.springframework.security.web.access.expression.ExpressionBasedFilterInvocationSecurityMetadataSource;
import org.springframework.security.web.util.matcher.AnyRequestMatcher;
import org.springframework.security.web.util.matcher.RequestMatcher;

/**
 * Los roles que FraccUserDetailsService da a un usuario, tal como los lee el voter de acceso a
 * operaciones: por expresión (hasRole) cuando la autenticación no lleva detalles, y el usuario
 * anónimo siempre denegado cuando los lleva.
 */
public class FraccUserDetailsVotoTest {

	/**
	 * JUnit runs this before any test instance exists, so the property is already set when the
	 * fields below build the voter.
	 */
	@BeforeClass
	public static void entorno() {
		// GestorSeguridad lee el entorno de la JVM (-Dentorno=...) al cargarse.
		System.setProperty("entorno", "local");
	}

	/**
	 * JUnit 4 creates a new instance for each test method, so each test gets its own voter and
	 * request and nothing carries over between tests.
	 */
	private final FraccAccesoOperacionVoter voter = new FraccAccesoOperacionVoter();
	private final FilterInvocation peticion = new FilterInvocation("/admin/auditoria/formulario", "GET");

	/**
	 * The same DatosAutorizacion feeds cargarPermisosUsuario and is then attached to the details,
	 * so the granted roles and getIdGrupoQueAdministra always agree. A null grupoAdministrado
	 * gives the user who administers no group.
	 */
	private static FraccUserDetails detalles(String login, String grupoAdministrado) {
		DatosAutorizacion datos = new DatosAutorizacion();
		datos.setIdGrupoAdministradoPorElUsuario(grupoAdministrado);
		FraccUserDetails detalles = new FraccUserDetails(new Usuario(login),
				new FraccUserDetailsService().cargarPermisosUsuario(datos));
		detalles.setDatosAutorizacion(datos);
		return detalles;
	}

	/**
	 * The map has a single entry that matches every request, so getAttributes always returns the
	 * attributes parsed from expresion, whatever the URL of peticion.
	 */
	private Collection<ConfigAttribute> regla(String expresion) {
		LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>> mapa =
				new LinkedHashMap<RequestMatcher, Collection<ConfigAttribute>>();
		mapa.put(AnyRequestMatcher.INSTANCE, SecurityConfig.createList(expresion));
		return new ExpressionBasedFilterInvocationSecurityMetadataSource(mapa, new DefaultWebSecurityExpressionHandler())
				.getAttributes(peticion);
	}

	/**
	 * The token is built with the username as principal, null credentials and the roles from the
	 * details, and no details object is set on it. Because the authorities are passed in, Spring
	 * marks the token as authenticated.
	 */
	private int votar(FraccUserDetails detalles, String expresion) {
		Authentication autenticacion = new UsernamePasswordAuthenticationToken(detalles.getUsername(), null,
				detalles.getAuthorities());
		return voter.vote(autenticacion, peticion, regla(expresion));
	}

	@Test
	public void elAdministradorDeUnGrupoTieneAmbosRoles() {
		FraccUserDetails admin = detalles("ana", "G01");
		assertEquals("ana", admin.getUsername());
		assertEquals("G01", admin.getIdGrupoQueAdministra());
		// With group G01 the service grants both roles, so both hasRole expressions vote
		// ACCESS_GRANTED.
		assertEquals(AccessDecisionVoter.ACCESS_GRANTED, votar(admin, "hasRole('ROLE_ADMINISTRADOR')"));
		assertEquals(AccessDecisionVoter.ACCESS_GRANTED, votar(admin, "hasRole('ROLE_USUARIO')"));
	}

	@Test
	public void elUsuarioSinGrupoSoloEsUsuario() {
		FraccUserDetails usuario = detalles("luis", null);
		// Without a group the administrator expression is evaluated and fails, which gives
		// ACCESS_DENIED rather than an abstention.
		assertEquals(AccessDecisionVoter.ACCESS_DENIED, votar(usuario, "hasRole('ROLE_ADMINISTRADOR')"));
		assertEquals(AccessDecisionVoter.ACCESS_GRANTED, votar(usuario, "hasRole('ROLE_USUARIO')"));
	}

	@Test
	public void elAnonimoConDetallesSeDeniega() {
		List<GrantedAuthority> roles = Collections.<GrantedAuthority>singletonList(
				new SimpleGrantedAuthority("ROLE_ANONYMOUS"));
		// These details are built directly with the three-argument constructor instead of through
		// the service, so their only role is ROLE_ANONYMOUS.
		FraccUserDetails anonimo = new FraccUserDetails("claveAnonimo", "usuarioAnonimoFracc", roles);
		AnonymousAuthenticationToken autenticacion = new AnonymousAuthenticationToken("claveAnonimo",
				"usuarioAnonimoFracc", anonimo.getAuthorities());
		// With these details on the token, even permitAll, which holds for any authentication,
		// ends in ACCESS_DENIED. The denial therefore comes from the details and not from the
		// expression.
		autenticacion.setDetails(anonimo);
		assertEquals("usuarioAnonimoFracc", anonimo.getUsername());
		assertEquals(AccessDecisionVoter.ACCESS_DENIED, voter.vote(autenticacion, peticion, regla("permitAll")));
	}
}
