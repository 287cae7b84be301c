<?xml version="1.0" encoding="UTF-8"?>
<!-- Signatures of a document (FirmadosUtils XML: firmas/firma or error) as HTML for the viewer; in ASCII, with
     non-ASCII characters as character references, so that /gdoc/firmas reads right whatever charset the browser picks -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="US-ASCII"/>
  <xsl:template match="/error">
    <div class="firmas"><p><xsl:value-of select="."/></p></div>
  </xsl:template>
  <xsl:template match="/firmas">
    <div class="firmas">
      <table>
        <tr><th>Firma</th><th>Fecha</th><th>Validez</th></tr>
        <xsl:for-each select="firma">
          <tr><td><xsl:value-of select="DescCorta"/></td><td><xsl:value-of select="FechaFirma"/></td><td><xsl:value-of select="desval"/></td></tr>
        </xsl:for-each>
      </table>
      <xsl:for-each select="validacionDocumento"><p><xsl:value-of select="desval"/></p></xsl:for-each>
    </div>
  </xsl:template>
</xsl:stylesheet>
