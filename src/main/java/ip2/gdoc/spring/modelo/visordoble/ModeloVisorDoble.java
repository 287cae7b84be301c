/*
 * Holds the data of the double viewer page as a serializable bean: document identifiers in plain
 * and encrypted form, page flags, the title, URI parameters, two DocumentoVisor slots and a list
 * of them. It carries no logic; every accessor only reads or replaces its field, so whoever fills
 * the bean keeps its values consistent.
 */
package ip2.gdoc.spring.modelo.visordoble;

import es.mellelin.gestordocumentos.spring.models.DocumentoVisor;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * Bean de datos de la pagina MultiVisor
 *
 */
public class ModeloVisorDoble implements Serializable {

    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = -396118834450937436L;

    /**
     * numero de registros
     */
    private Integer numeroRegistros;

    /**
     * Identificadores de los documentos cifrados
     */
    private String serieDocsCifrado;

    /**
     * Identificadores de los documentos, separados por '/'
     */
    private String serieDocs;

    /**
     * Serie de documentos a firmar
     */
    private String indSerieFirmar;

    /**
     * Indicativo de ventana nueva o no
     */
    private String indVentanaNueva;

    /**
     * Sufijo
     */
    private String sufNegocio;

    /**
     * Cadena para el titulo de la pagina de la solicitud
     */
    private String tituloPagina;

    private String tipoRevision;   // _REV_  -> A REVISAR

    /**
     * As a HashMap of String pairs this field serializes with the bean; the setter stores the
     * given map itself, so later changes by the caller show through the getter.
     */
    private HashMap<String, String> parametrosURI;

    /**
     * These two fields have no access modifier, so classes in this package can read and write them
     * directly without the accessors; serializing the bean with a non-null slot needs
     * DocumentoVisor to be serializable, or writing fails with NotSerializableException.
     */
    DocumentoVisor documentoVisorA;
    DocumentoVisor documentoVisorB;

    private  List<DocumentoVisor> listaDocumentos;

    /**
     * Returns null until set, so unboxing the result into an int throws NullPointerException.
     */
    public Integer getNumeroRegistros() {
        return numeroRegistros;
    }

    public void setNumeroRegistros(Integer numeroRegistros) {
        this.numeroRegistros = numeroRegistros;
    }

    public String getSerieDocsCifrado() {
        return serieDocsCifrado;
    }

    public void setSerieDocsCifrado(String serieDocsCifrado) {
        this.serieDocsCifrado = serieDocsCifrado;
    }

    public String getSerieDocs() {
        return serieDocs;
    }

    public void setSerieDocs(String serieDocs) {
        this.serieDocs = serieDocs;
    }

    public String getIndSerieFirmar() {
        return indSerieFirmar;
    }

    public void setIndSerieFirmar(String indSerieFirmar) {
        this.indSerieFirmar = indSerieFirmar;
    }

    public String getIndVentanaNueva() {
        return indVentanaNueva;
    }

    public void setIndVentanaNueva(String indVentanaNueva) {
        this.indVentanaNueva = indVentanaNueva;
    }

    public String getSufNegocio() {
        return sufNegocio;
    }

    public void setSufNegocio(String sufNegocio) {
        this.sufNegocio = sufNegocio;
    }

    public String getTituloPagina() {
        return tituloPagina;
    }

    public void setTituloPagina(String tituloPagina) {
        this.tituloPagina = tituloPagina;
    }

    public String getTipoRevision() {
        return tipoRevision;
    }

    public void setTipoRevision(String tipoRevision) {
        this.tipoRevision = tipoRevision;
    }

    public HashMap<String, String> getParametrosURI() {
        return parametrosURI;
    }

    public void setParametrosURI(HashMap<String, String> parametrosURI) {
        this.parametrosURI = parametrosURI;
    }

    public DocumentoVisor getDocumentoVisorA() {
        return documentoVisorA;
    }

    public void setDocumentoVisorA(DocumentoVisor documentoVisorA) {
        this.documentoVisorA = documentoVisorA;
    }

    public DocumentoVisor getDocumentoVisorB() {
        return documentoVisorB;
    }

    public void setDocumentoVisorB(DocumentoVisor documentoVisorB) {
        this.documentoVisorB = documentoVisorB;
    }

    /**
     * Returns the stored list itself, not a copy, so changes to it alter the bean's state.
     */
    public List<DocumentoVisor> getListaDocumentos() {
        return listaDocumentos;
    }

    public void setListaDocumentos(List<DocumentoVisor> listaDocumentos) {
        this.listaDocumentos = listaDocumentos;
    }

}
