package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.io.Serializable;

/**
 * Estructura de datos que contiene los diferentes apartados que forman una sentencia de acceso a datos
 * 
 */
public abstract class Sentencia implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Subclasses fill tablas and filtro directly, and only tipoAccion has a public setter. The
	 * getters are final, so subclasses cannot override them.
	 */
	protected String tipoAccion;
	protected Tablas tablas;
	protected Filtro filtro;

	public final Tablas getTablas ()
	{
		return tablas;
	}
	
	public final Filtro getFiltro ()
	{
		return filtro;
	}
	
	public final String getTipoAccion ()
	{
		return tipoAccion;
	}
	
	public final void setTipoAccion (String newTipoAccion)
	{
		tipoAccion = newTipoAccion;
	}
	
	@Override
	abstract public String toString ();

	
	abstract public TOPreparedStatement getSQL () throws ExcepcionTecnica;
}
