/*
 * Gathers what is needed to describe one document in ENI form: the SGIFE id and name, a
 * TipoDocumento, the mandatory and additional metadata lists, the association to a file and the
 * XML bytes. It is a plain serializable bean with only the implicit constructor, so all fields
 * start null.
 */
package es.mellelin.gdoc.parametros.comun;

import es.mellelin.gdoc.ws.cliente.eni.axis.TipoDocumento;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoDocumentoAsociadoAExpediente;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatos;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatosAdicionales;

import java.io.Serializable;
import java.util.List;

public class ParametrosENI implements Serializable{

    String idDocSgife;
    String nombreDoc;
    TipoDocumento documento;
    /**
     * The list is stored and returned by reference, so adding to the list returned by
     * getMetadatosObligatorios() changes this object's contents. A null list stays null, because
     * nothing here creates an empty one.
     */
    List<TipoMetadatos> metadatosObligatorios;
    /**
     * Behaves the same way as metadatosObligatorios: it is held by reference and is null until
     * set.
     */
    List<TipoMetadatosAdicionales> metadatosAdicionales;
    TipoDocumentoAsociadoAExpediente documentoAsociadoAExpediente;
    byte[] XMLdocENI;


    public String getIdDocSgife() {
        return idDocSgife;
    }

    public void setIdDocSgife(String idDocSgife) {
        this.idDocSgife = idDocSgife;
    }

    public String getNombreDoc() {
        return nombreDoc;
    }

    public void setNombreDoc(String nombreDoc) {
        this.nombreDoc = nombreDoc;
    }

    public TipoDocumento getDocumento() {
        return documento;
    }

    public void setDocumento(TipoDocumento documento) {
        this.documento = documento;
    }

    public List<TipoMetadatos> getMetadatosObligatorios() {
        return metadatosObligatorios;
    }

    public void setMetadatosObligatorios(List<TipoMetadatos> metadatosObligatorios) {
        this.metadatosObligatorios = metadatosObligatorios;
    }

    public List<TipoMetadatosAdicionales> getMetadatosAdicionales() {
        return metadatosAdicionales;
    }

    public void setMetadatosAdicionales(List<TipoMetadatosAdicionales> metadatosAdicionales) {
        this.metadatosAdicionales = metadatosAdicionales;
    }

    public TipoDocumentoAsociadoAExpediente getDocumentoAsociadoAExpediente() {
        return documentoAsociadoAExpediente;
    }

    public void setDocumentoAsociadoAExpediente(TipoDocumentoAsociadoAExpediente documentoAsociadoAExpediente) {
        this.documentoAsociadoAExpediente = documentoAsociadoAExpediente;
    }

    public byte[] getXMLdocENI() {
        return XMLdocENI;
    }

    public void setXMLdocENI(byte[] XMLdocENI) {
        // Replaces the reference only; the array is not copied.
        this.XMLdocENI = XMLdocENI;
    }
}
