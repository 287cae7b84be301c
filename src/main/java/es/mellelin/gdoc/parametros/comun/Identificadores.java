/*
 * Carries a set of identifier strings for one document so they can be passed around together.
 * Every field starts null and is filled on its own through its setter.
 */
package es.mellelin.gdoc.parametros.comun;

public class Identificadores {

    String idDoc;
    String idSGIFE;
    String idENI;
    String uuid;
    String localizador;

    public Identificadores() {
    }

    /**
     * Fills only idSGIFE; the other four identifiers stay null until their setters are called.
     */
    public Identificadores(String idSGIFE) {
        this.idSGIFE = idSGIFE;
    }

    public String getIdDoc() {
        return idDoc;
    }

    public void setIdDoc(String idDoc) {
        this.idDoc = idDoc;
    }

    public String getIdSGIFE() {
        return idSGIFE;
    }

    public void setIdSGIFE(String idSGIFE) {
        this.idSGIFE = idSGIFE;
    }

    public String getIdENI() {
        return idENI;
    }

    public void setIdENI(String idENI) {
        this.idENI = idENI;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getLocalizador() {
        return localizador;
    }

    public void setLocalizador(String localizador) {
        this.localizador = localizador;
    }


}
