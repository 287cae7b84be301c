/*
 * STAND-IN: replaces the J2EE Blueprints sample class of the same name (not on Maven Central),
 * used by ip2.comun.utilidades.servicelocator.ServiceLocatorIP2: the failure of a look-up done by
 * com.sun.j2ee.blueprints.servicelocator.web.ServiceLocator, with its cause.
 */
package com.sun.j2ee.blueprints.servicelocator;

public class ServiceLocatorException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ServiceLocatorException(String mensaje, Throwable causa) {
		super(mensaje, causa);
	}
}
