package ip2.comun.procesosasincronos.negocio;

import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.auditoria.negocio.DatosAuditoria;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.procesosasincronos.accesobd.ISerializadorProceso;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccSesionProcesosAsincronos;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedList;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * <p><b>Clase Java</b>: ProcesoAsincrono</p>
 * <p><b>Descripción</b>: Clase básica para definir los procesos asíncronos que se quieren lanzar.</p>
 */
@Component
@Scope("prototype")
public class ProcesoAsincrono implements Serializable{

    /**
	 * Constante relativa al identificador del mensaje que debe anotarse cuando se produce una excepción relacionada con un ProcesoAsincrono.
	 */
	private static final String ID_MENSAJE_EXCEPCION_001 = "FRACC.PRA.FUN.001";
	/**
	 * The 000 id marks missing required fields in verificar; the 001 id marks registration and
	 * update failures.
	 */
	private static final String ID_MENSAJE_EXCEPCION_000 = "FRACC.PRA.FUN.000";

  /**
     * Id de la clase.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Constante que contiene el nombre completo de la clase que se está desarrollando.
	 */
	private final static String ESTA_CLASE = ProcesoAsincrono.class.getName();
	/**
	 * Identificador del proceso asíncrono.
	 */
	private Long id = null;
	/**
	 * Tipo del proceso asíncrono.
	 */
	private String tipo = null;
	/**
	 * Información relativa a este proceso concreto solicitado.
	 */
	private String infoEjecucion = null;
	/**
	 * Nombre del proceso asíncrono.
	 */
	private String nombreProceso = null;

	/**
	 * Fecha en qué se solicitó la ejecución del proceso asíncrono.
	 */
	private Date fechaSolicitud = null;
	/**
	 * Fecha en qué el proceso asíncrono puede ser planificado para su ejecución.
	 */
	private Date fechaPlanificacion = null;
	/**
	 * Fecha en qué finalizó el proceso asíncrono.
	 */
	private Date fechaFinalizacion = null;
	/**
	 * Estado en el que se encuentra el proceso.
	 */
	private String estado = "";

	/**
	 * Error detectado cuando se intentó procesar el proceso asíncrono.
	 */
	private ErrorProcesoAsincrono errorProcesoAsincrono = new ErrorProcesoAsincrono();
	/**
	 * Errores indicados en el proceso de validación de arranque.
	 */
	private LinkedList<ErrorValidacionArranque> erroresValidacionArranque = new LinkedList<ErrorValidacionArranque>();
	/**
	 * Usuario al que se asocia el proceso.
	 */
	private Long usuario = null;
	/**
	 * Información adicional que puede ser necesaria para el proceso.
	 */
	private IDatosAdicionalesProcesoAsincrono datosAdicionalesProceso = null;
	/**
	 * Nombre de la clase validadora que debe comprobar que el proceso está en condiciones de comenzar.
	 */
	private String claseValidadoraArranqueProceso;
	/**
	 * Nombre de la clase se encargará de ejecutar el proceso.
	 */
	private String claseEjecutoraProceso;
	/**
	 * Nombre de la clase que notifica el resultado del proceso asíncrono.
	 */
	private String claseNotificadoraFinProceso;
	/**
	 * Nombre de la clase que se encarga de almacenar los procesos asíncronos.
	 */
	private String claseSerializadoraProceso;
	
	/**
	 * Motivo por el cual se ha interrumpido el proceso asíncrono.
	 */
	private String causaInterrupcion = null;

	/**
	 * Canal de comunicación JMS asociado al proceso asíncrono.
	 */
	private String canalComunicacion = null;
	
	/**
	 * Lista de las subaplicaciones que están involucradas en el proceso.
	 */
	private Collection<String> listaNombresSubaplicacion = new ArrayList<String>();
	/**
	 * Contexto de la información de la sesión que se encuentra disponible.
	 */
	private ContextoFraccSesionProcesosAsincronos contextoFraccSesionProcesosAsincronos;

	/**
	 * Name, execution info and type stay null, so verificar rejects the process until they are
	 * set.
	 */
	public ProcesoAsincrono () {
	}

    public ProcesoAsincrono (String nombreProceso) {
        this.nombreProceso = nombreProceso;
    }

	// distintos constructores
	public ProcesoAsincrono (String nombreProceso, String infoEjecucion, String tipo) {
		this.tipo = tipo;
		this.infoEjecucion = infoEjecucion;
		this.nombreProceso = nombreProceso;
	}

	// Setters y getters
    /**
     *
     * Establece el id de un Proceso Asincrono.
     *
     * @param id el id del Proceso Asincrono
     */
    public void setId(Long id) {
        this.id = id;
    }
    /**
     * Devuelve el id de Proceso Asíncrono.
     *
     * @return Long id del Proceso Asíncrono.
     */
    public Long getId() {
        return id;
    }

    /**
     * Establece el tipo de Proceso Asíncrono.
     *
     * @param tipo el tipo del Proceso Asíncrono
     */
    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    /**
     * Devuelve el tipo de Proceso Asíncrono.
     *
     * @return tipo del Proceso Asíncrono.
     */
    public String getTipo () {
    	return tipo;
    }

    public void setNombreProceso(String nombreProceso) {
		this.nombreProceso = nombreProceso;
	}
    
    public String getNombreProceso() {
		return nombreProceso;
	}

    /**
     * Establece la información de la ejecución del Proceso Asíncrono. Duplicado del siguiente método. Mejor utilizar esa
     * versión duplicada.
     * 
     * @param nombreEjecucion la información de la ejecución del Proceso Asíncrono
     */
    @Deprecated
    public void setNombreEjecucionn(String nombreEjecucion) {
        this.infoEjecucion = nombreEjecucion;
    }

    /**
     * Recupera el nombre de la ejecución del Proceso Asíncrono, como llegó en el constructor.
     *
     * @return String con información de la ejecución
     */
    @Deprecated
    public String getNombreEjecucionn () {
        return this.infoEjecucion;
    }

    /**
     * Establece la información de la ejecución del Proceso Asíncrono.
     *
     * @param infoEjecucion información de la ejecución
     */
    public void setInfoEjecucion(String infoEjecucion) {
        this.infoEjecucion = infoEjecucion;
    }

    /**
     * Recupera el nombre de la ejecución del Proceso Asíncrono, como llegó en el constructor.
     *
     * @return String con información de la ejecución.
     */
    public String getInfoEjecucion () {
        return this.infoEjecucion;
    }

    /**
	 * Recupera la causa por la que se ha interrumpido el proceso.
	 * @return causa de la interrupción
	 */
	public String getCausaInterrupcion() {
		return causaInterrupcion;
	}


	/**
	 * Interrumpe el proceso asíncrono sin indicar la causa.
	 */
	public void marcarComoInterrumpido() {

	    // The cause is stored as null, replacing any earlier one.
	    marcarComoInterrumpido(null);

	}


	/**
	 * Interrumpe el proceso asíncrono, indicando la causa.
	 * @param causaInterrupcion Causa de la interupción del proceso.
	 */
	public void marcarComoInterrumpido(String causaInterrupcion) {

	    setCausaInterrupcion(causaInterrupcion);
	    setEstado("INTERRUMPIDO");
		// Only interruption and the error endings set an end date; pause and resume leave it as it
		// was.
		setFechaFinalizacion(new Date());

		actualizarInformacionProceso();
	}


	/**
	 * Marca el estado del proceso como pausado.
	 */
	public void marcarComoPausado() {

		setEstado("PAUSADO");

		actualizarInformacionProceso();

	}


	/**
	 * Marca el estado del proceso como reanudado.
	 */
	public void marcarComoReanudado() {

		// The state is set no matter what it was before, including after an interruption.
		setEstado("EN_EJECUCION");

		actualizarInformacionProceso();

	}

	/**
	 * Recupera si el proceso asíncrono ha sido interrumpido/paralizado.
	 * @return interrumpido true si ha sido interrumpido, false en otro caso.
	 */
	public boolean haSidoInterrumpido() {

		// This compares only the exact string, so every state set by this class must use the same
		// literal.
		return "INTERRUMPIDO".equals(getEstado());

	}

    /**
     * Recupera si el proceso asíncrono ha sido finalizado.
     * @return true si ha sido finalizado, false en otro caso.
     */
    public boolean haFinalizado() {

        // The "FINALIZADO_CON_..." states set in this class do not count as finished here.
        return "FINALIZADO".equals(getEstado());

    }

	/**
	 * Recupera la fecha de solicitud.
	 * @return La fecha en la que el proceso asíncrono fue solicitado.
	 */
	public Date getFechaSolicitud() {
		return fechaSolicitud;
	}


	/**
	 * Establece la fecha en la que fue solicitado el proceso asíncrono.
	 * @param fechaSolicitud Fecha en la que fue solicitado.
	 */
	public void setFechaSolicitud(Date fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}


	/**
	 * Recupera la fecha en la que el proceso asíncrono fue planificado.
	 * @return la fecha en la que el proceso fue planificado.
	 */
	public Date getFechaPlanificacion() {
		return fechaPlanificacion;
	}


	/**
	 * Establece la fecha en la que el proceso fue planificado.
	 * @param fechaPlanificacion la fecha en la que el proceso fue planificado.
	 */
	public void setFechaPlanificacion(Date fechaPlanificacion) {
		this.fechaPlanificacion = fechaPlanificacion;
	}

	public void setFechaFinalizacion(Date fechaFinalizacion) {
		this.fechaFinalizacion = fechaFinalizacion;
	}

	public Date getFechaFinalizacion() {
		return fechaFinalizacion;
	}

	/**
	 * Establece el estado del proceso.
	 * @param estado estado del proceso.
	 */
	protected void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * Devuelve el estado del proceso.
	 * @return estado del proceso.
	 */
	public String getEstado() {
		return estado;
	}

	public Boolean hayErroresDeProcesamiento () {
		// This is true for any value other than the empty string, including null.
		return !"".equals(getMensajeErrorProcesoAsincrono());
	}

	public Boolean hayErroresDeValidacionDeArranque () {
		return !getErroresValidacionArranque().isEmpty();
	}

	/**
	 * Devuelve el error producido.
	 * @return error producido por el proceso.
	 * @deprecated
	 * Utilizar el sistema de errores proporcionado por FRACC.
	 */
	@Deprecated
	public String getError() {
        return getMensajeErrorProcesoAsincrono () ;
	}

    /**
	 * Establece el error producido por el proceso.
	 * @param error Error producido por el proceso.
	 * @deprecated
	 * Utilizar el sistema de errores proporcionado por FRACC.
	 */
	@Deprecated
	public void setError(String error) {
		setMensajeErrorProcesoAsincrono(error);
	}

    public ErrorProcesoAsincrono getErrorProcesoAsincrono() {
        return errorProcesoAsincrono;
    }

    public String getMensajeErrorProcesoAsincrono () {
        return errorProcesoAsincrono.getMensajeError();
    }

    public void setMensajeErrorProcesoAsincrono (String mensajeError) {
        errorProcesoAsincrono.setMensajeError(mensajeError);
    }

    /**
     * Establece el usuario al que se asocia el proceso asíncrono.
     *
     * @param usuario usuario al que se asocia el proceso.
     */
    public void setUsuario(Long usuario) {
        this.usuario = usuario;
    }
    /**
     * Devuelve el usuario asociado al proceso.
     *
     * @return usuario asociado al proceso.
     */
    public Long getUsuario() {
        return usuario;
    }

    /**
     * Establece los datos adicionales al proceso asíncrono.
     *
     * @param datosAdicionalesProceso datos adicionales asociados al proceso.
     */
    public void setDatosAdicionalesProceso(IDatosAdicionalesProcesoAsincrono datosAdicionalesProceso) {
        this.datosAdicionalesProceso = datosAdicionalesProceso;
    }

    /**
     * Devuelve los datos adicionales del proceso.
     *
     * @return datos adicionales asociados al proceso.
     */
    public IDatosAdicionalesProcesoAsincrono getDatosAdicionalesProceso() {
        return datosAdicionalesProceso;
    }

    /**
     * Establece la clase ejecutora del proceso asincrono.
     *
     * @param claseEjecutoraProceso nombre de la clase ejecutora del proceso.
     */
    public void setClaseEjecutoraProceso(String claseEjecutoraProceso) {
        this.claseEjecutoraProceso = claseEjecutoraProceso;
    }

    /**
     * Devuelve la clase encargada de ejecutar el proceso.
     *
     * @return nombre de la clase ejecutora del proceso.
     */
    public String getClaseEjecutoraProceso() {
        return claseEjecutoraProceso;
    }

    /**
     * Establece la clase que notifica el fin del proceso asíncrono.
     *
     * @param claseNotificadoraFinProceso nombre de la clase que notifica el fin del proceso.
     */
    public void setClaseNotificadoraFinProceso(String claseNotificadoraFinProceso) {
        this.claseNotificadoraFinProceso = claseNotificadoraFinProceso;
    }

    /**
     * Devuelve la clase que notifica el fin del proceso.
     *
     * @return nombre de la clase que notifica el fin del proceso.
     */
    public String getClaseNotificadoraFinProceso() {
        return claseNotificadoraFinProceso;
    }

    /**
     * Establece la clase de serialización del proceso asíncrono.
     *
     * @param claseSerializadoraProceso nombre de la clase que serializa el proceso.
     */
    public void setClaseSerializadoraProceso(String claseSerializadoraProceso) {
        this.claseSerializadoraProceso = claseSerializadoraProceso;
    }

    /**
     * Devuelve la clase de serialización del proceso.
     *
     * @return nombre de la clase que serializa el proceso.
     */
    public String getClaseSerializadoraProceso() {
        return claseSerializadoraProceso;
    }

    /**
     * Devuelve la clase de validación para comprobar que el proceso está en condiciones de arranque.
     *
     * @return nombre de la clase validadora de arranque.
     */
    public String getClaseValidadoraArranqueProceso() {
        return claseValidadoraArranqueProceso;
    }


    /**
     * Establece la clase de validación para comprobar que el proceso está en condiciones de arranque.
     *
     */
    public void setClaseValidadoraArranqueProceso(String claseValidadoraArranqueProceso) {
        this.claseValidadoraArranqueProceso = claseValidadoraArranqueProceso;
    }

	/**
     *
     * Comprueba que el Proceso Asíncrono se encuentra correctamente configurado.
     *
     * @throws ExcepcionFuncional si hay algún error en la configuración.
     */
    public void verificar () throws ExcepcionFuncional {

        final String nombreMetodo = "verificar()";

        // The checks run in order, and only the first missing value is reported. The
        // three-argument constructor sets all three.
        if (this.nombreProceso == null) {

            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_000, ESTA_CLASE, nombreMetodo, "No se ha indicado un nombre para el proceso asíncrono.");

        } else if (this.infoEjecucion == null) {

            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_000, ESTA_CLASE, nombreMetodo, "No se ha indicado un nombre para esta ejecución del " +
            		"proceso asíncrono.");

        } else if (this.tipo == null) {

            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_000, ESTA_CLASE, nombreMetodo, "No se ha indicado un tipo para el proceso asíncrono.");

        }
	}

    /**
     * Recupera la información de identificación del proceso.
     * @return información de identificación del proceso.
     */
    public String getInfoIdentificacion() {

        // The name must not be null, because StringBuilder rejects a null String; a null id or
        // null info is appended as "null". Example: name "Carga", id 42, info "lote1" gives
        // "Carga::42-lote1".
        StringBuilder cadena = new StringBuilder(this.getNombreProceso()).append("::").append(this.getId()).append("-")
            .append(this.getInfoEjecucion());

        return cadena.toString();

    }

    /**
     * Recupera información del estado del proceso.
     * @return información del estado del proceso.
     */
    public String getInfoEstado() {

        // Example: "Carga::42-lote1-[PAUSADO]".
        StringBuilder cadena = new StringBuilder(this.getInfoIdentificacion()).append("-[").append(this.getEstado()).append("]");

        return cadena.toString();

    }

    @Override
    public String toString() {

        // The reflection dump includes every field, including the session context and additional
        // data, and it is embedded in the exception messages of this class.
        return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();

    }


    /**
     * Recupera el canal de comunicación asociado al proceso asíncrono.
     * @return Canal asociado al proceso.
     * @throws ExcepcionFuncional si no se pudo obtener el canal del fichero de configuración.
     *
     */
    protected String getCanalComunicacion() throws ExcepcionFuncional{
    	
    	String canalComunicacionConfigurado = null;
        // The key stays empty in the error message if building it is what failed.
        String clave = "";
        
        try{
        	
        	// A channel set on the process wins over the "canalJMS" entry in the configuration for
        	// this process name.
        	if (this.canalComunicacion != null && !"".equals(this.canalComunicacion)) {
        		
        		canalComunicacionConfigurado = this.canalComunicacion;
    			
    		} else {
    		
		        clave = FraccConfigProperties.getClave("procesosAsincronos.proceso", this.nombreProceso, "canalJMS");
		        canalComunicacionConfigurado = FraccConfigProperties.getDato(clave);
		        
    		}
	        
        }catch (ExcepcionTecnicaAccesoRecursos etAR){
        	
        	StringBuilder info = new StringBuilder();
        	info.append("No se pudo obtener del fichero de configuración ").append(FraccConfigProperties.getRutaNombre()).
        		append(" el canal de comunicación indicado en la propiedad ").append(clave);
        	
        	// The key and the configuration path are passed as message parameters, in that order.
        	throw new ExcepcionFuncional("FRACC.CFG.TEC.000", new String[]{clave, FraccConfigProperties.getRutaNombre()}, ESTA_CLASE, "getCanalComunicacion()", etAR,
        			info.toString());        	

    	}
        
        return canalComunicacionConfigurado;
    	
    }


	/**
	 * Establece la lista de nombres de subaplicaciones implicadas en el proceso.
	 * 
	 * @param listaNombresSubaplicacion nombres de las subaplicaciones
	 */
	public void setListaNombresSubaplicacion (Collection <String> listaNombresSubaplicacion) {

		// The argument must not be null, since its toString is called before the assignment.
		Traza.debug("FRACC.PRA", ProcesoAsincrono.class, "setListaNombresSubaplicacion()", "Se van a añadir al proceso asíncrono "
				+ this.getNombreProceso() + " con nombre de ejecución " + this.getInfoEjecucion() + " la siguiente lista de nombres de subaplicaciones " +
				listaNombresSubaplicacion.toString());
		
		// The caller's collection is kept as given, so later changes to it show up in the process.
		this.listaNombresSubaplicacion = listaNombresSubaplicacion;

	}
	
	/**
	 * Método de recuperación de la lista de nombres de subaplicaciones implicadas en el proceso.
	 * 
	 * @return listaNombreSubaplicacion información de la subaplicación
	 */
	public Collection <String> getListaNombresSubaplicacion () {
		
		return this.listaNombresSubaplicacion;
		
	}	

	/**
	 * Establece la lista de subaplicaciones a partir de la traducción del nombre de subaplicación indicado.
	 * 
	 * @param nombreSubaplicacion a utilizar para tomar la información.
	 */
	public void setNombreSubaplicacion (String nombreSubaplicacion) throws ExcepcionTecnicaAccesoRecursos {
		
		 // Exceptions from the translation propagate, and the current list is then left unchanged.
		 setListaNombresSubaplicacion(SubaplicacionesHelper.traducirNombreSubaplicacion(nombreSubaplicacion));
		 
	}	

    /**
     * Método que actualiza la información almacenada en la bbdd del proceso
     * 
     * @throws ExcepcionFuncional
     */
    public void actualizarInformacion () throws ExcepcionFuncional {

        final String metodo = "actualizarInformacion()";

        // A null id means registrarInformacion has not run yet. The first insert is the only place
        // an id is assigned, so updates are refused until then.
        if (this.getId() == null) {

            StringBuilder info = new StringBuilder();
            info.append("Este proceso asíncrono no ha sido almacenado aún, por lo que aún no puede serializarse (modificarse). El mecanismo de primer ").
                    append("almacenamiento de un proceso asíncrono sólo lo invoca FRACC. ").
                    append("Datos del proceso asíncrono: ").append(this.toString()).append(". ");

            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "serializar()", info.toString());

        }

        try {
            ISerializadorProceso serializador = getSerializador();

        

			// When no serializer class is configured, the update is skipped without error and
			// nothing is stored.
			if (serializador != null) {

				serializador.modificarProcesoAsincrono(this);                

        		Traza.debug("FRACC.PRA", ProcesoAsincrono.class, "actualizarInformacion()", "Se ha ejecutado la modificación de la "
        				+ "clase serializadora  del proceso asíncrono con identificador = " + this.getId());
        		                
        	}
        
        } catch (ExcepcionTecnica et) {

            StringBuilder info = new StringBuilder();
            info.append("No se pudo actualizar la información del proceso asíncrono ").append(this.getNombreProceso()).append(" porque la clase ").
                    append("serializadora propagó una excepción. ").
                    append("Datos del proceso asíncrono: ").append(this.toString()).append(". ");

            throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "actualizarInformacion()", et, info.toString());

        }

    }



    /**
     * @return the contextoFraccSesionProcesosAsincronos
     */
    public ContextoFraccSesionProcesosAsincronos getContextoFraccSesionProcesosAsincronos() {

      return this.contextoFraccSesionProcesosAsincronos;

    }

    /**
     * Recupera los errores que haya podido devolver el proceso de validación de arranque.
     *
     * @return la lista con los errores de validación de arranque.
     */
    public LinkedList<ErrorValidacionArranque> getErroresValidacionArranque() {

    	// This returns the live list, so adding to it changes this process directly.
    	return this.erroresValidacionArranque;

    }

    public void addErrorValidacionArranque (ErrorValidacionArranque errorValidacionArranque) {

    	// Duplicates and nulls are accepted; nothing is checked.
    	this.erroresValidacionArranque.add(errorValidacionArranque);

    }

	/**
     * Método que calcula el nombre de la clase que realizará la operaciones
     * con bbdd y se encarga de registrar la información del proceso. Dicho nombre
     * lo tomará del fichero de configuracion de FRACC.
     *
     * @return Long
     * @throws ExcepcionFuncional
     */
	protected Long registrarInformacion () throws ExcepcionFuncional {

		final String metodo = "registrarInformacion()";

		Long identificador = null;

		try {

			ISerializadorProceso serializador = getSerializador();

			if (serializador != null) {

				identificador = serializador.insertarProcesoAsincrono(this);

				Traza.debug("FRACC.PRA", ProcesoAsincrono.class, "registrarInformacion()", "Se ha ejecutado la inserción de la clase serializadora "
						+ "del proceso asíncrono con identificador = " + identificador);

			} else {
				
				// Without a serializer, the id is just the current time in milliseconds and
				// nothing is stored. Two processes registered in the same millisecond get the same
				// id.
				identificador = System.currentTimeMillis();
				
			}

			// The id is set on this object so that later calls to actualizarInformacion pass the
			// null-id check.
			this.setId(identificador);

		} catch (ExcepcionTecnica et) {

			StringBuilder info = new StringBuilder();
			
			info.append("No se pudo registrar la información del proceso asíncrono ");
			info.append(this.getNombreProceso()).append(" porque la clase ").
                    append("serializadora propagó una excepción. ").
                    append("Datos del proceso asíncrono: ").append(this.toString()).append(". ");

			throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, "registrarInformacion()", et, info.toString());

		}

		return identificador;

	}


	/**
	 * Método de recuperación del serializador que implementa la interfaz {@link ip2.comun.procesosasincronos.accesobd.ISerializadorProceso}
	 *  de un proceso asíncrono.
	 *  <p>No debería de invocarse desde fuera de <tt>ProcesoAsincrono</tt>.
	 *
	 * @return serializadorProceso que implemente {@link ip2.comun.procesosasincronos.accesobd.ISerializadorProceso}.
	 * @throws {@link ip2.comun.excepciones.negocio.ExcepcionFuncional} en caso de producirse algún problema relacionado.
	 */
	protected ISerializadorProceso getSerializador() throws ExcepcionFuncional {

		final String metodo = "getSerializador()";

		String nombreClaseSerializadoraAplicable = null;
		ISerializadorProceso claseSerializadora = null;

		try {

			// A serializer class set on the process wins over the configuration. The config key is
			// built from "procesosAsincronos.proceso", the process name and "claseSerializadora",
			// and an empty value counts as none.
			nombreClaseSerializadoraAplicable = getClaseAplicable(this.getClaseSerializadoraProceso(), "claseSerializadora");

			// Only processes named "Extracciones" require a serializer. Any other process may run
			// with none and is then not persisted.
			if (nombreClaseSerializadoraAplicable == null && "Extracciones".equals(this.getNombreProceso())) {

				StringBuilder info = new StringBuilder();
				info.append("Los procesos asíncronos de extracciones necesitan obligatoriamente un DAO que deberá ser configurado en ")
						.append("el fichero de configuración de FRACC o indicado en la extraccion (TOExtraccion). ")
						.append("Datos del proceso: ").append(this.toString()).append(". ");

				throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_001, ESTA_CLASE, metodo, info.toString());
			}

			if (nombreClaseSerializadoraAplicable != null) {

				// The resolved name is stored back on the process, so later calls skip the
				// configuration lookup.
				this.setClaseSerializadoraProceso(nombreClaseSerializadoraAplicable);

				// A new serializer instance is created on every call, through the thread's context
				// class loader and the class's no-argument constructor.
				Class<?> claseDao = Thread.currentThread().getContextClassLoader().loadClass(nombreClaseSerializadoraAplicable);

				claseSerializadora = (ISerializadorProceso)claseDao.newInstance();

			}

		} catch(ClassNotFoundException cnfEx) {

			// All three reflection failures get the same message and id. The message says the
			// class was not found even when the cause was access or instantiation.
			this.propagarExcepcion(metodo, nombreClaseSerializadoraAplicable, cnfEx);

		} catch(IllegalAccessException iaEx) {

			this.propagarExcepcion(metodo, nombreClaseSerializadoraAplicable, iaEx);

		} catch(InstantiationException iEx) {

			this.propagarExcepcion(metodo, nombreClaseSerializadoraAplicable, iEx);

		}

		return claseSerializadora;

	}


	/**
     * Método que comprueba que clase es la aplicable a un atributo.
     *
     * @return null si no se ha configurado ninguna clase para la clase atributo.
     *
     * @throws ExcepcionFuncional si ocurre algún error relacionado.
     */
    protected String getClaseAplicable (String claseAtributo, String sufijoClaseEnProperties) throws ExcepcionFuncional {

    	String propiedadClase = null;
    	String clase = null;

        try {

        	// An empty attribute falls back to the configuration, the same as a null one.
        	if (claseAtributo != null && !"".equals(claseAtributo)) {

        		clase = claseAtributo;

		} else {

			propiedadClase = FraccConfigProperties.getClave("procesosAsincronos.proceso", this.getNombreProceso(),
					sufijoClaseEnProperties);

			clase = FraccConfigProperties.getDato(propiedadClase);

        	}

        } catch (ExcepcionTecnicaAccesoRecursos etAR) {

        	StringBuilder info = new StringBuilder();
        	info.append("No se pudo obtener del fichero de configuración ").append(FraccConfigProperties.getRutaNombre()).
        		append(" la clase indicada en la propiedad ").append(propiedadClase);

        	throw new ExcepcionFuncional("FRACC.CFG.TEC.000", new String[]{propiedadClase, FraccConfigProperties.getRutaNombre()}, ESTA_CLASE,
        			"getClaseAplicable()", etAR, info.toString());

    	}

        // An empty string from either source is turned into null, so callers only ever need to
        // test for null.
        return "".equals(clase)?null:clase;

    }

    /**
     * Método que retoca el proceso marcando que finalizó con error (teniendo en cuenta la excepción recibida).
     * @param t Excepción producida que ha originado que el proceso no finalice satisfactoriamente.
     */
    protected void actualizarComoFinalizadoConError (Throwable t) {

        // Any previous error record is replaced, not merged.
        DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcionProcesosAsincronos(t);

        this.setErrorProcesoAsincrono(new ErrorProcesoAsincrono(datosExcepcionProcesada));

        // State and end date are set before auditing, because the audit record receives this
        // object and should see the final state.
        this.setEstado("FINALIZADO_CON_EXCEPCION");
        this.setFechaFinalizacion(new Date());

		// Auditing happens before persistence, so it runs even if the store later fails.
		Auditor.auditarFinEjecucionOperacionConError(
				new DatosAuditoria("fin-ejecucion-operacion-con-error", this, datosExcepcionProcesada));

        actualizarInformacionProceso();

    }

    /**
     * Método que retoca el proceso marcando que finalizó con errores de validación de arranque (teniendo en cuenta la excepción recibida).
     * @param t Excepción producida que ha originado que el proceso no se ejecute.
     */
    protected void actualizarComoFinalizadoConErrorEnValidacionDeArranque (Throwable t) {

        DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcionProcesosAsincronos(t);

        // This appends to any validation errors already present. Setting the processing error as
        // well makes hayErroresDeProcesamiento true for this case.
        this.getErroresValidacionArranque().add(new ErrorValidacionArranque("Ocurrió un error incontrolado y el proceso asíncrono no se ejecutó, deberá volver a solicitarlo.", datosExcepcionProcesada));
        this.setErrorProcesoAsincrono(new ErrorProcesoAsincrono(datosExcepcionProcesada));

        // haFinalizado and haSidoInterrumpido both return false for this state.
        this.setEstado("FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE");
        this.setFechaFinalizacion(new Date());

		Auditor.auditarFinEjecucionOperacionConError(
				new DatosAuditoria("fin-ejecucion-operacion-con-error", this, datosExcepcionProcesada));

        actualizarInformacionProceso();

    }

    protected void setContextoFraccSesionProcesosAsincronos (ContextoFraccSesionProcesosAsincronos contextoFraccSesionProcesosAsincronos) {

        this.contextoFraccSesionProcesosAsincronos = contextoFraccSesionProcesosAsincronos;

    }

    /* *********************************************************
     *                   M É T O D O S   P R I V A D O S
     * ********************************************************* */

    private void propagarExcepcion (final String metodo, String nombreClaseSerializadoraAplicable, Exception exception) throws ExcepcionFuncional {

    	StringBuilder info = new StringBuilder();

		info.append("No se podrá actualizar la información del proceso asíncrono ").append(this.getNombreProceso())
				.append(" porque no se encontró la clase DAO encargada de ello. ").append("Clase que no pudo ser encontrada: ")
				.append(nombreClaseSerializadoraAplicable).append(". ").append("Datos del proceso asíncrono: ").append(this.toString()).append(". ");

    	// This always throws, so getSerializador never returns normally after one of its catch
    	// blocks.
    	throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION_001, new String[]{nombreClaseSerializadoraAplicable}, ESTA_CLASE, metodo, exception, info.toString());

    }


    /**
     * Persistence failures are swallowed here and only logged as a warning, so every state change
     * (pause, resume, interrupt, finish with error) always completes in memory even when storage
     * fails. A process whose id is still null ends up here too, and its change is never saved.
     */
    private void actualizarInformacionProceso () {

        try {

            actualizarInformacion();

        } catch (Throwable excepcionNoPropagada) {

        	StringBuilder infoTraza = new StringBuilder();

        	infoTraza.append("Ocurrió un problema al tratar de almacenar un proceso y este error no será propagado. ");
        	infoTraza.append("El proceso que se intentó almacenar es:").append(this.toString()).append(". Y el problem ocurrido fue: ");

        	Traza.warn("FRACC.PRA", ProcesoAsincrono.class, "actualizarComoFinalizado()", infoTraza.toString(), excepcionNoPropagada);

        }

    }

    private void setErrorProcesoAsincrono (ErrorProcesoAsincrono errorProcesoAsincrono) {

        this.errorProcesoAsincrono = errorProcesoAsincrono;

    }


	/**
	 * Establece la causa por la que se ha interrumpido el proceso.
	 * @param causaInterrupcion causa de la interrupción del proceso.
	 */
	private void setCausaInterrupcion(String causaInterrupcion) {
		this.causaInterrupcion = causaInterrupcion;
	}

}
