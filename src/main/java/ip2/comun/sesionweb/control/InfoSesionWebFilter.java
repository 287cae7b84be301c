/*
 * A servlet filter that keeps per-session request statistics up to date in the shared
 * ListaSesionesWeb, which SesionWebListener fills as sessions are created. For each request it
 * looks up the record for the current session id, stamps the time of the last request and
 * increments the request count. A missing session or an empty list raises
 * ExcepcionFuncionalWebSesion, which is handed to GestorExcepcion. Whatever happens, the request
 * is then passed on down the filter chain.
 */
package ip2.comun.sesionweb.control;

import ip2.comun.excepciones.control.ExcepcionFuncionalWebSesion;
import ip2.comun.excepciones.negocio.DatosExcepcionFiltroServlet;
import ip2.comun.sesionweb.negocio.InfoSesionWeb;
import ip2.comun.sesionweb.negocio.ListaSesionesWeb;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.IOException;
import java.util.Date;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class InfoSesionWebFilter implements Filter
{
	/**
	 * Fully qualified class name, used as the origin in the exception data and in the exceptions
	 * thrown below.
	 */
	private static final String ESTA_CLASE = InfoSesionWebFilter.class.getName();

    private FilterConfig filterConfig = null;


    public InfoSesionWebFilter()
    {
    }


    public void init(FilterConfig filterConfig) throws ServletException
    {
        this.filterConfig = filterConfig;
    }


    public void destroy()
    {
        this.filterConfig = null;
    }


    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterChain)
         throws IOException, ServletException
    {
        // Bookkeeping and logging are wrapped so that any Throwable is routed to the exception
        // handler instead of escaping the filter.
        try
        {
            StringBuilder infoTraza = new StringBuilder("Se va a obtener información de la sesión web para la petición ");
            infoTraza.append(request).append(" y la respuesta ").append(response);
            infoTraza.append(" dentro de la cadena de filtros ").append(filterChain);
            Traza.debug("FRACC.SEW", InfoSesionWebFilter.class, "doFilter()", infoTraza.toString());

            // getSession(false) means the filter never creates a session; a request without one
            // takes the exception path but is still forwarded.
            HttpSession sesion = ((HttpServletRequest)request).getSession(false);
            Traza.debug("FRACC.SEW", InfoSesionWebFilter.class, "doFilter()", sesion == null ? "La sesión vale null" : "La sesión se ha creado y tiene id = " + sesion.getId());
            if (sesion == null)
            {
                throw new ExcepcionFuncionalWebSesion("FRACC.WEB.TEC.001",
                                                      ESTA_CLASE, "doFilter()", new Object[]{request, response, filterChain},
                                                      "La sesión vale null por lo que no se podrá no se podrá obtener la lista de sesiones web por lo que este componente no funcionará apropiadamente.");
            }

            // An existing session alongside an empty list means no listener has been adding
            // records, so lookups below could never succeed.
            if (ListaSesionesWeb.getListaSesionesWeb().size() == 0)
            {
                throw new ExcepcionFuncionalWebSesion("FRACC.WEB.TEC.002",
                                                      ESTA_CLASE, "doFilter()", new Object[]{request, response, filterChain},
                                                      "La lista de sesiones web necesarias para el componente que informa sobre ellas está vacía a pesar de que sí hay sesiones activas. " +
                                                      "Probablemente no se haya añadido en el fichero web.xml el listener necesario para este componente " +
                                                      "(ip2.comun.sesionweb.control.SesionWebListener). " +
                                                      "Consulte la documentación de instalación de FRACC.");
            }

            infoTraza = new StringBuilder("Existe una lista de sesiones con ").append(ListaSesionesWeb.getListaSesionesWeb().size());
            infoTraza.append(" elementos. Se va a leer el elemento de esta lista correspondiente con la sesión actual para actualizar sus datos.");
            Traza.debug("FRACC.SEW", InfoSesionWebFilter.class, "doFilter()", infoTraza.toString());
            // Lookup by session id; a null result is only logged and the request continues without
            // statistics.
            InfoSesionWeb infoSesion = ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(sesion.getId());
            if (infoSesion != null)
            {
                // Two updates per request: for example, a record at 4 requests becomes 5, stamped
                // with the current time.
                infoSesion.setTimeStampUltimaPeticion(new Date());
                infoSesion.incNumPeticionesSesion();
                infoTraza = new StringBuilder("Información de la sesión web actual: ").append(infoSesion.toString());
            }
            else
            {
                infoTraza = new StringBuilder("No se ha podido obtener información de la sesión web actual. Una causa puede ser que las peticiones del usuario se estén produciendo en un nodo diferente al que creó la sesión");
            }
            Traza.debug("FRACC.SEW", InfoSesionWebFilter.class, "doFilter()", infoTraza.toString());
        }
        catch(Throwable t)
        {
            // The return does not skip the finally block, so the chain still runs after the error
            // has been processed.
            GestorExcepcion.procesarExcepcionEnFiltroServlet(new DatosExcepcionFiltroServlet(ESTA_CLASE, t), (HttpServletRequest)request);
            return;
        }
    	finally
        {
            // Runs on every outcome, so bookkeeping failures never block the request; exceptions
            // thrown by the rest of the chain itself propagate to the caller.
            filterChain.doFilter(request, response);
        }
    }
}
