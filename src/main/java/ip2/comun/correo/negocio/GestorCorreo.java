package ip2.comun.correo.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaCorreo;
import ip2.comun.trazas.negocio.Traza;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Su cometido es encapsular el acceso y funcionalidad de JavaMail para el envio de correo electronico.
 * Con tan sólo pasarle un mensaje, que debe ser creado con el constructor lo enviara.
 * 
 * Para configurar los datos de acceso al servidor de correo se utiliza el propio fichero de FRACC.<br><br>
 * 
 */
public class GestorCorreo {
    
    /** Clave de las trazas y excepciones. */
    private static final String CLAVE_EXCEPCIONES = "FRACC.COR";
    
    /** Servidor con el que se realizara el envio del mensaje.*/
    private ServidorCorreo servidor;
    
    /** The session. */
    private Session session;
    
    /**
     * Instantiates a new gestor correo.
     *
     * @param servidor Servidor con el que se realizara el envio del mensaje.
     */
    public GestorCorreo(ServidorCorreo servidor) {
        this.servidor = servidor;
        // getInstance returns a session of its own for each gestor, with the properties and
        // authenticator of its own server.
        session = Session.getInstance(getPropiedadesInitJavaMail(), getAutenticador());
    }
    
    /**
     * Enviar mensaje.
     *
     * @param mensaje the mensaje
     *
     * @throws ExcepcionTecnicaCorreo the excepcion tecnica correo
     */
    public void enviarMensaje(MensajeCorreo mensaje)
            throws ExcepcionTecnicaCorreo {
        
        try {
            // Creamos el mensaje de correo
            MimeMessage mens = new MimeMessage(session);
            
            // The sender is parsed like the recipients, so a malformed sender also ends in
            // AddressException.
            mens.setFrom(new InternetAddress(mensaje.getRemitente()));
            // Each recipient list becomes an array of its own size, so an empty list gives an
            // empty array. A single malformed address throws AddressException and stops the send.
            InternetAddress[] direccionesDestino = 
                new InternetAddress[mensaje.getDestinatarios().size()];
            int cont = 0;
            for(final Iterator<String> it = mensaje.getDestinatarios().iterator();it.hasNext();){
                direccionesDestino[cont++] = new InternetAddress(it.next());
            }
            mens.setRecipients(Message.RecipientType.TO, direccionesDestino);
            InternetAddress[] direccionesDestinoCC = 
                new InternetAddress[mensaje.getDestinatariosConCopia().size()];
            int contCC = 0;
            for(final Iterator<String> itCC = mensaje.getDestinatariosConCopia().iterator();itCC.hasNext();){
                direccionesDestinoCC[contCC++] = new InternetAddress(itCC.next());
            }
            mens.setRecipients(Message.RecipientType.CC, direccionesDestinoCC);
            InternetAddress[] direccionesDestinoCCO = 
                new InternetAddress[mensaje.getDestinatariosConCopiaOculta().size()];
            int contCCO = 0;
            for(final Iterator<String> itCCO = mensaje.getDestinatariosConCopiaOculta().iterator();itCCO.hasNext();){
                direccionesDestinoCCO[contCCO++] = new InternetAddress(itCCO.next());
            }
            mens.setRecipients(Message.RecipientType.BCC, direccionesDestinoCCO);
            // Subject and plain text are encoded as ISO-8859-15; the HTML part sets no charset.
            mens.setSubject(mensaje.getAsunto(), "ISO-8859-15");
            // Define la fecha del envio del correo.
            mens.setSentDate(new Date());
            
            // Text and HTML go, in this order, inside an "alternative" multipart, which is added
            // before the attachments inside one "mixed" multipart.
            Multipart mp = new MimeMultipart("mixed");
            Multipart mpCuerpo = new MimeMultipart("alternative");
            MimeBodyPart mbp = null;
            
            // Parte del texto plano del mensaje.
            if(mensaje.getTexto() != null){
                mbp = new MimeBodyPart();
                mbp.setText(mensaje.getTexto(), "ISO-8859-15");
                mpCuerpo.addBodyPart(mbp);
            }
            // Parte del texto html del mensaje.
            if(mensaje.getHtml() != null){
                mbp = new MimeBodyPart();
                mbp.setContent(mensaje.getHtml(), "text/html");
                mpCuerpo.addBodyPart(mbp);
            }
            if(mpCuerpo.getCount() > 0){
                mbp = new MimeBodyPart();
                mbp.setContent(mpCuerpo);
                mp.addBodyPart(mbp);
            }
            
            // Coloca los adjuntos dentro del objeto Multipart.
            setAdjuntos(mensaje.getAdjuntos(), mp);
            // Finalmente, coloca todo dentro del mensaje.
            mens.setContent(mp);
            
            Transport.send(mens);
        } catch (AddressException aEx) {
            // AddressException is a subclass of MessagingException, so this catch has to stay
            // before the next one.
            throw new ExcepcionTecnicaCorreo("FRACC.COR.TEC.001",
                    GestorCorreo.class.getName(),
                    "enviarMensaje()",
                    new Object[]{mensaje},
                    aEx,
                    "No se pudo enviar el mensaje por un problema con las direcciones utilizadas.");
        } catch (MessagingException mEx) {
            throw new ExcepcionTecnicaCorreo("FRACC.COR.TEC.001",
                    GestorCorreo.class.getName(),
                    "enviarMensaje()",
                    new Object[]{mensaje},
                    mEx,
                    "Se produjo un error al formar el mensaje a enviar por correo.");
        }
    }
    
    /**
     * Activa el debugging de la session de JavaMail.
     *
     * @param indicadorActivacionDebug true = on; false = off 
     */
    public void setDebug(boolean indicadorActivacionDebug) {
        if (this.session != null) {
            this.session.setDebug(indicadorActivacionDebug);
        }      
    }
    
    /**
     * Añade al mensaje de correo los ficheros adjuntos de la lista.
     * Los ficheros vendrán en la lista en la forma de File.
     *
     * @param lista <code>Collection</code> que contiene los File.
     * @param multipart the multipart
     *
     * @throws MessagingException the messaging exception
     */
    private void setAdjuntos(Collection<Object> lista, Multipart multipart)
            throws MessagingException {
        
        // Ruta del fichero adjunto.
        String nombreRutaFichero = "";

        File fichero = null;
        
        // Comprueba si hay adjuntos.
        if (lista != null) {            
            for(Iterator<Object> desIt = lista.iterator();desIt.hasNext();){
                // Obtiene el fichero adjunto.
                fichero = (File) desIt.next();
                if (fichero.exists()) {
                }
                nombreRutaFichero = fichero.getAbsolutePath();
                
                // Crea el objeto FileDataSource indicandole la ruta donde se encuentra el fichero.
                FileDataSource fds = new FileDataSource(nombreRutaFichero);

                // Crea el objeto MimeBodyPart("part")
                MimeBodyPart messageBodyPart = new MimeBodyPart();

                // Coloca como DataHandler el FileDataSource
                messageBodyPart.setDataHandler(new DataHandler(fds));

                //Calculamos el indice de la ruta donde se encuentra el nombre del archivo
                int indice = nombreRutaFichero.lastIndexOf("/");
                // Keeps the text after the last separator, trying "/", then "\", then the platform
                // one. For example, "/tmp/inf.pdf" and "C:\doc\inf.pdf" both give "inf.pdf".
                if(indice == -1){indice = nombreRutaFichero.lastIndexOf("\\");}
                if(indice == -1){indice = nombreRutaFichero.lastIndexOf(System.getProperty("file.separator"));}
                nombreRutaFichero = nombreRutaFichero.substring(indice + 1);
                messageBodyPart.setFileName(nombreRutaFichero);

                multipart.addBodyPart(messageBodyPart);
            }
        }
    }
    
    /**
     * Obtiene el fichero con las propiedades de JavaMail.
     *
     * @return Propiedades de JavaMail.
     */
    private Properties getPropiedadesInitJavaMail() {
        
        Properties props = new Properties();
        String ficheroPropiedades = null;
        
        try{
            // Obtiene el nombre y la ruta del fichero properties.
            ficheroPropiedades = 
                FraccConfigProperties.getDato("correo", "propiedadesJavaMail.fichero");

            // Comprueba si hay ruta configurada
            if (ficheroPropiedades != null) {

                // Lee el fichero properties. Si no encuentra el fichero se obtiene null.
                InputStream isProps = GestorCorreo.class.getResourceAsStream(ficheroPropiedades);
                
                // getResourceAsStream resolves a path without a leading "/" relative to this
                // class's package. A missing file is only logged, and the session then gets just
                // the host and protocol entries.
                if (isProps == null) {
                    // Si el fichero no existe, se genera una traza.
                    String info = 
                        "El fichero " + ficheroPropiedades + " no existe, por lo que no se realizar\u00e1 la inicializaci\u00f3n de JavaMail por defecto.";
                    Traza.warn(CLAVE_EXCEPCIONES, GestorCorreo.class, "getPropiedadesInitJavaMail()", info);                    
                } else {
                    props.load(isProps);                
                }
            }
        } catch(ExcepcionTecnicaAccesoRecursos etAR) {
            // Configuration access problems are only logged, so the constructor still builds a
            // session.
            Traza.warn(CLAVE_EXCEPCIONES, 
                           GestorCorreo.class, 
                           "getPropiedadesInitJavaMail()", 
                           "Problemas al acceder al fichero de propiedades de FRACC", 
                           etAR);
        } catch (IOException ioEx) {
            String info = 
                "Ocurri\u00f3 un problema al cargar el fichero " + ficheroPropiedades + 
                " definido en el fichero de configuraci\u00f3n de FRACC, por lo que no se realizar\u00e1 la inicializaci\u00f3n de JavaMail por defecto.";
            Traza.warn(CLAVE_EXCEPCIONES, 
                       GestorCorreo.class, 
                       "getPropiedadesInitJavaMail()", 
                       info, 
                       ioEx);
        }
        // Añade la propiedad con el nombre del servidor SMTP.
        props.put(servidor.getPropiedadHost(), servidor.getServidor());
        // Añade la propiedad del protocolo.
        props.put("protocol", "smtp; type=transport; class=com.sun.mail.smtp.SMTPTransport;");
        
        return props;
    }
    
    /**
     * Obtenemos el autenticador.
     *
     * @return Autenticador para la session.
     */
    private Autenticador getAutenticador() {
      
        // With no user configured, the authenticator stays null and the session is built without
        // authentication.
        Autenticador auth = null;
      
        // Si hay una cuenta con la que autenticarse.
        if (servidor.getUsusario() != null) {
            auth = new Autenticador(servidor.getUsusario(), servidor.getPassword());
        }
        return auth;
    }    
}
