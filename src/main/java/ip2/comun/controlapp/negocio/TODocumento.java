/*
 * Wraps a document's content as an InputStream, opened either from an http(s) URL or from a local
 * file path, together with an optional callback and presentation data (content type, file name,
 * inline flag) that callers set after construction. The path constructors choose the source by
 * checking whether the text starts with "http". The StringBuilder variants wrap every failure in
 * ExcepcionTecnicaAccesoRecursos, while the deprecated String variants let the java.io and
 * java.net exceptions escape. The class opens the stream but does not close it, so whoever reads
 * getInputStream has to close it.
 */
package ip2.comun.controlapp.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * TODocumento.
 *
 */
public class TODocumento {

	/**
	 * Set by the path constructors or given directly by the caller; the InputStream constructors
	 * store whatever they receive, null included.
	 */
	protected InputStream inputStream;
	/**
	 * Stays null unless one of the constructors that take an INotificacion is used.
	 */
	protected INotificacion callback;
	protected String contentType;
	protected String fileName;
	/**
	 * Defaults to false until setInline is called.
	 */
	protected boolean inline;

	/**
	 * Constructor.
	 * @param is InputStream
	 */
	public TODocumento(InputStream is){
		this.inputStream = is;
	}

	/**
	 * Constructor.
	 * @param path String con una URL http o la ruta de un fichero
	 * @throws FileNotFoundException No Hay Excepcion 
	 * @throws MalformedURLException No Hay Excepcion
	 * @throws IOException No Hay Excepcion
	 * @deprecated Se sustituye por el constructor que recibe la ruta como StringBuilder
	 */
	@Deprecated
	public TODocumento(String path) throws FileNotFoundException, MalformedURLException, IOException {
		if(path.startsWith("http")){
			URL url = new URL(path); 
			URLConnection con = url.openConnection();
			inputStream = con.getInputStream();
		} else {
			inputStream = new FileInputStream(path);
		}
	}

	/**
	 * Constructor.
	 * @param ruta StringBuilder con una URL http o la ruta de un fichero
	 * @throws ExcepcionTecnicaAccesoRecursos Si la URL no es correcta, el fichero no se puede abrir
	 * 		o se produce un error de E/S
	 */
	public TODocumento(StringBuilder ruta) throws ExcepcionTecnicaAccesoRecursos {
		//Datos para debugger
		final String METODO = "new TODocumento()"; //$NON-NLS-1$

		// The original route is kept so that each wrapped exception below carries the call
		// arguments as context.
		final Object[] ARGS = {
				ruta
		};

		// Converted once so that the prefix check and the location actually opened use the same
		// text.
		String rutaDoc = ruta.toString();

		try {
			if(rutaDoc.startsWith("http")){ //$NON-NLS-1$
				URL url = new URL(rutaDoc); 
				URLConnection con = url.openConnection();
				inputStream = con.getInputStream();
			} else {
				inputStream = new FileInputStream(rutaDoc);
			}
		}
		catch (MalformedURLException mfURLEx) {
			// Reached when the text starts with "http" but does not parse as a URL, for example
			// "http//x".
			throw new ExcepcionTecnicaAccesoRecursos(
					"FRACC.WEB.TEC.003", //$NON-NLS-1$
					TODocumento.class.getName(),
					METODO,
					ARGS,
					mfURLEx,
					"La URL que se intenta construir no es correcta"); //$NON-NLS-1$
		}
		catch (FileNotFoundException fnfEx) {
			// The route is passed as a message attribute so the error text can name the file that
			// failed.
			String[] atributos = {rutaDoc};
			throw new ExcepcionTecnicaAccesoRecursos(
					"FRACC.REC.TEC.001", //$NON-NLS-1$
					atributos,
					TODocumento.class.getName(),
					METODO,
					ARGS,
					fnfEx,
					"El fichero no existe, o es un directorio o no se pudo abrir por alguna raz\u00f3n."); //$NON-NLS-1$
		}
		catch (IOException ioEx) {
			// Must stay the last catch: MalformedURLException and FileNotFoundException are both
			// IOException subclasses, so putting this block first would stop the specific cases
			// above from ever being reached.
			throw new ExcepcionTecnicaAccesoRecursos(
					"FRACC.WEB.TEC.009", //$NON-NLS-1$
					TODocumento.class.getName(),
					METODO,
					ARGS,
					ioEx,
					"Ocurri\u00f3 un error de E/S en el openConnection() que se realiza sobre la URL o "
					+ "en cualquier operaci\u00f3n llevada a cabo sobre los OutputStream"); //$NON-NLS-1$
		}
	}

	/**
	 * Constructor.
	 * @param is InputStream
	 * @param callback INotificacion
	 */
	public TODocumento(InputStream is, INotificacion callback){
		this.inputStream = is;
		this.callback = callback;
	}

	/**
	 * Constructor.
	 * @param path String
	 * @param callback INotificacion
	 * @throws FileNotFoundException No Hay Excepcion 
	 * @throws MalformedURLException No Hay Excepcion
	 * @throws IOException No Hay Excepcion
	 * @deprecated Se sustituye por el constructor que recibe la ruta como StringBuilder
	 */
	@Deprecated
	public TODocumento(String path, INotificacion callback) throws FileNotFoundException, MalformedURLException, IOException {
		// Delegates so the http-or-file rule lives in one place; the callback is stored only after
		// the stream opens, so if opening fails no object is created.
		this(path);
		this.callback = callback;
	}

	/**
	 * Constructor.
	 * @param ruta StringBuilder
	 * @param callback INotificacion
	 * @throws ExcepcionTecnicaAccesoRecursos Si no se puede acceder al documento
	 */
	public TODocumento(StringBuilder ruta, INotificacion callback) throws ExcepcionTecnicaAccesoRecursos {
		// Same delegation as the String variant, but failures arrive already wrapped in
		// ExcepcionTecnicaAccesoRecursos.
		this(ruta);
		this.callback = callback;
	}

	/**
	 * M&eacute;todo getInputStream. Devuelve el valor de inputStream
	 * @return El valor de inputStream
	 */
	public InputStream getInputStream(){
		return inputStream;
	}

	/**
	 * M&eacute;todo getCallback. Devuelve el valor de callback
	 * @return El valor de callback
	 */
	public INotificacion getCallback() {
		return callback;
	}

	/**
	 * M&eacute;todo getContentType. Devuelve el valor de contentType
	 * @return Valor de contentType
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * M&eacute;todo setContentType. Asigna newContentType al atributo contentType
	 * @param newContentType Nuevo valor de contentType
	 */
	public void setContentType(String newContentType) {
		contentType = newContentType;
	}

	/**
	 * M&eacute;todo getFileName. Devuelve el valor de fileName 
	 * @return Valor de fileName
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * M&eacute;todo setFileName. Asigna newFileName a fileName
	 * @param newFileName Nuevo valor de fileName
	 */
	public void setFileName(String newFileName) {
		fileName = newFileName;
	}

	/**
	 * M&eacute;todo isInline. Devuelve el valor de inline
	 * @return Valor de inline
	 */
	public boolean isInline() {
		return inline;
	}

	/**
	 * M&eacute;todo setInline. Asigna newInline al atributo inline
	 * @param newInline No hay excepci&oacute;n
	 */
	public void setInline(boolean newInline) {
		inline = newInline;
	}

}
