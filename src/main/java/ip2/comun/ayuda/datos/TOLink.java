package ip2.comun.ayuda.datos;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/**
 * Clase que proporciona un InputStream para los recursos URL que no son
 * localizados directamente en la DDBB.
 * 
 */
public class TOLink implements TOAyudaWriter
{

	private String urlRecurso = null;

	public TOLink(String urlRecurso)
	{
		super();
		this.urlRecurso = urlRecurso;
	}

	/**
	 * Método getStream.
	 * 
	 * @return InputStream
	 */
	public InputStream getStream() throws ExcepcionFuncional
	{
		InputStream in = null;

		// The string is first tried as a classpath resource, resolved against this class's package
		// unless it starts with "/". Only when that finds nothing is it opened as a URL. The
		// caller must close the returned stream.
		try
		{
			in = TOLink.class.getResourceAsStream(urlRecurso);
			// Si no se encuentra como recurso del classpath se abre como URL
			if (in == null)
			{
				URL url = new URL(urlRecurso);
				URLConnection conexion = url.openConnection();
				in = conexion.getInputStream();
			}
			return in;
		}
		catch (Exception exception)
		{
			// A malformed URL or a failed connection ends here, wrapped with this error code.
			throw new ExcepcionFuncional(
					"FRACC.AYD.DIS.FUN.002",
					TOLink.class.getName(),
					"getStream()",
					exception,
					"Ocurri\u00f3 un problema al cargar el recurso");
		}
	}


	/**
	 * Sets the urlRecurso.
	 * 
	 * @param urlRecurso
	 */
	public void setUrlRecurso(String urlRecurso)
	{
		this.urlRecurso = urlRecurso;
	}

	/**
	 * Returns the urlRecurso.
	 * 
	 * @return String
	 */
	public String getUrlRecurso()
	{
		return urlRecurso;
	}

}
