/*
 * Renders an export link as a JSP tag. When the tag starts, it replaces null attributes with
 * defaults and builds a query string for ServletAccion that starts with ACCION=EXPORT and adds one
 * parameter per non-empty attribute. The SQL statement and the joins are encrypted with the
 * session's key, while the other values are URL-encoded. The finished anchor, with an icon and a
 * localized label, is printed straight to the page output.
 */
package ip2.comun.exportador.vista.tags;

import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.comun.utilidades.traduccion.Traducible;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class TagExportador extends BodyTagSupport implements Traducible
{
    private static final long serialVersionUID = 1L;

    /**
     * Set by the container through the matching setters before doStartTag runs.
     */
    private Integer NUM;
    private String DESC;
    private String TABLA;
    private String FILTRO;
    private String ORDEN;
    private String SALIDA;
    private String JOINS;
    private String FORMATO;

    /**
     * The export query; it only ever leaves the tag encrypted, as the SQL parameter.
     */
    private String sentenciaSQL;
    private String datosParamSql;
    /**
     * Sent URL-encoded as TIPDATPARAMSQL, next to the values in datosParamSql sent as DATPARAMSQL.
     */
    private String tiposDatosParamSql;

    private String claveDescripcion;
    private String bundle;

    public int doStartTag() throws JspTagException
    {
        try
        {
            // The defaults are written back into the fields, so a handler instance the container
            // reuses keeps the empty strings.
            this.DESC = (this.DESC == null) ? "" : this.DESC;
            this.NUM = (this.NUM == null) ? 0 : this.NUM;
            this.TABLA = (this.TABLA == null) ? "" : this.TABLA;
            this.FILTRO = (this.FILTRO == null) ? "" : this.FILTRO;
            this.ORDEN = (this.ORDEN == null) ? "" : this.ORDEN;
            this.SALIDA = (this.SALIDA == null) ? "" : this.SALIDA;
            this.JOINS = (this.JOINS == null) ? "" : this.JOINS;
            this.FORMATO = (this.FORMATO == null) ? "" : this.FORMATO;
            this.sentenciaSQL = (this.sentenciaSQL == null) ? "" : this.sentenciaSQL;
            this.datosParamSql = (this.datosParamSql == null) ? "" : this.datosParamSql;
            this.tiposDatosParamSql = (this.tiposDatosParamSql == null) ? "" : this.tiposDatosParamSql;

            // Resolves the description from DESC or the message key claveDescripcion; the result
            // is used both as the status-bar text and as the image title.
            String tradDescripcion = TagHelper.getMessageDeAtributoOClave(DESC, claveDescripcion, true);

            StringBuilder queryString = new StringBuilder("");

            queryString.append("ACCION=EXPORT");

            // ESTADO records whether a format was given: FORMATO="CSV" appends
            // "&ESTADO=1&FORMATO=CSV", while an empty FORMATO appends "&ESTADO=0".
            if (this.FORMATO != null && !this.FORMATO.equals(""))
            {
                queryString.append("&ESTADO=1&FORMATO=" + this.FORMATO);
            } else
            {
                queryString.append("&ESTADO=0");
            }

            // Only SELECT statements may be exported
            if (this.sentenciaSQL != null && !sentenciaSQL.equals("") && !sentenciaSQL.toUpperCase().startsWith("SELECT"))
            {
                StringBuilder info = new StringBuilder();
                info.append("El atributo <sentenciaSQL> del tag ")
                        .append(this.getClass().getName())
                        .append(" sólo acepta sentencias de tipo SELECT.");
                // This exception is caught by the catch block below and rewrapped, so callers see
                // the generic message with this one as its cause.
                throw new JspTagException(info.toString());
            }

            if (this.sentenciaSQL != null && !sentenciaSQL.equals(""))
            {
                // Encrypted with the current session's key instead of URL-encoded, as JOINS is
                // below.
                queryString.append("&SQL=" + CifradorFRACC.encrypt(this.sentenciaSQL,
                        CifradorFRACC.getClaveSesion(pageContext.getSession()), true));
            }

            if (this.datosParamSql != null && !datosParamSql.equals(""))
            {
                // Each parameter is appended only when non-empty, so the servlet finds absent
                // parameters rather than empty ones; the order is SQL, DATPARAMSQL,
                // TIPDATPARAMSQL, TABLA, SALIDA, FILTRO, ORDEN, JOINS.
                queryString.append("&DATPARAMSQL=" + UtilidadesHTTP.urlEncode(this.datosParamSql));
            }

            if (this.tiposDatosParamSql != null && !tiposDatosParamSql.equals(""))
            {
                queryString.append("&TIPDATPARAMSQL=" + UtilidadesHTTP.urlEncode(this.tiposDatosParamSql));
            }

            if (this.TABLA != null && !this.TABLA.equals(""))
            {
                queryString.append("&TABLA=" + UtilidadesHTTP.urlEncode(this.TABLA));
            }

            if (this.SALIDA != null && !this.SALIDA.equals(""))
            {
                queryString.append("&SALIDA=" + UtilidadesHTTP.urlEncode(this.SALIDA));
            }

            if (this.FILTRO != null && !this.FILTRO.equals(""))
            {
                queryString.append("&FILTRO=" + UtilidadesHTTP.urlEncode(this.FILTRO));
            }

            if (this.ORDEN != null && !this.ORDEN.equals(""))
            {
                queryString.append("&ORDEN=" + UtilidadesHTTP.urlEncode(this.ORDEN));
            }

            if (this.JOINS != null && !this.JOINS.equals(""))
            {
                queryString.append("&JOINS=" + CifradorFRACC.encrypt(this.JOINS,
                        CifradorFRACC.getClaveSesion(pageContext.getSession()), true));
            }

            // 350 is only an initial capacity; the builder grows as needed.
            StringBuilder html = new StringBuilder(350);

            // The same URL goes into both href and window.open, and the trailing return false
            // stops the normal navigation when the script runs, so the export opens in a 500x400
            // pop-up.
            StringBuilder href = new StringBuilder("ServletAccion?").append(queryString.toString());

            html.append("<a href=\"").append(href).append("\"").append(" onClick='javascript:window.open(\"").append(href);
            html.append("\",\"\",\"toolbar=no,directories=no,location=no,status=yes,menubar=no,resizable=yes,scrollbars=yes,width=500,height=400\");return false;'");

            html.append(" onMouseOver='window.status=\"").append(tradDescripcion).append("\";return true;' onmouseout='window.status=\"\";return true;'>");
            html.append("<img src='").append(TagHelper.getRutaImagen("iconos.disqueteConFlechaSaliente")).append("' border=\"0\" title=\"").append(tradDescripcion).append("\"/></a><br/>");

            // The literal is printed after the line break, below the icon, in the locale chosen by
            // LocaleHelper.
            html.append(TagHelper.getMessageSource().getMessage("comun.btn.exportar.literal", null, null, LocaleHelper.getLocaleAplicable()));

            // An IOException from the writer is caught below like any other failure.
            pageContext.getOut().println(html.toString());

            // Any body between the tag's start and end is ignored.
            return SKIP_BODY;
        }
        catch (Exception e)
        {
            // Every exception from the steps above, including a failed lookup or encryption,
            // surfaces as a JspTagException with this message.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }
    }

    public int doEndTag() throws JspTagException
    {
        // Lets the rest of the page render after the link.
        return EVAL_PAGE;
    }


    /**
     * Called by the container for each attribute given on the tag; attributes that are left out
     * stay null until doStartTag defaults them.
     */
    public void setNUM(Integer NUM)
    {
        this.NUM = NUM;
    }

    public void setDESC(String DESC)
    {
        this.DESC = DESC;
    }

    public void setTABLA(String TABLA)
    {
        this.TABLA = TABLA;
    }

    public void setFILTRO(String FILTRO)
    {
        this.FILTRO = FILTRO;
    }

    public void setORDEN(String ORDEN)
    {
        this.ORDEN = ORDEN;
    }

    public void setSALIDA(String SALIDA)
    {
        this.SALIDA = SALIDA;
    }

    public void setJOINS(String JOINS)
    {
        this.JOINS = JOINS;
    }

    public void setFORMATO(String FORMATO)
    {
        this.FORMATO = FORMATO;
    }

    public void setSentenciaSQL(String sentenciaSQL)
    {
        this.sentenciaSQL = sentenciaSQL;
    }


    public void setBundle(String bundle)
    {
        this.bundle = bundle;
    }

    public void setClaveDescripcion(String claveDescripcion)
    {
        this.claveDescripcion = claveDescripcion;
    }

    public void setDatosParamSql(String datosParamSql)
    {
        this.datosParamSql = datosParamSql;
    }

    public void setTiposDatosParamSql(String tiposDatosParamSql)
    {
        this.tiposDatosParamSql = tiposDatosParamSql;
    }
}
