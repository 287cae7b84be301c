/*
 * Builds an in-memory H2 database in Oracle mode with one table and loads the FRACC test
 * configuration. It then registers a DataSourceFracc in a Spring context and replaces the JNDI
 * context, so that java:comp/UserTransaction reports no transaction. The tests get connections
 * through DAOGenerico and check both sides: whether connections are closed, and what has reached
 * the table. The table is shared by the three tests, and only the transaction test writes to it,
 * so its counts start at 0.
 */
package ip2.comun.accesodatos.accesobd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.fracc.servicios.comun.DataSourceFracc;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.sql.DataSource;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.jdbc.datasource.lookup.MapDataSourceLookup;

/**
 * DAOGenerico (DAOBD) sobre un H2 en modo Oracle publicado como "jdbc/fracc", como lo ve la
 * aplicación: DataSourceFracc en Spring, configuración de FRACC sin subaplicaciones y un
 * servidor sin transacción global en curso.
 */
public class DAOGenericoTest {

	/**
	 * Direct handle to the database, used by contar to read the table without going through the
	 * DAO.
	 */
	private static JdbcDataSource h2;

	@BeforeClass
	public static void entorno() throws Exception {
		h2 = new JdbcDataSource();
		// DB_CLOSE_DELAY=-1 keeps the in-memory database alive after this connection closes, so
		// the table created here is still there for the DAO's connections.
		h2.setURL("jdbc:h2:mem:daogenerico;MODE=Oracle;DB_CLOSE_DELAY=-1");
		try (Connection con = h2.getConnection(); Statement st = con.createStatement()) {
			st.execute("CREATE TABLE TBPRUEBA (ID NUMBER(10) PRIMARY KEY, FECALTA DATE)");
		}
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-test.properties", new ArrayList<String>());

		DataSourceFracc dataSourceFracc = new DataSourceFracc(h2);
		// The lookup maps the name jdbc/fracc to the same H2 source, so every DAOGenerico built
		// with that name below reaches this database.
		dataSourceFracc.setDataSourceLookup(new MapDataSourceLookup(Collections.singletonMap("jdbc/fracc", (DataSource) h2)));
		GenericApplicationContext spring = new GenericApplicationContext();
		// The helper is registered as a bean definition, so the context creates it on refresh; the
		// data source is a ready-made singleton that Spring does not create or configure.
		spring.registerBeanDefinition("contextoAplicacionSpringHelper", new RootBeanDefinition(ContextoAplicacionSpringHelper.class));
		spring.getBeanFactory().registerSingleton("dataSource", dataSourceFracc);
		spring.refresh();

		// Only reports STATUS_NO_TRANSACTION; any attempt to begin, commit or roll back a global
		// transaction throws, so a DAO that tried to use one would fail the test.
		final UserTransaction sinTransaccionGlobal = new UserTransaction() {
			public int getStatus() { return Status.STATUS_NO_TRANSACTION; }
			public void begin() { throw new UnsupportedOperationException(); }
			public void commit() { throw new UnsupportedOperationException(); }
			public void rollback() { throw new UnsupportedOperationException(); }
			public void setRollbackOnly() { throw new UnsupportedOperationException(); }
			public void setTransactionTimeout(int segundos) { throw new UnsupportedOperationException(); }
		};
		// InitialContext(true) defers loading the default context, so no JNDI provider is needed;
		// lookup answers only the UserTransaction name and throws NameNotFoundException for any
		// other.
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

	@Test
	public void consultaYLiberaConexionYSentencias() throws Exception {
		DAOGenerico dao = new DAOGenerico("jdbc/fracc");
		Date ahora = new Date();
		Connection con = dao.getConexion();
		PreparedStatement ps = DAOBD.getPreparedStatement(con, "SELECT ? FROM DUAL");
		// The value makes a round trip through the database: toSqlTimestamp and toUtilDate must
		// keep the milliseconds, or the equality with ahora fails, because Date.equals compares
		// getTime.
		ps.setTimestamp(1, DAOGenerico.toSqlTimestamp(ahora));
		ResultSet rs = ps.executeQuery();
		assertTrue(rs.next());
		assertEquals(ahora, DAOGenerico.toUtilDate(rs.getTimestamp(1)));

		// Outside a local transaction, each release really closes its object, as the isClosed
		// checks show; inside one, insertar shows that the connection stays open.
		DAOBD.liberarResultSet(rs);
		DAOBD.liberarPreparedStatement(ps);
		dao.liberarConexion(con);
		assertTrue(rs.isClosed());
		assertTrue(ps.isClosed());
		assertTrue(con.isClosed());
	}

	@Test
	public void sentenciaErroneaDaExcepcionTecnicaBDR() throws Exception {
		DAOGenerico dao = new DAOGenerico("jdbc/fracc");
		Connection con = dao.getConexion();
		try {
			// SELECT FROM is not valid SQL, so the error is raised while the statement is
			// prepared, before anything runs.
			DAOBD.getPreparedStatement(con, "SELECT FROM");
			fail();
		} catch (ExcepcionTecnicaBDR e) {
			assertEquals("FRACC.DAO.TEC.022", e.getMensaje().getCodigo());
			assertTrue(e.getCause() instanceof SQLException);
		} finally {
			// Released in finally, so a failed assertion does not leave the connection open.
			dao.liberarConexion(con);
		}
	}

	@Test
	public void transaccionLocalConfirmaODeshaceTodo() throws Exception {
		DAOGenerico dao = new DAOGenerico("jdbc/fracc");

		dao.iniciarTransaccionLocal();
		insertar(dao, 1);
		// The rollback undoes the insert of id 1, so the count read through H2's own connection is
		// 0.
		dao.rollbackTransaccionLocal();
		assertEquals(0, contar());

		dao.iniciarTransaccionLocal();
		// The second call nests a transaction: the first commit only closes the inner level and
		// nothing is counted yet; the outer commit makes ids 2 and 3 visible, giving 2.
		dao.iniciarTransaccionLocal();
		insertar(dao, 2);
		insertar(dao, 3);
		dao.commitTransaccionLocal();
		assertEquals("la transacción anidada no confirma", 0, contar());
		dao.commitTransaccionLocal();
		assertEquals(2, contar());
	}

	/**
	 * Inserts one row through the DAO and releases the statement and the connection; inside a
	 * local transaction liberarConexion leaves the connection open, so later statements join the
	 * same transaction.
	 */
	private static void insertar(DAOGenerico dao, int id) throws Exception {
		Connection con = dao.getConexion();
		PreparedStatement ps = DAOBD.getPreparedStatement(con, "INSERT INTO TBPRUEBA (ID, FECALTA) VALUES (?, SYSDATE)");
		ps.setInt(1, id);
		ps.executeUpdate();
		DAOBD.liberarPreparedStatement(ps);
		dao.liberarConexion(con);
		assertFalse("la conexión de la transacción sigue abierta", con.isClosed());
	}

	/**
	 * Counts through its own connection to H2, outside the DAO and its transaction.
	 */
	private static int contar() throws SQLException {
		try (Connection con = h2.getConnection(); Statement st = con.createStatement();
				ResultSet rs = st.executeQuery("SELECT COUNT(*) FROM TBPRUEBA")) {
			rs.next();
			return rs.getInt(1);
		}
	}
}
