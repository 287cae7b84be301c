package ip2.comun.archivos.vista;

import ip2.comun.archivos.accesobd.TOArchivo;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;

import java.util.Collection;

/**
* Bean de la vista para Lista Archivos.
* 
*/
public class ListaArchivosBean
    {
    /** Lista de archivos */
    private Collection<TOArchivo> lista;
    /** Ruta relativa al directorio de la aplicacion del que se quiere obtener el listado de archivos */
    private String ruta = "";
    /** expresion de busqueda*/
    private String expresionBusqueda  = "";
    
    /** N maximo archivos*/
    private int numMaxArchivos; 
    /** Mostrar RUTA en el HTML */
    private boolean mostrarRuta = true; 
    /** variable de estado JSP*/
    private int estado = 0;
	
    
    /** Tipo de Archivo que es un Directorio */
    private String tipoArchivoDirectorio = "D";
    /** Tipo de Archivo que es un Fichero*/
    private String tipoArchivoFichero = "F";
	
    /**
     * Cached size of lista, refreshed only by setLista. It does not follow later changes to the
     * collection, and setTamanioLista can overwrite it on its own.
     */
    private int tamanioLista = 0;
    
    /**
		* Asigna la lista a mostrar.
		* 
		* @param lista Lista a ser mostrada
		*/
    public void setLista(Collection<TOArchivo> lista)
        {
        // The field is assigned before the size is read, so a null list throws
        // NullPointerException after lista has already been replaced.
        this.lista = lista;
        setTamanioLista(lista.size());
        }
    
    /**
		* Obtiene la lista a mostrada.
		* 
		* @return Lista de archivos
		*/
    public Collection<TOArchivo> getLista()
        {
        return lista;
        }



    /**
		* Obtiene el nombre del directorio de logs de la aplicación.
		* 
		* @return Directorio de logs
		*/
    public String getDirectorioLogs()
        {
        // Falls back to an empty string when the configuration cannot be read. The failure is only
        // logged as a warning and never rethrown, so callers must treat an empty result as
        // unavailable.
        String dirLogs = "";
        try
            {
            dirLogs = ComponenteConfiguracion.getInstancia().getParametro("DIR_LOGS");
            }
        catch(ExcepcionTecnicaAccesoRecursos e)
            {
            Traza.warn("FRACC.ARC", ListaArchivosBean.class, "getDirectorioLogs()", "No se pudo recuperar el directorio de logs", e);
            }
        return dirLogs;
        }
    
    /**
		* Obtiene el nombre del directorio de la aplicación.
		* 
		* @return Directorio en que se intala la aplicación.
		*/
    public String getDirectorioAplicacion()
        {
        // Same fallback as getDirectorioLogs: an empty string on configuration failure, with the
        // exception logged and not rethrown.
        String dirAplicacion = "";
        try
            {
            dirAplicacion = ComponenteConfiguracion.getInstancia().getParametro("DIR_APLICACION");
            }
        catch(ExcepcionTecnicaAccesoRecursos e)
            {
            Traza.warn("FRACC.ARC", ListaArchivosBean.class, "getDirectorioAplicacion()", 
                    "No se pudo recuperar el directorio de la aplicación", e);
            }
        return dirAplicacion;
        }
		
    /**
		* Asigna el estado del componente ListaArchivos.
		* 
		* @param estado Estado del bean ListaArchivos
		*/
    public void setEstado(int estado)
        {
        this.estado = estado;
        }
		
    /**
		* Obtiene el estado del componente ListaArchivos.
		* 
		* @return Estado del bean ListaArchivos
		*/
    public int getEstado()
        {
        return estado;
        }

    /**
    * Asigna la ruta relativa al directorio de la aplicacion del cual se quiere obtener la lista de archivos.
    * 
    * @param ruta
    */
    public void setRuta( String ruta )
        {
        // Stored as given, with no null check or normalisation. The field starts as an empty
        // string until this is called.
        this.ruta = ruta;
        }
    
    /**
    * Devuelve la ruta relativa al directorio de la aplicacion del cual se quiere obtener la lista de archivos.
    * 
    * @return Ruta
    */
    public String getRuta()
        {
        return this.ruta;
        }

    /**
    * Asigna la expresion de busqueda.
 	* 
 	* @param expresionBusqueda
 	* 		Expresion que se aplicará para mostrar los ficheros.
    */
    public void setExpresionBusqueda( String expresionBusqueda )
        {
        // Starts as an empty string and is stored as given, including null.
        this.expresionBusqueda = expresionBusqueda;
        }
     
    /**
    * Obtiene la expresion de busqueda.
 	* 
 	* @return Expresion de busqueda
    */
    public String getExpresionBusqueda()
        {
        return this.expresionBusqueda;
        }
        

    /**
		* Asignamos el numero maximo de archivos que queremos listar
		* 
		* @param numMaxArchivos Numero maximo de archivos que queremos listar
		*/
    public void setNumMaxArchivos(int numMaxArchivos)
        {
        // This field has no explicit default, so it reads 0 until this setter is called.
        this.numMaxArchivos = numMaxArchivos;
        }
		
    /**
		* Obtiene numero maximo de archivos 
		* 
		* @return Numero maximo de archivos
		*/
    public int getNumMaxArchivos()
        {
        return numMaxArchivos;
        }
		
		
    /**
		* Asigna si se muestra la ruta completa del fichero
		* 
		* @param mostrarRuta True para que aparezca la ruta antes del nombre (por defecto),
		* false si se quiere mostrar solo el nombre del archivo.
		*/
    public void setMostrarRuta(boolean mostrarRuta)
        {
        this.mostrarRuta = mostrarRuta;
        }
		
    /**
		* Obtiene si amuestra la ruta completa del fichero
		* 
		* @return True si se muestra la ruta completa (por defecto), false si no.
		*/
    public boolean isMostrarRuta()
        {
        return mostrarRuta;
        }
		
    /**
		* Nos sirve para establecer que archivos se consideran directorio,
		* por si no estan filtrados
		* 
		* @param tipoArchivoDirectorio Distintivo del Directorio.
		*/
    public void setTipoArchivoDirectorio(String tipoArchivoDirectorio)
        {
        this.tipoArchivoDirectorio = tipoArchivoDirectorio;
        }
		
    /**
		* Obtiene el distintivo del directorio
		* 
		* @return El distintivo del directorio
		*/
    public String getTipoArchivoDirectorio()
        {
        return tipoArchivoDirectorio;
        }
		
    /**
		* Nos sirve para establecer que archivos se consideran Fichero,
		* por si no estan filtrados
		* 
		* @param tipoArchivoFichero Distintivo del Fichero.
		*/
    public void setTipoArchivoFichero(String tipoArchivoFichero)
        {
        this.tipoArchivoFichero = tipoArchivoFichero;
        }
		
    /**
		* Obtiene el distintivo del Fichero
		* 
		* @return El distintivo del Fichero
		*/
    public String getTipoArchivoFichero()
        {
        return tipoArchivoFichero;
        }
		
    /**
		* @param tamanioLista The tamanioLista to set.
		*/
    public void setTamanioLista(int tamanioLista)
        {
        this.tamanioLista = tamanioLista;
        }
		
    /**
		* @return Returns the tamanioLista.
		*/
    public int getTamanioLista()
        {
        return tamanioLista;
        }
    }
