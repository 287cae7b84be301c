/*
 * Checks ControlAccesosNegocio against the rules for user 7 on the superstructure PLANTILLA, which
 * are stored in the shared database. It also checks CondicionUsuario against a single negated
 * condition. One instance serves every test.
 */
package ip2.comun.controlaccesos.negocio;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import ip2.comun.controlaccesos.accesobd.TOGrupoAdministracion;
import ip2.comun.estructuras.EntornoBDPruebas;
import ip2.comun.estructuras.negocio.metadatos.Filtro;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Control de accesos a la superestructura PLANTILLA del usuario 7: consulta (C) limitada a los
 * departamentos D1 y D2 (filtro S) y siempre fuera de los sueldos menores de 1500 (filtro N).
 */
public class ControlAccesosNegocioTest {

	private static ControlAccesosNegocio negocio;

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoBDPruebas.iniciar();
		negocio = new ControlAccesosNegocio("APP", new TOGrupoAdministracion());
	}

	@Test
	public void accesoALaSuperestructuraSegunModo() throws Exception {
		// Only mode C is granted to user 7; M is refused, and user 8 has no access.
		assertTrue(negocio.verificarAccesoSuperestructura(7, "PLANTILLA", 'C'));
		assertFalse(negocio.verificarAccesoSuperestructura(7, "PLANTILLA", 'M'));
		assertFalse(negocio.verificarAccesoSuperestructura(8, "PLANTILLA", 'C'));
	}

	@Test
	public void filtroDentroDelDominio() throws Exception {
		// Accepted: D1 lies within the allowed D1 and D2, and SUELDO>=1500 keeps out the excluded
		// salaries below 1500.
		assertTrue(negocio.verificarFiltroDominio(7, "PLANTILLA", 'C',
				new Filtro("TBEMPLEADOS.CODDEP=D1|TBEMPLEADOS.SUELDO>=1500")));
	}

	@Test
	public void filtroFueraDelDominioPositivo() throws Exception {
		// D3 is outside the allowed departments, so the filter is rejected even though its salary
		// part is right.
		assertFalse(negocio.verificarFiltroDominio(7, "PLANTILLA", 'C',
				new Filtro("TBEMPLEADOS.CODDEP=D3|TBEMPLEADOS.SUELDO>=1500")));
	}

	@Test
	public void filtroQueNoExcluyeLoNegado() throws Exception {
		// A filter must exclude the negated range itself: one with no salary condition, or with
		// >=1000, which still lets in 1000 to 1499, is rejected.
		assertFalse(negocio.verificarFiltroDominio(7, "PLANTILLA", 'C', new Filtro("TBEMPLEADOS.CODDEP=D1")));
		assertFalse(negocio.verificarFiltroDominio(7, "PLANTILLA", 'C',
				new Filtro("TBEMPLEADOS.CODDEP=D1|TBEMPLEADOS.SUELDO>=1000")));
	}

	@Test
	public void valoresFueraDeLoNegado() {
		// Values 1 and 2 are negated, so asking for 2 is refused; 5 and 6 share no value with 1,3
		// and are accepted.
		assertFalse(new CondicionUsuario("T.A=2").validar(new CondicionBD("T.A=1,2", false)));
		assertTrue(new CondicionUsuario("T.A=5,6").validar(new CondicionBD("T.A==1,3", false)));
	}
}
