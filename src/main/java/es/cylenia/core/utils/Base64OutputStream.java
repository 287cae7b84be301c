/*
 * Encodes every byte written as four 6-bit indices per three input bytes, maps each index through
 * ALPHABET and writes the results to the wrapped stream, inserting a line break as output lines
 * fill. Both write methods feed encode, which keeps up to two leftover bytes at the start of
 * buffer between calls. flush must be called after the last write so that those leftovers are
 * emitted as a final padded group.
 */
package es.cylenia.core.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class Base64OutputStream extends FilterOutputStream
{

    /**
     * Emits the 0 to 2 pending bytes as a short group padded with byte 61 to four output bytes,
     * then clears the count. It does not flush the wrapped stream, and calling it mid-stream puts
     * a padded group in the middle of the output.
     */
    public synchronized void flush()
        throws IOException
    {
        switch(bufferLength)
        {
        // encode zero-fills the slots after the carried bytes, so secondIndex and thirdIndex read
        // zero bits past the real data.
        case 1: // '\001'
            out.write(ALPHABET[firstIndex(buffer, 0)]);
            out.write(ALPHABET[secondIndex(buffer, 0)]);
            out.write(61);
            out.write(61);
            break;

        case 2: // '\002'
            out.write(ALPHABET[firstIndex(buffer, 0)]);
            out.write(ALPHABET[secondIndex(buffer, 0)]);
            out.write(ALPHABET[thirdIndex(buffer, 0)]);
            out.write(61);
            break;
        }
        bufferLength = 0;
    }

    public synchronized void write(byte data[], int offset, int length)
        throws IOException
    {
        encode(data, offset, length);
    }

    public synchronized void write(int value)
        throws IOException
    {
        // The cast keeps only the low 8 bits, and the one-element array is reused for each call.
        singleByte[0] = (byte)value;
        encode(singleByte, 0, 1);
    }

    /**
     * The four helpers split the three bytes at pos into 6-bit values; for example, 0x4D 0x61 0x6E
     * gives 19, 22, 5 and 46.
     */
    private static final int fourthIndex(byte data[], int pos)
    {
        return data[pos + 2] & 0x3f;
    }

    private final int thirdIndex(byte data[], int pos)
    {
        return (data[pos + 1] & 0xf) << 2 | (data[pos + 2] & 0xc0) >>> 6;
    }

    private final int secondIndex(byte data[], int pos)
    {
        return (data[pos] & 3) << 4 | (data[pos + 1] & 0xf0) >>> 4;
    }

    private final int firstIndex(byte data[], int pos)
    {
        return (data[pos] & 0xfc) >> 2;
    }

    void encode(byte data[], int offset, int length)
        throws IOException
    {
        for(int pos = offset; length > 0;)
        {
            // Each pass tops buffer up to 1024 bytes after the carried ones. With 2 bytes carried
            // and length 5, five bytes go to buffer[2..6] and the limit becomes 7; the groups at 0
            // and 3 are encoded and one byte remains.
            bufferLimit = Math.min(1024 - bufferLength, length);
            System.arraycopy(data, pos, buffer, bufferLength, bufferLimit);
            length -= bufferLimit;
            pos += bufferLimit;
            bufferLimit += bufferLength;
            bufferLength = 0;
            for(; bufferLength + 3 <= bufferLimit; bufferLength += 3)
            {
                int first = firstIndex(buffer, bufferLength);
                int second = secondIndex(buffer, bufferLength);
                int third = thirdIndex(buffer, bufferLength);
                int fourth = fourthIndex(buffer, bufferLength);
                // lineState counts the characters on the current line; a CRLF is inserted after 64 characters
                switch(lineState)
                {
                // Values 61 to 64 mean the line would pass 64 characters within this group, so the
                // break goes after 64 - lineState characters and the count restarts at those
                // written after it.
                case 61: // '='
                    out.write(ALPHABET[first]);
                    out.write(ALPHABET[second]);
                    out.write(ALPHABET[third]);
                    out.write(LINE_BREAK);
                    out.write(ALPHABET[fourth]);
                    lineState = 1;
                    break;

                case 62: // '>'
                    out.write(ALPHABET[first]);
                    out.write(ALPHABET[second]);
                    out.write(LINE_BREAK);
                    out.write(ALPHABET[third]);
                    out.write(ALPHABET[fourth]);
                    lineState = 2;
                    break;

                case 63: // '?'
                    out.write(ALPHABET[first]);
                    out.write(LINE_BREAK);
                    out.write(ALPHABET[second]);
                    out.write(ALPHABET[third]);
                    out.write(ALPHABET[fourth]);
                    lineState = 3;
                    break;

                case 64: // '@'
                    out.write(LINE_BREAK);
                    out.write(ALPHABET[first]);
                    out.write(ALPHABET[second]);
                    out.write(ALPHABET[third]);
                    out.write(ALPHABET[fourth]);
                    lineState = 4;
                    break;

                default:
                    out.write(ALPHABET[first]);
                    out.write(ALPHABET[second]);
                    out.write(ALPHABET[third]);
                    out.write(ALPHABET[fourth]);
                    lineState += 4;
                    break;
                }
            }

            // Moves the 0 to 2 unencoded bytes to the front and zeroes the rest of the first three
            // slots, which flush relies on.
            for(int idx = 0; idx < 3; idx++)
            {
                buffer[idx] = idx < bufferLimit - bufferLength ? buffer[bufferLength + idx] : 0;
            }

            bufferLength = bufferLimit - bufferLength;
        }

    }

    public Base64OutputStream(OutputStream outputstream)
    {
        super(outputstream);
        buffer = new byte[1024];
        // encode sets bufferLimit at the start of every pass before reading it, so this value is
        // never used.
        bufferLimit = -1;
        bufferLength = 0;
        lineState = 0;
    }

    /**
     * Maps each helper index from 0 to 63 to its output byte; the table has 65 entries.
     */
    final static byte ALPHABET[] = {
        65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
        75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
        85, 86, 87, 88, 89, 90, 97, 98, 99, 100,
        101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
        111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
        121, 122, 48, 49, 50, 51, 52, 53, 54, 55,
        56, 57, 43, 47, 61
    };
    private transient int lineState;
    private transient int bufferLength;
    private transient int bufferLimit;
    private transient byte buffer[];
    private byte singleByte[] = {
        0
    };
    private static final byte LINE_BREAK[] = {
        13, 10
    };

}
