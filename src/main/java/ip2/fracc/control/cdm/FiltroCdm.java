/*
 * Form-backing object for the dashboard filter, which Spring MVC fills from request parameters
 * through its setters. Both dates are parsed from day/month/four-digit-year text, so a value in
 * any other shape ends as a binding error instead of a date. The chosen indicator names are kept
 * apart from the indicator objects offered to the view.
 */
package ip2.fracc.control.cdm;

import ip2.fracc.dominio.cdm.Indicador;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Datos del formulario del cuadro de mando: el periodo de análisis, los indicadores elegidos y
 * el formato del fichero de exportación (id de FormatoFichero). Los indicadores disponibles
 * (indicadores) los pone el controlador para la vista. ValidadorFiltroCdm lo valida.
 */
public class FiltroCdm {

	@DateTimeFormat(pattern = "dd/MM/yyyy")
	Date fechaInicio;

	@DateTimeFormat(pattern = "dd/MM/yyyy")
	Date fechaFin;

	/** Id de FormatoFichero. */
	Integer extensionFichero;

	/**
	 * Names posted by the form for the indicators the user selected. The Indicador objects in
	 * indicadores are what the page lists to choose from.
	 */
	private List<String> nombreIndicadores;

	private Collection<Indicador> indicadores;

	public Date getFechaInicio() {
		return fechaInicio;
	}

	public void setFechaInicio(Date fechaInicio) {
		this.fechaInicio = fechaInicio;
	}

	public Date getFechaFin() {
		return fechaFin;
	}

	public void setFechaFin(Date fechaFin) {
		this.fechaFin = fechaFin;
	}

	public Integer getExtensionFichero() {
		return extensionFichero;
	}

	public void setExtensionFichero(Integer extensionFichero) {
		this.extensionFichero = extensionFichero;
	}

	public List<String> getNombreIndicadores() {
		return nombreIndicadores;
	}

	public void setNombreIndicadores(List<String> nombreIndicadores) {
		this.nombreIndicadores = nombreIndicadores;
	}

	public Collection<Indicador> getIndicadores() {
		return indicadores;
	}

	public void setIndicadores(Collection<Indicador> indicadores) {
		this.indicadores = indicadores;
	}
}
