/*
 * Offers static project operations over ProyectoAccesoBD: listing, lookup by code, and insert,
 * update and delete. Each write is wrapped in a global transaction from DAOTransacciones.
 * Technical failures roll the transaction back and are rethrown as ExcepcionFuncional with code
 * TEC.003 or TEC.004. Business failures use GES.FUN codes. The class cannot be instantiated.
 */
package ip2.comun.ayuda.negocio;

import ip2.comun.accesodatos.accesobd.DAOTransacciones;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.ayuda.accesodb.ProyectoAccesoBD;
import ip2.comun.ayuda.datos.TOProyecto;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.List;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ProyectoNegocio {
	private static final String ESTA_CLASE = RecursoNegocio.class.getName(); 
	
	public static List<TOProyecto> obtenerProyectos() throws ExcepcionTecnica, ExcepcionFuncional
	{
		ProyectoAccesoBD proyectoAccesoBD = new ProyectoAccesoBD();
		return proyectoAccesoBD.obtenerProyectos();
	}
	
	public static TOProyecto getProyecto(HttpServletRequest request, HttpServletResponse response,String codProyecto, ServletContext context) throws ExcepcionTecnica, ExcepcionFuncional
	{
		ProyectoAccesoBD proyectoAccesoBD = new ProyectoAccesoBD();
		return proyectoAccesoBD.getTOProyecto(codProyecto);
	}
	
	public static TOProyecto getProyecto(String codProyecto) throws ExcepcionTecnica, ExcepcionFuncional
	{
		// Delegates to the servlet overload with null request, response and context, so callers
		// need only the project code.
		return getProyecto(null,null,codProyecto,null);
	}

	
	/**
	 * Private, so the class is reached only through its static methods.
	 */
	private ProyectoNegocio(){
		// constructor privado
	}	
	
	
	public static int altaProyecto(TOProyecto toProyecto) throws ExcepcionFuncional, ExcepcionTecnica
	{
		DAOTransacciones trans = new DAOTransacciones();
    	IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
    	try 
    	{
    		int numRegMod = 0;
    		ProyectoAccesoBD proyectoBD = new ProyectoAccesoBD();
    		
    		// Insertion requires that no project with this code exists yet; a duplicate yields
    		// GES.FUN.003.
    		if (proyectoBD.getTOProyecto(toProyecto.getCodigo()) != null){
    			String[] atrMensaje = {};
    			Object[] args = {  };
    			// The transaction is rolled back here, so the one opened above is closed before
    			// the duplicate error leaves the method.
    			trans.rollbackTransaccionGlobal(idTrans);
    			throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.003", atrMensaje, ESTA_CLASE, "altaProyecto", args,"Info");
    		}

			numRegMod = proyectoBD.inserta(toProyecto);
    		trans.commitTransaccionGlobal(idTrans);
    		return numRegMod;
    	}
    	catch(ExcepcionTecnica excepciontecnica) 
    	{
    		trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.003", ESTA_CLASE, "altaProyecto", aobj, excepciontecnica,"");
    	}
	}
	
	
	
	public static int modificaProyecto(TOProyecto toProyecto) throws ExcepcionFuncional, ExcepcionTecnica
	{
		DAOTransacciones trans = new DAOTransacciones();
    	IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
    	try 
    	{
    		int numRegMod = 0;
    		ProyectoAccesoBD proyectoBD = new ProyectoAccesoBD();
			numRegMod = proyectoBD.modifica(toProyecto);
    		// The commit comes before the row count is checked. When no project matched, nothing
    		// changed, but the transaction is already committed when GES.FUN.002 is thrown with
    		// the TO as its argument.
    		trans.commitTransaccionGlobal(idTrans);

    		if (numRegMod <= 0){
    			String[] atrMensaje = {};
    			Object[] args = { toProyecto };
    			throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.002", atrMensaje, ESTA_CLASE, "modificaProyecto", args,"Info");
    		}
    		
    		return numRegMod;
    	}
    	catch(ExcepcionTecnica excepciontecnica) 
    	{
    		trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.003", ESTA_CLASE, "modificaProyecto", aobj, excepciontecnica,"");
    	}
	}
	
	public static int borraProyecto(TOProyecto toProyecto) throws ExcepcionFuncional, ExcepcionTecnica
	{
		DAOTransacciones trans = new DAOTransacciones();
    	IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
    	try 
    	{
    		int numRegMod = 0;
    		ProyectoAccesoBD proyectoBD = new ProyectoAccesoBD();
			numRegMod = proyectoBD.borra(toProyecto);
    		trans.commitTransaccionGlobal(idTrans);

    		// Same order as modificaProyecto: commit first, then a count of 0 or less reports
    		// GES.FUN.002 for a project that was not found.
    		if (numRegMod <= 0){
    			String[] atrMensaje = {};
    			Object[] args = { toProyecto };
    			throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.002", atrMensaje, ESTA_CLASE, "borraProyecto", args,"Info");
    		}
    		
    		return numRegMod;
    	}
    	catch(ExcepcionTecnica excepciontecnica) 
    	{
    		// Technical delete errors use TEC.004, while insert and update use TEC.003.
    		trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = {};
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.004", ESTA_CLASE, "borraProyecto", aobj, excepciontecnica,"");
    	}
	}

}
