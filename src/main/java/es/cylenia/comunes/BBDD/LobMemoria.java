/*
 * Holds a LOB's bytes in memory and implements both Blob and Clob over them, so SiaBD can hand it
 * out for either column type and later bind its content. Positions follow JDBC's 1-based
 * convention, with 0 also accepted as the start. Text is stored and read as UTF-8, so Clob
 * positions and lengths count bytes, not characters. Writes take effect when the returned stream
 * is closed.
 */
package es.cylenia.comunes.BBDD;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;

/**
 * BLOB/CLOB leído de la base de datos y copiado en memoria. Se escribe con setBinaryStream /
 * setAsciiStream (la posición 0 o 1 es el inicio, como en los localizadores de Oracle) y SiaBD lo
 * vuelve a enlazar como parámetro con su contenido.
 */
class LobMemoria implements Blob, Clob
{
	private byte[] datos;

	/** true si viene de una columna CLOB (se enlaza como texto). */
	final boolean texto;

	LobMemoria(byte[] datos, boolean texto)
	{
		// A null content becomes an empty array, so length() and the copies never see null.
		this.datos = datos == null ? new byte[0] : datos;
		this.texto = texto;
	}

	byte[] getDatos()
	{
		return datos;
	}

	String getTexto()
	{
		return new String(datos, StandardCharsets.UTF_8);
	}

	public long length()
	{
		return datos.length;
	}

	public byte[] getBytes(long pos, int length)
	{
		// Position 1 (or 0) maps to index 0, and length is clamped to the bytes left: with 10
		// bytes, pos 8 and length 5 give indexes 7 to 9.
		int ini = (int) Math.max(pos - 1, 0);
		int n = Math.max(0, Math.min(length, datos.length - ini));
		byte[] r = new byte[n];
		System.arraycopy(datos, ini, r, 0, n);
		return r;
	}

	public InputStream getBinaryStream()
	{
		return new ByteArrayInputStream(datos);
	}

	public InputStream getBinaryStream(long pos, long length)
	{
		return new ByteArrayInputStream(getBytes(pos, (int) length));
	}

	/** Lo escrito sustituye al contenido desde pos al cerrar el stream. */
	public OutputStream setBinaryStream(final long pos)
	{
		return new ByteArrayOutputStream()
		{
			public void close()
			{
				int ini = (int) Math.max(pos - 1, 0);
				// The new content is the prefix before pos plus the written bytes, and anything
				// after them is dropped: "ABCDEF" with "xy" written at pos 3 becomes "ABxy".
				byte[] nuevo = new byte[ini + size()];
				// If pos lies past the end, the gap between the old content and the written bytes
				// stays zero-filled.
				System.arraycopy(datos, 0, nuevo, 0, Math.min(ini, datos.length));
				System.arraycopy(toByteArray(), 0, nuevo, ini, size());
				datos = nuevo;
			}
		};
	}

	public int setBytes(long pos, byte[] bytes)
	{
		return setBytes(pos, bytes, 0, bytes.length);
	}

	public int setBytes(long pos, byte[] bytes, int offset, int len)
	{
		OutputStream os = setBinaryStream(pos);
		try
		{
			os.write(bytes, offset, len);
			// Closing is what commits the write; until then datos is unchanged.
			os.close();
		}
		catch (java.io.IOException e)
		{
			// no ocurre en memoria
		}
		// Reports len as written, since the in-memory copy takes every byte.
		return len;
	}

	public void truncate(long len)
	{
		// Keeps the first len bytes.
		datos = getBytes(1, (int) len);
	}

	public void free()
	{
		datos = new byte[0];
	}

	public long position(byte[] pattern, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Blob pattern, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	// Clob

	public String getSubString(long pos, int length)
	{
		return new String(getBytes(pos, length), StandardCharsets.UTF_8);
	}

	public Reader getCharacterStream()
	{
		return new StringReader(getTexto());
	}

	public Reader getCharacterStream(long pos, long length)
	{
		return new StringReader(getSubString(pos, (int) length));
	}

	public InputStream getAsciiStream()
	{
		return getBinaryStream();
	}

	public OutputStream setAsciiStream(long pos)
	{
		return setBinaryStream(pos);
	}

	public int setString(long pos, String str)
	{
		// The string is stored as UTF-8 bytes from pos, replacing everything after it.
		return setBytes(pos, str.getBytes(StandardCharsets.UTF_8));
	}

	public int setString(long pos, String str, int offset, int len)
	{
		// offset and len select characters of str, not bytes.
		return setString(pos, str.substring(offset, offset + len));
	}

	public Writer setCharacterStream(long pos) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public long position(String searchstr, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}

	public long position(Clob searchstr, long start) throws SQLException
	{
		throw new SQLFeatureNotSupportedException();
	}
}
