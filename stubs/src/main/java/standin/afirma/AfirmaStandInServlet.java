package standin.afirma;

import java.io.IOException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.w3c.dom.Element;

/**
 * Stand-in for the remote @firma validation platform (which cannot be had here). Mapped in web.xml to
 * {@code /allaria/services/*} and {@code /afirmaws/services/*}; the service is the last path segment and
 * is answered by doing the work on the request, with the test PKI of {@link PkiPrueba} as trust store:
 * <ul>
 * <li>{@code ValidarCertificado}: request {@code mensajeEntrada} with {@code certificado} (base64),
 * {@code idAplicacion}, {@code modoValidacion} (0 dates only, 1 + chain, 2 (default) + revocation) and
 * {@code obtenerInfo} (true: also the certificate's fields). Answer {@code mensajeSalida/respuesta/
 * ResultadoProcesamiento/{ResultadoValidacion/{resultado, descripcion, ValidacionSimple, ValidacionCadena,
 * ValidacionEstado}, InfoCertificado/Campo/{idCampo, valorCampo}}}; resultado and codigoResultado are 0
 * when valid, 1 when not.</li>
 * <li>{@code ObtenerInfoCertificado}: same request, answers only the InfoCertificado.</li>
 * <li>{@code ValidarFirma}: request with {@code firmaElectronica} (base64 CMS or XML signature),
 * optional {@code datos} (base64 detached content), {@code formatoFirma}, {@code idAplicacion}. Answer
 * {@code mensajeSalida/respuesta/Respuesta/{estado, descripcion, formatoFirma, proceso, detalle,
 * conclusion}}.</li>
 * <li>{@code DSSAfirmaVerify}: see {@link DssVerify}; with dss:ReturnUpdatedSignature, {@link DssUpgrade}.</li>
 * </ul>
 * A request that cannot be read gets {@code mensajeSalida/respuesta/Excepcion/{codigoError, descripcion}}.
 * SOAP in and out through {@link SoapRpc}.
 */
public class AfirmaStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String uri = req.getRequestURI();
		String servicio = uri.substring(uri.lastIndexOf('/') + 1);
		SoapRpc rpc;
		try {
			rpc = SoapRpc.leer(req.getInputStream());
		} catch (Exception e) {
			SoapRpc.fallo(resp, "Client", "Mensaje SOAP no valido: " + e.getMessage());
			return;
		}
		String peticion = rpc.getParametro(0);
		String respuesta;
		if ("ValidarCertificado".equalsIgnoreCase(servicio)) {
			respuesta = validarCertificado(peticion, true);
		} else if ("ObtenerInfoCertificado".equalsIgnoreCase(servicio)) {
			respuesta = validarCertificado(peticion, false);
		} else if ("ValidarFirma".equalsIgnoreCase(servicio)) {
			respuesta = validarFirma(peticion);
		} else if ("DSSAfirmaVerify".equalsIgnoreCase(servicio)) {
			respuesta = DssUpgrade.esActualizacion(peticion) ? DssUpgrade.responder(peticion) : DssVerify.responder(peticion);
		} else {
			SoapRpc.fallo(resp, "Client", "Servicio no disponible en el stand-in de @firma: " + servicio);
			return;
		}
		rpc.responder(resp, respuesta);
	}

	/** ValidarCertificado ({@code validar} true) or ObtenerInfoCertificado. */
	static String validarCertificado(String peticion, boolean validar) {
		String op = validar ? "ValidarCertificado" : "ObtenerInfoCertificado";
		Element e;
		X509Certificate cert;
		try {
			e = leer(peticion);
		} catch (Exception ex) {
			return excepcion(op, "COD_001", "Peticion mal formada: " + ex.getMessage());
		}
		String b64 = SoapRpc.texto(e, "certificado");
		if (b64 == null || b64.length() == 0) {
			return excepcion(op, "COD_002", "Falta el certificado en la peticion");
		}
		try {
			cert = ValidadorCertificados.leer(b64);
		} catch (Exception ex) {
			return excepcion(op, "COD_003", "El certificado no es un X.509 valido: " + ex.getMessage());
		}
		StringBuilder sb = new StringBuilder(cabecera(op)).append("<respuesta><ResultadoProcesamiento>");
		try {
			if (validar) {
				String modoTxt = SoapRpc.texto(e, "modoValidacion");
				int modo = modoTxt == null || modoTxt.length() == 0 ? 2 : Integer.parseInt(modoTxt);
				ValidadorCertificados.Validacion v = ValidadorCertificados.validar(cert, new Date());
				boolean valido = v.enPlazo && (modo < 1 || v.cadena) && (modo < 2 || !v.revocado);
				sb.append("<ResultadoValidacion><resultado>").append(valido ? 0 : 1).append("</resultado><descripcion>")
						.append(SoapRpc.escapar(valido ? "Certificado valido" : v.motivo())).append("</descripcion>");
				sb.append("<ValidacionSimple><codigoResultado>").append(v.enPlazo ? 0 : 1)
						.append("</codigoResultado><descResultado>").append(SoapRpc.escapar(v.descPlazo))
						.append("</descResultado></ValidacionSimple>");
				if (modo >= 1) {
					sb.append("<ValidacionCadena><codigoResultado>").append(v.cadena ? 0 : 1)
							.append("</codigoResultado><descResultado>").append(SoapRpc.escapar(v.descCadena))
							.append("</descResultado></ValidacionCadena>");
				}
				if (modo >= 2) {
					sb.append("<ValidacionEstado><estado>").append(v.revocado ? 1 : 0).append("</estado><descEstado>")
							.append(SoapRpc.escapar(v.descEstado)).append("</descEstado></ValidacionEstado>");
				}
				sb.append("</ResultadoValidacion>");
			}
			if (!validar || !"false".equalsIgnoreCase(SoapRpc.texto(e, "obtenerInfo"))) {
				sb.append("<InfoCertificado>");
				for (Map.Entry<String, String> c : ValidadorCertificados.campos(cert).entrySet()) {
					sb.append("<Campo><idCampo>").append(c.getKey()).append("</idCampo><valorCampo>")
							.append(SoapRpc.escapar(c.getValue())).append("</valorCampo></Campo>");
				}
				sb.append("</InfoCertificado>");
			}
		} catch (Exception ex) {
			return excepcion(op, "COD_004", "Error validando el certificado: " + ex);
		}
		return sb.append("</ResultadoProcesamiento></respuesta></mensajeSalida>").toString();
	}

	/** ValidarFirma: the signature against its content, then its signers' certificates. */
	static String validarFirma(String peticion) {
		String op = "ValidarFirma";
		Element e;
		try {
			e = leer(peticion);
		} catch (Exception ex) {
			return excepcion(op, "COD_001", "Peticion mal formada: " + ex.getMessage());
		}
		String firma = SoapRpc.texto(e, "firmaElectronica");
		if (firma == null || firma.length() == 0) {
			return excepcion(op, "COD_002", "Falta la firma electronica en la peticion");
		}
		String datos = SoapRpc.texto(e, "datos");
		VerificadorFirmas.Resultado r;
		try {
			r = VerificadorFirmas.verificar(Base64.decodeBase64(firma), datos == null || datos.length() == 0 ? null
					: Base64.decodeBase64(datos));
		} catch (IllegalArgumentException ex) {
			return excepcion(op, "COD_005", ex.getMessage());
		}
		String rechazo = r.correcta ? ValidadorCertificados.rechazo(r.firmantes, new Date()) : null;
		boolean valida = r.correcta && rechazo == null;
		String conclusion = valida ? "Firma valida" : "Firma no valida: " + (r.correcta ? rechazo
				: "la firma no corresponde a los datos firmados");
		return cabecera(op) + "<respuesta><Respuesta><estado>" + valida + "</estado><descripcion>"
				+ SoapRpc.escapar(conclusion) + "</descripcion><formatoFirma>" + r.formato + "</formatoFirma><proceso>"
				+ "Verificacion de la firma " + r.formato + " contra los datos firmados y validacion de los certificados"
				+ " de los firmantes (periodo de validez, cadena de confianza, revocacion)</proceso><detalle>"
				+ SoapRpc.escapar(r.detalle + (rechazo == null ? "" : " " + rechazo)) + "</detalle><conclusion>"
				+ SoapRpc.escapar(conclusion) + "</conclusion></Respuesta></respuesta></mensajeSalida>";
	}

	private static Element leer(String peticion) throws Exception {
		if (peticion == null) {
			throw new IllegalArgumentException("peticion vacia");
		}
		return SoapRpc.parsear(peticion).getDocumentElement();
	}

	private static String cabecera(String op) {
		return "<mensajeSalida><peticion>" + op + "</peticion><versionMsg>1.0</versionMsg>";
	}

	private static String excepcion(String op, String codigo, String descripcion) {
		return cabecera(op) + "<respuesta><Excepcion><codigoError>" + codigo + "</codigoError><descripcion>"
				+ SoapRpc.escapar(descripcion) + "</descripcion></Excepcion></respuesta></mensajeSalida>";
	}
}
