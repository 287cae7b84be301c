/*
 * Control del doble clic de los enlaces de fracc:enlace y fracc:botonVolver (anularDobleClick): TagHelper.crearEnlace
 * pone en su href la llamada a controlarDobleClickEnEnlaceTag.
 */

/** Enlaces ya pulsados, por el id de su span. */
var enlacesTagPulsados = {};

/**
 * Navega al destino (URL o "javascript:...") la primera vez que se pulsa el enlace; las siguientes solo avisan con
 * textoDobleClick. Con funcionValidacion (nombre de una función de la página) no navega si la validación da false.
 * Mientras se procesa la petición la imagen del enlace pasa a su versión deshabilitada (urlImagenDes).
 */
function controlarDobleClickEnEnlaceTag(funcionValidacion, idSpan, textoDobleClick, urlImagenDes, idImagen, destino, descripcion, tipo) {
	if (enlacesTagPulsados[idSpan]) {
		alert(textoDobleClick);
		return;
	}
	if (funcionValidacion != "" && window[funcionValidacion]() == false) {
		return;
	}
	enlacesTagPulsados[idSpan] = true;
	var imagen = document.getElementById(idImagen);
	if (imagen != null) {
		imagen.src = urlImagenDes;
		imagen.title = textoDobleClick;
	}
	location.href = destino;
}
