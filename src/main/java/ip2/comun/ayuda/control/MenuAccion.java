package ip2.comun.ayuda.control;

import ip2.comun.ayuda.datos.TOLink;
import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.ayuda.negocio.ProyectoNegocio;
import ip2.comun.ayuda.negocio.RecursoDocNegocio;
import ip2.comun.ayuda.negocio.RecursoNegocio;
import ip2.comun.ayuda.utilidades.XMLUtilidades;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.mensajes.negocio.Mensaje;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Implementación de la acción MenuAccion
 */
public class MenuAccion implements IAccion
{

	private static final String ESTA_CLASE = MenuAccion.class.getName();

	/**
	 * HLP_SELPRY and HLP_SELPROYECTO share one branch below, so both show the same project
	 * selector.
	 */
	private static final int HLP_SELPROYECTO = 0;
	private static final int HLP_CREARMENU = 1;
	private static final int HLP_SELPRY = 2;
	private static final int HLP_CREAR_PAGINAS= 3;

    /**
     * Ejecución de la acción
     * param (HttpRequest) Petición html
     * param (HttpResponse) Petición html
     * param (int) Estado de ejecución de la acción
     * @exception (ExcepcionTecnica) Excepción con información de error
     * @exception (ExcepcionFuncional) Error de la lógica de negocio
     */
    public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado) throws Throwable 
    {
		BeanGenerico bean =null;

		// [INICIO] -- FrAccIni -- Inicializacion de variables de la accion
		bean =new BeanGenerico();
		ListaMensajes listamensajes = new ListaMensajes(1);
		List<TOProyecto> proyectos;
		String CODPRY;
		// [FIN] -- FrAccIni -- Inicializacion de variables de la accion
		
      	switch(estado)
    	{
        	// Con esto sacamos un combo con todos los proyectos para que sea escogido
        	// uno de cara a crear el menu
    		case HLP_SELPRY:
    		case HLP_SELPROYECTO:
    			CODPRY = request.getParameter("CODPRY");
            	proyectos = ProyectoNegocio.obtenerProyectos();
				request.setAttribute("listaProyectos", proyectos);	    			
    			break;
    		
    		case HLP_CREARMENU:
    			{
    				// Se obtienen los datos "estaticos" necesarios para conseguir el XML y las plantillas XSLT.
        			TOLink toLink = new TOLink("/ayuda/Menu.xsl");
        			// The stream is the XSLT template that turns the menu XML into HTML.
        			InputStream streamPlantilla=toLink.getStream();
        			
        			// Se obtiene el proyecto seleccionado.
        			CODPRY = request.getParameter("CODPRY");
          		  
        			// El String <code>menuXML</code> contiene los datos en formato XML para el menu de 
        			// ayuda del proyecto seleccionado.
        			String menuXML = RecursoNegocio.crearMenu(CODPRY, request.getContextPath());
        			// The generated menu is written into the DIR_AYUDA directory as
        			// menu<CODPRY>.html.
        			String strDirTemporal=ComponenteConfiguracion.getInstancia().getParametro("DIR_AYUDA");
        			// ficheroMenu validates the project code before the stream is opened. A
        			// rejected code throws IllegalArgumentException before any file is created or
        			// truncated.
        			FileOutputStream fileOS = new FileOutputStream(ficheroMenu(strDirTemporal, CODPRY));		  	
    			  			
        			XMLUtilidades.transforma(menuXML, streamPlantilla, fileOS);
        			
        			// Cerramos el stream.
        			fileOS.close();
    			}
    			break;
    			
    			// Con esta opcion estamos asignado en base a los paths de de los recursos
    			// en que menu se encuentran, obviamente en caso que no lo estuvieren actualmente.
    		case HLP_CREAR_PAGINAS:
    			{   				
    				CODPRY = request.getParameter("CODPRY"); 				
    				String destino =RecursoDocNegocio.obtenerRutaDocumentos(CODPRY);
    				// The boolean only selects which message is shown. In both cases the project
    				// list is reloaded below, so the view can show the selector again.
    				if(RecursoDocNegocio.crearArbolAyuda(CODPRY,destino))
    				{
                        listamensajes.addMensaje(new Mensaje("FRACC.AYD.MTO.MEW.006"));                        
                        request.setAttribute("listaMensajes", listamensajes);    					
    				}
    				else
    				{
                        listamensajes.addMensaje(new Mensaje("FRACC.AYD.MTO.MEW.007"));                        
                        request.setAttribute("listaMensajes", listamensajes);
    				}
	            	proyectos = ProyectoNegocio.obtenerProyectos();
					request.setAttribute("listaProyectos", proyectos);	   				
    			}
    			break; 
   		
    		/* [GENERADOR] -- No_modificar -- Estado por defecto de la acción */
    		default:
    			StringBuilder info = new StringBuilder("El estado ");
                info.append(String.valueOf(estado)).append(
                        "no existe para esta acción");
                Object[] args = { String.valueOf(estado) };
                throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE,
                        "ejecutar()", args, info.toString());
            	/* [GENERADOR] -- No_modificar -- Fin de estado por defecto */
    	}

		request.setAttribute("Bean", bean);

    }

    /**
     * Obtiene el fichero del menu del proyecto dentro del directorio de ayuda.
     */
    private static File ficheroMenu(String strDir, String codigoProyecto) throws IOException
    {
        // Worked example: dir "/ayuda" and code "P1" give "/ayuda/menuP1.html". A null code gives
        // "menunull.html", through string concatenation.
        File fichero = new File(strDir + "/menu" + codigoProyecto + ".html");
        // The reference is the canonical parent of a plain "menu.html" in the same directory.
        // Canonicalizing resolves ".." and links before the comparison.
        File base = new File(strDir + "/menu.html").getCanonicalFile().getParentFile();
        // A code that escapes the directory is rejected. For example, "/../../etc/x" gives
        // "/ayuda/menu/../../etc/x.html", whose canonical parent is "/etc", not "/ayuda".
        if (base == null || !base.equals(fichero.getCanonicalFile().getParentFile()))
        {
            throw new IllegalArgumentException("Codigo de proyecto no valido: " + codigoProyecto);
        }
        return fichero;
    }
}
// [FIN] -- FrCLs -- Fin de la clase
