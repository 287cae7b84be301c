/*
 * Turns a fixed-column text document into a filled, flattened PDF, with overflow rows placed on
 * annex pages that are merged into the result. mostrarDocumentoTelcon parses the bytes into single
 * values (paramsUni) and row lists (paramsMulti), keyed by names from the CODIGAEIRIS.xml
 * catalogue. It then calls crearDocumentoImprimir, or crearDocumentoImprimirPagosDiv for the two
 * X.PG.DIV types. crearDocumentoImprimir stamps the template chosen through TPDOCIGAEPDF.xml,
 * writes header fields through cargarDatosCabecera, pages long row lists into annex PDFs under
 * templatePath and appends them one by one with concatenarPDF. The instance keeps the name-to-code
 * map and a lazily loaded combo cache between calls, and cargarDatosCabecera needs that map filled
 * first.
 */
package ip2.comun.visordocumentos.negocio;

import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidadesXML.negocio.Combo;
import ip2.comun.utilidadesXML.negocio.DIGAE;
import ip2.comun.utilidadesXML.negocio.FIGAEPdf;
import ip2.comun.utilidadesXML.negocio.TratTCNCodigaeSAXParser;
import ip2.comun.utilidadesXML.negocio.TratTCNComboSaxParser;
import ip2.comun.utilidadesXML.negocio.TratTCNTpdocigaePdfSAXParser;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

public class GestionDocumentoPDFNegocio {

    /**
     * Passed as the source class name to every ExcepcionFuncional thrown here.
     */
    private static final String ESTA_CLASE = GestionDocumentoPDFNegocio.class.getName();

    /**
     * Classpath resource names set in inicializarCampos; the leading slash makes
     * getResourceAsStream look them up from the classpath root rather than from this class's
     * package.
     */
    private String NOMBRE_FICHERO_CODIGAEIRIS;
    private String NOMBRE_FICHERO_TPDOCUMENTOS;
    private String NOMBRE_FICHERO_COMBOS;
    
    /**
     * Maps an upper-cased field name to its catalogue code. It is filled inside
     * crearDocumentoImprimir and read by cargarDatosCabecera, so the header can only be written
     * after that fill; it lives as long as the instance, so entries from earlier calls remain.
     */
    Hashtable camposCodIgae;
    /**
     * Maps a table name to its Combo array; stays null until obtenerDescripcionCombo first needs
     * it, then is reused for the life of the instance.
     */
    Hashtable combos;
    
    /**
     * Helpers used throughout: format converts amounts and codes to and from their printed forms,
     * and tratAP writes serialized row strings into form fields and exposes the discount total
     * through getImpTotDescuentos.
     */
    FormateaNumeros format;
    TratamientoApliPre tratAP;
    
    
    /**
     * Called only from the constructor; sets the resource names, an empty code map, an unloaded
     * combo cache and both helpers.
     */
    private void inicializarCampos(){
    	NOMBRE_FICHERO_CODIGAEIRIS = "/CODIGAEIRIS.xml";
    	NOMBRE_FICHERO_TPDOCUMENTOS = "/TPDOCIGAEPDF.xml";
    	NOMBRE_FICHERO_COMBOS = "/COMBOS.xml";
    	
    	camposCodIgae = new Hashtable();
    	combos = null;
    	
    	format = new FormateaNumeros();
    	tratAP = new TratamientoApliPre();
    }
    
    public GestionDocumentoPDFNegocio() {
    	inicializarCampos();
    }
    
    /**
     * Copies all pages and form fields of the first PDF, then of the second, into
     * templatePath/salida<idSesion>.pdf and returns that path. The caller opens and closes both
     * input streams.
     */
    public String concatenarPDF(FileInputStream fichero1,FileInputStream fichero2, String templatePath, String idSesion )throws ExcepcionFuncional {

		String ficheroSalida;
		// The name depends only on idSesion, so one session has a single merged output file name.
		ficheroSalida = templatePath + "/" + "salida"+idSesion+".pdf";

		try {
			
			PdfReader reader1 = new PdfReader(fichero1); 
			PdfReader reader2 = new PdfReader(fichero2); 
			// PdfCopyFields keeps the AcroForm fields of both inputs as well as their pages; the
			// order of addDocument calls fixes the page order in the output.
			PdfCopyFields copy = new PdfCopyFields(new FileOutputStream(ficheroSalida));
			copy.addDocument(reader1);
	        copy.addDocument(reader2);
			// Closing completes and writes the merged file; the returned path is only usable after
			// this step.
			copy.close();

		} catch (IOException io) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.003",
					ESTA_CLASE, "concatenarPDF", args, io,
					"Error al crear un documento. ");
		} catch (DocumentException de) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.003",
					ESTA_CLASE, "concatenarPDF", args, de,
					"Error al crear un documento. ");
		}
		
		return ficheroSalida;
	}
    
    /**
     * Builds the printable PDF for codTpDoc from paramsUni (name to single value) and paramsMulti
     * (name to String[] of serialized rows) and returns the path of the final file. Steps: open
     * the template, fill fixed fields and combo descriptions, route each single value to the main
     * form or an annex, page long row lists into annexes, close everything, then append annexes in
     * key order. An unknown codTpDoc makes figaePdf null and the call fails with
     * NullPointerException.
     */
    public String crearDocumentoImprimir(String codTpDoc, Hashtable paramsUni, 
    		Hashtable paramsMulti, String templatePath, String idSesion, String version)throws ExcepcionFuncional {
    	
    	String ctpdoc="";
        String nombreplantillaPDF = "";
        // Holds the ten strings "0" to "9", used to test whether codTpDoc starts with a digit.
        Set recortes = new HashSet();
		
		// Gestión de Anexos
		// Información Adicional
		boolean anexoInfAd 			= false;
		// Each annex kind has a reader, a stamper that writes its file, and the stamper's form.
		// They stay null until the annex is first needed, and the closing step tests formInfAd and
		// formDatAd for null to know whether that annex was made.
		PdfReader readerInfAd		= null;
		PdfStamper stampInfAd		= null;
		AcroFields formInfAd 		= null;
		// Datos Adicionales
		boolean anexoDatAd 			= false;
		PdfReader readerDatAd		= null;
		PdfStamper stampDatAd		= null;
		AcroFields formDatAd 		= null;
		// Path of the Datos Adicionales page currently open; INGRESOS paging replaces it each time
		// it starts a new page.
		String nomDatAd				= null;
		// Aplicaciones
		boolean ingresos 		= false;
		// readerAnexo, stampAnexo and formAnexo are reused by every paged list in paramsMulti;
		// each list closes its last page before the next list reopens them.
		PdfReader readerAnexo		= null;
		PdfStamper stampAnexo		= null;
		AcroFields formAnexo 		= null;
		// Listado Anexos
		Hashtable listaAnexos = new Hashtable();
		// Listado Anexos Observaciones
		Hashtable listaAnexosObs = new Hashtable();
		// Listado Anexos Errores
		Hashtable listaAnexosErr = new Hashtable();
		// Contador de anexos generados
		int numAnexos = 0;
		// Template base name for the Información Adicional annex; the same name builds both the
		// classpath resource and the output file.
		String nomAnexoInfAdic = "ANX_InfAdic";	

        try {
			// version is trimmed before the comparison, so " 3.0 " also selects the 3.0 annex.
			if(version != null && !version.equals( "" ) && version.trim().equals("3.0")){
				nomAnexoInfAdic = "ANX_InfoAdic_30";
			}
			// templatePath must end in a separator because every output name is appended to it
			// directly: null becomes the root separator, and "tmp" becomes "tmp/".
			if (templatePath==null){
				templatePath = File.separator;
			}else if(!templatePath.endsWith(File.separator)){
				templatePath = templatePath + "/";
			}
        	Hashtable vtpdocumento = null;
			InputStream ficheroTPDOCUMENTOS = getClass().getResourceAsStream(NOMBRE_FICHERO_TPDOCUMENTOS);
			// Loaded from the classpath on every call; maps the full document type code to its
			// template name (getVfase) and its title (getDes).
			vtpdocumento = new TratTCNTpdocigaePdfSAXParser(ficheroTPDOCUMENTOS).getTodosTpDocIgae();
			
			// Los tipos de documento que empiezan por dígito se recortan a 8 caracteres
			
			for (int i = 0; i<=9; i++){
				String iaux = ""+i+"";
				recortes.add(iaux.trim());
			}
			
			if (recortes.contains(codTpDoc.substring(0,1).trim())){
				ctpdoc = codTpDoc.toString().substring(0,8).trim();
			}else{
				ctpdoc = codTpDoc.toString().trim();
			}
				
			FIGAEPdf figaePdf = (FIGAEPdf) vtpdocumento.get(codTpDoc);
			
			// The template resource is /pdf/<vfase>.pdf and the output is
			// <templatePath><vfase><idSesion>.pdf, so two sessions filling the same template write
			// different files.
			nombreplantillaPDF = figaePdf.getVfase();
			String tituloDocumento = figaePdf.getDes();
			String nombreplantillaPDFLectura = "/pdf/" + nombreplantillaPDF + ".pdf";
			
			String nombreplantillaPDFSalida = templatePath + nombreplantillaPDF + idSesion + ".pdf";
			
			// This single type is produced entirely by TratamientoDocP9Negocio from the same
			// inputs; nothing below runs for it.
			if (codTpDoc.equals("P.XX.XXX.9")) {
				TratamientoDocP9Negocio tratP9 = new TratamientoDocP9Negocio(); 
				return tratP9.obtenerDocP9( nombreplantillaPDFLectura, nombreplantillaPDFSalida, 
						templatePath, idSesion, codTpDoc, paramsUni, paramsMulti);
			}else {
				
				PdfReader reader = null;
				PdfStamper stamp = null;
				AcroFields form = null;
				// getResourceAsStream gives null for a missing template and PdfReader then fails;
				// any failure here becomes GDOC.FUN.DOC.002 naming the document type.
				try {
					reader = new PdfReader(getClass().getResourceAsStream(nombreplantillaPDFLectura));
				}catch (Exception e) {
					throw new ExcepcionFuncional(
							"GDOC.FUN.DOC.002",
							ESTA_CLASE, "mostrardocumentotelcon", e,
							"No existe plantilla pdf para el tipo de documento: " + codTpDoc);
				}
				// The stamper writes the filled copy to nombreplantillaPDFSalida only when it is
				// closed near the end; its form receives most setField calls below.
				stamp = new PdfStamper(reader, new FileOutputStream(nombreplantillaPDFSalida));
				form = stamp.getAcroFields();
				
				// rellenar xml de codigae para obtener codigosigae 		
				InputStream ficheroCODIGAEIRIS = getClass().getResourceAsStream(NOMBRE_FICHERO_CODIGAEIRIS);
				
				// Each catalogue entry maps a code to a DIGAE, and entries named "vacio" are left
				// out. Names are trimmed and upper-cased so they match paramsUni keys, which
				// mostrarDocumentoTelcon also upper-cases.
				Hashtable vcodigae = new TratTCNCodigaeSAXParser(ficheroCODIGAEIRIS).getElemTodosCodIgaeIris();
				for(Enumeration listaCodigae = vcodigae.keys(); listaCodigae.hasMoreElements();){
					String codigae = (String) listaCodigae.nextElement();
					DIGAE digae = (DIGAE) vcodigae.get(codigae);
					String nomCampo = digae.getNomc();
					if (!nomCampo.equalsIgnoreCase("vacio") & !camposCodIgae.containsValue(nomCampo.trim().toUpperCase()) ){
						camposCodIgae.put(nomCampo.trim().toUpperCase(),codigae);
					}
				}
				
				// The header goes first; it needs camposCodIgae filled above, and later setField
				// calls on the same field names overwrite its values.
				cargarDatosCabecera(form, codTpDoc, paramsUni, tituloDocumento);
				
				// Amount in words: a decimal comma becomes a point before BigDecimal parsing, so
				// "1234,56" becomes "1234.56" and eurosAletras spells it into field 0018. A value
				// such as "1.234,56" becomes "1.234.56", and BigDecimal throws
				// NumberFormatException.
				if ( paramsUni.get("IMPTOT") != null && !paramsUni.get("IMPTOT").equals("") ) {
					String impPunto = paramsUni.get("IMPTOT").toString();
					if (paramsUni.get("IMPTOT").toString().indexOf(",") != -1){
						String parteEntera = paramsUni.get("IMPTOT").
							toString().substring(0,paramsUni.get("IMPTOT").toString().indexOf(","));
						String parteDecimal = paramsUni.get("IMPTOT").
							toString().substring(paramsUni.get("IMPTOT").toString().indexOf(",")+1);
						impPunto = parteEntera + "." + parteDecimal;
					}
					BigDecimal importeNumeros = new BigDecimal( impPunto ); 
					String impLetras = format.eurosAletras(importeNumeros);
					form.setField("0018", impLetras);				
				}
				
				// Writes the same field 0018 as IMPTOT; because this block runs later, its words
				// replace IMPTOT's when both keys are set.
				if ( paramsUni.get("IMPTOTCC") != null && !paramsUni.get("IMPTOTCC").equals("") ) {
					String impPunto = paramsUni.get("IMPTOTCC").toString();
					if (paramsUni.get("IMPTOTCC").toString().indexOf(",") != -1){
						String parteEntera = paramsUni.get("IMPTOTCC").
							toString().substring(0,paramsUni.get("IMPTOTCC").toString().indexOf(","));
						String parteDecimal = paramsUni.get("IMPTOTCC").
							toString().substring(paramsUni.get("IMPTOTCC").toString().indexOf(",")+1);
						impPunto = parteEntera + "." + parteDecimal;
					}
					BigDecimal importeNumeros = new BigDecimal( impPunto ); 
					String impLetras = format.eurosAletras(importeNumeros);
					form.setField("0018", impLetras);				
				}
				
				// Same comma-to-point conversion and spelling, written to field 0183.
				if ( paramsUni.get("TOTPJ") != null && !paramsUni.get("TOTPJ").equals("") ) {
					String impPunto = paramsUni.get("TOTPJ").toString();
					if (paramsUni.get("TOTPJ").toString().indexOf(",") != -1){
						String parteEntera = paramsUni.get("TOTPJ").
							toString().substring(0,paramsUni.get("TOTPJ").toString().indexOf(","));
						String parteDecimal = paramsUni.get("TOTPJ").
							toString().substring(paramsUni.get("TOTPJ").toString().indexOf(",")+1);
						impPunto = parteEntera + "." + parteDecimal;
					}
					BigDecimal importeNumeros = new BigDecimal( impPunto ); 
					String impLetras = format.eurosAletras(importeNumeros);
					form.setField("0183", impLetras);				
				}
				
				// Same conversion and spelling, written to field 0052.
				if ( paramsUni.get("IMPACDO") != null && !paramsUni.get("IMPACDO").equals("") ) {
					String impPunto = paramsUni.get("IMPACDO").toString();
					if (paramsUni.get("IMPACDO").toString().indexOf(",") != -1){
						String parteEntera = paramsUni.get("IMPACDO").
							toString().substring(0,paramsUni.get("IMPACDO").toString().indexOf(","));
						String parteDecimal = paramsUni.get("IMPACDO").
							toString().substring(paramsUni.get("IMPACDO").toString().indexOf(",")+1);
						impPunto = parteEntera + "." + parteDecimal;
					}
					BigDecimal importeNumeros = new BigDecimal( impPunto ); 
					String impLetras = format.eurosAletras(importeNumeros);
					form.setField("0052", impLetras);				
				}
				
				// Se rellena el 7 % del importe IMPCAPII
				if ( paramsUni.get("IMPCAPII") != null && !paramsUni.get("IMPCAPII").equals("") ) {
					String impPunto = paramsUni.get("IMPCAPII").toString();
					if (paramsUni.get("IMPCAPII").toString().indexOf(",") != -1){
						String parteEntera = paramsUni.get("IMPCAPII").
							toString().substring(0,paramsUni.get("IMPCAPII").toString().indexOf(","));
						String parteDecimal = paramsUni.get("IMPCAPII").
							toString().substring(paramsUni.get("IMPCAPII").toString().indexOf(",")+1);
						impPunto = parteEntera + "." + parteDecimal;
					}
					// valida el formato del importe
					BigDecimal importeNumeros = new BigDecimal( impPunto ); 
					// The percentage uses double arithmetic on the converted string, with no
					// rounding or amount formatting: "100,00" becomes 100.00 * 7 / 100 = 7.0,
					// printed as "7.0".
					double importPorciento = Double.parseDouble(impPunto.toString()) * 7 / 100;
					String importePorciento = String.valueOf(importPorciento);
					form.setField("TXT0128", importePorciento);				
				}
				
				
				
				// Code-to-description lookups: each code that is present and non-empty is
				// translated through obtenerDescripcionCombo and printed in a TXT field; a code
				// missing from its table prints an empty string.
				String desc = "";
				
				if ( paramsUni.get("CODPROV") != null && !paramsUni.get("CODPROV").equals("")){
					desc = obtenerDescripcionCombo("TBTPROVINCIA",paramsUni.get("CODPROV").toString());
					form.setField("TXT0010", desc);
				}
				
				if ( paramsUni.get("CODCOM") != null && !paramsUni.get("CODCOM").equals("") ){
					desc = obtenerDescripcionCombo("TBTCCAA",paramsUni.get("CODCOM").toString());
					form.setField("TXT0056", desc);
				}
				
				if ( paramsUni.get("CODACTECO") != null && !paramsUni.get("CODACTECO").equals("") ){
					desc = obtenerDescripcionCombo("TBTACTECON",paramsUni.get("CODACTECO").toString());
					form.setField("TXT0321", desc);
				}
				// Tratamiento combo Pagos
				if ( paramsUni.get("CODFORPAG") != null && !paramsUni.get("CODFORPAG").equals("") ){
					desc = obtenerDescripcionCombo("TBTFORPAG", paramsUni.get("CODFORPAG").toString());
					form.setField("TXT0026", desc);
				}
				// Tratamiento combo Pagos
				if ( paramsUni.get("CODTPPAG") != null && !paramsUni.get("CODTPPAG").equals("") ){
					desc = obtenerDescripcionCombo("TBTTPPAGOS",paramsUni.get("CODTPPAG").toString());
					form.setField("TXT0025", desc);
				}
				if ( paramsUni.get("CODTPVIA") != null && !paramsUni.get("CODTPVIA").equals("") ){
					desc = obtenerDescripcionCombo("TBTTPVIA",paramsUni.get("CODTPVIA").toString());
					form.setField("TXT0311", desc);
				}
				
				if ( paramsUni.get("SPRCATFINCPRY") != null && !paramsUni.get("SPRCATFINCPRY").equals("") ){
					desc = obtenerDescripcionCombo("TBCATFINANCIACION",paramsUni.get("SPRCATFINCPRY").toString());
					form.setField("TXT0088", desc);
				}
				if ( paramsUni.get("AREAORGGAS") != null && !paramsUni.get("AREAORGGAS").equals("") ){
					desc = obtenerDescripcionCombo("TBAREAORGGAS", paramsUni.get("AREAORGGAS").toString());
					form.setField("TXT0027", desc);
				}
				if ( paramsUni.get("CODRELADM") != null && !paramsUni.get("CODRELADM").equals("") ){
					desc = obtenerDescripcionCombo("TBTRELADM", paramsUni.get("CODRELADM").toString());
					form.setField("TXT0323", desc);
				}
				if ( paramsUni.get("CODSECINST") != null && !paramsUni.get("CODSECINST").equals("") ){
					desc = obtenerDescripcionCombo("TBTSECTORES", paramsUni.get("CODSECINST").toString());
					form.setField("TXT0322", desc);
				}
				if ( paramsUni.get("AREAORGGAS") != null && !paramsUni.get("AREAORGGAS").equals("") ){
					desc = obtenerDescripcionCombo("TBAREAORGGAS", paramsUni.get("AREAORGGAS").toString());
					form.setField("TXT0027", desc);
				}
				if ( paramsUni.get("CODTPTER") != null && !paramsUni.get("CODTPTER").equals("") ){
					desc = obtenerDescripcionCombo("TBTTPTERCERO", paramsUni.get("CODTPTER").toString());
					form.setField("TXT0310", desc);
				}
								
				// Field name the current value will be written to; some transformations below
				// rename it, as the checkbox cases do.
				String codigoFihero = "";
								
				// Single-value pass: each value is trimmed, reshaped according to its key and
				// code, then written to the main form, to an annex, or through a tratAP writer.
				// Hashtable enumeration order is unspecified, so which key opens an annex first
				// can vary.
				for (Enumeration listaParam = paramsUni.keys();listaParam.hasMoreElements();){
					String claveFichero = (String) listaParam.nextElement();
					String valorFichero = paramsUni.get(claveFichero).toString().trim();
									
				     // Keys starting with IMP or containing TOT are amounts and get two decimals
				     // from formateaImporte; a key shorter than three characters throws
				     // StringIndexOutOfBoundsException at substring.
				     if (claveFichero.substring(0,3).equalsIgnoreCase("IMP") || 
				    		 claveFichero.trim().toUpperCase().indexOf("TOT") != -1){ //IMP...
				    	 valorFichero = format.formateaImporte(valorFichero, 2);
				     }

				     // Every key other than NID must exist in camposCodIgae; otherwise get returns
				     // null and toString throws NullPointerException.
				     if (claveFichero.equalsIgnoreCase("NID")){
				    	 codigoFihero = "NID";
				     }else{
				    	 codigoFihero = camposCodIgae.get(claveFichero).toString();
				    	 
				     }
				    
				    if (codigoFihero.equalsIgnoreCase("0006") || codigoFihero.equalsIgnoreCase("0076")
				    		 || codigoFihero.equalsIgnoreCase("0117") || codigoFihero.equalsIgnoreCase("0502")
				    		 || codigoFihero.equalsIgnoreCase("0503")){
				    	valorFichero = format.formateaOperacionEnlace(valorFichero);
				    }
				    
				    if (codigoFihero.equalsIgnoreCase("0037") || codigoFihero.equalsIgnoreCase("0082")
				    		 || codigoFihero.equalsIgnoreCase("0085")){
				    	valorFichero = format.formateaCodigoProyecto(valorFichero);
				    }
				    
				    // campos S/N: "1" -> S, resto -> N
				    if ( codigoFihero.equalsIgnoreCase("0308") ||
				    	 codigoFihero.equalsIgnoreCase("0307") ||
				    	 codigoFihero.equalsIgnoreCase("0309") ||
				    	 codigoFihero.equalsIgnoreCase("0062") ){
				    	
				    	// Only the exact value "1" prints S; empty, "0" or anything else prints N.
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("") && valorFichero.equalsIgnoreCase("1")){
					    	valorFichero = "S";
					    }else{
					    	valorFichero = "N";
					    }				    	
				    }
				    
				    // casilla: el valor forma parte del nombre del campo
				    if ( codigoFihero.equalsIgnoreCase("0106") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		codigoFihero = "0106_" + valorFichero;
				    		valorFichero = "X";
				    	}
				    }
				    
				    // casilla: el valor forma parte del nombre del campo
				    if ( codigoFihero.equalsIgnoreCase("0376") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		codigoFihero = "0376-" + valorFichero;
				    		valorFichero = "X";
				    	}
				    }
				    
				    // casilla: el valor forma parte del nombre del campo
				    if ( codigoFihero.equalsIgnoreCase("0108") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		codigoFihero = "0108-" + valorFichero;
				    		valorFichero = "X";
				    	}
				    }
				    
				    // casilla: el valor forma parte del nombre del campo
				    if ( codigoFihero.equalsIgnoreCase("0152") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		codigoFihero = "0152-" + valorFichero;
				    		valorFichero = "X";
				    	}
				    }
				    
				    // casilla: el valor forma parte del nombre del campo
				    if ( codigoFihero.equalsIgnoreCase("0048") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		codigoFihero = "0048-" + valorFichero;
				    		valorFichero = "X";
				    	}
				    }
				    
				    // casilla marcada si el valor es 1
				    if ( codigoFihero.equalsIgnoreCase("0141") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		if (valorFichero.equalsIgnoreCase("1")){
					    		valorFichero = "X";
					    	}else{
					    		valorFichero = "";
					    	}
				    	}
				    }
				    
				    // casilla marcada si el valor es 1
				    if ( codigoFihero.equalsIgnoreCase("0142") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		if (valorFichero.equalsIgnoreCase("1")){
					    		valorFichero = "X";
					    	}else{
					    		valorFichero = "";
					    	}
				    	}				    	
				    }
				    
				    // casilla marcada si el valor es 1
				    if ( codigoFihero.equalsIgnoreCase("0113") ){
				    	if (valorFichero != null && !valorFichero.equalsIgnoreCase("")){
				    		if (valorFichero.equalsIgnoreCase("1")){
					    		valorFichero = "X";
					    	}else{
					    		valorFichero = "";
					    	}
				    	}
				    }				    
				    
				    // presupuesto
				    if ( codigoFihero.equalsIgnoreCase("0176") ){
				    	// The value is padded with spaces to 15 characters and split 5/4/rest, so
				    	// "123456789012345" prints "12345 6789 012345". Longer values keep every
				    	// extra character in the last group.
				    	for(int i=valorFichero.length(); i<15; i++){
				    		valorFichero += " ";
				    	}
				    	valorFichero = valorFichero.substring(0,5) + " " + valorFichero.substring(5,9) + " " + valorFichero.substring(9);
				    }
				    
				 // RC
				    if ( codigoFihero.equalsIgnoreCase("0035") || codigoFihero.equalsIgnoreCase("0036") ){
				    	// The value is padded to 20 characters and split after the seventh, so
				    	// "ABCDEFGHIJ" prints "ABCDEFG HIJ" followed by ten spaces.
				    	for(int i=valorFichero.length(); i<20; i++){
				    		valorFichero += " ";
				    	}
				    	valorFichero = valorFichero.substring(0,7) + " " + valorFichero.substring(7);
				    }				    				    
				    			    
				    
				 // NúmeroAplicación
				    if ( codigoFihero.equalsIgnoreCase("0166") ){
				    	// Values longer than five characters are split 5/8/rest, so
				    	// "123456789012345" prints "12345 67890123 45". The split needs at least
				    	// 13 characters, so a value of 6 to 12 characters throws
				    	// StringIndexOutOfBoundsException.
				    	if (valorFichero.length()>5){
				    		valorFichero = valorFichero.substring(0,5) + " " + valorFichero.substring(5,13) + " " + valorFichero.substring(13);
				    	}				    	
				    }
				    
				    // Reparto de campos entre el documento y los anexos
				    // (Información Adicional y Datos Adicionales)
					if ( camposCodIgae.containsKey(claveFichero) ) {
						if (!codTpDoc.substring(0,1).equals("1") && !codTpDoc.substring(0,1).equals("3") ){
							
							if ( ( claveFichero.equals("FECCESCOB") 	|| 
								 claveFichero.equals("NUMPERC") 	|| 
								 claveFichero.equals("NORAPLB") 	|| 
								 claveFichero.equals("FIND") 	|| 
								 claveFichero.equals("CODSISADJ")	||
								 claveFichero.equals("NUMCONTASO") 	||
								 claveFichero.equals("CODTPEXPCON") ||
								 claveFichero.equals("INDCTOMEN") 	|| 
								 claveFichero.equals("INDREGARM") 	|| 
								 claveFichero.equals("CODJUZG") 	|| 
								 claveFichero.equals("CODJUZGO") 	||
								 claveFichero.equals("TPPRC") 		|| 
								 claveFichero.equals("NUMPRC") 		|| 
								 claveFichero.equals("ANPRC") 		|| 
								 claveFichero.equals("NUMREF") 		|| 
								 claveFichero.equals("NUMRESVA") 	|| 
								 claveFichero.equals("IMPRESVA") 	|| 
								 claveFichero.equals("TPCAMB") 		||
								 claveFichero.equals("SERVEXT") 	||
								 claveFichero.equals("NORPJ") 		||									 
								 claveFichero.equals("COMPDE") 		||
								 claveFichero.equals("CENGESE") 	|| 
								 ( claveFichero.equals("CODGFA") && !codTpDoc.equals("2.00.GFA.0")) 	|| 
								 claveFichero.equals("FECINIPLAZ") )
								 && !codTpDoc.substring(0,1).equals("P") ){ //  -> Información Adicional
									
										// The annex is opened once per call, on the first key
										// routed to it; its output name has no counter, so one
										// call produces one such annex file.
										if (!anexoInfAd) {
											// Anexo nuevo. Inicializar campos
											anexoInfAd = true;
											// Crear anexo
											readerInfAd = new PdfReader(getClass().getResourceAsStream("/pdf/"+ nomAnexoInfAdic + ".pdf"));
											stampInfAd = new PdfStamper(readerInfAd,new FileOutputStream(templatePath + nomAnexoInfAdic + idSesion +".pdf"));
											formInfAd = stampInfAd.getAcroFields();
											// Rellenar cabecera
											formInfAd.setField("0001", paramsUni.get("OFICON")!=null ? paramsUni.get("OFICON").toString() : "");	
											formInfAd.setField("0004", paramsUni.get("SIGNO")!=null ? paramsUni.get("SIGNO").toString() : "");				
											formInfAd.setField("0173", paramsUni.get("FECPROPU")!=null ? paramsUni.get("FECPROPU").toString() : "");
											formInfAd.setField("0174", paramsUni.get("FECAUTOR")!=null ? paramsUni.get("FECAUTOR").toString() : "");
											formInfAd.setField("0175", paramsUni.get("FECINTER")!=null ? paramsUni.get("FECINTER").toString() : "");
											cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);
										}
								
										// NORAPLB and FIND also print CODTPOP in 0041 with its
										// TB0041 description, while the contract keys in the next
										// branch print it in 0041bis, so the same code can appear
										// in both places of the annex.
										if (claveFichero.equals("NORAPLB") || claveFichero.equals("FIND") ) {
											formInfAd.setField(codigoFihero, valorFichero);
											if (paramsUni.containsKey("CODTPOP")) {
												formInfAd.setField("0041", paramsUni.get("CODTPOP").toString());
												desc = obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
												formInfAd.setField("TXT0041", desc);
											}	
										}else if (claveFichero.equals("CODSISADJ") || claveFichero.equals("INDREGARM") ||
												claveFichero.equals("INDCTOMEN") || claveFichero.equals("CODTPEXPCON") ){
											formInfAd.setField(codigoFihero, valorFichero);	
											if (paramsUni.containsKey("CODTPOP")) {
												formInfAd.setField("0041bis", paramsUni.get("CODTPOP").toString());
												desc = obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
												formInfAd.setField("TXT0041bis", desc);
											}	
										}else {
											// TXT0223 is written only from this branch, so the
											// CODSISADJ description appears only when at least one
											// other listed key besides the ones handled above is
											// present.
											formInfAd.setField(codigoFihero, valorFichero);
											if (paramsUni.containsKey("CODSISADJ")) {
												desc = obtenerDescripcionCombo("TB0223", paramsUni.get("CODSISADJ").toString());
												formInfAd.setField("TXT0223", desc);
											}
											// En la plantilla P_XX_XXX_7 el campo también se imprime en el documento
											if(nombreplantillaPDF.equalsIgnoreCase("P_XX_XXX_7")){
												form.setField(codigoFihero, valorFichero);
											}
										}
										
								}else{
									
									// El tipo de operación solo se imprime, con su descripción, si hay proyecto de gasto
									if (claveFichero.equals("CODTPOP") ) { 
										if (paramsUni.containsKey("CODPRYGAS")) {
											form.setField(codigoFihero, valorFichero);
											desc = obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
											form.setField("TXT0041", desc);
										}
									}else {
										form.setField(codigoFihero, valorFichero);
									}
								}
						} else if (!claveFichero.equals("CODJUZG") && 
								!claveFichero.equals("CODJUZGO") && 
								!claveFichero.equals("TPPRC") && 
								!claveFichero.equals("NUMPRC") && 
								!claveFichero.equals("ANPRC") && 
								( !claveFichero.equals("CODGFA") || codTpDoc.equals("2.00.GFA.0")) && 
								!claveFichero.equals("CENGESE") ) {

								form.setField(codigoFihero, valorFichero);
							
						}else { //  -> Datos Adicionales
									
									// Opened once, on the first key routed here. numAnexos is
									// still 0 during the single-value pass, because only the
									// row-list pass increments it, so the file is
									// ANX_DatosAdic0<idSesion>.pdf, the name the closing step
									// lists.
									if (!anexoDatAd) {
										// Anexo nuevo. Inicializar campos.
										anexoDatAd = true;
										// Crear anexo
										readerDatAd = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_DatosAdic.pdf"));
										nomDatAd = templatePath + "ANX_DatosAdic" + numAnexos + idSesion + ".pdf";
										stampDatAd = new PdfStamper(readerDatAd,new FileOutputStream(templatePath + "ANX_DatosAdic" + numAnexos + idSesion + ".pdf"));
										formDatAd = stampDatAd.getAcroFields();
										// Rellenar cabecera
										formDatAd.setField("0001", paramsUni.get("OFICON")!=null ? paramsUni.get("OFICON").toString() : "");	
										formDatAd.setField("0004", paramsUni.get("SIGNO")!=null ? paramsUni.get("SIGNO").toString() : "");	
										cargarDatosCabecera(formDatAd, codTpDoc, paramsUni, tituloDocumento);
									}
									// Each value is written under its code; the annex stays open
									// until the INGRESOS rows or the final close step finish it.
									formDatAd.setField(codigoFihero, valorFichero);								
									
						}			
				}else{	
					
					// Tratamientos especiales de campos multiples (Informacion Adicional)
					if(claveFichero.equals("APLIPRE")){
				     	String impApliTot ="";
				     	// Type M.DT.TRA.X uses guardarApliPre6 instead of guardarApliPre; "0,00"
				     	// is the starting total, and the returned total goes to ST0016.
				     	if(!codTpDoc.equals("M.DT.TRA.X")){
				     		impApliTot = tratAP.guardarApliPre( form, valorFichero,"001","0,00");
				     	} else {
				     		impApliTot = tratAP.guardarApliPre6( form, valorFichero, "001","0,00");
				     	}
				     	form.setField("ST0016", format.formateaImporte(impApliTot,2));
				    }else if (claveFichero.equals("TRASPASOS")){
				     	tratAP.guardarTraspasos( form, valorFichero, "001");
				    }else if (claveFichero.equals("ANUALIDADES")){
				     	tratAP.guardarAnualidades( form, valorFichero, "001");
				    }else if (claveFichero.equals("ANUALIDADESP6")){
				     	tratAP.guardarAnualidadesP6( form, valorFichero, "001");
				    }else if (claveFichero.equals("DESCUENTOS")){
				     	tratAP.guardarDescuentos( form, valorFichero, "001",null,"0,00"); 
				     	form.setField("ST0501", format.formateaImporte(tratAP.getImpTotDescuentos(),2));
				    }else if (claveFichero.equals("CAJPAGORD")){
				     	tratAP.guardarCajPagOrd( form, valorFichero, "001");
				    }else if (claveFichero.equals("IMPTOSINDIRECTOS")){
				     	tratAP.guardarImpuestosIndirectos( form, valorFichero, "001");
				    }else if (claveFichero.equals("INCCREDITOS")){
				     	tratAP.guardarIncCreditos( form, valorFichero, "001");
				    }else if (claveFichero.equals("CONCEPTOS")){
				     	String impTotCon =tratAP.guardarConceptos( form, valorFichero, "001","0,00"); 
				     	form.setField("ST0070", format.formateaImporte(impTotCon,2));
				    }else if (claveFichero.equals("ASTDIR")){
				     	tratAP.guardarAstDir( form, valorFichero, "001"); 
				    }else if (claveFichero.equals("APLIPRERASIG")){
				     	tratAP.guardarApliPreReasig( form, valorFichero, "001");
					}else if (claveFichero.equals("APLIPRERASIGDA")){
				     	tratAP.guardarApliPreReasigD( form, valorFichero, "001");
				    }else if (claveFichero.equals("OBSCONTABLES")){
				    	// Observation and error texts drop their first character and go to the
				    	// fields coded for OBS and ERRCON; both names must be in camposCodIgae.
				    	codigoFihero = camposCodIgae.get("OBS").toString();
				    	form.setField(codigoFihero, valorFichero.substring(1));
				    }else if (claveFichero.equals("ERRCONTABLES")){
				    	codigoFihero = camposCodIgae.get("ERRCON").toString();
				    	form.setField(codigoFihero, valorFichero.substring(1));
				    }else if (claveFichero.equals("AOGDIS")){
				     	String impDisTot = tratAP.guardarOrigenGasto( form, valorFichero, "001","0,00");
				     	form.setField("ST0501", format.formateaImporte(impDisTot,2));
				    }else if (claveFichero.equals("EPIGRAFE")){
				     	tratAP.guardarEpigrafes( form, valorFichero, "001");
				    }else if (claveFichero.equals("INGRESOS")){
				     	String impIngTot =tratAP.guardarIngresos( form, valorFichero, "001","0,00"); 
				     	form.setField("TXT0374", format.formateaImporte(impIngTot,2));
				    }else if (claveFichero.equals("GFA")){
				     	String impGFATot =tratAP.guardarGFA( form, valorFichero, "001","0,00"); 
				     	form.setField("TOT0380", format.formateaImporte(impGFATot,2));
				    }else if (claveFichero.equals("AGEFIN")){
				     	String impAgeFinTot =tratAP.guardarAgeFin( form, valorFichero, "001","0,00"); 
				     	form.setField("TOT0384", format.formateaImporte(impAgeFinTot,2));
				    }else if (claveFichero.equals("NOMINTRDO") || claveFichero.equals("NOMCES") ){
				     	if(!valorFichero.equals("")){
				     		codigoFihero = camposCodIgae.get("DESINTRDO").toString();
				     		form.setField(codigoFihero, valorFichero);
				     	}
				    }else if (claveFichero.equals("DESGLOSES")){
				    	tratAP.guardarDesgloses( form, valorFichero, "001"); 
				    }			
				}
				
				claveFichero ="";
				valorFichero =null;
				codigoFihero ="";
			}// paramsUni
						
			// Row numbers become three digits: 1 gives "001", 12 gives "012" and 120 stays "120".
			// The same padding is repeated in every paged list below.
			String linea = "";
			int numFila = 0;
			// APLIPRERASIG and APLIPRERASIGDA are handled together in one branch; bEntra makes it
			// run only for whichever of the two keys is enumerated first.
			boolean bEntra = false;
			for (Enumeration listaParam = paramsMulti.keys();listaParam.hasMoreElements();){
				String claveFichero = listaParam.nextElement().toString();
				// Each multi value is a String[] with one serialized row per element, as built by
				// mostrarDocumentoTelcon.
				String[] valorFichero = (String[]) paramsMulti.get(claveFichero);
			    if (claveFichero.equals("APLIPRE")){
			     	String impTotApli="0,00";
			     	// Up to 5 rows fit on the main form, or 20 for the four named templates;
			     	// within that limit every row goes to the main form.
			     	int numMaximo = 5;
			     	numFila = 0;
			     	if (nombreplantillaPDFLectura.indexOf("2_00_000_CPG") != -1 || 
			     			nombreplantillaPDFLectura.indexOf("2_00_030_MC") != -1 || 
			     			nombreplantillaPDFLectura.indexOf("2_00_021_CPG") != -1 || 
			     			nombreplantillaPDFLectura.indexOf("M_DT_TRA_X") != -1){
			     		numMaximo = 20;
			     	}
			     	if (valorFichero.length <= numMaximo ){
			     		for (int i = 0; i < valorFichero.length; i++) {
			     			linea = new Integer(numFila+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							if(!codTpDoc.equals("M.DT.TRA.X")){
								// The total is threaded through the writer: each call receives the
								// total so far, starting from "0,00", and its return value is
								// passed to the next call.
								impTotApli = tratAP.guardarApliPre( form, valorFichero[i], linea, impTotApli);
							}else{
								impTotApli = tratAP.guardarApliPre6( form, valorFichero[i], linea, impTotApli);
							}
							numFila++;
			     		}
			     		form.setField("ST0016", format.formateaImporte(impTotApli,2));
			     	}else{
			     		// With too many rows, normal templates put all rows on ANX_Aplicaciones
			     		// pages of 20 each. The four named templates fill 20 rows on the main form
			     		// first, then continue on annex pages.
			     		numFila = 0;
			     		// En estas plantillas la primera página de aplicaciones es el propio documento
			     		boolean esEspecial = false;
			     		if (nombreplantillaPDFLectura.indexOf("2_00_000_CPG") == -1 &&
				     			nombreplantillaPDFLectura.indexOf("2_00_030_MC") == -1 &&
				     			nombreplantillaPDFLectura.indexOf("2_00_021_CPG") == -1 &&
				     			nombreplantillaPDFLectura.indexOf("M_DT_TRA_X") == -1){
			     			// Anexo nuevo para Aplicaciones
				     		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Aplicaciones.pdf"));
				     		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Aplicaciones" + numAnexos + idSesion + ".pdf"));
							formAnexo = stampAnexo.getAcroFields();
							// Rellenar cabecera
							cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
			     		}else {
			     			formAnexo = form;
			     			esEspecial = true;
			     		}
			     		for (int i = 0; i < valorFichero.length; i++) {
			     			// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
			     			if(numFila == 20){ //Paginación
			     				formAnexo.setField("ST0016", format.formateaImporte(impTotApli,2));		
			     				// When the full page was the main form itself there is nothing to
			     				// close here; the main form is closed at the end of the method,
			     				// and only later pages are closed and listed.
			     				if(esEspecial){
				     				esEspecial=false; //Si abandona por primera vez ya nunca más se cumple
			     				}else{
				     				// Cerrar anexo
				     				stampAnexo.setFormFlattening(true);
				     				stampAnexo.close();
				     				// Insertar en tabla de anexos
				     				listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Aplicaciones" + numAnexos + idSesion + ".pdf");
				     			// Incrementar Num Anexos
				     				numAnexos++;	
			     				}							
			     				// Anexo nuevo para Aplicaciones
			     				readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Aplicaciones.pdf"));
					     		// Each page file carries numAnexos in its name, so pages do not
					     		// overwrite each other; listaAnexos uses the same number as its
					     		// key, which fixes the concatenation order.
					     		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Aplicaciones" + numAnexos + idSesion + ".pdf"));
								formAnexo = stampAnexo.getAcroFields();
								// Rellenar cabecera
								cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
								numFila = 0;
							}
							linea = new Integer(numFila+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							if(!codTpDoc.equals("M.DT.TRA.X")){
								impTotApli = tratAP.guardarApliPre( formAnexo, valorFichero[i], linea, impTotApli);
							}else{
								impTotApli = tratAP.guardarApliPre6( formAnexo, valorFichero[i], linea, impTotApli);
							}
							
							numFila++;		
			     		}
			     		// Rellenar total
			     		formAnexo.setField("ST0016", format.formateaImporte(impTotApli,2));
			     		// Cerrar anexo
						stampAnexo.setFormFlattening(true);
						stampAnexo.close();
						// Insertar en tabla de anexos
						listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Aplicaciones" + numAnexos + idSesion + ".pdf");
						// Incrementar Num Anexos
						numAnexos++;
			     	}
				    }else if (claveFichero.equals("ANUALIDADES")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarAnualidades( form, valorFichero[i], linea);
				     	}
				    }else if( claveFichero.equals("ANUALIDADESP6")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarAnualidadesP6( form, valorFichero[i], linea);
				     	}
				    }else if (claveFichero.equals("TRASPASOS")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarTraspasos( form, valorFichero[i], linea);
				     	}
				    }else if (claveFichero.equals("DESCUENTOS")){
				    	// guardarDescuentos returns an array that is fed back into the next call;
				    	// if its first element ends up non-null, those entries are also written to
				    	// the Información Adicional annex afterwards.
				    	String anexoDes[] = new String[1];
				    	// Up to 5 rows go on the main form, or 3 for the listed templates; more
				    	// rows move all of them to ANX_Descuentos pages of 20.
				    	int numMaximo = 5;
				     	numFila = 0;

				     	if (nombreplantillaPDFLectura.indexOf("2_00_240_ADO") != -1||
				     			nombreplantillaPDFLectura.indexOf("2_00_400_O") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("2_00_800_R") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("2_00_850_R") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("2_01_400_MD") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("2_01_465_PR") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("5_00_240_ADO") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("5_00_400_O") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("1_00_400_PMP") != -1 ||
				     			nombreplantillaPDFLectura.indexOf("3_00_400_PMP") != -1	){
				     		numMaximo = 3;
				     	}
				     	
				     	
				     	if (valorFichero.length <= numMaximo ){
				     		for (int i = 0; i < valorFichero.length; i++) {
				     			// A plain "00" prefix is enough here because at most five rows
				     			// reach this loop.
				     			linea = "00" + new Integer(i+1).toString();
				     			anexoDes = tratAP.guardarDescuentos( form, valorFichero[i], linea, anexoDes, tratAP.getImpTotDescuentos());
				     		}
							// The discount total printed in ST0031 is read from tratAP through
							// getImpTotDescuentos rather than returned by the writer.
							form.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(),2));
				     	}else{
				     		numFila = 0;
				     		// Anexo nuevo de descuentos
				     		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Descuentos.pdf"));
				     		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Descuentos" + numAnexos + idSesion + ".pdf"));
							formAnexo = stampAnexo.getAcroFields();
							// Rellenar cabecera
							cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);	
							
							for (int i = 0; i < valorFichero.length ;i++) {
				     			// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
				     			if(numFila == 20){ //Paginación
				     				formAnexo.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(),2));	
									// Cerrar anexo
									stampAnexo.setFormFlattening(true);
									stampAnexo.close();
									// Insertar en tabla de anexos
									listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Descuentos" + numAnexos + idSesion + ".pdf");
									// Incrementar Num Anexos
									numAnexos++;								
				     				// Nuevo anexo de descuentos
									readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Descuentos.pdf"));
									stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Descuentos" + numAnexos + idSesion + ".pdf"));
									formAnexo = stampAnexo.getAcroFields();
									// Rellenar cabecera
									cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
									numFila = 0;
								}
								linea = new Integer(numFila+1).toString(); 
								if (linea.length()==1){linea = "00" + linea;}
								if (linea.length()==2){linea = "0" + linea;}		
								anexoDes = tratAP.guardarDescuentos( formAnexo, valorFichero[i], linea, anexoDes, tratAP.getImpTotDescuentos() );
								numFila++;		
				     		}

				     		// Rellenar total
				     		formAnexo.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(),2));
				     		// Cerrar anexo
							stampAnexo.setFormFlattening(true);
							stampAnexo.close();
							// Insertar en tabla de anexos
							listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Descuentos" + numAnexos + idSesion + ".pdf");
							// Incrementar Num Anexos
							numAnexos++;
				     	}
				     	if(anexoDes!= null && anexoDes[0]!=null) { 
				     		// Meter en Info Adic
				     		if (!anexoInfAd){
								// The annex is created here if the single-value pass did not open
								// it. This path sets only the common header, not the office, sign
								// and date fields written when the annex opens during the
								// single-value pass.
								readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/"+ nomAnexoInfAdic + ".pdf"));
								stampInfAd = new PdfStamper(readerAnexo,new FileOutputStream(templatePath + nomAnexoInfAdic + idSesion +".pdf"));
								formInfAd = stampInfAd.getAcroFields();
								anexoInfAd = true;
								// Rellenar cabecera
								cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);	
							}

							for (int i = 0; i < anexoDes.length; i++) {
								// anexoDes entries get row numbers "001" upward and are written
								// with null as the carried array, so no further carry-over
								// happens.
								linea = "00" + new Integer(i+1).toString();
								tratAP.guardarDescuentos( formInfAd, anexoDes[i], linea, null, tratAP.getImpTotDescuentos());
							}
							formInfAd.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(),2));								
				     	}
				    }else if (claveFichero.equals("CAJPAGORD")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarCajPagOrd( form, valorFichero[i], linea);
				     	}
				    }else if (claveFichero.equals("IMPTOSINDIRECTOS")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarImpuestosIndirectos( form, valorFichero[i], linea);
				     	}
				    }else if (claveFichero.equals("INCCREDITOS")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarIncCreditos( form, valorFichero[i], linea);
				     	}
				    }else if (claveFichero.equals("CONCEPTOS")){
				     	String impTotCon="0,00";
				     	// Up to 5 concept rows go on the main form with the running total in
				     	// ST0070; more rows move all of them to Anexo pages of 20.
				     	if(valorFichero.length <= 5 ){
				     		for (int i = 0; i < valorFichero.length; i++) {
				     			linea = "00" + new Integer(i+1).toString();
				     			impTotCon = tratAP.guardarConceptos( form, valorFichero[i], linea, impTotCon);
				     		}
							form.setField("ST0070", format.formateaImporte(impTotCon,2));
				     	}else{
				     		numFila = 0;
				     		// Anexo nuevo
				     		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/"+ "Anexo" + ".pdf"));
				     		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "Anexo" + numAnexos + idSesion + ".pdf"));
							formAnexo = stampAnexo.getAcroFields();
							cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);	
				     		for (int i = 0; i < valorFichero.length ;i++) {
				     			// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
				     			if(numFila == 20){ //Paginación
				     				formAnexo.setField("ST0070", format.formateaImporte(impTotCon,2));		
				     				// Cerrar anexo
									stampAnexo.setFormFlattening(true);
									stampAnexo.close();
									// Insertar en tabla de anexos
									listaAnexos.put(new Integer(numAnexos), templatePath + "Anexo" + numAnexos + idSesion + ".pdf");
									// Incrementar Num Anexos
									numAnexos++;								
				     				// Nuevo Anexo
									readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/"+ "Anexo" + ".pdf"));
									stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "Anexo" + numAnexos + idSesion + ".pdf"));
									formAnexo = stampAnexo.getAcroFields();
									cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);	
									numFila = 0;
								}
								linea = new Integer(numFila+1).toString(); 
								if (linea.length()==1){linea = "00" + linea;}
								if (linea.length()==2){linea = "0" + linea;}		
								impTotCon = tratAP.guardarConceptos( formAnexo, valorFichero[i], linea, impTotCon);
								numFila++;		
				     		}
								
				     		// Rellenar total
				     		formAnexo.setField("ST0070", format.formateaImporte(impTotCon,2));
				     		// Cerrar anexo
							stampAnexo.setFormFlattening(true);
							stampAnexo.close();
							// Insertar en tabla de anexos
							listaAnexos.put(new Integer(numAnexos), templatePath + "Anexo" + numAnexos + idSesion + ".pdf");
							// Incrementar Num Anexos
							numAnexos++;
				     	}
				    }else if (claveFichero.equals("ASTDIR")){
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							tratAP.guardarAstDir( form, valorFichero[i], linea);
				     	}
				    }else if (!bEntra &&  (claveFichero.equals("APLIPRERASIG") || claveFichero.equals("APLIPRERASIGDA")) ){
				    	bEntra = true;
				    	// Recoger número de Aplicaciones
				    	Integer numApliRasig = new Integer(0);
				    	Integer numApliRasigD = new Integer(0);
				    	String[] valorFicheroRasig=null;
				    	String[] valorFicheroRasigD=null;
				    	if ( paramsUni.get("NUMAPLIRASIG") != null ){
				    		numApliRasig = new Integer(paramsUni.get("NUMAPLIRASIG").toString());
				    		valorFicheroRasig = (String[]) paramsMulti.get("APLIPRERASIG");
				    	}
				    	
				    	if ( paramsUni.get("NUMAPLIRASIGD") != null ){
				    		numApliRasigD = new Integer(paramsUni.get("NUMAPLIRASIGD").toString());
				    		valorFicheroRasigD = (String[]) paramsMulti.get("APLIPRERASIGDA");
				    	}
				    	
				    	int numApliMax = 0;
				    	
				    	// The larger count decides how many paired rows are printed, since both
				    	// lists share row numbers on each page.
				    	if (numApliRasig.intValue() >= numApliRasigD.intValue()){
				    		numApliMax = numApliRasig.intValue();				    		
				    	} else {
				    		numApliMax = numApliRasigD.intValue();
				    	}
				    	// Rellenar las 8 primeras en el propio documento
				    	if (valorFicheroRasig != null){
					    	// The first 8 rows of each list go on the main form; the length check
					    	// stops early when a list is shorter.
					    	for (int i = 0; i < 8 && valorFicheroRasig.length != i; i++) {
								linea = "00" + new Integer(i+1).toString();
						     	tratAP.guardarApliPreReasig( form, valorFicheroRasig[i], linea);
					     	}
				    	}
				    	if (valorFicheroRasigD != null){
				    		for (int i = 0; i < 8 && valorFicheroRasigD.length != i; i++) {
								linea = "00" + new Integer(i+1).toString();
						     	tratAP.guardarApliPreReasigD( form, valorFicheroRasigD[i], linea);
					     	}
				    	}
				     	int numAnexosRe= 0;
				     	
				    	// Rows from index 8 up to numApliMax go on ANX_Apl_Reasignacion pages of
				    	// 12, numbered in TXT0155 from 1. Example: numApliMax 30 puts rows 9-20 on
				    	// page 1 and rows 21-30 on page 2; a list shorter than the count leaves
				    	// its side of the later rows empty.
				    	if(numApliMax > 8) {     	//Hay que crear paginas anexo
				    		numFila = 0;
				    		// Anexo nuevo
				    		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/"+ "ANX_Apl_Reasignacion" + ".pdf"));
				    		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Apl_Reasignacion" + numAnexos + idSesion + ".pdf"));
							formAnexo = stampAnexo.getAcroFields();
							// Rellenar cabecera
							cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);	
							numAnexosRe++;
				     		// Rellenar nºAnexo
							formAnexo.setField("TXT0155", new Integer(numAnexosRe).toString());
				     		for ( int i = 8; i < numApliMax ;i++) {
				     			// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
				     			
				     			if(numFila == 12){ //Paginación
				     				// Cerrar anexo
									stampAnexo.setFormFlattening(true);
									stampAnexo.close();
									// Insertar en tabla de anexos
									listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Apl_Reasignacion" + numAnexos + idSesion + ".pdf");
									// Incrementar Num Anexos
									numAnexos++;
									// Anexo nuevo
						    		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/"+ "ANX_Apl_Reasignacion" + ".pdf"));
						    		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Apl_Reasignacion" + numAnexos + idSesion + ".pdf"));
									formAnexo = stampAnexo.getAcroFields();
									// Rellenar cabecera
									cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
									numAnexosRe++;
									// Rellenar nºAnexo
									formAnexo.setField("TXT0155", new Integer(numAnexosRe).toString());
									numFila = 0;
								}
								linea = new Integer(numFila+1).toString(); 
								if (linea.length()==1){linea = "00" + linea;}
								if (linea.length()==2){linea = "0" + linea;}
								if(valorFicheroRasig != null && i < valorFicheroRasig.length) {
							     	tratAP.guardarApliPreReasig( formAnexo, valorFicheroRasig[i], linea);
								}
								if(valorFicheroRasigD != null && i < valorFicheroRasigD.length) {
							     	tratAP.guardarApliPreReasigD( formAnexo, valorFicheroRasigD[i], linea);
								}
								numFila++;		
				     		}
				     		
							// Cerrar anexo
							stampAnexo.setFormFlattening(true);
							stampAnexo.close();
							// Insertar en tabla de anexos
							listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Apl_Reasignacion" + numAnexos + idSesion + ".pdf");
							// Incrementar Num Anexos
							numAnexos++;
				    	}
				    }else if (claveFichero.equals("OBSCONTABLES")){
				     	// GENERAR ANEXO
				     	int numAnexosObs = 0;
					    numFila = 0;
					    	// Anexo nuevo
					   readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Observaciones_0401.pdf"));
					   // The file names use numAnexosObs, which starts again at 0 on each call.
					   stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Observaciones_0401" + numAnexosObs + idSesion + ".pdf"));
					   formAnexo = stampAnexo.getAcroFields();
					   cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
					   for (int i = 0; i < valorFichero.length ; i++) {
					     	// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
					     	if(numFila == 10){ //Paginación
					     		// Cerrar anexo	
					     		stampAnexo.setFormFlattening(true);
					     		stampAnexo.close();
					     		// Insertar en tabla de anexos
					     		listaAnexosObs.put(new Integer(numAnexosObs), templatePath + "ANX_Observaciones_0401" + numAnexosObs + idSesion + ".pdf");
					     		// Incrementar Num Anexos
					     		numAnexosObs++;								
					     		// Nuevo Anexo
					     		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Observaciones_0401.pdf"));
					     		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Observaciones_0401" + numAnexosObs + idSesion + ".pdf"));
					     		formAnexo = stampAnexo.getAcroFields();
					     		cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
					     		numFila = 0;
					     	}
					     	linea = new Integer(numFila+1).toString(); 
					     	if (linea.length()==1){linea = "00" + linea;}
					     	if (linea.length()==2){linea = "0" + linea;}		
					     	tratAP.guardarObsContables( formAnexo, valorFichero[i], linea);
					     	numFila++;		
					   }					    		
							// Cerrar anexo
					   stampAnexo.setFormFlattening(true);
					   stampAnexo.close();
					   // Insertar en tabla de anexos
					   listaAnexosObs.put(new Integer(numAnexosObs), templatePath + "ANX_Observaciones_0401" + numAnexosObs + idSesion + ".pdf");
					   // Incrementar Num Anexos
					   numAnexosObs++;				     	
					    // FIN Anexo
				     	
				    }else if (claveFichero.equals("ERRCONTABLES")){
				     	// GENERAR ANEXO
				     	int numAnexosErr = 0;
					    numFila = 0;
					    	// Anexo nuevo
					    readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Observaciones_0495.pdf"));
					    stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Observaciones_0495" + numAnexosErr + idSesion + ".pdf"));
					    formAnexo = stampAnexo.getAcroFields();
					    // Rellenar cabecera
					    cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
					    for (int i = 0; i < valorFichero.length ;i++) {
					     	// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
					     	if(numFila == 10){ //Paginación
					     		// Cerrar anexo
					     		stampAnexo.setFormFlattening(true);
					     		stampAnexo.close();
					     		// Insertar en tabla de anexos
					     		listaAnexosErr.put(new Integer(numAnexosErr), templatePath + "ANX_Observaciones_0495" + numAnexosErr + idSesion + ".pdf");
					     		// Incrementar Num Anexos
					     		numAnexosErr++;								
					     		// Nuevo Anexo
					     		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Observaciones_0495.pdf"));
					     		stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Observaciones_0495" + numAnexosErr + idSesion + ".pdf"));
					     		formAnexo = stampAnexo.getAcroFields();
					     		cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
					     		numFila = 0;
					     	}
					     	linea = new Integer(numFila+1).toString(); 
					     	if (linea.length()==1){linea = "00" + linea;}
					     	if (linea.length()==2){linea = "0" + linea;}		
					     	tratAP.guardarErrContables( formAnexo, valorFichero[i], linea);
					     	numFila++;		
					    }					    		
							// Cerrar anexo
					    stampAnexo.setFormFlattening(true);
					    stampAnexo.close();
					    // Insertar en tabla de anexos
					    listaAnexosErr.put(new Integer(numAnexosErr), templatePath + "ANX_Observaciones_0495" + numAnexosErr + idSesion + ".pdf");
					    // Incrementar Num Anexos
					    numAnexosErr++;				     	
				     	// FIN Anexo	
				    }else if (claveFichero.equals("AOGDIS") && !codTpDoc.equalsIgnoreCase("M.DT.AOG.X")){
				     	// Except for M.DT.AOG.X, distribution rows always go to
				     	// ANX_Distribucion_AOG pages of 20; each page prints IMPTOT, formatted, in
				     	// 0019 and the running total in ST0501.
				     	numFila = 0;
				     	String impTotDis="0,00";
						// Anexo nuevo
						readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Distribucion_AOG.pdf"));
						stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Distribucion_AOG" + numAnexos + idSesion + ".pdf"));
						formAnexo = stampAnexo.getAcroFields();
						// Rellenar cabecera
						cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
						for (int i = 0; i < valorFichero.length ;i++) {
							// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
							if(numFila == 20){ //Paginación
								
					     		formAnexo.setField("0019", paramsUni.get("IMPTOT")!=null ? format.formateaImporte(paramsUni.get("IMPTOT").toString(),2) : "");					     		
					     		formAnexo.setField("ST0501", format.formateaImporte(impTotDis,2));
					     		// Cerrar anexo
								stampAnexo.setFormFlattening(true);
								stampAnexo.close();
								// Insertar en tabla de anexos
								listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Distribucion_AOG" + numAnexos + idSesion + ".pdf");
								// Incrementar Num Anexos
								numAnexos++;								
				     			// Nuevo Anexo
								readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_Distribucion_AOG.pdf"));
								stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_Distribucion_AOG" + numAnexos + idSesion + ".pdf"));
								formAnexo = stampAnexo.getAcroFields();
								cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
								numFila = 0;
							}
							linea = new Integer(numFila+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							impTotDis = tratAP.guardarOrigenGasto( formAnexo, valorFichero[i], linea, impTotDis);
							numFila++;		
						}
	     				// Rellenar total
				     	formAnexo.setField("0019", paramsUni.get("IMPTOT")!=null ? format.formateaImporte(paramsUni.get("IMPTOT").toString(),2) : "");					     		
				 		formAnexo.setField("ST0501", format.formateaImporte(impTotDis,2));
	     				// Cerrar anexo
						stampAnexo.setFormFlattening(true);
						stampAnexo.close();
						// Insertar en tabla de anexos
						listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_Distribucion_AOG" + numAnexos + idSesion + ".pdf");
						// Incrementar Num Anexos
						numAnexos++;
				     } else if (claveFichero.equals("AOGDIS") && codTpDoc.equalsIgnoreCase("M.DT.AOG.X")){	
				     	// For M.DT.AOG.X every row goes on the main form with no page limit.
				     	String impTotDis="0,00";
				     	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							impTotDis = tratAP.guardarOrigenGasto( form, valorFichero[i], linea, impTotDis);
				     	}
				     	form.setField("ST0501",format.formateaImporte(impTotDis,2)); 
				     } else if (claveFichero.equals("EPIGRAFE")){		
				    	// Epigraph rows are printed only in the Información Adicional annex, which
				    	// is opened here if needed, with the common header only.
				    	if(!anexoInfAd){
				    	    // Crear anexo info adicional	
				    		readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/"+ nomAnexoInfAdic + ".pdf"));
				    		stampInfAd = new PdfStamper(readerAnexo,new FileOutputStream(templatePath + nomAnexoInfAdic + idSesion + ".pdf"));
				    		formInfAd = stampInfAd.getAcroFields();
				    		anexoInfAd = true;
				    		// Rellenar cabecera
				    		cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);
				    	}
				    	for (int i = 0; i < valorFichero.length; i++) {
				    		linea = new Integer(i+1).toString(); 
				    		if (linea.length()==1){linea = "00" + linea;}
				    		if (linea.length()==2){linea = "0" + linea;}		
				    		tratAP.guardarEpigrafes( formInfAd, valorFichero[i], linea);
				    	}
				    	
				    	
				    }else if (claveFichero.equals("CARGOPROPUESTO")){
				    	// These rows drop their first character and go to the field prefix plus
				    	// the row number, such as "0170001". They are copied into the Información
				    	// Adicional annex only if it is already open at this point, which depends
				    	// on the single-value pass or on keys enumerated earlier.
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							form.setField("0170"+linea, valorFichero[i].substring(1));
							if (anexoInfAd){
								formInfAd.setField("0170"+linea, valorFichero[i].substring(1));
							}
				    	}
				    }else if (claveFichero.equals("CARGOAUTORIZ")){
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							form.setField("0171"+linea, valorFichero[i].substring(1));
							if (anexoInfAd){
								formInfAd.setField("0171"+linea, valorFichero[i].substring(1));
							}
				    	}
				    }else if (claveFichero.equals("CARGOINTERV")){
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							form.setField("0172"+linea, valorFichero[i].substring(1));
							if (anexoInfAd){
								formInfAd.setField("0172"+linea, valorFichero[i].substring(1));
							}
				    	} 
				    }else if (claveFichero.equals("FIRMAPROPUESTO")){
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							form.setField("0097"+linea, valorFichero[i].substring(1));
							if (anexoInfAd){
								formInfAd.setField("0097"+linea, valorFichero[i].substring(1));
							}
				    	}
				    }else if (claveFichero.equals("FIRMAAUTORIZ")){
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;} 		
							form.setField("0098"+linea, valorFichero[i].substring(1));
							if (anexoInfAd){
								formInfAd.setField("0098"+linea, valorFichero[i].substring(1));
							}
				    	}
				    }else if (claveFichero.equals("FIRMAINTERV")){
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							form.setField("0099"+linea, valorFichero[i].substring(1));
							if (anexoInfAd){
								formInfAd.setField("0099"+linea, valorFichero[i].substring(1));
							}
						}
				    } else if (claveFichero.equals("DESGLOSES")){
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							tratAP.guardarDesgloses( form, valorFichero[i], linea); 
				    	}
				    } else if (claveFichero.equals("INGRESOS")){
				    	// Income rows always go to Datos Adicionales pages of 18, reusing the page
				    	// opened by the single-value pass when there is one. Setting ingresos
				    	// tells the final step that this branch has already closed and listed the
				    	// pages.
				    	numFila = 0;
				    	String impTotIng="0,00";
				    	ingresos = true;
				    	
				    	if(!anexoDatAd) {
				    		// Anexo nuevo de Datos Adicionales
				    		nomDatAd = templatePath + "ANX_DatosAdic" + numAnexos + idSesion + ".pdf";
				    		readerDatAd = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_DatosAdic.pdf"));
				    		stampDatAd = new PdfStamper(readerDatAd, new FileOutputStream(templatePath + "ANX_DatosAdic" + numAnexos + idSesion + ".pdf"));
				    		formDatAd = stampDatAd.getAcroFields();
				    		// Rellenar cabecera
				    		cargarDatosCabecera(formDatAd, codTpDoc, paramsUni, tituloDocumento);	
				    	}
				    	
						for (int i = 0; i < valorFichero.length ;i++) {
			     			// En caso máximo (nº máx aplicaciones por página) crear nueva página para el anexo e insertarlas en tabla de anexos
			    			if(numFila == 18){ //Paginación
			    				formDatAd.setField("TXT0374", format.formateaImporte(impTotIng,2));	
								// Cerrar anexo
			    				stampDatAd.setFormFlattening(true);
			    				stampDatAd.close();
								// Insertar en tabla de anexos
			    				listaAnexos.put(new Integer(numAnexos), nomDatAd);
								// Incrementar Num Anexos
								numAnexos++;								
			     				// Nuevo anexo de Datos Adicionales
			     				nomDatAd = templatePath + "ANX_DatosAdic" + numAnexos + idSesion + ".pdf";
								readerDatAd = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_DatosAdic.pdf"));
			    				stampDatAd = new PdfStamper(readerDatAd, new FileOutputStream(templatePath + "ANX_DatosAdic" + numAnexos + idSesion + ".pdf"));
			    				formDatAd = stampDatAd.getAcroFields();
								// Rellenar cabecera
								formDatAd.setField("0001", paramsUni.get("OFICON")!=null ? paramsUni.get("OFICON").toString() : "");	
								formDatAd.setField("0004", paramsUni.get("SIGNO")!=null ? paramsUni.get("SIGNO").toString() : "");	
								formDatAd.setField("0350", paramsUni.get("CODJUZG")!=null ? paramsUni.get("CODJUZG").toString() : "");
								formDatAd.setField("0351", paramsUni.get("CODJUZGO")!=null ? paramsUni.get("CODJUZGO").toString() : "");
								formDatAd.setField("0352", paramsUni.get("TPPRC")!=null ? paramsUni.get("TPPRC").toString() : "");
								formDatAd.setField("0353", paramsUni.get("NUMPRC")!=null ? paramsUni.get("NUMPRC").toString() : "");
								formDatAd.setField("0354", paramsUni.get("ANPRC")!=null ? paramsUni.get("ANPRC").toString() : "");
								formDatAd.setField("0370", paramsUni.get("CODGFA")!=null ? paramsUni.get("CODGFA").toString() : "");
								formDatAd.setField("0166", paramsUni.get("CENGESE")!=null ? paramsUni.get("CENGESE").toString() : "");
								formDatAd.setField("0073", paramsUni.get("IMPTOTCC")!=null ? paramsUni.get("IMPTOTCC").toString() : "");
								cargarDatosCabecera(formDatAd, codTpDoc, paramsUni, tituloDocumento);									
								numFila = 0;
							}
			    			
							linea = new Integer(numFila+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}		
							impTotIng = tratAP.guardarIngresos( formDatAd, valorFichero[i], linea, impTotIng);
							numFila++;		
						}
						// Rellenar total
						formDatAd.setField("TXT0374", format.formateaImporte(impTotIng,2));
						// Cerrar anexo
						stampDatAd.setFormFlattening(true);
						stampDatAd.close();
						// Insertar en tabla de anexos
						listaAnexos.put(new Integer(numAnexos), nomDatAd);
						// Incrementar Num Anexos
						numAnexos++;
				    } else if (claveFichero.equals("GFA")){
						String impTotGFA = "0,00";
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							impTotGFA = tratAP.guardarGFA(form, valorFichero[i], linea, impTotGFA);
				    	}
				    	form.setField("TOT0380",format.formateaImporte(impTotGFA,2));
				    } else if (claveFichero.equals("AGEFIN")){
				    	String impTotAgeFin = "0,00";
				    	for (int i = 0; i < valorFichero.length; i++) {
							linea = new Integer(i+1).toString(); 
							if (linea.length()==1){linea = "00" + linea;}
							if (linea.length()==2){linea = "0" + linea;}
							impTotAgeFin = tratAP.guardarAgeFin(form, valorFichero[i], linea, impTotAgeFin );
				    	}
				    	form.setField("TOT0384",format.formateaImporte(impTotAgeFin,2)); 
				    }
			
				
				claveFichero ="";
				valorFichero =null;
				codigoFihero ="";
				 				
			}// paramsMulti
			
						
			// NUMEXP is written last, so it overrides anything put in 0400 earlier, including the
			// header's NUMEXPID.
			if (paramsUni.containsKey("NUMEXP") && !paramsUni.get("NUMEXP").toString().trim().equals("") ) {
				form.setField("0400",paramsUni.get("NUMEXP").toString());
			}
			
			
				// The main file must be closed and complete before the merge loop reads it;
				// flattening turns the fields into fixed page content.
				stamp.setFormFlattening(true);
				stamp.close();
				
				// The Información Adicional annex is appended after every paged annex, under the
				// next free number.
				if(formInfAd != null){
					stampInfAd.setFormFlattening(true);
					stampInfAd.close();
				// Insertar en tabla de anexos
					listaAnexos.put(new Integer(numAnexos), templatePath + nomAnexoInfAdic + idSesion + ".pdf");
					numAnexos++;
				 }
				// Datos Adicionales is closed here only when INGRESOS has not already closed it;
				// the listed name ANX_DatosAdic0 matches the name used when the single-value pass
				// opened it.
				if(formDatAd != null && !ingresos){
					stampDatAd.setFormFlattening(true);
					stampDatAd.close();
				 // Insertar en tabla de anexos
					listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_DatosAdic0" + idSesion + ".pdf");
				 }
										
				// Recorrer documentos y concatenar
				for(int x = 0;x < listaAnexos.size();x++){
					// Leer como FIS el documento base
					FileInputStream miStream1 = new FileInputStream(nombreplantillaPDFSalida);
					// Recuperar en orden documentos anexos
					String nomAnexo = listaAnexos.get(x).toString();
					// Leer como FIS el anexo correspondiente
					FileInputStream miStream2 = new FileInputStream(nomAnexo);
					// Concatenar
					nombreplantillaPDFSalida = this.concatenarPDF( miStream1, miStream2, templatePath, idSesion );
					
					// Cerrar fis
					miStream1.close();
					miStream2.close();
				}
			
			// Recorrer documentos y concatenar
			for(int x = 0;x < listaAnexosObs.size();x++){
				// Leer como FIS el documento base
				FileInputStream miStream1 = new FileInputStream(nombreplantillaPDFSalida);
				// Recuperar en orden documentos anexos
				String nomAnexo = listaAnexosObs.get(x).toString();
				// Leer como FIS el anexo correspondiente
				FileInputStream miStream2 = new FileInputStream(nomAnexo);
				// Concatenar
				nombreplantillaPDFSalida = this.concatenarPDF( miStream1, miStream2, templatePath, idSesion );
				
				// Cerrar fis
				miStream1.close();
				miStream2.close();
			}
			// Recorrer documentos y concatenar
			for(int x = 0;x < listaAnexosErr.size();x++){
				// Leer como FIS el documento base
				FileInputStream miStream1 = new FileInputStream(nombreplantillaPDFSalida);
				// Recuperar en orden documentos anexos
				String nomAnexo = listaAnexosErr.get(x).toString();
				// Leer como FIS el anexo correspondiente
				FileInputStream miStream2 = new FileInputStream(nomAnexo);
				// Concatenar
				nombreplantillaPDFSalida = this.concatenarPDF( miStream1, miStream2, templatePath, idSesion );
				
				// Cerrar fis
				miStream1.close();
				miStream2.close();
			}
			
			// Without annexes this is the filled template's path; otherwise it is the last merged
			// file.
			return nombreplantillaPDFSalida;
		}

		} catch (IOException io) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.003",
					ESTA_CLASE, "crearDocumentoImprimir", args, io,
					"Error al crear un documento. ");
		} catch (DocumentException de) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.003",
					ESTA_CLASE, "crearDocumentoImprimir", args, de,
					"Error al crear un documento. ");
		}	
    }
    
	/**
     * Creamos el documento correspondiente al tipo de documento parametrizado con los datos correspondientes.
     * 
     * @param codTpDoc tipo de documento.
	 * @param doc cadena con los datos del documento .
	 * @param templatePath carpeta temporal donde se van a grabar los archivos.
	 * @param idSesion identificador de sesión.
	 * @param version versión del documento.
	 * @return ruta del pdf de pagos en divisas generado.
     */
    public String crearDocumentoImprimirPagosDiv(String codTpDoc, byte[] doc, String templatePath, String idSesion, String version)throws ExcepcionFuncional {
    	
    	String ctpdoc="";
        String nombreplantillaPDF = "";
        Set recortes = new HashSet();
        
		//Anexo
		PdfReader readerAnexo		= null;
		PdfStamper stampAnexo		= null;
		AcroFields formAnexo 		= null;
		// Listado Anexos
		Hashtable listaAnexos = new Hashtable();
		// Contador de anexos generados
		int numAnexos = 0;
		
		String nomAnexoInfAdic = "ANX_InfAdic";	
		
		BufferedReader br = null;				
		String cadena =null;
		String tipoDoc = "";
		boolean leidoCabecera = false;

		String nid = "";

        try {
			// Here version must equal "3.0" exactly, without trimming.
			if(version != null && !version.equals( "" ) && version.equals("3.0")){
				nomAnexoInfAdic = "ANX_InfoAdic_30";
			}
			if (templatePath==null){
				templatePath = File.separator;
			}else if(!templatePath.endsWith(File.separator)){
				templatePath = templatePath + "/";
			}
        	Hashtable vtpdocumento = null;
			InputStream ficheroTPDOCUMENTOS = getClass().getResourceAsStream(NOMBRE_FICHERO_TPDOCUMENTOS);
			vtpdocumento = new TratTCNTpdocigaePdfSAXParser(ficheroTPDOCUMENTOS).getTodosTpDocIgae();
			
			// Los tipos de documento que empiezan por dígito se recortan a 8 caracteres
			
			for (int i = 0; i<=9; i++){
				String iaux = ""+i+"";
				recortes.add(iaux.trim());
			}
			
			if (recortes.contains(codTpDoc.substring(0,1).trim())){
				ctpdoc = codTpDoc.toString().substring(0,8).trim();
			}else{
				ctpdoc = codTpDoc.toString().trim();
			}
				
			FIGAEPdf figaePdf = (FIGAEPdf) vtpdocumento.get(codTpDoc);
			
			nombreplantillaPDF = figaePdf.getVfase();
			String tituloDocumento = figaePdf.getDes();
			String nombreplantillaPDFLectura = "/pdf/" + nombreplantillaPDF + ".pdf";
			
			String nombreplantillaPDFSalida = templatePath + nombreplantillaPDF + idSesion + ".pdf";
			
			PdfReader reader = null;
			PdfStamper stamp = null;
			AcroFields form = null;
			try {
				reader = new PdfReader(getClass().getResourceAsStream(nombreplantillaPDFLectura));
			}catch (Exception e) {
				throw new ExcepcionFuncional(
						"GDOC.FUN.DOC.002",
						ESTA_CLASE, "mostrardocumentotelcon", e,
						"No existe plantilla pdf para el tipo de documento: " + codTpDoc);
			}
			stamp = new PdfStamper(reader, new FileOutputStream(nombreplantillaPDFSalida));
			form = stamp.getAcroFields();
			
			// The text is decoded with the platform default charset. The first 8 lines are header,
			// and the ninth carries the NID in columns 7-20 and the document type from column 27
			// up to two characters before the end.
			br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(doc)));

			for(int i=0; i<8;i++) { // leemos las 8 lineas de la cabecera antes del campo Nid
				cadena = br.readLine();
			}
				
			// A document with fewer than nine lines makes readLine return null, and trim then
			// throws NullPointerException.
			cadena = br.readLine().trim();
				
			nid = cadena.substring(7, 20).trim();

			// Recuperamos el tipo de documento de la línea
			tipoDoc = cadena.substring(27, (cadena.length()-2)).trim();
			
			String iban = "";
			String numcta = "";
			
			// Single payment: each following line is written straight into the form. Columns 20-24
			// hold the code and columns 24-27 an optional row number appended to it, so code 0545
			// on row 001 fills field "0545001"; the last two characters of each line are never
			// part of the value.
			if(tipoDoc.equals("X.PG.DIV.1")) {
				cadena = br.readLine();
				while(cadena != null) {
					cadena = cadena.trim(); // quitamos blancos al principio y al final
					String codIGAE = cadena.substring(20, 24).trim();
					// Si el campo lleva número de fila, se añade al código
					if (!cadena.substring(24, 27).trim().equals("")){
						codIGAE += cadena.substring(24,27);
					} 
					String valor = cadena.substring(27, (cadena.length()-2));					
					
					// Codes 0545 and 0546 are printed with 2 decimals and 0547 with 6; values for
					// 0528 and 0549 are remembered for the account field written after the loop.
					if (codIGAE.substring(0,4).equals("0545") || codIGAE.substring(0,4).equals("0546")){
						valor = format.formateaImporte(valor, 2);
					} else if (codIGAE.substring(0,4).equals("0547")){
						valor = format.formateaImporte(valor, 6);
					} else if(codIGAE.substring(0,4).equals("0528")){
						numcta = valor;
					} else if (codIGAE.substring(0,4).equals("0549")){
						iban = valor;
					}
					
					form.setField(codIGAE, valor);
					if (codIGAE.substring(0,4).equals("0527")) {
						String desc = "";
						// Only "T" has a fixed description; every other value prints Desconocida.
						if(valor.equals("T")) {
							desc = "Transferencia";
						}else {
							desc = "Desconocida";
						}
						form.setField("TXT0527001", desc);							
					} else if (codIGAE.substring(0,4).equals("0544")) {
						form.setField("TXT0544001", obtenerDescripcionCombo("TBTMONEDAS", valor));
					}			
					
					cadena = br.readLine();
				}
				// The account goes to 0528001_IBAN when 0549 was "S", and otherwise to
				// 0528001_NoIBAN, including when no 0549 line appeared.
				if(iban.equals("S")) {
					form.setField("0528001_IBAN", numcta);				
				}else {
					form.setField("0528001_NoIBAN", numcta);
				}
				// The labels and NID are set explicitly because this method does not call
				// cargarDatosCabecera.
				form.setField("TXT0400", "NEI:");
				form.setField("TXTNID", "NID:");
				form.setField("NID", nid);

				stamp.setFormFlattening(true);
				stamp.close();
			
				return nombreplantillaPDFSalida;
			}else {
				// Creamos los Docs Anexos
			    // X.PG.DIV.X
				
				int numPagos = 0;
				String cenGes = "";
				String fecha = "";
				String nifOrd = "";
				Hashtable listaBenef = new Hashtable();
				Hashtable listaNumCta = new Hashtable();
				Hashtable listaImpEur = new Hashtable();
				Hashtable listaImpDiv = new Hashtable();
				Hashtable listaMoneda = new Hashtable();
				
				cadena = br.readLine();
				while(cadena != null) {
					cadena = cadena.trim(); // quitamos blancos al principio y al final
					String codIGAE = cadena.substring(20, 24).trim();
					String valor = cadena.substring(27, (cadena.length()-2));
 
					if (cadena.substring(24, 27).trim().equals("")){ // Campo sin número de fila
						if(codIGAE.substring(0,4).equals("0510")){
							cenGes = valor;
						}else if(codIGAE.substring(0,4).equals("0511")){
							fecha = valor;
						}else if(codIGAE.substring(0,4).equals("0513")){
							nifOrd = valor;
						}else if(codIGAE.substring(0,4).equals("0514")){
							// The count must be an integer; otherwise parseInt throws
							// NumberFormatException, which is not caught in this method.
							numPagos = Integer.parseInt(valor);
						}

					} else{ 						// Campo con número de fila
						String numFila = "";
						numFila = cadena.substring(24, 27).trim();
						if (codIGAE.equals("0519")){
							listaBenef.put(numFila, valor);
						}else if(codIGAE.equals("0528")){
							listaNumCta.put(numFila, valor);
						}else if(codIGAE.equals("0544")){
							listaMoneda.put(numFila, obtenerDescripcionCombo("TBTMONEDAS", valor));
						}else if(codIGAE.equals("0545")){
							listaImpDiv.put(numFila, format.formateaImporte(valor, 2));					
						}else if(codIGAE.equals("0546")){
							listaImpEur.put(numFila, format.formateaImporte(valor, 2));
						}else if(codIGAE.equals("0549")){
							iban = valor;
						}
					}
					cadena = br.readLine();
				}

				// empezamos a sacar datos para el PDF telcon X.PG.DIV.X

				form.setField("0510", cenGes);
				form.setField("0511", fecha);
				form.setField("0513", nifOrd);

				// The main page holds the first 35 payments; rows are read from the tables by
				// "%03d" keys, so payment 7 reads key "007".
				int numPagosPP = numPagos;
				if (numPagos>35) { numPagosPP = 35; }
				for(int nf=1; nf<=numPagosPP; nf++) {
					String strNumFila = String.format("%03d",nf);
					form.setField("0519"+strNumFila, (String)listaBenef.get(strNumFila));
					form.setField("0528"+strNumFila, (String)listaNumCta .get(strNumFila));
					form.setField("TXT0544"+strNumFila, (String)listaMoneda .get(strNumFila));
					form.setField("0545"+strNumFila, (String)listaImpDiv.get(strNumFila));
					form.setField("0546"+strNumFila, (String)listaImpEur.get(strNumFila));
				}

				stamp.setFormFlattening(true);
				stamp.close();

				// Anexos con los pagos restantes, 35 por página
				if (numPagos>35) {
					int np = 35+1; 
					while (np<=numPagos) {
						readerAnexo = new PdfReader(getClass().getResourceAsStream("/pdf/ANX_PagosDivisas.pdf"));  			
						stampAnexo = new PdfStamper(readerAnexo, new FileOutputStream(templatePath + "ANX_PagosDiv" + numAnexos + idSesion + ".pdf"));
						formAnexo = stampAnexo.getAcroFields();
						// Rellenar cabecera

						formAnexo.setField("0510", cenGes);
						formAnexo.setField("0511", fecha);
						formAnexo.setField("0513", nifOrd);
						// Each annex page prints the account of its first payment (np) in the IBAN
						// or non-IBAN field, depending on the last 0549 value read.
						if (!iban.equals("")) {
							if(iban.equals("S")) {
								formAnexo.setField("0528001_IBAN",(String)listaNumCta.get(String.format("%03d", np)));
							} else {
								formAnexo.setField("0528001_NoIBAN",(String)listaNumCta.get(String.format("%03d", np)));
							}
						}
						if (numPagos-np>=35) { numPagosPP = 35; }
						else { numPagosPP = numPagos-np+1;}
						int numPagoAct = np;
						for(int nf=1; nf<=numPagosPP; nf++) {

							String strNumFila = String.format("%03d",nf);
							String strNumPagoAct = String.format("%03d",numPagoAct);

							formAnexo.setField("0519"+strNumFila, (String)listaBenef.get(strNumPagoAct));
							formAnexo.setField("0528"+strNumFila, (String)listaNumCta .get(strNumPagoAct));
							formAnexo.setField("TXT0544"+strNumFila, (String)listaMoneda .get(strNumPagoAct));
							formAnexo.setField("0545"+strNumFila, (String)listaImpDiv.get(strNumPagoAct));
							formAnexo.setField("0546"+strNumFila, (String)listaImpEur.get(strNumPagoAct));
							numPagoAct++;
						}

						// Cerrar anexo
						stampAnexo.setFormFlattening(true);
						stampAnexo.close();
						np += 35;

						// Insertar en tabla de anexos
						listaAnexos.put(new Integer(numAnexos), templatePath + "ANX_PagosDiv" + numAnexos + idSesion + ".pdf");
						// Incrementar Num Anexos
						numAnexos++;
					}
				}

				// Same chained merge as in crearDocumentoImprimir: each pass appends the next
				// annex to the current result.
				for(int x = 0;x < listaAnexos.size();x++){
					// Leer como FIS el documento base
					FileInputStream miStream1 = new FileInputStream(nombreplantillaPDFSalida);
					// Recuperar en orden documentos anexos
					String nomAnexo = listaAnexos.get(x).toString();
					// Leer como FIS el anexo correspondiente
					FileInputStream miStream2 = new FileInputStream(nomAnexo);
					// Concatenar
					nombreplantillaPDFSalida = this.concatenarPDF( miStream1, miStream2, templatePath, idSesion );

					// Cerrar fis
					miStream1.close();
					miStream2.close();
				}		

				return nombreplantillaPDFSalida;
			}
        }catch (IOException io) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.003",
					ESTA_CLASE, "crearDocumentoImprimir", args, io,
					"Error al crear un documento. ");
		} catch (DocumentException de) {
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.003",
					ESTA_CLASE, "crearDocumentoImprimir", args, de,
					"Error al crear un documento. ");
		}
    }
    
    /**
     * Parses a fixed-column text document into paramsUni and paramsMulti and returns the path of
     * the PDF built from them. The first input line is kept as version, the next seven are
     * skipped, and the ninth gives the NID and document type. Each later line has the code in
     * columns 20-24, an optional row number in columns 24-27 and the value from column 27 up to
     * two characters before the end.
     */
    public String mostrarDocumentoTelcon(byte[] doc, String pathTemp, String idSesion)throws ExcepcionFuncional {
    	
		String tipoDoc="";
		Hashtable paramsUni = new Hashtable();
		Hashtable paramsMulti = new Hashtable();
		String nomParam = new String();
		Hashtable vcodigae = null;
	
		BufferedReader br = null;			
		String cadena = "";
		boolean leidoCabecera = false;
		
		String[] valoresMult = null;
		String[] valoresMultAux = null;
		String tipoApliPre = "";
		
		try {
			
			
			// The catalogue maps each code to a DIGAE, whose name becomes the parameter key; a
			// code missing from it makes digae null, and the call fails as GDOC.FUN.DOC.002.
			InputStream ficheroCODIGAEIRIS = getClass().getResourceAsStream(NOMBRE_FICHERO_CODIGAEIRIS);
			vcodigae = new TratTCNCodigaeSAXParser(ficheroCODIGAEIRIS).getElemTodosCodIgaeIris();
			br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(doc)));				
			
			cadena = br.readLine();
			
			String version = cadena;
			
			
			while(cadena != null){									
					
				cadena = cadena.trim(); // quitamos blancos al principio y al final	
				
				// The header is consumed once: seven reads skip to the ninth line, whose NID and
				// type are taken by column, and then the first data line is read. A document that
				// ends right after the NID line leaves the loop with only NID set.
				if (!leidoCabecera){
					cadena = br.readLine();
					cadena = br.readLine();
					cadena = br.readLine();
					cadena = br.readLine();
					cadena = br.readLine();
					cadena = br.readLine();
					cadena = br.readLine();
					leidoCabecera = true;
					
					cadena = br.readLine().trim();
						
					paramsUni.put("NID", cadena.substring(7, 20).trim());
					// Recuperamos el tipo de documento de la línea
					tipoDoc = cadena.substring(27, (cadena.length()-2)).trim();
					
					cadena = br.readLine();
					if (cadena == null) break;
					
					cadena = cadena.trim();
					
				}
				// Los pagos en divisas tienen su propio tratamiento
				if(tipoDoc.equals("X.PG.DIV.1") || tipoDoc.equals("X.PG.DIV.X")) return crearDocumentoImprimirPagosDiv(tipoDoc, doc, pathTemp, idSesion, version);

				String codIGAE = cadena.substring(20, 24).trim();
				
				DIGAE digae = (DIGAE) vcodigae.get(codIGAE);
				
				nomParam = digae.getNomc().toUpperCase();
				
				String valor = cadena.substring(27, (cadena.length()-2));
				
				// Miramos si el campo lleva número de fila
				if (cadena.substring(24, 27).trim().equals("")){ // Campo simple
					if (!nomParam.trim().toUpperCase().equals("VACIO")){
						
						if (nomParam.trim().substring(0,3).equalsIgnoreCase("IMP") || 
								nomParam.trim().toUpperCase().indexOf("TOT") != -1){
							
							valor = format.desFormateaImporte(valor);
								
						}
							
						paramsUni.put(nomParam.trim().toUpperCase(), valor );
					}
				}else{ // Campo múltiple
					
					String fila = "";
					int i = 0;
					
					while(cadena != null && !cadena.substring(24, 27).trim().equals("")){
						valor = "";
						
						Hashtable vMul = new Hashtable();
						
						fila = cadena.substring(24, 27).trim();
						
						// Collects every line of one row into vMul by code, stopping when the row
						// number changes or the next code belongs to another group type; because
						// of the trailing readLine, cadena already holds the next line when the
						// loop exits.
						while (cadena != null && fila.equals(cadena.substring(24, 27).trim())){
							cadena = cadena.trim(); // quitamos blancos al principio y al final
							
							codIGAE = cadena.substring(20, 24).trim();	
							digae = (DIGAE) vcodigae.get(codIGAE);
							nomParam = digae.getNomc().toUpperCase();
										
							fila = cadena.substring(24, 27).trim();  
							
							// Tratamos de obtener todos los campos de una misma fila=APLIPRE
							vMul.put(codIGAE, cadena.substring(27, (cadena.length()-2)));
							tipoApliPre = tratAP.obtenerTipoApliPre(codIGAE);
							
							cadena = br.readLine();
							
							String tipoApliPreAux = "";
							if(cadena!=null){
								tipoApliPreAux = tratAP.obtenerTipoApliPre(cadena.substring(20, 24).trim());  
							}
							if(tipoApliPre != tipoApliPreAux){
								break;
							}	
						}
						// The row's fields are serialized into one string by
						// obtenerCadenaCampoMultiple; crearDocumentoImprimir later hands such
						// strings back to tratAP writers.
						valor = tratAP.obtenerCadenaCampoMultiple(tipoApliPre, vMul);
						
						// Row 001 starts a new array. It is stored at once when the next line is a
						// single value, another row 001 or the end of input; otherwise later rows
						// grow it.
						if(fila.equals("001")){
							valoresMult = new String[1];
							i=0;
							valoresMult[i] = valor;
							if (cadena == null || cadena.substring(24, 27).trim().equals("") || cadena.substring(24, 27).trim().equals("001")){
								paramsMulti.put(tipoApliPre, valoresMult);
								valoresMult = null;
								// A single-value line that ends the block is consumed here,
								// because the outer loop reads a fresh line at its end and would
								// otherwise skip it. Unlike on the plain single-value path, its
								// value is trimmed.
								if (cadena != null && cadena.substring(24, 27).trim().equals("")){
									cadena = cadena.trim(); // quitamos blancos al principio y al final
									codIGAE = cadena.substring(20, 24).trim();	
									digae = (DIGAE) vcodigae.get(codIGAE);
									nomParam = digae.getNomc().toUpperCase();
									valor = cadena.substring(27, (cadena.length()-2)).trim();
									if (nomParam.trim().substring(0,3).equalsIgnoreCase("IMP") || 
											nomParam.trim().toUpperCase().indexOf("TOT") != -1){
										valor = format.desFormateaImporte(valor);
									}
									paramsUni.put(nomParam.trim().toUpperCase(), valor );
								}
							}
						}else{
							// Each later row copies the array into one that is one slot larger, so
							// three rows give lengths 1, 2 and 3. The array is stored when the
							// next row starts again at 001 or, in the branch below, when the block
							// ends.
							if (cadena != null && !cadena.substring(24, 27).trim().equals("")){
								valoresMultAux = valoresMult;
								valoresMult = new String[i + 1];
								for(int j = 0; j < valoresMultAux.length; j++){
									valoresMult[j] = valoresMultAux[j]; 
								}
								valoresMult[i] = valor;
								if (cadena.substring(24, 27).trim().equals("001")){
									paramsMulti.put(tipoApliPre, valoresMult);
									valoresMult = null;
								}
							}else{
								if (valoresMult != null && valoresMult.length > 0){
									valoresMultAux = valoresMult;
									valoresMult = new String[i + 1];
									for(int j = 0; j < valoresMultAux.length; j++){
										valoresMult[j] = valoresMultAux[j]; 
									}
									valoresMult[i] = valor;
									paramsMulti.put(tipoApliPre, valoresMult);
									valoresMult = null;
								}
								if(cadena != null){
									cadena = cadena.trim(); // quitamos blancos al principio y al final
									codIGAE = cadena.substring(20, 24).trim();	
									digae = (DIGAE) vcodigae.get(codIGAE);
									nomParam = digae.getNomc().toUpperCase();
									valor = cadena.substring(27, (cadena.length()-2)).trim();
									if (nomParam.trim().substring(0,3).equalsIgnoreCase("IMP") || 
											nomParam.trim().toUpperCase().indexOf("TOT") != -1){
										valor = format.desFormateaImporte(valor);
									}
									paramsUni.put(nomParam.trim().toUpperCase(), valor );
								}
							}
						}
						// i is the array slot for the next row of the current group.
						i++;
						
						valor = "";
						tipoApliPre = "";
					}
				}
				
				cadena = br.readLine();
			}
			// The first input line is passed as version, so only a first line reading "3.0", after
			// trimming, selects the 3.0 annex.
			return this.crearDocumentoImprimir(tipoDoc, paramsUni, paramsMulti, pathTemp, idSesion, version);
		}catch(ExcepcionFuncional ef){
			throw ef;
			
		}catch(Exception ex){
			Object[] args = new Object[0];
			throw new ExcepcionFuncional(
					"GDOC.FUN.DOC.002",
					ESTA_CLASE, "mostrardocumentotelcon", args, ex, 
					"Error al crear un documento. ");
		}
		
    }
    
    /**
     * Returns the description of the first Combo in table nomTabla whose code equals valor
     * exactly, or an empty string when none matches. COMBOS.xml is parsed on first use and cached
     * in combos; a table name missing from it makes cbo null, and the loop throws
     * NullPointerException.
     */
    public String obtenerDescripcionCombo(String nomTabla, String valor){
    	if(combos == null){
    		InputStream  is = getClass().getResourceAsStream(NOMBRE_FICHERO_COMBOS);
    		
    		combos = new TratTCNComboSaxParser(is).getTodosTipoCombo();
    	}
    	
    	Combo[] cbo = (Combo[]) combos.get(nomTabla);
    	
    	for (int i = 0; i< cbo.length; i++){
    		if(cbo[i].getCodigo().equals(valor))
    			return cbo[i].getDesc();
    	}
    	return "";
    }
	
    
    /**
     * Writes the fields shared by the main form and every annex page: NID, some coded values, the
     * title, document type and sign, expedient and office values, and two banner lines derived
     * from codTpDoc. Every paramsUni key other than NID must be in camposCodIgae, so this can only
     * run after crearDocumentoImprimir has filled that map.
     */
    public void cargarDatosCabecera(AcroFields form, String codTpDoc, Hashtable paramsUni, String tituloDocumento)throws ExcepcionFuncional {
    	String strEjercicioDocumento = null;
    	String strEjercicioPresupuestoApli = null;
    	String strSeccion = "";
    	String desc = "";
    	String strNAplicaciones = "";
		boolean esDocCont = false;
		String signo=new String("");
    	try {
    		for (Enumeration listaParam = paramsUni.keys();listaParam.hasMoreElements();){
				String claveFichero = (String) listaParam.nextElement();
				String valorFichero = paramsUni.get(claveFichero).toString().trim();
				String codigoFihero;
									
				     // Amounts are formatted here too, but this loop prints only NID and the codes
				     // handled below.
				     if (claveFichero.substring(0,3).equalsIgnoreCase("IMP") || 
				    		 claveFichero.trim().toUpperCase().indexOf("TOT") != -1){ //IMP...
				    	 valorFichero = format.formateaImporte(valorFichero, 2);
				     }

				     if (claveFichero.equalsIgnoreCase("NID")){
				    	 codigoFihero = "NID";
				    	 form.setField(codigoFihero, valorFichero);
				     }else{
				    	 codigoFihero = camposCodIgae.get(claveFichero).toString();
				     }
				    
				     if (codigoFihero.equalsIgnoreCase("0006") || codigoFihero.equalsIgnoreCase("0076")
				    		 || codigoFihero.equalsIgnoreCase("0117") || codigoFihero.equalsIgnoreCase("0502")
				    		 || codigoFihero.equalsIgnoreCase("0503")){
				    	valorFichero = format.formateaOperacionEnlace(valorFichero);
				    	form.setField(codigoFihero, valorFichero);
				     }

				     // Code 0027 needs AREAORGGAS, and code 0080 needs CODTPEXPCON, in paramsUni;
				     // otherwise get returns null and toString throws NullPointerException.
				     if (codigoFihero.equalsIgnoreCase("0027")) {
				    	form.setField(codigoFihero, valorFichero);
				    	desc = obtenerDescripcionCombo("TBAREAORGGAS",paramsUni.get("AREAORGGAS").toString());
				    	form.setField("TXT0027", desc);
				     }
				     
				     if (codigoFihero.equalsIgnoreCase("0080")) {
				    	form.setField(codigoFihero, valorFichero);
				    	desc = obtenerDescripcionCombo("TBTTPEXPSIC",paramsUni.get("CODTPEXPCON").toString());
				    	form.setField("TXT0080", desc);
				     }
				     
			}
    		    		
    		form.setField("TXT0000", tituloDocumento);
		
    		if (paramsUni.containsKey("ANPPO")){
    			strEjercicioPresupuestoApli = paramsUni.get("ANPPO").toString();	
    		}else{
    			strEjercicioPresupuestoApli = new String("    ");
    		}
    		
    		if (paramsUni.containsKey("EJC")){
    			strEjercicioDocumento = paramsUni.get("EJC").toString();
    		}
    		
    		if (paramsUni.containsKey("SECCION")){
    			strSeccion = paramsUni.get("SECCION").toString();
    		}
    		
    		if (paramsUni.containsKey("NUMAPLI")){
    			strNAplicaciones = paramsUni.get("NUMAPLI").toString();
    		}
			
    		// The accounting layout is chosen when es_Digito accepts the third character of
    		// codTpDoc: substring(1).charAt(1) is codTpDoc.charAt(2).
    		esDocCont = format.es_Digito(codTpDoc.substring(1).charAt(1));
			
			if (esDocCont){
				int intPos1 = codTpDoc.indexOf(".") + 1;
				int intPos2 = codTpDoc.indexOf(".", intPos1) + 1;
				int intPos3 = codTpDoc.indexOf(".", intPos2);
					
				// Only a SIGNO value equal to the String "1" counts as negative; anything else, or
				// a missing key, gives "0".
				if(paramsUni.get("SIGNO") != null && paramsUni.get("SIGNO").equals("1")) {
					signo="1";	
				} else {
					signo="0";
				}
						
				String codTpDocAux = codTpDoc.substring(intPos2, intPos3);
							
				if (intPos3==0) {
					form.setField("0000", codTpDoc + signo);	
				}else{
					form.setField("0000", codTpDoc);
				}
					
				form.setField("0002", codTpDocAux);
				form.setField("0004", signo);
				
			}else {
				form.setField("0000", codTpDoc);
			}
			
			// Each label is printed only when its value is present and non-empty; NUMEXP is
			// checked after NUMEXPID, so it wins in 0400.
			if(paramsUni.get("NUMEXPID") != null && !paramsUni.get("NUMEXPID").equals("")){
				form.setField("TXT0400", "NEI:");
				form.setField("0400", paramsUni.get("NUMEXPID").toString());
			}
			
			if(paramsUni.get("NID") != null && !paramsUni.get("NID").equals("")){
				form.setField("TXTNID", "NID:" ); 
			}	
			
			if(paramsUni.get("NUMOP") != null && !paramsUni.get("NUMOP").equals("")){
				form.setField("TXT0117", "Nº ope.:");
			}
			
			if(paramsUni.get("FECCON") != null && !paramsUni.get("FECCON").equals("")){
				form.setField("TXT0104", "Fec. contab.:");
			}	
			
			if(paramsUni.get("FECPAG") != null && !paramsUni.get("FECPAG").equals("")){
				form.setField("TXT0118", "Fec. pago:");
			}	
			
			if(paramsUni.get("OFICON") != null && !paramsUni.get("OFICON").equals("")){
				form.setField("0001", paramsUni.get("OFICON").toString());
			}
			
			if(paramsUni.get("DESOFICON") != null && !paramsUni.get("DESOFICON").equals("")){
				form.setField("0360", paramsUni.get("DESOFICON").toString());
			}
			
			if(paramsUni.get("NUMEXP") != null && !paramsUni.get("NUMEXP").equals("")){
				form.setField("0400", paramsUni.get("NUMEXP").toString());
			}
			
			// The slash is printed for negative documents unless the type contains "2.00.8", and
			// for positive ones only when it does; TXT0004-1 or TXT0004-0 marks the chosen sign.
			if (signo.equals("1")){
				form.setField("TXT0004", "NEGATIVO");
				if (codTpDoc.indexOf("2.00.8") == -1) {
					form.setField("TXTbarra", "/");	
				}
				form.setField("TXT0004-1", "X");	
			}else{
				form.setField("TXT0004", "POSITIVO");
				if (codTpDoc.indexOf("2.00.8") != -1) {
					form.setField("TXTbarra", "/");	
				}
				form.setField("TXT0004-0", "X");	
			}
			
			String txt1 = codTpDoc.substring(0, 1);
			String txt0 = codTpDoc.substring(2, 4);
			
			if (txt1.equals("1")) {
				form.setField("TXT1", "CONTABILIDAD DEL PRESUPUESTO DE INGRESOS");
			}else if(txt1.equals("2")){
				form.setField("TXT1", "CONTABILIDAD DEL PRESUPUESTO DE GASTOS");
			}else if(txt1.equals("3")){
				form.setField("TXT1", "OPERACIONES NO PRESUPUESTARIAS");
			}else if(txt1.equals("4")){
				form.setField("TXT1", "RECURSOS LOCALES E INSTITUCIONALES");
			}else if(txt1.equals("5")){
				form.setField("TXT1", "ANTICIPOS DE TESORERÍA");
			}else if(txt1.equals("8")){
				form.setField("TXT1", "OPERACIONES COMERCIALES");
			}
			if(txt0.equals("00")){
				form.setField("TXT0", "EJERCICIO CORRIENTE");
			}else if(txt0.equals("01")){
				form.setField("TXT0", "EJERCICIOS CERRADOS");
			}else if(txt0.equals("10")){
				form.setField("TXT0", "EJERCICIOS POSTERIORES");
			}else if(txt0.equals("20")){
				form.setField("TXT0", "TRAMITACIÓN ANTICIPADA");
			}
			} catch (IOException io) {
				Object[] args = new Object[0];
				throw new ExcepcionFuncional(
						"GDOC.FUN.DOC.003",
						ESTA_CLASE, "crearDocumentoImprimir", args, io,
						"Error al crear un documento. ");
			} catch (DocumentException de) {
				Object[] args = new Object[0];
				throw new ExcepcionFuncional(
						"GDOC.FUN.DOC.003",
						ESTA_CLASE, "crearDocumentoImprimir", args, de,
						"Error al crear un documento. ");
			}
    }
    
    /**
     * Manual run: reads a local sample file one byte at a time, casting each byte to a char, turns
     * the text back into bytes with the default charset and calls mostrarDocumentoTelcon with a
     * fixed temporary folder and session suffix. The catch block is empty, so failures print
     * nothing.
     */
    public static void main(String[] args) {
    	try {
    		StringBuffer xml = new StringBuffer("");
    		
    		FileInputStream miStream = new FileInputStream("D:\\PruebasTELCON\\prueba.tcn");
    		
    		File fichero = new File("D:\\PruebasTELCON\\prueba.tcn");
    		
    		// The loop reads fichero.length() bytes, so its count equals the file size.
    		for (int i = 0; i< fichero.length(); i++){
    			xml.append((char)miStream.read()) ;
    		}

    		GestionDocumentoPDFNegocio ges = new GestionDocumentoPDFNegocio();
    		ges.mostrarDocumentoTelcon(xml.toString().getBytes(), "C:\\DGIP\\DOCEL_PDF\\temp","_6001");
    		
    	}catch(Exception e){
    		
    	}
	
	}
   
}
