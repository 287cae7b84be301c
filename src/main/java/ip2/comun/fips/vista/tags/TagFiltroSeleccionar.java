/*
 * Renders one button that opens a selector window. In doEndTag, the attributes stored by the
 * setters are gathered into a ServletAccion query string with ACCION=FIPS and ESTADO=0. It then
 * prints an input element whose onClick calls abreVentanaSelector with that URL and the button
 * number. Attributes left null are left out of the URL, and FILTROSQL is the only value appended
 * in encrypted form. The container calls the setters before doEndTag, as it does for any tag
 * attribute.
 */
package ip2.comun.fips.vista.tags;

import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * FIPS - TagFipsSeleccionar
 * -------------------------
 * Muestra un botón que permite seleccionar campos de una tabla
 */
public class TagFiltroSeleccionar extends TagSupport {

	/**
	 * TagSupport implements Serializable, hence the explicit version.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Button index, used both in the input name BOTON<n> and as the second script argument.
	 * doEndTag turns null into -1, which then leaves NUM out of the query string.
	 */
	private Integer NUM;
	private String TABLA;
	private String FILTRO;
	private String FILTRO2;
	/**
	 * Held here in plain text and appended to the URL only after encryption in doEndTag.
	 */
	private String FILTROSQL;
	private String ORDEN;
	private String SALIDA;
	private String SUPER;
	private String CONSULTOR;
	/**
	 * Only "1" is sent as 1, and any other non-empty value is sent as N. A null or empty value
	 * defaults to "1".
	 */
	private String TIPOSELECTOR;
	private String MCAT;
	private String MORDEN;
	private String MSALIDA;
	private String MFILTRODEF;

	private String OTROS;
	private String NUMFILASFILTRO;

	private String SELEC;
	private String AYUDA;

	private String MSELFILTRO;
	private String SALIDA_OBLIG; // Columnas obligatorias
	private String ORDEN_OBLIG;  // Columnas obligatorias ordenación
	private String BTN_CONS;     // Botón consultar NO / SI
	private String BTN_EXP;      // Botón exportar NO / SI
	private String BTN_EXP_LIT;  // Literal Botón exportar
	private String BTN_DIS_INF;  // Botón disclaimer NO / SI
	private String BTN_DIS_INF_LIT; //Literal Botón disclaimer
	private String BTN_CONS_LIT; // Literal Botón consultar
	private String BTN_CONS_SIGESTADO; // Consultar Siguiente estado
	private String BTN_CONS_SIGACCION; // Consultar Siguiente acción
	private String BTN_EXP_SIGESTADO;  // Exportar Siguiente estado
	private String BTN_EXP_SIGACCION;  // Exportar Siguiente acción
	private String BTN_CONTAR;   // Botón contar NO / SI
	private String BTN_CONTAR_LIT; // Literal Botón contar
	private String FILTRO_NOVISIB; // Filtro no visible : columnas oculta
	private String FILTRO_OBLIG;   // Filtro obligatorio

	private String TEXTO_INF;

	/**
	 * Builds the URL and the button markup in one pass, then returns EVAL_PAGE so the rest of the
	 * page keeps rendering. Any exception, including one from encryption or from writing output,
	 * is wrapped in a JspTagException.
	 */
	@Override
	public int doEndTag() throws JspTagException {
		try {
			// The defaults are written back into the fields, so if the container reuses this tag
			// instance they stay in place until a setter is called again.
			NUM = (NUM == null) ? -1 : NUM.intValue();
			// Example: "2" yields TIPOSELECTOR=N, while null or "" first becomes "1" and yields
			// TIPOSELECTOR=1.
			TIPOSELECTOR = (TIPOSELECTOR == null || "".equals(TIPOSELECTOR)) ? "1" : TIPOSELECTOR;
			StringBuilder valorSubmit = new StringBuilder();
			StringBuilder boton = new StringBuilder();

			// Fixed prefix: action, state and selector type always come first, so every later
			// parameter begins with &.
			valorSubmit.append("ServletAccion?ACCION=FIPS&ESTADO=0");
			valorSubmit.append("&" + "TIPOSELECTOR=").append(TIPOSELECTOR.equals("1") ? "1" : "N");

			// -1 marks "no number", so an explicit NUM of -1 is also omitted from the URL, yet the
			// button is still named BOTON-1.
			if (NUM.intValue() != -1) {	valorSubmit.append("&NUM=").append(NUM);}

			if (TABLA != null) {valorSubmit.append("&TABLA=").append(TABLA);}
			// Only FILTRO, FILTRO2, SELEC, OTROS, AYUDA and TEXTO_INF go through urlEncode. The other values are
			// appended as given, so they must already be valid in a query string and inside the
			// single-quoted script argument built below.
			if (FILTRO != null) {valorSubmit.append("&FILTRO=").append(UtilidadesHTTP.urlEncode(FILTRO));}
			// Each remaining attribute becomes a query parameter with the same name as its field,
			// in the order of these lines.
			if (ORDEN != null) {valorSubmit.append("&ORDEN=").append(ORDEN);}
			if (SALIDA != null) {valorSubmit.append("&SALIDA=").append(SALIDA);}
			if (SUPER != null) {valorSubmit.append("&SUPER=").append(SUPER);	}
			if (CONSULTOR != null) {valorSubmit.append("&CONSULTOR=").append(CONSULTOR);	}
			if (FILTRO2 != null) {valorSubmit.append("&FILTRO2=").append(UtilidadesHTTP.urlEncode(FILTRO2));}
			// The encrypted text is appended exactly as encrypt returns it, with no urlEncode
			// applied here.
			if (FILTROSQL != null) {
				// El filtro SQL se envía cifrado con la clave de la sesión
				valorSubmit.append("&FILTROSQL=").append(CifradorFRACC.encrypt(FILTROSQL, CifradorFRACC.getClaveSesion(pageContext.getSession()), true));
			}
			if (MCAT != null) {valorSubmit.append("&MCAT=").append(MCAT);}

			if (MORDEN != null) {valorSubmit.append("&MORDEN=").append(MORDEN);}
			if (MSALIDA != null) {valorSubmit.append("&MSALIDA=").append(MSALIDA);}
			if (MFILTRODEF != null) {
				valorSubmit.append("&MFILTRODEF=").append(MFILTRODEF);
			}
			if (NUMFILASFILTRO != null) {valorSubmit.append("&NUMFILASFILTRO=").append(NUMFILASFILTRO);}
			if (SELEC != null) {valorSubmit.append("&SELEC=").append(UtilidadesHTTP.urlEncode(SELEC));}
			if (OTROS != null) {
				valorSubmit.append("&OTROS=").append(UtilidadesHTTP.urlEncode(OTROS));
			}
			if (AYUDA != null) {
				// Encoding into a local first gives the same result as the inline urlEncode calls
				// used for the other encoded values.
				String ayudaEncode = UtilidadesHTTP.urlEncode(AYUDA);
				valorSubmit.append("&AYUDA=").append(ayudaEncode);
			}
			if (MSELFILTRO != null) {valorSubmit.append("&MSELFILTRO=").append(MSELFILTRO);}
			if (SALIDA_OBLIG != null) {valorSubmit.append("&SALIDA_OBLIG=").append(SALIDA_OBLIG);}
			if (ORDEN_OBLIG != null) {valorSubmit.append("&ORDEN_OBLIG=").append(ORDEN_OBLIG);}
			if (BTN_CONS != null) {valorSubmit.append("&BTN_CONS=").append(BTN_CONS);}
			if (BTN_CONS_LIT != null) {valorSubmit.append("&BTN_CONS_LIT=").append(BTN_CONS_LIT);}
			if (BTN_CONS_SIGACCION != null) {valorSubmit.append("&BTN_CONS_SIGACCION=").append(BTN_CONS_SIGACCION);}
			if (BTN_CONS_SIGESTADO != null) {valorSubmit.append("&BTN_CONS_SIGESTADO=").append(BTN_CONS_SIGESTADO);}
			if (BTN_EXP != null) {valorSubmit.append("&BTN_EXP=").append(BTN_EXP);}
			if (BTN_EXP_LIT != null) {valorSubmit.append("&BTN_EXP_LIT=").append(BTN_EXP_LIT);}
			if (BTN_DIS_INF != null) {valorSubmit.append("&BTN_DIS_INF=").append(BTN_DIS_INF);}
			if (BTN_DIS_INF_LIT != null) {valorSubmit.append("&BTN_DIS_INF_LIT=").append(BTN_DIS_INF_LIT);}
			if (BTN_EXP_SIGACCION != null) {valorSubmit.append("&BTN_EXP_SIGACCION=").append(BTN_EXP_SIGACCION);}
			if (BTN_EXP_SIGESTADO != null) {valorSubmit.append("&BTN_EXP_SIGESTADO=").append(BTN_EXP_SIGESTADO);}
			if (BTN_CONTAR != null) {valorSubmit.append("&BTN_CONTAR=").append(BTN_CONTAR);}
			if (BTN_CONTAR_LIT != null) {valorSubmit.append("&BTN_CONTAR_LIT=").append(BTN_CONTAR_LIT);}
			if (FILTRO_NOVISIB != null) {valorSubmit.append("&FILTRO_NOVISIB=").append(FILTRO_NOVISIB);}
			if (FILTRO_OBLIG != null) {valorSubmit.append("&FILTRO_OBLIG=").append(FILTRO_OBLIG);}
			if (TEXTO_INF != null) {valorSubmit.append("&TEXTO_INF=").append(UtilidadesHTTP.urlEncode(TEXTO_INF));}

			// Example: NUM 3 and TABLA T give name="BOTON3" and
			// onClick="abreVentanaSelector('ServletAccion?ACCION=FIPS&ESTADO=0&TIPOSELECTOR=1&NUM=3&TABLA=T','3'
			// )". The URL sits inside a single-quoted script string within a double-quoted
			// attribute, and the & separators are written raw.
			boton.append("<input type=\"button\" name=\"BOTON").append(NUM).append("\" value=\"...\" class=\"boton\" onClick=\"abreVentanaSelector('").append(valorSubmit.toString()).append("','").append(NUM).append("' )\"/>");

			// Output reaches the JspWriter only after the whole string is built, so a failure at
			// an earlier step writes nothing.
			pageContext.getOut().print(boton.toString());

		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}

		return EVAL_PAGE;
	}

	/**
	 * This and every setter below only store their attribute; the values are read, defaulted and
	 * encoded in doEndTag.
	 */
	public void setNUM(Integer num) {
		NUM = num;
	}

	public void setTABLA(String tabla) {
		TABLA = tabla;
	}

	public void setFILTRO(String filtro) {
		FILTRO = filtro;
	}

	public void setORDEN(String orden) {
		ORDEN = orden;
	}

	public void setSALIDA(String salida) {
		SALIDA = salida;
	}

	public void setSUPER(String newSuper) {
		SUPER = newSuper;
	}

	public void setCONSULTOR(String consultor) {
		CONSULTOR = consultor;
	}

	/**
	 * Stored raw; an empty string is allowed here and is replaced by "1" in doEndTag.
	 */
	public void setTIPOSELECTOR(String tipoSelector) {
		TIPOSELECTOR = tipoSelector;
	}

	public void setMCAT(String mCat) {
		MCAT = mCat;
	}

	public void setMFILTRODEF(String mFiltroDef) {
		MFILTRODEF = mFiltroDef;
	}

	public void setMORDEN(String mOrden) {
		MORDEN = mOrden;
	}

	public void setMSALIDA(String mSalida) {
		MSALIDA = mSalida;
	}

	public void setNUMFILASFILTRO(String numFilasFiltro) {
		NUMFILASFILTRO = numFilasFiltro;
	}

	public void setOTROS(String otros) {
		OTROS = otros;
	}

	public void setFILTRO2(String filtro2) {
		FILTRO2 = filtro2;
	}

	/**
	 * No encryption happens here, so the session key is read only when the tag renders.
	 */
	public void setFILTROSQL(String filtroSql) {
		FILTROSQL = filtroSql;
	}

	public void setSELEC(String selec) {
		SELEC = selec;
	}

	public void setMSELFILTRO(String mSelFiltro) {
		MSELFILTRO = mSelFiltro;
	}

	public void setSALIDA_OBLIG(String salidaOblig) {
		SALIDA_OBLIG = salidaOblig;
	}

	public void setORDEN_OBLIG(String ordenOblig) {
		ORDEN_OBLIG = ordenOblig;
	}

	public void setBTN_CONS(String btnCons) {
		BTN_CONS = btnCons;
	}

	public void setBTN_EXP(String btnExp) {
		BTN_EXP = btnExp;
	}

	public void setBTN_EXP_LIT(String btnExpLit) {
		BTN_EXP_LIT = btnExpLit;
	}

	public void setBTN_DIS_INF(String btnDisInf) {
		BTN_DIS_INF = btnDisInf;
	}

	public void setBTN_DIS_INF_LIT(String btnDisInfLit) {
		BTN_DIS_INF_LIT = btnDisInfLit;
	}

	public void setBTN_CONS_LIT(String btnConsLit) {
		BTN_CONS_LIT = btnConsLit;
	}

	public void setBTN_CONS_SIGESTADO(String btnConsSigEstado) {
		BTN_CONS_SIGESTADO = btnConsSigEstado;
	}

	public void setBTN_CONS_SIGACCION(String btnConsSigAccion) {
		BTN_CONS_SIGACCION = btnConsSigAccion;
	}

	public void setBTN_EXP_SIGESTADO(String btnExpSigEstado) {
		BTN_EXP_SIGESTADO = btnExpSigEstado;
	}

	public void setBTN_EXP_SIGACCION(String btnExpSigAccion) {
		BTN_EXP_SIGACCION = btnExpSigAccion;
	}

	public void setBTN_CONTAR(String btnContar) {
		BTN_CONTAR = btnContar;
	}

	public void setBTN_CONTAR_LIT(String btnContarLit) {
		BTN_CONTAR_LIT = btnContarLit;
	}

	public void setAYUDA(String ayuda) {
		AYUDA = ayuda;
	}

	public void setFILTRO_NOVISIB(String filtroNoVisib) {
		FILTRO_NOVISIB = filtroNoVisib;
	}

	public void setFILTRO_OBLIG(String filtroOblig) {
		FILTRO_OBLIG = filtroOblig;
	}

	/**
	 * Stored as given; TEXTO_INF is the last parameter appended to the URL.
	 */
	public void setTEXTO_INF(String textoInf) {
		TEXTO_INF = textoInf;
	}
    
	
}
