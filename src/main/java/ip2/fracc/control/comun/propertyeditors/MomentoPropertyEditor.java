/*
 * Converts between text and Date using the fixed pattern dd-MM-yyyy, whatever the locale.
 * Unparseable text sets a null value instead of throwing, and a null value is shown as empty text.
 */
package ip2.fracc.control.comun.propertyeditors;

import java.beans.PropertyEditorSupport;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MomentoPropertyEditor extends PropertyEditorSupport {

    public void setAsText(String text) {
        try {
        	
        	// A new formatter is built on each call, because SimpleDateFormat instances are not
        	// thread-safe.
        	SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");

            Date fecha = sdf.parse(text);
            
            System.err.println(fecha);
            
            setValue(fecha);
        }
        catch (ParseException parseException) {
            setValue(null); // Invalid text format
        }
    }

    public String getAsText() {
        if (getValue() == null) return "";
        return new SimpleDateFormat("dd-MM-yyyy").format((Date) getValue());
    }
}
