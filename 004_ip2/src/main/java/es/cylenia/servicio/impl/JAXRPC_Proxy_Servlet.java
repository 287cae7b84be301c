package es.cylenia.servicio.impl;

/**
 * Rutas de los ficheros de configuración del servicio de firma: el INI de las CAs (rutaCAIni) y el
 * INI de servicios y almacenes PKCS#12 (rutaP12Ini). Se toman de las propiedades de sistema
 * sgife.rutaCAIni y sgife.rutaP12Ini; por defecto, los ficheros del classpath sgife/CA.ini y
 * sgife/servicios.ini.
 */
public class JAXRPC_Proxy_Servlet
{
	public static String rutaCAIni = System.getProperty("sgife.rutaCAIni", "sgife/CA.ini");

	public static String rutaP12Ini = System.getProperty("sgife.rutaP12Ini", "sgife/servicios.ini");
}
