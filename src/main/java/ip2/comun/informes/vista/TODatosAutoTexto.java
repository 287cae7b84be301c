package ip2.comun.informes.vista;

/**
 * Datos de un auto-texto.
 */
public class TODatosAutoTexto implements Comparable<TODatosAutoTexto> {
	
	/*Número que almacena el valor del dato.*/
	private int valueCheck;
	
	/*Identificador númerico del dato.*/
	private int tipoAutoTexto;
	
	/*Etiqeta teniendo en cuenta los datos opcionales.*/
	private String literalI18N;
	
	/**
	 * 
	 * @param valueCheck valor del dato
	 * @param tipoAutoTexto identificador numérico del dato
	 * @param literalI18N etiqueta del dato
	 */
    public TODatosAutoTexto(int valueCheck, int tipoAutoTexto, String literalI18N) {
    	this.setValueCheck(valueCheck);
    	this.setTipoAutoTexto(tipoAutoTexto);
    	this.setLiteralI18N(literalI18N);
	}
    
    /**
     * Método que indica si dos objetos TODatosAutoTexto son iguales, es cierto si no son nulos, 
     * ambos pertenecen a la clase TODatosAutoTexto y tienen igual valor el checked asociado.
     * 
     * @param 	objetoComparado objeto que se comparará con el de la clase.
     * @return Verdadero si se cumplen todos los requisitos expuestos
     */
    @Override
    public boolean equals(Object objetoComparado) {
    	// Equality depends only on valueCheck; tipoAutoTexto and literalI18N are ignored, so two
    	// items with the same valueCheck count as duplicates in sets and maps. A null argument
    	// fails instanceof and gives false.
    	boolean isEquals = false;
        if (objetoComparado instanceof TODatosAutoTexto) {
        	TODatosAutoTexto toComparado = (TODatosAutoTexto)objetoComparado;
            isEquals = getValueCheck() == toComparado.getValueCheck();
        }
        return isEquals;
    }
        
    /**
     * Método que devuelve el código hash del objeto.
     * 
     * @return código hash
     */
    @Override
    public int hashCode() {
        // Consistent with equals: equal objects share valueCheck and therefore hash code.
        return this.valueCheck;
    }
    
    /**
     * Método que compara el dato del check actual con el parámetro pasado.
     * 
     * @param  toDatosAutotexto dato con el que compara
     * @return devuelve un entero negativo, sero o positivo si el checked del objeto actual es menor, igual o mayor que el del objeot pasado por parámetro.
     */
    @Override
    public int compareTo(TODatosAutoTexto toDatosAutotexto) {
    	// Ordering uses valueCheck alone, matching equals. Integer.compareTo avoids the overflow a
    	// subtraction would hit, for example Integer.MIN_VALUE - 1. A null argument throws
    	// NullPointerException.
    	return Integer.valueOf(this.valueCheck).compareTo(toDatosAutotexto.getValueCheck());
    }
    
    /**
     * @param valueCheck the valueCheck to set
     */
    public void setValueCheck(int valueCheck) {
        this.valueCheck = valueCheck;
    }
    
    /**
     * @return the valueCheck
     */
    public int getValueCheck() {
        return this.valueCheck;
    }
    
    /**
     * @param tipoAutoTexto the tipoAutoTexto to set
     */
    public void setTipoAutoTexto(int tipoAutoTexto) {
        this.tipoAutoTexto = tipoAutoTexto;
    }
    
    /**
     * @return the tipoAutoTexto
     */
    public int getTipoAutoTexto() {
        return this.tipoAutoTexto;
    }
    
    /**
     * @param literalI18N the literalI18N to set
     */
    public void setLiteralI18N(String literalI18N) {
        this.literalI18N = literalI18N;
    }
    
    /**
     * @return the literalI18N
     */
    public String getLiteralI18N() {
        return this.literalI18N;
    }
}
