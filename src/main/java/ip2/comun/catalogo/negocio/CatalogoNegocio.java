package ip2.comun.catalogo.negocio;

import ip2.comun.catalogo.accesobd.CatalogoAccesoBD;
import ip2.comun.estructuras.me.negocio.ConsultorMetaEstructura;
import ip2.comun.estructuras.negocio.metadatos.Condicion;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.Tablas;
import ip2.comun.estructuras.se.negocio.ConsultorSuperEstructura;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.Iterator;
import java.util.List;

/**
 * Clase capa de negocio para los catálogos.
 *
 */
public class CatalogoNegocio {

  /** Identificador del mensaje de la excepcion. */
  private static final String ID_MENSAJE_EXCEPCION = "FRACC.CAT.FUN.001";

  /** Nombre de la clase. */
  private static final String ESTA_CLASE = CatalogoNegocio.class.getName();

  /**
   * Función que devuelve los datos de un catálogo.
   * 
   * @param idUsu
   *          identificador de usuario
   * @param codSE
   *          super estructura del catálogo
   * @param codTb
   *          tabla del catálogo
   * @param num
   *          número del catálogo
   * @return Objeto de transferencia de los datos del catálogo obtenido
   * @throws ExcepcionFuncional excepción controlada
   */
  public TODatosCatalogo obtenerCatalogo(final Long idUsu,
      final String codSE, final String codTb, final Integer num)
      throws ExcepcionFuncional {
    // Filled only after the catalogue is found. When it is missing, the method returns null
    // instead of this object.
    TODatosCatalogo datos = new TODatosCatalogo();
    try {
      CatalogoAccesoBD dao = new CatalogoAccesoBD();
      // The lookup key is the super structure code when it is not empty, otherwise the table code.
      TOCatalogo cat = dao.obtenerCatalogo(idUsu,
          getTablaCatalogo(codSE, codTb), num);
      // This return happens inside the try, so a missing catalogue is not turned into an
      // exception.
      if (cat == null) return null;

      datos.setNumero(num);
      datos.setDescripcion(cat.getDescripcion());
      
      Consulta consulta = new Consulta(cat.getCodigoTabla(),
          cat.getSalida(), cat.getFiltro(), cat.getOrden(), "", "", "");
      // The three filter lists grow together, so the same index in each gives the property,
      // operator and values of one condition.
      for (Iterator<Condicion> iter = consulta.getFiltro().getCondiciones().iterator()
          ; iter.hasNext();) {
        Condicion condicion = iter.next();
        datos.getPropiedadesFiltroSeleccionadas_Codigos().add(
            condicion.getPropiedad());
        datos.getPropiedadesFiltroSeleccionadas_Operadores().add(
            condicion.getOperador());
        datos.getPropiedadesFiltroSeleccionadas_Valores().add(
            condicion.getValoresAsString());
      }
      
      MetaDatos md = new MetaDatos();
      // A null or empty super structure reads metadata for the table alone. Otherwise the metadata
      // comes from the super structure for that table.
      if (codSE == null || "".equals(codSE)) {
        ConsultorMetaEstructura consultor = new ConsultorMetaEstructura();
        md = consultor.obtenerMetaDatos(new Tablas(codTb));
      } else {
        ConsultorSuperEstructura consultor = new ConsultorSuperEstructura();
        md = consultor.obtenerMetaDatos(codSE, new Tablas(codTb), false);
      }
      // Salida and orden are stored as property codes joined by "|".
      datos.setPropiedadesSalidaSeleccionadas_Codigos(Cadena.toList(cat
          .getSalida(), "|"));
      datos.setPropiedadesSalidaNoSeleccionadas_Codigos(md
          .devolverCodigosPropiedadesConsultables(false));
      // The codes not selected are the available ones minus the selected ones. For example,
      // consultable [A, B, C] and salida "A|C" give selected [A, C] and not selected [B]. Orden
      // follows the same rule with the orderable codes.
      datos.getPropiedadesSalidaNoSeleccionadas_Codigos().removeAll(
          datos.getPropiedadesSalidaSeleccionadas_Codigos());
      datos.setPropiedadesOrdenSeleccionadas_Codigos(Cadena.toList(cat
          .getOrden(), "|"));
      datos.setPropiedadesOrdenNoSeleccionadas_Codigos(md
          .devolverCodigosPropiedadesOrdenables(false));
      datos.getPropiedadesOrdenNoSeleccionadas_Codigos().removeAll(
          datos.getPropiedadesOrdenSeleccionadas_Codigos());
    } catch (Exception e) {
      // Any exception, including runtime ones, is rethrown as ExcepcionFuncional with the shared
      // message id.
      throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION,
          ESTA_CLASE,"obtenerDatosCatalogo", e, "");
    }
    return datos;
  }

  /**
   * Función que obtiene la lista de catálogos para un usuario concreto.
   * 
   * @param idUsu
   *          identificador de usuario
   * @param codSE
   *          código super estructura del catálogo
   * @param codTb
   *          código de la tabla del catálogo
   * @return Lista con los objetos de transferencia de los catálogos obtenidos
   * @throws ExcepcionFuncional excepción controlada
   */
  public List<TOCatalogo> obtenerCatalogos(final Long idUsu, final String codSE,
      final String codTb) throws ExcepcionFuncional {
    try {
      CatalogoAccesoBD dao = new CatalogoAccesoBD();
      // Only ExcepcionTecnica is wrapped here and in the methods below; runtime exceptions reach
      // the caller unchanged.
      return dao.obtenerCatalogos(idUsu, getTablaCatalogo(codSE, codTb));
    } catch (ExcepcionTecnica et) {
      Object[] args = { idUsu, codTb };
      throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, ESTA_CLASE,
          "obtenerCatalogos", args, et, "");
    }
  }

  /**
   * Función que elimina de la base de datos un catálogo.
   * 
   * @param idUsu
   *          identificador de usuario
   * @param codSE
   *          código super estructura del catálogo
   * @param codTb
   *          código tabla del catálogo
   * @param num
   *          número del catálogo
   * @throws ExcepcionFuncional excepción controlada
   */
  public void eliminarCatalogo(final Long idUsu, final String codSE,
      final String codTb, final Integer num) throws ExcepcionFuncional {
    try {
      CatalogoAccesoBD dao = new CatalogoAccesoBD();
      dao.eliminarCatalogo(idUsu, getTablaCatalogo(codSE, codTb), num);
    } catch (ExcepcionTecnica et) {
      Object[] args = { idUsu, codSE, codTb, num };
      throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, ESTA_CLASE,
          "eliminarCatalogo", args, et, "");
    }
  }

  /**
   * Función que inserta en la base de datos el catálogo especificado.
   * 
   * @param cat
   *          TOCatalogo que contiene la información completa del catálogo a insertar
   * @param codSE
   *          código super estructura del catálogo
   * @return el valor de la clave autogenerada
   * @throws ExcepcionFuncional excepción controlada
   */
  public Integer insertarCatalogo(final TOCatalogo cat, final String codSE)
      throws ExcepcionFuncional {
    try {
      // codSE must not be null. When it is not empty it replaces the table code in the caller's
      // TOCatalogo. The row is then stored under the same key that getTablaCatalogo gives for
      // reading and deleting: with SUPER "X" and TABLA "T", the catalogue is saved with table code
      // "X".
      cat.setCodigoTabla(!codSE.equals("") ? codSE : cat.getCodigoTabla());
      CatalogoAccesoBD dao = new CatalogoAccesoBD();
      return dao.insertarCatalogo(cat);
    } catch (ExcepcionTecnica et) {
      throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, ESTA_CLASE,
          "insertarCatalogo", et, "");
    }
  }
  
  /**
   * Función que devuelve un objeto de transferencia con la información para la aplicación del catálogo.
   * 
   * @param numero identificador del catálogo
   * @return Objeto de transferencia con la información para la aplicación
   * @throws ExcepcionFuncional excepción controlada
   */
  public TOCatalogoAplicacion obtenerCatalogoAplicacion(final Integer numero) throws ExcepcionFuncional {
    try {
      CatalogoAccesoBD dao = new CatalogoAccesoBD();
      return dao.obtenerCatalogoAplicacion(numero);
    } catch (final ExcepcionTecnica et) {
      throw new ExcepcionFuncional(ID_MENSAJE_EXCEPCION, ESTA_CLASE,
          "obtenerCatalogoAplicacion", et, "");
    }
  }

  /**
   * Función que devuelve el valor de dos parámetros según si está vacío o no.
   * 
   * @param codSE
   *          código super estructura
   * @param codTb
   *          código tabla
   * @return valor codSE si no está vacío, si está vacío valor codTb
   */
  private static String getTablaCatalogo(final String codSE, final String codTb) {
    // Only the empty string counts as empty, so a null codSE is returned as the key itself.
    return !"".equals(codSE) ? codSE : codTb;
  }
  
}
