/*
 * Encodes bytes written to it into the wrapped stream, turning each 3-byte group into four 6-bit
 * indices and writing the table byte for each index. Both write methods feed encode, which keeps
 * up to two leftover bytes at the front of a shared buffer between calls and tracks how many bytes
 * the current output line holds. flush encodes those leftovers as one padded group, so it belongs
 * after the last write.
 */
package ip2.comun.transformardocumentos.sgife;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream
{
	  /**
	   * Output table of 65 bytes; encode and flush index it only with 6-bit values from 0 to 63.
	   */
	  static final byte ALPHABET[] = {
	    65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 
	    75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 
	    85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 
	    101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 
	    111, 112, 113, 114, 115, 116, 117, 118, 119, 120, 
	    121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 
	    56, 57, 43, 47, 61
	  };
	
	  /**
	   * Number of encoded bytes on the current output line; encode switches on it to decide where
	   * the separator goes.
	   */
	  private transient int lineState;
	  /**
	   * Between calls this holds the count of unencoded bytes at the front of buffer, 0 to 2;
	   * inside encode it doubles as the group cursor.
	   */
	  private transient int bufferedCount;
	  /**
	   * End of valid data in buffer during encode; the constructor's -1 is overwritten before any
	   * read.
	   */
	  private transient int bufferEnd;
	  private transient byte buffer[];
	  private byte singleByte[];
	  private void initFields()
	  {
	    singleByte = (new byte[] {
	      0
	    });
	  }
	
	  /**
	   * Low 6 bits of the third byte. Example: for bytes 0x4D 0x61 0x6E the four sextet methods
	   * return 19, 22, 5 and 46.
	   */
	  private static final int fourthSextet(byte buffer[], int index)
	  {
	    return buffer[index + 2] & 0x3f;
	  }
	
	  /**
	   * Low 4 bits of the second byte followed by the top 2 bits of the third; flush relies on the
	   * third slot being zeroed when only two bytes remain.
	   */
	  private final int thirdSextet(byte buffer[], int index)
	  {
	    return (buffer[index + 1] & 0xf) << 2 | (buffer[index + 2] & 0xc0) >>> 6;
	  }
	
	  /**
	   * Low 2 bits of the first byte followed by the high 4 bits of the second.
	   */
	  private final int secondSextet(byte buffer[], int index)
	  {
	    return (buffer[index] & 3) << 4 | (buffer[index + 1] & 0xf0) >>> 4;
	  }
	
	  /**
	   * Top 6 bits of the first byte; the mask keeps the result between 0 and 63 even for negative
	   * bytes.
	   */
	  private final int firstSextet(byte buffer[], int index)
	  {
	    return (buffer[index] & 0xfc) >> 2;
	  }
	
	  /**
	   * Two bytes written between output lines.
	   */
	  private static final byte LINE_SEPARATOR[] = {
	    13, 10
	  };
	
	  // Codifica en bloques de 3 bytes e inserta un salto de linea cada 76 caracteres
	  void encode(byte src[], int srcOffset, int length)
	    throws IOException
	  {
	    int inputPos = srcOffset;
	    // Fills the buffer after the leftover bytes in chunks of at most 1024, so input of any
	    // length streams through the fixed buffer.
	    for(int remaining = length; remaining > 0; )
	    {
	      bufferEnd = Math.min(1024 - bufferedCount, remaining);
	      System.arraycopy(src, inputPos, buffer, bufferedCount, bufferEnd);
	      inputPos += bufferEnd;
	      remaining -= bufferEnd;
	      // bufferEnd becomes leftover plus new bytes and the cursor restarts at 0; only whole
	      // 3-byte groups are encoded here.
	      for(bufferEnd += bufferedCount, bufferedCount = 0; bufferedCount + 3 <= bufferEnd; bufferedCount += 3)
	      {
	        int first = firstSextet(buffer, bufferedCount);
	        int second = secondSextet(buffer, bufferedCount);
	        int third = thirdSextet(buffer, bufferedCount);
	        int fourth = fourthSextet(buffer, bufferedCount);
	        // Starting from 0 each group adds 4, so after 16 groups lineState is 64 and the next
	        // group begins with the separator; the 61 to 63 cases split a group so the line still
	        // ends after 64 bytes.
	        switch(lineState)
	        {
	        default:
	          out.write(ALPHABET[first]);
	          out.write(ALPHABET[second]);
	          out.write(ALPHABET[third]);
	          out.write(ALPHABET[fourth]);
	          lineState += 4;
	          break;
	
	        case 63:
	          out.write(ALPHABET[first]);
	          out.write(LINE_SEPARATOR);
	          out.write(ALPHABET[second]);
	          out.write(ALPHABET[third]);
	          out.write(ALPHABET[fourth]);
	          lineState = 3;
	          break;
	
	        case 64:
	          out.write(LINE_SEPARATOR);
	          out.write(ALPHABET[first]);
	          out.write(ALPHABET[second]);
	          out.write(ALPHABET[third]);
	          out.write(ALPHABET[fourth]);
	          lineState = 4;
	          break;
	
	        case 61:
	          out.write(ALPHABET[first]);
	          out.write(ALPHABET[second]);
	          out.write(ALPHABET[third]);
	          out.write(LINE_SEPARATOR);
	          out.write(ALPHABET[fourth]);
	          lineState = 1;
	          break;
	
	        case 62:
	          out.write(ALPHABET[first]);
	          out.write(ALPHABET[second]);
	          out.write(LINE_SEPARATOR);
	          out.write(ALPHABET[third]);
	          out.write(ALPHABET[fourth]);
	          lineState = 2;
	          break;
	        }
	      }
	
	      // Moves the 0 to 2 unencoded bytes to the front and zeroes the rest of the first three
	      // slots. Example: 5 new bytes give one group, then bytes 3 and 4 move to slots 0 and 1
	      // and bufferedCount becomes 2.
	      for(int pos = 0; pos < 3; pos++)
	        buffer[pos] = pos < bufferEnd - bufferedCount ? buffer[bufferedCount + pos] : 0;
	
	      bufferedCount = bufferEnd - bufferedCount;
	    }
	
	  }
	
	  /**
	   * Writes the pending 1 or 2 bytes as one 4-byte group padded with byte 61, or nothing when
	   * none are pending. It does not update lineState or flush the wrapped stream, and later
	   * writes start a new group.
	   */
	  public synchronized void flush()
	    throws IOException
	  {
	    switch(bufferedCount)
	    {
	    case 1:
	      out.write(ALPHABET[firstSextet(buffer, 0)]);
	      out.write(ALPHABET[secondSextet(buffer, 0)]);
	      out.write(61);
	      out.write(61);
	      break;
	
	    case 2:
	      out.write(ALPHABET[firstSextet(buffer, 0)]);
	      out.write(ALPHABET[secondSextet(buffer, 0)]);
	      out.write(ALPHABET[thirdSextet(buffer, 0)]);
	      out.write(61);
	      break;
	    }
	    bufferedCount = 0;
	  }
	
	  public synchronized void write(byte in[], int offset, int length)
	    throws IOException
	  {
	    encode(in, offset, length);
	  }
	
	  public synchronized void write(int value)
	    throws IOException
	  {
	    // Keeps only the low 8 bits of value; the one-byte array is reused across calls under the
	    // synchronized modifier.
	    singleByte[0] = (byte)value;
	    encode(singleByte, 0, 1);
	  }
	
	  public Base64OutputStream(OutputStream out)
	  {
	    super(out);
	    // initFields must run before any write because it creates singleByte; buffer gets the 1024
	    // size that encode assumes.
	    initFields();
	    buffer = new byte[1024];
	    bufferEnd = -1;
	    bufferedCount = 0;
	    lineState = 0;
	  }
}
