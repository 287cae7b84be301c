/*
 * Stand-in (stubs/): Oracle's hierarchical queries over H2, which has no START WITH ... CONNECT BY.
 * The application's data source (jetty-env.xml) hands out H2 connections whose prepareStatement
 * turns a query "SELECT [DISTINCT] <lista> FROM <tabla o (subconsulta)> [WHERE <filtro>]
 * START WITH <raíces> CONNECT BY PRIOR <clave> = <padre> [ORDER [SIBLINGS] BY <orden>]"
 * (the two clauses in either order) into H2's WITH RECURSIVE: LEVEL is the depth, 1 for the roots,
 * the filter is applied after the walk, as Oracle does, and rows come depth first unless an ORDER BY
 * says otherwise (SIBLINGS orders the children of each row). Parameters may stand in the filter and
 * the ORDER BY only: H2 takes none inside a recursive WITH. An INSERT's column list loses its table
 * qualifiers ("INSERT INTO T (T.A,T.B)", which Oracle takes and H2 refuses, becomes "INSERT INTO T (A,B)").
 * Any other SQL is passed on untouched.
 */
package standin.bd;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Map;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sql.DataSource;

public final class ConsultasJerarquicas implements InvocationHandler {

	private static final Pattern CLAUSULA = Pattern.compile(
			"\\b(FROM|WHERE|START\\s+WITH|CONNECT\\s+BY|ORDER\\s+(SIBLINGS\\s+)?BY)\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * NOCYCLE is accepted here but no cycle check is made, unlike Oracle, where NOCYCLE ends the
	 * walk at a row that links back to one of its ancestors.
	 */
	private static final Pattern PRIOR = Pattern.compile("^(NOCYCLE\\s+)?PRIOR\\s+([\\w.]+)\\s*=\\s*([\\w.]+)$",
			Pattern.CASE_INSENSITIVE);

	private static final Pattern JERARQUICA = Pattern.compile("\\bCONNECT\\s+BY\\b", Pattern.CASE_INSENSITIVE);

	private static final Pattern LEVEL = Pattern.compile("\\bLEVEL\\b", Pattern.CASE_INSENSITIVE);

	private static final Pattern INSERCION = Pattern.compile("^(\\s*INSERT\\s+INTO\\s+[\\w.]+\\s*\\()([^)]*)(\\).*)$",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	private final Object destino;

	private ConsultasJerarquicas(Object destino) {
		this.destino = destino;
	}

	/** The data source of jetty-env.xml: the H2 one, with its connections translating hierarchical queries. */
	public static DataSource envolver(DataSource h2) {
		return (DataSource) envolver(h2, DataSource.class);
	}

	private static Object envolver(Object destino, Class<?> tipo) {
		return Proxy.newProxyInstance(ConsultasJerarquicas.class.getClassLoader(), new Class<?>[] { tipo },
				new ConsultasJerarquicas(destino));
	}

	public Object invoke(Object proxy, Method metodo, Object[] args) throws Throwable {
		if (destino instanceof Connection && metodo.getName().equals("prepareStatement")
				&& JERARQUICA.matcher((String) args[0]).find()) {
			args[0] = traducir((Connection) destino, (String) args[0]);
		}
		Matcher insercion = destino instanceof Connection && metodo.getName().equals("prepareStatement")
				? INSERCION.matcher((String) args[0]) : null;
		if (insercion != null && insercion.matches()) {
			args[0] = insercion.group(1) + insercion.group(2).replaceAll("[\\w$#]+\\.", "") + insercion.group(3);
		}
		Object resultado;
		try {
			resultado = metodo.invoke(destino, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
		return metodo.getName().equals("getConnection") ? envolver(resultado, Connection.class) : resultado;
	}

	/** The query in H2's terms, or the same SQL when it has no top-level CONNECT BY. */
	static String traducir(Connection con, String sql) throws SQLException {
		// Quoted text and parenthesised parts are blanked, so only the top-level clauses are found.
		StringBuilder nivelSuperior = new StringBuilder(sql);
		int profundidad = 0;
		boolean comillas = false;
		for (int i = 0; i < sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				comillas = !comillas;
			} else if (!comillas && c == '(') {
				profundidad++;
			} else if (!comillas && c == ')') {
				profundidad--;
				nivelSuperior.setCharAt(i, ' ');
			}
			if (comillas || profundidad > 0) {
				nivelSuperior.setCharAt(i, ' ');
			}
		}
		Map<String, String> clausulas = new HashMap<String, String>();
		Matcher m = CLAUSULA.matcher(nivelSuperior);
		String nombre = "SELECT";
		int inicio = 0;
		boolean hermanos = false;
		while (m.find()) {
			clausulas.put(nombre, sql.substring(inicio, m.start()).trim());
			nombre = m.group(1).toUpperCase().replaceAll("\\s+.*", "");
			hermanos |= m.group(2) != null;
			inicio = m.end();
		}
		clausulas.put(nombre, sql.substring(inicio).trim());
		Matcher enlace = PRIOR.matcher(clausulas.containsKey("CONNECT") ? clausulas.get("CONNECT") : "");
		// Only the form PRIOR key = parent is translated. Oracle also takes parent = PRIOR key,
		// compound conditions and a CONNECT BY without START WITH, where every row is a root.
		// Those queries reach H2 unchanged.
		if (!enlace.matches() || !clausulas.containsKey("START")) {
			return sql;
		}
		String clave = enlace.group(2).replaceAll(".*\\.", "");
		String padre = enlace.group(3).replaceAll(".*\\.", "");
		String origen = "SELECT * FROM " + clausulas.get("FROM");
		String orden = clausulas.get("ORDER");

		StringBuilder columnas = new StringBuilder();
		PreparedStatement consulta = con.prepareStatement(origen);
		try {
			ResultSetMetaData datos = consulta.getMetaData();
			for (int i = 1; i <= datos.getColumnCount(); i++) {
				columnas.append(datos.getColumnLabel(i)).append(", ");
			}
		} finally {
			consulta.close();
		}
		String lista = clausulas.get("SELECT");
		boolean distinct = lista.toUpperCase().startsWith("SELECT DISTINCT");
		String filtro = clausulas.containsKey("WHERE") ? " WHERE " + LEVEL.matcher(clausulas.get("WHERE")).replaceAll("NIVEL__") : "";
		String consultaFinal = LEVEL.matcher(lista).replaceAll("NIVEL__") + " FROM T__" + filtro;
		if (orden != null && !hermanos) {
			orden = LEVEL.matcher(orden).replaceAll("NIVEL__");
			consultaFinal = distinct ? "SELECT * FROM (" + consultaFinal + ") ORDER BY " + orden : consultaFinal + " ORDER BY " + orden;
		} else if (!distinct) {
			consultaFinal += " ORDER BY RUTA__";
		}
		return "WITH RECURSIVE F__ AS (SELECT H__.*, ROW_NUMBER() OVER (PARTITION BY " + padre
				+ (hermanos ? " ORDER BY " + orden : "") + ") HERMANO__ FROM (" + origen + ") H__), "
				+ "T__(" + columnas + "HERMANO__, NIVEL__, RUTA__) AS ("
				+ "SELECT F__.*, 1, CAST(LPAD(HERMANO__, 10, '0') AS VARCHAR(4000)) FROM F__ WHERE " + clausulas.get("START")
				+ " UNION ALL SELECT F__.*, T__.NIVEL__ + 1, T__.RUTA__ || LPAD(F__.HERMANO__, 10, '0') FROM F__ JOIN T__ ON T__."
				+ clave + " = F__." + padre + ") " + consultaFinal;
	}
}
