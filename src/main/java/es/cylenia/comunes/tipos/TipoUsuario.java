/*
 * Holds one administration user's row data and the list of that user's per-system permissions. The
 * get_nc* methods return the column names the query rows are read by. The String overload of
 * set_PermAdministrador parses that column's text.
 */
package es.cylenia.comunes.tipos;

import java.util.Vector;

/**
 * Usuario de la administración del servicio: nombre, contraseña, DN, permiso de administrador
 * (0 no, 1 sí, -1 desconocido) y sus permisos por sistema ({@link TipoPerUsuSis}). Los get_nc*
 * dan el nombre de la columna de cada dato en las consultas de usuarios.
 */
public class TipoUsuario
{
	private String usuario;
	private String contrasenya;
	private String dn;
	/**
	 * Starts at -1, so a user whose column was never read stays unknown rather than counting as a
	 * non-administrator.
	 */
	private int permAdministrador = -1;
	/**
	 * get_Permisos returns this same Vector, so a caller's changes to it change the user.
	 */
	private Vector permisos = new Vector();

	public String get_ncNomUsu()
	{
		return "USUARIO";
	}

	public String get_ncPwdUsu()
	{
		return "CONTRASENYA";
	}

	public String get_ncDNUsu()
	{
		return "DN";
	}

	public String get_ncPerAdm()
	{
		return "PERMADMINISTRADOR";
	}

	public String get_Usuario()
	{
		return usuario;
	}

	public void set_Usuario(String usuario)
	{
		this.usuario = usuario;
	}

	public String get_Contrasenya()
	{
		return contrasenya;
	}

	public void set_Contrasenya(String contrasenya)
	{
		this.contrasenya = contrasenya;
	}

	public String get_DN()
	{
		return dn;
	}

	public void set_DN(String dn)
	{
		this.dn = dn;
	}

	public int get_PermAdministrador()
	{
		return permAdministrador;
	}

	public void set_PermAdministrador(int permAdministrador)
	{
		this.permAdministrador = permAdministrador;
	}

	/** Valor de la columna: un número; null o no numérico deja -1. */
	public void set_PermAdministrador(String permAdministrador)
	{
		try
		{
			// trim() lets padded values such as " 1 " parse. A null value throws
			// NullPointerException, which is caught below in the same way as a
			// NumberFormatException.
			this.permAdministrador = Integer.parseInt(permAdministrador.trim());
		}
		catch (RuntimeException e)
		{
			this.permAdministrador = -1;
		}
	}

	public Vector get_Permisos()
	{
		return permisos;
	}

	public void set_Permisos(Vector permisos)
	{
		this.permisos = permisos;
	}
}
