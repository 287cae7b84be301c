/*
 * Adapts a TOExtraccion for display. The copying constructor takes over the identifiers, dates,
 * state and error message, derives an upper-case file extension from the file name, and turns the
 * byte length into a readable string with one unit. The state is kept as a plain string, and each
 * is... predicate compares it literally against one fixed state name. Setters allow the fields to
 * be filled without a transfer object; the no-argument constructor leaves the strings empty and
 * the rest null or false.
 */
package ip2.comun.extracciones.vista;

import ip2.comun.extracciones.negocio.TOExtraccion;
import ip2.comun.extracciones.negocio.utilidades.Constantes;

import java.util.Date;

/**
 * Objeto de vista de una extracción.
 */
public class VOExtraccion {
	
	/**
	 * Defaults: strings start empty rather than null. A view built with the default constructor
	 * therefore reports isSinEstado() as true and has an empty size and extension, while id, both
	 * dates and error start null.
	 */
	private Long id = null;
	private String tipo = "";
	private String nombre = "";
	private Date fechaSolicitud = null;
	private Date fechaFinalizacion = null;	
	private String estado = "";
	private String error = null;
	/**
	 * Holds the already formatted size, for example "4 MB". It stays empty when the transfer
	 * object has no length.
	 */
	private String longFichero = "";
	private boolean longMaxSuperada = false;
	private String extension = "";
	
		
	/* ****************
	 * **CONSTRUCTORES**
	 * ****************/
	/**
	 * Constructor por defecto.
	 */
	public VOExtraccion(){}
	
	/**
	 *Constructor en base a un TOExtraccion.
	 * @param extraccion objeto transferencia de entrada
	 */
	public VOExtraccion(TOExtraccion extraccion) {
		
		// The constructor copies each field straight from the transfer object. A null type or
		// state there replaces the empty default with null, and isSinEstado() then returns false.
		id = extraccion.getId();
		tipo = extraccion.getTipo();			
		nombre = extraccion.getNombre();
		fechaSolicitud = extraccion.getFechaSolicitud();
		fechaFinalizacion = extraccion.getFechaFinalizacion();
		estado = extraccion.getEstado();
		error = extraccion.getMensajeErrorProcesoAsincrono();
		// The extension and size helpers write only when the file name or length is present;
		// otherwise the empty defaults remain.
		setExtensionFichero(extraccion);
		setLongitudFichero(extraccion);
		// The length-exceeded flag is copied through the public setter without any change.
		setLongMaxSuperada(extraccion.isLongMaxSuperada());
		
	}


	/**
	 * Picks the largest unit whose threshold the length reaches and uses integer division, which
	 * truncates the fraction. For example, 1023 gives "1023 B", 1536 gives "1 KB", and 5,000,000
	 * gives "4 MB" because 5,000,000 / 1,048,576 is about 4.77.
	 */
	private void setLongitudFichero(TOExtraccion extraccion) {
		
		// The null check avoids unboxing a missing Long, which would throw NullPointerException on
		// the next line.
		if (extraccion.getLongFichero() != null) {
			long longitudFichero = extraccion.getLongFichero();
			if (longitudFichero < Constantes.KB) {
				longFichero = longitudFichero + " B"; 
			} else if (longitudFichero < Constantes.MB) {
				longFichero = longitudFichero/Constantes.KB + " KB";
			} else if (longitudFichero < Constantes.GB) {
				longFichero = longitudFichero/Constantes.MB + " MB";
			} else {
				// Any length from one GB upward is shown in GB, since no larger unit exists.
				longFichero = longitudFichero/Constantes.GB + " GB";
			}
		}		
		
	}

	
	/* ***********
	 * **MÉTODOS**
	 * ***********/
	/**
	 * Obtiene el id.
	 * @return id id 
	 */
	public Long getId() {
		return id;
	}
	
	/**
	 * Establece el id.
	 * @param id id
	 */
	public void setId(Long id) {
		this.id = id;
	}

	/**
	 * Obtiene el tipo
	 * @return tipo tipo
	 */
	public String getTipo() {
		return tipo;
	}
	
	/**
	 * Establece el tipo.
	 * @param tipo tipo
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}
	
	/**
	 * Obtiene el nombre.
	 * @return nombre nombre 
	 */
	public String getNombre() {
		return nombre;
	}
	
	/**
	 * Establece el nombre.
	 * @param nombre nombre
	 */
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	
	/**
	 * Obtiene la fecha de solicitud.
	 * @return fechaSolicitud fecha de solicitud
	 */
	public Date getFechaSolicitud() {
		return fechaSolicitud;
	}
	
	/**
	 * Establece la fecha de solicitud.
	 * @param fechaSolicitud fecha de solicitud
	 */
	public void setFechaSolicitud(Date fechaSolicitud) {
		this.fechaSolicitud = fechaSolicitud;
	}
	
	/**
	 * Obtiene la fecha de finalización.
	 * @return fechaFinalizacion fecha de finalización
	 */
	public Date getFechaFinalizacion() {
		return fechaFinalizacion;
	}
	
	/**
	 * Establece la fecha de finalización.
	 * @param fechaFinalizacion fecha de finalización
	 */
	public void setFechaFinalizacion(Date fechaFinalizacion) {
		this.fechaFinalizacion = fechaFinalizacion;
	}

	/**
	 * Obtiene el estado.
	 * @return estado estado
	 */
	public String getEstado() {
		return estado;
	}
	
	/**
	 * Establece el estado.
	 * @param estado estado
	 */	
	public void setEstado(String estado) {
		this.estado = estado;
	}

	/**
	 * Obtiene el mensaje de error
	 * @return error mensaje de error
	 */
	public String getError() {
		return error;
	}
	
	/**
	 * Establece el mensaje de error
	 * @param error mensaje de error
	 */
	public void setError(String error) {
		this.error = error;
	}

	/**
	 * Establece la longitud del fichero.
	 * @param longFichero longitud del fichero.
	 */
	public void setLongFichero(String longFichero) {
		this.longFichero = longFichero;
	}

	/**
	 * Obtiene la longitud del fichero.
	 * @return longFichero longitud del fichero
	 */
	public String getLongFichero() {
		return longFichero;
	}

	/**
	 * Indica si la longitud máxima se ha superado
	 * @param longMaxSuperada si la longitud máxima se ha superado
	 */
	public void setLongMaxSuperada(boolean longMaxSuperada) {
		this.longMaxSuperada = longMaxSuperada;
	}

	/**
	 * Indica si la longitud máxima se ha superado
	 * @return longMaxSuperada si la longitud máxima se ha superado
	 */
	public boolean isLongMaxSuperada() {
		return longMaxSuperada;
	}

	/**
	 * Establece la extension del fichero
	 * @param extension extension del fichero
	 */

	public void setExtension(String extension) {
		this.extension = extension;
	}

	/**
	 * Obtiene la extension del fichero
	 * @return extension extension del fichero
	 */
	public String getExtension() {
		return extension;
	}

	/**
	 * Indica si la extracción ha finalizado o no
	 * @return si la extracción ha finalizado o no 
	 */
	public boolean isFinalizada() {
		// State names are compared literally and case-sensitively. "FINALIZADO_CON_EXCEPCION" is a
		// different value, so isFinalizada() is false for it.
		return "FINALIZADO".equals(getEstado());
	}

	
	/**
	 * Indica si la extracción ha sido solicitada
	 * @return si la extracción ha sido solicitada 
	 */
	public boolean isSolicitada() {
		return "SOLICITADO".equals(getEstado());
	}

	
	/**
	 * Indica si la extracción ha sido iniciada
	 * @return si la extracción ha sido iniciada
	 */
	public boolean isIniciada() {
		return "EN_EJECUCION".equals(getEstado());
	}

	/**
	 * Indica si la extracción ha sido planificada
	 * @return si la extracción ha sido planificada
	 */	
	public boolean isPlanificada() {
		return "PLANIFICADO".equals(getEstado());
	}
	
	/**
	 * Indica si la extracción está siendo validada
	 * @return si la extracción está siendo validada
	 */
	public boolean isEnValidacion() {
		return "EN_VALIDACION".equals(getEstado());
	}
	
	/**
	 * Indica si la extracción ha finalizado con errores o no
	 * @return si la extracción ha finalizado con errores o no 
	 */
	public boolean isFinalizadaConErrores() {
		return "FINALIZADO_CON_EXCEPCION".equals(getEstado());
	}
	
	/**
	 * Indica si se han incumplido las validaciones al arrancar la extracción
	 * @return si la extracción ha incumplido las validaciones o no 
	 */
	public boolean isIncumplidasValidacionesArranque() {
		return "FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE".equals(getEstado());
	}
	
	
	/**
	 * Indica si la extracción no tiene estado
	 * @return si la extracción no tiene estado
	 */
	public boolean isSinEstado() {
		// True only for the empty string. A null state, which the copying constructor can produce,
		// gives false here and in every other predicate.
		return "".equals(getEstado());
	}
	
	/**
	 * Establece la extensión del fichero
	 * @param ext extracción
	 */
	private void setExtensionFichero(TOExtraccion ext) {
		
		// Without a file name the extension keeps its current value, which is empty after
		// construction.
		if (ext.getFichero() != null) {
			// Takes the text after the last dot, so "informe.tar.gz" gives "GZ". If there is no
			// dot, lastIndexOf returns -1, substring starts at 0, and the whole name, upper-cased,
			// becomes the extension.
			String extensionFichero = ext.getFichero().substring(ext.getFichero().lastIndexOf(".") + 1); 
			setExtension(extensionFichero.toUpperCase());
		}
		
	}
	
}
