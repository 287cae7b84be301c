package ip2.comun.catalogo.negocio;

import ip2.comun.catalogo.accesobd.CatalogoSPCEAccesoBD;
import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.Iterator;
import java.util.List;

/**
 * Clase que corresponde a la capa de negocio de la funcionalidad catálogos públicos.
 *
 */
public class CatalogoSPCENegocio {

    /** Nombre de la clase. */
	private static final String ESTA_CLASE = CatalogoSPCENegocio.class.getName();

	/**
	 * Devuelve el detalle de los datos de un catálogo.
	 * @param id identificador del catálogo
	 * @return Resultado de la consulta de los datos del catálogo
	 * @throws ExcepcionFuncional excepción funcional
	 */
	public TODatosCatalogoSPCE obtenerDatosCatalogo(final long id) throws ExcepcionFuncional {
		
		TOCatalogoSPCE cat;
		
		// Returned even when no catalogue exists for the id, so callers get an empty object rather
		// than null.
		TODatosCatalogoSPCE datos = new TODatosCatalogoSPCE();
		try {
		    CatalogoSPCEAccesoBD dao = new CatalogoSPCEAccesoBD();
			cat = dao.obtenerCatalogo(id);

			if (cat != null) {
				datos.setId(cat.getId());
				datos.setDescripcion(cat.getDescripcion());
				datos.setFecha1(cat.getFecha1());
				datos.setFecha2(cat.getFecha2());
				datos.setDenominaciones(cat.getDenominacion());
				datos.setEscala(cat.getEscala());
				datos.setTipoEscala(cat.getTipoEscala());
				
				// Only the filter, output and distribution are parsed here; table and order are
				// passed empty.
				Consulta consulta = new Consulta("", cat.getSalida(), cat.getFiltro(), "", cat.getDistribucion(),
						"", "");
				
				// The three filter lists grow together, so one index describes one condition
				// across all three.
				for (Iterator<Condicion> iter = consulta.getFiltro().getCondiciones().iterator(); iter.hasNext();) {
					Condicion condicion = iter.next();
					datos.getPropiedadesFiltroSeleccionadas_Codigos().add(condicion.getPropiedad());
					datos.getPropiedadesFiltroSeleccionadas_Operadores().add(condicion.getOperador());
					datos.getPropiedadesFiltroSeleccionadas_Valores().add(condicion.getValoresAsString());
				}

				ConsultorSuperEstructura consultor = new ConsultorSuperEstructura();
				// Metadata comes from the catalogue's own super structure, with no table.
				MetaDatos md = consultor.obtenerMetaDatos(cat.getCodSE(), new Tablas(""), false);
				
				datos.setPropiedadesDistribucionSeleccionadas_Codigos(Cadena.toList(cat.getDistribucion(),
						"|"));
				// The distribution codes not selected are the groupable ones minus those stored in
				// distribucion. Output codes below follow the same rule with the consultable ones.
				datos.setPropiedadesDistribucionNoSeleccionadas_Codigos(md.devolverCodigosPropiedadesAgrupables());
				datos.getPropiedadesDistribucionNoSeleccionadas_Codigos().removeAll(
						datos.getPropiedadesDistribucionSeleccionadas_Codigos());
				
				datos.setPropiedadesSalidaSeleccionadas_Codigos(Cadena.toList(cat.getSalida(), "|"));
				datos.setPropiedadesSalidaNoSeleccionadas_Codigos(md.devolverCodigosPropiedadesConsultables(false));
				datos.getPropiedadesSalidaNoSeleccionadas_Codigos().removeAll(
						datos.getPropiedadesSalidaSeleccionadas_Codigos());
			}
		} catch (Exception e) {
		  // Every exception, including runtime ones, is wrapped with message id FRACC.CAT.FUN.001
		  // and the id as argument.
		  Object[] args = { String.valueOf(id) };
			throw new ExcepcionFuncional("FRACC.CAT.FUN.001", ESTA_CLASE,
					"obtenerDatosCatalogo()", args, e, "");
		}
		return datos;
	}

	/**
	 * Función que obtiene la lista de catálogos para un usuario concreto.
	 * @param codUsu identificador del usuario
	 * @param codSE identificador super estructura
	 * @return Resultado de la consulta sobre los catálogos
	 * @throws ExcepcionFuncional excepción controlada
	 */
	public List<TOCatalogoSPCE> obtenerCatalogos(final Long codUsu, final String codSE)
	    throws ExcepcionFuncional {
	  try {
	    CatalogoSPCEAccesoBD dao = new CatalogoSPCEAccesoBD();
	    return dao.obtenerCatalogos(codUsu, codSE);
	  } catch (ExcepcionTecnica et) {
	    Object[] args = { codUsu, codSE };
	    // Each operation uses its own message id: 000 for listing, 003 for deleting and 002 for
	    // inserting. Only ExcepcionTecnica is wrapped.
	    throw new ExcepcionFuncional("FRACC.CAT.FUN.000", ESTA_CLASE,
	        "obtenerCatalogos()", args, et, "");
	  }
	}

	/**
	 * Función que elimina un catálogo determinado.
	 * @param id identificador del catálogo 
	 * @throws ExcepcionFuncional excepción controlada
	 */
	public void eliminarCatalogo (final long id)
	    throws ExcepcionFuncional {
	  try {
	    CatalogoSPCEAccesoBD dao = new CatalogoSPCEAccesoBD();
	    dao.eliminarCatalogo(id);
	  } catch (ExcepcionTecnica et) {
	    Object[] args = { id };
	    throw new ExcepcionFuncional("FRACC.CAT.FUN.003", ESTA_CLASE,
	        "eliminarCatalogo()", args, et, "");
	  }
	}
	
	/**
	 * Función que inserta un catálogo concreto.
	 * @param cat catálogo público de la base de datos
	 * @return identificador del catálogo insertado
	 * @throws ExcepcionFuncional excepción controlada
	 */
	public long insertarCatalogo(final TOCatalogoSPCE cat) throws ExcepcionFuncional {
	  try {
	    CatalogoSPCEAccesoBD dao = new CatalogoSPCEAccesoBD();
	    return dao.insertarCatalogo(cat);
	  } catch (ExcepcionTecnica et) {
	    Object[] args = { cat };
	    throw new ExcepcionFuncional("FRACC.CAT.FUN.002", ESTA_CLASE, "insertarCatalogo()", args, et, "");
	  }
	}

}
