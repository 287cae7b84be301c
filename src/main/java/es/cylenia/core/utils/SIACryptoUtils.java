package es.cylenia.core.utils;

import es.cylenia.core.exceptions.SIAException;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.apache.ws.security.util.Base64;

/**
 * Utilidades para calcular resúmenes (hash) de datos.
 * 
 */
public final class SIACryptoUtils 
{
	public static final String MD5 = "MD5";
	
    public static final String SHA_512 = "SHA-512";
    
    public static final String SHA_384 = "SHA-384";
	
    public static final String SHA_256 = "SHA-256";
    
    /**
     * The standard Java providers treat "SHA" as SHA-1, and realizarMD5SHA1 depends on that.
     */
    public static final String SHA = "SHA";
	
	private SIACryptoUtils()
	{
		//No constructor
	}
	
	/**
	 * Realiza un Hash MessageDigest.
	 * 
	 * @param bDoc Contenido para realizar el hash.
	 * @param alg Algoritmo de hash.
	 * @return Devuelve un byte[] con el doc "hasheado".
	 * @throws SIAException Se produce cuando se produce un error al realizar la codificación.
	 */
	public static byte[] realizarHash(byte[]bDoc, String alg) throws SIAException
	{
		// Every failure, including runtime ones, is logged and rethrown as SIAException with code
		// 210, so callers handle a single exception type.
		try
		{
			MessageDigest mDig = MessageDigest.getInstance(alg);
			mDig.update(bDoc);	
			byte[] bHash = mDig.digest();
			return bHash;
		}
		catch(NoSuchAlgorithmException e)
		{
		    SIALogger.println(1,e);
		    throw new SIAException(e, "210");
		}
		catch(RuntimeException e)
		{
		    SIALogger.println(1,e);
		    throw new SIAException(e, "210");
		}
	}

	public static byte[] realizarHashSHA(byte[] bDoc) throws SIAException
	{
	    return realizarHash(bDoc, SHA);
	}
	
	public static byte[] realizarHashSHA256(byte[] bDoc) throws SIAException
    {
        return realizarHash(bDoc, SHA_256);
    }
	
	public static byte[] realizarHashSHA384(byte[] bDoc) throws SIAException
    {
        return realizarHash(bDoc, SHA_384);
    }
	
	public static byte[] realizarHashSHA512(byte[] bDoc) throws SIAException
    {
        return realizarHash(bDoc, SHA_512);
    }
	
	public static byte[] realizarHashMD5(byte[] bDoc) throws SIAException 
	{
	    return realizarHash(bDoc, MD5);
	}

	/**
	 * Realiza un Hash MessageDigest (SHA) del contenido de un stream, que se cierra al terminar.
	 * 
	 * @param is Contenido para realizar el hash.
	 * @return Devuelve un byte[] con el doc "hasheado".
	 * @throws SIAException Se produce cuando se produce un error al realizar la codificación.
	 */
	public static byte[] realizarHashSHA(InputStream is) throws SIAException
	{
		try
	    {
		    
			MessageDigest sha = null;
			sha = MessageDigest.getInstance("SHA");
			int intbyte = 0;
			int size = 1024 * 1024;
			byte[] readed = new byte[size];
			int lenBloque = size;
			// Reading stops at end of stream or at a read that returns 0 bytes.
			while(((intbyte = is.read(readed)) != -1) && intbyte != 0)
			{
				// Only the first intbyte bytes are new. The rest of the buffer still holds the
				// previous block, so the new bytes are copied out before hashing.
				if (intbyte < lenBloque)
				{
					//Bloque incompleto, hay que recortar el byte[]
					byte[] bMenor = new byte[intbyte];
					System.arraycopy(readed, 0, bMenor, 0, intbyte);
					sha.update(bMenor);
				}
				else
				{
					sha.update(readed);
				}
			}
			byte[] bHash = sha.digest();
			return bHash;			
		}
	    catch (NoSuchAlgorithmException e) 
	    {
	        SIALogger.println(1,e);
	        throw new SIAException(e, "210");
	    }
	    catch (IOException e) 
	    {
	        SIALogger.println(1,e);
	        throw new SIAException(e, "210");
	    }
	    catch (RuntimeException e) 
	    {
	        SIALogger.println(1,e);
	        throw new SIAException(e, "210");
	    }
		finally
		{
		    // The stream is closed on success and on failure. A failing close is ignored, so it
		    // never replaces the digest or the SIAException.
		    try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    //Da igual
                }
		}
	}
	/**
	 * Realiza un Hash MessageDigest del contenido de un stream, que se cierra al terminar.
	 * 
	 * @param is Contenido para realizar el hash.
	 * @param algoritmo Algoritmo de hash.
	 * @return Devuelve un byte[] con el doc "hasheado".
	 * @throws SIAException Se produce cuando se produce un error al realizar la codificación.
	 */
	public static byte[] realizarHash(InputStream is, String algoritmo) throws SIAException
	{
		// Same loop as realizarHashSHA(InputStream), but with the caller's algorithm. An unknown
		// name surfaces as code 210, and the stream is still closed.
		try
	    {
			MessageDigest sha = null;
			sha = MessageDigest.getInstance(algoritmo);
			int intbyte = 0;
			int size = 1024 * 1024;
			byte[] readed = new byte[size];
			int lenBloque = size;
			while(((intbyte = is.read(readed)) != -1) && intbyte != 0)
			{
				if (intbyte < lenBloque)
				{
					//Bloque incompleto, hay que recortar el byte[]
					byte[] bMenor = new byte[intbyte];
					System.arraycopy(readed, 0, bMenor, 0, intbyte);
					sha.update(bMenor);
				}
				else
				{
					sha.update(readed);
				}
			}
			byte[] bHash = sha.digest();
			return bHash;			
		}
	    catch (NoSuchAlgorithmException e) 
	    {
	        SIALogger.println(1,e);
	        throw new SIAException(e, "210");
	    }
	    catch (IOException e) 
	    {
	        SIALogger.println(1,e);
	        throw new SIAException(e, "210");
	    }
	    catch (RuntimeException e) 
	    {
	        SIALogger.println(1,e);
	        throw new SIAException(e, "210");
	    }
		finally
		{
		    try
                {
                    is.close();
                }
                catch (IOException e)
                {
                    //Da igual
                }
		}
	}
	
	/**
	 * Realiza un Hash en MD5 y SHA1 y devuelve ambos concatenados en Base64.
	 * 
	 * @param bDoc Contenido para realizar el hash.
	 * @return Devuelve un String con el doc "hasheado".
	 * @throws SIAException Se produce cuando se produce un error al realizar la codificación.
	 */
	public static String realizarMD5SHA1(byte[]bDoc) throws SIAException
	{
	    // The result is 16 bytes of MD5 followed by 20 of SHA-1, 36 bytes in all, which Base64
	    // turns into 48 characters with no padding.
	    byte[] md5 = realizarHash(bDoc, MD5);
	    byte[] sha1 = realizarHash(bDoc, SHA);
	    byte[] md5sha1 = new byte[md5.length + sha1.length];
	    System.arraycopy(md5, 0, md5sha1, 0, md5.length);
	    System.arraycopy(sha1, 0, md5sha1, md5.length, sha1.length);
	    
	    return Base64.encode(md5sha1);
	}
	
	/**
	 * Manual check that prints the combined digest of a fixed sample string.
	 */
	public static void main(String argv[])
    {
        try
        {
            String bhash = realizarMD5SHA1("<dvadfgadfgsfngvbmndhjdtgyjdgjhfghj".getBytes());
            System.out.println(bhash);
        }
        catch(SIAException e)
        {
            e.printStackTrace();
        }
    }
}
