/*
 * Adds nothing but a fixed serialVersionUID, so property rows read from the metastructure can go
 * straight into MetaDatos as MetaPropiedad, as ConsultorMetaEstructura.toMetaDatos does.
 */
package ip2.comun.estructuras.me.accesobd;

import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;

/**
 * Propiedad de la metaestructura tal como se lee de TBATRIBUTOS/TBATRIBUTOSTABLA: es la misma
 * MetaPropiedad de los metadatos.
 */
public class TOPropiedadME extends MetaPropiedad
{
    private static final long serialVersionUID = 1L;
}
