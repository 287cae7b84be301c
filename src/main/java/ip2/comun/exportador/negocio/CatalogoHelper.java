package ip2.comun.exportador.negocio;

import ip2.comun.catalogo.negocio.TOCatalogoAplicacion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.accesobd.CatalogoAccesoBD;

public class CatalogoHelper {
	
	/**
	 * Devuelve la información del catalogo para la aplicacion indicada
	 * 
	 * @param	numero
	 * @return	TOCatalogoAplicacion
	 * @throws	ExcepcionFuncional
	 */
	public TOCatalogoAplicacion obtenerCatalogoAplicacion(
            Integer numero) throws ExcepcionFuncional {

        // Only ExcepcionTecnica is converted into ExcepcionFuncional FRACC.CAT.FUN.001, keeping
        // the original as cause. Runtime exceptions pass through unchanged.
        try {
            CatalogoAccesoBD dao = new CatalogoAccesoBD();
            return dao.obtenerCatalogoAplicacion(
                numero
            );

        } catch (ExcepcionTecnica et) {

            // Se lanza la excepcion funcional
            throw new ExcepcionFuncional("FRACC.CAT.FUN.001",
                    CatalogoHelper.class.getName(),
                    "obtenerCatalogoAplicacion",et,"");
        }
    }
	
}
