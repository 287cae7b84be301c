<?xml version="1.0" encoding="UTF-8"?>
<!-- Facturae invoice (any version: elements matched by local name) as XHTML for the PDF renderer -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns="http://www.w3.org/1999/xhtml">
  <xsl:output method="xml" encoding="UTF-8" indent="no"/>
  <xsl:include href="comun.xsl"/>
  <xsl:template name="parte">
    <xsl:param name="p"/>
    <xsl:value-of select="$p/*[local-name()='TaxIdentification']/TaxIdentificationNumber"/>
    <xsl:text> </xsl:text>
    <xsl:value-of select="$p/*/CorporateName | $p/*/Name"/>
  </xsl:template>
  <xsl:template match="/*[local-name()='Facturae']">
    <html>
      <head><title>Factura</title><xsl:call-template name="estilo"/></head>
      <body>
        <h1>Factura electronica (Facturae <xsl:value-of select="FileHeader/SchemaVersion"/>)</h1>
        <table>
          <tr><th>Emisor</th><td><xsl:call-template name="parte"><xsl:with-param name="p" select="Parties/SellerParty"/></xsl:call-template></td></tr>
          <tr><th>Receptor</th><td><xsl:call-template name="parte"><xsl:with-param name="p" select="Parties/BuyerParty"/></xsl:call-template></td></tr>
        </table>
        <xsl:for-each select="Invoices/Invoice">
          <h2>Factura <xsl:value-of select="InvoiceHeader/InvoiceSeriesCode"/><xsl:text> </xsl:text><xsl:value-of select="InvoiceHeader/InvoiceNumber"/>
            de <xsl:value-of select="InvoiceIssueData/IssueDate"/></h2>
          <table>
            <tr><th>Concepto</th><th>Cantidad</th><th>Precio</th><th>Importe</th></tr>
            <xsl:for-each select="Items/InvoiceLine">
              <tr><td><xsl:value-of select="ItemDescription"/></td><td><xsl:value-of select="Quantity"/></td>
                <td><xsl:value-of select="UnitPriceWithoutTax"/></td><td><xsl:value-of select="TotalCost"/></td></tr>
            </xsl:for-each>
          </table>
          <p>Base imponible: <xsl:value-of select="InvoiceTotals/TotalGrossAmountBeforeTaxes"/> -
            Impuestos: <xsl:value-of select="InvoiceTotals/TotalTaxOutputs"/> -
            Total factura: <xsl:value-of select="InvoiceTotals/InvoiceTotal"/>
            <xsl:text> </xsl:text><xsl:value-of select="/*/FileHeader/Batch/InvoiceCurrencyCode"/></p>
          <xsl:for-each select="AdditionalData/RelatedDocuments/Attachment">
            <p>Adjunto: <xsl:value-of select="AttachmentDescription"/> (<xsl:value-of select="AttachmentFormat"/>)</p>
          </xsl:for-each>
        </xsl:for-each>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
