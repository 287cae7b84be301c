package ip2.gdoc.spring.control.visordoble;

import es.mellelin.gestordocumentos.comun.ficheros.utils.MimeTypeUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.spring.models.DocumentoVisor;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.fracc.control.ajax.RespuestaAjax;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.gdoc.spring.helpers.visordoble.VisorDobleHelper;
import ip2.gdoc.spring.modelo.visordoble.BeanJQGridDobleVisor;
import ip2.gdoc.spring.modelo.visordoble.FormRevision;
import ip2.gdoc.spring.modelo.visordoble.InfoDocVisor;
import ip2.gdoc.spring.modelo.visordoble.ModeloVisorDoble;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@Scope("request")
@RequestMapping("/gdoc")
public class VisorDobleController {
	@Autowired
	VisorDobleHelper visorNegocio;

	/**
	 * Muestra la pantalla principal de documentos
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @throws ExcepcionFuncional
	 */
	@RequestMapping("/visordoble")
	public ModelAndView mostrarPantallaPrincipal(HttpServletRequest request,
			HttpServletResponse response, Model model, Locale locale) throws ExcepcionFuncional {
		Collection<InfoDocVisor> listaPropDoc = new ArrayList<InfoDocVisor>();
		ModeloVisorDoble modeloVisor = new ModeloVisorDoble();

		ContextoFraccHelper.setAtributo("uri", request.getRequestURI());

		String serieDocumentos = request.getParameter("SERIEDOCS");
		String serieIndFirmar = request.getParameter("INDSERIEFIRMAR");
		String idDocCifrado = request.getParameter("IDDOC");
		String indDescargar = request.getParameter("INDDESCARGAR");
		String indVentanaNueva = request.getParameter("INDVENTANANUEVA");
		String revision = (StringUtils.isNotBlank(request.getParameter("REVISION"))) ? request.getParameter("REVISION")
				: "0";

		String idDoc;

		modeloVisor.setIndSerieFirmar(serieIndFirmar);
		modeloVisor.setSerieDocsCifrado(serieDocumentos);
		modeloVisor.setIndVentanaNueva(indVentanaNueva);
		modeloVisor.setTipoRevision(revision);
		modeloVisor.setParametrosURI(visorNegocio.componerHashpMap(request.getParameterMap()));

		String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
		// Obtener el id de los documentos a mostrar por pantalla
		serieDocumentos = CifradorFRACC.decrypt(serieDocumentos, claveCifrado);
		modeloVisor.setTituloPagina(visorNegocio.obtenerTitulo(request.getParameterMap()));

		 modeloVisor.setSerieDocs(serieDocumentos);

		idDoc = CifradorFRACC.decrypt(idDocCifrado, claveCifrado);

		// Obtener los ids de la serie de documentos
		ArrayList<String> arrayIdsDocumentos = visorNegocio.cargarSerieEnArray(serieDocumentos);
		
		ContextoFraccHelper.setAtributo("LISTADOCS", arrayIdsDocumentos);

		Map<String, String> mapDocIndFirma = visorNegocio.componerMapDocumentosIndicadores(arrayIdsDocumentos,
				serieIndFirmar);
		ContextoFraccHelper.setAtributo("mapDocIndFirma", (Serializable) mapDocIndFirma);

		String idDoc2 = visorNegocio.obtenerDocumento2(idDoc, arrayIdsDocumentos);

		// Obtener las propiedades de todos los documentos de la serie
		try {
			listaPropDoc = visorNegocio.obtenerListaInfoDocumentos(arrayIdsDocumentos);
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.002",
					VisorDobleController.class.getName(), "mostrarPantallaPrincipal",
					et, et.getInformacionCompleta());
		}

		// Montado de objetos ModeloVisorDoble con los datos necesarios para montar la
		// vista de documentos
		Iterator<InfoDocVisor> it = listaPropDoc.iterator();
		while (it.hasNext()) {
			InfoDocVisor bean = it.next();
			String idEncritp = CifradorFRACC.encrypt(String.valueOf(bean.getIdDocumento()), claveCifrado, false);

			modeloVisor = visorNegocio.componerModeloVisor(bean, mapDocIndFirma,
					String.valueOf(bean.getIdDocumento()), modeloVisor, indDescargar, idEncritp);
		}

		// Montar los objetos en el modelo
		try {
			visorNegocio.documentosAVisualizar(modeloVisor , idDoc, idDoc2);
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.001", VisorDobleController.class.getName(),
					"mostrarPantallaPrincipal", et, et.getMessage());
		} catch (GestorDocException gde) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.001", VisorDobleController.class.getName(),
					"mostrarPantallaPrincipal", gde, gde.getMessage());
		}
		
		model.addAttribute("modeloVisor", modeloVisor);
		String retornoFirma = (StringUtils.isNotBlank(request.getParameter("FIRMADOBLE"))) ? request.getParameter("FIRMADOBLE") : "N";
		
		model.addAttribute("retornoFirma",retornoFirma);

		// Se añade el modelo completo al contexto
		ContextoFraccHelper.setAtributo("modeloVisor", modeloVisor);

		model.addAttribute("formRevision", new FormRevision());

		return new ModelAndView("gdoc/visor/visorDoble.jsp");
	}

	/**
	 * Obtiene el documento del modelo del visor y lo escribe en la respuesta.
	 * 
	 * @param request  contiene el parametro con el id del documento.
	 * @param response
	 * @return la vista en blanco; el documento se escribe en la respuesta.
	 */
	@RequestMapping("/visordoble/documento")
	public ModelAndView documento(HttpServletRequest request, HttpServletResponse response) throws ExcepcionFuncional {
		Documento documento = null;

		try {
			// Documento a tratar - id del documento
			String idDocCifrado = request.getParameter("IDDOC");

			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, claveCifrado);

			// Obtener el documento del contexto
			ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

			if (modeloVisor == null)
				throw new Exception("No se encuentra el modelo visor en el contexto del visor");

			List<DocumentoVisor> listaDocumentosVisor = modeloVisor.getListaDocumentos();

			if (listaDocumentosVisor != null && listaDocumentosVisor.size() > 0) {
				for (int i = 0; i < listaDocumentosVisor.size(); i++) {
					DocumentoVisor doc = listaDocumentosVisor.get(i);
					if (doc.getIdDoc().equals(idDoc)) {
						if (doc.getDocumentoDescarga() == null) {
							visorNegocio.componerDocumento(doc);
						}

						documento = doc.getDocumentoDescarga();
						break;
					}
				}
			}

			if (documento == null)
				throw new Exception("El documento a descargar es nulo");

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(documento.getFichero());

			response.addHeader("Content-Disposition",
					"inline;filename=\"" + FilenameUtils.getName(documento.getNombreFichero()) + "\"");
			response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);

			response.setContentType(MimeTypeUtils.getTipoMime(documento.getFichero()));
			response.setContentLength(out.size());
			response.getOutputStream().write(out.toByteArray());
			response.getOutputStream().flush();

		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.003", VisorDobleController.class.getName(), "documento", e,
					e.getMessage());
		}
		return new ModelAndView("gdoc/visor/blanco");
	}

	/**
	 * Obtiene el id del documento siguiente al pasado como parámetro.
	 * Si ya no hay ninguno siguiente devuelve FIN.
	 * 
	 * @param request
	 * @param response
	 * @return respuestaAjax: devuelve como infoOperación el id nuevo.
	 */
	@RequestMapping("/visordoble/siguiente")
	@ResponseBody
	public RespuestaAjax siguiente(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {

		RespuestaAjax resultado = new RespuestaAjax();

		try {
			String idDocCifrado = request.getParameter("IDDOC");
			String pag = request.getParameter("p");

			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, claveCifrado);

			List<String> serieDoc = (List<String>) ContextoFraccHelper.getAtributo("LISTADOCS");

			if (serieDoc == null)
				throw new Exception("No hay datos para la serie de documentos");

			String idDocSiguiente;

			int index = serieDoc.indexOf(idDoc);
			try {
				idDocSiguiente = serieDoc.get(index + 1);

				ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");
				// Cargar el nuevo documento
				visorNegocio.actualizaModeloVisor(idDoc, idDocSiguiente, modeloVisor, pag, null, null);

				// Volver a cifrar para enviar el nuevo id del documento
				idDocSiguiente = CifradorFRACC.encrypt(idDocSiguiente, claveCifrado, false);

				resultado.setDatos(modeloVisor);

			} catch (IndexOutOfBoundsException ex) {
				idDocSiguiente = "FIN";
			}

			resultado.setInfoOperacion(idDocSiguiente);
			return resultado;

		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.002", VisorDobleController.class.getName(), "siguiente", e,
					e.getMessage());
		}
	}

	/**
	 * Obtiene el id del documento anterior al pasado como parámetro.
	 * Si ya no hay ninguno anterior devuelve INICIO.
	 * 
	 * @param request
	 * @param response
	 * @return respuestaAjax: devuelve como infoOperación el id nuevo.
	 */
	@RequestMapping("/visordoble/anterior")
	@ResponseBody
	public RespuestaAjax anterior(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {

		RespuestaAjax resultado = new RespuestaAjax();

		try {
			String idDocCifrado = request.getParameter("IDDOC");
			String pag = request.getParameter("p");

			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, claveCifrado);

			List<String> serieDoc = (List<String>) ContextoFraccHelper.getAtributo("LISTADOCS");

			if (serieDoc == null)
				throw new Exception("No hay datos para la serie de documentos");

			String idDocAnterior;

			int index = serieDoc.indexOf(idDoc);

			try {
				idDocAnterior = serieDoc.get(index - 1);

				ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");
				// Cargar el documento anterior
				visorNegocio.actualizaModeloVisor(idDoc, idDocAnterior, modeloVisor, pag, null, null);

				// Volver a cifrar para enviar el nuevo id del documento
				idDocAnterior = CifradorFRACC.encrypt(idDocAnterior, claveCifrado, false);

				resultado.setDatos(modeloVisor);
			} catch (IndexOutOfBoundsException ex) {
				idDocAnterior = "INICIO";
			}

			resultado.setInfoOperacion(idDocAnterior);
			return resultado;

		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.002", VisorDobleController.class.getName(), "anterior", e,
					e.getMessage());
		}
	}

	/**
	 * Descarga el documento de la página indicada, obtenido del modeloVisor.
	 * 
	 * @param request
	 * @param response
	 * @return archivo en byte[] y la información HTTP necesaria para su
	 *         descarga/representación.
	 */
	@RequestMapping("/visordoble/descargar")
	public ResponseEntity<byte[]> descargar(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {
		ResponseEntity<byte[]> respuesta = null;

		try {
			String idDocCifrado = request.getParameter("IDDOC");
			String pag = request.getParameter("p");

			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			// Obtener el documento del contexto
			ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

			if (modeloVisor == null)
				throw new Exception("No se encuentra el documento en el contexto del visor");

			DocumentoVisor documentoVisor = null;

			if (pag != null && pag.equals("0")) {
				documentoVisor = modeloVisor.getDocumentoVisorA();
			} else if (pag != null && pag.equals("1")) {
				documentoVisor = modeloVisor.getDocumentoVisorB();
			} else {
				throw new Exception("No se puede recuperar el documento en el contexto del visor");
			}

			String idDocSgife = documentoVisor.getIdDocSGIFE();
			byte[] documento = null;

			if (StringUtils.isNotBlank(idDocSgife)) {
				Documento doc = visorNegocio.obtenerDocumentoDescarga(idDocSgife, documentoVisor.getFileName());
				if (doc != null) {
					documento = doc.getFichero();
				}
			} else {
				documento = documentoVisor.getDocumentoDescarga().getFichero();
			}

			if (documento == null)
				throw new Exception("El documento a descargar es nulo");

			// Encabezados para que el contenido se tome como descargable
			HttpHeaders headers = new HttpHeaders();

			headers.setContentType(MediaType.parseMediaType(MimeTypeUtils.getTipoMime(documento)));
			String filename = documentoVisor.getFileName();

			headers.setContentDispositionFormData("attachment", filename);
			respuesta = new ResponseEntity<byte[]>(documento, headers, HttpStatus.OK);
			return respuesta;

		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.004", VisorDobleController.class.getName(), "descargar",
					e, e.getMessage());
		}

	}

	/**
	 * Obtiene la versión original del documento pasado por parámetros.
	 * 
	 * @param request
	 * @param response
	 * @return archivo en byte[] y la información HTTP necesaria para su
	 *         descarga/representación.
	 */
	@RequestMapping("/visordoble/original")
	public ResponseEntity<byte[]> original(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {
		ResponseEntity<byte[]> respuesta = null;

		try {
			// Documento a tratar - id del documento
			String idDocCifrado = request.getParameter("IDDOC");
			String pag = request.getParameter("p");

			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, claveCifrado);

			// Obtener el documento del contexto
			ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

			if (modeloVisor == null)
				throw new Exception("No se encuentra el documento en el contexto del visor");

			DocumentoVisor documentoVisor = null;

			if ((pag != null && pag.equals("0")) && idDoc.equals(modeloVisor.getDocumentoVisorA().getIdDoc())) {
				documentoVisor = modeloVisor.getDocumentoVisorA();
			} else if (((pag != null && pag.equals("1")) && idDoc.equals(modeloVisor.getDocumentoVisorB().getIdDoc()))) {
				documentoVisor = modeloVisor.getDocumentoVisorB();
			} else {
				throw new Exception("No se puede recuperar el documento en el contexto del visor");
			}

			Documento documento = visorNegocio.obtenerDocumentoOriginal(documentoVisor.getIdDocSGIFE(),
					documentoVisor.getFileName());

			if (documento == null) {
				throw new Exception("El documento a obtener su copia electrónica es nulo");
			}

			// Encabezados para que el contenido se tome como descargable
			HttpHeaders headers = new HttpHeaders();

			headers.setContentType(MediaType.parseMediaType(documento.getTipoMime()));
			headers.setContentDispositionFormData("attachment", documento.getNombreFichero());
			respuesta = new ResponseEntity<byte[]>(documento.getFichero(), headers, HttpStatus.OK);
			return respuesta;

		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.005", VisorDobleController.class.getName(), "original", e,
					e.getMessage());
		}
	}

	/**
	 * Obtiene la copia auténtica del documento pasado por parámetros, obtenido del
	 * servicio de la copia auténtica el documento que se quiere obtener.
	 * 
	 * @param request
	 * @param response
	 * @return archivo en byte[] y la información HTTP necesaria para su
	 *         descarga/representación.
	 */
	@RequestMapping("/visordoble/copiaAunt")
	public ResponseEntity<byte[]> copiaAutentica(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {
		ResponseEntity<byte[]> respuesta = null;

		try {
			// Documento a tratar - id del documento
			String idDocCifrado = request.getParameter("IDDOC");
			String pag = request.getParameter("p");

			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			// Obtener el documento del contexto
			ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

			if (modeloVisor == null)
				throw new Exception("No se encuentra el documento en el contexto del visor");

			DocumentoVisor documentoVisor = null;

			if (pag != null && pag.equals("0")) {
				documentoVisor = modeloVisor.getDocumentoVisorA();
			} else if (pag != null && pag.equals("1")) {
				documentoVisor = modeloVisor.getDocumentoVisorB();
			} else {
				throw new Exception("No se puede recuperar el documento en el contexto del visor");
			}

			Documento documento = visorNegocio.obtenerDocumentoCopiaAutentica(documentoVisor.getIdDocSGIFE());

			if (documento == null) {
				throw new Exception("El documento a obtener su copia electrónica es nulo");
			}

			// Encabezados para mostrar el contenido en línea
			HttpHeaders headers = new HttpHeaders();

			headers.setContentType(MediaType.parseMediaType(documento.getTipoMime()));
			headers.setContentDispositionFormData("inline", documento.getNombreFichero());
			respuesta = new ResponseEntity<byte[]>(documento.getFichero(), headers, HttpStatus.OK);
			return respuesta;

		} catch (Exception e) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.006", VisorDobleController.class.getName(), "imprimir",
					e, e.getMessage());
		}
	}

	/**
	 * Compone los datos de la tabla de contenidos del visor a partir del modelo
	 * guardado en el contexto.
	 * 
	 * @param request
	 * @param response
	 * @return beanJQGrid con las filas y el número de registros.
	 */
	@RequestMapping("/visordoble/tabla")
	@ResponseBody
	public BeanJQGridDobleVisor componerTablaContenidos(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {
		ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");
		BeanJQGridDobleVisor beanJQGridDobleVisor = new BeanJQGridDobleVisor();
		beanJQGridDobleVisor.setRows(visorNegocio.componerModeloVisorJSON(modeloVisor));
		  
		 beanJQGridDobleVisor.setRecords(modeloVisor.getListaDocumentos().size());

		return beanJQGridDobleVisor;

	}

	/**
	 * Compone el documento de la tabla indicado por parámetros y actualiza el
	 * modelo en el contexto.
	 * 
	 * @param request  contiene el id del documento (IDDOC).
	 * @param response
	 * @return void, pero actualiza el contexto del visorDoble en el idDoc
	 *         correspondiente pasado.
	 */
	@RequestMapping("/visordoble/tablaupdate")
	@ResponseBody
	public void actualizarTablaContenidos(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {
		try {
			String idDoc = request.getParameter("IDDOC");

			if (StringUtils.isBlank(idDoc)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

			if (modeloVisor == null) {
				throw new GestorDocException("No se encuentra el documento en el contexto del visor");
			} else {
				List<DocumentoVisor> listaDocumentos = modeloVisor.getListaDocumentos();
				// Buscar la posición del documento en la lista
				if (idDoc != modeloVisor.getDocumentoVisorA().getIdDoc()
						&& idDoc != modeloVisor.getDocumentoVisorB().getIdDoc()) {
					for (int i = 0; i < listaDocumentos.size(); i++) {
						if (idDoc.equals(listaDocumentos.get(i).getIdDoc())) {
							visorNegocio.componerDocumento(listaDocumentos.get(i));
							break;
						}
					}
				}
			}

			// Actualizar en el contexto
			ContextoFraccHelper.setAtributo("modeloVisor", modeloVisor);

		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.001", VisorDobleController.class.getName(),
					"mostrarPantallaPrincipal", et, et.getMessage());
		} catch (GestorDocException gde) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.001", VisorDobleController.class.getName(),
					"mostrarPantallaPrincipal", gde, gde.getMessage());
		}
	}

	/**
	 * Obtiene la descripción de la revisión del documento pasado por parámetros.
	 * 
	 * @param request  contiene el id del documento (IDDOC).
	 * @param response
	 * @return la descripción de la revisión, o cadena vacía si no se encuentra.
	 */
	@RequestMapping("/visordoble/obtenerDescripcion")
	@ResponseBody
	public String obtenerDescripcionRevision(HttpServletRequest request, HttpServletResponse response)
			throws ExcepcionFuncional {

		String resultado = "";

		try {
			// Documento a tratar - id del documento
			String idDoc = request.getParameter("IDDOC");

			if (StringUtils.isBlank(idDoc)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}

			// Obtener el documento del contexto
			ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

			if (modeloVisor == null) {
				throw new GestorDocException("No se encuentra el documento en el contexto del visor");
			} else {
				List<DocumentoVisor> listaDocumentos = modeloVisor.getListaDocumentos();
				// Buscar la posición del documento en la lista
				if (idDoc != modeloVisor.getDocumentoVisorA().getIdDoc()
						&& idDoc != modeloVisor.getDocumentoVisorB().getIdDoc()) {
					for (int i = 0; i < listaDocumentos.size(); i++) {
						if (idDoc.equals(listaDocumentos.get(i).getIdDoc())) {
							// Recuperar la descripción
							resultado = listaDocumentos.get(i).getDescRevision();
							break;
						}
					}
				}
			}

		} catch (GestorDocException gde) {
			throw new ExcepcionFuncional("GDOC.DVI.FUN.001", VisorDobleController.class.getName(),
					"mostrarPantallaPrincipal", gde, gde.getMessage());
		}

		return resultado;
	}

	/**
	 * Actualiza los datos que se obtienen de la interfaz en el objeto
	 * FormRevision y se actualizan también al modelo llamando a la
	 * correspondiente capa de servicio informándose así los campos
	 * correspondientes.
	 * 
	 * @param formRevision los datos del formRevision con formato
	 *                     ModelAttribute de Spring MVC.
	 * @param request      request http que contiene parámetros de controlador
	 * @return resultado un objeto RespuestaAjax con el modelo de la vista
	 *         actualizado.
	 */
	@RequestMapping(value = "/visordoble/navegacionTabla", method = RequestMethod.POST)
	@ResponseBody
	public RespuestaAjax actualizarDatosNavegacionTabla(
			@ModelAttribute("formRevision") FormRevision formRevision, HttpServletRequest request
	) throws GestorDocException {
		RespuestaAjax resultado = new RespuestaAjax();

		String idDoc = request.getParameter("IDDOC");
		String pagVisor = request.getParameter("p");
		String idRevision = request.getParameter("r");

		// Si no vienen en la petición se toman del formulario
		if (StringUtils.isBlank(idDoc))
			idDoc = formRevision.getIdDoc();
		if (StringUtils.isBlank(idRevision))
			idRevision = formRevision.getIdRevision();

		String descRevision = (StringUtils.isBlank(formRevision.getDescRevision())) ? ""
				: formRevision.getDescRevision();

		if (StringUtils.isBlank(idDoc)) {
			throw new GestorDocException("El id del documento no puede ser nulo");
		}

		String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
		idDoc = CifradorFRACC.decrypt(idDoc, claveCifrado);

		ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

		// Llamar a la capa de servicio para actualizar la información de revisión
		visorNegocio.actualizarDatosRevisionDocumtento(formRevision);

		
		visorNegocio.actualizaModeloVisor(null, idDoc, modeloVisor, pagVisor, idRevision, descRevision);

		// Actualizar en el contexto
		ContextoFraccHelper.setAtributo("modeloVisor", modeloVisor);

		resultado.setDatos(modeloVisor);

		return resultado;
	}

	/**
	 * Se construye la url para hacer el envío de parámetros según el modelo visor.
	 * 
	 * @param request  con todos los elementos identificativos de la página del
	 *                 visorDoble que contiene los documentos a visualizar y los
	 *                 requeridos para crear la observación del componente de firma.
	 * @param response
	 * @return String con la parte del URL con los parámetros.
	 */
	@RequestMapping("/visordoble/firmar")
	@ResponseBody
	public String componerUrl(HttpServletRequest request, HttpServletResponse response) {

		return visorNegocio.componerURLfirma(request.getParameterMap());
	}

	/**
	 * Se compone el url para hacer el envío del segundo visor que se quiere mostrar
	 * por pantalla.
	 * 
	 * @param request
	 * @param response
	 * @return String con la URL del visor.
	 */
	@RequestMapping("/visordoble/iravisor")
	@ResponseBody
	public String iravisor(HttpServletRequest request, HttpServletResponse response) {

		String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
		String idDoc = request.getParameter("IDDOC");

		idDoc = CifradorFRACC.decrypt(idDoc, claveCifrado);

		ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");

		return visorNegocio.componerURLvisor(modeloVisor, idDoc);

	}

	/**
	 * Se obtiene la información de las firmas de un documento y se forma con ellas
	 * un HTML para que pueda aparecer en un popover por pantalla.
	 * 
	 * @param request
	 * @param response
	 * @param model
	 * @return respuesta ajax con infoOperacion la descripción del popup. Y en su
	 *         campo datos, la información de las firmas.
	 * @throws GestorDocException 
	 */
	@RequestMapping("/visordoble/popup")
	@ResponseBody
	public RespuestaAjax popupfirmas(HttpServletRequest request, HttpServletResponse response,
			Model model) throws GestorDocException {
try {
		RespuestaAjax resultado = new RespuestaAjax();
		Documento documento = null;
		
		//Obtener clave para el cifrado decifrado de los documentos
		String claveCifrado = CifradorFRACC.getClaveSesion(request.getSession());
		//Documento a tratar, cifrado
		String idDocCifrado = request.getParameter("IDDOC");
		
		if(StringUtils.isBlank(idDocCifrado)) {
			throw new GestorDocException("El id del documento no puede ser nulo");
		}
		//Obtener el id del documento descifrado
		String idDoc = CifradorFRACC.decrypt(idDocCifrado, claveCifrado);
		//Obtener el documento del contexto
		ModeloVisorDoble modeloVisor = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");
		
		if (modeloVisor == null)
			throw new Exception(
					"No se encuentra el documento en el contexto del visor");
		
	
		if (idDoc.equals(modeloVisor.getDocumentoVisorA().getIdDoc())) {
			documento = modeloVisor.getDocumentoVisorA().getDocumentoDescarga();
			resultado.setInfoOperacion(modeloVisor.getDocumentoVisorA().getDescDOC());
		}else if (idDoc.equals(modeloVisor.getDocumentoVisorB().getIdDoc())) {
			documento = modeloVisor.getDocumentoVisorB().getDocumentoDescarga();
			resultado.setInfoOperacion(modeloVisor.getDocumentoVisorB().getDescDOC());
		}else {
			//Si no es ninguno de los visores se busca en la lista de documentos
			List<DocumentoVisor> listaDocumentosVisor = modeloVisor.getListaDocumentos();

			if (listaDocumentosVisor != null && listaDocumentosVisor.size() > 0) {
				for (int i = 0; i < listaDocumentosVisor.size(); i++) {
					DocumentoVisor doc = listaDocumentosVisor.get(i);
					if (doc.getIdDoc().equals(idDoc)) {
						documento = doc.getDocumentoDescarga();
						resultado.setInfoOperacion(doc.getDescDOC());
						break;
					}
				}
			}
		}
		
		if (documento == null) {
			throw new Exception("El documento a descargar es nulo");
		}
		
		
		resultado.setDatos((documento.getFirmado()) ? documento.getFirmas().getFirmasHTML() : "No hay firmas.");
		
		return resultado;
		
}catch(Exception e) {
	throw new GestorDocException(e.getMessage(), e);
}
	}
}
