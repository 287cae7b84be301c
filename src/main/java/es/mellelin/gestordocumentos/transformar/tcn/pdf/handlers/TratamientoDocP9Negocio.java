package es.mellelin.gestordocumentos.transformar.tcn.pdf.handlers;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.Combo;
import es.mellelin.gestordocumentos.comun.formatos.FormateadorNumeros;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds the state of a single P9 document: the open forms, the current row and the finished
 * annexes. An instance is used up by one call to obtenerDocP9, because the counters and buffers
 * are not reset and baosForm is closed at the end.
 */
public class TratamientoDocP9Negocio {

	private static final Logger log = LoggerFactory.getLogger(TratamientoDocP9Negocio.class);
	FormateadorNumeros format = new FormateadorNumeros();
	GestorCfg gestorCfg;
	/**
	 * Loaded in obtenerDocP9. cargarCamposSimples needs it, so the public cargarDatosSimples*
	 * methods only work during that call.
	 */
	private Hashtable camposCodIgae;

	PdfReader reader = null;
	PdfStamper stamp = null;
	AcroFields form = null;
	PdfReader readerAnexo = null;
	PdfStamper stampAnexo = null;
	AcroFields formAnexo = null;
	int numAnexos = 0;

	int numFilas = 0;
	boolean bPrimero = true;

	ByteArrayOutputStream baosForm = new ByteArrayOutputStream();
	ByteArrayOutputStream baosAnexo = new ByteArrayOutputStream();
	HashMap<Integer, byte[]> listaAnexos = new HashMap<Integer, byte[]>();

	public TratamientoDocP9Negocio() throws GestorDocException {
		this.gestorCfg = GestorCfg.getInstance();
	}

	/**
	 * Une 2 ficheros pdf en 1.
	 * 
	 * @param fichero1
	 *            bytes del primer pdf
	 * @param fichero2
	 *            bytes del segundo pdf
	 * @return pdf unido
	 * @throws GestorDocException
	 *             excepción al concatenar los ficheros
	 */
	public byte[] concatenarPDF(byte[] fichero1, byte[] fichero2) throws GestorDocException {
		// Both inputs are parsed in full. PdfCopyFields copies the pages and form fields of each
		// one, in argument order.
		ByteArrayOutputStream baos = null;
		try {
			PdfReader reader1 = new PdfReader(fichero1);
			PdfReader reader2 = new PdfReader(fichero2);

			baos = new ByteArrayOutputStream();
			PdfCopyFields copy = new PdfCopyFields(baos);
			copy.addDocument(reader1);
			copy.addDocument(reader2);
			copy.close();
			return baos.toByteArray();
		} catch (Exception e) {
			throw new GestorDocException("Error al crear documento PDF", e);
		} finally {
			IOUtils.closeQuietly(baos);
		}
	}

	/**
	 * Each constant name, upper-cased, is a key of paramsUni and of camposCodIgae. The constant
	 * order is the row order of the block in the form.
	 */
	enum datosLicAL {
		impbefindl, impejc, impiva, impgasgrlemp, impppoejcmat, tpiva, indretley, cosfinc, tascal, fecpubDOUE;
	}

	enum datosAdjAL {
		codsisadj, fecadj, fecpubboe, find, noraplb;
	}

	enum datosConAL {
		causa, nifcesp9, codtpctosexp, fecgardef, fecanlped, fecces, fecconc, fecfircto, fecinobra, fecfirnuvcto, fecsolbien, impgardef, fecrescto, numctosexppro, numctoaso, pzgar, pzinejc, primprog, reint, seguprog, tercprog, cuarprog, quinprog, indexgardef, indnregarm;
	}

	enum datosCerAL {
		numctosexp, numabocert, codtptra, nifcescob, codtpabo, codtpcert, dirobra, feccert, feccescob, fecrcp, impantnorev, impantrev, imprevprec, impdducant, impejcant, impnoacrd, impacrd, mescert, indranudobra;
	}

	/**
	 * Generar P9.
	 * 
	 * @param nombreplantillaPDFLectura
	 *            ruta del documento P9 en blanco
	 * @param paramsUni
	 *            datos unicos con la clave y el valor.
	 * @param paramsMulti
	 *            datos multiples con la clave y los valores.
	 * @return pdf devuelto como bytes
	 * @throws Exception
	 *             cualquier excepcion al tratar informacion para escribir en P9
	 */

	public byte[] obtenerDocP9(String nombreplantillaPDFLectura, Hashtable paramsUni, Hashtable paramsMulti) throws Exception {
		try {
			this.camposCodIgae = gestorCfg.getCamposCodIgae();
			Combo[] datos = gestorCfg.getCombosByName("DOCP9");
			// The template is read from the classpath relative to this class. The same stamper
			// writes into baosForm until it is closed below.
			reader = new PdfReader(getClass().getResourceAsStream(nombreplantillaPDFLectura));
			stamp = new PdfStamper(reader, baosForm);
			form = stamp.getAcroFields();

			cargarDatosCabeceraP9(form, paramsUni);

			camposMultiplesDocP9(paramsMulti, form);

			cargarDatosSimplesLicitacion(form, paramsUni, paramsMulti, datos, "DATOS DE LICITACIÓN / ESTIMACIÓN", datosLicAL.values());

			cargarDatosSimplesAdjudicacion(form, paramsUni, paramsMulti, datos, "DATOS ADJUDICACIÓN / ASIGNACIÓN", datosAdjAL.values());

			cargarDatosSimplesContratacion(form, paramsUni, paramsMulti, datos, "DATOS DE CONTRATO / SUBEXPEDIENTE", datosConAL.values());

			cargarDatosSimplesCertificacion(form, paramsUni, paramsMulti, datos, "DATOS DE CERTIFICACIÓN / ABONO", datosCerAL.values());

			// Flattening turns the filled fields into page content. The main form and the annexes
			// reuse the same field names (V001, TXTV001…), so this keeps each page's values
			// separate once the copies are merged.
			stamp.setFormFlattening(true);
			stamp.close();

			byte[] docPpal = baosForm.toByteArray();

			// Cierra el último anexo pendiente, si lo hay
			if (numFilas < 20 && stampAnexo != null) {
				stampAnexo.setFormFlattening(true);
				stampAnexo.close();

				listaAnexos.put(numAnexos, baosAnexo.toByteArray());
				baosAnexo.reset();
			}

			// This assumes listaAnexos has consecutive keys from 0. Annexes are appended after the
			// main document in the order they were filled.
			for (int x = 0; x < listaAnexos.size(); x++) {
				docPpal = concatenarPDF(docPpal, listaAnexos.get(x));
			}

			return docPpal;
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		} finally {
			IOUtils.closeQuietly(baosForm);
			IOUtils.closeQuietly(baosAnexo);
		}
	}

	private void camposMultiplesDocP9(Hashtable paramsMulti, AcroFields form) throws GestorDocException {
		try {
			String claveFichero;
			String[] valorFichero;
			Enumeration listaParam = paramsMulti.keys();
			while (listaParam.hasMoreElements()) {
				claveFichero = listaParam.nextElement().toString();
				// Every value in paramsMulti must be a String[]. Anything else throws and is
				// rethrown as GestorDocException.
				valorFichero = (String[]) paramsMulti.get(claveFichero);
				if (claveFichero.equals("CARGOPROPUESTO")) {
					for (int i = 0; i < valorFichero.length; i++) {
						// The index is padded to three digits: 1 gives "001" and 12 gives "012".
						// 1000 and above stay at four digits. The field name is the prefix plus
						// this suffix, for example "0170001".
						String linea = Integer.toString(i + 1);
						if (linea.length() == 1)
							linea = "00" + linea;
						if (linea.length() == 2)
							linea = "0" + linea;
						// The first character of each value is dropped. An empty string cannot be
						// cut and aborts the whole document.
						form.setField("0170" + linea, valorFichero[i].substring(1));
					}
				} else if (claveFichero.equals("CARGOAUTORIZ")) {
					for (int i = 0; i < valorFichero.length; i++) {
						String linea = Integer.toString(i + 1);
						if (linea.length() == 1)
							linea = "00" + linea;
						if (linea.length() == 2)
							linea = "0" + linea;
						form.setField("0171" + linea, valorFichero[i].substring(1));
					}
				} else if (claveFichero.equals("CARGOINTERV")) {
					for (int i = 0; i < valorFichero.length; i++) {
						String linea = Integer.toString(i + 1);
						if (linea.length() == 1)
							linea = "00" + linea;
						if (linea.length() == 2)
							linea = "0" + linea;
						form.setField("0172" + linea, valorFichero[i].substring(1));
					}
				} else if (claveFichero.equals("FIRMAPROPUESTO")) {
					for (int i = 0; i < valorFichero.length; i++) {
						String linea = Integer.toString(i + 1);
						if (linea.length() == 1)
							linea = "00" + linea;
						if (linea.length() == 2)
							linea = "0" + linea;
						form.setField("0097" + linea, valorFichero[i].substring(1));
					}
				} else if (claveFichero.equals("FIRMAAUTORIZ")) {
					for (int i = 0; i < valorFichero.length; i++) {
						String linea = Integer.toString(i + 1);
						if (linea.length() == 1)
							linea = "00" + linea;
						if (linea.length() == 2)
							linea = "0" + linea;
						form.setField("0098" + linea, valorFichero[i].substring(1));
					}
				} else if (claveFichero.equals("FIRMAINTERV")) {
					for (int i = 0; i < valorFichero.length; i++) {
						String linea = Integer.toString(i + 1);
						if (linea.length() == 1)
							linea = "00" + linea;
						if (linea.length() == 2)
							linea = "0" + linea;
						form.setField("0099" + linea, valorFichero[i].substring(1));
					}
				}
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		}
	}

	/**
	 * Cargar datos de cabecera de P9.
	 * 
	 * @param form
	 *            plantilla p9.
	 * @param paramsUni
	 *            codigo y valor de cada campo.
	 * @throws GestorDocException
	 *             excepcion se ha producido al intentar escribir cada valor del campo en su correspondiente codigo P9.
	 */
	public void cargarDatosCabeceraP9(AcroFields form, Hashtable paramsUni) throws GestorDocException {
		String desc = "";
		try {
			// A key is written only when it is present and not the empty string, so a missing
			// value leaves the template field blank.
			if ((paramsUni.get("OFICON") != null) && (!paramsUni.get("OFICON").equals("")))
				form.setField("0001", paramsUni.get("OFICON").toString());
			if ((paramsUni.get("NUMEXP") != null) && (!paramsUni.get("NUMEXP").equals("")))
				form.setField("0400", paramsUni.get("NUMEXP").toString());
			if ((paramsUni.get("NID") != null) && (!paramsUni.get("NID").equals("")))
				form.setField("NID", paramsUni.get("NID").toString());
			if ((paramsUni.get("COE") != null) && (!paramsUni.get("COE").equals("")))
				form.setField("COE", paramsUni.get("COE").toString());
			if ((paramsUni.get("NUMEXPID") != null) && (!paramsUni.get("NUMEXPID").equals("")))
				form.setField("TXT0400", "NEI:");
			if ((paramsUni.get("NID") != null) && (!paramsUni.get("NID").equals("")))
				form.setField("TXTNID", "NID:");
			if ((paramsUni.get("NID") != null) && (!paramsUni.get("NID").equals("")))
				form.setField("TXTCOE", "COE:");
			if ((paramsUni.get("SECCION") != null) && (!paramsUni.get("SECCION").equals("")))
				form.setField("0012", paramsUni.get("SECCION").toString());
			if ((paramsUni.get("DESOFICON") != null) && (!paramsUni.get("DESOFICON").equals("")))
				form.setField("0360", paramsUni.get("DESOFICON").toString());
			if ((paramsUni.get("DESSECCION") != null) && (!paramsUni.get("DESSECCION").equals("")))
				form.setField("0361", paramsUni.get("DESSECCION").toString());
			if ((paramsUni.get("NUMEXPGAS") != null) && (!paramsUni.get("NUMEXPGAS").equals("")))
				form.setField("0038", paramsUni.get("NUMEXPGAS").toString());
			if ((paramsUni.get("CODPRYGAS") != null) && (!paramsUni.get("CODPRYGAS").equals("")))
				form.setField("0037", paramsUni.get("CODPRYGAS").toString());
			if ((paramsUni.get("CODTRA") != null) && (!paramsUni.get("CODTRA").equals("")))
				form.setField("0093", paramsUni.get("CODTRA").toString());

			if ((paramsUni.get("CODTPGES") != null) && (!paramsUni.get("CODTPGES").equals(""))) {
				form.setField("0084", paramsUni.get("CODTPGES").toString());
				// If the description lookup fails, the code is still written and the description
				// field gets whatever desc holds at that point.
				try {
					desc = gestorCfg.obtenerDescripcionCombo("TBTTPGESTION", paramsUni.get("CODTPGES").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				form.setField("TXT0084", desc);
			}
			if ((paramsUni.get("CODTPEXPCON") != null) && (!paramsUni.get("CODTPEXPCON").equals(""))) {
				form.setField("0080", paramsUni.get("CODTPEXPCON").toString());
				try {
					desc = gestorCfg.obtenerDescripcionCombo("TBTTPEXPSIC", paramsUni.get("CODTPEXPCON").toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				form.setField("TXT0080", desc);
			}
			if ((paramsUni.get("FECDOC") != null) && (!paramsUni.get("FECDOC").equals("")))
				form.setField("0105", paramsUni.get("FECDOC").toString());
			if ((paramsUni.get("NIDGASASO1") != null) && (!paramsUni.get("NIDGASASO1").equals("")))
				form.setField("0305", paramsUni.get("NIDGASASO1").toString());
			if ((paramsUni.get("FECPROPU") != null) && (!paramsUni.get("FECPROPU").equals("")))
				form.setField("0173", paramsUni.get("FECPROPU").toString());
			if ((paramsUni.get("FECAUTOR") != null) && (!paramsUni.get("FECAUTOR").equals("")))
				form.setField("0174", paramsUni.get("FECAUTOR").toString());
			if ((paramsUni.get("FECINTER") != null) && (!paramsUni.get("FECINTER").equals("")))
				form.setField("0175", paramsUni.get("FECINTER").toString());
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		}
	}

	/**
	 * Rellenar los datos del formuario con los datos del paquete de licitación.
	 * 
	 * @param form
	 *            formulario p9.
	 * @param paramsUni
	 *            datos unicos con la clave y el valor.
	 * @param paramsMulti
	 *            datos multiples con la clave y los valores.
	 * @param datos
	 *            descripciones de los campos del formulario.
	 * @param titulo
	 *            titulo del bloque de datos.
	 * @param values
	 *            campos del bloque de datos.
	 * @throws GestorDocException
	 *             excepcion al cargar los datos.
	 */

	public void cargarDatosSimplesLicitacion(AcroFields form, Hashtable paramsUni, Hashtable paramsMulti, Combo[] datos, String titulo, datosLicAL[] values) throws GestorDocException {
		try {
			String claveFichero = "";
			/* Campos simples del formulario */
			boolean bTitulo = false;
			for (datosLicAL valor : values) {
				claveFichero = valor.name().toUpperCase();
				bTitulo = cargarCamposSimples(form, paramsUni, paramsMulti, datos, titulo, claveFichero, bTitulo);
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		}
	}

	/**
	 * Rellenar los datos del formuario con los datos del paquete de adjudicación.
	 * 
	 * @param form
	 *            formulario p9.
	 * @param paramsUni
	 *            datos unicos con la clave y el valor.
	 * @param paramsMulti
	 *            datos multiples con la clave y los valores.
	 * @param datos
	 *            descripciones de los campos del formulario.
	 * @param titulo
	 *            titulo del bloque de datos.
	 * @param values
	 *            campos del bloque de datos.
	 * @throws GestorDocException
	 *             excepcion al cargar los datos.
	 */

	public void cargarDatosSimplesAdjudicacion(AcroFields form, Hashtable paramsUni, Hashtable paramsMulti, Combo[] datos, String titulo, datosAdjAL[] values) throws GestorDocException {
		try {
			String claveFichero = "";
			/* Campos simples del formulario */
			boolean bTitulo = false;
			for (datosAdjAL valor : values) {
				claveFichero = valor.name().toUpperCase();

				// This rewrites NORAPLB in the caller's table as "CODOFINOR/NORAPLB", for example
				// "12" and "ABC" give "12/ABC", or "12/" when NORAPLB is missing. The change stays
				// in paramsUni, and later annex headers see it.
				if (StringUtils.equalsIgnoreCase("noraplb",claveFichero)) {
					String normativa = "";
					// Hashtable holds no null values, so containsKey guarantees get returns
					// non-null here.
					String codofinor = paramsUni.containsKey("CODOFINOR") ? paramsUni.get("CODOFINOR").toString() : "";
					String noraplb = paramsUni.containsKey("NORAPLB") ? paramsUni.get("NORAPLB").toString() : "";
					normativa = StringUtils.isNotBlank(codofinor) ? codofinor + "/" + noraplb : noraplb;
					if (normativa.length() > 0) {
						paramsUni.put("NORAPLB", normativa);
					}
				}
				// The same rewrite applies to FIND with CODOFIFIN as prefix. It runs just before
				// the key is written, so the enum order decides when the table changes.
				if (StringUtils.equalsIgnoreCase("find",claveFichero)) {
					String finalidad = "";
					String codofi = paramsUni.containsKey("CODOFIFIN") ? paramsUni.get("CODOFIFIN").toString() : "";
					String fin = paramsUni.containsKey("FIND") ? paramsUni.get("FIND").toString() : "";
					finalidad = StringUtils.isNotBlank(codofi) ? codofi + "/" + fin : fin;
					if (finalidad.length() > 0) {
						paramsUni.put("FIND", finalidad);
					}
				}

				bTitulo = cargarCamposSimples(form, paramsUni, paramsMulti, datos, titulo, claveFichero, bTitulo);
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		}
	}

	/**
	 * Rellenar los datos del formuario con los datos del paquete de contratación.
	 * 
	 * @param form
	 *            formulario p9.
	 * @param paramsUni
	 *            datos unicos con la clave y el valor.
	 * @param paramsMulti
	 *            datos multiples con la clave y los valores.
	 * @param datos
	 *            descripciones de los campos del formulario.
	 * @param titulo
	 *            titulo del bloque de datos.
	 * @param values
	 *            campos del bloque de datos.
	 * @throws GestorDocException
	 *             excepcion al cargar los datos.
	 */

	public void cargarDatosSimplesContratacion(AcroFields form, Hashtable paramsUni, Hashtable paramsMulti, Combo[] datos, String titulo, datosConAL[] values) throws GestorDocException {
		try {
			String claveFichero = "";
			/* Campos simples del formulario */
			boolean bTitulo = false;
			for (datosConAL valor : values) {
				claveFichero = valor.name().toUpperCase();
				bTitulo = cargarCamposSimples(form, paramsUni, paramsMulti, datos, titulo, claveFichero, bTitulo);
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		}
	}

	/**
	 * Rellenar los datos del formuario con los datos del paquete de certificación.
	 * 
	 * @param form
	 *            formulario p9.
	 * @param paramsUni
	 *            datos unicos con la clave y el valor.
	 * @param paramsMulti
	 *            datos multiples con la clave y los valores.
	 * @param datos
	 *            descripciones de los campos del formulario.
	 * @param titulo
	 *            titulo del bloque de datos.
	 * @param values
	 *            campos del bloque de datos.
	 * @throws GestorDocException
	 *             excepcion al cargar los datos.
	 */

	public void cargarDatosSimplesCertificacion(AcroFields form, Hashtable paramsUni, Hashtable paramsMulti, Combo[] datos, String titulo, datosCerAL[] values) throws GestorDocException {
		try {
			String claveFichero = "";
			/* Campos simples del formulario */
			boolean bTitulo = false;
			for (datosCerAL valor : values) {
				claveFichero = valor.name().toUpperCase();
				bTitulo = cargarCamposSimples(form, paramsUni, paramsMulti, datos, titulo, claveFichero, bTitulo);
			}
		} catch (Exception e) {
			throw new GestorDocException("Error al crear un documento.", e);
		}
	}

	
	/**
	 * Escribe un campo simple en el formulario, creando un anexo cuando se llenan las filas.
	 * 
	 * @param form formulario p9.
	 * @param paramsUni datos unicos con la clave y el valor.
	 * @param paramsMulti datos multiples con la clave y el valor.
	 * @param datos descripciones de los campos del formulario.
	 * @param titulo titulo del bloque de datos.
	 * @param claveFichero clave del fichero.
	 * @param bTitulo indica si ya se ha escrito el titulo del bloque.
	 * @return si el titulo del bloque ya esta escrito.
	 * @throws GestorDocException excepcion al cargar los campos simples.
	 */
	private boolean cargarCamposSimples(AcroFields form, Hashtable paramsUni, Hashtable paramsMulti, Combo[] datos, String titulo, String claveFichero, boolean bTitulo) throws GestorDocException {
		/* Campos simples del formulario */
		String codigoFichero;
		String valorFichero;
		try {
			if (paramsUni.containsKey(claveFichero)) {

				valorFichero = paramsUni.get(claveFichero).toString().trim();

				// Every enum name has at least three characters, so substring cannot fail here.
				// Keys starting with IMP are amounts and are formatted with 2 decimals.
				if ((claveFichero.substring(0, 3)).equalsIgnoreCase("IMP")){
					valorFichero = format.formateaImporte(valorFichero, 2);
				}

				/* Obtiene el código equivalente del campo en el lenguaje P9 */

				if (claveFichero.equalsIgnoreCase("NID")) {
					codigoFichero = "NID";
				} else if (claveFichero.equalsIgnoreCase("COE")) {
					codigoFichero = "COE";
				} else {
					// Any key other than NID or COE must be mapped in camposCodIgae. A missing
					// mapping throws, and the error is rethrown as GestorDocException.
					codigoFichero = camposCodIgae.get(claveFichero).toString();
				}
				// For these codes, "1" becomes "S" and any other value, empty included, becomes
				// "N".
				if (codigoFichero.equalsIgnoreCase("0274") || codigoFichero.equalsIgnoreCase("0275") || codigoFichero.equalsIgnoreCase("0272")) {
					if (valorFichero != null && !valorFichero.equalsIgnoreCase("") && valorFichero.equalsIgnoreCase("1") ){
						valorFichero = "S";
					} else {
						valorFichero = "N";
					}
				}

				// For these codes the value is shown as code plus description, for example "03"
				// becomes "03 - <description of 03 in TB0223>". If the lookup fails, the bare code
				// is kept.
				if (codigoFichero.equalsIgnoreCase("0223") || codigoFichero.equalsIgnoreCase("0224") || codigoFichero.equalsIgnoreCase("0225")|| codigoFichero.equalsIgnoreCase("0226") || codigoFichero.equalsIgnoreCase("0094")){
					try {
						valorFichero =  valorFichero + " - " + gestorCfg.obtenerDescripcionCombo("TB"+codigoFichero, valorFichero);
					} catch(Exception e) {
					}					
				}

				/* Escribe el título del bloque en el formulario */
				if (!bTitulo) {
					bTitulo = true;
					String contador = Integer.toString(numFilas + 1);
					if (contador.length() == 1)
						contador = "00" + contador;
					if (contador.length() == 2)
						contador = "0" + contador;
					String descripcionCampo = "TXTV" + contador;
					// bPrimero is true only until the first overflow. After that, everything is
					// written to the current annex.
					if (bPrimero)
						form.setField(descripcionCampo, titulo);
					else
						formAnexo.setField(descripcionCampo, titulo);
					numFilas++;

					// Cuando se llenan las filas se guarda el anexo actual y se empieza otro.
					if (numFilas == 20) {
						if (!bPrimero) {
							stampAnexo.setFormFlattening(true);
							stampAnexo.close();
							listaAnexos.put(numAnexos, baosAnexo.toByteArray());
							// toByteArray returns a copy, so the buffer can be reset and reused
							// for the next annex without changing the stored bytes.
							baosAnexo.reset();
							numAnexos++;
						}
						// Crear nuevo anexo p9
						readerAnexo = new PdfReader(getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "P_XX_XXX_9.pdf"));
						stampAnexo = new PdfStamper(readerAnexo, baosAnexo);
						formAnexo = stampAnexo.getAcroFields();
						numFilas = 0;
						bPrimero = false;
						// Every annex repeats the header and the multi-valued fields, so each page
						// can be read on its own.
						cargarDatosCabeceraP9(formAnexo, paramsUni);
						camposMultiplesDocP9(paramsMulti, formAnexo);
					}
				}

				String contador = Integer.toString(numFilas + 1);
				if (contador.length() == 1)
					contador = "00" + contador;
				if (contador.length() == 2)
					contador = "0" + contador;

				/* Selecciona la descripción p9 en función del código al que asociemos el dato */
				try {
					String descripcionCampo = "TXTV" + contador;
					String nombreCampo = "V" + contador;
					String valorDescripcion = "";
					boolean encontrado = false;
					// Only codes listed in the DOCP9 combo produce a row. Other values are skipped
					// without using a row.
					for (Combo dato : datos) {
						if (codigoFichero.equals(dato.getCodigo())) {
							// The four leading spaces indent the field description under its block
							// title.
							valorDescripcion = "    " + dato.getDesc();
							encontrado = true;
							break;
						}
					}

					/* Escribe el valor con el título/código del campo asociado en el formulario o en el anexo */
					if (encontrado) {
						if (bPrimero) {
							form.setField(descripcionCampo, valorDescripcion);
							form.setField(nombreCampo, valorFichero);
						} else {
							formAnexo.setField(descripcionCampo, valorDescripcion);
							formAnexo.setField(nombreCampo, valorFichero);
						}
						// If setField throws, the row is not counted and the error is ignored, so
						// the next value reuses the same row.
						numFilas++;
					}
				} catch (Exception e) {
				}

				// Cuando se llenan las filas se guarda el anexo actual y se empieza otro.
				if (numFilas == 20) {
					if (!bPrimero) {
						stampAnexo.setFormFlattening(true);
						stampAnexo.close();
						listaAnexos.put(numAnexos, baosAnexo.toByteArray());
						baosAnexo.reset();
						numAnexos++;
					}
					// Crear nuevo anexo p9
					readerAnexo = new PdfReader(getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "P_XX_XXX_9.pdf"));
					stampAnexo = new PdfStamper(readerAnexo, baosAnexo);
					formAnexo = stampAnexo.getAcroFields();
					numFilas = 0;
					bPrimero = false;
					cargarDatosCabeceraP9(formAnexo, paramsUni);
					camposMultiplesDocP9(paramsMulti, formAnexo);
				}
			}
		} catch (Exception e) {
			throw new GestorDocException("Error en el tratamiento del P9", e);
		}
		return bTitulo;
	}

}
