<?xml version="1.0" encoding="UTF-8"?>
<!-- Menú de un proyecto de ayuda (HLP_MENU, estado 1): el árbol <MENU><TORecurso URLREC TXTLINKREC ...> de
     RecursoNegocio.crearMenu como lista de enlaces anidada -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/MENU">
    <html><body><ul><xsl:apply-templates select="TORecurso"/></ul></body></html>
  </xsl:template>
  <xsl:template match="TORecurso">
    <li><a href="{@URLREC}" target="cuerpo"><xsl:value-of select="@TXTLINKREC"/></a>
      <xsl:if test="TORecurso"><ul><xsl:apply-templates select="TORecurso"/></ul></xsl:if></li>
  </xsl:template>
</xsl:stylesheet>
