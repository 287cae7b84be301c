/*
 * Serves documents held in the HTTP session to a viewer. Each handler takes the encrypted IDDOC
 * parameter, decrypts it with the session key from CifradorFRACC, and looks up the ModeloVisor
 * stored as a session attribute under the decrypted id. From that model, descargar, copia and
 * original return bytes as a ResponseEntity, documento and firmas write straight to the servlet
 * response, and siguiente and anterior return the encrypted id of the neighbouring entry in the
 * session list LISTADOCS. Each failure in these handlers is rethrown as GestorDocException
 * carrying the original message.
 */
package es.mellelin.gestordocumentos.spring.controllers;

import es.mellelin.gestordocumentos.comun.ficheros.utils.MimeTypeUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.spring.helpers.GestorSpringHelper;
import es.mellelin.gestordocumentos.spring.models.ModeloVisor;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;

import ip2.comun.utilidades.encriptar.CifradorFRACC;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Scope;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

/**
 * Request scope gives each HTTP request its own controller instance; the class has no fields, so
 * shared state lives only in the session.
 */
@Controller
@Scope("request")
public abstract class VisorController {

	/**
	 * Implemented by subclasses; the other handlers expect a ModeloVisor to be in the session
	 * already, under the decrypted document id.
	 */
	@RequestMapping(value = { "/visor" })
	public abstract ModelAndView visor(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException;

	/**
	 * Returns the document as an attachment: from the store when the model carries an SGIFE id,
	 * otherwise from the original bytes kept in the session model, with the MIME type derived by
	 * MimeTypeUtils from the bytes themselves.
	 */
	@RequestMapping(value = { "/descargar" })
	public ResponseEntity<byte[]> descargar(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		ResponseEntity<byte[]> respuesta = null;
		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			// isBlank rejects null, empty and whitespace-only values before any decryption is
			// attempted.
			if (StringUtils.isBlank(idDocCifrado)) {
				// Thrown inside the try, so the catch below wraps it in a second
				// GestorDocException with the same message.
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			// The key is the session's own random key, so an IDDOC encrypted in one session does not
			// decrypt in another.
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			// The attribute name is the decrypted id itself; an object of another type here would
			// raise ClassCastException, which the catch also wraps.
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			// Si el id de SGIFE no es nulo obtenemos el idDoc de SGIFE, en caso
			// contrario no se ha guardado el documento y obtenemos el original de la sesion(Firmado o no)
			String idDocSgife = modeloVisor.getDocumentoVisor().getIdDocSGIFE();
			byte[] documento = null;
			// A non-blank SGIFE id selects the stored copy; if the helper returns null, documento
			// stays null and the check below rejects it.
			if (StringUtils.isNotBlank(idDocSgife)) {
				Documento doc = GestorSpringHelper.getDocumentoDescarga(idDocSgife, modeloVisor.getDocumentoVisor()
						.getFileName());
				if (doc != null) {
					documento = doc.getFichero();
				}
			} else {
				documento = modeloVisor.getDocumentoVisor().getDocumentoOriginal();
			}

			if (documento == null) {
				throw new Exception("El documento a descargar es nulo");
			}
			// Obtenemos el mimetype
			HttpHeaders headers = new HttpHeaders();
			// parseMediaType throws InvalidMediaTypeException on a malformed type string, which
			// ends in the catch like any other failure.
			headers.setContentType(MediaType.parseMediaType(MimeTypeUtils.getTipoMime(documento)));
			String filename = modeloVisor.getDocumentoVisor().getFileName();
			headers.setContentDispositionFormData("attachment", filename);
			respuesta = new ResponseEntity<byte[]>(documento, headers, HttpStatus.OK);
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}
		// Reached only on success, because every failure path throws.
		return respuesta;
	}

	/**
	 * Returns the authentic copy from GestorSpringHelper for inline display, taking MIME type and
	 * file name from the returned Documento; unlike descargar there is no fallback to session
	 * bytes when the SGIFE id is blank.
	 */
	@RequestMapping(value = { "/copia" })
	public ResponseEntity<byte[]> copia(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		ResponseEntity<byte[]> respuesta = null;
		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			Documento documento = GestorSpringHelper.getCopiaAutentica(modeloVisor.getDocumentoVisor().getIdDocSGIFE());
			if (documento == null) {
				throw new Exception("El documento a obtener su copia electrónica es nulo");
			}
			// Obtenemos el mimetype
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType(documento.getTipoMime()));
			headers.setContentDispositionFormData("inline", documento.getNombreFichero());
			respuesta = new ResponseEntity<byte[]>(documento.getFichero(), headers, HttpStatus.OK);
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}
		return respuesta;
	}

	/**
	 * Same lookup as copia, but fetches the original through getOriginal, also passing the model's
	 * file name, and sends it as an attachment.
	 */
	@RequestMapping(value = { "/original" })
	public ResponseEntity<byte[]> original(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		ResponseEntity<byte[]> respuesta = null;
		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			Documento documento = GestorSpringHelper.getOriginal(modeloVisor.getDocumentoVisor().getIdDocSGIFE(),
					modeloVisor.getDocumentoVisor().getFileName());
			if (documento == null) {
				throw new Exception("El documento a obtener su copia electrónica es nulo");
			}
			// Obtenemos el mimetype
			HttpHeaders headers = new HttpHeaders();
			headers.setContentType(MediaType.parseMediaType(documento.getTipoMime()));
			headers.setContentDispositionFormData("attachment", documento.getNombreFichero());
			respuesta = new ResponseEntity<byte[]>(documento.getFichero(), headers, HttpStatus.OK);
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}
		return respuesta;
	}

	/**
	 * Writes the session model's download Documento directly to the servlet response for inline
	 * display, then still returns the blank view gdoc/visor/blanco.
	 */
	@RequestMapping(value = { "/documento" })
	public ModelAndView documento(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			Documento documento = modeloVisor.getDocumentoVisor().getDocumentoDescarga();
			if (documento == null) {
				throw new GestorDocException("El documento a descargar es nulo");
			} else {
				// The bytes go through a buffer so that its size can be set as Content-Length
				// before the body is written.
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				out.write(documento.getFichero());
				// FilenameUtils.getName keeps only the last path segment, so "a/b/informe.pdf"
				// becomes "informe.pdf" in the header.
				response.addHeader("Content-Disposition",
						"inline;filename=\"" + FilenameUtils.getName(documento.getNombreFichero()) + "\"");
				// BLINDAJE DE MEMORIA CACHE
				response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
				response.setHeader("Pragma", "no-cache");
				response.setDateHeader("Expires", 0);
				// The type is taken from the bytes, not from the Documento's own MIME field as
				// copia and original do.
				response.setContentType(MimeTypeUtils.getTipoMime(documento.getFichero()));
				response.setContentLength(out.size());
				response.getOutputStream().write(out.toByteArray());
				response.getOutputStream().flush();
			}
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}
		return new ModelAndView("gdoc/visor/blanco");
	}

	/**
	 * Writes the document's signature listing as HTML. Returning a null ModelAndView tells Spring
	 * MVC that the response is already handled, so no view is rendered.
	 */
	@RequestMapping(value = { "/firmas" })
	public ModelAndView firmas(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			Documento documento = modeloVisor.getDocumentoVisor().getDocumentoDescarga();
			if (documento == null) {
				throw new Exception("El documento a descargar es nulo");
			}

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// An unsigned document yields an empty body with Content-Length 0; getBytes() without
			// an argument encodes with the platform default charset.
			out.write(documento.getFirmado() ? documento.getFirmas().getFirmasHTML().getBytes() : "".getBytes());
			response.addHeader("Content-Disposition",
					"inline;filename=\"" + FilenameUtils.getName(documento.getNombreFichero()) + "\"");
			// BLINDAJE DE MEMORIA CACHE
			response.setHeader("Cache-Control", "no-cache, no-store, must-revalidate");
			response.setHeader("Pragma", "no-cache");
			response.setDateHeader("Expires", 0);
			response.setContentType("text/html");
			response.setContentLength(out.size());
			response.getOutputStream().write(out.toByteArray());
			response.getOutputStream().flush();
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}
		return null;
	}

	/**
	 * Returns the next id of LISTADOCS encrypted with the session key, or the literal FIN when
	 * there is no next entry.
	 */
	@RequestMapping(value = { "/siguiente" })
	@ResponseBody
	public String siguiente(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			// The list is read as plain ids and matched against the model's getIdDoc(), not
			// against the decrypted IDDOC.
			List serieDoc = (ArrayList<String>) request.getSession().getAttribute("LISTADOCS");
			if (serieDoc == null) {
				throw new Exception("No hay datos para la serie de documentos");
			}

			// indexOf gives -1 when the id is absent, so get(index + 1) then reads element 0.
			int index = serieDoc.indexOf(modeloVisor.getDocumentoVisor().getIdDoc());
			String idDocSiguiente;
			try {
				// With three ids and the current one at index 2, get(3) throws
				// IndexOutOfBoundsException, which the inner catch turns into FIN.
				idDocSiguiente = CifradorFRACC.encrypt((String) serieDoc.get(index + 1),
						CifradorFRACC.getClaveSesion(request.getSession()), true);

			} catch (IndexOutOfBoundsException ex) {
				idDocSiguiente = "FIN";
			}

			return idDocSiguiente;
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}
	}

	/**
	 * Mirror of siguiente: returns the previous id encrypted with the session key, or the literal
	 * INICIO.
	 */
	@RequestMapping(value = { "/anterior" })
	@ResponseBody
	public String anterior(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {

		try {
			// Obtenemos el id del documento a descargar
			String idDocCifrado = request.getParameter("IDDOC");
			if (StringUtils.isBlank(idDocCifrado)) {
				throw new GestorDocException("El id del documento no puede ser nulo");
			}
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(request.getSession()));
			ModeloVisor modeloVisor = (ModeloVisor) request.getSession().getAttribute(idDoc);
			if (modeloVisor == null) {
				throw new Exception("No se encuentra el documento en el contexto del visor");
			}
			List serieDoc = (ArrayList<String>) request.getSession().getAttribute("LISTADOCS");
			if (serieDoc == null) {
				throw new Exception("No hay datos para la serie de documentos");
			}

			// At index 0, get(-1) throws and the result is INICIO; an absent id gives -1, and
			// get(-2) ends in INICIO as well.
			int index = serieDoc.indexOf(modeloVisor.getDocumentoVisor().getIdDoc());
			String idDocAnterior;
			try {
				idDocAnterior = CifradorFRACC.encrypt((String) serieDoc.get(index - 1),
						CifradorFRACC.getClaveSesion(request.getSession()), true);

			} catch (IndexOutOfBoundsException ex) {
				idDocAnterior = "INICIO";
			}

			return idDocAnterior;
		} catch (Exception e) {
			throw new GestorDocException(e.getMessage(), e);
		}

	}
}
