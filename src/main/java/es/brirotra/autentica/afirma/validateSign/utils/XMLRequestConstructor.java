/*
 * Builds XML request files from templates on disk and returns the path of each file written. Each
 * buildXML overload turns its input into text (a Base64 certificate, or caller values in
 * "COMPLETE_FILE" mode) and parses a template with XMLAFirmaReader.fileToXML. It then sets the
 * text of fixed elements and writes the result to a new file. The file name joins two configured
 * prefixes, a timestamp, the current milliseconds and the template name. Settings come from the
 * Properties given to the constructor, stored statically and so shared by every instance.
 */
package es.brirotra.autentica.afirma.validateSign.utils;

import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import org.apache.commons.codec.binary.Base64;
import org.apache.log4j.Logger;
import org.dom4j.Node;
import org.dom4j.dom.DOMDocument;

public class XMLRequestConstructor {
	
	/**
	 * Static, so each constructor call replaces the properties used by every instance, including
	 * ones created earlier.
	 */
	private static Properties properties = null;
	private static Logger logger = Logger.getLogger(XMLRequestConstructor.class);
	
	public XMLRequestConstructor( Properties properties ){
		
		this.properties = properties;
	}

	/**
	 * _sMode decides how value is read: "B64" as a Base64 string, "CER" as a certificate file
	 * path, "X509" as an X509Certificate, "COMPLETE_FILE" as text for the datos element of the
	 * AFirmaStaticData.VALIDAR_FIRMA template; any other mode leaves the certificate text null.
	 */
	public String buildXML ( Object value, String _sMode ){
		try {
			String sDatosCertificado = null;
			X509Certificate x509Certificado = null;
			String sNombreXML = null;
			
			logger.debug("buildXML.Inicio.sMode:"+_sMode);
			
			if( _sMode.equals( "B64" ) ){
				
				sDatosCertificado = (String)value;
			} else if( _sMode.equals( "CER" ) ){
				
				sDatosCertificado = readCERToBase64( (String)value );
			} else if( _sMode.equals( "X509" ) ){
				
				sDatosCertificado = readX509ToBase64( (X509Certificate) value );
				logger.debug("buildXML.Inicio.Contenido x509:"+sDatosCertificado);
			} else if( _sMode.equals( "COMPLETE_FILE" ) ){
				
				sNombreXML = AFirmaStaticData.VALIDAR_FIRMA;
				sDatosCertificado = (String)value;
			}
			
			String sXMLTemplatePath = properties.getProperty( AFirmaStaticData.XML_TEMPLATE_LOCAL_PATH );
			logger.debug("XMLRequestConstructor.buildXML.sXMLTemplatePath="+sXMLTemplatePath);
			String sXMLPath = properties.getProperty("rutaLocalXML");
			logger.debug("XMLRequestConstructor.buildXML.sXMLPath="+sXMLPath);
			String sXMLTempPath = properties.getProperty("rutaLocalXML.Temp");
			logger.debug("XMLRequestConstructor.buildXML.sXMLTempPath="+sXMLTempPath);
			
			// Every mode except "COMPLETE_FILE" uses the template named by the
			// webservices.ValidarCertificado property.
			if( !_sMode.equals( "COMPLETE_FILE" ) ){
				
				sNombreXML = properties.getProperty("webservices.ValidarCertificado");
				logger.debug("buildXML.sNombreXML:"+sNombreXML);
			}
			
			DOMDocument document = new DOMDocument();
			Node objNodoCertificado = null;
			
			String sXMLFile = sXMLPath+sNombreXML;
			logger.debug("buildXML.sXMLPath + sNombreXML: "+sXMLFile);		
			// A missing or malformed template makes fileToXML throw, and the exception leaves this
			// method through sneakyThrow.
			document = new XMLAFirmaReader().fileToXML(sXMLTemplatePath+sNombreXML);
			logger.debug("buildXML.domXML!=null: "+(document!=null));
			
			if( !_sMode.equals( "COMPLETE_FILE" ) ){
				
				logger.debug("buildXML.2.1.1-ConfigParametrizacion.NODE_CERTIFICADO="+"//certificado");
				objNodoCertificado = document.selectSingleNode( "//certificado" );
				// A template without a certificado element is only logged, so the file is still
				// written with the template text unchanged.
				if ( objNodoCertificado == null )
					logger.debug("buildXML select single node realizado...pero nodo "+"//certificado"+" es nulo.");
				else
					objNodoCertificado.setText( sDatosCertificado );
			} else {
				
				logger.debug("buildXML sMode no es COMPLETE_FILE_FIRMA:"+_sMode+";"+"COMPLETE_FILE");
				// Unlike the branch above, a template without a datos element makes setText throw
				// NullPointerException.
				objNodoCertificado = document.selectSingleNode( "//datos" );
				objNodoCertificado.setText( sDatosCertificado );
			}
			
			String sStringFile = document.asXML();
			
			// The two replacements below turn yyyy/MM/dd_HH:mm:ss into yyyy_MM_dd_HH-mm-ss,
			// removing the slashes and colons from the file name.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			String sDateTime = sdf.format(calendar.getTime());
			logger.debug("buildXML.sDateTime="+sDateTime);
			String sDateTimeAux = sDateTime.replaceAll("/","_");
			sDateTime = sDateTimeAux.replaceAll(":","-");
			logger.debug("buildXML.sDateTime[2]="+sDateTime);
			
			long lNumRandom = System.currentTimeMillis();
			
			// Parts are joined with no separator, so the prefixes need their own trailing
			// separators to form a directory path; e.g. "a/" + "tmp/" + timestamp + "1000" +
			// "v.xml".
			String sPathNewFile = sXMLPath+sXMLTempPath+sDateTime+lNumRandom+sNombreXML;
			logger.debug("buildXML.sPathNewFile="+sPathNewFile);
			
			logger.info("Ruta Fichero: " + sPathNewFile);
			
			File f = new File( sPathNewFile );
			boolean n = false;
			// createNewFile returns false if the file already exists, so n is true only when this
			// call created it; a missing directory makes it throw IOException instead.
			if( !f.exists() ){
				logger.debug("XMLRequestConstructor.buildXML "+sPathNewFile);
				logger.debug("XMLRequestConstructor.buildXML.File no existe.");
				n = f.createNewFile();
				logger.debug("XMLRequestConstructor.buildXML.bResultado create File:  "+n);			
			}
			
			if( n ){			
				
				FileOutputStream fStream = new FileOutputStream( f );
				// getBytes() encodes with the platform default charset, not the ISO-8859-1 used to
				// read templates.
				fStream.write(sStringFile.getBytes());
				fStream.close();
				logger.debug("XMLRequestConstructor.buildXML.bResultado es true, cierra fStream." );
			} else{
				
				logger.debug("XMLRequestConstructor.buildXML.bResultado es false:"+n);
				// Keep generating new file names until one can be created
				while (n == false){
					logger.warn( "XMLRequestConstructor.buildXML.Duplicidad de fichero validacion @firma, Nombre antiguo: " + sPathNewFile);
					// calendar is never refreshed, so sDateTime stays the same on every retry and
					// only the milliseconds change the name; the loop spins until the clock moves
					// on to an unused value.
					sDateTime =  sdf.format(calendar.getTime());
					sDateTimeAux = sDateTime.replaceAll("/","_");
					sDateTime = sDateTimeAux.replaceAll(":","-");
					
					lNumRandom = System.currentTimeMillis();
					sPathNewFile = sXMLPath+sXMLTempPath+sDateTime+lNumRandom+sNombreXML;
					
					logger.info("XMLRequestConstructor.buildXML.Ruta Fichero: " + sPathNewFile);
					f = new File( sPathNewFile );
					boolean nTemp = false;
					if( !f.exists() )
						nTemp = f.createNewFile();
					
					if (nTemp){
						FileOutputStream fStream = new FileOutputStream( f );
						fStream.write(sStringFile.getBytes());
						fStream.close();
						break;
					}
				}
			}
			
			logger.debug("XMLRequestConstructor.buildXML.return..."+sPathNewFile);
			
			return( sPathNewFile );
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	
	/**
	 * Follows the same flow as the first overload. With "CER" or "X509" only certificado is filled
	 * and the five strings are ignored. With "COMPLETE_FILE", value fills firmaElectronica and the
	 * strings fill datos, algoritmoHash, hash, formatoFirma and idAplicacion. "B64" is not
	 * handled, so the certificate text stays null.
	 */
	public String buildXML ( Object value, String _sDatosValor, String _sIdAplicacionValor,
							 String _sFormatoFirmaValor, String _sHashValor, String _sAlgoritmoHashValor,
							 String sMode ){
		try {
			String sDatosFirma = null;
			String sNodoCertificado = null;
			X509Certificate x509Certificado = null;
			String sNombreXML = null;
			
			if( sMode.equals( "CER" ) ){
				
				sNodoCertificado = readCERToBase64( (String)value );
			} else if( sMode.equals( "X509" ) ){	

				sNodoCertificado = readX509ToBase64( (X509Certificate) value );
			} else if( sMode.equals( "COMPLETE_FILE" ) ){			
				
				sNombreXML = AFirmaStaticData.VALIDAR_FIRMA;
				sNodoCertificado = (String)value;
				sDatosFirma = _sDatosValor;
			}
				
			String sXMLTemplatePath = properties.getProperty( AFirmaStaticData.XML_TEMPLATE_LOCAL_PATH );
			logger.debug("XMLRequestConstructor.buildXML.sXMLTemplatePath="+sXMLTemplatePath);
			String sXMLPath = properties.getProperty("rutaLocalXML");
			logger.debug("XMLRequestConstructor.buildXML.sXMLPath="+sXMLPath);
			String sXMLTempPath = properties.getProperty("rutaLocalXML.Temp");
			logger.debug("XMLRequestConstructor.buildXML.sXMLTempPath="+sXMLTempPath);		
			
			if( !sMode.equals( "COMPLETE_FILE" ) ){
				
				sNombreXML = properties.getProperty( "webservices.ValidarCertificado" );
			}
			
			DOMDocument document = new DOMDocument();
			Node objNodoCertificado = null;
			
			document = new XMLAFirmaReader().fileToXML(sXMLTemplatePath+sNombreXML);
			
			if( !sMode.equals( "COMPLETE_FILE" ) ){
				
				objNodoCertificado = document.selectSingleNode( "//certificado" );
				objNodoCertificado.setText( sNodoCertificado );
			} else{
				
				// Each of these elements must exist in the template; a missing one makes setText
				// throw NullPointerException before any file is written.
				objNodoCertificado =  document.selectSingleNode( "//firmaElectronica" );
				objNodoCertificado.setText( sNodoCertificado );
				objNodoCertificado =  document.selectSingleNode( "//datos" );
				objNodoCertificado.setText( sDatosFirma );
				objNodoCertificado =  document.selectSingleNode( "//algoritmoHash" );
				objNodoCertificado.setText( _sAlgoritmoHashValor );
				objNodoCertificado =  document.selectSingleNode( "//hash" );
				objNodoCertificado.setText( _sHashValor );
				objNodoCertificado =  document.selectSingleNode( "//formatoFirma" );
				objNodoCertificado.setText( _sFormatoFirmaValor );
				objNodoCertificado =  document.selectSingleNode( "//idAplicacion" );
				objNodoCertificado.setText( _sIdAplicacionValor );
			}
			
			String sStringFile = document.asXML();
			
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd_HH:mm:ss");
			Calendar calendar = Calendar.getInstance();
			String sDateTime = sdf.format(calendar.getTime());
			String sDateTimeAux = sDateTime.replaceAll("/","_");
			sDateTime = sDateTimeAux.replaceAll(":","-");
			long lNumRandom = System.currentTimeMillis();
			
			String sPathNewFile = sXMLPath+sXMLTempPath+sDateTime+lNumRandom+sNombreXML;
			
			File f = new File( sPathNewFile );
			boolean n = false;
			if( !f.exists() )
				n = f.createNewFile();
			// Retries with fresh milliseconds but the first timestamp until createNewFile
			// succeeds; n is always true afterwards, so the write below always runs.
			while( !n ){
				lNumRandom = System.currentTimeMillis();
				sPathNewFile = sXMLPath+sXMLTempPath+sDateTime+lNumRandom+sNombreXML;
				f = new File( sPathNewFile );
				n = f.createNewFile();
			}
			
			if( n ){
				FileOutputStream fStream = new FileOutputStream( f );
				fStream.write(sStringFile.getBytes());
				fStream.close();
			}
			
			return( sPathNewFile );
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	
	/**
	 * Reads every certificate in the file and encodes the last one; a file with none leaves
	 * certificado null, so getEncoded in readX509ToBase64 throws NullPointerException.
	 */
	public String readCERToBase64 ( String sFilePath ) throws IOException, CertificateException {

		X509Certificate certificado = null;
		InputStream inStream = null;
		

		inStream = new FileInputStream( sFilePath );
		CertificateFactory cf = CertificateFactory.getInstance("X.509");
		Collection c = cf.generateCertificates(inStream);
		Iterator i = c.iterator();
		// Keeps the last certificate of the file
		while (i.hasNext()) {
			
			X509Certificate cert = (X509Certificate)i.next();
			certificado = cert;
		}

		inStream.close();

		return( readX509ToBase64( certificado ) );
	}
	
	public String readX509ToBase64 ( X509Certificate _certificado ){
		try {
			byte[] aEncryptedBytes = null;
			
			// encodeBase64 from commons-codec writes the encoded certificate as one unbroken line;
			// the output is ASCII, so new String gives the same text under any default charset.
			aEncryptedBytes = Base64.encodeBase64( _certificado.getEncoded() ); 
			
			return( new String( aEncryptedBytes ) );
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}
	
	// Rethrows checked exceptions without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
		throw (T) t;
	}
}
