/*
 * Converts between the edit form and TELCON documents in both directions.
 * crearNuevoDocumentoPlantilla goes through NuevaHojaEstilo, which builds a one-row XML of
 * identifiers and validate/lock flags, inserts the combo XML from GestorCfg and runs the
 * configured XSL template over it. modificarDocumentoPlantilla instead builds a bare fragment of
 * the same kind of values and passes it, with the stored document, to
 * TratamientoTCNNegocio.generarTCN. guardarDatosPlantilla goes the other way: it reads single
 * values and arrays from two Hashtables, maps field names to codes from GestorCfg, and writes text
 * lines, handing each "^"-separated group value to a private helper. The only instance state is
 * the format field used for amounts, so the methods need no particular call order.
 */
package ip2.comun.visordocumentos.negocio;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.DIGAE;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaDocumentos;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.sgife.utilidades.URIResolverXSL;
import ip2.comun.sgife.utilidades.XMLUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * Turns edition data into the XML/XSL editing document, and turns the edited form values back into
 * TELCON text lines. Group values arrive as "^"-separated strings. The text before the first "^"
 * is never written.
 */
public class GestionDocumentoAntNegocio{

	/**
	 * Fully qualified class name, passed as the origin argument of the exceptions built in the two
	 * template methods and in NuevaHojaEstilo. guardarDatosPlantilla uses getClass().getName()
	 * instead, which yields the same text unless a subclass is involved.
	 */
	private static final String ESTA_CLASE = GestionDocumentoAntNegocio.class.getName();



    /**
     * One number formatter per instance, shared by every helper that writes an amount. Most
     * helpers call desFormateaImporte on the form text before writing; guardarAstDir and
     * guardarIngresos call formateaImporte with 2 decimals instead. guardarDatosPlantilla also
     * uses it on IMP and TOT keys.
     */
    FormateaNumeros format=new FormateaNumeros();


	/**
	 * Creates the editing document for a new TELCON document. A technical error becomes
	 * GDOC.FUN.DOC.003, with the technical message appended to the text.
	 */
	public InputStream crearNuevoDocumentoPlantilla(TODocumentoEdicion toDocEd, String usuario)
	    throws ExcepcionFuncional{


		byte[] doc = null;
		InputStream is = null;

		try{


			// NuevaHojaEstilo turns every failure, runtime exceptions included, into
			// ExcepcionTecnica. The single catch below is therefore enough to report any error
			// from it as GDOC.FUN.DOC.003.
			doc = NuevaHojaEstilo(toDocEd, usuario);

			is = new ByteArrayInputStream(doc);
			// The bytes are exposed as an in-memory stream; closing it has no effect, so the
			// caller needs no cleanup for I/O resources.
			return is;
		}
		catch(ExcepcionTecnica et){
			// No substitution arguments are passed. The detail from the technical exception
			// travels only in the trailing message text, and the exception itself is kept as the
			// cause.
			Object[]args = new Object[0];
			// The appended text comes from getMensaje() of the caught exception. When the failure
			// started in NuevaHojaEstilo's generic catch, that message is the fixed SGIFE.TEC.016
			// text.
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE, "crearNuevoDocumentoPlantilla", args, et, "Error al crear un documento. " + et.getMensaje());
		}
	}
	/**
	 * Regenerates the editing view of an existing TELCON document with the current flags. Any
	 * exception, runtime ones included, becomes GDOC.FUN.DOC.003 with a fixed message.
	 */
	public InputStream modificarDocumentoPlantilla(TODocumentoEdicion toDocEd,String usuario)
		throws ExcepcionFuncional{
		byte[] doc = null;
		InputStream is = null;
		try{
			// Builds only a fragment of child elements, with no XML declaration or root. The
			// fragment is passed together with the stored document to TratamientoTCNNegocio. Each
			// value is escaped; a null value is written as the text "null" because escaparXml uses
			// String.valueOf.
			String tag_codigos = "<iddoc>" + escaparXml(toDocEd.getStrIdDocumento())+"</iddoc>\n"
						+ "<numenv>" + escaparXml(toDocEd.getStrNumEnv()) + "</numenv>\n"
						+ "<tipoenv>" + escaparXml(toDocEd.getStrTipEnv()) + "</tipoenv>\n"
						+ "<ejc>" + escaparXml(toDocEd.getStrEjercicio()) + "</ejc>\n"
						+ "<version>" + escaparXml(toDocEd.getStrVersion()) + "</version>\n"
						+ "<idintrdo>" + "0" + "</idintrdo>\n"
						+ "<idces>" + "0" + "</idces>\n"
						+ "<idoficon>" + "0" + "</idoficon>\n"
						+ "<idseccion>" + "0" + "</idseccion>\n"
						+ "<strog>" + escaparXml(toDocEd.getStrOrgGes()) + "</strog>\n"
						+ "<numexp>" + escaparXml(toDocEd.getStrNumExp()) + "</numexp>\n"
						+ "<strdescut>" + escaparXml(toDocEd.getStrUniTra()) + "</strdescut>\n"
						+ "<validarNIF>"+escaparXml(toDocEd.getValidarNIF())+"</validarNIF>\n"
						+ "<validarApli>"+escaparXml(toDocEd.getValidarAPli())+"</validarApli>\n"
						+ "<validarApliCon>"+escaparXml(toDocEd.getValidarAPliCon())+"</validarApliCon>\n"
						+ "<validarImpuesto>"+escaparXml(toDocEd.getValidarImpuesto())+"</validarImpuesto>\n"
						+ "<validarIngreso>"+escaparXml(toDocEd.getValidarIngreso())+"</validarIngreso>\n"
						+ "<validarDes>"+escaparXml(toDocEd.getValidarDes())+"</validarDes>\n"
						+ "<validarSIGNO>"+escaparXml(toDocEd.getValidarSIGNO())+"</validarSIGNO>\n"
						+ "<validarSeccion>"+escaparXml(toDocEd.getValidarSeccion())+"</validarSeccion>\n"
						+ "<validarOfiCon>"+escaparXml(toDocEd.getValidarOfiCon())+"</validarOfiCon>\n"
						+ "<validarOrdinal>"+escaparXml(toDocEd.getValidarOrdinal())+"</validarOrdinal>\n"
						+ "<bloquearApliPre>"+escaparXml(toDocEd.getBloquearApli())+"</bloquearApliPre>\n"
						+ "<bloquearJustif>"+escaparXml(toDocEd.getBloquearJustif())+"</bloquearJustif>\n"
						+ "<bloquearApliCon>"+escaparXml(toDocEd.getBloquearApliCon())+"</bloquearApliCon>\n"
						+ "<bloquearDescuentos>"+escaparXml(toDocEd.getBloquearDescuentos())+"</bloquearDescuentos>\n"
						+ "<bloquearAnualidades>"+escaparXml(toDocEd.getBloquearAnualidades())+"</bloquearAnualidades>\n"
						+ "<bloquearNIF>"+escaparXml(toDocEd.getBloquearNIF())+"</bloquearNIF>\n"
						+ "<bloquearImpuestos>"+escaparXml(toDocEd.getBloquearImpuestos())+"</bloquearImpuestos>\n"
						+ "<bloquearIngresos>"+escaparXml(toDocEd.getBloquearIngresos())+"</bloquearIngresos>\n"
						+ "<bloquearImpApliPre>"+escaparXml(toDocEd.getBloquearImpApli())+"</bloquearImpApliPre>\n"
						+ "<bloquearOpenl>"+escaparXml(toDocEd.getBloquearOpenl())+"</bloquearOpenl>\n"
						+ "<bloquearNumopeanul>"+escaparXml(toDocEd.getBloquearNumopeanul())+"</bloquearNumopeanul>\n"
						+ "<bloquearOrdinal>"+escaparXml(toDocEd.getBloquearOrdinal())+"</bloquearOrdinal>\n"
						+ "<bloquearOficina>"+escaparXml(toDocEd.getBloquearOficina())+"</bloquearOficina>\n"
						+ "<bloquearAnioPre>"+escaparXml(toDocEd.getBloquearAnioPre())+"</bloquearAnioPre>\n"
						+ "<bloquearEjc>"+escaparXml(toDocEd.getBloquearEjc())+"</bloquearEjc>\n"
						+ "<bloquearCajeros>"+escaparXml(toDocEd.getBloquearCajeros())+"</bloquearCajeros>\n"
						+ "<bloquearEpigrafes>"+escaparXml(toDocEd.getBloquearEpigrafes())+"</bloquearEpigrafes>\n"
						+ "<bloquearRCF>"+escaparXml(toDocEd.getBloquearRCF())+"</bloquearRCF>\n"
						+ "<validarEpigrafes>"+escaparXml(toDocEd.getValidarEpigrafes())+"</validarEpigrafes>\n"
						+ "<validarALTA>"+escaparXml(toDocEd.getValidarALTA())+"</validarALTA>\n"
						+ "<validarFirma>"+escaparXml(toDocEd.getValidarFirma())+"</validarFirma>\n"
						+ "<validarNEI>"+escaparXml(toDocEd.getValidarNEI())+"</validarNEI>\n"
						+ "<validarErrores>"+escaparXml(toDocEd.getValidarErrores())+"</validarErrores>\n"
						+ "<validarRechazos>"+escaparXml(toDocEd.getValidarRechazo())+"</validarRechazos>\n"
						+ "<bloquearNEI>"+escaparXml(toDocEd.getBloquearNEI())+"</bloquearNEI>\n"
						+ "<bloquearErrores>"+escaparXml(toDocEd.getBloquearErrores())+"</bloquearErrores>\n"
						+ "<bloquearRechazos>"+escaparXml(toDocEd.getBloquearRechazo())+"</bloquearRechazos>\n"
						+ "<validarAsientosDirectos>"+escaparXml(toDocEd.getValidarAsientosDirectos())+"</validarAsientosDirectos>\n"
						+ "<bloquearAsientosDirectos>"+escaparXml(toDocEd.getBloquearAsientosDirectos())+"</bloquearAsientosDirectos>\n"
						+ "<pagOrd>"+escaparXml(toDocEd.getPagOrdenado())+"</pagOrd>\n"
						+ "<nv>"+escaparXml(toDocEd.getNv())+"</nv>\n"
						+ "<bloquearReintegros>"+escaparXml(toDocEd.getBloquearReintegros())+"</bloquearReintegros>\n"
						+ "<validarReintegros>"+escaparXml(toDocEd.getValidarReintegros())+"</validarReintegros>\n";
			// The stored document bytes come from the edition object. The fragment above lacks
			// usuario, fase and the type-code parts that NuevaHojaEstilo writes, and it sends "0"
			// for idintrdo, idces, idoficon and idseccion.
			doc = toDocEd.getDocumento();
			TratamientoTCNNegocio tTCN = new TratamientoTCNNegocio();
    		// generarTCN receives the stored document and the escaped fragment, and its result
    		// replaces doc. Only that returned array reaches the caller.
    		doc = tTCN.generarTCN(doc,tag_codigos);

			is = new ByteArrayInputStream(doc);

			return is;
		}
		catch(Exception e){
			// Unlike the create path, the catch is on Exception, so a NullPointerException from a
			// missing getter value or from generarTCN also ends here.
			Object[]args = new Object[0];
			// The message carries no detail of the cause; the original exception is still passed
			// along as the cause argument.
			throw new ExcepcionFuncional("GDOC.FUN.DOC.003", ESTA_CLASE, "modificarDocumentoPlantilla", args, e, "Error al crear un documento. ");

		}
	}

	/**
	 * Builds the row XML for the document (user, phase, type parts, identifiers and all
	 * validate/lock flags) and adds the configured combo XML. It then transforms the result with
	 * the XSL template configured for the document type and version. Returns the transformed
	 * bytes.
	 */
	public byte[] NuevaHojaEstilo(TODocumentoEdicion toDocEd,String usuario)
		throws ExcepcionTecnica{
			// Stays null on failure paths. Its assignments in the catch blocks have no effect on
			// the caller, because both blocks throw.
			byte[] b=null;
			String nombreplantilla="";
			String docu="";
			// In-memory sink for the transform. Its bytes become the method result once
			// transformaDoc returns.
			ByteArrayOutputStream docsalida=new ByteArrayOutputStream();
			try {
				// The returned instance is discarded; only the static GestorCfg accessors that
				// follow are used. Each block of GestorCfg calls in this class is preceded by this
				// call.
				GestorCfg.getInstance();
				// With no configuration row for the type, fase stays empty and the template name
				// is "". The resource path is then the directory plus ".xsl". When the row exists
				// but has no entry for the version, concatenation turns the null name into
				// "null.xsl".
				FilaDocumentos documento=GestorCfg.getDocumento(toDocEd.getStrTipoDoc());
				// Default for the fase element when the document type has no configuration row;
				// escaparXml then writes an empty element.
				String fase = "";
				if (documento!=null){
					fase = documento.getFase();
					// The versions map of the configuration row is keyed by the version string
					// exactly as held in the edition object, so "1" and "01" are different keys.
					nombreplantilla=documento.getVersiones().get(toDocEd.getStrVersion());
				}
				GestorCfg.getInstance();
				nombreplantilla=GestorCfg.getPathPlantillasEdicionTcn()+nombreplantilla+".xsl";

				String tag_codigos=null;

				tag_codigos=
						 "<?xml version = '1.0' encoding = 'windows-1252'?>\n"
						+"<rowset>\n"
						+"   <row num='1'>\n"
						+"     <usuario>"+escaparXml(usuario)+"</usuario>\n"
						+"     <modificar>1</modificar>\n"
						+"     <mensajeExcepcion></mensajeExcepcion>\n"
						+"     <fase>"+escaparXml(fase)+"</fase>\n"
						+"     <idtpdoc>"+escaparXml(toDocEd.getStrTipoDoc())+"</idtpdoc>\n"
						+"     <codtpdoc>"+escaparXml(toDocEd.getStrTipoDoc().substring(0,8))+"</codtpdoc>\n"
						+"     <coedoc>"+escaparXml(toDocEd.getStrCOE())+"</coedoc>\n"
						+"     <nid>"+escaparXml(toDocEd.getStrNumdoc())+"</nid>\n"
						+"     <numenv>"+escaparXml(toDocEd.getStrNumEnv())+"</numenv>\n"
						+"     <ejc>"+escaparXml(toDocEd.getStrEjercicio())+"</ejc>\n"
						+"     <tipoenv>"+escaparXml(toDocEd.getStrTipEnv())+"</tipoenv>\n"
						+"     <version>"+escaparXml(toDocEd.getStrVersion())+"</version>\n"
						+"     <signo>"+escaparXml(toDocEd.getStrTipoDoc().substring(9))+"</signo>\n"
						+"     <strog>"+escaparXml(toDocEd.getStrOrgGes())+"</strog>\n"
						+"     <numexp>"+escaparXml(toDocEd.getStrNumExp())+"</numexp>\n"
						+"     <strdescut>"+escaparXml(toDocEd.getStrUniTra())+"</strdescut>\n"

						+"     <validarNIF>"+escaparXml(toDocEd.getValidarNIF())+"</validarNIF>\n"
						+"     <validarApli>"+escaparXml(toDocEd.getValidarAPli())+"</validarApli>\n"
						+"     <validarApliCon>"+escaparXml(toDocEd.getValidarAPliCon())+"</validarApliCon>\n"
						+"     <validarImpuesto>"+escaparXml(toDocEd.getValidarImpuesto())+"</validarImpuesto>\n"
						+"     <validarIngreso>"+escaparXml(toDocEd.getValidarIngreso())+"</validarIngreso>\n"
						+"     <validarDes>"+escaparXml(toDocEd.getValidarDes())+"</validarDes>\n"
						+"     <validarSIGNO>"+escaparXml(toDocEd.getValidarSIGNO())+"</validarSIGNO>\n"
						+"     <validarSeccion>"+escaparXml(toDocEd.getValidarSeccion())+"</validarSeccion>\n"
						+"     <validarOfiCon>"+escaparXml(toDocEd.getValidarOfiCon())+"</validarOfiCon>\n"
						+"     <validarOrdinal>"+escaparXml(toDocEd.getValidarOrdinal())+"</validarOrdinal>\n"
						+"     <bloquearApliPre>"+escaparXml(toDocEd.getBloquearApli())+"</bloquearApliPre>\n"
						+"     <bloquearJustif>"+escaparXml(toDocEd.getBloquearJustif())+"</bloquearJustif>\n"
						+"     <bloquearApliCon>"+escaparXml(toDocEd.getBloquearApliCon())+"</bloquearApliCon>\n"
						+"     <bloquearDescuentos>"+escaparXml(toDocEd.getBloquearDescuentos())+"</bloquearDescuentos>\n"
						+"     <bloquearAnualidades>"+escaparXml(toDocEd.getBloquearAnualidades())+"</bloquearAnualidades>\n"
						+"     <bloquearImpuestos>"+escaparXml(toDocEd.getBloquearImpuestos())+"</bloquearImpuestos>\n"
						+"     <bloquearIngresos>"+escaparXml(toDocEd.getBloquearIngresos())+"</bloquearIngresos>\n"
						+"     <bloquearImpApliPre>"+escaparXml(toDocEd.getBloquearImpApli())+"</bloquearImpApliPre>\n"
						+"     <bloquearNIF>"+escaparXml(toDocEd.getBloquearNIF())+"</bloquearNIF>\n"
						+"     <bloquearOrdinal>"+escaparXml(toDocEd.getBloquearOrdinal())+"</bloquearOrdinal>\n"
						+"     <bloquearOpenl>"+escaparXml(toDocEd.getBloquearOpenl())+"</bloquearOpenl>\n"
						+"     <bloquearNumopeanul>"+escaparXml(toDocEd.getBloquearNumopeanul())+"</bloquearNumopeanul>\n"
						+"     <bloquearOficina>"+escaparXml(toDocEd.getBloquearOficina())+"</bloquearOficina>\n"
						+"     <bloquearAnioPre>"+escaparXml(toDocEd.getBloquearAnioPre())+"</bloquearAnioPre>\n"
						+"     <bloquearEjc>"+escaparXml(toDocEd.getBloquearEjc())+"</bloquearEjc>\n"
						+"     <bloquearCajeros>"+escaparXml(toDocEd.getBloquearCajeros())+"</bloquearCajeros>\n"

						+"     <validarALTA>"+escaparXml(toDocEd.getValidarALTA())+"</validarALTA>\n"
						+"     <validarFirma>"+escaparXml(toDocEd.getValidarFirma())+"</validarFirma>\n"
						+"     <validarAsientosDirectos>"+escaparXml(toDocEd.getValidarAsientosDirectos())+"</validarAsientosDirectos>\n"
						+"     <bloquearAsientosDirectos>"+escaparXml(toDocEd.getBloquearAsientosDirectos())+"</bloquearAsientosDirectos>\n"
						+"\t\t<bloquearEpigrafes>"+escaparXml(toDocEd.getBloquearEpigrafes())+"</bloquearEpigrafes>\n"
						+"    <bloquearRCF>"+escaparXml(toDocEd.getBloquearRCF())+"</bloquearRCF>\n"
						+"\t\t<validarEpigrafes>"+escaparXml(toDocEd.getValidarEpigrafes())+"</validarEpigrafes>\n"
						+"     <txtlbr></txtlbr>\n"
						+"     <pagOrd>"+escaparXml(toDocEd.getPagOrdenado())+"</pagOrd>\n"
						+"     <nv>"+escaparXml(toDocEd.getNv())+"</nv>\n"
						+"\t\t<bloquearReintegros>"+escaparXml(toDocEd.getBloquearReintegros())+"</bloquearReintegros>\n"
						+"\t\t<validarReintegros>"+escaparXml(toDocEd.getValidarReintegros())+"</validarReintegros>\n"
						+"<validarNEI>"+escaparXml(toDocEd.getValidarNEI())+"</validarNEI>\n"
						+"<validarErrores>"+escaparXml(toDocEd.getValidarErrores())+"</validarErrores>\n"
						+"<validarRechazos>"+escaparXml(toDocEd.getValidarRechazo())+"</validarRechazos>\n"
						+"<bloquearNEI>"+escaparXml(toDocEd.getBloquearNEI())+"</bloquearNEI>\n"
						+"<bloquearErrores>"+escaparXml(toDocEd.getBloquearErrores())+"</bloquearErrores>\n"
						+"<bloquearRechazos>"+escaparXml(toDocEd.getBloquearRechazo())+"</bloquearRechazos>\n"
						+"   </row>\n"
						+"</rowset>\n";

				// Repeats the instance call before the next static GestorCfg access, as done
				// before each configuration block in this class.
				GestorCfg.getInstance();
				// The combo XML from configuration is inserted just before the first "</row>", so
				// its elements become children of the single row. Every data value above went
				// through escaparXml. No value can therefore contain a literal "</row>", and the
				// insertion point is always the closing tag of the literal itself.
				String aux = GestorCfg.obtenerXMLCombo(tag_codigos,toDocEd.getStrTipoDoc(),toDocEd.getStrVersion());
				StringBuffer codigos = new StringBuffer();
				codigos.append(tag_codigos);
				// indexOf returns the position of the "<" of "</row>". insert at that index places
				// the combo text immediately before the closing tag, inside the row.
				int posisicionRow = tag_codigos.indexOf("</row>");
				codigos.insert(posisicionRow, aux);
				tag_codigos = codigos.toString();

				String documentocadenatotal=docu + tag_codigos;

				InputStream docXML = null;
				// String.getBytes with a named charset replaces characters that windows-1252
				// cannot represent with a replacement character instead of throwing. Such
				// characters reach the transform changed.
				docXML=new ByteArrayInputStream(documentocadenatotal.getBytes("windows-1252"));

				// Class.getResourceAsStream resolves a path without a leading "/" relative to this
				// class's package, and returns null when no resource matches.
				InputStream pathplantillaxsl =this.getClass().getResourceAsStream(nombreplantilla);

				GestorCfg.getInstance();
				// The resolver is built from the XSL directory, which is a separate setting from
				// the TCN template directory used for the template path. XMLUtil receives it at
				// construction and then runs the transform.
				URIResolverXSL ur_xsl = new URIResolverXSL(GestorCfg.getPathPlantillasEdicionXsl());

				XMLUtil xu=new XMLUtil(ur_xsl);
				// Applies the template stream to the row XML and writes the result into docsalida;
				// the bytes are read only after this call returns.
				xu.transformaDoc(pathplantillaxsl, docXML, docsalida);
				b=docsalida.toByteArray();
				return b;

			}
			catch (ExcepcionTecnica ex){
				b=null;
				// A technical exception raised inside the try keeps its own code and message; only
				// other exceptions are converted below.
				throw ex;
			}catch (Exception e){
				b=null;
				// The caught exception is not passed to this constructor, so the original stack
				// trace is not attached; only the fixed code and message reach the caller.
				throw new ExcepcionTecnica("SGIFE.TEC.016",ESTA_CLASE,"NuevaHojaEstilo","Error al tratar de aplicar la plantilla al documento TELCON.");
			}
		}


	/**
	 * Builds the TELCON text for a document from the form values. Five header lines come first,
	 * each ending in a bare CRLF. Every later line ends in "#$" plus CRLF and has the layout COE +
	 * NID (13 characters) + 4-character field code + 3 characters + value. The 3 characters are
	 * either three spaces or a line number such as "001". Any exception, including runtime ones
	 * from the parsing helpers, is rethrown as GDOC.FUN.DOC.002.
	 */
	public byte[] guardarDatosPlantilla(TODocumentoEdicion toDocEd, Hashtable paramsUni, Hashtable paramsMulti) throws ExcepcionFuncional {

			// Data lines end in "#$" followed by CRLF, while the header lines use the bare CRLF
			// below. Every helper builds its own copy of the same terminator.
			String strFinLinea = new String("#$\r\n");
			String strSalto = new String("\r\n");

			String strEjercicioDocumento=null;
			String strEjercicioPresupuestoApli=null;

			String strSeccion = "";
			String strNAplicaciones = "";
			String strCOE = "";
			String strNID = "";
			String strNumEnv =new String("");
			String strTipoEnvio =new String("");
			String codTpDoc =new String("");
			StringBuffer sbTELCON = new StringBuffer();
			String strNumVersionTELCON = new String("");
			Date fechaActual = new Date();
			boolean esDocCont=false;
			String signo=new String("");

			Date fecha = new Date();
			Calendar calendario = Calendar.getInstance();
			calendario.setTime(fecha);
			// Current year from the default calendar. It is only a fallback for the exercise when
			// neither the EJC parameter nor the document provides one.
			int anoActual=calendario.get(Calendar.YEAR);

			try {
				// The COE prefixes every data line, including those built by the helpers, which
				// receive COE plus the padded number as their row header.
				strCOE = toDocEd.getStrCOE();

				// A null document number makes length() below throw, and the save then fails as
				// GDOC.FUN.DOC.002.
				strNID = toDocEd.getStrNumdoc();
				// Pads the document number with spaces to 13 characters so that the field codes
				// start in the same column: "123" becomes "123" followed by ten spaces. A number
				// longer than 13 is kept whole, and every later column on the line shifts right.
				int lenNumDoc = 13-toDocEd.getStrNumdoc().length();
				for(int i=0;i<lenNumDoc; i++ ){
					strNID += " ";
				}
				// The send type is written as the third header line, exactly as held in the
				// edition object, with no padding or check.
				strTipoEnvio = toDocEd.getStrTipEnv();

				GestorCfg.getInstance();
				// Builds a map from field name (trimmed, upper-cased) to its configured code.
				// Entries named "vacio" in any case are left out.
				Hashtable vcodigae =  GestorCfg.getCodIGAEIRISParsed();
				// The configured map is keyed by code, and each entry holds a DIGAE whose getNomc
				// gives the field name.
				Enumeration listaCodigae= vcodigae.keys();

				Hashtable camposCodIgae = new Hashtable();
				while (listaCodigae.hasMoreElements()) {
					String codigae = (String) listaCodigae.nextElement();
				    DIGAE digae = (DIGAE) vcodigae.get(codigae);
				    String nomCampo= digae.getNomc();
				    // A null field name makes equalsIgnoreCase throw, and the whole save fails.
				    boolean incorporarModelo = !nomCampo.equalsIgnoreCase("vacio");
				    // containsValue searches the codes already stored, so the upper-cased name is
				    // skipped when it equals one of them. For two codes that share a name, put
				    // keeps whichever is enumerated last, and Hashtable enumeration order is
				    // unspecified.
				    incorporarModelo&= !camposCodIgae.containsValue(nomCampo.trim().toUpperCase());
				    if (incorporarModelo){
					    camposCodIgae.put(nomCampo.trim().toUpperCase(),codigae);
				    }
				}


				// The version becomes the first header line verbatim; a null version is appended
				// as the text "null" by StringBuffer.
				strNumVersionTELCON = toDocEd.getStrVersion();



				// IDTPDOC is required. Without it, toString() on null throws and the save fails as
				// GDOC.FUN.DOC.002.
				codTpDoc = (paramsUni.get("IDTPDOC")).toString();
				SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
				// SimpleDateFormat uses the default time zone, so the header date is the local day
				// of the server.
				String strFechaGeneracionDoc = formato.format(fechaActual);
				if (paramsUni.containsKey("ANPPO")){
					strEjercicioPresupuestoApli=(paramsUni.get("ANPPO")).toString();
				}else{
					strEjercicioPresupuestoApli=new String("    ");
				}

				// The exercise is taken from the EJC parameter first, then from the document, then
				// from the current year. It is only used to build the default send number below.
				if (paramsUni.containsKey("EJC")){
					// The EJC value is converted with toString(), so any object type stored in the
					// map is accepted.
					strEjercicioDocumento=(paramsUni.get("EJC")).toString();
				}else{
					strEjercicioDocumento= toDocEd.getStrEjercicio();
				}

				if (strEjercicioDocumento==null){

					strEjercicioDocumento = String.valueOf(anoActual);
				}

				strNumEnv =toDocEd.getStrNumEnv();

				// Only null triggers the default; an empty send number is written as an empty
				// header line.
				if (strNumEnv==null){
					// Default send number when none is set: the exercise followed by "/0000".
					strNumEnv=strEjercicioDocumento+ "/0000";
				}
				if (paramsUni.containsKey("SECCION")){
					strSeccion=(paramsUni.get("SECCION")).toString();
				}
				if (paramsUni.containsKey("NUMAPLI")){
					strNAplicaciones=(paramsUni.get("NUMAPLI")).toString();
				}

				// Header order is fixed: version, COE, send type, send number, then the generation
				// date as dd/MM/yyyy.
				sbTELCON.append(strNumVersionTELCON).append(strSalto);

				// The COE is the second header line, and it also starts every data line that
				// follows.
				sbTELCON.append(strCOE).append(strSalto);

				sbTELCON.append(strTipoEnvio).append(strSalto);

				sbTELCON.append(strNumEnv).append(strSalto);

				// The generation date is the fifth and last of the header lines built from the
				// document; the three flag lines follow.
				sbTELCON.append(strFechaGeneracionDoc).append(strSalto);

				// Three flag lines chosen by the first character of the type code: "P" gives
				// 0/1/0, "T" gives 0/0/1, anything else gives 1/0/0 and marks the document for the
				// extra lines below. An empty type code throws here.
				if (codTpDoc.substring(0,1).equals("P")){
					sbTELCON.append("0").append(strSalto);
					sbTELCON.append("1").append(strSalto);
					sbTELCON.append("0").append(strSalto);
				}
				else if (codTpDoc.substring(0,1).equals("T")){
					sbTELCON.append("0").append(strSalto);
					sbTELCON.append("0").append(strSalto);
					sbTELCON.append("1").append(strSalto);
				}
				else{
					sbTELCON.append("1").append(strSalto);
					sbTELCON.append("0").append(strSalto);
					sbTELCON.append("0").append(strSalto);
					// Marks the third branch. Only this flag and a type code that does not start
					// with "M" lead to the three-line block below.
					esDocCont=true;
				}

				// Only for types that fell into the third branch above and do not start with "M".
				// codTpDocAux is the text between the second and third dots: "C.AB.CDE.1" gives
				// "CDE". The code needs at least three dots. With fewer, substring throws and the
				// whole call fails as GDOC.FUN.DOC.002.
				if(esDocCont && !codTpDoc.startsWith("M")){
					int intPos1= codTpDoc.indexOf(".") + 1;
					int intPos2= codTpDoc.indexOf(".",intPos1 ) + 1;
					int intPos3= codTpDoc.indexOf(".",intPos2 );

					// SIGNO counts as "1" only when the stored object equals the String "1". Any
					// other value, another type included, yields "0".
					if (paramsUni.get("SIGNO")!=null && paramsUni.get("SIGNO").equals("1")) signo = "1";
					else signo = "0";

					// Traces: "C.AB.CDE.1" gives intPos1 2, intPos2 5 and intPos3 8, so
					// codTpDocAux is "CDE". With one dot, as in "C.AB", intPos2 is 0 and intPos3
					// is the first dot, giving "C". With two dots or none, intPos3 is -1 and
					// substring throws.
					String codTpDocAux = codTpDoc.substring(intPos2,intPos3);
					// indexOf from intPos2 returns -1 or a position of at least intPos2, and
					// intPos2 is at least 0.
					if(intPos3==0)
						sbTELCON.append((strCOE + strNID + "0000" + "   " + codTpDoc + signo)).append(strFinLinea);
					else
						sbTELCON.append(strCOE + strNID + "0000" + "   " + codTpDoc).append(strFinLinea);

					// Writes the type-code part between the second and third dots under code 0002,
					// with three spaces in the sequence column.
					sbTELCON.append(strCOE + strNID + "0002" + "   " + codTpDocAux).append(strFinLinea);
					// SIGNO is written here from the parameter, which is why the parameter loop
					// below skips the SIGNO key.
					sbTELCON.append(strCOE + strNID + "0004" + "   " + signo).append(strFinLinea);
				}
				else{
					// Types starting with "P", "T" or "M" get a single line holding the full type
					// code under 0000.
					sbTELCON.append(strCOE + strNID + "0000" + "   " + codTpDoc).append(strFinLinea);
				}

				// Hashtable enumeration order is unspecified. The relative order of lines from
				// different keys is not stable; only the lines produced for one key keep their
				// order.
				Enumeration listaParam= paramsUni.keys();
				// Holds the configured code of the key being processed; it is reset at the end of
				// each iteration.
				String codigoFihero="";
				while (listaParam.hasMoreElements()) {
					// Keys must be Strings; any other key type throws ClassCastException and fails
					// the save.
					String claveFichero= (String)(listaParam.nextElement());
					// A Hashtable cannot hold null values, so toString() always has an object
					// here. The value is trimmed before any test, which means a value of only
					// spaces counts as empty.
					String valorFichero =(paramsUni.get(claveFichero)).toString().trim();

					// && binds tighter than ||. The first group is therefore "at least 3
					// characters, no '^', starts with IMP". Any key containing "TOT" is
					// unformatted whatever its value holds.
					if(claveFichero.length()>=3 && !valorFichero.contains("^") && claveFichero.substring(0,3).equalsIgnoreCase("IMP")||claveFichero.trim().toUpperCase().contains("TOT")){
                        valorFichero = format.desFormateaImporte(valorFichero);
					}

					// The lookup uses the key exactly as received, but the map keys were trimmed
					// and upper-cased. A parameter key only matches a configured field if it is
					// already upper-case with no padding.
					if (camposCodIgae.containsKey(claveFichero)){
						// SIGNO is never written from this loop; its lines were already emitted
						// from the header logic above. NUMENV is written only when it is neither
						// "0000" nor empty.
						if(claveFichero.equals("SIGNO") || claveFichero.equals("NUMENV")){
							if(claveFichero.equals("NUMENV")){
								// The NUMENV value is compared after trimming, so "0000" with
								// spaces around it is also skipped.
								if(!valorFichero.equals("0000"))
									if (!valorFichero.equals("")){
										codigoFihero=(camposCodIgae.get(claveFichero)).toString();
										String lineaFichero = strCOE + strNID + codigoFihero + "   " + valorFichero;
										sbTELCON.append(lineaFichero).append(strFinLinea);
									}
								claveFichero="";
								valorFichero=null;
								codigoFihero="";
							}
							claveFichero="";
						}else{
							// Configured keys with an empty value produce no line at all, rather
							// than a line with an empty value.
							if (!valorFichero.equals("")){
								codigoFihero=(camposCodIgae.get(claveFichero)).toString();
								String lineaFichero = strCOE + strNID + codigoFihero + "   " + valorFichero;
								sbTELCON.append(lineaFichero).append(strFinLinea);
								// IMPTOTRASIG is written twice: once under its configured code and
								// again under 0019 with the same value.
								if (claveFichero.equals("IMPTOTRASIG")) {
									// The second line uses the fixed code 0019 rather than a
									// configured one.
									lineaFichero =strCOE + strNID +"0019" + "   " + valorFichero;
									sbTELCON.append(lineaFichero).append(strFinLinea);
								}
							}
						}
					}else{
						// Keys with no configured field code are routed to the group helpers with
						// line "001". Keys not listed here produce no output.
						if (claveFichero.equals("REINTEGROS")){
							sbTELCON.append(guardarReintegros(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("REGISTROSRCF")){
							sbTELCON.append(guardarRegistrosRCF(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("APLIPRE")){

							String nombre = toDocEd.getStrTipoDoc();
							// Only the exact type "M.DT.TRA.X" uses the six-field layout; every
							// other type uses the variable layout of guardarApliPre.
							if(!nombre.equals("M.DT.TRA.X"))
								sbTELCON.append(guardarApliPre(valorFichero, (strCOE+strNID),"001"));
							else
								sbTELCON.append(guardarApliPre6(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("TRASPASOS")){
							sbTELCON.append(guardarTraspasos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("ANUALIDADES")){
							sbTELCON.append(guardarAnualidades(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("ANUALIDADESP6")){
							sbTELCON.append(guardarAnualidadesP6(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("DESCUENTOS")){
							sbTELCON.append(guardarDescuentos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("CAJEROS")){
							sbTELCON.append(guardarCajPagOrd(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("IMPTOSINDIR")){
							sbTELCON.append(guardarImpuestosIndirectos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("INCCREDITOS")){
							// INCCREDITOS and PROGPLURIAN go through the same helper, so both
							// write the same codes 0085 onward.
							sbTELCON.append(guardarIncCreditos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("PROGPLURIAN")){
							sbTELCON.append(guardarIncCreditos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("CONCEPTOS")){
							sbTELCON.append(guardarConceptos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("ASTDIR")){
							sbTELCON.append(guardarAstDir(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("APLIPRERASIG")){
							sbTELCON.append(guardarApliPreReasig(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("APLIPRERASIGDA")){
							sbTELCON.append(guardarApliPreReasigD(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("OBSCONTABLES")){
							// The first character of the value is dropped, so an empty value
							// throws. The field code comes from the configured name OBS; if that
							// name is absent, toString() on null throws.
							codigoFihero=(camposCodIgae.get("OBS")).toString();
							sbTELCON.append(((strCOE + strNID + codigoFihero) + "   " + (valorFichero.substring(1))) ).append(strFinLinea);
						}
						else if (claveFichero.equals("ERRCONTABLES")){
							// Same pattern as OBSCONTABLES with the configured name ERRCON: an
							// empty value or a missing name throws.
							codigoFihero=(camposCodIgae.get("ERRCON")).toString();
							sbTELCON.append((strCOE + strNID + codigoFihero + "   " + valorFichero.substring(1))).append(strFinLinea);
						}
						else if (claveFichero.equals("AOGDIST")){
							sbTELCON.append(guardarOrigenGasto(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("EPIGRAFES")){
							sbTELCON.append(guardarEpigrafes(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("NOMINTRDO") || claveFichero.equals("NOMCES")){
							// NOMINTRDO and NOMCES share the code of DESINTRDO. When both keys
							// hold text, two lines with the same code are written, in enumeration
							// order.
							if (!valorFichero.equals("")){
								codigoFihero=(camposCodIgae.get("DESINTRDO")).toString();
								String lineaFichero = strCOE + strNID + codigoFihero + "   " + valorFichero;
								sbTELCON.append(lineaFichero).append(strFinLinea);
							}
						}
						else if (claveFichero.equals("FIRMAPROPUESTO")){

							// Signature and post fields put "001" where other single lines have
							// three spaces. The value loses its first character and is then
							// trimmed.
							codigoFihero=(camposCodIgae.get("FIRPPT")).toString();
							// The sequence column is always "001" here, since only a single value
							// is written.
							sbTELCON.append((strCOE + strNID + codigoFihero + "001" + valorFichero.substring(1).trim())).append(strFinLinea);
						}
						else if (claveFichero.equals("FIRMAINTERV")){

							// Same layout as FIRMAPROPUESTO with the configured name FIRINTRV; an
							// empty value makes substring(1) throw.
							codigoFihero=(camposCodIgae.get("FIRINTRV")).toString();
							sbTELCON.append((strCOE + strNID + codigoFihero + "001" + valorFichero.substring(1).trim())).append(strFinLinea);
						}
						else if (claveFichero.equals("FIRMAAUTORIZ")){

							// Same layout with the configured name FIRAUT.
							codigoFihero=(camposCodIgae.get("FIRAUT")).toString();
							sbTELCON.append((strCOE + strNID + codigoFihero + "001" + valorFichero.substring(1).trim())).append(strFinLinea);
						}
						else if (claveFichero.equals("CARGOPROPUESTO")){

							// Same layout with the configured name CGOPPT.
							codigoFihero=(camposCodIgae.get("CGOPPT")).toString();
							sbTELCON.append((strCOE + strNID + codigoFihero + "001" + valorFichero.substring(1).trim())).append(strFinLinea);
						}
						else if (claveFichero.equals("CARGOINTERV")){

							// Same layout with the configured name CGOINTRV.
							codigoFihero=(camposCodIgae.get("CGOINTRV")).toString();
							sbTELCON.append((strCOE + strNID + codigoFihero + "001" + valorFichero.substring(1).trim())).append(strFinLinea);
						}
						else if (claveFichero.equals("CARGOAUTORIZ")){

							// Same layout with the configured name CGOAUT.
							codigoFihero=(camposCodIgae.get("CGOAUT")).toString();
							sbTELCON.append((strCOE + strNID + codigoFihero + "001" + valorFichero.substring(1).trim())).append(strFinLinea);
						}
						else if (claveFichero.equals("DESGLOSES")){
							sbTELCON.append(guardarDesgloses(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("INGRESOS")){
							sbTELCON.append(guardarIngresos(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("GFA")){
							sbTELCON.append(guardarGFA(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("AGEFIN")){
							sbTELCON.append(guardarAgeFin(valorFichero, (strCOE+strNID),"001"));
						}
						else if (claveFichero.equals("AGEFINOP")){
							sbTELCON.append(guardarAgeFinOp(valorFichero, (strCOE+strNID),"001"));
						}
						claveFichero="";
						valorFichero=null;
						codigoFihero="";
					}
					claveFichero="";
					valorFichero="";
					codigoFihero="";
				}

				// Each element of a multi-valued field gets a 3-digit line number from its array
				// position, zero-padded: index 0 gives "001" and index 41 gives "042". From index
				// 999 on, the number has four digits and the line is one column longer.
				listaParam= paramsMulti.keys();
                String lineaFichero ="";
				String linea ="";
				while (listaParam.hasMoreElements()) {
					// Unlike the single-value loop, the key is converted with toString(), so a
					// non-String key does not fail here.
					String claveFichero= (listaParam.nextElement()).toString();
					// Every value in this table must be a String array; any other type throws
					// ClassCastException and fails the save.
					String[] valorFichero =(String[])(paramsMulti.get(claveFichero));


					if (claveFichero.equals("REINTEGROS")){
						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							// Index 0 becomes "1" and then "001"; index 9 becomes "10" and then
							// "010". Two-digit numbers get one zero, three-digit numbers none.
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarReintegros(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					if (claveFichero.equals("REGISTROSRCF")){
						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarRegistrosRCF(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("APLIPRE")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							// The type check runs for each element, so all APLIPRE rows of one
							// save use the same layout.
							String nombre = toDocEd.getStrTipoDoc();
							if(!nombre.equals("M.DT.TRA.X"))
								sbTELCON.append(guardarApliPre(valorFichero[i], (strCOE+strNID),linea));
							else
								sbTELCON.append(guardarApliPre6(valorFichero[i], (strCOE+strNID),linea));

						}
					}
					else if (claveFichero.equals("TRASPASOS")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarTraspasos(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("ANUALIDADES")){

						// The entries are sorted as whole strings before numbering. Line numbers
						// follow character order, not the order the values arrived in.
						ArrayList listaAnualidades = new ArrayList();
						for(int i=0; i < valorFichero.length; i++) {
							listaAnualidades.add(valorFichero[i]);
						}
						// Natural String order compares character by character. "k^10^2,00" sorts
						// before "k^9^1,00" because '1' precedes '9', so the "10" entry gets
						// sequence 001.
						Collections.sort(listaAnualidades);
						for(int i=0; i < listaAnualidades.size(); i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarAnualidades((listaAnualidades.get(i)).toString(), (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("ANUALIDADESP6")){

						ArrayList listaAnualidadesP6 = new ArrayList();
						for(int i=0; i < valorFichero.length; i++) {
							listaAnualidadesP6.add(valorFichero[i]);
						}
						// Same whole-string sort as ANUALIDADES before numbering, so the text
						// before the first "^" also affects the order.
						Collections.sort(listaAnualidadesP6);
						for(int i=0; i < listaAnualidadesP6.size(); i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarAnualidadesP6((listaAnualidadesP6.get(i)).toString(), (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("DESCUENTOS")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarDescuentos(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("CAJEROS")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarCajPagOrd(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("IMPTOSINDIR")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarImpuestosIndirectos(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("INCCREDITOS")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarIncCreditos(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("PROGPLURIAN")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarIncCreditos(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("CONCEPTOS")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarConceptos(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("CODTPPAGORD")){

						// Blank payment types are skipped, but numbering still follows the array
						// index, so gaps appear. ["A", "", "B"] produces lines 001 and 003.
						for(int i=0; i < valorFichero.length; i++) {
							// A null element counts as blank and is skipped, so it never reaches
							// the helper.
							if (StringUtils.isNotBlank(valorFichero[i])){
								lineaFichero ="";
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;

								// guardarTiposPago writes the whole element, including any text
								// before a "^", under code 0336.
								sbTELCON.append(guardarTiposPago(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					}
					else if (claveFichero.equals("ASTDIR")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarAstDir(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("APLIPRERASIG")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarApliPreReasig(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("APLIPRERASIGDA")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarApliPreReasigD(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("OBSCONTABLES")){

						// A missing OBS configuration makes toString() on null throw here, before
						// any element is written, and the save fails.
						codigoFihero=(camposCodIgae.get("OBS")).toString();
						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							// Each element is written under the fixed code 0401 by the helper,
							// using the sequence number of its position.
							sbTELCON.append(guardarObservacionesContables(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("ERRCONTABLES")){

						// As with OBS, a missing ERRCON configuration throws before any element is
						// written.
						codigoFihero=(camposCodIgae.get("ERRCON")).toString();
						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarErroresContables(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("AOGDIST")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarOrigenGasto(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("EPIGRAFES")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarEpigrafes(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("FIRMAPROPUESTO")){

						// Writes every entry up to the last non-blank one, including blank entries
						// in between, so line numbers stay aligned with positions. ["X", "", "Y",
						// ""] gives lines 001, 002 (empty value) and 003. The value is appended
						// raw, with no separator and no trim.
						int indice = getIndexFirma(valorFichero);
						if (indice>=0){
							for(int i=0; i <= indice; i++) {
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;


								sbTELCON.append((strCOE + strNID + "0097" + linea + valorFichero[i])).append(strFinLinea);
							}
						}
					}
					else if (claveFichero.equals("FIRMAAUTORIZ")){

						int indice = getIndexFirma(valorFichero);
						if (indice>=0){
							for(int i=0; i<=indice; i++) {
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;

								// Fixed code 0098 for the authorising signature; the same index
								// rule as FIRMAPROPUESTO applies.
								sbTELCON.append((strCOE + strNID + "0098" + linea + valorFichero[i])).append(strFinLinea);
							}
						}
					}
					else if (claveFichero.equals("FIRMAINTERV")){

						int indice = getIndexFirma(valorFichero);
						if (indice>=0){
							for(int i=0; i<=indice; i++) {
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;

								// Fixed code 0099 for the intervention signature, written up to
								// the last non-blank entry.
								sbTELCON.append((strCOE + strNID + "0099" + linea + valorFichero[i])).append(strFinLinea);
							}
						}
					}
					else if (claveFichero.equals("CARGOPROPUESTO")){

						int indice = getIndexFirma(valorFichero);
						if (indice>=0){
							for(int i=0; i<=indice; i++) {
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;

								// Fixed code 0170, with the same trailing-blank trimming through
								// getIndexFirma.
								sbTELCON.append((strCOE + strNID + "0170" + linea + valorFichero[i])).append(strFinLinea);
							}
						}
					}
					else if (claveFichero.equals("CARGOAUTORIZ")){

						int indice = getIndexFirma(valorFichero);
						if (indice>=0){
							for(int i=0; i<=indice; i++) {
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;

								// Fixed code 0171, written raw from each array position.
								sbTELCON.append((strCOE + strNID + "0171" + linea + valorFichero[i])).append(strFinLinea);
							}
						}
					}
					else if (claveFichero.equals("CARGOINTERV")){

						int indice = getIndexFirma(valorFichero);
						if (indice>=0){
							for(int i=0; i<=indice; i++) {
								linea = (new Integer(i+1)).toString();
								if(linea.length() == 1 ) linea = "00" + linea;
								if(linea.length() == 2) linea = "0" + linea;

								// Fixed code 0172, written raw from each array position.
								sbTELCON.append((strCOE + strNID + "0172" + linea + valorFichero[i])).append(strFinLinea);
							}
						}
					}
					else if (claveFichero.equals("DESGLOSES")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;
							// Each element goes through guardarDesgloses, which writes 0095 and
							// the amount 0096 under this sequence number.
							sbTELCON.append(guardarDesgloses(valorFichero[i], (strCOE+strNID),linea));
							}
						}
					else if (claveFichero.equals("INGRESOS")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							sbTELCON.append(guardarIngresos(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("GFA")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							// guardarGFA needs at least five "^" in each element; fewer make
							// substring throw and fail the whole save.
							sbTELCON.append(guardarGFA(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("AGEFIN")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							// guardarAgeFin needs four "^" in each element and writes four lines
							// per element.
							sbTELCON.append(guardarAgeFin(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					else if (claveFichero.equals("AGEFINOP")){

						for(int i=0; i < valorFichero.length; i++) {
							lineaFichero ="";
							linea = (new Integer(i+1)).toString();
							if(linea.length() == 1 ) linea = "00" + linea;
							if(linea.length() == 2) linea = "0" + linea;

							// guardarAgeFinOp ignores anything after the third "^" of each
							// element.
							sbTELCON.append(guardarAgeFinOp(valorFichero[i], (strCOE+strNID),linea));
						}
					}
					claveFichero="";
					valorFichero=null;
					codigoFihero="";

				}

				// The expedient number is always the last line, under 0400, and only when it is
				// non-blank after trimming.
				if(paramsUni.containsKey("NUMEXP") && !paramsUni.get("NUMEXP").toString().trim().equals("")){
					// Written after both parameter tables, so this line always follows the group
					// lines; the value is trimmed twice, once for the test and once for output.
					sbTELCON.append(lineaFichero).append((strCOE + strNID + "0400" + "   " + (paramsUni.get("NUMEXP").toString().trim()))).append(strFinLinea);
				}

				// getBytes() without a charset uses the platform default, unlike the windows-1252
				// encoding used for the XML in NuevaHojaEstilo.
				return sbTELCON.toString().getBytes();
			}
			catch(Exception e){
				// The cause is kept and the message is empty; the caller sees only the code for
				// any failure of the save.
				throw new ExcepcionFuncional("GDOC.FUN.DOC.002",this.getClass().getName(), "guardarDatosPlantilla", e, "");
			}
		}

	/**
	 * Expects three fields after the first "^": two texts (0180, 0181) and an amount (0182).
	 * "k^A^B^1.234,56" gives A, B and the converted amount. A missing "^" makes substring throw,
	 * and the caller reports the save as failed.
	 */
	private StringBuffer guardarReintegros(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		// The text before the first "^" is skipped in every helper that starts this way. With no
		// "^" at all, both positions are -1 and substring(0, -1) throws.
		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0180" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC+1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0181" + fila + valor)).append(strFinLinea);

		// Everything after the third "^" is the amount, so an extra "^" would end up inside the
		// text given to desFormateaImporte.
		valor = valorOpcion.substring(posTercerAC+1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0182" + fila + valor)).append(strFinLinea);

		return salida;
	}

	/**
	 * Takes everything after the first "^". With no "^" at all, indexOf gives -1 and the whole
	 * value is used.
	 */
	private StringBuffer guardarRegistrosRCF(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		// fila sits between the code 0168 and the value, so the row number occupies the
		// three-character column.
		valor = valorOpcion.substring(posPrimerAC+1,valorOpcion.length()).trim();
		salida.append((cabeceraFila + "0168" + fila + valor)).append(strFinLinea);

		return salida;
	}

	/**
	 * The number of "^" decides the layout after 0013 and 0014. With 3, the rest goes to 0015 and
	 * no amount is written. With 4, 0015 is followed by the amount 0016. With 5, the amount 0016
	 * is followed by the text 0017. With 6, 0114 and 0115 come before the amount 0016. Other
	 * counts above 3 stop after 0015; fewer than 3 throw.
	 */
	private StringBuffer guardarApliPre(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";
		// The count of "^" decides which layout is written below.
		int cuantosSombreros = 0;
		for(int k=0; k<valorOpcion.length(); k++)
			if(valorOpcion.charAt(k) == '^') cuantosSombreros++;

		int posPrimerAC = valorOpcion.indexOf("^");

		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0013" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC+1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0014" + fila + valor)).append(strFinLinea);

		int posCuartoAC = 0;
		if(cuantosSombreros == 3){
			valor = valorOpcion.substring(posTercerAC+1).trim();
			// Trace: "k^A^B^C" writes 0013 "A", 0014 "B" and 0015 "C", with no amount line.
			salida.append((cabeceraFila + "0015" + fila + valor)).append(strFinLinea);
		}
		else{
			posCuartoAC = valorOpcion.indexOf("^",posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1,posCuartoAC).trim();
			salida.append((cabeceraFila + "0015" + fila + valor)).append(strFinLinea);
		}

		if(cuantosSombreros == 4){
			valor = valorOpcion.substring(posCuartoAC + 1).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0016" + fila + valor)).append(strFinLinea);
		}
		else if(cuantosSombreros == 5){
			int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC + 1);
			valor = valorOpcion.substring(posCuartoAC + 1, posQuintoAC).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0016" + fila + valor)).append(strFinLinea);

			valor = valorOpcion.substring(posQuintoAC+1).trim();
			salida.append((cabeceraFila + "0017" + fila + valor)).append(strFinLinea);
		}
		else if(cuantosSombreros == 6){
			int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC + 1);
			valor = valorOpcion.substring(posCuartoAC+1,posQuintoAC).trim();
			salida.append((cabeceraFila + "0114" + fila + valor)).append(strFinLinea);

			int posSextoAC = valorOpcion.indexOf("^",posQuintoAC + 1);
			valor = valorOpcion.substring(posQuintoAC+1,posSextoAC).trim();
			salida.append((cabeceraFila + "0115" + fila + valor)).append(strFinLinea);

			valor = valorOpcion.substring(posSextoAC + 1).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0016" + fila + valor)).append(strFinLinea);
		}

		return salida;
	}

	/**
	 * Returns the trimmed text after the second "^". With fewer than two, both positions are -1
	 * and the whole string is returned trimmed.
	 */
	private String limpiarValor(String valorOpcion) {
		int posPrimerAC = valorOpcion.indexOf("^");
		// With one "^", as in "a^b", posPrimerAC is 1 and posSegundoAC is -1, so substring(0)
		// returns "a^b" trimmed.
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		return valorOpcion.substring(posSegundoAC+1).trim();
	}

	/**
	 * Fixed layout of five "^"-separated fields: 0504, 0013, 0014, 0015 and the amount 0505. Fewer
	 * separators throw.
	 */
	private StringBuffer guardarApliPre6(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		// Trace: "k^P^A^B^C^1,00" writes 0504 "P", 0013 "A", 0014 "B", 0015 "C" and the amount
		// under 0505.
		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0504" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC+1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0013" + fila + valor)).append(strFinLinea);

		int posCuartoAC = valorOpcion.indexOf("^",posTercerAC+1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartoAC).trim();
		salida.append((cabeceraFila + "0014" + fila + valor)).append(strFinLinea);


		int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC+1);
		valor = valorOpcion.substring(posCuartoAC+1,posQuintoAC).trim();
		salida.append((cabeceraFila + "0015" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posQuintoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0505" + fila + valor)).append(strFinLinea);

		return salida;
	}
	/**
	 * The first field is not trimmed. Every character that is not an ASCII letter or digit becomes
	 * a space. The field is then right-padded to 6 and left-padded to 15: "AB-1" becomes "AB 1  "
	 * with nine leading spaces. Values already 15 or longer are left as they are. Fields are
	 * written in the order 0029, 0355, 0031 (amount), 0032, 0030.
	 */
	private StringBuffer guardarDescuentos(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);

		String cambiada = "";
		// Builds the cleaned code one character at a time. The result keeps the original length,
		// so padding below depends only on the length of the raw field.
		for (int i = 0; i < valor.length(); i++) {
			if (es_Digito(valor.charAt(i))) cambiada += valor.charAt(i);
			else if (es_Letra(valor.charAt(i))) cambiada += valor.charAt(i);
			else cambiada += " ";
		}
		valor = cambiada;

		// Two-step padding: a code shorter than 6 first gets trailing spaces up to 6, then every
		// code shorter than 15 gets leading spaces up to 15.
		if(valor.length() < 6) valor = StringUtils.rightPad(valor,6,' ');
		if(valor.length() < 15) valor = StringUtils.leftPad(valor,15,' ');
		salida.append((cabeceraFila + "0029" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC+1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0355" + fila + valor)).append(strFinLinea);

		int posCuartoAC = valorOpcion.indexOf("^",posTercerAC+1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartoAC).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0031" + fila + valor)).append(strFinLinea);

		// The fourth and fifth fields are written in the order 0032 then 0030, which is not the
		// numeric order of the codes.
		int posQuistoAC = valorOpcion.indexOf("^",posCuartoAC+1);
		valor = valorOpcion.substring(posCuartoAC+1,posQuistoAC).trim();
		salida.append((cabeceraFila + "0032" + fila + valor)).append(strFinLinea);

		// Everything after the fifth "^" forms the last value, so additional separators stay
		// inside it.
		valor = valorOpcion.substring(posQuistoAC + 1).trim();
		salida.append((cabeceraFila + "0030" + fila + valor)).append(strFinLinea);

		return salida;
	}
	/**
	 * ASCII letters only. Accented letters such as "ñ" count as neither letter nor digit and
	 * become spaces in the discount code.
	 */
	public boolean es_Letra(char Caracter) {
		// 65 to 90 are ASCII 'A' to 'Z' and 97 to 122 are 'a' to 'z'.
		if ((Caracter >= 65  && Caracter <= 90) || (Caracter >= 97 && Caracter <= 122))
		  return true;
		else
		  return false;
	}



	/**
	 * ASCII digits 0 to 9 only.
	 */
	public boolean es_Digito(char Caracter) {
		// 48 to 57 are ASCII '0' to '9'.
		if (Caracter >= 48 && Caracter <= 57) return true;
		else return false;
	}

	/**
	 * The first field is padded like a discount code but not cleaned, and the second field is not
	 * trimmed. With 3 "^", the amount 0070 is written; with 4, the amount 0070 and then the text
	 * 0071. Any other count writes only the first two lines.
	 */
	private StringBuffer guardarConceptos(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";
		int cuantosSombreros = 0;
		for(int k=0; k<valorOpcion.length(); k++)
			if(valorOpcion.charAt(k) == '^') cuantosSombreros++;

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);

		// "IVA" becomes "IVA   " and then nine spaces followed by "IVA   "; a code of 15 or more
		// characters is written unchanged.
		if(valor.length() < 6) valor = StringUtils.rightPad(valor,6,' ');
		if(valor.length() < 15) valor = StringUtils.leftPad(valor,15,' ');
		salida.append((cabeceraFila + "0068" + fila + valor)).append(strFinLinea);

		// With only two "^", posTerceroAC is -1 and the substring below throws, so at least three
		// separators are needed.
		int posTerceroAC = valorOpcion.indexOf("^",posSegundoAC+1);
		valor = valorOpcion.substring(posSegundoAC+1,posTerceroAC);
		salida.append((cabeceraFila + "0366" + fila + valor)).append(strFinLinea);

		if(cuantosSombreros == 3){
			valor = valorOpcion.substring(posTerceroAC+1).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0070" + fila + valor)).append(strFinLinea);
		}
		if(cuantosSombreros == 4){
			int posCuartoAC = valorOpcion.indexOf("^",posTerceroAC+1);
			valor = valorOpcion.substring(posTerceroAC+1,posCuartoAC).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0070" + fila + valor)).append(strFinLinea);

			valor = valorOpcion.substring(posCuartoAC + 1).trim();
			salida.append((cabeceraFila + "0071" + fila + valor)).append(strFinLinea);
		}

		return salida;
	}

	/**
	 * The first field is written untrimmed. The rest after the second "^" is treated as the
	 * amount.
	 */
	private StringBuffer guardarAnualidades(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";


		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// The first field is neither trimmed nor padded, so spaces typed around it are written.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);

		salida.append((cabeceraFila + "0021" + fila + valor)).append(strFinLinea);

		// Trace: "k^A^1.000,00" writes 0021 "A" and then the converted "1.000,00" under 0022.
		valor = valorOpcion.substring(posSegundoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0022" + fila + valor)).append(strFinLinea);

		return salida;
	}

	private StringBuffer guardarAnualidadesP6(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";


		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Same two-field layout as guardarAnualidades, under the codes 0102 and 0103.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);

		salida.append((cabeceraFila + "0102" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posSegundoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0103" + fila + valor)).append(strFinLinea);

		return salida;
	}
	private StringBuffer guardarTraspasos(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";


		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Writes the same codes as the first and last lines of guardarApliPre6: 0504 for the
		// untrimmed text and 0505 for the amount.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);

		salida.append((cabeceraFila + "0504" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posSegundoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0505" + fila + valor)).append(strFinLinea);

		return salida;
	}

	/**
	 * The whole value is written raw; no "^" parsing is done.
	 */
	private StringBuffer guardarTiposPago(String valorOpcion, String cabeceraFila, String fila)
		throws ExcepcionFuncional{

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		// The value is written as received, including any text before a "^" and any surrounding
		// spaces.
		salida.append((cabeceraFila + "0336" + fila + valorOpcion)).append(strFinLinea);

		return salida;
	}


	/**
	 * The first field is right-padded to 6 and then left-padded to 15, as with discounts, but
	 * without character cleaning.
	 */
	private StringBuffer guardarImpuestosIndirectos(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";


		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// The field is taken untrimmed; spaces inside it count towards the 6 and 15 character
		// limits.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);
		if(valor.length() < 6) valor = StringUtils.rightPad(valor,6,' ');
		if(valor.length() < 15) valor = StringUtils.leftPad(valor,15,' ');
		salida.append((cabeceraFila + "0050" + fila + valor)).append(strFinLinea);

		int posTerceroAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTerceroAC).trim();
		salida.append((cabeceraFila + "0359" + fila + valor)).append(strFinLinea);

		// Everything after the third "^" is the amount written under 0052.
		valor = valorOpcion.substring(posTerceroAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0052" + fila + valor)).append(strFinLinea);

		return salida;
	}

	private StringBuffer guardarDesgloses(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";


		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Trace: "k^A^1,50" writes 0095 "A" and the converted "1,50" under 0096.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0095" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posSegundoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0096" + fila + valor)).append(strFinLinea);

		return salida;
	}

	/**
	 * The first field is only left-padded to 15. Exactly 3 "^" gives an untrimmed text 0088 and an
	 * amount 0086. Any other count is read as five fields with four amounts 0120 to 0123, so fewer
	 * than 5 separators throw.
	 */
	private StringBuffer guardarIncCreditos(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int cuantosSombreros = 0;
		for(int k=0; k<valorOpcion.length(); k++)
			if(valorOpcion.charAt(k) == '^') cuantosSombreros++;

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);
		// Left padding only: "AB" becomes thirteen spaces followed by "AB".
		if(valor.length() < 15) valor = StringUtils.leftPad(valor,15,' ');
		salida.append((cabeceraFila + "0085" + fila + valor)).append(strFinLinea);

		if(cuantosSombreros == 3){
			int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
			valor = valorOpcion.substring(posSegundoAC+1,posTercerAC);
			salida.append((cabeceraFila + "0088" + fila + valor)).append(strFinLinea);

			valor = valorOpcion.substring(posTercerAC + 1).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0086" + fila + valor)).append(strFinLinea);
		}
		else{
			int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
			valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0120" + fila + valor)).append(strFinLinea);

			int posCuartoAC = valorOpcion.indexOf("^",posTercerAC + 1);
			valor = valorOpcion.substring(posTercerAC+1,posCuartoAC).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0121" + fila + valor)).append(strFinLinea);

			int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC + 1);
			valor = valorOpcion.substring(posCuartoAC+1,posQuintoAC).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0122" + fila + valor)).append(strFinLinea);

			valor = valorOpcion.substring(posQuintoAC + 1).trim();
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0123" + fila + valor)).append(strFinLinea);
		}

		return salida;
	}

	/**
	 * The first field is right-padded to 14 when non-empty, then a space and the second field, or
	 * three spaces if that is empty. "^CAJ^7^..." gives "CAJ", eleven spaces, " 7". The final
	 * amount is written only when it has more than one character after trimming, so a lone "0" is
	 * omitted.
	 */
	private StringBuffer guardarCajPagOrd(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";
		String valorOrd = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);
		// An empty first field stays empty, so the line starts with the space: "^^7^..." gives "
		// 7".
		if(StringUtils.isNotEmpty(valor)) valor = StringUtils.rightPad(valor,14,' ');

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valorOrd = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		// A blank second field becomes three spaces, keeping the combined value the same width.
		if (StringUtils.isEmpty(valorOrd)) valorOrd = "   ";
		valor = valor + " " + valorOrd;
		salida.append((cabeceraFila + "0124" + fila + valor)).append(strFinLinea);

			int posCuartaAC = valorOpcion.indexOf("^",posTercerAC + 1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartaAC).trim();
		salida.append((cabeceraFila + "0045" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posCuartaAC + 1).trim();
		// "0" is omitted, while "10" and "0,5" are converted and written under 0125.
		if(valor.length() > 1){
			valor = format.desFormateaImporte(valor);
			salida.append((cabeceraFila + "0125" + fila + valor)).append(strFinLinea);
		}

		return salida;
	}

	/**
	 * The amount goes through formateaImporte with 2 decimals, not desFormateaImporte as in most
	 * other helpers.
	 */
	private StringBuffer guardarAstDir(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Five "^"-separated fields after the prefix: 0147, 0148 and 0149 as trimmed text, 0150 as
		// the formatted amount and 0364 as the trailing text.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0147" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0148" + fila + valor)).append(strFinLinea);

		int posCuartaAC = valorOpcion.indexOf("^",posTercerAC + 1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartaAC).trim();
		salida.append((cabeceraFila + "0149" + fila + valor)).append(strFinLinea);

		int posQuintaAC = valorOpcion.indexOf("^",posCuartaAC + 1);
		valor = valorOpcion.substring(posCuartaAC+1,posQuintaAC).trim();
		valor = format.formateaImporte(valor, 2);
		salida.append((cabeceraFila + "0150" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posQuintaAC + 1).trim();
		salida.append((cabeceraFila + "0364" + fila + valor)).append(strFinLinea);

		return salida;
	}


	private StringBuffer guardarApliPreReasig(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int cuantosSombreros = 0;
		for(int k=0; k<valorOpcion.length(); k++)
			if(valorOpcion.charAt(k) == '^') cuantosSombreros++;

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Four fields: 0157, 0158 and 0159 trimmed, then the amount 0160 from everything after the
		// fourth "^".
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0157" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0158" + fila + valor)).append(strFinLinea);

		int posCuartaAC = valorOpcion.indexOf("^",posTercerAC + 1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartaAC).trim();
		salida.append((cabeceraFila + "0159" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posCuartaAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0160" + fila + valor)).append(strFinLinea);

		return salida;
	}


	private StringBuffer guardarApliPreReasigD(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int cuantosSombreros = 0;
		for(int k=0; k<valorOpcion.length(); k++)
			if(valorOpcion.charAt(k) == '^') cuantosSombreros++;

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Same four-field layout as guardarApliPreReasig, under the codes 0161 to 0164.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0161" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0162" + fila + valor)).append(strFinLinea);

		int posCuartaAC = valorOpcion.indexOf("^",posTercerAC + 1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartaAC).trim();
		salida.append((cabeceraFila + "0163" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posCuartaAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0164" + fila + valor)).append(strFinLinea);

		return salida;
	}

	private StringBuffer guardarOrigenGasto(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// The first field is written untrimmed under 0500; the rest after the second "^" is the
		// amount 0501.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);
		salida.append((cabeceraFila + "0500" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posSegundoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0501" + fila + valor)).append(strFinLinea);

		return salida;
	}

	private StringBuffer guardarEpigrafes(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Three fields: 0046 and 0356 trimmed, then the amount 0047 from everything after the
		// third "^".
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0046" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0356" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posTercerAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0047" + fila + valor)).append(strFinLinea);

		return salida;
	}

	private StringBuffer guardarIngresos(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Padded like indirect taxes: right to 6, then left to 15, with no trimming and no
		// character cleaning.
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC);
		if(valor.length() < 6) valor = StringUtils.rightPad(valor,6,' ');
		if(valor.length() < 15) valor = StringUtils.leftPad(valor,15,' ');
		salida.append((cabeceraFila + "0372" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0373" + fila + valor)).append(strFinLinea);

		// As in guardarAstDir, the amount is formatted rather than unformatted.
		valor = format.formateaImporte(valorOpcion.substring(posTercerAC + 1).trim(), 2);
		salida.append((cabeceraFila + "0374" + fila + valor)).append(strFinLinea);

		return salida;
	}
	/**
	 * Everything after the first "^" is written as one trimmed value; with no "^", the whole value
	 * is used.
	 */
	private StringBuffer guardarObservacionesContables(String valorOpcion, String cabeceraFila, String fila)
		throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");

		// With no "^", indexOf gives -1 and substring(0) keeps the whole value.
		valor = valorOpcion.substring(posPrimerAC+1).trim();

		salida.append((cabeceraFila + "0401" + fila + valor)).append(strFinLinea);

		return salida;
	}
	private StringBuffer guardarErroresContables(String valorOpcion, String cabeceraFila, String fila)
		throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		// Same rule as observations, under the code 0495.
		valor = valorOpcion.substring(posPrimerAC+1).trim();

		salida.append((cabeceraFila + "0495" + fila + valor)).append(strFinLinea);

		return salida;
	}
	private StringBuffer guardarGFA(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Five fields: 0386 to 0389 as trimmed text, then the amount 0380 from everything after
		// the fifth "^".
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0386" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0387" + fila + valor)).append(strFinLinea);

		int posCuartoAC = valorOpcion.indexOf("^",posTercerAC + 1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartoAC).trim();
		salida.append((cabeceraFila + "0388" + fila + valor)).append(strFinLinea);

		int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC + 1);
		valor = valorOpcion.substring(posCuartoAC+1,posQuintoAC).trim();
		salida.append((cabeceraFila + "0389" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posQuintoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0380" + fila + valor)).append(strFinLinea);

		return salida;
	}

	private StringBuffer guardarAgeFin(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		// Four fields: 0381 to 0383 as trimmed text, then the amount 0384 from everything after
		// the fourth "^".
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0381" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0382" + fila + valor)).append(strFinLinea);

		int posCuartoAC = valorOpcion.indexOf("^",posTercerAC + 1);
		valor = valorOpcion.substring(posTercerAC+1,posCuartoAC).trim();
		salida.append((cabeceraFila + "0383" + fila + valor)).append(strFinLinea);

		valor = valorOpcion.substring(posCuartoAC + 1).trim();
		valor = format.desFormateaImporte(valor);
		salida.append((cabeceraFila + "0384" + fila + valor)).append(strFinLinea);

		return salida;
	}

	/**
	 * Only the two fields between the first and third "^" are written. Anything after the third is
	 * ignored, and a missing third "^" throws.
	 */
	private StringBuffer guardarAgeFinOp(String valorOpcion, String cabeceraFila, String fila) throws ExcepcionFuncional {

		String strFinLinea = new String("#$\r\n");
		StringBuffer salida = new StringBuffer();

		String valor = "";

		int posPrimerAC = valorOpcion.indexOf("^");
		int posSegundoAC = valorOpcion.indexOf("^",posPrimerAC + 1);
		valor = valorOpcion.substring(posPrimerAC+1,posSegundoAC).trim();
		salida.append((cabeceraFila + "0390" + fila + valor)).append(strFinLinea);

		int posTercerAC = valorOpcion.indexOf("^",posSegundoAC + 1);
		valor = valorOpcion.substring(posSegundoAC+1,posTercerAC).trim();
		salida.append((cabeceraFila + "0391" + fila + valor)).append(strFinLinea);


		return salida;
	}

	 /**
	  * Reads a local file one byte at a time, casting each byte to char, and passes it as the
	  * stored document to modificarDocumentoPlantilla with an empty user. The returned stream is
	  * not read, and any exception is discarded.
	  */
	 public static void main(String[] args){

	    	try{
	    		TODocumentoEdicion toDoc=new TODocumentoEdicion();
	    		StringBuffer xml=new StringBuffer("");

	    		FileInputStream miStream=new FileInputStream("D:\\PruebasTELCON\\Prueba.tcn");
	            File fichero = new File("D:\\PruebasTELCON\\Prueba.tcn");
	            for (int i=0;i< fichero.length(); i++){
	            	xml.append((char) miStream.read());
	        	}
		    	toDoc.setStrIdDocumento("");
		    	toDoc.setDocumento(xml.toString().getBytes());
		    	GestionDocumentoAntNegocio gesDoc=new GestionDocumentoAntNegocio();
		    	gesDoc.modificarDocumentoPlantilla(toDoc,"");
		    }catch (Exception e){
		    }

	}
	/**
	 * Replaces the five XML special characters with entities and leaves everything else, control
	 * characters included, as it is. null becomes the text "null".
	 */
	private static String escaparXml(Object valor){
		// String.valueOf turns null into "null", which is why absent getter values appear as that
		// text in the XML.
		String texto = String.valueOf(valor);
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++){
			char c = texto.charAt(i);
			// "a<b & 'c'" becomes "a&lt;b &amp; &apos;c&apos;". Characters outside these five,
			// including non-ASCII ones, pass unchanged.
			switch (c){
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&apos;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Returns the index of the last non-blank entry. Returns -1 for null, an empty array, or all
	 * blank entries; the loop stops at the first hit from the end.
	 */
	private int getIndexFirma(String[] cadenas){
		int index=-1;
		if (cadenas!=null){
			// Scans from the end. ["X", "", "Y", ""] checks index 3 (blank), then index 2, sets
			// index to 2, and the index<0 condition ends the loop.
			for(int i = cadenas.length-1;i>=0 && index<0; i--){
				if (StringUtils.isNotBlank(cadenas[i])){
					index = i;
				}
			}
		}
		return index;
	}


}
