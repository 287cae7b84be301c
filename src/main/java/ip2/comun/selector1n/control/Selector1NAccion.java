/*
 * Handles a selector request for single or multiple choice. It reads the filter, ordering, column
 * and preselection parameters from the request and merges up to three filter sources into one. It
 * then builds a row-limited Consulta and fills a BeanGenerico with display flags and the
 * selected-column list. Finally it lets Selector1N run the query into that bean and exposes the
 * bean as the request attribute "Bean".
 */
package ip2.comun.selector1n.control;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.catalogo.negocio.CatalogoNegocio;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.selector1n.negocio.Selector1N;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.vista.filtrador.MetaEstructuraForm;

import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class Selector1NAccion implements IAccion {

	public static final String ACCION_SELECTOR1N = "SELECTOR1N";
	
	/**
	 * Both state codes take the same path in ejecutar.
	 */
	static final int E_SELECTOR1		= 0;
	static final int E_SELECTORN		= 1;
	
    private Traza traza = new Traza(Selector1NAccion.class);
    
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado)
		throws Throwable {

		BeanGenerico bean = new BeanGenerico();
		String numeroPeticion, superEst, consultor, tabla, salida, filtro, filtroSql, numCatApli, textoInf, orden, selec,preselCampo, preselValores,emisorDatosNavegac;
		boolean mBtBuscar,mBtOrden;
		Consulta consulta;
		Selector1N selector;
		int nivel;
		
		// Parametros de entrada desde filtrador
		numeroPeticion	= req.getParameter("NUM");
		superEst	= req.getParameter("SUPER");
		consultor	= req.getParameter("CONSULTOR");
		tabla		= req.getParameter("TABLA");
		salida		= req.getParameter("SALIDA");
		filtro		= req.getParameter("FILTRO");
		filtroSql	= MetaEstructuraForm.obtenerFiltroSql(req);
			// Filtro a partir de un catalogoaplicacion
		numCatApli	= req.getParameter("FILTROCAT");
		
		// Navigation data is passed through to the bean unchanged, and only when sent.
		emisorDatosNavegac = req.getParameter("DATOS_PARA_DESAPILAR");
		if(emisorDatosNavegac != null)
			bean.setCampo("DATOS_PARA_DESAPILAR",emisorDatosNavegac);
		
		// FILTRO2 is merged with FILTRO first, and a catalog filter is appended after it. A
		// non-numeric FILTROCAT makes Integer.valueOf throw, which ends ejecutar.
		filtro		= MetaSentencia.concatenarFiltros(filtro, req.getParameter("FILTRO2"));
		if (numCatApli != null && numCatApli.length() > 0) {
			CatalogoNegocio negCatalogo = new CatalogoNegocio(); 
			TOCatalogoAplicacion catApli = negCatalogo.obtenerCatalogoAplicacion(Integer.valueOf(numCatApli));
			if (catApli != null) filtro =  MetaSentencia.concatenarFiltros(filtro, catApli.getFiltro());
		}
		textoInf	= req.getParameter("TEXTO_INF");
		orden		= req.getParameter("ORDEN");
		selec		= req.getParameter("SELEC");
		// The button is shown when the parameter is absent, empty or "1". Any other value, for
		// example "0", hides it.
		mBtBuscar		= (req.getParameter("MBTBUSCAR")==null  || req.getParameter("MBTBUSCAR").toString().equals("") || req.getParameter("MBTBUSCAR").toString().equals("1") ? true :  false);
		mBtOrden		= (req.getParameter("MBTORDEN")==null  || req.getParameter("MBTORDEN").toString().equals("") || req.getParameter("MBTORDEN").toString().equals("1") ? true : false);
		preselValores 	= req.getParameter("PRESEL_VALORES"); 
		preselCampo = null;
		// For example "CAMPO=1,2,3" gives preselCampo "CAMPO" and preselValores "1,2,3". With no
		// "=" or a leading "=", both become null, so the preselection below is skipped.
		if (preselValores != null && !preselValores.equals("")) {
			// Formato Campo=Val,Val,Val
			int idx = preselValores.indexOf("="); 
			preselCampo = idx > 0 ? preselValores.substring(0, idx) : null;
			preselValores = idx > 0 ? preselValores.substring(idx + 1) : null; 
		}
		
		try {
			// A missing NIVEL reaches parseInt as null and throws, so it falls back to level 1
			// just like a malformed value.
			nivel = Integer.parseInt(req.getParameter("NIVEL"));
		}
		catch(Exception ioe){
			nivel = 1;
			traza.warn("","ejecutar","Se ha ignorado el siguiente error: No se ha recibido el parámetro NIVEL");
		}
		
		// Any other estado runs no query. It only leaves NIVEL and any DATOS_PARA_DESAPILAR in the
		// bean.
		switch (estado) {
			case E_SELECTOR1 :
			case E_SELECTORN :					
				consulta = new Consulta(tabla,salida,filtro,orden,"","",filtroSql);
				consulta.setCodigoSE(superEst);
				// Aplicar limite en consulta selector1n
				consulta.setAplicarLimiteMaximo(true);
				
				if (numeroPeticion != null)  bean.setCampo("NUM",numeroPeticion);
				if (tabla != null)	 bean.setCampo("TABLA",tabla);
				if (superEst != null)	 bean.setCampo("SUPER",superEst);
				bean.setCampo("MBTBUSCAR",String.valueOf(mBtBuscar));
				bean.setCampo("MBTORDEN",String.valueOf(mBtOrden));
				
				bean.crearLista("SELEC");
				// "A|B" adds two list elements with counters "1" and "2". Without SELEC, a single
				// "*" element is added.
				if (selec != null) {
					StringTokenizer st = new StringTokenizer(selec,"|");
					int contador = 1;
					while (st.hasMoreTokens()) {
						bean.nuevoElemLista("SELEC");
						bean.setValorLista("SELEC", 1, "" + contador++, st.nextToken());	
					}
				}
				else {
					bean.nuevoElemLista("SELEC");
					bean.setValorLista("SELEC",1, "1", "*");					
				}
				if (preselCampo != null && preselValores != null) {
					// procesar preselCampo
					preselCampo = Utilidades.procesaNombreDeTabla(preselCampo, "|", consulta.getTablas().getCampos(), consulta.getCodigoSE());
					bean.setCampo("PRESEL_CAMPO", preselCampo);
					bean.setCampo("PRESEL_VALORES", preselValores);
				}
				if (textoInf != null) bean.setCampo("TEXTO_INF", textoInf);
				selector = new Selector1N();
				// The raw SELEC string is passed along with the bean list built from it.
				selector.ejecutarConsulta(consulta, selec, consultor, bean);
				break;
		}
		
		// NIVEL is set after the switch so the bean carries it for every estado.
		bean.setCampo("NIVEL",String.valueOf(nivel));
		req.setAttribute("Bean", bean);

	}

}
