/*
 * Builds the entries of one directory as TOArchivo objects for display. The constructor fixes the
 * directory once and rejects a path that is a regular file. All the getArchivos and
 * getListaArchivos overloads then funnel into getListaArchivos(int, String, boolean), the array
 * variants only converting the collection. That method lists the entries, with or without a
 * FiltroFicheros built from the expression, optionally puts the canonical parent first, stops
 * after a maximum index and returns null instead of an empty collection. Every failure, whether a
 * bad expression, an unreadable directory or a TOArchivo that cannot be built, is turned into
 * ExcepcionFuncional with its own code.
 */
package ip2.comun.archivos.negocio;

import ip2.comun.archivos.accesobd.TOArchivo;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.regex.PatternSyntaxException;

/** Esta clase ofrece los métodos necesarios para representar en la GUI el listado de archivos de 
 *  un directorio del sistema.
 */
public class ListaArchivosNegocio
{

  /** Número máximo de archivos o directorios que se mostrarán en la vista de listado.*/
  public static final int MAX_NUM_FICHEROS_MOSTRADOS = 500;

  /** Constante Traza. */
  private static final String ESTA_CLASE = ListaArchivosNegocio.class.getName();
  /** Objeto Traza. */
  private Traza traza = new Traza(ListaArchivosNegocio.class);

  
  /** Objeto File que apunta al directorio del que se han de obtener los archivos.*/
  private File file;

  
  /** El constructor de la clase. Se requiere para su ejecución especificar el directorio del que
   *  se van a listar los archivos.
   * @param ruta Path del directorio al que pertenecen los archivos o directorios.
   * @throws ExcepcionFuncional En caso de que el path indicado sea un fichero y no un directorio. */
  public ListaArchivosNegocio(String ruta)
                 throws ExcepcionFuncional
  {
    // Null is rejected with an unchecked IllegalArgumentException, not the checked
    // ExcepcionFuncional used for the other rejections.
    if (ruta == null)
    {
      throw new IllegalArgumentException("Se proporcion\u00f3 una ruta con valor null en el constructor de "
                                          + ListaArchivosNegocio.class.getName() );
    } // del if (ruta...)
    
    // The path is not resolved or checked for existence here; a path that does not exist passes
    // the constructor and only fails later in getListaArchivos with FRACC.LIA.FUN.004.
    file = new File(ruta);
    
    // isFile is false for a missing path as well as for a directory, so only an existing regular
    // file is rejected at this point.
    if(file.isFile())
    {   // Sólo se permite el listado de un directorio, no de un fichero.
      String[] atribs = {ruta};
      Object[] argums = {ruta};
      throw new ExcepcionFuncional("FRACC.LIA.FUN.001", atribs,
                                   ESTA_CLASE, "ListaArchivosNegocio(String)", argums, "");
    }
  } // del constructor


  /** Método para obtener los archivos, sin filtro y con el límite
   *  {@link #MAX_NUM_FICHEROS_MOSTRADOS}.
   * @return Array de TOArchivo que incluye los archivos del directorio, o
   *  null si el directorio no tiene archivos para listar.
   * @throws ExcepcionFuncional */
  public TOArchivo[] getArchivos()
                     throws ExcepcionFuncional
  {
    // The null expression means no filter and false keeps the parent and directories, so the
    // result is the same as getListaArchivos() converted to an array.
    return getArchivos(MAX_NUM_FICHEROS_MOSTRADOS, null, false);
  } // getArchivos()


  /** Método para obtener los archivos, limitando el número máximo de archivos que se obtendrán.
   *  Este límite evita un efecto como el de buscar todo el disco.
   * @param numMaxArchivos Límite de archivos que se pueden tratar.
   * @return Array de TOArchivo.
   * @throws ExcepcionFuncional */
  public TOArchivo[] getArchivos(int numMaxArchivos)
                                  throws ExcepcionFuncional
  {
    return getArchivos(numMaxArchivos, null, false);
  } // getArchivos()


  /** Método para obtener los archivos, limitando el número máximo de archivos que se obtendrán,
   *  y usando una expresión que selecciona las entradas (directorios o archivos) que 
   *  se devuelven.
   * @param numMaxArchivos Límite de archivos que se pueden tratar.
   * @param expresion Expresión que filtrará los archivos o directorios
   *   que se devolverán como resultado.
   * @param soloArchivos true para devolver sólo archivos, sin el directorio padre ni
   *   los directorios.
   * @return Array de TOArchivo correspondiente al listado de archivos que cumplen las
   *  condiciones recibidas como parámetros, o null si no hay ninguno.
   * @throws ExcepcionFuncional */
  public TOArchivo[] getArchivos(int numMaxArchivos,
                                 String expresion,
                                 boolean soloArchivos)
         throws ExcepcionFuncional
  {
    Collection<TOArchivo> listaArchivos = getListaArchivos(numMaxArchivos, expresion,
                                                           soloArchivos);

    // Null means nothing to list; it is passed on instead of being turned into an empty array.
    if (listaArchivos == null)
    {
      return null;
    }

    // The array is sized exactly to the collection, so toArray fills it and returns it without
    // allocating another.
    return listaArchivos.toArray(new TOArchivo[listaArchivos.size()]);
  } // getArchivos()


  /** Método para obtener los archivos, sin filtro y con el límite
   *  {@link #MAX_NUM_FICHEROS_MOSTRADOS}.
   * @return Collection de TOArchivo que incluye los archivos del directorio, o
   *  null si el directorio no tiene archivos para listar.
   * @throws ExcepcionFuncional */
  public Collection<TOArchivo> getListaArchivos()
                               throws ExcepcionFuncional
  {
    return getListaArchivos(MAX_NUM_FICHEROS_MOSTRADOS, null, false);
  } // getArchivos()


  /** Método para obtener los archivos, limitando el número máximo de archivos que se obtendrán.
   *  Este límite evita un efecto como el de buscar todo el disco.
   * @param numMaxArchivos Límite de archivos que se pueden tratar.
   * @return Collection de TOArchivo.
   * @throws ExcepcionFuncional */
  public Collection<TOArchivo> getListaArchivos(int numMaxArchivos)
                                               throws ExcepcionFuncional
  {
    return getListaArchivos(numMaxArchivos, null, false);
  } // getArchivos()


  /** Método para obtener los archivos, limitando el número máximo de archivos que se obtendrán,
   *  y usando una expresión que selecciona las entradas (directorios o archivos) que 
   *  se devuelven.
   * @param numMaxArchivos Límite de archivos que se pueden tratar.
   * @param expresion Expresión que filtrará los archivos o directorios
   *   que se devolverán como resultado.
   * @param soloArchivos true para devolver sólo archivos, sin el directorio padre ni
   *   los directorios.
   * @see #getArchivos(int, String, boolean)
   * @return Collection de TOArchivo correspondiente al listado de archivos que cumplen 
   *   las condiciones recibidas como parámetros, precedido del directorio padre si existe
   *   y no se piden sólo archivos; null si la colección resultante está vacía.
   * @throws ExcepcionFuncional */
  public Collection<TOArchivo> getListaArchivos(int numMaxArchivos,
                                                String expresion,
                                                boolean soloArchivos)
                               throws ExcepcionFuncional
  {
    // Built before any work so that every exception thrown below carries the same limit and
    // expression as arguments.
    Object[] argums = {numMaxArchivos, expresion};
    String metodo = "getArchivos()";

    ArrayList<TOArchivo> lista = new ArrayList<TOArchivo>();
    File[] listaFiles = null;
    File dirPadre = null;

    // A null or blank expression, such as "   ", lists without a filter instead of building
    // FiltroFicheros from it.
    if ( ( expresion == null ) || ( "".equals(expresion.trim()) ))
    {
      listaFiles = file.listFiles();
    }
    else
    {
      try
      {
        // An invalid expression reaches this catch as PatternSyntaxException and is reported as
        // FRACC.LIA.FUN.002, with the expression as its attribute.
        listaFiles = file.listFiles(new FiltroFicheros(expresion));
      }
      catch( PatternSyntaxException psEx )
      { // Saltará en caso de que la expresión del filtro no sea válida.
        String[] atribs = {expresion};

        throw new ExcepcionFuncional("FRACC.LIA.FUN.002", atribs, ESTA_CLASE,
                                     metodo, argums, psEx, "");
      }
    } // del else
    
    // File.listFiles returns null when the path is not a directory or an I/O error occurs, which
    // covers the missing paths the constructor let through.
    if(listaFiles == null)
    {
      throw new ExcepcionFuncional("FRACC.LIA.FUN.004", new String[] {file.getPath()},
                  ESTA_CLASE, metodo, argums,
                  "El directorio proporcionado no existe o se ha producido un error de E/S");
    }
    
    if( !soloArchivos )
    {
      try
      {
        // Using the canonical form gives a real parent even for relative paths such as "." or
        // "dir", whose plain getParentFile would be null; at a file-system root the parent is null
        // and no entry is added.
        dirPadre = file.getCanonicalFile().getParentFile();
      }
      catch( IOException ioEx )
      { // No pasa nada, se tratará como si el directorio actual no tuviera padre.
        traza.warn("FRACC.LIA", "getArchivos()", "No se pudo obtener el directorio padre para la ruta "
                                                  + file.getAbsoluteFile(), ioEx);
        dirPadre = null;
      } // del catch de IOException, referido a la obtención del directorio padre
    } // del if

    // Para cada ocurrencia, recuperar la información que se precise y almacenarla.
    try
    {
      // The parent, when present, is always the first element and does not count against
      // numMaxArchivos.
      if(!soloArchivos && (dirPadre != null) )
      {
        lista.add(new TOArchivo(dirPadre));
      } // Mostrar el directorio padre si procede.

      // Entries appear in the order listFiles returns them, and no sorting is applied.
      for(int i = 0; i < listaFiles.length; i++)
      {
        if( !soloArchivos || listaFiles[i].isFile())
        { // Con soloArchivos se omiten los directorios.
          lista.add(new TOArchivo(listaFiles[i]));
        } // del if

        // The check runs after the entry at index i has been handled, so indices 0 through
        // numMaxArchivos are processed. A limit of 2 handles three entries, and 0 or a negative
        // limit still handles one. With soloArchivos, skipped directories also use up indices.
        if( i >= numMaxArchivos)
        {
          // Cortar la ejecución, se superó el límite de archivos.
          break;
        } // if, salir del for...
      } // for

    }
    catch( ExcepcionTecnicaAccesoRecursos etAR )
    {
      // The first TOArchivo that cannot be built aborts the whole listing, so entries already
      // collected are discarded.
      throw new ExcepcionFuncional("FRACC.LIA.FUN.003", ESTA_CLASE,
                                   metodo, argums, etAR, "");
    } // catch de la excepción que lance TOArchivo
    
    // The list can only be empty when no parent was added and no entry qualified. Callers must
    // treat null as no entries, because an empty list is never returned.
    if(lista.isEmpty())
    {
      lista = null;  // No se devuelve una colección vacía.
    }

    return lista;
  } // List<TOArchivo> getListaArchivos()


} // Fin de la definición de la clase
