/*
 * Serves the document editor's requests: reads document identifiers from the request, or from a
 * session backup left by a failed save, and then runs the step chosen by estado. The steps are
 * creating, showing or saving a template document, printing it, validating one field, and listing
 * expense origin areas. The business class is chosen from /config/gestordocant.properties,
 * optionally by a request suffix, and is loaded by reflection, as is the callback class named in
 * /config/visordoc.properties. Results go into a BeanGenerico stored as request attribute "Bean".
 * A field-validation request instead writes its answer directly to the response. The session
 * attribute BACKUPDATOS carries form data from a failed save to the next request, which uses it
 * once and then removes it.
 */
package ip2.comun.visordocumentos.control;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.Combo;
import es.mellelin.gestordocumentos.transformar.tcn.pdf.impl.TransformTcn;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.INotificacion;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.sesionweb.control.HttpSessionUtils;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;
import ip2.comun.visordocumentos.negocio.GestionDocumentoAntNegocio;
import ip2.comun.visordocumentos.negocio.IGestionDocumento;
import ip2.comun.visordocumentos.negocio.TODocumentoEdicion;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class GestionDocumentosAntAccion implements IAccion {
	

	/**
	 * State codes received as estado, one per branch of the switch in ejecutar; any other value
	 * reaches the default branch and raises an ExcepcionFuncional.
	 */
	static final int E_NUEVO_DOC = 0;
	static final int E_MOD_VIS_DOC = 1;
	static final int E_GUARDAR = 2;
	static final int E_IMPRIMIR = 3;
	static final int E_MOD_DOC = 4;
	static final int E_VAL_CAMPO = 5;
	static final int E_AREAS_ORIGEN_GASTO = 6;
	
	/**
	 * Class name passed to every ExcepcionFuncional raised here; it holds VerDocumentosAccion's
	 * name, not this class's.
	 */
	private static final String ESTA_CLASE = VerDocumentosAccion.class.getName();
  	
  	private Hashtable backupDatos;
  	
	//1 ESCRITURA DE TRAZAS    
    private Traza traza = new Traza(this.getClass());

    
    /**
     * Satisface las peticiones del controlador por medio de instancias de los
     * negocios encargados de ejecutar la l&oacute;gica de cada operaci&oacute;n
     * del usuario.
     * 
     * @param req
     *            Objeto HttpServletRequest
     * @param resp
     *            Objeto HttpServletResponse
     * @param estado
     *            Estado del proceso
     * @throws Throwable
     *             propagaci&oacute;n de la excepci&oacute;n (ExcepcionTecnica -
     *             ErrorTecnico - ExcepcionFuncional - ErrorFuncional)
     */
    public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws Throwable {

        // The session supplies the user, the user's display name, the key that encrypts and
        // decrypts IDDOC, and the save backup.
        HttpSession sesion = req.getSession();
                
        // One Properties object is loaded twice: first from gestordocant.properties, then from
        // visordoc.properties, which adds its keys on top of the first set.
        Properties propsVisor = new Properties();
    	String claveNegocioDocDefecto = new String("nombreNegocioDocumento");
    	String claseNegocioDoc = new String("");
        String sufijoNegocio = new String("");
        String idDoc = new String("");
        String idDocEncript = new String("");
        String tipoDoc = new String("");
        String strCOE = new String("");
        String strNID = new String("");
        String tipoEnv = new String("");
        String numEnv = new String("");
        String ejc = new String("");
        String orGes = new String("");
        String unTrm = new String("");
        String numExp = new String("");
        String version = new String("");
        String nv = new String("");
        // The user's identifier is turned into a string and parsed back into a Number by
        // FormateadorNumeros; that Number is later set on the document as idUsu before any
        // business call.
        String strIdUsuario = String.valueOf(HttpSessionUtils.getUsuario(sesion).getIdentificador());
        FormateadorNumeros formatNum = new FormateadorNumeros();
        Number idUsu = formatNum.parsearNumero(strIdUsuario);
        String validarNIF = new String("");
        String validarApli = new String("");
        String validarImpuesto = new String("");
        String validarIngreso = new String("");
        String validarDes = new String("");
        String validarSIGNO = new String("");
        String validarSeccion = new String("");
        String validarOfiCon = new String("");
        String validarOrdinal = new String("");
        String validarALTA = new String("");
        String validarFirma = new String("");
        String validarEpigrafes= new String("");
        String validarReintegros = new String("");
        String validarNEI = new String("");
        String validarErrores= new String("");
        String validarRechazos=new String("");
        TODocumentoEdicion toDocEd = null;
        InputStream is = null;
        TODocumento toDoc = null;
        IGestionDocumento iGesDoc = null;
        GestionDocumentoAntNegocio gesDoc = null;
        BeanGenerico bean = new BeanGenerico();
       
        BeanGenerico beanAnterior = (BeanGenerico) req.getAttribute("Bean");
                
        //1 ESCRITURA DE TRAZAS
        //Inicio zona de configuracion para el log de trazas
        String prefijoTrazas = "Acc_";
        //Fin zona de configuracion para el log de trazas        

        try {

        if (sesion.getAttribute("BACKUPDATOS") != null) {
                //Existe backup, obtenemos los datos
        	backupDatos = (Hashtable) sesion.getAttribute("BACKUPDATOS");
        	toDocEd= (TODocumentoEdicion) backupDatos.get("DATOS");
        	// This is the identifier in clear, because the save branch stored the decrypted idDoc
        	// before the backup was taken; the modify branch encrypts it again before sending it
        	// out.
        	idDoc = toDocEd.getStrIdDocumento();
            traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "IDDOC con backup datos!=null:" + idDoc );
            tipoDoc = toDocEd.getStrTipoDoc();
            strCOE = toDocEd.getStrCOE();
            // A missing NID becomes a string of thirteen zeros, in both the backup path and the
            // request path.
            strNID = toDocEd.getStrNumdoc()!=null?toDocEd.getStrNumdoc():"0000000000000";
            tipoEnv = toDocEd.getStrTipEnv();
            numEnv = toDocEd.getStrNumEnv();
            ejc = toDocEd.getStrEjercicio();
            traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "EJC con backup datos!=null:" + ejc );
            orGes = toDocEd.getStrOrgGes();
            unTrm = toDocEd.getStrUniTra();
            numExp = toDocEd.getStrNumExp();
            nv = toDocEd.getNv();
            
            // The business suffix is always read from the request, even when a backup exists, so
            // the redisplay request must carry SUFNEGOCIO again to pick the same business class.
            sufijoNegocio = req.getParameter("SUFNEGOCIO");
        	bean.setCampo("SUFNEGOCIO",sufijoNegocio);
            
            if(toDocEd.getStrVersion() != null){
            	version = toDocEd.getStrVersion();
            }
            

        }else{
            //Como no hay backup obtenemos los datos de los parametros
             
        	idDocEncript = req.getParameter("IDDOC");
        	//Se obtiene el IDDOC en claro.
        	if (idDocEncript != null && !idDocEncript.equals("")) {
        	    // The key is the session's own random key, so an IDDOC encrypted in one session
        	    // cannot be decrypted in another. Line 347 encrypts with the same key.
        	    idDoc = CifradorFRACC.decrypt(idDocEncript,CifradorFRACC.getClaveSesion(sesion));
        	}        	     
            // From here every value comes straight from the request parameters; absent parameters
            // stay null, not empty.
            traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "IDDOC despues de desencriptar:" + idDoc );
            tipoDoc = req.getParameter("TPDOC");

            // TPDOC takes precedence; IDTPDOC is used only when TPDOC is null or empty.
            if (Cadena.formatearNulo(tipoDoc).equals("")) tipoDoc = req.getParameter("IDTPDOC");
            strCOE = req.getParameter("COE");
            strNID = req.getParameter("NID")!=null?req.getParameter("NID"):"0000000000000";
            tipoEnv = req.getParameter("TIPOENV");
            numEnv = req.getParameter("NUMENV");
            ejc = req.getParameter("EJC");
            traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "EJC con backup datos=null:" + ejc );
            orGes = req.getParameter("ORGES");
            unTrm = req.getParameter("UNTRM");
            numExp = req.getParameter("NUMEXP");
            nv = req.getParameter("NV");
            
            sufijoNegocio = req.getParameter("SUFNEGOCIO");
        	bean.setCampo("SUFNEGOCIO",sufijoNegocio);
            
            // The version keeps its empty default unless a VERSION parameter is present.
            if(req.getParameter("VERSION") != null){
            	version = req.getParameter("VERSION");
            }
            
        }

        // The display name from session attribute NombreUsu goes to the bean and is also passed to
        // the template calls of the new, modify and save paths.
        String usuario = (String)sesion.getAttribute("NombreUsu");
        bean.setCampo("USUARIO", usuario);

        try {  
        	
          // The file is read from the classpath. Any failure, including a missing resource, is
          // wrapped as ExcepcionFuncional GDOC.FUN.DOC.001. Each validar* flag is copied as a raw
          // string, and a key absent from the file gives null.
          propsVisor.load(this.getClass().getResourceAsStream("/config/gestordocant.properties"));
          claseNegocioDoc = propsVisor.getProperty(claveNegocioDocDefecto);
          validarNIF = propsVisor.getProperty("validarNIF");
          validarApli = propsVisor.getProperty("validarApli");
      	  validarImpuesto = propsVisor.getProperty("validarImpuesto");
      	  validarIngreso = propsVisor.getProperty("validarIngreso");
      	  validarDes = propsVisor.getProperty("validarDes");
      	  validarSIGNO = propsVisor.getProperty("validarSIGNO");
      	  validarSeccion = propsVisor.getProperty("validarSeccion");
      	  validarOfiCon = propsVisor.getProperty("validarOfiCon");
      	  validarOrdinal = propsVisor.getProperty("validarOrdinal");
      	  validarALTA = propsVisor.getProperty("validarALTA");
      	  validarFirma = propsVisor.getProperty("validarFirma");
      	  validarEpigrafes= propsVisor.getProperty("validarEpigrafes");
      	  validarReintegros = propsVisor.getProperty("validarReintegros");
      	  validarNEI = propsVisor.getProperty("validarNEI");
      	  validarErrores=propsVisor.getProperty("validarErrores");
      	  validarRechazos=propsVisor.getProperty("validarRechazos");
          
        } catch (Exception e) {
        	throw new ExcepcionFuncional("GDOC.FUN.DOC.001" , ESTA_CLASE, "ejecutar", e, "Error al leer el fichero de propiedades /config/gestordoc.properties");
        }

        // A suffix selects a different class key. For example, SUFNEGOCIO "X" reads
        // "nombreNegocioDocumento_X" in place of the default key, and that key must exist, because
        // its value is the class that gets loaded.
        if(sufijoNegocio != null && !sufijoNegocio.equals("")){
            String claveNegocio = claveNegocioDocDefecto + "_" + sufijoNegocio;
            claseNegocioDoc = propsVisor.getProperty(claveNegocio);
          }
        
        // iGesDoc is a local that is still null here, so a new instance of the configured class is
        // created on every request. That class needs a public no-argument constructor and must
        // implement IGestionDocumento, or the reflection call or the cast fails.
        if (iGesDoc == null || (
                  iGesDoc != null && !iGesDoc.getClass().getName().equals(claseNegocioDoc)
                  )
          ){
            iGesDoc = (IGestionDocumento) Class.forName(claseNegocioDoc).newInstance();
        }
        // The second load runs after the business class is chosen, so its keys cannot change
        // claseNegocioDoc for this request.
        try {
             //Obtener el nombre de la funcion de vuelta a partir del fichero de propiedades
               propsVisor.load(this.getClass().getResourceAsStream("/config/visordoc.properties"));
          } catch (Exception e) {
        	  throw new ExcepcionFuncional("GDOC.FUN.DOC.001" , ESTA_CLASE, "ejecutar", e, "Error al leer el fichero de propiedades /config/visordoc.properties");
          }
          String claseFuncionVuelta = propsVisor.getProperty("nombreFuncionVuelta");

      	//Instanciar la funcion de vuelta
      	INotificacion callback = (INotificacion) Class.forName(claseFuncionVuelta).newInstance();        

        // Each branch fills the bean differently; the common tail after the switch stores the bean
        // and drops the backup, and it runs only when no exception leaves the switch.
        switch (estado){
            case E_NUEVO_DOC:
            	 //Estado Nuevo documento
            	toDocEd = iGesDoc.nuevoDoc(tipoDoc);
            	if (Cadena.formatearNulo(toDocEd.getStrTipoDoc()).equals("")) toDocEd.setStrTipoDoc(tipoDoc);
            	if (Cadena.formatearNulo(toDocEd.getStrCOE()).equals("")) toDocEd.setStrCOE(strCOE);
            	if (Cadena.formatearNulo(toDocEd.getStrNumdoc()).equals("")) toDocEd.setStrNumdoc(strNID);
            	if (Cadena.formatearNulo(toDocEd.getStrTipEnv()).equals("")) toDocEd.setStrTipEnv(tipoEnv);
            	if (Cadena.formatearNulo(toDocEd.getStrNumEnv()).equals("")) toDocEd.setStrNumEnv(numEnv);
            	if (Cadena.formatearNulo(toDocEd.getStrEjercicio()).equals("")) toDocEd.setStrEjercicio(ejc);
            	if (Cadena.formatearNulo(toDocEd.getStrVersion()).equals("")) toDocEd.setStrVersion(version);
            	if (Cadena.formatearNulo(toDocEd.getStrOrgGes()).equals("")) toDocEd.setStrOrgGes(orGes);
            	if (Cadena.formatearNulo(toDocEd.getStrUniTra()).equals("")) toDocEd.setStrUniTra(unTrm);
            	if (Cadena.formatearNulo(toDocEd.getStrNumExp()).equals("")) toDocEd.setStrNumExp(numExp);
            	// Unlike the identifying fields, the validation flags are always overwritten with
            	// the values from the properties file.
            	toDocEd.setValidarNIF(validarNIF);
            	toDocEd.setValidarAPli(validarApli);
            	toDocEd.setValidarImpuesto(validarImpuesto);
            	toDocEd.setValidarIngreso(validarIngreso);
            	toDocEd.setValidarDes(validarDes);
            	toDocEd.setValidarSIGNO(validarSIGNO);
            	toDocEd.setValidarSeccion(validarSeccion);
            	toDocEd.setValidarOfiCon(validarOfiCon);
            	toDocEd.setValidarOrdinal(validarOrdinal);
            	toDocEd.setValidarALTA(validarALTA);
            	toDocEd.setValidarFirma(validarFirma);
            	toDocEd.setValidarEpigrafes(validarEpigrafes);
            	toDocEd.setValidarReintegros(validarReintegros);
            	toDocEd.setValidarNEI(validarNEI);
            	toDocEd.setValidarErrores(validarErrores);
            	toDocEd.setValidarRechazo(validarRechazos);
            	if (Cadena.formatearNulo(toDocEd.getNv()).equals("")) toDocEd.setNv(nv);            	

            	//Salida en el bean y bean en el req
            	
            	bean.setCampo("IDDOC",toDocEd.getStrIdDocumento());
            	traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "IDDOC de toDocEd.getStrIdDocumento() en ALTA:" + toDocEd.getStrIdDocumento());
            	bean.setCampo("TPDOC",toDocEd.getStrTipoDoc());
            	bean.setCampo("COE",toDocEd.getStrCOE());
            	bean.setCampo("NID",toDocEd.getStrNumdoc());
            	bean.setCampo("TIPOENV",toDocEd.getStrTipEnv());
            	bean.setCampo("NUMENV",toDocEd.getStrNumEnv());
            	bean.setCampo("EJC",toDocEd.getStrEjercicio());
            	bean.setCampo("VERSION",toDocEd.getStrVersion());  
            	bean.setCampo("ORGES",toDocEd.getStrOrgGes());
            	bean.setCampo("UNTRM",toDocEd.getStrUniTra());            	
            	bean.setCampo("NUMEXP",toDocEd.getStrNumExp());   
            	bean.setCampo("NV",toDocEd.getNv());

            	if(gesDoc == null){
            		gesDoc = new GestionDocumentoAntNegocio();
            	}
            	toDocEd.setIdUsu(idUsu);
            	is = gesDoc.crearNuevoDocumentoPlantilla(toDocEd, usuario);            	
            	
            	// The HTML stream produced from the template is wrapped with the callback and
            	// marked text/html and inline; the controller finds it in the bean under
            	// DOCREDIRECT.
            	toDoc = new TODocumento(is, callback);
            	
				toDoc.setContentType("text/html");				
                toDoc.setInline(true);				
                bean.setObjeto("DOCREDIRECT", toDoc);                

                break;
            // Showing a document for modification and modifying it follow the same path.
            case E_MOD_VIS_DOC:
            case E_MOD_DOC:
 						
				//Estado Visualizar documento a modificar

            	if( backupDatos==null)
            		{
            		toDocEd = iGesDoc.visualizarDocParaModificar(idDoc);
            		traza.debug(prefijoTrazas,"telcon en gestordocumentos 333333", new String(toDocEd.get_documento()).toString());
            		}
                
            	//Obtenemos la version de la primera linea del documento.
                BufferedReader br = new BufferedReader(
                		new InputStreamReader(
                				new ByteArrayInputStream(toDocEd.getDocumento())
                				)
                		);                
                version = br.readLine().trim();

                br.close();

				// As in creation, request or backup values fill only the fields the loaded
				// document leaves blank; the validation flags are then always overwritten.
				if (Cadena.formatearNulo(toDocEd.getStrTipoDoc()).equals("")) toDocEd.setStrTipoDoc(tipoDoc);
				if (Cadena.formatearNulo(toDocEd.getStrCOE()).equals("")) toDocEd.setStrCOE(strCOE);
				if (Cadena.formatearNulo(toDocEd.getStrNumdoc()).equals("")) toDocEd.setStrNumdoc(strNID);
				if (Cadena.formatearNulo(toDocEd.getStrTipEnv()).equals("")) toDocEd.setStrTipEnv(tipoEnv);
				if (Cadena.formatearNulo(toDocEd.getStrNumEnv()).equals("")) toDocEd.setStrNumEnv(numEnv);
				if (Cadena.formatearNulo(toDocEd.getStrEjercicio()).equals("")) toDocEd.setStrEjercicio(ejc);
				if (Cadena.formatearNulo(toDocEd.getStrVersion()).equals("")) toDocEd.setStrVersion(version);   
				if (Cadena.formatearNulo(toDocEd.getStrOrgGes()).equals("")) toDocEd.setStrOrgGes(orGes);
				if (Cadena.formatearNulo(toDocEd.getStrUniTra()).equals("")) toDocEd.setStrUniTra(unTrm);
				if (Cadena.formatearNulo(toDocEd.getStrNumExp()).equals("")) toDocEd.setStrNumExp(numExp);
				if (Cadena.formatearNulo(toDocEd.getNv()).equals("")) toDocEd.setNv(nv);			    				
			    toDocEd.setValidarNIF(validarNIF);
 				toDocEd.setValidarAPli(validarApli);
				toDocEd.setValidarImpuesto(validarImpuesto);
				toDocEd.setValidarIngreso(validarIngreso);
				toDocEd.setValidarDes(validarDes);
				toDocEd.setValidarSIGNO(validarSIGNO);
				toDocEd.setValidarSeccion(validarSeccion);
				toDocEd.setValidarOfiCon(validarOfiCon);
				toDocEd.setValidarOrdinal(validarOrdinal);
				toDocEd.setValidarALTA(validarALTA);
				toDocEd.setValidarFirma(validarFirma);
				toDocEd.setValidarEpigrafes(validarEpigrafes);
					toDocEd.setValidarReintegros(validarReintegros);
					toDocEd.setValidarNEI(validarNEI);		
					toDocEd.setValidarErrores(validarErrores);
					toDocEd.setValidarRechazo(validarRechazos);
	            	
            	// The clear identifier is encrypted with the session key before it leaves the
            	// server, and the next request turns it back into clear text in the no-backup
            	// branch. Line breaks are removed so the encrypted value is a single line.
            	toDocEd.setStrIdDocumento(CifradorFRACC.encrypt(idDoc,CifradorFRACC.getClaveSesion(sesion), false).replaceAll("\n",""));

                //Salida en el bean y bean en el req
                bean.setCampo("IDDOC",toDocEd.getStrIdDocumento());
                traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "IDDOC de toDocEd.getStrIdDocumento() en MODIFICACION:" + toDocEd.getStrIdDocumento());
                bean.setCampo("TPDOC",toDocEd.getStrTipoDoc());
                bean.setCampo("COE",toDocEd.getStrCOE());
                bean.setCampo("NID",toDocEd.getStrNumdoc());
                bean.setCampo("TIPOENV",toDocEd.getStrTipEnv());
                bean.setCampo("NUMENV",toDocEd.getStrNumEnv());
                bean.setCampo("EJC",toDocEd.getStrEjercicio());
                bean.setCampo("VERSION",toDocEd.getStrVersion());  
                bean.setCampo("ORGES",toDocEd.getStrOrgGes());
                bean.setCampo("UNTRM",toDocEd.getStrUniTra());            	
                bean.setCampo("NUMEXP",toDocEd.getStrNumExp());   
                bean.setCampo("NV",toDocEd.getNv());

                if(gesDoc == null){
                	gesDoc = new GestionDocumentoAntNegocio();
				}
				// The template is rebuilt from the filled document by modificarDocumentoPlantilla
				// and delivered the same way as a new document.
				toDocEd.setIdUsu(idUsu);				
				is = gesDoc.modificarDocumentoPlantilla(toDocEd, usuario);            	
	            	
				toDoc = new TODocumento(is, callback);
            	    
				toDoc.setContentType("text/html");				
                toDoc.setInline(true);				
                
				bean.setObjeto("DOCREDIRECT", toDoc);

                break;
            case E_GUARDAR:
            	//Estado de guardar el documento
            	
            	bean.setCampo("ESTCN","S");
            	
            	try{
            	
	                // An empty or missing COE is replaced by seven zeros for save and print only.
	                if (strCOE==null || strCOE.equals("")) strCOE="0000000";

                    if (toDocEd == null) toDocEd = new TODocumentoEdicion();
                    toDocEd.setStrIdDocumento(idDoc);
                    traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "IDDOC al GUARDAR:" + idDoc);
                    toDocEd.setStrTipoDoc(tipoDoc);
                    toDocEd.setStrCOE(strCOE);
                    toDocEd.setStrNumdoc(strNID);
                    toDocEd.setStrTipEnv(tipoEnv);
                    toDocEd.setStrNumEnv(numEnv);
                    toDocEd.setStrEjercicio(ejc);
                    traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "EJC en el metodo E_GUARDAR:" + ejc);
                    toDocEd.setStrVersion(version);   
                    toDocEd.setStrOrgGes(orGes);
                    toDocEd.setStrUniTra(unTrm);
                    toDocEd.setStrNumExp(numExp);               	
                    toDocEd.setNv(nv);               	
                	                	
	
                    // Parámetros
                    Hashtable paramsUni = new Hashtable();
                    Hashtable paramsMulti = new Hashtable();		
                    String nomParam = new String();
                    String[] valoresParam;
                    for (Enumeration enume = req.getParameterNames(); enume.hasMoreElements(); ) {
                        nomParam = (String)enume.nextElement();
                        valoresParam = req.getParameterValues(nomParam);
                        // Example: a parameter "nota" with value "x" gives paramsUni NOTA="x". A
                        // parameter "linea" with values "a" and "b" gives paramsMulti
                        // LINEA=["a","b"]. A parameter "ObsContables" with the single value "x"
                        // gives paramsMulti OBSCONTABLES=["x"].
                        if(valoresParam.length == 1 && !nomParam.equalsIgnoreCase("OBSCONTABLES") && !nomParam.equalsIgnoreCase("ERRCONTABLES") && !nomParam.equalsIgnoreCase("CODTPPAGORD")){
                            String valorParam = req.getParameter(nomParam);
                            if (valorParam.equals("null")) valorParam="";
                            paramsUni.put(nomParam.trim().toUpperCase(), valorParam);
                        }
                        else{
                        	if(valoresParam.length > 1){
                            	paramsMulti.put(nomParam.trim().toUpperCase(), valoresParam);
                        	}
                        	else{
                        		if(nomParam.equalsIgnoreCase("OBSCONTABLES")){
		                        	if(valoresParam.length == 1){
		                        		String valorParam = req.getParameter(nomParam);
		                                if (valorParam.equals("null")) valorParam="";
		                        		paramsMulti.put(nomParam.trim().toUpperCase(), valoresParam);
		                        		
		                        	}
                        		}else
                        			if(nomParam.equalsIgnoreCase("ERRCONTABLES")){
    		                        	if(valoresParam.length == 1){
    		                        		String valorParam = req.getParameter(nomParam);
    		                                if (valorParam.equals("null")) valorParam="";
    		                        		paramsMulti.put(nomParam.trim().toUpperCase(), valoresParam);
    		                        		
    		                        	}
                            		}
                        			else
                        				if(nomParam.equalsIgnoreCase("CODTPPAGORD")){
    		                        	if(valoresParam.length == 1){
    		                        		String valorParam = req.getParameter(nomParam);
    		                                if (valorParam.equals("null")) valorParam="";
    		                        		paramsMulti.put(nomParam.trim().toUpperCase(), valoresParam);
    		                        		
    		                        	}
                            		}
                        		
                        	}
                        }
                    }
	
                    if(gesDoc == null){
                    	gesDoc = new GestionDocumentoAntNegocio();
	                }
                		toDocEd.setIdUsu(idUsu);
                    
                    // The template business object turns the document and both parameter tables
                    // into the file's bytes. Those bytes become the document content that the
                    // configured business class then stores.
                    byte[] fichTCN = gesDoc.guardarDatosPlantilla(toDocEd, paramsUni, paramsMulti);
                    toDocEd.setDocumento(fichTCN);
                    traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "4444444444444:" + new String(toDocEd.get_documento()).toString());

        			// The configured business class returns values that go back to the
        			// application. Each one goes into the bean as PARAMAPP1, PARAMAPP2 and so on,
        			// numbered from 1, and NUMPARAMAPP holds how many there are. Example: two
        			// values give NUMPARAMAPP "2", PARAMAPP1 and PARAMAPP2. An empty result sets
        			// none of these fields.
        			String[] paramsApp = iGesDoc.guardarDocumento(toDocEd);
	                if (paramsApp.length > 0){
		                bean.setCampo("NUMPARAMAPP",Integer.toString(paramsApp.length));
	                    for (int i = 0; i < paramsApp.length; i++){
		                    bean.setCampo("PARAMAPP" + Integer.toString(i + 1),paramsApp[i]);
	                    }
	                }
	
	                //Salida en el bean y bean en el req
	                bean.setCampo("IDDOC",toDocEd.getStrIdDocumento());
                    bean.setCampo("TPDOC",toDocEd.getStrTipoDoc());
	                bean.setCampo("COE",toDocEd.getStrCOE());
	                bean.setCampo("NID",toDocEd.getStrNumdoc());
	                bean.setCampo("TIPOENV",toDocEd.getStrTipEnv());
	                bean.setCampo("NUMENV",toDocEd.getStrNumEnv());
	                bean.setCampo("EJC",toDocEd.getStrEjercicio());
                    traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "EJC al guardarlo en el bean" + toDocEd.getStrEjercicio());
	                bean.setCampo("VERSION",toDocEd.getStrVersion());
	                bean.setCampo("ORGES",toDocEd.getStrOrgGes());
	                bean.setCampo("UNTRM",toDocEd.getStrUniTra());            	
	                bean.setCampo("NUMEXP",toDocEd.getStrNumExp());   
	                bean.setCampo("NV",toDocEd.getNv());	                	

                } catch (ExcepcionFuncional e) {
                	
                    //Hay error funcional, se guarda el backup para poder devolver al usuario el formulario con los valores introducidos.
                	backupDatos = new Hashtable();
                	backupDatos.put("DATOS", toDocEd);
                	sesion.setAttribute("BACKUPDATOS", backupDatos);

					String accion = "VER_DOC_ED_ANT";

					bean.setCampo("ERR_URL", new StringBuffer("ServletAccion?ACCION=")
						.append(accion)
						.append("&ESTADO=1")
						.toString()
					);
					

					req.setAttribute("ACCION",accion);
					req.setAttribute("ESTADO", String.valueOf(E_MOD_VIS_DOC));
					req.setAttribute("Bean", bean);
					
					req.setAttribute("NV",nv);
	            	// MENU is taken from the request when present; otherwise it is "0" when NV is
	            	// "1" and "1" in every other case, including a null NV.
	            	req.setAttribute("MENU", (req.getParameter("MENU")!= null)?req.getParameter("MENU"):(nv != null && nv.equals("1"))?"0":"1");

	                // The exception leaves the switch, so the common tail does not run: the bean
	                // is set here by hand and the backup stays in the session for the redisplay
	                // request.
	                throw e;

                }
                break;
            case E_IMPRIMIR:

                 //Estado de imprimir el documento
                if (strCOE==null || strCOE.equals("")) strCOE="0000000";

                if (toDocEd == null) toDocEd = new TODocumentoEdicion();
                toDocEd.setStrIdDocumento(idDoc);
                traza.debug(prefijoTrazas,"GestionDocumentosAccion().ejecutar", "IDDOC al IMPRIMIR:" + idDoc);
                toDocEd.setStrTipoDoc(tipoDoc);
                toDocEd.setStrCOE(strCOE);
                toDocEd.setStrNumdoc(strNID);
                toDocEd.setStrTipEnv(tipoEnv);
                toDocEd.setStrNumEnv(numEnv);
                toDocEd.setStrEjercicio(ejc);   
                toDocEd.setStrVersion(version);   
                toDocEd.setStrOrgGes(orGes);
                toDocEd.setStrUniTra(unTrm);
                toDocEd.setStrNumExp(numExp);               	

                // Parámetros
                Hashtable paramsUni2 = new Hashtable();
                Hashtable paramsMulti2 = new Hashtable();		
                String nomParam2 = new String();
                String[] valoresParam;
                // Same split as in saving, but here only OBSCONTABLES is always treated as an
                // array, and its name is compared with case.
                for (Enumeration enume = req.getParameterNames(); enume.hasMoreElements(); ) {
                    nomParam2 = (String)enume.nextElement();
                    valoresParam = req.getParameterValues(nomParam2);
                    if(valoresParam.length == 1 && !nomParam2.equals("OBSCONTABLES") ){
                        String valorParam = req.getParameter(nomParam2);
                        if (valorParam.equals("null")) valorParam="";
                        paramsUni2.put(nomParam2.trim().toUpperCase(), valorParam);
                    }
                    else if(valoresParam.length > 1){
                    	paramsMulti2.put(nomParam2.trim().toUpperCase(), valoresParam);
                    }
                    else if(nomParam2.equals("OBSCONTABLES")){
	                    	if(valoresParam.length == 1){
	                    		String valorParam = req.getParameter(nomParam2);
	                        if (valorParam.equals("null")) valorParam="";
	                    		paramsMulti2.put(nomParam2.trim().toUpperCase(), valoresParam);
	                    		
	                    	}
                    }
                }
                
    			toDocEd.setIdUsu(idUsu);
                    
                // Aqui se formatea el documento segun su tipo de documento
                TransformTcn transformTcn = new TransformTcn();
                // The converted bytes are passed as a stream, and the configured business class
                // does the printing.
                byte[] docImpr = transformTcn.convertir(toDocEd.getStrTipoDoc(), paramsUni2, paramsMulti2, toDocEd.getStrVersion());
                InputStream isDocImpr = new ByteArrayInputStream(docImpr);
                
                toDocEd.setIsDocumento(isDocImpr);
                
                iGesDoc.imprimirDocumento(toDocEd);
                break;
            case E_VAL_CAMPO:
                //Estado de validar un campo
                String tipoValidacion = req.getParameter("TIPO_VAL");
                String seccion = req.getParameter("SECCION");
                String valor1 = req.getParameter("VALOR1_VAL");
                String valor2 = req.getParameter("VALOR2_VAL");
                String valor3 = req.getParameter("VALOR3_VAL");
                String valor4 = req.getParameter("VALOR4_VAL");
                String valor5 = req.getParameter("VALOR5_VAL");
                String valor6 = req.getParameter("VALOR6_VAL");
                    
                // The result is read as a pair: index 0 is the validity and index 1 is the
                // message. Both go into the bean and are also written to the response joined by
                // "|". For example, values printing as "true" and "ok" give the body "true|ok".
                Object[] resultado = iGesDoc.validarCampo(tipoValidacion, idDoc, tipoDoc, seccion, valor1, valor2, valor3, valor4, valor5, valor6);
                bean.setObjeto("ESVALIDO", resultado[0]);
                bean.setObjeto("MSG_VAL", resultado[1]);

                PrintWriter salida = resp.getWriter();
                salida.print(resultado[0].toString() + "|" + resultado[1]);
                salida.flush();
              break;
            case E_AREAS_ORIGEN_GASTO:
            	//Obtiene los valores del combo TBAREAORGGAS que no estan de baja
            	Combo[] cboAOG = null;
            	
            	ArrayList listaCodAreaOrgGas = new ArrayList();
            	ArrayList listaDesAreaOrgGas = new ArrayList();
            	
            	// getInstance is called before the static combo lookup so that the configuration
            	// is available when the combo is read.
            	GestorCfg.getInstance();
            	cboAOG = GestorCfg.getCombosByName("TBAREAORGGAS");

            	// Only entries whose IndBaja equals "N", ignoring case, are kept. Codes and
            	// descriptions are added together, so the same index in both lists refers to the
            	// same entry.
            	for(int i = 0 ; i<cboAOG.length; i++){
            		if("N".equalsIgnoreCase(cboAOG[i].getIndBaja())){
            			listaCodAreaOrgGas.add(cboAOG[i].getCodigo());
            			listaDesAreaOrgGas.add(cboAOG[i].getDesc());
            		}
            	}
            	
            	// toArray with a one-element array returns an array sized to the list when the
            	// list has at least one entry. With no active entries it returns that one-element
            	// array, holding a single null.
            	bean.setObjeto("LCODAREAORGGAS", (String[])listaCodAreaOrgGas.toArray(new String[1]));
            	bean.setObjeto("LDESAREAORGGAS", (String[])listaDesAreaOrgGas.toArray(new String[1]));
            	// NUMFILA is copied from the request through Cadena.formatearNulo, so the bean
            	// receives it even when the parameter is missing.
            	bean.setCampo("NUMFILA", Cadena.formatearNulo(req.getParameter("NUMFILA")));
                  break;
            default:
            	  
                //Error, estado no definido
                Object[] args = {(String.valueOf(estado))};
                throw new ExcepcionFuncional("IP2.FUN.NAV.001",	ESTA_CLASE, "ejecutar", args, "");
                
            }//Fin del switch
            
            
            //Se borra el backup de la sesion y se pasa el bean atributo.
			req.setAttribute("Bean", bean);
			// A backup serves only one request: once any branch finishes normally, both the field
			// and the session attribute are cleared.
			backupDatos = null;
			sesion.removeAttribute("BACKUPDATOS");

        } catch (ExcepcionFuncional e) {
            //Si no existe backupDatos hubo un error funcional y debe leer los datos de la última página
            if(backupDatos == null){
	            bean.setCampo("ERR_URL","ServletAccion?ACCION=NAVEGAC&ESTADO=0&OP=BACK&IDPAG=-1");
	            req.setAttribute("Bean", bean);
            }
            throw e;
        }


    }

}
