/*
 * Static helpers for reading and writing values tied to the current web user. The deprecated user
 * getters delegate to ContextoFraccHelper and ignore the request or session argument. Every setter
 * for those same values throws IllegalStateException. The NIF/CIF, navigation stack and per-user
 * default values are the only values kept in the HttpSession, through getAtributoSesion and
 * setAtributoSesion. Those two helpers never create a session, so a session must already exist
 * before any of those accessors are called.
 */
package ip2.comun.sesionweb.control;

import ip2.comun.navegacion.control.PilaNavegacion;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.Serializable;
import java.util.BitSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;




public class HttpSessionUtils
{
	/**
	 * Texts for the exceptions and the warning raised by the two session helpers; the two ending
	 * in a colon get an attribute name appended by getInfoSesionNula and getInfoDatoNulo.
	 */
	private static final String INFO_REQUEST_NULA = "Se proporcionó una sesión nula y sin este objeto no se puede manipular la sesión";
	private static final String INFO_SESION_NULA = "La sesión vale null por lo que no se podrá obtener o añadir el atributo: ";
	private static final String INFO_DATO_NULO = "Se ha añadido en sesión un dato con valor nulo, que podría provocar errores al recuperarlo. El atributo es: ";
	

	/**
	 * Session attribute keys. The accessors in this class store values only under
	 * ATRIBUTO_SESION_NIFCIF_USUARIO, ATRIBUTO_SESION_PILA_NAVEGACION and keys built from the
	 * default-values prefix; SesionWebListener compares against the literal names of the id and
	 * login keys, so renaming those breaks its matching.
	 */
	public static final String ATRIBUTO_SESION_ACRONIMO_APLICACION = "APLICACION";
	public static final String ATRIBUTO_SESION_DATOS_USUARIO = "fracc.session.attributes.DatosUsuario";
	public static final String ATRIBUTO_SESION_DIRECCION_CORREO_ELECTRONICO = "CORREO";
	public static final String ATRIBUTO_SESION_ID_GRUPO_QUE_ADMINISTRO = "idGrpQAdm";
	public static final String ATRIBUTO_SESION_ID_GRUPO_QUE_ME_ADMINISTRA = "idGrpQMeAdm";
	public static final String ATRIBUTO_SESION_ID_USUARIO = "IdUsuario";
	public static final String ATRIBUTO_SESION_LOGIN_USUARIO = "Usuario";
	public static final String ATRIBUTO_SESION_MASCARA_ACCESO_USUARIO = "MascaraAcceso";
	public static final String ATRIBUTO_SESION_NIFCIF_USUARIO = "DNI";
	public static final String ATRIBUTO_SESION_NOMBRE_USUARIO = "NombreUsu";
	public static final String ATRIBUTO_SESION_NOMBRE_Y_APELLIDOS_USUARIO = "NOMBRE_COMPLETO";
	/**
	 * The prefix is concatenated with a caller-supplied code, for example "USRVALORESDEFECTO_" +
	 * "idioma" gives the key "USRVALORESDEFECTO_idioma".
	 */
	public static final String ATRIBUTO_SESION_PREFIJO_VALORES_POR_DEFECTO_USUARIO = "USRVALORESDEFECTO_";
	public static final String ATRIBUTO_SESION_TOKEN_USUARIO = "fracc.session.attributes.tokenUsuario";
	public static final String ATRIBUTO_SESION_REGISTROS_POR_PAGINA = "RegsPagina";
	public static final String ATRIBUTO_SESION_REGISTROS_MAXIMOS = "RegistrosMax";
	public static final String ATRIBUTO_SESION_ANYO_ACTUAL = "AnyoActual";

	public static final String ATRIBUTO_SESION_PILA_NAVEGACION = "PilaNavegacion";


	/**
	 * Only static members, so instances are prevented.
	 */
	private HttpSessionUtils() {}
	
	
	/**
	 * The request parameter is kept only for the signature; the value comes from
	 * ContextoFraccHelper.
	 */
	@Deprecated
	public static String getAcronimoAplicacion(HttpServletRequest request)
	{
		return ContextoFraccHelper.getAcronimoAplicacion();
		
	}

	/**
	 * Throws on every call whatever the arguments, as do all setters for values held by
	 * ContextoFraccHelper; callers have to set these through that context instead.
	 */
	@Deprecated
	public static void setAcronimoAplicacion(String acronimoAplicacion, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}

	

    @Deprecated
    public static Usuario getUsuario(HttpSession sesion)
    {
        return ContextoFraccHelper.getUsuario();
    }

    @Deprecated
    public static Usuario getUsuario(HttpServletRequest request)
    {
        return ContextoFraccHelper.getUsuario();
    }

	/**
	 * Chains on the Usuario returned by ContextoFraccHelper, like the other user getters below;
	 * the result is whatever that object holds.
	 */
	@Deprecated
	public static String getCorreoElectronico(HttpServletRequest request)
	{
		return ContextoFraccHelper.getUsuario().getEmail();
	}
	
	
    @Deprecated
	public static String getIdGrupoQueAdministro(HttpServletRequest request)
	{
		return ContextoFraccHelper.getIdGrupoQueAdministra();
	}
	
	@Deprecated
	public static void setIdGrupoQueAdministro(String idGrupoQueAdministro, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}
	
	@Deprecated
	public static String getIdGrupoQueMeAdministra(HttpServletRequest request)
	{
		return ContextoFraccHelper.getIdGrupoQueMeAdministra();
	}

	@Deprecated
	public static void setIdGrupoQueMeAdministra(String idGrupoQueMeAdministra, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}

	@Deprecated
	public static Long getIdUsuario(HttpServletRequest request)
	{
		return ContextoFraccHelper.getUsuario().getIdentificador();
	}

	@Deprecated
	public static void setIdUsuario(String idUsuario, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}

	@Deprecated
	public static String getLoginUsuario(HttpSession sesion)
	{
		return ContextoFraccHelper.getUsuario().getLogin();
	}

	@Deprecated
	public static String getLoginUsuario(HttpServletRequest request)
	{
		return ContextoFraccHelper.getUsuario().getLogin();
	}

	@Deprecated
	public static void setLoginUsuario(String loginUsuario, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}
	
	@Deprecated
	public static String getNombreUsuario(HttpServletRequest request)
	{
		return ContextoFraccHelper.getUsuario().getNombre();
	}

	@Deprecated
	public static void setNombreUsuario(String nombreUsuario, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}
	
	@Deprecated
	public static String getNombreApellidosUsuario(HttpServletRequest request)
	{
		return ContextoFraccHelper.getUsuario().getNombreCompleto();
	}

	@Deprecated
	public static void setNombreApellidosUsuario(String nombreApellidosUsuario, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}

	
	
	
	@Deprecated
    public static String getTokenUsuario(HttpServletRequest request)
    {
    	return ContextoFraccHelper.getTokenUsuario();
    }


	@Deprecated
    public static void setTokenUsuario(String tokenUsuario, HttpServletRequest request)
    {
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
    }
    
    
	@Deprecated
	public static void setMascaraAccesoUsuario(BitSet mascaraAccesoUsuario, HttpServletRequest request)
	{
		throw new java.lang.IllegalStateException("Este atributo se almacena en el contexto de seguridad");
	}
	
	@Deprecated
	public static BitSet getMascaraAccesoUsuario(HttpServletRequest request)
	{
		return ContextoFraccHelper.getMascaraAccesoUsuario();
	}
	
	/**
	 * Reads the raw session value and casts it; returns null when the attribute was never set, and
	 * throws if no session exists.
	 */
	public static String getNifCifUsuario(HttpServletRequest request)
	{
		return (String)getAtributoSesion(request, ATRIBUTO_SESION_NIFCIF_USUARIO);
	}
	
	public static void setNifCifUsuario(String nifCif, HttpServletRequest request)
	{
		setAtributoSesion(request, ATRIBUTO_SESION_NIFCIF_USUARIO, nifCif);
	}
	
	/**
	 * The stored object must be a PilaNavegacion or the cast fails with ClassCastException.
	 */
	public static PilaNavegacion getPilaNavegacion(HttpServletRequest request)
	{
		return (PilaNavegacion)getAtributoSesion(request, ATRIBUTO_SESION_PILA_NAVEGACION);
	}

	public static void setPilaNavegacion(PilaNavegacion pilaNavegacion, HttpServletRequest request)
	{
		setAtributoSesion(request, ATRIBUTO_SESION_PILA_NAVEGACION, pilaNavegacion);
	}

	/**
	 * Stores under the prefix plus codigoPosfijo; no matching getter is defined here, so readers
	 * must build the same key themselves.
	 */
	public static void setValorPorDefectoUsuario(String codigoPosfijo, String valor, HttpServletRequest request)
	{
		setAtributoSesion(request, ATRIBUTO_SESION_PREFIJO_VALORES_POR_DEFECTO_USUARIO + codigoPosfijo, valor);
	}
	
	
	
	/**
	 * Uses getSession(false), so checking never creates a session; returns false for a null
	 * request.
	 */
	public static Boolean haySesionCreada(HttpServletRequest request)
	{
		return request != null && request.getSession(false) != null;
	}
	
	
	
	

	/**
	 * A null request gives IllegalArgumentException and a missing session gives
	 * IllegalStateException; getSession(false) keeps this lookup from creating a new session as a
	 * side effect.
	 */
	private static Object getAtributoSesion(HttpServletRequest request, String atributo)
	{
		if (request == null)
		{
			throw new java.lang.IllegalArgumentException(INFO_REQUEST_NULA);
		}
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null)
		{
			throw new java.lang.IllegalStateException(getInfoSesionNula(ATRIBUTO_SESION_DATOS_USUARIO));
		}
		return httpSession.getAttribute(atributo);
	}
	
	
	/**
	 * The value type is Serializable, so only serializable objects can be stored through these
	 * accessors.
	 */
	private static void setAtributoSesion(HttpServletRequest request, String atributo, Serializable dato)
	{
		if (request == null)
		{
			throw new java.lang.IllegalArgumentException(INFO_REQUEST_NULA);
		}
		HttpSession httpSession = request.getSession(false);
		if (httpSession == null)
		{
			throw new java.lang.IllegalStateException(getInfoSesionNula(ATRIBUTO_SESION_DATOS_USUARIO));
		}
		// A null value is only logged as a warning and then still passed on; under the Servlet
		// API, setAttribute with null acts like removeAttribute, so the key disappears.
		if (dato == null)
		{
			Traza.warn("FRACC.WEB", HttpSessionUtils.class, "setAtributoSesion()",
				getInfoDatoNulo(atributo));
		}
		httpSession.setAttribute(atributo, dato);
	}
	
	/**
	 * Both builders simply append the attribute name to the fixed message text.
	 */
	private static String getInfoSesionNula(String atributo)
	{
		return new StringBuilder(INFO_SESION_NULA).append(atributo).toString();
	}
	
	private static String getInfoDatoNulo(String atributo)
	{
		return new StringBuilder(INFO_DATO_NULO).append(atributo).toString();
	}

}
