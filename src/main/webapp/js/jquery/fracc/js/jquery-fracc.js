/*
 * Utilidades FRACC con jQuery / jQuery UI (JQueryHelper.LIBRERIA_JS_JQUERY_FRACC), referenciadas por comun:htmlHead
 * tras jQuery y jQuery UI. Ninguna página de la aplicación llama a ninguna de ellas, por lo que no contiene ninguna.
 */
