package ip2.comun.informes.negocio;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa un autotexto situado en la banda correspondiente a la cabecera del informe.
 * 
 * @see AutoTexto
 */
public class Cabecera extends AutoTexto implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/** Valor utilizado para identificar que el autotexto es el pertinente a la cabecera del informe.
	 * @see AutoTexto#AutoTexto(String, AlineacionBandaHorizontal, byte)
	 * @see AutoTexto#AutoTexto(String, AlineacionBandaHorizontal, Integer, byte)
	 * @see AutoTexto#AutoTexto(int, AlineacionBandaHorizontal, byte)
	 * @see AutoTexto#AutoTexto(int, AlineacionBandaHorizontal, Integer, byte)
	 */
	public final static byte POSICION_CABECERA = 1;
	
	

	/**
	 * Crea un autotexto de tipo literal a partir de la cadena especificada, con la alineación a la derecha y utilizando el estilo por defecto, que implica
	 * que esté alineado a la izquierda (si no se modifica la alineación por defecto de la banda), considerándose la posición de la cabecera.
	 * @param texto El texto correspondiente al autotexto.
	 * @throws IllegalStateException <src>texto</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see Cabecera#Cabecera(String, AlineacionBandaHorizontal, Integer)
	 */
	public Cabecera(String texto) {
		// Uses right alignment and the default width of 150.
		super(texto, POSICION_CABECERA);
	}
	
	/**
	 * Crea un autotexto de tipo literal a partir de la cadena especificada, considerándose la posición de la cabecera.
	 * @param texto El texto correspondiente al autotexto.
	 * @throws IllegalStateException Si <src>texto</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see Cabecera#Cabecera(String, AlineacionBandaHorizontal, Integer)
	 */
	public Cabecera(String texto, AlineacionBandaHorizontal alineacionHorizontal) {
		// A text containing PREFIJO_IND_TXT_TIP_IDU still becomes a user ID autotext through these
		// String constructors.
		super(texto, alineacionHorizontal, POSICION_CABECERA);
	}
	
	/**
	 * Crea un autotexto de uno de los tipos definidos por las constantes estáticas internas <code>TEXTO_TIPO..</code>
	 * con el estilo por defecto, considerando una posición de cabecera y la alineación horizontal a la derecha.
	 * @param tipo Uno entre <code>TEXTO_TIPO..<code>.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con otro tipo
	 * distinto a los del parámetro.
	 * @see AutoTexto#AutoTexto(int, byte)
	 */
	public Cabecera(int tipo) {
		// TIPO_TEXTO_LIBRE throws IllegalArgumentException here, as it does in every constructor
		// taking an int. Free text needs one of the String constructors.
		super(tipo, POSICION_CABECERA);
	}
	
	/**
	 * Crea un autotexto de uno de los tipos definidos por las constantes estáticas internas <code>TEXTO_TIPO..</code>, 
	 * considerando una posición de cabecera.
	 * @param tipo Uno entre <code>TEXTO_TIPO..<code>.
	 * @param alineacionHorizontal La alineación horizontal deseada.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 * @see AutoTexto#AutoTexto(int, AlineacionBandaHorizontal, byte)
	 */
	public Cabecera(int tipo, AlineacionBandaHorizontal alineacionHorizontal) {
		super(tipo, alineacionHorizontal, POSICION_CABECERA);
	}
	
	
	/**
	 * Crea un autotexto de tipo literal a partir de la cadena especificada. Independientemente del tipo de autotexto que se
	 * esté creando, siempre es posible especificar un ancho, considerando una posición de cabecera.
	 * <p/>
	 * Consultar {@link AutoTexto#AutoTexto(String, AlineacionBandaHorizontal, Integer, byte)} para más detalles.
	 * 
	 * @param texto El texto correspondiente al autotexto.
	 * @param alineacionHorizontal La alineación del autotexto.
	 * @param ancho El ancho en milímetros de la banda correspondiente al autotexto. 
	 * @throws IllegalStateException <src>texto</src> es nulo.
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 */
	public Cabecera(String texto, AlineacionBandaHorizontal alineacionHorizontal, Integer ancho) {
		// A width of zero or less is replaced by 150 with a warning. A null width is rejected
		// before that test.
		super(texto, alineacionHorizontal, ancho, POSICION_CABECERA);
	}
	
	/**
	 * Crea un autotexto de uno de los tipos descritos por las constantes estáticas internas <code>TEXTO_TIPO..</code>, 
	 * considerando una posición de cabecera.
	 * <p/>
	 * Consultar {@link AutoTexto#AutoTexto(int, AlineacionBandaHorizontal, Integer, byte)} para más detalles.
	 * 
	 * @param tipo Uno de los tipos de texto definidos en las constantes estáticas internas <code>TEXTO_TIPO..</code>.
	 * @param alineacionHorizontal La alineación del autotexto.
	 * @param ancho El ancho en milímetros de la banda correspondiente al autotexto. 
	 * @throws IllegalArgumentException En caso de que no sea posible crearlo, por ejemplo si se intenta crear un autotexto con literal
	 * y no es posible hacerlo.
	 */
	public Cabecera(int tipo, AlineacionBandaHorizontal alineacionHorizontal, Integer ancho) {
		super(tipo, alineacionHorizontal, ancho, POSICION_CABECERA);
	}
	

	/**
	 * The class name comes from getClass(), so a subclass shows its own name rather than Cabecera.
	 */
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");		
		sb.append(getClass().getName()).append(" >>> [");
        sb.append(ToStringBuilder.reflectionToString(this)).append("]");
        sb.append("}");
		
		return sb.toString();
	}
}
