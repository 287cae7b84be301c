<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- Visor doble (VisorDobleController): los documentos A y B de la serie uno junto a otro --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><c:out value="${modeloVisor.tituloPagina}"/></title>
<script>
// Anterior/siguiente del visor p (0 = A, 1 = B): el controlador cambia el documento del visor y da su id cifrado
function ir(op, p) {
	var v = document.getElementById('IDDOC' + p), r = new XMLHttpRequest();
	r.open('GET', 'visordoble/' + op + '?p=' + p + '&IDDOC=' + encodeURIComponent(v.value));
	r.onload = function() {
		var res = JSON.parse(r.responseText), id = res.infoOperacion;
		if (id == 'FIN' || id == 'INICIO') return;
		var td = document.getElementById('visor' + p), d = p == 0 ? res.datos.documentoVisorA : res.datos.documentoVisorB;
		td.innerHTML = td.innerHTML.split(encodeURIComponent(v.value)).join(encodeURIComponent(id));
		document.getElementById('IDDOC' + p).value = id;
		td.getElementsByTagName('h2')[0].textContent = d.descDOC + ' (' + d.fileName + ')';
		td.getElementsByTagName('form')[0].idDoc.value = d.idDoc;
	};
	r.send();
}
</script></head>
<body>
<h1><c:out value="${modeloVisor.tituloPagina}"/></h1>
<table border="1"><tr>
<c:forTokens items="A,B" delims="," var="visor" varStatus="s">
<c:set var="d" value="${s.index == 0 ? modeloVisor.documentoVisorA : modeloVisor.documentoVisorB}"/>
<c:url var="consulta" value=""><c:param name="IDDOC" value="${d.idDocCifrado}"/><c:param name="p" value="${s.index}"/></c:url>
<td id="visor${s.index}" valign="top">
<h2><c:out value="${d.descDOC}"/> (<c:out value="${d.fileName}"/>)</h2>
<input type="hidden" id="IDDOC${s.index}" value="<c:out value='${d.idDocCifrado}'/>">
<p><a href="javascript:ir('anterior', ${s.index})">Anterior</a> | <a href="javascript:ir('siguiente', ${s.index})">Siguiente</a>
| <a href="visordoble/descargar${consulta}">Descargar</a> | <a href="visordoble/original${consulta}">Original</a>
| <a href="visordoble/copiaAunt${consulta}">Copia auténtica</a> | <a href="visordoble/popup${consulta}">Firmas</a></p>
<p class="firmas">Firma válida: <c:out value="${d.firmaValida}"/>.
<c:if test="${d.documentoDescarga.firmado}"><c:forEach var="f" items="${d.documentoDescarga.firmas.descripcionesCortas}"><br><c:out value="${f}"/></c:forEach></c:if></p>
<iframe name="VISOR${s.index + 1}" width="600" height="700" src="visordoble/documento${consulta}"></iframe>
<form method="post" action="visordoble/navegacionTabla${consulta}">
<input type="hidden" name="idDoc" value="<c:out value='${d.idDoc}'/>">
Revisión <input name="idRevision" value="<c:out value='${d.idRevision}'/>">
<input name="descRevision" value="<c:out value='${d.descRevision}'/>"> <input type="submit" value="Guardar revisión">
</form>
</td>
</c:forTokens>
</tr></table>
<p><a href="visordoble/tabla">Tabla de documentos</a> (serie: <c:out value="${fn:length(modeloVisor.listaDocumentos)}"/> documentos)</p>
</body></html>
