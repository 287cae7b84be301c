/*
 * Wraps a DynamicJasper HorizontalBandAlignment in a serializable value with three shared
 * instances, IZQUIERDA, DERECHA and CENTRO, each built by the private constructor from an internal
 * code. The protected constructor wraps any given library value instead, and the protected getter
 * hands the wrapped value back to package or subclass code. Equality compares the getAlignment()
 * result of both wrapped values.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.core.layout.HorizontalBandAlignment;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class AlineacionBandaHorizontal implements Serializable {
    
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
	 * Alineación de la banda alineada a la izquierda
     */
    public static final AlineacionBandaHorizontal IZQUIERDA = new AlineacionBandaHorizontal(LEFT);

    /**
	 * Alineación de la banda alineada a la derecha
     */
    public static final AlineacionBandaHorizontal DERECHA = new AlineacionBandaHorizontal(RIGHT);

    /**
	 * Alineación de la banda alineada al centro
     */
    public static final AlineacionBandaHorizontal CENTRO = new AlineacionBandaHorizontal(CENTER);

    //Variables miembro:

    private HorizontalBandAlignment horizontalBandAlignment = null;

    //Constructor
    
    protected AlineacionBandaHorizontal(HorizontalBandAlignment horizontalBandAlignment) {
	// Stores the given library value as is, bypassing the code mapping used by the shared
	// instances.
	this.horizontalBandAlignment = horizontalBandAlignment;
    }

    //Métodos sobreescritos de Object

    public boolean equals(Object objAlineacionBandaHorizontalComparada) {
	boolean esIgual = false;
	if (objAlineacionBandaHorizontalComparada instanceof AlineacionBandaHorizontal) {
	    AlineacionBandaHorizontal alineacionComparada = (AlineacionBandaHorizontal) objAlineacionBandaHorizontalComparada;
	    // Two instances are equal when their wrapped alignments report the same getAlignment()
	    // value, even as distinct objects, e.g. IZQUIERDA and a new instance wrapping
	    // HorizontalBandAlignment.LEFT.
	    esIgual = (this.getHorizontalBandAlignment().getAlignment() == alineacionComparada.getHorizontalBandAlignment().getAlignment());
	} //end if

	return esIgual;
    } //equals

    public int hashCode() {
	// Computed by reflection from the instance fields, here the wrapped alignment.
	return HashCodeBuilder.reflectionHashCode(this);
    } //hashCode

    //Constructores
    
    private AlineacionBandaHorizontal(int codigoAlineacion) {
	// Codes 0, 1 and 2 select LEFT, RIGHT and CENTER; any other code falls back to RIGHT.
	switch (codigoAlineacion) {
	case LEFT:
	    this.horizontalBandAlignment = HorizontalBandAlignment.LEFT;
	    break;
	case RIGHT:
	    this.horizontalBandAlignment = HorizontalBandAlignment.RIGHT;
	    break;
	case CENTER:
	    this.horizontalBandAlignment = HorizontalBandAlignment.CENTER;
	    break;
	default:
	    this.horizontalBandAlignment = HorizontalBandAlignment.RIGHT;
	    break;
	}
    } //constructor privado

    //Getter:

    protected HorizontalBandAlignment getHorizontalBandAlignment() {
	return this.horizontalBandAlignment;
    } //getHorizontalBandAlignment	

    //Métodos sobreescritos de Object
    
    public String toString() {
	// Wraps the reflection output as {class name >>> [fields]}.
	return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    } //toString
    
} //classAlineacionBandaHorizontal
