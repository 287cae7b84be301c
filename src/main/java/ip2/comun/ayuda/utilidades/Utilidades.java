/*
 * Static string helpers for help URLs and stored zip names.
 */
package ip2.comun.ayuda.utilidades;

public class Utilidades {
	
	
	
	public static boolean esUrlParteDoc(String url){
		// True only for a non-blank URL containing #, e.g. doc.html#s2.
		if ((url != null) && !("".equals(url.trim())) && (url.lastIndexOf(Constantes.SEPARADOR_URL) != (-1))  ){
			return true;
		}else{
			return false;
		}
	}

	public static String getNombreDocAlmacenado(String codrec){
		return codrec + "." + Constantes.EXT_COMPRIM;
	}	
	
	
	public static String obtenerPathUrl(String url){
		if( (url != null) && !url.equals("") ){	
			int i = url.lastIndexOf("/");	
			// For a/b/c.html this gives a/b; with no slash it gives an empty string.
			return (i == -1) ? "" : url.substring(0, i);
		}else{		
			return null;
		}
	}
	
	
	public static String obtenerNombreDocUrl(String url){
		if( (url != null) && !url.equals("") ){	
			int i = url.lastIndexOf("/");	
			// With no slash, i is -1, so the whole URL is returned.
			return url.substring(i+1, url.length());
		}else{		
			return null;
		}
	}	

}
