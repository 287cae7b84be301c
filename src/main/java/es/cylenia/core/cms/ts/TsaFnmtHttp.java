/*
 * Requests a time-stamp token from a remote TSA over HTTPS. The input is hashed with SHA-256 and
 * wrapped in a request that carries the bytes of getApp() in a non-critical extension and asks for
 * the TSA certificate. The request is posted to getServ() through the factory from getFactory, and
 * the DER token is returned. No policy is requested, so the TSA applies its own default.
 */
package es.cylenia.core.cms.ts;

import javax.net.ssl.HttpsURLConnection;

import es.cylenia.core.utils.SIALogger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampRequestGenerator;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampToken;

public class TsaFnmtHttp extends TSAExterno{

	/**
	 * Used here only as the extension identifier, not as a requested policy.
	 */
	public static final String oid = "1.3.4.6.1.3.4.6";
	
	public TsaFnmtHttp(String url,String ks,String kst,String ksp,String app) {
		super(url,ks,kst,ksp,app);
	}
	
	public byte[] getTimeStampResponse(byte[] entrada)throws Exception{
		HttpsURLConnection conn = null;
		try{
			SIALogger.println(3,"TIMESTAMP --> Entrando en TS FNMT HTTP Externo");
			//Preparamos el mensage a enviar
			MessageDigest mdiDigest = MessageDigest.getInstance("SHA-256");           
			byte[] envio = mdiDigest.digest(entrada);

			TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
			generator.addExtension(oid, false, new DEROctetString(getApp().getBytes()));
			generator.setCertReq(true);
			TimeStampRequest request = generator.generate(TSPAlgorithms.SHA256, envio);
			
			SSLSocketFactory sslsocketfactory = getFactory();
			
			//Enviar el paquete http post e introducir la respuesta en un TimeStampToken
			URL url = new URL(getServ());
			SIALogger.println(3,"TIMESTAMP --> Antes de abrir la conexion");
			conn = (HttpsURLConnection) url.openConnection();
			conn.setSSLSocketFactory(sslsocketfactory);
			conn.addRequestProperty("Content-Type","application/timestamp-query");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			SIALogger.println(3,"TIMESTAMP --> Peticion de TS a "+getServ());
			conn.connect();
			DataOutputStream  dos = new DataOutputStream(conn.getOutputStream());
			dos.write(request.getEncoded());
			dos.flush();
			// Calling getResponseMessage completes the request, so the body must already be
			// written and flushed.
			SIALogger.println(3,"TIMESTAMP --> Respuesta: "+conn.getResponseMessage());
			InputStream inputstream = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			byte[] buffer = new byte[256];
			int bytesRead = inputstream.read(buffer);
			// read returns -1 at end of stream; until then each chunk of up to 256 bytes is
			// appended.
			while (bytesRead >= 0) {
				baos.write(buffer, 0, bytesRead);
				bytesRead = inputstream.read(buffer);
			}
			TimeStampResponse response = new TimeStampResponse(baos.toByteArray());
			SIALogger.println(3,"TIMESTAMP --> status "+response.getStatus());
			SIALogger.println(3,"TIMESTAMP --> status String :"+response.getStatusString());			
			// A response without a token gives null here, and getEncoded then throws; the catch
			// prints the trace and rethrows.
			TimeStampToken tsToken = response.getTimeStampToken();
			byte[] timeStampToken = tsToken.getEncoded();

			return timeStampToken;
			
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				// Always runs; errors from disconnect are ignored so they cannot replace the
				// original exception.
				if (conn != null)conn.disconnect();
			} catch (Exception e) {
			}
		}
	}
}
