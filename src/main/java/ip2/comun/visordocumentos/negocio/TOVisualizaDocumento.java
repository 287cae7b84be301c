/*
 * Mutable bean whose four properties start null and are set and read independently; nothing ties
 * the MIME type or the file name to the content.
 */
package ip2.comun.visordocumentos.negocio;

/**
 * Transfer object of a document to view or store: its id, content, file name and MIME type.
 * Its properties are the ones its callers use.
 */
public class TOVisualizaDocumento implements java.io.Serializable {

    private String iddocumento;
    /**
     * Held by reference: the setter keeps the caller's array and the getter returns that same
     * array.
     */
    private byte[] documento;
    private String nomFich;
    private String tipoMime;

    public TOVisualizaDocumento() {
    }

    public String getIddocumento() {
        return iddocumento;
    }

    public void setIddocumento(String iddocumento) {
        this.iddocumento = iddocumento;
    }

    public byte[] getDocumento() {
        return documento;
    }

    public void setDocumento(byte[] documento) {
        this.documento = documento;
    }

    public String getNomFich() {
        return nomFich;
    }

    public void setNomFich(String nomFich) {
        this.nomFich = nomFich;
    }

    public String getTipoMime() {
        return tipoMime;
    }

    public void setTipoMime(String tipoMime) {
        this.tipoMime = tipoMime;
    }
}
