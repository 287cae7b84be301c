/*
 * Answers POST requests under /admin/gestiontablas with table metadata written straight into the
 * response body. It hands the search criterion, plus three optional comma-separated lists that
 * Cadena.dividirString splits, to the GestionTablasNegocio bean. The collection that comes back is
 * returned unchanged.
 */
package ip2.fracc.control.gestiontablas;

import ip2.comun.estructuras.negocio.metadatos.MetaTabla;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.gestiontablas.negocio.GestionTablasNegocio;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * Controller de las peticiones de gestión de tablas de la aplicación
 * Fracc.
 * 
 * 
 */
@Controller
@RequestMapping("/admin/gestiontablas")
public class GestionTablasController {

    /**
     * Spring injects this field, and it is the controller's only state.
     */
    @Autowired
    private GestionTablasNegocio gestionTablasNegocio;

    /**
     * criterioBusqueda is required, so a request without it fails before this method runs. TIPO,
     * LISTATABLAS and RESTRINGIRTABLAS are optional. The result depends only on these four values.
     */
    @RequestMapping(value = "/listatablas", method = RequestMethod.POST)
    @ResponseBody
    public Collection<MetaTabla> getNombreTablas(
            @RequestParam(value = "MODO", required = false, defaultValue = "") String modo,
            @RequestParam(value = "criterioBusqueda", required = true) String criterioBusqueda,
            @RequestParam(value = "TIPO", required = false, defaultValue = "") String listaTiposStr,
            @RequestParam(value = "LISTATABLAS", required = false, defaultValue = "") String listaTablasStr,
            @RequestParam(value = "RESTRINGIRTABLAS", required = false, defaultValue = "") String listaRestriccionesStr,
            Model model) throws ExcepcionFuncional {
        // The lists are passed in the order types, tables, restrictions, each split on commas with
        // the same third argument, false. An ExcepcionFuncional from getTablas propagates to the
        // caller.
        Collection<MetaTabla> listaTablas = gestionTablasNegocio.getTablas(criterioBusqueda,
                Cadena.dividirString(listaTiposStr, ",", false),
                Cadena.dividirString(listaTablasStr, ",", false),
                Cadena.dividirString(listaRestriccionesStr, ",", false));
        return listaTablas;
    }

}
