package ip2.comun.transformardocumentos.file;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.transformardocumentos.sgife.SIAUtils;
import ip2.comun.transformardocumentos.trazas.Traza;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Clase que define un fichero
 */
public class FileUtils {
	
	/** Nombre del fichero */
	private String name;
	/** Extensión del fichero */
	private String extension;
	/** Ruta con la ubicación del fichero en el servidor */
	private String path;

	/** 
	 * Constructor por parámetros de la clase FileUtils 
	 * @param nombre Nombre del fichero
	 * @param extension Extensión del fichero
	 * @param ruta Ruta donde se encuentra el fichero
	 */
	public FileUtils (String nombre, String extension, String ruta){
		// No argument is checked here; exists() and the isXxxEmpty methods treat null and ""
		// alike, while a string of spaces counts as a value.
		this.name = nombre;
		this.extension = extension;
		this.path = ruta;
	}

    /** 
     * Asigna name
	 * @param name The name that sets.
	 */
	public void setName(String name) {
		this.name = name;
	}

	/** 
	 * Obtiene name
	 * @return name Devuelve el name.
	 */
	public String getName() {
		return name;
	}
	
    /** 
     * Asigna extension
	 * @param extension The extension that sets.
	 */
	public void setExtension(String extension) {
		this.extension = extension;
	}

	/** 
	 * Obtiene extension
	 * @return extension Devuelve el extension.
	 */
	public String getExtension() {
		return extension;
	}

	/** 
     * Asigna path
	 * @param path The path that sets.
	 */
	public void setPath(String path) {
		this.path = path;
	}

	/** 
	 * Obtiene path 
	 * @return path Devuelve el path. 
	 */
	public String getPath() {
		return path;
	}

	/** 
	 * Verifica si el fichero existe o no existe.
	 * @return false si no existe, true si existe.
	 */
	public boolean exists(){
		// Valor por defecto que indica que el fichero no existe.
		boolean resultado = false;
		
		// Se comprueba que name, extension y path no son vacios.
		if(this.getName() != null && this.getExtension() != null && this.getPath() != null &&
		   !(this.getName().equalsIgnoreCase("")) && !(this.getExtension().equalsIgnoreCase("")) && !(this.getPath().equalsIgnoreCase(""))){
			// Se concatena el path y el name con su extension correspondiente.
			String pathFile = this.getPath()+this.getName()+"."+this.getExtension();
			// Definimos el file.
			File f = new File(pathFile);
			// Comprobamos si el file existe.
			resultado = f.exists();
		}
		
		// Returns false without touching the disk when name, extension or path is null or "". The
		// full path is path + name + "." + extension with no separator added, so path must end
		// with its own separator: "/tmp/", "a" and "pdf" give "/tmp/a.pdf".
		return resultado;
	}

	/** 
	 * Verifica si el path del fichero es vacío o no. 
	 * @return true si var path no contiene nada y false si var path tiene algún valor. 
	 */
	public boolean isPathEmpty() {
		// Valor por defecto indicando que la ruta no es vacía.
		boolean resultado = false;
		
		// Comprobamos si la ruta está vacía.
		if(path == null ||  (path != null && path.equalsIgnoreCase(""))){
			// Both null and "" count as empty.
			resultado = true;
		}
		
		return resultado;
	}
	
	/** 
	 * Verifica si el nombre del file es vacío o no.
	 * @return true si el file es vacia o false en caso contrario. 
	 */
	public boolean isNameEmpty(){
		boolean resultado = false;
		
		// Comprobamos si el nombre es vacío.
		if(name == null || (name != null && name.equalsIgnoreCase("")) ){
			resultado = true;
		}
		return resultado;
	}
	
	/** 
	 * Verifica si la extensión del file es vacío o no. 
	 * @return true si el file es vacia o false en caso contrario. 
	 */
	public boolean isExtensionEmpty(){
		boolean resultado = false;
		
		if(extension == null || (extension != null && extension.equalsIgnoreCase("")) ){
			resultado = true;
		}
		return resultado;
	}

	
	/**
	* Lee el fichero indicado en la ruta y devuelve su contenido.
	* @param ruta Ruta donde se encuentra el fichero.
	* @return	Devuelve el fichero en String.
	* @throws ExcepcionFuncional
	* 						EXC_FUN_TCN2PDF_00003
	* 						Se ha producido un error durante la lectura del fichero
	*/
	public String leerFichero(String ruta) throws ExcepcionFuncional{
		// SIA Traza 
		String metodo = "leerFichero";
		// The file is read as UTF8 first. readFromFileCod returns a three-character status, then
		// one separator character, then the content. Only "000" means success, so "000#abc" yields
		// status "000" and content "abc" (from index 4).
		Traza traza = new Traza(this.getClass().getName(), metodo, "DEB", "");	
		traza.setDescripcion("Entramos en el método: " + metodo);
		traza.sacaTraza();

		// String que contendrá el documento
		String doc = null;
		// String que contendrá el código de error devuelto por el file.
		String errorCode = null;
		// Codificación con la que se lee por defecto el fichero.
		String encoding = null;
		
		// Intentamos leer el fichero según la codificación por defecto UTF8.
		doc = readFromFileCod(ruta, "UTF8", false);
		// Tomamos el código de error.
		errorCode = doc.substring(0, 3);
		// Traza.
		traza.setTipo("INF");
		traza.setDescripcion("Resultado lectura = " + errorCode);
		traza.sacaTraza();
		
		// Any other prefix is the message of a caught ExcepcionFuncional and ends in
		// EXC_FUN_TCN2PDF_00003.
		if(errorCode != null && !errorCode.equalsIgnoreCase("") && errorCode.equalsIgnoreCase("000")){
			// Lectura OK
			// Tomamos el documento.
			doc = doc.substring(4, doc.length());
			// Buscamos la palabra encoding dentro del documento.
			int posEncoding = doc.indexOf("encoding");
			// Comprobamos si la palabra está en el documento o no.
			if (posEncoding != -1 && doc.indexOf('"', posEncoding+10) != -1){
				// Si existe tomamos la el método de codificación con el que se ha guardado el fichero.
				encoding = doc.substring(posEncoding+10, doc.length());
				// Tomamos la posición de " para cortar la codificación.
				posEncoding = encoding.indexOf('"');
				// The value starts 10 characters after the marker found above, skipping the
				// eight-letter marker, '=' and the opening quote. It ends at the next double
				// quote.
				encoding = encoding.substring(0, posEncoding);
				
				// A second read happens only when the declared value differs from "UTF8", ignoring
				// case, so "UTF-8" also triggers it. Otherwise the content from the first read is
				// kept.
				if(encoding != null && !encoding.equalsIgnoreCase("") && !encoding.equalsIgnoreCase("UTF8")){
					// Si la codificación es distinta de UTF8, reintentamos leer el fichero con la codificación que coincide con el fichero telcon.
					doc = readFromFileCod(ruta, encoding, false);
					// Tomamos el código de error.
					errorCode = doc.substring(0, 3);
					// Traza.
					traza.setTipo("INF");
					traza.setDescripcion("Resultado lectura = " + errorCode);
					traza.sacaTraza();
					
					if(errorCode == null || errorCode.equalsIgnoreCase("") || !errorCode.equalsIgnoreCase("000")){
						// Si no se ha podido leer el fichero, lanzamos  una excepción.
						// Traza.
						traza.setTipo("ERR");
						traza.setDescripcion("Se ha producido un error durante la lectura del fichero. ");
						traza.sacaTraza();
						throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00003", this.getClass().getName(), metodo,
												 	 "Se ha producido un error durante la lectura del fichero. ");
					}else{
						// Si se ha podido leer el fichero correctametente.
						doc = doc.substring(4, doc.length());
					}
				}
			}
			
			// Traza.
			traza.setTipo("DEB");
			traza.setDescripcion("Salimos del método: " + metodo);
			traza.sacaTraza();
			// The returned text never carries the "000#" prefix.
			return doc;
		}else{
			// Si no se lee correctamente el fichero, se lanza la excepcion correspondiente.
			traza.setTipo("ERR");
			traza.setDescripcion("Se ha producido un error durante la lectura del fichero. ");
			traza.sacaTraza();
			throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00003", this.getClass().getName(), metodo, new Exception(),
										 "Se ha producido un error durante la lectura del fichero. ");
		}
	}

	/**
	 * Lee el fichero y lo almacena en un Array de byte elemental.
	* @param ruta Ruta donde se encuentra el fichero.
	* @return	Devuelve el fichero almacenado en un array de byte elemental.
	* @throws ExcepcionFuncional
	* 						EXC_FUNC_TN2PDF_00001
	* 						El fichero telcon que desea convertir a pdf no existe.
	* 						EXC_FUN_TCN2PDF_00003
	* 						Se ha producido un error durante la lectura del fichero.
	 */
	public byte[] obtenerArrayDoc(String ruta) throws ExcepcionFuncional{
		// SIG - Traza 
		String metodo = "obtenerArrayDoc";
		// Loads the whole file into memory. The result is never null, and an empty file gives a
		// zero-length array.
		Traza traza = new Traza(this.getClass().getName(), metodo, "DEB", "");	
		traza.setDescripcion("Entramos en el método: " + metodo);
		traza.sacaTraza();
		
		BufferedInputStream bis = null;
		byte[] buffer = new byte[16384];
		byte[] doc = new byte[0];
		byte[] temp = null;
		int readed;
		try {
		  bis = new BufferedInputStream(new FileInputStream(ruta));
		  while ((readed = bis.read(buffer)) != -1) {
		      temp = new byte[doc.length];
		      temp = doc;
		      // Each chunk reallocates the array, copying the earlier bytes first and the new
		      // chunk after them. A 20000-byte file read as 16384 + 3616 bytes gives arrays of
		      // 16384 and then 20000.
		      doc = new byte[doc.length + readed];
		      System.arraycopy(temp, 0, doc, 0, temp.length);
		      System.arraycopy(buffer, 0, doc, temp.length, readed);
		      temp = null;
		  }
		  bis.close();
		 } catch (FileNotFoundException e) {
			 // Traza.
			 traza.setTipo("ERR");
			 traza.setDescripcion("El fichero telcon que desea convertir a pdf no existe. ");
			 traza.sacaTraza();
			 // FileNotFoundException must stay caught before IOException, its superclass, or the
			 // second catch would be unreachable and fail to compile.
			 throw new ExcepcionFuncional("EXC_FUNC_TN2PDF_00001", this.getClass().getName(), metodo,
											"El fichero telcon que desea convertir a pdf no existe. ");
		 } catch (IOException e) {
			 // Traza.
			 traza.setTipo("ERR");
			 traza.setDescripcion("Se ha producido un error durante la lectura del fichero. ");
			 traza.sacaTraza();
			 throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00003", this.getClass().getName(), metodo,
											"Se ha producido un error durante la lectura del fichero. ");
		 } finally {
			 if (bis != null){
				 try {
					 bis.close();
				 } catch (IOException e) {
					 // Traza.
					 traza.setTipo("ERR");
					 traza.setDescripcion("Se ha producido un error durante la lectura del fichero. ");
					 traza.sacaTraza();
					 // An exception thrown from this finally block replaces any exception already
					 // leaving the catch blocks above.
					 throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00003", this.getClass().getName(), metodo,
													"Se ha producido un error durante la lectura del fichero. ");
				 }	
			 }
		 }
		
		// Traza.
		traza.setTipo("DEB");
		traza.setDescripcion("Salimos en el método: " + metodo);		
		traza.sacaTraza();
		return doc;
	}

	/**
	 * Devuelve la encoding del documento.
	 * @param xml	Documento que contiene la encoding del documento.
	 * @return	String con la encoding con la que se ha guardado el documento.
	 */
	public static String getEnconding(String xml){
		// Se reduce el tamaño del String a 100 letras para no completar el documento entero.
		if (xml.length()>=200){
			// Texts of 200 characters or more are searched only in their first 100 characters.
			// Shorter texts are searched whole.
			xml = xml.substring(0, 100);
		}
		// Se obtiene la posición donde empieza la encoding.
		int inicio = xml.indexOf("encoding");
		if(inicio == -1){
			// A text without the marker gives "", never null.
			return "";
		}
		// Se toma el primer símbolo que hay antes de la encoding para luego comprobar cuando se cierra.
		if(inicio+9 >= xml.length()){
			return "";
		}
		char inicioCod = xml.charAt(inicio+9);
		String encoding = ""; // Variable que contendrá la encoding
		// Empezamos a recorrer el String después de la palabra encoding
		for(int contador = inicio+10; contador < xml.length(); contador++){
			// Si el símbolo que se está recorriendo, coincide con el símbolo que se tomó como inicio de la encoding, se acaba la operación.
			if (inicioCod == xml.charAt(contador)){
				break;
			}
			encoding = encoding + xml.charAt(contador) + ""; // Se guarda el símbolo.
		}
	
		return encoding;
	}


	
	/**
	 * Realiza la llamada al método readFromFile de la clase SIAUtils.
	 * @param sFile	Ruta donde se encuentra el fichero a leer.
	 * @return	String con el documento.
	 */
	public String readFromFile(String sFile){
		// SIG - Traza 
		String metodo = "readFromFile";
		Traza traza = new Traza(this.getClass().getName(), metodo, "DEB", "");	
		traza.setDescripcion("Entramos en el método: " + metodo);
		traza.sacaTraza();

		// Se instancia SIAUtils.
		SIAUtils siaUtils = new SIAUtils();
		// Success returns "000#" plus the content, the format leerFichero parses. An
		// ExcepcionFuncional is not rethrown; its message is returned instead, so callers must
		// check the prefix.
		try{
			// Traza.
			traza.setDescripcion("Leyendo datos del fichero '"+sFile+"'");
			traza.sacaTraza();
			
			String ret = siaUtils.readFromFile(sFile,null,false);

			// Traza.
			traza.setDescripcion("Datos leídos.");
			traza.sacaTraza();
			
			// Se devuelve el fichero y el código de operación correcta
			return "000#" + ret;
		}catch (ExcepcionFuncional e) {
			// Traza.
			 traza.setDescripcion("Pila de la SIAException capturada: " + e.getCause());
			 traza.sacaTraza();

			// Se devuelve el mensaje de la SIAException.
			return e.getMessage();
		}
	}

	/**
	 * Realiza la llamada al método readFromFile de la clase SIAUtils con la codificación indicada.
	 * @param sFile	Ruta donde se encuentra el fichero a leer.
	 * @param encoding Formato con el que se ha guardado el fichero.
	 * @param base64	Indica si el contenido está en base64.
	 * @return	String con el documento.
	 */
	public String readFromFileCod(String sFile, String encoding, boolean base64) throws ExcepcionFuncional{
		// SIG - Traza 
		String metodo = "readFromFileCod";
		Traza traza = new Traza(this.getClass().getName(), metodo, "DEB", "");	
		traza.setDescripcion("Entramos en el método: " + metodo);
		traza.sacaTraza();
		
		// SIA Utils
		SIAUtils siaUtils = new SIAUtils();
		// String que contendrá el documento
		String ret;
		// Despite the throws clause, an ExcepcionFuncional from SIAUtils comes back as its message
		// string. Success is "000#" plus the content.
		try{
			ret = "";
			
			// Traza.
			traza.setDescripcion("Leyendo datos del fichero '"+sFile+"' con codificación.");
			traza.sacaTraza();
			
			// Se lee el fichero
			ret = siaUtils.readFromFile(sFile, encoding, base64);
			
			// Traza.
			traza.setDescripcion("Datos leídos.");
			traza.sacaTraza();
			
			// Se devuelve el fichero y el código de operación correcta
			return "000#" + ret;
		}catch (ExcepcionFuncional e) {
			// Traza.
			 traza.setDescripcion("Pila de la SIAException capturada: " + e.getCause());
			 traza.sacaTraza();

			// Se devuelve el mensaje de la SIAException.
			return e.getMessage();
		}
	}
	
	/**
	 * dst is created or overwritten. Copying runs in 1 KB chunks, and both streams are closed only
	 * after the whole copy finishes.
	 */
	public void copiarFile(File src, File dst) throws IOException{
	    InputStream in = new FileInputStream(src);
	    OutputStream out = new FileOutputStream(dst);
	    byte[] buf = new byte[1024];
	    int read;
	    
	    while ((read = in.read(buf)) > 0) {
	        out.write(buf, 0, read);
	    }
	        
		// Cerramos los ficheros.
		in.close();
			
		out.close();
	}
	
	/**
	 * A missing source is a no-op. The outcome of renameTo is not passed back to the caller.
	 */
	public void renombrarFile(File src, File dst){
		// Se comprueba si el fichero existe.
		if (src.exists()){
			// Se renombra el fichero.
			src.renameTo(dst);
		}
	}
	
	/**
	 * Only direct entries are deleted before the directory itself. A non-empty subdirectory cannot
	 * be deleted by File.delete, and then the directory also stays.
	 */
	public void borrarDirectorio(File directorio){
		// Se comprueba si el fichero existe.
		if (directorio.exists()){
			File[] listado = directorio.listFiles();
			int total = listado.length;
			// Recorremos el listado de ficheros borrándolos.
			for (int i = 0; i < total; i++){
				listado[i].delete();
			}
			// Borramos el directorio.
			directorio.delete();
			
		}
	}
}
