package ip2.fracc.dominio.seguridad;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.trazas.negocio.Traza;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class AlmacenTokensAplicacion {

	private Map<String, TokenAplicacion> listaTokens;

	/**
	 * Cargar la estructura de datos con los tokens de todas las aplicaciones que utilicemos en nuestra aplicación.
	 * 
	 * Para una aplicación mantenemos un identificador de aplicación (que tiene que ser unico) a nivel de toda la arquitectura que indica a que servicio web se hace referencia, un rol (usuario de
	 * explotación) y un usuario.
	 * 
	 * Por lo tanto cuando vayamos a solicitar un token para un servicio web, necesitamos averiguar su identificador de aplicación.
	 * 
	 * La propiedad de configuración fracc.seguridad.ws.consumidor.identificadores indica la lista de identificadores de los servicios web que utilizamos separados por una coma.
	 * 
	 * fracc.seguridad.ws.consumidor.identificadores = PEC, GDOC, GDOCEX
	 * 
	 * En cada uno de los identificadores nos podemos encontrar filas como la siguiente :
	 * 
	 * fracc.seguridad.ws.consumidor.PEC.aplicacionServicio = ID_APLICACION
	 * 
	 * fracc.seguridad.ws.consumidor.PEC.claveSistema = CLAVE_SISTEMA
	 * 
	 * fracc.seguridad.ws.consumidor.PEC.usuarioExplotacion = USUARIO_EXPLOTACION
	 * 
	 * fracc.seguridad.ws.consumidor.PEC.contraseniaExplotacion = CONTRASENIA_EXPLOTACION
	 * 
	 * De manera que con esto disponemos de todos los tokens de los servicios web de aplicación que utiliza nuestro módulo.
	 * 
	 * @param listaIdentificadores
	 *            Lista de identificadores
	 */
	@Autowired
	private AlmacenTokensAplicacion(@Value("#{'${fracc.seguridad.ws.consumidor.identificadores:}'.split(',')}") final List<String> listaIdentificadores) {

		this.listaTokens = new HashMap<String, TokenAplicacion>();
		// Declared outside the try so the catch blocks can put the failing identifier in the log.
		String identificador;
		TokenAplicacion token;
		// With the property missing, the default is an empty string, and splitting it gives a list
		// with one "". That entry is trimmed and skipped, so the map stays empty. For example,
		// "PEC, GDOC" gives "PEC" and " GDOC", and the second is trimmed to "GDOC".
		for (String idValuePair : listaIdentificadores) {
			identificador = idValuePair.trim();
			try {
				if (!"".equals(identificador)) {
					// Building a TokenAplicacion calls the token web service at once. Each
					// identifier costs one remote call while the bean starts. The arguments go in
					// constructor order: user, password, application id and system key.
					token = new TokenAplicacion(
							FraccConfigProperties.getDato("seguridad.ws.consumidor", identificador, "usuarioExplotacion"),
							FraccConfigProperties.getDato("seguridad.ws.consumidor", identificador, "contraseniaExplotacion"),
							FraccConfigProperties.getDato("seguridad.ws.consumidor", identificador, "aplicacionServicio"),
							FraccConfigProperties.getDato("seguridad.ws.consumidor", identificador, "claveSistema"));
					// If an identifier is repeated, the later token replaces the earlier one,
					// though both were requested.
					this.listaTokens.put(identificador, token);
				}
			} catch (ExcepcionTecnicaAccesoRecursos etar) {
				StringBuilder info = new StringBuilder();
				info.append("Se ha producido un error al obtener los datos para el servicio web con identificador: ").append(identificador);
				Traza.warn("FRACC.SEG", AlmacenTokensAplicacion.class, "new AlmacenTokens()", info.toString());

			} catch (ExcepcionTecnicaWebServices etws) {
				StringBuilder info = new StringBuilder();
				info.append("Se ha producido un error al obtener el token para el servicio: ").append(identificador);
				Traza.warn("FRACC.SEG", AlmacenTokensAplicacion.class, "new AlmacenTokens()", info.toString());
			}
		}
	}

	/**
	 * Obtener el objeto asociado al token en la estructura de datos a partir de un identificador de aplicación.
	 * 
	 * @param idServicio
	 *            Identificador del servicio que a su vez es el identificador del objeto tokenAplicación.
	 * @return Objeto con todos los datos para la clave concreta indicada.
	 */
	private synchronized TokenAplicacion getTokenAplicacion(String idServicio) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {
		// An identifier whose token could not be obtained at startup gets it here, on its first
		// request, as the constructor would have done.
		if (!this.listaTokens.containsKey(idServicio)) {
			this.listaTokens.put(idServicio, new TokenAplicacion(
					FraccConfigProperties.getDato("seguridad.ws.consumidor", idServicio, "usuarioExplotacion"),
					FraccConfigProperties.getDato("seguridad.ws.consumidor", idServicio, "contraseniaExplotacion"),
					FraccConfigProperties.getDato("seguridad.ws.consumidor", idServicio, "aplicacionServicio"),
					FraccConfigProperties.getDato("seguridad.ws.consumidor", idServicio, "claveSistema")));
		}
		return this.listaTokens.get(idServicio);
	}

	/**
	 * Devuelve el token del servicio indicado.
	 * 
	 * @param idServicio
	 *            Identificador del servicio.
	 * @return Token correspondiente al servicio indicado.
	 * @exception ExcepcionTecnicaWebServices
	 * @exception ExcepcionTecnicaAccesoRecursos
	 */
	public String getToken(String idServicio) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {

		return getTokenAplicacion(idServicio).getToken();
	}

	/**
	 * Actualiza el token de un servicio usado.
	 * 
	 * @param idServicio
	 *            Identificador del servicio.
	 * @exception ExcepcionTecnicaWebServices
	 * @exception ExcepcionTecnicaAccesoRecursos
	 */
	public void actualizarToken(String idServicio) throws ExcepcionTecnicaWebServices, ExcepcionTecnicaAccesoRecursos {

		// The map entry is not replaced. The same TokenAplicacion stores the new token.
		getTokenAplicacion(idServicio).actualizarToken();
	}

}
