package ip2.fracc.vista.filtrador;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.filtros.vista.VODatosFiltro;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.vista.FormateadorHTML;
import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>
 * Bean que implementa la lógica del portlet filtrador.
 * </p>
 */
public class FiltradorBean
{

    /** Indica si filtrar por defecto o no (se rellena el formulario y se lanza la consulta). */
    private Boolean filtroPorDefectoRellenable = false;

    /** Indica el tipo de operación SPCE que está en curso. */
    private String tipoOperacionSpce;

    /** Parametros que hay que transportar de estadoForm a estadoForm sin utilizar. */
    private String otrosParametrosTransportables = "";

    /**
     * Indica la operación que se pide al PortletFiltrador:<br>
     * - PF: (por defecto), presentación de filtro<br>
     * - CA: ventana catálogo - búsqueda de valores<br>
     * - CO: consulta con el filtro informado<br>
     * - EX: exportación con el filtro informado<br>
     * - DI: generación del informe con el filtro informado<br>
     */
    private String operacion = "PF";

    // Bloques del filtro
    /** Indica si se muestra el bloque Cat&aacute;logo o no. */
    private Boolean mostrarBloqueCatalogo = true;

    /** Indica si se muestra el bloque Extracciones o no. */
    private Boolean mostrarBloqueExtracciones = true;

    /** Indica si se muestra el bloque Filtro o no. */
    private Boolean mostrarBloqueFiltro = true;

    /** Indica si se muestra el bloque Distribución o no.. */
    private Boolean mostrarBloqueDistribucion = true;

    /** Indica si se muestra el bloque Salida o no.. */
    private Boolean mostrarBloqueSalida = true;

    /** Indica si se muestra el bloque Fechas o no. */
    private Boolean mostrarBloqueFechas = true;

    /** Indica si se muestra el bloque Denominaciones o no.. */
    private Boolean mostrarBloqueDenominaciones = true;

    /** Indica si se muestra el bloque Escala o no.. */
    private Boolean mostrarBloqueEscala = true;

    /** Indica si se muestra el bloque Cat&aacute;logo de Aplicaci&oacute;n o no. */
    private Boolean mostrarBloqueCatalogoAplicacion = true;

    /** Indica si se muestra el bloque Orden o no. */
    private Boolean mostrarBloqueOrden = true;

    /** Url de la ayuda del filtro. */
    private String urlAyuda;

    /** Número de filas que se mostrará en ventana elemento de filtro de la ventana de selección. */
    private int numeroFilasFiltro = 10;

    /** Formulario accionado cuando la operaci&oacute;n es una consulta (se guarda en sesi&oacute;n). */
    private ConsultaForm consultaForm;

    /** Formulario accionado cuando la operaci&oacute;n es una exportaci&oacute;n (no se guarda en sesi&oacute;n). */
    private InformeForm exportacionForm;

    /** Formulario accionado cuando la operaci&oacute;n es un dise&ntilde;o de informe (no se guarda en sesi&oacute;n). */
    private InformeForm disenioInformeForm;

    /** Formulario accionado cuando la operaci&oacute;n es la presentaci&oacute;n del cat&aacute;logo (&eacute;ste no se guarda en sesi&oacute;n). */
    private CatalogoForm catalogoForm;

    /** Bean de la botonera del PF. */
    private BotoneraFiltroBean botoneraBean = new BotoneraFiltroBean();

    /** Datos informativos que muestra el filtrador. */
    private VODatosFiltro datosFiltro = new VODatosFiltro();

    /** Indica si el filtrador est&aacute; siendo usado por una aplicaci&oacute;n SPCE. */
    private Boolean isFiltradorSpce = Boolean.FALSE;

    /** Form de navegaci&oacute;n recibido en la construcci&oacute;n, adjuntado al form de consulta en setDatos. */
    private NavegacionForm navegacionForm;

    /**
     * Constructor de FiltradorBean. Determina si el filtrador es usado por la aplicaci&oacute;n SPCE y establece los
     * par&aacute;metros de navegaci&oacute;n.
     * 
     * @param codigoAplicacion
     *            C&oacute;digo de la aplicaci&oacute;n de la que es portlet.
     * @param parametrosNavegacionARecordar
     *            Par&aacute;metros que se enviaron en la &uacute;ltima petici&oacute;n recibida con par&aacute;metros de navegaci&oacute;n.
     */
    public FiltradorBean(String codigoAplicacion, String parametrosNavegacionARecordar)
    {
        // Exact, case-sensitive match, and a null code gives false. This flag selects the
        // all-forms branch and supplies the last argument of every generated JavaScript call.
        this.isFiltradorSpce = "SPCE".equals(codigoAplicacion);
        setNavegacionForm(new NavegacionForm(parametrosNavegacionARecordar,
                                             codigoAplicacion, Integer.valueOf(0)));
    }

    /**
     * M&eacute;todo para establecer los par&aacute;metros de navegaci&oacute;n en los formularios de tipo consulta.
     * 
     * @param navegacionForm
     *            form con la información de navegación.
     */
    private void setNavegacionForm(NavegacionForm navegacionForm)
    {
        this.navegacionForm = navegacionForm;
        // Only a CO operation gets the navigation form, attached to the consultation form that
        // getFiltradorForm resolves.
        if (isOperacionConsulta())
        {
            ((ConsultaForm) getFiltradorForm()).setNavegacionForm(navegacionForm);
        }
    }

    /**
     * M&eacute;todo para recuperar bean de los datos informativos que muestra el filtrador de una operación.
     * 
     * @param request
     *            request con los posibles parámetros de entrada.
     * @throws ExcepcionFuncional
     *             error informado por un metaDato.
     */
    public void setDatos(final HttpServletRequest request) throws ExcepcionFuncional
    {
        // Ordinary requests are treated as not being SPCE extraction operations.
        setDatos(request, Boolean.FALSE);
    }

    /**
     * M&eacute;todo para recuperar bean de los datos informativos que muestra el filtrador de una operación.
     * 
     * @param isOperacionExtraccionSpce
     *            TRUE si se trata de una operación del tipo extracción spce.
     * @param request
     *            request con los posibles parámetros de entrada.
     * @throws ExcepcionFuncional
     *             error informado por un metaDato.
     */
    public void setDatos(final HttpServletRequest request, final Boolean isOperacionExtraccionSpce) throws ExcepcionFuncional
    {
        // Defaults when a parameter is absent are MFILTRODEF 0, TIPO C, OPERACION PF, OTROS empty,
        // every block flag 1 and NUMFILASFILTRO 10. A non-numeric NUMFILASFILTRO makes
        // Integer.parseInt throw NumberFormatException after the forms and block flags are already
        // set. When AYUDA is absent the help URL comes from getUrlAyudaAplicable, called with the
        // action of the applicable form.
        this.filtroPorDefectoRellenable =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MFILTRODEF", "0"));
        this.tipoOperacionSpce =
                UtilidadesHTTP.leerParametroRequest(request, "TIPO", "C");
        this.operacion =
                UtilidadesHTTP.leerParametroRequest(request, "OPERACION", "PF");
        // OTROS is URL-decoded once here and later emitted as the JavaScript variable otros.
        this.otrosParametrosTransportables =
                UtilidadesHTTP.urlDecode(UtilidadesHTTP.leerParametroRequest(request, "OTROS", ""));
        // operacion must be read before initForms, which chooses the forms to create from it. The
        // forms must be created and filled before the button bar, datosFiltro and the help URL
        // read the action and meta-structure of the applicable form. An unknown OPERACION value
        // makes initForms throw IllegalStateException.
        initForms();
        setNavegacionForm(this.navegacionForm);
        setDatosForms(request);
        // The applicable form must already be filled, since its action comes from
        // getFiltradorForm.
        this.botoneraBean.setDatos(request, getFiltradorForm().getAccion(), isOperacionExtraccionSpce);

        // Bloques
        this.mostrarBloqueFiltro =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MFILTRO", "1"));
        this.mostrarBloqueFiltro =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MSELFILTRO",
                        UtilidadesHTTP.leerParametroRequest(request, "MFILTRO", "1")));
        this.mostrarBloqueExtracciones =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MEXT", "1"));
        this.mostrarBloqueDistribucion =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MDIST", "1"));
        this.mostrarBloqueFechas =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MFECHAS", "1"));
        this.mostrarBloqueDenominaciones =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MDEN", "1"));
        this.mostrarBloqueEscala =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MESCALA", "1"));
        this.mostrarBloqueCatalogo =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MCAT", "1"));
        this.mostrarBloqueCatalogoAplicacion =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MCATAPLI", "1"));
        this.mostrarBloqueSalida =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MSALIDA", "1"));
        this.mostrarBloqueOrden =
                Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(request, "MORDEN", "1"));

        // Número de filas que se mostrará en el div con scroll del bloque elemento de filtro.
        this.numeroFilasFiltro =
                Integer.parseInt(UtilidadesHTTP.leerParametroRequest(request, "NUMFILASFILTRO", "10"));
        // Recuperación de los datos informativos del filtrador del request.
        this.datosFiltro.set(request, getFiltradorForm().getMetaEstructuraForm().getCodigoTabla(),
                             getFiltradorForm().getMetaEstructuraForm().getCodigoSuperEstructura());

        // Recuperación de la Url de la ayuda
        this.urlAyuda =
                UtilidadesHTTP.leerParametroRequest(request, "AYUDA",
                                                    getUrlAyudaAplicable(getFiltradorForm().getAccion()));
    }

    /**
     * M&eacute;todo para escapar el texto del filtro para ser visualizado en http.
     * 
     * @return textoFiltro Texto descriptivo del filtro.
     */
    public String getTextoInformativoEscapadoHtml()
    {
        // The informative text is escaped for HTML before it goes into the page.
        return FormateadorHTML.escaparAHTML(getDatosFiltro().getTextoInformativo());
    }

    /**
     * @return form de la consulta.
     */
    public ConsultaForm getConsultaForm()
    {
        return consultaForm;
    }

    /**
     * @return form de la exportación.
     */
    public InformeForm getExportacionForm()
    {
        return exportacionForm;
    }

    /**
     * @return form del catálogo.
     */
    public CatalogoForm getCatalogoForm()
    {
        return catalogoForm;
    }

    /**
     * @return form del diseno informe.
     */
    public InformeForm getDisenioInformeForm()
    {
        return disenioInformeForm;
    }

    /**
     * @return el código Javascript que genera el filtrador.
     */
    public String getJavaScript()
    {
        // The three parts are concatenated in a fixed order: names and codes, then filter and
        // output properties, then sort properties. otros is the decoded OTROS value.
        return new StringBuilder(getCodigoJavaScriptNombresYCodigos(getOtrosParametrosTransportables())).append(
                getCodigoJavaScriptPropiedadesFiltroYSalida()).append(getCodigoJavaScriptPropiedadesOrden()).toString();
    }

    /**
     * @param otros
     *            Los parámetros transportables.
     * @return el código Javascript de la parte correspondiente a los nombres y códigos del filtro.
     */
    public String getCodigoJavaScriptNombresYCodigos(final String otros)
    {
        final StringBuilder codigoJs = new StringBuilder("");

        // Each of these five assignments is prefixed with five spaces. javaToJavascript receives
        // the target JavaScript variable name.
        codigoJs.append("     ").append(
                FormateadorJavascript.javaToJavascript(this.getDatosFiltro().getCatalogoUsuarioCodigos(),
                                                       "catalogoUsuario_Codigos"));
        codigoJs.append("     ").append(
                FormateadorJavascript.javaToJavascript(this.getDatosFiltro().getCatalogoUsuarioNombres(),
                                                       "catalogoUsuario_Nombres"));
        codigoJs.append("     ").append(
                FormateadorJavascript.javaToJavascript(this.getDatosFiltro().getCatalogoAplicacionNumero(),
                                                       "catalogoAplicacion_Numero"));
        codigoJs.append("     ").append(
                FormateadorJavascript.javaToJavascript(this.getDatosFiltro().getCatalogoAplicacionNombre(),
                                                       "catalogoAplicacion_Nombre"));
        codigoJs.append("     ").append(
                FormateadorJavascript.javaToJavascript(otros, "otros"));
        return codigoJs.toString();
    }

    /**
     * @return el c&oacute;digo Javascript de la parte correspondiente a las propiedades del filtro y a las propiedades de salida.
     */
    public String getCodigoJavaScriptPropiedadesFiltroYSalida()
    {
        final StringBuilder codigoJs = new StringBuilder("");
        // Lista de propiedades involucrables en el filtro.
        codigoJs.append("var propiedadesFiltro=new Array();\n");
        // The switch reassigns this on every pass, so no value carries over from the previous
        // property.
        int offset = 0;
        for (final MetaPropiedad prop : this.getDatosFiltro().getPropiedadesFiltro())
        {
            // Longitud que ocupa la propiedad. Debe tener el signo si un número negativo y la coma si tiene decimales
            switch (prop.getFormato())
            {
                case 'D':
                case 'R':
                    // D and R properties get 5 extra positions and F gets 2 on top of the declared
                    // length, following the comment above the switch about the sign and the
                    // decimal comma. For example a D property with longitud 10 is sent to
                    // PropiedadFiltro as 15, an F with longitud 8 as 10, and any other format
                    // unchanged.
                    offset = 5;
                    break;
                case 'F':
                    offset = 2;
                    break;
                default:
                    offset = 0;
                    break;
            }

            // getLongitud must not be null, since intValue is called on it. Only the abbreviated
            // name, the external table code and the default value go through escaparAJavascript;
            // the code and the format are written as they come. The code appears twice, as array
            // key and as first argument, and the fourth argument is always false.
            codigoJs.append("propiedadesFiltro['").append(prop.getCodigo()).append("']=new PropiedadFiltro('")
                    .append(prop.getCodigo()).append("','")
                    .append(FormateadorJavascript.escaparAJavascript(prop.getDenominacionAbreviada()))
                    .append("',false,'").append(prop.getFormato()).append("',")
                    .append(prop.getLongitud().intValue() + offset).append(",").append(prop.getDecimales()).append(",")
                    .append(prop.isLongitudFija()).append(",'")
                    .append(FormateadorJavascript.escaparAJavascript(prop.getCodTbExt())).append("','")
                    .append(FormateadorJavascript.escaparAJavascript(prop.getValorPorDefecto())).append("');\n");
        }

        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesFiltroCodigos(),
                                                               "propiedadesFiltro_Codigos"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesFiltroSeleccionadasCodigos(),
                                                               "propiedadesFiltroSeleccionadas_Codigos"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesFiltroSeleccionadasOperadores(),
                                                               "propiedadesFiltroSeleccionadas_Operadores"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesFiltroSeleccionadasValores(),
                                                               "propiedadesFiltroSeleccionadas_Valores"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesFiltroObligatoriasCodigos(),
                                                               "propiedadesFiltroObligatorias_Codigos"));

        // propiedadesSalida is likewise declared even when there are no output properties.
        codigoJs.append("var propiedadesSalida=new Array();\n");
        // Lista de propiedades involucrables en las salidas.
        for (final MetaPropiedad prop : this.getDatosFiltro().getPropiedadesSalida())
        {
            codigoJs.append("propiedadesSalida['").append(prop.getCodigo()).append("']=new PropiedadSalida('")
                    .append(prop.getCodigo()).append("','")
                    .append(FormateadorJavascript.escaparAJavascript(prop.getDenominacionAbreviada())).append("');\n");
        }
        // Mostramos las seleccionadas por defecto.
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesSalidaSeleccionadasCodigos(),
                                                               "propiedadesSalidaSeleccionadas_Codigos"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesSalidaNoSeleccionadasCodigos(),
                                                               "propiedadesSalidaNoSeleccionadas_Codigos"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesSalidaObligatoriasCodigos(),
                                                               "propiedadesSalidaObligatorias_Codigos"));

        return codigoJs.toString();
    }

    /**
     * @return el c&oacute;digo Javascript de la parte correspondiente a las propiedades de ordenaci&oacute;n.
     */
    public String getCodigoJavaScriptPropiedadesOrden()
    {
        final StringBuilder codigoJs = new StringBuilder("");

        // propiedadesOrden is likewise declared even when there are no sort properties.
        codigoJs.append("var propiedadesOrden=new Array();\n");
        // Lista de propiedades involucrables en el orden.
        for (final MetaPropiedad prop : this.getDatosFiltro().getPropiedadesOrden())
        {
            codigoJs.append("propiedadesOrden['").append(prop.getCodigo()).append("']=new PropiedadOrden('")
                    .append(prop.getCodigo()).append("','")
                    .append(FormateadorJavascript.escaparAJavascript(prop.getDenominacionAbreviada())).append("');\n");
        }
        // Mostramos las seleccionadas por defecto.
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesOrdenSeleccionadasCodigos(),
                                                               "propiedadesOrdenSeleccionadas_Codigos"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesOrdenNoSeleccionadasCodigos(),
                                                               "propiedadesOrdenNoSeleccionadas_Codigos"));
        codigoJs.append(FormateadorJavascript.javaToJavascript(
                                                               this.getDatosFiltro().getPropiedadesOrdenObligatoriasCodigos(),
                                                               "propiedadesOrdenObligatorias_Codigos"));

        return codigoJs.toString();
    }

    /**
     * Método para repercutir al html en qué medida el filtrador realiza sumarización.
     * 
     * @return valor de formateado del boolean sumrizable más reciente.
     */
    public String getSumarizarFormateado()
    {
        // Reads the meta-structure of the applicable form, so the value follows operacion.
        return Booleano.formatearBoolean(getFiltradorForm().getMetaEstructuraForm().isSumarizable());
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>consultaForm</code>.
     */
    public String getActionFormConsulta()
    {
        // consultaForm is created only for PF, CO or SPCE, so outside those operations it is null
        // when this and the other action getters run.
        return getActionAplicable(getConsultaForm().getRequestMappingBotonConsultarEnFiltrador());
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>exportarForm</code>.
     */
    public String getActionFormExportacion()
    {
        return getActionAplicable(getConsultaForm().getRequestMappingBotonExportarEnFiltrador());
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>disenioInformeForm</code>.
     */
    public String getActionFormDisenioInforme()
    {
        return getActionAplicable(getConsultaForm().getRequestMappingBotonDiseniarInformeEnFiltrador());
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>exportarForm</code>.
     */
    public String getActionResultadoFormExportacion()
    {
        return getActionAplicable(getConsultaForm().getRequestMappingBotonExportarEnResultado());
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>disenioInformeForm</code>.
     */
    public String getActionResultadoFormDisenioInforme()
    {
        return getActionAplicable(getConsultaForm().getRequestMappingBotonDiseniarInformeEnResultado());
    }

    /**
     * @param requestMappingAplicable
     *            request mapping configurado, vacío si no hay.
     * @return el request mapping si está informado; si no, el servlet de acciones.
     */
    private String getActionAplicable(final String requestMappingAplicable)
    {
        // Only the empty string counts as not configured, so "" gives ServletAccion. A null
        // mapping is not equal to "" and is returned unchanged.
        return !"".equals(requestMappingAplicable) ? requestMappingAplicable : "ServletAccion";
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>consultaForm</code> para el caso de
     *         exportación.
     */
    public String getAccionExportarEnResultado()
    {
        // The result button reuses the filter button's action when its own action is empty. A null
        // action is returned unchanged.
        return !"".equals(getConsultaForm().getAccionBotonExportarEnResultado())
                        ? getConsultaForm().getAccionBotonExportarEnResultado() : getConsultaForm().getAccionBotonExportarEnFiltrador();
    }

    /**
     * @return <code>String</code> que contiene la accion correspondiente al form <code>consultaForm</code> para el caso del diseno del
     *         informe.
     */
    public String getAccionDiseniarInformeEnResultado()
    {
        return !"".equals(getConsultaForm().getAccionBotonDiseniarInformeEnResultado())
                        ? getConsultaForm().getAccionBotonDiseniarInformeEnResultado()
                        : getConsultaForm().getAccionBotonDiseniarInformeEnFiltrador();
    }

    /**
     * 
     * @return <code>Integer</code> que contiene el estado correspondiente al form <code>consultaForm</code> para el caso de exportación.
     */
    public Integer getEstadoExportarEnResultado()
    {
        // The estado fallback tests for null rather than for empty, unlike the action fallback
        // above.
        return (getConsultaForm().getEstadoBotonExportarEnResultado() != null)
                        ? getConsultaForm().getEstadoBotonExportarEnResultado() : getConsultaForm().getEstadoBotonExportarEnFiltrador();
    }

    /**
     * 
     * @return <code>Integer</code> que contiene el estado correspondiente al form <code>consultaForm</code> para el caso del diseno del
     *         informe.
     */
    public Integer getEstadoDiseniarInformeEnResultado()
    {
        return (getConsultaForm().getEstadoBotonDiseniarInformeEnResultado() != null)
                        ? getConsultaForm().getEstadoBotonDiseniarInformeEnResultado()
                        : getConsultaForm().getEstadoBotonDiseniarInformeEnFiltrador();
    }

    /**
     * 
     * Método para repercutir al html de que si el filtro tiene por defecto o no.
     * 
     * @return valor de formateado del boolean filtroPorDefectoActivo más reciente.
     */
    public String getFiltroPorDefectoActivoFormateado()
    {
        return Booleano.formatearBoolean(getFiltradorForm().getMetaEstructuraForm().isFiltroPorDefectoActivo());
    }

    /**
     * Método que devuelve la variable mostrarBloqueCatalogo.
     * 
     * @return la variable mostrarBloqueCatalogo
     */
    public Boolean getMostrarBloqueCatalogo()
    {
        return mostrarBloqueCatalogo;
    }

    /**
     * Método para establecer la variable mostrarBloqueCatalogo.
     * 
     * @param mostrarBloqueCatalogo
     *            la variable que indica si se muestra el bloque Catalogo.
     */
    public void setMostrarBloqueCatalogo(final Boolean mostrarBloqueCatalogo)
    {
        this.mostrarBloqueCatalogo = mostrarBloqueCatalogo;
    }

    /**
     * Método que devuelve la variable mostrarBloqueExtracciones.
     * 
     * @return la variable mostrarBloqueExtracciones
     */
    public Boolean getMostrarBloqueExtracciones()
    {
        return mostrarBloqueExtracciones;
    }

    /**
     * Método para establecer la variable mostrarBloqueExtracciones.
     * 
     * @param mostrarBloqueExtracciones
     *            la variable que indica si se muestra el bloque Extracciones.
     */
    public void setMostrarBloqueExtracciones(final Boolean mostrarBloqueExtracciones)
    {
        this.mostrarBloqueExtracciones = mostrarBloqueExtracciones;
    }

    /**
     * Método que devuelve la variable mostrarBloqueFiltro.
     * 
     * @return la variable mostrarBloqueFiltro
     */
    public Boolean getMostrarBloqueFiltro()
    {
        return mostrarBloqueFiltro;
    }

    /**
     * Método para establecer la variable mostrarBloqueFiltro.
     * 
     * @param mostrarBloqueFiltro
     *            la variable que indica si se muestra el bloque de filtro.
     */
    public void setMostrarBloqueFiltro(final Boolean mostrarBloqueFiltro)
    {
        this.mostrarBloqueFiltro = mostrarBloqueFiltro;
    }

    /**
     * Método que devuelve la variable mostrarBloqueDistribucion.
     * 
     * @return la variable mostrarBloqueDistribucion
     */
    public Boolean getMostrarBloqueDistribucion()
    {
        return mostrarBloqueDistribucion;
    }

    /**
     * Método para establecer la variable mostrarBloqueDistribucion.
     * 
     * @param mostrarBloqueDistribucion
     *            la variable que indica si se muestra el bloque Distribución.
     */
    public void setMostrarBloqueDistribucion(final Boolean mostrarBloqueDistribucion)
    {
        this.mostrarBloqueDistribucion = mostrarBloqueDistribucion;
    }

    /**
     * Método que devuelve la variable mostrarBloqueSalida.
     * 
     * @return la variable mostrarBloqueSalida
     */
    public Boolean getMostrarBloqueSalida()
    {
        return mostrarBloqueSalida;
    }

    /**
     * Método para establecer la variable mostrarBloqueSalida.
     * 
     * @param mostrarBloqueSalida
     *            la variable que indica si se muestra el bloque de salida.
     */
    public void setMostrarBloqueSalida(final Boolean mostrarBloqueSalida)
    {
        this.mostrarBloqueSalida = mostrarBloqueSalida;
    }

    /**
     * Método que devuelve la variable mostrarBloqueFechas.
     * 
     * @return la variable mostrarBloqueFechas
     */
    public Boolean getMostrarBloqueFechas()
    {
        return mostrarBloqueFechas;
    }

    /**
     * Método para establecer la variable mostrarBloqueFechas.
     * 
     * @param mostrarBloqueFechas
     *            la variable que indica si se muestra el bloque Fechas.
     */
    public void setMostrarBloqueFechas(final Boolean mostrarBloqueFechas)
    {
        this.mostrarBloqueFechas = mostrarBloqueFechas;
    }

    /**
     * Método que devuelve la variable mostrarBloqueDenominaciones.
     * 
     * @return la variable mostrarBloqueDenominaciones
     */
    public Boolean getMostrarBloqueDenominaciones()
    {
        return mostrarBloqueDenominaciones;
    }

    /**
     * Método para establecer la variable mostrarBloqueDenominaciones.
     * 
     * @param mostrarBloqueDenominaciones
     *            la variable que indica si se muestra el bloque Denominaciones.
     */
    public void setMostrarBloqueDenominaciones(final Boolean mostrarBloqueDenominaciones)
    {
        this.mostrarBloqueDenominaciones = mostrarBloqueDenominaciones;
    }

    /**
     * Método que devuelve la variable mostrarBloqueEscala.
     * 
     * @return la variable mostrarBloqueEscala
     */
    public Boolean getMostrarBloqueEscala()
    {
        return mostrarBloqueEscala;
    }

    /**
     * Método para establecer la variable mostrarBloqueEscala.
     * 
     * @param mostrarBloqueEscala
     *            la variable que indica si se muestra el bloque Escala.
     */
    public void setMostrarBloqueEscala(final Boolean mostrarBloqueEscala)
    {
        this.mostrarBloqueEscala = mostrarBloqueEscala;
    }

    /**
     * Método que devuelve la variable mostrarBloqueCatalogoAplicacion.
     * 
     * @return la variable mostrarBloqueCatalogoAplicacion
     */
    public Boolean getMostrarBloqueCatalogoAplicacion()
    {
        return mostrarBloqueCatalogoAplicacion;
    }

    /**
     * Método para establecer la variable mostrarBloqueCatalogoAplicacion.
     * 
     * @param mostrarBloqueCatalogoAplicacion
     *            la variable que indica si se muestra el bloque Cat&aacute;logo de Aplicaci&oacute;n.
     */
    public void setMostrarBloqueCatalogoAplicacion(final Boolean mostrarBloqueCatalogoAplicacion)
    {
        this.mostrarBloqueCatalogoAplicacion = mostrarBloqueCatalogoAplicacion;
    }

    /**
     * Método que devuelve la variable mostrarBloqueOrden.
     * 
     * @return la variable mostrarBloqueOrden
     */
    public Boolean getMostrarBloqueOrden()
    {
        return mostrarBloqueOrden;
    }

    /**
     * Método para establecer la variable mostrarBloqueOrden.
     * 
     * @param mostrarBloqueOrden
     *            la variable que indica si se muestra el bloque de ordenaci&oacute;n.
     */
    public void setMostrarBloqueOrden(final Boolean mostrarBloqueOrden)
    {
        this.mostrarBloqueOrden = mostrarBloqueOrden;
    }

    /**
     * Método que devuelve la variable numeroFilasFiltro.
     * 
     * @return la variable numeroFilasFiltro
     */
    public int getNumeroFilasFiltro()
    {
        return numeroFilasFiltro;
    }

    /**
     * Método para establecer la variable numeroFilasFiltro.
     * 
     * @param numeroFilasFiltro
     *            la variable para establecer el número de filas de la tabla del filtro.
     */
    public void setNumeroFilasFiltro(final int numeroFilasFiltro)
    {
        this.numeroFilasFiltro = numeroFilasFiltro;
    }

    /**
     * Método que devuelve el tipo de operación SPCE.
     * 
     * @return el tipo de operación SPCE
     */
    public String getTipoOperacionSpce()
    {
        return tipoOperacionSpce;
    }

    /**
     * Método para establecer el tipo de operación SPCE.
     * 
     * @param tipoOperacionSpce
     *            la variable que indica el tipo de operación SPCE.
     */
    public void setTipoOperacionSpce(final String tipoOperacionSpce)
    {
        this.tipoOperacionSpce = tipoOperacionSpce;
    }

    /**
     * @return {@link #filtroPorDefectoRellenable}
     */
    public Boolean getFiltroPorDefectoRellenable()
    {
        return filtroPorDefectoRellenable;
    }

    /**
     * @return {@link #filtroPorDefectoRellenable}
     */
    public Boolean isFiltroPorDefectoRellenable()
    {
        return filtroPorDefectoRellenable;
    }

    /**
     * @param filtroPorDefectoRellenable
     *            {@link #filtroPorDefectoRellenable}
     */
    public void setFiltroPorDefectoRellenable(final Boolean filtroPorDefectoRellenable)
    {
        this.filtroPorDefectoRellenable = filtroPorDefectoRellenable;
    }

    /**
     * @return el form de la operación que accionó el filtrador.
     */
    public FiltradorForm getFiltradorForm()
    {
        // Resolved on each call from the current operacion, so a later setOperacion changes the
        // form returned. The result may be null if that form was never created.
        return getFiltradorFormAplicable();
    }

    /**
     * @return {@link #botoneraBean}
     */
    public BotoneraFiltroBean getBotoneraBean()
    {
        return botoneraBean;
    }

    /**
     * Método que devuelve la variable datosFiltro.
     * 
     * @return la variable datosFiltro
     */
    public VODatosFiltro getDatosFiltro()
    {
        return datosFiltro;
    }

    /**
     * Método para establecer la variable datosFiltro.
     * 
     * @param datosFiltro
     *            la variable con los datos informativos que muestra el filtrador de una operación.
     */
    public void setDatosFiltro(final VODatosFiltro datosFiltro)
    {
        this.datosFiltro = datosFiltro;
    }

    /**
     * 
     * Método que devuelve la variable otrosParametrosTransportables.
     * 
     * @return la variable otrosParametrosTransportables
     */
    public String getOtrosParametrosTransportables()
    {
        return otrosParametrosTransportables;
    }

    /**
     * 
     * Método para establecer la variable otrosParametrosTransportables.
     * 
     * @param otrosParametrosTransportables
     *            la variable que indica los par&aacute;metros que transportar de un estado a otro cuando se manda.
     */
    public void setOtrosParametrosTransportables(final String otrosParametrosTransportables)
    {
        this.otrosParametrosTransportables = otrosParametrosTransportables;
    }

    /**
     * 
     * Método que devuelve la variable operacion.
     * 
     * @return la variable operacion
     */
    public String getOperacion()
    {
        return operacion;
    }

    /**
     * 
     * Método para establecer la variable operacion.
     * 
     * @param operacion
     *            la variable que indica la operaci&oacute;n que se pide al PortletFiltrador.
     */
    public void setOperacion(final String operacion)
    {
        this.operacion = operacion;
    }

    /**
     * Método que devuelve la variable urlAyuda.
     * 
     * @return la variable urlAyuda
     */
    public String getUrlAyuda()
    {
        return urlAyuda;
    }

    /**
     * Método para establecer la variable urlAyuda.
     * 
     * @param urlAyuda
     *            la variable que indica la url de la ayuda del filtrador.
     */
    public void setUrlAyuda(final String urlAyuda)
    {
        this.urlAyuda = urlAyuda;
    }

    /**
     * consultarViaRm(codigoAplicacion == 'SPCE') o javascript:consultar(codigoAccionConsulta, Estado_Consulta, codigoAplicacion == 'SPCE').
     * 
     * @return FuncionConsulta
     */
    public String getFuncionJsConsulta()
    {
        // Consultation always uses the filter button's mapping, action and estado, never the
        // result ones.
        return getCodigoJsFuncion("consultar", getConsultaForm().getRequestMappingBotonConsultarEnFiltrador(),
                                  getConsultaForm().getAccionBotonConsultarEnFiltrador(),
                                  getConsultaForm().getEstadoBotonConsultarEnFiltrador());
    }

    /**
     * If == "" entonces javascript:exportar(codigoAccionExportacion, Estado_Consulta,codigoSistema == 'SPCE') else
     * exportarViaRm(codigoAplicacion == 'SPCE').
     * 
     * @return FuncionExportacion
     */
    public String getFuncionJsExportacion()
    {
        return getCodigoJsFuncion("exportar", getConsultaForm().getRequestMappingBotonExportarEnFiltrador(),
                                  getConsultaForm().getAccionBotonExportarEnFiltrador(),
                                  getConsultaForm().getEstadoBotonExportarEnFiltrador());
    }

    /**
     * 
     * If == "" entonces javascript:diseniarInforme(codigoAccionExportacion, Estado_Consulta,codigoSistema == 'SPCE') else
     * diseniarInformeViaRm(codigoAplicacion == 'SPCE').
     * 
     * @return FuncioDiseniarInforme
     */
    public String getFuncionJsDisenioInforme()
    {
        return getCodigoJsFuncion("diseniarInforme", getConsultaForm().getRequestMappingBotonDiseniarInformeEnFiltrador(),
                                  getConsultaForm().getAccionBotonDiseniarInformeEnFiltrador(),
                                  getConsultaForm().getEstadoBotonDiseniarInformeEnFiltrador());
    }

    /**
     * Construye la llamada javascript a la función indicada, vía request mapping o vía acción y estado.
     * 
     * @param funcion
     *            nombre base de la función javascript.
     * @param requestMapping
     *            request mapping configurado, vacío si no hay.
     * @param accion
     *            acción a enviar cuando no hay request mapping.
     * @param estado
     *            estado a enviar cuando no hay request mapping.
     * @return la llamada javascript.
     */
    private String getCodigoJsFuncion(final String funcion, final String requestMapping, final String accion, final Integer estado)
    {
        final StringBuilder funcionJs = new StringBuilder("javascript:").append(funcion);
        // Dado que la utilización del metaRequestMapping no es obligatoria, se admite las 2 opciones
        if (!"".equals(requestMapping))
        {
            // With a request mapping only the SPCE flag is passed, for example
            // javascript:exportarViaRm(true) when the bean was built for SPCE. Action and estado
            // are not sent in this form.
            funcionJs.append("ViaRm(").append(this.isFiltradorSpce ? "true" : "false").append(")");
        }
        else
        {
            // Without a request mapping the call carries the action, the estado and the SPCE flag,
            // with the action wrapped in backslash-escaped double quotes. For example funcion
            // "consultar", accion "A1" and estado 2 outside SPCE give javascript:consultar(\"A1\",
            // 2, false), backslashes included. A null estado is written as the text null.
            funcionJs.append("(\\\"").append(accion).append("\\\", ").append(estado).append(", ").append(
                                                                                                         this.isFiltradorSpce
                                                                                                                         ? "true" : "false").append(")");
        }

        return funcionJs.toString();
    }

    /**
     * Método para resolver la Url de la ayuda del comando de ayuda del filtrador.
     * 
     * @param codigoAplicacion
     *            Código de la aplicación en curso.
     * @return urlAyudaConfigurada Urla proporcionada por los ficheros de configuración del sistema.
     */
    private String getUrlAyudaAplicable(final String codigoAplicacion)
    {
        String parametroConfig = null;
        String urlAyudaPorDefecto = null;
        // Calling equals on codigoAplicacion means a null argument throws NullPointerException.
        // Only FPSS, FIPS and SPCE have a configuration key and a default; for any other code both
        // stay null.
        if (codigoAplicacion.equals("FPSS"))
        {
            parametroConfig = "URL_AYUDA_FPSS";
            urlAyudaPorDefecto = "./Filtros/ayudaEspecFPSS.html";
        }
        else if (codigoAplicacion.equals("FIPS"))
        {
            parametroConfig = "URL_AYUDA_FIPS";
            urlAyudaPorDefecto = "./Filtros/ayudaEspecFIPS.html";
        }
        else if (codigoAplicacion.equals("SPCE"))
        {
            parametroConfig = "URL_AYUDA_SPCE";
            urlAyudaPorDefecto = "./SPCE/ayudaEspecSPCE.html";
        }

        String urlAyudaConfigurada = null;
        try
        {
            urlAyudaConfigurada = ComponenteConfiguracion.getInstancia().getParametro(parametroConfig);
        }
        catch (final ExcepcionTecnicaAccesoRecursos et)
        {
            // A failed configuration read is only logged at info level, and the method then falls
            // back to the default below.
            Traza.info("FRACC.SPC", BotoneraFiltroBean.class, "getUrlAyudaConfigurada()",
                       "No se pudo acceder a la url de defecto del botón de ayuda");
        }
        // A configured value wins when present. A null value or a failed read gives the built-in
        // default for the code.
        return urlAyudaConfigurada == null ? urlAyudaPorDefecto : urlAyudaConfigurada;
    }

    /**
     * @param request
     *            Objeto request HttpServletRequest.
     * @throws ExcepcionFuncionalWeb
     *             Parámetro de entrada con valor incorrecto.
     */
    private void setDatosForms(final HttpServletRequest request) throws ExcepcionFuncionalWeb
    {
        final FiltradorForm filtradorForm = getFiltradorFormAplicable();
        // For a presentation, or for any SPCE request, all four forms are filled from the same
        // request whatever the operation. Otherwise only the form for the current operation reads
        // it.
        if (isOperacionPresentacionFiltro() || this.isFiltradorSpce)
        {
            // The consultation form is filled first because the export, report design and
            // catalogue forms below take its meta-structure, and the two informe forms also take
            // its filter-button action and estado. Moving this later would copy values not yet
            // read from the request.
            this.consultaForm.setDatos(request);

            this.exportacionForm.setDatos(request, Boolean.FALSE);
            // Meta-structure, action and estado are set after setDatos, so these values from the
            // consultation form are the last ones written on the export form.
            this.exportacionForm.setMetaEstructuraForm(getConsultaForm().getMetaEstructuraForm());
            this.exportacionForm.setAccion(this.consultaForm.getAccionBotonExportarEnFiltrador());
            this.exportacionForm.setEstado(this.consultaForm.getEstadoBotonExportarEnFiltrador());

            // Same sequence as the export form, using the design-report button of the consultation
            // form.
            this.disenioInformeForm.setDatos(request, Boolean.FALSE);
            this.disenioInformeForm.setMetaEstructuraForm(getConsultaForm().getMetaEstructuraForm());
            this.disenioInformeForm.setAccion(this.consultaForm.getAccionBotonDiseniarInformeEnFiltrador());
            this.disenioInformeForm.setEstado(this.consultaForm.getEstadoBotonDiseniarInformeEnFiltrador());

            // The catalogue form takes only the meta-structure; it gets no action or estado.
            this.catalogoForm.setDatos(request, Boolean.FALSE);
            this.catalogoForm.setMetaEstructuraForm(getConsultaForm().getMetaEstructuraForm());
        }
        else
        {
            // This is the form chosen by operacion. For non-SPCE operations other than PF,
            // initForms created only this one.
            filtradorForm.setDatos(request);
        }
    }

    /**
     * @return el tipo de form de la operación que accionó el filtrador.
     */
    private FiltradorForm getFiltradorFormAplicable()
    {
        FiltradorForm filtradorForm = null;
        // PF and CO both resolve to the consultation form.
        if (isOperacionPresentacionFiltro())
        {
            filtradorForm = getConsultaForm();
        }
        else if (isOperacionConsulta())
        {
            filtradorForm = getConsultaForm();
        }
        else if (isOperacionExportacion())
        {
            filtradorForm = getExportacionForm();
        }
        else if (isOperacionGeneracionInforme())
        {
            filtradorForm = getDisenioInformeForm();
        }
        else if (isOperacionCatalogo())
        {
            filtradorForm = getCatalogoForm();
        }
        else
        {
            // Also thrown by getFiltradorForm, and so by every method that uses it, when
            // setOperacion has set an unknown code.
            throw new IllegalStateException("Los datos recibidos en la petición no concuerdan con lo que se esperaba de ellos");
        }
        return filtradorForm;
    }

    /**
     * Crea los forms según el tipo de operación que accionó el filtrador.
     */
    private void initForms()
    {
        // PF and SPCE get all four forms. In every other case only the form matching the operation
        // is new, so the catalogue, export and design getters return non-null only here or when
        // the operation matches. New instances replace any forms left by an earlier setDatos on
        // this bean.
        if (isOperacionPresentacionFiltro() || this.isFiltradorSpce)
        {
            this.consultaForm = new ConsultaForm();
            this.exportacionForm = new InformeForm();
            this.disenioInformeForm = new InformeForm();
            this.catalogoForm = new CatalogoForm();
        }
        else
        {
            // The forms not created here keep whatever an earlier call left, which is null on a
            // fresh bean.
            if (isOperacionConsulta())
            {
                this.consultaForm = new ConsultaForm();
            }
            else if (isOperacionExportacion())
            {
                this.exportacionForm = new InformeForm();
            }
            else if (isOperacionGeneracionInforme())
            {
                this.disenioInformeForm = new InformeForm();
            }
            else if (isOperacionCatalogo())
            {
                this.catalogoForm = new CatalogoForm();
            }
            else
            {
                // Reached for any operacion other than PF, CO, EX, DI or CA, including null.
                throw new IllegalStateException("Los datos recibidos en la petición no concuerdan con lo que se esperaba de ellos");
            }
        }
    }

    /**
     * <p>
     * Permite saber si una operación es una presentación de filtro o no.
     * </p>
     * 
     * @return <b>true</b> si tiene.
     */
    private boolean isOperacionPresentacionFiltro()
    {
        // Exact match, so a null operacion never matches any of the five codes.
        return "PF".equals(this.operacion);
    }

    /**
     * <p>
     * Permite saber si una operación es un accionamiento del catálogo o no.
     * </p>
     * 
     * @return <b>true</b> si tiene.
     */
    private boolean isOperacionCatalogo()
    {
        return "CA".equals(this.operacion);
    }

    /**
     * <p>
     * Permite saber si una operación es un diseno de informe o no.
     * </p>
     * 
     * @return <b>true</b> si tiene.
     */
    private boolean isOperacionGeneracionInforme()
    {
        return "DI".equals(this.operacion);
    }

    /**
     * <p>
     * Permite saber si una operación es una exportación o no.
     * </p>
     * 
     * @return <b>true</b> si tiene.
     */
    private boolean isOperacionExportacion()
    {
        return "EX".equals(this.operacion);
    }

    /**
     * <p>
     * Permite saber si una operación es una consulta o no.
     * </p>
     * 
     * @return <b>true</b> si tiene.
     */
    private boolean isOperacionConsulta()
    {
        return "CO".equals(this.operacion);
    }
}
