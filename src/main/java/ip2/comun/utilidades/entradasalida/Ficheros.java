/*
 * Reads, checks, writes and empties one text file whose path is always ruta + "/" + nombreFichero,
 * both fixed by the constructor. Reading and the existence check rebuild the File in archivo on
 * every call. Each write opens a new FileWriter into fichero, prints the text with a line
 * terminator and closes the writer. The Boolean given to writes is passed to FileWriter as its
 * append flag, and the one-argument overloads pass false. I/O errors while reading or writing are
 * printed and swallowed, but failing to open the writer raises IllegalStateException.
 */
package ip2.comun.utilidades.entradasalida;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Ficheros {
	
	/**
	 * Rebuilt by crearFichero before every read or existence check; it is null until the first
	 * such call.
	 */
	private File 		archivo;
	/**
	 * Set by obtenerFichero; it stays non-null after the first write, which is how limpiarFichero
	 * tells whether a write has already happened.
	 */
	private FileWriter 	fichero;
	private String 		ruta;
	private String 		nombreFichero;
	
	public Ficheros(final String ruta, final String nombreFichero){
		this.ruta 			= ruta;
		this.nombreFichero 	= nombreFichero;
	}
	
	/**
	 * Returns the lines joined with nothing between them, so lines "ab" and "cd" give "abcd". A
	 * missing file gives an empty builder, and a read error keeps whatever was appended before it.
	 */
	public final StringBuilder leerFichero(){
		crearFichero(ruta, 
				     nombreFichero
					);
		FileReader 		fr 		= null;
		BufferedReader 	br 		= null;
		StringBuilder 	contenido = new StringBuilder();
		String			linea	= null;
		
		try{
			if(archivo.exists()){
				fr = new FileReader(archivo);
				br = new BufferedReader(fr);
				
				while((linea = br.readLine()) != null){
					contenido.append(linea);
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				if(null != fr){
					fr.close();
				}
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
		
		return contenido;
	}
	
	public final Boolean existe(){
		crearFichero(ruta, 
					 nombreFichero
					);
		
		return archivo.exists();
	}
	
	/**
	 * false truncates the file before writing; true writes after the existing content.
	 */
	public final void escribirFichero(final StringBuilder cadena,
									  final Boolean 	  sobreescribir
									 ){
		obtenerFichero(ruta, 
			   		   nombreFichero, 
			   		   sobreescribir
					  );
		PrintWriter pw = null;
		try{			
			pw = new PrintWriter(fichero);    
			pw.println(cadena);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			try{
				// Closing the FileWriter is what writes out the text it has buffered.
				if(null != fichero){
					fichero.close();
				}
			}catch(Exception e2){
				e2.printStackTrace();
			}
		}
	}
	
	public final void escribirFichero(final StringBuilder cadena){
		escribirFichero(cadena, 
						Boolean.valueOf(false)
					   );
	}
	
	public final void escribirFichero(final String cadena,
									  final Boolean  sobreescribir
									 ){
		escribirFichero(new StringBuilder(cadena), 
						sobreescribir
					   );
	}
	
	public final void escribirFichero(final String cadena){
		escribirFichero(new StringBuilder(cadena));
	}
	
	/**
	 * Both branches leave the file empty. After an earlier write, empty text is written with
	 * append off, leaving only a line terminator. Otherwise, opening a FileWriter with append off
	 * truncates the file without writing.
	 */
	public final void limpiarFichero(){
		if(fichero != null){
			escribirFichero(new StringBuilder(""));
		}else{
			obtenerFichero(ruta, 
					   	   nombreFichero, 
					   	   false
					  	  );
		}
	}
	
	/**
	 * Only builds the File object; nothing is created on disk.
	 */
	private final void crearFichero(final String ruta,
			  						final String nombreFichero
			  					   ){
			
		StringBuilder rutaYNombre = new StringBuilder(ruta).append("/")
															 .append(nombreFichero);
													
		archivo = new File(rutaYNombre.toString());
	}
	
	/**
	 * Opening the FileWriter creates the file if it is absent. An IOException, such as one caused
	 * by a missing directory, becomes an IllegalStateException that names the path.
	 */
	private void obtenerFichero(final String  ruta, 
							    final String  nombreFichero,
							    final Boolean sobreescribir
							   ){
		
		StringBuilder rutaYNombre = new StringBuilder(ruta).append("/")
				 											 .append(nombreFichero);
		
		try{
			fichero = new FileWriter(rutaYNombre.toString(), 
									 sobreescribir.booleanValue()
									);
		}catch(IOException e){
			throw new IllegalStateException(
					new StringBuilder("No se ha podido obtener el recurso: ").append(rutaYNombre).toString());
		}
	}
}
