/*
 * Enumerates the file formats with a fixed numeric id (0 to 7) and a lowercase extension supplied
 * by each constant's body. Two static maps, filled from values() when the class initialises, let
 * callers resolve a format from its id or from its extension.
 */
package ip2.fracc.servicios.exportacion;

import java.util.HashMap;
import java.util.Map;

public enum FormatoFichero {

    PDF(0) {
        @Override
        public String getExtension() {
            return "pdf";
        }
    },
    XML(1) {
        @Override
        public String getExtension() {
            return "xml";
        }
    },
    HTML(2) {
        @Override
        public String getExtension() {
            return "html";
        }
    },
    RTF(3) {
        @Override
        public String getExtension() {
            return "rtf";
        }
    },
    XLS(4) {
        @Override
        public String getExtension() {
            return "xls";
        }
    },
    CSV(5) {
        @Override
        public String getExtension() {
            return "csv";
        }
    },
    MDB(6) {
        @Override
        public String getExtension() {
            return "mdb";
        }
    },
    DOC(7) {
        @Override
        public String getExtension() {
            return "doc";
        }
    };

    private int idFormato;

    FormatoFichero(int idF) {
        idFormato = idF;
    }

    public final int getIdFormato() {
        return idFormato;
    }

    public abstract String getExtension();

    /**
     * Prefixes the constant's extension with a dot, e.g. CSV gives ".csv".
     */
    public String getExtensionConPunto() {
        return new StringBuilder().append(".").append(getExtension()).toString();
    }

    /**
     * Declared after the constants, so its initialiser runs only once every constant exists.
     */
    private static final Map<Integer, FormatoFichero> buscarPorId;

    static {
        buscarPorId = new HashMap<Integer, FormatoFichero>();
        for (FormatoFichero f : values()) {
            buscarPorId.put(f.getIdFormato(), f);
        }
    }

    /**
     * Keys are the exact lowercase extensions without a dot, so a lookup with "CSV" or ".csv"
     * finds nothing.
     */
    private static final Map<String, FormatoFichero> buscarPorExtension;

    static {
        buscarPorExtension = new HashMap<String, FormatoFichero>();
        for (FormatoFichero f : FormatoFichero.values()) {
            buscarPorExtension.put(f.getExtension(), f);
        }
    }

    /**
     * Both lookups return null for an id or extension that no constant has, e.g. get(8).
     */
    public static FormatoFichero get(int idFormato) {
        return buscarPorId.get(idFormato);
    }

    public static FormatoFichero get(String extension) {
        return buscarPorExtension.get(extension);
    }

}
