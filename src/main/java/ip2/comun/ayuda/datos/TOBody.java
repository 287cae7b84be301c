package ip2.comun.ayuda.datos;

/**
 * Clase que alberga todos los datos del recurso BODY
 * 
 */
public class TOBody extends TORecurso
{
	/**
	 * Time of creation or of the last resetTime, in milliseconds since the epoch.
	 */
	private long time = 0;

	/**
	 * Constructor
	 */
	public TOBody(TORecurso toRecurso)
	{
		super(toRecurso);
		resetTime();
	}
	
	/**
	 * Resetea el time con el fin de indicar que el objeto ha sido invocado
	 */
	public void resetTime()
	{
		time = System.currentTimeMillis();
	}

	/**
	 * Sobreescribir el equals para que se considere que dos TOBody son iguales
	 * si tienen entre sus atributos el mismo value de CODPRY y CODREC
	 * 
	 * @param Object
	 */
	public boolean equals(Object otroTOBody)
	{
		boolean isEqual = false;
		if (!(otroTOBody instanceof TOBody))
		{
			isEqual = false;
		}
		else
		{
			TOBody _toBody = (TOBody) otroTOBody;
			// Two bodies are equal when both codes match ignoring case. This object's codes must
			// be non-null.
			isEqual = (this.getCodigoProyecto().equalsIgnoreCase(_toBody
					.getCodigoProyecto()) && this.getCodigoRecurso()
					.equalsIgnoreCase(_toBody.getCodigoRecurso()));
		}

		return isEqual;
	}

	/**
	 * Sobreescribir el hascode definiendo un objeto hashcode que combina los
	 * hashcode de los atributos definidos: CODPRY y CODREC
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode()
	{
		// The result is 6845 + 37*hash(codigoProyecto) + hash(codigoRecurso), wrapping on int
		// overflow, where hash ignores letter case. With both codes null it is 6845.
		int hashCode = 5;
		hashCode = 37
				* hashCode
				+ (this.getCodigoProyecto() == null ? 0 : hashIgnoreCase(this
						.getCodigoProyecto()));
		hashCode = 37
                * hashCode
                + (this.getCodigoRecurso() == null ? 0 : hashIgnoreCase(this
                        .getCodigoRecurso()));
		return hashCode;
	}

	/**
	 * Hash de una cadena que no distingue mayusculas de minusculas, coherente
	 * con equalsIgnoreCase.
	 */
	private static int hashIgnoreCase(String s)
	{
		int h = 0;
		for (int i = 0; i < s.length(); i++)
		{
			h = 31 * h + Character.toLowerCase(Character.toUpperCase(s.charAt(i)));
		}
		return h;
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
}
