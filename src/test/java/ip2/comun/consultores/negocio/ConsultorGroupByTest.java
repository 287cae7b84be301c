/*
 * Runs a grouped query through ConsultorGroupBy over the superstructure PLANTILLA and reads the
 * result rows from the bean under prefix SPCE.
 */
package ip2.comun.consultores.negocio;

import static org.junit.Assert.assertEquals;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.EntornoBDPruebas;
import ip2.comun.estructuras.negocio.metadatos.Consulta;

import java.math.BigDecimal;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Consulta agrupada (SPCE) sobre la superestructura PLANTILLA: suma de sueldos por departamento.
 */
public class ConsultorGroupByTest {

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoBDPruebas.iniciar();
	}

	@Test
	public void sumaPorDepartamentoOrdenadaPorLaSuma() throws Exception {
		// The table is left empty because it comes from the superstructure; CODDEP is the output
		// to group by, and SUELDO, in the fifth argument, is summed once aggregation is switched
		// on.
		Consulta consulta = new Consulta("", "TBEMPLEADOS.CODDEP", "", "", "TBEMPLEADOS.SUELDO", "", "");
		consulta.setAplicarFuncionAgregacion(true);
		BeanGenerico bean = new BeanGenerico();

		new ConsultorGroupBy().ejecutarConsulta(consulta, "PLANTILLA", null, null, null, bean);

		assertEquals("3", bean.getCampo("NUM_FILAS_SPCE"));
		// Rows come in ascending order of the sum, 900, 1000 and 2700, so D3 comes first.
		String[] departamentos = {"D3", "D1", "D2"};
		String[] sumas = {"900", "1000", "2700"};
		for (int i = 0; i < 3; i++) {
			assertEquals(departamentos[i], bean.getValorTabla("SPCE", i + 1, "TBEMPLEADOS.CODDEP"));
			// compareTo ignores scale, so 2700 and 2700.00 count as equal, where BigDecimal.equals
			// would not.
			assertEquals(0, new BigDecimal(sumas[i]).compareTo(new BigDecimal(bean.getValorTabla("SPCE", i + 1, "TBEMPLEADOS.SUELDO"))));
		}
	}
}
