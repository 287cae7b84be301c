/*
 * Handles one request of the document screens, choosing the operation by the numeric estado: list,
 * the add/edit form, fetch a stored binary, search, delete, save an upload, or resynchronize the
 * index. It first resolves which document table to use and builds a GestionDocumentosNegocio over
 * that name. Every database operation goes through that object, and results go into a fresh
 * BeanGenerico, which is stored under the request attribute "Bean" for the view. States that
 * change data also leave a one-message ListaMensajes under "ListaMensajes". An unknown estado or
 * an unparseable ID throws ExcepcionFuncional, so no bean is stored.
 */
package ip2.comun.gestiondocumentos.control;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.gestiondocumentos.negocio.GestionDocumentosNegocio;
import ip2.comun.gestiondocumentos.negocio.TOInfoDocumento;
import ip2.comun.mensajes.negocio.GestorMensajesWeb;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.multipartreq.MultipartRequest;
import ip2.fracc.control.navegacion.NavegacionHelper;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GestionDocumentosAccion implements IAccion {

	private static final String ESTA_CLASE = GestionDocumentosAccion.class.getName();

	private Traza traza = new Traza(GestionDocumentosAccion.class);
	
	/**
	 * Shared by every request and used only to turn the FECHAI and FECHAF search parameters into
	 * dates.
	 */
	private static final FormateadorFechas formatF = new FormateadorFechas();
	

	@Override
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado)
			throws Throwable{

		//Variable que tendrá los datos de respuesta
		BeanGenerico bean = new BeanGenerico();
		// A bean left by an earlier step of the same request has its messages copied across,
		// because this action later replaces the "Bean" attribute with its own bean.
		BeanGenerico bgAnterior = (BeanGenerico)req.getAttribute("Bean");
		if(bgAnterior!=null) GestorMensajesWeb.copiarMensajesWebEnBean(bgAnterior, bean);

		// Every branch that needs an identifier either overwrites this -1 or throws, so -1 never
		// reaches the negocio.
		long id = -1;
		String op = "";
		
		//Recuperar el modo y pasarlo al bean
		String modo = Cadena.formatearNulo(req.getParameter("MODO"));
		bean.setCampo("MODO", modo);
		
		//Recuperar el nombre de la tabla que se debe utilizar para almacenar los documentos
		//Puede llegar como parametro en la peticion a través de un campo oculto o directamente se utilizara el parametro de configuracion
		//TABLA_DOCUMENTOS. Si no existiera se utilizara la tabla TBDOCUMENTOS
		StringBuffer tablaUsadaEnGesDoc = new StringBuffer(Cadena.formatearNulo(req.getParameter("TABLAGESDOC")));
		String tablaEnParametros = ComponenteConfiguracion.getInstancia().getParametro("TABLA_DOCUMENTOS");
		// The request value wins when it is not empty; otherwise the TABLA_DOCUMENTOS setting is
		// used, and the literal TBDOCUMENTOS only when that setting is null.
		tablaUsadaEnGesDoc = new StringBuffer(tablaUsadaEnGesDoc.toString().equals("")?(tablaEnParametros==null?"TBDOCUMENTOS":tablaEnParametros):tablaUsadaEnGesDoc.toString());
		// The resolved name goes back to the view, so later requests can send it as TABLAGESDOC.
		bean.setCampo("TABLA_USADA_EN_GES_DOC", tablaUsadaEnGesDoc.toString());
		
		//Crear el negocio
		GestionDocumentosNegocio negocio = new GestionDocumentosNegocio(tablaUsadaEnGesDoc);

		ArrayList<String> formatos;
		TOInfoDocumento info;
		switch(estado){

			case 0:
				//Accedido al listado de documentos
				NavegacionHelper.marcarPeticionApilada(req);
				formatos = negocio.obtenerFormatos();
				bean.setObjeto("LISTA_FORMATOS", formatos);
				// USU_ADMIN gets only the text form of the UA flag; this action makes no decision
				// with it.
				Boolean usuAdministrador = Booleano.desformatearBoolean(req.getParameter("UA"));
				bean.setCampo("USU_ADMIN", usuAdministrador.toString());
			break;
			case 1:
				//Acceso al modo alta o modificacion
				op = Cadena.formatearNulo(req.getParameter("OP"));
				info = new TOInfoDocumento();
				
				// Any OP other than "A", empty included, means an existing document, so ID is
				// required and its stored info is loaded; for "A" the form gets an empty
				// TOInfoDocumento.
				if(!op.equals("A")){
					try{
						// Long.parseLong throws on a null or non-numeric ID, and the catch turns
						// that into the functional error FRACC.DOC.FUN.003.
						id = Long.parseLong(req.getParameter("ID"));
					}catch(Exception e){
						//Si no se recupero el identificador, lanzar la excepcion adecuada
						throw new ExcepcionFuncional("FRACC.DOC.FUN.003", ESTA_CLASE,"ejecutar", e,"Error de sintaxis en el identificador recibido");//$NON-NLS-1$
					}
					info = negocio.obtenerInfoDocumento(id);
				}
				bean.setCampo("OP", op);
				bean.setObjeto("INFO_DOC", info);
				formatos = negocio.obtenerFormatos();
				bean.setObjeto("LISTA_FORMATOS", formatos);
				break;
			case 2:
				//Acceso a la redireccion para obtener el binario de un documento ya guardado en la BD
				try{
					id = Long.parseLong(req.getParameter("ID"));
				}catch(Exception e){
					//Si no se recupero el identificador, lanzar la excepcion adecuada
					throw new ExcepcionFuncional("FRACC.DOC.FUN.003", ESTA_CLASE,"ejecutar", e,"Error de sintaxis en el identificador recibido");//$NON-NLS-1$
				}
				
				// The binary is not written to the response here; it is left in the bean under
				// DOCREDIRECT for whatever renders the reply.
				TODocumento doc = negocio.obtenerBlobDocumento(id);
				bean.setObjeto("DOCREDIRECT", doc);
			
			break;
			case 3:
				//Acceso al listado de documento con los parámetros de la búsqueda informados
				NavegacionHelper.marcarPeticionApilada(req);
				
				String titulo = Cadena.formatearNulo(req.getParameter("TITULO"));
				String formato = Cadena.formatearNulo(req.getParameter("FORMATO"));
				Date fechaInicio = formatF.parsearFecha(req.getParameter("FECHAI"));
				Date fechaFin = formatF.parsearFecha(req.getParameter("FECHAF"));
				String contenido = Cadena.formatearNulo(req.getParameter("CONTENIDO"));
				
				// Stays -1 when RESULTADOS is missing or not a number, and -1 never sets the
				// truncation flag below.
				int maxResultados = -1;
				try{
					maxResultados = Integer.parseInt(req.getParameter("RESULTADOS"));
				}catch(Exception e){
					//NO SE HACE NADA PARA DEJAR EL VALOR POR DEFECTO
				}
				
				ArrayList<TOInfoDocumento> lista = negocio.buscarDocumentos(titulo, formato, fechaInicio, fechaFin, contenido,maxResultados);
				bean.setObjeto("LISTA_DOCS", lista);
				//Si procede indicar que la busqueda ha sido truncada por el numero de resultados superado
				if(maxResultados >=0  && maxResultados == lista.size()){
					bean.setCampo("TRUNCADA",maxResultados+"");
				}
				
								
			break;
			case 4:
				// Eliminado un documento de la BD
				try{
					id = Long.parseLong(req.getParameter("ID"));
				}catch(Exception e){
					//Si no se recupero el identificador, lanzar la excepcion adecuada
					throw new ExcepcionFuncional("FRACC.DOC.FUN.003", ESTA_CLASE,"ejecutar", e,"Error de sintaxis en el identificador recibido");//$NON-NLS-1$
				}
					
				// The confirmation message is added only after the delete returns, because a
				// failure has already thrown.
				negocio.eliminarDocumento(id);
				ListaMensajes mensajes = new ListaMensajes(1);
				mensajes.addMensaje(new Mensaje("FRACC.DOC.MEW.001"));
				req.setAttribute("ListaMensajes", mensajes);
				
			break;
			
			case 5: 
			case 6:
				//Operaciones de alta y modificacion de documentos
				
				info = new TOInfoDocumento();
				
				//Si el componente esta bien configurado se obtiene el tamaño marcado en la configuracion para el modulo de GDOC
				int longitudMaximaPermitida = -1;
				String dir = "/tmp";
				try {
					// A missing or non-numeric MAX_LONGITUD_GDOC keeps -1, and -1 is then passed
					// unchanged to MultipartRequest as the size limit.
					longitudMaximaPermitida = Integer.parseInt(ComponenteConfiguracion.getInstancia().getParametro("MAX_LONGITUD_GDOC"));
				} catch(Exception e) {
					traza.warn("", "ejecutar", "No se ha definido el parámetro de configuración MAX_LONGITUD_GDOC. Se utilizará el valor por defecto -1");
				}
				
				//Obtener del componente de configuracion la ruta donde se almacenarán los temporales cargados
				try{
					dir = ComponenteConfiguracion.getInstancia().getParametro("DIR_TEMPORAL_GDOC");
				} catch(Exception e){
					traza.warn("", "ejecutar", "No se ha definido el parámetro de configuración DIR_TEMPORAL_GDOC. Se utilizará el valor por defecto /tmp");
				}
				
				//Extraer la informacion enviada mediante el objeto especializado	
				MultipartRequest multi = new MultipartRequest(null,req.getContentType(),req.getContentLength(),req.getInputStream(),dir,longitudMaximaPermitida,req.getCharacterEncoding());		
				info.setTitulo(Cadena.formatearNulo(multi.getURLParameter("TITULO")));
				info.setFormato(Cadena.formatearNulo(multi.getURLParameter("FORMATO")));
				
				// Null when no CONTENIDO file was sent; a null stream is then handed to the insert
				// or the update.
				File f = multi.getFile("CONTENIDO");
				
				if(estado==5){
					//Operacion de alta
					negocio.insertarDocumento(info, f!=null?new FileInputStream(f):null);
				}else if(estado==6){
					//Operacion de actualizacion
					//La diferencia con la anterior es que se ha de obtener el identificador
					try{
						// For an update the ID travels inside the multipart body, so a bad value
						// stops with FRACC.DOC.FUN.003 before anything is written.
						id = Long.parseLong(multi.getURLParameter("ID"));
					}catch(Exception e){
						//Si no se recupero el identificador, lanzar la excepcion adecuada
						throw new ExcepcionFuncional("FRACC.DOC.FUN.003", ESTA_CLASE,"ejecutar", e,"Error de sintaxis en el identificador recibido");//$NON-NLS-1$
					}
					info.setId(id);
					negocio.actualizarDocumento(info, f!=null?new FileInputStream(f):null);
				}
				// Reached after either insert or update; since both throw on failure, this success
				// message means the call returned.
				mensajes = new ListaMensajes(1);
				mensajes.addMensaje(new Mensaje("FRACC.DOC.MEW.002"));
				req.setAttribute("ListaMensajes", mensajes);

			break;
			
			case 7: 
				//Sincronizar el indice de documentos
				negocio.sincronizarIndice();
				
				mensajes = new ListaMensajes(1);
				mensajes.addMensaje(new Mensaje("FRACC.DOC.MEW.003"));
				req.setAttribute("ListaMensajes", mensajes);
			break;
			
			default:
				// The state number goes into both the message text and the args, and since this
				// throws, no bean is stored.
				StringBuilder infor = new StringBuilder("El estado ").append(String.valueOf(estado)).append(" no existe para esta acción");
				Object[] args = {String.valueOf(estado)};
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000",ESTA_CLASE,"ejecutar()",args,infor.toString());
		}

		//Actualizar el bean dentro del request, para que pueda ser utilizado por la vista
		req.setAttribute("Bean", bean);

	}

}
