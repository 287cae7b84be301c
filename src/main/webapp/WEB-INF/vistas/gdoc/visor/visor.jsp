<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- [visor-2] Visor de la aplicación (VisorAplicacionController, /gdoc/visor): el documento IDDOC y sus enlaces --%>
<c:set var="d" value="${modeloVisor.documentoVisor}"/>
<c:url var="consulta" value=""><c:param name="IDDOC" value="${param.IDDOC}"/></c:url>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title><c:out value="${d.descDOC}"/></title>
<script>
// Anterior/siguiente de la serie: el controlador da el id cifrado (FIN/INICIO en los extremos) y se muestra ese
function ir(op) {
	var r = new XMLHttpRequest();
	r.open('GET', op + '${consulta}');
	r.onload = function() {
		if (r.responseText != 'FIN' && r.responseText != 'INICIO') location.href = 'visor?IDDOC=' + r.responseText;
	};
	r.send();
}
</script></head>
<body>
<h1><c:out value="${d.descDOC}"/> (<c:out value="${d.fileName}"/>)</h1>
<p><a href="javascript:ir('anterior')">Anterior</a> | <a href="javascript:ir('siguiente')">Siguiente</a>
| <a href="descargar${consulta}">Descargar</a> | <a href="original${consulta}">Original</a>
| <a href="copia${consulta}">Copia auténtica</a> | <a href="firmas${consulta}">Firmas</a></p>
<iframe width="800" height="900" src="documento${consulta}"></iframe>
</body></html>
