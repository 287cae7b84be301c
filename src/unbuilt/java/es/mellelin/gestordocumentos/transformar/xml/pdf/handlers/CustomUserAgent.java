/*
 * Lets Flying Saucer's iText renderer load streams and images from the classpath under a base
 * prefix, falling back to the uri alone. Images are scaled by the renderer's dots per pixel.
 */
package es.mellelin.gestordocumentos.transformar.xml.pdf.handlers;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Image;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xhtmlrenderer.layout.SharedContext;
import org.xhtmlrenderer.pdf.ITextFSImage;
import org.xhtmlrenderer.pdf.ITextOutputDevice;
import org.xhtmlrenderer.pdf.ITextUserAgent;
import org.xhtmlrenderer.resource.ImageResource;

public class CustomUserAgent	extends ITextUserAgent {
	
    private static final Logger log = LoggerFactory.getLogger(CustomUserAgent.class);  
	
	protected String urlBase;
	
    private SharedContext _sharedContext;
	
	public CustomUserAgent(ITextOutputDevice outputDevice, String urlBase ) {
		super(outputDevice);
		this.urlBase = urlBase;
	}
	
	
	@Override
	protected InputStream resolveAndOpenStream(String uri) {
		log.debug("urlBase--->[" + urlBase + "]");
		// The classpath lookup of urlBase plus uri comes first; when it finds nothing, the
		// parent's resolution of the bare uri is used.
		InputStream is = this.getClass().getResourceAsStream(urlBase + uri);
		if (is==null) {
			log.debug("uri--->[" + uri + "]");
			return super.resolveAndOpenStream(uri);
		}
		else {
			log.debug("urlBase+uri--->[" + urlBase + uri + "]");
			return is;
		}
	}
	
	/**
	 * Returns the uri unchanged, so no resolution against a base URL happens before the lookups in
	 * this class.
	 */
	public String resolveURI(String uri) {
	    return uri;	    
	}

	
	  @Override
	  public ImageResource getImageResource(String uri) {
	    ImageResource resource = null;

	    try {
			log.debug("urlBase--->[" + urlBase + "]");
			log.debug("uri--->[" + uri + "]");
			log.debug("urlBase+uri--->[" + urlBase + uri + "]");
			
	    	
	    	URL url = this.getClass().getResource(urlBase + uri);
	    	
	    	if (url==null) {
	    		// The second try loads the uri on its own as a classpath resource.
	    		url = this.getClass().getResource(uri);
	    	}
			
			log.debug("URL--->[" + url.toString() + "]");
	    	
	      Image image = Image.getInstance(url);
	      
	      // Needs setSharedContext to have been called first, because the scale factor comes from
	      // that context.
	      scaleToOutputResolution(image);
	      resource = new ImageResource(new ITextFSImage(image));
	      return resource;
	    	      
	    } catch (BadElementException e) {
	      // Checked iText and IO errors are rethrown unchecked.
	      throw new RuntimeException(e);
	    } catch (IOException e) {
	      throw new RuntimeException(e);
	    }
	  }    
	     
	  @Override
	  public void setSharedContext(SharedContext sh) {
	    this._sharedContext = sh;
	  }
	   
	  private void scaleToOutputResolution(Image image) {
	    float factor = this._sharedContext.getDotsPerPixel();
	    // Converts pixel size to output units: a 100×50 image at 20 dots per pixel becomes
	    // 2000×1000.
	    image.scaleAbsolute(image.getPlainWidth() * factor, image.getPlainHeight() * factor);
	  }	  
	    

}
