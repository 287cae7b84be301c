package ip2.comun.exportador.negocio;

import ip2.comun.estructuras.negocio.metadatos.TOPreparedStatement;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Objeto de transferencia para consultas SQL
 */
public class TOConsultaSql {

	private TOPreparedStatement sql;
	private List<String> formatoColumnasSalida;
	private String nombreConsulta;
	
	
	/**
	 * Constructor con parámetros
	 * 
	 * @param sql
	 * @param datos
	 */
	public TOConsultaSql(String sql,List<Object> datos)
	{
		// A null parameter list becomes an empty one, so the statement always receives a list.
		if( datos == null )
			datos = new ArrayList<Object>();
		
		// This constructor gives the statement an empty column-format list.
		this.sql = new TOPreparedStatement(sql, datos, new ArrayList<String>());
	}

	/**
	 * Constructor con parámetros
	 * 
	 * @param sql
	 * @param datos
	 * @param formatos
	 */
	public TOConsultaSql(String sql,List<Object> datos, List<String> formatos)
	{
		// Both nulls are replaced with empty lists before the statement is built.
		if( datos == null )
			datos = new ArrayList<Object>();
		if( formatos == null )
			formatos = new ArrayList<String>();
		
		this.sql = new TOPreparedStatement(sql, datos, formatos);
	}
	
	/**
	 * Constructor sin datos
	 * 
	 * @param sql
	 */
	public TOConsultaSql(String sql)
	{
		// Delegates with null data, which ends up as an empty parameter list.
		this(sql, null);
	}
	
	/**
	 * @param formatoColumnas lista de formatos de las columnas de salida
	 */
	public void setFormatoColumnasSalida (ArrayList<String> formatoColumnas) {
		// This field is independent of the formats held inside the statement. It stays null until
		// this setter is called, and the setter accepts only an ArrayList.
		this.formatoColumnasSalida = formatoColumnas;
	}

	/**
	 * @return formatoColumnasSalida
	 */
	public List<String> getFormatoColumnasSalida () {
		return this.formatoColumnasSalida;
	}

	/**
	 * @return sql
	 */
	public StringBuffer getCadenaSql() {
		return this.sql.getSql();
	}

	/**
	 * @return sql
	 */
	public TOPreparedStatement getSql() {
		return this.sql;
	}

	/**
	 * @return datos
	 */
	public List<Object> getDatos() {
		return this.sql.getDatos();
	}

	@Override
	public String toString() {
		return("{" + getClass().getName() + " >>> [" + ToStringBuilder.reflectionToString(this) + "]}");
	}

	/**
	 * @return the nombreConsulta
	 */
	public String getNombreConsulta() {
		return nombreConsulta;
	}

	/**
	 * @param nombreConsulta the nombreConsulta to set
	 */
	public void setNombreConsulta(String nombreConsulta) {
		this.nombreConsulta = nombreConsulta;
	}
	
}
