/*
 * Multipart detection that treats requests whose servlet path is exactly /ServletAccion as not
 * multipart, so their bodies are not parsed here; every other request gets the inherited check.
 */
package ip2.fracc.control.multipart;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.multipart.commons.CommonsMultipartResolver;

/**
 * Resolutor de peticiones multipart que no trata como multipart las peticiones dirigidas a /ServletAccion.
 *
 */
public class FraccMultipartResolver extends CommonsMultipartResolver {
	
	@Override
    public boolean isMultipart(HttpServletRequest request) {
        // This is an exact, case-sensitive match; a path such as /ServletAccion/x still goes to
        // the parent check.
        if (request.getServletPath().equals("/ServletAccion")) {
            return false;
        }
        return super.isMultipart(request);
    }	

}
