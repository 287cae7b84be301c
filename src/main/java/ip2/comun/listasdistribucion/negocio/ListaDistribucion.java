package ip2.comun.listasdistribucion.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.listasdistribucion.accesobd.ListasDistribucionAccesoBD;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.trazas.negocio.Traza;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A distribution list is either flagged for all users or built from an explicit collection of
 * users. The tipo code is always checked through the database before any field is set, so a
 * construction attempt can fail on a database problem as well as on bad input.
 */
public class ListaDistribucion 
{	
	private static final String ESTA_CLASE = ListaDistribucion.class.getName();
	/**
	 * The trace is a per-instance field, so it also appears in the reflective toString output.
	 */
	private Traza traza = new Traza(ListaDistribucion.class);
	//Tipos de listas de distribución existentes
	public static final String TIPO_NOTIFICACIONES = "NOTIF";
	public static final String TIPO_AVISOS = "AVISO";
	public static final String TIPO_GENERAL = "GERAL";
	private String identificador;
	private String descripcion;
	private String tipo;
	private boolean todosUsuarios;
	private Collection<Object> listaUsuarios;
	private Usuario usuarioCreador;
	
	/**
	 * Constructor de la clase.
	 * Si se prefiere definir una lista con un subconjunto de usuarios, habrá que utilizar el constructor
	 * que toma como parámetro la "lista de usuarios".
	 * @param identificador: de la lista de distribución.
	 * @param descripcion: de la lista de distribución.
	 * @param tipo: de la lista de distribución.
	 * @param todosUsuarios: indica si la lista de distribución es para todos los usuarios.
	 */
	public ListaDistribucion(String identificador, String descripcion, String tipo, boolean todosUsuarios)
	{
		// This constructor and the one with usuarioCreador leave listaUsuarios null. Code that
		// reads getListaUsuarios, such as compareTo, must allow for that.
		if(identificador!=null && descripcion!=null && tipo!=null)
		{
			//Nos aseguramos de que el tipo de lista de distribución es válido.
			try
			{
				if(!tipoValido(tipo))
				{
					throw new IllegalArgumentException("El tipo de lista de distribución proporcionado no es válido.");
				}
			}
			catch(ExcepcionTecnica et)
			{
				// Database failures during type validation reach the caller as
				// IllegalArgumentException, so the checked ExcepcionTecnica never leaves a
				// constructor.
				throw new IllegalArgumentException("El tipo de lista de distribución no pudo ser validado por problemas con la base de datos. PROBLEMA OCURRIDO: " + et.getInformacionCompleta());
			}
			
			//En tal caso seteamos las variables de la lista de distribución con los valores proporcionados.
			setDescripcion(descripcion);
			setIdentificador(identificador);
			setTipo(tipo);
			this.todosUsuarios = todosUsuarios;
			setUsuarioCreador(null);
		}
		else
		{
			throw new IllegalArgumentException("Alguno de los argumentos estaba a nulo.");
		}
	}
	
	/**
	 * Constructor de la clase.
	 * Para diferenciar el constructor a miras de los parámetros utilizados, el taggamos la lista de usuario con un
	 * Object.
	 * @param identificador: de la lista de distribución.
	 * @param descripcion: de la lista de distribución.
	 * @param tipo: de la lista de distribución.
	 * @param lista_usuarios: de la lista de distribución
	 */
	@SuppressWarnings("unchecked")
	public ListaDistribucion(String identificador, String descripcion, String tipo, Collection<Object> lista_usuarios)
	{
		if(identificador!=null && descripcion!=null && tipo!=null && lista_usuarios!=null)
		{
			//Nos aseguramos de que el tipo de lista de distribución es válido.
			try
			{
				if(!tipoValido(tipo))
				{
					throw new IllegalArgumentException("El tipo de lista de distribución proporcionado no es válido.");
				}
			}
			catch(ExcepcionTecnica et)
			{
				throw new IllegalArgumentException("El tipo de lista de distribución no pudo ser validado por problemas con la base de datos. PROBLEMA OCURRIDO: " + et.getInformacionCompleta());
			}
			
			//Si se está trabajando con una lista de usuarios, lo lógico es que dicha lista posea algún usuario.
			//Es por ello que lanzaremos error si la lista de usuarios está vacía.
			if(lista_usuarios.size()==0)
			{
				throw new IllegalArgumentException("Se proporcionó una lista de usuarios vacía.");
			}
			
			//Seteamos las variables de la lista de distribución con los valores proporcionados.
			setDescripcion(descripcion);
			setIdentificador(identificador);
			setTipo(tipo);
			setListaUsuarios(lista_usuarios);
			todosUsuarios = false;
			setUsuarioCreador(null);
		}
		else
		{
			throw new IllegalArgumentException("Alguno de los argumentos estaba a nulo.");
		}
	}
	
	/**
	 * Constructor de la clase.
	 * Si se prefiere definir una lista con un subconjunto de usuarios, habrá que utilizar el constructor
	 * que toma como parámetro la "lista de usuarios".
	 * @param identificador: de la lista de distribución.
	 * @param descripcion: de la lista de distribución.
	 * @param tipo: de la lista de distribución.
	 * @param todosUsuarios: indica si la lista de distribución es para todos los usuarios.
	 * @param usuarioCreador: de la lista de distribución.
	 */
	public ListaDistribucion(String identificador, String descripcion, String tipo, boolean todosUsuarios, Usuario usuarioCreador)
	{
		if(identificador!=null && descripcion!=null && tipo!=null && usuarioCreador!=null)
		{
			//Nos aseguramos de que el tipo de lista de distribución es válido.
			try
			{
				if(!tipoValido(tipo))
				{
					throw new IllegalArgumentException("El tipo de lista de distribución proporcionado no es válido.");
				}
			}
			catch(ExcepcionTecnica et)
			{
				throw new IllegalArgumentException("El tipo de lista de distribución no pudo ser validado por problemas con la base de datos. PROBLEMA OCURRIDO: " + et.getInformacionCompleta());
			}
			
			//En tal caso seteamos las variables de la lista de distribución con los valores proporcionados.
			setDescripcion(descripcion);
			setIdentificador(identificador);
			setTipo(tipo);
			this.todosUsuarios = todosUsuarios;
			setUsuarioCreador(usuarioCreador);
		}
		else
		{
			throw new IllegalArgumentException("Alguno de los argumentos estaba a nulo.");
		}
	}
	
	/**
	 * Constructor de la clase.
	 * Para diferenciar el constructor a miras de los parámetros utilizados, el taggamos la lista de usuario con un
	 * Object.
	 * @param identificador: de la lista de distribución.
	 * @param descripcion: de la lista de distribución.
	 * @param tipo: de la lista de distribución.
	 * @param lista_usuarios: de la lista de distribución
	 * @param usuarioCreador: de la lista de distribución.
	 */
	@SuppressWarnings("unchecked")
	public ListaDistribucion(String identificador, String descripcion, String tipo, Collection<Object> lista_usuarios, Usuario usuarioCreador)
	{
		if(identificador!=null && descripcion!=null && tipo!=null && lista_usuarios!=null && usuarioCreador!=null)
		{
			//Nos aseguramos de que el tipo de lista de distribución es válido.
			try
			{
				if(!tipoValido(tipo))
				{
					throw new IllegalArgumentException("El tipo de lista de distribución proporcionado no es válido.");
				}
			}
			catch(ExcepcionTecnica et)
			{
				throw new IllegalArgumentException("El tipo de lista de distribución no pudo ser validado por problemas con la base de datos. PROBLEMA OCURRIDO: " + et.getInformacionCompleta());
			}
			
			//Si se está trabajando con una lista de usuarios, lo lógico es que dicha lista posea algún usuario.
			//Es por ello que lanzaremos error si la lista de usuarios está vacía.
			if(lista_usuarios.size()==0)
			{
				throw new IllegalArgumentException("Se proporcionó una lista de usuarios vacía.");
			}
			
			//Seteamos las variables de la lista de distribución con los valores proporcionados.
			setDescripcion(descripcion);
			setIdentificador(identificador);
			setTipo(tipo);
			setListaUsuarios(lista_usuarios);
			setUsuarioCreador(usuarioCreador);
		}
		else
		{
			throw new IllegalArgumentException("Alguno de los argumentos estaba a nulo.");
		}
	}
	
	/**
	 * Método setter para la propiedad identificador de la lista de distribución.
	 * @param identificador: de la lista de distribución.
	 */
	public void setIdentificador(String identificador)
	{
		this.identificador = identificador;
	}
	
	/**
	 * Método getter para la propiedad identificador de la lista de distribución.
	 * @return String
	 */
	public String getIdentificador()
	{
		return identificador;
	}
	
	/**
	 * Método setter para la propiedad descripcion de la lista de distribución.
	 * @param descripcion: de la lista de distribución.
	 */
	public void setDescripcion(String descripcion)
	{
		this.descripcion = descripcion;
	}
	
	/**
	 * Método getter para la propiedad descripcion de la lista de distribución.
	 * @return String
	 */
	public String getDescripcion()
	{
		return descripcion;
	}
	
	/**
	 * Método setter para la propiedad tipo de la lista de distribución.
	 * @param tipo: de la lista de distribución.
	 */
	public void setTipo(String tipo)
	{
		this.tipo = tipo;
	}
	
	/**
	 * Método getter para la propiedad tipo de la lista de distribución.
	 * @return String
	 */
	public String getTipo()
	{
		return tipo;
	}

	/**
	 * Método getter para la propiedad todosUsuarios de la lista de distribución.
	 * @return boolean
	 */
	public boolean isTodosUsuarios()
	{
		return todosUsuarios;
	}
	
	/**
	 * Método setter para la propiedad listaUsuario de la lista de distribución.
	 * @param lista_usuarios: de la lista de distribución.
	 */
	@SuppressWarnings("unchecked")
	public void setListaUsuarios(Collection<Object> lista_usuarios)
	{
		try
		{
			UsuariosAccesoBD daoUsuarios = new UsuariosAccesoBD();
			Collection<Usuario> usuarios = daoUsuarios.getTodosLosUsuarios();
			ArrayList identificadores = new ArrayList();
			boolean todosSonDeTipoUsuario = true;
	
			//Utilizamos un iterador para recorrer la lista de usuarios y poder compararla con la listas de usuarios que hay.
			for(Iterator it = lista_usuarios.iterator(); it.hasNext();)
			{
				Object obj_traza = it.next();
				if(obj_traza instanceof Usuario)
				{
					identificadores.add(((Usuario)obj_traza).getIdentificador());
				}
				else if(obj_traza instanceof Long)
				{
					identificadores.add(obj_traza);
					todosSonDeTipoUsuario = false;
				}
				else
				{
					// Only Usuario and Long elements are accepted. Any other element, including
					// null, ends up here.
					throw new IllegalArgumentException("La lista de usuarios proporcionada al método setListaUsuarios() de la clase " + ESTA_CLASE + " no contiene objetos de tipo válidos para ser procesados.");
				}
			}
	
			//Si todos los elementos son usuarios se compara directamente la lista proporcionada; en caso contrario
			//se obtienen de base de datos los usuarios correspondientes a los identificadores recogidos.
			
			if(todosSonDeTipoUsuario)
				todosUsuarios = lista_usuarios.containsAll(usuarios);
			else
			{
				// A single Long anywhere in the list sends all the collected identifiers to the
				// database, including those taken from Usuario objects.
				Collection<Usuario> lista_usus = daoUsuarios.getUsuarios(identificadores);
				//Comparamos la lista de todos los usuarios con la lista de usuarios dada para saber si son coincidentes o no.
				todosUsuarios = lista_usus.containsAll(usuarios);
			}	
		}
		catch (ExcepcionTecnica et) 
		{
			//Si se dá el caso de que ocurre algún error a la hora de intentar validar si la lista de usuarios
			//proporcionada se corresponde con la lista de todos los usuarios que hay en base de datos, entonces
			//marcaremos el indicador de validación a false aunque esto pueda no ser cierto.
			todosUsuarios = false;
			traza.warn("", "setListasUsuarios()", "Se produjo algún error al tratar de validar si la lista de usuarios coincide con la lista de todos los usuarios almacenados en base de datos, por esto se marcará el indicador de todos los usuarios a false aunque esto puede no ser cierto" , et);
		}
		finally
		{
			// This runs on every exit path. The collection is stored even when the loop rejects an
			// element with IllegalArgumentException or the database lookup fails. The caller's
			// collection is kept as given, not the resolved users.
			this.listaUsuarios = lista_usuarios;
		}
	}
	
	/**
	 * Método getter para la propiedad listaUsuario de la lista de distribución.
	 * @return Collection
	 */
	public Collection<Object> getListaUsuarios()
	{
		return listaUsuarios;
	}

	/**
	 * Método setter para la propiedad usuarioCreador de la lista de distribución.
	 * @param usuarioCreador: de la lista de distribución.
	 */
	public void setUsuarioCreador(Usuario usuarioCreador)
	{
		this.usuarioCreador = usuarioCreador;
	}
	
	/**
	 * Método getter para la propiedad usuarioCreador de la lista de distribución.
	 * @return Usuario
	 */
	public Usuario getUsuarioCreador()
	{
		return usuarioCreador;
	}

	/**
	 * Método getter de la clase que devuelve en formato String las propiedades de la lista de distribución.
	 * @return String
	 */
	@Override
	public String toString()
	{
		StringBuilder str = new StringBuilder("{");
		str.append(this.getClass().getName()).append(" >>> [");
		// The reflective dump includes every field, the user collection and the trace among them.
		str.append(ToStringBuilder.reflectionToString(this));
		str.append("]}");
		return str.toString();	
	}	
	
	/**
	 * Método que permite comparar dos listas de distribución y que devuelve un valor booleano en función de los
	 * datos de la lista de distribución.
	 * @param lista_distribucion
	 * @return	boolean
	 */
	public boolean compareTo(ListaDistribucion lista_distribucion)
	{
		return ((this.getIdentificador().equals(lista_distribucion.getIdentificador())) &&
				(this.getDescripcion().equals(lista_distribucion.getDescripcion())) &&
				(this.getListaUsuarios() == null ? lista_distribucion.getListaUsuarios() == null :
				(lista_distribucion.getListaUsuarios() != null &&
				this.getListaUsuarios().containsAll(lista_distribucion.getListaUsuarios()) &&
				lista_distribucion.getListaUsuarios().containsAll(this.getListaUsuarios()))));
	}
	
	/**
	 * Método que permite comprobar si el tipo de lista de distribución es válido.
	 * @param tipo: de la lista de distribución.
	 * @return boolean
	 * @throws ExcepcionTecnica
	 */
	private boolean tipoValido(String tipo) throws ExcepcionTecnica
	{
		// A new data-access object is created for every check, so each constructor call hits the
		// database once for validation.
		ListasDistribucionAccesoBD listasBD = new ListasDistribucionAccesoBD();
		return listasBD.isTipoValido(tipo);
	}
}
