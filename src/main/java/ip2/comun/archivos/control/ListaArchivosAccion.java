package ip2.comun.archivos.control;

import ip2.comun.archivos.negocio.ListaArchivosNegocio;
import ip2.comun.archivos.vista.ListaArchivosBean;
import ip2.comun.auditoria.negocio.Auditor;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.io.File;
import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acción genérica de interacción con el Usuario que con una interfaz WEB, lista archivos en un directorio,
 * y permite obtener el contenido del mismo.
 */
public class ListaArchivosAccion implements IAccion
{
  
  /** Definición de estados de esta acción.
   *  Estado 0.- Presentación de la página.
   *  Estado 1.- Realiza una Busqueda
   *  Estado 2.- Descarga de un archivo
   */
  
  /** Estado 0.- Presentación de la página de consulta.*/
  public static final int E_PRESENTACION_PAGINA_LISTAARCHIVOS = 0;
  /** Estado 1.- Realiza una Busqueda (BUSCAR).*/
  public static final int E_BURCAR_ARCHIVOS = 1;
 
  /** Estado 2 - La descarga de un archivo y nada más.*/
  public static final int E_DESCARGA_ARCHIVO = 2;

  /** Parámetro de Input la ruta del archivo a descargar */
  public static final String PARAM_REQUEST_FICHERO_DESCARGA = "FICHERO_DESCARGA";
  /** Parámetro de Input el nombre del archivo a descargar */
  public static final String PARAM_REQUEST_NOMBRE_DESCARGA = "NOMBRE_DESCARGA";

  /** Parámetro de Input DIRECTORIO - ruta del directorio que se debe listar ("." para el directorio de trabajo),
   *  que ha de estar dentro del directorio de trabajo */
  private static final String PARAM_REQUEST_DIRECTORIO = "DIRECTORIO";
  /** Parámetro de Input EXPRESION_BUSQUEDA - expresión para filtrar los archivos que se mostrarán
   *  del directorio que se está consultando. */
  private static final String PARAM_REQUEST_EXPRESION_BUSQUEDA = "EXPRESION_BUSQUEDA";
  /** Parámetro de Input NUM_MAX_FICHEROS - número máximo de archivos que se mostrarán en la lista. */
  private static final String PARAM_REQUEST_NUM_MAX_FICHEROS = "NUM_MAX_FICHEROS";
  /** Parámetro de Input MOSTRAR_RUTA_COMPLETA - si se recibe con cualquier valor no vacío, se muestra
   *  la ruta completa de los elementos listados. */
  private static final String PARAM_REQUEST_MOSTRAR_RUTA_COMPLETA = "MOSTRAR_RUTA_COMPLETA";
  

  /** Método ejecutar.
   * @param request Objeto HttpServletRequest en el que recibirá los parámetros y las INFOS,
   *  ERRORES, etc. específicos de la funcionalidad inicializadora.
   * @param response Objeto HttpServletResponse. No se utiliza en esta implementación.
   * @param estado El estado.*/
  @Override
  public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado)
                         throws ExcepcionFuncional
  {
    BeanGenerico beanG = new BeanGenerico();

    ListaArchivosBean listaArchBean = new ListaArchivosBean();
    setDirectorioBase(listaArchBean);
    listaArchBean.setEstado(estado);
    try
    {
      switch (estado)
      {
        case E_PRESENTACION_PAGINA_LISTAARCHIVOS:
          listaArchBean.setMostrarRuta(true);
          listaArchBean.setNumMaxArchivos(ListaArchivosNegocio.MAX_NUM_FICHEROS_MOSTRADOS);

          Auditor.auditarOperacionAplicacion("presentar-vista", request, new StringBuilder(""));
          break; // case E_PRESENTACION_PAGINA_LISTAARCHIVOS

        case E_BURCAR_ARCHIVOS:
          Auditor.auditarOperacionAplicacion("lanzar-busqueda", "LISARCH", new StringBuilder("Almacenar\u00edamos aqu\u00ed un porr\u00f3n de cosas"));
          leerParametros(request, listaArchBean);
          ListaArchivosNegocio listaArchivos = new ListaArchivosNegocio(listaArchBean.getRuta());
          listaArchBean.setLista(listaArchivos.getListaArchivos(listaArchBean.getNumMaxArchivos(),
                                                   listaArchBean.getExpresionBusqueda(), false));
          break; // case E_BURCAR_ARCHIVOS

        case E_DESCARGA_ARCHIVO:
          beanG.setObjeto("DOCREDIRECT", getArchivoADescargar(request));
          break; // case E_DESCARGA_ARCHIVO

        default:
          StringBuilder info = new StringBuilder("El estado ").append(String.valueOf(estado))
                                                        .append(" no existe para esta acci\u00f3n");
          Object[] args = {String.valueOf(estado)};
          throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ListaArchivosAccion.class.getName(),
                                     "ejecutar()", args, info.toString());
      } // switch (estado)
    } // del try
    finally
    { // Aunque exploten los mecanismos de obtención de algún recurso se tiene que devolver algo
      request.setAttribute("listaArchivos", listaArchBean);
      request.setAttribute("Bean", beanG);
    } // finally
  } // ejecutar()

  /** Método que devuelve el Archivo a enviar al cliente para descargarlo.
   * @param request Objeto HttpServletRequest que se ha recibido a través de una url de descarga.
   *  Se recogen los parámetros  {@link #PARAM_REQUEST_FICHERO_DESCARGA} y
   *  {@link #PARAM_REQUEST_NOMBRE_DESCARGA} para localizar el fichero correcto.
   * @return TODocumento que apunta al fichero correcto para ser enviado al cliente.*/
  private TODocumento getArchivoADescargar(HttpServletRequest request)
                        throws ExcepcionFuncional
  {
    String ficheroDescarga = request.getParameter(PARAM_REQUEST_FICHERO_DESCARGA);
    String nombreDescarga = request.getParameter(PARAM_REQUEST_NOMBRE_DESCARGA);

    if ( (ficheroDescarga != null) && (nombreDescarga != null) )
    {
      TODocumento doc = null;
      try
      {
        doc = new TODocumento(new StringBuilder(dentroDelDirectorioBase(ficheroDescarga)));
        doc.setContentType("application/octet-stream");
        doc.setInline(false);
        doc.setFileName(nombreDescarga);
      }
      catch( ExcepcionTecnicaAccesoRecursos etAr )
      {
        throw new ExcepcionFuncional("FRACC.LIA.FUN.000", ListaArchivosAccion.class.getName(),
                                     "getArchivoADescargar()",
                                     new Object[] {ficheroDescarga, nombreDescarga },
                                     etAr, "No se pudo acceder al fichero de configuraci\u00f3n de FRACC");
      }

      return doc;
    }
    else
    {
      Object[] argums = {ficheroDescarga, nombreDescarga };
      throw new ExcepcionFuncional("FRACC.LIA.FUN.000", ListaArchivosAccion.class.getName(),
                                   "ejecutar()", argums,
                                   "No se ha recibido en la petici\u00f3n uno de los datos necesarios");
    }
  } // getArchivoADescargar()


  /** Este método inicializa la ruta del bean al directorio de trabajo (user.dir).
   * @param listaArchBean bean en el que se establece la ruta */
  private void setDirectorioBase(ListaArchivosBean listaArchBean)
  {
    listaArchBean.setRuta(System.getProperty("user.dir"));
  } // setDirectorioBase()

  /** Comprueba que la ruta (relativa al directorio de trabajo o absoluta) quede dentro del directorio de
   *  trabajo (user.dir), el único que esta acción lista y del que descarga.
   * @param ruta ruta recibida en la petición
   * @return la misma ruta
   * @throws ExcepcionFuncional si la ruta queda fuera del directorio de trabajo o no se puede resolver */
  private String dentroDelDirectorioBase(String ruta) throws ExcepcionFuncional
  {
    try
    {
      File base = new File(System.getProperty("user.dir")).getCanonicalFile();
      if (new File(ruta).getCanonicalFile().toPath().startsWith(base.toPath()))
      {
        return ruta;
      }
    }
    catch( IOException ioEx )
    { // Una ruta que no se puede resolver no se lista ni se descarga.
    }
    throw new ExcepcionFuncional("FRACC.LIA.FUN.004", new String[] {ruta}, ListaArchivosAccion.class.getName(),
                                 "dentroDelDirectorioBase()", new Object[] {ruta},
                                 "La ruta queda fuera del directorio de trabajo");
  } // dentroDelDirectorioBase()

  
  private void leerParametros(HttpServletRequest request, ListaArchivosBean beanListaArchivos)
                          throws ExcepcionFuncional
  {
    String datoMaxFicheros = UtilidadesHTTP.leerParametroRequest(request,
                                                                 PARAM_REQUEST_NUM_MAX_FICHEROS, "");
    beanListaArchivos.setNumMaxArchivos( ( "".equals(datoMaxFicheros) ) ?
          ListaArchivosNegocio.MAX_NUM_FICHEROS_MOSTRADOS : Integer.valueOf(datoMaxFicheros).intValue() );

    String ruta = UtilidadesHTTP.leerParametroRequest(request, PARAM_REQUEST_DIRECTORIO, "");
    beanListaArchivos.setRuta( "." .equals(ruta) ? System.getProperty("user.dir") : dentroDelDirectorioBase(ruta));

    beanListaArchivos.setExpresionBusqueda(
            UtilidadesHTTP.leerParametroRequest(request, PARAM_REQUEST_EXPRESION_BUSQUEDA, "") );

    String mostrarRuta = UtilidadesHTTP.leerParametroRequest(request,
                                                             PARAM_REQUEST_MOSTRAR_RUTA_COMPLETA, "");
    beanListaArchivos.setMostrarRuta( !"".equals(mostrarRuta) );
  } // leerParametros()

} // Fin de la definición de la clase
