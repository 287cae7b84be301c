package ip2.fracc.core.seguridad.autenticacion;

/**
 * Role values keep the "ROLE_" prefix used by Spring Security authorities.
 */
public class ConstantesAutenticacion {

	
	
	public static final String nombreParamToken 		= "token";
	public static final String nombreParamUser 			= "USER";
	public static final String nombreParamSubapp		= "SUBAPLICACION";
	public static final String nombreParamApp 			= "APLICACION";
	
	
	/**
	 * Principal given to anonymous users by the single-argument FraccAnonimoAuthenticationFilter
	 * constructor.
	 */
	public static final String USUARIO_ANONIMO_FRACC 	= "usuarioAnonimoFracc";
		

	/** Rol del usuario anonimo. */
	public static final String ROL_ANONIMO 		= "ROLE_ANONYMOUS";

	/** Rol  de los usuarios autenticados. */
	public static final String ROL_USUARIO 		= "ROLE_USUARIO";

	
	/** Rol que permite a los usuarios realizar ciertas operaciones como administradores. */
	public static final String ROL_ADMINISTRADOR	= "ROLE_ADMINISTRADOR";
}
