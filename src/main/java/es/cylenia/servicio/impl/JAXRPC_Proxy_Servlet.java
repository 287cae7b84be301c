/*
 * Both paths are mutable statics read once when the class loads, so later changes to the
 * properties are not seen; ValidarPort_Impl passes them to every validation.
 */
package es.cylenia.servicio.impl;

/**
 * Rutas de los ficheros de configuración del servicio de firma: el INI de las CAs (rutaCAIni) y el
 * INI de servicios y almacenes PKCS#12 (rutaP12Ini). Se toman de las propiedades de sistema
 * firma.rutaCAIni y firma.rutaP12Ini; por defecto, los ficheros del classpath firma/CA.ini y
 * firma/servicios.ini.
 */
public class JAXRPC_Proxy_Servlet
{
	public static String rutaCAIni = System.getProperty("firma.rutaCAIni", "firma/CA.ini");

	public static String rutaP12Ini = System.getProperty("firma.rutaP12Ini", "firma/servicios.ini");
}
