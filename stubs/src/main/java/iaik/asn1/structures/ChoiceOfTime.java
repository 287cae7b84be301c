// Stand-in for IAIK-JCE (iaik.asn1.structures), members called by this project only.
package iaik.asn1.structures;

import iaik.asn1.ASN1Object;

import java.util.Calendar;
import java.util.Date;

import org.bouncycastle.asn1.DERGeneralizedTime;
import org.bouncycastle.asn1.DERUTCTime;

/** A Time (UTCTime up to 2049, GeneralizedTime after), by default the current time. */
public class ChoiceOfTime {

	private final Date date;

	public ChoiceOfTime() {
		this(new Date());
	}

	public ChoiceOfTime(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public ASN1Object toASN1Object() {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		int year = c.get(Calendar.YEAR);
		if (year >= 1950 && year < 2050) {
			return new ASN1Object(new DERUTCTime(date));
		}
		return new ASN1Object(new DERGeneralizedTime(date));
	}
}
