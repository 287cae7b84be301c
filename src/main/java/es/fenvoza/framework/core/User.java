/*
 * Serializable bean for an authenticated user. Because it is filled by property name, the setter
 * names, such as idNumber or surname1, are the keys the mapping must use. No property is
 * validated, so any of them may stay null.
 */
package es.fenvoza.framework.core;

import java.io.Serializable;

/**
 * Usuario autenticado. Sus propiedades se rellenan por nombre (BeanUtils.populate) con las claves del
 * mapeo del autenticador: identificador, documento de identidad, nombre, apellidos y correo.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String idNumber;
	private String name;
	/**
	 * Two separate surname properties, so a mapping fills each one under its own key.
	 */
	private String surname1;
	private String surname2;
	private String email;

	public User() {
		super();
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdNumber() {
		return idNumber;
	}

	public void setIdNumber(String idNumber) {
		this.idNumber = idNumber;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSurname1() {
		return surname1;
	}

	public void setSurname1(String surname1) {
		this.surname1 = surname1;
	}

	public String getSurname2() {
		return surname2;
	}

	public void setSurname2(String surname2) {
		this.surname2 = surname2;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
