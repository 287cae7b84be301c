package ip2.comun.utilidades.encriptar;

import org.jasypt.salt.ZeroSaltGenerator;

/**
 * Generador de "salt" para el cifrado de seguridad baja de CifradorFRACC: un salt fijo (todo
 * ceros) que no se añade al resultado, de modo que un mismo texto con la misma clave da siempre
 * la misma cadena cifrada, y más corta.
 */
public class GeneradorSaltSeguridadBaja extends ZeroSaltGenerator {
}
