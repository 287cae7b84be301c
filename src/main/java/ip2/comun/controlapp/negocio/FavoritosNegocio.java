/*
 * Business layer for a user's favourite menu options. Each method creates a new FavoritosAccesoBD
 * and delegates the call to it. It converts any ExcepcionTecnica into an ExcepcionFuncional, with
 * a code specific to that method, the call's arguments and the original exception as its cause.
 */
package ip2.comun.controlapp.negocio;

import ip2.comun.controlapp.accesobd.FavoritosAccesoBD;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

public class FavoritosNegocio {

	private static final String ESTA_CLASE = FavoritosNegocio.class.getName();
	/**
	 * Identifier of the favourites option itself, which agregarFavorito refuses to store.
	 */
	private final String ID_OPCION_FAVORITOS = "FAVOR";
	
	public boolean existeFavorito(Number idUsuario, String idOpcion) throws ExcepcionFuncional {
		try {
			FavoritosAccesoBD dao = new FavoritosAccesoBD();
			return dao.existeFavorito(idUsuario, idOpcion);
		} catch (ExcepcionTecnica et) {
			// Passes the user and option ids along with the cause, so the functional error keeps
			// the failing input.
			Object[] args ={ idUsuario, idOpcion };
			throw new ExcepcionFuncional("IP2FUNFAV00001", ESTA_CLASE, "existeFavorito",
					args, et, "");
		}
	}
	
	public void agregarFavorito(Number idUsuario, String idOpcion) throws ExcepcionFuncional{
		try{
			FavoritosAccesoBD dao = new FavoritosAccesoBD();
			// The constant sits on the left, so a null idOpcion does not fail here and goes on to
			// the DAO.
			if(ID_OPCION_FAVORITOS.equals(idOpcion)){
				StringBuilder atributos=new StringBuilder();
				throw new ExcepcionFuncional("FRACC.WEB.FUN.007",FavoritosNegocio.class.getName(),"agregarFavorito"
						,"No se puede añadir a Favoritos la opción a si misma.");
			}	
			dao.agregarFavorito(idUsuario, idOpcion);
		}catch (ExcepcionTecnica et) {
			Object[] args ={ idUsuario, idOpcion };
			throw new ExcepcionFuncional("IP2FUNFAV00002", ESTA_CLASE, "agregarFavorito",
					args, et, "");
		}
	}

	public void eliminarFavorito(Number idUsuario, String idOpcion) throws ExcepcionFuncional{
		try{
			FavoritosAccesoBD dao = new FavoritosAccesoBD();
			dao.eliminarFavorito(idUsuario, idOpcion);
		}catch (ExcepcionTecnica et) {
			Object[] args ={ idUsuario, idOpcion };
			throw new ExcepcionFuncional("IP2FUNFAV00003", ESTA_CLASE, "eliminarFavorito",
					args, et, "");
		}
	}
	
}
