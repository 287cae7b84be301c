/*
 * Adds only a fixed serialVersionUID, so table rows read from the metastructure can be stored
 * directly as MetaTabla.
 */
package ip2.comun.estructuras.me.accesobd;

import ip2.comun.estructuras.negocio.metadatos.MetaTabla;

/**
 * Tabla de la metaestructura tal como se lee de TBTABLAS: es la misma MetaTabla de los metadatos.
 */
public class TOTablaME extends MetaTabla
{
    private static final long serialVersionUID = 1L;
}
