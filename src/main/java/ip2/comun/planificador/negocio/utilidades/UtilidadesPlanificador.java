package ip2.comun.planificador.negocio.utilidades;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.planificador.accesobd.PlanificadorAccesoBD;
import ip2.comun.planificador.control.DatosConfPlanificadores;
import ip2.comun.planificador.control.TODatosConf;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.IOException;
import java.util.Collection;
import java.util.Properties;

/**
 * Static lookups of per-instance scheduler configuration, each keyed by the instance name.
 */
public class UtilidadesPlanificador {
	
	/**
	 * Obtiene el prefijo de tablas asociado a una instancia concreta del planificador.
	 * <br>El prefijo de tablas se encuentra en el fichero de configuración de la instancia del planificador
	 * y, en esta clase, se almacena en memoria compartida.
	 * @param instancia
	 */
	public static String getPrefijoTablasAsociadoAInstancia(String instancia){
		
		// instancia must not be null, and it is checked before any lookup.
		DevHelper.comprobarArgumentosNulos(new String[]{"instancia"}, new Object[]{instancia},
				"getPrefijoTablasAsociadoAInstancia()");
		
		String prefijoTablas = null;		
		// Null when no configuration is held for instancia, so the method returns null instead of
		// failing.
		TODatosConf datosConfPlanif = DatosConfPlanificadores.getInstancia().get(instancia);
		if (datosConfPlanif != null)
			prefijoTablas = datosConfPlanif.getPrefijoTablas();
		
		return prefijoTablas;
	}
	
	/**
	 * Obtiene la localizacion del datasource asociado a una instancia concreta del planificador.
	 * <br>El datasourceLocation se encuentra en el fichero de configuración de la instancia del planificador
	 * y, en esta clase, se almacena en memoria compartida.
	 * @param instancia
	 */
	public static String getDatasourceAsociadoAInstancia(String instancia){
		
		DevHelper.comprobarArgumentosNulos(new String[]{"instancia"}, new Object[]{instancia},
				"getDatasourceAsociadoAInstancia()");
		
		String datasourceAsociado = null;		
		// An unknown instancia gives a null datasource location, as with the table prefix.
		TODatosConf datosConfPlanif = DatosConfPlanificadores.getInstancia().get(instancia);
		if (datosConfPlanif != null)
			datasourceAsociado = datosConfPlanif.getDatasourceLocation();
		
		return datasourceAsociado;
	}
	
	/**
	 * Obtiene el esquema asociado a la instancia del planificador.
	 * @param instancia
	 * @throws ExcepcionTecnicaAccesoRecursos 
	 */
	public static Esquema getEsquemaAsociadoAInstancia(String instancia) 
		throws ExcepcionTecnicaAccesoRecursos{
		
		DevHelper.comprobarArgumentosNulos(new String[]{"instancia"}, new Object[]{instancia},
				"getEsquemaAsociadoAInstancia()");
		
		// Read from the application configuration rather than the instance file. Without an
		// esquema entry, null is returned instead of an Esquema.
		String idEsquema = FraccConfigProperties.getDato(
				"planificador.instancia", instancia, 
				"esquema");
		
		Esquema esquema = null;
		if (idEsquema != null)
			esquema = new Esquema(idEsquema);
		
		return esquema;
	}
	
	/**
	 * Devuelve el dato asociado a la clave pasada como parametro, del fichero de configuracion
	 * de la instancia pasada como parametro.
	 * <br>Realiza una carga obtencion del fichero de configuracion de la instancia.
	 * @param instancia - Nombre de la instancia propietaria del fichero de configuración.
	 * @param clave -Clave del dato que se desea obtener.
	 * @return - El dato buscado o {@code null} si no se encuentra.
	 * @throws ExcepcionTecnica 
	 */
	public static String getDatoConfigFromInstancia(String instancia, String clave)
																	throws ExcepcionTecnica {
		
		String metodo = "getDatoFromInstanciaAsociadaSubaplicacion()";
		Object[] args = {clave};
		String fichero = null;
		String dato = null;
		
		try {	
		 
			fichero = FraccConfigProperties.getDato(
					"planificador.instancia",
					instancia, 
					"ficheroConfiguracion");
				
			// An empty file name ends the call with ExcepcionTecnica, because no key can be read
			// without the file.
			if ("".equals(fichero)) {
				
				StringBuilder info = new StringBuilder();
				info.append("No se ha podido obtener el fichero asociado a la instancia con la que se ")
					.append("trabajará. Sin fichero no es posible averiguar el prefijo de tabalas a utilizar ")
					.append("y no se podrá almacenar la información de la planificación. ")
					.append("La instancia de la que no se pudo obtener fichero es: ").append(instancia);

				
				throw new ExcepcionTecnica("FRACC.REC.TEC.000", PlanificadorAccesoBD.class.getName(), 
					metodo, args, info.toString());
				
			} else {
				Properties ficheroProps = new Properties();
				// The file is read again on every call. A name without a leading slash resolves
				// relative to this class's package.
				ficheroProps.load(UtilidadesPlanificador.class.getResourceAsStream(fichero));
				// Null when the file has no entry for clave.
				dato = ficheroProps.getProperty(clave);				
			}
				
		} catch (IOException e) {
			
			// I/O failures are rethrown as ExcepcionTecnicaAccesoRecursos, which keeps the
			// original exception as cause.
			StringBuilder info = new StringBuilder();
			info.append("Ocurrió un problema al cargar el fichero de propiedades del planificador ")
				.append("y no se podrá averiguar el prefijo de tabalas a utilizar, por lo que no se ")
				.append("podrá almacenar la información de la planificación. ")
				.append("El fichero para el que ocurrió el problema fue: ").append(fichero)
				.append("La instancia a la que está asociado ese fichero es: ").append(instancia);
				
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.REC.TEC.000", 
					UtilidadesPlanificador.class.getName(),
					metodo, args, e, info.toString());
		}
		
		return dato;
		
	}
	
	/**
	 * Devuelve el nombre de la instancia del planificador por defecto
	 * definida en la configuración de la aplicación.
	 * @throws ExcepcionTecnicaAccesoRecursos 
	 */
	public static String getInstanciaPorDefecto() throws ExcepcionTecnicaAccesoRecursos{
		
		return FraccConfigProperties.getDato(
				"planificador", 
				"instanciaPorDefecto");
	}
	
	/**
	 * Devuelve la colección de instancias del planificador definidas en la configuración
	 * de la aplicación.
	 * @throws ExcepcionTecnicaAccesoRecursos 
	 */
	public static Collection<String> getListaInstanciasDefinidas() 
		throws ExcepcionTecnicaAccesoRecursos {
		
		// Names listed under fracc.planificador.instancias. getInstanciaPorDefecto reads a
		// separate key, and nothing here checks it against this list.
		return FraccConfigProperties.getNombresDeLista("fracc.planificador.instancias");
	}

}
