package ip2.comun.estructuras.utilidades;

import Zql.ParseException;
import Zql.ZConstant;
import Zql.ZExpression;
import Zql.ZQuery;
import Zql.ZqlParser;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.consultores.negocio.ConsultorJerarquico;
import ip2.comun.consultores.negocio.ConsultorSuperEstructural;
import ip2.comun.consultores.negocio.IConsultorSPCE;
import ip2.comun.consultores.negocio.utilidades.ParserDenominaciones;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.TreeSet;

public class Utilidades {

    public static final void procesaNombreDeTabla(
            List<String> campos,
            Collection<String> tablas,
            String codigoSE) {

        // Fields are qualified only when there is no superstructure code and exactly one table. In
        // any other case the list is left untouched.
        if ((codigoSE == null || codigoSE.length() == 0)
                && tablas.size() == 1) {
            procesaNombreDeTabla(
                    campos,
                    tablas.iterator().next());
        }
    }

    /**
     *
     * @param campos
     * @param separador
     * @param tablas
     * @param codigoSE
     * @return
     */
    public static final String procesaNombreDeTabla(
            String campos,
            String separador,
            Collection<String> tablas,
            String codigoSE) {

        if ((codigoSE == null || codigoSE.length() == 0)
                && tablas.size() == 1) {

            List<String> lista = Cadena.toList(campos, separador);
            procesaNombreDeTabla(
                    lista,
                    tablas,
                    codigoSE);

            return Cadena.fromList(lista, separador);
        } else {

            // When no qualification applies, the input string is returned without being split or
            // rebuilt.
            return campos;
        }
    }

    /**
     * Método estático para procesar los nombres de tabla de cada una de las
     * propiedades que se le pasen.
     *
     * @param campos Campos a los que hay que aplicar el nombre de la tabla.
     * @param tabla Tabla a aplicar a los campos
     */
    public static final void procesaNombreDeTabla(
            List<String> campos,
            String tabla) {

        String campo = null;
        // The list is changed in place, so it must support set and remove.
        for (int i = 0; i < campos.size(); i++) {
            campo = campos.get(i);

            // Names containing a dot are treated as already qualified, and "*" must stay bare to
            // keep its meaning.
            if (campo.indexOf(".") == -1
                    && !campo.equals("*")) {

                StringBuffer nuevo = new StringBuffer(tabla).append(".").append(campo);
                if (!campos.contains(nuevo.toString())) {
                    campos.set(i, nuevo.toString());
                } else {
                    // The qualified form is already in the list, so the bare entry is dropped
                    // rather than left as a second copy. i is stepped back because remove shifts
                    // the next element into slot i. Example: ["ID","T.ID","NOMBRE"] with tabla "T"
                    // gives ["T.ID","T.NOMBRE"].
                    campos.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Recorre una colección añadiendo a la otra los elementos sin repetidos.
     *
     * @param <T>
     * @param c1 La colección destino
     * @param c2 La colección origen
     */
    public static final <T> void addAllSinRepetidos(
            Collection<T> c1,
            Collection<T> c2) {

        // c1 grows during the loop, so repeats inside c2 are added only once. c1 must be
        // modifiable, and the cost is proportional to the size of c1 times the size of c2.
        for (T obj : c2) {
            if (!c1.contains(obj)) {
                c1.add(obj);
            }
        }
    }

    /**
     * Recorre una colección eliminando de la otra los elementos repetidos.
     *
     * @param <T>
     * @param c1 La colección origen
     * @param c2 La colección con la que compara
     */
    public static final <T> void delRepetidos(
            Collection<T> c1,
            Collection<T> c2) {

        for (T obj : c2) {
            // On a list, each element of c2 removes only the first matching occurrence in c1.
            if (c1.contains(obj)) {
                c1.remove(obj);
            }
        }
    }

    /**
     *
     * @param filtroSQL
     * @return
     */
    public static final ArrayList<String> inspeccionarPropiedadesEnFiltroSQL(String filtroSQL) {
        String metodo = "inspeccionarPropiedadesEnFiltroSQL()";
        ArrayList<String> listaPropiedades = new ArrayList<String>();

        // A null or blank filter yields an empty, modifiable list.
        if (filtroSQL == null || filtroSQL.trim().length() == 0) {
            return listaPropiedades;
        }

        try {

            String auxStr = filtroSQL.trim();
            // Oracle outer-join markers are removed before parsing, so columns written as T.COL(+)
            // are still collected.
            auxStr = Cadena.sustituirCadena(auxStr, "(+)", "");

            //Se envuelve el filtro en una consulta ficticia para poder parsearlo
            StringBuffer sql = new StringBuffer("SELECT * FROM NADA").
                    append(" WHERE ").append(auxStr).
                    append(";");
            ZqlParser p = new ZqlParser();
            p.initParser(new ByteArrayInputStream(sql.toString().getBytes()));
            ZQuery q = (ZQuery) p.readStatement();
            ZExpression where = (ZExpression) q.getWhere();
            Object o = null;
            // Each top-level operand of the WHERE clause is walked recursively.
            for (Iterator iterator = where.getOperands().iterator(); iterator.hasNext();) {
                o = iterator.next();
                analizarExpresion(o, listaPropiedades);
            }
        } catch (ParseException pe) {
            // Only parse failures are absorbed. The list is still empty at that point, so no
            // properties come from this filter.
            StringBuffer warn = new StringBuffer();
            warn.append("Error al parsear el filtro SQL ").append(filtroSQL).
                    append(". El error será ignorado: las propiedades de dicho filtro").
                    append(" no se añadirán a la estructura generada aunque el filtro SQL").
                    append(" sí será añadido a la consulta");

            Traza.warn("FRACC.UTI", Utilidades.class, "inspeccionarPropiedadesEnFiltroSQL()",
                    warn.toString(),
                    pe);
        }

        return listaPropiedades;
    }

    /**
     *
     * @param o
     * @param listaPropiedades
     */
    private static final void analizarExpresion(Object o, ArrayList<String> listaPropiedades) {
        ZExpression exp = null;
        ZConstant c = null;
        String prop = null;

        // Nested expressions are walked depth-first, so columns keep their first-appearance order.
        // Operands of any other kind are ignored.
        if (o instanceof ZExpression) {
            exp = (ZExpression) o;
            for (Iterator<?> it = exp.getOperands().iterator(); it.hasNext();) {
                o = it.next();
                analizarExpresion(o, listaPropiedades);
            }
        } else if (o instanceof ZConstant) {
            c = (ZConstant) o;
            prop = c.toString();
            //El tipo 0 corresponde a un nombre de columna
            if (c.getType() == 0 &&
                    !listaPropiedades.contains(prop)) {
                listaPropiedades.add(prop);
            }
        }
    }

    /**
     *
     * @param listaPropiedades
     * @return
     */
    public static final ArrayList<String> inspeccionarTablasEnPropiedades(Collection<String> listaPropiedades) {
        ArrayList<String> listaTablas = new ArrayList<String>();
        String tabla = null;
        int idx = -1;

        for (String propiedad : listaPropiedades) {
            idx = propiedad.indexOf(".");
            if (idx != -1) {
                // The table is the text before the first dot, so "ESQ.T.COL" gives "ESQ". Tables
                // keep first-appearance order, without repeats.
                tabla = propiedad.substring(0, idx);
                if (!listaTablas.contains(tabla)) {
                    listaTablas.add(tabla);
                }
            } else {
                // Every property must already be table-qualified, for example by
                // procesaNombreDeTabla.
                throw new IllegalArgumentException("La propiedad "
                        + propiedad
                        + " no contiene el nombre de la tabla");
            }
        }

        return listaTablas;
    }

    /**
     * Trata de aplicar a la propiedad la fórmula en el caso de que sea una
     * propiedad compuesta. Si es calculada devuelve su fórmula y en cualquier
     * otro caso devuelve el código de la propiedad.
     *
     * @param propiedadSinTraducir La propiedad que vamos a tratar de traducir
     * @param prop La propiedad cuyas características vamos a utilizar
     */
    public static String procesaPropiedadCompuestaYCalculada(String propiedadSinTraducir, MetaPropiedad prop) {
        String propiedadNueva = propiedadSinTraducir;

        switch (prop.getTipo()) {
            case 'C':
                // Example: formula "NOMBRE,APELLIDO" with table code "T" yields
                // "T.NOMBRE||T.APELLIDO". Fields that already contain a dot keep their own prefix.
                StringTokenizer stFormula = new StringTokenizer(prop.getFormula(), ",");
                //En la fórmula aparecen los campos que utilizamos para la
                //propiedad compuesta
                StringBuffer sb = new StringBuffer();

                // A single field is returned table-qualified, with no "||" concatenation.
                if (stFormula.countTokens() == 1) {
                    //Si sólo hay un campo, añadimos como posibles campos los de
                    //la fórmula
                    propiedadNueva = prop.getFormula();
                    if (propiedadNueva.indexOf(".") == -1) {
                        propiedadNueva = prop.getCodigoTabla() + "." + propiedadNueva;
                    }

                    //Si sólo hay un campo no lo analizamos.
                    break;
                }

                //Al ser compuesto ha de tener más de un campo
                //Nos creamos la cadena de resultado como campo || campo ...
                while (stFormula.hasMoreTokens()) {
                    propiedadNueva = stFormula.nextToken();

                    //Aplicar nombre de la tabla si fuera necesario
                    if (propiedadNueva.indexOf(".") == -1) {
                        propiedadNueva = prop.getCodigoTabla() + "." + propiedadNueva;
                    }

                    sb.append(propiedadNueva);
                    if (stFormula.hasMoreTokens()) {
                        sb.append("||");
                    }
                }
                propiedadNueva = new StringBuffer(sb.toString()).toString();
                break;

            case 'X':
                // A calculated formula is returned verbatim, with no table prefix added.
                propiedadNueva = new StringBuffer(prop.getFormula()).toString();
                break;

            default:
                // Any other type yields the property code, not propiedadSinTraducir.
                propiedadNueva = prop.getCodigo();
        }

        return propiedadNueva;
    }

    /**
     * Método que obtiene un HashMap con las propiedades identificadas por su
     * código como clave, y como valores un TreeSet con los valores del conjunto
     * para dicha propiedad
     *
     * @param cadena
     * @param separadorDatos
     * @param separadorPropiedades
     * @param separadorValores
     * @return El HashMap sin rellenar si la entrada es nula.
     */
    public static HashMap<String, TreeSet<String>> extraeDatosYPropiedades(
            String cadena,
            String separadorDatos,
            String separadorPropiedades,
            String separadorValores) {

        HashMap<String, TreeSet<String>> representacionDatos = new HashMap<String, TreeSet<String>>();

        if (cadena != null) {
            // Each character of a separator string acts as a delimiter, and empty tokens are
            // skipped. Example: "A=1,2;B=3" with ";", "=" and "," gives {A=[1, 2], B=[3]}.
            StringTokenizer datos = new StringTokenizer(cadena, separadorDatos);
            while (datos.hasMoreElements()) {
                StringTokenizer propiedadYValores = new StringTokenizer(
                        (String) datos.nextElement(),
                        separadorPropiedades);

                // Leading separators are skipped, so an entry "=1" is stored under key "1". Text
                // after a second property separator is ignored.
                String propiedad = (String) propiedadYValores.nextElement();

                TreeSet<String> valores = new TreeSet<String>();
                // An entry with no values maps to an empty set, not to null. The TreeSet sorts the
                // values and drops repeated ones.
                if (propiedadYValores.hasMoreElements()) {
                    StringTokenizer valoresPropiedad = new StringTokenizer(
                            (String) propiedadYValores.nextElement(),
                            separadorValores);

                    while (valoresPropiedad.hasMoreElements()) {
                        valores.add((String) valoresPropiedad.nextElement());
                    }
                }

                // A repeated property key replaces the earlier entry.
                representacionDatos.put(propiedad, valores);
            }
        }

        return representacionDatos;
    }

    /**
     * Método que obtiene un HashMap con las propiedades identificadas por su
     * código como clave, y como valor el de la propiedad si tiene valor y en caso
     * contrario una cadena vacía.
     *
     * @param cadena
     * @param separadorDatos
     * @param separadorPropiedades
     * @return El HashMap sin rellenar si la entrada es nula o vacía.
     */
    public static HashMap<String, String> extraeDatosYPropiedades(
            String cadena,
            String separadorDatos,
            String separadorPropiedades) {

        HashMap<String, String> representacionDatos = new HashMap<String, String>();

        // Both null and "" give an empty map.
        if (cadena != null && !"".equals(cadena)) {
            StringTokenizer datos = new StringTokenizer(cadena, separadorDatos);
            while (datos.hasMoreElements()) {
                StringTokenizer propiedadYValores = new StringTokenizer(
                        (String) datos.nextElement(),
                        separadorPropiedades);

                String propiedad = (String) propiedadYValores.nextElement();

                // A property with no value maps to "", never to null.
                String valor = "";
                if (propiedadYValores.hasMoreElements()) {
                    valor = (String) propiedadYValores.nextElement();
                }

                representacionDatos.put(propiedad, valor);
            }
        }

        return representacionDatos;
    }

    /**
     * Método que obtiene un HashMap con las propiedades identificadas por su
     * código como clave, y como valores un TreeSet con los valores del conjunto
     * para dicha propiedad
     *
     * @param cadena
     * @param separadorDatos
     * @param separadorPropiedades
     * @param separadorValores
     * @param clavesPropiedades
     * @return El HashMap con las claves solicitadas.
     */
    public static HashMap<String, TreeSet<String>> extraeDatosYPropiedades(
            String cadena,
            String separadorDatos,
            String separadorPropiedades,
            String separadorValores,
            Collection<String> clavesPropiedades) {

        HashMap<String, TreeSet<String>> representacionDatos = extraeDatosYPropiedades(
                cadena,
                separadorDatos,
                separadorPropiedades,
                separadorValores);

        HashMap<String, TreeSet<String>> propiedadesSolicitadas = new HashMap<String, TreeSet<String>>();
        for (String clave : clavesPropiedades) {
            // A requested key that is absent from the string maps to null, not to an empty set.
            propiedadesSolicitadas.put(clave, representacionDatos.get(clave));
        }

        return propiedadesSolicitadas;
    }

    /**
     * Método que convierte una cadena en la que se indican los valores
     * separados por un separador en una Collection.
     * @param cadena La cadena que se va a utiizar.
     * @param separador El valor que hay que considerar para separar elementos.
     * @return La lista de elementos.
     */
    public static LinkedList<Object> convierteCadenaConSeparadoresEnCollection(String cadena, String separador) {
        // A null cadena makes StringTokenizer throw NullPointerException. Each character of
        // separador is a delimiter, and empty tokens are dropped, so "a,,b" with "," gives [a, b].
        StringTokenizer datos = new StringTokenizer(cadena, separador);
        LinkedList<Object> listaElementos = new LinkedList<Object>();
        while (datos.hasMoreElements()) {
            listaElementos.add(datos.nextElement());
        }

        return listaElementos;
    }

    /**
     * Método que convierte una colección de datos en una cadena con un
     * separador indicado
     *
     * @param <T> El tipo de los datos, para poder convertir por el método
     * <code>toString</code>
     * @param datos
     * @param separador
     * @return
     */
    public static <T> String convierteCollectionEnCadenaConSeparadores(Collection<T> datos, String separador) {
        StringBuilder cadena = new StringBuilder("");

        for (T dato : datos) {
            cadena.append(dato).append(separador);
        }

        // Removes the trailing separator. Example: [a, b] with ", " gives "a, b". An empty
        // collection gives "".
        if (cadena.length() > 0) {
            cadena.delete(cadena.length() - separador.length(),
                    cadena.length());
        }

        return cadena.toString();
    }

    /**
     * Prepara una consulta, para lo cual utiliza el código de la superestructura
     * para saber si está o no traducida a campos.
     * Utiliza el consultor que se le pasa o BDGenerico.
     *
     * <b>NOTA: </b> Asumimos que si tenemos código de superestructura es porque
     * se pretende utilizar una superestructura, y si no tenemos código de
     * superestructura una estructura de BD.
     *
     * @param consulta  La consulta que se pretende preparar.
     * @param claseConsultor    La clase que implementa el consultor que se
     *                          ha de utilizar.
     * @return  La estructura de datos resultado de ejecutar la consulta.
     * @throws ExcepcionFuncional
     * @see ConsultorGenerico
     */
    @SuppressWarnings("empty-statement")
    public static MetaDatos prepararConsulta(Consulta consulta, String claseConsultor) throws ExcepcionFuncional {
        MetaDatos md = null;

        try {
            //Obtenemos si la consulta es para una superestructura
            boolean usaSuperestructura = consulta.getCodigoSE() != null &&
                    !consulta.getCodigoSE().equals("");
            ConsultorGenerico consultor;

            //Obtenemos el consultor o el BDGenerico si no tenemos
            if (claseConsultor == null || claseConsultor.equals("")) {
                consultor = new BDGenerico();
            } else {
                //Si tenemos, nos creamos el consultor por su clase
                if (usaSuperestructura) {
                    consultor = ip2.comun.consultores.negocio.utilidades.Utilidades.obtenerConsultor(claseConsultor);
                } else {
                    consultor = new BDGenerico();
                }
            }

            //Traducimos la consulta si la salida está vacía o contiene *
            boolean completarSalida = consulta.getSalida().getCampos().contains("*") ||
                    consulta.getSalida().getCampos().isEmpty();
            // Translation may return a different Consulta object, and every later step, including
            // the error arguments, uses the returned one.
            if (completarSalida) {
                consulta = consultor.traducirConsulta(consulta);
            }

            boolean completarDenominaciones = consulta.isCompletarDenominaciones();
            consulta.setCompletarDenominaciones(completarDenominaciones);

            //Pasamos las propiedades de la salida oculta a la salida antes de
            //llamar al consultor
            addAllSinRepetidos(consulta.getSalida().getCampos(),
                    consulta.getSalidaOculta().getCampos());

            // The three known consultor types are asked for obtenerEstructura with Boolean.TRUE.
            // Any other ConsultorGenerico goes through ejecutarConsulta with a new BeanGenerico.
            if (consultor instanceof BDGenerico) {
                md = ((BDGenerico) consultor).obtenerEstructura(consulta, Boolean.TRUE);
            } else if (consultor instanceof ConsultorJerarquico) {
                md = ((ConsultorJerarquico) consultor).obtenerEstructura(consulta, Boolean.TRUE);
            } else if (consultor instanceof ConsultorSuperEstructural) {
                md = ((ConsultorSuperEstructural) consultor).obtenerEstructura(consulta, Boolean.TRUE);
            } else {
                //Utiliza SELECTOR como referencia para ejecutarConsulta
                md = consultor.ejecutarConsulta(consulta, "SELECTOR", new BeanGenerico());
            }

            // Denominations are filled into md after execution, so the returned structure already
            // includes them.
            if (consulta.isCompletarDenominaciones()) {
                ParserDenominaciones.completarDenominaciones(consulta, md);
                consulta = consultor.traducirConsulta(consulta);
            }

            return md;
        } catch (ExcepcionTecnica et) {
            Object[] args = {consulta, claseConsultor};
            // Only ExcepcionTecnica is converted. The arguments carry the consulta as it stood at
            // the failure, which may already be translated.
            throw new ExcepcionFuncional("FRACC.BDG.FUN.001",
                    Utilidades.class.getName(),
                    "prepararConsulta()",
                    args,
                    et,
                    "");
        }
    }

    /**
     * Prepara una consulta, recibiendo el consultor como parámetro
     *
     * @param consulta  La consulta que se pretende preparar.
     * @param consultor    El consultor que se ha de utilizar.
     * @return  La estructura de datos resultado de ejecutar la consulta.
     * @throws ExcepcionFuncional
     */
    public static MetaDatos prepararConsultaSPCE(Consulta consulta, String consultor) throws ExcepcionFuncional {
        final String METODO = "prepararConsultaSPCE()";

        try {
            //Se chequea que exista un consultor para esta Superestructura
            Class tipoConsultor = Class.forName(consultor);
            Class[] tipos = new Class[0];
            Object[] argumentos = new Object[0];
            Constructor con = tipoConsultor.getConstructor(tipos);
            // The instance is built only to check that the class exists, has a public no-argument
            // constructor and implements IConsultorSPCE. It is then discarded, and the query
            // always runs through ConsultorSuperEstructural below.
            IConsultorSPCE consultorSPCE = (IConsultorSPCE) con.newInstance(argumentos);
        } catch (Exception e) {
            throw new ExcepcionFuncional("FRACC.REC.TEC.011",
                    Utilidades.class.getName(),
                    METODO,
                    e,
                    "No se pudo obtener el consultor proporcionado");
        }

        // This part is outside the try, so its failures are not wrapped as FRACC.REC.TEC.011.
        ConsultorSuperEstructural consultorSE = new ConsultorSuperEstructural();

        //Obtenemos la estructura de datos para esta consulta
        return consultorSE.obtenerEstructura(consulta);
    }
}
