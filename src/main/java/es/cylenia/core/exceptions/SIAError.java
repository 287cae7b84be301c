/*
 * Maps three-digit error codes to fixed Spanish descriptions, which SIAException uses to build its
 * message from a code. The table is filled once in the static initializer through d and is
 * afterwards only read by getDescription; esCodigo lets SIAException tell a code from free text.
 * Every description ends with a space so that extra information appended by SIAException reads as
 * a separate sentence.
 */
package es.cylenia.core.exceptions;

import java.util.HashMap;
import java.util.Map;

/**
 * Tabla de los códigos de error de la plataforma de firma y su descripción.
 */
public final class SIAError
{
	/** Código del error genérico. */
	public static final String GENERICO = "999";

	/**
	 * Raw map from code string to description; lookups use String equality, so "55" does not find
	 * "055".
	 */
	private static final Map DESCRIPCIONES = new HashMap();

	/**
	 * Runs once when the class loads; if a code were listed twice, the later description would
	 * overwrite the earlier one.
	 */
	static
	{
		d("055", "No se puede leer el fichero de configuración de las CAs. ");
		d("110", "Error al leer el fichero. ");
		d("111", "El fichero está vacío. ");
		d("112", "Juego de caracteres no soportado. ");
		d("121", "Error de conexión con la base de datos. ");
		d("200", "No hay ningún certificado en el almacén. ");
		d("201", "No se ha seleccionado ningún certificado. ");
		d("210", "Error al calcular el resumen (hash). ");
		d("211", "Algoritmo no soportado. ");
		d("212", "Clave privada no válida. ");
		d("213", "Error en la firma. ");
		d("214", "Error al abrir el almacén PKCS#12. ");
		d("215", "Error en el sellado de tiempo. ");
		d("221", "Contraseña del almacén PKCS#12 incorrecta. ");
		d("230", "Error al generar la firma PKCS#7. ");
		d("241", "Error en la verificación de la firma. ");
		d("251", "Certificado no válido. ");
		d("400", "Error en la verificación del documento XML firmado. ");
		d("410", "Error en la estructura XAdES. ");
		d("500", "Error de acceso al almacén de claves. ");
		d("502", "Error en la codificación del certificado. ");
		d("510", "Certificado revocado. ");
		d("511", "Error en la verificación de CRLs. ");
		d("512", "No se puede verificar la cadena de certificación. ");
		d("514", "Certificado aún no válido. ");
		d("515", "Certificado caducado. ");
		d("517", "Sello de tiempo posterior a la caducidad del sello previo. ");
		d("522", "Certificado no válido para la plataforma de validación. ");
		d("524", "Error al validar el certificado en línea. ");
		d("540", "No se puede construir la cadena de certificación. ");
		d("541", "Fecha de sellado posterior a la caducidad del certificado. ");
		d("542", "Fecha de sellado anterior al inicio de validez del certificado. ");
		d("543", "Fecha de sellado posterior a la fecha actual. ");
		d("563", "Error en la respuesta OCSP. ");
		d("564", "No se ha podido obtener el estado OCSP del certificado. ");
		d("565", "No hay más servicios OCSP a los que consultar. ");
		d("698", "Documento sin firmas. ");
		d("699", "Formato de documento no reconocido. ");
		d("701", "Documento no encontrado en la base de datos. ");
		d("850", "Error en la configuración de servicios. ");
		d("903", "Certificado no reconocido por la plataforma de validación. ");
		d("904", "Certificado revocado según la plataforma de validación. ");
		d("905", "Certificado caducado según la plataforma de validación. ");
		d("910", "Falta la configuración del servidor de correo. ");
		d("999", "Error interno. ");
	}

	/**
	 * Only static members, so the class is never instantiated.
	 */
	private SIAError()
	{
	}

	private static void d(String codigo, String descripcion)
	{
		DESCRIPCIONES.put(codigo, descripcion);
	}

	/** @return la descripción del código, o "Error <código>. " si no está en la tabla. */
	public static String getDescription(String codigo)
	{
		String desc = (String) DESCRIPCIONES.get(codigo);
		// Codes missing from the table still get a text, for example "123" yields "Error 123. ",
		// so callers never receive null.
		return desc != null ? desc : "Error " + codigo + ". ";
	}

	/** Un código es un número de tres cifras. */
	static boolean esCodigo(String texto)
	{
		// Requires exactly three characters, all digits: "410" passes while "41", "4100" or "41a"
		// fail; the code need not be in the table, and a null argument throws
		// NullPointerException.
		return texto.length() == 3 && Character.isDigit(texto.charAt(0))
				&& Character.isDigit(texto.charAt(1)) && Character.isDigit(texto.charAt(2));
	}
}
