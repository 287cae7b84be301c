/*
 * Gathers the settings of one filtered query from an HTTP request into a single mutable holder
 * read through getters. The request constructor reads each parameter, URL-decodes the SQL text,
 * decrypts the join list with the session key, merges two filter parameters and parses two dates.
 * Some fallbacks depend on fields read earlier: the date attribute depends on both dates, and the
 * scale depends on the scale type. After construction, setters let callers replace most values.
 */
package ip2.comun.filtros.control;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.vista.filtrador.MetaEstructuraForm;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;

/**
 * The SQL text, its raw parameter, its parameter data and types, the format and the version have
 * getters but no setters, so only the request constructor can set them.
 */
public class TODatosFiltrador {
	public static final String NOMBRE_USEBEAN="datosFiltrador";

	private String sqlParameter = null;
	private String sql = null;
	private String datosParamSql = null;
	private String tiposDatosParamSql = null;
	private String tabla = null;
	private String salida = null;
	private String salidaOculta = null;
	private String filtro = null;
	private String filtroSql=null;
	private String orden=null;
	private String joins = null;
	private boolean mostrarDenominaciones = false;
	private String superEstructura = null;
  	private String consultor = null;
  	private Date fecha1 = null;
  	private Date fecha2 = null;
  	private String atributoFechas = null;
  	private String tipoDenominacionesChequeadas = null;
  	private String distribucion = null;
  	private String agregacion = null;
  	private String tipoEscala = null; 
  	private String escala = null; 
  	private boolean sumarizar = false;
	private String formato = null;
  	private String version=null;
  	
	/**
	 * Leaves every field at its declared default (null strings and dates, false flags), so callers
	 * must fill the object through setters.
	 */
	public TODatosFiltrador() {}

	/**
	 * The order of the reads matters: fecha1 and fecha2 must be parsed before atributoFechas, and
	 * tipoEscala before escala, because those fallbacks are computed from them.
	 */
	public TODatosFiltrador(HttpServletRequest req) throws ExcepcionFuncional{
		this.sqlParameter = req.getParameter("SQL");
		// The undecoded value stays in sqlParameter, while sql holds the decoded text. A missing
		// SQL parameter is decoded from an empty string rather than passed as null.
		this.sql = UtilidadesHTTP.urlDecode((this.sqlParameter == null ? "" : this.sqlParameter));
		this.datosParamSql = req.getParameter("DATPARAMSQL");
		this.tiposDatosParamSql = req.getParameter("TIPDATPARAMSQL");
		this.tabla = req.getParameter("TABLA");
		this.salida = req.getParameter("SALIDA");
		this.salidaOculta = req.getParameter("SALIDA_OCULTA");

		this.filtro = req.getParameter("FILTRO");
		// The SQL filter is built from the whole request by MetaEstructuraForm, not from a single
		// parameter.
		this.filtroSql=MetaEstructuraForm.obtenerFiltroSql(req);

		this.superEstructura = req.getParameter("SUPER");
		this.consultor = req.getParameter("CONSULTOR");
		this.orden = req.getParameter("ORDEN");
		try {
			// JOINS must arrive encrypted with the key tied to this request's session. A value
			// encrypted under another session's key makes the decryption fail, and the constructor
			// reports that failure as a functional error with code FRACC.CAP.FUN.001.
			this.joins = CifradorFRACC.decrypt(UtilidadesHTTP.leerParametroRequest(req, "JOINS", ""), CifradorFRACC.getClaveSesion(req.getSession()));
		} catch (EncryptionOperationNotPossibleException e) {
			throw new ExcepcionFuncional("FRACC.CAP.FUN.001", TODatosFiltrador.class.getName(), "TODatosFiltrador()", e,
					"El parámetro JOINS no viene cifrado con la clave de la sesión");
		}
		// Deben ser strings "1" o "true" para mostrar las denominaciones.
		this.mostrarDenominaciones =(req.getParameter("MDEN")!=null) && (req.getParameter("MDEN").toString().equals("1") || 
				req.getParameter("MDEN").toString().equalsIgnoreCase("true"));
		// FILTRO was stored on its own first, and here it is replaced by its combination with
		// FILTRO2.
		this.filtro = MetaSentencia.concatenarFiltros(filtro, req.getParameter("FILTRO2"));
		this.distribucion = UtilidadesHTTP.leerParametroRequest(req, "DIST","");
		this.agregacion = UtilidadesHTTP.leerParametroRequest(req, "SALIDA","");
		// Traer las fechas
		FormateadorFechas formatF = new FormateadorFechas(); 
		this.fecha1 = formatF.parsearFecha(UtilidadesHTTP.leerParametroRequest(req, "FECHA1", ""));
		this.fecha2 = formatF.parsearFecha(UtilidadesHTTP.leerParametroRequest(req, "FECHA2", ""));
		// The fallback is an empty string only when neither date parsed. For example, with FECHA1
		// given and FECHA2 blank, fecha1 is non-null, so the fallback becomes null.
		this.atributoFechas = UtilidadesHTTP.leerParametroRequest(req, "ATRFECHA",(this.fecha1 == null && this.fecha2 == null ? "" : null) );
		
		// Traer denominaciones, tipoEscala y escala.
		this.tipoDenominacionesChequeadas = UtilidadesHTTP.leerParametroRequest(req, "DEN", "N");
		// TIPO_ESCALA_IMPORTES is the scale type used when TIPOESCALA is not supplied.
		this.tipoEscala =  UtilidadesHTTP.leerParametroRequest(req, "TIPOESCALA", ParamFiltrador.TIPO_ESCALA_IMPORTES); 
		// The scale fallback follows the scale type. The importes type falls back to
		// ESCALA_EUROS_CON_DECIMALES, and any other type falls back to ESCALA_EUROS.
		this.escala = UtilidadesHTTP.leerParametroRequest(req, "ESCALA", (ParamFiltrador.TIPO_ESCALA_IMPORTES.equals(this.tipoEscala)) ? ParamFiltrador.ESCALA_EUROS_CON_DECIMALES : ParamFiltrador.ESCALA_EUROS); 
		
		// The text "1" is the fallback passed to the Booleano conversion when SUMARIZAR is absent.
		this.sumarizar = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "SUMARIZAR","1"));
		
		this.formato = req.getParameter("FORMATO");
		
		this.version = req.getParameter("VERSION");
	}

	public void setTabla(String tabla) {
		this.tabla = tabla;
	}

	public String getTabla() {
		return tabla;
	}

	public void setSalida(String salida) {
		this.salida = salida;
	}

	public String getSalida() {
		return salida;
	}
	
	public void setSalidaOculta(String salidaOculta) {
		this.salidaOculta = salidaOculta;
	}

	public String getSalidaOculta() {
		return salidaOculta;
	}

	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	public String getFiltro() {
		return filtro;
	}

	public void setFiltroSql(String filtroSql) {
		this.filtroSql = filtroSql;
	}

	public String getFiltroSql() {
		return filtroSql;
	}	
	
	public void setOrden(String orden) {
		this.orden = orden;
	}

	public String getOrden() {
		return orden;
	}
	
	public void setJoins(String joins) {
		this.joins = joins;
	}

	public String getJoins() {
		return joins;
	}

	public void setMostrarDenominaciones(boolean mostrarDenominaciones) {
		this.mostrarDenominaciones = mostrarDenominaciones;
	}

	public boolean isMostrarDenominaciones() {
		return mostrarDenominaciones;
	}

	public void setSuperEstructura(String superEstructura) {
		this.superEstructura = superEstructura;
	}

	public String getSuperEstructura() {
		return superEstructura;
	}
	
	public void setConsultor(String consultor) {
		this.consultor = consultor;
	}

	public String getConsultor() {
		return consultor;
	}
	
	public void setFecha1(Date fecha1) {
		this.fecha1 = fecha1;
	}

	public Date getFecha1() {
		return fecha1;
	}

	public void setFecha2(Date fecha2) {
		this.fecha2 = fecha2;
	}

	public Date getFecha2() {
		return fecha2;
	}
	
	public void setAtributoFechas(String atributoFechas) {
		this.atributoFechas = atributoFechas;
	}

	public String getAtributoFechas() {
		return atributoFechas;
	}
	
	public void setTipoDenominacionesChequeadas(String tipoDenominacionesChequeadas) {
		this.tipoDenominacionesChequeadas = tipoDenominacionesChequeadas;
	}

	public String getTipoDenominacionesChequeadas() {
		return tipoDenominacionesChequeadas;
	}
	
	public void setDistribucion(String distribucion){
		this.distribucion = distribucion;
	}
	
	public String getDistribucion(){
		return this.distribucion;
	}
	
	public void setAgregacion(String agregacion){
		this.agregacion = agregacion;
	}
	
	public String getAgregacion(){
		return this.agregacion;
	}
	
	public void setTipoEscala(String tipoEscala){
		this.tipoEscala = tipoEscala;
	}
	
	public String getTipoEscala(){
		return this.tipoEscala;
	}
	
	public void setEscala(String escala){
		this.escala = escala;
	}
	
	public String getEscala(){
		return this.escala;
	}
	
	public void setSumarizar(boolean sumarizar) {
		this.sumarizar = sumarizar;
	}
	
	public boolean isSumarizar(){
		return this.sumarizar;
	}

	/**
	 * Returns the SQL parameter exactly as received, before URL decoding. It is null when the
	 * request had no SQL parameter.
	 */
	public String getSqlParameter() {
		return this.sqlParameter;
	}

	/**
	 * Returns the URL-decoded form of the SQL parameter. This is the text a caller should use, not
	 * the raw value from getSqlParameter.
	 */
	public String getSql() {
		return this.sql;
	}

	public String getDatosParamSql() {
		return this.datosParamSql;
	}

	public String getTiposDatosParamSql() {
		return this.tiposDatosParamSql;
	}
	/**
	 * Returns the VERSION parameter as received, or null when the parameter was absent or the
	 * no-argument constructor was used.
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * Returns the FORMATO parameter as received. It is never parsed or given a fallback.
	 */
	public String getFormato() {
		return this.formato;
	}	
	
}
