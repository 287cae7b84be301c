/*
 * Extends User with a raw map of extra authentication details, which Authenticator.authenticate
 * returns to callers.
 */
package es.fenvoza.framework.authenticator;

import es.fenvoza.framework.core.User;

import java.io.Serializable;
import java.util.Map;

public class AuthenticatedUserDetails extends User implements Serializable {
        //Constantes:
        private static final long serialVersionUID = -3468338206563731460L;

	/**
	 * The setter stores the caller's map reference directly, so later changes to that map show
	 * here.
	 */
	private Map details;

	public Map getDetails() {
		return details;
	}

	public void setDetails(Map details) {
		this.details = details;
	}
}
