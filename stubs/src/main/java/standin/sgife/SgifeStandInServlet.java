package standin.sgife;

import java.util.List;

import org.w3c.dom.Element;

import standin.sgife.AlmacenSgife.Doc;

/**
 * Stand-in for the remote document store SGIFE (its services almacenar, consultar, validar and
 * administrar, one path each under the servlet's): stores documents in {@link AlmacenSgife} (signed
 * ones after validating their signatures, see {@link FirmasSgife}) and gives their id and locator;
 * reads them back to the systems allowed; deletes and recovers them; counts and validates their
 * signatures; adds a signature in two phases (string to sign, then the signer's value); gives their
 * PDF representation ({@link PdfSgife}); grants other systems access. Result codes: 000 correct,
 * 402 no content, 601 no such document, 705 the system may not read it, and those of FirmasSgife.
 * An error of an operation without a result argument is a SOAP fault "code#description".
 */
public class SgifeStandInServlet extends ServicioSoap {

	private static final long serialVersionUID = 1L;

	@Override
	protected void atender(String op, Element p, StringBuilder sb) throws Exception {
		String sistema = texto(p, "firmante", "sistema");
		if (sistema == null) {
			sistema = texto(p, "in_firmante", "sistema");
		}
		String ret = op + "Return";
		if ("almacenarDocumento".equals(op) || "almacenarFirma".equals(op) || "almacenarFirmaLoc".equals(op)
				|| "almacenarRequest".equals(op)) {
			byte[] datos = binario(p, "documento", "datosbase64");
			if (datos == null || datos.length == 0) {
				resultado(sb, "resultado", "402", "El documento no tiene contenido");
				return;
			}
			String[] validacion = {"000", "Documento almacenado"};
			if (!"almacenarDocumento".equals(op)) {
				validacion = FirmasSgife.validar(datos, Boolean.parseBoolean(texto(p, "validarSoloIntegridad")));
				if (!"almacenarRequest".equals(op) && !FirmasSgife.CORRECTA.equals(validacion[0])) {
					resultado(sb, "resultado", validacion[0], validacion[1]);
					return;
				}
			}
			Doc d = AlmacenSgife.guardar(sistema, texto(p, "documento", "nombre"), texto(p, "documento", "tipomime"),
					texto(p, "documento", "descripcion"), datos);
			el(sb, "ID", Long.valueOf(d.id));
			resultado(sb, "resultado", validacion[0], validacion[1]);
			sb.append('<').append(ret).append('>');
			el(sb, "localizador", d.localizador);
			sb.append("</").append(ret).append('>');
		} else if ("getCadenaAFirmar".equals(op)) {
			el(sb, ret, FirmasSgife.preparar(existente(texto(p, "id"), sistema), texto(p, "certUsuario")));
		} else if ("getCadenasAFirmar".equals(op)) {
			for (String id : textos(p, "ids")) {
				el(sb, ret, FirmasSgife.preparar(existente(id, sistema), texto(p, "certUsuario")));
			}
		} else if ("componerFirmaYAlmacenar".equals(op)) {
			el(sb, ret, componer(texto(p, "id"), texto(p, "hashFirmado"), sistema));
		} else if ("componerFirmasYAlmacenar".equals(op)) {
			List<String> ids = textos(p, "ids");
			List<String> valores = textos(p, "hashsFirmados");
			for (int i = 0; i < ids.size(); i++) {
				el(sb, ret, componer(ids.get(i), i < valores.size() ? valores.get(i) : null, sistema));
			}
		} else if ("borrarInterface".equals(op) || "recuperarInterface".equals(op)) {
			Doc d = AlmacenSgife.buscar(texto(p, "id"));
			if (d == null || !AlmacenSgife.puedeLeer(d, sistema)) {
				resultado(sb, "resultado", "601", "No existe el documento " + texto(p, "id"));
			} else {
				d.borrado = "borrarInterface".equals(op);
				resultado(sb, "resultado", "000", d.borrado ? "Documento borrado" : "Documento recuperado");
			}
		} else if ("consultar".equals(op)) {
			Doc d = legible(texto(p, "documentoID"), sistema, sb, "resultado");
			if (d != null) {
				sb.append('<').append(ret).append('>');
				el(sb, "nombre", d.nombre);
				el(sb, "tipomime", d.mime);
				el(sb, "descripcion", d.descripcion);
				el(sb, "datosbase64", d.contenido);
				sb.append("</").append(ret).append('>');
				resultado(sb, "resultado", "000", "Correcto");
			}
		} else if ("existeDocumento".equals(op)) {
			Doc d = AlmacenSgife.buscar(texto(p, "documentoID"));
			el(sb, ret, Boolean.valueOf(d != null && !d.borrado && AlmacenSgife.puedeLeer(d, sistema)));
			resultado(sb, "resultado", "000", "Correcto");
		} else if ("obtenerLocalizador".equals(op)) {
			el(sb, ret, existente(texto(p, "id"), sistema).localizador);
		} else if ("obtenerNumeroFirmas".equals(op)) {
			el(sb, ret, Integer.valueOf(FirmasSgife.numeroFirmas(existente(texto(p, "id"), sistema).contenido)));
		} else if ("obtenerPDFSincrono".equals(op) || "obtenerPDFTransformado".equals(op)) {
			String loc = texto(p, "localizador");
			Doc d = loc != null && loc.trim().length() > 0 ? AlmacenSgife.buscarPor(loc.trim()) : existente(texto(p, "id"), sistema);
			if (d == null) {
				throw new IllegalArgumentException("601#No existe el documento de localizador " + loc);
			}
			el(sb, ret, PdfSgife.representacion(d));
		} else if ("validarConEstFirmasId".equals(op)) {
			Doc d = legible(texto(p, "in_id"), sistema, sb, "out_resultado");
			if (d != null) {
				String[] r = FirmasSgife.validar(d.contenido, false);
				resultado(sb, "out_resultado", r[0], r[1]);
			}
		} else if ("validarSec".equals(op)) {
			String[] r = FirmasSgife.validar(binario(p, "in_documento", "datosbase64"), false);
			resultado(sb, "out_resultado", r[0], r[1]);
		} else if ("altaPermisos".equals(op)) {
			List<String> sistemas = textos(p, "sistema");
			for (String id : textos(p, "iddocumento")) {
				Doc d = existente(id, sistema);
				if (!d.sistema.equals(sistema)) {
					throw new IllegalArgumentException("705#El sistema " + sistema + " no es el propietario del documento " + id);
				}
				d.permitidos.addAll(sistemas);
			}
			el(sb, ret, "000");
		} else {
			throw new UnsupportedOperationException("Operacion no soportada por el SGIFE: " + op);
		}
	}

	/** Composes the pending signature of document {@code id} and stores the signed document: "000#id#locator". */
	private static String componer(String id, String valor, String sistema) throws Exception {
		Doc d = existente(id, sistema);
		byte[] firmado = FirmasSgife.componer(d.id, valor);
		Doc nuevo = AlmacenSgife.guardar(d.sistema, d.nombre, "text/xml", d.descripcion, firmado);
		nuevo.permitidos.addAll(d.permitidos);
		return "000#" + nuevo.id + "#" + nuevo.localizador;
	}

	/** The live document {@code id} that {@code sistema} may read; else an error "code#description". */
	private static Doc existente(String id, String sistema) {
		Doc d = AlmacenSgife.buscar(id);
		if (d == null || d.borrado) {
			throw new IllegalArgumentException("601#No existe el documento " + id);
		}
		if (!AlmacenSgife.puedeLeer(d, sistema)) {
			throw new IllegalArgumentException("705#El sistema " + sistema + " no tiene permiso sobre el documento " + id);
		}
		return d;
	}

	/** As existente, but the error goes in the result argument {@code nombre} and null is given. */
	private static Doc legible(String id, String sistema, StringBuilder sb, String nombre) {
		try {
			return existente(id, sistema);
		} catch (IllegalArgumentException e) {
			String[] r = e.getMessage().split("#", 2);
			resultado(sb, nombre, r[0], r[1]);
			return null;
		}
	}

	private static void resultado(StringBuilder sb, String nombre, String codigo, String descripcion) {
		sb.append('<').append(nombre).append('>');
		el(sb, "codigo", codigo);
		el(sb, "descripcion", descripcion);
		sb.append("</").append(nombre).append('>');
	}
}

