package ip2.comun.transformardocumentos;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.transformardocumentos.constantes.Constantes;
import ip2.comun.transformardocumentos.constantes.CtesCodigosError;
import ip2.comun.transformardocumentos.file.PDFFile;
import ip2.comun.transformardocumentos.file.TCNFile;
import ip2.comun.transformardocumentos.trazas.Traza;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase principal del Api que nos permite realizar transformaciones de ficheros TELCON en PDF.
 * Dispone de un método main para poder invocarla desde línea de comandos directamente como 
 * aplicación standar.
 *
 */
public class Transformar {

	// Atributos de la clase.
	private TCNFile fileTCN;
	private PDFFile filePDF;
	
	/**
	 * Constructor de la clase.
	 *
	 * @param fileTCN Recibe como entrada un objeto con las propiedades del fichero origen TCN.
	 * @param filePDF Recibe como entrada un objeto con las propiedades del fichero destino PDF.
	 */
	public Transformar(TCNFile fileTCN, PDFFile filePDF){
		this.fileTCN = fileTCN;
		this.filePDF = filePDF;		
	}
	
	/**
	 * Establece un objeto con las propiedades del fichero TCN.
	 * @param fileTCN TCNFile. 
	 */
	public void setFileTCN(TCNFile fileTCN){
		this.fileTCN = fileTCN;
	}
	
	/**
	 * Devuelve un objeto con las propiedades del fichero TCN.
	 * @return TCNFile.
	 */
	public TCNFile getFileTCN(){
		return fileTCN;
	}
	
	/**
	 * Establece un objeto con las propiedades del fichero PDF.
	 * @param filePDF PDFFile. 
	 */
	public void setFilePDF(PDFFile filePDF){
		this.filePDF = filePDF;
	}
	
	/**
	 * Devuelve un objeto con las propiedades del fichero PDF.
	 * @return PDFFile.
	 */
	public PDFFile getFilePDF(){
		return filePDF;
	}
	
	
	
	/**
	 * Método que realiza la transformación del fichero TELCON a PDF. 
	 * 
	 * @throws ExcepcionFuncional
	 */
	public void transformarTCNenPDF() throws ExcepcionFuncional {

		String metodo   = "transformarTCNenPDF";
	    // One Traza is reused for every message. Its type is switched before each sacaTraza call.
	    Traza  traza    = new Traza(this.getClass().getName(), metodo, Constantes.TYPE_TRAZA_DEBUG, "");
	    traza.setDescripcion(" Entramos en el método: " +  metodo);
    	traza.sacaTraza();
    	
    	// The date stamp is in ddMMyyyy form: eight digits with no separators. It names the output
    	// subdirectory.
    	Date sistemadate = new java.util.Date();
    	SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
    	String sistemastr = sdf.format(sistemadate);
		
        // 1. Verificamos parámetros de entrada.

		// Verificamos que le hayan pasado el fichero TCN.
		if (!this.getFileTCN().isPathEmpty() && this.getFileTCN().exists()){

			// An empty PDF path falls back to the TCN file's directory.
			if (this.getFilePDF().isPathEmpty()){
				this.getFilePDF().setPath(this.getFileTCN().getPath());
			}

			if (this.getFilePDF().isNameEmpty()){
				// An empty PDF name becomes the TCN name plus "_tcn", so "doc" gives "doc_tcn".
				this.getFilePDF().setName(this.getFileTCN().getName()+"_tcn");
			}

			// The base path is taken before the date folder is appended below.
			// prepararFileResultado receives this base, not the dated path.
			String rutaPPal = this.getFilePDF().getPath();

	    	// An existing target stops the conversion with code 00010 instead of overwriting it.
	    	if(!this.getFilePDF().isPathEmpty() && this.getFilePDF().exists()){
	    		// El fichero pdf ya existe.
	    		traza.setTipo(Constantes.TYPE_TRAZA_ERROR);   traza.setDescripcion("El fichero pdf ya existe. ");   traza.sacaTraza();
	    		throw new ExcepcionFuncional(CtesCodigosError.EXC_FUN_TCN2PDF_COD_00010, this.getClass().getName(), metodo, "El fichero pdf ya existe. ");
	    	}
	    	
	    	// If the PDF path is still empty, nothing is converted and the method returns without
	    	// an exception.
	    	if(!this.getFilePDF().isPathEmpty() && !this.getFilePDF().exists()){
	    		
	    		// Añadimos al path del file destino la fecha de sistema.
	    		
	    		this.getFilePDF().setPath(this.getFilePDF().getPath()+"/"+sistemastr+"/");

	    		// The output directory is now base + "/" + date + "/", so every run on the same
	    		// day shares one folder.
	    		File file = new File(this.getFilePDF().getPath());
	    		// Si el directorio no existe deberemos crearlo.
	    		if (!file.exists()){
	    			// mkdirs returning false means the folder could not be made. It is only called
	    			// when the folder is missing.
	    			if (!file.mkdirs()){
	    				// No se ha podido crear la ruta en el disco duro.
			    		traza.setTipo(Constantes.TYPE_TRAZA_ERROR);   traza.setDescripcion("La conversión del fichero telcon no se puede llevar a cabo en la ruta indicada");   traza.sacaTraza();
			    		throw new ExcepcionFuncional(CtesCodigosError.EXC_FUN_TCN2PDF_COD_00002, this.getClass().getName(), metodo, "La conversión del fichero telcon no se puede llevar a cabo en la ruta indicada");
	    			}
	    		}

	    		// Comprueba que el fichero origen sea un fichero TCN.
	    		boolean isTCN = getFileTCN().isTCNFile();
	    		// This is checked after the dated folder is made, so a rejected input can still
	    		// leave that folder behind.
	    		if (!isTCN){
		    		traza.setTipo(Constantes.TYPE_TRAZA_ERROR);   traza.setDescripcion("El fichero que desea convertir no es telcon");   traza.sacaTraza();
		    		throw new ExcepcionFuncional(CtesCodigosError.EXC_FUN_TCN2PDF_COD_00004, this.getClass().getName(), metodo, "El fichero que desea convertir no es telcon");
		    	}
	    		
	    		traza.setTipo(Constantes.TYPE_TRAZA_DEBUG);   traza.setDescripcion("Vamos a convertir el fichero TCN a PDF");   traza.sacaTraza();
	    		
	            try{
	            	// prepararFileResultado only runs if the conversion returns without throwing.
	            	this.getFileTCN().transformarTCNenPDF(this.getFilePDF());
	            	this.getFilePDF().prepararFileResultado(rutaPPal);
	            }catch(ExcepcionFuncional ef){
		    		throw ef;
	            }
	    	}
	    	
    		traza.setTipo(Constantes.TYPE_TRAZA_DEBUG);   traza.setDescripcion("Salimos del método: " +  metodo);   traza.sacaTraza();
	    		
		} else {
    		traza.setTipo(Constantes.TYPE_TRAZA_ERROR);   traza.setDescripcion("El fichero telcon que desea convertir a pdf no existe. ");   traza.sacaTraza();
    		// This branch covers both an empty TCN path and a missing file. A new
    		// FileNotFoundException is stored as the original exception.
    		throw new ExcepcionFuncional(CtesCodigosError.EXC_FUN_TCN2PDF_COD_00001, this.getClass().getName(), metodo, new FileNotFoundException(), "El fichero telcon que desea convertir a pdf no existe. ");
		}

	}
	
	
	
	/**
	 * Metodo main.
	 * 
	 * args[0] = Ruta fichero TELCON
	 * args[1] = Ruta fichero PDF
	 * 
	 * @param args Argumentos.
	 */
	public static void main(String[] args){
		
		// Any argument count other than exactly two prints the usage text and returns.
		int tam = args.length;

		// 1. Verificamos que le hayan pasado 2 parámetros.
		if (tam>2 || tam<2){
			// Ayuda al usuario.
			System.out.println(" TCN2PDF: Conversor de ficheros TELCON a PDF.");
			System.out.println(" Uso: java -jar tcn2pdf.jar <fichero de entrada> <fichero de salida>.");
			System.out.println(" Donde: ");
			System.out.println("      <fichero de entrada> es la ruta completa del fichero telcon. ");
			System.out.println("      <fichero de salida> es la ruta completa del fichero pdf. ");
		} else {

			// 2. Verificamos que los parámetros sean correctos.
			
			String rutaTCN = args[0].trim();
			String rutaPDF = args[1].trim();
			System.out.println("Ruta tcn = " + rutaTCN);
			System.out.println("Ruta pdf = " + rutaPDF);

			boolean errortcn = false;
			boolean errorpdf = false;
			
			String nametcn = null;
			String extensiontcn = null;
			String namepdf = null;
			String extensionpdf = null;
			
			// Verifica el parametro tcn.
			
			try{
				// The last four characters are cut: "C:\in\doc.tcn" gives name "C:\in\doc" and
				// extension "tcn". Shorter input throws and counts as invalid.
				nametcn = rutaTCN.substring(0,rutaTCN.length()-4);
				extensiontcn = rutaTCN.substring(nametcn.length()+1,rutaTCN.length());
				// Only a case-insensitive "tcn" passes. The character before it is not checked to
				// be a dot.
				if ((extensiontcn==null) || (((extensiontcn!=null)&&(extensiontcn.equalsIgnoreCase(""))) || ((extensiontcn!=null)&&(!extensiontcn.equalsIgnoreCase(""))&&(!extensiontcn.equalsIgnoreCase("tcn")))) ){
					// No tiene nombre de fichero correcto tcn.
					errortcn = true;
				}				
			}catch(Exception e){
				errortcn = true;
			}
			
			// Verifica el parametro pdf.

			try{
				
				namepdf = rutaPDF.substring(0,rutaPDF.length()-4);
				extensionpdf = rutaPDF.substring(namepdf.length()+1,rutaPDF.length());
				if ((extensionpdf==null) || (((extensionpdf!=null)&&(extensionpdf.equalsIgnoreCase(""))) || ((extensionpdf!=null)&&(!extensionpdf.equalsIgnoreCase(""))&&(!extensionpdf.equalsIgnoreCase("pdf"))))){
					// No tiene nombre de fichero correcto pdf.
					errorpdf = true;
				}
				
			}catch(Exception e){
				errorpdf = true;
			}
			

			if (errortcn){
				// No tiene nombre de fichero correcto tcn.
			    System.out.println(" El primer parámetro no corresponde a la ruta del fichero telcon.");
			}
			if (errorpdf){
				// No tiene nombre de fichero correcto pdf.
			    System.out.println(" El segundo parámetro no corresponde a la ruta del fichero pdf.");
			}

			
			// Verifica que el origen exista.
			if (!errortcn && !errorpdf){

				// Verifica que el fichero origen exista.
				File ficheroLectura = new File(rutaTCN);
				boolean existefile = false;
				existefile = ficheroLectura.exists();

				if (existefile) {
					// Creamos las rutas para el fichero pdf de destino.
					
					String param2PDF = namepdf.substring(0,Math.max(namepdf.lastIndexOf("\\"), namepdf.lastIndexOf("/"))+1);
					String param1PDF = namepdf.substring(param2PDF.length(),namepdf.length());
					
					// Verifica que la ruta del fichero de destino exista.
					
					File ficheroEscritura = new File(param2PDF);
					existefile = ficheroEscritura.exists();
    			
			    	// The mkdirs result is ignored, so a failure only shows up later in
			    	// transformarTCNenPDF.
			    	if (!existefile){
			    		// La ruta no existe en el disco duro lo creamos.
			    		ficheroEscritura.mkdirs();
			    	}
					
					String param2TCN = nametcn.substring(0,Math.max(nametcn.lastIndexOf("\\"), nametcn.lastIndexOf("/"))+1);
					String param1TCN = nametcn.substring(param2TCN.length(),nametcn.length());
					
					TCNFile tcnFile = new TCNFile(param1TCN, param2TCN);
					PDFFile pdfFile = new PDFFile(param1PDF, param2PDF);

					Transformar transformar = new Transformar(tcnFile, pdfFile);

					try {
						// Only a generic message is printed. The exception's code and text are
						// dropped, and main returns normally.
						transformar.transformarTCNenPDF();
					} catch (ExcepcionFuncional e) {
						System.out.println("ERROR: Fallo durante el proceso de conversión. ");
					}

				} else {
					// El fichero origen no existe.
				    System.out.println(" El fichero telcon no existe en la ruta especificada.");
				}
				
			}

			
		}

	}

	
}
