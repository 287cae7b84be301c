/*
 * Builds and sends one SOAP call to an @firma operation through Axis. Calls must go in order:
 * loadParameters picks the operation and endpoint, formWS creates the Call with a ClientHandler
 * that secures the request, and invokeWS sends the single string parameter and returns the string
 * reply. The configuration Properties and the timeout are static, so every instance shares them.
 */
package es.brirotra.autentica.afirma;

import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;
import es.brirotra.autentica.helpers.ConfigureAfirmaConnection;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Properties;

import javax.xml.rpc.ParameterMode;

import org.apache.axis.AxisFault;
import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.constants.Use;

public class RequestConstructor {
    
    
    private String operation = null;
    private String endpoint = null;
    private String param = null;
    private Service service = null;
    private ClientHandler handler = null;
    private Call call = null;
    /**
     * Passed to Call.setTimeout by formWS; static, so one value serves all instances.
     */
    protected static int TIMER;
    /**
     * Each constructor overwrites this shared value, so formWS uses the Properties of the most
     * recently built instance.
     */
    public static Properties properties = null;
    
    public RequestConstructor(Properties _fileProperties) {
        properties = _fileProperties;
        
    }

    public void loadParameters(String paramInvokeIn, String _sType) {
        this.param = paramInvokeIn;
        System.out.println("RequestConstructor.loadParameters.paramInvokeIn:" + this.param);
        System.out.println("RequestConstructor.loadParameters._sType:" + _sType);
        // Any other type leaves operation unchanged, which is null on a new instance.
        if (_sType.equals("validarCertificado")) {
            this.operation = "ValidarCertificado";
        } else if(_sType.equals("validarFirma")){
            this.operation = "ValidarFirma";
        }
        // The environment is compared case-insensitively: e.g. PRO with validarFirma gives
        // PRO_AFIRMA_ENDPOINT followed by ValidarFirma; any value other than des or pro leaves
        // endpoint unset.
        if(ConfigureAfirmaConnection.getEnvironment().toLowerCase().equals("des")){
            this.endpoint = AFirmaStaticData.DES_AFIRMA_ENDPOINT + this.operation;
        }else if(ConfigureAfirmaConnection.getEnvironment().toLowerCase().equals("pro")){
            this.endpoint = AFirmaStaticData.PRO_AFIRMA_ENDPOINT + this.operation;
        }
        System.out.println("RequestConstructor.loadParameters.sEndpoint:" + this.endpoint);
    }
    
    /**
     * Lee un fichero en formato XML y lo devuelve como un String
     */
    public static String readFile(String strFileIn) {
        try {
            // leer todo el documento y guardarlo en un buffer
            BufferedReader br = new BufferedReader(new FileReader(strFileIn));
            String strRead  = null;
            // Lines are appended without separators, so the result is the whole file on one line.
            String strFinal = "";
            strRead    = br.readLine();
            while (strRead != null) {
                strFinal = strFinal + strRead;
                strRead  = br.readLine();
            }
            br.close();
            // An empty or whitespace-only file gives null, as does any read error.
            if (strFinal != null && strFinal.trim().length() > 0){
                return strFinal.toString();
            }
            return null;
        } catch (Exception e) {
            return null;
        }
    }
    
    public  void formWS() {
        try {
            // Resuelve endpoint address
            handler = new ClientHandler(properties);
            service = new org.apache.axis.client.Service();
            call = (Call)service.createCall();
            call.setTargetEndpointAddress( new java.net.URL(endpoint) );
            call.setOperationName(new javax.xml.namespace.QName("http://soapinterop.org/", this.operation));
            call.setOperationUse(Use.LITERAL);
            call.setTimeout(new Integer(TIMER));
            // Registered on the request side only; no handler is set for responses.
            call.setClientHandlers(handler,null);
        } catch (Throwable t) {
            // Any failure, checked ones included, is rethrown unchanged without being wrapped.
            throw sneakyThrow(t);
        }
    }
    
    public String invokeWS() {        
        Object ret      = null;
        
        try {
            // The parameter name is derived from the operation, e.g. ValidarFirma gives
            // ValidarFirmaRequest.
            String param = this.operation + "Request";
            System.out.println("RequestConstructor.invokeWS.param:" + param);
            call.addParameter(param, org.apache.axis.Constants.XSD_STRING, ParameterMode.IN);
            call.setReturnType( org.apache.axis.Constants.XSD_STRING);
            // These JVM-wide properties make MessageFactory.newInstance, which ClientHandler calls
            // while this invoke runs, return Axis implementations; they must be set before
            // call.invoke.
            System.setProperty("javax.xml.soap.SOAPFactory", "org.apache.axis.soap.SOAPFactoryImpl");
            System.setProperty("javax.xml.soap.MessageFactory", "org.apache.axis.soap.MessageFactoryImpl"); 
            System.setProperty("javax.xml.soap.SOAPConnectionFactory", "org.apache.axis.soap.SOAPConnectionFactoryImpl");
            ret = call.invoke( new Object[] { this.param } );
            return (String)ret;
        } catch(Exception e) {
            System.out.println("RequestConstructor.invokeWS.Exception:" + e.toString());
            System.out.println("RequestConstructor.invokeWS.Exception-getClass():" + e.getClass());
            AxisFault af = (AxisFault)e;
            System.out.println("RequestConstructor.invokeWS.AxisFault.getFaultActor:" + af.getFaultActor());
            System.out.println("RequestConstructor.invokeWS.AxisFault.getFaultNode:" + af.getFaultNode());
            System.out.println("RequestConstructor.invokeWS.AxisFault.getFaultReason:" + af.getFaultReason());
            System.out.println("RequestConstructor.invokeWS.AxisFault.getFaultRole:" + af.getFaultRole());
            System.out.println("RequestConstructor.invokeWS.AxisFault.getFaultCode().getLocalPart():" + af.getFaultCode().getLocalPart());
            System.out.println("RequestConstructor.invokeWS.AxisFault.getMessage:" + af.getMessage());
            System.out.println("RequestConstructor.invokeWS.AxisFault.getFaultString:" + af.getFaultString());
            System.out.println("RequestConstructor.invokeWS.Exception-LocalizedMessage:" + e.getLocalizedMessage());
            System.out.println("RequestConstructor.invokeWS.Exception-Message:" + e.getMessage());
            e.printStackTrace();
            // On failure the exception message is returned in place of a reply, so callers get a
            // string either way.
            return e.getMessage();
        }
    }

    // Rethrows any throwable unchanged without declaring checked exceptions
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is erased and not checked, so the original throwable
        // leaves unchanged; the RuntimeException return type only lets callers write throw
        // sneakyThrow(t).
        throw (T) thrown;
    }
}
