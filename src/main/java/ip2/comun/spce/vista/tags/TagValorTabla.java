/*
 * Writes one formatted, HTML-escaped cell of a query result to the JSP output when the tag ends.
 * doEndTag finds the VOResultadosConsulta in the request. It takes the column at the zero-based
 * columna attribute and reads the value at the zero-based fila attribute. It then formats the
 * value by the first character of the column's format code, using the result's scale type and
 * scale for amount and area columns. Empty output prints as a non-breaking space, and every
 * failure is rethrown as a JspTagException.
 */
package ip2.comun.spce.vista.tags;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.spce.negocio.TOColumna;
import ip2.comun.spce.vista.VOResultadosConsulta;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;

public class TagValorTabla extends TagSupport {
  private static final long serialVersionUID = 1L;

  /**
   * Key under which the results object is stored in the generic bean when a "Bean" request
   * attribute exists.
   */
  public static final String PARAM_BEAN_RESULTADOS_CONSULTA =
      "RESULTADOS_CONSULTA";

  /**
   * Zero-based row index; doEndTag adds one before reading the data.
   */
  private int fila = 0;
  /**
   * Zero-based index into the result's column list.
   */
  private int columna = 0;
  private FormateadorFechas formatF = new FormateadorFechas();
  private FormateadorNumeros formatN = new FormateadorNumeros();

  public TagValorTabla() {
    super();
  }

  // getters y setters

  public int getFila() {
    return fila;
  }

  public void setFila(int fila) {
    this.fila = fila;
  }

  public int getColumna() {
    return columna;
  }

  public void setColumna(int columna) {
    this.columna = columna;
  }


  @Override
  public int doEndTag() throws JspTagException {

    try {
      BeanGenerico bean =
        (BeanGenerico)pageContext.getRequest().getAttribute("Bean");
      VOResultadosConsulta datos = null;
      // Without a "Bean" request attribute, the results come straight from the
      // "voResultadosConsulta" request attribute.
      if (bean == null) {
        datos = (VOResultadosConsulta)pageContext.getRequest().getAttribute("voResultadosConsulta");
      }
      else {
        datos =
            (VOResultadosConsulta)bean.getObjeto(PARAM_BEAN_RESULTADOS_CONSULTA);
      }
      TOColumna columna =
        datos.getColumnas().get(this.columna);
      String valor =
        datos.getDatos().getValorTabla("SPCE",
                                       fila + 1, //recordar que empieza por uno en el DataEngine
                                       columna.getCodigo());
      valor = Cadena.formatearNulo(valor);
      // formateo de campo por tipo de dato
      switch(columna.getFormato().charAt(0)) {
      // Only the first character of the format code selects the branch; an empty code makes charAt
      // throw, which ends in the JspTagException below.
      case 'D':
      case 'F':
        valor = formatF.formatearFecha(valor, false);
        break;
      case 'N':
        //Formatear el número como importe, superficie o número genérico
        BigDecimal n = null;
        // A non-numeric value makes the BigDecimal constructor throw and fails the whole tag; an
        // empty one leaves n null, so the cell ends up empty.
        if (DevHelper.isNotNullNorEmpty(valor)) n = new BigDecimal(valor);
        NumberFormat nf =
          NumberFormat.getInstance(new Locale("es", "ES"));
        // Amounts default to exactly two decimals; only scale type "I" can change the power or the
        // decimals.
        if (columna.isImporte()) {
          ((DecimalFormat)nf).setMinimumFractionDigits(2);
          ((DecimalFormat)nf).setMaximumFractionDigits(2);
          int potencia = 0;
          if (datos.getTipoEscala().equals("I")) {
            if (datos.getEscala().equals("0.2"))
              potencia = 0;
            else if (datos.getEscala().equals("1")) {
              potencia = 0;
              ((DecimalFormat)nf).setMinimumFractionDigits(0);
              ((DecimalFormat)nf).setMaximumFractionDigits(0);
            } else {
              // La escala indica la potencia de diez por la que se divide el importe
              try {
                // Any other scale is a power of ten: with escala "3", 123456789 becomes 123456.789
                // and prints as "123.457" with Spanish grouping and no decimals. An unparseable
                // scale leaves the value unscaled but still drops the decimals.
                potencia = Integer.parseInt(datos.getEscala());
              } catch (Exception e) {
                potencia = 0;
              }
              ((DecimalFormat)nf).setMinimumFractionDigits(0);
              ((DecimalFormat)nf).setMaximumFractionDigits(0);
            }
          }
          n = (n != null) ? n.movePointLeft(potencia) : null;
          valor = (n != null) ? nf.format(n) : "";
        } else if (columna.isSuperficie()) {
          int potencia = 0;
          // Areas are scaled only when the scale type is "S"; scale "1" or an unparseable one
          // means no division, and the number keeps the locale's default fraction digits.
          if (datos.getTipoEscala().equals("S")) {
            if (datos.getEscala().equals("1"))
              potencia = 0;
              else {
              try {
                potencia = Integer.parseInt(datos.getEscala());
              } catch (Exception e) {
                potencia = 0;
              }
            }
          }
          n = (n != null) ? n.movePointLeft(potencia) : null;
          valor = (n != null) ? nf.format(n) : "";
        } else
          valor =
              formatN.formatearNumero(valor, false);
        break;
      // R and T formats call the date formatter with true, D and F with false; any other code
      // prints the raw value.
      case 'R':
      case 'T':
        valor = formatF.formatearFecha(valor, true);
        break;
      default: break;
      }
      // Escaping after formatting writes every value as text rather than markup; an empty result
      // becomes &nbsp; so the cell still renders.
      valor = StringEscapeUtils.escapeHtml(Cadena.formatearNulo(valor));
      if ("".equals(valor)) valor = "&nbsp;" ;
      pageContext.getOut().print(Cadena.formatearNulo(valor));
      return EVAL_PAGE;
    } catch(Exception e) {
      // Wraps any failure, such as a null results object or a non-numeric value in a numeric
      // column, keeping the original cause.
      throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
    }
  }
}
