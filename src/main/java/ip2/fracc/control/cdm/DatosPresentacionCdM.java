package ip2.fracc.control.cdm;

import java.util.Collection;

import org.springframework.validation.ObjectError;

/**
 * La clase DatosPresentacion actua como elemento intermediario entre el controlador y 
 * la vista
 * 
 * 
 */
public class DatosPresentacionCdM {

	/**
	 * Filled only when estado is "CORRECTO", and null when validation failed, because the
	 * controller never sets it on that path.
	 */
	Collection<DatosGraficoIndicadores> listaDatosIndicadores;
	/**
	 * The controller sets "CORRECTO" or "ERROR", and the client can branch on this value before
	 * reading the other fields.
	 */
	String estado;
	/**
	 * Set only on the "ERROR" path and holds the form's validation errors; on success it stays
	 * null.
	 */
	Collection<ObjectError> errores;
	
	/**
	 * Metodo que nos devuelve la lista de datos de los indicadores para el pintado de los graficos.
	 * @return Collection donde cada elemento es un JSON con los datos de un indicador.
	 */
	public final Collection<DatosGraficoIndicadores> getListaDatosIndicadores() {
		return listaDatosIndicadores;
	}

	
	/**
	 * Metodo que establece los datos de los indicadores para una nueva ejecución.
	 * @param listaDatosIndicadores los nuevos datos para reconstruir el JSON y por tanto los gráficos.
	 */
	public final void setListaDatosIndicadores(
			Collection<DatosGraficoIndicadores> listaDatosIndicadores) {
		this.listaDatosIndicadores = listaDatosIndicadores;
	}

	/**
	 * Funcion que devuelve las lista errores de la ejecucion correspondiente.
	 * @return la lista de errores de validacion del formulario.
	 */
	public final Collection<ObjectError> getErrores() {
		return errores;
	}

	
	/**
	 * Funcion que establece los nuevos errores.
	 * @param errores la lista de los errores que queremos establecer.
	 */
	public final void setErrores(Collection<ObjectError> errores) {
		this.errores = errores;
	}


	/**
	 * El metodo getEstado obtiene el estado del formulario en el momento de la llamada.
	 * @return el estado del formulario 
	 */
	public final String getEstado() {
		return estado;
	}


	/**
	 * El metodo setEstado cambia el estado del formulario por los nuevos datos solicitados.
	 * @param estado el nuevo estado del formulario
	 */
	public final void setEstado(String estado) {
		this.estado = estado;
	}
	
	


}
