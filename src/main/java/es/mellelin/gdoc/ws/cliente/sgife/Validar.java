/*
 * Stores the endpoint URL once, in a final field set by the constructor, and returns that same
 * object from getUrl.
 */
package es.mellelin.gdoc.ws.cliente.sgife;

import java.net.URL;

/**
 * Client of the document-store (SGIFE) web service Validar, built from its endpoint like Almacenar and
 * Consultar. Its callers only build it; no operation of it is called.
 */
public class Validar {

	private final URL url;

	public Validar(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}
}
