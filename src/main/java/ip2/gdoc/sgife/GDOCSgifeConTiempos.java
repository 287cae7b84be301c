/*
 * Extends GDOCSgife to log at info level how long a chosen set of operations take; every other
 * operation is inherited unchanged and untimed. Each override reads the wall clock before and
 * after calling the parent method. It then logs the method name, with the SGIFE id when there is
 * one, and the elapsed whole seconds. Because the parent's esDocFirmado(String) calls
 * obtenerNumFirmas, that check is also timed through the override here.
 */
package ip2.gdoc.sgife;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.cylenia.comunes.ElResultadoValidacion;

import ip2.comun.sgife.negocio.IParametrosSGIFE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GDOCSgifeConTiempos extends GDOCSgife {
	private static final Logger log = LoggerFactory.getLogger(GDOCSgifeConTiempos.class);

	public GDOCSgifeConTiempos() throws GestorDocException {
		super();
	}
	
	/**
	 * Passes the parameters through, so the parent's default parameters and exception wrapping
	 * still apply.
	 */
	public GDOCSgifeConTiempos(IParametrosSGIFE paramSGIFE) throws GestorDocException {
		super(paramSGIFE);
	}
	
	@Override
	public byte[] obtenerFirmasOriginalesXMLByFichero(byte[] ficheroFirmado) throws GestorDocException {
		byte[] firmasOriginales = null;
		// If the parent throws, the exception propagates and no time is logged, because nothing
		// like a finally block surrounds the call.
		long start = System.currentTimeMillis();
		firmasOriginales = super.obtenerFirmasOriginalesXMLByFichero(ficheroFirmado);
		long end = System.currentTimeMillis();
		// Elapsed milliseconds are divided by 1000 in integer arithmetic. So 1999 ms is logged as
		// 1 second and anything under 1000 ms as 0.
		log.info("GDOCSgife {} {}", "obtenerFirmasOriginalesXMLByFichero(byte[] ficheroFirmado)",
				"Tiempo  " + (end - start) / 1000 + " segundos");
		return firmasOriginales;
	}

	@Override
	public byte[] obtenerFirmasOriginalesXMLByIdentificador(String idSGIFE) throws GestorDocException {
		byte[] firmasOriginales = null;
		long start = System.currentTimeMillis();
		// The parent may answer from an ENI document without reaching the proxy; both paths are
		// timed the same way.
		firmasOriginales = super.obtenerFirmasOriginalesXMLByIdentificador(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "obtenerFirmasOriginalesXMLByIdentificador(" + idSGIFE + ")",
				"Tiempo  " + (end - start) / 1000 + " segundos");
		return firmasOriginales;
	}

	@Override
	public ElResultadoValidacion[] validar(byte[] fichero) throws GestorDocException{
		long start = System.currentTimeMillis();
		ElResultadoValidacion[] resultado =  super.validar(fichero);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "validar(byte[] fichero)", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

	@Override
	public ElResultadoValidacion[] validar(String idSGIFE) throws GestorDocException{
		long start = System.currentTimeMillis();
		ElResultadoValidacion[] resultado =  super.validar(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "validar(" + idSGIFE + ")", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

	@Override
	public int obtenerNumFirmas(String idSGIFE) throws GestorDocException{
		int resultado = 0;
		long start = System.currentTimeMillis();
		// Also runs when the parent's esDocFirmado(String) is called, so those checks produce this
		// log line too.
		resultado =  super.obtenerNumFirmas(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "obtenerNumFirmas(" + idSGIFE + ")", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

	@Override
	public byte[] obtenerOriginal(String idSGIFE) throws GestorDocException{
		byte[] resultado = null;
		long start = System.currentTimeMillis();
		resultado =  super.obtenerOriginal(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "obtenerOriginal(" + idSGIFE + ")", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

	@Override
	public String obtenerNombreOriginal(String idSGIFE) throws GestorDocException{
		long start = System.currentTimeMillis();
		String resultado = super.obtenerNombreOriginal(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "obtenerNombreOriginal(" + idSGIFE + ")", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

	@Override
	public String obtenerTipoMIMEOriginal(String idSGIFE) throws GestorDocException{
		long start = System.currentTimeMillis();
		String resultado = super.obtenerTipoMIMEOriginal(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "obtenerTipoMIMEOriginal(" + idSGIFE + ")", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

	@Override
	public byte[] obtenerDocumento(String idSGIFE) throws GestorDocException{
		byte[] resultado = null;
		long start = System.currentTimeMillis();
		resultado =  super.obtenerDocumento(idSGIFE);
		long end = System.currentTimeMillis();
		log.info("GDOCSgife {} {}", "obtenerDocumento(" + idSGIFE + ")", "Tiempo  " + (end - start) / 1000 + " segundos");
		return resultado;
	}

}
