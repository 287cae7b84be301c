package ip2.comun.visordocumentos.control;

import es.mellelin.gestordocumentos.comun.ficheros.utils.MimeTypeUtils;
import es.mellelin.gestordocumentos.visualizar.VisorDocumentos;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.sgife.negocio.ParametrosSGIFENegocio;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.gdoc.sgife.GDOCSgife;

import java.io.File;
import java.io.OutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * Action VER_DOC of the legacy document viewer (the iframes and buttons of the visordocumentos
 * tags). ESTADO=1 shows a document inline: the stored document IDDOC (ciphered with the last six
 * characters of the session id) as the viewer shows it, or the temporary file RUTADOCTEMP of the
 * temporary directory. ESTADO=2 sends the stored document IDDOC as an attachment.
 */
public class VerDocumentosAccion implements IAccion {

	static final int E_VER = 1;
	static final int E_DESCARGAR = 2;

	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws Throwable {
		String idDocCifrado = req.getParameter("IDDOC");
		byte[] contenido;
		String nombre;
		String tipoMime;
		String disposicion;

		if (StringUtils.isNotBlank(idDocCifrado)) {
			String idDoc = CifradorFRACC.decrypt(idDocCifrado, CifradorFRACC.getClaveSesion(req.getSession()));
			if (estado == E_DESCARGAR) {
				contenido = new GDOCSgife(new ParametrosSGIFENegocio()).obtenerDocumentoDescarga(idDoc);
				nombre = "documento" + idDoc;
				tipoMime = MimeTypeUtils.getTipoMime(contenido);
				disposicion = "attachment";
			} else {
				Documento doc = new VisorDocumentos(new ParametrosSGIFENegocio()).getVistaFichero(idDoc,
						new GDOCSgife(new ParametrosSGIFENegocio()).obtenerDatosSgifeDoc(idDoc).getFileName());
				contenido = doc.getFichero();
				nombre = doc.getNombreFichero();
				tipoMime = doc.getTipoMime();
				disposicion = "inline";
			}
		} else {
			// Only a file of the temporary directory is shown, by its name.
			String ruta = req.getParameter("RUTADOCTEMP");
			String extension = StringUtils.defaultString(req.getParameter("EXTENSION"));
			if (StringUtils.isBlank(ruta)) {
				throw new IllegalArgumentException("No se ha indicado el documento a ver");
			}
			File fichero = new File(System.getProperty("java.io.tmpdir"), new File(ruta).getName());
			contenido = FileUtils.readFileToByteArray(fichero);
			nombre = fichero.getName() + (extension.length() > 0 && !extension.startsWith(".") ? "." : "") + extension;
			tipoMime = MimeTypeUtils.getTipoMimeByNameFile(nombre);
			disposicion = "inline";
		}

		resp.setContentType(tipoMime);
		resp.setHeader("Content-Disposition", disposicion + "; filename=\"" + nombre + "\"");
		resp.setContentLength(contenido.length);
		OutputStream out = resp.getOutputStream();
		out.write(contenido);
		out.flush();
	}
}
