package standin.sgife;

import java.util.Calendar;

import org.w3c.dom.Element;

import standin.afirma.SoapRpc;
import standin.sgife.AlmacenSgife.Doc;

/**
 * Stand-in for the remote ENI document service (documents of the national interoperability scheme
 * kept in the document store, {@link AlmacenSgife}): registers a document with its mandatory
 * metadata (organ, elaboration state, document type) and gives its SGIFE id, ENI id
 * (ES_organ_year_id) and locator, also from a pregenerated ENI XML document; returns it with its
 * metadata and the ENI XML document; converts an SGIFE document to ENI and changes its metadata; signs it
 * in two phases as the document store does ({@link FirmasSgife}), the signed document stored as a new
 * ENI document.
 */
public class EniStandInServlet extends ServicioSoap {

	private static final long serialVersionUID = 1L;

	@Override
	protected void atender(String op, Element p, StringBuilder sb) throws Exception {
		Element par = SoapRpc.hijo(p, "parametros");
		String sistema = texto(par, "autenticacion", "sistema");
		if ("altaDocumentoENI_SGF".equals(op)) {
			byte[] contenido = binario(par, "documento", "contenido", "datosContenido", "valorBinario");
			if (contenido == null) {
				throw new IllegalArgumentException("El documento ENI no tiene contenido");
			}
			Doc d = AlmacenSgife.guardar(sistema, texto(par, "nombreDoc"), null, texto(par, "nombreDoc"), contenido);
			metadatos(d, SoapRpc.hijo(SoapRpc.hijo(par, "documento"), "metadatos"));
			resultado(sb, op, d);
		} else if ("altaConversionENI_SGF".equals(op) || "modificarDocumento_SGF".equals(op)) {
			Doc d = AlmacenSgife.buscar(texto(par, "identificador"));
			if (d == null || d.borrado || !AlmacenSgife.puedeLeer(d, sistema)) {
				throw new IllegalArgumentException("No existe el documento " + texto(par, "identificador"));
			}
			metadatos(d, SoapRpc.hijo(par, "metadatosObligatorios"));
			resultado(sb, op, d);
		} else if ("consultarDocumento_SGF".equals(op)) {
			String id = texto(par, "idDocumento");
			Doc d = id == null ? null : AlmacenSgife.buscarPor(id.trim());
			if (d == null || !AlmacenSgife.puedeLeer(d, sistema)) {
				throw new IllegalArgumentException("No existe el documento ENI " + id);
			}
			sb.append("<").append(op).append("Return>");
			el(sb, "idDocSgife", Long.valueOf(d.id));
			sb.append("<documento>");
			el(sb, "identificador", d.idEni);
			sb.append("<contenido><datosContenido>");
			el(sb, "valorBinario", d.contenido);
			sb.append("</datosContenido></contenido><metadatos><estadoElaboracion>");
			el(sb, "valorEstadoElaboracion", d.estadoElaboracion);
			sb.append("</estadoElaboracion>");
			el(sb, "organo", d.organo);
			el(sb, "tipoDocumental", d.tipoDocumental);
			sb.append("</metadatos></documento>");
			el(sb, "XMLdocENI", xmlEni(d).getBytes("UTF-8"));
			sb.append("</").append(op).append("Return>");
		} else if ("altaDocumentoPregeneradoENI_SGF".equals(op)) {
			Element eni = SoapRpc.parsear(new String(binario(par, "documento", "docENI", "docENI"), "UTF-8"))
					.getDocumentElement();
			String b64 = SoapRpc.texto(eni, "ValorBinario");
			if (b64 == null) {
				throw new IllegalArgumentException("El documento ENI pregenerado no tiene contenido");
			}
			Doc d = AlmacenSgife.guardar(sistema, texto(par, "nombreDoc"), null, texto(par, "nombreDoc"),
					org.apache.commons.codec.binary.Base64.decodeBase64(b64));
			d.organo = SoapRpc.texto(eni, "Organo");
			d.estadoElaboracion = SoapRpc.texto(eni, "ValorEstadoElaboracion");
			d.tipoDocumental = SoapRpc.texto(eni, "TipoDocumental");
			d.idEni = SoapRpc.texto(eni, "Identificador");
			metadatos(d, null);
			resultado(sb, op, d);
		} else if ("getCadenaAFirmarENI".equals(op)) {
			Doc d = AlmacenSgife.buscarPor(String.valueOf(texto(par, "idAFirmar")).trim());
			if (d == null || !AlmacenSgife.puedeLeer(d, sistema)) {
				throw new IllegalArgumentException("601#No existe el documento ENI " + texto(par, "idAFirmar"));
			}
			String cert = new String(binario(par, "certificado"), "US-ASCII");
			sb.append("<").append(op).append("Return>");
			el(sb, "cadenaAFirmar", FirmasSgife.preparar(d, cert).getBytes("US-ASCII"));
			sb.append("</").append(op).append("Return>");
		} else if ("componerFirmaYAlmacenarENI".equals(op)) {
			Doc d = AlmacenSgife.buscar(texto(par, "idDocSgife"));
			if (d == null || d.borrado || !AlmacenSgife.puedeLeer(d, sistema)) {
				throw new IllegalArgumentException("601#No existe el documento " + texto(par, "idDocSgife"));
			}
			byte[] firmado = FirmasSgife.componer(d.id, new String(binario(par, "hashFirmado"), "US-ASCII"));
			Doc nuevo = AlmacenSgife.guardar(d.sistema, d.nombre, "text/xml", d.descripcion, firmado);
			nuevo.organo = d.organo;
			nuevo.estadoElaboracion = d.estadoElaboracion;
			nuevo.tipoDocumental = d.tipoDocumental;
			metadatos(nuevo, SoapRpc.hijo(par, "metadatosENI"));
			resultado(sb, op, nuevo);
		} else {
			throw new UnsupportedOperationException("Operacion no soportada por el servicio ENI: " + op);
		}
	}

	/** Takes the mandatory metadata (those given in {@code m}, when not null) and gives the document its ENI id. */
	private static void metadatos(Doc d, Element m) {
		if (m != null) {
			d.organo = texto(m, "organo");
			d.estadoElaboracion = texto(m, "estadoElaboracion", "valorEstadoElaboracion");
			d.tipoDocumental = texto(m, "tipoDocumental");
		}
		if (d.organo == null || d.estadoElaboracion == null || d.tipoDocumental == null) {
			throw new IllegalArgumentException("Faltan metadatos obligatorios ENI (organo, estado, tipo documental)");
		}
		if (d.idEni == null) {
			d.idEni = "ES_" + d.organo + "_" + Calendar.getInstance().get(Calendar.YEAR) + "_" + d.id;
		}
	}

	private static void resultado(StringBuilder sb, String op, Doc d) {
		sb.append("<").append(op).append("Return>");
		el(sb, "idSgife", Long.valueOf(d.id));
		el(sb, "idDocENI", d.idEni);
		el(sb, "localizador", d.localizador);
		sb.append("</").append(op).append("Return>");
	}

	/** The ENI XML document: metadata and the content in Base64. */
	private static String xmlEni(Doc d) {
		// The XML holds only Identificador, Organo, EstadoElaboracion, TipoDocumental and the
		// content. A real ENI document also carries metadata such as VersionNTI, FechaCaptura and
		// OrigenCiudadanoAdministracion, and its signatures, none of which appear here.
		StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
				+ "<enidoc:documento xmlns:enidoc=\"http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e\""
				+ " xmlns:enidocmeta=\"http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/metadatos\""
				+ " xmlns:enicont=\"http://administracionelectronica.gob.es/ENI/XSD/v1.0/documento-e/contenido\">"
				+ "<enidocmeta:metadatos>");
		el(x, "enidocmeta:Identificador", d.idEni);
		el(x, "enidocmeta:Organo", d.organo);
		x.append("<enidocmeta:EstadoElaboracion>");
		el(x, "enidocmeta:ValorEstadoElaboracion", d.estadoElaboracion);
		x.append("</enidocmeta:EstadoElaboracion>");
		el(x, "enidocmeta:TipoDocumental", d.tipoDocumental);
		x.append("</enidocmeta:metadatos><enicont:contenido>");
		el(x, "enicont:ValorBinario", d.contenido);
		return x.append("</enicont:contenido></enidoc:documento>").toString();
	}
}
