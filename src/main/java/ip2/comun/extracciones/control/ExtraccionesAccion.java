/*
 * Serves the extractions screens as one action whose integer state picks the task: download an
 * extraction's file, list all extractions or only the current user's, delete several, or show one
 * extraction's detail. Each call first turns the LM request parameter from megabytes into bytes
 * and builds a new ExtraccionesNegocio with that limit. The chosen private method then reads its
 * own request parameters and calls the service. Results go back as request attributes for the
 * view, and a BeanGenerico is always stored under "Bean".
 */
package ip2.comun.extracciones.control;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.extracciones.negocio.ExtraccionesNegocio;
import ip2.comun.extracciones.negocio.TOExtraccion;
import ip2.comun.extracciones.vista.VOExtraccion;
import ip2.comun.gestiondocumentos.utilidades.TraductorTiposMime;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ExtraccionesAccion implements IAccion {

	/**
	 * Replaced on every ejecutar call, so the private methods must only run after the assignment
	 * in ejecutar.
	 */
	private ExtraccionesNegocio servicioExtracciones;

	@Override
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws ExcepcionFuncional {

		long longMaxFichero = -1;
		String limite = UtilidadesHTTP.leerParametroRequest(req, "LM", "");
		try {
			// The limit stays -1 when LM does not parse as a long, and ExtraccionesNegocio treats
			// -1 as "no limit". LM=5 gives 5 × 1024 × 1024 = 5,242,880 bytes.
			longMaxFichero = Long.parseLong(limite) * 1024 * 1024;
		} catch (Exception e) {
			Traza.warn(TOExtraccion.ID_TRAZA, ExtraccionesAccion.class, "ejecutar()",
					"", e); //$NON-NLS-1$
		}
		BeanGenerico bean = new BeanGenerico();
		servicioExtracciones = new ExtraccionesNegocio(longMaxFichero);
		
		// A state with no case throws below, so "Bean" is never set for it.
		switch (estado) {
			case 1: // obtener documento de la extracción
				bean.setObjeto("DOCREDIRECT",
						obtenerDocumentoExtraccion(req) );
				break;
			case 0: // obtener listado
				// No break here: state 0 marks the request as stacked and then falls through to
				// the same refresh as state 5.
				NavegacionHelper.marcarPeticionApilada(req);
			case 5: // actualizar listado
				actualizarListado(req, limite);
				break;
			case 4: // obtener listado del usuario
				// No break here either: state 4 marks the request as stacked and falls through to
				// the per-user refresh of state 6.
				NavegacionHelper.marcarPeticionApilada(req);
			case 6: // actualizar listado del usuario
				actualizarListadoUsuario(req, limite);
				break;
			case 2: // eliminar extracciones
				eliminarExtraccion(req, limite);
				break;
			case 3: // obtener detalle de la excepción
				req.setAttribute("extraccion", obtenerDetalleExcepcion(req));
				break;
			default:
				StringBuilder traza = new StringBuilder("El estado ")
				.append(String.valueOf(estado)).append("no existe para esta acción");
				Object[] param = { String.valueOf(estado)};
				// The unknown state goes into the exception as its only message parameter.
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ExtraccionesAccion.class.getName(), "ejecutar()", param, traza.toString());
		}
		req.setAttribute("Bean", bean);
		
	}

	private VOExtraccion obtenerDetalleExcepcion(HttpServletRequest req) throws ExcepcionFuncional
	{
		// The ID is read with null as the fallback argument, and an ID that Long.valueOf cannot
		// parse throws NumberFormatException.
		Long id 				= Long.valueOf(UtilidadesHTTP.leerParametroRequest(req, "ID" , null));
		TOExtraccion extraccion = servicioExtracciones.obtenerExtraccion(id);
		
		return new VOExtraccion(extraccion);
	}
	
	private void eliminarExtraccion(HttpServletRequest req, String limite) throws ExcepcionFuncional
	{
		String[] idsStr = req.getParameterValues("ID");
		Long[] ids		= new Long[idsStr.length];
		// Every ID is parsed before anything is deleted, so one bad value rejects the whole
		// request with ExcepcionFuncionalWeb.
		try {
			for (int i=0;i<idsStr.length;i++) {
				ids[i] = Long.valueOf(idsStr[i]);
			}
		} catch (Exception e) {
			throw new ExcepcionFuncionalWeb("FRACC.CAP.FUN.001", ExtraccionesAccion.class.getName(), "ejecutar", e, "Error en el parámetro de entrada ID[]: no se ha recibido o tiene un formato incorrecto"); 
		}
		String tipo 		= UtilidadesHTTP.leerParametroRequest(req, "TP", "");
		String est 			= UtilidadesHTTP.leerParametroRequest(req, "ST", "");
		String admin		= UtilidadesHTTP.leerParametroRequest(req, "ADM", "false");
		// The service deletes only the IDs whose extraction is finished or has processing errors.
		// Any other ID is skipped without an error.
		servicioExtracciones.eliminarExtracciones(ids);
		
		// Sends the filters back to the view. This state sets no list attribute of its own.
		req.setAttribute("admin", Boolean.valueOf(admin));
		req.setAttribute("limiteMB", limite);
		req.setAttribute("estado", est);
		req.setAttribute("tipoExtraccion", tipo);
	}
	
	private TODocumento obtenerDocumentoExtraccion(HttpServletRequest req) 
		throws ExcepcionFuncional{
		Long id 			= Long.valueOf(UtilidadesHTTP.leerParametroRequest(req, "ID" , null));
		TOExtraccion ext	= servicioExtracciones.obtenerExtraccion(id);
		TODocumento doc;
		try {
			// The document is built from the stored file path. A resource-access failure in this
			// block is rewrapped below as FRACC.EXT.FUN.001.
			doc = new TODocumento(new StringBuilder(ext.getFichero()));
			File f		= new File(ext.getFichero());
			String fn	= f.getName();
			// With no stored MIME type, the type is taken from the text after the last dot, so
			// "/tmp/informe.csv" gives "csv". A name without a dot passes the whole name, because
			// lastIndexOf returns -1. The result is set only on this in-memory object.
			if (ext.getTipoMime() == null) {
				String extension = fn.substring(fn.lastIndexOf(".") + 1);
				ext.setTipoMime(TraductorTiposMime.getMimeByExtension(extension));
			}
			doc.setFileName(fn);
			doc.setContentType(ext.getTipoMime());
			// Marks the document as not inline.
			doc.setInline(false);
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionFuncional("FRACC.EXT.FUN.001",
					ExtraccionesAccion.class.getName(),
					"obtenerDocumentoExtraccion()", etAR,
					"Porblemas al tratar de obtener el fichero de la extensión.");
		}
		return doc;
		
	}
	
	private void actualizarListadoUsuario(HttpServletRequest req, String limite)
		throws ExcepcionFuncional {
		String tipoExt 		= UtilidadesHTTP.leerParametroRequest(req, "TP", "");
		String estadoExt 	= UtilidadesHTTP.leerParametroRequest(req, "ST", "");
		String adminExt		= UtilidadesHTTP.leerParametroRequest(req, "ADM", "false");

		// The list is limited to the user in the current context.
		long usuario = ContextoFraccHelper.getUsuario().getIdentificador();
		Collection<TOExtraccion> listaTOusu = servicioExtracciones.listarExtracciones(usuario, tipoExt, estadoExt);
		ArrayList<VOExtraccion> listaVOusu = new ArrayList<VOExtraccion>();
		for (TOExtraccion extUsu : listaTOusu) {
			listaVOusu.add(new VOExtraccion(extUsu));
		}
		req.setAttribute("listadoExtracciones", listaVOusu);
		req.setAttribute("admin", Boolean.valueOf(adminExt));
		req.setAttribute("limiteMB", limite);
		req.setAttribute("estado", estadoExt);
		req.setAttribute("tipoExtraccion", tipoExt);
		
		// Records 6, the state this same switch uses to refresh the per-user list.
		req.setAttribute("estadoAActualizar", 6);
	}

	private void actualizarListado(HttpServletRequest req, String limite)
	throws ExcepcionFuncional {
		String tipo 		= UtilidadesHTTP.leerParametroRequest(req, "TP", "");
		String est 			= UtilidadesHTTP.leerParametroRequest(req, "ST", "");
		String admin		= UtilidadesHTTP.leerParametroRequest(req, "ADM", "false");

		// Filtered only by type and state, with no user restriction.
		Collection<TOExtraccion> listaTO = servicioExtracciones.listarExtracciones(tipo, est);
		ArrayList<VOExtraccion> listaVO = new ArrayList<VOExtraccion>();
		for (TOExtraccion ext : listaTO) {
			listaVO.add(new VOExtraccion(ext));
		}
		req.setAttribute("listadoExtracciones", listaVO);
		req.setAttribute("tamanoListadoExtracciones", listaVO.size());
		// The constant 100 is only passed to the view; this method does not cut the list to that
		// length.
		req.setAttribute("maxRegistrosListado", 100);
		
		req.setAttribute("admin", Boolean.valueOf(admin));
		req.setAttribute("limiteMB", limite);
		req.setAttribute("estado", est);
		req.setAttribute("tipoExtraccion", tipo);
		
		// Records 5, the state this same switch uses to refresh the general list.
		req.setAttribute("estadoAActualizar", 5);
	}

}
