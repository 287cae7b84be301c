package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.core.contexto.ContextoFraccSesionBatch;
import ip2.fracc.core.contexto.ContextoFraccSesionJms;
import ip2.fracc.core.contexto.ContextoFraccSesionServicioWeb;
import ip2.fracc.core.contexto.ContextoFraccSesionWeb;
import ip2.fracc.core.seguridad.FraccUserDetails;

import java.io.Serializable;
import java.util.TreeMap;

import org.springframework.security.core.Authentication;

/**
 * Contract of Fracc authentication tokens. Contexts are kept per type key, and the first one in
 * the map's order is the applicable context and the source of the subapplication.
 * getDetallesUsuario returns null when the details are not FraccUserDetails. The typed getters and
 * delete methods return null when no context of that type is stored. Each context type has a fixed
 * key shared by its set, get and delete methods.
 */
public interface IFraccAuthenticationToken extends Authentication, Serializable {
	
	/**
	 * Interface fields are implicitly public static final. Implementing classes declare their own
	 * serialVersionUID for serialization.
	 */
	long serialVersionUID = 1L;

	/**
	 * getAcronimoAplicacion
	 * @return acronimoAplicacion
	 */
	public String getAcronimoAplicacion();

	/**
	 * setAcronimoAplicacion
	 * @param acronimoAplicacion
	 */
	public void setAcronimoAplicacion(String acronimoAplicacion);

	/**
	 * Obtiene la subaplicación.
	 * @return La subaplicación
	 */
	public Subaplicacion getSubaplicacion();
	
	/**
	 * Obtiene los detalles del usuario de spring.
	 * 
	 * @return los detalles del usuario.
	 */
	public FraccUserDetails getDetallesUsuario() ;

	/**
	 * Obtiene el contexto aplicable.
	 * 
	 * @return el contexto aplicable.
	 */
	public ContextoFraccSesion getContextoAplicable();

	/**
	 * Obtiene los contextos de la session de la aplicación Fracc.
	 * 
	 * @return Los contextos de la session.
	 */
	public TreeMap <String,ContextoFraccSesion> getContextosFracc();

	/**
	 * Setea un contexto de la web. 
	 * @param contextoWeb : contexto web.
	 */
	public void setContextoFraccSesionWeb(ContextoFraccSesionWeb contextoWeb);

	/**
	 * Setea un contexto a un tipo de contexto concreto. 
	 * @param claveContexto : clave del contexto.
	 * @param contexto : contexto
	 */
	public void setContextoFraccSesion(String claveContexto,ContextoFraccSesion contexto);

	/**
	 * Setea un contexto de JMS. 
	 * @param contextoJmd : contexto JMS.
	 */
	public void setContextoFraccSesionJms(ContextoFraccSesionJms contextoJmd);

	/**
	 * Setea un contexto de servicio web. 
	 * @param contextoSW : contexto de servicio web.
	 */
	public void setContextoFraccSesionServicioWeb(ContextoFraccSesionServicioWeb contextoSW);

	/**
	 * Setea un contexto batch. 
	 * @param contextoBatch : contexto batch.
	 */
	public void setContextoFraccSesionBatch(ContextoFraccSesionBatch contextoBatch);

	/**
	 * Setea un contexto de arranque. 
	 * @param contextoArranque : contexto de arranque.
	 */
	public void setContextoFraccSesionArranque(ContextoFraccSesionArranque contextoArranque);

	/**
	 * Obtiene el contexto de una clave.
	 * @return El contexto asociado a la clave.
	 */
	public ContextoFraccSesion getContextoFraccSesion (String claveContexto);

	/**
	 * Obtiene el contexto de la web.
	 * @return El contexto de la web.
	 */
	public ContextoFraccSesionWeb getContextoFraccSesionWeb();

	/**
	 * Obtiene el contexto de JMS.
	 * @return El contexto de JMS.
	 */
	public ContextoFraccSesionJms getContextoFraccSesionJms();

	/**
	 * Obtiene el contexto de servicio web.
	 * @return El contexto de servicio web.
	 */
	public ContextoFraccSesionServicioWeb getContextoFraccSesionServicioWeb();

	/**
	 * Obtiene el contexto batch.
	 * @return El contexto batch.
	 */
	public ContextoFraccSesionBatch getContextoFraccSesionBatch();

	/**
	 * Obtiene el contexto de  arranque.
	 * @return El contexto de arranque.
	 */
	public ContextoFraccSesionArranque getContextoFraccSesionArranque();

	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesion deleteContextoFraccSesion(String claveContexto);

	/**
	 * Borra un contexto de sesión de web.
	 * 
	 * @return El contexto borrado de sesión de web.
	 */
	public ContextoFraccSesionWeb deleteContextoFraccSesionWeb();

	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesionJms deleteContextoFraccSesionJms();

	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesionServicioWeb deleteContextoFraccSesionServicioWeb();

	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesionBatch deleteContextoFraccSesionBatch();

}
