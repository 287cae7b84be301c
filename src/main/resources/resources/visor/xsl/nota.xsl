<?xml version="1.0" encoding="UTF-8"?>
<!-- Internal note (urn:ip2:gdoc:nota) as XHTML for the PDF renderer -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:n="urn:ip2:gdoc:nota"
    xmlns="http://www.w3.org/1999/xhtml" exclude-result-prefixes="n">
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>
  <xsl:include href="comun.xsl"/>
  <xsl:template match="/n:notaInterior">
    <html>
      <head><title><xsl:value-of select="n:asunto"/></title><xsl:call-template name="estilo"/></head>
      <body>
        <h1>Nota interior</h1>
        <table>
          <tr><th>Fecha</th><td><xsl:value-of select="n:fecha"/></td></tr>
          <tr><th>De</th><td><xsl:value-of select="n:remitente"/></td></tr>
          <tr><th>Para</th><td><xsl:value-of select="n:destinatario"/></td></tr>
          <tr><th>Asunto</th><td><xsl:value-of select="n:asunto"/></td></tr>
        </table>
        <xsl:for-each select="n:texto/n:parrafo"><p><xsl:value-of select="."/></p></xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
