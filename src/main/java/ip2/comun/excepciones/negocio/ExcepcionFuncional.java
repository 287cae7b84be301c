package ip2.comun.excepciones.negocio;

import ip2.comun.mensajes.negocio.Mensaje;

import java.io.Serializable;

/**
 * Excepcion causada por errores en la lógica de negocio.
 *
 */

public class ExcepcionFuncional extends ExcepcionIP2 implements Serializable {

	/**
	 * Constructor con argumentos.
	 *
	 * @param codError Código del error.
	 * @param claseError Clase en la que se produce la excepcion
	 * @param metodoError Método en el que se produce la excepcion
	 * @param argsError Argumentos.
	 * @param excepcionError  Excepcion original que ha disparado o causado la excepcion.
	 * @param textPrincipalError  Texto principal del error.
	 */
	public ExcepcionFuncional(String codError, String claseError, String metodoError, Object[] argsError, Throwable excepcionError, String textPrincipalError){	
		// Fields are filled through the setters after the implicit no-argument superclass
		// constructor, so Exception's own message and cause stay null. Use getTextoPrincipal and
		// getExcepcion instead.
		setCodigo(codError);
		setClase(claseError);
		setMetodo(metodoError);
		setArgumentos(argsError);
		setExcepcion(excepcionError);
		setTextoPrincipal(textPrincipalError);
		// The alternative text starts equal to the main text. The two constructors without a
		// Throwable leave it null.
		setTextoAlternativo(textPrincipalError);
	}

	/**
	 * Constructor sin argumentos.
	 *
	 * @param codError Código del error.
	 * @param claseError Clase en la que se produce la excepcion
	 * @param metodoError Método en el que se produce la excepcion
	 * @param excepcionError  Excepcion original que ha disparado o causado la excepcion.
	 * @param textPrincipalError  Texto principal del error.
	 */
	public ExcepcionFuncional(String codError, String claseError, String metodoError, Throwable excepcionError, String textPrincipalError){	
		setCodigo(codError);
		setClase(claseError);
		setMetodo(metodoError);
		setExcepcion(excepcionError);
		setTextoPrincipal(textPrincipalError);
		setTextoAlternativo(textPrincipalError);
	}
	
	/**
	 * Constructor sin excepcion original.
	 *
	 * @param codError Código del error.
	 * @param claseError Clase en la que se produce la excepcion
	 * @param metodoError Método en el que se produce la excepcion
	 * @param args Argumentos 
	 * @param textoPrincipalError  Texto principal del error.
	 */
	public ExcepcionFuncional(String codError, String claseError, String metodoError, Object[] args, String textoPrincipalError) {
		// No original exception is given here, so getExcepcion returns null.
		setCodigo(codError);
		setClase(claseError);
		setMetodo(metodoError);
		setArgumentos(args);
		setTextoPrincipal(textoPrincipalError);
	}
	
	/**
	 * Constructor sin argumentos ni excepcion original.
	 *
	 * @param codError Código del error.
	 * @param claseError Clase en la que se produce la excepcion
	 * @param metodoError Método en el que se produce la excepcion
	 * @param textoPrincipalError  Texto principal del error.
	 */
	public ExcepcionFuncional(String codError, String claseError, String metodoError, String textoPrincipalError) {
		// Arguments, the original exception and the alternative text all stay null with this
		// constructor.
		setCodigo(codError);
		setClase(claseError);
		setMetodo(metodoError);
		setTextoPrincipal(textoPrincipalError);
	}
	
	/**
	 * Crea una excepción funcional enlazada al mensaje pasado.
	 *
	 * @param mensaje Mensaje asociado a la excepción.
	 * @param claseEx Clase en la que se produce la excepción.
	 * @param metodoEx Método en el que se produce la excepción.
	 * @param infoAdicional Información adicional sobre la excepción.
	 */
	public ExcepcionFuncional(Mensaje mensaje, String claseEx, String metodoEx, String infoAdicional) {
		super(mensaje, claseEx, metodoEx, infoAdicional);
	}

	/**
	 * Crea una excepción funcional con el mensaje del código y atributos pasados.
	 *
	 * @param codigo Código del mensaje de la excepción.
	 * @param atributosMensaje Atributos del mensaje.
	 * @param claseEx Clase en la que se produce la excepción.
	 * @param metodoEx Método en el que se produce la excepción.
	 * @param infoAdicional Información adicional sobre la excepción.
	 */
	public ExcepcionFuncional(String codigo, String[] atributosMensaje, String claseEx, String metodoEx, String infoAdicional) {
		super(codigo, atributosMensaje, claseEx, metodoEx, infoAdicional);
	}

	/**
	 * Como el anterior, con los valores de los argumentos del método.
	 *
	 * @param codigo Código del mensaje de la excepción.
	 * @param atributosMensaje Atributos del mensaje.
	 * @param claseEx Clase en la que se produce la excepción.
	 * @param metodoEx Método en el que se produce la excepción.
	 * @param argumentosMetodoEx Valores de los argumentos del método.
	 * @param infoAdicional Información adicional sobre la excepción.
	 */
	public ExcepcionFuncional(String codigo, String[] atributosMensaje, String claseEx, String metodoEx,
			Object[] argumentosMetodoEx, String infoAdicional) {
		super(codigo, atributosMensaje, claseEx, metodoEx, argumentosMetodoEx, infoAdicional);
	}

	/**
	 * Como el de código y atributos, encapsulando la excepción original.
	 *
	 * @param codigo Código del mensaje de la excepción.
	 * @param atributosMensaje Atributos del mensaje.
	 * @param claseEx Clase en la que se produce la excepción.
	 * @param metodoEx Método en el que se produce la excepción.
	 * @param excepcionEncapsulada Excepción original.
	 * @param infoAdicional Información adicional sobre la excepción.
	 */
	public ExcepcionFuncional(String codigo, String[] atributosMensaje, String claseEx, String metodoEx,
			Throwable excepcionEncapsulada, String infoAdicional) {
		super(codigo, atributosMensaje, claseEx, metodoEx, excepcionEncapsulada, infoAdicional);
	}

	/**
	 * Como el de código y atributos, con los argumentos del método y la excepción original.
	 *
	 * @param codigo Código del mensaje de la excepción.
	 * @param atributosMensaje Atributos del mensaje.
	 * @param claseEx Clase en la que se produce la excepción.
	 * @param metodoEx Método en el que se produce la excepción.
	 * @param argumentosMetodoEx Valores de los argumentos del método.
	 * @param excepcionEncapsulada Excepción original.
	 * @param infoAdicional Información adicional sobre la excepción.
	 */
	public ExcepcionFuncional(String codigo, String[] atributosMensaje, String claseEx, String metodoEx,
			Object[] argumentosMetodoEx, Throwable excepcionEncapsulada, String infoAdicional) {
		super(codigo, atributosMensaje, claseEx, metodoEx, argumentosMetodoEx, excepcionEncapsulada, infoAdicional);
	}

}
