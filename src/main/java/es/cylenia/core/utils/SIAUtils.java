package es.cylenia.core.utils;

import es.cylenia.core.exceptions.SIAException;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Base64;

/**
 * Utilidades de ficheros, Base64 y ficheros INI de configuración.
 */
public final class SIAUtils
{
	private SIAUtils()
	{
	}

	/**
	 * Valor de la clave de una sección de un fichero INI ("[seccion]" y líneas "clave=valor";
	 * las líneas que empiezan por ';' o '#' son comentarios). El fichero se busca en disco y, si
	 * no está, en el classpath.
	 *
	 * @return el valor, o valorPorDefecto si el fichero, la sección o la clave no existen.
	 */
	public static String getIniValue(String fichero, String seccion, String clave, String valorPorDefecto)
	{
		InputStream is = null;
		try
		{
			is = abrir(fichero);
			if (is == null) return valorPorDefecto;
			BufferedReader br = new BufferedReader(new InputStreamReader(is, "ISO-8859-1"));
			boolean enSeccion = false;
			String linea;
			while ((linea = br.readLine()) != null)
			{
				linea = linea.trim();
				if (linea.length() == 0 || linea.startsWith(";") || linea.startsWith("#")) continue;
				if (linea.startsWith("[") && linea.endsWith("]"))
				{
					enSeccion = linea.substring(1, linea.length() - 1).trim().equalsIgnoreCase(seccion);
				}
				else if (enSeccion)
				{
					int igual = linea.indexOf('=');
					if (igual > 0 && linea.substring(0, igual).trim().equalsIgnoreCase(clave))
					{
						return linea.substring(igual + 1).trim();
					}
				}
			}
			return valorPorDefecto;
		}
		catch (IOException e)
		{
			SIALogger.println(1, e);
			return valorPorDefecto;
		}
		finally
		{
			cerrar(is);
		}
	}

	/**
	 * Fichero INI entero (de disco o, si no está, del classpath), con sus secciones.
	 *
	 * @throws SIAException 055 si no se puede leer.
	 */
	public static org.apache.commons.configuration.HierarchicalINIConfiguration getIni(String fichero) throws SIAException
	{
		InputStream is = null;
		try
		{
			is = abrir(fichero);
			if (is == null) throw new SIAException("055", fichero);
			org.apache.commons.configuration.HierarchicalINIConfiguration ini = new org.apache.commons.configuration.HierarchicalINIConfiguration();
			ini.setDelimiterParsingDisabled(true);
			ini.load(is, "ISO-8859-1");
			return ini;
		}
		catch (SIAException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "055", fichero);
		}
		finally
		{
			cerrar(is);
		}
	}

	/**
	 * Lee un fichero (de disco o, si no está, del classpath).
	 *
	 * @param base64 true para devolver el contenido codificado en Base64.
	 * @throws SIAException 110 si no se puede leer, 111 si está vacío.
	 */
	public static byte[] readFromFile(String fichero, boolean base64) throws SIAException
	{
		InputStream is = null;
		try
		{
			is = abrir(fichero);
			if (is == null) throw new SIAException("110", fichero);
			byte[] datos = readInputStream(is, 4096);
			if (datos.length == 0) throw new SIAException("111", fichero);
			return base64 ? codificarBase64(datos) : datos;
		}
		catch (IOException e)
		{
			throw new SIAException(e, "110", fichero);
		}
		finally
		{
			cerrar(is);
		}
	}

	/**
	 * Lee el stream hasta el final en bloques del tamaño dado. Si hay un error de lectura devuelve
	 * lo leído hasta entonces.
	 */
	public static byte[] readInputStream(InputStream is, int tamBloque)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] bloque = new byte[tamBloque > 0 ? tamBloque : 4096];
		try
		{
			int n;
			while ((n = is.read(bloque)) != -1)
			{
				out.write(bloque, 0, n);
			}
		}
		catch (IOException e)
		{
			SIALogger.println(1, e);
		}
		return out.toByteArray();
	}

	/** Base64 en una sola línea, sin saltos. */
	public static byte[] codificarBase64(byte[] datos)
	{
		if (datos == null) return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Base64OutputStream b64 = new Base64OutputStream(out);
		try
		{
			b64.write(datos);
			b64.flush();
		}
		catch (IOException e)
		{
			// no ocurre sobre un ByteArrayOutputStream
		}
		return out.toByteArray();
	}

	public static String codificarBase64String(byte[] datos)
	{
		return new String(codificarBase64(datos), java.nio.charset.StandardCharsets.US_ASCII);
	}

	/** Igual que codificarBase64: Base64OutputStream nunca parte líneas. */
	public static byte[] base64EncodeOneLine(byte[] datos)
	{
		return codificarBase64(datos);
	}

	/**
	 * Decodifica Base64, ignorando saltos de línea y espacios.
	 *
	 * @throws SIAException 410 si no es Base64 válido.
	 */
	public static byte[] decodificarBase64(byte[] datos) throws SIAException
	{
		try
		{
			return Base64.getMimeDecoder().decode(datos);
		}
		catch (IllegalArgumentException e)
		{
			throw new SIAException(e, "410", "Base64 no válido");
		}
	}

	public static byte[] decodificarBase64(String datos) throws SIAException
	{
		return decodificarBase64(datos.getBytes(java.nio.charset.StandardCharsets.US_ASCII));
	}

	/**
	 * Juego de caracteres declarado en la cabecera XML (encoding="..."), o null si el documento no
	 * declara ninguno.
	 */
	public static String getEnconding(byte[] xml)
	{
		if (xml == null) return null;
		String cabecera = new String(xml, 0, Math.min(xml.length, 200), java.nio.charset.StandardCharsets.ISO_8859_1);
		if (!cabecera.startsWith("<?xml") && !cabecera.startsWith("\uFEFF<?xml") && !cabecera.startsWith("\u00EF\u00BB\u00BF<?xml")) return null;
		int fin = cabecera.indexOf("?>");
		if (fin < 0) return null;
		int pos = cabecera.indexOf("encoding", 0);
		if (pos < 0 || pos > fin) return null;
		int igual = cabecera.indexOf('=', pos);
		if (igual < 0 || igual > fin) return null;
		int ini = igual + 1;
		while (ini < fin && Character.isWhitespace(cabecera.charAt(ini))) ini++;
		char comilla = cabecera.charAt(ini);
		if (comilla != '"' && comilla != '\'') return null;
		int cierre = cabecera.indexOf(comilla, ini + 1);
		if (cierre < 0 || cierre > fin) return null;
		return cabecera.substring(ini + 1, cierre);
	}

	private static InputStream abrir(String fichero) throws IOException
	{
		if (fichero == null) return null;
		File f = new File(fichero);
		if (f.isFile()) return new FileInputStream(f);
		String recurso = fichero.startsWith("/") ? fichero.substring(1) : fichero;
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null) cl = SIAUtils.class.getClassLoader();
		return cl.getResourceAsStream(recurso);
	}

	private static void cerrar(InputStream is)
	{
		if (is != null)
		{
			try
			{
				is.close();
			}
			catch (IOException e)
			{
				// nada
			}
		}
	}
}
