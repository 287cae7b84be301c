package ip2.comun.subaplicaciones.negocio.utilidades;

/**
 * Constantes de subaplicaciones.
 *
 */
public class Constantes {
  // Constantes para evitar duplicidad en proyectos

	public static final String CLAVE_DATOS_ENVIO_SUBAPLICACION_PROCESOS_ASINCRONOS_ENVIADA_EN_CONTEXTO_JMS = "fracc.procesos.asincronos.contexto-jms.subaplicacion";
	
	/**
	 * Keys under which the batch context carries the list of subapplications and a single
	 * subapplication; the two values must stay distinct.
	 */
	public static final String CLAVE_DATOS_TAREA_LISTA_SUBAPLICACIONES_ENVIADA_EN_CONTEXTO_BATCH = "fracc.batch.contexto-batch.subaplicaciones";
	public static final String CLAVE_DATOS_TAREA_SUBAPLICACION_ENVIADA_EN_CONTEXTO_BATCH = "fracc.batch.contexto-batch.subaplicacion";
	
  // No permitir instanciar esta clase
  private Constantes() {
    // Constructor privado
  }
}
