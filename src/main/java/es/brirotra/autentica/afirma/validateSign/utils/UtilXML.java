package es.brirotra.autentica.afirma.validateSign.utils;

import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.codec.binary.Base64;
import org.dom4j.Node;
import org.dom4j.dom.DOMDocument;
import org.dom4j.dom.DOMDocumentFactory;
import org.dom4j.io.SAXReader;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.xml.sax.InputSource;

/**
 * Clase que trata XML para extraer datos de una respuesta de afirma. También se
 * encarga de convertir ficheros de determinado tipo a otros formatos
 */
public class UtilXML
{

    /**
     * The document starts empty. getStringFromNode on it finds no mensajeSalida and throws at
     * get(0).
     */
    private DOMDocument _xmlDocument = new DOMDocument();

    public UtilXML()
    {
    }

    /**
     * In TYPE_PATH mode, the file is read from the file system and rewritten in place with the
     * cleaned XML, and the document is parsed from that cleaned XML. In any other mode, _sFile is
     * the XML text itself.
     */
    public UtilXML( String _sFile, String _sMode ) throws Exception
    {

        System.out.println( "UtilXML._sMode:" + _sMode );

        File fArchivo = null;
        FileOutputStream fsArchivo = null;

        String sFileToString = null;

        if ( _sMode.equals( AFirmaStaticData.TYPE_PATH ) )
        {
            // Se obtiene el contenido del xml como string
            sFileToString = readFile( _sFile );
        }
        else
        {
            sFileToString = _sFile;
        }

        // The response must be well-formed. Otherwise parseDocument returns null and the cleanup
        // throws a NullPointerException.
        sFileToString = removeMensajeSalidaAttributes( sFileToString );

        if ( _sMode.equals( AFirmaStaticData.TYPE_PATH ) )
        {
            // Se crea el archivo
            fArchivo = new File( _sFile );
            // Open the stream
            fsArchivo = new FileOutputStream( fArchivo );

            // Write the character array to the file
            fsArchivo.write( sFileToString.getBytes( "ISO-8859-1" ) );
            // Close the stream & file.
            fsArchivo.close();

        }

        {
            System.out.println( "UtilXML, sMode else.." );

            SAXReader xmlReader = new SAXReader();

            xmlReader.setDocumentFactory( DOMDocumentFactory.getInstance() );

            // No se resuelven entidades externas
            xmlReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            xmlReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            // SAXReader.setFeature throws SAXException when the underlying parser does not
            // recognise a feature name.
            xmlReader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

            xmlReader.setEncoding( "ISO-8859-1" );

            // The cast holds only because DOMDocumentFactory is installed above. Without that
            // factory, read returns a different Document class.
            _xmlDocument = ( DOMDocument ) xmlReader.read( new ByteArrayInputStream( sFileToString.getBytes( "ISO-8859-1" ) ) );
        }

    }

    /**
     * The name is resolved as a classpath resource. A missing resource gives a null stream, and
     * the first read throws. The loaded document also replaces this instance's document.
     */
    public DOMDocument fileToXML( String _sFileName ) throws Exception
    {

        System.out.println( "UtilXML.fileToXML.sFileName:" + _sFileName );

        int bufSize = 4096;
        byte[] buf = new byte[bufSize];
        int bytesRead;
        InputStream ip = this.getClass().getResourceAsStream( _sFileName );

        ByteArrayOutputStream baosImage = new ByteArrayOutputStream();

        bytesRead = ip.read( buf );
        // read(byte[]) with a non-empty buffer returns at least one byte or -1, so "> 0" ends the
        // loop only at end of stream.
        while ( bytesRead > 0 )
        {
            baosImage.write( buf, 0, bytesRead );
            bytesRead = ip.read( buf );
        }
        ip.close();

        SAXReader xmlReader = new SAXReader();

        xmlReader.setDocumentFactory( DOMDocumentFactory.getInstance() );

        // No se resuelven entidades externas
        xmlReader.setFeature( "http://xml.org/sax/features/external-general-entities", false );
        xmlReader.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
        xmlReader.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );

        xmlReader.setEncoding( AFirmaStaticData.ENCODING_ISO_8859 );

        // El documento leído pasa a ser el documento de la instancia
        this._xmlDocument = ( DOMDocument ) xmlReader.read( new ByteArrayInputStream( baosImage.toByteArray() ) );

        return this._xmlDocument;
    }

    /**
     * Función que obtiene los valores de determinados parámetros de una
     * respuesta de afirma
     * @param _sCampo campo del que queremos saber su valor en la respuesta de
     *            afirma
     * @return String que puede ser el campo "Estado", "CodigoError",
     *         "Observaciones" u otros según necesitemos masconmodificar los
     *         nombre de la constantes en StaticData
     */
    public String getStringFromNode( String _sCampo )
    {

        String sRetorno = null;

        Node nodoMensajeSalida = null;

        List listaNodos = _xmlDocument.selectNodes( AFirmaStaticData.NODO_MENSAJE_SALIDA );

        // A response without mensajeSalida throws IndexOutOfBoundsException here.
        nodoMensajeSalida = ( Node ) listaNodos.get( AFirmaStaticData.INT_CERO );

        // A "//" path is absolute even when selected from a node, so both lists cover the whole
        // document, not just this node.
        List listaNodosClaves = nodoMensajeSalida.selectNodes( AFirmaStaticData.NODO_ID_CAMPO );
        List listaNodosValores = nodoMensajeSalida.selectNodes( AFirmaStaticData.NODO_VALOR_CAMPO );

        // Recorre la cabecera para poder obtener el valor de un dato con el
        // nombre especificado
        boolean bValorObtenido = false;

        for ( int i = AFirmaStaticData.INT_CERO; i < listaNodosClaves.size(); i++ )
        {
            Node nodoClave = ( Node ) listaNodosClaves.get( i );

            if ( nodoClave.getStringValue().equalsIgnoreCase( _sCampo ) )
            {
                // Obtiene el valor asociado a ese campo
                sRetorno = ( ( Node ) listaNodosValores.get( i ) ).getStringValue();
                bValorObtenido = true;
                break;
            }
        }

        // Si no es un par clave/valor se busca un nodo con el nombre del campo
        if ( bValorObtenido == false )
        {
            // _sCampo is spliced into the XPath, so it must be a valid element name.
            if ( nodoMensajeSalida.selectSingleNode( "//" + _sCampo ) != null )
            {
                sRetorno = nodoMensajeSalida.selectSingleNode( "//" + _sCampo ).getStringValue();
            }
        }

        return sRetorno;
    }

    /**
     * The whole file is read into memory as ISO-8859-1.
     */
    private static String readFile( String pathname ) throws IOException
    {
        String sBufferFile = null;

        StringBuffer fileData = new StringBuffer( 1000 );
        BufferedReader reader = null;

        reader = new BufferedReader( new InputStreamReader( new FileInputStream( pathname ), "ISO-8859-1" ) );
        char[] buf = new char[1024];
        int numRead = 0;
        while ( ( numRead = reader.read( buf ) ) != -1 )
        {
            String readData = String.valueOf( buf, 0, numRead );
            fileData.append( readData );
            buf = new char[1024];
        }

        reader.close();
        reader = null;

        sBufferFile = fileData.toString();

        return sBufferFile;
    }

    /**
     * The mode decides how _plainFile is cast. B64 expects a String, CER a file path String, X509
     * an X509Certificate, and COMPLETE_FILE a String of data. The result is the request XML as
     * text.
     */
    public String buildXML( Properties _pProperties, Object _plainFile, String _sMode, String sAppId,
            String sSignFormat ) throws Exception
    {

        System.out.println( "UtilXML.buildXML.sMode:" + _sMode );

        String sFirma = null;
        String sPlanFile = null;
        String sFile = null;

        if ( _sMode.equals( AFirmaStaticData.TYPE_BASE64 ) )
        {
            // Si entra en este bucle significa qeu la firma viene ya en base64
            sFirma = ( String ) _plainFile;
        }
        else if ( _sMode.equals( AFirmaStaticData.TYPE_CER ) )
        {
            // El archivo leído es un CER y hay que convertirlo a base64
            sFirma = readCERToBase64( ( String ) _plainFile );
        }
        else if ( _sMode.equals( AFirmaStaticData.TYPE_X509 ) )
        {
            // El certificado X509 hay que convertirlo a base64
            sFirma = readX509ToBase64( ( X509Certificate ) _plainFile );
        }
        else if ( _sMode.equals( AFirmaStaticData.COMPLETE_FILE_FIRMA ) )
        {
            // La firma debe ir en COMPLETE_FILE
            sPlanFile = ( String ) _plainFile;
            // Every mode takes the template file name from the same property.
            sFile = _pProperties.getProperty( AFirmaStaticData.VALIDAR_FIRMA );
        }

        // Se lee la ruta en la que se guarda la plantilla XML para la petición
        // del certificado
        String sXMLTemplatePath = _pProperties.getProperty( AFirmaStaticData.XML_TEMPLATE_LOCAL_PATH );
        System.out.println( "UtilXML.buildXML.sXMLTemplatePath[config]=" + sXMLTemplatePath );

        // Se lee la ruta en la que se debe guardar el XML con el contenido del
        // cifrado
        String sXMLPath = _pProperties.getProperty( AFirmaStaticData.XML_LOCAL_PATH );
        System.out.println( "UtilXML.buildXML.sXMLPath[config]=" + sXMLPath );
        String sXMLPath_Temp = _pProperties.getProperty( AFirmaStaticData.XML_TEMP_LOCAL_PATH );

        System.out.println( "UtilXML.buildXML.sXMLTempPath=" + sXMLPath_Temp );

        System.out.println( "UtilXML.buildXML.sXMLPath:" + sXMLPath + ";sXMLPath_Temp:" + sXMLPath_Temp );

        // Se le aplica un nombre según la documentación de @firma
        if ( !_sMode.equals( AFirmaStaticData.COMPLETE_FILE_FIRMA ) )
        {
            sFile = _pProperties.getProperty( AFirmaStaticData.VALIDAR_FIRMA );
            System.out.println( "UtilXML.buildXML.sNombreXML:" + sFile );
        }

        Node nodoAuxiliar = null;

        // Se carga la plantilla XML y se rellenan sus nodos
        DOMDocument xmlDocument = new DOMDocument();

        // The path is concatenated directly, so the template directory value must end with a
        // separator. fileToXML also makes this template the instance's document.
        xmlDocument = fileToXML( sXMLTemplatePath + sFile );

        if ( !_sMode.equals( AFirmaStaticData.COMPLETE_FILE_FIRMA ) )
        {
            // Se introduce en el XML el valor de la firma a validar
            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_FIRMA_ELECTRONICA ).setText( sFirma );

            nodoAuxiliar = xmlDocument.selectSingleNode( AFirmaStaticData.NODE_FORMATO_FIRMA );
            nodoAuxiliar.setText( sSignFormat );

            nodoAuxiliar = xmlDocument.selectSingleNode( AFirmaStaticData.NODE_ID_APLICACION );
            nodoAuxiliar.setText( sAppId );
        }
        else
        {
            // Se introduce en el XML el valor del capoDatos para la validación
            // de firmas COMPLETE_FILE
            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_DATOS ).setText( sPlanFile );
        }

        sFile = xmlDocument.asXML();

        return sFile;

    }

    /**
     * Unlike the overload above, this one takes _sMode last and returns the path of the written
     * file, not the XML text.
     */
    public String buildXML( Object _plainFile, String _hash, String sAppId, String sSignFormat, String hashData,
            String hashAlgorithm, String _sMode ) throws Exception
    {

        String sFirma = null;
        String sPlanFile = null;
        String sFile = null;

        if ( _sMode.equals( AFirmaStaticData.TYPE_BASE64 ) )
        {
            // Si entra en este bucle significa qeu la firma viene ya en base64
            sFirma = ( String ) _plainFile;
        }
        else if ( _sMode.equals( AFirmaStaticData.TYPE_CER ) )
        {
            // El archivo leído es un CER y hay que convertirlo a base64
            sFirma = readCERToBase64( ( String ) _plainFile );
        }
        else if ( _sMode.equals( AFirmaStaticData.TYPE_X509 ) )
        {
            // El certificado X509 hay que convertirlo a base64
            sFirma = readX509ToBase64( ( X509Certificate ) _plainFile );
        }
        else if ( _sMode.equals( AFirmaStaticData.COMPLETE_FILE_FIRMA ) )
        {
            // In COMPLETE_FILE mode, _plainFile is the signature and _hash fills datos. Other
            // modes use the validarCertificado.xml template and fill only certificado.
            sFile = AFirmaStaticData.VALIDAR_FIRMA;
            sFirma = ( String ) _plainFile;
            sPlanFile = _hash;
        }

        // Se lee la ruta en la que se guarda la plantilla XML para la petición
        // del certificado
        String sXMLTemplatePath = AFirmaStaticData.XML_TEMPLATE_LOCAL_PATH;
        System.out.println( "UtilXML.buildXML.sXMLTemplatePath=" + sXMLTemplatePath );

        // Se lee la ruta en la que se debe guardar el XML con el contenido del
        // cifrado
        String sXMLPath = "/opt/usuarios/autentica/configuracion/integraA/integra_autentica_files/";
        System.out.println( "UtilXML.buildXML.sXMLPath=" + sXMLPath );
        String sXMLPath_Temp = "temp/";
        System.out.println( "UtilXML.buildXML.sXMLTempPath=" + sXMLPath_Temp );

        // Se le aplica un nombre según la documentación de @firma
        if ( !_sMode.equals( AFirmaStaticData.COMPLETE_FILE_FIRMA ) )
            sFile = "validarCertificado.xml";

        Node nodoAuxiliar = null;

        // Se carga la plantilla XML y se rellenan sus nodos
        DOMDocument xmlDocument = new DOMDocument();

        xmlDocument = fileToXML( sXMLTemplatePath + sFile );
        if ( !_sMode.equals( AFirmaStaticData.COMPLETE_FILE_FIRMA ) )
        {

            // Se introduce en el XML el valor del certificado a validar
            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_CERTIFICADO ).setText( sFirma );
        }
        else
        {

            // Se introduce en el XML el valor de la firma a validar
            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_FIRMA_ELECTRONICA ).setText( sFirma );

            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_DATOS ).setText( sPlanFile );

            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_ALGORITMO_HASH ).setText( hashAlgorithm );

            xmlDocument.selectSingleNode( AFirmaStaticData.NODE_HASH ).setText( hashData );

            nodoAuxiliar = xmlDocument.selectSingleNode( AFirmaStaticData.NODE_FORMATO_FIRMA );
            nodoAuxiliar.setText( sSignFormat );

            nodoAuxiliar = xmlDocument.selectSingleNode( AFirmaStaticData.NODE_ID_APLICACION );
            nodoAuxiliar.setText( sAppId );

        }

        String sXMLtoWrite = xmlDocument.asXML();

        // Para poder distinguir un archivo xml de otro en la carpeta de
        // salida, el nombre del archivo llevará la información relativa a la
        // fecha de su creación y estará separada con guiones (el formato típico
        // estándar tiene 2 puntos -:- entre las horas y no se puede crear un
        // archivo con ese nombre)
        Calendar c = Calendar.getInstance();
        // The pattern yyyy/MM/dd_HH:mm:ss becomes yyyy_MM_dd_HH-mm-ss. Neither "/" nor ":" is
        // special in a regex, so replaceAll matches them literally.
        String sFechaXML = new SimpleDateFormat( AFirmaStaticData.FORMATO_FECHA ).format( c.getTime() );
        sFechaXML = sFechaXML.replaceAll( "/", "_" );
        sFechaXML = sFechaXML.replaceAll( ":", "-" );

        long lTimestamp = System.currentTimeMillis();
        File fArchivo = null;
        boolean bRez = false;
        FileOutputStream fsArchivo;

        // Solo se escribe el archivo si no existía previamente
        fArchivo = new File( sXMLPath + sXMLPath_Temp + sFechaXML + lTimestamp + sFile );
        if ( !fArchivo.exists() )
            bRez = fArchivo.createNewFile();

        if ( bRez )
        {
            // Open the stream
            fsArchivo = new FileOutputStream( fArchivo );

            // Write the character array to the file
            fsArchivo.write( sXMLtoWrite.getBytes() );
            // Close the stream & file.
            fsArchivo.close();

        }

        // The path is returned even when the file already existed and nothing was written.
        return sXMLPath + sXMLPath_Temp + sFechaXML + lTimestamp + sFile;
    }

    /**
     * The X.509 factory accepts DER or PEM input. If no certificate is read, oCertificado stays
     * null and readX509ToBase64 fails.
     */
    public String readCERToBase64( String certFilePath ) throws Exception
    {

        X509Certificate oCertificado = null;
        String sCertificate = null;

        FileInputStream fis = null;

        fis = new FileInputStream( certFilePath );

        CertificateFactory certFactory = CertificateFactory.getInstance( "X.509" );
        Collection<? extends Certificate> collection = certFactory.generateCertificates( fis );
        Iterator<? extends Certificate> iterator = collection.iterator();

        // Se queda con el último certificado del archivo
        while ( iterator.hasNext() )
        {
            oCertificado = ( X509Certificate ) iterator.next();
        }

        fis.close();

        sCertificate = readX509ToBase64( oCertificado );

        return sCertificate;
    }

    public String readX509ToBase64( X509Certificate _oCertificado ) throws Exception
    {

        byte[] eBase64 = null;

        // encodeBase64(byte[]) does not chunk its output, so the result is one line with no line
        // breaks.
        eBase64 = Base64.encodeBase64( _oCertificado.getEncoded() );

        return new String( eBase64 );
    }

    /**
     * replaceAll rewrites every match of the header text, not just the XML declaration.
     */
    public String removeMensajeSalidaAttributes( String sRespuesta )
    {
        System.out.println( "UtilXML, removeMensajeSalidaAttributes:" + sRespuesta );

        // Se añade la codificación ISO-8859-1 a la cabecera XML
        sRespuesta = sRespuesta.replaceAll( AFirmaStaticData.XML_CABECERA_SIN_ENCODING,
                AFirmaStaticData.XML_CABECERA_CON_ENCODING );
        System.out.println( "UtilXML.Reemplazamos cabecera:" + sRespuesta );

        // Se eliminan los atributos del nodo raíz (espacios de nombres y
        // tipos de clase)
        Document doc = parseDocument( sRespuesta );

        Element elemento;
        elemento = doc.getDocumentElement();
        System.out.println( "UtilXML.Elemento a tratar: " + elemento.getNodeName() );
        NamedNodeMap atributos;

        // Element.getAttributes never returns null, so this branch always runs.
        if ( elemento.getAttributes() != null )
        {
            System.out.println( "UtilXML.Atributos del elemento a tratar:" + elemento.getAttributes().getLength() );

            atributos = elemento.getAttributes();

            // The names are copied first because NamedNodeMap is live. Removing attributes while
            // indexing through it would skip entries.
            String atributosReales[] = new String[atributos.getLength()];

            for ( int i = 0; i < atributos.getLength(); i++ )
            {

                org.w3c.dom.Node oElemento = atributos.item( i );
                System.out.println( "UtilXML.Atributo(nombre=valor): " + oElemento.getNodeName() + "="
                        + oElemento.getNodeValue() );

                atributosReales[i] = new String();
                atributosReales[i] = oElemento.getNodeName();

            }

            for ( int i = 0; i < atributosReales.length; i++ )
            {
                doc.getDocumentElement().removeAttribute( atributosReales[i] );
            }

            sRespuesta = serialize( doc );

            System.out.println( "UtilXML.Respuesta convertida:" + sRespuesta );
        }

        return sRespuesta;
    }

    /**
     * Any parse error is printed and null is returned instead of throwing.
     */
    private static Document parseDocument( String source )
    { // Convierte String XML en XML

        Document doc;

        try
        {
            // Crea el objeto DocumentBuilderFactory y de él el objeto
            // DocumentBuilder que ya puede ser usados para "parsear" XML
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // No se resuelven entidades externas
            factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
            factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
            factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
            // Entity references are kept as reference nodes instead of being replaced by their
            // text.
            factory.setExpandEntityReferences( false );
            DocumentBuilder parser = factory.newDocumentBuilder();
            doc = parser.parse( new InputSource( new StringReader( source ) ) );

        }
        catch ( Exception ex )
        {
            System.out.println( "UtilXML,convertStringToDocument.Exception:" + ex.toString() );
            ex.printStackTrace();
            return null;
        }
        return doc;
    }

    /**
     * This returns null if the transformation fails.
     */
    private static String serialize( Document doc )
    { // Convierte XML en String XML

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer;
        try
        {
            transformer = tf.newTransformer();
            StringWriter writer = new StringWriter();
            transformer.transform( new DOMSource( doc ), new StreamResult( writer ) );
            return writer.getBuffer().toString();
        }
        catch ( TransformerException e )
        {
            e.printStackTrace();
        }

        return null;
    }
}
