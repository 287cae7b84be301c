package ip2.comun.navegacion.control;

import ip2.fracc.control.navegacion.DestinoNavegacion;

import java.io.Serializable;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Un elemento de la pila de navegación. Se trata de un destino de navegación al que se podrá volver
 * gracias a la utilidad de la pila.
 *
 * @see DestinoNavegacion
 * @see PilaNavegacion
 */
public final class ElementoPilaNavegacion implements Comparator<ElementoPilaNavegacion>, Serializable
{
    private static final long serialVersionUID = 1L;
    
    /**
     * El id del elemento.
     */
    private long idElemento = -1;

    /**
     * El destino al que se podrá navegar a partir de este elemento.
     */
    private DestinoNavegacion destinoNavegacion = new DestinoNavegacion();
    
    /**
     * El caso de equals en el que estamos.
     */
    private short caso = CASO_NADA;
    
    /**
     * Máscara para usar bits para la primera propiedad que afecta al caso.
     */
    private static final short MASCARA_BIT_IDPAG = 1;
    
    /**
     * Máscara para usar bits para la segunda propiedad que afecta al caso.
     */
    private static final short MASCARA_BIT_ACCION_O_REQ_MAPPING = 2;
    
    /**
     * Máscara para usar bits para la tercera propiedad que afecta al caso.
     */
    private static final short MASCARA_BIT_ESTADO = 4;
    
    /**
     * Caso para el método equals en el que no hay datos comunes que comparar.
     */
    private static final short CASO_NADA = 0;
    
    /**
     * Caso para el método equals, donde se debe comparar el idpag.
     */
    private static final short CASO_IDPAG = 1;
    
    /**
     * Caso para el método equals, donde se debe comparar la acción o el request mapping.
     */
    private static final short CASO_ACCION_O_REQ_MAPPING = 2;
    
    /**
     * Caso para el método equals, donde se debe comparar el idpag
     * y además la acción. Equivale al CASO_IDPAG + CASO_ACCION_O_REQ_MAPPING.
     */
    private static final short CASO_IDPAG_ACCION_O_REQ_MAPPING = CASO_IDPAG + CASO_ACCION_O_REQ_MAPPING;
    
    /**
     * Caso para el método equals, donde se debe comparar la acción y
     * el estado. Equivale al CASO_ACCION_O_REQ_MAPPING + MASCARA_BIT_ESTADO.
     */
    private static final short CASO_ACCION_ESTADO = CASO_ACCION_O_REQ_MAPPING + MASCARA_BIT_ESTADO;
    
    /**
     * Caso para el método equals, donde se debe comparar el idpag,
     * la acción y el estado. Equivale al CASO_ACCION_ESTADO + CASO_IDPAG.
     */
    private static final short CASO_IDPAG_ACCION_ESTADO = CASO_ACCION_ESTADO + CASO_IDPAG;
    
    /**
     * Constructor vacío.
     * 
     * @see #ElementoPilaNavegacion(StringBuilder, String, Integer, java.util.Map, Boolean)
     */
    public ElementoPilaNavegacion()
    {
    }

    /**
     * Constructor interno. Crea un elemento a partir de los datos de destino y los parámetros de la request.
     *
     * @param requestMapping El request mapping del destino.
     * @param accion La acción del destino.
     * @param estado El estado del destino.
     * @param params El mapa con los parámetros de la request.
     * @param isPeticionBasadaEnFraccMvc Indica si la petición ha sido encaminada con FRACC MVC (acción y estado) o
     *                                   mediante request mapping.
     *
     * @see #setParametrosDestino(java.util.Map)
     */
    protected ElementoPilaNavegacion(StringBuilder requestMapping, String accion, Integer estado, Map<String, String[]> params, Boolean isPeticionBasadaEnFraccMvc)
    {
        super();
        
        // Configuro el destino hacia el que se podrá navegar hacia atrás
        setDatosDestino(requestMapping, accion, estado, isPeticionBasadaEnFraccMvc);
        
        // Setea los parámetros para este destino que se han enviado con la request.
        setParametrosDestino(params);
    }
    
    /**
     * Devuelve si dos elementos coinciden en datos de navegación.
     * 
     * <p>
     * Solo se comparan los datos establecidos en ambos elementos: el id del elemento (el del otro elemento debe ser
     * menor), la acción o request mapping, y el estado.
     * </p>
     * 
     * @param obj El objeto con el que comparar.
     * 
     * @return Si la pantalla coincide respecto a la navegación con nuestro DestinoNavegacion.
     *         NOTA: Si no hay ningún dato establecido en ambos elementos siempre se considerarán iguales.
     */
    @Override
    public boolean equals(Object obj)
    {
        ElementoPilaNavegacion elemenPila = (ElementoPilaNavegacion) obj;
        
        // Only bits set in both elements take part: bit 1 is the id, bit 2 the action or request
        // mapping, and bit 4 the state. For example, this caso 7 and the other's caso 6 give 6, so
        // action and state are compared and the ids are ignored.
        switch ((short)(elemenPila.caso & caso))
        {
            case CASO_NADA:
            {
                // With no data in common, any two elements match.
                return true;
            }
            case CASO_IDPAG:
            {
                // The id test is strict and one-directional: it holds only when the argument's id
                // is lower than this one's. So in the id cases, a.equals(b) and b.equals(a) are
                // never both true.
                return (elemenPila.getIdElemento() < this.idElemento);
            }
            case CASO_ACCION_O_REQ_MAPPING:
            {
                // FALSE leaves the state out of the comparison. The state cases pass TRUE to
                // include it.
                return (elemenPila.getDestinoNavegacion().isIdentico(this.destinoNavegacion, Boolean.FALSE));
            }
            case CASO_IDPAG_ACCION_O_REQ_MAPPING:
            {
                return ((elemenPila.getIdElemento() < this.idElemento) &&
                        elemenPila.getDestinoNavegacion().isIdentico(this.destinoNavegacion, Boolean.FALSE));
            }
            case CASO_ACCION_ESTADO:
            {
                return (elemenPila.getDestinoNavegacion().isIdentico(this.destinoNavegacion, Boolean.TRUE));
            }
            case CASO_IDPAG_ACCION_ESTADO:
            {
                return ((elemenPila.getIdElemento() < this.idElemento) &&
                        elemenPila.getDestinoNavegacion().isIdentico(this.destinoNavegacion, Boolean.TRUE));
            }
            // Reached by values 4 and 5, where the state is shared but neither action nor request
            // mapping is. These never match.
            default:
            {
                return false;
            }
        }
    }
    
    @Override
    public int hashCode()
    {
        return HashCodeBuilder.reflectionHashCode(this);
    }

    /**
     * @deprecated Usar el método equivalente getIdElemento.
     */
    @Deprecated
    public long getIdpagd()
    {
        return getIdElemento();
    }
    
    public long getIdElemento()
    {
        return idElemento;
    }

    /**
     * @deprecated Usar el método equivalente setIdElemento.
     */
    @Deprecated
    protected void setIdpagd(long newIdpag)
    {
        setIdElemento(newIdpag);
    }
    
    protected void setIdElemento(long idElemento)
    {
        // -1 is the "no id" value. It clears the id bit, so equals stops comparing ids.
        this.idElemento = idElemento;
        
        // Información de uso interno
        if (idElemento == -1)
        {    
            caso &= ~(MASCARA_BIT_IDPAG);
        }
        else
        {
            caso |= MASCARA_BIT_IDPAG;
        }
    }

    public DestinoNavegacion getDestinoNavegacion()
    {
        return destinoNavegacion;
    }
    
    public void setDestinoNavegacion(DestinoNavegacion destinoNavegacion)
    {
        this.destinoNavegacion = destinoNavegacion;
        
        // Información de uso interno
        if (this.destinoNavegacion == null)
        {    
            // A null destination, or one with neither request mapping nor action, clears bit 2.
            // The state bit is left as it was.
            caso &= ~(MASCARA_BIT_ACCION_O_REQ_MAPPING);
        }
        else if ((this.destinoNavegacion.getRequestMapping() == null) && (this.destinoNavegacion.getAccion() == null))
        {
            caso &= ~(MASCARA_BIT_ACCION_O_REQ_MAPPING);
        }
        else
        {
            caso |= MASCARA_BIT_ACCION_O_REQ_MAPPING;
        }
    }

    public short getCaso()
    {
        return caso;
    }

    /**
     * Replaces the bits directly, without checking them against the stored data.
     */
    public void setCaso(short caso)
    {
        this.caso = caso;
    }

    @Override
    public int compare(ElementoPilaNavegacion o1, ElementoPilaNavegacion o2)
    {
        // Always returns 0, so every pair counts as equal for ordering.
        return 0;
    }

    @Override
    public String toString()
    {
        return new StringBuilder()
                    .append("idpag=")
                    .append(this.idElemento)
                    .append(", ")
                    .append("url=")
                    .append(this.getDestinoNavegacion().getUrlSpringRedirect())
                    .toString();
    }

    protected void setDatoDestino(final int estado)
    {
        // Información de uso interno
        if (estado == -1)
        {
            // -1 clears the state bit, but the value is still stored in the destination.
            caso &= ~(MASCARA_BIT_ESTADO);
        }
        else
        {
            caso |= MASCARA_BIT_ESTADO;
        }

        this.getDestinoNavegacion().setEstado(estado);
    }

    protected void setDatoDestino(final StringBuilder requestMapping)
    {
        // Información de uso interno
        if ((requestMapping == null) && (this.getDestinoNavegacion().getAccion() == null))
        {
            // With no request mapping and no action, the bit is cleared and the destination is
            // left untouched. A null mapping while an action is present is stored as null.
            caso &= ~(MASCARA_BIT_ACCION_O_REQ_MAPPING);
        }
        else
        {
            caso |= MASCARA_BIT_ACCION_O_REQ_MAPPING;

            this.getDestinoNavegacion().setRequestMapping(requestMapping == null ? null : requestMapping.toString());
        }
    }

    protected void setDatoDestino(final String accion)
    {
        // Información de uso interno
        if ((accion == null) && (this.getDestinoNavegacion().getRequestMapping() == null))
        {
            // Same rule as the request mapping setter, with the roles of action and request
            // mapping swapped.
            caso &= ~(MASCARA_BIT_ACCION_O_REQ_MAPPING);
        }
        else
        {
            caso |= MASCARA_BIT_ACCION_O_REQ_MAPPING;

            this.getDestinoNavegacion().setAccion(accion);
        }
    }

    /**
     * Recoge todos los parámetros (nombre y valor) recibidos en la request y los añade como
     * parámetros adicionales del destino de navegación.
     *
     * @param params El mapa con los parámetros de la request.
     *
     * @see DestinoNavegacion#setParametros
     */
    private void setParametrosDestino(Map<String, String[]> params)
    {
        // ACCION and ESTADO are left out. params must not be null.
        Map<String, String[]> paramsElemento = new HashMap<>();
        
        for (Map.Entry<String, String[]> entradaReqParams : params.entrySet())
        {
            String nombre = entradaReqParams.getKey();
            
            // Se excluyen los parámetros ACCION y ESTADO
            if (!"ACCION".equals(nombre) && !"ESTADO".equals(nombre))
            {
                paramsElemento.put(nombre, entradaReqParams.getValue());
            }
        }

        // setParametros is called only when at least one other parameter remains. Otherwise the
        // destination keeps the parameters it already had.
        if (paramsElemento.size() > 0)
        {
            this.getDestinoNavegacion().setParametros(paramsElemento);
        }
    }
    private void setDatosDestino(StringBuilder requestMapping, String accion, Integer estado, Boolean isPeticionBasadaEnFraccMvc)
    {
        // isPeticionBasadaEnFraccMvc is unboxed, so it must not be null. MVC requests set only
        // action and state, and the others set only the request mapping.
        if (isPeticionBasadaEnFraccMvc)
        {
            setDatoDestino(accion);
            // A null or -1 state becomes 0, so MVC elements always have the state bit set. For
            // example, -1 becomes 0 and 5 stays 5.
            setDatoDestino(((estado != null) && (estado == -1)) ? 0 : ((estado != null) ? estado : 0));
        }
        else
        {
            setDatoDestino(requestMapping);
        }
    }
}
