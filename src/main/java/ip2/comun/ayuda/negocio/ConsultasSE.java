/*
 * Declares a ConsultorJerarquico subclass adding only a no-argument constructor.
 */
package ip2.comun.ayuda.negocio;

import ip2.comun.consultores.negocio.ConsultorJerarquico;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

public class ConsultasSE extends ConsultorJerarquico{

	private static final long serialVersionUID = 1L;

	public ConsultasSE() throws ExcepcionTecnica
	 {
	 }
}
