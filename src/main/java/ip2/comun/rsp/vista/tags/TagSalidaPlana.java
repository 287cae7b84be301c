/*
 * Renders, when the tag closes, a single HTML button whose click calls the page script
 * abreVentanaNav with a ServletAccion URL and fixed window options. The setters store tag
 * attributes in fields, and doEndTag reads them in a fixed order, appending each non-null one as a
 * query parameter. Only FILTRO and OTROS pass through UtilidadesHTTP.urlEncode; the other values
 * are appended as given. The defaults for NUM and DETALLEST are written back into the fields, so
 * they stay on this tag instance after the call.
 */
package ip2.comun.rsp.vista.tags;

import ip2.comun.utilidades.http.UtilidadesHTTP;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

public class TagSalidaPlana extends TagSupport
{
	private static final long serialVersionUID = 1L;
	/**
	 * Tag attributes filled by the setters. A null value leaves the matching parameter out of the
	 * URL, except DETALLEBT, which gets a default label.
	 */
	Integer NUM;
	String TABLA, FILTRO, ORDEN, SALIDA, SALIDA_OCULTA, SUPER, CONSULTOR;
	String DETALLEACC, DETALLEST, DETALLEBT, DETALLENV, MBTBUSCAR, MBTEXP, MBTDISINF, MDEN, OTROS;
	String TEXTO_INF;
	
	@Override
	public int doEndTag() throws JspTagException
	{
		try
		{
			// A missing NUM becomes -1, so the URL carries NUM=-1 and the button is named BOTON-1.
			this.NUM = (this.NUM == null) ? -1 : this.NUM;
			// DETALLEST defaults to "0" and, unlike the optional parameters, is always appended.
			this.DETALLEST = (this.DETALLEST == null) ? "0" : this.DETALLEST;
			
			StringBuilder valorSubmit = new StringBuilder();
			StringBuilder boton = new StringBuilder();

			// The URL always starts with ACCION=RSP and ESTADO=0. With NUM=3 and only the
			// defaults, it begins
			// ServletAccion?ACCION=RSP&ESTADO=0&NUM=3&DETALLEST=0&DETALLEBT=Detalle.
			valorSubmit.append("ServletAccion?ACCION=RSP").append("&ESTADO=0");
			valorSubmit.append("&NUM=").append(this.NUM);
			
			if (this.DETALLEACC != null)
			{
				valorSubmit.append("&DETALLEACC=").append(this.DETALLEACC);
			}
			valorSubmit.append("&DETALLEST=").append(this.DETALLEST);
			// Both null and the empty string fall back to the label "Detalle".
			if (this.DETALLEBT != null && !this.DETALLEBT.equals(""))
			{
				valorSubmit.append("&DETALLEBT=").append(this.DETALLEBT);
			}
			else
			{
				valorSubmit.append("&DETALLEBT=").append("Detalle");
			}
			
			if (this.DETALLENV != null)
			{
				valorSubmit.append("&DETALLENV=").append(this.DETALLENV);
			}
			
			valorSubmit.append("&DETALLEST=").append(this.DETALLEST);
			
			if (MBTBUSCAR != null)
			{
				valorSubmit.append("&MBTBUSCAR=").append(this.MBTBUSCAR);
			}
			
			if (MBTEXP != null)
			{
				valorSubmit.append("&MBTEXP=").append(this.MBTEXP);
			}
			
			if (MBTDISINF != null)
			{
				valorSubmit.append("&MBTDISINF=").append(this.MBTDISINF);
			}
			
			if (MDEN != null)
			{
				valorSubmit.append("&MDEN=").append(this.MDEN);
			}
			
			if (TABLA != null)
			{
				valorSubmit.append("&TABLA=").append(this.TABLA);
			}

			if (FILTRO != null)
			{
				valorSubmit.append("&FILTRO=").append(UtilidadesHTTP.urlEncode(FILTRO));
			}

			if (ORDEN != null)
			{
				valorSubmit.append("&ORDEN=").append(this.ORDEN);
			}

			if (SALIDA != null)
			{
				valorSubmit.append("&SALIDA=").append(this.SALIDA);
			}

			if (SALIDA_OCULTA != null)
			{
				valorSubmit.append("&SALIDA_OCULTA=").append(this.SALIDA_OCULTA);
			}

			if (SUPER != null)
			{
				valorSubmit.append("&SUPER=").append(this.SUPER);
			}

			if (CONSULTOR != null)
			{
				valorSubmit.append("&CONSULTOR=").append(this.CONSULTOR);
			}
			
			if (OTROS != null)
			{
				valorSubmit.append("&OTROS=").append(UtilidadesHTTP.urlEncode(this.OTROS));
			}
			
			if (TEXTO_INF != null)
			{
				valorSubmit.append("&TEXTO_INF=").append(this.TEXTO_INF);
			}
			
			// The URL goes inside a single-quoted script string within the double-quoted onClick
			// attribute.
			boton.append("<input type=\"button\" name=\"BOTON").append(this.NUM).append("\" value=\"...\"");
			boton.append(" class=\"boton\" onClick=\"abreVentanaNav('");
			boton.append(valorSubmit.toString()).append("','toolbar=yes,scrollbars=1,location=0,statusbar=1,status=1,menubar=0,resizable=1,width=800,height=640,left = 0,top = 0");
			boton.append("' )\"/>");
						
			pageContext.getOut().print(boton.toString());
			// EVAL_PAGE lets the container go on with the rest of the page.
			return EVAL_PAGE;
		} 
		catch (Exception ex)
		{
			// Any failure, including an I/O error from the page writer, is wrapped in a
			// JspTagException that keeps the cause.
			throw new JspTagException("Ocurri\u00f3 un problema al ejecutar el tag", ex);
		}
	}

	public void setNUM(Integer num)
	{
		this.NUM = num;
	}

	public void setTABLA(String tabla)
	{
		this.TABLA = tabla;
	}

	public void setFILTRO(String filtro)
	{
		this.FILTRO = filtro;
	}

	public void setORDEN(String orden)
	{
		this.ORDEN = orden;
	}

	public void setSALIDA(String salida)
	{
		this.SALIDA = salida;
	}

	public void setSUPER(String newSuper)
	{
		SUPER = newSuper;
	}

	public void setCONSULTOR(String consultor)
	{
		CONSULTOR = consultor;
	}

	public void setDETALLEACC(String detalleAcc) {
		this.DETALLEACC = detalleAcc;
	}

	public void setDETALLEST(String detallEst) {
		this.DETALLEST = detallEst;
	}

	public void setDETALLEBT(String detalleBt) {
		this.DETALLEBT = detalleBt;
	}

	public void setMBTBUSCAR(String mbtBuscar) {
		this.MBTBUSCAR = mbtBuscar;
	}
	
	public void setOTROS(String otros) {
		this.OTROS = otros;
	}

	public void setDETALLENV(String detalleNv) {
		this.DETALLENV = detalleNv;
	}

	public void setMBTEXP(String mbtExp) {
		this.MBTEXP = mbtExp;
	}

	public void setMBTDISINF(String mbtDisInf) {
		this.MBTDISINF = mbtDisInf;
	}

	public void setMDEN(String mDen) {
		MDEN = mDen;
	}

	public void setSALIDA_OCULTA(String salidaOculta) {
		this.SALIDA_OCULTA = salidaOculta;
	}

	public void setTEXTO_INF(String textoInf) {
		this.TEXTO_INF = textoInf;
	}
	
}
