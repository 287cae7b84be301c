/*
 * Handles the maintenance screens for help resources: `ejecutar` receives an integer state and
 * runs the matching branch. Most branches build transfer objects from the request parameters, call
 * the business classes and publish what they return as request attributes. The document branches
 * first parse the body with `construirMultiPart` and read their fields from the resulting
 * `MultipartRequest` instead of the plain parameters. The selection states store a forward URL to
 * a generic search whose chosen row comes back with a later state. Whatever happens, the
 * `BeanGenerico` is stored as the "Bean" attribute when the call ends.
 */
package ip2.comun.ayuda.control;

import ip2.comun.ayuda.datos.TOAyuda;
import ip2.comun.ayuda.datos.TOPeticion;
import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.ayuda.datos.TORecurso;
import ip2.comun.ayuda.datos.TORecursoDoc;
import ip2.comun.ayuda.datos.TOTipoRecurso;
import ip2.comun.ayuda.negocio.AyudaNegocio;
import ip2.comun.ayuda.negocio.ProyectoNegocio;
import ip2.comun.ayuda.negocio.RecursoDocNegocio;
import ip2.comun.ayuda.negocio.RecursoNegocio;
import ip2.comun.ayuda.negocio.TipoRecursoNegocio;
import ip2.comun.ayuda.utilidades.Utilidades;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.comun.utilidades.multipartreq.MultipartRequest;
import ip2.fracc.control.navegacion.NavegacionHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Clase que controla acciones sobre la tabla de recursos de ayuda 
 *
 */
public class RecursoAccion implements IAccion {
	
	/** Nombre de la clase */
	private static final String ESTA_CLASE = RecursoAccion.class.getName();

	/** Estado de consultar recurso */
	private static final int CAPTREC = 0;
	
	/** Estado de crear recurso */
	private static final int ALTAREC = 1;
	
	/** Estado de seleccionar recurso para mantenimiento */
	private static final int SELEREC = 2;
	
	/** Estado de visualizar recurso seleccionado para mantenimiento */
	private static final int MNTOREC = 3;
	
	/** Estado de modificar recurso seleccionado para mantenimiento */
	private static final int MODIREC = 4;
	
	/** Estado de borrar recurso seleccionado para mantenimiento */
	private static final int BAJAREC = 5;
	
	/** Estado de seleccionar recurso mantenimiento de documentos */
	private static final int SELRECDOC = 6;
	
	/** Estado de visualizar recurso seleccionado para mantenimiento de documentos */
	private static final int MTODOC = 7;
	
	/** Estado de modificar recurso seleccionado para mantenimiento de documentos */
	private static final int MODIRECDOC = 8;
	
	/** Estado de descargar el documento a través de url */
	private static final int DESCARGAR_DOC = 9;
	
	/** Estado de asociar el documento a través de url */
	private static final int ASOCIAR_DOC = 10;
	
	/** Estado de ir a la pantalla anterior de mantenimiento de recurso */
	private static final int PGANTERIOR = 12;
	
	/** Estado de ir al inicio de aplicación desde mantenimiento de recurso */
	private static final int PGINICIO = 13;
	
	/** Estado de dar de alta desde una pantalla de proyecto */
	private static final int ALTARECPR = 14;
	
	/** Estado de modificar desde una pantalla de proyecto */
	private static final int MODIRECPR = 15;
	
	/** Estado de borrar desde una pantalla de proyecto */
	private static final int BAJARECPR = 16;

	/**
	 * Realiza las tareas asociadas con los diferentes estados del proceso.
	 * 
	 * @param request La HttpServletRequest de la llamada.
	 * @param response La respuesta
	 * @param estado El estado en que nos encontramos
	 * 
	 * @exception Exception Si ocurre algún error al realizar la tarea.
	 */
	@Override
	public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado) throws Exception {

		// Recursos propios para crear el BeanGenerico
		BeanGenerico bean = new BeanGenerico();
		// Declaraciones conjuntas
		TORecurso toRecurso = null;
		// Each state adds at most one message, and the list is set as "listaMensajes" only in the
		// branches that add one, so a failed create, update or delete leaves no message attribute.
		ListaMensajes listamensajes = new ListaMensajes(1);
		// Stays null except in MODIRECDOC, DESCARGAR_DOC and ASOCIAR_DOC, the only states that
		// parse a multipart body.
		MultipartRequest multi = null;

		try {
			// No case uses the value 11, so state 11, like any other unlisted value, reaches the
			// default branch and throws.
			switch (estado) {

			case CAPTREC:
				// INICIO. Estado inicial del proceso
				// Obtenemos los proyectos
			    List<TOProyecto> proyectos = ProyectoNegocio.obtenerProyectos();
			    // CAPTREC only fills the lists for the empty capture form, and the parent
			    // candidates here span every project; ALTAREC repeats these same three attributes
			    // after a successful insert.
			    request.setAttribute("listaProyectos", proyectos);
			    
				// Obtenemos los tipos de recurso
			    List<TOTipoRecurso> listaTipoRecursos = TipoRecursoNegocio.obtenerTiposRecurso();
			    request.setAttribute("listaTipoRecursos", listaTipoRecursos);
			    
				// Obtenemos todos los recursos que tendrán la condición de ser padre opcional
			    List<TORecurso> recursos = RecursoNegocio.obtenerRecursos();
			    request.setAttribute("listaRecursos", recursos);
				break;
				
			case ALTAREC:
				// Alta de recurso
				toRecurso = creaTORecurso(request);
				TOAyuda toAyuda = creaTOAyuda(request);
				
				// The returned count is the only success test; with zero, nothing is reloaded and
				// no attributes or message are set beyond the Bean.
				if (RecursoNegocio.altaRecurso(toRecurso, toAyuda) > 0) {
					// El registro se ha creado
					toRecurso =  RecursoNegocio.consultaRecurso(toRecurso);
					request.setAttribute("toRecurso", toRecurso);
					toAyuda = AyudaNegocio.consultaAyuda(new TOAyuda(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()));
					request.setAttribute("toAyuda", toAyuda);
					
					// Obtenemos los proyectos
				    proyectos = ProyectoNegocio.obtenerProyectos();
				    request.setAttribute("listaProyectos", proyectos);
				    
					// Obtenemos los tipos de recurso
				    listaTipoRecursos = TipoRecursoNegocio.obtenerTiposRecurso();
				    request.setAttribute("listaTipoRecursos", listaTipoRecursos);
				    
					// Obtenemos todos los recursos que tendrán la condición de ser padre opcional
				    recursos = RecursoNegocio.obtenerRecursos();
				    request.setAttribute("listaRecursos", recursos);
					
					// Obtenemos el tipo de recurso asociado
					TOTipoRecurso toTipoRecurso = TipoRecursoNegocio.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso());
					request.setAttribute("toTipoRecurso", toTipoRecurso);
					
					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	// Both success messages carry the project and resource codes as their two
			    	// arguments, in that order.
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.004", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			case SELEREC:
				// Se efectúa seleccción de un recurso para mantenimiento
				NavegacionHelper.setUrlReenvioPeticion(request, getURLRedirect("GAYUDAREC", "3"));
				break;
				
			case MNTOREC:
				// Se muestra el recurso seleccionado para mantenimiento de la ayuda
				String filtro = request.getParameter("FILTRO");

				// A non-null FILTRO takes precedence and is parsed as a pipe-separated condition
				// string; without it the key comes from the CODPRY and CODREC parameters.
				if (filtro != null) {
					toRecurso = crearTORecurso(filtro);
				}
				else {
			    	toRecurso = creaTORecurso(request);
				}

				// Consultamos el recurso
				toRecurso = RecursoNegocio.consultaRecurso(toRecurso);
				request.setAttribute("toRecurso", toRecurso);
				
				// Consultamos si tiene ayuda
				toAyuda = AyudaNegocio.consultaAyuda(new TOAyuda(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()));
				request.setAttribute("toAyuda", toAyuda);

				// Recuperamos tipos de recurso
			    listaTipoRecursos = TipoRecursoNegocio.obtenerTiposRecurso();
			    request.setAttribute("listaTipoRecursos", listaTipoRecursos);
			    
				// Recuperamos posibles recursos padre
				recursos = RecursoNegocio.obtenerRecursos(toRecurso.getCodigoProyecto());
				request.setAttribute("listaRecursos", recursos);
				
				// Obtenemos el tipo de recurso asociado
				TOTipoRecurso toTipoRecurso = TipoRecursoNegocio.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso());
				request.setAttribute("toTipoRecurso", toTipoRecurso);
				break;
				
			case MODIREC:
				// Se actualiza el recurso
				toRecurso = creaTORecurso(request);
				toAyuda = creaTOAyuda(request);
				
				// The help object may be null when the title or text was left empty (see
				// `creaTOAyuda`); it is passed as it is.
				if (RecursoNegocio.modificaRecurso(toRecurso, toAyuda) > 0) {
					// El registro se ha actualizado
					toRecurso =  RecursoNegocio.consultaRecurso(toRecurso);
					request.setAttribute("toRecurso", toRecurso);
					toAyuda = AyudaNegocio.consultaAyuda(new TOAyuda(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()));
					request.setAttribute("toAyuda", toAyuda);

					// Recuperamos tipos de recurso
				    listaTipoRecursos = TipoRecursoNegocio.obtenerTiposRecurso();
				    request.setAttribute("listaTipoRecursos", listaTipoRecursos);

					// Recuperamos posibles recursos padre
					recursos = RecursoNegocio.obtenerRecursos(toRecurso.getCodigoProyecto());
					request.setAttribute("listaRecursos", recursos);

					// Obtenemos el tipo de recurso asociado
					toTipoRecurso = TipoRecursoNegocio.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso());
					request.setAttribute("toTipoRecurso", toTipoRecurso);

					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.005", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			case BAJAREC:
				// Se da de baja el recurso
				toRecurso = creaTORecurso(request);

				// Deletion publishes only the message, with no resource attributes, since the row
				// no longer exists.
				if (RecursoNegocio.borraRecurso(toRecurso) > 0) {
					// Se ha dado de baja el registro
					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.006", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			case SELRECDOC:
				// Se efectúa seleccción de un recurso para mantenimiento
				NavegacionHelper.setUrlReenvioPeticion(request, getURLRedirectDoc("GAYUDAREC", "7"));
				break;

			case MTODOC:
				// Se muestra el recurso seleccionado para mantenimiento de documentos
				filtro = request.getParameter("FILTRO");

				if (filtro != null) {
					toRecurso = crearTORecurso(filtro);
				}
				else {
			    	toRecurso = creaTORecurso(request);
				}

				// Consultamos el recurso
				toRecurso = RecursoNegocio.consultaRecurso(toRecurso);
				// Unlike MNTOREC, this view loads neither the help text nor the list of resource
				// types.
				request.setAttribute("toRecurso", toRecurso);
				
				// Recuperamos posibles recursos asociaciones
				recursos = RecursoNegocio.obtenerRecursos(toRecurso.getCodigoProyecto());
				request.setAttribute("listaRecursos", recursos);
				
				// Obtenemos el tipo de recurso asociado
				toTipoRecurso = TipoRecursoNegocio.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso());
				request.setAttribute("toTipoRecurso", toTipoRecurso);

				// Si la url es parte de un documento, avisamos del recurso al que está asociado
				if (Utilidades.esUrlParteDoc(toRecurso.getUrlRecurso())) {
					TOPeticion toPeticion = RecursoDocNegocio.consultaRecursoAsociado(toRecurso);
					if (toPeticion != null) {
						// Recogemos la variable CODREC
				    	String[] atributos = {toPeticion.getCodigoRecurso()};
				    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.MTO.MEW.004", atributos));
				    	request.setAttribute("listaMensajes", listamensajes);
					}
				}
				break;

			case MODIRECDOC:
				// Se actualizan las referencias del recurso
				multi = construirMultiPart(request);
				toRecurso = null;

				String codpry = multi.getURLParameter("CODPRY");
				String codrec = multi.getURLParameter("CODREC");
				toRecurso = new TORecurso(codpry, codrec);
				// Reloads the full stored resource so that the update sends every stored field,
				// with only the references replaced by the current selections.
				toRecurso = RecursoNegocio.consultaRecurso(toRecurso);
				
				// Obtención de "seleccionados"
				TORecurso[] referencias = obtenerReferencias(multi);
				toRecurso.setReferencias(referencias);
				
				// Null is passed for the help object, so only the resource and its references are
				// sent to the update.
				if (RecursoNegocio.modificaRecurso(toRecurso, null) > 0) {
					// El registro se ha actualizado
					toRecurso =  RecursoNegocio.consultaRecurso(toRecurso);
					request.setAttribute("toRecurso", toRecurso);

					// Recuperamos posibles recursos padre
					recursos = RecursoNegocio.obtenerRecursos(toRecurso.getCodigoProyecto());
					request.setAttribute("listaRecursos", recursos);

					// Obtenemos el tipo de recurso asociado
					toTipoRecurso = TipoRecursoNegocio.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso());
					request.setAttribute("toTipoRecurso", toTipoRecurso);

					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.005", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			case DESCARGAR_DOC:
				// Se efectúa la descarga de un documento
				multi = construirMultiPart(request);

				codpry = multi.getURLParameter("CODPRY");
				codrec = multi.getURLParameter("CODREC");

				TOPeticion peticion = new TOPeticion(codpry, codrec);
				// The document is not written here; it is placed in the bean under "DOCREDIRECT",
				// and the bean reaches the request in the finally block.
				TODocumento docDescarga = RecursoDocNegocio.descargarDocumento(peticion);
				bean.setObjeto("DOCREDIRECT", docDescarga);
				break;

			case ASOCIAR_DOC:
				// Se asocia un documento a un recurso
				multi = construirMultiPart(request);
				// Obtenemos los datos
				TORecursoDoc toRecursoDoc = creaTORecursoDoc(multi);
				
				// Validaciones
				boolean docValido = RecursoDocNegocio.validar(toRecursoDoc);

				if (docValido) {
					RecursoDocNegocio.uploadDocumento(toRecursoDoc);
					// Se despliega el documento en la ruta de la aplicación de ayuda, si está configurada
					String urlAyuda = obtenerUrlAyuda();
					if (urlAyuda != null) {
						String rutaAplicacion = request.getSession().getServletContext().getRealPath(urlAyuda);
						// Cuts the real path at the last occurrence of the URL to get the
						// application root; for example, URL "/ayuda" resolving to
						// "/srv/app/ayuda" gives "/srv/app".
						int i = rutaAplicacion.lastIndexOf(urlAyuda);
						rutaAplicacion = rutaAplicacion.substring(0, i);
						RecursoDocNegocio.despliegueDocumento(toRecursoDoc, rutaAplicacion, true);
					}
					// Mensaje informativo si todo va bien
					listamensajes.addMensaje(new Mensaje("FRACC.AYD.MTO.MEW.003"));
					request.setAttribute("listaMensajes", listamensajes);
				}
				else {
					// Mensaje de aviso si el documento no es válido
					listamensajes.addMensaje(new Mensaje("FRACC.AYD.MTO.MEW.005"));
					request.setAttribute("listaMensajes", listamensajes);
				}

				// Se vuelve a visualizar el contenido
				toRecurso = new TORecurso(toRecursoDoc.getCodPry(), toRecursoDoc.getCodRec());
				toRecurso = RecursoNegocio.consultaRecurso(toRecurso);
				request.setAttribute("toRecurso", toRecurso);

				// Recuperamos posibles recursos asociaciones
				recursos = RecursoNegocio.obtenerRecursos(toRecurso.getCodigoProyecto());
				request.setAttribute("listaRecursos", recursos);

				// Obtenemos el tipo de recurso asociado
				toTipoRecurso = TipoRecursoNegocio.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso());
				request.setAttribute("toTipoRecurso", toTipoRecurso);
				break;
				
			// No work is done in this state; only the Bean attribute is set, in the finally block.
			case PGANTERIOR:
				// No se hace nada
				break;
				
			// No work is done in this state either; only the Bean attribute is set, in the finally
			// block.
			case PGINICIO:
				// No se hace nada
				break;
				
			// The project-screen variants publish that project and its resources instead of the
			// global form lists, so the caller's project screen can be shown again.
			case ALTARECPR:
				// Alta de recurso teniendo en cuenta el proyecto
				toRecurso = creaTORecurso(request);
				toAyuda = creaTOAyuda(request);
				
				if (RecursoNegocio.altaRecurso(toRecurso, toAyuda) > 0) {
					// El registro se ha creado
					String CODPRY = toRecurso.getCodigoProyecto();
					
					// Obtenemos los recursos
				    recursos = RecursoNegocio.obtenerRecursos(CODPRY);
				    request.setAttribute("listaRecursos", recursos);

				    // Recupero el proyecto
				    TOProyecto toProyecto = ProyectoNegocio.getProyecto(CODPRY);
					request.setAttribute("toProyecto", toProyecto);

					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.004", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			case MODIRECPR:
				// Se actualiza el recurso
				toRecurso = creaTORecurso(request);
				toAyuda = creaTOAyuda(request);
				
				// As in MODIREC, a null help object is possible and is passed on unchanged.
				if (RecursoNegocio.modificaRecurso(toRecurso, toAyuda) > 0) {
					// El registro se ha actualizado

					// Se recuperan los recursos del proyecto
				    recursos = RecursoNegocio.obtenerRecursos(toRecurso.getCodigoProyecto());
					request.setAttribute("listaRecursos", recursos);
					// Obtenemos el código para recuperar el proyecto
					String CODPRY = toRecurso.getCodigoProyecto();
					// Recuperamos el proyecto
				    TOProyecto toProyecto = ProyectoNegocio.getProyecto(CODPRY);
					request.setAttribute("toProyecto", toProyecto);

					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.005", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			case BAJARECPR:
				// Se da de baja el recurso
				toRecurso = creaTORecurso(request);

				// After a delete from the project screen, the project's list is reloaded so that
				// the removed resource disappears from it.
				if (RecursoNegocio.borraRecurso(toRecurso) > 0) {
					// Se ha dado de baja el registro

					// Se recuperan los recursos del proyecto
					String CODPRY = toRecurso.getCodigoProyecto();
				    recursos = RecursoNegocio.obtenerRecursos(CODPRY);
				    request.setAttribute("listaRecursos", recursos);

					// Recupero el proyecto
					TOProyecto toProyecto = ProyectoNegocio.getProyecto(CODPRY);
					request.setAttribute("toProyecto", toProyecto);
					
					// Mostramos mensaje de aviso
			    	String[] atributos = {toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()};
			    	listamensajes.addMensaje(new Mensaje("FRACC.AYD.GES.MEW.006", atributos));
			    	request.setAttribute("listaMensajes", listamensajes);
				}
				break;
				
			default:
				// The state number is sent both in the detail text and as the only message
				// argument.
				StringBuilder info = new StringBuilder("El estado ").append(String.valueOf(estado)).append("no existe para esta acción");
				Object[] args = { String.valueOf(estado)};
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, "ejecutar()", args, info.toString());
			}
		}
		catch (Exception e) {
			// Rethrows unchanged; the finally block still stores the bean, so the view receives it
			// even after a failure.
			throw e;
		}
		finally {
			// Runs on every path, so "Bean" is always set, empty unless DESCARGAR_DOC stored a
			// document in it.
			request.setAttribute("Bean", bean);
		}
	}

	/**
	 * Obtención de la URL por la que se redirige
	 * 
	 * @param accion Acción que va a realizar la clase
	 * @param estado Estado de la clase
	 * 
	 */
	private String getURLRedirectDoc(String accion, String estado) {
		// Se construye la URL de redirect

		StringBuilder urlRedirect = new StringBuilder();
		// Everything after OTROS= is passed through `urlEncode`, so its own & and = characters
		// travel inside the single OTROS value instead of splitting the outer query string; this
		// variant leaves out the ORDAYUDA column.
		urlRedirect.
		append("ServletAccion?ACCION=FPSS&ESTADO=0&TABLA=VTAYUDAREC&MFILTRODEF=1").
		append("&URLBACK=").append(UtilidadesHTTP.urlEncode("inicio?PILA=CLR")).
		append("&BTN_EXP=0").
		append("&MCAT=0").
		append("&MSALIDA=0").
		append("&MORDEN=0").
		append("&OTROS=").
		append(UtilidadesHTTP.urlEncode("DETALLEACC="+ accion + "&DETALLEST=" + estado)).
		append(UtilidadesHTTP.urlEncode("&SALIDA=VTAYUDAREC.CODPRY|VTAYUDAREC.CODREC|VTAYUDAREC.URLREC|VTAYUDAREC.TXTLINKREC|VTAYUDAREC.CODRECPADRE|VTAYUDAREC.TXTLINKRECPADRE")).
		append(UtilidadesHTTP.urlEncode("&ORDEN=VTAYUDAREC.CODPRY,VTAYUDAREC.CODRECPADRE,VTAYUDAREC.CODREC,VTAYUDAREC.URLREC,VTAYUDAREC.TXTLINKREC")).
		append(UtilidadesHTTP.urlEncode("&DETALLEBT=Seleccionar"));

		// Returns a relative URL; `ejecutar` hands it to `NavegacionHelper.setUrlReenvioPeticion`.
		return urlRedirect.toString();
	}

	/**
	 * Obtención de la URL por la que se redirige
	 * 
	 * @param accion Acción que va a realizar la clase
	 * @param estado Estado de la clase
	 * 
	 */
	private String getURLRedirect(String accion, String estado) {
		// Se construye la URL de redirect

		StringBuilder urlRedirect = new StringBuilder();
		// Matches `getURLRedirectDoc` except that ORDAYUDA is added to the output columns and to
		// the sort order, right after the parent code.
		urlRedirect.
		append("ServletAccion?ACCION=FPSS&ESTADO=0&TABLA=VTAYUDAREC&MFILTRODEF=1").
		append("&URLBACK=").append(UtilidadesHTTP.urlEncode("inicio?PILA=CLR")).
		append("&BTN_EXP=0").
		append("&MCAT=0").
		append("&MSALIDA=0").
		append("&MORDEN=0").
		append("&OTROS=").
		append(UtilidadesHTTP.urlEncode("DETALLEACC="+ accion + "&DETALLEST=" + estado)).
		append(UtilidadesHTTP.urlEncode("&SALIDA=VTAYUDAREC.CODPRY|VTAYUDAREC.CODREC|VTAYUDAREC.URLREC|VTAYUDAREC.TXTLINKREC|VTAYUDAREC.CODRECPADRE|VTAYUDAREC.TXTLINKRECPADRE|VTAYUDAREC.ORDAYUDA")).
		append(UtilidadesHTTP.urlEncode("&ORDEN=VTAYUDAREC.CODPRY,VTAYUDAREC.CODRECPADRE,VTAYUDAREC.ORDAYUDA,VTAYUDAREC.CODREC,VTAYUDAREC.URLREC,VTAYUDAREC.TXTLINKREC")).
		append(UtilidadesHTTP.urlEncode("&DETALLEBT=Seleccionar"));

		return urlRedirect.toString();
	}

	/**
	 * Método que recibe un String con la condición que se aplicará, y devuelve el TORecurso con los datos últiles
	 * para obtener el DETALLE o acceder al MANTENIMIENTO
	 * 
	 * @param filtro String que gestiona el filtro
	 *  
	 * @return Un TORecurso
	 * 
	 */
	private TORecurso crearTORecurso(String filtro) {
		// Stays null if the filter has no tokens, for example an empty string.
		TORecurso toRecurso = null;
		String CODPRY = "";
		String CODREC = "";
		
		// Calcular los valores correspondiente a la clave de negocio
		StringTokenizer stringtokenizer = new StringTokenizer(filtro, "|");
		while(stringtokenizer.hasMoreTokens()) {
			String condicion = stringtokenizer.nextToken();
			// For a token such as "VTAYUDAREC.CODREC=R7", the field is the text between the first
			// dot and the first '=' ("CODREC"), and the value is everything after that '=' ("R7").
			// With no dot, indexOf gives -1 and the field starts at 0. A token without '=' makes
			// substring throw.
			String campo = condicion.substring(condicion.indexOf(".") + 1, condicion.indexOf("="));
			String valor = condicion.substring(condicion.indexOf("=") + 1);
			if (campo.equalsIgnoreCase("CODPRY")) CODPRY = valor;
			if (campo.equalsIgnoreCase("CODREC")) CODREC = valor;
			// The object is rebuilt after every token, so the last one holds both codes whatever
			// their order. Unknown fields are ignored, and a code that never appears stays "".
			toRecurso = new TORecurso(CODPRY, CODREC);
		}							

		return toRecurso;
	}

	/**
	 * Devuelve un TORecurso con los datos encontrados en la request
	 * 
	 * @param request
	 * 
	 * @return Un TORecurso
	 */
	private TORecurso creaTORecurso(HttpServletRequest request) {
		TORecurso toRecurso = null;

		// Missing parameters come back as null and go into the object unchanged; nothing here
		// checks for them.
		String CODPRY = request.getParameter("CODPRY");
		String CODREC = request.getParameter("CODREC");
		String CODTPREC = request.getParameter("CODTPREC");
		String URLREC = request.getParameter("URLREC");		
		String TXTLINKREC = request.getParameter("TXTLINKREC");
		String CODRECPADRE = request.getParameter("CODRECPADRE");
		String ORDAYUDA = request.getParameter("ORDAYUDA");

		// Capturamos los seleccionados si hay en la request
		TORecurso[] referencias = obtenerReferencias(request);
		
		toRecurso = new TORecurso(CODPRY, CODREC, CODTPREC, URLREC, TXTLINKREC);
		toRecurso.setCodigoRecursoPadre(CODRECPADRE);
		toRecurso.setOrden(ORDAYUDA);
		// References are set only when selections exist, so without them the object keeps whatever
		// the constructor gave it.
		if (referencias != null) {
			toRecurso.setReferencias(referencias);
		}

		return toRecurso;
	}

	/**
	 * Devuelve un TOAyuda con los datos encontrados en la request
	 * 
	 * @param request
	 * 
	 * @return Un TOAyuda
	 */
	private TOAyuda creaTOAyuda(HttpServletRequest request) {
		TOAyuda toAyuda = null;

		String CODPRY = request.getParameter("CODPRY");
		String CODREC = request.getParameter("CODREC");
		String TITAYUDA = request.getParameter("TITAYUDA");
		String TXTAYUDA = request.getParameter("TXTAYUDA");
		
		// Help is built only when both title and text are non-null and non-empty; otherwise null
		// is returned and the business calls get no help data.
		if (TITAYUDA != null && !TITAYUDA.equals("") && TXTAYUDA != null && !TXTAYUDA.equals("")) {
			toAyuda = new TOAyuda(CODPRY, CODREC, TITAYUDA, TXTAYUDA);
		}

		return toAyuda;
	}

	/**
	 * Obtiene los recursos referenciados desde una HttpServletRequest 
	 * 
	 * @param request
	 *            La HttpServletRequest que contiene los parámetros 
	 * 
	 * @return Los TORecurso que representa la referencia
	 *            
	 */
	private TORecurso[] obtenerReferencias(HttpServletRequest request) {
		// Each selected value is a resource code, and all of them are paired with the form's
		// CODPRY; for example, CODPRY=P1 and seleccionados=R2,R5 give [(P1,R2),(P1,R5)].
		String[] _referencias = request.getParameterValues("seleccionados");
		TORecurso[] referencias = null;
		
	    // With no selections the result is null rather than an empty array, which is why
	    // `creaTORecurso` checks for null.
	    if (_referencias != null) {
	        referencias = new TORecurso[_referencias.length];
	        TORecurso referencia = null;
	        
			String CODPRY = "";
			String CODREC = "";
	        for (int i = 0; i < _referencias.length; i++) {
				CODPRY = request.getParameter("CODPRY");
				CODREC = _referencias[i];
	            referencia = new TORecurso(CODPRY, CODREC);
	            referencias[i] = referencia;
	        }
	    }
	    return referencias;
	}
	
	/**
	 * Obtiene los recursos referenciados desde una MultipartRequest 
	 * 
	 * @param multi
	 *            La MultipartRequest que contiene los parámetros 
	 * 
	 * @return Los TORecurso que representa la referencia
	 *            
	 */
	private TORecurso[] obtenerReferencias(MultipartRequest multi) {
		// The enumeration is copied into a list first, because the array length must be known
		// before it is filled.
		Enumeration _referencias = multi.getURLParameters("seleccionados");
		ArrayList aReferencias = new ArrayList();
		Object[] _ref = null;
		TORecurso[] referencias = null;

		while (_referencias.hasMoreElements()) {
			aReferencias.add(_referencias.nextElement());
		}
		_ref = aReferencias.toArray();
	    // `toArray` never returns null, so this version always returns an array, empty when
	    // nothing is selected; MODIRECDOC therefore always replaces the references, with none when
	    // nothing is checked.
	    if (_ref != null) {
	        referencias = new TORecurso[_ref.length];
	        TORecurso referencia = null;
	        
			String CODPRY = "";
			String CODREC = "";
	        for (int i = 0; i < _ref.length; i++) {
				// The project code is read again on every pass, but it is the same value each
				// time.
				CODPRY = multi.getURLParameter("CODPRY");
				CODREC = (String) _ref[i];
	            referencia = new TORecurso(CODPRY, CODREC);
	            referencias[i] = referencia;
	        }
	    }
	    return referencias;
	}

	/**
	 * Metodo que construye el objeto con el que se obtendran los parámetros de request 
	 * 
	 * @param req
	 *            La HttpServletRequest que contiene los parámetros 
	 * 
	 * @return Un MultipartRequest
	 * 
	 * @throws ExcepcionFuncional Errores producidos
	 */
	public static MultipartRequest construirMultiPart(HttpServletRequest req) throws ExcepcionFuncional {

		MultipartRequest multi = null;

		try {
			// Reads the request input stream, which a servlet can read only once, so each state
			// builds this object a single time. Files go to the DIR_AYUDA directory, with
			// MAX_LONGITUD_AYUDA as the length limit; a non-numeric limit throws an uncaught
			// NumberFormatException.
			multi = new MultipartRequest(null, req.getContentType(), req.getContentLength(), req.getInputStream(), 
					ComponenteConfiguracion.getInstancia().getParametro("DIR_AYUDA"),
					Integer.parseInt(ComponenteConfiguracion.getInstancia().getParametro("MAX_LONGITUD_AYUDA")),
					req.getCharacterEncoding());
		}
		catch(IOException ioe) {
			// I/O failures while parsing and configuration read failures are turned into
			// functional exceptions with different codes.
			throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.008", ESTA_CLASE, "construirMultipart",
					ioe, "Error al inicializar el objeto MultipartRequest");
		}
		catch(ExcepcionTecnicaAccesoRecursos ear) {
			throw new ExcepcionFuncional("FRACC.REC.TEC.017", ESTA_CLASE, "construirMultipart",
					ear, "Error al leer los parámetros de configuración");
		}
		return multi;
	}

	/**
	 * Obtiene los ficheros subidos (el documento y, si la hay, la imagen) y construye con ellos
	 * el TORecursoDoc
	 * 
	 * @param multi Objeto con la informacion del fichero a subir
	 * 
	 * @return El documento a subir
	 * 
	 * @throws ExcepcionFuncional Errores producidos
	 */
	private TORecursoDoc creaTORecursoDoc(MultipartRequest multi) throws ExcepcionFuncional {
		TORecursoDoc toRecursoDoc = null;
		
		ArrayList<File> ficheros = new ArrayList<File>();
		ArrayList<String> nombres = new ArrayList<String>();
		
		// Captura del fichero
		File auxFile = null;
		String auxNombre = "";
		
		// Obtenemos los valores que nos llegarán
		String codpry = multi.getURLParameter("CODPRY");
		String codrec = multi.getURLParameter("CODREC");
		String urlrec = multi.getURLParameter("URLREC");

		// Bloque de obtencion de ficheros
		// ---------------------------------

		// Fichero principal: posición 0, obligatorio
		auxFile = multi.getFile("FICHERO");
		if (auxFile == null) {
			String nombre = (String) multi.getFileParameter("FICHERO", 0);
			String[] atributo = {nombre};
			throw new ExcepcionFuncional(new Mensaje("FRACC.AYD.MTO.FUN.007", atributo), ESTA_CLASE, "creaTORecursoDoc", nombre);				
		}
		// Index 0 is always the main file. Its name is added only when a base file name exists, so
		// the names list can be shorter than the files list.
		ficheros.add(0, auxFile);
		if (multi.getBaseFilename("FICHERO") != null) {
			nombres.add(0, multi.getBaseFilename("FICHERO"));
		}

		// Imagen: posición 1 si la hay
		auxFile = multi.getFile("IMAGEN");
		if (auxFile != null) {
			if (multi.getBaseFilename("IMAGEN") != null) {
				ficheros.add(1, auxFile);
				// Reading name 0 assumes the main file had a base file name. A name with no dot
				// makes substring(0, -1) throw.
				auxNombre = nombres.get(0);
				int i = auxNombre.lastIndexOf(".");
				auxNombre = auxNombre.substring(0, i);
				// The image path is built from the main file name without its extension; for
				// example, "manual.htm" and "logo.gif" give "manual_archivos/logo.gif".
				nombres.add(1, auxNombre + "_archivos" + "/" + multi.getBaseFilename("IMAGEN"));
			}
		}

		// Creamos el objeto TORecursoDoc
		toRecursoDoc = new TORecursoDoc(codpry, codrec, ficheros, nombres);
		// The URL from URLREC travels with the document for validation, upload and deployment.
		toRecursoDoc.setUrl(urlrec);
		
		return toRecursoDoc;
	}
	
	/**
	 * Recupera de la configuración la url de la ayuda
	 * 
	 * @return La url de la ayuda
	 * 
	 * @throws ExcepcionFuncional Errores producidos en el proceso
	 */
	private String obtenerUrlAyuda() throws ExcepcionFuncional {
		String url = null;

		try {
			// A null result makes ASOCIAR_DOC skip deployment into the application path.
			url = ComponenteConfiguracion.getInstancia().getParametro("URL_AYUDA");
		}
		catch(ExcepcionTecnicaAccesoRecursos ear) {
			throw new ExcepcionFuncional("FRACC.REC.TEC.017", ESTA_CLASE, "obtenerUrlAyuda", ear,
					"Error al leer los parámetros de configuración");
		}
		return url;
	}
}
