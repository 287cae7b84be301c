/*
 * Each public method builds a new Axis stub for the almacenar URL, fills the request from the
 * caller's bytes and metadata, and turns any RemoteException into an SGIFEException through error.
 * Signed stores go through almacenarFirma with two flags and check the out result with comprobar.
 * Unconditional stores go through almacenarRequest and return the code, id and locator without
 * judging the code. Composing a signature takes two steps: getCadenaAFirmar gives the string to
 * sign, the signer computes a value over it, and componerFirmaYAlmacenar sends that value back
 * with the same id.
 */
package es.cylenia.cliente.SGIFE;

import es.cylenia.comunes.DocumentoAAlmacenar;
import es.cylenia.comunes.ResultadoAlmacenamiento;
import es.cylenia.comunes.ResultadoCadenaAFirmar;
import es.cylenia.comunes.SGIFEException;
import es.mellelin.gdoc.ws.cliente.sgife.axis.AlmacenarPort_PortType;
import es.mellelin.gdoc.ws.cliente.sgife.axis.AlmacenarSStub;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Documento;
import es.mellelin.gdoc.ws.cliente.sgife.axis.JustificanteServicio;
import es.mellelin.gdoc.ws.cliente.sgife.axis.MatrizDatosExtra;
import es.mellelin.gdoc.ws.cliente.sgife.axis.Otrosdatos;
import es.mellelin.gdoc.ws.cliente.sgife.axis.holders.TresultadoHolder;

import java.rmi.RemoteException;

import javax.xml.rpc.holders.StringHolder;

import org.apache.axis.types.Token;
import org.apache.commons.codec.binary.Base64;

/**
 * Client of the document store's Almacenar service: stores documents (signed ones after checking
 * their signatures, with or without the certificate checks, or unconditionally), gives the string
 * a signer has to sign for a stored document and composes the signature into it, deletes and
 * recovers documents.
 */
public class Almacenar extends ServicioSGIFE {

	public Almacenar() throws SGIFEException {
		super();
	}

	public Almacenar(String usuario, String contrasenna, String sistema, String aplicacion) {
		super(usuario, contrasenna, sistema, aplicacion);
	}

	/**
	 * A fresh stub is created on every call, so no stub is shared between calls.
	 */
	private AlmacenarPort_PortType port() throws SGIFEException {
		return new AlmacenarSStub(url("almacenar"), null);
	}

	/** Stores a signed document once its signatures are valid (000); gives its id. */
	public String guardarUno(byte[] doc, String[] datosExtra, String ipDir, String oficina, String tarjeta,
			Boolean tipofechado, String reto, String descripcion, String tipoMime, String respuesta, String uuidAplic)
			throws SGIFEException {
		// With both flags false, the store runs the full signature and certificate check and does
		// not archive.
		return almacenarFirma(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion, tipoMime,
				false, false);
	}

	/** As guardarUno, archived (the store keeps it in its long-term form). */
	public String archivarUno(byte[] doc, String[] datosExtra, String ipDir, String oficina, String tarjeta,
			Boolean tipofechado, String reto, String descripcion, String tipoMime, String respuesta, String uuidAplic)
			throws SGIFEException {
		return almacenarFirma(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion, tipoMime,
				false, true);
	}

	/** Stores a signed document checking only the integrity of its signatures, not their certificates. */
	public String guardarUnoNoValidaCerts(byte[] doc, String[] datosExtra, String ipDir, String oficina,
			String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime, String respuesta,
			String uuidAplic) throws SGIFEException {
		return almacenarFirma(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion, tipoMime,
				true, false);
	}

	/**
	 * Checks only integrity, like guardarUnoNoValidaCerts, and archives, like archivarUno.
	 */
	public String archivarUnoNoValidaCerts(byte[] doc, String[] datosExtra, String ipDir, String oficina,
			String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime, String respuesta,
			String uuidAplic) throws SGIFEException {
		return almacenarFirma(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion, tipoMime,
				true, true);
	}

	/** Stores a document whatever its signatures; gives "result code#id" (e.g. "406#1234": not signed). */
	public String guardarUnoIncondicional(byte[] doc, String[] datosExtra, String ipDir, String oficina,
			String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime) throws SGIFEException {
		// Stores without archiving (archivar false), unlike archivarUnoIncondicionalLoc and its
		// pooled form, which archive.
		ResultadoAlmacenamiento r = almacenarIncondicional(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado,
				reto, descripcion, tipoMime, false);
		// The code is not checked, so a rejected document still yields a string and the caller
		// must read the part before '#'. A missing id is ruled out earlier by the 999 check in
		// almacenarIncondicional.
		return r.getCodigo() + "#" + r.getId();
	}

	/**
	 * An overload with two more arguments; it delegates to the nine-argument form with the same
	 * values.
	 */
	public String guardarUnoIncondicional(byte[] doc, String[] datosExtra, String ipDir, String oficina,
			String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime, String respuesta,
			String uuidAplic) throws SGIFEException {
		return guardarUnoIncondicional(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion,
				tipoMime);
	}

	/** guardarUnoIncondicional of each document, in order. */
	public String[] guardarUnoIncondicionalPooleado(DocumentoAAlmacenar[] docs) throws SGIFEException {
		// Stops at the first exception, so earlier documents stay stored while later ones are
		// never sent; the results keep the input order.
		String[] r = new String[docs.length];
		for (int i = 0; i < docs.length; i++) {
			DocumentoAAlmacenar d = docs[i];
			r[i] = guardarUnoIncondicional(d.getDoc(), d.getDatosExtra(), d.getIpDir(), d.getOficina(),
					d.getTarjeta(), d.getTipofechado(), d.getReto(), d.getDescripcion(), d.getTipoMime());
		}
		return r;
	}

	/** Archives a document whatever its signatures; gives its result code, id and locator. */
	public ResultadoAlmacenamiento archivarUnoIncondicionalLoc(byte[] doc, String[] datosExtra, String ipDir,
			String oficina, String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime,
			String respuesta, String uuidAplic) throws SGIFEException {
		// Unlike the guardar methods, this archives (archivar true) and keeps the locator from the
		// service's receipt.
		return almacenarIncondicional(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion,
				tipoMime);
	}

	/**
	 * Sends the same request as the previous overload; it takes the same values in a different
	 * parameter order, with sello between datosExtra and ipDir.
	 */
	public ResultadoAlmacenamiento archivarUnoIncondicionalLoc(byte[] doc, String[] datosExtra, String sello,
			String ipDir, String oficina, String tarjeta, Boolean tipofechado, String descripcion, String tipoMime,
			String reto, String respuesta) throws SGIFEException {
		return almacenarIncondicional(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion,
				tipoMime);
	}

	/** archivarUnoIncondicionalLoc of each document, in order. */
	public ResultadoAlmacenamiento[] archivarUnoIncondicionalPooleadoLoc(DocumentoAAlmacenar[] docs)
			throws SGIFEException {
		// Makes one service call per document and stops at the first exception; each entry matches
		// docs by index.
		ResultadoAlmacenamiento[] r = new ResultadoAlmacenamiento[docs.length];
		for (int i = 0; i < docs.length; i++) {
			DocumentoAAlmacenar d = docs[i];
			r[i] = almacenarIncondicional(d.getDoc(), d.getDatosExtra(), d.getIpDir(), d.getOficina(), d.getTarjeta(),
					d.getTipofechado(), d.getReto(), d.getDescripcion(), d.getTipoMime());
		}
		return r;
	}

	/** Stores a document that is not signed (an XML or any file); gives its id. */
	public String guardarDocXml(byte[] doc, String[] datosExtra, String ipDir, String oficina, String tarjeta,
			Boolean tipofechado, String reto, String descripcion, String tipoMime) throws SGIFEException {
		// Goes through almacenarDocumento instead of almacenarFirma, so no signature flags are
		// sent; comprobar inspects the out result before the id is returned.
		StringHolder id = new StringHolder();
		TresultadoHolder resultado = new TresultadoHolder();
		try {
			port().almacenarDocumento(documento(doc, descripcion, tipoMime),
					otrosdatos(datosExtra, ipDir, oficina, tarjeta, tipofechado, reto), firmante(), id, resultado, false);
		} catch (RemoteException e) {
			throw error(e);
		}
		comprobar(resultado);
		return id.value;
	}

	/**
	 * The string the holder of {@code certificado} (Base64 DER) has to sign to add a signature to
	 * stored document {@code id}, in Base64.
	 */
	public String getCadenaAFirmar(String id, String papelFirmante, String lugar, String acuerdo, String certificado,
			String idAFirmar, boolean firmaEnSerie, String posicion, String estandarYVersionFirma)
			throws SGIFEException {
		try {
			// The single idAFirmar is wrapped in a one-element array because the port takes a
			// list.
			return port().getCadenaAFirmar(firmante(), id, papelFirmante, lugar, acuerdo, certificado,
					new String[] {idAFirmar}, firmaEnSerie, posicion, estandarYVersionFirma);
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	/** getCadenaAFirmar of several documents at once. */
	public ResultadoCadenaAFirmar[] getCadenasAFirmar(String[] ids, String papelFirmante, String lugar, String acuerdo,
			String certificado, String idAFirmar, boolean firmaEnSerie, String posicion, String estandarYVersionFirma)
			throws SGIFEException {
		String[] cadenas;
		try {
			// All ids go in one request with the same signer, certificate and options.
			cadenas = port().getCadenasAFirmar(firmante(), ids, papelFirmante, lugar, acuerdo, certificado,
					new String[] {idAFirmar}, firmaEnSerie, posicion, estandarYVersionFirma);
		} catch (RemoteException e) {
			throw error(e);
		}
		// A null answer gives an empty array. Each string is paired with ids[i] by position, so
		// the service must answer in request order. Every entry is marked CORRECTO because the
		// port returns no code per document.
		ResultadoCadenaAFirmar[] r = new ResultadoCadenaAFirmar[cadenas == null ? 0 : cadenas.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = new ResultadoCadenaAFirmar(CORRECTO, "Correcto", ids[i], null, cadenas[i]);
		}
		return r;
	}

	/**
	 * Adds to stored document {@code id} the signature whose value (Base64) the signer computed over
	 * the string of getCadenaAFirmar; the signed document is stored under a new id.
	 */
	public ResultadoAlmacenamiento componerFirmaYAlmacenar(String id, String hashFirmado, boolean archivar,
			String reto, String respuesta) throws SGIFEException {
		try {
			// The service answers with code#id#locator, and resultado splits it and throws unless
			// the code is CORRECTO.
			return resultado(port().componerFirmaYAlmacenar(firmante(), id, hashFirmado, archivar, reto, respuesta));
		} catch (RemoteException e) {
			throw error(e);
		}
	}

	public ResultadoAlmacenamiento[] componerFirmasYAlmacenar(String[] ids, String[] hashesFirmados, boolean archivar,
			String reto, String respuesta) throws SGIFEException {
		String[] rs;
		try {
			// One request covers all ids, and hashesFirmados[i] must belong to ids[i].
			rs = port().componerFirmasYAlmacenar(firmante(), ids, hashesFirmados, archivar, reto, respuesta);
		} catch (RemoteException e) {
			throw error(e);
		}
		// Each answer is parsed by resultado, so the first entry that is not correct throws and
		// the results already parsed are lost, even though the request has already gone through.
		ResultadoAlmacenamiento[] r = new ResultadoAlmacenamiento[rs == null ? 0 : rs.length];
		for (int i = 0; i < r.length; i++) {
			r[i] = resultado(rs[i]);
		}
		return r;
	}

	/** Deletes a stored document (it can be recovered). */
	public void borrar(String id) throws SGIFEException {
		TresultadoHolder resultado = new TresultadoHolder();
		try {
			port().borrarInterface(id, firmante(), resultado, false);
		} catch (RemoteException e) {
			throw error(e);
		}
		comprobar(resultado);
	}

	/** Recovers a deleted document. */
	public void recuperar(String id) throws SGIFEException {
		TresultadoHolder resultado = new TresultadoHolder();
		try {
			port().recuperarInterface(id, firmante(), resultado, false);
		} catch (RemoteException e) {
			throw error(e);
		}
		comprobar(resultado);
	}

	/**
	 * The common path of the four signed-store methods, whose only difference is the two flags;
	 * for example, archivarUnoNoValidaCerts sends soloIntegridad true and archivar true.
	 */
	private String almacenarFirma(byte[] doc, String[] datosExtra, String ipDir, String oficina, String tarjeta,
			Boolean tipofechado, String reto, String descripcion, String tipoMime, boolean soloIntegridad,
			boolean archivar) throws SGIFEException {
		StringHolder id = new StringHolder();
		TresultadoHolder resultado = new TresultadoHolder();
		try {
			port().almacenarFirma(documento(doc, descripcion, tipoMime),
					otrosdatos(datosExtra, ipDir, oficina, tarjeta, tipofechado, reto), firmante(), soloIntegridad,
					archivar, id, resultado, false);
		} catch (RemoteException e) {
			throw error(e);
		}
		comprobar(resultado);
		// id.value is the out value that the stub call filled, and it is read only after comprobar
		// has checked the result.
		return id.value;
	}

	private ResultadoAlmacenamiento almacenarIncondicional(byte[] doc, String[] datosExtra, String ipDir,
			String oficina, String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime)
			throws SGIFEException {
		return almacenarIncondicional(doc, datosExtra, ipDir, oficina, tarjeta, tipofechado, reto, descripcion,
				tipoMime, true);
	}

	private ResultadoAlmacenamiento almacenarIncondicional(byte[] doc, String[] datosExtra, String ipDir,
			String oficina, String tarjeta, Boolean tipofechado, String reto, String descripcion, String tipoMime,
			boolean archivar) throws SGIFEException {
		StringHolder id = new StringHolder();
		TresultadoHolder resultado = new TresultadoHolder();
		JustificanteServicio j;
		try {
			// Besides filling the id and result holders, the call returns a receipt that may be
			// null; only its locator is kept.
			j = port().almacenarRequest(documento(doc, descripcion, tipoMime),
					otrosdatos(datosExtra, ipDir, oficina, tarjeta, tipofechado, reto), firmante(), false, archivar, id,
					resultado, false);
		} catch (RemoteException e) {
			throw error(e);
		}
		// Without this check, a missing result or id would surface later as a NullPointerException
		// or a null id; 999 marks a service answer that stored nothing.
		if (resultado.value == null || id.value == null) {
			throw new SGIFEException("999", "El servicio SGIFE no ha almacenado el documento");
		}
		return new ResultadoAlmacenamiento(resultado.value.getCodigo(), resultado.value.getDescripcion(), id.value,
				j == null ? null : j.getLocalizador());
	}

	/** "code#id#locator" as the service answers a composed signature. */
	private static ResultadoAlmacenamiento resultado(String r) throws SGIFEException {
		// The limit of -1 keeps trailing empty fields, so an answer such as code#12# still splits
		// into three parts with an empty locator. A null answer becomes the empty string, which
		// gives one empty part and fails the length check.
		String[] p = (r == null ? "" : r).split("#", -1);
		if (p.length < 3 || !CORRECTO.equals(p[0])) {
			// The service's own code is reused when present, and an empty code becomes 999; for
			// example, 406#x has two parts and throws code 406.
			throw new SGIFEException(p.length > 0 && p[0].length() > 0 ? p[0] : "999", "Firma no compuesta: " + r);
		}
		return new ResultadoAlmacenamiento(p[0], "Correcto", p[1], p[2]);
	}

	private static Documento documento(byte[] doc, String descripcion, String tipoMime) {
		Documento d = new Documento();
		// The document bytes travel Base64-encoded, and descripcion fills both the name and the
		// description.
		d.setDatosbase64(Base64.encodeBase64String(doc));
		d.setNombre(descripcion);
		d.setDescripcion(descripcion);
		d.setTipomime(tipoMime);
		return d;
	}

	private Otrosdatos otrosdatos(String[] datosExtra, String ipDir, String oficina, String tarjeta,
			Boolean tipofechado, String reto) {
		// Extra data go as one string joined with '|', so {"a","b"} becomes "a|b"; a null array
		// becomes an empty string.
		String extra = datosExtra == null ? "" : org.apache.commons.lang.StringUtils.join(datosExtra, '|');
		return new Otrosdatos(sistema, aplicacion, oficina, new MatrizDatosExtra(extra), ipDir, tarjeta, tipofechado,
				reto, new Token());
	}
}
