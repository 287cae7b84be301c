/*
 * Describes one property of a table: its name, owning table, a set of flags, an edit order and two
 * labels. Flags can be set from booleans or from text, where only "1" after trimming counts as
 * true. getPropiedadAbsoluta qualifies the name with the table code, while ordering and equality
 * look at the plain name alone.
 */
package ip2.comun.bdgenerico.accesobd.jerarquia;

public class TOPropiedadJ implements Comparable<TOPropiedadJ> {

    String propiedad;
    /**
     * These package-visible flags start false until a setter runs.
     */
    boolean indicadorImplantacionEstructuraBase;
    boolean indicadorPropiedadClave;
    boolean indicadorPropiedadAgrupable;
    boolean indicadorPropiedadDato;
    boolean indicadorPropiedadDefectoDato;
    boolean indicadorPropiedadFiltro;
    boolean indicadorPropiedadDenominacion;
    int numeroOrdenEdicionPropiedad;
    String denominacionLargaSuperestructuraPropiedad;
    String denominacionAbreviada;
    /**
     * Owning table; getPropiedadAbsoluta needs it whenever the name has no dot.
     */
    TOTablaJ tabla;


	public String getPropiedad() {
		return propiedad;
	}
	
	public void setPropiedad(String newPropiedad) {
		propiedad=newPropiedad;
	}


	public boolean isIndicadorImplantacionEstructuraBase() {
		return indicadorImplantacionEstructuraBase;
	}
	public void setIndicadorImplantacionEstructuraBase(boolean newIndicadorImplantacionEstructuraBase) {
		indicadorImplantacionEstructuraBase=newIndicadorImplantacionEstructuraBase;
	}
	/**
	 * Only "1" after trimming, such as " 1 ", sets true; "0", "S" or anything else sets false, and
	 * a null argument throws NullPointerException from trim.
	 */
	public void setIndicadorImplantacionEstructuraBase(String newIndicadorImplantacionEstructuraBase) {
		if (newIndicadorImplantacionEstructuraBase.trim().equals("1")) {
			this.setIndicadorImplantacionEstructuraBase(true);
		} else {
			this.setIndicadorImplantacionEstructuraBase(false);
		}
	}


	public boolean isIndicadorPropiedadClave() {
		return indicadorPropiedadClave;
	}
	public void setIndicadorPropiedadClave(boolean newIndicadorPropiedadClave) {
		indicadorPropiedadClave=newIndicadorPropiedadClave;
	}
	/**
	 * Same text rule: " 1" marks the property as a key, any other text clears the flag.
	 */
	public void setIndicadorPropiedadClave(String newIndicadorPropiedadClave) {
		if (newIndicadorPropiedadClave.trim().equals("1")) {
			this.setIndicadorPropiedadClave(true);
		} else {
			this.setIndicadorPropiedadClave(false);
		}
	}


	public boolean isIndicadorPropiedadAgrupable() {
		return indicadorPropiedadAgrupable;
	}
	public void setIndicadorPropiedadAgrupable(boolean newIndicadorPropiedadAgrupable) {
		indicadorPropiedadAgrupable=newIndicadorPropiedadAgrupable;
	}
	/**
	 * Same text rule as the other flag setters taking a String.
	 */
	public void setIndicadorPropiedadAgrupable(String newIndicadorPropiedadAgrupable) {
		if (newIndicadorPropiedadAgrupable.trim().equals("1")) {
			this.setIndicadorPropiedadAgrupable(true);
		} else {
			this.setIndicadorPropiedadAgrupable(false);
		}
	}


	public boolean isIndicadorPropiedadDato() {
		return indicadorPropiedadDato;
	}
	public void setIndicadorPropiedadDato(boolean newIndicadorPropiedadDato) {
		indicadorPropiedadDato=newIndicadorPropiedadDato;
	}
	/**
	 * Same text rule as the other flag setters taking a String.
	 */
	public void setIndicadorPropiedadDato(String newIndicadorPropiedadDato) {
		if (newIndicadorPropiedadDato.trim().equals("1")) {
			this.setIndicadorPropiedadDato(true);
		} else {
			this.setIndicadorPropiedadDato(false);
		}
	}

	public boolean isIndicadorPropiedadDefectoDato() {
		return indicadorPropiedadDefectoDato;
	}
	public void setIndicadorPropiedadDefectoDato(boolean newIndicadorPropiedadDefectoDato) {
		indicadorPropiedadDefectoDato=newIndicadorPropiedadDefectoDato;
	}
	public void setIndicadorPropiedadDefectoDato(String newIndicadorPropiedadDefectoDato) {
		// Same text rule as the other flag setters taking a String.
		if (newIndicadorPropiedadDefectoDato.trim().equals("1")) {
			this.setIndicadorPropiedadDefectoDato(true);
		} else {
			this.setIndicadorPropiedadDefectoDato(false);
		}
	}

	public boolean isIndicadorPropiedadFiltro() {
		return indicadorPropiedadFiltro;
	}
	public void setIndicadorPropiedadFiltro(boolean newIndicadorPropiedadFiltro) {
		indicadorPropiedadFiltro=newIndicadorPropiedadFiltro;
	}
	
	
	/**
	 * Same text rule as the other flag setters taking a String.
	 */
	public void setIndicadorPropiedadFiltro(String newIndicadorPropiedadFiltro) {
		if (newIndicadorPropiedadFiltro.trim().equals("1")) {
			this.setIndicadorPropiedadFiltro(true);
		} else {
			this.setIndicadorPropiedadFiltro(false);
		}
	}		

	public boolean isIndicadorPropiedadDenominacion() {
		return indicadorPropiedadDenominacion;
	}
	public void setIndicadorPropiedadDenominacion(boolean newIndicadorPropiedadDenominacion) {
		indicadorPropiedadDenominacion=newIndicadorPropiedadDenominacion;
	}

	public int getNumeroOrdenEdicionPropiedad() {
		return numeroOrdenEdicionPropiedad;
	}
	public void setNumeroOrdenEdicionPropiedad(int newNumeroOrdenEdicionPropiedad) {
		numeroOrdenEdicionPropiedad=newNumeroOrdenEdicionPropiedad;
	}

	public String getDenominacionLargaSuperestructuraPropiedad() {
		return denominacionLargaSuperestructuraPropiedad;
	}
	public void setDenominacionLargaSuperestructuraPropiedad(String newDenominacionLargaSuperestructuraPropiedad) {
		denominacionLargaSuperestructuraPropiedad=newDenominacionLargaSuperestructuraPropiedad;
	}

	public String getDenominacionAbreviada() {
		return denominacionAbreviada;
	}
	public void setDenominacionAbreviada(String newDenominacionAbreviada) {
		denominacionAbreviada=newDenominacionAbreviada;
	}
	public TOTablaJ getTabla() {
		return tabla;
	}
	public void setTabla(TOTablaJ newTabla) {
		this.tabla = newTabla;
	}
	
	/**
	 * A bare name such as nombre on table T1 gives T1.nombre; a name containing any dot, such as
	 * T2.x, comes back unchanged. In the bare case tabla must be set, or the call throws
	 * NullPointerException.
	 */
	public String getPropiedadAbsoluta() {
		if(this.getPropiedad().indexOf(".")==-1) {
			return (this.getTabla().getCodigoTabla()+"."+this.getPropiedad());
		}
		return this.getPropiedad();
		
	}
	
	/**
	 * Orders by String.compareTo on the plain name, case-sensitive, ignoring the table, so
	 * properties named x on two different tables compare as 0.
	 */
	public int compareTo(TOPropiedadJ propiedad2) {
		return this.getPropiedad().compareTo(propiedad2.getPropiedad());
	}
	
	/**
	 * True when the plain names match, whatever the tables or flags.
	 */
	public boolean equals(TOPropiedadJ propiedad2) {
		return this.compareTo(propiedad2)==0;
	}
}
