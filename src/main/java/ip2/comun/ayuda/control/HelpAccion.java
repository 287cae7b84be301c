package ip2.comun.ayuda.control;

import ip2.comun.ayuda.datos.TOBody;
import ip2.comun.ayuda.datos.TOPeticion;
import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.ayuda.negocio.ProyectoNegocio;
import ip2.comun.ayuda.negocio.RecursoNegocio;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementación de la acción de pedir ayuda de un campo
 */
public class HelpAccion implements IAccion
{

	private static final String ESTA_CLASE = HelpAccion.class.getName();
    
	/**
	 * These values must match the estado sent by the caller. The switch below dispatches on them,
	 * and any other value ends in the default branch.
	 */
	private final int ESTADO_CARGAR_HELP = 0;
	private final int ESTADO_WRITE_CABECERA = 2;
	private final int ESTADO_WRITE_BODY = 3;
	private final int ESTADO_WRITE_PIE = 4;
	private final int ESTADO_WRITE_MENU = 5;

    /**
     * Ejecución de la acción
     * param (HttpRequest) Petición html
     * param (HttpResponse) Petición html
     * param (int) Estado de ejecución de la acción
     * @exception (ExcepcionTecnica) Excepción con información de error
     * @exception (ExcepcionFuncional) Error de la lógica de negocio
     */
    public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado) throws Exception 
    {
    	// [INICIO] -- FrAccDecl -- Declaraciones variables de la accion
    	ServletContext context = request.getSession().getServletContext();
    	// [FIN] -- FrAccDecl -- Declaraciones variables de la accion
		BeanGenerico bean =null;

		// [INICIO] -- FrAccIni -- Inicializacion de variables de la accion
		bean =new BeanGenerico();
		// [FIN] -- FrAccIni -- Inicializacion de variables de la accion
		
		// Procesamos la entrada de datos general de los parametros.
		TOPeticion toPeticion = this.crearPeticion(request);
		// Both parameters are read once and shared by all states. Either is null when the request
		// does not carry it.
		String CODPRY = request.getParameter("CODPRY");
		String CODREC = request.getParameter("CODREC");

    	// The load state publishes data as separate request attributes. The write states publish
    	// theirs inside the bean. ESTADO_WRITE_CABECERA adds nothing, but the empty bean is still
    	// published.
    	switch(estado)
    	{
    		/* [GENERADOR] -- No_modificar -- Primera llamada al a acción */
    		case ESTADO_CARGAR_HELP:
    			// TODO Actualizar y tener en cuenta si el proyecto no tiene definido el recurso.
				request.setAttribute("proyecto",ProyectoNegocio.getProyecto(request, response, CODPRY, context));
				
				request.setAttribute("CODREC", CODREC);
				request.setAttribute("recurso",RecursoNegocio.getRecurso(CODPRY, CODREC));
    			break; 
    		
    		case ESTADO_WRITE_CABECERA:
    			break;
			
    		case ESTADO_WRITE_BODY:
    			TOBody toBody = RecursoNegocio.getBody(toPeticion, context);
    			
    			if (toBody.getUrlRecurso()!=null) {			    			  				
	                // A non-null URL is prefixed with the context path so it resolves inside the
	                // web application. For example, context "/app" and URL "/doc/a.html" give
	                // "/app/doc/a.html".
	                toBody.setUrlRecurso(request.getContextPath() + toBody.getUrlRecurso());
    			}
    			else {
    			    // A null URL becomes "" so the view never receives null.
    			    toBody.setUrlRecurso("");
    			}    				    			
    			bean.setObjeto("toBody", toBody);
				break;

			case ESTADO_WRITE_PIE:
				TOProyecto toProyecto = ProyectoNegocio.getProyecto(request, response, CODPRY, context);

				bean.setObjeto("toPie", 
							   RecursoNegocio.getPie(toPeticion, 
					   				 	toProyecto.getCodigoRecursoPie(),
					   				 	context, request.getContextPath()));
				break;
			
			case ESTADO_WRITE_MENU:
				bean.setObjeto("toMenu", RecursoNegocio.getMenu(CODPRY, CODREC, context));
				break;

      		/* [GENERADOR] -- No_modificar -- Estado por defecto de la acción */
    		default:
    			StringBuilder info = new StringBuilder("El estado ");
    			info.append(String.valueOf(estado)).append(
    					"no existe para esta acción");
    			Object[] args={String.valueOf(estado)};
    			// An unknown state throws before "Bean" is set, so the request gets no bean.
    			throw new ExcepcionFuncional("FRACC.CAP.FUN.000",
    					ESTA_CLASE, "ejecutar()", args, info.toString());
			/* [GENERADOR] -- No_modificar -- Fin del estado por defecto de la acción */
    	}

		// Reached after every known state, even when the bean is still empty.
		request.setAttribute("Bean", bean);

    }


	/**
	 * Extrae los datos de la petición HTML y crea el objeto TOPeticion.
	 * 
	 *  @param request Petición HTML.
	 *  @return TOPeticion, objeto con la información necesaria para 
	 *  ejecutar la lógica del módulo.
	 *  @exception  (ExcepcionTecnica) Excepción con información de error.
	 * 
	 */
	private TOPeticion crearPeticion(HttpServletRequest request)
		throws ExcepcionTecnica, ExcepcionFuncional {
		
	    // DECLARACION DE VARIABLES
		String CODPRY = request.getParameter("CODPRY");
		String CODREC = request.getParameter("CODREC");
		return new TOPeticion(CODPRY, CODREC);
	}	
}
// [FIN] -- FrCLs -- Fin de la clase
