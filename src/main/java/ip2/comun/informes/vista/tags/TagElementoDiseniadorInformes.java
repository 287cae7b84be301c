/*
 * Renders, as one HTML fragment, the editing controls for one element of a report designer: a
 * title, subtitle, column header, column detail or column total, or the report header or footer
 * with its text bands. The JSP container sets the attributes through the setters, then doEndTag
 * normalises the index, fixes which controls show, builds the form field names and picks one of
 * two builders. Each builder calls small per-control methods. These share the instance fields for
 * names, index and current band, read the element's Estilo, and append inline scripts that call
 * the page's ctrlEstilo and ctrlElemento functions to preview the style on the literal input.
 */
package ip2.comun.informes.vista.tags;

import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.informes.negocio.AlineacionBandaHorizontal;
import ip2.comun.informes.negocio.AlineacionHorizontal;
import ip2.comun.informes.negocio.AlineacionVertical;
import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.Borde;
import ip2.comun.informes.negocio.Colour;
import ip2.comun.informes.negocio.Columna;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.informes.negocio.Estilo;
import ip2.comun.informes.negocio.OperacionTotalizadora;
import ip2.comun.informes.vista.Constantes;
import ip2.comun.informes.vista.TODatosAutoTexto;
import ip2.comun.informes.vista.TODatosElementoDiseniadorInforme;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Este tag pinta las pesta&ntilde;as de informaci&oacute;n de un elemento del informe en el dise&ntilde;ador de informes.
 * <p>
 * Los atributos que acepta son los siguientes:
 * </p>
 * <ul>
 * <li>tipoElemento: tipo del elemento desde el que se invoca al tag (TITULO, SUBTITULO, CABECERA-COLUMNA, DETALLE-COLUMNA, TOTALIZACION-COLUMNA, CABECERA-INFORME, PIE-INFORME). Se pinta
 * distinta informaci&oacute;n dependiendo del tipo de elemento indicado.</li>
 * <li>datosElemento: datos relativos al elemento sobre el que se va a insertar/actualizar la informaci&oacute;n de la fila.</li>
 * <li>nombreCampoColumna: en caso de que el elemento sea una columna, este atributo debe contar con el nombre de su campo correspondiente en la tabla origen de datos, en el momento de definir
 * la estructura del citado origen.</li>
 * <li>Atributos opcionales para controlar si se muestra o no un campo de un tipo determinado, nombrados con el prefijo "mostrar" (por defecto son todos <code>true</code>):
 *   <ul>
 *     <li>mostrarInputTextLiteral: true para mostrar en c&oacute;digo HTML un input text donde introducir el literal del elemento.</li>
 *     <li>mostrarSelectTamanioTexto: true para mostrar en c&oacute;digo HTML un select con una lista de los posibles tama&ntilde;os para el texto.</li>
 *     <li>mostrarInputCheckNegrita: true para mostrar en c&oacute;digo HTML una check box que indique si se debe tomar o no el tipo de letra de los elementos en negrita o no.</li>
 *     <li>mostrarInputCheckSubrayado: true para mostrar en c&oacute;digo HTML una check box que indique si se debe tomar o no el tipo de letra de los elementos de forma que est&eacute;n
 * subrayados.</li>
 *     <li>mostrarInputCheckCursiva: true para mostrar en c&oacute;digo HTML una check box que indique si se debe tomar o no el tipo de letra de los elementos de forma que se representen
 * inclinados hacia la derecha (cursiva).</li>
 *     <li>mostrarSelectAlineacionHorizontal: true para mostrar en c&oacute;digo HTML un select con una lista de los posibles <strong>alineaciones horizontales de texto</strong> (derecha,
 * centrado...).</li>
 *     <li>mostrarSelectAlineacionVertical: true para mostrar en c&oacute;digo HTML un select con una lista de los posibles <strong>alineaciones verticales de texto</strong> (arriba,
 * medio...).</li>
 *     <li>mostrarSelectFuente: true para mostrar en c&oacute;digo HTML un select con una lista de los posibles <strong>tipos de fuente</strong> (Arial...).</li>
 *     <li>mostrarSelectColorTexto: true para mostrar en c&oacute;digo HTML un select con una lista de <strong>colores disponibles para el texto</strong>.</li>
 *     <li>mostrarSelectColorFondo: true para mostrar en c&oacute;digo HTML un select con una lista de <strong>colores disponibles para el fondo</strong>.</li>
 *   </ul>
 * </li>
 * <li><strong>Este tag funciona en funci&oacute;n del tipo de elemento que se haya indicado</strong>.</li>
 * </ul>
 *
 */
public class TagElementoDiseniadorInformes extends TagSupport {

  /**
   * TagSupport is Serializable, so a fixed serialVersionUID keeps the serialized form of this tag
   * stable.
   */
  private static final long serialVersionUID = 1L;

  /** Nombre HTML del input text con el literal del elemento. */
  private String htmlInputText;
  /** Nombre HTML base de los check box del elemento. */
  private String htmlInputCheck;
  /** Nombre HTML base de los select del elemento. */
  private String htmlSelect;
  /** String con el &iacute;ndice del elemento que se procesar&aacute;. */
  private String strIndiceElemento;
  /** Autotexto de pie/cabecera que se est&aacute; procesando. */
  private AutoTexto autoTextoEnProceso;

  /** Tipo del elemento desde el que se invoca al tag. */
  private String tipoElemento = "";
  /** Datos relativos al elemento a procesar. */
  private TODatosElementoDiseniadorInforme datosElemento;
  /** Nombre del campo de la columna origen de datos que se pintar&aacute; en este elemento, en caso de tratarse de una columna. */
  private String nombreCampoColumna = "";
  /** N&uacute;mero de columnas definidas en el informe. */
  private int numColumnas;
  /** &Iacute;ndice del elemento que se procesar&aacute;. */
  private int indiceElemento = Integer.MIN_VALUE;
  /** true para mostrar en c&oacute;digo HTML un input text donde introducir el literal del elemento. */
  private Boolean mostrarInputTextLiteral = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML un select con una lista de los posibles tama&ntilde;os para el texto. */
  private Boolean mostrarSelectTamanioTexto = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML una check box que indique si se debe tomar o no el tipo de letra de los elementos en negrita o no. */
  private Boolean mostrarInputCheckNegrita = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML una check box que indique si se debe tomar o no el tipo de letra de los elementos de forma que est&eacute;n subrayados. */
  private Boolean mostrarInputCheckSubrayado = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML una check box que indique si se debe tomar o no el tipo de letra de los elementos de forma que se representen inclinados hacia la derecha
   * (cursiva). */
  private Boolean mostrarInputCheckCursiva = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML un select con una lista de los posibles alineaciones horizontales de texto (derecha, centrado...). */
  private Boolean mostrarSelectAlineacionHorizontal = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML un select con una lista de los posibles alineaciones verticales de texto (arriba, medio...). */
  private Boolean mostrarSelectAlineacionVertical = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML un select con una lista de los posibles tipos de fuente (Arial...). */
  private Boolean mostrarSelectFuente = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML un select con una lista de colores disponibles para el texto. */
  private Boolean mostrarSelectColorTexto = Boolean.TRUE;
  /** true para mostrar en c&oacute;digo HTML un select con una lista de colores disponibles para el fondo. */
  private Boolean mostrarSelectColorFondo = Boolean.TRUE;

  /**
   * Redefino el fin del tag para crear la estructura HTML que muestra caracter&iacute;sticas generales del elemento del informe seleccionado.
   * <p>
   * Concretamente genera c&oacute;digo HTML para el <strong>dise&ntilde;o de Pie y Cabecera del Informe, literales del Informe y los atributos de las Columnas</strong> en funci&oacute;n del
   * tipo de elemento indicado.
   * </p>
   * @throws JspTagException
   *           si hay problemas para generar el HTML del elemento
   */
  @Override
  public int doEndTag() throws JspTagException {

    // EVAL_PAGE tells the container to go on with the rest of the page after this tag. No other
    // value is ever returned, because every failure leaves through the catch block as an
    // exception.
    int numSubtagsReemplazo = EVAL_PAGE;

    try {
      // Must run before the names are built. It turns indiceElemento into strIndiceElemento, which
      // becomes the suffix of the input text name built below and of every checkbox and select
      // name.
      evaluarAtributosTag();
      // Must run before either builder. For header and footer elements it overwrites the mostrar
      // flags, and every per-control method reads those flags to decide whether to emit anything.
      // The overwritten values stay on this instance after the call.
      setValoresSegunElemento();

      // Only the input text name carries the index here. The checkbox and select names are bases,
      // and each builder appends its own control word and the index later, for example htmlSelect
      // + "Fuente" + "3".
      htmlInputText = InformesDinamicosHelper.getNombreElemento("txt", tipoElemento, strIndiceElemento);
      htmlInputCheck = InformesDinamicosHelper.getNombreElemento("chk", tipoElemento);
      htmlSelect = InformesDinamicosHelper.getNombreElemento("sel", tipoElemento);

      // obtengo el código html a "pintar" en función del tipo de elemento que corresponda
      String codigoHTML = null;
      // Header and footer elements are edited as a list of text bands plus predefined-type
      // checkboxes. Every other type gets the two-row style form, which also rejects unknown types
      // by throwing IllegalStateException from the literal lookup.
      if (elementoEsPieOCabeceraInforme()) {
        codigoHTML = getCodigoHTMLAutoTextos();
      } else {
        codigoHTML = getCodigoHTMLRestoElementos();
      }
      // The whole fragment is built in memory before this single print. If any builder throws,
      // nothing of this element reaches the page.
      pageContext.getOut().print(codigoHTML);

    } catch (Exception ex) {
      // Every exception, including IllegalStateException for an unknown element type and runtime
      // errors from missing data, is rethrown as JspTagException. Its message starts with the
      // class name, for example "ip2.comun.informes.vista.tags.TagElementoDiseniadorInformes:
      // Objeto no soportado por el tag", and the cause is kept.
      String info = new StringBuilder(TagElementoDiseniadorInformes.class.getName()).append(": ").append(ex.getMessage()).toString();
      throw new JspTagException(info, ex);
    }

    return numSubtagsReemplazo;
  }

  /**
   * Establece el tipo del elemento desde el que se invoca al tag.
   * @param tipoElemento
   *          tipo del elemento desde el que se invoca al tag.
   */
  public void setTipoElemento(final String tipoElemento) {
    // Stores "" instead of null so the type checks can call trim() and toUpperCase() without a
    // null check. An empty type matches no element kind and ends in IllegalStateException when the
    // literal or style is looked up.
    this.tipoElemento = (tipoElemento == null ? "" : tipoElemento);
  }

  /**
   * Establece los datos relativos al elemento sobre el que se va a insertar la informaci&oacute;n.
   * @param datosElemento
   *          datos relativos al elemento sobre el que se va a insertar la informaci&oacute;n de la fila.
   */
  public void setDatosElemento(final Object datosElemento) {

    // en función del objeto recibido
    if (datosElemento instanceof TODatosElementoDiseniadorInforme) {

      // si es un objeto contenedor de datos de un elemento
      this.datosElemento = (TODatosElementoDiseniadorInforme)datosElemento;

    } else if (datosElemento instanceof Columna) {

      // si es directamente una columna, envuelvo la columna en un contenedor de datos de elemento
      this.datosElemento = new TODatosElementoDiseniadorInforme();
      // A bare Columna is accepted for convenience. It is wrapped in a new container, so only
      // getColumna() is filled in and the text, autotext and predefined-type getters hold whatever
      // the container's default is.
      this.datosElemento.setColumna((Columna)datosElemento);

    } else {
      // A null argument also ends here, because instanceof is false for null. The tag therefore
      // cannot run without element data.
      throw new IllegalStateException("Objeto no soportado por el tag");
    }
  }

  /**
   * Establece el nombre del campo para la columna origen de datos (en caso de que el elemento sea una columna).
   * @param nombreCampoColumna
   *          nombre del campo de la columna origen de datos correspondiente. Este atributo debe informarse en caso de que el elemento sea una columna, indic&aacute;ndose mediante este atributo el
   *          nombre de su campo correspondiente en la tabla origen de datos, en el momento de definir la estructura del citado origen.
   */
  public void setNombreCampoColumna(final String nombreCampoColumna) {
    // Normalised to "" because the name is appended directly into hidden inputs and HTML comments
    // for column headers, where null would print as the text "null".
    this.nombreCampoColumna = (nombreCampoColumna == null ? "" : nombreCampoColumna);
  }

  /**
   * Establece el n&uacute;mero de columnas definidas en el informe.
   * @param numColumnas
   *          n&uacute;mero de columnas definidas en el informe.
   */
  public void setNumColumnas(final int numColumnas) {
    // Drives the position select of a column header, which offers options 1 to numColumnas. Zero
    // or a negative value produces an empty select.
    this.numColumnas = numColumnas;
  }

  /**
   * Establece el &iacute;ndice del elemento que se procesar&aacute;.
   * @param indiceElemento
   *          &iacute;ndice del elemento que se procesar&aacute;
   */
  public void setIndiceElemento(final int indiceElemento) {
    // Integer.MIN_VALUE is reserved as the "not set" value. Any other value, including negatives,
    // is turned into a name suffix by evaluarAtributosTag.
    this.indiceElemento = indiceElemento;
  }

  /**
   * @param mostrarInputTextLiteral
   *          the mostrarInputTextLiteral to set
   */
  public void setMostrarInputTextLiteral(final Boolean mostrarInputTextLiteral) {
    // All ten mostrar setters go through controlarNuloBoolean, so a null attribute value means
    // true, the same as leaving the attribute out. For header and footer elements these values are
    // overwritten anyway before rendering.
    this.mostrarInputTextLiteral = controlarNuloBoolean(mostrarInputTextLiteral);
  }

  /**
   * @param mostrarSelectTamanioTexto
   *          the mostrarSelectTamanioTexto to set
   */
  public void setMostrarSelectTamanioTexto(final Boolean mostrarSelectTamanioTexto) {
    this.mostrarSelectTamanioTexto = controlarNuloBoolean(mostrarSelectTamanioTexto);
  }

  /**
   * @param mostrarInputCheckNegrita
   *          the mostrarInputCheckNegrita to set
   */
  public void setMostrarInputCheckNegrita(final Boolean mostrarInputCheckNegrita) {
    this.mostrarInputCheckNegrita = controlarNuloBoolean(mostrarInputCheckNegrita);
  }

  /**
   * @param mostrarInputCheckSubrayado
   *          the mostrarInputCheckSubrayado to set
   */
  public void setMostrarInputCheckSubrayado(final Boolean mostrarInputCheckSubrayado) {
    this.mostrarInputCheckSubrayado = controlarNuloBoolean(mostrarInputCheckSubrayado);
  }

  /**
   * @param mostrarInputCheckCursiva
   *          the mostrarInputCheckCursiva to set
   */
  public void setMostrarInputCheckCursiva(final Boolean mostrarInputCheckCursiva) {
    this.mostrarInputCheckCursiva = controlarNuloBoolean(mostrarInputCheckCursiva);
  }

  /**
   * @param mostrarSelectAlineacionHorizontal
   *          the mostrarSelectAlineacionHorizontal to set
   */
  public void setMostrarSelectAlineacionHorizontal(final Boolean mostrarSelectAlineacionHorizontal) {
    this.mostrarSelectAlineacionHorizontal = controlarNuloBoolean(mostrarSelectAlineacionHorizontal);
  }

  /**
   * @param mostrarSelectAlineacionVertical
   *          the mostrarSelectAlineacionVertical to set
   */
  public void setMostrarSelectAlineacionVertical(final Boolean mostrarSelectAlineacionVertical) {
    this.mostrarSelectAlineacionVertical = controlarNuloBoolean(mostrarSelectAlineacionVertical);
  }

  /**
   * @param mostrarSelectFuente
   *          the mostrarSelectFuente to set
   */
  public void setMostrarSelectFuente(final Boolean mostrarSelectFuente) {
    this.mostrarSelectFuente = controlarNuloBoolean(mostrarSelectFuente);
  }

  /**
   * @param mostrarSelectColorTexto
   *          the mostrarSelectColorTexto to set
   */
  public void setMostrarSelectColorTexto(final Boolean mostrarSelectColorTexto) {
    this.mostrarSelectColorTexto = controlarNuloBoolean(mostrarSelectColorTexto);
  }

  /**
   * @param mostrarSelectColorFondo
   *          the mostrarSelectColorFondo to set
   */
  public void setMostrarSelectColorFondo(final Boolean mostrarSelectColorFondo) {
    this.mostrarSelectColorFondo = controlarNuloBoolean(mostrarSelectColorFondo);
  }

  /**
   * Controla los valores nulos a true para los atributos de tipo <code>Boolean</code>.
   * @param valor
   *          valor insertado desde el atributo del tag
   * @return true si el valor del atributo insertado desde el tag es nulo; el valor del atributo en caso contrario
   */
  private static Boolean controlarNuloBoolean(Boolean valor) {
    // The fields are Boolean objects and are used directly in if conditions. Without this check, a
    // null would cause a NullPointerException on unboxing.
    return (valor == null ? Boolean.TRUE : valor);
  }

  /**
   * Crea el c&oacute;digo HTML para el formulario con datos de un elemento del informe que no sean cabecera/pie de p&aacute;gina del mismo.
   * @return el c&oacute;digo HTML para el formulario con datos generales de los elementos del informe
   */
  private String getCodigoHTMLRestoElementos() {

    // One shared builder collects both rows of the outer table, and the literal is computed before
    // any markup is written. For title, subtitle and column header the literal is HTML-escaped.
    // For detail and total columns it is a fixed translated label.
    StringBuilder codigoHTML = new StringBuilder();
    String literal = getLiteralSegunTipoElemento();

    // tabla 0 de primer nivel - ini def
    aperturaTablaEnCodigoHTML(codigoHTML);

    // fila 1, tabla 0 de primer nivel: tabla con input text del elemento, selects ...
    aperturaFilaYCeldaEnCodigoHTML(codigoHTML);

    // tabla con literal, fuente, tamaño y check boxes (negrita, subrayado ...)
    codigoHTML.append(construirTablaHtml(getInputTextLiteral(literal),
                                         getSelectFuente(),
                                         getSelectTamanioTexto(),
                                         getInputCheckNegritaSubrayadoCursiva()));

    // The first row holds the literal, font, size and the bold, underline and italic checks. Each
    // helper returns "" when its mostrar flag is false, so hidden controls simply leave no cells.
    cierreFilaYCeldaEnCodigoHTML(codigoHTML);

    // fila 2, tabla 0 de primer nivel: tabla con inputs text (posición, anchura columna...), selects (color, fuente ...)
    aperturaFilaYCeldaEnCodigoHTML(codigoHTML);

    // tabla con selects (alineaciones, colores...)
    codigoHTML.append(construirTablaHtml(getSelectAlineacionHorizontal(),
                                         getSelectAlineacionVertical(),
                                         getSelectColorTexto(),
                                         getSelectColorFondo(),
                                         (elementoEsCabeceraColumna() ? getCodigoInputsPosicionAnchuraColumna() : ""),
                                         (elementoEsDetalleColumna() ? getCodigoSelectPatronesDetalleColumna() : ""),
                                         (elementoEsTotalizacionColumna() ? getCodigoSelectOperacionesTotalizacidorasColumna() : "")));

    // The second row always offers alignment and colours. Exactly one of the last three blocks is
    // non-empty for column header, detail and total types, and none is for titles. After the table
    // is closed, pintarInputText with a null band adds the script that applies the stored style to
    // the literal input.
    cierreFilaYCeldaEnCodigoHTML(codigoHTML);

    // tabla 0 de primer nivel - fin def
    cierreTablaEnCodigoHTML(codigoHTML);

    // script que aplica al input text los estilos actuales del elemento
    pintarInputText(codigoHTML, null);

    // devuelvo el código HTML montado
    return codigoHTML.toString();
  }

  /**
   * Crea el c&oacute;digo HTML para el formulario con datos de un elemento del informe que sea cabecera/pie de p&aacute;gina del mismo.
   * @return el c&oacute;digo HTML para el formulario con datos generales de los elementos del informe
   */
  private String getCodigoHTMLAutoTextos() {

    // Only the literal input and the horizontal alignment select produce markup for header and
    // footer elements, because setValoresSegunElemento switched every other control off before
    // this builder runs.
    StringBuilder codigoHTML = new StringBuilder();

    // etiqueta autotextos predefinidos
    String claveEnBundleAutotextosPredefinidos = (elementoEsCabeceraInforme() ? "fracc.jsps.informes.componerInforme.cabeceraInforme.textoExplicativoSubpestana.cabecerasPredefinidas"
        : "fracc.jsps.informes.componerInforme.pieInforme.textoExplicativoSubpestana.piesPredefinidos");
    // Because the output starts with this caption followed by closing cell and row tags, it only
    // nests correctly when the tag is printed inside an open table row and cell.
    codigoHTML.append("\n                                          <span class=\"subPestanaTextoDetColMsj\">&nbsp;&nbsp;");
    codigoHTML.append("\n                                            ").append(getTextoTraducido(claveEnBundleAutotextosPredefinidos)).append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
    codigoHTML.append("\n                                          </span>");

    // Closes the enclosing cell and row so that the predefined-type checkboxes start in a row of
    // their own.
    cierreFilaYCeldaEnCodigoHTML(codigoHTML);

    // fila 1, tabla 0 de primer nivel: tabla con check boxes de los tipos de autotexto existentes
    aperturaFilaYCeldaEnCodigoHTML(codigoHTML);

    // tabla 0 de primer nivel - ini def
    aperturaTablaEnCodigoHTML(codigoHTML);

    // The predefined header or footer types are rendered as one row of checkboxes, inside a table
    // nested in this cell.
    aperturaFilaYCeldaEnCodigoHTML(codigoHTML);
    // construirTablaHtml wraps its blocks in a table with one row. The checkbox block also writes
    // its own tr, so its cells sit in that inner row.
    codigoHTML.append(construirTablaHtml(getCodigoCheckTiposCabeceraOPie()));
    cierreFilaYCeldaEnCodigoHTML(codigoHTML);

    // sección para autotextos del tipo libre. Inicializo los datos
    if (datosElemento.getAutoTextos().size() > 0) {
      // The counter numbers only free-text bands. It gives each band its suffix for the input,
      // checkbox and select names and for the hidden type field, and it ends up as the total
      // written into the count field.
      int contadorAutoTextos = 0;
      // Makes sure the caption for free bands is written once, just before the first free band,
      // and not at all when every autotext is of a predefined type.
      Boolean primerAutoTextoLibre = Boolean.TRUE;
      // Appends a placeholder digit 0 to the base input name, so that the loop can always replace
      // the last character with the current counter, turning name0 into name0 for the first band
      // and name1 for the second.
      htmlInputText = new StringBuilder(htmlInputText).append(contadorAutoTextos).toString();

      // Autotexts of any type other than free text are skipped here. Those types appear only as
      // checked predefined checkboxes.
      for (AutoTexto autoTexto : datosElemento.getAutoTextos()) {
        // compruebo si el tipo de autotexto actual es del tipo "libre" (tipo 6)
        if (autoTexto.getTipo() == AutoTexto.TIPO_TEXTO_LIBRE) {

          // etiqueta autotextos libres
          if (primerAutoTextoLibre) {

            // Opens the row for the free-band caption. The cell is closed and a fresh row and cell
            // are opened right after, so the first band starts on a new row.
            aperturaFilaYCeldaEnCodigoHTML(codigoHTML);
            String claveEnBundleAutotextosLibres = (elementoEsCabeceraInforme() ? "fracc.jsps.informes.componerInforme.cabeceraInforme.textoExplicativoSubpestana.cabecerasLibres"
                : "fracc.jsps.informes.componerInforme.pieInforme.textoExplicativoSubpestana.piesLibres");
            codigoHTML.append("\n                                          <span class=\"subPestanaTextoDetColMsj\">&nbsp;&nbsp;");
            codigoHTML.append("\n                                            ")
                      .append(getTextoTraducido(claveEnBundleAutotextosLibres))
                      .append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
            codigoHTML.append("\n                                          </span>");

            cierreFilaYCeldaEnCodigoHTML(codigoHTML);
            aperturaFilaYCeldaEnCodigoHTML(codigoHTML);

            // Only the first free band gets the caption. Later bands go straight to their hidden
            // type field and their row.
            primerAutoTextoLibre = Boolean.FALSE;
          }

          // input hidden con el tipo interno del autotexto (pie/cabecera)
          String nombreHiddenTipoInterno = new StringBuilder(elementoEsCabeceraInforme() ? Constantes.HTTP_PARAM_NAME_HID_TIPO_INTERNO_CABECERA_INFORME : Constantes.HTTP_PARAM_NAME_HID_TIPO_INTERNO_PIE_INFORME).append(contadorAutoTextos).toString();
          // Each band gets a hidden field named by the header or footer constant plus the counter.
          // The request then carries the autotext type of band 0, band 1, and so on, under
          // distinct names.
          codigoHTML.append("\n                                      <!-- #### ini - input hidden tipo interno ")
                    .append(elementoEsCabeceraInforme() ? "cabeceras" : "pies")
                    .append(" #### -->");
          // The same string is used for name and id, so scripts can find the field by id and the
          // form submits it by name.
          codigoHTML.append("\n                                      <input type=\"hidden\" name=\"")
                    .append(nombreHiddenTipoInterno)
                    .append("\" id=\"").append(nombreHiddenTipoInterno)
                    .append("\" value=\"").append(autoTexto.getTipo())
                    .append("\" />");
          codigoHTML.append("\n                                      <!-- #### fin - input hidden tipo interno ")
                    .append(elementoEsCabeceraInforme() ? "cabeceras" : "pies")
                    .append(" #### -->");

          // inicializa valores en las propiedades de clase para el elemento actual
          strIndiceElemento = String.valueOf(contadorAutoTextos);
          // Replaces the last character of the current input name with the counter. With base name
          // X, the names go X0, X1, X2 as the counter runs from 0, so the literal input and the
          // script calls of each band point to the right element.
          htmlInputText = new StringBuilder(htmlInputText).deleteCharAt(htmlInputText.length() - 1).append(contadorAutoTextos).toString();
          // The band's literal is HTML-escaped by getLiteralSegunTipoElemento. A null literal
          // comes back as "".
          String literal = getLiteralSegunTipoElemento(autoTexto);

          // Each free band sits in its own row of the outer table.
          aperturaFilaYCeldaEnCodigoHTML(codigoHTML);

          // tabla con input text del autotexto y resto de campos
          codigoHTML.append(construirTablaHtml(getInputTextLiteral(literal),
                                               getInputCheckNegritaSubrayadoCursiva(),
                                               getSelectFuente(),
                                               getSelectTamanioTexto(),
                                               getSelectAlineacionHorizontal(autoTexto),
                                               getSelectAlineacionVertical(),
                                               getSelectColorTexto(),
                                               getSelectColorFondo()));

          // script que aplica al input text los estilos actuales del autotexto
          pintarInputText(codigoHTML, autoTexto);

          // Closes the row of this band before the counter is increased, so every band row is
          // balanced.
          cierreFilaYCeldaEnCodigoHTML(codigoHTML);

          // incremento contador autotextos
          contadorAutoTextos++;
        }
      }

      // Resets the index suffix after the loop. Without this, the last band's number would stay in
      // the field for any later use of this instance.
      strIndiceElemento = "";

      // incorporo como input hidden el nº de autotextos de tipo "libre" situados en la pestaña de pie/cabecera
      String nombreHiddenNumAutotextos = (elementoEsCabeceraInforme() ? Constantes.HTTP_PARAM_NAME_HID_NUM_CABECERAS_INFORME : Constantes.HTTP_PARAM_NAME_HID_NUM_PIES_INFORME);
      // The hidden count tells the server how many free bands were posted. It is the number of
      // band fields to read, from suffix 0 up to count minus 1.
      codigoHTML.append("\n                                      <!-- #### ini - input hidden num ")
                .append(elementoEsCabeceraInforme() ? "cabeceras" : "pies")
                .append(" #### -->");
      // As with the type fields, name and id are equal. The count is the counter after the loop,
      // for example 2 when two free bands were written.
      codigoHTML.append("\n                                      <input type=\"hidden\" name=\"")
                .append(nombreHiddenNumAutotextos)
                .append("\" id=\"").append(nombreHiddenNumAutotextos)
                .append("\" value=\"").append(contadorAutoTextos)
                .append("\" />");
      codigoHTML.append("\n                                      <!-- #### fin - input hidden num ")
                .append(elementoEsCabeceraInforme() ? "cabeceras" : "pies")
                .append(" #### -->");
    }

    // tabla 0 de primer nivel - fin def
    cierreTablaEnCodigoHTML(codigoHTML);

    // devuelvo el código HTML montado
    return codigoHTML.toString();
  }

  /**
   * Abre la tabla de primer nivel en c&oacute;digo HTML.
   * @param codigoHTML
   *          objeto donde se insertar&aacute; el c&oacute;digo HTML
   */
  private void aperturaTablaEnCodigoHTML(StringBuilder codigoHTML) {
    // The four table helpers only append fixed tags with indentation. The caller must pair each
    // opening with its closing call to keep the markup balanced.
    codigoHTML.append("\n                                    <table>");
  }

  /**
   * Abre una fila y una celda de primer nivel en c&oacute;digo HTML, para la tabla de primer nivel.
   * @param codigoHTML
   *          objeto donde se insertar&aacute; el c&oacute;digo HTML
   */
  private void aperturaFilaYCeldaEnCodigoHTML(StringBuilder codigoHTML) {
    // Opens a row and a cell together. Every block placed in the outer table goes into a single
    // cell of its own row.
    codigoHTML.append("\n                                      <tr>");
    codigoHTML.append("\n                                        <td>");
  }

  /**
   * Cierra una fila y una celda de primer nivel en c&oacute;digo HTML, para la tabla de primer nivel.
   * @param codigoHTML
   *          objeto donde se insertar&aacute; el c&oacute;digo HTML
   */
  private void cierreFilaYCeldaEnCodigoHTML(StringBuilder codigoHTML) {
    // Closes a cell and then its row, in the reverse order of aperturaFilaYCeldaEnCodigoHTML.
    codigoHTML.append("\n                                        </td>");
    codigoHTML.append("\n                                      </tr>");
  }

  /**
   * Cierra la tabla de primer nivel en c&oacute;digo HTML.
   * @param codigoHTML
   *          objeto donde se insertar&aacute; el c&oacute;digo HTML
   */
  private void cierreTablaEnCodigoHTML(StringBuilder codigoHTML) {
    // Closes the table opened by aperturaTablaEnCodigoHTML. Nothing checks that all rows and cells
    // inside it were closed first.
    codigoHTML.append("\n                                    </table>");
  }

  /**
   * Crea la estructura HTML del literal del elemento actual (columna, titulo...)
   * @param literal
   *          texto a mostrar en el input text
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el literal
   */
  private String getInputTextLiteral(String literal) {

    // Starts empty, so a title or subtitle with mostrarInputTextLiteral set to false yields "" and
    // leaves no cells in the row.
    StringBuilder codigoHTML = new StringBuilder("");

    // en caso de tratarse de una columna, input check para incluir columna en el informe
    if (elementoEsCabeceraColumna()) {

      // input tipo hidden para guardar el name de la columna y poder propagarlo al servidor
      codigoHTML.append("\n                                              <!-- #### ini - input hidden columna ")
                .append(nombreCampoColumna)
                .append(" #### -->");
      // Every column header writes a hidden input with the fixed name keyCol. A form holding
      // several columns therefore submits one keyCol value per column, in page order. The field
      // name is written as given, without escaping.
      codigoHTML.append("\n                                              <input type=\"hidden\" name=\"")
                .append("keyCol").append("\" value=\"").append(nombreCampoColumna)
                .append("\"></input>");
      codigoHTML.append("\n                                              <!-- #### ini - input hidden columna ")
                .append(nombreCampoColumna)
                .append(" #### -->");

      // celda
      codigoHTML.append("\n                                              <td width=\"5%\">");
      // chk incluir/excluir columna
      codigoHTML.append("\n                                                  <!-- #### ini - input check Excluir columna ")
                .append(nombreCampoColumna)
                .append(" #### -->");
      // The checkbox calls the page's actualizarListaOcultos with the form field hidOcultar plus
      // the element index. The form must be named "formulario" and that hidden field must exist
      // for the call to work.
      codigoHTML.append("\n                                                    <input type=\"checkbox\"")
                .append("\n                                                      name=\"").append("chkExcluirInforme").append("\"")
                .append("\n                                                      class=\"elementoColorFondo\"")
                .append("\n                                                      onclick=\"javascript:actualizarListaOcultos(" +
                        "document.formulario.")
                .append("hidOcultar").append(strIndiceElemento).append(");\"");
      // The checkbox is checked when the column's exclusion indicator is set, so checked means the
      // column is left out of the report.
      if (datosElemento.getColumna().isIndicadorExclusionDeInforme()) {
        codigoHTML.append("\n                                                       checked");
      }
      codigoHTML.append("\n                                                      ></input>");
      codigoHTML.append("\n                                              </td>");
      // For a column that is already excluded, the same JavaScript call runs once while the page
      // loads. This keeps the hidden list in step with the checkbox state as it was first drawn.
      if (datosElemento.getColumna().isIndicadorExclusionDeInforme()) {
        codigoHTML.append("\n                                              <script language=\"Javascript\" type=\"text/javascript\">");
        codigoHTML.append("\n                                                actualizarListaOcultos(" +
                          "document.formulario." ).append("hidOcultar").append(strIndiceElemento).append(");");
        codigoHTML.append("\n                                              </script>");
      }
      // The label text comes from the bundle, in a cell next to the checkbox.
      codigoHTML.append("\n                                              <td>");
      codigoHTML.append("\n                                                    ")
                .append(getTextoTraducido("fracc.jsps.informes.componerInforme.incluirInforme.literal"));
      codigoHTML.append("\n                                                    &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
      codigoHTML.append("\n                                                  <!-- #### fin - input check incluir columna ")
                .append(nombreCampoColumna).append("#### -->");
      codigoHTML.append("\n                                              </td>");
    }

    // input text literal del elemento
    if (mostrarInputTextLiteral) {
      codigoHTML.append("\n                                              <!-- #### ini - input text literal ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      // The text label and the input take fixed widths of 10% and 50% of the row.
      codigoHTML.append("\n                                              <td width=\"10%\" align=\"right\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.texto.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td width=\"50%\" align=\"left\">");
      // Name and id are both htmlInputText. The inline handlers reach the input through
      // document.formulario by name, and the generated scripts reach it through getElementById.
      codigoHTML.append("\n                                                <input type=\"text\" name=\"").append(htmlInputText).append("\"");
      codigoHTML.append("\n                                                       id=\"").append(htmlInputText).append("\"");
      // The literal is written inside a double-quoted attribute. Titles, headers and bands arrive
      // escaped by escaparValorAtributoHtml, while the fixed detail and total labels come from the
      // bundle as they are.
      codigoHTML.append("\n                                                       value=\"").append(literal).append("\"");
      // size 60 sets how wide the field is drawn. maxlength 59 limits typing in the browser to 59
      // characters, and nothing here checks the length of the initial value.
      codigoHTML.append("\n                                                       size=\"60\" maxlength=\"59\"");
      // Detail and total columns show a fixed label, so their input gets a grey border and the
      // readonly attribute. Otherwise the style attribute is just closed. Both cases end the tag
      // with ></input>.
      codigoHTML.append("\n                                                       style=\"font: 10pt Arial; height:30px; width:330px; ")
                .append((elementoEsDetalleColumna() || elementoEsTotalizacionColumna() ? " border: 1px solid #a9a9a9;\" readonly " : "\"")).append("></input>");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - input text literal ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento))
                .append(" #### -->");
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de checks para el tipo de letra del texto.
   * @return el c&oacute;digo HTML correspondiente a los checks para Subrayado, Negrita o Cursiva
   */
  private String getInputCheckNegritaSubrayadoCursiva() {

    // The style is looked up once and shared by the three checks. For header and footer elements
    // it is null, but those checks are switched off there anyway.
    StringBuilder codigoHTML = new StringBuilder("");
    Estilo estiloElemento = getEstiloSegunTipoElemento();
    // True only when the element has both a style and a font. When it is false, no check is drawn
    // as checked.
    Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getFuente() != null;

    // CHECK-BOX NEGRITA
    if (mostrarInputCheckNegrita) {
      // The name is built from the checkbox base, the style word and the index, for example base +
      // "Negrita" + "2". Name and id are kept equal.
      String nombreInputCheckNegrita = new StringBuilder(htmlInputCheck).append("Negrita").append(strIndiceElemento).toString();
      codigoHTML.append("\n                                              <!-- #### ini - input check negrita ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width=\"5%\" align=\"right\">");
      codigoHTML.append("\n                                                <input type=\"checkbox\"")
                .append("\n                                                       name=\"").append(nombreInputCheckNegrita).append("\"")
                .append("\n                                                       id=\"").append(nombreInputCheckNegrita).append("\"");
      // The short-circuit && makes sure getFuente() is only dereferenced after the null checks
      // above have passed.
      if (elementoProcesadoNoNulo && estiloElemento.getFuente().isNegrita()) {
        codigoHTML.append("\n                                                       checked");
      }
      // The value attribute is empty, so a checked box posts an empty string and the server can
      // only test whether the name is present. The click handler switches fontWeight between bold
      // and normal on the literal input to preview the change.
      codigoHTML.append("\n                                                       value=\"\"")
                .append("\n                                                       class='elementoColorFondo'")
                .append("\n                                                       onclick=\"if(this.checked) ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",'bold','fontWeight'); else ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",'normal','fontWeight')\"></input>");
      codigoHTML.append("\n                                              </td>");
      // The label cell is styled with the effect it describes, so "bold" is itself shown in bold.
      codigoHTML.append("\n                                              <td width=\"5%\" align=\"left\" style=\"font-weight: bold\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.negrita.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - input check negrita ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    }
    // CHECK-BOX SUBRAYADO
    if (mostrarInputCheckSubrayado) {
      // The underline check follows the same pattern with the word "Subrayado". Its handler
      // switches textDecoration between underLine and none.
      String nombreInputCheckSubrayado = new StringBuilder(htmlInputCheck).append("Subrayado").append(strIndiceElemento).toString();
      codigoHTML.append("\n                                              <!-- #### ini - input check subrayado ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width='5%' align=\"right\">");
      codigoHTML.append("\n                                                <input type=\"checkbox\"")
                .append("\n                                                       name=\"").append(nombreInputCheckSubrayado).append("\"")
                .append("\n                                                       id=\"").append(nombreInputCheckSubrayado).append("\"");
      // Checked only when the element has a font and that font is underlined.
      if (elementoProcesadoNoNulo && estiloElemento.getFuente().isSubrayado()) {
        codigoHTML.append("\n                                                       checked");
      }
      // Unchecking sets textDecoration to none, which also removes any other decoration the
      // preview may have had.
      codigoHTML.append("\n                                                       value=\"\"")
                .append("\n                                                       class='elementoColorFondo'")
                .append("\n                                                       onclick=\"if(this.checked) ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",'underLine','textDecoration');")
                .append(" else ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",'none','textDecoration')\"></input>");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td width=\"5%\" align=\"left\" style=\"text-Decoration: underLine\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.subrayado.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - input check subrayado ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    }
    // CHECK-BOX CURSIVA
    if (mostrarInputCheckCursiva) {
      // The italic check follows the same pattern with the word "Cursiva". Its handler switches
      // fontStyle between italic and normal.
      String nombreInputCheckCursiva = new StringBuilder(htmlInputCheck).append("Cursiva").append(strIndiceElemento).toString();
      codigoHTML.append("\n                                              <!-- #### ini - input check cursiva ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width='5%' align=\"right\">");
      codigoHTML.append("\n                                                <input type=\"checkbox\"")
                .append("\n                                                       name=\"").append(nombreInputCheckCursiva).append("\"")
                .append("\n                                                       id=\"").append(nombreInputCheckCursiva).append("\"");
      // Checked only when the element has a font in italic.
      if (elementoProcesadoNoNulo && estiloElemento.getFuente().isCursiva()) {
        codigoHTML.append("\n                                                       checked");
      }
      // Checking sets fontStyle to italic, and unchecking sets it back to normal.
      codigoHTML.append("\n                                                       value=\"\"")
                .append("\n                                                       class='elementoColorFondo'")
                .append("\n                                                       onclick=\"if(this.checked) ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",'italic','fontStyle');")
                .append(" else ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",'normal','fontStyle')\"></input>");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td width=\"5%\" align=\"left\" style=\"font-Style: italic\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.cursiva.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - input check cursiva ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de los tama&ntilde;os de texto posibles para el elemento.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con los tama&ntilde;os posibles para el texto
   */
  private String getSelectTamanioTexto() {

    // Returns "" when the size select is switched off. This is always the case for header and
    // footer elements.
    StringBuilder codigoHTML = new StringBuilder("");
    if (mostrarSelectTamanioTexto) {
      String nombreSelectTamanioTexto = new StringBuilder(htmlSelect).append("TamanioTexto").append(strIndiceElemento).toString();
      Estilo estiloElemento = getEstiloSegunTipoElemento();
      // Shows whether there is a stored size to preselect. When false,
      // controlNulosYRepintadoInputText falls back to the element type's default size.
      Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getFuente() != null;

      codigoHTML.append("\n                                              <!-- #### ini - select tamaño texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width=\"10%\" align=\"right\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.tamanoTexto.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td width=\"20%\" align=\"left\">");
      // Name and id are the select base plus "TamanioTexto" plus the index.
      codigoHTML.append("\n                                                <select name=\"").append(nombreSelectTamanioTexto).append("\"");
      codigoHTML.append("\n                                                        id=\"").append(nombreSelectTamanioTexto).append("\"");
      // The option values hold the stored size, and the preview adds 5 to it. Picking the value
      // "8" sets fontSize 13 on the literal input.
      codigoHTML.append("\n                                                        class='listaTamano'")
                .append("\n                                                        style=\"height:25px;\"")
                .append("\n                                                        onchange=\"ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(", Number(this.value) + ").append(5).append(",'fontSize')");
      codigoHTML.append("\">");
      // Options follow the iteration order of Constantes.TAMANIOS_TEXTO. Each key is a size
      // written as a string, and each value is the same size as an Integer.
      for (Map.Entry<String, Integer> entradaTamaniosTexto : Constantes.TAMANIOS_TEXTO.entrySet()) {
        // Each option is drawn at its own preview size, the key plus 5, so key "10" is shown in
        // 15pt Arial. The keys must parse as integers or Integer.valueOf throws.
        codigoHTML.append("\n                                                  <option style=\"FONT: ")
                  .append((Integer.valueOf(entradaTamaniosTexto.getKey()).intValue() + 5))
                  .append("pt Arial;\" ");
        codigoHTML.append("\n                                                          value=\"").append(entradaTamaniosTexto.getKey()).append("\"  ");
        // Selection compares the map's Integer value with the font size. A size of 12 selects the
        // entry whose value is 12, and a size missing from the map selects nothing in this loop.
        codigoHTML.append("\n                                                          ").
                   append(elementoProcesadoNoNulo && entradaTamaniosTexto.getValue().intValue() == estiloElemento.getFuente().getTamanio() ?
                          " selected>" :
                          ">");
        // The visible label is the translation of the key's bundle key, looked up through
        // Constantes.CLAVES_PARA_TRADUCCION with the same string key.
        codigoHTML.append("\n                                                    ")
                  .append(getTextoTraducido(Constantes.CLAVES_PARA_TRADUCCION.get(entradaTamaniosTexto.getKey())));
        codigoHTML.append("\n                                                  </option>");
      }

      // compruebo que el tamaño de fuente esté incluido entre los tamaños definidos; en caso contrario se añade como opción seleccionada
      boolean tamanioTextoNoEncontrado = elementoProcesadoNoNulo && Constantes.TAMANIOS_TEXTO.get(String.valueOf(estiloElemento.getFuente().getTamanio())) == null;
      // A stored size that is not a key of the map, for example 13 when only "10" and "12" exist,
      // gets an extra option with value 13 that is marked as selected, so the current value stays
      // visible and is posted again.
      if (tamanioTextoNoEncontrado) {
        codigoHTML.append("\n                                                  <option style=\"FONT: ")
                  .append(estiloElemento.getFuente().getTamanio() + 5)
                  .append("pt Arial;\" ");
        codigoHTML.append("\n                                                          value=\"").append(estiloElemento.getFuente().getTamanio()).append("\"  ");
        codigoHTML.append("\n                                                          selected>");
        codigoHTML.append("\n                                                    ").append(estiloElemento.getFuente().getTamanio())
                  .append(" ").append("fracc.clases.informes.tagElementoDiseniadorInformes.unidadTamanioTexto");
        codigoHTML.append("\n                                                  </option>");
      }
      codigoHTML.append("\n                                                </select>");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - select tamaño texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

      // Code 105 stands for font size in controlNulosYRepintadoInputText. Passing
      // tamanioTextoNoEncontrado makes the script use the stored size itself, plus 5 for the
      // preview, instead of looking up a default.
      codigoHTML.append(controlNulosYRepintadoInputText(nombreSelectTamanioTexto,
                                                        elementoProcesadoNoNulo,
                                                        105,
                                                        tamanioTextoNoEncontrado,
                                                        Boolean.FALSE));
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de las alineaciones horizontales del texto para el elemento.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con las alineaciones horizontales del texto
   */
  private String getSelectAlineacionHorizontal() {
    // Elements that are neither header nor footer have no band, so null is passed. Their alignment
    // is then read from the element's style.
    return getSelectAlineacionHorizontal(null);
  }

  /**
   * Crea la estructura HTML de las alineaciones horizontales del texto para la banda horizontal del elemento.
   * @param autoTexto
   *          banda horizontal de tipo de texto para el cual se generan los datos. Es opcional; se utilizar&aacute; para establecer las alineaciones horizontales en caso de tratarse de un tipo de
   *          elemento tipo pie o cabecera
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con los tipos de alineaci&oacute;n horizontal posibles
   */
  private String getSelectAlineacionHorizontal(AutoTexto autoTexto) {

    // Returns "" when the alignment select is switched off. For header and footer elements it is
    // always on.
    StringBuilder codigoHTML = new StringBuilder("");
    if (mostrarSelectAlineacionHorizontal) {
      String nombreSelectAlineacionHorizontal = new StringBuilder(htmlSelect).append("AlineacionHorizontalTexto").append(strIndiceElemento).toString();
      Estilo estiloElemento = getEstiloSegunTipoElemento();
      // Header and footer elements get a null style, so this is false for them. Their preselection
      // comes from the band argument.
      Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getAlineacionHorizontal() != null;

      codigoHTML.append("\n                                              <!-- #### ini - select alineación horizontal texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width='15%' align=\"right\">");
      codigoHTML.append("\n                                                ")
                .append(getTextoTraducido("fracc.jsps.informes.componerInforme.alineacionHorTexto.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td align=\"left\">");
      codigoHTML.append("\n                                              ");
      // Name and id are the select base plus "AlineacionHorizontalTexto" plus the index, and for
      // bands the index is the band counter.
      codigoHTML.append("\n                                                <select name=\"").append(nombreSelectAlineacionHorizontal).append("\"");
      codigoHTML.append("\n                                                        id=\"").append(nombreSelectAlineacionHorizontal).append("\"");
      // The handler looks up the CSS text-align value in the page's ALINEACIONES_HORIZONTALES_CSS
      // array by the option's key. Every key offered here must therefore exist in that array.
      codigoHTML.append("\n                                                        onchange=\"ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(", ALINEACIONES_HORIZONTALES_CSS[this.value],'textAlign')\">");
      // A wildcard iterator is used because bands and text elements draw their options from two
      // maps whose value types differ.
      Iterator<?> iterador = null;
      Object controlElementoAAlinear = null;
      // Bands offer the band alignments and preselect the band's own value. With a null band
      // nothing is preselected.
      if (elementoEsPieOCabeceraInforme()) {
        iterador = Constantes.ALINEACIONES_BANDA_HORIZONTAL.entrySet().iterator();
        controlElementoAAlinear = (autoTexto != null ? autoTexto.getAlineacionBandaHorizontal() : null);
      } else {
        // Text elements offer the text alignments and preselect the style's alignment when one is
        // set.
        iterador = Constantes.ALINEACIONES_HORIZONTALES_TEXTO.entrySet().iterator();
        controlElementoAAlinear = (elementoProcesadoNoNulo ? estiloElemento.getAlineacionHorizontal() : null);
      }
      Map.Entry<?, ?> entradaAlineacion = null;
      while (iterador.hasNext()) {
        // The cast is needed because the wildcard iterator returns Object. Both maps yield
        // Map.Entry objects.
        entradaAlineacion = (Map.Entry<?, ?>)iterador.next();

        // The entry with the key "justify" is left out for bands, so a band can never be given
        // that alignment from this select.
        if (elementoEsPieOCabeceraInforme()) {
          // en autotextos no se ofrece la alineación justificada
          if (elementoEsPieOCabeceraInforme() && entradaAlineacion.getKey().equals("justify")) {
            continue;
          }
        }

        // The font style on the option carries a family but no size.
        codigoHTML.append("\n                                                  <option style=\"FONT:  Arial;\"");
        codigoHTML.append("\n                                                          value=\"").append(entradaAlineacion.getKey()).append("\"");
        // An option is preselected when its map value equals the alignment to show. When that
        // alignment is null no option is marked, and the browser falls back to the first one.
        codigoHTML.append("\n                                                          ").
                   append(entradaAlineacion.getValue().equals(controlElementoAAlinear) ? " selected>" : ">");
        // Labels are translated through CLAVES_PARA_TRADUCCION using the alignment key, so every
        // alignment key needs an entry there.
        codigoHTML.append("\n                                                    ")
                  .append(getTextoTraducido(Constantes.CLAVES_PARA_TRADUCCION.get(entradaAlineacion.getKey())));
        codigoHTML.append("\n                                                  </option>");
      }
      codigoHTML.append("\n                                                </select>");
      codigoHTML.append("\n                                              ");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - select alineación horizontal texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

      // Must be set before the call below, because code 117 in controlNulosYRepintadoInputText
      // reads autoTextoEnProceso instead of receiving the band as a parameter. For text elements
      // it is reset to null here.
      autoTextoEnProceso = autoTexto;
      // Code 117 covers band alignment and falls back to AlineacionBandaHorizontal.DERECHA. Code
      // 116 covers text alignment and uses the style or the type default. Neither passes a
      // not-found flag, since both accept only listed values.
      codigoHTML.append(controlNulosYRepintadoInputText(nombreSelectAlineacionHorizontal,
                                                        elementoProcesadoNoNulo,
                                                        (elementoEsPieOCabeceraInforme() ? 117 : 116),
                                                        Boolean.FALSE,
                                                        Boolean.FALSE));
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de las alineaciones verticales del texto para el elemento.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con los tipos de alineaci&oacute;n vertical posibles
   */
  private String getSelectAlineacionVertical() {

    // Returns "" when switched off, which is always the case for header and footer elements.
    StringBuilder codigoHTML = new StringBuilder("");
    if (mostrarSelectAlineacionVertical) {
      String nombreSelectAlineacionVertical = new StringBuilder(htmlSelect).append("AlineacionVerticalTexto").append(strIndiceElemento).toString();
      Estilo estiloElemento = getEstiloSegunTipoElemento();
      // Tests the vertical alignment of the style. When it is null, the initial script uses the
      // element type's default.
      Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getAlineacionVertical() != null;

      codigoHTML.append("\n                                              <!-- #### ini - select alineación vertical texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width='15%' align=\"right\">");
      codigoHTML.append("\n                                                ")
                .append(getTextoTraducido("fracc.jsps.informes.componerInforme.alineacionVertTexto.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td align=\"left\">");
      codigoHTML.append("\n                                              ");
      codigoHTML.append("\n                                                <select name=\"").append(nombreSelectAlineacionVertical).append("\"");
      codigoHTML.append("\n                                                        id=\"").append(nombreSelectAlineacionVertical).append("\"");
      // As with horizontal alignment, the handler maps the option key to a CSS value through the
      // page's ALINEACIONES_VERTICALES_CSS array.
      codigoHTML.append("\n                                                        onchange=\"ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(", ALINEACIONES_VERTICALES_CSS[this.value],'verticalAlign')\">");
      // Options come from Constantes.ALINEACIONES_VERTICALES_TEXTO in its iteration order, each
      // value being an AlineacionVertical.
      for (Map.Entry<String, AlineacionVertical> entradaAlineacion : Constantes.ALINEACIONES_VERTICALES_TEXTO.entrySet()) {
        codigoHTML.append("\n                                                  <option style=\"FONT:  Arial;\"");
        codigoHTML.append("\n                                                          value=\"").append(entradaAlineacion.getKey()).append("\"");
        // The option equal to the style's vertical alignment is preselected. With no style or no
        // alignment, none is marked.
        codigoHTML.append("\n                                                          ").
                   append(elementoProcesadoNoNulo && entradaAlineacion.getValue().equals(estiloElemento.getAlineacionVertical()) ?
                          " selected>" :
                          ">");
        codigoHTML.append("\n                                                    ")
                  .append(getTextoTraducido(Constantes.CLAVES_PARA_TRADUCCION.get(entradaAlineacion.getKey())));
        codigoHTML.append("\n                                                  </option>");
      }
      codigoHTML.append("\n                                                </select>");
      codigoHTML.append("\n                                              ");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - select alineación vertical texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

      // Code 115 stands for vertical alignment. Its case throws IllegalArgumentException if told
      // the value is unlisted, so FALSE is always passed here.
      codigoHTML.append(controlNulosYRepintadoInputText(nombreSelectAlineacionVertical,
                                                        elementoProcesadoNoNulo,
                                                        115,
                                                        Boolean.FALSE,
                                                        Boolean.FALSE));
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de las fuentes disponibles en el caso que se est&eacute; procesando.
   * @return el c&oacute;digo HTML correspondiente a la fila en la cual se encuentra el select con el tipo de fuente
   */
  private String getSelectFuente() {

    StringBuilder codigoHTML = new StringBuilder("");
    if (mostrarSelectFuente) {
      // Name and id are the select base plus "Fuente" plus the index.
      String nombreSelectFuente = new StringBuilder(htmlSelect).append("Fuente").append(strIndiceElemento).toString();
      Estilo estiloElemento = getEstiloSegunTipoElemento();
      // Depends on a font being present. Without one, the initial script uses the element type's
      // default font.
      Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getFuente() != null;

      codigoHTML.append("\n                                              <!-- #### ini - select fuente texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width='15%' align=\"right\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.tipoTexto.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td>");
      codigoHTML.append("\n                                                <select name=\"").append(nombreSelectFuente).append("\"");
      codigoHTML.append("\n                                                        id=\"").append(nombreSelectFuente).append("\"");
      // The handler applies the option value straight away as the CSS fontFamily of the literal
      // input.
      codigoHTML.append("\n                                                        onchange=\"ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(", this.value, 'fontFamily')\">");
      // Each TIPOS_LETRA key is both the option value and the text shown, drawn in that family.
      // The map value is what gets compared with the font's tipoLetra.
      for (Map.Entry<String, String> entradaTipoLetra : Constantes.TIPOS_LETRA.entrySet()) {
        codigoHTML.append("\n                                                  <option style=\"font-Family:  ")
                  .append(entradaTipoLetra.getKey()).append(";\"");
        codigoHTML.append("\n                                                          value=\"").append(entradaTipoLetra.getKey()).append("\"");
        // The preselected option uses selected="true", and the comparison is against the map
        // value, not the key.
        codigoHTML.append("\n                                                          ").
                   append(elementoProcesadoNoNulo && entradaTipoLetra.getValue().equals(estiloElemento.getFuente().getTipoLetra()) ?
                          " selected=\"true\">" :
                          ">");
        codigoHTML.append("\n                                                          ")
                  .append(entradaTipoLetra.getKey())
                  .append("</option>");
      }

      // compruebo que el tipo de letra esté incluido entre los tipos definidos (fuentes permitidas); en caso contrario se añade como opción seleccionada
      Boolean fuenteNoEncontrada = elementoProcesadoNoNulo && Constantes.TIPOS_LETRA.get(estiloElemento.getFuente().getTipoLetra()) == null;
      // A font whose tipoLetra is not a key of TIPOS_LETRA is added as an extra selected option
      // showing the raw family name, so the value is kept on submit.
      if (fuenteNoEncontrada) {
        codigoHTML.append("\n                                                  <option style=\"font-Family:  ")
                  .append(estiloElemento.getFuente().getTipoLetra()).append(";\"");
        codigoHTML.append("\n                                                          value=\"").append(estiloElemento.getFuente().getTipoLetra()).append("\" selected>");
        codigoHTML.append("\n                                                          ").append(estiloElemento.getFuente().getTipoLetra()).append("</option>");
      }
      codigoHTML.append("\n                                                </select>                                                ");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - select fuente texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

      // Code 104 stands for font family. When fuenteNoEncontrada is true, the raw family name is
      // used in the script. Otherwise the name is mapped to its script key through DevHelper and
      // OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT.
      codigoHTML.append(controlNulosYRepintadoInputText(nombreSelectFuente,
                                                        elementoProcesadoNoNulo,
                                                        104,
                                                        fuenteNoEncontrada,
                                                        Boolean.FALSE));
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de los colores disponibles para el texto del elemento.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con los colores de texto
   */
  private String getSelectColorTexto() {

    StringBuilder codigoHTML = new StringBuilder("");
    if (mostrarSelectColorTexto) {
      // Name and id are the select base plus "ColorTexto" plus the index.
      String nombreSelectColorTexto = new StringBuilder(htmlSelect).append("ColorTexto").append(strIndiceElemento).toString();
      Estilo estiloElemento = getEstiloSegunTipoElemento();
      // Depends on a text colour being set. Without one, the initial script uses the type's
      // default text colour.
      Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getColorDeTexto() != null;

      codigoHTML.append("\n                                              <!-- #### ini - select color texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width=\"10%\" align=\"right\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.colorTexto.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td align=\"left\">");
      codigoHTML.append("\n                                                <select name=\"").append(nombreSelectColorTexto).append("\"");
      codigoHTML.append("\n                                                        id=\"").append(nombreSelectColorTexto).append("\"");
      // The handler first paints the select's own background with the chosen colour, then sets the
      // literal input's text colour, so the closed select shows the current swatch.
      codigoHTML.append("\n                                                        class='listaColor'")
                .append("\n                                                        onchange=\"ctrlEstilo(this,this.value,'background');ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",this.value,'color')\"");
      codigoHTML.append(">");
      // Each COLORES entry becomes a swatch option. Its background is the colour, and its visible
      // text is a non-breaking space.
      for (Map.Entry<String, Colour> entradaColor : Constantes.COLORES.entrySet()) {
        // Colours match by hexadecimal string, not by object identity. A stored colour with the
        // same hex value as a listed one selects that entry.
        boolean colorElementoCoincideConColorEstandar = elementoProcesadoNoNulo && entradaColor.getValue().getValorHexadecimal().equals(estiloElemento.getColorDeTexto().getValorHexadecimal());
        codigoHTML.append("\n                                                      <option style=\"FONT: 11pt Arial; font-weight: bold; color: white; background: #")
                  .append(entradaColor.getValue().getValorHexadecimal())
                  .append(";\" ");
        // The posted value is "#" followed by the hex value, for example "#FF0000" for the hex
        // string FF0000.
        codigoHTML.append("\n                                                              value=\"#")
                  .append(entradaColor.getValue().getValorHexadecimal())
                  .append("\"  ");
        codigoHTML.append("\n                                                              ").
                   append((colorElementoCoincideConColorEstandar ? " selected>" : ">"));
        codigoHTML.append("\n                                                        &nbsp;");
        codigoHTML.append("\n                                                      </option>");
      }

      // compruebo que el color esté incluido entre los colores definidos; en caso contrario se añade como opción seleccionada
      Boolean colorNoEncontrado = elementoProcesadoNoNulo &&
                                  Constantes.COLORES.get(estiloElemento.getColorDeTexto().getValorHexadecimal()) == null;
      // The not-found test looks up COLORES by the hex string. A colour missing from that lookup
      // is appended as an extra selected swatch, so the stored colour is kept.
      if (colorNoEncontrado) {
        codigoHTML.append("\n                                                      <option style=\"FONT: 11pt Arial; font-weight: bold; color: white; background: #")
                  .append(estiloElemento.getColorDeTexto().getValorHexadecimal())
                  .append(";\" ");
        codigoHTML.append("\n                                                              value=\"#")
                  .append(estiloElemento.getColorDeTexto().getValorHexadecimal())
                  .append("\"  ");
        codigoHTML.append("\n                                                              selected>");
        codigoHTML.append("\n                                                        &nbsp;");
        codigoHTML.append("\n                                                      </option>");
      }

      codigoHTML.append("\n                                                </select>");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - select color texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

      // Code 102 stands for text colour. TRUE adds a script line that also paints the select
      // background with the colour.
      codigoHTML.append(controlNulosYRepintadoInputText(nombreSelectColorTexto,
                                                        elementoProcesadoNoNulo,
                                                        102,
                                                        colorNoEncontrado,
                                                        Boolean.TRUE));
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de los colores disponibles para el fondo del elemento.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con los colores de fondo
   */
  private String getSelectColorFondo() {

    StringBuilder codigoHTML = new StringBuilder("");
    if (mostrarSelectColorFondo) {
      // Name and id are the select base plus "ColorFondo" plus the index.
      String nombreSelectColorFondo = new StringBuilder(htmlSelect).append("ColorFondo").append(strIndiceElemento).toString();
      Estilo estiloElemento = getEstiloSegunTipoElemento();
      // Depends on a background colour being set. Without one, the type's default background is
      // used.
      Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getColorDeFondo() != null;

      codigoHTML.append("\n                                              <!-- #### ini - select color fondo ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
      codigoHTML.append("\n                                              <td width=\"10%\" align=\"right\">");
      codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.colorFondo.literal"));
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <td align=\"left\">");
      codigoHTML.append("\n                                                <select name=\"").append(nombreSelectColorFondo).append("\"");
      codigoHTML.append("\n                                                        id=\"").append(nombreSelectColorFondo).append("\"");
      // The handler paints the select, then sets the literal input's background to the chosen
      // value.
      codigoHTML.append("\n                                                        class='listaColor'")
                .append("\n                                                        onchange=\"ctrlEstilo(this,this.value,'background');ctrlEstilo(document.formulario.")
                .append(htmlInputText).append(",this.value,'background')\"");
      codigoHTML.append(">");
      for (Map.Entry<String, Colour> entradaColor : Constantes.COLORES.entrySet()) {
        // As with the text colour, the match is done by the hex string.
        Boolean colorElementoCoincideConColorEstandar = elementoProcesadoNoNulo && entradaColor.getValue().getValorHexadecimal().equals(estiloElemento.getColorDeFondo().getValorHexadecimal());
        codigoHTML.append("\n                                                      <option style=\"font: 11pt Arial; font-weight: bold; color: white; background: #")
                  .append(entradaColor.getValue().getValorHexadecimal())
                  .append(";\" ");
        codigoHTML.append("\n                                                              value=\"#")
                  .append(entradaColor.getValue().getValorHexadecimal())
                  .append("\"  ");
        codigoHTML.append("\n                                                              ").
                   append((colorElementoCoincideConColorEstandar == true ? " selected>" : ">"));
        codigoHTML.append("\n                                                        &nbsp;");
        codigoHTML.append("\n                                                      </option>");
      }

      // compruebo que el color esté incluido entre los colores definidos; en caso contrario se añade como opción seleccionada
      Boolean colorNoEncontrado = elementoProcesadoNoNulo &&
                                  Constantes.COLORES.get(estiloElemento.getColorDeFondo().getValorHexadecimal()) == null;
      // An unlisted background colour is added as an extra selected swatch with value "#" plus its
      // hex string.
      if (colorNoEncontrado) {
        codigoHTML.append("\n                                                      <option style=\"font: 11pt Arial; font-weight: bold; color: white; background: #")
                  .append(estiloElemento.getColorDeFondo().getValorHexadecimal())
                  .append(";\" ");
        codigoHTML.append("\n                                                              value=\"#")
                  .append(estiloElemento.getColorDeFondo().getValorHexadecimal())
                  .append("\"  ");
        codigoHTML.append("\n                                                              selected>");
        codigoHTML.append("\n                                                        &nbsp;");
        codigoHTML.append("\n                                                      </option>");
      }

      codigoHTML.append("\n                                                </select>");
      codigoHTML.append("\n                                              </td>");
      codigoHTML.append("\n                                              <!-- #### fin - select color texto ")
                .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

      // Code 101 stands for background colour. TRUE also paints the select itself with the initial
      // colour.
      codigoHTML.append(controlNulosYRepintadoInputText(nombreSelectColorFondo,
                                                        elementoProcesadoNoNulo,
                                                        101,
                                                        colorNoEncontrado,
                                                        Boolean.TRUE));
    }

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML para una tabla de check boxes de autotextos predefinidos para pie o cabecera, seg&uacute;n se haya indicado en la propiedad <code>tipoElemento</code> del objeto.
   * @return el c&oacute;digo HTML correspondiente a la fila con check boxes para autotextos predefinidos
   */
  private String getCodigoCheckTiposCabeceraOPie() {

    // Builds a single table row with three cells per predefined autotext type: the checkbox with
    // its hidden type field, the translated label, and a spacer.
    StringBuilder codigoHTML = new StringBuilder("");

    // CHECK-BOX TIPOS DE PIE/CABECERA
    codigoHTML.append("\n                                              <!-- #### Cabecera > Ini - CheckBox Tipos de ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    codigoHTML.append("\n                                              <tr>");

    // Types are shown in the order of Constantes.AUTO_TEXTOS, and every type is offered whether or
    // not the element uses it.
    for (TODatosAutoTexto toDatosAutoTexto : Constantes.AUTO_TEXTOS) {

      codigoHTML.append("\n                                                <!-- :::::: -->");
      codigoHTML.append("\n                                                <td width=\"3%\" align=\"right\">");
      // All checkboxes share the name and id htmlInputCheck. The request therefore carries the
      // getValueCheck values of the checked boxes as a list under one name.
      codigoHTML.append("\n                                                  <input type=\"checkbox\" name=\"").append(htmlInputCheck)
                .append("\"  id=\"").append(htmlInputCheck)
                .append("\" value=\"").append(toDatosAutoTexto.getValueCheck()).append("\" class=\"elementoColorFondo\"");
      // A box starts checked when the element's list of predefined types holds this type. An
      // element with none starts with every box unchecked.
      if (datosElemento.getTiposAutoTextoPredefinidos().contains(toDatosAutoTexto.getTipoAutoTexto())) {
        codigoHTML.append("\n                                                  checked=\"checked\"");
      }
      codigoHTML.append(">")
                .append("\n                                                  </input>");

      // input hidden tipos autotextos pie/cabecera
      String nombreHiddenTipoInterno = (elementoEsCabeceraInforme() ?
                                          Constantes.HTTP_PARAM_NAME_HID_TIPO_INTERNO_CABECERA_INFORME :
                                          Constantes.HTTP_PARAM_NAME_HID_TIPO_INTERNO_PIE_INFORME);
      // One hidden field per type, all under the same name. Unlike the checkboxes, these are
      // posted whether checked or not, so the server gets the full list of types in display order.
      codigoHTML.append("\n                                                   <input type=\"hidden\" name=\"").append(nombreHiddenTipoInterno).append("\"")
                .append("\n                                                          id=\"").append(nombreHiddenTipoInterno)
                .append("\" value=\"").append(toDatosAutoTexto.getTipoAutoTexto())
                .append("\" />");

      codigoHTML.append("\n                                                </td>");

      // literal del check
      codigoHTML.append("\n                                                <td width=\"13%\" align=\"left\" nowrap=\"nowrap\">");
      // The label is the translation of the bundle key that each TODatosAutoTexto carries.
      codigoHTML.append("\n                                                  ").append(getTextoTraducido(toDatosAutoTexto.getLiteralI18N()));
      codigoHTML.append("\n                                                </td>");
      codigoHTML.append("\n                                                <!-- :::::: -->");
      // The empty cell only adds spacing between one type and the next.
      codigoHTML.append("\n                                                <td>&nbsp;&nbsp;</td>");
    }

    // Closes the single row opened before the loop. The closing comment always says Cabecera, even
    // for the footer.
    codigoHTML.append("\n                                              </tr>");
    codigoHTML.append("\n                                              <!-- Cabecera > Fin - CheckBox Tipos de Cabecera  -->");

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML de los inputs de texto para la posici&oacute;n y anchura de la columna que se est&eacute; procesando.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentran los inputs con la posici&oacute;n y anchura de la columna
   */
  private String getCodigoInputsPosicionAnchuraColumna() {

    // Only called for column headers. Returns one cell pair for position and one for width.
    StringBuilder codigoHTML = new StringBuilder("");
    codigoHTML.append("\n                                              <!-- #### ini - posicion columna ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    // posición
    codigoHTML.append("\n                                              <td width=\"15%\" align=\"right\" nowrap=\"nowrap\">");
    codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.posicionColumna.literal"));
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <td align=\"left\">");
    // The name selPosicionColumna has no index, so with several column headers in one form the
    // request carries one position value per column, in page order.
    codigoHTML.append("\n                                                <select name=\"").append("selPosicionColumna").append("\"");
    codigoHTML.append("\n                                                        id=\"").append("selPosicionColumna").append("\"");
    codigoHTML.append("\n                                                        onchange=\"\">");
    // Options run from 1 to numColumnas. With numColumnas 3 the select offers 1, 2 and 3, and with
    // 0 it is empty.
    for (int i = 0; i < numColumnas; i++) {
      codigoHTML.append("\n                                                    <option value=\"").append(i + 1).append("\"");
      // indiceElemento is zero-based and the option values are one-based. Index 1 selects the
      // option "2", and the unset value Integer.MIN_VALUE selects none.
      if (indiceElemento == i) {
        codigoHTML.append("\n                                                            selected");
      }
      codigoHTML.append(">")
                .append("\n                                                      ").append(i + 1).append("&ordf; ")
                .append(getTextoTraducido("fracc.clases.informes.tagElementoDiseniadorInformes.columna"))
                .append("\n                                                    </option>");
    }
    codigoHTML.append("\n                                                </select>");
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <!-- #### fin - posicion columna #### -->");

    // anchura
    codigoHTML.append("\n                                              <!-- #### ini - anchura columna #### -->");
    codigoHTML.append("\n                                              <td width=\"15%\" align=\"right\" nowrap=\"nowrap\">");
    codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.anchuraColumna.literal"));
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <td align=\"left\" nowrap=\"nowrap\">");
    codigoHTML.append("\n                                                <input type=\"text\" ");
    // The fixed name txtAnchuraColumna carries no index, so each column adds one more value under
    // the same name.
    codigoHTML.append("\n                                                       name=\"").append("txtAnchuraColumna").append("\"");
    // The width is printed as it is stored, in millimetres.
    codigoHTML.append("\n                                                       value=\"").append(datosElemento.getColumna().getAnchoMm()).append("\"");
    // When the width follows the data length, the field is readonly and greyed, so the stored
    // width is shown but cannot be edited here.
    if (datosElemento.getColumna().isAnchoAjustableALongitudDato()) {
      codigoHTML.append("\n                                                       readonly=\"readonly\" style=\"color: gray;\"");
    }
    // maxlength 3 limits typing to three characters, so the largest width the browser lets a user
    // type is 999.
    codigoHTML.append("\n                                                       size=\"5\"")
              .append("\n                                                       maxlength=\"3\"></input>");
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <!-- #### fin - anchura columna ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML del combo para seleccionar un patr&oacute;n de formateo del detalle de una columna.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con los patrones de formateo disponibles
   */
  private String getCodigoSelectPatronesDetalleColumna() {

    // Only called for detail columns. Name and id are the select base plus
    // "PatronFormateoDetColumna" plus the index.
    String nombreSelectPatronesDetalleColumna = new StringBuilder(htmlSelect).append("PatronFormateoDetColumna").append(strIndiceElemento).toString();
    Estilo estiloElemento = getEstiloSegunTipoElemento();
    // True when the detail style has a pattern. This drives only the not-found check below,
    // because preselection inside the option groups reads the detail style directly.
    Boolean elementoProcesadoNoNulo = estiloElemento != null && estiloElemento.getPatronDato() != null;

    StringBuilder codigoHTML = new StringBuilder("");
    codigoHTML.append("\n                                              <!-- #### ini - patrón formateo detalle columna ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    codigoHTML.append("\n                                              <td width=\"15%\" align=\"right\" nowrap=\"nowrap\">");
    codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.formatoDato.literal"));
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <td align=\"left\">");
    codigoHTML.append("\n                                                <select name=\"").append(nombreSelectPatronesDetalleColumna).append("\"");
    codigoHTML.append("\n                                                        id=\"").append(nombreSelectPatronesDetalleColumna).append("\"");
    // The empty onchange handler means a pattern change previews nothing on the literal input.
    codigoHTML.append("\n                                                        onchange=\"\">");

    // The data type of the column decides which pattern groups are offered. Text gets text
    // patterns, dates get date patterns, amounts get currency patterns, and numbers get numeric
    // and percentage groups. Any other type gets all five groups.
    if (datosElemento.getColumna().getTipoDato().isCadenaTextoFijo() || datosElemento.getColumna().getTipoDato().isCadenaTextoVariable()) {
      // texto
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.texto",
                                                          Constantes.PATRONES_FORMATEO_DATOS_TEXTO));
    } else if (datosElemento.getColumna().getTipoDato().isFecha() || datosElemento.getColumna().getTipoDato().isFechaYHora()) {
      // fecha
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.fecha",
                                                          Constantes.PATRONES_FORMATEO_DATOS_FECHA_HORA));
    } else if (datosElemento.getColumna().getTipoDato().isImporte()) {
      // importe
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.moneda",
                                                          Constantes.PATRONES_FORMATEO_DATOS_IMPORTES));
    } else if (datosElemento.getColumna().getTipoDato().isNumerico()) {
      // numerico
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.numerico",
                                                          Constantes.PATRONES_FORMATEO_DATOS_NUMERICOS));
      // Porcentaje
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.porcentaje",
                                                          Constantes.PATRONES_FORMATEO_DATOS_PORCENTAJES));
    } else {
      // texto
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.texto",
                                                          Constantes.PATRONES_FORMATEO_DATOS_TEXTO));
      // fecha
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.fecha",
                                                          Constantes.PATRONES_FORMATEO_DATOS_FECHA_HORA));
      // numerico
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.numerico",
                                                          Constantes.PATRONES_FORMATEO_DATOS_NUMERICOS));
      // Porcentaje
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.porcentaje",
                                                          Constantes.PATRONES_FORMATEO_DATOS_PORCENTAJES));
      // importe
      codigoHTML.append(getOptionsPatronesDetalleColumnas("fracc.jsps.informes.componerInforme.formatoDato.optgroup.moneda",
                                                          Constantes.PATRONES_FORMATEO_DATOS_IMPORTES));
    }
    // compruebo que el patrón de formateo esté incluido entre los patrones definidos; en caso contrario se añade como opción seleccionada
    Boolean patronNoEncontrado = elementoProcesadoNoNulo &&
                                 Constantes.PATRONES_FORMATEO_DATOS_FECHA_HORA.get(estiloElemento.getPatronDato()) == null &&
                                 Constantes.PATRONES_FORMATEO_DATOS_IMPORTES.get(estiloElemento.getPatronDato()) == null &&
                                 Constantes.PATRONES_FORMATEO_DATOS_NUMERICOS.get(estiloElemento.getPatronDato()) == null &&
                                 Constantes.PATRONES_FORMATEO_DATOS_PORCENTAJES.get(estiloElemento.getPatronDato()) == null &&
                                 Constantes.PATRONES_FORMATEO_DATOS_TEXTO.get(estiloElemento.getPatronDato()) == null;
    // The stored pattern is searched as a key in all five pattern maps, whatever groups were
    // offered. A pattern found in none of them is added in a "---" group as a selected option with
    // a blank label, so it is posted again unchanged.
    if (patronNoEncontrado) {
      codigoHTML.append("\n                                                    <optgroup label=\"---\">");
      codigoHTML.append("\n                                                      <option value=\"").append(estiloElemento.getPatronDato()).append("\" ");
      codigoHTML.append("\n                                                              selected>");
      codigoHTML.append("\n                                                        &nbsp;");
      codigoHTML.append("\n                                                      </option>");
      codigoHTML.append("\n                                                    </optgroup>");
    }

    codigoHTML.append("\n                                                </select>");
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <!-- #### fin - patrón formateo detalle columna ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML OPTGROUPS con patrones de formateo de datos.
   * @param tituloOptGroup
   *          t&iacute;tulo que tendr&aacute; el grupo de patrones de formateo (texto, fecha, num&eacute;rico ...)
   * @param patrones
   *          lista de patrones a mostrar como opciones en el OPTGROUP HTML.
   * @return el c&oacute;digo HTML correspondiente a los grupos de patrones de formateo
   */
  private String getOptionsPatronesDetalleColumnas(String tituloOptGroup, LinkedHashMap<String, String> patrones) {

    // Builds one optgroup. It is only reached from the detail-column select, where the current
    // pattern belongs to the column's detail style.
    StringBuilder codigoHTML = new StringBuilder("");

    // The group title is a bundle key translated here, for example the key for the texto group.
    codigoHTML.append("\n                                                  <optgroup label=\"").append(getTextoTraducido(tituloOptGroup)).append("\">");

    // Options keep the map's iteration order. The key is the posted pattern and the value is the
    // label.
    for (Map.Entry<String, String> entradaPatrones : patrones.entrySet()) {
      codigoHTML.append("\n                                                    <option value=\"").append(entradaPatrones.getKey()).append("\"");
      // selecciono el patrón que tiene actualmente el detalle de la columna
      if (entradaPatrones.getKey().equals(datosElemento.getColumna().getEstiloDetalleColumna().getPatronDato())) {
        // The option whose key equals the detail style's pattern is preselected. The same pattern
        // can appear in two offered groups, and then both are marked.
        codigoHTML.append("\n                                                            selected");
      }

      // Labels are printed as they are unless they start with the optgroup key prefix. In that
      // case they are bundle keys and are translated first.
      String textoOption = entradaPatrones.getValue();
      if (textoOption.startsWith("fracc.jsps.informes.componerInforme.formatoDato.optgroup")) {
        textoOption = getTextoTraducido(entradaPatrones.getValue());
      }

      // Label text is written without HTML escaping, so map values must already be valid HTML.
      codigoHTML.append(">")
                .append("\n                                                      ").append(textoOption)
                .append("\n                                                    </option>");
    }

    // Closes the group opened before the loop. An empty map still produces an empty optgroup.
    codigoHTML.append("\n                                                  </optgroup>");

    return codigoHTML.toString();
  }

  /**
   * Crea la estructura HTML con las operaciones totalizadoras disponibles para la columna.
   * @return el c&oacute;digo HTML correspondiente a la fila en la que se encuentra el select con las operaciones totalizadoras disponibles
   */
  private String getCodigoSelectOperacionesTotalizacidorasColumna() {

    // Only called for total columns. Name and id are the select base plus "TotalizacionColumna"
    // plus the index.
    String nombreSelectOperacionesTotalizadoras = new StringBuilder(htmlSelect).append("TotalizacionColumna").append(strIndiceElemento).toString();
    // Id of the field that receives the chosen operation, for example hidOperacionTotalizadora2
    // for index 2.
    String nombreHiddenOperacionesTotalizadoras = new StringBuilder("hidOperacionTotalizadora").append(strIndiceElemento).toString();
    StringBuilder codigoHTML = new StringBuilder("");
    codigoHTML.append("\n                                              <!-- #### ini - operación totalizadora columna ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");
    codigoHTML.append("\n                                              <td width=\"15%\" align=\"right\" nowrap=\"nowrap\">");
    codigoHTML.append("\n                                                ").append(getTextoTraducido("fracc.jsps.informes.componerInforme.operacion.literal"));
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <td align=\"left\">");
    codigoHTML.append("\n                                                <select name=\"").append(nombreSelectOperacionesTotalizadoras).append("\"");
    codigoHTML.append("\n                                                        id=\"").append(nombreSelectOperacionesTotalizadoras).append("\"");
    // The handler copies the chosen option value into the element with that id, so the operation
    // is also posted under the hidden field's name.
    codigoHTML.append("\n                                                        onchange=\"document.getElementById('").
               append(nombreHiddenOperacionesTotalizadoras).append("').value=this.options[this.selectedIndex].value;\">");
    for (Map.Entry<String, OperacionTotalizadora> entradaOperacionesTotalizadoras : Constantes.OPERACIONES_TOTALIZADORAS.entrySet()) {
      // The posted value is the operation name from OperacionTotalizadora.getNombreOperacion,
      // while the map key is only used to look up the label.
      codigoHTML.append("\n                                                  <option value=\"").
                 append(OperacionTotalizadora.getNombreOperacion(entradaOperacionesTotalizadoras.getValue())).append("\"");
      // The column's current operation is preselected by equals. When it is null, nothing is
      // marked and the browser shows the first option.
      if (entradaOperacionesTotalizadoras.getValue().equals(datosElemento.getColumna().getOperacionTotalizadora())) {
        codigoHTML.append("\n                                                          selected");
      }
      // Every key in OPERACIONES_TOTALIZADORAS needs an entry in CLAVES_PARA_TRADUCCION, or a null
      // key is passed to the translation lookup.
      codigoHTML.append(">")
                .append("\n                                                      ")
                .append(getTextoTraducido(Constantes.CLAVES_PARA_TRADUCCION.get(entradaOperacionesTotalizadoras.getKey())));
      codigoHTML.append("\n                                                  </option>");
    }
    codigoHTML.append("\n                                                </select>");
    codigoHTML.append("\n                                              </td>");
    codigoHTML.append("\n                                              <!-- #### fin - operación totalizadora columna ")
              .append(InformesDinamicosHelper.getInfijoHTMLElementoFromTipo(tipoElemento)).append(" #### -->");

    // devuelvo el código HTML generado en una cadena
    return codigoHTML.toString();
  }

  /**
   * A&ntilde;ade un script que aplica al input text del literal (<code>htmlInputText</code>) los estilos que definen al elemento, mediante llamadas a la rutina JavaScript "ctrlEstilo()".
   * @param codigoHTML
   *          objeto donde se insertar&aacute; el c&oacute;digo HTML.
   * @param autoTexto
   *          banda de texto para pie o cabecera, a procesar. Es opcional; se utilizar&aacute; para establecer las alineaciones horizontales en caso de tratarse de un tipo de elemento tipo pie o
   *          cabecera.
   */
  private void pintarInputText(StringBuilder codigoHTML, AutoTexto autoTexto) {

    // Writes one script block that reapplies the stored style to the literal input, so the preview
    // matches the saved element when the page loads.
    Object alineacionHoriz = null;
    // This is null for header and footer elements, which is why only horizontal alignment is
    // applied for them.
    Estilo estiloElemento = getEstiloSegunTipoElemento();

    if (elementoEsPieOCabeceraInforme()) {
      // Bands take their alignment from the band object, not from a style. Without a band it stays
      // null.
      alineacionHoriz = (autoTexto != null ? autoTexto.getAlineacionBandaHorizontal() : null);
    } else {
      alineacionHoriz = (estiloElemento != null ? estiloElemento.getAlineacionHorizontal() : null);
    }
    // Read here for both paths but only used for text elements, since the band path applies
    // textAlign alone.
    Object alineacionVert = (estiloElemento != null ? estiloElemento.getAlineacionVertical() : null);

    // The script runs as soon as the browser parses it, so it must follow the literal input in the
    // markup, as both builders arrange.
    codigoHTML.append("\n                                          <script language=\"Javascript\" type=\"text/javascript\">");
    // para pie y cabecera de informe solo se actualiza alineación horizontal
    if (elementoEsPieOCabeceraInforme()) {
      // The band path always emits the call, even with a null alignment. It drops the first five
      // characters of the script key that DevHelper returns, so that key must be at least five
      // characters long or substring throws.
      codigoHTML
          .append("\n                                            ctrlEstilo(document.formulario.")
          .append(htmlInputText).append(", '")
          .append(DevHelper.getClaveAPartirDeValor(alineacionHoriz, Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT).substring(5))
          .append("' ,'textAlign');");
    } else {
      // alineación horizontal
      if (alineacionHoriz != null) {
        // For text elements each property is applied only when set, so a missing value leaves the
        // input's own CSS as it is.
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '")
            .append(DevHelper.getClaveAPartirDeValor(alineacionHoriz, Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT))
            .append("' ,'textAlign');");
      }
      // alineación vertical
      if (alineacionVert != null) {
        // Vertical alignment is applied through the same key lookup in
        // OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT, using the full key.
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '")
            .append(DevHelper.getClaveAPartirDeValor(alineacionVert, Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT))
            .append("' ,'verticalAlign');");
      }
      // estilo de fuentes
      if (estiloElemento != null && estiloElemento.getFuente() != null) {
        // negrita
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '").
            append(estiloElemento.getFuente().isNegrita() ? "bold" : "normal")
            .append("' ,'fontWeight');");
        // subrayado
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '").
            append(estiloElemento.getFuente().isSubrayado() ? "underLine" : "none")
            .append("' ,'textDecoration');");
        // cursiva
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '").
            append(estiloElemento.getFuente().isCursiva() ? "italic" : "normal")
            .append("' ,'fontStyle');");
        // tamaño de letra
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", ").append(estiloElemento.getFuente().getTamanio() + 5).append(", 'fontSize');");
        // tipo de fuente
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '").append(estiloElemento.getFuente().getTipoLetra()).append("' , 'fontFamily');");
      }
      // color del texto
      if (estiloElemento != null && estiloElemento.getColorDeTexto() != null) {
        // Colours are written as "#" plus the hex string, for example '#000000' for the hex value
        // 000000.
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '#").append(estiloElemento.getColorDeTexto().getValorHexadecimal()).append("' ,'color');");
      }
      // color del fondo
      if (estiloElemento != null && estiloElemento.getColorDeFondo() != null) {
        // The background uses the same format, applied as the CSS background.
        codigoHTML
            .append("\n                                            ctrlEstilo(document.formulario.")
            .append(htmlInputText).append(", '#").append(estiloElemento.getColorDeFondo().getValorHexadecimal()).append("' ,'background');");
      }
    }
    // The block is closed even when no call was written, which leaves an empty script.
    codigoHTML.append("\n                                          </script>");
  }

  /**
   * Ajusta los flags que indican qu&eacute; campos se muestran seg&uacute;n el tipo de elemento (para pie/cabecera de informe solo se muestran el literal y la alineaci&oacute;n
   * horizontal).
   */
  private void setValoresSegunElemento() {

    // en función del tipo de elemento que se esté procesando
    if (elementoEsPieOCabeceraInforme()) {
      // Header and footer elements show only the literal and the horizontal alignment, whatever
      // the page set. These assignments override the attribute values on this instance.
      mostrarInputTextLiteral = true;
      mostrarSelectTamanioTexto = false;
      mostrarInputCheckNegrita = false;
      mostrarInputCheckSubrayado = false;
      mostrarInputCheckCursiva = false;
      mostrarSelectAlineacionHorizontal = true;
      mostrarSelectAlineacionVertical = false;
      mostrarSelectFuente = false;
      mostrarSelectColorTexto = false;
      mostrarSelectColorFondo = false;
    }
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es una cabecera de columna.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de una cabecera de columna; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsCabeceraColumna() {
    // Trimming and uppercasing make " cabecera-columna " match too. The detail, total, title and
    // subtitle checks behave the same way.
    return "CABECERA-COLUMNA".equals(tipoElemento.trim().toUpperCase());
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es un detalle de columna.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de un detalle de columna; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsDetalleColumna() {
    // Returns a Boolean that is unboxed wherever it is used in a condition. It never returns null,
    // because equals yields a primitive.
    return "DETALLE-COLUMNA".equals(tipoElemento.trim().toUpperCase());
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es una operaci&oacute;n totalizadora de columna.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de una operaci&oacute;n totalizadora de columna; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsTotalizacionColumna() {
    // A total column gets the operation select in the second row and a readonly literal.
    return "TOTALIZACION-COLUMNA".equals(tipoElemento.trim().toUpperCase());
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es un pie o una cabecera del informe.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de un pie o una cabecera del Informe; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsPieOCabeceraInforme() {
    // Pie is checked first, but the order does not matter since a type can equal at most one of
    // the two strings.
    return elementoEsPieInforme() || elementoEsCabeceraInforme();
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es un pie de p&aacute;gina del informe.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de un pie del Informe; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsPieInforme() {
    // Unlike the column and title checks, this one neither trims nor changes case, so only the
    // exact string PIE-INFORME matches.
    return "PIE-INFORME".equals(tipoElemento);
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es una cabecera de p&aacute;gina del informe.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de una cabecera del Informe; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsCabeceraInforme() {
    // Also an exact match: "cabecera-informe" in lower case is not recognised as the report
    // header.
    return "CABECERA-INFORME".equals(tipoElemento);
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es un T&iacute;tulo.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de un T&iacute;tulo; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsTitulo() {
    // Titles and subtitles share one branch in the literal and style lookups, but have different
    // default styles.
    return "TITULO".equals(tipoElemento.trim().toUpperCase());
  }

  /**
   * Indica si el tipo de elemento que se ha indicado en el tag es un Subt&iacute;tulo.
   * @return <code>Boolean.TRUE</code> en caso de tratarse de un SubT&iacute;tulo; <code>Boolean.FALSE</code> en caso contrario
   */
  private Boolean elementoEsSubtitulo() {
    // Matches SUBTITULO after trimming and uppercasing.
    return "SUBTITULO".equals(tipoElemento.trim().toUpperCase());
  }

  /**
   * Obtiene un String con el literal del elemento.
   * @return el literal del elemento actual
   */
  private String getLiteralSegunTipoElemento() {
    // Used by the main form. This path is never reached for header and footer elements, so the
    // null band is not dereferenced there.
    return getLiteralSegunTipoElemento(null);
  }

  /**
   * Obtiene un String con el literal del elemento.
   * @param autoTexto
   *          banda horizontal de tipo de texto para el cual se generan los datos. Es opcional; se utilizar&aacute; para obtener el literal en caso de tratarse de un tipo de elemento tipo pie o
   *          cabecera
   * @return el literal del elemento actual
   */
  private String getLiteralSegunTipoElemento(final AutoTexto autoTexto) {

    // The checks run in the same order as in getEstiloSegunTipoElemento, and each branch reads a
    // different part of datosElemento.
    String literal = "";

    // en función del tipo de elemento que se esté procesando
    if (elementoEsTitulo() || elementoEsSubtitulo()) {
      // The literal goes into a double-quoted value attribute, so it is escaped here. Title and
      // subtitle both read datosElemento.getTexto().
      literal = escaparValorAtributoHtml(datosElemento.getTexto().getLiteral());

    } else if (elementoEsCabeceraColumna()) {
      // A column header's literal comes from the column's header text object.
      literal = escaparValorAtributoHtml(datosElemento.getColumna().getTextoCabeceraColumna().getLiteral());

    } else if (elementoEsDetalleColumna()) {
      // en el caso del detalle la etiqueta es fija
      literal = getTextoTraducido("fracc.jsps.informes.componerInforme.datoDetalle.literal");

    } else if (elementoEsTotalizacionColumna()) {
      // en el caso de la totalización de la columna la etiqueta es fija
      literal = getTextoTraducido("fracc.jsps.informes.componerInforme.datoOperacionTotalizadora.literal");

    } else if (elementoEsPieOCabeceraInforme()) {
      // Bands need a non-null autoTexto here. The band loop always passes the current band.
      literal = escaparValorAtributoHtml(autoTexto.getLiteral());

    } else {
      // An empty or unknown type ends here. doEndTag wraps the exception in a JspTagException.
      throw new IllegalStateException("No se puede verificar el tipo de elemento que se ha indicado en el tag.");
    }

    // devuelvo al caller el valor del literal
    return (literal == null ? "" : literal);
  }

  /**
   * Codifica un texto para incluirlo como valor de un atributo HTML.
   * @param texto
   *          texto a codificar
   * @return el texto codificado; <code>null</code> si el texto es nulo
   */
  private static String escaparValorAtributoHtml(final String texto) {
    // null is passed through so that the caller can turn it into "".
    if (texto == null) {
      return null;
    }
    // The initial capacity is the input length. Any escaping grows the buffer, since each entity
    // is longer than the character it replaces.
    StringBuilder resultado = new StringBuilder(texto.length());
    // Each character is handled on its own with no look-ahead, so an existing entity is escaped
    // again: "&amp;" becomes "&amp;amp;".
    for (char c : texto.toCharArray()) {
      switch (c) {
        // & is handled like any other listed character. Because replacements are appended and
        // never rescanned, the & of an entity that was just written is not escaped again.
        case '&': resultado.append("&amp;"); break;
        case '<': resultado.append("&lt;"); break;
        case '>': resultado.append("&gt;"); break;
        // Quotes of both kinds are replaced, so the text cannot end a value attribute written with
        // either quote. For example a"b becomes a&quot;b.
        case '"': resultado.append("&quot;"); break;
        case '\'': resultado.append("&#39;"); break;
        default: resultado.append(c); break;
      }
    }
    // Characters outside the five listed ones are copied unchanged, including line breaks and
    // non-ASCII letters.
    return resultado.toString();
  }

  /**
   * Genera el c&oacute;digo JavaScript que inicializa el valor seleccionado en un objeto HTML (select) y aplica dicho valor como estilo al input text del literal del elemento.
   * @param nombreObjetoHTML
   *          nombre e identificador del objeto HTML a tratar
   * @param elementoProcesadoNoNulo
   *          true si el elemento actual dispone de un valor inicializado para la caracter&iacute;stica indicada; false en caso contrario (se utilizan los valores por defecto del tipo de
   *          elemento)
   * @param tipoCaracteristica
   *          tipo de caracter&iacute;stica que define este valor (tama&ntilde;o de fuente, alineaci&oacute;n horizontal de texto...)
   * @param valorNoEncontradoEnConstantes
   *          true cuando el valor del elemento no se encuentra entre los valores definidos en las constantes; false en caso contrario
   * @param esHtmlSelectColor
   *          true en caso de que el elemento HTML procesado sea un select de color; false en caso contrario
   * @return el c&oacute;digo HTML necesario para la operativa de control de interfaz de usuario para estos elementos
   */
  private String controlNulosYRepintadoInputText(final String nombreObjetoHTML,
                                                 final Boolean elementoProcesadoNoNulo,
                                                 final int tipoCaracteristica,
                                                 final Boolean valorNoEncontradoEnConstantes,
                                                 final Boolean esHtmlSelectColor) {

    // The switch fills the CSS name, the DOM style property, the value and the comment text. For
    // an unknown code they keep their initial values and the script writes the text "null".
    String atributoCssStyle = null;
    String atributoHtmlDomStyle = null;
    String valorAtributoCssStyle = null;
    String textoComentario = "";

    // en función del tipo de característica del elemento que se esté procesando
    switch (tipoCaracteristica) {

      // color de fondo
      case 101: {
        // Background colour. A colour flagged as unlisted uses the stored hex. Otherwise it is the
        // stored colour when present, or the element type's default, and both are written as "#"
        // plus the hex.
        textoComentario = "color de fondo ";
        atributoCssStyle = "background";
        atributoHtmlDomStyle = "backgroundColor";

        // Only reached with the flag set when the stored colour exists, because callers AND the
        // flag with the non-null test, so getColorDeFondo() is not null here.
        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder("#").append(getEstiloSegunTipoElemento().getColorDeFondo().getValorHexadecimal()).toString();
        } else {
          // Falls back to getCaracteristicaPorDefectoSegunTipoElemento when there is no colour.
          // This calls getEstiloPorDefectoSegunTipoElemento, which returns null for header and
          // footer, but those never draw colour selects.
          valorAtributoCssStyle = new StringBuilder("#").append((elementoProcesadoNoNulo == true ?
                                                                    getEstiloSegunTipoElemento().getColorDeFondo() :
                                                                    (Colour)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)).getValorHexadecimal()).toString();
        }
        break;
      }
      // color de texto
      case 102: {
        // Text colour uses the same three cases as the background, but reads getColorDeTexto and
        // sets the DOM property color.
        textoComentario = "color de texto ";
        atributoCssStyle = "color";
        atributoHtmlDomStyle = "color";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder("#").append(getEstiloSegunTipoElemento().getColorDeTexto().getValorHexadecimal()).toString();
        } else {
          valorAtributoCssStyle = new StringBuilder("#").append((elementoProcesadoNoNulo == true ?
                                                                    getEstiloSegunTipoElemento().getColorDeTexto() :
                                                                    (Colour)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)).getValorHexadecimal()).toString();
        }
        break;
      }
      // color de borde
      case 103: {
        // Border colour works like the other colours. None of the select builders passes this
        // code.
        textoComentario = "color de borde ";
        atributoCssStyle = "border-color";
        atributoHtmlDomStyle = "borderColor";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder("#").append(getEstiloSegunTipoElemento().getColorDeBorde().getValorHexadecimal()).toString();
        } else {
          valorAtributoCssStyle = new StringBuilder("#").append((elementoProcesadoNoNulo == true ?
                                                                    getEstiloSegunTipoElemento().getColorDeBorde() :
                                                                    (Colour)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)).getValorHexadecimal()).toString();
        }
        break;
      }
      // tipo de fuente
      case 104: {
        // Font family. An unlisted family is used as the raw name. Otherwise the stored or default
        // family is turned into its script key through DevHelper.
        textoComentario = "tipo de fuente ";
        atributoCssStyle = "font-family";
        atributoHtmlDomStyle = "fontFamily";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = getEstiloSegunTipoElemento().getFuente().getTipoLetra();
        } else {
          valorAtributoCssStyle = DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                       getEstiloSegunTipoElemento().getFuente().getTipoLetra() :
                                                                       (String)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                   Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT);
        }
        break;
      }
      // tamaño de fuente
      case 105: {
        textoComentario = "tamaño de fuente ";
        atributoCssStyle = "font-size";
        atributoHtmlDomStyle = "fontSize";

        // Font size. The value is always the stored or default size plus 5. With no stored size
        // and a default of 10, it is "15".
        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = String.valueOf(getEstiloSegunTipoElemento().getFuente().getTamanio() + 5);
        } else {
          // The default is cast to Integer, which matches the boxed int that
          // getCaracteristicaPorDefectoSegunTipoElemento returns for this code.
          valorAtributoCssStyle = String.valueOf((elementoProcesadoNoNulo == true ?
                                                     Integer.valueOf(getEstiloSegunTipoElemento().getFuente().getTamanio()) :
                                                     (Integer)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)).intValue() + 5);
        }
        break;
      }
      // borde
      case 106: {
        // Border codes turn the stored or default Borde into its script key and add "px". An
        // unlisted border uses getGrosor() plus "px" instead.
        textoComentario = "borde ";
        atributoCssStyle = "border";
        atributoHtmlDomStyle = "borderWidth";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder(String.valueOf(getEstiloSegunTipoElemento().getBorde().getGrosor())).append("px").toString();
        } else {
          valorAtributoCssStyle = new StringBuilder(DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                                         getEstiloSegunTipoElemento().getBorde() :
                                                                                         (Borde)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                                     Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT)).append("px").toString();
        }
        break;
      }
      // borde superior
      case 107: {
        // Top border follows the same rule as the general border, using getBordeSuperior.
        textoComentario = "borde superior ";
        atributoCssStyle = "border-top";
        atributoHtmlDomStyle = "borderTopWidth";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder(String.valueOf(getEstiloSegunTipoElemento().getBordeSuperior().getGrosor())).append("px").toString();
        } else {
          valorAtributoCssStyle = new StringBuilder(DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                                         getEstiloSegunTipoElemento().getBordeSuperior() :
                                                                                         (Borde)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                                     Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT)).append("px").toString();
        }
        break;
      }
      // borde inferior
      case 108: {
        textoComentario = "borde inferior ";
        atributoCssStyle = "border-bottom";
        atributoHtmlDomStyle = "borderBottomWidth";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder(String.valueOf(getEstiloSegunTipoElemento().getBorde().getGrosor())).append("px").toString();
        } else {
          valorAtributoCssStyle = new StringBuilder(DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                                         getEstiloSegunTipoElemento().getBordeInferior() :
                                                                                         (Borde)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                                     Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT)).append("px").toString();
        }
        break;
      }
      // borde derecho
      case 109: {
        // Right border follows the same rule, using getBordeDerecho.
        textoComentario = "borde derecho ";
        atributoCssStyle = "border-right";
        atributoHtmlDomStyle = "borderRightWidth";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder(String.valueOf(getEstiloSegunTipoElemento().getBordeDerecho().getGrosor())).append("px").toString();
        } else {
          valorAtributoCssStyle = new StringBuilder(DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                                         getEstiloSegunTipoElemento().getBordeDerecho() :
                                                                                         (Borde)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                                     Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT)).append("px").toString();
        }
        break;
      }
      // borde izquierdo
      case 110: {
        // Left border follows the same rule, using getBordeIzquierdo.
        textoComentario = "borde izquierdo ";
        atributoCssStyle = "border-left";
        atributoHtmlDomStyle = "borderLeftWidth";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = new StringBuilder(String.valueOf(getEstiloSegunTipoElemento().getBordeIzquierdo().getGrosor())).append("px").toString();
        } else {
          valorAtributoCssStyle = new StringBuilder(DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                                         getEstiloSegunTipoElemento().getBordeIzquierdo() :
                                                                                         (Borde)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                                     Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT)).append("px").toString();
        }
        break;
      }
      // padding
      case 111: {
        // Padding has no unit suffix. The value is the raw padding or its script key.
        textoComentario = "padding ";
        atributoCssStyle = "padding";
        atributoHtmlDomStyle = "padding";

        if (valorNoEncontradoEnConstantes) {
          valorAtributoCssStyle = String.valueOf(getEstiloSegunTipoElemento().getPadding());
        } else {
          valorAtributoCssStyle = DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                       getEstiloSegunTipoElemento().getPadding() :
                                                                       (Integer)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                   Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT);
        }
        break;
      }
      // alineación vertical
      case 115: {
        textoComentario = "alineación vertical ";
        atributoCssStyle = "vertical-align";
        atributoHtmlDomStyle = "verticalAlign";

        if (valorNoEncontradoEnConstantes) {
          // The three alignment codes accept only listed values, so a caller that claims the value
          // is unlisted gets an IllegalArgumentException, which doEndTag wraps.
          throw new IllegalArgumentException("No puede haber una alineación distinta de las definidas en la lista de constantes.");
        }
        // Vertical alignment uses the stored value when present and the element type's default
        // otherwise, mapped to its script key.
        valorAtributoCssStyle = DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                     getEstiloSegunTipoElemento().getAlineacionVertical() :
                                                                     (AlineacionVertical)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                 Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT);
        break;
      }
      // alineación horizontal del texto
      case 116: {
        textoComentario = "alineación horizontal ";
        atributoCssStyle = "text-align";
        atributoHtmlDomStyle = "textAlign";

        if (valorNoEncontradoEnConstantes) {
          throw new IllegalArgumentException("No puede haber una alineación distinta de las definidas en la lista de constantes.");
        }
        // Horizontal text alignment works the same way, with the default taken from the type's
        // default style.
        valorAtributoCssStyle = DevHelper.getClaveAPartirDeValor((elementoProcesadoNoNulo == true ?
                                                                     getEstiloSegunTipoElemento().getAlineacionHorizontal() :
                                                                     (AlineacionHorizontal)getCaracteristicaPorDefectoSegunTipoElemento(tipoCaracteristica)),
                                                                 Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT);
        break;
      }
      // alineación horizontal de banda (pie/cabecera)
      case 117: {
        textoComentario = "alineación horizontal ";
        atributoCssStyle = "text-align";
        atributoHtmlDomStyle = "textAlign";

        if (valorNoEncontradoEnConstantes) {
          throw new IllegalArgumentException("No puede haber una alineación distinta de las definidas en la lista de constantes.");
        }
        // The band alignment comes from the band set just before the call, falling back to DERECHA
        // when the band or its alignment is null. The first five characters of the key are
        // dropped, matching pintarInputText, so the key must be at least five characters long.
        valorAtributoCssStyle = DevHelper.getClaveAPartirDeValor((autoTextoEnProceso != null && autoTextoEnProceso.getAlineacionBandaHorizontal() != null ?
                                                                     autoTextoEnProceso.getAlineacionBandaHorizontal() :
                                                                     AlineacionBandaHorizontal.DERECHA),
                                                                 Constantes.OBJETOS_INFORME_CON_CLAVE_JAVASCRIPT).substring(5);
        break;
      }
      // Unknown codes leave every value null and still produce a script block.
      default:
        break;
    }

    // The returned script runs right after its select is parsed. It sets the preview style on the
    // literal input and the select's initial value.
    StringBuilder codigoHTML = new StringBuilder("");
    codigoHTML.append("\n                                              <!-- #### ini - carga inicial select ")
              .append(textoComentario).append(nombreObjetoHTML).append(" #### -->");
    codigoHTML.append("\n                                              <script language=\"Javascript\" type=\"text/javascript\">");
    // The value goes inside single quotes in the generated JavaScript, so it must not contain a
    // single quote.
    codigoHTML.append("\n                                                 ctrlEstilo(document.getElementById(\"")
              .append(htmlInputText).append("\"), '").append(valorAtributoCssStyle).append("', '")
              .append(atributoHtmlDomStyle).append("');");
    // Colour selects are also painted with the chosen colour. For every code, ctrlElemento then
    // writes the value into the select, except that size removes the 5 again, so "15" puts 10 back
    // into the select.
    if (esHtmlSelectColor) {
      codigoHTML.append("\n                                                 ctrlEstilo(document.getElementById(\"")
                .append(nombreObjetoHTML).append("\"), \"").append(valorAtributoCssStyle)
                .append("\", \"background\");");
    }
    // el select de tamaño guarda el valor sin el incremento aplicado para la vista
    codigoHTML.append("\n                                                 ctrlElemento(document.getElementById(\"")
              .append(nombreObjetoHTML).append("\"), \"")
              .append(tipoCaracteristica == 105 ?
                          (Object)Integer.valueOf(Integer.valueOf(valorAtributoCssStyle).intValue() - 5) :
                          (Object)valorAtributoCssStyle)
              .append("\" ,\"value\");");
    // The comment markers name the characteristic and the select, which makes each initial-load
    // block easy to find in the page source.
    codigoHTML.append("\n                                              </script>");
    codigoHTML.append("\n                                              <!-- #### fin - carga inicial select ")
              .append(textoComentario).append(nombreObjetoHTML).append(" #### -->");

    return codigoHTML.toString();
  }

  /**
   * Obtiene el estilo del elemento seg&uacute;n su tipo.
   * @return el estilo del elemento actual; <code>null</code> para pie/cabecera de informe
   */
  private Estilo getEstiloSegunTipoElemento() {

    // Every select builder calls this again, so the lookup runs once per control and always
    // reflects the current datosElemento.
    Estilo estilo = null;

    // en función del tipo de elemento que se esté procesando
    if (elementoEsTitulo() || elementoEsSubtitulo()) {
      // Titles and subtitles both read the style of datosElemento.getTexto().
      estilo = datosElemento.getTexto().getEstilo();

    } else if (elementoEsCabeceraColumna()) {
      estilo = datosElemento.getColumna().getTextoCabeceraColumna().getEstilo();

    } else if (elementoEsDetalleColumna()) {
      // Detail and total columns each have a style of their own on the Columna, separate from the
      // header text style.
      estilo = datosElemento.getColumna().getEstiloDetalleColumna();

    } else if (elementoEsTotalizacionColumna()) {
      estilo = datosElemento.getColumna().getEstiloOperacionTotalizadora();

    } else if (elementoEsPieOCabeceraInforme()) {
      // Header and footer elements have no Estilo. Callers treat null as nothing to preselect.
      estilo = null;

    } else {
      // Same failure as the literal lookup for an empty or unknown type.
      throw new IllegalStateException("No se puede verificar el tipo de elemento que se ha indicado en el tag.");
    }

    return estilo;
  }

  /**
   * Obtiene una copia del estilo por defecto correspondiente al tipo de elemento.
   * @return el estilo por defecto del elemento actual; <code>null</code> para pie/cabecera de informe
   */
  private Estilo getEstiloPorDefectoSegunTipoElemento() {

    // Returns the result of DJHelper.clonarEstilo on the type's default constant, so callers never
    // receive the constant reference from this method.
    Estilo estilo = null;

    if (elementoEsTitulo()) {
      // Titles and subtitles each have their own default style, even though they share a stored
      // style lookup.
      estilo = DJHelper.clonarEstilo(Estilo.ESTILO_TITULO_POR_DEFECTO);

    } else if (elementoEsSubtitulo()) {
      estilo = DJHelper.clonarEstilo(Estilo.ESTILO_SUBTITULO_POR_DEFECTO);

    } else if (elementoEsCabeceraColumna()) {
      estilo = DJHelper.clonarEstilo(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO);

    } else if (elementoEsDetalleColumna()) {
      estilo = DJHelper.clonarEstilo(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);

    } else if (elementoEsTotalizacionColumna()) {
      estilo = DJHelper.clonarEstilo(Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);

    } else if (elementoEsPieOCabeceraInforme()) {
      // No default style exists for header and footer elements, so callers may only ask them for
      // band alignment, which does not use a style.
      estilo = null;

    } else {
      // An unknown type fails here as well, so a default can only be built for a recognised
      // element.
      throw new IllegalStateException("No se puede verificar el tipo de elemento que se ha indicado en el tag.");
    }

    return estilo;
  }

  /**
   * Obtiene el valor por defecto de una caracter&iacute;stica de estilo para el tipo de elemento actual.
   * @param tipoCaracteristica
   *          tipo de caracter&iacute;stica (color de fondo, tama&ntilde;o de fuente...)
   * @return el valor por defecto de la caracter&iacute;stica; <code>null</code> si el tipo no est&aacute; contemplado
   */
  private Object getCaracteristicaPorDefectoSegunTipoElemento(int tipoCaracteristica) {

    Object caracteristica = null;
    // The default style is built before the switch, even for code 117, which does not need it. It
    // must be non-null for every other code, or dereferencing it throws.
    Estilo estiloPorDefecto = getEstiloPorDefectoSegunTipoElemento();

    // The codes match those of controlNulosYRepintadoInputText, plus 119 for the data pattern. Any
    // other code returns null.
    switch (tipoCaracteristica) {
      case 101:
        caracteristica = estiloPorDefecto.getColorDeFondo();
        break;
      case 102:
        caracteristica = estiloPorDefecto.getColorDeTexto();
        break;
      case 103:
        caracteristica = estiloPorDefecto.getColorDeBorde();
        break;
      case 104:
        caracteristica = estiloPorDefecto.getFuente().getTipoLetra();
        break;
      // The int size is autoboxed to Integer, which is what the size case casts back to.
      case 105:
        caracteristica = estiloPorDefecto.getFuente().getTamanio();
        break;
      case 106:
        caracteristica = estiloPorDefecto.getBorde();
        break;
      case 107:
        caracteristica = estiloPorDefecto.getBordeSuperior();
        break;
      case 108:
        caracteristica = estiloPorDefecto.getBordeInferior();
        break;
      case 109:
        caracteristica = estiloPorDefecto.getBordeDerecho();
        break;
      case 110:
        caracteristica = estiloPorDefecto.getBordeIzquierdo();
        break;
      case 111:
        caracteristica = estiloPorDefecto.getPadding();
        break;
      case 115:
        caracteristica = estiloPorDefecto.getAlineacionVertical();
        break;
      case 116:
        caracteristica = estiloPorDefecto.getAlineacionHorizontal();
        break;
      // The band default is always AlineacionBandaHorizontal.DERECHA, whatever the element type.
      case 117:
        caracteristica = AlineacionBandaHorizontal.DERECHA;
        break;
      // The data pattern default is read from the default style. None of the select builders
      // passes this code.
      case 119:
        caracteristica = estiloPorDefecto.getPatronDato();
        break;
      default:
        break;
    }

    return caracteristica;
  }

  /**
   * Eval&uacute;a los atributos del tag que necesitan conversi&oacute;n previa.
   */
  private void evaluarAtributosTag() {
    // Builds the suffix used in every field name. Index 3 gives "3", and the unset value
    // Integer.MIN_VALUE gives "", so names carry no number.
    strIndiceElemento = (indiceElemento > Integer.MIN_VALUE ? String.valueOf(indiceElemento) : "");
  }

  /**
   * Obtiene el texto traducido para la clave indicada seg&uacute;n el locale aplicable.
   * @param clave
   *          clave del texto en el bundle
   * @return el texto traducido
   */
  private String getTextoTraducido(String clave) {
    // The message arguments and the default message are both passed as null. The locale comes from
    // LocaleHelper.getLocaleAplicable() on each call.
    return TagHelper.getMessageSource().getMessage(clave, null, null, LocaleHelper.getLocaleAplicable());
  }

  /**
   * Envuelve los bloques HTML indicados en una tabla de una sola fila.
   * @param bloquesIntraTabla
   *          bloques HTML a incluir en la fila de la tabla
   * @return el c&oacute;digo HTML de la tabla
   */
  private static String construirTablaHtml(String... bloquesIntraTabla) {

    // Wraps the blocks in a table with one row. Each block must bring its own td cells, because
    // nothing is wrapped per block.
    StringBuilder bloqueHtml = new StringBuilder("");
    bloqueHtml.append("\n                                          <table>");
    bloqueHtml.append("\n                                            <tr>");
    // Blocks are appended in argument order, and an empty string adds nothing. A call whose blocks
    // are all empty yields a table with an empty row.
    for (String bloqueIntraTabla : bloquesIntraTabla) {
      bloqueHtml.append(bloqueIntraTabla);
    }
    // Closes the row and the table opened at the start, so the output is balanced as long as the
    // blocks themselves are.
    bloqueHtml.append("\n                                            </tr>");
    bloqueHtml.append("\n                                          </table>");

    return bloqueHtml.toString();
  }
}
