/*
 * Handles a table-listing request in its single supported state. It reads the table-selection
 * parameters from the request, splits the comma-separated lists and asks the business layer for
 * the matching table metadata. It then places the result, the raw parameters and a return URL on
 * the request for the view to render. The return URL re-invokes this same action in its initial
 * state with every parameter URL-encoded, so going back reproduces the same listing. Any other
 * state ends in a functional exception.
 */
package ip2.comun.gestiontablas.control;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.estructuras.negocio.metadatos.MetaTabla;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.gestiontablas.negocio.GestionTablasNegocio;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.util.Collection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GestionTablasAccion implements IAccion {

    private static final String ESTA_CLASE = GestionTablasAccion.class.getName();
	
	/**
	 * State values arrive through the estado argument. Only E_INICIO has a branch, so any other
	 * value, E_LISTADO included, reaches the exception.
	 */
	static final int E_INICIO    = 0;
	static final int E_LISTADO   = 1;

	@Override
	public void ejecutar(HttpServletRequest request,
        HttpServletResponse response, int estado) throws Throwable
    {
      //  We are going to process the concrete request
        Collection<MetaTabla> lista;
        
        switch(estado) {
          // Entry the index in the application
          case E_INICIO:
            {
          	  // MODO, OTROS and the filter flag are not used to build the list; they are only
          	  // carried through to the view and the return URL.
          	  String modo = Cadena.formatearNulo(request.getParameter("MODO"));
          	  String otros = Cadena.formatearNulo(request.getParameter("OTROS"));
          	  String filtroAplicable = Cadena.formatearNulo(request.getParameter("FILTROAPLICABLEATODASLASTABLAS"));
          	  
          	  String strTipoTabla = Cadena.formatearNulo(request.getParameter("TIPO"));
          	  String strListaTablasAMostrar = Cadena.formatearNulo(request.getParameter("LISTATABLAS"));
          	  String strListaTablasRestringidas = Cadena.formatearNulo(request.getParameter("RESTRINGIRTABLAS"));
          	  // Each parameter is a comma-separated list, for example LISTATABLAS=T1,T2 gives two
          	  // names. The raw strings are kept so the view and the return URL see exactly what
          	  // was sent.
          	  Collection<String> listaTiposDeTabla = Cadena.dividirString(strTipoTabla, ",", false);
		        Collection<String> listaTablasAMostrar = Cadena.dividirString(strListaTablasAMostrar, ",", false);
		        Collection<String> listaTablasRestringidas = Cadena.dividirString(strListaTablasRestringidas, ",", false);
		        // The first argument is always an empty string here; only the type, shown-table
		        // and restricted-table lists vary with the request.
		        lista = new GestionTablasNegocio().getTablas("", listaTiposDeTabla,
		            listaTablasAMostrar, listaTablasRestringidas);
		        // ESTADO=0 is E_INICIO, so following this URL repeats the same query. Each value
		        // is URL-encoded so commas and other reserved characters in the lists survive the
		        // round trip.
		        request.setAttribute("nextUrlback", "ServletAccion?ACCION=GES_TAB&ESTADO=0&TIPO="+UtilidadesHTTP.urlEncode(strTipoTabla)
                  + "&LISTATABLAS="+UtilidadesHTTP.urlEncode(strListaTablasAMostrar)+"&RESTRINGIRTABLAS="+UtilidadesHTTP.urlEncode(strListaTablasRestringidas)
                  +"&OTROS="+UtilidadesHTTP.urlEncode(otros)+"&FILTROAPLICABLEATODASLASTABLAS="+UtilidadesHTTP.urlEncode(filtroAplicable)+"&MODO="+UtilidadesHTTP.urlEncode(modo));
		        // An empty MODO is reported to the view as "C".
		        request.setAttribute("modoConsultaTablas", ("".equals(modo)?"C":modo));
          	  request.setAttribute("listaTiposDeTabla", strTipoTabla);
          	  request.setAttribute("listaTablasAMostrar", strListaTablasAMostrar);
		        request.setAttribute("listaTablasRestringidas", strListaTablasRestringidas);
          	  request.setAttribute("listaTablas", lista);
          	  request.setAttribute("otros", otros);
          	  request.setAttribute("filtroAplicableATodasLasTablas", filtroAplicable);
           	}
            break;

          default:
          	// The unknown state goes both into the message text and into the attribute array that
          	// the exception uses for its message code.
          	StringBuilder info = new StringBuilder("El estado ");
			info.append(estado);
			info.append( "no existe para esta acción");
			
			// Se está preparando la excepción...
			Object [] atributos = {String.valueOf(estado)};
			
            throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, "ejecutar()", atributos, info.toString());
        }

    }

}
