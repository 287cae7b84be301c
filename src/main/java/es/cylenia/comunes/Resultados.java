/*
 * Holds the result codes that mean a signed document lost its integrity. The list is unmodifiable,
 * so callers can test membership with contains but cannot change it.
 */
package es.cylenia.comunes;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Códigos de resultado de la validación de firmas.
 */
public final class Resultados
{
	/**
	 * Códigos que indican que el documento firmado no es íntegro: una referencia cuyo resumen no
	 * coincide (241) o un valor de firma que no verifica (400). Cualquier otro error (confianza,
	 * revocación, caducidad) deja la firma íntegra aunque no válida.
	 */
	public static final List CODIGOS_INCUMPLIMIENTO_INTEGRIDAD = Collections.unmodifiableList(Arrays.asList(new String[] { "241", "400" }));

	private Resultados()
	{
	}
}
