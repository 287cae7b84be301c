/*
 * Wraps a DynamicJasper VerticalAlign in a serializable value with four shared instances, MEDIO,
 * ABAJO, ARRIBA and JUSTIFICADO, each built by the private constructor from an internal code. The
 * protected constructor wraps any given VerticalAlign directly, and the protected getter returns
 * it to package or subclass code. Equality compares getValue() of the wrapped values.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.constants.VerticalAlign;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AlineacionVertical implements Serializable {

    //Constantes
    
    /**
	 * Número de Versión
     */
	
	private static final long serialVersionUID = 1L;

	/**
	 * Código del tipo de alineación MIDDLE
	 */
    private static final int MIDDLE = 0;

    /**
	 * Código del tipo de alineación BOTTOM
     */
    private static final int BOTTOM = 1;

    /**
	 * Código del tipo de alineación TOP
     */
    private static final int TOP = 2;

    /**
	 * Código del tipo de alineación JUSTIFIED
     */
    private static final int JUSTIFIED = 3;
	
    /**
	 * Alineación vertical MIDDLE
     */
    public static final AlineacionVertical MEDIO = new AlineacionVertical(MIDDLE);

    /**
	 * Alineación vertical BOTTOM
     */
    public static final AlineacionVertical ABAJO = new AlineacionVertical(BOTTOM);

    /**
	 * Alineación vertical TOP
     */
    public static final AlineacionVertical ARRIBA = new AlineacionVertical(TOP);

    /**
	 * Alineación vertical JUSTIFIED
     */
    public static final AlineacionVertical JUSTIFICADO = new AlineacionVertical(JUSTIFIED);

    //Variables miembro:

    private VerticalAlign verticalAlign = null;

    //Constructor
    
    protected AlineacionVertical(VerticalAlign verticalAlign) {
	// Stores the given library value as is, bypassing the code mapping used by the shared
	// instances.
	this.verticalAlign = verticalAlign;
    }

    //Constructores
    
    private AlineacionVertical(int codigoAlineacion) {
	// Codes 0 to 3 select MIDDLE, BOTTOM, TOP and JUSTIFIED; any other code falls back to MIDDLE.
	switch (codigoAlineacion) {
	case MIDDLE:
	  this.verticalAlign = VerticalAlign.MIDDLE;
	  break;
	case BOTTOM:
	  this.verticalAlign = VerticalAlign.BOTTOM;
	  break;
	case TOP:
	  this.verticalAlign = VerticalAlign.TOP;
	  break;
	case JUSTIFIED:
	  this.verticalAlign = VerticalAlign.JUSTIFIED;
	  break;
	default:
	  this.verticalAlign = VerticalAlign.MIDDLE;
	  break;
	}//end switch
    } //constructor private

    //Getter

    protected VerticalAlign getVerticalAlign() {
	return this.verticalAlign;
    } //getVerticalAlign

    //Métodos técnicos sobreescritos

    public boolean equals(Object objAlineacionVerticalComparada) {
	boolean esIgual = false;
	if (objAlineacionVerticalComparada instanceof AlineacionVertical) {
	    AlineacionVertical alineacionComparada = (AlineacionVertical) objAlineacionVerticalComparada;
	    // Equal when both wrapped alignments give the same getValue(), so a separate instance
	    // wrapping VerticalAlign.TOP equals ARRIBA.
	    esIgual = (this.getVerticalAlign().getValue() == alineacionComparada.getVerticalAlign().getValue());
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

} //classAlineacionVertical
