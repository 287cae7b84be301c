/*
 * Holds one signer's certificate data, set only through the constructor (there are no setters) and
 * read through getters. SignatureReport turns each instance into one row of the signers table.
 */
package es.pelvovio.cice.pfirma.report.data;

/**
 * Firmante del documento, con los datos de su certificado.
 */
public class PkcsSigner {

	private String nif;
	private String name;
	/**
	 * Printed together with unit in the same cell: position "Jefe" with unit "TIC" gives "Jefe -
	 * TIC".
	 */
	private String position;
	private String unit;
	private String organization;
	/**
	 * Kept as already formatted text and printed as given; nothing here parses or checks the
	 * dates.
	 */
	private String validFrom;
	private String validTo;

	/**
	 * @param nif NIF del firmante
	 * @param name Nombre y apellidos
	 * @param position Cargo
	 * @param unit Unidad organizativa (puede ir vacia)
	 * @param organization Organizacion
	 * @param validFrom Inicio de validez del certificado (dd/MM/yyyy)
	 * @param validTo Fin de validez del certificado (dd/MM/yyyy)
	 */
	public PkcsSigner(String nif, String name, String position, String unit, String organization, String validFrom,
			String validTo) {
		this.nif = nif;
		this.name = name;
		this.position = position;
		this.unit = unit;
		this.organization = organization;
		this.validFrom = validFrom;
		this.validTo = validTo;
	}

	public String getNif() {
		return nif;
	}
	public String getName() {
		return name;
	}
	public String getPosition() {
		return position;
	}
	public String getUnit() {
		return unit;
	}
	public String getOrganization() {
		return organization;
	}
	public String getValidFrom() {
		return validFrom;
	}
	public String getValidTo() {
		return validTo;
	}
}
