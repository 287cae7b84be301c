package ip2.comun.serviciosweb.negocio;

/**
 * Helper para servicios web.
 * Se recomienda capturar las excepciones dentro de los servicios web y lanzar a su vez
 * excepciones de tipo ExcepcionWebServices.
 */
public class ExcepcionesWebServicesHelper
{

	/**
	 * Constructor privado: clase de utilidad con métodos estáticos.
	 */
	private ExcepcionesWebServicesHelper()
	{
	}

	/**
	 * Al igual que la <code>lanzarExcepcionServicioWeb()</code>
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @throws ExcepcionWebServices Excepci&oacute;n lanzada en el m&eacute;todo.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno,
			String mensajeRetorno,
			boolean esErrorDelConsumidor)
	throws ExcepcionWebServices
	{
		// With no original exception, ExcepcionWebServices processes the fault itself. The
		// primitive flag is boxed. A call with a literal true or false picks this overload over
		// the Boolean one below with the same arguments; both throw the same thing.
		throw new ExcepcionWebServices(
				codigoErrorRetorno,
				mensajeRetorno,
				null,
				esErrorDelConsumidor, 
				Boolean.FALSE);
	}

	/**
	 * Al igual que la <code>lanzarExcepcionServicioWeb()</code>
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param excepcion la excepción original
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @throws ExcepcionWebServices Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno,
			String mensajeRetorno,
			Exception excepcion,
			boolean esErrorDelConsumidor)
	throws ExcepcionWebServices
	{
		// This always throws, and no call trace is attached. Pass the five-argument overload to
		// attach the trace.
		throw new ExcepcionWebServices(
				codigoErrorRetorno,
				mensajeRetorno,
				excepcion,
				esErrorDelConsumidor, 
				Boolean.FALSE);
	}


	/**
	 * Lanza una excepción de servicios web, pudiendo adjuntar la traza de la pila de llamadas.
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param excepcion la excepción original
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @param enviarTrazaPilaACliente Indica si se enviará la traza de la pila de llamadas de la excepción al cliente
	 * @throws ExcepcionWebServices Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno,
			String mensajeRetorno,
			Exception excepcion,
			Boolean esErrorDelConsumidor,
			boolean enviarTrazaPilaACliente)
	throws ExcepcionWebServices
	{
		// This is the only overload that lets the caller choose whether the call trace is sent. A
		// null esErrorDelConsumidor throws NullPointerException while the exception is being
		// built, so that NullPointerException reaches the caller in place of an
		// ExcepcionWebServices.
		throw new ExcepcionWebServices(
				codigoErrorRetorno,
				mensajeRetorno,
				excepcion,
				esErrorDelConsumidor, 
				enviarTrazaPilaACliente);
	}

	/**
	 * Al igual que el
	 * método
	 * {@link ExcepcionesWebServicesHelper#lanzarExcepcionServicioWeb(String, String, Exception)}
	 * 
	 * @param excepcion
	 *            la excepción original
	 * @throws ExcepcionWebServices
	 *             Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(Exception excepcion)
	throws ExcepcionWebServices
	{
		// Unlike the one-argument ExcepcionWebServices constructor, this passes empty strings, not
		// null. The unset code and message fall back to the log key and the processed message.
		throw new ExcepcionWebServices("", "", excepcion, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Al igual que el
	 * método
	 * {@link ExcepcionesWebServicesHelper#lanzarExcepcionServicioWeb(String, String, Exception)}
	 * 
	 * @param excepcion
	 *            la excepción original
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @throws ExcepcionWebServices
	 *             Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(Exception excepcion, Boolean esErrorDelConsumidor)
	throws ExcepcionWebServices
	{
		// A null flag throws NullPointerException on unboxing in place of the web-service
		// exception.
		throw new ExcepcionWebServices("", "", excepcion, esErrorDelConsumidor, Boolean.FALSE);
	}

	/**
	 * Al igual que el
	 * método
	 * {@link ExcepcionesWebServicesHelper#lanzarExcepcionServicioWeb(String, String, Exception)}
	 * 
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param excepcion
	 *            la excepción original
	 * @throws ExcepcionWebServices
	 *             Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno, Exception excepcion)
	throws ExcepcionWebServices
	{
		// An empty message falls back to the processed message text, and the prefix used is the
		// one for esErrorDelConsumidor false.
		throw new ExcepcionWebServices(codigoErrorRetorno, "", excepcion, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Al igual que el
	 * método
	 * {@link ExcepcionesWebServicesHelper#lanzarExcepcionServicioWeb(String, String, Exception)}
	 * 
	 * @param excepcion
	 *            la excepción original
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @throws ExcepcionWebServices
	 *             Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno, 
			Exception excepcion, 
			Boolean esErrorDelConsumidor)
	throws ExcepcionWebServices
	{
		// A null flag throws NullPointerException while the exception is being built.
		throw new ExcepcionWebServices(codigoErrorRetorno, "", excepcion, esErrorDelConsumidor, Boolean.FALSE);
	}

	/**
	 * Al igual que el
	 * método
	 * {@link ExcepcionesWebServicesHelper#lanzarExcepcionServicioWeb(String, String, Exception)}
	 * 
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @throws ExcepcionWebServices Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno, String mensajeRetorno)
	throws ExcepcionWebServices
	{
		// No exception is wrapped here, so the fault processes itself and the log key comes from
		// that processing. A call passing a null third argument to the three-argument overloads
		// does not compile, because the Exception and Boolean versions both match.
		throw new ExcepcionWebServices(codigoErrorRetorno, mensajeRetorno, null, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Al igual que el
	 * método
	 * {@link ExcepcionesWebServicesHelper#lanzarExcepcionServicioWeb(String, String, Exception)}
	 * 
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para
	 * 			que sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param esErrorDelConsumidor Indica si el error es del consumidor o no.
	 * @throws ExcepcionWebServices Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno,
			String mensajeRetorno,
			Boolean esErrorDelConsumidor)
	throws ExcepcionWebServices
	{
		// A variable of type Boolean selects this overload, while a boolean literal selects the
		// primitive one. A null value throws NullPointerException on unboxing.
		throw new ExcepcionWebServices(codigoErrorRetorno, mensajeRetorno, null, esErrorDelConsumidor, Boolean.FALSE);
	}

	/**
	 * Lanza una excepción de servicios web con el código, el mensaje y la excepción original indicados.
	 * 
	 * @param codigoErrorRetorno	El código del error en caso de deseárselo informar al consumidor del servicio web, para que
	 * 			sea él el encargado de realizar el tratamiento, en caso de no informar este parámetro, se utilizará un código
	 * 			identificador de la clave única utilizada por la excepción para identificarla en el log y facilitar su
	 * 			localización para el seguimiento de la tarea.
	 * @param mensajeRetorno Mensaje que se quiere que retorne al consumidor del servicio web. Se detallará el mensaje
	 * siempre y cuando éste se informe en este parámetro. En caso de no informar este parámetro, se utilizará el mensaje
	 * que tenga la excepción procesada.
	 * @param excepcion la excepción original
	 * @throws ExcepcionWebServices
	 *             Excepción lanzada en el método.
	 */
	public static void lanzarExcepcionServicioWeb(String codigoErrorRetorno, String mensajeRetorno, Exception excepcion)
	throws ExcepcionWebServices
	{
		// This is the overload the other javadocs refer to. It uses the prefix for
		// esErrorDelConsumidor false and never attaches the call trace.
		throw new ExcepcionWebServices(codigoErrorRetorno, mensajeRetorno, excepcion, Boolean.FALSE, Boolean.FALSE);
	}

}
