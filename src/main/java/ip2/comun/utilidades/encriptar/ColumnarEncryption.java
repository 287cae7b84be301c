/*
 * Delegates every call to a CifradorFRACC built from the same password, so it shares that class's
 * configuration lookup and its blank-input rules. The only difference in behaviour is that the
 * two-argument static encrypt URL-encodes its result by default.
 */
package ip2.comun.utilidades.encriptar;

import ip2.comun.utilidades.http.UtilidadesHTTP;

/**
 * Clase para algunos cifrados utiliza dependencias de org.jasypt
 * 
 * Esta clase crea una instancia a la que se le pasa una cadena que servirá de password para siempre cifrar o descifrar
 * cosas con el mismo password.
 * 
 * @deprecated Utilizar {@link CifradorFRACC}
 */
@Deprecated
public class ColumnarEncryption {

  /**
   * Holds whatever configuration was in force when this object was built, since the CifradorFRACC
   * constructor reads it once.
   */
  private CifradorFRACC encriptador;

  /**
   * @deprecated Utilizar {@link CifradorFRACC}
   */
  @Deprecated
  public ColumnarEncryption(String password) {
    encriptador = new CifradorFRACC(password);
  }

  /**
   * @deprecated Utilizar {@link CifradorFRACC}
   */
  @Deprecated
  public String encrypt(String cadena) {
    return encriptador.encrypt(cadena);
  }

  /**
   * @deprecated Utilizar {@link CifradorFRACC}
   */
  @Deprecated
  public String decrypt(String cadena) {
    return encriptador.decrypt(cadena);
  }
  
  
  /**
   * @deprecated Utilizar {@link CifradorFRACC}
   */
  @Deprecated
  public static String decrypt(String cadena, String password) {
    // Same blank-password rule as CifradorFRACC.decrypt: null is returned and no cifrador is
    // built.
    if (password == null || password.trim().length() == 0) {
      return null;
    }
    CifradorFRACC encrip = new CifradorFRACC(password);
    return encrip.decrypt(cadena);
  }

  /**
   * @deprecated Utilizar {@link CifradorFRACC}
   */
  @Deprecated
  public static String encrypt(String cadena, String password) {
    // Defaults esurl to true, so the output is URL-encoded, unlike CifradorFRACC.encrypt(cadena,
    // password).
    return encrypt(cadena, password, true);
  }

  /**
   * @deprecated Utilizar {@link CifradorFRACC}
   */
  @Deprecated
  public static String encrypt(String cadena, String password, boolean esurl) {    
    CifradorFRACC encrip = new CifradorFRACC(password);
    return esurl ? UtilidadesHTTP.urlEncode(encrip.encrypt(cadena)) : encrip.encrypt(cadena);
  }

}
