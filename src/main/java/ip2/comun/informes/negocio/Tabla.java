package ip2.comun.informes.negocio;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map.Entry;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Tabla.
 */
public class Tabla implements Serializable{

	/**
	 * SVUID.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * columnas.
	 */
	private LinkedHashMap<String, Columna> columnas = null;
	
	/**
	 * columnasMostrables.
	 */
	private LinkedHashMap<String, Columna> columnasMostrables = null;

	/**
	 * leyendaOperacionesTotalizadoras.
	 */
	private Texto leyendaOperacionesTotalizadoras = null;

	/**
	 * Constructor.
	 * @param columnas columnas
	 */
	public Tabla(LinkedHashMap<String, Columna> columnas) {
		// The null check comes before the style completion, which walks the map without guarding
		// against null.
		DevHelper.comprobarArgumentosNulos(new String[]{"columnas"}, new Object[]{columnas}, "new Tabla()");
		
		this.columnas = columnas;
		
		completarEstilosColumnas();
	}

	/**
	 * Constructor.
	 * @param columnas columnas
	 * @param estiloCabeceraColumnas estiloCabeceraColumnas
	 * @param estiloDetalleColumnas estiloDetalleColumnas
	 */
	public Tabla(LinkedHashMap<String, Columna> columnas,
			Estilo estiloCabeceraColumnas,
			Estilo estiloDetalleColumnas) {
		// chequear argumentos nulos
		DevHelper.comprobarArgumentosNulos(new String[]{"columnas", "estiloCabeceraColumna", "estiloDetalleColumnas"}, new Object[]{columnas, estiloCabeceraColumnas, estiloDetalleColumnas}, "new Tabla()");
		
    	// Unlike the single-argument constructor, this overwrites every column's header and detail
    	// styles, whatever each column had before.
    	this.columnas = columnas;
    	
    	// The totals style is always the shared default here, whatever style the columns had
    	// before.
    	setEstilosColumnas(estiloCabeceraColumnas, estiloDetalleColumnas, Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
    	
    	// transparencia por defecto de los estilos de columnas
    	Estilo.setTransparenciaPorDefectoEstilosColumnas(estiloCabeceraColumnas, estiloDetalleColumnas);
	}

	/**
	 * Constructor.
	 * @param columnas columnas
	 * @param estiloCabeceraColumnas estiloCabeceraColumnas
	 * @param estiloDetalleColumnas estiloDetalleColumnas
	 * @param leyendaOperacionesTotalizadoras leyendaOperacionesTotalizadoras
	 */
	public Tabla(LinkedHashMap<String, Columna> columnas,
			Estilo estiloCabeceraColumnas,
			Estilo estiloDetalleColumnas,
			Texto leyendaOperacionesTotalizadoras) {
		// chequear argumentos nulos
		DevHelper.comprobarArgumentosNulos(new String[]{"columnas", "estiloCabeceraColumna", "estiloDetalleColumnas", "leyendaOperacionesTotalizadoras"}, new Object[]{columnas, estiloCabeceraColumnas, estiloDetalleColumnas, leyendaOperacionesTotalizadoras}, "new Tabla()");
		
    	this.columnas = columnas;
    	// The legend is stored as given, and after the null check above it is non-null when this
    	// constructor is used.
    	this.leyendaOperacionesTotalizadoras = leyendaOperacionesTotalizadoras;
    	
    	setEstilosColumnas(estiloCabeceraColumnas, estiloDetalleColumnas, Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
    	
    	// transparencia por defecto de los estilos de columnas
    	Estilo.setTransparenciaPorDefectoEstilosColumnas(estiloCabeceraColumnas, estiloDetalleColumnas);
	}
	
	/**
	 * Constructor.
	 * @param estiloPorDefectoCabeceraColumnas estiloPorDefectoCabeceraColumnas
	 * @param estiloPorDefectoDetalleColumnas estiloPorDefectoDetalleColumnas
	 * @param estiloPorDefectoOperacionTotalizadoraColumnas estiloPorDefectoOperacionTotalizadoraColumnas
	 */
	protected Tabla(Estilo estiloPorDefectoCabeceraColumnas,
			Estilo estiloPorDefectoDetalleColumnas,
			Estilo estiloPorDefectoOperacionTotalizadoraColumnas) {

    	setEstilosColumnas(estiloPorDefectoCabeceraColumnas, estiloPorDefectoDetalleColumnas, estiloPorDefectoOperacionTotalizadoraColumnas);
    	
	}
	
	/**
	 * Devuelve el número de columnas.
	 * @return number
	 */
	public int getNumColumnas(){
		// A null map counts as 0 columns, and columns excluded from the report are counted too.
		return columnas == null ? 0 : columnas.size();
	}
	
	/**
	 * Devuelve el número de columnas realmente mostrables.
	 * @return number
	 */
	protected int getNumColumnasMostrables(){
		// Only columns without the exclusion flag are counted, so this can be smaller than
		// getNumColumnas.
		int numColumnasMostrables = 0;
		// mirar si hay columnas excluidas del informe y si es así no computarlas
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				if(!entradaColumnas.getValue().isIndicadorExclusionDeInforme()){
					numColumnasMostrables++;
				}
			}
		}
		return numColumnasMostrables;
	}
	
	/**
	 * Devuelve el ancho total en puntos de las columnas con indicador de ancho ajustable a la longitud del dato.
	 * @return int
	 */
	public int getAnchoTotalColumnasConAnchoAjustableALongitudDato(){
		return getAnchoTotalColumnasConAnchoAjustableALongitudDato(columnas);
	}
	/**
	 * Devuelve el ancho total en puntos de las columnas con indicador de ancho ajustable a la longitud del dato.
	 * @param columnas columnas
	 * @return int
	 */
	protected static int getAnchoTotalColumnasConAnchoAjustableALongitudDato(LinkedHashMap<String, Columna> columnas){
		int anchoReservado = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				if(columna.isAnchoAjustableALongitudDato()){
					// A column with a null width throws here. For example, widths of 100
					// (adjustable), 50 and 30 give 100 here and 80 from the fixed-width sum.
					anchoReservado += columna.getAnchoPuntos().intValue();
				}
			}
		}
		return anchoReservado;
	}
	
	/**
	 * Devuelve el ancho total en puntos de las columnas sin indicador de ancho ajustable a la longitud del dato.
	 * @return int
	 */
	public int getAnchoColumnasSinAnchoAjustableALongitudDato(){
		return getAnchoColumnasSinAnchoAjustableALongitudDato(columnas);
	}
	/**
	 * Devuelve el ancho total en puntos de las columnas sin indicador de ancho ajustable a la longitud del dato.
	 * @param columnas columnas
	 * @return int
	 */
	protected static int getAnchoColumnasSinAnchoAjustableALongitudDato(LinkedHashMap<String, Columna> columnas){
		int anchoColumnasSinAnchoAjustableALongitudDato = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				if(!columna.isAnchoAjustableALongitudDato()){
					// The Integer width is auto-unboxed, so a null width throws, just as it does
					// in the adjustable sum.
					anchoColumnasSinAnchoAjustableALongitudDato += columna.getAnchoPuntos();
				}
			}
		}
		return anchoColumnasSinAnchoAjustableALongitudDato;
	}
	
	/**
	 * Devuelve el número de columnas sin indicador de ancho ajustable a la longitud del dato.
	 * @return int
	 */
	public int getNumColumnasSinAnchoAjustableALongitudDato(){
		return getNumColumnasSinAnchoAjustableALongitudDato(columnas);
	}
	/**
	 * Devuelve el número de columnas sin indicador de ancho ajustable a la longitud del dato.
	 * @param columnas columnas
	 * @return int
	 */
	protected static int getNumColumnasSinAnchoAjustableALongitudDato(LinkedHashMap<String, Columna> columnas){
		return getNumColumnasSegunAnchoAjustableALongitudDato(columnas, Boolean.FALSE);
	}
	
	/**
	 * Devuelve el número de columnas con indicador de ancho ajustable a la longitud del dato.
	 * @return int
	 */
	public int getNumColumnasConAnchoAjustableALongitudDato(){
		return getNumColumnasConAnchoAjustableALongitudDato(columnas);
	}
	/**
	 * Devuelve el número de columnas con indicador de ancho ajustable a la longitud del dato.
	 * @param columnas columnas
	 * @return int
	 */
	protected static int getNumColumnasConAnchoAjustableALongitudDato(LinkedHashMap<String, Columna> columnas){
		return getNumColumnasSegunAnchoAjustableALongitudDato(columnas, Boolean.TRUE);
	}
	
	/**
	 * Devuelve el ancho en pixels de la tabla, que es la suma del ancho en puntos de cada columna.
	 * @return int
	 */
	protected int getAnchoTablaPixels(){
		int anchoTablaPixels = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				// This sums the width of every column, including columns excluded from the report,
				// and a null width throws when it is unboxed.
				anchoTablaPixels += entradaColumnas.getValue().getAnchoPuntos().intValue();
			}
		}
		return anchoTablaPixels;
	}
	
	/**
	 * Devuelve el alto maximo de las cabeceras de las columnas.
	 * @return int
	 */
	protected int getAltoMaximoCabeceraColumnas(){
		// Starting at 0 means an empty or null column map gives a height of 0.
		int maxAlto = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				// This uses the real header text, so a long header wrapped in a narrow column
				// raises the height, and the tallest header sets the value for all of them.
				int alto = DJHelper.getAltoSegunEstilo(columna.getTextoCabeceraColumna().getLiteral(), columna.getEstiloCabeceraColumna(), columna.getAnchoPuntos());
				
				if(alto > maxAlto){
					maxAlto = alto;
				}
			}
		}
		return maxAlto;
	}
	
	/**
	 * Devuelve el alto maximo de las operaciones totalizadoras de las columnas.
	 * @return int
	 */
	protected int getAltoMaximoOperacionTotalizadoraColumnas(){
		int maxAlto = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				// The height comes from a one-character sample, not from real values, so it sizes
				// a totals row for that style and column width rather than for the longest total.
				int alto = DJHelper.getAltoSegunEstilo("9", columna.getEstiloOperacionTotalizadora(), columna.getAnchoPuntos());
				
				if(alto > maxAlto){
					maxAlto = alto;
				}
			}
		}
		return maxAlto;
	}
	
	/**
	 * Devuelve el alto maximo del detalle de las columnas.
	 * @return int
	 */
	protected int getAltoMaximoDetalleColumnas(){
		int maxAlto = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				// This uses the same one-character sample as the totals row, so a detail row is
				// sized from style and width, not from the data.
				int alto = DJHelper.getAltoSegunEstilo("9", columna.getEstiloDetalleColumna(), columna.getAnchoPuntos());
				
				if(alto > maxAlto){
					maxAlto = alto;
				}
			}
		}
		return maxAlto;
	}

	private static int getNumColumnasSegunAnchoAjustableALongitudDato(LinkedHashMap<String, Columna> columnas, 
			Boolean contarColumnasConAnchoAjustableALongitudDato){
		int numColumnas = 0;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				// The flag is unboxed, so it must not be null; the callers only pass Boolean.TRUE
				// or Boolean.FALSE. With the widths 100, 50 and 30 above, TRUE counts 1 and FALSE
				// counts 2.
				if((contarColumnasConAnchoAjustableALongitudDato) && (columna.isAnchoAjustableALongitudDato())){
					numColumnas++;
				} else if((!contarColumnasConAnchoAjustableALongitudDato) && (!columna.isAnchoAjustableALongitudDato())){
					numColumnas++;
				}
			}
		}
		return numColumnas;
	}
	
	/**
	 * Devuelve columnas.
	 * @return the columnas
	 */
	public LinkedHashMap<String, Columna> getColumnas() {
		// This returns the map itself, so changes made to it through the result also apply to this
		// table.
		return columnas;
	}
	
	/**
	 * Devuelve si hay alguna operacion totalizadora o no.
	 * @return indicadorOperacionesTotalizadoras
	 */
	public Boolean hayOperacionesTotalizadoras(){
		Boolean operacionesTotalizadoras = Boolean.FALSE;
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				// Each column must have a non-null operation, with NINGUNA meaning none, because
				// equals is called on it. The loop stops at the first column that has an
				// operation.
				if(!columna.getOperacionTotalizadora().equals(OperacionTotalizadora.NINGUNA)){
					operacionesTotalizadoras = Boolean.TRUE;
					break;
				}
			}
		}
		return operacionesTotalizadoras;
	}

	/**
	 * Establece la leyendaOperacionesTotalizadoras.
	 * @param leyendaOperacionesTotalizadoras leyendaOperacionesTotalizadoras
	 */
	public void setLeyendaOperacionesTotalizadoras(Texto leyendaOperacionesTotalizadoras) {
		this.leyendaOperacionesTotalizadoras = leyendaOperacionesTotalizadoras;
	}

	/**
	 * Devuelve la leyendaOperacionesTotalizadoras.
	 * @return leyendaOperacionesTotalizadoras
	 */
	public Texto getLeyendaOperacionesTotalizadoras() {
		return leyendaOperacionesTotalizadoras;
	}
	
	/**
	 * Establecer borde de la tabla.
	 * @param borde borde
	 * @param colorDeBorde colorDeBorde
	 */
	public void setBordeTabla(Borde borde, Colour colorDeBorde){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloCabeceraColumna() == null){
					// A blank style is made only for a column without one, so the border setters
					// below have an object to change, and other properties of existing styles are
					// kept.
					columna.setEstiloCabeceraColumna(Estilo.crearEstiloEnBlanco());
				}

				// This changes the existing style object in place, so columns that share one
				// instance all get the border.
				columna.getEstiloCabeceraColumna().setBorde(borde);
				columna.getEstiloCabeceraColumna().setBordeDerecho(borde);
				columna.getEstiloCabeceraColumna().setBordeInferior(borde);
				columna.getEstiloCabeceraColumna().setBordeIzquierdo(borde);
				columna.getEstiloCabeceraColumna().setBordeSuperior(borde);
				columna.getEstiloCabeceraColumna().setColorDeBorde(colorDeBorde);
				
				if(columna.getEstiloDetalleColumna() == null){
					columna.setEstiloDetalleColumna(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloDetalleColumna().setBorde(borde);
				columna.getEstiloDetalleColumna().setBordeDerecho(borde);
				columna.getEstiloDetalleColumna().setBordeInferior(borde);
				columna.getEstiloDetalleColumna().setBordeIzquierdo(borde);
				columna.getEstiloDetalleColumna().setBordeSuperior(borde);
				columna.getEstiloDetalleColumna().setColorDeBorde(colorDeBorde);
			}
		}
	}
	
	/**
	 * Establecer borde de la cabecera de la tabla.
	 * @param borde borde
	 * @param colorDeBorde colorDeBorde
	 */
	public void setBordeCabecera(Borde borde, Colour colorDeBorde){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloCabeceraColumna() == null){
					columna.setEstiloCabeceraColumna(Estilo.crearEstiloEnBlanco());
				}

				columna.getEstiloCabeceraColumna().setBorde(borde);
				columna.getEstiloCabeceraColumna().setBordeDerecho(borde);
				columna.getEstiloCabeceraColumna().setBordeInferior(borde);
				columna.getEstiloCabeceraColumna().setBordeIzquierdo(borde);
				columna.getEstiloCabeceraColumna().setBordeSuperior(borde);
				columna.getEstiloCabeceraColumna().setColorDeBorde(colorDeBorde);
			}
		}
	}
	
	/**
	 * Establecer borde de la cabecera de la tabla.
	 * @param bordeSuperior bordeSuperior
	 * @param bordeDerecho bordeDerecho
	 * @param bordeInferior bordeInferior
	 * @param bordeIzquierdo bordeIzquierdo
	 * @param colorDeBorde colorDeBorde
	 */
	public void setBordeCabecera(Borde bordeSuperior,
			Borde bordeDerecho,
			Borde bordeInferior,
			Borde bordeIzquierdo,
			Colour colorDeBorde){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloCabeceraColumna() == null){
					columna.setEstiloCabeceraColumna(Estilo.crearEstiloEnBlanco());
				}

				// Only the four-sided variant calls borrarBorde before setting the sides; the
				// single-border variant sets the general border and all four sides without calling
				// it.
				columna.getEstiloCabeceraColumna().borrarBorde();
				columna.getEstiloCabeceraColumna().setBordeDerecho(bordeDerecho);
				columna.getEstiloCabeceraColumna().setBordeInferior(bordeInferior);
				columna.getEstiloCabeceraColumna().setBordeIzquierdo(bordeIzquierdo);
				columna.getEstiloCabeceraColumna().setBordeSuperior(bordeSuperior);
				columna.getEstiloCabeceraColumna().setColorDeBorde(colorDeBorde);
			}
		}
	}
	
	/**
	 * Establecer borde de detalle de la tabla.
	 * @param borde borde
	 * @param colorDeBorde colorDeBorde
	 */
	public void setBordeDetalle(Borde borde, Colour colorDeBorde){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloDetalleColumna() == null){
					columna.setEstiloDetalleColumna(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloDetalleColumna().setBorde(borde);
				columna.getEstiloDetalleColumna().setBordeDerecho(borde);
				columna.getEstiloDetalleColumna().setBordeInferior(borde);
				columna.getEstiloDetalleColumna().setBordeIzquierdo(borde);
				columna.getEstiloDetalleColumna().setBordeSuperior(borde);
				columna.getEstiloDetalleColumna().setColorDeBorde(colorDeBorde);
			}
		}
	}
	
	/**
	 * Establecer borde de detalle de la tabla.
	 * @param bordeSuperior bordeSuperior
	 * @param bordeDerecho bordeDerecho
	 * @param bordeInferior bordeInferior
	 * @param bordeIzquierdo bordeIzquierdo
	 * @param colorDeBorde colorDeBorde
	 */
	public void setBordeDetalle(Borde bordeSuperior,
			Borde bordeDerecho,
			Borde bordeInferior,
			Borde bordeIzquierdo,
			Colour colorDeBorde){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloDetalleColumna() == null){
					columna.setEstiloDetalleColumna(Estilo.crearEstiloEnBlanco());
				}
				
				// As with the header, borrarBorde runs first, and then each side gets its own
				// value.
				columna.getEstiloDetalleColumna().borrarBorde();
				columna.getEstiloDetalleColumna().setBordeDerecho(bordeDerecho);
				columna.getEstiloDetalleColumna().setBordeInferior(bordeInferior);
				columna.getEstiloDetalleColumna().setBordeIzquierdo(bordeIzquierdo);
				columna.getEstiloDetalleColumna().setBordeSuperior(bordeSuperior);
				columna.getEstiloDetalleColumna().setColorDeBorde(colorDeBorde);
			}
		}
	}
	
	/**
	 * Establece los estilos de todas las columnas.
	 * @param estiloCabeceraColumnas estiloCabeceraColumnas
	 * @param estiloDetalleColumnas estiloDetalleColumnas
	 * @param estiloOperacionTotalizadoraColumnas estiloOperacionTotalizadoraColumnas
	 */
	public void setEstilosColumnas(
			Estilo estiloCabeceraColumnas,
			Estilo estiloDetalleColumnas,
			Estilo estiloOperacionTotalizadoraColumnas){
		// The three setters run in turn, and each replaces one kind of style on every column.
		setEstiloCabeceraColumnas(estiloCabeceraColumnas);
		setEstiloDetalleColumnas(estiloDetalleColumnas);
		setEstiloOperacionTotalizadoraColumnas(estiloOperacionTotalizadoraColumnas);
	}
	
	/**
	 * Establecer estilo de las cabeceras de todas las columnas.
	 * @param estilo estilo
	 */
	public void setEstiloCabeceraColumnas(Estilo estilo){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				// Every column gets the same Estilo instance, so a later in-place change through
				// any column, such as setFuente, changes it for all of them.
				columna.setEstiloCabeceraColumna(estilo);
			}
		}
	}
	
	/**
	 * Establecer fuente de las cabeceras de todas las columnas.
	 * La fuente no se encapsula dentro de un estilo para no perder el resto de información del estilo de la columna.
	 * @param fuente fuente
	 */
	protected void setEstiloCabeceraColumnas(Fuente fuente){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloCabeceraColumna() == null){
					columna.setEstiloCabeceraColumna(Estilo.crearEstiloEnBlanco());
				}
				
				// Only the font is changed, so the rest of an existing style stays as it is.
				columna.getEstiloCabeceraColumna().setFuente(fuente);
			}
		}
	}
	
	/**
	 * Establecer fuente de las cabeceras de todas las columnas.
	 * La fuente no se encapsula dentro de un estilo para no perder el resto de información del estilo de la columna.
	 * @param fuente fuente
	 * @param colorDeTexto colorDeTexto
	 */
	public void setEstiloCabeceraColumnas(Fuente fuente, Colour colorDeTexto){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloCabeceraColumna() == null){
					columna.setEstiloCabeceraColumna(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloCabeceraColumna().setFuente(fuente);
				columna.getEstiloCabeceraColumna().setColorDeTexto(colorDeTexto);
			}
		}
	}
	
	/**
	 * Establecer fuente y colores de las cabeceras de todas las columnas.
	 * @param fuente fuente
	 * @param colorDeTexto colorDeTexto
	 * @param colorDeFondo colorDeFondo
	 */
	public void setEstiloCabeceraColumnas(Fuente fuente,
			Colour colorDeTexto,
			Colour colorDeFondo){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloCabeceraColumna() == null){
					columna.setEstiloCabeceraColumna(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloCabeceraColumna().setFuente(fuente);
				columna.getEstiloCabeceraColumna().setColorDeTexto(colorDeTexto);
				// This sets the text colour first and the background second, in the same order as
				// the parameters.
				columna.getEstiloCabeceraColumna().setColorDeFondo(colorDeFondo);
			}
		}
	}
	
	/**
	 * Establecer estilo de detalle de todas las columnas.
	 * @param estilo estilo
	 */
	protected void setEstiloDetalleColumnas(Estilo estilo){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				// This replaces each column's detail style with the same shared instance and keeps
				// nothing from before.
				columna.setEstiloDetalleColumna(estilo);
			}
		}
	}
	
	/**
	 * Establecer fuente de detalle de todas las columnas.
	 * La fuente no se encapsula dentro de un estilo para no perder el resto de información del estilo de la columna.
	 * @param fuente fuente
	 */
	public void setEstiloDetalleColumnas(Fuente fuente){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloDetalleColumna() == null){
					columna.setEstiloDetalleColumna(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloDetalleColumna().setFuente(fuente);
			}
		}
	}
	
	/**
	 * Establecer fuente de detalle de todas las columnas.
	 * La fuente no se encapsula dentro de un estilo para no perder el resto de información del estilo de la columna.
	 * @param fuente fuente
	 * @param colorDeTexto colorDeTexto
	 */
	public void setEstiloDetalleColumnas(Fuente fuente, Colour colorDeTexto){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloDetalleColumna() == null){
					columna.setEstiloDetalleColumna(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloDetalleColumna().setFuente(fuente);
				columna.getEstiloDetalleColumna().setColorDeTexto(colorDeTexto);
			}
		}
	}
	
	/**
	 * Establecer fuente y colores de detalle de todas las columnas.
	 * @param fuente fuente
	 * @param colorDeFondo colorDeFondo
	 * @param colorDeTexto colorDeTexto
	 */
	public void setEstiloDetalleColumnas(Fuente fuente,
			Colour colorDeFondo,
			Colour colorDeTexto){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloDetalleColumna() == null){
					columna.setEstiloDetalleColumna(Estilo.crearEstiloEnBlanco());
				}
				
				// This overload takes the background before the text colour, the reverse of the
				// header and totals overloads, so arguments passed in the other order swap the two
				// colours.
				columna.getEstiloDetalleColumna().setFuente(fuente);
				columna.getEstiloDetalleColumna().setColorDeTexto(colorDeTexto);
				columna.getEstiloDetalleColumna().setColorDeFondo(colorDeFondo);
			}
		}
	}
	
	/**
	 * Establecer estilo de operaciones totalizadoras de todas las columnas.
	 * @param estilo estilo
	 */
	public void setEstiloOperacionTotalizadoraColumnas(Estilo estilo){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				// Like the header and detail setters, this hands one Estilo instance to every
				// column.
				columna.setEstiloOperacionTotalizadora(estilo);
			}
		}
	}

	/**
	 * Establecer fuente de las operaciones totalizadoras de todas las columnas.
	 * La fuente no se encapsula dentro de un estilo para no perder el resto de información del estilo de la columna.
	 * @param fuente fuente
	 */
	protected void setEstiloOperacionTotalizadoraColumnas(Fuente fuente){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloOperacionTotalizadora() == null){
					columna.setEstiloOperacionTotalizadora(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloOperacionTotalizadora().setFuente(fuente);
			}
		}
	}
	
	/**
	 * Establecer fuente de las operaciones totalizadoras de todas las columnas.
	 * La fuente no se encapsula dentro de un estilo para no perder el resto de información del estilo de la columna.
	 * @param fuente fuente
	 * @param colorDeTexto colorDeTexto
	 */
	public void setEstiloOperacionTotalizadoraColumnas(Fuente fuente, Colour colorDeTexto){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloOperacionTotalizadora() == null){
					columna.setEstiloOperacionTotalizadora(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloOperacionTotalizadora().setFuente(fuente);
				columna.getEstiloOperacionTotalizadora().setColorDeTexto(colorDeTexto);
			}
		}
	}
	
	/**
	 * Establecer fuente y colores de las operaciones totalizadoras de todas las columnas.
	 * @param fuente fuente
	 * @param colorDeTexto colorDeTexto
	 * @param colorDeFondo colorDeFondo
	 */
	public void setEstiloOperacionTotalizadoraColumnas(Fuente fuente,
			Colour colorDeTexto,
			Colour colorDeFondo){
		if(columnas != null){
			for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
				Columna columna = entradaColumnas.getValue();
				
				if(columna.getEstiloOperacionTotalizadora() == null){
					columna.setEstiloOperacionTotalizadora(Estilo.crearEstiloEnBlanco());
				}
				
				columna.getEstiloOperacionTotalizadora().setFuente(fuente);
				columna.getEstiloOperacionTotalizadora().setColorDeTexto(colorDeTexto);
				columna.getEstiloOperacionTotalizadora().setColorDeFondo(colorDeFondo);
			}
		}
	}

	/**
	 * Devuelve columnasMostrables.
	 * @return the columnasMostrables
	 */
	public LinkedHashMap<String, Columna> getColumnasMostrables() {
		// The map keeps the order and keys of the column map, skipping any column with the
		// exclusion flag set.
		if(columnasMostrables == null){
			columnasMostrables = new LinkedHashMap<String, Columna>();
			if(columnas != null){
				for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
					// mirar si esta columna no está marcada como excluida del informe
					Columna columna = entradaColumnas.getValue();
					if(!columna.isIndicadorExclusionDeInforme()){
						// The visible columns are built only on the first call and then reused, so
						// exclusion flags or columns changed after that call do not show up in the
						// result.
						columnasMostrables.put(entradaColumnas.getKey(), columna);
					}
				}
			}
		}
		return columnasMostrables;
	}
	
	/**
	 * Completar los estilos de las columnas.
	 */
	private void completarEstilosColumnas(){
		// There is no null guard here, so the constructor has to check columnas before this runs.
		for(Entry<String, Columna> entradaColumnas : columnas.entrySet()){
			Columna columna = entradaColumnas.getValue();
			
			if(columna.getEstiloCabeceraColumna() == null){
				// Only missing styles are filled in, and they are filled with copies of the default
				// instances, so styles a column already had are kept.
				columna.setEstiloCabeceraColumna(DJHelper.clonarEstilo(Estilo.ESTILO_CABECERA_COLUMNA_POR_DEFECTO));
			}
			
			if(columna.getEstiloDetalleColumna() == null){
				columna.setEstiloDetalleColumna(Estilo.ESTILO_DETALLE_COLUMNAS_POR_DEFECTO);
			}

			if(columna.getEstiloOperacionTotalizadora() == null){
				columna.setEstiloOperacionTotalizadora(Estilo.ESTILO_OPERACION_TOTALIZADORA_POR_DEFECTO);
			}
		}
	}
	
    /**
     * Representación en texto de la tabla.
     * 
     * @return String
     */
	@Override
    public String toString() {
    	// The reflection output includes all fields, including the cached map of visible columns
    	// once it has been built.
    	return new StringBuilder("{").append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    }
}
