/*
 * Holds the view state of a query results page: the inherited result fields plus display options
 * such as scale type, scale, which buttons and blocks to show, whether to summarize and an
 * informative text. One set overload copies result data from a TOResultadosConsulta. The other
 * fills the display options from request parameters, and neither touches the other's fields, so
 * both are needed to populate the object fully. The get-prefixed accessors for the export and
 * report-design buttons add a row-count condition that their is-prefixed counterparts lack.
 */
package ip2.comun.spce.vista;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;
import ip2.comun.spce.negocio.TOResultadosConsulta;
import ip2.comun.utilidades.formateo.Booleano;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import javax.servlet.http.HttpServletRequest;

@SuppressWarnings("serial")
public class VOResultadosConsulta extends TOResultadosConsulta {

  private String codigoSuperestructura = "";
  private String otros = "";
  /**
   * These defaults match the ones set(HttpServletRequest) uses when TIPOESCALA and ESCALA are
   * absent, type "I" with scale "0.2"; TagValorTabla reads this pair to scale amounts and areas.
   */
  private String tipoEscala = "I";
  private String escala = "0.2";
  private boolean mostrarBotonInicio = true;
  private boolean mostrarBotonExportar = true;
  private boolean mostrarBotonDiseniarInforme = true;
  private boolean mostrarBloqueBusqueda = true;
  private boolean sumarizar = true;
  private String textoInformativo = "";


  /**
   * Replaces only the inherited result fields with the values returned by the source's getters;
   * the display options keep their current values.
   */
  public void set(TOResultadosConsulta datos) {
    // modificar resultados de consulta con datos pasados
    this.descripcion = datos.getDescripcion();
    this.truncada = datos.isTruncada();
    this.numeroFilas = datos.getNumeroFilas();
    this.numeroTotalRegistros = datos.getNumeroTotalRegistros();
    this.columnas = datos.getColumnas();
    this.datos = datos.getDatos();
  }

  public void set(HttpServletRequest req) throws ExcepcionFuncionalWeb{
    // null is passed as the default for SUPER, while every other parameter here gets a non-null
    // default string.
    codigoSuperestructura = UtilidadesHTTP.leerParametroRequest(req,
                                                                "SUPER", null);
    tipoEscala = UtilidadesHTTP.leerParametroRequest(req, "TIPOESCALA", "I");
    // Must run after tipoEscala is read, because the ESCALA default depends on it: with TIPOESCALA
    // "S" and no ESCALA, escala becomes "1"; with no TIPOESCALA it becomes "0.2".
    escala = UtilidadesHTTP.leerParametroRequest(req, "ESCALA", tipoEscala.equals(
                                                                 "I") ? "0.2" : "1");
    mostrarBloqueBusqueda = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req,
                                                                            "MBUSCAR", "1"));
    // The start button needs MINICIO to parse as true and NV not to; MINICIO defaults to "1" and
    // NV to "0".
    mostrarBotonInicio = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req,
                                                                            "MINICIO", "1")) &&
                         !Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req,
                                                                            "NV", "0"));
    mostrarBotonExportar = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req,
                                                                             "MEXP", "1"));
    mostrarBotonDiseniarInforme = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req,
                                                                             "BTN_DIS_INF", "1"));
    otros = UtilidadesHTTP.leerParametroRequest(req, "OTROS", "");
    sumarizar = Booleano.desformatearBoolean(UtilidadesHTTP.leerParametroRequest(req, "SUMARIZAR", "1"));
    textoInformativo = UtilidadesHTTP.leerParametroRequest(req, "TEXTO_INF", "");
  }

  public void setEscala(String escala) {
    this.escala = escala;
  }

  public String getEscala() {
    return escala;
  }

  public void setMostrarBotonInicio(boolean mostrarBotonInicio) {
    this.mostrarBotonInicio = mostrarBotonInicio;
  }

  public boolean isMostrarBotonInicio() {
    return mostrarBotonInicio;
  }

  public void setMostrarBotonExportar(boolean mostrarBotonExportar) {
    this.mostrarBotonExportar = mostrarBotonExportar;
  }

  public boolean isMostrarBotonExportar() {
    return mostrarBotonExportar;
  }

  /**
   * Combines the stored flag with getNumeroFilas() == 0, so with 10 rows it returns false even
   * when the flag is true; isMostrarBotonExportar returns the flag alone.
   */
  public boolean getMostrarBotonExportar() {
    return mostrarBotonExportar && getNumeroFilas() == 0;
  }

  public void setMostrarBloqueBusqueda(boolean mostrarBloqueBusqueda) {
    this.mostrarBloqueBusqueda = mostrarBloqueBusqueda;
  }

  public boolean isMostrarBloqueBusqueda() {
    return mostrarBloqueBusqueda;
  }

  public void setOtros(String otros) {
    this.otros = otros;
  }

  public String getOtros() {
    return otros;
  }

  public void setCodigoSuperestructura(String codigoSuperestructura) {
    this.codigoSuperestructura = codigoSuperestructura;
  }

  public String getCodigoSuperestructura() {
    return codigoSuperestructura;
  }

  public void setTipoEscala(String tipoEscala) {
    this.tipoEscala = tipoEscala;
  }

  public String getTipoEscala() {
    return tipoEscala;
  }

  public void setSumarizar(boolean sumarizar) {
    this.sumarizar = sumarizar;
  }

  public boolean isSumarizar() {
    return sumarizar;
  }

  public void setTextoInformativo(String textoInformativo) {
    this.textoInformativo = textoInformativo;
  }

  public String getTextoInformativo() {
    return textoInformativo;
  }

  public void setMostrarBotonDiseniarInforme(boolean mostrarBotonDiseniarInforme) {
    this.mostrarBotonDiseniarInforme = mostrarBotonDiseniarInforme;
  }

  /**
   * Same row-count condition as getMostrarBotonExportar; isMostrarBotonDiseniarInforme returns the
   * bare flag.
   */
  public boolean getMostrarBotonDiseniarInforme() {
    return mostrarBotonDiseniarInforme && getNumeroFilas() == 0;
  }

  public boolean isMostrarBotonDiseniarInforme() {
    return mostrarBotonDiseniarInforme;
  }

  // Subtítulo con el número de registros devueltos
  public String getSubtitulo(){
    // Gives "1 registro devuelto" for one row and "5 registros devueltos" for five; zero rows also
    // take the plural form.
    return new StringBuilder(String.valueOf(this.getNumeroFilas())).
               append(this.getNumeroFilas() == 1 ? " registro devuelto" : " registros devueltos").toString();
  }


}
