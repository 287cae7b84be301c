package ip2.fracc.dominio.cdm;

import ip2.fracc.servicios.cdm.CdmConfig;

import java.io.Serializable;
import java.util.Date;
import java.util.LinkedHashMap;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa una unidad de información común para indicadores y tablas.
 */
public class ConfigItemDatos implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Acrónimo identificador del elemento. */
	private String nombre;
	/** Consulta para obtener el dato. */
	private String sql;
	/** Parámetros de la consulta. */
	private LinkedHashMap<Object, Integer> parametros = new LinkedHashMap<Object, Integer>();
	/** Programación de la extracción. */
	private PeriodoExtraccion periodoExtraccion;
	/** Información de ejecución puntual de la tarea de extracción del elemento. */
	private ExtraccionPuntual extraccionPuntual = new ExtraccionPuntual();
	
	/**
	 * Construye un elemento básico cuyos datos pueden ser accedidos por acrónimo. 
	 * @param nombreItem No debe ser nulo.
	 */
	public ConfigItemDatos(String nombreItem) {
		this.nombre = nombreItem;
	}	

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public PeriodoExtraccion getPeriodoExtraccion() {
		return periodoExtraccion;
	}

	public void setPeriodoExtraccion(PeriodoExtraccion periodoExtraccion) {
		this.periodoExtraccion = periodoExtraccion;
	}

	public LinkedHashMap<Object, Integer> getParametros() {
		return parametros;
	}
	
	public void setParametros(LinkedHashMap<Object, Integer> parametros) {
		this.parametros = parametros;
	}

	@Override
	public int hashCode() {
		// Identity is the name alone, so items with the same name but different SQL or period hash
		// alike; a null name throws NullPointerException here and in equals.
		return nombre.hashCode();
	}
	
	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;
		if (obj instanceof ConfigItemDatos) {
			// Because of instanceof, a ConfigIndicador and a ConfigTabla with the same name are
			// equal, and a null argument gives false.
			isEqual = nombre.equals(((ConfigItemDatos)obj).getNombre());
		}
		return isEqual;
	}
	
	public ExtraccionPuntual getExtraccionPuntual() {
		return extraccionPuntual;
	}

	public void setExtraccionPuntual(ExtraccionPuntual ejecucionPuntual) {
		this.extraccionPuntual = ejecucionPuntual;
	}	

	/**
	 * Rellena los momentos de inicio, fin y ejecución del elemento a partir del fichero de configuración.
	 * @param tipoItem Tipo de elemento al que se refieren los datos.
	 */
	public void setDatosExtraccionPuntual (int tipoItem) {
		// Each moment is read under the item name, a fixed key and the type code (0 or 1 for
		// indicators, 2 for tables).
		this.getExtraccionPuntual().setMomentoEjecucionExtraccion(CdmConfig.getMomento(this.getNombre(), "momentoEjecucionExtraccion", tipoItem));
		this.getExtraccionPuntual().setMomentoInicioExtraccion(CdmConfig.getMomento(this.getNombre(), "momentoInicioExtraccion",tipoItem));
		this.getExtraccionPuntual().setMomentoFinExtraccion(CdmConfig.getMomento(this.getNombre(), "momentoFinExtraccion", tipoItem));
	}
	
	/**
	 * @param estamosEnMomentoEjecucion
	 * @return La definición de la extracción puntual de un item es válida, es decir, tiene momentos definidos tanto de inicio como de fin como de ejecución 
	 * y la relación entre ellos es coherente. Cuando se está evaluando que la extracción puntual de un elemento es correcta justo en el momento de ejecutar
	 * la extracción, no tiene sentido exigir que la fecha de ejecución esté en el futuro.
	 */
	public boolean esValidaDefinicionExtraccionPuntual (Boolean estamosEnMomentoEjecucion) {
		// Needs a period to be set. Also requires a cron and that the one-off end falls before the
		// next scheduled run after now: hourly at minute 0 and now 10:20 gives 11:00, so an end of
		// 10:45 passes and 11:30 fails.
		return getExtraccionPuntual().esValidaDefinicionExtraccionPuntual (estamosEnMomentoEjecucion)
				&& getPeriodoExtraccion().getExpresionCron() != null	
				&& getExtraccionPuntual().getMomentoFinExtraccion().isBefore(getPeriodoExtraccion().getExpresionCron().getNextValidTimeAfter(new Date()).getTime());
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		return sb.toString();
	}
	
}
