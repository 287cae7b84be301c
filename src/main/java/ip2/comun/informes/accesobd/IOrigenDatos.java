package ip2.comun.informes.accesobd;

import java.io.Serializable;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Esta interfaz es usada para recuperar informaci&oacute;n
 * de la base de datos.
 * No necesariamente es la &uacute;nica manera de recuperar informaci&oacute;n.
 * Los clientes de JasperReports manejan la interfaz *JRDataSource*
 * para proporcionar y pasar par&aacute;metros de datos a los informes.
 *
 * @see net.sf.jasperreports.engine.JRResultSetDataSource
 * @see ip2.comun.informes.accesobd.OrigenDatos
 * @see ip2.comun.informes.accesobd.DAOJasper
 *
 */

public interface IOrigenDatos extends Serializable {
  /**
   * Devuelve un <b>Map</b> con los parámetros que se pueden pasar al informe.
   * @return Un <b>Map</b> con los parámetros.
   */
  public Map<String, Object> getParametros();
  /**
   * Devuelve un <b>JRDataSource</b> para que lo use JasperReports.
   * @return Un <b>JRDataSource</b> con los datos del proceso.
   */
  public JRDataSource getJRDataSource();
  /**
   * Devuelve el número de filas del <b>ResultSet</b> al que accede.
   * Algunas veces no es posible recuperar dicho número sin coste y devuelve el valor <code>null</code>.
   * @return El número de líneas que puede incluir el informe.
   */
  public Long getNumeroFilasInforme();
} //Fin clase.
