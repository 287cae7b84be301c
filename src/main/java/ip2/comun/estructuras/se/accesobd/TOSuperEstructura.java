/*
 * Carries a superstructure's code and description on top of the tables and properties inherited
 * from TOMetaEstructura, which SuperEstructuraAccesoBD fills with only the attributes the
 * superstructure lists.
 */
package ip2.comun.estructuras.se.accesobd;

import ip2.comun.estructuras.me.accesobd.TOMetaEstructura;

/**
 * Superestructura (TBSE): código, descripción y la metaestructura de sus tablas restringida a
 * los atributos que le asigna TBSEATR.
 */
public class TOSuperEstructura extends TOMetaEstructura
{
    private String codigo;
    private String descripcion;

    public String getCodigo()
    {
        return codigo;
    }

    public void setCodigo(String codigo)
    {
        this.codigo = codigo;
    }

    public String getDescripcion()
    {
        return descripcion;
    }

    public void setDescripcion(String descripcion)
    {
        this.descripcion = descripcion;
    }
}
