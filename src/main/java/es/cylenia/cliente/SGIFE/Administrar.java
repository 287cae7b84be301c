/*
 * Sends one SOAP call through LlamadaSoap to the administrar URL that ServicioSGIFE supplies, with
 * the three named parameters in the order listed. A RemoteException becomes the SGIFEException
 * built by error.
 */
package es.cylenia.cliente.SGIFE;

import es.cylenia.cliente.CompiladoWS.TipoListaDocumentos;
import es.cylenia.cliente.CompiladoWS.TipoListaSistemas;
import es.cylenia.comunes.SGIFEException;
import es.mellelin.gdoc.ws.cliente.LlamadaSoap;

import java.rmi.RemoteException;

/**
 * Client of the document store's Administrar service: grants other systems permission to read
 * documents of the calling system.
 */
public class Administrar extends ServicioSGIFE {

	public Administrar(String sistema, String usuario) {
		// Uses an empty string as the password and as the application; only the user and the
		// system come from the caller.
		super(usuario, "", sistema, "");
	}

	/** Lets each system of {@code sistemas} read each document of {@code documentos}; gives the service's answer. */
	public String altaPermisos(TipoListaDocumentos documentos, TipoListaSistemas sistemas) throws SGIFEException {
		try {
			return (String) new LlamadaSoap(url("administrar"), "urn:sgife:administrar").invocar("altaPermisos",
					new String[] {"firmante", "iddocumento", "sistema"},
					new Object[] {firmante(), documentos.getIddocumento(), sistemas.getSistema()}, String.class);
		} catch (RemoteException e) {
			throw error(e);
		}
	}
}
