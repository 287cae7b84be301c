package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.accesodatos.accesobd.DAOGenerico;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;
import ip2.fracc.util.ContextoAplicacionSpringHelper;
import ip2.fracc.util.DaoHelper;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Clase que agrupa una sentencia SQL con los valores de sus parametros y los formatos
 * de dichos valores, para construir a partir de ellos un PreparedStatement
 * <br><br>
 * 
 * <br><br>
 * Importante!! Se tiene una segunda caracteristica para la creacion del PreparedStatement.
 * Es el caso de que ya se tenga un array de objetos en vez de un string y se puedan introducir
 * directamente dichos objetos.
 * 
 * 
 */
@Component @Scope("prototype")
public class TOPreparedStatement implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	private static final String ESTA_CLASE = TOPreparedStatement.class.getName();

	/**
	 * The buffer and lists passed in are kept, not copied. add() appends to them, so they must be
	 * mutable and the caller sees the changes.
	 */
	private StringBuffer sql;
	private List<Object> datos;
	private List<String> formatos;
	
	/**
	 * These helpers are shared by every instance. Static fields are not serialized with the
	 * object.
	 */
	private static final FormateadorFechas formatFecha = new FormateadorFechas();
	private static final FormateadorNumeros formatNumber = new FormateadorNumeros();
	private static final BeanGenerico bean = new BeanGenerico();
	
	/**
	 * This is null when the object is built with new instead of through Spring.
	 * getPreparedStatementBasica then looks it up by name.
	 */
	@Autowired DaoHelper daoHelper;
	
	
	/**
	 * Construye el objeto a partir de la sentencia, sus datos y sus formatos
	 * @param sql sentencia
	 * @param datos valores
	 * @param formatos tipos de los valores
	 */
	public TOPreparedStatement (StringBuffer sql, List<Object> datos, List<String> formatos)
	{
		this.sql = sql;
		this.datos = datos;
		this.formatos = formatos;
	}
	
	/**
	 * Construye el objeto a partir de la sentencia, sus datos y sus formatos
	 * @param sql sentencia
	 * @param datos valores
	 * @param formatos tipos de los valores
	 */
	public TOPreparedStatement (String sql, List<Object> datos, List<String> formatos)
	{
		this.sql = new StringBuffer (sql);
		this.datos = datos;
		this.formatos = formatos;
	}
	
	public StringBuffer getSql ()
	{
		return sql;
	}
	
	public List<Object> getDatos ()
	{
		return datos;
	}
	
	public List<String> getFormatos ()
	{
		return formatos;
	}
	
	/**
	 * Appends the other statement's SQL, values and formats together, so placeholder order stays
	 * aligned with value order.
	 */
	public void add (TOPreparedStatement pstmt)
	{
		sql.append (pstmt.getSql ());
		datos.addAll( pstmt.getDatos ());
		formatos.addAll (pstmt.getFormatos ());
	}
	
	/**
	 * Appends text only, so it must not contain placeholders: no value or format is added for
	 * them.
	 */
	public void add (String cadena)
	{
		sql.append (cadena);
	}
	
	
	/**
	 * Devuelve un pstmt creado a partir de la sentencia+datos+formatos
	 * @param con conexion que se emplea para preparar la sentencia
	 * @return pstmt
	 * @throws ExcepcionTecnica si salta alguna excepcion de bajo nivel
	 */
	public PreparedStatement getPreparedStatement (Connection con) throws ExcepcionTecnica
	{
		PreparedStatement pstmt = null;
		
		
		try
		{
			// The caller owns the returned statement and must close it.
			pstmt = con.prepareStatement (sql.toString());
			Iterator<Object> iteradorDatos = datos.iterator ();
			Iterator<String> iteradorFormatos = formatos.iterator ();
			String datoStr = null;
			Object objDato = null;
			int contador = 1;
			// Values and formats pair up by position, and binding stops at the end of the shorter
			// list. JDBC parameter indexes start at 1.
			while (iteradorDatos.hasNext () && iteradorFormatos.hasNext ())
			{
				objDato = iteradorDatos.next();
				datoStr = null;
				if (objDato != null)
				{
					// Every value is bound from its String.valueOf text, so its toString must be
					// in a form the parsers below accept.
					datoStr = String.valueOf (objDato);
				}
				// Only the first letter of the format counts. An empty format throws
				// StringIndexOutOfBoundsException, which is not wrapped. A letter not listed binds
				// nothing and does not advance contador.
				switch (iteradorFormatos.next ().charAt (0))
				{
					case 'A':
					case 'C':
						pstmt.setString (contador++, datoStr);
						break;
						
					case 'R':
						int idx = -1;
						boolean asterisco = false;
						Number n = null;
						String s = null;
						if (datoStr != null)
						{
							// Text from the first "%" on is dropped, the rest is parsed as a
							// number, and one "%" is appended. So "5%x" binds as the parsed number
							// of "5" followed by "%".
							idx = datoStr.indexOf ("%");
							asterisco = (idx != -1); 
							datoStr = (asterisco) ? datoStr.substring (0, idx) : datoStr;
							// A value containing "/" is first passed through adaptarFechaABean
							// before parsing.
							n = (datoStr.indexOf ("/") == -1) ? formatNumber.parsearNumero (datoStr) : formatNumber.parsearNumero (bean.adaptarFechaABean (datoStr));
							s = (asterisco) ? (n + "%") : String.valueOf (n);
						}
						pstmt.setString (contador++, s);
						break;
						
					case 'N':
					case 'F':
						Number num = null;
						if (datoStr != null)
						{
							num = (datoStr.indexOf ("/") == -1) ? formatNumber.parsearNumero (datoStr) : formatNumber.parsearNumero (bean.adaptarFechaABean (datoStr));
						}
						pstmt.setObject (contador++, num, java.sql.Types.NUMERIC);
						break;
						
					case 'D':
						Date f = null;
						if (datoStr != null)
						{
							// Without "/" the text is read with parsearFechaDeBean. With "/" it is
							// read with parsearFecha.
							f = (datoStr.indexOf ("/") == -1) ? DAOGenerico.toSqlDate (bean.parsearFechaDeBean (datoStr)) : DAOGenerico.toSqlDate (formatFecha.parsearFecha (datoStr));
						}
						pstmt.setDate (contador++, f);
						break;
						
					case 'T':
						Timestamp ft = null;
						if (datoStr != null)
						{
							ft = (datoStr.indexOf ("/") == -1) ? DAOGenerico.toSqlTimestamp (bean.parsearFechaDeBean (datoStr)) : DAOGenerico.toSqlTimestamp (formatFecha.parsearFecha (datoStr));
						}
						pstmt.setTimestamp (contador++, ft);
						break;
				}
			}
		}
		catch (SQLException sqle)
		{
			// Only SQLException is wrapped here.
			throw new ExcepcionTecnica ("FRACC.BDG.TEC.004",
									   ESTA_CLASE,
									   "getPreparedStatement",
									   sqle,
									   "");
								 
		}
		return pstmt;
	}
	
	@Override
	public String toString() {
	    return new StringBuilder("{")
	    	.append(this.getClass().getName())
	    	.append(" >>> [")
	    	.append(ToStringBuilder.reflectionToString(this))
	    	.append("]}")
	    	.toString();
	}
	
	/**
	 * Devuelve un pstmt creado a partir de la sentencia+datos
	 * @param con conexion que se emplea para preparar la sentencia
	 * @return pstmt
	 * @throws ExcepcionTecnica si salta alguna excepcion de bajo nivel
	 */
	public PreparedStatement getPreparedStatementBasica (Connection con) throws ExcepcionTecnica
	{
		PreparedStatement pstmt = null;
		
		// Falls back to the Spring context when no bean was injected.
		daoHelper = (daoHelper != null) ? daoHelper : (DaoHelper) ContextoAplicacionSpringHelper.getBean ("daoHelper");

		try
		{
			pstmt = con.prepareStatement (sql.toString());
			Iterator<Object> iteradorDatos = datos.iterator ();
			Object datoStr = null;
			int contador = 1;
			// formatos is ignored here. The binding method is chosen from each value's Java class,
			// and anything unmatched goes to setObject.
			while (iteradorDatos.hasNext ())
			{
				datoStr = iteradorDatos.next();
				if (datoStr == null) {
					pstmt.setNull (contador++, java.sql.Types.NULL);
				}
				
				if (datoStr != null)
				{
				
					if (datoStr instanceof java.math.BigDecimal) {
						pstmt.setBigDecimal (contador++, (java.math.BigDecimal)datoStr);
					} else if (datoStr instanceof java.lang.Double) {
						pstmt.setDouble (contador++, ((Number)datoStr).doubleValue ());
					} else if (datoStr instanceof java.sql.Timestamp) {
						pstmt.setTimestamp (contador++, (java.sql.Timestamp)datoStr);
					} else if (datoStr instanceof java.sql.Date) {
						pstmt.setDate (contador++, (java.sql.Date)datoStr);
					} else if (datoStr instanceof java.util.Date) {
						pstmt.setDate (contador++, daoHelper.toSqlDate ((java.util.Date)datoStr));
					} else if (datoStr instanceof java.util.Calendar) {
						// Calendar and DateTime values are bound as timestamps through daoHelper.
						pstmt.setTimestamp (contador++, daoHelper.toSqlTimestamp (((Calendar)datoStr).getTime ()));
					} else if (datoStr instanceof org.joda.time.DateTime) {
						pstmt.setTimestamp (contador++, daoHelper.toSqlTimestamp (((DateTime)datoStr).toDate ()));
					} else {
						pstmt.setObject (contador++, datoStr);
					}	
				
				}
				
			}
		} catch (SQLException sqle) {
			throw new ExcepcionTecnica ("FRACC.BDG.TEC.004",
									   ESTA_CLASE,
									   "getBasicPreparedStatement",
									   sqle,
									   "Se ha producido un error al tratar los parámetros de la consulta");
								 
		}
		
		return pstmt;
	}
}
