package ip2.fracc.control.planificacion;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.dto.planificacion.DTOPlanificador;
import ip2.fracc.servicios.planificacion.AdminPlanificadores;
import ip2.fracc.servicios.planificacion.AdminPlanificadoresImpl;
import ip2.fracc.vista.planificador.DisparadorForm;

import java.util.Collection;
import java.util.Iterator;
import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/admin/planificadores")
public class AdminPlanificadoresController {

    @Resource(name="planificadoresServicio")
    private AdminPlanificadores planificadoresServicio;
    
    /**
     * Lista los planificadores con el estado de cada instancia.
     *  
     * @return : Vista de gestión de planificadores, con los datos iniciales 
     *   para mostrar.
     */
    @RequestMapping(value="/listar", method={RequestMethod.GET,RequestMethod.POST})
    public String getListaPlanificadores(
            @RequestParam(required=false) String instancia, 
            Locale locale, Model model,HttpServletRequest request) 
            throws ExcepcionFuncional {

    	final String metodo = "getListaPlanificadores"; 
    	
    	// Called before the try, so the request is marked even when the listing fails.
    	NavegacionHelper.marcarPeticionApilada(request);
    	
    	try{
        Collection<DTOPlanificador> listaPlanificadores = null;
        listaPlanificadores = 
            planificadoresServicio.listar();
        
        setEstadoInstancias(listaPlanificadores);

        model.addAttribute("listaPlanificadores", listaPlanificadores);
        // The gestionPlanificadores view is always given listaPlanificadores and a fresh, empty
        // disparadorForm. Every handler that returns that view adds both.
        model.addAttribute("disparadorForm", new DisparadorForm());

        return "/fracc/admin/planificadores/gestionPlanificadores";
    	}catch (ExcepcionTecnica et) {
		StringBuilder info =
		    new StringBuilder("Se ha producido un error al listar los planificadores.");
		// Every handler uses the same code FRACC.PLA.TEC.001. The class name and metodo tell which
		// handler failed.
		throw new ExcepcionFuncional("FRACC.PLA.TEC.001", 
			    getClass().getName(), metodo, et,
			    info.toString());
		} catch (Exception e) {
			// Wraps any other failure, including runtime errors from listar or
			// setEstadoInstancias, so this handler always ends in an ExcepcionFuncional. Java
			// requires this catch to stay after the narrower ExcepcionTecnica one.
			throw new ExcepcionFuncional("FRACC.PLA.TEC.001", 
				    getClass().getName(), metodo, e,
				    "Se ha producido un error incontrolado al listar los planificadores.");
		}
        
    }
    

    
    
    /**
     * Arranca las instancias de planificadores indicadas.
     *  
     * @param instanciasPlanificador : Lista de instancias a arrancar; usa el
     * método POST.
     * @param model : Objeto que nos permite trasmitir a la vista información
     * al generar una respuesta al usuario.
     * @return : Vista de gestión de planificadores con el resultado de 
     * intentar arrancar los planificadores seleccionados.
     * @throws ExcepcionFuncional
     */
    @RequestMapping(value="/arrancar", method=RequestMethod.POST)
    public String iniciarPlanificadores(
            @RequestParam("instanciasPlanificador") 
            String[] instanciasPlanificador, 
            Locale locale, Model model)
            throws ExcepcionFuncional {

    	// instanciasPlanificador is required by default, so Spring rejects a POST without it
    	// before this method runs.
    	final String metodo = "iniciarPlanificadores"; 
        // Unlike the listing handler, only ExcepcionTecnica is wrapped here; runtime exceptions
        // propagate as they are.
        try {
            // The operation runs before the listing so the page shows the states it left. If it
            // throws, no message is added and the view is not built.
            planificadoresServicio.arrancar(instanciasPlanificador);
            
            StringBuilder mensaje =
                new StringBuilder("La operación se ha ejecutado correctamente. ");
            mensaje.append("Se han reiniciado las instancias de planificadores ");
            mensaje.append("solicitadas");
            model.addAttribute("mensaje", mensaje.toString());

            // If listar or the status check fails here, an error is reported even though the start
            // request has already run.
            Collection<DTOPlanificador> listaPlanificadores = null;
            listaPlanificadores = 
                planificadoresServicio.listar();
            
            setEstadoInstancias(listaPlanificadores);
                        
            model.addAttribute("listaPlanificadores", listaPlanificadores);
            model.addAttribute("disparadorForm", new DisparadorForm());
            
            return "/fracc/admin/planificadores/gestionPlanificadores";
        } catch (ExcepcionTecnica et) {
            StringBuilder info =
        	new StringBuilder("Se ha producido un error al reiniciar los planificadores.");
            throw new ExcepcionFuncional("FRACC.PLA.TEC.001", 
        	    getClass().getName(), metodo, et,
        	    info.toString());
        }
    }
    
    
    /**
     * Detiene las instancias de planificadores indicadas.
     *  
     * @param instanciasPlanificador : Lista de instancias a interrumpir => 
     * Parámetro que permite saber que planificadores se deben parar; usa
     * el método POST
     * @param model : Objeto que nos permite trasmitir a la vista información
     * al generar una respuesta al usuario.
     * @return : Vista de gestión de planificadores con el resultado de 
     * intentar parar los planificadores seleccionados.
     * @throws ExcepcionFuncional
     */
    @RequestMapping(value="/parar", method=RequestMethod.POST)
    public String pararPlanificadores(
            @RequestParam("instanciasPlanificador") String[] instanciasPlanificador, 
            Locale locale, Model model) 
        throws ExcepcionFuncional {

    	final String metodo = "pararPlanificadores"; 
        try {
            // Runs before the listing so the stopped states appear. A failure after this line
            // still reports an error for a stop that already happened.
            planificadoresServicio.parar(instanciasPlanificador);
            
            StringBuilder mensaje =
                new StringBuilder("La operación se ha ejecutado correctamente. ");
            mensaje.append("Se han detenido las instancias de planificadores ");
            mensaje.append("seleccionados");
            model.addAttribute("mensaje", mensaje.toString());

            Collection<DTOPlanificador> listaPlanificadores = null;
            listaPlanificadores = 
                planificadoresServicio.listar();

            setEstadoInstancias(listaPlanificadores);

            model.addAttribute("listaPlanificadores", listaPlanificadores);
            model.addAttribute("disparadorForm", new DisparadorForm());
            
            return "/fracc/admin/planificadores/gestionPlanificadores";
        } catch (ExcepcionTecnica et) {
            StringBuilder info =
                new StringBuilder("Se ha producido un error al arrancar los ");
            info.append("planificadores seleccionados.");
            throw new ExcepcionFuncional("FRACC.PLA.TEC.001", 
                getClass().getName(), metodo, et,
                info.toString());
        }
    }
    
    
    /**
     * Reinicia las instancias de planificadores indicadas.
     *  
     * @param instanciasPlanificador : Array con la lista de instancias
     * solicitadas para reiniciar => parámetro obligatorio; usa
     * el método POST
     * @param model : Objeto que nos permite trasmitir a la vista información
     * al generar una respuesta al usuario.
     * @return : Vista de gestión de planificadores con el resultado de 
     * intentar reiniciar los planificadores seleccionados.
     * @throws ExcepcionFuncional
     */
    @RequestMapping(value="/reiniciar", method=RequestMethod.POST)
    public String reiniciarPlanificadores(
            @RequestParam("instanciasPlanificador") String[] instanciasPlanificador, 
            Locale locale, Model model) 
        throws ExcepcionFuncional {

    	final String metodo = "reiniciarPlanificadores"; 
        try {
            // Runs before the listing so the states after the restart appear. A later failure
            // reports an error for a restart that already happened.
            planificadoresServicio.reiniciar(instanciasPlanificador);

            StringBuilder mensaje =
                new StringBuilder("La operación se ha ejecutado correctamente. ");
            mensaje.append("Se han reiniciado las instancias de planificadores ");
            mensaje.append("seleccionados");
            model.addAttribute("mensaje", mensaje.toString());

            Collection<DTOPlanificador> listaPlanificadores = null;
            listaPlanificadores = 
                planificadoresServicio.listar();
            
            setEstadoInstancias(listaPlanificadores);

            model.addAttribute("listaPlanificadores", listaPlanificadores);
            model.addAttribute("disparadorForm", new DisparadorForm());
            
            return "/fracc/admin/planificadores/gestionPlanificadores";
        } catch (ExcepcionTecnica et) {
            StringBuilder info =
                new StringBuilder("Se ha producido un error al reiniciar los ");
            info.append("planificadores seleccionados.");
            throw new ExcepcionFuncional("FRACC.PLA.TEC.001", 
                getClass().getName(), metodo, et,
                info.toString());
        }
    }
    

    /**
     * Muestra la vista de administración con los nombres de los planificadores.
     *  
     * @param locale
     * @param model
     * @return : Vista de administración de planificadores.
     * @throws ExcepcionFuncional
     */
    @RequestMapping(value="/pestanias", method=RequestMethod.GET)
    public String adminPlanificadores(Locale locale, Model model) throws ExcepcionFuncional {

    	final String metodo = "adminPlanificadores"; 
        
        // This view gets scheduler names only, with no status evaluation and no disparadorForm.
        Collection<String> listaPlanificadores = null;
        try {
            listaPlanificadores = 
                planificadoresServicio.listarNombres();
        } catch (ExcepcionTecnica et) {
            StringBuilder info =
                new StringBuilder("Se ha producido un error a listar los planificadores.");
            throw new ExcepcionFuncional("FRACC.PLA.TEC.001", 
                getClass().getName(), metodo, et,
                info.toString());
        }

        model.addAttribute("listaPlanificadores", listaPlanificadores);
        
        return "/fracc/admin/planificadores/adminPlanificadores";
    }    
    /**
     * Sets the levantado flag on each DTO in place and returns the same collection, which callers
     * ignore; they rely on the change to the objects. A null collection fails with
     * NullPointerException, and an empty one comes back unchanged. Status comes from a new
     * AdminPlanificadoresImpl created on each call, not from the injected planificadoresServicio.
     */
    private Collection<DTOPlanificador> setEstadoInstancias(Collection<DTOPlanificador> listaPlanificadores) throws ExcepcionTecnicaPlanificador, ExcepcionTecnica {
        /*- evaluar el estado de las instancia de planificadores -*/
        AdminPlanificadoresImpl negocio =
            new AdminPlanificadoresImpl();
        Iterator<DTOPlanificador> it = listaPlanificadores.iterator();
        while(it.hasNext()) {
            DTOPlanificador instancia = it.next();
            // One status query per scheduler, keyed by its name.
            instancia.setLevantado(negocio.isPlanificadorLevantado(instancia.getNombre()));
        }

        return listaPlanificadores;
    }
    
}
