/*
 * Parses a validation specification string into a validation type, the validated attributes, the
 * validating attributes and the validating tables, alongside the validated table and update type
 * passed in. The constructor does all the parsing. The setters only store values, except
 * setAtributosValidados, which qualifies bare attribute names with the validated table. getTablas
 * combines the validated table with the validating ones into one comma-separated string.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.estructuras.utilidades.IConstantes;
import ip2.comun.estructuras.utilidades.Utilidades;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.TreeSet;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ValidacionPIR implements IConstantes, Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TIPO_VALIDACION_EXISTENCIA = "E";
	public static final String TIPO_VALIDACION_NO_EXISTENCIA = "N";

	private static final String CLAVE_TIPO_VALIDACION = "VAL";
	private static final String CLAVE_ATRIBUTOS_VALIDADOS = "ATR";
	private static final String CLAVE_ATRIBUTOS_VALIDADORES = "ATRVAL";
	private static final String CLAVE_TABLA_VALIDADORA = "TBVAL";

	String validacionPIR;
	String tipoValidacion;
	String tipoActualizacion;
	Set<String> atributosValidadores;
	Set<String> tablasValidadoras;
	String tablaValidada;
	Set<String> atributosValidados;

	public ValidacionPIR(String validacionPIR, String tablaValidada,
			String tipoActualizacion) {
		ArrayList<String> claves = new ArrayList<String>();
		claves.add(CLAVE_TIPO_VALIDACION);
		claves.add(CLAVE_ATRIBUTOS_VALIDADOS);
		claves.add(CLAVE_ATRIBUTOS_VALIDADORES);
		claves.add(CLAVE_TABLA_VALIDADORA);
		// Whitespace is trimmed before parsing, and the trimmed text is what gets stored.
		validacionPIR = validacionPIR.trim();
		// Propiedades separadas por "|", nombre y valores por "=", y valores entre si por ","
		HashMap<String, TreeSet<String>> datos = Utilidades
				.extraeDatosYPropiedades(validacionPIR, "|",
						"=",
						",", claves);
		setValidacionPIR(validacionPIR);
		// Must run before setAtributosValidados below, which reads getTablaValidada() to prefix
		// unqualified attributes. Reversing the order would prefix them with the text "null".
		setTablaValidada(tablaValidada);
		setTipoActualizacion(tipoActualizacion);
		setTablasValidadoras(datos.get(CLAVE_TABLA_VALIDADORA));
		setAtributosValidadores(datos.get(CLAVE_ATRIBUTOS_VALIDADORES));
		setAtributosValidados(datos.get(CLAVE_ATRIBUTOS_VALIDADOS));
		// Takes the first value under VAL. Since the values arrive in a TreeSet, that is the
		// lowest in sort order when several are given.
		setTipoValidacion((String) datos.get(CLAVE_TIPO_VALIDACION).toArray()[0]);
	}

	public void setValidacionPIR(String validacionPIR) {
		this.validacionPIR = validacionPIR;
	}

	public String getValidacionPIR() {
		return this.validacionPIR;
	}

	public void setTipoActualizacion(String tipoActualizacion) {
		this.tipoActualizacion = tipoActualizacion;
	}

	public String getTipoActualizacion() {
		return this.tipoActualizacion;
	}

	public void setAtributosValidadores(Set<String> atributosValidadores) {
		this.atributosValidadores = atributosValidadores;
	}

	public Set<String> getAtributosValidadores() {
		return this.atributosValidadores;
	}

	public void setTablasValidadoras(Set<String> tablasValidadoras) {
		this.tablasValidadoras = tablasValidadoras;
	}

	public Set<String> getTablasValidadoras() {
		return this.tablasValidadoras;
	}

	/**
	 * Builds a fresh sorted set. An entry without a dot, such as CAMPO with validated table T,
	 * becomes T.CAMPO, while an entry like X.CAMPO is kept as is.
	 */
	public void setAtributosValidados(Set<String> atributosValidados) {
		this.atributosValidados = new TreeSet<String>();
		for (String atributo : atributosValidados) {
			StringBuffer tablaPuntoPropiedad = new StringBuffer(atributo);
			// Los atributos sin tabla se cualifican con la tabla validada
			if(tablaPuntoPropiedad.indexOf(".") < 0){
				atributo=tablaPuntoPropiedad.insert(0,".").insert(0, getTablaValidada()).toString();
				this.atributosValidados.add(atributo);
			}else this.atributosValidados.add(tablaPuntoPropiedad.toString());
		}
	}

	public Set<String> getAtributosValidados() {
		return this.atributosValidados;
	}

	public void setTablaValidada(String tablaValidada) {
		this.tablaValidada = tablaValidada;
	}

	public String getTablaValidada() {
		return this.tablaValidada;
	}

	public void setTipoValidacion(String tipoValidacion) {
		this.tipoValidacion = tipoValidacion;
	}

	public String getTipoValidacion() {
		return this.tipoValidacion;
	}

	/**
	 * Lists the validated table first, then the validating ones. With T and {A, B}, the loop gives
	 * "A, B, ", the inserts give "T,A, B, ", and deleting the second-last character leaves "T,A, B
	 * " with a trailing space. With no validating tables it returns an empty string, without T.
	 */
	public String getTablas() {
		StringBuffer tablas = new StringBuffer("");
		for (String tablaValidadora : getTablasValidadoras()) {
			tablas.append(tablaValidadora).append(", ");
		}
		if (tablas.length() > 0) {
			tablas.insert(0, ",").insert(0, tablaValidada)
					.deleteCharAt(tablas.length() - 2);
		}
		return tablas.toString();
	}
	
    @Override
    public String toString() {
      return new StringBuilder("{")
     	.append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this))
     	.append("]}")
     	.toString();
    }
}
