/*
 * Holds the outcome of a signature validation. Validity depends only on whether codigo equals
 * VALIDO, and obtenerCodigoInvalidez, obtenerDescripcionInvalidez and toString all branch on that
 * check. The configuration fields are set only by the nine-argument constructor and carried over
 * by the copy constructor.
 */
package es.cylenia.comunes;

import java.io.Serializable;

/**
 * Resultado de validar las firmas de un documento: código ("000" = válido), su descripción, el
 * mensaje con el motivo y el documento validado. La variante de 9 argumentos guarda además la
 * configuración con que se validó.
 */
public class ElResultadoValidacionGenerica implements Serializable
{
	private static final long serialVersionUID = 1L;

	/** Código de una validación correcta. */
	public static final String VALIDO = "000";

	private String codigo;
	private String descripcion;
	private String mensaje;
	private byte[] documento;
	/**
	 * These configuration fields stay null, zero or false when the four-argument constructor is
	 * used.
	 */
	private String rutaP12;
	private String rutaCAIni;
	private String sistema;
	private int interfazFirma;
	private boolean esServidor;

	public ElResultadoValidacionGenerica(String codigo, String descripcion, String mensaje, byte[] documento)
	{
		this.codigo = codigo;
		this.descripcion = descripcion;
		this.mensaje = mensaje;
		this.documento = documento;
	}

	public ElResultadoValidacionGenerica(String codigo, String descripcion, String mensaje, byte[] documento,
			String rutaP12, String rutaCAIni, String sistema, int interfazFirma, boolean esServidor)
	{
		this(codigo, descripcion, mensaje, documento);
		this.rutaP12 = rutaP12;
		this.rutaCAIni = rutaCAIni;
		this.sistema = sistema;
		this.interfazFirma = interfazFirma;
		this.esServidor = esServidor;
	}

	/**
	 * Copies references, not contents: the documento array is shared with the source result.
	 */
	protected ElResultadoValidacionGenerica(ElResultadoValidacionGenerica otro)
	{
		this(otro.codigo, otro.descripcion, otro.mensaje, otro.documento, otro.rutaP12, otro.rutaCAIni,
				otro.sistema, otro.interfazFirma, otro.esServidor);
	}

	public boolean esValido()
	{
		// The comparison is made on VALIDO's side, so a null codigo counts as invalid instead of
		// throwing.
		return VALIDO.equals(codigo);
	}

	public String getCodigoConstructor()
	{
		return codigo;
	}

	public String getDescripcionConstructor()
	{
		return descripcion;
	}

	/** Código del error si la validación no es correcta; null si lo es. */
	public String obtenerCodigoInvalidez()
	{
		return esValido() ? null : codigo;
	}

	/** Motivo de la invalidez; null si la validación es correcta. */
	public String obtenerDescripcionInvalidez()
	{
		return esValido() ? null : mensaje;
	}

	public byte[] getDocumento()
	{
		return documento;
	}

	public String toString()
	{
		// The message appears only for invalid results: codigo "999", descripcion "Error" and
		// mensaje "x" give "999 Error (x)", while a valid result gives just the code and
		// description.
		return codigo + " " + descripcion + (esValido() ? "" : " (" + mensaje + ")");
	}
}
