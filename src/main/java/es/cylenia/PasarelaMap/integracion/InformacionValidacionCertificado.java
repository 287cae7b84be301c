package es.cylenia.PasarelaMap.integracion;

import es.brirotra.autentica.afirma.ClientHandler;
import es.cylenia.core.exceptions.SIAException;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.net.URL;
import java.util.Properties;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.encoding.XMLType;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Respuesta de una plataforma de validación sobre un certificado (DN y número de serie): el XML
 * mensajeSalida que devuelven sus servicios ValidarCertificado y ObtenerInfoCertificado. Se guarda
 * como texto, así que se puede serializar en la caché de la base de datos.
 */
public class InformacionValidacionCertificado implements Serializable
{
	private static final long serialVersionUID = 1L;

	private final String dn;
	private final String numeroSerie;
	private String respuesta;

	public InformacionValidacionCertificado(String dn, String numeroSerie)
	{
		this.dn = dn;
		this.numeroSerie = numeroSerie;
	}

	/**
	 * Llama por SOAP RPC al servicio (endPoint + servicio si el punto de acceso acaba en '/') con la
	 * petición mensajeEntrada del certificado y guarda la respuesta. Con seguridad (no null), la
	 * petición lleva la cabecera WS-Security que pone ClientHandler con esa configuración.
	 */
	public static InformacionValidacionCertificado consultar(String endPoint, String servicio, String aplicacion,
			String certificadoB64, String dn, String numeroSerie, boolean validar, Properties seguridad) throws SIAException
	{
		String url = endPoint.endsWith("/") ? endPoint + servicio : endPoint;
		String peticion = "<mensajeEntrada><peticion>" + servicio + "</peticion><versionMsg>1.0</versionMsg><parametros>"
				+ "<certificado>" + certificadoB64 + "</certificado><idAplicacion>" + (aplicacion == null ? "" : aplicacion)
				+ "</idAplicacion>" + (validar ? "<modoValidacion>2</modoValidacion>" : "")
				+ "<obtenerInfo>true</obtenerInfo></parametros></mensajeEntrada>";
		InformacionValidacionCertificado info = new InformacionValidacionCertificado(dn, numeroSerie);
		try
		{
			Call call = (Call) new Service().createCall();
			call.setTargetEndpointAddress(new URL(url));
			call.setOperationName(new QName("http://afirmaws/services/" + servicio, servicio));
			call.addParameter("peticion", XMLType.XSD_STRING, javax.xml.rpc.ParameterMode.IN);
			call.setReturnType(XMLType.XSD_STRING);
			if (seguridad != null)
			{
				// ClientHandler rehace el mensaje con la MessageFactory de SAAJ, que ha de ser la de Axis
				System.setProperty("javax.xml.soap.MessageFactory", "org.apache.axis.soap.MessageFactoryImpl");
				call.setClientHandlers(new ClientHandler(seguridad), null);
			}
			info.respuesta = (String) call.invoke(new Object[] { peticion });
		}
		catch (Exception e)
		{
			throw new SIAException(e, "524", servicio + " en " + url + ": " + e.getMessage());
		}
		Element ex = info.elemento("Excepcion");
		if (ex != null) throw new SIAException("524", texto(ex, "descripcion"));
		return info;
	}

	/**
	 * Comprueba el resultado de la validación: 905 si está fuera de plazo, 903 si la cadena no es de
	 * confianza, 904 si está revocado, 522 por otro motivo.
	 */
	public void validaCert() throws SIAException
	{
		Element r = elemento("ResultadoValidacion");
		if (r == null) throw new SIAException("522", "Sin resultado de validación. DN: " + dn);
		if ("0".equals(texto(r, "resultado"))) return;
		String detalle = texto(r, "descripcion") + ". DN: " + dn + " Serie: " + numeroSerie;
		if (!"0".equals(texto(elem(r, "ValidacionSimple"), "codigoResultado"))) throw new SIAException("905", detalle);
		Element cadena = elem(r, "ValidacionCadena");
		if (cadena != null && !"0".equals(texto(cadena, "codigoResultado"))) throw new SIAException("903", detalle);
		Element estado = elem(r, "ValidacionEstado");
		if (estado != null && !"0".equals(texto(estado, "estado"))) throw new SIAException("904", detalle);
		throw new SIAException("522", detalle);
	}

	/** Campos del certificado (InfoCertificado), o null. */
	public Node getInfoCertificado()
	{
		return elemento("InfoCertificado");
	}

	/** Resultado de la validación (ResultadoValidacion), o null. */
	public Node getValidacionEstado()
	{
		return elemento("ResultadoValidacion");
	}

	private Element elemento(String nombre)
	{
		if (respuesta == null) return null;
		try
		{
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			Element raiz = f.newDocumentBuilder().parse(new ByteArrayInputStream(respuesta.getBytes("UTF-8"))).getDocumentElement();
			return elem(raiz, nombre);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	private static Element elem(Element padre, String nombre)
	{
		if (padre == null) return null;
		NodeList l = padre.getElementsByTagName(nombre);
		return l.getLength() == 0 ? null : (Element) l.item(0);
	}

	private static String texto(Element padre, String nombre)
	{
		Element e = elem(padre, nombre);
		return e == null ? null : e.getTextContent();
	}
}
