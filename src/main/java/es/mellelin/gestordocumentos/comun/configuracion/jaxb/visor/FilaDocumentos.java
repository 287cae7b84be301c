/*
 * One fila row of a document-type list read by the Simple XML framework: four optional text
 * elements plus a map of nomxsl entries keyed by their ver attribute. Optional elements that are
 * missing from the XML leave their field null.
 */
package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

@Root(name = "fila")
public class FilaDocumentos implements Serializable {

    private static final long serialVersionUID = 1L;

    @Element(required = false)
    private String codigo;
    @Element(required = false)
    private String fase;
    @Element(required = false)
    private String nompdf;
    @Element(required = false)
    private String des;

    /**
     * Inline map: each nomxsl element sits directly inside fila, its ver attribute becomes the key
     * and its text the value, so <nomxsl ver="2">a.xsl</nomxsl> gives the entry 2 -> a.xsl.
     */
    @ElementMap(entry = "nomxsl", key = "ver", attribute = true, required = false, inline = true)
    private Map<String, String> versiones;
    

    /**
     * @return the codigo
     */
    public String getCodigo() {
        return codigo;
    }

    /**
     * @return the fase
     */
    public final String getFase() {
        return fase;
    }

    /**
     * @return the nompdf
     */
    public final String getNompdf() {
        return nompdf;
    }

    /**
     * @return the des
     */
    public final String getDes() {
        return des;
    }

    /**
     * @return the versiones
     */
    public Map<String, String> getVersiones() {
        return versiones;
    }

    /**
     * Prints every field, showing null for absent elements and the versiones map through its own
     * toString.
     */
    @Override
    public String toString() {
        return "FilaDocumentos{" +
                "codigo='" + codigo + '\'' +
                ", fase='" + fase + '\'' +
                ", nompdf='" + nompdf + '\'' +
                ", des='" + des + '\'' +
                ", versiones=" + versiones +
                '}';
    }
}
