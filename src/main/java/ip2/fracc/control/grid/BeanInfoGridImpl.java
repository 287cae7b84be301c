package ip2.fracc.control.grid;

import java.util.Collection;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Clase con la información a mostrar en el grid.
 * <br>
 * En concreto consta de los datos propios del grid así como de la lista de
 * datos pedida por el usuario.
 */
@Component
@Scope("prototype")
public class BeanInfoGridImpl implements BeanInfoGrid {

    /**
     * As a Spring component with prototype scope, each lookup of BeanInfoGrid gets a new
     * instance.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Número de la página del grid actual.
     */
    public Integer pagina;

    /**
     * Nombre de la columna por la que se ordena la información.
     */
    public String columnaOrden;


    /**
     * Número de registros contenidos en el grid
     */
    public Integer totalConsulta;

    /**
     * Total de páginas de la información contenida en el grid
     */
    public Integer totalPaginas;

    /**
     * La lista de datos a representar en el grid
     */
    public Collection<?> listaRegistros;

    /**
     * @return Número de la página actual en el grid.
     */
    public Integer getPagina() {
        return pagina;
    }

    /**
     * Stored as given, with no range check.
     */
    public void setPagina(Integer pagina) {
        this.pagina = pagina;
    }

    /**
     * @return Nombre de la columna en la que se pide ordenar la información.
     */
    public String getColumnaOrden() {
        return columnaOrden;
    }

    /**
     * @return Número de registros obtenidos en la consulta.
     * @see #setTotalConsulta(Integer)
     */
    public Integer getTotalConsulta() {
        return totalConsulta;
    }

    /**
     * Número de registros obtenidos en la consulta.
     * 
     * @param totalConsulta
     */
    public void setTotalConsulta(Integer totalConsulta) {
        this.totalConsulta = totalConsulta;
    }

    /**
     * @return Número de páginas que contendrá la información contendida en el
     *         grid.
     *         <br>
     *         Se lee del bean.
     */
    public Integer getTotalPaginas() {
        return totalPaginas;
    }

    /**
     * Holds the page count computed by the caller; nothing here keeps it consistent with
     * totalConsulta.
     */
    public void setTotalPaginas(Integer totalPaginas) {
        this.totalPaginas = totalPaginas;
    }

    /**
     * Establece la columna por la que se pide ordenar la información.
     * 
     * @param columnaOrden
     */
    public void setColumnaOrden(String columnaOrden) {
        this.columnaOrden = columnaOrden;
    }

    /**
     * @return la lista de registros que será mostrada en el grid.
     */
    public Collection<?> getListaRegistros() {
        // Returned as Collection<?>, which still implements the generic interface getter through
        // unchecked conversion.
        return listaRegistros;
    }

    /**
     * Establece la lista de registros que será mostrada en el grid.
     * 
     * @param listaRegistros
     */
    public void setListaRegistros(Collection listaRegistros) {
        // The raw parameter lets this method implement the generic interface setter for any
        // element type. The list is stored, not copied.
        this.listaRegistros = listaRegistros;
    }

}
