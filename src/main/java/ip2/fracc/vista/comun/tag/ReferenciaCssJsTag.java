/*
 * JSP tag that prints a reference to a CSS or JavaScript file. doStartTag passes the request, an
 * indentation string, the url attribute and a version suffix to
 * HtmlHelper.getHtmlReferenciaJsOCss, then writes the result to the page. The owner attribute
 * picks where that version comes from: the fracc version, the ip2.gdoc package, or the
 * application.
 */
package ip2.fracc.vista.comun.tag;

import ip2.fracc.vista.comun.HtmlHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Tag que genera los tags HTML "link" "script" programáticamente. 
 */
public class ReferenciaCssJsTag extends TagSupport{

	private static final long serialVersionUID = 1L;

	private static final String FRACC = "fracc";
	private static final String GDOC = "gdoc";
	private static final String APP = "app";
	
	private Long version = 0L;
	
	/**
	 * With no owner set, the tag falls through to TagHelper.getVersionApp().
	 */
	private String owner = APP;	
	/** Url relativa(a la web) del fichero css o javascript */
	private String url; 
	/** Numero de espacios en blanco en la indentación del código generado*/
	private Integer indent = 4;
    
    @Override
    public int doStartTag() throws JspTagException {
    	
        try {

        	pageContext.getOut().print(HtmlHelper.getHtmlReferenciaJsOCss(
        			(HttpServletRequest)pageContext.getRequest(), 
        			this.getIndentacion() ,
        			this.url, 
        			TagHelper.getVersionParaUrl(getVersionSegunOwner())));
        	
        } catch (Exception e) {

            // Any failure, from the helpers or from writing, is wrapped so the container gets a
            // JspTagException.
            throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
            
        }
           
        return EVAL_PAGE;
    }
    
    private String getVersionSegunOwner() {
    	String versionSegunOwner = null;
    	// The match ignores case, so "GDOC" and "gdoc" both work. Any other value, including null,
    	// gets the application version.
    	if (FRACC.equalsIgnoreCase(owner)) {
    		versionSegunOwner = TagHelper.getVersionFracc(); 
    	} else if(GDOC.equalsIgnoreCase(owner)) {				
			versionSegunOwner = getVersionGdoc();
		}
		else{
    		versionSegunOwner = TagHelper.getVersionApp();
    	}
    	
    	// A null version from any source becomes "" before it is turned into the URL suffix.
    	return ((versionSegunOwner==null)? "": versionSegunOwner);
    }
    
    private String getVersionGdoc() {
    	
    	// A missing package or a null manifest version both end up as "" (the latter through the
    	// null check in getVersionSegunOwner).
    	Package gdocPackage = Package.getPackage("ip2.gdoc");
		return ((gdocPackage==null)? "": gdocPackage.getImplementationVersion());
    }
    
    public String getIndentacion(){
    	String indentacion = null;
    	switch(indent) {
    	case 0: indentacion = "";
    		break;
    	case 1: indentacion = " ";
    		break;
    	case 2: indentacion = "  ";
    		break;
    	case 3: indentacion = "   ";
    		break;
    	case 4: indentacion = "    ";
    		break;
    	case 5: indentacion = "     ";
    		break;
    	case 6: indentacion = "      ";
    		break;
    	case 7: indentacion = "       ";
    		break;
    	case 8: indentacion = "        ";
    		break;
    	case 9: indentacion = "         ";
    		break;
    	case 10: indentacion = "          ";
    		break;
    	// Values outside 0–10, for example 12 or -1, get four spaces, the same as the default.
    	default: indentacion = "    ";
    	}//switch
    	
    	return indentacion;
    }
        
    public void setVersion(Long version) {
    	this.version = version;
    }
    
    public void setUrl(String url) {
    	this.url = url;
    }
    
    public void setIndent(Integer indent) {
    	this.indent = indent;
    }
    
    public Long getVersion() {
    	return this.version;
    }

    public void setOwner(String owner) {
    	this.owner = owner;
    }    
    
}
