package ip2.comun.informes.accesobd;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaXML;

import java.io.IOException;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.xerces.parsers.DOMParser;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Esta clase permite realizar ciertas acciones necesarias en el tratamiento
 * de plantillas de informes.
 *
 */
public class ManejadorXMLJR {

  /**
   * These values select the configuration key in getRutaYNombrePlantilla. PLANTILLA_ESTANDAR and
   * PLANTILLA_APLICACION both resolve to plantillas.aplicacion.ubicacion.
   */
  private static final int PLANTILLA_ESTANDAR = 0;
  private static final int PLANTILLA_APLICACION = 1;
  private static final int PLANTILLA_USUARIO = 2;
  private static final int PLANTILLA_FORMATEADA = 3;

  /**
   * Al ser una clase que va a usarse para llamadas directas, sin instanciación
   * previa, se declara el constructor como <i>protected</i>.
     * @throws ExcepcionTecnica Excepción técnica declarada por el constructor.
   */
  protected ManejadorXMLJR() throws ExcepcionTecnica {
  } //Constructor.

  /**
   * Se valida el XML de una plantilla estándar para saber si está bien formado.
   * @param pNombreFichero Nombre del fichero donde se encuentra la plantilla.
   * <p>
   * No debe llevar extensión.
   * La ruta donde esté ubicado se obtiene del fichero de configuración.
     * @throws ExcepcionTecnicaAccesoRecursos Se produce cuando no se encuentra
     * la ruta en la configuración o hay problemas al acceder al fichero.
     * @throws ExcepcionTecnicaXML Se produce cuando no se puede parsear
     * el fichero.
   */
  protected static void parsearFichero(String pNombreFichero) throws
      ExcepcionTecnicaXML,
      ExcepcionTecnicaAccesoRecursos {
    final String nombreMetodo = "parsearFichero()";
    Object[] ARGS = {pNombreFichero};
    String rutaYNombre = null;

    // A new parser is created per call. The parsed document is discarded, because the call only
    // checks that the template parses.
    DOMParser parser = new DOMParser();

    try {
      //Localizar el fichero que contiene el XML.
      rutaYNombre = getRutaYNombrePlantilla(pNombreFichero, PLANTILLA_ESTANDAR);

      //No se resuelven entidades ni DTD externos.
      parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // With external entities and external DTD loading turned off, parsing reads nothing beyond
      // the template itself.
      parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

      // Class.getResourceAsStream resolves the path on the classpath, relative to this class's
      // package unless the path starts with '/'.
      InputSource estructuraArchivoXML = new InputSource(ManejadorXMLJR.class.getResourceAsStream(
          rutaYNombre.startsWith("/") ? rutaYNombre : "/" + rutaYNombre));
      parser.parse(estructuraArchivoXML);

      //No es necesario devolver nada.
    } //try

    catch (IOException ioEx) {
      // IOException reaches here only from parse, after rutaYNombre has been set, so the message
      // names the file.
      StringBuilder info = new StringBuilder("Ocurrió un problema al acceder al fichero ").
          append(rutaYNombre);
      throw new ExcepcionTecnicaAccesoRecursos("FRACC.GIN.FUN.001",
                                               ManejadorXMLJR.class.getName(),
                                               "parsearFichero()",
                                               ARGS,
                                               ioEx,
                                               info.toString());
    } //catch

    catch (SAXException saxEx) {
      StringBuilder info = new StringBuilder(
                    "Ocurrió un problema al parsear el fichero ").
          append(rutaYNombre);
      throw new ExcepcionTecnicaXML("FRACC.GIN.FUN.001",
                                    ManejadorXMLJR.class.getName(),
                                    "parsearFichero()",
                                    ARGS,
                                    saxEx,
                                    info.toString());
    } //catch
  } //parsearFichero(String)

  /**
   * Devolver la ruta donde se encuentra la plantilla, de acuerdo con el
   * literal que se pase como argumento.
   * @param pNombreFichero Nombre del fichero donde está la plantilla.
   * @param pTipoPlantilla Tipo de plantilla.
   * @throws ExcepcionTecnicaAccesoRecursos Se produce cuando la ubicación
   * de las plantillas no está en el fichero de configuración.
   * @return Devuelve una <b>String</b> con la ruta completa del fichero
   * y su extensión (ejemplo: <i>informes/plantillas/plt0002.jrxml</i>).
   */
  private static String getRutaYNombrePlantilla(String pNombreFichero, int pTipoPlantilla) throws ExcepcionTecnicaAccesoRecursos {
    StringBuilder sb = new StringBuilder();
    String constante = null;

    // Unknown type values fall back to the application location, so this switch never fails.
    switch (pTipoPlantilla) {
      case PLANTILLA_ESTANDAR:
        constante = "plantillas.aplicacion.ubicacion";
        break;
      case PLANTILLA_APLICACION:
        constante = "plantillas.aplicacion.ubicacion";
        break;
      case PLANTILLA_USUARIO:
        constante = "plantillas.usuarios.ubicacion";
        break;
      case PLANTILLA_FORMATEADA:
        constante = "plantillas.temporales.ubicacion";
        break;
      default:
        constante = "plantillas.aplicacion.ubicacion";
    } //switch
    // Every key is read from the informes.jasperreports group of the FRACC configuration.
    String ubicacion =
        FraccConfigProperties.getDato("informes.jasperreports",
                                   constante);

    // A missing configuration key is the only failure here. Whether the file exists is not
    // checked.
    if (ubicacion == null) {
      throw new ExcepcionTecnicaAccesoRecursos("FRACC.GIN.FUN.001",
                                               ManejadorXMLJR.class.getName(),
                                               "getRutaYNombrePlantilla()",
                                               new Object[] {pNombreFichero,
                                               Integer.valueOf(pTipoPlantilla)},
                                               "Algunas de las rutas que deben estar " +
                                               "en el fichero de configuración de FRACC " +
                                               "no se ha encontrado.");
    } //if
    // Example: location informes/plantillas and name plt0002 give
    // informes/plantillas/plt0002.jrxml. pNombreFichero must therefore come without an extension.
    return sb.append(ubicacion).
        append("/").
        append(pNombreFichero).
        append(".jrxml").
        toString();
  } //getRutaYNombrePlantilla(String)

  /**
   * Devuelve una <b>String</b> con todos los valores de los atributos de un objeto instanciado.
   */
  public String toString() {
    return new StringBuilder("{").append(this.getClass().getName()).
        append(" >>> [").
        append(ToStringBuilder.reflectionToString(this)).
        append("]}").
        toString();
  } //toString()
} //Fin clase.
