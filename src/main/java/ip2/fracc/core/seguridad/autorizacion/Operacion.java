/*
 * Describes one operation known to the authorisation service. AutorizadorSpringMvc matches request
 * paths against raizRequestMapping, treats idMascara 0 as unsecured, and looks up identificador in
 * the user's authorised map.
 */
package ip2.fracc.core.seguridad.autorizacion;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Operación del FRACC. 
 * 
 */
public class Operacion implements Serializable {
    
    private static final long serialVersionUID = 1L;

    private String acronimo;
    
    /**
     * Key looked up in the authorised-operations map of DatosAutorizacion.
     */
    private String identificador;

    /**
     * Mask index; 0 marks the operation as unsecured for Spring MVC checks.
     */
    private int    idMascara;

    private String descripcion;

    private int    categoria;

    /**
     * Its last character is dropped before prefix matching, so a root such as "/clientes/" matches
     * paths starting with "/clientes".
     */
    private String raizRequestMapping;

    /**
     * Parameter order differs from field order: categoria comes before idMascara, and both are
     * int, so swapping them still compiles.
     */
    public Operacion(
                        String acronimo
                            ,  
                        String identificador 
                            , 
                        String descripcion 
                            , 
                        int categoria 
                            , 
                        int idMascara
                            ,
                         String raizRequestMapping) {
        
        setAcronimo(acronimo);
        setIdentificador(identificador);
        setIdMascara(idMascara);
        setDescripcion(descripcion);
        setRaizRequestMapping(raizRequestMapping);
        setCategoria(categoria);
    }

    public String getIdentificador() {
        return identificador;
    }

    public void setIdentificador(String identificador) {
        this.identificador = identificador;
    }

    public int getIdMascara() {
        return idMascara;
    }

    public void setIdMascara(int idMascara) {
        this.idMascara = idMascara;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public int getCategoria() {
        return categoria;
    }

    public void setCategoria(int categoria) {
        this.categoria = categoria;
    }

    public String getRaizRequestMapping() {
        return raizRequestMapping;
    }

    public void setRaizRequestMapping(String raizRequestMapping) {
        this.raizRequestMapping = raizRequestMapping;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        
        // Lists all fields by reflection after the class name.
        return
          "{"
            + this.getClass().getName()
            + " >>> [" + ToStringBuilder.reflectionToString(this) + "]"
            + "}";
    }

    public String getAcronimo() {
    
        return acronimo;
    }

    public void setAcronimo(String acronimo) {
    
        this.acronimo = acronimo;
    }
}
