/*
 * Holds per-application settings that a caller passes along: user name and numeric user id, a
 * password string, the application name and two service URLs. It has only the implicit no-argument
 * constructor, so every value is null until its setter runs.
 */
package es.mellelin.gdoc.parametros.comun;

import java.io.Serializable;

public class ParametrosAplicacion implements Serializable{

    String usuario;
    /**
     * Typed as Number, so any numeric subclass, such as Integer, Long or BigDecimal, can be stored
     * and is returned unchanged.
     */
    Number idUsuario;
    String contrasenna;
    String aplicacion;
    String urlENI;
    String urlSGIFE;

    public String getUsuario() {
        return usuario;
    }

    public void setUsuario(String usuario) {
        this.usuario = usuario;
    }

    public String getContrasenna() {
        return contrasenna;
    }

    public void setContrasenna(String contrasenna) {
        this.contrasenna = contrasenna;
    }

    public String getAplicacion() {
        return aplicacion;
    }

    public void setAplicacion(String aplicacion) {
        this.aplicacion = aplicacion;
    }

    public String getUrlENI() {
        return urlENI;
    }

    public void setUrlENI(String urlENI) {
        this.urlENI = urlENI;
    }

    public String getUrlSGIFE() {
        return urlSGIFE;
    }

    public void setUrlSGIFE(String urlSGIFE) {
        this.urlSGIFE = urlSGIFE;
    }

    public Number getIdUsuario() {
        return idUsuario;
    }

    public void setIdUsuario(Number idUsuario) {
        this.idUsuario = idUsuario;
    }
}
