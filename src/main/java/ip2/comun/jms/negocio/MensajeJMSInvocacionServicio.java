/*
 * MensajeJMS specialisation that names a service to invoke and holds an ordered collection of
 * arguments for it. The argument-taking constructors require the service name. The argument
 * collection is either given whole or built one value at a time with addAtributoServicio, which
 * creates a list on first use. The implicit superclass constructor gives every instance a fresh
 * send context and null content.
 */
package ip2.comun.jms.negocio;

import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase para encapsular la información referente a la invocación de un servicio
 * cuando el mensaje vaya a enviarse por JMS.
 */
public class MensajeJMSInvocacionServicio extends MensajeJMS {

    /** UID de la clase para el serializable. */
    private static final long serialVersionUID = 1L;
    
    /** Identificación del servicio que hay que solicitar. */
    private String servicio;

    /** Colección de los atributos utilizados para invocar el servicio. */
    private Collection<Object> atributosServicio;

    /**
     * Constructor por defecto que devuelve el objeto sin ninguna informción de
     * servicio a invocar.
     */
    public MensajeJMSInvocacionServicio() {
        // Debido a que esta llamada no supone especificar prácticamente nada
        // relacionado con el servicio a invocar, no se settea nada
    }

    /**
     * Constructor por defecto. El constructor necesita saber el nombre del
     * servicio que se va a pedir porque sea pueda obtener de él información
     * sobre los datos que se envían.
     * @param servicio Identificación del servicio que se solicita.
     */
    public MensajeJMSInvocacionServicio(final String servicio) {
        // Only the constructors check for null; setServicio accepts it.
        if(servicio == null) {
            throw new IllegalArgumentException("El argumento del método era"
                    + " nulo.");
        }
        setServicio(servicio);
    }

    /**
     * Constructor por defecto que admite como parámetros todos los atributos
     * necesitados.
     * @param servicio Identificación del servicio que se solicita.
     * @param atributosServicio Atributos del servicio que se solicita.
     */
    @SuppressWarnings("unchecked")
    public MensajeJMSInvocacionServicio(final String servicio,
            final Collection<Object> atributosServicio) {
        // Both values are checked before anything is assigned, so a rejected call leaves no
        // half-built object behind.
        if(servicio == null || atributosServicio == null) {
            throw new IllegalArgumentException("Alguno de los argumentos del"
                    + " método era nulo.");
        }
        setServicio(servicio);
        // The caller's collection is stored by reference, not copied, so later changes made by the
        // caller show in this message, and addAtributoServicio adds to that same collection; an
        // unmodifiable collection makes that call throw.
        setAtributosServicio(atributosServicio);
    }

    /**
     * Método setter del atributo {@link #servicio}.
     * @param servicio Servicio que se quiere asignar al mensaje.
     */
    public void setServicio(final String servicio) {
        this.servicio = servicio;
    }

    /**
     * Método getter del atributo {@link #servicio}.
     * @return Devuelve el servicio en su valor actual.
     */
    public String getServicio() {
        return this.servicio;
    }

    /**
     * Método setter del atributo {@link #atributosServicio}.
     * @param atributosServicio Colección de parámetro de la función del
     * servicio que se quiere asignar al mensaje.
     */
    public void setAtributosServicio(
            final Collection<Object> atributosServicio) {
        this.atributosServicio = atributosServicio;
    }

    /**
     * Método getter del atributo {@link #atributosServicio}.
     * @return Devuelve la colección de parámetros de la función del servicio en
     * su valor actual.
     */
    public Collection<Object> getAtributosServicio() {
        return this.atributosServicio;
    }

    /**
     * Función que permite añadir un atributo a la invocación de un método. Se
     * supone que el tipo de datos asociado al mismo está definido en el mismo
     * orden en el que se añadan los atributos del servicio en cuestión.
     * @param atributo Atributo que hay que añadir a la colección. La colección
     * es ordenada, con lo que se supone que la información obtenida aquí ha
     * sido insertada en el mismo orden que los parámetros en la función.
     */
    @SuppressWarnings("unchecked")
    public void addAtributoServicio(final Object atributo) {
        // Example: new MensajeJMSInvocacionServicio("s") followed by addAtributoServicio(a) and
        // addAtributoServicio(b) gives an ArrayList [a, b]. Insertion order is guaranteed only for
        // this lazily created list; a collection given by the caller keeps its own ordering rules.
        if(getAtributosServicio() == null) {
            // Con los constructores sin colección aún no hay donde añadir
            setAtributosServicio(new java.util.ArrayList<Object>());
        }
        getAtributosServicio().add(atributo);
    }

    /**
     * Genera representación en <CODE>String</CODE> del objeto
     */
    public String toString() {
        // reflectionToString also walks the inherited fields, so the output shows identificador,
        // mensaje and contextoEnvio from MensajeJMS next to servicio and atributosServicio.
        StringBuilder info = new StringBuilder(
                "{").append(getClass().getName()).append(" >>> [").append(
                        ToStringBuilder.reflectionToString(this)).append("]}");
        return info.toString();
    }
}
