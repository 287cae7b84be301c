/*
 * Abstract base for grid request handlers. A subclass supplies a ConsultaServicio through
 * setConsultaServicio. getInfoGrid then fetches all of that service's records, counts them, works
 * out the page count and returns one page of them in a fresh BeanInfoGrid. Paging happens in
 * memory after the full fetch, and functional errors from the service are rethrown as
 * ExcepcionAjax.
 */
package ip2.fracc.control.grid;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.fracc.servicios.excepcion.ExcepcionAjax;

import java.util.ArrayList;
import java.util.Locale;

import org.springframework.beans.factory.ObjectFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Esta clase abstracta genérica será la encargada de tratar las peticiones
 * emitidas desde el grid de datos.
 */
@Controller
public abstract class GridController {
    
    /**
     * Gives each request a new BeanInfoGrid bean to fill in and return.
     */
    @Autowired
    private ObjectFactory<BeanInfoGrid> beanInfoGrid;
    
    /**
     * This must be set before any request arrives, because getInfoGrid dereferences it without a
     * null check.
     */
    protected ConsultaServicio consultaServicio;

    /**
     * The defaults give page 1 with 500 rows. The returned data depends only on pagina,
     * numerofilas and the service's records.
     */
    @RequestMapping(value = "/modificarEsteRequestMapping", method = { RequestMethod.POST, RequestMethod.GET })
    @ResponseBody
    public BeanInfoGrid getInfoGrid(
            @RequestParam(value = "pagina", required = false, defaultValue = "1") Integer pagina,
            @RequestParam(value = "numerofilas", required = false, defaultValue = "500") Integer numerofilas,
            @RequestParam(value = "columnaOrden", required = false) String columnaOrden,
            @RequestParam(value = "tipoOrdenacion", required = false) String tipoOrdenacion,
            @RequestParam(value = "parametrosOperacion", required = false) String parametrosOperacion, 
            Locale locale, Model model)
            throws ExcepcionAjax {
        String metodo = "consultar";
        BeanInfoGrid beanInfoGrid = this.beanInfoGrid.getObject();

        try {

            beanInfoGrid.setListaRegistros(consultaServicio.getRegistros());
            // Double division avoids integer truncation: 1201 records at 500 rows give ceil(2.402)
            // = 3 pages.
            beanInfoGrid.setTotalConsulta(beanInfoGrid.getListaRegistros().size());
            
            // Calculamos el número de páginas
            beanInfoGrid.setTotalPaginas((int) Math.ceil(
                    Double.valueOf(beanInfoGrid.getTotalConsulta()) / Double.valueOf(numerofilas)));
            beanInfoGrid.setPagina(pagina);
            // The sort column is always returned as null, whatever was requested.
            beanInfoGrid.setColumnaOrden(null);
            
            // Obtenemos el índice inicial que se mostrará en el grid
            int indiceInicial = (pagina - 1) * numerofilas;
            
            // Clamping keeps subList in range. With 1201 records, page 3 spans indices 1000 to
            // 1201, while page 4 starts at 1500, is clamped to 1201 and comes back empty. A page
            // below 1 gives a negative start, which subList rejects with
            // IndexOutOfBoundsException.
            indiceInicial = Math.min(indiceInicial, beanInfoGrid.getTotalConsulta());
            int indiceFinal = Math.min(indiceInicial + numerofilas, beanInfoGrid.getTotalConsulta());
            // Copying into an ArrayList lets any Collection be sliced by index. The stored page is
            // a view over that copy.
            beanInfoGrid.setListaRegistros(new ArrayList<Object>(beanInfoGrid.getListaRegistros()).subList(indiceInicial, indiceFinal));
            
        } catch (ExcepcionFuncional e) {
            StringBuilder info = new StringBuilder("Se ha producido un error al consultar los registros de la Auditoría.");
            // Every subclass reports the same code, message and method name.
            throw new ExcepcionAjax("FRACC.AUD.FUN.001", getClass().getName(), metodo, e, info.toString());
        }

        return beanInfoGrid;
    }


    /**
     * Implementations should assign the argument to consultaServicio, which getInfoGrid reads.
     */
    public abstract void setConsultaServicio(ConsultaServicio consultaServicio);

}
