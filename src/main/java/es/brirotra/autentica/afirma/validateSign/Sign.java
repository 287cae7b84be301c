package es.brirotra.autentica.afirma.validateSign;

import es.brirotra.autentica.afirma.RequestConstructor;
import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;
import es.brirotra.autentica.afirma.validateSign.utils.UtilXML;
import es.brirotra.autentica.helpers.ConfigureAfirmaConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Clase que realiza validaciones de firma contra el servicio web de afirma
 */
public class Sign
{

    /**
     * These results stay null when the call or the parsing fails, because the constructor only
     * prints errors.
     */
    private String process    = null;
    private String detail     = null;
    private String conclusion = null;
    private String xmlRetorno = null;

    /**
     * This is static, so every instance shares it. It changes only when the timer property parses
     * as an int.
     */
    protected static int TIMER;

    public static Properties configuration = null;

    /**
     * This is static and replaced on every loadConfiguration call. All instances read whichever
     * configuration was loaded last.
     */
    public static Properties prop = null;

    /**
     * getResourceAsStream(null) throws inside loadConfiguration, which catches it. That leaves
     * prop as an empty Properties and TIMER unchanged.
     */
    public Sign()
    {
        loadConfiguration( null );
    }

    /**
     * Constructor que carga la clase con los datos de un archivo de
     * configuración
     * @param configFile dirección del archivo de configuración
     */
    public Sign( String configFile )
    {
        try
        {
            loadConfiguration( configFile );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
    }

    /**
     * Realiza una validación de firma
     * @param signString firma en base64
     * @param pathConfigFile dirección del fichero de configuración
     */
    public Sign( Object signString, String pathConfigFile ) throws java.rmi.RemoteException, java.net.MalformedURLException, javax.xml.rpc.ServiceException
    {

        // All the work happens in this constructor, and failures are only printed. Callers must
        // check the getters for null.
        System.out.println( "autentica.Sign - constructor." + "signString: " + signString + ", pathConfigFile:"
                + pathConfigFile );

        try
        {
            loadConfiguration( pathConfigFile );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }

        System.out.println( "COMENTAMOS..........." );

        System.out.println( "SEGUIMOSS..........." );
        // Clase de ayuda para la generación del XML que se enviará al WS de
        // AFirma
        UtilXML utils = new UtilXML();

        try
        {

            System.out.println( "Sign - this.prop.getProperty(ConfigParametrizacion.MODE_AUTENTICACION):"
                    + AFirmaStaticData.MODE_AUTENTICACION_AFIRMA + "." );
            // stringFile contendrá el XML <mensajeEntrada> que se enviará al WS
            // de
            // AFirma
            String stringFile = null;

            System.out
                    .println( "Sign - this.prop.getProperty(ConfigParametrizacion.MODE_AUTENTICACION_AFIRMA)"
                            + AFirmaStaticData.MODE_AUTENTICACION_AFIRMA );
            System.out.println( "Sign - autenticación @firma-v1.7" );

            // The mode is fixed to TYPE_BASE64, so signString must be a String. Any other type
            // causes a ClassCastException, which the catch below handles.
            stringFile = utils.buildXML( prop, signString, AFirmaStaticData.TYPE_BASE64, ConfigureAfirmaConnection
                    .getAppId(), ConfigureAfirmaConnection.getSignFormat() );

            System.out.println( "stringFile " + stringFile );
            // Clase ayuda para llamar al Servicio web y parsear la respuesta
            // El constructor carga los valores leídos del fichero de
            // configuración
            RequestConstructor RSWS = new RequestConstructor( prop );
            // The request is prepared in this order: parameters first, then formWS, then invokeWS.
            RSWS.loadParameters( stringFile, AFirmaStaticData.NOMBRE_VALIDAR_FIRMA );
            RSWS.formWS();

            // Llamada a AFirma y guardado de la respuesta
            System.out.println( "Firma.Antes de llamar al Webservice @firma validar Sign" );
            String sXMLRetorno = RSWS.invokeWS();
            System.out.println( "Firma.sXMLRetorno:" + sXMLRetorno );
            // The raw response is stored before parsing, so it is still available if parsing
            // fails.
            this.setXmlRetorno( sXMLRetorno );

            System.out.println( "Firma.Respuesta Webservice @firma validar firma: " + sXMLRetorno );

            System.out.println( "Firma.stringFile:" + stringFile );
            System.out.println( "Firma.Vamos a llamar a LectorXMLAFirma con :" + AFirmaStaticData.TYPE_STRING );

            // TYPE_STRING makes UtilXML parse the response from memory instead of reading a file.
            UtilXML utilsRSWS = new UtilXML( sXMLRetorno, AFirmaStaticData.TYPE_STRING );

            this.setProcess( utilsRSWS.getStringFromNode( AFirmaStaticData.NODE_PROCESS ) );
            this.setDetail( utilsRSWS.getStringFromNode( AFirmaStaticData.NODE_DETAIL ) );
            this.setConclusion( utilsRSWS.getStringFromNode( AFirmaStaticData.NODE_CONCLUSION ) );

            System.out.println( "Datos obtenidos:" + this.toString() );

        }
        catch ( Exception e )
        {
            System.out.println( "Error en la llamada --> " + e.toString() );
            e.printStackTrace();
        }
    }

    /**
     * The name is resolved with Class.getResourceAsStream, relative to this class's package unless
     * it starts with '/'. The bytes are decoded with the platform default charset.
     */
    private void loadConfiguration( String _sConfigFile )
    {

        System.out.println( "Sign.configureClass._sConfigFile:" + _sConfigFile );

        prop = new Properties();

        try
        {
            BufferedReader brFichero = new BufferedReader( new InputStreamReader( this.getClass()
                    .getResourceAsStream( _sConfigFile ) ) );
            prop.load( brFichero );

            // A missing timer property passes null to parseInt and throws NumberFormatException.
            // The properties already loaded stay in prop.
            TIMER = Integer.parseInt( prop.getProperty( AFirmaStaticData.TIMER ) );
            System.out.println( "Timeeeeerrrrrrr: " + TIMER );

        }
        catch ( Exception e )
        {
            System.out.println( "Error cargando el fichero de properties: " + _sConfigFile );
            System.out.println( e.toString() );
        }

    }

    /**
     * @return the process
     */
    public String getProcess()
    {
        return process;
    }

    /**
     * @param process the process to set
     */
    public void setProcess( String process )
    {
        this.process = process;
    }

    /**
     * @return the detail
     */
    public String getDetail()
    {
        return detail;
    }

    /**
     * @param detail the detail to set
     */
    public void setDetail( String detail )
    {
        this.detail = detail;
    }

    /**
     * @return the conclusion
     */
    public String getConclusion()
    {
        return conclusion;
    }

    /**
     * @param conclusion the conclusion to set
     */
    public void setConclusion( String conclusion )
    {
        this.conclusion = conclusion;
    }

    /**
     * @return the xmlRetorno
     */
    public String getXmlRetorno()
    {
        return xmlRetorno;
    }

    /**
     * @param xmlRetorno the xmlRetorno to set
     */
    public void setXmlRetorno( String xmlRetorno )
    {
        this.xmlRetorno = xmlRetorno;
    }

}
