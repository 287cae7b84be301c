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

/**
 * The Class CustomUserAgent.
 */
public class CustomUserAgent extends ITextUserAgent {

	private static final Logger log = LoggerFactory.getLogger(CustomUserAgent.class);

	/** The url base. */
	protected String urlBase;

	/**
	 * The shared context.
	 */
	private SharedContext _sharedContext;

	/**
	 * Instantiates a new custom user agent.
	 *
	 * @param output
	 *            the output
	 * @param urlBase
	 *            the url base
	 */
	public CustomUserAgent(ITextOutputDevice output, String urlBase) {
		super(output);
		this.urlBase = urlBase;
	}

	@Override
	protected InputStream resolveAndOpenStream(String uri) {
		log.debug("urlBase--->[" + urlBase + "]");
		// The classpath path is plain concatenation, so urlBase needs its own trailing separator
		// ("/tpl/" + "logo.png"). When nothing is found there, default resolution handles the URI.
		InputStream is = getClass().getResourceAsStream(urlBase + uri);
		if (is == null) {
			log.debug("uri--->[" + uri + "]");
			return super.resolveAndOpenStream(uri);
		} else {
			log.debug("urlBase+uri--->[" + urlBase + uri + "]");
			return is;
		}
	}

	@Override
	public String resolveURI(String uri) {
		// Returns the URI unchanged, so relative paths reach resolveAndOpenStream and
		// getImageResource as written and can be prefixed with urlBase there.
		return uri;
	}

	@Override
	public ImageResource getImageResource(String uri) {
		try {
			log.debug("urlBase--->[" + urlBase + "]");
			log.debug("uri--->[" + uri + "]");
			log.debug("urlBase+uri--->[" + urlBase + uri + "]");
			// Looks under urlBase first, then falls back to the URI taken as a classpath path on
			// its own.
			URL url = getClass().getResource(urlBase + uri);
			if (url == null) {
				url = getClass().getResource(uri);
			}
			if (url == null) {
				return super.getImageResource(uri);
			}
			log.debug("URL--->[" + url.toString() + "]");
			Image image = Image.getInstance(url);
			scaleToOutputResolution(image);
			return new ImageResource(uri, new ITextFSImage(image));
		} catch (BadElementException e) {
			// The overridden signature declares no checked exceptions, so they are rethrown
			// unchecked.
			throw new RuntimeException(e);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * setSharedContext
	 *
	 * Set the current shared rendering context so that the UserAgent can
	 * determine image scale factors.
	 *
	 *
	 * @param {org.xhtmlrenderer.layout.SharedContext}
	 *            The new SharedContext
	 */
	@Override
	public void setSharedContext(SharedContext sh) {
		super.setSharedContext(sh);
		this._sharedContext = sh;
	}

	/**
	 * scaleToOutputResolution simple util to scale img to current output device
	 * resolution
	 *
	 * @param {com.lowagie.text.Image}
	 *            image
	 */
	private void scaleToOutputResolution(Image image) {
		// Call setSharedContext before any image is resolved, because the scale factor comes from
		// it. TransformXml does this before registering the agent. Example: a 100x50 image with 20
		// dots per pixel is scaled to 2000x1000.
		float factor = _sharedContext.getDotsPerPixel();
		image.scaleAbsolute(image.getPlainWidth() * factor, image.getPlainHeight() * factor);
	}

}
