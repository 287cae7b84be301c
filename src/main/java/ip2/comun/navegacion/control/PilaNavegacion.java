package ip2.comun.navegacion.control;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaWeb;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.vista.FormateadorHTML;
import ip2.fracc.control.navegacion.DestinoNavegacion;
import ip2.fracc.control.navegacion.Navegador;

import java.io.Serializable;
import java.util.EmptyStackException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Stack;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

/**
 * Pila de navegación con un número máximo de entradas. Los elementos se extraen mediante los métodos
 * desapilar, que retiran también todos los elementos situados por encima del buscado.
 *
 */
public class PilaNavegacion extends Stack<ElementoPilaNavegacion> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static and shared by every stack in the JVM, so ids are unique across sessions rather than
	 * per stack. Being static, it is not serialized, and it starts again at 0 in a new JVM.
	 */
	private static long contador = 0;;

	protected static final int MAX_ENTRADAS_PILA_DEFECTO = 20;

	/**
	 * Número máximo de elementos permitidos en la pila antes de lanzar una excepción
	 */
	int maxEntradasPila;

//	COSTRUCTORES

	/**
	 * @pre -
	 * @post se asigna el máximo número de entradas por defecto que podrá tener la pila
	 */
	public PilaNavegacion() {
		// Without an explicit limit, the stack accepts up to 20 entries.
		this(MAX_ENTRADAS_PILA_DEFECTO);
	}

	/**
	 * @pre -
	 * @post se asigna el máximo número de entradas que podrá tener la pila a partir del parámetro 'maxEntradas'.
	 * @param maxEntradas máximo número de elementos que podrá tener la pila
	 */
	public PilaNavegacion(int maxEntradas) {
		maxEntradasPila = maxEntradas;
	}

//	PUBLIC METHODS

	/**
	 * Apila el RequestMapping con sus parámetros mapeados en un {@link ElementoPilaNavegacion}
	 *
	 * @pre req debe haberse parseado para extraer todos los datos posibles
	 * @post se añade un elemento en la cima de la pila y se retorna el idpag generado automáticamente
	 * @param req {@link HttpServletRequest} de la que extraer los datos a guardar en la pila
	 * @return long idpag, autogenerado para la nueva página insertada
	 * @throws ExcepcionTecnicaWeb cuando se supere el número máximo de entradas de la pila
	 */
	public long apilar(HttpServletRequest req) throws ExcepcionTecnicaWeb {
		// The stored mapping is the URI without the context path, e.g. "/app/x/y" with context
		// "/app" becomes "/x/y". A non-integer ESTADO throws NumberFormatException out of this
		// method.
		return apilar(new ElementoPilaNavegacion(new StringBuilder(req.getRequestURI().substring(req.getContextPath().length(), req.getRequestURI().length())),
					 req.getParameter("ACCION"),
					 (req.getParameter("ESTADO")!=null) ? Integer.valueOf(req.getParameter("ESTADO")) : null,
					 req.getParameterMap(),
					 Navegador.isPeticionBasadaEnFraccMvc(req)));
	}

	/**
	 * Desapila el elemento que coincida con el destinoNavegación e idElemento de la pila
	 *
	 * @param destinoNavegacion destino de navegación
	 * @param ideLEMENTO id del elemento de la pila
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(DestinoNavegacion destinoNavegacion, long ideLEMENTO) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setIdElemento(ideLEMENTO);
		elem.setDestinoNavegacion(destinoNavegacion);
		return desapilar(elem);
	}

	/**
	 * Desapila el elemento que coincida con el destinoNavegación de la pila
	 *
	 * @param destinoNavegacion destino de navegación
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(DestinoNavegacion destinoNavegacion) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setDestinoNavegacion(destinoNavegacion);
		return desapilar(elem);
	}

	/**
	 * Desapila el elemento que coincida exactamente con la cadena RequestMapping de la pila
	 *
	 * @param requestMapping cadena del requestMapping
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(StringBuilder requestMapping) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setDatoDestino(requestMapping);

		return desapilar(elem);
	}

	/**
	 * Desapila el elemento que coincida con requestMapping e idpag
	 * Utilizado para extraer un elemento de la pila para volver a una página específica
	 *
	 * @param requestMapping cadena del requestMapping
	 * @param idElemento id del elemento de la pila
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(StringBuilder requestMapping, long idElemento) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setIdElemento(idElemento);
		elem.setDatoDestino(requestMapping);

		return desapilar(elem);
	}

	/**
	 * Desapila el elemento que coincida con la acción, el estado y el idElemento indicados.
	 *
	 * @param accion acción
	 * @param estado estado
	 * @param idElemento id del elemento de la pila
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(String accion, int estado, long idElemento) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setIdElemento(idElemento);
		elem.setDatoDestino(accion);
		// The same setter is overloaded: the String call sets the action and the int call sets the
		// state.
		elem.setDatoDestino(estado);

		return desapilar(elem);
	}

	/**
	 * Desapila el elemento que coincida exactamente con la idpag de la pila
	 *
	 * @param idpag id del elemento de la pila
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(long idpag) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setIdElemento(idpag);

		return desapilar(elem);
	}

	/**
	 * Desapila el elemento que coincida exactamente con la acción de la pila (independientemente de su estado)
	 *
	 * @param accion acción
	 * @return {@link ElementoPilaNavegacion} el elemento extraído de la pila, o null si no se encuentra
	 */
	public ElementoPilaNavegacion desapilar(String accion) {
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setDatoDestino(accion);

		return desapilar(elem);
	}


	/**
	 *
	 * Modifica los parámetros del destino de navegación del elemento por los parámetros recibidos en la petición.
	 * <br/>
	 * - MODO DESTINO ELEMENTO CUALQUIERA<br/>
	 * - MODO DESTINO ELEMENTO X (por eso se explicita el idpag)<br/>
	 *
	 * Basa su comportamiento en la condición:<br/>
	 * - Si existe en la navegación OL el parámetro <i>MEMPARAMSREQMAP</i> lo desapilará por <i>RequestMapping</i> y <i>idpag</i>.<br/>
	 * - Si existen en la navegación OL lo parámetros <i>MEMPARAMSACC</i> y <i>MEMPARAMSEST</i> lo desapilará por <i>accion</i>,
	 * <i>estado</i> y <i>idpag</i>.<br/>
	 * - En cualquier otro caso desapila el elemento por <i>idpag</i>.
	 *
	 * @param req HttpServletRequest
	 * @param lista nombres de los parámetros de la petición a guardar, separados por comas (,)
	 * @param idpag id de la página, o -1 para cualquier elemento
	 * @throws ExcepcionTecnicaWeb cuando el parámetro MEMPARAMSEST no contiene un entero
	 */
	public void agregarParametrosACima(HttpServletRequest req, String lista, long idpag) throws ExcepcionTecnicaWeb {
		final String nombreMetodo = "agregarParametrosACima()";

		// DESAPILAR ELEMENTO
		idpag = (idpag == -1) ? -1 : (idpag+1); // comp modo CUALQUIERA
		StringBuilder memParamsPathUrl=(req.getParameter("MEMPARAMSREQMAP")==null) ?
									null :
									new StringBuilder(req.getParameter("MEMPARAMSREQMAP"));
		String memParamsAcc=req.getParameter("MEMPARAMSACC");
		String memParamsEstStr=req.getParameter("MEMPARAMSEST");
		Integer memParamsEst;
		ElementoPilaNavegacion elemPila;
		// With no explicit destination, the element is chosen by idpag alone, after the shift
		// above.
		if (!hayAlgunParametroMemParamsDestinoInformado(memParamsPathUrl, memParamsAcc, memParamsEstStr)){
			// NO existe destino determinado
			elemPila = desapilar(idpag); // MODO DESTINO ELEMENTO CUALQUIERA
			Navegador.trazaNav(PilaNavegacion.class, nombreMetodo, new StringBuilder(this.toString(true)));
		}
		else{
			// SI existe destino determinado ...
			if (memParamsPathUrl!=null){
				// ... ELEMENTO CUALQUIERA
				elemPila = desapilar(memParamsPathUrl, idpag); // MODO DESTINO ELEMENTO CUALQUIERA
			}
			else{
				// ... ELEMENTO X
				// MEMPARAMSEST debe ser un número, en caso de que el parámetro sea nulo contemplará una excepción en la primera sentencia del try
				try {
					// This branch is reached only when MEMPARAMSEST is non-null, so a failure here
					// means a non-integer value. It is rethrown as FRACC.NAV.TEC.003.
					memParamsEst = Integer.valueOf(req.getParameter("MEMPARAMSEST"));
				}
				catch (NumberFormatException nfEx){
					Object args[] = { req, lista, idpag };
					throw new ExcepcionTecnicaWeb("FRACC.NAV.TEC.003",
												  PilaNavegacion.class.getName(),
												  nombreMetodo,
												  args,
												  nfEx,
												  "El parámetro MEMPARAMSEST no se definió correctamente (no contiene un entero)");
				}
				elemPila = this.desapilar(memParamsAcc, memParamsEst, idpag); // MODO DESTINO ELEMENTO X
			}
			// Traza después de desapilar el elemento
			Navegador.trazaNav(PilaNavegacion.class, nombreMetodo, new StringBuilder(this.toString(true)));
		}
		// Null when the stack is empty or nothing matched. In that case no element was removed and
		// the request parameters are not stored anywhere.
		if (elemPila==null){
			// No ha podido determinarse qué elemento desapilar
			return;
		}

		// OBTENER PARAMS DE LA request
		// ... y añadirlos al elemento extraído de la pila.
		StringTokenizer st = new StringTokenizer(lista, ",", false);
		String clave;
		String[] valor;

		while (st.hasMoreTokens()){
			 clave = st.nextToken().trim();
			 // The parameter map is created lazily so that put and remove below never work on a
			 // null map.
			 if (elemPila.getDestinoNavegacion().getParametros() == null)
					elemPila.getDestinoNavegacion().setParametros(new HashMap<String, String[]>());

			 valor = req.getParameterValues(clave);
			 // A listed name that is absent from the request removes any value stored earlier, so
			 // the saved page forgets it.
			 if (valor==null) {
				 // No se ha enviado en la request el parámetro referenciado por "clave"
				 elemPila.getDestinoNavegacion().getParametros().remove(clave); // Se suprime el parámetro en caso de existir en la petición guardada
				 Navegador.trazaNav(PilaNavegacion.class, nombreMetodo,
						 	"El parámetro " + clave + " referenciado en MEMPARAMS no se ha enviado en la 'request'.");
			 }
			 else
				 elemPila.getDestinoNavegacion().getParametros().put(clave, valor);
		}

		// SE VUELVE A APILAR EL ELEMENTO tras añadirle los nuevos parámetros
		this.push(elemPila);
		Navegador.trazaNav(PilaNavegacion.class, nombreMetodo, new StringBuilder(this.toString(true)));
	}

	/**
	 * @param memParamsPathUrl
	 * @param memParamsAcc
	 * @param memParamsEstStr
	 * @return indica si hay algún destino determinado (MEMPARAMSREQMAP, o MEMPARAMSACC + MEMPARAMSEST)
	 */
	private static boolean hayAlgunParametroMemParamsDestinoInformado(StringBuilder memParamsPathUrl,
																	  String memParamsAcc, String memParamsEstStr) {
		// True when MEMPARAMSREQMAP is present, or when MEMPARAMSACC and MEMPARAMSEST are both
		// present. MEMPARAMSACC or MEMPARAMSEST alone counts as no destination.
		return !(memParamsPathUrl==null && (memParamsAcc==null || memParamsEstStr==null));
	}

	/**
	 * Vacía completamente el objeto
	 *
	 * @pre -
	 * @post -
	 */
	public void vaciar(){
		// Only the elements are removed. The shared id counter is not reset, so ids are never
		// reused after emptying.
		super.clear();
	}

	/**
	 * @pre elementoPilaNavegacion!=null
	 * @post se retorna el valor indicando si el objeto existe en la pila.
	 * @param elementoPilaNavegacion a comprobar si existe en la pila
	 * @return si existe o no
	 */
	public boolean existeElementoEnPila(ElementoPilaNavegacion elementoPilaNavegacion){
		// Membership uses ElementoPilaNavegacion.equals, as desapilar does.
		return contains(elementoPilaNavegacion);
	}

	/**
	 * Imprime en cadena toda la información de los elementos de la pila
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("{").append(this.getClass().getName()).append(" >>> [");

		ElementoPilaNavegacion el = null;
		Enumeration<ElementoPilaNavegacion> en = this.elements(); // recorrer todos los elementos de la pila
		while (en.hasMoreElements()) {
			el = en.nextElement();

			sb.append(el.toString()).append(", ");
		}
		// Removes the trailing ", " left after the last element. It is skipped when the stack is
		// empty.
		if (size()>0)
			sb.delete(sb.length()-2, sb.length());
		sb.append("]}");

		return sb.toString();
	}

	/**
	 * Imprime en cadena solo la información más importante de la pila
	 */
	public String toString(boolean resumen){
		// The summary lists elements from bottom to top, each followed by "  >  ". With resumen
		// false, it is the same as toString().
		if (resumen) {
			StringBuilder cadena =	new StringBuilder("");
			ElementoPilaNavegacion el = null;
			Enumeration<ElementoPilaNavegacion> en = this.elements(); // recorrer todos los elementos de la pila
			while (en.hasMoreElements()){
				el = en.nextElement();
				cadena.append("ID=").append(el.getIdElemento()).
				append(" | AC=").append(el.getDestinoNavegacion().getAccion()).
				append(" | ES=").append(el.getDestinoNavegacion().getEstado()).
				append("  >  ");
			}
			return cadena.toString();
		}
		else
			return this.toString();
	}

	public String toStringComoPila() {
		StringBuilder cadena = new StringBuilder("");
		ElementoPilaNavegacion el = null;
		cadena.append(Traza.RETORNO_CARRO);
		cadena.append("|                                 |");
		Enumeration<ElementoPilaNavegacion> en = this.elements(); // recorrer todos los elementos de la pila
		while (en.hasMoreElements()){
			el = en.nextElement();
			cadena.append(Traza.RETORNO_CARRO);
			cadena.append("|---------------------------------|");
			cadena.append(Traza.RETORNO_CARRO);
			StringBuilder relleno = new StringBuilder("");
			// limEspacios is 10 minus the action length, so the loop appends exactly as many
			// spaces as the action has characters. For example, "ALTA" gives 4 spaces and a null
			// action gives none. The same padding follows RM as well.
			int limEspacios = (el.getDestinoNavegacion().getAccion()==null) ? 10 : 10 - el.getDestinoNavegacion().getAccion().length();
			for (int i = 0; i < 10-limEspacios; i++) {
				relleno.append(" ");
			}
			// One-digit ids and states get an extra space so that short values keep the column
			// aligned.
			cadena.append("|  ID=").append(el.getIdElemento()).append((Long.toString(el.getIdElemento()).length()==1) ? "  \u00b7" : " \u00b7").
			append("  RM=").append(el.getDestinoNavegacion().getRequestMapping()).append(relleno).append("\u00b7").
			append("  AC=").append(el.getDestinoNavegacion().getAccion()).append(relleno).append("\u00b7").
			append("  ES=").append(el.getDestinoNavegacion().getEstado()).append((Integer.toString(el.getDestinoNavegacion().getEstado()).length()==1) ? "  |" : " |");
		}
		cadena.append(Traza.RETORNO_CARRO);
		cadena.append("|---------------------------------|");
		cadena.append(Traza.RETORNO_CARRO);

		return cadena.toString();
	}

	public String toHtml() {
		final String separador = "  \u00b7  "; // punto centrado
		StringBuilder cadena = new StringBuilder("");
		ElementoPilaNavegacion el = null;
		cadena.append("<b>").append(PilaNavegacion.class.getName()).append("</b>").append(Traza.RETORNO_CARRO);
		cadena.append("<ul>").append(Traza.RETORNO_CARRO);

		Enumeration<ElementoPilaNavegacion> en = this.elements(); // recorrer todos los elementos de la pila
		while (en.hasMoreElements()){
			el = en.nextElement();

			cadena.append("<li>");
			cadena.append("ID=").append(el.getIdElemento()).append(separador).
			append("RM=").append(FormateadorHTML.escaparAHTML(el.getDestinoNavegacion().getRequestMapping())).append(separador).
			append("AC=").append(FormateadorHTML.escaparAHTML(el.getDestinoNavegacion().getAccion())).append(separador).
			append("ES=").append(el.getDestinoNavegacion().getEstado()).append(separador).
			append("EL={").append(FormateadorHTML.escaparAHTML(el.toString())).append("}");

			cadena.append("</li>");
		}

		cadena.append("</ul>").append(Traza.RETORNO_CARRO);

		return cadena.toString();
	}


	public int getMaxEntradasPila() {
		return maxEntradasPila;
	}

//	PROTECTED METHODS

	protected long apilar(ElementoPilaNavegacion elem) throws ExcepcionTecnicaWeb {
		// Comprobar que no se sobrepasa el máximo número de entradas en la pila
		validarTamanioPilaNoSuperado();

		// establecer el siguiente idpag generado
		asignarIdPagSiguiente(elem);

		// insertar el elemento en la pila
		aniadirAPila(elem);

		// retornar el idpag
		return elem.getIdElemento();
	}

	/**
	 * The StringBuilder, String and int overloads of setDatoDestino fill the request mapping,
	 * action and state of the probe, in that order.
	 */
	protected ElementoPilaNavegacion desapilar(String accion, int estado, StringBuilder requestMapping, long idpag){
		ElementoPilaNavegacion elem = new ElementoPilaNavegacion();
		elem.setIdElemento(idpag);
		elem.setDatoDestino(requestMapping);
		elem.setDatoDestino(accion);
		elem.setDatoDestino(estado);
		return this.desapilar(elem);
	}

	/**
	 * Synchronized because the counter is shared by all instances. The post-increment hands out
	 * the current value, so the first id is 0.
	 */
	private static synchronized long siguienteIdPagina() {
		return contador++;
	}

	/**
	 * Returns the shared counter, i.e. the next id to be handed out. After ids 0 to 4 have been
	 * assigned, it returns 5.
	 */
	protected long getIdUltimoElemento() {
		return contador;
	}

	protected static void asignarIdPagSiguiente(ElementoPilaNavegacion elem) {
		elem.setIdElemento(siguienteIdPagina());
	}

	private void validarTamanioPilaNoSuperado() throws ExcepcionTecnicaWeb {
		// The check runs before the push, so apilar keeps the stack at most maxEntradasPila
		// elements. With the default of 20, the 21st apilar throws.
		if (this.size() == maxEntradasPila){
			throw new ExcepcionTecnicaWeb("FRACC.NAV.TEC.001",
											PilaNavegacion.class.getName(),
											"validarTamanioPilaNoSuperado()",
											"Se han superado el número máximo de entradas en la pila, establecido en " + maxEntradasPila);
		}
	}

	/**
	 * Igual que el método search pero que hace una extracción en lugar de una búsqueda. Se extraen de la pila el elemento
	 * y todos los que están por encima de él, y se retorna el elemento.
	 *
	 * @param elem elemento que puede o no estar en la pila
	 */
	private ElementoPilaNavegacion desapilar(ElementoPilaNavegacion elem) {
		ElementoPilaNavegacion elementoDesapilado = null;

		// An empty stack returns null without searching or tracing.
		if (this.empty()){
			return null;
		}

		// Obtenemos la posición del elemento
		int indice = this.search(elem);
		if (indice == -1)
		return elementoDesapilado;

		try{
			// Desapilamos desde 1 (dado que el primero sería el top de la pila)
			for (int i=1; i<indice; i++)
				this.pop();
			elementoDesapilado = this.pop();

			Navegador.trazaNav(PilaNavegacion.class, "desapilar()", 	elementoDesapilado.getIdElemento());
			Navegador.trazaNav(PilaNavegacion.class, "desapilar()", new StringBuilder(this.toStringComoPila()));
		}
		catch (EmptyStackException ese){
			Traza.warn("FRACC.NAV", PilaNavegacion.class, "desapilar()", "Se han intentado extraer un elemento de la pila cuando la pila esta VACIA", ese);
		}

		return elementoDesapilado;
	}

	private void aniadirAPila(ElementoPilaNavegacion elem) {
		final String nombreMetodo = "apilar()";
		// insertar el elemento en la pila
		Navegador.trazaNav(PilaNavegacion.class, nombreMetodo, 	elem);
		super.push(elem);
		Navegador.trazaNav(PilaNavegacion.class, nombreMetodo, new StringBuilder(this.toStringComoPila()));
	}



}
