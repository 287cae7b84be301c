/*
 * Turns a TELCON text document into a filled, flattened PDF built from form templates. transformar
 * re-encodes the input and reorders its detail lines through getTelconOrdenado. It then parses the
 * fixed-column lines into a table of single values and a table of multi-row arrays, and either
 * hands X.PG.DIV payment documents to crearDocumentoImprimirPagosDiv or calls convertir. convertir
 * fills the main template and opens annex templates on demand, finishing each annex into numbered
 * maps that concatenarPDF appends in order. cargarDatosCabecera writes the shared header on every
 * form and needs the field-to-code map that convertir loads first, while main runs transformar as
 * a command-line converter between two file paths.
 */
package es.mellelin.gestordocumentos.transformar.tcn.pdf.impl;

import com.lowagie.text.pdf.AcroFields;
import com.lowagie.text.pdf.PdfCopyFields;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfStamper;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.DIGAE;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaDocumentos;
import es.mellelin.gestordocumentos.comun.ficheros.eval.EncodingDetector;
import es.mellelin.gestordocumentos.comun.formatos.FormateadorNumeros;
import es.mellelin.gestordocumentos.comun.utils.CaracteresUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.Transformer;
import es.mellelin.gestordocumentos.transformar.tcn.pdf.handlers.TratamientoApliPre;
import es.mellelin.gestordocumentos.transformar.tcn.pdf.handlers.TratamientoDocP9Negocio;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * IMPLEMENTACION DE TRANSFORMAR PARA TCN.
 *
 */
public class TransformTcn implements Transformer {

    /**
     * Maps field names from the parsed TELCON to template field codes. It starts empty and
     * convertir replaces it from GestorCfg before filling any form. cargarDatosCabecera only
     * writes coded fields for names found here, so calling it before convertir writes no coded
     * fields. Being instance state, a converter reused for several documents keeps the last map
     * loaded.
     */
    private Hashtable camposCodIgae = new Hashtable();
    /**
     * Shared formatter for amounts (formateaImporte, desFormateaImporte), amounts in words
     * (eurosAletras), operation numbers and project codes; every stage of the conversion uses it.
     */
    private FormateadorNumeros format = new FormateadorNumeros();
    /**
     * Row writer for repeating groups. convertir reads getImpTotDescuentos after each
     * guardarDescuentos call and passes it back as the previous total, so the discount total lives
     * inside this instance across rows and annex pages of one conversion. transformar also uses it
     * to classify codes into groups and to build the string stored for each row.
     */
    private TratamientoApliPre tratAP = new TratamientoApliPre();
    /**
     * Configuration singleton supplying document definitions, the template folder, the IGAE code
     * tables and the code-to-description lookups (obtenerDescripcionCombo) used to fill the TXT
     * fields.
     */
    GestorCfg gestorCfg = GestorCfg.getInstance();

    /**
     * Creates a new instance of TransformTcn
     */
    public TransformTcn() throws GestorDocException {
    }

    /**
     * Command-line entry point: reads the TELCON file named by the first argument, converts it
     * with transformar and writes the PDF to the second path, filling in defaults for a missing
     * folder, name or extension. Errors are reported on standard output rather than propagated.
     */
    public static void main(String args[]) {

        // se comprueba si se han pasado los dos parámetros
        int tam = args.length;

        // True only for exactly two arguments; any other count prints the usage text below.
        if (tam <= 2 && tam >= 2) {

            String rutaTCN = args[0].trim();
            String rutaPDF = args[1].trim();
            System.out.println("Ruta tcn = " + rutaTCN);
            System.out.println("Ruta pdf = " + rutaPDF);

            // The output path is split so each missing part can be defaulted from the input.
            // Example: input /in/a.tcn with output /out/ gives folder /out/, an empty base name
            // and an empty extension, resolved below to /out/a_tcn.pdf.
            String nombreTCN = FilenameUtils.getBaseName(rutaTCN);

            String pathDestino = FilenameUtils.getFullPath(rutaPDF);
            String nombrePDF = FilenameUtils.getBaseName(rutaPDF);
            String extPDF = FilenameUtils.getExtension(rutaPDF);

            // An output given as a bare name, such as x.pdf, has no folder, so the PDF is written
            // next to the input file.
            if (StringUtils.isEmpty(pathDestino)) {
                pathDestino = FilenameUtils.getFullPath(rutaTCN);
            }

            // An output ending in a separator has no base name, so the input's base name plus _tcn
            // is used instead.
            if (StringUtils.isEmpty(nombrePDF)) {
                nombrePDF = nombreTCN + "_tcn";
            }

            // Without an extension the output gets pdf: an output of /out/informe becomes
            // /out/informe.pdf.
            if (StringUtils.isEmpty(extPDF)) {
                extPDF = "pdf";
            }

            // The rebuilt path replaces the second argument; with every part defaulted it becomes
            // the input folder plus the input name with _tcn.pdf.
            rutaPDF = pathDestino + nombrePDF + "." + extPDF;

            // Declared outside the try so the finally block can close whichever streams were
            // actually opened.
            FileInputStream isTCN = null;
            FileOutputStream osPDF = null;
            File file = new File(rutaTCN);

            try {
                Date hoy = new Date();
                SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
                String fichero_llamada = sdf.format(hoy);

                isTCN = new FileInputStream(file);
                // Reads the entire input into memory, because transformar works on one complete
                // byte array.
                byte[] bytesTCN = IOUtils.toByteArray(isTCN);

                // Aquí se debe comprobar que el fichero se haya leído correctamente
                if (bytesTCN != null && bytesTCN.length > 0) {
                    // A fresh converter per run, so its field-code map and row writer start empty.
                    TransformTcn converter = new TransformTcn();

                    // Any conversion failure surfaces as GestorDocException and is reported by the
                    // generic handler below.
                    byte[] bytesPDF = converter.transformar(bytesTCN);
                    // Nothing is written for a null or empty result, so no empty PDF file is
                    // created.
                    if (bytesPDF != null && bytesPDF.length > 0) {
                        File dirPDF = new File(pathDestino);
                        // Creates the whole missing folder chain first; opening the output stream
                        // in a folder that does not exist would fail with FileNotFoundException.
                        if (!dirPDF.exists()) {
                            dirPDF.mkdirs();
                        }
                        osPDF = new FileOutputStream(new File(rutaPDF));
                        IOUtils.write(bytesPDF, osPDF);
                    }
                } else {
                    // An empty input is raised as IOException so that it reaches the handler whose
                    // message mentions an incorrect input file.
                    throw new IOException("El fichero telcon no ha sido leido correctamente. Compruebe si es correcto.");
                }
            } catch (FileNotFoundException ioe) {
                // FileNotFoundException is a subclass of IOException and must be caught first, or
                // the second message would always be printed. An IOException while writing the
                // output also lands in the second handler.
                System.out.println("El primer parámetro no corresponde a la ruta del fichero telcon. El fichero de entrada no existe.");
            } catch (IOException e) {
                System.out.println("El primer parámetro no corresponde a la ruta del fichero telcon. El fichero de entrada no existe o no es correcto.");
            } catch (Exception e) {
                // Reached for GestorDocException and runtime failures from the conversion; the
                // stack trace is printed for diagnosis.
                System.out.println("Error en la conversion a PDF");
                e.printStackTrace();
            } finally {
                // closeQuietly accepts null, so the block works whether or not each stream was
                // opened.
                IOUtils.closeQuietly(isTCN);
                IOUtils.closeQuietly(osPDF);
            }

        } else {
            // Usage text printed for any argument count other than two.
            System.out.println(" TCN2PDF: Conversor de ficheros TELCON a PDF.");
            System.out.println(" Uso: java -jar tcn2pdf.jar <fichero de entrada> <fichero de salida>.");
            System.out.println(" Donde: ");
            System.out.println("      <fichero de entrada> es la ruta completa del fichero telcon. ");
            System.out.println("      <fichero de salida> es la ruta completa del fichero pdf. ");
        }
    }

    /**
     * Genera un PDF donde se incluyen ambos ficheros.
     *
     * @throws GestorDocException
     */
    public byte[] concatenarPDF(byte[] fichero1, byte[] fichero2) throws GestorDocException {

        // Returns the pages of fichero1 followed by those of fichero2 as one PDF. convertir and
        // crearDocumentoImprimirPagosDiv call it repeatedly, feeding each result back in as
        // fichero1 to append one annex at a time.
        ByteArrayOutputStream baos = null;

        try {

            // A null second document returns the first array itself, without parsing or copying
            // it.
            if (fichero2 == null) {
                return fichero1;
            }
            // Both inputs are parsed completely; a damaged PDF throws here and is wrapped below.
            PdfReader reader1 = new PdfReader(fichero1);
            PdfReader reader2 = new PdfReader(fichero2);
            baos = new ByteArrayOutputStream();

            // PdfCopyFields keeps the form fields of the copied documents, and pages follow the
            // order of the addDocument calls.
            PdfCopyFields copy = new PdfCopyFields(baos);
            copy.addDocument(reader1);
            copy.addDocument(reader2);

            // Closing the copier finishes writing the merged PDF into baos; reading the bytes
            // before this would give an incomplete file.
            copy.close();

            return baos.toByteArray();
        } catch (Exception e) {
            // Every failure, parse errors included, is wrapped so callers deal only with
            // GestorDocException.
            throw new GestorDocException("Error al concatenarPDF ", e);
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its contents, so the array returned
            // above stays valid.
            IOUtils.closeQuietly(baos);
        }
    }

    /**
     * Fills the template configured for codTpDoc with the single values in paramsUni and the row
     * arrays in paramsMulti, then appends annex PDFs and returns one merged PDF. Data overflowing
     * the main form's rows goes to annex templates, each given the same header through
     * cargarDatosCabecera, then flattened, closed and stored under a running counter. Final order:
     * main form, numbered annexes, observation annexes, error annexes. version is the first TELCON
     * line and only selects the information annex template.
     */
    public byte[] convertir(String codTpDoc, Hashtable paramsUni, Hashtable paramsMulti, String version) throws GestorDocException {

        // Filled by the EPIGRAFE branch with one field map per row, and consumed one map per
        // information annex page near the end.
        List epigrafes = null;
        String tituloDocumento = "";
        String nombreplantillaPDF = "";
        String nombreplantillaPDFLectura = "";

//		Anexo
        boolean anexoInfAd = false;
        // Information annex. anexoInfAd records whether its stamper is currently open, so later
        // branches reuse it instead of opening a second copy.
        PdfStamper stampInfAd = null;
        AcroFields formInfAd = null;

        //Anexo Requerimiento contradictorio formal
        boolean anexoPMP = false;
        // Annex used for REGISTROSRCF when the document belongs to the 3.00.400, 3.00.402 or
        // 3.00.740 family; it is opened and closed once per page of 40 records.
        PdfStamper stampPMP = null;
        AcroFields formPMP = null;

        //Anexo Datos adicionales
        boolean anexoDatAd = false;
        // Additional-data annex, opened by the first matching simple field or by the INGRESOS
        // group and shared between them.
        PdfStamper stampDatAd = null;
        AcroFields formDatAd = null;
        // Set once the INGRESOS branch has flattened and stored the additional-data annex, so the
        // final step does not close and store it a second time.
        boolean ingresos = false;

        //Anexo
        PdfStamper stampAnexo = null;

        // One output buffer per annex kind. Each stamper writes into its buffer only when closed;
        // after the bytes are copied into a map the buffer is reset so the next page of the same
        // kind can reuse it.
        ByteArrayOutputStream baosForm = new ByteArrayOutputStream();
        ByteArrayOutputStream baosDatAd = new ByteArrayOutputStream();
        ByteArrayOutputStream baosInfAd = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexo = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoApli = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoApliRea = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoDes = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoDistriACF = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoDistriAOG = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoObs401 = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoObs495 = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexoCPJ = new ByteArrayOutputStream();

        ByteArrayOutputStream baosPMP = new ByteArrayOutputStream();

        // Finished annexes keyed 0, 1, 2... in creation order. The merge loops at the end walk
        // keys from 0 to size()-1, so the keys must stay consecutive. Observation and error
        // annexes have their own maps, so they always come after the rest.
        HashMap<Integer, byte[]> listaAnexos = new HashMap();
        HashMap<Integer, byte[]> listaAnexosObs = new HashMap();
        HashMap<Integer, byte[]> listaAnexosErr = new HashMap();
        // Next key for listaAnexos; it is incremented after every put so no key is overwritten or
        // skipped.
        int numAnexos = 0;
        // Template name for the information annex; the version check below can replace it.
        String nomAnexoInfAdic = "ANX_InfAdic";

        // Template name for the RCF annex of the 3.00.400, 3.00.402 and 3.00.740 documents.
        String nomAnexoPMP = "ANX_RCF";

        //Indica si ya se ha tratado el tipo de operación (0041)
        boolean b0041 = false;

        try {

            //Version 3.0 del formulario de información adicional
            if (version != null && !version.equals("") && version.trim().equals("3.0")) {
                // Only a first line that is exactly 3.0 after trimming selects the alternative
                // information annex template; any other value, including null or empty, keeps
                // ANX_InfAdic.
                nomAnexoInfAdic = "ANX_InfAdic_30_new";
            }

            // When PAGORDENADO is exactly 1 the code gains a P suffix. The configured document,
            // header code and title are then those of the P variant: a code ABC is looked up as
            // ABCP.
            boolean tiposP = false;
            if (paramsUni.containsKey("PAGORDENADO") && "1".equals(paramsUni.get("PAGORDENADO"))) {
                tiposP = true;
                codTpDoc = codTpDoc + "P";
            }

            // Looks up template and title for the possibly suffixed code; an unknown code leaves
            // the template name empty and writes a blank title on every header.
            FilaDocumentos documento = gestorCfg.getDocumento(codTpDoc);
            if (documento != null) {
                nombreplantillaPDF = documento.getNompdf();
                tituloDocumento = documento.getDes();
                // Templates are classpath resources: folder F and name X give FX.pdf, so the
                // configured folder must end with a separator.
                nombreplantillaPDFLectura = new StringBuilder()
                        .append(gestorCfg.getPathPlantillasPdf())
                        .append(nombreplantillaPDF)
                        .append(".pdf").toString();
            }

            // Documents of this type are built entirely by TratamientoDocP9Negocio from the same
            // template path and parameters; none of the code below runs for them.
            if (codTpDoc.equals("P.XX.XXX.9")) {
                //El tratamiento de los DocP9 está soportado por la clase "TratamientoDocP9Negocio"
                TratamientoDocP9Negocio tratP9 = new TratamientoDocP9Negocio();
                return tratP9.obtenerDocP9(nombreplantillaPDFLectura, paramsUni, paramsMulti);
            }

//			Lee una plantilla pdf
            PdfReader reader;
            try {
                // Any failure opening the template, including a missing resource, is replaced by
                // an exception naming the document type.
                reader = new PdfReader(this.getClass().getResourceAsStream(nombreplantillaPDFLectura));
            } catch (Exception e) {
                throw new Exception("No existe plantilla pdf para el tipo de documento: " + codTpDoc);
            }

//			Puente a través del cual se accede al formulario
            PdfStamper stamp = new PdfStamper(reader, baosForm);

//			Abre propiedades del formulario
            AcroFields form = stamp.getAcroFields();

//			Obtiene el hashtable iris-igae cuya clave es el nombre iris y el valor el código de igae
            this.camposCodIgae = gestorCfg.getCamposCodIgae();

            //Cabecera del formulario principal
            cargarDatosCabecera(form, codTpDoc, paramsUni, tituloDocumento);

            if (tiposP) {
                // For P variants, TXT0002 shows the part of the template name after its last
                // underscore, plus P: a template named A_B_C gives CP.
                form.setField("TXT0002", nombreplantillaPDF.substring(nombreplantillaPDF.lastIndexOf("_") + 1) + "P");
            }
//			Importe con letra T0018 (imp.letra)
            if (paramsUni.get("IMPTOT") != null && !paramsUni.get("IMPTOT").equals("")) {
                String impPunto = paramsUni.get("IMPTOT").toString();
                if (paramsUni.get("IMPTOT").toString().contains(",")) {
                    String parteEntera = paramsUni.get("IMPTOT").toString().substring(0, paramsUni.get("IMPTOT").toString().indexOf(","));
                    String parteDecimal = paramsUni.get("IMPTOT").toString().substring(paramsUni.get("IMPTOT").toString().indexOf(",") + 1);
                    impPunto = parteEntera + "." + parteDecimal;
                }

                BigDecimal importeNumeros = new BigDecimal(impPunto);
                String impLetras = format.eurosAletras(importeNumeros);
                form.setField("0018", impLetras);
            }

//			Importe con letra T0018 (impcontacap)
            if (paramsUni.get("IMPTOTCC") != null && !paramsUni.get("IMPTOTCC").equals("")) {
                String impPunto = paramsUni.get("IMPTOTCC").toString();
                if (paramsUni.get("IMPTOTCC").toString().contains(",")) {
                    String parteEntera = paramsUni.get("IMPTOTCC").toString().substring(0, paramsUni.get("IMPTOTCC").toString().indexOf(","));
                    String parteDecimal = paramsUni.get("IMPTOTCC").toString().substring(paramsUni.get("IMPTOTCC").toString().indexOf(",") + 1);
                    impPunto = parteEntera + "." + parteDecimal;
                }

                BigDecimal importeNumeros = new BigDecimal(impPunto);
                String impLetras = format.eurosAletras(importeNumeros);
                form.setField("0018", impLetras);
            }

            //Importe con letra
            if (paramsUni.get("TOTPJ") != null && !paramsUni.get("TOTPJ").equals("")) {
                String impPunto = paramsUni.get("TOTPJ").toString();
                if (paramsUni.get("TOTPJ").toString().contains(",")) {
                    String parteEntera = paramsUni.get("TOTPJ").toString().substring(0, paramsUni.get("TOTPJ").toString().indexOf(","));
                    String parteDecimal = paramsUni.get("TOTPJ").toString().substring(paramsUni.get("TOTPJ").toString().indexOf(",") + 1);
                    impPunto = parteEntera + "." + parteDecimal;
                }

                BigDecimal importeNumeros = new BigDecimal(impPunto);
                String impLetras = format.eurosAletras(importeNumeros);
                form.setField("0183", impLetras);
            }

//			Importe con letra T0052 (imp.letra)
            if (paramsUni.get("IMPACDO") != null && !paramsUni.get("IMPACDO").equals("")) {

                // IMPACDO is unformatted again, given a decimal point and parsed through a double
                // before being turned into words for 0052.
                String impPunto = format.desFormateaImporte(paramsUni.get("IMPACDO").toString()).replace(',', '.');
                BigDecimal importeNumeros = new BigDecimal(Double.parseDouble(impPunto));
                String impLetras = format.eurosAletras(importeNumeros);
                form.setField("0052", impLetras);

                // TXT0129 gets IMPACDOSANT plus IMPACDO, rounded half-up to two decimals and
                // written with a decimal comma. Example: 200,25 and 100,50 give 300.75, passed on
                // as 300,75 for formatting. A missing IMPACDOSANT counts as zero.
                BigDecimal importeNumeros2 = new BigDecimal(0);
                // Antes de calcular el importe total y formatearlo, leo el importe acumulado de los documentos anteriores
                if (paramsUni.get("IMPACDOSANT") != null && !paramsUni.get("IMPACDOSANT").equals("")) {
                    String impPunto2 = format.desFormateaImporte(paramsUni.get("IMPACDOSANT").toString()).replace(',', '.');
                    importeNumeros2 = new BigDecimal(Double.parseDouble(impPunto2));
                }
                BigDecimal total = importeNumeros2.add(importeNumeros);
                form.setField("TXT0129", format.formateaImporte(total.setScale(2, BigDecimal.ROUND_HALF_UP).toString().replace('.', ','), 2));
            }

            if (paramsUni.get("IMPCAPII") != null && !paramsUni.get("IMPCAPII").equals("")) {

                String impPunto = format.desFormateaImporte(paramsUni.get("IMPCAPII").toString()).replace(',', '.');
                // TXT0128 gets 7 percent of IMPCAPII, rounded half-up to two decimals: 1000,00
                // gives 70.00, shown as 70,00 after formatting. The product is computed as a
                // double before becoming a BigDecimal.
                BigDecimal porcentaje = new BigDecimal((Double.parseDouble(impPunto)) * 0.07);
                String importePorciento = porcentaje.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
                form.setField("TXT0128", format.formateaImporte(importePorciento.replace('.', ','), 2));
            }

            //Obtenemos las descripciones de los códigos que nos mandan en el telcon
            String desc = "";
            // Each code that is present and non-empty is replaced by its description from the
            // named lookup table and written to the matching TXT field; absent codes leave those
            // fields as the template has them.
            if (paramsUni.get("CODPROV") != null && !paramsUni.get("CODPROV").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBAREAORGGAS", paramsUni.get("CODPROV").toString());
                form.setField("TXT0010", desc);
            }

            if (paramsUni.get("CODCOM") != null && !paramsUni.get("CODCOM").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTCCAA", paramsUni.get("CODCOM").toString());
                form.setField("TXT0056", desc);
            }

            if (paramsUni.get("CODACTECO") != null && !paramsUni.get("CODACTECO").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTACTECON", paramsUni.get("CODACTECO").toString());
                form.setField("TXT0321", desc);
            }

            if (paramsUni.get("CODFORPAG") != null && !paramsUni.get("CODFORPAG").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTFORPAG", paramsUni.get("CODFORPAG").toString());
                form.setField("TXT0026", desc);
            }

            if (paramsUni.get("CODTPPAG") != null && !paramsUni.get("CODTPPAG").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTTPPAGOS", paramsUni.get("CODTPPAG").toString());
                form.setField("TXT0025", desc);
            }

            if (paramsUni.get("CODTPVIA") != null && !paramsUni.get("CODTPVIA").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTTPVIA", paramsUni.get("CODTPVIA").toString());
                form.setField("TXT0311", desc);
            }

            if (paramsUni.get("NIFINTRDO") != null && !paramsUni.get("NIFINTRDO").equals("")) {
                // The first two characters of NIFINTRDO are used as the nationality code and
                // written with their description; a value shorter than two characters throws and
                // aborts the conversion.
                String cod = paramsUni.get("NIFINTRDO").toString().substring(0, 2);
                desc = gestorCfg.obtenerDescripcionCombo("TBNACIONALIDADES", cod);
                form.setField("NAC", cod);
                form.setField("TXTNAC", desc);
            }

            if (paramsUni.get("SPRCATFINCPRY") != null && !paramsUni.get("SPRCATFINCPRY").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBCATFINANCIACION", paramsUni.get("SPRCATFINCPRY").toString());
                form.setField("TXT0088", desc);
            }

            if (paramsUni.get("AREAORGGAS") != null && !paramsUni.get("AREAORGGAS").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBAREAORGGAS", paramsUni.get("AREAORGGAS").toString());
                form.setField("TXT0027", desc);
            }

            if (paramsUni.get("CODRELADM") != null && !paramsUni.get("CODRELADM").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTRELADM", paramsUni.get("CODRELADM").toString());
                form.setField("TXT0323", desc);
            }

            if (paramsUni.get("CODSECINST") != null && !paramsUni.get("CODSECINST").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTSECTORES", paramsUni.get("CODSECINST").toString());
                form.setField("TXT0322", desc);
            }

            if (paramsUni.get("AREAORGGAS") != null && !paramsUni.get("AREAORGGAS").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBAREAORGGAS", paramsUni.get("AREAORGGAS").toString());
                form.setField("TXT0027", desc);
            }

            if (paramsUni.get("CODTPTER") != null && !paramsUni.get("CODTPTER").equals("")) {
                desc = gestorCfg.obtenerDescripcionCombo("TBTTPTERCERO", paramsUni.get("CODTPTER").toString());
                form.setField("TXT0310", desc);
            }

            //Parámetros simples
            Enumeration listaParam = paramsUni.keys();

            // Declared outside the loop, so it keeps the previous iteration's code whenever no
            // branch below assigns it.
            String codigoIGAE = "";
            while (listaParam.hasMoreElements()) {

                String nomCampo = (String) listaParam.nextElement();
                // Values are trimmed before any formatting or placement.
                String valorCampo = paramsUni.get(nomCampo).toString().trim();

                //Formateamos los importes
                if (nomCampo.substring(0, 3).equalsIgnoreCase("IMP") || nomCampo.trim().toUpperCase().contains("TOT")) {
                    // Names starting with IMP or containing TOT are reformatted as amounts with
                    // two decimals. The name test reads the first three characters, so a name
                    // shorter than three throws.
                    valorCampo = format.formateaImporte(valorCampo, 2);
                }

                //Obtenemos el código de IGAE correspondiente al nombre iris
                if (nomCampo.equalsIgnoreCase("NID")) {
                    // NID and COE are written under their own names instead of a mapped code.
                    codigoIGAE = "NID";
                } else if (nomCampo.equalsIgnoreCase("COE")) {
                    codigoIGAE = "COE";
                } else {
                    if (!StringUtils.equalsIgnoreCase(nomCampo, "VACIO")) {
                        // A name with no IGAE code (the request's ACCION, ESTADO, TPDOC... when
                        // printing from the edition page) fills no field.
                        codigoIGAE = camposCodIgae.containsKey(nomCampo) ? camposCodIgae.get(nomCampo).toString() : "";
                    }
                }

                //Formateamos la operación de enlace (0502) y el número de operación(0006)
                if (codigoIGAE.equalsIgnoreCase("0006")
                        || codigoIGAE.equalsIgnoreCase("0076")
                        || codigoIGAE.equalsIgnoreCase("0117")
                        || codigoIGAE.equalsIgnoreCase("0502")
                        || codigoIGAE.equalsIgnoreCase("0503")
                        || codigoIGAE.equalsIgnoreCase("0111")) {
                    // Operation numbers lose their dots before formatting: 12.345 becomes 12345
                    // and is then passed to formateaOperacionEnlace.
                    if (valorCampo.contains(".")) {
                        valorCampo = StringUtils.replace(valorCampo, ".", "");
                    }
                    valorCampo = format.formateaOperacionEnlace(valorCampo);
                }
                //Formateamos el código del proyecto
                if (codigoIGAE.equalsIgnoreCase("0037")
                        || codigoIGAE.equalsIgnoreCase("0082")
                        || codigoIGAE.equalsIgnoreCase("0085")) {
                    // Project codes in these three fields are reshaped by formateaCodigoProyecto.
                    valorCampo = format.formateaCodigoProyecto(valorCampo);
                }

                //Formateamos como S/N los indicadores (1 -> S, resto -> N)
                if (codigoIGAE.equalsIgnoreCase("0308")
                        || codigoIGAE.equalsIgnoreCase("0307")
                        || codigoIGAE.equalsIgnoreCase("0309")
                        || codigoIGAE.equalsIgnoreCase("0062")) {
                    // Only the exact value 1 becomes S; 0, empty or anything else becomes N.
                    if (valorCampo == null || valorCampo.equalsIgnoreCase("") || !valorCampo.equalsIgnoreCase("1")) {
                        valorCampo = "N";
                    } else {
                        valorCampo = "S";
                    }
                }

                //Formateamos el campo correspondiente a "Pagos a otros acreedores"
                if (codigoIGAE.equalsIgnoreCase("0106")) {
                    // A non-empty value selects one checkbox: the field name becomes 0106_ plus
                    // the value and is ticked with X, so 2 ticks 0106_2. An empty value keeps the
                    // plain code and writes an empty string.
                    if (valorCampo != null && !valorCampo.equalsIgnoreCase("")) {
                        codigoIGAE = "0106_" + valorCampo;
                        valorCampo = "X";

                    }
                }

                //Marcamos la casilla correspondiente al valor recibido
                if (codigoIGAE.equalsIgnoreCase("0376") || codigoIGAE.equalsIgnoreCase("0108")
                        || codigoIGAE.equalsIgnoreCase("0152") || codigoIGAE.equalsIgnoreCase("0048")) {
                    // Same checkbox scheme joined with a hyphen: value 3 for code 0376 ticks the
                    // field 0376-3.
                    if (valorCampo != null && !valorCampo.equalsIgnoreCase("")) {
                        codigoIGAE = codigoIGAE + "-" + valorCampo;
                        valorCampo = "X";
                    }
                }

                //Formateamos el campo correspondiente a suspensión devolución de ingresos indebidos/cobros duplicados
                if (codigoIGAE.equalsIgnoreCase("0141") || codigoIGAE.equalsIgnoreCase("0142") || codigoIGAE.equalsIgnoreCase("0113")) {
                    // Value 1 ticks the field with X, any other non-empty value clears it, and an
                    // empty value stays empty.
                    if (valorCampo != null && !valorCampo.equalsIgnoreCase("")) {
                        if (valorCampo.equalsIgnoreCase("1")) {
                            valorCampo = "X";
                        } else {
                            valorCampo = "";
                        }
                    }
                }

                //Mostramos el nif del interesado separado
                if (codigoIGAE.equalsIgnoreCase("0176")) {
                    // The value is padded with spaces to 15 characters, then split 5/4/rest:
                    // 1234567890 becomes 12345 6789 0 followed by the padding. Values longer than
                    // 15 are not cut.
                    for (int i = valorCampo.length(); i < 15; i++) {
                        valorCampo += " ";
                    }
                    valorCampo = valorCampo.substring(0, 5) + " " + valorCampo.substring(5, 9) + " " + valorCampo.substring(9);
                }

                //Mostramos el nif nacional de la cesion separado
                if (codigoIGAE.equalsIgnoreCase("0305") || codigoIGAE.equalsIgnoreCase("0306")) {
                    // Padded to 20 characters and split after the seventh: ABCDEFGHIJ becomes
                    // ABCDEFG HIJ followed by the padding.
                    for (int i = valorCampo.length(); i < 20; i++) {
                        valorCampo += " ";
                    }
                    valorCampo = valorCampo.substring(0, 7) + " " + valorCampo.substring(7);
                }

                //Mostramos la cuenta de acreedor separada
                if (codigoIGAE.equalsIgnoreCase("0166") && valorCampo.length() > 5) {
                    // Split 5/8/rest with the null-tolerant StringUtils.substring, so short values
                    // do not throw: 1234567890123456 becomes 12345 67890123 456, and 1234567
                    // becomes 12345 67 followed by a space.
                    valorCampo = valorCampo.substring(0, 5) + " " + StringUtils.substring(valorCampo, 5, 13) + " " + StringUtils.substring(valorCampo, 13);
                }

                //Si existe el nombre IRIS
                if (camposCodIgae.containsKey(nomCampo) == true) {

                    //Documentos de tipo 1 y 3: ciertos campos se llevan al anexo de datos adicionales
                    if ((codTpDoc.substring(0, 1).equals("1")) || (codTpDoc.substring(0, 1).equals("3"))) {

                        // For document codes starting with 1 or 3, these names go to the
                        // additional-data annex instead of the main form; every other mapped name
                        // goes to the main form.
                        if ((nomCampo.equals("CODJUZG"))
                                || (nomCampo.equals("CODJUZGO"))
                                || (nomCampo.equals("FECCESCOB"))
                                || (nomCampo.equals("TPPRC"))
                                || (nomCampo.equals("NUMPERC"))
                                || (nomCampo.equals("NUMPRC"))
                                || (nomCampo.equals("ANPRC"))
                                || ((nomCampo.equals("CODGFA")) && (!codTpDoc.equals("2.00.GFA.0")))
                                || (nomCampo.equals("CENGESE"))) {
                            //Agrupamos los datos en un anexo que se tratará con el resto de anexos ya existentes
                            if (!anexoDatAd) {
                                // The annex is opened once, on the first such name, and gets
                                // office, sign and the common header; later names only add their
                                // own field.
                                anexoDatAd = true;

                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream("/resources/pdf/ANX_DatosAdic.pdf"));
                                stampDatAd = new PdfStamper(reader, baosDatAd);
                                formDatAd = stampDatAd.getAcroFields();

                                //Oficina
                                formDatAd.setField("0001", paramsUni.get("OFICON") != null ? paramsUni.get("OFICON").toString() : "");

                                //Signo
                                formDatAd.setField("0004", paramsUni.get("SIGNO") != null ? paramsUni.get("SIGNO").toString() : "");

                                //Cabecera del anexo
                                cargarDatosCabecera(formDatAd, codTpDoc, paramsUni, tituloDocumento);
                            }
                            // Uses the transformed code and value from above, so checkbox names
                            // such as 0106_2 also apply on the annex.
                            formDatAd.setField(codigoIGAE, valorCampo);

                        } else {

                            form.setField(codigoIGAE, valorCampo);

                        }

                    } else {

                        // For other document codes, the listed names go to the information annex
                        // unless the configured phase of the document is PMP or the code starts
                        // with P. Because && binds tighter than ||, the 2.00.GFA.0 exclusion
                        // applies only to CODGFA while the other names match on their own.
                        if (!StringUtils.equalsIgnoreCase(gestorCfg.getFase(codTpDoc), "PMP")
                                && (nomCampo.equals("FECCESCOB") || nomCampo.equals("NUMPERC")
                                || nomCampo.equals("NORAPLB") || nomCampo.equals("FIND")
                                || nomCampo.equals("CODOFINOR") || nomCampo.equals("CODOFIFIN")
                                || nomCampo.equals("DESNORAPLB") || nomCampo.equals("DESFIND")
                                || nomCampo.equals("CODSISADJ") || nomCampo.equals("NUMCONTASO")
                                || nomCampo.equals("CODTPEXPCON") || nomCampo.equals("INDCTOMEN")
                                || nomCampo.equals("INDREGARM") || nomCampo.equals("CODJUZG")
                                || nomCampo.equals("CODJUZGO") || nomCampo.equals("TPPRC")
                                || nomCampo.equals("NUMPRC") || nomCampo.equals("ANPRC")
                                || nomCampo.equals("NUMREF") || nomCampo.equals("NUMRESVA")
                                || nomCampo.equals("IMPRESVA") || nomCampo.equals("TPCAMB")
                                || nomCampo.equals("SERVEXT") || nomCampo.equals("NORPJ")
                                || nomCampo.equals("COMPDE") || nomCampo.equals("CENGESE")
                                || nomCampo.equals("CLAVEPREST") || nomCampo.equals("NUMREFPREST")
                                || nomCampo.equals("CODGFA") && !codTpDoc.equals("2.00.GFA.0")
                                || nomCampo.equals("FECINIPLAZ")) && !codTpDoc.substring(0, 1).equals("P")) {

                            //Agrupamos los datos en el anexo de información adicional
                            if (!anexoInfAd) {
                                // The information annex is opened once and seeded straight from
                                // paramsUni with office, sign, three dates and the procedure
                                // number, plus the common header.
                                anexoInfAd = true;

                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + nomAnexoInfAdic + ".pdf"));
                                stampInfAd = new PdfStamper(reader, baosInfAd);
                                formInfAd = stampInfAd.getAcroFields();

                                formInfAd.setField("0001", paramsUni.get("OFICON") != null ? paramsUni.get("OFICON").toString() : "");
                                formInfAd.setField("0004", paramsUni.get("SIGNO") != null ? paramsUni.get("SIGNO").toString() : "");
                                formInfAd.setField("0173", paramsUni.get("FECPROPU") != null ? paramsUni.get("FECPROPU").toString() : "");
                                formInfAd.setField("0174", paramsUni.get("FECAUTOR") != null ? paramsUni.get("FECAUTOR").toString() : "");
                                formInfAd.setField("0175", paramsUni.get("FECINTER") != null ? paramsUni.get("FECINTER").toString() : "");
                                formInfAd.setField("0353", paramsUni.get("NUMPRC") != null ? paramsUni.get("NUMPRC").toString() : "");

                                // Anexo información adicional cabecera
                                cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);
                            }

                            // As soon as any listed name is handled, TXT0223 on the annex gets the
                            // description of CODSISADJ, whatever order the names arrive in.
                            if (paramsUni.containsKey("CODSISADJ")) {
                                desc = gestorCfg.obtenerDescripcionCombo("TB0223", paramsUni.get("CODSISADJ").toString());
                                formInfAd.setField("TXT0223", desc);
                            }

                            // Three cases for the operation type CODTPOP. Names other than
                            // NORAPLB, FIND and the four indicator names copy only their own
                            // field, also onto the main form for template P_XX_XXX_7. The four
                            // indicator names move CODTPOP into 0041bis on the annex, and NORAPLB
                            // and FIND move it into 0041 there. Either move clears 0041 and
                            // TXT0041 on the main form and sets b0041.
                            if (!nomCampo.equals("NORAPLB") && !nomCampo.equals("FIND")) {
                                if (!nomCampo.equals("CODSISADJ") && !nomCampo.equals("INDREGARM")
                                        && !nomCampo.equals("INDCTOMEN") && !nomCampo.equals("CODTPEXPCON")) {
                                    formInfAd.setField(codigoIGAE, valorCampo);
                                    if (nombreplantillaPDF.equalsIgnoreCase("P_XX_XXX_7")) {
                                        form.setField(codigoIGAE, valorCampo);
                                    }
                                } else {
                                    formInfAd.setField(codigoIGAE, valorCampo);
                                    if (paramsUni.containsKey("CODTPOP")) {
                                        formInfAd.setField("0041bis", paramsUni.get("CODTPOP").toString());
                                        desc = gestorCfg.obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
                                        formInfAd.setField("TXT0041bis", desc);
                                        form.setField("0041", "");
                                        form.setField("TXT0041", "");
                                        b0041 = true;
                                    }
                                }
                            } else {
                                formInfAd.setField(codigoIGAE, valorCampo);
                                if (paramsUni.containsKey("CODTPOP")) {
                                    formInfAd.setField("0041", paramsUni.get("CODTPOP").toString());
                                    desc = gestorCfg.obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
                                    formInfAd.setField("TXT0041", desc);
                                    b0041 = true;
                                    form.setField("0041", "");
                                    form.setField("TXT0041", "");
                                }
                            }

                            // When no move above has run yet, the current field and the CODTPOP
                            // description go onto the main form once, and b0041 stops repeats; a
                            // later move can still clear 0041 on the main form.
                            if (!b0041 && paramsUni.containsKey("CODTPOP")) {
                                form.setField(codigoIGAE, valorCampo);
                                desc = gestorCfg.obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
                                form.setField("TXT0041", desc);
                                b0041 = true;
                            }

                        } else if (nomCampo.equals("CODTPOP")) {
                            // CODTPOP outside the annex case goes to the main form with its
                            // description; whether a move in the branch above later clears it
                            // depends on key order.
                            form.setField(codigoIGAE, valorCampo);
                            desc = gestorCfg.obtenerDescripcionCombo("TB0041", paramsUni.get("CODTPOP").toString());
                            form.setField("TXT0041", desc);
                        } else {
                            form.setField(codigoIGAE, valorCampo);
                        }
                    }
                } else {

                    //Campos sin correspondencia directa con un código IGAE
                    if (nomCampo.equals("APLIPRE")) {
                        // A group name found in paramsUni carries one row, written as row 001 from
                        // a zero starting total; the returned totals go into the ST or TOT fields.
                        // M.DT.TRA.X uses the alternative APLIPRE layout.
                        String impApliTot;
                        if (!codTpDoc.equals("M.DT.TRA.X")) {
                            impApliTot = tratAP.guardarApliPre(form, valorCampo, "001", "0,00");
                        } else {
                            impApliTot = tratAP.guardarApliPre6(form, valorCampo, "001", "0,00");
                        }
                        form.setField("ST0016", format.formateaImporte(impApliTot, 2));
                    } else if (nomCampo.equals("TRASPASOS")) {
                        tratAP.guardarTraspasos(form, valorCampo, "001");
                    } else if (nomCampo.equals("REINTEGROS")) {
                        String impTotReint = tratAP.guardarReintegros(form, valorCampo, "001", "0,00");
                        form.setField("ST0182", format.formateaImporte(impTotReint, 2));
                    } else if (nomCampo.equals("ANUALIDADES")) {
                        tratAP.guardarAnualidades(form, valorCampo, "001");
                    } else if (nomCampo.equals("ANUALIDADESP6")) {
                        tratAP.guardarAnualidadesP6(form, valorCampo, "001");
                    } else if (nomCampo.equals("DESCUENTOS")) {
                        tratAP.guardarDescuentos(form, valorCampo, "001", null, "0,00");
                        // The discount total is read back from tratAP rather than returned by
                        // guardarDescuentos.
                        form.setField("ST0501", format.formateaImporte(tratAP.getImpTotDescuentos(), 2));
                    } else if (nomCampo.equals("CAJPAGORD")) {
                        tratAP.guardarCajPagOrd(form, valorCampo, "001");
                    } else if (nomCampo.equals("IMPTOSINDIRECTOS")) {
                        tratAP.guardarImpuestosIndirectos(form, valorCampo, "001");
                    } else if (nomCampo.equals("INCCREDITOS")) {
                        tratAP.guardarIncCreditos(form, valorCampo, "001");
                    } else if (nomCampo.equals("CONCEPTOS")) {
                        String impTotCon = tratAP.guardarConceptos(form, valorCampo, "001", "0,00");
                        form.setField("ST0070", format.formateaImporte(impTotCon, 2));
                    } else if (nomCampo.equals("ASTDIR")) {
                        tratAP.guardarAstDir(form, valorCampo, "001");
                    } else if (nomCampo.equals("APLIPRERASIG")) {
                        tratAP.guardarApliPreReasig(form, valorCampo, "001");
                    } else if (nomCampo.equals("APLIPRERASIGDA")) {
                        tratAP.guardarApliPreReasigD(form, valorCampo, "001");
                    } else if (nomCampo.equals("OBSCONTABLES")) {
                        // Observation and error values lose their first character and go to the
                        // fields mapped for OBS and ERRCON; if the map lacks those names the
                        // lookup throws a NullPointerException.
                        codigoIGAE = camposCodIgae.get("OBS").toString();
                        form.setField(codigoIGAE, valorCampo.substring(1));
                    } else if (nomCampo.equals("ERRCONTABLES")) {
                        codigoIGAE = camposCodIgae.get("ERRCON").toString();
                        form.setField(codigoIGAE, valorCampo.substring(1));
                    } else if (nomCampo.equals("AOGDIS")) {
                        String impDisTot = tratAP.guardarOrigenGasto(form, valorCampo, "001", "0,00");
                        form.setField("ST0501", format.formateaImporte(impDisTot, 2));
                    } else if (nomCampo.equals("EPIGRAFE")) {
                        tratAP.guardarEpigrafes(form, valorCampo, "001");
                    } else if (nomCampo.equals("INGRESOS")) {
                        String impIngTot = tratAP.guardarIngresos(form, valorCampo, "001", "0,00");
                        form.setField("TXT0374", format.formateaImporte(impIngTot, 2));
                    } else if (nomCampo.equals("INGRESOSCDD")) {
                        String impIngTot = tratAP.guardarIngresosCDD(form, valorCampo, "001", "0,00");
                        form.setField("TXT0393", format.formateaImporte(impIngTot, 2));
                    } else if (nomCampo.equals("GFA")) {
                        String impGFATot = tratAP.guardarGFA(form, valorCampo, "001", "0,00");
                        form.setField("TOT0380", format.formateaImporte(impGFATot, 2));
                    } else if (nomCampo.equals("AGEFIN")) {
                        String impAgeFinTot = tratAP.guardarAgeFin(form, valorCampo, "001", "0,00");
                        form.setField("TOT0384", format.formateaImporte(impAgeFinTot, 2));
                    } else if (nomCampo.equals("NOMINTRDO") || nomCampo.equals("NOMCES")) {
                        // NOMINTRDO and NOMCES both go to the field mapped for DESINTRDO,
                        // non-empty values only; with both present, the one later in key order
                        // wins.
                        if (!valorCampo.equals("")) {
                            codigoIGAE = camposCodIgae.get("DESINTRDO").toString();
                            form.setField(codigoIGAE, valorCampo);
                        }

                    } else if (nomCampo.equals("DESGLOSES")) {
                        tratAP.guardarDesgloses(form, valorCampo, "001");
                    }
                }
            }
//			Parámetros múltiples
            listaParam = paramsMulti.keys();

            // The reassignment groups APLIPRERASIG and APLIPRERASIGDA are handled together, and
            // this flag makes sure that happens only once.
            boolean bEntra = false;
            String[] anexoDes;
            String[] valorFichero;

            while (listaParam.hasMoreElements()) {
                String claveFichero = listaParam.nextElement().toString();
                valorFichero = (String[]) paramsMulti.get(claveFichero);

                if (claveFichero.equals("APLIPRE")) {

                    //De primeras se escribe en el formulario si bien se comprobará después
                    //si tiene que ser incluido en un anexo.
                    String impTotApli = "0,00";
                    String linea;
                    int numFila = 0;

                    // Rows the main form holds for APLIPRE: 5 by default, 20 for the listed
                    // templates, and 16, 14 or 10 for the patterns below. The checks run in order,
                    // so a template name matching several patterns gets the last matching value.
                    int numMaximo = 5;

                    if (nombreplantillaPDFLectura.contains("2_00_000_CPG") || nombreplantillaPDFLectura.contains("2_00_030_MC")
                            || nombreplantillaPDFLectura.contains("2_00_005_CPGC") || nombreplantillaPDFLectura.contains("2_00_021_CPG")
                            || nombreplantillaPDFLectura.contains("2_00_102_RC") || nombreplantillaPDFLectura.contains("2_00_103_RC")
                            || nombreplantillaPDFLectura.contains("2_00_020_MPG") || nombreplantillaPDFLectura.contains("2_00_411_PG") || nombreplantillaPDFLectura.contains("M_DT_TRA_X")) {
                        numMaximo = 20;
                    }

                    if (nombreplantillaPDFLectura.contains("X_CF_")) {
                        numMaximo = 16;
                    }

                    if (nombreplantillaPDFLectura.contains("2_00_CPJ")) {
                        numMaximo = 14;
                    }

                    if (nombreplantillaPDFLectura.contains("P_XX_XXX_4")) {
                        numMaximo = 10;
                    }

                    // When the rows fit, they go to the main form as 001, 002... and the running
                    // total goes into ST0016.
                    if (valorFichero.length <= numMaximo) {
                        //Caben en el formulario principal
                        for (String valorFichero1 : valorFichero) {
                            // Row numbers are zero-padded to three digits: 1 gives 001, 12 gives
                            // 012, and 123 and above stay as they are.
                            linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            if (!codTpDoc.equals("M.DT.TRA.X")) {
                                impTotApli = tratAP.guardarApliPre(form, valorFichero1, linea, impTotApli);
                            } else {
                                impTotApli = tratAP.guardarApliPre6(form, valorFichero1, linea, impTotApli);
                            }

                            numFila++;
                        }

                        form.setField("ST0016", format.formateaImporte(impTotApli, 2));
                    } else {
                        //Se supera el número máximo de filas del formulario principal

                        numFila = 0;
                        // Overflow. For ordinary templates every row goes to ANX_Aplicaciones
                        // pages of 20. For the listed templates (esEspecial) the first 20 rows
                        // fill the main form and the rest continue on annex pages. Example with 45
                        // rows on an ordinary template: three annex pages with rows 1-20, 21-40
                        // and 41-45.
                        boolean esEspecial = false;
                        AcroFields formAnexo;

                        //Se tratan de forma diferente los nuevos documentos de aplicaciones 
                        if (!nombreplantillaPDFLectura.contains("2_00_000_CPG") && !nombreplantillaPDFLectura.contains("2_00_030_MC")
                                && !nombreplantillaPDFLectura.contains("2_00_021_CPG") && !nombreplantillaPDFLectura.contains("2_00_005_CPGC")
                                && !nombreplantillaPDFLectura.contains("2_00_102_RC") && !nombreplantillaPDFLectura.contains("2_00_103_RC")
                                && !nombreplantillaPDFLectura.contains("2_00_020_MPG") && !nombreplantillaPDFLectura.contains("2_00_411_PG")
                                && !nombreplantillaPDFLectura.contains("M_DT_TRA_X")) {

                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Aplicaciones.pdf"));
                            stampAnexo = new PdfStamper(reader, baosAnexoApli);
                            formAnexo = stampAnexo.getAcroFields();

//							La cabecera de cada anexo aplicación 
                            cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                        } else {
                            //En estos documentos se rellenará primero el formulario principal
                            formAnexo = form;
                            esEspecial = true; //No se cerrará este anexo al llegar a N filas.
                        }

                        for (String valorFichero1 : valorFichero) {
                            // At 20 rows the current page receives the running total, which is
                            // never reset, so each page shows the cumulative amount so far. The
                            // main form used by esEspecial stays open for the final close. Annex
                            // pages are flattened, closed, stored and their buffer reset before a
                            // fresh page with its own header is opened.
                            if (numFila == 20) {
                                //Guardamos el importe total de las aplicaciones y cerramos el anexo
                                formAnexo.setField("ST0016", format.formateaImporte(impTotApli, 2));

                                //Al ser un caso normal el anexo original se cerrará al llegar a N filas y se volverá 
                                // a abrir otro con una cabecera nueva.
                                if (esEspecial) {
                                    esEspecial = false;
                                } else {
                                    // Flattening turns the filled fields into fixed page content
                                    // before the bytes are stored.
                                    stampAnexo.setFormFlattening(true);
                                    stampAnexo.close();
                                    listaAnexos.put(numAnexos, baosAnexoApli.toByteArray());
                                    baosAnexoApli.reset();
                                    numAnexos++;
                                }

                                //Abrimos un nuevo anexo con una nueva cabecera.
                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Aplicaciones.pdf"));
                                stampAnexo = new PdfStamper(reader, baosAnexoApli);
                                formAnexo = stampAnexo.getAcroFields();

                                //La cabecera de cada anexo aplicación 
                                cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                                // Row numbering restarts at 001 on each page.
                                numFila = 0;
                            }

                            linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            //Comprobamos si se tratan de modelos específicos de aplicaciones presupuestarias o no
                            if (!codTpDoc.equals("M.DT.TRA.X")) {
                                impTotApli = tratAP.guardarApliPre(formAnexo, valorFichero1, linea, impTotApli);
                            } else {
                                impTotApli = tratAP.guardarApliPre6(formAnexo, valorFichero1, linea, impTotApli);
                            }

                            numFila++;
                        }

                        //Guardamos el importe total de las aplicaciones y cerramos el anexo
                        formAnexo.setField("ST0016", format.formateaImporte(impTotApli, 2));
                        // The last page is always closed and stored, even when it holds fewer than
                        // 20 rows.
                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        listaAnexos.put(numAnexos, baosAnexoApli.toByteArray());
                        baosAnexoApli.reset();
                        numAnexos++;
                    }

                } else if (claveFichero.equals("REINTEGROS")) {

                    //De primeras se escribe en el formulario si bien se comprobará después
                    //si tiene que ser incluido en un anexo.
                    String impTotReint = "0,00";
                    int numFila;
                    String linea;
                    int numMaximo = 14;

                    numFila = 0;
                    // REINTEGROS with more than one row go entirely to ANX_CPJ pages; a single row
                    // stays on the main form.
                    if (valorFichero.length > 1) {
                        numFila = 0;
                        boolean esEspecial = false;

                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_CPJ.pdf"));
                        stampAnexo = new PdfStamper(reader, baosAnexoCPJ);
                        AcroFields formAnexo = stampAnexo.getAcroFields();

//					        La cabecera de cada anexo aplicación 
                        cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                        for (String valorFichero1 : valorFichero) {
                            // Pages hold 14 rows, and the ST0182 total is cumulative across pages,
                            // as with APLIPRE.
                            if (numFila == 14) {
                                //Guardamos el importe total de los reintegros y cerramos el anexo
                                formAnexo.setField("ST0182", format.formateaImporte(impTotReint, 2));

                                if (esEspecial) {
                                    esEspecial = false;
                                } else {
                                    stampAnexo.setFormFlattening(true);
                                    stampAnexo.close();
                                    listaAnexos.put(numAnexos, baosAnexoCPJ.toByteArray());
                                    baosAnexoCPJ.reset();
                                    numAnexos++;
                                }

                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_CPJ.pdf"));
                                stampAnexo = new PdfStamper(reader, baosAnexoCPJ);
                                formAnexo = stampAnexo.getAcroFields();

//					        La cabecera de cada anexo aplicación 
                                cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                                numFila = 0;
                            }

                            linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            impTotReint = tratAP.guardarReintegros(formAnexo, valorFichero1, linea, impTotReint);

                            numFila++;
                        }

                        formAnexo.setField("ST0182", format.formateaImporte(impTotReint, 2));
                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        listaAnexos.put(numAnexos, baosAnexoCPJ.toByteArray());
                        baosAnexoCPJ.reset();
                        numAnexos++;
                    } else {

                        // Zero or one row goes to the main form; with zero rows ST0182 shows the
                        // formatted zero total.
                        for (String valorFichero1 : valorFichero) {
                            linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }
                            impTotReint = tratAP.guardarReintegros(form, valorFichero1, linea, impTotReint);

                            numFila++;
                        }

                        form.setField("ST0182", format.formateaImporte(impTotReint, 2));
                    }

                } else if (claveFichero.equals("ANUALIDADES")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarAnualidades(form, valorFichero[i], linea);

                    }
                } else if (claveFichero.equals("ANUALIDADESP6")) {
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }
                        tratAP.guardarAnualidadesP6(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("REINTEGROS")) {
                    String impTotReint = "0,00";
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }
                        impTotReint = tratAP.guardarReintegros(form, valorFichero[i], linea, impTotReint);
                    }
                    form.setField("ST0182", format.formateaImporte(impTotReint, 2));
                } else if (claveFichero.equals("REGISTROSRCF")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        // Written on the main form here; for documents that take RCF annexes, the
                        // same records are laid out again on those annexes after this loop.
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarRegistrosRCF(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("TRASPASOS")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarTraspasos(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("DESCUENTOS")) {
                    //Dependiendo del tamaño del array los descuentos se escriben en el formulario principal o en anexos.

                    anexoDes = new String[1];

                    //En algunos documentos sólo caben tres filas de descuentos en el formulario principal.
                    //El resto de los documentos tienen 5 filas.
                    int numMaximo = 5;

                    if (nombreplantillaPDFLectura.contains("2_00_240_ADO") || nombreplantillaPDFLectura.contains("2_00_400_O")
                            || nombreplantillaPDFLectura.contains("2_00_800_R") || nombreplantillaPDFLectura.contains("2_00_850_R")
                            || nombreplantillaPDFLectura.contains("2_01_400_MD") || nombreplantillaPDFLectura.contains("2_01_465_PR")
                            || nombreplantillaPDFLectura.contains("5_00_240_ADO") || nombreplantillaPDFLectura.contains("5_00_400_O")
                            || nombreplantillaPDFLectura.contains("1_00_400_PMP")
                            || nombreplantillaPDFLectura.contains("3_00_400_PMP")
                            || nombreplantillaPDFLectura.contains("8_00_400_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_400_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_401_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_411_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_420_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_421_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_700_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_710_PMP")
                            || nombreplantillaPDFLectura.contains("8_01_720_PMP")) {
                        numMaximo = 3;
                    }

                    //No se supera el número máximo de filas del formulario principal
                    if (valorFichero.length <= numMaximo) {
                        //Multi

                        for (int i = 0; i < valorFichero.length; i++) {
                            // Row numbers here are 00 plus the index, which matches three-digit
                            // numbering only for up to nine rows; the limits are 3 or 5.
                            // guardarDescuentos receives the running total from tratAP and returns
                            // anexoDes, whose entries go to the information annex below when the
                            // first one is set.
                            String linea = "00" + Integer.toString(i + 1);
                            anexoDes = tratAP.guardarDescuentos(form, valorFichero[i], linea, anexoDes, tratAP.getImpTotDescuentos());
                        }

                        // ST0031 on the main form shows the total held by tratAP.
                        form.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(), 2));
                    } else {
                        // Over the limit, every discount row goes to ANX_Descuentos pages of 20
                        // and none to the main form; ST0031 on each page shows the running total
                        // at that point.
                        int numFila = 0;

                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Descuentos.pdf"));
                        stampAnexo = new PdfStamper(reader, baosAnexoDes);
                        AcroFields formAnexo = stampAnexo.getAcroFields();

                        //La cabecera de cada anexo de descuentos 
                        cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                        for (String valorFichero1 : valorFichero) {
                            if (numFila == 20) {

                                //Guardamos el importe total de los descuentos y cerramos el anexo
                                formAnexo.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(), 2));
                                stampAnexo.setFormFlattening(true);
                                stampAnexo.close();
                                listaAnexos.put(numAnexos, baosAnexoDes.toByteArray());
                                baosAnexoDes.reset();

                                numAnexos++;

                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Descuentos.pdf"));
                                stampAnexo = new PdfStamper(reader, baosAnexoDes);
                                formAnexo = stampAnexo.getAcroFields();

                                //La cabecera de cada anexo de descuentos 
                                cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                                numFila = 0;
                            }

                            String linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            // Each call passes the current total from tratAP and the anexoDes
                            // returned by the previous call, so the array carries over from page
                            // to page.
                            anexoDes = tratAP.guardarDescuentos(formAnexo, valorFichero1, linea, anexoDes, tratAP.getImpTotDescuentos());

                            numFila++;
                        }

                        //Guardamos el importe total de los descuentos y cerramos el anexo
                        formAnexo.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(), 2));
                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        listaAnexos.put(numAnexos, baosAnexoDes.toByteArray());
                        baosAnexoDes.reset();
                        numAnexos++;

                    }

                    //Agrupamos los datos en un anexo que se tratará con el resto de anexos ya existentes
                    if (anexoDes != null && anexoDes[0] != null) {
                        // Entries returned in anexoDes are also written to the information annex,
                        // which is opened here if no earlier branch opened it. They use rows 001,
                        // 002... and a null array argument, and ST0031 there repeats the total.
                        if (anexoInfAd == false) {
                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + nomAnexoInfAdic + ".pdf"));
                            stampInfAd = new PdfStamper(reader, baosInfAd);
                            formInfAd = stampInfAd.getAcroFields();
                            anexoInfAd = true;

                            // Anexo información adicional cabecera
                            cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);
                        }

                        for (int i = 0; i < anexoDes.length; i++) {
                            String linea = "00" + Integer.toString(i + 1);

                            tratAP.guardarDescuentos(formInfAd, anexoDes[i], linea, null, tratAP.getImpTotDescuentos());
                        }

                        formInfAd.setField("ST0031", format.formateaImporte(tratAP.getImpTotDescuentos(), 2));
                    }
                } else if (claveFichero.equals("CAJPAGORD")) {
                    //Volcar primeros registros
                    if (valorFichero != null) {
                        // The first twelve rows go to the main form; the loop stops early for
                        // shorter arrays.
                        for (int i = 0; i < 12 && valorFichero.length != i; i++) {
                            tratAP.guardarCajeros(form, valorFichero[i], StringUtils.leftPad(Integer.toString(i + 1), 3, '0'), null);
                        }
                    }

                    //Si se pasa se genera anexo para los siguientes y se tramitan
                    if (valorFichero.length > 12) {
                        // Rows from the thirteenth on go to ANX_Distribucion_ACF pages of 25: 40
                        // rows give 12 on the main form, 25 on the first annex page and 3 on a
                        // second.
                        int numFila = 0;

                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Distribucion_ACF.pdf"));
                        stampAnexo = new PdfStamper(reader, baosAnexoDistriACF);
                        AcroFields formAnexo = stampAnexo.getAcroFields();

                        //La cabecera de cada anexo de ACF 
                        cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                        for (int i = 12; i < valorFichero.length; i++) {
                            if (numFila == 25) {
                                stampAnexo.setFormFlattening(true);
                                stampAnexo.close();
                                listaAnexos.put(numAnexos, baosAnexoDistriACF.toByteArray());
                                baosAnexoDistriACF.reset();
                                numAnexos++;

                                //Se crea un nuevo anexo si se ha superado el máx de filas 25 del anterior
                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Distribucion_ACF.pdf"));
                                stampAnexo = new PdfStamper(reader, baosAnexoDistriACF);
                                formAnexo = stampAnexo.getAcroFields();

                                //La cabecera de cada anexo de ACF 
                                cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);

                                numFila = 0;
                            }

                            String linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            tratAP.guardarCajeros(formAnexo, valorFichero[i], linea, null);

                            numFila++;
                        }

                        //Cerramos el anexo
                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        listaAnexos.put(numAnexos, baosAnexoDistriACF.toByteArray());
                        baosAnexoDistriACF.reset();
                        numAnexos++;

                    }
                } else if (claveFichero.equals("IMPTOSINDIRECTOS")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarImpuestosIndirectos(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("INCCREDITOS")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarIncCreditos(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("GARANTIAS")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarGarantias(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("MOVIMIENTOS")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarMovimientos(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("OPERADEP")) {
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarOperaDep(form, valorFichero[i], linea);
                    }
                } else if (claveFichero.equals("CONCEPTOS")) {
                    //Multi

                    //Hasta cinco conceptos se escriben en el formulario principal; si hay más, en anexos.
                    String impTotCon = "0,00";

                    // Up to five concept rows fill the main form as 001-005; more rows go entirely
                    // to Anexo.pdf pages of 20, each with a cumulative ST0070.
                    if (valorFichero.length <= 5) {
                        for (int i = 0; i < valorFichero.length; i++) {
                            String linea = "00" + Integer.toString(i + 1);

                            impTotCon = tratAP.guardarConceptos(form, valorFichero[i], linea, impTotCon);

                        }

                        form.setField("ST0070", format.formateaImporte(impTotCon, 2));
                    } else {
                        int numFila = 0;

                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "Anexo.pdf"));
                        stampAnexo = new PdfStamper(reader, baosAnexo);
                        AcroFields formAnexo = stampAnexo.getAcroFields();

//					    La cabecera de cada anexo aplicación 
                        cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                        for (String valorFichero1 : valorFichero) {
                            if (numFila == 20) {

                                //Guardamos el importe total de los conceptos y cerramos el anexo
                                formAnexo.setField("ST0070", format.formateaImporte(impTotCon, 2));
                                stampAnexo.setFormFlattening(true);
                                stampAnexo.close();
                                listaAnexos.put(numAnexos, baosAnexo.toByteArray());
                                baosAnexo.reset();
                                numAnexos++;

                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "Anexo.pdf"));
                                stampAnexo = new PdfStamper(reader, baosAnexo);
                                formAnexo = stampAnexo.getAcroFields();

                                //La cabecera de cada anexo aplicación 
                                cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                                numFila = 0;
                            }

                            String linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            impTotCon = tratAP.guardarConceptos(formAnexo, valorFichero1, linea, impTotCon);

                            numFila++;
                        }

                        //Guardamos el importe total de los conceptos y cerramos el anexo
                        formAnexo.setField("ST0070", format.formateaImporte(impTotCon, 2));
                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        listaAnexos.put(numAnexos, baosAnexo.toByteArray());
                        baosAnexo.reset();
                        numAnexos++;
                    }

                } else if (claveFichero.equals("ASTDIR")) {
                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarAstDir(form, valorFichero[i], linea);
                    }
                } //Devoluciones reasignación de crédito
                else if (bEntra == false && (claveFichero.equals("APLIPRERASIG") || claveFichero.equals("APLIPRERASIGDA"))) {

                    // Both reassignment arrays are handled in this one pass, whichever of the two
                    // keys the enumeration reaches first.
                    bEntra = true;

                    Integer numApliRasig = 0;
                    Integer numApliRasigD = 0;

                    String[] valorFicheroRasig = null;
                    String[] valorFicheroRasigD = null;

                    // The row counts come from NUMAPLIRASIG and NUMAPLIRASIGD in paramsUni, not
                    // from the array lengths, and a count that is not an integer throws. The
                    // larger of the two decides how many rows are laid out.
                    if (paramsUni.get("NUMAPLIRASIG") != null) {
                        numApliRasig = new Integer(paramsUni.get("NUMAPLIRASIG").toString());
                        valorFicheroRasig = (String[]) paramsMulti.get("APLIPRERASIG");
                    }

                    if (paramsUni.get("NUMAPLIRASIGD") != null) {
                        numApliRasigD = new Integer(paramsUni.get("NUMAPLIRASIGD").toString());
                        valorFicheroRasigD = (String[]) paramsMulti.get("APLIPRERASIGDA");
                    }

                    //De primeras se escribe en el formulario si bien se comprobará después
                    //si tiene que ser incluido en un anexo.
                    int numApliMax;
                    if (numApliRasig >= numApliRasigD) {
                        numApliMax = numApliRasig;
                    } else {
                        numApliMax = numApliRasigD;
                    }

                    //Aplicaciones con derecho
                    if (valorFicheroRasig != null) {
                        // Up to eight rows of each list fill the main form as 001-008.
                        for (int i = 0; i < 8 && valorFicheroRasig.length != i; i++) {
                            String linea = "00" + Integer.toString(i + 1);
                            tratAP.guardarApliPreReasig(form, valorFicheroRasig[i], linea);
                        }
                    }

                    //Aplicaciones sin derecho
                    if (valorFicheroRasigD != null) {
                        for (int i = 0; i < 8 && valorFicheroRasigD.length != i; i++) {
                            String linea = "00" + Integer.toString(i + 1);
                            tratAP.guardarApliPreReasigD(form, valorFicheroRasigD[i], linea);
                        }
                    }

                    int numAnexosRe = 0;

                    AcroFields formAnexo;

                    //Si se pasa se genera anexo para los siguientes y se tramitan
                    if (numApliMax > 8) {

                        // Rows from the ninth up to the larger count go to ANX_Apl_Reasignacion
                        // pages of 12, both lists sharing each row number, and indices past an
                        // array's length are skipped. TXT0155 numbers the pages 1, 2...; a count
                        // of 30 gives two pages, with indices 8-19 and 20-29.
                        int numFila = 0;

                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Apl_Reasignacion.pdf"));
                        stampAnexo = new PdfStamper(reader, baosAnexoApliRea);
                        formAnexo = stampAnexo.getAcroFields();

//							La cabecera de cada anexo aplicación 
                        cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                        numAnexosRe++;
                        formAnexo.setField("TXT0155", Integer.toString(numAnexosRe));
                        for (int i = 8; i < numApliMax; i++) {
                            if (numFila == 12) {
                                //Cerramos el anexo

                                stampAnexo.setFormFlattening(true);
                                stampAnexo.close();
                                listaAnexos.put(numAnexos, baosAnexoApliRea.toByteArray());
                                baosAnexoApliRea.reset();
                                numAnexos++;

                                //Anexo
                                reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Apl_Reasignacion.pdf"));
                                stampAnexo = new PdfStamper(reader, baosAnexoApliRea);
                                formAnexo = stampAnexo.getAcroFields();

//									La cabecera de cada anexo aplicación 
                                cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                                numAnexosRe++;
                                formAnexo.setField("TXT0155", Integer.toString(numAnexosRe));
                                numFila = 0;
                            }

                            String linea = Integer.toString(numFila + 1);
                            if (linea.length() == 1) {
                                linea = "00" + linea;
                            }
                            if (linea.length() == 2) {
                                linea = "0" + linea;
                            }

                            if (valorFicheroRasig != null && i < valorFicheroRasig.length) {
                                tratAP.guardarApliPreReasig(formAnexo, valorFicheroRasig[i], linea);
                            }

                            if (valorFicheroRasigD != null && i < valorFicheroRasigD.length) {
                                tratAP.guardarApliPreReasigD(formAnexo, valorFicheroRasigD[i], linea);
                            }

                            numFila++;
                        }

                        //Cerramos el anexo
                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        listaAnexos.put(numAnexos, baosAnexoApliRea.toByteArray());
                        baosAnexoApliRea.reset();
                        numAnexos++;

                    }
                } else if (claveFichero.equals("OBSCONTABLES")) {

                    // Observations always go to ANX_Observaciones_0401 pages of 10 rows, stored in
                    // listaAnexosObs so they are appended after every ordinary annex; numAnexosObs
                    // is local to this branch and keys that map from 0.
                    int numAnexosObs = 0;
                    int numFila = 0;

                    AcroFields formAnexo;

                    //Anexo
                    reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Observaciones_0401.pdf"));
                    stampAnexo = new PdfStamper(reader, baosAnexoObs401);
                    formAnexo = stampAnexo.getAcroFields();

//							La cabecera de cada anexo aplicación 
                    cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                    for (String valorFichero1 : valorFichero) {

                        // At ten rows the page is flattened, stored under the next observation key
                        // and replaced by a fresh page with its header.
                        if (numFila == 10) {
                            //Cerramos el anexo

                            stampAnexo.setFormFlattening(true);
                            stampAnexo.close();
                            listaAnexosObs.put(numAnexosObs, baosAnexoObs401.toByteArray());
                            baosAnexoObs401.reset();
                            numAnexosObs++;

                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Observaciones_0401.pdf"));
                            stampAnexo = new PdfStamper(reader, baosAnexoObs401);
                            formAnexo = stampAnexo.getAcroFields();

//									La cabecera de cada anexo aplicación 
                            cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                            numFila = 0;
                        }

                        String linea = Integer.toString(numFila + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarObsContables(formAnexo, valorFichero1, linea);

                        numFila++;
                    }

                    //Cerramos el anexo
                    stampAnexo.setFormFlattening(true);
                    stampAnexo.close();
                    listaAnexosObs.put(numAnexosObs, baosAnexoObs401.toByteArray());
                    baosAnexoObs401.reset();

                } else if (claveFichero.equals("ERRCONTABLES")) {

                    // Same layout for accounting errors with ANX_Observaciones_0495, stored in
                    // listaAnexosErr and appended last of all.
                    int numAnexosErr = 0;
                    int numFila = 0;

                    AcroFields formAnexo;

                    //Anexo
                    reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Observaciones_0495.pdf"));
                    stampAnexo = new PdfStamper(reader, baosAnexoObs495);
                    formAnexo = stampAnexo.getAcroFields();

//							La cabecera de cada anexo aplicación 
                    cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                    for (String valorFichero1 : valorFichero) {

                        if (numFila == 10) {
                            //Cerramos el anexo

                            stampAnexo.setFormFlattening(true);
                            stampAnexo.close();
                            listaAnexosErr.put(numAnexosErr, baosAnexoObs495.toByteArray());
                            baosAnexoObs495.reset();
                            numAnexosErr++;

                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Observaciones_0495.pdf"));
                            stampAnexo = new PdfStamper(reader, baosAnexoObs495);
                            formAnexo = stampAnexo.getAcroFields();

//									La cabecera de cada anexo aplicación 
                            cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                            numFila = 0;
                        }

                        String linea = Integer.toString(numFila + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarErrContables(formAnexo, valorFichero1, linea);

                        numFila++;
                    }

                    //Cerramos el anexo
                    stampAnexo.setFormFlattening(true);
                    stampAnexo.close();
                    listaAnexosErr.put(numAnexosErr, baosAnexoObs495.toByteArray());
                    baosAnexoObs495.reset();

                } else if (claveFichero.equals("AOGDIS") && !codTpDoc.equalsIgnoreCase("M.DT.AOG.X")) {

                    // For documents other than M.DT.AOG.X, distribution rows go to
                    // ANX_Distribucion_AOG pages of 20; each page repeats IMPTOT formatted in 0019
                    // and the cumulative distribution total in ST0501.
                    int numFila = 0;
                    String linea;
                    String impDisTot = "0,00";

                    AcroFields formAnexo;

                    //Anexo
                    reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Distribucion_AOG.pdf"));
                    stampAnexo = new PdfStamper(reader, baosAnexoDistriAOG);
                    formAnexo = stampAnexo.getAcroFields();

//					        La cabecera de cada anexo aplicación 
                    cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                    for (String valorFichero1 : valorFichero) {

                        if (numFila == 20) {
                            //Guardamos el importe total de la distribución y cerramos el anexo
                            formAnexo.setField("0019", paramsUni.get("IMPTOT") != null ? format.formateaImporte(paramsUni.get("IMPTOT").toString(), 2) : "");
                            formAnexo.setField("ST0501", format.formateaImporte(impDisTot, 2));

                            stampAnexo.setFormFlattening(true);
                            stampAnexo.close();
                            listaAnexos.put(numAnexos, baosAnexoDistriAOG.toByteArray());
                            baosAnexoDistriAOG.reset();
                            numAnexos++;

                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_Distribucion_AOG.pdf"));
                            stampAnexo = new PdfStamper(reader, baosAnexoDistriAOG);
                            formAnexo = stampAnexo.getAcroFields();

//							        La cabecera de cada anexo aplicación 
                            cargarDatosCabecera(formAnexo, codTpDoc, paramsUni, tituloDocumento);
                            numFila = 0;
                        }

                        linea = Integer.toString(numFila + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        impDisTot = tratAP.guardarOrigenGasto(formAnexo, valorFichero1, linea, impDisTot);

                        numFila++;
                    }

                    //Guardamos el importe total de la distribución y cerramos el anexo
                    formAnexo.setField("0019", paramsUni.get("IMPTOT") != null ? format.formateaImporte(paramsUni.get("IMPTOT").toString(), 2) : "");
                    formAnexo.setField("ST0501", format.formateaImporte(impDisTot, 2));
                    stampAnexo.setFormFlattening(true);
                    stampAnexo.close();
                    listaAnexos.put(numAnexos, baosAnexoDistriAOG.toByteArray());
                    baosAnexoDistriAOG.reset();
                    numAnexos++;

                } else if (claveFichero.equals("AOGDIS") && codTpDoc.equalsIgnoreCase("M.DT.AOG.X")) {

                    // For M.DT.AOG.X the rows stay on the main form, and both 0019 and ST0501 show
                    // the computed total.
                    String impDisTot = "0,00";

                    //Multi
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        impDisTot = tratAP.guardarOrigenGasto(form, valorFichero[i], linea, impDisTot);
                    }
                    form.setField("0019", format.formateaImporte(impDisTot, 2));
                    form.setField("ST0501", format.formateaImporte(impDisTot, 2));

                } else if (claveFichero.equals("EPIGRAFE")) {
                    //Agrupamos los datos en un anexo que se tratará con el resto de anexos ya existentes
                    if (anexoInfAd == false) {
                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + nomAnexoInfAdic + ".pdf"));
                        // The information annex is opened here if needed, so the annex loop after
                        // the enumeration finds it open with its header.
                        stampInfAd = new PdfStamper(reader, baosInfAd);
                        formInfAd = stampInfAd.getAcroFields();
                        anexoInfAd = true;

                        //Anexo información adicional cabecera
                        cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);
                    }

                    //Los epígrafes se guardan para escribirlos después en los anexos de información adicional
                    epigrafes = new ArrayList();
                    // Each heading row is turned into a field map now and written later, one map
                    // per information annex page, by the annex loop after this enumeration.
                    for (int i = 0; i < valorFichero.length; i++) {
                        epigrafes.add(tratAP.guardarEpigrafesDiferido(valorFichero[i]));
                    }

                } else if (claveFichero.equals("CARGOPROPUESTO")) {
                    //Multivaluado
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        // Each value loses its first character and goes to 0170 plus the row
                        // number. It is copied to the information annex only if that annex is open
                        // at this point, which depends on fields and keys handled earlier.
                        form.setField("0170" + linea, valorFichero[i].substring(1));
                        if (anexoInfAd == true) {
                            formInfAd.setField("0170" + linea, valorFichero[i].substring(1));
                        }
                    }
                } else if (claveFichero.equals("CARGOAUTORIZ")) {
                    //Multivaluado
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        form.setField("0171" + linea, valorFichero[i].substring(1));
                        if (anexoInfAd == true) {
                            formInfAd.setField("0171" + linea, valorFichero[i].substring(1));
                        }
                    }
                } else if (claveFichero.equals("CARGOINTERV")) {
                    //Multivaluado
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        form.setField("0172" + linea, valorFichero[i].substring(1));
                        if (anexoInfAd == true) {
                            formInfAd.setField("0172" + linea, valorFichero[i].substring(1));
                        }
                    }
                } else if (claveFichero.equals("FIRMAPROPUESTO")) {
                    //Multivaluado
                    for (int i = 0; i < valorFichero.length; i++) {
                        // Same pattern for the signature groups, with prefixes 0097, 0098 and
                        // 0099.
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        form.setField("0097" + linea, valorFichero[i].substring(1));
                        if (anexoInfAd == true) {
                            formInfAd.setField("0097" + linea, valorFichero[i].substring(1));
                        }
                    }
                } else if (claveFichero.equals("FIRMAAUTORIZ")) {
                    //Multivaluado
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        form.setField("0098" + linea, valorFichero[i].substring(1));
                        if (anexoInfAd == true) {
                            formInfAd.setField("0098" + linea, valorFichero[i].substring(1));
                        }
                    }
                } else if (claveFichero.equals("FIRMAINTERV")) {
                    //Multivaluado
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        form.setField("0099" + linea, valorFichero[i].substring(1));
                        if (anexoInfAd == true) {
                            formInfAd.setField("0099" + linea, valorFichero[i].substring(1));
                        }
                    }
                } else if (claveFichero.equals("DESGLOSES")) {
                    //Multivaluado

                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        tratAP.guardarDesgloses(form, valorFichero[i], linea);

                    }
                } else if (claveFichero.equals("INGRESOSCDD")) {

                    String impTotIng = "0,00";
                    //Multivaluado
                    int numFila = 0;

                    // Income rows of this kind go only to the main form, numbered from 001.
                    for (String valorFichero1 : valorFichero) {

                        //Multivaluados
                        String linea = Integer.toString(numFila + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        impTotIng = tratAP.guardarIngresosCDD(form, valorFichero1, linea, impTotIng);

                        numFila++;
                    }
                } else if (claveFichero.equals("INGRESOS")) {

                    int numFila = 0;
                    String impTotIng = "0,00";

                    // Marks the additional-data annex as already stored by this branch, so the
                    // final close after the enumeration skips it.
                    ingresos = true;

                    AcroFields formAnexo = null;
                    // Reuses the additional-data annex if simple fields already opened it.
                    // Otherwise it opens one, and for documents whose phase is PMP seeds it with
                    // office, sign, procedure, GFA, centre, amount and perceptor fields taken
                    // straight from paramsUni.
                    if (anexoDatAd == false) {
                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_DatosAdic.pdf"));
                        stampDatAd = new PdfStamper(reader, baosDatAd);
                        formDatAd = stampDatAd.getAcroFields();

//								 Cabecera del anexo
                        cargarDatosCabecera(formDatAd, codTpDoc, paramsUni, tituloDocumento);

                        formAnexo = formDatAd;

                        if (StringUtils.equalsIgnoreCase(gestorCfg.getFase(codTpDoc), "PMP")) {
                            //Oficina
                            formAnexo.setField("0001", paramsUni.get("OFICON") != null ? paramsUni.get("OFICON").toString() : "");

                            //Signo
                            formAnexo.setField("0004", paramsUni.get("SIGNO") != null ? paramsUni.get("SIGNO").toString() : "");

                            //Órgano juzgado
                            formAnexo.setField("0350", paramsUni.get("CODJUZG") != null ? paramsUni.get("CODJUZG").toString() : "");

                            //Órgano juzgado origen
                            formAnexo.setField("0351", paramsUni.get("CODJUZGO") != null ? paramsUni.get("CODJUZGO").toString() : "");

                            //Tipo procedimiento
                            formAnexo.setField("0352", paramsUni.get("TPPRC") != null ? paramsUni.get("TPPRC").toString() : "");

                            //Numero procedimiento
                            formAnexo.setField("0353", paramsUni.get("NUMPRC") != null ? paramsUni.get("NUMPRC").toString() : "");

                            //Anio procedimiento
                            formAnexo.setField("0354", paramsUni.get("ANPRC") != null ? paramsUni.get("ANPRC").toString() : "");

                            //Codigo GFA
                            formAnexo.setField("0370", paramsUni.get("CODGFA") != null ? paramsUni.get("CODGFA").toString() : "");

                            //Centro Gestor
                            formAnexo.setField("0166", paramsUni.get("CENGESE") != null ? paramsUni.get("CENGESE").toString() : "");

                            //Importe
                            formAnexo.setField("0073", paramsUni.get("IMPTOTCC") != null ? paramsUni.get("IMPTOTCC").toString() : "");

                            //Fecha cesión cobro
                            formAnexo.setField("0233", paramsUni.get("FECCESCOB") != null ? paramsUni.get("FECCESCOB").toString() : "");

                            //Número de perceptor
                            formAnexo.setField("0049", paramsUni.get("NUMPERC") != null ? paramsUni.get("NUMPERC").toString() : "");
                        }

                    } else {
                        //Si ya se ha iniciado el anexo, aprovechamos el objeto formDatAd creado anteriormente
                        formAnexo = formDatAd;
                    }

                    for (String valorFichero1 : valorFichero) {

                        // Pages hold 18 income rows. Every new page is seeded with the same fields
                        // from paramsUni regardless of phase, and TXT0374 shows the cumulative
                        // total on each page.
                        if (numFila == 18) {
                            //Guardamos el importe total de los ingresos y cerramos el anexo

                            formDatAd.setField("TXT0374", format.formateaImporte(impTotIng, 2));
                            stampDatAd.setFormFlattening(true);
                            stampDatAd.close();
                            listaAnexos.put(numAnexos, baosDatAd.toByteArray());
                            baosDatAd.reset();
                            numAnexos++;

                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_DatosAdic.pdf"));
                            stampDatAd = new PdfStamper(reader, baosDatAd);
                            formDatAd = stampDatAd.getAcroFields();

                            //Oficina
                            formDatAd.setField("0001", paramsUni.get("OFICON") != null ? paramsUni.get("OFICON").toString() : "");

                            //Signo
                            formDatAd.setField("0004", paramsUni.get("SIGNO") != null ? paramsUni.get("SIGNO").toString() : "");

                            //Órgano juzgado
                            formDatAd.setField("0350", paramsUni.get("CODJUZG") != null ? paramsUni.get("CODJUZG").toString() : "");

                            //Órgano juzgado origen
                            formDatAd.setField("0351", paramsUni.get("CODJUZGO") != null ? paramsUni.get("CODJUZGO").toString() : "");

                            //Tipo procedimiento
                            formDatAd.setField("0352", paramsUni.get("TPPRC") != null ? paramsUni.get("TPPRC").toString() : "");

                            //Numero procedimiento
                            formDatAd.setField("0353", paramsUni.get("NUMPRC") != null ? paramsUni.get("NUMPRC").toString() : "");

                            //Anio procedimiento
                            formDatAd.setField("0354", paramsUni.get("ANPRC") != null ? paramsUni.get("ANPRC").toString() : "");

                            //Codigo GFA
                            formDatAd.setField("0370", paramsUni.get("CODGFA") != null ? paramsUni.get("CODGFA").toString() : "");

                            //Centro Gestor
                            formDatAd.setField("0166", paramsUni.get("CENGESE") != null ? paramsUni.get("CENGESE").toString() : "");

                            //Importe
                            formDatAd.setField("0073", paramsUni.get("IMPTOTCC") != null ? paramsUni.get("IMPTOTCC").toString() : "");

                            //Fecha cesión cobro
                            formDatAd.setField("0233", paramsUni.get("FECCESCOB") != null ? paramsUni.get("FECCESCOB").toString() : "");

                            //Número de perceptor
                            formDatAd.setField("0049", paramsUni.get("NUMPERC") != null ? paramsUni.get("NUMPERC").toString() : "");

                            //Cabecera del anexo
                            cargarDatosCabecera(formDatAd, codTpDoc, paramsUni, tituloDocumento);
                            numFila = 0;
                        }

                        String linea = Integer.toString(numFila + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        // Rows are written through formDatAd, which always refers to the current
                        // page.
                        impTotIng = tratAP.guardarIngresos(formDatAd, valorFichero1, linea, impTotIng);

                        numFila++;
                    }

                    // The last page is closed and stored here; the ingresos flag keeps the final
                    // step from closing it again.
                    formDatAd.setField("TXT0374", format.formateaImporte(impTotIng, 2));
                    stampDatAd.setFormFlattening(true);
                    stampDatAd.close();
                    listaAnexos.put(numAnexos, baosDatAd.toByteArray());
                    baosDatAd.reset();
                    numAnexos++;

                } else if (claveFichero.equals("GFA")) {
                    //Multivaluado

                    String impTotGFA = "0,00";

                    // GFA and AGEFIN rows have no row limit here, and their totals go to TOT0380
                    // and TOT0384 respectively.
                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        impTotGFA = tratAP.guardarGFA(form, valorFichero[i], linea, impTotGFA);
                    }
                    form.setField("TOT0380", format.formateaImporte(impTotGFA, 2));

                } else if (claveFichero.equals("AGEFIN")) {
                    //Multivaluado

                    String impTotAgeFin = "0,00";

                    for (int i = 0; i < valorFichero.length; i++) {
                        String linea = Integer.toString(i + 1);
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        impTotAgeFin = tratAP.guardarAgeFin(form, valorFichero[i], linea, impTotAgeFin);
                    }
                    form.setField("TOT0384", format.formateaImporte(impTotAgeFin, 2));

                } else if (claveFichero.equalsIgnoreCase("CODTPPAGORD")) {
                    //Tipo de pago ordenado: cada valor se escribe siempre en la fila 001 con su descripción
                    String linea;
                    for (int i = 0; i < valorFichero.length; i++) {
                        linea = new Integer(i + 1).toString();
                        if (linea.length() == 1) {
                            linea = "00" + linea;
                        }
                        if (linea.length() == 2) {
                            linea = "0" + linea;
                        }

                        // Each value is written to the same row 001, so with several values the
                        // last one written is what remains.
                        form.setField("0336" + "001", valorFichero[i].substring(1));
                        desc = GestorCfg.getInstance().obtenerDescripcionCombo("TBTTPPAGOS", valorFichero[i].substring(1));
                        form.setField("TXT0336" + "001", desc);
                    }
                }
            }//Fin bucle

            //FORMULARIOS DE INFORMACIÓN ADICIONAL (EPIGRAFE, REGISTROSRCF)
            if (codTpDoc.contains("3.00.400") || codTpDoc.contains("3.00.402") || codTpDoc.contains("3.00.740")) {
                //PMP
                if (paramsMulti.containsKey("REGISTROSRCF")) {
                    // For the 3.00.400, 3.00.402 and 3.00.740 families, RCF records go to ANX_RCF
                    // pages of 40, with the page count rounded up: 95 records give pages of 40, 40
                    // and 15.
                    String[] registros = (String[]) paramsMulti.get("REGISTROSRCF");
                    int numAnexoPMPRCF = (registros.length / 40);
                    if ((registros.length % 40) > 0.0) {
                        numAnexoPMPRCF += 1;
                    }
                    for (int i = 0; i < numAnexoPMPRCF; i++) {
                        if (anexoPMP == false) {
                            //Anexo
                            reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + nomAnexoPMP + ".pdf"));
                            stampPMP = new PdfStamper(reader, baosPMP);
                            formPMP = stampPMP.getAcroFields();
                            anexoPMP = true;

                            cargarDatosCabecera(formPMP, codTpDoc, paramsUni, tituloDocumento);
                        }

                        // Each page takes a list view of the records still left, then removes them
                        // one by one from the front of registros. The view keeps reading the array
                        // it was built on, so its indices stay valid while registros shrinks.
                        List rcfs = Arrays.asList(registros);
                        int numMaximoRcf = 40;
                        if (rcfs.size() > 0) {
                            if (rcfs.size() < 40) {
                                numMaximoRcf = rcfs.size();
                            }
                            for (int r = 0; r < numMaximoRcf; r++) {
                                String rcf = (String) rcfs.get(r);
                                String linea = Integer.toString(r + 1);
                                if (linea.length() == 1) {
                                    linea = "00" + linea;
                                }
                                if (linea.length() == 2) {
                                    linea = "0" + linea;
                                }
                                // Records on each page are numbered from 001.
                                tratAP.guardarRegistrosRCF(formPMP, rcf, linea);
                                registros = (String[]) ArrayUtils.remove(registros, 0);
                            }
                        }

                        //Se procesa el anexo con los registros RCF
                        stampPMP.setFormFlattening(true);
                        stampPMP.close();
                        listaAnexos.put(numAnexos, baosPMP.toByteArray());
                        baosPMP.reset();
                        // Cleared so the next page opens a fresh template with its own header.
                        anexoPMP = false;
                        numAnexos++;
                    }
                }

            } else {
                String[] registros = null;
                // For other documents, the number of information annex pages is the larger of the
                // heading count and the RCF pages of 4 records. Example: 2 headings and 10 records
                // give three pages holding 4, 4 and 2 records, with headings on the first two.
                int numAnexoInfAd = 0;
                int numAnexoInfAdRCF = 0;
                if (paramsMulti.containsKey("REGISTROSRCF")) {
                    registros = (String[]) paramsMulti.get("REGISTROSRCF");
                    //La plantilla podrá tener 4 registros
                    numAnexoInfAdRCF = (registros.length / 4);
                    if ((registros.length % 4) > 0.0) {
                        numAnexoInfAdRCF += 1;
                    }
                }

                if (paramsMulti.containsKey("EPIGRAFE")) {
                    String[] listEpigrafes = (String[]) paramsMulti.get("EPIGRAFE");
                    numAnexoInfAd = listEpigrafes.length;
                }

                if (numAnexoInfAdRCF > numAnexoInfAd) {
                    numAnexoInfAd = numAnexoInfAdRCF;
                }

                for (int i = 0; i < numAnexoInfAd; i++) {
                    // An information annex opened earlier in this call becomes the first page here
                    // and keeps its fields; later pages open a fresh template.
                    if (anexoInfAd == false) {
                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + nomAnexoInfAdic + ".pdf"));
                        stampInfAd = new PdfStamper(reader, baosInfAd);
                        formInfAd = stampInfAd.getAcroFields();
                        anexoInfAd = true;

                        // Anexo información adicional cabecera
                        cargarDatosCabecera(formInfAd, codTpDoc, paramsUni, tituloDocumento);
                    }

                    if (paramsMulti.containsKey("REGISTROSRCF")) {
                        List rcfs = Arrays.asList(registros);
                        int numMaximoRcf = 4;
                        if (rcfs.size() > 0) {
                            if (rcfs.size() < 4) {
                                numMaximoRcf = rcfs.size();
                            }
                            for (int r = 0; r < numMaximoRcf; r++) {
                                String rcf = (String) rcfs.get(r);
                                String linea = Integer.toString(r + 1);
                                if (linea.length() == 1) {
                                    linea = "00" + linea;
                                }
                                if (linea.length() == 2) {
                                    linea = "0" + linea;
                                }
                                tratAP.guardarRegistrosRCF(formInfAd, rcf, linea);
                                registros = (String[]) ArrayUtils.remove(registros, 0);
                            }
                        }
                    }

                    // The oldest remaining heading map fills 0046001, 0356001 and 0047001 and is
                    // then removed, so each page gets the next heading.
                    if (paramsMulti.containsKey("EPIGRAFE") && epigrafes != null && epigrafes.size() > 0) {

                        HashMap hsmEpigrafe = (HashMap) epigrafes.get(0);
                        formInfAd.setField("0046001", (String) hsmEpigrafe.get("0046001"));
                        formInfAd.setField("0356001", (String) hsmEpigrafe.get("0356001"));
                        formInfAd.setField("0047001", (String) hsmEpigrafe.get("0047001"));
                        //Se borra la información ya procesada de la lista.
                        epigrafes.remove(0);
                    }

                    //Se procesa el anexo con la información adicional
                    stampInfAd.setFormFlattening(true);
                    // Each page is stored as soon as it is complete, and anexoInfAd is cleared so
                    // the next iteration reopens the template.
                    stampInfAd.close();
                    listaAnexos.put(numAnexos, baosInfAd.toByteArray());
                    baosInfAd.reset();
                    anexoInfAd = false;
                    numAnexos++;
                }
            }

            // 0400 on the main form prefers NUMEXP and falls back to NEI; this runs after the
            // header, so it replaces what cargarDatosCabecera wrote there.
            if (paramsUni.containsKey("NUMEXP") && !paramsUni.get("NUMEXP").toString().trim().equals("")) {
                form.setField("0400", paramsUni.get("NUMEXP").toString());
            } else if (paramsUni.containsKey("NEI") && !paramsUni.get("NEI").toString().trim().equals("")) {
                form.setField("0400", paramsUni.get("NEI").toString());
            }

            if (paramsUni.containsKey("TIPSOPID") && !paramsUni.get("TIPSOPID").toString().trim().equals("")) {
                form.setField("0402", paramsUni.get("TIPSOPID").toString());
            }

            // The main form is closed only now, after every branch that may write to it.
            stamp.setFormFlattening(true);
            stamp.close();

            //Generación del documento definitivo
            byte[] docPpal = baosForm.toByteArray();
            // formInfAd is non-null whenever an information annex was opened at any point in this
            // call; the annex is queued after the annexes already stored.
            if (formInfAd != null) {
                stampInfAd.setFormFlattening(true);
                stampInfAd.close();
                listaAnexos.put(numAnexos, baosInfAd.toByteArray());
                numAnexos++;
            }
            // The additional-data annex is stored last among ordinary annexes, unless the INGRESOS
            // branch already stored it.
            if (formDatAd != null && ingresos == false) {
                stampDatAd.setFormFlattening(true);
                stampDatAd.close();
                listaAnexos.put(numAnexos, baosDatAd.toByteArray());
            }

            // Ordinary annexes are appended in key order, and empty byte arrays are skipped.
            for (int x = 0; x < listaAnexos.size(); x++) {
                if (listaAnexos.get(x).length > 0) {
                    docPpal = concatenarPDF(docPpal, listaAnexos.get(x));
                }
            }

            // Observation annexes follow the ordinary ones, and error annexes come after them.
            for (int x = 0; x < listaAnexosObs.size(); x++) {
                if (listaAnexosObs.get(x).length > 0) {
                    docPpal = concatenarPDF(docPpal, listaAnexosObs.get(x));
                }
            }

            for (int x = 0; x < listaAnexosErr.size(); x++) {
                if (listaAnexosErr.get(x).length > 0) {
                    docPpal = concatenarPDF(docPpal, listaAnexosErr.get(x));
                }
            }
            return docPpal;

        } catch (Exception e) {
            // Any failure in the conversion, including missing templates and unparseable amounts,
            // is wrapped under one message.
            throw new GestorDocException("Error al procesar el TELCON ", e);
        } finally {
            // Closing these byte buffers has no effect on bytes already copied out, so the
            // returned document is unaffected.
            IOUtils.closeQuietly(baosAnexo);
            IOUtils.closeQuietly(baosAnexoApli);
            IOUtils.closeQuietly(baosAnexoApliRea);
            IOUtils.closeQuietly(baosAnexoDes);
            IOUtils.closeQuietly(baosAnexoDistriACF);
            IOUtils.closeQuietly(baosAnexoDistriAOG);
            IOUtils.closeQuietly(baosAnexoObs401);
            IOUtils.closeQuietly(baosAnexoObs495);
            IOUtils.closeQuietly(baosDatAd);
            IOUtils.closeQuietly(baosForm);
            IOUtils.closeQuietly(baosInfAd);
        }

    }

    /**
     * Builds the PDF for the payment types X.PG.DIV.1 and X.PG.DIV.X straight from the TELCON
     * text, without the parameter tables convertir uses. Type 1 writes each line as one field. The
     * other type collects per-row payment data and spreads it over the main form and
     * ANX_PagosDivisas pages of 35.
     */
    public byte[] crearDocumentoImprimirPagosDiv(String codTpDoc, byte[] doc) throws GestorDocException {

        PdfReader reader;
        String nombreplantillaPDFLectura = null;
        FilaDocumentos documento;
        int numAnexos = 0;
        ByteArrayOutputStream baosForm = new ByteArrayOutputStream();
        ByteArrayOutputStream baosAnexo = new ByteArrayOutputStream();
        HashMap<Integer, byte[]> listaAnexos = new HashMap();
        byte[] docPpal = null;

        try {

            // Template lookup as in convertir; an unknown code leaves the path null, and reading
            // the template then fails with the message below.
            documento = gestorCfg.getDocumento(codTpDoc);
            if (documento != null) {
                String nombreplantillaPDF = documento.getNompdf();
                nombreplantillaPDFLectura = new StringBuilder()
                        .append(gestorCfg.getPathPlantillasPdf())
                        .append(nombreplantillaPDF)
                        .append(".pdf").toString();
            }

            //Lee una plantilla pdf
            try {
                reader = new PdfReader(this.getClass().getResourceAsStream(nombreplantillaPDFLectura));
            } catch (Exception e) {
                throw new Exception("No existe plantilla pdf para el tipo de documento: " + codTpDoc);
            }

//			Puente a través del cual se accede al formulario
            PdfStamper stamp = new PdfStamper(reader, baosForm);

//			Abre propiedades del formulario
            AcroFields form = stamp.getAcroFields();

            // Decodes with the platform default charset, the same one transformar used to produce
            // these bytes.
            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(doc)));
            //Obtenemos los datos de cabecera ya que el kindofdoc es el mismo para los dos documentos posibles;
            String cadena;
            // Skips the first eight lines. The ninth holds the NID in columns 7-19 and the
            // document type from column 27 up to the last two characters, the same positions
            // transformar reads.
            for (int i = 0; i < 8; i++) {
                br.readLine();
            }

            cadena = br.readLine().trim();
            String nid = cadena.substring(7, 20).trim();
            String tipoDoc = cadena.substring(27, cadena.length() - 2).trim();
            String iban = "";
            String numcta = "";
            // Type 1: each line's four-character code, plus its row number when present, names the
            // field, so code 0545 with row 001 fills 0545001.
            if (tipoDoc.equals("X.PG.DIV.1")) { //si es de tipo documento 1

                cadena = br.readLine();
                while (cadena != null) {

                    cadena = cadena.trim();
                    // Each detail line is read by column: code at 20-23, row at 24-26, value from
                    // 27 up to but excluding the last two characters. readLine returning null ends
                    // the loop.
                    String codIGAE = cadena.substring(20, 24).trim();
                    if (!cadena.substring(24, 27).trim().equals("")) {
                        codIGAE += cadena.substring(24, 27);
                    }
                    String valor = cadena.substring(27, cadena.length() - 2);

                    // 0545 and 0546 are formatted with two decimals and 0547 with six; the 0528
                    // and 0549 values are also kept for the account field below.
                    if (codIGAE.substring(0, 4).equals("0545") || codIGAE.substring(0, 4).equals("0546")) {
                        valor = format.formateaImporte(valor, 2);
                    } else if (codIGAE.substring(0, 4).equals("0547")) {
                        valor = format.formateaImporte(valor, 6);
                    } else if (codIGAE.substring(0, 4).equals("0528")) {
                        numcta = valor;
                    } else if (codIGAE.substring(0, 4).equals("0549")) {
                        iban = valor;
                    }
                    form.setField(codIGAE, valor);

                    if (codIGAE.substring(0, 4).equals("0527")) {
                        String desc;
                        // Only T has a description in the text field for 0527; any other value
                        // shows Desconocida.
                        if (valor.equals("T")) {
                            desc = "Transferencia";
                        } else {
                            desc = "Desconocida";
                        }
                        form.setField("TXT0527" + "001", desc);
                    } else if (codIGAE.substring(0, 4).equals("0544")) {
                        form.setField("TXT0544" + "001", gestorCfg.obtenerDescripcionCombo("TBTMONEDAS", valor));
                    }
                    cadena = br.readLine();
                }
                // The account number from 0528 goes to the IBAN field only when 0549 was S, and to
                // the non-IBAN field otherwise.
                if (iban.equals("S")) {
                    form.setField("0528001_IBAN", numcta);
                } else {
                    form.setField("0528001_NoIBAN", numcta);
                }

                //NEI+NID
                form.setField("TXT0400", "NEI:");
                form.setField("TXTNID", "NID:");
                form.setField("NID", nid);
                // Type 1 produces the main form alone, with no annexes.
                stamp.setFormFlattening(true);
                stamp.close();

                docPpal = baosForm.toByteArray();
            } else { //Resto de tipos de documento

                // Other types: single fields give the centre, date, ordering NIF and payment
                // count; row fields are collected per row number and placed afterwards.
                int numPagos = 0;
                String cenGes = "";
                String fecha = "";
                String nifOrd = "";
                String strNumFila;

                Hashtable listaBenef = new Hashtable();
                Hashtable listaNumCta = new Hashtable();
                Hashtable listaImpEur = new Hashtable();
                Hashtable listaImpDiv = new Hashtable();
                Hashtable listaMoneda = new Hashtable();

                cadena = br.readLine();
                while (cadena != null) {

                    cadena = cadena.trim();
                    String codIGAE = cadena.substring(20, 24).trim();
                    String valor = cadena.substring(27, cadena.length() - 2);

                    //Si es un campo único
                    if (cadena.substring(24, 27).trim().equals("")) {
                        if (codIGAE.substring(0, 4).equals("0510")) {
                            cenGes = valor;

                        } else if (codIGAE.substring(0, 4).equals("0511")) {
                            fecha = valor;

                        } else if (codIGAE.substring(0, 4).equals("0513")) {
                            nifOrd = valor;
                        } else if (codIGAE.substring(0, 4).equals("0514")) {
                            // numPagos, not the number of rows read, decides how many rows are
                            // placed; a non-numeric value throws.
                            numPagos = Integer.parseInt(valor);
                        }
                        //Si es un campo múltiple
                    } else {

                        String numFila = cadena.substring(24, 27).trim();

                        // Row values are keyed by the three-character row string, matching the
                        // %03d keys used below. Currencies are stored as descriptions and amounts
                        // formatted with two decimals.
                        if (codIGAE.equals("0519")) {
                            listaBenef.put(numFila, valor);
                        } else if (codIGAE.equals("0528")) {
                            listaNumCta.put(numFila, valor);
                        } else if (codIGAE.equals("0544")) {
                            listaMoneda.put(numFila, gestorCfg.obtenerDescripcionCombo("TBTMONEDAS", valor));
                        } else if (codIGAE.equals("0545")) {
                            listaImpDiv.put(numFila, format.formateaImporte(valor, 2));
                        } else if (codIGAE.equals("0546")) {
                            listaImpEur.put(numFila, format.formateaImporte(valor, 2));
                        } else if (codIGAE.equals("0549")) {
                            iban = valor;
                        }
                    }
                    cadena = br.readLine();
                }

                //CENTRO GESTOR
                form.setField("0510", cenGes);

                //FECHA COBRO
                form.setField("0511", fecha);

                //NIF ORDENANTE
                form.setField("0513", nifOrd);

                int nf = 1;
                // The main form shows at most 35 payments.
                int numPagosPP = numPagos;
                if (numPagos > 35) {
                    numPagosPP = 35;
                }
                while (nf <= numPagosPP) {

                    strNumFila = String.format("%03d", nf);
                    form.setField("0519" + strNumFila, (String) listaBenef.get(strNumFila));
                    form.setField("0528" + strNumFila, (String) listaNumCta.get(strNumFila));
                    form.setField("TXT0544" + strNumFila, (String) listaMoneda.get(strNumFila));
                    form.setField("0545" + strNumFila, (String) listaImpDiv.get(strNumFila));
                    form.setField("0546" + strNumFila, (String) listaImpEur.get(strNumFila));
                    nf++;
                }

                stamp.setFormFlattening(true);
                stamp.close();

                docPpal = baosForm.toByteArray();

                //Anexo
                if (numPagos > 35) {
                    // Payments from 36 on go to annex pages of 35 each. Example: 80 payments give
                    // the main form 1-35, one page with 36-70 and one with 71-80, after which np
                    // reaches 106 and the loop stops.
                    int np = 36;
                    String strNumPagoAct;
                    while (np <= numPagos) {

                        //Anexo
                        reader = new PdfReader(this.getClass().getResourceAsStream(gestorCfg.getPathPlantillasPdf() + "ANX_PagosDivisas.pdf"));
                        PdfStamper stampAnexo = new PdfStamper(reader, baosAnexo);
                        AcroFields formAnexo = stampAnexo.getAcroFields();

                        // CENTRO GESTOR
                        formAnexo.setField("0510", cenGes);

                        // FECHA COBRO
                        formAnexo.setField("0511", fecha);

                        // NIF ORDENANTE
                        formAnexo.setField("0513", nifOrd);

                        //Datos de los perceptores
                        if (!iban.equals("")) {
                            // When 0549 was read, the page's account field shows the account of
                            // the first payment on that page, under the IBAN or non-IBAN name.
                            if (iban.equals("S")) {
                                formAnexo.setField("0528001_IBAN", (String) listaNumCta.get(String.format("%03d", np)));
                            } else {
                                formAnexo.setField("0528001_NoIBAN", (String) listaNumCta.get(String.format("%03d", np)));
                            }
                        }

                        //Datos generales de los pagos
                        if (numPagos - np >= 35) {
                            // With np as the page's first payment, numPagos - np + 1 payments
                            // remain; the page takes 35 of them or all that remain, whichever is
                            // fewer.
                            numPagosPP = 35;
                        } else {
                            numPagosPP = numPagos - np + 1;
                        }

                        nf = 1;
                        int numPagoAct = np;
                        // Rows restart at 001 on each page while numPagoAct follows the payment
                        // numbers, so page row 001 shows payment 036 on the first annex.
                        while (nf <= numPagosPP) {
                            strNumFila = String.format("%03d", nf);
                            strNumPagoAct = String.format("%03d", numPagoAct);
                            formAnexo.setField("0519" + strNumFila, (String) listaBenef.get(strNumPagoAct));
                            formAnexo.setField("0528" + strNumFila, (String) listaNumCta.get(strNumPagoAct));
                            formAnexo.setField("TXT0544" + strNumFila, (String) listaMoneda.get(strNumPagoAct));
                            formAnexo.setField("0545" + strNumFila, (String) listaImpDiv.get(strNumPagoAct));
                            formAnexo.setField("0546" + strNumFila, (String) listaImpEur.get(strNumPagoAct));
                            nf++;
                            numPagoAct++;
                        }

                        stampAnexo.setFormFlattening(true);
                        stampAnexo.close();
                        np = np + 35;
                        // Each finished page is stored under the next key and its buffer reset for
                        // the following page.
                        listaAnexos.put(numAnexos, baosAnexo.toByteArray());
                        baosAnexo.reset();
                        numAnexos = numAnexos + 1;
                    }
                }

                // Pages are appended in key order after the main form.
                for (int x = 0; x < listaAnexos.size(); x++) {
                    docPpal = concatenarPDF(docPpal, listaAnexos.get(x));
                }
            }
        } catch (Exception e) {
            // Any failure while building either type is wrapped under one message.
            throw new GestorDocException("Error al crear un documento. ", e);
        } finally {
            IOUtils.closeQuietly(baosForm);
            IOUtils.closeQuietly(baosAnexo);
        }
        return docPpal;
    }

    /**
     * Parses a TELCON document into paramsUni (field name to value) and paramsMulti (group type to
     * array of row strings) and passes them to convertir, or hands payment documents to
     * crearDocumentoImprimirPagosDiv. The input is first re-encoded and reordered so that all rows
     * of a group are contiguous and sorted, which the grouping loop below relies on.
     */
    @Override
    public byte[] transformar(byte[] doc) throws GestorDocException {

        String nomParam = "";
        String tipoDoc = "";

        //Lista de parámetros simples para mandar a los pdf
        Hashtable paramsUni = new Hashtable();

        //Lista de parámetros múltiples para mandar a los pdf
        Hashtable paramsMulti = new Hashtable();

        String cadena = "";

        // False until the fixed header has been consumed on the first pass of the loop.
        boolean leidoCabecera = false;

        //Vector donde se almacenará un parámetro múltiple con sus valores
        String[] valoresMult = null;

        //Id del tipo de aplicación presupuestaria utilizado actualmente
        String tipoApliPre = "";

        try {
            //Vector de códigos IGAE
            Hashtable vcodigae = gestorCfg.getCodIGAEIRISParsed();

            // The bytes are first brought to WINDOWS-1252, decoded as such, and then special
            // characters are replaced. getBytes here and new String and getBytes in
            // getTelconOrdenado use the platform default charset.
            doc = EncodingDetector.getBytesConverted(doc, "WINDOWS-1252");
            doc = CaracteresUtils.reemplazarCaracteresEspeciales(new String(doc, "WINDOWS-1252"), false).getBytes();
            // Reordering puts single-value lines before grouped rows, and sorts grouped rows by
            // row and code within each group.
            String telconOrdenado = this.getTelconOrdenado(doc);
            doc = telconOrdenado.getBytes();

            BufferedReader br = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(doc)));
            // The first line is kept whole and passed to convertir as version.
            cadena = br.readLine(); //Leemos primera línea con versión XML
            String version = cadena;

            while (cadena != null) {
                cadena = cadena.trim();

                if (!leidoCabecera) {
                    //Leemos la línea con el COE
                    cadena = br.readLine();
                    // The second input line gives the COE from its first seven characters; the
                    // next six lines are skipped.
                    paramsUni.put("COE", cadena.substring(0, 7).trim());
                    br.readLine();
                    br.readLine();
                    br.readLine();
                    br.readLine();
                    br.readLine();
                    br.readLine();
                    leidoCabecera = true;
                    // The ninth input line gives the NID from columns 7-19 and the document type
                    // from column 27 up to the last two characters.
                    cadena = br.readLine().trim();
                    paramsUni.put("NID", cadena.substring(7, 20).trim());
                    tipoDoc = cadena.substring(27, cadena.length() - 2).trim();
                    cadena = br.readLine();
                    // A document with no detail lines stops here and is converted with only COE
                    // and NID, even when its type is a payment type.
                    if (cadena == null) {
                        break;
                    }
                    cadena = cadena.trim();
                }

                //Si es de tipo documento X.PG.DIV.1 o X.PG.DIV.X
                if (tipoDoc.equals("X.PG.DIV.1") || tipoDoc.equals("X.PG.DIV.X")) {
                    // Payment documents are rebuilt from the reordered bytes by
                    // crearDocumentoImprimirPagosDiv, which reads the header again itself.
                    return this.crearDocumentoImprimirPagosDiv(tipoDoc, doc);
                } else {
                    // Lines whose code is not in the configured table are skipped entirely.
                    String codIGAE = cadena.substring(20, 24).trim();

                    //Si el código IGAE está parametrizado
                    if (vcodigae.containsKey(codIGAE)) {

                        //Cogemos la clase Digae que contiene el nombre del parámetro
                        DIGAE digae = (DIGAE) vcodigae.get(codIGAE);
                        // The field name comes from the configuration entry for the code and is
                        // upper-cased.
                        nomParam = digae.getNomc().toUpperCase();
                        // The value runs from column 27 up to the last two characters of the
                        // trimmed line, so a trimmed line shorter than 29 characters throws.
                        String valor = cadena.substring(27, cadena.length() - 2);

                        //Si no se trata de un parámetro múltiple
                        if (cadena.substring(24, 27).trim().equals("")) {
                            //Si el nombre del campo es VACIO no se incluye en la lista de parámetros
                            if (!nomParam.trim().toUpperCase().equals("VACIO")) {
                                //Se comprueba si el valor es un importe y en este caso se elimina el formato
                                if (nomParam.trim().substring(0, 3).equalsIgnoreCase("IMP") || (nomParam.trim().toUpperCase()).contains("TOT")) {
                                    // Amount names, those starting with IMP or containing TOT,
                                    // lose their display formatting so convertir can parse them; a
                                    // later entry with the same name replaces an earlier one.
                                    valor = format.desFormateaImporte(valor);
                                }
                                paramsUni.put(nomParam.trim().toUpperCase(), valor);
                            }
                        } //Si se trata de un parámetro múltiple
                        else {

                            // Group parsing. The outer loop handles one row per pass. The inner
                            // loop gathers consecutive lines with the same row number and group
                            // type into vMul (code to value) and reads one line ahead, so cadena
                            // already holds the next unprocessed line when it ends.
                            String fila = "";
                            int i = 0;

                            //Mientras quede algún parámetro múltiple
                            while (cadena != null) {
                                if (cadena.substring(24, 27).trim().equals("")) {
                                    break;
                                }

                                //Vector "vMul" con los datos relacionados con un parámetro
                                Hashtable vMul = new Hashtable();
                                fila = cadena.substring(24, 27).trim();

                                //Mientras el parámetro sea del mismo tipo del tipo de aplicación presupuestaria anterior
                                while (cadena != null && fila.equals(cadena.substring(24, 27).trim())) {

                                    cadena = cadena.trim();
                                    codIGAE = cadena.substring(20, 24).trim();

                                    fila = cadena.substring(24, 27).trim();
                                    //Se añade el código y su valor al vector que hay que mandar
                                    vMul.put(codIGAE, cadena.substring(27, cadena.length() - 2));

                                    // The group type is derived from each line's code; the
                                    // read-ahead line's type is compared to end the row when the
                                    // next line belongs to another group.
                                    tipoApliPre = tratAP.obtenerTipoApliPre(codIGAE);

                                    cadena = br.readLine();
                                    String tipoApliPreAux = "";
                                    if (cadena != null) {
                                        tipoApliPreAux = tratAP.obtenerTipoApliPre(cadena.substring(20, 24).trim());
                                    }
                                    if (tipoApliPre != tipoApliPreAux) {
                                        break;
                                    }
                                }

                                // obtenerCadenaCampoMultiple turns the row's code map into the
                                // single string stored for that row.
                                valor = tratAP.obtenerCadenaCampoMultiple(tipoApliPre, vMul);

                                //Si es la primera fila del parámetro múltiple
                                if (fila.equals("001")) {

                                    //Hay que almacenar el primer valor del parámetro múltiple
                                    valoresMult = new String[1];

                                    // Row 001 starts a new array for the group. If the next line
                                    // is the end, a single value or another 001, the one-row array
                                    // is stored at once under the group type.
                                    i = 0;
                                    valoresMult[i] = valor;

                                    //Si no quedan más filas de este parámetro múltiple
                                    if (cadena == null || cadena.substring(24, 27).trim().equals("") || cadena.substring(24, 27).trim().equals("001")) {

                                        paramsMulti.put(tipoApliPre, valoresMult);
                                        valoresMult = null;

                                        //Si la siguiente no es multiparámetro, se añade un nuevo parámetro unitario con el siguiente valor
                                        if (cadena != null && cadena.substring(24, 27).trim().equals("")) {

                                            // The read-ahead single-value line is stored here
                                            // because the readLine at the bottom of the outer loop
                                            // would otherwise skip it.
                                            cadena = cadena.trim();
                                            codIGAE = cadena.substring(20, 24).trim();

                                            digae = (DIGAE) vcodigae.get(codIGAE);
                                            nomParam = digae.getNomc().toUpperCase();

                                            valor = cadena.substring(27, cadena.length() - 2).trim();
                                            //Se comprueba si el valor es un importe y en este caso se elimina el formato
                                            if (nomParam.trim().substring(0, 3).equalsIgnoreCase("IMP") || (nomParam.trim().toUpperCase()).contains("TOT")) {
                                                valor = format.desFormateaImporte(valor);
                                            }
                                            paramsUni.put(nomParam.trim().toUpperCase(), valor);

                                        }
                                    }
                                } //Si hay que añadir un nuevo elemento al array
                                else if (cadena != null && !cadena.substring(24, 27).trim().equals("")) {
                                    //Ampliamos el tamaño del vector con los nuevos datos
                                    String[] valoresMultAux = valoresMult;

                                    // Later rows grow the array by one, copying the earlier rows,
                                    // so rows 001 and 002 give a two-element array; it is stored
                                    // when the next line starts a new group at 001.
                                    valoresMult = new String[i + 1];

                                    for (int j = 0; j < valoresMultAux.length; j++) {
                                        valoresMult[j] = valoresMultAux[j];
                                    }

                                    valoresMult[i] = valor;

                                    //Si empieza otro parámetro múltiple, se guarda el actual
                                    if (cadena.substring(24, 27).trim().equals("001")) {

                                        //Añadir el valor al hashtable
                                        paramsMulti.put(tipoApliPre, valoresMult);
                                        valoresMult = null;

                                    }
                                } //Si el array ya contiene algún elemento y hay que añadir el último elemento al array
                                else {

                                    // Reached when the next line is the end or a single value: the
                                    // last row is appended and the finished array stored.
                                    if (valoresMult != null) {
                                        if (valoresMult.length > 0) {
                                            //Ampliamos el tamaño del vector con los nuevos datos
                                            String[] valoresMultAux = valoresMult;

                                            valoresMult = new String[i + 1];

                                            for (int j = 0; j < valoresMultAux.length; j++) {
                                                valoresMult[j] = valoresMultAux[j];
                                            }

                                            valoresMult[i] = valor;

                                            //Añadir el valor al hashtable
                                            paramsMulti.put(tipoApliPre, valoresMult);
                                            valoresMult = null;
                                        }
                                    }

                                    //Si la siguiente no es multiparámetro, se añade un nuevo parámetro unitario con el siguiente valor
                                    if (cadena != null) {

                                        // As above, the read-ahead single-value line is stored now
                                        // so the readLine at the bottom of the outer loop does not
                                        // lose it.
                                        cadena = cadena.trim();
                                        codIGAE = cadena.substring(20, 24).trim();

                                        digae = (DIGAE) vcodigae.get(codIGAE);
                                        nomParam = digae.getNomc().toUpperCase();

                                        valor = cadena.substring(27, cadena.length() - 2).trim();
                                        //Se comprueba si el valor es un importe y en este caso se elimina el formato
                                        if (nomParam.trim().substring(0, 3).equalsIgnoreCase("IMP") || (nomParam.trim().toUpperCase()).contains("TOT")) {
                                            valor = format.desFormateaImporte(valor);
                                        }
                                        paramsUni.put(nomParam.trim().toUpperCase(), valor);
                                    }

                                }
                                // i counts the rows of the current group and is reset to 0 at each
                                // 001.
                                i++;
                                tipoApliPre = "";
                            }
                        }
                    }
                }
                // Advances past the line just handled; after group parsing, the read-ahead line
                // has already been consumed above.
                cadena = br.readLine();
            }

            // Reached when the input runs out; paramsMulti now holds one array per group type.
            return convertir(tipoDoc, paramsUni, paramsMulti, version);
        } catch (Exception e) {
            throw new GestorDocException("Error al crear el documento TELCON ", e);
        }
    }

    /**
     * Returns the TELCON text with the eight header lines first, then every single-value detail
     * line in its original order, then the grouped rows. Lines are split on CR and LF characters
     * and rejoined with CRLF; StringUtils.split drops empty tokens, so blank lines disappear.
     */
    private String getTelconOrdenado(byte[] doc) throws Exception {
        String telconOrdenado = new String(doc);

        String[] lineasTelcon = StringUtils.split(new String(doc), "\r\n");
        // The ninth line, which transformar reads for NID and type, counts as a detail line here.
        // It stays first among the details when its row columns 24-26 are blank, since
        // single-value lines keep their order ahead of the grouped rows.
        String[] cabeceraTelcon = (String[]) ArrayUtils.subarray(lineasTelcon, 0, 8);
        String[] detalleTelcon = (String[]) ArrayUtils.subarray(lineasTelcon, 8, lineasTelcon.length);

        List<String> parametrosUni = new ArrayList<String>();
        HashMap<String, Object> parametrosMulti = new HashMap<String, Object>();
        for (String lineaDetalle : detalleTelcon) {
            // Every detail line must be at least 27 characters long, otherwise substring throws
            // and the whole conversion fails.
            String fila = lineaDetalle.substring(24, 27).trim();
            String codIGAE = lineaDetalle.substring(20, 24).trim();

            if (StringUtils.isBlank(fila)) {
                parametrosUni.add(lineaDetalle);
            } else {
                // Rows are grouped by the same type classification transformar uses, so its
                // grouping loop sees each group as one contiguous run.
                String tipoMultiple = this.obtenerTipoMultiple(codIGAE);

                List<String> listado = null;
                if (parametrosMulti.containsKey(tipoMultiple)) {
                    listado = (List<String>) parametrosMulti.get(tipoMultiple);
                } else {
                    listado = new ArrayList<String>();
                }

                // The row-and-code prefix before @ makes string order follow row number, then
                // code: 0010200@... sorts before 0020100@.... Three-digit rows sort numerically up
                // to 999.
                listado.add(fila + codIGAE + "@" + lineaDetalle);

                parametrosMulti.put(tipoMultiple, listado);
            }
        }

        List<String> detallesMultiples = new ArrayList<String>();
        // Groups come out in HashMap key order, which is unspecified; only the order within each
        // group is fixed.
        for (String key : parametrosMulti.keySet()) {
            List<String> valores = (List<String>) parametrosMulti.get(key);
            Collections.sort(valores);

            for (String valor : valores) {
                // The sort prefix is removed by keeping the text after the first @.
                detallesMultiples.add(StringUtils.substringAfter(valor, "@"));
            }
        }

        String[] listaUni = parametrosUni.toArray(new String[parametrosUni.size()]);
        String[] listaMulti = detallesMultiples.toArray(new String[detallesMultiples.size()]);

        String[] detallesOrdenados = (String[]) ArrayUtils.addAll(listaUni, listaMulti);

        // Header and reordered details are joined with CRLF, with no line break after the last
        // line.
        telconOrdenado = StringUtils.join(ArrayUtils.addAll(cabeceraTelcon, detallesOrdenados), "\r\n");

        return telconOrdenado;
    }

    /**
     * Fills the header shared by the main form and every annex: coded header fields from
     * paramsUni, the title, the document code and sign, labels shown only when their value exists,
     * and the budget type and category text derived from the code. Field codes come from
     * camposCodIgae, so convertir must load that map before this runs.
     */
    public void cargarDatosCabecera(AcroFields form, String codTpDoc, Hashtable paramsUni, String tituloDocumento) throws GestorDocException {

        String signo = "";

        try {
            String desc = "";

            Enumeration listaParam = paramsUni.keys();
            while (listaParam.hasMoreElements()) {
                // Reset on each iteration, so a name without a mapped code writes nothing in the
                // blocks below.
                String codigoIGAE = "";
                String nomCampo = (String) listaParam.nextElement();
                String valorCampo = paramsUni.get(nomCampo).toString().trim();

                //Formateamos los importes
                if (nomCampo.substring(0, 3).equalsIgnoreCase("IMP") || (nomCampo.trim().toUpperCase()).contains("TOT")) {
                    // Same amount rule as in convertir; the name test throws for names shorter
                    // than three characters.
                    valorCampo = format.formateaImporte(valorCampo, 2);
                }

                //Obtenemos el código de IGAE correspondiente al nombre iris
                if (nomCampo.equalsIgnoreCase("NID")) {
                    form.setField("NID", valorCampo);
                } else if (nomCampo.equalsIgnoreCase("COE")) {
                    form.setField("COE", valorCampo);
                } else if (!StringUtils.equalsIgnoreCase(nomCampo, "VACIO") && camposCodIgae.containsKey(nomCampo)) {
                    // Names with no IGAE code (the request's ACCION, ESTADO, TPDOC... when printing
                    // from the edition page) fill no field. The map starts empty and is loaded by
                    // convertir.
                    codigoIGAE = camposCodIgae.get(nomCampo).toString();
                }

                //Formateamos la operación de enlace (0502) y el número de operación(0006)
                if (codigoIGAE.equalsIgnoreCase("0006")
                        || codigoIGAE.equalsIgnoreCase("0076")
                        || codigoIGAE.equalsIgnoreCase("0117")
                        || codigoIGAE.equalsIgnoreCase("0502")
                        || codigoIGAE.equalsIgnoreCase("0503")
                        || codigoIGAE.equalsIgnoreCase("0111")) {
                    if (valorCampo.contains(".")) {
                        valorCampo = StringUtils.replace(valorCampo, ".", "");
                    }
                    valorCampo = format.formateaOperacionEnlace(valorCampo);

                    form.setField(codigoIGAE, valorCampo);
                }

                //Rellenamos la descripción del área / órgano gestor (0027)
                if (codigoIGAE.equalsIgnoreCase("0027")) {
                    // If the description lookup throws, for example because AREAORGGAS is absent,
                    // the error is printed and desc keeps whatever it held earlier in this call.
                    form.setField(codigoIGAE, valorCampo);
                    try {
                        desc = gestorCfg.obtenerDescripcionCombo("TBAREAORGGAS", paramsUni.get("AREAORGGAS").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    form.setField("TXT0027", desc);
                }

                //Rellenamos la descripción del tipo de expediente (0080)
                if (codigoIGAE.equalsIgnoreCase("0080")) {
                    // Field 0080 gets the value, and TXT0080 the description of CODTPEXPCON, with
                    // the same error handling.
                    form.setField(codigoIGAE, valorCampo);
                    try {
                        desc = gestorCfg.obtenerDescripcionCombo("TBTTPEXPSIC", paramsUni.get("CODTPEXPCON").toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    form.setField("TXT0080", desc);
                }
            }

            //Título del documento
            form.setField("TXT0000", tituloDocumento);

            //Es documento contable si el tercer carácter del tipo de documento es un dígito
            boolean esDocCont = format.es_Digito(codTpDoc.substring(1).charAt(1));
            // codTpDoc.substring(1).charAt(1) is the third character: for 2.00.400.X it is 0, a
            // digit, while for M.DT.TRA.X it is D. Codes shorter than three characters throw.
            if (esDocCont) {
                String codTpDocAux;
                // The part between the second and third dots is taken: for 2.00.400.X the
                // positions are 5 and 8, so 0002 gets 400.
                int intPos1 = codTpDoc.indexOf(".") + 1;
                int intPos2 = codTpDoc.indexOf(".", intPos1) + 1;
                int intPos3 = codTpDoc.indexOf(".", intPos2);

                // The sign is 1 only when SIGNO is exactly the string 1; absent or any other value
                // gives 0.
                if (paramsUni.get("SIGNO") != null && paramsUni.get("SIGNO").equals("1")) {
                    signo = "1";
                } else {
                    signo = "0";
                }
                codTpDocAux = codTpDoc.substring(intPos2, intPos3);
                if (intPos3 == 0) {
                    form.setField("0000", codTpDoc + signo);
                } else {
                    form.setField("0000", codTpDoc);
                }
                form.setField("0002", codTpDocAux);
                form.setField("0004", signo);
            } else {
                form.setField("0000", codTpDoc);
            }

            // Labels such as NEI:, NID: and COE: are written only when the value they introduce is
            // present and non-empty.
            if (paramsUni.get("NUMEXPID") != null && !paramsUni.get("NUMEXPID").equals("")) {
                form.setField("TXT0400", "NEI:");
                form.setField("0400", paramsUni.get("NUMEXPID").toString());
            }

            if (paramsUni.get("NID") != null && !paramsUni.get("NID").equals("")) {
                form.setField("TXTNID", "NID:");
            }

            if (paramsUni.get("COE") != null && !paramsUni.get("COE").equals("")) {
                form.setField("TXTCOE", "COE:");
            }

            if (paramsUni.get("NUMOP") != null && !paramsUni.get("NUMOP").equals("")) {
                form.setField("TXT0117", "N. ope.:");
            }

            if (paramsUni.get("FECCON") != null && !paramsUni.get("FECCON").equals("")) {
                form.setField("TXT0104", "Fec. contab.:");
            }

            if (paramsUni.get("FECPAG") != null && !paramsUni.get("FECPAG").equals("")) {
                form.setField("TXT0118", "Fec. pago:");
            }

            if (paramsUni.get("OFICON") != null && !paramsUni.get("OFICON").equals("")) {
                form.setField("0001", paramsUni.get("OFICON").toString());
            }
            if (paramsUni.get("DESOFICON") != null && !paramsUni.get("DESOFICON").equals("")) {
                form.setField("0360", paramsUni.get("DESOFICON").toString());
            }
            //N. EXP.
            if (paramsUni.get("NUMEXP") != null && !paramsUni.get("NUMEXP").equals("")) {
                // Written after NUMEXPID, so NUMEXP wins field 0400 when both are set.
                form.setField("0400", paramsUni.get("NUMEXP").toString());
            }

            //Si es negativo
            if (signo.equals("1")) {
                // Sign 1 marks NEGATIVO and ticks TXT0004-1; otherwise POSITIVO with TXT0004-0.
                // The slash in TXTbarra shows for negative documents outside the 2.00.8 family and
                // for positive ones inside it. Codes whose third character is not a digit leave
                // signo empty and take the POSITIVO branch.
                form.setField("TXT0004", "NEGATIVO");

                if (!codTpDoc.contains("2.00.8")) {
                    form.setField("TXTbarra", "/");
                }
                form.setField("TXT0004-1", "X");
            } //Si es positivo
            else {
                form.setField("TXT0004", "POSITIVO");

                if (codTpDoc.contains("2.00.8")) {
                    form.setField("TXTbarra", "/");
                }
                form.setField("TXT0004-0", "X");
            }

            // The first character picks the TXT1 heading and characters 2-3 the TXT0 heading:
            // 2.00.400.X gives the gastos heading and EJERCICIO CORRIENTE. Unlisted values leave
            // the fields as the template has them, and type 4 never gets a TXT0 heading.
            String txt1 = codTpDoc.substring(0, 1);
            String txt0 = codTpDoc.substring(2, 4);

            //Tipo (indica el presupuesto y tipo de operación)
            if (txt1.equals("1")) {
                form.setField("TXT1", "CONTABILIDAD DEL PRESUPUESTO DE INGRESOS");
            } else if (txt1.equals("2")) {
                form.setField("TXT1", "CONTABILIDAD DEL PRESUPUESTO DE GASTOS");
            } else if (txt1.equals("3")) {
                form.setField("TXT1", "OPERACIONES NO PRESUPUESTARIAS");
            } else if (txt1.equals("4")) {
                form.setField("TXT1", "RECURSOS LOCALES E INSTITUCIONALES");
            } else if (txt1.equals("5")) {
                form.setField("TXT1", "ANTICIPOS DE TESORERÍA");
            } else if (txt1.equals("8")) {
                form.setField("TXT1", "OPERACIONES COMERCIALES");
            }

            //Categoría (indica el contexto donde se produce la operación iniciadora)
            if (!txt1.equals("4")) {
                if (txt0.equals("00")) {
                    form.setField("TXT0", "EJERCICIO CORRIENTE");
                } else if (txt0.equals("01")) {
                    form.setField("TXT0", "EJERCICIOS CERRADOS");
                } else if (txt0.equals("10")) {
                    form.setField("TXT0", "EJERCICIOS POSTERIORES");
                } else if (txt0.equals("20")) {
                    form.setField("TXT0", "TRAMITACIÓN ANTICIPADA");
                }
            }
        } catch (Exception e) {
            // Any failure while filling the header is wrapped, which aborts the document being
            // built.
            throw new GestorDocException("Error al crear un documento. ", e);
        }
    }

    /**
     * Classifies a code into its group type using its own TratamientoApliPre instance rather than
     * tratAP; getTelconOrdenado uses it to build its grouping keys.
     */
    public String obtenerTipoMultiple(String codIgae) throws Exception {
        return new TratamientoApliPre().obtenerTipoApliPre(codIgae);
    }
}
