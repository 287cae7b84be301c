/*
 * Maps the Facturae version literals "3.0", "3.1", "3.2" and "3.2.1" to enum constants, and maps
 * each constant to the Facturae class of its own package. Callers first turn a literal into a
 * constant with getVersion, which yields null when nothing matches. They then pass that constant
 * to getFacturaeClassFromVersion to pick the class to bind against.
 */
package ip2.facturae.dominio;

import es.mityc.facturae30.Facturae;

public enum Version {

	VERSION_3_2_1(321) {
		@Override
		public String getLiteralVersion() {
			return LITERAL_VERSION_3_2_1;
		}
	}, VERSION_3_2(320) {
		@Override
		public String getLiteralVersion() {
			return LITERAL_VERSION_3_2;
		}
	}, VERSION_3_1(310) {
		@Override
		public String getLiteralVersion() {
			return LITERAL_VERSION_3_1;
		}
	}, VERSION_3_0(300) {
		@Override
		public String getLiteralVersion() {
			return LITERAL_VERSION_3_0;
		}
	};

	private Integer version;
	private static String LITERAL_VERSION_3_2_1 = "3.2.1";
	private static String LITERAL_VERSION_3_0 = "3.0";
	private static String LITERAL_VERSION_3_1 = "3.1";
	private static String LITERAL_VERSION_3_2 = "3.2";

	private Version(Integer version) {
		this.version = version;
	}

	public abstract String getLiteralVersion();

	/**
	 * Each known string is the receiver of equals, so a null or unknown input returns null instead
	 * of throwing; for example "3.2" gives VERSION_3_2 and "3.3" gives null.
	 */
	public static Version getVersion(String version) {
		Version ver = null;
		if (LITERAL_VERSION_3_0.equals(version)) {
			ver = VERSION_3_0;
		} else if (LITERAL_VERSION_3_1.equals(version)) {
			ver = VERSION_3_1;
		} else if (LITERAL_VERSION_3_2.equals(version)) {
			ver = VERSION_3_2;
		} else if (LITERAL_VERSION_3_2_1.equals(version)) {
			ver = VERSION_3_2_1;
		}
		return ver;
	}

	/**
	 * A null version throws NullPointerException at the first equals call, so callers must reject
	 * null first, as the binding methods do.
	 */
	public static Class<?> getFacturaeClassFromVersion(Version version) {
		Class<?> facturaeClass = null;
		if (version.equals(VERSION_3_0)) {
			facturaeClass = Facturae.class;
		} else if (version.equals(VERSION_3_1)) {
			facturaeClass = es.mityc.facturae31.Facturae.class;
		} else if (version.equals(VERSION_3_2)) {
			facturaeClass = es.mityc.facturae32.Facturae.class;
		} else if (version.equals(VERSION_3_2_1)) {
			facturaeClass = ip2.facturae.dominio.v321.Facturae.class;
		} else {
			throw new IllegalArgumentException(
					"La versión devuelta por el XML no es una de las compatibles con Facturae. La versión del documento es "
							+ version.getLiteralVersion());
		}
		return facturaeClass;
	}

}
