/*
 * Saves catalogues of user 11 for table TBEMPLEADOS through CatalogoNegocio and reads them back.
 * It checks the numbering, replacement by description, and how the stored filter and output
 * strings are split into lists. The numbers depend on this being the first catalogue written to
 * the shared database.
 */
package ip2.comun.catalogo.negocio;

import static org.junit.Assert.assertEquals;

import ip2.comun.estructuras.EntornoBDPruebas;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Catálogos de usuario (consultas guardadas) sobre la tabla TBEMPLEADOS.
 */
public class CatalogoNegocioTest {

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoBDPruebas.iniciar();
	}

	@Test
	public void guardarYCargarCatalogo() throws Exception {
		CatalogoNegocio negocio = new CatalogoNegocio();
		// Numbering starts at 1 in the shared database, so no other test may save a catalogue
		// before this one.
		assertEquals(Integer.valueOf(1), negocio.insertarCatalogo(catalogo("Compras y ventas"), ""));
		assertEquals(Integer.valueOf(2), negocio.insertarCatalogo(catalogo("Otro"), ""));
		// Guardar con un nombre existente lo sustituye con un número nuevo
		assertEquals(Integer.valueOf(3), negocio.insertarCatalogo(catalogo("Compras y ventas"), ""));
		// Two catalogues remain, numbers 2 and 3, because number 1 was replaced.
		assertEquals(2, negocio.obtenerCatalogos(11L, "", "TBEMPLEADOS").size());

		TODatosCatalogo datos = negocio.obtenerCatalogo(11L, "", "TBEMPLEADOS", 3);
		assertEquals("Compras y ventas", datos.getDescripcion());
		// The filter is split at | into property, operator and value; a comma list such as D1,D2
		// stays a single value.
		assertEquals(Arrays.asList("TBEMPLEADOS.CODDEP", "TBEMPLEADOS.SUELDO"), datos.getPropiedadesFiltroSeleccionadas_Codigos());
		assertEquals(Arrays.asList("=", ">="), datos.getPropiedadesFiltroSeleccionadas_Operadores());
		assertEquals(Arrays.asList("D1,D2", "1000"), datos.getPropiedadesFiltroSeleccionadas_Valores());
		assertEquals(Arrays.asList("TBEMPLEADOS.NOMBRE", "TBEMPLEADOS.SUELDO"), datos.getPropiedadesSalidaSeleccionadas_Codigos());
		// The properties not selected for output are the table's others, ID and CODDEP, in that
		// order.
		assertEquals(Arrays.asList("TBEMPLEADOS.ID", "TBEMPLEADOS.CODDEP"), datos.getPropiedadesSalidaNoSeleccionadas_Codigos());
	}

	/**
	 * Every catalogue gets the same user, table, filter, order and output; only the description
	 * changes.
	 */
	private static TOCatalogo catalogo(String descripcion) {
		TOCatalogo cat = new TOCatalogo();
		cat.setCodigoUsuario(11L);
		cat.setCodigoTabla("TBEMPLEADOS");
		cat.setFiltro("TBEMPLEADOS.CODDEP=D1,D2|TBEMPLEADOS.SUELDO>=1000");
		cat.setOrden("TBEMPLEADOS.NOMBRE");
		cat.setSalida("TBEMPLEADOS.NOMBRE|TBEMPLEADOS.SUELDO");
		cat.setDescripcion(descripcion);
		return cat;
	}
}
