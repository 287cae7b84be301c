/*
 * A Date built from another date's millisecond value whose toString prints only the day. It uses
 * the short date style of the locale returned by LocaleHelper, so views show a localized date
 * without time.
 */
package ip2.fracc.control.comun.propertyeditors;

import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FechaFracc extends Date {

	private static final long serialVersionUID = 1L;

	public FechaFracc(Date fecha){
		super(fecha.getTime());
	}

	@Override
	public String toString() {
		Locale localeAplicable = LocaleHelper.getLocaleAplicable();
		SimpleDateFormat sdf =
				(SimpleDateFormat) DateFormat.getDateInstance(DateFormat.SHORT,
						localeAplicable);

		return sdf.format(this);
	}
}
