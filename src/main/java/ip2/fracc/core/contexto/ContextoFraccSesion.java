package ip2.fracc.core.contexto;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Interfaz que representa una interfaz de compatibilidad de objetos
 * ContextoFraccSesion
 */
public interface ContextoFraccSesion extends Serializable {

	/** Constante para el identificador del contexto de ejecución de tipo arranque */
	public static final String CONTEXTO_FRACC_SESION_ARRANQUE = "CONTEXTO_FRACC_SESION_ARRANQUE";

	/** Constante para el identificador del contexto de ejecución de tipo Web */
	public static final String CONTEXTO_FRACC_SESION_WEB = "CONTEXTO_FRACC_SESION_WEB";

	/** Constante para el identificador del contexto de ejecución de tipo JMS */
	public static final String CONTEXTO_FRACC_SESION_JMS = "CONTEXTO_FRACC_SESION_JMS";

	/** Constante para el identificador del contexto de ejecución de tipo Batch */
	public static final String CONTEXTO_FRACC_SESION_BATCH = "CONTEXTO_FRACC_SESION_BATCH";

	/** Constante para el identificador del contexto de ejecución de tipo servicio web */
	public static final String CONTEXTO_FRACC_SESION_SERVICIO_WEB = "CONTEXTO_FRACC_SESION_SERVICIO_WEB";
	
	/** Constante para el identificador del contexto de ejecución de tipo procesos asíncronos */
	public static final String CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS = "CONTEXTO_FRACC_SESION_PROCESOS_ASINCRONOS";

	/**
	 * Nombre del atributo contenedor de los locales de FRACC
	 */
	public static final String NOM_ATRIB_CONTENEDOR_LOCALES_FRACC = "ContenedorLocalesFRACC";

	/** Nombre del atributo que almacena el identificador de la sesión web. */
	public static final String NOM_ATRIB_ID_SESION_WEB = "IdSesionWebAplicacionesFRACC";
	
	/** Identificador de la información de auditoría relacionada con la conexión asociadas a la ejecución de una petición web. */
	public static final String IDENTIFICADOR_MARCADOR_CONEXION_PETICION_WEB = "fracc.marcador-conexion-peticio-web";
	
	/** Identificador de la información de auditoría relacionada con la conexión asociadas a la llamada a un servicio web. */
	public static final String IDENTIFICADOR_MARCADOR_CONEXION_SERVICIO_WEB = "fracc.marcador-conexion-servicio-web";
	
	/** Identificador de la información de auditoría relacionada con la conexión asociadas a la ejecución de una tarea planificada. */
	public static final String IDENTIFICADOR_MARCADOR_CONEXION_TAREA_PLANIFICADA = "fracc.marcador-conexion-tarea-planificada";
	
	/** Identificador de la información de auditoría relacionada con la conexión asociadas a la ejecución JMS. */
	public static final String IDENTIFICADOR_MARCADOR_CONEXION_JMS = "fracc.marcador-conexion-jms";
	
	/** Identificador de la información de auditoría relacionada con la conexión asociadas a la ejecución proceso asíncrono. */
	public static final String IDENTIFICADOR_MARCADOR_CONEXION_PROCESO_ASINCRONO = "fracc.marcador-conexion-proceso-asincrono";

	/**
	 * Establece un atributo en el contexto con sus valores especificados
	 * 
	 * @param nombre nombre del atributo a establecer
	 * @param valor valor del atributo
	 */
	public void setAtributo(Serializable nombre, Serializable valor);

	/**
	 * Retorna el valor almacenado del atributo especificado
	 * 
	 * @param nombre nombre del atributo
	 * @return Serializable valor del atributo indicado
	 */
	public Serializable getAtributo(Serializable nombre);
	
	/**
	 * Elimina el valor almacenado del atributo especificado
	 * 
	 * @param nombre nombre del atributo
	 * @return Serializable valor del atributo indicado
	 */
	public Serializable deleteAtributo(Serializable nombre);

	/**
	 * Retorna los nombres de los atributos contenidos en el contexto
	 * 
	 * @return lista con los nombres de los atributos
	 */
	public List<Serializable> getNombresAtributos();

	
	/**
	 * Devuelve el identificador del objeto ContextoFraccSesion
	 * 
	 * @return String Cadena con el identificador del objeto
	 */
	public String getId();

	/**
	 * Devuelve la fecha de creación del objeto ContextoFraccSesion
	 * 
	 * @return Fecha de creación del objeto ContextoFraccSesion
	 */
	public Date getFechaCreacion();
	
	/**
	 * Devuelve la subaplicacion asociada al objeto ContextoFraccSesion
	 * 
	 * @return subaplicaicon del objeto ContextoFraccSesion
	 */
	public Subaplicacion getSubaplicacion();

	/**
	 * Establece la subaplicacion del objeto ContextoFraccSesion
	 * 
	 * @param subaplicacion aplicacion para establecer
	 */
	public void setSubaplicacion(Subaplicacion subaplicacion);

	
	/**
	 * Devuelve la clave que identifica el tipo del contexto en curso.
	 * 
	 * @return String con la clave del tipo de contexto.
	 */
	public String getClaveTipoContexto();
	
	/**
	 * Establece la información relacionada con el marcador de auditoría en función al tipo de ejecución.
	 * 
	 * @param infoAuditoria String con la información adicional para la gestión de la auditoría.
	 */
	public void setInfoAplicacionAuditoria(final Serializable infoAuditoria);
	
	/**
	 * Devuelve la información almacenada en el contexto para el identificador de la aplicación a mostrar en la auditoría.
	 * <p>Información adicional a tener en cuenta por el sistema de auditoría para identificar la aplicación en concreto que genera el evento a tener en cuenta.</p> 
	 * 
	 * @return String con la información adicional para la gestión de la auditoría.
	 */
	public Serializable getInfoAplicacionAuditoria();
}
