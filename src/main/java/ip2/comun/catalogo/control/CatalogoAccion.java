/*
 * Handles one catalog request according to the numeric state it is given. Every state reads the
 * TABLA and SUPER parameters and the current user's id, then builds a VODatosCatalogo stamped with
 * that state. The insert, delete and select states pass that data to CatalogoNegocio and copy the
 * result back. The filled view object is then published under ATRIBUTO_REQUEST_DATOS_CATALOGO for
 * the view.
 */
package ip2.comun.catalogo.control;

import ip2.comun.catalogo.negocio.CatalogoNegocio;
import ip2.comun.catalogo.negocio.TOCatalogo;
import ip2.comun.catalogo.negocio.TODatosCatalogo;
import ip2.comun.catalogo.vista.VODatosCatalogo;
import ip2.comun.controlapp.control.IAccion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidades.http.UtilidadesHTTP;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Acción que controla los estados referentes a la funcionalidad de la gestión
 * de catálogos.
 *
 */
public class CatalogoAccion implements IAccion {

  /** Nombre de la clase. */
  private static final String ESTA_CLASE = CatalogoAccion.class.getName();

  // Estados del flujo interno para catálogos:
  /** Constante estado inicial. */
  public static final int ESTADO_CERO = 0;
  /** Constante insertar catalogo. */
  public static final int ESTADO_INSERTAR_CATALOGO = 10;
  /** Constante borrar catalogo. */
  public static final int ESTADO_BORRAR_CATALOGO = 11;
  /** Constante seleccionar catalogo. */
  public static final int ESTADO_SELECCIONAR_CATALOGO = 12;

  // Atributos del request
  /** atributo para el detalle de los datos del catalogo. */
  public static final String ATRIBUTO_REQUEST_DATOS_CATALOGO = "voDatosCatalogo";

  /** Ejecuta accion. */
  @Override
  public void ejecutar(final HttpServletRequest request,
                       final HttpServletResponse response, final int estado) throws Throwable {

    CatalogoNegocio negocio = new CatalogoNegocio();
    // Missing TABLA or SUPER parameters become empty strings. CatalogoNegocio uses SUPER as the
    // catalog table when it is non-empty, and TABLA otherwise.
    String codigoTabla = UtilidadesHTTP.leerParametroRequest(request, "TABLA",
        "");
    String codigoSuperEstructura = UtilidadesHTTP.leerParametroRequest(request,
        "SUPER", "");
    Long idUsuario = ContextoFraccHelper.getUsuario().getIdentificador();

    VODatosCatalogo datos = new VODatosCatalogo();
    // The state is stored even for ESTADO_CERO. That way the view always learns which step ran,
    // even when nothing else is filled.
    datos.setEstado(estado);

    Integer numero;

    switch (estado) {
      case ESTADO_CERO:
        break;
      case ESTADO_INSERTAR_CATALOGO:
        String descripcion = UtilidadesHTTP.leerParametroRequest(request,
            "CATALOGO", "");
        String filtro = UtilidadesHTTP.leerParametroRequest(request, "FILTRO",
            "");
        String orden = UtilidadesHTTP.leerParametroRequest(request, "ORDEN", "");
        String salida = UtilidadesHTTP.leerParametroRequest(request, "SALIDA",
            "");

        TOCatalogo cat = new TOCatalogo();
        cat.setCodigoUsuario(idUsuario);
        cat.setCodigoTabla(codigoTabla);
        cat.setFiltro(filtro);
        cat.setOrden(orden);
        cat.setSalida(salida);
        cat.setDescripcion(descripcion);

        // The business layer overwrites the table code with SUPER when SUPER is non-empty. It
        // returns the generated catalog number, which is echoed back together with the
        // description.
        numero = negocio.insertarCatalogo(cat, codigoSuperEstructura);
        datos.setNumero(numero);
        datos.setDescripcion(descripcion);
        break;
      case ESTADO_BORRAR_CATALOGO:
        // NUMCAT has no default here, so a missing or non-numeric value makes Integer.valueOf
        // throw NumberFormatException before the delete runs.
        numero = Integer.valueOf(
            UtilidadesHTTP.leerParametroRequest(request, "NUMCAT", null));
        negocio.eliminarCatalogo(idUsuario, codigoSuperEstructura, codigoTabla,
            numero);
        datos.setNumero(numero);
        break;
      case ESTADO_SELECCIONAR_CATALOGO:
        numero = Integer.valueOf(
            UtilidadesHTTP.leerParametroRequest(request, "NUMCAT", null));
        TODatosCatalogo catalogo = negocio.obtenerCatalogo(idUsuario,
            codigoSuperEstructura, codigoTabla, numero);
        // A null result means no stored catalog matched. In that case the view object carries only
        // the state.
        if (catalogo != null) {
          datos.set(catalogo);
        }
        break;
      default:
        StringBuilder info = new StringBuilder("El estado ");
        info.append(String.valueOf(estado));
        info.append("no existe para esta acción");
        // Any state other than the four handled ones throws here, so the request attribute below
        // is never set.
        Object[] args = { String.valueOf(estado) };
        throw new ExcepcionFuncional("FRACC.CAP.FUN.000", ESTA_CLASE,
            "ejecutar()", args, info.toString());
    }

    request.setAttribute(ATRIBUTO_REQUEST_DATOS_CATALOGO, datos);
  }

}
