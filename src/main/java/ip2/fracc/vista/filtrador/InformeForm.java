/*
 * Report filter form that copies the current action, state and the report's fields-and-totals text
 * from an HTTP request. By default it also fills its nested metastructure form from the same
 * request. The single-argument setDatos delegates to the two-argument one with loading turned on,
 * as the catalog form does.
 */
package ip2.fracc.vista.filtrador;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.comun.forms.CommonFormUtil;

import javax.servlet.http.HttpServletRequest;

public class InformeForm implements FiltradorForm {

	private String accion;

	private Integer estado;

	/**
	 * Campos y totalizaciones del informe.
	 */
	private String camposYTotalizaciones;

	/**
	 * Created eagerly so setDatos can load it in place. getMetaEstructuraForm returns this
	 * instance until setMetaEstructuraForm replaces it.
	 */
	private MetaEstructuraForm metaEstructuraForm = new MetaEstructuraForm();

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#setDatos(javax.servlet. http.HttpServletRequest)
	 */
	@Override
	public void setDatos(HttpServletRequest req) throws ExcepcionFuncionalWeb {
		setDatos(req, Boolean.TRUE);

	}

	/**
	 * @param req
	 * @param cargaDatosMetaestructuraForm indica si se cargan los datos de la metaestructura
	 * @throws ExcepcionFuncionalWeb
	 */
	public void setDatos(HttpServletRequest req, Boolean cargaDatosMetaestructuraForm)
			throws ExcepcionFuncionalWeb {
		this.accion = CommonFormUtil.getAccion(req);
		this.estado = CommonFormUtil.getEstado(req);
		// A missing CAMPOS_Y_TOTALIZACIONES parameter leaves an empty string instead of null,
		// through the "" fallback.
		this.camposYTotalizaciones = UtilidadesHTTP.leerParametroRequest(req, "CAMPOS_Y_TOTALIZACIONES", "");
		// Passing false skips loading and keeps whatever metastructure form is held. A null flag
		// is unboxed here and throws NullPointerException.
		if (cargaDatosMetaestructuraForm) {
			this.metaEstructuraForm.setDatos(req);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#getMetaEstructuraForm()
	 */
	@Override
	public MetaEstructuraForm getMetaEstructuraForm() {
		return metaEstructuraForm;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#getAccion()
	 */
	@Override
	public String getAccion() {
		return accion;
	}

	public void setAccion(String accion) {
		this.accion = accion;
	}

	@Override
	public Integer getEstado() {
		return estado;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#setMetaEstructuraForm(ip2. fracc.vista.filtrador.MetaEstructuraForm)
	 */
	@Override
	public void setMetaEstructuraForm(MetaEstructuraForm metaEstructuraForm) {
		this.metaEstructuraForm = metaEstructuraForm;
	}

	public String getCamposYTotalizaciones() {
		return camposYTotalizaciones;
	}

	public void setCamposYTotalizaciones(String camposYTotalizaciones) {
		this.camposYTotalizaciones = camposYTotalizaciones;
	}

}
