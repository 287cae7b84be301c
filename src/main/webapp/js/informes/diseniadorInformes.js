/*
 * Diseñador de informes (comun:elementoDiseniadorInformes, TagElementoDiseniadorInformes): funciones y mapas a los que
 * llama el código que escribe el tag en el formulario "formulario" de la página. El tag no referencia este fichero:
 * lo hace la página del diseñador.
 */

/** Valor CSS text-align de cada opción de las listas de alineación horizontal (Constantes.ALINEACIONES_HORIZONTALES_TEXTO). */
var ALINEACIONES_HORIZONTALES_CSS = {left: "left", center: "center", right: "right", justify: "justify"};

/** Valor CSS vertical-align de cada opción de la lista de alineación vertical (Constantes.ALINEACIONES_VERTICALES_TEXTO). */
var ALINEACIONES_VERTICALES_CSS = {top: "top", middle: "middle", bottom: "bottom"};

/** Aplica al campo la propiedad de estilo (nombre DOM); el tamaño de letra llega en puntos, sin unidad. */
function ctrlEstilo(campo, valor, propiedad) {
	campo.style[propiedad] = (propiedad == "fontSize" ? valor + "pt" : valor);
}

/** Da el valor a la propiedad del elemento (la opción elegida de una lista). */
function ctrlElemento(elemento, valor, propiedad) {
	elemento[propiedad] = valor;
}

/**
 * Alterna la exclusión de la columna del informe: su campo oculto hidOcultar<i> (que lee InformesDinamicosHelper) pasa
 * de "false" a "true" y al revés, con cada clic en su casilla "chkExcluirInforme" y al cargar una columna ya excluida.
 */
function actualizarListaOcultos(campo) {
	campo.value = (campo.value == "true" ? "false" : "true");
}
