package ip2.fracc.core.configuracion;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.core.seguridad.autenticacion.FraccAnonimoAuthenticationFilter;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationFailureHandler;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationFilter;
import ip2.fracc.core.seguridad.autenticacion.FraccAuthenticationSuccessHandler;
import ip2.fracc.core.seguridad.autenticacion.FraccLoginUrlAuthenticationEntryPoint;
import ip2.fracc.core.seguridad.autenticacion.FraccLogoutHandler;
import ip2.fracc.core.seguridad.autenticacion.FraccSessionFixationProtectionStrategy;

import java.util.ArrayList;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.security.authentication.AuthenticationManager;

/**
 * Configuración explicita de Spring(sustitución de un fichero de recursos XML de configuración). Estas propiedades son
 * accesibles desde dentro de los ficheros de configuración.
 */
@Configuration
public class ConfiguracionExplicita {

	/** Esquema de la subaplicación de arranque. */
	@Value("${fracc.subaplicacion.ARRANQUE.esquema:}")
	private String esquemaArranque;
	/**
	 * Both startup properties default to empty. A missing key is rejected only in subaplicacion(),
	 * and only when the subapplication mechanism is configured.
	 */
	@Value("${fracc.subaplicacion.ARRANQUE.dataSource.jndiLocation:}")
	private String dataSourceArranque;

	/** Propiedad de acceso a la url de entrada de la aplicación FRACC. */
	@Value("${fracc.seguridad.acceso.urlLogin:/identificarse}")
	private String urlEntrada;

	/** Propiedad de definición del juego de caracteres por defecto. */
	@Value("${fracc.controlApp.juegoDeCaracteres:windows-1252}")
	private String juegoDeCaracteres;

	/** Propiedad de acceso a la página de entrada de la aplicación FRACC. */
	@Value("${fracc.seguridad.acceso.paginaLogin:/Entrada.jsp}")
	private String paginaEntradaFracc;
	/**
	 * This is kept as text and read with Boolean.valueOf, so only "true" in any case enables the
	 * strategy. Any other value, a typo included, disables it.
	 */
	@Value("${fracc.seguridad.sessionFixationProtectionEnabled:true}")
	private String sessionFixationProtectionEnabled;

	/** Listado de parámetros de la aplicación a cargar durante el arranque. */
	private ArrayList<String> listaParametrosDeAplicacion;

	/** Servicio de acceso a mensajes de internacionalización(Configuración de Spring). */
	MessageSource messageSource;

	/** Manager de autenticación. */
	AuthenticationManager fraccAuthenticationManager;

	/** Propiedad de acceso a la página de error de autenticación de la aplicación FRACC. */
	@Value("${fracc.seguridad.acceso.paginaErrorAutenticacion:/AccesoDenegado.jsp}")
	private String urlDestinoError;

	/** Propiedad de acceso a la página de autenticación correcta de la aplicación FRACC. */
	@Value("${fracc.seguridad.acceso.urlAutenticacionCorrecta:/inicio}")
	private String urlAutenticacionCorrecta;
	
	/** Propiedad de acceso a la página de desconexión de la aplicación FRACC. */
	@Value("${fracc.seguridad.acceso.paginaUsuarioDesconectado:/Desconectado.jsp}")
	private String urlDestinoLogOut;
	
	/**
	 * Informador autowired de la propiedad con el listado de parámetros de la aplicación. Esta propiedad es cargada
	 * desde Spring.
	 * @param lista
	 */
	@Autowired(required = false)
	public void setListaParametrosDeAplicacion(ArrayList<String> lista) {
		// The injection is optional. Without a matching bean the list stays null, and the entry
		// point receives null.
		this.listaParametrosDeAplicacion = lista;
	}

	/**
	 * Inicializador autowired del servicio de Mensajes de internacionalización.
	 * @param messageSource
	 */
	@Autowired
	public void setMessageSource(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	/**
	 * Inicializador autowired del Manager de autenticación.
	 * @param fraccAuthenticationManager
	 */
	@Autowired
	public void setFraccAuthenticationManager(AuthenticationManager fraccAuthenticationManager) {
		this.fraccAuthenticationManager = fraccAuthenticationManager;
	}

	/**
	 * Carga de la configuración de la subaplicación con el mecanismo de arranque.
	 * @return la subaplicacion
	 * @throws ExcepcionTecnicaAccesoRecursos La excepcion tecnica acceso recursos
	 */
	@Bean(name = "ARRANQUE")
	@DependsOn("contextoAplicacionSpringHelper")
	public Subaplicacion subaplicacion() throws ExcepcionTecnicaAccesoRecursos {
		Subaplicacion subaplicacionArranque = null;
		// With the mechanism configured, schema and data source must both be non-empty. Otherwise
		// an alias-only subapplication is built and the startup properties are ignored.
		if(SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado()){
			// The schema is checked first, so only one missing property is reported per startup.
			if ("".equals(this.esquemaArranque)) {
				throw new IllegalArgumentException(
						"No se ha definido correctamente la propiedad (fracc.subaplicacion.ARRANQUE.esquema) en el fichero de configuración de Fracc");
			} else if ("".equals(this.dataSourceArranque)) {
				throw new IllegalArgumentException(
						"No se ha definido correctamente la propiedad (fracc.subaplicacion.ARRANQUE.dataSource.jndiLocation) en el fichero de configuración de Fracc");
			}
			subaplicacionArranque = new Subaplicacion("ARRANQUE",
					this.esquemaArranque,
					dataSourceArranque);
		}else{
			subaplicacionArranque = new Subaplicacion("ALIAS_SUBAPLICACION_FRACC");
		}

		return subaplicacionArranque;
	}

	/**
	 * Generador para crear el contexto de sesión de arranque que será utilizado en autenticación.
	 * @return the contexto fracc sesion arranque
	 * @throws ExcepcionTecnicaAccesoRecursos the excepcion tecnica acceso recursos
	 */
	@Bean(name = "contextoFraccSesionArranque")
	@DependsOn(value = { "ARRANQUE" })
	public ContextoFraccSesionArranque contextoFraccSesionArranque() throws ExcepcionTecnicaAccesoRecursos {
		// In a @Configuration class, calls to @Bean methods return the container's singleton. This
		// context and the anonymous filter therefore share the ARRANQUE bean.
		return new ContextoFraccSesionArranque(subaplicacion());
	}

	/**
	 * Generador para crear la estrategia de autenticación de sesión.
	 * @return la estrategia
	 */
	@Bean(name = "fraccSessionFixationProtectionStrategy")
	public FraccSessionFixationProtectionStrategy fraccSessionFixationProtectionStrategy() {
		return new FraccSessionFixationProtectionStrategy();
	}

	/**
	 * Generador para crear el filtro de autenticación de usuarios anónimos.
	 * @return the fracc anonimo authentication filter
	 * @throws ExcepcionTecnicaAccesoRecursos the excepcion tecnica acceso recursos
	 */
	@Bean(name = "fraccAnonimoAuthenticationFilter")
	public FraccAnonimoAuthenticationFilter fraccAnonimoAuthenticationFilter() throws ExcepcionTecnicaAccesoRecursos {
		// getKey is not a bean method, so the key is a new random UUID every time this filter bean
		// is created. It therefore differs on each startup.
		FraccAnonimoAuthenticationFilter filtroAutenticacionAnonimosFracc = new FraccAnonimoAuthenticationFilter(
				getKey());
		filtroAutenticacionAnonimosFracc.setSubaplicacionArranque(subaplicacion());
		return filtroAutenticacionAnonimosFracc;
	}

	/**
	 * Generador para crear el filtro de autenticación.
	 * @return the fracc authentication filter
	 * @throws ExcepcionTecnicaAccesoRecursos the excepcion tecnica acceso recursos
	 */
	@Bean(name = "fraccAuthenticationFilter")
	public FraccAuthenticationFilter fraccAuthenticationFilter() throws ExcepcionTecnicaAccesoRecursos {
		FraccAuthenticationFilter filtroAutenticacionFracc = new FraccAuthenticationFilter(this.urlEntrada);
		filtroAutenticacionFracc.setAuthenticationManager(this.fraccAuthenticationManager);
		// These calls go through the container and give the same handler instances that are
		// registered as beans.
		filtroAutenticacionFracc.setAuthenticationFailureHandler(fraccAuthenticationFailureHandler());
		filtroAutenticacionFracc.setAuthenticationSuccessHandler(fraccAuthenticationSuccessHandler());
		filtroAutenticacionFracc.setMessageSource(messageSource);
		// Definimos la estrategia de autenticación de Sesión solo si está habilitada por propiedades.
		if(Boolean.valueOf(sessionFixationProtectionEnabled)){
			filtroAutenticacionFracc.setSessionAuthenticationStrategy(fraccSessionFixationProtectionStrategy());
		}
		return filtroAutenticacionFracc;
	}

	/**
	 * Generador del key interno para la autenticación de usuarios anónimos.
	 * @return String Key
	 */
	private String getKey() {
		// The key is random and never stored, so it cannot be configured or reproduced.
		return UUID.randomUUID().toString();
	}

	/**
	 * Generador del autenticador ante fallo de autenticación.
	 * @return the fracc authentication failure handler
	 */
	@Bean(name = "fraccAuthenticationFailureHandler")
	public FraccAuthenticationFailureHandler fraccAuthenticationFailureHandler() {
		return new FraccAuthenticationFailureHandler(this.urlDestinoError);
	}

	/**
	 * Generador del autenticador ante autenticación correcta.
	 * @return the fracc authentication success handler
	 */
	@Bean(name = "fraccAuthenticationSuccessHandler")
	public FraccAuthenticationSuccessHandler fraccAuthenticationSuccessHandler() {
		return new FraccAuthenticationSuccessHandler(this.urlAutenticacionCorrecta);
	}

	/**
	 * Generador del punto de entrada ante autenticación.
	 * @return the fracc login url authentication entry point
	 */
	@Bean(name = "fraccLoginUrlAuthenticationEntryPoint")
	public FraccLoginUrlAuthenticationEntryPoint fraccLoginUrlAuthenticationEntryPoint() {
		FraccLoginUrlAuthenticationEntryPoint puntoEntradaAutenticacion = new FraccLoginUrlAuthenticationEntryPoint(
				this.urlEntrada);
		// The default is windows-1252, the same value as JUEGO_DE_CARACTERES_POR_DEFECTO.
		puntoEntradaAutenticacion.setJuegoDeCaracteres(juegoDeCaracteres);
		puntoEntradaAutenticacion.setPaginaEntradaFracc(this.paginaEntradaFracc);
		// This may be null when no list bean was injected.
		puntoEntradaAutenticacion.setListaParametrosDeAplicacion(this.listaParametrosDeAplicacion);
		return puntoEntradaAutenticacion;
	}

	/**
	 * Generador del manejador de desconexión de sesión.
	 * @return the fracc logout handler
	 */
	@Bean(name = "fraccLogoutHandler")
	public FraccLogoutHandler fraccLogoutHandler() {
		return new FraccLogoutHandler(this.urlDestinoLogOut);
	}
}
