package ip2.comun.excepciones.accesobd;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoDatos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.mensajes.accesobd.MensajesAccesoBD;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 
 * Clase que contiene la lógica para la búsqueda de los mensajes de las excepciones
 * según el locale aplicable.
 *
 */
public class BuscadorMensajesExcepcion {
	
	/** CONSTANTES **/
	private static final String ESTA_CLASE = BuscadorMensajesExcepcion.class.getName();
	
	
	
	// Ctor privado
	private BuscadorMensajesExcepcion() {
		
	}

	
	
	/**
	 * Devuelve un objeto Mensaje relleno con los textos leídos de fichero 
	 * o, si no se encuentran en él, de base de datos.
	 * 
	 * @param aCodigoMensajeExcepcion Código del mensaje de la excepción.
	 * @return Mensaje object.
	 */
	public static Mensaje dameMensajeExcepcion(String aCodigoMensajeExcepcion) throws ExcepcionTecnicaAccesoDatos, ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaJNDI {
		String[] textos = new String[2]; // [0] texto principal, [1] texto alternativo
		Mensaje mens;

		// The properties file is checked first. The database is queried only when the file has no
		// principal text for the code.
		textos = buscaTextosEnFichero(aCodigoMensajeExcepcion);
		
		if (textos[0] == null) { // no se ha encontrado el mensaje en fichero, hay que buscar en la bd
			// buscaTextosEnBD throws when the message does not exist. The check below therefore
			// fires only when the database returns a Mensaje whose principal text is null.
			textos = buscaTextosEnBD(aCodigoMensajeExcepcion, "EXC");
		}
		
		if (textos[0] == null) { // tampoco se encontró en la base de datos, se lanza una excepción
			String[] atributos = new String[1];
			StringBuilder infoAdicional = null;
			
	        atributos = new String[1];
	        atributos[0] = aCodigoMensajeExcepcion;
	        
	        infoAdicional = new StringBuilder("El mensaje con código ");
	        infoAdicional.append(aCodigoMensajeExcepcion);
	        infoAdicional.append(" no existe ni en la base de datos ");
	        infoAdicional.append(", ni en el fichero ");
	        infoAdicional.append(FraccConfigProperties.getDato("gestionExcepciones", "repositorioMensajesEnFichero"));
	        
	        throw new ExcepcionTecnicaAccesoDatos(
					"FRACC.GEX.TEC.002",
					atributos, 
					ESTA_CLASE,
					"dameMensajeExcepcion",
					infoAdicional.toString());
		}
		
		// Creación del mensaje
		mens = new Mensaje(aCodigoMensajeExcepcion);
		mens.setTextoPrincipal(textos[0]);
		
		// Alternative text is optional when the principal text has no "{" placeholder, and it
		// becomes "" here.
		if (textos[1] == null) { // es posible que alguna combinación no tenga texto alternativo,
			textos[1] = "";		 // en ese caso se usa una cadena vacía.
		}
		mens.setTextoAlternativo(textos[1]);
		return mens;
	}
	
	
	
	/**
	 * Busca los textos del mensaje (textoPrincipal y textoAlternativo).
	 * 
	 * @param aCodigoExcepcion Código del mensaje de la excepción.
	 * @return String[] con texto principal (en posición 0) y texto alternativo (en posición 1)
	 */
	private static String[] buscaTextosEnFichero(String aCodigoExcepcion) throws ExcepcionTecnicaAccesoRecursos {
		String[] textos;
		Properties listaDescripcionesExcepcion;
		StringBuilder infoAdicional = null;
		
		textos = new String[2];
		// Se busca el mensaje en el fichero de propiedades
		try {
			listaDescripcionesExcepcion = new Properties();			
			
			ClassLoader cl = BuscadorMensajesExcepcion.class.getClassLoader();
			// The resource path comes from configuration key
			// gestionExcepciones/repositorioMensajesEnFichero. It is resolved through the class
			// loader and re-read on every call.
			InputStream in = cl.getResourceAsStream(FraccConfigProperties.getDato("gestionExcepciones", "repositorioMensajesEnFichero"));
			// A missing file raises FRACC.REC.TEC.015. A read failure raises FRACC.REC.TEC.016
			// below.
			if (in == null) {
				String[] atributos = new String[1];
		        atributos[0] = FraccConfigProperties.getDato("gestionExcepciones", "repositorioMensajesEnFichero");
		        
		        infoAdicional = new StringBuilder("No se ha podido encontrar el fichero de configuración <");
				infoAdicional.append(atributos[0]);
				infoAdicional.append(">");
		        
		        throw new ExcepcionTecnicaAccesoRecursos(
			   					"FRACC.REC.TEC.015",
			   					atributos, 
			   					ESTA_CLASE,
			   					"buscaTextosEnFichero",
			   					infoAdicional.toString());
			}
			
			try {
				listaDescripcionesExcepcion.load(in);
			} finally {
				in.close();
			}
			
		} catch (IOException ioEx) {
			String[] atributos = new String[1];
			atributos[0] = FraccConfigProperties.getDato("gestionExcepciones", "repositorioMensajesEnFichero");
			
			infoAdicional = new StringBuilder("No se ha podido encontrar el fichero de configuración <");
			infoAdicional.append(atributos[0]);
			infoAdicional.append(">");
			
			throw new ExcepcionTecnicaAccesoRecursos (
					"FRACC.REC.TEC.016",
					atributos,
					ESTA_CLASE, 
					"buscaTextosEnFichero", 
					ioEx,
					infoAdicional.toString());
		}
		
		// Se cogen principal y alternativo
		textos[0] = listaDescripcionesExcepcion.getProperty(new StringBuilder("mensajeExcepcion.").append(aCodigoExcepcion).append(".textoPrincipal").toString());
		// Keys follow mensajeExcepcion.<code>.textoPrincipal and .textoAlternativo. For code
		// FRACC.GEX.TEC.002, the lookup key is mensajeExcepcion.FRACC.GEX.TEC.002.textoPrincipal.
		// A principal text containing "{" requires the alternative text, or the check below fails
		// with FRACC.REC.TEC.017.
		textos[1] = listaDescripcionesExcepcion.getProperty(new StringBuilder("mensajeExcepcion.").append(aCodigoExcepcion).append(".textoAlternativo").toString());
		
		// Validación
		if ((textos[0] != null) && ((textos[1] == null) && (textos[0].indexOf("{") != -1))) { 
		// si tiene texto principal y no texto alternativo 
		// y el texto principal tiene parámetros -> error
			
			StringBuilder atribStr = new StringBuilder("dato buscado = ");
			atribStr.append("mensajeExcepcion.").append(aCodigoExcepcion).append(".textoAlternativo");
			
			String[] atributos = new String[1];
			atributos[0] = atribStr.toString();
				
			infoAdicional = new StringBuilder("No se definió el texto alternativo para el código ");
			infoAdicional.append(aCodigoExcepcion);
			infoAdicional.append(" y es necesario para poder componer los textos del mensaje.");
			
			throw new ExcepcionTecnicaAccesoRecursos(
				   "FRACC.REC.TEC.017",
				   atributos, 
				   ESTA_CLASE,
				   "buscaTextosEnFichero",
				   infoAdicional.toString());				   
		}
		return textos;
	}
	
	
	
	/**
	 * Busca los textos del mensaje (textoPrincipal y textoAlternativo).
	 * 
	 * @param aCodigoMensajeExcepcion Código del mensaje de la excepción.
	 * @return String[] con texto principal (en posición 0) y texto alternativo (en posición 1)
	 */
	private static String[] buscaTextosEnBD(String aCodigoMensajeExcepcion, String aTipo) throws ExcepcionTecnicaAccesoRecursos, ExcepcionTecnicaBDR, ExcepcionTecnicaJNDI {
		String[] textos;
		String idLocale;
		
		textos = new String[2];
		// The applicable locale selects the database row and is also reported in the error
		// attributes.
		idLocale = LocaleHelper.getIdLocaleAplicable();
		
		// Se busca el mensaje en la base de datos
		Mensaje mens;
		MensajesAccesoBD daoMensajes = new MensajesAccesoBD();
		// Messages in the database are looked up by code, type and locale together.
		mens = daoMensajes.buscarMensaje(aCodigoMensajeExcepcion, aTipo, idLocale); // devuelve un Mensaje
		
		// A missing row is an error here rather than a pair of nulls.
		if (mens == null) { // el mensaje no existe en la base de datos -> error
			String[] atributos = null;
			Object[] argumentos = null;
			StringBuilder info = null;
			
			atributos = new String[3];
			atributos[0] = aCodigoMensajeExcepcion;
			atributos[1] = aTipo;
			atributos[2] = idLocale;
			argumentos = new Object[2];
			argumentos[0] = aCodigoMensajeExcepcion;
			argumentos[1] = aTipo;
			
			info = new StringBuilder("No se encontró en la base de datos el mensaje con código <");
			info.append(aCodigoMensajeExcepcion);
			info.append(">, tipo <");
        	info.append(aTipo);
        	info.append(">, y locale <");
        	info.append(idLocale);
        	info.append(">.");
        	
			throw new ExcepcionTecnicaBDR("FRACC.GME.TEC.001", 
					 atributos, 
					 ESTA_CLASE, 
					 "buscaTextosEnBD()",
					 argumentos,
					 info.toString());
		} else { 
			textos[0] = mens.getTextoPrincipal();
			// The check below calls indexOf on the principal text, so it must not be null at this
			// point.
			textos[1] = mens.getTextoAlternativo();
		}
		
		// Validación
		if ((textos[1] == null) && (textos[0].indexOf("{") != -1)) { 
			// si no se ha definido el texto alternativo y el texto principal tiene parámetros -> error
			
			String[] atributos = null;
			StringBuilder infoAdicional = null;
			
			atributos = new String[1];
			atributos[0] = aCodigoMensajeExcepcion;
			
			infoAdicional = new StringBuilder("No se definió el texto alternativo para el código ");
			infoAdicional.append(aCodigoMensajeExcepcion);
			infoAdicional.append(" y es necesario para poder componer los textos del mensaje");
		   
			// This is the database counterpart of the file rule and uses its own code,
			// FRACC.GEX.TEC.003.
			throw new ExcepcionTecnicaBDR(
					"FRACC.GEX.TEC.003",
					atributos, 
					ESTA_CLASE,
					"buscaTextosEnBD",
					infoAdicional.toString());
		}
		return textos;
	}
	
}
