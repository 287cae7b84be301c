/*
 * Wraps an ArrayList that only appends and reads by index; get throws IndexOutOfBoundsException
 * for any index outside 0 to size()-1.
 */
package es.cylenia.Map2.integracion.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Lista ordenada de objetos (los servicios de validación por orden de prioridad).
 */
public class ListaObjetos
{
	private final List objetos = new ArrayList();

	public void add(Object o)
	{
		objetos.add(o);
	}

	public Object get(int i)
	{
		return objetos.get(i);
	}

	public int size()
	{
		return objetos.size();
	}
}
