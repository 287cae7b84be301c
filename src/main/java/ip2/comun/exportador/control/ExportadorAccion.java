/*
 * Handles an export request. It first reads the export parameters into the exportadorBean field,
 * then acts on the state code. Depending on the state it prepares the format or report-design
 * screen, writes an export file, or passes an existing file on for download. An export file can
 * come from a table query, raw SQL, a summarised super-structure query or a dynamic report (JR).
 * The formatting states store in the bean the state of the next step, for example E_FORMATO stores
 * E_DESCARGA. leerDatosRequest must run first on every call, because all the helpers read the bean
 * and the totals map it fills. Results reach the view as request attributes such as
 * exportadorBean, informeDinamicoBean, plantillasInformeDinamicoBean and Bean.
 */
package ip2.comun.exportador.control;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.consultores.negocio.ConsultorJerarquico;
import ip2.comun.consultores.negocio.ConsultorSuperEstructural;
import ip2.comun.consultores.negocio.utilidades.ParserDenominaciones;
import ip2.comun.consultores.negocio.utilidades.Utilidades;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.exportador.accesobd.ConsultaSQL;
import ip2.comun.exportador.accesobd.ExportadorDatos;
import ip2.comun.exportador.negocio.CatalogoHelper;
import ip2.comun.exportador.negocio.ExportadorNegocio;
import ip2.comun.exportador.negocio.TOConsultaSPCE;
import ip2.comun.exportador.negocio.TOConsultaSql;
import ip2.comun.exportador.vista.ExportadorBean;
import ip2.comun.exportador.vista.FormatoFicheroViewBean;
import ip2.comun.gestiondocumentos.utilidades.TraductorTiposMime;
import ip2.comun.informes.accesobd.OrigenDatosBD;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.Cabecera;
import ip2.comun.informes.negocio.Columna;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.informes.negocio.Estilo;
import ip2.comun.informes.negocio.Imagen;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.informes.negocio.OperacionTotalizadora;
import ip2.comun.informes.negocio.Pagina;
import ip2.comun.informes.negocio.PlantillaInforme;
import ip2.comun.informes.negocio.PlantillasInformesNegocio;
import ip2.comun.informes.negocio.Tabla;
import ip2.comun.informes.negocio.Texto;
import ip2.comun.informes.vista.InformeDinamicoBean;
import ip2.comun.informes.vista.PlantillasInformeDinamicoBean;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.filtrador.MetaEstructuraForm;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.jasypt.exceptions.EncryptionOperationNotPossibleException;

/**
 * Acci&oacute;n de Exportador.
 */
public class ExportadorAccion implements IAccion
{

	/**
	 * Class name passed to ExcepcionFuncional as the source of the errors raised here.
	 */
	private static final String ESTA_CLASE = ExportadorAccion.class.getName();

	/**
	 * State codes dispatched by ejecutar. The formatting states (0, 3, 10, 11) write the follow-up
	 * state into exportadorBean: E_FORMATO gives E_DESCARGA, E_FORMATO_SPCE gives E_DESCARGA_SPCE,
	 * E_DISENIO_INFORMES_DINAMICOS gives E_DISENIAR_Y_MOSTRAR_INFORME and
	 * E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS gives E_DESCARGA_JR.
	 */
	static final int E_FORMATO = 0;

	static final int E_DESCARGA = 1;

	static final int E_PREVISUALIZAR_JR = 5;

	static final int E_DESCARGA_JR = 6;

	static final int E_DISENIAR_Y_MOSTRAR_INFORME = 7;

	static final int E_MOSTRAR_FICHERO_RESULTANTE = 8;

	static final int E_DESCARGA_FICHERO_RESULTANTE = 9;

	static final int E_DESCARGA_FICHERO = 2;

	static final int E_FORMATO_SPCE = 3;

	static final int E_DESCARGA_SPCE = 4;

	static final int E_DISENIO_INFORMES_DINAMICOS = 10;

	static final int E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS = 11;

	static final int E_INFORME_DESDE_PLANTILLA = 12;

	/**
	 * Shared date formatter used by leerDatosRequest to parse FECHA1 and FECHA2.
	 */
	private static final FormateadorFechas formatF = new FormateadorFechas();

	/**
	 * Request data for the current call. leerDatosRequest sets its request fields at the start of
	 * each ejecutar, and every helper below reads the bean rather than the request, so it must be
	 * filled before any of them runs.
	 */
	private ExportadorBean exportadorBean = new ExportadorBean();

	/**
	 * Per-field totalling operations taken from CAMPOS_Y_TOTALIZACIONES, keyed by field code
	 * without table. It is set by leerDatosRequest and read by crearColumna and completarInforme,
	 * so those need leerDatosRequest to have run first. When the map is empty, completarInforme
	 * falls back to the configured automatic totalling.
	 */
	private HashMap<String, String> listaCamposYNombresTotalizaciones = null;

	/**
	 * 
	 * {@inheritDoc}
	 */
	public void ejecutar(final HttpServletRequest request, final HttpServletResponse resp, final int estado)
			throws Throwable
	{
		// Collects warnings such as the column-width message added in completarInforme.
		final ListaMensajes listaMensajes = new ListaMensajes();

		final BeanGenerico beanGen = new BeanGenerico();

		// Carries over the messages of a Bean left on the request by an earlier step; this bean is
		// put back under Bean after the switch.
		beanGen.cargarBeanConMensajesWebBeanAnterior((BeanGenerico) request.getAttribute("Bean"));

		// Must run before the switch, because every branch reads exportadorBean and the totals map
		// that this call fills.
		leerDatosRequest(request, exportadorBean);

		// Becomes true for E_FORMATO and E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS through
		// the fall-through below; getInformeDinamicoBean turns it into the view mode to switch
		// off.
		Boolean mostrarSoloElementosExportar = Boolean.FALSE;
		Collection<PlantillaInforme> listaPlantillas = null;
		PlantillasInformesNegocio negPlantillas = null;
		// Set on every call, whatever the state, before any branch can throw.
		request.setAttribute("FormatosFicheroResultante", new FormatoFicheroViewBean());

		String rutaDisco;
		String extensionFicheroExportacion;
		String nombreFichero;

		ExportadorNegocio exportador;

		PlantillasInformeDinamicoBean plantillasInformeDinamicoBean;
		Informe informe;
		switch (estado)
		{

		// E_FORMATO falls through into the next cases, so it also ends with
		// mostrarSoloElementosExportar true; the accion set here is set again below.
		case E_FORMATO:
			exportadorBean.setAccion("EXPORT");
			// sin break: continúa en los casos siguientes
		case E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS:
			mostrarSoloElementosExportar = Boolean.TRUE;
			// sin break: continúa en los casos siguientes
		case E_FORMATO_SPCE:
		case E_DISENIO_INFORMES_DINAMICOS:
			exportadorBean.setAccion("EXPORT");
			// Only the two report states (E_DISENIO_INFORMES_DINAMICOS and
			// E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS) build an Informe here. E_FORMATO
			// and E_FORMATO_SPCE only record their next state.
			if (estado == E_FORMATO)
			{
				exportadorBean.setEstado(E_DESCARGA);
			} else
			{
				if (estado == E_DISENIO_INFORMES_DINAMICOS || estado == E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS)
				{
					if (estado == E_DISENIO_INFORMES_DINAMICOS)
					{
						exportadorBean.setEstado(E_DISENIAR_Y_MOSTRAR_INFORME);
					} else
					{
						exportadorBean.setEstado(E_DESCARGA_JR);
					}

					// A request that describes no report gets the default report from
					// getInformeFromRequest.
					final Informe informe1 = getInformeFromRequest(request);

					// Source order matters: a non-empty TABLA wins over SUPER. With neither set,
					// the report is built from the bean's decrypted SQL.
					if (isExportacionDesdeFiltrador())
					{
						exportarDesdeFiltrosViaJR(request, listaMensajes, informe1);
					} else if (isExportacionDesdeSuperEstructura())
					{
						exportarDesdeSpceViaJR(request, estado, beanGen, informe1);
					} else
					{
						exportarNoseDeDondeVieneViaJR(request, informe1);
					}

					// The report bean is built after the source-specific helper has filled the
					// Informe, so it wraps the title, table and data source set there.
					final InformeDinamicoBean informeDinamicoBean = getInformeDinamicoBean(request,
							mostrarSoloElementosExportar, informe1);
					request.setAttribute("informeDinamicoBean", informeDinamicoBean);
					request.setAttribute("plantillasInformeDinamicoBean", getPlantillasInformesDinamicos(request,
							informeDinamicoBean));

				} else
				{
					exportadorBean.setEstado(E_DESCARGA_SPCE);
				}

			}

			// The bean is exposed for every formatting state, including E_FORMATO and
			// E_FORMATO_SPCE, which skip the report preparation.
			request.setAttribute("exportadorBean", exportadorBean);

			break;

		case E_DESCARGA_FICHERO:
		case E_MOSTRAR_FICHERO_RESULTANTE:
			enviarFicheroDescarga(beanGen);
			break;

		case E_DESCARGA:
		case E_DESCARGA_SPCE:

			// Only the super-structure download reads CONSULTOR again, with ConsultorGroupBy as
			// the fallback, replacing the value stored by leerDatosRequest.
			if (estado == E_DESCARGA_SPCE)
			{
				exportadorBean.setConsultor(UtilidadesHTTP.leerParametroRequest(request, "CONSULTOR",
						"ip2.comun.consultores.negocio.ConsultorGroupBy"));
			}

			// The file name is a timestamp plus the extension: formato "xls-x" at time 1234 gives
			// export.1234.xls. The disk path joins DIR_EXPORT with a slash, while URI_EXPORT is
			// concatenated with no separator added.
			extensionFicheroExportacion = getExtensionFromFormato(exportadorBean.getFormato());
			nombreFichero = "export." + System.currentTimeMillis() + "." + extensionFicheroExportacion;
			rutaDisco = new StringBuilder(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT")).append(
					"/").append(nombreFichero).toString();
			final StringBuffer rutaWeb = new StringBuffer(ComponenteConfiguracion.getInstancia().getParametro(
					"URI_EXPORT")).append(nombreFichero);

			// For formats starting with mdb, in any case, the web link gets .zip appended. The
			// disk path and the size check below keep the name without it.
			if (exportadorBean.getFormato().toLowerCase().startsWith("mdb"))
			{
				rutaWeb.append(".zip");
			}

			exportador = new ExportadorNegocio();

			// E_DESCARGA exports the raw SQL when one was sent, and otherwise builds a query from
			// TABLA, SALIDA, FILTRO and the related fields. E_DESCARGA_SPCE always runs the
			// summarised super-structure export.
			if (estado == E_DESCARGA)
			{
				if (DevHelper.isNotNullNorEmpty(exportadorBean.getSql()))
				{
					exportarSql(rutaDisco, exportador);
				} else
				{
					exportarMetasentencia(rutaDisco, exportador);
				}

			} else
			{
				exportarSpce(rutaDisco, exportador);
			}

			// Integer.parseInt throws NumberFormatException when MAX_LONGITUD_EXPORT is not
			// numeric. File.length returns 0 for a missing file, so a missing file is never marked
			// as retained.
			final int maxLong = Integer.parseInt(ComponenteConfiguracion.getInstancia().getParametro(
					"MAX_LONGITUD_EXPORT"));
			final File file = new File(rutaDisco);

			// Above the limit only the retained file name is recorded; the download URL is set in
			// either case.
			if (file.length() > maxLong)
			{
				exportadorBean.setFicheroRetenido(file.getName());
			}

			exportadorBean.setUrlDescarga(rutaWeb.toString());
			exportadorBean.setFormato(exportadorBean.getFormato());

			request.setAttribute("exportadorBean", exportadorBean);

			break;

		case E_PREVISUALIZAR_JR:

			// Preview: the report is generated without a target path, see exportarViaJR.
			InformeDinamicoBean informeDinamicoBeanPreview = exportarViaJR(request, estado);

			request.setAttribute("informeDinamicoBean", informeDinamicoBeanPreview);

			break;

		case E_DESCARGA_JR:

			// The query is built the same way as in exportarMetasentencia, but the target file and
			// URL come from the report composed from the request rather than from a timestamped
			// name.
			final ArrayList<Consulta> consultasJR = new ArrayList<Consulta>();
			String rutaEnDisco = null;
			StringBuffer urlAccionDescargaFichero = null;

			informe = InformesDinamicosHelper.componerInforme(request);
			InformeDinamicoBean informeDinamicosBean = new InformeDinamicoBean(informe);
			informeDinamicosBean.setEstado(estado);
			// Disk path and URL both come from the Informe's result file; the URL is URI_EXPORT
			// followed by the file name with its extension.
			rutaEnDisco = informe.getFicheroResultante().getFichero().getAbsolutePath();
			urlAccionDescargaFichero = new StringBuffer(ComponenteConfiguracion.getInstancia().getParametro(
					"URI_EXPORT")).append(informe.getFicheroResultante().getNombreFicheroConExtension());

			final ExportadorNegocio exportador1 = new ExportadorNegocio();

			exportador1.setInformeDinamico(informe);
			// With TABLA set, the exporter gets an explicit one-query list; otherwise it is given
			// only the format, version, path and flag, plus the Informe set just above.
			if (isExportacionDesdeFiltrador())
			{
				Consulta consultaJR;

				if (DevHelper.isNotNullNorEmpty(exportadorBean.getSalidaOculta()))
				{
					consultaJR = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean
							.getSalidaOculta(), exportadorBean.getFiltro(), exportadorBean.getOrden(), "",
							exportadorBean.getJoins(), exportadorBean.getFiltroSql());
				} else
				{
					consultaJR = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean
							.getFiltro(), exportadorBean.getOrden(), "", exportadorBean.getJoins(), exportadorBean
							.getFiltroSql());
				}

				// Super-structure code and description flag are copied onto the query, as in every
				// TABLA-based build in this class.
				consultaJR.setCodigoSE(exportadorBean.getSuperEstructura());
				consultaJR.setCompletarDenominaciones(exportadorBean.getMostrarDenominaciones());

				consultasJR.add(consultaJR);

				// Download run: the path comes from the Informe and the final flag is FALSE,
				// unlike the preview in exportarViaJR.
				exportador1.exportarViaJR(exportadorBean.getFormato(), exportadorBean.getVersion(), rutaEnDisco,
						consultasJR, exportadorBean.getSuperEstructura(), exportadorBean.getConsultor(), Boolean.FALSE);

			} else
			{
				exportador1.exportarViaJR(exportadorBean.getFormato(), exportadorBean.getVersion(), rutaEnDisco,
						Boolean.FALSE);
			}

			// Same size limit as in the E_DESCARGA case.
			final int maxLong2 = Integer.parseInt(ComponenteConfiguracion.getInstancia().getParametro(
					"MAX_LONGITUD_EXPORT"));
			final File fileJR = new File(rutaEnDisco);
			if (fileJR.length() > maxLong2)
			{
				exportadorBean.setFicheroRetenido(fileJR.getName());
			}
			
			exportadorBean.setUrlDescarga(urlAccionDescargaFichero.toString());
			exportadorBean.setFormato(exportadorBean.getFormato());

			request.setAttribute("exportadorBean", exportadorBean);
			break;

		case E_DESCARGA_FICHERO_RESULTANTE:

			// Here urlDescarga still holds the raw FICHERO parameter and is appended to DIR_EXPORT
			// unchanged, unlike enviarFicheroDescarga, which keeps only its last path segment.
			rutaDisco = ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT") + "/"
					+ exportadorBean.getUrlDescarga();
			final StringBuffer urlAccionDescarga = new StringBuffer(ComponenteConfiguracion.getInstancia()
					.getParametro("URI_EXPORT")).append(exportadorBean.getUrlDescarga());

			final int maxTamFich = Integer.parseInt(ComponenteConfiguracion.getInstancia()
					.getParametro("MAX_LONGITUD_EXPORT"));
			final File ficheroDescarga = new File(rutaDisco);

			// Unlike the other size checks, this one also sets the retenerFichero flag.
			if (ficheroDescarga.length() > maxTamFich)
			{
				exportadorBean.setRetenerFichero(Boolean.TRUE);
				exportadorBean.setFicheroRetenido(ficheroDescarga.getName());
			}

			exportadorBean.setFormato(exportadorBean.getFormato());
			// The file name is replaced with the full web URL only after the disk path has been
			// built from it.
			exportadorBean.setUrlDescarga(urlAccionDescarga.toString());

			request.setAttribute("exportadorBean", exportadorBean);
			break;

		case E_DISENIAR_Y_MOSTRAR_INFORME:

			// Design-and-show: when a template is chosen in selectPlantilla, the report is
			// rendered from that template; otherwise the exporter builds the report from the
			// request's query, as E_DESCARGA_JR does.
			final ArrayList<Consulta> consultasInforme = new ArrayList<Consulta>();

			final Informe informeRecogido = InformesDinamicosHelper.componerInforme(request);
			final InformeDinamicoBean infDinBean = new InformeDinamicoBean(informeRecogido);
			infDinBean.setDatoFiltroVersionTabla(InformesDinamicosHelper.getFiltroVersionPlantillaDefecto(request));

			infDinBean.setEstado(estado);
			infDinBean.setDatosRequest(request);
			// Created before the branch because the template listing after it uses this instance
			// whichever path was taken.
			negPlantillas = new PlantillasInformesNegocio();

			if (DevHelper.isNotNullNorEmpty(request.getParameter("selectPlantilla")))
			{
				// Long.valueOf throws NumberFormatException if selectPlantilla is not numeric.
				final PlantillaInforme plantilla = negPlantillas.getPlantilla(Long.valueOf(request
						.getParameter("selectPlantilla")));

				informeRecogido.setPlantillaOrigen(plantilla);

				// The format is reduced to its extension ("pdf-x" gives "pdf") and then translated
				// by ControladorInformesDinamicos before rendering.
				informeRecogido.setFormatoFicheroResultante(getExtensionFromFormato(exportadorBean.getFormato()));

				final ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informeRecogido);

				cid.generarInformeAFichero(ControladorInformesDinamicos
						.traducirFormatoInforme(getExtensionFromFormato(exportadorBean.getFormato())),
						informeRecogido.getFicheroResultante().getNombreFicheroConExtension());

			} else
			{

				exportador = new ExportadorNegocio();

				exportador.setInformeDinamico(informeRecogido);

				if (isExportacionDesdeFiltrador())
				{
					Consulta consultaInforme;

					if (DevHelper.isNotNullNorEmpty(exportadorBean.getSalidaOculta()))
					{
						consultaInforme = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(),
								exportadorBean.getSalidaOculta(), exportadorBean.getFiltro(), exportadorBean
										.getOrden(), "", exportadorBean.getJoins(), exportadorBean.getFiltroSql());
					} else
					{
						consultaInforme = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(),
								exportadorBean.getFiltro(), exportadorBean.getOrden(), "", exportadorBean.getJoins(),
								exportadorBean.getFiltroSql());
					}

					consultaInforme.setCodigoSE(exportadorBean.getSuperEstructura());
					consultaInforme.setCompletarDenominaciones(exportadorBean.getMostrarDenominaciones());

					consultasInforme.add(consultaInforme);

					exportador.exportarViaJR(exportadorBean.getFormato(), exportadorBean.getVersion(),
							informeRecogido.getFicheroResultante().getFichero().getAbsolutePath(), consultasInforme,
							exportadorBean.getSuperEstructura(), exportadorBean.getConsultor(), Boolean.FALSE);
				} else
				{
					exportador.exportarViaJR(exportadorBean.getFormato(), exportadorBean.getVersion(),
							informeRecogido.getFicheroResultante().getFichero().getAbsolutePath(), Boolean.FALSE);
				}
			}

			infDinBean.setDatoFiltroVersionTabla(InformesDinamicosHelper.getFiltroVersionPlantillaDefecto(request));
			plantillasInformeDinamicoBean = new PlantillasInformeDinamicoBean();
			plantillasInformeDinamicoBean.setValorRadioBotonSeleccionado(request.getParameter("radPlantilla"));
			plantillasInformeDinamicoBean.setNombrePlantillaSeleccionada(request.getParameter("selectPlantilla"));
			plantillasInformeDinamicoBean.setNombrePlantillaAGuardar(request.getParameter("txtPlantilla"));
			// Lists the templates for the current user, the group and the version filter, then
			// appends the application-wide template for the group when one exists;
			// getPlantillasInformesDinamicos builds the same list for the design screen.
			listaPlantillas = negPlantillas.getPlantillas(Long.valueOf(ContextoFraccHelper.getUsuario().getIdentificador()),
					plantillasInformeDinamicoBean.getGrupoPlantillas(), infDinBean.getDatoFiltroVersionTabla());
			PlantillaInforme plantillaAplicacion = negPlantillas
					.getPlantillaAplicacion(plantillasInformeDinamicoBean.getGrupoPlantillas());
			if (plantillaAplicacion != null)
			{
				listaPlantillas.add(plantillaAplicacion);
			}
			plantillasInformeDinamicoBean.setListaPlantillas(listaPlantillas);
			// Tells the view to open the result file, whose name is stored in urlDescarga just
			// below.
			infDinBean.setAbrirVentanaFicheroResultante(Boolean.TRUE);

			request.setAttribute("plantillasInformeDinamicoBean", plantillasInformeDinamicoBean);

			exportadorBean.setUrlDescarga(informeRecogido.getFicheroResultante().getNombreFicheroConExtension());
			request.setAttribute("informeDinamicoBean", infDinBean);

			break;

		case E_INFORME_DESDE_PLANTILLA:
			// A missing or blank selectPlantilla makes this state do nothing beyond the common
			// steps before and after the switch.
			if (request.getParameter("selectPlantilla") != null
					&& !request.getParameter("selectPlantilla").trim().equals(""))
			{
				negPlantillas = new PlantillasInformesNegocio();
				final PlantillaInforme plantilla = negPlantillas.getPlantilla(Long.valueOf(request
						.getParameter("selectPlantilla")));

				// The report is composed from the request first, then bound to the template, and
				// only then are the format set and the file generated.
				informe = InformesDinamicosHelper.componerInforme(request);
				informe.setPlantillaOrigen(plantilla);

				informe.setFormatoFicheroResultante(getExtensionFromFormato(exportadorBean.getFormato()));

				final ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informe);

				cid.generarInformeAFichero(
						ControladorInformesDinamicos.traducirFormatoInforme(getExtensionFromFormato(exportadorBean
								.getFormato())), informe.getFicheroResultante().getNombreFicheroConExtension());

				exportadorBean.setUrlDescarga(informe.getFicheroResultante().getNombreFicheroConExtension());

				final InformeDinamicoBean infDinBeanPlantilla = new InformeDinamicoBean(informe);

				infDinBeanPlantilla.setEstado(estado);
				infDinBeanPlantilla.setDatosRequest(request);
				infDinBeanPlantilla.setDatoFiltroVersionTabla(InformesDinamicosHelper
						.getFiltroVersionPlantillaDefecto(request));

				plantillasInformeDinamicoBean = new PlantillasInformeDinamicoBean();
				plantillasInformeDinamicoBean.setNombrePlantillaSeleccionada(request.getParameter("selectPlantilla"));
				plantillasInformeDinamicoBean.setValorRadioBotonSeleccionado(request.getParameter("radPlantilla"));
				// A fresh PlantillasInformesNegocio handles the listing, with the same lookup and
				// application-template append as in the design case.
				negPlantillas = new PlantillasInformesNegocio();
				listaPlantillas = negPlantillas.getPlantillas(
						Long.valueOf(ContextoFraccHelper.getUsuario().getIdentificador()),
						plantillasInformeDinamicoBean.getGrupoPlantillas(), infDinBeanPlantilla
								.getDatoFiltroVersionTabla());
				PlantillaInforme plantillaApp = negPlantillas.getPlantillaAplicacion(plantillasInformeDinamicoBean
						.getGrupoPlantillas());
				if (plantillaApp != null)
				{
					listaPlantillas.add(plantillaApp);
				}
				plantillasInformeDinamicoBean.setListaPlantillas(listaPlantillas);

				infDinBeanPlantilla.setAbrirVentanaFicheroResultante(Boolean.TRUE);

				request.setAttribute("plantillasInformeDinamicoBean", plantillasInformeDinamicoBean);
				request.setAttribute("informeDinamicoBean", infDinBeanPlantilla);
			}
			break;

		default:
			// An unknown state raises FRACC.CAP.FUN.000 with the state as the only message
			// argument; Bean is then not put back on the request.
			final StringBuilder info = new StringBuilder("El estado ").append(String.valueOf(estado)).append(
					"no existe para esta acci\u00f3n");
			final Object[] args =
			{ String.valueOf(estado) };
			throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, "ejecutar()", args, info.toString());
		}

		// Stores the bean after every state that completes, so a DOCREDIRECT set by
		// enviarFicheroDescarga and the carried-over messages travel on the request.
		request.setAttribute("Bean", beanGen);
	}

	/**
	 * @param request
	 * @param estado
	 * @return
	 * @throws ExcepcionFuncional
	 * @throws ExcepcionTecnica
	 */
	private InformeDinamicoBean exportarViaJR(HttpServletRequest request, int estado) throws ExcepcionFuncional,
			ExcepcionTecnica
	{
		// Builds the Informe and its bean from the request, then runs the exporter in preview mode
		// with a null path and a final flag of TRUE; no other call in this class uses that
		// combination.
		ArrayList<Consulta> consultasJRPreview = new ArrayList<Consulta>();
		ExportadorNegocio exportador;

		final Informe informePreview = InformesDinamicosHelper.componerInforme(request);
		final InformeDinamicoBean informeDinamicoBeanPreview = new InformeDinamicoBean(informePreview);

		informeDinamicoBeanPreview.setEstado(estado);
		informeDinamicoBeanPreview.setDatosRequest(request);

		exportador = new ExportadorNegocio();

		exportador.setInformeDinamico(informePreview);

		// The query list is built only when TABLA is set, as in E_DESCARGA_JR.
		if (isExportacionDesdeFiltrador())
		{
			Consulta consultaJRPreview;
			if (DevHelper.isNotNullNorEmpty(exportadorBean.getSalidaOculta()))
			{
				consultaJRPreview = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean
						.getSalidaOculta(), exportadorBean.getFiltro(), exportadorBean.getOrden(), "", exportadorBean
						.getJoins(), exportadorBean.getFiltroSql());
			} else
			{
				consultaJRPreview = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean
						.getFiltro(), exportadorBean.getOrden(), "", exportadorBean.getJoins(), exportadorBean
						.getFiltroSql());
			}

			consultaJRPreview.setCodigoSE(exportadorBean.getSuperEstructura());
			consultaJRPreview.setCompletarDenominaciones(exportadorBean.getMostrarDenominaciones());
			consultasJRPreview.add(consultaJRPreview);

			exportador.exportarViaJR(exportadorBean.getFormato(), exportadorBean.getVersion(), null,
					consultasJRPreview, exportadorBean.getSuperEstructura(), exportadorBean.getConsultor(),
					Boolean.TRUE);

		} else
		{
			exportador.exportarViaJR(exportadorBean.getFormato(), exportadorBean.getVersion(), null, Boolean.TRUE);
		}

		// The returned bean wraps the same Informe that the exporter received through
		// setInformeDinamico; ejecutar stores it as informeDinamicoBean.
		return informeDinamicoBeanPreview;
	}

	/**
	 * @param rutaDisco
	 * @param exportador
	 * @throws ExcepcionTecnica
	 * @throws ExcepcionFuncional
	 */
	private void exportarSpce(String rutaDisco, ExportadorNegocio exportador) throws ExcepcionTecnica,
			ExcepcionFuncional
	{
		// Summarised export: DIST becomes the output fields, and the aggregation string goes into
		// the fifth constructor slot, which the table queries fill with an empty string. Table,
		// order and joins are empty.
		final ArrayList<TOConsultaSPCE> consultasSPCE = new ArrayList<TOConsultaSPCE>();
		final Consulta consulta = new Consulta("", exportadorBean.getDistribucion(), exportadorBean.getFiltro(), "",
				exportadorBean.getAgregacion(), "", exportadorBean.getFiltroSql());

		consulta.setCodigoSE(exportadorBean.getSuperEstructura());
		// Descriptions are completed only when DEN equals "T"; the default "N" set by
		// leerDatosRequest leaves them off.
		consulta.setCompletarDenominaciones(exportadorBean.getTipoDenominacionesAMostrar().equals("T"));
		consulta.setAplicarFuncionAgregacion(exportadorBean.getSumarizar());

		// Date range, date attribute and scale travel in the TOConsultaSPCE wrapper rather than in
		// the Consulta. With TIPOESCALA at its default I, the scale defaults to 0.2; any other
		// type defaults it to 1.
		final TOConsultaSPCE consultaSpce = new TOConsultaSPCE(consulta, exportadorBean.getFecha1(), exportadorBean
				.getFecha2(), exportadorBean.getAtributoFechas());

		consultaSpce.setTipoEscala(exportadorBean.getTipoEscala());
		consultaSpce.setEscala(exportadorBean.getEscala());

		consultasSPCE.add(consultaSpce);

		exportador.exportarConsultaSumarizada(exportadorBean.getFormato(), exportadorBean.getVersion(), rutaDisco,
				consultasSPCE, exportadorBean.getSuperEstructura(), exportadorBean.getConsultor());
	}

	/**
	 * @param rutaDisco
	 * @param exportador
	 * @throws ExcepcionTecnica
	 * @throws ExcepcionFuncional
	 */
	private void exportarMetasentencia(String rutaDisco, ExportadorNegocio exportador) throws ExcepcionTecnica,
			ExcepcionFuncional
	{
		final ArrayList<Consulta> consultas = new ArrayList<Consulta>();
		Consulta consulta;

		// A non-empty SALIDA_OCULTA selects the eight-argument constructor, which also carries
		// hidden output fields; every TABLA-based query in this class makes the same choice.
		if (DevHelper.isNotNullNorEmpty(exportadorBean.getSalidaOculta()))
		{
			consulta = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean
					.getSalidaOculta(), exportadorBean.getFiltro(), exportadorBean.getOrden(), "", exportadorBean
					.getJoins(), exportadorBean.getFiltroSql());
		} else
		{
			consulta = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean.getFiltro(),
					exportadorBean.getOrden(), "", exportadorBean.getJoins(), exportadorBean.getFiltroSql());
		}

		consulta.setCodigoSE(exportadorBean.getSuperEstructura());
		// Description completion follows MDEN here, whereas exportarSpce uses DEN.
		consulta.setCompletarDenominaciones(exportadorBean.getMostrarDenominaciones());

		consultas.add(consulta);

		// Exports a single-query list to rutaDisco.
		exportador.exportar(exportadorBean.getFormato(), exportadorBean.getVersion(), rutaDisco, consultas,
				exportadorBean.getSuperEstructura(), exportadorBean.getConsultor());
	}

	/**
	 * @param rutaDisco
	 * @param exportador
	 * @throws ExcepcionFuncional
	 */
	private void exportarSql(String rutaDisco, ExportadorNegocio exportador) throws ExcepcionFuncional
	{
		LinkedList<Object> datosSQL = null;
		ArrayList<String> formatosSQL = null;

		// Any '?' character in the text marks the statement as parameterised.
		final boolean isSentenciaDinamica = exportadorBean.getSql().indexOf('?') > -1;
		boolean isParamsConDatosYFormatos = false;

		if (isSentenciaDinamica)
		{

			datosSQL = DevHelper.getTokensAsObjects(exportadorBean.getDatosParamSQL(), "|", false, true);

			formatosSQL = getArrayListFromString(exportadorBean.getTiposDatosParamSQL(), "|");

			// Counts the '?' marks as the length lost when they are removed, then requires that
			// count, the number of values and the number of types to agree. For "a=? and b=?" the
			// count is 11 - 9 = 2, so DATPARAMSQL and TIPDATPARAMSQL must each yield two
			// '|'-separated entries.
			isParamsConDatosYFormatos = ((exportadorBean.getSql().length() - exportadorBean.getSql().replace("?", "").length()) == datosSQL
					.size() && datosSQL.size() == formatosSQL.size());
		}

		final ArrayList<TOConsultaSql> consultasSQL = new ArrayList<TOConsultaSql>();

		// A mismatch aborts with FRACC.EXP.FUN.000 before anything is written. A statement with no
		// '?' skips the check and is exported as plain SQL.
		if (isSentenciaDinamica && !isParamsConDatosYFormatos)
		{
			throw new ExcepcionFuncional("FRACC.EXP.FUN.000", ESTA_CLASE, "ejecutar()",
					"El n\u00famero de ? de la sentencia SQL din\u00e1mica, o el n\u00famero de datos asociados a los par\u00e1metros de la sentencia din\u00e1mica o el n\u00famero de formatos de esos datos no coincide.");
		}
		if (isSentenciaDinamica && isParamsConDatosYFormatos)
		{
			consultasSQL.add(new TOConsultaSql(exportadorBean.getSql(), datosSQL, formatosSQL));
		} else
		{
			consultasSQL.add(new TOConsultaSql(exportadorBean.getSql()));
		}

		exportador.exportarSql(exportadorBean.getFormato(), exportadorBean.getVersion(), rutaDisco, consultasSQL);
	}

	/**
	 * @param bean
	 * @throws ExcepcionTecnicaAccesoRecursos
	 */
	private void enviarFicheroDescarga(final BeanGenerico bean) throws ExcepcionTecnicaAccesoRecursos
	{
		// File.getName keeps only the last path segment of urlDescarga, so "a/b/export.1.pdf"
		// resolves to DIR_EXPORT/export.1.pdf.
		final String rutaDisco = ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT") + "/"
				+ new File(exportadorBean.getUrlDescarga()).getName();
		final String rutaLC = rutaDisco.toLowerCase();
		// The extension is the lower-cased text after the last dot ("pdf" for export.1.PDF) and
		// selects the MIME type; a path without a dot yields the whole lower-cased path.
		final String extension = rutaLC.substring(rutaLC.lastIndexOf('.') + 1);

		final TODocumento toDoc = new TODocumento(new StringBuilder(rutaDisco));
		toDoc.setContentType(TraductorTiposMime.getMimeByExtension(extension));
		// The file name given to the document is urlDescarga as received, not the trimmed name
		// used for the disk path.
		toDoc.setFileName(exportadorBean.getUrlDescarga());
		toDoc.setInline(true);
		// The document is stored under DOCREDIRECT with inline display; ejecutar then puts this
		// bean on the request as Bean.
		bean.setObjeto("DOCREDIRECT", toDoc);
	}

	/**
	 * @param req
	 * @throws ExcepcionFuncional
	 */
	private Informe getInformeFromRequest(final HttpServletRequest req) throws ExcepcionFuncional
	{
		// Falls back to the default report when the request describes none. Default headers and
		// footers plus a user-id header are added only when the default report has no unused free
		// autotexts.
		Informe informe = InformesDinamicosHelper.componerInforme(req);
		if (informe == null)
		{
			informe = Informe.getInformePorDefecto();
			if (!informe.hayAutotextosLibresSinUsar())
			{
				informe.addCabecerasYPiesLibresPorDefecto();
				informe.addCabecera(new Cabecera(AutoTexto.TIPO_ID_USUARIO));
			}
		}
		return informe;
	}

	/**
	 * 
	 * @param req
	 * @param mostrarSoloElementosExportar
	 * @param informe
	 * @return
	 * @throws ExcepcionFuncional
	 */
	private InformeDinamicoBean getInformeDinamicoBean(final HttpServletRequest req,
			final Boolean mostrarSoloElementosExportar, final Informe informe) throws ExcepcionFuncional
	{

		final InformeDinamicoBean informeDinamicoBean = new InformeDinamicoBean(informe);

		// Exactly one mode is switched off. E_SOLO_EXPORTACION_BASADA_EN_INFORMES_DINAMICOS
		// arrives with true and turns export mode off; E_DISENIO_INFORMES_DINAMICOS arrives with
		// false and turns design mode off.
		if (mostrarSoloElementosExportar)
		{
			informeDinamicoBean.setModoExportacion(Boolean.FALSE);
		} else
		{
			informeDinamicoBean.setModoDisenioInforme(Boolean.FALSE);
		}
		informeDinamicoBean.setDatoFiltroVersionTabla(InformesDinamicosHelper.getFiltroVersionPlantillaDefecto(req));
		informeDinamicoBean.setDatosRequest(req);

		return informeDinamicoBean;
	}

	/**
	 * Builds the template panel for the design screen. The name to save and the radio choice come
	 * from txtPlantilla and radPlantilla. The list holds the user's templates for the group and
	 * the report bean's version filter, plus the application template when one exists. The report
	 * bean must already carry its version filter, which getInformeDinamicoBean sets.
	 */
	private PlantillasInformeDinamicoBean getPlantillasInformesDinamicos(final HttpServletRequest req,
			InformeDinamicoBean informeDinamicoBean) throws ExcepcionFuncional
	{

		PlantillasInformeDinamicoBean plantillasInformeDinamicoBean = null;

		plantillasInformeDinamicoBean = new PlantillasInformeDinamicoBean();
		plantillasInformeDinamicoBean.setNombrePlantillaAGuardar(req.getParameter("txtPlantilla"));
		plantillasInformeDinamicoBean.setValorRadioBotonSeleccionado(req.getParameter("radPlantilla"));
		final PlantillasInformesNegocio negPlantillas = new PlantillasInformesNegocio();
		Collection<PlantillaInforme> listaPlantillas = negPlantillas.getPlantillas(Long.valueOf(ContextoFraccHelper
				.getUsuario().getIdentificador()), plantillasInformeDinamicoBean.getGrupoPlantillas(),
				informeDinamicoBean.getDatoFiltroVersionTabla());
		final PlantillaInforme plantillaAplicacion = negPlantillas.getPlantillaAplicacion(plantillasInformeDinamicoBean
				.getGrupoPlantillas());
		if (plantillaAplicacion != null)
		{
			listaPlantillas.add(plantillaAplicacion);
		}

		plantillasInformeDinamicoBean.setListaPlantillas(listaPlantillas);
		return plantillasInformeDinamicoBean;
	}

	/**
	 * @return
	 */
	private boolean isExportacionDesdeSuperEstructura()
	{
		// True when SUPER is non-empty; ejecutar consults it only after
		// isExportacionDesdeFiltrador has returned false.
		return DevHelper.isNotNullNorEmpty(exportadorBean.getSuperEstructura());
	}

	/**
	 * @return
	 */
	private boolean isExportacionDesdeFiltrador()
	{
		// A non-empty TABLA marks a request from the filter screen, and this test takes priority
		// over the super-structure one.
		return DevHelper.isNotNullNorEmpty(exportadorBean.getTabla());
	}

	/**
	 * @param datosParamSQL
	 * @param separador
	 * @return
	 */
	private ArrayList<String> getArrayListFromString(String datosParamSQL, String separador)
	{
		// Returns null, not an empty list, for null or empty input. StringTokenizer drops empty
		// tokens, so "A||B" split on "|" gives [A, B].
		ArrayList<String> datosSQL = null;

		if (DevHelper.isNotNullNorEmpty(datosParamSQL))
		{
			datosSQL = new ArrayList<String>();
			final StringTokenizer strTokenizer = new StringTokenizer(datosParamSQL, separador);
			while (strTokenizer.hasMoreElements())
			{
				datosSQL.add(strTokenizer.nextElement().toString());
			}
		}
		return datosSQL;
	}

	/**
	 * @param metaPropiedad
	 * @return
	 */
	private Columna crearColumna(MetaPropiedad metaPropiedad)
	{
		// The column is derived from the property's metadata. A totalling operation is attached
		// only when the totals map has an entry for the field code without table, and
		// OperacionTotalizadora.getOperacion resolves that entry's value.
		final Columna columna = DJHelper.getColumnaInformeFromMetaPropiedad(metaPropiedad);

		if (listaCamposYNombresTotalizaciones.get(metaPropiedad.getCodigoSinTabla()) != null)
		{
			columna.setOperacionTotalizadora(OperacionTotalizadora
					.getOperacion(listaCamposYNombresTotalizaciones.get(metaPropiedad.getCodigoSinTabla())));
		}

		return columna;
	}

	/**
	 * @param consulta
	 * @param claseConsultor
	 * @return
	 * @throws ExcepcionFuncional
	 */
	private MetaDatos prepararConsulta(Consulta consulta, final String claseConsultor)
			throws ExcepcionFuncional
	{
		MetaDatos md;
		try
		{
			// A custom consultor class is loaded only when both a class name and a super-structure
			// code are present; otherwise BDGenerico is used, so the later usaSuperestructura
			// tests are true whenever another consultor was chosen.
			final boolean usaSuperestructura = DevHelper.isNotNullNorEmpty(consulta.getCodigoSE());
			ConsultorGenerico consultor;
			if (DevHelper.isNotNullNorEmpty(claseConsultor) && usaSuperestructura)
			{
				consultor = Utilidades.obtenerConsultor(claseConsultor);
			} else
			{
				consultor = new BDGenerico();
			}

			// The structure is fetched through the consultor's own method, and BDGenerico is
			// called with TRUE. Any other consultor type falls back to running the query under the
			// SELECTOR name.
			if (consultor instanceof BDGenerico)
			{
				md = ((BDGenerico) consultor).obtenerEstructura(consulta, Boolean.TRUE);
			} else if (consultor instanceof ConsultorJerarquico && usaSuperestructura)
			{
				md = ((ConsultorJerarquico) consultor).obtenerEstructura(consulta);
			} else if (consultor instanceof ConsultorSuperEstructural && usaSuperestructura)
			{
				md = ((ConsultorSuperEstructural) consultor).obtenerEstructura(consulta);
			} else
			{
				md = consultor.ejecutarConsulta(consulta, "SELECTOR", new BeanGenerico());
			}

			// completar denominaciones
			if (consulta.isCompletarDenominaciones())
			{
				// Descriptions are filled into the metadata before the query is translated.
				ParserDenominaciones.completarDenominaciones(consulta, md);
			}

			// traducimos la consulta
			consultor.traducirConsulta(consulta);
			// After the first translation, an output containing "*" or no fields triggers a second
			// one. Its result replaces only the local reference; md is what the caller receives.
			final boolean completarSalida = consulta.getSalida().getCampos().contains("*")
					|| consulta.getSalida().getCampos().isEmpty();
			if (completarSalida)
			{
				consulta = consultor.traducirConsulta(consulta);
			}
		} catch (ExcepcionTecnica et)
		{
			// Technical failures are rethrown as FRACC.BDG.FUN.001, with the query and the
			// consultor class as arguments and the cause kept.
			final Object[] args =
			{ consulta, claseConsultor };
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "prepararConsulta", args, et, "");
		}
		return md;
	}

	/**
	 * 
	 * @param formato
	 * @return
	 */
	private String getExtensionFromFormato(final String formato)
	{
		// Keeps the text before the first '-': "xls-x" gives "xls", and "csv" is returned
		// unchanged. A null formato throws NullPointerException.
		String extension = formato;
		if (formato.indexOf("-") >= 0)
		{
			extension = formato.substring(0, formato.indexOf("-"));
		}
		return extension;
	}

	/**
	 * 
	 * @param req
	 * @param listaMensajes
	 * @param informe
	 * @throws ExcepcionTecnica
	 * @throws ExcepcionFuncional
	 */
	private void exportarDesdeFiltrosViaJR(final HttpServletRequest req, final ListaMensajes listaMensajes,
			Informe informe) throws ExcepcionTecnica, ExcepcionFuncional
	{
		// The query is built as in exportarMetasentencia, with SUMARIZAR also applied as the
		// aggregation flag.
		Consulta consulta = null;

		if (DevHelper.isNotNullNorEmpty(exportadorBean.getSalidaOculta()))
		{
			consulta = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean
					.getSalidaOculta(), exportadorBean.getFiltro(), exportadorBean.getOrden(), "", exportadorBean
					.getJoins(), exportadorBean.getFiltroSql());
		} else
		{
			consulta = new Consulta(exportadorBean.getTabla(), exportadorBean.getSalida(), exportadorBean.getFiltro(),
					exportadorBean.getOrden(), "", exportadorBean.getJoins(), exportadorBean.getFiltroSql());
		}

		consulta.setCodigoSE(exportadorBean.getSuperEstructura());
		consulta.setCompletarDenominaciones(exportadorBean.getMostrarDenominaciones());
		consulta.setAplicarFuncionAgregacion(exportadorBean.getSumarizar());

		final ArrayList<Consulta> consultas = new ArrayList<Consulta>();
		consultas.add(consulta);

		// The metadata must be obtained first, because rellenarConsulta needs it to produce the
		// ConsultaSQL whose column lists completarInforme reads.
		final MetaDatos metaDatos = prepararConsulta(consulta, exportadorBean.getConsultor());

		// ExportadorDatos is used here only to fill the query; its three leading string arguments
		// are empty.
		final ExportadorDatos expDatos = new ExportadorDatos("", "", "", consultas);

		expDatos.setSuperEst(exportadorBean.getSuperEstructura());
		expDatos.setConsultor(exportadorBean.getConsultor());

		final ConsultaSQL consultaSQL = expDatos.rellenarConsulta(consulta, metaDatos);

		completarInforme(consulta, consultaSQL, metaDatos, informe, listaMensajes, req);

	}

	/**
	 * 
	 * @param req
	 * @param estado
	 * @param bean
	 * @param informe
	 * @throws ExcepcionTecnica
	 * @throws ExcepcionFuncional
	 */
	private void exportarDesdeSpceViaJR(final HttpServletRequest req, final int estado, final BeanGenerico bean,
			Informe informe) throws ExcepcionTecnica, ExcepcionFuncional
	{
		// SpceHelper receives the summarised-query fields from the bean. procesarConsulta must run
		// before its property list, SQL, parameters and descriptions are read.
		final SpceHelper spceHelper = new SpceHelper(exportadorBean.getDistribucion(), exportadorBean.getFiltro(),
				exportadorBean.getAgregacion(), exportadorBean.getFiltroSql(), exportadorBean.getSuperEstructura(),
				exportadorBean.getDenominacion(), exportadorBean.getSumarizar().booleanValue(), exportadorBean
						.getFecha1(), exportadorBean.getFecha2(), exportadorBean.getEscala(), exportadorBean
						.getTipoEscala(), exportadorBean.getAtributoFechas());

		spceHelper.procesarConsulta(req);

		// The LinkedHashMap keeps the helper's property order for the report columns, keyed by
		// alias. A repeated alias keeps its first position but takes the later column.
		final LinkedHashMap<String, Columna> mapCols = new LinkedHashMap<String, Columna>();

		for (final MetaPropiedad mp : spceHelper.getListaPropiedadesME())
		{
			mapCols.put(mp.getAlias(), DJHelper.getColumnaInformeFromMetaPropiedad(mp));
		}

		informe.setTabla(new Tabla(mapCols));
		// Comprobar si la totalización automática viene definida en el
		// fichero de configuración de informes dinámicos
		String tipoTotalizacionAutomatica = FraccConfigProperties.getDato("informes.jasperreports",
				"totalizacionAutomaticaEnConsultas");

		// Automatic totalling comes from the informes.jasperreports configuration: "numéricos" or
		// "numericos" in any case totals all numeric columns, "importes" totals all amount
		// columns, and any other value or none adds nothing. Unlike in completarInforme, this does
		// not depend on the totals map.
		if (tipoTotalizacionAutomatica != null
				&& ((tipoTotalizacionAutomatica.equalsIgnoreCase("numéricos") || tipoTotalizacionAutomatica
						.equalsIgnoreCase("numericos"))))
		{
			informe.setTotalizacionTodosLosNumericos(Boolean.TRUE);
		}

		if (tipoTotalizacionAutomatica != null && tipoTotalizacionAutomatica.equalsIgnoreCase("importes"))
		{
			informe.setTotalizacionTodosLosImportes(Boolean.TRUE);
		}

		// The report reads its data from the helper's SQL and parameters; the title and subtitle
		// are the helper's query and filter descriptions.
		informe.setOrigenDatos(new OrigenDatosBD(new StringBuffer(spceHelper.getSQL()), spceHelper.getParametros()));
		informe.setTitulo(spceHelper.getDescripcionConsulta());
		informe.setSubtitulo(spceHelper.getDescripcionFiltro());

	}

	/**
	 * 
	 * @param req
	 * @param informe
	 * @throws ExcepcionFuncional
	 */
	private void exportarNoseDeDondeVieneViaJR(final HttpServletRequest req, Informe informe) throws ExcepcionFuncional
	{
		OrigenDatosBD origenDatos = null;
		Pagina paginaInforme = null;

		// Used when neither TABLA nor SUPER is set: the report runs the decrypted SQL held in the
		// bean.
		final StringBuffer sentenciaSQL = new StringBuffer(exportadorBean.getSql());
		final String valoresParametrosSentenciaSQL = req.getParameter("hidValoresParametrosSentenciaSQL");

		// Parameter values come from hidValoresParametrosSentenciaSQL split on "#|@#"; without
		// them the SQL runs with no parameters.
		if (DevHelper.isNotNullNorEmpty(valoresParametrosSentenciaSQL))
		{
			origenDatos = new OrigenDatosBD(sentenciaSQL, ip2.comun.estructuras.utilidades.Utilidades
					.convierteCadenaConSeparadoresEnCollection(valoresParametrosSentenciaSQL, "#|@#"));
		} else
		{
			origenDatos = new OrigenDatosBD(sentenciaSQL);
		}

		// Always landscape A4 with the default image; this path sets no table or title.
		paginaInforme = Pagina.getPaginaA4Horizontal();

		informe.setOrigenDatos(origenDatos);
		informe.setPagina(paginaInforme);
		informe.setImagen(Imagen.getImagenPorDefecto());

	}

	/**
	 * @param req
	 * @param exportadorBean
	 * @throws ExcepcionFuncional
	 */
	private void leerDatosRequest(final HttpServletRequest req, final ExportadorBean exportadorBean)
			throws ExcepcionFuncional
	{
		// SQL arrives encrypted with the session key from CifradorFRACC.getClaveSesion, and a
		// value that cannot be decrypted aborts with FRACC.CAP.FUN.001. JOINS below follows the
		// same rule.
		final String sentenciaSqlSupuestamenteCifrada = UtilidadesHTTP.leerParametroRequest(req, "SQL", "",
				Boolean.TRUE);
		final String password = CifradorFRACC.getClaveSesion(req.getSession());
		try
		{
			exportadorBean.setSql(CifradorFRACC.decrypt(sentenciaSqlSupuestamenteCifrada, password));
		} catch (EncryptionOperationNotPossibleException e)
		{
			throw new ExcepcionFuncional("FRACC.CAP.FUN.001", ESTA_CLASE, "leerDatosRequest", e,
					"El parámetro SQL no viene cifrado con la clave de la sesión");
		}
		exportadorBean.setDatosParamSQL(UtilidadesHTTP.leerParametroRequest(req, "DATPARAMSQL", ""));
		exportadorBean.setTiposDatosParamSQL(UtilidadesHTTP.leerParametroRequest(req, "TIPDATPARAMSQL", ""));
		exportadorBean.setTabla(UtilidadesHTTP.leerParametroRequest(req, "TABLA", ""));
		exportadorBean.setSalida(UtilidadesHTTP.leerParametroRequest(req, "SALIDA", ""));
		exportadorBean.setSalidaOculta(UtilidadesHTTP.leerParametroRequest(req, "SALIDA_OCULTA", ""));
		exportadorBean.setFiltro(UtilidadesHTTP.leerParametroRequest(req, "FILTRO", ""));
		exportadorBean.setFiltroSql(MetaEstructuraForm.obtenerFiltroSql(req));

		final String strNumCatalogoAplicacion = UtilidadesHTTP.leerParametroRequest(req, "FILTROCAT", "");
		// An empty FILTROCAT means no catalog. Any other value goes through Integer.valueOf, which
		// throws NumberFormatException if it is not numeric.
		exportadorBean.setNumCatalogoAplicacion((""
				.equals(strNumCatalogoAplicacion)) ? null : Integer.valueOf(strNumCatalogoAplicacion));

		exportadorBean.setSuperEstructura(UtilidadesHTTP.leerParametroRequest(req, "SUPER", ""));
		exportadorBean.setConsultor(UtilidadesHTTP.leerParametroRequest(req, "CONSULTOR", ""));
		exportadorBean.setOrden(UtilidadesHTTP.leerParametroRequest(req, "ORDEN", ""));
		try
		{
			exportadorBean.setJoins(CifradorFRACC.decrypt(UtilidadesHTTP.leerParametroRequest(req, "JOINS", ""), password));
		} catch (EncryptionOperationNotPossibleException e)
		{
			throw new ExcepcionFuncional("FRACC.CAP.FUN.001", ESTA_CLASE, "leerDatosRequest", e,
					"El parámetro JOINS no viene cifrado con la clave de la sesión");
		}
		exportadorBean.setFormato(UtilidadesHTTP.leerParametroRequest(req, "FORMATO", ""));
		exportadorBean.setVersion(UtilidadesHTTP.leerParametroRequest(req, "VERSION", ""));

		// Parsed with "|" and "::" as separators into the totals map read by crearColumna and
		// completarInforme.
		listaCamposYNombresTotalizaciones = ip2.comun.estructuras.utilidades.Utilidades.extraeDatosYPropiedades(req
				.getParameter("CAMPOS_Y_TOTALIZACIONES"), "|", "::");
		// MDEN enables descriptions only for "1" or for "true" in any case; a missing or other
		// value gives false.
		exportadorBean
				.setMostrarDenominaciones(req.getParameter("MDEN") != null
						&& (req.getParameter("MDEN").toString().equals("1") || req.getParameter("MDEN").toString()
								.equalsIgnoreCase("true")));

		exportadorBean.setFecha1(formatF.parsearFecha(UtilidadesHTTP.leerParametroRequest(req, "FECHA1", "")));
		exportadorBean.setFecha2(formatF.parsearFecha(UtilidadesHTTP.leerParametroRequest(req, "FECHA2", "")));

		// ATRFECHA defaults to an empty string when neither date was given and to null when either
		// one was.
		exportadorBean.setAtributoFechas(UtilidadesHTTP.leerParametroRequest(req, "ATRFECHA",
				exportadorBean.getFecha1() == null && exportadorBean.getFecha2() == null ? "" : null));

		exportadorBean.setTipoDenominacionesAMostrar(UtilidadesHTTP.leerParametroRequest(req, "DEN", "N"));
		exportadorBean.setDistribucion(UtilidadesHTTP.leerParametroRequest(req, "DIST", ""));
		// The aggregation is read from SALIDA, the same parameter as the output fields.
		exportadorBean.setAgregacion(UtilidadesHTTP.leerParametroRequest(req, "SALIDA", ""));
		exportadorBean.setTipoEscala(UtilidadesHTTP.leerParametroRequest(req, "TIPOESCALA", "I"));
		exportadorBean.setEscala(UtilidadesHTTP.leerParametroRequest(req, "ESCALA",
				("I".equals(exportadorBean.getTipoEscala())) ? "0.2" : "1"));
		exportadorBean.setSumarizar(Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "SUMARIZAR",
				"1")));

		// The filter is built in order: FILTRO, then FILTRO2, then the catalog filter, each joined
		// with MetaSentencia.concatenarFiltros.
		exportadorBean
				.setFiltro(MetaSentencia.concatenarFiltros(exportadorBean.getFiltro(), req.getParameter("FILTRO2")));

		// The catalog filter is added only when FILTROCAT was given and the catalog lookup returns
		// a result.
		if (exportadorBean.getNumCatalogoAplicacion() != null)
		{
			final CatalogoHelper negCatalogo = new CatalogoHelper();
			final TOCatalogoAplicacion catApli = negCatalogo.obtenerCatalogoAplicacion(exportadorBean
					.getNumCatalogoAplicacion().intValue());
			if (catApli != null)
			{
				exportadorBean
						.setFiltro(MetaSentencia.concatenarFiltros(exportadorBean.getFiltro(), catApli.getFiltro()));
			}
		}

		// FICHERO carries the file reference read by the download and show-file states.
		exportadorBean.setUrlDescarga(UtilidadesHTTP.leerParametroRequest(req, "FICHERO", ""));
	}

	/**
	 * @param consulta
	 * @param consultaSQL
	 * @param metaDatos
	 * @param informe
	 * @param listaMensajes
	 * @param req
	 * @throws ExcepcionFuncional
	 * @throws ExcepcionTecnica
	 */
	private void completarInforme(final Consulta consulta, final ConsultaSQL consultaSQL, final MetaDatos metaDatos,
			Informe informe, final ListaMensajes listaMensajes, final HttpServletRequest req)
			throws ExcepcionFuncional, ExcepcionTecnica
	{
		OrigenDatosBD origenDatos = null;
		String titulo = null;
		String subtitulo = null;
		Pagina paginaInforme = null;
		Tabla tablaInforme = null;

		// The data source is the query's generated SQL, with parameter values taken from the same
		// query.
		origenDatos = new OrigenDatosBD(consulta.getSQL().getSql(), ip2.comun.exportador.utilidades.Utilidades
				.getValoresParametrosFromConsulta(consulta));

		// More than seven column titles switch to landscape: eight titles give A4 horizontal,
		// seven give A4 vertical.
		if (consultaSQL.getTitulosColumnas().size() > 7)
		{
			paginaInforme = Pagina.getPaginaA4Horizontal();
		} else
		{
			paginaInforme = Pagina.getPaginaA4Vertical();
		}

		final LinkedHashMap<String, Columna> columnas = new LinkedHashMap<String, Columna>();
		// Keeps only the columns whose flag in getColumnasNoMostrables is false; the flag is found
		// at the first index of the name among the initial columns. Kept columns are keyed by
		// their metadata alias, in query order.
		for (final String tablaPuntoCampo : consultaSQL.getColumnasIniciales())
		{

			if (!consultaSQL.getColumnasNoMostrables().get(
					consultaSQL.getColumnasIniciales().indexOf(tablaPuntoCampo)))
			{
				final MetaPropiedad metaPropiedad = metaDatos.getPropiedades().get(tablaPuntoCampo);
				columnas.put(metaPropiedad.getAlias(), crearColumna(metaPropiedad));
			}
		}
		// The configured automatic totalling applies only when no per-field totals were requested.
		if (listaCamposYNombresTotalizaciones.size() == 0)
		{
			// Comprobar si la totalización automática viene definida en el
			// fichero de configuración de informes dinámicos
			String tipoTotalizacionAutomatica = FraccConfigProperties.getDato("informes.jasperreports",
					"totalizacionAutomaticaEnConsultas");

			if (tipoTotalizacionAutomatica != null
					&& ((tipoTotalizacionAutomatica.equalsIgnoreCase("numéricos") || tipoTotalizacionAutomatica
							.equalsIgnoreCase("numericos"))))
			{
				informe.setTotalizacionTodosLosNumericos(Boolean.TRUE);
			}

			if (tipoTotalizacionAutomatica != null && tipoTotalizacionAutomatica.equalsIgnoreCase("importes"))
			{
				informe.setTotalizacionTodosLosImportes(Boolean.TRUE);
			}
		}

		tablaInforme = new Tabla(columnas);

		// Widths are fitted to the page width without margins. When they do not fit,
		// FRACC.GIN.MEW.000 gets two counts (10 columns with 3 not adjustable give "7" and "3"),
		// and the list is put on the request as listaMen.
		final Boolean superadoAnchoDisponible = DJHelper.setAnchoColumnas(tablaInforme.getColumnas(), paginaInforme
				.getAnchoSinMargenes(), Boolean.TRUE);

		if (superadoAnchoDisponible)
		{
			listaMensajes.addMensaje(new Mensaje("FRACC.GIN.MEW.000", new String[]
			{
					String.valueOf(tablaInforme.getColumnas().size()
							- tablaInforme.getNumColumnasSinAnchoAjustableALongitudDato()),
					String.valueOf(tablaInforme.getNumColumnasSinAnchoAjustableALongitudDato()) }));

			req.setAttribute("listaMen", listaMensajes);
		}

		// The title is the metadata description; a subtitle is set only when
		// DJHelper.traduceFiltro returns a translation of the bean's filter.
		titulo = metaDatos.getDescripcion();
		final String filtroTraducido = DJHelper.traduceFiltro(exportadorBean.getFiltro(), metaDatos);

		if (filtroTraducido != null)
		{
			subtitulo = filtroTraducido;
		}

		informe.setTitulo(new Texto(titulo, Estilo.ESTILO_TITULO_POR_DEFECTO));

		if (subtitulo != null)
		{
			informe.setSubtitulo(new Texto(subtitulo, Estilo.ESTILO_SUBTITULO_POR_DEFECTO));
		}

		if (tablaInforme != null)
		{
			informe.setTabla(tablaInforme);
		}

		// Data source, page and default image are applied last, after the title, subtitle and
		// table.
		informe.setOrigenDatos(origenDatos);
		informe.setPagina(paginaInforme);
		informe.setImagen(Imagen.getImagenPorDefecto());
	}
}
