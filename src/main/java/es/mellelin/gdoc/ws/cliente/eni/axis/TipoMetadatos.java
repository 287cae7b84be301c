/*
 * Carries an ENI document's metadata as a serializable JavaBean: a state of elaboration, one or
 * more organ codes, an origin flag and a document type. Each property has its own getter and
 * setter, with no checks or links between them.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type TipoMetadatos of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class TipoMetadatos implements java.io.Serializable {

    private TipoEstadoElaboracion estadoElaboracion;
    /**
     * The array is stored and returned by reference, so a caller that changes it after setOrgano
     * also changes what this object holds.
     */
    private String[] organo;
    /**
     * A primitive, so it reads false until set, while the other three properties start null.
     */
    private boolean origenCiudadanoAdministracion;
    private EnumTipoDocumental tipoDocumental;

    public TipoMetadatos() {
    }

    public TipoEstadoElaboracion getEstadoElaboracion() {
        return estadoElaboracion;
    }

    public void setEstadoElaboracion(TipoEstadoElaboracion estadoElaboracion) {
        this.estadoElaboracion = estadoElaboracion;
    }

    public String[] getOrgano() {
        return organo;
    }

    public void setOrgano(String[] organo) {
        this.organo = organo;
    }

    public boolean isOrigenCiudadanoAdministracion() {
        return origenCiudadanoAdministracion;
    }

    public void setOrigenCiudadanoAdministracion(boolean origenCiudadanoAdministracion) {
        this.origenCiudadanoAdministracion = origenCiudadanoAdministracion;
    }

    public EnumTipoDocumental getTipoDocumental() {
        return tipoDocumental;
    }

    public void setTipoDocumental(EnumTipoDocumental tipoDocumental) {
        this.tipoDocumental = tipoDocumental;
    }
}
