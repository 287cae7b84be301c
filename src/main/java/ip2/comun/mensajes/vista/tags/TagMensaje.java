package ip2.comun.mensajes.vista.tags;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.utilidades.formateo.vista.FormateadorHTML;
import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;
import ip2.comun.utilidades.tag.JQueryHelper;
import ip2.comun.utilidades.traduccion.Traducible;
import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 
 * <p>
 * Esta clase permite crear cuadros de diálogo en las pantallas JSPs para mostrar los mensajes resultantes.
 * 
 * Mantiene un método para mostrar ventanas al estilo clásico (mostrarMensajesWeb), y también puede generar código
 * JQuery para crear ventanas usando la librería JQuery.
 * </p>
 * 
 * @see JQueryHelper getCodigoJQueryDialog()
 * 
 */
public class TagMensaje extends TagSupport implements Traducible
{
  private static final long serialVersionUID = 1L;

  /**
   * Objeto que maneja los datos de entrada y salida entre la vista y el servidor.
   * 
   */
  private BeanGenerico bean;

  private static final String CLAVE_TEXTO_BOTON_POR_DEFECTO = "fracc.tags.mensaje.textoBoton";

  private static final String CODIGO_ON_CLICK_POR_DEFECTO = "self.close()";

  private static final String CLAVE_TITULO_POR_DEFECTO = "fracc.tags.mensaje.tituloVentana";
  
  private static final String METODO_VENTANA_POR_DEFECTO = "mostrarMensajesWeb";

  String titulo, nombreVentana, metodoVentana, codigoOnClick, textoBoton, bundle, claveTitulo, claveTextoBoton;
  
  ListaMensajes listaMensajes;

  private ListaMensajes listaMensajesAtributo;

  String idDivDialog;

  /**
   * Inicialización del tag.
   * 
   * @see TagSupport#doStartTag()
   * @return El valor de SKIP_BODY para indicar que no se evalúe el cuerpo del tag
   */
  @Override
  public int doStartTag()
  {
    // The request attribute "Bean" may be absent. Every later use of bean is guarded by a null
    // check.
    HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
    bean = (BeanGenerico) req.getAttribute("Bean");
    // A list passed in the tag attribute takes precedence. Only when it is null is
    // "ListaMensajesWeb" read from the request, and that attribute may also be null.
    listaMensajes = listaMensajesAtributo != null ? listaMensajesAtributo : (ListaMensajes) req.getAttribute("ListaMensajesWeb");

    return SKIP_BODY;
  }

  /**
   * Final del tag.
   * 
   * @throws JspTagException
   *           si ocurre cualquier error al generar o imprimir el código
   * @see TagSupport#doEndTag()
   * @return El valor de EVAL_PAGE para seguir evaluando el resto de la página
   */
  @Override
  public int doEndTag() throws JspTagException
  {
    try
    {
      // Null and empty attributes both fall back to the defaults, so an empty attribute in the JSP
      // behaves as if it were omitted.
      metodoVentana = metodoVentana == null || "".equals(metodoVentana) ? METODO_VENTANA_POR_DEFECTO : metodoVentana;
      codigoOnClick = codigoOnClick == null || "".equals(codigoOnClick) ? CODIGO_ON_CLICK_POR_DEFECTO : codigoOnClick;
      
      String tituloTraducido = TagHelper.getMessageDeAtributoOClave(titulo, claveTitulo, CLAVE_TITULO_POR_DEFECTO);
      String textoBotonTraducido = TagHelper.getMessageDeAtributoOClave(textoBoton,
              claveTextoBoton, CLAVE_TEXTO_BOTON_POR_DEFECTO);

      // La función mensaje() muestra un alert si el bean lo indica con el campo MSGS
      String msg = (bean == null) ? null : bean.getCampo("MSGS");
      // The mensaje() function is always written, even with an empty body, so the page can call it
      // whether or not the bean carries an alert.
      String func = "<script language=\"Javascript\">\n" + "function mensaje() {\n";
      // The alert is added only when MSGS is exactly "1". MSG_STR is escaped so quotes or line
      // breaks in it cannot end the JavaScript string literal.
      if (msg != null && msg.compareTo("1") == 0)
        func += "  alert(\"" + FormateadorJavascript.escaparAJavascript(bean.getCampo("MSG_STR")) + "\");\n";
      func += "}\n" + "</script>";

      // Obtenemos el código generado para JavaScript
      // Solo se usará JQuery cuando el método para mostrar la ventana sea 'mostrarMensajesWeb' y, además, no se
      // configure que se use la ventana popup clásica en el archivo properties. El modo clásico se usará en cualquier
      // otro caso.
      String codigoGenerado = null;
      // Any method other than mostrarMensajesWeb forces the classic style. Boolean.valueOf gives
      // true only for "true", in any letter case, so a missing or different property value keeps
      // the JQuery style.
      if (!(METODO_VENTANA_POR_DEFECTO.equals(metodoVentana)) || 
              Boolean.valueOf(FraccConfigProperties.getDato("controlApp", "usarVentanaPopUpClasicaParaTagMensaje")))
      {
        codigoGenerado = getCodigoGeneradoMensajeClasico(metodoVentana, nombreVentana, tituloTraducido, textoBotonTraducido, codigoOnClick);
      }
      else
      {
        // Only the default self.close() is replaced. A custom onClick is passed to the dialog
        // unchanged.
        if (CODIGO_ON_CLICK_POR_DEFECTO.equals(codigoOnClick))
        {
          // Como no estamos en una ventana, sino en un div, no podemos usar self.close(), si no que tendremos
          // que cerrarlo con la función propia de JQuery.
          codigoOnClick = "$( this ).dialog( \"close\" );";
        }
        codigoGenerado = getCodigoGeneradoMensajeJQuery(tituloTraducido, textoBotonTraducido, codigoOnClick);
      }

      // Imprimimos el resultado
      pageContext.getOut().print(func + codigoGenerado);
  
      // La página se debe seguir evaluando
      return EVAL_PAGE;
    }
    // Cualquier error se encapsula en JspTagException
    catch (Exception e)
    {
      throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
    }

  }

    /**
     * Crea código JQuery para mostrar los mensajes en un cuadro de diálogo.
     *
     * @param tradTitulo Título del cuadro de diálogo.
     * @param tradTextoBoton Texto del botón.
     * @param codigoOnClick Código a aplicar cuando se dé al botón.
     * @return Código JQuery con el contenido HTML a mostrar, o cadena vacía si no hay mensajes.
     * @throws ExcepcionFuncional En caso de error al obtener los mensajes.
     * @see JQueryHelper#getCodigoJQueryDialog(HttpServletRequest, String, String, String, String, String, Boolean)
     */
  private String getCodigoGeneradoMensajeJQuery(String tradTitulo, String tradTextoBoton,
                                                String codigoOnClick) throws ExcepcionFuncional
  {
    // Stays empty when there are no messages, so only the mensaje() script is printed.
    String codigoGenerado = "";
    
    if (hayMensajesEnLista())
    {
      StringBuilder htmlMensajes = new StringBuilder("");
      // FALSE selects HTML paragraphs with the mensaje-tag class instead of array assignments.
      getCodigoListaMensajes(getArrayMensajes(), htmlMensajes, Boolean.FALSE);
      codigoGenerado = JQueryHelper.getCodigoJQueryDialog((HttpServletRequest) pageContext.getRequest(),
                                        (idDivDialog != null) ? idDivDialog : "fracc-dialog-mensaje",
                                        tradTitulo, tradTextoBoton, codigoOnClick, htmlMensajes.toString(), true);
    }

    return codigoGenerado;
  }

    /**
     * Recorre la lista de mensajes e incluye el código para formatear los mensajes como un array si se ha hecho con el
     * estilo clásico, o como código HTML directo si se ha hecho con el estilo JQuery.
     *
     * @param listaMensajes   Lista con los mensajes.
     * @param htmlMensajes    El contenido a mostrar.
     * @param estiloClasico   True si se trata del estilo clásico (se usan sentencias Javascript) o false
     *                        para el estilo JQuery (párrafos HTML con la clase css mensaje-tag).
     */
    private void getCodigoListaMensajes(String[] listaMensajes, StringBuilder htmlMensajes, Boolean estiloClasico)
    {
	  // For the message "Hola" at index 0, the JQuery style appends `    <p
	  // class="mensaje-tag">Hola</p>` and a newline. The classic style appends `listaMensajes[0] =
	  // "Hola";` and a newline. The classic style escapes the text for JavaScript, the JQuery style
	  // for HTML, and an empty array appends nothing. estiloClasico is unboxed, so it must not be null.
	  String appendPrevio = "    <p class=\"mensaje-tag\">";
        String appendPosterior = "</p>\n";
        if (estiloClasico)
        {
            appendPrevio = "";
            appendPosterior = "\";\n";
        }

        for(int i=0; i<listaMensajes.length; i++) {
	        String appendIntermedio = "";
        	if (estiloClasico) { appendIntermedio = "listaMensajes["+i+"] = \""; }

	        htmlMensajes.append(appendPrevio);
	        htmlMensajes.append(appendIntermedio);

	        String mensaje = listaMensajes[i];
	        mensaje = estiloClasico ? FormateadorJavascript.escaparAJavascript(mensaje) : FormateadorHTML.escaparAHTML(mensaje);
	        htmlMensajes.append(mensaje);
	        htmlMensajes.append(appendPosterior);
	    }
    }

  /**
   * Indica si se ha traspasado la lista de mensajes usando el Bean o usando la lista de mensajes del tag (o de la
   * request).
   *
   * @return true si se traspasó la lista en el bean, por lo que se deberá cargar desde ahí, o false en otro caso.
   */
  private boolean isListaTransportadaEnBean()
  {
    // Only row 0 is checked. If its TEXTO is null, the bean is ignored even when later rows hold
    // text.
    return (bean != null && bean.getValorLista("MENSAJES", 0, "TEXTO") != null);
  }

  /**
   * Obtiene los textos de los mensajes, desde el bean si la lista se traspasó en él o desde la lista de mensajes en
   * otro caso.
   *
   * @return El array con los mensajes traspasados.
   *
   * @throws ExcepcionFuncional En caso de error al obtener los textos de los mensajes.
   */
  private String[] getArrayMensajes() throws ExcepcionFuncional
  {
    String[] arrayMensajes = null;
    if (isListaTransportadaEnBean())
    {
      // Reads exactly getNumElemsLista rows and keeps the bean's row order.
      int numElemsLista = bean.getNumElemsLista("MENSAJES");
      arrayMensajes = new String[numElemsLista];
      for(int i=0; i<numElemsLista; i++)
        arrayMensajes[i] = bean.getValorLista("MENSAJES", i, "TEXTO");
    }
    else
    {
      // Both callers reach this only after hayMensajesEnLista returned true, which guarantees the
      // list is not null here.
      arrayMensajes = getListaMensajes().getTextosResultantes();
    }

    return arrayMensajes;
  }

  /**
   * Crea código para generar una ventana popup clásica de Javascript llamando al método indicado para mostrar la
   * ventana.
   *
   * @param metodoVentana Método javascript con el que se mostrará la ventana.
   * @param nombreVentana Nombre de la ventana o '' si no se quiere asignar.
   * @param tradTitulo Título del cuadro de diálogo.
   * @param tradTextoBoton Texto del botón.
   * @param codigoOnClick Código a aplicar cuando se dé al botón.
   * @return Código javascript con el contenido HTML a mostrar, o cadena vacía si no hay mensajes que mostrar (no se
   * incluirán llamadas ni se generará código).
   * @throws ExcepcionFuncional En caso de error al obtener los mensajes.
   *
   * @see HtmlHelper#getHtmlReferenciaJsOCss(HttpServletRequest, String, String, String)
   */
  private String getCodigoGeneradoMensajeClasico(String metodoVentana, String nombreVentana, String tradTitulo, String tradTextoBoton, String codigoOnClick)
          throws ExcepcionFuncional
  {
    StringBuilder codigoGenerado = new StringBuilder();
    if (hayMensajesEnLista())
    {
      HttpServletRequest req = (HttpServletRequest) pageContext.getRequest();
      codigoGenerado.append("\n\n<!-- Referencia a la librería js  -->\n");
      // The script reference is written before the inline block that calls the window method.
      codigoGenerado.append(HtmlHelper.getHtmlReferenciaJsOCss(req, "", "js/mensajesWeb.js", TagHelper.getVersionFraccParaUrl()));

      codigoGenerado.append("\n\n<!-- Creamos un objeto para la lista de mensajes que se han recibido -->\n");
      // The array is declared first, and getCodigoListaMensajes then appends the listaMensajes[i]
      // assignments that fill it.
      codigoGenerado.append("<script language=\"Javascript\">\n" + "var listaMensajes = new Array();\n");

      // Código Javascript que rellena el array listaMensajes
      getCodigoListaMensajes(getArrayMensajes(), codigoGenerado, Boolean.TRUE);

      // Se deja solo el nombre del método, sin paréntesis ni punto y coma
      if (metodoVentana == null)
      {
        setMetodoVentana(METODO_VENTANA_POR_DEFECTO);
      } 
      else
      {
        // Cuts at the first "(" and then at the first ";" of the result. For example,
        // "mostrarMensajesWeb();" becomes "mostrarMensajesWeb", and "abrir;x()" becomes "abrir".
        // The field itself changes, so the trimmed name is what gets called below.
        if (metodoVentana.indexOf("(") != -1)
        {
          setMetodoVentana(metodoVentana.substring(0, metodoVentana.indexOf("(")));
        }

        if (this.metodoVentana.indexOf(";") != -1)
        {
          setMetodoVentana(this.metodoVentana.substring(0, this.metodoVentana.indexOf(";")));
        }
      }

      // nombreVentana and textoBoton go inside single quotes, while the title and onClick code go
      // inside double quotes, all inserted as they are. A null nombreVentana is written as the
      // text null.
      codigoGenerado.append("var nomVentana ='" + nombreVentana + "';\n");
      // The call is emitted after nomVentana but before the other three variables are assigned.
      // Reordering these lines changes which values are set when the method runs.
      codigoGenerado.append(this.metodoVentana + "(nomVentana);\n");
      codigoGenerado.append("var titVentana =\"" + tradTitulo + "\";\n");
      codigoGenerado.append("var codigoOnClick =\"" + codigoOnClick + "\";\n");
      codigoGenerado.append("var textoBoton ='" + tradTextoBoton + "';\n");
      codigoGenerado.append("</script>\n");

      codigoGenerado.append("\n<!-- Fin del código generado para mostrar avisos -->\n");
    }

  	return codigoGenerado.toString();
  }

  /**
   * Comprueba si hay mensajes que mostrar, ya sea porque se han traspasado en el Bean o porque la lista de mensajes
   * existe y no está vacía.
   *
   * @return True si hay mensajes, false si no.
   */
  private boolean hayMensajesEnLista()
  {
    boolean hayMensajes = false;
    if (isListaTransportadaEnBean())
    {
      hayMensajes = true; // Con el mecanismo del Bean se sabe con certeza que existe un mensaje en la posición 0.
    }
    else
    {
      // A null list counts as having no messages.
      hayMensajes = (getListaMensajes() != null && getListaMensajes().getLista().size() > 0);
    }

    return hayMensajes;
  }



  /**
   * Título del cuadro de diálogo.
   * 
   * @param titulo El título.
   *
   * @see #setClaveTitulo(String)
   */
  public void setTitulo(String titulo)
  {
    this.titulo = titulo;
  }

  public void setMetodoVentana(String metodoVentana)
  {
    this.metodoVentana = metodoVentana;
  }

  public void setNombreVentana(String nombreVentana)
  {
    this.nombreVentana = nombreVentana;
  }

  public void setCodigoOnClick(String codigoOnClick)
  {
    this.codigoOnClick = codigoOnClick;
  }

  /**
   * Texto que aparecerá en el botón del cuadro de diálogo.
   * 
   * @param textoBoton El texto del botón.
   * 
   * @see #setClaveTextoBoton(String)
   */
  public void setTextoBoton(String textoBoton)
  {
    this.textoBoton = textoBoton;
  }

  public void setBundle(String bundle)
  {
    this.bundle = bundle;
  }

  public void setClaveTitulo(String claveTitulo)
  {
    this.claveTitulo = claveTitulo;
  }

  public void setClaveTextoBoton(String claveTextoBoton)
  {
    this.claveTextoBoton = claveTextoBoton;
  }

  public ListaMensajes getListaMensajes()
  {
    return listaMensajes;
  }

  /**
   * Permite traspasar mensajes a la página mediante una lista de mensajes. Si no se indica, se usará la lista
   * guardada en la request.
   *
   * @param listaMensajes La lista con los mensajes.
   */
  public void setListaMensajes(ListaMensajes listaMensajes)
  {
    this.listaMensajesAtributo = listaMensajes;
    this.listaMensajes = listaMensajes;
  }

  /**
   * Permite indicar el identificador interno (atributo html id) que tendrá el div que crea el componente
   * JQuery que muestra el contenido del tag (los mensajes). Por defecto es 'fracc-dialog-mensaje'.
   *
   * @param idDivDialog El id interno del div.
   *
   * @see JQueryHelper#getCodigoJQueryDialog(HttpServletRequest, String, String, String, String, String, Boolean)
   */
  public void setIdDivDialog(String idDivDialog)
  {
    this.idDivDialog = idDivDialog;
  }
}
