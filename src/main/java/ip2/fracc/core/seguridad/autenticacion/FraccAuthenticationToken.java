package ip2.fracc.core.seguridad.autenticacion;

import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.fracc.core.contexto.ComparadorContextoFracc;
import ip2.fracc.core.contexto.ContextoFraccSesion;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.core.contexto.ContextoFraccSesionBatch;
import ip2.fracc.core.contexto.ContextoFraccSesionJms;
import ip2.fracc.core.contexto.ContextoFraccSesionServicioWeb;
import ip2.fracc.core.contexto.ContextoFraccSesionWeb;
import ip2.fracc.core.seguridad.FraccUserDetails;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.security.authentication.AbstractAuthenticationToken;
import org.springframework.security.core.GrantedAuthority;

/**
 * Base token that keeps one session context per context-type key in a TreeMap ordered by
 * ComparadorContextoFracc. The first entry in that order is the applicable context, and
 * getSubaplicacion and getContextoAplicable both read it.
 */
public abstract class FraccAuthenticationToken extends AbstractAuthenticationToken implements Serializable,IFraccAuthenticationToken   {
	
	// ------------------------------------------------------------------------------------------------------------------
	// Atributos.

	/**
	 * Numero de serie para la deserialización.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Acrónimo de la aplicación.
	 */
	protected String acronimoAplicacion;
	
	/**
	 * Contextos de session de la aplicación Fracc.
	 */
	protected TreeMap <String,ContextoFraccSesion> contextosFracc = null;
	
	// ------------------------------------------------------------------------------------------------------------------
	// Constructores.
	
	/**
	 * Constructor.
	 */
	public FraccAuthenticationToken(Collection<? extends GrantedAuthority> authorities) {
		// A null collection leaves the token with no authorities. Subclasses decide whether the
		// token is marked authenticated.
		super(authorities);
	}
	
	// ------------------------------------------------------------------------------------------------------------------
	// Getters y Setters.
	
	/**
	 * getAcronimoAplicacion
	 * @return acronimoAplicacion
	 */
	public String getAcronimoAplicacion() {
		return acronimoAplicacion;
	}

	/**
	 * setAcronimoAplicacion
	 * @param acronimoAplicacion
	 */
	public void setAcronimoAplicacion(String acronimoAplicacion) {
		this.acronimoAplicacion = acronimoAplicacion;
	}

	/**
	 * Obtiene la subaplicación.
	 * @return La subaplicación
	 */
	public Subaplicacion getSubaplicacion() {
		// Uses the applicable context, so an empty map falls back to the Spring bean as in
		// getContextoAplicable.
		return getContextoAplicable().getSubaplicacion();
	}
	
	/**
	 * Obtiene los detalles del usuario de spring.
	 * 
	 * @return los detalles del usuario, o null si no son de tipo FraccUserDetails.
	 */
	public FraccUserDetails getDetallesUsuario() {
		// Returns null when no details are set or they are of another type, so callers must check
		// before use.
		return (getDetails() instanceof FraccUserDetails ? (FraccUserDetails) getDetails() : null);
	}

	/**
	 * Obtiene el contexto aplicable.
	 * 
	 * @return el contexto aplicable.
	 */
	public ContextoFraccSesion getContextoAplicable() {
		ContextoFraccSesion contextoAplicable = null;
		// Reads the field directly, so the map must already exist. getContextosFracc creates it if
		// needed.
		Map.Entry<String, ContextoFraccSesion> entradaContextos = contextosFracc.firstEntry();
		
		if (entradaContextos == null) {
			// With no contexts stored, the startup context bean from the Spring context is used
			// instead. It is not added to the map.
			contextoAplicable = (ContextoFraccSesionArranque)ContextoAplicacionSpringHelper.getBean("contextoFraccSesionArranque");
		} else {
			contextoAplicable = entradaContextos.getValue();
		}
		return contextoAplicable;
	}
	
	/**
	 * Obtiene los contextos de la session de la aplicación Fracc.
	 * 
	 * @return Los contextos de la session, creándolos si no existen.
	 */
	public TreeMap <String,ContextoFraccSesion> getContextosFracc() {
		if (contextosFracc == null) {
			// Created with the same comparator the constructors use, so firstEntry picks the same
			// context whichever path built the map.
			contextosFracc = new TreeMap <String, ContextoFraccSesion> (new ComparadorContextoFracc());
		}
		return contextosFracc;
	}
	
	/**
	 * Setea un contexto a un tipo de contexto concreto. 
	 * @param claveContexto : clave del contexto.
	 * @param contexto : contexto
	 */
	public void setContextoFraccSesion(String claveContexto,ContextoFraccSesion contexto)  {
		// A second context under the same key replaces the first. The map must already exist.
		contextosFracc.put(claveContexto, contexto);
	}
	
	/**
	 * Setea un contexto de la web. 
	 * @param contextoWeb : contexto web.
	 */
	public void setContextoFraccSesionWeb(ContextoFraccSesionWeb contextoWeb)  {
		// These key strings must stay identical across the set, get and delete methods of each
		// type, or lookups return null.
		setContextoFraccSesion("CONTEXTO_FRACC_SESION_WEB",contextoWeb);
	}
	
	/**
	 * Setea un contexto de JMS. 
	 * @param contextoJmd : contexto JMS.
	 */
	public void setContextoFraccSesionJms(ContextoFraccSesionJms contextoJmd)  {
		setContextoFraccSesion("CONTEXTO_FRACC_SESION_JMS",contextoJmd);
	}
	
	/**
	 * Setea un contexto de servicio web. 
	 * @param contextoSW : contexto de servicio web.
	 */
	public void setContextoFraccSesionServicioWeb(ContextoFraccSesionServicioWeb contextoSW)  {
		setContextoFraccSesion("CONTEXTO_FRACC_SESION_SERVICIO_WEB",contextoSW);
	}
	
	/**
	 * Setea un contexto batch. 
	 * @param contextoBatch : contexto batch.
	 */
	public void setContextoFraccSesionBatch(ContextoFraccSesionBatch contextoBatch)  {
		setContextoFraccSesion("CONTEXTO_FRACC_SESION_BATCH",contextoBatch);
	}
	
	/**
	 * Setea un contexto de arranque. 
	 * @param contextoArranque : contexto de arranque.
	 */
	public void setContextoFraccSesionArranque(ContextoFraccSesionArranque contextoArranque)  {
		setContextoFraccSesion("CONTEXTO_FRACC_SESION_ARRANQUE",contextoArranque);
	}
	
	/**
	 * Obtiene el contexto de una clave.
	 * @return El contexto asociado a la clave.
	 */
	public ContextoFraccSesion getContextoFraccSesion (String claveContexto)  {
		// Returns null when no context is stored under the key. The typed getters then return null
		// too.
		return contextosFracc.get(claveContexto);
	}
	
	/**
	 * Obtiene el contexto de la web.
	 * @return El contexto de la web.
	 */
	public ContextoFraccSesionWeb getContextoFraccSesionWeb() {
		return (ContextoFraccSesionWeb)getContextoFraccSesion("CONTEXTO_FRACC_SESION_WEB");
	}
	
	/**
	 * Obtiene el contexto de JMS.
	 * @return El contexto de JMS.
	 */
	public ContextoFraccSesionJms getContextoFraccSesionJms() {
		return (ContextoFraccSesionJms)getContextoFraccSesion("CONTEXTO_FRACC_SESION_JMS");
	}
	
	/**
	 * Obtiene el contexto de servicio web.
	 * @return El contexto de servicio web.
	 */
	public ContextoFraccSesionServicioWeb getContextoFraccSesionServicioWeb()  {
		return (ContextoFraccSesionServicioWeb)getContextoFraccSesion("CONTEXTO_FRACC_SESION_SERVICIO_WEB");
	}
	
	/**
	 * Obtiene el contexto batch.
	 * @return El contexto batch.
	 */
	public ContextoFraccSesionBatch getContextoFraccSesionBatch()  {
		return (ContextoFraccSesionBatch)getContextoFraccSesion("CONTEXTO_FRACC_SESION_BATCH");
	}
	
	/**
	 * Obtiene el contexto de arranque.
	 * @return El contexto de arranque.
	 */
	public ContextoFraccSesionArranque getContextoFraccSesionArranque()  {
		return (ContextoFraccSesionArranque)getContextoFraccSesion("CONTEXTO_FRACC_SESION_ARRANQUE");
	}
	
	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesion deleteContextoFraccSesion(String claveContexto)  {
		// Returns the removed context, or null if the key was not present.
		return contextosFracc.remove(claveContexto);
	}
	
	/**
	 * Borra un contexto de sesión de web.
	 * 
	 * @return El contexto borrado de sesión de web.
	 */
	public ContextoFraccSesionWeb deleteContextoFraccSesionWeb()  {
		return (ContextoFraccSesionWeb)deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_WEB");
	}
	
	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesionJms deleteContextoFraccSesionJms() {
		return (ContextoFraccSesionJms)deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_JMS");
	}
	
	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesionServicioWeb deleteContextoFraccSesionServicioWeb() {
		return (ContextoFraccSesionServicioWeb)deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_SERVICIO_WEB");
	}
	
	/**
	 * Borra un contexto de sesión.
	 * 
	 * @return El contexto borrado de sesión.
	 */
	public ContextoFraccSesionBatch deleteContextoFraccSesionBatch() {
		return (ContextoFraccSesionBatch)deleteContextoFraccSesion("CONTEXTO_FRACC_SESION_BATCH");
	}
	
}
