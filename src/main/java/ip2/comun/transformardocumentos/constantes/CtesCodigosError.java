/*
 * Pairs each error code with its description text. Transformar builds an ExcepcionFuncional from a
 * code constant plus matching literal text, and ExcepcionIP2.setCodigo wraps that code in a
 * Mensaje.
 */
package ip2.comun.transformardocumentos.constantes;

/**
 * Constantes de Codigos de Error.
 *
 */
public class CtesCodigosError {

	/**
	 * Thrown by transformarTCNenPDF, with a FileNotFoundException as cause, when the TCN path is
	 * empty or the file does not exist.
	 */
	public static final String EXC_FUN_TCN2PDF_COD_00001 = "EXC_FUNC_TN2PDF_00001";
	public static final String EXC_FUN_TCN2PDF_DES_00001 = "El fichero telcon que desea convertir a pdf no existe. ";

	/**
	 * Thrown when mkdirs fails for the output directory, which is the PDF path with the system
	 * date in ddMMyyyy form appended.
	 */
	public static final String EXC_FUN_TCN2PDF_COD_00002 = "EXC_FUN_TCN2PDF_00002";
	public static final String EXC_FUN_TCN2PDF_DES_00002 = "La conversión del fichero telcon no se puede llevar a cabo en la ruta indicada";

	public static final String EXC_FUN_TCN2PDF_COD_00003 = "EXC_FUN_TCN2PDF_00003"; 
	public static final String EXC_FUN_TCN2PDF_DES_00003 = "Se ha producido un error durante la lectura del fichero. ";

	/**
	 * Thrown when the source fails isTCNFile; this check runs after the output directory is
	 * created, so that directory may already exist.
	 */
	public static final String EXC_FUN_TCN2PDF_COD_00004 = "EXC_FUN_TCN2PDF_00004";
	public static final String EXC_FUN_TCN2PDF_DES_00004 = "El fichero que desea convertir no es telcon";

	public static final String EXC_FUN_TCN2PDF_COD_00005 = "EXC_FUN_TCN2PDF_00005";
	public static final String EXC_FUN_TCN2PDF_DES_00005 = "Error al mostrar el documento TELCON";

	public static final String EXC_FUN_TCN2PDF_COD_00006 = "EXC_FUN_TCN2PDF_00005";
	public static final String EXC_FUN_TCN2PDF_DES_00006 = "Error al guardar aplicación presupuestaria";

	public static final String EXC_FUN_TCN2PDF_COD_00007 = "EXC_FUN_TCN2PDF_00007";
	public static final String EXC_FUN_TCN2PDF_DES_00007 = "No existe plantilla pdf para el tipo de documento";
	
	
	public static final String EXC_FUN_TCN2PDF_COD_00008 = "EXC_FUN_TCN2PDF_00008";
	public static final String EXC_FUN_TCN2PDF_DES_00008 = "Error al crear el documento PDF";

	public static final String EXC_FUN_TCN2PDF_COD_00009 = "EXC_FUN_TCN2PDF_00009";
	public static final String EXC_FUN_TCN2PDF_DES_00009 = "Error al obtener la cabecera del documento telcon";

	/**
	 * Thrown when the PDF path is non-empty and the PDF already exists, before any directory is
	 * created.
	 */
	public static final String EXC_FUN_TCN2PDF_COD_00010 = "EXC_FUNC_TN2PDF_00010";
	public static final String EXC_FUN_TCN2PDF_DES_00010 = "El fichero pdf ya existe. ";
	
}
