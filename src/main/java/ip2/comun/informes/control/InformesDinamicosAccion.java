package ip2.comun.informes.control;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.controlapp.vista.Boton;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.exportador.negocio.ExportadorNegocio;
import ip2.comun.exportador.negocio.TOConsultaSql;
import ip2.comun.exportador.vista.ExportadorBean;
import ip2.comun.filtros.control.FiltradorHelper;
import ip2.comun.gestiondocumentos.utilidades.TraductorTiposMime;
import ip2.comun.informes.accesobd.OrigenDatosMetaEstructura;
import ip2.comun.informes.negocio.AutoTexto;
import ip2.comun.informes.negocio.Cabecera;
import ip2.comun.informes.negocio.Columna;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.DJHelper;
import ip2.comun.informes.negocio.Estilo;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.informes.negocio.OperacionTotalizadora;
import ip2.comun.informes.negocio.PlantillaInforme;
import ip2.comun.informes.negocio.PlantillasInformesNegocio;
import ip2.comun.informes.negocio.Texto;
import ip2.comun.informes.vista.InformeDinamicoBean;
import ip2.comun.informes.vista.PlantillasInformeDinamicoBean;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.encriptar.CifradorFRACC;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acci&oacute;n que gestiona el dise&ntilde;o, la generaci&oacute;n y la
 * exportaci&oacute;n de informes din&aacute;micos.
 */
public class InformesDinamicosAccion implements IAccion {

	/** Presentar el dise&ntilde;o del informe. */
	private static final int ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME 		= 0;
	/** Generar informe a stream por petici&oacute;n de la GUI. */
	private static final int ESTADO_GENERAR_INFORME_A_STREAM_FROM_UI 			= 1;
	/** Presentar la pantalla de exportar informe. */
	private static final int ESTADO_PRESENTAR_PANTALLA_EXPORTAR_INFORME 		= 2;
	/** Generar informe a fichero por petici&oacute;n de la GUI. */
	private static final int ESTADO_GENERAR_INFORME_A_FICHERO_FROM_UI 			= 5;
	/** Presentar el dise&ntilde;o del informe para redefinici&oacute;n de informes por defecto. */
	private static final int ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_PARA_REDEFINIR_INFORME_POR_DEFECTO				= 3;
	/** Guardar informe por defecto. */
	private static final int ESTADO_GUARDAR_INFORME_POR_DEFECTO			= 4;
	/** Generar informe a fichero por petici&oacute;n de la GUI y presentar el dise&ntilde;ador del informe. */
	private static final int ESTADO_GENERAR_INFORME_A_FICHERO_FROM_UI_Y_MOSTRAR_DISENIADOR 	= 6;

	/** 
	 * Presentar la pantalla de componer informe desde la presentaci&oacute;n de consultas.
	 * No se ejecutar&aacute; el informe, cuando se haya accedido por este estado.
	 */
	public static final int ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_DESDE_PRESENTACION_CONSULTAS   = 11;
	/** 
	 * Presentar la pantalla de componer informe desde la presentaci&oacute;n de consultas.
	 * Se ejecutar&aacute; el informe, cuando se haya accedido por este estado.
	 */
	public static final int ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_DESDE_PRESENTACION_CONSULTAS_Y_EJECUTAR_INFORME         = 12;
	/** Presentar la pantalla de exportar informe desde la presentaci&oacute;n de consultas. */
	public static final int ESTADO_PRESENTAR_PANTALLA_EXPORTAR_INFORME_DESDE_PRESENTACION_CONSULTAS = 13;
	/** Mostrar el fichero resultante. */
	public static final int ESTADO_MOSTRAR_FICHERO_RESULTANTE = 14;
	/** Generar fichero y descargarlo. */
	public static final int ESTADO_DESCARGAR_FICHERO_RESULTANTE = 15;
	/** Exportar datos de la consulta a un fichero MS Access. */
	public static final int ESTADO_EXPORTAR_ACCESS = 16;
	
	/** Modo presentaci&oacute;n de la p&aacute;gina de portada: exportaci&oacute;n. */
	private static final int MODO_PRESENTACION_EXPORTACION = 0;
	/** Modo presentaci&oacute;n de la p&aacute;gina de portada: dise&ntilde;o del informe. */
	private static final int MODO_PRESENTACION_DISENIO_INFORME = 1;
	
	/** 
	 * Indica si se ha de abrir una nueva ventana con el fichero resultante
	 * en la ejecuci&oacute;n del informe.
	 */
	private Boolean abrirVentanaNuevaConFicheroResultante = Boolean.FALSE;
	/** Indica si se debe ejecutar el informe. */
	private Boolean ejecutarInforme = Boolean.FALSE;
	/** Define el modo en el que se va presentar las p&aacute;gina de portada. Por 
	 * defecto estar&aacute; en modo dise&ntilde;o de informe. */
	private int modoPresentacion = MODO_PRESENTACION_DISENIO_INFORME;

	/** Helper para trabajar con los datos del filtro. */
	private FiltradorHelper fh = null;
	
	
	/**
	 * @see IAccion#ejecutar(HttpServletRequest, HttpServletResponse, int)
	 */
	@Override
	public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado) throws ExcepcionFuncional {
		Object[] args = {String.valueOf(estado)};
		String nombreMetodo = "ejecutar()";
		Informe informe = null;
		ControladorInformesDinamicos controladorInforme = null;
		TODocumento doc = null;
		InformeDinamicoBean informeDinamicoBean = null;
		PlantillaInforme plantillaInforme = null;
		// proximoEstado starts as the incoming state. Only state 13 changes it before it reaches
		// the bean.
		int proximoEstado = estado;
		try {
			switch (estado) {
				case ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME : 
					// The bean must already be in the request as "informeDinamicoBean". A null
					// bean fails inside aniadirBeanInformeARequest.
					aniadirBeanInformeARequest(request, (InformeDinamicoBean) request.getAttribute("informeDinamicoBean"),	Boolean.TRUE);
					break;

				case ESTADO_GENERAR_INFORME_A_STREAM_FROM_UI : 
					informe = InformesDinamicosHelper.componerInforme(request);
					controladorInforme = new ControladorInformesDinamicos(informe);
					// The stream result is cast to ByteArrayOutputStream. The whole report is held
					// in memory and served inline.
					doc = 
						new TODocumento(new ByteArrayInputStream(((ByteArrayOutputStream) controladorInforme.generarInformeAStream()).toByteArray()));
					doc.setContentType(TraductorTiposMime.getMimeByExtension(informe.getFicheroResultante().getFormato()));
					// The stream case sends the absolute path as the file name. The file case
					// below sends only the bare name.
					doc.setFileName(informe.getFicheroResultante().getFichero().getAbsolutePath());
					doc.setInline(true);
					//Establecer el document en el request. 
					request.setAttribute("DOCREDIRECT", doc);
					break;					

				case ESTADO_PRESENTAR_PANTALLA_EXPORTAR_INFORME : 
					aniadirBeanInformeARequest(request, 
							(InformeDinamicoBean) request.getAttribute("informeDinamicoBean"), 
							Boolean.FALSE);
					break;	
					
				case ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_PARA_REDEFINIR_INFORME_POR_DEFECTO : 
					Properties ficheroConfig= DJHelper.getPropertiesInformePorDefecto();
					Collection<HashMap<String, String>> listaMapas = InformesDinamicosHelper.getDatosRedefinicionInformePorDefecto();
					// After composing, the first column returned by the column map's iterator gets
					// a record count total. An empty column map fails on next().
					Informe informePorDefecto = InformesDinamicosHelper.componerInformePorDefecto(ficheroConfig, listaMapas);
					((Columna) ((Map.Entry) informePorDefecto.getTabla().getColumnas().entrySet().iterator().next()).getValue()).setOperacionTotalizadora(OperacionTotalizadora.RECUENTO, 
							Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
					informeDinamicoBean = (InformeDinamicoBean) request.getAttribute("informeDinamicoBean");
					if (informeDinamicoBean == null) {
						informeDinamicoBean = new InformeDinamicoBean(informePorDefecto);
					} else {
						informeDinamicoBean.setInforme(informePorDefecto);
					}
					informeDinamicoBean.setModoRedefinicionProperties(Boolean.TRUE);
					informeDinamicoBean.setTituloJSP(TagHelper.getMessageSource().
						getMessage("fracc.clases.informes.informeDinamicoAccion.tituloJSPRedefinicionInformePorDefecto", 
								null, null, LocaleHelper.getLocaleAplicable()));
					informeDinamicoBean.setBotonDisenioInforme(
							new Boton(TagHelper.getMessageSource().
									getMessage("fracc.clases.informes.informeDinamicoAccion.literalBotonRedefinicionInformePorDefecto",
											null, null, LocaleHelper.getLocaleAplicable()),
									TagHelper.getMessageSource().
									getMessage("fracc.clases.informes.informeDinamicoAccion.textoAlternativoBotonRedefinicionInformePorDefecto",
											null, null, LocaleHelper.getLocaleAplicable()),
									TagHelper.getRutaImagen("iconos.disqueteConMarcaVerificacion")));
					request.setAttribute("informeDinamicoBean", informeDinamicoBean);
					break;
				case ESTADO_GUARDAR_INFORME_POR_DEFECTO : 					
					informeDinamicoBean = (InformeDinamicoBean) request.getAttribute("informeDinamicoBean");
					Informe informeAGuardar = InformesDinamicosHelper.componerInforme(request);
					InformesDinamicosHelper.guardarPropertiesFicheroPorDefecto(informeAGuardar);
					ListaMensajes listaMen = new ListaMensajes(1);
					listaMen.addMensaje(new Mensaje("FRACC.GIN.MEW.001"));
					request.setAttribute("listaMen", listaMen);
					break;
				case ESTADO_GENERAR_INFORME_A_FICHERO_FROM_UI : 
					informe = InformesDinamicosHelper.componerInforme(request);
					controladorInforme = new ControladorInformesDinamicos(informe);
					controladorInforme.generarInformeAFichero();
					try {
						// Any failure while building the document from the generated path is
						// reported as a functional error with the state in args.
						doc = new TODocumento (new StringBuilder(informe.getFicheroResultante().getFichero().getAbsolutePath()));
					} catch (Exception et) {							
						throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
								InformesDinamicosAccion.class.getName(),
								nombreMetodo, args, et, "No se pudo recuperar el fichero generado");
					}
					doc.setContentType(TraductorTiposMime.getMimeByExtension(informe.getFicheroResultante().getFormato()));
					doc.setFileName(informe.getFicheroResultante().getFichero().getName());
					doc.setInline(true);
					//Establecer el document en el request.
					request.setAttribute("DOCREDIRECT", doc);
					break;								
					
				case ESTADO_GENERAR_INFORME_A_FICHERO_FROM_UI_Y_MOSTRAR_DISENIADOR : 
					informe = InformesDinamicosHelper.componerInforme(request);
					controladorInforme = new ControladorInformesDinamicos(informe);
					controladorInforme.generarInformeAFichero();
					informeDinamicoBean = new InformeDinamicoBean(informe);
					informeDinamicoBean.setDatosRequest(request);					
					informeDinamicoBean.setModoRedefinicionProperties(Boolean.TRUE);
					informeDinamicoBean.setAbrirVentanaFicheroResultante(Boolean.TRUE);
					request.setAttribute("informeDinamicoBean", informeDinamicoBean);
					break;
					
				case ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_DESDE_PRESENTACION_CONSULTAS :
					modoPresentacion = MODO_PRESENTACION_DISENIO_INFORME;
					abrirVentanaNuevaConFicheroResultante = Boolean.FALSE;
					ejecutarInforme = Boolean.FALSE;
					// informe, informeDinamicoBean and plantillaInforme are still null here.
					// procesarInforme builds its own from the request, and it reads the mode
					// fields set just above.
					procesarInforme(request, informe, informeDinamicoBean, plantillaInforme, proximoEstado);
					break;
					
				case ESTADO_PRESENTAR_PANTALLA_COMPONER_INFORME_DESDE_PRESENTACION_CONSULTAS_Y_EJECUTAR_INFORME :
					// modoPresentacion is not set in this state. It keeps its initial value or
					// whatever an earlier call on this instance left in it.
					abrirVentanaNuevaConFicheroResultante = Boolean.TRUE;
					ejecutarInforme = Boolean.TRUE;
					plantillaInforme = getPlantillaFromRequest(request);
					procesarInforme(request, informe, informeDinamicoBean, plantillaInforme, proximoEstado);
					break;
				
				case ESTADO_PRESENTAR_PANTALLA_EXPORTAR_INFORME_DESDE_PRESENTACION_CONSULTAS :
					modoPresentacion = MODO_PRESENTACION_EXPORTACION;
					abrirVentanaNuevaConFicheroResultante = Boolean.FALSE;
					ejecutarInforme = Boolean.FALSE;
					// The bean carries state 15 to the page, so the next request goes straight to
					// generating and downloading the file.
					proximoEstado = ESTADO_DESCARGAR_FICHERO_RESULTANTE;
					procesarInforme(request, informe, informeDinamicoBean, plantillaInforme, proximoEstado);					
					break;
					
				case ESTADO_DESCARGAR_FICHERO_RESULTANTE :
					modoPresentacion = MODO_PRESENTACION_EXPORTACION;
					abrirVentanaNuevaConFicheroResultante = Boolean.FALSE;
					ejecutarInforme = Boolean.TRUE;
					procesarInforme(request, informe, informeDinamicoBean, plantillaInforme, proximoEstado);					
					break;
					
				case ESTADO_EXPORTAR_ACCESS :
					exportarAccess(request);
					break;
				
				case ESTADO_MOSTRAR_FICHERO_RESULTANTE :
					// FICHERO is a path relative to DIR_EXPORT. getTODocumento rejects ".."
					// segments.
					request.setAttribute("DOCREDIRECT", getTODocumento(request.getParameter("FICHERO"))); 
					break;
				
				default : 
					StringBuilder info= new StringBuilder("El estado ").
				                                        append(String.valueOf(estado)).
				                                        append(" no existe para esta acción");
					throw new ExcepcionFuncional("FRACC.CAP.FUN.000",
							InformesDinamicosAccion.class.getName(),
							nombreMetodo, args, info.toString());	        
			}
		} finally {
			//Establecer el datos filtro con el Filtrador Helper al request
			if (fh != null) {
				// This runs even when a state throws. fh is a field, so it may hold the helper set
				// by an earlier call on this instance.
				request.setAttribute("datosFiltrador", fh.getToDatosFiltrador());
			}
		}
	}
	

	////////////////////////////////////////////////////////////////////////////////////
	// MÉTODOS PRIVADOS
	////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * Genera el objeto Informe a partir de los datos pedidos en el request.
	 * @param request Request que contiene la informaci&oacute;n sobre el objeto a recuperar.
	 * @return Informe generado a partir del request.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos.
	 */
	private Informe getInformeFromRequest(HttpServletRequest request) throws ExcepcionFuncional {
		Informe informe = InformesDinamicosHelper.componerInforme(request);
		
		// fh must be created before the default branch uses it. It is also what ejecutar publishes
		// as "datosFiltrador".
		fh = new FiltradorHelper(request);
		
		// A null result means the request defines no report. The default report is then filled
		// from the filter data. Otherwise only the output format is taken from FORMATO.
		if (informe == null) {
			informe = Informe.getInformePorDefecto();
			Texto titulo = null;
			// The title keeps the default report's style when it has one, and is plain otherwise.
			// Between them the two branches cover every case, so the title is never left null.
			if (informe.getTitulo() != null && informe.getTitulo().getEstilo() != null) {
				titulo = new Texto(fh.getMeHelper().getDescripcionConsulta(), informe.getTitulo().getEstilo());
			} else if (informe.getTitulo() == null || (informe.getTitulo() != null && informe.getTitulo().getEstilo() == null)) {
				titulo = new Texto(fh.getMeHelper().getDescripcionConsulta());
			}
			informe.setTitulo(titulo);
			Texto subtitulo = null;
			// The subtitle follows the same rule as the title, using the filter description.
			if (informe.getSubtitulo() != null && informe.getSubtitulo().getEstilo() != null) {
				subtitulo = new Texto(fh.getMeHelper().getDescripcionFiltro(), informe.getSubtitulo().getEstilo());
			} else if (informe.getSubtitulo() == null || (informe.getSubtitulo() != null && informe.getSubtitulo().getEstilo() == null)) {
				subtitulo = new Texto(fh.getMeHelper().getDescripcionFiltro());
			}			
			informe.setSubtitulo(subtitulo);
			
			// Establecer el consultor y sus datos en el informe
			
			// Siempre se trabaja con metadatos desde consultas, por lo que lo siguiente es para todo caso
			Boolean validacionExistenciaDatosActivada = Boolean.FALSE;
			informe.setOrigenDatos(new OrigenDatosMetaEstructura(fh.getConsulta(), fh.getConsultor(), fh.getMetaDatos(), validacionExistenciaDatosActivada));
			
			// The default free headers and footers are added only when no free autotext is already
			// unused.
			if (!informe.hayAutotextosLibresSinUsar()) {
				informe.addCabecerasYPiesLibresPorDefecto();
				informe.addCabecera(new Cabecera(AutoTexto.TIPO_ID_USUARIO));
			} 
		} else {
			// FORMATO is required in this branch. A null value fails inside
			// getExtensionFromFormato.
			informe.setFormatoFicheroResultante(getExtensionFromFormato(request.getParameter("FORMATO")));
		}
		return informe;
	}	
		
	/**
	 * A&ntilde;ade el bean con los datos del informe a ser dise&ntilde;ado 
	 * al request.
	 * @param request Request en el que se a&ntilde;ade el bean.
	 * @param informeDinamicoBean Bean que se a&ntilde;ade al request.
	 * @param modoPresentacionDisenioInforme Cierto, si el bean se ha de presentar 
	 * en modo dise&ntilde;o del informe, falso si se ha de presentar
	 * en modo exportaci&oacute;n de datos.
	 */
	private void aniadirBeanInformeARequest(HttpServletRequest request, 
							                InformeDinamicoBean informeDinamicoBean,
							                Boolean modoPresentacionDisenioInforme) {
		if (modoPresentacionDisenioInforme) {
			informeDinamicoBean.setModoDisenioInforme(Boolean.TRUE);
		} else {
			informeDinamicoBean.setModoExportacion(Boolean.TRUE);
		}			
		request.setAttribute("informeDinamicoBean", informeDinamicoBean);	
	}
	
	/**
	 * A&ntilde;ade al request el bean de plantillas con las plantillas disponibles para el usuario.
	 * @param request Petici&oacute;n HTTP.
	 * @param datoFiltroVersionTablas Dato generado por el filtro que define la versi&oacute;n de las tablas.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos.
	 */
	private void aniadirBeanPlantillasARequest(HttpServletRequest request, String datoFiltroVersionTablas) throws ExcepcionFuncional {
		PlantillasInformeDinamicoBean plantillasInformeDinamicoBean = new PlantillasInformeDinamicoBean(); 
		plantillasInformeDinamicoBean.setNombrePlantillaAGuardar(request.getParameter("txtPlantilla"));
		plantillasInformeDinamicoBean.setValorRadioBotonSeleccionado(request.getParameter("radPlantilla"));
		plantillasInformeDinamicoBean.setNombrePlantillaSeleccionada(request.getParameter("selectPlantilla"));
		plantillasInformeDinamicoBean.setValorRadioBotonSeleccionado(request.getParameter("radPlantilla"));
		PlantillasInformesNegocio negPlantillas = new PlantillasInformesNegocio();
		// Templates are listed per user identifier, group and table version filter.
		Collection<PlantillaInforme> listaPlantillas = negPlantillas.getPlantillas(Long.valueOf(ContextoFraccHelper.getUsuario().getIdentificador()), 
				plantillasInformeDinamicoBean.getGrupoPlantillas(),
				datoFiltroVersionTablas);
		plantillasInformeDinamicoBean.setListaPlantillas(listaPlantillas);
		request.setAttribute("plantillasInformeDinamicoBean", plantillasInformeDinamicoBean);				
	}

	/**
	 * Indica si hay una plantilla seleccionada.
	 * @param request Petici&oacute;n.
	 * @return Cierto, si hay una plantilla seleccionada. Falso en caso contrario.
	 */
	private Boolean isPlantillaSeleccionada(HttpServletRequest request) {
		// A missing parameter, or one with only whitespace, counts as no template selected.
		return ((request.getParameter("selectPlantilla") != null) && (!request.getParameter("selectPlantilla").trim().equals("")));
	}

	/**
	 * Recupera una plantilla desde la petici&oacute;n HTTP.
	 * @param request Petici&oacute;n HTTP.
	 * @return Plantilla. <code>null</code> si no la hubiera.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos.
	 */
	private PlantillaInforme getPlantillaFromRequest(HttpServletRequest request) throws ExcepcionFuncional {
		PlantillaInforme plantillaInforme = null;
		if (isPlantillaSeleccionada(request)) {
			PlantillasInformesNegocio negPlantillas = new PlantillasInformesNegocio();
			// selectPlantilla must be numeric. Otherwise Long.valueOf throws
			// NumberFormatException.
			plantillaInforme = negPlantillas.getPlantilla(Long.valueOf(request.getParameter("selectPlantilla")));			
		}
		return plantillaInforme;
	}
	
	/**
	 * Obtiene la extensi&oacute;n procedente de un formato. 
	 * El formato sigue el patr&oacute;n xxx-yyy, donde
	 * xxx es la extensi&oacute;n e yyy una descripci&oacute;n opcional.
	 * @param formato Formato del que obtener la extensi&oacute;n.
	 * @return extensi&oacute;n procedente del formato.
	 */
	private String getExtensionFromFormato (String formato) {
		// "pdf-Adobe" gives "pdf", and "xls" comes back unchanged. The cut is at the first dash.
		String extension = formato; 
		if (formato.indexOf("-") >= 0) {
			extension = formato.substring(0, formato.indexOf("-"));
		}
		return extension;
	}	

	/**
	 * Genera un objeto TODocumento a partir del
	 * nombre de fichero pasado como par&aacute;metro.
	 * @param ficheroResultante Nombre de fichero (y su ruta) desde el
	 * directorio de exportaci&oacute;n indicado en la configuraci&oacute;n.
	 * @return El documento para ser presentado en la UI.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos. 
	 */
	private TODocumento getTODocumento(String ficheroResultante) throws ExcepcionFuncional {
		TODocumento toDoc = null;
		String rutaMinuscula = null;
		// No se permite salir del directorio de exportación
		if (ficheroResultante != null && Arrays.asList(ficheroResultante.split("[/\\\\]")).contains("..")) {
			throw new ExcepcionFuncional("FRACC.GIN.FUN.001", 
							InformesDinamicosAccion.class.getName(), 
							"getTODocumento()", 
							new Object[]{ficheroResultante}, 
							"Ruta de fichero no permitida.");
		}
		try {
			StringBuilder rutaDisco = new StringBuilder(ComponenteConfiguracion.getInstancia().
		               getParametro("DIR_EXPORT")).append("/").append(ficheroResultante);
			// The lowercased copy is used only to find the extension. The document is still built
			// from rutaDisco in its original case.
			rutaMinuscula = rutaDisco.toString().toLowerCase();
	                toDoc = new TODocumento(rutaDisco);
	}catch (ExcepcionTecnicaAccesoRecursos et) {
		throw new ExcepcionFuncional("FRACC.GIN.FUN.001", 
							InformesDinamicosAccion.class.getName(), 
							"getTODocumento()", 
							new Object[]{ficheroResultante}, et, 
							"No se pudo acceder al fichero de configuración de FRACC "
								+ "para recuperar parámetros relacionados con la exportación.");		
        }                            		               
		// The MIME type comes from the text after the last dot of the lowercased path, so
		// "dir/Informe.PDF" gives "pdf". With no dot, lastIndexOf gives -1 and the whole path is
		// looked up.
		toDoc.setContentType(TraductorTiposMime.getMimeByExtension(rutaMinuscula.substring(rutaMinuscula.lastIndexOf('.') + 1)));
		toDoc.setFileName(ficheroResultante);
		toDoc.setInline(true);
		return toDoc;
	}

	/**
	 * Realiza la generaci&oacute;n del informe o exportaci&oacute;n de los 
	 * datos al formato solicitado. La localizaci&oacute;n del fichero resultante
	 * es obtenida a trav&eacute;s de la configuraci&oacute;n de su ruta 
	 * en el fichero de configuraci&oacute;n de FRACC o del fichero resultante
	 * definido en el informe.  
	 * @param informe Objeto que define el informe a generar. 
	 * @param request Request que permite recuperar datos sobre la exportaci&oacute;n.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos.
	 */
	private void generarFicheroInforme(Informe informe, HttpServletRequest request) throws ExcepcionFuncional {
		String formatoEnRequest = request.getParameter("FORMATO");
		// The format comes from FORMATO and the file name from the report. Both are passed
		// explicitly to the generator.
		int formatoFicheroResultante = 
			ControladorInformesDinamicos.traducirFormatoInforme(getExtensionFromFormato(formatoEnRequest));		  						
		String nombreFicheroResultante = informe.getFicheroResultante().getNombreFicheroConExtension();
		ControladorInformesDinamicos controladorInforme = new ControladorInformesDinamicos(informe);
		controladorInforme.generarInformeAFichero(formatoFicheroResultante, nombreFicheroResultante);
		// En el caso de que en modo de presentaci&oacute;n sea para exportaci&oacute;n datos
		// se preparar&aacute; el bean asociado a la exportaci&oacute;n, con los datos del fichero 
		// para su presentaci&oacute;n en el cuadro exportador.jsp
		if (modoPresentacion == MODO_PRESENTACION_EXPORTACION) {
			try {
				// Only a config access failure is wrapped. A non-numeric MAX_LONGITUD_EXPORT
				// propagates as NumberFormatException.
				int maxLong = Integer.parseInt(ComponenteConfiguracion.getInstancia().getParametro("MAX_LONGITUD_EXPORT"));
				File ficheroResultante = new File(nombreFicheroResultante);
				StringBuilder urlAccionDescarga = new StringBuilder(ComponenteConfiguracion.getInstancia().
				                     getParametro("URI_EXPORT")).append(nombreFicheroResultante);
				ExportadorBean exportadorBean = new ExportadorBean();			                     
				exportadorBean.setUrlDescarga(urlAccionDescarga.toString());
				// File.length() is in bytes and returns 0 for a missing file, so a missing file is
				// never marked as retained.
				if (ficheroResultante.length() > maxLong) {
					exportadorBean.setFicheroRetenido(ficheroResultante.getName());
				}
				exportadorBean.setFormato(informe.getFicheroResultante().getFormato());
				request.setAttribute("exportadorBean",exportadorBean);			
			} catch (ExcepcionTecnicaAccesoRecursos etAR) {
				throw new ExcepcionFuncional("FRACC.GIN.FUN.001", InformesDinamicosAccion.class.getName(),
						                     "generarFicheroInforme()", etAR, 
						                     "No se pudo acceder al fichero de configuración de FRACC " +
										     "para recuperar parámetros relacionados con la exportación.");		
			}
		}
	}
	
	/**
	 * Procesa el informe. Por procesar se entiende establecer el siguiente estado, 
	 * a&ntilde;adir los beans de informe y plantillas al request y, si procede,
	 * generar el fichero del informe.
	 * 
	 * @param request Petici&oacute;n HTTP.
	 * @param informe Variables de trabajo.
	 * @param informeDinamicoBean Variables de trabajo.
	 * @param plantillaInforme Variables de trabajo.
	 * @param proximoEstado Estado tras realizar <code>procesarInforme</code>.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos. 
	 */
	private void procesarInforme(HttpServletRequest request, 
			                     Informe informe, 
	                             InformeDinamicoBean informeDinamicoBean,
	                             PlantillaInforme plantillaInforme,
	                             int proximoEstado) 
	throws ExcepcionFuncional {		
		//Recuperar el objeto informe
		informe = getInformeFromRequest(request);	
		
		// Si se ha especificado una plantilla, se recupera y se establece el 
		//objeto plantillaInforme en el objeto informe.
		if (plantillaInforme != null) {	            				 			
			// plantillaInforme only works as a flag here. When it is not null, the template is
			// read again from the "selectPlantilla" parameter. Only state 12 passes a non-null
			// value.
			informe.setPlantillaOrigen(getPlantillaFromRequest(request));
		}		

		
		try {			
			// Totalisation is a case-insensitive config switch. "numéricos" or "numericos" totals
			// every numeric column, "importes" totals every amount, and null or any other value
			// totals nothing.
			String tipoTotalizacionAutomatica = FraccConfigProperties.getDato("informes.jasperreports", "totalizacionAutomaticaEnConsultas");
			if (tipoTotalizacionAutomatica != null) {
				if (tipoTotalizacionAutomatica.equalsIgnoreCase("numéricos") || tipoTotalizacionAutomatica.equalsIgnoreCase("numericos")) {
					informe.setTotalizacionTodosLosNumericos(Boolean.TRUE);				
				}
			}
			if (tipoTotalizacionAutomatica != null && tipoTotalizacionAutomatica.equalsIgnoreCase("importes")) {				
				informe.setTotalizacionTodosLosImportes(Boolean.TRUE);									
			}
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			// A config read failure only logs a warning. The report still goes on without
			// automatic totals.
			Traza.warn("FRACC.GIN",	InformesDinamicosAccion.class, "procesarInforme()", 
					"Falló el acceso al fichero de configuración de FRACC por lo " +
							"que el informe no totalizará según dicha configuración.", etAR);
		}
		// A new bean replaces the one passed in. The caller's variable is not updated.
		informeDinamicoBean = new InformeDinamicoBean(informe);
		//Fijar el próximo estado al bean
		informeDinamicoBean.setEstado(proximoEstado);			
		//Establecer los datos para aplicar el filtro en la presentaci&oacute;n.
		informeDinamicoBean.setDatoFiltroVersionTabla(InformesDinamicosHelper.getFiltroVersionPlantillaDefecto(request));
		informeDinamicoBean.setDatosRequest(request);		
		informeDinamicoBean.setAbrirVentanaFicheroResultante(abrirVentanaNuevaConFicheroResultante);
		aniadirBeanInformeARequest(request, informeDinamicoBean,
				modoPresentacion == MODO_PRESENTACION_DISENIO_INFORME);
		// Añadir bean y establecer el filtro adecuado para la versi&oacute;n
		// necesario para la aplicaci&oacute;n del filtro en JSP
		aniadirBeanPlantillasARequest(request, informeDinamicoBean.getDatoFiltroVersionTabla());	
		
		// Ejecutar el informe si fuese estado necesario.
		if (ejecutarInforme) {
			generarFicheroInforme(informe, request);
		} 
	}
	
	/**
	 * Exporta los datos para que sean posteriormente volcados a un Access.
	 * @param request Request que contiene los parametros de trabajo.
	 * @throws ExcepcionFuncional Se lanza por problemas t&eacute;cnicos.
	 */
    private void exportarAccess(HttpServletRequest request) throws ExcepcionFuncional {
	    ArrayList<Consulta> consultas = new ArrayList<Consulta>();	
		String rutaDisco = null;
		StringBuilder rutaWeb = null;
		fh = new FiltradorHelper(request);
		String formato = request.getParameter("FORMATO");
		String extensionFicheroExportacion = getExtensionFromFormato(formato);			
	    // The file name is "export.<millis>.<ext>", for example "export.123.csv". The same name is
	    // used for the disk path and the download URL.
	    String aux = "export." + System.currentTimeMillis() + "." + extensionFicheroExportacion;
	    try {
			rutaDisco = ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT")+"/"+aux;
			rutaWeb = new StringBuilder(ComponenteConfiguracion.getInstancia().
										getParametro("URI_EXPORT")).append(aux);
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionFuncional("FRACC.GIN.FUN.001", InformesDinamicosAccion.class.getName(),
					"exportarAccess()", etAR, 
					"No se pudo acceder al fichero de configuración de FRACC " +
					"para recuperar parámetros relacionados con la exportación.");		
		}
		// Formats starting with "mdb", in any case, get ".zip" on the download URL only. rutaDisco
		// keeps the bare name.
		if (formato.toLowerCase().startsWith("mdb")) {
			rutaWeb.append(".zip");
		}
		ExportadorNegocio exportador = new ExportadorNegocio();
		String sql = CifradorFRACC.decrypt(fh.getToDatosFiltrador().getSql(), CifradorFRACC.getClaveSesion(request.getSession()));
		// A null or empty SQL string falls back to exporting the filter's query through the
		// consultor.
		if (sql != null && !"".equals(sql)) {
			// ¿Sentencia SQL din&aacute;mica?
			boolean isSentenciaDinamica = sql.indexOf('?') > -1;
			// Creaci&oacute;n de listas de datos y listas de formatos
			boolean isParamsConDatosYFormatos = false;
			// Datos asociados a la sentencia din&aacute;mica
			List<Object> datosSQL = null;
			// Tipo de datos asociados a la sentencia din&aacute;mica
			List<String> formatosSQL = null;
			
			if (isSentenciaDinamica) {
				// Values and their types come from the filter as "|"-separated lists. They must
				// pair one to one with the placeholders.
				datosSQL = DevHelper.getTokensAsObjects(fh.getToDatosFiltrador().getDatosParamSql(), "|", false, true);
				formatosSQL = DevHelper.getTokens(fh.getToDatosFiltrador().getTiposDatosParamSql(), "|", false, true);
				// Introducir generaci&oacute;n de sentencia SQL con datos y formatos 
				isParamsConDatosYFormatos = 
					((sql.length() - sql.replace("?", "").length()) == datosSQL.size() && datosSQL.size() == formatosSQL.size());
			}
			ArrayList<TOConsultaSql> consultasSQL = new ArrayList<TOConsultaSql>();
			// A dynamic statement whose counts do not match is refused before anything is
			// exported.
			if (isSentenciaDinamica && !isParamsConDatosYFormatos) {
				throw new ExcepcionFuncional("FRACC.EXP.FUN.000", 
						InformesDinamicosAccion.class.getName(), 
						"exportarAccess()",
						"El número de ? de la sentencia SQL dinámica, o el número de datos asociados a los "
							+ "parámetros de la sentencia dinámica o el número de formatos de esos datos "
							+ "no coincide.");
			}
			if (isSentenciaDinamica && isParamsConDatosYFormatos) {
				consultasSQL.add(new TOConsultaSql(sql, datosSQL, formatosSQL));
			} else {
				consultasSQL.add(new TOConsultaSql(sql));
			}
			exportador.exportarSql(formato, 
					fh.getToDatosFiltrador().getVersion(), 
					rutaDisco, 
					consultasSQL);
		} else { 
			consultas.add(fh.getConsulta());
			exportador.exportar(formato, 
				                fh.getToDatosFiltrador().getVersion(), 
				                rutaDisco, 
				                consultas, 
				                fh.getToDatosFiltrador().getSuperEstructura(),
				                fh.getConsultor());
		}
		// The initial 20000 never survives. The config value either replaces it or the method
		// throws.
		int maxLong = 20000;
		try {
			maxLong = Integer.parseInt(ComponenteConfiguracion.getInstancia().getParametro("MAX_LONGITUD_EXPORT"));
		} catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionFuncional("FRACC.GIN.FUN.001", InformesDinamicosAccion.class.getName(),
					"exportarAccess()", etAR, 
					"No se pudo acceder al fichero de configuración de FRACC " +
					"para recuperar parámetros relacionados con la exportación.");		
		}
		
		File file = new File(rutaDisco);
		ExportadorBean exportadorBean = new ExportadorBean();
		// Exports larger than maxLong bytes are marked as retained by file name. The download URL
		// is set in both cases.
		if (file.length() > maxLong)
			exportadorBean.setFicheroRetenido(file.getName());
		exportadorBean.setUrlDescarga(rutaWeb.toString());
		exportadorBean.setFormato(formato);													
		request.setAttribute("exportadorBean", exportadorBean);
    }
}
