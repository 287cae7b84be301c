package ip2.comun.informes.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.File;
import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A version of a report template, located by a directory path and a file name. Constructors that
 * take an owner type derive or accept the path, append '/' if it is missing and may rename the
 * file per owner. Constructors that take a File require the file to exist and split it into parent
 * directory and name. Any failure throws, so no instance is created.
 */
public class VersionPlantilla implements Serializable {

    private static final long   serialVersionUID   = 1L;
    /** Identificador de la versión de la plantilla. */
    private Long                idVersion          = null;
    /** Descripción de la versión. */
    private String              descripcion        = null;
    /** Valor del dato que servirá para hacer búsquedas de la versión. */
    private String              datoFiltroVersion  = null;
    /** ruta de la versión. */
    private StringBuilder       ruta               = null;
    /** Nombre del fichero de la versión. */
    private String              nombreFichero      = null;
    /** Indicador de baja de la versión. */
    private Boolean             indicadorBaja      = false;

    /** Variable informativa que indica si la ruta de esta plantilla ha sido establecida explicitamente con codigo, (false)
     * o simplemente es la ruta por defecto definida en DJHelper (true).*/
    private Boolean 			rutaPorDefecto = false;

    /**
     * Sobrecarga del método constructor por defecto.
     * @param nombreFichero Nombre del fichero de la versión.
     * @param tipoPropietarioPlantilla Tipo de propietario de la plantilla
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String nombreFichero, int tipoPropietarioPlantilla) throws ExcepcionFuncional {
        // Only nombreFichero is checked here. For owner type 0 the session user is also required,
        // otherwise IllegalStateException is thrown.
        if (nombreFichero == null) {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("nombreFichero=").append(nombreFichero).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
        // Java evaluates these arguments left to right. getRutaJRXML sets rutaPorDefecto first.
        // The name is computed next, which for owner type 0 reads the session user. Only then is
        // the file checked.
        setDatosFicheroPlantilla(validarSeparadorFinal(this.getRutaJRXML(tipoPropietarioPlantilla)),
        		this.getNombreFicheroSegunPropietario(nombreFichero, tipoPropietarioPlantilla),
        		tipoPropietarioPlantilla, "new VersionPlantilla()", new Object[]{nombreFichero, Integer.valueOf(tipoPropietarioPlantilla)});
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param descripcion Descripción de la versión.
     * @param nombreFichero Nombre del fichero de la versión.
     * @param tipoPropietarioPlantilla Tipo de propietario de la plantilla
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String descripcion, String nombreFichero, int tipoPropietarioPlantilla) throws ExcepcionFuncional {
        // Both arguments must be non-null. The file check and any renaming per owner type run
        // before descripcion is assigned.
        if (descripcion != null && nombreFichero != null) {
            setDatosFicheroPlantilla(validarSeparadorFinal(this.getRutaJRXML(tipoPropietarioPlantilla)), this.getNombreFicheroSegunPropietario(nombreFichero, tipoPropietarioPlantilla),
            		tipoPropietarioPlantilla, "new VersionPlantilla()", new Object[]{descripcion, nombreFichero, Integer.valueOf(tipoPropietarioPlantilla)});
            this.descripcion = descripcion;
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("descripcion=").append(descripcion).append(", ");
            info.append("nombreFichero=").append(nombreFichero).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param descripcion Descripción de la versión.
     * @param nombreFichero Nombre del fichero de la versión.
     * @param datoFiltroVersion Valor del dato que servirá para hacer búsquedas de la versión.
     * @param tipoPropietarioPlantilla Tipo de propietario de la plantilla
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String descripcion, String nombreFichero, String datoFiltroVersion, int tipoPropietarioPlantilla) throws ExcepcionFuncional {
        if (descripcion != null && nombreFichero != null && datoFiltroVersion != null) {
            setDatosFicheroPlantilla(validarSeparadorFinal(this.getRutaJRXML(tipoPropietarioPlantilla)), this.getNombreFicheroSegunPropietario(nombreFichero, tipoPropietarioPlantilla), 
            		tipoPropietarioPlantilla, "new VersionPlantilla()",
                                     new Object[]{descripcion, nombreFichero, datoFiltroVersion, Integer.valueOf(tipoPropietarioPlantilla)});
            this.descripcion   = descripcion;
            this.datoFiltroVersion = datoFiltroVersion;
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("descripcion=").append(descripcion).append(", ");
            info.append("nombreFichero=").append(nombreFichero).append(", ");
            info.append("datoFiltroVersion=").append(datoFiltroVersion).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto
     * @param ruta de la versión.
     * @param nombreFichero Nombre del fichero de la versión.
     * @param tipoPropietarioPlantilla Tipo de propietario de la plantilla
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(StringBuilder ruta, String nombreFichero, int tipoPropietarioPlantilla) throws ExcepcionFuncional {
        // The caller's builder is not copied. validarSeparadorFinal appends '/' to it in place and
        // it becomes this.ruta, so later changes the caller makes to it move this version.
        if (nombreFichero != null && ruta != null) {
            setDatosFicheroPlantilla(validarSeparadorFinal(ruta), this.getNombreFicheroSegunPropietario(nombreFichero, tipoPropietarioPlantilla), 
            		tipoPropietarioPlantilla, "new VersionPlantilla()", new Object[]{ruta, nombreFichero, Integer.valueOf(tipoPropietarioPlantilla)});
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("nombreFichero=").append(nombreFichero).append(", ");
            info.append("ruta=").append(ruta).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param descripcion Descripción de la versión.
     * @param nombreFichero Nombre del fichero de la versión.
     * @param datoFiltroVersion Valor del dato que servirá para hacer búsquedas de la versión.
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String descripcion, String nombreFichero, String datoFiltroVersion) throws ExcepcionFuncional {
        if (descripcion != null && nombreFichero != null && datoFiltroVersion != null) {
            // The owner type is fixed to 1 here. The file must already exist under
            // DJHelper.getRuta(1), and the name is used unchanged.
            setDatosFicheroPlantilla(validarSeparadorFinal(this.getRutaJRXML(PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION)), 
            						this.getNombreFicheroSegunPropietario(nombreFichero, PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION),
            						PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION, "new VersionPlantilla()",
                                     new Object[]{descripcion, nombreFichero, datoFiltroVersion});
            this.descripcion   = descripcion;
            this.datoFiltroVersion = datoFiltroVersion;
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("descripcion=").append(descripcion).append(", ");
            info.append("nombreFichero=").append(nombreFichero).append(", ");
            info.append("datoFiltroVersion=").append(datoFiltroVersion).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param ruta de la versión.
     * @param nombreFichero Nombre del fichero de la versión.
     * @param datoFiltroVersion Valor del dato que servirá para hacer búsquedas de la versión.
     * @param tipoPropietarioPlantilla Tipo de propietario de la plantilla
     * @param descripcion Descripción de la versión.
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String descripcion, StringBuilder ruta, String nombreFichero, String datoFiltroVersion, int tipoPropietarioPlantilla) throws ExcepcionFuncional {
        // All four arguments must be non-null. Because ruta is used as given, rutaPorDefecto stays
        // false.
        if (descripcion != null && ruta != null && nombreFichero != null && datoFiltroVersion != null) {
            setDatosFicheroPlantilla(validarSeparadorFinal(ruta), this.getNombreFicheroSegunPropietario(nombreFichero, tipoPropietarioPlantilla), 
            		tipoPropietarioPlantilla, "new VersionPlantilla()",
                                     new Object[]{descripcion, ruta, nombreFichero, datoFiltroVersion, Integer.valueOf(tipoPropietarioPlantilla)});
            this.descripcion   = descripcion;
            this.datoFiltroVersion = datoFiltroVersion;
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("descripcion=").append(descripcion).append(", ");
            info.append("ruta=").append(ruta).append(", ");
            info.append("nombreFichero=").append(nombreFichero).append(", ");
            info.append("datoFiltroVersion=").append(datoFiltroVersion).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto
     *
     * @param descripcion Descripción de la versión.
     * @param ficheroPlantilla Fichero con el modelo de metadatos del informe que se quiere generar.
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String descripcion, File ficheroPlantilla) throws ExcepcionFuncional {
        // File-based constructors always check existence, whatever the owner, and never consult
        // the session user or DJHelper.
        final String METODO = "new VersionPlantilla()";
        final Object[] ARGS = new Object[]{descripcion, ficheroPlantilla};

        if (descripcion != null && ficheroPlantilla != null) {
            this.descripcion   = descripcion;
            this.setDatosFicheroPlantilla(ficheroPlantilla, METODO, ARGS);
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("descripcion=").append(descripcion).append(", ");
            info.append("ficheroPlantilla=").append(ficheroPlantilla).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * Este constructor se utiliza para versiones a las que no se les ha asignado una descripción explícitamente.
     * @param ficheroPlantilla Fichero con el modelo de metadatos del informe que se quiere generar.
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(File ficheroPlantilla) throws ExcepcionFuncional {
        final String METODO = "new VersionPlantilla()";
        final Object[] ARGS = new Object[]{ficheroPlantilla};

        if (ficheroPlantilla != null) {
            this.setDatosFicheroPlantilla(ficheroPlantilla, METODO, ARGS);
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("ficheroPlantilla=").append(ficheroPlantilla).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param descripcion Descripción de la versión.
     * @param ficheroPlantilla Fichero con el modelo de metadatos del informe que se quiere generar.
     * @param datoFiltroVersion Valor del dato que servirá para hacer búsquedas de la versión.
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(String descripcion, File ficheroPlantilla, String datoFiltroVersion) throws ExcepcionFuncional {
        final String METODO = "new VersionPlantilla()";
        final Object[] ARGS = new Object[]{descripcion, ficheroPlantilla, datoFiltroVersion};
        // The fields are assigned before the existence check, but a failed check throws out of the
        // constructor, so no instance keeps them.
        if (descripcion != null && ficheroPlantilla != null && datoFiltroVersion != null) {
            this.descripcion   = descripcion;
            this.datoFiltroVersion = datoFiltroVersion;
            this.setDatosFicheroPlantilla(ficheroPlantilla, METODO, ARGS);
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("descripcion=").append(descripcion).append(", ");
            info.append("ficheroPlantilla=").append(ficheroPlantilla).append(", ");
            info.append("datoFiltroVersion=").append(datoFiltroVersion).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * Este constructor se utiliza para versiones a las que no se les ha asignado una descripción explícitamente.
     * @param ficheroPlantilla Fichero con el modelo de metadatos del informe que se quiere generar.
     * @param datoFiltroVersion Valor del dato que servirá para hacer búsquedas de la versión.
     * @throws ExcepcionFuncional Se lanzará excepción si el fichero de la plantilla no existe.
     */
    public VersionPlantilla(File ficheroPlantilla, String datoFiltroVersion) throws ExcepcionFuncional {
        final String METODO = "new VersionPlantilla()";
        final Object[] ARGS = new Object[]{ficheroPlantilla};
        if (ficheroPlantilla != null && datoFiltroVersion != null) {
            this.setDatosFicheroPlantilla(ficheroPlantilla, METODO, ARGS);
            this.datoFiltroVersion = datoFiltroVersion;
        } else {
            StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
            info.append(this.getClass().getName()).append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
            info.append("ficheroPlantilla=").append(ficheroPlantilla).append(", ");
            info.append("datoFiltroVersion=").append(datoFiltroVersion).append(". ");
            throw new IllegalArgumentException(info.toString());
        }
    }

    /**
     * Devuelve el identificador de la versión de la plantilla.
     * @return Identificador de la versión de la plantilla.
     */
    public Long getIdVersion() {
        return idVersion;
    }

    /**
     * Establece el identificador de la versión de la plantilla.
     * @param idVersion Identificador de la versión de la plantilla.
     */
    public void setIdVersion(Long idVersion) {
        this.idVersion = idVersion;
    }
    /**
     * Devuelve la descripción de la versión de la plantilla.
     * @return Descripción de la versión de la plantilla.
     */
    public String getDescripcion() {
        return descripcion;
    }

    /**
     * Establece la descripción de la versión de la plantilla.
     * @param descripcion Descripción de la versión de la plantilla.
     */
    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    /**
     * Establece el valor del dato para hacer búsquedas por la versión de la plantilla.
     * @param datoFiltroVersion Valor del dato que se utilizará para hacer búsquedas.
     */
    public void setDatoFiltroVersion(String datoFiltroVersion) {
        this.datoFiltroVersion = datoFiltroVersion;
    }

    /**
     * Devuelve el valor del dato para hacer búsquedas por la versión de la plantilla.
     * @return Valor del dato que se utiliza para hacer búsquedas.
     */
    public String getDatoFiltroVersion() {
        return datoFiltroVersion;
    }

    /**
     * Obtiene la ruta del fichero a la que corresponde esta versión .
     * @return La ruta del fichero.
     */
    public StringBuilder getRuta() {
        return ruta;
    }

    /**
     * Obtiene el nombre del fichero.
     * @return El fichero.
     */
    public String getNombreFichero() {
        return nombreFichero;
    }

    /**
     * Modifica el nombre del fichero.
     * @param nombreFichero Fichero con la plantilla de la versión.
     */
     protected void setNombreFichero(String nombreFichero) {
        this.nombreFichero = nombreFichero;
    }

    /**
     * Indica si la versión está dada de baja o no.
     * @return El indicador de baja.
     */
    public Boolean getIndicadorBaja() {
        return indicadorBaja;
    }

    /**
     * Establece el indicador de baja de la versión.
     * @param indicadorBaja Estado del indicador de baja de la versión.
     */
    public void setIndicadorBaja(Boolean indicadorBaja) {
        this.indicadorBaja = indicadorBaja;
    }

    /**
     * Informa si la ruta de esta plantilla es la ruta por defecto obtenida de DJHelper (true).
     * @return establece si la descomposición de la ruta es por defecto o no.
     */
    public Boolean isRutaPorDefecto() {
        return rutaPorDefecto;
    }

    /**
     * Establece la ruta y el nombre de una plantilla.
     * @param ruta de la plantilla a insertar.
     * @param nombre de la plantilla a insertar.
     * @param propietario de la plantilla a insertar.
     * @throws ExcepcionFuncional Error funcional que indica que el fichero indicado no existe.
     */
    protected void setRutaYNombre(StringBuilder ruta, String nombre, int propietario) throws ExcepcionFuncional {
         // Unlike the constructors, this appends no '/' and does not adjust the name per owner.
         // ruta must already end in a separator and nombre is stored as given. For owner type 1
         // the existence check uses that plain concatenation.
         setDatosFicheroPlantilla(ruta, nombre, propietario, "setRutaYNombre()", new Object[]{ruta, nombre, Integer.valueOf(propietario)});
    }  
    
    /**
     * Establece la ruta y el nombre basados en un fichero
     * @param fichero que de donde se sacaran los datos
     * @throws ExcepcionFuncional Error funcional que indica que el fichero indicado no existe.
     */
    protected void setRutaYNombre(File fichero) throws ExcepcionFuncional {
        setDatosFicheroPlantilla(fichero, "setRutaYNombre()", new Object[]{fichero});
    }

    /**
     * ficheroPlantilla must have a parent in its path, because getParentFile() returns null
     * otherwise. The stored path ends in File.separator, which is '\' on Windows, while the other
     * paths use '/'.
     */
    private void setDatosFicheroPlantilla(File ficheroPlantilla, String metodo, Object[] args) throws ExcepcionFuncional {
        if (ficheroPlantilla.exists()) {
            this.ruta = new StringBuilder(ficheroPlantilla.getParentFile().getPath()).append(File.separator);
            this.nombreFichero = ficheroPlantilla.getName();
        } else {
            StringBuilder info = new StringBuilder("El fichero proporcionado (");
            info.append(ficheroPlantilla.getPath()).append(") no existe por lo que no podrá ser utilizado para crear una plantilla.");
            // Uses the same error code as the path-based check, so the two failures cannot be told
            // apart by code alone.
            throw new ExcepcionFuncional("FRACC.GIN.FUN.001", VersionPlantilla.class.getName(), metodo, args, info.toString());
        }
    }
    
    /** Solo se comprueba la existencia del fichero cuando el tipo de propietario es 1. */
    private void setDatosFicheroPlantilla(StringBuilder ruta, String nombreFichero, int tipoPropietarioPlantilla, String metodo, Object[] args) throws ExcepcionFuncional {
        // Only owner type 1 touches the filesystem; for any other type the path and name are
        // stored unchecked. Example: ruta "/plantillas/" and name "informe.jrxml" check
        // "/plantillas/informe.jrxml".
        if ((tipoPropietarioPlantilla == PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION && new File(new StringBuilder(ruta.toString()).append(nombreFichero).toString()).exists()) || (tipoPropietarioPlantilla != PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION)) {
                this.ruta = ruta;
                this.nombreFichero = nombreFichero;
            } else {
                final StringBuilder info = new StringBuilder("El fichero proporcionado (");
                // Adds '/' only when ruta lacks it, matching validarSeparadorFinal, so the message
                // shows a single separator.
                info.append(ruta).append(ruta.toString().endsWith("/") ? "" : "/").append(nombreFichero).append(") no existe por lo que no podrá ser utilizado para crear una plantilla.");
                throw new ExcepcionFuncional("FRACC.GIN.FUN.001", VersionPlantilla.class.getName(), metodo, args, info.toString());
            }
    }
    
    /**
     * Changes the given builder in place and returns it. Only '/' counts as a separator, so
     * "C:\pl\" becomes "C:\pl\/".
     */
    private StringBuilder validarSeparadorFinal(StringBuilder rutaFichero){
    	if ((!rutaFichero.toString().endsWith("/"))){
    		rutaFichero.append('/');
    	}
    	return rutaFichero;
    }
    
    /**
     * Side effect: marks the path as the default one even if the caller fails afterwards. Owner 0
     * maps to route 0, and every other value, for example 5, maps to route 1.
     */
    private StringBuilder getRutaJRXML(int tipoPropietarioPlantilla) throws ExcepcionFuncional {
    	rutaPorDefecto = true;
    	int tipoRuta = DJHelper.RUTA_PLANTILLAS_JRXML_DE_APLICACION;
    	switch (tipoPropietarioPlantilla) {
            case PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_USUARIO:
            	tipoRuta = DJHelper.RUTA_PLANTILLAS_JRXML_DE_USUARIOS;
            break;
            case PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION:
            	tipoRuta = DJHelper.RUTA_PLANTILLAS_JRXML_DE_APLICACION;
            break;
            default:
            	tipoRuta = DJHelper.RUTA_PLANTILLAS_JRXML_DE_APLICACION;
        }
        // A fresh builder on every call, so the '/' appended afterwards never reaches the value
        // DJHelper returned.
        return new StringBuilder(DJHelper.getRuta(tipoRuta));
    }
    
    /** Para el tipo de propietario 0 se añade al nombre del fichero el login del usuario de la sesión. */
    private String getNombreFicheroSegunPropietario(String nombreFichero, int tipoPropietarioPlantilla) {
        String nomFichero = null;
        switch (tipoPropietarioPlantilla) {
            case PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_USUARIO:
            	nomFichero = new StringBuilder(nombreFichero).append("-").append(getUsuarioFromSesionAplicacion()).toString();
            break;
            case PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION:
            	nomFichero = nombreFichero;
            break;
            default:
            	nomFichero = nombreFichero;
        }
        return nomFichero;
    }
    
    /**
     * Throws IllegalStateException when the application session holds no authenticated user, so
     * owner type 0 works only inside such a session.
     */
    private String getUsuarioFromSesionAplicacion() {
        String texto = null;
        Usuario usuario = ContextoFraccHelper.getUsuario();
        if (usuario == null) {
        	throw new IllegalStateException("Se está utilizando la funcionalidad de guardar plantillas, la cual necesita recuperar el usuario autenticado de la sesión de aplicación de FRACC, y esto no ha sido posible, bien porque no se ha activado el mecanismo de sesiones de aplicación o bien porque no se han podido recuperar de dicha sesión los datos necesarios para realizar esta operación.");
        }
        texto = usuario.getLogin();
        return texto;
    }
      
    /**
     * Built by reflection, so ruta shows its current builder contents, and a field added later
     * appears here with no change.
     */
    public String toString() {
        StringBuilder cadena = new StringBuilder("{").append(this.getClass().getName())
        .append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
        return cadena.toString();
    }

}
