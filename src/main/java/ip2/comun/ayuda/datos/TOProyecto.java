package ip2.comun.ayuda.datos;

/**
 * Clase que alberga todos los datos del recurso PROYECTO
 * 
 */
public class TOProyecto
{

	private String codigo = null;
	private String descripcion = null;
	private String codigoRecursoPie = null;
	private String codigoRecursoMenu = null;
	/**
	 * Stays null with the four-argument constructor until setMenu is called.
	 */
	private TOMenu menu = null;
	private long time = 0;

	/**
	 * Constructor
	 * 
	 * @param codigoProyecto
	 * @param descripcion
	 * @param codigoRecursoPie
	 * @param CODRECMENU
	 * @param menu
	 */
	public TOProyecto(String codigoProyecto, String descripcion,
			String codigoRecursoPie, String CODRECMENU, TOMenu menu)
	{
		// Delegating means time is also set here. The menu is assigned afterwards.
		this(codigoProyecto, descripcion, codigoRecursoPie, CODRECMENU);

		this.menu = menu;
	}

	/**
	 * Constructor
	 * 
	 * @param codigoProyecto
	 * @param descripcion
	 * @param codigoRecursoPie
	 * @param CODRECMENU
	 */
	public TOProyecto(String codigoProyecto, String descripcion,
			String codigoRecursoPie, String CODRECMENU)
	{
		this.codigo = codigoProyecto;
		this.descripcion = descripcion;
		this.codigoRecursoPie = codigoRecursoPie;
		this.codigoRecursoMenu = CODRECMENU;
		resetTime();
	}
	
	/**
	 * Resetea el time con el fin de indicar que el objeto ha sido invocado
	 */
	public void resetTime()
	{
		// Records the time of the last use, in milliseconds since the epoch.
		time = System.currentTimeMillis();
	}

	/**
	 * Sobreescribir el equals para que se considere que dos TOProyecto son
	 * iguales si tienen el mismo codigo
	 * 
	 * @param Object
	 */
	public boolean equals(Object otroTOProyecto)
	{
		boolean isEqual = false;
		if (!(otroTOProyecto instanceof TOProyecto))
		{
			isEqual = false;
		}
		else
		{
			TOProyecto _toProyecto = (TOProyecto) otroTOProyecto;
			// Equality rests only on codigo, ignoring case. This object's codigo must be non-null.
			isEqual = (this.codigo
					.equalsIgnoreCase(_toProyecto.getCodigo()));
		}
		
		return isEqual;
	}

	/**
	 * Sobreescribir el hascode definiendo un objeto hashcode a partir del
	 * hashcode del codigo
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		int hashCode = 5;
        // This gives 185 plus a hash of codigo that ignores case, since 37*5 = 185. It gives 185 when codigo is null.
        int codigoHash = 0;
        for (int i = 0; codigo != null && i < codigo.length(); i++)
        {
            codigoHash = 31 * codigoHash
                    + Character.toLowerCase(Character.toUpperCase(codigo.charAt(i)));
        }
        hashCode = 37 * hashCode + codigoHash;
		return hashCode;
	}

	/**
	 * Returns the codigo.
	 * 
	 * @return String
	 */
	public String getCodigo()
	{
		return codigo;
	}

	/**
	 * Returns the descripcion.
	 * 
	 * @return String
	 */
	public String getDescripcion()
	{
		return descripcion;
	}


	public TOMenu getMenu()
	{
		return menu;
	}

	/**
	 * Method getTime.
	 * 
	 * @return long
	 */
	public long getTime()
	{
		return time;
	}

    /**
     * Returns the codigoRecursoMenu.
     * @return String
     */
    public String getCodigoRecursoMenu()
    {
        return codigoRecursoMenu;
    }

    /**
     * Returns the codigoRecursoPie.
     * @return String
     */
    public String getCodigoRecursoPie()
    {
        return codigoRecursoPie;
    }

    /**
     * Sets the menu.
     * @param menu The menu to set
     */
    public void setMenu(TOMenu menu)
    {
        this.menu = menu;
    }

}
