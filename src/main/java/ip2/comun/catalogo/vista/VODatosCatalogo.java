/*
 * Builds a view-side copy of a catalog selection from a TODatosCatalogo and renders it through
 * FormateadorJavascript as one string. set pulls the number, the description, the filter lists and
 * the order and output code lists from the source object. It never reads estado, so estado has to
 * be set separately. getJavaScript then appends one formatted entry per field in a fixed order,
 * writing numero under the key "id". The remaining getters return fixed codes and flags, with the
 * same three estado codes as VODatosCatalogoSPCE but opposite filter flags.
 */
package ip2.comun.catalogo.vista;

import ip2.comun.catalogo.negocio.TODatosCatalogo;
import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;

import java.util.ArrayList;
import java.util.List;

public class VODatosCatalogo
{

    /**
     * Starts at -1 and is changed only by setEstado; set and getJavaScript never assign it.
     */
    private int                 estado                              = -1;
	/**
	 * A boxed Integer, so it stays null until set or setNumero runs, and that null is what
	 * getJavaScript passes on for "id".
	 */
	private Integer             numero;
	private String              descripcion                         = "";
	private List<String>        propiedadesFiltroSeleccionadasCodigos       = new ArrayList<String>(
																            );
	private List<String> propiedadesFiltroSeleccionadasOperadores = new ArrayList<String>();
	private List<String> propiedadesFiltroSeleccionadasValores = new ArrayList<String>();
	
	/**
	 * This class carries order code lists where VODatosCatalogoSPCE carries distribution code
	 * lists.
	 */
	private List<String>        propiedadesOrdenSeleccionadasCodigos                = new ArrayList<String>(
				                                                        );				
	private List<String>        propiedadesOrdenNoSeleccionadasCodigos         = new ArrayList<String>(
                                                                            );
	private List<String>        propiedadesSalidaSeleccionadasCodigos          = new ArrayList<String>(
	                                                                        );
	private List<String>        propiedadesSalidaNoSeleccionadasCodigos        = new ArrayList<String>(
	                                                                        );
	

	/**
	 * Leaves every field at its declared default: estado -1, numero null, an empty description and
	 * empty lists.
	 */
	public VODatosCatalogo ()
	{

	}

	/**
	 * Each field takes whatever the source's getter returns, and no copy of any list is made here.
	 * If a getter returns null, the field becomes null and its empty default is lost. A null datos
	 * throws NullPointerException on the first line.
	 */
	public void set (TODatosCatalogo datos)
	{
		numero = datos.getNumero();
		descripcion = datos.getDescripcion();
		propiedadesFiltroSeleccionadasCodigos = datos.getPropiedadesFiltroSeleccionadas_Codigos();
		propiedadesFiltroSeleccionadasOperadores = datos.getPropiedadesFiltroSeleccionadas_Operadores();
		propiedadesFiltroSeleccionadasValores = datos.getPropiedadesFiltroSeleccionadas_Valores();
		propiedadesOrdenNoSeleccionadasCodigos = datos.getPropiedadesOrdenNoSeleccionadas_Codigos();
		propiedadesOrdenSeleccionadasCodigos = datos.getPropiedadesOrdenSeleccionadas_Codigos();
		propiedadesSalidaNoSeleccionadasCodigos = datos.getPropiedadesSalidaNoSeleccionadas_Codigos();
		propiedadesSalidaSeleccionadasCodigos = datos.getPropiedadesSalidaSeleccionadas_Codigos();		
	}

    /**
     * Wraps the string from getJavaScript in a new StringBuilder, so each call rebuilds the whole
     * text.
     */
    @Deprecated
    public StringBuilder toJavascriptt ()
    {
        return new StringBuilder (getJavaScript());
    }   
    
    public String getJavaScript ()
    {       
        // Entries are appended in a fixed order and no separator is added here, so anything
        // between them comes from FormateadorJavascript.
        final StringBuilder ret = new StringBuilder();
        
        // estado is boxed with Integer.valueOf before formatting; with no setEstado call the value
        // passed is -1.
        ret.append (FormateadorJavascript.javaToJavascript (Integer.valueOf (estado), "estado"));        
        // numero goes out under the key "id", so a reader of the output sees the catalog number as
        // its id.
        ret.append (FormateadorJavascript.javaToJavascript (numero, "id"));
        
        ret.append (FormateadorJavascript.javaToJavascript (descripcion, "descripcion"));	
        
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesFiltroSeleccionadasCodigos, "propiedadesFiltroSeleccionadas_Codigos"));
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesFiltroSeleccionadasOperadores, "propiedadesFiltroSeleccionadas_Operadores"));
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesFiltroSeleccionadasValores, "propiedadesFiltroSeleccionadas_Valores"));
        
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesOrdenSeleccionadasCodigos, "propiedadesOrdenSeleccionadas_Codigos"));
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesOrdenNoSeleccionadasCodigos, "propiedadesOrdenNoSeleccionadas_Codigos"));	      
        
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesSalidaSeleccionadasCodigos, "propiedadesSalidaSeleccionadas_Codigos"));
        ret.append (FormateadorJavascript.javaToJavascript (propiedadesSalidaNoSeleccionadasCodigos, "propiedadesSalidaNoSeleccionadas_Codigos"));
        return ret.toString ();
    }
	
	public String getDescripcion () {
		return descripcion;
	}

	public void setDescripcion (String descripcion) {
		this.descripcion = descripcion;
	}

    /**
     * These three getters return the fixed codes 11, 10 and 12 whatever estado holds, and read no
     * field.
     */
    public int getEstadoDescatalogar() {
        return 11;
    }

    public int getEstadoCatalogar() {
        return 10;
    }

    public int getEstadoSeleccionarCatalogo() {
        return 12;
    }

    /**
     * These two flags are constants that mark this class as the selector kind, with SPCE false and
     * selector true. This is the reverse of VODatosCatalogoSPCE.
     */
    public boolean getEsFiltroSpce() {
        return false;
    }

    public boolean getEsFiltroSelector() {
        return true;
    }

    public int getEstado ()
    {
        return estado;
    }

    public void setEstado (int estado)
    {
        this.estado = estado;
    }

    public Integer getNumero ()
    {
        return numero;
    }

    public void setNumero (Integer numero)
    {
        this.numero = numero;
    }

    /**
     * Getters return the stored list itself and setters store the given reference, so no copies
     * are made in either direction.
     */
    public List<String> getPropiedadesFiltroSeleccionadas_Codigos() {
        return propiedadesFiltroSeleccionadasCodigos;
    }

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
    
    public List<String> getPropiedadesOrdenNoSeleccionadas_Codigos() {
		return propiedadesOrdenNoSeleccionadasCodigos;
	}

	public void setPropiedadesOrdenNoSeleccionadas_Codigos(
			List<String> propiedadesOrdenNoSeleccionadas_Codigos) {
		this.propiedadesOrdenNoSeleccionadasCodigos = propiedadesOrdenNoSeleccionadas_Codigos;
	}

	public List<String> getPropiedadesOrdenSeleccionadas_Codigos() {
		return propiedadesOrdenSeleccionadasCodigos;
	}

	public void setPropiedadesOrdenSeleccionadas_Codigos(
			List<String> propiedadesOrdenSeleccionadas_Codigos) {
		this.propiedadesOrdenSeleccionadasCodigos = propiedadesOrdenSeleccionadas_Codigos;
	}

	public List<String> getPropiedadesSalidaNoSeleccionadas_Codigos() {
		return propiedadesSalidaNoSeleccionadasCodigos;
	}

	public void setPropiedadesSalidaNoSeleccionadas_Codigos(
			List<String> propiedadesSalidaNoSeleccionadas_Codigos) {
		this.propiedadesSalidaNoSeleccionadasCodigos = propiedadesSalidaNoSeleccionadas_Codigos;
	}

	public List<String> getPropiedadesSalidaSeleccionadas_Codigos() {
		return propiedadesSalidaSeleccionadasCodigos;
	}

	public void setPropiedadesSalidaSeleccionadas_Codigos(
			List<String> propiedadesSalidaSeleccionadas_Codigos) {
		this.propiedadesSalidaSeleccionadasCodigos = propiedadesSalidaSeleccionadas_Codigos;
	}

	
}
