package ip2.comun.ayuda.control;

import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.ayuda.datos.TORecurso;
import ip2.comun.ayuda.negocio.ProyectoNegocio;
import ip2.comun.ayuda.negocio.RecursoNegocio;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.navegacion.NavegacionHelper;

import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementación de la acción de mantenimiento de proyectos de ayuda
 */
public class ProyectoAccion implements IAccion
{

	private static final String ESTA_CLASE = ProyectoAccion.class.getName();
	
	/**
	 * These values must match the estado the caller sends. MNTOPRY's value 3 is also hard-coded as
	 * a string in the SELEPRY redirect.
	 */
	private static final int CAPTPRY = 0;
	private static final int ALTAPRY = 1;
	private static final int SELEPRY = 2;
    private static final int MNTOPRY = 3;
    private static final int MODIPRY = 4;
    private static final int BAJAPRY = 5;
    private static final int INICIO = 6;

    /**
     * Ejecución de la acción
     * param (HttpRequest) Petición html
     * param (HttpResponse) Petición html
     * param (int) Estado de ejecución de la acción
     * @exception (ExcepcionTecnica) Excepción con información de error
     * @exception (ExcepcionFuncional) Error de la lógica de negocio
     */
    public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado) throws Exception
    {
        BeanGenerico bean = new BeanGenerico();

        // [INICIO] -- FrAccDecl -- Declaraciones variables de la accion
        TOProyecto toProyecto;
        List<TOProyecto> proyectos;
        List<TORecurso> recursos;        
        String urlRedirect, filtro, codigoProyecto;
        // [FIN] -- FrAccDecl -- Declaraciones variables de la accion

        switch (estado) {
            
            case CAPTPRY:
                NavegacionHelper.marcarPeticionApilada(request);
                break;

            case INICIO:
                break;
                
            case ALTAPRY:
                NavegacionHelper.marcarPeticionApilada(request);
                // The project is built only from request parameters, so absent optional fields
                // arrive as "".
                toProyecto = creaToProyecto(request);
                ProyectoNegocio.altaProyecto(toProyecto);
                
                proyectos = ProyectoNegocio.obtenerProyectos();
                request.setAttribute("listaProyectos", proyectos);
                
                recursos = RecursoNegocio.obtenerRecursos();
                request.setAttribute("listaRecursos", recursos);
                
                // The project is re-read by code after the insert, so the view shows what was
                // stored rather than the submitted form.
                toProyecto = ProyectoNegocio.getProyecto(toProyecto
                        .getCodigo());
                request.setAttribute("toProyecto", toProyecto);
                
                break;
                
            case SELEPRY:
                // The URL sends the user to the generic FPSS search over TBAYUDAPRY. Its detail
                // action returns to GAYUDAPRY state "3", which is MNTOPRY, so "3" must follow any
                // renumbering of MNTOPRY.
                urlRedirect = getUrlRedirect("GAYUDAPRY", "3");
                NavegacionHelper.setUrlReenvioPeticion(request, urlRedirect);
                 break;
                 
            case MNTOPRY:
                // FILTRO is present when returning from the selection screen. Otherwise CODPRY is
                // read directly, and it is null if that is absent too.
                filtro = request.getParameter("FILTRO");
                codigoProyecto = "";
                if (filtro != null) {
                        codigoProyecto = getCodigoProyecto(filtro);
                }
                else {
                   codigoProyecto = request.getParameter("CODPRY");
                }
                
                proyectos = ProyectoNegocio.obtenerProyectos();
                request.setAttribute("listaProyectos", proyectos);
                
                recursos = RecursoNegocio.obtenerRecursos();
                request.setAttribute("listaRecursos", recursos);
                
                toProyecto = ProyectoNegocio.getProyecto(codigoProyecto);
                request.setAttribute("toProyecto", toProyecto);
                
                break;
                
            case MODIPRY:
                toProyecto = creaToProyecto(request);
                ProyectoNegocio.modificaProyecto(toProyecto);
                
                proyectos = ProyectoNegocio.obtenerProyectos();
                request.setAttribute("listaProyectos", proyectos);
                
                recursos = RecursoNegocio.obtenerRecursos();
                request.setAttribute("listaRecursos", recursos);
                
                toProyecto = ProyectoNegocio.getProyecto(toProyecto
                        .getCodigo());
                request.setAttribute("toProyecto", toProyecto);
                
                break;
            
            case BAJAPRY:
                toProyecto = creaToProyecto(request);
                // Deletion reloads no lists and sets no toProyecto; only the empty bean is
                // published.
                ProyectoNegocio.borraProyecto(toProyecto);                   
                break;

            /* [GENERADOR] -- No_modificar -- Estado por defecto de la acción */
            default:
                StringBuilder info = new StringBuilder("El estado ");
                info.append(String.valueOf(estado)).append(
                        "no existe para esta acción");
                Object[] args = { String.valueOf(estado) };
                throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE,
                        "ejecutar()", args, info.toString());
            /* [GENERADOR] -- No_modificar -- Fin de estado por defecto */

        }
        /* [GENERADOR] -- No_modificar -- Bean de salida */
        request.setAttribute("Bean", bean);
    } // Fin del ejecutar


    /**
     * Obtiene la url para establecer la navegación del fracc
     * @param accion Accion objetivo
     * @param estado Estado del formulario ofrecido
     */
    private static String getUrlRedirect(String accion, String estado)
    {
        StringBuilder urlRedirect = new StringBuilder();
        
        // OTROS is assembled from several separately encoded pieces, so its inner "&" and "=" stay
        // inside that one parameter instead of becoming top-level ones. URLBACK is encoded for the
        // same reason.
        urlRedirect.append("ServletAccion")
        .append("?ACCION=FPSS").append("&ESTADO=0").append("&TABLA=TBAYUDAPRY")
        .append("&MFILTRODEF=1").append("&URLBACK=")
        .append(UtilidadesHTTP.urlEncode("inicio?PILA=CLR"))
        .append("&BTN_EXP=0").append("&MCAT=0").append("&MSALIDA=0")
        .append("&MORDEN=0").append("&OTROS=")
        .append(UtilidadesHTTP.urlEncode("DETALLEACC=" + accion + "&DETALLEST="
                                         + estado))
        .append(UtilidadesHTTP.urlEncode("&SALIDA=TBAYUDAPRY.CODPRY|TBAYUDAPRY.DESPRY"))
        .append(UtilidadesHTTP.urlEncode("&ORDEN=TBAYUDAPRY.CODPRY,TBAYUDAPRY.DESPRY"))
        .append(UtilidadesHTTP.urlEncode("&DETALLEBT=Seleccionar"));
        
        return urlRedirect.toString();
    }

    
    /**
     * Obtiene el código de proyecto que se ha seleccionado en la pantalla de selección del
     * mismo
     * @param filtro Parametro del filtro que seleciona el proyecto
     */
    private static String getCodigoProyecto(String filtro)
    {
        String codigoProyecto = "";
        // Worked example: "TBAYUDAPRY.CODPRY=P1|TBAYUDAPRY.DESPRY=X" gives "P1". Conditions are
        // separated by "|".
        StringTokenizer stringtokenizer = new StringTokenizer(filtro, "|");
        String condicion, campo, valor;
        
        while(stringtokenizer.hasMoreTokens())
        {
            condicion = stringtokenizer.nextToken();
            // The field name runs from just after the first "." to the first "=". Without a ".",
            // indexOf gives -1 and the name starts at 0, so "CODPRY=P1" also matches. A token with
            // no "=" makes substring throw StringIndexOutOfBoundsException.
            campo = condicion.substring(condicion.indexOf(".") + 1, condicion.indexOf("="));
            valor = condicion.substring(condicion.indexOf("=") + 1);
            // The match ignores case, and a later CODPRY condition overrides an earlier one. With
            // none, the result stays "".
            if(campo.equalsIgnoreCase("CODPRY"))
            {
                codigoProyecto = valor;
            }
        }

        return codigoProyecto;
    }
    
    
    /**
     * Lee los parámetros de la request para crear un objeto TOProyecto
     *  
     *  @param request Petición con la información a modificar.
     *  @return Objeto con los datos extraídos.
     */
    private static TOProyecto creaToProyecto(HttpServletRequest request) {
	    
	    TOProyecto toProyecto=null; // por defecto
	    
	    String codigoProyecto = request.getParameter("CODPRY");
	    // Absent optional fields become "", while the code stays null when CODPRY is missing.
	    String descProyecto = request.getParameter("DESPRY") == null ? "" : request.getParameter("DESPRY");
	    String codigoRecursoPie = request.getParameter("CODRECPIE") == null ? "" : request.getParameter("CODRECPIE");
	    String codigoRecursoMenu = request.getParameter("CODRECMENU") == null ? "" : request.getParameter("CODRECMENU");
	    
	    toProyecto = new TOProyecto(codigoProyecto, descProyecto, codigoRecursoPie, codigoRecursoMenu);
	    return toProyecto;
    }
    
    
}
// [FIN] -- FrCLs -- Fin de la clase
