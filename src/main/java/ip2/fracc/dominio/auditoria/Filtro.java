package ip2.fracc.dominio.auditoria;

import java.util.ArrayList;
import java.util.List;

/**
 * Condición de la consulta de auditoría sobre una propiedad de {@link RegistroAuditoria}.
 * <p>
 * {@link #getCadenaFiltro(String)} da el texto JPQL de la condición y el servicio enlaza
 * {@link #getValor()} al parámetro con el nombre de la propiedad. Un filtro compuesto
 * ({@link #and(Filtro...)}) tiene por valor la lista de sus filtros, que se enlazan como
 * propiedad + número de orden (1, 2, ...).
 */
public class Filtro {

	/** propiedad = valor */
	public static final int IGUAL = 1;
	/** propiedad &gt;= valor */
	public static final int MAYOR_O_IGUAL = 2;
	/** propiedad &lt;= valor */
	public static final int MENOR_O_IGUAL = 3;
	/** propiedad like valor */
	public static final int COMO = 4;

	private static final String[] OPERADORES = {null, " = ", " >= ", " <= ", " like "};

	private final String propiedad;
	private final Object valor;
	private final int tipo;

	public Filtro(String propiedad, Object valor) {
		this(propiedad, valor, IGUAL);
	}

	public Filtro(String propiedad, Object valor, int tipo) {
		if (tipo < IGUAL || tipo > COMO) {
			throw new IllegalArgumentException("Tipo de filtro no válido: " + tipo);
		}
		this.propiedad = propiedad;
		this.valor = valor;
		this.tipo = tipo;
	}

	/**
	 * Une los filtros con AND; el valor del resultado es la lista de los filtros.
	 */
	public static Filtro and(Filtro... filtros) {
		List<Filtro> lista = new ArrayList<Filtro>();
		for (Filtro f : filtros) {
			lista.add(f);
		}
		return new Filtro(filtros[0].getPropiedad(), lista);
	}

	public String getPropiedad() {
		return propiedad;
	}

	public Object getValor() {
		return valor;
	}

	public int getTipo() {
		return tipo;
	}

	/**
	 * Texto JPQL de la condición, p.e. "LOGIN_USU = :LOGIN_USU".
	 *
	 * @param nombreParametro nombre del parámetro; null toma el de la propiedad
	 */
	@SuppressWarnings("unchecked")
	public String getCadenaFiltro(String nombreParametro) {
		if (valor instanceof List) {
			StringBuilder sb = new StringBuilder("(");
			int contador = 1;
			for (Filtro f : (List<Filtro>) valor) {
				if (contador > 1) {
					sb.append(" AND ");
				}
				sb.append(f.getCadenaFiltro(f.getPropiedad() + contador++));
			}
			return sb.append(")").toString();
		}
		return propiedad + OPERADORES[tipo] + ":" + (nombreParametro != null ? nombreParametro : propiedad);
	}
}
