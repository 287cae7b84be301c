package ip2.comun.mensajes.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * IP2
 * <p>
 * <p>
 * Tabla TBMENSAJES
 * <p>
 * Esta clase es utilizada por otras clases en el paquete de
 * negocio de COMUN para implementar una caché para los mensajes. No es por tanto la clase que proporciona esta caché.
 *
 */
public class MensajesAccesoBD extends DAOBD {

    /**Nombre de esta clase, incluyendo el paquete*/
    private static final String ESTA_CLASE = MensajesAccesoBD.class.getName();

    /**
     * Campo en la base de datos que contiene el principal texto descriptivo de cada mensaje.
     */
    public static final String CAMPO_TEXTO_PRINCIPAL = "TXT";

    /**
     * Campo en la base de datos que contiene el texto descriptivo alternativo de cada mensaje.
     * Puede ser <code>null</code> si se desea.
     */
    public static final String CAMPO_TEXTO_ALTERNATIVO = "TXTALT";

    /**
     * Sentencia utilizada por el método para encontrar un mensaje.
     */
    public static final String SENTENCIA_BUSQUEDA_MENSAJES = new StringBuilder("SELECT ").append(CAMPO_TEXTO_PRINCIPAL)
            .append(",").append(CAMPO_TEXTO_ALTERNATIVO).append(" FROM TBMENSAJES WHERE IDMEN = ? AND LOCALE = ?").toString();

    /**
     * Sentencia utilizada para obtener el número de mensajes en un locale
     */
    public static final String SENTENCIA_NUM_MENSAJES_POR_LOCALE = "SELECT COUNT(*) FROM TBMENSAJES WHERE LOCALE=?";

    /**
     * Constructor de clase por defecto
     *
     * @throws ExcepcionTecnicaAccesoRecursos Si hay un problema al intentar acceder al data-source de la base de datos
     * @throws ExcepcionTecnicaJNDI           Si hay un problema con el servidor de aplicación al tratar de recuperar el data-source
     */
    public MensajesAccesoBD() throws ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos {
        // Por ahora no tiene que hacer nada
    }

    /**
     * Método principal de la clase.
     * Devuelve el mensaje devuelto por la base de datos que se corresponda con el código dado. <br>
     * <p>
     * Añadir el atributo subtipo con un <code>{@link String}</code> con el tipo de mensaje si existen
     * dos mensajes equivalentes de tipos MSG (mensaje) y MEW (mensaje web).
     *
     * @param codigo        El código identificativo del mensaje buscado.
     * @param subtipo       El subtipo del mensaje. En cierta manera es un tipo de nivel inferior a la categoría de tipo de mensaje.
     *                      Marcar como <code>null</code> si no se desea tenerlo en cuenta a la hora de buscar.
     * @param identificador El idLocale del locale que se aceptará para realizar la búsqueda del mensaje.
     * @return El mensaje devuelto por la base de datos. Si no encuentra mensaje es <code>null</code>
     * @throws ExcepcionTecnicaBDR Si fallo la consulta en la base de datos.
     */
    public Mensaje buscarMensaje(String codigo, String subtipo, String identificador) throws ExcepcionTecnicaBDR {
        //Sentencia utilizada para la búsqueda de mensajes
        StringBuilder select = new StringBuilder(SENTENCIA_BUSQUEDA_MENSAJES);
        //El array que deberá contener los mensajes devueltos
        String[] textos = new String[2];
        //La nueva conexión que hay que abrir
        Connection conexion = null;
        //El principal objeto en el que se almacena el ResultSet tras cada consulta
        ResultSet resultado = null;
        //El preparedStatement a utilizar durante la búsqueda del mensaje
        PreparedStatement sentencia = null;
        //El número de mensajes en un determinado locale. Si es 0 se utiliza el locale aplicable.
        int countSelect = 0;
        //El mensaje a devolver
        Mensaje mensaje = null;

        // Everything acquired inside this block is released in the finally, including when the SQL
        // fails partway.
        try {
            //Conseguimos la nueva conexión
            conexion = getConexion();

            //Añadimos el campo subTipo en caso de que exista
            if (subtipo != null) {
                // The TPMEN condition adds a third placeholder, so it must come after IDMEN and
                // LOCALE to match setString(3, ...) below.
                select.append(" AND TPMEN = ? ");
            }

            // A null identifier is resolved to the applicable locale before counting, so the count
            // query never binds null.
            if (identificador == null) {
                identificador = LocaleHelper.getIdentificadorLocale(LocaleHelper.getLocaleAplicable());
            }
            // Veo cuantos mensajes hay en ese locale
            // Si el número es 0 consideramos que no hay ningún mensaje y procederemos a buscar en el locale aplicable
            sentencia = getPreparedStatement(conexion, SENTENCIA_NUM_MENSAJES_POR_LOCALE);
            // The count query takes only the locale.
            sentencia.setString(1, identificador);
            resultado = sentencia.executeQuery();
            // COUNT(*) yields exactly one row, so the loop just reads that single value.
            while (resultado.next()) {
                countSelect = resultado.getInt(1);
            }
            // A locale with no messages at all is replaced by the applicable locale. A locale that
            // has some messages but not this code is kept, and the lookup then finds nothing.
            if (countSelect == 0) identificador = LocaleHelper.getIdentificadorLocale(LocaleHelper.getLocaleAplicable());

            //Liberamos el PreparedStatement y el ResultSet. Se les volverá a utilizar
            liberarPreparedStatement(sentencia);
            // Both are released here because the variables are reassigned below; the finally only
            // sees the second statement and result set.
            liberarResultSet(resultado);

            // The SQL text used here is the one with the optional TPMEN clause, not the constant.
            sentencia = getPreparedStatement(conexion, select.toString());

            //Asignamos los parámetros al PreparedStatement
            sentencia.setString(1, codigo);
            // This is the locale after any fallback above.
            sentencia.setString(2, identificador);
            //Asignamos el parámetro que almacena el subtipo de mensaje
            if (subtipo != null) {
                // Index 3 exists only when the TPMEN clause was appended; binding it otherwise
                // would fail.
                sentencia.setString(3, subtipo);
            }
            //Tratamos de ejecutar la búsqueda con la sentencia indicada
            resultado = sentencia.executeQuery();

            //Almacenamos los valores producto del resultado de la búsqueda
            //Se trata de una sentencia SQL predefinida para el caso que nos ocupa, por lo que
            //se espera un único resultado
            while (resultado.next()) {
                // If several rows match, the last one read wins.
                textos[0] = resultado.getString(CAMPO_TEXTO_PRINCIPAL);
                textos[1] = resultado.getString(CAMPO_TEXTO_ALTERNATIVO);
            }

            //Devolvemos un mensaje construido con los datos almacenados.
            //Los textos alternativos y con atributos tienen que ser tenidos en cuenta
            if (textos[0] == null) { /* No hay ningún mensaje */
                // No row, or a row whose TXT is null, is treated as "not found", and the method
                // returns null.
                mensaje = null;
            } else if (textos[0] != null && textos[1] == null) { /* Hay mensaje, pero no texto alternativo */
                // A null TXTALT gives a message without alternative text.
                mensaje = new Mensaje(codigo, textos[0]);
            } else { /* Hay mensaje y texto alternativo */
                // Both texts are present here.
                mensaje = new Mensaje(codigo, textos[0], textos[1]);
            }

            //Manejo de excepciones a la hora de construir y ejecutar la sentencia SQL
        } catch (SQLException sqlEx) {
            //Atributos que se pasarán como parámetro al mensaje
            String[] atributos = {select.toString()};

            //Información adicional a añadir al mensaje personalizado
            StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <").append(select);
            info.append("> con los datos <").append(codigo).append(">, <").append(subtipo);
            info.append("> y <").append(identificador).append("> en la base de datos accedida desde el datasource ");
            info.append(getLocationDataSource());

            // The failing SQL text is the only message attribute; the parameters and the data
            // source location go into the extra information.
            throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, ESTA_CLASE, "buscarMensaje", sqlEx,
                    info.toString());
        } finally {
            //Finalmente liberamos recursos
            liberarResultSet(resultado);
            liberarPreparedStatement(sentencia);
            liberarConexion(conexion);
        }

        // Null means not found; SQL failures never reach here because they are thrown as
        // ExcepcionTecnicaBDR.
        return mensaje;
    }

    /**
     * @see #buscarMensaje(String, String, String)
     * @param codigo El código identificativo del mensaje buscado.
     * @return El mensaje devuelto por la base de datos, o <code>null</code> si no se encuentra.
     * @throws ExcepcionTecnicaBDR Si fallo la consulta en la base de datos.
     */
    public Mensaje buscarMensaje(String codigo) throws ExcepcionTecnicaBDR {
        // A null subtype omits the TPMEN filter, and a null locale means the applicable locale.
        return buscarMensaje(codigo, null, null);
    }

    /**
     * @see #buscarMensaje(String, String, String)
     * @param codigo El código identificativo del mensaje buscado.
     * @param subtipo El subtipo del mensaje, o <code>null</code> si no se desea tenerlo en cuenta.
     * @return El mensaje devuelto por la base de datos, o <code>null</code> si no se encuentra.
     * @throws ExcepcionTecnicaBDR Si fallo la consulta en la base de datos.
     */
    public Mensaje buscarMensaje(String codigo, String subtipo) throws ExcepcionTecnicaBDR {
        // A null locale is resolved to the applicable locale inside the full method.
        return buscarMensaje(codigo, subtipo, null);
    }
}
