package ip2.comun.seguridad.negocio;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que recoge los datos que conforman una dirección postal.
 */
public class DireccionPostal implements Serializable {

   /**
    * UID para la serializacion.
    */
   private static final long serialVersionUID = 1L;

   /**
    * La dirección postal.
    */
   private String direccion = "";

   /**
    * La localidad correspondiente a la dirección postal.
    */
   private String localidad = "";

   /**
    * La provincia correspondiente a la dirección postal.
    */
   private String provincia = "";

   /**
    * El código postal correspondiente a la dirección postal.
    */
   private Integer codigoPostal = null;

   /**
    * Constructor sin argumentos.
    */
   public DireccionPostal() {
      // The text fields start as empty strings and the postal code as null.
      super();
   }

   /**
    * Constructor con la direccion, localidad, provincia y código postal.
    * 
    * @param direccion
    *           dirección.
    * @param localidad
    *           localidad.
    * @param provincia
    *           provincia
    * @param codigoPostal
    *           código postal
    */
   public DireccionPostal(String direccion, String localidad, String provincia, Integer codigoPostal) {
      super();

      // Se comprueba la validez de los argumentos proporcionados.
      if ((direccion == null) || (localidad == null) || (provincia == null) || (codigoPostal == null)) {
         // The message lists every argument. StringBuilder writes null ones as "null", so the
         // offending argument can be seen.
         StringBuilder info = new StringBuilder("Alguno de los argumentos proporcionados al constructor de ");
         info.append(this.getClass().getName());
         info.append(" es nulo y no podrá instanciarse. Los argumentos proporcionados fueron: ");
         info.append("direccion=").append(direccion).append(", ");
         info.append("localidad=").append(localidad).append(", ");
         info.append("provincia=").append(provincia).append(", ");
         info.append("codigoPostal=").append(codigoPostal).append(".");
         throw new IllegalArgumentException(info.toString());
      }

      // Si los argumentos son válidos, se guardan.
      this.direccion = direccion;
      // Values are stored only after all four have passed the null check, so a rejected call
      // leaves no partially built object.
      this.localidad = localidad;
      this.provincia = provincia;
      this.codigoPostal = codigoPostal;
   }

   /**
    * Cambia la dirección
    * 
    * @param direccion
    *           la dirección postal.
    */
   public void setDireccion(String direccion) {
      // The setters do no null check, so null can reach the fields this way.
      this.direccion = direccion;
   }

   /**
    * Devuelve la dirección postal.
    * 
    * @return la dirección postal.
    */
   public String getDireccion() {
      return direccion;
   }

   /**
    * Cambia la localidad.
    * 
    * @param localidad
    *           la localidad.
    */
   public void setLocalidad(String localidad) {
      this.localidad = localidad;
   }

   /**
    * Devuelve la localidad.
    * 
    * @return la localidad.
    */
   public String getLocalidad() {
      return localidad;
   }

   /**
    * Cambia la provincia.
    * 
    * @param provincia
    *           la provincia.
    */
   public void setProvincia(String provincia) {
      this.provincia = provincia;
   }

   /**
    * Devuelve la provincia.
    * 
    * @return la provincia.
    */
   public String getProvincia() {
      return provincia;
   }

   /**
    * Cambia el código postal.
    * 
    * @param codigoPostal
    *           el código postal.
    */
   public void setCodigoPostal(Integer codigoPostal) {
      this.codigoPostal = codigoPostal;
   }

   /**
    * Devuelve el código postal.
    * 
    * @return el código postal.
    */
   public Integer getCodigoPostal() {
      return codigoPostal;
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder();
      sb.append("{");
      // reflectionToString skips static fields, so serialVersionUID is not listed. The class name
      // appears twice, once here and once in the reflected text.
      sb.append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]");
      sb.append("}");
      return sb.toString();
   }
}
