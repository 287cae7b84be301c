/*
 * Holds one document result as a serializable value. The constructor copies four values out of a
 * ResultadoConsultaSGIFE, and the getters and setters then read or replace them one at a time,
 * with no further link to that result object.
 */
package es.mellelin.gdoc.parametros.comun;

import es.mellelin.gdoc.ws.cliente.eni.axis.ResultadoConsultaSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoDocumento;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatosAdicionales;

import java.io.Serializable;

public class DocumentoENI implements Serializable{

    String idDocSgife;
    TipoDocumento documento;
    TipoMetadatosAdicionales metadatosAdicionales;
    byte[] XMLdocENI;

    /**
     * The argument must not be null and its getIdDocSgife() must not return null, or this throws
     * NullPointerException. The id goes through longValue() before String.valueOf, so a value of
     * 42 is stored as "42".
     */
    public DocumentoENI(ResultadoConsultaSGIFE resultadoConsultaSGIFE){
        this.idDocSgife = String.valueOf(resultadoConsultaSGIFE.getIdDocSgife().longValue());
        this.documento= resultadoConsultaSGIFE.getDocumento();
        this.metadatosAdicionales=resultadoConsultaSGIFE.getMetadatosAdicionales();
        this.XMLdocENI=resultadoConsultaSGIFE.getXMLdocENI();
    }

    public String getIdDocSgife() {
        return idDocSgife;
    }

    public void setIdDocSgife(String idDocSgife) {
        this.idDocSgife = idDocSgife;
    }

    public TipoDocumento getDocumento() {
        return documento;
    }

    public void setDocumento(TipoDocumento documento) {
        this.documento = documento;
    }

    public TipoMetadatosAdicionales getMetadatosAdicionales() {
        return metadatosAdicionales;
    }

    public void setMetadatosAdicionales(TipoMetadatosAdicionales metadatosAdicionales) {
        this.metadatosAdicionales = metadatosAdicionales;
    }

    public byte[] getXMLdocENI() {
        return XMLdocENI;
    }

    public void setXMLdocENI(byte[] XMLdocENI) {
        this.XMLdocENI = XMLdocENI;
    }
}
