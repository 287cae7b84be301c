package ip2.comun.seguridad.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWebServices;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaXML;
import ip2.comun.seguridad.negocio.DireccionPostal;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Clase de utilidad que contiene los métodos para parsear las
 * respuestas de los servicios web de información.
 */
public class RespuestasWSParser {

	/**
	 * ID del mensaje de error correspondiente a la excepción lanzada 
	 * cuando no se puede parsear el XML devuelto por un servicio web.
	 */
	private final static String ID_MEN_EXC_XML = "FRACC.XML.TEC.001";
	
	/**
	 * Información de la excepción lanzada cuando no se ha podido parsear
	 * el XML devuelto por un servicio web.
	 */
	private final static String INFO_EXC_XML =
	    "Ocurrió un problema al parsear la respuesta XML del servicio web";
	
	/**
	 * Obtiene un Usuario a partir de la cadena devuelta por el servicio web
	 * correspondiente a la información solicitada a dicho servicio de
	 * información.
	 * @param xmlDatosUsuario cadena con el Usuario
	 * @throws ExcepcionTecnicaXML en caso de que no se pueda parsear el XML
	 * @return Usuario
	 */
	public static Usuario getUsuarioFromRespuestaWS(String xmlDatosUsuario)
			throws ExcepcionTecnicaXML {
		final String METODO = "getUsuarioFromRespuestaWS()";
		final Object[] ARGS = new Object[]
		{xmlDatosUsuario};
		Usuario usuario = null;
		try {
			Document documentoDatosUsuario = DocumentHelper
					.parseText(xmlDatosUsuario);
			// The Table child only gates parsing. The user is then built from the first child
			// element of the root, whatever its name, and with no Table child the method returns
			// null.
			Element datosUsuario = documentoDatosUsuario.getRootElement()
					.element("Table");

			if (datosUsuario != null) {
				Iterator iterator = documentoDatosUsuario.getRootElement()
				.elements().iterator();
				if (iterator.hasNext()) {
					usuario = getUsuarioFromXML((Element) iterator.next());
				}
			}
		}
		catch (DocumentException docEx) {
			throw new ExcepcionTecnicaXML (ID_MEN_EXC_XML,
					RespuestasWSParser.class.getName(),
					METODO, ARGS, docEx, INFO_EXC_XML);
		}
		return usuario;
	}

	/**
	 * Obtiene los errores contenidos en la respuesta de un servicio web.
	 * @param respuestaWS respuesta XML del servicio web.
	 * @param servicioWebInvocado servicio web invocado.
	 * @param operacionInvocada operación invocada.
	 * @param tokenUtilizado token usado en la invocación.
	 * @return descripción de los errores, vacía si no los hay.
	 * @throws ExcepcionTecnicaXML en caso de que no se pueda parsear el XML
	 */
	public static StringBuilder getErroresFromRespuestaWS (
		String respuestaWS,
		String servicioWebInvocado,
		String operacionInvocada,
		String tokenUtilizado
	) throws ExcepcionTecnicaXML {
		final String METODO = "getErroresFromRespuestaWS()";
		StringBuilder errores = new StringBuilder("");
		// Only the exact empty string counts as an empty answer. Whitespace-only text still goes
		// on to the XML parser.
		if ("".equals(respuestaWS)) {
			errores.append("Se recibió una respuesta vacía");
		} else {
			try {
				Document document = DocumentHelper.parseText(respuestaWS);
				// Only a direct child of the root named Error is read. An Error element nested
				// deeper yields no error text.
				Element error = document.getRootElement().element("Error");
				if (error != null) {
					errores.append("Error devuelto: ").append((String)error.getData());
				}
			} catch (DocumentException docEx) {
				throw new ExcepcionTecnicaXML (ID_MEN_EXC_XML,
						RespuestasWSParser.class.getName(),
						METODO,
						new Object[] {respuestaWS},
						docEx,
						new StringBuilder(INFO_EXC_XML).append(" cuando se invocaba el método ")
							.append(operacionInvocada).append(" usando el token ")
							.append(tokenUtilizado).toString());
			}
		}
		// An empty builder means no error, so callers can test length() == 0. Otherwise the text
		// gets a context prefix, e.g. "Resultado de la invocación de la operación op del servicio
		// web ws usando el token t >>> Error devuelto: x".
		return (errores.length() == 0) ? errores : new StringBuilder("Resultado de la invocación de la operación ")
			.append(operacionInvocada).append(" del servicio web ").append(servicioWebInvocado)
			.append(" usando el token ").append(tokenUtilizado).append(" >>> ").append(errores.toString());
	}
	
	/**
	 * Obtiene una colección de Usuarios a partir de la cadena devuelta por 
	 * el servicio web correspondiente a la información solicitada a dicho 
	 * servicio de información.
	 * @param xmlDatosUsuario cadena con los Usuarios
	 * @throws ExcepcionTecnicaXML en caso de que no se pueda parsear el XML
	 * @return colección de Usuarios
	 */
	public static Collection<Usuario> getUsuariosFromRespuestaWS(String xmlDatosUsuario)
			throws ExcepcionTecnicaXML {
		final String METODO = "getUsuariosFromRespuestaWS()";
		ArrayList<Usuario> listaUsuarios = new ArrayList<Usuario>();
		try {
			Document documentoDatosUsuario = DocumentHelper
					.parseText(xmlDatosUsuario);
			Element datosUsuario = documentoDatosUsuario.getRootElement()
					.element("Table");
			// Every child element of the root becomes one Usuario, in document order, not only
			// those named Table. Without a Table child the list is empty, never null.
			if (datosUsuario != null) {
				Iterator iterator = documentoDatosUsuario.getRootElement()
						.elements().iterator();
				while (iterator.hasNext()) {
					Usuario usuario = getUsuarioFromXML((Element) iterator
							.next());
					// getUsuarioFromXML returns null for a child without elements, so the list may
					// hold null entries.
					listaUsuarios.add(usuario);
				}
			}

		}
		catch (DocumentException docEx) {
			throw new ExcepcionTecnicaXML ( ID_MEN_EXC_XML,
					RespuestasWSParser.class.getName(),
					METODO,
					new Object[] {xmlDatosUsuario},
					docEx, INFO_EXC_XML);
		}
		return listaUsuarios;
	}
	
	/**
	 * Reads the children of the first Table element under the root and adds each letras and
	 * dependencia pair as a "letras (dependencia)" entry. A null input yields an empty list. parseaTodas must not be null,
	 * because it is unboxed inside the loop, and when it is false the list holds at most one
	 * entry.
	 */
	public static Collection<StringBuffer> getDependenciasFromRespuestaWS
			(String xmlDatosDependencia, Boolean parseaTodas) 
			throws ExcepcionTecnicaXML {
				final String METODO = "getUsuarioFromRespuestaWS()";
				final Object[] ARGS = new Object[] {xmlDatosDependencia};
				ArrayList<StringBuffer> listaDependencias = new ArrayList<StringBuffer>();
				try {
					if (xmlDatosDependencia != null) {
					
					Document documentDatosDependencia = DocumentHelper
							.parseText(xmlDatosDependencia);
					Element datosDependencia = documentDatosDependencia.getRootElement()
							.element("Table");
					if (datosDependencia != null){						
						Iterator iterator = datosDependencia.elements().iterator();
						String letras = null;
						String dependencia = null;
						while(iterator.hasNext())
						{
							Element datoDependencia = (Element) iterator.next();
							if("letras".equals(datoDependencia.getQName().getName())){
								letras = (String)datoDependencia.getData();
							}
							if("dependencia".equals(datoDependencia.getQName().getName())){
								dependencia = (String)datoDependencia.getData();
							}
							if(letras != null && dependencia != null){
							listaDependencias.add(new StringBuffer(letras).append(" (")
									.append(dependencia).append(")"));
							letras = null;
							dependencia = null;
							//Si no se quieren parsear todas, se deja de parsear el 
							//xml en la primera dependencia.
							if(!parseaTodas){
								break;
							}
							}
						}
					}
					
					}
				} catch (DocumentException docEx) {
					throw new ExcepcionTecnicaXML ( ID_MEN_EXC_XML,
							RespuestasWSParser.class.getName(),
							METODO, ARGS, docEx, INFO_EXC_XML);
				}
				return listaDependencias;
	}
	
	/**
	 * Obtiene información del usuario cuya información está relacionada con los datos de un empleado.
	 * A partir de la cadena XML se carga la información propia al objeto pasado como parámetro.
	 * @param xmlDatosUsu XML con los datos del usuario
	 * @param usuario Usuario al que vamos a rellenar con los datos obtenidos
	 * @throws ExcepcionTecnicaXML en caso de que no se pueda parsear el XML
	 */
	public static void getDatosUsuFromRespuestaWS(String xmlDatosUsu, Usuario usuario)
			throws ExcepcionTecnicaXML {
		final String METODO = "getDatosUsuFromRespuestaWS()";
		final Object[] ARGS = new Object[] {xmlDatosUsu};
		try {
			Document documentoDatosUsu = DocumentHelper
					.parseText(xmlDatosUsu);
			// The expected shape is root, then a dataset element, then a table element whose
			// children hold the fields. Only the first element at each level is read, and if
			// either level is empty the usuario is left untouched.
			Iterator itRoot = documentoDatosUsu.getRootElement().elements().iterator();
			if(itRoot.hasNext()){
				Element xmlElementNewDataset = (Element) itRoot.next();
				Iterator itNodoNewDataset = xmlElementNewDataset.elements().iterator();
				if(itNodoNewDataset.hasNext()){
					String letrasDep = null;
					String cargo = null;
					Boolean esInterno = null;
					String codigoNumericoLogin = null;
					String nombreCompleto = null;
					String correo = null;
					String centroAlQuePertenece = null;
					Element xmlTable = (Element) itNodoNewDataset.next();
					Iterator itNodoTable = xmlTable.elements().iterator();
					while (itNodoTable.hasNext()) {
						Element datoUsuario = (Element) itNodoTable.next();
						if ("letras".equals(datoUsuario.getQName().getName())) {
							letrasDep = (String) datoUsuario.getData();
						}
						if ("usuario".equals(datoUsuario.getQName().getName())) {
							codigoNumericoLogin = (String) datoUsuario.getData();
						}
						if ("nombrecompleto".equals(datoUsuario.getQName().getName())) {
							nombreCompleto = (String) datoUsuario.getData();
						}
						if ("correo".equals(datoUsuario.getQName().getName())) {
							correo = (String) datoUsuario.getData();
						}
						if ("centroalquepertenece".equals(datoUsuario.getQName().getName())) {
							centroAlQuePertenece = (String) datoUsuario.getData();
						}
						if ("esinterno".equals(datoUsuario.getQName().getName())) {
							// Any value other than "S", including "s" or empty text, gives false.
							// Without an esinterno element the flag stays null.
							esInterno = "S".equals(datoUsuario.getData());
						}
						if ("cargo".equals(datoUsuario.getQName().getName())) {
							cargo = (String) datoUsuario.getData();
						}
					}
					// usuario must be non-null once the table is reached. Empty strings are stored
					// as null so that absent and blank fields look the same.
					usuario.setAcronimoDependencia(
							letrasDep != null && !"".equals(letrasDep) ? letrasDep: null);
					usuario.setCodigoNumericoLogin(
							codigoNumericoLogin != null && !"".equals(codigoNumericoLogin) ? codigoNumericoLogin: null);
					// setLogin receives the raw values, before the empty-to-null normalisation
					// applied to the other setters.
					usuario.setLogin(letrasDep, codigoNumericoLogin);
					usuario.setCargo(
							cargo != null && !"".equals(cargo) ? cargo: null);
					usuario.setEmail(
							correo != null && !"".equals(correo) ? correo: null);	
					usuario.setNombreCompleto(
							nombreCompleto != null && !"".equals(nombreCompleto) ? nombreCompleto: null);
					usuario.setDependencia(
							centroAlQuePertenece != null && !"".equals(centroAlQuePertenece) ? centroAlQuePertenece: null);
					usuario.setInterno(esInterno);
				}
			}
		}
		catch (DocumentException docEx) {
			throw new ExcepcionTecnicaXML ( ID_MEN_EXC_XML,
					RespuestasWSParser.class.getName(),
					METODO, ARGS, docEx, INFO_EXC_XML);
		}
	}
	
	/**
	 * Obtiene un Usuario a partir del elemento XML correspondiente a la
	 * información solicitada al servicio de información.
	 * @param xmlElement elemento XML con los datos del Usuario
	 * @return Usuario, o null si el elemento no tiene hijos
	 */
	private static Usuario getUsuarioFromXML(Element xmlElement) {
		Usuario usuario = null;
		// Fields start as empty strings, not null, so a missing element leaves "" in the Usuario.
		String dni = "";
		String telefono = "";
		String nombreCompleto = "";
		String email = "";
		String apellido1 = "";
		String apellido2 = "";
		String nombre = "";
		String letrasLogin = "";
		String codigoLogin = "";
		String login = "";
		DireccionPostal direccionPostal = new DireccionPostal();

		Iterator iterator = xmlElement.elements().iterator();
		while (iterator.hasNext()) {

			Element datoUsuario = (Element) iterator.next();
			if ("letras".equals(datoUsuario.getQName().getName())) {
				letrasLogin = (String) datoUsuario.getData();
			}
			if ("usuario".equals(datoUsuario.getQName().getName())) {
				codigoLogin = (String) datoUsuario.getData();
			}
			if ("displayname".equals(datoUsuario.getQName().getName())) {
				nombreCompleto = (String) datoUsuario.getData();
			}
			if ("direccion".equals(datoUsuario.getQName().getName())) {
				direccionPostal.setDireccion((String) datoUsuario.getData());
			}
			if ("localidad".equals(datoUsuario.getQName().getName())) {
				direccionPostal.setLocalidad((String) datoUsuario.getData());
			}
			if ("provincia".equals(datoUsuario.getQName().getName())) {
				direccionPostal.setProvincia((String) datoUsuario.getData());
			}
			if ("codigo_postal".equals(datoUsuario.getQName().getName())) {
				// Empty or non-numeric text leaves the postal code unset and the rest of the user
				// is still read. Leading zeros are lost, e.g. "01001" becomes 1001.
				try {
					direccionPostal.setCodigoPostal(Integer
							.valueOf((String) datoUsuario.getData()));
				} catch (NumberFormatException nfe) {
					direccionPostal.setCodigoPostal(null);
				}
			}
			if ("mail".equals(datoUsuario.getQName().getName())) {
				email = (String) datoUsuario.getData();
			}
			if ("ap1".equals(datoUsuario.getQName().getName())) {
				apellido1 = (String) datoUsuario.getData();
			}
			if ("ap2".equals(datoUsuario.getQName().getName())) {
				apellido2 = (String) datoUsuario.getData();
			}
			if ("nombre".equals(datoUsuario.getQName().getName())) {
				nombre = (String) datoUsuario.getData();
			}
			if ("dni".equals(datoUsuario.getQName().getName())) {
				dni = (String) datoUsuario.getData();
			}
			if ("telefono".equals(datoUsuario.getQName().getName())) {
				telefono = (String) datoUsuario.getData();
			}
			String nombreAMostrar = nombreCompleto;
			if ("".equals(nombreCompleto.trim())) {
				StringBuilder nomCompleto = new StringBuilder(apellido1.trim());
				nomCompleto.append(' ').append(apellido2.trim())
					.append(", ").append(nombre.trim());
				nombreAMostrar = nomCompleto.toString();
			}
			// The login is set only when both parts are non-empty, e.g. "ABC" + "123" gives
			// "ABC123". Otherwise the Usuario gets an empty login.
			if (!"".equals(letrasLogin) && !"".equals(codigoLogin)) {
				login = new StringBuilder(letrasLogin).append(codigoLogin).toString();
			}

			usuario = new Usuario(login);
			usuario.setAcronimoDependencia(letrasLogin);
			usuario.setCodigoNumericoLogin(codigoLogin);
			usuario.setNombreCompleto(nombreAMostrar);
			usuario.setEmail(email);
			usuario.setDireccionPostal(direccionPostal);
			usuario.setDni(dni);
			usuario.setApellido1(apellido1);
			usuario.setApellido2(apellido2);
			usuario.setNombre(nombre);
			usuario.setTelefono(telefono);
		}

		return usuario;
	}
	
	
	/**
	 * Parsea la cadena devuelta por el servicio web en la que
	 * aparecen concatenados un carácter indicador de si se produjo un error y
	 * el dato solicitado. 
	 * El objetivo de la función es, por un lado, comprobar si la 
	 * cadena devuelta pertenece a una respuesta correcta o a un mensaje 
	 * de error; en el primer caso obtener el dato sin caracteres de control, 
	 * y en el segundo lanzar una excepción indicando el motivo del error.
	 * Este método se debe usar exclusivamente cuando se invocan operaciones
	 * que devuelvan un String que, de forma natural, no contenga ni el carácter
	 * 0 al principio de la cadena, ni el '#' después de él.
	 * @param respuestaWS respuesta del método del servicio web.
	 * @param operacionWSInvocada operación del servicio web invocada.
	 * @param infoPeticion información sobre la petición.
	 * @return dato sin caracteres de control
	 * @throws ExcepcionTecnicaSeguridad si no se pudo obtener el dato solicitado
	 * @throws ExcepcionTecnicaWebServices si el servicio web devolvió null
	 */
	public static String getDatoSinCaracteresControl (final String respuestaWS,
		final String operacionWSInvocada, final HashMap<String, Object> infoPeticion)
			throws ExcepcionTecnicaSeguridad, ExcepcionTecnicaWebServices {

		final String METODO = "getDato()";
		final Object[] ARGS = new Object[] {respuestaWS, operacionWSInvocada};
		
		//Si el servicio web devuelve null lanzamos una excepción técnica.
		if (respuestaWS == null) {
			throw new ExcepcionTecnicaWebServices(Constantes.IDMEN_EXC_TEC_WS, 
				RespuestasWSParser.class.getName (), 
				METODO, 
				ARGS,
				new StringBuilder("El servicio web devolvió null al invocar la operación ")
					.append(operacionWSInvocada).toString());
		}
		
		//Sólo lanzamos una excepción si el dato no se pudo obtener. Para este
		//caso el mensaje devuelto por el servicio web empezará por el carácter 1
		if (respuestaWS.startsWith("1#")) {
			// The error text drops the "1#" prefix and the final character, e.g. "1#Fallo." gives
			// "Fallo". infoPeticion must be non-null here, since its toString() is called.
			final String info = new StringBuilder("La operación ").append(operacionWSInvocada)
				.append(" del servicio web invocada con los siguientes datos: ")
				.append(getCadenaInfoPeticion(infoPeticion))
				.append(" no pudo obtener el dato solicitado y devolvió el siguiente error: ")
				.append(respuestaWS.substring(2, respuestaWS.length() - 1)).toString();
			
			Traza.debug("FRACC.WES",
				RespuestasWSParser.class,
				"getDatoSinCaracteresControl()",
				new StringBuilder("Datos utilizados en la petición:")
					.append(getCadenaInfoPeticion(infoPeticion)).toString());
			
			throw new ExcepcionTecnicaSeguridad(Constantes.IDMEN_EXC_TEC_WS, 
				RespuestasWSParser.class.getName(), 
				METODO,
				ARGS,
				info);
		}

		// Any answer not starting with "1#" is delegated, so answers with other prefixes come back
		// unchanged instead of raising.
		return getDatoSinCaracteresControl(respuestaWS, infoPeticion);
	}
	
	
	/**
	 * Parsea la cadena devuelta por el servicio web en la que
	 * aparecen concatenados un carácter indicador de si se produjo un error y
	 * el dato solicitado. 
	 * Si la cadena empieza por "0#" se devuelve el dato sin caracteres de
	 * control; en otro caso se devuelve la cadena tal cual.
	 * @param respuestaWS respuesta del método del servicio web.
	 * @param infoPeticion información sobre la petición.
	 * @return dato sin caracteres de control.
	 */
	public static String getDatoSinCaracteresControl (final String respuestaWS, 
		final HashMap<String, Object> infoPeticion) {

		String dato = null;

		//Para este caso los mensajes devueltos por el servicio web empezarán por el
		//carácter 0 -> todo correcto, y si no empiezan por el carácter 0 significa que la
		//petición que se hizo al servicio web no ha sido correcta.
		Traza.debug("FRACC.WES",
			RespuestasWSParser.class,
			"getDatoSinCaracteresControl()",
			new StringBuilder("Mensaje devuelto por el WS: {").append(respuestaWS).append("}").toString());
			
		// respuestaWS must be non-null, because only the three-argument overload checks for null.
		// For example, "0#abc" gives "abc" and "0#" gives "".
		if (respuestaWS.startsWith("0#")) {
			dato = respuestaWS.substring(2);
		} else {
			//Si no ha ido bien guardamos en la traza los datos que se utilizaron en la petición
			Traza.debug("FRACC.WES",
				RespuestasWSParser.class,
				"getDatoSinCaracteresControl()",
				new StringBuilder("Datos utilizados en la petición:")
					.append(getCadenaInfoPeticion(infoPeticion)).toString());
			// Any other answer is returned whole with its control characters, including "1#..."
			// when this overload is called directly. infoPeticion must be non-null on this path.
			dato = respuestaWS;
		}
		
		return dato;
	}
	
	
	/**
	 * Método auxiliar para obtener una cadena de texto que describa la petición de datos
	 * realizada.
	 * @param infoPeticion datos de la petición.
	 * @return cadena informativa.
	 */
	private static final String getCadenaInfoPeticion (final HashMap<String, Object> infoPeticion) {
		// Relies on HashMap.toString(), e.g. {USER=u1, token=t}, whose entry order is not defined.
		// A null map throws NullPointerException.
		return infoPeticion.toString();
	}
}
