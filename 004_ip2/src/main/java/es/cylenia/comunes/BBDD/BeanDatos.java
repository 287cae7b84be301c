package es.cylenia.comunes.BBDD;

import java.sql.Blob;
import java.sql.Clob;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resultado de una consulta: las columnas (en mayúsculas, en el orden del SELECT) y las filas, cada
 * una un HashMap de columna a valor. Los BLOB y CLOB se guardan copiados en memoria y se pueden
 * reescribir y volver a pasar a {@link SiaBD#modificacionSqlBlob}.
 */
public class BeanDatos
{
	private final List columnas = new ArrayList();

	private final List filas = new ArrayList();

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
	public List getFilas()
	{
		return filas;
	}

	/**
	 * Valor de la columna en la fila como texto; las fechas en formato dd/MM/yyyy HH:mm:ss. null
	 * si el valor es nulo.
	 */
	public String getValor(String columna, int fila)
	{
		Object v = valor(columna, fila);
		if (v == null) return null;
		if (v instanceof java.util.Date) return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format((java.util.Date) v);
		return v.toString();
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
		return ((HashMap) filas.get(fila)).get(columna.toUpperCase());
	}
}
