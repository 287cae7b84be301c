package ip2.comun.planificador.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaPlanificador;
import ip2.comun.planificador.accesobd.PlanificadorAccesoBD;
import ip2.comun.planificador.accesobd.TOCalendariosBD;
import ip2.comun.planificador.control.DatosConfPlanificadores;
import ip2.comun.planificador.control.TODatosConf;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Collection;
import java.util.GregorianCalendar;
import java.util.Properties;

import org.quartz.SchedulerException;

/**
 * Gestor para levantar los planificadores y definir sus calendarios.
 */
public class GestorPlanificador {
	
	/**
	 * Nombre de propiedad de Quartz para definir el identificador del planificador.
	 */
	private final static String PROPIEDAD_QUARTZ_INSTANCE_NAME = "org.quartz.scheduler.instanceName";
	
	/**
	 * Nombre de propiedad de Quartz para definir el identificador del datasource usado.
	 */
	private final static String PROPIEDAD_QUARTZ_DATASOURCE = "org.quartz.jobStore.dataSource";
	
	/**
	 * Nombre de propiedad de Quartz para definir el prefijo de las tablas.
	 */
	private final static String PROPIEDAD_QUARTZ_TABLEPREFIX = "org.quartz.jobStore.tablePrefix";
	
	/**
	 * Prefijo de la propiedad que define el datasource.
	 */
	private final static String PREFIJO_PROPIEDAD_QUARTZ_DATASOURCE = "org.quartz.dataSource.";
	
	/**
	 * Sufijo de la propiedad con la URL JNDI del datasource.
	 */
	private final static String POSFIJO_PROPIEDAD_QUARTZ_JNDIURL = ".jndiURL";
	
	
    /**
     *
     * Inicializará un único planificador para la instancia que se recibe como parámetro.
     *  
     * @param instancia nombre de la instancia cuyo planificador se quiere arrancar.
     * @return información sobre el planificador arrancado.
     * @throws ExcepcionTecnica en caso de producirse algún error al arrancar el planificador.
     */
    public static String levantarPlanificador(String instancia) throws ExcepcionTecnica {
    	// The local metodo is not used in this method; the trace calls below pass their own
    	// literal method name.
    	String metodo = "levantarPlanificador()";
        StringBuilder resultado = new StringBuilder("");
    	try {
    		// The value names the properties resource that obtenerFicheroPropiedades loads through
    		// the class loader.
    		String nombreFichero = FraccConfigProperties.getDato("planificador.instancia", instancia, "ficheroConfiguracion");
    		// A null or empty entry skips start-up entirely. Only a warning is logged, no
    		// exception is thrown and the method returns an empty string.
    		if (nombreFichero != null && !"".equals(nombreFichero)) {
	    		Properties fichProp = obtenerFicheroPropiedades(nombreFichero);
	    		Traza.info("FRACC.PLA", GestorPlanificador.class, "levantarPlanificador()","Se ha leído el fichero de propiedades del planificador "+nombreFichero);
	    		
	    		// This is null when the resource lacks the key. The comparison with instancia
	    		// below then fails and the instance is left stopped.
	    		String nombreInstanciaEnProperties = fichProp.getProperty(PROPIEDAD_QUARTZ_INSTANCE_NAME);
	    		
	    		// The JNDI URL key is built from the data source name. With
	    		// org.quartz.jobStore.dataSource=ds1 the key read is
	    		// org.quartz.dataSource.ds1.jndiURL. If that property is absent, the concatenation
	    		// inserts the text null into the key.
	    		TODatosConf datosConf = new TODatosConf(nombreInstanciaEnProperties,
	    				fichProp.getProperty(PREFIJO_PROPIEDAD_QUARTZ_DATASOURCE + fichProp.getProperty(PROPIEDAD_QUARTZ_DATASOURCE) + POSFIJO_PROPIEDAD_QUARTZ_JNDIURL));
	    		datosConf.setPrefijoTablas(fichProp.getProperty(PROPIEDAD_QUARTZ_TABLEPREFIX));
	    		datosConf.setFicheroPropiedades(fichProp);
	    		// Registration happens before the name check. The configuration is therefore
	    		// stored under the name taken from the properties file even when that instance is
	    		// then not started.
	    		DatosConfPlanificadores.getInstancia().put(nombreInstanciaEnProperties, datosConf);
	    		
	    		/*
	    		 * En caso de discrepancia entre el nombre dado a la instancia en la configuración de FRACC y el definido
	    		 * en el fichero de propiedades del planificador, no se arrancará la instancia y
	    		 * se escribirá un aviso en el log.
	    		 */
	    		if (!instancia.equals(nombreInstanciaEnProperties)) {
	    			/*
	    			 *  CASO EN QUE DIFIERE EL NOMBRE DADO A LA INSTANCIA EN EL FICHERO de configuración DE FRACC
	    			 *  DEL NOMBRE QUE TIENE DICHA INSTANCIA EN EL FICHERO DE PROPIEDADES
	    			 */
	    			StringBuilder info = new StringBuilder("La instancia ").append(instancia).append(" cuyo fichero de configuración es ").append(nombreFichero);
	    			info.append(", tiene definido en la propiedad ").append(PROPIEDAD_QUARTZ_INSTANCE_NAME).append(" un nombre de instancia diferente ");
	    			info.append("(").append(nombreInstanciaEnProperties).append("), por lo que esta instancia no podrá levantarse.");
	    			info.append(" Cualquier operación que se lleve a cabo sobre esta instancia provocará errores pues el sistema no podrá localizarla.");
	    			Traza.warn("FRACC.PLA", GestorPlanificador.class, "levantarPlanificador()", info.toString());
	    		}
	    		else {
	    			/*
	    			 *  ENCONTRADO FICHERO DE PROPIEDADES Y COMPROBADO QUE INSTANCE_NAME COINCIDE
	    			 *  CON EL QUE SE PIDE ARRANCAR
	    			 */
			        PlanificadorFactory factoriaPlanif = new PlanificadorFactory(nombreInstanciaEnProperties);
			        Planificador planificador = factoriaPlanif.getPlanificador(nombreInstanciaEnProperties, Boolean.TRUE);
			        // Only this branch adds text to the result. A name mismatch or a missing file
			        // returns an empty string.
			        planificador.iniciar();
			        
			        StringBuilder info = new StringBuilder("Se ha iniciado correctamente el planificador. ").append(Traza.RETORNO_CARRO).append("Datos del planificador: ").append(planificador.getResumen()).append(Traza.RETORNO_CARRO);
			        resultado.append(info);
			        Traza.info("FRACC.PLA", GestorPlanificador.class, "levantarPlanificador()", info.toString());
			        
			        // Damos de alta a los sucriptores (registramos que reciban eventos)
			        planificador.addListenerDisparadorGlobal(new ListenerDisparadoresEstandar());
			        planificador.addListenerTareaGlobal(new ListenerTareasEstandar());
	    		}
    		} else {
    			/*
    			 *  SI NO SE DEFINE FICHERO DE CONFIGURACIÓN PARA LA INSTANCIA
    			 *  NO SE LEVANTARÁ Y SE ESCRIBIRÁ UN MENSAJE EN EL LOG.
    			 */
    			StringBuilder info = new StringBuilder("");
    			info.append("La instancia ").append(instancia).append(" no tiene asociado un fichero de configuración, por lo que no podrá levantarse. ");
	    		info.append("Cualquier operación que se lleve a cabo sobre esta instancia provocará errores pues el sistema no podrá localizarla.");
	    		Traza.warn("FRACC.PLA", GestorPlanificador.class, "levantarPlanificador()", info.toString());
    		}
    		
    	} catch (Exception ex) {
    		// Every failure, including a missing or unreadable properties resource, reaches the
    		// caller as ExcepcionTecnica with code FRACC.PLA.TEC.001, with the original kept as
    		// cause.
    		throw new ExcepcionTecnica("FRACC.PLA.TEC.001",GestorPlanificador.class.getName(), "levantarPlanificador()", ex, "Problemas al levantar el planificador");
    	}
     return resultado.toString();
    }	
    
    /**
     *
     * Arranca cada uno de los planificadores cuyos nombres de instancia aparecen en la propiedad "fracc.planificador.instancias" de la configuración.
     * Si se produce alguna excepción, además de mostrarse en el log, se procesa con el servicio de excepciones.
     *   
     * @return información sobre los planificadores arrancados.
     * @throws ExcepcionTecnica en caso de producirse algún error al arrancar el o los planificadores.
     */
    public static String levantarPlanificadores() throws ExcepcionTecnica {
    	String metodo = "levantarPlanificadores()";
        StringBuilder resultado = new StringBuilder("");
    	try {
    		// The instance list is read once. A failure here aborts the whole call, unlike a
    		// failure of a single instance.
    		Collection<String> instancias = FraccConfigProperties.getNombresDeLista("fracc.planificador.instancias");
    		for (String nombreInstancia : instancias) {
    			try {
    				// Each instance is isolated. Any Throwable, errors included, is processed and
    				// logged, and the loop moves on to the next name. The result concatenates only
    				// the summaries of instances that started, and an empty list yields an empty
    				// string.
    				resultado.append(levantarPlanificador(nombreInstancia));
    			} catch (Throwable t) {
    				DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(t);
    				Traza.error("FRACC.PLA", GestorPlanificador.class, "levantarPlanificadores()", datosExcepcionProcesada.getInformacionUsuario(), t);
    			}
    		}
    		
    	} catch (Exception ex) {
    		throw new ExcepcionTecnica("FRACC.PLA.TEC.001",GestorPlanificador.class.getName(), "levantarPlanificadores()", ex, "Problemas al levantar el planificador");
    	}
     return resultado.toString();
    }

    /* ************************************************************************************************
     * PRIVADOS
     * ************************************************************************************************/	
	/**
	* Obtiene el fichero de propiedades.
	* @param ficheroConfiguracion Nombre del fichero de propiedades.
	* @return Fichero de propiedades.
	*/
	private static Properties obtenerFicheroPropiedades(String ficheroConfiguracion) throws ExcepcionTecnicaPlanificador {
		String metodo = "obtenerFicheroPropiedades()";
		Properties fichProp = new Properties();
			ClassLoader cl = GestorPlanificador.class.getClassLoader();
			// The name is resolved through this class's class loader, so it is a classpath
			// resource path, not a file system path.
			InputStream in = cl.getResourceAsStream(ficheroConfiguracion);
			// A resource that cannot be found fails with FRACC.REC.TEC.015. A failure while
			// reading it below fails with FRACC.REC.TEC.016.
			if (in == null) {
			Traza.debug("FRACC.PLA",GestorPlanificador.class, metodo, "No encuentra el fichero" + ficheroConfiguracion);
			String[] atributos = { ficheroConfiguracion}; //$NON-NLS-1$	
			StringBuilder infoAdicional = new StringBuilder("No se ha podido encontrar el fichero de configuración <");
			infoAdicional.append(ficheroConfiguracion).append(">");
            throw new ExcepcionTecnicaPlanificador("FRACC.REC.TEC.015", atributos, GestorPlanificador.class.getName(), "initialize()", infoAdicional.toString());
			}
			
		try {
				fichProp.load(in);
				return fichProp;
		} catch (IOException ioEx) {
			Traza.error("FRACC.PLA",GestorPlanificador.class, metodo, "Problemas al cargar el fichero" + ficheroConfiguracion, ioEx);
			String[] atributos = { ficheroConfiguracion}; //$NON-NLS-1$	
			StringBuilder infoAdicional = new StringBuilder("No se ha podido encontrar el fichero de configuración <");
			infoAdicional.append(ficheroConfiguracion).append(">");
            throw new ExcepcionTecnicaPlanificador("FRACC.REC.TEC.016", atributos, GestorPlanificador.class.getName(), "buscaTextosEnFichero", ioEx, infoAdicional.toString());
		}

	}
	
	/**
	* Define los calendarios del planificador.
	* 
	* Para cada calendario hace lo siguiente:
	* - comprueba si ya se ha definido asumiendo que ese nombre define un
	* calendario adecuado. En caso de que ya exista no se vuelve a definir.
	* - en caso de no existir, define el calendario, lo crea y añade al
	* planificador.
	*/
    private static void calendariosPlanificador(Planificador planificador, String datasource) throws ExcepcionTecnicaPlanificador {
        String metodo = "calendariosPlanificador()";
        /*
         * Obtenemos los calendarios que ya existen en la base de datos (en las tablas de Quartz) para ver si es necesario
         * crear nuevos
         */
        TOCalendariosBD toCalendarios = null;
        // If reading fails, toCalendarios stays null. Every check below treats null as no calendar
        // stored, so the 2004 removal is skipped and both calendars are added again.
        try {
           PlanificadorAccesoBD planBD = new PlanificadorAccesoBD(datasource, planificador.getNombrePlanificador());
           toCalendarios = planBD.getCalendariosBD();
        } catch (ExcepcionTecnica e) {
           /*
            * Si no se pueden obtener los datos, se registra el error sin
            * propagar la excepción
            */
        	Traza.error("FRACC.PLA",GestorPlanificador.class, metodo,"Se capturó un error al acceder a la base de datos para leer los calendarios del planificador, pero no se propagará. Simplemente se tratarán de crear de nuevo los calendarios", e);
        }
        /*
         * Eliminamos el calendario "Calendario Festivo 2004 (Comunidad de
         * Madrid)" en caso de que exista
         */
        if (toCalendarios != null && toCalendarios.existeCalendario("Calendario Festivo 2004 (Comunidad de Madrid)")) {
           try {
              planificador.borraCalendario("Calendario Festivo 2004 (Comunidad de Madrid)");
              Traza.info("FRACC.PLA", GestorPlanificador.class, metodo, "Se eliminó el calendario Calendario Festivo 2004 (Comunidad de Madrid)");
           } catch (ExcepcionTecnicaPlanificador etp) {
              // Any other removal failure is swallowed without a trace. Only code 400 with the
              // message below is logged, as a warning.
              if (((SchedulerException) etp.getExcepcionEncapsulada()).getErrorCode() == SchedulerException.ERR_PERSISTENCE) {
                 /*
                  * Si el código de error de la excepción es 400 y el mensaje
                  * empieza por "Calender cannot be removed if it referenced by a
                  * trigger", sabremos que es porque ese calendario está
                  * siendo utilizado por algún(os) disparador(es)
                  */
                 if (((SchedulerException) etp.getExcepcionEncapsulada()).getMessage().startsWith("Calender cannot be removed if it referenced by a trigger")) {
                    Traza.warn("FRACC.PLA", GestorPlanificador.class, metodo, "Se intentó eliminar el calendario Calendario Festivo 2004 (Comunidad de Madrid) pero no se pudo porque está siendo utilizado por disparadores.", etp);
                 }
              }
           }
        }
        // Existence is judged by name only. A stored calendar with this name is kept as it is,
        // whatever days it excludes.
        if (toCalendarios == null || !toCalendarios.existeCalendario("Calendario Festivo 2006 (Comunidad de Madrid)")) {
           CalendarioFestivo calFestivo = new CalendarioFestivo();
           // GregorianCalendar months are zero-based, so (2006, 0, 6) is 6 January and (2006, 11,
           // 25) is 25 December. Each date is midnight in the JVM default time zone.
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 0, 6).getTime()); // Viernes 6 de Enero
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 2, 19).getTime()); // Domingo 19 de Marzo
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 3, 13).getTime()); // Jueves Santo
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 3, 14).getTime()); // Viernes Santo
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 4, 1).getTime()); // Lunes 1 de Mayo
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 4, 2).getTime()); // Martes 2 de Mayo
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 7, 15).getTime()); // Martes 15 de Agosto
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 9, 12).getTime()); // Jueves 12 de Octubre
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 10, 1).getTime()); // Miercoles 1 de Noviembre
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 11, 6).getTime()); // Miercoles 6 de Diciembre
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 11, 8).getTime()); // Viernes 8 de Diciembre
           calFestivo.addDiaExcluido(new GregorianCalendar(2006, 11, 25).getTime()); // Lunes 25 de Diciembre
           planificador.addCalendario("Calendario Festivo 2006 (Comunidad de Madrid)", calFestivo);
           Traza.debug("FRACC.PLA", GestorPlanificador.class, metodo, "Creado CalendarioFestivo (Calendario Festivo 2006 (Comunidad de Madrid)) y añadido al planificador");
        }
        if (toCalendarios == null || !toCalendarios.existeCalendario("Fines de Semana")) {
           CalendarioSemanal calSemanal = new CalendarioSemanal();
           // Only Saturday and Sunday are set here. The other days are not touched by this method.
           calSemanal.setDiaExcluido(Calendar.SATURDAY, true);
           calSemanal.setDiaExcluido(Calendar.SUNDAY, true);
           planificador.addCalendario("Fines de Semana", calSemanal);
           Traza.debug("FRACC.PLA", GestorPlanificador.class, metodo, "Creado CalendarioSemanal (Fines de Semana) y añadido al planificador");
        }
    }

}
