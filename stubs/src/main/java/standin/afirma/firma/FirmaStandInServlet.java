// Stand-in for the remote @firma signing services (document store, block signing in three phases,
// two-phase signing and the transaction queries), which cannot be had here.
package standin.afirma.firma;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.security.auth.x500.X500Principal;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.bouncycastle.asn1.x509.KeyUsage;
import org.bouncycastle.asn1.x509.X509Extensions;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.x509.X509V3CertificateGenerator;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import standin.afirma.PkiPrueba;
import standin.afirma.SoapRpc;
import standin.afirma.ValidadorCertificados;
import standin.afirma.VerificadorFirmas;

/**
 * The signing services of the @firma stand-in, each mapped in web.xml to its exact path
 * {@code /allaria/services/<servicio>}. Documents and transactions live in memory. Requests are the
 * {@code mensajeEntrada/parametros} XML (string parameter of a SOAP RPC call, see {@link SoapRpc});
 * answers {@code mensajeSalida/respuesta/Respuesta/...}, or {@code respuesta/Excepcion/{codigoError,
 * descripcion}}:
 * <ul>
 * <li>{@code AlmacenarDocumento} (nombreDocumento, documento base64): stores it, answers idDocumento
 * (from the SHA-256 of name and content).</li>
 * <li>{@code FirmaUsuarioBloquesF1} (documentos/idDocumento*, parametrosAdicionales/parametro[@nombre=
 * algoritmoHash], default SHA-256): opens a block transaction; answers idTransaccion, estado PENDIENTE and
 * datosAFirmar: base64 of the lines {@code idDocumento:base64(hash of the document)}.</li>
 * <li>{@code FirmaUsuarioBloquesF3} (idTransaccion, formatoFirma, firmaElectronica): the signer's CMS over
 * datosAFirmar is verified, and its certificate validated by the test PKI; then every document of the
 * block carries that signature, estado FIRMADA.</li>
 * <li>{@code ObtenerInfoFirmaBloque}, {@code ObtenerFirmaTransaccion}, {@code ObtenerIdDocumento}
 * (idTransaccion): estado and documentos/documento/{idDocumento, firma}; the signature; the first
 * document.</li>
 * <li>{@code ValidarFirmaDocumentoBloque} (idTransaccion, idDocumento, firmaElectronica): verifies the
 * signer's CMS against the stored document and keeps it as that document's signature.</li>
 * <li>{@code FirmaUsuario2FasesF2} (idSesion = an idDocumento, tokenBiometrico, algoritmoFirma): signs the
 * document (CMS with the content) with the service's key, a certificate of the test CA made at start; the
 * session becomes a signed transaction of that id.</li>
 * </ul>
 */
public class FirmaStandInServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	private static final Map<String, Documento> DOCUMENTOS = new ConcurrentHashMap<String, Documento>();
	private static final Map<String, Transaccion> TRANSACCIONES = new ConcurrentHashMap<String, Transaccion>();
	private static final AtomicLong SECUENCIA = new AtomicLong();
	private static KeyStore.PrivateKeyEntry claveServicio;

	private static final class Documento {
		final String nombre;
		final byte[] contenido;

		Documento(String nombre, byte[] contenido) {
			this.nombre = nombre;
			this.contenido = contenido;
		}
	}

	private static final class Transaccion {
		final List<String> documentos;
		final byte[] datos;
		final Map<String, String> firmas = new LinkedHashMap<String, String>();
		String firma;
		String estado = "PENDIENTE";

		Transaccion(List<String> documentos, byte[] datos) {
			this.documentos = documentos;
			this.datos = datos;
		}
	}

	/** A request the service refuses: becomes the Excepcion of the answer. */
	private static final class Rechazo extends Exception {
		private static final long serialVersionUID = 1L;
		final String codigo;

		Rechazo(String codigo, String mensaje) {
			super(mensaje);
			this.codigo = codigo;
		}
	}

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		String uri = req.getRequestURI();
		String servicio = uri.substring(uri.lastIndexOf('/') + 1);
		SoapRpc rpc;
		Element p;
		try {
			rpc = SoapRpc.leer(req.getInputStream());
			p = SoapRpc.parsear(rpc.getParametro(0)).getDocumentElement();
		} catch (Exception e) {
			SoapRpc.fallo(resp, "Client", "Mensaje SOAP no valido: " + e.getMessage());
			return;
		}
		String respuesta;
		try {
			respuesta = "<Respuesta>" + atender(servicio, p) + "</Respuesta>";
		} catch (Rechazo e) {
			respuesta = "<Excepcion><codigoError>" + e.codigo + "</codigoError><descripcion>"
					+ SoapRpc.escapar(e.getMessage()) + "</descripcion></Excepcion>";
		} catch (Exception e) {
			respuesta = "<Excepcion><codigoError>COD_999</codigoError><descripcion>"
					+ SoapRpc.escapar("Error interno: " + e) + "</descripcion></Excepcion>";
		}
		rpc.responder(resp, "<mensajeSalida><peticion>" + servicio + "</peticion><versionMsg>1.0</versionMsg><respuesta>"
				+ respuesta + "</respuesta></mensajeSalida>");
	}

	private String atender(String servicio, Element p) throws Exception {
		if ("AlmacenarDocumento".equals(servicio)) {
			byte[] contenido = Base64.decodeBase64(requerido(p, "documento"));
			String nombre = SoapRpc.texto(p, "nombreDocumento");
			String id = Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(
					(nombre + "\n" + new String(contenido, "ISO-8859-1")).getBytes("ISO-8859-1"))).substring(0, 20);
			DOCUMENTOS.put(id, new Documento(nombre, contenido));
			return elemento("idDocumento", id);
		}
		if ("FirmaUsuarioBloquesF1".equals(servicio)) {
			return iniciarBloque(p);
		}
		if ("FirmaUsuario2FasesF2".equals(servicio)) {
			return firmarDosFases(p);
		}
		Transaccion t = TRANSACCIONES.get(requerido(p, "idTransaccion"));
		if (t == null) {
			throw new Rechazo("COD_102", "Transaccion desconocida: " + SoapRpc.texto(p, "idTransaccion"));
		}
		if ("FirmaUsuarioBloquesF3".equals(servicio)) {
			String firma = requerido(p, "firmaElectronica");
			verificar(firma, t.datos);
			synchronized (t) {
				t.firma = firma;
				for (String doc : t.documentos) {
					t.firmas.put(doc, firma);
				}
				t.estado = "FIRMADA";
			}
			return elemento("estado", t.estado);
		}
		if ("ObtenerInfoFirmaBloque".equals(servicio)) {
			StringBuilder sb = new StringBuilder(elemento("estado", t.estado)).append("<documentos>");
			for (String doc : t.documentos) {
				sb.append("<documento>").append(elemento("idDocumento", doc));
				if (t.firmas.containsKey(doc)) {
					sb.append(elemento("firma", t.firmas.get(doc)));
				}
				sb.append("</documento>");
			}
			return sb.append("</documentos>").toString();
		}
		if ("ObtenerFirmaTransaccion".equals(servicio)) {
			if (t.firma == null) {
				throw new Rechazo("COD_104", "La transaccion no esta firmada");
			}
			return elemento("firmaElectronica", t.firma);
		}
		if ("ObtenerIdDocumento".equals(servicio)) {
			return elemento("idDocumento", t.documentos.get(0));
		}
		if ("ValidarFirmaDocumentoBloque".equals(servicio)) {
			String doc = requerido(p, "idDocumento");
			if (!t.documentos.contains(doc)) {
				throw new Rechazo("COD_105", "El documento " + doc + " no es del bloque");
			}
			String firma = requerido(p, "firmaElectronica");
			verificar(firma, DOCUMENTOS.get(doc).contenido);
			synchronized (t) {
				t.firmas.put(doc, firma);
			}
			return elemento("firmaElectronica", firma);
		}
		throw new Rechazo("COD_100", "Servicio no disponible en el stand-in de firma: " + servicio);
	}

	private static String iniciarBloque(Element p) throws Exception {
		List<String> ids = new ArrayList<String>();
		NodeList l = p.getElementsByTagName("idDocumento");
		for (int i = 0; i < l.getLength(); i++) {
			ids.add(l.item(i).getTextContent().trim());
		}
		if (ids.isEmpty()) {
			throw new Rechazo("COD_101", "El bloque no tiene documentos");
		}
		String algoritmo = "SHA-256";
		NodeList extra = p.getElementsByTagName("parametro");
		for (int i = 0; i < extra.getLength(); i++) {
			if ("algoritmoHash".equals(((Element) extra.item(i)).getAttribute("nombre"))) {
				algoritmo = extra.item(i).getTextContent().trim();
			}
		}
		StringBuilder datos = new StringBuilder();
		for (String id : ids) {
			Documento d = DOCUMENTOS.get(id);
			if (d == null) {
				throw new Rechazo("COD_101", "Documento desconocido: " + id);
			}
			datos.append(id).append(':').append(Base64.encodeBase64String(
					MessageDigest.getInstance(algoritmo).digest(d.contenido)).trim()).append('\n');
		}
		byte[] bloque = datos.toString().getBytes("UTF-8");
		String id = SECUENCIA.incrementAndGet()
				+ Hex.encodeHexString(MessageDigest.getInstance("SHA-256").digest(bloque)).substring(0, 12);
		TRANSACCIONES.put(id, new Transaccion(ids, bloque));
		return elemento("idTransaccion", id) + elemento("estado", "PENDIENTE")
				+ elemento("datosAFirmar", Base64.encodeBase64String(bloque).trim());
	}

	private static String firmarDosFases(Element p) throws Exception {
		String sesion = requerido(p, "idSesion");
		Documento d = DOCUMENTOS.get(sesion);
		if (d == null) {
			throw new Rechazo("COD_101", "Documento desconocido: " + sesion);
		}
		requerido(p, "tokenBiometrico");
		String algoritmo = SoapRpc.texto(p, "algoritmoFirma");
		KeyStore.PrivateKeyEntry clave = claveServicio();
		String firma = firmarCms(d.contenido, clave.getPrivateKey(), clave.getCertificateChain(),
				algoritmo == null || algoritmo.length() == 0 ? "SHA256withRSA" : algoritmo, true);
		Transaccion t = new Transaccion(Arrays.asList(sesion), d.contenido);
		t.firma = firma;
		t.firmas.put(sesion, firma);
		t.estado = "FIRMADA";
		TRANSACCIONES.put(sesion, t);
		return elemento("firmaElectronica", firma);
	}

	/** Verifies a base64 CMS over the data and validates its signers' certificates, else refuses. */
	private static void verificar(String firma, byte[] datos) throws Rechazo {
		VerificadorFirmas.Resultado r;
		try {
			r = VerificadorFirmas.verificar(Base64.decodeBase64(firma), datos);
		} catch (IllegalArgumentException e) {
			throw new Rechazo("COD_103", e.getMessage());
		}
		if (!r.correcta) {
			throw new Rechazo("COD_103", "La firma no corresponde a los datos: " + r.detalle);
		}
		String rechazo = ValidadorCertificados.rechazo(r.firmantes, new Date());
		if (rechazo != null) {
			throw new Rechazo("COD_103", rechazo);
		}
	}

	/** Base64 of a CMS SignedData over the data (with the content when {@code adjunta}) and the chain. */
	public static String firmarCms(byte[] datos, PrivateKey clave, Certificate[] cadena, String algoritmo,
			boolean adjunta) throws Exception {
		String resumen = algoritmo.toUpperCase().replaceAll("WITH.*", "").replace("-", "");
		String[][] resumenes = { { "SHA1", CMSSignedDataGenerator.DIGEST_SHA1 },
				{ "SHA224", CMSSignedDataGenerator.DIGEST_SHA224 }, { "SHA256", CMSSignedDataGenerator.DIGEST_SHA256 },
				{ "SHA384", CMSSignedDataGenerator.DIGEST_SHA384 }, { "SHA512", CMSSignedDataGenerator.DIGEST_SHA512 },
				{ "MD5", CMSSignedDataGenerator.DIGEST_MD5 } };
		String oid = null;
		for (String[] r : resumenes) {
			if (r[0].equals(resumen)) {
				oid = r[1];
			}
		}
		if (oid == null) {
			throw new IllegalArgumentException("Algoritmo de firma desconocido: " + algoritmo);
		}
		CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
		gen.addSigner(clave, (X509Certificate) cadena[0], oid);
		gen.addCertificatesAndCRLs(CertStore.getInstance("Collection", new CollectionCertStoreParameters(
				Arrays.asList(cadena))));
		return Base64.encodeBase64String(gen.generate(new CMSProcessableByteArray(datos), adjunta,
				VerificadorFirmas.BC).getEncoded()).trim();
	}

	/** The service's key: a new RSA key with a certificate of the test CA, made at first use. */
	private static synchronized KeyStore.PrivateKeyEntry claveServicio() throws Exception {
		if (claveServicio == null) {
			KeyStore.PrivateKeyEntry ca = PkiPrueba.entrada(PkiPrueba.CA);
			X509Certificate caCert = (X509Certificate) ca.getCertificate();
			java.security.KeyPairGenerator kpg = java.security.KeyPairGenerator.getInstance("RSA");
			kpg.initialize(2048);
			java.security.KeyPair kp = kpg.generateKeyPair();
			long ahora = System.currentTimeMillis();
			X509V3CertificateGenerator b = PkiPrueba.generador(caCert.getSubjectX500Principal(),
					BigInteger.valueOf(ahora), new Date(ahora - 3600000L), new Date(ahora + 10L * 365 * 86400000L),
					new X500Principal("CN=Servicio de firma stand-in,O=Stand-in PKI de pruebas,C=ES"), kp.getPublic());
			b.addExtension(X509Extensions.KeyUsage, true, new KeyUsage(KeyUsage.digitalSignature
					| KeyUsage.nonRepudiation));
			X509Certificate cert = b.generate(ca.getPrivateKey());
			claveServicio = new KeyStore.PrivateKeyEntry(kp.getPrivate(), new Certificate[] { cert, caCert });
		}
		return claveServicio;
	}

	private static String requerido(Element p, String nombre) throws Rechazo {
		String v = SoapRpc.texto(p, nombre);
		if (v == null || v.length() == 0) {
			throw new Rechazo("COD_002", "Falta el parametro " + nombre);
		}
		return v;
	}

	private static String elemento(String nombre, String valor) {
		return "<" + nombre + ">" + SoapRpc.escapar(valor) + "</" + nombre + ">";
	}
}
