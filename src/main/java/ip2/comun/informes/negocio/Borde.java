/*
 * Wraps a DynamicJasper Border so report components can hold one of six border styles, exposed as
 * shared constants. The constants are built from private integer codes through the private
 * constructor. getGrosor maps the wrapped border back to a thickness number, and equals compares
 * wrapped borders by their getValue. The protected constructor and getBorder let same-package code
 * wrap and unwrap Border objects directly.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.constants.Border;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa el borde de una componente.
 * <p>Se consideran diversos tipos de borde. El grosor devuelto por {@link #getGrosor()} es:
 * <ul>
 *    <li>0 : sin borde.
 *    </li>
 *    <li>-1 : Discontinuo (dotted).
 *    </li>
 *    <li>1 : Fino.
 *    </li>
 *    <li>2 : Grosor de 1 punto.
 *    </li>
 *    <li>3 : Grosor de 2 puntos.
 *    </li>
 *    <li>5 : Grosor de 4 puntos.  
 *    </li>
 *    <li>Cualquier otro borde genera una {@linkplain IllegalArgumentException}.
 *    </li>    
 * </ul>
 * </p>
 */
public class Borde implements Serializable {
	private static final long serialVersionUID = 1L;
		
	/**
	 * These codes feed only the private constructor's switch and are not the thickness values from
	 * getGrosor; for example DOTTED is code 1 here but thickness -1.
	 */
	private static final int NO_BORDER = 0;
	private static final int DOTTED = 1;
	private static final int THIN = 2;
	private static final int LINE_1_POINT = 3;
	private static final int LINE_2_POINT = 4;
	private static final int LINE_4_POINT = 5;

	public static final Borde SIN_BORDE;
	public static final Borde DISCONTINUO;
	public static final Borde FINO;
	public static final Borde LINEA_1_PUNTO;
	public static final Borde LINEA_2_PUNTOS;	
	public static final Borde LINEA_4_PUNTOS;
	
	static  {
		SIN_BORDE = new Borde(Borde.NO_BORDER);
		DISCONTINUO = new Borde(Borde.DOTTED);
		FINO = new Borde(Borde.THIN);
		LINEA_1_PUNTO = new Borde(Borde.LINE_1_POINT);
		LINEA_2_PUNTOS = new Borde(Borde.LINE_2_POINT);
		LINEA_4_PUNTOS = new Borde(Borde.LINE_4_POINT);
	}
	
	private Border border = null;
	

	
	/**
	 * Matches by the wrapped border's getValue, so a Borde built through the protected constructor
	 * from Border.THIN equals FINO; a null or non-Borde argument gives false through instanceof.
	 */
	public boolean equals(Object otroBorde) {
		boolean isEquals = false;
		if (otroBorde instanceof Borde) {
			final Borde borde = (Borde)otroBorde;
			isEquals = getBorder().getValue() == borde.getBorder().getValue();
		}
		
		return isEquals;
	}	
	
	public int hashCode() {
		return HashCodeBuilder.reflectionHashCode(this);
	}	
	
	/**
	 * Compares the value against each known Border constant in turn, e.g. PEN_2_POINT gives 3 and
	 * PEN_4_POINT gives 5; the initial -1 is replaced in every branch that returns.
	 */
	public Integer getGrosor() {
		Integer grosor = -1;
		
		if (border.getValue() == Border.NO_BORDER.getValue()) {
			grosor = 0;
		} else if (border.getValue() == Border.DOTTED.getValue()) {
			grosor = -1;
		} else if (border.getValue() == Border.THIN.getValue()) {
			grosor = 1;
		} else if (border.getValue() ==  Border.PEN_1_POINT.getValue()) {
			grosor = 2;
		} else if (border.getValue() == Border.PEN_2_POINT.getValue()) {
			grosor = 3;
		} else if (border.getValue() == Border.PEN_4_POINT.getValue()) {
			grosor = 5;
		} else {
			String info = "Se desconoce el tipo de borde utilizado en este objeto por lo que no podrá ser procesado. El tipo de " +
			"este borde es " + getBorder().getValue();
			throw new IllegalArgumentException(info);			
		}
		
		return grosor;
	}
	
	/**
	 * Accepts any Border without checking it, so getGrosor throws later if its value is not one of
	 * the six handled.
	 */
	protected Borde(Border border) {
		this.border = border;
	}
	
	private Borde(int codigoBorde) {
		switch (codigoBorde) {
			case NO_BORDER: 
				this.border = Border.NO_BORDER;
				break;
			case DOTTED: 
				this.border = Border.DOTTED;
				break;
			case THIN: 
				this.border = Border.THIN;
				break;
			case LINE_1_POINT: 
				this.border = Border.PEN_1_POINT;
				break;
			case LINE_2_POINT: 
				this.border = Border.PEN_2_POINT;
				break;
			case LINE_4_POINT: 
				this.border = Border.PEN_4_POINT;
				break;
			// An unknown code falls back to no border instead of failing.
			default: 
				this.border = Border.NO_BORDER;
				break;
			
		}
	}
	
	protected Border getBorder() {
		return border;
	}
	
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		
		sb.append("{");		
		sb.append(getClass().getName()).append(" >>> [");
        sb.append(ToStringBuilder.reflectionToString(this)).append("]");
        sb.append("}");
		
		return sb.toString();
	}
}
