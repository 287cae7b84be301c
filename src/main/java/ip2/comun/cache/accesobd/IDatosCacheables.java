package ip2.comun.cache.accesobd;

import ip2.comun.accesodatos.accesobd.DAOBD;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.HashMap;

/** 
 * Esta clase es abstracta para obligar a las clases que hagan el acceso a 
 * BD a implementar el método {@link #cargaDatos()}
 */
public abstract class IDatosCacheables extends DAOBD {

	/**
	 * Constructor vacío.
	 * @throws ExcepcionTecnica
	 */
	public IDatosCacheables() throws ExcepcionTecnica {
		super();
	}

	/**
	 * Constructor que establece qué datasource hay que utilizar en este DAO.
	 * @throws ExcepcionTecnica
	 */
	public IDatosCacheables(String sDatasource) throws ExcepcionTecnica {
		// Subclasses that read from a datasource other than the default pass its name here. It
		// goes to DAOBD unchanged.
		super(sDatasource);
	}
	

	/**
	 * Este método se ejecutará durante la inicialización del FW y se usa para
	 * cargar en caché los datos multiregistro que sean necesarios.
	 * 
	 * @return Devuelve los datos cargados en memoria.
	 * @throws ExcepcionTecnica 
	 */
	public abstract HashMap<Object, Object> cargaDatos() 
		throws ExcepcionTecnica;

}
