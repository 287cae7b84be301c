/*
 * Groups three ways to point at content: a file reference string, raw bytes and a resource
 * identifier. Nothing links the three, so any mix of set and null values can be sent.
 */
package es.mellelin.gdoc.ws.cliente.eni.axis;

/**
 * Value type DatosContenido of the document-store web service, in the form the Axis 1 WSDL2Java tool gives it.
 * The service WSDL is not in the project; the properties are the ones its callers and the stand-in use.
 */
public class DatosContenido implements java.io.Serializable {

    private String referenciaFichero;
    /**
     * Stored and returned by reference, never copied, so changing the array after setValorBinario
     * changes what this bean holds.
     */
    private byte[] valorBinario;
    private String identificadorRecurso;

    public DatosContenido() {
    }

    public DatosContenido(String referenciaFichero, byte[] valorBinario, String identificadorRecurso) {
        // The argument order is reference, bytes, identifier; swapping the two String arguments
        // still compiles but fills the wrong properties.
        this.referenciaFichero = referenciaFichero;
        this.valorBinario = valorBinario;
        this.identificadorRecurso = identificadorRecurso;
    }

    public String getReferenciaFichero() {
        return referenciaFichero;
    }

    public void setReferenciaFichero(String referenciaFichero) {
        this.referenciaFichero = referenciaFichero;
    }

    public byte[] getValorBinario() {
        return valorBinario;
    }

    public void setValorBinario(byte[] valorBinario) {
        this.valorBinario = valorBinario;
    }

    public String getIdentificadorRecurso() {
        return identificadorRecurso;
    }

    public void setIdentificadorRecurso(String identificadorRecurso) {
        this.identificadorRecurso = identificadorRecurso;
    }
}
