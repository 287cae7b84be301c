package ip2.gdoc.spring.modelo.visordoble;

import java.io.Serializable;

/**
 * Bean de documentos procedentes de Cabecera que dan soporte a la visualizacion de los documentos
 * en el visor doble
 *
 */
public class BeanDocumentoDobleVisor implements Serializable {

    /**
     * Fixed version id. Changing it makes instances serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 1L;
    // IdDoc
    private String idDoc;
    // Desc Documento o Descripcion del mismo
    private String visor1;
    // URL Imagen Documento
    private String visor2;
    // Versión o revisión del documento
    private String revision;
    // Indicativol si esta firmado o no
    private String firmado;
    // Indicativol si la firma es correcta
    private String firmaValida;
    // Indicativo si esta a firmar o no
    private String aFirmar;
    // Titulo del visor
    private String titulo;
    // Id Cargado que referencia al documento desde cabecera o revisado
    private String cargado;
    // Descripcion de la revision del documento si aplica
    private String descRevision;

    /**
     * All values are plain Strings stored without checks, so null or empty values pass through
     * unchanged.
     */
    public String getIdDoc()
    {
        return this.idDoc;
    }
    public void setIdDoc( String idDoc )
    {
        this.idDoc = idDoc;
    }
    public String getVisor1()
    {
        return this.visor1;
    }
    public void setVisor1( String visor1 )
    {
        this.visor1 = visor1;
    }
    public String getVisor2()
    {
        return this.visor2;
    }
    public void setVisor2( String visor2 )
    {
        this.visor2 = visor2;
    }
    public String getRevision() {
        return revision;
    }
    public void setRevision(String revision) {
        this.revision = revision;
    }
    /**
     * The flags are strings rather than booleans, so callers' checks depend on the exact text
     * stored.
     */
    public String getFirmado()
    {
        return this.firmado;
    }

    public void setFirmado( String firmado )
    {
        this.firmado = firmado;
    }
    public String getFirmaValida() {
        return firmaValida;
    }
    public void setFirmaValida(String firmaValida) {
        this.firmaValida = firmaValida;
    }
    /**
     * JavaBeans introspection reads this getter as property "aFirmar", so renaming it changes the
     * name that binders and views look up.
     */
    public String getaFirmar() {
        return aFirmar;
    }
    public void setaFirmar(String aFirmar) {
        this.aFirmar = aFirmar;
    }
    public String getTitulo() {
        return titulo;
    }
    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
    public String getCargado() {
        return cargado;
    }
    public void setCargado(String cargado) {
        this.cargado = cargado;
    }
    public String getDescRevision() {
        return descRevision;
    }
    public void setDescRevision(String descRevision) {
        this.descRevision = descRevision;
    }
}
