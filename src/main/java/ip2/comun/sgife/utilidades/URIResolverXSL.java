/*
 * Adds no behaviour of its own to URIResolverXSLT; constructing it only passes the base path to
 * the parent.
 */
package ip2.comun.sgife.utilidades;

import es.mellelin.gestordocumentos.transformar.xml.pdf.handlers.URIResolverXSLT;

/**
 * Resolves the xsl:include and xsl:import of the style sheets as class-path resources under a base
 * path (the same as the document transformers' URIResolverXSLT).
 */
public class URIResolverXSL extends URIResolverXSLT {

	public URIResolverXSL(String pathBase) {
		super(pathBase);
	}
}
