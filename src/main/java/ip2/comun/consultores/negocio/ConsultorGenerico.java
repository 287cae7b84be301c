package ip2.comun.consultores.negocio;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.io.Serializable;

/**
 * Ejecutor de consultas sobre una estructura de datos: tablas (BDGenerico), superestructura
 * (ConsultorSuperEstructural) o jerarquía (ConsultorJerarquico). Se elige por nombre de clase.
 */
public interface ConsultorGenerico extends Serializable
{
    /** Ejecuta la consulta y deja su resultado en el bean con el nombre dado; devuelve sus metadatos. */
    MetaDatos ejecutarConsulta(Consulta consulta, String nombre, BeanGenerico datos) throws ExcepcionFuncional;

    /** Los metadatos de la estructura sobre la que trabaja la consulta. */
    MetaDatos obtenerEstructura(Consulta consulta) throws ExcepcionFuncional;

    /** La consulta completada y procesada con los metadatos de su estructura. */
    Consulta traducirConsulta(Consulta consulta) throws ExcepcionFuncional;

    /** Número de registros que devuelve la consulta. */
    long contarRegistros(Consulta consulta) throws ExcepcionFuncional;
}
