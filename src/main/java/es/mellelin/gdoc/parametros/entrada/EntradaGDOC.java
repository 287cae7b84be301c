package es.mellelin.gdoc.parametros.entrada;

import es.mellelin.gdoc.parametros.comun.Identificadores;
import es.mellelin.gdoc.parametros.comun.ParametrosAplicacion;
import es.mellelin.gdoc.parametros.comun.ParametrosDocumento;
import es.mellelin.gdoc.parametros.comun.ParametrosENI;
import es.mellelin.gdoc.parametros.comun.ParametrosFirma;
import es.mellelin.gdoc.ws.cliente.eni.axis.AutenticacionSGIFE;

import java.io.Serializable;

//clase que representa los datos de entrada para las operaciones de los servicios expuestos por la DLL
//los datos que se pasan serán nulos o no dependiendo del servicio que se invoque
public class EntradaGDOC implements Serializable{

	/**
	 * The class comment already says which groups may be null. Each operation reads only its own
	 * subset, and no setter checks its argument.
	 */
	Identificadores identificadores; //identificadores del documento (nullable)
	ParametrosENI parametrosENI; //parámetros técnicos propios del ENI (nullable)
	ParametrosDocumento parametrosDocumento; //parámetros del documento a registrar en el gestor documental(nullable)
	ParametrosFirma parametrosFirma; //datos a firmar (nullable)
	ParametrosAplicacion parametrosAplicacion; //datos relativos a la aplicación SGIFE (nullable)
	/**
	 * The alta operations call getSistema() on these credentials without checking for null. An
	 * alta request without them fails with a NullPointerException, which is wrapped in
	 * GdocWSException.
	 */
	AutenticacionSGIFE autenticacionSGIFE; //credenciales para acceder a los servicios web
	
	/**
	 * Getters and setters return and store the same object references, so changing a held object
	 * later also changes this input.
	 */
	public Identificadores getIdentificadores() {
		return identificadores;
	}
	public void setIdentificadores(Identificadores identificadores) {
		this.identificadores = identificadores;
	}
	public ParametrosENI getParametrosENI() {
		return parametrosENI;
	}
	public void setParametrosENI(ParametrosENI parametrosENI) {
		this.parametrosENI = parametrosENI;
	}
	public ParametrosDocumento getParametrosDocumento() {
		return parametrosDocumento;
	}
	public void setParametrosDocumento(ParametrosDocumento parametrosDocumento) {
		this.parametrosDocumento = parametrosDocumento;
	}
	public ParametrosFirma getParametrosFirma() {
		return parametrosFirma;
	}
	public void setParametrosFirma(ParametrosFirma parametrosFirma) {
		this.parametrosFirma = parametrosFirma;
	}
	public ParametrosAplicacion getParametrosAplicacion() {
		return parametrosAplicacion;
	}
	public void setParametrosAplicacion(ParametrosAplicacion parametrosAplicacion) {
		this.parametrosAplicacion = parametrosAplicacion;
	}
	public AutenticacionSGIFE getAutenticacionSGIFE() {
		return autenticacionSGIFE;
	}
	public void setAutenticacionSGIFE(AutenticacionSGIFE autenticacionSGIFE) {
		this.autenticacionSGIFE = autenticacionSGIFE;
	}
	
}
