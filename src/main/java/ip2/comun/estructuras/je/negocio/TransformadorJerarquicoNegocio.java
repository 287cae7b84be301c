/*
 * Business-layer wrappers around TransformadorJerarquicoAccesoBD. Each call creates a new accessor
 * and delegates to it, and an ExcepcionTecnica becomes an ExcepcionFuncional with its own code and
 * message.
 */
package ip2.comun.estructuras.je.negocio;

import ip2.comun.bdgenerico.accesobd.jerarquia.TransformadorJerarquicoAccesoBD;
import ip2.comun.estructuras.se.accesobd.TOSuperEstructura;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.ArrayList;

public class TransformadorJerarquicoNegocio {
    private static final String ESTA_CLASE = TransformadorJerarquicoNegocio.class.getName();
		
	/**
	 * Returns the accessor's list as it is.
	 */
	public ArrayList<TOSuperEstructura> obtenerSuperestructuras() throws ExcepcionFuncional {	
	    try {
	    	TransformadorJerarquicoAccesoBD transformador = new TransformadorJerarquicoAccesoBD();        
	        return transformador.obtenerSuperestructuras();
	        
	    } catch (ExcepcionTecnica et) {
	        throw new ExcepcionFuncional("IP2FUNSEL00001", ESTA_CLASE,
	            "obtenerSuperestructuras", et,
	            "No se pudo obtener la lista de superestructuras");
	    }
	}
	
	public void transformar(String[] lista) throws ExcepcionFuncional {	
	    try {
	    	TransformadorJerarquicoAccesoBD transformador = new TransformadorJerarquicoAccesoBD();        
	        transformador.transformar(lista); 
	    } catch (ExcepcionTecnica et) {
	    	// The error arguments default to an empty array, so a null list still gives a non-null
	    	// argument set; otherwise the list items themselves become the arguments.
	    	Object[] args = new String[0];
	    	if (lista != null) {
	    		args = lista;
	    	}
	        throw new ExcepcionFuncional("FRACC.TRJ.FUN.001", ESTA_CLASE,
	            "transformar", args, et,
	            "No se ha podido realizar la transformación solicitada");
	    }
	}
}
