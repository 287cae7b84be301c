/*
 * Static helpers that join arrays and maps into delimited strings: fields are joined with '|',
 * parameters with '&', and key-value maps with caller-chosen separators. Each method appends a
 * separator after every element and then deletes the final character, so an empty input gives "".
 */
package ip2.comun.consultas.control.utilidades;

import java.util.HashMap;
import java.util.Map;

/**
 * Utilidades genericas para todos los modulos
 * 
 */
public class Utilidades {

	/**
	 * Prefixes each field with the table and a dot, for example tabla "T" with {"A","B"} becomes
	 * "T.A|T.B".
	 */
	public static String contruirListaCampos(String tabla, String[] campos) {
		StringBuilder listaCampos = new StringBuilder("");
		
		for (int i = 0; i < campos.length; i++) {
			listaCampos.append(tabla).append(".").append(campos[i]).append("|");
		}
		
		if (listaCampos.length() > 0) {
			listaCampos.deleteCharAt(listaCampos.length()-1);
		}
		
		return listaCampos.toString();		
	}
	
	/**
	 * Joins the fields with '|' exactly as given and adds no table prefix.
	 */
	public static String contruirListaCamposPrecedidosDeTabla(String[] campos) {
		StringBuilder listaCampos = new StringBuilder("");
		
		for (int i = 0; i < campos.length; i++) {
			listaCampos.append(campos[i]).append("|");
		}
		
		if (listaCampos.length() > 0) {
			listaCampos.deleteCharAt(listaCampos.length()-1);
		}
		
		return listaCampos.toString();		
	}
	
	public static String contruirListaValores(String[] valores, String separador) {
		StringBuilder listaCampos = new StringBuilder("");
		
		for (int i = 0; i < valores.length; i++) {
			listaCampos.append(valores[i]).append(separador);
		}
		
		// Only one character is removed, so with the "," passed by
		// UrlComponenteConsulta.setTablas, {"A","B"} gives "A,B".
		if (listaCampos.length() > 0) {
			listaCampos.deleteCharAt(listaCampos.length()-1);
		}		
		
		return listaCampos.toString();		
	}
	
	public static String contruirFiltro(String[] criteriosFiltro) {
		StringBuilder filtro = new StringBuilder("");
		
		for (int i = 0; i < criteriosFiltro.length; i++) {
			filtro.append(criteriosFiltro[i]).append("|");
		}
		
		// Every pass appends a '|', so a non-empty array always leaves exactly one trailing '|' to
		// delete.
		if (criteriosFiltro.length > 0) {
			filtro.deleteCharAt(filtro.length()-1);
		}		
		
		return filtro.toString();		
	}
	
	//Parametros de la forma ARRAY[parametro=valor, parametro=valor]
	// El tipo permitido es string
	public static String contruirListaParametros(String[] parametros) {
		StringBuilder listaParametros = new StringBuilder("");
		
		// Each element must already be "name=value"; {"a=1","b=2"} becomes "a=1&b=2".
		for (int i = 0; i < parametros.length; i++) {
			listaParametros.append(parametros[i]).append("&");
		}
		
		if (parametros.length > 0) {
			listaParametros.deleteCharAt(listaParametros.length()-1);
		}
		
		return listaParametros.toString();		
	}
	
	//Parametros de la forma hashMap{Parametro->Valor}
	public static String contruirListaParametros(HashMap<String, String> parametros) {
		StringBuilder listaParametros = new StringBuilder("");
		
		// The order follows HashMap iteration, not insertion order.
		for (Map.Entry<String, String> entrada : parametros.entrySet()) {
			listaParametros.append(entrada.getKey()).append("=").append(entrada.getValue()).append("&");
		}		
		
		if (parametros.size() > 0) {
			listaParametros.deleteCharAt(listaParametros.length()-1);
		}
		
		return listaParametros.toString();		
	}
	/**
	 * Construye una cadena del tipo clave1=valor1&clave2=valor2... a partir de un mapa de claves-valores
	 * @param separadorClaveValor
	 * @param separadorEntradasLista
	 * 
	 */
	public static String contruirListaClavesValores(Map<String, ? extends Object> listaClavesValores, 
													String separadorClaveValor, 
													String separadorEntradasLista) {
		StringBuilder listaParametros = new StringBuilder("");
		for (Map.Entry<String, ? extends Object> entrada : listaClavesValores.entrySet()) {
			// StringBuilder.append(Object) writes a null value as "null".
			listaParametros.append(entrada.getKey()).append(separadorClaveValor).append(entrada.getValue()).append(separadorEntradasLista);
		}		
		
		// Only the last character is deleted, so with "=" and "&", {k1=1,k2=2} becomes
		// "k1=1&k2=2", in map iteration order.
		if (listaClavesValores.size() > 0) {
			listaParametros.deleteCharAt(listaParametros.length()-1);
		}
		
		return listaParametros.toString();		
	}
	
}
