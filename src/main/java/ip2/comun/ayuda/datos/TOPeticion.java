package ip2.comun.ayuda.datos;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Key of a request: a project code and a resource code, compared ignoring case.
 */
public class TOPeticion {

	public static final String CAMPO_CODPRY = "CODPRY";
	public static final String CAMPO_CODREC = "CODREC";

	private String codigoProyecto = null;
	private String codigoRecurso = null;
	/**
	 * Constructor
	 */
	public TOPeticion(String codigoProyecto, String codigoRecurso){
		this.codigoProyecto = codigoProyecto;
		this.codigoRecurso = codigoRecurso;
	}
	/**
	 * Metodo que devuelve el valor de atributo codigoProyecto
	 * 
	 * @return codigoProyecto
	 */
	public String getCodigoProyecto() {
		return codigoProyecto;
	}
	/**
	 * Metodo que devuelve el valor de atributo codigoRecurso
	 *
	 * @return codigoRecurso
	 */
	public String getCodigoRecurso() {
		return codigoRecurso;
	}
	/**
	 * Sobreescribir el equals para que se considere que dos TOPeticion son iguales
	 * si tienen el mismo CODPRY y CODREC
	 * 
	 * @param Object
	 */
	public boolean equals(Object otroTOPeticion) {
		if (!(otroTOPeticion instanceof TOPeticion)) 
			return false;
		TOPeticion _toPeticion = (TOPeticion) otroTOPeticion;
		// This object's codes must be non-null. A null code on the other object just gives false.
		if (this.getCodigoProyecto().equalsIgnoreCase(_toPeticion.getCodigoProyecto()) &&
		   this.getCodigoRecurso().equalsIgnoreCase(_toPeticion.getCodigoRecurso())) {
			return true;
		}
		return false;
	}
	/**
	 * Sobreescribir el hascode devolviendo un valor constante para todas
	 * las instancias
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		// Every instance hashes to 31. Objects that are equal ignoring case therefore always share
		// a hash, but all of them land in one bucket of a hash collection.
		int hashCode = 31;		
		return hashCode;
	}
	/**
	 * Método toString
	 * @return String
	 *
	 * CUIDADO: utiliza información de la propia clase para imprimir sus contenidos
	 */
	public String toString() {
		// The output looks like "{ip2.comun.ayuda.datos.TOPeticion >>> [...]}". reflectionToString
		// reads every field, so new fields appear without changes here.
		StringBuilder strBld  =  new StringBuilder("").append("{")
														.append(getClass().getName())
														.append(" >>> [")
														.append( ToStringBuilder.reflectionToString(this) )
														.append("]")
														.append("}");
		return strBld.toString();
	}
}
