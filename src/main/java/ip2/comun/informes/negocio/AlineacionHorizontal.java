/*
 * Wraps a DynamicJasper HorizontalAlign in a serializable value with four shared instances,
 * IZQUIERDA, DERECHA, CENTRO and JUSTIFICADO, each built by the private constructor from an
 * internal code. The protected constructor wraps any given HorizontalAlign directly, and the
 * protected getter returns it to package or subclass code. Equality compares getValue() of the
 * wrapped values.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.constants.HorizontalAlign;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AlineacionHorizontal implements Serializable {

    //Constantes
    
    /**
	 * Número de Versión
     */
	
	private static final long serialVersionUID = 1L;

	/**
	 * Código del tipo de alineación LEFT
	 */
    private static final int LEFT = 0;

    /**
	 * Código del tipo de alineación RIGHT
     */
    private static final int RIGHT = 1;

    /**
	 * Código del tipo de alineación CENTER
     */
    private static final int CENTER = 2;

    /**
	 * Código del tipo de alineación JUSTIFY
     */
    private static final int JUSTIFY = 3;
	
    /**
	 * Alineación horizontal LEFT
     */
    public static final AlineacionHorizontal IZQUIERDA = new AlineacionHorizontal(LEFT);

    /**
	 * Alineación horizontal RIGHT
     */
    public static final AlineacionHorizontal DERECHA = new AlineacionHorizontal(RIGHT);

    /**
	 * Alineación horizontal CENTER
     */
    public static final AlineacionHorizontal CENTRO = new AlineacionHorizontal(CENTER);

    /**
	 * Alineación horizontal JUSTIFY
     */
    public static final AlineacionHorizontal JUSTIFICADO = new AlineacionHorizontal(JUSTIFY);

    //Variables miembro:

    private HorizontalAlign horizontalAlign = null;

    //Constructor
    
    protected AlineacionHorizontal(HorizontalAlign horizontalAlign) {
	// Stores the given library value as is, bypassing the code mapping used by the shared
	// instances.
	this.horizontalAlign = horizontalAlign;
    }

    //Constructores
    
    private AlineacionHorizontal(int codigoAlineacion) {
	// Codes 0 to 3 select LEFT, RIGHT, CENTER and JUSTIFY; any other code falls back to LEFT.
	switch (codigoAlineacion) {
	case LEFT:
	  this.horizontalAlign = HorizontalAlign.LEFT;
	  break;
	case RIGHT:
	  this.horizontalAlign = HorizontalAlign.RIGHT;
	  break;
	case CENTER:
	  this.horizontalAlign = HorizontalAlign.CENTER;
	  break;
	case JUSTIFY:
	  this.horizontalAlign = HorizontalAlign.JUSTIFY;
	  break;
	default:
	  this.horizontalAlign = HorizontalAlign.LEFT;
	  break;
	}//end switch
    } //constructor private

    //Getter

    protected HorizontalAlign getHorizontalAlign() {
	return this.horizontalAlign;
    } //getHorizontalAlign

    //Métodos técnicos sobreescritos

    public boolean equals(Object objAlineacionHorizontalComparada) {
	boolean esIgual = false;
	if (objAlineacionHorizontalComparada instanceof AlineacionHorizontal) {
	    AlineacionHorizontal alineacionComparada = (AlineacionHorizontal) objAlineacionHorizontalComparada;
	    // Equal when both wrapped alignments give the same getValue(), so a separate instance
	    // wrapping HorizontalAlign.CENTER equals CENTRO.
	    esIgual = (this.getHorizontalAlign().getValue() == alineacionComparada.getHorizontalAlign().getValue());
	} //end if
	
	return esIgual;
    } //equals

    public int hashCode() {
	// Computed by reflection from the instance fields, here the wrapped alignment.
	return HashCodeBuilder.reflectionHashCode(this);
    } //hashCode

    public String toString() {
	// Wraps the reflection output as {class name >>> [fields]}.
	return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    } //toString

} //classAlineacionHorizontal
