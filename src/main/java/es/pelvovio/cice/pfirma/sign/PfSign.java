package es.pelvovio.cice.pfirma.sign;

import es.fenvoza.framework.signer.SignDocument;
import es.fenvoza.framework.signer.SignTransaction;
import es.fenvoza.framework.signer.exception.SignerException;
import es.pelvovio.cice.pfirma.data.SignerBlock;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Metodos base para la solicitud de firma electronica.
 * 
 */
public interface PfSign {

 /**
  * Introducir el fichero a firmar o a visar.
  * 
  * @param theSignDocument
  *            Documento de firma
  * @return idDocument Identificador de documento
  * @throws SignerException 
  */
 public String registerDocument(SignDocument theSignDocument) throws SignerException;

 /**
  * Inicia la firma de un bloque de documentos. Se utiliza el servicio
  * de obtencion del bloque de firmas via tres fases
  * 
  * @param transaction
  *            Transaccion de firma
  * @param recipients
  *            Destinatarios de la firma
  * @param extraParams
  *            Parametros extras para el proceso de firma
  * @throws SignerException
  *             Excepciones producidas durante la comunicacion con el servicio
  *             de firma.
  */
 public void initSignBlockThreePhases(SignTransaction transaction, List<String> recipients, HashMap<Object, Object> extraParams)
                                          throws SignerException;

 /**
  * Completa la firma a traves del proceso de 3 fases
  * 
  * @param transaction
  * @param tipoFirma
  * @param param
  * @throws SignerException
  *             Excepciones producidas durante la comunicacion con el servicio
  *             de firma.
  */
 public void completeSignBlockThreePhases(SignTransaction transaction, String tipoFirma, String param)  throws SignerException;

 /**
  * Se solicitara el estado de una firma
  * 
  * @param transaction
  */
 public void getInformationSignaturesBlockRequest(SignTransaction transaction) throws SignerException;
 
 /**
  * Obtenemos el estado de las firmas de la transacción
  * 
  * @param transaction
  * @return
  * @throws SignerException
  *             Excepciones producidas durante la comunicacion con el servicio
  *             de firma.
  */
 public Map<String,SignerBlock> getCompleteInformationSignaturesBlockRequest(SignTransaction transaction) throws SignerException;
 
 
 /**
  * Returns the signature of the given transaction as text. Like the other methods here, it reports
  * failures of the signing service as SignerException.
  */
 public  String getSignature( SignTransaction transaction) throws SignerException;


 /**
  * Realiza la validacion cruzada de una firma electronica
  * @param signedDocument
  * @return xml resultado de la validacion de la firma
  * @throws SignerException Excepcion producida durante la comunicacion con el servicio de firma.
  */
 public String validateSignature(String signedDocument) throws SignerException;
 
 /**
  * Obtencion de informacion para un determinado certificado
  * @param certificate certificado del que se quiere obtener informacion
  * @return Map con los datos del certificado. 
  * Como minimo deberian devolverse los datos
  * <ul>
  * <li>Nombre</li>
  * <li>Apellido1</li>
  * <li>Apellido2</li>
  * <li>DNI</li>
  * </ul>
  * @throws SignerException Excepciones producidas en la comunicacion con la plataforma de firma
  **/
 public Map<String,String> validateCertificate(String certificate) throws SignerException;

 /**
	 * Obtenemos el Identificador de Documento a partir de un id transaccion
	 * @param transaction
	 * @return Identificador de Documento
	 */
	public String getIdDocument(SignTransaction transaction) throws SignerException;
	
	
      /**
       * Verify the signature of an object(document)
       *  
       * @param signature
       * @param dataToVerify
       * @param cert
       * @return List with the certificate information
       * @throws SignerException
       */
      public List<String> validateSign(String signature,byte[] dataToVerify,byte[] cert) throws SignerException;

      /**
      * Valida la firma del cliente de un documento del bloque
      *  
      * @param documentClientSign
      *            Firma del cliente
      * @param signId
      *            Identificador firma del servicio de firma
      * @param idDocument
      *            Identificador del documento
      * @return firma
      * @throws SignerException
      *             Excepciones producidas durante la comunicacion con el
      *             servicio de firma.
      */
     public String validateSignBlockDocument(String documentClientSign,String signId,String idDocument) throws SignerException;

     /**
      * Endpoint del servicio de firma para finalizar la firma que requiere un proceso de Dos Fases
      * @param sessionId Identificador de la sesion de firma
      * @param btoken Identificador Biometrico
      * @param signAlgorithm Algoritmo de firma
      * @param configOptions Parametros de configuracion de la firma
      * @param extraParams Parametros adicionales de firma
      * @return Firma del documento
      * @throws SignerException Excepcion generada en la comunicacion con el servicio de firma
      */
     public String completeSignTwoPhases(String sessionId,
				    				       String btoken,
				    				       String signAlgorithm,
				    				       String configOptions,
				    				       String extraParams)  throws SignerException;
}
