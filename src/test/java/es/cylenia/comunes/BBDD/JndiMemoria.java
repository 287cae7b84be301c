/*
 * Gives the tests a JNDI naming context that needs no server. instalar puts an H2 DataSource under
 * jdbc/FirmaDS in the static NOMBRES map. It then points the JVM-wide initial-context-factory
 * property at this class, so any later new InitialContext() comes through getInitialContext. That
 * method returns a dynamic proxy whose handler answers only lookup and close, using the shared
 * map. instalar must run before the first lookup, and every context built reads the same map.
 */
package es.cylenia.comunes.BBDD;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;

import org.h2.jdbcx.JdbcDataSource;

/**
 * JNDI en memoria para las pruebas: lookup("") da el propio contexto y jdbc/FirmaDS (el nombre del
 * INI firma/CA.ini) una base H2 en modo Oracle creada con firma/bbdd-h2.sql.
 */
public class JndiMemoria implements InitialContextFactory
{
	/**
	 * Shared by every proxy context: instalar fills it and lookup reads it, so a name added here
	 * is visible to all contexts already created.
	 */
	static final Map<String, Object> NOMBRES = new HashMap<String, Object>();

	/** Registra la fábrica y el DataSource H2. */
	public static void instalar()
	{
		JdbcDataSource ds = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection
		// closes, so rows persist across pooled connections for the whole JVM.
		ds.setURL("jdbc:h2:mem:firma;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:firma/bbdd-h2.sql'");
		NOMBRES.put("jdbc/FirmaDS", ds);
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JndiMemoria.class.getName());
	}

	public Context getInitialContext(Hashtable<?, ?> entorno)
	{
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
				new InvocationHandler()
				{
					public Object invoke(Object ctx, Method m, Object[] args) throws Exception
					{
						if (m.getName().equals("lookup"))
						{
							String nombre = String.valueOf(args[0]);
							// An empty name returns the proxy itself, which is how code that looks
							// up the root context gets a Context back.
							if (nombre.isEmpty()) return ctx;
							if (NOMBRES.containsKey(nombre)) return NOMBRES.get(nombre);
							throw new NameNotFoundException(nombre);
						}
						if (m.getName().equals("close")) return null;
						// Any other Context method, such as bind or list, fails, so the code under
						// test can only read the registered names.
						throw new UnsupportedOperationException(m.getName());
					}
				});
	}
}
