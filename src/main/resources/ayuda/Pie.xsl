<?xml version="1.0" encoding="UTF-8"?>
<!-- Pie de una página de ayuda (HLP_AYUDAGESTION, estado 4): el <PIE><TORecurso URLREC TXTLINKREC ...> de
     RecursoNegocio.getPie (las referencias del recurso) como lista de enlaces -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:template match="/PIE">
    <ul class="pie"><xsl:apply-templates select="TORecurso"/></ul>
  </xsl:template>
  <xsl:template match="TORecurso">
    <li><a href="{@URLREC}" target="cuerpo"><xsl:value-of select="@TXTLINKREC"/></a></li>
  </xsl:template>
</xsl:stylesheet>
