package ip2.fracc.control.comun.forms;

import ip2.comun.excepciones.control.ExcepcionFuncionalWeb;

import javax.servlet.http.HttpServletRequest;

/**
 * Interface que debe implementar el formulario
 * 
 * 
 */
public interface FraccRequestForm {

	/**
	 * Da valor a los datos del form a partir de la información del request
	 * 
	 * @param request
	 *            Request de datos mandados desde el cliente
	 * @throws ExcepcionFuncionalWeb
	 */
	void setDatos(HttpServletRequest request) throws ExcepcionFuncionalWeb;

}
