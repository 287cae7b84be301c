package ip2.comun.controlaccesos.accesobd;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que almacena datos de un filtro de dominio.<br>
 * <p>
 * Esta clase almacena los datos necesarios para el filtro de dominio.
 * 
 */
public class TOFiltroDominio implements Serializable, 
                                        Comparable<TOFiltroDominio> {
	/**
	 * ID de serialización.
	 */
	private static final long serialVersionUID = 1L;
	/** 
	 * Número del filtro.
	 */
	private Integer numero;
	/** 
	 * Filtro.
	 */
	private String filtro;
	/**
	 * Modo.
	 */
	private char modo;
	/**
	 * Indicador Sí/No
	 */
    private char indicadorSiNo;
	
	
	// -----------------------------------------------------------------
    //  Métodos
    // -----------------------------------------------------------------
	
	/**
	 * Método que devuelve el número del filtro.
	 * 
	 * @return <code>numero</code> Número del filtro.
	 */
	public Integer getNumero() {
		return numero;
	}

	/**
	 * Método que almacena el número del filtro.
	 * 
	 * @param <code>numero</code> Número del filtro.
	 */
	public void setNumero(Integer numero) {
		this.numero = numero;
	}

	/**
	 * Método que devuelve el filtro.
	 * 
	 * @return  <code>filtro</code> String con el filtro.
	 */
	public String getFiltro() {
		return filtro;
	}

	/**
	 * Método que almacena el filtro.
	 * 
	 * @param <code>filtro</code> String con el filtro.
	 */
	public void setFiltro(String filtro) {
		this.filtro = filtro;
	}

	/**
	 * Método que devuelve el modo.
	 * 
	 * @return  <code>modo</code> modo.
	 */
	public char getModo() {
		// This returns the zero char until setModo is called; indicadorSiNo behaves the same way.
		return modo;
	}

	/**
	 * Método que almacena el modo.
	 * 
	 * @param <code>modo</code> modo
	 */
	public void setModo(char modo) {
		this.modo = modo;
	}
	
	
	/**
     * Método que compara dos filtros por su número.
     * 
     * @param <code>filtro</code> TO del filtro.
     * @return <code>int</code> Devuelve el resultado de la comparación.
     */
    @Override
    public int compareTo(TOFiltroDominio filtro) {
        // Filters are ordered and compared by numero alone; filtro, modo and indicadorSiNo do not
        // count. A null numero on either side throws NullPointerException.
        return numero.compareTo(filtro.getNumero());
    }

    /**
     * Devuelve el hashCode.
     * 
     * @return <code>numero.hashCode()</code> número filtro.
     */
    @Override
    public int hashCode() {
        // This is consistent with equals, since both rely only on numero.
        return numero.hashCode();
    }
    
    /**
     * Método que devuelve cierto o falso si se ha comparado.
     * 
     * @param <code> filtro </code> objeto a comparar
     * @return <code>isEquals</code> - true or false.
     */
    @Override
    public boolean equals(Object filtro) {
        boolean isEquals;
        if (filtro instanceof TOFiltroDominio) {
            // Two filters with the same numero are equal, so a set keeps only one of them.
            isEquals = (this.compareTo((TOFiltroDominio) filtro) == 0);
        } else {
            isEquals = false;
        }
        return isEquals;
    }

    /**
     * Método que almacena el indicador Sí/No.
     * 
     * @param <code> indicadorSiNo </code> indicador Sí/No
     */
    public void setIndicadorSiNo(char indicadorSiNo) {
        this.indicadorSiNo = indicadorSiNo;
    }

    /**
     * Método que devuelve el indicador Sí/No.
     * 
     * @return indicadorSiNo indicador Sí/No
     */
    public char getIndicadorSiNo() {
        return indicadorSiNo;
    }
    

    // ----------------------------------------------------
    //  ToString
    // ----------------------------------------------------

    /**
     * Método que devuelve la TO del filtro de dominio.
     * 
     * @return <code> String </code> con la TO del filtro de dominio.
     */
    @Override
    public String toString() {
        StringBuilder builderToString = new StringBuilder("{");
        builderToString.append(getClass().getName());
        builderToString.append(" >>> [");
        builderToString.append(ToStringBuilder.reflectionToString(this));
        builderToString.append("]}");
        return builderToString.toString();
    }


}
