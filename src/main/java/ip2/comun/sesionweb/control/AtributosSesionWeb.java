package ip2.comun.sesionweb.control;

/**
 * Marca los oyentes que siguen los atributos de la sesión web con los que se identifica al
 * usuario (HttpSessionUtils.ATRIBUTO_SESION_ID_USUARIO y ATRIBUTO_SESION_LOGIN_USUARIO).
 */
public interface AtributosSesionWeb {
}
