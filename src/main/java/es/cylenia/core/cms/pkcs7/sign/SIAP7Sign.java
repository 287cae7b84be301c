/*
 * Signs data as a detached CMS SignedData, using a private key and certificate chain from a
 * PKCS#12 store. loginPKCS12 must be called first: it stores the key and chain in the instance,
 * and sign then uses them. sign sets the chain's first certificate as the signer and embeds the
 * whole chain. The static block registers the BouncyCastle provider if absent, because the signing
 * code asks for it by the name "BC".
 */
package es.cylenia.core.cms.pkcs7.sign;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;

import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Security;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Enumeration;

import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

/**
 * Firma PKCS#7 (CMS SignedData, separada de los datos, SHA-256 con RSA) con la clave de un
 * almacén PKCS#12.
 */
public class SIAP7Sign
{
	private PrivateKey clave;

	private Certificate[] cadena;

	static
	{
		if (Security.getProvider("BC") == null) Security.addProvider(new BouncyCastleProvider());
	}

	/**
	 * Carga la primera clave privada del almacén.
	 *
	 * @throws SIAException 214 si el almacén no se puede abrir, 221 si la contraseña no es válida.
	 */
	public void loginPKCS12(String rutaP12, String pwd) throws SIAException
	{
		KeyStore.PrivateKeyEntry e = claveP12(rutaP12, pwd, null);
		clave = e.getPrivateKey();
		// Each login replaces the key and chain, so an instance always signs with the latest
		// login.
		cadena = e.getCertificateChain();
	}

	/**
	 * Clave del almacén PKCS#12 (fichero o recurso del classpath) con ese alias, o la primera si
	 * el alias es null o vacío.
	 *
	 * @throws SIAException 200 si no hay clave, 214 si el almacén no se puede abrir, 221 si la
	 *             contraseña no es válida.
	 */
	public static KeyStore.PrivateKeyEntry claveP12(String rutaP12, String pwd, String alias) throws SIAException
	{
		try
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			// The same password opens the store and, below, the key entry. A wrong store password
			// shows up here as an IOException, which is mapped to 221.
			ks.load(new java.io.ByteArrayInputStream(SIAUtils.readFromFile(rutaP12, false)), pwd.toCharArray());
			for (Enumeration en = ks.aliases(); en.hasMoreElements();)
			{
				String a = (String) en.nextElement();
				// Aliases are compared without regard to case, and only key entries count. With
				// several keys and no alias, the store's alias order decides which one is
				// returned.
				if (ks.isKeyEntry(a) && (alias == null || alias.length() == 0 || alias.equalsIgnoreCase(a)))
				{
					return (KeyStore.PrivateKeyEntry) ks.getEntry(a, new KeyStore.PasswordProtection(pwd.toCharArray()));
				}
			}
			throw new SIAException("200", "PKCS12: '" + rutaP12 + "'");
		}
		catch (SIAException e)
		{
			// Rethrown unchanged so that 200 does not become 214.
			throw e;
		}
		catch (java.io.IOException e)
		{
			throw new SIAException(e, "221", "PKCS12: '" + rutaP12 + "'");
		}
		catch (Exception e)
		{
			throw new SIAException(e, "214", "PKCS12: '" + rutaP12 + "'");
		}
	}

	/**
	 * @param base64 devolver la firma codificada en Base64.
	 * @throws SIAException 230 si no se puede firmar (o no se ha hecho login).
	 */
	public byte[] sign(byte[] datos, boolean base64) throws SIAException
	{
		if (clave == null) throw new SIAException("230", "Sin clave: falta loginPKCS12");
		try
		{
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			// KeyStore gives the chain starting with the key's own certificate, so cadena[0] is
			// the signer.
			gen.addSigner(clave, (X509Certificate) cadena[0], CMSSignedDataGenerator.DIGEST_SHA256);
			gen.addCertificatesAndCRLs(CertStore.getInstance("Collection",
					new CollectionCertStoreParameters(Arrays.asList(cadena)), "BC"));
			// false leaves the data out of the SignedData, so whoever verifies also needs the
			// original bytes.
			byte[] p7 = gen.generate(new CMSProcessableByteArray(datos), false, "BC").getEncoded();
			return base64 ? SIAUtils.codificarBase64(p7) : p7;
		}
		catch (Exception e)
		{
			throw new SIAException(e, "230");
		}
	}
}
