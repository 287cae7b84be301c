/*
 * Runs the entry state of the FPSS/FIPS filter screen and leaves the results in request attributes
 * for the view. ejecutar always passes the FPSS code, and ejecutarAccionFiltro does the work. It
 * builds a new BeanGenerico from the request's previous "Bean" attribute and a FiltradorBean
 * loaded from the request. For state 0 it queries FiltrosNegocio with the current user and the
 * filter's meta-structure values. It then stores the result in the FiltradorBean and publishes
 * both beans. Any other state throws ExcepcionFuncional.
 */
package ip2.comun.fpss.control;

import ip2.comun.consultores.negocio.utilidades.Utilidades;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.filtros.negocio.FiltrosNegocio;
import ip2.comun.filtros.negocio.TODatosFiltro;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.filtrador.FiltradorBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class FiltroSalidaAccion implements IAccion {
    /** INICIO */
    private static final int E_INICIO = 0;

    /**
     * Action codes handed to FiltradorBean. Only ACCION_FIPS makes
     * controlarDesapilacionSubmitSucio mark the bean.
     */
    public static final String ACCION_FPSS="FPSS";
    public static final String ACCION_FIPS="FIPS";

    /**
     * Always uses ACCION_FPSS, so the FIPS branch is reached only when a caller invokes
     * ejecutarAccionFiltro directly with ACCION_FIPS.
     */
    public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado)
            throws Throwable {
        String accionFiltro = ACCION_FPSS;
        ejecutarAccionFiltro(req, estado, accionFiltro);
    }

    public void ejecutarAccionFiltro(HttpServletRequest request, int estado, String accionFiltro)
            throws ExcepcionFuncionalWeb, ExcepcionFuncional {
        BeanGenerico bean = getBeanGenerico(request);
        // The action code plus a comma-separated list of names, passed together to the
        // FiltradorBean constructor.
        FiltradorBean filtradorBean = new FiltradorBean(accionFiltro, "FILTRO,FILTROCAT,ORDEN,SALIDA,FILTRO_DFT,FILTRO_DFT_ACTIVO");
        // Must run before the switch, because every argument to obtenerDatosFiltro is read from
        // the form that setDatos fills from the request.
        filtradorBean.setDatos(request);
        FiltrosNegocio negocio = new FiltrosNegocio();
        // E_INICIO (0) is the only state handled; any other value falls to default and throws.
        switch (estado) {
        case E_INICIO:
            Utilidades.controlarAperturaVentanaNueva(request);
            controlarDesapilacionSubmitSucio(accionFiltro, bean);
            // The user identifier comes from ContextoFraccHelper. All other arguments come from
            // the meta-structure form, apart from isFiltroPorDefectoRellenable, which is read from
            // the FiltradorBean itself.
            TODatosFiltro datosNegocio = negocio.obtenerDatosFiltro(ContextoFraccHelper.getUsuario().getIdentificador(),
                    filtradorBean.getFiltradorForm().getMetaEstructuraForm().getCodigoSuperEstructura(), filtradorBean
                            .getFiltradorForm().getMetaEstructuraForm().getConsultor(),
                    filtradorBean.getFiltradorForm().getMetaEstructuraForm().getCodigoTabla(), filtradorBean
                            .getFiltradorForm().getMetaEstructuraForm().getFiltro(), filtradorBean.getFiltradorForm()
                            .getMetaEstructuraForm().getOrden(), filtradorBean.getFiltradorForm()
                            .getMetaEstructuraForm().getSalida(), filtradorBean.getFiltradorForm()
                            .getMetaEstructuraForm().getOrdenObligatorio(), filtradorBean.getFiltradorForm()
                            .getMetaEstructuraForm().getSalidaObligatoria(), filtradorBean.getFiltradorForm()
                            .getMetaEstructuraForm().getFiltroObligatorio(), filtradorBean.isFiltroPorDefectoRellenable(),
                    filtradorBean.getFiltradorForm().getMetaEstructuraForm().getFiltroPorDefecto(), filtradorBean
                            .getFiltradorForm().getMetaEstructuraForm().getFiltroNoVisible());
            filtradorBean.getDatosFiltro().set(datosNegocio);
            // The "Bean" attribute is replaced by the new bean built in getBeanGenerico.
            request.setAttribute("filtradorBean",filtradorBean);            
            request.setAttribute("Bean", bean);
            return;
        default:
            // For estado 3 this builds "El estado 3no existe para esta acción", and args carries
            // "3" separately.
            StringBuilder info = new StringBuilder("El estado ");
            info.append(String.valueOf(estado));
            info.append("no existe para esta acci\u00f3n");
            Object[] args = { String.valueOf(estado) };
            throw new ExcepcionFuncional("FRACC.CAP.FUN.000", getClass().getName(),
                    "ejecutar()", args, info.toString());
        }
    }

    /**
     * Writes DATOS_PARA_DESAPILAR=FIPS only for the FIPS code; for FPSS the bean is left as built.
     */
    private void controlarDesapilacionSubmitSucio(String accionFiltro, BeanGenerico bean) {
        if(ACCION_FIPS.equals(accionFiltro)){
            bean.setCampo("DATOS_PARA_DESAPILAR", "FIPS");
        }
    }
    
    /**
     * A new bean is created on each call and loaded from the request's current "Bean" attribute.
     * The cast throws ClassCastException if that attribute holds another type.
     */
    private BeanGenerico getBeanGenerico(HttpServletRequest req) {
        BeanGenerico bean = new BeanGenerico();
        bean.cargarBeanConMensajesWebBeanAnterior((BeanGenerico) req.getAttribute("Bean"));
        return bean;
    }

}
