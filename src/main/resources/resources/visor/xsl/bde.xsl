<?xml version="1.0" encoding="UTF-8"?>
<!-- Bank transfer file (TransformBde output) as XHTML for the PDF renderer -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>
  <xsl:include href="comun.xsl"/>
  <xsl:template match="/transferenciasBDE">
    <html>
      <head><title>Transferencias</title><xsl:call-template name="estilo"/></head>
      <body>
        <h1>Transferencias - entidad <xsl:value-of select="@entidad"/></h1>
        <p><xsl:value-of select="count(registro)"/> registros</p>
        <table>
          <tr><th>N.</th><th>Registro</th></tr>
          <xsl:for-each select="registro">
            <tr><td><xsl:value-of select="@num"/></td><td style="font-family: Courier, monospace"><xsl:value-of select="."/></td></tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
