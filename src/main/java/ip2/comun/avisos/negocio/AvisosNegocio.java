package ip2.comun.avisos.negocio;

import ip2.comun.avisos.accesobd.AvisosAccesoBD;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.correo.negocio.GestorCorreo;
import ip2.comun.correo.negocio.MensajeCorreo;
import ip2.comun.correo.negocio.ServidorCorreo;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaCorreo;
import ip2.comun.listasdistribucion.accesobd.ListasDistribucionAccesoBD;
import ip2.comun.listasdistribucion.negocio.ListaDistribucion;
import ip2.comun.listasdistribucion.negocio.ListasDistribucionNegocio;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;

/**
 * <p>
 * <code>AvisosNegocio</code> es el gestor de avisos de las aplicaciones que proporciona el acceso
 * a los avisos, su env&iacute;o, consulta y borrado, y las asociaciones con los usuarios
 * a los que se muestra por pantalla y/o se les notifica por correo electr&oacute;nico.
 * </p>
 *
 */
public class AvisosNegocio
{

    /**
     * Informaci&oacute;n adicional de la excepci&oacute;n producida cuando hay un problema
     * al acceder a la base de datos.
     */
    private final static String INFO_ADICIONAL_EXCEPCIO_IP2 =
        "Ocurri\u00f3 un problema al acceder base de datos para ejecutar la operaci\u00f3n";
    /** Idenfiticador de la excepci&oacute;n para esta componente. */
    private final static String ID_MENSAJE_EXCEPCION        = "FRACC.AVI.FUN.000";
    /** Cadena que contiene el nombre de esta clase. */
    private final static String ESTA_CLASE                  = AvisosNegocio.class.getName();
    

    /** Nombre del par&aacute;metro de configuraci&oacute;n que contiene el servidor de correo de los avisos. */
    private static final String PARAMBD_SERVIDOR_CORREO_AVISOS   = "SERVER_CORREO_AVISOS";

    /** Indicador de prioridad de obtenci&oacute;n del email v&iacute;a un servicio Web. */
    private static final int PRIORIDAD_OBTENCION_EMAIL_SERVICIO_WEB = 0;

    /** Indicador de prioridad de obtenci&oacute;n del email desde base de datos. */
    private static final int PRIORIDAD_OBTENCION_EMAIL_BASE_DATOS   = 1;

    /**
     * Enviar un aviso a una lista de distribuci&oacute;n.
     *
     * @param aviso             Objeto <code>Aviso</code> que se quiere enviar.
     * @param idLista Identificador de la lista de distribución a la que se desea enviar el aviso.
     * @return Una colecci&oacute;n con las instancias de los usuarios a los que se ha enviado el aviso.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Object> enviarAvisoAListaDistribucion(Aviso aviso, String idLista) throws ExcepcionFuncional
    {
        // Looks up the list's users and delegates to enviarAvisoAUsuarios. Only ExcepcionTecnica
        // is wrapped here; an ExcepcionFuncional from the delegate propagates unchanged.
        try
        {
            ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
            ListaDistribucion lista = listasDistBD.getListaDistribucion(idLista);
            return enviarAvisoAUsuarios(aviso, lista.getListaUsuarios());
        }
        catch (ExcepcionTecnica et)
        {
            Object[] args = {aviso, idLista};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "enviarAvisoAListaDistribucion()",
                    args,
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }
    }
    
    /**
     * Enviar un aviso almacenado en la base de datos a una lista de distribuci&oacute;n.
     *
     * @param idAviso   Identificador del aviso.
     * @param idLista Identificador de la lista de distribución a la que se desea enviar el aviso.
     * @return Una colecci&oacute;n con las instancias de los usuarios a los que se ha enviado el aviso.
     * @throws ExcepcionFuncional si algo va mal.
     */
    public Collection<Object> enviarAvisoAListaDistribucion(String idAviso, String idLista) throws ExcepcionFuncional
    {
        try
        {
            ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
            ListaDistribucion lista = listasDistBD.getListaDistribucion(idLista);
            return enviarAvisoAUsuarios(idAviso, lista.getListaUsuarios());
        }
        catch (ExcepcionTecnica et)
        {
            Object[] args = {idAviso, idLista};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "enviarAvisoAListaDistribucion()",
                    args,
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }
    }
    
    /**
     * Genera un aviso almacenado en la base de datos y se lo enviamos a un usuario o a varios.<br>
     * En caso de intentar enviar un aviso que no existe, se lanzará una excepci&oacute;n.
     * @param idAviso    Identificador del aviso.
     * @param usuarios  Usuarios destinatarios del aviso. Puede ser una colecci&oacute;n de identificadores o de objetos Usuario.
     * @return Una colecci&oacute;n con las instancias de los usuarios a los que se ha enviado el aviso.
     * @throws ExcepcionFuncional si algo va mal
     */
    
    public Collection<Object> enviarAvisoAUsuarios(String idAviso, Collection<Object> usuarios) throws ExcepcionFuncional
    {
        // Reused as the method name in both exception paths below.
        String nombreMetodo = "enviarAvisoAUsuarios()";
        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            Aviso aviso = avisosBD.getAviso(idAviso);
            // An unknown identifier is reported as ExcepcionFuncional with its own code, instead
            // of sending a null aviso further down.
            if (aviso == null)
            {
                String[] atribs = {idAviso};
                Object[] args = {idAviso, usuarios};
                throw new ExcepcionFuncional("FRACC.AVI.TEC.000", atribs, ESTA_CLASE, nombreMetodo, args, "El aviso que se quiso enviar no existe en la base de datos.");
            }
            // Delegates to the Aviso overload, which creates the records and then sends any
            // e-mail.
            return enviarAvisoAUsuarios(aviso, usuarios);
        }
        catch (ExcepcionTecnica et)
        {
            Object[] args = {idAviso, usuarios};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                                         ESTA_CLASE,
                                         nombreMetodo,
                                         args,
                                         et,
                                         INFO_ADICIONAL_EXCEPCIO_IP2);
        }
    }
 
    /**
     * Genera un aviso en la base de datos y se lo env&iacute;a a uno o varios usuarios
     *
     * @param aviso             Objeto <code>Aviso</code> que se quiere enviar.
     * @param usuarios         Usuarios destinatarios del aviso. Puede ser una colecci&oacute;n de identificadores o de objetos Usuario.
     * @return Una colecci&oacute;n con las instancias de los usuarios a los que se ha enviado el aviso.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Object> enviarAvisoAUsuarios(Aviso aviso, Collection<Object> usuarios) throws ExcepcionFuncional
    {
        // Stays null only if an exception leaves the method, so a normal return always carries the
        // DB layer's result.
        Collection<Object> usuariosAvisados = null;

        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            // Records are created before any e-mail is sent. If sending fails afterwards, the
            // records already exist and the exception propagates.
            usuariosAvisados = avisosBD.crearAvisoAUsuarios(aviso, usuarios);

            // E-mail goes to the users returned by crearAvisoAUsuarios, not to the caller's
            // collection.
            comunicarAvisoAUsuarios(aviso, usuariosAvisados);
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "enviarAvisoAUsuarios()",
                    new Object[]{aviso,usuarios},
                    et,
                    "Ocurri\u00f3 un problema al acceder a base de datos.");
        }
        return usuariosAvisados;
    }
    /**
     * Genera un aviso en la base de datos y lo env&iacute;a a los usuarios obtenidos a partir
     * de la lista de destinatarios.
     *
     * @param aviso             Objeto <code>Aviso</code> que se quiere enviar.
     * @param destinatarios Lista de usuarios y/o listas de distribuci&oacute;n destinatarios del aviso.
     * @return Una colecci&oacute;n con las instancias de los usuarios a los que se ha enviado el aviso.
     * @throws IllegalArgumentException si alguno de los par&aacute;metros proporcionados es nulo.
     * @throws ExcepcionFuncional si algo va mal
     * @see ListaDistribucion
     */
    public Collection<Object> enviarAvisoADestinatarios(Aviso aviso, Collection<Object> destinatarios) throws ExcepcionFuncional
    {
        // Nulls are rejected before any database work. The other send methods do not check their
        // arguments.
        if (aviso == null || destinatarios == null)
        {
            throw new IllegalArgumentException("Alguno de los argumentos proporcionados tiene valor nulo.");
        }

        Collection<Object> usuariosAvisados = null;

        try
        {
            // Users are collected into a HashSet, so entries that compare equal are kept once and
            // receive one record and one e-mail.
            HashSet<Object> listaUsuarios = getUsuariosDestinatarios(destinatarios);

            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            // Same create-then-communicate order as enviarAvisoAUsuarios.
            usuariosAvisados = avisosBD.crearAvisoAUsuarios(aviso, listaUsuarios);

            comunicarAvisoAUsuarios(aviso, usuariosAvisados);
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "enviarAvisoAUsuarios()",
                    new Object[]{aviso,destinatarios},
                    et,
                    "Ocurri\u00f3 un problema al crear el aviso en base de datos.");
        }

        return usuariosAvisados;
    }

    /**
     * Borra un aviso.
     *
     * @param idAviso Identificador del aviso.
     * @return el resultado del borrado devuelto por el acceso a base de datos.
     * @throws ExcepcionFuncional si algo va mal
     */
    public int borrarAviso(String idAviso) throws ExcepcionFuncional
    {
        int resultado = 0;

        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            resultado = avisosBD.borrarAviso(idAviso);
        }
        catch (ExcepcionTecnica et)
        {
            Object[] args = {idAviso};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "borrarAviso()",
                    args,
                    et,
                    "Ocurri\u00f3 un problema al acceder al repositorio a borrar el aviso");
        }
        return resultado;
    }

    /**
     * Obtiene la lista de usuarios asociados que no han le&iacute;do un aviso dado.
     *
     * @param idAviso identificador del aviso.
     *
     * @return una colecci&oacute;n de <code>Usuario</code> con la lista de usuarios asociados que no han le&iacute;do
     *         un aviso dado.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Usuario> getUsuariosNoHanLeidoAviso(String idAviso) throws ExcepcionFuncional
    {
        Collection<Usuario> usuarios = null;

        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            // ESTADO_NO_EFECTUADO is the state marking a notice not yet shown to the user.
            usuarios = avisosBD.getUsuariosSegunEstadoAviso(idAviso, Aviso.ESTADO_NO_EFECTUADO);
        }
        catch(ExcepcionTecnica et)
        {
            Object[] args = {idAviso};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "getUsuariosNoHanLeidoAviso()",
                    args,
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }

        return usuarios;
    }

    /**
     * Obtiene la lista de usuarios asociados que han le&iacute;do un aviso dado.
     *
     * @param idAviso identificador del aviso.
     *
     * @return una colecci&oacute;n de <code>Usuario</code> con la lista de usuarios asociados que han le&iacute;do
     *         un aviso dado.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Usuario> getUsuariosHanLeidoAviso(String idAviso) throws ExcepcionFuncional
    {
        Collection<Usuario> usuarios = null;

        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            // ESTADO_EFECTUADO is the state that marcarAvisosMostradosAUsuario sets.
            usuarios = avisosBD.getUsuariosSegunEstadoAviso(idAviso, Aviso.ESTADO_EFECTUADO);
        }
        catch(ExcepcionTecnica et)
        {
            Object[] args = {idAviso};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "getUsuariosHanLeidoAviso()",
                    args,
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }

        return usuarios;
    }

    /**
     * Obtiene la lista de avisos no efectuados que tiene asociados un usuario.
     *
     * @param idUsuario identificador del usuario cuyos avisos se quieren obtener.
     *
     * @return una colecci&oacute;n de <code>Aviso</code> con la lista de avisos no efectuados que tiene
     *         asociado un usuario.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Aviso> getAvisosNoEfectuadosAUsuario(long idUsuario) throws ExcepcionFuncional
    {
        return getAvisosAUsuariosConEstado(idUsuario, Aviso.ESTADO_NO_EFECTUADO);
    }
    
    /**
     * Obtiene la lista de avisos obsoletos por los que ha pasado un usuario.
     *
     * @param idUsuario identificador del usuario
     *
     * @return una colecci&oacute;n de <code>Aviso</code> con la lista de avisos obsoletos.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Aviso> getAvisosObsoletosAUsuario(long idUsuario) throws ExcepcionFuncional
    {
        return getAvisosAUsuariosConEstado(idUsuario, Aviso.ESTADO_OBSOLETO);
    }

    /**
     * Obtiene un aviso dado su indentificador.
     *
     * @param idAviso identificador del aviso.
     *
     * @return el objeto <code>Aviso</code> que tiene el identificador proporcionado.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Aviso getAviso(String idAviso) throws ExcepcionFuncional
    {
        // Returns null, without throwing, when the DB layer returns null for the identifier.
        Aviso aviso = null;
        try
        {
	        AvisosAccesoBD avisosBD = new AvisosAccesoBD();
	        aviso = avisosBD.getAviso(idAviso);
        }
        catch (ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                                         ESTA_CLASE,
                                         "getAviso()",
                                         new Object[]{idAviso},
                                         et,
                                         INFO_ADICIONAL_EXCEPCIO_IP2);
        }

        return aviso;
    }

    /**
     * Obtiene la lista de avisos que tiene asociados un usuario dado el estado.
     *
     * @param idUsuario identificador del usuario cuyos avisos se quieren obtener.
     * @param estado    estado de los avisos que se requieren obtener.
     *
     * @return una colecci&oacute;n de <code>Aviso</code> con la lista de avisos que tiene
     *         asociado un usuario con el estado proporcionado.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Aviso> getAvisosAUsuariosConEstado(long idUsuario, String estado) throws ExcepcionFuncional
    {
    	Collection<Aviso> avisos = null;

    	try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            avisos = avisosBD.getAvisosUsuarioSegunEstado(idUsuario, estado);
        }
        catch(ExcepcionTecnica et)
        {
            Object[] args = {idUsuario, estado};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "getAvisosAUsuariosConEstado()",
                    args,
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }

        return avisos;
    }

    /**
     * Marca como obsoletos todos los avisos asociados a los usuarios que ten&iacute;an una fecha
     * l&iacute;mite de aparici&oacute;n anterior a la fecha actual.
     *
     * @return la colecci&oacute;n de avisos marcados como obsoletos.
     * @throws ExcepcionFuncional si algo va mal
     */
    public Collection<Aviso> marcarAvisosObsoletosAUsuarios() throws ExcepcionFuncional
    {
        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            // The cutoff is the server's current time at the moment of the call; deadlines before
            // it are marked obsolete.
            return avisosBD.marcarAvisosObsoletos(new Date());
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "marcarAvisosObsoletos()",
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }
    }

    /**
     * Marca como leídos los avisos del usuario.
     *
     * @param idUsuario identificador del usuario cuyos avisos se quieren marcar como leídos.
     *
     * @return el resultado devuelto por el acceso a base de datos al marcar los avisos.
     * @throws ExcepcionFuncional si algo va mal
     */
    public int marcarAvisosMostradosAUsuario(long idUsuario) throws ExcepcionFuncional
    {
        int avisosMostrados = 0;
        try
        {
            AvisosAccesoBD avisosBD = new AvisosAccesoBD();
            // Sets ESTADO_EFECTUADO for the user's notices and returns the DB layer's count, 0
            // included.
            avisosMostrados = avisosBD.setEstadoAvisosUsuario(idUsuario, Aviso.ESTADO_EFECTUADO);
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "marcarAvisosMostradosAUsuario()",
                    new Object[]{new Long(idUsuario)},
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }
        return avisosMostrados;
    }

    /**
     * Regenera los avisos asociados a un usuario para que vuelvan a mostrarse.
     *
     * @param aviso el aviso que se regenera.
     * @param idUsuario identificador del usuario.
     * @param comentario motivo por el cual se regenera el aviso asociado al usuario.
     *
     * @return <code>true</code> si se ha regenerado alg&uacute;n aviso y <code>false</code>
     *         en caso contrario.
     * @throws ExcepcionFuncional si algo va mal
     */
    public boolean regenerarAvisoAUsuario(Aviso aviso, long idUsuario, String comentario)
    		throws ExcepcionFuncional
    {
        int avisosRegenerados = 0;
        // Null and the empty string are rejected; a comment of only spaces passes.
        if (comentario == null || (comentario!=null && "".equals(comentario)))
        {
            throw new IllegalArgumentException("Para regenerar un aviso es imprescindible indicar un comentario de "+
                                               "la causa por la que se regenera.");
        }
        // Checked before the DB call, because only aviso.getIdentificador() is passed on.
        if (aviso == null)
        {
            throw new IllegalArgumentException("Para regenerar un aviso es imprescindible proporcionar el aviso que " +
                                               "se regenerará, y se dio uno con valor nulo.");
        }

        try
        {
	        AvisosAccesoBD avisosBD = new AvisosAccesoBD();
	        avisosRegenerados = avisosBD.regenerarAvisoAUsuario(aviso.getIdentificador(),
	        		idUsuario,
                    comentario);
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                    ESTA_CLASE,
                    "regenerarAvisoAUsuario()",
                    new Object[]{aviso,new Long(idUsuario),comentario},
                    et,
                    INFO_ADICIONAL_EXCEPCIO_IP2);
        }

        // Any positive count returns true. For example, 3 regenerated rows give true and 0 gives
        // false.
        return avisosRegenerados>0;
    }
    /**
     * Env&iacute;a por correo electr&oacute;nico la comunicaci&oacute;n de un aviso a un usuario.
     *
     * @param usuario el usuario al que se le va a enviar la comunicaci&oacute;n
     * @param prioridad prioridad de obtenci&oacute;n de la direcci&oacute;n de correo del usuario.
     * @param aviso el aviso que se comunica.
     *
     * @throws ExcepcionFuncional si falla el env&iacute;o o la obtenci&oacute;n del destinatario.
     */
    private void enviarComunicacionAUsuario(Usuario usuario, int prioridad, Aviso aviso)
    	throws ExcepcionFuncional
    {

    	//Establecer el texto a enviar
        try
        {
            // Java evaluates arguments left to right. The mail server is read from configuration
            // before the address is resolved, so a configuration failure is reported even for a
            // user with a bad priority. trim() removes surrounding whitespace from the stored
            // address.
            getGestorCorreo().
                enviarMensaje(new MensajeCorreo(
                        getRemitente(),
                        getDestinatario(usuario,prioridad).trim(),
                        getAsunto(),
                        getTexto(aviso)));
        }
        catch (ExcepcionTecnicaCorreo e)
        {
            // Only mail transport errors are wrapped here. ExcepcionFuncional from getGestorCorreo
            // or getDestinatario propagates unchanged.
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                                         ESTA_CLASE,
                                         "enviarComunicacionAUsuario()",
                                         new Object[]{usuario,new Integer(prioridad),aviso},
                                         e,
                                         "Falló el envío de correo");
        }
    }

    /**
     * Obtiene el destinatario al que hay que enviarle el correo electr&oacute;nico indicado un usuario
     * (<code>usuario</code>) y la prioridad de obtenci&oacute;n de su direcci&oacute;n.
     *
     * @param usuario el usuario destinatario.
     * @param prioridad prioridad de obtenci&oacute;n de la direcci&oacute;n de correo.
     * @return la direcci&oacute;n de correo electr&oacute;nico del usuario.
     */
    private String getDestinatario(Usuario usuario, int prioridad) throws ExcepcionFuncional
    {
        String nombreMetodo = "getDestinatario()";
    	// Priority 0 always throws, priority 1 reads the address from the Usuario, and any other
    	// value throws. Only 1 yields an address.
    	String destinatario = "";
        // La obtención del email desde el servicio web no está implementada.
        if (prioridad == PRIORIDAD_OBTENCION_EMAIL_SERVICIO_WEB)
        {
            StringBuilder info =
                new StringBuilder("Actualmente no está implementado el servicio web que obtiene el correo electrónico de los datos proporcionados por explotación.");

            // Logged as a warning before throwing, so the attempt is traced even if the caller
            // swallows the exception.
            Traza.warn("FRACC.AVI",
                    AvisosNegocio.class,
                    nombreMetodo,
                    info.toString());
            Object[] args = {usuario,prioridad};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                                         ESTA_CLASE,
                                         nombreMetodo,
                                         args,
                                         info.toString());
        }
        else if (prioridad == PRIORIDAD_OBTENCION_EMAIL_BASE_DATOS)
        {
	        // The address is whatever getEmail returns; no format check is made here.
	        destinatario =
	            usuario.getEmail();
        }
        else
        {
            StringBuilder info =
                new StringBuilder("Se intentó enviar un correo electrónico al usuario con identificador=");
            // Only the numeric identifier goes into the message text; the full Usuario goes in
            // args.
            info.append(Long.toString(usuario.getIdentificador()));
            info.append(" pero la prioridad " +
                        " de obtención de su dirección de correo electrónico no es la correcta.");
            Object[] args = {usuario,prioridad};
            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
                                         ESTA_CLASE,
                                         nombreMetodo,
                                         args,
                                         info.toString());
        }
        return destinatario;
    }

    /**
     * Genera el cuerpo el mensaje que se enviar&aacute; al usuario como notificaci&oacute;n del aviso
     * pendiente que tiene en la aplicaci&oacute;n indicada.
     *
     * @return el cuerpo que ir&aacute; en el mensaje a enviar por correo electr&oacute;nico.
     */
    private static String getTexto(Aviso aviso)
    {
    	StringBuilder textoMensaje = new StringBuilder();
    	// With acronym ABC the text starts: "Desde la aplicación ABC se le ha enviado un
    	// aviso...".
    	textoMensaje.append("Desde la aplicaci\u00f3n ");
    	textoMensaje.append(ContextoFraccHelper.getAcronimoAplicacion());
    	textoMensaje.append(" se le ha enviado un aviso que se le mostrará la pr\u00f3xima vez que acceda a ella.");

        // Para el resto de tipos de comunicación solo se envía el mensaje genérico, sin el contenido del aviso.
        if (aviso.getTipoComunicacion()==Aviso.ENVIO_AVISO_POR_CORREO_ELECTRONICO)
        {
        	textoMensaje.append(Traza.RETORNO_CARRO);
        	textoMensaje.append("El aviso es el siguiente:");
        	textoMensaje.append(Traza.RETORNO_CARRO);
        	textoMensaje.append("  Asunto: ");
        	textoMensaje.append(aviso.getAsunto());
        	textoMensaje.append(Traza.RETORNO_CARRO);
        	textoMensaje.append("  Detalle: ");
        	textoMensaje.append(aviso.getDetalle());
        	textoMensaje.append(Traza.RETORNO_CARRO);
        }

        return textoMensaje.toString();
    }

    /**
     * Genera el asunto que se mostrar&aacute; en el correo electr&oacute;nico que se enviar&aacute;
     * al usuario como notificaci&oacute;n del aviso pendiente que tiene en la aplicaci&oacute;n indicada.
     *
     * @return el asunto del mensaje a enviar por correo electr&oacute;nico.
     */
    private static String getAsunto()
    {
    	StringBuilder asunto = new StringBuilder();
    	// With acronym ABC the subject is "Aviso pendiente enviado por la aplicación ABC.".
    	asunto.append("Aviso pendiente enviado por la aplicaci\u00f3n ");
    	asunto.append(ContextoFraccHelper.getAcronimoAplicacion());
        asunto.append(".");

        return asunto.toString();
    }

    /**
     * Genera la direcci&oacute;n de correo electr&oacute;nico que aparecer&aacute; como remitente
     * del correo electr&oacute;nico que se enviar&aacute; al usuario como notificaci&oacute;n del
     * aviso pendiente que tiene en la aplicaci&oacute;n indicada.<br>
     * El formato de dicha dirección es '<i>AvisosXXX(No responder)@dominio</i>' siendo
     * '<i>XXX</i>' las siglas de la aplicación que genera el aviso.
     *
     * @return la direcci&oacute;n de correo electr&oacute;nico del remitente como cadena.
     */
    private static String getRemitente()
    {
    	StringBuilder remitente = new StringBuilder();
        // With acronym ABC the sender is "AvisosABC(No responder)@correo.example".
        remitente.append("Avisos");
        remitente.append(ContextoFraccHelper.getAcronimoAplicacion());
        remitente.append("(No responder)@correo.example");

        return remitente.toString();
    }

    /**
     * Obtiene el gestor de correo para enviar los avisos.
     *
     * @return el gestor de correo para enviar los avisos.
     */
    private static GestorCorreo getGestorCorreo() throws ExcepcionFuncional
    {
        String servidor;
		try
		{
			// Read on every call, so a configuration change applies to the next message sent.
			servidor = ComponenteConfiguracion.getInstancia().getParametro(PARAMBD_SERVIDOR_CORREO_AVISOS);
		}
		catch (ExcepcionTecnicaAccesoRecursos et)
		{
			throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
					   ESTA_CLASE,
					   "getGestorCorreo()",
					   et,
					   "No se pudo obtener el dato configurado del servidor de correo");
		}
        // A new GestorCorreo is built for each message.
        return new GestorCorreo(
                new ServidorCorreo(
                        servidor,
                        2));
    }

    /**
     * Obtiene una lista de usuarios destinatarios de un aviso a partir de una lista de destinatarios,
     * usando el gestor de listas de distribuci&oacute;n.
     *
     * @param destinatarios lista de destinatarios.
     * @return el conjunto de usuarios destinatarios.
     * @throws ExcepcionFuncional si falla la obtenci&oacute;n de los usuarios.
     */
    private static HashSet<Object> getUsuariosDestinatarios(Collection<Object> destinatarios) throws ExcepcionFuncional
    {
        ListasDistribucionNegocio gestorListas = new ListasDistribucionNegocio();
        HashSet<Object> listaUsuarios = new HashSet<Object>();

        try
        {
            // Replaces the empty set created above; on failure nothing is returned, because the
            // exception is rethrown.
            listaUsuarios = gestorListas.getListaUsuarios(destinatarios);
        }
        catch(ExcepcionFuncional ef)
        {
            Object[] args = {destinatarios};
            // Uses its own code, FRACC.NOT.FUN.000, instead of ID_MENSAJE_EXCEPCION, and keeps the
            // original ExcepcionFuncional as the cause.
            throw new ExcepcionFuncional("FRACC.NOT.FUN.000",
                    ESTA_CLASE,
                    "getUsuariosReceptores()",
                    args,
                    ef,
                    "Ocurrió un problema al ejecutar el método getListaUsuarios() de ListasDistribucionNegocio");
        }

        return listaUsuarios;
    }

    /**
     * Recorre la lista de usuariosAvisados y comprueba si se les tiene que enviar alg&uacute;n tipo de comunicaci&oacute;n
     * (advertencia y/o aviso de correo electr&oacute;nico) y en caso afirmativo, se la env&iacute;a.
     *
     * @param aviso el aviso en cuest&iacute;n
     * @param usuariosAvisados la lista de los usuarios avisados
     * @throws ExcepcionFuncional
     */
    private void comunicarAvisoAUsuarios(Aviso aviso, Collection<Object> usuariosAvisados)
    	throws ExcepcionTecnica, ExcepcionFuncional
    {
        Usuario usuario = null;

        // With SIN_COMUNICACION no user is looked up and no mail is sent; the records created
        // earlier are the only effect.
        if (aviso.getTipoComunicacion()!=Aviso.SIN_COMUNICACION)
        {
            Iterator<Object> it = usuariosAvisados.iterator();
            // Sending stops at the first failure. Users after that point in the collection get no
            // e-mail, although all their records already exist.
            while(it.hasNext())
            {
            	Object objUsuario = it.next();
                // Elements may be Long identifiers, which are loaded from the database, or Usuario
                // instances, which are used as they are.
                if (objUsuario instanceof Long)
                {
                    // A new access object and a database lookup are made for each Long element.
                    UsuariosAccesoBD usuariosDAO = new UsuariosAccesoBD();
                    usuario = usuariosDAO.getUsuario(((Long)objUsuario).longValue());
                }
                else if (objUsuario instanceof Usuario)
                {
                    usuario = (Usuario)objUsuario;
                }

                // The address is always taken from the database priority, because the web-service
                // priority only throws.
                enviarComunicacionAUsuario(usuario, PRIORIDAD_OBTENCION_EMAIL_BASE_DATOS, aviso);
            }
        }
    }

}
