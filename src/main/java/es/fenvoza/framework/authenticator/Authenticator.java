package es.fenvoza.framework.authenticator;

import es.fenvoza.framework.authenticator.exception.AuthenticatorException;

/**
 * Interfaz de la clase que autentifica por usuario y password.
 * 
 * 
 */
public interface Authenticator {

	/*
	 * Devuelve la url para autenticar
	 * @param value
	 * @return url de autenticación
	 */
	String getAuthenticationURL(String value);
	
    /**
     * Autentifica al usuario. En caso de que las credenciales se correpondan con un usuario
     * válido, retorna un usuario con los roles a los que podrá acceder
     * @param params párametros adicionales
     * @return usuario con roles
     * @throws AuthenticatorException
     */
    AuthenticatedUserDetails authenticate(String... params) throws AuthenticatorException;
}
