package ip2.comun.ayuda.datos;

/**
 * Clase que alberga todos los datos del objeto relativo al tipo de recurso
 * 
 */
public class TOTipoRecurso
{
	/**
	 * All four values are kept as given strings, with no checks or conversion. equals and hashCode
	 * are not overridden, so instances compare by identity.
	 */
	private String codigoTipoRecurso = null;
	
	private String descTipoRecurso = null;
	
	private String tpCntdo = null;
	
	/**
	 * The flag is kept as a string, and this class does not interpret its value.
	 */
	private String indicadorRecursoEnBd = null;
    
    /**
     * Constructor
     */
    public TOTipoRecurso()
    {
        // Leaves every field null, so the setters must fill them in afterwards.
        super();
    }

    /**
     * Constructor
     * @param codigoTipoRecurso
     * @param descTipoRecurso
     * @param tpCntdo
     * @param indicadorRecursoEnBd
     */
    public TOTipoRecurso(String codigoTipoRecurso, String descTipoRecurso, String tpCntdo, String indicadorRecursoEnBd)
    {
        super();
        this.codigoTipoRecurso = codigoTipoRecurso;
        this.descTipoRecurso = descTipoRecurso;
        this.tpCntdo = tpCntdo;
        this.indicadorRecursoEnBd = indicadorRecursoEnBd;
    }

    /**
     * Returns the codigoTipoRecurso.
     * @return String
     */
    public String getCodigoTipoRecurso()
    {
        return codigoTipoRecurso;
    }

    /**
     * Returns the descTipoRecurso.
     * @return String
     */
    public String getDescTipoRecurso()
    {
        return descTipoRecurso;
    }

    /**
     * Returns the indicadorRecursoEnBd.
     * @return String
     */
    public String getIndicadorRecursoEnBd()
    {
        return indicadorRecursoEnBd;
    }

    /**
     * Returns the tpCntdo.
     * @return String
     */
    public String getTpCntdo()
    {
        return tpCntdo;
    }

    /**
     * Sets the codigoTipoRecurso.
     * @param codigoTipoRecurso The codigoTipoRecurso to set
     */
    public void setCodigoTipoRecurso(String codigoTipoRecurso)
    {
        this.codigoTipoRecurso = codigoTipoRecurso;
    }

    /**
     * Sets the descTipoRecurso.
     * @param descTipoRecurso The descTipoRecurso to set
     */
    public void setDescTipoRecurso(String descTipoRecurso)
    {
        this.descTipoRecurso = descTipoRecurso;
    }

    /**
     * Sets the indicadorRecursoEnBd.
     * @param indicadorRecursoEnBd The indicadorRecursoEnBd to set
     */
    public void setIndicadorRecursoEnBd(String indicadorRecursoEnBd)
    {
        this.indicadorRecursoEnBd = indicadorRecursoEnBd;
    }

    /**
     * Sets the tpCntdo.
     * @param tpCntdo The tpCntdo to set
     */
    public void setTpCntdo(String tpCntdo)
    {
        this.tpCntdo = tpCntdo;
    }

}
