/*
 * Serializable bean that holds a table's metadata: its code and description, the names of the
 * procedures for insert, delete, update and query, and three raw validation strings for inserts,
 * deletes and updates. It has no logic beyond plain getters and setters, and it stores values as
 * given with no checks, so any field may be null.
 */
package ip2.comun.estructuras.negocio.metadatos;

import java.io.Serializable;

/**
 * Clase que recoge los metadatos de las tablas y sus procedimientos relacionados.
 *
 */
public class MetaTabla implements Serializable
{
	private static final long serialVersionUID = 1L;
	
	
	private String codigo;

	private String descripcion;

	private String procedimientoAlta;
	
	private String procedimientoBaja;

	private String procedimientoModificacion;

	private String procedimientoConsulta;

	/**
	 * Validation text is kept unparsed as a plain string. The three validacionPIR fields are
	 * independent, and each stays null until its own setter is called.
	 */
	private String validacionPIRAltas;

	private String validacionPIRBajas;

	private String validacionPIRModificaciones;
	
	/**
	 * Leaves every field null; callers fill them through the setters.
	 */
	public MetaTabla ()
	{
	}

	/**
	 * Sets only code and description; the procedure and validation fields stay null.
	 */
	public MetaTabla (String codigo, String descripcion)
	{
		this.codigo = codigo;
		this.descripcion = descripcion;
	}

	public String getCodigo ()
	{
		return codigo;
	}

	public void setCodigo (String codigo)
	{
		this.codigo = codigo;
	}

	public String getDescripcion ()
	{
		return descripcion;
	}

	public void setDescripcion (String descripcion)
	{
		this.descripcion = descripcion;
	}

	public String getProcedimientoAlta ()
	{
		return procedimientoAlta;
	}

	public void setProcedimientoAlta (String procedimientoAlta)
	{
		this.procedimientoAlta = procedimientoAlta;
	}

	public String getProcedimientoBaja ()
	{
		return procedimientoBaja;
	}

	/**
	 * The parameter has a generic name, but it only ever sets procedimientoBaja.
	 */
	public void setProcedimientoBaja (String procedimiento)
	{
		this.procedimientoBaja = procedimiento;
	}

	public String getProcedimientoModificacion ()
	{
		return procedimientoModificacion;
	}

	public void setProcedimientoModificacion (String procedimientoModificacion)
	{
		this.procedimientoModificacion = procedimientoModificacion;
	}

	public String getProcedimientoConsulta ()
	{
		return procedimientoConsulta;
	}

	public void setProcedimientoConsulta (String procedimientoConsulta)
	{
		this.procedimientoConsulta = procedimientoConsulta;
	}
	
	public void setValidacionPIRAltas (String validacionPIR)
	{
		this.validacionPIRAltas = validacionPIR;
	}
	
	public String getValidacionPIRAltas ()
	{
		return this.validacionPIRAltas;
	}
	
	public void setValidacionPIRBajas (String validacionPIR)
	{
		this.validacionPIRBajas = validacionPIR;
	}
	
	public String getValidacionPIRBajas ()
	{
		return this.validacionPIRBajas;
	}
	
	public void setValidacionPIRModificaciones (String validacionPIR)
	{
		this.validacionPIRModificaciones = validacionPIR;
	}
	
	public String getValidacionPIRModificaciones ()
	{
		return this.validacionPIRModificaciones;
	}
}
