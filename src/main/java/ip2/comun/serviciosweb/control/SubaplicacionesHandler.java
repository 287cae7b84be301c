package ip2.comun.serviciosweb.control;

import ip2.comun.serviciosweb.negocio.ExcepcionesWebServicesHelper;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;

import org.apache.axis.AxisFault;
import org.apache.axis.MessageContext;
import org.apache.axis.handlers.BasicHandler;

/**
 * Handler que, si el mecanismo de subaplicaciones está configurado, gestiona los datos
 * de la subaplicación recibidos en la cabecera SOAP y aplica la seguridad.
 * Cualquier error se lanza como excepción de servicio web.
 */
public class SubaplicacionesHandler extends BasicHandler
{

	private static final long serialVersionUID = 1L;

	/**
	 * Aplica los mecanismos de seguridad al recibir una petición.
	 * @param msgContext contexto del mensaje
	 * @throws AxisFault	Excepción de axis
	 * @see org.apache.axis.Handler#invoke(org.apache.axis.MessageContext)
	 */
    @Override
    public void invoke(MessageContext msgContext) throws AxisFault
    {
        try
        {
        	// When the mechanism is not configured, the message passes on untouched. Otherwise the
        	// subapplication header data is handled before security is applied.
        	if (SubaplicacionesHelper.isMecanismoSubaplicacionesConfigurado())
        	{
        		// Gestión de los datos de la subaplicación de la cabecera SOAP
        		WebServicesHelper.gestionarDatosSubaplicacionCabeceraSOAP(msgContext);
        		// Aplicación de seguridad al recibir una petición
        		FRACCGlobalHandler.aplicarSeguridad(msgContext);
        	}
        }
        catch (Exception exception)
        {
        	// Any Exception, including one from the configuration check, leaves as an
        	// ExcepcionWebServices. That class is an AxisFault, which satisfies the throws clause,
        	// and this helper always throws.
        	ExcepcionesWebServicesHelper.lanzarExcepcionServicioWeb(exception);
        }
	}
}
