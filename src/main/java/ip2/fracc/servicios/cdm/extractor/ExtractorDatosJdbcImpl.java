package ip2.fracc.servicios.cdm.extractor;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.Extraccion;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.joda.time.DateTime;
import org.springframework.stereotype.Component;

/**
 * Proporciona en un objeto el resultado asociado a la ejecución de un SQL.
 *
 */
@Component
public class ExtractorDatosJdbcImpl extends DAOBD
									implements ExtractorDatos {
										
	public ExtractorDatosJdbcImpl() throws ExcepcionTecnicaJNDI, ExcepcionTecnicaAccesoRecursos {
		super();
	}

	/**
	 * Returns one Extraccion per result row. With a valid point extraction, the period is split
	 * into consecutive cron intervals and the SQL runs once per interval. Otherwise it runs once
	 * over the configured period.
	 */
	@Override
	public List<Extraccion> getDatos( ConfigItemDatos itemDatos ) throws ExcepcionTecnica {

		List<Extraccion> listaDatosExtraidos = new LinkedList<Extraccion>();
		
		// Si la extracción es puntual, se divide el periodo en los intervalos que marca la expresión cron
		DateTime inicio = null;
		DateTime fin = null;

		if(itemDatos.getExtraccionPuntual()!=null 
				&& itemDatos.esValidaDefinicionExtraccionPuntual(true)){
			// The first interval starts at the first cron time after the requested start, not at
			// the start itself. Example: with an hourly cron and a start at 10:20, the first
			// interval begins at 11:00.
			inicio = new DateTime(itemDatos.getPeriodoExtraccion().getExpresionCron().getNextValidTimeAfter(itemDatos.getExtraccionPuntual().getMomentoInicioExtraccion().toDate()).getTime());
			DateTime momentoFinIntermedio = new DateTime(itemDatos.getPeriodoExtraccion().getExpresionCron().getNextValidTimeAfter(inicio.toDate()).getTime());
			
			// Only intervals that end strictly before the requested end are run, so a trailing
			// partial interval is left out. Example: hourly cron, start 10:20, end 13:00 runs only
			// 11:00 to 12:00. If no interval fits, the returned list is empty.
			while(momentoFinIntermedio.isBefore(itemDatos.getExtraccionPuntual().getMomentoFinExtraccion())){

				// Se ejecuta el SQL para el intervalo actual
				TreeMap<String,Map<String,Object>> datos = 
						executeSql( itemDatos, inicio.toDate(), momentoFinIntermedio.toDate(), itemDatos.getParametros() );

				// Se itera por el resultado obtenido
				for(Map.Entry<String,Map<String,Object>> entradaDatos : datos.entrySet()){
					
					Extraccion extraccion = new Extraccion(itemDatos);
					extraccion.setIdentificadorEtl(entradaDatos.getKey());
					extraccion.setMomentoInicioIntervaloExtraido(inicio);
					extraccion.setMomentoFinIntervaloExtraido(momentoFinIntermedio);
					extraccion.setDatosExtraidos(entradaDatos.getValue());
					
					listaDatosExtraidos.add(extraccion);
					
				}
				
				// Each interval starts where the previous one ended, so the interval bounds are
				// contiguous.
				inicio = new DateTime(momentoFinIntermedio);
				momentoFinIntermedio = new DateTime(itemDatos.getPeriodoExtraccion().getExpresionCron().getNextValidTimeAfter(inicio.toDate()).getTime());
			}
		}else{

			// Both bounds must be non-null here because toDate() is called on them below.
			inicio = itemDatos.getPeriodoExtraccion().getInicio();
			fin = itemDatos.getPeriodoExtraccion().getFin();

			// Se ejecuta el SQL para el periodo de extracción
			TreeMap<String,Map<String,Object>> datos = 
					executeSql( itemDatos, inicio.toDate(), fin.toDate(), itemDatos.getParametros() );
	
			// Se itera por el resultado obtenido
			for(Map.Entry<String,Map<String,Object>> entradaDatos : datos.entrySet()){
				
				Extraccion extraccion = new Extraccion(itemDatos);
				extraccion.setIdentificadorEtl(entradaDatos.getKey());
				extraccion.setMomentoInicioIntervaloExtraido(inicio);
				extraccion.setMomentoFinIntervaloExtraido(fin);
				extraccion.setDatosExtraidos(entradaDatos.getValue());
				
				listaDatosExtraidos.add(extraccion);
				
			}
		}
		
		return listaDatosExtraidos;

	}

	/**
	 * Se envía la sentencia SQL ejecutable a base de datos y se espera el resultado. Cada registro
	 * se guarda bajo su identificador, con los alias de las columnas en minúsculas como claves
	 * 
	 * @param itemDatos item del cuadro de mando con la sentencia que devuelve un conjunto de datos
	 * @param momentoInicio valor que reemplazará al primero de los dinámicos de la sentencia SQL
	 * @param momentoFin valor que reemplazará al segundo de los dinámicos de la sentencia SQL
	 * @param parametros parámetros para la sentencia SQL (usar LinkedHashMap para mantener el orden de las claves)
	 * @return el resultado de la sentencia ordenado por el identificador del registro
	 * @throws ExcepcionTecnica
	 */
	private TreeMap<String,Map<String,Object>> executeSql(ConfigItemDatos itemDatos, Date momentoInicio, Date momentoFin, LinkedHashMap<Object, Integer> parametros) throws ExcepcionTecnica {
		
		// A TreeMap keeps rows ordered by identifier. A row that repeats an existing identifier
		// replaces the earlier one.
		TreeMap<String,Map<String,Object>> datos = new TreeMap<String,Map<String,Object>>();

		if(itemDatos==null){
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", ExtractorDatosJdbcImpl.class.getName(), "executeSql()", new Object[]{itemDatos,momentoInicio,momentoFin,parametros}, "Un item del cuadro de mando vale nulo, por lo que no podrá llevarse a cabo la extracción.");
		}
		if(itemDatos!=null && itemDatos.getSql()==null ){
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", ExtractorDatosJdbcImpl.class.getName(), "executeSql()", new Object[]{itemDatos,momentoInicio,momentoFin,parametros}, 
					new StringBuilder("El item <").append(itemDatos.getNombre()).append("> del cuadro de mando trae una sentencia SQL asociada nula, por lo que no podrá llevarse a cabo la extracción").toString());
		}
		
		Connection conexion = null;
		ResultSet resultado = null;
		PreparedStatement sentencia = null;
		try {
			
			// La sentencia SQL indicada por la aplicación monitorizada incluirá la misma cantidad de parámetros que los indicados por el conjuntos de parámetros asociado al periodo de extracción
			if(StringUtils.countMatches(itemDatos.getSql(), "?") != ( momentoInicio!=null ? 1 : 0 ) + (momentoFin!=null ? 1:0 ) + parametros.size() ){
				
				// The number of '?' characters must equal one per non-null date plus one per entry
				// in parametros. Every '?' in the text counts, including any inside literals.
				// parametros must not be null.
				StringBuilder info = new StringBuilder("Los argumentos de la sentencia sql proporcionada para el item <").append(itemDatos.getNombre()).append("> no concuerda con los datos proporcionados.");
				info.append(" Sentencia SQL = ").append(itemDatos.getSql()).append(".");
				info.append(" Fecha inicio extracción = ").append(momentoInicio).append(".");
				info.append(" Fecha fin extracción = ").append(momentoFin).append(".");
				info.append(" Parámetros = ").append(parametros.toString());
				
				// This is not an SQLException, so it leaves the method without being wrapped. The
				// finally block still runs with nothing opened.
				throw new IllegalArgumentException(info.toString());
				
			}

			// Se establece la conexión y se prepara la sentencia para su ejecución
			conexion = getConexion();
			sentencia = getPreparedStatement(conexion, itemDatos.getSql());
			
			int contadorParametros = 1;

			// Se establecen los parámetros de fechas de inicio y fin de extracción
			if(momentoInicio!=null && momentoFin!=null && itemDatos.getSql().indexOf("?")>=0){
				// The dates always take the first two placeholders, so the SQL must place start
				// before end and both before any extra parameter.
				sentencia.setTimestamp(1, new Timestamp( momentoInicio.getTime() ));
				sentencia.setTimestamp(2, new Timestamp( momentoFin.getTime() ));
				contadorParametros = 3;
			}
			
			// Se establecen los parámetros de la extracción
			if( parametros.size() > 0 ){
				for( Map.Entry<Object,Integer> entradaParametros : parametros.entrySet() ){
					// Each map key is the value to bind, and its map value is the SQL type code.
					// Insertion order must match placeholder order. Two parameters with equal
					// values collapse into one entry.
					sentencia.setObject(contadorParametros, entradaParametros.getKey(), entradaParametros.getValue());
					contadorParametros++;
				}
			}
		
			// Se ejecuta la sentencia SQL
			resultado = sentencia.executeQuery();
			ResultSetMetaData meta = resultado.getMetaData();
			
			while(resultado.next())	{
				
				// Las operaciones de esta fase se repetirán tantas veces como registros tenga la respuesta de la consulta
				String identificador = null;
				HashMap<String,Object> infoRegistros = new HashMap<String, Object>();
				for(int j=1 ; j<=meta.getColumnCount() ; j++ ){
					
					// Labels are lower-cased so the identifier column is found whatever case the
					// database reports. That column is kept out of the row data.
					if(IDENTIFICADOR_REGISTRO_EXTRACCION.equals(meta.getColumnLabel(j).toLowerCase())){
						identificador = resultado.getString( meta.getColumnLabel(j) );
					}else{
						infoRegistros.put( meta.getColumnLabel(j).toLowerCase(), resultado.getObject( meta.getColumnLabel(j) ));
					}
				}

				// Si no ha sido asignado el identificador tendrá que generarse uno
				if(identificador==null){
					// Se compone con el acrónimo, el nombre del item, el instante actual y un número aleatorio
					identificador = new StringBuilder(ContextoFraccHelper.getAcronimoAplicacion())
												.append("-")
												.append(itemDatos.getNombre())
												.append("-")
												.append(System.currentTimeMillis())
												.append("-")
												.append(DevHelper.getNumeroAleatorio())
												.toString();
				}
				// Rows without an identifier column get a generated key built from the application
				// acronym, item name, current time and a random number.
				datos.put(identificador, infoRegistros);

			}
			
		} catch(SQLException sqlEx) {
			
			String[] atributos = new String[]{itemDatos.getSql()}; 
			StringBuilder info = new StringBuilder("No se pudo ejecutar la sentencia <");
			info.append(itemDatos).append("> en la base de datos asociada al datasource ");
			info.append(getLocationDataSource()).append(". Esta sentencia está definida en el item <");
			info.append(itemDatos.getNombre()).append("> del cuadro de mando.");
			throw new ExcepcionTecnicaBDR("FRACC.DAO.TEC.017", atributos, ExtractorDatosJdbcImpl.class.getName(), "executeSql()", new Object[]{itemDatos,momentoInicio,momentoFin,parametros}, sqlEx, info.toString());
			
		} finally{
			// Resources are released in reverse order of acquisition. Any of them may still be
			// null if the failure came before it was opened.
			liberarResultSet( resultado );
			liberarPreparedStatement( sentencia );
			liberarConexion( conexion );
		}
	
		return datos;
	
	}
	
}
