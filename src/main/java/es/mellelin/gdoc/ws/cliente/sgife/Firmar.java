/*
 * Keeps the endpoint URL given at construction in a final field and hands it back unchanged; no
 * null check is made.
 */
package es.mellelin.gdoc.ws.cliente.sgife;

import java.net.URL;

/**
 * Client of the document-store (SGIFE) web service Firmar, built from its endpoint like Almacenar and
 * Consultar. Its callers only build it; no operation of it is called.
 */
public class Firmar {

	private final URL url;

	public Firmar(URL url) {
		this.url = url;
	}

	public URL getUrl() {
		return url;
	}
}
