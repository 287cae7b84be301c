package ip2.comun.seguridad.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.seguridad.autorizacion.DatosAutorizacion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Esta clase contiene todas las operaciones lógicas para la gestión de usuarios.
 *
 */
public class UsuarioNegocio {

    /**
     * Propiedad que almacena el nombre de la clase como una constante. Evita el uso de cadenas al hacer referencia al nombre
     * de la clase.
     */
    private static final String ESTA_CLASE = UsuarioNegocio.class.getName();

    /**
     * Constructor por defecto.
     */
    public UsuarioNegocio() {
    }

    /**
     * Devuelve el usuario perteneciente al ientificador pasado como parámetro.
     * @param idUsuario identificador del usuario
     * @return El usuario con identificador idUsuario.
     * @throws ExcepcionFuncional Si se producen excepciones de acceso a base de datos al obtener la información de los usuarios.
     */
    public Usuario getUsuario(long idUsuario) throws ExcepcionFuncional {
        Object[] args = {Long.valueOf(idUsuario)};
        Usuario usuario = null;

        try {
            UsuariosAccesoBD daoUsuario = new UsuariosAccesoBD();   // Se construye el objeto de acceso a base de datos

            usuario = daoUsuario.getUsuario(idUsuario);             // Se obtiene el usuario mediante el acceso a base de datos

            // The DAO result is returned without a null check. Usuario.validarUsuario is the path
            // that turns a missing user into an exception.
            return usuario;
        } catch (ExcepcionTecnicaJNDI etJNDI) {
            // Every technical failure becomes ExcepcionFuncional with the same key and an empty
            // message, and the original exception is kept as the cause.
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, "getUsuario()", args, etJNDI, "");
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, "getUsuario()", args, etAR, "");
        } catch (ExcepcionTecnicaBDR etBDR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, "getUsuario()", args, etBDR, "");
        }
    }

    /**
     * Devuelve todos los usuarios registrados en el sistema.
     * @return Colección de usuarios que se encuentran registrados en el sistema.
     * @throws ExcepcionFuncional Si se producen excepciones de acceso a base de datos al obtener la información de los usuarios.
     */
    public Collection<Usuario> getUsuarios() throws ExcepcionFuncional {
        final String metodo = "getUsuarios()";

        Collection<Usuario> usuarios = null;
        try {
            // Por si todo ha funcionado correctamente, devolvemos los usuarios al llamante.
            UsuariosAccesoBD daoUsuario = new UsuariosAccesoBD();
            usuarios = daoUsuario.getTodosLosUsuarios();
            return usuarios;
        } catch (ExcepcionTecnicaJNDI etJNDI) {
            // This overload of ExcepcionFuncional takes no argument array, because the method has
            // no parameters to report.
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, etJNDI, "");
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, etAR, "");
        } catch (ExcepcionTecnicaBDR etBDR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, etBDR, "");
        }
    }

    /**
     * Devuelve una colección con los usuarios perteneciente a los identificadores pasados como parámetro.
     * @param identificadores los identificadores de los usuarios
     * @return Colección de usuarios perteneciente a la aplicación que se encuentra registrada en el sistema.
     * @throws ExcepcionFuncional Si se produce algún error durante el tratamiento funcional de la operación.
     */
    public Collection<Usuario> getUsuarios(Collection<Object> identificadores) throws ExcepcionFuncional {
        final String metodo = "getUsuarios()";
        final Object[] args = { identificadores };

        Collection<Usuario> usuarios = null;

        // A null collection is rejected before any database access and produces
        // IllegalArgumentException rather than ExcepcionFuncional.
        if (identificadores == null) {
            throw new IllegalArgumentException("Se pasó como parámetro una colección de identificadores con valor null al método " +
                                               ESTA_CLASE + "." + metodo);
        }

        if (identificadores.size() == 0) usuarios = new ArrayList<Usuario>();

        try {
            // Por si todo ha funcionado correctamente, devolvemos los usuarios al llamante.
            UsuariosAccesoBD daoUsuario = new UsuariosAccesoBD();
            usuarios = daoUsuario.getUsuarios(identificadores);
            return usuarios;
        } catch (ExcepcionTecnicaJNDI etJNDI) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
        } catch (ExcepcionTecnicaBDR etBDR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
        }
    }

    public DatosAutorizacion getDatosAutorizacionUsuario(String login, String aplicacion) throws ExcepcionFuncional {
        final String metodo = "getDatosAutorizacionUsuario()";
        // Only login goes into args and into the argument check below. aplicacion is passed to the
        // DAO unchecked and is not reported on failure.
        final Object[] args = { login };

        //---------------------------------------------------------------------------------------------------------------------
        // Comprobación de los parámetros recibidos
        //---------------------------------------------------------------------------------------------------------------------
        DevHelper.comprobarArgumentosNulos(new String[] { "login" }, args, metodo);

        DatosAutorizacion datosAutorizacion = null;
        try {
            datosAutorizacion = new UsuariosAccesoBD().getDatosAutorizacionUsuario(login, aplicacion);

            return datosAutorizacion;
        } catch (ExcepcionTecnicaJNDI etJNDI) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
        } catch (ExcepcionTecnicaBDR etBDR) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
        }
    }

    public HashMap<Serializable, Serializable> getValoresDefectoUsuario(long idUsu, String login, String aplicacion) throws ExcepcionFuncional {
        final String metodo = "obtenerValoresDefectoUsuario()";
        // idUsu is boxed so that it can be reported alongside login and aplicacion, in the same
        // order as the DAO call.
        final Object[] args = { Long.valueOf(idUsu), login, aplicacion };

        //---------------------------------------------------------------------------------------------------------------------
        // Comprobación de los parámetros recibidos
        //---------------------------------------------------------------------------------------------------------------------

		DevHelper.comprobarArgumentosNulos(new String[] { "login", "login", "aplicacion" }, args, metodo);

        HashMap<Serializable, Serializable> valoresDefectoUsuario = null;
        try {
            valoresDefectoUsuario = new UsuariosAccesoBD().getValoresDefectoUsuario(idUsu, login, aplicacion);

            return valoresDefectoUsuario;
        } catch (ExcepcionTecnicaBDR etBDR) {
            // The catch order makes no difference to the result: each branch wraps its cause in
            // the same way.
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
        } catch (ExcepcionTecnicaJNDI etJNDI) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
        } catch (ExcepcionTecnicaAccesoRecursos etar) {
            throw new ExcepcionFuncional("FRACC.USU.FUN.000", ESTA_CLASE, metodo, args, etar, "");
        }
    }
}
