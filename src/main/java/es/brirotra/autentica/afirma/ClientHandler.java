package es.brirotra.autentica.afirma;

import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;
import es.brirotra.autentica.helpers.ConfigureAfirmaConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Properties;

import javax.xml.soap.MessageFactory;
import javax.xml.soap.SOAPMessage;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.MessageContext;
import org.apache.axis.SOAPPart;
import org.apache.axis.handlers.BasicHandler;
import org.apache.axis.message.SOAPEnvelope;
import org.apache.ws.security.WSConstants;
import org.apache.ws.security.components.crypto.Crypto;
import org.apache.ws.security.components.crypto.CryptoFactory;
import org.apache.ws.security.message.WSSecHeader;
import org.apache.ws.security.message.WSSecSignature;
import org.apache.ws.security.message.WSSecUsernameToken;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/*
 * Esta clase se lanza cuando se llama al metodo invoke del objeto MessageContext
 * en el contexto de securizacion @firma
 */
public class ClientHandler extends BasicHandler {
    
    public static final String USERNAMEOPTION = "UsernameToken";
    public static final String CERTIFICATEOPTION = "BinarySecurityToken";
    public static final String NONEOPTION = "None";
    
    private String securityMode      = null;
    private String  useKeyIdentifier = null;
    private String  useSingleCert    = null;
    private String  userDefCallbackClass = null;
    private String  certificatePath  = null;
    private String  keystoreType     = null;
    private String  keystorePassword = null;
    private String  aliasCertificate = null;
    private String  passwordCertificate = null;
    private String  userToken        = null;
    private String  passwordToken    = null;
    
    public void init() {
    }
    
    /**
     * A partir de un fichero de configuracion properties se capturan los parametros de securizacion 
     * a aplicar en el cliente @firma
     * security.mode:None se prueba la conexion sin securizacion
     * security.mode:UsernameToken se utiliza UsernameToken para securizar la conexion
     * security.mode:BinarySecurityToken  se utiliza BinarySecurityToken para securizar la conexion
     * @param config objeto properties con la configuracion
     */
    public ClientHandler(Properties config) {
      // With null config every field stays null. invoke then fails on securityMode, catches the
      // exception and leaves the request as it was.
      if (config == null) {
          System.out.println("Fichero de configuracion de propiedad nulo");        
      }
      else {
          try {
              // A missing security.mode still lets the fields below be read. The check that
              // follows then throws, and the catch below reports it.
              securityMode         = config.getProperty("security.mode");
              // Keystore path, alias and passwords come from config when it has them, else from
              // ConfigureAfirmaConnection, where the keystore and the key entry share one password.
              certificatePath      = config.getProperty(AFirmaStaticData.SECURITY_KEYSTORE_LOCATION, ConfigureAfirmaConnection.getCertificatePath());
              keystoreType         = config.getProperty("security.keystore.type");
              keystorePassword     = config.getProperty(AFirmaStaticData.SECURITY_KEYSTORE_PWD, ConfigureAfirmaConnection.getPasswordCertificate());
              aliasCertificate     = config.getProperty(AFirmaStaticData.SECURITY_KEYSTORE_CERT_ALIAS, ConfigureAfirmaConnection.getAliasCertificate());
              passwordCertificate  = config.getProperty(AFirmaStaticData.SECURITY_KEYSTORE_CERT_PWD, ConfigureAfirmaConnection.getPasswordCertificate());
              userToken            = config.getProperty("security.usertoken.user");
              passwordToken        = config.getProperty("security.usertoken.password");
              
              // Check properties
              if (securityMode.equals(USERNAMEOPTION)) {
              } else if (securityMode.equals(CERTIFICATEOPTION)) {
              } else if (securityMode.equals(NONEOPTION)) {
              } else {
                  System.out.println("Opcion de seguridad no valida");
              }
          } catch(Exception e) {
              System.out.println("Error leyendo el fichero de configuracion de securizacion");
              e.printStackTrace();
          }
      }
    }
    
    /**
     * Método utilizado por Axis para un invocar objeto handler
     */
    public void invoke(MessageContext msgContext) {
    	System.out.println("ClientHandler.invoke.ini.");
    	SOAPMessage msgRequestSeguridad = null;
    	SOAPMessage msgRespuestaSeguridad = null;
        try {
            // Get message from the message context
            SOAPMessage newMsg = msgContext.getCurrentMessage();
            // doc is a DOM view of the outgoing envelope. The create methods add the Security
            // header to it and return a rebuilt SOAPMessage.
            SOAPEnvelope envelope = (SOAPEnvelope)newMsg.getSOAPPart().getEnvelope(); 
            Document doc = envelope.getAsDocument(); 
            // If a create method returns null, the replacement step throws inside this try, and
            // the catch below passes the failure on to the caller.
            if (securityMode.equals(USERNAMEOPTION)) {
                msgRequestSeguridad = createUserNameToken(doc);
            } else if (securityMode.equals(CERTIFICATEOPTION)) {
                msgRequestSeguridad = createBinarySecurityToken(doc);
            } 
            else {
            	msgRequestSeguridad = newMsg;
            }
            // Replace the request envelope with the secured one (form 3: SOAP envelope)
            ((SOAPPart)msgContext.getRequestMessage().getSOAPPart()).
                setCurrentMessage(msgRequestSeguridad.getSOAPPart().getEnvelope(), 3);
        } catch (Exception e) {
            e.printStackTrace();
            if (USERNAMEOPTION.equals(securityMode) || CERTIFICATEOPTION.equals(securityMode)) {
                throw new RuntimeException("Error securizando la peticion @firma", e);
            }
        } 
    }

    /**
     * Crea un mensaje SOAP con seguridad a nivel de WS-Security con UserNameToken
     * @param doc documento SOAP sin securizacion   
     * @return msgUserNameToken mensaje SOAP con securizacion  
     */
    private SOAPMessage createUserNameToken(Document doc) {
    	System.out.println("ClientHandler.createUserNameToken.ini.");
        SOAPMessage msgUserNameToken = null;
        try {
            /*
             * Secure the request
             */
            WSSecHeader secHeader = new WSSecHeader(null, false); 
            // The username token carries security.usertoken.user and, if set, security.usertoken.password
            // in clear (PasswordText), besides Created and Nonce.
            WSSecUsernameToken token = new WSSecUsernameToken(); 
            token.setPasswordType(passwordToken == null ? null : WSConstants.PASSWORD_TEXT); 
            token.setUserInfo(userToken, passwordToken); 
            // The header must exist in doc before prepare and build, because build places the
            // token inside secHeader.
            secHeader.insertSecurityHeader(doc);
            token.prepare(doc); 
            token.addCreated(); 
            token.addNonce(); 
            Document signedDoc = token.build(doc, secHeader); 
            Element output = signedDoc.getDocumentElement(); 
            
            // Serialises the signed DOM and re-parses it with SAAJ to get a SOAPMessage. Encoding
            // and decoding both use the platform default charset, so the round trip keeps any text
            // that charset can represent.
            DOMSource domSource = new DOMSource(output);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            StreamResult streamResult = new StreamResult(os);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, streamResult);
            String str = new String(os.toByteArray());
            InputStream is = new ByteArrayInputStream(str.getBytes());
            MessageFactory factory = MessageFactory.newInstance();
            msgUserNameToken = factory.createMessage(null, is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Write SOAP message to the ByteArrayOutputStream
            msgUserNameToken.writeTo(baos);
            byte[] bytesMensaje = baos.toByteArray();
            // The logged copy is always decoded as ISO-8859-1. It only affects the log.
            String mensaje = new String(bytesMensaje, "ISO-8859-1");
            System.out.println("XML generado para Validacion de certifica con WS Security str:" + mensaje);
            System.out.println("XML generado para Validacion de certifica con WS Security Usuario/Password");
        } catch (Exception e) {
        	System.out.println("Error en createUserNameToken");
            e.printStackTrace();
            // A null return makes invoke fail the request.
            return null;
        }
      return msgUserNameToken;
    }
    
    /**
     * Crea un mensaje SOAP con seguridad a nivel de WS-Security con BinarySecurityToken
     * @param doc documento SOAP sin securizacion   
     * @return msgBinarySecurityToken mensaje SOAP con securizacion  
     */
    private SOAPMessage createBinarySecurityToken(Document doc) { 
    	System.out.println("ClientHandler.createBinarySecurityToken.ini.v.1.1");
        SOAPMessage msgBinarySecurityToken = null;
        try {
        	WSSecHeader secHeader = new WSSecHeader(null, false);
        	WSSecSignature sign = new WSSecSignature();
        	
        	ClientHandler clienteHandler = this;
        	Properties properties = new Properties();
        	// Merlin reads the keystore from certificatePath. Its type comes from
        	// security.keystore.type; the alias and passwords come from ConfigureAfirmaConnection.
        	properties.setProperty("org.apache.ws.security.crypto.provider", "org.apache.ws.security.crypto.Merlin");
        	properties.setProperty("org.apache.ws.security.crypto.merlin.keystore.type", clienteHandler.keystoreType);
        	properties.setProperty("org.apache.ws.security.crypto.merlin.keystore.password", clienteHandler.keystorePassword);
        	properties.setProperty("org.apache.ws.security.crypto.merlin.keystore.alias", clienteHandler.aliasCertificate);
        	properties.setProperty("org.apache.ws.security.crypto.merlin.alias.password", clienteHandler.passwordCertificate);
        	properties.setProperty("org.apache.ws.security.crypto.merlin.file", clienteHandler.certificatePath);
        	
        	System.out.println("Rutaaaaaaaaaaaaaaaaa: " + clienteHandler.certificatePath);
        	
        	Crypto crypto = CryptoFactory.getInstance("org.apache.ws.security.components.crypto.Merlin", properties);
        	
        	// The signer's certificate is embedded in the header as a BinarySecurityToken, and the
        	// signature refers to it directly.
        	sign.setKeyIdentifierType(WSConstants.BST_DIRECT_REFERENCE);
        	// The alias and password select the private key in the keystore and must match an
        	// entry in it.
        	sign.setUserInfo(aliasCertificate, passwordCertificate);
        	secHeader.insertSecurityHeader(doc);
        	sign.prepare(doc, crypto, secHeader); 
        	
            Document signedDoc = sign.build(doc, crypto, secHeader); 
            Element output = signedDoc.getDocumentElement(); 
            
            DOMSource domSource = new DOMSource(output);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            StreamResult streamResult = new StreamResult(os);
            TransformerFactory tf = TransformerFactory.newInstance();
            Transformer transformer = tf.newTransformer();
            transformer.transform(domSource, streamResult);
            String str = new String(os.toByteArray());
            
            InputStream is = new ByteArrayInputStream(str.getBytes());
            MessageFactory factory = MessageFactory.newInstance();
            msgBinarySecurityToken = factory.createMessage(null, is);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Write SOAP message to the ByteArrayOutputStream
            msgBinarySecurityToken.writeTo(baos);
            
            byte[] bytesMensaje = baos.toByteArray();
            String mensaje = new String(bytesMensaje, "ISO-8859-1");
            System.out.println("XML generado para Validacion de certifica con WS Security str:" + mensaje);
            System.out.println("XML generado para Validacion de certifica con WS Security BinarySecurityToken");
            // The signed message is also written to standard output.
            msgBinarySecurityToken.writeTo(System.out);
        } catch (Exception e) {
        	System.out.println("Error en createBinarySecurityToken");
            e.printStackTrace();
            return null;
        }
      return msgBinarySecurityToken;
    }
}
