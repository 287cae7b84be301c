/*
 * Builds fixed lists of credit lines for display; each call returns a new list, so a caller may
 * change it without affecting other callers.
 */
package ip2.fracc.vista.comun;

import ip2.comun.config.negocio.utilidades.ConstantesFraccConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import org.springframework.stereotype.Service;

/**
 * Clase de utilidades para la vista
 * 
 */
@Service
public class UtilidadesVista implements Serializable {

	private static final long serialVersionUID = 1L;

	public Collection<String> getCreditosAboutTerceros() {
		Collection<String> creditos = new ArrayList<String>();
		// These entries embed HTML anchors with target _blank, so they render as links only when
		// printed without escaping.
		creditos.add("Este producto incluye software desarrollado <a href=\"http://www.apache.org\" target=\"_blank\">Apache Software Foundation</a>");
		creditos.add("Los iconos de este producto están basados en los que aparecen en <a href=\"http://www.iconza.com\" target=\"_blank\">http:\\www.iconza.com</a>");
		return creditos;
	}
	
	public Collection<String> getCreditosAboutFracc() {
		Collection<String> creditos = new ArrayList<String>();
		creditos.add("FRACC es un Framework creado en la Subdirección General de Aplicaciones de Contabilidad y Control de Informática Presupuestaria con el fin de facilitar el desarrollo de aplicaciones basadas en tecnología JEE.");		
		// The version comes from the jar manifest of the package that holds ConstantesFraccConfig;
		// getImplementationVersion returns null when the manifest does not declare it, and the
		// line then reads "Versión: null".
		creditos.add("Versión: " + ConstantesFraccConfig.class.getPackage().getImplementationVersion());
		return creditos;
	}

}
