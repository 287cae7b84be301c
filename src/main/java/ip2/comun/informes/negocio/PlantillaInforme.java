package ip2.comun.informes.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.informes.accesobd.PlantillasInformesAccesoBD;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A report template owned either by a user or by the application, optionally in a group of
 * templates. It keeps an ordered list of versions whose last element is the current one and
 * supplies the file name and path.
 */
public class PlantillaInforme implements Serializable {

    private static final long serialVersionUID = 1L;

    // Constantes que indican el tipo de usuario propietario de la plantilla.
    public static final int INDICADOR_PROPIETARIO_PLANTILLA_ES_USUARIO = 0;

    public static final int INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION = 1;

    private Long identificador = null;

    private String nombrePlantilla = null;

    /**
     * This is the default owner type. Application constructors and the owner validation overwrite
     * it.
     */
    private int tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_USUARIO;

    private Usuario propietarioPlantilla = null;

    private String identificadorGrupoPlantillas = null;

    private Boolean indicadorBaja = false;

    private LinkedList<VersionPlantilla> versionesPlantilla = new LinkedList<VersionPlantilla>();

    /**
     * Construye una plantilla de aplicación. El nombre del fichero de la versión se obtiene del nombre de la plantilla.
     * @param nombrePlantilla
     */
    public PlantillaInforme(String nombrePlantilla) throws ExcepcionFuncional {
        String[] params = {"nombrePlantilla"};
        Object[] valores = 	{nombrePlantilla};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.nombrePlantilla = nombrePlantilla;
        tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
        // The file name is derived from the template name: it is lower-cased, spaces and dots
        // become hyphens, á é í ó ú ñ become plain letters and anything else outside letters,
        // digits, '_' and '-' is dropped. For example, "Informe Ventas Año 2º" gives
        // "informe-ventas-ano-2", and a name made only of dropped characters gives an empty file
        // name.
        versionesPlantilla.add(new VersionPlantilla(getNombreFicheroFromNombrePlantilla(nombrePlantilla), tipoPropietarioPlantilla));
    }

    /**
     * Construye una plantilla de aplicación a partir de su fichero.
     * @param ficheroPlantilla
     */
    public PlantillaInforme(File ficheroPlantilla) throws ExcepcionFuncional {
        String[] params = {"ficheroPlantilla"};
        Object[] valores = 	{ficheroPlantilla};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        nombrePlantilla = ficheroPlantilla.getName();
        tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
        versionesPlantilla.add(new VersionPlantilla(ficheroPlantilla));
    }


	/**
     * Construye una plantilla de informe especificando el nombre de esta y el usuario propietario.
     * Añade una versión a la lista de versiones con el nombre fichero obtenido del nombre de la plantilla.
     * La descripción de la versión queda nula.
     */
    public PlantillaInforme(String nombrePlantilla, Long idUsuarioPropietarioPlantilla) throws ExcepcionFuncional {
        super();

        String[] params = {"nombrePlantilla","idUsuarioPropietarioPlantilla"};
        Object[] valores = 	{nombrePlantilla,idUsuarioPropietarioPlantilla};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.validarUsuarioPropietarioEInicializarAtributosDeUsuario(idUsuarioPropietarioPlantilla);

        this.nombrePlantilla = nombrePlantilla;

        versionesPlantilla.add(new VersionPlantilla(getNombreFicheroFromNombrePlantilla(nombrePlantilla), PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_USUARIO));
    }

    @Deprecated
    public PlantillaInforme(String nombrePlantilla, StringBuffer ruta, String nombreFichero) throws ExcepcionFuncional {
        // A null StringBuffer is passed on as null instead of failing here, leaving the null check
        // to the delegated constructor.
        this(nombrePlantilla,ruta == null ? null : new StringBuilder(ruta.toString()),nombreFichero);
    }

    /**
     * Construye una plantilla sin usuario propietario. Añade una versión a la lista de versiones.
     * @param nombrePlantilla
     * @param ruta
     * @param nombreFichero
     */
    public PlantillaInforme(String nombrePlantilla, StringBuilder ruta, String nombreFichero) throws ExcepcionFuncional {
     super();

     String[] params = {"nombrePlantilla","ruta","nombreFichero"};
        Object[] valores = 	{nombrePlantilla,ruta,nombreFichero};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.nombrePlantilla = nombrePlantilla;
        tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
        versionesPlantilla.add(new VersionPlantilla(ruta, nombreFichero, tipoPropietarioPlantilla));
    }

    @Deprecated
    public PlantillaInforme(String nombrePlantilla, StringBuffer ruta, String nombreFichero, Long idUsuarioPropietarioPlantilla) throws ExcepcionFuncional
    {
        // A null path is handed on as null so the delegated constructor performs the null check.
        this(nombrePlantilla,ruta == null ? null : new StringBuilder(ruta.toString()),nombreFichero,idUsuarioPropietarioPlantilla);
    }

    /**
     * Construye una plantilla especificando el usuario propietario. Añade una versión a la lista de versiones.
     * @param nombrePlantilla
     * @param ruta
     * @param nombreFichero
     * @param idUsuarioPropietarioPlantilla
     */
    public PlantillaInforme(String nombrePlantilla, StringBuilder ruta, String nombreFichero, Long idUsuarioPropietarioPlantilla) throws ExcepcionFuncional {
     super();

     String[] params = {"nombrePlantilla","ruta","nombreFichero","idUsuarioPropietarioPlantilla"};
        Object[] valores = 	{nombrePlantilla,ruta,nombreFichero,idUsuarioPropietarioPlantilla};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        // This must run before the version is built, because the version takes
        // tipoPropietarioPlantilla, which this call sets to user or application depending on the
        // id.
        this.validarUsuarioPropietarioEInicializarAtributosDeUsuario(idUsuarioPropietarioPlantilla);

        this.nombrePlantilla = nombrePlantilla;
        versionesPlantilla.add(new VersionPlantilla(ruta, nombreFichero, tipoPropietarioPlantilla));
    }

    /**
     * Construye una plantilla especificando el nombre del fichero. Se trata de una plantilla de aplicación.
     * Añade una versión a la lista de versiones.
     * @param nombrePlantilla
     * @param nombreFichero
     */
    public PlantillaInforme(String nombrePlantilla, String nombreFichero) throws ExcepcionFuncional {
     super();

     String[] params = {"nombrePlantilla","nombreFichero"};
        Object[] valores = 	{nombrePlantilla,nombreFichero};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.nombrePlantilla = nombrePlantilla;
        tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
        versionesPlantilla.add(new VersionPlantilla(nombreFichero, tipoPropietarioPlantilla));
    }

    /**
     * Construye una plantilla especificando el nombre del fichero y el usuario propietario. Añade una versión
     * a la lista de versiones.
     * @param nombrePlantilla
     * @param nombreFichero
     * @param idPropietarioPlantilla
     */
    public PlantillaInforme(String nombrePlantilla, String nombreFichero, Long idPropietarioPlantilla) throws ExcepcionFuncional {
     super();

     String[] params = {"nombrePlantilla","nombreFichero","idPropietarioPlantilla"};
        Object[] valores = 	{nombrePlantilla,nombreFichero,idPropietarioPlantilla};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        // This runs first so that tipoPropietarioPlantilla is set before the version below reads
        // it.
        this.validarUsuarioPropietarioEInicializarAtributosDeUsuario(idPropietarioPlantilla);
        this.nombrePlantilla = nombrePlantilla;
        versionesPlantilla.add(new VersionPlantilla(nombreFichero, tipoPropietarioPlantilla));
    }

    @Deprecated
    public PlantillaInforme(String nombrePlantilla, String identificadorGrupoPlantillas, String descripcionVersion, String datoFiltroVersion, StringBuffer ruta, String nombreFichero) throws ExcepcionFuncional {
      // A null StringBuffer becomes a null StringBuilder and is checked by the delegated
      // constructor.
      this(nombrePlantilla, identificadorGrupoPlantillas, descripcionVersion, datoFiltroVersion, ruta == null ? null : new StringBuilder(ruta.toString()), nombreFichero);
    }

    /**
     * Construye una plantilla de aplicación perteneciente a un grupo de plantillas. Añade una versión
     * a la lista de versiones.
     * @param nombrePlantilla
     * @param identificadorGrupoPlantillas
     * @param descripcionVersion
     * @param datoFiltroVersion
     * @param ruta
     * @param nombreFichero
     */
    public PlantillaInforme(String nombrePlantilla, String identificadorGrupoPlantillas, String descripcionVersion, String datoFiltroVersion, StringBuilder ruta, String nombreFichero) throws ExcepcionFuncional {
     super();

     String[] params = {"nombrePlantilla","identificadorGrupoPlantillas","descripcionVersion","datoFiltroVersion","ruta","nombreFichero"};
        Object[] valores = 	{nombrePlantilla,identificadorGrupoPlantillas,descripcionVersion,datoFiltroVersion,ruta,nombreFichero};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.nombrePlantilla = nombrePlantilla;
            tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
        this.identificadorGrupoPlantillas = identificadorGrupoPlantillas;

        // A fresh list replaces the one from the field initializer, so the template starts with
        // exactly one version.
        versionesPlantilla = new LinkedList<VersionPlantilla>();
        versionesPlantilla.add(new VersionPlantilla(descripcionVersion, ruta, nombreFichero, datoFiltroVersion, tipoPropietarioPlantilla));
    }

   /**
    * Construye una plantilla de usuario perteneciente a un grupo de plantillas.
    * @param nombrePlantilla
    * @param identificadorGrupoPlantillas
    * @param datoFiltroVersion
    * @param idUsuarioPropietarioPlantilla
    */
    public PlantillaInforme(String nombrePlantilla, String identificadorGrupoPlantillas, String datoFiltroVersion, Long idUsuarioPropietarioPlantilla) throws ExcepcionFuncional {
        super();

        String[] params = {"nombrePlantilla","identificadorGrupoPlantillas","datoFiltroVersion","idUsuarioPropietarioPlantilla"};
           Object[] valores = 	{nombrePlantilla,identificadorGrupoPlantillas,datoFiltroVersion,idUsuarioPropietarioPlantilla};
           DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

           this.nombrePlantilla = nombrePlantilla;

        // This runs before the version is built for the same reason: it decides
        // tipoPropietarioPlantilla, which the version receives.
        validarUsuarioPropietarioEInicializarAtributosDeUsuario(idUsuarioPropietarioPlantilla);
        this.identificadorGrupoPlantillas = identificadorGrupoPlantillas;

        versionesPlantilla = new LinkedList<VersionPlantilla>();
        VersionPlantilla versionPlantilla =  new VersionPlantilla(getNombreFicheroFromNombrePlantilla(nombrePlantilla), tipoPropietarioPlantilla);
        versionPlantilla.setDatoFiltroVersion(datoFiltroVersion);

        versionesPlantilla.add(versionPlantilla);
    }


    /**
     * Construye una plantilla de aplicación perteneciente a un grupo de plantillas, sin ruta.
     * @param nombrePlantilla
     * @param identificadorGrupoPlantillas
     * @param descripcionVersion
     * @param datoFiltroVersion
     * @param nombreFichero
     */
    public PlantillaInforme(String nombrePlantilla, String identificadorGrupoPlantillas, String descripcionVersion, String datoFiltroVersion, String nombreFichero) throws ExcepcionFuncional {
     super();

     String[] params = {"nombrePlantilla","identificadorGrupoPlantillas","descripcionVersion","datoFiltroVersion","nombreFichero"};
        Object[] valores = 	{nombrePlantilla,identificadorGrupoPlantillas,descripcionVersion,datoFiltroVersion,nombreFichero};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.nombrePlantilla = nombrePlantilla;

        tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;

        this.identificadorGrupoPlantillas = identificadorGrupoPlantillas;

        versionesPlantilla = new LinkedList<VersionPlantilla>();
        versionesPlantilla.add(new VersionPlantilla(descripcionVersion, nombreFichero, datoFiltroVersion, tipoPropietarioPlantilla));
    }


    /**
     * Construye una plantilla de aplicación perteneciente a un grupo de plantillas, indicando solo el nombre del fichero.
     * @param nombrePlantilla
     * @param identificadorGrupoPlantillas
     * @param nombreFichero
     */
    public PlantillaInforme(String nombrePlantilla, String identificadorGrupoPlantillas, String nombreFichero) throws ExcepcionFuncional {
     super();

     // comprobamos que ningun parametro es null
     String[] params = {"identificadorGrupoPlantillas","identificadorGrupoPlantillas","nombreFichero"};
        Object[] valores = 	{identificadorGrupoPlantillas,identificadorGrupoPlantillas,nombreFichero};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

     this.nombrePlantilla = nombrePlantilla;

     tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
     this.identificadorGrupoPlantillas = identificadorGrupoPlantillas;
     versionesPlantilla = new LinkedList<VersionPlantilla>();
     versionesPlantilla.add(new VersionPlantilla(nombreFichero, tipoPropietarioPlantilla));
    }

    /**
     * Construye una plantilla de informe con su identificador y el identificador de usuario propietario.
     * @param idPlantilla
     * @param nombrePlantilla
     * @param idUsuarioPropietarioPlantilla
     */
    public PlantillaInforme(Long idPlantilla, String nombrePlantilla, Long idUsuarioPropietarioPlantilla) throws ExcepcionFuncional {
        super();
        String[] params = {"idPlantilla","nombrePlantilla","idUsuarioPropietarioPlantilla"};
        Object[] valores = 	{idPlantilla,nombrePlantilla,idUsuarioPropietarioPlantilla};
        DevHelper.comprobarArgumentosNulos(params, valores, "new PlantillaInforme()");

        this.validarUsuarioPropietarioEInicializarAtributosDeUsuario(idUsuarioPropietarioPlantilla);
        this.identificador = idPlantilla;
        // Unlike the other constructors, this one adds no version, so the version list stays
        // empty. Until setUltimaVersionPlantilla or setVersionesPlantilla adds one, every method
        // that reads the current version throws IndexOutOfBoundsException.
        this.nombrePlantilla = nombrePlantilla;
    }

    /**
	 * Devuelve el identificador de la plantilla
	 *
	 * @return identificador
	 */
	public Long getIdentificador() {
		return identificador;
	}

    /**
     * @return el nombre de la plantilla
     */
    public String getNombrePlantilla() {
        return nombrePlantilla;
    }

    /**
     * Establece el propietario de la plantilla de informe.
     * @param propietarioPlantilla
     */
	public void setPropietarioPlantilla(Usuario propietarioPlantilla) throws ExcepcionFuncional {
    	// Only the identifier of the argument is used, and the stored owner is the user reloaded
    	// from the database. A null argument throws NullPointerException, and an id equal to the
    	// application owner id turns this into an application template.
    	this.validarUsuarioPropietarioEInicializarAtributosDeUsuario(propietarioPlantilla.getIdentificador());
	}

    /**
     * Devuelve el usuario propietario de la plantilla de informe.
     * Si es una plantilla de aplicación devolverá null.
     * @return
     */
    public Usuario getPropietarioPlantilla() {
        return propietarioPlantilla;
    }

    /**
     * Indica si la plantilla es de aplicación.
     * @return
     */
    public boolean isPlantillaDeAplicacion() {
        // Any value other than the application indicator counts as a user template.
        return tipoPropietarioPlantilla == PlantillaInforme.INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
    }

    /**
     * Devuelve la ruta + nombre de la plantilla de informe
     * @return
     */
    public String getRutaYNombre() {
     	String extension = "";
    	// ".jrxml" is appended only when the file name contains it nowhere. For example, path
    	// "plantillas/" with name "ventas" gives "plantillas/ventas.jrxml", while "ventas.jrxml"
    	// is left as is. Path and name are joined with no separator, so the path must already end
    	// with one.
    	if(this.getUltimaVersionPlantilla().getNombreFichero().indexOf(".jrxml") < 0)
    		extension = ".jrxml";
        return new StringBuilder(getUltimaVersionPlantilla().getRuta()).append(this.getUltimaVersionPlantilla().getNombreFichero()).append(extension).toString();
    }

    /**
     * @param ruta
     * @param nombre
     */
    public void setRutaYNombre(StringBuilder ruta, String nombre) throws ExcepcionFuncional {
        // The current owner type is passed on together with the new path and name.
        getUltimaVersionPlantilla().setRutaYNombre(ruta, nombre, tipoPropietarioPlantilla);
    }

    /**
     * @param ruta
     * @param nombre
     */
    @Deprecated
    public void setRutaYNombre(StringBuffer ruta, String nombre) throws ExcepcionFuncional {
        StringBuilder rutaSb = null;
        // A null path stays null and is handed to the StringBuilder overload.
        setRutaYNombre(ruta == null ? rutaSb : new StringBuilder(ruta.toString()),nombre);
    }


    /**
     * Los atributos ruta y nombre serán sacados del nombre y la ruta completa del fichero que se pasa.
     * @param fichero
     */
    public void setRutaYNombre(File fichero) throws ExcepcionFuncional {
        getUltimaVersionPlantilla().setRutaYNombre(fichero);
    }

    /**
     * @param nombreFichero
     */
    public void setNombreFichero(String nombreFichero) {
        getUltimaVersionPlantilla().setNombreFichero(nombreFichero);
    }

    /**
     * Devuelve el identificador del grupo de plantillas al que pertenece la plantilla.
     * @return identificadorGrupoPlantillas
     */
    public String getIdentificadorGrupoPlantillas() {
        return identificadorGrupoPlantillas;
    }

    /**
     * Este método inicializa el identificador del grupo de plantillas al que pertenece la plantilla.
     *
     * @param identificadorGrupoPlantillas
     */
    public void setIdentificadorGrupoPlantillas(String identificadorGrupoPlantillas) {
        this.identificadorGrupoPlantillas = identificadorGrupoPlantillas;
    }

    public VersionPlantilla getUltimaVersionPlantilla() {
        // The last element is the current version, and every file name and path accessor goes
        // through it. An empty list throws IndexOutOfBoundsException, and a null list set through
        // setVersionesPlantilla throws NullPointerException.
        return versionesPlantilla.get(versionesPlantilla.size()-1);
    }

    public void setUltimaVersionPlantilla(VersionPlantilla versionPlantilla) {
        // This appends rather than replaces, so earlier versions are kept and the new one becomes
        // the current version. A null list is recreated first.
        if(versionesPlantilla == null) versionesPlantilla = new LinkedList<VersionPlantilla>();
        versionesPlantilla.add(versionPlantilla);
    }

    public String getNombreFicheroPlantilla() {
        return getUltimaVersionPlantilla().getNombreFichero();
    }
    public String getRutaFicheroPlantilla() {
    	return getUltimaVersionPlantilla().getRuta().toString();
    }

    public Boolean getIndicadorBaja() {
        return this.indicadorBaja;
    }

    public void setVersionesPlantilla(LinkedList<VersionPlantilla> versionesPlantilla) {
        // The list is stored as given, not copied, and its last element becomes the current
        // version.
        this.versionesPlantilla = versionesPlantilla;
    }

    public LinkedList<VersionPlantilla> getVersionesPlantilla() {
        // This returns the internal list, so changes made through it change this template's
        // versions.
        return versionesPlantilla;
    }



    /**
     * Obtiene un nombre de fichero a partir de un nombre de plantilla.
     * Los espacios y puntos se sustituyen por guiones medios (-), las vocales acentuadas y la ñ por su letra
     * sin acento, y se eliminan los demás caracteres extraños.
     *
     * @param nombrePlantilla
     *
     * @return nombre del fichero
     */
    private static String getNombreFicheroFromNombrePlantilla(String nombrePlantilla) {
        // Eliminamos espacios y carácteres extraños
        return nombrePlantilla.toLowerCase().replaceAll("[.\\s]", "-").replaceAll("[.á]", "a").replaceAll("[.é]", "e").replaceAll("[.í]", "i").replaceAll("[.ó]", "o")
                               .replaceAll("[.ú]", "u").replaceAll("[.ñÑ]", "n").replaceAll("[^a-zA-Z_0-9_-]", "");
    }

    /**
     * Comprueba que el usuario exista y lo establece como usuario propietario de la plantilla.
     * Si idUsuarioPropietarioPlantilla es null o es IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION,
     * la plantilla pasa a ser de aplicación.
     *
     * @param idUsuarioPropietarioPlantilla
     *
     * @throws ExcepcionFuncional si el usuario no existe o no se puede acceder a base de datos
     */
    private void validarUsuarioPropietarioEInicializarAtributosDeUsuario(Long idUsuarioPropietarioPlantilla)
    throws ExcepcionFuncional {
        final String METODO = "validarUsuarioPropietarioEInicializarAtributosDeUsuario()";
        Object[] ARGS = {idUsuarioPropietarioPlantilla};

        Usuario usuario = null;

        // A user is only looked up when the id is non-null and differs from the application owner
        // id. A missing user or any JNDI, database or configuration failure then ends in
        // ExcepcionFuncional before any field is written. Otherwise the template becomes an
        // application template and propietarioPlantilla keeps whatever value it had.
        if ((idUsuarioPropietarioPlantilla != null) && (!PlantillasInformesAccesoBD.IDENTIFICADOR_USUARIO_PROPIETARIO_PLANTILLA_APLICACION.equals(idUsuarioPropietarioPlantilla))) {
            try {
                UsuariosAccesoBD usuariosDAO = new UsuariosAccesoBD();
                usuario = usuariosDAO.getUsuario(idUsuarioPropietarioPlantilla.longValue());

                if (usuario == null) {
                    String[] atribs = { idUsuarioPropietarioPlantilla.toString() };
                    throw new ExcepcionFuncional(
                                                 "FRACC.SEG.FUN.002",
                                                 atribs,
                                                 PlantillaInforme.class.getName(),
                                                 METODO,
                                                 ARGS,
                                                 new StringBuilder("No existe el usuario: ").append(idUsuarioPropietarioPlantilla).toString());
                }
            } catch (ExcepcionTecnicaJNDI e) {
                throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                             PlantillaInforme.class.getName(),
                                             METODO,
                                             ARGS, "Ocurrió un problema al recuperar el datasource de base de datos vía JNDI");
            } catch (ExcepcionTecnicaBDR e) {
                throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
                                             PlantillaInforme.class.getName(),
                                             METODO,
                                             ARGS,
                                             "Ocurrió un problema al acceder a base de datos a validar el usuario");
            }  catch (ExcepcionTecnicaAccesoRecursos e) {
				throw new ExcepcionFuncional("FRACC.GIN.FUN.001",
						 PlantillaInforme.class.getName(),
						 METODO,
						 ARGS,
						 "Ocurrió algún problema al acceder a la configuración de la aplicación, necesaria para acceder a base de datos para validar el usuario");
			}

         // Owner and type are written only after the user was found, so a failed lookup never
         // leaves a half-set owner.
         this.propietarioPlantilla = usuario;
         this.tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_USUARIO;
        } else {
            tipoPropietarioPlantilla = INDICADOR_PROPIETARIO_PLANTILLA_ES_APLICACION;
        }


    }

    /**
	 * Obtiene una representación en String del objeto
	 *
	 * @return representación en formato String del objeto
	 */
	@Override
	public String toString() {
		// reflectionToString lists every field, including the whole version list and the owner
		// user.
		return new StringBuilder("{").append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}
}
