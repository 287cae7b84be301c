package ip2.comun.exportador.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.negocio.ColeccionExportable;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/***********************************************************************************************************************
 * <p>
 * M&eacute;todos para la exportaci&oacute;n de los datos organizados por las colecciones de datos existentes
 * en una aplicaci&oacute;n.
 * </p>
 * <p>
 * La exportaci&oacute;n de datos puede consistir en recoger informaci&oacute;n de una sola colecci&oacute;n de
 * datos; la instancia de ExportadorGenerico sirve para varias colecciones de datos.
 * </p>
 * <p>
 * El uso b&aacute;sico de un exportador hace la siguiente secuencia de pasos:
 * <ul>
 * <li>Crear una instancia de una subclase de ExportadorGenerico</li>
 * <li>Se pueden configurar la ruta y la versi&oacute;n a traves de setPath y setVersion</li>
 * <li>exp.nuevoDocumento();</li>
 * <li>exp.agregarConsulta(ConsultaSQL cons1);</li>
 * <li>...</li>
 * <li>exp.agregarConsulta(ConsultaSQL consN);</li>
 * <li>exp.cerrarDocumento();</li>
 * </ul>
 * </p>
 ***********************************************************************************************************************
 */
public abstract class ExportadorGenerico {

  /** Ruta del fichero */
  private String path;

  /** Versi&oacute;n de la extensi&oacute;n de BD de Access */
  private String version;

  /** Formato de los objetos con los datos a formatear. */
  private String formato;

  /**
   * Stream por donde escribiremos la informaci&oacute;n a generar.
   */
  protected OutputStream out;

  /**
   * Constructor de ExportadorGenerico.
   */
  public ExportadorGenerico() {

  }

  /**
   * Constructor de ExportadorGenerico.
   * 
   * @param path Ruta fichero
   * @param version Versi&oacute;n de Access
   */
  public ExportadorGenerico(String path, String version) {

    // These are overridable setters, so a subclass override runs before that subclass's own field
    // initializers. Lifecycle order: nuevoDocumento, then one or more agregarConsulta calls, then
    // cerrarDocumento. Subclasses own the opening and closing of out.
    setPath(path);
    setVersion(version);
  }

  /**
   * Devuelve la ruta del fichero.
   * 
   * @return Ruta
   */
  public String getPath() {

    return this.path;
  }

  /**
   * Establece la ruta del fichero.
   * 
   * @param newPath Ruta
   */
  public void setPath(String newPath) {

    this.path = newPath;
  }

  /**
   * Devuelve la versi&oacute;n de Access.
   * 
   * @return versi&oacute;n de Access a utilizar
   */
  public String getVersion() {

    return this.version;
  }

  /**
   * Establece la versi&oacute;n de Access al utilizar.
   * 
   * @param newVersion versi&oacute;n de Access
   */
  public void setVersion(String newVersion) {

    this.version = newVersion;
  }

  /**
   * Establece el formato de los datos.
   * 
   * @param formato Formato utilizado por los datos.
   */
  public void setFormato(String formato) {

    this.formato = formato;
  }

  /**
   * Devuelve el formato de los datos.
   * 
   * @return Formato utilizado por los datos.
   */
  public String getFormato() {

    return this.formato;
  }

  /**
   * Crea un nuevo documento de exportaci&oacute;n.
   * 
   * @throws ExcepcionTecnica Se produce si no encuentra el fichero.
   */
  public abstract void nuevoDocumento() throws ExcepcionTecnica;

  /**
   * Procesa una consulta de persistencia usando el generador.
   * 
   * @param consulta Consulta a exportar.
   * @throws ExcepcionTecnica Si ocurre alg&uacute;n error en el rendereado de informes.
   * @throws ExcepcionFuncional Si ocurre alg&uacute;n error durante la ejecuci&oacute;n l&oacute;gica de esta operaci&oacute;n.
   */
  public abstract void agregarConsulta(ConsultaSQL consulta) throws ExcepcionTecnica, ExcepcionFuncional;

  /**
   * Procesa consultas de objetos de tipo ColeccionExportable. No puede ser invocado en esta clase.
   * 
   * @param listaColecccionesAExportar ColeccionExportable con informaci&oacute;n a exportar
   * @throws ExcepcionTecnica Si ocurre alg&uacute;n error en el rendereado de informes.
   * @throws ExcepcionFuncional Si ocurre alg&uacute;n error durante la ejecuci&oacute;n l&oacute;gica de esta operaci&oacute;n.
   */
  void agregarConsultas(List<ColeccionExportable> listaColecccionesAExportar) throws ExcepcionTecnica,
      ExcepcionFuncional {

    // This method is package-private and always throws unless a subclass in this package overrides
    // it. ExportadorCSV and ExportadorJR do not override it.
    throw new IllegalStateException("Este m\u00e9todo no puede ser invocado");
  }

  /**
   * Finaliza el documento.
   * 
   * @throws ExcepcionTecnica Se produce si algo fue mal
   */
  public abstract void cerrarDocumento() throws ExcepcionTecnica;

  /**
   * Formatea una fecha
   * 
   * @param fecha Fecha a formatear.
   * @return String con la fecha formateada.
   */
  protected static String formatearFecha(Date fecha) {

    // A new SimpleDateFormat is created per call because instances keep mutable state. "HH" is the
    // 0-23 hour, so 13:05:00 and 01:05:00 print as distinct values.
    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    return format.format(fecha);
  }

}
