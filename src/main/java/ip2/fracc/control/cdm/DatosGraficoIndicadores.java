package ip2.fracc.control.cdm;

import ip2.fracc.dominio.cdm.Indicador;

import java.util.List;

/**
 * One chart series per indicator. The controller fills claves and datos from one map, so both
 * lists have the same length and matching positions.
 */
public class DatosGraficoIndicadores {
	
	/**
	 * Indicador de negocio al que corresponden los datos del grafico.
	 */
	private Indicador indicador;
	/**
	 * Parallel to datos: position i of each list is one chart point, so reordering one list
	 * without the other breaks the pairing.
	 */
	private List<String> claves;
	private List<Integer> datos;
	
	/**
	 * El getter getClaves devuelve la lista de claves de los datos para la generacion del grafico.
	 * @return las claves del indicador para formar el JSON.
	 */
	public final List<String> getClaves() {
		return claves;
	}
	
	/**
	 * El setter setClaves establece la lista de claves para la generacion del grafico.
	 * @param claves las nuevas claves para el JSON
	 */
	public final void setClaves(List<String> claves) {
		this.claves = claves;
	}
	
	/**
	 * La funcion getDatos devuelve los datos para alimentar los graficos.
	 * @return los valores utilizados en el JSON
	 */
	public final List<Integer> getDatos() {
		return datos;
	}
	
	/**
	 * La función setDatos establece los valores utilizados en el JSON
	 * @param datos los nuevos datos a utilizar
	 */
	public final void setDatos(List<Integer> datos) {
		this.datos = datos;
	}
	
	/**
	 * El metodo getIndicador obtiene los datos del indicador utilizados para generar el grafico.
	 * @return el indicador con los datos
	 */
	public final Indicador getIndicador() {
		return indicador;
	}
	
	/**
	 * El metodo setIndicador envia como parametros los datos de un indicador para graficar
	 * @param indicador el Indicador de negocio con los datos calculados.
	 */
	public final void setIndicador(Indicador indicador) {
		this.indicador = indicador;
	}
	
	

}
