/*
 * Runs queries and updates through a new BDGenerico on each call, after subclass hooks prepare the
 * statement. Both entry points call transformarAntesDeValidar and then validar on the same
 * MetaSentencia, so validation sees the transformed statement. The MetaSentencia that the
 * transform returns is discarded, so any change must be made to the object passed in.
 */
package ip2.comun.gestiontablas.negocio;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;

public abstract class ExtensionAccesoTablasNegocio {

	
	
	
	
	/**
	 * An ExcepcionFuncional from either hook stops the call before any database access.
	 */
	public BeanGenerico ejecutarConsulta(MetaSentencia pConsultaGeneral,String pNombreConsulta,BeanGenerico pBeanEntrada) throws ExcepcionFuncional{
		transformarAntesDeValidar(pConsultaGeneral);
		validar(pConsultaGeneral);
		BDGenerico consultor = new BDGenerico();
		return consultor.ejecutarConsulta(pConsultaGeneral, pNombreConsulta, pBeanEntrada);
	}

	public void ejecutarActualizacion(MetaSentencia pActualizacionGeneral) throws ExcepcionFuncional{
	    transformarAntesDeValidar(pActualizacionGeneral);	
		validar(pActualizacionGeneral);
		BDGenerico consultor = new BDGenerico();
		consultor.ejecutarActualizacion(pActualizacionGeneral) ;
	}
	
	
	/**
	 * Throwing ExcepcionFuncional here rejects the statement, so nothing is executed.
	 */
	public abstract void validar(MetaSentencia pSentencia) throws ExcepcionFuncional;	
	/**
	 * Permite transformar una sentencia para adaptarse a las necesidades del App
	 */
	
	public abstract MetaSentencia transformarAntesDeValidar(MetaSentencia pSentencia) throws ExcepcionFuncional;
	
		

}
