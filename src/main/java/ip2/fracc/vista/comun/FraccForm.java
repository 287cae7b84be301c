package ip2.fracc.vista.comun;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * Clase padre de todos los formularios de fracc pudiendo los criterios del application context.
 * 
 */
public class  FraccForm implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A LinkedHashMap keeps errors in the order they were added, so they are shown in that order.
     */
    LinkedHashMap<String, String> errores = new LinkedHashMap<String, String>();
    
	public FraccForm() {
		super();
	}

	public LinkedHashMap<String, String> getErrores() {
		return errores;
	}

	public void setErrores(LinkedHashMap<String, String> errores) {
		this.errores = errores;
	}
 
}
