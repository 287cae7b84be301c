/*
 * Carries one user's data as a serializable bean: identity, login, name, comment, email, two
 * administration-group references, lists of action and domain groups, and a table of default
 * values. Ordering, equality and hashing all rest on id alone, so two instances with the same id
 * are treated as the same user in sorted or hashed collections. validar checks the required fields
 * before the object is used, and the id check can be switched off.
 */
package ip2.comun.controlaccesos.accesobd;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Objeto de transferencia de un usuario.
 */
public class TOUsuario implements Serializable, Comparable<TOUsuario> {
	private static final long serialVersionUID = 1L;

	private Integer id;
	private String login;
	private String nombre;
	private String comentario;
	private TOGrupoAdministracion grupoAdministracionPadre;
	private String email;
	private TOGrupoAdministracion grupoAdministracionAlQuePertenezco;
	/**
	 * Both group lists start empty rather than null, so callers can add to them without calling a
	 * setter first, although a setter can still replace them with null.
	 */
	private ArrayList<TOGrupoAcciones> gruposAcciones = new ArrayList<TOGrupoAcciones>();
	private ArrayList<TOGrupoDominio> gruposDominio = new ArrayList<TOGrupoDominio>();
	/**
	 * As a Hashtable, this table accepts neither null keys nor null values.
	 */
	private Hashtable<String, Object> valoresPorDefecto = new Hashtable<String, Object>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getNombre() {
		return nombre;
	}

	public void setNombre(String nombre) {
		this.nombre = nombre;
	}

	public String getComentario() {
		return comentario;
	}

	public void setComentario(String comentario) {
		this.comentario = comentario;
	}

	public TOGrupoAdministracion getGrupoAdministracionPadre() {
		return grupoAdministracionPadre;
	}

	public void setGrupoAdministracionPadre(
			TOGrupoAdministracion grupoAdministracionPadre) {
		this.grupoAdministracionPadre = grupoAdministracionPadre;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public TOGrupoAdministracion getGrupoAdministracionAlQuePertenezco() {
		return grupoAdministracionAlQuePertenezco;
	}

	public void setGrupoAdministracionAlQuePertenezco(
			TOGrupoAdministracion grupoAdministracionAlQuePertenezco) {
		this.grupoAdministracionAlQuePertenezco = grupoAdministracionAlQuePertenezco;
	}

	public void setGruposAcciones(ArrayList<TOGrupoAcciones> gruposAcciones) {
		this.gruposAcciones = gruposAcciones;
	}

	/**
	 * Returns the stored list itself, so any change the caller makes to it alters this user.
	 */
	public ArrayList<TOGrupoAcciones> getGruposAcciones() {
		return gruposAcciones;
	}

	public void setGruposDominio(ArrayList<TOGrupoDominio> gruposDominio) {
		this.gruposDominio = gruposDominio;
	}

	public ArrayList<TOGrupoDominio> getGruposDominio() {
		return gruposDominio;
	}

	public void setValoresPorDefecto(Hashtable<String, Object> valoresPorDefecto) {
		this.valoresPorDefecto = valoresPorDefecto;
	}

	public Hashtable<String, Object> getValoresPorDefecto() {
		return valoresPorDefecto;
	}

	public int compareTo(TOUsuario usuario) {
		// Orders users by id, so ids 3 and 7 give a negative result; both ids must be set.
		return this.getId().compareTo(usuario.getId());
	}

	public int hashCode() {
		return id.hashCode();
	}

	public boolean equals(Object o) {
		boolean isEqual = false;
		if (o == null) {
			isEqual = false;
		} else if (!(o instanceof TOUsuario)) {
			isEqual = false;
		} else {
			// Equality reuses compareTo, so two users are equal exactly when their ids compare
			// equal, which matches hashCode.
			isEqual = (this.compareTo((TOUsuario) o) == 0); // -- Comparo!
		}
		return isEqual;
	}

	/**
	 * Checks run in the order id, login, nombre, parent group, and the first failure throws with
	 * its own message; passing false skips only the id check.
	 */
	public void validar(boolean validarId) throws IllegalArgumentException {
		if (validarId && id == null) {
			throw new IllegalArgumentException("El identificador del usuario no puede ser nulo");
		}

		if (login == null || login.length() == 0) {
			throw new IllegalArgumentException("El login del usuario no puede ser nulo o vacío");
		}

		if (nombre == null || nombre.length() == 0) {
			throw new IllegalArgumentException("El nombre del usuario no puede ser nulo o vacío");
		}

		if (grupoAdministracionPadre == null) {
			throw new IllegalArgumentException("El grupo de administración padre no puede ser nulo");
		}
	}

	public String toString() {
		// Wraps the reflection dump of all fields in braces after the class name, giving text of
		// the form {ClassName >>> [...]}.
		return new StringBuilder("{").append(this.getClass().getName()).append(
				" >>> [").append(ToStringBuilder.reflectionToString(this))
				.append("]}").toString();
	}
}
