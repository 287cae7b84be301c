/*
 * Spring builds `BeanInfoGridImpl` and a `GridController` subclass whose query service always
 * reports five records, "a" to "e". Two requests with page size 2, for pages 1 and 3, must each
 * get their own `BeanInfoGrid` carrying only its page.
 */
package ip2.fracc.control.grid;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;

import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.ui.ExtendedModelMap;

/**
 * Las peticiones del grid a un controlador, creado por Spring con su BeanInfoGrid como en la
 * aplicación, sobre una consulta de cinco registros.
 */
public class GridControllerTest {

	/** Controlador del grid de la prueba. */
	public static class GridRegistros extends GridController {
		public GridRegistros() {
			// A fixed service: `getNumeroRegistros` gives 5 and `getRegistros` gives the list;
			// `getRegistro` returns null.
			setConsultaServicio(new ConsultaServicio() {
				public <T> T getRegistro(int indice) {
					return null;
				}

				public Long getNumeroRegistros() {
					return 5L;
				}

				@SuppressWarnings("unchecked")
				public <T> Collection<T> getRegistros() {
					return (Collection<T>) Arrays.asList("a", "b", "c", "d", "e");
				}
			});
		}

		@Override
		public void setConsultaServicio(ConsultaServicio consultaServicio) {
			// Assigns the inherited field directly.
			this.consultaServicio = consultaServicio;
		}
	}

	@Test
	public void cadaPeticionRecibeSuPropiaPagina() throws Exception {
		AnnotationConfigApplicationContext contexto = new AnnotationConfigApplicationContext(BeanInfoGridImpl.class,
				GridRegistros.class);
		try {
			GridController grid = contexto.getBean(GridController.class);
			// With 5 records and a page size of 2, page 1 holds "a" and "b".
			BeanInfoGrid primera = grid.getInfoGrid(1, 2, null, null, null, Locale.getDefault(), new ExtendedModelMap());
			BeanInfoGrid tercera = grid.getInfoGrid(3, 2, null, null, null, Locale.getDefault(), new ExtendedModelMap());
			assertEquals(Integer.valueOf(1), primera.getPagina());
			assertEquals(Arrays.asList("a", "b"), new ArrayList<Object>(primera.getListaRegistros()));
			// Page 3 covers records 5 and 6, and only "e" exists; ceil(5 / 2) gives 3 pages in
			// total.
			assertEquals(Arrays.asList("e"), new ArrayList<Object>(tercera.getListaRegistros()));
			assertEquals(Integer.valueOf(3), tercera.getTotalPaginas());
		} finally {
			// Closed in finally so the Spring context is shut down even when an assertion fails.
			contexto.close();
		}
	}
}
