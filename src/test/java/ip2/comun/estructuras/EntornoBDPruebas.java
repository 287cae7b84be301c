/*
 * Creates, once per JVM, an in-memory H2 database loaded from the schema script. On every call it
 * then reloads the test configuration, builds a new Spring context with the data source and the
 * ARRANQUE subapplication, and installs a JNDI context whose UserTransaction reports no
 * transaction. Test classes call iniciar in their class setup, before any DAO or business class is
 * used. ejecutar and valor work directly on the same database, and need iniciar to have run, since
 * h2 is null until then.
 */
package ip2.comun.estructuras;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.fracc.servicios.comun.DataSourceFracc;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.InputStreamReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.h2.jdbcx.JdbcDataSource;
import org.h2.tools.RunScript;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.datasource.lookup.MapDataSourceLookup;

/**
 * Entorno de las pruebas de acceso a datos: un H2 en modo Oracle con la metaestructura, una
 * superestructura, catálogos, control de accesos y dos tablas de datos
 * (ip2/comun/datos/esquema.sql), publicado como "jdbc/fracc" y como fuente de datos de la
 * subaplicación de arranque, igual que lo ve la aplicación.
 */
public final class EntornoBDPruebas {

	/**
	 * Set only after the script has run, so if the script fails it stays null and the next call
	 * tries again.
	 */
	private static JdbcDataSource h2;

	private EntornoBDPruebas() {
	}

	/**
	 * Synchronized, so that two callers at once cannot both create and load the database.
	 */
	public static synchronized void iniciar() throws Exception {
		if (h2 == null) {
			JdbcDataSource ds = new JdbcDataSource();
			// ExportadorCSVTest opens this same name with its own data source to reach the data;
			// DB_CLOSE_DELAY=-1 keeps the database after its connections close.
			ds.setURL("jdbc:h2:mem:comundatos;MODE=Oracle;DB_CLOSE_DELAY=-1");
			try (Connection con = ds.getConnection()) {
				// The script runs once, so the data is shared by every test class in the JVM and
				// each class sees the others' changes.
				RunScript.execute(con, new InputStreamReader(
						EntornoBDPruebas.class.getResourceAsStream("/ip2/comun/datos/esquema.sql"), "UTF-8"));
			}
			h2 = ds;
		}
		// From here on everything runs on every call. It replaces the configuration, Spring
		// context and JNDI context left by an earlier class, such as DAOGenericoTest's, with ones
		// that point at this database.
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-test.properties", new ArrayList<String>());

		DataSourceFracc dataSourceFracc = new DataSourceFracc(h2);
		dataSourceFracc.setDataSourceLookup(new MapDataSourceLookup(Collections.singletonMap("jdbc/fracc", (DataSource) h2)));
		GenericApplicationContext spring = new GenericApplicationContext();
		spring.registerBeanDefinition("contextoAplicacionSpringHelper", new RootBeanDefinition(ContextoAplicacionSpringHelper.class));
		spring.getBeanFactory().registerSingleton("dataSource", dataSourceFracc);
		// The subapplication ARRANQUE is bound to jdbc/fracc, so code that goes through it reaches
		// the same H2.
		spring.getBeanFactory().registerSingleton("ARRANQUE", new Subaplicacion("ARRANQUE", "FRACC", "jdbc/fracc"));
		spring.refresh();

		final UserTransaction sinTransaccionGlobal = new UserTransaction() {
			public int getStatus() { return Status.STATUS_NO_TRANSACTION; }
			public void begin() { throw new UnsupportedOperationException(); }
			public void commit() { throw new UnsupportedOperationException(); }
			public void rollback() { throw new UnsupportedOperationException(); }
			public void setRollbackOnly() { throw new UnsupportedOperationException(); }
			public void setTransactionTimeout(int segundos) { throw new UnsupportedOperationException(); }
		};
		// Deferred loading of the default context, so no JNDI provider is needed; only the
		// UserTransaction name resolves.
		ServiceLocatorIP2.setInitialContext(new InitialContext(true) {
			@Override
			public Object lookup(String nombre) throws NamingException {
				if ("java:comp/UserTransaction".equals(nombre)) {
					return sinTransaccionGlobal;
				}
				throw new NameNotFoundException(nombre);
			}
		});
	}

	/** Ejecuta una sentencia directamente en la base de datos. */
	public static void ejecutar(String sql) throws SQLException {
		// A new connection is in auto-commit mode by default, so the change is visible at once to
		// the code under test.
		try (Connection con = h2.getConnection(); Statement st = con.createStatement()) {
			st.execute(sql);
		}
	}

	/** El primer valor de la primera fila de una consulta directa a la base de datos. */
	public static String valor(String sql) throws SQLException {
		try (Connection con = h2.getConnection(); Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			// Returns null when there are no rows; the value is read with getString, so a count
			// comes back as text such as "0".
			return rs.next() ? rs.getString(1) : null;
		}
	}
}
