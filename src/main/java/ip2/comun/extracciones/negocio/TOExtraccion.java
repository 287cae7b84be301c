/*
 * Describes one extraction as an asynchronous process. The extraction-specific names (name,
 * executing class, notifier class, additional data) are stored in the generic fields of
 * ProcesoAsincrono. The class itself adds the output file path, MIME type, file length and the
 * flag for exceeding the size limit. Two static methods convert between the one-character
 * extraction state codes and the process state strings, and both map unknown input to a neutral
 * value. verificar must succeed before the object is usable: it rejects missing required fields in
 * a fixed order and then fills in a missing MIME type from the file extension.
 */
package ip2.comun.extracciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.gestiondocumentos.utilidades.TraductorTiposMime;
import ip2.comun.procesosasincronos.negocio.ProcesoAsincrono;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * TO valor que almacena las características que se utilizan a la hora de ordenar
 * la extracción de un listado
 * 
 * Almacena el estado de las extracciones
 * 
 */
public class TOExtraccion extends ProcesoAsincrono implements Serializable
{

	
	/**
	 * Returned by getEstadoExtraccion for null or unrecognised state strings.
	 */
	public static final Character ESTADO_NOIDENT                                  = ' ';
	public static final Character ESTADO_PLANIFICADA                              = 'P';
	public static final Character ESTADO_SOLICITADA                               = 'S';
	public static final Character ESTADO_EN_EJECUCION                             = 'E';
	@Deprecated
	public static final Character ESTADO_INICIADA                                 = ESTADO_EN_EJECUCION;
	public static final Character ESTADO_FINALIZADA                               = 'F';
	public static final Character ESTADO_EN_VALIDACION                            = 'V';
	public static final Character ESTADO_FINALIZADA_CON_EXCEPCION                 = 'X';
	/**
	 * Each of the seven named states has a matching process string in the two conversion methods
	 * below. Adding a state needs both methods changed.
	 */
	public static final Character ESTADO_FINALIZADA_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE = 'A';
	
	
	private static final long serialVersionUID = 1L;

	/**
	 * Passed as the source class in the exceptions thrown by verificar.
	 */
	private static final String ESTA_CLASE = TOExtraccion.class.getName();

	/**
	 * Indica el nombre del fichero generado cuando haya finalizado el proceso
	 * de extracción
	 */
	private String fichero					= null;
	
	/**
	 * Stays null until it is set, or until verificar or the download action derives it from the
	 * file extension.
	 */
	private String tipoMime					= null;
	
	/**
	 * Compared by ExtraccionesNegocio against its byte limit. Null means unknown and is never
	 * flagged.
	 */
	private Long longFichero				= null;
	
	/**
	 * Set to true by ExtraccionesNegocio when the length is over the limit. Nothing shown ever
	 * resets it to false.
	 */
	private boolean longMaxSuperada			= false;
	

	/** Clave de referencia para las trazas asociadas a extracciones */
	public static final String ID_TRAZA = "FRACC.EXT";
	
	
	/**
	 * Constructor por defecto
	 */
	public TOExtraccion() {
		// Sets only the process name; all other fields are left for the setters.
		super("Extracciones");
	}

	/**
	 * Construye el TOExtraccion con la información que se
	 * usará para planificar la ejecución de la extracción
	 * 
	 * @param tipo de la extracción
	 * @param nombre nombre de la extracción a realizar
	 * @param fichero nombre del fichero donde se almacenará el
	 * 		resultado de la extracción
	 * @param negocioExtraccion indicador de la extracción a realizar
	 * 		que se usará para determinar que negocio realizará el proceso
	 * 		de extracción
	 */	
	public TOExtraccion(	String tipo, 
							String nombre, 
							String fichero, 
							String negocioExtraccion ) 
	{
		super("Extracciones", nombre, tipo);
		this.fichero	= fichero;
		// The executing class name goes into the superclass's executor field, through
		// setNegocioExtraccion.
		setNegocioExtraccion(negocioExtraccion);
		
		// The serializer is named by a string, not a class reference, so renaming
		// ExtraccionesAccesoBD needs this literal changed too.
		setClaseSerializadoraProceso( "ip2.comun.extracciones.accesobd.ExtraccionesAccesoBD" );
		setNombreProceso( "Extracciones" );
	}
	
	
    
    /**
     * Devuelve la descripción de la acción realizada por la extracción
     * 
     * @return la descripción de la acción realizada por la extracción
     */
	public String getNombre()
	{
	    // The name has no field of its own. It reads the superclass's execution info, so setNombre
	    // and setInfoEjecucion overwrite the same value.
	    return getInfoEjecucion();
	}
	
	/**
	 * Asigna la descripción de la acción realizada por la extracción
	 *
	 * @param nombre La descripción de la acción realizada por la extracción
	 */
    public void setNombre( String nombre )
    {
        this.setInfoEjecucion( nombre );
    }

	/**
	 * Devuelve el nombre del fichero donde se ha realizado la extracción
	 * 
	 * @return nombre del fichero que se ha generado con el resultado de la extracción
	 * 	en caso de que la extracción haya finalizado satisfactoriamente.
	 */
    public String getFichero()
    {
        return fichero;
    }
    
    
	/**
	 * Asigna el nombre del fichero donde se almacenará el resultado
	 * de la extracción
	 * 
	 * @param fichero nombre del fichero donde se generará la extracción
	 */	
    public void setFichero( String fichero )
    {
        this.fichero = fichero;
    }

    /**
	 * @return El tipo mime asignado al fichero con el resultado de la extracción
	 */
	public String getTipoMime() {
		return tipoMime;
	}

	/**
	 * Asigna el tipo mime asignado al fichero con el resultado extracción
	 * realizada
	 * 
	 * @param tipoMime tipo mime asignado
	 */
	public void setTipoMime(String tipoMime) {
		this.tipoMime = tipoMime;
	}

	/**
     * @return Datos adicionales asociados a la extracción
     */
    public IDatosAdicionalesExtraccion getDatosAdicionales()
    {
        // Casts the generic process data. A value of another type stored through the superclass
        // causes ClassCastException here.
        return (IDatosAdicionalesExtraccion)getDatosAdicionalesProceso();
    }

    /**
     * Asigna los datos adicionales asociados a la extracción
     * 
     * @param datosAdicionales Datos adicionales asociados a la extracción
     */
    public void setDatosAdicionales(IDatosAdicionalesExtraccion datosAdicionales)
    {
        this.setDatosAdicionalesProceso( datosAdicionales );
    }
	
    /**
	 * Asigna el nombre de la clase encargada de realizar la ejecución de la
	 * extracción
	 * 
	 * @param negocioExtraccion
	 *            nombre de la clase encargada de ejeuctar la extracción
	 */
	public void setNegocioExtraccion(String negocioExtraccion) {
	    // The executing business class is kept in the process's generic executor field.
	    setClaseEjecutoraProceso(negocioExtraccion);
	}

	/**
	 * Devuelve el nombre de la clase encargada de realizar la extracción
	 * 
	 * @return nombre de la clase encargada de ejecutar la extracción
	 */
	public String getNegocioExtraccion() {
		return getClaseEjecutoraProceso();
	}

	/**
	 * Asigna el nombre de la clase encargada de realizar la notificación al
	 * usuario de que se ha producido la extracción
	 * 
	 * @param negocioNotificacion
	 *            clase encargada de notificar que la extracción ha concluido
	 */
	public void setNegocioNotificacion(String negocioNotificacion) {
	    // Stored in the process's generic end-of-process notifier field.
	    setClaseNotificadoraFinProceso(negocioNotificacion);
	}

	/**
	 * Devuelve el nombre de la clase encargada de notificar que la extracción
	 * ha concluido.
	 * Devuelve null en el caso de que no se haya indicado ninguna clase
	 * notificadora.
	 * 
	 * @return nombre de la clase encargada de notificar que la extracción ha
	 *         concluido
	 */
	public String getNegocioNotificacion() {
		return getClaseNotificadoraFinProceso();
	}
	
	/**
	 * @param longMaxSuperada El valor a setear en longMaxSuperada
	 */
	public void setLongMaxSuperada(boolean longMaxSuperada) {
		this.longMaxSuperada = longMaxSuperada;
	}

	/**
	 * @return Devuelve longMaxSuperada
	 */
	public boolean isLongMaxSuperada() {
		return longMaxSuperada;
	}
	
	public void setLongFichero(Long longFichero) {
		this.longFichero = longFichero;
	}
	public Long getLongFichero() {
		return longFichero;
	}
	
	/*
	 * Muestra el contenido del objeto TOExtraccion
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Produces "{ClassName >>> [fields]}", where the reflective dump covers this object's
		// fields.
		return new StringBuilder("{").append(this.getClass().getName()).append(
                " >>> [").append(
                ToStringBuilder.reflectionToString(this)).append("]}").toString();

	}
	
	
	@Override
	public void verificar() throws ExcepcionFuncional{
		String nombreMetodo="verificar()";
		// The checks run in this order and stop at the first missing value, so a caller only ever
		// sees the first failure: code 007 name, 008 type, 009 executing business class, 010 file.
		if (getNombre()== null) 
			throw new ExcepcionFuncional("FRACC.EXT.FUN.007", ESTA_CLASE, nombreMetodo,
					"No se ha indicado un nombre para la extracción");
		if (getTipo()== null) 
			throw new ExcepcionFuncional("FRACC.EXT.FUN.008", ESTA_CLASE, nombreMetodo,
					"No se ha indicado un tipo para la extracción");
		if (getNegocioExtraccion()== null) 
			throw new ExcepcionFuncional("FRACC.EXT.FUN.009", ESTA_CLASE, nombreMetodo,
					"No se ha indicado un negocio para la extracción");
		if (fichero == null) 
			throw new ExcepcionFuncional("FRACC.EXT.FUN.010", ESTA_CLASE, nombreMetodo,
					"No se ha indicado un fichero donde generar la extracción");
		// Fills a missing MIME type from the text after the last dot of the file name, so
		// "/datos/lista.xls" gives "xls". A given type is never replaced.
		if (tipoMime == null) {
			File f = new File(fichero);
			String fn = f.getName();
			String extension = fn.substring(fn.lastIndexOf(".") + 1);
			setTipoMime(TraductorTiposMime.getMimeByExtension(extension));
		}
	}
	
	public static Character getEstadoExtraccion(String estadoProcesoAsincrono)
	{
		// Starts as ESTADO_NOIDENT, so a null or unmatched string returns ' '.
		Character estadoExtraccion = ESTADO_NOIDENT;
		
		if ( "EN_VALIDACION".equals(estadoProcesoAsincrono))
		{
			// Maps EN_VALIDACION to 'V', as in getEstadoProcesoAsincrono below.
			estadoExtraccion = ESTADO_EN_VALIDACION; 
		}
		else
		if ( "FINALIZADO".equals(estadoProcesoAsincrono))
		{
			// Maps FINALIZADO to 'F'. FINALIZADO is also the literal that eliminarExtracciones
			// checks directly.
			estadoExtraccion = ESTADO_FINALIZADA; 
		}
		else
		if ( "FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE".equals(estadoProcesoAsincrono))
		{
			estadoExtraccion = ESTADO_FINALIZADA_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE; 
		}
		else
		if ( "FINALIZADO_CON_EXCEPCION".equals(estadoProcesoAsincrono))
		{
			estadoExtraccion = ESTADO_FINALIZADA_CON_EXCEPCION; 
		}
		else
		if ( "EN_EJECUCION".equals(estadoProcesoAsincrono))
		{
			estadoExtraccion = ESTADO_EN_EJECUCION; 
		}
		else
		if ( "PLANIFICADO".equals(estadoProcesoAsincrono))
		{
			estadoExtraccion = ESTADO_PLANIFICADA; 
		}
		else
		if ( "SOLICITADO".equals(estadoProcesoAsincrono))
		{
			estadoExtraccion = ESTADO_SOLICITADA; 
		}
		
		return estadoExtraccion;
	}
	
	public static String getEstadoProcesoAsincrono(Character estadoExtraccion)
	{
		// The empty string is returned for ESTADO_NOIDENT, null or any code not listed. Converting
		// that back gives ESTADO_NOIDENT again, while the seven named states convert both ways
		// unchanged.
		String estadoProcesoAsincrono = "";
		
		if ( ESTADO_EN_VALIDACION.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "EN_VALIDACION"; 
		}
		else
		if ( ESTADO_FINALIZADA.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "FINALIZADO"; 
		}
		else
		if ( ESTADO_FINALIZADA_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "FINALIZADO_CON_ERRORES_DE_VALIDACION_DE_ARRANQUE"; 
		}
		else
		if ( ESTADO_FINALIZADA_CON_EXCEPCION.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "FINALIZADO_CON_EXCEPCION"; 
		}
		else
		if ( ESTADO_EN_EJECUCION.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "EN_EJECUCION"; 
		}
		else
		if ( ESTADO_PLANIFICADA.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "PLANIFICADO"; 
		}
		else
		if ( ESTADO_SOLICITADA.equals(estadoExtraccion))
		{
			estadoProcesoAsincrono = "SOLICITADO"; 
		}
		
		return estadoProcesoAsincrono;
	}
    
	public void setEstadoProcesoAsincrono(String estado)
	{
	    // Expects the process string, such as "FINALIZADO", not the one-character code. Convert a
	    // code with getEstadoProcesoAsincrono first.
	    setEstado(estado);
	}
}
