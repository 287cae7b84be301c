package ip2.fracc.control.comun.propertyeditors;

import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.springframework.beans.propertyeditors.CustomDateEditor;

/**
 * Both text conversions below use the short date style of the applicable locale, not the
 * DateFormat given to the constructor.
 */
public class FechaPropertyEditor extends CustomDateEditor{


	/***
	 * Constructor
	 * 
	 *@param formateadorFecha DateFormat
	 *@param aceptaDatosVacios boolean
	 */
	public FechaPropertyEditor(DateFormat formateadorFecha,
			boolean aceptaDatosVacios) throws IllegalArgumentException {
		super(formateadorFecha, aceptaDatosVacios);

	}



	/**
	 * Set as Text
	 * @param text String
	 */
	public void setAsText(String text) {
		// Any failure, including null text or a parse error, leaves the value null instead of
		// throwing.
		try {
			Locale localeAplicable = LocaleHelper.getLocaleAplicable();
			SimpleDateFormat sdf =
					(SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,
							localeAplicable);
			Date fecha = sdf.parse(text);
			
			System.err.println(fecha);

			setValue(fecha);
		}
		catch (Throwable throwable) {
			throwable.printStackTrace();
			setValue(null); // Invalid text format
		}
	}

	/***
	 * Devuelve el valor de la fecha como texto
	 *@return String
	 */
	public String getAsText() {
		
		Locale localeAplicable = LocaleHelper.getLocaleAplicable();
		SimpleDateFormat sdf =
				(SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,
						localeAplicable);

		// The value is cast to Date, so it must hold a Date; a null value gives empty text.
		Date fecha = (Date) getValue();
		return (fecha != null ? sdf.format(fecha) : "");
	}

}
