package ip2.comun.accesodatos.conexiones.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * <p>Title: TO marcado de conexiones.</p>
 * <p>Description: TO que recoge toda la informacion necesaria para el marcado de una conexion.</p>
 * <p>Se define como Serializable ya que se almacenara en sesion para obtener los datos en la llamada a sentencias.</p>     
 *
 */
public class TODatosMarcadoConexion implements Serializable{

	/**
	 * Instances are kept in session, so changing this value stops previously serialized instances
	 * from being read back.
	 */
	private static final long serialVersionUID = 1L;

	/** Indica si el servicio de marcado de conexiones esta activo o no */
	private Boolean servicioActivado = Boolean.FALSE;  
	
	/** Indica el tipo de la operacion en curso */
	private TIPO_OPERACION tipoOperacion;
	
	/** Indica los tipos de operacion invocados */
	private ArrayList <TIPO_OPERACION> tiposOperacionInvocadas;
		
	/** Indica cual es el indentificador del usuario o sistema origen de la operacion */
	private String identificador;
	
	/** Indica la operacion que se esta ejecutando */
	private String operacion;
	
	/** Indica el metodo que ejecuta la sentencia que se esta auditando */
	private String metodo;
	
	/**
	 * Constructor con parametros
	 * @param tipoOperacion - Indica el tipo de la operacion en curso
     * @param identificador - Indica cual es el indentificador del usuario o sistema origen de la operacion
     * @param operacion - Indica la operacion que se esta ejecutando
     * @param metodo - Indica el metodo que ejecuta la sentencia
	 */
	public TODatosMarcadoConexion(TIPO_OPERACION tipoOperacion, String identificador, String operacion, String metodo){		
		// Configuration is read on every construction, and any failure leaves the flag false.
		try{
			this.servicioActivado = Boolean.valueOf(FraccConfigProperties.getDato(
					"componentes.marcadoConexiones",
					"levantarServicio"));	
		}	
		catch(ExcepcionTecnicaAccesoRecursos e){
			//No hacemos nada y el servicio no está activo al no encontrar los parametros de configuración
			this.servicioActivado = Boolean.FALSE;		
		}
		// Must be created before setTipoOperacion, which adds to this list.
		this.tiposOperacionInvocadas = new ArrayList<TIPO_OPERACION>();                            
		setTipoOperacion(tipoOperacion);
		setIdentificador(identificador);
		setOperacion(operacion);
		setMetodo(metodo);
	}
		
	/**
	 * Constructor con parametros
	 * @param tipoOperacion - Indica el tipo de la operacion en curso
     * @param identificador - Indica cual es el indentificador del usuario o sistema origen de la operacion
     * @param operacion - Indica la operacion que se esta ejecutando
	 */
	public TODatosMarcadoConexion(TIPO_OPERACION tipoOperacion, String identificador, String operacion){	
		this(tipoOperacion, identificador, operacion, null);
	}
	
	/**
	 * Enumeracion para indicar el tipo de operaciones posibles y su prioridad a efectos de Auditoria
	 */
	public enum TIPO_OPERACION {		
		
		/** Operacion interna de la aplicacion que no viene identificada **/
		OPERACION_INTERNA(6), 
		
		/** Peticion web o accion web **/
		PETICION_WEB(1), 
		
		/** Servicio web **/
		SERVICIO_WEB(2), 
		
		/** Tarea planificada **/
		TAREA_PLANIFICADA(3), 
		
		/** Mensaje de JMS **/
		JMS(4),
			
		/** Proceso asincrono **/
		PROCESO_ASINCRONO(5);				
		
		/**
		 * The id is the audit priority, and the larger value wins in MarcadorConexion. It is also
		 * the bracketed prefix returned by getOperacion.
		 */
		private int id;
		
		TIPO_OPERACION(int id) {
			this.id = id;
		}
			
		public int getId() {
			return this.id;
		}		 
	}
	
	public String getOperacion() {
		// Example: JMS with "cola - 42" gives "[4] cola - 42"; a null operacion gives "[4] null".
		return new StringBuilder("[").append(getTipoOperacion().getId()).append("] ").append(this.operacion).toString();
	}
	
	private void setOperacion(String operacion) {
		this.operacion = operacion;
	}
	
	public String getMetodo() {
		return this.metodo;
	}
	
	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}
		
	public String getIdentificador() {
		return this.identificador;
	}
	
	private void setIdentificador(String identificador) {
		this.identificador = identificador;
	}
	
	/**
	 * Returns the highest-priority type recorded in the list, not the field itself. Only the
	 * constructor adds to the list, so the two match.
	 */
	public TIPO_OPERACION getTipoOperacion() {
		return getTipoOperacionAAuditar();
	}
	
	private void setTipoOperacion(TIPO_OPERACION tipoOperacion) {
		this.tipoOperacion = tipoOperacion;
		aniadirTipoInvocado(tipoOperacion);
	}

    /**
     * Metodo para determinar que tipo de operacion se auditara. 
     * Sera la de mayor prioridad entre las invocadas.
     */
    private TIPO_OPERACION getTipoOperacionAAuditar(){
		// Fixed order from PROCESO_ASINCRONO down to PETICION_WEB. OPERACION_INTERNA is returned
		// only when none of the others is present, even though its id is 6.
		if (tiposOperacionInvocadas.contains(TIPO_OPERACION.PROCESO_ASINCRONO)){
			return TIPO_OPERACION.PROCESO_ASINCRONO;
		}
		else if (tiposOperacionInvocadas.contains(TIPO_OPERACION.JMS)){
			return TIPO_OPERACION.JMS;
		}
		else if (tiposOperacionInvocadas.contains(TIPO_OPERACION.TAREA_PLANIFICADA)){
			return TIPO_OPERACION.TAREA_PLANIFICADA;
		}			
		else if (tiposOperacionInvocadas.contains(TIPO_OPERACION.SERVICIO_WEB)){
			return TIPO_OPERACION.SERVICIO_WEB;
		}
		else if (tiposOperacionInvocadas.contains(TIPO_OPERACION.PETICION_WEB)){
			return TIPO_OPERACION.PETICION_WEB;
		} 
		else
			return TIPO_OPERACION.OPERACION_INTERNA;
	}
  	
	private void aniadirTipoInvocado(TIPO_OPERACION tipoOperacion){
		this.tiposOperacionInvocadas.add(tipoOperacion);		
	}

	public boolean isServicioActivado() {
		return servicioActivado;
	}
}
