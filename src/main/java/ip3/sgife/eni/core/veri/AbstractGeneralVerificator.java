/*
 * Single access point handing the CAdES, XAdES and PAdES verifiers to ENI validation, so one
 * object supplies all three.
 */
package ip3.sgife.eni.core.veri;

/**
 * Reune los verificadores de cada familia de firma que usa la validacion de documentos ENI.
 */
public interface AbstractGeneralVerificator {

	AbstractCAdESVerificator getCAdESVerificator();

	AbstractXAdESVerificator getXAdESVerificator();

	AbstractPAdESVerificator getPAdESVerificator();
}
