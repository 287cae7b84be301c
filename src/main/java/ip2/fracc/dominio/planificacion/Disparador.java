package ip2.fracc.dominio.planificacion;

import java.util.Date;

/**
 * Interfaz de generación los disparos de las tareas planificadas del planificador.
 */
public interface Disparador {
	
	/**
	 * Obtiene el nombre del disparador.
	 * @return nombre
	 */
	String getNombre();
	
	/**
	 * Obtiene el grupo del disparador.
	 * @return grupo
	 */
	String getGrupo();
	
	/**
	 * Indica si el disparador es volatil o no.
	 * @return estado
	 */
	String getVolatil();
		
	/**
	 * Asigna la volatilidad del disparador.
	 * @param <code>estado</code> volatilidad del disparador
	 */
	void setVolatil(String estado);
	
	/**
	 * Obtiene la descripcion del disparador.
	 * @return la descripcion del disparador.
	 */
	String getDescripcion();
	
	/**
	 * Asigna la descripcion a disparador.
	 * @param <code>descripcion</code> descripcion del disparador
	 */
	void setDescripcion(String descripcion);
	
	/**
	 * Define el próximo momento de ejecución de la tarea.
	 * @return Objeto Date con el momento asignado a la próxima ejecución.
	 */
	Date getProximoMomentoDisparo();
	
	/**
	 * Asigna el próximo momento de ejecución.
	 * @param <code>proximoMomentoDisparo</code> Objeto Date con el momento de la propxima ejecución.
	 */
	void setProximoMomentoDisparo (Date proximoMomentoDisparo);
	
	/**
	 * Define el anterior momento de ejecución de la tarea.
	 * @return Objeto Date con el momento asignado a la anterior ejecución.
	 */
	Date getAnteriorMomentoDisparo();
	
	/**
	 * Asigna el anterior momento en el que se ejecutó la tarea.
	 * @param <code>anteriorMomentoDisparo</code> Objeto Date con el momento de la anterior ejecución.
	 */
	void setAnteriorMomentoDisparo (Date anteriorMomentoDisparo);
	
	/**
	 * Define la prioridad de la tarea respecto al resto.
	 * @return un numerico representando la prioridad
	 */
	Number getPrioridad();
	
	/**
	 * Asigna la prioridad de la tarea respecto al resto
	 * @param <code>prioridad</code> objeto numérico para definir la prioridad.
	 */
	void setPrioridad(Number prioridad);
	
	/**
	 * Define el estado asignado al disparador.
	 * @return estado
	 */
	String getEstado();
	
	/**
	 * Modifica el estado del disparador.
	 * @param <code>estado</code> nuevo estado
	 */
	void setEstado(String estado);
	
	/**
	 * Define el tipo de disparo asignado al disparador
	 * @return <code>tipo</code> Tipo de disparador que gestiona.
	 */
	String getTipo();
	
	/**
	 * Define el disparador tipo de disparador que gestiona.
	 * @param <code>tipo</code> Tipo de disparador que gestiona.
	 */
	void setTipo(String tipo);
	
	/**
	 * Establece el momento de inicio de la ejecución del disparador.
	 * @param <code>momentoInicio</code> Momento de inicio de la ejecución del disparador.
	 */
	void setMomentoInicio(Date momentoInicio);
	
	/**
	 * Obtiene el momento inicio de la ejecución del disparador.
	 * @return momento de inicio de la ejecución del disparador.
	 */
	Date getMomentoInicio();
	
	/**
	 * Establece el momento en el que terminará la ejecución del disparador.
	 * @param <code>momentoFin</code> Momento en el que terminará la ejecución del disparador.
	 */
	void setMomentoFin(Date momentoFin);
	
	/**
	 * Obtiene el momento en el que terminará la ejecución del disparador.
	 * @return momento en el que terminará la ejecución del disparador.
	 */
	Date getMomentoFin();
	
	/**
	 * Obtiene el calendario asignado al disparador.
	 * @return <code>calendario</code> Calendario establecido al disparador.
	 */
	Calendario getCalendario();
	
	/**
	 * Asigna un calendario al disparador.
	 * @param <code>calendario</code> nuevo calendario asignado al disparador.
	 */
	void setCalendario(Calendario calendario);	
	
	/**
	 * Acción a realizar  en caso de fallo a la hora de efectuar la disparada.
	 * @return <code>disparadosFallidos</code> número de disparos fallidos desde el  
	 * último  registro guardado
	 */
	Number getAccionDisparoFallido();
	
	/**
	 * Establece la acción  en caso de fallo a la hora de efectuar la disparada.
	 * @param disparadosFallidos numero de disparos fallidos.
	 */
	void setAccionDisparoFallido(Number disparadosFallidos);
	
	/**
	 * Define los datos de disparador serializados.
	 * @param <code>datos</code> datos serializados del disparador.
	 */
	void setDatos(byte[] datos);
	
	/**
	 * Obtiene el detalle de la tarea asignado al disparador.
	 * @return un objeto DetalleTarea con los datos de persistencia del JobDetail de la tarea
	 */
	DetalleTarea getDetalleTarea();
	
	/**
	 * Asigna el objeto con los datos de persistencia del JobDetail de la tarea.
	 * @param <code>detalleTarea</code> objeto con los datos del JobDetail.
	 */
	void setDetalleTarea(DetalleTarea detalleTarea);	

}
