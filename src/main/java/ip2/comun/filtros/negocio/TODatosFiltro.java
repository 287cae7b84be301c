/*
 * Holds everything a filter form needs for one query: its description, the user's catalogs, the
 * entity's properties, and for each of the filter, order and output sections the usable
 * properties, their codes, the current selection and the mandatory codes.
 * FiltrosNegocio.obtenerDatosFiltro creates one instance and fills it, partly through setters and
 * partly by adding to lists returned by getters. Getters hand out the live lists and setters store
 * the given reference, so later changes made through either path show up in this object.
 */
package ip2.comun.filtros.negocio;

import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class TODatosFiltro
{

  private String descripcion;
  /**
   * Parallel with catalogoUsuario_Nombres: the same index names one catalog, because
   * obtenerDatosFiltro adds its number as text here and its description there in the same loop
   * step.
   */
  private List<String> catalogoUsuario_Codigos = new ArrayList<String>();
  private List<String> catalogoUsuario_Nombres = new ArrayList<String>();

  /**
   * Starts as an empty Hashtable, which rejects null keys and values; setPropiedades can replace
   * it with a map of any other kind.
   */
  private Map<String, MetaPropiedad> propiedades = new Hashtable<String, MetaPropiedad>();

  private List<MetaPropiedad> propiedadesFiltro = new ArrayList<MetaPropiedad>();
  /**
   * Can hold fewer codes than propiedadesFiltro has entries, since obtenerDatosFiltro removes
   * codes named in the non-visible filter from this list only.
   */
  private List<String> propiedadesFiltro_Codigos = new ArrayList<String>();
  /**
   * The three Seleccionadas lists line up by index as code, operator and value of one condition;
   * adding or removing must touch all three at the same index, or codes get paired with the wrong
   * operator or value. Conditions added from property defaults use the operator ":=".
   */
  private List<String> propiedadesFiltroSeleccionadas_Codigos = new ArrayList<String>();
  private List<String> propiedadesFiltroSeleccionadas_Operadores = new ArrayList<String>();
  private List<String> propiedadesFiltroSeleccionadas_Valores = new ArrayList<String>();
  /**
   * Filled by splitting a "|"-separated string, so "a|b" gives the codes a and b before table
   * names are processed.
   */
  private List<String> propiedadesFiltroObligatorias_Codigos = new ArrayList<String>();

  private List<MetaPropiedad> propiedadesOrden = new ArrayList<MetaPropiedad>();
  /**
   * Selected and not-selected order codes split the orderable codes: the not-selected list is all
   * orderable codes with the selected ones removed, so a code appears in at most one of them.
   */
  private List<String> propiedadesOrdenSeleccionadas_Codigos = new ArrayList<String>();
  private List<String> propiedadesOrdenNoSeleccionadas_Codigos = new ArrayList<String>();
  private List<String> propiedadesOrdenObligatorias_Codigos = new ArrayList<String>();

  private List<MetaPropiedad> propiedadesSalida = new ArrayList<MetaPropiedad>();
  /**
   * obtenerDatosFiltro sets this to the query's own output field list, the same object, after
   * trimming it to queryable codes or filling it with the default ones when empty.
   */
  private List<String> propiedadesSalidaSeleccionadas_Codigos = new ArrayList<String>();
  /**
   * Holds every queryable code minus the selected output codes, e.g. queryable a, b, c with a
   * selected leaves b and c.
   */
  private List<String> propiedadesSalidaNoSeleccionadas_Codigos = new ArrayList<String>();
  private List<String> propiedadesSalidaObligatorias_Codigos = new ArrayList<String>();

  public String getDescripcion()
  {
    return descripcion;
  }

  public void setDescripcion(String descripcion)
  {
    this.descripcion = descripcion;
  }

  /**
   * Returns the stored list itself, so obtenerDatosFiltro can append catalog codes without calling
   * the setter.
   */
  public List<String> getCatalogoUsuario_Codigos()
  {
    return catalogoUsuario_Codigos;
  }

  public void setCatalogoUsuario_Codigos(List<String> catalogoUsuario_Codigos)
  {
    // Replaces the list reference, so any list added to before this call is no longer the one held
    // here.
    this.catalogoUsuario_Codigos = catalogoUsuario_Codigos;
  }

  public List<String> getCatalogoUsuario_Nombres()
  {
    return catalogoUsuario_Nombres;
  }

  public void setCatalogoUsuario_Nombres(List<String> catalogoUsuario_Nombres)
  {
    this.catalogoUsuario_Nombres = catalogoUsuario_Nombres;
  }

  public Map<String, MetaPropiedad> getPropiedades()
  {
    return propiedades;
  }

  public void setPropiedades(Map<String, MetaPropiedad> propiedades)
  {
    this.propiedades = propiedades;
  }

  public List<MetaPropiedad> getPropiedadesFiltro()
  {
    return propiedadesFiltro;
  }

  public void setPropiedadesFiltro(List<MetaPropiedad> propiedadesFiltro)
  {
    this.propiedadesFiltro = propiedadesFiltro;
  }

  public List<String> getPropiedadesFiltro_Codigos()
  {
    return propiedadesFiltro_Codigos;
  }

  public void setPropiedadesFiltro_Codigos(List<String> propiedadesFiltro_Codigos)
  {
    this.propiedadesFiltro_Codigos = propiedadesFiltro_Codigos;
  }

  public List<String> getPropiedadesFiltroSeleccionadas_Codigos()
  {
    return propiedadesFiltroSeleccionadas_Codigos;
  }

  public void setPropiedadesFiltroSeleccionadas_Codigos(
      List<String> propiedadesFiltroSeleccionadas_Codigos)
  {
    this.propiedadesFiltroSeleccionadas_Codigos = propiedadesFiltroSeleccionadas_Codigos;
  }

  public List<String> getPropiedadesFiltroSeleccionadas_Operadores()
  {
    return propiedadesFiltroSeleccionadas_Operadores;
  }

  public void setPropiedadesFiltroSeleccionadas_Operadores(
      List<String> propiedadesFiltroSeleccionadas_Operadores)
  {
    this.propiedadesFiltroSeleccionadas_Operadores = propiedadesFiltroSeleccionadas_Operadores;
  }

  public List<String> getPropiedadesFiltroSeleccionadas_Valores()
  {
    return propiedadesFiltroSeleccionadas_Valores;
  }

  public void setPropiedadesFiltroSeleccionadas_Valores(
      List<String> propiedadesFiltroSeleccionadas_Valores)
  {
    this.propiedadesFiltroSeleccionadas_Valores = propiedadesFiltroSeleccionadas_Valores;
  }

  public List<String> getPropiedadesFiltroObligatorias_Codigos()
  {
    return propiedadesFiltroObligatorias_Codigos;
  }

  public void setPropiedadesFiltroObligatorias_Codigos(
      List<String> propiedadesFiltroObligatorias_Codigos)
  {
    this.propiedadesFiltroObligatorias_Codigos = propiedadesFiltroObligatorias_Codigos;
  }

  public List<MetaPropiedad> getPropiedadesOrden()
  {
    return propiedadesOrden;
  }

  public void setPropiedadesOrden(List<MetaPropiedad> propiedadesOrden)
  {
    this.propiedadesOrden = propiedadesOrden;
  }

  public List<String> getPropiedadesOrdenSeleccionadas_Codigos()
  {
    return propiedadesOrdenSeleccionadas_Codigos;
  }

  public void setPropiedadesOrdenSeleccionadas_Codigos(List<String> propiedadesOrdenSeleccionadas_Codigos)
  {
    this.propiedadesOrdenSeleccionadas_Codigos = propiedadesOrdenSeleccionadas_Codigos;
  }

  public List<String> getPropiedadesOrdenNoSeleccionadas_Codigos()
  {
    return propiedadesOrdenNoSeleccionadas_Codigos;
  }

  public void setPropiedadesOrdenNoSeleccionadas_Codigos(List<String> propiedadesOrdenNoSeleccionadas_Codigos)
  {
    this.propiedadesOrdenNoSeleccionadas_Codigos = propiedadesOrdenNoSeleccionadas_Codigos;
  }

  public List<String> getPropiedadesOrdenObligatorias_Codigos()
  {
    return propiedadesOrdenObligatorias_Codigos;
  }

  public void setPropiedadesOrdenObligatorias_Codigos(List<String> propiedadesOrdenObligatorias_Codigos)
  {
    this.propiedadesOrdenObligatorias_Codigos = propiedadesOrdenObligatorias_Codigos;
  }

  public List<MetaPropiedad> getPropiedadesSalida()
  {
    return propiedadesSalida;
  }

  public void setPropiedadesSalida(List<MetaPropiedad> propiedadesSalida)
  {
    this.propiedadesSalida = propiedadesSalida;
  }

  public List<String> getPropiedadesSalidaSeleccionadas_Codigos()
  {
    return propiedadesSalidaSeleccionadas_Codigos;
  }

  public void setPropiedadesSalidaSeleccionadas_Codigos(List<String> propiedadesSalidaSeleccionadas_Codigos)
  {
    this.propiedadesSalidaSeleccionadas_Codigos = propiedadesSalidaSeleccionadas_Codigos;
  }

  public List<String> getPropiedadesSalidaNoSeleccionadas_Codigos()
  {
    return propiedadesSalidaNoSeleccionadas_Codigos;
  }

  public void setPropiedadesSalidaNoSeleccionadas_Codigos(List<String> propiedadesSalidaNoSeleccionadas_Codigos)
  {
    this.propiedadesSalidaNoSeleccionadas_Codigos = propiedadesSalidaNoSeleccionadas_Codigos;
  }

  public List<String> getPropiedadesSalidaObligatorias_Codigos()
  {
    return propiedadesSalidaObligatorias_Codigos;
  }

  public void setPropiedadesSalidaObligatorias_Codigos(List<String> propiedadesSalidaObligatorias_Codigos)
  {
    // Stores the given list as-is; obtenerDatosFiltro then rewrites its table names in place
    // through the getter, so those changes land in this same list.
    this.propiedadesSalidaObligatorias_Codigos = propiedadesSalidaObligatorias_Codigos;
  }

}
