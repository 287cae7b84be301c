package ip2.comun.exportador.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.exportador.utilidades.Utilidades;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.SQL;
import ip2.comun.utilidades.formateo.vista.FormateadorFechas;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import oracle.sql.TIMESTAMP;

import org.apache.commons.beanutils.PropertyUtils;

/**
 * Implementaci&oacute;n de <code>ExportadorGenerico</code> utilizada para la
 * exportaci&oacute;n de datos a formato CSV.
 */
public class ExportadorCSV extends ExportadorGenerico {
    
    /**
     * Nombre de esta clase.
     */
    private static final String ESTA_CLASE = ExportadorCSV.class.getName();
    
    /**
     * Constantes utilizadas durante la inserci&oacute;n de datos en el fichero de exportaci&oacute;n:
     */
    public static final String SEPARADOR_LINEAS  = "\r\n";
    public static final char   SEPARADOR_COLUMNAS = ';'; //El; suele Ser el separador de columnas por defecto en las configuraciones de MS Excel en España 
    public static final String NULO              = "";
    
    /**
     * Flag que indica si hay que empezar una nueva linea durante la inserci&oacute;n de datos.
     */
    private boolean nuevaLinea  = true;
    
    /**
     * Este propiedad expresa el separador que ser&aacute; utilizado como separador de columnas. Por defecto le asignamos un punto y coma (;). 
     */
    private char separadorColumnas = SEPARADOR_COLUMNAS; //El; suele Ser el separador de columnas por defecto en las configuraciones de MS Excel en España 

    /**
     * Utilidad de formateo de fecha. Es utilizada como formateador de fechas para los datos almacenados en los objetos dato.
     */
    private FormateadorFechas formatF = new FormateadorFechas();
    
    /**
     * Utilidad de formateo de n&uacute;meros. Es utilizada como formateador de n&uacute;meros para los datos almacenados en los objetos dato.
     */
    private FormateadorNumeros formatN = new FormateadorNumeros();
    
    /**
     * Constructor por defecto de este exportador de datos.
     */
    public ExportadorCSV() {
        
      //De momento no hacemos nada. 
    }
    
    /**
     * Constructor de este exportador en el que se especifica el separador de columnas que deber&aacute; utilizar este Exportador. 
     * 
     * @param separador Separador para las columnas que este Exportador deber&aacute; utilizar.
     */
    public ExportadorCSV(char separador) {
        
      this.separadorColumnas = separador;
    }
    
    /**
     * Constructor de este exportador en el que se especifica el separador de columnas que deber&aacute; utilizar este Exportador. 
     * 
     * @param separador Separador para las columnas que este Exportador deber&aacute; utilizar.
     */
    public ExportadorCSV(String separador) {
        
      // The two-character text backslash-t, as it would be typed in configuration, selects a real
      // tab. Any other string contributes only its first character, so "|;" gives '|'. An empty
      // string throws StringIndexOutOfBoundsException and null throws NullPointerException.
      this.separadorColumnas = ("\\t".equals(separador)) ? '\t' : separador.charAt(0);
    }
    
    /**
     * Adapta un nombre de cabecera para que pueda ser insertado en una hoja Excel.
     * 
     * @param nombre Nombre de cabecera de la columna a parsear, 
     * 
     * @return <code>String</code> El nombre sustituyendo por espacios cualquier punto, 
     *         exclamacion, acento grave, corchetes o comillas.
     */
     public static final String parsearNombreColumnaAccess(String nombre) {
         
          // A null name stays null and is later printed as an empty header field.
          if (nombre == null) { return null; }
         
          String ret = nombre.trim();
          
          // Truncation happens before replacement and trimming, so the final name can be shorter
          // than 64 characters. A name of exactly 64 is kept whole.
          if (ret.length() > 64) {
              
          	  /*
          	   * Los nombres de cabeceras de Excel han de ser menos de 64 caracteres.
          	   */
              ret = ret.substring(0, 64);
          }
         
          String noAdmitidos = ".!`![]\""; //Caracteres que no admite Excel en los nombres de columnas.
          int indice = -1;
          
          //Parsear el/los caracteres no admitidos en nombres de columnas de Excel.
          for (int i = 0; i < ret.length(); i++) {

            // String.replace swaps every occurrence of the found character at once and keeps the
            // length. Index i therefore stays valid, and later positions only meet allowed
            // characters. Example: ".Total!" becomes " Total ", and the final trim turns it into
            // "Total".
            if ( (indice = noAdmitidos.indexOf(ret.charAt(i)) ) != -1) { 
                
              ret = ret.replace(noAdmitidos.charAt(indice), ' ');
            }
          }
          
          return ret.trim();
     }
     
     /**
      * Metodo de conveniencia para reemplazar texto segun una cadena dada.
      * Se usa en escaparYEntrecomillar.
      * @param s Tesxto a cambiar
      * @param find Cadena de texto a encontrar
      * @param replace Cadena de texto que reemplazará a la anterior.
      * @return String con la cadena original con las sustituciones realizadas.
      */
     private static final String reemplazar(String s, String find, String replace) {

         // A null s throws NullPointerException here, before find is checked.
         int stringLength = s.length();
         int findLength;
         int replaceLength;

         if (find == null || (findLength = find.length()) == 0) {
             
        	 return s;  //no change
         }

         if (replace == null) {
             
        	 replace = "";
         }
         
         replaceLength = replace.length();
         int length;

         // When both lengths are equal the result is as long as the input, so counting matches is
         // skipped.
         if (findLength == replaceLength) {
             length = stringLength;
         } else {
             
           int count = 0;
           int start = 0;
           int end;
           // The search resumes after each match, so matches never overlap. The copy loop below
           // finds the same matches.
           while ((end = s.indexOf(find, start)) != -1) {
               
             count++;
             start = end + findLength;
           }
           
           if (count == 0) {
               
        	   return s;  //no change
           }
           
           // This gives the exact capacity. For s = a"b" (4 chars), find = one double quote and
           // replace = two single quotes, count is 2. Length is 4 - 2*(1-2) = 6, giving a''b''.
           length = stringLength - (count * (findLength - replaceLength));
       }

       int start = 0;
       int end = s.indexOf(find, start);

       // This check is needed on the equal-length path, which skipped the counting loop and its
       // early return.
       if (end == -1) {
           
    	   return s;  //no change
       }

       StringBuilder sb = new StringBuilder(length);

       while (end != -1) {
           
         sb.append(s.substring(start, end));
         sb.append(replace);

         start = end + findLength;
         end = s.indexOf(find, start);
       }
       
       // Copies the tail after the last match.
       end = stringLength;
       sb.append(s.substring(start, end));

       return sb.toString();
     }
	     
	 /**
	  * Metodo usado internamente, dado un sring con posibles comillas dobles y/o 
	  * retornos de carro, sustituira las primeras por dos comillas simples y, si se
	  * indica, eliminara las segundas. El resultado es el valor encapsulado con comillas dobles.
	  * 
	  * @param valor
	  * @param sustituirCr flag que indica si se deben eliminar los
	  *        retornos de carro.
	  * @return String con el resultado.
	  */
	 private static final String escaparYEntrecomillar(String valor, boolean sustituirCr) {
		    
		 // Double quotes become two single quotes, not doubled double quotes, so the quoted result
		 // never contains a double quote inside. For example, a "x" becomes "a ''x''".
		 String s = reemplazar(valor, "\"", "''");
		  
		 if (sustituirCr) {
		     
		      // CR and LF are removed without inserting a space, so a, CR, LF, b becomes "ab".
		      s= reemplazar(s, "\r", "");
		      s= reemplazar(s, "\n", "");
		  }
		  
		  return new StringBuilder(2+s.length()).append("\"").append(s).append("\"").toString();
	 }
	 
	 /**
	  * Imprime el valor que se le pasa contenido en una cadena.
	  * Realiza las modificaciones necesarias para el correcto procesamiento por
	  * la hoja de calculo.   Guarda el estado. Ver método privado.
	  * 
	  * @param valor
	  * @return String con el valor que se le ha pasado procesado. Método interno.
	  */
	 private String imprimir(String valor) {
		   return imprimir(valor, false);
	 }
	 
     /**
      * Imprime el valor que se le pasa contenido en una cadena.
      * Realiza las modificaciones necesarias para el correcto procesamiento 
      * por la hoja de calculo.   Guarda el estado. Ver metodo privado.
      * 
      * @param valor
      * 
      * @return String con el valor que se le ha pasado procesado. Metodo interno.
      */
	 private String imprimir(String valor, boolean envolverConComillasDobles) {
	  
	 	StringBuilder ret = new StringBuilder("");
	  	boolean parsear = false;
	  	boolean crlf = false;
	  	
	  	// Null prints as empty. Trimming drops leading and trailing blanks and line breaks before
	  	// any check.
	  	valor = (valor == null) ? NULO : valor.trim();

        if (valor.length() > 0) {
          	
	  	    for (int i = 0; i < valor.length(); i++) {
	  	      
	  	      char c = valor.charAt(i);
	  	      
	  	      // A double quote, the column separator or, in a field not wrapped in quotes, a line
	  	      // break forces quoting. crlf takes effect only when quoting happens.
	  	      if (c == '"' || c == separadorColumnas) {
	  	        
	  	          parsear = true;
	  	      }
	  	      
	  	      else {
	  	        
                  if (c == '\n' || c == '\r') { crlf = true; parsear |= !envolverConComillasDobles; } //Indica que hay un salto de linea.
	  	      }
	  	    }
	      } 
                
	  	  else {
	  	    
	  	    // An empty first field is written as "". A record of one empty column is then not an
	  	    // empty line.
	  	    if (nuevaLinea) { parsear = true; }
	  	  }
	  	  
	  	  // Every field except the first of a line is preceded by the separator. nuevaLinea is
	  	  // reset only after a whole record, so records written on the same instance must not
	  	  // interleave.
	  	  if (nuevaLinea) { nuevaLinea = false; } 
	  	  else { ret.append(separadorColumnas); }
	  	  
	  	  if (parsear) {
	  	    
	  	    ret.append(escaparYEntrecomillar(valor, crlf));
	  	  } 
	  	  
	  	  else {
	  	    
	  		// This branch is reached only when the value holds no quote and no separator, so
	  		// wrapping it needs no escaping.
	  		if (envolverConComillasDobles && valor != null && valor.length()>0) {
	  			
	  	    	ret.append("\""); 
	  	    	ret.append(valor);
	  	    	ret.append("\"");
	  	    } 
	  		
	  		else {
	  			ret.append(valor);
	  		}
	  	  }
	  	
	  	  return ret.toString();
	  } 
	  
		/**
	     * Imprime un registro.
	     */
	    private void imprimirRegistro(String[] campos) throws IOException {
	    	imprimirRegistro(campos, null);
	    } 
	  
		  /**
		   * When formatosColumnas is given, it needs a non-null entry for each index of campos.
		   * Non-empty values in columns whose format starts with "A#" or "C#" are always quoted.
		   */
		  private void imprimirRegistro(String[] campos, String[] formatosColumnas) throws IOException {
	    StringBuilder sb=new StringBuilder();
	    for (int i=0; i < campos.length; i++) {
	    	
	      if (formatosColumnas != null && (
	    		  formatosColumnas[i].startsWith("A#") || formatosColumnas[i].startsWith("C#")
	         ) && (campos[i] != null && campos[i].length()>0)) {
	    	  
		        sb.append(imprimir(campos[i], true));
		      }
		      else {
		        sb.append(imprimir(campos[i]));
		      }
	    }
	    // Every record ends with CRLF, the last one included.
	    sb.append(SEPARADOR_LINEAS);
	    // Bytes are written as ISO-8859-15 to the stream opened by nuevoDocumento. Characters
	    // outside that charset cannot be written as they are.
	    out.write(sb.toString().getBytes("ISO-8859-15"));
	    nuevaLinea = true;
	  }	 
	      
  /**
   * @see ExportadorGenerico#nuevoDocumento()
   * @throws ExcepcionTecnica Se produce si no encuentra el fichero.
   */
  public void nuevoDocumento() throws ExcepcionTecnica {
	  
    try {
    	
        // Creates the file at the path, or truncates an existing one.
        out = new FileOutputStream(this.getPath());
        
    } catch (FileNotFoundException fnfe) {
    	
        String[] atrs = {this.getPath()};
        throw new ExcepcionTecnica("FRACC.REC.TEC.002", atrs, ESTA_CLASE, "nuevoDocumento", fnfe, "");
    }
  }
	  
    /**
     * Procesa una consulta de abstraccio de perisitencia generica (col: array, lista, conjunto, etc)).
     * 
     * @param mapaNombresColumnas Mapa de los nombres de columnas s&iacute;ncronizado con 
     * 		                      el array formatosColumnas.
     * @param formatosColumnas Formatos de las columnas de la consulta.
     * @param datos Ristra de un tipo espec&iacute;co de datos de abstracci&oacute;n.
     * @param nombreTablaExportada Nombre de la tabla en el CSV.
     * @throws ExcepcionTecnica 
     */
    public void agregarConsulta(LinkedHashMap<String, String> mapaNombresColumnas, 
    		String[] formatosColumnas, Collection<? extends Object> datos, String nombreTablaExportada) 
    		throws ExcepcionTecnica {
        
      // Map keys are the column titles and map values are bean property names read with
      // PropertyUtils. The insertion order of the map fixes the column order, which must match
      // formatosColumnas index by index. nombreTablaExportada is used only in these error
      // arguments and is never written to the file.
      Object[] ARGS = {datos, nombreTablaExportada};
        
      try {
          
        //Imprimir el nombre de las columnas:
    	String[] nombresColumnasCabecera = mapaNombresColumnas.keySet().toArray(new String[0]);
    	String[] propiedades = mapaNombresColumnas.values().toArray(new String[0]);
    	  
    	//Parsear los nombres:
    	for (int i=0; i < nombresColumnasCabecera.length; i++) {
    		  
    	  nombresColumnasCabecera[i] = parsearNombreColumnaAccess(nombresColumnasCabecera[i]);
    	}
          
        // The header is written before any data, so an empty collection still yields a header-only
        // table.
        imprimirRegistro(nombresColumnasCabecera);
          
        //Bucle de formateo
        for (Object dato : datos) {
            
          String[] registro = new String[nombresColumnasCabecera.length];

          for (int i = 0; i < nombresColumnasCabecera.length; i++) {
             
        	  // Only the first letter of each format selects the conversion. No amount or area
        	  // scaling applies on this path.
        	  registro[i]= this.getDatoSegunFormato(formatosColumnas[i].charAt(0), Boolean.FALSE, 
                      Boolean.FALSE, null, null, false, 
                      PropertyUtils.getProperty(dato, propiedades[i]));
          }
               
          imprimirRegistro(registro, formatosColumnas);
        }

      } 
        
      catch (IOException ioe) {
          
        // All four failures map to the same code, FRACC.REC.TEC.002, and differ only in the
        // message text.
        throw new ExcepcionTecnica("FRACC.REC.TEC.002", ExportadorCSV.class.getName(), "agregarConsulta()",  ARGS, ioe, "Ocurri\u00f3 alg\u00fan problema al generar el fichero CSV");   
      } 
        
      catch (NoSuchMethodException nsmEx) {
          
        throw new ExcepcionTecnica("FRACC.REC.TEC.002", ExportadorCSV.class.getName(), "agregarConsulta()",  ARGS, nsmEx, "Ocurri\u00f3 alg\u00fan problema al obtener los datos del objeto incluido en la colecci\u00f3n de datos a exportar");   	
      } 
        
      catch (InvocationTargetException itEx) {
          
        throw new ExcepcionTecnica("FRACC.REC.TEC.002", ExportadorCSV.class.getName(), "agregarConsulta()",  ARGS, itEx, "Ocurri\u00f3 alg\u00fan problema al obtener los datos del objeto incluido en la colecci\u00f3n de datos a exportar");   		
      } 
        
      catch (IllegalAccessException iaEx) {
          
    	throw new ExcepcionTecnica("FRACC.REC.TEC.002", ExportadorCSV.class.getName(), "agregarConsulta()",  ARGS, iaEx, "Ocurri\u00f3 alg\u00fan problema al obtener los datos del objeto incluido en la colecci\u00f3n de datos a exportar");   
      }
    }    
    
    /**
     * Retorna un array con los formatos respectivos a cada uno de los campos deseados. A partir 
     * de la colecci&oacute;n y a partir de la informaci&oacute;n del mapa de columnas.
     * 
     * @param objetoColeccion Objeto de la colecci&oacute;n.
     * @param nombresAtributosMapeadosANombresCampos Nombres de los atributos. Informaci&oacute;n 
     *                                               relacionada con el mapa de atributos a columnas.
     * 
     * @return araray con los formatos respectivos a cada uno de los campos deseados.
     */
      public static String[] getFormatosColumnas(Object objetoColeccion, 
              String[] nombresAtributosMapeadosANombresCampos) {
    	  
          
        //Obtener los campos del obj:
        Field[] atributos = objetoColeccion.getClass().getDeclaredFields();
        // Only fields declared by the runtime class itself are searched, so inherited attributes
        // never match and lead to IllegalStateException. The result follows the order of the
        // names, not of the fields. An empty names array returns an empty array.
        String[] formatosCols = new String[nombresAtributosMapeadosANombresCampos.length];
            
        int contadorFormatosObtenidos = 0;
        //Recorrer el mapa de atributos a buscar:
        for (int i = 0; i < formatosCols.length; i++) {
            
          //Obtener el campo en cuestión
          for (int j = 0; j < atributos.length; j++) {
            
            if (atributos[j].getName().equals(nombresAtributosMapeadosANombresCampos[i])) {
                
              formatosCols[i] = getFormatoFromJavaType(atributos[j].getType());
              // The break makes each name count at most once, so the counter equals the length
              // only when every name was found.
              contadorFormatosObtenidos++;

              break;
            }
          }
        }
            
        //Comprobar el estado del array de formatos:
        for (int i = 0; i < formatosCols.length; i++) {
            
          if (formatosCols[i] == null || contadorFormatosObtenidos != formatosCols.length) {
           
            //Crear info de este error:
            StringBuilder info = new StringBuilder("No se han definido correctamente los campos a exportar ya que no hay ");
            info.append("correspondencia entre los atributos del objeto de la colecci\u00f3n y los nombres de atributos especificados en ");
            info.append("el mapa de mapeos de atributos a nombres de campos. El objeto de la colecci\u00f3n es: ");
            info.append(objetoColeccion.toString()).append(" y los nombres de atributos usados en el mapa de mapeo son: ");
            info.append(Arrays.toString(nombresAtributosMapeadosANombresCampos));
           
            throw new IllegalStateException(info.toString());
          }
        }
            
        return formatosCols;
    }  
    
    /**
     * Devuelve el formato idoneo para ser utilizado durante la exportaci&oacute;n de datos al 
     * formato de nuestro exportador.
     * 
     * @param javaType Tipo de datos a traducir a nuestro formato interno de exportaci&oacute;n.
     * 
     * @throws <code>IllegalStateException</code> Cuando el tipo de datos proporcionado como entrada,
     *                                            no est&aacute; soportado en este exportador.
     * 
     * @return Cadena que indica el formato de exportaci&oacute;n que deber&aacute; ser utilizado para este tipo de datos.
     */
    private static String getFormatoFromJavaType(Class<?> javaType) {

        // Types are compared by exact class. Subclasses, boolean, Boolean and any unlisted type
        // throw IllegalStateException. getDatoSegunFormato switches only on the first letter of
        // the returned format.
        String formato = null;
        
        //TIPOS DE DATOS ALFABETICOS - ALFANUMERICOS 
        if (String.class.equals(javaType) || StringBuilder.class.equals(javaType) || StringBuilder.class.equals(javaType) ) {
           
          formato = "A#1048576";
        }
        
        else if (Character.class.equals(javaType) || char.class.equals(javaType)) {
            
          formato = "A#1";
        }
        
        //TIPOS DE DATOS NUMERICOS - ENTEROS
        else if (Long.class.equals(javaType) || Integer.class.equals(javaType) 
                 || Short.class.equals(javaType) || Byte.class.equals(javaType) 
                 || AtomicInteger.class.equals(javaType) || AtomicLong.class.equals(javaType)
                 || long.class.equals(javaType) || short.class.equals(javaType) 
                 || byte.class.equals(javaType) || int.class.equals(javaType)) {
            
          formato = "N#2";
        }
        
        //TIPOS DE DATOS NUMERICOS - FLOTANTES
        else if (Float.class.equals(javaType) || float.class.equals(javaType)) {

        	  formato = "N#3";
        }
            
		else if (Double.class.equals(javaType) || double.class.equals(javaType)) {

			formato = "N#4";
		}
            
		else if (Number.class.equals(javaType) || BigDecimal.class.equals(javaType) || BigInteger.class.equals(javaType)) {

		  formato = "N#5";
		}
		
		else if (Date.class.equals(javaType)) {

		  // java.sql.Date is a java.util.Date, so getDatoSegunFormato formats it in its date
		  // branch before the switch. It prints without time because this format does not start
		  // with 'T'.
		  formato = "F#8";
		}
		
		else if (Timestamp.class.equals(javaType) || java.util.Date.class.equals(javaType)) {
			
			// Timestamp values always print with time. A plain java.util.Date gets time because
			// this format starts with 'T'.
			formato = "T";
		}
        
		else {
			
		  throw new IllegalStateException(new StringBuilder(" El tipo de datos <").append(javaType.getName()).append("> no est\u00e1 soportado en la exportaci\u00f3n.").toString());
		}
		
		return formato;
    }
      
    /**
     * Obtiene los nombres de las diferentes columnas de una colecci&oacute;n. 
     * 
     * @param datos Colecci&oacute;n de datos con informaci&oacute;n a exportar.
     * 
     * @return Array con los nombres de las diferentes columnas. nulo si los datos
     *         no son exportables.
     */
    public static String[] getNombresColumnasCabecera(Collection<? extends Object> datos) {
        
      // Only the first element is inspected, and an empty collection returns null.
      // getDeclaredFields includes static and private fields and returns them in no particular
      // order, so the column order is not fixed by the source order of the fields.
      String[] nombresCols = null;
      
      //Obtener los campos de algún obj en la lista de elementos a exportar
      Iterator iterador = datos.iterator();
      
      if (iterador.hasNext()) {
          
        Object dato = iterador.next();
          
        Field[] atributos = dato.getClass().getDeclaredFields();
          
        //Los nombres de las cabeceras vienen definidos por los atributos del objeto dato:
        nombresCols = new String[atributos.length];
        
        for (int i = 0; i < atributos.length; i++) {
            
          nombresCols[i] = atributos[i].getName();
        }
      }

      return nombresCols;
    }
  
    /**
     * Procesa una consulta de persistencia usando el generador.
     * 
     * @param consulta Consulta a exportar.
     */
    public void agregarConsulta(ConsultaSQL consulta) throws ExcepcionTecnica {
    	
      // procesaTitulosColumnas must run before the titles, formats and flag lists are read. Those
      // arrays are aligned with the titles by index and need at least as many entries.
      try {
    	//Se obtienen ya procesados todas las opciones comunes
          consulta.procesaTitulosColumnas();
      	  String[] cabecera = consulta.getTitulosColumnas().toArray(new String[0]);
      	  String[] formatos = consulta.getFormatoColumnas().toArray(new String[0]);
      	  Boolean[] importes = consulta.getImporteColumnas().toArray(new Boolean[0]);
      	  Boolean[] superficies = consulta.getSuperficieColumnas().toArray(new Boolean[0]);
      	  String tipoEscala = consulta.getTipoEscala(); 
      	  String escala = consulta.getEscala();
      	  boolean escalar = consulta.isEscalar();
      	  
      	  //Parsear la cabecera para que sea insertada en Excel:
      	  for (int i = 0; i < cabecera.length; i++) {
      		  
      		cabecera[i] = parsearNombreColumnaAccess(cabecera[i]);
      	  }
          
          imprimirRegistro(cabecera);
                    
          Object obj = null;
          HashMap<Integer, Object> tabla = null;
                    
          // This array is reused across rows. Every index is overwritten on each row, and
          // imprimirRegistro keeps no reference to it.
          String[] registro = new String[cabecera.length];
          
          //Bucle formateo.
          while((tabla = consulta.next()) != null){  
            
            for(int i = 0; i < cabecera.length; i++){
              
              // Row maps are keyed by column position starting at 1, so header column i reads key
              // i+1.
              obj = tabla.get(i+1); //Los campos comienzan en 1
              
              // importes[i] and superficies[i] are unboxed when escalar is true and the format is
              // 'N'. A null entry then throws NullPointerException.
              registro[i] = getDatoSegunFormato(formatos[i].charAt(0), importes[i], superficies[i], 
            		  tipoEscala, escala, escalar, obj);
            }
            
            imprimirRegistro(registro, formatos);           
          }
        
      } //End try
      
      catch (IOException ioe) {
         
        throw new ExcepcionTecnica("FRACC.REC.TEC.002", ESTA_CLASE, "agregarConsulta", ioe, "");
      } // End catch
      
      catch (SQLException sqle) {
        
          String[] atrs = {consulta.getSql().toString()};
          // Uses the Oracle error code extracted from the exception when there is one, otherwise
          // FRACC.DAO.TEC.017. The SQL text goes as the message argument.
          String cod = SQL.getCodigoErrorOracle(sqle);
          
          cod = (cod == null) ? "FRACC.DAO.TEC.017" : cod;

          throw new ExcepcionTecnica (cod, atrs,  ESTA_CLASE, "agregarConsulta", sqle, "");
      }
      
    } // End agregarConsulta
    
    
    /**
     * Converts one value to text according to its format letter. Null and the empty string become
     * "". Other blank strings pass through and are trimmed later by imprimir.
     */
    private String getDatoSegunFormato(char formato, Boolean esImporte, Boolean esSuperficie, 
            String tipoEscala, String escala, boolean escalar, Object obj){
      
      String dato = null;
      if(obj != null && !obj.equals("")){
        // Timestamp must be tested before java.util.Date, which it extends. It always prints with
        // time, whatever the format.
        if(obj instanceof Timestamp){ //Para el caso en el que sea un objeto tipo Timestamp
          dato = formatF.formatearFecha(new java.sql.Date(((Timestamp)obj).getTime()), true);
        }else if(obj instanceof java.util.Date) {
          dato = formatF.formatearFecha(new java.sql.Date(((java.util.Date)obj).getTime()), 'T'==formato);
        }
        else if(obj instanceof TIMESTAMP){
          // oracle.sql.TIMESTAMP is not a java.util.Date and needs dateValue(). A failure is
          // traced and rethrown unchecked, since this method declares no checked exceptions.
          try{
             dato = formatF.formatearFecha(new java.sql.Date(((TIMESTAMP)obj).dateValue().getTime()), true);
          }catch(SQLException sqle){
            String info = "Se ha producido un error al tratar el dato: " + obj;
            Traza.error("FRACC.EXP", ExportadorCSV.class, "getDatoSegunFormato()", info, sqle);
            throw new RuntimeException(info, sqle) ;
          }
        }else{
	      switch (formato) {
	            case 'D': //Fecha, es_ES
	              dato = formatF.formatearFecha((java.sql.Date)obj, false);break;
	            case 'F': //Fecha en el formato AAAAMMDD
	              // 'F' and 'R' expect a Number whose decimal digits form the date text. Any other
	              // type throws ClassCastException.
	              dato = formatF.formatearFecha(((Number)obj).toString(), false); break;
	            case 'N': //Numérico
	              // Scaling applies only when escalar is set and the column is flagged as an
	              // amount or an area. The amount flag wins when both are true.
	              if(escalar) {
		              if(esImporte) {
		            	
		            	  dato = Utilidades.escalarImporte((Number)obj, tipoEscala, escala, false);
		            	  break;
		              }
		              if(esSuperficie){
		                
		            	  dato = Utilidades.escalarSuperficie((Number)obj, tipoEscala, escala, false);
		            	  break;
		              }
		            } 
	              	dato = formatN.formatearNumero((Number)obj, false); 
	              	break;
	            case 'R': //Fecha en el formato AAAAMMDDhh24miss.
	              dato = formatF.formatearFecha(((Number)obj).toString(), true); break;
	            case 'T': //Fecha con horas, es_ES
	              dato = formatF.formatearFecha((java.sql.Date)obj, true);break;
	            // 'A', 'C' and any other letter print toString().
	            default:
	              dato = obj.toString();
	      }
        }//End if
      }else{
        dato = "";
      }
      
      return dato;
    }

    /**
     * Finaliza el proceso de exportaci&oacute;n a fichero.
     */
    public void cerrarDocumento() throws ExcepcionTecnica {
    
        // Close failures are discarded, and so is the NullPointerException when nuevoDocumento
        // never opened the stream. This method never throws.
        try {
            
            out.close();
            
        } catch (Exception e) { }
    }
}
