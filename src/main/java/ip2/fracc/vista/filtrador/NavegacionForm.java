/*
 * Carries the navigation parameters of the front-end forms: which parameters, action, state and
 * request mapping to remember, the previous page ids, and the data for pushing and popping the
 * navigation stack. setDatos, from FraccRequestForm, fills every field from the request. The first
 * three fields can be seeded through the constructor, and those values then act as defaults when
 * the matching request parameter is missing. Every other field is reset to the request value or ""
 * on each call.
 */
package ip2.fracc.vista.filtrador;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.comun.forms.FraccRequestForm;

import javax.servlet.http.HttpServletRequest;

/**
 * Contiene los parametros de navegacion, en los formularios frontales.
 *
 */
public class NavegacionForm implements FraccRequestForm
{
	/**
	 * These three are the only fields the second constructor sets, and setDatos falls back to them
	 * when the request does not carry the matching parameter.
	 */
	private String parametrosAMemorizar;
	private String parametroAccionAMemorizar;
	private Integer parametroEstadoAMemorizar;
	private String parametroRequestMappingAMemorizar;

	private String idPaginaPreviaEnNavegacionBasadaEnBean;
	private String idPaginaPreviaEnNavegacionBasadaEnRequest;
	
	private String indicadorApilacionEnNavegacion;
	private String datosParaDesapilar;

	/**
	 * Constructor.
	 *
	 */
	public NavegacionForm()
	{
		super();
	}

	/**
	 * Seeds the values to remember, so that a later setDatos keeps them unless the request
	 * overrides them.
	 */
	public NavegacionForm(
			String parametrosAMemorizar,
			String parametroAccionAMemorizar,
			Integer parametroEstadoAMemorizar)
	{
		this.parametrosAMemorizar = parametrosAMemorizar;
		this.parametroAccionAMemorizar = parametroAccionAMemorizar;
		this.parametroEstadoAMemorizar = parametroEstadoAMemorizar;
	}

	/** 
	 * {@inheritDoc}
	 */
	@Override
	public void setDatos(HttpServletRequest request) throws ExcepcionFuncionalWeb
	{
		// The current value, or "" when it is null, is passed as the default, so the request wins
		// when MEMPARAMS or MEMPARAMSACC is present and the previous value survives otherwise.
		parametrosAMemorizar = UtilidadesHTTP.leerParametroRequest(request, "MEMPARAMS", parametrosAMemorizar == null ? "" : parametrosAMemorizar);
		parametroAccionAMemorizar = UtilidadesHTTP.leerParametroRequest(request, "MEMPARAMSACC", parametroAccionAMemorizar == null ? "" : parametroAccionAMemorizar);
		// The default is the current state as text, or "0" when it is null. For example, an
		// instance built with state 3 and a request without MEMPARAMSEST ends with 3. The (Object)
		// cast makes both branches go through String.valueOf(Object). A non-numeric MEMPARAMSEST
		// makes Integer.valueOf throw NumberFormatException.
		parametroEstadoAMemorizar = Integer.valueOf(UtilidadesHTTP.leerParametroRequest(request, "MEMPARAMSEST", String.valueOf(parametroEstadoAMemorizar == null ? "0" : (Object) parametroEstadoAMemorizar)));
		// Unlike the three fields above, this one and those below have no fallback to earlier
		// state: each call resets them to the request value or "".
		parametroRequestMappingAMemorizar = UtilidadesHTTP.leerParametroRequest(request, "MEMPARAMSREQMAP", "");
		idPaginaPreviaEnNavegacionBasadaEnBean = UtilidadesHTTP.leerParametroRequest(request, "NAV_PREV_IDPAG_TEST", "");
		idPaginaPreviaEnNavegacionBasadaEnRequest = UtilidadesHTTP.leerParametroRequest(request, "NAV_PREV_IDPAG", "");
		
		indicadorApilacionEnNavegacion = UtilidadesHTTP.leerParametroRequest(request, "INDICADOR_APILACION_NAVEGACION", "");
		datosParaDesapilar = UtilidadesHTTP.leerParametroRequest(request, "DATOS_PARA_DESAPILAR", "");
	}

	/**
	 * @return parametrosAMemorizar
	 */
	public String getParametrosAMemorizar()
	{
		return parametrosAMemorizar;
	}

	/**
	 * @param parametrosAMemorizar parametrosAMemorizar
	 */
	public void setParametrosAMemorizar(String parametrosAMemorizar)
	{
		this.parametrosAMemorizar = parametrosAMemorizar;
	}

	/**
	 * @return parametroAccionAMemorizar
	 */
	public String getParametroAccionAMemorizar()
	{
		return parametroAccionAMemorizar;
	}

	/**
	 * @param parametroAccionAMemorizar parametroAccionAMemorizar
	 */
	public void setParametroAccionAMemorizar(String parametroAccionAMemorizar)
	{
		this.parametroAccionAMemorizar = parametroAccionAMemorizar;
	}

	/**
	 * @return parametroEstadoAMemorizar
	 */
	public Integer getParametroEstadoAMemorizar()
	{
		return parametroEstadoAMemorizar;
	}

	/**
	 * @param parametroEstadoAMemorizar parametroEstadoAMemorizar
	 */
	public void setParametroEstadoAMemorizar(Integer parametroEstadoAMemorizar)
	{
		this.parametroEstadoAMemorizar = parametroEstadoAMemorizar;
	}

	public String getParametroRequestMappingAMemorizar()
	{
		return parametroRequestMappingAMemorizar;
	}

	public void setParametroRequestMappingAMemorizar(String parametroRequestMappingAMemorizar)
	{
		this.parametroRequestMappingAMemorizar = parametroRequestMappingAMemorizar;
	}

	/**
	 * @return idPaginaPreviaEnNavegacionBasadaEnBean
	 */
	public String getIdPaginaPreviaEnNavegacionBasadaEnBean()
	{
		return idPaginaPreviaEnNavegacionBasadaEnBean;
	}

	/**
	 * @param idPaginaPreviaEnNavegacionBasadaEnBean idPaginaPreviaEnNavegacionBasadaEnBean
	 */
	public void setIdPaginaPreviaEnNavegacionBasadaEnBean(String idPaginaPreviaEnNavegacionBasadaEnBean)
	{
		this.idPaginaPreviaEnNavegacionBasadaEnBean = idPaginaPreviaEnNavegacionBasadaEnBean;
	}

	public String getIdPaginaPreviaEnNavegacionBasadaEnRequest()
	{
		return idPaginaPreviaEnNavegacionBasadaEnRequest;
	}

	public void setIdPaginaPreviaEnNavegacionBasadaEnRequest(String idPaginaPreviaEnNavegacionBasadaEnRequest)
	{
		this.idPaginaPreviaEnNavegacionBasadaEnRequest = idPaginaPreviaEnNavegacionBasadaEnRequest;
	}

	public String getIndicadorApilacionEnNavegacion()
	{
		return indicadorApilacionEnNavegacion;
	}

	public void setIndicadorApilacionEnNavegacion(String indicadorApilacionEnNavegacion) {
		this.indicadorApilacionEnNavegacion = indicadorApilacionEnNavegacion;
	}

	public String getDatosParaDesapilar()
	{
		return datosParaDesapilar;
	}

	public void setDatosParaDesapilar(String datosParaDesapilar) {
		this.datosParaDesapilar = datosParaDesapilar;
	}
}
