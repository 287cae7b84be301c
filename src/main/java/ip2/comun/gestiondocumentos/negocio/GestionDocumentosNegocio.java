/*
 * Sits between the web action and the data-access classes, keeping the name of the document table
 * in one StringBuffer. Each public method builds a new GestionDocumentosAccesoBD or
 * BuscadorDocumentosAccesoBD over that name, delegates one call and returns its result. Any
 * ExcepcionTecnica is rethrown as ExcepcionFuncional with an operation-specific code: FUN.001
 * insert or update, FUN.002 delete, FUN.003 reads, FUN.004 search, FUN.005 index sync.
 * obtenerFormatos is the exception: it logs the failure and returns an empty list.
 */
package ip2.comun.gestiondocumentos.negocio;

import ip2.comun.accesodatos.accesobd.DAOTransacciones;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.gestiondocumentos.accesobd.BuscadorDocumentosAccesoBD;
import ip2.comun.gestiondocumentos.accesobd.GestionDocumentosAccesoBD;
import ip2.comun.trazas.negocio.Traza;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class GestionDocumentosNegocio {

	private static final String ESTA_CLASE = GestionDocumentosNegocio.class.getName();
	
	private Traza traza = new Traza(GestionDocumentosNegocio.class);
	
	/**
	 * The reference is kept, not copied, so later changes the caller makes to the buffer reach
	 * every DAO created afterwards.
	 */
	private StringBuffer almacenDatos;
	
	
	public GestionDocumentosNegocio(StringBuffer almacenDatos){
		this.almacenDatos = almacenDatos;
	}

	public GestionDocumentosNegocio(){
		// With no table given, the name comes from GestionDocumentosAccesoBD.getTablaPorDefecto().
		this.almacenDatos = new StringBuffer (GestionDocumentosAccesoBD.getTablaPorDefecto());
	}
	
	
	public long insertarDocumento(TOInfoDocumento info, InputStream doc) throws ExcepcionFuncional{
		try{
			GestionDocumentosAccesoBD dao = new GestionDocumentosAccesoBD(almacenDatos);
			return dao.insertarDocumento(info, doc);
		}catch(ExcepcionTecnica et){
			// The error keeps the document info and the stream as arguments so the failed input
			// can be reported.
			Object[] args = {info,doc};
			throw new ExcepcionFuncional("FRACC.DOC.FUN.001",ESTA_CLASE,"insertarDocumento",args,et,"");//$NON-NLS-1$
		}
	}

	/**
	 * Inserts the pairs in order inside one global transaction, so either all documents are
	 * committed or, on any failure, the work is rolled back.
	 */
	private void insertarDocumentos(ArrayList<TOInfoDocumento> listaInfo, ArrayList<InputStream> listaDoc) throws ExcepcionFuncional{
		IdTransaccion id = null;
		DAOTransacciones daoTx = null;
		Iterator<InputStream> itDoc;
		Iterator<TOInfoDocumento> itInfo;
		try{
			daoTx = new DAOTransacciones();
			id = daoTx.iniciarTransaccionGlobal();
			// The size check runs after the transaction starts, so a mismatch also goes through
			// the rollback path and surfaces as FRACC.DOC.FUN.001.
			if(listaInfo.size()!=listaDoc.size()) throw new Exception("Las dos listas (info y doc) no coinciden en tamaño");
			itInfo = listaInfo.iterator();
			itDoc = listaDoc.iterator();
			while(itInfo.hasNext() && itDoc.hasNext()) insertarDocumento(itInfo.next(),itDoc.next());
			daoTx.commitTransaccionGlobal(id);
		}catch(Exception e){
			try{
				// id is null when the transaction never started, in which case there is nothing to
				// roll back; rollback errors are dropped so the original cause is the one
				// reported.
				if(id!=null) daoTx.rollbackTransaccionGlobal(id);
			}catch(Exception ie){}
			throw new ExcepcionFuncional("FRACC.DOC.FUN.001",ESTA_CLASE,"insertarDocumentos",e,"");//$NON-NLS-1$
		}
	}

	
	public void actualizarDocumento(TOInfoDocumento info, InputStream doc) throws ExcepcionFuncional{
		try{
			GestionDocumentosAccesoBD dao = new GestionDocumentosAccesoBD(almacenDatos);
			dao.actualizarDocumento(info, doc);
		}catch(ExcepcionTecnica et){
			Object[] args = {info,doc};
			throw new ExcepcionFuncional("FRACC.DOC.FUN.001",ESTA_CLASE,"actualizarDocumento",args,et,"");//$NON-NLS-1$
		}
	}
	
	public void eliminarDocumento(long id) throws ExcepcionFuncional{
		try{
			GestionDocumentosAccesoBD dao = new GestionDocumentosAccesoBD(almacenDatos);
			dao.eliminarDocumento(id);
		}catch(ExcepcionTecnica et){
			Object[] args = {id};
			throw new ExcepcionFuncional("FRACC.DOC.FUN.002",ESTA_CLASE,"eliminarDocumento",args,et,"");//$NON-NLS-1$
		}
	}
	
	public TOInfoDocumento obtenerInfoDocumento(long id) throws ExcepcionFuncional{
		try{
			GestionDocumentosAccesoBD dao = new GestionDocumentosAccesoBD(almacenDatos);
			return dao.obtenerInfoDocumento(id);
		}catch(ExcepcionTecnica et){
			Object[] args = {id};
			throw new ExcepcionFuncional("FRACC.DOC.FUN.003",ESTA_CLASE,"obtenerInfoDocumento",args,et,"");//$NON-NLS-1$
		}
	}
	
	public TODocumento obtenerBlobDocumento(long id) throws ExcepcionFuncional{
		try{
			GestionDocumentosAccesoBD dao = new GestionDocumentosAccesoBD(almacenDatos);
			return dao.obtenerBlobDocumento(id);
		}catch(ExcepcionTecnica et){
			Object[] args = {id};
			throw new ExcepcionFuncional("FRACC.DOC.FUN.003",ESTA_CLASE,"obtenerBlobDocumento",args,et,"");//$NON-NLS-1$
		}
	}
	
	public ArrayList<TOInfoDocumento> buscarDocumentos(String titulo, String formato, Date fechaInicio, Date fechaFin, String contenido) throws ExcepcionFuncional{
		// Passes -1, the same value the action uses when no RESULTADOS is given.
		return this.buscarDocumentos(titulo, formato, fechaInicio, fechaFin, contenido,-1);
	}
	
	public ArrayList<TOInfoDocumento> buscarDocumentos(String titulo, String formato, Date fechaInicio, Date fechaFin, String contenido, int maxResultados) throws ExcepcionFuncional{
		try{
			BuscadorDocumentosAccesoBD dao = new BuscadorDocumentosAccesoBD(almacenDatos);
			// The limit is set on the DAO before the search, because buscarDocumentos itself takes
			// no limit argument.
			dao.setMaxResultados(maxResultados);
			return dao.buscarDocumentos(titulo, formato, fechaInicio, fechaFin, contenido);
		}catch(ExcepcionTecnica et){
			Object[] args = {titulo,formato,fechaInicio,fechaFin,contenido,maxResultados};
			throw new ExcepcionFuncional("FRACC.DOC.FUN.004",ESTA_CLASE,"buscarDocumentos",args,et,"");//$NON-NLS-1$
		}
	}
	
	/**
	 * Returns the DAO's boolean unchanged.
	 */
	public boolean sincronizarIndice() throws ExcepcionFuncional{
		try{
			GestionDocumentosAccesoBD dao = new GestionDocumentosAccesoBD(almacenDatos);
			return dao.sincronizarIndice();
		}catch(ExcepcionTecnica et){
			throw new ExcepcionFuncional("FRACC.DOC.FUN.005",ESTA_CLASE,"sincronizarIndice",et,"");//$NON-NLS-1$
		}
	}
	
	public ArrayList<String> obtenerFormatos() throws ExcepcionFuncional{
		try{
			BuscadorDocumentosAccesoBD dao = new BuscadorDocumentosAccesoBD(almacenDatos);
			return dao.obtenerFormatos();
		}catch(ExcepcionTecnica et){
			// Failure here is only logged, so screens that list formats still get an empty list
			// instead of an exception.
			traza.warn("", "obtenerFormatos", "Error al obtener la lista de formatos", et);
			return new ArrayList<String>();
		}

	}
	
}
