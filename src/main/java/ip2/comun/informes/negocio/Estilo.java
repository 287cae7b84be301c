/*
 * Builds and edits report element styles over a DynamicJasper Style, reached through getStyle().
 * Each setter converts one of the module's own wrapper types (Fuente, Colour, Borde, the
 * alignments) into the library value and writes it straight into that Style; each getter wraps the
 * stored value again and returns null when nothing is set. The shared presets are built once by
 * crearEstilo during static initialisation. The setPropiedadesEstilo* helpers then set a data
 * pattern and an alignment on a style that is already built. Because presets are shared, changes
 * to them reach every report that uses them.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.Style;
import ar.com.fdvs.dj.domain.constants.Border;
import ar.com.fdvs.dj.domain.constants.Transparency;

/**
 * Style of a report element (text, column header or detail, totals...): font, colours, borders,
 * alignment, padding and data pattern, over a DynamicJasper Style. The ESTILO_*_POR_DEFECTO styles
 * are those of the default report and the ESTILO_FRACC_* those of the FRACC look; they are shared,
 * so callers clone them (clonar) before changing them.
 */
public class Estilo extends DJStyle {

	private static final long serialVersionUID = 1L;

	public static final String PATRON_FECHA = "dd/MM/yyyy";

	public static final String PATRON_FECHA_HORA = "dd/MM/yyyy HH:mm:ss";

	public static final String PATRON_IMPORTE = "###,##0.00";

	public static final String PATRON_ENTERO = "###,###";

	/**
	 * The colours must be declared above the ESTILO_* constants: static fields are initialised in
	 * textual order, and crearEstilo reads COLOR_BORDE_POR_DEFECTO while those constants are being
	 * built, so moving these lines down would leave it null at that moment.
	 */
	private static final Colour COLOR_BORDE_POR_DEFECTO = Colour.GRAY;

	private static final Colour COLOR_CABECERA_FRACC = new Colour(0x33, 0x5A, 0x8C);

	private static final Colour COLOR_FILAS_FRACC = new Colour(0xE8, 0xEE, 0xF6);

	public static final Estilo ESTILO_GENERAL_POR_DEFECTO = crearEstilo("general", Fuente.TAMANIO_MEDIO, false, false,
			AlineacionHorizontal.IZQUIERDA, Colour.BLACK, null, null);

	public static final Estilo ESTILO_CABECERA_INFORME_POR_DEFECTO = crearEstilo("cabeceraInforme", Fuente.TAMANIO_PEQUENIO, false,
			false, AlineacionHorizontal.IZQUIERDA, Colour.BLACK, null, null);

	public static final Estilo ESTILO_TITULO_POR_DEFECTO = crearEstilo("titulo", Fuente.TAMANIO_MUY_GRANDE, true, false,
			AlineacionHorizontal.CENTRO, Colour.BLACK, null, null);

	public static final Estilo ESTILO_SUBTITULO_POR_DEFECTO = crearEstilo("subtitulo", Fuente.TAMANIO_GRANDE, false, false,
			AlineacionHorizontal.CENTRO, Colour.BLACK, null, null);

	/**
	 * Of the default styles, only the column header and the column detail get a border; their
	 * background colour also makes them opaque.
	 */
	public static final Estilo ESTILO_CABECERA_COLUMNA_POR_DEFECTO = crearEstilo("cabeceraColumna", Fuente.TAMANIO_MEDIO, true,
			false, AlineacionHorizontal.CENTRO, Colour.BLACK, Colour.LIGHT_GREY, Borde.FINO);

	public static final Estilo ESTILO_DETALLE_COLUMNAS_POR_DEFECTO = crearEstilo("detalleColumnas", Fuente.TAMANIO_PEQUENIO, false,
			false, AlineacionHorizontal.IZQUIERDA, Colour.BLACK, Colour.WHITE, Borde.FINO);

	public static final Estilo ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO = crearEstilo("operacionTotalizadora",
			Fuente.TAMANIO_PEQUENIO, true, false, AlineacionHorizontal.DERECHA, Colour.BLACK, Colour.WHITE, null);

	/**
	 * The odd-row style has a background but no border, so it shades whole rows without drawing
	 * lines between cells.
	 */
	public static final Estilo ESTILO_FILAS_IMPARES_POR_DEFECTO = crearEstilo("filasImpares", Fuente.TAMANIO_PEQUENIO, false, false,
			AlineacionHorizontal.IZQUIERDA, Colour.BLACK, new Colour(0xF2, 0xF2, 0xF2), null);

	public static final Estilo ESTILO_PIE_INFORME_POR_DEFECTO = crearEstilo("pieInforme", Fuente.TAMANIO_PEQUENIO, false, false,
			AlineacionHorizontal.CENTRO, Colour.BLACK, null, null);

	public static final Estilo ESTILO_INFORME_SIN_DATOS_POR_DEFECTO = crearEstilo("informeSinDatos", Fuente.TAMANIO_MEDIO, false,
			true, AlineacionHorizontal.CENTRO, Colour.DARK_GRAY, null, null);

	public static final Estilo ESTILO_FRACC_GENERAL = crearEstilo("fraccGeneral", Fuente.TAMANIO_MEDIO, false, false,
			AlineacionHorizontal.IZQUIERDA, Colour.BLACK, null, null);

	public static final Estilo ESTILO_FRACC_TITULO = crearEstilo("fraccTitulo", Fuente.TAMANIO_MUY_GRANDE, true, false,
			AlineacionHorizontal.CENTRO, COLOR_CABECERA_FRACC, null, null);

	public static final Estilo ESTILO_FRACC_SUBTITULO = crearEstilo("fraccSubtitulo", Fuente.TAMANIO_GRANDE, false, true,
			AlineacionHorizontal.CENTRO, COLOR_CABECERA_FRACC, null, null);

	public static final Estilo ESTILO_FRACC_CABECERA_COLUMNA = crearEstilo("fraccCabeceraColumna", Fuente.TAMANIO_MEDIO, true,
			false, AlineacionHorizontal.CENTRO, Colour.WHITE, COLOR_CABECERA_FRACC, Borde.FINO);

	public static final Estilo ESTILO_FRACC_DETALLE_COLUMNAS = crearEstilo("fraccDetalleColumnas", Fuente.TAMANIO_PEQUENIO, false,
			false, AlineacionHorizontal.IZQUIERDA, Colour.BLACK, COLOR_FILAS_FRACC, Borde.FINO);

	public static final Estilo ESTILO_FRACC_OPERACION_TOTALIZADORA = crearEstilo("fraccOperacionTotalizadora",
			Fuente.TAMANIO_PEQUENIO, true, false, AlineacionHorizontal.DERECHA, COLOR_CABECERA_FRACC, null, null);

	/** A style with nothing set: everything is taken from the report's defaults. */
	public Estilo() {
		// The blank style is created with a null name.
		super(Style.createBlankStyle(null));
	}

	/** The style that wraps the given DynamicJasper style (not a copy of it). */
	protected Estilo(DJStyle djStyle) {
		// The new Estilo and djStyle share one Style, so a change made through either one is seen
		// by both.
		super(djStyle.getStyle());
	}

	public static Estilo crearEstiloEnBlanco() {
		return new Estilo();
	}

	/**
	 * Every preset gets the default font name, a vertical alignment of MEDIO and a padding of 2. A
	 * background and a border are applied only when they are given, so a null leaves those parts
	 * of the blank style as they are.
	 */
	private static Estilo crearEstilo(String nombre, int tamanio, boolean negrita, boolean cursiva,
			AlineacionHorizontal alineacion, Colour colorTexto, Colour colorFondo, Borde borde) {
		Estilo estilo = new Estilo(DJStyle.createBlankStyle(nombre));
		// Bold and italic come from the flags, and the fourth Fuente argument is always FALSE.
		estilo.setFuente(new Fuente(tamanio, Fuente.NOMBRE_FUENTE_POR_DEFECTO, Boolean.valueOf(negrita), Boolean.FALSE,
				Boolean.valueOf(cursiva)));
		estilo.setAlineacionHorizontal(alineacion);
		estilo.setAlineacionVertical(AlineacionVertical.MEDIO);
		estilo.setColorDeTexto(colorTexto);
		// setColorDeFondo also makes the style opaque, which is why it is skipped entirely when no
		// background is given.
		if (colorFondo != null) {
			estilo.setColorDeFondo(colorFondo);
		}
		// The border colour is set only together with a border, so presets without a border keep a
		// null border colour.
		if (borde != null) {
			estilo.setBorde(borde);
			estilo.setColorDeBorde(COLOR_BORDE_POR_DEFECTO);
		}
		estilo.setPadding(Integer.valueOf(2));
		return estilo;
	}

	/**
	 * Header and detail styles of the columns are opaque when they have a background colour and
	 * transparent otherwise, so the odd-row shading of the report shows through the detail.
	 */
	public static void setTransparenciaPorDefectoEstilosColumnas(Estilo estiloCabeceraColumnas, Estilo estiloDetalleColumnas) {
		// Nulls are skipped, so either argument may be null. For example,
		// ESTILO_CABECERA_COLUMNA_POR_DEFECTO (with a background) ends up OPAQUE, while a detail
		// style whose background is null ends up TRANSPARENT.
		for (Estilo estilo : new Estilo[] { estiloCabeceraColumnas, estiloDetalleColumnas }) {
			if (estilo != null) {
				estilo.getStyle().setTransparency(estilo.getStyle().getBackgroundColor() != null ? Transparency.OPAQUE : Transparency.TRANSPARENT);
			}
		}
	}

	/** The style as DynamicJasper takes it. */
	protected DJStyle getDJStyle() {
		return this;
	}

	public Estilo clonar() {
		// The copy is made with clone() on the DJStyle, and a new Estilo is wrapped around that
		// copy's Style, so the result is a separate Estilo.
		return new Estilo((DJStyle) clone());
	}

	/** Whether nothing of the style has been set (the defaults of the report apply). */
	public boolean isEstiloConFormatosPorDefecto() {
		Style s = getStyle();
		// A border of NO_BORDER counts as unset, so a blank style still reports true after
		// borrarBorde. Padding, transparency and blank-when-null are not checked, so a style with
		// only a padding still counts as default.
		return s.getFont() == null && s.getTextColor() == null && s.getBackgroundColor() == null && s.getBorderColor() == null
				&& s.getPattern() == null && s.getHorizontalAlign() == null && s.getVerticalAlign() == null
				&& (s.getBorder() == null || s.getBorder().getValue() == Border.NO_BORDER.getValue())
				&& s.getBorderTop() == null && s.getBorderBottom() == null && s.getBorderLeft() == null && s.getBorderRight() == null;
	}

	public Fuente getFuente() {
		// Like the other getters, this builds a new wrapper from the stored value on every call
		// and returns null when the Style holds none.
		return getStyle().getFont() == null ? null : new Fuente(getStyle().getFont());
	}

	public void setFuente(Fuente fuente) {
		setFont(fuente == null ? null : fuente.getFont());
	}

	public Colour getColorDeTexto() {
		return getStyle().getTextColor() == null ? null : new Colour(getStyle().getTextColor());
	}

	public void setColorDeTexto(Colour color) {
		getStyle().setTextColor(color == null ? null : color.getColor());
	}

	public Colour getColorDeFondo() {
		return getStyle().getBackgroundColor() == null ? null : new Colour(getStyle().getBackgroundColor());
	}

	/** A background colour makes the style opaque; none, transparent. */
	public void setColorDeFondo(Colour color) {
		getStyle().setBackgroundColor(color == null ? null : color.getColor());
		// Passing null clears the background and also makes the style transparent, so a style
		// never keeps an opacity that no longer matches its colour.
		getStyle().setTransparency(color == null ? Transparency.TRANSPARENT : Transparency.OPAQUE);
	}

	public Colour getColorDeBorde() {
		return getStyle().getBorderColor() == null ? null : new Colour(getStyle().getBorderColor());
	}

	public void setColorDeBorde(Colour color) {
		getStyle().setBorderColor(color == null ? null : color.getColor());
	}

	public Borde getBorde() {
		return borde(getStyle().getBorder());
	}

	public void setBorde(Borde borde) {
		getStyle().setBorder(border(borde));
	}

	public Borde getBordeSuperior() {
		return borde(getStyle().getBorderTop());
	}

	public void setBordeSuperior(Borde borde) {
		getStyle().setBorderTop(border(borde));
	}

	public Borde getBordeInferior() {
		return borde(getStyle().getBorderBottom());
	}

	public void setBordeInferior(Borde borde) {
		getStyle().setBorderBottom(border(borde));
	}

	public Borde getBordeIzquierdo() {
		return borde(getStyle().getBorderLeft());
	}

	public void setBordeIzquierdo(Borde borde) {
		getStyle().setBorderLeft(border(borde));
	}

	public Borde getBordeDerecho() {
		return borde(getStyle().getBorderRight());
	}

	public void setBordeDerecho(Borde borde) {
		getStyle().setBorderRight(border(borde));
	}

	/** Leaves the style without any border. */
	public void borrarBorde() {
		// The general border is set to NO_BORDER rather than null, and the four per-side borders
		// are cleared.
		getStyle().setBorder(Border.NO_BORDER);
		getStyle().setBorderTop(null);
		getStyle().setBorderBottom(null);
		getStyle().setBorderLeft(null);
		getStyle().setBorderRight(null);
	}

	/**
	 * borde and border convert between Borde and the library Border in each direction; both pass
	 * null through, so every border setter accepts null to clear a side.
	 */
	private static Borde borde(Border border) {
		return border == null ? null : new Borde(border);
	}

	private static Border border(Borde borde) {
		return borde == null ? null : borde.getBorder();
	}

	public AlineacionHorizontal getAlineacionHorizontal() {
		return getStyle().getHorizontalAlign() == null ? null : new AlineacionHorizontal(getStyle().getHorizontalAlign());
	}

	public void setAlineacionHorizontal(AlineacionHorizontal alineacion) {
		getStyle().setHorizontalAlign(alineacion == null ? null : alineacion.getHorizontalAlign());
	}

	public AlineacionVertical getAlineacionVertical() {
		return getStyle().getVerticalAlign() == null ? null : new AlineacionVertical(getStyle().getVerticalAlign());
	}

	public void setAlineacionVertical(AlineacionVertical alineacion) {
		getStyle().setVerticalAlign(alineacion == null ? null : alineacion.getVerticalAlign());
	}

	public Integer getPadding() {
		return getStyle().getPadding();
	}

	public void setPadding(Integer padding) {
		getStyle().setPadding(padding);
	}

	/** Pattern (java.text.DecimalFormat or SimpleDateFormat) the data are shown with. */
	public String getPatronDato() {
		return getStyle().getPattern();
	}

	public void setPatronDato(String patron) {
		getStyle().setPattern(patron);
	}

	/** Fixed texts: left aligned, no pattern. */
	public void setPropiedadesEstiloTextoFijo() {
		setPatronDato(null);
		setAlineacionHorizontal(AlineacionHorizontal.IZQUIERDA);
	}

	/** Variable texts: left aligned, no pattern, empty when null. */
	public void setPropiedadesEstiloTextoVariable() {
		setPropiedadesEstiloTextoFijo();
		// setPropiedadesEstiloTextoFijo does not reset blank-when-null, so a style set up as
		// variable text and later as fixed text still shows empty for null values.
		getStyle().setBlankWhenNull(true);
	}

	public void setPropiedadesEstiloFecha() {
		setPatronDato(PATRON_FECHA);
		setAlineacionHorizontal(AlineacionHorizontal.CENTRO);
	}

	public void setPropiedadesEstiloFechaHora() {
		setPatronDato(PATRON_FECHA_HORA);
		setAlineacionHorizontal(AlineacionHorizontal.CENTRO);
	}

	public void setPropiedadesEstiloImporte() {
		setPatronDato(PATRON_IMPORTE);
		setAlineacionHorizontal(AlineacionHorizontal.DERECHA);
	}

	public void setPropiedadesEstiloEntero() {
		setPatronDato(PATRON_ENTERO);
		setAlineacionHorizontal(AlineacionHorizontal.DERECHA);
	}

	/**
	 * Decimal numbers with the given decimals (Integer.MAX_VALUE: as many as the datum has, up to
	 * 10), grouped by thousands or not, right aligned.
	 */
	public void setPropiedadesEstiloDecimal(int numeroDecimales, boolean separadorMiles) {
		// The integer part is built first and the decimals are appended after it. For example, (2,
		// true) gives "###,##0.00" and (0, false) gives "#####0".
		StringBuilder patron = new StringBuilder(separadorMiles ? "###,##0" : "#####0");
		// With Integer.MAX_VALUE, ten optional '#' digits are appended, so the datum's own
		// decimals show, up to ten, and trailing zeros are dropped.
		if (numeroDecimales == Integer.MAX_VALUE) {
			patron.append(".##########");
		} else if (numeroDecimales > 0) {
			patron.append('.');
			for (int i = 0; i < numeroDecimales; i++) {
				patron.append('0');
			}
		}
		setPatronDato(patron.toString());
		setAlineacionHorizontal(AlineacionHorizontal.DERECHA);
	}
}
