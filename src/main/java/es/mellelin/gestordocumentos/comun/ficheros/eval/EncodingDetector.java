package es.mellelin.gestordocumentos.comun.ficheros.eval;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

import org.mozilla.universalchardet.UniversalDetector;

public class EncodingDetector {

   public static final String  WINDOWS_1252 = "WINDOWS-1252";
   public static final String  UTF8         = "UTF8";
   public static final String  UTF16         = "UTF16";
   public static final String  ISO8859_1    = "ISO-8859-1";
   public static final String  ISO8859_15   = "ISO-8859-15";

   public static final int[] BYTE_ORDER_MARK = {(0xEF & 0xFF), (0xBB & 0xFF), (0xBF & 0xFF)};

   /**
    * Feeds the bytes to the detector in 4 KB chunks, stopping early once it is sure. Returns null
    * if no charset is found; input must not be null.
    */
   public static String getEncoding(byte[] input) throws IOException {

      byte[] buf = new byte[4096];

      ByteArrayInputStream fis = new ByteArrayInputStream(input);

      UniversalDetector detector = new UniversalDetector(null);

      int nread;
      while ( (nread = fis.read(buf)) > 0 && !detector.isDone()) {
         detector.handleData(buf, 0, nread);
      }

      // Lets the detector decide from what it has seen, even if it never became sure.
      detector.dataEnd();

      String encoding = detector.getDetectedCharset();
      if (encoding != null) {
         System.out.println("Encoding detectado = " + encoding);
      } else {
         System.out.println("No se ha detectado encoding");
      }

      detector.reset();

      return encoding;

   }

   /**
    * Convierte un byte[] de un encoding a otro.
    * @param input  byte[] de entrada a convertir
    * @param srcEncoding  String con el encoding origen del byte[] de entrada
    * @param outputEncoding  String con el encoding destino del byte[] de entrada
    * @return byte[] ya convertido al destino
    */
   public static byte[] getBytesConverted(byte[] input, String srcEncoding, String outputEncoding){

      Charset chSetInput = Charset.forName(srcEncoding);

      Charset chSetOutput = Charset.forName(outputEncoding);

      ByteBuffer inputBuffer = ByteBuffer.wrap(input);
      CharBuffer data = chSetInput.decode(inputBuffer);
      ByteBuffer outputBuffer = chSetOutput.encode(data);

      // El array interno puede ser mayor que los bytes codificados
      byte[] output = new byte[outputBuffer.remaining()];
      // Copies only position to limit; e.g. 5 encoded bytes in a 6-byte backing array give a
      // 5-byte result.
      outputBuffer.get(output);
      return output;
   }


   /**
    * If detection fails, the same input array is returned unchanged.
    */
   public static byte[] getBytesConverted(byte[] input, String outputEncoding) throws IOException {

      String encoding = EncodingDetector.getEncoding(input);

      if(encoding != null){
         return  EncodingDetector.getBytesConverted(input, encoding, outputEncoding);
      }else{
         return input;
      }

   }
}
