package ip2.comun.excepciones.negocio;

import ip2.comun.mensajes.negocio.Mensaje;

import java.io.Serializable;

/**
 * Excepcion de la capa de negocio.
 */

public class ExcepcionIP2 extends Exception implements Serializable {
	/**
	 * The error state lives only in these fields. None of it is handed to the Exception
	 * superclass, so getMessage returns null.
	 */
	private String codigo;
	private String clase;
	private String metodo;
	/**
	 * Held by reference: the array passed in is stored as given, so later changes by the caller
	 * show through getArgumentos.
	 */
	private Object[] argumentos;
	private Throwable excepcion;
	private String textoPrincipal;
	private String textoAlternativo;
	private Mensaje msg;
	
	/**
	 * Constructor por defecto. 
	 */
	public ExcepcionIP2(){}
	
	/**
	 * Constructor de la excepcion.
	 * 
	 * @param codError Codigo del error.
	 * @param claseError Clase donde se ha producido el error.
	 * @param metodoError Metodo donde se ha producido el error.
	 * @param excepcionError Excepcion.
	 * @param textPrincipalError Texto principal.
	 */
	public ExcepcionIP2(String codError, String claseError, String metodoError, Throwable excepcionError, String textPrincipalError){
		// Without an arguments array, argumentos stays null. The alternative text is copied from
		// the main text.
		setCodigo(codError);
		clase = claseError;
		metodo = metodoError;
		// The cause is kept only in this field and is not chained with initCause, so printed stack
		// traces do not include it.
		excepcion = excepcionError;
		textoPrincipal = textPrincipalError;
		textoAlternativo = textPrincipalError;
	}
	
	/**
	 * Constructor de la excepcion.
	 * 
	 * @param codError Codigo del error.
	 * @param claseError Clase donde se ha producido el error.
	 * @param metodoError Metodo donde se ha producido el error.
	 * @param argError Argumentos para el mensaje.
	 * @param excepcionError Excepcion.
	 * @param textPrincipalError Texto principal.
	 */
	public ExcepcionIP2(String codError, String claseError, String metodoError, Object[] argError, Throwable excepcionError, String textPrincipalError){
		setCodigo(codError);
		clase = claseError;
		metodo = metodoError;
		argumentos = argError;
		excepcion = excepcionError;
		textoPrincipal = textPrincipalError;
		textoAlternativo = textPrincipalError;
	}
	
	/**
	 * Metodo establecer el codigo del error.
	 * @param codigo  Codigo del error.
	 */
	public void setCodigo(String codigo){
		this.codigo = codigo;
		// The message carries the code, as in the built copy.
		msg = (codigo == null) ? null : new Mensaje(codigo);
	}
	
	/**
	 * Metodo obtener el codigo del error.
	 * @return String.
	 */
	public String getCodigo(){
		return codigo;
	}
	
	/**
	 * Metodo establecer la clase donde se ha producido el error.
	 * @param clase Clase donde se ha producido el error.
	 */
	public void setClase(String clase){
		this.clase = clase;
	}
	
	/**
	 * Metodo obtener la clase donde se ha producido el error.
	 * @return String.
	 */
	public String getClase(){
		return clase;
	}
	
	/**
	 * Metodo establecer el metodo donde se produce el error.
	 * @param metodo Metodo donde se produce el error.
	 */
	public void setMetodo(String metodo){
		this.metodo = metodo;
	}
	
	/**
	 * Metodo obtener el metodo donde se produce el error.
	 * @return String.
	 */
	public String getMetodo(){
		return metodo;
	}
	
	/**
	 * Metodo establecer los argumentos.
	 * @param argumentos Argumentos.
	 */
	public void setArgumentos(Object[] argumentos){
		this.argumentos = argumentos;
	}
	
	/**
	 * Metodo obtener los argumentos.
	 * @return Object[].
	 */
	public Object[] getArgumentos(){
		return argumentos;
	}
	
	/**
	 * Metodo establece la Excepcion initial.
	 * @param excepcion Excepcion initial.
	 */
	public void setExcepcion(Throwable excepcion){
		// Setting this does not change what getCause returns.
		this.excepcion = excepcion;
	}
	
	/**
	 * Metodo obtener la Excepcion initial.
	 * @return Throwable.
	 */
	public Throwable getExcepcion(){
		return excepcion;
	}
	
	/**
	 * Metodo establecer el texto principal del error.
	 * @param textoPrincipal Texto principal del error.
	 */
	public void setTextoPrincipal(String textoPrincipal){
		// Changing the main text later does not update the alternative text.
		this.textoPrincipal = textoPrincipal;
	}
	
	/**
	 * Metodo obtener el texto principal del error.
	 * @return String.
	 */
	public String getTextoPrincipal(){
		return textoPrincipal;
	}
	
	/**
	 * Metodo establecer el texto alternativo del error.
	 * @param textoAlternativo Texto alternativo del error.
	 */
	public void setTextoAlternativo(String textoAlternativo){
		this.textoAlternativo = textoAlternativo;
	}
	
	/**
	 * Metodo obtener el texto alternativo del error.
	 * @return String.
	 */
	public String getTextoAlternativo(){
		return textoAlternativo;
	}
	
	/**
	 * Metodo obtener el mensaje.
	 * @return Mensaje.
	 */
	public Mensaje getMensaje(){
		return msg;
	}
}
