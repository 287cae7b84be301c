package ip2.fracc.servicios.cdm;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.config.negocio.utilidades.ConstantesFraccConfig;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.dominio.cdm.ConfigIndicador;
import ip2.fracc.dominio.cdm.ConfigItemDatos;
import ip2.fracc.dominio.cdm.ConfigTabla;
import ip2.fracc.dominio.cdm.PeriodoExtraccion;
import ip2.fracc.servicios.cdm.repo.Repositorio;
import ip2.fracc.util.ContextoAplicacionSpringHelper;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.configuration.AbstractConfiguration;
import org.apache.commons.configuration.AbstractFileConfiguration;
import org.apache.commons.configuration.PropertiesConfiguration;
import org.joda.time.DateTime;

/**
 * Reads the dashboard properties file once per class load and resolves SQL, extraction periods,
 * one-off extraction moments and repositories from keys shaped "cdm.<section>.<name>.<suffix>".
 */
public class CdmConfig implements Serializable{

	private static final long serialVersionUID = 1L;
	
	private static final String PREFIJO_CDM = "cdm";
	private static final String POSFIJO_SQL = "sql";
	private static final String POSFIJO_CRON = "cron";
	private static final String INFIJO_REPOSITORIOS = "repositorios";
	private static final String POSFIJO_PAQUETE_REPOSITORIOS = "paqueteReposAplic";
	private static final String POSFIJO_PERIODO_EXTRACCION = "periodoExtraccion";
	private static final String INFIJO_INDICADORES_APLICACION = "indicadoresAplic";
	private static final String INFIJO_INDICADORES_COMUNES = "indicadoresComunes";
	private static final String INFIJO_PERIODOS_EXTRACCION = "periodosExtraccion";
	private static final String INFIJO_TABLAS = "tablas";
	private static final String INFIJO_EXTRACCION_PUNTUAL = "extraccionPuntual";
	public static final String POSFIJO_MOMENTO_EJECUCION_EXTRACCION = "momentoEjecucionExtraccion";
	public static final String POSFIJO_MOMENTO_INICIO_EXTRACCION = "momentoInicioExtraccion";
	public static final String POSFIJO_MOMENTO_FIN_EXTRACCION = "momentoFinExtraccion";
	private static final String POSFIJO_INTERVALO_EN_HORAS = "intervaloEnHoras";
	
	/**
	 * Item types select the key section through getInfijoSegunItem: 0 maps to "indicadoresAplic",
	 * 1 to "indicadoresComunes" and 2 to "tablas".
	 */
	public static final int TIPO_ITEM_INDICADOR_APLICACION = 0;
	public static final int TIPO_ITEM_INDICADOR_COMUN = 1;
	public static final int TIPO_ITEM_TABLA = 2;
	
	private static AbstractFileConfiguration configCdm = null;
	
	/**
	 * Inicialización del fichero de configuración del cuadro de mandos.
	 */
	static{
		try{
			//Establecemos el delimitador de punto y coma para el parseo
			AbstractConfiguration.setDefaultListDelimiter(';');
			configCdm = new PropertiesConfiguration();
			configCdm.setFileName(FraccConfigProperties.getDato(ConstantesFraccConfig.CDM_RUTA_CONFIG));
			configCdm.load();		
		}catch(Exception e){
			Traza.warn("FRACC.CDM", CdmConfig.class, "static block", "Ocurrió un problema al acceder al fichero de configuración del cuadro de mandos", e);
		}
	}
	
	/**
	 * Obtiene los repositorios configurados en el fichero de propiedades del cuadro de mandos.
	 * @return
	 */
	public static LinkedList<Repositorio> getRepositoriosConfigurados(){

		LinkedList<Repositorio> listaRepos = new LinkedList<Repositorio>();
		// The "cdm.repositorios" value is split on ';'. A missing key gives an empty list, and
		// then no repository is returned.
		for(Object repositorioConfigurado :  configCdm.getList(PREFIJO_CDM+"."+INFIJO_REPOSITORIOS)){
			
			String nombreClaseRepositorio =  getNombreClaseRepositorio(repositorioConfigurado.toString());
			
			// Each entry is looked up as a Spring bean. For example, " Jdbc " becomes
			// "RepositorioJdbcImpl" and then bean "repositorioJdbcImpl".
			listaRepos.add(getRepositorioInyectado(nombreClaseRepositorio));
		}
		
		return listaRepos;
	}
	
	/**
	 * The first letter is lowercased to match Spring's default bean name for the class. The name
	 * always starts with "Repositorio", so the substrings cannot go out of range.
	 */
	private static Repositorio getRepositorioInyectado(String nombreClaseRepositorio) {
		return ((Repositorio)ContextoAplicacionSpringHelper.getBean( nombreClaseRepositorio.substring(0, 1).toLowerCase() + nombreClaseRepositorio.substring(1))  );
	}

	/**
	 * Same bean lookup as getRepositoriosConfigurados, but for the names given. The order and any
	 * duplicates of the input are kept.
	 */
	public static List<Repositorio> getRepositorios(Collection<String> nombresRepositorios){
		List<Repositorio> listaRepositorios = new ArrayList<Repositorio>();
		for(String nombreRepositorio : nombresRepositorios){
			
			listaRepositorios.add(getRepositorioInyectado(getNombreClaseRepositorio(nombreRepositorio)));
		}
		
		return listaRepositorios;		
	}
	
	/**
	 * Obtiene una instancia del repositorio a partir de su nombre configurado.
	 * @param nombreCualificadoClaseRepositorio
	 * @return
	 */
	private static Repositorio getRepositorioFromNombreCualificado(String nombreCualificadoClaseRepositorio){
		return getRepositorioFromNombreCualificadoClase(getNombreCualificadoClaseRepositorio(nombreCualificadoClaseRepositorio));
		
	}
		
	/**
	 * A name defined in both sections counts as common. This returns true only when the SQL exists
	 * under "indicadoresAplic" and not under "indicadoresComunes".
	 */
	public static Boolean isIndicadorAplicacion(String nombreIndicador){
		String testExisteComoIndicadorAplic = configCdm.getString(PREFIJO_CDM+"."+INFIJO_INDICADORES_APLICACION+"."+nombreIndicador+"."+POSFIJO_SQL);
		String testExisteComoIndicadorComun = configCdm.getString(PREFIJO_CDM+"."+INFIJO_INDICADORES_COMUNES+"."+nombreIndicador+"."+POSFIJO_SQL);
		
		return (testExisteComoIndicadorAplic!=null && testExisteComoIndicadorComun == null);
	}

	/**
	 * True if the SQL key exists in either indicator section. Tables are not checked.
	 */
	public static Boolean isIndicadorDefinido(String nombreIndicador){
		String testExisteComoIndicadorAplic = configCdm.getString(PREFIJO_CDM+"."+INFIJO_INDICADORES_APLICACION+"."+nombreIndicador+"."+POSFIJO_SQL);
		String testExisteComoIndicadorComun = configCdm.getString(PREFIJO_CDM+"."+INFIJO_INDICADORES_COMUNES+"."+nombreIndicador+"."+POSFIJO_SQL);
		
		return (testExisteComoIndicadorAplic!=null || testExisteComoIndicadorComun != null);
	}
	
	/**
	 * Obtiene el string sql asociado al item de datos.
	 * @param nombreItem
	 * @param tipoItem
	 * @return
	 */
	public static String getSqlItem(String nombreItem, int tipoItem){
		// An unknown tipoItem gives an empty section, so the key becomes "cdm..<name>.sql" and
		// normally resolves to null.
		return configCdm.getString(PREFIJO_CDM+"."+getInfijoSegunItem(tipoItem)+"."+nombreItem+"."+POSFIJO_SQL);
	}
	
	/**
	 * Obtiene el periodo de extracción para el item de datos.
	 * A partir del nombre del período se establece el cron.
	 * Retorna el nombre del período y la expresión cron.
	 * @param nombreItem
	 * @param tipoItem
	 * @return
	 */
	public static PeriodoExtraccion getPeriodoExtraccion(String nombreItem, int tipoItem){
		String claveNombrePeriodo = PREFIJO_CDM+"."+getInfijoSegunItem(tipoItem)+"."+nombreItem+"."+POSFIJO_PERIODO_EXTRACCION;
		String nombrePeriodo = configCdm.getString(claveNombrePeriodo);
		
		//Controlamos la posible falta de nombre de período de extracción
		if (nombrePeriodo==null){
			throw new IllegalArgumentException("No se pudo obtener el nombre del periodo de extracción asociado al item de datos "+nombreItem+". La propiedad buscada fue: "+claveNombrePeriodo);
		}
		
		String claveCronPeriodo = PREFIJO_CDM+"."+INFIJO_PERIODOS_EXTRACCION+"."+nombrePeriodo+"."+POSFIJO_CRON;
		String cronPeriodo = configCdm.getString(claveCronPeriodo);
		
		//Controlamos el caso de nombre de período con cron vacía
		if (cronPeriodo==null){
			throw new IllegalArgumentException("No se pudo obtener la expresión cron asociada al nombre del periodo  "+nombrePeriodo+". La propiedad buscada fue: "+claveCronPeriodo);
		}
		
		
		return new PeriodoExtraccion(nombrePeriodo,cronPeriodo);
		
	}
	
	/**
	 * Obtiene el nombre del período configurado para el item.
	 * @param nombreItem
	 * @param tipoItem
	 * @return
	 */	
	public static Object getNombrePeriodo(String nombreItem,Integer tipoItem){
		return configCdm.getString(PREFIJO_CDM+"."+getInfijoSegunItem(tipoItem)+"."+nombreItem+"."+POSFIJO_PERIODO_EXTRACCION);
	}
	
	/**
	 * Obtiene todos los nombres de los períodos configurados.
	 * @return
	 */
	public static List<String> getNombresPeriodosConfigurados(){
		List<String> periodosConfigurados = new ArrayList<String>();
		//Obtenemos los nombres de los periodos de extracción que tienen cron
		periodosConfigurados.addAll(CdmConfig.getListaInfijos(INFIJO_PERIODOS_EXTRACCION, POSFIJO_CRON));
		
		return periodosConfigurados;
	}
	/**
	 * Obtiene los infijos de las propiedades que acaban con el filtro introducido.
	 * @param infijoBuscado
	 * @param filtroPropiedades
	 * @return
	 */
	private static List<String> getListaInfijos(String infijoBuscado, String filtroPropiedades){
		// Example: section "tablas" with filter "sql" turns key "cdm.tablas.ventas.sql" into
		// "ventas". A dotted name such as "a.b" is kept whole, because the cut stops at the last
		// dot.
		String primeraParteClaveTablas = PREFIJO_CDM+"."+infijoBuscado;
		List<String> listaPropsTablas = new ArrayList<String>();
		
		Iterator<String> claves = configCdm.getKeys( primeraParteClaveTablas );
		while (claves.hasNext()){
			listaPropsTablas.add(claves.next());
		}
		List<String> infijos = new ArrayList<String>();
		//Recorremos todas las propiedades obtenidas y encontramos los infijos
		for (String propTablas:listaPropsTablas){
			// This is a plain suffix test with no dot anchor, so any key whose last segment ends
			// with the filter text also matches.
			if (propTablas.endsWith(filtroPropiedades)){
				infijos.add(propTablas.substring(primeraParteClaveTablas.length()+1, propTablas.lastIndexOf(".")));
			}					
		}
		
		return infijos;
	}

	/**
	 * Obtiene un item de datos de configuración según el tipo facilitado.
	 * @param nombreConfigurado
	 * @param tipoItem
	 * @return
	 */
	private static ConfigItemDatos getItemDatos(String nombreConfigurado, int tipoItem){
		ConfigItemDatos item = null;
		
		// An unknown tipoItem leaves item null, and that null is still added by the caller.
		switch (tipoItem){
			case TIPO_ITEM_INDICADOR_APLICACION:
				item = new ConfigIndicador(nombreConfigurado);				
				break;
			case TIPO_ITEM_INDICADOR_COMUN:
				item = new ConfigIndicador(nombreConfigurado);				
				break;
			case TIPO_ITEM_TABLA:
				item = new ConfigTabla(nombreConfigurado);
				break;
		}
		return item;
	}
	
	/**
	 * Crea la lista de items de config de cuadro de mandos a partir de la lista de nombres configurados
	 * @param listaNombresConfigurados
	 * @param tipoItem
	 * @return
	 */
	private static List<ConfigItemDatos> getItemsFromListaNombresConfigurados(List<String> listaNombresConfigurados, int tipoItem){
		List<ConfigItemDatos> items = new ArrayList<ConfigItemDatos>();
		
		for (String nombreConfigurado:listaNombresConfigurados){
			// A failure while building one item is logged and that item is skipped, so the
			// remaining items still load.
			try{
				items.add(getItemDatos(nombreConfigurado,tipoItem));				
			}catch(Exception e){
				Traza.warn("FRACC.CDM", CdmConfig.class, "getItemsFromListaNombresConfigurados", "Se ha detectado un problema al cargar los datos de configuración de un item del cuadro de mandos y no se utilizará el mismo. El item con problemas es "+nombreConfigurado,e);
			}
		}
		return items;
	}

	/**
	 * Obtiene una lista con todos los items definidos en el cuadro de mandos (indicadores y tablas).
	 * @return
	 */
	public static List<ConfigItemDatos> getAllItem(){
		List<ConfigItemDatos> items = new ArrayList<ConfigItemDatos>();
		//Añadimos indicadores comunes
		items.addAll(getItemsFromListaNombresConfigurados(getListaInfijos(INFIJO_INDICADORES_COMUNES, POSFIJO_SQL),TIPO_ITEM_INDICADOR_COMUN));
		//Añadimos indicadores de aplicación
		items.addAll(getItemsFromListaNombresConfigurados(getListaInfijos(INFIJO_INDICADORES_APLICACION, POSFIJO_SQL),TIPO_ITEM_INDICADOR_APLICACION));
		//Añadimos tablas
		items.addAll(getItemsFromListaNombresConfigurados(getListaInfijos(INFIJO_TABLAS, POSFIJO_SQL),TIPO_ITEM_TABLA));
		return items;
	}
	
	/**
	 * Obtiene el cron de un período.
	 * @param nombrePeriodo
	 * @return
	 */
	public static String getCronParaPeriodo(String nombrePeriodo) {
		return configCdm.getString(PREFIJO_CDM+"."+INFIJO_PERIODOS_EXTRACCION+"."+nombrePeriodo+"."+POSFIJO_CRON);
	}
	
	/**
	 * Obtiene el nombre simple de clase de un repositorio.
	 * @param repositorioConfigurado
	 * @return
	 */
	private static String getNombreClaseRepositorio(String repositorioConfigurado){
		// The value is trimmed before wrapping, so " Jdbc " gives "RepositorioJdbcImpl".
		return "Repositorio"+repositorioConfigurado.trim()+"Impl";
	}
	
	/**
	 * Obtiene el nombre cualificado de clase de un repositorio.
	 * @param repositorioConfigurado
	 * @return
	 */
	private static String getNombreCualificadoClaseRepositorio(String repositorioConfigurado){
		String nombreClaseRepositorio = null;
		
		//Si la inicial del nombre del repositorio comienza con * se indica que la clase está en el paquete de repositorios de la
		//aplicación, que viene mediante parámetro
		if (repositorioConfigurado.toString().startsWith("*")){			
			// Example: "*Ventas" with package "com.x" gives "com.x.RepositorioVentasImpl". The "*"
			// is stripped after trimming.
			nombreClaseRepositorio = new StringBuilder(configCdm.getString(PREFIJO_CDM+"."+INFIJO_REPOSITORIOS+"."+POSFIJO_PAQUETE_REPOSITORIOS))
					.append(".Repositorio").append(repositorioConfigurado.trim().substring(1)).append("Impl").toString();
		}else{//En caso contrario la clase está en los repositorios FRACC
			// No trim on this branch. The name is used exactly as configured.
			nombreClaseRepositorio = "ip2.fracc.servicios.cdm.repo.Repositorio"+repositorioConfigurado+"Impl";
		}
		
		return nombreClaseRepositorio;
	}
	
	/**
	 * Obtiene el repositorio en base al nombre de clase
	 * @param nombreClaseRepositorio
	 * @return
	 */
	private static Repositorio getRepositorioFromNombreCualificadoClase(String nombreClaseRepositorio){
		
		Repositorio repositorio = null;
		Class<?> claseRepositorio = null; 
		try{
			// The context class loader is used so that classes in the application's repository
			// package can be found as well as the ones next to this class. The class needs an
			// accessible no-argument constructor.
			claseRepositorio = Thread.currentThread().getContextClassLoader().loadClass(nombreClaseRepositorio);
			repositorio = (Repositorio)claseRepositorio.newInstance();
			
		}catch(ClassNotFoundException cnfEx){
			String mensaje = "No se pudo encontrar la clase del repositorio. Clase no encontrada: "+nombreClaseRepositorio;
			throw new IllegalStateException(mensaje, cnfEx);
		}catch(IllegalAccessException iaEx){
			String mensaje = "Oucrrió un un problema de acceso a la clase del repositorio. Clase que dió problemas de acceso: "+nombreClaseRepositorio;
			throw new IllegalStateException(mensaje, iaEx);
		}catch(InstantiationException iEx){
			String mensaje = "No se pudo instanciar la clase del repositorio. Clase que no pudo ser instanciada: "+nombreClaseRepositorio;
			throw new IllegalStateException(mensaje, iEx);
		}
		
		return repositorio;
	}
	
	/**
	 * Obtiene el infijo de configuración asociado al tipo de item.
	 * @param tipoItem
	 * @return
	 */
	private static String getInfijoSegunItem(Integer tipoItem){
		String infijo="";
		// Unboxing the Integer throws NullPointerException on null. Unknown values leave the empty
		// infix.
		switch (tipoItem){
			case CdmConfig.TIPO_ITEM_INDICADOR_APLICACION: 
				infijo = INFIJO_INDICADORES_APLICACION;
				break;
			case CdmConfig.TIPO_ITEM_INDICADOR_COMUN: 
				infijo = INFIJO_INDICADORES_COMUNES;
				break;
			case CdmConfig.TIPO_ITEM_TABLA: 
				infijo = INFIJO_TABLAS;
				break;			
		}
		return infijo;
	}
		
	/**
	 * Obtiene un momento de ejecución del cuadro de mandos a partir de la configuración del fichero properties.
	 * Obtiene la fecha (y la hora como parámetro opcional).
	 * @param nombreItem
	 * @param posfijoFechaInicioExtraccion
	 * @param hora opcional. No obligatorio
	 * @return
	 */
	private static DateTime getMomento(String nombreItem, String posfijoFechaInicioExtraccion, String hora, int tipoItem){
		
		DateTime momento = null;
		String propiedad = null;
		//Si ha sido informada la hora se formatea un objeto DateTime con hora
		StringBuilder strFecha = null;
		try{
			// Key shape: "cdm.<section>.<item>.extraccionPuntual.<suffix>". A missing property
			// returns null rather than failing.
			propiedad = PREFIJO_CDM+"."+getInfijoSegunItem(tipoItem)+"."+nombreItem+"."+INFIJO_EXTRACCION_PUNTUAL+"."+posfijoFechaInicioExtraccion;
			String valor = configCdm.getString(propiedad);
			
			//Comprobamos si el valor de la propiedad está definido
			if (valor!=null){
				strFecha = new StringBuilder(valor);
				//Si se ha introducido una hora se le añade al string con la fecha
				if (hora != null){
					// The hour is appended with no separator, so the stored date, or the hour
					// itself, must supply the space the pattern expects.
					strFecha.append(hora);
				}
				
				// The full pattern includes time and milliseconds, so a date-only value with no
				// hour fails to parse. A new formatter is created on each call because
				// SimpleDateFormat is not thread-safe.
				DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss,SSS");
				momento = new DateTime( df.parse(strFecha.toString()) );
			}
		}catch(ParseException e){
			String info = "Ocurrió un problema al parsear la fecha o fecha y hora obtenida para la propiedad "+propiedad+", cuyo valor es "+strFecha.toString()+". El formato correcto debe ser dd/MM/yyyy HH:mm:ss,SSS.";
			throw new IllegalArgumentException(info, e);
		}

		return momento;
	}
	
	/**
	 * Without an hour, the property value must already hold the complete "dd/MM/yyyy HH:mm:ss,SSS"
	 * text.
	 */
	public static DateTime getMomento(String nombreItem, String posfijoFechaInicioExtraccion, int tipoItem){
		String hora = null; 
		return getMomento(nombreItem,posfijoFechaInicioExtraccion, hora, tipoItem);
	}
	
	/**
	 * Obtiene el intervalo en horas para una ejecución puntual.
	 * El intervalo se expresa en horas.
	 * @param nombreItem
	 * @param tipoItem
	 * @return
	 */
	public static String getIntervaloEnHoras(String nombreItem, int tipoItem){
		return configCdm.getString(PREFIJO_CDM+"."+getInfijoSegunItem(tipoItem)+"."+nombreItem+"."+INFIJO_EXTRACCION_PUNTUAL+"."+POSFIJO_INTERVALO_EN_HORAS);
	}
	
	/**
	 * Obtiene los nombres de los items de la lista separados por comas.
	 * @param listaItem
	 * @return
	 */
	public static String getNombresFromLista(List<ConfigItemDatos> listaItem){
		StringBuilder listaNombres = new StringBuilder();
		String separadorElementos = ", ";
		
		
		for (ConfigItemDatos item : listaItem){
			listaNombres.append(item.getNombre()).append(separadorElementos);
		}
		
		// Drops the trailing ", ". For example, [a, b] gives "a, b", and an empty list gives "".
		if (listaNombres.length() > 0){
			listaNombres = new StringBuilder( listaNombres.substring(0, listaNombres.length()-separadorElementos.length()) );
		}
		return listaNombres.toString();
	}
}
