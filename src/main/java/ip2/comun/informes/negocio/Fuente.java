package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.constants.Font;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Envoltorio de la clase propia del API DynamicJasper para almacenar la información de una fuente (tamaño, tipo de letra,
 * estilos, etc.), permitiendo definir dichos parámetros sin acoplar totalmente nuestro código al desarrollado por
 * DynamicJasper.
 *
 */
public class Fuente implements Serializable {
	/** Versión de esta clase para la serialización */
	private static final long serialVersionUID = 1L;

	/** Constante expresando el tamaño muy grande de una fuente: 18 */
	public static final int TAMANIO_MUY_GRANDE = 18;
	/** Constante expresando el tamaño grande de una fuente: 13 */
	public static final int TAMANIO_GRANDE = 13;
	/** Constante expresando el tamaño medio de una fuente: 10 */
	public static final int TAMANIO_MEDIO = 10;
	/** Constante expresando el tamaño pequeño de una fuente: 8 */
	public static final int TAMANIO_PEQUENIO = 8;
	/** Constante expresando el tamaño muy pequeño de una fuente: 6 */
	public static final int TAMANIO_MUY_PEQUENIO = 6;

	/** Constante conteniendo el nombre del tipo de fuente "Arial" */
	public static final String NOMBRE_FUENTE_ARIAL = "Arial";
	/** Constante conteniendo el nombre del tipo de fuente "Courier New" */
	public static final String NOMBRE_FUENTE_COURIER_NEW = "Courier New";
	/** Constante conteniendo el nombre del tipo de fuente "Times New Roman" */
	public static final String NOMBRE_FUENTE_TIMES_NEW_ROMAN = "Times New Roman";
	/** Constante conteniendo el nombre del tipo de fuente "Verdana" */
	public static final String NOMBRE_FUENTE_VERDANA = "Verdana";
	/** Constante conteniendo el nombre del tipo de fuente "Georgia" */
	public static final String NOMBRE_FUENTE_GEORGIA = "Georgia";

	/** Constante conteniendo el nombre del tipo de fuente por defecto ("Verdana") */
	public static final String NOMBRE_FUENTE_POR_DEFECTO = NOMBRE_FUENTE_VERDANA;

	/** Instancia de la fuente internamente almacenando los valores proporcionados */
	private Font font = null;

	/**
	 * Constructor básico de una fuente, permitiendo proporcionar información sobre su tamaño y tipo de letra, y no definiendo
	 * estilos especiales como ser negrita, itálica, etc.
	 * @param tamanio Tamaño de la fuente en puntos tipográficos
	 * @param nombreFuente Nombre del tipo de letra/fuente utilizada
	 */
	public Fuente(int tamanio, String nombreFuente) {
		// Bold, underline and italic are all false.
		this(tamanio, nombreFuente, Boolean.FALSE, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Constructor de una fuente, permitiendo proporcionar información sobre su tamaño y tipo de letra, y definiendo si
	 * es en negrita. No se considerará que esté en itálica o subrayada.
	 * @param tamanio Tamaño de la fuente en puntos tipográficos
	 * @param nombreFuente Nombre del tipo de letra/fuente utilizada
	 * @param negrita Indica si el texto estará en negrita
	 */
	public Fuente(int tamanio, String nombreFuente, Boolean negrita) {
		this(tamanio, nombreFuente, negrita, Boolean.FALSE, Boolean.FALSE);
	}

	/**
	 * Constructor de una fuente, permitiendo proporcionar información sobre su tamaño y tipo de letra, y definiendo si
	 * es en negrita y subrayado. No se considerará que esté en itálica.
	 * @param tamanio Tamaño de la fuente en puntos tipográficos
	 * @param nombreFuente Nombre del tipo de letra/fuente utilizada
	 * @param negrita Indica si el texto estará en negrita
	 * @param subrayado Indica si el texto estará subrayado
	 */
	public Fuente(int tamanio, String nombreFuente, Boolean negrita, Boolean subrayado) {
		this(tamanio, nombreFuente, negrita, subrayado, Boolean.FALSE);
	}

	/**
	 * Constructor de una fuente, permitiendo proporcionar información sobre su tamaño y tipo de letra, y definiendo si
	 * es en negrita, itálica y subrayado.
	 * @param tamanio Tamaño de la fuente en puntos tipográficos
	 * @param nombreFuente Nombre del tipo de letra/fuente utilizada
	 * @param negrita Indica si el texto estará en negrita
	 * @param subrayado Indica si el texto estará subrayado
	 * @param italica Indica si el texto estará en cursiva
	 */
	public Fuente(int tamanio, String nombreFuente, Boolean negrita, Boolean subrayado, Boolean italica) {
		// Every public constructor ends up here, so each Fuente created through them embeds its
		// font in PDF output.
		font = new Font();
		font.setFontSize(tamanio);
		font.setFontName(nombreFuente);
		font.setBold(negrita);
		font.setUnderline(subrayado);
		font.setItalic(italica);
		
		font.setPdfFontEmbedded(true); // la fuente se incrusta en el PDF generado
	}

	/**
	 * Constructor copia, basado en una fuente propia de la biblioteca DynamicJasper.
	 * Dicha fuente no será clonada, sino que será enlazada con la proporcionada (comparten instancia).
	 * @param fuente Instancia de una fuente (la original de DynamicJasper) con la información sobre el tipo y tamaño
	 */
	protected Fuente(Font fuente) {
		// The given Font is shared, not copied. Every setter here changes it for all holders. Its
		// PDF embedding flag is left as it was, unlike in the public constructors.
		this.font = fuente;
	}

	/**
	 * Obtiene la fuente tal y como está definida por la API DynamicJasper.
	 * Esto se utilizará internamente para poder asignar las fuentes a los estilos, visualizadores, etc.
	 * @return Instancia de la fuente tal y como la implementa la API DynamicJasper
	 */
	protected Font getFont() {
		return this.font;
	}

	/**
	 * Compara la fuente recibida por argumento con esta instancia, considerando que son iguales si el nombre es el mismo.
	 * @param otraFuente Fuente con la cual se comparará esta instancia
	 * @return <code>TRUE</code> si el nombre de los tipos de letra coincide
	 */
	@Override
	public boolean equals(Object otraFuente) {
		boolean isEquals = false;
		if( otraFuente instanceof Fuente ) {
			Fuente fuente = (Fuente) otraFuente;
			// Equality uses the font name only. Size, bold, italic and underline are ignored, so
			// Verdana 10 and Verdana 18 bold are equal and a Set keeps just one of them. This
			// font's name must not be null, or the comparison throws NullPointerException.
			isEquals = this.getFont().getFontName().equals(fuente.getFont().getFontName());
		}
		return isEquals;
	}

	/**
	 * Código hash basado en el nombre del tipo de letra, coherente con {@link #equals(Object)}.
	 */
	@Override
	public int hashCode() {
		// This hashes the same single field that equals compares, so equal fonts share a hash
		// code. A null name hashes without error.
		return new HashCodeBuilder().append(this.getFont().getFontName()).toHashCode();
	}


	/**
	 * Determina si el texto en esta fuente estará en itálica, cursiva.
	 * @param cursiva Indicará que el texto esté en cursiva
	 */
	public void setCursiva(Boolean cursiva) throws ExcepcionTecnicaAccesoRecursos {
		// The change is made on the wrapped Font, so it also affects any other Fuente or style
		// holding the same Font instance.
		this.font.setItalic(cursiva);
	}
	/**
	 * Indica si el texto en esta fuente estará en itálica, cursiva.
	 * @return <code>TRUE</code> si el texto está en cursiva
	 */
	public Boolean isCursiva() {
		return this.font.isItalic();
	}
	/**
	 * Indica si el texto en esta fuente estará en itálica, cursiva.
	 * Este es un "alias" del "getter" para adherirse a la nomenclatura estándar de JavaBeans.
	 * @return <code>TRUE</code> si el texto está en cursiva
	 */
	public Boolean getCursiva() {
		return this.font.isItalic();
	}

	/**
	 * Determina si el texto en esta fuente estará subrayado.
	 * @param subrayado Indicará que el texto esté subrayado
	 */
	public void setSubrayado(Boolean subrayado) {
		// This has the same sharing effect as setCursiva.
		this.font.setUnderline(subrayado);
	}
	/**
	 * Indica si el texto en esta fuente estará subrayado.
	 * @return <code>TRUE</code> si el texto está subrayado
	 */
	public Boolean isSubrayado() {
		return this.font.isUnderline();
	}
	/**
	 * Indica si el texto en esta fuente estará subrayado.
	 * Este es un "alias" del "getter" para adherirse a la nomenclatura estándar de JavaBeans.
	 * @return <code>TRUE</code> si el texto está subrayado
	 */
	public Boolean getSubrayado() {
		return this.font.isUnderline();
	}

	/**
	 * Determina si el texto en esta fuente estará en negrita.
	 * @param negrita Indicará que el texto esté en negrita
	 */
	public void setNegrita(Boolean negrita) throws ExcepcionTecnicaAccesoRecursos {
		this.font.setBold(negrita);
	}
	/**
	 * Indica si el texto en esta fuente estará en negrita.
	 * @return <code>TRUE</code> si el texto está en negrita
	 */
	public Boolean isNegrita() {
		return this.font.isBold();
	}
	/**
	 * Indica si el texto en esta fuente estará en negrita.
	 * Este es un "alias" del "getter" para adherirse a la nomenclatura estándar de JavaBeans.
	 * @return <code>TRUE</code> si el texto está en negrita
	 */
	public Boolean getNegrita() {
		return this.font.isBold();
	}


	/**
	 * Indica el tipo de fuente que se utilizará.
	 * @return Nombre del tipo de letra a usar
	 */
	public String getTipoLetra() {
		return font.getFontName();
	}

	/**
	 * Determina el tamaño de la fuente en puntos.
	 * @param tamanio Asigna el tamaño de la fuente
	 */
	public void setTamanio(int tamanio) {
		// Sizes are in points; TAMANIO_* gives the usual values, from 6 to 18.
		this.font.setFontSize(tamanio);
	}
	/**
	 * Indica el tamaño de la fuente en puntos.
	 * @return Tamaño de la fuente en puntos tipográficos
	 */
	public int getTamanio() {
		return this.font.getFontSize();
	}


	/**
	 * Devuelve la fuente por defecto: Verdana, 10 puntos (tamaño medio), no negrita, no itálica, no subrayada.
	 * @return Instancia con una fuente de tipo Verdana, tamaño medio (10 puntos), no negrita, no itálica, no subrayada
	 */
	public static Fuente getFuentePorDefecto() {
		// A new instance is created on each call, so changing the returned font does not affect
		// later defaults.
		return new Fuente(Fuente.TAMANIO_MEDIO, Fuente.NOMBRE_FUENTE_VERDANA);
	}


	/**
	 * Muestra en una cadena los valores de los aspectos más importantes de este objeto, de una forma amigable y legible.
	 * @return Cadena con el valor de todos los campos de este objeto
	 */
	@Override
	public String toString() {
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).
		append("]}").toString();
	}
}
