/*
 * Manages one JNDI subcontext as a named store. The constructor creates the subcontext, or accepts
 * it if it is already bound, and records its name in a static field. The static setObjeto and
 * getObjeto build each full name from that root, a slash and the object name, and pass it to
 * ServiceLocatorIP2, so an instance must be built before anything is published or read.
 * destruirContexto empties the subcontext binding by binding and then removes it.
 */
package ip2.comun.jndi.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;

import javax.naming.Binding;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;

/**
 * <p>
 * Subcontexto JNDI de FRACC (por ejemplo <code>java:comp/env/cache</code>, donde se publican las
 * cachés de datos). Se crea al arrancar la aplicación; los objetos se publican y recuperan por su
 * nombre dentro de él, y se destruye con todo su contenido al parar.
 * </p>
 */
public class FRACCContext {

	private static final String ESTA_CLASE = FRACCContext.class.getName();

	/**
	 * Raíz del último subcontexto creado, bajo la que se publican los objetos.
	 */
	private static String raiz;

	/**
	 * Crea (o reutiliza, si ya existe) el subcontexto JNDI indicado.
	 * 
	 * @param nombreContexto Nombre JNDI completo del subcontexto.
	 * @throws ExcepcionTecnicaJNDI Si no se puede crear.
	 */
	public FRACCContext(String nombreContexto) throws ExcepcionTecnicaJNDI {
		try {
			// A new InitialContext is used for each call; only the subcontext's name is kept, and
			// that happens at the end of the constructor.
			new InitialContext().createSubcontext(nombreContexto);
		} catch (NameAlreadyBoundException nabe) {
			// Ya existe: se reutiliza
		} catch (NamingException ne) {
			// NameAlreadyBoundException is itself a NamingException, so it must be caught first;
			// any other failure throws before raiz is assigned, so raiz keeps its earlier value.
			throw new ExcepcionTecnicaJNDI("FRACC.JND.TEC.007", ESTA_CLASE, "FRACCContext()",
					new Object[] { nombreContexto }, ne, "No se pudo crear el subcontexto JNDI.");
		}
		// Static, so it is shared by all instances: building a second FRACCContext changes where
		// the static methods publish and read.
		raiz = nombreContexto;
	}

	/**
	 * Publica (o sustituye) un objeto en el subcontexto.
	 * 
	 * @param nombre Nombre del objeto dentro del subcontexto.
	 * @param objeto Objeto a publicar.
	 * @throws ExcepcionTecnicaJNDI Si no se puede publicar.
	 */
	public static void setObjeto(String nombre, Object objeto) throws ExcepcionTecnicaJNDI {
		// With raiz "java:comp/env/cache" and nombre "x", the object is bound at
		// "java:comp/env/cache/x".
		ServiceLocatorIP2.setObject(raiz + "/" + nombre, objeto);
	}

	/**
	 * Recupera un objeto publicado en el subcontexto.
	 * 
	 * @param nombre Nombre del objeto dentro del subcontexto.
	 * @return El objeto publicado.
	 * @throws ExcepcionTecnicaJNDI Si no está publicado o no se puede acceder.
	 */
	public static Object getObjeto(String nombre) throws ExcepcionTecnicaJNDI {
		return ServiceLocatorIP2.getObject(raiz + "/" + nombre);
	}

	/**
	 * Retira todos los objetos del subcontexto y lo destruye.
	 * 
	 * @param nombreContexto Nombre JNDI completo del subcontexto.
	 * @throws ExcepcionTecnicaJNDI Si no se puede destruir.
	 */
	public void destruirContexto(String nombreContexto) throws ExcepcionTecnicaJNDI {
		try {
			InitialContext ic = new InitialContext();
			// The cast means that a name bound to something other than a Context fails with
			// ClassCastException, not ExcepcionTecnicaJNDI.
			Context contexto = (Context) ic.lookup(nombreContexto);
			NamingEnumeration<Binding> objetos = contexto.listBindings("");
			while (objetos.hasMore()) {
				// Every entry is unbound first because destroySubcontext may refuse a subcontext
				// that is not empty.
				contexto.unbind(objetos.next().getName());
			}
			ic.destroySubcontext(nombreContexto);
		} catch (NamingException ne) {
			throw new ExcepcionTecnicaJNDI("FRACC.JND.TEC.007", ESTA_CLASE, "destruirContexto()",
					new Object[] { nombreContexto }, ne, "No se pudo destruir el subcontexto JNDI.");
		}
	}
}
