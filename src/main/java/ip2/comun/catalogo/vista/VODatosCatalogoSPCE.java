/*
 * Extends TODatosCatalogoSPCE with an estado field and a JavaScript rendering, and carries every
 * catalog setting in the inherited fields. set copies each value from another TODatosCatalogoSPCE
 * through the inherited setters and leaves estado unchanged. getJavaScript reads the values back
 * through the getters and appends one FormateadorJavascript entry per field. Its fixed estado
 * codes match VODatosCatalogo, while its filter flags are reversed.
 */
package ip2.comun.catalogo.vista;

import ip2.comun.catalogo.negocio.TODatosCatalogoSPCE;
import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;

public class VODatosCatalogoSPCE extends TODatosCatalogoSPCE
{

    /**
     * Defaults to -1; only setEstado changes it, since set does not copy it from the source.
     */
    private int                 estado                              = -1;

    public int getEstado ()
    {
        return estado;
    }

    public void setEstado (int estado)
    {
        this.estado = estado;
    }

    /**
     * Lists pass by reference, so for a plain TODatosCatalogoSPCE source both objects end up
     * holding the same list instances. Editing a list through one object then changes the other. A
     * null datos throws NullPointerException at the first getter.
     */
    public void set (TODatosCatalogoSPCE datos)
    {
        setId (datos.getId());
        setDescripcion (datos.getDescripcion());
        setFecha1 (datos.getFecha1());
        setFecha2 (datos.getFecha2());
        setDenominaciones (datos.getDenominaciones());
        setEscala (datos.getEscala());
        setTipoEscala (datos.getTipoEscala());
        setPropiedadesFiltroSeleccionadas_Codigos (datos.getPropiedadesFiltroSeleccionadas_Codigos());
        setPropiedadesFiltroSeleccionadas_Operadores (datos.getPropiedadesFiltroSeleccionadas_Operadores());
        setPropiedadesFiltroSeleccionadas_Valores (datos.getPropiedadesFiltroSeleccionadas_Valores());
        setPropiedadesDistribucionSeleccionadas_Codigos (datos.getPropiedadesDistribucionSeleccionadas_Codigos());
        setPropiedadesDistribucionNoSeleccionadas_Codigos (datos.getPropiedadesDistribucionNoSeleccionadas_Codigos());
        setPropiedadesSalidaSeleccionadas_Codigos (datos.getPropiedadesSalidaSeleccionadas_Codigos());
        setPropiedadesSalidaNoSeleccionadas_Codigos (datos.getPropiedadesSalidaNoSeleccionadas_Codigos());
    }

    /**
     * Returns a new StringBuilder around the result of getJavaScript; nothing is cached between
     * calls.
     */
    @Deprecated
    public StringBuilder toJavascript ()
    {
        return new StringBuilder (getJavaScript());
    }    
    
    public String getJavaScript ()
    {       
        // The key order is fixed: estado, id, descripcion, the two dates, denominaciones, escala
        // and tipoEscala, then the filter, distribution and output lists.
        final StringBuilder ret = new StringBuilder();
        
        ret.append (FormateadorJavascript.javaToJavascript (Integer.valueOf (estado), "estado"));        
        // getId returns a primitive long, boxed with Long.valueOf; an id that was never set is
        // passed as 0.
        ret.append (FormateadorJavascript.javaToJavascript (Long.valueOf (getId()), "id"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getDescripcion (), "descripcion"));	
        
        // Both dates are null when the source never set them, and they are passed to the formatter
        // as they are.
        ret.append (FormateadorJavascript.javaToJavascript (getFecha1 (), "fecha1"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getFecha2 (), "fecha2"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getDenominaciones (), "denominaciones"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getEscala (), "escala"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getTipoEscala (), "tipoEscala"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesFiltroSeleccionadas_Codigos (), "propiedadesFiltroSeleccionadas_Codigos"));
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesFiltroSeleccionadas_Operadores (), "propiedadesFiltroSeleccionadas_Operadores"));
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesFiltroSeleccionadas_Valores (), "propiedadesFiltroSeleccionadas_Valores"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesDistribucionSeleccionadas_Codigos (), "propiedadesDistribucionSeleccionadas_Codigos"));
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesDistribucionNoSeleccionadas_Codigos (), "propiedadesDistribucionNoSeleccionadas_Codigos"));
        
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesSalidaSeleccionadas_Codigos (), "propiedadesSalidaSeleccionadas_Codigos"));
        ret.append (FormateadorJavascript.javaToJavascript (getPropiedadesSalidaNoSeleccionadas_Codigos (), "propiedadesSalidaNoSeleccionadas_Codigos"));
        return ret.toString ();
    }   

    public int getEstadoSeleccionarCatalogo() {
        return 12;
    }
    public int getEstadoCatalogar() {
        return 10;
    }
    public int getEstadoDescatalogar() {
        return 11;
    }
    /**
     * These flags mark this object as the SPCE kind, the opposite of VODatosCatalogo. The three
     * estado codes above still match that class's 12, 10 and 11.
     */
    public boolean getEsFiltroSpce() {
        return true;
    }
    public boolean getEsFiltroSelector() {
        return false;
    }
}
