package es.cylenia.comunes.BBDD;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Oracle {
	
	public static void writeToFile(String sFile, String bToWrite, boolean fecha) 
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
		BufferedOutputStream fos = null;
		try {
			// Appends, keeping earlier lines; a missing file is created.
			fos = new BufferedOutputStream(new FileOutputStream(sFile, true));
			if(fecha)
				fos.write((sdf.format(new Date())+" --> "+bToWrite).getBytes());
			else
				fos.write((bToWrite).getBytes());
			// Always "\n", whatever the platform's separator.
			fos.write(("\n").getBytes());
		} catch (IOException e) {
			// write errors are ignored
		}
		finally
		{
			try {
				if( null != fos )
				{
					// Closing flushes the buffer; without it the text may never reach the file.
					fos.close();
					fos = null;
				}
			} catch (Exception e) {}
		}        	
	}
	
}
