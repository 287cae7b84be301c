package standin.sgife;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;

import standin.sgife.AlmacenSgife.Doc;

/**
 * Stand-in for the remote document store SGIFE (services almacenar, consultar, ... under one
 * path): stores documents in {@link AlmacenSgife}, gives their id and locator, reads them back
 * to the systems allowed, deletes them. Result codes: 000 correct, 402 no content, 601 no such
 * document, 705 the system may not read it.
 */
public class SgifeStandInServlet extends ServicioSoap {

	private static final long serialVersionUID = 1L;

	@Override
	protected void atender(String op, Element p, StringBuilder sb) throws Exception {
		String sistema = texto(p, "firmante", "sistema");
		if ("almacenarDocumento".equals(op)) {
			String datos = texto(p, "documento", "datosbase64");
			if (datos == null || datos.trim().length() == 0) {
				resultado(sb, "402", "El documento no tiene contenido");
				return;
			}
			Doc d = AlmacenSgife.guardar(sistema, texto(p, "documento", "nombre"), texto(p, "documento", "tipomime"),
					texto(p, "documento", "descripcion"), Base64.decodeBase64(datos.trim()));
			el(sb, "ID", Long.valueOf(d.id));
			resultado(sb, "000", "Documento almacenado. Localizador " + d.localizador);
		} else if ("consultar".equals(op)) {
			Doc d = legible(texto(p, "documentoID"), sistema, sb);
			if (d != null) {
				sb.append("<consultarReturn>");
				el(sb, "nombre", d.nombre);
				el(sb, "tipomime", d.mime);
				el(sb, "descripcion", d.descripcion);
				el(sb, "datosbase64", d.contenido);
				sb.append("</consultarReturn>");
				resultado(sb, "000", "Correcto");
			}
		} else {
			throw new UnsupportedOperationException("Operacion no soportada por el SGIFE: " + op);
		}
	}

	/** The live document {@code id} if {@code sistema} may read it; else writes the error result and gives null. */
	private static Doc legible(String id, String sistema, StringBuilder sb) {
		Doc d = AlmacenSgife.buscar(id);
		if (d == null || d.borrado) {
			resultado(sb, "601", "No existe el documento " + id);
			return null;
		}
		if (!AlmacenSgife.puedeLeer(d, sistema)) {
			resultado(sb, "705", "El sistema " + sistema + " no tiene permiso sobre el documento " + id);
			return null;
		}
		return d;
	}

	private static void resultado(StringBuilder sb, String codigo, String descripcion) {
		sb.append("<resultado>");
		el(sb, "codigo", codigo);
		el(sb, "descripcion", descripcion);
		sb.append("</resultado>");
	}
}
