package ip2.comun.ayuda.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Crea documentos .ZIP
 */

public class GeneradorZIP {

	// Identificador del error que desencadenará la traza
	private static final String ID_MENSAJE_EXCEPCION = "FRACC.REC.TEC.002";

	// Classname
	private static final String ESTA_CLASE = GeneradorZIP.class.getName();

	// Tamaño del bloque de datos que irá enviando al fichero
	private static final int TAM_BLOQUE = 10 * 1024;

	protected OutputStream out;

	/**
	 * Must be non-null before nuevoDocumento(), which lower-cases it.
	 */
	private String ficheroZip;

	private ZipOutputStream zip;

	private boolean borraFichero = false;

	/**
	 * constructor.
	 * 
	 * @param file
	 *            nombre fichero zip
	 */
	public GeneradorZIP(String file) {
		this.ficheroZip = file;
	}

	public GeneradorZIP() {
	}

	/**
	 * Este método abre un nuevo fichero comprimido para comenzar a rellenarlo
	 * con nuevas entradas.
	 * 
	 * @throws ExcepcionTecnica
	 * 
	 */
	public void nuevoDocumento() throws ExcepcionTecnica {

		try {

			// Appends the extension unless the name already ends in ".zip" in any case: "ayuda"
			// becomes "ayuda.zip", "A.ZIP" stays as is.
			if ((getFicheroZip().toLowerCase()).endsWith("." + Constantes.EXT_COMPRIM) == false) {
				setFicheroZip(getFicheroZip() + "." + Constantes.EXT_COMPRIM);
			}

			// Abre el fichero de salida
			out = new FileOutputStream(getFicheroZip());

			// Crea el nuevo ZIP de salida
			zip = new ZipOutputStream(out);
			zip.setMethod(ZipOutputStream.DEFLATED);

		} catch (FileNotFoundException fnfe) {
			String[] atrs = { getFicheroZip() };
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atrs, ESTA_CLASE,
					"nuevoDocumento()", fnfe, "");
		}

	}

	/**
	 * Crea un nuevo zip, y lo hace sobre el OutputStream que se le pasa al
	 * método, de manera que se puede controlar dicho OutputStream desde la aplicación
	 */
	public void nuevoDocumento(OutputStream out) throws ExcepcionTecnica {
		this.out = out;
		// Crea el nuevo ZIP de salida
		zip = new ZipOutputStream(out);
		zip.setMethod(ZipOutputStream.DEFLATED);	
	}

	
	/**
	 * Este método cierra el documento.
	 * 
	 */
	public void cerrarDocumento() {
		// Failures here are only logged, so callers are never told that closing failed.
		try {
			// Cierra los flujos de entrada/salida
			zip.close();
			out.close();
		} catch (Exception e) {
			Traza.warn("FRACC.UTI", GeneradorZIP.class, "cerrarDocumento()", "Ocurrió un problema al cerrar el documento", e);
		}
	}

	/**
	 * Crea una nueva entrada en el fichero ZIP
	 * 
	 * @param input
	 *            flujo de datos que se desean incluir en el zip
	 * @param nombreEntrada
	 *            nombre para identificar el flujo de datos incluido en el
	 *            fichero ZIP
	 * @throws IOException
	 */
	public void nuevaEntradaZIP(InputStream input, String nombreEntrada)
			throws IOException {
		// Buffered in
		BufferedInputStream in = new BufferedInputStream(input);

		// Localiza el nuevo fichero dentro del ZIP
		zip.putNextEntry(new ZipEntry(nombreEntrada));

		// Itera para añadir el fichero en bloques
		int leidos = 0;
		// Read in 10 * 1024 = 10240-byte blocks.
		byte[] data = new byte[TAM_BLOQUE];

		while ((leidos = in.read(data, 0, TAM_BLOQUE)) != -1) {
			zip.write(data, 0, leidos);
		}

		// Cierra la entrada
		zip.flush();
		// The entry has to be closed before the next putNextEntry, or the entries would run into
		// each other.
		zip.closeEntry();
		// Cierra el flujo de entrada
		in.close();

	}

	/**
	 * agrega el fichero indicado como parametro y le da
	 * el nombre que se indica como parametro también
	 * 
	 * @param fichero
	 * @param nombre
	 * @throws ExcepcionTecnica
	 */
	public void agregarFichero(String fichero, String nombre)
			throws ExcepcionTecnica {
		String nombreMetodo = "agregarFichero()";
		// FileNotFoundException must be caught before IOException because it is a subclass.
		try {
			this.nuevaEntradaZIP(new FileInputStream(fichero), nombre);
			if (this.isBorraFichero()) {
				File file = new File(fichero);
				file.delete();
			}
		} catch (FileNotFoundException fnfe) {
			String[] atrs = { fichero };
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atrs, ESTA_CLASE,
					"agregarFichero()", fnfe, "");
		} catch (IOException ioe) {
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, ESTA_CLASE,
					"agregarFichero()", ioe, "");
		}

	}
	
	public void agregarFichero(File fichero, String nombre) throws ExcepcionTecnica {
		try {
			this.nuevaEntradaZIP(new FileInputStream(fichero), nombre);
			if (this.isBorraFichero()) {
				fichero.delete();
			}
		} catch (FileNotFoundException fnfe) {
			// Unlike the String overload, the error reports the entry name rather than the file
			// path.
			String[] atrs = {nombre};
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, atrs, ESTA_CLASE, "agregarFichero", fnfe, "");
		} catch (IOException ioe) {
			throw new ExcepcionTecnica(ID_MENSAJE_EXCEPCION, ESTA_CLASE, "agregarFichero", ioe, "");
		}
	}

	/**
	 * @param string
	 */
	public void setFicheroZip(String string) {
		ficheroZip = string;
	}

	/**
	 * @return String
	 */
	public String getFicheroZip() {
		return ficheroZip;
	}

	/**
	 * @param b
	 */
	public void setBorraFichero(boolean b) {
		borraFichero = b;
	}

	/**
	 * @return boolean
	 */
	public boolean isBorraFichero() {
		return borraFichero;
	}
}
