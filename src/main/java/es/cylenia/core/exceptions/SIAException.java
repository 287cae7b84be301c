/*
 * Checked exception carrying an error code and a description, both fixed in the constructor from
 * the code, an optional cause and optional extra text; getMessage joins them as "code:
 * description". The shorter constructors all delegate to the four-argument one.
 */
package es.cylenia.core.exceptions;

/**
 * Excepción de la plataforma de firma: lleva un código de error (ver {@link SIAError}) y una
 * descripción, la del código seguida de la información adicional que se le pase.
 */
public class SIAException extends Exception
{
	private static final long serialVersionUID = 1L;

	private final String errorCode;

	private final String description;

	/**
	 * @param codigo código de error ("410"), o un texto libre, que queda como descripción del
	 *               código genérico "999".
	 */
	public SIAException(String codigo)
	{
		this(null, codigo, null);
	}

	public SIAException(String codigo, String infoAdicional)
	{
		this(null, codigo, infoAdicional);
	}

	public SIAException(Exception e, String codigo)
	{
		this(e, codigo, null);
	}

	/**
	 * Con código null toma el de la causa si ésta es una SIAException (y su descripción si no se
	 * da información adicional); si no, el genérico "999".
	 */
	public SIAException(Exception e, String codigo, String infoAdicional)
	{
		super(e);
		String cod = codigo;
		String desc;
		// A null code with a SIAException cause inherits the cause's code; for a cause with 212
		// and extra text "x", the result is 212 with the table text for 212 followed by "x".
		if (cod == null && e instanceof SIAException)
		{
			cod = ((SIAException) e).getErrorCode();
			desc = infoAdicional == null ? ((SIAException) e).getDescription() : SIAError.getDescription(cod) + infoAdicional;
		}
		else if (cod != null && !SIAError.esCodigo(cod))
		{
			// Un texto en lugar de código
			desc = infoAdicional == null ? cod : cod + infoAdicional;
			// Free text such as new SIAException("Sin datos") gives the description "Sin datos"
			// under code 999.
			cod = SIAError.GENERICO;
		}
		else
		{
			// Also covers a null code whose cause is not a SIAException.
			if (cod == null) cod = SIAError.GENERICO;
			// For example "410" gives "Error en la estructura XAdES. " followed by any extra text.
			desc = SIAError.getDescription(cod) + (infoAdicional == null ? "" : infoAdicional);
		}
		this.errorCode = cod;
		this.description = desc;
	}

	public String getErrorCode()
	{
		return errorCode;
	}

	public String getDescription()
	{
		return description;
	}

	public String getMessage()
	{
		// For example "999: Error interno. ".
		return errorCode + ": " + description;
	}
}
