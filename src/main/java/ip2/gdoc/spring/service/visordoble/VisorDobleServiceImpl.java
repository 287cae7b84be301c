/*
 * Supplies the double viewer with document info, the request title and query strings for its URLs.
 * Document data is read from the document store for each id and merged with revision data that
 * actualizarDatosRevisionDocumentos keeps in an in-memory map. As a Spring service the bean is a
 * singleton by default, so that map is shared by all requests and lasts as long as the application
 * context.
 */
package ip2.gdoc.spring.service.visordoble;

import es.cylenia.comunes.VisualizacionInfo;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.spring.models.DocumentoVisor;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.sgife.negocio.ParametrosSGIFENegocio;
import ip2.gdoc.sgife.GDOCSgife;
import ip2.gdoc.spring.modelo.visordoble.InfoDocVisor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * What the application tells the double viewer: its documents are those of the document store, by
 * their store id (name and title from the store); the title is the request's TITULO; the signing
 * and viewer URLs take the viewer's parameters; the revision data are kept here, by document id.
 */
@Service
public class VisorDobleServiceImpl implements VisorDobleService {

	private static final String ESTA_CLASE = VisorDobleServiceImpl.class.getName();

	/**
	 * Maps each document id to {idRevision, descRevision}. It is a ConcurrentHashMap because the
	 * single service instance is used by concurrent request threads.
	 */
	private final Map<String, String[]> revisiones = new ConcurrentHashMap<String, String[]>();

	public Collection<InfoDocVisor> getListaInfoDocVisor(List<String> listaDocCifrados) throws ExcepcionTecnica {
		List<InfoDocVisor> lista = new ArrayList<InfoDocVisor>();
		try {
			// One store client is created per call and reused for every id in the list.
			GDOCSgife gdocSgife = new GDOCSgife(new ParametrosSGIFENegocio());
			for (String id : listaDocCifrados) {
				VisualizacionInfo datos = gdocSgife.obtenerDatosSgifeDoc(id);
				InfoDocVisor info = new InfoDocVisor();
				// Each id must be numeric; a non-numeric id throws NumberFormatException, which
				// this method does not catch.
				info.setIdDocumento(Long.valueOf(id));
				info.setIdSgife(Long.valueOf(id));
				info.setNombreFichero(datos.getFileName());
				// Falls back to the file name when the title is null, empty or only whitespace.
				info.setDescDocumento(StringUtils.defaultIfBlank(datos.getTitulo(), datos.getFileName()));
				// Revision data is attached only when a revision was recorded for this id.
				String[] revision = revisiones.get(id);
				if (revision != null) {
					info.setIdRevision(revision[0]);
					info.setDesRevision(revision[1]);
				}
				lista.add(info);
			}
		} catch (GestorDocException e) {
			throw new ExcepcionTecnica("GDOC.DVI.TEC.001", ESTA_CLASE, "getListaInfoDocVisor",
					new Object[] { listaDocCifrados }, e, e.getMessage());
		}
		return lista;
	}

	public String getTituloSolicitud(Map<String, String[]> request) {
		String[] titulo = request.get("TITULO");
		// Only the first TITULO value is used; the result is null when the parameter is absent.
		return titulo == null ? null : titulo[0];
	}

	public String componerURLFirma(HashMap<String, String> parametrosFirma) {
		return consulta(parametrosFirma);
	}

	public String componerURLVisor(HashMap<String, String> parametrosFirma, DocumentoVisor documento) {
		// Copies the parameters so that adding IDDOC leaves the caller's map unchanged.
		HashMap<String, String> parametros = new HashMap<String, String>(parametrosFirma);
		parametros.put("IDDOC", documento.getIdDocCifrado());
		return consulta(parametros);
	}

	public void actualizarDatosRevisionDocumentos(String idDoc, String idRevision, String descRevision) {
		revisiones.put(idDoc, new String[] { idRevision, descRevision });
	}

	/**
	 * Builds key=value pairs joined by &, with both sides URL-encoded as UTF-8 and null values
	 * sent as empty. The pairs follow the map's iteration order, which is not fixed for a HashMap.
	 * Example: {A="1 2"} gives "A=1+2", and an empty map gives "".
	 */
	private static String consulta(Map<String, String> parametros) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> p : parametros.entrySet()) {
				sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(p.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(StringUtils.defaultString(p.getValue()), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Every JVM must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
