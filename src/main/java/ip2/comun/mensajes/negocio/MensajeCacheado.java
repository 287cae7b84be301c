package ip2.comun.mensajes.negocio;

import ip2.comun.cache.negocio.AlgoritmoReemplazoMFLRU;
import ip2.comun.cache.negocio.CalculadorAlgoritmos;
import ip2.comun.cache.negocio.ICacheable;

import java.util.Calendar;
import java.util.Date;
import java.util.TreeSet;

/**
 * Encapsula la información utilizada para cachear un mensaje,
 * y adaptar dicha información lógica al formato de caché utilizado.
 *
 */
public class MensajeCacheado implements ICacheable{
  //Atributos
  private Date fechadeCaducidad = null;
  /**
   * This is the key in the cache, not the message code.
   */
  private Object identificador = null;
  private TreeSet<Date> listaAccesos;
  /**
   * Each cached message has its own calculator using the MFLRU replacement algorithm.
   */
  private CalculadorAlgoritmos calc=new CalculadorAlgoritmos(new AlgoritmoReemplazoMFLRU());
  public Mensaje mensaje=null;
  
  //Constructor
  /**
   * Constructor de la clase MensajeCacheado. 
   * El control de caducidad se realiza de forma sincrona al estar el mensaje en caché.
   * Esto significa que el atributo de caducidad es útil solamente desde el la clase caché.
   * La clase MensajeCacheado solo hace el control para el método estaCaducado.
   * @param mensaje El mensaje en sí.
   * @param id El identificador en la caché (no el identificador del mensaje). 
   * @param minutosDeVida Minutos de permanencia en caché (0 si es permanente).
   */
  public MensajeCacheado(Mensaje mensaje, Object id, int minutosDeVida) {
    this.mensaje=mensaje;
    identificador = id;
    // A value of 0 means no expiry. A negative value puts the expiry date in the past, so the
    // entry is expired from the start.
    if (minutosDeVida!=0){ //con 0 su vida será ilimitada
      fechadeCaducidad = new Date();
      Calendar cal=Calendar.getInstance();
      cal.setTime(fechadeCaducidad);
      cal.add(Calendar.MINUTE, minutosDeVida);
      fechadeCaducidad=cal.getTime();
    }
    //Ordenados ascendentemente
    listaAccesos=new TreeSet<Date>();
  }

  //Métodos de ICacheable
  /**
   * Implementa el método de la interfaz ICacheable.
   * Éste método es útil solamente desde el la clase caché, ésta clase solo hace el control.
   * @return conocer si el objeto y por tanto el mensaje ha caducado o no. 
   */
  public boolean estaCaducado() {
    if (fechadeCaducidad!=null){
      // The comparison is strict, so at the exact expiry instant the entry is still valid.
      if (fechadeCaducidad.before(new Date()))
        return true;
      else
        return false;
    }
    //En el caso de que la fecha sea nula se indica que la vida del
    //objeto es indefinida, ya que no tiene fecha de caducidad.
    return false;
  }


  /**
   * Implementa el método de la interfaz ICacheable.
   * @return El identificador asociado en cache.
   */
  public Object getIdentificador() {
    return identificador;
  }

  /**
   * Implementa el método de la interfaz ICacheable.
   * @return Devuelve el ratio de uso del mensaje.
   * Cuanto mayor sea el ratio de uso, mayor índice de uso tiene ese objeto.
   * Para calcular el ratio se utilizan los algoritmos de reemplazo.
   */
  public Object getRatio(Object tiempo) {
    // The ratio is computed from at most the ten most recent access dates. Per the doc, a higher
    // ratio means more use.
    double ratio=calc.ejecutaAlgoritmo(listaAccesos,tiempo);
    return new Double(ratio);
  }

  //Otros métodos

  /**
   * Devuelve el mensaje.
   * @return El mensaje.
   */
  public Mensaje getMensaje(){
    return mensaje;
  }

  /**
   * Almacena la fecha de cada acceso al mensaje.
   * Las fechas de acceso son utilizadas por los algoritmos de reemplazo.
   * @param acceso acceso al mensaje.
   */
  public void nuevoAcceso(Date acceso){
    // Caps the history at ten dates. The TreeSet keeps dates in ascending order, so first() is the
    // oldest. Equal dates collapse into a single entry.
    if (listaAccesos.size()==10){
      //borramos el más antiguo
      listaAccesos.remove(listaAccesos.first());
    }
    listaAccesos.add(acceso);
  }

}
