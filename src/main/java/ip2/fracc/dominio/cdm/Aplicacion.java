package ip2.fracc.dominio.cdm;

import ip2.fracc.servicios.i18n.I18nHelper;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;

import org.springframework.util.Assert;

/**
 * Representa una aplicación origen de la extracción.
 */
public class Aplicacion implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Prefijo de todas las descripciones de aplicaciones en el fichero de bundle. */
	public static final String PREFIJO_EN_BUNDLE = "cdm.acronimos.";	
	/** Posfijo del nombre de las aplicaciones en el fichero de bundle. */
	public static final String POSFIJO_NOMBRE_APLICACION_EN_BUNDLE = ".nombre";	
	/** Posfijo de la descripción de las aplicaciones en el fichero de bundle. */
	public static final String POSFIJO_DESC_APLICACION_EN_BUNDLE = ".desc";

	/** Acrónimo único de la aplicación. */
	public String acronimo;
	/** Nombre de la aplicación. */
	public String nombre;
	/** Descripción breve de la aplicación. */
	public String descripcion;
	
	/**
	 * Construye una {@link Aplicacion}.
	 * @param acronimo No debe ser nulo.
	 */
	public Aplicacion (String acronimo) {
		// Checked before the bundle lookups, so a null acronym fails here with this message
		// instead of while building the keys.
		Assert.notNull(acronimo, "El acrónimo no debe ser nulo");
		this.acronimo = acronimo;	
		// The I18nHelper bean comes from the Spring context, so an Aplicacion can only be built
		// once that context holds the bean.
		I18nHelper i18n = (I18nHelper)ContextoAplicacionSpringHelper.getBean(I18nHelper.class);
		// The key is prefix, acronym and suffix in that order; for acronym "ABC" it is
		// "cdm.acronimos.ABC.nombre".
		this.nombre = i18n.trad(PREFIJO_EN_BUNDLE,acronimo,POSFIJO_NOMBRE_APLICACION_EN_BUNDLE);
		this.descripcion = i18n.trad(PREFIJO_EN_BUNDLE,acronimo,POSFIJO_DESC_APLICACION_EN_BUNDLE);
	}	
	
	public String getAcronimo() {
		return acronimo;
	}

	public void setAcronimo(String acronimo) {
		this.acronimo = acronimo;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getDescripcion() {
		return descripcion;
	}

	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}	
	
}
