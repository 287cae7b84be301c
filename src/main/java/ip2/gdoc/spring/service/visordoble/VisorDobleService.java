/*
 * Declares the double viewer operations: loading document info from encrypted identifiers, reading
 * the request title, composing signing and viewer URLs from parameter maps, and storing a
 * document's revision data.
 */
package ip2.gdoc.spring.service.visordoble;

import es.mellelin.gestordocumentos.spring.models.DocumentoVisor;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.gdoc.spring.modelo.visordoble.InfoDocVisor;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface VisorDobleService {
    /**
     * Only this lookup declares ExcepcionTecnica.
     */
    Collection<InfoDocVisor> getListaInfoDocVisor(List<String> listaDocCifrados) throws ExcepcionTecnica;
    String getTituloSolicitud(Map<String, String[]> request);
    String componerURLFirma(HashMap<String, String> parametrosFirma);
    String componerURLVisor(HashMap<String, String> parametrosFirma, DocumentoVisor documento);
    void actualizarDatosRevisionDocumentos(String idDoc, String idRevision, String descRevision);
}
