/*
 * A JSP tag that writes one HTML button opening a selector window on the FPSS action. The
 * container sets the attributes through the setters. doEndTag then builds a ServletAccion URL with
 * ACCION=FPSS and ESTADO=0, adding one query parameter, named after its field, for each attribute
 * that is not null. The parameters are added in a fixed order, and the URL is embedded in an
 * abreVentanaSelector call. FILTRO, FILTRO2, OTROS, AYUDA and TEXTO_INF are URL-encoded and
 * FILTROSQL is encrypted with the session key; the rest are appended as given. Any exception
 * during the build or the write is rethrown as JspTagException.
 */
package ip2.comun.fpss.vista.tags;

import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Attribute fields are package-private and are never reset by doEndTag, so they keep the values
 * set on the instance.
 */
public class TagFiltroSalida extends TagSupport {
    /**
     * @see java.io.Serializable
     */
    private static final long serialVersionUID = 1L;

    /**
     * Button index. When null, doEndTag replaces it with -1: that drops the NUM query parameter
     * but still prints -1 in the button name and as the second argument to abreVentanaSelector.
     */
    Integer NUM;
    /**
     * This and the following String fields each produce a "&NAME=value" pair only when non-null,
     * so an empty string still adds "&NAME=".
     */
    String TABLA;
    String FILTRO;
    String FILTRO2;
    String FILTROSQL;
    String ORDEN;
    String SALIDA;
    String SUPER;
    String CONSULTOR;
    String MCAT;
    String MORDEN;
    String MSALIDA;
    String MFILTRODEF;
    String OTROS;
    String NUMFILASFILTRO;
    String AYUDA;
    String MSELFILTRO;
    String SALIDA_OBLIG;
    String ORDEN_OBLIG;
    String BTN_CONS;
    String BTN_EXP;
    String BTN_EXP_LIT;
    String BTN_DIS_INF;
    String BTN_DIS_INF_LIT;
    String BTN_CONS_LIT;
    String BTN_CONS_SIGESTADO;
    String BTN_CONS_SIGACCION;
    String BTN_EXP_SIGESTADO;
    String BTN_EXP_SIGACCION;
    String BTN_CONTAR;
    String BTN_CONTAR_LIT;
    String FILTRO_NOVISIB;
    String FILTRO_OBLIG;
    String TEXTO_INF;

    /**
     * @see javax.servlet.jsp.tagext.TagSupport#doEndTag()
     */
    public int doEndTag() throws JspTagException {

        try {
            // The conditional yields an int that is boxed back into NUM, so the field holds -1
            // rather than null after the first call.
            NUM = (NUM == null ? -1 : NUM.intValue());
            
            // valorSubmit accumulates the selector URL; boton holds the HTML written to the page.
            StringBuilder valorSubmit=new StringBuilder();
            StringBuilder boton=new StringBuilder();
            
            // The fixed base already holds a "?" and two parameters, so every optional parameter
            // below starts with "&".
            valorSubmit.append("ServletAccion?ACCION=FPSS&ESTADO=0");
            // For example, NUM=3 appends "&NUM=3"; the -1 default appends nothing.
            if (NUM.intValue() != -1) {
                valorSubmit.append("&NUM=").append(NUM);
            }
                
            if (TABLA != null){
                valorSubmit.append("&TABLA=").append(TABLA);
            }
                
            if (FILTRO != null){
                // Only FILTRO, FILTRO2, FILTROSQL, OTROS, AYUDA and TEXTO_INF go through urlEncode. Every
                // other value is appended as given, so it must hold no character with meaning in a
                // query string.
                valorSubmit.append("&FILTRO=").append(UtilidadesHTTP.urlEncode(FILTRO));
            }
            // From here on, values without urlEncode or encryption go into the URL unchanged.
            // Their order in the URL follows the order of these checks, not the order of the
            // attributes in the JSP.
            if (ORDEN != null){
                valorSubmit.append("&ORDEN=").append(ORDEN);
            }
            if (SALIDA != null) {
                valorSubmit.append("&SALIDA=").append(SALIDA);
            }
            if (SUPER != null) {
                valorSubmit.append("&SUPER=").append(SUPER);
            }
            if (CONSULTOR != null) {
                valorSubmit.append("&CONSULTOR=").append(CONSULTOR);
            }
            if (FILTRO2 != null) {
                valorSubmit.append("&FILTRO2=").append(UtilidadesHTTP.urlEncode(FILTRO2));
            }
            // The encrypted value is appended directly, without passing through urlEncode.
            if (FILTROSQL != null) {
                // El filtro SQL se envía cifrado con la clave de la sesión
                valorSubmit.append("&FILTROSQL=").append(CifradorFRACC.encrypt(FILTROSQL, CifradorFRACC.getClaveSesion(pageContext.getSession()), true));
            }
            if (MCAT != null) {
                valorSubmit.append("&MCAT=").append(MCAT);
            }
            if (MORDEN != null) {
                valorSubmit.append("&MORDEN=").append(MORDEN);
            }
            if (MSALIDA != null) {
                valorSubmit.append("&MSALIDA=").append(MSALIDA);
            }
            if (MFILTRODEF != null) {
                valorSubmit.append("&MFILTRODEF=").append(MFILTRODEF);
            }
            
            // NUMFILASFILTRO is a String, so any text given is appended as is, with no numeric
            // check.
            if (NUMFILASFILTRO != null){
                valorSubmit.append("&NUMFILASFILTRO=").append(NUMFILASFILTRO);
            }
            
            if (OTROS != null) {
                valorSubmit.append("&OTROS=").append(UtilidadesHTTP.urlEncode(OTROS));
            }
            
            if (AYUDA != null) {
                valorSubmit.append("&AYUDA=").append(UtilidadesHTTP.urlEncode(AYUDA));
            }
            if (MSELFILTRO != null){
                valorSubmit.append("&MSELFILTRO=").append(MSELFILTRO);
            }
            if (SALIDA_OBLIG != null){
                valorSubmit.append("&SALIDA_OBLIG=").append(SALIDA_OBLIG);
            }
            if (ORDEN_OBLIG != null){
                valorSubmit.append("&ORDEN_OBLIG=").append(ORDEN_OBLIG);
            }
            // Each button is described by up to four parameters: the flag, its literal (_LIT), the
            // next action (_SIGACCION) and the next state (_SIGESTADO). The counting button has
            // only the flag and the literal.
            if (BTN_CONS != null){
                valorSubmit.append("&BTN_CONS=").append(BTN_CONS);
            }
            if (BTN_CONS_LIT != null){
                valorSubmit.append("&BTN_CONS_LIT=").append(BTN_CONS_LIT);
            }
            if (BTN_CONS_SIGACCION != null){
                valorSubmit.append("&BTN_CONS_SIGACCION=").append(BTN_CONS_SIGACCION);
            }
            if (BTN_CONS_SIGESTADO != null){
                valorSubmit.append("&BTN_CONS_SIGESTADO=").append(BTN_CONS_SIGESTADO);
            }
            if (BTN_EXP != null){
                valorSubmit.append("&BTN_EXP=").append(BTN_EXP);
            }
            if (BTN_EXP_LIT != null){
                valorSubmit.append("&BTN_EXP_LIT=").append(BTN_EXP_LIT);
            }
            if (BTN_EXP_SIGACCION != null){
                valorSubmit.append("&BTN_EXP_SIGACCION=").append(BTN_EXP_SIGACCION);
            }
            if (BTN_EXP_SIGESTADO != null){
                valorSubmit.append("&BTN_EXP_SIGESTADO=").append(BTN_EXP_SIGESTADO);
            }
            if (BTN_CONTAR != null){
                valorSubmit.append("&BTN_CONTAR=").append(BTN_CONTAR);
            }
            if (BTN_CONTAR_LIT != null){
                valorSubmit.append("&BTN_CONTAR_LIT=").append(BTN_CONTAR_LIT);
            }
            if (FILTRO_NOVISIB != null){
                valorSubmit.append("&FILTRO_NOVISIB=").append(FILTRO_NOVISIB);
            }
            if (FILTRO_OBLIG != null){
                valorSubmit.append("&FILTRO_OBLIG=").append(FILTRO_OBLIG);
            }
            // TEXTO_INF is the last parameter added before the HTML is assembled.
            if (TEXTO_INF != null){
                valorSubmit.append("&TEXTO_INF=").append(UtilidadesHTTP.urlEncode(TEXTO_INF));
            }
            
            // With NUM=2 and only TABLA=T1 set, this produces <input type="button" name="BOTON2"
            // value="..." class="boton"
            // onClick="abreVentanaSelector('ServletAccion?ACCION=FPSS&ESTADO=0&NUM=2&TABLA=T1','2'
            // )"/>. The URL sits inside a single-quoted script string, which is itself inside a
            // double-quoted attribute.
            boton.append("<input type=\"button\" name=\"BOTON")
                .append(NUM)
                .append("\" value=\"...\" class=\"boton\" onClick=\"abreVentanaSelector('")
                .append(valorSubmit.toString()).append("','").
                    append(NUM).
                        append("' )\"/>");
                
                
            // An IOException from the page writer is caught below and wrapped like any other
            // failure.
            pageContext.getOut().print(boton.toString());

            // EVAL_PAGE lets the rest of the JSP page continue after the button is written.
            return EVAL_PAGE;

        } catch (Exception e) {
            // Catches any Exception from URL encoding, encryption or writing, and keeps it as the
            // cause.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
        }

    }

    /**
     * @param nUM
     */
    public void setNUM(Integer nUM) {
        // Null is accepted here; doEndTag then treats it as -1.
        NUM = nUM;
    }

    /**
     * @param tABLA
     */
    public void setTABLA(String tABLA) {
        TABLA = tABLA;
    }

    /**
     * @param fILTRO
     */
    public void setFILTRO(String fILTRO) {
        FILTRO = fILTRO;
    }

    /**
     * @param oRDEN
     */
    public void setORDEN(String oRDEN) {
        ORDEN = oRDEN;
    }

    /**
     * @param sALIDA
     */
    public void setSALIDA(String sALIDA) {
        SALIDA = sALIDA;
    }

    /**
     * @param sUPER
     */
    public void setSUPER(String sUPER) {
        SUPER = sUPER;
    }

    /**
     * @param cONSULTOR
     */
    public void setCONSULTOR(String cONSULTOR) {
        CONSULTOR = cONSULTOR;
    }

    /**
     * @param mCAT
     */
    public void setMCAT(String mCAT) {
        MCAT = mCAT;
    }

    /**
     * @param mFILTRODEF
     */
    public void setMFILTRODEF(String mFILTRODEF) {
        MFILTRODEF = mFILTRODEF;
    }

    /**
     * @param mORDEN
     */
    public void setMORDEN(String mORDEN) {
        MORDEN = mORDEN;
    }

    /**
     * @param mSALIDA
     */
    public void setMSALIDA(String mSALIDA) {
        MSALIDA = mSALIDA;
    }

    /**
     * @param nUMFILASFILTRO
     */
    public void setNUMFILASFILTRO(String nUMFILASFILTRO) {
        NUMFILASFILTRO = nUMFILASFILTRO;
    }

    /**
     * @param oROS
     */
    public void setOTROS(String oROS) {
        // The value is URL-encoded in doEndTag, so it may hold characters such as & or spaces.
        OTROS = oROS;
    }

    /**
     * @param fILTRO2
     */
    public void setFILTRO2(String fILTRO2) {
        FILTRO2 = fILTRO2;
    }

    /**
     * @param fILTROSQL
     */
    public void setFILTROSQL(String fILTROSQL) {
        // Stored as plain text; it is encrypted only when the URL is built in doEndTag.
        FILTROSQL = fILTROSQL;
    }

    /**
     * @param mSELFILTRO
     */
    public void setMSELFILTRO(String mSELFILTRO) {
        MSELFILTRO = mSELFILTRO;
    }

    /**
     * @param sALIDA_OBLIG
     */
    public void setSALIDA_OBLIG(String sALIDA_OBLIG) {
        SALIDA_OBLIG = sALIDA_OBLIG;
    }

    /**
     * @param oRDEN_OBLIG
     */
    public void setORDEN_OBLIG(String oRDEN_OBLIG) {
        ORDEN_OBLIG = oRDEN_OBLIG;
    }

    /**
     * @param bTN_CONS
     */
    public void setBTN_CONS(String bTN_CONS) {
        BTN_CONS = bTN_CONS;
    }

    /**
     * @param bTN_EXP
     */
    public void setBTN_EXP(String bTN_EXP) {
        BTN_EXP = bTN_EXP;
    }

    /**
     * @param bTN_EXP_LIT
     */
    public void setBTN_EXP_LIT(String bTN_EXP_LIT) {
        BTN_EXP_LIT = bTN_EXP_LIT;
    }
    
    /**
     * 
     * @param btnDisInf para boton dinsino informes
     */
    public void setBtnDisInf(String btnDisInf) {
        // This setter and setBtnDisInfLit use camel-case names, unlike the other setters, so their
        // JSP attribute names follow that spelling.
        BTN_DIS_INF=btnDisInf;
    }

    /**
     * Sets the btnDisInfLit.
     * @param btnDisInfLit The btnDisInfLit to set
     */
    public void setBtnDisInfLit(String btnDisInfLit) {
        BTN_DIS_INF_LIT = btnDisInfLit;
    }

    /**
     * @param bTN_CONS_LIT
     */
    public void setBTN_CONS_LIT(String bTN_CONS_LIT) {
        BTN_CONS_LIT = bTN_CONS_LIT;
    }

    /**
     * @param bTN_CONS_SIGESTADO
     */
    public void setBTN_CONS_SIGESTADO(String bTN_CONS_SIGESTADO) {
        BTN_CONS_SIGESTADO = bTN_CONS_SIGESTADO;
    }

    /**
     * @param bTN_CONS_SIGACCION
     */
    public void setBTN_CONS_SIGACCION(String bTN_CONS_SIGACCION) {
        BTN_CONS_SIGACCION = bTN_CONS_SIGACCION;
    }

    /**
     * @param bTN_EXP_SIGESTADO
     */
    public void setBTN_EXP_SIGESTADO(String bTN_EXP_SIGESTADO) {
        BTN_EXP_SIGESTADO = bTN_EXP_SIGESTADO;
    }

    /**
     * @param bTN_EXP_SIGACCION
     */
    public void setBTN_EXP_SIGACCION(String bTN_EXP_SIGACCION) {
        BTN_EXP_SIGACCION = bTN_EXP_SIGACCION;
    }

    /**
     * @param bTN_CONTAR
     */
    public void setBTN_CONTAR(String bTN_CONTAR) {
        BTN_CONTAR = bTN_CONTAR;
    }

    /**
     * @param bTN_CONTAR_LIT
     */
    public void setBTN_CONTAR_LIT(String bTN_CONTAR_LIT) {
        BTN_CONTAR_LIT = bTN_CONTAR_LIT;
    }

    /**
     * @param aYUDA
     */
    public void setAYUDA(String aYUDA) {
        // Like TEXTO_INF, this value goes through urlEncode when the URL is built.
        AYUDA = aYUDA;
    }

    /**
     * @param fILTRO_NOVISIB
     */
    public void setFILTRO_NOVISIB(String fILTRO_NOVISIB) {
        FILTRO_NOVISIB = fILTRO_NOVISIB;
    }

    /**
     * @param fILTRO_OBLIG
     */
    public void setFILTRO_OBLIG(String fILTRO_OBLIG) {
        FILTRO_OBLIG = fILTRO_OBLIG;
    }

    /**
     * @param tEXTO_INF
     */
    public void setTEXTO_INF(String tEXTO_INF) {
        TEXTO_INF = tEXTO_INF;
    }

}
