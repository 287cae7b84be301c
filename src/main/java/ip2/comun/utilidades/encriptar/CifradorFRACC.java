package ip2.comun.utilidades.encriptar;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.http.UtilidadesHTTP;

import java.math.BigInteger;
import java.security.SecureRandom;

import javax.servlet.http.HttpSession;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.jasypt.encryption.pbe.StandardPBEStringEncryptor;

/**
 * Clase para cifrados utiliza dependencias de org.jasypt
 * 
 * Esta clase crea una instancia a la que se le pasa una cadena que servirá de password para siempre cifrar o descifrar
 * cosas con el mismo password.
 */
public class CifradorFRACC {
  private StandardPBEStringEncryptor cifrador;

  /** El algoritmo utilizado para el cifrado de FracC */
  private final String ALGORITMO_CIFRADO = "PBEWithSHAAnd3-KeyTripleDES-CBC";
  /** algoritmo de cifrado para CIFRADOS DE BAJA SEGURIDAD */
  private final String ALGORITMO_CIFRADO_BAJA_SEGURIDAD = "PBEWithMD5AndDES";

  /**
   * Objeto para el tipo de salida del cifrado
   */
  public static enum TipoSalidaCifrado {
    DEFECTO_FRACC("base64"), 
    BASE64("base64"),
    HEXADECIMAL("hexadecimal");
    
    private String valor;
    

    private TipoSalidaCifrado(String valor) {
      this.valor = valor;
    }

    public String getValor() {
      return valor;
    }
  }
  
  /**
   * Crea una instancia del cifrador con el valor FracC asignado desde propiedades.
   * Se usa la configuracion con nombre "seguridad.cifrado",
   */
  public CifradorFRACC(String password) {    
    this(password, TipoSalidaCifrado.DEFECTO_FRACC.toString());
  }

  /**
   * Constructor completo
   * @param password
   * @param tipoSalida
   */
  private CifradorFRACC(String password, String tipoSalida) {
    TipoSalidaCifrado tipo;
    try {
        tipo = TipoSalidaCifrado.valueOf(tipoSalida);
    } catch (IllegalArgumentException e) {
      //El valor pasado no es un valor soportado por el objeto enum
      throw new IllegalStateException("Valor incorrecto para el tipo de salida:" + tipoSalida, e);
    }      
    if (tipo == null) {
      throw new IllegalArgumentException("Valor incorrecto para el tipo de salida:" + tipoSalida);     
    }
    
     //Si es el tipo valor defecto de FRACC, buscamos el valor concreto en propiedades
      if (tipo.compareTo(TipoSalidaCifrado.DEFECTO_FRACC) == 0) {
        try {
          String valorConfigTipoSalida = FraccConfigProperties.getDato("seguridad.cifrado", "tipoCodificacionSalidaCadenaCifrada");
          tipoSalida = (valorConfigTipoSalida != null && !"".equals(valorConfigTipoSalida)) ? valorConfigTipoSalida : TipoSalidaCifrado.DEFECTO_FRACC.getValor();
          
          tipo = TipoSalidaCifrado.valueOf(tipoSalida.toUpperCase());
        } catch (ExcepcionTecnicaAccesoRecursos etar) {
          throw new IllegalStateException("Se ha producido una excepción al acceder al fichero de configuración para obtener"+
          		" el valor para el tipo de salida en el cifrado:" + tipoSalida, etar);
        }
      }
    
    cifrador = new StandardPBEStringEncryptor();

    cifrador.setPassword(password); 

    //Proveedor de la implementación del algoritmo de cifrado
    cifrador.setProviderName(BouncyCastleProvider.PROVIDER_NAME);

    //Tipo de salida
    cifrador.setStringOutputType(tipo.getValor());
    
    //Seguridad baja o no.
    Boolean cifradoSeguridadBaja = Boolean.FALSE;
    try {
      cifradoSeguridadBaja = Boolean.valueOf(FraccConfigProperties.getDato("seguridad.cifrado", "nivelBajo"));
    } catch (ExcepcionTecnicaAccesoRecursos etar) {
      //Si no se puede acceder a la configuración se mantiene el cifrado de seguridad alta.
      Traza.warn("FRACC.CIF", getClass(), "new CifradorFRACC()", "Problemas al acceder al fichero de propiedades de FRACC", etar);
    }
    if (cifradoSeguridadBaja) {
      cifrador.setSaltGenerator(new GeneradorSaltSeguridadBaja());
      
    //Algoritmo de menor seguridad
        cifrador.setAlgorithm(ALGORITMO_CIFRADO_BAJA_SEGURIDAD);
    } else {
        //Algoritmo más seguro
       cifrador.setAlgorithm(ALGORITMO_CIFRADO);
    }
  }

  /**
   * Nota, en caso de error la cifradora lanza excepciones
   * 
   * @param cadena
   * @return La cadena cifrada
   */  
  public String encrypt(String cadena) {    
      return cifrador.encrypt(cadena);
  }

  /**
   * Nota, en caso de error la cifradora lanza excepciones
   *  
   * @param cadena
   * @return La cadena descifrada, o "" si la cadena es nula o vacía
   */
  public String decrypt(String cadena) {
      return ((cadena != null) && !"".equals(cadena)) ? cifrador.decrypt(cadena) : "";
  }
  
  
  /**
   * Nota, en caso de error la cifradora lanza excepciones
   * 
   * @param cadena
   * @param password
   * @return La cadena descifrada, o null si el password es nulo o vacío
   */  
  public static String decrypt(String cadena, String password) {
    if (password == null || password.trim().length() == 0) {
      return null;
    }
    CifradorFRACC cifr = new CifradorFRACC(password);
      return cifr.decrypt(cadena);
  }

  /**
   * Cifra la cadena sin llevarla a formato url, en caso de error la cifradora lanza excepciones
   * 
   * @param cadena
   * @param password
   * @return La cadena cifrada
   */
  public static String encrypt(String cadena, String password) {
    return encrypt(cadena, password, false);
  }

  /**
   * Cifra la cadena, en caso de error la cifradora lanza excepciones
   * 
   * @param cadena
   * @param password
   * @param esurl indica si la cadena cifrada se debe llevar a formato url
   * @return La cadena cifrada, en urlencoded si esurl es cierto
   */
  public static String encrypt(String cadena, String password, boolean esurl) {
    CifradorFRACC cifr = new CifradorFRACC(password);
    return esurl ? UtilidadesHTTP.urlEncode(cifr.encrypt(cadena)) : cifr.encrypt(cadena);
  }

  /**
   * Clave con la que se cifran los datos que la sesión web envía al cliente y recibe de él: aleatoria, creada la
   * primera vez que se pide y guardada sólo en la sesión, de modo que el cliente no la conoce.
   * 
   * @param sesion
   * @return La clave de la sesión
   */
  public static String getClaveSesion(HttpSession sesion) {
    synchronized (sesion) {
      String clave = (String) sesion.getAttribute(CifradorFRACC.class.getName());
      if (clave == null) {
        clave = new BigInteger(130, new SecureRandom()).toString(32);
        sesion.setAttribute(CifradorFRACC.class.getName(), clave);
      }
      return clave;
    }
  }

}
