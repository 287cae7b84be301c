package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.core.FontHelper;
import ar.com.fdvs.dj.domain.DJCalculation;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.estructuras.negocio.metadatos.Filtro;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.informes.vista.Constantes;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Esta clase contiene, a modo de librer&iacute;a, métodos que se suelen utilizar
 * en la generación de informes dinámicos. Usan clases y métodos de Dynamic
 * Jasper y de JasperReports.
 * 
 */
public class DJHelper {
    /**
     * 'M' fills text samples as a wide letter. '9' fills numeric samples before the data pattern
     * formats them.
     */
    private static final String LETRA_M = "M";

    private static final String NUMERO_NUEVE = "9";

    /**
     * Uso de los estilos por defecto.
     */
    public static final String USAR_ESTILOS_POR_DEFECTO = "0";

    /**
     * Uso de los estilos propios de FRACC.
     */
    public static final String USAR_ESTILOS_FRACC = "1";

    /**
     * Constructor privado para ocultar el público por defecto. Los métodos de
     * esta clase son estáticos. No hay necesidad de instanciar objetos de esta
     * clase.
     */
    private DJHelper() {
        // Constructor privado
    }

    /**
     * Devuelve el ancho, en puntos, de un texto, o un dato que es mostrado
     * mediante un texto en un informe. El dato o el texto tiene una longitud,
     * y un estilo.
     * 
     * @param estilo
     *            Estilo que tiene el texto en el informe.
     * @param longitudDato
     *            Número de caracteres que tiene el texto a mostrar o un dato.
     * @return Ancho, en puntos, del texto o un dato.
     */
    public static Integer getAnchoSegunEstilo(Estilo estilo,
            Integer longitudDato)
            throws ExcepcionFuncional {
        // Treats the data as text, so the sample is built from 'M' characters.
        return getAnchoSegunEstilo(estilo, longitudDato, Boolean.FALSE);
    }

    /**
     * Devuelve el ancho, en puntos, de un texto, o un dato que es mostrado
     * mediante un texto en un informe. El dato o el texto tiene una longitud,
     * y un estilo.
     * 
     * @param estilo
     *            Estilo que tiene el texto en el informe.
     * @param longitudDato
     *            Número de caracteres que tiene el texto a mostrar o un dato.
     * @param isDatosNumericos
     *            true si los datos que se quieren mostrar son numéricos.
     * @return Ancho, en puntos, del texto o un dato.
     */
    public static Integer getAnchoSegunEstilo(Estilo estilo,
            Integer longitudDato, Boolean isDatosNumericos)
            throws ExcepcionFuncional {
        // Without a column name, the zero-length error refers to the report data in general.
        return getAnchoSegunEstilo(null, estilo, longitudDato, isDatosNumericos);
    }

    /**
     * Devuelve el ancho, en puntos, de un texto, o un dato que es mostrado
     * mediante un texto en un informe. El dato o el texto tiene una longitud,
     * y un estilo. Si los datos a mostrar son numéricos, se tendrá en cuenta
     * el patrón del estilo que indica como mostrar el número o el decimal.
     * 
     * @param nombreColumna
     *            Nombre de la columna, usado en los mensajes de error.
     * @param estilo
     *            Estilo que tiene el texto en el informe.
     * @param longitudDato
     *            Número de caracteres que tiene el texto a mostrar o un dato.
     * @param isDatosNumericos
     *            true si los datos que se quieren mostrar son numéricos.
     * @return Ancho, en puntos, del texto o un dato.
     */
    private static Integer getAnchoSegunEstilo(String nombreColumna,
            Estilo estilo, Integer longitudDato, Boolean isDatosNumericos)
            throws ExcepcionFuncional {
        String literalColumna = null;

        // Measures a sample string of longitudDato characters, 'M' for text or '9' for numbers.
        // Numbers pass through the style's data pattern so that grouping and decimals count.
        // Example: length 7 with pattern "###,##0.00" gives 9999999, formatted as 9,999,999.00
        // with the default locale's symbols. A null style or font throws IllegalArgumentException,
        // and so does a length of zero. The Integer and Boolean arguments are unboxed, so they
        // must not be null.
        if (estilo != null && estilo.getFuente() != null) {
            if (longitudDato == 0) {
                StringBuilder info = new StringBuilder("");
                if (nombreColumna == null) {
                    info.append("Alguno de los datos del informe");
                } else {
                    info.append("El campo ").append(nombreColumna);
                }
                info
                        .append(" no tiene longitud definida, por lo que no se podrá calcular el ancho del mismo.");
                throw new IllegalArgumentException(info.toString());
            } else {
                literalColumna = "";

                for (int i = 0; i < longitudDato; i++) {
                    literalColumna += isDatosNumericos ? NUMERO_NUEVE
                            : LETRA_M;
                }

                if (isDatosNumericos) {
                    Double valorColumna = new Double(literalColumna);
                    NumberFormat formateador = new DecimalFormat(estilo
                            .getPatronDato());
                    literalColumna = formateador.format(valorColumna);
                }

                // Con un solo carácter de longitud se añade un carácter
                // extra.
                if (longitudDato == 1) {
                    // The extra character is appended after formatting, so it never goes through
                    // the data pattern.
                    literalColumna += isDatosNumericos ? NUMERO_NUEVE
                            : LETRA_M;
                }

                // The font belongs to the style, so its bold flag is saved here and put back after
                // measuring.
                Boolean negritaTextoProcesado = estilo.getFuente().getNegrita();

                // El ancho se mide con el texto en negrita.
                int anchoTexto;
                try {
                    // Measuring in bold gives a width that is enough when the text is shown in
                    // bold.
                    estilo.getFuente().setNegrita(Boolean.TRUE);
                    anchoTexto = FontHelper.getWidthFor(estilo.getFuente()
                            .getFont(), literalColumna);
                    estilo.getFuente().setNegrita(negritaTextoProcesado);
                } catch (ExcepcionTecnicaAccesoRecursos e) {
                    throw new ExcepcionFuncional(
                            "FRACC.GIN", DJHelper.class.getName(),
                            "getAnchoSegunEstilo()", new Object[] { nombreColumna, estilo, longitudDato, isDatosNumericos}, "Ocurrió un problema al tratar de acceder a la fuente utilizada en esta operación.");
                }

                return anchoTexto;
            }

        } else {
            // Problemas: alguno o todos los datos pasados es nulo.
            throw new IllegalArgumentException(
                    "No se puede obtener el dato solicitado por haber proporcionado argumentos nulos.");
        }
    }

    /**
     * Devuelve el alto, en puntos, de un texto mostrado en un informe con un
     * estilo y un ancho disponible dados.
     * 
     * @param texto
     *            Texto a mostrar.
     * @param estilo
     *            Estilo que tiene el texto en el informe.
     * @param anchoDisponible
     *            Ancho, en puntos, disponible para el texto.
     * @return Alto, en puntos, del texto.
     */
    public static Integer getAltoSegunEstilo(String texto, Estilo estilo,
            int anchoDisponible) {
        DevHelper.comprobarArgumentosNulos(
                new String[] { "texto", "estilo" }, new Object[] {
                        texto, estilo }, "getAltoSegunEstilo");

        // NO debería darse la situación.
        if (anchoDisponible == 0) {
            // Rejected because the line count divides by this width.
            throw new IllegalArgumentException(
                    "No se puede calcular el ancho de un texto para un ancho disponible cero.");
        }

        BigDecimal anchoTextoSegunFuente = new BigDecimal(String
                .valueOf(FontHelper.getWidthFor(estilo.getFuente().getFont(), texto)));
        BigDecimal anchoDisponibleBD = new BigDecimal(String
                .valueOf(anchoDisponible));

        // Rounds up, so a partial line counts as a full one. Example: text 250 points wide in 100
        // points gives 3 lines, and with a font height of 12 the result is 36 + 36 / 3 = 48. The
        // third is integer division, so one line of height 10 gives 10 + 3 = 13. Empty text gives
        // 0 lines and a height of 0.
        int numeroDeLineas = anchoTextoSegunFuente.divide(anchoDisponibleBD,
                RoundingMode.CEILING).intValue();
        int altoTextoSegunFuente = FontHelper
                .getHeightFor(estilo.getFuente().getFont());

        // Número de líneas por el alto del texto, más un tercio del mismo
        // como espacio entre líneas.
        return (altoTextoSegunFuente * numeroDeLineas)
                + ((numeroDeLineas * altoTextoSegunFuente) / 3);
    }

    /**
     * Calcula el ancho de las columnas pensando que se debe usar entre todas
     * ellas toda la anchura disponible. Si las columnas muestran números que
     * tienen pocas cifras enteras o decimales, normalmente el ancho total
     * utilizado por ellas en el informe es bajo. En estos casos el ancho es
     * rellenado con espacios en blanco.
     * 
     * @param columnas
     *            Columnas del informe.
     * @param anchoDisponible
     *            Ancho máximo disponible.
     * @return true si se ha sobrepasado el ancho definido para el informe.
     */
    public static Boolean setAnchoColumnas(LinkedHashMap<String, Columna> columnas,
            Integer anchoDisponible, Boolean solicitudDeCalculoDesdeExportador)
            throws ExcepcionFuncional {
        // Works in two passes. The first pass fixes a width for every column and sums them. An
        // explicit positive anchoPuntos is kept, an adjustable column with a positive data length
        // gets a width from its data, and any other column gets the minimum width. The second pass
        // spreads the spare width. It gives every column anchoDisponible divided by the column
        // count instead when the sum does not fit, when a width could not be computed, or when no
        // column can take extra space, and this overwrites explicit widths too. Returns true only
        // when the summed widths exceed anchoDisponible.
        Boolean superadoAnchoDisponible = Boolean.FALSE;
        Boolean hayProblemasCalculandoAnchos = Boolean.FALSE;

        Integer anchoTotalNecesario = 0;
        int numColumnasRedimensionables = 0;

        int espacioSobrantePorColumna;

        // The minimum is computed outside the try, so a failure here reaches the caller instead of
        // triggering the equal split.
        Integer anchoMinimo = getAnchoMinimo(columnas);

        try {
            for (Map.Entry<String, Columna> entradaColumnas : columnas
                    .entrySet()) {
                Columna columna = entradaColumnas.getValue();

                // Counts the columns whose width is not tied to their data length. Only these
                // receive spare width in the second pass, and with none of them every column gets
                // the equal split.
                if (!columna.getAnchoAjustableALongitudDato()) {
                    numColumnasRedimensionables++;
                }

                if (columna.getAnchoPuntos() != null
                        && columna.getAnchoPuntos() > 0) {
                    anchoTotalNecesario += columna.getAnchoPuntos();
                } else if (columna.getLongitudDatos() != null
                        && columna.getLongitudDatos() > 0
                        && columna.isAnchoAjustableALongitudDato()) {
                    columna
                            .setAnchoPuntos(getAnchoCalculado(columna,
                                    anchoMinimo,
                                    solicitudDeCalculoDesdeExportador));
                    anchoTotalNecesario += columna.getAnchoPuntos();
                } else {
                    columna.setAnchoPuntos(anchoMinimo);
                    anchoTotalNecesario += columna.getAnchoPuntos();
                }
            }
        } catch (ExcepcionFuncional ef) {
            // The loop stops at the failing column and leaves the total partial. The flag makes
            // the second pass ignore that total and split evenly.
            Traza
                    .warn(
                            "FRACC.GIN",
                            DJHelper.class,
                            "setAnchoColumnas()",
                            "El tipo de dato asociado a la columna provocó una excepción al ser instanciado",
                            ef);
            // Si se produce un problema se calculará a lo bruto el ancho de
            // las columnas.
            hayProblemasCalculandoAnchos = Boolean.TRUE;
        }

        // En el caso de que el ancho total necesario para las
        // columnas sea menor que el total disponible, se va a
        // repartir el excedente entre todas ellas.
        espacioSobrantePorColumna = 0;

        if (anchoDisponible > anchoTotalNecesario) {
            // The share divides by all columns, but only non-adjustable columns receive it, so
            // part of the space can stay unused. Example: 500 available, 380 needed, 4 columns of
            // which 2 are non-adjustable. Each share is 30, those two grow by 30, and the total
            // becomes 440. Needs at least one column whenever anchoDisponible exceeds the total.
            espacioSobrantePorColumna = (anchoDisponible - anchoTotalNecesario)
                    / columnas.size();
        } else if (anchoDisponible < anchoTotalNecesario) {
            // Equal totals neither add space nor report overflow.
            superadoAnchoDisponible = Boolean.TRUE;
        }

        for (Map.Entry<String, Columna> entradaColumnas : columnas
                .entrySet()) {
            Columna columna = entradaColumnas.getValue();

            if (hayProblemasCalculandoAnchos
                    || anchoTotalNecesario > anchoDisponible
                    || numColumnasRedimensionables == 0) {
                // Example: 500 points over 3 columns gives 166 each, and the remaining 2 points
                // are not assigned.
                columna.setAnchoPuntos(anchoDisponible / columnas.size());
            } else {
                if (!columna.isAnchoAjustableALongitudDato()
                        && espacioSobrantePorColumna > 0) {
                    columna.setAnchoPuntos(columna.getAnchoPuntos()
                            + espacioSobrantePorColumna);
                }
            }
        }
        return superadoAnchoDisponible;
    }

    /**
     * Devuelve el objeto de tipo Columna correspondiente a la meta propiedad recibida en
     * la asociación.
     * 
     * @param metaPropiedad
     *            Meta propiedad cuyos atributos se deben de incluir en la
     *            nueva columna.
     * @return Nueva columna con las mismas características que la meta
     *         propiedad que contiene datos utilizables para el generador de
     *         informes.
     */
    public static Columna getColumnaInformeFromMetaPropiedad(
            MetaPropiedad metaPropiedad) {
        DevHelper.comprobarArgumentosNulos(
                new String[] { "metaPropiedad" }, new Object[] { metaPropiedad },
                "getColumnaInformeFromMetaPropiedad()");

        Columna columna = new Columna(metaPropiedad.getDenominacionParaInformes());
        columna.setNombreCampoBD(metaPropiedad.getCodigoSinTabla());
        // The type comes from the same format code as the style below, so both mappings must stay
        // consistent.
        columna.setTipoDato(getTipoDatoFromMetaPropiedad(metaPropiedad));
        // The three default styles must be in place before setEstiloColumnaFromMetaPropiedad,
        // which adjusts the style returned by getEstiloDetalleColumna().
        columna.setEstiloCabeceraColumna(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO);
        columna.setEstiloDetalleColumna(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);
        columna.setEstiloOperacionTotalizadora(Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
        setEstiloColumnaFromMetaPropiedad(columna, metaPropiedad);
        return columna;
    }

    /**
     * Establecemos las propiedades del estilo de la columna a partir del formato, número
     * de decimales, etc. de la metapropiedad.
     * 
     * @param columna
     *            Columna cuyo estilo se pretende informar.
     * @param metaPropiedad
     *            Metapropiedad a partir de cuyos datos se informará el estilo.
     */
    public static void setEstiloColumnaFromMetaPropiedad(Columna columna,
            MetaPropiedad metaPropiedad) {
        // Only 'A' and unknown format codes leave the width unbound to the data length. Every
        // other handled format lets setAnchoColumnas size the column from getLongitud(). The data
        // length is copied in every case.
        Boolean anchoColumnaAjustableALongitudDato = Boolean.FALSE;
        // getDecimales() is unboxed when a number is neither surface nor amount, so it must be
        // non-null in that case.
        Integer numeroDecimales = metaPropiedad.getDecimales();

        if ('A' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloTextoVariable();
        } else if ('C' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloTextoFijo();
            anchoColumnaAjustableALongitudDato = Boolean.TRUE;
        } else if ('D' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloFecha();
            anchoColumnaAjustableALongitudDato = Boolean.TRUE;
        } else if ('T' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloFechaHora();
            anchoColumnaAjustableALongitudDato = Boolean.TRUE;
        } else if ('F' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloFecha();
            // 'F' and 'R' are styled like 'D' and 'T' but also record their code in tipoDatoME.
            columna.setTipoDatoME('F');
            anchoColumnaAjustableALongitudDato = Boolean.TRUE;
        } else if ('R' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloFechaHora();
            columna.setTipoDatoME('R');
            anchoColumnaAjustableALongitudDato = Boolean.TRUE;
        } else if ('N' == metaPropiedad.getFormato()) {
            // For 'N', surface takes precedence over amount, and amount over the decimal count.
            // Surfaces always show four decimals.
            if (metaPropiedad.isSuperficie() == true) {
                if (metaPropiedad.isFormatoMiles() == true) {
                    columna.getEstiloDetalleColumna().setPatronDato(
                            "###,##0.0000");
                } else {
                    columna.getEstiloDetalleColumna().setPatronDato(
                            "#####0.0000");
                }

            } else if (metaPropiedad.isImporte() == true) {
                columna.getEstiloDetalleColumna().setPropiedadesEstiloImporte();

                // Sin formato de miles se fija el patrón de importe.
                if (metaPropiedad.isFormatoMiles() == false) {
                    columna.getEstiloDetalleColumna().setPatronDato(
                            "###,##0.00");
                }

            } else if (numeroDecimales == 0) {
                columna.getEstiloDetalleColumna().setPropiedadesEstiloEntero();

                // TMSP is matched ignoring case and never uses grouping. Codes starting with "EJ",
                // a case-sensitive test, also skip grouping and are centred. Only the remaining
                // codes follow isFormatoMiles().
                if (metaPropiedad.getCodigoSinTabla().toUpperCase()
                        .equals("TMSP") == true)
                {
                    columna.getEstiloDetalleColumna().setPatronDato(
                            "#####0");
                }
                else
                	if (metaPropiedad.getCodigoSinTabla().startsWith("EJ")){
                		columna.getEstiloDetalleColumna().setPatronDato(
                                "#####0");
                		columna.getEstiloDetalleColumna().setAlineacionHorizontal(
                				AlineacionHorizontal.CENTRO);
                	}
                else if (metaPropiedad.isFormatoMiles() == false) {
                    columna.getEstiloDetalleColumna().setPatronDato(
                            "#####0");
                } else {
                    columna.getEstiloDetalleColumna().setPatronDato(
                            "###,###");
                }
            } else {
                if (metaPropiedad.getIndFormatoDecimal() == '0') {
                    // The count is replaced before it is passed on. The decimal indicator is read
                    // only here.
                    numeroDecimales = Integer.MAX_VALUE;
                }

                columna.getEstiloDetalleColumna().setPropiedadesEstiloDecimal(
                        numeroDecimales, metaPropiedad.isFormatoMiles());
            }
            anchoColumnaAjustableALongitudDato = Boolean.TRUE;
        } else if ('T' == metaPropiedad.getFormato()) {
            columna.getEstiloDetalleColumna().setPropiedadesEstiloFechaHora();
        }
        columna.setAnchoAjustableALongitudDato(anchoColumnaAjustableALongitudDato);
        columna.setLongitudDatos(metaPropiedad.getLongitud());
    }

    /**
     * Devuelve el tipo de dato de la columna asociado a la metapropiedad
     * para que el motor Dynamic Jasper sepa que tipo de dato debe
     * formatear.
     * 
     * @param metaPropiedad
     *            Metapropiedad asociada a la columna que se pretende definir
     *            para informes.
     * @return Tipo de dato asociado a la columna.
     */
    public static TipoDatoColumna getTipoDatoFromMetaPropiedad(
            MetaPropiedad metaPropiedad) {
        TipoDatoColumna tipoDato = null;
        // F, R and D all map to FECHA and T to TIMESTAMP. A surface number gives NUMERICO, since
        // only isImporte() is checked. Unknown codes fall back to variable text.
        char formatoColumnaEnMetaestructura = metaPropiedad.getFormato();

        if ('N' == formatoColumnaEnMetaestructura) {
            if (metaPropiedad.isImporte()) {
                tipoDato = TipoDatoColumna.IMPORTE;
            } else {
                tipoDato = TipoDatoColumna.NUMERICO;
            }
        } else if ('A' == formatoColumnaEnMetaestructura) {
            tipoDato = TipoDatoColumna.CADENA_TEXTO_VARIABLE;
        } else if ('C' == formatoColumnaEnMetaestructura) {
            tipoDato = TipoDatoColumna.CADENA_TEXTO_FIJO;
        } else if ('F' == formatoColumnaEnMetaestructura) {
            tipoDato = TipoDatoColumna.FECHA;
        } else if ('R' == formatoColumnaEnMetaestructura) {
            tipoDato = TipoDatoColumna.FECHA;
        } else if ('D' == formatoColumnaEnMetaestructura) {
            tipoDato = TipoDatoColumna.FECHA;
        } else if ('T' == formatoColumnaEnMetaestructura) {
            tipoDato = TipoDatoColumna.TIMESTAMP;
        } else {
            tipoDato = TipoDatoColumna.CADENA_TEXTO_VARIABLE;
        }
        return tipoDato;
    }

    /**
     * Modifica un filtro aplicado sobre una metaestructura y hace que sea leíble
     * para el usuario. Se cambia el código de cada metapropiedad por su
     * denominación abreviada. Se sustituyen caracteres
     * ( Ej. ":=", "<>", "|", etc. ) por texto más fácil de entender para el
     * usuario.
     * 
     * @param filtro
     *            Filtro aplicado que contiene los operadores que se sustituyen
     *            por texto.
     * @param metaDatos
     *            Metaestructura sobre la que se está aplicando en informe el
     *            filtro.
     * @return Texto, con los filtros traducidos para que sea más fácil para
     *         el usuario comprenderlos.
     */

    public static String traduceFiltro(Filtro filtro, MetaDatos metaDatos) {
        // The conditions are joined with "|", which the string overload turns into the "and" text
        // between conditions.
        return traduceFiltro(Utilidades
                .convierteCollectionEnCadenaConSeparadores(filtro
                        .getCondiciones(), "|"), metaDatos);
    }

    public static String traduceFiltro(String filtro, MetaDatos metaDatos) {
        String filtroTraducido = null;

        String textoSustitucionY = new StringBuilder(" ").append(
                TagHelper.getMessageSource().getMessage(
                        "fracc.clases.informes.djHelper.traductorFiltros.y",
                        null, null, LocaleHelper.getLocaleAplicable()))
                .append(" ").toString();
        String textoSustitucionEntreLosValores = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.entreLosValores",
                                null, null, LocaleHelper.getLocaleAplicable())
                ).append(" ").toString();
        // The replacement ends in "$1", which replaceAll takes as a reference to the word captured
        // between the asterisks by the contains pattern below.
        String textoSustitucionContieneElTexto = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.contieneElTexto",
                                null, null, LocaleHelper.getLocaleAplicable())
                ).append(" $1 ").toString();
        String textoSustitucionIgualA = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.igualA",
                                null, null, LocaleHelper.getLocaleAplicable()))
                .append(" ").toString();
        String textoSustitucionDistintoDe = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.distintoDe",
                                null, null, LocaleHelper.getLocaleAplicable()))
                .append(" ").toString();
        String textoSustitucionMayorOIgualQue = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.mayorOIgualQue",
                                null, null, LocaleHelper.getLocaleAplicable())
                ).append(" ").toString();
        String textoSustitucionMenorOIgualQue = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.menorOIgualQue",
                                null, null, LocaleHelper.getLocaleAplicable())
                ).append(" ").toString();
        String textoSustitucionMenorQue = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.menorQue",
                                null, null, LocaleHelper.getLocaleAplicable()))
                .append(" ").toString();
        String textoSustitucionMayorQue = new StringBuilder(" ").append(
                TagHelper
                        .getMessageSource()
                        .getMessage(
                                "fracc.clases.informes.djHelper.traductorFiltros.mayorQue",
                                null, null, LocaleHelper.getLocaleAplicable()))
                .append(" ").toString();

        // A null or empty filter returns null, not an empty string. The messages above are looked
        // up before this check, so the message source is needed even then.
        if (filtro == null || "".equals(filtro)) {
            return filtroTraducido;
        } else {
            // Order matters here. "==" is replaced before ":=" and the lone "=". "<>" is replaced
            // before ">" and "<", and ">=" and "<=" also come before them, so no two-character
            // operator is split by a one-character rule. The "contains" rule runs before the plain
            // ":=" rule and needs at least one trailing asterisk. "CAMPO:=*abc*" and "CAMPO:=abc*"
            // become the contains text followed by abc, while "CAMPO:=*abc" falls through to the
            // equals text.
            filtroTraducido = filtro.replaceAll("\\|", textoSustitucionY)
                    .replaceAll("==", textoSustitucionEntreLosValores)
                    .replaceAll(":=[\\*]*([\\w]*)[\\*]+",
                            textoSustitucionContieneElTexto).replaceAll(":=",
                            textoSustitucionIgualA).replaceAll("<>",
                            textoSustitucionDistintoDe).replaceAll(">=",
                            textoSustitucionMayorOIgualQue).replaceAll("<=",
                            textoSustitucionMenorOIgualQue).replaceAll(">",
                            textoSustitucionMayorQue).replaceAll("<",
                            textoSustitucionMenorQue).replaceAll("=",
                            textoSustitucionIgualA);

            // Field codes are replaced after the operators, each by the abbreviated name of its
            // property, in the iteration order of getPropiedades().
            for (Map.Entry<String, MetaPropiedad> entrada : metaDatos
                    .getPropiedades().entrySet()) {
                String tablaPuntoCampo = entrada.getKey();
                String denominacionCampo = entrada.getValue()
                        .getDenominacionAbreviada();
                filtroTraducido = filtroTraducido.replaceAll(tablaPuntoCampo,
                        denominacionCampo);
            }

            // The translated conditions are prefixed with the filter subtitle message and a space.
            filtroTraducido = new StringBuilder(TagHelper.getMessageSource()
                    .getMessage("fracc.clases.informes.textoSubtituloFiltro",
                            null, null, LocaleHelper.getLocaleAplicable()))
                    .append(" ").append(filtroTraducido).toString();
            return filtroTraducido;
        }
    }

    /**
     * Dado un conjunto de columnas, devuelve un objeto común asociado a ellas.
     * Si las columnas de entrada tienen <i>bordes</i>, devolverá el mismo
     * objeto asociado a ellas. Si las columnas de entrada están todas ellas
     * marcadas con una operación totalizadora, devolverá como indicación el código
     * de la operación propuesta para todas ellas. Si entre todas las columnas
     * se da más de una instancia diferente del mismo objeto, se devolverá null.
     * Si entre las columnas existen valores nulos, se ignorarán en la
     * comprobación.
     * 
     * @param columnas
     *            Conjunto de columnas que forma el informe.
     * @param tipoObjetoAComparar
     *            Tipo de objeto sobre el que se quiere encontrar un valor
     *            compartido.
     * @return Objeto comparado. No es nulo S&oacute;lo si TODOS los objetos de este
     *         tipo de entre las columnas coinciden.
     */
    public static Object getObjetoHomogeneo(LinkedHashMap<String, Columna> columnas,
            int tipoObjetoAComparar) {
        return getObjetoHomogeneo(columnas, tipoObjetoAComparar, null);
    }

    /**
     * Dado un conjunto de columnas, devuelve un objeto común asociado a ellas.
     * Si las columnas de entrada tienen <i>bordes</i>, devolverá el mismo
     * objeto asociado a ellas. Si las columnas de entrada están todas ellas
     * marcadas con una operación totalizadora, devolverá como indicación el código
     * de la operación propuesta para todas ellas. Si entre todas las columnas
     * se da más de una instancia diferente del mismo objeto, se devolverá null.
     * Si entre las columnas existen valores nulos, se ignorarán en la
     * comprobación.
     * 
     * @param columnas
     *            Conjunto de columnas que forma el informe.
     * @param tipoObjetoAComparar
     *            Tipo de objeto sobre el que se quiere encontrar un valor
     *            compartido.
     * @param valorAExcluirDeComparacion
     *            Objeto a excluir en la comparación.
     * @return Objeto comparado. No es nulo s&oacute;lo si TODOS los objetos de este
     *         tipo de entre las columnas coinciden.
     */
    public static Object getObjetoHomogeneo(LinkedHashMap<String, Columna> columnas,
            int tipoObjetoAComparar, Object valorAExcluirDeComparacion) {
        // Returns the first non-null value that does not equal valorAExcluirDeComparacion, as long
        // as every later such value equals it. Null and excluded values are skipped, and the loop
        // stops at the first mismatch. For example, background colours [null, RED, RED] give RED
        // and [RED, BLUE] give null. With WHITE excluded, [WHITE, RED] gives RED. An empty map or
        // an unknown type code gives null.
        Object objetoADevolver = null;
        Boolean encontradasInstanciasDiferentes = Boolean.FALSE;
        Boolean todosValenNull = Boolean.FALSE;

        Object primerObjetoComparable = null;

        for (Columna columna : columnas.values()) {
            Object objetoColumnaActual = getObjectoComparacion(columna,
                    tipoObjetoAComparar);

            if (primerObjetoComparable == null
                    && objetoColumnaActual != null
                    && (valorAExcluirDeComparacion == null || (valorAExcluirDeComparacion != null && !objetoColumnaActual
                            .equals(valorAExcluirDeComparacion)))) {
                primerObjetoComparable = objetoColumnaActual;
                todosValenNull = Boolean.FALSE;
            } else if (primerObjetoComparable == null
                    && objetoColumnaActual == null) {
                todosValenNull = Boolean.TRUE;
            } else if (primerObjetoComparable == null
                    && objetoColumnaActual != null
                    && (valorAExcluirDeComparacion == null || (valorAExcluirDeComparacion != null && !objetoColumnaActual
                            .equals(valorAExcluirDeComparacion)))) {
                todosValenNull = Boolean.FALSE;
            } else if (objetoColumnaActual != null
                    && (valorAExcluirDeComparacion == null || (valorAExcluirDeComparacion != null && !objetoColumnaActual
                            .equals(valorAExcluirDeComparacion)))
                    && ((primerObjetoComparable != null && !primerObjetoComparable
                            .equals(objetoColumnaActual)) || (objetoColumnaActual != null && !objetoColumnaActual
                            .equals(primerObjetoComparable)))) {
                // One mismatch is enough to make the result null, so the remaining columns are not
                // read.
                encontradasInstanciasDiferentes = Boolean.TRUE;
                todosValenNull = Boolean.FALSE;
                break;
            }
        }

        // Excluimos del resultado casos no deseados.
        if (primerObjetoComparable != null && !encontradasInstanciasDiferentes
                && !todosValenNull) {
            objetoADevolver = primerObjetoComparable;
        }
        return objetoADevolver;
    }

    /**
     * Devuelve las propiedades del informe por defecto.
     * 
     * @return Objeto correspondiente a las características por defecto de un
     *         informe.
     */
    public static Properties getPropertiesInformePorDefecto() {
        return getPropertiesInformePorDefecto(null);
    }

    /**
     * Cache shared by all callers of getPropertiesInformePorDefecto. The date is the file's last
     * modification time at load.
     */
    private static Properties propertiesConfiguracionPorDefecto = null;
    private static Date fechaFicheroProperties = null;

    /**
     * Nombre del parámetro de la configuración general de la aplicación que
     * incluye el directorio raíz para las rutas de los recursos de los informes
     * (plantillas, ficheros de imagen, etc.).
     */
    public static final String PARAMETRO_DIR_RAIZ_RUTA_INFORMES = "DIR_RAIZ_REC_INF";

    /**
     * Directorio base en que se guardan las plantillas JRXML de los usuarios.
     */
    public static final int RUTA_PLANTILLAS_JRXML_DE_USUARIOS = 0;

    /**
     * Directorio base en que se guardan las plantillas JRXML de la
     * aplicación.
     */
    public static final int RUTA_PLANTILLAS_JRXML_DE_APLICACION = 1;

    /**
     * Directorio base en que se guardan las plantillas compiladas.
     */
    public static final int RUTA_PLANTILLAS_COMPILADAS = 2;

    /**
     * Directorio base en que se guardan las plantillas temporales que
     * se producen durante la generación de un informe.
     */
    public static final int RUTA_PLANTILLAS_TEMPORALES = 3;

    /**
     * Directorio base en que se guardan los informes resultantes de la
     * generación de un informe.
     */
    public static final int RUTA_INFORMES_GENERADOS = 4;

    /**
     * Directorio base en que se guardan las imágenes usadas en los
     * informes (logotipos,...).
     */
    public static final int RUTA_IMAGENES = 5;

    /**
     * Ruta y nombre del fichero con la definición del informe por defecto.
     */
    public static final int RUTA_INFORME_POR_DEFECTO = 6;

    /**
     * Nombre del fichero que contiene las propiedades de los informes.
     */
    public final static String FICHERO_CONFIG_INFORMES_JR = "/config/fracc-jasperreports.properties";

    /**
     * Devuelve las propiedades del informe por defecto, cargándolas de nuevo
     * si el fichero que las contiene ha cambiado.
     * 
     * @param haCambiadoFicheroProperties
     *            Indicador de cambio del fichero de propiedades.
     * @return Propiedades del informe por defecto.
     */
    public static Properties getPropertiesInformePorDefecto(
            Boolean haCambiadoFicheroProperties) {
        // Keeps the loaded properties in static fields. They are reloaded only when the file's
        // modification time is later than the stored one. Otherwise the cached object itself is
        // returned, the same instance for every caller.
        Properties propertiesADevolver = null;

        // Ruta y nombre del fichero properties.
        String rutaYNombreProperties = null;

        try {
            Boolean origenPropiedadesEsFraccConfigProperties = Boolean.FALSE;

            // Obtenemos la propiedad ubicada en fracc-config.properties
            // desde la que obtendremos la ubicación del fichero de propiedades.
            String propiedadRutaInformePorDefecto = null;
            // Read only to name the property in the error message below.
            propiedadRutaInformePorDefecto = FraccConfigProperties
                    .getClave(
                            "informes.jasperreports.informePorDefecto",
                            "rutaYNombreFicheroProperties");

            // A failure to resolve this path is an ExcepcionFuncional, caught at the end and
            // rethrown as IllegalStateException.
            rutaYNombreProperties = getRutaYNombre(RUTA_INFORME_POR_DEFECTO);
            if (rutaYNombreProperties == null) {
                rutaYNombreProperties = FraccConfigProperties.getRutaNombre();
                origenPropiedadesEsFraccConfigProperties = Boolean.TRUE;
            }

            // Si ha cambiado el fichero properties, lo volvemos a cargar.
            Date fechaModificacionProperties = null;
            File ficheroProperties = new File(rutaYNombreProperties);

            if (ficheroProperties.exists() && ficheroProperties.isFile()) {
                fechaModificacionProperties = new Date(ficheroProperties
                        .lastModified());
            } else {
                // A missing file raises a runtime exception that none of the catches below wraps.
                throw new IllegalStateException(
                        new StringBuilder(
                                "El fichero que carga las características de los informes por defecto no se pudo localizar. Se trató de buscar lo configurado en la propiedad '")
                                .append(propiedadRutaInformePorDefecto)
                                .append(
                                        "', recogida en el fichero de configuración de FRACC, pero el fichero indicado en ella no pudo ser localizado. El fichero indicado es: ")
                                .append(rutaYNombreProperties).toString());
            }

            haCambiadoFicheroProperties = fechaFicheroProperties == null
                    || fechaModificacionProperties
                            .after(fechaFicheroProperties);

            if (propertiesConfiguracionPorDefecto == null
                    || fechaFicheroProperties == null
                    || fechaModificacionProperties
                            .after(fechaFicheroProperties)) {
                if (origenPropiedadesEsFraccConfigProperties) {
                    propertiesConfiguracionPorDefecto = FraccConfigProperties
                            .getConfiguracionComponente("informes.jasperreports.informePorDefecto");
                } else {
                    propertiesConfiguracionPorDefecto = new Properties();

                    propertiesConfiguracionPorDefecto
                            .load(new FileInputStream(new File(
                                    rutaYNombreProperties)));
                }

                // The date is stored before the report is composed. If composing throws, later
                // calls find the date unchanged and keep the properties already loaded without
                // composing again.
                fechaFicheroProperties = fechaModificacionProperties;

                // Every reload also rebuilds the default report, so it follows the properties
                // file.
                Informe.setInformePorDefecto(
                        InformesDinamicosHelper.componerInforme(
                                propertiesConfiguracionPorDefecto));

            }
        } catch (IOException e) {
            throw new IllegalStateException(
                    new StringBuilder(
                            "No se pudo cargar el fichero de propiedades que contienen las características por defecto. Este fichero se llama y está ubicado en ")
                            .append(rutaYNombreProperties).toString(),
                    e);
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new IllegalStateException(
                    new StringBuilder(
                            "No se pudo cargar el fichero de propiedades que contienen las características por defecto. Este fichero se llama y está ubicado en ")
                            .append(rutaYNombreProperties).toString(),
                    etAR);
        } catch (ExcepcionFuncional ef) {
            throw new IllegalStateException(
                    "No se pudo aplicar el informe por defecto a partir del fichero de propiedades que contienen las características por defecto",
                    ef);
        }

        if (propertiesConfiguracionPorDefecto == null) {
            throw new IllegalStateException(
                    "No se pudo cargar el fichero de propiedades que contienen las características por defecto al no estar configurado su nombre, o no estar accesible en la ubicación configurada, o no estar configurado en el fichero de configuración de FRACC");
        }

        propertiesADevolver = propertiesConfiguracionPorDefecto;

        return propertiesADevolver;
    }

    /**
     * Compone el estilo según los estilos que por defecto tiene el informe por defecto,
     * o aquellos que vienen predefinidos por en el software FRACC.
     * 
     * @param tipoEstilosPorDefectoAUsar
     *            Define si se deben usar los estilos por defecto, o los definidos en el
     *            software FRACC.
     * @param textoNegrita
     *            true o false opcional.
     * @param textoSubrayado
     *            true o false, opcional.
     * @param textoCursiva
     *            true o false opcional.
     * @param alineacionHorizTexto
     *            Alineación horizontal de un texto.
     * @param alineacionVerticTexto
     *            Alineación vertical de un texto.
     * @param fuenteTexto
     *            Familia de fuentes del texto, opcional.
     * @param tamanioTexto
     *            Tamaño del texto en puntos, opcional.
     * @param colorTexto
     *            Código hexadecimal con el tono del color del texto, opcional,
     * @param colorFondo
     *            Código hexadecimal con el tono del color del fondo, opcional.
     * @return clase Estilo con un objeto con todas las características que posee
     *         un objeto estilo (fuente, color del fondo, color del texto, tamaño
     *         del texto, cursiva, subrayado, centrado, negrita, etc.)
     */
    public static Estilo componerEstilo(String tipoEstilosPorDefectoAUsar,
            Boolean textoNegrita, Boolean textoSubrayado, Boolean textoCursiva,
            String alineacionHorizTexto, String alineacionVerticTexto, 
            String fuenteTexto, String tamanioTexto, String colorTexto, 
            String colorFondo)
            throws ExcepcionFuncional {
        return componerEstilo(-1, // Elemento por defecto, no informado.
                tipoEstilosPorDefectoAUsar, textoNegrita, textoSubrayado,
                textoCursiva, alineacionHorizTexto, alineacionVerticTexto,
                fuenteTexto, tamanioTexto, colorTexto, colorFondo, null, null);
    }

    /**
     * Compone el estilo según los estilos que por defecto tiene el informe por defecto,
     * o aquellos que vienen predefinidos por en el software FRACC.
     * 
     * @param tipoEstilosPorDefectoAUsar
     *            Define si se deben usar los estilos por defecto, o los definidos en el
     *            software FRACC.
     * @param textoNegrita
     *            true o false opcional.
     * @param textoSubrayado
     *            true o false, opcional.
     * @param textoCursiva
     *            true o false opcional.
     * @param alineacionHorizTexto
     *            Alineación horizontal de un texto.
     * @param alineacionVerticTexto
     *            Alineación vertical de un texto.
     * @param fuenteTexto
     *            Familia de fuentes del texto, opcional.
     * @param tamanioTexto
     *            Tamaño del texto en puntos, opcional.
     * @param colorTexto
     *            Código hexadecimal con el tono del color del texto, opcional,
     * @param colorFondo
     *            Código hexadecimal con el tono del color del fondo, opcional.
     * @param patronFormateoDato
     *            Código con la máscara de formateo para mostrar el dato.
     * @return clase Estilo con un objeto con todas las características que posee
     *         un objeto estilo (fuente, color del fondo, color del texto, tamaño
     *         del texto, cursiva, subrayado, centrado, negrita, etc.)
     */
    public static Estilo componerEstilo(String tipoEstilosPorDefectoAUsar,
            Boolean textoNegrita, Boolean textoSubrayado, Boolean textoCursiva,
            String alineacionHorizTexto, String alineacionVerticTexto,
            String fuenteTexto, String tamanioTexto, String colorTexto,
            String colorFondo, String patronFormateoDato)
            throws ExcepcionFuncional {
        return componerEstilo(-1, // Elemento por defecto, no informado.
                tipoEstilosPorDefectoAUsar, textoNegrita, textoSubrayado,
                textoCursiva, alineacionHorizTexto, alineacionVerticTexto,
                fuenteTexto, tamanioTexto, colorTexto, colorFondo,
                patronFormateoDato, null);
    }

    /**
     * Compone el estilo según los estilos que por defecto tiene el informe por defecto,
     * o aquellos que vienen predefinidos por en el software FRACC.
     * 
     * @param elementoInforme
     *            Elemento del informe que va a poseer el estilo compuesto.
     * @param tipoEstilosPorDefectoAUsar
     *            Define si se deben usar los estilos por defecto, o los definidos en el
     *            software FRACC.
     * @param textoNegrita
     *            true o false opcional.
     * @param textoSubrayado
     *            true o false, opcional.
     * @param textoCursiva
     *            true o false opcional.
     * @param alineacionHorizTexto
     *            Alineación horizontal de un texto.
     * @param alineacionVerticTexto
     *            Alineación vertical de un texto.
     * @param fuenteTexto
     *            Familia de fuentes del texto, opcional.
     * @param tamanioTexto
     *            Tamaño del texto en puntos, opcional.
     * @param colorTexto
     *            Código hexadecimal con el tono del color del texto, opcional,
     * @param colorFondo
     *            Código hexadecimal con el tono del color del fondo, opcional.
     * @return clase Estilo con un objeto con todas las características que posee
     *         un objeto estilo (fuente, color del fondo, color del texto, tamaño
     *         del texto, cursiva, subrayado, centrado, negrita, etc.)
     */
    public static Estilo componerEstilo(int elementoInforme,
            String tipoEstilosPorDefectoAUsar, Boolean textoNegrita,
            Boolean textoSubrayado, Boolean textoCursiva,
            String alineacionHorizTexto, String alineacionVerticTexto,
            String fuenteTexto, String tamanioTexto, String colorTexto,
            String colorFondo)
            throws ExcepcionFuncional {
        return componerEstilo(elementoInforme, tipoEstilosPorDefectoAUsar, textoNegrita,
                textoSubrayado, textoCursiva, alineacionHorizTexto,
                alineacionVerticTexto, fuenteTexto, tamanioTexto, colorTexto,
                colorFondo, null, null);
    }

    /**
     * Compone el estilo según los estilos que por defecto tiene el informe por defecto,
     * o aquellos que vienen predefinidos por en el software FRACC.
     * 
     * @param elementoInforme
     *            Elemento del informe que va a poseer el estilo compuesto.
     * @param tipoEstilosPorDefectoAUsar
     *            Define si se deben usar los estilos por defecto, o los definidos en el
     *            software FRACC.
     * @param textoNegrita
     *            true o false opcional.
     * @param textoSubrayado
     *            true o false, opcional.
     * @param textoCursiva
     *            true o false opcional.
     * @param alineacionHorizTexto
     *            Alineación horizontal de un texto.
     * @param alineacionVerticTexto
     *            Alineación vertical de un texto.
     * @param fuenteTexto
     *            Familia de fuentes del texto, opcional.
     * @param tamanioTexto
     *            Tamaño del texto en puntos, opcional.
     * @param colorTexto
     *            Código hexadecimal con el tono del color del texto, opcional,
     * @param colorFondo
     *            Código hexadecimal con el tono del color del fondo, opcional.
     * @param patronFormateoDato
     *            Código con la máscara de formateo para mostrar el dato.
     * @return clase Estilo con un objeto con todas las características que posee
     *         un objeto estilo (fuente, color del fondo, color del texto, tamaño
     *         del texto, cursiva, subrayado, centrado, negrita, etc.)
     */
    public static Estilo componerEstilo(int elementoInforme,
            String tipoEstilosPorDefectoAUsar, Boolean textoNegrita,
            Boolean textoSubrayado, Boolean textoCursiva,
            String alineacionHorizTexto, String alineacionVerticTexto,
            String fuenteTexto, String tamanioTexto, String colorTexto,
            String colorFondo, String patronFormateoDato)
            throws ExcepcionFuncional {
        return componerEstilo(elementoInforme, tipoEstilosPorDefectoAUsar, textoNegrita,
                textoSubrayado, textoCursiva, alineacionHorizTexto,
                alineacionVerticTexto, fuenteTexto, tamanioTexto, colorTexto,
                colorFondo, patronFormateoDato, null);
    }

    /**
     * Compone el estilo según los estilos que por defecto tiene el informe por defecto,
     * o aquellos que vienen predefinidos por en el software FRACC.
     * 
     * @param elementoInforme
     *            Elemento del informe que va a poseer el estilo compuesto.
     * @param tipoEstilosPorDefectoAUsar
     *            Define si se deben usar los estilos por defecto, o los definidos en el
     *            software FRACC.
     * @param textoNegrita
     *            true o false opcional.
     * @param textoSubrayado
     *            true o false, opcional.
     * @param textoCursiva
     *            true o false opcional.
     * @param alineacionHorizTexto
     *            Alineación horizontal de un texto.
     * @param alineacionVerticTexto
     *            Alineación vertical de un texto.
     * @param fuenteTexto
     *            Familia de fuentes del texto, opcional.
     * @param tamanioTexto
     *            Tamaño del texto en puntos, opcional.
     * @param colorTexto
     *            Código hexadecimal con el tono del color del texto, opcional,
     * @param colorFondo
     *            Código hexadecimal con el tono del color del fondo, opcional.
     * @param patronFormateoDato
     *            Código con la máscara de formateo para mostrar el dato.
     * @param colorBorde
     *            Código hexadecimal con el tono del color del borde, opcional,
     * @return clase Estilo con un objeto con todas las características que posee
     *         un objeto estilo (fuente, color del fondo, color del texto, tamaño
     *         del texto, cursiva, subrayado, centrado, negrita, etc.)
     */
    public static Estilo componerEstilo(int elementoInforme,
            String tipoEstilosPorDefectoAUsar, Boolean textoNegrita,
            Boolean textoSubrayado, Boolean textoCursiva,
            String alineacionHorizTexto, String alineacionVerticTexto,
            String fuenteTexto, String tamanioTexto, String colorTexto,
            String colorFondo, String patronFormateoDato, String colorBorde)
            throws ExcepcionFuncional {
        // Element codes follow getEstiloPorDefecto and getEstiloFracc. 1 is title, 2 subtitle, 3
        // column header, 4 column detail and 8 totalizing operation, and any other code gets the
        // general style. USAR_ESTILOS_POR_DEFECTO selects the default-report styles and
        // USAR_ESTILOS_FRACC the FRACC ones. Either way the style comes from clonarEstilo, not
        // from the shared constant. tipoEstilosPorDefectoAUsar is dereferenced whenever
        // elementoInforme is not -1, so it must then be non-null.
        Estilo estilo = null;

        // Si tenemos seleccionados los estilos por defecto se cargan, en otro
        // caso lo son los propios de FRACC.
        if (elementoInforme != -1
                && tipoEstilosPorDefectoAUsar
                        .equals(DJHelper.USAR_ESTILOS_POR_DEFECTO)) {
            estilo = getEstiloPorDefecto(elementoInforme);
        } else if (elementoInforme != -1
                && tipoEstilosPorDefectoAUsar.equals(DJHelper.USAR_ESTILOS_FRACC)) {
            estilo = getEstiloFracc(elementoInforme);
        } else if (DJHelper.USAR_ESTILOS_FRACC.equals(tipoEstilosPorDefectoAUsar)) {
            estilo = getEstiloFracc(elementoInforme);
        } else {
            estilo = getEstiloPorDefecto(elementoInforme);
        }

        // Alignment names not found in the tables fall back to centred and middle.
        estilo.setAlineacionHorizontal(getAlineacionHorizontal(
                alineacionHorizTexto, AlineacionHorizontal.CENTRO));
        estilo.setAlineacionVertical(getAlineacionVertical(
                alineacionVerticTexto, AlineacionVertical.MEDIO));
        try {
            // The size falls back to the element's default from getTamanioTextoPorDefecto.
            estilo.setFuente(getFuente(fuenteTexto, tamanioTexto,
                    getTamanioTextoPorDefecto(elementoInforme), textoNegrita,
                    textoCursiva, textoSubrayado));
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new ExcepcionFuncional(
                    "FRACC.GIN", InformesDinamicosHelper.class.getName(),
                    "componerEstilo()", new Object[] { elementoInforme, textoNegrita, textoSubrayado,
                    textoCursiva, alineacionHorizTexto, alineacionVerticTexto,
                    fuenteTexto, tamanioTexto, colorTexto, colorFondo, patronFormateoDato}, "Ocurrió un problema al tratar de acceder a la fuente utilizada por este estilo.");
        }

        // For column detail (element 4) an explicit white leaves the cloned style's background as
        // it is. Every other value, null included, goes through getColor with white as fallback.
        if (elementoInforme != 4
                || !Constantes.COLOR_WHITE.equals(colorFondo)) {
            estilo.setColorDeFondo(getColor(colorFondo,
                    Constantes.COLOR_WHITE));
        }

        // Text colour falls back to black. The pattern and border colour change only when given,
        // and the border falls back to grey.
        estilo.setColorDeTexto(getColor(colorTexto, Constantes.COLOR_BLACK));

        if (patronFormateoDato != null) {
            estilo.setPatronDato(patronFormateoDato);
        }

        if (colorBorde != null) {
            estilo.setColorDeBorde(getColor(colorBorde, Constantes.COLOR_GRAY));
        }

        return estilo;
    }

    /**
     * Devuelve el tamaño del texto por defecto para una sección del informe.
     * 
     * @param elementoInforme
     *            el elemento del informe a la que se quiere obtener el texto
     *            por defecto.
     * @return Tamaño del texto en puntos.
     */
    public static int getTamanioTextoPorDefecto(int elementoInforme) {
        // Sizes by element are title 18, subtitle 13, column header 10 and detail 8. Every other
        // code, including 8 and -1, gets 10.
        int tamanio = 10;

        switch (elementoInforme) {
        case 1:
            tamanio = 18;
            break;
        case 2:
            tamanio = 13;
            break;
        case 3:
            tamanio = 10;
            break;
        case 4:
            tamanio = 8;
            break;
        default:
            tamanio = 10;
            break;
        }
        return tamanio;
    }

    /**
     * Devuelve una alineación a partir de una cadena de texto. Si no se puede
     * devolver un objeto válido, devuelve la alineación por defecto
     * proporcionada.
     * 
     * @param alineacion
     *            Cadena que contiene el nombre de una alineación.
     * @param alineacionPorDefecto
     *            Alineación de respaldo.
     * @return Objeto con la alineación.
     */
    public static AlineacionHorizontal getAlineacionHorizontal(
            String alineacion, AlineacionHorizontal alineacionPorDefecto) {
        // A name not in the table gives alineacionPorDefecto.
        AlineacionHorizontal alineacionHorizontal = Constantes.ALINEACIONES_HORIZONTALES_TEXTO
                .get(alineacion);

        if (alineacionHorizontal == null) {
            alineacionHorizontal = alineacionPorDefecto;
        }
        return alineacionHorizontal;
    }

    /**
     * Devuelve una alineación a partir de una cadena de texto. Si no se puede
     * devolver un objeto válido, devuelve la alineación por defecto
     * proporcionada.
     * 
     * @param alineacion
     *            Cadena que contiene el nombre de una alineación.
     * @param alineacionPorDefecto
     *            Alineación de respaldo.
     * @return Objeto con la alineación.
     */
    public static AlineacionVertical getAlineacionVertical(String alineacion,
            AlineacionVertical alineacionPorDefecto) {
        AlineacionVertical alineacionVertical = Constantes.ALINEACIONES_VERTICALES_TEXTO
                .get(alineacion);

        if (alineacionVertical == null) {
            alineacionVertical = alineacionPorDefecto;
        }
        return alineacionVertical;
    }

    /**
     * Compone una fuente a partir de las características proporcionadas, o en
     * caso de no ser posible, a partir de los datos por defecto.
     * 
     * @param fuenteTexto
     *            Familia de la fuente.
     * @param tamanioTexto
     *            Tamaño del texto.
     * @param tamanioTextoPorDefecto
     *            Tamaño a usar si no se puede obtener el del texto.
     * @param negrita
     *            true si el texto muestra negrita.
     * @param cursiva
     *            true si el texto muestra cursiva.
     * @param subrayado
     *            true si el texto muestra subrayado.
     * @return Fuente compuesta.
     */
    public static Fuente getFuente(String fuenteTexto, String tamanioTexto,
            int tamanioTextoPorDefecto, Boolean negrita, Boolean cursiva,
            Boolean subrayado) throws ExcepcionTecnicaAccesoRecursos {
        Fuente fuente = new Fuente(getTamanioTexto(tamanioTexto,
                tamanioTextoPorDefecto), getTipoLetra(fuenteTexto, Fuente
                .getFuentePorDefecto().getTipoLetra()));

        fuente.setNegrita(negrita);
        fuente.setCursiva(cursiva);
        fuente.setSubrayado(subrayado);

        return fuente;
    }

    /**
     * Devuelve un objeto de tipo AlineacionBandaHorizontal a partir de su
     * cadena asociada.
     * 
     * @param alineacion
     *            Alineación en cadena de texto.
     * @param alineacionPorDefecto
     *            Alineación que debe devolverse si no se puede lograr uno.
     */
    public static AlineacionBandaHorizontal getAlineacionAutotext(
            String alineacion, AlineacionBandaHorizontal alineacionPorDefecto) {
        AlineacionBandaHorizontal alineacionDevuelta = Constantes.ALINEACIONES_BANDA_HORIZONTAL
                .get(alineacion);

        if (alineacionDevuelta == null) {
            alineacionDevuelta = alineacionPorDefecto;
        }
        return alineacionDevuelta;
    }

    /**
     * Devuelve el objeto de las definiciones del color a partir de la cadena
     * hexadecimal.
     * 
     * @param colorHex
     *            Cadena con el color en hexadecimal.
     * @param colorPorDefecto
     *            Color a usar si no se puede obtener el indicado.
     */
    public static Colour getColor(String colorHex, String colorPorDefecto) {
        // Any exception while parsing falls back to the default. The default is looked up by key
        // in Constantes.COLORES, and an absent key gives null.
        Colour colorDevuelto = null;
        try {
            colorDevuelto = Colour.getColourFromHex(colorHex);
        } catch (Exception e) {
            // Si no se puede obtener el color se usa el color por defecto.
            colorDevuelto = Constantes.COLORES.get(colorPorDefecto);
        }
        return colorDevuelto;
    }

    /**
     * Devuelve el tamaño del texto en puntos a partir del tamaño proporcionado,
     * o el tamaño por defecto.
     * 
     * @param tamanioTexto
     *            Tamaño del texto.
     * @param tamanioPorDefecto
     *            Tamaño por defecto para el texto.
     * @return Tamaño del texto en puntos.
     */
    public static int getTamanioTexto(String tamanioTexto, int tamanioPorDefecto) {
        // A key of TAMANIOS_TEXTO wins, and otherwise the text is parsed as a whole number. Any
        // failure, null included, gives tamanioPorDefecto. Example: "12" gives 12 unless "12" is a
        // key, and "abc" gives the default.
        Integer tamanio = tamanioPorDefecto;

        try {
            tamanio = Constantes.TAMANIOS_TEXTO.get(tamanioTexto);

            if (tamanio == null) {
                tamanio = Integer.valueOf(tamanioTexto);
            }
        } catch (Exception e) {
            tamanio = tamanioPorDefecto;
        }
        return tamanio;
    }

    /**
     * Devuelve el nombre del tipo de letra utilizable en un informe a partir de
     * un justificante de definición.
     * 
     * @param tipoLetra
     *            Justificante que describe el tipo de letra.
     * @param tipoLetraPorDefecto
     *            Tipo que se debe devolver si no se puede devolver uno propio.
     * @return Tipo de letra a utilizar.
     */
    public static String getTipoLetra(String tipoLetra, String tipoLetraPorDefecto) {
        // The fallback is also looked up as a key of TIPOS_LETRA, not used as a font name. If
        // neither key is present the result is null.
        String tipoLetraADevolver = Constantes.TIPOS_LETRA.get(tipoLetra);

        if (tipoLetraADevolver == null) {
            tipoLetraADevolver = Constantes.TIPOS_LETRA.get(tipoLetraPorDefecto);
        }

        return tipoLetraADevolver;
    }

    /**
     * Clona un estilo de texto.
     * 
     * @param estilo
     *            Estilo que debe ser clonado.
     * @return Estilo clonado.
     */
    public static Estilo clonarEstilo(Estilo estilo) {
        return estilo.clonar();
    }

    /**
     * Devuelve el estilo que se puede considerar por defecto, para el elemento
     * del informe indicado, en el caso del informe por defecto.
     * 
     * @param elementoInforme
     *            Elemento del informe que va a poseer el estilo compuesto.
     * @return Estilo correspondiente.
     */
    private static Estilo getEstiloPorDefecto(int elementoInforme) {
        Estilo estilo = null;

        switch (elementoInforme) {
        case 1:
            estilo = clonarEstilo(Estilo.ESTILO_TITULO_POR_DEFECTO);
            break;
        case 2:
            estilo = clonarEstilo(Estilo.ESTILO_SUBTITULO_POR_DEFECTO);
            break;
        case 3:
            estilo = clonarEstilo(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO);
            break;
        case 4:
            estilo = clonarEstilo(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);
            break;
        case 8:
            estilo = clonarEstilo(Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
            break;
        default:
            estilo = clonarEstilo(Estilo.ESTILO_GENERAL_POR_DEFECTO);
            break;
        }

        return estilo;
    }

    /**
     * Devuelve el estilo propio de FRACC, para el elemento del informe
     * indicado.
     * 
     * @param elementoInforme
     *            Elemento del informe que va a poseer el estilo compuesto.
     * @return Estilo correspondiente.
     */
    private static Estilo getEstiloFracc(int elementoInforme) {
        Estilo estilo = null;

        switch (elementoInforme) {
        case 1:
            estilo = clonarEstilo(Estilo.ESTILO_FRACC_TITULO);
            break;
        case 2:
            estilo = clonarEstilo(Estilo.ESTILO_FRACC_SUBTITULO);
            break;
        case 3:
            estilo = clonarEstilo(Estilo.ESTILO_FRACC_CABECERA_COLUMNA);
            break;
        case 4:
            estilo = clonarEstilo(Estilo.ESTILO_FRACC_DETALLE_COLUMNAS);
            break;
        case 8:
            estilo = clonarEstilo(Estilo.ESTILO_FRACC_OPERACION_TOTALIZADORA);
            break;
        default:
            estilo = clonarEstilo(Estilo.ESTILO_FRACC_GENERAL);
            break;
        }
        return estilo;
    }

    /**
     * Devuelve el objeto de tipo Columna indicado para efectuar una
     * comparación.
     * @param columna
     *            El objeto de tipo Columna.
     * @param tipoObjetoAComparar
     *            Código que identifica el tipo de objeto que debe ser
     *            comparado.
     * @return El objeto comparado.
     */
    private static Object getObjectoComparacion(Columna columna, int tipoObjetoAComparar) {
        // Codes in the 100s read the column header style, the 200s the detail style and the 300s
        // the totalizing-operation style. The last two digits pick the same attribute in each
        // group: 00 the style itself, 01 background, 02 text colour, 03 border colour, 04 font, 05
        // border. Then 06 to 09 are the top, bottom, right and left borders, and 10 is padding. 13
        // and 14 are right and left padding, 15 transparency, 16 vertical and 17 horizontal
        // alignment. 18 is rotation, 19 data pattern and 20 stretching. 121 returns the column's
        // totalizing operation. Any other code, or a missing style, gives null.
        Object objeto = null;

        switch (tipoObjetoAComparar) {
        case 100:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna();
            }
            break;
        case 101:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getColorDeFondo();
            }
            break;
        case 102:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getColorDeTexto();
            }
            break;
        case 103:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getColorDeBorde();
            }
            break;
        case 104:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getFuente();
            }
            break;
        case 105:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getBorde();
            }
            break;
        case 106:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getBordeSuperior();
            }
            break;
        case 107:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getBordeInferior();
            }
            break;
        case 108:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getBordeDerecho();
            }
            break;
        case 109:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getBordeIzquierdo();
            }
            break;
        case 110:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getPadding();
            }
            break;
        case 113:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getStyle().getPaddingRight();
            }
            break;
        case 114:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getStyle().getPaddingLeft();
            }
            break;
        case 115:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getStyle().getTransparency();
            }
            break;
        case 116:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getAlineacionVertical();
            }
            break;
        case 117:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getAlineacionHorizontal();
            }
            break;
        case 118:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getStyle().getRotation();
            }
            break;
        case 119:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna().getPatronDato();
            }
            break;
        case 120:
            if (columna.getEstiloCabeceraColumna() != null) {
                objeto = columna.getEstiloCabeceraColumna()
                        .getStyle().getStreching();
            }
            break;
        case 121:
            objeto = columna.getOperacionTotalizadora();
            break;
        case 200:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna();
            }
            break;
        case 201:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getColorDeFondo();
            }
            break;
        case 202:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getColorDeTexto();
            }
            break;
        case 203:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getColorDeBorde();
            }
            break;
        case 204:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getFuente();
            }
            break;
        case 205:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getBorde();
            }
            break;
        case 206:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getBordeSuperior();
            }
            break;
        case 207:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getBordeInferior();
            }
            break;
        case 208:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getBordeDerecho();
            }
            break;
        case 209:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getBordeIzquierdo();
            }
            break;
        case 210:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getPadding();
            }
            break;
        case 213:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getStyle().getPaddingRight();
            }
            break;
        case 214:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getStyle().getPaddingLeft();
            }
            break;
        case 215:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getStyle().getTransparency();
            }
            break;
        case 216:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getAlineacionVertical();
            }
            break;
        case 217:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getAlineacionHorizontal();
            }
            break;
        case 218:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getStyle().getRotation();
            }
            break;
        case 219:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna().getPatronDato();
            }
            break;
        case 220:
            if (columna.getEstiloDetalleColumna() != null) {
                objeto = columna.getEstiloDetalleColumna()
                            .getStyle().getStreching();
            }
            break;
        case 300:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora();
                }
                break;
        case 301:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getColorDeFondo();
                }
                break;
        case 302:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getColorDeTexto();
                }
                break;
        case 303:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getColorDeBorde();
                }
                break;
        case 304:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getFuente();
                }
                break;
        case 305:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getBorde();
                }
                break;
        case 306:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getBordeSuperior();
                }
                break;
        case 307:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getBordeInferior();
                }
                break;
        case 308:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getBordeDerecho();
                }
                break;
        case 309:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getBordeIzquierdo();
                }
                break;
        case 310:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getPadding();
                }
                break;
        case 313:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getStyle().getPaddingRight();
                }
                break;
        case 314:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getStyle().getPaddingLeft();
                }
                break;
        case 315:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getStyle().getTransparency();
                }
                break;
        case 316:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getAlineacionVertical();
                }
                break;
        case 317:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getAlineacionHorizontal();
                }
                break;
        case 318:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getStyle().getRotation();
                }
                break;
        case 319:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora().getPatronDato();
                }
                break;
        case 320:
                if (columna.getEstiloOperacionTotalizadora() != null) {
                    objeto = columna.getEstiloOperacionTotalizadora()
                                .getStyle().getStreching();
                }
                break;
        default:
            break;
        }
        return objeto;
    }

    /**
     * Comprueba si los datos de cada columna del informe son datos numéricos.
     * 
     * @param columna
     *            Objeto con la columna y todos sus atributos.
     * @return true si se trata de una columna con datos numéricos.
     */
    private static Boolean isDatoNumerico(Columna columna) throws ExcepcionFuncional {
        String nombreMetodo = "isDatoNumerico()";
        Object[] ARGS = { columna };

        Object objeto = null;

        // The class is instantiated only for the instanceof Number test. Classes without a
        // no-argument constructor, such as Integer or BigDecimal, are retried with a String
        // constructor and "0". Date and String build with no arguments and count as not numeric.
        try {
            objeto = columna.getTipoDato().getClase().newInstance();
        } catch (InstantiationException iEx) {
            try {
                objeto = columna.getTipoDato().getClase().getConstructor(
                        String.class).newInstance("0");
            } catch (Exception et) {
                throw new ExcepcionFuncional(
                        "FRACC.GIN.FUN.000", DJHelper.class.getName(),
                        "isDatoNumerico()", ARGS, et, "Problema al instanciar el tipo de dato asociado a la columna");
            }
        } catch (IllegalAccessException iaEx) {
            throw new ExcepcionFuncional(
                    "FRACC.GIN.FUN.000", DJHelper.class.getName(),
                    "isDatoNumerico()", ARGS, iaEx, "Problema al instanciar el tipo de dato asociado a la columna");
        }

        return objeto instanceof Number;
    }

    /**
     * Calcula el ancho mínimo de una columna: el de un texto de cuatro
     * caracteres con el estilo de detalle de la primera columna, más el
     * relleno.
     * 
     * @param columnas
     *            Columnas del informe.
     * @return Ancho mínimo, en puntos, de cada columna.
     */
    private static int getAnchoMinimo(LinkedHashMap<String, Columna> columnas)
            throws ExcepcionFuncional {
        // Width of four 'M' characters, measured in bold in the first column's detail style, plus
        // padding on both sides and 2 points. Example: 40 points of text with padding 3 gives 40 +
        // 6 + 2 = 48. An empty map gives 0.
        int anchoMinimo = 0;
        if (columnas.size() > 0) {
            Columna columna = columnas.entrySet().iterator().next().getValue();
            anchoMinimo = getAnchoSegunEstilo(
                    columna.getEstiloDetalleColumna(), 4, Boolean.FALSE)
                    + (columna.getEstiloDetalleColumna().getPadding() * 2) + 2;
        }
        return anchoMinimo;
    }

    /**
     * Calcula el ancho de una columna a partir de los datos que ésta puede
     * llegar a mostrar.
     * Tiene en cuenta si se utilizan operaciones totalizadoras.
     * 
     * @param columna
     *            columna de la se va a calcular su ancho.
     * @param anchoMinimo
     *            ancho mínimo que debe de tener la columna en puntos.
     * @param solicitudDeCalculoDesdeExportador
     *            determina si el cálculo se debe hacer desde el cálculo de las
     *            columnas efectuado por el exportador.
     * @return Ancho, en puntos, de la columna.
     */
    private static int getAnchoCalculado(Columna columna, int anchoMinimo,
            Boolean solicitudDeCalculoDesdeExportador)
            throws ExcepcionFuncional {
        // Returns 0 without measuring when the data length is null or not positive. Otherwise the
        // result is the sample width plus padding on both sides plus 2 points.
        int anchoColumnaCalculado = 0;
        int longitudColumnaIncluidaTotalizacion = 0;

        if (columna.getLongitudDatos() != null) {
        	longitudColumnaIncluidaTotalizacion = columna.getLongitudDatos();

            // Las columnas con suma totalizadora aumentan su longitud un 25%.
            if (columna.getOperacionTotalizadora() != null && DJCalculation.SUM.equals(columna.getOperacionTotalizadora())) {
                // Only SUM widens the column. The 25% is applied to the character count and
                // truncated: 10 characters become 12 and 3 stay 3.
                BigDecimal unoConVeinticinco = new BigDecimal("1.25");
                BigDecimal longitud =
                    new BigDecimal(String
                        .valueOf(longitudColumnaIncluidaTotalizacion));
                longitudColumnaIncluidaTotalizacion = longitud.multiply(unoConVeinticinco).intValue();
            }
        }

        if (longitudColumnaIncluidaTotalizacion > 0) {
            anchoColumnaCalculado = getAnchoSegunEstilo(columna
                    .getEstiloDetalleColumna(),
                    longitudColumnaIncluidaTotalizacion, isDatoNumerico(
                            columna)).intValue()
                    + (columna.getEstiloDetalleColumna().getPadding() * 2) + 2;

            // The minimum is enforced only for the exporter. Elsewhere narrow data can give a
            // column narrower than anchoMinimo.
            if (solicitudDeCalculoDesdeExportador) {
                anchoColumnaCalculado = Math.max(anchoColumnaCalculado,
                        anchoMinimo);
            }
        }
        return anchoColumnaCalculado;
    }

    /**
     * Devuelve el código de tipo de dato a partir de la clase asociada.
     * 
     * @param clase
     *            Clase cuyo tipo de dato se quiere obtener.
     * @return Tipo de dato de ceda columna.
     */
    public static TipoDatoColumna getTipoDatoFromClass(Class<?> clase) {
        // Matches by exact class name, so subclasses such as java.sql.Timestamp and any unlisted
        // class get CADENA_TEXTO_FIJO.
        TipoDatoColumna tipoDato = TipoDatoColumna.CADENA_TEXTO_FIJO;

        if (clase.getName().equals(String.class.getName())) {
            tipoDato = TipoDatoColumna.CADENA_TEXTO_FIJO;
        } else if (clase.getName().equals(String.class.getName())) {
            tipoDato = TipoDatoColumna.CADENA_TEXTO_VARIABLE;
        } else if (clase.getName().equals(Date.class.getName())) {
            tipoDato = TipoDatoColumna.FECHA;
        } else if (clase.getName().equals(BigDecimal.class.getName())) {
            tipoDato = TipoDatoColumna.NUMERICO;
        } else if (clase.getName().equals(Integer.class.getName())) {
            tipoDato = TipoDatoColumna.NUMERICO_ENTERO;
        } else if (clase.getName().equals(Long.class.getName())) {
            tipoDato = TipoDatoColumna.NUMERICO_ENTERO;
        } else if (clase.getName().equals(Double.class.getName())) {
            tipoDato = TipoDatoColumna.NUMERICO_DECIMAL;
        } else if (clase.getName().equals(Float.class.getName())) {
            tipoDato = TipoDatoColumna.NUMERICO_DECIMAL;
        }

        return tipoDato;
    }

    /**
     * Devuelve la ruta del directorio indicado, antepuesto el directorio
     * raíz para los recursos de los informes si está configurado.
     * 
     * @param tipoRuta
     *            Código que hace referencia a la ruta de un elemento utilizado
     *            por JasperSoft.
     * @return Cadena con la ruta
     * @throws ExcepcionFuncional
     */
    public static String getRuta(int tipoRuta) throws ExcepcionFuncional {
        return getRutaNombre(tipoRuta, false);
    }

    /**
     * Devuelve la ruta y el nombre del fichero indicado, antepuesto el
     * directorio raíz para los recursos de los informes si está configurado.
     * 
     * @param tipoRuta
     *            Código que hace referencia a la ruta de un elemento utilizado
     *            por JasperSoft.
     * @return Cadena con la ruta y el nombre del fichero
     * @throws ExcepcionFuncional
     */
    public static String getRutaYNombre(int tipoRuta) throws ExcepcionFuncional {
        return getRutaNombre(tipoRuta, true);
    }

    /**
     * Devuelve la ruta y el nombre del fichero indicado, antepuesto el
     * directorio raíz para los recursos de los informes si está configurado.
     * 
     * @param tipoRuta
     *            Código que hace referencia a la ruta de un elemento utilizado
     *            por JasperSoft.
     * @param rutaYNombre
     *            si es 'true' se devuelve la ruta tal cual; en otro caso se
     *            asegura que termine en '/'.
     * @return Cadena con la ruta y el nombre del fichero
     * @throws ExcepcionFuncional
     */
    private static String getRutaNombre(int tipoRuta, boolean rutaYNombre) throws ExcepcionFuncional {
        String nombreMetodo = "getRuta()";
        Object[] ARGS = { tipoRuta };

        StringBuilder ruta = null;
        String propiedadFraccConfig = null;
        String problema = null;

        try {
            // The root parameter is prepended as it is, with no separator added. With root
            // "/srv/inf/" and key value "img", getRuta gives "/srv/inf/img/". With root "/srv/inf"
            // it gives "/srv/infimg/".
            String directoriRaizInformes = ComponenteConfiguracion.getInstancia()
                    .getParametro(PARAMETRO_DIR_RAIZ_RUTA_INFORMES);

            switch (tipoRuta) {
            case RUTA_PLANTILLAS_JRXML_DE_USUARIOS:
                propiedadFraccConfig = FraccConfigProperties.getClave(
                        "informes.jasperreports",
                        "plantillas.usuarios.ubicacion");
                problema = "ubicadas las plantillas JRXML"; 
                break;
            case RUTA_PLANTILLAS_JRXML_DE_APLICACION:
                propiedadFraccConfig = FraccConfigProperties.getClave(
                        "informes.jasperreports",
                        "plantillas.aplicacion.ubicacion");
                problema = "ubicadas las plantillas JRXML"; 
                break;
            // Compiled and temporary templates read the same key, so both resolve to one
            // directory.
            case RUTA_PLANTILLAS_COMPILADAS:
                propiedadFraccConfig = FraccConfigProperties.getClave(
                        "informes.jasperreports",
                        "plantillas.temporales.ubicacion");
                problema = "ubicadas las plantillas compiladas";
                break;
            case RUTA_PLANTILLAS_TEMPORALES:
                propiedadFraccConfig = FraccConfigProperties.getClave(
                        "informes.jasperreports",
                        "plantillas.temporales.ubicacion");
                problema = "ubicadas las plantillas temporales";
                break;
            case RUTA_INFORMES_GENERADOS:
                propiedadFraccConfig = FraccConfigProperties.getClave(
                        "informes.jasperreports",
                        "ficherosResultantes.ubicacion");
                problema = "ubicados los informes resultantes";
                break;
            case RUTA_IMAGENES:
                propiedadFraccConfig = FraccConfigProperties.getClave(
                        "informes.jasperreports",
                        "imagenes.ubicacion");
                problema = "ubicadas las imágenes"; 
                break;
            case RUTA_INFORME_POR_DEFECTO:
                propiedadFraccConfig = FraccConfigProperties
                        .getClave(
                                "informes.jasperreports.informePorDefecto",
                                "rutaYNombreFicheroProperties");
                
                problema = "ubicado el informe por defecto"; 
                break;
            default:
                break;
            }

            // The error names the configuration file and the resource kind set by the case above.
            if (FraccConfigProperties.getDato(propiedadFraccConfig) == null) {
                StringBuilder info = new StringBuilder("No se ha configurado en ")
                    .append(FraccConfigProperties.getRutaNombre())
                    .append(" la ruta en que están ")
                    .append(problema)
                    .append(" y que debería estar recogida en la propiedad ")
                    .append(propiedadFraccConfig);
                
                throw new ExcepcionFuncional(
                        "FRACC.GIN.FUN.001",
                        DJHelper.class.getName(), "getRuta()",
                        ARGS, info.toString());
            } else {
            	ruta = new StringBuilder();
            	
                if (directoriRaizInformes != null) {
                    ruta.append(directoriRaizInformes);
                }
                
                String rutaRelativa = FraccConfigProperties.getDato(propiedadFraccConfig);
                
                // El resultado no se asigna: se conserva el nombre del fichero.
                if (RUTA_INFORME_POR_DEFECTO == tipoRuta) {
                    rutaRelativa.substring(0, rutaRelativa.lastIndexOf("/"));
                }

                ruta.append(rutaRelativa);
            }

        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
            throw new ExcepcionFuncional(
                    "FRACC.GIN.FUN.001", DJHelper.class.getName(), "getRuta()",
                    ARGS, etAR, "Error al obtener alguna de las rutas necesarias para generar informes.");
        }

        // Si solo se devuelve la ruta, se asegura que termine en '/'.
        if (!rutaYNombre) {
        	// Callers of getRuta can append a file name directly. Results of getRutaYNombre are
        	// left unchanged.
        	if (!ruta.toString().endsWith("/")) {
        		ruta.append("/");
        	}
        }
        
        return ruta.toString();
    }
}
