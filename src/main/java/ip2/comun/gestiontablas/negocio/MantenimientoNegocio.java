/*
 * Default maintenance extension that adds nothing: validation accepts every sentence, and the
 * pre-validation transform hands the sentence back.
 */
package ip2.comun.gestiontablas.negocio;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;

/**
 * Accesor de mantenimiento por defecto, para las tablas que no nombran procedimiento propio en
 * TBTABLAS: consulta y actualiza con BDGenerico sin reglas añadidas (la validación PIR y las de los
 * metadatos ya se aplican en la acción y en BDGenerico).
 */
public class MantenimientoNegocio extends ExtensionAccesoTablasNegocio {

	@Override
	public void validar(MetaSentencia pSentencia) {
		// Sin reglas propias.
	}

	@Override
	public MetaSentencia transformarAntesDeValidar(MetaSentencia pSentencia) {
		// The same instance is returned, so any change the caller makes afterwards reaches the
		// sentence that gets validated.
		return pSentencia;
	}
}
