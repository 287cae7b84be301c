/*
 * Translates a Consulta over a hierarchy into a processed distinct query and can also run it. The
 * TOJerarquia and its MetaDatos are loaded whenever the caller passes null. toMetaDatos builds the
 * metadata from the super-structure and restricts properties outside the pivot table.
 * traducirConsulta rebuilds the table list and merges join clauses before Consulta.procesa.
 * Technical failures are rewrapped as ExcepcionFuncional.
 */
package ip2.comun.estructuras.je.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.je.accesobd.JerarquiaAccesoBD;
import ip2.comun.estructuras.je.accesobd.TOJerarquia;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class ConsultorJerarquia {
    private static final Traza traza = new Traza(ConsultorJerarquia.class);

    private static final String ESTA_CLASE = ConsultorJerarquia.class.getName();    	
    
	public ConsultorJerarquia() {
		super();
	}
    
    public Consulta traducirConsulta(Consulta consulta, MetaDatos md, TOJerarquia je) throws ExcepcionFuncional {
        try {
            // The pivot is the first element the table list's iterator yields, so it must be read
            // before the list is cleared below; an empty list throws a NoSuchElementException that
            // this catch does not handle.
            String pivote = consulta.getTablas().getCampos().iterator().next();
            if (je == null) {
    			JerarquiaAccesoBD dao = new JerarquiaAccesoBD();
                je = dao.obtenerJerarquia(consulta.getCodigoSE(), pivote, consulta.getTablas());
            }
            if (md == null) {
				md = toMetaDatos(je, consulta.isCompletarDenominaciones());
            }
			ArrayList<String> listaPropiedades = new ArrayList<String>();
			Utilidades.addAllSinRepetidos(listaPropiedades, consulta.getFiltro().inspeccionarPropiedadesUtilizadas());
			Utilidades.addAllSinRepetidos(listaPropiedades, Utilidades.inspeccionarPropiedadesEnFiltroSQL(consulta.getFiltroSQL()));
			Utilidades.addAllSinRepetidos(listaPropiedades, Utilidades.inspeccionarPropiedadesEnFiltroSQL(consulta.getJoins()));
			// The table list is rebuilt with the pivot first, then the tables
			// inspeccionarTablasUtilizadas reports, without repeats.
			consulta.getTablas().getCampos().clear();
			consulta.getTablas().getCampos().add(pivote);
			Utilidades.addAllSinRepetidos(consulta.getTablas().getCampos(), consulta.inspeccionarTablasUtilizadas());
			// Only related tables now in the list that have a non-empty clause contribute. For
			// example, with no joins, T1 with 'A.X=T1.X' sets joins to that clause, and T2 with
			// 'A.Y=T2.Y' then gives 'A.X=T1.X AND A.Y=T2.Y'. A clause already present as a
			// substring is skipped.
			for (Iterator<Map.Entry<String,String>> itJ = je.getTablasRelacionadasJoins().entrySet().iterator();itJ.hasNext();) {
				Map.Entry<String,String> entradaJoin = itJ.next();
				String tb = entradaJoin.getKey();
				String join = entradaJoin.getValue();
				if (consulta.getTablas().getCampos().contains(tb) && join != null && join.length() > 0) {
                    if (consulta.getJoins() == null || consulta.getJoins().length() == 0) {
						consulta.setJoins(join);
					} else if (consulta.getJoins().indexOf(join) == -1) {
						consulta.setJoins(consulta.getJoins() + " AND " + join);
					}
				}
			}
            // Set for every translated query, whatever the caller had chosen.
            consulta.setSelectDistinct(true);
			consulta.procesa(md);
            return consulta;
        } catch (ExcepcionTecnica et) {
        	throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "traducirConsulta", et, "");
        }
    }    
    
    /**
     * Here the pivot comes from the argument when loading the hierarchy, while traducirConsulta
     * still takes it from the table list.
     */
    public MetaDatos ejecutarConsulta(Consulta consulta, String pivote, String nombre, BeanGenerico datos) throws ExcepcionFuncional {
        try {
			JerarquiaAccesoBD dao = new JerarquiaAccesoBD();
            TOJerarquia je = dao.obtenerJerarquia(consulta.getCodigoSE(), pivote, consulta.getTablas());
            return ejecutarConsulta(consulta, je, nombre, datos);
        } catch (ExcepcionTecnica et) {
        	throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarConsulta", et, "");
        }
    }   
    
    /**
     * Metadata is built once and passed to traducirConsulta so it is not rebuilt there, and the
     * same instance is used to run the query and is returned. The exit trace is written only on
     * success.
     */
    public MetaDatos ejecutarConsulta(Consulta consulta, TOJerarquia je, String nombre, BeanGenerico datos) throws ExcepcionFuncional {
       traza.entradaMetodo("", "ejecutarConsulta");
       try {
			MetaDatos md = toMetaDatos(je, consulta.isCompletarDenominaciones());
			consulta = traducirConsulta(consulta, md, je);
			
			OperadorAccesoBD dao = new OperadorAccesoBD();
        	dao.ejecutarConsulta(consulta, md, nombre, datos);
        	
        	traza.salidaMetodo("", "ejecutarConsulta");
        	return md;
        } catch (ExcepcionTecnica et) {
        	throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarConsulta", et, "");
        }
    }

	/**
	 * Loads and converts the hierarchy without translating any query.
	 */
	public MetaDatos obtenerMetaDatos(String codigo, String pivote, Tablas listaTablas, boolean completarDenominaciones)
		throws ExcepcionFuncional {
        try {
            JerarquiaAccesoBD dao = new JerarquiaAccesoBD();
            return toMetaDatos(dao.obtenerJerarquia(codigo, pivote, listaTablas), completarDenominaciones);
        } catch (ExcepcionTecnica et) {
        	throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "obtenerMetaDatos()", et, "");
        }
	}
	
	/**
	 * The super-structure must be non-null, and each property needs a non-null table code for the
	 * equals call. Properties of other tables lose consultable and orderable unless they were
	 * included for a denomination; their other flags stay as built.
	 */
	public static MetaDatos toMetaDatos(TOJerarquia je, boolean completarDenominaciones) throws ExcepcionTecnica {
		MetaDatos md = ConsultorSuperEstructura.toMetaDatos(je.getSuperEstructura(), completarDenominaciones);
        md.setDescripcion(je.getSuperEstructura().getDescripcion());
        MetaPropiedad propiedad= null;
        for (Iterator itPropsMD = md.getPropiedades().values().iterator();itPropsMD.hasNext();) {
            propiedad = (MetaPropiedad) itPropsMD.next();
            if (!(propiedad.getCodigoTabla().equals(je.getCodigoTablaPivote())) && !propiedad.isIncluidaPorDenominacion()) {
            	propiedad.setConsultable(false);
            	propiedad.setOrdenable(false);
            }
        }
		return md;
	}    
}
