package es.mellelin.gdoc.parametros.salida;

import es.mellelin.gdoc.parametros.comun.DocumentoENI;

import java.io.Serializable;

//datos que devuelven los métodos de la DLL
//son aquellos que necesita identificar y recuperar los documentos en el
//gestor documental, así como el propio contenido del documento
public class RespuestaGDOC implements Serializable{

	/**
	 * Filled from the service's numeric id as text, for example "12345".
	 * componerFirmaYAlmacenarENI parses it back with BigInteger, so it must stay a plain decimal
	 * integer.
	 */
	String idSGIFE; //identificador técnico en el gestor
	String localizador; //si no se usa el método SetID
	String idENI; //identificador del DocumentoENI
	byte[] documentoRespuesta; //en creación, el propio documento xml/PDF que se quiere almacenar/firmar/archivar/desarchivar/formalizar/
	//en otros servicios, puede ser un XML de error que hay que parsear para saber si ha ido bien o no
	byte[] documentoOriginal; //archivos adjuntos y entrada de los métodos de georreferenciación y conversión
	String nombreDocSgife; //nombre del documento por si se necesita mostrar al usuario (sin extensión). 
	//ej. si savginimeout.pdf -> nombreDocSgife=savginimeout, nombreDocGestor=savginimeout.pdf
	String nombreDocGestor; //id del documento en el gestor documental (nombreDocSgife+extensión)
	byte[] cadenaAFirmar; //resultado del método de obtención de la cadena a firmar (GetCadenaAFirmar)
	DocumentoENI documentoENI; //representación del documentoENI
	
	/**
	 * consultarDocumentoENI fills only documentoENI. getCadenaAFirmarENI fills idSGIFE and
	 * cadenaAFirmar. The other operations fill idSGIFE, idENI and localizador.
	 */
	public String getIdSGIFE() {
		return idSGIFE;
	}
	public void setIdSGIFE(String idSGIFE) {
		this.idSGIFE = idSGIFE;
	}
	public String getLocalizador() {
		return localizador;
	}
	public void setLocalizador(String localizador) {
		this.localizador = localizador;
	}
	public String getIdENI() {
		return idENI;
	}
	public void setIdENI(String idENI) {
		this.idENI = idENI;
	}
	/**
	 * Byte arrays are stored and returned without copying, so writing into a returned array
	 * changes this response.
	 */
	public byte[] getDocumentoRespuesta() {
		return documentoRespuesta;
	}
	public void setDocumentoRespuesta(byte[] documentoRespuesta) {
		this.documentoRespuesta = documentoRespuesta;
	}
	public byte[] getDocumentoOriginal() {
		return documentoOriginal;
	}
	public void setDocumentoOriginal(byte[] documentoOriginal) {
		this.documentoOriginal = documentoOriginal;
	}
	public String getNombreDocSgife() {
		return nombreDocSgife;
	}
	public void setNombreDocSgife(String nombreDocSgife) {
		this.nombreDocSgife = nombreDocSgife;
	}
	public String getNombreDocGestor() {
		return nombreDocGestor;
	}
	public void setNombreDocGestor(String nombreDocGestor) {
		this.nombreDocGestor = nombreDocGestor;
	}
	public byte[] getCadenaAFirmar() {
		return cadenaAFirmar;
	}
	public void setCadenaAFirmar(byte[] cadenaAFirmar) {
		this.cadenaAFirmar = cadenaAFirmar;
	}
	public DocumentoENI getDocumentoENI() {
		return documentoENI;
	}
	public void setDocumentoENI(DocumentoENI documentoENI) {
		this.documentoENI = documentoENI;
	}
}
