package ip2.fracc.control.util;

import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.gestiondocumentos.utilidades.TraductorTiposMime;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.fracc.control.navegacion.NavegacionHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.sql.Timestamp;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.stereotype.Component;

/**
 * Helper con funcionalidades útiles para los controladores de la aplicación.
 */
@Component
public class ControladorHelper {

	/**
	 * Método auxiliar para el envío al navegador de un recurso descargado para abrirlo con el navegador.
	 * @param request
	 * @param response
	 * @param urlFichero
	 * @throws ExcepcionFuncional
	 */
	public void enviarRecursoAlNavegador(HttpServletRequest request, HttpServletResponse response, String urlFichero)
			throws ExcepcionFuncional {
		// This is the text after the last '/'. With no '/', lastIndexOf gives -1 and the whole url
		// is used, so "docs/Informe.PDF" gives "Informe.PDF".
		String nombreFichero = urlFichero.substring(urlFichero.lastIndexOf("/") + 1);
		// This is the text after the last '.', lowercased for the MIME lookup, so
		// "docs/Informe.PDF" gives "pdf". With no '.', the whole url is taken as the extension.
		String extension = urlFichero.substring(urlFichero.lastIndexOf('.') + 1).toLowerCase();

		TODocumento toDoc = null;
		try {
			toDoc = new TODocumento(new StringBuilder(urlFichero));
			toDoc.setContentType(TraductorTiposMime.getMimeByExtension(extension));
			toDoc.setFileName(nombreFichero);
			toDoc.setInline(true);
			NavegacionHelper.redirigirDoc(toDoc, response);
		} catch (ExcepcionTecnicaAccesoRecursos etar) {
			// Both technical exception kinds become the same functional code FRACC.WEB.FUN.000,
			// with the url in the message.
			StringBuilder info = new StringBuilder("Se ha producido un error al generar el fichero de descarga: ")
					.append(urlFichero);
			throw new ExcepcionFuncional("FRACC.WEB.FUN.000", getClass().getName(), "enviarFicheroDescarga", etar, info.toString());
		} catch (ExcepcionTecnica et) {
			StringBuilder info = new StringBuilder("Se ha producido un error al generar el fichero de descarga: ")
					.append(urlFichero);
			throw new ExcepcionFuncional("FRACC.WEB.FUN.000", getClass().getName(), "enviarFicheroDescarga", et, info.toString());
		}
	}

	/**
	 * Método auxiliar para el envío al navegador de un informe generado para abrirlo con el navegador en una ventana
	 * nueva.
	 * @param request
	 * @param response
	 * @param streamInforme
	 * @param formatoFicheroResultante
	 * @param nombreFicheroGuardarComo
	 * @param abrirEnVentanaNueva
	 * @throws ExcepcionTecnica
	 */
	public void enviarRecursoAlNavegador(HttpServletRequest request, HttpServletResponse response,
			OutputStream streamInforme, int formatoFicheroResultante, String nombreFicheroGuardarComo,
			Boolean abrirEnVentanaNueva) throws ExcepcionTecnica {
		// The stream must be a ByteArrayOutputStream, or the cast throws ClassCastException. Its
		// bytes are copied into the document as an input stream.
		TODocumento doc = new TODocumento(new ByteArrayInputStream(((ByteArrayOutputStream) streamInforme).toByteArray()));
		// The report format code is turned into an extension, and the extension into a MIME type.
		doc.setContentType(TraductorTiposMime.getMimeByExtension(ControladorInformesDinamicos
				.traducirFormatoInforme(formatoFicheroResultante)));
		
		// A null or empty name leaves the file name unset.
		if (nombreFicheroGuardarComo != null && !"".equals(nombreFicheroGuardarComo)) {
			doc.setFileName(nombreFicheroGuardarComo);
		}

		// A null Boolean throws NullPointerException when unboxed here, so callers must pass TRUE
		// or FALSE.
		if (abrirEnVentanaNueva) {
			NavegacionHelper.activarNavegacionEnVentanaNueva(request);
			doc.setInline(true);
		} else {
			// Only null counts as no name here. An empty name gives inline false even though no
			// file name was set.
			doc.setInline(nombreFicheroGuardarComo == null);
		}

		NavegacionHelper.redirigirDoc(doc, response);
	}

	/**
	 * Método auxiliar para el envío al navegador de un informe generado para abrirlo con el navegador.
	 * @param request
	 * @param response
	 * @param streamInforme
	 * @param formatoFicheroResultante
	 * @throws ExcepcionTecnica
	 */
	public void enviarRecursoAlNavegador(HttpServletRequest request, HttpServletResponse response,
			OutputStream streamInforme, int formatoFicheroResultante) throws ExcepcionTecnica {
		// This passes no save-as name and the same window, so the document goes inline.
		enviarRecursoAlNavegador(request, response, streamInforme, formatoFicheroResultante, null, Boolean.FALSE);
	}

	/**
	 * Método auxiliar para el envío al navegador de un informe generado para abrirlo con el navegador.
	 * @param request
	 * @param response
	 * @param streamInforme
	 * @param formatoFicheroResultante
	 * @param nombreFicheroGuardarComo
	 * @throws ExcepcionTecnica
	 */
	public void enviarRecursoAlNavegador(HttpServletRequest request, HttpServletResponse response,
			OutputStream streamInforme, int formatoFicheroResultante, String nombreFicheroGuardarComo)
			throws ExcepcionTecnica {
		// The same window is kept, so the document is inline only when the name is null.
		enviarRecursoAlNavegador(request, response, streamInforme, formatoFicheroResultante,
				nombreFicheroGuardarComo, Boolean.FALSE);
	}

	/**
	 * Método auxiliar para transformar espacios de términos java.sql.Date a java.util.Date
	 * @param fecha
	 * @return
	 */
	public final Date toUtilDate(java.sql.Date fecha) {
		if (fecha == null) {
			// Protección contra NPE (comprobación de nulos)
			return null;
		}
		// The millisecond value is copied as is, including any time of day it holds.
		return new Date(fecha.getTime());
	}
	
	/**
	 * Método auxiliar para transformar espacios de términos java.sql.Timestamp a java.util.Date
	 * @param fecha
	 * @return
	 */
	public final Date toUtilDate(Timestamp fecha) {
		if (fecha == null) {
			// Protección contra NPE (comprobación de nulos)
			return null;
		}
		// getTime folds the nanoseconds into whole milliseconds, so precision below a millisecond
		// is lost.
		return new Date(fecha.getTime());
	}
	
	/**
	 * Método auxiliar para transformar espacios de terminos java.util.Date a java.sql.Date
	 * @param fecha
	 * @return
	 */
	public final java.sql.Date toSqlDate(Date fecha) {
		if (fecha == null) {
			// Protección contra NPE (comprobación de nulos)
			return null;
		}
		// The full millisecond value is passed, time of day included.
		return new java.sql.Date(fecha.getTime());
	}
	
	/**
	 * Método auxiliar para transformar espacios de terminos java.util.Date a java.sql.Timestamp
	 * @param fecha
	 * @return
	 */
	public final Timestamp toSqlTimestamp(Date fecha) {
		if (fecha == null) {
			// Protección contra NPE (comprobación de nulos)
			return null;
		}
		// Only millisecond precision carries over, so the nanoseconds end in the millisecond part.
		return new Timestamp(fecha.getTime());
	}
}
