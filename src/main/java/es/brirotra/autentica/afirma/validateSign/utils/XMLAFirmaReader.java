/*
 * Loads XML text into a dom4j DOM tree and looks up values in it. The constructor takes either a
 * file path ("PATH" mode) or the XML text itself. Either way the text first goes through
 * UtilXML.removeMensajeSalidaAttributes. In PATH mode the cleaned text is then written back over
 * the file and parsed from there with fileToXML. The parsed tree stays in the document field,
 * which getStringFromNode searches; every parse uses ISO-8859-1 with external entities and
 * external DTD loading turned off.
 */
package es.brirotra.autentica.afirma.validateSign.utils;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Node;
import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.io.SAXReader;

public class XMLAFirmaReader {
	
	/**
	 * Holds the last parsed tree; the constructor and fileToXML both replace it and
	 * getStringFromNode reads it, so after the no-argument constructor it stays empty until
	 * fileToXML is called.
	 */
	private DOMDocument document = new DOMDocument();
	private static final Logger logger = Logger.getLogger(XMLAFirmaReader.class);
	
	public XMLAFirmaReader(){
		
	}
	
	public XMLAFirmaReader(String _sParam, String _sMode){
		try {
			logger.debug("XMLAFirmaReader._sParam:"+_sParam+";_sMode:"+_sMode);
			String sStringFile = null;
			// Only the exact, case-sensitive string "PATH" selects file mode; anything else is
			// taken as raw XML, and a null mode throws NullPointerException.
			if (_sMode.equals("PATH")){
				
				logger.debug("XMLAFirmaReader, sMode es path:"+_sMode);
				sStringFile = readFile(_sParam);
			} else {
				
				logger.debug("XMLAFirmaReader, sMode no es path.");
				sStringFile = _sParam;
			}
			
			logger.debug("XMLAFirmaReader, sStringFile:"+sStringFile);
			
			UtilXML objUtilXML = new UtilXML();		
			sStringFile = objUtilXML.removeMensajeSalidaAttributes(sStringFile);
			
			logger.debug("XMLAFirmaReader, sStringFile modificado:"+sStringFile);
			
			if(logger.isDebugEnabled()) {
				logger.debug("Limpiamos las cabeceras de respuesta del webservice @firma: " + sStringFile);
			}		
			
			if( _sMode.equals("PATH") ){
				
				logger.debug("XMLAFirmaReader, sMode PATH");
				File file = new File(_sParam);
				// Overwrites the source file with the cleaned text, encoded as ISO-8859-1 to match
				// how readFile decoded it.
				FileOutputStream fStream = new FileOutputStream(file);
				fStream.write(sStringFile.getBytes("ISO-8859-1"));
				fStream.close();
					
				document = this.fileToXML(_sParam);
			} else {
				
				logger.debug("XMLAFirmaReader, sMode else..");
				SAXReader reader = new SAXReader();
				reader.setDocumentFactory(DOMDocumentFactory.getInstance());
				reader.setEncoding("ISO-8859-1");		
				reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				InputStream isXMLFirma = new ByteArrayInputStream(sStringFile.getBytes("ISO-8859-1"));
				document = (DOMDocument)reader.read( isXMLFirma );
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	public DOMDocument fileToXML(String sFileName){
		try {
			logger.debug("XMLAFirmaReader.fileToXML.sFileName:"+sFileName);
			
			byte[] bAux = new byte[4096];
			ByteArrayOutputStream bOS = new ByteArrayOutputStream();
			// Copies the whole file into memory in 4096-byte chunks; read returns -1 at end of
			// file, which ends the loop.
			FileInputStream fIS = new FileInputStream( sFileName );
			
			int iLength = fIS.read(bAux);
			while( iLength>0 ){
				bOS.write(bAux, 0, iLength);  
				iLength = fIS.read(bAux);  
			}
			fIS.close();
			logger.debug("XMLAFirmaReader.fileToXML.medio");
					
			SAXReader reader = new SAXReader();
			reader.setDocumentFactory(DOMDocumentFactory.getInstance());
			reader.setEncoding("ISO-8859-1");
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			logger.debug("XMLAFirmaReader.fileToXML.pre-domXML");
					
			// Stores the tree in the field as well as returning it, so calling this on an existing
			// reader changes what getStringFromNode searches.
			document = (DOMDocument)reader.read( new ByteArrayInputStream(bOS.toByteArray()) );
			
			if( document == null ){
				logger.debug("XMLAFirmaReader.fileToXML.domXML es null.");
			} else{
				logger.debug("XMLAFirmaReader.fileToXML.domXML no es null.");
			}
			return document;
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	/**
	 * Looks a name up in two steps: first among idCampo/valorCampo pairs, compared
	 * case-insensitively, then as an element named _sNodo; returns null when neither matches.
	 */
	public String getStringFromNode(String _sNodo){
	
		String sResult = null;
				
		List listaMensajeSalida = document.selectNodes( "//mensajeSalida" );
		// Throws IndexOutOfBoundsException when the document has no mensajeSalida element.
		Node objNodoMensajeSalida = (Node)listaMensajeSalida.get(0);
		
		// Paths starting with // select from the document root, so both lists span the whole
		// document; the i-th idCampo is paired with the i-th valorCampo in document order.
		List listaIdCampos = objNodoMensajeSalida.selectNodes( "//idCampo" );
		List listaValorCampos = objNodoMensajeSalida.selectNodes( "//valorCampo" );
		Node objNodo = null;

		boolean bEncontrado = false;
		for( int i=0; i<listaIdCampos.size(); i++ ){
			
			objNodo = (Node)listaIdCampos.get(i);
			if( objNodo.getStringValue().equalsIgnoreCase(_sNodo) ){
				
				objNodo = (Node)listaValorCampos.get(i);
				sResult = objNodo.getStringValue();
				bEncontrado = true;
				break;
			}
		}
		
		if( !bEncontrado ){
			
			// Here _sNodo becomes an element name in an XPath expression, so this match is
			// case-sensitive, unlike the idCampo comparison above.
			if (objNodoMensajeSalida.selectSingleNode("//"+_sNodo) != null)
				sResult = objNodoMensajeSalida.selectSingleNode("//"+_sNodo).getStringValue();
		}
		return sResult;
	}
	
	
	private static  String readFile( String path ){
		try {
			StringBuffer fileData = new StringBuffer(1000); 
			BufferedReader reader = new BufferedReader( new InputStreamReader(new FileInputStream(path), "ISO-8859-1") );
		
			char[] buf = new char[1024]; 
			int numRead = 0; 
			
			while((numRead=reader.read(buf)) != -1){ 
				String readData = String.valueOf(buf, 0, numRead); 
				fileData.append(readData); 
				buf = new char[1024]; 
			} 
			
			reader.close(); 
			
			return fileData.toString(); 
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		// The cast to T is unchecked and erased at runtime, so t is rethrown unchanged; callers
		// write "throw sneakyThrow(t)" so the compiler treats the call as ending the method.
		throw (T) t;
	}
}
