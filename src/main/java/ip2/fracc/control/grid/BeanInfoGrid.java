package ip2.fracc.control.grid;

import java.io.Serializable;
import java.util.Collection;

/**
 * Interface que especifica la información a mostrar en el grid.
 * <br>
 * En concreto consta de los datos propios del grid así como de la lista de
 * datos pedida por el usuario.
 */
public interface BeanInfoGrid extends Serializable {

    /**
     * @return Número de la página actual en el grid.
     */
    Integer getPagina();

    /**
     * Pages are numbered from 1, matching the default page in GridController.
     */
    void setPagina(Integer pagina);

    /**
     * @return Nombre de la columna en la que se pide ordenar la información.
     */
    String getColumnaOrden();

    /**
     * @return Número de registros obtenidos en la consulta.
     * @see #setTotalConsulta(Integer)
     */
    Integer getTotalConsulta();

    /**
     * Número de registros obtenidos en la consulta.
     * 
     * @param totalConsulta
     */
    void setTotalConsulta(Integer totalConsulta);

    /**
     * @return Número de páginas que contendrá la información contendida en el
     *         grid.
     *         <br>
     *         Se lee del bean.
     */
    Integer getTotalPaginas();

    /**
     * GridController sets this to the record count divided by the rows per page, rounded up. For
     * example 1001 records at 500 rows give 3 pages.
     */
    void setTotalPaginas(Integer totalPaginas);

    /**
     * Establece la columna por la que se pide ordenar la información.
     * 
     * @param columnaOrden
     */
    void setColumnaOrden(String columnaOrden);

    /**
     * @return la lista de registros que será mostrada en el grid.
     */
    <T> Collection<T> getListaRegistros();

    /**
     * Establece la lista de registros que será mostrada en el grid.
     * 
     * @param listaRegistros
     */
    <T> void setListaRegistros(Collection<T> listaRegistros);
}
