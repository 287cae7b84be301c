package ip2.fracc.servicios.excepcion.util;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.accesobd.BuscadorMensajesExcepcion;
import ip2.comun.excepciones.accesobd.TOConfExcepcion;
import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.control.ExcepcionFuncionalWebSeguridad;
import ip2.comun.excepciones.control.ExcepcionFuncionalWebSesion;
import ip2.comun.excepciones.negocio.DatosExcepcionFiltroServlet;
import ip2.comun.excepciones.negocio.ExcepcionFuncionalAplicacionDesactivada;
import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaProcesosAsincronos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.utilidades.CadenaTratamientosExc;
import ip2.comun.excepciones.negocio.utilidades.UtilidadesExcepciones;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.servicios.excepcion.ExcepcionAjax;
import ip2.fracc.vista.comun.TagHelper;

import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;

/**
 * Clase que contiene los métodos estáticos necesarios para que el proveedor del servicio pueda
 * procesar la excepción generada y obtener los datos necesarios para empezar a procesarla, es
 * decir, aplicar los tratamientos que sean necesarios.
 * 
 */
public class GestorExcepcion
{

	/** Tipo de traza: inicio del procesamiento de la excepción. */
	private static final int TRAZA_INICIO_PROCESAMIENTO = 0;

	/**
	 * Tipo de traza: clave de búsqueda del log asociada a la excepción que se está procesando.
	 */
	private static final int TRAZA_CLAVE_LOG_EXCEPCION = 1;

	/**
	 * Tipo de traza: fin del procesamiento de la excepción.
	 */
	private static final int TRAZA_FIN_PROCESAMIENTO = 2;

	/**
	 * Atributo donde se guardan los errores encontrados durante el procesamiento de la excepción.
	 */
	private static String problemasProcesoTratamientos = "";

	/**
	 * Indica si se muestra la clave de búsqueda del log al usuario en la vista asociada
	 * a la excepción.
	 */
	private static boolean mostrarClaveExcepcionAlUsuario = false;

	/**
	 * Indica si a la hora de generar el mensaje de la excepción ocurrió algún error.
	 */
	private static boolean huboProblemasEnProcesamientoExcepcion = false;

	/**
	 * Contiene todos los datos que se necesitan para procesar una excepción
	 */
	private static DatosExcepcionProcesada datosExcepcionProcesada;

	/**
	 * Detecta el objeto excepción y le aplica el/los tratamiento/s, todos los tratamientos 
	 * configurados para esa excepción.
	 * 
	 * @param excepcion Excepción a tratar.
	 *
	 */
	public static DatosExcepcionProcesada procesarExcepcion(Throwable excepcion)
	{
		return procesarExcepcion(excepcion, null);
	}


	/**
	 * Detecta el objeto excepción y le aplica el/los tratamiento/s, todos los tratamientos 
	 * configurados para esa excepción.
	 * 
	 * @param excepcion Excepción a tratar.
	 * @param claveExcepcion clave de la excepción (si es null se utiliza una cadena vacía).
	 * 
	 * @return {@link DatosExcepcionProcesada}.
	 */
	public static synchronized DatosExcepcionProcesada procesarExcepcion(Throwable excepcion, String claveExcepcion)
	{

		try
		{

			// This creates the static data object, loads configuration, looks up the message and
			// builds the key. Any failure is reported, and the treatments below are still
			// attempted.
			inicializarDatosProcesamientoExcepcion(excepcion, claveExcepcion);

			// ponemos a false todos los flags, para asegurarnos
			inicializarDatos();

			// traza inicial
			trazaGestionExcepciones(excepcion, TRAZA_INICIO_PROCESAMIENTO);

		} catch (Throwable t)
		{
			// puede que una vez aquí, se haya llegado a generar el mensaje, sin embargo
			// hemos tenido algún problema al recoger la configuración de la excepción (por
			// ejemplo)..., pero entonces si existe el objeto DatosExcepcionProcesada 

			StringBuilder info = new StringBuilder("Ocurrió un problema al al obtener la configuración de la excepción o al obtener " +
					"los datos del mensaje asociado a la excepción (");

			info.append(excepcion.toString()).append("). Se tratarán de ejecutar los tratamientos que tenga asociados, " +
					"aunque en función de la naturaleza de la excepción ocurrida durante el procesamiento " +
			"ésto puede que no sea posible. ");

			informarProblemasEnProcesamientoExcepciones(excepcion, t, info);
		}

		try
		{

			// procesamos los tratamientos asociados a la excepción en ese orden
			// si alguno de ellos falla, dejamos traza grave
			Boolean procesamientoDejoTraza = procesarTratamientos(datosExcepcionProcesada);
			// Only activated configured treatments named exactly "traza" set this flag. When none
			// did, the key is logged here instead, so every processed exception leaves its key in
			// the log at least once.
			if (!procesamientoDejoTraza.booleanValue())
			{
				// Si no se ha sacado traza por consola con la excepción procesada, la sacamos
				trazaGestionExcepciones(excepcion, TRAZA_CLAVE_LOG_EXCEPCION);
			}

			trazaGestionExcepciones(excepcion, TRAZA_FIN_PROCESAMIENTO);

			// Reached only when every treatment succeeded; after a failure the stack-trace detail
			// is left unset.
			datosExcepcionProcesada.setDetalleTrazaLlamadas(UtilidadesExcepciones.getTrazaPilaExcepcion(excepcion));


		} catch (Throwable t)
		{

			// sacamos mensaje de error muy grave, el proceso ha terminado con problemas
			StringBuilder info = new StringBuilder("Ocurrió un problema al tratar de ejecutar los tratamientos definidos " +
			"para la excepción ").append(excepcion.toString());

			// Non-empty only when procesarTratamientos threw because of chain failures.
			// inicializarDatos empties it at the start of each call, so it never carries text from
			// an earlier exception.
			if (!"".equals(problemasProcesoTratamientos))
			{
				info
				.append(". El problema ocurrido fue que no se pudieron ejecutar los tratamientos: ")
				.append(problemasProcesoTratamientos);					
			}

			informarProblemasEnProcesamientoExcepciones(excepcion, t, info);
		}

		// The result is the static field shared by all callers. Calls to procesarExcepcion run one
		// at a time and each creates a new object, so the returned object belongs to this call.
		return datosExcepcionProcesada; 
	}

	/**
	 * Procesa una excepción ocurrida en la ejecución de un servicio web.
	 *
	 * @param excepcion excepción ocurrida durante la ejecución del servicio web.
	 * @return los datos de la excepción procesada.
	 */
	public static DatosExcepcionProcesada procesarExcepcionServicioWeb(Throwable excepcion) 
	{
		return procesarExcepcion(excepcion, "procesarExcepcionServicioWeb()", "servicio web");
	}	


	/**
	 * Procesa una excepción FRACC ocurrida en la ejecución de un proceso asíncrono.
	 *
	 * @param excepcion excepción ocurrida durante la ejecución del proceso asíncrono.
	 * @return los datos de la excepción procesada.
	 */
	public static DatosExcepcionProcesada procesarExcepcionProcesosAsincronos(Throwable excepcion)
	{
		// The exception is converted first, so the treatments configured for
		// ExcepcionTecnicaProcesosAsincronos apply.
		return procesarExcepcion(
				convertirAExcepcionProcesosAsincronos(excepcion), 
				"procesarExcepcionProcesosAsincronos()", 
				"proceso asíncrono");
	}


	/**
	 * Este método determina si una excepción ha sido generada en alguno de los filtros de los que dispone el Servlet y actúa en consecuencia.
	 * El tratamiento depende del tipo de excepción generada. Se almacenan los datos de la excepción para poder recogerlos desde
	 * el proveedor y que el procesamiento sea transparente.
	 * 
	 * @param excepcionEnFiltro Datos de la excepción del Filtro.
	 * @param request           Request asociado al Filtro que ha generado la excepción.
	 */
	public static void procesarExcepcionEnFiltroServlet(DatosExcepcionFiltroServlet excepcionEnFiltro, HttpServletRequest request)
	{
		// Rellenamos los atributos de estado del Request.
		if (excepcionEnFiltro.getExcepcion() instanceof ExcepcionFuncionalWebSesion)
		{
			request.setAttribute("FRACC_ATRIB_REQUEST_EXCEPCION_DE_SESION", Boolean.TRUE);
		}

		// These checks are independent, so an exception matching more than one type sets every
		// matching attribute.
		if (excepcionEnFiltro.getExcepcion() instanceof ExcepcionTecnicaSeguridad || 
				excepcionEnFiltro.getExcepcion() instanceof ExcepcionFuncionalWebSeguridad)
		{
			request.setAttribute("FRACC_ATRIB_REQUEST_EXCEPCION_DE_SEGURIDAD", Boolean.TRUE);
		}

		if (excepcionEnFiltro.getExcepcion() instanceof ExcepcionFuncionalAplicacionDesactivada)
		{
			request.setAttribute("FRACC_ATRIB_REQUEST_EXCEPCION_APLICACION_DESACTIVADA", Boolean.TRUE);
		}

		// Rellenamos el Request con los detalles de la excepción.
		LinkedList<DatosExcepcionFiltroServlet> listaExcepcionesEnFiltros = null;
		// Every filter that fails in the same request appends to one list, in the order the
		// failures occurred. The attribute must hold a LinkedList of DatosExcepcionFiltroServlet,
		// or the cast fails.
		Object lista = request.getAttribute("FRACC_ATRIB_REQUEST_LISTA_EXCEPCIONES_EN_FILTROS");

		if(lista != null)
		{
			listaExcepcionesEnFiltros = (LinkedList<DatosExcepcionFiltroServlet>) lista;
		}
		else
			// Se usa este espacio para insertar las excepciones ocurridas en los diferentes filtros.
			listaExcepcionesEnFiltros = new LinkedList<DatosExcepcionFiltroServlet>();

		listaExcepcionesEnFiltros.add(excepcionEnFiltro);

		// Stored again so a list created just above becomes visible to later filters and to the
		// provider.
		request.setAttribute("FRACC_ATRIB_REQUEST_LISTA_EXCEPCIONES_EN_FILTROS", listaExcepcionesEnFiltros);
	}

	/**
	 * Método a invocar cuando se capture alguna excepción durante el procesamiento de un mensaje
	 * de una excepción generada en el proveedor.
	 * De esta manera, la excepción original no se pierde y se puede obtener su información.
	 *
	 * @param excepcionEnProcesamiento excepción que se estaba procesando en el método donde se invoque a este
	 * @param excepcionOcurrida la excepción capturada
	 * @param informacion problema detectado al ejecutar el método donde se capture la excepción
	 */
	@Deprecated
	public static void informarProblemasEnProcesamientoExcepciones(Throwable excepcionEnProcesamiento, Throwable excepcionOcurrida, StringBuffer informacion)
	{
		// The StringBuffer's content is copied into a StringBuilder; the two overloads log exactly
		// the same thing.
		informarProblemasEnProcesamientoExcepciones(excepcionEnProcesamiento, excepcionOcurrida, new StringBuilder(informacion.toString()));
	}
	/**
	 * Método a invocar cuando se capture alguna excepción durante el procesamiento de un mensaje
	 * de una excepción generada en el proveedor.
	 * De esta manera, la excepción original no se pierde y se puede obtener su información.
	 *
	 * @param excepcionEnProcesamiento excepción que se estaba procesando en el método donde se invoque a este
	 * @param excepcionOcurrida la excepción capturada
	 * @param informacion problema detectado al ejecutar el método donde se capture la excepción
	 */
	public static void informarProblemasEnProcesamientoExcepciones(Throwable excepcionEnProcesamiento, Throwable excepcionOcurrida, StringBuilder informacion)
	{
		// avisamos de lo que ha ocurrido
		StringBuilder infoTraza = new StringBuilder(
				"Problema en la Gestión de Excepciones. Ocurrió un problema mientras se estaba procesando una excepción.")
				.append(Traza.RETORNO_CARRO)
				.append("------------ Información de la excepción que ha interrumpido el procesamiento >>> ")
				.append(Traza.RETORNO_CARRO)
				.append("Problema detectado: ").append(informacion.toString());
		if (excepcionOcurrida instanceof ExcepcionIP2)
		{
			infoTraza
			.append(Traza.RETORNO_CARRO)
			.append("Información asociada a la ExcepcionIP2 >>>")
			.append(Traza.RETORNO_CARRO)
			.append(((ExcepcionIP2) excepcionOcurrida).getInformacionCompleta());
		} else
		{
			infoTraza
			.append(Traza.RETORNO_CARRO)
			.append("Información asociada a la excepcion Java >>>")
			.append(Traza.RETORNO_CARRO)
			.append(excepcionOcurrida.getMessage())
			.append(Traza.RETORNO_CARRO);
		}

		// The first entry carries the exception that broke processing as its cause. The one below
		// carries the exception being processed, so neither stack trace is lost.
		Traza.fatal(
				"FRACC.GEX", 
				GestorExcepcion.class,
				"procesarExcepcion()", 
				infoTraza.toString(),
				excepcionOcurrida);

		infoTraza = new StringBuilder("");
		infoTraza
		.append(Traza.RETORNO_CARRO)
		.append("------------ Información de la excepción que se estaba procesando >>> ")
		.append(Traza.RETORNO_CARRO)
		.append("Problema detectado: ").append(informacion.toString());
		if (excepcionOcurrida instanceof ExcepcionIP2)
		{
			infoTraza
			.append(Traza.RETORNO_CARRO)
			.append("Información asociada a la ExcepcionIP2 >>>")
			.append(Traza.RETORNO_CARRO)
			.append(((ExcepcionIP2) excepcionOcurrida).getInformacionCompleta());
		} else
		{
			infoTraza
			.append(Traza.RETORNO_CARRO)
			.append("Información asociada a la excepcion Java >>>")
			.append(Traza.RETORNO_CARRO)
			.append(excepcionOcurrida.getMessage());
		}

		Traza.fatal(
				"FRACC.GEX", 
				GestorExcepcion.class,
				"procesarExcepcion()", 
				infoTraza.toString(),
				excepcionEnProcesamiento);

		// decimos que ha habido problemas
		huboProblemasEnProcesamientoExcepcion = true;
	}



	/**
	 * Obtiene una clave o código unívoco de una excepción para usarlo tanto en trazas de pantalla como
	 * para obtener el id-clave correspondiente en búsquedas del log.
	 *
	 * @param mensajeExcepcion 
	 * @return clave única con el formato "CODAPLICACION-CODEXCEPCION-MILISEGUNDOS-ALEATORIO"
	 * por ejemplo: FRACC-FRACC.REC.TEC.027-1245683166675-294 (tres dígitos aleatorios; para obtener el milisegundo como long,
	 * hacer un split("-") al string y convertir el miembro indicado a long)
	 */
	public static String getClaveUnicaLog(Mensaje mensajeExcepcion)
	{
		String aplicacion = null;
		String codigo = "";
		StringBuilder claveUnica = new StringBuilder("");

		if (mensajeExcepcion != null)
		{
			codigo = mensajeExcepcion.getCodigo();
		}		

		// obtenemos el código de aplicación para el log		
		try
		{
			aplicacion = ComponenteConfiguracion.getInstancia().getParametro("APLICACION");

		} catch (ExcepcionTecnicaAccesoRecursos e)
		{
			// pues utilizaremos el texto por defecto: "DESCONOCIDA"
			aplicacion = "DESCONOCIDA";
			Traza.warn(
					"FRACC.GE",
					GestorExcepcion.class, 
					"getClaveUnicaLog()", 
					"Ocurrió un fallo al acceder a los parámetros globales de configuración.", 
					e);
		}

		// 1.- 
		// Hay que quitar la parte entera de un número aleatorio y quedarse con las tres últimas
		// cifras de la parte decimal, por si se produce el caso de tener el mismo código de
		// fallo en el mismo milisegundo.
		StringBuilder strAleatorio = new StringBuilder("");
		strAleatorio.append(Math.random());
		// Keeps what follows the decimal point of Math.random(). For example, "0.8734512309876543"
		// gives "8734512309876543", and the key uses its last three characters, "543". This
		// separates two failures with the same code in the same millisecond. An example key is
		// "FRACC-FRACC.REC.TEC.027-1245683166675-543".
		StringBuilder parteDecimal = new StringBuilder(strAleatorio.substring(strAleatorio.indexOf(".")+1, strAleatorio.length()));

		//2.- obtenemos la clave
		claveUnica
		.append(aplicacion).append("-")
		.append(codigo).append("-")
		.append(System.currentTimeMillis()).append("-")
		.append((parteDecimal.substring(parteDecimal.length() - 3)));

		return claveUnica.toString();
	}	


	/**
	 * Inicializar los datos de procesamiento de la excepción
	 * @param excepcion
	 * @param claveExcepcion
	 * @throws {@link ExcepcionTecnica}
	 */
	private static void inicializarDatosProcesamientoExcepcion(Throwable excepcion, String claveExcepcion) throws ExcepcionTecnica {

		// creamos la instancia del objeto que va a contener todos los datos de la excepción
		setDatosExcepcionProcesada((new DatosExcepcionProcesada(excepcion, claveExcepcion != null ? claveExcepcion : "")));
		
		// carga la configuracion para el tipo de excepción recibida
		TOConfExcepcion configExcepcion = ConfigExcepcionesHelper.getConfiguracionExcepcion(excepcion.getClass().getName());
		getDatosExcepcionProcesada().setConfiguracionExcepcion(configExcepcion);

		// datos del mensaje de la excepción
		setDatosMensaje(excepcion);
		// The log key is built from the code of the message just stored, so setDatosMensaje must
		// run first. setDatosMensaje also writes into the static datosExcepcionProcesada, so it
		// needs the object created two steps above.
		getDatosExcepcionProcesada().setClaveUnicaLog(getClaveUnicaLog(getDatosExcepcionProcesada().getMensaje()));

		// obtenemos el destino asociado a la excepción según su configuración
		getDatosExcepcionProcesada().setVistaAsociada(configExcepcion.getDestino());

	}

	/**
	 *
	 * @param excepcion
	 * @param metodo
	 * @param infoComponente
	 * @return los datos de la excepción procesada
	 */
	private static DatosExcepcionProcesada procesarExcepcion(Throwable excepcion, String metodo, String infoComponente) 
	{
		DatosExcepcionProcesada datosExcepcion = null;
		// This debug line always says "servicio web", whichever wrapper called it; the Traza.info
		// in the finally block names the real component through infoComponente.
		Traza.debug(
				"FRACC.GEX",
				GestorExcepcion.class,
				metodo,
				"La excepción a procesar ocurrió durante la ejecución de un servicio web.");

		// The key is generated before processing and passed down as claveExcepcion. The finally
		// block logs it even when processing throws, so the caller's log always links the
		// exception to this key.
		String claveUnica = getClaveUnicaLog(new Mensaje(
				"FRACC.GEX.TEC.990",
				TagHelper.getMessageSource().getMessage("fracc.clases.GestionExcepciones.mensajeErrorEnProcesamiento", null, null, LocaleHelper.getLocaleAplicable())
				));

		try
		{
			datosExcepcion = procesarExcepcion(excepcion, claveUnica);			
		}
		finally
		{
			Traza.info(
					"FRACC.GEX",
					GestorExcepcion.class, 
					metodo, 
					new StringBuilder("FRACC ha procesado la excepción ").append(excepcion.getClass().getName())
	            			.append(" ocurrida durante la ejecución de un ").append(infoComponente)
	            			.append(". El procesamiento de esta excepción tiene asociado el siguiente código de error: ")
	            			.append(claveUnica).toString());
		}

		return datosExcepcion;
	}


	/**
	 * @param datosExcepcionProcesada
	 * @return true si alguno de los tratamientos activados es de tipo traza.
	 * @throws {@link ExcepcionTecnica}
	 */
	private static Boolean procesarTratamientos(DatosExcepcionProcesada datosExcepcionProcesada) throws ExcepcionTecnica {
		Boolean procesamientoDejoTraza = Boolean.FALSE;

		// construimos la cadena de tratamientos a ejecutar
		CadenaTratamientosExc cadenaTratamientos = new CadenaTratamientosExc();

		// le agregamos los tratamientos configurados para la excepción que estamos procesando
		for (TOTratamientoExc tratamiento : datosExcepcionProcesada.getConfiguracionExcepcion().getConfiguracionTratamientos())
		{
			// Deactivated treatments are skipped entirely. Activated ones run in configuration
			// order.
			if (tratamiento.isActivado())
			{

				// vemos si estamos ante un tratamiento de tipo traza
				if ("traza".equals(tratamiento.getNombre()))
				{
					procesamientoDejoTraza = Boolean.TRUE;
				}

				// lo agregamos a la cadena de tratamientos a ejecutar
				cadenaTratamientos.getListaTratamientos().add(tratamiento);
			}
		}

		// si la excepción es de tipo ExcepcionIP2, añadimos su tratamiento adicional
		if (datosExcepcionProcesada.getExcepcion() instanceof ExcepcionIP2)
		{
			TOTratamientoExc tratAdicional = ((ExcepcionIP2) datosExcepcionProcesada.getExcepcion()).getTratamientoAdicional();
			if (tratAdicional != null)
			{
				// lo agregamos a los tratamientos de la cadena a ejecutar
				cadenaTratamientos.getListaTratamientos().add(tratAdicional);

				// y lo agregamos también a los tratamientos de la configuracion
				datosExcepcionProcesada.getConfiguracionExcepcion().getConfiguracionTratamientos().add(tratAdicional);
			}
		}

		// ejecutamos la cadena de tratamientos
		cadenaTratamientos.ejecutarTratamientosExc(datosExcepcionProcesada);

		if (cadenaTratamientos.huboProblemasDeEjecucionDeTratamientos())
		{
			// guardamos los problemas para poder informarlos después
			problemasProcesoTratamientos = cadenaTratamientos.getProblemasDeEjecucionDeTratamientos();

			// Thrown only after the whole chain has run, so the treatments that did work have
			// already acted. The failure text is also stored in problemasProcesoTratamientos,
			// which the caller's catch appends to its message.
			throw new ExcepcionTecnica(
					"FRACC.REC.TEC.000",
					GestorExcepcion.class.getName(),
					"procesarTratamientos()",
					"Problemas en la ejecucion de los tratamientos de excecpciones. Han fallado:"
					+ cadenaTratamientos.getProblemasDeEjecucionDeTratamientos());
		}
		return procesamientoDejoTraza;
	}



	/**
	 * Muestra en traza todos los mensajes relacionados con la gestión de las excepciones
	 * @param tipoTraza
	 *
	 */
	private static void trazaGestionExcepciones(Throwable excepcion, int tipoTraza) 
	{
		String tipoExcepcion = excepcion.getClass().getName();
		switch (tipoTraza)
		{
		// Reads the key from the static data, so this case is valid only after
		// inicializarDatosProcesamientoExcepcion has set it.
		case TRAZA_INICIO_PROCESAMIENTO:

			// traza informativa
			Traza.info(
					"FRACC.GEX",
					GestorExcepcion.class, 
					"trazaGestionExcepciones()", 
					new StringBuilder("Se va a procesar la excepción: ").append(tipoExcepcion)
	            			.append(" con clave: ").append(getDatosExcepcionProcesada().getClaveUnicaLog()).toString());
			break;

		case TRAZA_CLAVE_LOG_EXCEPCION:
			// imprimimos el id del log de búsqueda de la excepción a procesar
			// cuando ningún tratamiento de traza lo ha hecho
			Traza.info(
					"FRACC.GEX", 
					GestorExcepcion.class,
					"trazaGestionExcepciones()", 
					new StringBuilder("Clave de excepción: ")
	            			.append(getDatosExcepcionProcesada().getClaveUnicaLog()).toString());
			break;

		case TRAZA_FIN_PROCESAMIENTO:
			// traza informativa
			Traza.info(
					"FRACC.GEX",
					GestorExcepcion.class, 
					"trazaGestionExcepciones()", 
					new StringBuilder("Se ha procesado la excepción: ").append(tipoExcepcion)
	            			.append(" con clave: ").append(getDatosExcepcionProcesada().getClaveUnicaLog()).toString());
			break;

		default:
			break;
		}		
	}



	/**
	 * Resets the per-call flags and the failure text, which are static and would otherwise keep
	 * values from the previous exception.
	 */
	private static void inicializarDatos() 
	{
		huboProblemasEnProcesamientoExcepcion = false;		
		mostrarClaveExcepcionAlUsuario = false;
		problemasProcesoTratamientos = "";
	}

	/**
	 * Obtiene los datos del mensaje asociado a la excepción y los guarda
	 * en los datos de la excepción procesada.
	 *
	 */
	public static void setDatosMensaje(Throwable excepcion) 
	{
		Mensaje mensaje = null;
		String codigo = "";
		String[] atributosMensaje = null;

		// si venimos con código, y tenemos los atributos
		if (excepcion instanceof ExcepcionIP2)
		{
			codigo = ((ExcepcionIP2) excepcion).getMensaje().getCodigo();
			atributosMensaje = ((ExcepcionIP2) excepcion).getMensaje().getAtributos();
			
			// An ExcepcionAjax that wraps an ExcepcionIP2 with a message takes the code and
			// attributes of the wrapped exception, so the text shown is the one from the inner
			// failure.
			if (excepcion instanceof ExcepcionAjax && excepcion.getCause() != null && excepcion.getCause() instanceof ExcepcionIP2 && 
					((ExcepcionIP2) excepcion.getCause()).getMensaje() != null)
			{
				codigo = ((ExcepcionIP2) excepcion.getCause()).getMensaje().getCodigo();
				atributosMensaje = ((ExcepcionIP2) excepcion.getCause()).getMensaje().getAtributos();
			}
		}

		else if (excepcion instanceof Error){
			// An Error and any other non-ExcepcionIP2 Throwable get fixed codes. They have no
			// attributes, so null is passed for substitution.
			codigo = "FRACC.GEX.TEC.991";
		}

		else{
			codigo = "FRACC.GEX.TEC.992";
		}

		try
		{

			// búsqueda por código
			mensaje = BuscadorMensajesExcepcion.dameMensajeExcepcion(codigo);

			// sustituimos los textos de los atributos si los tuviere
			String textoPrincipal =  mensaje.getTextoPrincipal();
			String textoAlternativo = mensaje.getTextoAlternativo();	

			mensaje.setTextoSustituyendoAtributos(textoPrincipal, textoAlternativo, atributosMensaje);

			// agregamos el mensaje obtenido por código a la excepción original (sustituye al que hubiera previamente)
			if(excepcion instanceof ExcepcionIP2){
				((ExcepcionIP2) excepcion).setMensaje(mensaje);
			}

		} catch (ExcepcionTecnica et)
		{				
			StringBuilder info = new StringBuilder("No se pudieron obtener los textos asociados al código ").append(codigo);
			info.append(" del mensaje de la excepción porque hubo un problema con la base de " +
					"datos y/o con el fichero de configuración.");
			informarProblemasEnProcesamientoExcepciones(excepcion, et, info);

			if(excepcion instanceof ExcepcionIP2){
				// When lookup fails, an ExcepcionIP2 keeps its own message. For any other
				// Throwable the stored message stays null.
				mensaje = ((ExcepcionIP2) excepcion).getMensaje();
			}
		}

		// agregamos el mensaje que hubiera a los datos de la excepción	(si es nulo se colocará ahí)
		getDatosExcepcionProcesada().setMensaje(mensaje);	
	}


	/**
	 * Obtiene la descripción a mostrar al usuario
	 * @return String descripción del error para el usuario
	 */
	@SuppressWarnings("unused")
	private static String getDescripcionParaUsuario(){

		String descripcionAUtilizar = "";
		if (huboProblemasEnProcesamientoExcepcion)
		{
			descripcionAUtilizar = TagHelper.getMessageSource().getMessage("fracc.clases.GestionExcepciones.mensajeErrorEnProcesamiento", null, null, LocaleHelper.getLocaleAplicable());
		} else
		{
			descripcionAUtilizar = getDatosExcepcionProcesada().getMensaje().getTexto();
		}

		if (mostrarClaveExcepcionAlUsuario)
		{
			// When enabled, the log key goes on its own line ahead of the user text, so a reported
			// screen can be matched to the log.
			descripcionAUtilizar = new StringBuilder(getDatosExcepcionProcesada().getClaveUnicaLog()).append(Traza.RETORNO_CARRO).append(descripcionAUtilizar).toString();
		}	
		return descripcionAUtilizar;

	}


	/**
	 * Convierte una excepción genérica a una excepción técnica de procesos asíncronos.<br/>
	 * Más tarde ésta última podrá ser procesada.
	 * @see ExcepcionTecnicaProcesosAsincronos
	 * @param excepcion 
	 * @return ExcepcionTecnicaProcesosAsincronos
	 */
	private static ExcepcionTecnicaProcesosAsincronos convertirAExcepcionProcesosAsincronos(Throwable excepcion)
	{
		ExcepcionTecnicaProcesosAsincronos etPra = null;
		// An exception that already has this type is passed through unchanged, so it is never
		// wrapped twice.
		if (excepcion instanceof ExcepcionTecnicaProcesosAsincronos)
		{
			etPra = (ExcepcionTecnicaProcesosAsincronos)excepcion;
		} else
		{
			etPra = new ExcepcionTecnicaProcesosAsincronos(
					"FRACC.PRA.FUN.001", 
					GestorExcepcion.class.getName(), 
					"procesarExcepcionProcesosAsincronos()", 
					excepcion, 
					"Encapsulada la excepción para aplicar tratamientos de procesos asíncronos");
		}
		return etPra;
	}

	/**
	 * @return the datosExcepcionProcesada
	 */
	private static DatosExcepcionProcesada getDatosExcepcionProcesada() {
		return datosExcepcionProcesada;
	}


	/**
	 * @param datosExcepcionProcesada the datosExcepcionProcesada to set
	 */
	private static void setDatosExcepcionProcesada(DatosExcepcionProcesada datosExcepcionProcesada) {
		GestorExcepcion.datosExcepcionProcesada = datosExcepcionProcesada;
	}

}
