/*
 * Exercises SiaBD connections taken from PoolConexiones against the in-memory H2 database that
 * JndiMemoria registers before any test runs. Each test returns its connection in finally, so a
 * failed assertion still gives the connection back to the pool. The database lives for the whole
 * JVM, so rows inserted here remain for later tests. The fixed keys ID 1 and conv-1 must therefore
 * not be reused elsewhere.
 */
package es.cylenia.comunes.BBDD;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.OutputStream;
import java.sql.Blob;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

import es.cylenia.servicio.CompiladoWS.InfoDocConversion;

/** The archive DB layer the Oracle DAO stands on, over the shipped H2 script. */
public class SiaBDTest
{
	@BeforeClass
	public static void jndi()
	{
		// Registers jdbc/FirmaDS before the first connection is requested, since the pool resolves
		// its data source by that name.
		JndiMemoria.instalar();
	}

	/** The pool name comes from the CA INI; the constants rows are shipped by the script. */
	@Test
	public void leeConstantesPorElPoolDelIni() throws Exception
	{
		SiaBD con = PoolConexiones.getConexion();
		try
		{
			BeanDatos b = con.consultaSql("SELECT ID, VALOR FROM CONSTANTES WHERE ID=?", new String[] { "INTERFAZ.FIRMA" });
			assertEquals(1, b.getNumeroFilas());
			assertEquals("4", b.getValor("VALOR", 0));
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	/** A rolled-back transaction leaves nothing behind, as anadirUsuario relies on. */
	@Test
	public void finalizarTransaccionFalseDeshace() throws Exception
	{
		SiaBD con = PoolConexiones.getConexion();
		try
		{
			con.empezarTransaccion();
			assertEquals(1, con.modificacionSql("INSERT INTO USUARIOS (USUARIO) VALUES (?)", new String[] { "rollback" }));
			// false rolls the transaction back, so the query that follows on the same connection
			// must find no row with that user.
			con.finalizarTransaccion(false);
			assertEquals(0, con.consultaSql("SELECT USUARIO FROM USUARIOS WHERE USUARIO=?", new String[] { "rollback" }).getNumeroFilas());
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	/** The DAO's document path: insert with empty_blob(), write the locator from offset 0, update. */
	@Test
	public void blobSeEscribeSobreElLocalizador() throws Exception
	{
		byte[] doc = "<doc>firmado</doc>".getBytes("UTF-8");
		SiaBD con = PoolConexiones.getConexion();
		try
		{
			// empty_blob() is accepted because H2 runs in Oracle mode. It leaves a zero-length
			// BLOB, whose locator is then selected FOR UPDATE and written through.
			con.modificacionSql("INSERT INTO ALMACENDOCS (ID, UUID, DOCUMENTO) VALUES (?,?,empty_blob())", new String[] { "1", "u-1" });
			BeanDatos b = con.consultaSql("SELECT DOCUMENTO FROM ALMACENDOCS WHERE ID=? FOR UPDATE", new String[] { "1" });
			Blob blob = b.getValorBLOB("DOCUMENTO", 0);
			assertEquals(0, blob.length());
			OutputStream out = blob.setBinaryStream(0L);
			out.write(doc);
			out.close();
			// The BLOB is bound to DOCUMENTO. Both remaining values are "1", so COMPLETO and ID
			// receive the same text. Exactly one updated row is expected, the one inserted above.
			assertEquals(1, con.modificacionSqlBlob("UPDATE ALMACENDOCS SET DOCUMENTO=?, COMPLETO=? WHERE ID=?", blob, new String[] { "1" }, "1"));
			Blob leido = con.consultaSql("SELECT DOCUMENTO FROM ALMACENDOCS WHERE ID=?", new String[] { "1" }).getValorBLOB("DOCUMENTO", 0);
			// Blob.getBytes positions start at 1, so reading from 1 for the full length must give
			// back exactly the bytes written.
			assertArrayEquals(doc, leido.getBytes(1L, (int) leido.length()));
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	/** The PL/SQL function limpiaNombre calls is an alias of the script. */
	@Test
	public void funcionDelPaqueteDevuelveFila() throws Exception
	{
		SiaBD con = PoolConexiones.getConexion();
		try
		{
			List<Object> par = new ArrayList<Object>();
			par.add("acta final/2024?.pdf");
			// The result row is read from the column named in the last argument, NOMBREDOCSALIDA.
			BeanDatos b = con.ejecutarProcedimientoConRetornoRow("SGIFE_UTILS", "XLIMPIANOMBRE", par, 1, new String[] { "NOMBREDOCSALIDA" });
			// Worked example: the space, the slash and the question mark each become an
			// underscore, while the dot before the extension stays. So "acta final/2024?.pdf"
			// gives "acta_final_2024_.pdf".
			assertEquals("acta_final_2024_.pdf", b.getValor("NOMBREDOCSALIDA", 0));
		}
		finally
		{
			PoolConexiones.releaseConnection(con);
		}
	}

	/** Only the filters given are bound: a user's conversions, with no date, uuid or state. */
	@Test
	public void infoConversionDeUnUsuarioSinMasFiltros() throws Exception
	{
		SiaBD con = PoolConexiones.getConexion();
		try
		{
			// Byte arrays of 3 and 5 bytes are bound directly as the two document columns. This
			// test does not check their contents.
			con.modificacionSql("INSERT INTO FAROCONVERSIONPDF (UUID, USERLOGIN, ESTADO, DOCPDF, DOCPDFA) VALUES (?,?,?,?,?)",
					new Object[] { "conv-1", "luis", "P", new byte[3], new byte[5] });
		}
		finally
		{
			// The connection goes back to the pool before Oracle runs its own query against the
			// same database.
			PoolConexiones.releaseConnection(con);
		}
		// The four nulls leave only the user filter. The count of 1 also requires that no other
		// FAROCONVERSIONPDF row exists for that user.
		InfoDocConversion[] r = new Oracle().obtenerInfoConversion("luis", null, null, null, null);
		assertEquals(1, r.length);
		assertEquals("conv-1", r[0].getUuid());
	}
}
