package ip2.fracc.control.navegacion;

import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWeb;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.util.Assert;

public class NavegacionHelper {
	
	/**
     * Parámetro con el que se pasa el URL de redirección tras ejecutar el negocio de una acción.
     * No sigue las convenciones de nombre de FRACC-MVC
     * @deprecated En su lugar se debe usar la constante URL_NAVEGACION_ADELANTE o directamente
     * la cadena "fracc-clave-en-http-request-para-navegacion-hacia-delante"
     */
    @Deprecated
	public static final String URLREDIRECT= "URLREDIRECT";


    /**
     * Parámetro con el que se pasa el URL de redirección tras ejecutar el negocio de una acción.
     */
    public static final String URL_NAVEGACION_ADELANTE= "fracc-clave-en-http-request-para-navegacion-hacia-delante";
	
	/**
	 * Key under which setUrlBack stores the back URL.
	 */
	public static final String URLBACK= "URLBACK";
	public static final String DOCREDIRECT = "DOCREDIRECT";
	public static final String DOCCONTENTTYPE = "DOCCONTENTTYPE";
	public static final String DOCFILENAME = "DOCFILENAME";
	public static final String DOCINLINE = "DOCINLINE";

	/**
	 * Message used by the Spring asserts when a URL passed to the is* checks is null.
	 */
	private static final String MENSAJE_ERROR_VALIDACION_REDIRECCION_SI_URLREDIRECT_NULO = "No se puede validar la redirección si la URL vale null";
	
	/**
	 * Private constructor, because only the static members are used.
	 */
	private NavegacionHelper(){}
	
	/**
	 * Marcar la petición para apilarla en la pila de navegación.
	 * @param request
	 */
	public static void marcarPeticionApilada(HttpServletRequest request){ 
		// Stored as Boolean.TRUE under its own key; no method here unsets it.
		request.setAttribute ("fracc.navegacion.indicadorApilacion", Boolean.TRUE);
	}
	
	
	/**
	 * Marcar la petición para que se navegue a la página siguiente en ventana nueva.
	 * @param request
	 */
	public static void activarNavegacionEnVentanaNueva(HttpServletRequest request){ 
		// Both window modes share the attribute NV, "1" here and "2" for modal, so whichever of
		// the two runs last decides.
		request.setAttribute ("NV", "1");
	}
	
	
	/**
	 * Marcar la petición para que se navegue a la página siguiente en ventana modal.
	 * @param request
	 */
	public static void activarNavegacionEnVentanaModal(HttpServletRequest request){ 
		request.setAttribute ("NV", "2");
	}
	
	
	/**
	 * Pasar el URL de redirección con el que continuar tras completar el negocio de la acción.
	 * @deprecated En su lugar usar NavegacionHelper.setUrlReenvioPeticion(request,urlHaciaDondeNavegar)
	 */

	@Deprecated
	public static void setUrlRedirect(HttpServletRequest request, String urlRedirect){ 
		// A plain alias, with the same ESTADO validation and the same forward prefix.
		setUrlReenvioPeticion(request, urlRedirect);
	}


	 /**
	 * Incluye una clave en el HttpServletRequest con un valor correspondiente a la URl
	 * a utilizar para, continuando el flujo de peticiones, llegar a la siguiente página.
	 * Si la URL no es un JSP ni lleva ya el prefijo 'forward:' de Spring MVC, se le antepone.
	 * @throws IllegalStateException si la URL es de ServletAccion y no indica el parámetro ESTADO
	 */
	public static void setUrlReenvioPeticion(HttpServletRequest request, String urlHaciaDondeForwardear){
		// Example: "ServletAccion?ACCION=X" throws IllegalStateException, while
		// "ServletAccion?ACCION=X&ESTADO=0" passes. A null URL fails here with
		// NullPointerException, before any Spring assert runs.
		if (!isValidaUrlParaReenvioPeticion(urlHaciaDondeForwardear)){
			throw new IllegalStateException("No se puede hacer " + URLREDIRECT + " a una URL de FRACC MVC sin indicar el parámetro ESTADO en la 'query string'");
		}
		// Prefix rule: "/lista" is stored as "forward:/lista", while "p.jsp", "p.jsp?x=1" and
		// "forward:/lista" are stored unchanged.
		request.setAttribute (NavegacionHelper.URL_NAVEGACION_ADELANTE,
				(!isNavegacionAJsp(urlHaciaDondeForwardear) && !isNavegacionConForwardSpringMvc(urlHaciaDondeForwardear) ? "forward:" : "") + urlHaciaDondeForwardear);
	}


	 /**
	 * Incluye una clave en el HttpServletRequest con la URL a la que redirigir la petición.
	 * Si la URL no es un JSP ni lleva ya el prefijo 'redirect:' de Spring MVC, se le antepone.
	 * 
	 * @param request
	 * @param urlHaciaDondeNavegar
	 */
	public static void setUrlRedireccionPeticion(HttpServletRequest request, String urlHaciaDondeNavegar){
		// Writes the same attribute as setUrlReenvioPeticion, so the last of the two to run
		// decides between forward and redirect. No ESTADO check is made here. Example: "/lista"
		// becomes "redirect:/lista", while a JSP stays unprefixed. A null URL fails the Spring
		// assert with IllegalArgumentException.
		request.setAttribute (NavegacionHelper.URL_NAVEGACION_ADELANTE,
				(!isNavegacionAJsp(urlHaciaDondeNavegar) && !isNavegacionConRedirectSpringMvc(urlHaciaDondeNavegar) ? "redirect:" : "") + urlHaciaDondeNavegar);
	}
	
	
	/**
	 * Pasar el URL de vuelta atrás (URLBACK) en el request.
	 * @param request El request de la petición
	 * @param urlBack Dirección a la que volver atrás
	 */
	public static void setUrlBack(HttpServletRequest request, String urlBack){ 
		// Stored as given, null included.
		request.setAttribute (URLBACK, urlBack);
	}
	
	
	/**
	 * Pasar el documento a redirigir al cliente. 
	 * El método indicará el documento a mostrar
	 * al usuario al ser redirigido. Se usará tras completar el negocio.
	 * @param documento Documento e ir destinado al usuario
	 * @param request El request de la petición
	 */
	public static void setDocARedirigir(TODocumento documento,HttpServletRequest request){ 
		// The document is kept as a request attribute only; nothing is sent until redirigirDoc is
		// called with it.
		request.setAttribute (DOCREDIRECT, documento);
	}
	
	
	/**
	 * Obtiene el URL que se encuentra al final de la pila de navegaci&oacute;n.
	 * @param request El request de la petición
	 * @return el URL del último elemento de la pila
	 */
	public static String getUrlUltimoElementoPilaNavegacion(HttpServletRequest request){
		// Delegates to Navegador with no target, so the result depends only on the stack in the
		// request.
		return Navegador.getUrlUltimoElementoPilaNavegacion(request);
	}
	
	
	/**
	 * Obtiene el URL que se encuentra en la pila de navegaci&oacute;n para la acci&oacute;n y el estado indicados.
	 * @param request El request de la petición
	 * @param accion Nombre de la acción deseada
	 * @param estado Estado del negocio destino
	 * @return el URL de la pila
	 */
	public static String getUrlElementoPilaNavegacion(HttpServletRequest request, String accion, int estado){
		// Passes a null mapping and FALSE, so no fallback to the last stack element is requested.
		return Navegador.getUrlElementoPilaNavegacion(request, null, accion, estado, Boolean.FALSE);
	}


    /**
	 * Obtiene el URL que se encuentra en la pila de navegaci&oacute;n para el requestMapping indicado.
     * 
     * @param request El request de FRACC MVC
     * @param requestMapping El RequestMapping de Spring MVC buscado
     * @return El URL de la pila
     */
	public static String getUrlElementoPilaNavegacion(HttpServletRequest request, StringBuilder requestMapping) {
		// -1 fills the unused state when searching by mapping, and the null action means the
		// mapping drives the search.
		return Navegador.getUrlElementoPilaNavegacion(request, requestMapping, null, -1, Boolean.FALSE);
	}


    /**
	 * Obtiene el URL que se encuentra en la pila de navegaci&oacute;n.
     * @param request El request de FRACC MVC
     * @param accion La acci&oacute;n que buscamos
     * @param estado El estado de la acci&oacute;n
     * @param obtenerUrlUltimoElementoSiNoExisteElemento Un indicador para obtener el &uacute;ltimo
     * elemento en la pila de navegaci&oacute;n si no existe el buscado
     * @return El URL de la pila
     */
	public static String getUrlElementoPilaNavegacion(HttpServletRequest request, String accion, int estado, Boolean obtenerUrlUltimoElementoSiNoExisteElemento) {
		return Navegador.getUrlElementoPilaNavegacion(request, null, accion, estado, obtenerUrlUltimoElementoSiNoExisteElemento);
	}


    /**
	 * Obtiene el URL que se encuentra en la pila de navegaci&oacute;n.
     * @param request El request de FRACC MVC
     * @param requestMapping El RequestMapping de Spring MVC buscado
     * @param obtenerUrlUltimoElementoSiNoExisteElemento Un indicador para obtener el &uacute;ltimo
     * elemento en la pila de navegaci&oacute;n si no existe el buscado
     * @return El URL de la pila
     */
	public static String getUrlElementoPilaNavegacion(HttpServletRequest request, StringBuilder requestMapping,
			Boolean obtenerUrlUltimoElementoSiNoExisteElemento) {

		return Navegador.getUrlElementoPilaNavegacion(request, requestMapping, null, -1, obtenerUrlUltimoElementoSiNoExisteElemento);
	}


	/**
	 * Mismo método que {@link #getUrlNavegacionVolver(HttpServletRequest, StringBuilder)} pero al que no se le indica el RequestMapping del URL de navegación.
	 * @param request El request de FRACC MVC
	 * @return El URL a usar para navegar
	 */
	public static String getUrlNavegacionVolver(HttpServletRequest request) {
		// Delegates to Navegador's default back URL with no target given.
		return Navegador.getUrlNavegacion(request);
	}


	/**
	 * Método para obtener el URL a donde volver, cuando utilizamos el botón atrás.
	 * @param request El request de FRACC MVC
	 * @param requestMapping El RequestMapping de Spring MVC al que volver
     * @return El URL a usar para navegar
	 */
	public static String getUrlNavegacionVolver(HttpServletRequest request, StringBuilder requestMapping) {
		return Navegador.getUrlNavegacion(request, requestMapping);
	}


	/**
	 * Método para obtener el URL a donde volver, cuando utilizamos el botón atrás.
	 * @param request El request de FRACC MVC
	 * @param requestMapping El RequestMapping de Spring MVC al que volver
     * @param volverAlUltimoElementoSiNoExisteRequestMapping Un indicador para obtener el &uacute;ltimo
     * elemento de la pila de navegaci&oacute;n si el requestMapping no está en ella
	 * @return El URL a usar para navegar
	 * @see #getUrlElementoPilaNavegacion(HttpServletRequest, StringBuilder, Boolean)
	 */
	public static String getUrlNavegacionVolver(HttpServletRequest request, StringBuilder requestMapping,
			Boolean volverAlUltimoElementoSiNoExisteRequestMapping) {

		// Goes through the local chooser rather than Navegador directly so that the fallback flag
		// is honoured.
		return getUrlNavegacionVolverFromNavegador(request, requestMapping, null, -1, volverAlUltimoElementoSiNoExisteRequestMapping);
	}


	/**
	 * Método para obtener el URL a donde volver, cuando utilizamos el botón atrás.
	 * @param request El request de FRACC MVC
	 * @param accion El identificador de la acción a la que hacer regresar
	 * @param estado El estado de dentro de la acción al que hacer regresar
	 * @return El URL a usar para navegar
	 * @see #getUrlElementoPilaNavegacion(HttpServletRequest, String, int)
	 */
	public static String getUrlNavegacionVolver(HttpServletRequest request, String accion, int estado){
		return Navegador.getUrlNavegacion(request, accion, estado);
	}


    /**
     * Mismo método que {@link #getUrlNavegacionVolver(HttpServletRequest, String, int)} pero al que, cuando no exista el URL a volver se
     * le puede indicar un comportamiento por defecto forzado en caso de no encontrar ninguno.
     * @param request El request de FRACC MVC
     * @param accion El identificador de la acción a la que hacer regresar
     * @param estado El estado de dentro de la acción al que hacer regresar
     * @param volverAlUltimoElementoSiNoExisteAccionYEstado Cuando no exista el URL a volver se obtiene
     * el último elemento en la pila de navegaci&oacute;n si y sólo si este parámetro está a <I>true</I>
     * @return El URL a usar para navegar
     */
	public static String getUrlNavegacionVolver(HttpServletRequest request, String accion, int estado, Boolean volverAlUltimoElementoSiNoExisteAccionYEstado) {
		// A null mapping makes the chooser use the action and state.
		return getUrlNavegacionVolverFromNavegador(request, null, accion, estado, volverAlUltimoElementoSiNoExisteAccionYEstado);
	}


    /**
	 * Mismo método que {@link #getUrlNavegacionVolver(HttpServletRequest, String, int)} pero al que se le puede indicar el requestMapping.
     * Si el requestMapping no es nulo, se usa en lugar de la acción y el estado.
     * @param request El request de FRACC MVC
     * @param requestMapping El RequestMapping de Spring MVC al que volver
     * @param accion El identificador de la acción a la que hacer regresar
     * @param estado El estado de dentro de la acción al que hacer regresar
     * @return El URL a usar para navegar
     */
	public static String getUrlNavegacionVolver(HttpServletRequest request, StringBuilder requestMapping, String accion, int estado) {
		// With FALSE the chooser never falls back: it uses the mapping when non-null, and
		// otherwise the action and state.
		return getUrlNavegacionVolverFromNavegador(request, requestMapping, accion, estado, Boolean.FALSE);
	}


	/**
	 * Obtiene si el fracc-clave-en-http-request-para-navegacion-hacia-delante es a un JSP.
	 * @param url El URL a evaluar
	 * @return {@code true} Si el URL es una dirección JSP; {@code false} en cualquier otro caso
	 */
	public static boolean isNavegacionAJsp(String url) {
		Assert.notNull(url, MENSAJE_ERROR_VALIDACION_REDIRECCION_SI_URLREDIRECT_NULO);
		// Example: "a.jsp" and "a.jsp?x=1" count as JSP, while "a.jspx" does not. A null url
		// throws IllegalArgumentException from the assert.
		return url.endsWith(".jsp") || url.contains(".jsp?");
	}


	/**
	 * Obtiene si el fracc-clave-en-http-request-para-navegacion-hacia-delante tiene un prefijo 'redirect:'
	 * de los mecanismos de Spring MVC
	 * @param url El URL a evaluar
     * @return {@code true} Si el URL tiene prefijo de redirección de Spring MVC; {@code false} en cualquier otro caso
	 */
	public static boolean isNavegacionConRedirectSpringMvc(String url) {
		Assert.notNull(url, MENSAJE_ERROR_VALIDACION_REDIRECCION_SI_URLREDIRECT_NULO);
		// Case-sensitive prefix test on the raw string, so leading spaces defeat it.
		return url.startsWith("redirect:");
	}


	/**
	 * Obtiene si el fracc-clave-en-http-request-para-navegacion-hacia-delante tiene un prefijo 'forward:'
	 * de los mecanismos de Spring MVC
	 * @param url El URL a evaluar
     * @return {@code true} Si el URL tiene prefijo de forward de Spring MVC; {@code false} en cualquier otro caso
	 */
	public static boolean isNavegacionConForwardSpringMvc(String url) {
		Assert.notNull(url, MENSAJE_ERROR_VALIDACION_REDIRECCION_SI_URLREDIRECT_NULO);
		return url.startsWith("forward:");
	}


	/**
	 * M&eacute;todo para obtener el URL a donde volver.
	 * <p> Si se indica y no hay constancia del elemento en la pila, entonces se
	 * obtendr&aacute; el URL de navegaci&oacute;n por defecto del Navegador.</p>
	 * @param request El request de FRACC MVC
     * @param requestMapping El RequestMapping; ser&aacute; {@code null} 
     * si se usa el mecanismo por accion
	 * @param accion El nombre de la acci&oacute;n a la que deb&iacute;a regresar el usuario
	 * @param estado El estado del caso deseado
	 * @param volverAlUltimoElementoSiNoExisteElementoEnPila Si es true y el elemento no existe en la pila, se usa el URL de navegaci&oacute;n por defecto
     * @return El URL completo de redirecci&oacute;n
	 */
	private static String getUrlNavegacionVolverFromNavegador(HttpServletRequest request,
            StringBuilder requestMapping, String accion, int estado,
            Boolean volverAlUltimoElementoSiNoExisteElementoEnPila) {

		String urlNavegacionVoler = null;

		// The fallback flag is unboxed, so it must not be null. When it is true and the target is
		// not in the stack, Navegador's default URL is used. Otherwise a non-null mapping takes
		// precedence over the action and state. Example: mapping null, accion "A", estado 1 and
		// flag false lead to getUrlNavegacion(request, "A", 1).
		if (volverAlUltimoElementoSiNoExisteElementoEnPila
				&& !Navegador.existeElementoEnPila(Navegador.getPilaNavegacion(request), requestMapping, accion, estado)) {

			urlNavegacionVoler = Navegador.getUrlNavegacion(request);
		} else {
			if (requestMapping != null) {
				urlNavegacionVoler = Navegador.getUrlNavegacion(request, requestMapping);
			} else {
				urlNavegacionVoler = Navegador.getUrlNavegacion(request, accion, estado);
			}
		}

		return urlNavegacionVoler;
	}


	/**
	 * Reenvia la petición a la URL indicada en los parámetros de la petición
	 * (SIGUIENTEURL, o bien SIGACCION, SIGESTADO y SIGPARAMS).
	 * 
	 * @param request El request de FRACC MVC
	 */
	public static void aplicarRedireccionPeticionAnterior(HttpServletRequest request){
		// When SIGUIENTEURL is present it is used verbatim, and SIGACCION, SIGESTADO and SIGPARAMS
		// are ignored.
		String siguienteUrl = request.getParameter("SIGUIENTEURL");
		String siguienteEstado =  request.getParameter("SIGESTADO");
		String siguientesParametros = request.getParameter("SIGPARAMS");

		StringBuilder url = new StringBuilder ("");

		if (siguienteUrl != null){
			url.append(siguienteUrl);
		} else {
			// Example: SIGACCION=X, no SIGESTADO and SIGPARAMS=a=1 build
			// "ServletAccion?ACCION=X&ESTADO=0&a=1". A missing SIGACCION is written as "null".
			// Because ESTADO is always present, this branch always passes the validation in
			// setUrlReenvioPeticion.
			url.append("ServletAccion?ACCION=").append(request.getParameter("SIGACCION"))
			   .append("&ESTADO=").append(siguienteEstado == null ? "0" : siguienteEstado) // Si no se indicó estado, se usa cero
			   .append(siguientesParametros != null ? "&" : "")
			   .append(siguientesParametros != null ? siguientesParametros : "");
		}

		// Goes through setUrlReenvioPeticion, so a non-JSP URL gets the "forward:" prefix, and a
		// SIGUIENTEURL with ServletAccion but no ESTADO throws IllegalStateException.
		NavegacionHelper.setUrlReenvioPeticion(request, url.toString());
	}

	/**
	 * Redirige el documento usando los valores que se encuentren en el
	 * TODocumento: activa el tipo de contenido, el nombre del documento y
	 * envía el contenido directamente al cliente, sin necesidad de guardarlo en disco.
	 * Al terminar notifica al callback del documento, si lo tiene.
	 * @param documento indicación del documento a retornar
	 * @param response
	 * @throws ExcepcionTecnica
	 */
	public static void redirigirDoc(TODocumento documento, HttpServletResponse response) throws ExcepcionTecnica{
		
//		Se configuran las propiedades de la respuesta al cliente.
		setContentType(documento, response);
		// Headers are set before any byte is written, because the response may be committed once
		// the body starts.
		setContentDisposition(documento, response);
		
//		Se envia el fichero al cliente.
		sendBytesToResponse(documento, response);
		
		// The callback runs only after streaming succeeds; any exception from sendBytesToResponse
		// skips it.
		notificarFinRedireccion(documento);
	}

	private static void notificarFinRedireccion(TODocumento documento) throws ExcepcionTecnica {
		// A document with no callback ends here without further work.
		if (documento.getCallback() != null){
			documento.getCallback().notificar();
		}
	}

	/**
	 * Envía el stream de bytes del documento a la respuesta. 
	 * Si se producen excepciones de entrada salida al cerrar los stream no se relanzan, sino que se avisa por trazas.
	 * 
	 * @param documento TODocumento a enviar
	 * @param response Respuesta
	 * @throws ExcepcionTecnica
	 */
	private static void sendBytesToResponse(TODocumento documento, HttpServletResponse response) throws ExcepcionTecnica, ExcepcionTecnicaWeb {
		Object[] args = {documento, response};
		String metodo = "redirigirDoc()";
		
		ServletOutputStream salida = null;
		BufferedInputStream bis = null;
		
		try {			
			// Both streams are closed in the finally block whether or not copying succeeds.
			salida = response.getOutputStream();
			bis = new BufferedInputStream(documento.getInputStream());

			// Copies in 2048-byte chunks until read returns -1. Writing only liLoop bytes keeps
			// leftover buffer content out of the last, shorter chunk.
			byte[] buff = new byte[2048];
			int liLoop;
			while ((liLoop = bis.read(buff)) != -1) {
				salida.write(buff, 0, liLoop);
			}
			salida.flush();
		} catch (MalformedURLException mfURLEx){
			throw new ExcepcionTecnicaWeb("FRACC.WEB.TEC.003", NavegacionHelper.class.getName(), metodo, args, mfURLEx, 
					"La URL que se intenta construir no es correcta");
		} catch (FileNotFoundException fnfEx){
			String [] atributos = {documento.getFileName()}; 
			throw new ExcepcionTecnicaWeb("FRACC.REC.TEC.001", atributos, NavegacionHelper.class.getName(), metodo, args, fnfEx, 
					"El fichero no existe, o es un directorio o no se pudo abrir por alguna razón.");
		} catch (IOException ioEx){
			throw new ExcepcionTecnicaWeb ("FRACC.WEB.TEC.009", NavegacionHelper.class.getName(), metodo, args, ioEx,
					"Ocurrió un error de E/S al abrir la conexión con la URL o en cualquier operación llevada a cabo sobre los stream"
					+ " de datos. Ésto podría ocurrir porque la ventana del navegador sobre la que se desea mostrar el stream de datos"
					+ " se cerró antes de terminar la operación o poque se canceló la descarga del stream.");
		} catch (RuntimeException rtEx) {
			// Runtime failures during copying are wrapped as well, under the same code used for
			// I/O errors.
			throw new ExcepcionTecnicaWeb ("FRACC.WEB.TEC.009", NavegacionHelper.class.getName(), metodo, args, rtEx, 
					"Ocurrió un problema no controlado en la redirección a un documento");
		} finally {
			// Close failures are only traced as a warning and never rethrown, so they do not
			// replace the exception from the copy.
			try {
				if (bis != null) {
					bis.close();
				}
				if (salida != null) {
					salida.close();
				}
			} catch (IOException ioEx) {
				Traza.warn("FRACC.CAP", NavegacionHelper.class, metodo, "No se pudieron cerrar los stream de datos abiertos.", ioEx);
			}
		}
	}

	/**
	 * Without a content type, the response keeps whatever type it already had.
	 */
	private static void setContentType(TODocumento documento, HttpServletResponse response) {
		//		Se setea el tipo de contenido
		if(documento.getContentType() !=  null){
			response.setContentType(documento.getContentType());
		}
	}

	private static void setContentDisposition(TODocumento documento, HttpServletResponse response) {
//		Se setea en indicador de la visibilidad del documento en línea
		StringBuilder contentDisposition = new StringBuilder("");
		// Example: an inline document named informe.pdf gives "inline; filename=informe.pdf"; a
		// non-inline one with a null or empty name gives just "attachment". The name is written
		// unquoted.
		if(documento.isInline()){
			contentDisposition.append("inline");
		}else{
			contentDisposition.append("attachment");
		}
		
//		se setea el nombre del fichero
		if (DevHelper.isNotNullNorEmpty(documento.getFileName())) {
			contentDisposition.append("; filename=").append(documento.getFileName());
		}
		response.setHeader("Content-Disposition", contentDisposition.toString());
	}


	/**
	 * Comprueba que el campo JSP al que se le pasa la redirección es un valor de 
	 * navegación válida
	 *
     * @param nombreCampo
     * @param valorCampo
     * @return {@code true} Si el dato es v&aacute;lido; {@code false} en cualquier otro caso
	 * @see #isCampoParaNavegacionAdelante(String)
	 */
	public static boolean isValidaUrlRedirectEnBean(String nombreCampo, String valorCampo){
		// Both conditions must hold: the field is URLREDIRECT or the forward key, and its value
		// passes the ESTADO check. A null value throws NullPointerException only when the name
		// matches, since the && short-circuits otherwise.
		return isCampoParaNavegacionAdelante(nombreCampo) &&
				isValidaUrlParaReenvioPeticion(valorCampo);
	}


	/**
	 * Comprueba si el campo proporcionado se trata de un campo JSP para la redirección
     * @param nombreCampo El nombre del campo a evaluar
     * @return {@code true} Si el dato es v&aacute;lido; {@code false} en cualquier otro caso
	 */
	public static boolean isCampoParaNavegacionAdelante(String nombreCampo) {
		// Accepts both the deprecated name and the current key, compared exactly; a null name
		// gives false.
		return URLREDIRECT.equals(nombreCampo)
				|| NavegacionHelper.URL_NAVEGACION_ADELANTE.equals(nombreCampo);
	}


	/**
     * Comprueba que se trata de una URL válida para la redirección. Para ello:
     * <UL>
     *     <LI>
     *          Una URL que no contiene 'ServletAccion'
     *     </LI>
     *     <LI>
     *          Una URL con 'ServletAccion' y con el campo ESTADO indicado
     *     </LI>
     * </UL>
     * @param url El URL a evaluar
     * @return {@code true} Si el URL es v&aacute;lido; {@code false} en cualquier otro caso
     */
    protected static boolean isValidaUrlParaReenvioPeticion(String url) {
		// Example: "/lista" and "ServletAccion?ACCION=A&ESTADO=2" are valid, while
		// "ServletAccion?ACCION=A" is not. Only substrings are tested, so ESTADO anywhere in the
		// string is accepted.
		return (!url.contains("ServletAccion"))
				|| ((url.contains("ServletAccion") && url.contains("ESTADO")));
	}
	
	
}
