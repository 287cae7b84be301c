/*
 * Gathers shared string constants: request parameter and attribute names for actions, navigation
 * and document redirects, the actions XML file name and the default character set.
 */
package ip2.comun.utilidades;

public class Constantes
{
	public static final String ACCION_IDENT = "IDENT";
	public static final String NOMBRE_PARAM_ACCION = "ACCION";
	public static final String NOMBRE_ATR_IR_A_INICIO = "IR_A_INICIO";
	public static final String NOMBRE_PILA_NAVEGACION = "PilaNavegacion";
	public static final String FICH_XML_ACCIONES = "acciones.xml";
	public static final String URLREDIRECT = "URLREDIRECT";
	public static final String DOCREDIRECT = "DOCREDIRECT";
	public static final String DOCCONTENTTYPE = "DOCCONTENTTYPE";
	public static final String DOCFILENAME = "DOCFILENAME";
	public static final String DOCINLINE = "DOCINLINE";
	public static final String ULTIMA_ACCION = "ultimaAccion";
	/**
	 * "windows-1252" is a standard Java charset name, so it can be passed to Charset.forName or
	 * used as a request or response encoding.
	 */
	public static final String JUEGO_DE_CARACTERES_POR_DEFECTO = "windows-1252";
}
