package ip2.comun.informes.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.servicios.exportacion.FormatoFichero;

import java.io.File;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Ofrece información sobre la ruta, nombre y formato de un fichero que contiene el resultado de la generación del informe.
 * Esta clase es útil para informar de dicha ubicación, formato y nombre, y con ella poder luego localizar el fichero para
 * presentarlo al usuario, copiarlo a otra ubicación, mandarlo por e-mail a otra persona, etc.
 *
 */
public class FicheroResultante implements Serializable {
	/** Versión de esta clase para la serialización */
	private static final long serialVersionUID = 1L;

	/** Constante que expresa el formato PDF */
	public static final int FORMATO_PDF = FormatoFichero.PDF.getIdFormato();
	/** Constante que expresa el formato XML */
	public static final int FORMATO_XML = FormatoFichero.XML.getIdFormato();
	/** Constante que expresa el formato HTML */
	public static final int FORMATO_HTML = FormatoFichero.HTML.getIdFormato();
	/** Constante que expresa el formato RTF */
	public static final int FORMATO_RTF = FormatoFichero.RTF.getIdFormato();
	/** Constante que expresa el formato XLS */
	public static final int FORMATO_XLS = FormatoFichero.XLS.getIdFormato();
	/** Constante que expresa el formato CSV */
	public static final int FORMATO_CSV = FormatoFichero.CSV.getIdFormato();

	/** Constante que expresa la extensión del formato PDF */
	public static final String FORMATO__PDF = FormatoFichero.PDF.getExtension();
	/** Constante que expresa la extensión del formato XML */
	public static final String FORMATO__XML = FormatoFichero.XML.getExtension();
	/** Constante que expresa la extensión del formato HTML */
	public static final String FORMATO__HTML = FormatoFichero.HTML.getExtension();
	/** Constante que expresa la extensión del formato RTF */
	public static final String FORMATO__RTF = FormatoFichero.RTF.getExtension();
	/** Constante que expresa la extensión del formato XLS */
	public static final String FORMATO__XLS = FormatoFichero.XLS.getExtension();
	/** Constante que expresa la extensión del formato CSV */
	public static final String FORMATO__CSV = FormatoFichero.CSV.getExtension();

	/** Prefijo usado por defecto como parte del nombre del fichero conteniendo el informe, cuando no es proporcionado */
	public static final String PREFIJO_DEFECTO = "InformeFRACC";

	/** Nombre del parámetro de configuración que contiene la ruta de exportación */
	private static final String PARAMETRO_DIRECCION_EXPORTACION = "DIR_EXPORT";


	/** Ruta donde se generó el fichero conteniendo el informe */
	private StringBuffer ruta = null;
	/** Nombre del fichero conteniendo el informe */
	private String nombre = null;
	/** Formato del fichero conteniendo el informe */
	private String formato = null;


	/**
	 * Constructor básico.
	 * Crea un objeto que ofrece información sobre la ruta, nombre y formato del fichero que contiene la salida de un informe
	 * generado.
	 * Estos argumentos son inicializados con los valores por defecto.
	 * Cabe destacar que el nombre asignado por defecto incluirá el "login" del usuario conectado a la aplicación, y el nombre
	 * de la máquina donde se está ejecutando la aplicación.
	 * El formato sera el del PDF.
	 * @throws ExcepcionFuncional Cuando ocurre un error al obtener la ruta del directorio
	 * configurado para la exportación de informes (parámetro DIR_EXPORT del fichero de configuración)
	 */
	public FicheroResultante() throws ExcepcionFuncional {
		// The path comes from the dynamic reports controller. The constructors without a path
		// argument read DIR_EXPORT from configuration instead.
		setRuta(ControladorInformesDinamicos.getRutaInformesGenerados());
		// The default name is built and stored while formato is still unset. The format is
		// assigned only on the next line.
		setNombre(getNombrePorDefecto());
		setFormato(FormatoFichero.PDF.getIdFormato());
	}

	/**
	 * Constructor a partir de todos los argumentos necesarios para inicializar este objeto.
	 * @param ruta Ruta del fichero conteniendo el resultado del informe (C:/users/..../)
	 * @param nombre Nombre del fichero conteniendo el resultado del informe
	 * @param formato Formato del fichero conteniendo el resultado del informe
	 */
	public FicheroResultante(StringBuffer ruta, String nombre, String formato) {
		// All three values must be non-null. The given buffer is shared with the caller, as
		// described in setRuta(StringBuffer).
		if( ruta!=null && nombre!=null && formato!=null ) {
			setRuta(ruta);
			setFormato(formato);
			setNombre(nombre);
		}
		else {
			StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
			info.append(this.getClass().getName());
			info.append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
			info.append("ruta=").append(ruta).append(", ");
			info.append("nombre=").append(nombre).append(", ");
			info.append("formato=").append(formato).append(".");
			throw new IllegalArgumentException(info.toString());
		}
	}

	/**
	 * Constructor a partir de todos los argumentos necesarios para inicializar este objeto.
	 * @param nombre Nombre del fichero conteniendo el resultado del informe
	 * @param formato Formato del fichero conteniendo el resultado del informe
	 * @throws ExcepcionFuncional Cuando ocurre un error al obtener la ruta del directorio
	 * configurado para la exportación de informes (parámetro DIR_EXPORT del fichero de configuración)
	 */
	public FicheroResultante(String nombre, String formato) throws ExcepcionFuncional {
		String nombreMetodo = "new FicheroResultante()";
		Object[] ARGS = new Object[]{nombre, formato};
		// Both values are checked before configuration is read, so a null argument fails with
		// IllegalArgumentException without any configuration access.
		if( nombre!=null && formato!=null ) {
			try {
				// leo la configuración para obtener la ruta
				setRuta((ComponenteConfiguracion.getInstancia().getParametro(PARAMETRO_DIRECCION_EXPORTACION)));
			}
			catch(ExcepcionTecnicaAccesoRecursos etAR) {
				StringBuilder info = new StringBuilder("Error al obtener el parámetro de configuración que contiene el ");
				info.append("directorio de exportación.").append(" ");
				info.append("El parámetro es ").append(PARAMETRO_DIRECCION_EXPORTACION);
				// The configuration failure is wrapped together with the constructor arguments, so
				// the error shows what was being built.
				throw new ExcepcionFuncional("FRACC.GIN.FUN.001", FicheroResultante.class.getName(),
						nombreMetodo, ARGS, etAR, info.toString());
			}// catch
			setFormato(formato);
			setNombre(nombre);
		}
		else {
			StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
			info.append(this.getClass().getName());
			info.append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
			info.append("nombre=").append(nombre).append(", ");
			info.append("formato=").append(formato).append(".");
			throw new IllegalArgumentException(info.toString());
		}
	}

	/**
	 * Constructor proporcionando solamente el nombre del fichero. El formato será PDF.
	 * @param nombre Nombre del fichero conteniendo el resultado del informe
	 * @throws ExcepcionFuncional Cuando ocurre un error al obtener la ruta del directorio
	 * configurado para la exportación de informes (parámetro DIR_EXPORT del fichero de configuración)
	 */
	public FicheroResultante(String nombre) throws ExcepcionFuncional {
		String nombreMetodo = "new FicheroResultante()";
		Object[] ARGS = new Object[]{nombre};
		// The null check comes first, so invalid input never triggers a configuration read.
		if( nombre==null ) {
			StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
			info.append(this.getClass().getName());
			info.append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
			info.append("nombre=").append(nombre).append(". ");
			throw new IllegalArgumentException(info.toString());
		}
		try {
			// leo la configuración para obtener la ruta
			setRuta((ComponenteConfiguracion.getInstancia().getParametro(PARAMETRO_DIRECCION_EXPORTACION)));
		}
		catch(ExcepcionTecnicaAccesoRecursos etAR) {
			StringBuilder info = new StringBuilder("Error al obtener el parámetro de configuración que contiene el ");
			info.append("directorio de exportación.").append(" ");
			info.append("El parámetro es ").append(PARAMETRO_DIRECCION_EXPORTACION);
			throw new ExcepcionFuncional("FRACC.GIN.FUN.001", FicheroResultante.class.getName(),
					nombreMetodo, ARGS, etAR, info.toString());
		}// catch

		// This constructor always uses PDF as the format.
		setFormato(FormatoFichero.PDF.getIdFormato());
		setNombre(nombre);
	}

	/**
	 * Constructor proporcionando ruta y nombre del fichero. El formato será PDF.
	 * @param ruta Ruta del fichero conteniendo el resultado del informe (C:/users/..../)
	 * @param nombre Nombre del fichero conteniendo el resultado del informe
	 */
	public FicheroResultante(StringBuffer ruta, String nombre) {
		if( ruta!=null && nombre!=null ) {
			setRuta(ruta);
			setFormato(FormatoFichero.PDF.getIdFormato());
			setNombre(nombre);
		}
		else {
			StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
			info.append(this.getClass().getName());
			info.append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
			info.append("ruta=").append(ruta).append(", ");
			info.append("nombre=").append(nombre).append(".");
			throw new IllegalArgumentException(info.toString());
		}
	}

	/**
	 * Constructor proporcionando la ruta donde se almacenó la salida del informe generado y el formato
	 * del fichero de dicho informe.
	 * El nombre del fichero será autogenerado.
	 * @param ruta Ruta del fichero conteniendo el resultado del informe (C:/users/..../)
	 * @param tipoFormato Tipo de formato del fichero conteniendo el resultado del informe
	 */
	public FicheroResultante(StringBuffer ruta, int tipoFormato) throws ExcepcionFuncional {
		if( ruta==null ) {
			StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
			info.append(this.getClass().getName());
			info.append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
			info.append("ruta=").append(ruta).append(", ");
			info.append("nombre=").append(nombre).append(".");
			throw new IllegalArgumentException(info.toString());
		}
		// The buffer is shared with the caller. Any int is accepted here and is translated by
		// setFormato.
		setRuta(ruta);
		setNombre(getNombrePorDefecto());
		setFormato(tipoFormato);
	}

	/**
	 * Constructor proporcionando el formato del fichero conteniendo la salida del informe generado. El nombre del fichero y
	 * su ruta serán autogenerados.
	 * @param tipoFormato Tipo de formato del fichero conteniendo el resultado del informe
	 * @throws ExcepcionFuncional Cuando ocurre un error al obtener la ruta del directorio
	 * configurado para la exportación de informes (parámetro DIR_EXPORT del fichero de configuración)
	 * @see #FicheroResultante()
	 */
	public FicheroResultante(int tipoFormato) throws ExcepcionFuncional {
		String nombreMetodo = "new FicheroResultante()";
		try {
			// leo la configuración para obtener la ruta
			setRuta((ComponenteConfiguracion.getInstancia().getParametro(PARAMETRO_DIRECCION_EXPORTACION)));
		}
		catch(ExcepcionTecnicaAccesoRecursos etAR) {
			StringBuilder info = new StringBuilder("Error al obtener el parámetro de configuración que contiene el ");
			info.append("directorio de exportación.").append(" ");
			info.append("El parámetro es ").append(PARAMETRO_DIRECCION_EXPORTACION);
			throw new ExcepcionFuncional("FRACC.GIN.FUN.001", FicheroResultante.class.getName(),
					nombreMetodo, etAR, info.toString());
		}// catch
		setNombre(getNombrePorDefecto());
		// The format is set last, after the default name has been built and stored.
		setFormato(tipoFormato);
	}


	/**
	 * Determina si este objeto <code>FicheroResultante</code> tiene un formato tal que dependa del tamaño de la página a la
	 * hora de generarse dicho fichero.
	 * @return <code>TRUE</code> si este fichero depende de las dimensiones de la página
	 */
	protected Boolean isDependienteDeDimensionesPagina() {
		// el devolver TRUE significa que se propagará el establecimiento de las dim. de la página a este fich.resultante
		return FormatoFichero.PDF.getExtension().equals(this.formato) ||
		FormatoFichero.HTML.getExtension().equals(this.formato) ||
		FormatoFichero.RTF.getExtension().equals(this.formato) ||
		FormatoFichero.XLS.getExtension().equals(this.formato);
	}


	/**
	 * Asigna la ruta donde se almacenará (o se almacenó) el fichero conteniendo el informe formado.
	 * @param ruta Ruta del fichero conteniendo la salida del informe (C:/users/..../)
	 */
	public void setRuta(String ruta) {
		// A new buffer is built from the string. A null string throws NullPointerException from
		// the StringBuffer constructor.
		this.ruta = new StringBuffer(ruta);
	}
	/**
	 * Asigna la ruta donde se almacenará (o se almacenó) el fichero conteniendo el informe formado.
	 * @param ruta Ruta del fichero conteniendo la salida del informe (C:/users/..../)
	 */
	public void setRuta(StringBuffer ruta) {
		// The buffer is kept by reference, not copied. Later appends by the caller, or through
		// getRuta(), change the path this object reports. Null is accepted here and only fails
		// later, in getFichero.
		this.ruta = ruta;
	}
	/**
	 * Devuelve la ruta donde se almacenará (o se almacenó) el fichero conteniendo el informe formado.
	 * @return Ruta del fichero conteniendo la salida del informe (C:/users/..../)
	 */
	public StringBuffer getRuta() {
		// This returns the live buffer, so editing it changes where getFichero points.
		return ruta;
	}

	/**
	 * Asigna el nombre del fichero (sin formato), conteniendo el resultado del informe formado.
	 * Si el nombre proporcionado llevara por casualidad algún punto, este se obviara, considerándose que es el
	 * separador de la extensión.
	 * Esto se hace así, ya que un nombre de un informe podrá incluir fechas, como por ejemplo 04.01.2010, y este formato
	 * incluye puntos. Si la extensión no fuera retirada, el método getFichero() pensaría que la extensión del informe
	 * sería el texto entre el último punto ("registro_de_entrada-2010." en el citado ejemplo), y no la extensión conocida.
	 * @param nombre Nombre del fichero conteniendo la salida del informe
	 */
	public void setNombre(String nombre) {
		// This only looks for the format that is already stored. A later call to setFormato does
		// not go back and strip the name again.
		String extension = new StringBuilder(".").append(this.getFormato()).toString();
		// The cut is made at the first match anywhere in the name, and the match is case
		// sensitive. With format "pdf", "informe.pdf" becomes "informe" and "a.pdf.b" becomes "a",
		// but "informe.PDF" is kept whole. A null name throws NullPointerException.
		if( nombre.indexOf(extension)>=0 ) {
			nombre = nombre.substring(0, nombre.indexOf(extension));
		}
		this.nombre = nombre;
	}
	/**
	 * Devuelve el nombre del fichero (sin formato), conteniendo el resultado del informe.
	 * @return Nombre del fichero conteniendo la salida del informe
	 */
	public String getNombre() {
		return nombre;
	}

	/**
	 * Asigna el formato del fichero conteniendo el informe como una cadena de caracteres.
	 * @param formato Formato del fichero conteniendo el resultado del informe
	 */
	public void setFormato(String formato) {
		this.formato = formato;
	}
	/**
	 * Asigna el formato del fichero conteniendo el informe a partir de su identificador numérico.
	 * @param formato Formato del fichero conteniendo el resultado del informe
	 * @see ControladorInformesDinamicos#traducirFormatoInforme(int)
	 */
	public void setFormato(int formato) {
		// The numeric id is turned into its string form here. That string is what setNombre,
		// getFichero and isDependienteDeDimensionesPagina compare against.
		this.formato = ControladorInformesDinamicos.traducirFormatoInforme(formato);
	}
	/**
	 * Devuelve el formato del fichero conteniendo el informe como una cadena de caracteres.
	 * @return Formato del fichero conteniendo el resultado del informe
	 */
	public String getFormato() {
		return formato;
	}

	/**
	 * Obtiene el fichero conteniendo la salida del informe.
	 * @return Fichero conteniendo el resultado del informe
	 */
	public File getFichero() {
		// The path and the name are always joined with '/', and the lowercased format is used as
		// the extension. With ruta "/tmp/informes", nombre "ventas" and formato "PDF", the file is
		// "/tmp/informes/ventas.pdf".
		StringBuffer rutaYNombre = new StringBuffer(ruta.toString()).append('/').append(nombre);
		// solo se añade la extensión (en minúsculas) si el nombre no termina ya con ella
		if( ! rutaYNombre.toString().endsWith(formato.toLowerCase()) ) {
			rutaYNombre.append('.').append(formato.toLowerCase());
		}
		return new File(rutaYNombre.toString());
	}

	/**
	 * Obtiene el nombre del fichero conteniendo la salida del informe, formado por el nombre y la extensión.
	 * @return Nombre del fichero conteniendo el resultado del informe con su extensión
	 */
	public String getNombreFicheroConExtension() {
		// Unlike getFichero, the format is appended exactly as stored. It is not lowercased and
		// there is no check for an existing suffix, so the two methods can give extensions that
		// differ in case.
		return new StringBuilder(this.getNombre()).append('.').append(this.getFormato()).toString();
	}


	/**
	 * Muestra en una cadena los valores de los aspectos más importantes de este objeto, de una forma amigable y legible.
	 * @return Salida dump amigable conteniendo todos los datos de este objeto
	 */
	@Override
	public String toString() {
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).
		append("]}").toString();
	}


	/**
	 * Obtiene el nombre por defecto a usar para almacenar el fichero conteniendo el resultado del informe, según la
	 * siguiente plantilla:
	 * <br> &nbsp;
	 * <code>(prefijo por defecto)-[(login)-(nombre pc)].[formato fichero]</code>
	 * <br> &nbsp;
	 * @return Nombre para el fichero conteniendo el resultado del informe, sin extensión/formato
	 */
	private String getNombrePorDefecto() {
		// Builds the part that follows the prefix, in the form login-XY, where X and Y are the
		// first and last letters of the host name cut at its first dot. For example, login
		// "usuario01" on host "servidor7.intranet" is cut to "servidor7" and gives "usuario01-s7".
		StringBuilder posfijo = new StringBuilder("");

		try {
			// Any exception while reading the login falls back to "UsuarioAnonimo", so a default
			// name can still be built without a user.
			posfijo.append(ContextoFraccHelper.getUsuario().getLogin());
		}
		catch(Exception e) {
			posfijo.append("UsuarioAnonimo");
		}// catch

		try {
			StringBuilder nombreHost = new StringBuilder(InetAddress.getLocalHost().getHostName());
			// me quedo con las letras primera y última del nombre de la máquina, para no hacer el nombre excesivamente largo
			if( nombreHost.indexOf(".")>=0 )
				nombreHost.delete(nombreHost.indexOf("."), nombreHost.length());
			// When the host cannot be resolved, neither the '-' nor the host letters are appended,
			// and the suffix is just the login.
			posfijo.append("-").append( "" + nombreHost.charAt(0) + nombreHost.charAt(nombreHost.length()-1) );
		}
		catch(UnknownHostException e) {}// catch
		// The format is not part of this name; it is kept apart in formato.
		return InformesDinamicosHelper.getNombreFicheroUnico(PREFIJO_DEFECTO, posfijo.toString(), "");
	}

}
