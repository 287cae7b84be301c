package ip2.fracc.vista.comun.tag;

/**
 * <p>Enum con los distintos tipos de botones</p>
 */
enum Tipo {

	/** Botón */
	BOTON, 
	/** Link */
	ENLACE, 
	/** Imagen  */
	IMAGEN
	
	
}
