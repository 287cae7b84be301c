package ip2.fracc.dominio.planificacion;

import java.io.Serializable;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Lob;
import javax.persistence.Table;

import org.springframework.context.annotation.Scope;

/**
 * Clase con los datos almacenables correspondientes al detalle
 * de las tareas programadas en la interfaz de <i>Quartz</i>
 */
@Entity
@Table(name="P_OWLSS_JOB_DETAILS")
@Scope(value="prototype")
public class DetalleTarea implements Serializable {

	/**
	 * Número de serie de la versión
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Identificador único del objeto de la base de datos,
	 * formado por el nombre y el grupo de la tarea.
	 */
	@EmbeddedId
	private DetalleTareaPK claveDetalleTarea = new DetalleTareaPK();
	
	/**
	 * Descripción de la tarea planificada
	 */
	@Column(name = "DESCRIPTION", nullable = true)
	private String descripcion;
	
	/**
	 * Nombre de la clase que contiene la lógica correspondiente a 
	 * la tarea planificada.
	 */
	@Column(name = "JOB_CLASS_NAME", nullable = false)
	private String nombreClase;

	/**
	 * Indica si la clase implmenta el interfaz <code>StatefulJob</code>.
	 */
	@Column(name = "IS_STATEFUL", nullable = false)
	private String mantieneEstado;

	/**
	 * Indica si la tarea planificada requiere ser recuperada trás 
	 * haber caído.
	 */
	@Column(name = "REQUESTS_RECOVERY", nullable = false)
	private String recuperable;

	/**
	 * Datos del <code>JobDetail</code> necesarios para su posterior
	 * reinstanciación.
	 */
	@Column(name = "JOB_DATA", nullable = false, updatable=false)
	@Lob
	@Basic(fetch=FetchType.LAZY)
	private byte[] datos;

	/**
	 * Indica si la tarea se mantiene almacenada aunque
	 * no haya disparadores que la referencien
	 */
	@Column(name = "IS_DURABLE", nullable = false)
	private String almacenable;
	
	/**
	 * Indica si la tarea es volátil.
	 */
	@Column(name = "IS_VOLATILE", nullable = false)
	private String volatil;
	
	
	/**
	 * Constructor por defecto
	 */
	public DetalleTarea() {
		// claveDetalleTarea already comes from its field initializer, so getNombre and getGrupo do
		// not meet a null key on an instance built this way.
		super();
	}
	
	/**
	 * Constructor con el nombre y el grupo de la tarea
	 * @param nombre
	 * @param grupo
	 */
	public DetalleTarea(String nombre, String grupo) {
		super();
		// Replaces the key from the field initializer. The argument order is name, then group.
		this.claveDetalleTarea = new DetalleTareaPK(nombre, grupo);
	}
	
	
	/**
	 * Método de acceso a la propiedad
	 * @return claveDetalleTarea
	 */
	public DetalleTareaPK getClaveDetalleTarea() {
		return claveDetalleTarea;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>claveDetalleTarea</code>
	 */
	public void setClaveDetalleTarea(DetalleTareaPK claveDetalleTarea) {
		// Passing null here makes later calls to getNombre and getGrupo throw
		// NullPointerException.
		this.claveDetalleTarea = claveDetalleTarea;
	}

	/**
	 * Nombre de la tarea
	 * @return el nombre de la tarea.
	 */
	public String getNombre() {
		return this.claveDetalleTarea.getNombre();
	}
	
	/**
	 * Obtiene el grupo de la tarea
	 * @return el nombre del grupo.
	 */
	public String getGrupo() {
		return this.claveDetalleTarea.getGrupo();
	}

	/**
	 * Método de acceso a la propiedad
	 * @return descripcion
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>descripcion</code>
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * Método de acceso a la propiedad
	 * @return nombreClase
	 */
	public String getNombreClase() {
		return nombreClase;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>nombreClase</code>
	 */
	public void setNombreClase(String nombreClase) {
		this.nombreClase = nombreClase;
	}

	/**
	 * Método de acceso a la propiedad
	 * @return almacenable
	 */
	public String getAlmacenable() {
		return almacenable;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>almacenable</code>
	 */
	public void setAlmacenable(String almacenable) {
		// The flag columns IS_DURABLE, IS_VOLATILE, IS_STATEFUL and REQUESTS_RECOVERY are mapped
		// as plain strings with no conversion, and all are non-null in the table, as is
		// JOB_CLASS_NAME.
		this.almacenable = almacenable;
	}

	/**
	 * Método de acceso a la propiedad
	 * @return volatil
	 */
	public String getVolatil() {
		return volatil;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>volatil</code>
	 */
	public void setVolatil(String volatil) {
		this.volatil = volatil;
	}

	/**
	 * Método de acceso a la propiedad
	 * @return mantieneEstado
	 */
	public String getMantieneEstado() {
		return mantieneEstado;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>mantieneEstado</code>
	 */
	public void setMantieneEstado(String mantieneEstado) {
		this.mantieneEstado = mantieneEstado;
	}

	/**
	 * Método de acceso a la propiedad
	 * @return recuperable
	 */
	public String getRecuperable() {
		return recuperable;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>recuperable</code>
	 */
	public void setRecuperable(String recuperable) {
		this.recuperable = recuperable;
	}

	/**
	 * Método de acceso a la propiedad
	 * @return datos
	 */
	public byte[] getDatos() {
		return datos;
	}

	/**
	 * Asigna el valor a la propiedad 
	 * @param <code>datos</code>
	 */
	public void setDatos(byte[] datos) {
		// JOB_DATA is mapped with updatable=false, so a value set here is written on insert but
		// ignored when an existing row is updated. The column is a LOB that is loaded lazily.
		this.datos = datos;
	}	
}
