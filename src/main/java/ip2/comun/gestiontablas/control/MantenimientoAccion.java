/*
 * Maintains single rows of a configured table: viewing a row, and creating, deleting or updating
 * one. ejecutar parses the request into a MetaSentencia, loads metadata for the tables it names,
 * and rewrites date values in the output fields (for OP A or M) and in the filter conditions. It
 * then rebuilds the sentence and dispatches on the state. Viewing runs a query of all properties
 * through a data accessor. The three update states go through ejecutarActualizacion, which first
 * checks the table's pseudo-referential-integrity (PIR) rule via esValidoPIR and
 * ejecutarSentenciaPIR. The PIR rule is held in an instance field that the methods of one call
 * share and that ejecutar resets at its start. The bean is always stored on the request, even when
 * an exception is thrown.
 */
package ip2.comun.gestiontablas.control;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.me.negocio.ConsultorMetaEstructura;
import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.negocio.metadatos.MetaTabla;
import ip2.comun.estructuras.negocio.metadatos.ValidacionPIR;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.gestiontablas.negocio.ExtensionAccesoTablasNegocio;
import ip2.comun.gestiontablas.negocio.MantenimientoNegocio;
import ip2.comun.mensajes.negocio.ListaMensajes;
import ip2.comun.utilidades.formateo.Cadena;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MantenimientoAccion implements IAccion {

    private static final String ESTA_CLASE = MantenimientoAccion.class.getName();

	/**
	 * State values come from the estado argument; E_DATOS_TABLA is handled exactly like
	 * E_VER_REGISTRO.
	 */
	static final int E_VER_REGISTRO = 0;
	static final int E_ALTA_REGISTRO = 1;
	static final int E_BAJA_REGISTRO = 2;
	static final int E_MODIF_REGISTRO = 3;
	static final int E_DATOS_TABLA = 4;

	//Datos de Validación de pseudointegridad referencial de una tabla
	private ValidacionPIR datosValidacionPIR = null;


	@Override
	public void ejecutar(HttpServletRequest request, HttpServletResponse response, int estado) throws ExcepcionFuncional {
		ExtensionAccesoTablasNegocio accesorTablas = null;
    	// esValidoPIR only assigns the field when a rule exists, so without this reset a rule left
    	// over from an earlier call could be applied to an operation that has none.
    	datosValidacionPIR = null;

		BeanGenerico bean = new BeanGenerico();
		// Se conservan los mensajes web del bean anterior
		bean.cargarBeanConMensajesWebBeanAnterior((BeanGenerico) request.getAttribute("Bean"));
		// MSGS is cleared so an indicator carried over from the earlier bean is not shown again.
		// It is set to "1" only after a successful update.
		bean.delCampo("MSGS");

		String tabla = request.getParameter("TABLA");
		String filtro = request.getParameter("FILTRO");
		String salida = request.getParameter("SALIDA");
		String selec = request.getParameter("SELEC");
		// OP: Si el proceso es de alta(A) o modificacion(M) para costruirel insert/update
		String op = request.getParameter("OP");
		Long idusuario = ContextoFraccHelper.getUsuario().getIdentificador();
		try {

			/* Tomamos el filtro, o filtro de busqueda y le aplicamos los metadatos adecuados */
			MetaSentencia sentencia = new MetaSentencia(tabla, salida, filtro, "", "C");
			// The first sentence exists only to parse TABLA, SALIDA and FILTRO and to find which
			// tables need metadata; it is rebuilt further down with converted values.
			sentencia.setCodUsuario(idusuario.toString());
			Consulta consulta = new Consulta(sentencia);
			ConsultorMetaEstructura neg = new ConsultorMetaEstructura();
			MetaDatos md = neg.obtenerMetaDatos(consulta.getTablas());
			MetaPropiedad prop = null;

			/* se le da formato para un alta/modif/borrado */

			String valor = null;
			// Si es alta o modificacion se adaptan las fechas de los campos de salida
			if ("A".equals(op)||"M".equals(op)) {
				ArrayList<String> camposNuevos = new ArrayList<String>();
				// Each output entry is parsed and rebuilt as property, operator and value, then
				// the entries are joined with '|'. Only the value can change.
				for (String campo:sentencia.getCamposValorAsList()) {
					Condicion cond = new Condicion(campo);
					valor = cond.getValoresAsString();
					// Entries with an empty value skip the metadata lookup and are rebuilt with
					// just the property and operator.
					if (valor.length()>0) {
						prop = md.getPropiedades().get(cond.getPropiedad());
						// Formats 'F' and 'R' are treated as dates and converted by the bean;
						// every other format is copied unchanged.
						switch (prop.getFormato()) {
							case 'F':
							case 'R':
								valor = bean.adaptarFechaABean(valor);
								break;
						}
					}
					StringBuilder nuevo = new StringBuilder(cond.getPropiedad());
					nuevo.append(cond.getOperador());
					nuevo.append(valor);
					camposNuevos.add(nuevo.toString());
				}
				// SALIDA is replaced by the converted list, and this converted value is also what
				// gets echoed back into the bean at the end.
				salida = (Cadena.fromList(camposNuevos, "|"));
			}

			// Se adaptan las fechas de las condiciones del filtro
			ArrayList<String> filtroNuevo = new ArrayList<String>();
			// Unlike the output fields, conditions are converted without an empty-value check, so
			// every filtered property must exist in the metadata.
			for (String condicion:sentencia.getCondicionesAsList()) {
				Condicion cond = new Condicion(condicion);
				valor = cond.getValoresAsString();
				prop = md.getPropiedades().get(cond.getPropiedad());
				switch (prop.getFormato()) {
					case 'F':
					case 'R':
						valor = bean.adaptarFechaABean(valor);
						break;
				}
				StringBuilder nuevo = new StringBuilder(cond.getPropiedad());
				nuevo.append(cond.getOperador());
				nuevo.append(valor);
				filtroNuevo.add(nuevo.toString());
			}
			filtro = (Cadena.fromList(filtroNuevo, "|"));
			// A new sentence is built from the converted strings, so the user code has to be set
			// again.
			sentencia = new MetaSentencia(tabla, salida, filtro, "", "C");
			sentencia.setCodUsuario(idusuario.toString());
			// The table metadata supplies both the accessor class names and the PIR rules for each
			// operation.
			MetaTabla tb = md.getTablas().get(tabla);
			ListaMensajes listaMensajes = new ListaMensajes(1);
			switch(estado) {
				case E_DATOS_TABLA:
				case E_VER_REGISTRO:
					// Viewing ignores the requested output fields and asks for every property in
					// the metadata's order, so the detail always shows all columns. The result is
					// loaded into the bean under "DETALLE".
					sentencia.setTipoAccion("C");
					ArrayList<String> listaNombres = new ArrayList<String>();
					for (MetaPropiedad propiedad:md.devolverPropiedadesOrdenadas()) {
						listaNombres.add(propiedad.getCodigo());
					}
					sentencia.setCamposValor(Cadena.fromList(listaNombres, "|"));
					accesorTablas = obtenerClaseExterna(tb.getProcedimientoConsulta());
					accesorTablas.ejecutarConsulta(sentencia, "DETALLE", bean);
					break;
				case E_ALTA_REGISTRO:
					// All three update states share one method, which chooses the action type and
					// accessor from estado.
					ejecutarActualizacion(tb, md, sentencia, op, estado, accesorTablas, bean, listaMensajes);
					break;
				case E_BAJA_REGISTRO:
					ejecutarActualizacion(tb, md, sentencia, op, estado, accesorTablas, bean, listaMensajes);
					break;
				case E_MODIF_REGISTRO:
					ejecutarActualizacion(tb, md, sentencia, op, estado, accesorTablas, bean, listaMensajes);
					break;
				default:
		        	// Se está preparando la excepción...
		    		StringBuilder info = new StringBuilder("El estado ");
		    		info.append( estado);
		    		info.append( "no existe para esta acción");
		    		Object [] atributos = {String.valueOf(estado)};
		            throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE, "ejecutar()", atributos, info.toString());
			}
			// These are only reached when no exception was thrown; they hand the converted SALIDA
			// and FILTRO back so the next request reuses them.
			bean.setCampo("TABLA", tabla);
			bean.setCampo("OP", op);
			bean.setCampo("SALIDA", salida);
			bean.setCampo("SELEC", selec);
			bean.setCampo("FILTRO", filtro);
			request.setAttribute("metaDatos", md);
		} catch (ExcepcionTecnica e) {
        	// Only technical failures are wrapped here; functional exceptions from PIR validation
        	// or an unknown state propagate unchanged.
        	throw new ExcepcionFuncional("FRACC.GTB.FUN.004", ESTA_CLASE, "ejecutar()", new Object[] {String.valueOf(estado)},
        			"Han fallado los métodos que construyen la metasentencia y/u obtienen los metadatos.");
		} finally {
			// Stored in a finally block, so the view gets the bean with the carried-over messages
			// even when processing fails.
			request.setAttribute("Bean", bean);
		}
	}

	/**
	 * Obtiene el accesor a datos de mantenimiento que reside en el FW o en la app
	 */
	private static ExtensionAccesoTablasNegocio obtenerClaseExterna (String claseExterna) throws ExcepcionTecnica {
		ExtensionAccesoTablasNegocio accesor;
		// A null or empty class name selects the framework's own MantenimientoNegocio.
		if (claseExterna==null || claseExterna.equals("")) {
			accesor = new MantenimientoNegocio();
		} else {
			// Otherwise the named class is loaded and created through its public no-argument
			// constructor. Any failure becomes an ExcepcionTecnica carrying the class name: a
			// missing class, no such constructor, a constructor that throws, or a class that is
			// not an ExtensionAccesoTablasNegocio.
			try {
				Class tipoAccesor = Class.forName(claseExterna);
				Class[] tipos = new Class[] {};
		        Object[] argumentos = new Object[] {};
		        Constructor con;
				con = tipoAccesor.getConstructor(tipos);
				accesor = (ExtensionAccesoTablasNegocio) con.newInstance(argumentos);
			} catch (Exception e) {
				String [] atrs = {claseExterna};
				throw new ExcepcionTecnica("FRACC.REC.TEC.013",
						atrs, ESTA_CLASE, "obtenerClaseExterna", e, "");
			}
		}
		return accesor;
	}

	/**
	 * Runs the PIR check first and only touches data if it passes. On success it sets the action
	 * type (A, B or M), obtains the accessor named by the table for that operation, runs the
	 * update and records the success message in both the legacy text fields and the message list.
	 * The accesorTablas argument is always replaced here. On failure it throws a functional
	 * exception describing the rule.
	 */
	private void ejecutarActualizacion(MetaTabla tb,  MetaDatos md, MetaSentencia sentencia, String op, int estado,
			ExtensionAccesoTablasNegocio accesorTablas, BeanGenerico bean, ListaMensajes listaMensajes)
		throws ExcepcionFuncional, ExcepcionTecnica{

		// Legacy plain-text message, stored in MSG_STR alongside the coded message list.
		String mensajeWebObsoleto = null;

			// Validacion PIR
		if (esValidoPIR(tb, estado, sentencia)) {
			switch (estado) {
				case E_ALTA_REGISTRO:
					sentencia.setTipoAccion("A");
					accesorTablas = obtenerClaseExterna(tb.getProcedimientoAlta());
					mensajeWebObsoleto="El registro ha sido dado de alta correctamente.";
					listaMensajes.addMensaje("FRACC.GTB.MEW.001");
					break;
				case E_BAJA_REGISTRO:
					sentencia.setTipoAccion("B");
					accesorTablas = obtenerClaseExterna(tb.getProcedimientoBaja());
					mensajeWebObsoleto = "El registro ha sido eliminado correctamente.";
					// BORRADO=S is set only for deletions, so the view can tell that the row no
					// longer exists.
					bean.setCampo("BORRADO", "S");
					listaMensajes.addMensaje("FRACC.GTB.MEW.003");
					break;
				case E_MODIF_REGISTRO:
					sentencia.setTipoAccion("M");
					accesorTablas = obtenerClaseExterna(tb.getProcedimientoModificacion());
					mensajeWebObsoleto="El registro ha sido modificado correctamente.";
					listaMensajes.addMensaje("FRACC.GTB.MEW.002");
					break;
			}
			// The action type must be set before this call; it is what distinguishes insert,
			// delete and update for the accessor.
			accesorTablas.ejecutarActualizacion(sentencia);
			bean.setCampo("MSGS", "1");
			bean.setCampo("MSG_STR", mensajeWebObsoleto);
			listaMensajes.almacenarEnBean(bean);

		} else {
			//No cumple la validación
			StringBuilder strTablasValidadoras = new StringBuilder("");
			// The field is never null here: esValidoPIR starts from true and can only return false
			// inside the branch where a rule was found.
			for (String tablaValidadora:datosValidacionPIR.getTablasValidadoras()) {
				strTablasValidadoras.append(tablaValidadora).append(",");
			}
			// The trailing comma is removed, so T1,T2, becomes T1,T2.
			if (strTablasValidadoras.length()>0) {
				strTablasValidadoras.deleteCharAt(strTablasValidadoras.length()-1);
			}
			String [] atribs = {getPropiedadesValidadas(md), datosValidacionPIR.getTablaValidada(),
					Utilidades.convierteCollectionEnCadenaConSeparadores(datosValidacionPIR.getAtributosValidadores(), ","),
					strTablasValidadoras.toString()};
			// Existence rules ("E") use code FUN.005 and every other type uses FUN.006. The
			// attributes are the validated property names, the validated table, the validating
			// attributes and the validating tables.
			throw new ExcepcionFuncional(("E".equalsIgnoreCase(datosValidacionPIR.getTipoValidacion())?"FRACC.GTB.FUN.005":
				"FRACC.GTB.FUN.006"), atribs, ESTA_CLASE, "ejecutar()",
					"No se cumpli\u00f3 la validaci\u00f3n de la pseudo integridad referencial (PIR)");
		}
	}

	/**
	 * Returns true when the table defines no rule for this operation. Otherwise it collects
	 * property-to-values pairs from the sentence and counts matching rows in each validating
	 * table, stopping at the first table that fails.
	 */
	private boolean esValidoPIR(MetaTabla metaTB, int estado, MetaSentencia sentencia)
    	throws ExcepcionFuncional {

		boolean validacionPIR = true;

	    if (estado == E_ALTA_REGISTRO && metaTB.getValidacionPIRAltas() != null) {
	    	datosValidacionPIR = new ValidacionPIR(metaTB.getValidacionPIRAltas(), metaTB.getCodigo(), "A");
	    }
	    if (estado == E_BAJA_REGISTRO && metaTB.getValidacionPIRBajas() != null) {
	    	datosValidacionPIR = new ValidacionPIR(metaTB.getValidacionPIRBajas(), metaTB.getCodigo(), "B");
	    }
	    if (estado == E_MODIF_REGISTRO && metaTB.getValidacionPIRModificaciones() != null) {
	    	datosValidacionPIR = new ValidacionPIR(metaTB.getValidacionPIRModificaciones(), metaTB.getCodigo(), "M");
	    }

	    // Hay algo que comprobar
	    if (datosValidacionPIR!=null) {
	    	HashMap<String, TreeSet<String>> valoresCamposParaFiltro = new HashMap<String, TreeSet<String>>();
	    	if (estado == E_ALTA_REGISTRO) {
	    		// ALTAS:
	    		// Se toman los valores de los campos de salida
	    		valoresCamposParaFiltro = Utilidades.extraeDatosYPropiedades(sentencia.getCamposValor(), "|", "=", "|#@|#@|#@|#@");
	    	}
	        // A deletion has no output values, so the conditions identifying the row supply the
	        // data.
	        if (estado == E_BAJA_REGISTRO) {
	    		// BAJAS:
	    		// Se toman los valores de las condiciones
	        	valoresCamposParaFiltro = Utilidades.extraeDatosYPropiedades(sentencia.getCondiciones(), "|", "=", "|#@|#@|#@|#@");
	    	}
			if (estado == E_MODIF_REGISTRO) {
				// MODIFICACIONES
				// Se toman los valores de los campos de salida y de las condiciones
	    		StringBuilder camposAUtilizar = new StringBuilder(sentencia.getCamposValor()).append("|").append(sentencia.getCondiciones());
				valoresCamposParaFiltro = Utilidades.extraeDatosYPropiedades(camposAUtilizar.toString(), "|", "=", "|#@|#@|#@|#@");
	    	}

		    try {
			    for(String tablaValidadora: datosValidacionPIR.getTablasValidadoras()) {
			    	// Once one table fails, the remaining tables are not queried.
			    	if (!validacionPIR) { //Si no se cumple en alguna no procede validar las demás
			    		break;
			    	}
			    	long numRegistros = ejecutarSentenciaPIR(tablaValidadora, valoresCamposParaFiltro);
			    	// Se cumple si hay registros en la validación de existencia o ninguno en la de inexistencia
			    	validacionPIR = validacionPIR && ((numRegistros>0 && "E".equalsIgnoreCase(datosValidacionPIR.getTipoValidacion())) ||
				    	(numRegistros==0 && "N".equalsIgnoreCase(datosValidacionPIR.getTipoValidacion())));
			    }
		    } catch (ExcepcionTecnica e) {
		    	StringBuilder info = new StringBuilder("Ocurrió un problema al construir o ejecutar la consulta asociada a la validación PIR. ");
				info.append("Los datos de esta validación son: ").append(datosValidacionPIR.toString());
	    		// The same E/N choice of code as in ejecutarActualizacion, so callers see one code
	    		// per rule type whether the query failed or the rule did.
	    		throw new ExcepcionFuncional(("E".equalsIgnoreCase(datosValidacionPIR.getTipoValidacion())?"FRACC.GTB.FUN.005":
	    					"FRACC.GTB.FUN.006"),
	    					ESTA_CLASE, "esValidoPIR()", new Object[] {metaTB, estado, sentencia}, info.toString());
	    	}
	    }
	    return validacionPIR;
	}

	/**
	 * Joins the abbreviated names of the validated properties found in the metadata, skipping
	 * unknown ones. Removing the character two places from the end drops the last comma but keeps
	 * the trailing space, so "A, B, " becomes "A, B ".
	 */
	private String getPropiedadesValidadas(MetaDatos md) {
    	StringBuilder mensaje = new StringBuilder("");

    	for (String campoValidado: datosValidacionPIR.getAtributosValidados()) {
    		MetaPropiedad propiedadValidada = md.getPropiedades().get(campoValidado);
    		if (propiedadValidada!=null) {
    			mensaje.append(propiedadValidada.getDenominacionAbreviada()).append(", ");
    		}
    	}
    	if (mensaje.length()>0) {
    		mensaje.deleteCharAt(mensaje.length()-2);
    	}
    	return mensaje.toString();
    }


	/**
	 * Cuenta los registros de la tabla validadora que cumplen el filtro montado con los valores validados
	 */
	private long ejecutarSentenciaPIR(String tabla, HashMap<String, TreeSet<String>> valoresCamposParaFiltro)
				throws ExcepcionFuncional, ExcepcionTecnica {
		long numRegistros = 0;
		//1.- Se seleccionan los atributos que pertenezcan a la tabla validadora
		TreeSet<String> atributosValidadores = new TreeSet<String>();
		// Validating attributes are kept when they contain the table name anywhere (a substring
		// test). The TreeSet orders them and removes duplicates before they become the select
		// list.
		for (String atributoValidador: datosValidacionPIR.getAtributosValidadores()) {
			if ((atributoValidador).indexOf(tabla)>=0) {
				atributosValidadores.add(atributoValidador);
			}
		}
		//2.- Se sacan en el select de la consulta
		String camposSelect = Utilidades.convierteCollectionEnCadenaConSeparadores(atributosValidadores, "|");

		StringBuilder filtro = new StringBuilder("");
		for (String atribTablaValidadora: datosValidacionPIR.getAtributosValidadores()) {
			StringBuilder atributoTablaValidadora = new StringBuilder(atribTablaValidadora);
			// Each matching attribute is mapped to the same column of the validated table and its
			// value is looked up. For example, with table T2, attribute T2.COD and validated table
			// T1, the key is T1.COD; if that holds 7, the filter gets T2.COD:=7.
			if (atributoTablaValidadora.indexOf(tabla)>=0) {
				//4.- Se monta el campo referencia y se obtiene su valor en valoresCamposParaFiltro
				//5.- Se monta el filtro con los campos de la tabla validadora y con los datos de valoresCamposParaFiltro
				StringBuilder atributoTablaValidada = new StringBuilder(datosValidacionPIR.getTablaValidada())
											.append(".")
											.append(atributoTablaValidadora
															.substring(atributoTablaValidadora.indexOf(".")+1,
																atributoTablaValidadora.length()));

				Set<String> datoFiltro = valoresCamposParaFiltro.get(atributoTablaValidada.toString());
				if (datoFiltro!=null){
					// Only the first value of the set is used, which for a TreeSet is the smallest
					// in natural string order. Attributes with no value are left out of the
					// filter.
					String valorFiltro = (String)(datoFiltro.toArray())[0];
					filtro.append(atributoTablaValidadora).append(":=").append(valorFiltro).append("|");
				}
			}
		}
		if (filtro.length()>0) {
			// Drops the '|' that follows the last condition.
			filtro.deleteCharAt(filtro.length()-1);
		}

		BDGenerico bd = new BDGenerico();
		//9.- Se ejecuta el count sobre la tabla validadora con el filtro montado
		numRegistros = bd.contarRegistros(new Consulta(tabla, camposSelect, filtro.toString(),	"", "", "", ""));

		return numRegistros;
	}
}
