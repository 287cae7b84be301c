/*
 * Holds one user's permissions on one information system as seven booleans, indexed by the service
 * constants, and converts them to and from the seven-character '0'/'1' text of the PERMISOS
 * column. set_Permisos parses the stored text and get_PermisosStr writes it back in the same index
 * order. The constants must therefore keep the values 0 to 6 and match the character positions of
 * the column. The get_nc* methods return the column names the row is read by.
 */
package es.cylenia.comunes.tipos;

/**
 * Permisos de un usuario sobre un sistema de información. En la base de datos (columna PERMISOS)
 * son siete caracteres '0'/'1', uno por servicio y en este orden: Almacenar, Consultar,
 * Justificar, Fechar, Firmar, Validar y Visualizar (servicios 0 a 6).
 */
public class TipoPerUsuSis
{
	public static final int ALMACENAR = 0;
	public static final int CONSULTAR = 1;
	public static final int JUSTIFICAR = 2;
	public static final int FECHAR = 3;
	public static final int FIRMAR = 4;
	public static final int VALIDAR = 5;
	public static final int VISUALIZAR = 6;

	private String usuario;
	private String claveSI;
	/**
	 * The array has exactly seven entries. Each constant is both an index here and a character
	 * position in the stored text, so a new service needs a larger array and a new constant.
	 */
	private final boolean[] permisos = new boolean[7];

	public String get_ncNomUsu()
	{
		return "USUARIO";
	}

	public String get_ncClaSI()
	{
		return "CLAVESI";
	}

	public String get_ncPermisos()
	{
		return "PERMISOS";
	}

	public String get_Usuario()
	{
		return usuario;
	}

	public void set_Usuario(String usuario)
	{
		this.usuario = usuario;
	}

	public String get_ClaveSI()
	{
		return claveSI;
	}

	public void set_ClaveSI(String claveSI)
	{
		this.claveSI = claveSI;
	}

	/** Lee los permisos del texto de la base de datos; lo que falta queda sin permiso. */
	public void set_Permisos(String texto)
	{
		for (int i = 0; i < permisos.length; i++)
		{
			// Only '1' grants a permission. Any other character, a null text, or a text shorter
			// than seven leaves false; for example "11" gives Almacenar and Consultar only.
			// Characters after the seventh are ignored.
			permisos[i] = texto != null && i < texto.length() && texto.charAt(i) == '1';
		}
	}

	public String get_PermisosStr()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < permisos.length; i++) sb.append(permisos[i] ? '1' : '0');
		return sb.toString();
	}

	/** @param servicio uno de ALMACENAR ... VISUALIZAR. */
	public boolean get_PermisosServicio(int servicio)
	{
		// An index outside 0..6 returns false instead of throwing.
		return servicio >= 0 && servicio < permisos.length && permisos[servicio];
	}

	public void set_Almacenar(boolean p)
	{
		permisos[ALMACENAR] = p;
	}

	public void set_Consultar(boolean p)
	{
		permisos[CONSULTAR] = p;
	}

	public void set_Justificar(boolean p)
	{
		permisos[JUSTIFICAR] = p;
	}

	public void set_Fechar(boolean p)
	{
		permisos[FECHAR] = p;
	}

	public void set_Firmar(boolean p)
	{
		permisos[FIRMAR] = p;
	}

	public void set_Validar(boolean p)
	{
		permisos[VALIDAR] = p;
	}

	public void set_Visualizar(boolean p)
	{
		permisos[VISUALIZAR] = p;
	}
}
