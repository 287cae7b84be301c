package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.io.Serializable;

/**
 * Empaqueta la información referente a un valor de un campo de relación en una
 * consulta.
 */
public class CampoValor implements Serializable 
{
    private static final long serialVersionUID = 1L;

    private static final String ESTA_CLASE = CampoValor.class.getName();

	/**
	 * Nombre de la propiedad
	 */
	protected String propiedad;
	/**
	 * Valor de la propiedad
	 */
	protected String valor;
	/**
	 * Formato del campo
	 */
	protected char formato;

	/**
	 * Inicializa el objeto <code>CampoValor</code>
	 * 
	 * @param campoValor Representación formateada del campo y su valor
	 * (propiedad=valor).
	 * 
	 * @throws IllegalArgumentException Si la cadena pasada no contiene el
	 * caracter =.
	 */
	public CampoValor(String campoValor) throws ExcepcionTecnica
	{
		// The split is at the first '=', so any later '=' stays in the value: "T.A=1=2" gives
		// propiedad "T.A" and valor "1=2". A leading '=' leaves propiedad empty.
		int index = campoValor.indexOf("=");
		
		if (index == -1)
		{
			StringBuffer sb = new StringBuffer ();
			sb.append ("El campo-valor ").append (campoValor).append (
				" no es válido, ya que no contiene el caracter =: ");
			// Text without '=' raises the unchecked IllegalArgumentException, not
			// ExcepcionTecnica.
			throw new IllegalArgumentException (sb.toString ());
		}
		this.propiedad = campoValor.substring(0, index);
		// A trailing '=' gives an empty value: "T.A=" gives valor "", which procesa later turns
		// into null.
		valor = index >= (campoValor.length() - 1)?"":campoValor.substring(index + 1);
	}

	//************************************************************************
    // Gets y Sets
    //************************************************************************
    
	/**
	 * Devuelve la propiedad de este campo//valor
	 * @return String
	 */
	public String getPropiedad() {
		return propiedad;
	}
	/**
	 * Devuelve el valor de este campo//valor
	 * @return String
	 */
	public String getValor() {
		return valor;
	}
	/**
	 * Establece el formato de este campo//valor
	 * @param formato
	 */
	public void setFormato(char formato) {
		this.formato = formato;
	}
	/**
	 * Devuelve el formato de este campo//valor
	 * @return char
	 */
	public char getFormato() {
		return formato;
	}
	
	//************************************************************************
    // Métodos protegidos
    //************************************************************************
    
	/**
     * Comprueba si el valor que contiene esta clase se ajusta al formato del 
     * campo de la metapropiedad pasada. Si no se ajusta, lanza la excepción 
     * correspondiente. Un valor vacío se deja a null.
     *
     * @param 	prop metapropiedad que define la propiedad cuyo valor se 
     * quiere procesar.
     * @exception 	 <code>ExcepcionTecnica</code> si el valor almacenado no se
     * ajusta al formato definido por la metapropiedad.
     */
    protected void procesa( MetaPropiedad prop ) 
    	throws ExcepcionTecnica
    {
        // The format is recorded before the empty check, so even a value turned into null keeps
        // the property's format.
        formato = prop.getFormato();
        
        if (valor == null || valor.length() == 0) {
            valor = null;
            return;
        }

        // 'F', 'R' and 'D' go to empty methods, and formats outside this list are not handled at
        // all, so none of these gets any check.
        switch( prop.getFormato() ) 
        {	// N = numérico R = real fecha D = date F = fecha A = alfanumérico C = texto
            case 'N': 
                procesaValoresNumericos( prop );
                break;
            
            case 'F': 
            case 'R': 
                procesaValoresFecha( prop );
                break;

            case 'D': 
                procesaValoresDate( prop );
                break;
            
            case 'A': 
            case 'C': 
                procesaValoresAlfanumericos( prop );
                break;
        }
    }


    /**
     * Si la propiedad es de tipo alfanumérica, se valida que cumpla con los requisitos de 
     * longitud de la entidad. Es decir, no puede ser mayor de la especificada ni distinta si ésta 
     * tiene longitud fija.
     *
     * @param prop. El objeto tipo propiedad
     * @exception  <code>ExcepcionTecnica</code> si el número de caracteres es > a la 
     * especificada o distinto cuando es de longitud fija,
     */
    private void procesaValoresAlfanumericos( MetaPropiedad prop ) 
       	throws ExcepcionTecnica 
    {
        // getLongitud must not be null, since it is unboxed here. Length is counted in characters.
        int longitudMaxima = prop.getLongitud().intValue();
        
        if (valor.length() == 0)
        {
            valor = null; return;
        }
            
        if (valor.length() > longitudMaxima) 
        {
            StringBuffer sb = new StringBuffer();
            sb.append("El valor ").append(valor)
                .append(" del campo ").append(propiedad)
                .append(" ha superado la longitud máxima de ")
                .append( longitudMaxima).append(" caracteres");
            throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresAlfanumericos", sb.toString());
        }
        
        // Values longer than the maximum were already rejected, so this only catches shorter ones
        // on fixed-length properties.
        if (prop.isLongitudFija())
        {
            if (valor.length() != longitudMaxima)
            {
                StringBuffer sb = new StringBuffer();
                sb.append("El valor ").append(valor)
                    .append(" del campo ").append(propiedad)
                    .append(" debe tener una longitud exacta de ")
                    .append( longitudMaxima).append(" caracteres");
                throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesaValoresAlfanumericos", sb.toString());
            }
        }
    }


    /**
     * Si la propiedad es de tipo numérica, se valida que cumpla con los requisitos de 
     * longitud de la entidad. Es decir, no puede ser mayor de la especificada ni distinta si ésta 
     * tiene longitud fija.
     *
     * @param prop objeto tipo propiedad 
     * @exception  <code>ExcepcionTecnica</code> si el número de caracteres es > a la 
     * especificada o distinto cuando es de longitud fija,
     */
    private void procesaValoresNumericos( MetaPropiedad prop ) 
        throws ExcepcionTecnica 
    {
        final String METODO = "procesaValoresNumericos()";
        // The property is passed into each exception as its argument list.
        final Object[] ARGS = new Object[] { prop };
        
        int longitudMaxima  = prop.getLongitud().intValue();

        // Only the first comma separates the integer and decimal parts. Any sign counts as an
        // integer character, and a dot gets no special treatment.
        if (valor.indexOf(",") != -1) 
        {
            String parteEntera  = valor.substring(0, valor.indexOf(","));
            String parteDecimal = valor.substring(valor.indexOf(",") + 1, valor.length());
            
            if (parteEntera.length() > longitudMaxima) 
            {
                StringBuffer sb = new StringBuffer("La parte entera de ")
                    .append(valor).append(" del campo ")
                    .append(propiedad).append(" ha superado la longitud máxima de ")
                    .append( longitudMaxima).append(" dígitos enteros");
                    
                throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE,  
                    "procesaValoresNumericos()", ARGS, sb.toString() );
            }

            if (parteDecimal.length() > prop.getDecimales().intValue()) 
            {
                StringBuffer sb = new StringBuffer("La parte decimal de ")
                    .append(valor).append(" del campo ")
                    .append(propiedad).append(" ha superado la longitud máxima de ")
                    .append( prop.getDecimales()).append(" digitos decimales");

                throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE,  
                    "procesaValoresNumericos()", ARGS, sb.toString() );
            }
            
            // A fixed-length decimal value must hold the integer digits, the decimals and one
            // comma: longitud 5 and decimales 2 give 8 characters, as in "12345,67".
            longitudMaxima = prop.getLongitud().intValue() + prop.getDecimales().intValue() + 1;
            
            if (prop.isLongitudFija()) 
            {
                if (valor.length() != longitudMaxima) 
                {
                    StringBuffer sb = new StringBuffer("El valor ").append(valor)
                        .append(" del campo ").append(propiedad)
                        .append(" debe tener una longitud exacta de ")
                        .append( longitudMaxima).append(" caracteres");

                    throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE,  
                        "procesaValoresNumericos()", ARGS, sb.toString() );
               }
           }
        }
        else 
        { // No hay parte decimal
            // Without a comma the whole text is measured against longitud. With fixed length it
            // must match exactly: longitud 3 accepts "007" but not "7".
            if (valor.length() > longitudMaxima) 
            {
               StringBuffer sb = new StringBuffer("El número ").append(valor)
                    .append(" del campo ").append(propiedad)
                    .append(" ha superado la longitud máxima de ")
                    .append( longitudMaxima).append(" dígitos");
               throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE,  
                   "procesaValoresNumericos()", ARGS, sb.toString() );
            }

            if (prop.isLongitudFija()) 
            {
               if (valor.length() != longitudMaxima) 
               {
                   StringBuffer sb = new StringBuffer("El valor ").append(valor)
                    .append(" del campo ").append(propiedad)
                    .append(" debe tener una longitud exacta de ")
                    .append( longitudMaxima).append(" caracteres");
                    throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE,  
                        "procesaValoresNumericos()", ARGS, sb.toString() );
               }
           }
        }
    }


    /**
     * Valores de formato fecha (F o R). No se realiza ninguna validación.
     *
     * @param prop. El objeto tipo propiedad
     */
    private void procesaValoresFecha( MetaPropiedad prop ) 
        throws ExcepcionTecnica 
    {
    }


    /**
     * Valores de formato date (D). No se realiza ninguna validación.
     *
     * @param prop. El objeto tipo propiedad
     */
    private void procesaValoresDate( MetaPropiedad prop ) 
        throws ExcepcionTecnica 
    {
    }

    /**
     * Antepone el código de tabla a la propiedad si ésta no lo lleva.
     * 
     * @param   codigoTabla Código de la tabla
     */
   public void procesaNombreDeTabla(String codigoTabla) 
    {
        // A property that already contains a dot is taken as qualified and left as is. "NOMBRE"
        // with code "T1" becomes "T1.NOMBRE". A null property is left untouched.
        if (propiedad != null && propiedad.indexOf(".") == -1)
        {
            propiedad = new StringBuffer(codigoTabla).append(".").append(propiedad).toString();
        }
    }
}
