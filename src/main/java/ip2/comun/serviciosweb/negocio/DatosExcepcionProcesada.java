package ip2.comun.serviciosweb.negocio;

import ip2.comun.excepciones.accesobd.TOConfExcepcion;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Excepcion encapsulada para su uso en la aplicación. El formato de detalle
 * de la traza que devuelve en caso de que una excepción en un servicio web sea
 * de ese detalle será:
 * <p/><p/>
 * Excepción:		nombre_de_la_excepcion
 * Mensaje:		el_mensaje_de_la_excepcion
 * Entorno:		identificador_del_entorno_de_aplicación
 * Traza:		la_traza_de_la_propia_excepción
 */
public class DatosExcepcionProcesada implements Serializable
{

	/**
	 * Literal que aparecerá inicialmente en la propiedad con la información relativa a los
	 * datos del procesamiento de la excepción.
	 */
	public static final String LITERAL_INICIO_DETALLE_DATOS_PROCESAMIENTO =
			"DATOS DE PROCESAMIENTO DE LA EXCEPCIÓN";

	/**
	 * Detalle de la traza de la pila de llamadas
	 */
	private String detalleTrazaLlamadas = "";


	/**
	 * Mensaje amigable, breve, mucho menor que el detalleTrazaLlamadas.
	 * Se utiliza para informar al usuario.
	 */
	private Mensaje mensaje;

	/**
	 * Vista en la que se produjo la excepción.
	 */
	private String vistaAsociada = "";

	/**
	 * Clave para encontrar la traza correspondiente al error en los registros de log.
	 */
	private String claveUnicaLog = "";

	/**
	 * Excepción capturada.
	 */
	private Throwable excepcion;

	/**
	 * Entorno donde se procesó la excepción
	 */
	private String entorno;

	/**
	 * Configuración de la excepción.
	 */
	private TOConfExcepcion configuracionExcepcion;

    /**
     * Versión serial
     */
    private static final long serialVersionUID = 1L;

	/**
     * Crea una instancia de la excepción capturada.
     * @param excepcion Excepción que se capturó y que se desea encapsular
     * @param claveUnicaLog Clave única para relacionar la excepción en los registros de los logs.
     */
    public DatosExcepcionProcesada(Throwable excepcion, String claveUnicaLog)
    {
        // Proceso de comprobación de argumentos nulos
        String[] opcionalmenteVacios = {"excepcion", "claveUnicaLog"};
        // Names and values are matched by position, so both arrays must keep the same order.
        Object[] valoresVariables = {excepcion, claveUnicaLog};
        DevHelper.comprobarArgumentosNulos(opcionalmenteVacios, valoresVariables, "new DatosExcepcionProcesada()");

        // Se procede a informar los parámetros
        setExcepcion(excepcion);
        setClaveUnicaLog(claveUnicaLog);
        // The environment is only filled in here. The constructor that takes a code and a literal
        // leaves entorno and excepcion null and claveUnicaLog empty.
        entorno = DevHelper.getEntorno();
    }

    /**
     * Crea una instancia de la excepción capturada con la clave única de la excepción vacía.
     * @param excepcion excepción capturada.
     **/
    public DatosExcepcionProcesada(Throwable excepcion)
    {
    	// With an empty key, the SOAP fault code built from this object has nothing appended after
    	// the error code.
    	this(excepcion, "");
    }

    /**
     * Crea una instancia de la excepción que informa de un mensaje FRACC
     * Se establecen otros datos con valores vacíos.
     * @param codigoMensaje	código del mensaje FRACC
     * @param literalMensaje	literal del mensaje FRACC.
     **/
    public DatosExcepcionProcesada(String codigoMensaje, String literalMensaje)
    {
        // Proceso de comprobación de argumentos nulos
        String[] opcionalmenteVacios = {"codigo", "literalMensaje"};
        Object[] valoresVariables = {codigoMensaje, literalMensaje};
        // This constructor sets no exception, while the Throwable constructors set no mensaje.
        // Each kind therefore lacks a field that some getters below dereference.
        DevHelper.comprobarArgumentosNulos(opcionalmenteVacios, valoresVariables, "new DatosExcepcionProcesada()");
		// Se procede a informar los parámetros
		setMensaje(new Mensaje(codigoMensaje, literalMensaje));
    }

    /**
     * Obtiene el mensaje del servicio web que se enviará al usuario final
     * @return mensaje del servicio web que se enviará al usuario final
     */
    public String getInformacionUsuario()
    {
        // This requires mensaje to be set, otherwise it throws NullPointerException. The Throwable
        // constructors do not set it.
        return mensaje.getTexto();
    }

	/**
	 * @return the detalle del error
	 */
	public String getDetalleTrazaLlamadas()
	{
		return detalleTrazaLlamadas;
	}

	/**
	 * @param detalleTrazaLlamadas the detalle to set
	 */
	public void setDetalleTrazaLlamadas(String detalleTrazaLlamadas)
	{
		this.detalleTrazaLlamadas = detalleTrazaLlamadas;
	}

	/**
	 * @return the mensaje
	 */
	public Mensaje getMensaje()
	{
		return mensaje;
	}

	/**
	 * @param mensaje the mensaje to set
	 */
	public void setMensaje(Mensaje mensaje)
	{
		this.mensaje = mensaje;
	}

	/**
	 * @return Vista en la que se produjo la excepción
	 */
	public String getVistaAsociada()
	{
		return vistaAsociada;
	}

	/**
	 * @param vistaAsociada Vista en la que se produjo la excepción
	 */
	public void setVistaAsociada(String vistaAsociada)
	{
		this.vistaAsociada = vistaAsociada;
	}

	/**
	 * @return  Excepción asociada
	 */
	public Throwable getExcepcion()
	{
		return excepcion;
	}

	/**
	 * @param excepcion  Excepción asociada
	 */
	public void setExcepcion(Throwable excepcion)
	{
		this.excepcion = excepcion;
	}

	/**
	 * @return configuracionExcepcion Configuración de la excepción.
	 */
	public TOConfExcepcion getConfiguracionExcepcion()
	{
		return configuracionExcepcion;
	}

	/**
	 * @param configuracionExcepcion Configuración de la excepción.
	 */
	public void setConfiguracionExcepcion(TOConfExcepcion configuracionExcepcion)
	{
		this.configuracionExcepcion = configuracionExcepcion;
	}

	/**
	 * @return claveUnicaLog	Clave única en el log para esta excepción
	 */
	public String getClaveUnicaLog()
	{
		return claveUnicaLog;
	}

	/**
	 * @param claveUnicaLog Clave única en el log para la excepción
	 */
	public void setClaveUnicaLog(String claveUnicaLog)
	{
		this.claveUnicaLog = claveUnicaLog;
	}

	/**
	 * Obtiene el detalle con los datos de procesamiento de la excepción
	 * @return Detalle con los datos de procesamiento de la excepción
	 */
	public String getDetalleDatosProcesamiento()
	{
		// This requires both excepcion and mensaje to be non-null. The header literal comes first
		// so the block can be found, and each field ends with Traza.RETORNO_CARRO.
		String detalleDatosProcesamiento = LITERAL_INICIO_DETALLE_DATOS_PROCESAMIENTO + Traza.RETORNO_CARRO;
		detalleDatosProcesamiento += "  Excepción: " + excepcion.getClass().getName() + Traza.RETORNO_CARRO;
		detalleDatosProcesamiento += "  Mensaje excepción: " + excepcion.getMessage() + Traza.RETORNO_CARRO;
		detalleDatosProcesamiento += "  Clave en log: " + getClaveUnicaLog() + Traza.RETORNO_CARRO;
		detalleDatosProcesamiento += "  Mensaje FRACC: " + getMensaje().getCodigo() +
		" (" + getMensaje().getTexto() + ")" + Traza.RETORNO_CARRO;
		detalleDatosProcesamiento += "  Entorno: " + getEntorno() + Traza.RETORNO_CARRO;
		detalleDatosProcesamiento += "  Traza de la pila de llamadas: " +
		getDetalleTrazaLlamadas() + Traza.RETORNO_CARRO;
		return detalleDatosProcesamiento;
	}

	/**
	 * @return Entorno donde se procesó la excepción
	 */
	public String getEntorno()
	{
		return entorno;
	}

	/**
	 * reflectionToString lists every field, including the full Throwable and the call-trace
	 * detail.
	 */
	@Override
	public String toString()
	{
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(
				ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}
}
