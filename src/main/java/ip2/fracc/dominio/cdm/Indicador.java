package ip2.fracc.dominio.cdm;

import ip2.fracc.servicios.i18n.I18nHelper;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.joda.time.DateTime;

/**
 * Un indicador es una información que rellena el responsable del contenido del CDM para ser volcada esta en una base muy sencilla.
 * No necesariamente tiene que estar asociado a ningún informe particular.
 */
public class Indicador implements Serializable {

	private static final long serialVersionUID = 1L;

	/** Identificador del indicador en la base de datos del CDM. */	
	private Integer id;
	/** Identificador de la definición del elemento. */
	private String identificadorCdm;
	/**	Aplicación a la que pertenece el indicador. */
	private String acronimoAplicacion;
	/**	Nombre del indicador. */
	private String nombre;	
	/** Momento inicial de relevancia de la dato. */
	DateTime momentoInicio;
	/** Momento final de relevancia de la dato. */
	DateTime momentoFin;
	/**	Valor del indicador. */
	Number dato;
	/** Descripción larga del indicador. */
	private String descLarga;
	/** Descripción abreviada del indicador.*/
	private String descAbreviada;
	/** Detalle del indicador. */
	private String detalle;
	

	/** Prefijo que se usa en el fichero de bundle, seguido del nombre del elemento, que es lo que se quiere traducir.*/
	private static final String PREFIJO_EN_BUNDLE = "cdm.indicadores.";
	/** Posfijo que se usa en el fichero de bundle para la descripción larga del indicador.*/
	private static final String POSFIJO_DESC_LARGA_INDICADOR_EN_BUNDLE = ".descLarga";
	/** Posfijo que se usa en el fichero de bundle para la descripción abreviada del indicador.*/
	private static final String POSFIJO_DESC_ABREVIADA_INDICADOR_EN_BUNDLE = ".descAbreviada";
	/** Posfijo que se usa en el fichero de bundle para el detalle del indicador.*/
	private static final String POSFIJO_DETALLE_INDICADOR_EN_BUNDLE = ".detalle";
	
	/**
	 * Skips setInfo, so the three descriptions stay null until setNombre and setInfo are called.
	 */
	public Indicador() {}

	public Indicador(String nombre) {
		this.nombre = nombre;
		// Must follow the name assignment, since setInfo builds its keys from it.
		setInfo();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getIdentificadorCdm() {
		return identificadorCdm;
	}

	public void setIdentificadorCdm(String identificadorCdm) {
		this.identificadorCdm = identificadorCdm;
	}

	public String getAcronimoAplicacion() {
		return acronimoAplicacion;
	}

	public void setAcronimoAplicacion(String acronimoAplicacion) {
		this.acronimoAplicacion = acronimoAplicacion;
	}	
	
	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public DateTime getMomentoInicio() {
		return momentoInicio;
	}

	public void setMomentoInicio(DateTime momentoInicio) {
		this.momentoInicio = momentoInicio;
	}

	public DateTime getMomentoFin() {
		return momentoFin;
	}
	
	public void setMomentoFin(DateTime momentoFin) {
		this.momentoFin = momentoFin;
	}	

	public Number getDato() {
		return dato;
	}
	/**
	 * Number accepts any numeric type, integer or decimal.
	 */
	public void setDato(Number dato) {
		this.dato = dato;
	}
	public String getDescLarga() {
		return descLarga;
	}

	public void setDescLarga(String descLarga) {
		this.descLarga = descLarga;
	}

	public String getDescAbreviada() {
		return descAbreviada;
	}

	public void setDescAbreviada(String descAbreviada) {
		this.descAbreviada = descAbreviada;
	}

	public String getDetalle() {
		return detalle;
	}

	public void setDetalle(String detalle) {
		this.detalle = detalle;
	}
	
	/**
	 * Fija la descripción del indicador.
	 */
	public void setInfo() {
	
		// Requires the Spring context to hold the I18nHelper bean.
		I18nHelper i18n = (I18nHelper)ContextoAplicacionSpringHelper.getBean(I18nHelper.class);
		
		// A new StringBuilder per call, so no buffer is shared between the three lookups; a null
		// name throws NullPointerException here. The key is "cdm.indicadores." plus the name plus
		// ".descLarga".
		this.descLarga = i18n.trad(new StringBuilder(this.nombre),PREFIJO_EN_BUNDLE,this.nombre,POSFIJO_DESC_LARGA_INDICADOR_EN_BUNDLE);
		this.descAbreviada = i18n.trad(new StringBuilder(this.nombre),PREFIJO_EN_BUNDLE,this.nombre,POSFIJO_DESC_ABREVIADA_INDICADOR_EN_BUNDLE);
		this.detalle = i18n.trad(new StringBuilder(this.nombre),PREFIJO_EN_BUNDLE,this.nombre,POSFIJO_DETALLE_INDICADOR_EN_BUNDLE);
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		// Reflection also prints the package-private moment and value fields.
		return sb.toString();
	}

}
