/*
 * Holds a query result built by SiaBD. addColumna and addFila are package-private, so only code in
 * this package fills it, and readers look values up by column name and row index. Names are
 * uppercased both when stored and when looked up, so lookups ignore case.
 */
package es.cylenia.comunes.BBDD;

import java.sql.Blob;
import java.sql.Clob;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * Resultado de una consulta: las columnas (en mayúsculas, en el orden del SELECT) y las filas, cada
 * una un HashMap de columna a valor en texto (las fechas como dd/MM/yyyy HH:mm:ss). Los BLOB y CLOB
 * son los localizadores del driver en Oracle y, en otras bases, copias en memoria; en ambos casos se
 * pueden reescribir y volver a pasar a {@link SiaBD#modificacionSqlBlob}.
 */
public class BeanDatos
{
	private final List columnas = new ArrayList();

	/**
	 * getFilas hands this Vector out directly, so changes made through it alter the result.
	 */
	private final Vector filas = new Vector();

	public BeanDatos()
	{
	}

	void addColumna(String nombre)
	{
		columnas.add(nombre.toUpperCase());
	}

	void addFila(HashMap fila)
	{
		filas.add(fila);
	}

	public int getNumeroFilas()
	{
		return filas.size();
	}

	public int getNumeroColumnas()
	{
		return columnas.size();
	}

	/** Nombre de la columna i (desde 0). */
	public String getColumna(int i)
	{
		return (String) columnas.get(i);
	}

	/** Filas: cada una un HashMap de nombre de columna (mayúsculas) a valor. */
	public Vector getFilas()
	{
		return filas;
	}

	/** Valor de la columna en la fila (null si es nulo). */
	public String getValor(String columna, int fila)
	{
		Object v = valor(columna, fila);
		// A non-text value such as a LOB comes back through its own toString; getValorBLOB and
		// getValorCLOB return it as an object.
		return v == null ? null : v.toString();
	}

	public Blob getValorBLOB(String columna, int fila)
	{
		return (Blob) valor(columna, fila);
	}

	public Clob getValorCLOB(String columna, int fila)
	{
		return (Clob) valor(columna, fila);
	}

	private Object valor(String columna, int fila)
	{
		// The column name is uppercased to match the stored keys; an unknown column gives null,
		// the same as a SQL null.
		return ((HashMap) filas.get(fila)).get(columna.toUpperCase());
	}
}
