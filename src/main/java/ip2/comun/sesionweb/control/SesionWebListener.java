/*
 * Keeps the shared ListaSesionesWeb in step with the session lifecycle so that InfoSesionWebFilter
 * finds a record for each session. Creation and activation add or reactivate a record, and
 * passivation marks it. Destruction either removes the record or keeps it stamped with logout time
 * and end state, depending on a flag read from FRACC configuration at context start. When the id
 * or login attribute is added to a session, its value is copied into the record, and context
 * shutdown empties the whole list.
 */
package ip2.comun.sesionweb.control;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.sesionweb.negocio.InfoSesionWeb;
import ip2.comun.sesionweb.negocio.ListaSesionesWeb;
import ip2.comun.trazas.negocio.Traza;

import java.util.Date;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionActivationListener;
import javax.servlet.http.HttpSessionAttributeListener;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SesionWebListener implements HttpSessionListener, HttpSessionActivationListener, ServletContextListener, HttpSessionAttributeListener, AtributosSesionWeb
{
    /**
     * Read once in contextInitialized and consulted in sessionDestroyed; until then it stays
     * false, so destroyed sessions are removed.
     */
    private Boolean almacenarSesionesDestruidas = Boolean.FALSE;

    public void sessionCreated(HttpSessionEvent sessionEvent)
    {
        HttpSession sesion = sessionEvent.getSession();


        ListaSesionesWeb.getListaSesionesWeb().addElementoInfoSesionWeb(new InfoSesionWeb(sesion, InfoSesionWeb.ESTADO_SESION_ACTIVADA));
        Traza.debug("FRACC.SEW", SesionWebListener.class, "sessionCreated()", "Sesión nueva. La lista de InfoSesionWeb tiene " + ListaSesionesWeb.getListaSesionesWeb().size() + " elementos.");
    }



    public void sessionDestroyed(HttpSessionEvent sessionEvent)
    {
        HttpSession sesion = sessionEvent.getSession();
        int estado;
        // The inactivity gap is compared with the maximum interval: with a 1800 s limit the
        // threshold is 1,800,000 ms, so 1,800,500 ms idle counts as timeout, while less means
        // explicit invalidation.
        long inactivo = (new Date()).getTime() - sesion.getLastAccessedTime();
        estado = InfoSesionWeb.ESTADO_SESION_INVALIDADA;
        // El intervalo máximo de inactividad viene en segundos y la inactividad en milisegundos
        if ( inactivo >= sesion.getMaxInactiveInterval() * 1000L ) 
        {
			estado = InfoSesionWeb.ESTADO_SESION_TIMEOUT;
        }

        // When destroyed sessions are kept, their records stay in the list with logout time and
        // state; otherwise the record is dropped so the list only holds live sessions.
        if (almacenarSesionesDestruidas)
        {
            InfoSesionWeb elem = ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(sesion.getId());
            if (elem != null)
            {
                elem.setTimeStampLogout(new Date());
                elem.setEstadoActual(estado);
            }
        }
        else ListaSesionesWeb.getListaSesionesWeb().removeElementoInfoSesionWeb(sesion.getId());
    }
    
    
	public void sessionWillPassivate(HttpSessionEvent sessionEvent)
	{
		HttpSession sesion = sessionEvent.getSession();
        InfoSesionWeb elem = ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(sesion.getId());
        if (elem != null) elem.setEstadoActual(InfoSesionWeb.ESTADO_SESION_PASIVADA);
	}
	

	
	public void sessionDidActivate(HttpSessionEvent sessionEvent)
	{
		HttpSession sesion = sessionEvent.getSession();
        InfoSesionWeb elem = ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(sesion.getId());
        // A session activated with no record in the list gets a fresh one, so later filter lookups
        // still succeed.
        if (elem == null) ListaSesionesWeb.getListaSesionesWeb().addElementoInfoSesionWeb(new InfoSesionWeb(sesion, InfoSesionWeb.ESTADO_SESION_ACTIVADA));
        else elem.setEstadoActual(InfoSesionWeb.ESTADO_SESION_ACTIVADA);

	}

	
	public void contextInitialized(ServletContextEvent ce)
	{
		String valorConfigAlmacenarSesionesDestruidas = null;
		try
		{
			valorConfigAlmacenarSesionesDestruidas = FraccConfigProperties.getDato(
					"logSesionesWeb",
					"almacenarSesionesDestruidas");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			StringBuilder info = new StringBuilder();
			info.append("No se pudo acceder al fichero de configuración de FRACC para obtener la propiedad ");
			info.append(FraccConfigProperties.getClave("logSesionesWeb", "almacenarSesionesDestruidas")).append(" ");
			info.append("que indica si se deben almacenar sesiones destruidas, por lo que se asumirá el valor por defecto (false).");
			Traza.warn("FRACC.LSW", SesionWebListener.class, "contextInitialized()", info.toString(), etAR);
		}
		// Boolean.valueOf gives true only for "true" ignoring case; null after a failed read, or
		// any other text, gives false.
		almacenarSesionesDestruidas = Boolean.valueOf(valorConfigAlmacenarSesionesDestruidas);
	}

	public void contextDestroyed(ServletContextEvent e)
	{
                // Resets the flag and clears every record, so nothing survives into a redeployed
                // context.
                almacenarSesionesDestruidas = false;

                ListaSesionesWeb.getListaSesionesWeb().vaciarListaSesionesWeb();

	}
	
	
	public void attributeAdded(HttpSessionBindingEvent se)
	{
		HttpSession sesion = se.getSession();
		InfoSesionWeb elem = ListaSesionesWeb.getListaSesionesWeb().getElementoInfoSesionWeb(sesion.getId());
		// These literals equal the values of the ATRIBUTO_SESION_ID_USUARIO and
		// ATRIBUTO_SESION_LOGIN_USUARIO keys in HttpSessionUtils; a non-String value under either
		// name throws ClassCastException.
		if (elem != null && se.getName().equals("IdUsuario"))
		{
			elem.setIdUsuario((String) se.getValue());
		}
		if (elem != null && se.getName().equals("Usuario"))
		{
			elem.setLoginUsuario((String) se.getValue());
		}
	}
	
	
	/**
	 * Removals and replacements leave the record unchanged; only attributeAdded copies values into
	 * it.
	 */
	public void attributeRemoved(HttpSessionBindingEvent se)
	{
	}

	
	public void attributeReplaced(HttpSessionBindingEvent se)
	{
	}
}
