package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.security.core.AuthenticationException;
import org.springframework.security.web.authentication.LoginUrlAuthenticationEntryPoint;

/**
 * FraccLoginUrlAuthenticationEntryPoint.java<br/>
 * <p><b>Funcionalidad</b></p>
 * <br/>
 *  Redirige a la página de login conservando los parámetros relevantes de la petición.
 */
public class FraccLoginUrlAuthenticationEntryPoint extends LoginUrlAuthenticationEntryPoint {
	
	/**
	 * Página de entrada.
	 */
	private String paginaEntradaFracc;
	
	/**
	 * Not read by the methods of this class.
	 */
	static final String paginaEntradaFraccPorDefecto = "/Entrada.jsp";
	
	/**
	 * Juego de caracteres.
	 */
	private String juegoDeCaracteres;
	
	static final String juegoCaracteresPorDefecto = "UTF-8";
	
	final String nombreParamToken 		= "token";
	
	final String nombreParamUser 		= "USER";
	final String nombreParamSubapp 		= "SUBAPLICACION";
	final String nombreParamApp 		= "APLICACION";

	private List<String> listaParametrosDeAplicacion;
	
	private static String valorAppEnConfiguracion;
	
	private String nombreParamSubappEnConfiguracion;
	
	static {
		// Read once when the class loads. A configuration failure makes class initialisation fail,
		// so the entry point cannot be created.
		try {
			valorAppEnConfiguracion = ComponenteConfiguracion.getInstancia().getParametro("APLICACION");
		} catch (ExcepcionTecnicaAccesoRecursos etar) {
			throw new RuntimeException(etar);
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	public FraccLoginUrlAuthenticationEntryPoint(String urlEntrada) {
		super(urlEntrada);
	}

	/**
	 * Crea la url de redirección.
	 * 
	 * @return la cadena completa con la url de redirección.
	 */
	private String crearUrlRedireccion(HttpServletRequest request, HttpServletResponse response) {
		final String metodo = "crearUrlRedireccion";
		final StringBuilder resultado;
		
		Traza.entradaMetodo("FRACC.SEG", FraccLoginUrlAuthenticationEntryPoint.class, metodo);
		
		try {
			String token 			= null;
			String user 			= null;
			String subaplicacion 	= null;
			String nombreAplicacion = null;
			
			// Every pair adds its own leading '&'. For example, token "abc" and application "X"
			// give "/login?&token=abc&APLICACION=X".
			resultado = new StringBuilder(this.getLoginFormUrl()).append("?");
			
			token = request.getParameter(nombreParamToken);
			if (token != null) {
				// token, USER and SUBAPLICACION are forwarded only when present in the request.
				resultado.append(addCadenaParamValor(nombreParamToken, token, Boolean.TRUE.booleanValue()));
			}
			user = request.getParameter(nombreParamUser);
			if (user != null) {
				resultado.append(addCadenaParamValor(nombreParamUser, user));
			}
			
			subaplicacion = request.getParameter(nombreParamSubapp);
			if (subaplicacion != null) {
				resultado.append(addCadenaParamValor(nombreParamSubapp, subaplicacion));
			}
			
			// Intenta coger el valor del parámetro APLICACION de la request entrante, si no lo encuentra
			// coge el valor de la configuración.
			nombreAplicacion = ((request.getParameter(nombreParamApp) != null) ? request.getParameter(nombreParamApp) : valorAppEnConfiguracion);
			// APLICACION is always appended. A value in the request takes precedence over the
			// configured one.
			resultado.append(addCadenaParamValor(nombreParamApp, nombreAplicacion));
			
			// Extra parameters are appended in list order, and only those present in the request.
			// A null list adds nothing.
			if (listaParametrosDeAplicacion != null) {
				for (String nombreParametro : listaParametrosDeAplicacion) {
					String valor = request.getParameter(nombreParametro);
					if (valor != null) {
						resultado.append(addCadenaParamValor(nombreParametro, valor));
					}
				}
			}
		} catch (Exception e) {
			// Any failure is rethrown unchecked. The exit trace is then not written.
			throw new RuntimeException(e);
		}
		
		Traza.salidaMetodo("FRACC.SEG", FraccLoginUrlAuthenticationEntryPoint.class, metodo);
		
		return resultado.toString();
	}
	
	/**
	 * Añade un parámetro-valor a la concatenación de parámetros de la url de redireccionamiento.
	 * 
	 * @param nombreParametro			el nombre del parámetro.
	 * @param valor						el valor del parámetro.
	 * @param urlEncode					Proporcionar <code>true</code> para emplear <code>URLEncoder.encode(...)</code> con el valor
	 * 									proporcionado. Proporcioanr <code>false</code> en caso contrario.
	 * @return						la cadena con el nuevo par parámetr-valor para la url de redireccionamiento.
	 */
	private String addCadenaParamValor(String nombreParametro, String valor, boolean urlEncode) {
		// nombreParametro must not be null. A null valor skips encoding and is appended as text.
		DevHelper.comprobarArgumentosNulos(new String[] { "nombreParametro" }, new Object[] { nombreParametro }, "addCadenaParamValor");
		final StringBuilder cadena = new StringBuilder("&");
		if (urlEncode && valor != null) {
			try {
				// Values are URL-encoded with juegoDeCaracteres, or UTF-8 when it is unset. For
				// example, "a b&c" becomes "a+b%26c".
				valor = URLEncoder.encode(valor, (juegoDeCaracteres != null ? juegoDeCaracteres : juegoCaracteresPorDefecto));
			} catch (UnsupportedEncodingException uee) {
				throw new RuntimeException(uee);
			}
		}
		cadena.append(nombreParametro).append("=").append(valor);
		return cadena.toString();
	}
	
	/**
	 * Añade un parámetro-valor a la concatenación de parámetros de la url de redireccionamiento.
	 * 
	 * @param nombreParametro			el nombre del parámetro.
	 * @param valor						el valor del parámetro.
	 * @return							la cadena con el nuevo par parámetr-valor para la url de redireccionamiento.
	 */
	private String addCadenaParamValor(String nombreParametro, String valor) {
		return addCadenaParamValor(nombreParametro, valor, Boolean.TRUE.booleanValue());
	}
	
	/**
	 * {@inheritDoc}
	 */
	protected String determineUrlToUseForThisRequest(HttpServletRequest request, HttpServletResponse response, AuthenticationException exception) {
		// Spring calls this to build the login redirect. Only the request parameters shape the
		// URL.
		return crearUrlRedireccion(request, response);
	}

	public String getNombreParamSubappEnConfiguracion() {
		return nombreParamSubappEnConfiguracion;
	}

	public void setNombreParamSubappEnConfiguracion(String nombreParamSubappEnConfiguracion) {
		this.nombreParamSubappEnConfiguracion = nombreParamSubappEnConfiguracion;
	}

	public List<String> getListaParametrosDeAplicacion() {
		return listaParametrosDeAplicacion;
	}

	public void setListaParametrosDeAplicacion(List<String> listaParametrosDeAplicacion) {
		this.listaParametrosDeAplicacion = listaParametrosDeAplicacion;
	}

	public String getPaginaEntradaFracc() {
		return paginaEntradaFracc;
	}

	public void setPaginaEntradaFracc(String paginaEntradaFracc) {
		this.paginaEntradaFracc = paginaEntradaFracc;
	}

	public String getJuegoDeCaracteres() {
		return juegoDeCaracteres;
	}

	public void setJuegoDeCaracteres(String juegoDeCaracteres) {
		this.juegoDeCaracteres = juegoDeCaracteres;
	}
	
}
