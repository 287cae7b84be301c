package ip2.fracc.control.noticias;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.noticias.negocio.Noticia;
import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.servicios.noticia.AdminNoticiaServicio;
import ip2.fracc.vista.noticias.BeanAdminNoticias;
import ip2.fracc.vista.noticias.NoticiaForm;

import java.util.Locale;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletRequest;
import javax.validation.Valid;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.validation.BindingResult;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * <p>Controlador que maneja las peticiones disponibles para la administración de las noticias.</p>
 * 
 */
@Controller
@RequestMapping(value="/admin/noticias")
public class AdminNoticiaController {

    @Resource(name = "noticiasServicio")
    private AdminNoticiaServicio noticiasServicio;
    
    /**
     * Every handler writes into this injected bean instead of creating a new one, then exposes it
     * to the JSP as "beanAdminNoticias".
     */
    @Autowired
    private BeanAdminNoticias beanAdminNoticias;
    
    /**
     * Página para crear nueva noticia.
     * 
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/alta", method = {RequestMethod.POST, RequestMethod.GET})
    public String altaNoticia(Locale locale, Model model) throws ExcepcionFuncional {
        // The ALTA action lets the shared noticia JSP render the page as a creation form. The form
        // starts empty.
        beanAdminNoticias.setAccion("ALTA");
        model.addAttribute("noticiaForm", new NoticiaForm());
        model.addAttribute("beanAdminNoticias", beanAdminNoticias);
        return "/fracc/admin/noticias/noticia";
    }
    
    /**
     * Crear una nueva noticia.
     * 
     * @param noticiaForm formulario de la nueva noticia
     * @param resultadoValidacion donde se almacenan los errores de validación si hubiere
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/crear", method = {RequestMethod.POST, RequestMethod.GET})
    public String crearNoticia(@Valid NoticiaForm noticiaForm, 
            BindingResult resultadoValidacion, Locale locale, Model model) throws ExcepcionFuncional {

        String metodo = "crearNoticia";
        String destino = "/fracc/admin/noticias/listaNoticias";
        try {
            // With validation errors the user stays on the form, marked as ALTA. The submitted
            // form goes back into the model so the entered values and errors can be shown.
            if (!resultadoValidacion.hasErrors()) {
                noticiasServicio.agregarNoticia(noticiaForm.convertirFormEnNoticia());
                // The active list is reloaded after inserting so the list view includes the new
                // noticia.
                beanAdminNoticias.setListaNoticias(noticiasServicio.getNoticiasActivas());
                beanAdminNoticias.setMensaje(new Mensaje("FRACC.NTC.FUN.001"));
            } else {
                destino = "/fracc/admin/noticias/noticia";
                beanAdminNoticias.setAccion("ALTA");
            }
            
            model.addAttribute("noticiaForm", noticiaForm);
            model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            return destino;
            
        } catch (ExcepcionTecnica e) {
            StringBuilder info = new StringBuilder("Se ha producido un error al a\u00f1adir la noticia.");
            throw new ExcepcionFuncional("FRACC.NTC.FUN.002", getClass().getName(), metodo, e, info.toString());
        }
    }
    
    /**
     * Editar una noticia seleccionada.
     * 
     * @param orden el número de orden de la noticia que se desea editar
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/editar", method = {RequestMethod.POST, RequestMethod.GET})
    public String editarNoticia(@RequestParam(value="orden", required=true) int orden, 
            Locale locale, Model model) throws ExcepcionFuncional {

        // orden is mandatory, so Spring rejects the request before this method runs if the
        // parameter is missing or is not an int.
        String metodo = "editarNoticia";
        try {            
            model.addAttribute("noticiaForm", 
                    convertirNoticiaAForm(noticiasServicio.getNoticia(orden)));
            // MODIFICACION makes the same JSP used for creation behave as an edit form.
            beanAdminNoticias.setAccion("MODIFICACION");            
            model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            return "/fracc/admin/noticias/noticia";
            
        } catch (ExcepcionTecnica e) {
            // The orden is passed as a message argument so the error can identify the noticia.
            Object[] args = { orden };
            StringBuilder info = new StringBuilder(
                    "Se ha producido un error al obtener la noticia con n\u00famero de orden:" + orden);
            throw new ExcepcionFuncional("FRACC.NTC.FUN.002", getClass().getName(), metodo, args, e, info.toString());
        }
    }

    /**
     * Modificar una noticia seleccionada.
     * 
     * @param noticiaForm formulario de la noticia a modificar
     * @param resultadoValidacion donde se almacenan los errores de validación si hubiere
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/modificar", method = {RequestMethod.POST, RequestMethod.GET})
    public String modificarNoticia(@Valid NoticiaForm noticiaForm, BindingResult resultadoValidacion, 
            Locale locale, Model model) throws ExcepcionFuncional {

        String metodo = "modificarNoticia";
        String destino = "/fracc/admin/noticias/listaNoticias";

        try {
            if (!resultadoValidacion.hasErrors()) {
                noticiasServicio.modificarNoticia(noticiaForm.convertirFormEnNoticia());
                beanAdminNoticias.setAccion("MODIFICACION");
                // The message arguments are the action performed ("modificado") and the noticia's
                // orden.
                beanAdminNoticias.setMensaje(
                        new Mensaje("FRACC.NTC.FUN.001", new String[] { "modificado", 
                                String.valueOf(noticiaForm.getOrden()) }));
                // The list is reloaded after the change so the list view shows the modified data.
                beanAdminNoticias.setListaNoticias(noticiasServicio.getNoticiasActivas());
                
                model.addAttribute("noticiaForm", noticiaForm);
                model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            } else {
                destino = "/fracc/admin/noticias/noticia";
                beanAdminNoticias.setAccion("MODIFICACION");                
                model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            }

            return destino;

        } catch (ExcepcionTecnica e) {
            StringBuilder info = new StringBuilder("Se ha producido un error al modificar la noticia.");
            throw new ExcepcionFuncional("FRACC.NTC.FUN.002", getClass().getName(), metodo, e, info.toString());
        }
    }
    
    /**
     * Eliminar una noticia seleccionada.
     * 
     * @param orden el número de orden de la noticia que se desea eliminar
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/eliminar", method = {RequestMethod.POST, RequestMethod.GET})
    public String eliminarNoticia(@RequestParam(value="orden", required=true) int orden, 
            Locale locale, Model model) throws ExcepcionFuncional {

        String metodo = "eliminarNoticia";
        try {
            // The noticia is deleted first and the active list reloaded afterwards, so the deleted
            // noticia no longer appears.
            noticiasServicio.eliminarNoticia(orden);
            beanAdminNoticias.setListaNoticias(noticiasServicio.getNoticiasActivas());
            // Same message code as modification, with "eliminado" and the orden as arguments.
            beanAdminNoticias.setMensaje(new Mensaje("FRACC.NTC.FUN.001", new String[] { "eliminado", String.valueOf(orden) }));
            model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            return "/fracc/admin/noticias/listaNoticias";
            
        } catch (ExcepcionTecnica e) {
            StringBuilder info = new StringBuilder("Se ha producido un error al eliminar la noticia.");
            throw new ExcepcionFuncional("FRACC.NTC.FUN.002", getClass().getName(), metodo, e, info.toString());
        }
    }
    
    /**
     * Listar las noticias que todavía están activas.
     * 
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @param request HttpServletRequest donde se marca la petición como apilada
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/listar", method = {RequestMethod.POST, RequestMethod.GET})
    public String listarNoticiasActivas(Locale locale, Model model, HttpServletRequest request) 
            throws ExcepcionFuncional {
        String metodo = "listarNoticiasActivas";
        try {
            // Only the active listing is marked this way; listarNoticias does not mark its
            // request.
            NavegacionHelper.marcarPeticionApilada(request); // se apilará la petición de "listarNoticiasActivas"
            // Clears any message left on the bean by an earlier create, modify or delete so it is
            // not shown again.
            beanAdminNoticias.setMensaje(null);
            beanAdminNoticias.setListaNoticias(noticiasServicio.getNoticiasActivas());
            model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            return "/fracc/admin/noticias/listaNoticias";
        } catch (ExcepcionTecnica e) {
            StringBuilder info = new StringBuilder("Se ha producido un error al obtener la lista de las "
                    + "noticias activas.");
            // List failures use code FRACC.NTC.FUN.001, while create, edit, modify and delete
            // failures use FRACC.NTC.FUN.002.
            throw new ExcepcionFuncional("FRACC.NTC.FUN.001", getClass().getName(), metodo, e,
                    info.toString());
        }
    }
    
    /**
     * Listar todas las noticias.
     * 
     * @param locale e idioma del navegador
     * @param model donde se agregan los atributos que se ocuparán en la JSP
     * @return la página de la JSP que se va mostrar
     * @throws ExcepcionFuncional si se produce algún error
     */
    @RequestMapping(value = "/listarTodas", method = {RequestMethod.POST, RequestMethod.GET})
    public String listarNoticias(Locale locale, Model model) 
            throws ExcepcionFuncional {
        
        String metodo = "listarNoticias";
        try {
            beanAdminNoticias.setMensaje(null);
            // Unlike listarNoticiasActivas, this loads every noticia through getNoticias, not just
            // the active ones.
            beanAdminNoticias.setListaNoticias(noticiasServicio.getNoticias());
            model.addAttribute("beanAdminNoticias", beanAdminNoticias);
            return "/fracc/admin/noticias/listaNoticias";
        } catch (ExcepcionTecnica e) {
            StringBuilder info = new StringBuilder("Se ha producido un error al obtener la lista de todas las noticias.");
            throw new ExcepcionFuncional("FRACC.NTC.FUN.001", getClass().getName(), metodo, e,
                    info.toString());
        }
    }
    
    /**
     * Expects a non-null noticia. Only orden, texto and the expiry date are copied into the form.
     */
    private NoticiaForm convertirNoticiaAForm(Noticia noticia) {
        NoticiaForm noticiaForm = new NoticiaForm();
        noticiaForm.setOrden(noticia.getOrden());
        noticiaForm.setTexto(noticia.getTexto());
        // The noticia's fechaCaducidad is stored in the form's fechaExpiracion field.
        noticiaForm.setFechaExpiracion(noticia.getFechaCaducidad());
        return noticiaForm;
    }
    
}
