package ip2.comun.transformardocumentos.sgife;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.transformardocumentos.trazas.Traza;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * File reading and Base64 helpers; the file readers log entry through Traza first.
 */
public class SIAUtils {
	
	public SIAUtils(){
		
	}
	
	

	/**
	 * Lee el fichero que se le proporciona aplicando el juego de caracteres que se le pasa.
	 * 
	 * En caso de que el fichero está en Base64 hay que pasarle un true como último argumento
	 * para que lo codifique en Base64.
	 * 
	 * En caso de que se le pasa null como juego de caracteres, coge el que el XML trae en la etiqueta
	 * encoding, y en caso de que ésta no aparezca se asumirá el juego de carecteres por defecto de la plataforma.
	 * 
	 * @param sFile
	 * @param encoding
	 * @param base64
	 * @return
	 */
	public String readFromFile(String sFile, String encoding, boolean base64) throws ExcepcionFuncional
	{
			
			final String metodo = "readFromFile";
			Traza traza   = new Traza(this.getClass().getName(),metodo,"DEB", "");
			traza.setDescripcion("Entramos en el método: "+ metodo);
			traza.sacaTraza();
	
		String toOut = "";
		
		BufferedInputStream fich = null;
		
		try
		{
			fich = new BufferedInputStream(new FileInputStream(sFile));
			
			// available() sizes the read buffer, and readInputStream keeps reading chunks of that
			// size until end of stream. An empty file gives 0 bytes and error 111 below.
			byte[] out = readInputStream(fich, fich.available());
			
			if(out.length==0) throw new ExcepcionFuncional("111",  this.getClass().getName(), metodo, "Código 111");
			
			// The declared encoding is read from the bytes decoded with the platform charset.
			String codificacion = getEnconding(new String(out));
			
			// An explicit encoding wins over the declared one, which wins over the platform
			// default. With base64 the result is the Base64 text of the file bytes.
			if (base64)
			{
				if (encoding == null)
				{
					if (codificacion != null && !codificacion.equals(""))
					{
						toOut = new String(codificarBase64(out), codificacion);
					}
					else
					{
						toOut = new String(codificarBase64(out));
					}
				}
				else
				{
					toOut = new String(codificarBase64(out), encoding);
				}
			}
			else
			{
				if(encoding == null)
				{
					if (codificacion != null && !codificacion.equals(""))
					{
						toOut = new String(out, codificacion);
					}
					else
					{
						toOut = new String(out);
					}
				}
				else
				{
					toOut = new String(out, encoding);
				}
			}

		}
		catch (UnsupportedEncodingException e)
		{
			// An unknown charset name, whether passed in or declared, ends as error 112.
			throw new ExcepcionFuncional("112",  this.getClass().getName(), metodo, "Código 112");
		}
		catch (ExcepcionFuncional e)
		{
			throw e;
		}
		catch (IOException e)
		{
			// Any other read failure, including a missing file, becomes error 110.
			throw new ExcepcionFuncional("110",  this.getClass().getName(), metodo, "Código 110");
		}
		finally
		{
			try
			{
				if (fich != null) fich.close();
			}
			catch (Exception e1) { }
		}
		
		return toOut;
	}
	
	/**
	 * Lee un input streams y lo transforma en un array de bytes
	 * 
	 * @param is
	 * @param size
	 * @return
	 */
	public static byte[] readInputStream(InputStream is,int size){ 
		 
		int intbyte = 0; 
		byte[] ba= new byte[0]; 
		byte[] baux=null; 
		// Zero or negative size returns an empty array without reading. On IOException the bytes
		// read so far are returned.
		if (size <=0) return ba;    
		byte[] readed = new byte[size]; 
          
        try { 
			// Each pass appends the chunk read; a read of 0 bytes also ends the loop.
			while((intbyte = is.read(readed)) != -1) { 
			 if(intbyte==0)break; 
			 baux = new byte[ba.length+intbyte]; 
			 System.arraycopy(ba,0,baux,0,ba.length); 
			 System.arraycopy(readed,0,baux,ba.length,intbyte); 
			 ba = new byte[baux.length]; 
			 System.arraycopy(baux,0,ba,0,baux.length); 
			} 
        }  catch(IOException ioe){} 
	     return ba; 
	}
	
	/**
	 * Codifica en Base64 el dato de entrada que se le pasa.
	 * 
	 * @param byDatoEntrada
	 * @return
	 */
	public byte[] codificarBase64(byte[] byDatoEntrada)
	{
		// Null input gives an empty array, not an exception.
		if(byDatoEntrada == null) return new byte[0];
		
		ByteArrayOutputStream byteArrayOut = null; 
		Base64OutputStream base64Out = null;
		 
		try {
			byteArrayOut  = new ByteArrayOutputStream();
			base64Out = new Base64OutputStream(byteArrayOut) ;
			base64Out.write(byDatoEntrada);
			// flush pads the last group. The close below flushes again with nothing pending, so
			// padding is not repeated.
			base64Out.flush();
		} catch (IOException e) {        
		}finally{
		   // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the data.
		   try{if(byteArrayOut != null)byteArrayOut.close();}catch(Exception e){}
		   try{if(base64Out != null)base64Out.close();}catch(Exception e){}
		}
		return byteArrayOut.toByteArray();       
	}
	
	/**
	 * Devuelve la codificación utilizada para un determinado fichero XML.
	 * 
	 * @param xml
	 * @return
	 */
	public String getEnconding(String xml){
		
		// Only the head is searched. Texts of 200 characters or more are cut to 100; shorter ones
		// are searched whole.
		if (xml.length()>=200) xml = xml.substring(0, 100);
		
        // Buscamos la posición de la palabra encoding
        int inicio = xml.indexOf("encoding");
        // Returns "" rather than null when no encoding is declared.
        if (inicio==-1){
                return "";
        }
        // Nos saltamos la palabra encoding y el caracter "=" (pos de mas 9)
        if (inicio+9 >= xml.length()){
                return "";
        }
        char inicioCod = xml.charAt(inicio+9) ;
        // Valor del encoding
        String encoding  = "";

        // Sumamos 10 que es la posición dont comienza el encoding
        int contador = inicio+10;
        
        // Como mucho se leen 15 caracteres
        while (contador < (inicio+25)  && contador < xml.length() && inicioCod != xml.charAt(contador)){
           // Expects encoding= followed directly by a quote. The character at inicio+9 is the
           // delimiter, and reading stops at its match or after 15 characters. Example:
           // encoding="UTF-8" gives UTF-8.
           encoding  =  encoding  + xml.charAt(contador)+"";
           contador++;
        }

        return encoding ;
	}
	
	/**
	 * Método que recoge un String y lo devuelve codificado en Base64.
	 * 
	 * @param original
	 * @return
	 */
	public String codificarEnBase64(String original)
	{
		final String metodo = "codificarEnBase64";
		Traza traza   = new Traza(this.getClass().getName(),metodo,"DEB", "");
		traza.setDescripcion("Entramos en el método: "+ metodo);
		traza.sacaTraza();
		
		try
		{
			// The result is prefixed "000#" on success, or "001#" plus the exception message when
			// the declared charset is unknown.
			String codificacion = getEnconding(original);
			
			if(codificacion != null && !codificacion.equals(""))
			{
				return "000#"+new String(codificarBase64(original.getBytes(codificacion)));
			}
			else
			{
				
				return "000#"+new String(codificarBase64(original.getBytes()));
			}
		}
		catch(UnsupportedEncodingException e)
		{
			traza.setTipo("ERR");
			traza.setDescripcion("Problema al codificar en Base64");
			
			return "001#"+e.getMessage();
		}
	}
	
	/**
	 * Same reading rules as readFromFile, but an unknown charset or read error returns "" instead
	 * of throwing. Only an empty file throws.
	 */
	public String readFromFileCod(String sFile, String encoding, boolean base64)throws ExcepcionFuncional
	{
		final String metodo = "readFromFileCod";
		Traza traza   = new Traza(this.getClass().getName(),metodo,"DEB", "");
		traza.setDescripcion("Entramos en el método: "+ metodo);
		traza.sacaTraza();
	
		
		String toOut = "";
		String text = "";
		
		BufferedInputStream fich = null;
		
		SIAUtils siaUtils = new SIAUtils();
		
		try
		{
			fich = new BufferedInputStream(new FileInputStream(sFile));
			
			byte[] out = readInputStream(fich, fich.available());
			
			if(out.length==0) throw new ExcepcionFuncional("EXC_FUN_TCN2PDF_00003" ,
														  this.getClass().getName(),
														  metodo,"Se ha producido un error durante la lectura del fichero. ");
			
			String codificacion = getEnconding(new String(out));
			
			
			traza.setDescripcion("Codificacion lectura fichero-->"+ ((codificacion != null  && !codificacion.equalsIgnoreCase("")) ?    codificacion : "sin codificar"));

			traza.sacaTraza();
			
			if (base64)
			{
				
				
				if (encoding == null)
				{
					if (codificacion != null && !codificacion.equals(""))
					{
						toOut = new String(siaUtils.codificarBase64(out), codificacion);
					}
					else
					{
						toOut = new String(siaUtils.codificarBase64(out));
					}
				}
				else
				{
					toOut = new String(siaUtils.codificarBase64(out), encoding);
				}
			}
			else
			{
				if(encoding == null)
				{
					if (codificacion != null && !codificacion.equals(""))
					{
						toOut = new String(out, codificacion);
		
					}
					else
					{
						toOut = new String(out);
						
					}
				}
				else
				{
					toOut = new String(out, encoding);
					
				}
			}

		}
		catch(UnsupportedEncodingException e)
		{
			
		}
		catch (IOException e)
		{
			
		}
		finally
		{
			try
			{
				if (fich != null) fich.close();
			}
			catch (Exception e1) { }
		}
		
		return toOut;
	}

}
