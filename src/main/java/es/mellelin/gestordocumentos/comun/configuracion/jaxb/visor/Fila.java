package es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One "fila" of "tpesquemas"; every element is optional, so any field may be null after parsing.
 */
@Root(name = "fila")
public class Fila implements Serializable, Comparable<Fila> {

	@Element(required = false)
	private String codtpdoc;
	@Element(required = false)
	private String namespace;
	@Element(required = false)
	private String directorio;
	@Element(required = false)
	private String esquema;
	@Element(required = false)
	private String plantilla;
	@Element(required = false)
	private String css;

	/**
	 * Not inline: read from an "objetos" wrapper element with one "objeto" child per entry.
	 */
	@ElementList(entry = "objeto", required = false)
	private List<String> objetos;

	@Element(required = false)
	private String clave;	
	
	
	/**
	 * @param codtpdoc
	 *            the codtpdoc to set
	 */
	public void setCodtpdoc(String codtpdoc) {
		this.codtpdoc = codtpdoc;
	}

	public String getCodtpdoc() {
		return codtpdoc;
	}

	/**
	 * @param namespace
	 *            the namespace to set
	 */
	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public String getNamespace() {
		return namespace;
	}

	/**
	 * @param directorio
	 *            the directorio to set
	 */
	public void setDirectorio(String directorio) {
		this.directorio = directorio;
	}

	public String getDirectorio() {
		return directorio;
	}

	/**
	 * @param esquema
	 *            the esquema to set
	 */
	public void setEsquema(String esquema) {
		this.esquema = esquema;
	}

	public String getEsquema() {
		return esquema;
	}

	/**
	 * @param plantilla
	 *            the plantilla to set
	 */
	public void setPlantilla(String plantilla) {
		this.plantilla = plantilla;
	}

	public String getPlantilla() {
		return plantilla;
	}

	public void setCss(String css) {
		this.css = css;
	}

	/**
	 * @return the css
	 */
	public String getCss() {
		return css;
	}

	/**
	 * @param objetos
	 *            the objetos to set
	 */
	public void setObjetos(List<String> objetos) {
		this.objetos = objetos;
	}

	/**
	 * @return the objetos
	 */
	public List<String> getObjetos() {
		return objetos;
	}

	/**
	 * @param clave the clave to set
	 */
	public void setClave(String clave) {
		this.clave = clave;
	}

	/**
	 * @return the clave
	 */
	public String getClave() {
		return clave;
	}

	/**
	 * Ordena por la longitud del namespace.
	 */
	@Override
	public int compareTo(final Fila f) {
		if (namespace.length() < f.namespace.length()) {
			return -1;
		}
		if (namespace.length() > f.namespace.length()) {
			return 1;
		}
		
		return 0;
		
	}
}
