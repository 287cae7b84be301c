package ip2.comun.utilidades.tag;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

import org.apache.taglibs.standard.lang.support.ExpressionEvaluatorManager;

/**
 * Métodos de utilidad de usuario para los tag handler.
 * 
 * <P>
 * 
 * La evaluación de los valores de los atributos que vienen con expresiones no evaluadas en el método
 * doStartTag() según el ciclo de vida de un tag handler.
 * Culminará dicha evaluación en los correspondientes métodos modificadoresy en el doEndTag.
 *
 */
public class UtilidadesTag {
    
    
    /**
     * Evalúa la expresión de un atributo de un tag handler, dentro del contexto del jsp.
     * @param nombre el nombre del atributo.
     * @param expresion la expresión del atributo, que podrá ser un literal String.
     * @param pageContext el pageContext actual.
     * @return el string con el valor de la expresión del atributo.
     */
    @SuppressWarnings("deprecation")
	public static final String evaluarExpresion(String nombre, String expresion, PageContext pageContext) throws JspException {
        
         // Uses the JSTL expression evaluator, a deprecated API, hence the warning suppression.
         // String.class as the expected type coerces the result to String, and a plain literal
         // with no expression comes back as written.
         return (String)ExpressionEvaluatorManager.evaluate(nombre, expresion, String.class, pageContext);
        
        
    }
    
    
}
