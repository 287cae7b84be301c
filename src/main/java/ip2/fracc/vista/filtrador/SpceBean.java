/*
 * Backs the selection forms for SPCE queries and extractions, extending FiltradorBean with
 * SPCE-specific data. setDatos delegates request parsing to the parent, tagged with whether this
 * is an extraction. setDatosFiltro copies a TODatosPeticion into the parent's filter data.
 * getJavaScript joins several generated fragments, reading the SPCE values from the
 * MetaEstructuraForm held by the parent's form and the distribution properties from the filter
 * data. The remaining getters format those same values for the page.
 */
package ip2.fracc.vista.filtrador;

import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.spce.negocio.TODatosPeticion;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;

import javax.servlet.http.HttpServletRequest;

/**
 * Esta clase se utiliza en los formularios de seleccion para consultas/extracciones 
 * SPCE; es decir, con propiedades filtro, salida, orden y distribucion.
 *
 */
public class SpceBean extends FiltradorBean
{
/**
 * Constructor.
 * @param accion Cadena que identifica la accion asociada al bean.
 * @param parametrosNavegacionARecordar Los parametros de navegacion que se 
 * deben recordar.
 */
	public SpceBean(String accion, String parametrosNavegacionARecordar)
	{
		super(accion, parametrosNavegacionARecordar);
	}
	/**
	 * Inicializa los datos cogiendolos de la request.
	 * @param request El request con los parametros necesarios.
	 * @throws ExcepcionFuncional 
	 */
	@Override
	public void setDatos(HttpServletRequest request) throws ExcepcionFuncional 
	{
		// The extraction flag is evaluated before the parent call starts, so it reflects the
		// operation type held before this request is parsed.
		super.setDatos(request, getEsOperacionExtraccionSpce());
	}
	
	/**
	 * Copies the distribution, description, user catalogue, filter and output data from the
	 * request object into the parent's filter data one field at a time; it copies no order
	 * properties, so those keep whatever the filter data already held.
	 */
	public void setDatosFiltro(TODatosPeticion datos)
	{
		super.getDatosFiltro().setPropiedadesDistribucion(datos.getPropiedadesDistribucion());
		super.getDatosFiltro().setPropiedadesDistribucionSeleccionadasCodigos(datos.getPropiedadesDistribucionSeleccionadas_Codigos());
		super.getDatosFiltro().setPropiedadesDistribucionNoSeleccionadasCodigos(datos.getPropiedadesDistribucionNoSeleccionadas_Codigos());
		super.getDatosFiltro().setPropiedadesDistribucionObligatoriasCodigos(datos.getPropiedadesDistribucionObligatorias_Codigos());
		super.getDatosFiltro().setDescripcion(datos.getDescripcion());
		super.getDatosFiltro().setCatalogoUsuarioCodigos(datos.getCatalogoUsuario_Codigos());
		super.getDatosFiltro().setCatalogoUsuarioNombres(datos.getCatalogoUsuario_Nombres());
		super.getDatosFiltro().setPropiedades(datos.getPropiedades());
		super.getDatosFiltro().setPropiedadesFiltro(datos.getPropiedadesFiltro());
		super.getDatosFiltro().setPropiedadesFiltroCodigos(datos.getPropiedadesFiltro_Codigos());
		super.getDatosFiltro().setPropiedadesFiltroSeleccionadasCodigos(datos.getPropiedadesFiltroSeleccionadas_Codigos());
		super.getDatosFiltro().setPropiedadesFiltroSeleccionadasOperadores(datos.getPropiedadesFiltroSeleccionadas_Operadores());
		super.getDatosFiltro().setPropiedadesFiltroSeleccionadasValores(datos.getPropiedadesFiltroSeleccionadas_Valores());
		super.getDatosFiltro().setPropiedadesFiltroObligatoriasCodigos(datos.getPropiedadesFiltroObligatorias_Codigos());
		super.getDatosFiltro().setPropiedadesSalida(datos.getPropiedadesSalida());
		super.getDatosFiltro().setPropiedadesSalidaSeleccionadasCodigos(datos.getPropiedadesSalidaSeleccionadas_Codigos());
		super.getDatosFiltro().setPropiedadesSalidaNoSeleccionadasCodigos(datos.getPropiedadesSalidaNoSeleccionadas_Codigos());
		super.getDatosFiltro().setPropiedadesSalidaObligatoriasCodigos(datos.getPropiedadesSalidaObligatorias_Codigos());
	}
	/**
	 * Obtiene el codigo javascript que define los objetos javascript que almacenan la 
	 * informacion de esta clase (de los datos de filtro), para enviarlos al cliente.
	 * @return El codigo javascript.
	 */
	@Override
	public String getJavaScript()
	{
		// The fragments are joined in a fixed order: names and codes, SPCE values, filter and
		// output, order, then distribution. Each is plain JavaScript text built by the methods of
		// this class or its parent.
		return new StringBuilder(getCodigoJavaScriptNombresYCodigos(super.getOtrosParametrosTransportables()))
			.append(getCodigoJavaScriptPropiedadesSpce())
			.append(getCodigoJavaScriptPropiedadesFiltroYSalida())
			.append(getCodigoJavaScriptPropiedadesOrden())
			.append(getCodigoJavaScriptPropiedadesDistribucion())
			.toString();
	}
	/**
	 * Devuelve si se trata de una operacion de consulta SPCE.
	 * @return Si se trata de una operacion de consulta SPCE.
	 */
	public Boolean getEsOperacionConsultaSpce()
	{
		// Calling equals on the literal means a null operation type gives false instead of
		// throwing.
		return "C".equals(super.getTipoOperacionSpce());
	}
	/**
	 * Devuelve si se trata de una operacion de extraccion SPCE.
	 * @return Si se trata de una operacion de extraccion SPCE.
	 */
	public Boolean getEsOperacionExtraccionSpce()
	{
		// Only the type "E" counts as an extraction, and null gives false, as in the query check
		// above.
		return "E".equals(super.getTipoOperacionSpce());
	}
	
	/**
	 * Formats the primitive summing flag of the meta form with Booleano.formatearBoolean.
	 */
	public String getSumarizableFormateado()
	{
		return Booleano.formatearBoolean(super.getFiltradorForm().getMetaEstructuraForm().isSumarizable());
	}
	/**
	 * Obtiene el codigo javascript que define los parametros especificos de spce 
	 * (denominaciones, tipo escala,...) del bean de filtrado.
	 * @return El codigo generado.
	 */
	private String getCodigoJavaScriptPropiedadesSpce()
	{
		// Each call to javaToJavascript emits one variable definition named by its second
		// argument, so the client receives fecha1, fecha2, denominaciones, escala and tipoEscala
		// as separate variables.
		StringBuilder codigoJs = new StringBuilder("");
		// Se imprimen las propiedades como valores individuales
		codigoJs.append(
			FormateadorJavascript.javaToJavascript(
					super.getFiltradorForm().getMetaEstructuraForm().getFecha1(), 
					"fecha1"));
		codigoJs.append(
			FormateadorJavascript.javaToJavascript(
					super.getFiltradorForm().getMetaEstructuraForm().getFecha2(), 
					"fecha2"));
		codigoJs.append(
			FormateadorJavascript.javaToJavascript(
					super.getFiltradorForm().getMetaEstructuraForm().getDenominaciones(), 
					"denominaciones"));
		codigoJs.append(
			FormateadorJavascript.javaToJavascript(
					super.getFiltradorForm().getMetaEstructuraForm().getEscala(), 
					"escala"));
		codigoJs.append(
			FormateadorJavascript.javaToJavascript(
					super.getFiltradorForm().getMetaEstructuraForm().getTipoEscala(), 
					"tipoEscala"));
		return codigoJs.toString();
	}
	
	/**
	 * Obtiene el codigo javascript que define los parametros especificos de distribucion del
	 * bean de filtrado.
	 * @return El codigo generado.
	 */
	private String getCodigoJavaScriptPropiedadesDistribucion()
	{
		StringBuilder codigoJs = new StringBuilder("");
		
		// propiedades
		codigoJs.append("var propiedadesDistribucion=new Array();\n");
		// For a property with code X and abbreviated name Y, this emits
		// propiedadesDistribucion['X']=new PropiedadDistribucion('X','Y'); the name passes through
		// escaparAJavascript before it is placed in quotes.
		for (MetaPropiedad prop : super.getDatosFiltro().getPropiedadesDistribucion()) {
			codigoJs.append("propiedadesDistribucion['").append(prop.getCodigo()).append("']=new PropiedadDistribucion(");
			codigoJs.append("'").append(prop.getCodigo()).append("',");
			codigoJs.append("'").append(FormateadorJavascript.escaparAJavascript(
				prop.getDenominacionAbreviada())).append("'");
			codigoJs.append(");\n");
		}
		
		// The selected, unselected and mandatory code lists are emitted as separate variables
		// under the names the client script reads.
		codigoJs.append(
				FormateadorJavascript.javaToJavascript(
						super.getDatosFiltro().getPropiedadesDistribucionSeleccionadasCodigos(),
						"propiedadesDistribucionSeleccionadas_Codigos"));
		codigoJs.append(
				FormateadorJavascript.javaToJavascript(
						super.getDatosFiltro().getPropiedadesDistribucionNoSeleccionadasCodigos(), 
						"propiedadesDistribucionNoSeleccionadas_Codigos"));		
		codigoJs.append(
				FormateadorJavascript.javaToJavascript(
						super.getDatosFiltro().getPropiedadesDistribucionObligatoriasCodigos(), 
						"propiedadesDistribucionObligatorias_Codigos"));	
		
		// The flag is emitted as a quoted string, so a summable form yields var sumarizar='1'; and
		// any other form yields var sumarizar='0';.
		codigoJs.append("var ").append("sumarizar").append("=");
		if(getFiltradorForm().getMetaEstructuraForm().isSumarizable()) {
			codigoJs.append("'").append(1).append("';\n"); 
		}
		else {
			codigoJs.append("'").append(0).append("';\n");
		}
	
		return codigoJs.toString();
	}
	
	/**
	 * Obtiene la fecha1 formateada.
	 * @return La fecha1 formateada.
	 */
	public String getFecha1Formateada()
	{
		// A new formatter is created on each call, and the date is formatted with the same false
		// flag that MetaEstructuraForm uses to build the default fecha2.
		FormateadorFechas formatF = new FormateadorFechas();
		return formatF.formatearFecha(getFiltradorForm().getMetaEstructuraForm().getFecha1(), false);
	}
	/**
	 * Obtiene la fecha2 formateada.
	 * @return La fecha2 formateada.
	 */
	public String getFecha2Formateada()
	{
		FormateadorFechas formatF = new FormateadorFechas();
		return formatF.formatearFecha(getFiltradorForm().getMetaEstructuraForm().getFecha2(), false);
	}
	/**
	 * Devuelve el literal "superficies" o "importes" en funcion del tipo de escala.
	 * @return El literal.
	 */
	public String getLiteralEscala()
	{
		// Only the scale type "I" yields "importes"; any other value yields "superficies". Because
		// equals is called on the scale type itself, it must be non-null, which setDatosSpce
		// ensures through its "I" default when TIPOESCALA is absent.
		return getFiltradorForm().getMetaEstructuraForm().getTipoEscala().equals("I")
			? "importes"
			: "superficies";
	}
	/**
	 * Uses the same test as getLiteralEscala, so it is true exactly when that method returns
	 * "importes".
	 */
	public Boolean getEsTipoEscalaImportes()
	{
		return getFiltradorForm().getMetaEstructuraForm().getTipoEscala().equals("I");
	}
}
