/*
 * Carries a service identifier and an optional collection of arguments to be sent as the payload
 * of a JMS message. It is Serializable so that it can be placed in an ObjectMessage. The argument
 * collection is stored by reference and may be created on the first call to addAtributoServicio.
 */
package ip2.comun.jms.negocio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Mensaje de comunicación JMS utilizado
 * para permitir la invocación de servicios desde una cola JMS.
 * Almacena el identificador/nombre del servicio a invocar y los posibles
 * atributos que tiene.
 */
public class TOMensajeJMSInvocacionServicio implements Serializable
{

    /** Versión de la clase. */
    private static final long serialVersionUID = 1L;

    /** Identificador del servicio a invocar.*/
    private String servicio;

    /** Attributos del servicio a invocar.*/
    private Collection<Object> atributosServicio;

    /** No hay implementación. No usar.*/
    public TOMensajeJMSInvocacionServicio()
    {

    }

    /**
     * Crea una instancia de lo clase con el servicio a invocar.
     * No tiene ningún argumento.
     * @param servicio Servicio a invocar.
     */
    public TOMensajeJMSInvocacionServicio(final String servicio)
    {
        // Only the service identifier is required here; the argument collection stays null until
        // an argument is added or set.
        if(servicio == null)
        {
            throw new IllegalArgumentException("El argumento del método era nulo.");
        }
        setServicio(servicio);
    }

    /**
     * Crea una instancia de lo clase con el servicio a invocar y los argumentos.
     * @param servicio Servicio a invocar.
     * @param atributosServicio Argumentos del servicio a invocar.
     */
    public TOMensajeJMSInvocacionServicio(final String servicio,
                                          final Collection<Object> atributosServicio)
    {
        // Both values must be non-null; an empty collection is accepted.
        if(servicio == null || atributosServicio == null)
        {
            throw new IllegalArgumentException("Alguno de los argumentos del método"
                                               + " era nulo.");
        }
        setServicio(servicio);
        // The caller's collection is stored as given, not copied, so later calls to
        // addAtributoServicio change the caller's collection too, and an unmodifiable collection
        // makes them fail.
        setAtributosServicio(atributosServicio);

    }

    /**
     * Establece el servicio a invocar.
     * @param servicio El servicio a invocar a establecer
     */
    public void setServicio(String servicio)
    {
        this.servicio = servicio;
    }

    /**
     * Obtiene el servicio a invocar.
     * @return El servicio a invocar.
     */
    public String getServicio()
    {
        return servicio;
    }

    /**
     * Establece los argumentos del servicio a invocar.
     * @param atributosServicio Los argumentos del servicio a invocar.
     */
    public void setAtributosServicio(Collection<Object> atributosServicio)
    {
        this.atributosServicio = atributosServicio;
    }

    /**
     * Obtiene los argumentos del servicio.
     * @return Los argumentos del servicio.
     */
    public Collection<Object> getAtributosServicio()
    {
        return atributosServicio;
    }

    /**
     * Añade un argumento al mensaje JMS para invocar a un servicio.
     * @param atributo Argumento a añadir.
     */
    public void addAtributoServicio(Object atributo)
    {
        if(getAtributosServicio() == null)
        {
            // Created here only on the first addition, when the collection is still null after the
            // no-argument or single-argument constructor. Every argument must be serializable for
            // the message to be sent.
            setAtributosServicio(new ArrayList<Object>());
        }
        getAtributosServicio().add(atributo);
    }

    /**
     * Devuelve el toString por defecto.
     * @return {@inheritDoc}.
     */
    @Override
    public String toString()
    {
        return new StringBuilder("{").
               append(this.getClass().getName()).
               append(" >>> [").
               append(ToStringBuilder.reflectionToString(this)).
               append("]}").toString();
    }

}
