/*
 * Builds the signature-information XML and returns it as a byte array. generaXMLInfoP7 hands the
 * form entries to the inherited generaDocXMLHashtable under a system-prefixed root name.
 * generaXMLInfoP7Map first asks a prioritised list of validation services about the signing
 * certificate, stopping at the first one that answers. It then assembles an
 * Informacion/Firma/Firmante/Certificado tree that combines the hashtable fields with whatever
 * that service returned. A SIAException anywhere in the build yields an empty array instead of
 * XML.
 */
package es.cylenia.comunes;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.operaciones.LecturaCriteriosValidacionInterfaz;
import es.cylenia.Map2.integracion.util.ListaObjetos;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPUsuPwd;
import es.cylenia.Map2.prueba.ValidarCertificadoMAPWSSecurity;
import es.cylenia.PasarelaMap.integracion.InformacionValidacionCertificado;
import es.cylenia.PasarelaMap.prueba.ValidarCertificadoIGAE;
import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIALogger;
import es.cylenia.core.utils.SIAUtils;
import es.cylenia.core.xml.utils.SIAXMLUtils;

import iaik.x509.X509Certificate;

import java.util.Hashtable;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

/**
 * Clase que contiene los métodos utilizados en la generación de fichero XML de información
 * de firma.
 */
public final class XMLInfoP7 extends DocTipoFormulario
{
    /** Nombre del elemento que contiene todos los datos */
    private static final transient String BLOQUE = "informacion";
    
    /**
     * Evita que se pueda crear un objeto de esta clase.
     */
    private XMLInfoP7()
    {
        super();
    }
    
    /**
     * Método que genera el XML a partir de los datos obtenidos por todas las entradas
     * de cadenas.
     *
     * @param idFormulario Identificador del formulario
     * @param entradas Tabla de dispersión con los datos del formulario
     * @return Array de bytes con el XML resultante.
     */
    public static byte [] generaXMLInfoP7(String idFormulario, Hashtable entradas)
    {
		// The root element name is NombresSistema.SISTEMA followed by "InfoP7", and BLOQUE
		// ("informacion") is passed as the name of the data block.
		String raiz = NombresSistema.SISTEMA + "InfoP7";
		return generaDocXMLHashtable(idFormulario, entradas, raiz, BLOQUE);	    	    	    	   
    }
    
    
   /**
    * cert must not be null, because its subject DN and serial number are read before anything
    * else. valida controls whether the signature status text and the service's validation state
    * are written. Both si and interfazFirma are only forwarded to the service calls.
    */
   public static byte [] generaXMLInfoP7Map(String idFormulario, Hashtable entradas, X509Certificate cert,String fichIniCA,Boolean valida,String textoValidacion,String si,int interfazFirma)
    {
		
       InformacionValidacionCertificado val = null;
 		Document docInfo = null;
 		 // Variables provisionales
		Element elemPrimario = null;
		Element elemFirma = null;
		Element elemValidacionEstadoFirma = null;
		Text textoValidacionEstadoFirma = null;
		Element elemFirmante = null;
		Element elemCertificado = null;
		Element elemSgifeInfo = null;
		Element elemInfoMapCertificado = null;
		
 		try
 		{
	    	//Obtenemos información del certificado utilizado para firmar utilizando el MAP
	   		LecturaCriteriosValidacionInterfaz lt = LecturaCriteriosValidacionInterfaz.getInstancia(true, null);
	   		ListaObjetos prioridades = lt.obtenerListaValidaciones();
	   		OrdenValidacion orden = new OrdenValidacion();
	   		boolean sigue =true;
	   		// This default object, keyed by subject DN and the serial number in upper-case
	   		// decimal, is what remains in val if every service call fails or no entry matches a
	   		// known id.
	   		val = new InformacionValidacionCertificado(cert.getSubjectDN().getName(),cert.getSerialNumber().toString(10).toUpperCase());

			docInfo = SIAXMLUtils.crearDocument();
			
			// Elemento raíz y elemento de la firma
			elemPrimario = docInfo.createElement(BLOQUE.substring(0,1).toUpperCase() + BLOQUE.substring(1));
			elemFirma = elemPrimario.getOwnerDocument().createElement("Firma");
							
    		//Solicitamos información acerca del certificado.
    		String certi = SIAUtils.codificarBase64String(cert.toByteArray()).toString();
    		
	   		// Entries are tried in list order, and sigue turns false after the first successful
	   		// call, so later services are not contacted.
	   		for(int j=0; j<prioridades.size() && sigue;j++ )
	        {
	    		try
				{
		    		orden = (OrdenValidacion)prioridades.get(j);
		    		String tipoVal = orden.getId();
		    		// Both "IC" and "IUP" go to the IGAE service at the entry's endpoint, passing
		    		// si. "MWSS" and "MWSUP" instead pass the whole OrdenValidacion plus
		    		// fichIniCA. Any other id is skipped without a call.
		    		if ((tipoVal.equals("IC"))  || (tipoVal.equals("IUP"))) 
		    		{		
			    		SIALogger.println(3,"Invoca al servicio IGAE para obtener informacion");
						ValidarCertificadoIGAE pp = new ValidarCertificadoIGAE(orden.getEndPoint(),cert.getSubjectDN().getName(),cert.getSerialNumber().toString(10).toUpperCase());
						val = pp.obtenerInfoCertificado(certi,si);
			    		SIALogger.println(3,"Exito Invoca al servicio IGAE para obtener informacion");
			    		sigue = false;
		    		 }   
		    		else if (tipoVal.equals("MWSS"))
		    		{		    			
		    			SIALogger.println(3,"Invoca al servicio Map WSS para obtener informacion " + "-> " + orden.getEndPoint());
						ValidarCertificadoMAPWSSecurity pp = new ValidarCertificadoMAPWSSecurity(cert.getSubjectDN().getName(),cert.getSerialNumber().toString(10).toUpperCase());						 
						val = pp.obtenerInfoCertificado(certi,orden,fichIniCA, interfazFirma);
		    			SIALogger.println(3,"Exito invoca Map WSS para obtener informacion");
		    			sigue = false;
		    		}
		    		else if (tipoVal.equals("MWSUP"))
		    		{
		    			SIALogger.println(3,"Invoca servicio Map Usuario pwd para obtener info " + "-> " + orden.getEndPoint());
						ValidarCertificadoMAPUsuPwd pp = new ValidarCertificadoMAPUsuPwd(cert.getSubjectDN().getName(),cert.getSerialNumber().toString(10).toUpperCase());         
						val = pp.obtenerInfoCertificado(certi,orden,fichIniCA, interfazFirma);
						SIALogger.println(3,"Exito invoca Map WSS para obtener info");
						sigue = false;
		    		}	
				}
	    		catch (Exception e)
	    		{	    	
	    			SIALogger.println(3,"Problema al  Invoca al servicio " + orden.getId()+" para obtener informacion");
	    			// A failing service is only logged, and val keeps its earlier value. Clearing
	    			// sigue on the last entry ends the loop, which the j bound would also do.
	    			if (j == (prioridades.size()-1))
	    			{
	    				sigue = false;
	    			}
	    			SIALogger.println(1,"Problema de conectividad con el servicio"+ orden.getId());    			
	    		}
	 		
			 }
			
			elemFirma.setAttribute("Id", idFormulario);
			
			// A null Boolean counts as false, so no ValidacionEstadoFirma element is added.
			if(valida != null && valida.booleanValue() )
			{
				elemValidacionEstadoFirma = elemPrimario.getOwnerDocument().createElement("ValidacionEstadoFirma");		
				// A null textoValidacion becomes an empty text node rather than a missing one.
				textoValidacionEstadoFirma = elemPrimario.getOwnerDocument().createTextNode(((textoValidacion == null)?"":textoValidacion));
				elemValidacionEstadoFirma.appendChild(textoValidacionEstadoFirma);
				elemFirma.appendChild(elemValidacionEstadoFirma);
			} 
			
			elemFirmante = elemPrimario.getOwnerDocument().createElement("Firmante");    	
			elemCertificado = elemPrimario.getOwnerDocument().createElement("Certificado");
			elemSgifeInfo = elemPrimario.getOwnerDocument().createElement("SGIFEInfoCertificado");
			// Each value is cast to String, so a non-String entry throws ClassCastException. That
			// exception is not caught by the SIAException handler below.
			elemSgifeInfo.setAttribute("DN", (String) entradas.get("DN"));
			elemSgifeInfo.setAttribute("EmisorDN",(String) entradas.get("EmisorDN"));
			elemSgifeInfo.setAttribute("ValidoDesde", (String) entradas.get("ValidoDesde"));
			elemSgifeInfo.setAttribute("ValidoHasta", (String) entradas.get("ValidoHasta"));
			elemCertificado.appendChild(elemSgifeInfo);
					
			elemInfoMapCertificado = elemPrimario.getOwnerDocument().createElement("MAPInfoCertificado");	
			if (val != null)
			{
				if (val.getInfoCertificado() != null)
				{
					Element infoCerti = (Element) val.getInfoCertificado();   
					 // Importación del nodo cargado
					elemInfoMapCertificado.appendChild(elemInfoMapCertificado.getOwnerDocument().importNode(infoCerti,true));
				}
			}
			elemCertificado.appendChild(elemInfoMapCertificado);
	    	
	    	if(valida != null && valida.booleanValue() )
			{
				if (val != null)
				{
					if (val.getValidacionEstado() != null )
					{
						// The service's validation state is imported only when validation was
						// requested and the service provided one. It sits beside
						// MAPInfoCertificado inside Certificado.
						elemCertificado.appendChild(elemPrimario.getOwnerDocument().importNode(val.getValidacionEstado(), true));
					}
				}
			}
	    	
			elemFirmante.appendChild(elemCertificado);	        
	    	elemFirma.appendChild(elemFirmante);
	        
	        elemPrimario.appendChild(elemFirma);
	        
	        docInfo.appendChild(elemPrimario);      
	        SIALogger.println(3, "Antes de hacer el binario");
	        // The finished tree is serialised to bytes in UTF-8.
	        return SIAXMLUtils.docToBinary(docInfo, "UTF-8");
	        
	        
		} catch (SIAException e) {
			SIALogger.println(1, "Problema al recoger información de certificados. Información adicional: " + e.getMessage());
			// Callers receive a zero-length array on SIAException and must treat it as "no
			// information". Other runtime exceptions propagate.
			return new String("").getBytes();
		}   
    }
    
}
