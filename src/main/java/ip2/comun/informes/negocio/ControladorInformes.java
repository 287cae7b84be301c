package ip2.comun.informes.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.informes.accesobd.TOParamInformes;
import ip2.comun.informes.negocio.utilidades.GestorDelimiteds;
import ip2.comun.informes.negocio.utilidades.GestorPdfs;
import ip2.comun.informes.negocio.utilidades.GestorRtfs;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
* Clase ControladorInformes.
* <p>
* Clase responsable de gestionar todo lo relacionado con la generación de informes
*/
public class ControladorInformes {
	
	/**
	 * Holds the report settings read when this object is built: the common URL, the configured
	 * access key and the temporary directory. Later changes to those settings are not seen by this
	 * instance.
	 */
	private TOParamInformes datosParamInformes = null;
	
	/**
	 * A new TOParamInformes is built for each controller, so each instance loads the settings on
	 * its own.
	 */
	public ControladorInformes() throws ExcepcionTecnicaInformes {
		datosParamInformes = new TOParamInformes();
	}

	/**
	 * Construye la URL que se necesita para lanzar el servlet que genera el informe en el aire.
	 *
	 * @param nombreInforme El nombre del informe que se quiere generar (sin la extensión .rdf)
	 *
	 * @param formato String que define con qué formato se quiere generar el informe
	 * (pdf, rtf, SPREADSHEET, ENHANCEDSPREADSHEET, delimited, DELIMITEDDATA, ...)
	 *
	 * @param paramsEjecucionInforme Un HashMap con pares [nombre_parámetro, valor_a_pasar_al_servlet]
	 * indicando con qué parámetros ha de ejecutarse el informe en el servlet
	 *
	 * @return String con la URL completa a invocar por el sistema para generar el informe.
	 *
	 * @throws ExcepcionTecnicaInformes Si la URL no es válida.
	 *
	 * @see ControladorInformes#construirURLInforme(String, String, String, String)
	 */
	public String construirURLInforme(String nombreInforme, String formato,
	HashMap<String, String> paramsEjecucionInforme, String nombreUsuario) throws ExcepcionTecnicaInformes {
		// The map is first turned into "&name=value" pairs, and then the String overload builds
		// the URL. The same chain is used by the three overloads below.
		return construirURLInforme(	nombreInforme,
									formato,
									getParametrosEjecucionInforme(paramsEjecucionInforme),
									nombreUsuario	);
	}

	/**
	 * @see ControladorInformes#construirURLInforme(String, String, HashMap, String)
	 *
	 * @param nombreFichInformeResultado Nombre que se le puede dar al fichero que contiene el informe generado
	 */
	public String construirURLInforme(String nombreInforme, String formato,
	HashMap<String, String> paramsEjecucionInforme, String nombreFichInformeResultado, String nombreUsuario) throws ExcepcionTecnicaInformes {
		return construirURLInforme(	nombreInforme,
									formato,
									getParametrosEjecucionInforme(paramsEjecucionInforme),
									nombreFichInformeResultado,
									nombreUsuario	);
	}

	/**
	 * En lugar de la clave de acceso de los datos de configuración, usa el parámetro de clave de acceso.
	 *
	 * @param clave La clave de acceso
	 *
	 * @see ControladorInformes#construirURLInforme(String, String, HashMap, String)
	 */
	public String construirURLInformeConClave(String clave, String nombreInforme,
	HashMap<String, String> paramsEjecucionInforme, String nombreUsuario) throws ExcepcionTecnicaInformes {
		return construirURLInformeConClave(	clave,
									nombreInforme,
									getParametrosEjecucionInforme(paramsEjecucionInforme),
									nombreUsuario	);
	}

	/**
	 * @see ControladorInformes#construirURLInformeConClave(String, String, HashMap, String)
	 *
	 * @param clave La clave de acceso
	 *
	 * @param nombreInforme Nombre del informe (sin extensión) a generar
	 *
	 * @param paramsEjecucionInforme HashMap con los parámetros necesarios para la ejecución del informe
	 *
	 * @param nombreFichInformeResultado Nombre que se le puede dar al fichero que contiene el informe generado
	 */
	public String construirURLInformeConClave(String clave, String nombreInforme,
	HashMap<String, String> paramsEjecucionInforme, String nombreFichInformeResultado, String nombreUsuario) throws ExcepcionTecnicaInformes {
		return construirURLInformeConClave(	clave,
									nombreInforme,
									getParametrosEjecucionInforme(paramsEjecucionInforme),
									nombreFichInformeResultado,
									nombreUsuario	);
	}

	/**
	 * Desde aquí se construye la URL con la que se llama al servlet
	 *
	 * @param formato Uno de los siguientes Strings:
	 *
	 *				"pdf", "rtf", "SPREADSHEET", "ENHANCEDSPREADSHEET", "delimited",
	 *				"DELIMITEDDATA", "HTML", "HTMLCSS", ...
	 *
	 * @param paramsEjecucionInforme Cadena con los parámetros de ejecución del informe ya montados
	 * ("&amp;nombre=valor...")
	 *
	 * @return String con la URL completa
	 *
	 */
	public String construirURLInforme(String nombreInforme, String formato, String paramsEjecucionInforme, String nombreUsuario)
	throws ExcepcionTecnicaInformes {

		StringBuilder url = new StringBuilder();
		url.append(this.datosParamInformes.getUrlComun());
		// inicioClave and finClave mark where the key sits in the URL so that the log can show
		// "****" in its place. For example, a 40-character common URL and a 3-character key give
		// the range 40..43.
		int inicioClave = url.length();
		url.append(this.datosParamInformes.getClave());
		int finClave = url.length();
		url.append(getParamNombreInforme(nombreInforme));
		url.append(getParamFormato(formato));
		// This string is added as it is. Each pair must already begin with "&", as produced by
		// getParametrosEjecucionInforme. An empty string adds no parameters.
		url.append(paramsEjecucionInforme);
		// Se fuerza el destino="localfile" para que se genere el informe en el aire
		url.append(getParamTipoDestino("localfile"));
		// The user name is URL-encoded. The report name and the format are not.
		url.append(getParamNombreUsuario(nombreUsuario));

		try {
			// The URL is only checked for being well formed. It is not opened here. An invalid URL
			// leaves this method with an exception, and nothing is logged.
			validarUrl(url.toString());
			// La clave de acceso no se escribe en la traza
			Traza.info(
				"FRACC.GIN",
				ControladorInformes.class,
				"construirURLInforme()",
				"Contruir informe en el aire para URL --> " + new StringBuilder(url).replace(inicioClave, finClave, "****")
			);
		}
		catch (ExcepcionTecnicaInformes etInf) {
			throw etInf;
		}

		// The real key goes into the returned URL. Only the logged copy is masked.
		return url.toString();
	}	

	/**
	 * @see ControladorInformes#construirURLInforme(String, String, String, String)
	 *
	 * @param nombreFichInformeResultado Nombre que se le puede dar al fichero que contiene el informe generado
	 */
	public String construirURLInforme(String nombreInforme, String formato, String paramsEjecucionInforme,
	String nombreFichInformeResultado, String nombreUsuario) throws ExcepcionTecnicaInformes {

		StringBuilder url = new StringBuilder();
		url.append(this.datosParamInformes.getUrlComun());
		int inicioClave = url.length();
		url.append(this.datosParamInformes.getClave());
		int finClave = url.length();
		url.append(getParamNombreInforme(nombreInforme));
		url.append(getParamFormato(formato));
		url.append(paramsEjecucionInforme);
		// This file variant is the only one that adds desname, and desname only makes sense with
		// destype=file.
		url.append(getParamTipoDestino("file")); // se fuerza destino tipo fichero
		url.append(getParamNombreUsuario(nombreUsuario));
		// desname must follow destype=file. The file name is URL-encoded.
		url.append(getParamNombreInformeResultado(nombreFichInformeResultado));

		try {
			validarUrl(url.toString());
			// La clave de acceso no se escribe en la traza
			Traza.info(
				"FRACC.GIN",
				ControladorInformes.class,
				"construirURLInforme()",
				"Construir informe a fichero para URL --> " + new StringBuilder(url).replace(inicioClave, finClave, "****")
			);
		}
		catch (ExcepcionTecnicaInformes etInf) {
			throw etInf;
		}

		return url.toString();
	}

	/**
	 * @see ControladorInformes#construirURLInforme(String, String, String, String)
	 *
	 * @param clave Clave para acceder a la BD de Informes
	 */
	public String construirURLInformeConClave(String clave, String nombreInforme, String paramsEjecucionInforme, String nombreUsuario)
	throws ExcepcionTecnicaInformes {

		StringBuilder url = new StringBuilder();
		url.append(this.datosParamInformes.getUrlComun());
		int inicioClave = url.length();
		// The caller's key is followed by an explicit "&" before the report parameter.
		url.append(clave).append("&");
		// The "- 1" keeps the trailing "&" outside the masked range, so the log shows "****&" and
		// not "****".
		int finClave = url.length() - 1;
		url.append(getParamNombreInforme(nombreInforme));
		url.append(paramsEjecucionInforme);
		// Se fuerza el destino="localfile" para que se genere el informe en el aire
		url.append(getParamTipoDestino("localfile"));
		url.append(getParamNombreUsuario(nombreUsuario));

		try {
			validarUrl(url.toString());
			// La clave de acceso no se escribe en la traza
			Traza.info(
				"FRACC.GIN",
				ControladorInformes.class,
				"construirURLInformeConClave()",
				"Construir informe en el aire con clave, para la URL --> " + new StringBuilder(url).replace(inicioClave, finClave, "****")
			);
		}
		catch (ExcepcionTecnicaInformes etInf) {
			throw etInf;
		}

		return url.toString();
	}

	/**
	 * @see ControladorInformes#construirURLInformeConClave(String, String, String, String)
	 *
	 * @param clave Clave para acceder a la BD de Informes
	 */
	public String construirURLInformeConClave(String clave, String nombreInforme, String paramsEjecucionInforme,
	String nombreFichInformeResultado, String nombreUsuario) throws ExcepcionTecnicaInformes {

		StringBuilder url = new StringBuilder();
		url.append(this.datosParamInformes.getUrlComun());
		int inicioClave = url.length();
		url.append(clave).append("&");
		// As in the variant above, the separator after the key stays visible in the log.
		int finClave = url.length() - 1;
		url.append(getParamNombreInforme(nombreInforme));
		url.append(paramsEjecucionInforme);
		// Se fuerza el destino="file" para que se genere el informe en un fichero
		url.append(getParamTipoDestino("file"));
		url.append(getParamNombreUsuario(nombreUsuario));
		// desname only appears with destype=file, as in the other file variant.
		url.append(getParamNombreInformeResultado(nombreFichInformeResultado));

		try {
			validarUrl(url.toString());
			// La clave de acceso no se escribe en la traza
			Traza.info(
				"FRACC.GIN",
				ControladorInformes.class,
				"construirURLInformeConClave()",
				"Construir informe en el aire con clave, para la URL -->" + new StringBuilder(url).replace(inicioClave, finClave, "****")
			);
		}
		catch (ExcepcionTecnicaInformes etInf) {
			throw etInf;
		}

		return url.toString();
	}

	/**
	 * Esta función crea un nombre de fichero único con la ruta temporal especificada en los
	 * parámetros de informes, el nombre que se quiere dar y la extensión. El nombre que devuelve es de la forma:
	 *
	 * &lt;directorio&gt;/&lt;nombre_recibido&gt;-&lt;númerAleatorio&gt;-&lt;fecha&gt;&lt;extensión&gt;
	 *
	 * @param nombreFichero Nombre sin referencia a la ruta donde debe colocarse este fichero
	 * @param extension A añadir al final del nombre de fichero. Se añade tal cual, con su punto
	 * de separación, sin espacios, etc.
	 *
	 * @return El nombre de fichero contruido según el formato indicado en el método
	 */
	public String creaNombreUnicoFichero(String nombreFichero, String extension)
	throws ExcepcionTecnicaInformes {

		String rutaTemp = null;
		// "ddHHmmss" holds no month or year. For example, day 15 at 09:30:05 gives "15093005", and
		// the same string comes back a month later. Uniqueness therefore rests on the random part.
		String ahora = new SimpleDateFormat("ddHHmmss").format(new Date());
		String num = Double.toString(Math.random());
		// This keeps only the digits after the first ".": 0.4821 gives "4821". A very small value
		// prints in exponent form, so "1.0E-5" gives "0E-5".
		String numAleatorio = num.substring(num.indexOf(".")+1);

		rutaTemp = this.datosParamInformes.getDirTemporal();

		// Example: the directory /tmp, "informe" and ".pdf" give "/tmp/informe-4821-15093005.pdf".
		// The extension is added as it is, so it must carry its own dot.
		return new StringBuilder(rutaTemp).append("/").append(nombreFichero).append("-").append(numAleatorio).append("-")
		.append(ahora).append(extension).toString();
	}

	/**
	 * Esta función ejecuta las URLs de los informes y después fusiona los ficheros generados.
	 *
	 * @param urlsInformes Array con todas las URLs de los informes que quieren generarse, y posteriormente
	 * ser fusionados
	 *
	 * @param nombresFicheros Array con todos los nombres de los ficheros que contienen informes generados a
	 * partir de las URLs del parámetro anterior (en el mismo orden. nombresFicheros[i] es el nombre
	 * del fichero del informe generado a partir de la URL urlsInformes[i])
	 *
	 * @param formato Formato en el que se generan los informes.
	 *
	 * @return El nombre del fichero donde están todos los informes fusionados
	 */
	public String fusionarInformes(String[] urlsInformes,
	String[] nombresFicheros, String formato)
	throws ExcepcionTecnica {

		// The URLs must run first, because the merge reads the files that these runs write to
		// disk.
		ejecutarUrlsFusionInformes(urlsInformes);
		return fusionarInformesEjecutados(urlsInformes, nombresFicheros, formato);

	}

	/**
	 * Ejecuta todas las URLs para generar los ficheros de los informes que son fusionados
	 *
	 * @param urlsInformes Array con las direcciones de todos los informes que se quieren fusionar
	 *
	 * @throws ExcepcionTecnicaInformes
	 */
	public void ejecutarUrlsFusionInformes (String[] urlsInformes)
	throws ExcepcionTecnica {

		try {
			// The URLs run one after another. The first failure stops the loop, and files already
			// written by earlier URLs stay on disk.
			for (int i = 0; i < urlsInformes.length; i++) {
					ejecutarUrl(urlsInformes[i]);
			}
		}
		catch (ExcepcionTecnicaInformes etInf) {
			throw etInf;
		}

		return;
	}

	/**
	 * Dada una serie de informes generados en el disco se llama a esta función para fusionarlos.
	 *
	 * @param nombresFicheros Array con el nombre de los ficheros que contienen informes generados.
	 *
	 * @param formato Formato en el que se generan los informes.
	 *
	 * @return Nombre del fichero que contiene el informe resultante de la fusión de todos ellos
	 */
	public String fusionarInformesEjecutados (String[] nombresFicheros, String formato)
	throws ExcepcionTecnica {

		StringBuilder nombreFicheroResultante = new StringBuilder(this.datosParamInformes.getDirTemporal());
		String numAleatorio = Double.toString(Math.random());
		String ahora = new SimpleDateFormat("ddHHmmss").format(new Date());

		nombreFicheroResultante.append("/FusionInformes-").append(numAleatorio.substring(numAleatorio.indexOf(".")+1))
		.append("-").append(ahora);

		try {
			// formato must not be null. The checks ignore case, and they are separate ifs, so only
			// the one that matches runs.
			if (formato.equalsIgnoreCase("rtf")) {
				nombreFicheroResultante.append(".rtf");
				GestorRtfs.concatenarRtfs(nombresFicheros, nombreFicheroResultante.toString());
			}
			// "delimited", "SPREADSHEET" and "ENHANCEDSPREADSHEET" all merge to .xls.
			// "DELIMITEDDATA" merges to .csv. All four use the same concatenation.
			if (formato.equalsIgnoreCase("delimited")) {
				nombreFicheroResultante.append(".xls");
				GestorDelimiteds.concatenarDelimiteds(nombresFicheros, nombreFicheroResultante.toString());
			}
			if (formato.equalsIgnoreCase("pdf")) {
				nombreFicheroResultante.append(".pdf");
				GestorPdfs.concatenarPdfs(nombresFicheros, nombreFicheroResultante.toString());
			}
			if (formato.equalsIgnoreCase("SPREADSHEET")) {
				nombreFicheroResultante.append(".xls");
				GestorDelimiteds.concatenarDelimiteds(nombresFicheros, nombreFicheroResultante.toString());
			}
			if (formato.equalsIgnoreCase("ENHANCEDSPREADSHEET")) {
				nombreFicheroResultante.append(".xls");
				GestorDelimiteds.concatenarDelimiteds(nombresFicheros, nombreFicheroResultante.toString());
			}
			if (formato.equalsIgnoreCase("DELIMITEDDATA")) {
				nombreFicheroResultante.append(".csv");
				GestorDelimiteds.concatenarDelimiteds(nombresFicheros, nombreFicheroResultante.toString());
			}
		}
		catch (ExcepcionTecnica et) {
			throw et;
		}

		// A format not listed above gets no extension and no merge, and this still returns the
		// name.
		return nombreFicheroResultante.toString();

	}

	/**
	 * @deprecated
	 *
	 * ver ControladorInformes#fusionarInformesEjecutados(String[] nombresFicheros, String formato).
	 * El parámetro urlsInformes no se utiliza.
	 */
	@Deprecated
	public String fusionarInformesEjecutados (String[] urlsInformes, String[] nombresFicheros, String formato)
	throws ExcepcionTecnica {
		// urlsInformes is ignored here. The URLs are expected to have run already.
		return fusionarInformesEjecutados(nombresFicheros, formato);
	}

	/**
	 * Genera un informe (rellena el fichero del informe con el informe correspondiente a la URL especificada)
	 *
	 * @param urlInforme URL con la que se llama al servlet que genera los informes
	 */
	private void generarInforme(String urlInforme)
	throws ExcepcionTecnica {

		try {
			ejecutarUrl(urlInforme);
		}
		catch (ExcepcionTecnicaInformes etInf) {
			throw etInf;
		}
		return;
	}

	/* Valida la URL especificada (es decir, controla que esté bien formada)
	*
	* @param strUrl Cadena de texto con la URL objeto de la validación
	*
	* @throws ExcepcionTecnicaInformes De tipo FRACC.GIN.TEC.002 si la URL no es válida (está mal formada)
	* @throws ExcepcionTecnicaInformes De tipo FRACC.GIN.TEC.003 si la URL es null o cadena vacía ("")
	*/
	private static void validarUrl(String strUrl) throws ExcepcionTecnicaInformes {

		// A null or empty URL is rejected before parsing with code TEC.003. TEC.002 is only for a
		// URL that cannot be parsed.
		if (strUrl == null || strUrl.compareTo("") == 0) {
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.003", ControladorInformes.class.getName(),
			"ejecutarURL", "La URL está vacía o vale null");
		}

		try {
			// Building the URL is only a syntax check. The object is thrown away, and nothing is
			// connected.
			new URL(strUrl);
		}
		catch (MalformedURLException muEx) {
			String[] args = {strUrl};
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.002", ControladorInformes.class.getName(),
			"validarUrl()", args, muEx, "La URL no es válida porque está mal formada");
		}
	}

	/* Ejecuta la URL especificada
	*
	* @param strUrl Cadena de texto con la URL que se pretende ejecutar
	*
	* @throws ExcepcionTecnicaInformes De tipo FRACC.GIN.TEC.002 si la URL no es válida (no está bien formada)
	*/
	private static void ejecutarUrl(String strUrl)
	throws ExcepcionTecnicaInformes {

		HttpURLConnection conexionUrl = null;
		URL url = null;

		// These checks are the same as in validarUrl, so this method can take a URL that was never
		// checked.
		if (strUrl == null || strUrl.compareTo("") == 0) {
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.003", ControladorInformes.class.getName(),
			"ejecutarURL", "La URL está vacía o vale null");
		}

		try {
			url = new URL(strUrl);
		}
		catch (MalformedURLException muEx) {
			String[] atribs = {strUrl};
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.002", atribs, ControladorInformes.class.getName(),
			"ejecutarURL", muEx, "La URL no es válida porque está mal formada");
 		}

		String mensajeRespuesta = "";
		int codigoRespuesta = -1;
		try {
			// This cast assumes an http or https URL.
			conexionUrl = (HttpURLConnection) url.openConnection();
			mensajeRespuesta = "";
			codigoRespuesta = -1;

		}
		catch (IOException ioEx) {
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.008", ControladorInformes.class.getName(),
			"ejecutarURL", ioEx, "No se pudo abrir la conexión");
		}

		try {
			// Reading the message and the code makes the request finish. This is what causes the
			// report to be generated on the server. An error status is reported as a failure.
			conexionUrl.connect();
			mensajeRespuesta = conexionUrl.getResponseMessage();
			codigoRespuesta = conexionUrl.getResponseCode();
			if (codigoRespuesta >= HttpURLConnection.HTTP_BAD_REQUEST) {
				throw new IOException("El servidor de informes respondió con un código de error");
			}
			// disconnect only runs on the success path. An IOException leaves this method before
			// reaching it.
			conexionUrl.disconnect();
		}
		catch (IOException ioEx) {
			// If the failure comes before the code is read, the exception carries -1 and an empty
			// message.
			String[] atribs = {strUrl, String.valueOf(codigoRespuesta), mensajeRespuesta};
			throw new ExcepcionTecnicaInformes("FRACC.GIN.TEC.008",atribs, ControladorInformes.class.getName(),
			"ejecutarURL", ioEx, "Falló la obtención del mensaje o del código HTTP de respuesta");
		}

	}

	/* Devuelve una cadena con el parámetro de formato (dentro de la URL completa) para obtener el informe
	*
	* @param formato Uno de los siguientes Strings:
	*
	*				"pdf", "rtf", "SPREADSHEET", "ENHANCEDSPREADSHEET", "delimited",
	*				"DELIMITEDDATA", "HTML", "HTMLCSS", ...
	*
	* @return String con el parámetro de formato
	*/
	private String getParamFormato(String formato) {
		
		// Example: "pdf" gives "&desformat=pdf&outputimageformat=gif", "rtf" gives
		// "...&outputimageformat=bmp", and "delimited" gives only "&desformat=delimited".
		StringBuilder paramFormato = new StringBuilder("&");
		paramFormato.append("desformat").append("=").append(formato);

		// The comparisons are case-sensitive, so "PDF" gets bmp. A null formato throws
		// NullPointerException.
		if (aniadirParametroTipoImagen(formato)) {
			paramFormato.append("&").append("outputimageformat").append("=");
			if (aniadirFormatoGif(formato)) {
				paramFormato.append("gif");
			}
			else {
				paramFormato.append("bmp");
			}
		}

		return paramFormato.toString();
	}

	/* Indica si el formato de imagen de salida debe ser gif
	* Sólo para los formatos "pdf","SPREADSHEET","ENHANCEDSPREADSHEET","HTML","HTMLCSS"
	*/
	private boolean aniadirFormatoGif(String formato){
		// Case-sensitive exact matches. Every other non-delimited format falls back to bmp.
		return formato.compareTo("pdf") == 0 || formato.compareTo("SPREADSHEET") == 0 ||
		formato.compareTo("ENHANCEDSPREADSHEET") == 0 || formato.compareTo("HTML") == 0 || formato.compareTo("HTMLCSS") == 0;
	}

	/* Indica si hay que añadir el parámetro outputimageformat= a la URL para obtener el informe
	* Sólo es necesario si el formato es distinto de "delimited" y "DELIMITEDDATA"
	*/
	private Boolean aniadirParametroTipoImagen(String formato) {
		// Only "delimited" and "DELIMITEDDATA", spelled exactly, skip the image parameter.
		return formato.compareTo("delimited") != 0 && formato.compareTo("DELIMITEDDATA") != 0;
	}

	/* Devuelve cadena con el tipo de destino
	*
	* @return String que contiene el tipo de destino ("destype=file" o "destype=localfile")
	*/
	private String getParamTipoDestino(String tipoDestino){
		StringBuilder paramTipo = new StringBuilder("&");
		paramTipo.append("destype").append("=").append(tipoDestino);
		return paramTipo.toString();
	}

	/* Devuelve una cadena con el parámetro de nombre del informe (dentro de la URL completa) para obtener el informe
	* @return String con el parámetro del nombre del informe RDF (con la extensión .rdf)
	*/
	private String getParamNombreInforme(String nombreInforme) {
		StringBuilder paramNombreInforme = new StringBuilder("");
		// ".rdf" is always appended, so nombreInforme must not already include it. The name is not
		// URL-encoded.
		paramNombreInforme.append("&").append("report").append("=").append(nombreInforme).append(".rdf");
		return paramNombreInforme.toString();

	}

	/* Devuelve una cadena con el parámetro de nombre del informe del resultado obtenido (dentro de la URL completa) para obtener el informe
	*/
	private String getParamNombreInformeResultado(String nombreInformeResult) {
		StringBuilder paramNombreInformeResult = new StringBuilder("");
		// The file name is URL-encoded, so path separators and spaces reach the server as escapes.
		paramNombreInformeResult.append("&").append("desname").append("=").append(UtilidadesHTTP.urlEncode(nombreInformeResult));
		return paramNombreInformeResult.toString();
	}

	/* Devuelve una cadena con el parámetro de nombre de usuario (dentro de la URL completa) para obtener el informe
	*/
	private String getParamNombreUsuario(String usuario) {
		StringBuilder paramUsuario = new StringBuilder("");
		// Added to every URL, whatever the destination type.
		paramUsuario.append("&").append("P_USER").append("=").append(UtilidadesHTTP.urlEncode(usuario));
		return paramUsuario.toString();
	}
	
	/**
	 * Obtiene la cadena de texto que contendrá la lista de parámetros de ejecución del informe para ser pasados
	 * por la url
	 * Los separadores entre parámetros y entre cada parámetro y su valor ya se añaden aquí.
	 *
	 * @param paramsEjecucionInforme HashMap con los pares (nombre, valor) de los parámetros del informe
	 *
	 * @return String con la cadena de los parámetros a pasar en la URL
	 */
	private String getParametrosEjecucionInforme(HashMap<String,String> paramsEjecucionInforme) {
		
		StringBuilder paramsUrl = new StringBuilder("");
		
		// Iteration follows the HashMap's own order, not the order of insertion. An empty map
		// gives "", and a null map throws NullPointerException.
		for (Map.Entry<String,String> entrada : paramsEjecucionInforme.entrySet()) {
			// Keys go in as they are and only values are URL-encoded, so keys must already be safe
			// in a URL.
			paramsUrl.append("&").append(entrada.getKey()).append("=")
			         .append(UtilidadesHTTP.urlEncode(paramsEjecucionInforme.get(entrada.getKey())));
		}

		return paramsUrl.toString();
	}

}
