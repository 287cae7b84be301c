/*
 * Parses the services INI once per file path and caches the result in a static map, so later
 * getInstancia calls with the same path return the same object without rereading the file. The
 * constructor walks every section, builds an OrdenValidacion from its keys and indexes it by
 * section name. It also collects the positively ordered services, sorts them and copies them into
 * the validation list.
 */
package es.cylenia.Map2.integracion.operaciones;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.servicio.impl.JAXRPC_Proxy_Servlet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.configuration.HierarchicalINIConfiguration;
import org.apache.commons.configuration.SubnodeConfiguration;

/**
 * Lee del INI de servicios (JAXRPC_Proxy_Servlet.rutaP12Ini, en disco o en el classpath) los
 * servicios de validación y de firma. Cada sección es un servicio, con las claves orden,
 * endpoint, aplicacion, tipoautenticacion, usuario, pwd, cert, pwdcert, aliascert y descripcion;
 * el identificador es el nombre de la sección. Las secciones con orden mayor que 0 forman la lista
 * de validaciones, por orden creciente.
 */
public final class LecturaCriteriosValidacionInterfaz
{
	/**
	 * Maps a path to its parsed configuration. It is read and written only inside the synchronized
	 * getInstancia, so concurrent first calls parse a file once.
	 */
	private static final Map INSTANCIAS = new HashMap();

	private final Map servicios = new HashMap();

	private final ListaObjetos validaciones = new ListaObjetos();

	private LecturaCriteriosValidacionInterfaz(String fichero) throws Exception
	{
		HierarchicalINIConfiguration ini = SIAUtils.getIni(fichero);
		List ordenados = new ArrayList();
		for (Iterator it = ini.getSections().iterator(); it.hasNext();)
		{
			String id = (String) it.next();
			// A null section name is skipped, so no service ever gets a null id.
			if (id == null) continue;
			SubnodeConfiguration s = ini.getSection(id);
			OrdenValidacion o = new OrdenValidacion(id, s.getInt("orden", 0), s.getString("endpoint"),
					s.getString("aplicacion"), s.getString("tipoautenticacion"), s.getString("usuario"),
					s.getString("pwd"), s.getString("cert"), s.getString("pwdcert"), s.getString("aliascert"),
					s.getString("descripcion"));
			servicios.put(id, o);
			// Sections with an orden of 0, a negative orden or no orden stay reachable through
			// getOrden but never join the validation list.
			if (o.getOrden() > 0) ordenados.add(o);
		}
		// Collections.sort is stable, so sections with equal orden keep the order getSections gave
		// them; for example, orders 3, 1, 2 become 1, 2, 3.
		Collections.sort(ordenados, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return ((OrdenValidacion) a).getOrden() - ((OrdenValidacion) b).getOrden();
			}
		});
		for (int i = 0; i < ordenados.size(); i++) validaciones.add(ordenados.get(i));
	}

	/**
	 * @param servidor lado servidor (true) o cliente; ambos leen el mismo INI.
	 * @param fichero INI de servicios; null para el configurado en JAXRPC_Proxy_Servlet.
	 * @return la configuración leída (una por fichero), o null si no se puede leer.
	 */
	public static synchronized LecturaCriteriosValidacionInterfaz getInstancia(boolean servidor, String fichero)
	{
		String ruta = fichero == null ? JAXRPC_Proxy_Servlet.rutaP12Ini : fichero;
		LecturaCriteriosValidacionInterfaz l = (LecturaCriteriosValidacionInterfaz) INSTANCIAS.get(ruta);
		if (l == null)
		{
			try
			{
				// A failed read is not cached: the exception is logged and null is returned, so
				// the next call with this path tries again.
				l = new LecturaCriteriosValidacionInterfaz(ruta);
				INSTANCIAS.put(ruta, l);
			}
			catch (Exception e)
			{
				SIALogger.println(1, "No se puede leer el fichero de servicios " + ruta + ": " + e);
			}
		}
		return l;
	}

	/** Servicio por su identificador, o null. */
	public OrdenValidacion getOrden(String id)
	{
		return (OrdenValidacion) servicios.get(id);
	}

	/** Servicios de validación por orden de prioridad. */
	public ListaObjetos obtenerListaValidaciones()
	{
		return validaciones;
	}
}
