/*
 * Fills a generic bean with the rows and the per-field display data that a 1:N selector window
 * needs. It picks a consultor object, translates the query when its output asks for all fields,
 * and reads the table structure. It then widens the output with the current selection and the
 * hidden fields and runs the query into the bean list SELECTOR. After that it writes the table
 * code and description and, for each field listed in ORDEN_CAMPO_SELECTOR, its format, type and a
 * 0/1 visibility flag. Technical failures come out as a functional exception.
 */
package ip2.comun.selector1n.negocio;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.consultores.negocio.utilidades.Utilidades;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.CamposSalida;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Lógica de negocio de los selectores de un activo.
 */
public class Selector1N {

    /**
     * Class name passed as the origin when a technical failure is rethrown as ExcepcionFuncional.
     */
    private static final String ESTA_CLASE = Selector1N.class.getName();

    /**
     * Prepara e invoca al consultor para obtener los datos que se mostrarán en un
     * selector de un activo.
     * <p>En concreto, se encarga de traducir la consulta y obtener la información
     * de los campos que se van a mostrar en el selector.
     *
     * @param consulta consulta a ejecutar.
     * @param seleccion campos de la tabla presentados en L_SELEC (son los campos de la selección
     * actual, que en el caso más complejo serán campos de otros niveles).
     * @param claseConsultor clase del consultor actual, se usa si hay superestructura; en otro
     * caso se consulta la BD.
     * @param bean bean que contiene los datos de la consulta y donde se pondrá el resultado de
     * la misma.
     *
     * @throws ExcepcionFuncional
     */
    public void ejecutarConsulta(Consulta consulta, String seleccion, String claseConsultor, BeanGenerico bean)
        throws ExcepcionFuncional {

        try {

            // Obtener el consultor adecuado
            ConsultorGenerico consultor;
            // A superstructure counts as present only when its code is neither null nor the empty
            // string.
            boolean usaSuperestructura = consulta.getCodigoSE() != null && !consulta.getCodigoSE().equals("");
            // Both a superstructure and a non-empty class name are needed to load the consultor by
            // class name; in every other case the query goes to a new BDGenerico.
            if (usaSuperestructura && claseConsultor != null && !claseConsultor.equals("")) {

                consultor = Utilidades.obtenerConsultor(claseConsultor);
            }
            else {

                consultor = new BDGenerico();
            }

            // Traducir la consulta y obtener los metadatos
            boolean esNecesarioCompletarSalida = consulta.getSalida().getCampos().contains(
                "*") || consulta.getSalida().getCampos().isEmpty();
            // Translation runs only when the output list is empty or contains "*". The translated
            // query replaces the parameter, so the structure lookup, the field merging and the
            // execution below all see the expanded field list.
            if (esNecesarioCompletarSalida) {

                consulta = consultor.traducirConsulta(consulta);
            }

            // The structure is read before the selection and hidden fields are added. Its property
            // map is indexed by field code further down and also supplies the table description.
            MetaDatos md = consultor.obtenerEstructura(consulta);

            // Añadir a los campos de salida los campos de la selección actual
            AbstractList<String> salida = consulta.getSalida().getCampos();
            AbstractList<String> listaCamposInicial = new ArrayList<String>();
            listaCamposInicial.addAll(consulta.getSalida().getCampos());
            // Fields named in the selection string are parsed by CamposSalida and merged into the
            // output without duplicates. A null or empty selection adds nothing.
            if (seleccion != null && seleccion.length() > 0) {

                ip2.comun.estructuras.utilidades.Utilidades.addAllSinRepetidos(salida,
                    new CamposSalida(seleccion).getCampos());
            }

            // Añadir al campos de salida de la consulta los campos de salida
            // ocultos.
            CamposSalida camposSalidaOcultos = consulta.getSalidaOculta();
            // Hidden output fields are merged the same way after the selection fields, so they are
            // fetched too. The visibility flags below depend only on the original output, not on
            // this wider list.
            ip2.comun.estructuras.utilidades.Utilidades.addAllSinRepetidos(consulta.getSalida().getCampos(),
                camposSalidaOcultos.getCampos());

            // Ejecutar consulta, dejando el resultado en la lista SELECTOR del bean.
            consultor.ejecutarConsulta(consulta, "SELECTOR", bean);

            // Obtener datos de la tabla.
            Object codTb = consulta.getTablas().getCampos().iterator().next();
            // Only the first entry of the query's table list is reported, and it is cast to
            // String. The table list must therefore hold at least one element, or next() throws.
            bean.setCampo("NOMTABLA", (String) codTb);
            bean.setCampo("DESCTABLA", md.getDescripcion());

            // Copiar los formatos a la lista FORMATO_CAMPO.
            MetaPropiedad prop = new MetaPropiedad();
            int i;
            // FORMATO_CAMPO is created on every call. When SELECTOR comes back with no rows, no
            // format, type or visibility is written at all.
            bean.crearLista("FORMATO_CAMPO");
            if (bean.getNumElemsLista("SELECTOR") > 0) {

                // Bean lists are read from index 1. Row 1 of ORDEN_CAMPO_SELECTOR holds, under the
                // key "1", "2" and so on, the code of the field shown in that position, and that
                // code selects the field's metadata.
                for (i = 1; i <= bean.getNumElemsLista("ORDEN_CAMPO_SELECTOR"); i++) {

                    prop = md.getPropiedades()
                        .get(bean.getValorLista("ORDEN_CAMPO_SELECTOR", 1, String.valueOf(i)));
                    // Format, type and visibility are kept in row 1 of their lists, keyed by field
                    // code. For example, a field NOMBRE with format 3 is stored under NOMBRE as
                    // "3".
                    bean.setValorLista("FORMATO_CAMPO", 1, prop.getCodigo(), String.valueOf(prop.getFormato()));
                    bean.setValorLista("TIPO_CAMPO", 1, prop.getCodigo(), String.valueOf(prop.getTipo()));

                    // These three flags classify the original output by its first element:
                    // explicit fields when it is not "*", "*" when it is, and neither when the
                    // list is empty.
                    boolean salidaOriginalTraeCampos = !consulta.getSalidaOriginal().isEmpty()
                        && !"*".equals(consulta.getSalidaOriginal().get(0));
                    boolean campoVieneEnSalida = consulta.getSalidaOriginal().contains((prop.getCodigo()));
                    boolean salidaTraeAsterisco = !consulta.getSalidaOriginal().isEmpty()
                        && "*".equals(consulta.getSalidaOriginal().get(0));

                    // A field is shown only if it is consultable and one of these holds: with
                    // explicit fields it must be listed in the original output; with "*" being
                    // consultable is enough; with an empty original output it must also be
                    // consultable by default. For example, an original output [A, B] hides a
                    // consultable C.
                    boolean mostrarCampo = prop.isConsultable()
                        && (// si la salida que nos dieron trae campos...
                        (salidaOriginalTraeCampos && campoVieneEnSalida
                                // --->> entonces verificar que el campo actual
                                // está en la salida
                                )
                                // ...si no vienen campos en la salida
                                || (!salidaOriginalTraeCampos
                                // ...y en la salida viene <<*>>
                                        && !salidaOriginalTraeCampos && salidaTraeAsterisco && prop.isConsultable()
                                // --->> entonces verificar que el campo es
                                // consultable.
                                )
                                // ...si no vienen campos en la salida (ni
                                // <<*>>)
                                || (!salidaOriginalTraeCampos && !salidaOriginalTraeCampos && !salidaTraeAsterisco
                                        && !salidaTraeAsterisco && prop.isConsultablePorDefecto()
                                // --->> entonces verificar que el campo está
                                // consultablePorDefecto
                                ));

                    if (mostrarCampo) {

                        bean.setValorLista("MOSTRAR_CAMPO", 1, prop.getCodigo(), "1");
                    }
                    else {

                        bean.setValorLista("MOSTRAR_CAMPO", 1, prop.getCodigo(), "0");
                    }
                }
            }
        }
        catch (ExcepcionTecnica et) {

            // The query, the consultor class and the bean go along as the exception arguments,
            // together with the technical cause.
            Object[] args = new Object[] {
                consulta, claseConsultor, bean};
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE, "ejecutarConsulta", args, et, "");
        }
    }

}
