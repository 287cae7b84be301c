package ip2.comun.spce.negocio;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.catalogo.negocio.CatalogoSPCENegocio;
import ip2.comun.catalogo.negocio.TOCatalogoSPCE;
import ip2.comun.consultores.negocio.IConsultorSPCE;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

public class SPCENegocio {
	
	private static final String ESTA_CLASE = ip2.comun.spce.negocio.SPCENegocio.class.getName();

	/**
	 * Devuelve las estructuras de datos y los valores por defecto que se precisan para construir la peticion.
	 * @param	codUsu				codigo de usuario conectado (para recuperar sus catalogos)
	 * @param	codSe				codigo de estructura a consultar
	 * @param	filtro				cadena con las condiciones del filtro
	 * @param	distribucion		cadena con los nombres de las propiedades por defecto a usar como distribucion
	 * @return
	 * propiedadesFiltro_Codigos	// lista con todos los codigos de las propiedades seleccionables por el usuario en el filtro
	 * propiedadesFiltroSeleccionadas_Codigos	// lista con los codigos de las propiedades incluidas en el filtro inicial
	 * propiedadesDistribucion	// lista con las propiedades agrupables
	 */
	public TODatosPeticion obtenerDatosFiltroPeticion(Long codUsu, String codSe, String filtro, String distribucion, String agregacion, String distribucionObligatoria, String agregacionObligatoria, String filtroObligatorio, boolean filtroPorDefecto, boolean sumarizar, String fitroDefecto, String filtroNoVisible) throws ExcepcionFuncional {
		TODatosPeticion datos = new TODatosPeticion();
		try {
			MetaSentencia sentencia = new MetaSentencia("", distribucion, filtro, "", "C");
			sentencia.setCodSuperEstructura(codSe);
			sentencia.setAgregacion(agregacion);
			Consulta consulta = new Consulta(null, distribucion, filtro, null, agregacion, null, null);
			MetaDatos md = this.obtenerMetaDatos(codSe, new Tablas(""), false, sumarizar);
			datos.setDescripcion(md.getDescripcion());
			datos.setPropiedades(md.getPropiedades());
			datos.setPropiedadesFiltro(md.devolverPropiedadesFiltrables(false));
			datos.setPropiedadesFiltro_Codigos(md.devolverCodigosPropiedadesFiltrables(false));
			
			// Propiedades del filtro
			boolean filtroUsuario = false;
			Condicion condicion = null;
			// Every condition parsed from filtro is selected, and each one adds an entry at the
			// same index to the codes, operators and values lists.
			for (Iterator it = consulta.getFiltro().getCondiciones().iterator(); it.hasNext();) {
				condicion = ((Condicion)it.next());
				datos.getPropiedadesFiltroSeleccionadas_Codigos().add(condicion.getPropiedad());
				datos.getPropiedadesFiltroSeleccionadas_Operadores().add(condicion.getOperador());
				datos.getPropiedadesFiltroSeleccionadas_Valores().add(condicion.getValoresAsString());
				filtroUsuario = true; 
			}
			
			// Anyadimos condiciones del filtro por defecto
			for (String strCondicion : Cadena.toList(fitroDefecto, "|")) {
				condicion = new Condicion(strCondicion); 
				// Conditions from the request win, so a default condition is added only when its
				// property has no selected condition yet.
				if (!datos.getPropiedadesFiltroSeleccionadas_Codigos().contains(condicion.getPropiedad())) {
					datos.getPropiedadesFiltroSeleccionadas_Codigos().add(condicion.getPropiedad());
					datos.getPropiedadesFiltroSeleccionadas_Operadores().add(condicion.getOperador());
					datos.getPropiedadesFiltroSeleccionadas_Valores().add(condicion.getValoresAsString());
					filtroUsuario = true;
				}
			}
			
			// Anyadimos las propiedades filtrables por defecto que no esten ya seleccionadas
			ArrayList<String> codigosPropiedadesFiltroDefecto = new ArrayList<String>();
			if (filtroPorDefecto) {
				for (MetaPropiedad prop : md.devolverPropiedadesFiltrables(true)) {
					if (!datos.getPropiedadesFiltroSeleccionadas_Codigos().contains(prop.getCodigo())) {
						// si ya hay filtro, solo se toma la propiedad si no tiene valor por defecto
						if ( (filtroUsuario && Cadena.formatearNulo(prop.getValorPorDefecto()).equals("")) || !filtroUsuario ) {
							datos.getPropiedadesFiltroSeleccionadas_Codigos().add(prop.getCodigo());
							datos.getPropiedadesFiltroSeleccionadas_Operadores().add(":=");
							datos.getPropiedadesFiltroSeleccionadas_Valores().add(prop.getValorPorDefecto());
							codigosPropiedadesFiltroDefecto.add(prop.getCodigo());
						}
					}
				}
			}
			
			// Propiedades obligatorias del filtro
			datos.setPropiedadesFiltroObligatorias_Codigos(Cadena.toList(filtroObligatorio, "|"));
			Utilidades.procesaNombreDeTabla(datos.getPropiedadesFiltroObligatorias_Codigos(), consulta.getTablas().getCampos(), consulta.getCodigoSE());
			
			// Eliminamos propiedades no visibles
			for (String strCondicion : Cadena.toList(filtroNoVisible, "|")) {
				condicion = new Condicion(strCondicion);
				if (datos.getPropiedadesFiltro_Codigos().contains(condicion.getPropiedad())) {
					datos.getPropiedadesFiltro_Codigos().remove(condicion.getPropiedad());
				}
				// The three selected-filter lists are index-aligned, so a hidden property is
				// removed at the same index from all of them. Only its first occurrence is
				// removed.
				if (datos.getPropiedadesFiltroSeleccionadas_Codigos().contains(condicion.getPropiedad())) {
					int indice = datos.getPropiedadesFiltroSeleccionadas_Codigos().indexOf(condicion.getPropiedad());
					datos.getPropiedadesFiltroSeleccionadas_Codigos().remove(indice);
					datos.getPropiedadesFiltroSeleccionadas_Operadores().remove(indice);
					datos.getPropiedadesFiltroSeleccionadas_Valores().remove(indice);
				}
			}
			
			// Propiedades de la distribucion
			datos.setPropiedadesDistribucion(md.devolverPropiedadesAgrupables());
			datos.setPropiedadesDistribucionObligatorias_Codigos(Cadena.toList(distribucionObligatoria, "|"));
			
			// Nos quedamos solo con las propiedades de distribucion y salida seleccionadas
			// que existan en los metadatos
			ArrayList<String> distribucionSeleccionada = Cadena.toList(distribucion, "|");
			// retainAll keeps the caller's order and drops codes that are not groupable. The
			// not-selected list is then the groupable codes minus this selection.
			distribucionSeleccionada.retainAll(md.devolverCodigosPropiedadesAgrupables());
			datos.setPropiedadesDistribucionSeleccionadas_Codigos(distribucionSeleccionada);
			datos.setPropiedadesDistribucionNoSeleccionadas_Codigos(md.devolverCodigosPropiedadesAgrupables());
			datos.getPropiedadesDistribucionNoSeleccionadas_Codigos().removeAll(datos.getPropiedadesDistribucionSeleccionadas_Codigos());
			
			// Propiedades de salida de la consulta
			datos.setPropiedadesSalida(md.devolverPropiedadesConsultables(false));
			datos.setPropiedadesSalidaObligatorias_Codigos(Cadena.toList(agregacionObligatoria, "|"));

			ArrayList<String> salidaSeleccionada = Cadena.toList(agregacion, "|");
			// An empty agregacion falls back to the default consultable codes. Otherwise, codes
			// that are not consultable under the current sumarizar mode are dropped and the
			// caller's order is kept.
			if (salidaSeleccionada.size() == 0) {
				// Sin salida seleccionada se toman las propiedades consultables por defecto
				Utilidades.addAllSinRepetidos(salidaSeleccionada, md.devolverCodigosPropiedadesConsultables(true));  
			} else {
				salidaSeleccionada.retainAll(md.devolverCodigosPropiedadesConsultables(false));
			}
			datos.setPropiedadesSalidaSeleccionadas_Codigos(salidaSeleccionada);
			datos.setPropiedadesSalidaNoSeleccionadas_Codigos(md.devolverCodigosPropiedadesConsultables(false));
			datos.getPropiedadesSalidaNoSeleccionadas_Codigos().removeAll(datos.getPropiedadesSalidaSeleccionadas_Codigos());
			
			// Catalogos del usuario
			datos.setCatalogoUsuario_Codigos(new ArrayList());
			datos.setCatalogoUsuario_Nombres(new ArrayList());
			CatalogoSPCENegocio catNeg = new CatalogoSPCENegocio();
			for (TOCatalogoSPCE cat : catNeg.obtenerCatalogos(codUsu, codSe)) {
				// Catalogue ids are turned into strings, and the codes and names stay
				// index-aligned.
				datos.getCatalogoUsuario_Codigos().add(String.valueOf(cat.getId()));
				datos.getCatalogoUsuario_Nombres().add(cat.getDescripcion());
			}
			
		} catch (Exception e) {
			Object[] args = {codSe,codUsu};
			throw new ExcepcionFuncional("FRACC.FIL.FUN.001", ESTA_CLASE, "obtenerDatosFiltroPeticion", args, e, "");
		}
		return datos;
	}
	
	/** Recupera los MetaDatos de la super estructura marcando como consultables solo las propiedades
	 * del tipo que corresponde segun se sumarice o no.
	 * @return	Los metadatos de la super estructura solicitada.
	 * @throws	ExcepcionTecnica
	 * @throws	ExcepcionFuncional
	 */
	private MetaDatos obtenerMetaDatos(String codSe, Tablas listaTablas, boolean completarDenominaciones, boolean sumarizar) throws ExcepcionTecnica, ExcepcionFuncional {
	    ConsultorSuperEstructura consultor = new ConsultorSuperEstructura();
	    MetaDatos md = consultor.obtenerMetaDatos(codSe, new Tablas(""), false);
	    for (String clavePropiedad : md.getPropiedades().keySet()) {
	    	MetaPropiedad prop = md.getPropiedades().get(clavePropiedad);
	    	if (sumarizar) {
	    		// Narrows consultable to one tipo, 'S' when summarising and 'X' otherwise, so the
	    		// output lists only offer that kind. The MetaPropiedad objects are changed in
	    		// place.
	    		prop.setConsultable(prop.isConsultable() && prop.getTipo() == 'S');
	    	} else {
	    		prop.setConsultable(prop.isConsultable() && prop.getTipo() == 'X');
	    	}
	    }
        return md;	    
	}
	
	public TOResultadosConsulta ejecutarConsulta(Consulta consulta, String codigoSE, String claseConsultor, Date fechaInicial, Date fechaFinal, String atributoFechas) throws ExcepcionFuncional {
		TOResultadosConsulta resultados = null;
		try {
			IConsultorSPCE consultor = null;
			try {
		        // The consultant class needs a public no-argument constructor and must implement
		        // IConsultorSPCE. Any failure here becomes ExcepcionTecnica FRACC.REC.TEC.011,
		        // which the outer catch wraps again.
		        Class<?> tipoConsultor = Class.forName(claseConsultor);
				Class[] tipos = new Class[0];
				Object[] argumentos = new Object[0];
				Constructor con = tipoConsultor.getConstructor(tipos);
				consultor = (IConsultorSPCE)con.newInstance(argumentos);
		    } catch (Exception e) {
				String[] atrs = {claseConsultor};
		        throw new ExcepcionTecnica("FRACC.REC.TEC.011", atrs, ESTA_CLASE, "ejecutarConsulta", e, "");
			}
	        BeanGenerico bean = new BeanGenerico();
			MetaDatos md = consultor.ejecutarConsulta(consulta, codigoSE, fechaInicial, fechaFinal, atributoFechas, bean);
			
			resultados = new TOResultadosConsulta();
			// Boolean.valueOf is true only for the text "true" in any case, and any other value,
			// including null, reads as false. Integer.parseInt on the next line throws for a null
			// or non-numeric count.
			resultados.setTruncada(Boolean.valueOf(bean.getCampo("HAY_MAS_REGISTROS_SPCE")).booleanValue());
			resultados.setNumeroFilas(Integer.parseInt(bean.getCampo("NUM_FILAS_SPCE")));
			resultados.setDescripcion(md.getDescripcion());
			String codProp = null;
			TOColumna col = null;
			MetaPropiedad propiedad = null;
			ArrayList<TOColumna> columnas = new ArrayList<TOColumna>();
			// The columns follow the 1-based order list ORDEN_CAMPO_SPCE that the consultant
			// filled in.
			for (int i = 1;i <= bean.getNumElemsLista("ORDEN_CAMPO_SPCE");i++) {
				codProp = bean.getValorLista("ORDEN_CAMPO_SPCE", 1, String.valueOf(i));
				col = new TOColumna();
				col.setCodigo(codProp);
				propiedad = md.getPropiedades().get(codProp);
				// A column code that is missing from the metadata aborts the whole query rather
				// than being skipped.
				if (propiedad == null) {
					StringBuilder err = new StringBuilder();
					err.append("La propiedad ").append(codProp).append(" no existe en la estructura");
			        throw new Exception(err.toString());
				}
				col.setDescripcion(propiedad.getDenominacionAbreviada());
				col.setImporte(propiedad.isImporte());
				col.setSuperficie(propiedad.isSuperficie());
				col.setFormato(String.valueOf(propiedad.getFormato()));
				columnas.add(col);
			}
			resultados.setColumnas(columnas);
			resultados.setDatos(bean);
		} catch (Exception e) {
			Object[] args = {consulta, claseConsultor, fechaInicial, fechaFinal, atributoFechas};
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarConsulta", args, e, "");

		}
		return resultados;
	}
}
