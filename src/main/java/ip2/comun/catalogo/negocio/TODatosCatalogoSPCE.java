/*
 * Holds the settings of one catalog selection as plain mutable state. The state is an id, a
 * description, filter lists of codes, operators and values, selected and unselected code lists for
 * distribution and for output, a denominations code, a scale, a scale type and two dates. Every
 * method is a getter or setter over one field, with no checks or derived values, so callers may
 * set fields in any order. List setters store the caller's reference and list getters return the
 * live list, so changes made through either side show up in both.
 */
package ip2.comun.catalogo.negocio;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TODatosCatalogoSPCE
{

	/**
	 * A primitive long, so an instance whose id was never set reports 0 rather than null.
	 */
	private long				id;
	/**
	 * Defaults to the empty string rather than null.
	 */
	private String				descripcion							= "";
	/**
	 * Like every list field below, this starts as an empty list. The getters return an empty list,
	 * not null, until a setter stores something else.
	 */
	private List<String>		propiedadesFiltroSeleccionadasCodigos			= new ArrayList<String>(
																						);
	/**
	 * The filter codes, operators and values are three independent lists, and nothing here keeps
	 * their lengths or order in step.
	 */
	private List<String>		propiedadesFiltroSeleccionadasOperadores		= new ArrayList<String>(
																						);
	private List<String>		propiedadesFiltroSeleccionadasValores		= new ArrayList<String>(
																						);
	private List<String>		propiedadesDistribucionSeleccionadasCodigos			= new ArrayList<String>(
																						);
	private List<String>		propiedadesDistribucionNoSeleccionadasCodigos			= new ArrayList<String>(
																						);
	private List<String>		propiedadesSalidaSeleccionadasCodigos			= new ArrayList<String>(
																						);
	private List<String>		propiedadesSalidaNoSeleccionadasCodigos			= new ArrayList<String>(
																						);
	/**
	 * The default is "T", and the setter stores any string as given, with no check against the
	 * letters listed.
	 */
	private String				denominaciones						= "T";						// T
																														// todas,
																														// D diarios,S
																														// sellos
	private String				escala								= "0.2";		// Codigo escala cartografica
    private String              tipoEscala							= "I"; // Tipo de la escala (Inglesa, Espaniol, Frances)
    
	/**
	 * Both dates start as null and stay null until their setters run; nothing here orders one
	 * before the other.
	 */
	private Date             	fecha1;
	private Date                fecha2;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

    public String getDescripcion ()
    {
        return descripcion;
    }

    public void setDescripcion (String descripcion)
    {
        this.descripcion = descripcion;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the result changes this
     * object.
     */
    public List<String> getPropiedadesFiltroSeleccionadas_Codigos() {
        return propiedadesFiltroSeleccionadasCodigos;
    }

    /**
     * Replaces the list reference itself rather than copying its elements, so later edits to the
     * caller's list are visible here.
     */
    public void setPropiedadesFiltroSeleccionadas_Codigos(List<String> propiedadesFiltroSeleccionadas_Codigos) {
        this.propiedadesFiltroSeleccionadasCodigos = propiedadesFiltroSeleccionadas_Codigos;
    }

    public List<String> getPropiedadesFiltroSeleccionadas_Operadores() {
        return propiedadesFiltroSeleccionadasOperadores;
    }

    public void setPropiedadesFiltroSeleccionadas_Operadores(List<String> propiedadesFiltroSeleccionadas_Operadores) {
        this.propiedadesFiltroSeleccionadasOperadores = propiedadesFiltroSeleccionadas_Operadores;
    }

    public List<String> getPropiedadesFiltroSeleccionadas_Valores() {
        return propiedadesFiltroSeleccionadasValores;
    }

    public void setPropiedadesFiltroSeleccionadas_Valores(List<String> propiedadesFiltroSeleccionadas_Valores) {
        this.propiedadesFiltroSeleccionadasValores = propiedadesFiltroSeleccionadas_Valores;
    }

    public List<String> getPropiedadesDistribucionSeleccionadas_Codigos() {
		return propiedadesDistribucionSeleccionadasCodigos;
	}

	public void setPropiedadesDistribucionSeleccionadas_Codigos(
			List<String> propiedadesDistribucionSeleccionadas_Codigos) {
		this.propiedadesDistribucionSeleccionadasCodigos = propiedadesDistribucionSeleccionadas_Codigos;
	}

	public List<String> getPropiedadesDistribucionNoSeleccionadas_Codigos() {
		return propiedadesDistribucionNoSeleccionadasCodigos;
	}

	public void setPropiedadesDistribucionNoSeleccionadas_Codigos(
			List<String> propiedadesDistribucionNoSeleccionadas_Codigos) {
		this.propiedadesDistribucionNoSeleccionadasCodigos = propiedadesDistribucionNoSeleccionadas_Codigos;
	}

	public List<String> getPropiedadesSalidaSeleccionadas_Codigos() {
		return propiedadesSalidaSeleccionadasCodigos;
	}

	public void setPropiedadesSalidaSeleccionadas_Codigos(
			List<String> propiedadesSalidaSeleccionadas_Codigos) {
		this.propiedadesSalidaSeleccionadasCodigos = propiedadesSalidaSeleccionadas_Codigos;
	}

	public List<String> getPropiedadesSalidaNoSeleccionadas_Codigos() {
		return propiedadesSalidaNoSeleccionadasCodigos;
	}

	public void setPropiedadesSalidaNoSeleccionadas_Codigos(
			List<String> propiedadesSalidaNoSeleccionadas_Codigos) {
		this.propiedadesSalidaNoSeleccionadasCodigos = propiedadesSalidaNoSeleccionadas_Codigos;
	}

    public String getDenominaciones ()
    {
        return denominaciones;
    }

    public void setDenominaciones (String denominaciones)
    {
        this.denominaciones = denominaciones;
    }

    public String getEscala ()
    {
        return escala;
    }

    public void setEscala (String escala)
    {
        this.escala = escala;
    }

    public String getTipoEscala() {
        return tipoEscala;
    }

    public void setTipoEscala(String tipoEscala) {
        this.tipoEscala = tipoEscala;
    }
    
    public Date getFecha1() {
		return fecha1;
	}

	public void setFecha1(Date fecha1) {
		this.fecha1 = fecha1;
	}

	public Date getFecha2() {
		return fecha2;
	}

	public void setFecha2(Date fecha2) {
		this.fecha2 = fecha2;
	}

}
