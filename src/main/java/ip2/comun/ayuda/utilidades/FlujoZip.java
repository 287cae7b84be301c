/*
 * Thin facade that builds a zip from paired file and name lists through GeneradorZIP, and extracts
 * or lists a zip through LectorZIP.
 */
package ip2.comun.ayuda.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.io.File;
import java.util.ArrayList;

public class FlujoZip {

	
	public void comprimir(  ArrayList ficheros, ArrayList nombres, String destino, boolean borrarOrigen  ) throws ExcepcionTecnica{
		GeneradorZIP genZip = new GeneradorZIP(destino);
		genZip.setBorraFichero( borrarOrigen );
		genZip.nuevoDocumento();
	
		// Files and entry names are paired by index, so a shorter nombres list makes get throw.
		for (int i = 0 ; i < ficheros.size(); i++) {
			        genZip.agregarFichero((File) ficheros.get(i),(String) nombres.get(i));
		}
		genZip.cerrarDocumento();
	}

	
	
	public void descomprimir( File fichero, String destino, boolean borrarOrigen  ) throws ExcepcionTecnica{
		LectorZIP lectorZip = new LectorZIP();
		lectorZip.descomprimir( fichero, destino );
		// The source is deleted only after a successful extraction, because a failure throws
		// first.
		if( borrarOrigen ) fichero.delete();
		return;		
	}
	

	
	public ArrayList obtenerNombreEntradas( File fichero ) throws ExcepcionTecnica{
		LectorZIP lectorZip = new LectorZIP();
		return lectorZip.obtenerNombreEntradas( fichero );	
	}
}
