/*
 * Fills the P9 PDF form from two parameter tables and returns the path of the finished file. Two
 * XML resources are read first: one gives a map from field name to code, and one gives the list of
 * codes that have a printed label. obtenerDocP9 is the entry point. cargarDatosCabeceraP9 and
 * camposMultiplesDocP9 fill the fixed fields of a form, and cargarDatosSimples writes four titled
 * sections as numbered rows, moving to 20-row annex pages that are later appended to the main
 * file. Row position, the annex list and which form is current live in instance fields that only
 * the constructor resets, so a second call on the same instance continues from the counts the
 * first call left.
 */
package ip2.comun.visordocumentos.negocio;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidadesXML.negocio.Combo;
import ip2.comun.utilidadesXML.negocio.DIGAE;
import ip2.comun.utilidadesXML.negocio.TratTCNCodigaeSAXParser;
import ip2.comun.utilidadesXML.negocio.TratTCNComboSaxParser;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;

public class TratamientoDocP9Negocio {
	/**
	 * Class name passed to every ExcepcionFuncional raised here, together with the method name.
	 */
	private static final String ESTA_CLASE = TratamientoDocP9Negocio.class.getName();
	private String NOMBRE_FICHERO_CODIGAEIRIS;
	private String NOMBRE_FICHERO_TIPO;
	FormateaNumeros  format;
	GestionDocumentoPDFNegocio gesPDF;
	PdfReader reader;
	PdfStamper stamp;
	AcroFields form;
	PdfReader readerAnexo;
	PdfStamper stampAnexo;
	AcroFields formAnexo;
	/**
	 * Maps an Integer index, starting at 0 and in creation order, to each annex file path;
	 * obtenerDocP9 reads it back by index to append the annexes in that order.
	 */
	Hashtable listaAnexos;
	/**
	 * Index for the next annex and count of annexes created so far; it is part of each annex file
	 * name, so annexes of one session get distinct paths.
	 */
	int numAnexos;
	/**
	 * Rows used on the current page, which is the main form while bPrimero is true and formAnexo
	 * otherwise; row n goes to the fields TXTVnnn and Vnnn, and reaching 20 opens a new annex and
	 * resets the count to 0.
	 */
	int numFilas;
	/**
	 * True while rows still go to the main form; set to false when the first annex is opened and
	 * only set back by inicializar.
	 */
	boolean bPrimero;

	/**
	 * Sets the resource paths and an empty page state; the constructor is its only caller.
	 */
	private void inicializar() {
		NOMBRE_FICHERO_CODIGAEIRIS="/CODIGAEIRIS.xml";
		NOMBRE_FICHERO_TIPO="/TABLASTIPO.xml";
		format = new FormateaNumeros();
		gesPDF = new GestionDocumentoPDFNegocio();
		reader=null;
		stamp=null;
		form=null;
		readerAnexo=null;
		stampAnexo=null;
		formAnexo=null;
		listaAnexos=new Hashtable();
		numAnexos=0;
		numFilas=0;
		bPrimero=true;
	}


	/** 
	 * Crea un objeto de la clase TratamientoDocP9Negocio.
	 */
	public TratamientoDocP9Negocio ()  
	{
		inicializar();
	}	


	/**
	 * Returns the main output path when no annex was made, otherwise the path from the last
	 * concatenation, or the noexiste file path when the template cannot be read. templatePath is
	 * put directly before generated file names, so it must include any trailing separator.
	 * paramsUni maps uppercase keys to single values, and paramsMulti maps keys to String arrays.
	 */
	public String obtenerDocP9(String nombreplantillaPDFLectura, String nombreplantillaPDFSalida, String templatePath, String idSesion,String codTpDoc,Hashtable paramsUni ,Hashtable paramsMulti) 
	throws ExcepcionFuncional {
		Combo[] datos = null;
		Hashtable tablasTp=null;
		ArrayList datosLicAL = new ArrayList();
		ArrayList datosAdjAL = new ArrayList();
		ArrayList datosConAL = new ArrayList();
		ArrayList datosCerAL = new ArrayList();
		
		// Keys of each section in print order; they are uppercased before lookup, and a section
		// gets its title only if at least one of its keys is present in paramsUni.
		datosLicAL.add("impbefindl");
		datosLicAL.add("impejc");
		datosLicAL.add("impiva");
		datosLicAL.add("impgasgrlemp");
		datosLicAL.add("impppoejcmat");
		datosLicAL.add("tpiva");
		datosLicAL.add("indretley");
		datosLicAL.add("cosfinc");
		datosLicAL.add("tascal");
		datosLicAL.add("fecpubDOUE");
		
		datosAdjAL.add("codsisadj");
		datosAdjAL.add("fecadj");
		datosAdjAL.add("fecpubboe");
		datosAdjAL.add("find");
		datosAdjAL.add("noraplb");
		
		datosConAL.add("causa");
		datosConAL.add("nifcesp9");
		datosConAL.add("codtpctosexp");
		datosConAL.add("fecgardef");
		datosConAL.add("fecanlped");
		datosConAL.add("fecces");
		datosConAL.add("fecconc");
		datosConAL.add("fecfircto");
		datosConAL.add("fecinobra");
		datosConAL.add("fecfirnuvcto");
		datosConAL.add("fecsolbien");
		datosConAL.add("impgardef");
		datosConAL.add("fecrescto");
		datosConAL.add("numctosexppro");
		datosConAL.add("numctoaso");
		datosConAL.add("pzgar");
		datosConAL.add("pzinejc");
		datosConAL.add("primprog");
		datosConAL.add("reint");
		datosConAL.add("seguprog");
		datosConAL.add("tercprog");
		datosConAL.add("cuarprog");
		datosConAL.add("quinprog");
		datosConAL.add("indexgardef");
		datosConAL.add("indnregarm");
		
		datosCerAL.add("numctosexp");
		datosCerAL.add("numabocert");
		datosCerAL.add("codtptra");
		datosCerAL.add("nifcescob");
		datosCerAL.add("codtpabo");
		datosCerAL.add("codtpcert");
		datosCerAL.add("dirobra");
		datosCerAL.add("feccert");
		datosCerAL.add("feccescob");
		datosCerAL.add("fecrcp");
		datosCerAL.add("impantnorev");
		datosCerAL.add("impantrev");
		datosCerAL.add("imprevprec");
		datosCerAL.add("impdducant");
		datosCerAL.add("impejcant");
		datosCerAL.add("impnoacrd");
		datosCerAL.add("impacrd");
		datosCerAL.add("mescert");
		datosCerAL.add("indranudobra");
		try {
			//obtenemos el fichero
			//obtenemos el nombre de los codigos igae del fichero de datos
			InputStream ficheroCODIGAEIRIS = this.getClass().getResourceAsStream(NOMBRE_FICHERO_CODIGAEIRIS);
			// Keyed by code, with each entry a DIGAE whose getNomc gives a field name; it is
			// inverted below so cargarDatosSimples can go from a parameter name to its code.
			Hashtable vcodigae=new TratTCNCodigaeSAXParser(ficheroCODIGAEIRIS).getElemTodosCodIgaeIris();
			Enumeration listaCodigae = vcodigae.keys();
			// ahora tenemos la lista de codigos y tenemos que crear una lista en donde "clave" sea el nombre del campo y "valor" el codigo
			// creamos una tabla donde metemos por parejas Nombre Fichero\Nombre Campo, asi ya no repitimos codigos
			Hashtable camposCodIgae = new Hashtable();
			String codigae = "";
			String nomCampo = "";
			DIGAE digae = null;
			while (listaCodigae.hasMoreElements()) {
				codigae=(String)listaCodigae.nextElement();
				digae=(DIGAE)vcodigae.get(codigae);
				// evitamos la insercion del codigo vacio
				nomCampo=digae.getNomc();
				// Names equal to vacio in any letter case are skipped; keys are trimmed and
				// uppercased so they match the uppercased section keys.
				if (!nomCampo.equalsIgnoreCase("vacio") & !camposCodIgae.containsValue(nomCampo.trim().toUpperCase())) {
					camposCodIgae.put(nomCampo.trim().toUpperCase(),codigae);
				}
			}
		
			// obtenemos el nombre del fichero de tablas combo y tablas combos
			InputStream is=this.getClass().getResourceAsStream(NOMBRE_FICHERO_TIPO);
			// The DOCP9 entry is the Combo list whose codes select row labels in
			// cargarDatosSimples; a code missing from it produces no row.
			tablasTp = new TratTCNComboSaxParser(is).getTodosTipoCombo();
			datos=(Combo[]) tablasTp.get("DOCP9");

			// If reading the requested template throws, the noexiste template is flattened into
			// templatePath + noexiste + idSesion + .pdf and that path is returned at once, with no
			// fields filled; for example, /tmp/ and s1 give /tmp/noexistes1.pdf.
			try	{
				reader = new PdfReader(this.getClass().getResourceAsStream(nombreplantillaPDFLectura));
			} catch (Exception e) {
				reader = new PdfReader(this.getClass().getResourceAsStream("/pdf/noexiste.pdf"));
				stamp= new PdfStamper(reader,new FileOutputStream(templatePath+"noexiste"+idSesion+".pdf"));
				stamp.setFormFlattening(true);
				stamp.close();
				return templatePath+"noexiste"+idSesion+".pdf";
			}
			
			// This stamp stays open while every section is filled, because rows go to this form
			// until the first annex exists; it is closed only after the last section.
			stamp= new PdfStamper(reader,new FileOutputStream(nombreplantillaPDFSalida)); 
			form = stamp.getAcroFields();
			
			cargarDatosCabeceraP9(form, paramsUni);
			
			camposMultiplesDocP9(paramsMulti, form);
			
			// linea con el codigo de proyecto de gasto
			if ((paramsUni.get("CODPRYGAS") != null) && !paramsUni.get("CODPRYGAS").equals("")) {
				form.setField("TXTV001", "   C\u00f3digo de proyecto de gasto..............................................................................................."); 
				form.setField("V001", paramsUni.get("CODPRYGAS").toString());
	    		numFilas++;
			}

			// DATOS DE LICITACION / ESTIMACION 
			// DATOS ADJUDICACION / ASIGNACION 	
			// DATOS DE CONTRATO / SUBEXPEDIENTE  
			// DATOS DE CERTIFICACION / ABONO

			cargarDatosSimples(form, paramsUni, paramsMulti, camposCodIgae, datos, templatePath, idSesion,datosLicAL,"DATOS DE LICITACI\u00d3N / ESTIMACI\u00d3N");
			// The sections share numFilas and the current form, so each continues on the row and
			// page where the previous one stopped.
			cargarDatosSimples(form, paramsUni, paramsMulti, camposCodIgae, datos, templatePath, idSesion,datosAdjAL,"DATOS ADJUDICACI\u00d3N / ASIGNACI\u00d3N");
			cargarDatosSimples(form, paramsUni, paramsMulti, camposCodIgae, datos, templatePath, idSesion,datosConAL,"DATOS DE CONTRATO / SUBEXPEDIENTE");
			cargarDatosSimples(form, paramsUni, paramsMulti, camposCodIgae, datos, templatePath, idSesion,datosCerAL,"DATOS DE CERTIFICACI\u00d3N / ABONO");
			// Flattening turns the filled fields into fixed page content before the file is
			// written.
			stamp.setFormFlattening(true);
			stamp.close();

			// Closes the last annex, which was left open to take more rows; each earlier annex was
			// closed when the next one was opened.
			if (numFilas < 20 )	{
				if (stampAnexo!=null) {
				stampAnexo.setFormFlattening(true);
				stampAnexo.close();
				}
			}
			
			// Each pass joins the current result with the next annex in index order and takes the
			// returned path as the new result, so annex 0 follows the main page, annex 1 follows
			// annex 0, and so on.
			for (int x = 0; x < listaAnexos.size(); x++) {
				//obtenemos el inputstream del anterior fichero
				FileInputStream miStream1 = new FileInputStream(nombreplantillaPDFSalida);
				String nomAnexo =listaAnexos.get(x).toString();
				FileInputStream miStream2 = new FileInputStream(nomAnexo);
				nombreplantillaPDFSalida = gesPDF.concatenarPDF(miStream1,miStream2,templatePath,idSesion);
			}
			return nombreplantillaPDFSalida;
		} catch(IOException io)	{
			Object[] args = new Object[0];
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"obtenerDocP9",args, io,"Error al crear un documento. "); 
		} catch(DocumentException de) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"obtenerDocP9",args, de,"Error al crear un documento. "); 
		}
	}
	
	/**
	 * For each of six known keys in paramsMulti, element i goes into the field formed by that
	 * key's prefix plus the three-digit number i+1, without the element's first character; other
	 * keys are ignored.
	 */
	private void camposMultiplesDocP9(Hashtable paramsMulti,AcroFields form)
								   throws ExcepcionFuncional {
		try {	
		Enumeration listaParam = paramsMulti.keys();
		String claveFichero="";
		String valorFichero[]=null;
		String linea="";
		
		// obtenemos los datos 1 a 1 del fichero y de la Tabla
		while (listaParam.hasMoreElements()) {				
			claveFichero=listaParam.nextElement().toString();
			valorFichero=(String[])paramsMulti.get(claveFichero);
			if (claveFichero.equals("CARGOPROPUESTO")) {
				for (int i=0;i<valorFichero.length;i++) {
					// Pads the 1-based index to three digits: 7 becomes 007 and 12 becomes 012,
					// and from 1000 up the number stays at four digits.
					linea=new Integer(i+1).toString();
					if (linea.length()==1) {
						linea="00"+linea;
					}					
					if (linea.length()==2) {
						linea="0"+linea;
					}
					// Example: the third element Xjefe goes to field 0170003 as jefe. An empty
					// element makes substring(1) throw an unchecked exception that is not wrapped.
					form.setField("0170"+linea,valorFichero[i].substring(1));					
				}
			} else {
				if (claveFichero.equals("CARGOAUTORIZ")) {
					for (int i=0;i<valorFichero.length;i++) {
						linea=new Integer(i+1).toString();
						if (linea.length()==1) {
							linea="00"+linea;
						}					
						if (linea.length()==2) {
							linea="0"+linea;
						}
						form.setField("0171"+linea,valorFichero[i].substring(1));						
					}
				} else {
					if (claveFichero.equals("CARGOINTERV")) {
						for (int i=0;i<valorFichero.length;i++) {
							linea=new Integer(i+1).toString();
							if (linea.length()==1) {
								linea="00"+linea;
							}					
							if (linea.length()==2) {
								linea="0"+linea;
							}
							form.setField("0172"+linea,valorFichero[i].substring(1));							
						}
					} else {
						if (claveFichero.equals("FIRMAPROPUESTO")) {
							for (int i=0;i<valorFichero.length;i++) {
								linea=new Integer(i+1).toString();
								if (linea.length()==1) {
									linea="00"+linea;
								}					
								if (linea.length()==2) {
									linea="0"+linea;	
								}
								form.setField("0097"+linea,valorFichero[i].substring(1));															
							}
						} else {
							if (claveFichero.equals("FIRMAAUTORIZ")) {
								for (int i=0;i<valorFichero.length;i++) {
									linea=new Integer(i+1).toString();
									if (linea.length()==1) {
										linea="00"+linea;
									}					
									if (linea.length()==2) {
										linea="0"+linea;
									}
									form.setField("0098"+linea,valorFichero[i].substring(1));																
								}
							} else {
								if (claveFichero.equals("FIRMAINTERV")) {
									for (int i=0;i<valorFichero.length;i++) {
										linea=new Integer(i+1).toString();
										if (linea.length()==1) {
											linea="00"+linea;
										}					
										if (linea.length()==2) {
											linea="0"+linea;
										}
										form.setField("0099"+linea,valorFichero[i].substring(1));																	
									}
								}
							}
						}
					}
				}								
			}				
		}
		} catch(IOException io)	{
			Object[] args = new Object[0];
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"camposMultiplesDocP9",args, io,"Error al crear un documento. "); 
		} catch(DocumentException de) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"camposMultiplesDocP9",args, de,"Error al crear un documento. "); 
		}	
	}

	/**
	 * Fills the fixed header fields of one form, skipping keys that are absent or equal to the
	 * empty string. It runs on the main form and again on each new annex, so every page carries
	 * the same header.
	 */
	public void cargarDatosCabeceraP9(AcroFields form,Hashtable paramsUni) throws ExcepcionFuncional  {
		String desc="";
		
		try {
			//rellenamos la CABECERA de la P9
			if ((paramsUni.get("OFICON") != null) && !paramsUni.get("OFICON").equals("")) {
				form.setField("0001", paramsUni.get("OFICON").toString());
			}
			if ((paramsUni.get("NUMEXP") != null) && !paramsUni.get("NUMEXP").equals("")) {
				form.setField("0400", paramsUni.get("NUMEXP").toString());
			}
			if ((paramsUni.get("NID") != null) && !paramsUni.get("NID").equals("")) { 
				form.setField("NID", paramsUni.get("NID").toString());
			}
			// The NEI label depends on NUMEXPID, while the value in 0400 comes from NUMEXP.
			if ((paramsUni.get("NUMEXPID") != null) && !paramsUni.get("NUMEXPID").equals("")) {
				form.setField("TXT0400","NEI:");
			}
			if ((paramsUni.get("NID") != null) && !paramsUni.get("NID").equals("")) { 
				form.setField("TXTNID", "NID:");
			}
			if ((paramsUni.get("SECCION") != null) && !paramsUni.get("SECCION").equals("")) {
				form.setField("0012",paramsUni.get("SECCION").toString());
			}
			if ((paramsUni.get("DESOFICON") != null) && !paramsUni.get("DESOFICON").equals("")) {
				form.setField("0360",paramsUni.get("DESOFICON").toString());
			}
			if ((paramsUni.get("DESSECCION") != null) && !paramsUni.get("DESSECCION").equals("")) {
				form.setField("0361",paramsUni.get("DESSECCION").toString());
			}
			if ((paramsUni.get("NUMEXPGAS") != null) && !paramsUni.get("NUMEXPGAS").equals("")) {
				form.setField("0038",paramsUni.get("NUMEXPGAS").toString());
			}
			if ((paramsUni.get("CODTRA") != null) && !paramsUni.get("CODTRA").equals("")) {
				form.setField("0093",paramsUni.get("CODTRA").toString());
			}
			// For the two type codes, the code goes into its field and the text found for it in
			// the named combo table goes into the matching TXT field.
			if ((paramsUni.get("CODTPGES") != null) && !paramsUni.get("CODTPGES").equals("")) {
				form.setField("0084",paramsUni.get("CODTPGES").toString());
				//  Ahora obtenemos las descripciones de los campos
				desc = gesPDF.obtenerDescripcionCombo("TBTTPGESTION",paramsUni.get("CODTPGES").toString());
				form.setField("TXT0084", desc);
			}
			if ((paramsUni.get("CODTPEXPCON") != null) && !paramsUni.get("CODTPEXPCON").equals("")) {
				form.setField("0080",paramsUni.get("CODTPEXPCON").toString());
				//  Ahora obtenemos las descripciones de los campos
				desc = gesPDF.obtenerDescripcionCombo("TBTTPEXPSIC",paramsUni.get("CODTPEXPCON").toString());
				form.setField("TXT0080", desc);
			}
			if ((paramsUni.get("FECDOC") != null) && !paramsUni.get("FECDOC").equals("")) {
				form.setField("0105",paramsUni.get("FECDOC").toString());
			}			
			if ((paramsUni.get("NIDGASASO1") != null) && !paramsUni.get("NIDGASASO1").equals("")) {
				form.setField("0305",paramsUni.get("NIDGASASO1").toString());
			}
			if ((paramsUni.get("FECPROPU") != null) && !paramsUni.get("FECPROPU").equals("")) {
				form.setField("0173",paramsUni.get("FECPROPU").toString());
			}
			if ((paramsUni.get("FECAUTOR") != null) && !paramsUni.get("FECAUTOR").equals("")) {
				form.setField("0174",paramsUni.get("FECAUTOR").toString());
			}
			if ((paramsUni.get("FECINTER") != null) && !paramsUni.get("FECINTER").equals("")) {
				form.setField("0175",paramsUni.get("FECINTER").toString());
			}
			} catch(IOException io)	{
				Object[] args = new Object[0];
				throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"cargarDatosCabeceraP9",args, io,"Error al crear un documento. "); 
			} catch(DocumentException de) {
				Object[] args = new Object[0];
				throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"cargarDatosCabeceraP9",args, de,"Error al crear un documento. "); 
			}	
	}

	
	/**
	 * Writes one section: a title row before the first key present in paramsUni, then one row for
	 * each key whose code has a label in datos. Every row advances numFilas. When the count
	 * reaches 20, the current annex is closed if there is one, and a new annex page is opened,
	 * registered in listaAnexos and given the header and multi-value fields; numbering then
	 * restarts at 001.
	 */
	public void cargarDatosSimples(AcroFields form,Hashtable paramsUni, Hashtable paramsMulti,Hashtable camposCodIgae,Combo datos[],String templatePath,String idSesion,ArrayList datosAL,String titulo) throws ExcepcionFuncional {
		try
		{	
		Iterator listaParam = datosAL.iterator();
		String codigoFichero="";
		String claveFichero="";
		String valorFichero="";
		boolean bTitulo=false;
		String descripcionCampo="";
		String nombreCampo="";
		String valorDescripcion="";
		String contador="";
		
		while (listaParam.hasNext()) {
			claveFichero=(String)listaParam.next();
			claveFichero=claveFichero.toUpperCase();
			if (paramsUni.containsKey(claveFichero)) {
				valorFichero = paramsUni.get(claveFichero).toString().trim();
				// Keys starting with IMP are amounts and are formatted with two decimals; every
				// listed key has at least three characters, so substring(0,3) stays in range.
				if (claveFichero.substring(0,3).equalsIgnoreCase("IMP")) {
					// importes, dos digitos en parte decimal
					valorFichero=format.formateaImporte(valorFichero,2);
				}
				// buscamos el codigo correspondiente
				if (claveFichero.equalsIgnoreCase("NID")) {
					codigoFichero="NID";
				} else {
					// Every listed key other than NID must be in camposCodIgae; if one is missing,
					// get returns null and toString throws an unchecked exception that ends the
					// whole document.
					codigoFichero=camposCodIgae.get(claveFichero).toString();
				}
				
				// controlamos los campos boolean
				if (codigoFichero.equalsIgnoreCase("0274") || codigoFichero.equalsIgnoreCase("0275") || codigoFichero.equalsIgnoreCase("0272")) {
					//campos boolean, hay que dejar la S/N dependiendo del valor del campo
					if (valorFichero!=null && !valorFichero.equalsIgnoreCase("") && valorFichero.equalsIgnoreCase("1")) {
						// Codes 0274, 0275 and 0272 are flags: exactly 1 prints S, and any other
						// value, including empty, prints N.
						valorFichero="S";
					} else {
						valorFichero="N";
					}
				}
				
				//campos de las tablas de la bd
				if (codigoFichero.equalsIgnoreCase("0223") ||codigoFichero.equalsIgnoreCase("0224") ||codigoFichero.equalsIgnoreCase("0225") ||codigoFichero.equalsIgnoreCase("0226") || codigoFichero.equalsIgnoreCase("0094")) {
					// These codes get a description from table TB plus the code; for example, code
					// 0094 with value 3 prints 3 - followed by the TB0094 text.
					valorFichero=valorFichero+" - "+gesPDF.obtenerDescripcionCombo("TB"+codigoFichero,valorFichero);
				}
				if (!bTitulo) {
					bTitulo=true;
					// Title row number: with numFilas at 4, the title goes to TXTV005 on whichever
					// form is current.
					contador=new Integer(numFilas+1).toString();
					if (contador.length()==1) {
						contador="00"+contador;
					}					
					if (contador.length()==2) {
						contador="0"+contador;
					}
					descripcionCampo="TXTV"+contador;
					if (bPrimero)
						form.setField(descripcionCampo,titulo);					
					else
						formAnexo.setField(descripcionCampo,titulo);
					numFilas++;
					// A title on row 20 still fills the page, so its first data row lands on row
					// 001 of the new annex.
					if (numFilas==20) {		//agotada la pagina actual y creamos una nueva...
						if (!bPrimero)
							{
							stampAnexo.setFormFlattening(true);
							stampAnexo.close();
							}
						//creamos la nueva página y recargamos las cabeceras y los datos repetidos
						readerAnexo= new PdfReader(this.getClass().getResourceAsStream("/pdf/P_XX_XXX_9.pdf"));
						// The annex file name is templatePath + P_XX_XXX_9 + annex index +
						// idSesion + .pdf; for example, /tmp/P_XX_XXX_90s1.pdf is the first annex
						// of session s1.
						stampAnexo= new PdfStamper(readerAnexo,new FileOutputStream(templatePath+"P_XX_XXX_9"+numAnexos+idSesion+".pdf"));
						formAnexo=stampAnexo.getAcroFields();
						listaAnexos.put(new Integer(numAnexos),templatePath+"P_XX_XXX_9"+numAnexos+idSesion+".pdf");
						numAnexos++;
						numFilas=0;	//nos posicionamos en la cabecera de los datos simples
						bPrimero=false;
						//recargamos esta información en el nuevo formulario
						cargarDatosCabeceraP9(formAnexo, paramsUni);
						camposMultiplesDocP9(paramsMulti, formAnexo);
					}
				}		
				// Computed again because the title may have used a row or opened a new page.
				contador=new Integer(numFilas+1).toString();
				if (contador.length()==1) {
					contador="00"+contador;
				}					
				if (contador.length()==2) {
					contador="0"+contador;	
				}
				//Asigamos descripcion
				try {
					descripcionCampo="TXTV"+contador;
					nombreCampo="V"+contador;
					valorDescripcion="";
					
					// Any exception while finding the label or setting these fields is discarded
					// and the loop moves to the next key; if it happens before the increment,
					// numFilas is left unchanged.
					boolean encontrado = false;
					// Linear search for the label by code; a code with no Combo entry writes
					// nothing and uses no row.
					for (int j=0;j<datos.length;j++) {
						if (codigoFichero.equals(datos[j].getCodigo())) { 
							valorDescripcion="    "+datos[j].getDesc();
							encontrado = true;
							break;
						}
					}
					// guardamos en el campo
					if (encontrado) {
						if (bPrimero) {
							form.setField(descripcionCampo,valorDescripcion);	
							form.setField(nombreCampo,valorFichero);
						} else {
							formAnexo.setField(descripcionCampo,valorDescripcion);	
							formAnexo.setField(nombreCampo,valorFichero);
						}
						numFilas++;
					}
				} catch (Exception e) {}
				// When the last present key fills row 20, a new annex holding only the header is
				// still created and later appended.
				if (numFilas==20) {		//agotada la pagina actual y creamos una nueva...
					if (!bPrimero)
					{
						stampAnexo.setFormFlattening(true);
						stampAnexo.close();
					}
					//creamos la nueva página y recargamos las cabeceras y los datos repetidos
					readerAnexo= new PdfReader(this.getClass().getResourceAsStream("/pdf/P_XX_XXX_9.pdf"));
					stampAnexo= new PdfStamper(readerAnexo,new FileOutputStream(templatePath+"P_XX_XXX_9"+numAnexos+idSesion+".pdf"));
					formAnexo=stampAnexo.getAcroFields();
					listaAnexos.put(new Integer(numAnexos),templatePath+"P_XX_XXX_9"+numAnexos+idSesion+".pdf");
					numAnexos++;
					numFilas=0;	//nos posicionamos en la cabecera de los datos simples
					bPrimero=false;
					//recargamos esta información en el nuevo formulario
					cargarDatosCabeceraP9(formAnexo, paramsUni);
					camposMultiplesDocP9(paramsMulti, formAnexo);
				}								
			}
		}
		} catch(IOException io)	{
			Object[] args = new Object[0];
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"camposMultiplesDocP9",args, io,"Error al crear un documento. "); 
		} catch(DocumentException de) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE,"camposMultiplesDocP9",args, de,"Error al crear un documento. "); 
		}	
	}
	
}
