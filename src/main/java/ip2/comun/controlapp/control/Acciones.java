package ip2.comun.controlapp.control;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaWeb;
import ip2.fracc.control.acciones.ServletAccionController;
import ip2.fracc.util.ResourceHelper;

import java.io.IOException;
import java.util.HashMap;

import org.apache.xerces.parsers.SAXParser;
import org.springframework.stereotype.Component;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Spring component that reads the whole action configuration once, when it is constructed.
 */
@Component
public class Acciones {

	/**
	 * Estructura que contiene los datos de las Acciones.
	 */
	private HashMap<String, Accion> datos;

	/**
	 * Constructor.
	 */
	public Acciones() {
		super();

		try {

			datos = getMapAcciones();

		} catch (ExcepcionTecnicaWeb etw) {
			// Wrapped as an unchecked exception so construction fails instead of leaving datos
			// null.
			throw new IllegalStateException("No se pudo leer el fichero de acciones", etw);
		}
	}

	/**
	 * Lee los datos del fichero de configuración de acciones del ServletAccionController.
	 * 
	 * @throws ExcepcionTecnicaWeb
	 *             No se ha podido acceder al fichero de configuración o se ha producido
	 *             algún otro error al intentar leer el fichero.
	 */
	private HashMap<String, Accion> getMapAcciones() throws ExcepcionTecnicaWeb {
		// Declared outside the try so the error messages can name the file. It is still null if
		// the failure happens before the property is read.
		String ubicacionFichero = null;

		// Procesando el fichero XML con el SAXParser.
		ConfSAXHandler sh = new ConfSAXHandler();
		XMLReader parser = new SAXParser();
		parser.setContentHandler(sh);

		try {

			// No se resuelven entidades externas al analizar el fichero.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// Both features must be set before parse() for external entities to stay unresolved.
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

			// The file location comes from the property fracc.controlApp.ficheroConfigAcciones.
			// The located resource is passed to the parser as a string system id.
			ubicacionFichero = FraccConfigProperties.getDato("fracc.controlApp.ficheroConfigAcciones");
			parser.parse(ResourceHelper.getResource(ubicacionFichero).toString());
			return sh.getMapAcciones();

		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionTecnicaWeb("FRACC.WEB.TEC.000", ServletAccionController.class.getName(),
					"leerXMLAcciones()", etAR, "Error del sistema. Contacte con el administrador del sistema."
							+ " Descripci\u00f3n del error: No se pudo acceder al fichero " + ubicacionFichero);
		} catch (IOException ioEx) {
			throw new ExcepcionTecnicaWeb("FRACC.WEB.TEC.000", ServletAccionController.class.getName(),
					"leerXMLAcciones()", ioEx, "Error del sistema. Contacte con el administrador del sistema."
							+ " Descripci\u00f3n del error: No se pudo leer el fichero " + ubicacionFichero);
		} catch (SAXException saxEx) {
			throw new ExcepcionTecnicaWeb("FRACC.WEB.TEC.000", ServletAccionController.class.getName(),
					"leerXMLAcciones()", saxEx,
					"Error del sistema. Contacte con el administrador del sistema."
							+ " Descripci\u00f3n del error: El fichero de configuraci\u00f3n " + ubicacionFichero
							+ " est\u00e1 mal formado y no se pudo ser analizado por el ServletAccion");
		}

	}

	/**
	 * Devuelve la clase asignada para gestionar una acción.
	 * 
	 * @param id
	 *            Identificador de la acción para la que se quiere obtener su clase asociada.
	 * @return Devuelve la clase para la acción asignada.
	 */
	public String claseAccion(String id) {
		// Unknown action ids give null.
		Accion accion = datos.get(id);

		if (null != accion) {
			return accion.getClase();
		} else {
			return null;
		}
	}

	/**
	 * Obtiene el destino de una acción para un estado concreto.
	 * 
	 * @param id
	 *            ID de la acción.
	 * @param estado
	 *            estado de la acción.
	 * @return Destino de la acción para un estado.
	 */
	public String getDestino(String id, int estado) {
		Accion accion = datos.get(id);

		if (null != accion) {
			return accion.getEstado(estado);
		} else {
			return null;
		}
	}

	/**
	 * Comprueba si el destino es una redireccion simple y no redirecciones de spring mediante
	 * el prefijo "forward" o "redirect".
	 * 
	 * @param accion
	 *            Acción.
	 * @param estado
	 *            Estado destinos de la accion.
	 * @return verdadero si es redirección simple.
	 */
	public boolean isRedireccionSinForwardNiRedirectSpringMvc(final String accion, final int estado) {
		// The action and state must both have a destination, otherwise getDestino returns null and
		// this throws NullPointerException. Destinations built from forward or redirect elements
		// carry these prefixes.
		return getDestino(accion, estado).startsWith("forward:") == false
				&& getDestino(accion, estado).startsWith("redirect:") == false;
	}

}
