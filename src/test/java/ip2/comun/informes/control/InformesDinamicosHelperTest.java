/*
 * Prepares the service environment, pointing the report and export directories at a temporary
 * folder kept for the whole class, and writes a default report properties file there. Reports are
 * then built from fake designer requests with InformesDinamicosHelper. One test composes a report,
 * gives it rows as a list of maps and generates a CSV. The other saves a report as the default and
 * reads it back. Both tests share the folder and that file.
 */
package ip2.comun.informes.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import ip2.comun.informes.accesobd.OrigenDatosMapCollection;
import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.informes.negocio.OperacionTotalizadora;
import ip2.comun.planificador.negocio.EntornoServicios;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * El informe que describe el formulario del diseñador (la petición que recibe
 * InformesDinamicosAccion) se compone y se genera sobre unos datos.
 */
public class InformesDinamicosHelperTest {

	/**
	 * ClassRule: one folder for the whole class, created before entorno runs and removed after the
	 * last test.
	 */
	@ClassRule
	public static TemporaryFolder temporal = new TemporaryFolder();

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoServicios.preparar();
		// Both parameters point at the same folder, so report resources and exports end up
		// together.
		EntornoServicios.parametro("DIR_RAIZ_REC_INF", temporal.getRoot().getPath() + "/");
		EntornoServicios.parametro("DIR_EXPORT", temporal.getRoot().getPath() + "/");
		// El fichero del informe por defecto (fracc.informes.jasperreports.informePorDefecto.rutaYNombreFicheroProperties)
		temporal.newFolder("informePorDefecto");
		// Written as ISO-8859-1 bytes, the encoding that Properties.load uses for a byte stream.
		Files.write(new File(temporal.getRoot(), "informePorDefecto/informe.properties").toPath(),
				"fracc.informes.jasperreports.informePorDefecto.titulo.texto=Informe\n".getBytes("ISO-8859-1"));
	}

	/** Una petición con solo estos parámetros. */
	private static HttpServletRequest peticion(final Map<String, String[]> parametros) {
		// The proxy answers only the three parameter methods from the map; every other method
		// returns null. A request method that returns a primitive would therefore throw
		// NullPointerException.
		return (HttpServletRequest) Proxy.newProxyInstance(InformesDinamicosHelperTest.class.getClassLoader(),
				new Class<?>[] { HttpServletRequest.class }, new InvocationHandler() {
					public Object invoke(Object peticion, Method m, Object[] args) {
						if (m.getName().equals("getParameterValues")) {
							return parametros.get(args[0]);
						}
						if (m.getName().equals("getParameter")) {
							String[] valores = parametros.get(args[0]);
							// Gives the first value when the parameter is repeated, as the servlet
							// API does.
							return valores == null ? null : valores[0];
						}
						if (m.getName().equals("getParameterMap")) {
							return parametros;
						}
						return null;
					}
				});
	}

	@Test
	public void informeDelFormularioDelDiseniador() throws Exception {
		// A request with no parameters yields no report.
		assertNull(InformesDinamicosHelper.componerInforme(peticion(new HashMap<String, String[]>())));

		Map<String, String[]> p = new HashMap<String, String[]>();
		// keyCol lists the column keys, and the numbered parameters refer to them by index: 0 is
		// CONCEPTO, 1 is IMPORTE and 2 is NOTA.
		p.put("keyCol", new String[] { "CONCEPTO", "IMPORTE", "NOTA" });
		p.put("txtTitulo", new String[] { "Gastos del mes" });
		// The checkbox counts as checked just by being present; its value is empty.
		p.put("chkTituloNegrita", new String[] { "" });
		p.put("txtCabeceraColumna0", new String[] { "Concepto" });
		p.put("txtCabeceraColumna1", new String[] { "Importe" });
		p.put("hidOperacionTotalizadora1", new String[] { OperacionTotalizadora.getNombreOperacion(OperacionTotalizadora.SUMA) });
		// Hides column 2, NOTA, so its values must not reach the output.
		p.put("hidOcultar2", new String[] { "true" });
		p.put("hidNumCabecerasInforme", new String[] { "1" });
		p.put("txtCabeceraInforme0", new String[] { "Servicio de pruebas" });
		// csv-Texto produces the format csv.
		p.put("FORMATO", new String[] { "csv-Texto" });
		Informe informe = InformesDinamicosHelper.componerInforme(peticion(p));

		assertEquals("Gastos del mes", informe.getTitulo().getLiteral());
		assertTrue(informe.getTitulo().getEstilo().getFuente().getNegrita());
		assertEquals(OperacionTotalizadora.SUMA, informe.getTabla().getColumnas().get("IMPORTE").getOperacionTotalizadora());
		assertEquals("csv", informe.getFicheroResultante().getFormato());
		boolean cabeceraLibre = false;
		// Searched rather than taken by position, because the free header may sit among other
		// headers.
		for (AutoTexto cabecera : informe.getCabeceras()) {
			cabeceraLibre |= "Servicio de pruebas".equals(cabecera.getLiteral());
		}
		assertTrue(cabeceraLibre);

		List<Map<String, Object>> filas = new ArrayList<Map<String, Object>>();
		String[][] datos = { { "Alquiler", "650.00", "reservado" }, { "Luz", "48.25", "reservado" } };
		for (String[] dato : datos) {
			Map<String, Object> fila = new HashMap<String, Object>();
			fila.put("CONCEPTO", dato[0]);
			fila.put("IMPORTE", dato[1]);
			fila.put("NOTA", dato[2]);
			filas.add(fila);
		}
		// Rows are maps keyed by the keyCol names; IMPORTE is given as text.
		informe.setOrigenDatos(new OrigenDatosMapCollection(filas));
		new ControladorInformesDinamicos(informe).generarInformeAFichero("csv", temporal.getRoot().getPath(), "gastos");
		String csv = new String(Files.readAllBytes(new File(temporal.getRoot(), "gastos.csv").toPath()), "UTF-8");
		assertTrue(csv, csv.contains("Concepto") && csv.contains("Alquiler") && csv.contains("48.25"));
		// reservado appears only in the hidden NOTA column, so its absence shows that the column
		// was left out.
		assertFalse(csv, csv.contains("reservado"));
	}

	@Test
	public void informeGuardadoComoInformePorDefecto() throws Exception {
		Map<String, String[]> p = new HashMap<String, String[]>();
		p.put("keyCol", new String[] { "CAMPO" });
		p.put("txtTitulo", new String[] { "Relación de gastos" });
		// The footer checkbox yields a single footer, of type TIPO_FECHA_INFORME, as checked
		// below.
		p.put("chkPieInforme", new String[] { "1" });
		InformesDinamicosHelper.guardarPropertiesFicheroPorDefecto(InformesDinamicosHelper.componerInforme(peticion(p)));

		// After saving, the default report has the new title instead of Informe, the title written
		// in entorno.
		Informe porDefecto = Informe.getInformePorDefecto();
		assertEquals("Relación de gastos", porDefecto.getTitulo().getLiteral());
		assertEquals(1, porDefecto.getPies().size());
		assertEquals(AutoTexto.TIPO_FECHA_INFORME, porDefecto.getPies().iterator().next().getTipo());
		// La pantalla de redefinición lo muestra sobre sus filas de ejemplo
		Informe redefinicion = InformesDinamicosHelper.componerInformePorDefecto(DJHelper.getPropertiesInformePorDefecto(),
				InformesDinamicosHelper.getDatosRedefinicionInformePorDefecto());
		assertEquals("Relación de gastos", redefinicion.getTitulo().getLiteral());
		// The redefinition's sample data has three columns, even though the saved report had only
		// CAMPO.
		assertEquals(3, redefinicion.getTabla().getNumColumnas());
	}
}
