/*
 * Funciones de apertura de ventanas a las que llaman los tags: comun:help (abreVentana), los botones "..." de
 * comun:filtroSalida, selector1N y filtroSeleccionar (abreVentanaSelector) y los enlaces de fracc:enlace que se abren
 * en ventana nueva (abreVentanaNav, que es quien referencia este fichero).
 * No devuelven nada: se llaman desde enlaces "javascript:", que con un valor devuelto sustituirían la página.
 */

/** Propiedades de las ventanas que no las reciben. */
var PROPIEDADES_VENTANA = "toolbar=no,directories=no,location=no,status=yes,menubar=no,resizable=yes,scrollbars=yes,width=800,height=600";

/** Abre la URL (la ayuda de un recurso) en una ventana nueva. */
function abreVentana(url) {
	window.open(url, "", PROPIEDADES_VENTANA);
}

/** Abre el selector o filtro de la URL en la ventana del botón num (una por botón de la página). */
function abreVentanaSelector(url, num) {
	window.open(url, "selector" + num, PROPIEDADES_VENTANA);
}

/** Abre el destino de navegación en una ventana nueva con las propiedades dadas. */
function abreVentanaNav(destino, propiedades) {
	window.open(destino, "", propiedades);
}
