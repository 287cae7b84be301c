package ip2.comun.jms.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJMS;
import ip2.comun.jms.control.IAccionJMS;
import ip2.comun.jms.negocio.utilidades.ConfiguracionJMS;
import ip2.comun.jms.negocio.utilidades.TOConfigCanalJMS;
import ip2.comun.procesosasincronos.negocio.ReceptorMensajesJMS;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.servicios.excepcion.util.GestorExcepcion;

/**
 * Clase encargada de gestionar la comunicación con otro sistema usando Java Messaging System (JMS).
 * En concreto se encarga de recibir los mensajes y ejecutar la acción JMS asociada al canal de recepción.
 *
 */
public class EjecutorAccionesJMS {

	 /**
	  * Obtiene la acción JMS asociada al canal y la ejecuta con el mensaje recibido.
	  *
	  * @param canal Nombre del canal en base al cual podrá obtenerse la Acción JMS a ejecutar
	  * @param mensaje Objeto que contiene: Identificador del mensaje y por otro lado el mensaje que contiene el comando a ser procesado.
	  */
	 public void ejecutarAccionJMS(String canal, Object[] mensaje) {

		 // Stays null if the lookup fails, and that skips execution below.
		 IAccionJMS jmsaccion = null;

		 try {
			 jmsaccion = getInstancia(canal);

		 } catch (RuntimeException rtEx) {
			 // In this catch getInstancia threw before the assignment, so jmsaccion is always null
			 // here and atribs holds "null".
			 String[] atribs = {(jmsaccion==null)?"null":jmsaccion.getClass().getName()};
			 Object[] args = {canal, mensaje};
			 ExcepcionTecnica et = new ExcepcionTecnica("FRACC.JMS.TEC.015", atribs, EjecutorAccionesJMS.class.getName(), "ejecutarAccionJMS()",
					 args, rtEx, "Problema ocurrido al obtener la instancia de AccionJMS");

			 // Lookup failures have no reply channel, because that channel comes from the action
			 // itself, so they are only handled locally.
			 gestionarExcepciones(et, mensaje);

		 } catch (Throwable t) {
			 // Also covers the checked ExcepcionTecnicaJMS from getInstancia and any Error; these
			 // are passed on without wrapping.
			 gestionarExcepciones(t, mensaje);
		 }

		 /* Sin instancia de la acción JMS no hay nada que ejecutar. */
		 if (jmsaccion != null) {
			 try {
				 // mensaje needs at least two elements and mensaje[0] must be a String. Otherwise
				 // the resulting runtime exception is reported through the catch below.
				 jmsaccion.ejecutar((String)mensaje[0], mensaje[1]);

			 } catch (RuntimeException rtEx) {
				 String[] atribs = {jmsaccion.getClass().getName()};
				 Object[] args = {canal, mensaje};
				 ExcepcionTecnica et = new ExcepcionTecnica("FRACC.JMS.TEC.015", atribs, EjecutorAccionesJMS.class.getName(), "ejecutarAccionJMS()",
						 args, rtEx, "Problema ocurrido al ejecutar AccionJMS");
				 // Failures during execution are reported on the action's reply channel. If that
				 // channel is null, they are handled like lookup failures.
				 gestionarExcepciones(et, mensaje, jmsaccion.getCanalRespuesta());

			 } catch (Throwable t) {
				 gestionarExcepciones(t, mensaje, jmsaccion.getCanalRespuesta());
			 }
		 }

		 // Reached whether or not the action ran, since the failures above are caught and not
		 // rethrown.
		 GestorJMS.borraContextoFraccSesionJms(mensaje);
	}


	/**
	 * Obtiene una cadena con información de la operación JMS que se ejecuta.
	 *
	 * @param canal Nombre del canal JMS utilizado
	 * @param mensaje Objeto que contiene: Identificador del mensaje y por otro lado el mensaje que contiene el comando a ser procesado.
	 * @return información de la operación de recepción con canal <tt>canal</tt>
	 */
	private StringBuilder getInfoOperacion(String canal, Object[] mensaje) {
		StringBuilder info = new StringBuilder();
		info.append("OPERACION RECEPCIÓN JMS. MENSAJE RECIBIDO >>> Id: ");
		info.append(mensaje[0]);
		info.append(". Mensaje: ");
		info.append(mensaje[1]);
		info.append(". CANAL JMS UTILIZADO >>> ");
		info.append(canal);
		return info;
	}


	/**
	 * Obtiene una instancia de la clase que debe ejecutar una Acción JMS asociada a un canal.
	 *
	 * @param canal Nombre del canal en base al cual podrá obtenerse la Acción JMS a ejecutar
	 * @return AccionJMS para ese <code>canal</code>
	 * @throws ExcepcionTecnicaJMS si se produce un problema técnico (canal no definido, no se encontró la clase encargada, no se pudo
	 * acceder a ella o no se pudo instanciar).
	 */
	private IAccionJMS getInstancia(String canal) throws ExcepcionTecnicaJMS {
		String metodo = "getInstancia()";
		Object[] argums = {canal};

		/* Dato que será recuperado del objeto de cofnguración asociado al canal JMS.*/
		IAccionJMS instanciaAccionJMS = null;

		String nombreClase = null;
		TOConfigCanalJMS canalJMS = null;
		StringBuilder info;

		try {
			canalJMS = ConfiguracionJMS.getConfiguracionJMS().getCanal(canal);

			// An undefined channel throws directly. The catches below do not match this type, so
			// it goes to the caller. nombreClase is still null at this point.
			if (canalJMS == null) {
				info = new StringBuilder();
				info.append("El canal JMS ");
				info.append(canal);
				info.append(" no está definido en el fichero ");
				info.append(FraccConfigProperties.getRutaNombre());
				info.append(" por lo que no podrá ejecutarse la acción JMS que debería estar asociada a él ");
				throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.011", new String[] {nombreClase}, EjecutorAccionesJMS.class.getName(),
						metodo, argums, info.toString());
			}
			nombreClase = canalJMS.getAccionJMS();
			// The configured class needs an accessible no-argument constructor. A class that does
			// not implement IAccionJMS raises ClassCastException, which reaches the caller's
			// RuntimeException handler.
			instanciaAccionJMS = (IAccionJMS) Class.forName(nombreClase).newInstance();


		} catch (ClassNotFoundException cnfEx) {
			info = new StringBuilder();
			info.append("No se podrá ejecutar la acción JMS asociada al canal JMS  ");
			info.append(canal);
			info.append(" porque no se encontró la clase encargada de ello. ");
			info.append("Clase que no pudo ser encontrada: ");
			info.append(nombreClase);
			info.append(". ");
			info.append("Datos del canal de comunicación: ");
			// canalJMS is non-null here, because these exceptions can only arise after the null
			// check above.
			info.append(canalJMS.toString());
			info.append(". ");
			throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.011", new String[] {nombreClase}, EjecutorAccionesJMS.class.getName(),
					metodo, argums, cnfEx, info.toString());

		} catch (IllegalAccessException iaEx) {
			info = new StringBuilder();
			info.append("No se podrá ejecutar la acción JMS asociada al canal JMS  ");
			info.append(canal);
			info.append(" porque no se pudo acceder la clase encargada de ello. ");
			info.append("Clase que no pudo ser accedida: ");
			info.append(nombreClase);
			info.append(". ");
			info.append("Datos del canal de comunicación: ");
			info.append(canalJMS.toString());
			info.append(". ");
			throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.012", new String[] {nombreClase}, EjecutorAccionesJMS.class.getName(),
					metodo, argums, iaEx, info.toString());

		} catch (InstantiationException iEx) {
			info = new StringBuilder();
			info.append("No se podrá ejecutar la acción JMS asociada al canal JMS  ");
			info.append(canal);
			info.append(" porque no pudo instanciarse la clase encargada de ello. ");
			info.append("Clase que no pudo ser instanciada: ");
			info.append(nombreClase);
			info.append(". ");
			info.append("Datos del canal de comunicación: ");
			info.append(canalJMS.toString());
			info.append(". ");
			throw new ExcepcionTecnicaJMS("FRACC.REC.TEC.013", new String[] {nombreClase}, EjecutorAccionesJMS.class.getName(),
					metodo, argums, iEx, info.toString());

		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			// A failure reading the configuration becomes a JMS exception carrying the
			// configuration file path.
			String[] atribs = new String[]{FraccConfigProperties.getRutaNombre()};
			throw new ExcepcionTecnicaJMS("FRACC.JMS.TEC.000",
						 atribs, EjecutorAccionesJMS.class.getName(), metodo, argums, etAR, "");

		}//catch (ExcepcionTecnicaAccesoRecursos etAR).

		return instanciaAccionJMS;
	}

	/**
	 * Gestiona una excepción ocurrida sin canal por el que enviar el error.
	 *
	 * @param ex Excepción ocurrida
	 * @param mensaje Objeto que contiene mensaje: Id'entificador del mensaje y por otro lado el mensaje que contiene el comando a ser procesado.
	 */
	private void gestionarExcepciones(Throwable ex, Object[] mensaje) {

		// A null channel selects the branch that only describes the message without sending
		// anything.
		gestionarExcepciones(ex, mensaje, null);

	}


	/**
	 * Gestiona una excepción ocurrida; si se indica canal, se envía por él el mensaje de error.
	 *
	 * @param ex Excepción ocurrida
	 * @param mensaje Objeto que contiene mensaje: Id'entificador del mensaje y por otro lado el mensaje que contiene el comando a ser procesado.
	 * @param canal Identificador del canal por el que se van a enviar las Excepciones.
	 */
	private void gestionarExcepciones(Throwable ex, Object[] mensaje, String canal) {

		/* Excepción procesada. */
		DatosExcepcionProcesada datosExcepcionProcesada = GestorExcepcion.procesarExcepcion(ex);
		
		/* Traza por si hubiera que analizar que ha pasado. */
		StringBuilder info = new StringBuilder();
		info.append("Ocurrió un problema");
		
		try {
			/* Si hay canal, se envía el error por él; si no, se describe el mensaje no procesado. */
			if (canal != null) {
				// The error text is sent as a reply to the id in mensaje[0]; the same processed
				// exception supplies the user information.
				IEmisorJMS emisor = GestorJMS.crearEmisor(canal);
	
				/* Devolvemos un mensaje de error para que el usuario tenga constancia de que ha sucedido algo indeseado. */
				emisor.enviarMensajeError(datosExcepcionProcesada.getInformacionUsuario(), mensaje[0].toString());
			} else {
				// Both mensaje[0] and mensaje[1] must be non-null here, because toString is called
				// on each.
				info.append(" al instanciar una AccionJMS y el mensaje extraído del canal no será procesado. ");
				info.append(" El mensaje no procesado tenía ID=").append(mensaje[0].toString());
				info.append(" y su contenido era ").append(mensaje[1].toString());		
				Traza.error("FRACC.JMS", ReceptorMensajesJMS.class, "gestionarExcepcionesYEnviarMensaje()", info.toString(), ex);
			}
		} catch (ExcepcionTecnicaJMS etJMS) {
			/* El error de envío sólo se traza. */
			info.append("al ejecutar una AccionJMS y no se pudo enviar el mensaje de error correspondiente.");
			// A failed error send also reaches Traza; the user-facing text of the original
			// exception is included.
			info.append(" El texto del error producido es ").append(datosExcepcionProcesada.getInformacionUsuario());
			Traza.error("FRACC.JMS", ReceptorMensajesJMS.class, "gestionarExcepcionesYEnviarMensaje()", info.toString(), etJMS);
		}//catch (ExcepcionTecnicaJMS etJMS)

	}
}
