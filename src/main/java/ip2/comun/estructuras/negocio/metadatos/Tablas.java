/*
 * Holds the table names of a statement, taken either from a list or from a comma-separated string.
 * getSQL renders them as a comma-joined SQL fragment with no bound parameters, and procesa checks
 * each name against the table lookup of a MetaDatos.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Clase que contiene la lista de tablas implicadas en una sentencia
 *
 */
public class Tablas extends ListaSimple
{
	private static final long serialVersionUID = 1L;
	
	private static final String ESTA_CLASE = Tablas.class.getName();



	public Tablas (AbstractList<String> tablas) throws ExcepcionTecnica
	{
		super (tablas);
	}
	
	public Tablas (String tablas) throws ExcepcionTecnica
	{
		super (tablas, ",");
	}
		
	/**
	 * Joins the names with commas and drops the trailing one: [A, B] gives "A,B," and then "A,B".
	 * With no names no comma is present, so the result is empty.
	 */
	@Override
	public TOPreparedStatement getSQL ()
	{
		StringBuffer sql = new StringBuffer ();
		for (String tabla : campos)
		{
			sql.append (tabla).append (",");
		}
		if (sql.indexOf (",") != -1)
		{
			sql.deleteCharAt (sql.length () - 1);
		}
		return new TOPreparedStatement (sql, new ArrayList<Object>(), new ArrayList<String>());
	}


	/**
	 * Fails on a null or empty list, then on the first name that md.getTablas() does not map.
	 */
	protected void procesa (MetaDatos md) throws ExcepcionTecnica
	{
		if ((campos == null) || (campos.size () == 0))
		{
			throw new ExcepcionTecnica ("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa()", new Object[] {md}, 
						 "No se ha recibido ninguna tabla en la sentencia");
		}
		for (String tabla : campos)
		{
			if (md.getTablas ().get (tabla) == null)
			{
				throw new ExcepcionTecnica ("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa()", new Object[] {md}, 
							 new StringBuffer ("La tabla ").append (tabla).append (" no existe en la lista de tablas").toString ());
			}
		}
	}
}
