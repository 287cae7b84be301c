/*
 * Builds navigation data from an HTTP request: a document to send, a forward URL and an error
 * number. Each is read first from a request attribute and, failing that, from the generic bean
 * stored under "Bean". The request constructor fills all three, and the is* methods report which
 * are present by testing for null. limpiarUrlNavegacionAdelante removes both URL keys from the
 * request and the bean, so a later read finds no forward URL.
 */
package ip2.fracc.control.navegacion;

import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import javax.servlet.http.HttpServletRequest;

/**
 * <p>Contiene los datos necesarios para la navegación según se haya trabajado con peticiones
 * convencionales o con peticiones directas.</p>
 */
public class ToNavegacion {

    /** La URL final a donde se tiene que navegar. */
    private String urlNavegacionAdelante;

    /** El número de error que se presenta al usuario. */
    private String numeroDeError;

    /** El documento solicitado. */
    private TODocumento docRedirect;
    
    public ToNavegacion() {
        
    }

    /**
     * Reads the document, then the forward URL, then the error number; each stays null when its
     * keys are absent.
     */
    public ToNavegacion(HttpServletRequest req) {
        setDocRedirect(getToDocumento(req));
        setUrlNavegacionAdelante(req);
        setNumeroDeError(getDatoFromRequest(req, "ERR_NUM"));
    }

    private static TODocumento getToDocumento(HttpServletRequest req) {
        // The document is looked up with getObjeto on the bean, whereas the other keys go through
        // getDatoFromRequest, which uses getCampo.
        Object dato = req.getAttribute("DOCREDIRECT");
        if (dato == null) {
            Object bean = req.getAttribute("Bean");
            if (bean != null) {
                dato = ((BeanGenerico) bean).getObjeto("DOCREDIRECT");
            }
        }
        
        TODocumento doc = null;
        if (dato instanceof String) {
            // En este caso el documento se obtiene a partir de una ruta
            try {
                doc = new TODocumento(new StringBuilder((String) dato));
            } catch (ExcepcionTecnicaAccesoRecursos e) {
                throw new IllegalStateException(
                        new StringBuilder(
                                "Ocurri\u00f3 un problema al obtener el TODocumento en base a la ruta").append(dato).
                                    toString(), 
                        e);
            }
        } else if (dato != null) {
            doc = (TODocumento) dato;                        
        }            
        Object inlineStr = getDatoFromRequest(req, "DOCINLINE");
        Object docContentType = getDatoFromRequest(req, "DOCCONTENTTYPE");
        Object docFileName = getDatoFromRequest(req, "DOCFILENAME");
        // Overrides apply only when a document exists, and only for keys that are set. Inline is
        // true only for the exact string "1", so "true" and "0" both give false.
        if (doc != null) {
            if (inlineStr != null) {
                doc.setInline("1".equals(inlineStr));
            }
            if (docContentType != null) {
                doc.setContentType((String) docContentType);
            }
            if (docFileName != null) {
                doc.setFileName((String) docFileName);
            }
        }
        return doc;
    }

    /**
     * A request attribute wins over a bean field; null comes back when neither holds the key or
     * there is no bean.
     */
    private static Object getDatoFromRequest(HttpServletRequest req, String claveDato) {
        Object dato = req.getAttribute(claveDato);
        if (dato == null) {
            Object bean = req.getAttribute("Bean");
            if (bean != null) {
                dato = ((BeanGenerico) bean).getCampo(claveDato);
            }
        }
        return dato;
    }
    
    public TODocumento getDocRedirect() {
        return docRedirect;
    }
    
    public void setDocRedirect(TODocumento docRedirect) {
        this.docRedirect = docRedirect;
    }
    
    public String getUrlNavegacionAdelante() {
        return urlNavegacionAdelante;
    }

    public void setUrlNavegacionAdelante(String urlNavegacionAdelante) {
        this.urlNavegacionAdelante = urlNavegacionAdelante;
    }
    
    private void setUrlNavegacionAdelante(HttpServletRequest request) {
        // The framework key takes precedence; URLREDIRECT is read only when that key yields null.
        Object url = getDatoFromRequest(request, 
                "fracc-clave-en-http-request-para-navegacion-hacia-delante");
        if (url == null) {
            url = getDatoFromRequest(request, "URLREDIRECT");
        }
        setUrlNavegacionAdelante(url == null ? null : (String) url);
    }

    public String getNumeroDeError() {
        return numeroDeError;
    }

    public void setNumeroDeError(String numeroDeError) {
        this.numeroDeError = numeroDeError;
    }
    
    private void setNumeroDeError(Object numeroDeError) {
        // "0" means no error, so the field keeps its earlier value (null after construction) and
        // isRedireccionConError stays false. A non-String value fails the cast.
        if (numeroDeError != null && !"0".equals(numeroDeError)) {
            setNumeroDeError((String) numeroDeError);
        }
    }

    /**
     * Only the request and bean entries are removed; this object's urlNavegacionAdelante field
     * keeps its value.
     */
    public void limpiarUrlNavegacionAdelante(HttpServletRequest req) {
        req.removeAttribute("URLREDIRECT");
        req.removeAttribute("fracc-clave-en-http-request-para-navegacion-hacia-delante");

        Object bean = req.getAttribute("Bean");
        if (bean != null) {
            ((BeanGenerico) bean).delCampo("URLREDIRECT");
            ((BeanGenerico) bean).delCampo("fracc-clave-en-http-request-para-navegacion-hacia-delante");
        }
    }
    
    public boolean isRedireccionADocumento() {
        return getDocRedirect() != null;
    }
    
    public boolean isNavegacionAdelante() {
        return getUrlNavegacionAdelante() != null;
    }

    public boolean isRedireccionConError() {
        return getNumeroDeError() != null;
    }

}
