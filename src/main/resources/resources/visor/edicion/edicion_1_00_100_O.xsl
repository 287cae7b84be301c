<?xml version="1.0" encoding="UTF-8"?>
<!-- Página de edición del TELCON 1.00.100.O, versión 3.0 (GestionDocumentoAntNegocio / TratamientoTCNNegocio):
     de la fila del documento (rowset/row) un formulario que guarda (ESTADO=2) o imprime (ESTADO=3) en
     VER_DOC_ED_ANT; los campos, por el nombre de su código IGAE (CODIGAEIRIS.xml) -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="html" encoding="UTF-8"/>
<xsl:template match="/rowset/row">
<html><head><meta charset="UTF-8"/><title>RECONOCIMIENTO DE DERECHOS</title>
<script>
function validar(tipo, valor) {
	var r = new XMLHttpRequest();
	r.open('GET', 'ServletAccion?ACCION=VER_DOC_ED_ANT&amp;ESTADO=5&amp;TIPO_VAL=' + tipo + '&amp;VALOR1_VAL=' + encodeURIComponent(valor), false);
	r.send();
	var res = r.responseText.split('|');
	document.getElementById('validacion').textContent = res[0] == 'true' ? 'Correcto' : res[1];
}
</script></head>
<body>
<h1>RECONOCIMIENTO DE DERECHOS (<xsl:value-of select="idtpdoc"/>)</h1>
<form method="post" action="ServletAccion?ACCION=VER_DOC_ED_ANT&amp;ESTADO=2">
<input type="hidden" name="IDDOC" value="{iddoc}"/>
<input type="hidden" name="TPDOC" value="{idtpdoc}"/>
<input type="hidden" name="IDTPDOC" value="{idtpdoc}"/>
<input type="hidden" name="COE" value="{coedoc}"/>
<input type="hidden" name="VERSION" value="{version}"/>
<!-- los datos que la fila no trae (o trae como 'null') no se envían: la acción toma entonces los suyos por defecto -->
<xsl:for-each select="nid[. != 'null'] | tipoenv[. != 'null'] | numenv[. != 'null'] | nv[. != 'null']">
<input type="hidden" name="{translate(name(), 'diptvenumo', 'DIPTVENUMO')}" value="{.}"/></xsl:for-each>
<table>
<tr><td>Ejercicio</td><td><input name="EJC" value="{ejc[. != 'null']}"/></td></tr>
<tr><td>Oficina contable</td><td><input name="OFICON" value="{oficon}"/> <input name="DESOFICON" value="{desoficon}"/></td></tr>
<tr><td>Provincia</td><td><select name="CODPROV"><xsl:for-each select="TBTPROVINCIA/fila[indbaja='N']">
<option value="{cod}"><xsl:if test="cod = ../../codprov"><xsl:attribute name="selected">selected</xsl:attribute></xsl:if><xsl:value-of select="des"/></option></xsl:for-each></select></td></tr>
<tr><td>Aplicación presupuestaria</td><td><input name="APLIORG" value="{apliorg}"/> <input name="APLIFUN" value="{aplifun}"/>
<input name="APLIECO" value="{aplieco}"/> <input name="APLIPRY" value="{aplipry}"/> Importe <input name="IMPAPLI" value="{impapli}"/></td></tr>
<tr><td>Importe total</td><td><input name="IMPTOT" value="{imptot}"/></td></tr>
<tr><td>Interesado</td><td><input name="DESINTRDO" value="{desintrdo}"/>
NIF <input id="nif"/> <input type="button" value="Validar NIF" onclick="validar('NIF', document.getElementById('nif').value)"/>
<span id="validacion"></span></td></tr>
<tr><td>Texto libre</td><td><textarea name="TEXLIBRE"><xsl:value-of select="texlibre"/></textarea></td></tr>
</table>
<input type="submit" value="Guardar"/>
<input type="submit" value="Imprimir" formaction="ServletAccion?ACCION=VER_DOC_ED_ANT&amp;ESTADO=3"/>
</form>
</body></html>
</xsl:template>
</xsl:stylesheet>
