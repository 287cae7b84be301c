/*
 * Wraps one endpoint URL, fixed at construction and never replaced, which getUrl returns as given,
 * null included.
 */
package es.mellelin.gdoc.ws.cliente.sgife;

import java.net.URL;

/**
 * Client of the document-store (SGIFE) web service Visualizar, built from its endpoint like Almacenar and
 * Consultar. Its callers only build it; no operation of it is called.
 */
public class Visualizar {

	private final URL url;

	public Visualizar(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}
}
