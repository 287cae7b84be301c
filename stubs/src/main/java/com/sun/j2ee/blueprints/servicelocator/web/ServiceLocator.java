/*
 * STAND-IN: replaces the J2EE Blueprints sample class of the same name (not on Maven Central),
 * used by ip2.comun.utilidades.servicelocator.ServiceLocatorIP2: a single JNDI look-up point
 * that keeps the data sources it has found.
 */
package com.sun.j2ee.blueprints.servicelocator.web;

import com.sun.j2ee.blueprints.servicelocator.ServiceLocatorException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

public class ServiceLocator {

	private static final ServiceLocator INSTANCIA = new ServiceLocator();

	private final Map<String, DataSource> cache = new ConcurrentHashMap<String, DataSource>();

	private ServiceLocator() {
	}

	public static ServiceLocator getInstance() {
		return INSTANCIA;
	}

	/**
	 * The data source bound in JNDI under the given name, looked up once and then kept.
	 */
	public DataSource getDataSource(String jndiName) throws ServiceLocatorException {
		DataSource ds = cache.get(jndiName);
		if (ds == null) {
			try {
				ds = (DataSource) new InitialContext().lookup(jndiName);
			} catch (NamingException ne) {
				throw new ServiceLocatorException("No se encuentra el DataSource " + jndiName, ne);
			} catch (ClassCastException cce) {
				throw new ServiceLocatorException(jndiName + " no es un DataSource", cce);
			}
			if (ds == null) {
				throw new ServiceLocatorException("No hay DataSource en " + jndiName, null);
			}
			cache.put(jndiName, ds);
		}
		return ds;
	}
}
