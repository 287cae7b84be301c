/*
 * Thin business layer over PlantillasInformesAccesoBD that reads report templates. Each method
 * creates a new data access object for the call and returns its result unchanged. Any
 * ExcepcionTecnica is turned into the same ExcepcionFuncional, which carries the method name and
 * the call's arguments.
 */
package ip2.comun.informes.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.informes.accesobd.PlantillasInformesAccesoBD;

import java.util.Collection;
import java.util.Iterator;

/**
 * Report templates (JRXML) of the users and of the application, as PlantillasInformesAccesoBD keeps
 * them in TBPLANTILLAS and TBVERSPLANTILLAS (each template with its latest version).
 */
public class PlantillasInformesNegocio {

	/** The template with that identifier, null if there is none. */
	public PlantillaInforme getPlantilla(Long idPlantilla) throws ExcepcionFuncional {
		try {
			// A new data access object is created on every call, so no state is kept between
			// calls.
			return new PlantillasInformesAccesoBD().getPlantilla(idPlantilla);
		} catch (ExcepcionTecnica et) {
			throw error("getPlantilla()", new Object[] { idPlantilla }, et);
		}
	}

	/**
	 * The templates of the user and those of the application, of the group, whose version is made
	 * for the given version of the tables.
	 */
	public Collection<PlantillaInforme> getPlantillas(Long idUsuario, String grupoPlantillas, String datoFiltroVersion)
			throws ExcepcionFuncional {
		try {
			return new PlantillasInformesAccesoBD().getPlantillas(idUsuario, grupoPlantillas, datoFiltroVersion);
		} catch (ExcepcionTecnica et) {
			throw error("getPlantillas()", new Object[] { idUsuario, grupoPlantillas, datoFiltroVersion }, et);
		}
	}

	/** The application's template of the group (the first, if there are several), null if none. */
	public PlantillaInforme getPlantillaAplicacion(String grupoPlantillas) throws ExcepcionFuncional {
		// A null group returns null straight away, without querying the data access layer.
		if (grupoPlantillas == null) {
			return null;
		}
		try {
			// The two-argument query is given the owner identifier of the application's templates,
			// so only those templates come back, not the user's.
			Iterator<PlantillaInforme> plantillas = new PlantillasInformesAccesoBD().getPlantillas(grupoPlantillas,
					PlantillasInformesAccesoBD.IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION).iterator();
			// An empty result gives null, and when there are several only the first one the
			// iterator returns is kept.
			return plantillas.hasNext() ? plantillas.next() : null;
		} catch (ExcepcionTecnica et) {
			throw error("getPlantillaAplicacion()", new Object[] { grupoPlantillas }, et);
		}
	}

	private static ExcepcionFuncional error(String metodo, Object[] args, ExcepcionTecnica et) {
		// All three methods share this error code and message and differ only in the method name
		// and arguments, and the original ExcepcionTecnica is kept as the cause.
		return new ExcepcionFuncional("FRACC.GIN.FUN.001", PlantillasInformesNegocio.class.getName(), metodo, args, et,
				"No se pudieron recuperar las plantillas de informes.");
	}
}
