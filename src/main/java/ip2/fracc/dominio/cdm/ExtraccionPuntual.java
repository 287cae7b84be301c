package ip2.fracc.dominio.cdm;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.joda.time.DateTime;

/**
 * Agrupa todos los datos relativos a la ejecución puntual de una tarea de extracción de un elemento.
 */
public class ExtraccionPuntual implements Serializable {

	private static final long serialVersionUID = 1L;
	private DateTime momentoEjecucionExtraccion;
	private DateTime momentoInicioExtraccion;
	private DateTime momentoFinExtraccion;
	
	public DateTime getMomentoEjecucionExtraccion() {
		return momentoEjecucionExtraccion;
	}
	public void setMomentoEjecucionExtraccion(DateTime momentoEjecucionExtraccion) {
		this.momentoEjecucionExtraccion = momentoEjecucionExtraccion;
	}
	public DateTime getMomentoInicioExtraccion() {
		return momentoInicioExtraccion;
	}
	public void setMomentoInicioExtraccion(DateTime momentoInicioExtraccion) {
		this.momentoInicioExtraccion = momentoInicioExtraccion;
	}
	public DateTime getMomentoFinExtraccion() {
		return momentoFinExtraccion;
	}
	public void setMomentoFinExtraccion(DateTime momentoFinExtraccion) {
		this.momentoFinExtraccion = momentoFinExtraccion;
	}
	
	/**
	 * @param estamosEnMomentoEjecucion
	 * @return La definición de la extracción puntual de un item es válida, es decir, tiene momentos definidos tanto de inicio como de fin como de ejecución 
	 * y la relación entre ellos es coherente. Cuando se está evaluando que la extracción puntual de un elemento es correcta justo en el momento de ejecutar
	 * la extracción, no tiene sentido exigir que la fecha de ejecución esté en el futuro.
	 */
	public boolean esValidaDefinicionExtraccionPuntual(Boolean estamosEnMomentoEjecucion) {
		// Null checks come first so the comparisons never see a null start or end. The execution
		// moment is not checked for null, so it must be set when estamosEnMomentoEjecucion is
		// false, and a null flag fails on unboxing. Start must already be past and end after
		// start.
		return getMomentoInicioExtraccion() != null && getMomentoFinExtraccion() != null && getMomentoFinExtraccion().isAfter(getMomentoInicioExtraccion()) && getMomentoInicioExtraccion().isBefore(DateTime.now())
				&& ((!estamosEnMomentoEjecucion && getMomentoEjecucionExtraccion().isAfter(DateTime.now())) || estamosEnMomentoEjecucion) ;
	}	
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder();
		sb.append("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
		return sb.toString();
	}	
}
