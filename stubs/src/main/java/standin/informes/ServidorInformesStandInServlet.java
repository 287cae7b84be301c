package standin.informes;

import java.awt.Graphics2D;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.naming.InitialContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import net.sf.jasperreports.engine.JRAbstractExporter;
import net.sf.jasperreports.engine.JRExporterParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.JExcelApiExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRHtmlExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporter;
import net.sf.jasperreports.engine.export.JRGraphics2DExporterParameter;
import net.sf.jasperreports.engine.export.JRRtfExporter;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;

/**
 * Stand-in for the remote report server (an Oracle Reports servlet) that
 * ip2.comun.informes.negocio.ControladorInformes calls by URL:
 * report=NAME.rdf&amp;desformat=...&amp;destype=file|localfile[&amp;desname=FILE]&amp;P_USER=...&amp;other parameters.
 * The report is the JasperReports design informes/NAME.jrxml on the classpath, filled with the
 * request parameters (those the design declares) and, for its query, a connection of the JNDI
 * DataSource named by -Dstandin.informes.dataSource (default java:comp/env/jdbc/fracc). desformat pdf gives PDF,
 * rtf RTF, delimited and DELIMITEDDATA CSV, SPREADSHEET and ENHANCEDSPREADSHEET an Excel workbook,
 * HTML and HTMLCSS HTML. destype=file writes the result to desname (a path the application also
 * sees); any other destype sends it back in the response.
 */
public class ServidorInformesStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private final Map<String, JasperReport> compilados = new HashMap<String, JasperReport>();

	@Override
	protected void doGet(HttpServletRequest peticion, HttpServletResponse respuesta) throws IOException {
		String informe = peticion.getParameter("report");
		String formato = peticion.getParameter("desformat");
		if (informe == null || formato == null) {
			respuesta.sendError(HttpServletResponse.SC_BAD_REQUEST, "Faltan report o desformat");
			return;
		}
		String nombre = informe.endsWith(".rdf") ? informe.substring(0, informe.length() - 4) : informe;
		try {
			JasperPrint impreso = rellenar(nombre, parametros(peticion));
			byte[] contenido = exportar(impreso, formato);
			// Every destype but file returns the result in the response. Oracle Reports values
			// such as printer or mail send nothing anywhere in this stub.
			if ("file".equalsIgnoreCase(peticion.getParameter("destype"))) {
				String destino = peticion.getParameter("desname");
				if (destino == null || destino.length() == 0) {
					respuesta.sendError(HttpServletResponse.SC_BAD_REQUEST, "destype=file sin desname");
					return;
				}
				OutputStream salida = new FileOutputStream(new File(destino));
				try {
					salida.write(contenido);
				} finally {
					salida.close();
				}
				respuesta.setContentType("text/plain; charset=UTF-8");
				respuesta.getWriter().write("Informe " + nombre + " generado en " + destino);
			} else {
				respuesta.setContentType(tipoMime(formato));
				respuesta.getOutputStream().write(contenido);
			}
		} catch (IllegalArgumentException iae) {
			respuesta.sendError(HttpServletResponse.SC_BAD_REQUEST, iae.getMessage());
		} catch (Exception e) {
			log("Fallo al generar el informe " + nombre, e);
			respuesta.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, String.valueOf(e.getMessage()));
		}
	}

	private static Map<String, Object> parametros(HttpServletRequest peticion) {
		Map<String, Object> parametros = new HashMap<String, Object>();
		for (Enumeration<?> nombres = peticion.getParameterNames(); nombres.hasMoreElements();) {
			String nombre = (String) nombres.nextElement();
			parametros.put(nombre, peticion.getParameter(nombre));
		}
		return parametros;
	}

	private JasperPrint rellenar(String nombre, Map<String, Object> parametros) throws Exception {
		JasperReport informe;
		synchronized (compilados) {
			informe = compilados.get(nombre);
			if (informe == null) {
				if (!nombre.matches("[A-Za-z0-9_\\-]+")) {
					throw new IllegalArgumentException("Nombre de informe no válido: " + nombre);
				}
				InputStream diseno = getClass().getClassLoader().getResourceAsStream("informes/" + nombre + ".jrxml");
				if (diseno == null) {
					throw new IllegalArgumentException("No existe el informe " + nombre);
				}
				try {
					informe = JasperCompileManager.compileReport(diseno);
				} finally {
					diseno.close();
				}
				compilados.put(nombre, informe);
			}
		}
		// The connection always comes from this JNDI DataSource. A userid parameter, which Oracle
		// Reports uses to log on to the database, reaches the design only as an ordinary
		// parameter.
		DataSource origen = (DataSource) new InitialContext().lookup(System.getProperty("standin.informes.dataSource", "java:comp/env/jdbc/fracc"));
		Connection conexion = origen.getConnection();
		try {
			return JasperFillManager.fillReport(informe, parametros, conexion);
		} finally {
			conexion.close();
		}
	}

	private static byte[] exportar(JasperPrint impreso, String formato) throws Exception {
		if ("pdf".equalsIgnoreCase(formato)) {
			return exportarPdf(impreso);
		}
		JRAbstractExporter exportador;
		if ("rtf".equalsIgnoreCase(formato)) {
			exportador = new JRRtfExporter();
		} else if ("delimited".equalsIgnoreCase(formato) || "DELIMITEDDATA".equalsIgnoreCase(formato)) {
			exportador = new JRCsvExporter();
		} else if ("SPREADSHEET".equalsIgnoreCase(formato) || "ENHANCEDSPREADSHEET".equalsIgnoreCase(formato)) {
			exportador = new JExcelApiExporter();
		} else if ("HTML".equalsIgnoreCase(formato) || "HTMLCSS".equalsIgnoreCase(formato)) {
			exportador = new JRHtmlExporter();
		} else {
			// Other desformat values that Oracle Reports takes, such as XML or POSTSCRIPT, are
			// refused here with 400.
			throw new IllegalArgumentException("Formato no soportado: " + formato);
		}
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		exportador.setParameter(JRExporterParameter.JASPER_PRINT, impreso);
		exportador.setParameter(JRExporterParameter.OUTPUT_STREAM, salida);
		exportador.exportReport();
		return salida.toByteArray();
	}

	/**
	 * PDF by drawing each page on iText's Graphics2D: the JasperReports PDF exporter needs iText 2.1,
	 * and the application ships iText 2.0.8.
	 */
	private static byte[] exportarPdf(JasperPrint impreso) throws Exception {
		ByteArrayOutputStream salida = new ByteArrayOutputStream();
		Document documento = new Document(new Rectangle(impreso.getPageWidth(), impreso.getPageHeight()));
		PdfWriter escritor = PdfWriter.getInstance(documento, salida);
		documento.open();
		for (int pagina = 0; pagina < impreso.getPages().size(); pagina++) {
			if (pagina > 0) {
				documento.newPage();
			}
			Graphics2D grafico = escritor.getDirectContent().createGraphics(impreso.getPageWidth(), impreso.getPageHeight());
			JRGraphics2DExporter exportador = new JRGraphics2DExporter();
			exportador.setParameter(JRExporterParameter.JASPER_PRINT, impreso);
			exportador.setParameter(JRGraphics2DExporterParameter.GRAPHICS_2D, grafico);
			exportador.setParameter(JRExporterParameter.PAGE_INDEX, Integer.valueOf(pagina));
			exportador.exportReport();
			grafico.dispose();
		}
		documento.close();
		return salida.toByteArray();
	}

	private static String tipoMime(String formato) {
		if ("pdf".equalsIgnoreCase(formato)) {
			return "application/pdf";
		} else if ("rtf".equalsIgnoreCase(formato)) {
			return "application/rtf";
		} else if (formato.toUpperCase().endsWith("SPREADSHEET")) {
			return "application/vnd.ms-excel";
		} else if (formato.toUpperCase().startsWith("HTML")) {
			return "text/html";
		}
		return "text/csv";
	}
}
