/*
 * Runs BDGenerico queries and updates, built from MetaSentencia or Consulta metadata, against the
 * shared database that EntornoBDPruebas prepares. Query results go into a BeanGenerico under a
 * prefix: the row count is in NUM_FILAS_ followed by the prefix, and rows are numbered from 1. The
 * update tests change TBEMPLEADOS. Row 9 is added with department D3 and a salary below 1000, then
 * deleted, so it does not alter the other tests' filters whichever order JUnit runs them in. The
 * update that goes over its limit must leave no change.
 */
package ip2.comun.bdgenerico.accesobd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.EntornoBDPruebas;
import ip2.comun.estructuras.me.negocio.ConsultorMetaEstructura;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Consultas y actualizaciones por metadatos (BDGenerico) sobre el H2 de pruebas.
 */
public class BDGenericoTest {

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoBDPruebas.iniciar();
	}

	@Test
	public void consultaConJoinFiltroYOrden() throws Exception {
		// The arguments are tables, output properties separated by |, filter, order and the
		// operation letter (C here, M or B in the update tests); a comma list such as D1,D2
		// becomes an OR of equalities.
		MetaSentencia sentencia = new MetaSentencia("TBEMPLEADOS,TBDEPARTAMENTOS", "TBEMPLEADOS.NOMBRE|TBDEPARTAMENTOS.DESDEP",
				"TBEMPLEADOS.CODDEP=D1,D2|TBEMPLEADOS.SUELDO>=1100", "TBEMPLEADOS.NOMBRE desc", "C");
		// The join condition goes into the WHERE clause after the filters, as the expected SQL
		// below shows.
		sentencia.setJoins("TBEMPLEADOS.CODDEP=TBDEPARTAMENTOS.CODDEP");

		BeanGenerico bean = new BDGenerico().ejecutarConsulta(sentencia, "EMP", new BeanGenerico());

		assertEquals("2", bean.getCampo("NUM_FILAS_EMP"));
		assertEquals("CARLOS", bean.getValorTabla("EMP", 1, "TBEMPLEADOS.NOMBRE"));
		assertEquals("Ventas", bean.getValorTabla("EMP", 1, "TBDEPARTAMENTOS.DESDEP"));
		assertEquals("BEATRIZ", bean.getValorTabla("EMP", 2, "TBEMPLEADOS.NOMBRE"));

		// The sentence is rebuilt as a Consulta to get its metadata, because the column aliases in
		// the generated SQL come from the metadata; they are read back here rather than written by
		// hand.
		Consulta consulta = new Consulta(sentencia);
		MetaDatos md = new ConsultorMetaEstructura().obtenerMetaDatos(consulta);
		TOPreparedStatement sql = consulta.getSQL();
		String alias = md.getPropiedades().get("TBEMPLEADOS.NOMBRE").getAlias();
		// Filter values are never put into the SQL text: D1, D2 and 1100 become ? placeholders, in
		// the order held by getDatos. ORDER BY uses the quoted alias, not the column.
		assertEquals("SELECT TBEMPLEADOS.NOMBRE AS \"" + alias + "\",TBDEPARTAMENTOS.DESDEP AS \""
				+ md.getPropiedades().get("TBDEPARTAMENTOS.DESDEP").getAlias() + "\" FROM TBEMPLEADOS,TBDEPARTAMENTOS"
				+ " WHERE (TBEMPLEADOS.CODDEP =  ? OR TBEMPLEADOS.CODDEP =  ?) AND (TBEMPLEADOS.SUELDO>=?)"
				+ " AND (TBEMPLEADOS.CODDEP=TBDEPARTAMENTOS.CODDEP) ORDER BY \"" + alias + "\" DESC", sql.getSql().toString());
		assertEquals(Arrays.asList("D1", "D2", "1100"), sql.getDatos());
	}

	@Test
	public void consultaSqlEnVariasLineasConAlias() throws Exception {
		// The cast to BeanGenerico selects the overload that takes a bean; with null a new bean is
		// returned. The alias EMPLEADO becomes the column key, even though the SQL spans a
		// newline.
		BeanGenerico bean = new BDGenerico().ejecutarConsulta("SELECT NOMBRE AS EMPLEADO\nFROM TBEMPLEADOS WHERE NOMBRE='CARLOS'", "EMP", (BeanGenerico) null);
		assertEquals("CARLOS", bean.getValorTabla("EMP", 1, "EMPLEADO"));
	}

	@Test
	public void cuentaLasFilasOLasDistintas() throws Exception {
		BDGenerico bd = new BDGenerico();
		// Three rows have a salary of at least 1000, spread over two departments, so counting
		// distinct CODDEP values gives 2.
		assertEquals(3, bd.contarRegistros(new Consulta("TBEMPLEADOS", "CODDEP", "SUELDO>=1000", "", "", "", "")));

		Consulta distintas = new Consulta("TBEMPLEADOS", "CODDEP", "SUELDO>=1000", "", "", "", "");
		distintas.setSelectDistinct(true);
		assertEquals(2, bd.contarRegistros(distintas));
	}

	/**
	 * El alta (INSERT INTO T (T.COL,...)) no se prueba aquí: H2 no admite columnas cualificadas con
	 * la tabla en la lista de un INSERT (Oracle sí); la fila se da de alta directamente.
	 */
	@Test
	public void modificacionYBajaPorMetadatos() throws Exception {
		EntornoBDPruebas.ejecutar("INSERT INTO TBEMPLEADOS VALUES (9, 'EVA', 'D3', 800)");
		BDGenerico bd = new BDGenerico();
		// M sets SUELDO=850 on the rows matching ID=9; maxRegistros 1 caps the rows that may be
		// affected. With logging on, the previous values of the row are written to TbDiaActTb
		// under user 5.
		MetaSentencia modificacion = new MetaSentencia("TBEMPLEADOS", "SUELDO=850", "ID=9", "", "M");
		modificacion.setMaxRegistros("1");
		modificacion.setLogHabilitado(true);
		modificacion.setCodUsuario("5");
		assertEquals(1, bd.ejecutarActualizacion(modificacion));
		// Parsed as a number, so the test does not depend on how the column's value is written as
		// text.
		assertEquals(850.0, Double.parseDouble(EntornoBDPruebas.valor("SELECT SUELDO FROM TBEMPLEADOS WHERE ID=9")), 0.0);
		assertTrue(EntornoBDPruebas.valor("SELECT DesAct FROM TbDiaActTb WHERE CodTb='TBEMPLEADOS' AND IndTpAct='M' AND IDUSU=5")
				.startsWith("ID=9|NOMBRE=EVA|CODDEP=D3|SUELDO=800"));

		// B deletes by the filter alone; the second argument is left empty.
		assertEquals(1, bd.ejecutarActualizacion(new MetaSentencia("TBEMPLEADOS", "", "ID=9", "", "B")));
		assertEquals("0", EntornoBDPruebas.valor("SELECT COUNT(*) FROM TBEMPLEADOS WHERE ID=9"));
	}

	@Test
	public void actualizacionDeMasRegistrosDeLosEsperadosSeDeshace() throws Exception {
		// CODDEP=D2 matches two rows, more than the limit of 1, so an ExcepcionFuncional is
		// thrown; the count of zero salaries shows the change was undone.
		MetaSentencia modificacion = new MetaSentencia("TBEMPLEADOS", "SUELDO=0", "CODDEP=D2", "", "M");
		modificacion.setMaxRegistros("1");
		try {
			new BDGenerico().ejecutarActualizacion(modificacion);
			fail();
		} catch (ExcepcionFuncional e) {
			assertEquals("0", EntornoBDPruebas.valor("SELECT COUNT(*) FROM TBEMPLEADOS WHERE SUELDO=0"));
		}
	}

	@Test
	public void propiedadQueNoEstaEnLosMetadatosSeRechaza() throws Exception {
		try {
			// EDAD is not a property of TBEMPLEADOS in the metadata; the technical cause is
			// wrapped in the functional exception, and its additional information names the
			// property.
			new BDGenerico().ejecutarConsulta(new MetaSentencia("TBEMPLEADOS", "NOMBRE", "TBEMPLEADOS.EDAD=30", "", "C"), "EMP");
			fail();
		} catch (ExcepcionFuncional e) {
			String causa = ((ExcepcionTecnica) e.getExcepcionEncapsulada()).getInformacionAdicional();
			assertTrue(causa, causa.contains("La propiedad TBEMPLEADOS.EDAD no existe"));
		}
	}
}
