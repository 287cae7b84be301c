package ip2.fracc.control.grid;

import java.io.Serializable;

/**
 * Interface que especifica el comportamiento de un bean de consulta del
 * grid.
 */
public interface BeanConsultaGrid extends Serializable {

}
