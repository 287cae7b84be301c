/*
 * Exposes a flat tabular query result, held in a BeanGenerico, as view-ready values: row and
 * column counts, visible column headings, a matrix of formatted and HTML-escaped cells, and flags
 * that decide which buttons appear. The view-configuration fields are filled through plain
 * setters, while the derived getters read lists and tables from beanGenerico by fixed keys such as
 * ORDEN_CAMPO_SELECTOR (column order), SELECTOR (row data) and per-column metadata tables.
 * setBeanGenerico must be called before any derived getter. htmlInputHidden is produced as a side
 * effect of getCamposSalida, so it must be read after that call.
 */
package ip2.comun.rsp.vista;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.formateo.vista.FormateadorHTML;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Clase que proporciona métodos para la salida plana
 */
public class SalidaPlanaBean {

    private String numeroPeticion;
    private String tabla;
    private String salida;
    private String salidaOculta;
    private String filtro;
    private String filtro2;
    private String filtroSql;
    private String numCatalogoAplicacion;
    private String orden;
    private String superEstructura;
    private String consultor;
    private String otros;
    private String accionEnDetalle;
    private String estadoEnDetalle;
    private String requestMappingEnDetalle;
    private String detalleBoton;
    private Boolean abrirDetalleEnNuevaVentana;
    /**
     * Button flags are boxed Booleans without defaults; the getters that combine them with &&
     * unbox them, so they must be set before those getters run.
     */
    private Boolean mostrarBtnBuscar;
    private Boolean mostrarBtnExportar;
    private Boolean mostrarBtnDiseniarInforme;
    private Boolean mostrarDenominaciones;
    /**
     * Kept as a String and compared against "0" in getMostrarBotonInicio; its setter is
     * setMostrarBotonInicio.
     */
    private String mostrarBtnInicio;
    /**
     * The exporter and report-designer settings default to "" because getActionFormExportacion and
     * getActionFormDisenioInforme treat only the empty string as "use the default servlet".
     */
    private String botonExportarAccion = "";
    private String botonExportarEstado = "";
    private String botonExportarRequestMapping = "";
    private String botonDiseniarInformeAccion = "";
    private String botonDiseniarInformeEstado = "";
    private String botonDiseniarInformeRequestMapping = "";
    private String textoInformativo;
    private Long numRegistrosConsulta;

    /**
     * Source of all query data and column metadata; lists and tables are addressed with 1-based
     * indexes, and the metadata tables are read at row 1 keyed by the TABLA.CAMPO column name.
     */
    private BeanGenerico beanGenerico;

    /**
     * Holds the hidden-input markup last produced by getCamposSalida; it stays null until that
     * method has run.
     */
    private String htmlInputHidden;

    /**
     * Returns the configured request mapping, or "ServletAccion" when it is "". A null mapping set
     * through the setter is returned as null, because only the empty string selects the default.
     */
    public String getActionFormExportacion() {
        return (!"".equals(getBotonExportarRequestMapping())
                ? getBotonExportarRequestMapping()
                : "ServletAccion");
    }

    public String getActionFormDisenioInforme() {
        return (!"".equals(getBotonDiseniarInformeRequestMapping())
                ? getBotonDiseniarInformeRequestMapping()
                : "ServletAccion");
    }

    /**
     * Boolean.valueOf yields true only for the text "true", ignoring case; a missing (null) field
     * gives false.
     */
    public Boolean getSuperadoNumMaxRegistros() {
        return Boolean.valueOf(beanGenerico.getCampo("HAY_MAS_REGISTROS_SELECTOR"));
    }

    /**
     * Parses the stored row count with Integer.valueOf, so the field must hold a decimal integer;
     * null or non-numeric text throws NumberFormatException. Several button getters and
     * getSubtitulo depend on this.
     */
    public Integer getNumFilas() {
        return Integer.valueOf(beanGenerico.getCampo("NUM_FILAS_SELECTOR"));
    }

    public Integer getNumElementosTabla() {
        return beanGenerico.getNumElemsTabla("SELECTOR");
    }

    public Integer getNumCampos() {
        return beanGenerico.getNumElemsLista("ORDEN_CAMPO_SELECTOR");
    }

    public String getNombreTabla() {
        return beanGenerico.getCampo("NOMTABLA");
    }

    public Boolean getMostrarBotonBuscar() {
        return isMostrarBtnBuscar();
    }

    /**
     * Export is offered only when enabled and there is at least one row. For example, a flag of
     * true with NUM_FILAS_SELECTOR "0" gives false.
     */
    public Boolean getMostrarBotonExportar() {
        return (isMostrarBtnExportar() && getNumFilas() > 0);
    }

    public Boolean getMostrarBotonDiseniarInforme() {
        return (isMostrarBtnDiseniarInforme() && getNumFilas() > 0);
    }

    /**
     * The home button is shown unless the flag is "0" or the NV field equals "1". A missing NV
     * field still allows the button.
     */
    public Boolean getMostrarBotonInicio() {
        return (!getMostrarBtnInicio().equals("0")
                && (beanGenerico.getCampo("NV")==null
                        || !beanGenerico.getCampo("NV").equals("1")));
    }

    /**
     * Picks the singular for exactly one row: 1 gives "1 registro devuelto", while 0 or 3 give "0
     * registros devueltos" and "3 registros devueltos".
     */
    public String getSubtitulo() {
        return getNumFilas() + (getNumFilas() == 1 ? " registro devuelto" : " registros devueltos");
    }

    public String getDescripcionTabla() {
        return FormateadorHTML.escaparAHTML(beanGenerico.getCampo("DESCTABLA"));
    }

    /**
     * Hidden only when there is no request mapping and the action is null or empty. Any non-null
     * request mapping, even "", shows the button.
     */
    public Boolean getMostrarBotonDetalle() {
        return (getRequestMappingEnDetalle() == null && (getAccionEnDetalle() == null || getAccionEnDetalle().equals("")))
                ? Boolean.FALSE : Boolean.TRUE;
    }

    /**
     * Prepends "&" so the result can be appended to an existing query string: otros "a=1&b=2"
     * gives "&a=1&b=2", and null or "" gives "".
     */
    public String getOtrosParametros() {
        return (getOtros() != null && !getOtros().equals("")) ? new StringBuilder("&").append(getOtros()).toString() : "";
    }

    /**
     * Produces the column headings in the same order and with the same visibility rule as the
     * cells of getCamposSalida, so headings and cells line up. Each ordered column must have a
     * description in DATOS_CAMPO_SELECTOR, because the description is dereferenced.
     */
    public List<String> getNombreCampos() {
        final List<String> listaNombreCampos = new ArrayList<>();
        String tablaPuntoCampo;
        String descripcionCampo;

        for (int i = 1; i <= beanGenerico.getNumElemsLista("ORDEN_CAMPO_SELECTOR"); i++) {
            // Obtenemos la clave corporativa de la tabla formada por TABLA.CAMPO
            // de la relativa a las frases de ordenacion. Por ejemplo:
            // clavecorp = COE_ENTIDAD.CL_EN que corresponde a CL_EN de la tabla
            // COE_ENTIDAD
            tablaPuntoCampo = beanGenerico.getValorLista("ORDEN_CAMPO_SELECTOR", 1, String.valueOf(i));

            // Obtenemos la descripcion correspondiente al campo (tablapuntocampo
            // es la clavecorp)
            descripcionCampo = beanGenerico.getValorTabla("DATOS_CAMPO_SELECTOR", 1, tablaPuntoCampo);

            // Mirar si campo a mostrar
            boolean mostrarCampo = (beanGenerico.getValorTabla("MOSTRAR_CAMPO", 1, tablaPuntoCampo) == null)
                    ? true : Booleano.desformatearBoolean(beanGenerico.getValorTabla("MOSTRAR_CAMPO", 1, tablaPuntoCampo));
            // A column with no MOSTRAR_CAMPO entry is treated as visible; double quotes become
            // spaces before trimming, so "\"Importe\"" becomes "Importe".
            if (mostrarCampo) {
                listaNombreCampos.add((descripcionCampo.replace('"', ' ')).trim());
            }
        }
        return listaNombreCampos;
    }

    /**
     * Builds one list per row of SELECTOR, each holding one CampoSalidaPlana per ordered column,
     * whether visible or not. It applies per-column type, decimal and thousands formatting, and
     * accumulates two hidden inputs per cell into htmlInputHidden. Each call rebuilds everything
     * and overwrites htmlInputHidden.
     */
    public LinkedList<LinkedList<CampoSalidaPlana>> getCamposSalida() {
        final LinkedList<LinkedList<CampoSalidaPlana>> camposSalida = new LinkedList<>();
        final ArrayList<String> collNombreCampos = new ArrayList<>();

        // Generar lista con los nombres de los campos
        for (int i = 1; i <= beanGenerico.getNumElemsLista("ORDEN_CAMPO_SELECTOR"); i++) {
            // Column names are collected once; list position k corresponds to 1-based list element
            // k + 1.
            collNombreCampos.add(beanGenerico.getValorLista("ORDEN_CAMPO_SELECTOR", 1, String.valueOf(i)));
        }

        // Generar lista con la fila de las tablas
        final StringBuilder htmlInputHiddenForm = new StringBuilder();
        String valor = "";
        String valorDetalle = "";
        final FormateadorFechas formatF = new FormateadorFechas();
        final FormateadorNumeros formatN = new FormateadorNumeros();
        CampoSalidaPlana campo = null;

        // Rows are 1-based, matching getValorTabla's row index for SELECTOR.
        for (int j = 1; j <= beanGenerico.getNumElemsTabla("SELECTOR"); j++) {
            final LinkedList<CampoSalidaPlana> fila = new LinkedList<>();
            for (int k = 0; k < collNombreCampos.size(); k++) {
                campo = new CampoSalidaPlana();
                // Set nombre campo
                campo.setNombre(beanGenerico.getValorLista("ORDEN_CAMPO_SELECTOR", 1, String.valueOf(k + 1)));

                // Set tipo de campo
                campo.setTipo((beanGenerico.getValorTabla("FORMATO_CAMPO", 1, campo.getNombre()) == null) ? "" : beanGenerico.getValorTabla("FORMATO_CAMPO", 1, campo.getNombre()).toUpperCase());

                // Set decimales de campo numerico
                campo.setDecimales((beanGenerico.getValorTabla("DECIMALES_CAMPO", 1, campo.getNombre()) == null) ? Integer.valueOf("0") : Integer.valueOf(beanGenerico.getValorTabla("DECIMALES_CAMPO", 1, campo.getNombre())));
                // Set campo formato decimal o no
                campo.setFormatoDecimal((beanGenerico.getValorTabla("FMT_DECIMALES_CAMPO", 1, campo.getNombre()) == null) ? "0"
                        : beanGenerico.getValorTabla("FMT_DECIMALES_CAMPO", 1, campo.getNombre()));

                // Set formato miles campo
                campo.setUsaFormatoDeMiles((beanGenerico.getValorTabla("FMT_MILES_CAMPO", 1, campo.getNombre()) == null) ? Boolean.FALSE
                        : Booleano.desformatearBoolean(beanGenerico.getValorTabla("FMT_MILES_CAMPO", 1, campo.getNombre())));

                // valor becomes the displayed text and valorDetalle the text sent as detail; both
                // start as the raw value and diverge only for numeric columns.
                valor = beanGenerico.getValorTabla("SELECTOR", j, collNombreCampos.get(k));
                valorDetalle = valor;

                // Null or empty values skip formatting entirely and later become "". Types are
                // matched case-insensitively: F/D call formatearFecha with false, and R/T with
                // true.
                if ((valor != null) && (!valor.equals(""))) {
                    // formatear el valor en funcion del tipo del campo
                    if ((campo.getTipo().equalsIgnoreCase("F")) || (campo
                            .getTipo().equalsIgnoreCase("D"))) {
                        valor = formatF.formatearFecha(valor, false);
                        valorDetalle = valor;
                    } else if ((campo.getTipo().equalsIgnoreCase("R")) || (campo
                            .getTipo().equalsIgnoreCase("T"))) {
                        valor = formatF.formatearFecha(valor, true);
                        valorDetalle = valor;
                    } else if (campo.getTipo().equalsIgnoreCase("N")) { // Campo numerico

                        // si tiene formato decimal o no
                        valorDetalle = formatN.formatearNumero(valor, false);
                        // FMT_DECIMALES_CAMPO "1" or "2" uses the configured decimal count (true
                        // and false respectively as last argument); "" or "0" applies only the
                        // thousands setting. Any other code, for example "3", leaves the displayed
                        // value raw.
                        if (!campo.getFormatoDecimal().equals("")
                                && (!campo.getFormatoDecimal().equals("0"))) {
                            if (campo.getFormatoDecimal().equals("1")) { // decimales completos
                                valor = formatN.formatearNumero(valor, campo.getUsaFormatoDeMiles(),
                                        campo.getDecimales(), true);
                            } else if (campo.getFormatoDecimal().equals("2")) { // decimales parciales
                                valor = formatN.formatearNumero(valor, campo.getUsaFormatoDeMiles(),
                                        campo.getDecimales(), false);
                            }
                        } else { // formatear
                            valor = formatN.formatearNumero(valor, campo.getUsaFormatoDeMiles());
                        }
                    }
                }
                // Types were uppercased when set, so "c" in the metadata also reaches the
                // two-argument escaparAHTML(valor, true) branch; a null value becomes "".
                campo.setValor((valor == null) ? "" : campo.getTipo().equals("C") ? FormateadorHTML.escaparAHTML(valor, true)
                        : FormateadorHTML.escaparAHTML(valor));

                valorDetalle = (valorDetalle == null) ? "" : valorDetalle;
                // Set Mostrar campo
                campo.setMostrarCampo((beanGenerico.getValorTabla("MOSTRAR_CAMPO", 1, campo.getNombre()) == null) ? true : Booleano
                        .desformatearBoolean(beanGenerico.getValorTabla("MOSTRAR_CAMPO", 1, campo.getNombre())));

                // Set Tipo de clave
                campo.setTipoClave(beanGenerico.getValorTabla("TIPO_CAMPO", 1, campo.getNombre()));

                // The hidden value is the unformatted raw value, HTML-escaped, not the displayed
                // text, so posted values keep their original format.
                String valorFil = FormateadorHTML.escaparAHTML(
                        beanGenerico.getValorTabla("SELECTOR", j, collNombreCampos.get(k)));
                // Detail takes the form NAME=value, for example COE_ENTIDAD.CL_EN=15, using the
                // formatted detail value.
                String detalle = (valorDetalle == null) ? ""
                        : new StringBuilder(campo.getNombre()).append("=").append(FormateadorHTML.escaparAHTML(valorDetalle)).toString();
                // A column with a key type other than P (compared ignoring case) posts empty value
                // and detail; a column with no TIPO_CAMPO entry keeps both.
                if ((campo.getTipoClave() != null)
                        && (!campo.getTipoClave().equalsIgnoreCase("P"))) {
                    valorFil = "";
                    detalle = "";
                }
                
                campo.setValorFil(valorFil);

                // Creamos los inputHidden
                htmlInputHiddenForm.append("<input type=\"hidden\" name=\"valor")
                        .append(j).append("_").append(k).append("\" value=\"").append(valorFil).append("\" />")
                        .append("\n");
                htmlInputHiddenForm.append("<input type=\"hidden\" name=\"detalle")
                        .append(j).append("_").append(k).append("\" value=\"").append(detalle).append("\" />")
                        .append("\n");

                fila.add(campo);
            }
            camposSalida.add(fila);
        }

        // Establecemos el html con los input ocultos de los registros
        setHtmlInputHidden(htmlInputHiddenForm.toString());
        return camposSalida;
    }

    public String getNumeroPeticion() {
        return numeroPeticion;
    }

    public void setNumeroPeticion(String numeroPeticion) {
        this.numeroPeticion = numeroPeticion;
    }

    public String getTabla() {
        return tabla;
    }

    public void setTabla(String tabla) {
        this.tabla = tabla;
    }

    public String getSalida() {
        return salida;
    }

    public void setSalida(String salida) {
        this.salida = salida;
    }

    public String getSalidaOculta() {
        return salidaOculta;
    }

    public void setSalidaOculta(String salidaOculta) {
        this.salidaOculta = salidaOculta;
    }

    public String getFiltro() {
        return filtro;
    }

    public void setFiltro(String filtro) {
        this.filtro = filtro;
    }

    public String getFiltroSql() {
        return filtroSql;
    }

    public void setFiltroSql(String filtroSql) {
        this.filtroSql = filtroSql;
    }

    public String getNumCatalogoAplicacion() {
        return numCatalogoAplicacion;
    }

    public void setNumCatalogoAplicacion(String numCatalogoAplicacion) {
        this.numCatalogoAplicacion = numCatalogoAplicacion;
    }

    public String getOrden() {
        return orden;
    }

    public void setOrden(String orden) {
        this.orden = orden;
    }

    public String getSuperEstructura() {
        return superEstructura;
    }

    public void setSuperEstructura(String superEstructura) {
        this.superEstructura = superEstructura;
    }

    public String getConsultor() {
        return consultor;
    }

    public void setConsultor(String consultor) {
        this.consultor = consultor;
    }

    public String getOtros() {
        return otros;
    }

    public void setOtros(String otros) {
        this.otros = otros;
    }

    public String getAccionEnDetalle() {
        return accionEnDetalle;
    }

    public void setAccionEnDetalle(String accionEnDetalle) {
        this.accionEnDetalle = accionEnDetalle;
    }

    public String getEstadoEnDetalle() {
        return estadoEnDetalle;
    }

    public void setEstadoEnDetalle(String estadoEnDetalle) {
        this.estadoEnDetalle = estadoEnDetalle;
    }

    public String getDetalleBoton() {
        return detalleBoton;
    }

    public void setDetalleBoton(String detalleBoton) {
        this.detalleBoton = detalleBoton;
    }

    public Boolean getAbrirDetalleEnNuevaVentana() {
        return abrirDetalleEnNuevaVentana;
    }

    public void setAbrirDetalleEnNuevaVentana(Boolean abrirDetalleEnNuevaVentana) {
        this.abrirDetalleEnNuevaVentana = abrirDetalleEnNuevaVentana;
    }

    /**
     * Returned unboxed-ready; getMostrarBotonBuscar passes it through, so null reaches the view
     * unchanged.
     */
    public Boolean isMostrarBtnBuscar() {
        return mostrarBtnBuscar;
    }

    public void setMostrarBtnBuscar(Boolean mostrarBtnBuscar) {
        this.mostrarBtnBuscar = mostrarBtnBuscar;
    }

    public Boolean isMostrarBtnExportar() {
        return mostrarBtnExportar;
    }

    public void setMostrarBtnExportar(Boolean mostrarBtnExportar) {
        this.mostrarBtnExportar = mostrarBtnExportar;
    }

    public Boolean isMostrarBtnDiseniarInforme() {
        return mostrarBtnDiseniarInforme;
    }

    public void setMostrarBtnDiseniarInforme(Boolean mostrarBtnDiseniarInforme) {
        this.mostrarBtnDiseniarInforme = mostrarBtnDiseniarInforme;
    }

    public Boolean getMostrarDenominaciones() {
        return mostrarDenominaciones;
    }

    public void setMostrarDenominaciones(Boolean mostrarDenominaciones) {
        this.mostrarDenominaciones = mostrarDenominaciones;
    }

    public String getTextoInformativo() {
        return textoInformativo;
    }

    public void setTextoInformativo(String textoInformativo) {
        this.textoInformativo = textoInformativo;
    }

    public String getMostrarBtnInicio() {
        return mostrarBtnInicio;
    }

    /**
     * Setter for the mostrarBtnInicio string read by getMostrarBotonInicio; a null value would
     * make that getter fail on equals.
     */
    public void setMostrarBotonInicio(String mostrarBtnInicio) {
        this.mostrarBtnInicio = mostrarBtnInicio;
    }

    public Long getNumRegistrosConsulta() {
        return numRegistrosConsulta;
    }

    public void setNumRegistrosConsulta(Long numRegistrosConsulta) {
        this.numRegistrosConsulta = numRegistrosConsulta;
    }

    /**
     * Must be called before any getter that reads query data (counts, headings, cells, table name
     * or description).
     */
    public void setBeanGenerico(BeanGenerico beanGenerico) {
        this.beanGenerico = beanGenerico;
    }

    /**
     * Filled only by getCamposSalida; reading it earlier gives null, or the markup from a previous
     * call.
     */
    public String getHtmlInputHidden() {
        return htmlInputHidden;
    }

    public void setHtmlInputHidden(String htmlInputHidden) {
        this.htmlInputHidden = htmlInputHidden;
    }

    public String getFiltro2() {
        return filtro2;
    }

    public void setFiltro2(String filtro2) {
        this.filtro2 = filtro2;
    }

    public String getRequestMappingEnDetalle() {
        return requestMappingEnDetalle;
    }

    public void setRequestMappingEnDetalle(String requestMappingEnDetalle) {
        this.requestMappingEnDetalle = requestMappingEnDetalle;
    }

    public String getBotonExportarAccion() {
        return botonExportarAccion;
    }

    public void setBotonExportarAccion(String botonExportarAccion) {
        this.botonExportarAccion = botonExportarAccion;
    }

    public String getBotonExportarEstado() {
        return botonExportarEstado;
    }

    public void setBotonExportarEstado(String botonExportarEstado) {
        this.botonExportarEstado = botonExportarEstado;
    }

    public String getBotonExportarRequestMapping() {
        return botonExportarRequestMapping;
    }

    /**
     * Sets the mapping read by getActionFormExportacion; leaving it at "" routes export to
     * "ServletAccion".
     */
    public void setBotonExportadorRequestMapping(String botonExportarRequestMapping) {
        this.botonExportarRequestMapping = botonExportarRequestMapping;
    }

    public String getBotonDiseniarInformeAccion() {
        return botonDiseniarInformeAccion;
    }

    public void setBotonDiseniarInformeAccion(String botonDiseniarInformeAccion) {
        this.botonDiseniarInformeAccion = botonDiseniarInformeAccion;
    }

    public String getBotonDiseniarInformeEstado() {
        return botonDiseniarInformeEstado;
    }

    public void setBotonDiseniarInformeEstado(String botonDiseniarInformeEstado) {
        this.botonDiseniarInformeEstado = botonDiseniarInformeEstado;
    }

    public String getBotonDiseniarInformeRequestMapping() {
        return botonDiseniarInformeRequestMapping;
    }

    /**
     * Read by getActionFormDisenioInforme; "" selects "ServletAccion".
     */
    public void setBotonDiseniarInformeRequestMapping(String botonDiseniarInformeRequestMapping) {
        this.botonDiseniarInformeRequestMapping = botonDiseniarInformeRequestMapping;
    }

}
