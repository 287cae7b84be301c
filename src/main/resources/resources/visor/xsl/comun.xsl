<?xml version="1.0" encoding="UTF-8"?>
<!-- Page style shared by the viewer stylesheets (included through the type's directorio) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
  <xsl:template name="estilo">
    <style type="text/css">
      @page { size: A4; margin: 2cm; }
      body { font-family: Helvetica, sans-serif; font-size: 11pt; }
      h1 { font-size: 16pt; border-bottom: 1px solid #000; }
      table { border-collapse: collapse; width: 100%; }
      th, td { border: 1px solid #888; padding: 3px; text-align: left; font-size: 9pt; }
    </style>
  </xsl:template>
</xsl:stylesheet>
