/*
 * Returns .xsig when GDOCSgife reports the bytes as a signed document, and .xml otherwise.
 */
package es.mellelin.gestordocumentos.comun.ficheros.eval;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import ip2.gdoc.sgife.GDOCSgife;

public class XmlDetector {

    public static String getExtension(byte[] fichero) throws GestorDocException {

        String extension = ".xml";

        if (new GDOCSgife().esDocFirmado(fichero)) {
            extension = ".xsig";
        }

        return extension;
    }
}
