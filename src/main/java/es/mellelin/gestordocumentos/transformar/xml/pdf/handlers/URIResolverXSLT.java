/*
 * Resolves stylesheet includes and imports from the classpath by prefixing each href with a fixed
 * base path; the base argument is not used.
 */
package es.mellelin.gestordocumentos.transformar.xml.pdf.handlers;

import java.io.InputStream;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

public class URIResolverXSLT implements URIResolver 
{
	
    private static final String ESTA_CLASE = URIResolverXSLT.class.getName();	
    
    protected String path_base;
	
    /**
     * 
     * @param path_base
     * Path donde encontrar los ficheros xsl
     * 
     */
    public URIResolverXSLT(final String path_base) 
    {
            this.path_base = path_base;
    }

    @Override
    public Source resolve(String href, String base) 
    {
            // This is plain concatenation, so the base needs its own trailing separator: "/xsl/"
            // plus "comun.xsl" gives "/xsl/comun.xsl".
            final StringBuffer path = new StringBuffer(path_base);
            path.append(href);

            final InputStream is = this.getClass().getResourceAsStream(path.toString());
            
            if (is != null)
            {
            	
            	return new StreamSource(is);
            
            }
            // Returning null lets the XSLT processor fall back to its default resolution.
            return null;
    }

}
