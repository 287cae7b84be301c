package ip2.fracc.vista.comun.tag;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.noticias.negocio.Noticia;
import ip2.comun.noticias.negocio.NoticiasNegocio;
import ip2.fracc.vista.comun.TagHelper;

import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag que pinta la lista de noticias
 */
public class NoticiasTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	private String titulo;
	private String claveTitulo;
	private Boolean datosEnBeanGenerico = Boolean.FALSE;
	private static final String SALTO_DE_LINEA = "\n";
	// clave Traducción cuando no se ha proporcionado por parte de los desarrolladores de la app.
	private String claveTituloPorDefecto = "fracc.tags.tagNoticias.tituloPorDefecto";

	@Override
	public int doStartTag() {
		return SKIP_BODY;
	}

	@Override
	public int doEndTag() throws JspTagException {
		// Obtengo el título de la lista de noticias:
		try {
			// The title comes from the literal, its key or claveTituloPorDefecto, and is resolved
			// before any news is read.
			String tradTitulo = TagHelper.getMessageDeAtributoOClave(titulo, claveTitulo, claveTituloPorDefecto);
			StringBuilder codHTML = new StringBuilder("");
			// Created on every render, although it is only used when the news do not come from the
			// generic bean.
			NoticiasNegocio negocio = new NoticiasNegocio();
			TreeMap<Integer, Noticia> listaNoticias = getNoticias(negocio);
			// When there are no news, nothing is printed, but the rest of the page is still
			// evaluated.
			if (listaNoticias != null && listaNoticias.size() > 0) {
				codHTML.append("<div id=\"fracc-tag-noticias\" class=\"fracc-tag-noticias\">").append(SALTO_DE_LINEA);
				codHTML.append("<h2>").append(SALTO_DE_LINEA);
				codHTML.append(tradTitulo).append(SALTO_DE_LINEA);
				codHTML.append("</h2>").append(SALTO_DE_LINEA);
				codHTML.append("<ul class=\"fracc-ul-noticia\">").append(SALTO_DE_LINEA);
				// TreeMap iteration yields the news in ascending ORDEN value.
				for (Map.Entry<Integer, Noticia> entrada : listaNoticias.entrySet()) {
					codHTML.append("<li class=\"fracc-li-noticia\">").append(SALTO_DE_LINEA);
					// The news text is written as is, so any markup it contains is rendered.
					codHTML.append(entrada.getValue().getTexto());
					codHTML.append("</li>").append(SALTO_DE_LINEA);
				}
				codHTML.append("</ul>").append(SALTO_DE_LINEA);
				codHTML.append("</div>").append(SALTO_DE_LINEA);
			}
			pageContext.getOut().print(codHTML.toString());

			// se continua la evaluación de la página
			return EVAL_PAGE;
		}
		catch (Exception e) {
			// Any failure, including in title resolution or in parsing ORDEN, is wrapped here with
			// its cause.
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
	}

	/**
	 * Obtiene las noticias del bean genérico o de negocio
	 * 
	 * @param negocio
	 * @return las noticias ordenadas
	 * @throws ExcepcionFuncional
	 */
	private TreeMap<Integer, Noticia> getNoticias(NoticiasNegocio negocio) throws ExcepcionFuncional {
		TreeMap<Integer, Noticia> listaNoticias = null;
		// Unboxed here, so the attribute must not be set to null.
		if (this.datosEnBeanGenerico) {
			HttpServletRequest req = (HttpServletRequest) this.pageContext.getRequest();
			// obtenemos el objeto Bean
			BeanGenerico bean = (BeanGenerico) req.getAttribute("Bean");
			// Reads the "Bean" request attribute and its "NOTICIAs" table. A missing bean or an
			// empty table returns null, and nothing is drawn.
			if (bean != null && bean.getNumElemsTabla("NOTICIAs") > 0) {
				listaNoticias = adaptarNoticias(bean);
			}
		}
		else {
			listaNoticias = negocio.getNoticias();
		}
		return listaNoticias;
	}

	/**
	 * Convierte la tabla de noticias del bean genérico en noticias ordenadas
	 * 
	 * @param bean
	 * @return las noticias ordenadas
	 */
	private TreeMap<Integer, Noticia> adaptarNoticias(BeanGenerico bean) {
		TreeMap<Integer, Noticia> listaNoticias = new TreeMap<Integer, Noticia>();
		int numElems = bean.getNumElemsTabla("NOTICIAs");
		// Table rows are numbered from 1 up to numElems inclusive.
		for (int i = 1; i <= numElems; i++) {
			Noticia noticia = new Noticia();
			noticia.setTexto(bean.getValorTabla("NOTICIAs", i, "TEXTO"));
			// ORDEN must parse as an integer. Rows with the same ORDEN overwrite each other:
			// orders 2, 1, 2 give two items, order 1 then the text of the third row.
			Integer orden = Integer.valueOf(bean.getValorTabla("NOTICIAs", i, "ORDEN"));
			noticia.setOrden(orden);
			listaNoticias.put(orden, noticia);
		}
		return listaNoticias;
	}

	/**
	 * @param titulo
	 *            the titulo to set
	 */
	public void setTitulo(String titulo) throws JspTagException {
		this.titulo = titulo;
	}

	/**
	 * @param claveTitulo
	 *            the claveTitulo to set
	 */
	public void setClaveTitulo(String claveTitulo) {
		this.claveTitulo = claveTitulo;
	}

	/**
	 * @param datosEnBeanGenerico
	 *            the datosEnBeanGenerico to set
	 */
	public void setDatosEnBeanGenerico(Boolean datosEnBeanGenerico) {
		this.datosEnBeanGenerico = datosEnBeanGenerico;
	}
}
