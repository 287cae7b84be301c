package ip2.comun.informes.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.informes.accesobd.IOrigenDatos;
import ip2.comun.informes.accesobd.OrigenDatosBD;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que encapsula un informe incluyendo los datos a reflejar en el informe y la apariencia del 
 * mismo.
 */
public class Informe implements Serializable{
	
	/**
	 * Versión del objeto a efectos de comparación de serialización. Si se modifica el objeto 
	 * debe actualizarse
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Objeto que representa el informe por defecto. Para generar otro 
	 * informe similar debe obtenerse una copia llamando al método {@link #getInformePorDefecto()}
	 */
	private static Informe informePorDefecto = null;
	
	//Marcas para identificar las características específicas adicionales de los informes

	/**
	 * Color de fondo de las filas impares
	 */
	protected static final Integer CARACTERISTICA_COLOR_FONDO_FILAS_IMPARES = Integer.valueOf(0);

	/**
	 * Indica si se pintan o no las filas impares de un color de fondo
	 */
	protected static final Integer CARACTERISTICA_PINTAR_COLOR_FONDO_FILAS_IMPARES = Integer.valueOf(1);
	
	/**
	 * Indica si se valida que haya registros en el resultset del informe
	 */
	protected static final Integer CARACTERISTICA_VALIDAR_QUE_HAY_REGISTROS_EN_RESULTSET = Integer.valueOf(2);

	/**
	 * Indica si se ajusta el ancho de columna al tamaño del dato
	 */
	protected static final Integer CARACTERISTICA_ANCHO_AJUSTABLE_A_LONGITUD_DE_DATO_DE_COLUMNAS_ACTIVADO = Integer.valueOf(3);

	/**
	 * Indica si el informe se genera desde el componente de consultas
	 */
	protected static final Integer CARACTERISTICA_INFORME_GENERADO_DESDE_COMPONENTE_CONSULTA = Integer.valueOf(4);
	
	/**
	 * Indica si se deben totalizar todos los campos importe del número de columnas recibidas del 
	 * resultset
	 */
	protected static final Integer CARACTERISTICA_TOTALIZAR_TODOS_LOS_IMPORTES = Integer.valueOf(100);
	
	/**
	 * Indica si se deben totalizar todos los campos numéricos del número de columnas recibidas del 
	 * resultset
	 */
	protected static final Integer CARACTERISTICA_TOTALIZAR_TODOS_LOS_NUMERICOS = Integer.valueOf(101);
	
	/**
	 * Indica si se mostrará un recuento de registros al final de la tabla
	 */
	protected static final Integer CARACTERISTICA_RECUENTO_REGISTROS = Integer.valueOf(102);
	
	/**
	 * Indica la causa de una excepción funcional cuando no hay datos asociados a la consulta
	 */
	public static final String CAUSA_EXCEPCION_ES_NO_HAY_DATOS_ASOCIADOS_A_CONSULTA = "fracc-excepcion-no-hay-datos-consulta-informe";
	
	/*
	 * Constantes para parámetros asociados al informe
	 */
	/**
	 * Clave para obtener el número máximo de registros que puede tener un informe. 
	 * No indica necesariamente el número máximo de registros para el usuario
	 */
	public static final String PARAMBD_NUM_MAX_FILAS_PERMITIDO="NUM_MAX_FIL_PER_INF";
	
	/**
	 * Clave para obtener el número máximo de registros recomendado para un informe. 
	 */
	public static final String PARAMBD_NUM_MAX_Filas_RECOMENDADO="NUM_MAX_FIL_REC_INF";
	
	/**
	 * Clave para obtener el valor por defecto número máximo de registros para los informes 
	 * en función del perfil del usuario
	 */
	public static final String PARAMBD_COD_VAL_DEF_USU_INFORMES="COD_PAR_VAL_DEF_INF";
	
	/**
	 * Origen de datos de la consulta 
	 */
	private IOrigenDatos	origenDatos;
	
	/**
	 * Página del informe
	 */
	private Pagina pagina = null;

	/**
	 * Titulo del informe
	 */
	private Texto titulo =null;

	/**
	 * Subtitulo del informe
	 */
	private Texto subtitulo =null;
	
	/**
	 * Conjuntos de cabeceras del informe
	 */
	private Collection<Cabecera> cabeceras = new ArrayList<Cabecera>();
	
	/**
	 * Conjunto de pies del informe
	 */
	private Collection<Pie> pies = new ArrayList<Pie>();

	/**
	 * Tabla de datos del informe
	 */
	private Tabla tabla=null;
	
	/**
	 * Imagen del informe
	 */
	private Imagen imagen=null;

	/**
	 * Plantilla del informe original auilizada como base
	 */
	private PlantillaInforme plantillaOrigen = null;

	/**
	 * Plantilla del informe donde se almacenará como nueva plantilla
	 */
	private PlantillaInforme plantillaDestino = null;
	
	/**
	 * Descripción del fichero en el que se volcará el informe
	 */
	private FicheroResultante ficheroResultante = null;
	
	/**
	 * Diccionario de características especiales aplicadas al informe
	 */
	private HashMap<Integer, Serializable> caracteristicas = new HashMap<Integer, Serializable>();

	/**
	 * Idioma con el que se visualiza el informe
	 */
	private Locale locale;

	/**
	 * Número de filas que tendrá el informe 
	 */
	private Long numeroFilas;
	
	/**
	 * Constructor por defecto
	 */
	public Informe(){
		// All other constructors also switch on column-width adjustment. getInformePorDefecto and
		// getInformeEstiloFracc start from this bare instance.
		super();
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
    /**
     * Construye el objeto informe con el origen de datos y la plantilla origen recibidos.
     * 
     * @param  origenDatos IOrigenDatos origen de datos que mostrará el informe
     * @param  plantillaOrigen plantilla origen
     */
	public Informe(IOrigenDatos origenDatos, PlantillaInforme plantillaOrigen) {
       super();
       DevHelper.comprobarArgumentosNulos(new String[]{"origenDatos", "plantillaOrigen"}, new Object[]{origenDatos,plantillaOrigen}, "new Informe()");
       this.plantillaOrigen = plantillaOrigen;
       this.origenDatos = origenDatos;
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
	}

    /**
     * Construye el objeto informe con el origen de datos, la plantilla origen y el idioma recibidos.
     * 
     * @param  origenDatos IOrigenDatos origen de datos que mostrará el informe
     * @param  plantillaOrigen plantilla origen
     * @param  locale Locale idioma con el que se quiere mostrar el informe
     */
	public Informe(IOrigenDatos origenDatos, PlantillaInforme plantillaOrigen, Locale locale) {
       super();
	   DevHelper.comprobarArgumentosNulos(new String[]{"origenDatos", "plantillaOrigen", "locale"}, new Object[]{origenDatos,plantillaOrigen,locale}, "new Informe()");
       this.plantillaOrigen = plantillaOrigen;
       this.origenDatos = origenDatos;
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
       this.locale = locale;
	}	
	
    /**
     * Construye el objeto informe a partir de un fichero que define la plantilla que desea usarse 
     * para el informe y de los parámetros con los que se construye el origen de datos.
     * 
     * @param  ficheroPlantilla fichero con la plantilla deseada para crear el informe
     * @param  parametrosPlantilla Map con los parámetros del origen de datos
     * @throws ExcepcionFuncional cuando se produce algún error
     */
	public Informe(File ficheroPlantilla, Map<String,Object> parametrosPlantilla) throws ExcepcionFuncional {
	   super();
	   DevHelper.comprobarArgumentosNulos(new String[]{"ficheroPlantilla", "parametrosPlantilla"}, new Object[]{ficheroPlantilla, parametrosPlantilla}, "new Informe()");
	   // Building the template from the file can throw ExcepcionFuncional before any field is set.
	   // The data origin is then built from the given parameters.
	   this.plantillaOrigen = new PlantillaInforme(ficheroPlantilla);
	   this.origenDatos=new OrigenDatosBD(parametrosPlantilla);
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
	}	

    /**
     * Construye el objeto informe a partir de un fichero que define la plantilla que desea usarse 
     * para el informe, de los parámetros con los que se construye el origen de datos y del idioma.
     * 
     * @param  ficheroPlantilla fichero con la plantilla deseada para crear el informe
     * @param  parametrosPlantilla Map con los parámetros del origen de datos
     * @param  locale Locale idioma con el que se quiere mostrar el informe
     * @throws ExcepcionFuncional cuando se produce algún error
     */
	public Informe(File ficheroPlantilla, Map<String,Object> parametrosPlantilla, Locale locale) throws ExcepcionFuncional {
	   super();
	   DevHelper.comprobarArgumentosNulos(new String[]{"ficheroPlantilla", "parametrosPlantilla", "locale"}, new Object[]{ficheroPlantilla, parametrosPlantilla, locale}, "new Informe()");
	   this.plantillaOrigen = new PlantillaInforme(ficheroPlantilla);
	   this.origenDatos=new OrigenDatosBD(parametrosPlantilla);
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
	   this.locale = locale;
	}	
		
    /**
     * Construye el objeto informe con el origen de datos y el fichero de plantilla recibidos.
     * 
     * @param  origenDatos IOrigenDatos origen de datos que mostrará el informe
     * @param  ficheroPlantilla fichero con la plantilla deseada para crear el informe
     * @throws ExcepcionFuncional cuando se produce algún error
     */
	public Informe(IOrigenDatos origenDatos, File ficheroPlantilla) throws ExcepcionFuncional {
       super();
       DevHelper.comprobarArgumentosNulos(new String[]{"origenDatos", "ficheroPlantilla"}, new Object[]{origenDatos,ficheroPlantilla}, "new Informe()");
       this.plantillaOrigen = new PlantillaInforme(ficheroPlantilla);
       this.origenDatos = origenDatos;
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
	}
	
    /**
     * Construye el objeto informe con el origen de datos, el fichero de plantilla y el idioma recibidos.
     * 
     * @param  origenDatos IOrigenDatos origen de datos que mostrará el informe
     * @param  ficheroPlantilla fichero con la plantilla deseada para crear el informe
     * @param  locale Locale idioma con el que se quiere mostrar el informe
     * @throws ExcepcionFuncional cuando se produce algún error
     */
	public Informe(IOrigenDatos origenDatos, File ficheroPlantilla, Locale locale) throws ExcepcionFuncional {
       super();
       DevHelper.comprobarArgumentosNulos(new String[]{"origenDatos", "ficheroPlantilla", "locale"}, new Object[]{origenDatos,ficheroPlantilla, locale}, "new Informe()");
       this.plantillaOrigen = new PlantillaInforme(ficheroPlantilla);
       this.origenDatos = origenDatos;
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
	   this.locale = locale;
	}
	
	
	/**
     * Construye el objeto informe con el objeto OrigenDatos recibido.
     * 
     * @param  origenDatos IOrigenDatos
     */
	public Informe(IOrigenDatos origenDatos) {
       super();
       DevHelper.comprobarArgumentosNulos(new String[]{"origenDatos"}, new Object[]{origenDatos}, "new Informe()");
       this.origenDatos = origenDatos;
	   //Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
	   activarAchoAjustableALongitudDatoDeColumnas();
	}

	/**
     * Construye el objeto informe con los datos recibidos.
     * @param  origenDeDatos IOrigenDatos
     * @param  pagina Pagina
     * @param  titulo Texto
     * @param  subtitulo Texto
     * @param  cabecera Cabecera
     * @param  pie Pie
     * @param  tabla Tabla
     * @param  imagen Imagen
     * @param  plantillaOrigen PlantillaInforme
     */
	public Informe(IOrigenDatos origenDeDatos, Pagina pagina,Texto titulo, Texto subtitulo, Cabecera cabecera, Pie pie, Tabla tabla, Imagen imagen, PlantillaInforme plantillaOrigen){
		super();
		// The given header and footer become the only entries of their lists.
		DevHelper.comprobarArgumentosNulos(new String[]{"origenDatos", "pagina", "titulo","subtitulo","cabecera","pie","tabla","imagen","plantillaOrigen"}, new Object[]{origenDeDatos, pagina, titulo, subtitulo, cabecera, pie, tabla, imagen, plantillaOrigen}, "new Informe()");
		
		this.origenDatos = origenDeDatos;
		this.pagina=pagina;
		this.titulo=titulo;
		this.subtitulo=subtitulo;
		this.cabeceras.add(cabecera);
		this.pies.add(pie);
		this.tabla=tabla;
		this.imagen=imagen;
		this.plantillaOrigen=plantillaOrigen;
		
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	/**
	 * Construye el objeto informe con los datos recibidos.
	 * 
	 * <p><b>IMPORTANTE</b><p>Para que este informe pueda ser procesado, debe asignarse su origen 
	 * de datos llamando al método {@link #setOrigenDatos(IOrigenDatos)}.
	 * 
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoSubtitulo String texto a utilizar como subtítulo
     * @param  textoCabecera String texto a utilizar como cabecera
     * @param  textoPie String texto a utilizar como pie
     * @param  tabla Tabla
	 * @param  ficheroImagen String con el fichero de la imagen
	 * @throws ExcepcionFuncional cuando no se puede localizar el fichero de la imagen
	 */
	public Informe(String textoTitulo, String textoSubtitulo, String textoCabecera, String textoPie, Tabla tabla, String  ficheroImagen) throws ExcepcionFuncional {
		super();
		// No data origin is set here, so setOrigenDatos must be called before the report is
		// processed. Building the Imagen can throw ExcepcionFuncional.
		DevHelper.comprobarArgumentosNulos(new String[]{"textoTitulo", "textoSubtitulo", "textoCabecera","textoPie","tabla","ficheroImagen"}, new Object[]{textoTitulo,textoSubtitulo,textoCabecera,textoPie,tabla,ficheroImagen}, "new Informe()");
		this.titulo=new Texto(textoTitulo);
		this.subtitulo=new Texto(textoSubtitulo);
		this.cabeceras.add(new Cabecera(textoCabecera));
		this.pies.add(new Pie(textoPie));
		this.tabla=tabla;
		this.imagen=new Imagen(ficheroImagen);
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
		
	/**
     * Construye el objeto informe con los datos recibidos, compuestos por los textos de titulo, subtitulo, cabecera y pies respectivamente, y la tabla
     * 
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoSubtitulo String texto a utilizar como subtítulo
     * @param  textoCabecera String texto a utilizar como cabecera
     * @param  textoPie String texto a utilizar como pie
     * @param  tabla Tabla
     */
	public Informe(String textoTitulo, String textoSubtitulo, String textoCabecera, String textoPie, Tabla tabla){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"textoTitulo", "textoSubtitulo", "textoCabecera", "textoPie", "tabla"}, new Object[]{textoTitulo, textoSubtitulo, textoCabecera, textoPie, tabla}, "new Informe()");
		this.titulo=new Texto(textoTitulo);
		this.subtitulo=new Texto(textoSubtitulo);
		this.cabeceras.add(new Cabecera(textoCabecera));
		this.pies.add(new Pie(textoPie));
		this.tabla=tabla;
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	
	/**
     * Construye el objeto informe con los datos recibidos, compuestos por los textos de titulo y subtitulo respectivamente, y la tabla
     * 
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoSubtitulo String texto a utilizar como subtítulo
     * @param  tabla Tabla
     */
	public Informe(String textoTitulo, String textoSubtitulo, Tabla tabla){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"textoTitulo", "textoSubtitulo", "tabla"}, new Object[]{textoTitulo, textoSubtitulo, tabla}, "new Informe()");
		this.titulo=new Texto(textoTitulo);
		this.subtitulo=new Texto(textoSubtitulo);
		this.tabla=tabla;
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	/**
     * Construye el objeto informe con los datos recibidos, compuestos por los textos de titulo, cabecera y pies respectivamente, y la tabla.
     * 
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoCabecera String texto a utilizar como cabecera
     * @param  textoPie String texto a utilizar como pie
     * @param  tabla Tabla
     */
	public Informe(String textoTitulo, String textoCabecera, String textoPie, Tabla tabla){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"textoTitulo", "textoCabecera", "textoPie", "tabla"}, new Object[]{textoTitulo, textoCabecera, textoPie, tabla}, "new Informe()");
		this.titulo=new Texto(textoTitulo);
		this.cabeceras.add(new Cabecera(textoCabecera));
		this.pies.add(new Pie(textoPie));
		this.tabla=tabla;
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	/**
     * Construye el objeto informe con los datos recibidos, compuestos por los textos de titulo, subtitulo, cabecera y pies respectivamente, y la tabla.
     * Construye el origen de datos de la tabla de forma automática a partir de la sentencia SQL recibida
     * 
     * @param  sentenciaSQL StringBuffer consulta SQL
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoSubtitulo String texto a utilizar como subtítulo
     * @param  textoCabecera String texto a utilizar como cabecera
     * @param  textoPie String texto a utilizar como pie
     * @param  tabla Tabla
     */
		public Informe(StringBuffer sentenciaSQL, String textoTitulo, String textoSubtitulo, String textoCabecera,String  textoPie, Tabla tabla){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"sentenciaSQL", "textoTitulo", "textoSubtitulo", "textoCabecera","textoPie","tabla"}, new Object[]{sentenciaSQL, textoTitulo, textoSubtitulo, textoCabecera, textoPie, tabla}, "new Informe()");
		// The data origin is built from the SQL statement as given.
		this.origenDatos=new OrigenDatosBD(sentenciaSQL);
		this.titulo=new Texto(textoTitulo);
		this.subtitulo=new Texto(textoSubtitulo);
		this.cabeceras.add(new Cabecera(textoCabecera));
		this.pies.add(new Pie(textoPie));
		this.tabla=tabla;
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}

	/**
     * Construye el objeto informe con los datos recibidos.
     * Construye el origen de datos de la tabla de forma automática a partir de la sentencia SQL recibida
     * 
     * @param  sentenciaSQL StringBuffer consulta SQL
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoSubtitulo String texto a utilizar como subtítulo
     * @param  textoCabecera String texto a utilizar como cabecera
     * @param  textoPie String texto a utilizar como pie
     * @param  tabla Tabla
	 * @param  ficheroImagen String con el fichero de la imagen
	 * @throws ExcepcionFuncional cuando no se puede localizar el fichero de la imagen
	 */
		public Informe(StringBuffer sentenciaSQL, String textoTitulo, String textoSubtitulo, String textoCabecera,String  textoPie, Tabla tabla, String ficheroImagen) throws ExcepcionFuncional {
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"sentenciaSQL", "textoTitulo", "textoSubtitulo", "textoCabecera","textoPie","tabla","ficheroImagen"}, new Object[]{sentenciaSQL, textoTitulo, textoSubtitulo, textoCabecera, textoPie, tabla, ficheroImagen}, "new Informe()");
		this.origenDatos=new OrigenDatosBD(sentenciaSQL);
		this.titulo=new Texto(textoTitulo);
		this.subtitulo=new Texto(textoSubtitulo);
		this.cabeceras.add(new Cabecera(textoCabecera));
		this.pies.add(new Pie(textoPie));
		this.tabla=tabla;
		this.imagen=new Imagen(ficheroImagen);
	
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	
	/**
     * Construye el objeto informe con los datos recibidos, compuestos por los textos de titulo y subtitulo respectivamente, y la tabla
     * Construye el origen de datos de la tabla de forma automática a partir de la sentencia SQL recibida
     * 
     * @param  sentenciaSQL StringBuffer consulta SQL
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoSubtitulo String texto a utilizar como subtítulo
     * @param  tabla Tabla
     */
	public Informe(StringBuffer sentenciaSQL, String textoTitulo, String textoSubtitulo, Tabla tabla){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"sentenciaSQL", "textoTitulo", "textoSubtitulo", "tabla"}, new Object[]{sentenciaSQL, textoTitulo, textoSubtitulo, tabla}, "new Informe()");
		this.origenDatos=new OrigenDatosBD(sentenciaSQL);
		this.titulo=new Texto(textoTitulo);
		this.subtitulo=new Texto(textoSubtitulo);
		this.tabla=tabla;
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	
	/**
     * Construye el objeto informe con los datos recibidos, compuestos por los textos de titulo, cabecera y pies respectivamente, y la tabla
     * Construye el origen de datos de la tabla de forma automática a partir de la sentencia SQL recibida
     * 
     * @param  sentenciaSQL StringBuffer consulta SQL
     * @param  textoTitulo String texto a utilizar como titulo
     * @param  textoCabecera String texto a utilizar como cabecera
     * @param  textoPie String texto a utilizar como pie
     * @param  tabla Tabla
     */
	public Informe(StringBuffer sentenciaSQL, String textoTitulo, String textoCabecera, String textoPie, Tabla tabla){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"sentenciaSQL", "textoTitulo", "textoCabecera", "textoPie", "tabla"}, new Object[]{sentenciaSQL, textoTitulo, textoCabecera, textoPie, tabla}, "new Informe()");
		this.origenDatos=new OrigenDatosBD(sentenciaSQL);
		this.titulo=new Texto(textoTitulo);
		this.cabeceras.add(new Cabecera(textoCabecera));
		this.pies.add(new Pie(textoPie));
		this.tabla=tabla;
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
		/**
		 * Constructor
		 * @param sentenciaSQL
		 * @param pagina
		 * @param textotitulo
		 * @param textoSubtitulo
		 * @param textoCabecera
		 * @param textoPie
		 * @param tabla
		 * @param ficheroImagen
		 * @param plantillaOrigen
		 * 
		 * @throws ExcepcionFuncional
		 */
		public Informe(StringBuffer sentenciaSQL, Pagina pagina, String textotitulo,String textoSubtitulo,String textoCabecera,String textoPie, Tabla tabla, String ficheroImagen, PlantillaInforme plantillaOrigen) throws ExcepcionFuncional {
		// The strings are wrapped before the delegated constructor checks for nulls, so that check
		// sees the new wrapper objects. A null string goes straight to the OrigenDatosBD, Texto,
		// Cabecera, Pie and Imagen constructors.
		this(new OrigenDatosBD(sentenciaSQL), pagina, new Texto(textotitulo), new Texto(textoSubtitulo), new Cabecera(textoCabecera), new Pie(textoPie), tabla, new Imagen(ficheroImagen), plantillaOrigen);
	}
	
	
	/**
     * Construye el objeto informe con los datos recibidos.
     * Construye el origen de datos de la tabla de forma automática a partir de la sentencia SQL recibida. 
     * La tabla utiliza las columnas recibidas.
     * 
     * @param  sentenciaSQL StringBuffer consulta SQL
     * @param  columnas LinkedHashMap
     */
	public Informe(StringBuffer sentenciaSQL, LinkedHashMap<String, Columna> columnas){
		super();
		DevHelper.comprobarArgumentosNulos(new String[]{"sentenciaSQL", "columnas"}, new Object[]{sentenciaSQL , columnas}, "new Informe()");
		this.origenDatos=new OrigenDatosBD(sentenciaSQL);
		// Unlike setTabla, this builds the table directly and does not fit the column widths to
		// the page.
		this.tabla=new Tabla(columnas);
		//Por defecto, el ajuste del ancho de las columnas a la longitud del dato está activado
		activarAchoAjustableALongitudDatoDeColumnas();
	}
	
	/**
	 * Indica si el informe es procesable por JasperReports
	 * @return
	 */
	protected Boolean isProcesablePorJasperReports(){
		// The report counts as processable by JasperReports only when it has a source template
		// whose path is not the empty string.
		return (getPlantillaOrigen() != null && !"".equals(getPlantillaOrigen().getRutaYNombre()));
	}
	
	/**
	 * Indica si el informe es procesable por DynamicJasper
	 * 
	 * @return
	 */
	protected Boolean isProcesablePorDynamicJasper(){
		return (!isProcesablePorJasperReports() && getCabeceras().size()>0 || getPies().size()>0 || getTitulo() != null || getSubtitulo() != null || getImagen() != null || (getTabla() != null && getTabla().getNumColumnasMostrables() > 0));
	}
	
	/**
	 * Obtiene el origen de datos de las filas del informe sin limitación alguna
	 * @return OrigenDatos
	 */
	public IOrigenDatos getOrigenDatos() {
		return origenDatos;
	}
	
	/**
	 * Establece el origen de datos de las filas del informe.
	 * Si el informe no define una plantilla origen, completa la tabla a partir del origen de datos.
	 * 
	 * @param origenDatos
	 * @throws ExcepcionFuncional
	 */
	public void setOrigenDatos(IOrigenDatos origenDatos) throws ExcepcionFuncional {
		// When a template is used, assign plantillaOrigen before calling this method. Otherwise
		// the table is rebuilt from the new origin.
		this.origenDatos = origenDatos;
		
		//Si no se ha definido una plantilla origen, completa la tabla automáticamente con los datos en dicho origen
		if (getPlantillaOrigen() == null){
			// The controller works on this report, so the new origin has to be stored first, as
			// the line above does.
			ControladorInformesDinamicos.completarTablaInformeFromOrigenDatos(this);
		}
	}

	/**
	 * Obtiene el título del informe
	 * <br>Método de acceso
	 * @return Texto
	 */
	public Texto getTitulo() {
		return titulo;
	}


	/**
	 * Establece el título del informe
	 * <br>Método de asignación
	 * @param titulo Texto
	 */
	public void setTitulo(Texto titulo) {
		this.titulo = titulo;
	}
	
	/**
	 * Establece el título del informe
	 * @param literalTitulo
	 */
	public void setTitulo(String literalTitulo) {
		this.titulo = new Texto(literalTitulo);
	}

	/**
	 * Obtiene el subtítulo del informe
	 * <br>Método de acceso
	 * @return Texto
	 */
	public Texto getSubtitulo() {
		return subtitulo;
	}


	/**
	 * Establece el subtítulo del informe
	 * <br>Método de asignación
	 * @param subtitulo Texto
	 */
	public void setSubtitulo(Texto subtitulo) {
		this.subtitulo = subtitulo;
	}
	
	/**
	 * Establece el subtítulo del informe
	 * @param literalSubtitulo
	 */
	public void setSubtitulo(String literalSubtitulo) {
		this.subtitulo = new Texto(literalSubtitulo);
	}

	/**
	 * Obtiene el conjunto de pies del informe
	 * <br>Método de acceso
	 * @return Collection
	 */
	public Collection<Pie> getPies() {
		return pies;
	}


	/**
	 * Establece el conjunto de pies del informe
	 * <br>Método de asignación
	 * @param pies Collection
	 */
	public void setPies(Collection<Pie> pies) {
		// The collection is stored as given. Later changes the caller makes to it show up in this
		// report.
		this.pies = pies;
	}


	/**
	 * Obtiene la tabla del informe
	 * <br>Método de acceso
	 * @return Tabla
	 */
	public Tabla getTabla() {
		return tabla;
	}


	/**
	 * Obtiene la imagen del informe
	 * <br>Método de acceso
	 * @return Imagen
	 */
	public Imagen getImagen() {
		return imagen;
	}


	/**
	 * Obtiene el conjunto de cabeceras del informe
	 * <br>Método de acceso
	 * @return Collection
	 */
	public Collection<Cabecera> getCabeceras() {
		// This returns the live list, not a copy.
		return cabeceras;
	}


	
	/**
	 * Establece el conjunto de cabeceras del informe
	 * <br>Método de asignación
	 * @param cabeceras Collection
	 */
	private void setCabeceras(Collection<Cabecera> cabeceras) {
		this.cabeceras = cabeceras;
	}


	/**
	 * Establece la página del informe
	 * <br>Método de acceso
	 * @param pagina Pagina
	 */
	public void setPagina(Pagina pagina) {
		this.pagina = pagina;
	}
	
	/**
	 * Obtiene la página del informe
	 * <br>Método de acceso
	 * @return Pagina
	 */
	public Pagina getPagina(){
		return this.pagina;
	}
	
	
	/**
	 * Indica si el informe es almacenable como plantilla por tener definida una plantilla 
	 * destino con ruta y nombre
	 * 
	 * @return
	 */
	public boolean isAlmacenableComoPlantilla() {
		// Only null is checked. An empty path still counts as storable.
		return getPlantillaDestino()!=null && getPlantillaDestino().getRutaYNombre()!=null;
	}
	
	/**
	 * Obtiene la localización de la plantilla en la que se basa el informe actual
	 * @return PlantillaInforme
	 */
	public PlantillaInforme getPlantillaOrigen(){
		return this.plantillaOrigen;
	}
	
	/**
	 * Obtiene la localización donde se almacenará el informe actual como plantilla
	 * @return PlantillaInforme
	 */
	public PlantillaInforme getPlantillaDestino(){
		return this.plantillaDestino;
	}

	/**
	 * Establece el fichero resultante del informe
	 * @param ficheroResultante
	 */
	public void setFicheroResultante(FicheroResultante ficheroResultante) {
		this.ficheroResultante = ficheroResultante;
	}
	
	/**
	 * Establece el formato del fichero resultante del informe
	 * @param formatoFicheroResultante String
	 * @throws ExcepcionFuncional
	 */
	public void setFormatoFicheroResultante(String formatoFicheroResultante) throws ExcepcionFuncional {
		// The whole FicheroResultante is replaced, so any path and name set earlier are lost.
		this.ficheroResultante = new FicheroResultante(ControladorInformesDinamicos.traducirFormatoInforme(formatoFicheroResultante));
	}


	/**
	 * Obtiene el fichero resultante del informe
	 * @return FicheroResultante
	 */
	public FicheroResultante getFicheroResultante() {
		return this.ficheroResultante;
	}


	/**
	 * Añade una cabecera al informe
	 * @param  cabecera Cabecera
	 */
	public void addCabecera(Cabecera cabecera){
		// The header goes into the live list returned by getCabeceras. Duplicates and nulls are
		// not checked.
		cabeceras.add(cabecera);
	}


	/**
	 * Añade un pie al informe
	 * @param  pie Pie
	 */
	public void addPie(Pie pie){
		pies.add(pie);
	}
	
	/**
	 * Borra todas las cabeceras del informe
	 */
	public void borrarCabeceras() {
		// A new list is assigned rather than the old one cleared. A collection obtained earlier
		// from getCabeceras keeps its contents.
		this.cabeceras = new ArrayList<Cabecera>();
	}

	/**
	 * Borra todos los pies del informe
	 */
	public void borrarPies() {
		this.pies = new ArrayList<Pie>();
	}

	/**
	 * Borra todos los pies y cabeceras del informe
	 */
	public void borrarCabecerasYPies() {
		// Both lists are replaced, not cleared, so collections obtained earlier keep their
		// entries.
		this.cabeceras = new ArrayList<Cabecera>();
		this.pies = new ArrayList<Pie>();
	}
	
	/**
	 * Indica si existen en las cabeceras y/o los pies autotextos libres cuyo literal está vacío
	 * 
	 * @return boolean
	 */
	public Boolean hayAutotextosLibresSinUsar() {
		// Headers and footers are both handled as AutoTexto. Empty lists give FALSE, and the loop
		// stops at the first free autotext with a null or empty literal.
		Boolean contieneAutotextosLibres = Boolean.FALSE;
		ArrayList<AutoTexto> autotextos = new ArrayList<AutoTexto>();
		autotextos.addAll(getCabeceras());
		autotextos.addAll(getPies());
		for (AutoTexto autoTexto : autotextos) {
			//Si hay un autotexto libre (tipo 6) que está en blanco se indica que sí tiene
			if (autoTexto.getTipo() == AutoTexto.TIPO_TEXTO_LIBRE &&
					("".equals(autoTexto.getLiteral()) || autoTexto.getLiteral() == null)){
				contieneAutotextosLibres = Boolean.TRUE;
				break;
			}
		}
		return contieneAutotextosLibres;
	}
	
	/**
	 * Establece la tabla del informe a partir de las columnas recibidas
	 * @param columnas LinkedHashMap
	 * @throws ExcepcionFuncional
	 */
	public void setTabla(LinkedHashMap<String, Columna> columnas) throws ExcepcionFuncional {
		setTabla(new Tabla(columnas));
	}

	
	/**
	 * Establece la tabla del informe a partir de la recibida
	 * <br>Si la tabla tiene columnas, ajusta su ancho al ancho sin márgenes de la página
	 * <br>Método de asignación
	 * <br>&nbsp;
	 * @param tabla Tabla
	 * @throws ExcepcionFuncional
	 */
	public void setTabla(Tabla tabla) throws ExcepcionFuncional {
		// The table must not be null, because its columns are read without a check. It is stored
		// before the widths are fitted.
		this.tabla = tabla;
		
		//Establece el ancho de las columnas por defecto si se han proporcionado las columnas
		if (tabla.getColumnas() != null && tabla.getColumnas().size() > 0 ){
			Pagina pagina = null;
			// Without a page of its own, the width comes from the default report's page. That call
			// can compose the shared default.
			if (getPagina() == null){
				pagina = getInformePorDefecto().getPagina();
			} else {
				pagina = getPagina();
			}
			// Column widths are spread over the page width without margins.
			DJHelper.setAnchoColumnas(getTabla().getColumnas(), pagina.getAnchoSinMargenes(), Boolean.FALSE);
		}
	}


	/**
	 * Almacena el recibido como imagen de este informe
	 * @param imagen
	 */
	public void setImagen(Imagen imagen) {
		this.imagen = imagen;
	}

	/**
	 * Borra la imagen de este informe
	 */
	public void borrarImagen() {
		this.imagen = null;
	}
	
	/**
	 * Establece la plantilla origen en la que se basa el informe
	 * <br>Método de asignación
	 * @param plantillaOrigen PlantillaInforme
	 */
	public void setPlantillaOrigen(PlantillaInforme plantillaOrigen){
		this.plantillaOrigen = plantillaOrigen;
	}
	
	/**
	 * Establece como plantilla destino donde se almacenará el informe actual como plantilla
	 * <br>Método de asignación
	 * @param plantillaDestino PlantillaInforme
	 */
	public void setPlantillaDestino(PlantillaInforme plantillaDestino){
		this.plantillaDestino = plantillaDestino;
	}
	
	/**
	 * Indicar si se quiere pintar de un color de fondo las filas impares
	 * @param pintar true si se van a pintar las filas impares
	 */
	public void setPintarColorDeFondoFilasImpares(Boolean pintar) {
		// pintar is unboxed just below, so a null value would fail there. Pass TRUE or FALSE.
		caracteristicas.put(CARACTERISTICA_PINTAR_COLOR_FONDO_FILAS_IMPARES, pintar);
		
		if(pintar && getColorDeFondoFilasImpares() == null){
			//Si se indica que se pintan las filas impares sin proporcionar un color, define el color por defecto
			setColorDeFondoFilasImpares(Estilo.ESTILO_FILAS_IMPARES_POR_DEFECTO.getColorDeFondo());
		} else if (!pintar){
			// Switching painting off drops the stored colour. Switching it on again later
			// therefore picks the default colour rather than the earlier one.
			caracteristicas.remove(CARACTERISTICA_COLOR_FONDO_FILAS_IMPARES);
		}
	}
	
	/**
	 * Establece el color de fondo de las filas impares del informe. Si se proporciona un color se 
	 * asume que se desea pintar.
	 * @param color Colour
	 */
	public void setColorDeFondoFilasImpares(Colour color) {
		// A colour always implies painting, so null is refused rather than stored.
		if (color == null){
			throw new IllegalArgumentException("Se proporcionó un color nulo");
		}
		caracteristicas.put(CARACTERISTICA_COLOR_FONDO_FILAS_IMPARES, color);
		//Si se proporciona un color se indica que se desea pintar
		caracteristicas.put(CARACTERISTICA_PINTAR_COLOR_FONDO_FILAS_IMPARES, Boolean.TRUE);
	}
	
	/**
	 * Indica si se deben totalizar todos los campos importe del número de columnas recibidas del resultset
	 * @param totalizacionImportes
	 */
	public void setTotalizacionTodosLosImportes(Boolean totalizacionImportes) {
		// A null argument is stored as is. The getter then reads it as FALSE.
		this.caracteristicas.put(CARACTERISTICA_TOTALIZAR_TODOS_LOS_IMPORTES, totalizacionImportes);
	}
	
	/**
	 * Indica si se deben totalizar todos los campos importe del número de columnas recibidas del resultset
	 * @return totalizacionImportes
	 */
	public Boolean getTotalizacionTodosLosImportes( ) {
		// Missing means not totalised. The setters store only Boolean values under this key, so
		// the cast holds.
		Boolean tot = ((Boolean)this.caracteristicas.get(CARACTERISTICA_TOTALIZAR_TODOS_LOS_IMPORTES));
		if (tot == null){
			tot = Boolean.FALSE;
		}
		return tot;
	}
	
	/**
	 * Indica si se deben totalizar todos los campos numéricos del número de columnas recibidas del resultset
	 * @param totalizacionNumericos
	 */
	public void setTotalizacionTodosLosNumericos(Boolean totalizacionNumericos) {
		this.caracteristicas.put(CARACTERISTICA_TOTALIZAR_TODOS_LOS_NUMERICOS, totalizacionNumericos);
	}
	
	/**
	 * Indica si se deben totalizar todos los campos numéricos del número de columnas recibidas del resultset
	 * @return totalizacionNumericos
	 */
	public Boolean getTotalizacionTodosLosNumericos( ) {
		// Missing means not totalised. The setters store only Boolean values under this key.
		Boolean totalizacionNumericos = ((Boolean)this.caracteristicas.get(CARACTERISTICA_TOTALIZAR_TODOS_LOS_NUMERICOS));
		if (totalizacionNumericos == null){
			totalizacionNumericos = Boolean.FALSE;
		}
		return totalizacionNumericos;
	}
	
	/**
	 * Obtiene el valor que indica si se mostrará un recuento de registros al final de la tabla
	 * @return recuentoRegistros
	 */
	public Boolean getRecuentoRegistros( ) {
		// Missing means no record count is shown.
		Boolean recuentoRegistros = ((Boolean)this.caracteristicas.get(CARACTERISTICA_RECUENTO_REGISTROS));
		if (recuentoRegistros == null){
			recuentoRegistros = Boolean.FALSE;
		}
		return recuentoRegistros;
	}

	/**
	 * Establece el valor que indica si se mostrará un recuento de registros al final de la tabla
	 * @param recuentoRegistros
	 */
	public void setRecuentoRegistros(Boolean recuentoRegistros) {
		this.caracteristicas.put(CARACTERISTICA_RECUENTO_REGISTROS, recuentoRegistros);
	}

	
	/**
	 * Indica el color de fondo de las filas impares
	 * @return color de fondo de filas impares o null en caso de que no se haya definido
	 */
	public Colour getColorDeFondoFilasImpares(){
		return (Colour)this.caracteristicas.get(CARACTERISTICA_COLOR_FONDO_FILAS_IMPARES);
	}
	
	/**
	 * Indica si se deben pintar las filas impares con un color de fondo
	 * @return true si se pintan las filas impares y false en otro caso
	 */
	public Boolean existeColorDeFondoFilasImpares(){
		// An absent entry counts as false.
		Object pintarColorFondoFilasImpares = getCaracteristica(CARACTERISTICA_PINTAR_COLOR_FONDO_FILAS_IMPARES);
		return (pintarColorFondoFilasImpares != null && (Boolean)pintarColorFondoFilasImpares);
	}
	
	/**
	 *Desactiva el ajuste automático de la anchura de las columnas a la longitud de los datos contenidos en las mismas para el informe actual
	 */
	public void desactivarAchoAjustableALongitudDatoDeColumnas(){
		this.caracteristicas.put(CARACTERISTICA_ANCHO_AJUSTABLE_A_LONGITUD_DE_DATO_DE_COLUMNAS_ACTIVADO, Boolean.FALSE);
	}

	/**
	 *Activa el ajuste automático de la anchura de las columnas a la longitud de los datos contenidos en las mismas para el informe actual
	 */
	public void activarAchoAjustableALongitudDatoDeColumnas(){
		this.caracteristicas.put(CARACTERISTICA_ANCHO_AJUSTABLE_A_LONGITUD_DE_DATO_DE_COLUMNAS_ACTIVADO, Boolean.TRUE);
	}

	/**
	 * Indica que el informe actual va a ser generado desde el componente de consultas
	 *
	 */
	public void setGeneradoDesdeComponenteConsultas(){
		this.caracteristicas.put(CARACTERISTICA_INFORME_GENERADO_DESDE_COMPONENTE_CONSULTA, Boolean.TRUE);
	}
	
	/**
	 * Indica si el informe actual va a ser generado desde el componente de consultas
	 *
	 */
	public Boolean isGeneradoDesdeComponenteConsultas(){
		Boolean isGenerado = (Boolean)this.caracteristicas.get(CARACTERISTICA_INFORME_GENERADO_DESDE_COMPONENTE_CONSULTA);
		// This flag is never reset. Once set, it stays TRUE for this report.
		return (isGenerado != null)?isGenerado:Boolean.FALSE;
	}
	
	/**
	 * Obtiene una copia del informe por defecto, de modo que los cambios que se hagan sobre ella no 
	 * afecten al informe por defecto. Si no se puede obtener, devuelve el informe estilo FRACC.
	 * 
	 * @return Informe por defecto
	 */
	public static Informe getInformePorDefecto(){
		// The no-argument constructor leaves every field null except the empty header and footer
		// lists and the column-width flag. Everything else comes from setCaracteristicas.
		Informe copiaInforme = new Informe();
		try{
			// This copies the shared default into a new instance so that changes made by the
			// caller do not reach the shared one. The constructor has already set the column-width
			// flag, and a copied entry under the same key overwrites it.
			copiaInforme.setCaracteristicas(getInformePorDefecto(Boolean.TRUE));
		} catch(ExcepcionFuncional ef){
			// The finally block below always runs. It discards the partly filled copy and returns
			// a fresh FRACC-style report, so callers never get a half-copied default.
			try{
				String info = "Ocurrió un problema al tratar de obtener el informe por defecto a partir del fichero de propiedades " + DJHelper.getRutaYNombre(DJHelper.RUTA_INFORME_POR_DEFECTO) + ". Se utilizará como informe por defecto el informe predefinido por FRACC.";
				Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformePorDefecto()", info, ef);
			} catch(ExcepcionFuncional e) {
//				Error no pudieron gestionarse; no hay motivo para interrumpir la ejecución del resto de operaciones.
				String info = "Ocurrió un problema al tratar de obtener el informe por defecto a partir del fichero de propiedades definido por la aplicación. Se utilizará como informe por defecto el informe predefinido por FRACC.";
				Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformePorDefecto()", info, ef);
			} finally {
//				Obtiene como informe por defecto el creado en base al estilo FRACC
				copiaInforme = getInformeEstiloFracc();
			}
		}
		return copiaInforme;
	}

	/**
	 * Obtiene el informe por defecto global a todos los informes de la aplicación, componiéndolo a 
	 * partir de las propiedades del informe por defecto si aún no se había inicializado. Si no 
	 * puede componerse, se utiliza el informe estilo FRACC.
	 * 
	 * <p>Utilice el método {@link #getInformeEstiloFracc()} para obtener el informe predefinido en 
	 * el estilo de los informes de FRACC.
	 * 
	 * @param sinClonar
	 * @return informePorDefecto
	 */
	protected static Informe getInformePorDefecto(Boolean sinClonar) {
		Boolean haCambiadoInformePorDefecto = Boolean.FALSE;
		// The properties are read on every call, even when the cached default report is returned
		// unchanged.
		Properties ficheroConfig = DJHelper.getPropertiesInformePorDefecto(haCambiadoInformePorDefecto);
		try {
			// The shared default is composed only while the static field is null or the flag is
			// true. After a failure the FRACC-style report stays in the field, so later calls
			// return it rather than trying the properties again.
			if (informePorDefecto == null || haCambiadoInformePorDefecto.booleanValue()){
//				Si no se había inicializado anteriormente el informePorDefecto para la aplicación, se inicializa
				informePorDefecto = InformesDinamicosHelper.componerInforme(ficheroConfig);
			}
		} catch(ExcepcionFuncional ef){
			// The finally block below always runs. Whatever happens while logging, the shared
			// default ends up as the FRACC-style report.
			try{
				String info = "Ocurrió un problema al tratar de obtener el informe por defecto a partir del fichero de propiedades " + DJHelper.getRutaYNombre(DJHelper.RUTA_INFORME_POR_DEFECTO) + ". Se utilizará como informe por defecto el informe predefinido por FRACC.";
				Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformePorDefecto()", info, ef);
			} catch(Exception e) {
//				Error no pudieron gestionarse; no hay motivo para interrumpir la ejecución del resto de operaciones.
				String info = "Ocurrió un problema al tratar de obtener el informe por defecto a partir del fichero de propiedades definido por la aplicación. Se utilizará como informe por defecto el informe predefinido por FRACC.";
				Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformePorDefecto()", info, ef);
			} finally {
//				Obtiene como informe por defecto el creado en base al estilo FRACC
				informePorDefecto = getInformeEstiloFracc();
			}
		}
		return informePorDefecto;
	}

	/**
	 * Modifica el informe por defecto 
	 * @param informe
	 */	
	protected static void setInformePorDefecto(Informe informe){
		// Every copy handed out afterwards by getInformePorDefecto() is based on the report given
		// here.
		informePorDefecto = informe;
	}

	/**
	 * Asigna al informe actual las mismas carcaterísticas que las 
	 * que tiene el informe recibido (página, textos, cabeceras, pies, imagen, plantillas, 
	 * fichero resultante y características especiales)
	 * 
	 * @param inf
	 * @throws ExcepcionFuncional
	 */
	private void setCaracteristicas(Informe inf) throws ExcepcionFuncional{
		// The source report must have a page, because getPagina() is used here without a check.
		// The page is rebuilt field by field so that later changes to this page do not alter the
		// source page.
		Pagina pag = new Pagina(inf.getPagina().getAlto(), inf.getPagina().getAncho(), inf.getPagina().isOrientacionVertical());
		pag.setMargenes(inf.getPagina().getMargenSuperior(), inf.getPagina().getMargenDerecho(), inf.getPagina().getMargenInferior(), inf.getPagina().getMargenIzquierdo());
		pag.setTamanioPagina(inf.getPagina().getTamanioPagina());
		this.pagina = pag;
		
		// A missing title or title literal gives an empty literal. The style starts blank and is
		// replaced only by non-null style and positions from the source.
		String literalTitulo = (inf.getTitulo() != null && inf.getTitulo().getLiteral() != null) ? inf.getTitulo().getLiteral() : "";
		Texto tit = new Texto (literalTitulo);
		tit.setEstilo(Estilo.crearEstiloEnBlanco());
		if (inf.getTitulo() != null && inf.getTitulo().getEstilo() != null){
			tit.setEstilo(inf.getTitulo().getEstilo());
		}
		if (inf.getTitulo() != null && inf.getTitulo().getPosicionHorizontal() != null){
			tit.setPosicionHorizontal(inf.getTitulo().getPosicionHorizontal());
		}
		
		if (inf.getTitulo() != null && inf.getTitulo().getPosicionVertical() != null){
			tit.setPosicionVertical(inf.getTitulo().getPosicionVertical());
		}
		this.titulo = tit;

		// This follows the same rule as the title: a missing subtitle or literal gives an empty
		// literal, and only non-null values from the source replace the blank style and positions.
		String literalSubtitulo = (inf.getSubtitulo() != null && inf.getSubtitulo().getLiteral() != null) ? inf.getSubtitulo().getLiteral() : "";
		Texto subtit = new Texto (literalSubtitulo);
		subtit.setEstilo(Estilo.crearEstiloEnBlanco());
		if (inf.getSubtitulo() != null && inf.getSubtitulo().getEstilo() != null){
			subtit.setEstilo(inf.getSubtitulo().getEstilo());
		}
		if (inf.getSubtitulo() != null && inf.getSubtitulo().getPosicionHorizontal() != null){
			subtit.setPosicionHorizontal(inf.getSubtitulo().getPosicionHorizontal());
		}
		if (inf.getSubtitulo() != null && inf.getSubtitulo().getPosicionVertical() != null){
			subtit.setPosicionVertical(inf.getSubtitulo().getPosicionVertical());
		}
		this.subtitulo = subtit;
		
		
		Cabecera cabecera;
		// Entries are appended to this report's existing list, not substituted. A report that
		// already has headers keeps them, and the copied ones follow.
		for (Cabecera cab: inf.getCabeceras()){
			cabecera = null;
			if (cab.getLiteral() != null){
				cabecera = new Cabecera(cab.getLiteral());
			} else {
				cabecera = new Cabecera(cab.getTipo());
			}
			cabecera.setAlineacionBandaHorizontal(cab.getAlineacionBandaHorizontal());
			if (cab.getEstilo() != null){
				cabecera.setEstilo(cab.getEstilo());
			}
			this.cabeceras.add(cabecera);
		}

		
		Pie pie;
		// As with headers, footers are appended to the existing list. A report that already has
		// footers keeps them.
		for (Pie p: inf.getPies()){
			pie = null;
			if (p.getLiteral() != null){
				pie = new Pie(p.getLiteral());
			} else {
				pie = new Pie(p.getTipo());
			}
			pie.setAlineacionBandaHorizontal(p.getAlineacionBandaHorizontal());
			if (p.getEstilo() != null){
				pie.setEstilo(p.getEstilo());
			}
			if (p.getLiteral() != null){
				pie.setLiteral(p.getLiteral());
			}
			this.pies.add(pie);
		}

		
		// The image is copied only when the source has one. Otherwise this report's image is left
		// as it was.
		if (inf.getImagen() != null){
			Imagen img = new Imagen(inf.getImagen().getFicheroImagenConSubruta());
			img.setPosicionHorizontal(inf.getImagen().getPosicionHorizontal());
			img.setPosicionVertical(inf.getImagen().getPosicionVertical());
			img.setAlineacion(inf.getImagen().getAlineacion());
			img.setAncho(inf.getImagen().getAncho());
			img.setAlto(inf.getImagen().getAlto());
			img.setEscala(inf.getImagen().getEscala());
			this.imagen = img;
		}
		
		// Only the template name is carried over, and a new PlantillaInforme is built from it.
		if(inf.getPlantillaOrigen()!=null){
			PlantillaInforme plantOrig = new PlantillaInforme(inf.getPlantillaOrigen().getNombrePlantilla());
			this.plantillaOrigen = plantOrig;
		}
		
		
		// As with the source template, only the destination template name is carried over.
		if(inf.getPlantillaDestino()!=null){
			PlantillaInforme plantDest = new PlantillaInforme(inf.getPlantillaDestino().getNombrePlantilla());
			this.plantillaDestino = plantDest;
		}		
		
		// Only format, path and name are copied into a new FicheroResultante.
		if (inf.getFicheroResultante() != null){
			FicheroResultante fichR = new FicheroResultante();
			fichR.setFormato(inf.getFicheroResultante().getFormato());
			fichR.setRuta(inf.getFicheroResultante().getRuta());
			fichR.setNombre(inf.getFicheroResultante().getNombre());
			this.ficheroResultante = fichR;
		}
		
		//Establece las características propias del informe
		for (Map.Entry<Integer, Serializable >entrada: inf.caracteristicas.entrySet()){
			// Entries overwrite keys that are already present. The values are the same objects as
			// in the source map, not copies.
			this.caracteristicas.put(entrada.getKey(), entrada.getValue());
		}
	}
	
	/**
	 * Aplica las cabeceras y pies libres del informe por defecto
	 */
	public void addCabecerasYPiesLibresPorDefecto(){
		// The default-report properties are read on each call. The free headers and footers they
		// define are added to this report.
		InformesDinamicosHelper.getCabecerasYPiesLibresFromProperties(DJHelper.getPropertiesInformePorDefecto(), this);
	}
	
	/**
	 * Obtiene el informe establecido como informe por defecto en el estilo de los informes de 
	 * FRACC a partir de las constantes definidas por la aplicación
	 * 
	 * @return Informe con el estilo establecido como estándar en los informes de FRACC
	 */
	public static Informe getInformeEstiloFracc(){
		Informe informe = new Informe();
		//Formato de salida
		try {
			// If the format cannot be translated, no FicheroResultante is assigned and it stays
			// null.
			informe.setFormatoFicheroResultante(FicheroResultante.FORMATO__PDF);
		} catch (ExcepcionFuncional ef){
//			Error no pudo gestionarse; no hay motivo para interrumpir la ejecución del resto de operaciones.
			Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformeEstiloFracc()", "Ocurrió un problema al definir el informe estilo FRACC a utilizar como base en caso de que no se haya definido el informe por defecto. Se dejará al fraework que elija un formato ya que no se pudo definir el base de FRACC.");
		}
		//Imagen
		try {
			// If the image cannot be located, the report is left without one.
			informe.setImagen(new Imagen("escudo.gif"));
		} catch (ExcepcionFuncional ef){
//			Error no pudo gestionarse; no hay motivo para interrumpir la ejecución del resto de operaciones.
			Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformeEstiloFracc()", "Ocurrió un problema al definir la imagen que utilizará el informe estilo FRACC a utilizar como base en caso de que no se haya definido el informe por defecto. Los informes estilo FRACC no llevarán imagen.");
		}
		//Pagina
		informe.setPagina(Pagina.getPaginaA4Vertical());
		//Título
		informe.setTitulo(new Texto(Estilo.ESTILO_FRACC_TITULO));
		//Subtítulo
		informe.setSubtitulo(new Texto(Estilo.ESTILO_FRACC_SUBTITULO));
		//Cabeceras
		informe.setCabeceras(new ArrayList<Cabecera>());
		//Pies
		informe.setPies(new ArrayList<Pie>());
		//Tabla
		try {
			// The page is set above before this call. That way setTabla never falls back to
			// getInformePorDefecto(), whose failure path calls back into this method. Keep that
			// order.
			informe.setTabla(new Tabla(Estilo.ESTILO_FRACC_CABECERA_COLUMNA, Estilo.ESTILO_FRACC_DETALLE_COLUMNAS, Estilo.ESTILO_FRACC_OPERACION_TOTALIZADORA));
		} catch (ExcepcionFuncional ef){
//			Error no pudo gestionarse; no hay motivo para interrumpir la ejecución del resto de operaciones.
			Traza.warn("FRACC.GIN.FUN.001", Informe.class, "getInformeEstiloFracc()", "Ocurrió un problema al asociar al informe una tabla nueva que utilizará el informe estilo FRACC a utilizar como base en caso de que no se haya definido el informe por defecto. Los informes estilo FRACC no llevarán imagen.");
		}

		//Color de fondo de las filas impares
		informe.setColorDeFondoFilasImpares(Colour.LIGHT_GREY);
		return informe;
	}
	
	/**
	 * Aplica los estilos por defecto sobre el título, el subtítulo y la tabla, si están definidos
	 */
	public void aplicarEstilosPorDefecto(){
//		Aplica el estilo para el título si se ha definido
		if (getTitulo() != null){
			// This overwrites any style already set on the title.
			getTitulo().setEstilo(Estilo.ESTILO_TITULO_POR_DEFECTO);
		}
//		Aplica el estilo para el subtítulo si se ha definido
		if (getSubtitulo() != null){
			getSubtitulo().setEstilo(Estilo.ESTILO_SUBTITULO_POR_DEFECTO);
		}
//		Si se ha definido la tabla
		if (getTabla() != null && getTabla().getColumnas() != null ){
//			Si la tabla no tiene columnas, se aplican los estilos por defecto a la tabla 
			if (getTabla().getColumnas().size() == 0){
				// A table with no columns keeps the styles at table level, for columns added
				// later.
				getTabla().setEstiloCabeceraColumnas(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO);
				getTabla().setEstiloDetalleColumnas(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);
			} else {
//				Si la tabla tiene columnas, se aplican los estilos por defecto a cada columna
				for (Columna columna: getTabla().getColumnas().values()){
					// A table with columns gets the default styles on every column, replacing the
					// styles each column had.
					columna.setEstiloCabeceraColumna(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO);
					columna.setEstiloDetalleColumna(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);
				}
			}
		}
	}

	/**
	 * Devuelve la característica especificada del informe
	 * @param claveCaracteristica int
	 * @return Object
	 */
	protected Object getCaracteristica(int claveCaracteristica){
		// The int is boxed to Integer, so it matches the Integer constant keys by value.
		return this.caracteristicas.get(claveCaracteristica);
	}

	
	@Override
	public String toString(){
		// Fields are listed by reflection, so toString is called on the data origin, the table and
		// the other nested objects.
		return new StringBuilder("{").
				append(this.getClass().getName()).
				append(" >>> [").
				append(ToStringBuilder.reflectionToString(this)).
				append("]").
				append("}").
				toString();
	}

	/**
	 * Devuelve el idioma con el que se debe mostrar el informe
	 * @return Locale
	 */
	public Locale getLocale() {
		// The fallback locale is looked up on every call and never stored in the field.
		return this.locale!=null?this.locale:LocaleHelper.getLocaleAplicable();
	}
	
	/**
	 * Indica si el número de registros obtenidos es superior al número máximo de registros 
	 * recomendado
	 * 
	 * @return true si ha superado el número máximo de registros recomendado y false en otro caso
	 */
	public Boolean getSuperadoNumeroMaximoFilasRecomendado(){
		Boolean superadoNumeroMaximoFilasRecomendado = Boolean.FALSE;
		Long numMaxRegRecomendado = getFilasRecomendadosAplicacion();
		if (numMaxRegRecomendado != null){
			// The comparison is strict. With a recommended maximum of 1000, exactly 1000 rows
			// gives false and 1001 gives true. If either value is missing, the result stays false.
			Long numRegistrosOrigenDatos = getNumeroFilass();
			if (numRegistrosOrigenDatos != null){
				//Si no se obtuvieron los valores no indica nada; se establecerá como false
				superadoNumeroMaximoFilasRecomendado = numMaxRegRecomendado<numRegistrosOrigenDatos;
			}
		}
		return superadoNumeroMaximoFilasRecomendado;
	}
	
	/**
	 * Indica si el número de registros obtenidos es superior superior al número máximo de registros permitido para el informe
	 * 
	 * @return superadoLimitePermitido si ha superado el número máximo de registros permitido y false en otro caso
	 */
	public Boolean getSuperadoLimiteNumeroFilasPermitido(){
		Boolean superadoLimitePermitido = Boolean.FALSE;
		Long maxFilasAplicacion = getLimiteFilasAplicacion();
		Long maxFilasUsuario = getLimiteFilasParaUsuario();
		
//		El número máximo que prevalecerá será el propio para el usuario
		Long numMaxRegPermitido = (maxFilasUsuario!=null)?maxFilasUsuario:maxFilasAplicacion;
		// A user limit, when present, always wins over the application limit, even when it is
		// larger. With an application limit of 5000, a user limit of 20000 and 10000 rows, the
		// result is false. The comparison is strict, as for the recommended maximum.
		if (numMaxRegPermitido != null){
			Long numRegistrosOrigenDatos = getNumeroFilass();
			if (numRegistrosOrigenDatos != null){
				//Si no se obtuvieron los valores no indica nada; se establecerá como false
				superadoLimitePermitido = (numMaxRegPermitido<numRegistrosOrigenDatos);
			}
		}
		return superadoLimitePermitido;
	}

	/**
	 * Obtiene el límite de registros permitidos para un usuario
	 * @return Long
	 */
	private Long getLimiteFilasParaUsuario() {
		// Obtiene el número máximo de registros para el informe
		Long numeroMaximoFilasParaUsuario = null;
		try{
			// Any exception, including a non-numeric value, is logged and leaves the result null.
			// A null result means the user limit is ignored.
			numeroMaximoFilasParaUsuario = Long.valueOf(
					ContextoFraccHelper.getValorDefectoUsuario(
							ComponenteConfiguracion.getInstancia().getParametro(Informe.PARAMBD_COD_VAL_DEF_USU_INFORMES)
					)
			);
		}catch (Exception e) {
			Traza.warn("FRACC.GIN", Informe.class, "getLimiteRegitrosParaUsuario()", "No se ha podido obtener el número máximo de registros permitidos para los informes de la aplicación para el usuario. Este dato no será tenido en cuenta.");
		}
		return numeroMaximoFilasParaUsuario;
	}

	
	/**
	 * Obtiene el límite de registros para la aplicación
	 * @return Long
	 */
	private Long getLimiteFilasAplicacion() {
		// Obtiene el número máximo de registros para el informe
		Long numeroMaximoFilasPermitido = null;
		try{
			// A null or non-numeric parameter makes Long.valueOf throw NumberFormatException,
			// which is caught and leaves the result null. Runtime exceptions other than that one
			// are not caught here.
			numeroMaximoFilasPermitido = Long.valueOf(ComponenteConfiguracion.getInstancia().getParametro(Informe.PARAMBD_NUM_MAX_FILAS_PERMITIDO));
		} catch (NumberFormatException e){
			Traza.warn("FRACC.GIN", Informe.class, "getLimiteRegistrosAplicacion()", "No se ha podido formatear el número máximo de registros permitidos para los informes de la aplicación. Este dato no será tenido en cuenta.");
		} catch (ExcepcionTecnicaAccesoRecursos e){
			Traza.warn("FRACC.GIN", Informe.class, "getLimiteRegistrosAplicacion()", "No se ha podido obtener el número máximo de registros permitidos para los informes de la aplicación. Este dato no será tenido en cuenta.");
		}
		return numeroMaximoFilasPermitido;
	}

	
	/**
	 * Obtiene el número de registros recomendado para la aplicación	
	 * @return Long
	 */
	private Long getFilasRecomendadosAplicacion() {
		// Obtiene el número recomendado de registros para el informe
		Long numeroFilasRecomendado = null;
		try{
			// A null or non-numeric parameter gives NumberFormatException and a null result, so no
			// recommendation applies. Other runtime exceptions are not caught here.
			numeroFilasRecomendado = Long.valueOf(ComponenteConfiguracion.getInstancia().getParametro(Informe.PARAMBD_NUM_MAX_Filas_RECOMENDADO));
		} catch (NumberFormatException e){
			Traza.warn("FRACC.GIN", Informe.class, "getRegistrosRecomendadosAplicacion()", "No se ha podido formatear el número recomendado de registros permitidos para los informes de la aplicación. Este dato no será tenido en cuenta.");
		} catch (ExcepcionTecnicaAccesoRecursos e){
			Traza.warn("FRACC.GIN", Informe.class, "getRegistrosRecomendadosAplicacion()", "No se ha podido obtener el número recomendado de registros permitidos para los informes de la aplicación. Este dato no será tenido en cuenta.");
		}
		return numeroFilasRecomendado;
	}

	/**
	 * Devuelve el número de filas que tendrá el informe
	 * <br>Método de acceso
	 * <br>&nbsp;
	 * @return Long
	 */
	public Long getNumeroFilass() {
		// The count is fetched once and cached. A later setOrigenDatos does not reset it. If the
		// origin returns null, it is asked again on the next call.
		if (this.numeroFilas == null){
			// The data origin must already be assigned here, because getOrigenDatos() is used
			// without a check.
			setNumeroFilas(getOrigenDatos().getNumeroFilasInforme());	
		}
		return this.numeroFilas;
	}

	/**
	 * Establece el número de filas que tendrá el informe
	 * <br>Método de asignación
	 * <br>&nbsp;
	 * @param numeroFilas Long
	 */
	private void setNumeroFilas(Long numeroFilas) {
		this.numeroFilas = numeroFilas;
	}


}
