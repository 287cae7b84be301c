/*
 * Describes a navigation target and renders it as a URL or as a Spring redirect view name. A
 * target is either a Spring request mapping or an ACCION/ESTADO pair for ServletAccion, plus
 * repeated query parameters. When a mapping is set it wins over the action, both in getUrl and in
 * isIdentico. construirDestinoNavegacion fills only one of the two modes. equals delegates to
 * isIdentico with the state included, while hashCode hashes every field by reflection.
 */
package ip2.fracc.control.navegacion;

import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class DestinoNavegacion implements Serializable  {

    private static final long serialVersionUID = 1L;

	/**
	 * setRequestMapping normalises this to start with '/'. When it is not null it takes precedence
	 * over accion and estado.
	 */
	private String requestMapping;
    private String accion = null;
    /**
     * Stays -1 until a state is given and is printed as is in the ESTADO parameter.
     */
    private int estado = -1;
    /**
     * Maps each parameter name to all its values; every value becomes its own name=value pair in
     * the URL.
     */
    private HashMap<String, String[]> parametros = new HashMap<String, String[]>();


    public DestinoNavegacion() {
        super();
    }

    public DestinoNavegacion(String requestMapping){
        super();
        // Assigns the field directly, so unlike setRequestMapping no leading '/' is added here.
        this.requestMapping = requestMapping;
    }

    /**
     * @param accion Una acción arquitectura de FRACC-MVC
     * @param estado Un estado del flujo de navegación de una acción arquitectura de FRACC-MVC
     */
    public DestinoNavegacion(String accion, int estado) {
        super();
        this.accion = accion;
        this.estado = estado;
    }

    protected DestinoNavegacion(String requestMapping, String accion, int estado) {
        // Sets accion and estado first, then sets the mapping through the setter so a missing
        // leading '/' is added.
        this(accion, estado);
        setRequestMapping(requestMapping);
    }

    /**
     * Devuelve la URL para ser usada en spring redirect
     * @return
     */
    public String getUrlSpringRedirect() {
        // Example: mapping /listado with no parameters gives "redirect:/listado?".
        StringBuilder sb=new StringBuilder("redirect:");
        sb.append(getUrl());
        return sb.toString();
    }

    /**
     * Devuelve la URL FRACC-MVC a usar para ir <u>a</u> la página asociada
     * @return la URL real FRACC-MVC para llegar a la página asociada al bean de navegación.
     * @see #getUrl()
     */
    @Deprecated
    public String toURL() {
        return getUrl();
    }

    /**
     * Devuelve la URL FRACC-MVC a usar para ir <u>a</u> la página asociada
     * @return la URL real FRACC-MVC para llegar a la página asociada al bean de navegación.
     */
    public String getUrl() {
        StringBuilder sb=new StringBuilder("");

        // With a mapping the URL starts with "mapping?" and each parameter appends "&name=value",
        // so the first pair follows "?&". For example, /busca with q mapped to two values gives
        // /busca?&q=...&q=.... Without a mapping the URL is "ServletAccion?ACCION=x&ESTADO=n", and
        // a null accion is printed as "null".
        if (getRequestMapping() != null){
            sb.append(getRequestMapping()).append("?");
        } else {
            sb.append("ServletAccion?").append("ACCION=").append(getAccion())
            .append("&ESTADO=").append(getEstado());
        }

        if (getParametros() != null){
            for (Map.Entry<String, String[]> entradaParametros : parametros.entrySet()){
                String[] valores = entradaParametros.getValue();
                // Each entry's array must be non-null. Every element is encoded on its own and
                // yields its own pair, in HashMap iteration order, which is not fixed.
                for (int i = 0; i < valores.length; i++) {
                    sb.append("&").append(entradaParametros.getKey()).append("=").append(
                            UtilidadesHTTP.urlEncode(valores[i]));
                }
            }
        }
        return sb.toString();
    }

    public String getRequestMapping() {
        return requestMapping;
    }

    public void setRequestMapping(String requestMapping) {
        String requestMappingRevisado = requestMapping;
        // Example: "listado" becomes "/listado", "/x" is kept, and null stays null.
        if ((requestMapping != null) && (!requestMapping.startsWith("/"))) {
            requestMappingRevisado = new StringBuffer("/").append(requestMapping).toString();
        }
        this.requestMapping = requestMappingRevisado;
    }

    /**
     * @return la acción arquitectura de FRACC-MVC
     */
    public String getAccion() {
        return accion;
    }

    /**
     * @param accion Establece la acción arquitectura de FRACC-MVC
     */
    public void setAccion(String accion) {
        this.accion = accion;
    }

    public int getEstado() {
        return estado;
    }

    /**
     * @param estado Establece el estado de la navegación en la acción arquitectura de FRACC-MVC
     */
    public void setEstado(int estado) {
        this.estado = estado;
    }

    /**
     * @return los parámetros a pasar en la navegación. Puede ser vacio. No nulo. Es una lista clave-valor.
     * La clave es el nombre del paràmetro. El valor es un array de String con el valor del parámetro.
     */
    public Map<String, String[]> getParametros() {
        return parametros;
    }

    /**
     * @param parametros los parámetros a pasar en la navegación. Puede ser vacio o null
     */
    public void setParametros(Map<String, String[]> parametros) {
        // Copies into a new HashMap so later changes to the caller's map are not seen, although
        // the String[] arrays themselves are shared. Null yields an empty map.
        this.parametros = new HashMap<String, String[]>();
        if (parametros != null) {
            this.parametros.putAll(parametros);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Only another DestinoNavegacion can be equal, and the comparison is made through
        // isIdentico with estado included.
        return ((obj instanceof DestinoNavegacion) && (this.isIdentico(
                (DestinoNavegacion) obj, Boolean.TRUE)));
    }

    @Override
    public String toString() {
        String navegador;
        StringBuilder cadena=new StringBuilder("{");
        navegador=this.getClass().getName();
        cadena.append(navegador).append(" >>> [");
        // reflectionToString already includes the class name and field values, so the class name
        // appears twice in the result.
        cadena.append(ToStringBuilder.reflectionToString(this));
        cadena.append("]}");

        return cadena.toString();
    }


    /**
     * Devuelve si este destino es idéntico al pasado por parámetro. Se consideran idénticos dos destinos si son (destino.getRequestMapping() == this.RequestMapping)
     * o ((destino.getAccion() == this.accion) AND (tenerEnCuentaEstado IF destino.getEstado() == this.estado))
     * @param destinoNavegacion el destino a comparar
     * @param tenerEnCuentaEstado si hay que tener en cuenta el estado para comparar dos destinos de navegación
     * @return si los destinos son idénticos. Falso si el destino pasado no indica ni el RequestMapping ni la acción.
     */
    public Boolean isIdentico(DestinoNavegacion destinoNavegacion, Boolean tenerEnCuentaEstado) {
        Boolean isIdentico = null;

        // The argument's fields choose the rule. If its mapping is set, only the mappings are
        // compared. Otherwise its action is compared, plus estado when tenerEnCuentaEstado is
        // true. Example: an argument with accion "A" and estado 2 against this "A" with estado 3
        // gives false with the flag true and true with it false. A null flag fails on unboxing
        // once the action branch is reached.
        if (destinoNavegacion.getRequestMapping() != null){
            isIdentico = destinoNavegacion.getRequestMapping().equals(requestMapping);
        } else	if (destinoNavegacion.getAccion() != null){
            isIdentico = destinoNavegacion.getAccion().equals(accion)
            && (tenerEnCuentaEstado ? destinoNavegacion.getEstado() == estado
                    : Boolean.TRUE);
        } else {
            isIdentico = Boolean.FALSE;
        }

        return isIdentico;
    }

    /**
     * Obtiene un destino de navegación para ser usado en la pila de navegación
     * @param requestMapping El RequestMapping con el que navegar para la pila de navegación. Puede ser nulo. En caso de serlo, se usarán los otros parámetros.
     * @param accion Acción hacia la que navegar para la pila de navegación. Se usa si requestMapping es nulo; en otro caso, el valor informado en este parámetro será ignorado.
     * @param estado Estado dentro de la acción hacia la que navegar para la pila de navegación. Se usa si requestMapping es nulo; en otro caso, el valor informado en este parámetro será ignorado.
     * @return el destino de navegación correspondiente
     */
    protected static DestinoNavegacion construirDestinoNavegacion(StringBuilder requestMapping, String accion, int estado) {
        DestinoNavegacion destino = new DestinoNavegacion();

        // Only one addressing mode is filled: a non-null mapping leaves accion null and estado at
        // -1.
        if (requestMapping != null) {
            destino.setRequestMapping(requestMapping.toString());
        } else {
            destino.setAccion(accion);
            destino.setEstado(estado);
        }

        return destino;
    }

    @Override
    public int hashCode() {
        // Hashes every non-static, non-transient instance field by reflection, the parameter map
        // included.
        return HashCodeBuilder.reflectionHashCode(this);
    }
}
