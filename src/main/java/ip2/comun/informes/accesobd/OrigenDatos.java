package ip2.comun.informes.accesobd;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JRDataSource;

/**
 * Esta clase sirve para manejar informaci&oacute;n obtenida de la base de datos.
 *
 */
public class OrigenDatos implements IOrigenDatos {

  /**
   * Versión de la clase para la serialización.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Contiene una colección de nombres (de tipo <b>String</b>) y valores (de tipo <b>Object</b>)
   * que se pasan como parámetros al informe.
   */
  protected Map<String, Object> parametros;

  /**
   * Contiene un <code>JRDataSource</code> para que procese JasperReports.
   */
  protected JRDataSource jrDataSource;

  /**
   * Literal genérico para las excepciones.
   */
  protected static final String MENSAJE_EXCEPCION = "FRACC.GIN.TEC.000";

  //Constructor.
  /**
   * Constructor.
   * Inicializa un conjunto de parámetros vacío.
   */
  public OrigenDatos() {
    super();
    // Starting with an empty HashMap means getParametros returns a usable map until setParametros
    // replaces it.
    this.parametros = new HashMap<String, Object>();
  } //Constructor.

  //Constructor.
  /**
   * Constructor.
   *
   * @param pParametros Parámetros del informe; no puede ser nulo.
   */
  public OrigenDatos(Map<String, Object> pParametros) {
    super();

    // A null map is rejected. A non-null map is stored as the same reference, so later changes by
    // the caller are seen by the report.
    if (pParametros == null) {
      StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ").
          append(this.getClass().getName()).
          append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ").
          append("parametros=").append(pParametros).
          append(". ");
      throw new IllegalArgumentException(info.toString());
    } //if
    this.parametros = pParametros;
  } //Constructor.

  //Métodos públicos propios.
  /**
   * Devuelve un <b>Map</b> con los parámetros que se pueden pasar al informe.
   * @return Un <b>Map</b> con los parámetros.
   */
  public Map<String, Object> getParametros() {
    return this.parametros;
  } //getParametros()

  /**
   * Devuelve un <b>JRDataSource</b> para que lo use JasperReports.
   * @return Un <b>JRDataSource</b> con los datos del proceso.
   */
  public JRDataSource getJRDataSource() {
    // Returns null until setJrDataSource has been called.
    return this.jrDataSource;
  } // getJRDataSource()

  /**
   * Asigna los datos del informe.
   * @param pJRDataSource Un <code>JRDataSource</code> con los datos del proceso.
   */
  public void setJrDataSource(JRDataSource pJRDataSource) {
    this.jrDataSource = pJRDataSource;
  } //setJrDataSource(JRDataSource)

  //Métodos protegidos propios.
  /**
   * Permite asignar los parámetros para un informe.
   *
   * @param pParametros Conjunto de parámetros.
   */
  protected void setParametros(Map<String, Object> pParametros) {
    // Unlike the constructor, this setter accepts null, after which getParametros returns null.
    this.parametros = pParametros;
  } //setParametros(Map)

  /**
   * Devuelve el número de filas del <b>ResultSet</b> al que accede.
   * Algunas veces no es posible recuperar dicho número sin coste y devuelve el valor <code>null</code>.
   * Las subclases pueden sobrescribir este método con una consulta adaptada a los datos del informe.
   * @return El número de líneas que puede incluir el informe.
   */
  public Long getNumeroFilasInforme() {
    // Null means "count unknown". Subclasses return a value when they can count the rows.
    return null;
  } //getNumeroFilasInforme()
} //Fin clase.
