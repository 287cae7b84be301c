/*
 * Loads the viewer configuration once into a static Configuracion and serves it through static
 * getters. The first call to getInstance, or to any getter (they all pass through cfg()), parses
 * the viewer XML and then fills three further fields from fixed classpath resources. Later calls
 * reuse that same object and nothing reloads it. Lookups scan the parsed lists in order and answer
 * null or empty values, rather than failing, when something is not configured.
 */
package es.mellelin.gestordocumentos.comun.configuracion;

import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.CodIgaeIRIS;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.Combo;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.Combos;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.DIGAE;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaDocumentos;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaIgaeIRIS;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.Tipo;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.TpDocumentos;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.TpEsquemas;

import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.core.Persister;

/**
 * Configuration of the document viewer and transformers, read once: the template paths and the
 * XML document types with their stylesheets (tpesquemas) from the viewer file, which is the one
 * named by the system property {@value #PROPIEDAD_FICHERO} or else the classpath resource
 * {@value #RECURSO_CFG}; the TELCON document types and their PDF forms (tpdocumentos), the code
 * lists (combos) and the IGAE codes of the TELCON fields (codigaeiris) from the classpath files
 * the legacy transformers of ip2.comun read as well ({@value #RECURSO_TPDOCUMENTOS},
 * {@value #RECURSO_COMBOS}, {@value #RECURSO_CODIGAEIRIS}).
 */
public final class GestorCfg {

	public static final String PROPIEDAD_FICHERO = "gestordoc.visor.cfg";

	public static final String RECURSO_CFG = "/resources/visor/visor-cfg.xml";

	public static final String RECURSO_TPDOCUMENTOS = "/TPDOCIGAEPDF.xml";

	public static final String RECURSO_COMBOS = "/COMBOS.xml";

	public static final String RECURSO_CODIGAEIRIS = "/CODIGAEIRIS.xml";

	/**
	 * Set together with cfg under the class lock in getInstance; a non-null value means cfg has
	 * been loaded.
	 */
	private static GestorCfg instancia;

	/**
	 * Parsed configuration shared by every static getter; read only through cfg(), which makes
	 * sure the load has happened first.
	 */
	private static Configuracion cfg;

	/**
	 * Simple XML maps the root element visor onto this class; every annotated element is optional,
	 * so one that is absent leaves its field null.
	 */
	@Root(name = "visor")
	static class Configuracion {
		@Element(required = false)
		String pathPlantillasPdf;
		@Element(required = false)
		String pathPlantillasEdicionTcn;
		@Element(required = false)
		String pathPlantillasEdicionXsl;
		@Element(name = "tpesquemas", required = false)
		TpEsquemas tpEsquemas;
		/**
		 * These three fields carry no annotation; cargar assigns them from their own classpath
		 * resources after the viewer file is parsed.
		 */
		TpDocumentos tpDocumentos;
		Combos combos;
		CodIgaeIRIS codIgaeIRIS;
	}

	private GestorCfg() {
	}

	/** Loads the configuration on the first call and returns the single instance. */
	public static synchronized GestorCfg getInstance() {
		// Testing instancia and setting it only after cargar returns means that if loading throws,
		// instancia stays null and the next call tries the whole load again.
		if (instancia == null) {
			cfg = cargar();
			instancia = new GestorCfg();
		}
		return instancia;
	}

	private static Configuracion cargar() {
		// A blank or absent property selects the classpath resource; any non-blank value is taken
		// as a file path.
		String fichero = System.getProperty(PROPIEDAD_FICHERO);
		try {
			Configuracion c = StringUtils.isNotBlank(fichero) ? new Persister().read(Configuracion.class,
					new File(fichero)) : leer(Configuracion.class, RECURSO_CFG);
			// These three are always read from the classpath, even when the viewer file comes from
			// the system property.
			c.tpDocumentos = leer(TpDocumentos.class, RECURSO_TPDOCUMENTOS);
			c.combos = leer(Combos.class, RECURSO_COMBOS);
			c.codIgaeIRIS = leer(CodIgaeIRIS.class, RECURSO_CODIGAEIRIS);
			return c;
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("No se puede leer la configuracion del visor: " + e.getMessage(), e);
		}
	}

	/**
	 * Reads a classpath resource by absolute path (the constants start with a slash) and parses it
	 * into the given type.
	 */
	private static <T> T leer(Class<T> clase, String recurso) throws Exception {
		InputStream is = GestorCfg.class.getResourceAsStream(recurso);
		if (is == null) {
			throw new IllegalStateException("No se encuentra la configuracion del visor " + recurso);
		}
		try {
			return new Persister().read(clase, is);
		} finally {
			// Runs whether or not parsing succeeds, so the stream is always closed.
			is.close();
		}
	}

	private static Configuracion cfg() {
		// Called only for its side effect of loading on first use; each call takes the class lock.
		getInstance();
		return cfg;
	}

	public static TpEsquemas getTpEsquemas() {
		return cfg().tpEsquemas;
	}

	public static String getPathPlantillasPdf() {
		return cfg().pathPlantillasPdf;
	}

	public static String getPathPlantillasEdicionTcn() {
		return cfg().pathPlantillasEdicionTcn;
	}

	public static String getPathPlantillasEdicionXsl() {
		return cfg().pathPlantillasEdicionXsl;
	}

	public static CodIgaeIRIS getCodIgaeIRIS() {
		return cfg().codIgaeIRIS;
	}

	/** The configuration row of a TELCON document type, or null. */
	public static FilaDocumentos getDocumento(String codTpDoc) {
		TpDocumentos tpDocumentos = cfg().tpDocumentos;
		// A null list, null rows or a null code give null rather than an exception; the first row
		// whose code matches wins.
		if (tpDocumentos != null && tpDocumentos.getFilas() != null && codTpDoc != null) {
			for (FilaDocumentos fila : tpDocumentos.getFilas()) {
				if (codTpDoc.equals(fila.getCodigo())) {
					return fila;
				}
			}
		}
		return null;
	}

	/** The phase of a document type (e.g. PMP), or null when the type is not configured. */
	public static String getFase(String codTpDoc) {
		FilaDocumentos fila = getDocumento(codTpDoc);
		return fila == null ? null : fila.getFase();
	}

	/** The rows of a code list, or null when no list has that name. */
	public static Combo[] getCombosByName(String nombre) {
		Combos combos = cfg().combos;
		return combos == null ? null : combos.getComboByName(nombre);
	}

	/** The description of a code in a code list; the empty string when it is not there. */
	public static String obtenerDescripcionCombo(String nombre, Object codigo) {
		Combo[] combo = getCombosByName(nombre);
		// Both the requested code and each row code are trimmed before comparing, so " 12 "
		// matches "12"; a row with a null code trims to null and never matches.
		if (combo != null && codigo != null) {
			String cod = codigo.toString().trim();
			for (Combo fila : combo) {
				if (cod.equals(StringUtils.trim(fila.getCodigo()))) {
					return fila.getDesc();
				}
			}
		}
		// Empty rather than null, also for an unknown list or a null code, so callers can
		// concatenate the result without a null check.
		return "";
	}

	/**
	 * The code lists as XML elements for the edition stylesheets: one element per list, named
	 * after it, with a fila (cod, des, indbaja) per entry.
	 */
	public static String obtenerXMLCombo(String xmlDocumento, String tipoDoc, String version) {
		StringBuilder sb = new StringBuilder();
		Combos combos = cfg().combos;
		if (combos != null && combos.getTipos() != null) {
			for (Object o : combos.getTipos()) {
				// Each entry of getTipos is cast to Tipo; any other object in that list throws a
				// ClassCastException.
				Tipo tipo = (Tipo) o;
				// The list name becomes the element name as it stands; a list A with the single
				// row 1, X, N gives
				// <A><fila><cod>1</cod><des>X</des><indbaja>N</indbaja></fila></A>, and a list
				// with no rows still gives an empty A element.
				sb.append("<").append(tipo.getNombre()).append(">");
				Combo[] filas = combos.getComboByName(tipo.getNombre());
				if (filas != null) {
					for (Combo fila : filas) {
						sb.append("<fila><cod>").append(escapar(fila.getCodigo())).append("</cod><des>")
								.append(escapar(fila.getDesc())).append("</des><indbaja>")
								.append(escapar(fila.getIndBaja())).append("</indbaja></fila>");
					}
				}
				sb.append("</").append(tipo.getNombre()).append(">\n");
			}
		}
		return sb.toString();
	}

	private static String escapar(String s) {
		// & is replaced first so the ampersands of the entities added afterwards are not escaped
		// again; quotes are left alone, as element text allows them; null becomes the empty
		// string.
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** IGAE code -> DIGAE(code, field name, tag name) of every configured TELCON field. */
	public static Hashtable getCodIGAEIRISParsed() {
		// Raw Hashtable keyed by IGAE code, so a later row with the same code replaces an earlier
		// one; Hashtable rejects null keys, so a row with a null code makes put throw a
		// NullPointerException.
		Hashtable tabla = new Hashtable();
		CodIgaeIRIS cod = cfg().codIgaeIRIS;
		if (cod != null && cod.getFilas() != null) {
			for (FilaIgaeIRIS fila : cod.getFilas()) {
				tabla.put(fila.getCodigae(), new DIGAE(fila.getCodigae(), fila.getNomcamp(), fila.getNomtag()));
			}
		}
		return tabla;
	}

	/**
	 * Field name (trimmed, upper case) -> IGAE code; fields named "vacio" are left out and the
	 * first code of a field wins.
	 */
	public static Hashtable getCamposCodIgae() {
		Hashtable campos = new Hashtable();
		CodIgaeIRIS cod = cfg().codIgaeIRIS;
		if (cod != null && cod.getFilas() != null) {
			List<FilaIgaeIRIS> filas = cod.getFilas();
			for (FilaIgaeIRIS fila : filas) {
				// trimToEmpty turns a null name into the empty string; " vacio " becomes VACIO and
				// is skipped, while "importe" becomes IMPORTE.
				String nomCampo = StringUtils.trimToEmpty(fila.getNomcamp()).toUpperCase();
				// containsKey keeps the first code seen for a name; because Hashtable takes no
				// null values, a row with a null code makes put throw.
				if (!"VACIO".equals(nomCampo) && !campos.containsKey(nomCampo)) {
					campos.put(nomCampo, fila.getCodigae());
				}
			}
		}
		return campos;
	}
}
