/*
 * Catalog filter form that copies the current action, state, catalog description and catalog
 * number from an HTTP request. Unless told not to, it also loads its nested metastructure form
 * from the same request. A missing catalog number is stored as -1 and returned as null by
 * getNumero.
 */
package ip2.fracc.vista.filtrador;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.comun.forms.CommonFormUtil;

import javax.servlet.http.HttpServletRequest;

public class CatalogoForm implements FiltradorForm {

	private String accion;

	private Integer estado;

	private Integer numero;
	private Object descripcion;

	/**
	 * Created eagerly so setDatos can fill it in place and getMetaEstructuraForm returns a
	 * non-null form until the setter replaces it.
	 */
	private MetaEstructuraForm metaEstructuraForm = new MetaEstructuraForm();

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#setDatos(javax.servlet. http.HttpServletRequest)
	 */
	@Override
	public void setDatos(HttpServletRequest request) throws ExcepcionFuncionalWeb {
		// The single-argument form always loads the metastructure data too.
		setDatos(request, Boolean.TRUE);
	}

	/**
	 * @param request
	 * @param cargaDatosMetaestructuraForm indica si se cargan los datos de la metaestructura
	 * @throws ExcepcionFuncionalWeb
	 */
	public void setDatos(HttpServletRequest request, Boolean cargaDatosMetaestructuraForm)
			throws ExcepcionFuncionalWeb {

		this.accion = CommonFormUtil.getAccion(request);
		this.estado = CommonFormUtil.getEstado(request);
		this.descripcion = UtilidadesHTTP.leerParametroRequest(request, "CATALOGO", "");
		// NUMCAT falls back to "-1", the marker that getNumero turns into null. A non-numeric
		// value makes Integer.valueOf throw NumberFormatException.
		this.numero = Integer.valueOf(UtilidadesHTTP.leerParametroRequest(request, "NUMCAT", "-1"));
		// The flag is unboxed here, so null throws NullPointerException. False leaves the
		// metastructure form as it was.
		if (cargaDatosMetaestructuraForm) {
			this.metaEstructuraForm.setDatos(request);
		}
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

	/*
	 * (non-Javadoc)
	 * 
	 * @see ip2.fracc.vista.filtrador.FiltradorForm#getEstado()
	 */
	@Override
	public Integer getEstado() {
		return estado;
	}

	public void setEstado(Integer estado) {
		this.estado = estado;
	}

	@Override
	public MetaEstructuraForm getMetaEstructuraForm() {
		return metaEstructuraForm;
	}

	@Override
	public void setMetaEstructuraForm(MetaEstructuraForm metaEstructuraForm) {
		this.metaEstructuraForm = metaEstructuraForm;
	}

	/**
	 * @return número del catálogo, o null si no se ha indicado (-1).
	 */
	public Integer getNumero() {
		return (numero == -1) ? null : numero;
	}

	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	public Object getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(Object descripcion) {
		this.descripcion = descripcion;
	}

}
