/*
 * Reads resource types through TipoRecursoAccesoBD, either one by code or all of them. Technical
 * errors are rethrown as ExcepcionFuncional with code TEC.001.
 */
package ip2.comun.ayuda.negocio;

import ip2.comun.ayuda.accesodb.TipoRecursoAccesoBD;
import ip2.comun.ayuda.datos.TOTipoRecurso;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.List;

public class TipoRecursoNegocio {
	private static final String ESTA_CLASE	= TipoRecursoNegocio.class.getName(); 
	
	public static TOTipoRecurso getTOTipoRecurso(String CODTPREC) throws ExcepcionFuncional{
		try
		{
			TipoRecursoAccesoBD tipoRecursoBD = new TipoRecursoAccesoBD();
			return tipoRecursoBD.getTOTipoRecurso(CODTPREC);
		}
		catch(ExcepcionTecnica excepciontecnica)
		{
			// The requested code is passed as the message argument, so the error shows which type
			// failed to load.
			Object[] aobj = {CODTPREC};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001", ESTA_CLASE, "getTOTipoRecurso", aobj, excepciontecnica,"");
		}
	}
	
	public static List<TOTipoRecurso> obtenerTiposRecurso() throws ExcepcionFuncional{
		try
		{
			TipoRecursoAccesoBD tipoRecursoBD = new TipoRecursoAccesoBD();
			return tipoRecursoBD.obtenerTiposRecurso();
		}
		catch(ExcepcionTecnica excepciontecnica)
		{
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001", ESTA_CLASE, "obtenerTipoRecurso", aobj, excepciontecnica,"");
		}
	}
}
