/*
 * Builds a map from action id to Accion out of the SAX events of the actions configuration file;
 * Acciones reads it through getMapAcciones once parsing ends. startElement takes the action id,
 * mask and state id from attributes. For clase, jspsalida, forward and redirect it empties that
 * element's buffer and sets the handler state. characters fills the buffer chosen by that state,
 * and endElement stores it. An action's clase must precede its states.
 */
package ip2.comun.controlapp.control;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ConfSAXHandler extends DefaultHandler {
	
	private HashMap<String, Accion> acciones;

	private String idAccion;
	
	private int idMascara;
	
	private int idEstado;
	
	private int estado;

	/**
	 * The forward and redirect buffers hold only the path; endElement adds the prefix.
	 */
	private StringBuilder forward = new StringBuilder();
	
	private StringBuilder redirect = new StringBuilder();
	
	private boolean tieneMascara;
	
	private StringBuilder jspSalida = new StringBuilder();

	private StringBuilder clase = new StringBuilder();

	//estados en los que se puede encontrar el manejador SAX
	static final int NINGUNO = 0;

	static final int ESTADO = 1;

	static final int CLASE = 2;

	static final int JSP_SALIDA = 3;

	static final int FORWARD = 4;

	static final int REDIRECT = 5;
	
	private final String LITERAL_REDIRECT = "redirect";
	
	private final String LITERAL_FORWARD = "forward";



	public ConfSAXHandler() {

		acciones = new HashMap<String, Accion>();

	}

	public HashMap<String, Accion> getMapAcciones() {

		return acciones;

	}

	@Override
	public void startElement(String uri, String name, String qname, Attributes atts) throws SAXException {

		//si estamos en el elemento accion cogemos su identificador
		if (name.equalsIgnoreCase("accion")) {
			tieneMascara = false;
			// The id attribute is matched ignoring case, while idmascara must match exactly.
			for (int i = 0; i < atts.getLength(); i++) {

				if (atts.getLocalName(i).equalsIgnoreCase("id")) {

					this.idAccion = atts.getValue(i);

				} else if (atts.getLocalName(i).compareTo("idmascara")==0) {

					this.idMascara = (Integer.parseInt(atts.getValue(i))); 
					tieneMascara = true;

				}

			}
			
			//si no tiene asignada una máscara específica, definimos la genérica
			if (! tieneMascara)  this.idMascara = 0;

		} else if (name.equalsIgnoreCase("estado")) {

			for (int i = 0; i < atts.getLength(); i++) {

				// With no id attribute, idEstado keeps the value from the previous estado element.
				if (atts.getLocalName(i).equalsIgnoreCase("id"))

					this.idEstado = Integer.parseInt(atts.getValue(i));

			}

			estado = ESTADO;

		} else if (name.equalsIgnoreCase("clase")) {

			estado = CLASE;
			clase = new StringBuilder();
			
		} else if (name.equalsIgnoreCase("jspsalida")) {

			estado = JSP_SALIDA;
			jspSalida = new StringBuilder();
			
		} else if (name.equalsIgnoreCase("forward")) {

			estado = FORWARD;
			forward = new StringBuilder();

		} else if (name.equalsIgnoreCase("redirect")) {

			estado = REDIRECT;
			redirect = new StringBuilder();
			
		}
			
			

	}

	@Override
	public void endElement(String namespace, String localname, String name) throws SAXException {



		// The state is reset to NINGUNO below, so only the first end tag after a text element
		// stores anything.
		switch (estado) {



		case ESTADO:

			break;

		case CLASE:

			addAccion(idAccion, clase.toString(), idMascara);
			break;

		case JSP_SALIDA:

			addEstadoAccion(idAccion, idEstado, jspSalida.toString());
			break;

		case FORWARD:
			// For example, text "/inicio.do" is stored as "forward:/inicio.do", the prefix
			// Acciones checks for.
			addEstadoAccion(idAccion, idEstado, forward.insert(0, ":").insert(0, LITERAL_FORWARD).toString());
			break;

		case REDIRECT:
			addEstadoAccion(idAccion, idEstado, redirect.insert(0, ":").insert(0, LITERAL_REDIRECT).toString());
			break;
		default:
			break;
			
		}

		// This reset keeps text outside the element from being appended and stops a second store.
		estado = NINGUNO;

	}

	@Override
	public void characters(char[] cbuf, int start, int len) {

		String temp = new String(cbuf, start, len).trim();

		// Text before the first accion element is ignored because idAccion is still null.
		if ((temp.length() > 0) && (this.idAccion != null)) {

			switch (estado) {

			case CLASE:
				clase.append(temp);
				break;
			case JSP_SALIDA:
				jspSalida.append(temp);
				break;
			case FORWARD:
				forward.append(temp);
				break;
			case REDIRECT:
				redirect.append(temp);
				break;
				
			}
		}

	}

	public void addAccion(String id, String clase, int idMascara) {

		Accion accion = new Accion();
		accion.setClase(clase);
		// A repeated action id replaces the earlier Accion, and its states are lost.
		acciones.put(id, accion);

	}



	public void addEstadoAccion(String id, int estado, String vista) {

		Accion accion = acciones.get(id);

		// States for an id with no stored class are dropped without notice.
		if (accion != null) {

			accion.addEstado(estado, vista);

		}

	}

}
