package ip2.comun.controlapp.negocio;

/**
 * Interfaz que define constantes que se usan como nombres de campos en el bean de persistencia que
 * comunica los controladores con la vista.
 *
 */
public interface NombresCTLBean {

	//Claves de atributos regservice //
	/**
	 * Nombre clave para guardar el bean en el request.
	 */
	static final String NOMBRE_BEAN_REQUEST = "Bean";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String CONTROLAPP_ESTADO = "_ESTADO";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String CONTROLAPP_ACCION = "_ACCION";

	//Claves de atributos del planificador//
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PLANIFICADOR_LISTA_TAREAS = "LISTA_TAREAS";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PLANIFICADOR_CLASE_TAREA = "CLASE_TAREAS";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PLANIFICADOR_NOMBRE_TAREA = "NOMBRE_TAREA";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PLANIFICADOR_GRUPO_TAREA = "GRUPO_TAREA";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PLANIFICADOR_LISTA_CALENDARIOS = "LISTA_CALENDARIOS";
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PLANIFICADOR_NOMBRE_CALENDARIO = "NOMBRE_CLAENDARIO";

	//Claves de atributos del menú de inicio//
	/**
	 * Clave para guardar el literal de ayuda en texto sin formato, especificada en el propertie de la aplicaci&oacute;n.
	 */
	static final String MENUINICIO_LITERAL_AYUDA="LITAYUDA_MENUINICIO";
	/**
	 * Clave para guardar la URL de ayuda especificada en el propertie de la aplicaci&oacute;n.
	 */
	static final String MENUINICIO_URL_AYUDA="URLAYUDA_MENUINICIO";
	/**
	 * Clave para guardar el texto que se presentará en el asunto del correo de sugerencias,
	 * especificado en el properties de la aplicaci&oacute;n.
	 */
	static final String MENUINICIO_ASUNTO_BUZON_SUGERENCIAS="ASUNTOBUZON_MENUINICIO";

	//Claves de atributos de las n&oacute;ticas//
	/**
	 * Clave de tabla de noticias en el bean.
	 */
	static final String NOTICIAS_TABLA_NOTICIAS="NOTICIAs";
	/**
	 * Clave de columna de orden en la tabla de n&oacute;ticas del bean.
	 */
	static final String NOTICIAS_CAMPO_ORDEN_TABLA_NOTICIAS="ORDEN";
	/**
	 * Clave de columna de texto (com&uacute;n a c&oacute;digo y atributos de error y aviso) en la
	 * tabla de n&oacute;ticas del bean.
	 */
	static final String NOTICIAS_CAMPO_TEXTO_TABLA_NOTICIAS="TEXTO";


	//Claves de atributos de los mensajes guardados en la bbdd//
	/**
	 * Clave para el bloque general de mensajes del bean.
	 */
	static final String MENSAJESWEB_LISTA_MENSAJES = "MENSAJES";

	/**
	 * Clave para recuperar la columna de c&oacute;digo de cada mensaje.
	 */
	static final String MENSAJESWEB_CAMPO_CODIGO_MENSAJE = "CODIGO";

	/**
	 * Clave para recuperar la columna de texto de cada mensaje ({@link #NOTICIAS_CAMPO_TEXTO_TABLA_NOTICIAS}).
	 */
	static final String MENSAJESWEB_CAMPO_TEXTO_MENSAJE = NOTICIAS_CAMPO_TEXTO_TABLA_NOTICIAS;

	/**
	 * Clave para recuperar la columna auxiliar a {@link #NOTICIAS_CAMPO_TEXTO_TABLA_NOTICIAS}, con los
	 * atributos de cada mensaje.
	 */
	static final String MENSAJESWEB_CAMPO_ATRIBUTOS_MENSAJE = "ATRIBUTOS";

	/**
	 * Clave de bbdd bloque general (tipo 't' => List).
	 * Correspondiente a la primera versi&oacute;n del gestor de avisos.
	 */
	static final String MENSAJESWEB_VERSION_CERO_CAMPO_BG_MSGS = "MSGS";
	/**
	 * Clave de bbdd bloque general (tipo 'n' => Integer).
	 * Correspondiente a la primera versi&oacute;n del gestor de avisos.
	 */
	static final String MENSAJESWEB_VERSION_CERO_CAMPO_BG_MSG_NUM = "MSG_NUM";
	/**
	 * Clave de bbdd bloque general (tipo 's' => String).
	 * Correspondiente a la primera versi&oacute;n del gestor de avisos.
	 */
	static final String MENSAJESWEB_VERSION_CERO_CAMPO_BG_MSG_STR = "MSG_STR";


	//Claves de campos del validador de formato en campos del formulario//
	/**
	 * NOMBRECAMPO. Cadena. Nombre del campo a validar (id del tag).
	 */
	static final String VALIDADOR_CAMPO_NOMBRE_CAMPO_A_VALIDAR = "NOMBRECAMPO";
	/**
	 * DESCRIPCION. Cadena. Descripci&oacute;n del campo, utilizada para construir los mensajes de
	 * error. No tiene por qu&eacute;coincidir con el literal del campo en el formulario, que se
	 * construye mediante la etiqueta jsp correspondiente.
	 */
	static final String VALIDADOR_CAMPO_DESCRIPCION_CAMPO_A_VALIDAR = "DESCRIPCION";
	/**
	 * OBLIGATORIO. L&oacute;gico num&eacute;rico. Indica si se trata de un campo obligatorio (1) o no (0).
	 */
	static final String VALIDADOR_CAMPO_OBLIGATORIEDAD_CAMPO_A_VALIDAR = "OBLIGATORIO";
	/**
	 * FORMATO. Cadena. Especifica el tipo de formato a validar en la cadena contenida en el par&aacute;metro.
	 * Valores aceptados: </br>
	 * 		1. "UNICODE" | "ASCII"	=> no fuerza ninguna validaci&oacute;n, porque los caracteres cubiertos
	 * 			son todos los especificados en las codificaciones ASCII y UNICODE. </br>
	 * 		2. "SOLONUMEROS" => la cadena debe contener s&oacute;lo d&iacute;gitos. OJO: se valida as&iacute;
	 * 			el signo negativo, as&iacute; que habr&iacute; que modificar esta opci&oacute;n si se quiere
	 * 			validar enteros positivos. </br>
	 * 		3. "NUMERO_DECIMAL" => se deben especificar adem&aacute;s los campos {@link #VALIDADOR_CAMPO_LONGITUD_CAMPO_A_VALIDAR}
	 * 			y {@link #VALIDADOR_CAMPO_NUM_DECIMALES_CAMPO_A_VALIDAR} para que la validaci&oacute;n sea correcta.
	 * 			En este campo se valida como valor num&eacute;rico s&oacute;lo el n&uacute;mero de posiciones enteras
	 * 			desde 0, o desde -1 si admite valores negativos. La comprobaci&oacute;n de que sea menor
	 * 			que {@link #VALIDADOR_CAMPO_LONGITUD_CAMPO_A_VALIDAR} se hace omitiendo el signo, justo
	 * 			antes de continuar con la parte decimal.</br>
	 * 		3. "ALFANUMERICO" => la cadena s&oacute;lo puede contener d&iacute;gitos y letras may&uacute;sculas. </br>
	 * 		4. "ALFANUMERICO_TL" => la cadena s&oacute;lo puede contener d&iacute;gitos y letras en cualquier
	 * 			combinaci&oacute;n. </br>
	 * 		5. "ALFANUMERICO_TL_GUIONES" => la cadena s&oacute;lo puede contener d&iacute;gitos y letras en cualquier
	 * 			combinaci&oacute;n, incluyendo adem&aacute;s espacios, guiones bajos (_) y medios (-). </br>
	 * 		6. "EMAIL_TL" => la cadena s&oacute;lo puede contener d&iacute;gitos y letras en cualquier
	 * 			combinaci&oacute;n, y los caracteres extra de: guiones bajos (_ y -), arroba (@) y punto (.). </br>
	 * 		7. "TEXTO" (por defecto) => la cadena puede contener cualquier combinaci&oacute;n de caracteres alfanum&eacute;ricos
	 * 			tanto en may&uacute;sculas como en min&uacute;sculas y ninguno de los caracteres no alfanum&eacute;ricos
	 * 			siguientes: ; : (punto y coma y dos puntos), &lt; (menor que), &gt; (mayor que), / (barra),
	 * 			\ (barra invertida), ' (comilla simple), " (comilla doble), ? (interrogaci&oacute;n cerrada), &!'
	 * 			(ampersand) y ^ (acento circunflejo).
	 */
	static final String VALIDADOR_CAMPO_FORMATO_CAMPO_A_VALIDAR = "FORMATO";
	/**
	 * LONGITUD. Num&eacute;rico. Especifica el tama&ntilde;o m&aacute;ximo permitido para la cadena a validar.
	 */
	static final String VALIDADOR_CAMPO_LONGITUD_CAMPO_A_VALIDAR = "LONGITUD";
	/**
	 * LONGITUDEXACTA. L&oacute;gico. Especifca si la longitud del campo es exacta o es un m&aacute;ximo.
	 * Para esto se utiliza el valor num&eacute;rico especificado en el campo {@link #VALIDADOR_CAMPO_LONGITUD_CAMPO_A_VALIDAR},
	 * excepto por el caso que se menciona en la descripci&oacute;n del campo de formato "NUMERO_DECIMAL".
	 */
	static final String VALIDADOR_CAMPO_LONGITUD_EXACTA_CAMPO_A_VALIDAR = "LONGITUDEXACTA";
	/**
	 * DECIMALES. Num&eacute;rico. S&oacute;lo se usa en caso de que se indique como {@link #VALIDADOR_CAMPO_FORMATO_CAMPO_A_VALIDAR},
	 * y especifica al n&uacute;mero m&aacute;ximo de d&iacute;gitos decimales que puede contener la cadena a validar.
	 */
	static final String VALIDADOR_CAMPO_NUM_DECIMALES_CAMPO_A_VALIDAR = "DECIMALES";


	//Claves de atributos regservice en el bean utilizadas para la navegaci&oacute;n//
	/**
	 * Clave de atributo en el bean.
	 */
	@Deprecated
	static final String NAVEGACION_APILAR = "APILAR";
	/**
	 * Clave de par&aacute;metro en http request.
	 */
	@Deprecated
	static final String NAVEGACION_URLREDIRECT = "fracc-clave-en-http-request-para-navegacion-hacia-delante";
	/**
	 * Clave de atributo en el bean.
	 */
	@Deprecated
	static final String NAVEGACION_URLBACK = "URLBACK";
	/**
	 * Nombre clave atributo del bean que tiene el valor de la cadena del par&aacute;metro para saber adem&aacute;s
	 * si es un documento al que hay que hacer un redirect o una redirecci&oacute;n interna.
	 */
	@Deprecated
	static final String NAVEGACION_DOCREDIRECT = "DOCREDIRECT";
	/**
	 * Clave de par&aacute;metro en el request.
	 */
	@Deprecated
	static final String NAVEGACION_IDPAG = "NAV_IDPAG";
	/**
	 * Nombre clave atributo del bean para abrir una nueva ventana del navegador.
	 */
	@Deprecated
	static final String NAVEGACION_NUEVA_VENTANA = "NV";
	/**
	 * Nombre clave atributo del bean para especificar el valor que se asigna a la propiedad
	 * 'contentType' del objeto DocumentoAPL
	 */
	@Deprecated
	static final String NAVEGACION_DOCCONTENTTYPE ="DOCCONTENTTYPE";
	/**
	 * Nombre clave atributo del bean para especificar el valor que se asigna a la propiedad
	 * 'fileName' del objeto DocumentoAPL
	 */
	@Deprecated
	static final String NAVEGACION_DOCFILENAME ="DOCFILENAME";
	/**
	 * Nombre clave atributo del bean para asignar el valor que se asigna a la propiedad
	 * 'inline' del objeto DocumentoAPL
	 */
	@Deprecated
	static final String NAVEGACION_DOCINLINE ="DOCINLINE";


	//Claves de atributos de la paginacion//
	/**
	 * Clave de atributo regservice en el bean.
	 */
	static final String PAGINACION_REGISTROS_POR_PAGINA="REGS_PAG";
	/**
	 * Clave literal de bot&oacute;n "Pag&iacute;na anterior".
	 */
	static final String PAGINACION_PAG_ANTERIOR="PAG_ANT";
	/**
	 * Clave literal de bot&oacute;n "P&aacute;gina siguiente".
	 */
	static final String PAGINACION_PAG_SIGUIENTE="PAG_SIG";
	/**
	 * N&uacute;mero de registros devueltos por la consulta a base de datos.
	 */
	static final String PAGINACION_NUM_FILAS="NUM_FILAS";


	//Claves de atributos del servicio que genera el men&uacute;//
	/**
	 * Nombre de la tabla que contiene las opciones del men&uacute;.
	 */
	static final String MENUINICIO_TABLA_MENU = "MI";
	/**
	 * Nombre de la columna QUE contiene el identificador de la aplicaci&oacute;n a la que
	 * pertenece cada opci&oacute;n del men&uacute;.
	 */
	static final String MENUINICIO_ID_APLICACION = "IDAPLICACION";
	/**
	 * Nombre de la columna QUE contiene la clave de identificaci&oacute;n de la opci&oacute;n
	 * del men&uacute;.
	 */
	static final String MENUINICIO_IDOPCION_MENU = "IDOPCION";
	/**
	 * Nombre de la columna QUE contiene la descripci&oacute;n de cada opci&oacute;n.
	 */
	static final String MENUINICIO_DESCRIPCION_OPCION_MENU = "DESC";
	/**
	 * Nombre de la columna QUE contiene la url del servlet al que se redirecciona.
	 */
	static final String MENUINICIO_URL_PUNTO_MENU = "URL";
	/**
	 * Nombre de la columna QUE contiene el orden en que se presentan las distintas opciones del
	 * mismo nivel de submen&uacute;.
	 */
	static final String MENUINICIO_ORDEN_OPCION_MENU = "ORDEN";
	/**
	 * Nombre de la columna cuyo contenido indica la opci&oacute;n padre de un submenu.
	 */
	static final String MENUINICIO_ID_OPCION_PADRE = "PADRE";
	/**
	 * Nombre del bloque que contiene las opciones del men&uacute;.
	 */
	static final String MENUINICIO_LISTA_OPCIONES = "LISTA_OPCIONES";


	//Claves de atributos del servicio que genera la lista de archivos//
	/**
	 * Nombre del atributo en el bean en la que se devuelve la referencia a la lista con los nombres de los ficheros.
	 */
	static final String LISTAARCHIVOS_LISTA_NOMBRES_ARCHIVOS = "_LISTA_NOMBRES_ARCHIVOS";

	/**
	 * Nombre de la columna en la tabla de lista de nombres de archivo.
	 */
	static final String LISTAARCHIVOS_CAMPO_NOMBRE_ARCHIVO = "_CAMPO_NOMBRE_ARCHIVO";

	/**
	 * Nombre de la columna en la tabla de lista de nombres de archivo
	 * para el solo nombre de archivo (sin ruta).
	 */
	static final String LISTAARCHIVOS_CAMPO_SOLO_NOMBRE_ARCHIVO = "_CAMPO_SOLO_NOMBRE_ARCHIVO";

	/**
	 * Nombre de la columna en la tabla de lista de nombres de archivo para la ruta de acceso al
	 * elemento.
	 */
	static final String LISTAARCHIVOS_CAMPO_RUTA = "_CAMPO_RUTA";

	/**
	 * Nombre del atributo donde recuperar la ruta absoluta de los ficheros a buscar. Puede contener
	 * un patr&oacute;n de b&uacute;squeda.
	 */
	static final String LISTAARCHIVOS_RUTA = "_RUTA";

	/**
	 * Nombre del atributo en el bean donde se guarda el directorio base utilizado para la b&uacute;squeda.
	 */
	static final String LISTAARCHIVOS_DIRECTORIO_BASE = "_DIRECTORIO_BASE";

	/**
	 * Nombre del atributo en el bean donde se guarda la expresi&oacute;n regular utilizada para seleccionar
	 * los ficheros.
	 */
	static final String LISTAARCHIVOS_EXP_BUSQUEDA = "_EXP_BUSQUEDA";

	/**
	 * Nombre del atributo donde recuperar el tipo de archivo, si se pasa, para seleccionar fichero o directorio.
	 */
	static final String LISTAARCHIVOS_CAMPO_TIPO_ARCHIVO = "_TIPO_ARCHIVO";

	/**
	 * Nombre del atributo indicativo de si se quiere obtener la fecha de la &uacute;ltima
	 * modificaci&oacute;n del fichero.
	 */
	static final String LISTAARCHIVOS_CAMPO_FECHA_ULT_MODIF = "_ULT_MODIF";

	/**
	 * Nombre del atributo indicativo de si se quiere obtener informaci&oacute;n de descarga del documento.
	 */
	static final String LISTAARCHIVOS_CAMPO_DESCARGABLE = "_DESCARGABLE";

	/**
	 * Nombre del atributo indicativo de si se quiere obtener el path del documento, es decir, el directorio.
	 */
	static final String LISTAARCHIVOS_MOSTRAR_RUTA = "_MOSTRAR_RUTA";

	/**
	 * Nombre del atributo indicativo del n&uacute;mero m&aacute;ximo de ficheros a mostrar por pantalla.
	 */
	static final String LISTAARCHIVOS_MAX_FICHEROS = "_MAX_FICHEROS";

	/**
	 * Ruta absoluta del fichero donde se codifica el doble escape para su uso en JavaScript.
	 */
	static final String LISTAARCHIVOS_CAMPO_RUTA_ESCAPADO = "_CAMPO_RUTA_ESCAPADO";

}
