/*
 * Holds a filter class name together with the Throwable that filter caught. Both are set once by
 * the constructor and, since there are no setters, are afterwards only read through the two
 * getters.
 */
package ip2.comun.excepciones.negocio;

import java.io.Serializable;

/**
 * Excepción capturada en un filtro de servlet, junto con la clase del filtro.
 * <p>Los filtros no pueden propagarla; se guarda en la petición (lista
 * "FRACC_ATRIB_REQUEST_LISTA_EXCEPCIONES_EN_FILTROS") para que el controlador la
 * trate después, y la información de la excepción resultante la incluye.</p>
 */
public class DatosExcepcionFiltroServlet implements Serializable {

    /**
     * Serializing this holder also serializes the stored Throwable and its cause chain.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nombre de la clase del filtro donde se produjo la excepción.
     */
    private String clase;

    /**
     * Excepción capturada por el filtro.
     */
    private Throwable excepcion;

    /**
     * @param clase      Nombre de la clase del filtro donde se produjo la excepción.
     * @param excepcion  Excepción capturada por el filtro.
     */
    public DatosExcepcionFiltroServlet(String clase, Throwable excepcion) {
        // Values are stored as given; null is not rejected for either.
        this.clase = clase;
        this.excepcion = excepcion;
    }

    /**
     * @return Nombre de la clase del filtro donde se produjo la excepción.
     */
    public String getClase() {
        return clase;
    }

    /**
     * @return Excepción capturada por el filtro.
     */
    public Throwable getExcepcion() {
        // Returns the stored reference itself, not a copy.
        return excepcion;
    }
}
