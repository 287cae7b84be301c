package ip2.gdoc.spring.helpers.visordoble;

import es.mellelin.gestordocumentos.comun.ficheros.utils.ExtensionUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.MimeTypeUtils;
import es.mellelin.gestordocumentos.comun.ficheros.utils.XsigUtils;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.spring.models.DocumentoVisor;
import es.mellelin.gestordocumentos.visualizar.VisorDocumentos;
import es.mellelin.gestordocumentos.visualizar.obj.Documento;
import es.cylenia.cliente.SGIFE.Validar;
import es.cylenia.comunes.VisualizacionInfo;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.sgife.negocio.IParametrosSGIFE;
import ip2.comun.sgife.negocio.ParametrosSGIFENegocio;
import ip2.gdoc.sgife.GDOCSgife;
import ip2.gdoc.spring.modelo.visordoble.BeanDocumentoDobleVisor;
import ip2.gdoc.spring.modelo.visordoble.FormRevision;
import ip2.gdoc.spring.modelo.visordoble.InfoDocVisor;
import ip2.gdoc.spring.modelo.visordoble.ModeloVisorDoble;
import ip2.gdoc.spring.service.visordoble.VisorDobleService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Request scope gives each HTTP request its own instance, so the per-call fields below are not
 * shared between requests.
 */
@Component
@Scope("request")
public final class VisorDobleHelper {
	private static final String VisualizarDocumento = "/images/gesdocver.png";
	private static final String DocumentoVisualizado = "/images/gesdocpantalla.png";
	private final static String TituloSolicitud = "Visor doble del Gestor de documentos";

	/**
	 * This dependency is optional for construction. The title, info, URL and revision methods
	 * still need the bean, since they call it directly.
	 */
	@Autowired(required = false)
	VisorDobleService visorDobleServiceApp;

	GDOCSgife gdocSgife;

	VisorDocumentos visDoc;

	IParametrosSGIFE paramSGIFE;

	Validar validarDoc;
	private static final Logger log = LoggerFactory
			.getLogger(VisorDobleHelper.class);

	@Value("${ip2.gdoc.urlfirma:/gdoc/firmar}")
	String urlFirma;

	@Value("${ip2.gdoc.urlvisor:/gdoc/visor}")
	String urlVisor;

	// ************* Métodos para inicializar el visor de documentos
	// ********************************
	/**
	 * Obtiene el título de la solicitud
	 * 
	 * @param mapaParametros
	 * @return String
	 */
	public String obtenerTitulo(Map<String, String[]> mapaParametros) {

		// A null, empty or whitespace-only title from the application falls back to the default
		// one.
		String titulo = visorDobleServiceApp.getTituloSolicitud(mapaParametros);
		if (StringUtils.isBlank(titulo))
			titulo = TituloSolicitud;

		return titulo;

	}

	/**
	 * Carga el String con los id's de los documentos separados por comas
	 * <b>serieDocumentos</b> y los va colocando en un array
	 * <b>arrayIdsDocumentos</b>
	 * 
	 * @param serieDocumentos
	 * @return arrayIdsDocumentos
	 */
	public final ArrayList<String> cargarSerieEnArray(String serieDocumentos) {

		ArrayList<String> arrayIdsDocumentos = new ArrayList<String>();

		// StringUtils.split treats consecutive commas as one separator and does not trim. For
		// example, "1,,2" gives [1, 2] and "1, 2" gives [1, " 2"].
		String[] serie = StringUtils.split(serieDocumentos, ",");

		for (int j = 0; j < serie.length; j++)

			arrayIdsDocumentos.add(serie[j]);

		return arrayIdsDocumentos;

	}
	
	/**
	 * Obtiene la lista de clases InfoDocVisor
	 * @param arrayIdsDocumentos
	 * @return lista de InfoDocVisor
	 */

	public final Collection<InfoDocVisor> obtenerListaInfoDocumentos(
			List<String> arrayIdsDocumentos) throws ExcepcionTecnica {

		Collection<InfoDocVisor> lista = new ArrayList<InfoDocVisor>();

		lista = visorDobleServiceApp
				.getListaInfoDocVisor(arrayIdsDocumentos);

		return lista;

	}

	/**
	 * Siguiente al id del documento <b>idDoc</b> a partir del array con todos
	 * los id's de los documentos <b>arrayIdsDocumentos</b>
	 * 
	 * @param idDoc
	 * @param arrayIdsDocumentos
	 * @return id del siguiente documento
	 */

	public final String obtenerDocumento2(String idDoc,
			ArrayList<String> arrayIdsDocumentos) {

		// The next id is taken cyclically. In [a, b, c], "b" gives "c" and "c" wraps to "a". For a
		// one-element list, the next id is the same document. With duplicates, the first match
		// decides.
		String resultado = "";// obtenemos el idDoc siguiente al actual

		if (!StringUtils.isBlank(idDoc))

			for (int i = 0; i < arrayIdsDocumentos.size(); i++) {

				if (arrayIdsDocumentos.get(i).equals(idDoc)) {

					if (i < arrayIdsDocumentos.size() - 1) {

						resultado = arrayIdsDocumentos.get(i + 1);

						break;

					} else {

						resultado = arrayIdsDocumentos.get(0);
						break;

					}
				}
			}

		// A blank or unknown idDoc leaves resultado empty, so the current id is returned
		// unchanged.
		if (StringUtils.isBlank(resultado))
			// si no hay siguiente, se visualiza el inicial
			resultado = idDoc;

		return resultado;

	}

	/**
	 * Compone un Map <idDocumento, indicadorFirma> con los indicadores de si el
	 * documento se puede firmar o no (aFirmar). Forma el mapa a partir de los
	 * id's de los documentos recogidos en el Array <b>arrayIdsDocumentos</b> y
	 * los indicadores de los documentos recibidos en un String
	 * <b>serieIndicadores</b>, que se recogen en el Array
	 * <b>arrayIndSerie</b>
	 * 
	 * @param arrayIdsDocumentos
	 * @param serieIndicadores
	 * @return map relación (id documento, indicador)
	 */

	public final Map<String, String> componerMapDocumentosIndicadores(
			ArrayList<String> arrayIdsDocumentos,
			String serieIndicadores) {

		Map<String, String> map = new HashMap<String, String>();
		ArrayList<String> arrayIndSerie = cargarSerieEnArray(serieIndicadores);
		

		// Ids and indicators are paired by position, so ids [a, b] with "S,N" give {a=S, b=N}. The
		// indicator series must have at least as many tokens as there are ids. Extra tokens are
		// ignored. Empty tokens are dropped by the split, so "S,,N" has two tokens and the pairing
		// shifts. With a duplicate id, the later position wins.
		for (int i = 0; i < arrayIdsDocumentos.size(); i++)

			map.put(arrayIdsDocumentos.get(i), arrayIndSerie.get(i));

		return map;

	}

	/**
	 * Añade al modeloVisor de tipo <b>ModeloVisorDoble</b> (lo instancia si es
	 * null) un documentoVisor con los datos del documento:
	 * <ul>
	 * <li>la descripción y el nombre de fichero obtenidos de
	 * <b>InfoDocVisor</b></li>
	 * <li>el id del documento y su id cifrado</li>
	 * <li>el indicador de descarga</li>
	 * <li>el indicador de firma obtenido de <b>mapDocIndFirma</b></li>
	 * <li>los datos de revisión</li>
	 * <li>el id del documento en el SGIFE</li>
	 * </ul>
	 * 
	 * @param bean
	 * @param mapDocIndFirma
	 * @param idDoc
	 * @param modeloVisor
	 * @param indDescargar
	 * @param idDocCifrado
	 * @return modeloVisor
	 */
	public final ModeloVisorDoble componerModeloVisor(InfoDocVisor bean,
			Map<String, String> mapDocIndFirma, String idDoc,
			ModeloVisorDoble modeloVisor, String indDescargar,
			String idDocCifrado) {

		// primera vez se instancia
		if (modeloVisor == null)
			modeloVisor = new ModeloVisorDoble();

		// primera vez se instancia
		List<DocumentoVisor> listaDocumentos = modeloVisor
				.getListaDocumentos();

		// When the model has no list yet, a new one is created. setListaDocumentos below is what
		// attaches it, so that call cannot be dropped.
		if (listaDocumentos == null)
			listaDocumentos = new ArrayList<DocumentoVisor>();

		DocumentoVisor documentoVisor = new DocumentoVisor();
		
		documentoVisor.setDescDOC(bean.getDescDocumento());
		

		documentoVisor.setIdDoc(idDoc);
		documentoVisor.setIdDocCifrado(idDocCifrado);
		documentoVisor.setFileName(bean.getNombreFichero());
		documentoVisor.setIndDescargar(indDescargar);

		// An id absent from the map gets a null indicator. The grid treats that as "N".
		documentoVisor.setIndFirmar(mapDocIndFirma.get(idDoc));

		documentoVisor.setIdRevision(bean.getIdRevision());
		documentoVisor.setDescRevision(bean.getDesRevision());

		
		if (StringUtils.isNotBlank(String.valueOf(bean.getIdSgife())))
			documentoVisor.setIdDocSGIFE(String.valueOf(bean.getIdSgife()));

		listaDocumentos.add(documentoVisor);

		modeloVisor.setListaDocumentos(listaDocumentos);

		return modeloVisor;

	}

	/**
	 * Busca en la lista de documentos cargados los documentos indicados y
	 * establece cada uno de ellos como documentoVisorA y documentoVisorB del
	 * modelo de visor de documentos
	 * 
	 * @param modeloVisor
	 * @param idDoc1
	 * @param idDoc2
	 */
	public final void documentosAVisualizar(ModeloVisorDoble modeloVisor, String idDoc1, String idDoc2)
			throws ExcepcionTecnica, GestorDocException {

		
		// A document matching idDoc1 is only ever assigned to A, because of the else. When both
		// ids are equal, this loop never sets B. Both ids must be non-null. Each match calls
		// componerDocumento, which fetches the file from SGIFE.
		for (int i = 0; i < modeloVisor.getListaDocumentos().size(); i++) {

			DocumentoVisor documentoVisor = modeloVisor.getListaDocumentos()
					.get(i);

			if (idDoc1.equals(documentoVisor.getIdDoc())) {
									

				componerDocumento(documentoVisor);

				modeloVisor.setDocumentoVisorA(documentoVisor);

			} else {

				if (idDoc2.equals(documentoVisor.getIdDoc())) {

					componerDocumento(documentoVisor);

					modeloVisor.setDocumentoVisorB(documentoVisor);
				}

			}

		}

	}

	/**
	 * Carga la vista del fichero del SGIFE en el documentoVisor e indica si su
	 * firma es válida
	 * 
	 * @param documentoVisor
	 */
	public void componerDocumento(DocumentoVisor documentoVisor)
			throws ExcepcionTecnica, GestorDocException {

		this.paramSGIFE = new ParametrosSGIFENegocio();

		this.visDoc = new VisorDocumentos(paramSGIFE);

		// Without an SGIFE id, no download document is attached and firmaValida is left untouched.
		// The grid then shows the row as not loaded and not validly signed.
		if (StringUtils.isNotBlank(documentoVisor.getIdDocSGIFE())) {
			
			Documento documento = this.visDoc.getVistaFichero(documentoVisor.getIdDocSGIFE(), documentoVisor
					.getFileName());

			documentoVisor.setDocumentoDescarga(documento);
			
			if (documento.getFirmas().isFirmaValida())
				
				documentoVisor.setFirmaValida("S");
			
			else
				
				documentoVisor.setFirmaValida("N");
					
		}
				

	}

	/**
	 * Actualiza el modeloVisor con el documento <b>idDocNew</b>: le asigna los
	 * datos de revisión, si se reciben, y lo establece como documentoVisorA
	 * (pag "0") o documentoVisorB (pag "1").
	 * 
	 * @param idDocOld
	 * @param idDocNew
	 * @param modeloVisor
	 * @param pag
	 * @param revision
	 * @param descRevision
	 */
	public final void actualizaModeloVisor(String idDocOld, String idDocNew,
			ModeloVisorDoble modeloVisor, String pag, String revision,
			String descRevision) {

		// If idDocNew is not in the list, this fresh, empty DocumentoVisor is what gets assigned
		// to the page.
		DocumentoVisor documentoVisor = new DocumentoVisor();

		for (int i = 0; i < modeloVisor.getListaDocumentos().size(); i++) {

			if (modeloVisor.getListaDocumentos().get(i).getIdDoc()
					.equals(idDocNew)) {

				documentoVisor = modeloVisor.getListaDocumentos().get(i);

				break;

			}
		}

		// The list element itself is modified, so the revision change is also visible through
		// getListaDocumentos. The description is copied even when it is blank. Only the revision
		// id is checked.
		if (StringUtils.isNotBlank(revision)) {

			documentoVisor.setIdRevision(revision);
			
			documentoVisor.setDescRevision(descRevision);

		}

		// Only "0" (viewer A) and "1" (viewer B) move the document. Any other value only updates
		// revision data.
		if (StringUtils.isNotBlank(pag) && pag.equals("0")) {

			modeloVisor.setDocumentoVisorA(documentoVisor);

		} else {

			if (StringUtils.isNotBlank(pag) && pag.equals("1")) {

				modeloVisor.setDocumentoVisorB(documentoVisor);

			}

		}

	}

	/**
	 * Método para obtener un documento de SGIFE para su descarga.
	 * 
	 * @param idDocSgife
	 *            Id del Doc en el SGIFE
	 * @param nombreFichero
	 * @return Documento
	 */
	public final Documento obtenerDocumentoDescarga(
			String idDocSgife, String nombreFichero)
			throws GestorDocException, ExcepcionTecnica {

		if (StringUtils.isBlank(idDocSgife))
			throw new GestorDocException(
					"El id del documento SGIFE no puede ser nulo");

		paramSGIFE = new ParametrosSGIFENegocio();

		gdocSgife = new GDOCSgife(paramSGIFE);

		byte[] documento = gdocSgife.obtenerDocumentoDescarga(idDocSgife);

		// The MIME type is detected from the bytes. The name is kept as passed.
		return new Documento(documento, nombreFichero, MimeTypeUtils
				.getTipoMime(documento), null);

	}

	/**
	 * Obtiene los bytes del documento original del SGIFE a partir del id del
	 * documento y el nombre del fichero de origen
	 * 
	 * @param idDocSGIFE
	 * @param nombreFichero
	 * @return Documento
	 * @throws ExcepcionTecnica
	 * @throws GestorDocException
	 */
	public final Documento obtenerDocumentoOriginal(
			String idDocSGIFE, String nombreFichero)
			throws ExcepcionTecnica, GestorDocException {

		Documento doc = null;

		this.paramSGIFE = new ParametrosSGIFENegocio();

		gdocSgife = new GDOCSgife(paramSGIFE);

		byte[] documento = null;
		String nombreFicheroSalida = nombreFichero;
		String tipoMime = null;
		
		// Si es xsig
		if (StringUtils.endsWithIgnoreCase(nombreFichero, ".xsig")) {

			documento = gdocSgife.obtenerDocumento(idDocSGIFE);

			documento = XsigUtils.getSOAPTransformado(documento);

			VisualizacionInfo info = XsigUtils.getOriginalInfoSGIFE(documento);

			documento = info.getContenido();

			nombreFicheroSalida = XsigUtils.getNombreOriginalSGIFE(info)
					.toLowerCase();
			
			tipoMime = info.getMime();
			
		} else {

			documento = gdocSgife.obtenerOriginal(idDocSGIFE);

			tipoMime = MimeTypeUtils.getTipoMime(documento);

			String extension = ExtensionUtils.getExtensionByMimeType(tipoMime);

			nombreFicheroSalida = componerNombreFichero(extension, nombreFicheroSalida);

		}

		doc = new Documento(documento, nombreFicheroSalida, tipoMime, null);

		return doc;

	}
	
	/**
	 * Método para obtener la representación PDF de un xsig en el SGIFE como copia auténtica.
	 */
	public final Documento  obtenerDocumentoCopiaAutentica(String idDocSGIFE)throws GestorDocException, ExcepcionTecnica
	{
	    if (StringUtils.isBlank(idDocSGIFE))
		throw new GestorDocException("El id del documento SGIFE no puede ser nulo");

	     paramSGIFE = new ParametrosSGIFENegocio();

	     gdocSgife = new GDOCSgife(paramSGIFE);
		        
	     // With false, the call does not wait for the original signatures. Per the interface
	     // contract, the caller may get a retry-later message instead of the finished
	     // representation. The name and MIME type are fixed either way.
	     byte[] documentoAutentico = gdocSgife.obtenerRepresentacionPDFSincronobyId(String.valueOf(idDocSGIFE), false);
		
		return new Documento(documentoAutentico, "copia.pdf", "application/pdf", null);
	}
	

	/**
	 * 
	 * Compone la estructura de datos (<b>BeanDocumentoDobleVisor</b>) necesaria
	 * para generar el JSON que el JQGrid del visor de documentos necesita para
	 * mostrar los documentos y sus indicadores.
	 * <p>
	 * Recorre los documentos en el orden de la serie de documentos del modelo.
	 * <p>
	 * Formato de la salida
	 * <ul>
	 * <li>
	 * salida[i].setIdDoc - id del documento i-iésimo de la serie de documentos.
	 * <li>
	 * salida[i].setVisor1 = VisualizarDocumento / DocumentoVisualizado -
	 * DocumentoVisualizado si es el documento mostrado en el visor A.
	 * <li>
	 * salida[i].setVisor2 = VisualizarDocumento / DocumentoVisualizado - idem
	 * para el visor B.
	 * <li>
	 * salida[i].setRevision/setDescRevision - datos de revisión del documento.
	 * <li>
	 * salida[i].setFirmado - descripción de las firmas en los casos en los que
	 * el documento está firmado.
	 * <li>
	 * salida[i].setFirmaValida - S/N.
	 * <li>
	 * salida[i].setaFirmar - S/N según el indicador de firma del documento.
	 * <li>
	 * salida[i].setTitulo - descripción del documento.
	 * <li>
	 * salida[i].setCargado - S si el documento se ha cargado.
	 * </ul>
	 * 
	 * @param modeloVisor
	 * @return lista de beans para el JQGrid
	 */
	public final List<BeanDocumentoDobleVisor> componerModeloVisorJSON(
			ModeloVisorDoble modeloVisor) {

		List<BeanDocumentoDobleVisor> listaBeanJQGrid = new ArrayList<BeanDocumentoDobleVisor>();
		
		
		List<DocumentoVisor> listaDocumentosModelo = modeloVisor
				.getListaDocumentos();

		// String.split keeps interior empty tokens but drops trailing ones, unlike
		// StringUtils.split used elsewhere. For example, "1,,2," gives ["1", "", "2"]. An id that
		// matches no loaded document still gets a row, with no id and all indicators at their
		// defaults.
		String[] serie = modeloVisor.getSerieDocs().split(",");

		for (int i = 0; i < serie.length; i++) {

			BeanDocumentoDobleVisor bean = new BeanDocumentoDobleVisor();

			bean.setVisor1(VisualizarDocumento);
			bean.setVisor2(VisualizarDocumento);
			bean.setFirmaValida("N");
			bean.setaFirmar("N");
			bean.setCargado("N");
			
			
			String id = serie[i];

			for (int j = 0; j < listaDocumentosModelo.size(); j++) {

				DocumentoVisor item = listaDocumentosModelo.get(j);

				if (id.equals(item.getIdDoc())) {

					bean.setIdDoc(id);

					// Both viewer A and viewer B must already be set with non-null ids before the
					// grid is built, since their ids are dereferenced for every matching row.
					if (modeloVisor.getDocumentoVisorA().getIdDoc()
							.equals(item.getIdDoc()))

						bean.setVisor1(DocumentoVisualizado);

					if (modeloVisor.getDocumentoVisorB().getIdDoc().equals(
							item.getIdDoc()))

						bean.setVisor2(DocumentoVisualizado);

					if (item.getIdRevision() != null) {

						bean.setRevision(item.getIdRevision());
					}

					if (item.getDescRevision() != null)
						
						bean.setDescRevision(item.getDescRevision());
					       
					
					if (item.getDocumentoDescarga() != null) {

						if (item.getDocumentoDescarga().getFirmado()) {
							
							// Each short description is followed by ".\n", and the final substring
							// removes only the last newline. For example, ["Firma 1", "Firma 2"]
							// becomes "Firma 1.\nFirma 2.".
							String firmado = "";
							if (item.getDocumentoDescarga()
									.getFirmas().getDescripcionesCortas() != null) {

								for (int t = 0; t < item.getDocumentoDescarga()
										.getFirmas().getDescripcionesCortas().length; t++) {

									firmado += item.getDocumentoDescarga()
											.getFirmas()
											.getDescripcionesCortas()[t]
											+ ".\n";
								}

								firmado = firmado.substring(0, firmado.length() - 1);
							} else
								firmado = "El documento contiene firmas pero es imposible mostrarlas";

							bean.setFirmado(firmado);

						}

					}

					if (item.getFirmaValida() != null
							&& item.getFirmaValida().equals("S")) {

						bean.setFirmaValida("S");
					}

					// Only "S" is copied. Any other indicator leaves the "N" default.
					if (item.getIndFirmar() != null
							&& item.getIndFirmar().equals("S")) {

						bean.setaFirmar(item.getIndFirmar());
					}

					bean.setTitulo(item.getDescDOC());
					
					// "S" only when componerDocumento attached a download document.
					if (item.getDocumentoDescarga() != null) 
						
						bean.setCargado("S");
					
					// The first list entry with this id decides the row.
					break;

				}

			}
			listaBeanJQGrid.add(bean);

		}

		return listaBeanJQGrid;

	}

	/**
	 * Compone la URL para llamar al visor firmador al lanzar una solicitud de
	 * firma, a partir de la url del firmador y de los parámetros recibidos.
	 * 
	 * @param mapaParametros
	 * @return URL del firmador
	 */

	public String componerURLfirma(Map<String, String[]> mapaParametros) {

		// Componemos la URL
		StringBuffer url = new StringBuffer();

		 url.append(this.urlFirma);

		// Se obtiene los parametros (HashMap)
		HashMap<String, String> map = componerHashpMap(mapaParametros);

		String uri = this.visorDobleServiceApp.componerURLFirma(map);

		// The query part is appended exactly as the service returns it, with "?" only when it is
		// non-blank.
		if (!StringUtils.isBlank(uri))

			url.append("?").append(uri);

		return url.toString();

	}

	/**
	 * Compone la URL para visualizar el documento <b>idDoc</b>, a partir de la
	 * url del visor y de los parámetros del modelo del visor.
	 * 
	 * @param modeloVisor
	 * @param idDoc
	 * @return URL del visor
	 */
	public String componerURLvisor(ModeloVisorDoble modeloVisor, String idDoc) {

		StringBuffer url = new StringBuffer();

		DocumentoVisor item = null;

		// When no entry matches, item keeps the last element visited, or null for an empty list.
		// That is the value the service receives.
		for (int i = 0; i < modeloVisor.getListaDocumentos().size(); i++) {

			item = modeloVisor.getListaDocumentos().get(i);

			if (item.getIdDoc().equals(idDoc)) {

				break;
			}
		}

		String uri = this.visorDobleServiceApp.componerURLVisor(
				modeloVisor.getParametrosURI(), item);

		url.append(this.urlVisor);

		if (!StringUtils.isBlank(uri))

			url.append("?").append(uri);

		return url.toString();

	}

	/**
	 * Construye el mapa con los parámetros que recibe la aplicación, tomando
	 * el primer valor de cada parámetro.
	 * 
	 * @param mapaParametros
	 * @return HashMap<String, String>
	 */
	public HashMap<String, String> componerHashpMap(
			Map<String, String[]> mapaParametros) {

		HashMap<String, String> map = new HashMap<String, String>();

		Iterator<String> it = mapaParametros.keySet().iterator();

		while (it.hasNext()) {

			String key = it.next();

			// Only the first value of each parameter is kept. For example, a=[x, y] becomes a=x.
			map.put(key, mapaParametros.get(key)[0]);

		}

		return map;

	}

	/**
	 * Compone al nombre del fichero, la extensión que tiene. En el caso de que
	 * exista una extensión distinta a la que le pone al original la concatena
	 * a la correcta.
	 * 
	 * @param exTipo
	 * @param nombreFichero
	 * @return nombre del fichero con la extensión
	 */
	private String componerNombreFichero(String exTipo, String nombreFichero) {

		// StringUtils.split drops empty tokens, so ext is the last dotted segment with a dot put
		// back in front. exTipo must carry its leading dot for the equality to hold. For example,
		// "informe.txt" with ".pdf" becomes "informe.txt.pdf", "informe.pdf" stays as it is, and
		// "informe" becomes "informe.pdf". The comparison is case-sensitive. A null exTipo leaves
		// the name unchanged.
		String[] array = StringUtils.split(nombreFichero, ".");

		// array.length - 1 la ultima posicion del array
		String ext = "." + array[array.length - 1];

		if (exTipo != null && !ext.equals(exTipo))

			nombreFichero = nombreFichero + exTipo;

		return nombreFichero;

	}

	/**
	 * Se actualizan los datos de Revisión
	 * 
	 * @param formulario
	 */

	public void actualizarDatosRevisionDocumtento(FormRevision formulario) {

		// A null form or a blank id makes this a no-op.
		if (formulario != null && StringUtils.isNotBlank(formulario.getIdDoc()))
			this.visorDobleServiceApp.actualizarDatosRevisionDocumentos(formulario.getIdDoc(), formulario.getIdRevision(), formulario.getDescRevision());

	}

}
