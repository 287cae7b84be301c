package ip2.comun.ayuda.datos;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * ConjuntoId:
 * ->Es la representación abstracta de un conjunto de datos contenido de un TORecurso del tipo=Documentos
 * 
 */
public class TORecursoDoc
{

	// Identificador abstracto para referenciar un recurso sobre el que se
    // aplica un conjunto de documentos como referencias necesarias para
    // visualizar el recurso de forma completa (Imagenes, Scripts,...).
	private TOPeticion idRecurso = null;
	// Aqui se guardan los documentos
	private ArrayList documentos = null;
	// Aqui se guardan los nombres de los documentos, en el mismo orden
	private ArrayList nombres = null;
	// Url para acceder a los documentos. La ruta es la misma para todos ellos.
    private String url = null;
	/**
	 * Constructor inicial
	 */
	public TORecursoDoc(String codpry, String codrec){
		// The identity is held as a TOPeticion, so comparing two ids ignores case.
		idRecurso = new TOPeticion(codpry,codrec);
	}
	/**
	 * Constructor
	 */
	public TORecursoDoc(String codpry, String codrec, ArrayList documentos, ArrayList nombres) {
		// Invoca a su constructor
		this(codpry,codrec);
		// documentos and nombres are parallel lists: entry i of nombres names entry i of
		// documentos. Both stay null with the two-argument constructor.
		this.documentos = documentos;
		this.nombres = nombres;
	}	
    /**
	 * Sets the idRecurso.
	 * @param idRecurso
	 */
	public void setIdRecurso(TOPeticion idRecurso) {
		this.idRecurso = idRecurso;
	}
	/**
	 * Returns the idRecurso.
	 * @return TOPeticion
	 */
	public TOPeticion getIdRecurso() {
		return this.idRecurso;
	}
    /**
     * Returns the codigo de recurso.
     * @return String
     */
    public String getCodRec() {
    	return this.idRecurso.getCodigoRecurso();
    }
    /**
     * Returns the codigo de proyecto.
     * @return String
     */
    public String getCodPry() {
    	return this.idRecurso.getCodigoProyecto();
    }
	/**
	 * Returns the indicador de si hay un unico documento .zip en el ArrayList.
	 * @return boolean
	 */
	public boolean haySoloUnDocComprimido() {
		boolean resultado=false;
		// Both lists must be set before this call. Exactly one document and one name are required.
		if ((this.getDocumentos().size() == 1) && (this.getNombres().size()==1)) {
			String nombreFichero = (String)this.getNombres().get(0);
			// The extension is taken after the first dot. "datos.ZIP" gives "ZIP" and passes,
			// while "manual.v2.zip" gives "v2.zip" and fails. A name with no dot is compared
			// whole.
			int indice = nombreFichero.indexOf(".");
			String ext = nombreFichero.substring(indice + 1, nombreFichero.length());
			if (ext.toLowerCase().equals("zip")) 
				resultado=true;
		}
		return resultado;
	}
	/**
	 * Returns the documento unico en de tipo .zip del ArrayList
	 * @return File
	 */
	public File getDocComprimido() {
		if (haySoloUnDocComprimido()) {
			// The cast requires the list to hold File objects.
			return (File)this.getDocumentos().get(0);
		}
		else
			return null;
	}
    // Geters y Seters Documentos
	/**
	 * Sets the documentos.
	 * @param documentos
	 */
	public void setDocumentos(ArrayList documentos) {
		this.documentos = documentos;
	}
	/**
	 * Returns the documentos.
	 * @return ArrayList
	 */
	public ArrayList getDocumentos() {
		return this.documentos;
	}
//    Geters y Seters Nombres
	/**
	 * Sets the nombres.
	 * @param nombres
	 */
	public void setNombres(ArrayList nombres) {
		this.nombres = nombres;
	}
	/**
	 * Returns the nombres.
	 * @return ArrayList
	 */
	public ArrayList getNombres() {
		return this.nombres;
	}
//  Geters y Seters Url
	/**
	 * Sets the url.
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}
	/**
	 * Returns the url.
	 * @return String
	 */
	public String getUrl() {
		return this.url;
	}

}
