package ip2.comun.ayuda.negocio;

import ip2.comun.ayuda.accesodb.RecursoAccesoBD;
import ip2.comun.ayuda.datos.TOPeticion;
import ip2.comun.ayuda.datos.TORecurso;
import ip2.comun.ayuda.datos.TORecursoDoc;
import ip2.comun.ayuda.utilidades.FlujoZip;
import ip2.comun.ayuda.utilidades.Utilidades;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.entradasalida.Flujos;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Clase RecursoDocNegocio. Gestiona los documentos asociados a los recursos de ayuda.
 */
public class RecursoDocNegocio {
   
	private static final String ESTA_CLASE	= RecursoDocNegocio.class.getName(); 
	/**
	 * Logger used to warn about stored documents that crearArbolAyuda cannot read.
	 */
	private static Traza traza = new Traza(RecursoDocNegocio.class);
    
    /**
     * Metodo que construye un TODocumento a partir de los parametros asociados al
     * recurso. Encapsula el documento almacenado asociado al recurso indicado,
     * para que pueda ser devuelto y redirigida su salida a la ventana de navegador.
     * @param peticion
     * @return TODocumento
     * @throws ExcepcionFuncional
     */
    public static TODocumento descargarDocumento(TOPeticion peticion) throws ExcepcionFuncional{	
    	TODocumento doc = null;
    	
    	TORecursoDoc toRecursoDoc = new TORecursoDoc(peticion.getCodigoProyecto(), peticion.getCodigoRecurso());
    	     
        try{
        	
            // The stored file name depends only on the resource code; the project code picks the
            // folder.
            String nombreDocAlmacenado = Utilidades.getNombreDocAlmacenado(toRecursoDoc.getCodRec());
            // This call also creates the project folder when it is missing, and its own
            // ExcepcionFuncional passes straight through.
            String rutaDocumentos = obtenerRutaDocumentos(toRecursoDoc.getCodPry());
            // Called for its check alone: it throws IOException when the stored name would point
            // outside the project folder.
            ficheroEnDirectorio(rutaDocumentos, nombreDocAlmacenado);
                        
            doc = new TODocumento(new StringBuilder(rutaDocumentos + "/" + nombreDocAlmacenado));
            // Served as generic binary data, not inline, under the stored file name.
            doc.setContentType("application/octet-stream");
            doc.setInline(false);
            doc.setFileName(nombreDocAlmacenado);
    
        } catch (ExcepcionTecnicaAccesoRecursos etar) {
            
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.006", ESTA_CLASE, "descargarDocumento()", etar, "Error al crear TODocumento");
            
        } catch (IOException IOex) {
            
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.006", ESTA_CLASE, "descargarDocumento()", IOex, "Error al crear TODocumento");
            
        }
        
        return doc;
    
    }
   
    /**
     * Metodo que sube un nuevo documento asociado al recurso y sobreescribe el anterior.
     * @param toRecursoDoc
     * @throws ExcepcionFuncional
     */
    public static void uploadDocumento(TORecursoDoc toRecursoDoc) throws ExcepcionFuncional{
    
        // The destination name depends only on the resource code, so every upload for a resource
        // targets the same file.
        String nombreDocAlmacenado = Utilidades.getNombreDocAlmacenado(toRecursoDoc.getCodRec()); 
        StringBuilder fDestino = new StringBuilder();
        
        String rutaDocumentos = obtenerRutaDocumentos(toRecursoDoc.getCodPry());
        fDestino.append(rutaDocumentos).append("/").append(nombreDocAlmacenado);
             
        try {
            
            // The path is validated before anything is written.
            ficheroEnDirectorio(rutaDocumentos, nombreDocAlmacenado);
            
            // A single compressed upload is copied as it is. Otherwise the files are zipped
            // together, each under the name at the same index in getNombres.
            if (toRecursoDoc.haySoloUnDocComprimido()){
                                         
                Flujos.copiarFichero(toRecursoDoc.getDocComprimido(), new File(fDestino.toString()), false);
            
            }else {
                
                FlujoZip flujoZip = new FlujoZip();
                flujoZip.comprimir(toRecursoDoc.getDocumentos(), toRecursoDoc.getNombres(), fDestino.toString(), false);
            
            }
        } catch (ExcepcionTecnica et) {
                        
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.004", ESTA_CLASE, "uploadDocumento", et, "Error al generar el ZIP");
        } catch (IOException IOex){
                        
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.004", ESTA_CLASE, "uploadDocumento()", IOex, "Error al copiar fichero");
            
        }

    }
    
    /**
     * Metodo que se encarga de depositar el documento en el arbol de carpetas
     * @param toRecursoDoc
     * @param pathDestino
     * @param borrarOrigen
     * @throws ExcepcionFuncional
     */
    public static void despliegueDocumento(TORecursoDoc toRecursoDoc,String pathDestino,boolean borrarOrigen) throws ExcepcionFuncional{
        
        // The URL-derived path is appended directly to pathDestino with no separator added, so the
        // two join exactly as given.
        StringBuilder destino = new StringBuilder(pathDestino);      
        destino.append(Utilidades.obtenerPathUrl(toRecursoDoc.getUrl()));
               
        try {
            
            // A single compressed document is unpacked into the destination. Otherwise each file
            // is copied to destination/name, with each name at the same index checked to stay
            // inside the destination.
            if (toRecursoDoc.haySoloUnDocComprimido()){
                
                FlujoZip flujoZip = new FlujoZip();
                flujoZip.descomprimir(toRecursoDoc.getDocComprimido(), destino.toString(), borrarOrigen);
            
            }else {
                
                for(int i = 0; i < toRecursoDoc.getDocumentos().size(); i++){
                                 
                    Flujos.copiarFichero((File) toRecursoDoc.getDocumentos().get(i), ficheroEnDirectorio(destino.toString(), (String) toRecursoDoc.getNombres().get(i)), borrarOrigen);
                }
            
            }        
        } catch (ExcepcionTecnica et) {
                        
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.005", ESTA_CLASE, "despliegueDocumento",et, "Error al copiar en zona recursos de aplicacion");
        
        } catch (IOException IOex) {
                        
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.005", ESTA_CLASE, "despliegueDocumento()",IOex, "Error al copiar en zona recursos de aplicacion");                                
        
        }finally{
            
            // The uploaded files are deleted whether deployment succeeded or failed, whatever
            // borrarOrigen says.
            for(int i = 0; i < toRecursoDoc.getDocumentos().size(); i++){
                
                ((File) toRecursoDoc.getDocumentos().get(i)).delete();      
            }
        
        }
    
    }
   
    /**
     * Metodo que obtiene de la tabla de parametros del aplicativo, el directorio donde estan los documentos del proyecto en concreto
     * (se crea si no existe).
     * @param codpry
     * @return String con el directorio donde estan los documentos.
     * @throws ExcepcionFuncional 
     */
    public static String obtenerRutaDocumentos(String codpry) throws ExcepcionFuncional{
        String ruta = null;
        
        try{
            // Example: DIR_AYUDA /data/ayuda with project P1 gives /data/ayuda/P1, and mkdirs
            // creates that folder and any missing parents first.
            ruta = ComponenteConfiguracion.getInstancia().getParametro("DIR_AYUDA");
            ficheroEnDirectorio(ruta, codpry).mkdirs();
            // The returned path is built from the configured string rather than the canonical
            // File, so it keeps the configured form.
            ruta = ruta + "/" + codpry;                 
        }catch(ExcepcionTecnicaAccesoRecursos etar){
            
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.003", ESTA_CLASE, "obtenerRutaDocumentos()", etar, "Error al obtener la ruta en TBPARAMETROS");
        }catch(IOException IOex){
            
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.003", ESTA_CLASE, "obtenerRutaDocumentos()", IOex, "Error al obtener la ruta del proyecto");
        }
        
        return ruta;
    }

    /**
     * Devuelve el fichero base/nombre comprobando que queda dentro del directorio base.
     * @param base
     * @param nombre
     * @return File con la ruta canonica
     * @throws IOException
     */
    private static File ficheroEnDirectorio(String base, String nombre) throws IOException{
        // Both paths are made canonical, resolving . and .. segments and symbolic links, so the
        // check compares where the file really lands.
        File dirBase = new File(base + "/").getCanonicalFile();
        File fichero = new File(base + "/" + nombre).getCanonicalFile();
        // The trailing separator stops /data/ayudaX/f from passing as a child of /data/ayuda; ../x
        // under /data/ayuda becomes /data/x and is rejected.
        String prefijo = dirBase.getPath().endsWith(File.separator) ? dirBase.getPath() : dirBase.getPath() + File.separator;
        // The base directory itself is accepted, as is anything beneath it.
        if (!fichero.equals(dirBase) && !fichero.getPath().startsWith(prefijo)){
            throw new IOException("Ruta fuera del directorio " + dirBase.getPath() + ": " + nombre);
        }
        return fichero;
    }

    /**
     * Metodo que devuelve el recurso asociado a un proyecto y un urlRecurso
     * @param TORecurso
     * @return TOPeticion
     * @throws ExcepcionFuncional
     */
    public static TOPeticion consultaRecursoAsociado(TORecurso toRecurso) throws ExcepcionFuncional
	{
		try
		{
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			// Finds the resource linked to the project and URL; a technical error becomes TEC.001.
			return recursoBD.getRecursoAsociado(toRecurso.getCodigoProyecto(),toRecurso.getUrlRecurso());
		}
		catch(ExcepcionTecnica excepciontecnica)
		{
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001", ESTA_CLASE, "consultaRecursoAsociado", aobj, excepciontecnica,"");
		}
	}

    /**
     * Comprueba que el documento indicado en la URL del recurso figura entre los documentos subidos.
     * @param toRecursoDoc
     * @return true si el documento de la URL esta presente
     * @throws ExcepcionFuncional
     */
    public static boolean validar(TORecursoDoc toRecursoDoc) throws ExcepcionFuncional{
        
        boolean resultado = false;
        // A check is made only for a URL that esUrlParteDoc does not flag and that yields a
        // document name. Otherwise the result is false and no file is read.
        String nombreDocUrl = Utilidades.obtenerNombreDocUrl(toRecursoDoc.getUrl());        
        
        if(!Utilidades.esUrlParteDoc(toRecursoDoc.getUrl()) && nombreDocUrl != null){
            
            try {
                                          
                if (toRecursoDoc.haySoloUnDocComprimido()){
                      
                  FlujoZip flujoZip = new FlujoZip();
                  // ZIP entry names are compared with equals, so a match must be exact and
                  // case-sensitive.
                  ArrayList nombreEntradas = flujoZip.obtenerNombreEntradas(toRecursoDoc.getDocComprimido());
                                               
                  // The loop goes on after a match; the result only ever changes from false to
                  // true.
                  for(int i = 0; i < nombreEntradas.size(); i++){
                     if (nombreEntradas.get(i).equals(nombreDocUrl)){
                           
                         resultado = true;
                     }
                  }      
                }else {
                    
                    // With several uploads, the given file names are compared instead of ZIP
                    // entries.
                    for(int i = 0; i < toRecursoDoc.getNombres().size(); i++){
                         if (toRecursoDoc.getNombres().get(i).equals(nombreDocUrl)){
                          
                            resultado = true;
                        }
                    } 
                }
            } catch (ExcepcionTecnica et) {
                
                throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.004", ESTA_CLASE, "validar", et, "Error al validar el documento");                            
            
            }
        
        }
        return resultado;   
    }  
   
    /**
      * Metodo para obtener el arbol de documentos de ayuda asociados a un proyecto.
      * Por cada recurso asociado se crea el directorio que indica la URL del recurso.
      * A continuación se descomprime en dicho directorio el fichero ZIP asociado.
      * @param codpry
      * @param destino
      * @return false si algun documento no se ha podido leer
      * @throws ExcepcionFuncional
      */
    public static boolean crearArbolAyuda(String codpry, String destino) throws ExcepcionFuncional{
        boolean resultado = true;
        // Kept outside the loop so the error message below names the file being processed when
        // unpacking fails.
        String docAlmacenado = "";
        FlujoZip flujo = new FlujoZip();
        
        try {      
            List<TORecurso> recursos = RecursoNegocio.obtenerRecursos(codpry);
            String rutaDocumentos = obtenerRutaDocumentos(codpry);
                        
            for(int i = 0; i < recursos.size(); i++){
                
                TORecurso toRecurso = recursos.get(i);
                String url = toRecurso.getUrlRecurso();
                                                
                // Only resources with a non-blank URL that esUrlParteDoc does not flag, and with
                // type code "5", have a stored ZIP to unpack; all others are skipped.
                if (url != null && !url.trim().equals("") && !Utilidades.esUrlParteDoc(url) && "5".equals(toRecurso.getCodigoTipoRecurso())){

                    docAlmacenado = rutaDocumentos + "/" + Utilidades.getNombreDocAlmacenado(toRecurso.getCodigoRecurso());
                    File docFile = new File(docAlmacenado);

                    // A stored file that cannot be read does not stop the loop: it is logged, the
                    // result becomes false, and the next resource is processed.
                    if (docFile.canRead()){
                                                
                        // Each resource unpacks into destino followed by its URL path, joined with
                        // no separator added.
                        String subDestino = destino + Utilidades.obtenerPathUrl(toRecurso.getUrlRecurso());
                        flujo.descomprimir(new File(docAlmacenado), subDestino, false);
                    
                    }else{
                        
                        resultado = false;
                        traza.warn("", "crearArbolAyuda", "No se ha podido leer el fichero: "+ docAlmacenado);
                     
                    }
                }
            }    
                        
        }catch (ExcepcionTecnica et){
            StringBuilder info = new StringBuilder("Error al descomprimir el recurso: ");
            info.append(docAlmacenado);
            
            // Only ExcepcionTecnica is wrapped here, as FUN.009, with the file being processed in
            // the message.
            throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.009", ESTA_CLASE, "crearArbolAyuda", et, info.toString());
        } 
        
        return resultado;   
    }
}
