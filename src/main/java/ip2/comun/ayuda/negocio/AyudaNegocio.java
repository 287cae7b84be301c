/*
 * Provides static operations on help records: listing projects, and reading, inserting, updating
 * and deleting a TOAyuda row. Each write runs inside a global transaction from DAOTransacciones,
 * committed on success and rolled back on failure. Every technical error is rethrown as
 * ExcepcionFuncional with a message code. After a successful insert or update, the record is also
 * written to disk as an XML file. The file is named from the project and resource codes, sits in
 * the DIR_AYUDA directory, and its final path is checked to stay under that directory.
 */
package ip2.comun.ayuda.negocio;

import ip2.comun.accesodatos.accesobd.DAOTransacciones;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.ayuda.accesodb.AyudaAccesoBD;
import ip2.comun.ayuda.accesodb.ProyectoAccesoBD;
import ip2.comun.ayuda.accesodb.RecursoAccesoBD;
import ip2.comun.ayuda.datos.TOAyuda;
import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class AyudaNegocio {
	/**
	 * Class name passed to every ExcepcionFuncional as the source of the error.
	 */
	private static final String ESTA_CLASE	= AyudaNegocio.class.getName();
	
	/**
	 * Metodo que obtiene todos los proyectos que hay en la base de datos
	 * @return
	 * @throws ExcepcionFuncional
	 * @throws Throwable
	 */
	public static List<TOProyecto> obtenerProyectos() throws ExcepcionFuncional, Throwable
	{
		try
		{
			ProyectoAccesoBD proyectoBD = new ProyectoAccesoBD();
			return proyectoBD.obtenerProyectos();
		}
		catch(ExcepcionTecnica excepciontecnica)
		{
			// No message arguments are given; the code and the wrapped cause carry the error.
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001", ESTA_CLASE, "obtenerProyectos", aobj, excepciontecnica,"");	}
	}
	
	/**
	 * Metodo de consulta de Ayuda a traves del codigo de proyecto y recurso asociado
	 * @param TOAyuda
	 * @return TOAyuda
	 * @throws ExcepcionFuncional
	 */
	public static TOAyuda consultaAyuda(TOAyuda toAyuda) throws ExcepcionFuncional
	{
		try
		{
			AyudaAccesoBD ayudaBD = new AyudaAccesoBD();
			return ayudaBD.consulta(toAyuda);
		}
		catch(ExcepcionTecnica excepciontecnica)
		{
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001", ESTA_CLASE, "obtenerProyectos", aobj, excepciontecnica,"");
		}
	}
	
	/**
	 * Metodo de alta de Ayuda
	 * @param TOAyuda
	 * @return int con el numero de registros insertados
	 * @throws ExcepcionFuncional
	 */
	public static int altaAyuda(TOAyuda toAyuda) throws ExcepcionFuncional, ExcepcionTecnica
	{
		DAOTransacciones trans = new DAOTransacciones();
    	// The transaction is opened before the try, so a failure while opening it leaves the
    	// method at once, with no rollback attempted.
    	IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
    	try 
    	{
    		int numRegMod = 0;
			AyudaAccesoBD ayudaBD = new AyudaAccesoBD();
			numRegMod = ayudaBD.inserta(toAyuda);
    		trans.commitTransaccionGlobal(idTrans);
			// The XML file is written only after the commit, so a failure writing it still lands
			// in the catch below once the commit has already run.
			crearXMLAyuda(toAyuda);
    		return numRegMod;
    	}
    	catch(Exception excepcion) 
    	{
    		// Every Exception is caught, so any error, including a failed XML write, is reported
    		// under code TEC.003.
    		trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.003", ESTA_CLASE, "obtenerProyectos", aobj, excepcion,"");
    	}
	}
	
	/**
	 * Metodo de modificacion y alta de Ayuda
	 * @param TOAyuda
	 * @return int con el numero de registros modificados
	 * @throws ExcepcionFuncional
	 */
	public static int modificaAyuda(TOAyuda toAyuda) throws ExcepcionFuncional, ExcepcionTecnica
	{
		DAOTransacciones trans = new DAOTransacciones();
    	IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
    	try 
    	{
    		int numRegMod = 0;
			AyudaAccesoBD ayudaBD = new AyudaAccesoBD();
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			// The resource must exist for the given project and resource codes. Otherwise TEC.002
			// is thrown with both codes, and the catch below rolls back and rewraps it as TEC.003.
			if (recursoBD.consulta(toAyuda.getCodigoProyecto(),toAyuda.getCodigoRecurso())==null){
				String[] atrMensaje = {toAyuda.getCodigoProyecto(), toAyuda.getCodigoRecurso()};
				Object[] args = { toAyuda };
				throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.002", atrMensaje, ESTA_CLASE, "modificaAyuda", args,"Info");
			}
			numRegMod = ayudaBD.modifica(toAyuda);
			// Update-or-insert: when no row matched, the help is inserted instead. numRegMod stays
			// 0 in that case, so a caller sees 0 for an insert and the update count otherwise.
			if (numRegMod == 0) ayudaBD.inserta(toAyuda);
    		trans.commitTransaccionGlobal(idTrans);
			crearXMLAyuda(toAyuda);
    		return numRegMod;
    	}
    	catch(Exception excepcion) 
    	{
    		trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.003", ESTA_CLASE, "obtenerProyectos", aobj, excepcion,"");
    	}
	}
	
	/**
	 * Metodo de borrado de Ayuda
	 * @param TOAyuda
	 * @return int con el numero de registros borrados
	 * @throws ExcepcionFuncional
	 */
	public static int borraAyuda(TOAyuda toAyuda) throws ExcepcionFuncional, ExcepcionTecnica
	{
		DAOTransacciones trans = new DAOTransacciones();
    	IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
    	try
    	{
    		int numRegMod = 0;
			AyudaAccesoBD ayudaBD = new AyudaAccesoBD();
			// Deleting leaves the XML file written by crearXMLAyuda untouched.
			numRegMod = ayudaBD.borra(toAyuda);
    		trans.commitTransaccionGlobal(idTrans);
    		return numRegMod;
    	}
	    catch(ExcepcionTecnica excepciontecnica)
	    {
	    	trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.004", ESTA_CLASE, "obtenerProyectos", aobj, excepciontecnica,"");
	    }	
	}
	
	/**
	 * Metodo que crea el fichero ayudaBD<proyecto>_<recurso>.xml en el directorio indicado por el parametro DIR_AYUDA
	 * @param TOAyuda
	 * @throws Exception
	 */
	public static void crearXMLAyuda(TOAyuda toAyuda) throws Exception
	{
		/**
		 * Obtiene el directorio donde se va a generar/actualizar el fichero XML
		 */
		String strDirTemporal = ComponenteConfiguracion.getInstancia().getParametro("DIR_AYUDA");
		/**
		 * Obtiene el stream del fichero donde se va a almacenar el XML de la ayuda
		 */
		FileOutputStream fileOS = new FileOutputStream(ficheroEnDirectorio(strDirTemporal, "ayudaBD"+toAyuda.getCodigoProyecto()+ "_" + toAyuda.getCodigoRecurso() + ".xml"));
		// For project P1 and resource R2, the target is ayudaBDP1_R2.xml under DIR_AYUDA,
		// rewritten on each save, with the XML text encoded as ISO-8859-1 bytes.
		fileOS.write(toAyuda.toXML().getBytes("ISO-8859-1"));
		fileOS.close();
	}

	/**
	 * Devuelve el fichero base/nombre comprobando que queda dentro del directorio base
	 */
	private static File ficheroEnDirectorio(String base, String nombre) throws IOException
	{
		// Both paths are made canonical, which resolves . and .. segments and symbolic links, so
		// the comparison below sees where the file really lands.
		File dirBase = new File(base + "/").getCanonicalFile();
		File fichero = new File(base + "/" + nombre).getCanonicalFile();
		// The trailing separator stops a sibling such as /data/ayudaX/f from passing as a child of
		// /data/ayuda; /data/ayuda/../x becomes /data/x and is rejected.
		String prefijo = dirBase.getPath().endsWith(File.separator) ? dirBase.getPath() : dirBase.getPath() + File.separator;
		// The base directory itself is accepted, as is anything beneath it.
		if (!fichero.equals(dirBase) && !fichero.getPath().startsWith(prefijo)) {
			throw new IOException("Ruta fuera del directorio " + dirBase.getPath() + ": " + nombre);
		}
		return fichero;
	}
}
