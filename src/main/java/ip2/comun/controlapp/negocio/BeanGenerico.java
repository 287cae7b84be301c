package ip2.comun.controlapp.negocio;

import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;
import ip2.fracc.control.navegacion.NavegacionHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;

public class BeanGenerico implements NombresCTLBean, Serializable{

	private static final long serialVersionUID = 1L;
	
	private Hashtable<String, Object> datos=new Hashtable<String, Object>();
	
	private static final String separador = "#@#";
	private static final String campoNum="@NE@";

	public Hashtable<String, Object> getDatos() {
		return datos;
	}
	
	/**
	 * A null part becomes the text "null", which the counter key relies on. A name containing
	 * "#@#" can build the same key as another entry.
	 */
	private String concatena (String campo1, String campo2, String campo3){
		return campo1+ BeanGenerico.separador +campo2+ BeanGenerico.separador +campo3;
	}
	
	/**
	 * Tables and lists use the same counter key, so a table and a list with the same name share
	 * one count.
	 */
	public void crearTabla(String nombre){
		datos.put(concatena(nombre, BeanGenerico.campoNum, null), 0);
	}
	
	/**
	 * Only raises the count and writes no cells. The new row's 0-based index is the count before
	 * the call, and a missing counter counts as 0.
	 */
	public void nuevaFilaTabla(String nombre){
		int num = getNumElemsTabla(nombre);
		datos.put(concatena(nombre, BeanGenerico.campoNum, null), num+1);
	}
	
	public void crearLista(String nombre){
		datos.put(concatena(nombre, BeanGenerico.campoNum, null), 0);
	}
	
	public void nuevoElemLista(String nombre){
		int num = getNumElemsLista(nombre);
		datos.put(concatena(nombre, BeanGenerico.campoNum, null), num+1);
	}
	
	/**
	 * An absent counter reads as 0. A non-Integer stored under that key through setObjeto makes
	 * the cast throw ClassCastException.
	 */
	public int getNumElemsTabla(String nombre){
		Integer num = (Integer) datos.get(concatena(nombre, BeanGenerico.campoNum, null));
		if (num==null) return 0;
		else return (int) num;
	}
	
	
	public int getNumElemsLista(String nombre){
		Integer num = (Integer) datos.get(concatena(nombre, BeanGenerico.campoNum, null));
		if (num==null) return 0;
		else return (int) num;
	}
	
	
	public void setCampo(String nombre, String valor){
		// Field names used for forward navigation must pass the URL check, otherwise
		// IllegalStateException is thrown and nothing is stored.
		if (NavegacionHelper.isCampoParaNavegacionAdelante(nombre)==true && 
			NavegacionHelper.isValidaUrlRedirectEnBean(nombre, valor)==false)
			throw new IllegalStateException("No se puede hacer URLREDIRECT a una URL de FRACC MVC sin indicar el parámetro ESTADO en la 'query string'");		
		// Null is stored as "" because Hashtable rejects null values.
		this.datos.put(nombre, valor==null?"":valor);
	}
	
	/**
	 * Returns null when absent. A value of another type stored with setObjeto throws
	 * ClassCastException here.
	 */
	public String getCampo(String nombre){
		return (String) datos.get(nombre);
	}
	
	public void setValorTabla(String nombre, int fila, String id, String valor){
		datos.put(concatena(nombre, Integer.toString(fila), id), valor==null?"":valor);
	}
		
	public String getValorTabla(String nombre, int fila, String id){
		return (String) datos.get(concatena(nombre, Integer.toString(fila), id));
	}
	
	public void setValorLista(String nombre, int fila, String id, String valor){
		datos.put(concatena(nombre, Integer.toString(fila), id), valor==null?"":valor);
	}
	
	public String getValorLista(String nombre, int fila, String id){
		return (String) datos.get(concatena(nombre, Integer.toString(fila), id));
	}
	
	/**
	 * Hashtable rejects a null objeto with NullPointerException.
	 */
	public void setObjeto(String nombre, Object objeto){
		datos.put(nombre, objeto);
	}
	
	public Object getObjeto(String nombre){
		return datos.get(nombre);
	}
	
	public void delObjeto(String nombre){
		datos.remove(nombre);
	}
	
	public void delCampo(String nombre){
		datos.remove(nombre);
	}
	
	/**
	 * Later rows are not renumbered. Deleting row 0 of a 3-row list leaves rows 1 and 2 with a
	 * count of 2. The count drops even if the cell did not exist, and the counter is removed once
	 * it would fall below 1.
	 */
	public void delValorLista(String nombre, int fila, String id){
		datos.remove(concatena(nombre, Integer.toString(fila), id));
		int num = getNumElemsLista(nombre);
		if(num>1)
			datos.put(concatena(nombre, BeanGenerico.campoNum, null), num-1);
		else
			datos.remove(concatena(nombre, BeanGenerico.campoNum, null));
	}
	
	/**
	 * A table cell is blanked rather than removed, and the row count is unchanged.
	 */
	public void delValorTabla(String nombre, int fila, String id){
		setValorTabla(nombre, fila, id, "");
	}
	
	public void concatenarDatosBean(BeanGenerico bean){
		// Entries with equal keys are overwritten, counters included, so lists with the same name
		// are replaced, not appended.
		datos.putAll(bean.datos);
	}

	/**
	 * Adapta la fecha para almacenarla en un bean genérico, a partir de un objeto 
	 * de tipo Date.
	 * @param fecha Fecha que se va a adaptar.
	 * @param fechaHora Si es <code>true</code>, la fecha se adapta incluyendo la hora.
	 * @return Fecha adaptada en el formato <code>yyyyMMdd</code> o <code>yyyyMMddHHmmss</code> 
	 * según el parámetro <code>fechaHora</code>. 
	 * Si el parámetro <code>fecha</code> es <code>null</code>, el método devuelve una cadena vacía.
	 */
	public String adaptarFechaABean(Date fecha, boolean fechaHora) {
		if (fecha==null) return "";
		FormateadorFechas format = new FormateadorFechas("yyyyMMdd","yyyyMMddHHmmss");
		return format.formatearFecha(fecha, fechaHora);
	}
	
	/**
	 * Adapta la fecha para almacenarla en un bean genérico, a partir de un objeto
	 * de tipo String en formato <code>DD/MM/YYYY [HH:MM:SS]</code>.
	 * @param fecha Fecha que se va a adaptar. Debe estar en formato
	 * <code>DD/MM/YYYY [HH:MM:SS]</code>.
	 * @return Fecha adaptada en el formato <code>yyyyMMdd</code> o <code>yyyyMMddHHmmss</code>,
	 * en función de si la fecha suministrada incluye o no horas. 
	 * Si <code>fecha</code> es <code>null</code>, el método devuelve una cadena vacía.
	 * @throws IllegalArgumentException Si el parámetro <code>fecha</code> no tiene un formato válido.
	 */
	public String adaptarFechaABean(String fecha) throws IllegalArgumentException  {
		if (fecha==null) return "";
		FormateadorFechas format = new FormateadorFechas();
		// The parser returns null for text it cannot read.
		Date f = format.parsearFecha(fecha);
		if (f==null) {
			StringBuilder sb = new StringBuilder();
			sb.append("El formato de la fecha ").append(fecha).append(" debe ser DD/MM/AAAA [HH:MM:SS]");
			throw new IllegalArgumentException(sb.toString());
		}
		// "dd/MM/yyyy" is 10 characters, so anything longer after trimming is taken to carry a
		// time. "01/02/2003" gives a date only.
		boolean fechaHora = (fecha.trim().length()>10)?true:false;
		return adaptarFechaABean(f, fechaHora);
	}
	
	/**
	 * Obtiene una fecha del bean en formato <code>yyyyMMdd</code> o <code>yyyyMMddHHmmss</code>.
	 * Si no hubiera ninguna fecha en el bean, es decir, la cadena fuera nula o igual a <code>""</code>,
	 * el método devuelve <code>null</code>.
	 * @param fecha Fecha que se va a parsear.
	 * @return Objeto de tipo Date, con la fecha del parámetro <code>fecha</code>
	 */
	public Date parsearFechaDeBean (String fecha) {
		if (fecha==null || fecha.equals("")) return null;
		
		FormateadorFechas format = new FormateadorFechas("yyyyMMdd", "yyyyMMddHHmmss");
		return format.parsearFecha(fecha);
	}
	
	/**
	 * Adapta el número para almacenarlo en un bean genérico, a partir de un objeto 
	 * de tipo Number.
	 * @param numero Número que se va a adaptar.
	 * @return Número adaptado, o cadena vacía si el parámetro <code>numero</code> es <code>null</code>.
	 */
	public String adaptarNumeroABean(Number numero) {
		if (numero==null) return "";
		return numero.toString();
	}
	
	/**
	 * Adapta el número para almacenarlo en un bean genérico, a partir de un objeto
	 * de tipo String.
	 * @param numero Número que se va a adaptar.
	 * @return Número adaptado, o cadena vacía si el parámetro <code>numero</code> es <code>null</code>.
	 */
	public String adaptarNumeroABean(String numero) {
		if (numero==null)
			return "";
		FormateadorNumeros format = new FormateadorNumeros();		
		Number num = format.parsearNumero(numero);
		// Text the parser cannot read yields null, so the result is "".
		return adaptarNumeroABean(num);
	}
	
	/**
	 * Obtiene un número del bean. El parámetro <code>numero</code> debe tener, si el número es decimal,
	 * un punto (.) separando la parte entera de la parte decimal. Si no hubiera ningún número en el 
	 * bean, es decir, el parámetro <code>numero</code> fuera nulo o igual a cadena vacía, el método
	 * devuelve <code>null</code>.
	 * @param numero Cadena con el número que se va a devolver.
	 * @return Objeto de tipo BigDecimal, con el número indicado en <code>numero</code> si éste
	 * no es nulo y no es cadena vacía; en otro caso, devuelve <code>null</code>
	 */
	public Number parsearNumeroDeBean(String numero) {
		if (numero==null || numero.equals("")) return null;
		// BigDecimal accepts only plain digits with optional sign, dot and exponent. A comma or
		// grouping separators throw NumberFormatException.
		return new BigDecimal(numero);
	}
	
	/**
	 * Recupera los mensajes y la cadena con los mensajes del bean empleado en el caso de uso anterior, si hubiera usado
	 * el formalismo de mensajes web del Framework, y se lo copia en este bean.
	 * Si la lista de mensajes ya estuviera creada en este bean, se añaden los mensajes, sin borrar los existentes.
	 * @param bgAnterior Bean con los datos de la ejecución anterior de caso de uso.
	 */
	public void cargarBeanConMensajesWebBeanAnterior (BeanGenerico bgAnterior) {
		
		// MSG_STR is copied whenever MENSAJES exists in the old bean. If MSG_STR is missing there
		// it is stored as "".
		if (bgAnterior!=null && bgAnterior.getCampo("MENSAJES")!=null) {
			setCampo("MENSAJES", bgAnterior.getCampo("MENSAJES"));
			setCampo("MSG_STR", bgAnterior.getCampo("MSG_STR"));
		}
		if (bgAnterior!=null) {
			// Messages are appended after the existing ones. With 2 present and 3 incoming, they
			// go to rows 2, 3 and 4 and the count ends at 5.
			int pos = getNumElemsLista("MENSAJES");
			if (pos==0 && bgAnterior.getNumElemsLista("MENSAJES")>0) {
				crearLista("MENSAJES");
			}
			for (int n=0;n<bgAnterior.getNumElemsLista("MENSAJES");n++) {
				nuevoElemLista("MENSAJES");
				setValorLista("MENSAJES", pos+n, "TEXTO", bgAnterior.getValorLista("MENSAJES", n, "TEXTO"));
				setValorLista("MENSAJES", pos+n, "CODIGO", bgAnterior.getValorLista("MENSAJES", n, "CODIGO"));
				setValorLista("MENSAJES", pos+n, "ATRIBUTOS", bgAnterior.getValorLista("MENSAJES", n, "ATRIBUTOS"));
			}
		}
	}
	
	public String toString() {
		Object valor=null;
		StringBuilder sb = new StringBuilder();
		// Keys are sorted as text, so row 10 lists before row 2.
		List<String> claves=Arrays.asList(datos.keySet().toArray(new String[0]));
		Collections.sort(claves);
		for(String clave: claves){
			valor = datos.get(clave);
			sb.append("   ").append(clave).append(" - ").append(valor).append("\n");
		}
		return sb.toString();
	}
	
}
