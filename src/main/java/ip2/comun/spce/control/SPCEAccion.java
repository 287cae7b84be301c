/*
 * Handles the SPCE action: every call builds a SpceBean from the request and then does one of five
 * things chosen by the estado argument. The start state loads filter data for the current user and
 * the form's super-structure. The query state builds a Consulta from the form and request filters,
 * runs it through SPCENegocio and keeps the results. The three catalog states insert, delete or
 * load a saved catalog through CatalogoSPCENegocio. Results go back as request attributes:
 * spceBean always, plus voResultadosConsulta or voDatosCatalogo depending on the state; any other
 * state raises ExcepcionFuncional.
 */
package ip2.comun.spce.control;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.catalogo.negocio.CatalogoNegocio;
import ip2.comun.catalogo.negocio.CatalogoSPCENegocio;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.catalogo.negocio.TOCatalogoSPCE;
import ip2.comun.catalogo.vista.VODatosCatalogoSPCE;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.spce.negocio.SPCENegocio;
import ip2.comun.spce.negocio.TOResultadosConsulta;
import ip2.comun.spce.vista.VOResultadosConsulta;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.control.navegacion.NavegacionHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.filtrador.SpceBean;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SPCEAccion implements IAccion {

	public static final int ESTADO_INICIO = 0;
	public static final int ESTADO_REALIZAR_CONSULTA = 1;
	public static final int ESTADO_CATALOGAR = 10;
	public static final int ESTADO_DESCATALOGAR = 11;
	public static final int ESTADO_SELECCIONAR_CATALOGO = 12;

	/** Nombre de la acción asociada al SPCE */
	public static final String ACCION_SPCE = "SPCE";

	/**
	 * A single instance is shared by every call of ejecutar; it parses FECHA1 and FECHA2 when a
	 * catalog is saved.
	 */
	private final static FormateadorFechas formatF = new FormateadorFechas();

	@Override
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado) throws Throwable {

		SPCENegocio negocio = new SPCENegocio();

		CatalogoSPCENegocio negocioCatalogo = new CatalogoSPCENegocio();

		// The second argument lists, comma-separated, the request parameter names the bean works
		// with. setDatos then fills it from the request, so every branch below reads the form
		// through spceBean.getFiltradorForm().
		SpceBean spceBean = new SpceBean(SPCEAccion.ACCION_SPCE, "FECHA1,FECHA2,DEN,ESCALA,FILTRO,FILTROCAT,DIST,SALIDA,FILTRO_DFT,FILTRO_DFT_ACTIVO");
		spceBean.setDatos(req);

		switch (estado) {

			case ESTADO_INICIO:
				// Marcamos la petición como apilada
				NavegacionHelper.marcarPeticionApilada(req);

				// All filter settings come from the form's meta-structure plus the current user's
				// identifier, and the bean is then stored under spceBean for the view.
				spceBean.setDatosFiltro(negocio.obtenerDatosFiltroPeticion(ContextoFraccHelper.getUsuario().getIdentificador(), spceBean.getFiltradorForm().getMetaEstructuraForm().getCodigoSuperEstructura(), spceBean.getFiltradorForm().getMetaEstructuraForm().getFiltro(), spceBean.getFiltradorForm().getMetaEstructuraForm().getDistribucion(),
						spceBean.getFiltradorForm().getMetaEstructuraForm().getAgregacion(), spceBean.getFiltradorForm().getMetaEstructuraForm().getDistribucionObligatoria(), spceBean.getFiltradorForm().getMetaEstructuraForm().getAgregacionObligatoria(), spceBean.getFiltradorForm()
								.getMetaEstructuraForm().getFiltroObligatorio(), spceBean.isFiltroPorDefectoRellenable(),
						spceBean.getFiltradorForm().getMetaEstructuraForm().isSumarizable(), spceBean.getFiltradorForm().getMetaEstructuraForm().getFiltroPorDefecto(), spceBean.getFiltradorForm().getMetaEstructuraForm().getFiltroNoVisible()));

				req.setAttribute("spceBean", spceBean);

			break;

			case ESTADO_REALIZAR_CONSULTA:

				// Marcamos la petición como apilada
				NavegacionHelper.marcarPeticionApilada(req);

				VOResultadosConsulta resultadoConsulta = new VOResultadosConsulta();
				// The request is loaded into the value object before the query is built because
				// isSumarizar, read below, decides whether the aggregation function is applied.
				resultadoConsulta.set(req);

				// Por defecto exigiremos el atributo de fechas si hay fechas
				String atributoObligatorio = spceBean.getFiltradorForm().getMetaEstructuraForm().getFecha1() == null && spceBean.getFiltradorForm().getMetaEstructuraForm().getFecha2() == null ? "" : null;
				String atributoFechas = UtilidadesHTTP.leerParametroRequest(req, "ATRFECHA", atributoObligatorio);

				// Denominaciones activadas? Por defecto sí
				String denominaciones = UtilidadesHTTP.leerParametroRequest(req, "DEN", "T");

				// Filtro de la consulta
				String filtroConsultaSpce = MetaSentencia.concatenarFiltros(spceBean.getFiltradorForm().getMetaEstructuraForm().getFiltro(), UtilidadesHTTP.leerParametroRequest(req, "FILTRO2", ""));

				// Hay algún catálogo asociado?
				String numCatApli = UtilidadesHTTP.leerParametroRequest(req, "FILTROCAT", "");
				// FILTROCAT must hold an integer catalog number, or Integer.valueOf throws
				// NumberFormatException. An unknown number leaves the filter unchanged, and a
				// known one appends its stored filter.
				if (numCatApli != null && numCatApli.length() > 0) {
					CatalogoNegocio negCatalogo = new CatalogoNegocio();
					TOCatalogoAplicacion catApli = negCatalogo.obtenerCatalogoAplicacion(Integer.valueOf(numCatApli));
					if (catApli != null) {
						filtroConsultaSpce = MetaSentencia.concatenarFiltros(filtroConsultaSpce, catApli.getFiltro());
					}
				}

				Consulta consulta = new Consulta("", spceBean.getFiltradorForm().getMetaEstructuraForm().getDistribucion(), filtroConsultaSpce, "", spceBean.getFiltradorForm().getMetaEstructuraForm().getAgregacion(), "", spceBean.getFiltradorForm().getMetaEstructuraForm().getFiltroSql());
				// Denominations are completed only for exactly "T", which is also the value used
				// when DEN is missing.
				consulta.setCompletarDenominaciones(denominaciones.equals("T"));
				consulta.setAplicarFuncionAgregacion(resultadoConsulta.isSumarizar());

				TOResultadosConsulta resultados = negocio.ejecutarConsulta(consulta, spceBean.getFiltradorForm().getMetaEstructuraForm().getCodigoSuperEstructura(), spceBean.getFiltradorForm().getMetaEstructuraForm().getConsultor(), spceBean.getFiltradorForm().getMetaEstructuraForm().getFecha1(),
						spceBean.getFiltradorForm().getMetaEstructuraForm().getFecha2(), atributoFechas);

				// The same value object receives the results after already holding the request
				// data, and it goes to the view as voResultadosConsulta.
				resultadoConsulta.set(resultados);

				// Dejar atributos en el request
				req.setAttribute("voResultadosConsulta", resultadoConsulta);
				req.setAttribute("spceBean", spceBean);

			break;

			case ESTADO_CATALOGAR:

				TOCatalogoSPCE cat = new TOCatalogoSPCE();

				cat.setCodSE(UtilidadesHTTP.leerParametroRequest(req, "SUPER", null));
				cat.setCodUsuario(ContextoFraccHelper.getUsuario().getIdentificador());
				cat.setDescripcion(UtilidadesHTTP.leerParametroRequest(req, "CATALOGO", null));

				cat.setFecha1(formatF.parsearFecha(UtilidadesHTTP.leerParametroRequest(req, "FECHA1", "")));
				cat.setFecha2(formatF.parsearFecha(UtilidadesHTTP.leerParametroRequest(req, "FECHA2", "")));
				cat.setDenominacion(UtilidadesHTTP.leerParametroRequest(req, "DEN", "T"));
				cat.setTipoEscala(UtilidadesHTTP.leerParametroRequest(req, "TIPOESCALA", "I"));
				// The scale default depends on the type read just above: with TIPOESCALA missing
				// the type is "I" and the default scale is "0.2", while any other type defaults to
				// "1". An explicit ESCALA parameter always wins.
				cat.setEscala(UtilidadesHTTP.leerParametroRequest(req, "ESCALA", cat.getTipoEscala().equals("I") ? "0.2" : "1"));

				cat.setFiltro(UtilidadesHTTP.leerParametroRequest(req, "FILTRO", ""));
				cat.setDistribucion(UtilidadesHTTP.leerParametroRequest(req, "DIST", ""));
				cat.setSalida(UtilidadesHTTP.leerParametroRequest(req, "SALIDA", ""));

				// The id returned by the insert is what the view receives, along with the
				// description.
				long idCatalogo = negocioCatalogo.insertarCatalogo(cat);

				// Guardar los datos en una vista
				VODatosCatalogoSPCE datosCatalogo = new VODatosCatalogoSPCE();
				datosCatalogo.setEstado(estado);
				datosCatalogo.setId(idCatalogo);
				datosCatalogo.setDescripcion(cat.getDescripcion());

				req.setAttribute("voDatosCatalogo", datosCatalogo);
				req.setAttribute("spceBean", spceBean);

			break;

			case ESTADO_DESCATALOGAR:

				// NUMCAT goes through Long.parseLong, so a non-numeric value throws
				// NumberFormatException before anything is deleted. idCatalogo and datosCatalogo
				// are the variables declared in the previous case, visible here because the whole
				// switch shares one scope.
				idCatalogo = Long.parseLong(UtilidadesHTTP.leerParametroRequest(req, "NUMCAT", null));

				negocioCatalogo.eliminarCatalogo(idCatalogo);

				datosCatalogo = new VODatosCatalogoSPCE();

				datosCatalogo.setEstado(estado);
				datosCatalogo.setId(idCatalogo);

				req.setAttribute("voDatosCatalogo", datosCatalogo);
				req.setAttribute("spceBean", spceBean);

			break;

			case ESTADO_SELECCIONAR_CATALOGO:

				idCatalogo = Long.parseLong(UtilidadesHTTP.leerParametroRequest(req, "NUMCAT", null));

				datosCatalogo = new VODatosCatalogoSPCE();

				datosCatalogo.setEstado(estado);
				// Unlike the delete branch, no id is set directly; the value object is filled from
				// the catalog data loaded for that id.
				datosCatalogo.set(negocioCatalogo.obtenerDatosCatalogo(idCatalogo));

				req.setAttribute("voDatosCatalogo", datosCatalogo);
				req.setAttribute("spceBean", spceBean);

			break;

			default:

				StringBuilder info = new StringBuilder("El estado ").append(String.valueOf(estado)).append(" no existe para esta acción");
				Object args[] = { String.valueOf(estado) };

				// The estado appears both as the message argument and in the detail text; estado
				// 5, for example, gives "El estado 5 no existe para esta acción".
				throw new ExcepcionFuncional("FRACC.CAP.FUN.000", SPCEAccion.class.getName(), "ejecutar()", args, info.toString());
		}

	}

	/**
	 * Calling equals on the constant makes a null accion return false instead of throwing.
	 */
	public static Boolean isSpce(String accion) {
		return SPCEAccion.ACCION_SPCE.equals(accion);
	}

}
