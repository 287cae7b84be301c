/*
 * Writes CSV files with ExportadorCSV into a temporary folder and compares the exact content, read
 * back as ISO-8859-15. One source is a metadata query run on the shared database, the other a
 * plain collection. Each ConsultaSQL must be filled before agregarConsulta is called, and that
 * call must come between nuevoDocumento and cerrarDocumento.
 */
package ip2.comun.exportador.accesobd;

import static org.junit.Assert.assertEquals;

import ip2.comun.estructuras.EntornoBDPruebas;
import ip2.comun.estructuras.me.negocio.ConsultorMetaEstructura;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.h2.jdbcx.JdbcDataSource;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exportación a CSV de una consulta por metadatos, con los pasos con que la prepara el exportador
 * (ExportadorDatos): SQL de la consulta, formatos y títulos de sus propiedades.
 */
public class ExportadorCSVTest {

	/**
	 * A new folder for each test, deleted after it.
	 */
	@Rule
	public TemporaryFolder carpeta = new TemporaryFolder();

	@BeforeClass
	public static void entorno() throws Exception {
		EntornoBDPruebas.iniciar();
	}

	@Test
	public void exportaCabeceraYFilasConSuFormato() throws Exception {
		Consulta consulta = new Consulta("TBEMPLEADOS", "NOMBRE|SUELDO", "CODDEP=D2", "NOMBRE", "", "", "");
		// Called before getSQL; the third test calls it only for this effect and discards the
		// result.
		MetaDatos md = new ConsultorMetaEstructura().obtenerMetaDatos(consulta);
		List<String> formatos = new ArrayList<String>();
		List<String> titulos = new ArrayList<String>();
		// The format and short title of each output property are collected in output order, to
		// match the result columns.
		for (String campo : consulta.getSalida().getCampos()) {
			MetaPropiedad prop = md.getPropiedades().get(campo);
			formatos.add(String.valueOf(prop.getFormato()));
			titulos.add(prop.getDenominacionAbreviada());
		}
		File fichero = new File(carpeta.getRoot(), "export.csv");

		JdbcDataSource h2 = new JdbcDataSource();
		// The URL has no settings: opening the same name reaches the in-memory database that
		// EntornoBDPruebas created and keeps alive.
		h2.setURL("jdbc:h2:mem:comundatos");
		try (Connection con = h2.getConnection()) {
			ResultSet rs = consulta.getSQL().getPreparedStatement(con).executeQuery();
			ConsultaSQL consultaSQL = new ConsultaSQL();
			consultaSQL.setSql(consulta.getSQL());
			consultaSQL.setResultSet(rs);
			consultaSQL.cubreColumnasInicialesYOcultas(rs);
			consultaSQL.cubreIdentificadoresYFormatos(rs, formatos);
			consultaSQL.inicializaImporteColumnas(rs);
			consultaSQL.inicializaSuperficieColumnas(rs);
			consultaSQL.setTitulosColumnas(titulos);

			ExportadorCSV exportador = new ExportadorCSV();
			exportador.setPath(fichero.getPath());
			exportador.nuevoDocumento();
			exportador.agregarConsulta(consultaSQL);
			exportador.cerrarDocumento();
		}

		// The header holds the short titles separated by ;, lines end in CRLF, text is quoted
		// while numbers are not, and rows follow the order by NOMBRE.
		assertEquals("Nombre;Sueldo\r\n\"BEATRIZ\";1500\r\n\"CARLOS\";1200\r\n", new String(Files.readAllBytes(fichero.toPath()), "ISO-8859-15"));
	}

	@Test
	public void unaColeccionConTituloAbreviadoSeExporta() throws Exception {
		LinkedHashMap<String, String> columnas = new LinkedHashMap<String, String>();
		columnas.put("Num.", "numero");
		File fichero = new File(carpeta.getRoot(), "coleccion.csv");
		ExportadorCSV exportador = new ExportadorCSV();
		exportador.setPath(fichero.getPath());
		exportador.nuevoDocumento();
		// The map goes from title to row key, and each row supplies the value under numero; the
		// format A#10 and the name numeros are passed as they stand.
		exportador.agregarConsulta(columnas, new String[] { "A#10" }, Collections.singletonList(Collections.singletonMap("numero", "7")), "numeros");
		exportador.cerrarDocumento();

		// The title Num. is written as Num, without the dot, and 7 is quoted as text.
		assertEquals("Num\r\n\"7\"\r\n", new String(Files.readAllBytes(fichero.toPath()), "ISO-8859-15"));
	}

	@Test
	public void unImporteEnEurosSinDecimalesNoSeDivide() throws Exception {
		Consulta consulta = new Consulta("TBEMPLEADOS", "SUELDO", "CODDEP=D2", "NOMBRE", "", "", "");
		new ConsultorMetaEstructura().obtenerMetaDatos(consulta);
		File fichero = new File(carpeta.getRoot(), "importes.csv");
		JdbcDataSource h2 = new JdbcDataSource();
		h2.setURL("jdbc:h2:mem:comundatos");
		try (Connection con = h2.getConnection()) {
			ResultSet rs = consulta.getSQL().getPreparedStatement(con).executeQuery();
			ConsultaSQL consultaSQL = new ConsultaSQL();
			consultaSQL.setSql(consulta.getSQL());
			consultaSQL.setResultSet(rs);
			consultaSQL.cubreColumnasInicialesYOcultas(rs);
			// One format entry per output column; only SUELDO is output here.
			consultaSQL.cubreIdentificadoresYFormatos(rs, Arrays.asList("N"));
			// The column is marked as an amount and scaling is on at scale 1, yet the values are
			// written unchanged as 1500 and 1200, with no decimals and no division.
			consultaSQL.setImporteColumnas(new ArrayList<Boolean>(Arrays.asList(Boolean.TRUE)));
			consultaSQL.inicializaSuperficieColumnas(rs);
			consultaSQL.setTitulosColumnas(new ArrayList<String>(Arrays.asList("Sueldo")));
			consultaSQL.setEscalar(true);
			consultaSQL.setTipoEscala("I");
			consultaSQL.setEscala("1");

			ExportadorCSV exportador = new ExportadorCSV();
			exportador.setPath(fichero.getPath());
			exportador.nuevoDocumento();
			exportador.agregarConsulta(consultaSQL);
			exportador.cerrarDocumento();
		}

		assertEquals("Sueldo\r\n1500\r\n1200\r\n", new String(Files.readAllBytes(fichero.toPath()), "ISO-8859-15"));
	}
}
