/*
 * Holds the SGIFE connection, certificate-path and storage-format parameters in static fields, so
 * every instance reads and refreshes the same values. Construction fills any missing values;
 * reiniciarParametros forces a full reload. Both go through establecerParametros. The user comes
 * from the GestorSeguridadApp token for "SGIFE". The rest come from ComponenteConfiguracion keys.
 * After loading, a subset of the values is checked as mandatory. Server signing data is read
 * separately, on each call, and is not cached.
 */
package ip2.comun.sgife.negocio;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.seguridad.negocio.GestorSeguridadApp;

import org.apache.commons.lang.builder.ToStringBuilder;

public class ParametrosSGIFENegocio implements IParametrosSGIFE
{
	private static final String ESTA_CLASE = ParametrosSGIFENegocio.class.getName();
	/**
	 * All parameter fields are static, so a reload done through one instance is seen by every
	 * other instance and by later constructions.
	 */
	private static String usuario = null;
	private static String contrasenna = null;
	private static String sistema = null;
	private static String aplicacion = null;
	private static String url_servicio = null;
	private static String rutaP12 = null;
	private static String rutaKS = null;
	private static String rutaCAini = null;
	private static GestorSeguridadApp gsApp = null;
	private static String formatoAlmacenaje = null;
	private static String formatoDescarga = null;
	private static String tipoAlmacenaje = null;

	public ParametrosSGIFENegocio() throws ExcepcionTecnica
	{
		// With false, only fields still null or empty are loaded, so building a new instance after
		// the first costs little unless values are missing.
		establecerParametros(false);
	}

	public void reiniciarParametros() throws ExcepcionTecnica
	{
		establecerParametros(true);
	}

	public void establecerParametros(boolean reiniciarParametros) throws ExcepcionTecnica
	{
		try
		{
			// The security manager is created lazily once and then reused for the token in both
			// branches.
			if (gsApp == null) {
				gsApp = new GestorSeguridadApp();
			}
			// Fill-gaps mode: each field is fetched only when it is null or "". A value already
			// loaded is kept even if the configuration has changed since.
			if (!reiniciarParametros)
			{
				// Solo se cargan los parametros que aun no tienen valor
				if ((usuario == null) || (usuario.equals(""))) {
					usuario = gsApp.getTokenAppContext("SGIFE");
				}
				// The password is reset to an empty string on every call, in both branches, and is
				// never read from configuration.
				contrasenna = "";
				if ((sistema == null) || (sistema.equals(""))) {
					sistema = ComponenteConfiguracion.getInstancia().getParametro("SISTEMA_SGIFE");
				}
				if ((aplicacion == null) || (aplicacion.equals(""))) {
					aplicacion = ComponenteConfiguracion.getInstancia().getParametro("APLICACION_SGIFE");
				}
				if ((url_servicio == null) || (url_servicio.equals(""))) {
					url_servicio = ComponenteConfiguracion.getInstancia().getParametro("URL_SERVICIO_SGIFE");
				}
				if ((rutaP12 == null) || (rutaP12.equals(""))) {
					rutaP12 = ComponenteConfiguracion.getInstancia().getParametro("URL_FICH_P12");
				}
				if ((rutaKS == null) || (rutaKS.equals(""))) {
					rutaKS = ComponenteConfiguracion.getInstancia().getParametro("URL_FICH_KS");
				}
				if ((rutaCAini == null) || (rutaCAini.equals(""))) {
					rutaCAini = ComponenteConfiguracion.getInstancia().getParametro("URL_FICH_CA");
				}
				if ((formatoAlmacenaje == null) || (formatoAlmacenaje.equals(""))) {
					formatoAlmacenaje = ComponenteConfiguracion.getInstancia().getParametro("FORMA_ALMACEN_SGIFE");
				}
				if ((formatoDescarga == null) || (formatoDescarga.equals(""))) {
					formatoDescarga = ComponenteConfiguracion.getInstancia().getParametro("FORMA_DESCARGA_SGIFE");
				}
				if ((tipoAlmacenaje == null) || (tipoAlmacenaje.equals(""))) {
					tipoAlmacenaje = ComponenteConfiguracion.getInstancia().getParametro("TIPO_ALMACEN_SGIFE");
				}
			}
			else
			{
				// Reset mode: the token is regenerated through reiniciarTokenAppContext rather
				// than read, and every configuration key is fetched again unconditionally.
				usuario = gsApp.reiniciarTokenAppContext("SGIFE");
				contrasenna = "";

				sistema = ComponenteConfiguracion.getInstancia().getParametro("SISTEMA_SGIFE");

				aplicacion = ComponenteConfiguracion.getInstancia().getParametro("APLICACION_SGIFE");

				url_servicio = ComponenteConfiguracion.getInstancia().getParametro("URL_SERVICIO_SGIFE");

				rutaP12 = ComponenteConfiguracion.getInstancia().getParametro("URL_FICH_P12");

				rutaKS = ComponenteConfiguracion.getInstancia().getParametro("URL_FICH_KS");

				rutaCAini = ComponenteConfiguracion.getInstancia().getParametro("URL_FICH_CA");

				formatoAlmacenaje = ComponenteConfiguracion.getInstancia().getParametro("FORMA_ALMACEN_SGIFE");

				formatoDescarga = ComponenteConfiguracion.getInstancia().getParametro("FORMA_DESCARGA_SGIFE");

				tipoAlmacenaje = ComponenteConfiguracion.getInstancia().getParametro("TIPO_ALMACEN_SGIFE");
			}
			// Only usuario, sistema, aplicacion, url_servicio, rutaP12 and rutaCAini are
			// mandatory. rutaKS and the three storage fields may stay null or empty without an
			// error.
			if ( (  (usuario == null) || (usuario.equals(""))) || ((sistema == null) || (sistema.equals(""))) || ((aplicacion == null) || (aplicacion.equals(""))) || ((url_servicio == null) || (url_servicio.equals(""))) || ((rutaP12 == null) || (rutaP12.equals(""))) || ((rutaCAini == null) || (rutaCAini.equals(""))))
			{
				Object[] args = new Object[0];
				// This exception is thrown inside the try, so the catch below intercepts it and
				// wraps it as the cause of a second SGIFE.TEC.001 with a different message. Both
				// are reported under the name obtenerDatosConexionSGIFE.
				throw new ExcepcionTecnica("SGIFE.TEC.001", ESTA_CLASE, "obtenerDatosConexionSGIFE", args, "Error: Alguno de los párametros para la conexión con el SGIFE están a null o vacíos.");
			}
		}
		catch (ExcepcionTecnica et)
		{
			// Only ExcepcionTecnica is caught and wrapped here. Any other exception from the
			// security manager or configuration leaves this method as it was thrown.
			Object[] args = new Object[0];
			throw new ExcepcionTecnica("SGIFE.TEC.001", ESTA_CLASE, "obtenerDatosConexionSGIFE", args, et, "Error al establecer los párametros para la conexión con el SGIFE.");
		}
	}

	public String getUsuario()
	{
		return usuario;
	}

	public String getContrasenna()
	{
		return contrasenna;
	}

	public String getSistema()
	{
		return sistema;
	}

	public String getAplicacion()
	{
		return aplicacion;
	}

	public String getUrl()
	{
		return url_servicio;
	}

	public String getRutap12()
	{
		return rutaP12;
	}

	public String getRutaKS()
	{
		return rutaKS;
	}

	public String getRutaCAini() {
		return rutaCAini;
	}

	public String getFormatoAlmacenaje() {
		return formatoAlmacenaje;
	}

	public String getFormatoDescarga() {
		return formatoDescarga;
	}

	public String getTipoAlmacenaje() {
		return tipoAlmacenaje;
	}

	public String[] obtenerDatosFirmaServidor() throws ExcepcionTecnica
	{
		try
		{
			// The result always has two slots: index 0 holds the CERT_FIRMA value and index 1 the
			// PW_CERT_FIRMA value.
			String[] datosFirmaSevidor = new String[2];
			datosFirmaSevidor[0] = ComponenteConfiguracion.getInstancia().getParametro("CERT_FIRMA");
			datosFirmaSevidor[1] = ComponenteConfiguracion.getInstancia().getParametro("PW_CERT_FIRMA");

			// Both values must be non-null and non-empty. If either one fails, no array is
			// returned.
			if ((datosFirmaSevidor[0] == null) || (datosFirmaSevidor[0].equals("")) || (datosFirmaSevidor[1] == null) || (datosFirmaSevidor[1].equals("")))
			{
				Object[] args = new Object[0];
				throw new ExcepcionTecnica("SGIFE.TEC.013", ESTA_CLASE, "obtenerDatosFirmaServidor", args, "Error: Alguno de los pametros (certificado, password) de firma del servidor, están a null o vacíos.");
			}

			return datosFirmaSevidor;
		} catch (ExcepcionTecnica et) {
			Object[] args = new Object[0];
			throw new ExcepcionTecnica("SGIFE.TEC.013", ESTA_CLASE, "obtenerDatosFirmaServidor", args, et, "Error al obtener los pametros (certificado, password) de firma del servidor.");
		}
	}

	public String toString()
	{
		// Lists every static field by name, including rutaKS and the storage fields that the
		// validation does not require.
		return new ToStringBuilder(this).append("usuario", usuario).append("contrasenna", contrasenna).append("sistema", sistema).append("aplicacion", aplicacion).append("url_servicio", url_servicio).append("rutaP12", rutaP12).append("rutaKS", rutaKS).append("rutaCAini", rutaCAini).append("formatoAlmacenaje", formatoAlmacenaje).append("formatoDescarga", formatoDescarga).append("tipoAlmacenaje", tipoAlmacenaje).toString();
	}
}
