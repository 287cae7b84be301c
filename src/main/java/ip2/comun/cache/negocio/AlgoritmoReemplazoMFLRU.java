package ip2.comun.cache.negocio;

import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeSet;

/** Algoritmo de reemplazo MF-LRU */
public class AlgoritmoReemplazoMFLRU implements IAlgoritmo {

	//Constantes del algoritmo MF-LRU
	private static final double LAMBDA_MF_LRU = 0.75;
	
	private static final double VALOR_P_MF_LRU = 1.25;
	
	/**
	 * Ejecuta el algoritmo de reemplazo.
	 * @param obj El historial de consultas al objeto (Collection).
	 * @param ahora Marca de tiempo de esa consulta(Date).
	 * @return Raz&oacute;n de reemplazo del objeto.
	 */
	@Override
	public double ejecutaAlgoritmo(Object obj, Object ahora) {
		return dameRatioReemplazo(obj, ahora);
	}
	
	
	/**
	 * Esta m&eacute;todo implementa el algoritmo MF-LRU.
	 * 
	 * @param lista El historial de consultas al objeto.
	 * @param tiempo Marca de tiempo del objeto.
	 * @return Raz&oacute;n de reemplazo del objeto.
	 */
	public double dameRatioReemplazo(Object lista, Object tiempo) {

		Date ahora = (Date)tiempo;
		// Millisecond gaps are divided by 100000, so they are measured in units of 100 s. An
		// access 200000 ms old counts as 2.0.
		double correctorMagnitud = 100000.0D;
		//Ordenar la lista de historicos
		TreeSet<Date> listaAccesos = new TreeSet<Date>((Collection<Date>)lista);
		//delta = ahora - (ultima consulta)
		double delta = (ahora.getTime()-listaAccesos.last().getTime())/correctorMagnitud;
		//Recorrer lista
		Iterator<Date> claves = (listaAccesos).iterator();
		//f == sumatoria
		double sumaRF = 0;
		while(claves.hasNext()){
			Date acceso = claves.next();
			double lambdaPorDifTiempos = (AlgoritmoReemplazoMFLRU.LAMBDA_MF_LRU *
					((ahora.getTime() - acceso.getTime()) / correctorMagnitud));
			// Each access adds 0.8^(0.75·age). One access 2.0 units old adds 0.8^1.5 ≈ 0.716, and
			// an access made at the same moment adds 1.
			sumaRF += Math.pow(0.8, lambdaPorDifTiempos);
		}
		//g = 1 - p^(-lambda*delta)
		double g = 1 - Math.pow(AlgoritmoReemplazoMFLRU.VALOR_P_MF_LRU,
				-LAMBDA_MF_LRU * delta);
		// Since 1.25^-1 = 0.8, g equals 1 - 0.8^(0.75·delta). A single access 2.0 units ago gives
		// 0.716 - 0.284 ≈ 0.431. More accesses raise the result, and a longer gap since the last
		// one lowers it.
		return sumaRF - g;
	}

}
