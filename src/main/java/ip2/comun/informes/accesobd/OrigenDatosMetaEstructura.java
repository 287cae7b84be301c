package ip2.comun.informes.accesobd;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.consultores.negocio.ConsultorSuperEstructural;
import ip2.comun.consultores.negocio.IConsultorSPCE;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.negocio.TOConsultaSPCE;
import ip2.comun.exportador.utilidades.Utilidades;
import ip2.comun.trazas.negocio.Traza;

import java.lang.reflect.Constructor;

/**
 * Gestiona un origen de datos {@link IOrigenDatos} formado a partir de una {@link Consulta}.
 *
 * La sentencia SQL de la consulta se traduce a SQL con '?' y a Jasper SQL ($P{id_parametro}), y a partir
 * de los valores de parámetros de la consulta se construye el Map de parámetros.
 *
 *
 */
public class OrigenDatosMetaEstructura extends OrigenDatosBD
{

        private static final long serialVersionUID = 1L;

        /**
         * Consulta a partir de la cual se crea este origen de datos.<br><br>
         *
         */
        private Consulta consulta;

        /**
         * Nombre del consultor al que referirse para realizar la consulta.<br><br>
         *
         */
        private String consultor;

        /**
         * MetaDatos obtenidos para la consulta, o <b>null</b> si no se proporcionaron.<br><br>
         *
         */
        private MetaDatos metaDatos;



        /**
         * Constructor a partir de una {@link Consulta} ya parametrizada y el consultor a utilizar.<br><br>
         *
         * @param consulta Consulta de la que se obtienen la sentencia y los valores de parámetros.<br>
         * @param consultor Nombre del consultor a traves del que lanzar la consulta anteriormente especificada.<br>
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         */
        public OrigenDatosMetaEstructura(Consulta consulta,String consultor,Boolean validacionExistenciaDatosActivada)
        {
                // Starts with an empty map and no statement. The steps below must run in this
                // order because construirHashMapParametros reads both the translated Jasper
                // statement and the value list. The SQL is copied into a new buffer, so the
                // Consulta's text is not changed through this object. A '?' statement yields keys
                // param0, param1 and so on.
                super(validacionExistenciaDatosActivada);
                //Se traduce la sentencia del origen a los formatos SQL y Jasper SQL
                traducirSegunTipoSentencia(new StringBuffer(consulta.getSQL().getSql().toString()));

                //Se sobreescribe la información de valores con la proporcionada por la consulta
                setValoresParametros(Utilidades.getValoresParametrosFromConsulta(consulta));

                //Construyo un Map con los valores respetando el orden de los parámetros ?
                setParametros(construirHashMapParametros());

                // consulta and consultor are stored without null checks. A null consulta already
                // fails above at getSQL().
                this.consulta = consulta;
                this.consultor = consultor;
        }


        /**
         * Constructor a partir de una {@link Consulta} ya parametrizada, el consultor a utilizar y los
         * metaDatos asociados.<br><br>
         *
         * @param consulta Consulta de la que se obtienen la sentencia y los valores de parámetros.<br>
         * @param consultor Nombre del consultor a traves del que lanzar la consulta anteriormente especificada.<br>
         * @param metaDatos MetaDatos asociados a la consulta.<br>
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         */
        public OrigenDatosMetaEstructura(Consulta consulta,String consultor,MetaDatos metaDatos,Boolean validacionExistenciaDatosActivada)
        {
                // Same steps and order as the three-argument constructor, and it also keeps
                // metaDatos.
                super(validacionExistenciaDatosActivada);

                //Se traduce la sentencia del origen a los formatos SQL y Jasper SQL
                traducirSegunTipoSentencia(new StringBuffer(consulta.getSQL().getSql().toString()));

                //Se sobreescribe la información de valores con la proporcionada por la consulta
                setValoresParametros(Utilidades.getValoresParametrosFromConsulta(consulta));

                //Construyo un Map con los valores respetando el orden de los parámetros ?
                setParametros(construirHashMapParametros());

                this.consulta = consulta;
                this.consultor = consultor;
                this.metaDatos = metaDatos;
        }

        /**
         * Constructor a partir de una {@link Consulta} ya parametrizada y el consultor a utilizar, sin
         * validación de existencia de datos.<br><br>
         *
         * @param consulta Consulta de la que se obtienen la sentencia y los valores de parámetros.<br>
         * @param consultor Nombre del consultor a traves del que lanzar la consulta.<br>
         */
        public OrigenDatosMetaEstructura(Consulta consulta,String consultor)
        {
                // Validation off, and metaDatos stays null.
                this(consulta,consultor,Boolean.FALSE);

        }

        /**
         * Constructor a partir de una {@link Consulta} usando {@link BDGenerico} como consultor.<br><br>
         *
         * @param consulta Consulta de la que se obtienen la sentencia y los valores de parámetros.<br>
         * @param validacionExistenciaDatosActivada Indica si deben realizarse validaciones de existencia
         * de datos.<br>
         */
        public OrigenDatosMetaEstructura(Consulta consulta,Boolean validacionExistenciaDatosActivada)
        {
                // The default consultor is BDGenerico's fully qualified class name, the form that
                // getMetaDatos loads with Class.forName.
                this(consulta,BDGenerico.class.getName(),validacionExistenciaDatosActivada);
        }

        /**
         * Constructor a partir de una {@link Consulta} usando {@link BDGenerico} como consultor, sin
         * validación de existencia de datos.<br><br>
         *
         * @param consulta Consulta de la que se obtienen la sentencia y los valores de parámetros.<br>
         */
        public OrigenDatosMetaEstructura(Consulta consulta)
        {
                this(consulta,BDGenerico.class.getName(),Boolean.FALSE);
        }

        /**
         *
         * Constructor a partir de una consulta SPCE, obteniendo los metaDatos de la superestructura
         * indicada.<br>
         *
         * @param consultaSpce Consulta SPCE con la consulta, las fechas y el atributo de fechas
         * @param superEstructura Código de la superestructura a utilizar.<br>
         * @param consultor Consultor a través del que se lanza la consulta SPCE.<br>
         *
         * @throws ExcepcionTecnica cuando no ha funcionado correctamente la obtención de la metaestructura.<br>
         * @throws ExcepcionFuncional cuando la traducción de la consulta SPCE no ha sido posible.<br>
         */
        public OrigenDatosMetaEstructura(TOConsultaSPCE consultaSpce, String superEstructura,String consultor) throws ExcepcionTecnica, ExcepcionFuncional
        {
                // getMetaDatos is static because it runs inside this(...), before the instance
                // exists. The data source is built from consultaSpce.getConsulta() as given, and
                // only metaDatos comes from the translated query. Validation is off.
                this(consultaSpce.getConsulta(),consultor, getMetaDatos(consultaSpce, superEstructura, consultor), Boolean.FALSE);
        }



        /**
         *  Obtiene los metaDatos de la consulta SPCE traducida a la superestructura indicada.<br>
         *
         * @param consultaSpce
         * @param superEstructura
         * @param consultor
         * @return MetaDatos de la consulta traducida
         * @throws ExcepcionTecnica Cuando no ha sido posible instanciar el consultor u obtener la estructura
         * @throws ExcepcionFuncional Cuando la traducción SPCE->SQL no ha sido posible hacerla
         */
        private static MetaDatos getMetaDatos(TOConsultaSPCE consultaSpce,String superEstructura,String consultor) throws ExcepcionTecnica, ExcepcionFuncional
        {
            //Se instancia el consultor por reflexión con su constructor sin argumentos
            IConsultorSPCE consultorSPCE;

            try
            {
                // consultor must be a fully qualified class name with a public no-argument
                // constructor, and the class must implement IConsultorSPCE.
                Class<?> tipoConsultor = Class.forName(consultor);

                //Preparación argumentos para llamada
                Class[] tipos = new Class[]{};
                // Empty type and argument arrays select the no-argument constructor.
                Object[] argumentos = new Object[]{};
                //Obtención constructor y construcción
                Constructor<?> con = tipoConsultor.getConstructor(tipos);

                // The cast is inside the try, so a class that does not implement IConsultorSPCE
                // also ends in the ExcepcionTecnica below.
                consultorSPCE = (IConsultorSPCE)con.newInstance(argumentos);
            }
            catch (Exception e)
            {
                String[] atrs = new String[]{consultor};
                // Every reflection failure is reported with the same code, with the consultor name
                // as its argument.
                throw new ExcepcionTecnica("FRACC.REC.TEC.011", atrs, OrigenDatosMetaEstructura.class.getName(), "getMetaDatos()", e, "");
            }

            ConsultorSuperEstructural consultorSE = new ConsultorSuperEstructural();

            // Translates the SPCE query to the given superstructure, restricted by the SPCE dates
            // and date attribute.
            Consulta consulta = consultorSPCE.traducirConsulta(consultaSpce.getConsulta(), superEstructura, consultaSpce.getFechaInicial(), consultaSpce.getFechaFinal(),consultaSpce.getAtributoFechas());

            // The superstructure code is set on the translated query before it is passed to
            // obtenerEstructura.
            consulta.setCodigoSE(superEstructura);

            return consultorSE.obtenerEstructura(consulta);
        }

        /**
         * Devuelve la referencia a la consulta generadora de este origen de datos.<br><br>
         */
        public Consulta getConsulta()
        {
                return consulta;
        }

        /**
         * Devolverá el consultor a través del que se obtiene el resultado existente en este origen de datos.<br><br>
         * @return Nombre del consultor
         */
        public String getConsultor()
        {
                return consultor;
        }

        /**
         * Null when built by a constructor that takes no MetaDatos.
         */
        public MetaDatos getMetaDatos() {
                return metaDatos;
        }

        /**
         * Obtiene el número de registros que abarca el informe.<br><br>
         *
         * @return Número de registros, o <b>null</b> si no ha podido obtenerse
         */
        @Override
        public Long getNumeroFilasInforme()
        {
                // Stays null when counting fails.
                Long registros = null;

                try {
                        // Counts the rows of the stored consulta through a new OperadorAccesoBD.
                        // Only ExcepcionTecnica is caught here, so other exceptions propagate.
                        registros = new OperadorAccesoBD().contarRegistros(getConsulta());
                } catch (ExcepcionTecnica e) {
                        // The failure is only logged as a warning, so callers must accept a null
                        // count.
                        Traza.
                        warn("FRACC.GIN", OrigenDatosMetaEstructura.class, "getNumeroRegistros", "Se ha producido un error al obtener el número de registros del informe. Esto no afectará al funcionamiento de la aplicación");
                }

                return registros;
        }
}
