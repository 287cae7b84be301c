package ip2.comun.utilidades.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.Tag;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
* <p>Evaluador de expresiones utilizadas mediante el contexto EL.</p>
* <p>Permite evaluar expresiones obteniendo un objeto del tipo indicado.</p>
* <p>La ventaja de utilizar este objeto es que tiene interfaces sencillas que se pueden
* utilizar en las implementaciones de las clases tag.</p>
* <p>Se añade eval() para hacer utilización del objeto ExpressionEvaluatorManager. Y se
* añaden otros métodos para hacer estas evaluaciones más sencillas.</p>
*/
public class EvaluadorEL {
	
	/**
	 * Both are fixed at construction and handed to every evaluation, so an instance evaluates only
	 * in the scope of that page and tag.
	 */
	private PageContext pageContext;
	private Tag tag;
	
	/**
	 * Crea el objeto.
	 *
	 * @param pageContext Contexto de la página.
	 * @param tag Tag donde se produce la evaluación.
	 */
	public EvaluadorEL(PageContext pageContext, Tag tag) {
		super();
		this.tag = tag;
		this.pageContext = pageContext;
	}

	/**
	 * Evaluar una expresión mediante ExpressionEvaluatorManager.
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param tipoClaseDevuelta Tipo de clase que se quiere obtener como resultado.
	 * @return Objeto con el resultado de la expresion, o nulo si el nombre o la expresion son nulos.
	 * @throws JspException Excepción JSP.
	 * 
	 */
	public Object eval( String nombreAtributo,
			String expresion,
			Class<?> tipoClaseDevuelta)
			throws JspException {
		// Evalua la expresión
		return nombreAtributo == null || expresion == null ? null :
			ExpressionEvaluatorManager.evaluate(
				nombreAtributo, expresion, tipoClaseDevuelta,
				tag, pageContext);
	}

		
	/**
	 * Metodo ayuda para evaluar una cadena.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @return Valor de la expresión o nulo.
	 * @throws JspException Excepción JSP.
	 */
	public String evaluarString( String nombreAtributo,
			String expresion)
			throws JspException {
		// A null default means that a null name, a null expression or a null result all return
		// null.
		return evaluarString( nombreAtributo, expresion, null);				
	}
	
	/**
	 * Metodo ayuda para evaluar una cadena.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param valorPorDefecto Valor por defecto.
	 * @return Valor de la expresión o el valor por defecto.
	 * @throws JspException Excepción JSP.
	 */
	public String evaluarString( String nombreAtributo,
			String expresion,
			String valorPorDefecto)
			throws JspException {
		// Proceso de evaluación en la expresión
		String valorEvaluado = (String)
				this.eval(nombreAtributo, expresion, String.class);
		// eval returns null for a null name or expression as well as for a null result; the
		// default covers all three cases.
		if (valorEvaluado == null) {
			valorEvaluado = valorPorDefecto;
		}
		return valorEvaluado;
	}
			
	/**
	 * Metodo ayuda para evaluar un entero largo.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param valorPorDefecto Valor por defecto.
	 * @return Valor de la expresión o el valor por defecto.
	 * @throws JspException Excepción JSP.
	 */
	public long evaluarLong( String nombreAtributo,
			String expresion,
			long valorPorDefecto)
			throws JspException {
		// Proceso de evaluación en la expresión
		Long valorEvaluado = (Long)
				this.eval(nombreAtributo, expresion, Long.class);
		// The cast relies on the evaluator returning a Long when asked for Long.class. The
		// primitive default is boxed here.
		if (valorEvaluado == null) {
			valorEvaluado = valorPorDefecto;
		}
		// Never null at this point, so the unboxing cannot fail.
		return valorEvaluado;
	}
	
	/**
	 * Metodo ayuda para evaluar un entero.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param valorPorDefecto Valor por defecto.
	 * @return Valor de la expresión o el valor por defecto.
	 * @throws JspException Excepción JSP.
	 */
	public int evaluarInt( String nombreAtributo,
			String expresion,
			int valorPorDefecto)
			throws JspException {
		// Proceso de evaluación en la expresión
		Integer valorEvaluado = (Integer)
				this.eval(nombreAtributo, expresion, Integer.class);
		// Same rule as evaluarLong: a null result is replaced by the boxed int default.
		if (valorEvaluado == null) {
			valorEvaluado = valorPorDefecto;
		}
		return valorEvaluado;
	}
	
	/**
	 * Metodo ayuda para evaluar un entero.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @return Valor de la expresión o nulo si no se evalúa.
	 * @throws JspException Excepción JSP.
	 */
	public Integer evaluarInteger( String nombreAtributo,
			String expresion)
			throws JspException {
		// Unlike evaluarInt, the result can be null, so callers must check it before unboxing.
		return evaluarInteger( nombreAtributo, expresion, null);		
	}
	
	/**
	 * Metodo ayuda para evaluar un entero.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param valorPorDefecto Valor por defecto.
	 * @return Valor de la expresión o el valor por defecto.
	 * @throws JspException Excepción JSP.
	 */
	public Integer evaluarInteger( String nombreAtributo,
			String expresion,
			Integer valorPorDefecto)
			throws JspException {
		// Proceso de evaluación en la expresión
		Integer valorEvaluado = (Integer)
				this.eval(nombreAtributo, expresion, Integer.class);
		// A null valorPorDefecto is returned as is, so null passes through.
		if (valorEvaluado == null) {
			valorEvaluado = valorPorDefecto;
		}
		return valorEvaluado;
	}
		
	/**
	 * Metodo ayuda para evaluar un boolean.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param valorPorDefecto Valor por defecto.
	 * @return Valor de la expresión o el valor dado por defecto.
	 * @throws JspException Excepción JSP.
	 */
	public boolean evaluarBoolean( String nombreAtributo,
			String expresion,
			boolean valorPorDefecto)
			throws JspException {
		// Proceso de evaluación en la expresión
		Boolean valorEvaluado = (Boolean)
				this.eval(nombreAtributo, expresion, Boolean.class);
		// A null result takes the default. With true as the default, an absent expression reads as
		// true.
		if (valorEvaluado == null) {
			valorEvaluado = valorPorDefecto;
		}
		return valorEvaluado;
	}
	
	/**
	 * Metodo ayuda para evaluar cualquier objeto.	
	 * @param nombreAtributo Nombre que se le quiere dar al atributo.
	 * @param expresion Expresion que se quiere evaluar.
	 * @param tipoObjeto Tipo deseado del objeto evaluado.
	 * @return Objeto evaluado.
	 * @throws JspException Excepción JSP.
	 */
	public Object evaluarObject( String nombreAtributo, String expresion, Class<?> tipoObjeto )
			throws JspException {
		// Proceso de evaluación en la expresión
		Object valorEvaluado = this.eval(nombreAtributo, expresion, tipoObjeto);		
		// There is no default here: a null name or expression returns null, and the result is
		// converted to tipoObjeto.
		return valorEvaluado;
	}
}
