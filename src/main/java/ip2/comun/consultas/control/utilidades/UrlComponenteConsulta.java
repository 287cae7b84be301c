package ip2.comun.consultas.control.utilidades;

import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.util.List;

/**
 * Utilidad para construir URLs del tipo:
 * ServletAccion?ACCION=valor&ESTADO=valor&TABLA=valor
 * 
 */
public class UrlComponenteConsulta {

	/** Parametros tipicos */
	private static final String PARAMETRO_ACCION = "ACCION";
	private static final String PARAMETRO_ESTADO = "ESTADO";
	private static final String PARAM_LISTA_TABLAS_A_CONSULTAR = "TABLA";
	private static final String PARAM_SUPERESTRUCTURA = "SUPER";
	private static final String PARAM_CONSULTOR = "CONSULTOR";
	
	private StringBuffer url = null;
	private String tabla;
	private String superEstructura;
	private String consultor;
	
	
	public UrlComponenteConsulta() {
	}
	
	/**
	 * Constructor
	 * 
	 * @param modificadorDestino
	 *            - si la llamada se realiza en una vista (pagina jsp) o bien en el controlador (en este
	 *            caso debe estar vacio)
	 * @param accion
	 * @param estado
	 */
	public UrlComponenteConsulta(String modificadorDestino, String accion, int estado) {
		
		DevHelper.comprobarArgumentosNulos(new String[] { "modificadorDestino", 
							"accion" }, new Object[] {modificadorDestino, 
												accion }, "new UrlComponenteConsulta()");
						
		
		// An empty modificadorDestino gives "ServletAccion", "x:" gives "x:ServletAccion", and "x"
		// gets the colon added, giving "x:ServletAccion".
		String urlBase = (modificadorDestino.equals("")) ? "ServletAccion" : (modificadorDestino.endsWith(":")) ? (new StringBuilder(modificadorDestino).append("ServletAccion").toString()) : (new StringBuilder(modificadorDestino).append(":").append("ServletAccion").toString());
				
		// The "?" has to come right before the first parameter, because addPrimerParametro appends
		// without a leading "&".
		url = new StringBuffer(urlBase).append("?");

		// Order matters here. ACCION must go first since it has no "&". For example ("", "A", 2)
		// gives "ServletAccion?ACCION=A&ESTADO=2".
		addPrimerParametro(PARAMETRO_ACCION, accion);
		addParametro(PARAMETRO_ESTADO, String.valueOf(estado));
	}
	
	/**
	 * Constructor
	 * 
	 * @param accion
	 * @param estado
	 */
	public UrlComponenteConsulta(String accion, int estado) {
		this("", accion, estado);
	}
	
	/**
	 * Constructor
	 * @param url
	 */
	public UrlComponenteConsulta(StringBuffer url) {
		DevHelper.comprobarArgumentosNulos(new String[] { "url" }, new Object[] {url }, "new UrlComponenteConsulta()");
		// The buffer is kept, not copied, so later add or set calls also change the caller's
		// StringBuffer.
		this.url = url;
	}
	
	public String getURL() {
		return url.toString();
	}

	/**
	 * Equivalente a addParametro(PARAM_LISTA_TABLAS_A_CONSULTAR, tabla)
	 * 
	 * @param tabla
	 */
	public UrlComponenteConsulta setTabla(String tabla) {
		DevHelper.comprobarArgumentosNulos(new String[] { "tabla" }, new Object[] {tabla }, "setTabla()");
		// Only this setter records the table for getTabla; setTablas does not.
		this.tabla = tabla;		
		addParametro(PARAM_LISTA_TABLAS_A_CONSULTAR, tabla);
		return this;
	}
	
	/**
	 * @param tablas
	 */
	public UrlComponenteConsulta setTablas(String[] tablas) {
		DevHelper.comprobarArgumentosNulos(new String[] { "tablas" }, new Object[] {tablas }, "setTablas()");
		// The tables are joined with ",", so {"A","B"} sends TABLA=A,B.
		addParametro(PARAM_LISTA_TABLAS_A_CONSULTAR, Utilidades.contruirListaValores(tablas, ","));
		return this;
	}
	
	/**
	 * @param tablas
	 */
	public UrlComponenteConsulta setTablas(List<String> tablas) {
		return setTablas(tablas.toArray(new String[0]));
	}
	
	/**
	 * @param superEstructura
	 */
	public UrlComponenteConsulta setSuperEstructura(String superEstructura) {
		DevHelper.comprobarArgumentosNulos(new String[] { "superEstructura" }, new Object[] {superEstructura }, "setSuperEstructura()");
		this.superEstructura = superEstructura;		
		addParametro(PARAM_SUPERESTRUCTURA, superEstructura);
		return this;
	}
	
	/**
	 * @param consultor
	 */
	public UrlComponenteConsulta setConsultor(String consultor) {
		DevHelper.comprobarArgumentosNulos(new String[] { "consultor" }, new Object[] {consultor }, "setConsultor()");
		this.consultor = consultor;		
		addParametro(PARAM_CONSULTOR, consultor);
		
		return this;
	}
	
	/**
	 * Se quita el parametro si ya existia, y se introduce el nuevo
	 * Se asume que no es un parametro encodeado
	 * 	 
	 */
	public void addPrimerParametro(String parametro, String valor) {
		addPrimerParametro(parametro, valor, Boolean.FALSE);
	}
	
	/**
	 * Se quita el parametro si ya existia, y se introduce el nuevo
	 */
	public void addPrimerParametro(String parametro, String valor, Boolean urlEncoded) {
		// Los eliminamos por si habia alguno con ese nombre
		delParametro(parametro); 		
		// Si ya quedan otros parametros tras el "?", el nuevo se une con "&"
		if (url.indexOf("?") != -1 && url.charAt(url.length() - 1) != '?') {
			url.append("&");
		}
		// The value goes in raw unless urlEncoded is true. A null urlEncoded throws on unboxing.
		url.append(parametro).append("=").append(urlEncoded ? UtilidadesHTTP.urlEncode(valor) : valor);	
	}
	
	/**
	 * Se quita el parametro si ya existia, y se introduce el nuevo
	 * Se asume que no es un parametro encodeado	 
	 */
	public void addParametro(String parametro, String valor) {
		addParametro(parametro, valor, Boolean.FALSE);
	}
	
	/**
	 * Se quita el parametro si ya existia, y se introduce el nuevo
	 * 	 
	 */
	public void addParametro(String parametro, String valor, Boolean urlEncoded) {
		// Los eliminamos por si habia alguno con ese nombre
		delParametro(parametro); 		
		// The parameter is always appended at the end, so setting it again moves it after the
		// others.
		url.append("&").append(parametro).append("=").append(urlEncoded ? UtilidadesHTTP.urlEncode(valor) : valor);
	}
	
	public String getTabla() {
		return this.tabla;
	}
	
	/**
	 * Elimina cualquier parametro existente en la url con ese nombre
	 * 
	 */
	private void delParametro(String parametro) {
	
		// Primero localizamos la posicion de comienzo
		int indiceParametro = url.indexOf(new StringBuffer("&").append(parametro).toString());
		
		if (indiceParametro == -1) {
			indiceParametro = url.indexOf(new StringBuffer("?").append(parametro).append("=").toString());
			if (indiceParametro != -1) {
				// Primer parametro: se quita junto con el "&" que le sigue, si lo hay
				int indiceFinPrimero = url.indexOf("&", indiceParametro);
				url.delete(indiceParametro + 1, (indiceFinPrimero == -1) ? url.length() : indiceFinPrimero + 1);
			}
		}
		else if (indiceParametro > 0) {
			// Puesto que tiene un & delante, no se trata del primer parametro
			// hay que tener en cuenta el siguiente para saber donde acaba
			int indiceFinValorParametro = url.indexOf("&", indiceParametro+1);
			
			// El parametro podia ser el ultimo, en cuyo caso la siguiente posicion
			// & sera -1
			if (indiceFinValorParametro == -1) {
				indiceFinValorParametro = url.length();
			}
			
			// This removes from the "&" up to the next "&" or the end. For example
			// "S?ACCION=a&TABLA=t&SUPER=s" becomes "S?ACCION=a&SUPER=s" when TABLA is removed.
			url.delete(indiceParametro, indiceFinValorParametro);
		}
	}

	public String getConsultor() {
		return this.consultor;
	}

	public String getSuperEstructura() {
		return this.superEstructura;
	}
}
