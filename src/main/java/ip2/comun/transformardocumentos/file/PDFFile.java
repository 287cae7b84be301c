package ip2.comun.transformardocumentos.file;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.transformardocumentos.trazas.Traza;

import java.io.File;
import java.io.IOException;

/**
 * Clase PDFFile que extiende de FileUtils
 */
public class PDFFile extends FileUtils {
		
		/**
		 * Constructor por defecto de la clase PDFFile.
		 * name y path serán nulos.
		 * extensión será "pdf"
		 */
		public PDFFile(){
			// name and path start null, so exists() is false until both are set.
			super(null, "pdf", null);
		}
		
		/** 
		 * Constructor por parámetros de la clase PDFFile.
		 * Se fija extensión = pdf.
		 * @param nombre Nombre del fichero
		 * @param ruta Ruta donde se encuentra el fichero. 
		 */
		public PDFFile(String nombre, String ruta){
			super(nombre, "pdf", ruta);
		}
		
		/** 
		 * Comprueba si el fichero es pdf.
		 * @return	resultado es el resultado final. 
		 */
		public boolean isPDFFile(){
			// Valor por defecto la extensión no es pdf.
			boolean resultado = false;
			
			// Comprobamos si la extensión es pdf.
			if(this.getExtension() != null && !this.getExtension().equalsIgnoreCase("") &&
			   this.getExtension().equalsIgnoreCase("pdf")){
				// The match ignores case, so "PDF" also counts. setExtension can still change what
				// the constructors fixed.
				resultado = true;
			}
			
			return resultado;
		}
		
		/**
		 * Prepara el documento PDF resultado en la ruta principal.
		 * @param rutaPPal Ruta principal.
		 */
		public void prepararFileResultado(String rutaPPal) throws ExcepcionFuncional{
			// Variable que contiene el metodo.
			String metodo = "prepararFileResultado";
			// SIA - Traza
			Traza traza = new Traza(this.getClass().getName(), metodo, "DEB", "");
			// Traza de entrada en el método.
			traza.setDescripcion(" Entramos en el método: " + metodo);
			traza.sacaTraza();

			// Obtenemos la ruta del fichero.
			File directoriotemporal = new File(getPath());
			// The path is treated as a temporary directory whose entries hold the generated
			// result.
			File[] listado = directoriotemporal.listFiles();
			int total = listado.length;
			
			// Comprobamos si el fichero resultado puede ser cualquiera de estos casos:
			// - Nombre = salida.pdf para documentos compuestos.
			// - Único fichero en el directorio.
			
			// Buscamos el fichero resultado.
			File fileResultado = buscarFileResultado(listado);
			if(fileResultado == null){
				traza.setTipo("ERR");
				traza.setDescripcion("Error al crear el documento PDF");
				traza.sacaTraza();
				throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00008", this.getClass().getName(), metodo,
				 		 "Error al crear el documento PDF");
			}
			
			// Se crea un File con el nombre del pdf resultante y la ruta principal.
			File fileDestino = new File(rutaPPal + fileResultado.getName());
			try{
				// Copiamos el file resultado en la ruta principal.
				copiarFile(fileResultado, fileDestino);
				
				// The source is deleted only after a successful copy.
				fileResultado.delete();
				
			}catch(IOException e){
				traza.setTipo("ERR");
				traza.setDescripcion("Error al crear el documento PDF");
				traza.sacaTraza();
				throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00008", this.getClass().getName(), metodo,
				 		 "Error al crear el documento PDF");
			}
			
			// Si habían más de 1 files, se renombra el fichero destino con el nombre con el que se ha llamado al proceso.
			if(total>1){
				File fileRenombrado = new File(rutaPPal + this.getName()+".pdf");		
				
				renombrarFile(fileDestino, fileRenombrado);
			}
			
			borrarDirectorio(directoriotemporal);
		}

		/**
		 * Busca cual es el fichero resultado a pasar al pdf.
		 * @param listado Conjunto de files.
		 * @return	File con el file correcto.
		 */
		private File buscarFileResultado(File[] listado){
			String metodo = "buscarFileResultado";
			
			File resultado = null;
			String nombre = null;
			int total = listado.length;
			
			if(total==1){
				resultado = listado[0];
			}
			
			// Matching ignores case. If several entries match, the last one in listing order wins,
			// and no match leaves the result null.
			if(total>1){
				for(int i=0; i<total;i++){
					File item = listado[i];
					
					nombre  = item.getName();
					if(nombre != null && !nombre.equalsIgnoreCase("") && nombre.equalsIgnoreCase("salida.pdf")){
						resultado = item;
					}
				}
			}			
			return resultado;
		}
}
