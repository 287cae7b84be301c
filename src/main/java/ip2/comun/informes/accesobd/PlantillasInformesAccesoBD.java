package ip2.comun.informes.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.informes.negocio.PlantillaInforme;
import ip2.comun.informes.negocio.VersionPlantilla;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Clase de acceso a base de datos para las plantillas para informes. Esta clase
 * atiende a las operaciones de inserción y consulta de las plantillas y sus
 * versiones.
 *
 * @see DAOBD
 * @see VersionPlantilla
 * @see PlantillaInforme
 */
public class PlantillasInformesAccesoBD extends DAOBD {

    /**
     * Identificador del usuario propietario de una plantilla cuando dicha plantilla
     * pertenece a la aplicación y no a un usuario concreto.
     */
    public static final Long IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION = -1L;

    /* Esquema base para todas las consultas a la base de datos */

    private static final String TABLA_PLANTILLAS = " TBPLANTILLAS ";
    /**
     * IDPTLL and INDBAJA exist in both tables, so every join qualifies them with the table. A
     * column added to both tables would need the same treatment.
     */
    private static final String CAMPO_ID_PLANTILLA = "IDPTLL";
    private static final String CAMPO_NOMBRE_PLANTILLA = "NOMPTLL";
    /**
     * This holds -1 for templates owned by the application rather than by a user.
     */
    private static final String CAMPO_ID_USUARIO_PROPIETARIO = "IDUSUPROP";
    private static final String CAMPO_ID_GRUPO_PLANTILLAS = "IDGRUPPTLL";

    /**
     * The table name has a leading space and no trailing one, so appending "." and a column forms
     * a qualified name directly. Unqualified text after it needs its own separator.
     */
    private static final String TABLA_VERSIONES_PLANTILLAS = " TBVERSPLANTILLAS";
    private static final String CAMPO_ID_VERSION_PLANTILLA = "IDVERSPTLL";
    private static final String CAMPO_DESCRIPCION_VERSION = "DESVERS";
    private static final String CAMPO_DATO_FILTRO_VERSION = "DATFILVERS";
    private static final String CAMPO_NOMBRE_FISICO_FICHERO = "NOMFICHPTLL";
    private static final String CAMPO_RUTA_PLANTILLA = "RUTAPTLL";
    /**
     * The flag is stored as '1' or '0'. SELECT_PLANTILLAS returns only rows whose template and
     * chosen version both hold '0'.
     */
    private static final String CAMPO_IND_BAJA = "INDBAJA";

    /**
     * Sentencias de inserción en base de datos.
     */
    private static final String INSERT_PLANTILLA = " INSERT INTO " + TABLA_PLANTILLAS
            + "(" + CAMPO_NOMBRE_PLANTILLA + ", " + CAMPO_ID_USUARIO_PROPIETARIO + ", "
            + CAMPO_ID_GRUPO_PLANTILLAS + ", " + CAMPO_IND_BAJA + ") "
            + " VALUES (?, ?, ?, ?)";

    /**
     * Neither insert lists its id column, so the database must supply it; insertarPlantilla reads
     * the template id back by name and owner.
     */
    private static final String INSERT_VERSION_PLANTILLA = " INSERT INTO " + TABLA_VERSIONES_PLANTILLAS
            + "(" + CAMPO_ID_PLANTILLA + ", " + CAMPO_DESCRIPCION_VERSION + ", " + CAMPO_DATO_FILTRO_VERSION
            + ", " + CAMPO_NOMBRE_FISICO_FICHERO + ", " + CAMPO_RUTA_PLANTILLA + ", " + CAMPO_IND_BAJA
            + ") "
            + " VALUES (?, ?, ?, ?, ?, ?)";

    /*
     * Sentencias de consultas a la base de datos. Las consultas basadas en
     * SELECT_PLANTILLAS excluyen las plantillas y versiones dadas de baja lógica;
     * la consulta de plantilla sin versión y la de la última versión no filtran
     * por la baja lógica.
     */
    private static final String SELECT_PLANTILLA_SIN_VERSION = " SELECT " + CAMPO_ID_PLANTILLA + ", " + CAMPO_NOMBRE_PLANTILLA
            + ", " + CAMPO_ID_USUARIO_PROPIETARIO + ", " + CAMPO_ID_GRUPO_PLANTILLAS
            + ", " + CAMPO_IND_BAJA
            + " FROM " + TABLA_PLANTILLAS
            + " WHERE " + CAMPO_NOMBRE_PLANTILLA + " = ? AND " + CAMPO_ID_USUARIO_PROPIETARIO + " = ?";

    private static final String SELECT_ULTIMA_VERSION_PLANTILLA = " SELECT " + CAMPO_ID_VERSION_PLANTILLA
            + ", " + CAMPO_DESCRIPCION_VERSION + ", " + CAMPO_DATO_FILTRO_VERSION + ", " + CAMPO_NOMBRE_FISICO_FICHERO
            + ", " + CAMPO_RUTA_PLANTILLA + ", " + CAMPO_IND_BAJA
            + " FROM " + TABLA_VERSIONES_PLANTILLAS
            + " WHERE " + CAMPO_ID_PLANTILLA + " = ? AND " + CAMPO_ID_VERSION_PLANTILLA
            + "= (SELECT MAX(" + CAMPO_ID_VERSION_PLANTILLA + ") FROM " + TABLA_VERSIONES_PLANTILLAS + ")";

    /**
     * La sentencia de consulta de plantillas recupera las plantillas no dadas de
     * baja almacenadas en base de datos independientemente de su usuario propietario
     * o su grupo de plantillas, junto con su última versión no dada de baja.
     * Ésta es sentencia base de otras sentencias que si limitan el alcance de las
     * plantillas mostrando sólamente el grupo, el propietario o ambas cosas.
     */
    private static final String SELECT_PLANTILLAS = " SELECT " + TABLA_VERSIONES_PLANTILLAS + "." + CAMPO_ID_PLANTILLA
            + ", " + CAMPO_ID_VERSION_PLANTILLA
            + ", " + CAMPO_NOMBRE_PLANTILLA + ", " + CAMPO_ID_USUARIO_PROPIETARIO
            + ", " + CAMPO_ID_GRUPO_PLANTILLAS + ", " + CAMPO_DESCRIPCION_VERSION + ", " + CAMPO_DATO_FILTRO_VERSION
            + ", " + CAMPO_RUTA_PLANTILLA + ", " + CAMPO_NOMBRE_FISICO_FICHERO
            + " FROM " + TABLA_PLANTILLAS + ", " + TABLA_VERSIONES_PLANTILLAS
            + " WHERE " + TABLA_PLANTILLAS + "." + CAMPO_ID_PLANTILLA
            + "=" + TABLA_VERSIONES_PLANTILLAS + "." + CAMPO_ID_PLANTILLA
            + " AND " + CAMPO_ID_VERSION_PLANTILLA + "= ("
            + " SELECT MAX( " + CAMPO_ID_VERSION_PLANTILLA
            + ") FROM " + TABLA_VERSIONES_PLANTILLAS
            + " WHERE " + CAMPO_ID_PLANTILLA + "=" + TABLA_PLANTILLAS + "." + CAMPO_ID_PLANTILLA
            + " AND " + TABLA_VERSIONES_PLANTILLAS + "." + CAMPO_IND_BAJA + "='0')"
            + " AND " + TABLA_PLANTILLAS + "." + CAMPO_IND_BAJA + "='0'";

    /**
     * Sentencia para recuperar aquellas plantillas almacenadas en base de datos
     * que son propiedad de la aplicación. Las plantillas de la aplicación vienen
     * determinadas por tener instanciado el campo <code>CAMPO_ID_USUARIO_PROPIETARIO</code>
     * con el valor <code>IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION</code>
     */
    private static final String SELECT_PLANTILLAS_DE_APLICACION = SELECT_PLANTILLAS +
            " AND " + CAMPO_ID_USUARIO_PROPIETARIO + " = " + IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION;

    /**
     * Sentencia para recuperar aquellas plantillas almacenadas en base de datos
     * que son propiedad de un usuario específico o que son propiedad de la aplicación.
     * Las plantillas de la aplicación quedan incluidas independientemente del usuario
     * conectado dado que la plantilla es válida para todos los usuarios. Las plantillas
     * de la aplicación vienen determinadas por tener instanciado el campo
     * <code>CAMPO_ID_USUARIO_PROPIETARIO</code>con el valor
     * <code>IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION</code>
     */
    private static final String SELECT_PLANTILLAS_POR_PROPIETARIO = SELECT_PLANTILLAS +
            " AND (" + CAMPO_ID_USUARIO_PROPIETARIO + " = ?" + " OR " + CAMPO_ID_USUARIO_PROPIETARIO
            + " = " + IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION + ")";

    /**
     * Sentencia para recuperar una plantilla concreta por su identificador en la tabla.
     */
    private static final String SELECT_PLANTILLA_POR_ID_PLANTILLA = SELECT_PLANTILLAS
            + " AND " + TABLA_PLANTILLAS + "." + CAMPO_ID_PLANTILLA + " = ?";

    /**
     * Sentencia para recuperar las plantillas que pertenecen a un grupo concreto.
     * El grupo de pertenencia de una plantilla viene identificado por el campo
     * <code>CAMPO_ID_GRUPO_PLANTILLAS</code>, que puede tomar cualquier valor
     * dado que éste es proporcionado por el usuario de la aplicación.
     */
    private static final String SELECT_PLANTILLAS_POR_GRUPO = SELECT_PLANTILLAS
            + " AND " + CAMPO_ID_GRUPO_PLANTILLAS + " = ?";

    /**
     * Sentencia para recuperar las plantillas que son propiedad de un usuario
     * concreto, o que son propiedad de la aplicación, de un grupo concreto y con
     * un dato de filtro de versión concreto.
     */
    private static final String SELECT_PLANTILLAS_POR_USUARIOS_GRUPO_Y_DATO_FILTRO_VERSION = SELECT_PLANTILLAS
            + " AND (" + CAMPO_ID_USUARIO_PROPIETARIO + " = ? OR " + CAMPO_ID_USUARIO_PROPIETARIO + " = "
            + IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION + ")"
            + " AND " + CAMPO_ID_GRUPO_PLANTILLAS + " = ?"
            + " AND " + CAMPO_DATO_FILTRO_VERSION + " = ?";

    /**
     * Sentencia para recuperar las plantillas que pertenecen a un grupo concreto
     * y cuya versión tiene un dato de filtro de versión concreto.
     * El grupo de pertenencia de una plantilla viene identificado por el campo
     * <code>CAMPO_ID_GRUPO_PLANTILLAS</code>, que puede tomar cualquier valor
     * dado que éste es proporcionado por el usuario de la aplicación.
     */
    private static final String SELECT_PLANTILLAS_POR_GRUPO_Y_DATO_FILTRO_VERSION = SELECT_PLANTILLAS
            + " AND " + CAMPO_ID_GRUPO_PLANTILLAS + " = ?"
            + " AND " + CAMPO_DATO_FILTRO_VERSION + " = ?";

    /**
     * Sentencia para la recuperación de las plantillas de un usuario concreto que
     * pertenezcan al grupo indicado por el usuario.
     */
    private static final String SELECT_PLANTILLAS_POR_USU_PROP_Y_GRUPO = SELECT_PLANTILLAS
            + " AND " + CAMPO_ID_USUARIO_PROPIETARIO + " = ?"
            + " AND " + CAMPO_ID_GRUPO_PLANTILLAS + " = ?";

    /**
     * Sentencia para recuperar una plantilla por nombre. Esta consulta no
     * tiene la condición de usuario propietario o de grupo.
     */
    private static final String SELECT_PLANTILLA_POR_NOMBRE = SELECT_PLANTILLAS + " AND " + TABLA_PLANTILLAS + "." + CAMPO_NOMBRE_PLANTILLA
            + " = ?";

    /**
     * Sentencia para recuperar una plantilla por nombre y propietario.
     */
    private static final String SELECT_PLANTILLA_POR_NOMBRE_Y_PROPIETARIO = SELECT_PLANTILLAS + " AND " + CAMPO_NOMBRE_PLANTILLA
            + " = ?"
            + " AND " + CAMPO_ID_USUARIO_PROPIETARIO + " = ?";

    /**
     * Sentencia para recuperar una plantilla por nombre y por dato de filtro
     * de versión.
     */
    private static final String SELECT_PLANTILLA_POR_NOMBRE_Y_FILTRO_VERSION = SELECT_PLANTILLAS + " AND " + CAMPO_NOMBRE_PLANTILLA
            + " = ?"
            + " AND " + CAMPO_DATO_FILTRO_VERSION + " = ?";

    /**
     * Sentencia para recuperar una plantilla por nombre, identificador de grupo
     * y por dato de filtro de versión.
     */
    private static final String SELECT_PLANTILLA_POR_NOMBRE_IDGRUPO_Y_DATO_FILTRO_VERSION = SELECT_PLANTILLAS + " AND "
            + TABLA_PLANTILLAS + "." + CAMPO_NOMBRE_PLANTILLA
            + " = ?" + " AND " + CAMPO_ID_GRUPO_PLANTILLAS + " = ?" + " AND " + CAMPO_DATO_FILTRO_VERSION
            + " = ?";

    /**
     * Sentencia para recuperar una plantilla por identificador y recuperar sus versiones.
     */
    private static final String SELECT_PLANTILLA_Y_SUS_VERSIONES = " SELECT " + TABLA_VERSIONES_PLANTILLAS + "."
            + CAMPO_ID_PLANTILLA + ", " + CAMPO_ID_VERSION_PLANTILLA
            + ", " + CAMPO_NOMBRE_PLANTILLA + ", " + CAMPO_ID_USUARIO_PROPIETARIO
            + ", " + CAMPO_ID_GRUPO_PLANTILLAS + ", " + CAMPO_DESCRIPCION_VERSION
            + ", " + CAMPO_DATO_FILTRO_VERSION + ", " + CAMPO_NOMBRE_FISICO_FICHERO
            + ", " + CAMPO_RUTA_PLANTILLA + ", " + TABLA_VERSIONES_PLANTILLAS + "." + CAMPO_IND_BAJA
            + " FROM " + TABLA_PLANTILLAS + ", " + TABLA_VERSIONES_PLANTILLAS
            + " WHERE " + TABLA_PLANTILLAS + "." + CAMPO_ID_PLANTILLA + "="
            + TABLA_VERSIONES_PLANTILLAS + "." + CAMPO_ID_PLANTILLA
            + " AND " + TABLA_PLANTILLAS + "." + CAMPO_ID_PLANTILLA + " = ?"
            + " AND " + TABLA_PLANTILLAS + "." + CAMPO_IND_BAJA + "= 0"
            + " ORDER BY " + TABLA_VERSIONES_PLANTILLAS + "." + CAMPO_ID_PLANTILLA
            + ", " + CAMPO_ID_VERSION_PLANTILLA;

    /**
     * Crea el acceso a la base de datos para las plantillas para informes propio del
     * servicio de informes.
     *
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta alguna incidencia
     * iniciando de los recursos del fichero de configuración
     * @throws ExcepcionTecnicaJNDI se lanza si se detecta alguna incidencia iniciando
     * la resolución JNDI del datasource para el acceso a la base de datos
     */
    public PlantillasInformesAccesoBD() throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
    }

    /**
     * Obtiene una plantilla por nombre y propietario del informe. Esta debe ser
     * única dado que se supone que un usuario no puede tener plantillas en el sistema
     * con el mismo nombre.
     *
     * @param nombrePlantilla - el nombre que identifica la plantilla en el sistema
     * @return la plantilla encontrada almacenada en base de datos que tiene el
     * nombre indicado y el propietario especificado (el cual puede er la propia aplicación)
     * @param idUsuarioPropietario - el identificador de usuario del usuario propietario
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna incidencia en el
     * acceso a la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si una vez recuperada la informacion
     * del fichero de plantilla no se puede leer el fichero o no existe
     */
    public PlantillaInforme getPlantilla(String nombrePlantilla, Long idUsuarioPropietario) throws ExcepcionFuncional, ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        if (nombrePlantilla == null || idUsuarioPropietario == null) {
            throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por nombre y propietario "
                    + "pero se proporcionó algún dato nulo.");
        }
        Object argumentos[] = {nombrePlantilla, idUsuarioPropietario};
        // The arguments follow the placeholder order, name then owner. The owner is matched
        // exactly, so application templates are found only when -1 is passed. The same array is
        // passed twice: once for binding and once as context for exceptions.
        return this.ejecutaSelectPlantilla(SELECT_PLANTILLA_POR_NOMBRE_Y_PROPIETARIO, argumentos, "getPlantilla()", argumentos, true);
    }

    /**
     * Obtiene una plantilla por nombre y por dato de filtro de versión.
     *
     * @param nombrePlantilla - el nombre que identifica la plantilla en el sistema
     * @param datoFiltroVersion - el dato identificador de la plantilla que es
     * responsabilidad del usuario de la aplicación mantener.
     * @return la plantilla encontrada almacenada en base de datos que tiene el
     * nombre indicado y el dato de filtro de versión especificado
     * @throws ExcepcionFuncional se lanza si una vez recuperada la informacion
     * del fichero de plantilla no se puede leer el fichero o no existe
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna incidencia en el
     * acceso a la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta que, a pesar de
     * tener la plantilla en base de datos su fichero correspondiente físico no
     * ha podido ser obtenido de la ruta almacenada
     */
    public PlantillaInforme getPlantilla(String nombrePlantilla, String datoFiltroVersion) throws ExcepcionFuncional, ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos {
        if (nombrePlantilla == null || datoFiltroVersion == null) {
            throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por nombre y por dato de filtro de versión "
                    + "pero se proporcionó algún dato nulo.");
        }
        Object argumentos[] = {nombrePlantilla, datoFiltroVersion};
        // With only name and filter, templates of any owner and any group can match; the last row
        // returned is kept.
        return this.ejecutaSelectPlantilla(SELECT_PLANTILLA_POR_NOMBRE_Y_FILTRO_VERSION, argumentos, "getPlantilla()", argumentos, true);
    }

    /**
     * Obtiene una plantilla por su identificador. En función del indicador de
     * obtención de las versiones, se incluirá información sobre las versiones
     * asociadas a la plantilla o no. En función de esta selección se recuperará
     * la plantilla directamente o bien se obtendría mediante dos consultas en base
     * de datos.
     *
     * @param idPlantilla - el identificador de plantilla buscado
     * @param indicadorObtencionVersiones - indica si se quiere o no obtener todas las
     * versiones de la plantilla. Si se pone a <code>false</code> se recupera únicamente
     * la última versión de la plantilla. Si por el contrario se pone a <code>true</code>
     * se recuperan todas las versiones almacenadas en la base de datos.
     * @return la plantilla solicitada identificada por el identificador dado
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con la
     * información obtenida en la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si una vez recuperada la informacion
     * de la plantilla del fichero de configuración no es posible recuperar el fichero
     * físico de plantilla bien porque la ruta y nombre almacenado no es correcto
     * o bien porque hay problemas de permisos.
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna excepción técnica
     * en la base de datos
     */
    public PlantillaInforme getPlantilla(Long idPlantilla, Boolean indicadorObtencionVersiones)
            throws ExcepcionFuncional, ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        PlantillaInforme plantillaInforme = null;

        // The indicator is unboxed, so null is not accepted and fails with NullPointerException.
        if (indicadorObtencionVersiones) {
            // The template is looked up first so that a missing one gives an
            // IllegalArgumentException naming the id. That lookup uses SELECT_PLANTILLAS, so a
            // template marked as deleted, or one whose versions are all deleted, is reported as
            // missing. getPlantillaConVersiones then runs a second query for the versions.
            PlantillaInforme plantilla = this.getPlantilla(idPlantilla);

            if (plantilla == null) {
                StringBuilder info = new StringBuilder("No existe una plantilla con identificador ");
                info.append(idPlantilla).append(" de la que se puedan recuperar sus datos.");

                throw new IllegalArgumentException(info.toString());
            } else {
                plantillaInforme = this.getPlantillaConVersiones(plantilla);
            }

        } else {
            // This returns null, without an exception, when no row matches.
            plantillaInforme = this.getPlantilla(idPlantilla);
        }

        return plantillaInforme;
    }

    /**
     * Obtiene una plantilla por su identificador con su última versión disponible.
     * El condicionante es que el identificador no sea nulo.
     *
     * @param idPlantilla - el identificador de plantilla buscado
     * @return la plantilla solicitada identificada por el identificador dado
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si una vez recuperada la informacion
     * de la plantilla del fichero de configuración no es posible recuperar el fichero
     * físico de plantilla bien porque la ruta y nombre almacenado no es correcto
     * o bien porque hay problemas de permisos.
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna excepción técnica
     * en la base de datos
     */
    public PlantillaInforme getPlantilla(Long idPlantilla) throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos {
        DevHelper.comprobarArgumentosNulos(new String[]{"idPlantilla"}, new Object[]{idPlantilla}, "getPlantilla()");
        Object[] argumentos = {idPlantilla};
        return this.ejecutaSelectPlantilla(SELECT_PLANTILLA_POR_ID_PLANTILLA, argumentos, "getPlantilla()", argumentos, true);
    }

    /**
     * Obtiene una plantilla por su nombre. En función del indicador de
     * obtención de las versiones, se incluirá información sobre las versiones
     * asociadas a la plantilla o no. En función de esta selección se recuperará
     * la plantilla directamente o bien se obtendría mediante dos consultas en base
     * de datos.
     *
     * @param nombrePlantilla - el nombre de plantilla buscado
     * @param indicadorObtencionVersiones - indica si se quiere o no obtener todas las
     * versiones de la plantilla. Si se pone a <code>false</code> se recupera únicamente
     * la última versión de la plantilla. Si por el contrario se pone a <code>true</code>
     * se recuperan todas las versiones almacenadas en la base de datos.
     * @return la plantilla solicitada identificada por el nombre dado
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con la
     * información obtenida en la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si una vez recuperada la informacion
     * de la plantilla del fichero de configuración no es posible recuperar el fichero
     * físico de plantilla bien porque la ruta y nombre almacenado no es correcto
     * o bien porque hay problemas de permisos.
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna excepción técnica
     * en la base de datos
     */
    public PlantillaInforme getPlantilla(String nombrePlantilla, Boolean indicadorObtencionVersiones)
            throws ExcepcionFuncional, ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        PlantillaInforme plantillaInforme = null;
        DevHelper.comprobarArgumentosNulos(new String[]{"nombrePlantilla", "indicadorObtencionVersiones"},
                new Object[]{nombrePlantilla, indicadorObtencionVersiones}, "getPlantilla()");
        if (indicadorObtencionVersiones) {
            // The lookup is by name only, across all owners, and keeps the last matching row.
            PlantillaInforme plantilla = this.getPlantilla(nombrePlantilla);

            if (plantilla == null) {
                StringBuilder info = new StringBuilder("No existe una plantilla con nombre '");
                info.append(nombrePlantilla).append("' de la que se puedan recuperar sus datos.");

                throw new IllegalArgumentException(info.toString());
            } else {
                plantillaInforme = this.getPlantillaConVersiones(plantilla);
            }

        } else {
            // This returns null, without an exception, when no row matches.
            plantillaInforme = this.getPlantilla(nombrePlantilla);
        }

        return plantillaInforme;
    }

    /**
     * Obtiene una plantilla por su nombre con su última versión disponible.
     * El condicionante es que el nombre no sea nulo.
     *
     * @param nombrePlantilla - el nombre de plantilla buscado
     * @return la plantilla solicitada identificada por el nombre dado
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si una vez recuperada la informacion
     * de la plantilla del fichero de configuración no es posible recuperar el fichero
     * físico de plantilla bien porque la ruta y nombre almacenado no es correcto
     * o bien porque hay problemas de permisos.
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna excepción técnica
     * en la base de datos
     */
    public PlantillaInforme getPlantilla(String nombrePlantilla) throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos {
        DevHelper.comprobarArgumentosNulos(new String[]{"nombrePlantilla"}, new Object[]{nombrePlantilla}, "getPlantilla()");
        Object[] argumentos = {nombrePlantilla};
        // The match is by name only, whatever the owner. If several owners have a template with
        // this name, ejecutaSelectPlantilla keeps the last row returned.
        return this.ejecutaSelectPlantilla(SELECT_PLANTILLA_POR_NOMBRE, argumentos, "getPlantilla()", argumentos, true);
    }

    /**
     * Dado el nombre de una plantilla, obtiene ésta sin informacion de sus versiones.
     *
     * @param nombrePlantilla la descripción de la plantilla buscada en base a su
     * nombre
     * @param idUsuarioPropietario el identificador de usuario que es propietario
     * de esta plantilla. Si es la propia aplicación de informes debe valer
     * <code>IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION</code>.
     * @return la plantilla por nombre asociada a un propietario concreto
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema en el acceso
     * a la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     */
    private PlantillaInforme getPlantillaSinVersion(String nombrePlantilla, Long idUsuarioPropietario)
            throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos {
        if (nombrePlantilla == null) {
            throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por nombre "
                    + "pero se proporcionó un nombre nulo.");
        }
        Object[] argumentos = {nombrePlantilla, idUsuarioPropietario};
        // SELECT_PLANTILLA_SIN_VERSION selects no version columns, so the flag must stay false.
        // With true, reading those columns from the result set would fail with SQLException. The
        // query does not filter by the deletion flag, so deleted templates are found too.
        return this.ejecutaSelectPlantilla(SELECT_PLANTILLA_SIN_VERSION, argumentos, "getPlantilla()", argumentos, false);
    }

    /**
     * Obtiene todas las plantillas de informes que están disponibles en el sistema,
     * ya sean propiedad de la aplicación o propiedad de un usuario concreto.
     *
     * @param idUsuario - el identificador del usuario que se ha identificado
     * @return el conjunto que contiene todas las plantillas existentes en el sistema
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema acediendo
     * a los recursos JNDI para conectar con el datasource
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con validaciones
     * de información
     */
    public Collection<PlantillaInforme> getPlantillas(Long idUsuario) throws ExcepcionTecnicaBDR,
            ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {

        final String METODO = "getPlantillas()";
        final Object[] ARGS = {idUsuario};

        Object[] argsSelect = ARGS;
        String sentencia = null;

        // The application id -1 selects only application templates and skips user validation. Any
        // other id is validated and returns that user's templates plus the application ones.
        if (!IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION.equals(idUsuario)) {
            Usuario.validarUsuario(idUsuario);
            sentencia = SELECT_PLANTILLAS_POR_PROPIETARIO;
        } else {
            sentencia = SELECT_PLANTILLAS_DE_APLICACION;
            // SELECT_PLANTILLAS_DE_APLICACION has the owner written into its text and no
            // placeholder, so no parameter may be bound. Binding ARGS would assign parameter index
            // 1 on a statement without parameters. ARGS is still passed below, but only as context
            // for exceptions.
            argsSelect = new Object[0];
        }

        return this.ejecutaSelectPlantillas(sentencia, argsSelect, METODO, ARGS);
    }

    /**
     * Obtiene todas las plantillas de informes que están disponibles en el sistema,
     * ya sean propiedad de la aplicación o propiedad de un usuario concreto en base
     * a los datos de filtrado de usuario, identificador de grupo y datos de filtrado
     * de versión.
     *
     * @param idUsuarioPropietario - el identificador del usuario que es propietario
     * de la plantilla
     * @param identificadorGrupoPlantillas - el identificador de grupo al que pertenece
     * la plantilla
     * @param datoFiltroVersion - el dato de filtrado de versión que se quiere aplicar
     * para obtener la plantilla
     * @return el conjunto que contiene todas las plantillas existentes en el sistema
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema acediendo
     * a los recursos JNDI para conectar con el datasource
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con validaciones
     * de información
     */
    public Collection<PlantillaInforme> getPlantillas(Long idUsuarioPropietario, String identificadorGrupoPlantillas,
            String datoFiltroVersion) throws ExcepcionTecnicaBDR,
            ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {

        final String METODO = "getPlantillas()";
        Object[] ARGS = {idUsuarioPropietario, identificadorGrupoPlantillas, datoFiltroVersion};

        Object[] argsSelect = ARGS;
        String sentencia = null;

        // Only the user check depends on the owner; the statement is the same in both cases. With
        // the application id the condition becomes "(IDUSUPROP = ? OR IDUSUPROP = -1)" with -1
        // bound, so both sides select the same rows. ARGS lists owner, group and filter in the
        // order of the placeholders.
        if (!IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION.equals(idUsuarioPropietario)) {
            Usuario.validarUsuario(idUsuarioPropietario);
        }

        sentencia = SELECT_PLANTILLAS_POR_USUARIOS_GRUPO_Y_DATO_FILTRO_VERSION;

        return this.ejecutaSelectPlantillas(sentencia, argsSelect, METODO, ARGS);
    }

    /**
     * Obtiene todas las plantillas que pertenecen a un grupo de plantillas en concreto.
     *
     * @param identificadorGrupoPlantillas - identificador de grupo, que es aquel
     * parámetro que hemos definido para agrupar a las plantillas
     * @return colección de plantillas asociadas a un determinado grupo de plantillas
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema acediendo
     * a los recursos JNDI para conectar con el datasource
     */
    public Collection<PlantillaInforme> getPlantillas(String identificadorGrupoPlantillas)
            throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        if (identificadorGrupoPlantillas == null) {
            throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por grupo "
                    + "pero se proporcionó un grupo nulo.");
        }
        Object[] argumentos = {identificadorGrupoPlantillas};
        return this.ejecutaSelectPlantillas(SELECT_PLANTILLAS_POR_GRUPO, argumentos, "getPlantillas()", argumentos);
    }

    /**
     * Obtiene los nombres de todas las plantillas almacenadas en el sistema.
     *
     * @param idUsuario - el usuario con el que se quiere realizar la operación
     * @return la colección de nombres de plantillas almacenados en el sistema
     * @throws ExcepcionFuncional - se lanza este error cuando se produce algún error
     * con uno de los datos
     * @throws ExcepcionTecnicaAccesoRecursos - se lanza este error cuando se produce
     * algún problema con los recursos del fichero de configuración
     * @throws ExcepcionTecnicaBDR - se lanza este error cuando se produce algún error
     * accediendo a los recursos de acceso a la base de datos
     */
    public Collection<String> getNombresPlantillas(Long idUsuario) throws ExcepcionTecnicaBDR,
            ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        ArrayList<String> listaNombres = new ArrayList<String>();

        // There is one name per row of the query, which includes the application templates. A name
        // shared by several owners appears more than once.
        for (PlantillaInforme plantillaInforme : this.getPlantillas(idUsuario)) {
            listaNombres.add(plantillaInforme.getNombrePlantilla());
        }

        return listaNombres;
    }

    /**
     * Obtiene los nombres de todas las plantillas almacenadas en el sistema que
     * pertenecen a un grupo concreto.
     *
     * @param identificadorGrupoPlantillas - el grupo al cual queremos obtener las
     * plantillas a partir del nombre de las mismas
     * @return la colección de nombres de plantillas almacenados en el sistema que
     * pertenecen a un grupo concreto.
     * @throws ExcepcionFuncional - se lanza si se detecta algún error con la información
     * proporcionada por el usuario
     * @throws ExcepcionTecnicaAccesoRecursos - se lanza si se detecta algún error
     * con los recursos del fichero de configuración del acceso a la base de datos
     * @throws ExcepcionTecnicaBDR - se lanza si se detecta algún error con el acceso
     * a la base de datos.
     */
    public Collection<String> getNombresPlantillas(String identificadorGrupoPlantillas) throws ExcepcionTecnicaBDR,
            ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        ArrayList<String> listaNombres = new ArrayList<String>();

        // The group-only query includes templates of any owner.
        for (PlantillaInforme plantillaInforme : this.getPlantillas(identificadorGrupoPlantillas)) {
            listaNombres.add(plantillaInforme.getNombrePlantilla());
        }

        return listaNombres;
    }

    /**
     * Obtiene la plantilla almacenada cuyo nombre, identificador de grupo de plantilla
     * y dato de filtro de versión son conocidos por el usuario. Si no se informan
     * todos los datos de filtrado disponibles no se encontrará la plantilla concreta.
     * En función del indicador de obtención de las versiones, se incluirá información
     * sobre las versiones asociadas a la plantilla o no. En función de esta selección
     * se recuperará la plantilla directamente o bien se obtendría mediante dos consultas
     * en base de datos.
     *
     * @param nombrePlantilla - el nombre de la plantilla buscada
     * @param identificadorGrupoPlantillas - el grupo de plantillas
     * @param datoFiltroVersion - el dato de filtro de la versión de la plantilla
     * que se quiere obtener
     * @param indicadorObtencionVersiones - indica si se quiere o no obtener todas las
     * versiones de la plantilla. Si se pone a <code>false</code> se recupera la plantilla
     * en una única consulta. Si por el contrario se pone a <code>true</code> se recuperan
     * todas las versiones almacenadas en la base de datos.
     * @return la plantilla solicitada identificada por los datos dados
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con la
     * información obtenida en la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si una vez recuperada la informacion
     * de la plantilla del fichero de configuración no es posible recuperar el fichero
     * físico de plantilla bien porque la ruta y nombre almacenado no es correcto
     * o bien porque hay problemas de permisos.
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna excepción técnica
     * en la base de datos
     */
    public PlantillaInforme getPlantilla(String nombrePlantilla, String identificadorGrupoPlantillas,
            String datoFiltroVersion, Boolean indicadorObtencionVersiones)
            throws ExcepcionFuncional,
            ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        PlantillaInforme plantillaInforme = null;

        // Nothing here turns a missing template into an IllegalArgumentException; the lookup
        // result goes straight to getPlantillaConVersiones(PlantillaInforme).
        if (indicadorObtencionVersiones) {
            plantillaInforme = this.getPlantillaConVersiones(this.getPlantilla(nombrePlantilla, identificadorGrupoPlantillas, datoFiltroVersion));
        } else {
            plantillaInforme = this.getPlantilla(nombrePlantilla, identificadorGrupoPlantillas, datoFiltroVersion);
        }

        return plantillaInforme;
    }

    /**
     * Obtiene todas las plantillas de informes que están disponibles en el sistema,
     * ya sean propiedad de la aplicación o propiedad de un usuario concreto en base
     * al identificador de grupo y datos de filtrado de versión.
     *
     * @param datoFiltroVersion - el dato de filtrado de versión que se quiere aplicar
     * para obtener la plantilla
     * @param identificadorGrupoPlantillas - el identificador de grupo al que pertenece
     * la plantilla
     * @return el conjunto que contiene todas las plantillas existentes en el sistema
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema acediendo
     * a los recursos JNDI para conectar con el datasource
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con validaciones
     * de información
     */
    public Collection<PlantillaInforme> getPlantillas(String identificadorGrupoPlantillas,
            String datoFiltroVersion) throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        if (identificadorGrupoPlantillas == null || datoFiltroVersion == null) {
            throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por grupo y filtro de versión "
                    + "pero se proporcionó algún dato nulo. " + "identificadorGrupoPlantillas=" + identificadorGrupoPlantillas
                    + ", datoFiltroVersion=" + datoFiltroVersion);
        }

        Object argumentos[] = {identificadorGrupoPlantillas, datoFiltroVersion};
        return this.ejecutaSelectPlantillas(SELECT_PLANTILLAS_POR_GRUPO_Y_DATO_FILTRO_VERSION, argumentos, "getPlantilla()", argumentos);
    }

    /**
     * Obtiene las plantillas propiedad de un determinado usuario que además se
     * encuentren asociadas a un grupo de plantillas.
     *
     * @param identificadorGrupoPlantillas - el grupo de plantillas
     * @param idUsuario - el identificador del usuario propietario
     * @return colección de plantillas encontradas
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún error en el acceso
     * a la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados
     * @throws ExcepcionFuncional se lanza si se detecta algún problema con validaciones
     * de información
     */
    public Collection<PlantillaInforme> getPlantillas(String identificadorGrupoPlantillas, Long idUsuario) throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        DevHelper.comprobarArgumentosNulos(new String[]{"identificadorGrupoPlantillas", "idUsuario"}, new Object[]{identificadorGrupoPlantillas, idUsuario}, "getPlantillas()");
        // The array order differs from the method's parameter order because
        // SELECT_PLANTILLAS_POR_USU_PROP_Y_GRUPO places the owner before the group. Unlike the
        // owner queries used by getPlantillas(Long), this one does not add the application
        // templates.
        Object argumentos[] = {idUsuario, identificadorGrupoPlantillas};
        return this.ejecutaSelectPlantillas(SELECT_PLANTILLAS_POR_USU_PROP_Y_GRUPO, argumentos, "getPlantillas()", argumentos);
    }

    /**
     * Obtiene la plantilla a través de sus datos de filtro. Los tres datos
     * de búsqueda (nombre, identificador de grupo y dato de filtrado de versión)
     * deben venir informados.
     *
     * @param nombrePlantilla - el nombre de la plantilla buscada
     * @param identificadorGrupoPlantillas - el grupo de plantillas
     * @param datoFiltroVersion - el dato de filtro de la versión de la plantilla
     * que se quiere obtener
     * @return la plantilla solicitada identificada por los datos dados
     * @throws ExcepcionTecnicaBDR se lanza si se detecta alguna excepción técnica
     * en la base de datos
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     * @throws ExcepcionFuncional se lanza si una vez recuperada la informacion
     * del fichero de plantilla no se puede leer el fichero o no existe
     */
    public PlantillaInforme getPlantilla(String nombrePlantilla, String identificadorGrupoPlantillas,
            String datoFiltroVersion) throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        if (nombrePlantilla == null || identificadorGrupoPlantillas == null || datoFiltroVersion == null) {
            throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por grupo y filtro de versión "
                    + "pero se proporcionó algún dato nulo. " + "nombrePlantilla=" + nombrePlantilla
                    + ", identificadorGrupoPlantillas=" + identificadorGrupoPlantillas
                    + ", datoFiltroVersion=" + datoFiltroVersion);
        }

        Object[] argumentos = {nombrePlantilla, identificadorGrupoPlantillas, datoFiltroVersion};
        // This is called with true, so the version columns are read and the returned template
        // has its latest version set.
        return this.ejecutaSelectPlantilla(SELECT_PLANTILLA_POR_NOMBRE_IDGRUPO_Y_DATO_FILTRO_VERSION, argumentos, "getPlantilla()", argumentos, true);
    }

    /**
     * Obtiene todas las versiones asociadas a una plantilla concreta.
     *
     * @param plantillaInforme - la instancia de plantilla de la que se quieren
     * recuperar las versiones
     * @return la plantilla con sus versiones almacenadasen la base de datos
     * @throws ExcepcionFuncional - se lanza este error cuando se produce algún error
     * en las operaciones o bien por haberse encontrado algún problema con la información
     * introducida por el usuario
     * @throws ExcepcionTecnicaAccesoRecursos - se lanza este error cuando se produce
     * algún problema con los recursos del fichero de configuración
     * @throws ExcepcionTecnicaBDR - se lanza este error cuando se produce algún error
     * accediendo a los recursos de acceso a la base de datos
     */
    public PlantillaInforme getPlantillaConVersiones(PlantillaInforme plantillaInforme) throws ExcepcionTecnicaBDR,
            ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        final String METODO = "getPlantillaConVersiones()";
        final Object[] ARGS = {plantillaInforme};

        DevHelper.comprobarArgumentosNulos(new String[]{"plantillaInforme"}, new Object[]{plantillaInforme}, METODO);
        // Only the identifier of the given instance is used; its other fields are replaced by what
        // the database holds.
        PlantillaInforme plantilla = this.getPlantillaConVersiones(plantillaInforme.getIdentificador());

        // getPlantillaConVersiones(Long) returns null when no row matches, and this turns that
        // case into an ExcepcionFuncional.
        if (plantilla == null) {
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001", PlantillasInformesAccesoBD.class.getName(), "getPlantillaConVersiones()", ARGS,
                    "No se pueden obtener las versiones de la plantilla porque la plantilla proporcionada no está almacenada en base de datos.");
        }

        return plantilla;
    }

    /**
     * Obtiene todas las versiones asociadas a una plantilla concreta.
     *
     * @param idPlantilla - el identificador de la plantilla de la que se quieren recuperar las versiones
     * @return la plantilla con sus versiones almacenadas en la base de datos
     * @throws ExcepcionFuncional - se lanza este error cuando se produce algún error
     * en las operaciones o bien por haberse encontrado algún problema con la información
     * introducida por el usuario
     * @throws ExcepcionTecnicaAccesoRecursos - se lanza este error cuando se produce
     * algún problema con los recursos del fichero de configuración
     * @throws ExcepcionTecnicaBDR - se lanza este error cuando se produce algún error
     * accediendo a los recursos de acceso a la base de datos
     */
    public PlantillaInforme getPlantillaConVersiones(Long idPlantilla) throws ExcepcionTecnicaBDR, ExcepcionTecnicaAccesoRecursos, ExcepcionFuncional {
        final String METODO = "getPlantillaConVersiones()";
        final Object[] ARGS = {idPlantilla};

        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        PlantillaInforme plantillaInforme = null;
        Long idUsuario = null;

        try {
            conexion = this.getConexion();

            if (idPlantilla == null) {
                throw new IllegalArgumentException("Se solicitó la busqueda de plantilla por grupo "
                        + "pero se proporcionó un grupo nulo.");
            }

            sentencia = this.getPreparedStatement(conexion, SELECT_PLANTILLA_Y_SUS_VERSIONES);
            sentencia.setLong(1, idPlantilla);

            resultado = sentencia.executeQuery();
            // The first row builds the template header. Every row, the first included, then adds
            // one version, so the list has one entry per row. Rows come ordered by version id, so
            // the list is in ascending id order. The query excludes deleted templates but not
            // deleted versions.
            Boolean primeraVez = true;

            while (resultado.next()) {
                if (primeraVez) {
                    // getLong gives 0 for a NULL owner, which getTipoPropietario treats as an end
                    // user.
                    idUsuario = resultado.getLong(CAMPO_ID_USUARIO_PROPIETARIO);
                    plantillaInforme = this.crearPlantilla(resultado.getLong(CAMPO_ID_PLANTILLA),
                            resultado.getString(CAMPO_NOMBRE_PLANTILLA),
                            resultado.getString(CAMPO_ID_GRUPO_PLANTILLAS),
                            idUsuario,
                            resultado.getLong(CAMPO_ID_VERSION_PLANTILLA),
                            resultado.getString(CAMPO_DESCRIPCION_VERSION),
                            resultado.getString(CAMPO_DATO_FILTRO_VERSION),
                            getRutaPlantilla(resultado.getString(CAMPO_RUTA_PLANTILLA)),
                            resultado.getString(CAMPO_NOMBRE_FISICO_FICHERO),
                            true);
                    // A new list is set so the loop below can append every row to it.
                    plantillaInforme.setVersionesPlantilla(new LinkedList<VersionPlantilla>());
                    primeraVez = false;
                }
                VersionPlantilla version = this.crearVersionPlantilla(resultado.getLong(CAMPO_ID_VERSION_PLANTILLA),
                        resultado.getString(CAMPO_DESCRIPCION_VERSION),
                        resultado.getString(CAMPO_DATO_FILTRO_VERSION),
                        getRutaPlantilla(resultado.getString(CAMPO_RUTA_PLANTILLA)),
                        resultado.getString(CAMPO_NOMBRE_FISICO_FICHERO),
                        "1".equals(resultado.getString(CAMPO_IND_BAJA)),
                        this.getTipoPropietario(idUsuario));
                plantillaInforme.getVersionesPlantilla().add(version);
                // Rows are ascending by version id, so the last row read is the latest version.
                plantillaInforme.setUltimaVersionPlantilla(version);
                plantillaInforme.setNombreFichero(version.getNombreFichero());
            }
        } catch (SQLException sqlEx) {
            String[] atributos = {SELECT_PLANTILLA_Y_SUS_VERSIONES};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(SELECT_PLANTILLA_Y_SUS_VERSIONES).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());

            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), METODO, ARGS, sqlEx, info.toString());
        } catch (ExcepcionFuncional ef) {
            StringBuilder info = new StringBuilder("El usuario con identificador ").append(idUsuario).append(" "
                    + "está asociado a la plantilla como propietario de la misma pero no existe en la tabla de usuarios, por lo que no se podrá recuperar esta plantilla.");
            String[] atributos = {Long.valueOf(idUsuario).toString()};
            throw new ExcepcionTecnicaBDR("FRACC.SEG.FUN.002", atributos, PlantillasInformesAccesoBD.class.getName(), METODO, ARGS, ef, info.toString());
        } finally {
            // Resources are released in reverse order of acquisition, and each release runs even
            // when the query failed.
            this.liberarResultSet(resultado);
            this.liberarPreparedStatement(sentencia);
            this.liberarConexion(conexion);
        }

        return plantillaInforme;
    }

    /**
     * Inserta plantilla en base de datos. Si la plantilla no existe previamente
     * para su propietario se inserta; a continuación se insertan todas las
     * versiones informadas en la plantilla. Dentro de una transacción local.
     *
     * @param plantilla - la plantilla a insertar en base de datos. Debe contener
     * al menos una versión. Si no tiene propietario se almacena como plantilla
     * de la aplicación.
     * @return el número de registros insertados en base de datos (plantilla y versiones)
     * @throws ExcepcionFuncional declarada por la operación
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema en la
     * transacción o en el acceso a la base de datos
     */
    public int insertarPlantilla(PlantillaInforme plantilla) throws ExcepcionTecnicaBDR, ExcepcionFuncional {

        final String METODO = "insertarPlantilla()";
        final Object[] ARGS = {plantilla};

        PreparedStatement sentencia = null;
        int numeroInserciones = 0;
        Connection conexion = null;

        // The null check comes before the transaction starts, so a null template leaves nothing to
        // roll back.
        if (plantilla == null) {
            throw new IllegalArgumentException("Se solicitó insertar una plantilla pero se proporcionó un objeto nulo.");
        }

        try {

            // The local transaction starts before any connection is taken. Every lookup and insert
            // below runs before the commit, and each failure path rolls it back.
            this.iniciarTransaccionLocal();
            conexion = this.getConexion();
            // The template is matched by name and owner through SELECT_PLANTILLA_SIN_VERSION,
            // which ignores the logical deletion flag, so a template marked as deleted is reused
            // rather than inserted again. When one is found, no template row is inserted and only
            // the versions are appended, so the returned count holds only versions. For example, a
            // new template with two versions returns 3, and an existing one with two versions
            // returns 2.
            PlantillaInforme plantillaAuxiliar = this.getPlantillaSinVersion(plantilla.getNombrePlantilla(),
                    getIdentificadorPropietarioPlantilla(plantilla.getPropietarioPlantilla()));

            if (plantillaAuxiliar == null) {
                //La plantilla no existe en base de datos
                sentencia = this.getPreparedStatement(conexion, INSERT_PLANTILLA);
                sentencia.setString(1, plantilla.getNombrePlantilla());

                Long identificadorPropietario = null;

                if (plantilla.getPropietarioPlantilla() != null) {
                    identificadorPropietario = plantilla.getPropietarioPlantilla().getIdentificador();
                }

                if (identificadorPropietario == null) {
                    sentencia.setLong(2, IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION); //El propietario es la aplicación o todos los usuarios
                } else {
                    sentencia.setLong(2, identificadorPropietario); //La plantilla tiene un propietario concreto
                }

                //Almacenar el identificador de grupo de plantillas
                if (plantilla.getIdentificadorGrupoPlantillas() == null) {
                    // A template stored without a group has NULL here and never matches the group
                    // queries, because "= ?" is never true against NULL.
                    sentencia.setNull(3, Types.VARCHAR);
                } else {
                    sentencia.setString(3, plantilla.getIdentificadorGrupoPlantillas());
                }

                // The flag is stored as the strings "1" and "0", which is what the queries compare
                // against.
                sentencia.setString(4, plantilla.getIndicadorBaja() ? "1" : "0");
                // INSERT_PLANTILLA does not supply the template id, so after this insert the row
                // is read back by name and owner. That lookup must see the row inserted here
                // before the commit, because its identifier is bound into every version inserted
                // below.
                numeroInserciones = sentencia.executeUpdate();

                //Recuperar el identficador de la plantilla recién insertada
                plantillaAuxiliar = this.getPlantillaSinVersion(plantilla.getNombrePlantilla(),
                        this.getIdentificadorPropietarioPlantilla(plantilla.getPropietarioPlantilla()));
            }

            //Almacenar en base de datos todas las versiones informadas por el usuario.
            sentencia = this.getPreparedStatement(conexion, INSERT_VERSION_PLANTILLA);
            // This check runs after the template row may already have been inserted. The
            // ExcepcionFuncional it throws is caught by the generic catch below, which rolls the
            // local transaction back, so the new template row is undone. The caller receives an
            // ExcepcionTecnicaBDR, not an ExcepcionFuncional.
            if (plantilla.getVersionesPlantilla() == null || plantilla.getVersionesPlantilla().size() <= 0) {
                throw new ExcepcionFuncional("FRACC.GIN.FUN.001", PlantillasInformesAccesoBD.class.getName(), "insertarPlantilla()", ARGS,
                        "No se puede almacenar una plantilla si no se proporciona el nombre del fichero físico asociado a la plantilla");
            }

            // The same PreparedStatement is reused for every version. JDBC keeps parameter values
            // until they are set again, so each pass assigns every parameter from 1 to 6, explicit
            // nulls included, and nothing carries over from the previous version.
            for (VersionPlantilla version : plantilla.getVersionesPlantilla()) {
                sentencia.setLong(1, plantillaAuxiliar.getIdentificador());

                if (version.getDescripcion() == null) {
                    sentencia.setNull(2, Types.VARCHAR);
                } else {
                    sentencia.setString(2, version.getDescripcion());
                }

                if (version.getDatoFiltroVersion() == null) {
                    sentencia.setNull(3, Types.VARCHAR);
                } else {
                    sentencia.setString(3, version.getDatoFiltroVersion());
                }

                sentencia.setString(4, version.getNombreFichero());
                // A version on the default route stores NULL in the route column. When read back,
                // getRutaPlantilla keeps it null and crearVersionPlantilla picks the constructor
                // without route, so the default survives the round trip.
                if (version.isRutaPorDefecto()) {
                    sentencia.setNull(5, Types.VARCHAR);
                } else {
                    sentencia.setString(5, version.getRuta().toString());
                }
                sentencia.setString(6, version.getIndicadorBaja() ? "1" : "0");
                numeroInserciones += sentencia.executeUpdate();
                // This is overwritten on each pass, so after the loop the template holds only the
                // version read after the last insert.
                plantillaAuxiliar.setUltimaVersionPlantilla(this.getUltimaVersionInsertada(plantillaAuxiliar.getIdentificador()));
            }

            plantilla = plantillaAuxiliar;
            this.commitTransaccionLocal();

        } catch (ExcepcionTecnicaJNDI etJNDI) {
            // A rollback failure is only logged, so the exception raised is always the one that
            // interrupted the operation, never the rollback error.
            try {
                this.rollbackTransaccionLocal();
            } catch (ExcepcionTecnicaJNDI etJndi) {
                Traza.warn("FRACC.GIN", PlantillasInformesAccesoBD.class, "insertarPlantilla()",
                        "Se produjo un error al hacer rollback que se obvió. El error fue el siguiente: ", etJndi);
            }
            String[] atributos = {INSERT_VERSION_PLANTILLA};
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), METODO,
                    ARGS,
                    etJNDI,
                    "No se pudo iniciar la transacción local, por lo que no se ejecutó ninguna de las sentencias asociadas a esta operación.");
        } catch (SQLException sqlEx) {
            try {
                this.rollbackTransaccionLocal();
            } catch (ExcepcionTecnicaJNDI etJNDI) {
                Traza.warn("FRACC.GIN", PlantillasInformesAccesoBD.class, "insertarPlantilla()",
                        "Se produjo un error al hacer rollback que se obvió. El error fue el siguiente: ", etJNDI);
            }
            String[] atributos = {INSERT_VERSION_PLANTILLA};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(INSERT_VERSION_PLANTILLA).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());

            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), METODO, ARGS, sqlEx, info.toString());
        } catch (Exception e) {
            // This branch receives every other exception thrown inside the try, checked or
            // runtime, and rethrows it as ExcepcionTecnicaBDR after the rollback. The
            // IllegalArgumentException for a null template is raised before the try and so reaches
            // the caller unwrapped.
            try {
                this.rollbackTransaccionLocal();
            } catch (ExcepcionTecnicaJNDI etJNDI) {
                Traza.warn("FRACC.GIN", PlantillasInformesAccesoBD.class, "insertarPlantilla()",
                        "Se produjo un error al hacer rollback que se obvió. El error fue el siguiente: ", etJNDI);
            }
            throw new ExcepcionTecnicaBDR("FRACC.GIN.FUN.001", PlantillasInformesAccesoBD.class.getName(), METODO, ARGS, e,
                    "Se produjo un error no controlado y no se pudo terminar la operación con éxito.");
        } finally {
            this.liberarPreparedStatement(sentencia);
            this.liberarConexion(conexion);
        }

        return numeroInserciones;
    }

    /**
     * Inserta la versión que se proporciona como argumento en la base de datos
     * asociada a la plantilla indicada. Si la versión usa la ruta por defecto
     * la ruta se almacena vacía.
     *
     * @param plantillaInforme - la instancia de plantilla a la que se asocia la versión
     * @param version - la versión de plantilla (también es necesario que sea una
     * instancia de <code>VersionPlantilla</code>).
     * @return el número de versiones insertadas que habitualmente es uno
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema acediendo
     * a los recursos JNDI para conectar con el datasource
     */
    public int insertarVersion(PlantillaInforme plantillaInforme, VersionPlantilla version) throws ExcepcionTecnicaBDR {
        // Only the identifier of the template is used; nothing checks that the template exists
        // before the insert.
        return insertarVersion(plantillaInforme.getIdentificador(), version);
    }

    /**
     * Almacena en base de datos la versión que se acaba de crear.
     *
     * @param idPlantillaInforme - el identificador de la plantilla a la que pertenecerá
     * la versión
     * @param version - la versión de plantilla (también es necesario que sea una
     * instancia de <code>VersionPlantilla</code>).
     * @return el número de registros almacenados en base de datos
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún problema acediendo
     * a los recursos JNDI para conectar con el datasource
     */
    public int insertarVersion(Long idPlantillaInforme, VersionPlantilla version) throws ExcepcionTecnicaBDR {

        PreparedStatement sentencia = null;
        int numeroInserciones = 0;
        Connection conexion = this.getConexion();

        // This method neither starts nor commits a local transaction itself.
        try {
            /* Validación de argumentos informados */
            if (idPlantillaInforme == null || version == null) {
                throw new IllegalArgumentException("Se solicitó insertar una versión a una plantilla "
                        + "pero se proporcionó uno de los dos objetos nulo. idPlantillaInforme=" + idPlantillaInforme
                        + ", version=" + version);
            }
            sentencia = this.getPreparedStatement(conexion, INSERT_VERSION_PLANTILLA);
            sentencia.setLong(1, idPlantillaInforme);
            sentencia.setString(2, version.getDescripcion());
            sentencia.setString(3, version.getDatoFiltroVersion());
            sentencia.setString(4, version.getNombreFichero());
            // As in insertarPlantilla, the default route is stored as NULL so that reading it back
            // selects the constructor without route.
            if (version.isRutaPorDefecto()) {
                sentencia.setNull(5, Types.VARCHAR);
            } else {
                sentencia.setString(5, version.getRuta().toString());
            }
            sentencia.setString(6, version.getIndicadorBaja() ? "1" : "0");
            // This is the count of rows affected by a single insert.
            numeroInserciones = sentencia.executeUpdate();
        } catch (SQLException sqlEx) {
            String[] atributos = {INSERT_VERSION_PLANTILLA};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(INSERT_VERSION_PLANTILLA).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());

            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), "insertarPlantilla()", sqlEx, info.toString());
        } finally {
            this.liberarPreparedStatement(sentencia);
            this.liberarConexion(conexion);
        }

        return numeroInserciones;
    }

    /**
     * Ejecuta una consulta SELECT sobre las plantillas almacenadas en base de datos.
     *
     * @param select la sentencia de selección de plantillas de base de datos
     * @param parametrosSelect los parámetros de la sentencia que debe tener el mismo
     * número y orden que los argumentos de la consulta
     * @param metodo el método que invoca a la operación de selección de plantillas
     * (utilizada para componer los mensajes de excepción)
     * @param argumentosMetodo los argumentos con los que opera el método que efectúa
     * la selección
     * @return la colección de plantillas encontradas
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si no se puede localizar el
     * fichero de alguna de las plantillas encontradas
     * @throws ExcepcionTecnicaBDR se lanza si se ha detectado algún error en el acceso
     * a datos
     */
    private Collection<PlantillaInforme> ejecutaSelectPlantillas(String select, Object[] parametrosSelect, String metodo, Object[] argumentosMetodo) throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        ArrayList<PlantillaInforme> listaPlantillas = new ArrayList<PlantillaInforme>();
        Long idUsuario = null;

        try {
            conexion = this.getConexion();
            sentencia = this.getPreparedStatement(conexion, select);

            // Parameters are bound in array order, so each caller's array must list values in the
            // order of the statement's placeholders. getSQLType gives NUMERIC only for Long; null
            // and other types are bound as VARCHAR.
            for (int i = 0; i < parametrosSelect.length; i++) {
                sentencia.setObject(i + 1, parametrosSelect[i], this.getSQLType(parametrosSelect[i]));
            }

            resultado = sentencia.executeQuery();

            /*
             * Esta sentencia puede devolver más de una plantilla
             */
            while (resultado.next()) {
                // getLong returns 0 for SQL NULL, so a NULL owner reaches crearPlantilla as 0 and
                // counts as an end user, not as the application.
                idUsuario = resultado.getLong(CAMPO_ID_USUARIO_PROPIETARIO);
                // The version id is boxed from a primitive and is never null, so a version is
                // always built. A row whose file name is NULL therefore ends in an
                // IllegalArgumentException from crearVersionPlantilla, which is not caught here.
                // SELECT_PLANTILLAS joins each template with its highest-id non-deleted version,
                // so the list has one entry per template. Templates whose versions are all deleted
                // do not appear.
                listaPlantillas.add(this.crearPlantilla(Long.valueOf(resultado.getLong(CAMPO_ID_PLANTILLA)),
                        resultado.getString(CAMPO_NOMBRE_PLANTILLA),
                        resultado.getString(CAMPO_ID_GRUPO_PLANTILLAS),
                        idUsuario,
                        Long.valueOf(resultado.getLong(CAMPO_ID_VERSION_PLANTILLA)),
                        resultado.getString(CAMPO_DESCRIPCION_VERSION),
                        resultado.getString(CAMPO_DATO_FILTRO_VERSION),
                        getRutaPlantilla(resultado.getString(CAMPO_RUTA_PLANTILLA)),
                        resultado.getString(CAMPO_NOMBRE_FISICO_FICHERO),
                        false));
            }
        } catch (SQLException sqlEx) {
            String[] atributos = {select};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(select).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());

            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), metodo, argumentosMetodo, sqlEx, info.toString());
        } finally {
            this.liberarResultSet(resultado);
            this.liberarPreparedStatement(sentencia);
            this.liberarConexion(conexion);
        }

        return listaPlantillas;
    }

    /**
     * Ejecuta una consulta SELECT sobre las plantillas almacenadas en base de datos.
     *
     * @param select la sentencia de selección de plantillas de base de datos
     * @param parametrosSelect los parámetros de la sentencia que debe tener el mismo
     * número y orden que los argumentos de la consulta
     * @param metodo el método que invoca a la operación de selección de plantillas
     * (utilizada para componer los mensajes de excepción)
     * @param argumentosMetodo los argumentos con los que opera el método que efectúa
     * la selección
     * @param crearPlantillaConVersion indica si se generan versiones de plantillas.
     * Se generarán si se pone a <code>true</code> y no se generarán si se pone
     * a <code>false</code>.
     * @return la plantilla encontrada (la del último registro si hay varios) o
     * <code>null</code> si no hay ninguna
     * @throws ExcepcionTecnicaAccesoRecursos se lanza si se detecta algún problema
     * recuperando los recursos asociados al fichero de configuración del acceso
     * a la base de datos
     * @throws ExcepcionTecnicaBDR se lanza si se ha detectado algún error en el acceso
     * a datos
     */
    private PlantillaInforme ejecutaSelectPlantilla(String select, Object[] parametrosSelect, String metodo,
            Object[] argumentosMetodo, Boolean crearPlantillaConVersion) throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {
        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        PlantillaInforme plantilla = null;

        String idGrupoPlantillas = null;
        Long idUsuario = null;
        Long idVersion = null;
        String descripcionVersion = null;
        String datoFiltroVersion = null;
        StringBuilder ruta = null;
        String nombreFichero = null;

        try {
            conexion = this.getConexion();
            sentencia = this.getPreparedStatement(conexion, select);

            // Parameters are bound by position from the array, so the array order must match the
            // placeholders of the statement passed in.
            for (int i = 0; i < parametrosSelect.length; i++) {
                sentencia.setObject(i + 1, parametrosSelect[i], this.getSQLType(parametrosSelect[i]));
            }

            resultado = sentencia.executeQuery();

            /*
             * Se espera un único registro; si hubiera varios se conserva
             * la plantilla del último.
             */
            while (resultado.next()) {
                // A NULL owner arrives as 0 through getLong and is treated as an end user.
                idUsuario = resultado.getLong(CAMPO_ID_USUARIO_PROPIETARIO);
                idGrupoPlantillas = resultado.getString(CAMPO_ID_GRUPO_PLANTILLAS);

                // When false, the version locals stay null, so crearPlantilla builds no version.
                // This is required for queries that do not select the version columns.
                if (crearPlantillaConVersion) {
                    idVersion = resultado.getLong(CAMPO_ID_VERSION_PLANTILLA);
                    descripcionVersion = resultado.getString(CAMPO_DESCRIPCION_VERSION);
                    datoFiltroVersion = resultado.getString(CAMPO_DATO_FILTRO_VERSION);
                    ruta = getRutaPlantilla(resultado.getString(CAMPO_RUTA_PLANTILLA));
                    nombreFichero = resultado.getString(CAMPO_NOMBRE_FISICO_FICHERO);
                }

                plantilla = this.crearPlantilla(resultado.getLong(CAMPO_ID_PLANTILLA),
                        resultado.getString(CAMPO_NOMBRE_PLANTILLA), idGrupoPlantillas, idUsuario, idVersion, descripcionVersion,
                        datoFiltroVersion, ruta, nombreFichero, false);
            }
        } catch (SQLException sqlEx) {
            String[] atributos = {select};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(select).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());

            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), metodo, argumentosMetodo, sqlEx, info.toString());
        } finally {
            this.liberarResultSet(resultado);
            this.liberarPreparedStatement(sentencia);
            this.liberarConexion(conexion);
        }

        return plantilla;
    }

    /**
     * Obtiene de base de datos la última versión de plantilla almacenada.
     *
     * @param idPlantilla el identificador de plantilla cuya última versión se
     * quiere recuperar
     * @return la última versión de plantilla almacenada en base de datos con el
     * identificador de plantilla para el cual se puede recuperar sus versiones
     * @throws ExcepcionTecnicaBDR se lanza si se detecta algún error en el acceso
     * a la base de datos
     * @throws ExcepcionFuncional se lanza si no se puede construir la versión
     */
    private VersionPlantilla getUltimaVersionInsertada(Long idPlantilla)
            throws ExcepcionTecnicaBDR, ExcepcionFuncional {
        final String METODO = "getUltimaVersionInsertada()";
        final Object ARGS[] = {idPlantilla};

        Connection conexion = null;
        ResultSet resultado = null;
        PreparedStatement sentencia = null;
        VersionPlantilla versionPlantilla = null;

        try {
            conexion = this.getConexion();
            sentencia = this.getPreparedStatement(conexion, SELECT_ULTIMA_VERSION_PLANTILLA);
            sentencia.setLong(1, idPlantilla);
            resultado = sentencia.executeQuery();

            /*
             * Esta sentencia sólamente puede devolver un registro dado que
             * recogerá la última versión almacenada de la plantilla que se ha
             * especificado y ésta es una única en base de datos.
             */
            while (resultado.next()) {
                versionPlantilla = this.crearVersionPlantilla(resultado.getLong(CAMPO_ID_VERSION_PLANTILLA),
                        resultado.getString(CAMPO_DESCRIPCION_VERSION),
                        resultado.getString(CAMPO_DATO_FILTRO_VERSION),
                        getRutaPlantilla(resultado.getString(CAMPO_RUTA_PLANTILLA)),
                        resultado.getString(CAMPO_NOMBRE_FISICO_FICHERO),
                        "1".equals(resultado.getString(CAMPO_IND_BAJA)),
                        Integer.MIN_VALUE);
            }
        } catch (SQLException sqlEx) {
            String[] atributos = {SELECT_ULTIMA_VERSION_PLANTILLA};
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
            info.append(SELECT_ULTIMA_VERSION_PLANTILLA).append("> en la base de datos accedida desde el datasource ").append(this.getLocationDataSource());

            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, PlantillasInformesAccesoBD.class.getName(), METODO, ARGS, sqlEx, info.toString());
        } finally {
            this.liberarResultSet(resultado);
            this.liberarPreparedStatement(sentencia);
            this.liberarConexion(conexion);
        }

        // This returns null when the query finds no row.
        return versionPlantilla;
    }

    /**
     * Crear una instancia de plantilla en función de los parámetros de acceso a
     * base de datos.
     *
     * @param idPlan - identificador a asignar a la plantilla
     * @param nomPlan - nombre de la plantilla
     * @param idGrupoPlan - identificador de grupo de plantillas
     * @param idUsu - identificador de usuario
     * @param idVersPlan - identificador de versión
     * @param descVersPlan - descripción de la versión
     * @param datoFilVersion - dato de filtrado de la versión
     * @param ruta - ruta de fichero
     * @param nomFichPlan - nombre del fichero de la versión de la plantilla
     * @param crearPlanConVers - sólo se incluye en los argumentos de las excepciones
     * @return la plantilla creada
     * @throws ExcepcionTecnicaAccesoRecursos - se lanza este error cuando no se
     * puede localizar el fichero de la plantilla
     * @throws ExcepcionTecnicaBDR - se lanza este error cuando el usuario
     * propietario no existe en base de datos
     */
    private PlantillaInforme crearPlantilla(Long idPlan, String nomPlan, String idGrupoPlan,
            Long idUsu, Long idVersPlan, String descVersPlan,
            String datoFilVersion, StringBuilder ruta, String nomFichPlan,
            boolean crearPlanConVers) throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR {

        final String METODO = "crearPlantilla()";
        final Object[] ARGS = {idPlan, nomPlan, idGrupoPlan, idUsu, idVersPlan, descVersPlan,
            datoFilVersion, ruta, nomFichPlan, crearPlanConVers};
        VersionPlantilla versionPlantilla = null;

        /*
         * Si hay datos de versión se crea la versión; si ésta no puede crearse
         * por no localizarse el fichero se propaga como excepción de acceso a
         * recursos.
         */
        try {
            // A version is built when any version datum is present. The deletion indicator passed
            // is null, which crearVersionPlantilla reads as false, so versions built here never
            // appear deleted.
            if (idVersPlan != null || descVersPlan != null || datoFilVersion != null || ruta != null || nomFichPlan != null) {
                versionPlantilla = this.crearVersionPlantilla(idVersPlan, descVersPlan, datoFilVersion, ruta, nomFichPlan,
                        null,
                        this.getTipoPropietario(idUsu));
            }
        } catch (ExcepcionFuncional ef) {
            // "por defecto" is substituted only to compose the message and the path attribute.
            if (ruta == null) {
                ruta = new StringBuilder("por defecto");
            }
            StringBuilder info = new StringBuilder("El fichero '").append(nomFichPlan).append("' no ha podido ser localizado en la ruta ").append(ruta.toString()).append(".");
            // The attribute joins path and file with a single slash. "/plantillas" and "a.jrxml"
            // give "/plantillas/a.jrxml", and "/plantillas/" gives the same without doubling the
            // slash.
            throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.017", new String[]{new StringBuilder(ruta).append(ruta.toString().endsWith("/") ? "" : "/").append(nomFichPlan).toString()}, PlantillasInformesAccesoBD.class.getName(), "crearPlantilla()", ARGS, ef, info.toString());
        }

        PlantillaInforme plantilla = null;

        try {
            // The name is mandatory; when neither branch matches, an IllegalArgumentException is
            // thrown, which the catch below does not intercept. Rows read from the database always
            // pass a non-null id, since it is boxed from getLong.
            if (idPlan == null && nomPlan != null) {
                plantilla = new PlantillaInforme(nomPlan, idUsu);
                if (versionPlantilla != null) {
                    plantilla.setVersionesPlantilla(new LinkedList<VersionPlantilla>());
                }
            } else if (idPlan != null && nomPlan != null) {
                plantilla = new PlantillaInforme(idPlan, nomPlan, idUsu);
            } else {
                throw new IllegalArgumentException("Se han proporiconado datos para los que no "
                        + "hay constructores ni getter habilitados. Quizá alguno de los "
                        + "datos que viene a null debería venir instanciado.");
            }
        } catch (ExcepcionFuncional ef) {

            // An ExcepcionFuncional from the constructors is translated by its message code. One
            // code becomes ExcepcionTecnicaAccesoRecursos with the file path, and the other
            // becomes ExcepcionTecnicaBDR with the user id.
            if ("FRACC.GIN.FUN.001".equals(ef.getMensaje().getCodigo())) {
                StringBuilder info = new StringBuilder("El fichero '").append(ruta).append(ruta.toString().endsWith("/") ? "" : "/").append(nomFichPlan).append(" no ha podido ser localizado.");
                throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.017", new String[]{new StringBuilder(ruta).append(ruta.toString().endsWith("/") ? "" : "/").append(nomFichPlan).toString()}, PlantillasInformesAccesoBD.class.getName(), "crearPlantilla()", ARGS, ef, info.toString());
            } else if ("FRACC.SEG.FUN.002".equals(ef.getMensaje().getCodigo())) {
                StringBuilder info = new StringBuilder("El usuario '").append(idUsu).append(" no existe en base de datos.");
                throw new ExcepcionTecnicaBDR("FRACC.SEG.FUN.002", new String[]{idUsu.toString()}, PlantillasInformesAccesoBD.class.getName(), "crearPlantilla()", ARGS, ef, info.toString());
            }
        }

        plantilla.setIdentificadorGrupoPlantillas(idGrupoPlan);

        if (versionPlantilla != null) {
            plantilla.setUltimaVersionPlantilla(versionPlantilla);
        }

        // The template also carries the file name of its latest version when one was read.
        if (nomFichPlan != null) {
            plantilla.setNombreFichero(nomFichPlan);
        }

        return plantilla;
    }

    /**
     * Crea una instancia de versión de plantilla en función de los datos de la
     * base de datos proporcionados.
     *
     * @param idVers - identificador de versión
     * @param desc - descripción de versión
     * @param datFiltVersion - dato de filtro de versión
     * @param ruta - ruta de fichero
     * @param nomFich - nombre de fichero
     * @param indBaja - si la plantilla está marcada para baja lógica o no. Para
     * indicarlo se usaa una representación <code>true</code> indicaría que la
     * baja lógica lo indica y <code>false</code> que no está marcado para baja
     * lógica. Si es nulo se toma <code>false</code>.
     * @param indicadorTipoUsuario - indicador de tipo de usuario propietario.
     * Para almacenar este dato se usará <code>0</code> para usuario final y <code>1</code>
     * para la aplicación.
     * @return la versión de plantilla creada
     * @throws ExcepcionFuncional se lanza si la versión no puede construirse
     */
    private VersionPlantilla crearVersionPlantilla(Long idVers, String desc, String datFiltVersion,
            StringBuilder ruta, String nomFich, Boolean indBaja,
            int indicadorTipoUsuario) throws ExcepcionFuncional {

        VersionPlantilla versionPlantilla = null;

        // The file name is mandatory. A null route selects the constructor without route, meaning
        // the default route.
        if (ruta == null && nomFich != null) {
            versionPlantilla = new VersionPlantilla(nomFich, indicadorTipoUsuario);
        } else if (ruta != null && nomFich != null) {
            versionPlantilla = new VersionPlantilla(ruta, nomFich, indicadorTipoUsuario);
        } else {
            throw new IllegalArgumentException("Se han proporiconado datos para los que no "
                    + "hay constructores ni getter habilitados. Quizá alguno de los "
                    + "datos que viene a null debería venir instanciado.");
        }

        versionPlantilla.setDatoFiltroVersion(datFiltVersion);
        versionPlantilla.setDescripcion(desc);
        // A null indicator is taken as not deleted.
        versionPlantilla.setIndicadorBaja(indBaja == null ? false : indBaja);
        versionPlantilla.setIdVersion(idVers);

        return versionPlantilla;
    }

    /**
     * Obtiene un indicador de si se trata de un usuario final o la aplicación
     * de informes, identificado por un usuario de valor
     * <code>IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION</code>
     *
     * @param idUsuario - el identificador del usuario propietario; si es nulo se
     * considera la aplicación
     * @return 0 "Usuario final", 1 "Aplicación"
     */
    private int getTipoPropietario(Long idUsuario) {
        int indicador = 0;

        // For example, null gives 1, -1 gives 1, and 42 gives 0. Callers that read the owner with
        // getLong never pass null; a NULL owner arrives as 0.
        if (idUsuario == null || IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION.equals(idUsuario)) {
            indicador = 1;
        }

        return indicador;
    }

    /**
     * Devuelve <code>Types.NUMERIC</code> para los <code>Long</code> y
     * <code>Types.VARCHAR</code> en cualquier otro caso.
     *
     * @param obj cualquier objeto al que se le pueda asignar un valor
     * @return el tipo SQL que se puede asociar a la clase del objeto recibido
     * como parámetro
     */
    private int getSQLType(Object obj) {
        int tipo = Types.VARCHAR;
        // Only Long maps to NUMERIC. Null, Integer, Boolean and every other type fall back to
        // VARCHAR, the same as String and StringBuilder.
        if (obj instanceof Long) {
            tipo = Types.NUMERIC;
        } else if (obj instanceof String) {
            tipo = Types.VARCHAR;
        } else if (obj instanceof StringBuilder) {
            tipo = Types.VARCHAR;
        }
        return tipo;
    }

    /**
     * Obtiene el identificador de usuario propietario de una plantilla en función
     * del objeto de usuario recibido. Si el objeto es nulo el identificador
     * de usuario se considera que es la aplicación de informes.
     *
     * @param propietarioPlantilla el objeto de usuario propietario de la plantilla
     * @return el identificador del propietario
     */
    private Long getIdentificadorPropietarioPlantilla(Usuario propietarioPlantilla) {
        // A missing owner means the application, matching the -1 that insertarPlantilla stores for
        // templates without an owner.
        Long id = IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION;

        if (propietarioPlantilla != null) {
            id = propietarioPlantilla.getIdentificador();
        }

        return id;
    }

    /**
     * Obtiene el objeto ruta de plantilla a partir del dato almacenado en la
     * base de datos.
     *
     * @param ruta la ruta almacenada
     * @return la ruta como <code>StringBuilder</code>, o <code>null</code> si no hay ruta
     */
    private StringBuilder getRutaPlantilla(String ruta) {
        StringBuilder rutaPlantilla = null;
        // A null stored route stays null, which crearVersionPlantilla reads as the default route.
        if (ruta != null) {
            rutaPlantilla = new StringBuilder(ruta);
        }
        return rutaPlantilla;
    }
}
