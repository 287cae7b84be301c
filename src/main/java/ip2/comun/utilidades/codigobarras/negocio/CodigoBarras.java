/*
 * Builds a Barbecue barcode from a symbology code (tipo) and a value, then returns it either as an
 * in-memory AWT image or written to a JPEG, GIF or PNG file. Bar size, label, check digit and text
 * display are optional settings applied along the way. Every output method goes through
 * obtenerCodigoDeBarras, which picks the factory for tipo and applies the instance's fields, so
 * whatever is set before the call shapes the result. The one-argument obtenerImagen builds a
 * unique file name in the directory named by the global parameter DIR_TEMPORAL_CODBAR and
 * delegates to the two-argument form. All failures, whether from the library, the file system or
 * the configuration, reach callers as ExcepcionFuncional with the same message code.
 */
package ip2.comun.utilidades.codigobarras.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sourceforge.barbecue.Barcode;
import net.sourceforge.barbecue.BarcodeException;
import net.sourceforge.barbecue.BarcodeFactory;
import net.sourceforge.barbecue.BarcodeImageHandler;
import net.sourceforge.barbecue.linear.ean.UCCEAN128Barcode;
import net.sourceforge.barbecue.output.OutputException;

public class CodigoBarras {

  private static final String ESTA_CLASE = CodigoBarras.class.getName();
  /**
   * Message code shared by every ExcepcionFuncional this class throws; only the message text and
   * the arguments tell the cases apart.
   */
  private static final String CODIGO_MENSAJE_EXCEPCION = "FRACC.CDB.FUN.001";

  /**
   * Name of the global configuration parameter holding the directory where obtenerImagen(int)
   * writes its generated files.
   */
  private static final String PARAMETRO_GLOBAL_DIR_TEMPORAL_CODIGO_BARRAS = "DIR_TEMPORAL_CODBAR";

  /**
   * Symbology codes accepted as tipo, each selecting one branch in obtenerCodigoDeBarras; they run
   * from 100 upwards, apart from the image format codes, which start at 200.
   */
  public static final int BARCODE_2OF7 = 100;
  public static final int BARCODE_3OF9 = 101;
  public static final int BARCODE_BOOKLAND = 102;
  public static final int BARCODE_CODABAR = 103;
  public static final int BARCODE_CODE128 = 104;
  public static final int BARCODE_CODE128A = 105;
  public static final int BARCODE_CODE128B = 106;
  public static final int BARCODE_CODE128C = 107;
  public static final int BARCODE_CODE39 = 108;
  public static final int BARCODE_EAN128 = 109;
  public static final int BARCODE_EAN13 = 110;
  public static final int BARCODE_GTIN = 111;
  public static final int BARCODE_INT2OF5 = 112;
  public static final int BARCODE_MONARCH = 113;
  public static final int BARCODE_NW7 = 114;
  public static final int BARCODE_PDF417 = 115;
  public static final int BARCODE_SCC14 = 116;
  public static final int BARCODE_SHIPMENT_ID_NUM = 117;
  public static final int BARCODE_UCCEAN128_SSCC = 118;
  public static final int BARCODE_STD2OF5 = 119;
  public static final int BARCODE_UCC_EAN128 = 120;
  public static final int BARCODE_UPCA = 121;
  public static final int BARCODE_USD3 = 122;
  public static final int BARCODE_USD4 = 123;
  public static final int BARCODE_USPS = 124;

  /**
   * Constantes de formatos de imagen
   */
  public static final int FORMATO_IMAGEN_JPG = 200;
  public static final int FORMATO_IMAGEN_GIF = 201;
  public static final int FORMATO_IMAGEN_PNG = 202;

  /**
   * Symbology code, one of the BARCODE_ constants; it is read only when a barcode is built, not
   * when it is set.
   */
  private int tipo;
  /**
   * Value to encode, which can be any object; only its string form reaches the library.
   */
  private Object texto = null;
  /**
   * Application identifier, read only by the BARCODE_UCC_EAN128 type.
   */
  private String idAplicacion = null;
  /**
   * Read only by the types whose factory takes a check-digit flag (3of9, Code39, Int2of5, Std2of5,
   * USD3 and both UCC/EAN-128 variants); no constructor sets it, so it stays false unless
   * setDigitoControl is called.
   */
  private boolean digitoControl = false;
  private boolean mostrarTexto = false;
  private String etiqueta = null;
  /**
   * A value of 0 or less leaves the library's default width; altura follows the same rule.
   */
  private int anchura = 0; // anchura de cada barra
  private int altura = 0; // altura de cada barra

  /**
   * Minimal constructor; every other setting keeps its default, meaning no label, no text under
   * the bars and the library's bar sizes.
   */
  public CodigoBarras(int tipo, Object texto) {
    this.tipo = tipo;
    this.texto = texto;
  }

  public CodigoBarras(int tipo, Object texto, String idAplicacion, String etiqueta) {
    this(tipo, texto);
    this.idAplicacion = idAplicacion;
    this.etiqueta = etiqueta;
  }

  /**
   * Full constructor; passing 0 for anchura or altura keeps the library's default size for that
   * dimension.
   */
  public CodigoBarras(int tipo, Object texto, String idAplicacion, String etiqueta,
      boolean mostrarTexto, int anchura, int altura) {
    this(tipo, texto, idAplicacion, etiqueta);
    this.mostrarTexto = mostrarTexto;
    this.anchura = anchura;
    this.altura = altura;
  }

  /**
   * Renders the barcode to an image in memory, with no file or configuration involved; a rejected
   * value already arrives wrapped by obtenerCodigoDeBarras, so only output errors are caught here.
   */
  public BufferedImage obtenerImagenAWT() throws ExcepcionFuncional {
    String metodo = "obtenerImagen()";
    try {
      final Barcode barcode = obtenerCodigoDeBarras();
      return BarcodeImageHandler.getImage(barcode);
    } catch (final OutputException e) {
      StringBuilder info = new StringBuilder("No se ha podido generar la imagen del código de barras. ");
      throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, ESTA_CLASE, metodo,
          e, info.toString());
    }

  }

  /**
   * Writes the barcode into the configured temporary directory under a generated name and returns
   * the file. The name joins the directory, a fixed prefix, the current time in milliseconds and
   * the digits of a random double, then the format's extension. For example, directory tmp at time
   * 1700000000000 with random 0.123 and PNG gives tmp/codigo-de-barras-1700000000000-0123.png.
   * Very small random values print in exponent form, so 1.0E-5 contributes 10E-5.
   */
  public File obtenerImagen(int formato) throws ExcepcionFuncional {
    String METODO = "obtenerImagen()";
    Object[] ARGS = {formato};
    StringBuilder rutaYNombreFicheroResultante = new StringBuilder("");
    try {
      String ruta = ComponenteConfiguracion.getInstancia().getParametro(
          PARAMETRO_GLOBAL_DIR_TEMPORAL_CODIGO_BARRAS);
      // A missing parameter stops here, before any barcode is built or any file is opened.
      if (ruta == null) {
        StringBuilder info = new StringBuilder("No se definió el parámetro global ").append(
            PARAMETRO_GLOBAL_DIR_TEMPORAL_CODIGO_BARRAS).append(
            " y no se podrá dejar el fichero resultante en ningún directorio.");
        throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, ESTA_CLASE,
            METODO, ARGS, info.toString());
      } else {
        // A forward slash is appended whether or not the configured directory already ends with
        // one.
        rutaYNombreFicheroResultante.append(ruta).append("/");
        rutaYNombreFicheroResultante.append("codigo-de-barras-").append(System.currentTimeMillis())
            .append("-").append(new Double(Math.random()).toString().replaceAll("\\.", ""))
            .append(getExtensionFormato(formato));
      }
    } catch (ExcepcionTecnicaAccesoRecursos e) {
      // A failure to read the configuration surfaces as the same functional exception as a missing
      // parameter, only with a different message.
      StringBuilder info = new StringBuilder(
          "Ocurrió un problema al tratar de acceder al parámetro global ").append(
          PARAMETRO_GLOBAL_DIR_TEMPORAL_CODIGO_BARRAS).append(
          " y no se podrá dejar el fichero resultante en ningún directorio.");
      throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, ESTA_CLASE,
          METODO, ARGS, info.toString());
    }
    // The format code is passed on unchanged; an unknown code gets no extension from
    // getExtensionFormato.
    return obtenerImagen(formato, rutaYNombreFicheroResultante.toString());
  }

  /**
   * Builds the barcode first, so a value the library rejects fails before any file is created. It
   * then opens the given path, creating or truncating it, encodes the barcode in the requested
   * format and returns a File for that same path.
   */
  public File obtenerImagen(int formato, String rutaYNombreFicheroResultante)
      throws ExcepcionFuncional {
    String metodo = "obtenerImagen()";
    Object[] argumentos = {formato, rutaYNombreFicheroResultante};
    Barcode barcode = obtenerCodigoDeBarras();

    BufferedOutputStream os = null;
    try {
      os = new BufferedOutputStream(new FileOutputStream(
          rutaYNombreFicheroResultante));
      // Only the three FORMATO_IMAGEN_ codes write anything; any other code leaves the opened file
      // empty.
      switch (formato) {
        case FORMATO_IMAGEN_JPG:
          BarcodeImageHandler.writeJPEG(barcode, os);
          break;
        case FORMATO_IMAGEN_GIF:
          BarcodeImageHandler.writeGIF(barcode, os);
          break;
        case FORMATO_IMAGEN_PNG:
          BarcodeImageHandler.writePNG(barcode, os);
          break;
      }
      // Closing here flushes the buffered bytes, so write errors surface as IOException before the
      // File is returned; the finally block closes again and swallows any error from that second
      // close.
      os.close();

      File imagenResultante = new File(rutaYNombreFicheroResultante);
      return imagenResultante;
    } catch (FileNotFoundException e) {
      StringBuilder info = new StringBuilder("No se ha podido generar la imagen del código de barras. ");
      throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, ESTA_CLASE,
          metodo, argumentos, e, info.toString());
    } catch (final OutputException e) {
      StringBuilder info = new StringBuilder("No se ha podido generar la imagen del código de barras. ");
      throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, ESTA_CLASE,
          metodo, argumentos, e, info.toString());
    } catch (IOException e) {
      StringBuilder info = new StringBuilder("No se ha podido generar la imagen del código de barras. ");
      throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, ESTA_CLASE,
          metodo, argumentos, e, info.toString());
    } finally {
      // Runs on every path, so the stream is released even when encoding fails; errors from close
      // are ignored here so they cannot replace an exception already being thrown.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // ya cerrado o sin posibilidad de cerrar
        }
      }
    }
  }

  /**
   * Maps a format code to its file extension, dot included; an unknown code gives an empty string.
   */
  private String getExtensionFormato(int formato) {
    String extension = "";

    switch (formato) {
      case FORMATO_IMAGEN_JPG:
        extension = ".jpg";
        break;
      case FORMATO_IMAGEN_GIF:
        extension = ".gif";
        break;
      case FORMATO_IMAGEN_PNG:
        extension = ".png";
        break;
    }

    return extension;
  }

  /**
   * Creates the library barcode for tipo from the text form of texto. It then applies width and
   * height only when positive, a label only when non-blank, and the text-display flag always.
   * Every output path builds a fresh barcode here, so setter calls made after one image affect the
   * next.
   */
  private Barcode obtenerCodigoDeBarras() throws ExcepcionFuncional {
    String metodo = "obtenerCodigoDeBarras()";
    Barcode barcode = null;
    // StringBuilder.append turns a null texto into the text "null", so the factories never receive
    // a null string.
    String text = new StringBuilder().append(this.texto).toString();

    try {
      switch (this.tipo) {
        case BARCODE_2OF7:
          barcode = BarcodeFactory.create2of7(text);
          break;
        case BARCODE_3OF9:
          barcode = BarcodeFactory.create3of9(text, isDigitoControl());
          break;
        case BARCODE_BOOKLAND:
          barcode = BarcodeFactory.createBookland(text);
          break;
        case BARCODE_CODABAR:
          barcode = BarcodeFactory.createCodabar(text);
          break;
        case BARCODE_CODE128:
          barcode = BarcodeFactory.createCode128(text);
          break;
        case BARCODE_CODE128A:
          barcode = BarcodeFactory.createCode128A(text);
          break;
        case BARCODE_CODE128B:
          barcode = BarcodeFactory.createCode128B(text);
          break;
        case BARCODE_CODE128C:
          barcode = BarcodeFactory.createCode128C(text);
          break;
        case BARCODE_CODE39:
          barcode = BarcodeFactory.createCode39(text, isDigitoControl());
          break;
        case BARCODE_EAN128:
          barcode = BarcodeFactory.createEAN128(text);
          break;
        case BARCODE_EAN13:
          barcode = BarcodeFactory.createEAN13(text);
          break;
        case BARCODE_GTIN:
          barcode = BarcodeFactory.createGlobalTradeItemNumber(text);
          break;
        case BARCODE_INT2OF5:
          barcode = BarcodeFactory.createInt2of5(text, isDigitoControl());
          break;
        case BARCODE_MONARCH:
          barcode = BarcodeFactory.createMonarch(text);
          break;
        case BARCODE_NW7:
          barcode = BarcodeFactory.createNW7(text);
          break;
        case BARCODE_PDF417:
          barcode = BarcodeFactory.createPDF417(text);
          break;
        case BARCODE_SCC14:
          barcode = BarcodeFactory.createSCC14ShippingCode(text);
          break;
        case BARCODE_SHIPMENT_ID_NUM:
          barcode = BarcodeFactory.createShipmentIdentificationNumber(text);
          break;
        case BARCODE_UCCEAN128_SSCC:
          // Fixes the application identifier to "00", the GS1 identifier for an SSCC, whereas
          // BARCODE_UCC_EAN128 takes it from idAplicacion.
          barcode = new UCCEAN128Barcode("00", text, isDigitoControl());
          break;
        case BARCODE_STD2OF5:
          barcode = BarcodeFactory.createStd2of5(text, isDigitoControl());
          break;
        case BARCODE_UCC_EAN128:
          barcode = new UCCEAN128Barcode(this.getIdAplicacion(), text, isDigitoControl());
          break;
        case BARCODE_UPCA:
          barcode = BarcodeFactory.createUPCA(text);
          break;
        case BARCODE_USD3:
          barcode = BarcodeFactory.createUSD3(text, isDigitoControl());
          break;
        case BARCODE_USD4:
          barcode = BarcodeFactory.createUSD4(text);
          break;
        case BARCODE_USPS:
          barcode = BarcodeFactory.createUSPS(text);
          break;
      }

      if (this.getAnchura() > 0) {
        barcode.setBarWidth(this.getAnchura());
      }
      if (this.getAltura() > 0) {
        barcode.setBarHeight(this.getAltura());
      }

      // A label made only of spaces is ignored, which leaves the library's default label in place.
      if (this.getEtiqueta() != null && !"".equals(this.getEtiqueta().trim())) {
        barcode.setLabel(this.getEtiqueta());
      }
      barcode.setDrawingText(this.isMostrarTexto());

      return barcode;
    } catch (BarcodeException e) {
      // The encoded text travels as a message argument, so the value the library rejected appears
      // in the error.
      String[] atribs = {text};
      StringBuilder info = new StringBuilder("No se ha podido generar el código de barras. ");
      throw new ExcepcionFuncional(CODIGO_MENSAJE_EXCEPCION, atribs,
          ESTA_CLASE, metodo, e, info.toString());
    }
  }

  /**
   * @param tipo the tipo to set
   */
  public void setTipo(int tipo) {
    this.tipo = tipo;
  }

  /**
   * @return the tipo
   */
  public int getTipo() {
    return tipo;
  }

  /**
   * @param texto the texto to set
   */
  public void setTexto(Object texto) {
    this.texto = texto;
  }

  /**
   * @return the texto
   */
  public Object getTexto() {
    return texto;
  }

  /**
   * @param idAplicacion the idAplicacion to set
   */
  public void setIdAplicacion(String idAplicacion) {
    this.idAplicacion = idAplicacion;
  }

  /**
   * @return the idAplicacion
   */
  public String getIdAplicacion() {
    return idAplicacion;
  }

  /**
   * @param digitoControl the digitoControl to set
   */
  public void setDigitoControl(boolean digitoControl) {
    // Takes effect only for the types listed on the field, and only at the next barcode build.
    this.digitoControl = digitoControl;
  }

  /**
   * @return the digitoControl
   */
  public boolean isDigitoControl() {
    return digitoControl;
  }

  /**
   * @param etiqueta the etiqueta to set
   */
  public void setEtiqueta(String etiqueta) {
    this.etiqueta = etiqueta;
  }

  /**
   * @return the etiqueta
   */
  public String getEtiqueta() {
    return etiqueta;
  }

  /**
   * @param mostrarTexto the mostrarTexto to set
   */
  public void setMostrarTexto(boolean mostrarTexto) {
    this.mostrarTexto = mostrarTexto;
  }

  /**
   * @return the mostrarTexto
   */
  public boolean isMostrarTexto() {
    return mostrarTexto;
  }

  /**
   * @param anchura the anchura to set
   */
  public void setAnchura(int anchura) {
    this.anchura = anchura;
  }

  /**
   * @return the anchura
   */
  public int getAnchura() {
    return anchura;
  }

  /**
   * @param height the altura to set
   */
  public void seAltura(int height) {
    // Sets altura; a positive value replaces the library's bar height in the next barcode built.
    this.altura = height;
  }

  /**
   * @return the altura
   */
  public int getAltura() {
    return altura;
  }
}
