/*
 * Contract for grouped queries over a superstructure, optionally restricted to a date range on one
 * attribute. Implementations are created by class name through their no-argument constructor. The
 * first method only rewrites the query; the second also runs it and stores the result in a bean.
 */
package ip2.comun.consultores.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.util.Date;

/**
 * Consultor de las consultas agrupadas (SPCE) sobre una superestructura, con un rango opcional de
 * fechas sobre un atributo. Se instancia por nombre de clase con su constructor sin argumentos.
 */
public interface IConsultorSPCE
{
    /**
     * Returns the query rewritten for the superstructure codigoSE, with the date limits applied to
     * the attribute atributoFechas.
     */
    Consulta traducirConsulta(Consulta consulta, String codigoSE, Date fechaInicial, Date fechaFinal,
                              String atributoFechas) throws ExcepcionFuncional;

    /**
     * Takes the same inputs as traducirConsulta plus the bean that receives the result, and
     * returns the metadata of that result.
     */
    MetaDatos ejecutarConsulta(Consulta consulta, String codigoSE, Date fechaInicial, Date fechaFinal,
                               String atributoFechas, BeanGenerico bean) throws ExcepcionFuncional;
}
