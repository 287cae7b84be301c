/*
 * Business service for extractions, built on the asynchronous-process manager. Each query method
 * creates a new ExtraccionesAccesoBD and rewraps its ExcepcionTecnica as an ExcepcionFuncional
 * with its own code. Before returning, the reads mark every extraction whose file length is over
 * the byte limit given at construction. Deletion first checks each extraction's state and removes
 * only those that may be deleted.
 */
package ip2.comun.extracciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.extracciones.accesobd.ExtraccionesAccesoBD;
import ip2.comun.procesosasincronos.negocio.GestorProcesosAsincronos;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Servicios de Negocio de las extracciones
 * 
 */
public class ExtraccionesNegocio
		extends GestorProcesosAsincronos {

	/**
	 * A byte limit; -1 turns the size check off. The no-argument constructor keeps -1.
	 */
	private long longMaximaFichero = -1;
	
	public ExtraccionesNegocio() {
		
	}
	
	public ExtraccionesNegocio(long longMaximaFichero) {
		this.longMaximaFichero = longMaximaFichero;
	}
	
	public Collection<String> obtenerTiposDeExtracciones()
			throws ExcepcionFuncional {
		try {
			ExtraccionesAccesoBD dao = new ExtraccionesAccesoBD();
			return dao.obtenerTiposDeExtracciones();
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("FRACC.EXT.FUN.001",
					ExtraccionesNegocio.class.getName(),
					"obtenerTiposDeExtracciones", et, "");
		}
	}
	
	public TOExtraccion obtenerExtraccion(Long id) throws ExcepcionFuncional {
		try {
			ExtraccionesAccesoBD dao = new ExtraccionesAccesoBD();
			TOExtraccion ext = dao.obtenerExtraccion(id);
			// The comparison is strict and skips a null length. With a limit of 5,242,880, a
			// 6,000,000-byte file is flagged, while a file of exactly 5,242,880 bytes is not.
			if ( (longMaximaFichero != -1) && ext.getLongFichero() != null && longMaximaFichero < ext.getLongFichero()) {
				ext.setLongMaxSuperada(true);
			}
			return ext;
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("FRACC.EXT.FUN.001",
					ExtraccionesNegocio.class.getName(),
					"obtenerExtraccion", et, "");
		}
	}
	
	public Collection<TOExtraccion> listarExtracciones(long idUsuario, String tipo, String estado) 
		throws ExcepcionFuncional {
		try {
			ExtraccionesAccesoBD dao = new ExtraccionesAccesoBD();
			ArrayList<TOExtraccion> lista = dao.listarExtracciones(idUsuario, tipo, estado);
			
			for (TOExtraccion ext : lista) {
				// Applies the same size rule as obtenerExtraccion to each returned element,
				// changing the list's own objects.
				if (longMaximaFichero != -1 && ext.getLongFichero() != null && longMaximaFichero < ext.getLongFichero()) {
					ext.setLongMaxSuperada(true);
				}
			}
			return lista;
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("FRACC.EXT.FUN.002",
					ExtraccionesNegocio.class.getName(),
					"listarExtracciones", et, "");
		}
	}

	/**
	 * Same as the per-user variant but without the user filter. Its exception names the method
	 * with "()".
	 */
	public Collection<TOExtraccion> listarExtracciones(String tipo, String estado) 
			throws ExcepcionFuncional {
			try {
				ExtraccionesAccesoBD dao = new ExtraccionesAccesoBD();
				ArrayList<TOExtraccion> lista = dao.listarExtracciones(tipo, estado);
				for (TOExtraccion ext : lista) {
					if (longMaximaFichero != -1 && ext.getLongFichero() != null && longMaximaFichero < ext.getLongFichero()) {
						ext.setLongMaxSuperada(true);
					}
				} 
				return lista;
			} catch (ExcepcionTecnica et) {
				throw new ExcepcionFuncional("FRACC.EXT.FUN.002",
						ExtraccionesNegocio.class.getName(),
						"listarExtracciones()", et, "");
		}
	}
	
	public Long iniciarExtraccion(TOExtraccion ext)
	    throws ExcepcionFuncional
	{
	    // Hands the extraction to the superclass's static start routine and returns its Long
	    // result.
	    return GestorProcesosAsincronos.iniciarProcesoAsincrono(ext);
	}
	
	public void eliminarExtracciones(Long[] ids) throws ExcepcionFuncional 
	{
		try{
			ExtraccionesAccesoBD dao = new ExtraccionesAccesoBD();
			TOExtraccion ext = null;
			ArrayList<Long> nuevosIds = new ArrayList<Long>();
			// Loads each extraction one at a time. IDs that return null are dropped.
			for (int i=0;i<ids.length;i++) {
				ext = dao.obtenerExtraccion(ids[i]);
				if (ext != null) {
					// Only FINALIZADO, or any state with processing errors, may be deleted.
					// Running or planned extractions are kept.
					if ("FINALIZADO".equals(ext.getEstado()) 
						|| ext.hayErroresDeProcesamiento()) {
						nuevosIds.add(ids[i]); 
					}
				}
			}
			// Called even when no ID qualified, in which case it gets an empty array.
			dao.eliminarExtracciones(nuevosIds.toArray(new Long[0]));
		} catch (ExcepcionTecnica et) {
			throw new ExcepcionFuncional("FRACC.EXT.FUN.006",
					ExtraccionesNegocio.class.getName(),
					"eliminarExtraccion", et, "");
		}
	}

	/**
	 * Static pass-through to the superclass's scheduling routine.
	 */
	protected static void planificarExtraccion(TOExtraccion ext)
			throws ExcepcionFuncional {
		planificarProcesoAsincrono(ext);
	}
	
	protected static void enviarSolicitudExtraccion(TOExtraccion ext) throws ExcepcionFuncional 
	{
		// Static pass-through to the superclass's request-sending routine.
		enviarSolicitudProcesoAsincrono(ext);
	}
}
