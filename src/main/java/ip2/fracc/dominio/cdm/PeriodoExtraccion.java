package ip2.fracc.dominio.cdm;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Interval;
import org.quartz.CronExpression;

/**
 * Representa la frecuencia ideal para extraer un datos.
 */
public class PeriodoExtraccion implements Serializable {

	private static final long serialVersionUID = 1L;
	/** Nombre identificativo del indicador. */
	private String nombre;
	/** Frecuencia de ejecución de la extracción. */
	private CronExpression expresionCron;
	/** Momento inicial de relevancia del dato. */
	private DateTime inicio;
	/** Momento final de relevancia del dato. */
	private DateTime fin;
	
	/**
	 * Construye periodo de extracción con una fecha de inicio y otra de fin.
	 * @param nombreItem No debe ser nulo.
	 * @param momentoInicio No debe ser nulo.
	 * @param momentoFin No debe ser nulo.
	 */
	public PeriodoExtraccion (String nombreItem, DateTime momentoInicio, DateTime momentoFin) {
		// This form leaves the cron null, so setIntervaloExtraccion and the validity check in
		// ConfigItemDatos cannot be used with it.
		this.nombre = nombreItem;
		this.inicio = momentoInicio;
		this.fin = momentoFin;
	}
	
	/**
	 * Construye periodo de extracción con una expresión cron.
	 * @param nombreItem No debe ser nulo.
	 * @param expresionCron No debe ser nulo. Debe ser una expresión cron válida.
	 */
	public PeriodoExtraccion (String nombreItem, String expresionCron) {
		this.nombre = nombreItem;
		try {
			// A parse failure becomes an unchecked IllegalArgumentException, so callers need not
			// handle ParseException.
			this.expresionCron = new CronExpression(expresionCron);
		} catch (ParseException e) {
			throw new IllegalArgumentException("La expresión proporcionada no puede ser analizada", e);
		}
	}
	
	/**
	 * Calcula el intervalo de extracción, teniendo en cuenta el periodo y momento de ejecución del ETL.
	 * El intervalo empieza en la primera ejecución programada posterior al momento de ejecución del ETL
	 * retrasado un periodo y medio, y acaba en la ejecución programada siguiente.
	 * @param momentoEjecucionCron Momento de la ejecución del ETL.
	 */
	public void setIntervaloExtraccion(DateTime momentoEjecucionCron) {
		
		//Intervalo proporcionado por la programación.
		Date prox = this.getExpresionCron().getNextValidTimeAfter(momentoEjecucionCron.toDate());
		// The gap between the next two runs after the ETL moment is taken as one period length.
		Date prox2 = this.getExpresionCron().getNextValidTimeAfter(prox);
		Interval intervalo = new Interval(new DateTime(prox), new DateTime(prox2));
		
		//Tiempo total más la mitad
		long numeroMinutos = intervalo.toDurationMillis()/(60 * 1000);
		// One and a half periods, with integer halving: 60 minutes gives 90, 1 minute gives 1.
		numeroMinutos = numeroMinutos + numeroMinutos/2;
		// Throws IllegalArgumentException instead of silently truncating if the minutes exceed int
		// range.
		DateTime pasado = momentoEjecucionCron.minusMinutes(longToIntSeguro(numeroMinutos));
		
		//Momento inicial es el siguiente al tiempo retrasado 
		Date inicioExtraccion = this.getExpresionCron().getNextValidTimeAfter(pasado.toDate());
		// Example: hourly cron at minute 0 and ETL at 10:20, going back 90 minutes gives 08:50, so
		// the interval is 09:00 to 10:00, the last whole period before the run.
		this.setInicio(new DateTime(inicioExtraccion));
		this.setFin(new DateTime(this.getExpresionCron().getNextValidTimeAfter(inicioExtraccion)));
	}
	
	/**
	 * Convierte un long en un int si no hay peligro de overflow o underflow.
	 * @param dato Valor a convertir.
	 * @return El mismo valor como int.
	 */
	private static int longToIntSeguro (long dato) {
		// Any value outside int range is rejected rather than cast, since the cast would wrap.
		if (dato < Integer.MIN_VALUE || dato > Integer.MAX_VALUE) {
			throw new IllegalArgumentException(dato + " no puede ser traducido a int sin modificar su valor.");
		}
		return (int)dato;
	}
	
	public String getNombre() {
		return nombre;
	}
	public void setNombre(String nombre) {
		this.nombre = nombre;
	}
	public DateTime getInicio() {
		return inicio;
	}
	public void setInicio(DateTime inicio) {
		this.inicio = inicio;
	}
	public DateTime getFin() {
		return fin;
	}
	public void setFin(DateTime fin) {
		this.fin = fin;
	}
	public CronExpression getExpresionCron() {
		return expresionCron;
	}
	public void setExpresionCron(CronExpression expresionCron) {
		this.expresionCron = expresionCron;
	}	
	/**
	 * Same parsing and exception as the constructor taking a String.
	 */
	public void setExpresionCron(String expresionCron) {
		try {
			this.expresionCron = new CronExpression(expresionCron);
		} catch (ParseException e) {
			throw new IllegalArgumentException("La expresión proporcionada no puede ser analizada", e);
		}
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		// Avoids reflection and prints null dates as empty text.
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(this.toStringFechas()).append("]}");
		return sb.toString();
	}	
	
	private String toStringFechas () {
		StringBuilder sb=new StringBuilder();
		sb
		.append("nombre: ").append(this.nombre)
		.append(", expresionCron: ").append(this.expresionCron)
		.append(", inicio: ").append(this.inicio != null ? this.inicio.toString() : "")
		.append(", fin: ").append(this.fin != null ? this.fin.toString() : "");
		return sb.toString();
	}
}
