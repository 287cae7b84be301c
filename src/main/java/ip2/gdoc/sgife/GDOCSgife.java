/*
 * Serves SGIFE document-manager operations by forwarding almost every call to the GDOCSgifeProxy
 * in gdocSgife, with one local path for ENI documents. Read methods that touch content or
 * signatures first ask esDocumentoENI for a DocumentoENI. When one comes back they answer from its
 * XML, content or signatures; otherwise they forward to the proxy. Storage can also go through
 * GDOCEniServiceImpl: almacenarDocumento with the ENI flag either registers ENI XML directly or
 * stores the file plainly and then converts it using the new identifier. paramSGIFE supplies the
 * system, user and URL for those ENI calls and is created lazily when absent.
 */
package ip2.gdoc.sgife;

import es.mellelin.gdoc.parametros.comun.DocumentoENI;
import es.mellelin.gdoc.parametros.comun.Identificadores;
import es.mellelin.gdoc.parametros.comun.ParametrosDocumento;
import es.mellelin.gdoc.parametros.comun.ParametrosENI;
import es.mellelin.gdoc.parametros.entrada.EntradaGDOC;
import es.mellelin.gdoc.parametros.salida.RespuestaGDOC;
import es.mellelin.gdoc.services.eni.EniDocumentosService;
import es.mellelin.gdoc.services.eni.GDOCEniServiceImpl;
import es.mellelin.gdoc.ws.cliente.eni.axis.AutenticacionSGIFE;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumEstadoElaboracion;
import es.mellelin.gdoc.ws.cliente.eni.axis.EnumTipoDocumental;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoEstadoElaboracion;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoFirmasElectronicas;
import es.mellelin.gdoc.ws.cliente.eni.axis.TipoMetadatos;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.VisualizacionInfo;

import ip2.comun.sgife.negocio.IParametrosSGIFE;
import ip2.comun.sgife.negocio.ParametrosSGIFENegocio;
import ip2.comun.visordocumentos.negocio.TOReemplazaDocumento;
import ip2.comun.visordocumentos.negocio.TOVisualizaDocumento;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.bouncycastle.util.encoders.Base64;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GDOCSgife implements GDOCSgifeService {
	private static final Logger log = LoggerFactory.getLogger(GDOCSgife.class);
	/**
	 * Performs every operation that does not take an ENI path. Both constructors set it and
	 * nothing reassigns it.
	 */
	GDOCSgifeProxy gdocSgife;
	/**
	 * Supplies credentials and the service URL for the ENI calls. It stays null after the
	 * no-argument constructor until almacenarDocumentoENI or convertirENI first creates a
	 * ParametrosSGIFENegocio.
	 */
	IParametrosSGIFE paramSGIFE;

	/**
	 * The proxy receives the argument as given, even when it is null; only paramSGIFE falls back
	 * to a default ParametrosSGIFENegocio. Any failure, whether from the proxy or from building
	 * the default, is wrapped in a GestorDocException.
	 */
	public GDOCSgife(IParametrosSGIFE parametrosSGIFE) throws GestorDocException {
		try {
			gdocSgife = new GDOCSgifeProxy(parametrosSGIFE);
			paramSGIFE = parametrosSGIFE;
			if (paramSGIFE == null) {
				paramSGIFE = new ParametrosSGIFENegocio();
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al instanciar los parametros de SGIFE", e);
		}
	}

	/**
	 * Leaves paramSGIFE null and does not wrap errors from building the proxy.
	 */
	public GDOCSgife() throws GestorDocException {
		gdocSgife = new GDOCSgifeProxy();
	}

	@Override
	public boolean existeDocumento(String idDocSgife) throws GestorDocException {
		return gdocSgife.existeDocumento(idDocSgife);
	}

	@Override
	public byte[] obtenerFirmasOriginalesXMLByFichero(byte[] ficheroFirmado) throws GestorDocException {
		return gdocSgife.obtenerFirmasOriginalesXMLByFichero(ficheroFirmado);
	}

	/**
	 * For an ENI document that has a signatures element, only the first signature is used: its
	 * certificate-signed content is decoded from Base64 and any others are ignored. A null or
	 * empty signature array yields null without asking the proxy. The proxy answers for an ENI
	 * document with no signatures element and for any non-ENI document.
	 */
	@Override
	public byte[] obtenerFirmasOriginalesXMLByIdentificador(String idSGIFE) throws GestorDocException {
		byte[] firmas = null;
		DocumentoENI documentoENI = esDocumentoENI(idSGIFE);
		if (documentoENI != null && documentoENI.getDocumento().getFirmas() != null) {
			TipoFirmasElectronicas[] firmasElectronicas = documentoENI.getDocumento().getFirmas().getFirmas();
			if (firmasElectronicas != null && firmasElectronicas.length > 0) {
				firmas = org.bouncycastle.util.encoders.Base64.decode(firmasElectronicas[0].getContenidoFirma()
						.getFirmaConCertificado().getFirmaBase64());
			}
		} else {
			firmas = gdocSgife.obtenerFirmasOriginalesXMLByIdentificador(idSGIFE);
		}
		return firmas;
	}

	@Override
	public ElResultadoValidacion[] validar(byte[] fichero) throws GestorDocException {
		return gdocSgife.validar(fichero);
	}

	@Override
	public ElResultadoValidacion[] validar(String idSGIFE) throws GestorDocException {
		return gdocSgife.validar(idSGIFE);
	}

	@Override
	public boolean esDocFirmado(byte[] fichero) throws GestorDocException {
		return gdocSgife.esDocFirmado(fichero);
	}

	/**
	 * Goes through obtenerNumFirmas, so any override of that method (such as a timed one) also
	 * runs here. A count of zero means unsigned.
	 */
	@Override
	public boolean esDocFirmado(String idSGIFE) throws GestorDocException {
		return obtenerNumFirmas(idSGIFE) > 0;
	}

	/**
	 * An ENI document with a signatures element is counted by the length of its signature array,
	 * e.g. two entries give 2. Every other case is counted by the proxy.
	 */
	@Override
	public int obtenerNumFirmas(String idSGIFE) throws GestorDocException {
		int numFirmas = 0;
		DocumentoENI documentoENI = esDocumentoENI(idSGIFE);
		if (documentoENI != null && documentoENI.getDocumento().getFirmas() != null) {
			numFirmas = documentoENI.getDocumento().getFirmas().getFirmas().length;
		} else {
			numFirmas = gdocSgife.obtenerNumFirmas(idSGIFE);
		}
		return numFirmas;
	}

	public VisualizacionInfo obtenerDatosSgifeDoc(String idSGIFE) throws GestorDocException {
		return gdocSgife.obtenerDatosSgifeDoc(idSGIFE);
	}

	/**
	 * For an ENI document this returns the whole ENI XML rather than the embedded file.
	 * extraerOriginal is the method that returns the embedded binary content.
	 */
	@Override
	public byte[] obtenerOriginal(String idSGIFE) throws GestorDocException {
		byte[] original = null;
		DocumentoENI documentoENI = esDocumentoENI(idSGIFE);
		if (documentoENI != null) {
			original = documentoENI.getXMLdocENI();
		} else {
			original = gdocSgife.obtenerOriginal(idSGIFE);
		}
		return original;
	}

	/**
	 * For an ENI document the result is the raw binary value of the content data, not its XML
	 * wrapper.
	 */
	@Override
	public byte[] extraerOriginal(String idSGIFE) throws GestorDocException {
		byte[] original = null;
		DocumentoENI documentoENI = esDocumentoENI(idSGIFE);
		if (documentoENI != null) {
			original = documentoENI.getDocumento().getContenido().getDatosContenido().getValorBinario();
		} else {
			original = gdocSgife.extraerOriginal(idSGIFE);
		}
		return original;
	}

	@Override
	public String obtenerNombreOriginal(String idSGIFE) throws GestorDocException {
		return gdocSgife.obtenerNombreOriginal(idSGIFE);
	}

	@Override
	public String obtenerTipoMIMEOriginal(String idSGIFE) throws GestorDocException {
		return gdocSgife.obtenerTipoMIMEOriginal(idSGIFE);
	}

	/**
	 * For an ENI document this gives the same XML as obtenerOriginal; only the proxy method used
	 * in the other case differs.
	 */
	@Override
	public byte[] obtenerDocumento(String idSGIFE) throws GestorDocException {
		byte[] original = null;
		DocumentoENI documentoENI = esDocumentoENI(idSGIFE);
		if (documentoENI != null) {
			original = documentoENI.getXMLdocENI();
		} else {
			original = gdocSgife.obtenerDocumento(idSGIFE);
		}
		return original;
	}

	/**
	 * Same ENI behaviour as obtenerDocumento; non-ENI documents go to the proxy's download
	 * variant.
	 */
	@Override
	public byte[] obtenerDocumentoDescarga(String idSGIFE) throws GestorDocException {
		byte[] original = null;
		DocumentoENI documentoENI = esDocumentoENI(idSGIFE);
		if (documentoENI != null) {
			original = documentoENI.getXMLdocENI();
		} else {
			original = gdocSgife.obtenerDocumentoDescarga(idSGIFE);
		}
		return original;
	}

	@Override
	public byte[] reducirDocumentoXADES(byte[] docConsulta, String formatoDescarga) throws GestorDocException {
		return gdocSgife.reducirDocumentoXADES(docConsulta, formatoDescarga);
	}

	@Override
	public String obtenerLocalizador(String idSGIFE) throws GestorDocException {
		return gdocSgife.obtenerLocalizador(idSGIFE);
	}

	@Override
	public boolean tengoPermisosDocumento(String idSGIFE) throws GestorDocException {
		return gdocSgife.tengoPermisosDocumento(idSGIFE);
	}

	@Override
	public byte[] obtenerRepresentacionPDFbyLocalizador(String localizador, String token) throws GestorDocException {
		return gdocSgife.obtenerRepresentacionPDFbyLocalizador(localizador, token);
	}

	@Override
	public byte[] obtenerRepresentacionPDFbyId(String idSgife, String token) throws GestorDocException {
		return gdocSgife.obtenerRepresentacionPDFbyId(idSgife, token);
	}

	@Override
	public byte[] obtenerRepresentacionPDFSincronobyId(String idSgife, boolean almacenar) throws GestorDocException {
		return gdocSgife.obtenerRepresentacionPDFSincronobyId(idSgife, almacenar);
	}

	/**
	 * Registers bytes that are already ENI XML through GDOCEniServiceImpl at the configured URL.
	 * It returns five strings: SGIFE id, ENI id, locator, the fixed string "000" and the SGIFE
	 * document name. Every exception, including a failure to build default parameters, becomes a
	 * GestorDocException.
	 */
	private String[] almacenarDocumentoENI(byte[] doc, String nombreFichero) throws GestorDocException {

		String[] resultado = null;
		try {
			// Ojo, también hay que indicarle el organo y el tipo documental
			EntradaGDOC entradaGDOC = new EntradaGDOC();
			// Needed because the no-argument constructor leaves paramSGIFE unset. The default is
			// kept in the field, so later calls reuse it.
			if (paramSGIFE == null) paramSGIFE = new ParametrosSGIFENegocio();

			entradaGDOC.setAutenticacionSGIFE(new AutenticacionSGIFE(paramSGIFE.getSistema(), paramSGIFE.getUsuario()));

			entradaGDOC.setParametrosDocumento(new ParametrosDocumento(nombreFichero, doc));
			// Exactly one metadata set is sent, with a fixed elaboration state, a single organ
			// code, a non-citizen origin and a fixed document type. Every document stored this way
			// gets the same values.
			List<TipoMetadatos> metadatosObligatorios = new ArrayList<TipoMetadatos>();
			TipoMetadatos metadatos = new TipoMetadatos();
			metadatos.setEstadoElaboracion(new TipoEstadoElaboracion(EnumEstadoElaboracion.EE01, null));
			String organo1 = "E00127603";
			String[] organos = new String[] { organo1 };
			metadatos.setOrgano(organos);
			metadatos.setOrigenCiudadanoAdministracion(false);
			metadatos.setTipoDocumental(EnumTipoDocumental.TD02);
			metadatosObligatorios.add(metadatos);
			entradaGDOC.setParametrosENI(new ParametrosENI());
			entradaGDOC.getParametrosENI().setMetadatosObligatorios(metadatosObligatorios);

			EniDocumentosService eniDocumentosService = new GDOCEniServiceImpl(paramSGIFE.getUrl());
			RespuestaGDOC res = eniDocumentosService.altaDocumentoENI(entradaGDOC);
			// A null response leaves resultado null instead of raising an error, so callers
			// receive null.
			if (res != null)
				// idSGIFE,idENI,localizador,resultado,nombreDocSgife
				resultado = new String[] { res.getIdSGIFE(), res.getIdENI(), res.getLocalizador(), "000",
						res.getNombreDocSgife() };
			return resultado;
		} catch (Exception e) {
			throw new GestorDocException("Error en el alta ENI: ", e);
		}
	}

	/**
	 * Builds the same request as almacenarDocumentoENI plus the identifiers of an already stored
	 * SGIFE document. It sends the request to altaConversionENI instead of altaDocumentoENI and
	 * returns the same five-element layout, or null on a null response.
	 */
	private String[] convertirENI(byte[] doc, String nombreFichero, String idSgife) throws GestorDocException {

		String[] resultado = null;
		try {
			// Ojo, también hay que indicarle el organo y el tipo documental
			EntradaGDOC entradaGDOC = new EntradaGDOC();
			if (paramSGIFE == null) paramSGIFE = new ParametrosSGIFENegocio();

			entradaGDOC.setAutenticacionSGIFE(new AutenticacionSGIFE(paramSGIFE.getSistema(), paramSGIFE.getUsuario()));

			entradaGDOC.setParametrosDocumento(new ParametrosDocumento(nombreFichero, doc));
			List<TipoMetadatos> metadatosObligatorios = new ArrayList<TipoMetadatos>();
			TipoMetadatos metadatos = new TipoMetadatos();
			metadatos.setEstadoElaboracion(new TipoEstadoElaboracion(EnumEstadoElaboracion.EE01, null));
			String organo1 = "E00127603";
			String[] organos = new String[] { organo1 };
			metadatos.setOrgano(organos);
			metadatos.setOrigenCiudadanoAdministracion(false);
			metadatos.setTipoDocumental(EnumTipoDocumental.TD02);
			metadatosObligatorios.add(metadatos);
			entradaGDOC.setParametrosENI(new ParametrosENI());
			entradaGDOC.getParametrosENI().setMetadatosObligatorios(metadatosObligatorios);
			// This identifier separates a conversion from a plain ENI registration.
			// almacenarDocumento supplies it from element 0 of a prior plain store.
			entradaGDOC.setIdentificadores(new Identificadores(idSgife));
			EniDocumentosService eniDocumentosService = new GDOCEniServiceImpl(paramSGIFE.getUrl());
			RespuestaGDOC res = eniDocumentosService.altaConversionENI(entradaGDOC);
			if (res != null)
				resultado = new String[] { res.getIdSGIFE(), res.getIdENI(), res.getLocalizador(), "000",
						res.getNombreDocSgife() };

			return resultado;
		} catch (Exception e) {
			throw new GestorDocException("Error en la conversi\u00f3n ENI: ", e);
		}
	}

	/**
	 * Without the ENI flag this is the plain two-argument store. With the flag, the bytes decide
	 * the route: content that already contains the ENI document element is registered directly,
	 * and anything else is stored first and then converted.
	 */
	public String[] almacenarDocumento(byte[] doc, String nombreFichero, boolean ENI) throws GestorDocException {
		String[] resultado = null;
		// Si quieren almacenar el documento en ENI
		if (ENI) {
			// comprobamos si el documento que tenemos es ya un documento ENI

			if (StringUtils.contains(new String(doc), "<enidoc:documento")) {
				resultado = almacenarDocumentoENI(doc, nombreFichero);
			} else {
				// Se almacena para obtener el idSgife y después se convierte a ENI
				resultado = almacenarDocumento(doc, nombreFichero);
				// The first store's SGIFE id feeds the conversion, and the conversion's array
				// replaces the first result, so the caller receives only what the conversion
				// returned.
				resultado = convertirENI(doc, nombreFichero, resultado[0]);

			}
		} else {
			resultado = almacenarDocumento(doc, nombreFichero);
		}
		return resultado;

	}

	@Override
	public String[] almacenarDocumento(byte[] doc, String nombreFichero) throws GestorDocException {
		return gdocSgife.almacenarDocumento(doc, nombreFichero);
	}

	@Override
	public String esDocValidoSGIFE(byte[] documento) throws GestorDocException {
		return gdocSgife.esDocValidoSGIFE(documento);
	}

	@Override
	public String[][] almacenarSerieDocumentos(TOVisualizaDocumento[] documentos) throws GestorDocException {
		return gdocSgife.almacenarSerieDocumentos(documentos);
	}

	@Override
	public void borrarDocumento(String idSGIFE) throws GestorDocException {
		gdocSgife.borrarDocumento(idSGIFE);
	}

	@Override
	public TOReemplazaDocumento firmarYalmacenar(String idSGIFE, String hashFdo, String idDoc, Number idUsuario,
										 String nombreFichero, Object lock) throws GestorDocException {
		// The lock object goes to the proxy unchanged; any use of it happens there.
		return gdocSgife.firmarYalmacenar(idSGIFE, hashFdo, idDoc, idUsuario, nombreFichero, lock);
	}

	@Override
	public TOReemplazaDocumento[] firmarYalmacenarVarios(String[] idsDocSGIFE, String[] hashFdos, String[] idsDoc, Number idUsuario,
										 String[] nombresFichero, Object lock) throws GestorDocException {
		return gdocSgife.firmarYalmacenarVarios(idsDocSGIFE, hashFdos, idsDoc, idUsuario, nombresFichero, lock);		
	}

	@Override
	public String obtenerHashDocumento(String idDocSGIFE, String rol, String idCertificado, String rutaCaini,
			String nombreFichero) throws GestorDocException {
		return gdocSgife.obtenerHashDocumento(idDocSGIFE, rol, idCertificado, rutaCaini, nombreFichero);
	}

	@Override
	public String obtenerHashDocumento(String idDocSGIFE, String rol, String idCertificado, String rutaCaini,
			String nombreFichero, String posicion) throws GestorDocException {
		return gdocSgife.obtenerHashDocumento(idDocSGIFE, rol, idCertificado, rutaCaini, nombreFichero, posicion);
	}

	@Override
	public String[] obtenerHashDocumentos(String[] idDocumentosSGIFE, String rol, String idCertificado, String rutaCaini,
			String posicion) throws GestorDocException {
		return gdocSgife.obtenerHashDocumentos(idDocumentosSGIFE, rol, idCertificado, rutaCaini, posicion);
	}

	@Override
	public String[] obtenerHashDocumentos(String[] idDocumentosSGIFE, String rol, String idCertificado, String rutaCaini)
			throws GestorDocException {
		return gdocSgife.obtenerHashDocumentos(idDocumentosSGIFE, rol, idCertificado, rutaCaini);
	}

	@Override
	public String altaPermisoConsultaDocumentosSgife(String sistema, String urlServicio, BigInteger[] idDocumentos,
			String[] listaSistemas) throws GestorDocException {
		return gdocSgife.altaPermisoConsultaDocumentosSgife(sistema, urlServicio, idDocumentos, listaSistemas);
	}

	@Override
	public String altaPermisoConsultaDocumentosSgife(String sistema, String token, String urlServicio,
			BigInteger[] idDocumentos, String[] listaSistemas) throws GestorDocException {

		return gdocSgife.altaPermisoConsultaDocumentosSgife(sistema, token, urlServicio, idDocumentos, listaSistemas);
	}

	@Override
	public void recuperar(String idDocSGIFE) throws GestorDocException {
		gdocSgife.recuperar(idDocSGIFE);
	}

	// Siempre devuelve null, por lo que ningún documento se trata como ENI
	public DocumentoENI esDocumentoENI(String idDocSGIFE) throws GestorDocException {
		return null;
	}

}
