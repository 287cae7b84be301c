/*
 * Opens one document of the double viewer in the single viewer. The `IDDOC` request parameter is
 * decrypted with the session key, and the matching `DocumentoVisor` is looked up in the
 * `ModeloVisorDoble` held in the FRACC context under "modeloVisor". Its download content is
 * composed through `VisorDobleHelper` only if it is still missing. The document is then wrapped in
 * a new `ModeloVisor` and exposed both in the session and in the view model. Any failure along the
 * way, whether decrypting, casting or composing, comes out as a `GestorDocException`.
 */
package ip2.gdoc.spring.control.visor;

import es.mellelin.gestordocumentos.spring.controllers.VisorController;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.spring.models.DocumentoVisor;
import es.mellelin.gestordocumentos.spring.models.ModeloVisor;

import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.gdoc.spring.helpers.visordoble.VisorDobleHelper;
import ip2.gdoc.spring.modelo.visordoble.ModeloVisorDoble;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

/**
 * El visor de la aplicación (/gdoc/visor, la URL de "ir al visor" del visor doble): pone en la sesión el
 * documento IDDOC del visor doble (un ModeloVisor bajo su id y la serie LISTADOCS), como lo leen los
 * manejadores heredados, y lo muestra en gdoc/visor/visor.jsp.
 */
@Controller
@Scope("request")
@RequestMapping("/gdoc")
public class VisorAplicacionController extends VisorController {

	/**
	 * Helper used only to compose a document that has no download content yet.
	 */
	@Autowired
	VisorDobleHelper visorNegocio;

	@Override
	public ModelAndView visor(HttpServletRequest request, HttpServletResponse response, Model modelo)
			throws GestorDocException {
		try {
			// The id arrives encrypted with the per-session key, so it can only be decrypted in
			// the same session that produced it; the plain id is used both to match the document
			// and as the session key.
			String idDoc = CifradorFRACC.decrypt(request.getParameter("IDDOC"),
					CifradorFRACC.getClaveSesion(request.getSession()));
			// The double viewer's model is read from the FRACC context rather than from the HTTP
			// session, so it must have been stored there beforehand.
			ModeloVisorDoble modeloVisorDoble = (ModeloVisorDoble) ContextoFraccHelper.getAtributo("modeloVisor");
			DocumentoVisor documento = null;
			// Linear search by id equality; the first document with that id is taken.
			for (DocumentoVisor doc : modeloVisorDoble.getListaDocumentos()) {
				if (doc.getIdDoc().equals(idDoc)) {
					documento = doc;
					break;
				}
			}
			// Composing only when the download document is null means reopening an already
			// composed document does not compose it again.
			if (documento.getDocumentoDescarga() == null) {
				visorNegocio.componerDocumento(documento);
			}
			ModeloVisor modeloVisor = new ModeloVisor();
			modeloVisor.setDocumentoVisor(documento);
			// Keying the attribute by the decrypted id lets documents opened in the same session
			// sit side by side rather than replace one another.
			request.getSession().setAttribute(idDoc, modeloVisor);
			request.getSession().setAttribute("LISTADOCS", ContextoFraccHelper.getAtributo("LISTADOCS"));
			modelo.addAttribute("modeloVisor", modeloVisor);
		} catch (Exception e) {
			// The original exception is kept as the cause and its message is reused.
			throw new GestorDocException(e.getMessage(), e);
		}
		return new ModelAndView("gdoc/visor/visor");
	}
}
