/*
 * An ENI document as a tree: an identifier, content (TipoContenido, then DatosContenido), metadata
 * and a Firmas block. It is the document in the altaDocumentoENI_SGF request and part of the query
 * result.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoDocumento of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoDocumento implements java.io.Serializable {

    private String identificador;
    private TipoContenido contenido;
    private TipoMetadatos metadatos;
    /**
     * Firmas wraps the array, so reading the signatures is getFirmas().getFirmas(), which may be
     * null at either level.
     */
    private Firmas firmas;

    public TipoDocumento() {
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public TipoContenido getContenido() {
        return contenido;
    }

    public void setContenido(TipoContenido contenido) {
        this.contenido = contenido;
    }

    public TipoMetadatos getMetadatos() {
        return metadatos;
    }

    public void setMetadatos(TipoMetadatos metadatos) {
        this.metadatos = metadatos;
    }

    public Firmas getFirmas() {
        return firmas;
    }

    public void setFirmas(Firmas firmas) {
        this.firmas = firmas;
    }
}
