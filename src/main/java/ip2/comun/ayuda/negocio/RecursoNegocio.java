package ip2.comun.ayuda.negocio;

import ip2.comun.accesodatos.accesobd.DAOTransacciones;
import ip2.comun.accesodatos.accesobd.IdTransaccion;
import ip2.comun.ayuda.accesodb.AyudaAccesoBD;
import ip2.comun.ayuda.accesodb.ProyectoAccesoBD;
import ip2.comun.ayuda.accesodb.RecursoAccesoBD;
import ip2.comun.ayuda.accesodb.TipoRecursoAccesoBD;
import ip2.comun.ayuda.datos.TOAyuda;
import ip2.comun.ayuda.datos.TOAyudaWriter;
import ip2.comun.ayuda.datos.TOBody;
import ip2.comun.ayuda.datos.TOLink;
import ip2.comun.ayuda.datos.TOMenu;
import ip2.comun.ayuda.datos.TOPeticion;
import ip2.comun.ayuda.datos.TOPie;
import ip2.comun.ayuda.datos.TORecurso;
import ip2.comun.ayuda.datos.TOTipoRecurso;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * Static business operations for help resources. It builds menu, body and footer objects and
 * creates, modifies or deletes resources with their references and help. Every call creates its
 * own DAOs, and the only shared state is the trace.
 */
public class RecursoNegocio {
	
	private static final String ESTA_CLASE = RecursoNegocio.class.getName();
	private static Traza traza = new Traza(RecursoNegocio.class);
	
	/**
	 * Wraps the codes in a TOPeticion, and FUN.002 is raised when the pair is not registered.
	 */
	private static TORecurso getTORecurso (String CODPRY, String CODREC, ServletContext context) throws ExcepcionTecnica, ExcepcionFuncional {
		TOPeticion toPeticion = new TOPeticion(CODPRY, CODREC);
		return getTORecurso(toPeticion, context);
	}
	/**
	 * A null or empty CODREC gives the default menu. Any other value must name a registered
	 * resource, or FUN.002 is raised.
	 */
	public static TOMenu getMenu (String CODPRY, String CODREC, ServletContext context) throws ExcepcionTecnica, ExcepcionFuncional {
		TORecurso toRecurso;						    // POJO clase Recurso
		TOMenu toMenu = null;					        // POJO de Menú
		
		if (CODREC != null && !CODREC.equals("")) {
		    toRecurso = getTORecurso (CODPRY, CODREC, context); // Obtiene TORecurso
			toMenu = new TOMenu(toRecurso);	 		            // Obtiene TOMenu a partir de TORecurso
		}
		else {
			toMenu = getMenuPorDefecto(CODPRY, CODREC, context); // Obtiene TOMenu por defecto 
		}
		return toMenu;
	}
	
	/**
	 * Unlike menu and footer, the body has no default, so the resource must exist.
	 */
	public static TOBody getBody (TOPeticion toPeticion, ServletContext context) throws ExcepcionTecnica, ExcepcionFuncional {
		TORecurso toRecurso;						  // POJO clase Recurso
		TOBody toBody;							  // POJO de Body

		toRecurso = getTORecurso (toPeticion, context); // Obtiene TORecurso
		toBody = new TOBody(toRecurso);
		return toBody;
	}
	
	/**
	 * The footer resource CODRECPIE is looked up under the request's project. For type "3" the
	 * references come from the requested resource, not from the footer, and the footer writes
	 * itself. Other types write a link to the footer's URL. A null or empty CODRECPIE gives the
	 * default footer.
	 */
	public static TOPie getPie (TOPeticion toPeticion, String CODRECPIE, ServletContext context, String contextPath) throws ExcepcionTecnica, ExcepcionFuncional {
		TORecurso toRecurso;						    // POJO clase Recurso
		TOPie toPie = null;						    // POJO de Pie
		TOAyudaWriter toAyudaWriter = null;
		
		if (CODRECPIE != null && !CODRECPIE.equals("")) {
			toRecurso = getTORecurso (toPeticion.getCodigoProyecto(), CODRECPIE, context);
			// getTORecurso has already called equalsIgnoreCase on this type code, so it is
			// non-null here.
			if (toRecurso.getCodigoTipoRecurso().equalsIgnoreCase("3")){
				List<TORecurso> vReferencias = getReferencias(toPeticion);
				TORecurso referencias[] = new TORecurso[vReferencias.size()];
				vReferencias.toArray(referencias);
				toRecurso.setReferencias(referencias);
				toPie = new TOPie(toRecurso);
				// The footer is its own writer, so its output carries the references.
				toAyudaWriter = toPie;
			}
			else {
				toPie = new TOPie(toRecurso);	// Obtiene TOPie a partir de TORecurso
				toAyudaWriter = new TOLink(toRecurso.getUrlRecurso());
			}
			toPie.setToAyudaWriter(toAyudaWriter);
			toPie.setCodigoProyectoPeticion(toPeticion.getCodigoProyecto());
			toPie.setCodigoRecursoPeticion(toPeticion.getCodigoRecurso());
		}
		else {
			toPie = getPiePorDefecto(toPeticion, CODRECPIE, context, contextPath); // Obtiene TOPie por defecto 
		}
		return toPie;
	}
	
	/**
	 * Loads the resource and attaches the context, the writer and the type object. Type "1" gets
	 * the template /ayuda/Ayuda.xsl, and its writer is the help content read for the same project
	 * and resource. Every other type writes a link to its own URL. An unregistered resource raises
	 * FUN.002 with the project and resource codes.
	 */
	public static TORecurso getTORecurso (TOPeticion topeticion, ServletContext context) throws ExcepcionTecnica, ExcepcionFuncional {
		TORecurso torecurso;					              // Objeto POJO de recursos
		TipoRecursoAccesoBD tiporecursodb; 				  // Objeto DAO de Tipo Recursos
		TOTipoRecurso tiporcursoto;					  // Objeto POJO de acceso tipos de recurso
		TOAyudaWriter toAyudaWriter = null;                // interfaz a clase escritura de ayuda
		
		RecursoAccesoBD recursodb = new RecursoAccesoBD(); // obtiene DAO de recursos
		torecurso = recursodb.getTORecurso(topeticion);	  // obtiene Objeto POJO de recurso
		
		if (torecurso == null) {
			throw new ExcepcionFuncional("FRACC.AYD.MTO.FUN.002", 
			                             new String[] {topeticion.getCodigoProyecto(), topeticion.getCodigoRecurso()}, RecursoNegocio.class.getName(),
			                             "getTORecurso()", new Object[] {topeticion, context}, "El recursos solicitado a base de datos no está registrado");
		}
		torecurso.setContext(context);					  // asigna contex a Recurso
		
		if (torecurso.getCodigoTipoRecurso().equalsIgnoreCase("1")){ // requiere ayuda de Proyecto
			AyudaAccesoBD ayudabd = new AyudaAccesoBD();  // obtiene DAO de Ayuda
			TORecurso toRecursoPtll = new TORecurso(context, "/ayuda/Ayuda.xsl"); // obtiene TORecurso con la plantilla
			toRecursoPtll.setContext(context);
			toAyudaWriter = new TOLink(toRecursoPtll.getUrlRecurso()); // obtiene enlace
			toRecursoPtll.setToAyudaWriter(toAyudaWriter);	  // introduce enlace a la plantilla
			torecurso.setPlantilla(toRecursoPtll);
			// The writer is replaced by the help object, and the template keeps its own link
			// writer.
			TOAyuda toAyuda = ayudabd.consulta(new TOAyuda(torecurso.getCodigoProyecto(), torecurso.getCodigoRecurso()));
			toAyudaWriter = toAyuda;
		}
		else {											  // no requiere ayuda
			toAyudaWriter = new TOLink(torecurso.getUrlRecurso()); // obtiene enlace
		}
		torecurso.setToAyudaWriter(toAyudaWriter);		  // introduce enlace a TORecurso
		
        // The type object is loaded for every resource, whatever branch built the writer.
        String CODTPREC = torecurso.getCodigoTipoRecurso();// obtiene codigo tipo
		tiporecursodb = new TipoRecursoAccesoBD();		  // obtiene DAO de tipos de recurso
		tiporcursoto = tiporecursodb.getTOTipoRecurso(CODTPREC);// obtiene objeto POJO para tipo de recurso

		torecurso.setTipoRecurso(tiporcursoto);		      // introduce tipo de recurso en recurso
		return torecurso;									  // devuelve Recurso
	}
	
	private static List<TORecurso> getReferencias(TOPeticion toPeticion) throws ExcepcionTecnica, ExcepcionFuncional {
		return getReferencias(toPeticion.getCodigoProyecto(), toPeticion.getCodigoRecurso());
	}

	private static List<TORecurso> getReferencias(String CODPRY, String CODREC) throws ExcepcionTecnica, ExcepcionFuncional {
		RecursoAccesoBD recursodb = new RecursoAccesoBD();// Objeto de acceso a base de datos de Recursos
		return recursodb.getReferencias(CODPRY, CODREC);
	}
	
	/**
	 * Builds the menu without reading a resource, with forced type "5" and its type object. CODREC
	 * may be null or empty here.
	 */
	private static TOMenu getMenuPorDefecto(String CODPRY, String CODREC, ServletContext context) throws ExcepcionTecnica, ExcepcionFuncional {
		TORecurso toRecurso = new TORecurso(CODPRY, CODREC);
		toRecurso.setCodigoTipoRecurso("5");
		toRecurso.setContext(context);
		TipoRecursoAccesoBD tiporecursodb = new TipoRecursoAccesoBD(); // obtiene DAO de tipos de recurso
		TOTipoRecurso tiporcursoto = tiporecursodb.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso( ));// obtiene objeto POJO para tipo de recurso
		toRecurso.setTipoRecurso(tiporcursoto);
		TOMenu toMenu = new TOMenu(toRecurso);
		TOAyudaWriter toAyudaWriter = toMenu;
		toMenu.setToAyudaWriter(toAyudaWriter);
		return toMenu;
	}
	
	/**
	 * Builds the footer without reading a footer resource. It uses forced type "5", the template
	 * /ayuda/Pie.xsl and the references of the requested resource. The footer is its own writer.
	 */
	private static TOPie getPiePorDefecto(TOPeticion toPeticion, String CODRECPIE, ServletContext context, String contextPath) throws ExcepcionTecnica, ExcepcionFuncional {
		TORecurso toRecurso = new TORecurso(toPeticion.getCodigoProyecto(), CODRECPIE);
		toRecurso.setCodigoTipoRecurso("5");
		toRecurso.setContext(context);
		
		// Obtiene las referencias en BD
		List<TORecurso> vReferencias = getReferencias(toPeticion);
		
		// Añade el path de paginas de ayuda (contextPath)
		TORecurso toRecRef;
		TORecurso referencias[] = new TORecurso[vReferencias.size()];
		for (int i = 0; i < vReferencias.size(); i++){
			toRecRef = vReferencias.get(i);
			if (toRecRef.getUrlRecurso() != null)
				toRecRef.setUrlRecurso(contextPath + toRecRef.getUrlRecurso());
			else
				toRecRef.setUrlRecurso("");
			// The references returned by the DAO are modified in place before being stored in the
			// array.
			referencias[i] = toRecRef;
		}
		
		// asigna las referencias a toPie
		toRecurso.setReferencias(referencias);
		TipoRecursoAccesoBD tiporecursodb = new TipoRecursoAccesoBD();// obtiene DAO de tipos de recurso
		TOTipoRecurso tiporcursoto = tiporecursodb.getTOTipoRecurso(toRecurso.getCodigoTipoRecurso( ));// obtiene objeto POJO para tipo de recurso

		toRecurso.setTipoRecurso(tiporcursoto);		      // introduce tipo de recurso en recurso
		
		TORecurso toRecursoPtll = new TORecurso(context, "/ayuda/Pie.xsl");          // obtiene TORecurso con la plantilla
		toRecursoPtll.setContext(context);
		TOAyudaWriter toAyudaWriter = new TOLink(toRecursoPtll.getUrlRecurso()); // obtiene enlace
		toRecursoPtll.setToAyudaWriter(toAyudaWriter);    // introduce enlace a la plantilla
		toRecurso.setPlantilla(toRecursoPtll);
		TOPie toPie = new TOPie(toRecurso);

		toAyudaWriter = toPie;
		toPie.setToAyudaWriter(toAyudaWriter);
		toPie.setCodigoProyectoPeticion(toPeticion.getCodigoProyecto());
		toPie.setCodigoRecursoPeticion(toPeticion.getCodigoRecurso());

		return toPie;
	}

	/**
	 * Adds the project description and the references to the resource read from the database. A
	 * technical failure becomes functional TEC.001.
	 */
	public static TORecurso consultaRecurso(TORecurso toRecurso) throws ExcepcionFuncional{
		try{
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			toRecurso = recursoBD.consulta(toRecurso);
			// recuperar proyecto e incluir descripci\u00f3n del proyecto en la respuesta.
			ProyectoAccesoBD proyectoBD = new ProyectoAccesoBD();
			String descProy = proyectoBD.getDescripProyecto(toRecurso.getCodigoProyecto());
			toRecurso.setDescProyecto(descProy);
			// obtener las referencias
			List<TORecurso> vReferencias = getReferencias(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso());
			TORecurso referencias[] = new TORecurso[vReferencias.size()];
			vReferencias.toArray(referencias);
			toRecurso.setReferencias(referencias);
			return toRecurso;
		}
		catch (ExcepcionTecnica excepciontecnica){
			Object[] aobj = new Object[0];
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001",ESTA_CLASE,"consultaRecurso",aobj,excepciontecnica,"");
		}
	}
	
	/**
	 * Creates a resource, its references and its optional help in one global transaction. An
	 * ExcepcionTecnica triggers the rollback here, and it is rethrown as functional TEC.002. An
	 * ExcepcionFuncional raised inside the try also triggers the rollback and is rethrown as is.
	 */
	public static int altaRecurso(TORecurso toRecurso, TOAyuda toAyuda) throws ExcepcionFuncional, ExcepcionTecnica{
		DAOTransacciones trans = new DAOTransacciones();
		IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
		try{
			int numRegMod = 0;
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			// Proyecto (PK) - Recurso(PK)
			if (recursoBD.consulta(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso()) != null){
				String [] atrMensaje = new String [0];
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.004", atrMensaje, ESTA_CLASE, "altaRecurso", args, "Info");
			}
			// CodigoRecursoPadre en recurso(PK).
			if (!validarRecPadre(toRecurso)){
				String [] atrMensaje = {toRecurso.getCodigoRecursoPadre()};
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.009", atrMensaje, ESTA_CLASE, "altaRecurso", args, "Info");
			}
			
			// Alta del recurso
			numRegMod = recursoBD.inserta(toRecurso);
			// Alta de referencias
			TORecurso [] aReferencias = toRecurso.getReferencias();
			if (aReferencias != null){
				for (int i = 0; i < aReferencias.length; i++) {
					int numRegRef = 0;
					numRegRef = recursoBD.insertaReferencia(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso(),
							aReferencias[i].getCodigoProyecto(), aReferencias[i].getCodigoRecurso());
					// An insert affecting no row aborts with FUN.006 before help is created.
					if (numRegRef <= 0){
						String [] atrMensaje = new String [0];
						Object[] args = { toRecurso };
						throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.006", atrMensaje, ESTA_CLASE, "altaRecurso", args, "Info");
					}
				}
			}			
			// Alta de ayuda
			if (toAyuda != null){
				AyudaNegocio.altaAyuda(toAyuda);
			}
			// The commit runs only after the resource, every reference and the help have been
			// written.
			trans.commitTransaccionGlobal(idTrans);
			return numRegMod;
		}
		catch (ExcepcionTecnica excepciontecnica){
			trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = new Object[0];
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.002",ESTA_CLASE,"altaRecurso",aobj,excepciontecnica,"");
		}
		catch (ExcepcionFuncional excepcionfuncional){
			trans.rollbackTransaccionGlobal(idTrans);
			throw excepcionfuncional;
		}
		
	}	
	
	/**
	 * Updates a resource and brings its references into line with the request. Stored references
	 * not found in the request array are deleted, and request entries not found among the stored
	 * ones are inserted. Help is modified when given and deleted when null. Transaction handling
	 * matches altaRecurso, with TEC.003 as the wrapper code.
	 */
	public static int modificaRecurso(TORecurso toRecurso, TOAyuda toAyuda) throws ExcepcionFuncional, ExcepcionTecnica{
		DAOTransacciones trans = new DAOTransacciones();
		IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
		try{
			int numRegMod = 0;
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			// CodigoRecursoPadre en recurso(PK).
			if (!validarRecPadre(toRecurso)){
				String [] atrMensaje = {toRecurso.getCodigoRecursoPadre()};
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.009", atrMensaje, ESTA_CLASE, "modificaRecurso", args, "Info");
			}
			
			// Modificar recurso.
			numRegMod = recursoBD.modificaCompleto(toRecurso);
			// Modificar referencias
			List<TORecurso> vReferenciasBD = getReferencias(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso());
			TORecurso[] aReferenciasBD = new TORecurso[vReferenciasBD.size()]; 		// referencias en BD
			vReferenciasBD.toArray(aReferenciasBD);
			TORecurso[] aReferencias = toRecurso.getReferencias();
			if (aReferenciasBD != null){
				// se eliminan referencias que no est\u00e9n en los recursos.
				boolean estaRef = false;
				for (int i = 0; i < aReferenciasBD.length; i++) {
					estaRef = false;
					if (aReferencias != null){
						for (int j = 0; j < aReferencias.length; j++) {
							if (aReferenciasBD[i] == aReferencias[j]){
								estaRef = true;
								break;
							}
						}
					}
					if (!estaRef){
						// hay que eliminar la referencia
						int numRegRef = 0;
						// C\u00f3digo proyecto + c\u00f3digo recurso del recurso modificado
						// C\u00f3digo proyecto + C\u00f3digo recurso de la referencia existente.
						numRegRef = recursoBD.borraReferencia(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso(),
								aReferenciasBD[i].getCodigoProyecto(), aReferenciasBD[i].getCodigoRecurso());
						// A delete affecting no row aborts with FUN.007.
						if (numRegRef <= 0){
							String [] atrMensaje = new String [0];
							Object[] args = { toRecurso };
							throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.007", atrMensaje, ESTA_CLASE, "modificaRecurso", args, "Info");
						}						
					}
				}
			}
			if (aReferencias != null){
				// se añaden referencias que no est\u00e9n en la BBDD
				boolean estaRef = false;
				for (int i = 0; i < aReferencias.length; i++) {
					estaRef = false;
					if (aReferenciasBD != null){
						for (int j = 0; j < aReferenciasBD.length; j++) {
							if (aReferencias[i] == aReferenciasBD[j]){
								estaRef = true;
								break;
							}
						}
					}
					if (!estaRef){						
						// hay que insertar la referencia
						int numRegRef = 0;
						numRegRef = recursoBD.insertaReferencia(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso(),
								aReferencias[i].getCodigoProyecto(), aReferencias[i].getCodigoRecurso());
						// An insert affecting no row aborts with FUN.006.
						if (numRegRef <= 0){
							String [] atrMensaje = new String [0];
							Object[] args = { toRecurso };
							throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.006", atrMensaje, ESTA_CLASE, "modificaRecurso", args, "Info");
						}						
					}
				}
			}
			
			
			// Modificar o borrar ayuda.
			if (toAyuda != null){ // Se manda una ayuda. Exista la ayuda o no, se modifica.
				AyudaNegocio.modificaAyuda(toAyuda);
			}
			else{ // Ayuda vac\u00eda. Si se mandó una ayuda previamente, se borra del recurso.
				AyudaNegocio.borraAyuda(new TOAyuda(toRecurso.getCodigoProyecto(),toRecurso.getCodigoRecurso()));
			}
			if (numRegMod <= 0){
				String [] atrMensaje = new String [0];
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.005", atrMensaje, ESTA_CLASE, "modificaRecurso", args, "Info");
			}
			trans.commitTransaccionGlobal(idTrans);
			return numRegMod;
		}
		catch (ExcepcionTecnica excepciontecnica){
			trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = new Object[0];
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.003",ESTA_CLASE,"modificaRecurso",aobj,excepciontecnica,"");
		}
		catch (ExcepcionFuncional excepcionfuncional){
			trans.rollbackTransaccionGlobal(idTrans);
			throw excepcionfuncional;
		}
	}
	
	/**
	 * Refuses to delete a header, menu or footer resource (FUN.008) or one that is parent of
	 * others (FUN.010). Otherwise it deletes references in both directions and the help before the
	 * resource row itself. TEC.004 wraps technical failures after rollback.
	 */
	public static int borraRecurso(TORecurso toRecurso) throws ExcepcionFuncional, ExcepcionTecnica{
		DAOTransacciones trans = new DAOTransacciones();
		IdTransaccion idTrans = trans.iniciarTransaccionGlobal();
		try{
			int numRegMod = 0;
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			// No se puede borrar un recurso que sea cabecera, menu o pie.
			boolean esRecursoCabMenuPie = recursoBD.esRecursoCabMenuPie(toRecurso);
			if (esRecursoCabMenuPie){
				String [] atrMensaje = new String [0];
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.008", atrMensaje, ESTA_CLASE, "borraRecurso", args, "Info");
			}
			// No se puede borrar un recurso ascendente.
			if (recursoBD.esRecursoPadre(toRecurso)){
				String [] atrMensaje = {toRecurso.getCodigoRecurso()};
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.010", atrMensaje, ESTA_CLASE, "borraRecurso", args, "Info");
			}
			// Borrado de referencias.
			recursoBD.borraReferencia(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso());
			recursoBD.borraReferenciasARecurso(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso());
			// Borrar ayuda.
			AyudaNegocio.borraAyuda(new TOAyuda(toRecurso.getCodigoProyecto(),toRecurso.getCodigoRecurso()));
			// Borrar recurso.
			numRegMod = recursoBD.borra(toRecurso);
			if (numRegMod <= 0){
				String [] atrMensaje = new String [0];
				Object[] args = { toRecurso };
				throw new ExcepcionFuncional("FRACC.AYD.GES.FUN.005", atrMensaje, ESTA_CLASE, "borraRecurso", args, "Info");
			}
			trans.commitTransaccionGlobal(idTrans);
			return numRegMod;
		}
		catch (ExcepcionTecnica excepciontecnica){
			trans.rollbackTransaccionGlobal(idTrans);
			Object[] aobj = new Object[0];
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.004",ESTA_CLASE,"borraRecurso",aobj,excepciontecnica,"");
		}
		catch (ExcepcionFuncional excepcionfuncional){
			trans.rollbackTransaccionGlobal(idTrans);
			throw excepcionfuncional;
		}
	}
	
	public static List<TORecurso> obtenerRecursos() throws ExcepcionTecnica, ExcepcionFuncional {
		RecursoAccesoBD recursoAccesoBD = new RecursoAccesoBD();
		return recursoAccesoBD.obtenerRecursos();
	}

	public static List<TORecurso> obtenerRecursos(String codpry) throws ExcepcionTecnica, ExcepcionFuncional {
		RecursoAccesoBD recursoAccesoBD = new RecursoAccesoBD();
		return recursoAccesoBD.obtenerRecursos(codpry);
	}

	
	/**
	 * Obtiene el men\u00fa de un proyecto.
	 * @param CODPRY C\u00f3digo proyecto al que se le obtiene el men\u00fa
	 * @param contextPath Path del web server con las p\u00e1ginas de la aplicaci\u00f3n.
	 * 		  Se usa para crear los enlaces a las p\u00e1ginas de contenido.
	 * @return XML con el \u00e1rbol del men\u00fa.
	 * @throws ExcepcionTecnica 
	 */
	public static String crearMenu (String CODPRY, String contextPath) throws ExcepcionTecnica, ExcepcionFuncional{
		TORecurso toRecurso = null;						// Nodo de men\u00fa en forma POJO
		// Programaci\u00f3n Orientada a Objetos, composici\u00f3n.
		// TORecurso tendr\u00e1 un campo de tipo referencias de tipo TORecurso []
		List<TORecurso> arbolMenu = new ArrayList<TORecurso>();	// \u00c1rbol de men\u00fa.
		ProyectoAccesoBD proyectoAccesoBD = new ProyectoAccesoBD();
		traza.debug("Recursos", "menu", "C\u00f3digo proyecto: " + CODPRY);
		List<TORecurso> recursosMenu = proyectoAccesoBD.obtenerMenu (CODPRY); // Nodos menu en base de datos
		if (recursosMenu != null)
			traza.debug("Recursos", "menu", "Num. Elementos Men\u00fa: " + recursosMenu.size());
		else
			traza.debug("Recursos", "menu", "Num. Elementos Men\u00fa: no hay");
		
		try{
			// A null or empty menu list raises FUN.003. The catch below takes any Exception, so
			// callers receive it wrapped as FUN.004 with FUN.003 as cause.
			if (recursosMenu != null && recursosMenu.size() > 0){
				for (int i = 0; i < recursosMenu.size(); i++) {		// Rastrear todos los nodos DB
					toRecurso = recursosMenu.get(i);				// Obtiene un nodos DB en forma POJO
					// Only nodes with level "1" start a tree, and their descendants come from
					// buscarHijosMenu.
					if (toRecurso.getNivel().equals("1")){			// Crea \u00e1rboles desde todos los padres
						traza.debug("Recursos", "menu", "Padre: " + toRecurso.getCodigoRecurso());
						List<TORecurso> vNodosHijos = buscarHijosMenu(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso(), recursosMenu, contextPath);
						for (int j = 0; j < vNodosHijos.size(); j++) {
							traza.debug("Recursos", "menu", "Hijo " + j + ": " + vNodosHijos.get(j).getCodigoRecurso());
						}
						TORecurso referencias[] = new TORecurso[vNodosHijos.size()];
						vNodosHijos.toArray(referencias);
						toRecurso.setReferencias(referencias);
						if (toRecurso.getUrlRecurso() != null && !toRecurso.getUrlRecurso().trim().equals("")){
							if (!toRecurso.getUrlRecurso().startsWith("http://"))
								toRecurso.setUrlRecurso(contextPath+toRecurso.getUrlRecurso());
						}
						else
							toRecurso.setUrlRecurso("");
						arbolMenu.add(toRecurso);					// Lista de nodos padre, cada uno con su \u00e1rbol.
					}
				}
			}
			else{
				Object[] aobj = { CODPRY };
				throw new ExcepcionFuncional("FRACC.AYD.DIS.FUN.003",ESTA_CLASE,"crearMenu",aobj,"Info");
			}

			// Unir nodos padre en un \u00fanico TORecurso "men\u00fa"
			TORecurso arbol[] = new TORecurso[arbolMenu.size()];
			arbolMenu.toArray(arbol);
			// The roots are joined under one TORecurso so the whole menu is written as a single
			// XML document.
			toRecurso = new TORecurso(CODPRY, arbol);
			return toRecurso.toXML();						// Objeto en forma XML
		}
		catch (Exception e) {
			Object[] aobj = new Object[0];
			throw new ExcepcionFuncional("FRACC.AYD.DIS.FUN.004",ESTA_CLASE,"crearMenu",aobj,e,"");
		}
	}

	/** 
	 * Busca todos los nodos cuyo "padre" apunta al nodo dado y construye,
	 * recursivamente, el \u00e1rbol de cada uno de ellos.
	 * @param CODPRY Proyecto donde se encuentran los nodos
	 * @param CODREC Identificador de Recurso del "nodo padre"
	 * @param vNodos Todos los nodos DB. Sólo aquellos que tengan su "padre" apuntando
	 * 		  al nodo dado, se incluir\u00e1n a la salida.
	 * @param contextPath Path que se antepone a las URL relativas de los nodos.
	 * @return Lista de nodos que tienen como Borde el nodo dado (hijos)
	 * @throws ExcepcionFuncional 
	 */ 
	private static List<TORecurso> buscarHijosMenu(String CODPRY, String CODREC, List<TORecurso> vNodos, String contextPath) throws ExcepcionFuncional {
		List<TORecurso> vNodosHijos = new ArrayList<TORecurso>();
		TORecurso toNodoMenu = null;
		for (int i = 0; i < vNodos.size(); i++) {
			toNodoMenu = vNodos.get(i);
			
			// The recursion ends only if the parent links contain no cycle. A node with a null
			// parent code never matches. Child nodes are changed in place
			// in the shared list.
			if (CODREC.equals(toNodoMenu.getCodigoRecursoPadre())){// Si "p" apunta a este nodo...
				List<TORecurso> vNodosAux = buscarHijosMenu(toNodoMenu.getCodigoProyecto(), toNodoMenu.getCodigoRecurso(), vNodos, contextPath);
				for (int j = 0; j < vNodosAux.size(); j++) {
					traza.debug("Recursos", "buscarHijosMenu", "Hijo " + j + ": " + vNodosAux.get(j).getCodigoRecurso());
				}
				TORecurso referencias[] = new TORecurso[vNodosAux.size()];
				vNodosAux.toArray(referencias);
				toNodoMenu.setReferencias(referencias);
				// Unlike roots, a child with a blank but non-null URL is still prefixed, so ""
				// becomes contextPath itself.
				if (toNodoMenu.getUrlRecurso() != null){
					if (!toNodoMenu.getUrlRecurso().startsWith("http://"))// Una URL absoluta no lleva el contextPath.
						toNodoMenu.setUrlRecurso(contextPath+toNodoMenu.getUrlRecurso());
				}
				else
					toNodoMenu.setUrlRecurso("");
				vNodosHijos.add(toNodoMenu);					// a\u00f1ado nodo que apunta a este nodo padre.
			}
		}
		return vNodosHijos;
	}

	/**
	 * Returns whatever the DAO returns for the pair. validarRecPadre treats null as "not
	 * registered". Technical failures become TEC.001 carrying both codes.
	 */
	public static TORecurso getRecurso(String CODPRY, String CODREC) throws ExcepcionFuncional{
		try{
			RecursoAccesoBD recursoBD = new RecursoAccesoBD();
			return recursoBD.consulta(CODPRY, CODREC);
		}
		catch (ExcepcionTecnica excepciontecnica){
			Object[] aobj = new Object[] { CODPRY, CODREC };
			throw new ExcepcionFuncional("FRACC.AYD.MTO.TEC.001",ESTA_CLASE,"getRecurso",aobj,excepciontecnica,"");
		}
	}	
	
	/**
	 * A null or empty parent is valid. Otherwise the parent must differ from the resource's own
	 * code and exist in the same project. Lookup failures propagate as ExcepcionFuncional.
	 */
	public static boolean validarRecPadre (TORecurso toRecurso) throws ExcepcionFuncional {
		boolean retorno = true;
		if (toRecurso.getCodigoRecursoPadre() != null && !toRecurso.getCodigoRecursoPadre().equals("")){
			if (toRecurso.getCodigoRecurso().equals(toRecurso.getCodigoRecursoPadre()) ||
				getRecurso(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecursoPadre()) == null){
				retorno = false;
			}
		}		
		return retorno;
	}
		
}
