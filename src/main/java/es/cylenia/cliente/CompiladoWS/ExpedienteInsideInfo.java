/*
 * Carries a record's identifier, its state and its version as a plain serializable bean. It has a
 * no-argument constructor, a full constructor, and a getter and setter for each field. No field is
 * validated, so any of them may be null.
 */
package es.cylenia.cliente.CompiladoWS;

import java.io.Serializable;

@SuppressWarnings("serial")
public class ExpedienteInsideInfo implements Serializable {
    protected String identificador;
    protected EnumEstadoExpediente estado;
    protected TipoVersionInside versionExpediente;

    public ExpedienteInsideInfo() {
    }

    /**
     * Keeps the given references as they are: each field holds the same object the caller passed
     * in, so the caller's objects are shared rather than copied.
     */
    public ExpedienteInsideInfo(String identificador,
        EnumEstadoExpediente estado, TipoVersionInside versionExpediente) {
        this.identificador = identificador;
        this.estado = estado;
        this.versionExpediente = versionExpediente;
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public EnumEstadoExpediente getEstado() {
        return estado;
    }

    public void setEstado(EnumEstadoExpediente estado) {
        this.estado = estado;
    }

    public TipoVersionInside getVersionExpediente() {
        return versionExpediente;
    }

    public void setVersionExpediente(TipoVersionInside versionExpediente) {
        this.versionExpediente = versionExpediente;
    }
}
