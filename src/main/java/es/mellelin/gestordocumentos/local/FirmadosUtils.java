/*
 * Turns a document's electronic signatures into a `Firmas` object holding the raw signature data,
 * a rebuilt XML summary, an HTML rendering of that summary and one short description per signer. A
 * `GDOCSgife` instance, created once in the constructor, supplies the raw signature XML and the
 * validation results, either from the file bytes or from a server identifier. `getFirmasXML`
 * parses the raw XML with plain string searches, and `getFirmasHtml` renders the result through an
 * XSLT stylesheet. Every failure along the way collapses into a fixed error XML, so callers get a
 * `Firmas` object instead of an exception.
 */
package es.mellelin.gestordocumentos.local;

import es.mellelin.gestordocumentos.comun.excepciones.FirmasNotFoundException;
import es.mellelin.gestordocumentos.comun.ficheros.eval.EncodingDetector;
import es.mellelin.gestordocumentos.comun.formatos.FormateadorFechas;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.visualizar.obj.Firmas;
import es.cylenia.comunes.ElResultadoValidacion;
import es.cylenia.comunes.SGIFEException;

import ip2.comun.sgife.negocio.IParametrosSGIFE;
import ip2.gdoc.sgife.GDOCSgife;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sf.saxon.TransformerFactoryImpl;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FirmadosUtils{
	
	private static final Logger log = LoggerFactory.getLogger(FirmadosUtils.class);

	/**
	 * Set once by either constructor and shared by every instance method; `esDocFirmado` does not
	 * use it and builds its own instance.
	 */
	private GDOCSgife GDOCSgife;
	
	public FirmadosUtils() throws GestorDocException {
		GDOCSgife = new GDOCSgife();
	}
	
	public FirmadosUtils(IParametrosSGIFE paramSGIFE)throws GestorDocException {
		GDOCSgife = new GDOCSgife(paramSGIFE);
	}
	
	/***************************************
	/**  Funciones para obtener las firmas **
	/**************************************/
		
	/***_Start_getFirmas_
	 * Obtiene las firmas y la validez de un fichero y los devuelve como objeto
	 * @param fichero
	 * @throws GestorDocException 
	 */
	public Firmas getFirmas(byte[] fichero) throws GestorDocException{
	   Firmas firmas = null;
	   ElResultadoValidacion[] resultadosValidacion = null;

		try{
			// Signatures are fetched before validation; if fetching throws, control jumps straight
			// to the outer catch and no validation is attempted.
			byte[] firmasOriginales = GDOCSgife.obtenerFirmasOriginalesXMLByFichero(fichero);
		   try{
				// When validation fails, a single synthetic result with code 999 is used instead,
				// so the signatures can still be shown; a 999 code that reaches
				// `getMensajeValidacion` falls to its generic "cannot validate now" message.
				resultadosValidacion = GDOCSgife.validar(fichero);
		   }catch(GestorDocException ge){
			   resultadosValidacion = new ElResultadoValidacion[1];
			   resultadosValidacion[0] = new ElResultadoValidacion("999", "No se puede comprobar la validez de" +
			   		" la firma", "Error al obtener el código y descripción de invalidez",fichero);
		   }
		   // This check runs only after validation has been attempted. An empty or null signature
		   // array ends in the error `Firmas` below.
		   if(ArrayUtils.isEmpty(firmasOriginales)) {
		        throw new FirmasNotFoundException("Error no se ha obtenido ninguna firma");       
	       }
		     	     	      
	     	firmas = obtenerFirmas(firmasOriginales, resultadosValidacion, "LOCAL");
			     
		}catch(Exception e) {
            // The error document is pure ASCII, so the platform-default `getBytes()` on the next
            // line agrees with the declared encoding.
            String firmasXML = "<?xml version=\"1.0\" encoding=\"WINDOWS-1252\"?><error>No se pueden mostrar las firmas</error>";           
            String firmasHTML = getFirmasHtml(firmasXML.getBytes());           
            // Empty original bytes mark the failure case. `getFirmasHtml` can still throw here,
            // which is why the method declares `GestorDocException`.
            firmas = new Firmas("".getBytes(), firmasXML, firmasHTML,getDescripcionesCortas(firmasXML));
		            
        }		
		
		return firmas;
	}
		
	/**
	 * Obtiene las firmas y la validez y devuelve objeto Firmas
	 * @param firmasOriginales
	 * @param resultadosValidacion
	 * @throws Exception
	 */
	public Firmas obtenerFirmas(byte[] firmasOriginales, ElResultadoValidacion[] resultadosValidacion, String tipoValidacion) throws Exception{
		String firmasXML;
	    String firmasHTML;
		try {
			// Any failure in building or rendering the XML is absorbed here, so this method only
			// throws if rendering the fixed error XML fails as well.
			firmasXML = getFirmasXML(firmasOriginales, resultadosValidacion, tipoValidacion);
			// Encoded as ISO-8859-15 to match the prolog written by `getFirmasXML`; the XSLT
			// parser decodes the bytes by that declaration.
			firmasHTML = getFirmasHtml(firmasXML.getBytes("ISO-8859-15"));
		}catch(Exception ex) {
			firmasXML = "<?xml version=\"1.0\" encoding=\"WINDOWS-1252\"?><error>No se pueden mostrar las firmas</error>";           
            firmasHTML = getFirmasHtml(firmasXML.getBytes());           
		}
		// Unlike the `getFirmas` fallbacks, the original signature bytes are kept even when the
		// XML could not be built.
		return new Firmas(firmasOriginales, firmasXML, firmasHTML, getDescripcionesCortas(firmasXML));
	}
	
	/**
	 * SGIFE Obtiene las firmas a través de servidor de firmas y las devuelve como objeto
	 * @param idSGIFE
	 * @throws GestorDocException 
	 */
	public Firmas getFirmas(String idSGIFE) throws GestorDocException{
		Firmas firmas;
		try {
		     byte[] firmasOriginales = GDOCSgife.obtenerFirmasOriginalesXMLByIdentificador(idSGIFE);
		     ElResultadoValidacion[] resultadosValidacion = null;
		     try{
		    	resultadosValidacion = GDOCSgife.validar(idSGIFE);
		     }catch(GestorDocException ge){
		    	resultadosValidacion = new ElResultadoValidacion[1];
		    	// The identifier's bytes take the place of the file content in the synthetic 999
		    	// result.
		    	resultadosValidacion[0] = new ElResultadoValidacion("999", "No se puede comprobar la validez de la firma",
		    				"Error al obtener el código y descripción de invalidez", idSGIFE.getBytes());
		     }
		     if(ArrayUtils.isEmpty(firmasOriginales)) {
		     	   throw new FirmasNotFoundException("Error no se ha obtenido ninguna firma");       
		     }
		     	
		     firmas = obtenerFirmas(firmasOriginales, resultadosValidacion, "SERVIDOR");
		     // Overall validity is true only with at least one result and every `esValido` true;
		     // an empty array gives false, and a result whose check throws counts as invalid.
		     boolean firmaValida = resultadosValidacion.length>0;
		     for(int k=0;k<resultadosValidacion.length;k++) firmaValida &= esDocumentoConFirmasValidas(resultadosValidacion, k);
		     firmas.setFirmaValida(firmaValida);
		     
		}catch(Exception e) {
            String firmasXML = "<?xml version=\"1.0\" encoding=\"WINDOWS-1252\"?><error>No se pueden mostrar las firmas</error>";           
            String firmasHTML = getFirmasHtml(firmasXML.getBytes());
            
            firmas = new Firmas("".getBytes(), firmasXML, firmasHTML, getDescripcionesCortas(firmasXML));           
        }
        	     	
		return firmas;
		}
	
	/**
	 * Obtiene las descripciones cortas de las firmas de un documento en XML
	 * @param xmlFirmas
	 * @throws GestorDocException 
	 */
	public String[] getDescripcionesCortas(String xmlFirmas) throws GestorDocException{
		try{
			if(xmlFirmas==null) throw new Exception("xml de firmas nulo o vacío");
			
			// Returns null when no `<DescCorta>` element exists, as with the error XML, so error
			// `Firmas` objects carry null descriptions.
			return StringUtils.substringsBetween(xmlFirmas, "<DescCorta>","</DescCorta>");
			
		}catch(Exception e){
			throw new GestorDocException("Error al obtener las descripciones cortas. ",e);
		}
	}
	
	/***_End_getFirmas_***/
			
	/***_Start_generaXML_firma_***/
	/**
	 * Método que cuyo objetivo es obtener un XML con datos
	 * de las firmas y su validez 
	 * @param firmasOriginales
	 * @throws GestorDocException 
	 */
	private String getFirmasXML(byte[] firmasOriginales, ElResultadoValidacion[] resultadosValidacion, String tipoValidacion) throws GestorDocException{
		// The declared ISO-8859-15 encoding is the one `obtenerFirmas` uses to turn this string
		// into bytes; the two must change together.
		StringBuilder strb = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-15\"?>");
		try{
			
			// Line-feed character references are turned into real newlines here so the `Rol`
			// attribute can later be split on newline characters.
			String estructuraFirmas = new String(EncodingDetector.getBytesConverted(firmasOriginales, "WINDOWS-1252"), "WINDOWS-1252").replaceAll("&#xA;|&#xa;", "\n");
			String strFirmas = StringUtils.substringBetween(estructuraFirmas,"<Informacion>", "</Informacion>");
			// Each chunk after splitting on `<Firma` holds the attribute text of one signature; a
			// missing `<Informacion>` block makes this null and the loop fails into the catch.
			String[] firmas = StringUtils.splitByWholeSeparator(strFirmas, "<Firma");
			
			strb.append("<firmas>");
			
			strb.append("<tipoValidacion>").append(tipoValidacion).append("</tipoValidacion>");
			
			for(int i=0;i<firmas.length;i++){
				String nodoFirma = firmas[i];
				strb.append("<firma>");
				
				String str = StringUtils.substringBetween(nodoFirma, "DN=\"","\"");
				String emisor = StringUtils.substringBetween(nodoFirma, "EmisorDN=\"","\"");				
				
				// The test is case-sensitive and looks only at the issuer text.
				boolean bDNIe = StringUtils.contains(emisor, "DNIE");
				
				// `StringUtils.split` does not trim, so pieces keep their leading spaces.
				String[] pares = StringUtils.split(str, ",");
				
				// para evitar el problema de separaciones con tokens ",":
				if(pares.length >1){
					for(int j=0;j<pares.length;j++){
						//si el par actual no tiene "=" es un cacho de cadena resultado de los "," por lo que se lo asignamos al anterior.
						if(((j>0) && !pares[j].contains("="))){
							pares[j-1] =  pares[j-1] + ", " + pares[j];
							pares = (String[])ArrayUtils.remove(pares, j);
							j--;
						}
					}
				}
				
				String DescCorta = "";
				
				if(pares.length>0){
					if(bDNIe){
						strb.append("<dn>");
						// The DNIe branch reads `pares[0]` and `pares[2]`, so it needs at least
						// three pairs; fewer raise an index exception that the method wraps as
						// `GestorDocException`.
						strb.append("<cn>").append(StringUtils.substringAfter(pares[0],"=") + ", " + StringUtils.substringAfter(pares[2],"=")).append("</cn>");
						strb.append("</dn>");
						DescCorta = StringUtils.substringAfter(pares[0],"=") + ", " + StringUtils.substringAfter(pares[2],"=");
					}else{
						strb.append("<dn>");
						// Each attribute name becomes an element name; the short description joins
						// all values with spaces and keeps a trailing one.
						for(String par:pares){
							String nodo = StringUtils.substringBefore(par,"=");
							nodo = getNormalizedNode(nodo);
							strb.append("<"+nodo+">").append(StringUtils.substringAfter(par,"=")).append("</"+nodo+">");
							DescCorta += StringUtils.substringAfter(par,"=") + " ";
						}
						strb.append("</dn>");
					}
						
				}
				
				// The issuer pairs are not merged like the subject pairs; pieces without `=` are
				// simply dropped below.
				str = StringUtils.substringBetween(nodoFirma, "EmisorDN=\"","\"");
				pares = StringUtils.split(str, ",");
				if(pares.length>0){
					strb.append("<EmisorDN>");
					for(String par:pares){
						if(par.contains("=")){
							String nodo = StringUtils.substringBefore(par,"=");
							nodo = getNormalizedNode(nodo);
							strb.append("<"+nodo+">").append(StringUtils.substringAfter(par,"=")).append("</"+nodo+">");
						}
					}
					strb.append("</EmisorDN>");
				}
				
				String fechaFirma = StringUtils.substringBetween(nodoFirma, "FechaFirma=\"","\"");
				if(fechaFirma!=null) strb.append("<FechaFirma>").append(FormateadorFechas.formateafechaCET(fechaFirma)).append("</FechaFirma>");
				
				String id = StringUtils.substringBetween(nodoFirma, "Id=\"","\"");
				if(id!=null) strb.append("<Id>").append(id).append("</Id>");
				
				// Written even when the attribute is missing, in which case `StringBuilder`
				// appends the text "null".
				strb.append("<IdCertificado>").append(StringUtils.substringBetween(nodoFirma, "IdCertificado=\"","\"")).append("</IdCertificado>");
				
				// `replaceEach` pairs the two arrays by index, so they must keep the same length
				// or it throws `IllegalArgumentException`.
				String[] unicode = new String[]{"&#xfffd;","&#xA;","&#xD;","&#xd;","Ã&#x201c;","Ã&#xfffd;"};
				String[] ascii = new String[]{"ó","\n","\r","\r","Ó","Í"};
				
				String[] nodos;
				
				str = StringUtils.replaceEach(StringUtils.substringBetween(nodoFirma, "Rol=\"","\""), unicode, ascii);
				
				// `replaceEach` passes a null through, so a signature without `Rol` gets no
				// `<Rol>` element.
				if(str!=null){
					// The second argument is a set of separator characters, not a phrase, so any
					// run of newlines and `#` splits. Example: `A\n##B#C` gives `A`, `B`, `C`.
					nodos = StringUtils.split(str, "\n##");
					if(nodos.length>0){
						strb.append("<Rol>");
						for(String nodo:nodos){
							strb.append("<nodo>").append(nodo).append("</nodo>");
						}
						strb.append("</Rol>");
					}
				}
				strb.append("<ValidoDesde>").append(FormateadorFechas.formateafechaCET(StringUtils.substringBetween(nodoFirma, "ValidoDesde=\"","\""))).append("</ValidoDesde>");
				strb.append("<ValidoHasta>").append(FormateadorFechas.formateafechaCET(StringUtils.substringBetween(nodoFirma, "ValidoHasta=\"","\""))).append("</ValidoHasta>");
								
				// Index i is zero-based. Example: with several signatures the 13th gets `DF012`,
				// while a lone signature gets `D`.
				strb.append("<tipo>").append((firmas.length>1?"DF"+StringUtils.leftPad(String.valueOf(i), 3, '0'):"D")).append("</tipo>");
				
				
				if(resultadosValidacion!=null){
					// Defaults to code 000 and is overwritten only when this signature's result is
					// invalid.
					String[] validacion = new String[]{"000","Firma Válida"};
						//Solo se informa la validez por firma cuando hay un resultado de validación por cada firma
					if(resultadosValidacion.length>0){
						
						// Validity per signature is written only when results and signatures pair
						// up one to one; otherwise this block adds nothing.
						if(resultadosValidacion.length == firmas.length){
							
							if(!esDocumentoConFirmasValidas(resultadosValidacion,i)){
								// The code from the validation outcome is preferred; the code
								// given at construction is the fallback, which is how synthetic
								// 999 results surface.
								validacion[0] = (resultadosValidacion[i].obtenerCodigoInvalidez()!=null?resultadosValidacion[i].obtenerCodigoInvalidez():resultadosValidacion[i].getCodigoConstructor());
								validacion[1] = (resultadosValidacion[i].obtenerDescripcionInvalidez()!=null?resultadosValidacion[i].obtenerDescripcionInvalidez():resultadosValidacion[i].getDescripcionConstructor());									
							}
							// The match is case-sensitive and looks for the unaccented phrase
							// only.
							boolean bValidacion420 = validacion[0].equals("420") && validacion[1].contains("politica de firma");
							if(bValidacion420){
								//un 420 por politica de firma se muestra como firma válida
								strb.append("<codval>").append("420x").append("</codval>");
								strb.append("<desval>").append("Firma válida").append("</desval>");
								
							}else{
								strb.append("<codval>").append(validacion[0]).append("</codval>");
								strb.append("<desval>").append(getMensajeValidacion(validacion)).append("</desval>");
							}
						}
					}
				}
				// Numbered from 1. These elements are what `getDescripcionesCortas` extracts, so
				// the tag name must stay in step with it.
				strb.append("<DescCorta>").append("Firma ").append(i+1).append(": ").append(DescCorta).append("</DescCorta>");
				
				strb.append("</firma>");
			}
			// Document-level results are written only when there are some results but fewer than
			// signatures; more results than signatures produce no validation output at all.
			if(resultadosValidacion!=null && resultadosValidacion.length>0 && resultadosValidacion.length<firmas.length){
				// The array is not reset inside the loop, so each block repeats the most recent
				// invalid code seen so far, or 000 if none was seen.
				String[] validacion = new String[]{"000","Firmas Válidas"};
				for(int i =0;i<resultadosValidacion.length;i++){
					if(!esDocumentoConFirmasValidas(resultadosValidacion,i)){
						validacion[0] = (resultadosValidacion[i].obtenerCodigoInvalidez()!=null?resultadosValidacion[i].obtenerCodigoInvalidez():resultadosValidacion[i].getCodigoConstructor());
						validacion[1] = (resultadosValidacion[i].obtenerDescripcionInvalidez()!=null?resultadosValidacion[i].obtenerDescripcionInvalidez():resultadosValidacion[i].getDescripcionConstructor());
					}			
					strb.append("<validacionDocumento>");
					strb.append("<codval>").append(validacion[0]).append("</codval>");	
					strb.append("<desval>").append(getMensajeValidacion(validacion)).append("</desval>");
					strb.append("</validacionDocumento>");
				}
			}
			strb.append("</firmas>");
		}catch(Exception e){
			// Wrapped so that `obtenerFirmas` can replace any parsing failure with the error XML.
			throw new GestorDocException("Error al obtener el XML de firmas del documento ",e);
		}
		return strb.toString();
	}
	
	
	/**
	 * Devuelve true si la validez de las firmas es correcta
	 * @param resultadosValidacion
	 * @param indice
	 */
	private boolean esDocumentoConFirmasValidas(ElResultadoValidacion[] resultadosValidacion, int indice){
		// Returns false whenever `esValido` throws, after logging the code and description given
		// at construction for diagnosis.
		boolean documentoValido = false;
		try{
	    	documentoValido = resultadosValidacion[indice].esValido();
	    }catch(Exception e){	
	    	String codigoConstructor = "";
	    	String descripcionConstructor="";
	    	try{
	    		codigoConstructor = resultadosValidacion[indice].getCodigoConstructor();
	    		descripcionConstructor= resultadosValidacion[indice].getDescripcionConstructor();
	    	}catch(Exception e1){
	    		log.warn("Error al validar la firmas del documento: No se ha podido obtener identificador del error: {}", resultadosValidacion[indice]);
	    	}
	    	log.warn("Error al validar la firmas del documento: {} -- {}",codigoConstructor, descripcionConstructor);
	    }
		return documentoValido;		
	}
	

	
	private String getNormalizedNode(String nodo){
		if(StringUtils.isNumeric(""+nodo.charAt(0)))
			nodo = "Info."+nodo;
		return nodo;
	}
	
	/**
	 * Obtiene las firmas para la visualizacion en html
	 * @param firmasXML :: firmas en formato xml
	 * @return :: String con las firmas
	 * @throws GestorDocException 
	 */
	private String getFirmasHtml(byte[] firmasXML) throws GestorDocException{
		try{
					
			// The stylesheet is read from the classpath on every call; if the resource is absent,
			// the failure ends in the catch below.
			byte[] plantilla = IOUtils.toByteArray(FirmadosUtils.class.getResourceAsStream("/resources/visor/firmas/Firmas.xsl"));
	
			//1. Instancia un transformerFActory para hacer la transformación
			TransformerFactory tFactory = TransformerFactoryImpl.newInstance();
	
			//2. Cargamos las plantillas y los streams de entrada y salida
			StreamSource streamXslt = new StreamSource(new ByteArrayInputStream(plantilla));
			// The parser reads the encoding from the XML prolog, so the byte encoding chosen by
			// each caller has to match the declaration in the XML.
			StreamSource streamXml = new StreamSource(new ByteArrayInputStream(firmasXML));
			ByteArrayOutputStream baosHtml = new ByteArrayOutputStream();
			StreamResult streamHtml = new StreamResult(baosHtml);
	
			//3. Crea un transformador nuevo con la plantilla 
			Transformer transformer = tFactory.newTransformer(streamXslt);
	
			//4. Transforma el stream xml en html y lo guarda en un bytearrayOutputstream 
			transformer.transform(streamXml, streamHtml);
	
			// The HTML bytes are decoded as UTF-8, so the stylesheet's output encoding has to
			// agree for accented text to survive.
			return new String(baosHtml.toByteArray(), "UTF-8");
			
		}catch(Exception e){
			throw new GestorDocException("Error al obtener las firmas HTML.",e);
			
		}
	}
	
	/**
	 * Devuelve el mensaje de error de acuerdo al codigo que reciba por parámetro
	 * @param validacion
	 */
	private static String getMensajeValidacion(String[] validacion){
		// Codes not listed fall to the last two branches. Example: `530` starts with 5 and gets
		// "Firma válida - Certificado no validado", while `300` gets the generic message. An empty
		// code throws from `substring`.
		String mensaje = "";		
		//Comprobamos cual es el código de error para notificárselo. Comprobamos los códigos más comunes, si no es ninguno de los anteriores, 
		//devolvemos un mensaje de error genérico.
		if(validacion[0].equals("000")){
			//Firma válida
			mensaje = "Firma válida";
		}else if(validacion[0].equals("241")){
			//[241]  Documento inválido (Certificado no validado)
			mensaje = "Documento inválido - Certificado no validado";
		}else if(validacion[0].equals("420")){
			//[420]  No se puede validar el certificado. El documento no cumple el estandar de firma
			mensaje = "Documento inválido - El documento no cumple el estandar de firma. Certificado no validado";
		}
		else if(validacion[0].equals("512")){
			mensaje = "Firma válida - Certificado no validado";
		}else if(validacion[0].equals("510")){
			//[510]  Firma válida (Certificado revocado)
			mensaje = "Firma válida - Certificado revocado";
		}else if(validacion[0].equals("521")){
			//[521]  Firma válida (Certificado revocado)
			mensaje = "Firma válida - Certificado revocado";
		}else if(validacion[0].equals("515")){
			//[515]  Firma válida (Certificado caducado)
			mensaje = "Firma válida - Certificado caducado";
		}else if(validacion[0].equals("523")){
			//[523]  Firma válida (Certificado no validado: CRL caducada)
			mensaje = "Firma válida - Certificado no validado: CRL caducada";
		}else if(validacion[0].equals("524")){
			//[524]  Firma válida (Certificado no validado: Sin conexión a la CRL)
			mensaje = "Firma válida - Certificado no validado: Sin conexión a la CRL";
		}else if(validacion[0].equals("520")){
			//[520]  Firma válida (La CRL está en periodo de gracia)
			mensaje = "Firma válida - La CRL está en periodo de gracia";
		}else if(validacion[0].equals("561")){
			//[561]  Firma válida (Certificado no validado: Sin conexión al servidor OCSP)
			mensaje = "Firma válida - Certificado no validado: Sin conexión al servidor OCSP";
		}else if(validacion[0].equals("564")){
			//[564]  Firma válida (Estado de revocación no conocido. No se dispone de CRLs ni de respuestas OCSP)
			mensaje = "Firma válida - Estado de revocación no conocido. No se dispone de CRLs ni de respuestas OCSP";
		}else if(validacion[0].equals("900")){
			// 900 and 901 share this message.
			mensaje = "Certificado no validado - Sin conexión a los servicios del MAP";
		}else if(validacion[0].equals("901")){
			mensaje = "Certificado no validado - Sin conexión a los servicios del MAP";
		}else if(validacion[0].equals("902")){
			mensaje = "Firma válida - Certificado no validado";
		}else if(validacion[0].equals("905")){
			mensaje = "Certificado no válido";
		}else if(!validacion[0].substring(0, 1).equals("5") && !validacion[0].equals("216")){
			mensaje = "En este momento no se puede validar la información de la firma.";
		}else{
			mensaje = "Firma válida - Certificado no validado";
		}	
	return mensaje;
	}
	/******************************
	 * End Firmas
	 ******************************/
	
	/**
	 * Devuelve si el documento está firmado o no
	 * @param fichero
	 * @throws GestorDocException 
	 */
	public static boolean esDocFirmado(byte[] fichero) throws GestorDocException{
		// Builds a fresh `GDOCSgife` on every call, since a static method has no access to the
		// instance field.
		GDOCSgife gdocSgife = new GDOCSgife();
		return gdocSgife.esDocFirmado(fichero);
	}	
		
}
