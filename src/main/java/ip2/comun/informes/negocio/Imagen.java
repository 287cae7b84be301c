package ip2.comun.informes.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.informes.control.InformesDinamicosHelper;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.awt.Image;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.ImageIcon;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa una imagen en un informe generado dinámicamente, permitiendo definir su alineación, tamaño (ancho y alto), etc.
 * La clase Imagen permite definir una "subruta" a partir de la cual se ubica un fichero de imagen establecido. por defecto, se
 * obtendrán las imagenes a partir de una ruta de inicio establecida, pero a veces se desea hacer una "subclasificación" de las
 * imagenes para que determinado informe o aplicación use determinadas imagenes. El concepto de "subruta" permite establecer
 * esta subclasificación, y obtener la imagen en el fichero "/INI/SUBRUTA/imagen.jpg"; la subruta puede incluir varios niveles
 * (encadenados con /) como ser por ejemplo "INI/SUBRUTA/SUBSUBRUTA/imagen.jpg".
 *
 */
public class Imagen implements Serializable {
	/** Versión de esta clase para la serialización */
	private static final long serialVersionUID = 1L;


	/** Constante expresando el tipo de alineación para una imagen CENTRADA */
	public static final byte ALINEACION_CENTRADA = 2;
	/** Constante expresando el tipo de alineación para una imagen ALINEADA A LA DERECHA */
	public static final byte ALINEACION_DERECHA = 1;
	/** Constante expresando el tipo de alineación para una imagen ALINEADA A LA IZQUIERDA */
	public static final byte ALINEACION_IZQUIERDA = 0;


	/** Escala por defecto de la imagen */
	public static final Double ESCALA_POR_DEFECTO = Double.valueOf("1.0");


	/** Fichero donde está la imagen a utilizar */
	private String ficheroImagen = null;
	/** Posición horizontal offset de la imagen */
	private Integer posicionHorizontal = null;
	/** Posición vertical offset de la imagen (calculada desde la zona superior) */
	private Integer posicionVertical = null;
	/** Alineación de la imagen */
	private byte alineacion = Imagen.ALINEACION_IZQUIERDA;
	/** Ancho que debe ocupar la imagen */
	private Integer ancho = null;
	/** Alto que debe ocupar la imagen */
	private Integer alto = null;
	/** Escala que se aplicará a la imagen */
	private Double escala = Imagen.ESCALA_POR_DEFECTO;
	/** Subruta (a partir de la ruta de inicio de las imagenes) donde está el fichero con la imagen */
	private String subruta = null;


	/**
	 * Prefijo del mecanismo que indica que las subrutas se obtienen de un atributo de la AppSession, cuya clave va tras el "."
	 */
	public static final String MECANISMO_SELECCION_SUBRUTA_IMAGENES_CLAVE_ATRIBUTO_EN_APPSESSION =
		"ClaveAtributoEnAppSession";
	/**
	 * Clave de la lista de subrutas de imagenes en el fichero de propiedades que especifica que el nombre de la subaplicación
	 * que debe usarse como subruta a la hora de obtener una imagen es la subaplic. aplicable (usuario).
	 */
	public static final String MECANISMO_SELECCION_SUBRUTA_IMAGENES_NOMBRE_SUBAPLICACION_APLICABLE =
		"NombreSubaplicacionAplicable";
	/**
	 * Clave de la lista de subrutas de imagenes en el fichero de propiedades que especifica que el ID del esquema de la
	 * subaplicación que debe usarse como subruta a la hora de obtener una imagen es el esquema de la subaplic. aplicable.
	 */
	public static final String MECANISMO_SELECCION_SUBRUTA_IMAGENES_ID_ESQUEMA_APLICABLE =
		"IdentificadorEsquemaAplicable";


	/**
	 * Constructor para Imagen, donde se proporciona el fichero que contiene la imagen y su subruta.
	 * @param subruta Subruta (a partir del fichero de inicio de las imagenes) donde se ubica el fichero de la imagen
	 * @param ficheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 * @throws ExcepcionFuncional Cuando no se puede acceder al fichero conteniendo la imagen
	 */
	public Imagen(String subruta, String ficheroImagen) throws ExcepcionFuncional {
		// Only ficheroImagen is required. The subruta may be null or empty, in which case the file
		// is looked up directly under the base path.
		DevHelper.comprobarArgumentosNulos(new String[]{"ficheroImagen"}, new Object[]{ficheroImagen}, "new Imagen()");
		// PASO 0. Almaceno la subruta
		this.subruta = subruta;

		// PASO 1. Compruebo que exista dicha imagen
		this.validarImagen(ficheroImagen);

		// PASO 2. obtengo el tamaño de la imagen
		Image img = new ImageIcon(new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_IMAGENES)).
				append(this.getFicheroImagenConSubruta()).toString()).getImage();
		// This is the natural size reported by the image. Image.getHeight and getWidth return -1
		// when the size is not known. This step reads through getFicheroImagenConSubruta, so the
		// subruta is part of the path.
		this.alto = Integer.valueOf(img.getHeight(null));
		this.ancho = Integer.valueOf(img.getWidth(null));

		// PASO 3. guardo el fichero conteniendo la imagen
		this.ficheroImagen = ficheroImagen;
	}

	/**
	 * Constructor para Imagen, donde se proporciona el fichero que contiene la imagen.
	 * @param ficheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 * @throws ExcepcionFuncional Cuando no se puede acceder al fichero conteniendo la imagen
	 */
	public Imagen(String ficheroImagen) throws ExcepcionFuncional {
		this(null, ficheroImagen);
	}

	/**
	 * Constructor para Imagen, donde se proporciona el fichero que contiene la imagen. Esta imagen será reducida/ampliada
	 * para ocupar el ancho y alto pedidos, lo cual provocará que no sea visible como debiera
	 * (se distorsiona) en algunas de ellas; para conservar en todos los casos la forma y apariencia original utilizar mejor
	 * el constructor que permite definir, al menos, el alto.
	 * @param ficheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 * @param ancho Ancho que deberá ocupar la imagen en el informe
	 * @param alto Alto que deberá ocupar la imagen en el informe
	 * @throws ExcepcionFuncional Cuando no se puede acceder al fichero conteniendo la imagen
	 */
	public Imagen(String ficheroImagen, Integer ancho, Integer alto) throws ExcepcionFuncional {
		// inicializo los campos usuales, dejando para el final el tratamiento del ancho/alto, para sobrepasar los que se obtienen por defecto
		this(null, ficheroImagen);
		// Java requires this() to come first, so the image has already been checked and measured
		// before ancho and alto are checked here. The given size then replaces the natural one
		// without keeping the aspect ratio.
		DevHelper.comprobarArgumentosNulos(new String[]{"ficheroImagen", "ancho", "alto"},
				new Object[]{ficheroImagen, ancho, alto}, "new Imagen()");

		// Machaco el ancho y el alto, como se pidió
		this.ancho = ancho;
		this.alto = alto;
	}

	/**
	 * Constructor para Imagen, donde se proporciona el fichero que contiene la imagen. Se indica solamente el alto que
	 * deberá ocupar la imagen en el informe, y el ancho se calcula basado en dicho alto, para que la imagen no se visualice
	 * distorsionada.
	 * @param ficheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 * @param alto Alto que deberá ocupar la imagen en el informe
	 * @throws ExcepcionFuncional Cuando no se puede acceder al fichero conteniendo la imagen
	 */
	public Imagen(String ficheroImagen, Integer alto) throws ExcepcionFuncional {
		// This constructor has no subruta, so the file is looked up directly under the base path.
		DevHelper.comprobarArgumentosNulos(new String[]{"ficheroImagen", "alto"}, new Object[]{ficheroImagen, alto},
				"new Imagen()");

		// PASO 1. Compruebo que exista dicha imagen
		this.validarImagen(ficheroImagen);

		// PASO 2. obtengo el tamaño de la imagen
		Image img = new ImageIcon(new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_IMAGENES)).
				append(ficheroImagen).toString()).getImage();
		// The width is scaled by the same ratio as the height, and integer division truncates. A
		// 200x100 image with alto 45 gets 200*45/100 = 90; a 150x70 image gets 6750/70 = 96.
		this.alto = alto;
		// "Regla de 3" para calcular el % de ampliación/reducción y a partir de él el ancho proporcional
		this.ancho = Integer.valueOf((img.getWidth(null)*alto.intValue())/img.getHeight(null));

		// PASO 3. guardo el fichero conteniendo la imagen
		this.ficheroImagen = ficheroImagen;
	}

	/**
	 * Constructor para Imagen, donde se proporciona el fichero que contiene la imagen y su alineación.
	 * La imagen se mostrará con su tamaño normal.
	 * @param ficheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 * @param alineacion Alineación que aplicar a la imagen
	 * @throws ExcepcionFuncional Cuando no se puede acceder al fichero conteniendo la imagen
	 */
	public Imagen(String ficheroImagen, byte alineacion) throws ExcepcionFuncional {
		DevHelper.comprobarArgumentosNulos(new String[]{"ficheroImagen", "alineacion"},
				new Object[]{ficheroImagen, Byte.valueOf(alineacion)}, "new Imagen()");

		// PASO 1. Compruebo que exista dicha imagen
		this.validarImagen(ficheroImagen);

		// PASO 2. obtengo el tamaño de la imagen
		Image img = new ImageIcon(new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_IMAGENES)).
				append(ficheroImagen).toString()).getImage();
		// The image keeps its natural size; the int values are autoboxed into the Integer fields.
		this.alto = img.getHeight(null);
		this.ancho = img.getWidth(null);

		// PASO 3. guardo el fichero conteniendo la imagen
		this.ficheroImagen = ficheroImagen;

		// PASO 4. guardo la alineación de la imagen
		this.alineacion = alineacion;
	}


	/**
	 * Asigna el fichero donde se ubica la imagen que se utilizará para representarla en el informe
	 * (sin indicar la subruta donde se ubica).
	 * @param ficheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 */
	public void setFicheroImagen(String ficheroImagen) {
		this.ficheroImagen = ficheroImagen;
	}
	/**
	 * Obtiene el fichero donde se ubica la imagen que se utilizará para representarla en el informe
	 * (sin indicar la subruta donde se ubica).
	 * @return Fichero que contiene la imagen a usar, incluyendo su nombre
	 */
	public String getFicheroImagen() {
		return this.ficheroImagen;
	}

	/**
	 * Asigna la subruta (a partir del fichero de inicio de las imagenes) donde se ubica el fichero de la imagen.
	 * @param subruta Subruta (a partir del fichero de inicio de las imagenes) donde se ubica el fichero de la imagen
	 */
	public void setSubruta(String subruta) {
		this.subruta = subruta;
	}
	/**
	 * Obtiene la subruta (a partir del fichero de inicio de las imagenes) donde se ubica el fichero de la imagen.
	 * @return Subruta (a partir del fichero de inicio de las imagenes) donde se ubica el fichero de la imagen (por defecto null)
	 */
	public String getSubruta() {
		return this.subruta;
	}

	/**
	 * Obtiene el fichero donde se ubica la imagen que se utilizará para representarla en el informe
	 * con la subruta donde se encuentra esta.
	 * @return Ruta + nombre del fichero donde se encuentra la imagen a usar
	 */
	public String getFicheroImagenConSubruta() {
		// The result is subruta + "/" + file, so "INF/ANUAL" and "logo.gif" give
		// "INF/ANUAL/logo.gif". A null or empty subruta gives the file name alone. A null
		// ficheroImagen throws NullPointerException.
		StringBuilder subrutaYFichero = new StringBuilder(this.ficheroImagen);
		if( this.getSubruta()!=null && ! "".equals(this.getSubruta()) ) {
			// The "/" is inserted first and the subruta is then put in front of it, so the
			// separator ends up between the two.
			subrutaYFichero.insert(0, "/").insert(0, this.getSubruta());
		}
		return subrutaYFichero.toString();
	}


	/**
	 * Posición (OFFSET) horizontal donde se debe posicionar la imagen.
	 * @param posicionHorizontal Columna donde situar la imagen
	 */
	public void setPosicionHorizontal(Integer posicionHorizontal) {
		this.posicionHorizontal = posicionHorizontal;
	}
	/**
	 * Posición (OFFSET) horizontal donde se debe posicionar la imagen.
	 * @return Columna donde se debe situar la imagen
	 */
	public Integer getPosicionHorizontal() {
		return this.posicionHorizontal;
	}

	/**
	 * Posición (OFFSET) vertical donde se debe posicionar la imagen (calculado desde la zona superior).
	 * @param posicionVertical Fila donde situar la imagen
	 */
	public void setPosicionVertical(Integer posicionVertical) {
		this.posicionVertical = posicionVertical;
	}
	/**
	 * Posición (OFFSET) vertical donde se debe posicionar la imagen (calculado desde la zona superior).
	 * @return Fila donde se debe situar la imagen
	 */
	public Integer getPosicionVertical() {
		return this.posicionVertical;
	}

	/**
	 * Indica el tipo de alineación a aplicar a la imagen (izquierda, derecha, centrada).
	 * @param alineacion Tipo de alineación a aplicar a la imagen
	 */
	public void setAlineacion(byte alineacion) {
		// The value is not checked against the ALINEACION_* constants (0, 1, 2); any byte is
		// stored.
		this.alineacion = alineacion;
	}
	/**
	 * Obtiene el tipo de alineación a aplicar a la imagen (izquierda, derecha, centrada).
	 * @return Tipo de alineación a aplicar a la imagen
	 */
	public byte getAlineacion() {
		return this.alineacion;
	}

	/**
	 * Indica el ancho que tendrá la imagen en el informe.
	 * @param ancho Ancho a aplicar a la imagen
	 */
	public void setAncho(Integer ancho) {
		this.ancho = ancho;
	}
	/**
	 * Obtiene el ancho que tendrá la imagen en el informe.
	 * @return Ancho a aplicar a la imagen
	 */
	public Integer getAncho() {
		return this.ancho;
	}

	/**
	 * Indica el alto que tendrá la imagen en el informe.
	 * @param alto Alto a aplicar a la imagen
	 */
	public void setAlto(Integer alto) {
		this.alto = alto;
	}
	/**
	 * Obtiene el alto que tendrá la imagen en el informe.
	 * @return Alto a aplicar a la imagen
	 */
	public Integer getAlto() {
		return this.alto;
	}


	/**
	 * Escala que se establecerá a la imagen, ya sea para ampliarla o reducirla.
	 * @param escala Escala a aplicar a la imagen, siendo esta un % (con casillas decimales) donde 1.0
	 * indica la escala por defecto, y valores menores indicará que se reduce, y mayores que se incrementa
	 */
	public void setEscala(Double escala) {
		// The scale multiplies the current size, not the natural one, so successive calls
		// compound. Applying 0.5 twice leaves a quarter of the size, while escala records only the
		// last value. With alto 45, ancho 90 and escala 1.5, the result is 68 (67.5 rounded) and
		// 135. Both sizes must already be set.
		this.escala = escala;
		// dejo los valores redondeados a enteros
		this.setAlto(Integer.valueOf(String.valueOf(Math.round(this.getAlto().intValue()*escala.doubleValue()))));
		// Math.round returns a long, which is turned into text and parsed back. A result outside
		// the int range throws NumberFormatException.
		this.setAncho(Integer.valueOf(String.valueOf(Math.round(this.getAncho().intValue()*escala.doubleValue()))));
	}

	/**
	 * Obtiene la escala aplicada a la imagen, para ampliarla o reducirla.
	 * @return Escala a aplicar a la imagen, siendo esta un % (con casillas decimales) donde 1.0
	 * indica la escala por defecto, y valores menores indicará que se reduce, y mayores que se incrementa
	 */
	public Double getEscala() {
		return this.escala;
	}


	/**
	 * Obtiene una instancia de una imagen con los valores por defecto: Fichero escudo.gif, 45 puntos de alto.
	 * @return Instancia de una imagen con el escudo por defecto
	 * @throws ExcepcionFuncional Cuando ocurre un error al intentar instanciar el objeto
	 */
	public static Imagen getImagenPorDefecto() throws ExcepcionFuncional {
		// The height is fixed at 45 and the width is made proportional to the file's own aspect
		// ratio. No subruta is used. The alignment set here equals the field's default.
		Imagen imagen = new Imagen("escudo.gif", Integer.valueOf(45));
		imagen.setAlineacion(Imagen.ALINEACION_IZQUIERDA);
		return imagen;
	}


	/**
	 * Obtiene la lista de subrutas en el fichero de configuración donde buscar las subrutas de imagenes a usar.
	 * IMPORTANTE: Este método hace suposiciones acerca de la ubicación del fichero de configuración (mirar el código fuente).
	 * @return Lista de cadenas de caracteres conteniendo las subrutas donde localizar imagenes
	 */
	public static Collection<String> getListaSubrutasEnConfig() {
		String nombreMetodo = "getListaSubrutasEnConfig()";

		ArrayList<String> listaMecanismosSeleccionSubrutas = new ArrayList<String>();
		ArrayList<String> listaSubrutas = new ArrayList<String>();

		try {
			// A null or empty value leaves both lists empty, and an empty collection is returned.
			String mecanismoSeleccionSubrutasImagenes = FraccConfigProperties.getDato("informes.jasperreports",
					"imagenes.mecanismosSeleccionSubrutasImagenes");
			if( mecanismoSeleccionSubrutasImagenes!=null && ! "".equals(mecanismoSeleccionSubrutasImagenes) ) {
				listaMecanismosSeleccionSubrutas.addAll(FraccConfigProperties.getListFromString(mecanismoSeleccionSubrutasImagenes));

				// recorro la lista de mecanismos para añadir las subrutas obtenidas a la lista de subrutas
				for( String mecanismo : listaMecanismosSeleccionSubrutas ) {
					// Mechanisms are handled in their configured order, and the subrutas are added
					// in that order, duplicates included. The AppSession mechanism is matched by a
					// case-sensitive prefix, because its key follows a "." after the name. The
					// other two must match the whole entry, ignoring case. Unknown entries are
					// skipped.
					if( mecanismo.startsWith(MECANISMO_SELECCION_SUBRUTA_IMAGENES_CLAVE_ATRIBUTO_EN_APPSESSION) ) {
						listaSubrutas.addAll(Imagen.getSubrutasFromAppSession(mecanismo));
					}
					else
					if( MECANISMO_SELECCION_SUBRUTA_IMAGENES_NOMBRE_SUBAPLICACION_APLICABLE.equalsIgnoreCase(mecanismo) ) {
						// With no applicable subapplication, this mechanism adds nothing.
						if( SubaplicacionesHelper.getSubaplicacionAplicable()!=null ) {
							listaSubrutas.add(new StringBuilder("").
									append(SubaplicacionesHelper.getSubaplicacionAplicable().getNombre()).toString());
						}
					}
					else
					if( MECANISMO_SELECCION_SUBRUTA_IMAGENES_ID_ESQUEMA_APLICABLE.equalsIgnoreCase(mecanismo) ) {
						// Both the subapplication and its schema must exist; otherwise this
						// mechanism adds nothing.
						if( SubaplicacionesHelper.getSubaplicacionAplicable()!=null &&
								SubaplicacionesHelper.getSubaplicacionAplicable().getEsquema()!=null ) {
							listaSubrutas.add(new StringBuilder("").
									append(SubaplicacionesHelper.getSubaplicacionAplicable().getEsquema().getId()).toString());
						}
					}
				}// for
			}
		}
		catch(ExcepcionTecnicaAccesoRecursos etAR) {
			// A configuration failure is only logged and is not thrown on. Any subrutas already
			// collected are still returned.
			Traza.warn("FRACC.GIN", Imagen.class, nombreMetodo,
					"No se pudo obtener la configuración de los mecanismos de selección de subrutas de imágenes, por lo que" +
					" sólo se podrán obtener imágenes de la ruta de inicio de las imagenes que hay configurada.", etAR);
		}

		// The result is never null, and it is empty when nothing is configured or readable.
		return listaSubrutas;
	}

	/**
	 * A partir del parámetro especificado en el mecanismo dado, obtiene la lista de subrutas cargada en el atributo indicado
	 * en la AppSession del usuario (o si no existe, una lista vacía).
	 * @param mecanismoObtencionSubrutas Cadena conteniendo en su valor posterior al "." el identificador del atributo en la AppSession
	 * cuyo valor es una lista de cadenas conteniendo las posibles rutas
	 * @return Colección de cadenas de caracteres con las subrutas para obtener imagenes cargadas en el atributo dado
	 */
	private static Collection<String> getSubrutasFromAppSession(String mecanismoObtencionSubrutas) {
		// The attribute key is the text after the first ".". For example,
		// "ClaveAtributoEnAppSession.subrutasImg" gives "subrutasImg". With no ".", indexOf
		// returns -1, so the whole string is used as the key.
		ArrayList<String> listaSubrutas = new ArrayList<String>();

		// obtengo la clave del dato conteniendo las subrutas: la que hay tras "."
		String claveDato = mecanismoObtencionSubrutas.substring(mecanismoObtencionSubrutas.indexOf(".")+1,
				mecanismoObtencionSubrutas.length());

		// obtengo el valor del atributo y lo añado a la lista si ese atributo existía
		if( ContextoFraccHelper.getAtributo(claveDato)!=null ) {
			// The attribute value is turned into text with String.valueOf and split on ",". A
			// missing attribute leaves the list empty.
			listaSubrutas.addAll(DevHelper.getTokens(String.valueOf(ContextoFraccHelper.getAtributo(claveDato)), ",",
					Boolean.FALSE, Boolean.TRUE));
		}
		return listaSubrutas;
	}

	/**
	 * Comprueba si existe efectivamente el fichero conteniendo la imagen especificado; si no existe, se deja traza de aviso.
	 * @param nombreFicheroImagen Ruta (a partir de la ubicación establecida por defecto donde se encuentran las imagenes) donde está el
	 * fichero que contiene la imagen a usar, incluyendo su nombre
	 * @return TRUE si existe el fichero indicado (y es válido)
	 * @throws ExcepcionFuncional Cuando ocurre un error al obtener la ruta de inicio de las imagenes
	 */
	private boolean validarImagen(String nombreFicheroImagen) throws ExcepcionFuncional {
		// The field is set before the path is built, because getFicheroImagenConSubruta reads it.
		// The constructors later store the same value again.
		this.ficheroImagen = nombreFicheroImagen;
		String rutaNombreFicheroImagen = new StringBuilder(DJHelper.getRuta(DJHelper.RUTA_IMAGENES)).
		append(this.getFicheroImagenConSubruta()).toString();
		Boolean existeImagen = InformesDinamicosHelper.isImagenValida(rutaNombreFicheroImagen);
		// A missing or invalid file only leaves a warning and no exception. The constructors
		// ignore the returned value, so the object is still built.
		if( ! existeImagen ) {
			Traza.warn("FRACC.GIN", Imagen.class, "validarImagen()",
					new StringBuilder("El fichero proporcionado para la imagen (").append(rutaNombreFicheroImagen).
					append(") no existe o no es un fichero.").toString());
		}
		return existeImagen;
	}


	/**
	 * Muestra en una cadena los valores de los aspectos más importantes de este objeto, de una forma amigable y legible.
	 * @return Cadena con el valor de todos los campos de este objeto
	 */
	@Override
	public String toString() {
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).
		append("]}").toString();
	}
}
