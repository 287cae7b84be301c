/*
 * Helpers for the query layer: one creates a query handler from its class name, and the other
 * marks a web request as stacked for navigation. obtenerConsultor turns each reflection failure
 * into an ExcepcionTecnica with a shared error code and the class name.
 */
package ip2.comun.consultores.negocio.utilidades;

import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.control.navegacion.NavegacionHelper;

import javax.servlet.http.HttpServletRequest;

public class Utilidades {
	
	
	/**
	 * Class name passed as the origin of every ExcepcionTecnica thrown here.
	 */
	private static final String ESTA_CLASE = Utilidades.class.getName(); 
	
	/**
	 * The name must be fully qualified and the class needs an accessible no-argument constructor.
	 * A loaded class that is not a ConsultorGenerico fails the cast with an unwrapped
	 * ClassCastException.
	 */
	public static final ConsultorGenerico obtenerConsultor(String consultor) throws ExcepcionTecnica{
		// Parameter array carried by each wrapped exception, holding the requested class name.
		String[] atribs = {consultor};
		
		try{
			//Obtención del cargador
			ClassLoader cargador = Thread.currentThread().getContextClassLoader();
			
			//Obtención del consultor a instanciar
			Class tipoConsultor = cargador.loadClass(consultor);
			
			//Devolvemos la instancia del consultor configurado para el actor
			return (ConsultorGenerico)tipoConsultor.newInstance();
		
			//Da error al intentar instanciar
		}catch(InstantiationException e){
			throw new ExcepcionTecnica("FRACC.BDG.TEC.006",atribs, 
					ESTA_CLASE, "obtenerConsultor()", e,  
					"Se produjo un error al instanciar el consultor." +
					" El consultor proporcionado es: " + 
					consultor);
		//Da error al intentar acceder a la instancia del consultor
		}catch(IllegalAccessException e){
			throw new ExcepcionTecnica("FRACC.BDG.TEC.006",atribs, 
					ESTA_CLASE, "obtenerConsultor()", e,  
					"No se pudo acceder al consultor instanciado." +
					" El consultor proporcionado es: " + 
					consultor);
		//No se encontró la clase del consultor
		}catch(ClassNotFoundException e){
			throw new ExcepcionTecnica("FRACC.BDG.TEC.006",atribs, 
					ESTA_CLASE, "obtenerConsultor()", e,  
					"No se localiz\u00f3 la clase del consultor a instanciar." +
					" El consultor proporcionado es: " + 
					consultor);
		}
		
	}
	
	/**
	 * Every branch calls marcarPeticionApilada, including the one for a missing parameter, so the
	 * value of INDICADOR_APILACION_NAVEGACION does not change the outcome.
	 */
	public static void controlarAperturaVentanaNueva(HttpServletRequest request) {
		String indicadorAperturaVentana = request.getParameter("INDICADOR_APILACION_NAVEGACION");
		if (indicadorAperturaVentana==null) {
			NavegacionHelper.marcarPeticionApilada(request);
		} else {
			if (!"".equals(indicadorAperturaVentana) && "null".equals(indicadorAperturaVentana)) {
				NavegacionHelper.marcarPeticionApilada(request);
			} else if ("1".equals(indicadorAperturaVentana)) {
				NavegacionHelper.marcarPeticionApilada(request);
			} else {
				NavegacionHelper.marcarPeticionApilada(request);
			}
		}
	}

	
	
}
