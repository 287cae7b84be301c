/*
 * Static pass-through accessors over the static fields of AFirmaStaticData: environment,
 * certificate path, certificate password, certificate alias, sign format and application id.
 * Because those fields are static, each setter changes the value every later getter returns
 * anywhere in the same class loader, with no locking, so values should be set before the code that
 * reads them runs.
 */
package es.brirotra.autentica.helpers;

import es.brirotra.autentica.afirma.staticdata.AFirmaStaticData;

public class ConfigureAfirmaConnection {

	public static String getEnvironment() {
		return AFirmaStaticData.environment;
	}

	/**
	 * No check is made: null or empty values are stored as given.
	 */
	public static void setEnvironment(String environment) {
		AFirmaStaticData.environment = environment;
	}

	public static String getCertificatePath() {
		return AFirmaStaticData.CERTIFICATE_PATH;
	}

	public static void setCertificatePath(String certificatePath) {
		AFirmaStaticData.CERTIFICATE_PATH = certificatePath;
	}

	public static String getPasswordCertificate() {
		return AFirmaStaticData.PASSWORD_CERTIFICATE;
	}

	public static void setPasswordCertificate(String passwordCertificate) {
		AFirmaStaticData.PASSWORD_CERTIFICATE = passwordCertificate;
	}

	public static String getAliasCertificate() {
		return AFirmaStaticData.ALIAS_CERTIFICATE;
	}
	
	public static void setAliasCertificate(String certAlias) {
		AFirmaStaticData.ALIAS_CERTIFICATE = certAlias;
	}
	
	public static String getSignFormat() {
		return AFirmaStaticData.SIGN_FORMAT;
	}
	
	public static void setSignFormat(String signFormat) {
		AFirmaStaticData.SIGN_FORMAT = signFormat;
	}
	
	public static String getAppId() {
		return AFirmaStaticData.APP_ID;
	}
	
	public static void setAppId(String appId) {
		AFirmaStaticData.APP_ID = appId;
	}
	
}
