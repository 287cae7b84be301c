package ip2.comun.serviciosweb.negocio;

import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

import java.io.Serializable;

import javax.xml.namespace.QName;

import org.apache.axis.AxisFault;

/**
 * Excepcion encapsulada para su uso en la aplicación. El formato del detalle de la
 * traza que devuelve en caso de que una excepción en un servicio web sea de ese
 * detalle será:
 * <p/>
 * <p/>
 * Excepción:	nombre_de_la_excepcion
 * Mensaje:		el_mensaje_de_la_excepcion
 * Entorno:		identificador_del_entorno_de_aplicación
 * Traza:		la_traza_de_la_propia_excepción
 * <p/>
 * <p/>
 * La excepción incluye mensajes y códigos en las áreas que la especificación SOAP deja abiertas para
 * poder incluir información específica de la aplicación.
 */
public class ExcepcionWebServices extends AxisFault implements Serializable
{

	/**
	 * Versión serial
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Espacio de nombres del sobre SOAP 1.1 y códigos de fault.
	 */
	private static final String SOAP_1_1_NAMESPACE_ENVELOPE_URI = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String SOAP_1_1_FAULT_CODE_SERVER = "Server";
	private static final String SOAP_1_1_FAULT_CODE_CLIENT = "Client";

    /**
     * Clave de atributo para almacenar en el contexto fracc la información
     * sobre la excepción producida en el proveedor de un servicio web,
     * para posteriormente poder procesarla correctamente con @see GestorExcepcion.
     */
    public final static String CLAVE_ATRIBUTO_CLAVE_EXCEPCION_EN_INVOCACION_PROVEEDOR_WS =
        "fracc-clave-atributo-en-contexto-fracc-sesion-servicio-web-para-datos-excepcion-procesada-en-invocacion-proveedor-ws";
    public final static String CLAVE_ATRIBUTO_CLAVE_EXCEPCION_EN_INVOCACION_CONSUMIDOR_WS =
        "fracc-clave-atributo-en-contexto-fracc-sesion-servicio-web-para-datos-excepcion-procesada-en-invocacion-consumidor-ws";

    /**
	 * Estado interno para los datos de la excepción procesada. Al procesar una excepción, se generarán datos que estarán
	 * incluidos en un estado de la excepción. Esta excepción generará cosas como:
	 * 	* Información para el usuario
	 * 	* Traza para desarrolladores
	 * 	* Etc.
	 */
	private DatosExcepcionProcesada datosExcepcionProcesada;

	/**
	 * Crear una instancia de excepción para servicios web personalizada.
	 * El objeto resultante puede ser un <code>detail</code> elemento dentro de un fault SOAP.
	 * @param codigoErrorRetorno Código de error. En caso
	 * de no informar este parámetro, sólo se utilizará la clave única utilizada por la excepción para
	 * identificarla en el log.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param excepcion Excepción que se desea encapsular para su uso en la aplicación.
	 * @param esErrorDelConsumidor true si se desea indicar
	 * que es error Client y false si se desea indicar que es error Server.
	 * @param adjuntarTrazaPilaLlamadas Indica si se detallará en la excepción de servicio web la propia traza de excepción
	 */
	public ExcepcionWebServices(
			String codigoErrorRetorno, String mensajeRetorno, Exception excepcion, Boolean esErrorDelConsumidor,
			Boolean adjuntarTrazaPilaLlamadas)
	{
		// The order matters: the processed data is computed first because the fault code, reason
		// and detail all read datosExcepcionProcesada.
		super(excepcion);
		// Se procesan los datos de la excepción, siempre.
		datosExcepcionProcesada = getDatosProcesamiento(excepcion);
		// esErrorDelConsumidor is unboxed here, so a null value throws NullPointerException from
		// the constructor.
		setFaultCode(getCodigoError(codigoErrorRetorno, esErrorDelConsumidor));
		setFaultReason(getMensajeError(mensajeRetorno));
		// Se actualiza el detalle de retorno en la excepción con la información especificada por el usuario
		setDetalle(adjuntarTrazaPilaLlamadas);
        // The processed data is stored in the web-service session context under the provider key
        // so that GestorExcepcion can handle it later. This is done after the fault has been
        // filled in, and it requires that context to be available.
        ContextoFraccHelper.getContextoFraccSesionServicioWeb().setAtributo(
                CLAVE_ATRIBUTO_CLAVE_EXCEPCION_EN_INVOCACION_PROVEEDOR_WS,
                datosExcepcionProcesada);
	}

	/**
	 * Crear una instancia de excepción para servicios web personalizada.
	 * @param excepcion Excepción que se desea encapsular para su uso en la aplicación.
	 */
	public ExcepcionWebServices(Exception excepcion)
	{
		// A null code and message fall back to the log key and to the text of the processed
		// message.
		this(null, null, excepcion, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Crear una instancia de excepción para servicios web personalizada.
	 * El objeto resultante puede ser un <code>detail</code> elemento dentro de un fault SOAP.
	 * @param codigoErrorRetorno Código de error. En caso
	 * de no informar este parámetro, sólo se utilizará la clave única utilizada por la excepción para
	 * identificarla en el log.
	 * @param excepcion Excepción que se desea encapsular para su uso en la aplicación.
	 */
	public ExcepcionWebServices(String codigoErrorRetorno, Exception excepcion)
	{
		this(codigoErrorRetorno, null, excepcion, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Crear una instancia de excepción para servicios web personalizada.
	 * El objeto resultante puede ser un <code>detail</code> elemento dentro de un fault SOAP.
	 * @param codigoErrorRetorno Código de error. En caso
	 * de no informar este parámetro, sólo se utilizará la clave única utilizada por la excepción para
	 * identificarla en el log.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param excepcion Excepción que se desea encapsular para su uso en la aplicación.
	 */
	public ExcepcionWebServices(String codigoErrorRetorno, String mensajeRetorno, Exception excepcion)
	{
		this(codigoErrorRetorno, mensajeRetorno, excepcion, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Obtiene el objeto con los datos procesados de la excepción
	 * @param excepcion Excepción
	 * @return Objeto con los datos procesados de la excepción
	 */
	private DatosExcepcionProcesada getDatosProcesamiento(Exception excepcion)
	{
		DatosExcepcionProcesada datosProcesamiento;
		if (excepcion != null)
		{
			datosProcesamiento = GestorExcepcion.procesarExcepcionServicioWeb(excepcion);
		}
		else
		{
			// With no wrapped exception, this fault is processed itself. At that point the
			// constructor has not yet set its code, reason or detail.
			datosProcesamiento = GestorExcepcion.procesarExcepcionServicioWeb(this);
		}
		return datosProcesamiento;
	}

	/**
	 * Establece el detalle de la excepción
	 * @param adjuntarTrazaPilaLlamadas Indica si se detallará en la excepción de servicio web la propia traza de excepción
	 */
	private void setDetalle(Boolean adjuntarTrazaPilaLlamadas)
	{
		// The detail is cleared first so that the call trace only appears when it is requested. A
		// null flag throws NullPointerException on unboxing.
		setFaultDetailString("");
		if (adjuntarTrazaPilaLlamadas)
		{
			addFaultDetailString(datosExcepcionProcesada.getDetalleTrazaLlamadas());
		}
	}

	/**
	 * Obtiene el mensaje del error
	 * @param mensajeRetorno Mensaje específico que se introdujo en la creación de la excepción
	 * @return Mensaje de error
	 */
	private String getMensajeError(String mensajeRetorno)
	{
		// A missing message falls back to the processed message text, which requires getMensaje()
		// to be non-null.
		return (DevHelper.isNotNullNorEmpty(mensajeRetorno).booleanValue()) ? mensajeRetorno :
				datosExcepcionProcesada.getMensaje().getTexto();
	}

	/**
	 * Obtiene el código de error del fault SOAP.
	 * El código se compone del prefijo Server o Client, un punto, el código de error
	 * indicado (si se informa) y la clave única en el log de la excepción procesada.
	 * @param codigoErrorRetorno Código de error a través del mensaje de error
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @return Código de error a través del mensaje de error
	 */
	private QName getCodigoError(String codigoErrorRetorno, Boolean esErrorDelConsumidor)
	{
		// The prefix is SOAP_1_1_FAULT_CODE_CLIENT's value when esErrorDelConsumidor is true and
		// SOAP_1_1_FAULT_CODE_SERVER's value otherwise.
		StringBuilder faultCode = new StringBuilder((esErrorDelConsumidor.booleanValue()) ? SOAP_1_1_FAULT_CODE_CLIENT :
				SOAP_1_1_FAULT_CODE_SERVER);
		// The code and the log key are joined with no separator. For example, code "E01" and key
		// "K9" give prefix + ".E01K9", and with no code the result is prefix + ".K9".
		faultCode.append(".").append((DevHelper.isNotNullNorEmpty(codigoErrorRetorno).booleanValue()) ? codigoErrorRetorno :
				"").append(datosExcepcionProcesada.getClaveUnicaLog());
		return new QName(SOAP_1_1_NAMESPACE_ENVELOPE_URI, faultCode.toString());
	}


}
