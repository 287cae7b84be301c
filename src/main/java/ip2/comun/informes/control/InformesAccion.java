package ip2.comun.informes.control;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.informes.negocio.ControladorInformes;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * <p>
 * Acción para la generación de informes solicitados a través de la petición de
 * su ejecución al servidor JRE.
 * </p>
 * 
 */
public class InformesAccion implements IAccion {

	/**
	 * Nombre de la clase
	 */
	private static final String ESTA_CLASE = InformesAccion.class.getName();
	
	/**
	 * Estado de generación de un informe
	 */
	private static final int E_INFORME = 0;
	
	/**
	 * Estado de generación varios informes
	 */
	private static final int E_INFORMES_FUSION = 1;
	
	/**
	 * Formato por defecto para el informe
	 */
	private String formato = "pdf";
	
	/**
	 * MimeType por defecto para el informe
	 */
	private String mimeType = "application/pdf";
	
	/**
	 * Extensión por defecto para el informe
	 */
	private String extension = ".pdf";

	/* (non-Javadoc)
	 * @see ip2.comun.controlapp.control.IAccion#ejecutar(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, int)
	 */
	public void ejecutar(HttpServletRequest request,
			HttpServletResponse response, int estadoPeticion) throws Throwable {
		
		BeanGenerico bean = new BeanGenerico();
		try{
			
			
			
			HttpSession sesion = request.getSession(false);
			String claveEncriptado =CifradorFRACC.getClaveSesion(sesion);
			setFormatoMimeTypeYExtension(request);
			ControladorInformes controladorInf = new ControladorInformes();
			int numInformes = Integer.parseInt(request.getParameter("NUMINFORMES"));
			String guardarComo = request.getParameter("GUARDARCOMO");
			String nombreFicheroGuardarComo = request.getParameter("NOMFICHGUARDARCOMO");
			boolean quiereGuardarComo = ((guardarComo != null) && (guardarComo.equalsIgnoreCase("true")));
			if(quiereGuardarComo && (((nombreFicheroGuardarComo == null) || (nombreFicheroGuardarComo.equals("")))) ){
				nombreFicheroGuardarComo="informe"+extension;
			}//end if
			
			switch (estadoPeticion) {
			case E_INFORME:
				
				// Obtenemos el nombre del informe y los parametros de ejecucion
				String paramNombreInforme = new StringBuilder("INFORME").append(numInformes).toString();
				String nombreInforme = request.getParameter(paramNombreInforme);
				if (nombreInforme == null) {
					throw new ExcepcionFuncional("FRACC.GIN.FUN.001", ESTA_CLASE, "ejecutar", "No se indicaron informes a generar");
				}//end if
				
				try{
					String paramsEjecucionInf = getParamsEjecucionInforme(request, nombreInforme, 1, claveEncriptado);              		       		
					String usuario = ContextoFraccHelper.getUsuario().getLogin();
					StringBuilder urlInforme = new StringBuilder(controladorInf.construirURLInforme(nombreInforme, formato, paramsEjecucionInf, usuario));
					// Se añaden los valores a la transferencia objeto documento en el bean.
					TODocumento doc = new TODocumento(urlInforme);
					doc.setContentType(mimeType);
					if(quiereGuardarComo){
						doc.setInline(false);
						doc.setFileName(nombreFicheroGuardarComo);
					}else{
						doc.setInline(true);
					}//end if
					bean.setObjeto("DOCREDIRECT", doc);

				}catch (ExcepcionTecnicaInformes etInf){
					throw new ExcepcionFuncional("FRACC.GIN.FUN.001", ESTA_CLASE, "ejecutar", etInf, "Problema al generar un informe");
				}//end try-catch
				
				break;
				
			case E_INFORMES_FUSION:
				
				// Cada informe se indica con su propio parámetro en la petición
				if (numInformes < 0 || numInformes > request.getParameterMap().size()) {
					throw new ExcepcionFuncional("FRACC.GIN.FUN.001", ESTA_CLASE, "ejecutar", "No se indicaron informes a generar");
				}//end if
				String nombresInformes[] = new String[numInformes];
				for(int i=1; i < numInformes+1; i++){ 
					nombresInformes[i-1] = request.getParameter("INFORME"+i);
					// Lanza una excepcion si alguno de los informes esta a null
					if (nombresInformes[i-1] == null) {
						throw new ExcepcionFuncional("FRACC.GIN.FUN.001", ESTA_CLASE, "ejecutar", "No se indicaron informes a generar");
					}//end if
				}//end for
				
				String[] urlsInformes = new String[nombresInformes.length];
				
				try{
					String usuario = ContextoFraccHelper.getUsuario().getLogin();
					String nombresFicherosInformesGenerados[] = new String[nombresInformes.length];
					// Construye las URLs correspondientes a cada informe
					for(int i=0; i< nombresInformes.length; i++){
						// Crea un nombre único para cada fichero de informe individual
						nombresFicherosInformesGenerados[i] = controladorInf.creaNombreUnicoFichero(nombresInformes[i], extension);
						// Obtenemos los parametros de ejecucion
						String paramsEjecucionInf = getParamsEjecucionInforme(request, nombresInformes[i], i+1, claveEncriptado);
						// URL informes fusion (nombreFichero)
						urlsInformes[i] = controladorInf.construirURLInforme(nombresInformes[i], formato, paramsEjecucionInf, nombresFicherosInformesGenerados[i], usuario);
					}//end for

					controladorInf.ejecutarUrlsFusionInformes(urlsInformes);
					StringBuilder nombreFichInfFusionado = new StringBuilder(controladorInf.fusionarInformesEjecutados(nombresFicherosInformesGenerados, formato));

					// Se añaden los valores a la transferencia objeto documento en el bean.
					TODocumento doc = new TODocumento(nombreFichInfFusionado);
					doc.setContentType(mimeType);
					if(quiereGuardarComo){
						doc.setInline(false);
						doc.setFileName(nombreFicheroGuardarComo);
					}else{
						doc.setInline(true);
					}//end if
					bean.setObjeto("DOCREDIRECT", doc);
					
				}catch (ExcepcionTecnicaInformes etInf){
					throw new ExcepcionFuncional("FRACC.GIN.FUN.001", ESTA_CLASE, "ejecutar", etInf, "Problema al generar una fusión de  informes");
				}//end try-catch
				
				break;

			default:
				StringBuilder info = new StringBuilder("El estado ").append(String.valueOf(estadoPeticion)).append(" no existe para esta acción");
				Object[] args = { String.valueOf(estadoPeticion) };
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, "ejecutar()", args, info.toString());
			}//end switch
		}finally{
			request.setAttribute("Bean", bean);
		}//end try-finally
		return;
	}//ejecutar

	/**
	 * Permite obtener los parametros de ejecucion del informe en la url de ejecucion
	 * @param request
	 * @param informe el nombre del informe
	 * @param numInforme el numero de informe (si es uno solo, valor a 1)
	 * @param claveEncriptado clave para obtener los valores de los parametros encriptados
	 * @return un String con los parametros en la forma: "...&paramKey1=paramValue1&paramKey2=paramValue2..."
	 */
	@SuppressWarnings("unchecked")
	private String getParamsEjecucionInforme(HttpServletRequest request, String informe, int numInforme, String claveEncriptado){
		StringBuilder parametrosEjecucionInforme = new StringBuilder("");
		String separador = new StringBuilder("_").append(String.valueOf(numInforme)).append("_").toString();
		String cadenaBuscada = new StringBuilder(informe).append(separador).toString();
		for (Enumeration<String> parametros = request.getParameterNames(); parametros.hasMoreElements(); ) {
			String nombre = parametros.nextElement();
			if (nombre.indexOf(cadenaBuscada) != -1) {
			    if (!nombre.startsWith("CRFR__")) {//Nos quedamos con los que no son de CRFR
				int indicadorSeparadorNomInfParamInf = nombre.indexOf(separador)+separador.length();
				String nombreParam = nombre.substring(indicadorSeparadorNomInfParamInf);
				String valor = request.getParameter(nombre); 
				if (nombre.startsWith("CYPH__")) {//Miramos si esta encriptado
					valor=CifradorFRACC.decrypt(request.getParameter(nombre),claveEncriptado); 
				} //end if
				parametrosEjecucionInforme.append("&").append(nombreParam).append("=").append(UtilidadesHTTP.urlEncode(valor));
			    }//end if
			}//end if
		}//end for
		return parametrosEjecucionInforme.toString();
	}//getParamsEjecucionInforme

	/**
	 * Obtiene y establece el formato, mimetype y extensión del informe
	 * @param request
	 */
	private void setFormatoMimeTypeYExtension(HttpServletRequest request){
		String format = request.getParameter("FORMATO");
		if (format != null && !format.equals("")) {
			if (format.equalsIgnoreCase("rtf")) {
				this.formato = "rtf";
				this.mimeType = "application/msword";
				this.extension = ".rtf";
			} else if (format.equalsIgnoreCase("delimited")) {
				formato = "delimited";
				mimeType = "application/vnd.ms-excel";
				extension = ".xls";
			} else if (format.equalsIgnoreCase("SPREADSHEET")) {
				formato = "SPREADSHEET";
				mimeType = "application/vnd.ms-excel";
				extension = ".xls";
			} else if (format.equalsIgnoreCase("ENHANCEDSPREADSHEET")) {
				formato = "ENHANCEDSPREADSHEET";
				mimeType = "application/vnd.ms-excel";
				extension = ".xls";
			} else if (format.equalsIgnoreCase("pdf")) {
				formato = "pdf";
				mimeType = "application/pdf";
				extension = ".pdf";	
			} else if (format.equalsIgnoreCase("DELIMITEDDATA")) {
				formato = "DELIMITEDDATA";
				mimeType = "text/plain";
				extension = ".csv";
			} else if (format.equalsIgnoreCase("HTML")) {
				formato = "HTML";
				mimeType = "text/html";
				extension = ".html";
			} else if (format.equalsIgnoreCase("HTMLCSS")) {
				formato = "HTMLCSS";
				mimeType = "text/html";
				extension = ".html";
			}//end if-else
		}//end if
	}//setFormatoMimeTypeYExtension	

}//InformesAccion
