package ip3.sgife.eni.core.firmas;

/**
 * Tipos de firma del ENI (elemento TipoFirma).
 */
public enum TipoFirma {
	/** CSV */
	TF01,
	/** XAdES internally detached */
	TF02,
	/** XAdES enveloped */
	TF03,
	/** CAdES detached (explicita) */
	TF04,
	/** CAdES attached (implicita) */
	TF05,
	/** PAdES */
	TF06
}
