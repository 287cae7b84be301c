/*
 * Mutable, serializable bean that carries one document's identification, flags, user and content
 * between the document screens and an IGestionDocumento implementation. Every property is a plain
 * getter and setter pair with no checks, so each one starts null and accepts any value. The flags
 * are Strings, and nothing here gives them a meaning. Only the content has extra accessors:
 * get_documento as a second getter, and setIsDocumento, which fills it from a stream.
 */
package ip2.comun.visordocumentos.negocio;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

import org.apache.commons.io.IOUtils;

/**
 * A TELCON document being edited in the legacy document screens: its identification (type, COE,
 * NID, shipment, year, version, managing body, unit, file), the user, the TELCON text, and the
 * flags that lock fields (bloquear*) or ask for checks (validar*) in the edition page.
 */
public class TODocumentoEdicion implements Serializable {

	/**
	 * Declared explicitly, so the serialization check does not rest on a computed value that would
	 * change with any edit to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The bloquear* fields are one String each, stored and returned exactly as given; nothing in
	 * this class reads or checks them.
	 */
	private String bloquearAnioPre;
	private String bloquearAnualidades;
	private String bloquearApli;
	private String bloquearApliCon;
	private String bloquearAsientosDirectos;
	private String bloquearCajeros;
	private String bloquearDescuentos;
	private String bloquearEjc;
	private String bloquearEpigrafes;
	private String bloquearErrores;
	private String bloquearImpApli;
	private String bloquearImpuestos;
	private String bloquearIngresos;
	private String bloquearJustif;
	private String bloquearNEI;
	private String bloquearNIF;
	private String bloquearNumopeanul;
	private String bloquearOficina;
	private String bloquearOpenl;
	private String bloquearOrdinal;
	private String bloquearRCF;
	private String bloquearRechazo;
	private String bloquearReintegros;
	private String nv;
	private String pagOrdenado;
	/**
	 * Together with strNumdoc, this names the printed file in
	 * GestionDocumentoApp.imprimirDocumento.
	 */
	private String strCOE;
	private String strEjercicio;
	/**
	 * GestionDocumentoApp sets this to the id it reads, or to the new id the store returns when
	 * the document is saved.
	 */
	private String strIdDocumento;
	private String strNumEnv;
	private String strNumExp;
	/**
	 * The second half of the printed file name, placed right after strCOE.
	 */
	private String strNumdoc;
	private String strOrgGes;
	private String strTipEnv;
	/**
	 * GestionDocumentoApp stores the content under this value plus ".tcn".
	 */
	private String strTipoDoc;
	private String strUniTra;
	private String strVersion;
	/**
	 * Like the bloquear* fields, the validar* fields are Strings held without checks.
	 */
	private String validarALTA;
	private String validarAPli;
	private String validarAPliCon;
	private String validarAsientosDirectos;
	private String validarDes;
	private String validarEpigrafes;
	private String validarErrores;
	private String validarFirma;
	private String validarImpuesto;
	private String validarIngreso;
	private String validarNEI;
	private String validarNIF;
	private String validarOfiCon;
	private String validarOrdinal;
	private String validarRechazo;
	private String validarReintegros;
	private String validarSIGNO;
	private String validarSeccion;
	/**
	 * Declared as Number, so any numeric subclass is kept exactly as given.
	 */
	private Number idUsu;
	/**
	 * The array is held by reference: setDocumento and both getters share it with the caller, so a
	 * change made through any of them shows through all of them.
	 */
	private byte[] documento;

	public String getBloquearAnioPre() {
		return bloquearAnioPre;
	}

	public void setBloquearAnioPre(String bloquearAnioPre) {
		this.bloquearAnioPre = bloquearAnioPre;
	}

	public String getBloquearAnualidades() {
		return bloquearAnualidades;
	}

	public void setBloquearAnualidades(String bloquearAnualidades) {
		this.bloquearAnualidades = bloquearAnualidades;
	}

	public String getBloquearApli() {
		return bloquearApli;
	}

	public void setBloquearApli(String bloquearApli) {
		this.bloquearApli = bloquearApli;
	}

	public String getBloquearApliCon() {
		return bloquearApliCon;
	}

	public void setBloquearApliCon(String bloquearApliCon) {
		this.bloquearApliCon = bloquearApliCon;
	}

	public String getBloquearAsientosDirectos() {
		return bloquearAsientosDirectos;
	}

	public void setBloquearAsientosDirectos(String bloquearAsientosDirectos) {
		this.bloquearAsientosDirectos = bloquearAsientosDirectos;
	}

	public String getBloquearCajeros() {
		return bloquearCajeros;
	}

	public void setBloquearCajeros(String bloquearCajeros) {
		this.bloquearCajeros = bloquearCajeros;
	}

	public String getBloquearDescuentos() {
		return bloquearDescuentos;
	}

	public void setBloquearDescuentos(String bloquearDescuentos) {
		this.bloquearDescuentos = bloquearDescuentos;
	}

	public String getBloquearEjc() {
		return bloquearEjc;
	}

	public void setBloquearEjc(String bloquearEjc) {
		this.bloquearEjc = bloquearEjc;
	}

	public String getBloquearEpigrafes() {
		return bloquearEpigrafes;
	}

	public void setBloquearEpigrafes(String bloquearEpigrafes) {
		this.bloquearEpigrafes = bloquearEpigrafes;
	}

	public String getBloquearErrores() {
		return bloquearErrores;
	}

	public void setBloquearErrores(String bloquearErrores) {
		this.bloquearErrores = bloquearErrores;
	}

	public String getBloquearImpApli() {
		return bloquearImpApli;
	}

	public void setBloquearImpApli(String bloquearImpApli) {
		this.bloquearImpApli = bloquearImpApli;
	}

	public String getBloquearImpuestos() {
		return bloquearImpuestos;
	}

	public void setBloquearImpuestos(String bloquearImpuestos) {
		this.bloquearImpuestos = bloquearImpuestos;
	}

	public String getBloquearIngresos() {
		return bloquearIngresos;
	}

	public void setBloquearIngresos(String bloquearIngresos) {
		this.bloquearIngresos = bloquearIngresos;
	}

	public String getBloquearJustif() {
		return bloquearJustif;
	}

	public void setBloquearJustif(String bloquearJustif) {
		this.bloquearJustif = bloquearJustif;
	}

	public String getBloquearNEI() {
		return bloquearNEI;
	}

	public void setBloquearNEI(String bloquearNEI) {
		this.bloquearNEI = bloquearNEI;
	}

	public String getBloquearNIF() {
		return bloquearNIF;
	}

	public void setBloquearNIF(String bloquearNIF) {
		this.bloquearNIF = bloquearNIF;
	}

	public String getBloquearNumopeanul() {
		return bloquearNumopeanul;
	}

	public void setBloquearNumopeanul(String bloquearNumopeanul) {
		this.bloquearNumopeanul = bloquearNumopeanul;
	}

	public String getBloquearOficina() {
		return bloquearOficina;
	}

	public void setBloquearOficina(String bloquearOficina) {
		this.bloquearOficina = bloquearOficina;
	}

	public String getBloquearOpenl() {
		return bloquearOpenl;
	}

	public void setBloquearOpenl(String bloquearOpenl) {
		this.bloquearOpenl = bloquearOpenl;
	}

	public String getBloquearOrdinal() {
		return bloquearOrdinal;
	}

	public void setBloquearOrdinal(String bloquearOrdinal) {
		this.bloquearOrdinal = bloquearOrdinal;
	}

	public String getBloquearRCF() {
		return bloquearRCF;
	}

	public void setBloquearRCF(String bloquearRCF) {
		this.bloquearRCF = bloquearRCF;
	}

	public String getBloquearRechazo() {
		return bloquearRechazo;
	}

	public void setBloquearRechazo(String bloquearRechazo) {
		this.bloquearRechazo = bloquearRechazo;
	}

	public String getBloquearReintegros() {
		return bloquearReintegros;
	}

	public void setBloquearReintegros(String bloquearReintegros) {
		this.bloquearReintegros = bloquearReintegros;
	}

	public String getNv() {
		return nv;
	}

	public void setNv(String nv) {
		this.nv = nv;
	}

	public String getPagOrdenado() {
		return pagOrdenado;
	}

	public void setPagOrdenado(String pagOrdenado) {
		this.pagOrdenado = pagOrdenado;
	}

	public String getStrCOE() {
		// A null value appears as "null" in the printed file name, because imprimirDocumento
		// concatenates it.
		return strCOE;
	}

	public void setStrCOE(String strCOE) {
		this.strCOE = strCOE;
	}

	public String getStrEjercicio() {
		return strEjercicio;
	}

	public void setStrEjercicio(String strEjercicio) {
		this.strEjercicio = strEjercicio;
	}

	public String getStrIdDocumento() {
		return strIdDocumento;
	}

	public void setStrIdDocumento(String strIdDocumento) {
		// guardarDocumento overwrites this with the id the store returns.
		this.strIdDocumento = strIdDocumento;
	}

	public String getStrNumEnv() {
		return strNumEnv;
	}

	public void setStrNumEnv(String strNumEnv) {
		this.strNumEnv = strNumEnv;
	}

	public String getStrNumExp() {
		return strNumExp;
	}

	public void setStrNumExp(String strNumExp) {
		this.strNumExp = strNumExp;
	}

	public String getStrNumdoc() {
		// A null value likewise appears as "null" in the NID part of the printed file name.
		return strNumdoc;
	}

	public void setStrNumdoc(String strNumdoc) {
		this.strNumdoc = strNumdoc;
	}

	public String getStrOrgGes() {
		return strOrgGes;
	}

	public void setStrOrgGes(String strOrgGes) {
		this.strOrgGes = strOrgGes;
	}

	public String getStrTipEnv() {
		return strTipEnv;
	}

	public void setStrTipEnv(String strTipEnv) {
		this.strTipEnv = strTipEnv;
	}

	public String getStrTipoDoc() {
		// A null type makes the stored name "null.tcn".
		return strTipoDoc;
	}

	public void setStrTipoDoc(String strTipoDoc) {
		this.strTipoDoc = strTipoDoc;
	}

	public String getStrUniTra() {
		return strUniTra;
	}

	public void setStrUniTra(String strUniTra) {
		this.strUniTra = strUniTra;
	}

	public String getStrVersion() {
		return strVersion;
	}

	public void setStrVersion(String strVersion) {
		this.strVersion = strVersion;
	}

	public String getValidarALTA() {
		return validarALTA;
	}

	public void setValidarALTA(String validarALTA) {
		this.validarALTA = validarALTA;
	}

	public String getValidarAPli() {
		return validarAPli;
	}

	public void setValidarAPli(String validarAPli) {
		this.validarAPli = validarAPli;
	}

	public String getValidarAPliCon() {
		return validarAPliCon;
	}

	public void setValidarAPliCon(String validarAPliCon) {
		this.validarAPliCon = validarAPliCon;
	}

	public String getValidarAsientosDirectos() {
		return validarAsientosDirectos;
	}

	public void setValidarAsientosDirectos(String validarAsientosDirectos) {
		this.validarAsientosDirectos = validarAsientosDirectos;
	}

	public String getValidarDes() {
		return validarDes;
	}

	public void setValidarDes(String validarDes) {
		this.validarDes = validarDes;
	}

	public String getValidarEpigrafes() {
		return validarEpigrafes;
	}

	public void setValidarEpigrafes(String validarEpigrafes) {
		this.validarEpigrafes = validarEpigrafes;
	}

	public String getValidarErrores() {
		return validarErrores;
	}

	public void setValidarErrores(String validarErrores) {
		this.validarErrores = validarErrores;
	}

	public String getValidarFirma() {
		return validarFirma;
	}

	public void setValidarFirma(String validarFirma) {
		this.validarFirma = validarFirma;
	}

	public String getValidarImpuesto() {
		return validarImpuesto;
	}

	public void setValidarImpuesto(String validarImpuesto) {
		this.validarImpuesto = validarImpuesto;
	}

	public String getValidarIngreso() {
		return validarIngreso;
	}

	public void setValidarIngreso(String validarIngreso) {
		this.validarIngreso = validarIngreso;
	}

	public String getValidarNEI() {
		return validarNEI;
	}

	public void setValidarNEI(String validarNEI) {
		this.validarNEI = validarNEI;
	}

	public String getValidarNIF() {
		return validarNIF;
	}

	public void setValidarNIF(String validarNIF) {
		this.validarNIF = validarNIF;
	}

	public String getValidarOfiCon() {
		return validarOfiCon;
	}

	public void setValidarOfiCon(String validarOfiCon) {
		this.validarOfiCon = validarOfiCon;
	}

	public String getValidarOrdinal() {
		return validarOrdinal;
	}

	public void setValidarOrdinal(String validarOrdinal) {
		this.validarOrdinal = validarOrdinal;
	}

	public String getValidarRechazo() {
		return validarRechazo;
	}

	public void setValidarRechazo(String validarRechazo) {
		this.validarRechazo = validarRechazo;
	}

	public String getValidarReintegros() {
		return validarReintegros;
	}

	public void setValidarReintegros(String validarReintegros) {
		this.validarReintegros = validarReintegros;
	}

	public String getValidarSIGNO() {
		return validarSIGNO;
	}

	public void setValidarSIGNO(String validarSIGNO) {
		this.validarSIGNO = validarSIGNO;
	}

	public String getValidarSeccion() {
		return validarSeccion;
	}

	public void setValidarSeccion(String validarSeccion) {
		this.validarSeccion = validarSeccion;
	}

	public Number getIdUsu() {
		// Null until setIdUsu is called; no default user is filled in.
		return idUsu;
	}

	public void setIdUsu(Number idUsu) {
		this.idUsu = idUsu;
	}

	/** The TELCON text of the document. */
	public byte[] getDocumento() {
		return documento;
	}

	/** The same as getDocumento (name kept by the screens that trace it). */
	public byte[] get_documento() {
		// Returns the same array as getDocumento, not a copy.
		return documento;
	}

	public void setDocumento(byte[] documento) {
		// Keeps the given array itself, so later changes by the caller show up here.
		this.documento = documento;
	}

	/** Reads the whole stream as the TELCON text of the document and closes it. */
	public void setIsDocumento(InputStream is) throws IOException {
		try {
			// Reads until the stream ends, so the whole document is held in memory.
			this.documento = IOUtils.toByteArray(is);
		} finally {
			// Runs in finally so the stream is closed whether reading succeeds or throws; errors
			// from closing are ignored.
			IOUtils.closeQuietly(is);
		}
	}
}
