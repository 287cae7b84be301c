package ip2.fracc.vista.filtrador;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;

/**
 * Contiene los parametros que definen a un catalogo, en los formularios frontales.
 *
 */
public class MetaEstructuraForm {
	private String codigoSuperEstructura;
	private String codigoTabla;
	private String consultor;
	private String filtroOculto;
	private String filtroSql;
	private String filtro;
	private String filtroPorDefecto = "";
	private Boolean filtroPorDefectoActivo;
	private String filtroNoVisible;
	private String orden;
	private String salida;
	private String salidaObligatoria = "";
	private String ordenObligatorio = "";
	private String filtroObligatorio = "";
	// Parametros SPCE
	private String denominaciones;
	private String tipoEscala;
	private String escala;
	private Date fecha1;
	private Date fecha2;
	private String atributoFechas;
	// distribucion
	private boolean sumarizable;
	private String distribucion;
	private String distribucionObligatoria;
	
	/**
	 * Devuelve el codigo de la super-estructura.
	 * @return El codigo de la super-estructura.
	 */
	public String getCodigoSuperEstructura()
	{
		return codigoSuperEstructura;
	}
	
	/**
	 * Establece el codigo de la super-estructura.
	 * @param codigoSuperEstructura El codigo de la super-estructura.
	 */
	public void setCodigoSuperEstructura(String codigoSuperEstructura)
	{
		this.codigoSuperEstructura = codigoSuperEstructura;
	}
	
	/**
	 * Devuelve el codigo de la tabla.
	 * @return El codigo de la tabla.
	 */
	public String getCodigoTabla()
	{
		return codigoTabla;
	}
	
	/**
	 * Establece el codigo de la tabla.
	 * @param codigoTabla El codigo de la tabla.
	 */
	public void setCodigoTabla(String codigoTabla)
	{
		this.codigoTabla = codigoTabla;
	}
	
	/**
	 * Devuelve el nombre completo del consultor de filtrado.
	 * @return El nombre completo del consultor de filtrado.
	 */
	public String getConsultor()
	{
		return consultor;
	}
	
	/**
	 * Establece el nombre completo del consultor de filtrado.
	 * @param consultor El nombre completo del consultor de filtrado.
	 */
	public void setConsultor(String consultor)
	{
		this.consultor = consultor;
	}
	
	/**
	 * Devuelve el filtro oculto (secundario).
	 * @return El filtro oculto.
	 */
	public String getFiltroOculto()
	{
		return filtroOculto;
	}
	
	/**
	 * Establece el filtro oculto (secundario).
	 * @param filtroOculto El filtro oculto.
	 */
	public void setFiltroOculto(String filtroOculto)
	{
		this.filtroOculto = filtroOculto;
	}
	
	/**
	 * Devuelve el filtro sql.
	 * @return El filtro sql.
	 */
	public String getFiltroSql()
	{
		return filtroSql;
	}
	
	/**
	 * Establece el filtro sql.
	 * @param filtroSql El filtro sql.
	 */
	public void setFiltroSql(String filtroSql)
	{
		this.filtroSql = filtroSql;
	}
	
	/**
	 * Devuelve el filtro.
	 * @return El filtro.
	 */
	public String getFiltro()
	{
		return filtro;
	}
	
	/**
	 * Establece el filtro.
	 * @param filtro El filtro.
	 */
	public void setFiltro(String filtro)
	{
		this.filtro = filtro;
	}
	
	/**
	 * Devuelve el filtro por defecto.
	 * @return El filtro por defecto.
	 */
	public String getFiltroPorDefecto()
	{
		return filtroPorDefecto;
	}
	
	/**
	 * Establece el filtro por defecto.
	 * @param filtroPorDefecto El filtro por defecto.
	 */
	public void setFiltroPorDefecto(String filtroPorDefecto)
	{
		this.filtroPorDefecto = filtroPorDefecto;
	}
	
	/**
	 * Devuelve el filtro oculto (no visible).
	 * @return El filtro oculto.
	 */
	public String getFiltroNoVisible()
	{
		return filtroNoVisible;
	}
	
	/**
	 * Establece el filtro oculto (no visible).
	 * @param filtroNoVisible El filtro oculto.
	 */
	public void setFiltroNoVisible(String filtroNoVisible)
	{
		this.filtroNoVisible = filtroNoVisible;
	}
	
	/**
	 * Devuelve el orden.
	 * @return El orden.
	 */
	public String getOrden()
	{
		return orden;
	}
	
	/**
	 * Establece el orden.
	 * @param orden El orden.
	 */
	public void setOrden(String orden)
	{
		this.orden = orden;
	}
	
	/**
	 * Devuelve el conjunto de propiedades a retornar tras el filtrado/consulta.
	 * @return El conjunto de propiedades a retornar tras el filtrado/consulta.
	 */
	public String getSalida()
	{
		return salida;
	}
	
	/**
	 * Establece el conjunto de propiedades a retornar tras el filtrado/consulta.
	 * @param salida El conjunto de propiedades a retornar tras el filtrado/consulta.
	 */
	public void setSalida(String salida)
	{
		this.salida = salida;
	}
	
	public String getAgregacion()
	{
		return salida;
	}
	
	public String getAgregacionObligatoria()
	{
		return salidaObligatoria;
	}

	/**
	 * @return El valor de filtroPorDefectoActivo.
	 */
	public Boolean getFiltroPorDefectoActivo()
	{
		return filtroPorDefectoActivo;
	}

	/**
	 * @return El valor de filtroPorDefectoActivo.
	 */
	public Boolean isFiltroPorDefectoActivo()
	{
		return filtroPorDefectoActivo;
	}

	/**
	 * @param filtroPorDefectoActivo El valor de filtroPorDefectoActivo.
	 */
	public void setFiltroPorDefectoActivo(Boolean filtroPorDefectoActivo)
	{
		this.filtroPorDefectoActivo = filtroPorDefectoActivo;
	}

	public String getSalidaObligatoria()
	{
		return salidaObligatoria;
	}

	public void setSalidaObligatoria(String salidaObligatoria)
	{
		this.salidaObligatoria = salidaObligatoria;
	}

	public String getOrdenObligatorio()
	{
		return ordenObligatorio;
	}

	public void setOrdenObligatorio(String ordenObligatorio)
	{
		this.ordenObligatorio = ordenObligatorio;
	}

	public String getFiltroObligatorio()
	{
		return filtroObligatorio;
	}

	public void setFiltroObligatorio(String filtroObligatorio)
	{
		this.filtroObligatorio = filtroObligatorio;
	}

	public String getDenominaciones()
	{
		return denominaciones;
	}

	public void setDenominaciones(String denominaciones)
	{
		this.denominaciones = denominaciones;
	}

	public String getTipoEscala()
	{
		return tipoEscala;
	}

	public void setTipoEscala(String tipoEscala)
	{
		this.tipoEscala = tipoEscala;
	}

	public String getEscala()
	{
		return escala;
	}

	public void setEscala(String escala)
	{
		this.escala = escala;
	}

	public Date getFecha1()
	{
		return fecha1;
	}

	public void setFecha1(Date fecha1)
	{
		this.fecha1 = fecha1;
	}

	public Date getFecha2()
	{
		return fecha2;
	}

	public void setFecha2(Date fecha2)
	{
		this.fecha2 = fecha2;
	}

	public String getAtributoFechas()
	{
		return atributoFechas;
	}

	public void setAtributoFechas(String atributoFechas)
	{
		this.atributoFechas = atributoFechas;
	}

	
	public boolean isSumarizable() {
		return sumarizable;
	}

	public void setSumarizable(boolean sumarizable) {
		this.sumarizable = sumarizable;
	}

	public String getDistribucion() {
		return distribucion;
	}

	public void setDistribucion(String distribucion) {
		this.distribucion = distribucion;
	}

	public String getDistribucionObligatoria() {
		return distribucionObligatoria;
	}

	public void setDistribucionObligatoria(String distribucionObligatoria) {
		this.distribucionObligatoria = distribucionObligatoria;
	}

	/**
	 * Inicializa los datos de este metaformulario cogiendolos de la request.
	 * @param request La request con los datos.
	 * @throws ExcepcionFuncionalWeb 
	 */
	public void setDatos(HttpServletRequest request) throws ExcepcionFuncionalWeb 
	{
		codigoSuperEstructura = UtilidadesHTTP.leerParametroRequest(request, "SUPER", "");	
		codigoTabla = UtilidadesHTTP.leerParametroRequest(request,"TABLA", "");
		consultor = UtilidadesHTTP.leerParametroRequest(request, "CONSULTOR",
				"ip2.comun.consultores.negocio.ConsultorGroupBy");
		filtro=UtilidadesHTTP.leerParametroRequest(request,"FILTRO","");
		filtroOculto = UtilidadesHTTP.leerParametroRequest(request,"FILTRO2","");
		filtroSql=obtenerFiltroSql(request);
		filtroPorDefecto=UtilidadesHTTP.leerParametroRequest(request,"FILTRO_DFT","");
		filtroPorDefectoActivo = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(
				request, "FILTRO_DFT_ACTIVO", "1"));
		if (isFiltroPorDefectoActivo()) // si esta activo el filtro por defecto, 
			// se toma el filtro normal como filtro por defecto y se desactiva el flag
		{
			setFiltroPorDefecto(getFiltro());
			setFiltroPorDefectoActivo(false);
		}
		filtroNoVisible=UtilidadesHTTP.leerParametroRequest(request,"FILTRO_NOVISIB","");
		orden=UtilidadesHTTP.leerParametroRequest(request,"ORDEN","");
		salida=UtilidadesHTTP.leerParametroRequest(request,"SALIDA","");
		salidaObligatoria = UtilidadesHTTP.leerParametroRequest(request,"SALIDA_OBLIG","");
		ordenObligatorio = UtilidadesHTTP.leerParametroRequest(request,"ORDEN_OBLIG","");
		filtroObligatorio = UtilidadesHTTP.leerParametroRequest(request,"FILTRO_OBLIG","");
		setDatosSpce(request);
	}
	
	/**
	 * Obtiene el filtro sql, desencriptado. Si no se puede desencriptar, se toma
	 * un filtro vacio.
	 * @param request El request.
	 * @return El filtro sql que habia originalmente.
	 * @throws ExcepcionFuncionalWeb Si hay algun problema al leer el parametro.
	 */
	public static String obtenerFiltroSql(HttpServletRequest request) throws ExcepcionFuncionalWeb
	{
		String filtro = "";
		try
		{
			filtro = CifradorFRACC.decrypt(
					UtilidadesHTTP.leerParametroRequest(request, "FILTROSQL", ""), 
					CifradorFRACC.getClaveSesion(request.getSession()));
		}
		catch (EncryptionOperationNotPossibleException e)
		{
			// solo se admite el filtro cifrado para esta sesion
			filtro = "";
		}
		return filtro;
	}
	/**
	 * Inicializa este formulario con los parametros de seleccion de spce (fecha, escala,
	 * ...) cogiendolos de la request.
	 * @param request La HttpServletRequest de la que coger los datos.
	 * @throws ExcepcionFuncionalWeb 
	 */
	private void setDatosSpce(HttpServletRequest request) throws ExcepcionFuncionalWeb 
	{
		FormateadorFechas formateadorFechas = new FormateadorFechas();
		denominaciones = UtilidadesHTTP.leerParametroRequest(request, "DEN", "T");
		tipoEscala = UtilidadesHTTP.leerParametroRequest(request, "TIPOESCALA", "I");
		escala = UtilidadesHTTP.leerParametroRequest(request, "ESCALA", 
				tipoEscala.equals("I") ? "0.2" : "1");
		fecha1 = formateadorFechas.parsearFecha(UtilidadesHTTP.leerParametroRequest(request, 
				"FECHA1", ""));
		fecha2 = formateadorFechas.parsearFecha(UtilidadesHTTP.leerParametroRequest(request, 
				"FECHA2", formateadorFechas.formatearFecha(new Date(), false)));
		this.atributoFechas = UtilidadesHTTP.leerParametroRequest(request, "ATRFECHA", "");
		sumarizable = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, 
				"SUMARIZAR", "1"));
		distribucion = UtilidadesHTTP.leerParametroRequest(request,"DIST","");
		distribucionObligatoria = UtilidadesHTTP.leerParametroRequest(request,"DIST_OBLIG","");
	}
}
