/*
 * Checks that the instance from getInstancia(true, null) lists only MWSUP for validation, while
 * getOrden still finds AFIRMA by its id, with a localhost endpoint.
 */
package es.cylenia.Map2.integracion.operaciones;

import static org.junit.Assert.assertEquals;

import es.cylenia.Map2.integracion.informacion.OrdenValidacion;
import es.cylenia.Map2.integracion.util.ListaObjetos;

import org.junit.Test;

public class LecturaCriteriosValidacionInterfazTest
{
	/** Only services with orden > 0 enter the validation list; any service is found by its id. */
	@Test
	public void listaDeValidacionesDelIniDeServicios()
	{
		LecturaCriteriosValidacionInterfaz lt = LecturaCriteriosValidacionInterfaz.getInstancia(true, null);
		ListaObjetos l = lt.obtenerListaValidaciones();
		assertEquals(1, l.size());
		assertEquals("MWSUP", ((OrdenValidacion) l.get(0)).getId());
		assertEquals("http://localhost:8080/allaria/services/", lt.getOrden("AFIRMA").getEndPoint());
	}
}
