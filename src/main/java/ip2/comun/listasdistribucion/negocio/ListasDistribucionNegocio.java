package ip2.comun.listasdistribucion.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.listasdistribucion.accesobd.ListasDistribucionAccesoBD;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Las listas de distribución en estos métodos usan como identificador un "long"
 * para los usuarios y un String para las listas.
 */
public class ListasDistribucionNegocio
{
	/** Nombre de esta clase, usado al construir las excepciones funcionales. */
	private static final String ESTA_CLASE = ListasDistribucionNegocio.class.getName();
	
	/********************************************************************************************************************/
	/*********************************************** MÉTODOS DE GRABACIÓN DE DATOS **************************************/
	/********************************************************************************************************************/
	
	/**
	 * Guarda los datos de una lista de distribución en la base de datos.
	 * @param lista ListaDistribucion con información de la lista
	 * @exception ExcepcionFuncional
	 */
	public void guardarLista(ListaDistribucion lista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] {lista};
		// This label, together with args and ESTA_CLASE, identifies the call inside every
		// ExcepcionFuncional built below.
		String metodo = "guardarLista()";

		try
		{
			ListasDistribucionAccesoBD listasDistDAO = new ListasDistribucionAccesoBD();
			// This goes through this class's own getListaDistribucion, so technical failures of
			// the lookup arrive already wrapped as ExcepcionFuncional with code FRACC.LDI.FUN.000.
			ListaDistribucion listaDistEnBD = getListaDistribucion(lista.getIdentificador());

			// A null result means no list with this identifier is stored yet, so it is created.
			// Otherwise it is compared field by field and only what differs is written.
			if(listaDistEnBD==null)
			{
				// La lista con este identificador no existe. La creamos.
				listasDistDAO.crearListaDistribucion(lista);
			}
			else
			{
				/* Si los creadores de la lista están establecidos y no son iguales, salta excepción funcional. */
				if(listaDistEnBD.getUsuarioCreador()!=null && lista.getUsuarioCreador()!=null && !listaDistEnBD.getUsuarioCreador().equals(lista.getUsuarioCreador()))
				{
					// Message attributes, in order: "id - description" of the list, then "id -
					// name" of the incoming creator, then of the stored creator. The creator check
					// only fires when both creators are non-null, so a list saved with a null
					// creator never triggers it.
					String[] atribs = new String[] {	lista.getIdentificador()+" - "+lista.getDescripcion(),
							lista.getUsuarioCreador().getIdentificador()+" - "+lista.getUsuarioCreador().getNombre(),
							listaDistEnBD.getUsuarioCreador().getIdentificador()+" - "+listaDistEnBD.getUsuarioCreador().getNombre()};					
					
					throw new ExcepcionFuncional("FRACC.LDI.FUN.001", atribs, ESTA_CLASE, "guardarLista()", args, "Se intentó cambiar el usuario de la lista");
				}			
			
				// La lista a guardar ya existe. La modificamos.
				// Obtenemos una máscara de bits. Por defecto, cada bit supone una tarea a llevar a cabo dentro de
				// la modificación.
				short mascaraBits = 0;
					
				// Si la descripción es distinta, actualizamos el primer bit de la máscara
				if(!listaDistEnBD.getDescripcion().equals(lista.getDescripcion()))
					mascaraBits |=1;
					
				// Si el tipo es distinto, actualizamos el segundo bit de la máscara
				if(!listaDistEnBD.getTipo().equals(lista.getTipo()))
					mascaraBits |=2;
					
				// Si el valor de todosUsuarios es distinto, actualizamos el tercer bit de la máscara
				if(listaDistEnBD.isTodosUsuarios()!=lista.isTodosUsuarios())
					mascaraBits |=4;
					
				// Si cambian los usuarios, cambiamos el cuarto bit de la máscara
				if(!lista.isTodosUsuarios())
				{
					// En caso de que todosUsuarios sea falso para la lista a guardar, comprobamos si el objeto lista
					// recibido como parámetro también tiene incluida la lista de usuarios
					if(lista.getListaUsuarios()!=null)
					{
						// Comparación de listas de usuarios
						if(!(	listaDistEnBD.getListaUsuarios().containsAll(lista.getListaUsuarios())
								&&
								lista.getListaUsuarios().containsAll(listaDistEnBD.getListaUsuarios())
							)
						)
						{
							// La lista de usuarios de estas dos listas es distinta
							mascaraBits |= 8;
						}
					}
					else
					{
						// La lista a guardar no tiene su valor de todosUsuarios marcado a "true" y no tiene usuarios 
						// asociados. Esto es un error.
						throw new ExcepcionFuncional("FRACC.LDI.FUN.002", ESTA_CLASE, metodo, args, "La lista a guardar no tiene marcado el campo todos los usuarios y no tiene usuarios asociados");
					}
				}
				// Si la máscara de bits no vale 0, hacemos la modificación en base a ella
				if(mascaraBits!=0)
					listasDistDAO.modificarListaDistribucion(lista,mascaraBits);
			}
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		} 
		catch (ExcepcionTecnicaBDR etBDR) {
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
		catch (ExcepcionTecnica et) 
		{
			// Java rejects a catch for a subtype placed after a catch for its supertype. This
			// general handler therefore has to stay after the three specific ones. All four map to
			// the same code FUN.000.
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, et, "");
		}
	}
		
	/**
	 * Permite modificar la descripción y el tipo de una lista de distribución.
	 * @param identificador Identificador de la lista a modificar
	 * @param descripcion Nueva descripción para la lista
	 * @param tipo Nuevo tipo para la lista
	 * @exception ExcepcionFuncional
	 */
	public void modificarLista(String identificador, String descripcion, String tipo) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { identificador, descripcion, tipo };
		String metodo = "modificarLista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// This writes description and type directly. It skips the creator check and the change
			// mask that guardarLista applies, so the DAO receives the values even when they are
			// unchanged.
			listasDistBD.modificarListaDistribucion(identificador, descripcion, tipo);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}
	
	/**
	 * Borra del sistema una lista de distribución.
	 * @param idLista Identificador de la lista a borrar
	 * @exception ExcepcionFuncional
	 */
	public void borrarLista(String idLista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista };
		String metodo = "borrarLista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			listasDistBD.borrarListaDistribucion(idLista);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}
	
	/********************************************************************************************************************/
	/************************************************* MÉTODOS DE MODIFICACIÓN DE CONTENIDOS*****************************/
	/********************************************************************************************************************/
	
	/**
	 * Añade todos los usuarios a una lista de distribución, marcándola con todosUsuarios a true.
	 * @param idLista Identificador de la lista
	 * @exception ExcepcionFuncional
	 */
	public void agnadirTodosLosUsuariosALista(String idLista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista };
		String metodo = "agnadirTodosLosUsuariosALista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// The lookup uses the DAO directly rather than getListaDistribucion of this class, so
			// its technical exceptions are the ones mapped by the catches below.
			ListaDistribucion lista = listasDistBD.getListaDistribucion(idLista);

			if(lista==null)
				throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, "La lista no existe");

			if(!lista.isTodosUsuarios())
			{
				// Copia de la lista con el campo todosUsuarios a true
				ListaDistribucion newLista = new ListaDistribucion(lista.getIdentificador(), lista.getDescripcion(), lista.getTipo(), true, lista.getUsuarioCreador());

				// Guardamos la lista
				guardarLista(newLista);
			}
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}

	/**
	 * Añade un usuario a la lista indicada.
	 * @param idLista Identificador de la lista
	 * @param idUsuario Identificador del usuario que se quiere añadir a la lista de distribución
	 * @exception ExcepcionFuncional
	 */
	public void agnadirUsuarioALista(String idLista, long idUsuario) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista, idUsuario };
		String metodo = "agnadirUsuarioALista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// This overload takes the numeric user identifier. The one below takes a Usuario. Both
			// go to the DAO's addUsuarioALista overloads.
			listasDistBD.addUsuarioALista(idLista, idUsuario);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}

	/**
	 * Añade un usuario a la lista indicada.
	 * @param idLista Identificador de la lista
	 * @param usuario Usuario que se quiere añadir
	 * @exception ExcepcionFuncional
	 */
	public void agnadirUsuarioALista(String idLista, Usuario usuario) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista, usuario };
		String metodo = "agnadirUsuarioALista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			listasDistBD.addUsuarioALista(idLista, usuario);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}
	
	/**
	 * Añade varios usuarios a una lista.
	 * @param idLista Identificador de la lista
	 * @param usuarios Colección de usuarios
	 * @exception ExcepcionFuncional
	 */
	public void agnadirUsuariosALista(String idLista, Collection<Object> usuarios) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista, usuarios };
		String metodo = "agnadirUsuariosALista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// The collection is passed to the DAO as received. Its element types are whatever the
			// DAO accepts.
			listasDistBD.addUsuariosALista(idLista, usuarios);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}

	/**
	 * Borra un usuario de una lista de distribución.
	 * @param idLista Identificador de la lista
	 * @param idUsuario Identificador del usuario
	 * @exception ExcepcionFuncional
	 */
	public void borrarUsuarioDeLista(String idLista, long idUsuario) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista, idUsuario };
		String metodo = "borrarUsuarioDeLista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			listasDistBD.borrarUsuarioDeLista(idLista, idUsuario);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}

	/**
	 * Borra un usuario de una lista de distribución.
	 * @param idLista Identificador de la lista
	 * @param usuario Usuario
	 * @exception ExcepcionFuncional
	 */
	public void borrarUsuarioDeLista(String idLista, Usuario usuario) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista, usuario };
		String metodo = "borrarUsuarioDeLista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			listasDistBD.borrarUsuarioDeLista(idLista, usuario);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}

	/**
	 * Borra varios usuarios de una lista de distribución.
	 * @param idLista Identificador de la lista
	 * @param usuarios Colección de usuarios
	 * @exception ExcepcionFuncional
	 */
	public void borrarUsuariosDeLista(String idLista, Collection<Object> usuarios) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista, usuarios };
		String metodo = "borrarUsuariosDeLista()";
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// The collection is passed to the DAO as received, as in agnadirUsuariosALista.
			listasDistBD.borrarUsuariosDeLista(idLista, usuarios);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
	}
	
	/********************************************************************************************************************/
	/* MÉTODOS DE NEGOCIO */
	/**********************/
	
	/**
	 * Crea una nueva lista de distribución a partir de una ya existente.
	 * @param idListaACopiar Identificador de la lista a copiar
	 * @param idListaNueva Identificador para la nueva lista
	 * @return ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public ListaDistribucion copiarLista(String idListaACopiar, String idListaNueva) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idListaACopiar, idListaNueva };
		String metodo = "copiarLista()";

		ListaDistribucion nuevaLista = null;
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// Whatever the DAO returns for the new list is returned unchanged to the caller.
			nuevaLista = listasDistBD.copiarListaDistribucion(idListaACopiar, idListaNueva);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}
		return nuevaLista;
	}
	
	/**
	 * Obtiene una lista con los objetos Usuario correspondientes tanto a listas de distribución como a usuarios 
	 * generales.
	 * @param listasDistribucion Collection<Object> con los receptores a incluir (long, String e Usuario)
	 * @param usuarios Collection<Object> con los receptores a incluir (long, String e Usuario)
	 * @return HashSet<Object> con los usuarios a incluir en el médoto getListaUsuarios().
	 * @exception ExcepcionFuncional 
	 */
	public HashSet<Object> getListaUsuarios(Collection<Object> listasDistribucion, Collection<Object> usuarios) throws ExcepcionFuncional
	{
		// Unimos las listas de distribución y usuarios en un mismo sitio
		listasDistribucion.addAll(usuarios);
		
		// Devolvemos los usuarios de la colección unida
		return getListaUsuarios(listasDistribucion);
	}
	
	/**
	 * Obtiene una lista con los objetos Usuario correspondientes tanto a listas de distribución como a usuarios 
	 * generales.
	 * @param usuariosOListasDistribucion Collection<Object> con los receptores a incluir (long, String e Usuario)
	 * @return HashSet<Object> con los usuarios a incluir.
	 * @exception ExcepcionFuncional 
	 */
	public HashSet<Object> getListaUsuarios(Collection<Object> usuariosOListasDistribucion) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { usuariosOListasDistribucion };
		String metodo = "getListaUsuarios()";

		// Collecting into a HashSet means a user reached both directly and through a list, or
		// through two lists, appears once. That relies on the equals and hashCode of the objects
		// added.
		HashSet<Object> listaUsuarios = new HashSet<Object>();
		
		try
		{
			// Recorrido por la lista de pasada con la finalidad de obtener los objetos tras convertir listas de 
			// distribución, identificadores de usuario (long) y Objetos Usuario
			for(Iterator<Object> it=usuariosOListasDistribucion.iterator(); it.hasNext(); )
			{
				// Elements match only as Long, Usuario, String or ListaDistribucion. Anything
				// else, including an Integer identifier, is skipped without error.
				Object receptor = it.next();
				
				if(receptor instanceof Long)
				{
					// A new UsuariosAccesoBD is built for every Long element.
					UsuariosAccesoBD usuariosDAO = new UsuariosAccesoBD();
					Usuario usuario = usuariosDAO.getUsuario(((Long)receptor).longValue());
					if(usuario!=null)
						listaUsuarios.add(usuario);
					else
					{
						String[] atribs = new String[] {receptor.toString()};
						// One unknown user identifier aborts the whole call with
						// FRACC.LDI.TEC.001, carrying that identifier. No partial set is returned.
						throw new ExcepcionFuncional("FRACC.LDI.TEC.001", atribs, ESTA_CLASE, metodo, args, "");
					}
				}
				else if(receptor instanceof Usuario)
					listaUsuarios.add(receptor);
				else if(receptor instanceof String || receptor instanceof ListaDistribucion)
				{
					// Obtenemos el identificador de la lista de distribución haciendo un casting según el tipo de 
					// objeto recibido
					String idLista = "";
					// A ListaDistribucion element contributes only its identifier. Its members are
					// reloaded from the database, not taken from the object passed in.
					if(receptor instanceof ListaDistribucion)
						idLista = ((ListaDistribucion) receptor).getIdentificador();
					else if(receptor instanceof String)
						idLista = (String) receptor;
						
					// Usando el identificador de la lista recibimos un objeto lista de distribución
					ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
					// A new ListasDistribucionAccesoBD is built for every list element.
					ListaDistribucion lista = listasDistBD.getListaDistribucion(idLista);
					
					// Si la lista con ese identificador existe, añadimos los usuarios que contiene
					if(lista!=null)
					{
						listaUsuarios.addAll(lista.getListaUsuarios());
					}
					else
					{
						String[] atribs = new String[] {idLista};
						// A list identifier not found in the database aborts the call with
						// FRACC.LDI.TEC.002, carrying that identifier.
						throw new ExcepcionFuncional("FRACC.LDI.TEC.002", atribs, ESTA_CLASE, metodo, args, "");
					}
				}
			}
		}
		catch(ExcepcionTecnicaJNDI et)
		{
			// Unlike the other methods, each technical exception here gets its own descriptive
			// text.
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, et, "No se pudo obtener el nombre del datasource para acceder a la base de datos.");
		}
		catch(ExcepcionTecnicaBDR et)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, et, "No se pudo obtener el parámetro que contiene el datasource por defecto para acceder a la base de datos.");
		}
		catch (ExcepcionTecnicaAccesoRecursos et)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, et, "Ocurrió un problema al ejecutar una sentencia en la base de datos.");
		}

		// An empty input collection yields an empty set.
		return listaUsuarios;
	}
	
	/********************************************************************************************************************/
	/************************************************* MÉTODOS DE CONSULTA DE DATOS **************************************/
	/********************************************************************************************************************/	
	
	/**
	 * Recupera un objeto ListaDistribucion en base a su Identificador.
	 * @param idLista String con el identificador de la lista a recuperar
	 * @return ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public ListaDistribucion getListaDistribucion(String idLista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista };
		String metodo = "getListaDistribucion()";

		ListaDistribucion lista = null;
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			lista = listasDistBD.getListaDistribucion(idLista);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}

		// This is null when no list has that identifier. guardarLista relies on that null to
		// decide between creating and modifying.
		return lista;
	}

	/**
	 * Recupera todas las listas de distribución incluyendo sus usuarios.
	 * @return Collection de ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public Collection<ListaDistribucion> getListasDistribucion() throws ExcepcionFuncional
	{
		String metodo = "getListasDistribucion()";
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// This variant has no parameters, so the exceptions below are built with the
			// constructor that takes no args array.
			return listasDistBD.getListasDistribucion();

		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, etBDR, "");
		}
	}

	/**
	 * Recupera todas las listas de distribución creadas por un usuario incluyendo los usuarios que las componen.
	 * @param usuarioCreadorLista Usuario del que se quiere obtener los listas de distribución creadas
	 * @return Collection de ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public Collection<ListaDistribucion> getListasDistribucion(Usuario usuarioCreadorLista) throws ExcepcionFuncional
	{
		// Delegamos en la consulta por identificador del usuario creador
		return getListasDistribucion(usuarioCreadorLista.getIdentificador());
	}
	
	/**
	 * Recupera todas las listas de distribución creadas por un usuario incluyendo los usuarios que las componen.
	 * @param idUsuarioCreadorLista long con el identificador del usuario del que se quiere obtener los listas de 
	 * distribución creadas
	 * @return Collection de ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public Collection<ListaDistribucion> getListasDistribucion(long idUsuarioCreadorLista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idUsuarioCreadorLista };
		String metodo = "getListasDistribucion()";

		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// The long and String overloads differ only in their parameter type. A long selects
			// lists by creator, a String selects them by type.
			return listasDistBD.getListasDistribucion(idUsuarioCreadorLista);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}		
	}

	/**
	 * Obtiene una colección con todas las listas de distribucion del tipo indicado
	 * @param tipoLista String con el tipo de las listas a recuperar
	 * @return Collection<ListaDistribucion> con las listas del tipo solicitado.
	 * @exception ExcepcionFuncional
	 */
	public Collection<ListaDistribucion> getListasDistribucion(String tipoLista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { tipoLista };
		String metodo = "getListasDistribucion()";

		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			return listasDistBD.getListasDistribucion(tipoLista);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}		
	}

	/**
	 * Recupera un objeto ListaDistribucion en base a su Identificador sin recuperar los usuarios de la misma.
	 * @param idLista String con el identificador de la lista a recuperar
	 * @return ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public ListaDistribucion getListaDistribucionSinUsuarios(String idLista) throws ExcepcionFuncional
	{
		// Atributos necesarios para excepción funcional
		Object[] args = new Object[] { idLista };
		String metodo = "getListaDistribucionSinUsuarios()";

		ListaDistribucion lista = null;
		
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// The returned list does not include its users. guardarLista and getListaUsuarios need
			// the full version from getListaDistribucion.
			lista = listasDistBD.getListaDistribucionSinUsuarios(idLista);
		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, args, etBDR, "");
		}

		return lista;
	}

	/**
	 * Recupera todas las listas de distribución sin incluir sus usuarios.
	 * @return Collection de ListaDistribucion
	 * @exception ExcepcionFuncional
	 */
	public Collection<ListaDistribucion> getListasDistribucionSinUsuarios() throws ExcepcionFuncional
	{
		String metodo = "getListasDistribucionSinUsuarios()";
		try
		{
			ListasDistribucionAccesoBD listasDistBD = new ListasDistribucionAccesoBD();
			// None of the returned lists includes its users. Use getListasDistribucion() when the
			// members are needed.
			return listasDistBD.getListasDistribucionSinUsuarios();

		}
		catch(ExcepcionTecnicaJNDI etJNDI)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, etJNDI, "");
		}
		catch (ExcepcionTecnicaAccesoRecursos etAR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, etAR, "");
		}
		catch (ExcepcionTecnicaBDR etBDR)
		{
			throw new ExcepcionFuncional("FRACC.LDI.FUN.000", ESTA_CLASE, metodo, etBDR, "");
		}
	}
}
