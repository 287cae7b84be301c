package ip2.comun.transformardocumentos.file;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.transformardocumentos.trazas.Traza;
import ip2.comun.visordocumentos.negocio.GestionDocumentoPDFNegocio;

import java.util.Hashtable;

/**
 * Clase TCNFile que extiende de FileUtils
 */
public class TCNFile extends FileUtils {
		
		/** 
		 * Versión de telcon.
		 */
		private String version = null;
		
		/**
		 * Tipo de telcon.
		 */
		private String tipo = null;
		
		/** 
		 * Lista de params simples
		 */
		private Hashtable<String, Object> simplesParams = new Hashtable<String, Object>();
		
		/** 
		 * Lista de params múltiples
		 */
		private Hashtable<String, Object> multiplesParams = new Hashtable<String, Object>();
		
	
		/** 
		 * Constructor por parámetros de la clase TCNFile.
		 * Se fija extensión = tcn.
		 * @param nombre Nombre del fichero
		 * @param ruta Ruta donde se encuentra el fichero. 
		 */
		public TCNFile(String nombre, String ruta){
			// The extension is fixed to "tcn"; version and tipo stay null until set.
			super(nombre, "tcn", ruta);
		}

		/** 
		 * Asigna version
		 * @param version The version that sets.
		 */
		public void setVersion(String version) {
			this.version = version;
		}

		/** 
		 * Obtiene version
		 * @return version Devuelve el version.
		 */
		public String getVersion() {
			return version;
		}

		/** 
		 * Asigna tipo
		 * @param tipo The tipo that sets.
		 */
		public void setTipo(String tipo) {
			this.tipo = tipo;
		}

		/** 
		 * Obtiene tipo
		 * @return tipo Devuelve el tipo.
		 */
		public String getTipo() {
			return tipo;
		}
		
		/** 
		 * Asigna simplesParams
		 * @param simplesParams The simplesParams that sets.
		 */
		public void setSimplesParams(Hashtable<String, Object> simplesParams) {
			// The table is stored by reference, not copied. A null here makes getSimplesParams
			// return null.
			this.simplesParams = simplesParams;
		}

		/** 
		 * Obtiene simplesParams
		 * @return simplesParams Devuelve el simplesParams.
		 */
		public Hashtable<String, Object> getSimplesParams() {
			return simplesParams;
		}
		
		/** 
		 * Asigna multiplesParams
		 * @param multiplesParams The multiplesParams that sets.
		 */
		public void setMultiplesParams(Hashtable<String, Object> multiplesParams) {
			this.multiplesParams = multiplesParams;
		}

		/** 
		 * Obtiene multiplesParams
		 * @return multiplesParams Devuelve el multiplesParams.
		 */
		public Hashtable<String, Object> getMultiplesParams() {
			return multiplesParams;
		}

		/** 
		 * Comprueba si el fichero es tcn.
		 * @return	resultado es el resultado final. 
		 */
		public boolean isTCNFile(){
			// Valor por defecto la extensión no es tcn.
			boolean resultado = false;
			
			// Comprobamos si la extensión es tcn.
			if(this.getExtension() != null && !this.getExtension().equalsIgnoreCase("") &&
			   this.getExtension().equalsIgnoreCase("tcn")){
				// The match ignores case, so "TCN" also counts.
				resultado = true;
			}
			
			return resultado;
		}
		
		/** 
		 * Verifica si el tipo del file es vacío.
		 * @return true si tipo es vacio false en otro caso.. 
		 */
		public boolean isTipoEmpty(){
			boolean resultado = false;
			
			// Both null and "" count as empty.
			if(tipo == null || (tipo != null && tipo.equalsIgnoreCase("")) ){
				resultado = true;
			}
			return resultado;
		}
		
		/** 
		 * Verifica si la version es vacía. 
		 * @return true si la version es vacia false en otro caso. 
		 */
		public boolean isVersionEmpty(){
			boolean resultado = false;
			
			if(version == null || (version != null && version.equalsIgnoreCase("")) ){
				resultado = true;
			}
			return resultado;
		}
		
		/**
		 * Lee el fichero tcn y lo transforma en PDF.
		 * @param pdfFile Fichero con el path donde se debería colocar el pdf cuando se transformará.
		 * @throws ExcepcionFuncional
		 * 			EXC_FUN_TCN2PDF_00003
		 * 			Se ha producido un error durante la lectura del fichero.
		 */
		public void transformarTCNenPDF(PDFFile pdfFile) throws ExcepcionFuncional{
			String metodo = "transformarTCNenPDF";
			// SIA - Traza
			Traza traza = new Traza(this.getClass().getName(), metodo, "DEB", "");

			// Traza de entrada en el método.
			traza.setDescripcion("Entramos en el método: " + metodo);
			traza.sacaTraza();
			
			byte[] doc = null;
			String fileTCNPath = null;
			
			// Built with no separator, as in exists(), so the path must end with one.
			fileTCNPath = getPath() + getName() + "." + getExtension();
			
			try{
				traza.setTipo("DEB");
				traza.setDescripcion("Antes de leer el fichero");
				traza.sacaTraza();
				
				// The decoded text only gates the next step. The content passed on is read again
				// as raw bytes by obtenerArrayDoc.
				String documento  = leerFichero(fileTCNPath);
				
				traza.setTipo("DEB");
				traza.setDescripcion("Después de leer el fichero");
				traza.sacaTraza();
				
				if(documento != null){
					// Traza.
					traza.setTipo("DEB");
					traza.setDescripcion("Antes de obtener el  contenido del documento en byte[]");
					traza.sacaTraza();
					
					// Leemos el contenido del fichero y lo almacenamos en un byte[].
					doc = obtenerArrayDoc(fileTCNPath);
					
					// Traza.
					traza.setTipo("DEB");
					traza.setDescripcion("Después de obtener el  contenido del documento en byte[]");
					traza.sacaTraza();
					
					if(doc != null){
						// Traza.
						traza.setTipo("DEB");
						traza.setDescripcion("Antes de mostrar el documento telcon");
						traza.sacaTraza();
						
						// Mostramos el fichero PDF.
						mostrarDocumentoTelcon(doc, pdfFile, "");
						
						// Traza.
						traza.setTipo("DEB");
						traza.setDescripcion("Después de mostrar el documento telcon");
						traza.sacaTraza();
					}
				}
			} catch (ExcepcionFuncional e) {
				// Si no se lee correctamente el fichero, se lanza la excepción correspondiente.
				traza.setTipo("ERR");
				traza.setDescripcion("Se ha producido un error durante la lectura del fichero. ");
				traza.sacaTraza();
				// Every ExcepcionFuncional raised above, including EXC_FUNC_TN2PDF_00001 for a
				// missing file and EXC_FUN_TCN2PDF_00005 from the display step, is rethrown as
				// EXC_FUN_TCN2PDF_00003 without the original cause.
				throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00003", this.getClass().getName(), metodo,
											 "Se ha producido un error durante la lectura del fichero. ");
			}
			
			// Traza.
			traza.setTipo("DEB");
			traza.setDescripcion("Salimos del método: " + metodo);
			traza.sacaTraza();
		}	

		
		/**
		 * Muestra el documento telcon
		 * @param   doc		Documento a visualizar
		 * @param 	pdfFile Documento a generar
		 * @param   idSesion Identificador de sesión
		 * @throws ExcepcionFuncional
		 * 				EXC_FUN_TCN2PDF_00005
		 * 				Error al mostrar el documento TELCON
		 */
		public void mostrarDocumentoTelcon(byte[] doc, PDFFile pdfFile, String idSesion) throws ExcepcionFuncional {
			// Nombre del metodo
			String metodo = "mostrarDocumentoTelcon";
		  
			// Objeto para el negocio de telcon.
			GestionDocumentoPDFNegocio tTCN;

			//Mostrar documento
			try{
				// Only pdfFile's path is passed on, with its name unused. Any Exception here,
				// including a NullPointerException from a null pdfFile, becomes
				// EXC_FUN_TCN2PDF_00005 without its cause.
				tTCN = new GestionDocumentoPDFNegocio();
				
				// Pasamos el doc, la session y la ruta.
				tTCN.mostrarDocumentoTelcon(doc, pdfFile.getPath(), idSesion);				
			} catch (Exception ex) {
				throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00005", this.getClass().getName(), metodo,
											 "Error al mostrar el documento TELCON");
			}
		}
}
