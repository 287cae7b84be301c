/*
 * Declares the contract for a holder of connection and storage parameters for the SGIFE service.
 * The holder exposes them through getters and can be told to reload them, either filling gaps or
 * replacing everything.
 */
package ip2.comun.sgife.negocio;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

public abstract interface IParametrosSGIFE
{
	public abstract void reiniciarParametros() throws ExcepcionTecnica;

	/**
	 * When the flag is true, implementations are expected to replace every value. When it is
	 * false, they only fill values still missing.
	 */
	public abstract void establecerParametros(boolean reiniciarParametros) throws ExcepcionTecnica;

	public abstract String getUsuario();

	public abstract String getContrasenna();

	public abstract String getSistema();

	public abstract String getAplicacion();

	public abstract String getUrl();

	public abstract String getRutap12();

	public abstract String getRutaKS();

	public abstract String getRutaCAini();

	public abstract String getFormatoAlmacenaje();

	public abstract String getFormatoDescarga();

	public abstract String getTipoAlmacenaje();

	public abstract String[] obtenerDatosFirmaServidor() throws ExcepcionTecnica;
}
