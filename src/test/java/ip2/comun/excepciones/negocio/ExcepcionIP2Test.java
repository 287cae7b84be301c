/*
 * Loads the test configuration, then builds a functional exception that wraps a database
 * exception, which in turn wraps a SQLException. It checks the abbreviated text produced by
 * walking that chain, and the accessors for message, code, cause and attributes.
 */
package ip2.comun.excepciones.negocio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.trazas.negocio.Traza;

import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Información de las excepciones, tal como se vuelca en la traza.
 */
public class ExcepcionIP2Test {

	@BeforeClass
	public static void configuracion() throws Exception {
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-test.properties", new ArrayList<String>());
	}

	@Test
	public void informacionAbreviadaRecorreLasExcepcionesEncapsuladas() {
		SQLException sqle = new SQLException("tabla inexistente");
		// The second argument holds the message attributes, read back below as getAtributos; the
		// class and method appear in the abbreviated text.
		ExcepcionTecnicaBDR bdr = new ExcepcionTecnicaBDR("FRACC.DAO.TEC.022", new String[] { "SELECT X" },
				"ip2.Dao", "consultar(String)", new Object[] { "X" }, sqle, "Error en la consulta");
		ExcepcionFuncional funcional = new ExcepcionFuncional("FRACC.FUN.001", "ip2.Negocio", "buscar", bdr, "No se pudo buscar");

		String r = Traza.RETORNO_CARRO;
		// Each wrapped level is marked and indented three more spaces, with IP2 and Java causes
		// labelled differently. IP2 lines put the text in quotes; the Java line shows the
		// exception's class and its message without quotes.
		assertEquals("- ip2.Negocio.buscar() -> " + ExcepcionFuncional.class.getName() + "(\"No se pudo buscar\")" + r
				+ "- EXCEPCIÓN IP2 ENCAPSULADA >>>" + r
				+ "   - ip2.Dao.consultar(String) -> " + ExcepcionTecnicaBDR.class.getName() + "(\"Error en la consulta\")" + r
				+ "   - EXCEPCIÓN JAVA ENCAPSULADA >>>" + r
				+ "   - java.sql.SQLException -> " + ExcepcionTecnicaBDR.class.getName() + "(tabla inexistente)" + r,
				funcional.getInformacionAbreviada());
		// getMessage returns the plain text, while the code is held in getMensaje.
		assertEquals("No se pudo buscar", funcional.getMessage());
		assertEquals("FRACC.FUN.001", funcional.getMensaje().getCodigo());
		assertSame(bdr, funcional.getExcepcionEncapsulada());
		assertEquals("SELECT X", bdr.getMensaje().getAtributos()[0]);
	}
}
