package ip2.fracc.servicios.ws;

/**
 * This is a marker interface, so callers must cast to the implementation, such as
 * ContextoMensajeSoapAxis, to read anything.
 */
public interface ContextoMensajeSoap {
	//Cada implementación de esta interfaz recoge la información del mensaje soap recibido por el servicio web
	//En otras palabras, y por poner un ejemplo, recoge los headers que pueda llevar el mensaje SOAP.
	
	//OJO: No se definen aquí métodos; cada implementación es específica de la tecnología de servicios web.
}
