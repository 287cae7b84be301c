package ip2.fracc.dominio.cdm;

import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.Serializable;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.joda.time.DateTime;

/**
 * Vuelca la información previamente extraída transformada para que el CDM pueda ser almacenada en una base de datos muy simple.
 */
public class Extraccion implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Cadena identificativa del Work de Quartz que lanzo el ETL */
	private String identificadorEtl;
	/** Aplicación a la que pertenece la extracción. */
	private String acronimoAplicacion;
	/** Elemento extraído. */
	private String nombreItem;	
	/** Datos para ser transformados. */
	private Map<String, ?> datosExtraidos;
	/** Momento de inicio de la extracción de datos. */
	private DateTime momentoInicioIntervaloExtraido;
	/** Momento de fin de la extracción de datos. */
	private DateTime momentoFinIntervaloExtraido;
	
	/** Transforma y carga el resultado de las extracciones en la base de datos del CDM. */
	private Transformador transformador;
	
	/**
	 * Construye un volcado del CDM a partir de una aplicación y un nombre de elemento.
	 * @param acroAplicacion
	 * @param nombreElemento
	 */
	public Extraccion(String acroAplicacion, String nombreElemento) {
		// Neither value is checked, so either may be null.
		this.acronimoAplicacion = acroAplicacion;
		this.nombreItem=nombreElemento;
	}
	
	public Extraccion(ConfigItemDatos item) {
		// The application acronym comes from the current context, not from the item, so it depends
		// on the context active when this is built.
		this(ContextoFraccHelper.getAcronimoAplicacion(), item.getNombre());
	}
	
	/**
	 * Leaves every field null; the setters must fill them before use.
	 */
	public Extraccion () {}

	public String getAcronimoAplicacion() {
		return acronimoAplicacion;
	}

	public void setAcronimoAplicacion(String acronimoAplicacion) {
		this.acronimoAplicacion = acronimoAplicacion;
	}	

	public String getNombreItem() {
		return nombreItem;
	}

	public void setNombreItem(String nombreItem) {
		this.nombreItem = nombreItem;
	}

	public Map<String, ?> getDatosExtraidos() {
		return datosExtraidos;
	}

	/**
	 * The map is stored as given, so later changes by the caller are seen here.
	 */
	public void setDatosExtraidos(Map<String, ?> datos) {
		this.datosExtraidos = datos;
	}	
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		// Reflection prints every field, including the extracted data map, so the output can be
		// long.
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		return sb.toString();
	}

	public DateTime getMomentoInicioIntervaloExtraido() {
		return momentoInicioIntervaloExtraido;
	}

	public void setMomentoInicioIntervaloExtraido(DateTime momentoInicioIntervaloExtraido) {
		this.momentoInicioIntervaloExtraido = momentoInicioIntervaloExtraido;
	}

	public DateTime getMomentoFinIntervaloExtraido() {
		return momentoFinIntervaloExtraido;
	}
	public void setMomentoFinIntervaloExtraido(DateTime momentoFinIntervaloExtraido) {
		this.momentoFinIntervaloExtraido = momentoFinIntervaloExtraido;
	}

	public String getIdentificadorEtl() {
		return identificadorEtl;
	}

	public void setIdentificadorEtl(String identificadorEtl) {
		this.identificadorEtl = identificadorEtl;
	}

	public Transformador getTransformador() {
		return transformador;
	}

	public void setTransformador(Transformador transformador) {
		this.transformador = transformador;
	}

}
