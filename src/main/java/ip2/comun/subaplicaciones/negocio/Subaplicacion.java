package ip2.comun.subaplicaciones.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.Serializable;
import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Subapplication identified by its qualified name "nombre.esquema", which drives equals and
 * hashCode. It also holds the DataSource location.
 */
public class Subaplicacion implements Serializable {

  private static final long serialVersionUID = 1L;

  /**
   * Alias de la subaplicación del usuario peticionario.
   */
  public static final String ALIAS_SUBAPLICACION_USUARIO_PETICIONARIO = "subaplicacionUsuarioPeticionario";

  /**
   * Alias que simboliza el conjunto de todas las subaplicaciones.
   */
  public static final String ALIAS_TODAS_LAS_SUBAPLICACIONES = "todasSubaplicaciones";

  /** Nombre de la subaplicación de arranque. **/
  public static final String NOMBRE_SUBAPLICACION_ARRANQUE = "ARRANQUE";

  /**
   * Alias del esquema que representa a todos los esquemas que puede proporcionar la subaplicación.
   */
  public static final String ALIAS_TODOS_LOS_ESQUEMAS = "todosEsquemas";


  /**
   * Nombre de la subaplicación.
   */
  private String nombre;

  /**
   * Localización del DataSource de la subaplicación.
   */
  protected String dataSourceLocation;

  /**
   * Esquema asociado a la subaplicación.
   */
  private Esquema esquema;


  /**
   * Construye la subaplicación a partir de su nombre configurado, que puede incluir el esquema separado por un punto.
   *
   * @param nombre nombre de la subaplicación. No puede ser <code>null</code>.
   * @throws ExcepcionTecnicaAccesoRecursos El nombre no está configurado, corresponde a varias subaplicaciones o falta el DataSource obligatorio.
   */
  public Subaplicacion(String nombre) throws ExcepcionTecnicaAccesoRecursos{
    super();
    final String NOMBRE_CONSTRUCTOR = "new Subaplicacion()";
    if (nombre == null)
      throw new IllegalArgumentException("El argumento 'nombre' del constructor llegó vacío (a null), y no se permite instanciar la Subaplicacion con ese valor.");
    String nombreTraducido = null;

    // An unconfigured name is rejected with FRACC.REC.TEC.022 in the final else branch.
    if (SubaplicacionesHelper.isValidoNombreSubaplicacion(nombre)){
      Collection<String> listaNombresTraducidos = SubaplicacionesHelper.traducirNombreSubaplicacion(nombre);
      // Zero names are rejected as well as several, so next() below always finds an element.
      if (listaNombresTraducidos.size() != 1)
        //Se intento instanciar una subaplicación en base a un nombre de subaplicacion que lleva asociado múltiples subaplicaciones realmente
          throw new  ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022",
                                                    SubaplicacionesHelper.class.getName(),
                                                    NOMBRE_CONSTRUCTOR,
                                                    new StringBuilder("Se ha intentado instanciar una subaplicación en base a un nombre que lleva asociado múltiples subaplicaciones (").append(nombre).
                                                              append(") lo cual no es posible.").toString());
      nombreTraducido = listaNombresTraducidos.iterator().next();
      String nombreSubapli = null;
      String idEsquema = null;

      // Splits at the first dot: "SUB.ESQ" gives name "SUB" and schema "ESQ", "A.B.C" gives "A"
      // and "B.C", and "SUB" has no schema.
      if(nombreTraducido.contains(".")){
        nombreSubapli = nombreTraducido.substring(0, nombreTraducido.indexOf("."));
        idEsquema = nombreTraducido.substring(nombreTraducido.indexOf(".")+1);
      }else
        nombreSubapli = nombreTraducido;

      setNombre(nombreSubapli);

      // A blank schema ("SUB.") counts as absent. Mono-schema subapplications then get the
      // MONOESQUEMA wildcard; multi-schema ones keep a null schema and only log a warning.
      if (idEsquema != null && idEsquema.trim().length() > 0){
        setEsquema(new Esquema(idEsquema));
      }else
        if(!SubaplicacionesHelper.usaMultiesquema(nombreSubapli)) //Subaplicación mono esquema: se usa el esquema comodín
          setEsquema(new Esquema(Esquema.ALIAS_MONO_ESQUEMA));
        else{  //Subaplicación multiesquema sin esquema: se deja traza de la situación
          StringBuilder info = new StringBuilder("No se ha indicado el esquema asociado a la subaplicacion y es necesario ya que ésta está configurada en modo multiesquema. ").
                                         append("Se dejará traza de esta situación pues en algunos casos es necesario que una subaplicación multiesquema no lleve el esquema, pero ").
                               append("en la mayoría de los casos provocará problemas posteriores. La subaplicación proporcionada fue ").append(nombre);
          Traza.warn("FRACC.SUB",  Subaplicacion.class, NOMBRE_CONSTRUCTOR, info.toString());
        }

      // La localización del DataSource es obligatoria salvo para la subaplicación de FRACC o la del usuario peticionario
      String locationDS = SubaplicacionesHelper.getDataSourceLocation(nombreSubapli);
       // The location is required unless the name is exactly the literal
       // "ALIAS_SUBAPLICACION_FRACC" or the requester alias. Both branches below assign the
       // location, possibly null, and give the startup subapplication the startup schema.
       if (locationDS == null && !"ALIAS_SUBAPLICACION_FRACC".equals(this.nombre) && !SubaplicacionesHelper.isAliasSubaplicacionUsuarioPeticionario(this.nombre))
         throw new ExcepcionTecnicaAccesoRecursos("FRACC.SUB.TEC.000",
                                                  new String[]{nombreSubapli, FraccConfigProperties.getRutaNombre()},
                                                  Subaplicacion.class.getName(),
                                                  NOMBRE_CONSTRUCTOR,
                                                  new Object[]{nombre},
                                                  new StringBuilder("No se ha incluido el datasource de la subaplicacion ").
                                                        append(nombreSubapli).
                                                        append(" en el fichero de configuración ").
                                                        append(FraccConfigProperties.getRutaNombre()).
                                                        append(" y es un dato obligatorio si se trabaja con subaplicaciones.").toString());
       else
         if ("ALIAS_SUBAPLICACION_FRACC".equals(this.nombre) || SubaplicacionesHelper.isAliasSubaplicacionUsuarioPeticionario(this.nombre)){
           //Subaplicación de FRACC o alias del usuario peticionario
           setDataSourceLocation(locationDS);
           // The startup schema replaces any schema set above.
           if (SubaplicacionesHelper.isNombreSubaplicacionArranque(this.nombre))
             setEsquema(SubaplicacionesHelper.getEsquemaArranque());
         }else{

              setDataSourceLocation(locationDS);
              if (SubaplicacionesHelper.isNombreSubaplicacionArranque(this.nombre))
                setEsquema(SubaplicacionesHelper.getEsquemaArranque());
          }
      }else{
         //Se puso un nombre que no esta configurado en el API de Subaplicaciones
        StringBuilder info = new StringBuilder("La subaplicación proporcionada (").append(nombre).append(") no está configurada en el fichero de configuración ").
                             append(FraccConfigProperties.getRutaNombre()).
                             append(" y no se podrá hacer un uso correcto de este mecanismo para este usuario.");

        throw  new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.022",
                                                  SubaplicacionesHelper.class.getName(),
                                                  NOMBRE_CONSTRUCTOR,
                                                  info.toString());
      }
  } //Fin del constructor Subaplicación


  /**
   * Constructor de la subaplicacion especificando el esquema que proporcionará.
   *
   * @param nombre nombre de la subaplicación.<br> No puede ser <code>null</code>.
   * @param idEsquema identificador del esquema que utilizará la subaplicación.<br>
   *                  No puede ser <code>null</code>.
   * @throws ExcepcionTecnicaAccesoRecursos Se produce un problema al obtener el DataSource de la subaplicación.
   */
  public Subaplicacion(String nombre, String idEsquema) throws ExcepcionTecnicaAccesoRecursos{
    // The Esquema is built before delegating, so a null idEsquema is checked by Esquema before
    // nombre is checked.
    this(nombre, new Esquema(idEsquema));
  }

  /**
   * Constructor de Subaplicacion con el esquema indicado.
   * <p>Asigna la localización del DataSource configurada para la subaplicación, si la hay.
   *
   * @param nombre nombre de la subaplicación. No puede ser <code>null</code>.
   * @param esquema esquema asociado a la subaplicación
   * @throws ExcepcionTecnicaAccesoRecursos Se produce un problema al obtener el DataSource de la subaplicación.
   */
  public Subaplicacion(String nombre, Esquema esquema) throws ExcepcionTecnicaAccesoRecursos{
    super();
    DevHelper.comprobarArgumentosNulos(new String[] {"nombre", "esquema"},
                                new Object[] {nombre, esquema},
                                "new Subaplicacion()");
    setNombre(nombre);
    setEsquema(esquema);
      // Unlike the single-argument constructor, a missing location is not an error here; it just
      // stays null.
      String locationDS = SubaplicacionesHelper.getDataSourceLocation(nombre);
   if (locationDS != null)
     setDataSourceLocation(locationDS);
  }

  //Constructor para crear Subaplicaciones sin consultar la configuración del DataSource
  public Subaplicacion(String nombre, String idEsquema,  String dataSourceLocation) throws ExcepcionTecnicaAccesoRecursos{
    // All three are required, and the configuration is not consulted for the location.
    DevHelper.comprobarArgumentosNulos(new String[] {"nombre", "idEsquema", "dataSourceLocation"},
                                new Object[] {nombre, idEsquema, dataSourceLocation},
                                "new Subaplicacion()");
    setNombre(nombre);
    setEsquema(new Esquema(idEsquema));
    setDataSourceLocation(dataSourceLocation);
  }


   /**
   * Obtención de la subaplicación ficticia de FRACC.
   */
  public static Subaplicacion getSubaplicacionFicticia() throws ExcepcionTecnicaAccesoRecursos{
    // Goes through the name-resolving constructor, so "ALIAS_SUBAPLICACION_FRACC" must be a
    // configured name or this throws.
    Subaplicacion subaplicacionFicticia = new Subaplicacion("ALIAS_SUBAPLICACION_FRACC");
       return subaplicacionFicticia;
  }




  /**
   * Establecimiento del nombre de la subaplicación.<br>
   * @param nombre nombre de la subaplicación
   */
  public void setNombre(String nombre) {
    this.nombre = nombre;
  }

  /**
   * Obtención del nombre de la subaplicación.<br>
   * @return Devuelve el nombre de la subaplicación.
   */
  public String getNombre() {
    return nombre;
  }

  /**
   * "SUB" with schema "E1" gives "SUB.E1"; with no schema it gives "SUB".
   */
  public String getNombreCualificado(){
    return new StringBuilder(nombre).append(getEsquema() != null ? "." : "").append(getEsquema() != null ? getEsquema().getId() : "").toString();
  }

  /**
   * Private: only constructors and the static factories set the location.
   */
  private void setDataSourceLocation(String dataSourceLocation){
    this.dataSourceLocation = dataSourceLocation;
  }

  public String getDataSourceLocation(){
    return dataSourceLocation;
  }

  /**
   * Establecimiento del esquema asociado a la subaplicación.<br>
   * @param esquema esquema asociado a la subaplicación
   */
  public final void setEsquema(Esquema esquema) {
    this.esquema = esquema;
  }


  /**
   * Obtención del esquema asociado a la subaplicación.<br>
   * @return Devuelve el esquema asociado a la subaplicación.
   */
  public Esquema getEsquema() {
    return esquema;
  }




  /**
   * Obtención de la subaplicación para aplicaciones sin subaplicaciones.
   * @return Devuelve la subaplicación de FRACC con el DataSource de la clave 'dataSource.jndiLocation' de 'accesoBD'.
   * @throws ExcepcionTecnicaAccesoRecursos Se ha producido un error al crear la subaplicación.
   */
  public static Subaplicacion getSubapliacionParaAplicacionesSinSubaplicaciones() throws ExcepcionTecnicaAccesoRecursos{
    Subaplicacion subaplicacion = new Subaplicacion("ALIAS_SUBAPLICACION_FRACC");
    // Replaces whatever location the constructor resolved with the accesoBD
    // "dataSource.jndiLocation" value.
    subaplicacion.setDataSourceLocation(FraccConfigProperties.getDato("accesoBD", "dataSource.jndiLocation"));
    return subaplicacion;
  }


  /**
   * Determina si la subaplicación tiene un esquema con identificador informado.
   * @return <code>true</code> si el esquema está informado, o
   * <code>false</code> en caso contrario
   */
  public Boolean isEsquemaDefinido(){
    return(esquema != null && esquema.getId() != null);
  }
  @Override
  public int hashCode() {
     // Hash and equality follow nombre and esquema. Changing either through the setters while the
     // instance is a map key or set element breaks lookups.
     return this.getNombreCualificado().hashCode();
  }
  @Override
  public boolean equals(Object subaplicacion) {
    return (subaplicacion instanceof  Subaplicacion && this.getNombreCualificado().equals(((Subaplicacion)subaplicacion).getNombreCualificado()));
  }

  @Override
  public String toString() {
      return new StringBuilder("{").
                     append(this.getClass().getName()).append(" >>> [").
                             append(ToStringBuilder.reflectionToString(this)).
                                                   append("]}").toString();


  }
}
