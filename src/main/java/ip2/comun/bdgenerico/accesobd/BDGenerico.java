package ip2.comun.bdgenerico.accesobd;

import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.me.negocio.ConsultorMetaEstructura;
import ip2.comun.estructuras.negocio.metadatos.Actualizacion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

/**
 * Each method builds a fresh ConsultorMetaEstructura, OperadorAccesoBD or OperadorBD, so no state
 * is kept between calls. The structured methods wrap ExcepcionTecnica in ExcepcionFuncional. The
 * deprecated raw-SQL methods let ExcepcionTecnica through unchanged.
 */
public class BDGenerico implements ConsultorGenerico
{

    /** Identificador de la clase utilizado en el m&eacute;todo de serializaci&oacute;n Java. */
    private static final long serialVersionUID = 1L;

    /** Identificador de la clase para su uso en la propagaci&oacute;n de la excepci&oacute;n. */
    private static final String ESTA_CLASE = BDGenerico.class.getName();

    @Override
    public MetaDatos ejecutarConsulta(Consulta consulta, String nombre, BeanGenerico datos) throws ExcepcionFuncional
    {
        // The Consulta runs as given. Unlike contarRegistros, there is no traducirConsulta step
        // here.
        ConsultorMetaEstructura neg = new ConsultorMetaEstructura();
        return neg.ejecutarConsulta(consulta, nombre, datos);
    }

    /**
     * Devuelve los metadatos, incluida la estructura, de las tablas de la consulta.
     */
    @Override
    public MetaDatos obtenerEstructura(Consulta consulta) throws ExcepcionFuncional
    {


        // By default the metadata is built from the tables alone, without translating the query.
        return obtenerEstructura(consulta, false);
    }

    /**
     * Si traducirConsulta es true obtiene los metadatos a partir de la consulta completa;
     * si no, s&oacute;lo a partir de sus tablas.
     */
    public MetaDatos obtenerEstructura(Consulta consulta, Boolean traducirConsulta) throws ExcepcionFuncional
    {
        MetaDatos md = null;
        ConsultorMetaEstructura neg = new ConsultorMetaEstructura();
        // traducirConsulta is a Boolean, so passing null fails with NullPointerException when it
        // is unboxed here.
        if(!traducirConsulta)
        {
            md = neg.obtenerMetaDatos(consulta.getTablas());
        }
        else
        {
        md = neg.obtenerMetaDatos(consulta);
        }
        return md;
    }

    @Override
    public Consulta traducirConsulta(Consulta consulta) throws ExcepcionFuncional
    {
        ConsultorMetaEstructura neg = new ConsultorMetaEstructura();
        // The tables' metadata is loaded first because the translation is done against it. Callers
        // must use the returned Consulta.
        MetaDatos md = neg.obtenerMetaDatos(consulta.getTablas());
        consulta = neg.traducirConsulta(consulta,md);
        return consulta;
    }

    /**
     * Funci&oacute;n que permite obtener el n&uacute;mero de registros resultantes de una consulta.<br>
     *
     * @param consulta Es la consulta que se ha de realizar.
     * @return Devuelve un entero con el n&uacute;mero de registros obtenidos.
     */
    @Override
    public long contarRegistros(Consulta consulta) throws ExcepcionFuncional
    {
        try
        {
        	// The query is translated before counting, so the count runs on the same translated
        	// form an execution of the query would use.
        	consulta = traducirConsulta(consulta);
            OperadorAccesoBD dao = new OperadorAccesoBD();
            return dao.contarRegistros(consulta);
        }
        catch(ExcepcionTecnica et)
        {
            // Every ExcepcionTecnica, from translation or from counting, surfaces with the same
            // code FRACC.BDG.FUN.001.
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "traducirSentencia", et, "");
        }
    }

    public BeanGenerico ejecutarConsulta(MetaSentencia consulta, String nombreConsulta) throws ExcepcionFuncional
    {
        // The bean is null here. See the three-argument overload for what is returned.
        return ejecutarConsulta(consulta, nombreConsulta,null);
    }

    public BeanGenerico ejecutarConsulta(MetaSentencia sentencia, String nombreConsulta, BeanGenerico bean) throws ExcepcionFuncional
    {

        try
        {
            Consulta consulta = new Consulta(sentencia);
            // A null bean is replaced so the results always have a bean to fill.
            if(bean == null) {
                bean = new BeanGenerico();
            }
            // The MetaDatos returned by this call is not passed on. The method returns the bean
            // that holds the results.
            ejecutarConsulta(consulta, nombreConsulta, bean);
            return bean;
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarActualizacion", et, "");
        }
    }


    /**
     * Ejecuta un grupo de consultas y devuelve como resultado un conjunto de objetos que contendr&aacute;n los
     * resultados de las consultas solicitadas.<br>
     *
     * Si en al menos una consulta se produce una excepci&oacute;n no se ejecutar&aacute;n las siguientes consultas
     * y la aplicaci&oacute;n retornar&aacute; una excepci&oacute;n.<br>
     *
     * La identificaci&oacute;n de cada uno de los objetos devueltos se realizar&aacute; mediante cada uno de los nombres
     * de las consultas definidos dentro del <i>HashTable</i> de consultas <code>MetaSentencia</code>.<br>
     *
     * Cada objeto individual ser&aacute; mantenido dentro de un objeto de clase <code>BeanGenerico</code>.<br>
     *
     * @param consultas Tabla de objetos <code>MetaSentencia</code>, indexados por nombre de consulta, que se ejecutar&aacute;n.
     *
     */
    public BeanGenerico ejecutarConsultas(Hashtable<String, MetaSentencia> consultas) throws ExcepcionFuncional
    {
    	// A null bean is replaced by a new one shared by every query.
    	return ejecutarConsultas(consultas,null);
    }

    public BeanGenerico ejecutarConsultas(Hashtable<String, MetaSentencia> consultas, BeanGenerico bean) throws ExcepcionFuncional
    {

    	// Hashtable iteration order is unspecified, so the queries run in no fixed order. The
    	// first failure stops the remaining ones, and the bean is returned only when all succeed.
    	if(bean == null) {
    	    bean = new BeanGenerico();
    	}
    	for(Map.Entry<String, MetaSentencia> entradaConsultas : consultas.entrySet())
    	{
    		//Recuperar datos a incluir en el objeto de devoluci&oacute;n
    	    ejecutarConsulta(entradaConsultas.getValue(),entradaConsultas.getKey(),bean);
    	}

    	return bean;
	}


	public int ejecutarActualizacion(MetaSentencia sentencia) throws ExcepcionFuncional
    {
        try
        {
            Actualizacion actualizacion = new Actualizacion(sentencia);
            ConsultorMetaEstructura neg = new ConsultorMetaEstructura();
            // Metadata for the statement's tables must be loaded before procesa, which builds the
            // update from it.
            MetaDatos md = neg.obtenerMetaDatos(actualizacion.getTablas());
            actualizacion.procesa(md);

            OperadorAccesoBD dao = new OperadorAccesoBD();
            // A non-null user code must be a decimal integer string such as "42". Anything else
            // makes Integer.valueOf throw NumberFormatException, which is not turned into
            // ExcepcionFuncional.
            return dao.ejecutarActualizacion(actualizacion,sentencia.isLogHabilitado(),sentencia.getUsuario()==null ? null : Integer.valueOf(sentencia.getUsuario()));
        }
        catch(ExcepcionTecnica et)
        {

            //Si el fallo se ha producido por una restricción de integridad
            //tipo PRIMARY_KEY
            String codigoMensaje = "FRACC.BDG.FUN.001";
            // ORA-00001 is Oracle's unique-constraint violation. It gets code FRACC.BDG.FUN.002 so
            // callers can tell a duplicate key from other failures, which keep FUN.001 (also those
            // raised before reaching the database, such as a missing mandatory property, with no cause).
            if ( et.getExcepcionEncapsulada() != null && et.getExcepcionEncapsulada().getMessage().startsWith("ORA-00001") )
            {
    			codigoMensaje = "FRACC.BDG.FUN.002";
    		}
            throw new ExcepcionFuncional(codigoMensaje, ESTA_CLASE, "ejecutarActualizacion", et, "");
        }
    }

    /**
     * Ejecuta un conjunto de actualizaciones sobre la Base de Datos y devuelve como resultado un conjunto de n&uacute;meros enteros que indicar&aacute;n
     * el n&uacute;mero de registros actualizados para cada una de las consultas solicitadas.<br>
     *
     * @param actualizaciones Tabla de objetos <code>MetaSentencia</code> con el conjunto de actualizaciones que se ejecutar&aacute;n.
     *
     */
    public Hashtable<String, Integer> ejecutarActualizaciones(Hashtable<String, MetaSentencia> actualizaciones) throws ExcepcionFuncional
    {
        try
        {
            boolean generarLog = false;
            Integer codUsuario = null;
            MetaDatos md = null;
            Hashtable<String, Actualizacion> actualizacionesTraducidas = new Hashtable<String,Actualizacion>();

            // Each pass overwrites generarLog and codUsuario, so the whole batch uses the values
            // of the last entry visited. Since Hashtable order is unspecified, the entries of one
            // batch should share the same log flag and user.
            for(Map.Entry<String, MetaSentencia> entradaActualizaciones : actualizaciones.entrySet()) {
                //Recuperar datos para interpretar y registrar la actualizaci&oacute;n
                generarLog = entradaActualizaciones.getValue().isLogHabilitado();
                codUsuario = entradaActualizaciones.getValue().getUsuario() == null ? null
                        : Integer.valueOf(entradaActualizaciones.getValue().getUsuario());

                // Every update is translated before any is sent, so a metadata or translation
                // failure aborts the batch before the database is touched.
                Actualizacion actualizacion = new Actualizacion(entradaActualizaciones.getValue());
                ConsultorMetaEstructura neg = new ConsultorMetaEstructura();
                md = neg.obtenerMetaDatos(actualizacion.getTablas());
                actualizacion.procesa(md);
                // The caller's keys are kept so the returned table maps each key to its own
                // affected-row count.
                actualizacionesTraducidas.put(entradaActualizaciones.getKey(), actualizacion);
            }

            OperadorAccesoBD dao = new OperadorAccesoBD();
            // An empty input table still reaches the DAO, with logging off and a null user.
            return dao.ejecutarActualizaciones(actualizacionesTraducidas, generarLog, codUsuario);
        }
        catch(ExcepcionTecnica et)
        {
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001",
            ESTA_CLASE, "ejecutarActualizaciones", et, "");
        }
    }

    /**
     * Funci&oacute;n que permite realizar una consulta pas&aacute;ndole como par&aacute;metro
     * la sentencia SQL a ejecutar y el Nombre de la Consulta (gen&eacute;rico).
     *
     * @param consultaSql Es la sentencia SQL a ejecutar
     * @param nombreConsulta Es el nombre con el que se identifica la consulta
     * @return Devuelve una instancia de la clase BeanGenerico con los datos
     * obtenidos de la consulta a la base de datos
     *
     * @throws ExcepcionTecnica se produce por errores en el acceso a base de datos
     */
    @Deprecated
    public BeanGenerico ejecutarConsulta(String consultaSql, String nombreConsulta)
    throws ExcepcionTecnica
    {
        return ejecutarConsulta(consultaSql,nombreConsulta,new BeanGenerico());
    }

    /**
     * Funci&oacute;n que permite realizar una consulta pas&aacute;ndole como par&aacute;metro
     * la sentencia SQL a ejecutar, el Nombre de la Consulta (gen&eacute;rico)
     * y el bean de datos obtenido anteriormente.
     *
     * @param consultaSql Es la sentencia SQL a ejecutar
     * @param nombreConsulta Es el nombre con el que se identifica la consulta
     * @param bean Es el bean de datos en el que se incluyen los resultados; si es null se crea uno nuevo
     * @return Devuelve una instancia de la clase BeanGenerico con los datos
     * obtenidos de la consulta a la base de datos
     *
     * @throws ExcepcionTecnica se produce por errores en el acceso a base de datos
     */
    @Deprecated
    public BeanGenerico ejecutarConsulta(String consultaSql, String nombreConsulta, BeanGenerico bean)
    throws ExcepcionTecnica
    {
        // A null bean is replaced so the operator always receives a bean to fill.
        if(bean == null) {
            bean = new BeanGenerico();
        }
        OperadorBD operador = new OperadorBD();
        bean = operador.ejecutarConsulta(consultaSql,nombreConsulta,bean);
        return bean;
    }

    @Deprecated
    public BeanGenerico ejecutarConsulta(String consultaSql, String nombreConsulta, Vector<String> listaCampos)
    throws ExcepcionTecnica
    {
        return ejecutarConsulta(consultaSql,nombreConsulta,listaCampos, new BeanGenerico());
    }

    @Deprecated
    public BeanGenerico ejecutarConsulta(String consultaSql, String nombreConsulta, Vector<String> listaCampos, BeanGenerico bean)
    throws ExcepcionTecnica
    {
        // A null bean is replaced so the operator always receives a bean to fill.
        if(bean == null) {
            bean = new BeanGenerico();
        }
        OperadorBD operador = new OperadorBD();
        bean = operador.ejecutarConsulta(consultaSql,nombreConsulta,listaCampos,bean);
        return bean;
    }


    @Deprecated
    public int ejecutarActualizacion(String actualizacionSql, String maxRegistrosActualizables)
    throws ExcepcionTecnica
    {
        OperadorBD operador = new OperadorBD();
        int numRegActualizados = operador.ejecutarActualizacion(actualizacionSql,maxRegistrosActualizables);
        return numRegActualizados;
    }

    /**
     * Le pasamos como par&aacute;metro la sentencia sql completa con una actualizaci&oacute;n,
     * un inserci&oacute;n o un borrado
     * Si indLog es true se registra la operaci&oacute;n en el log
     *
     */
    @Deprecated
    public int ejecutarActualizacion(String actualizacionSql, String maxRegistrosActualizables, boolean indLog, String tipoAccion, String codigotabla, String codigoUsuario) throws ExcepcionTecnica
    {
        OperadorBD operador = new OperadorBD();
        int numRegActualizados = operador.ejecutarActualizacion(actualizacionSql,maxRegistrosActualizables,indLog,tipoAccion,codigotabla,codigoUsuario);
        return numRegActualizados;
    }

    /**
     * Le pasamos como parametro un hashtable con las sentencias
     * sql completas de actualizaciones, inserciones o borrados
     */
    @Deprecated
    public Hashtable<String, Integer> ejecutarActualizacionesSQL(Hashtable<String, String> actualizaciones)
    throws ExcepcionTecnica
    {
        OperadorBD operador = new OperadorBD();
        return operador.ejecutarActualizaciones(actualizaciones);
    }
}
