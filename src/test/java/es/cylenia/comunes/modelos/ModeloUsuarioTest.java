/*
 * Checks ModeloUsuario user administration against the H2 database registered by JndiMemoria, with
 * system S1 (SISTEMA1) created once before the tests. altaPermisosYBaja runs the full cycle in
 * order: permissions set on the user object, creation, listing, permission queries, then deletion.
 * The user list must therefore be empty again at the end.
 */
package es.cylenia.comunes.modelos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import es.cylenia.comunes.BBDD.JndiMemoria;
import es.cylenia.comunes.BBDD.Oracle;
import es.cylenia.comunes.tipos.TipoPerUsuSis;
import es.cylenia.comunes.tipos.TipoUsuario;

import java.sql.SQLException;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** User and permission administration over the archive DAO (H2 in Oracle mode). */
public class ModeloUsuarioTest
{
	@BeforeClass
	public static void bd() throws Exception
	{
		JndiMemoria.instalar();
		// The permission string in altaPermisosYBaja refers to this system by its code S1, while
		// obtPermUsuarioSistema asks for it by its name SISTEMA1.
		new Oracle().anadirSistema("S1", "SISTEMA1");
	}

	@Test
	public void altaPermisosYBaja() throws Exception
	{
		assertEquals(4, new Oracle().getInterfazFirma());
		ModeloUsuario m = new ModeloUsuario();
		TipoUsuario u = new TipoUsuario();
		u.set_Usuario("ana");
		u.set_Contrasenya("secreta");
		u.set_PermAdministrador(1);
		// Permissions are attached to the object before altaUsuario, which stores them with the
		// user. With this flag string FIRMAR is expected to be granted and CONSULTAR refused.
		m.addPermisosUsuario(u, "S1_1_0_0_0_1_1_0");
		m.altaUsuario(u);

		Vector todos = m.obtTodosUsuarios();
		// Exactly one user means the table held none before. The name refused in the other test
		// must not have been stored either.
		assertEquals(1, todos.size());
		TipoUsuario leido = (TipoUsuario) todos.get(0);
		assertEquals(1, leido.get_PermAdministrador());
		assertEquals("Jkh9qb0tCO9ZAx46pUKaUy3oxlM=", leido.get_Contrasenya()); // Base64(SHA-1("secreta"))
		assertTrue(m.obtPermUsuarioSistema("SISTEMA1", "ana", TipoPerUsuSis.FIRMAR));
		assertFalse(m.obtPermUsuarioSistema("SISTEMA1", "ana", TipoPerUsuSis.CONSULTAR));

		m.eliminarUsuario(u);
		assertEquals(0, m.obtTodosUsuarios().size());
	}

	/** A user name that looks like SQL injection is refused before any statement runs. */
	@Test
	public void nombreConInyeccionSeRechaza() throws Exception
	{
		TipoUsuario u = new TipoUsuario();
		u.set_Usuario("x' or 1=1; delete from usuarios");
		u.set_PermAdministrador(0);
		try
		{
			new ModeloUsuario().altaUsuario(u);
			fail("usuario aceptado");
		}
		catch (SQLException e)
		{
			// The check throws before any statement runs, so the message prefix is expected rather
			// than a database error.
			assertTrue(e.getMessage().startsWith("Parámetro inseguro"));
		}
	}
}
