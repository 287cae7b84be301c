<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- GES_DOC 0 (búsqueda), 3 (resultados), 4/5/6/7 (mensaje de borrado, guardado, índice) --%>
<c:set var="d" value="${Bean.datos}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Gestión de documentos</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Gestión de documentos</h1>
<comun:mensaje listaMensajes="${ListaMensajes}"/>
<c:if test="${not empty ListaMensajes}"><noscript>Operación realizada.</noscript></c:if>
<form method="post" action="ServletAccion">
<input type="hidden" name="ACCION" value="GES_DOC"><input type="hidden" name="ESTADO" value="3">
<input type="hidden" name="MODO" value="<c:out value='${d.MODO}'/>"><input type="hidden" name="TABLAGESDOC" value="<c:out value='${d.TABLA_USADA_EN_GES_DOC}'/>">
<p>Título (* y ? comodines): <input type="text" name="TITULO" value="<c:out value='${param.TITULO}'/>">
 Formato: <select name="FORMATO"><option value=""></option><c:forEach var="f" items="${d.LISTA_FORMATOS}"><option<c:if test="${f == param.FORMATO}"> selected</c:if>><c:out value="${f}"/></option></c:forEach></select></p>
<p>Modificado entre <input type="text" name="FECHAI" size="10" value="<c:out value='${param.FECHAI}'/>"> y
 <input type="text" name="FECHAF" size="10" value="<c:out value='${param.FECHAF}'/>"> (dd/mm/aaaa)</p>
<p>Contenido: <input type="text" name="CONTENIDO" value="<c:out value='${param.CONTENIDO}'/>">
 Máximo de resultados: <input type="text" name="RESULTADOS" size="4" value="<c:out value='${param.RESULTADOS}'/>"></p>
<p><input type="submit" value="Buscar"></p>
</form>
<c:if test="${not empty d.LISTA_DOCS}">
<table border="1">
<tr><th>Id</th><th>Título</th><th>Formato</th><th>Modificado</th><th></th></tr>
<c:forEach var="doc" items="${d.LISTA_DOCS}">
<tr><td><a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=1&amp;OP=M&amp;ID=${doc.id}">${doc.id}</a></td><td><c:out value="${doc.titulo}"/></td>
 <td><c:out value="${doc.formato}"/></td><td><fmt:formatDate value="${doc.fechaUltimaActualizacion}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
 <td><a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=2&amp;ID=${doc.id}">Descargar</a>
  | <a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=4&amp;ID=${doc.id}">Eliminar</a></td></tr>
</c:forEach>
</table>
<c:if test="${not empty d.TRUNCADA}"><p>Se muestran los ${d.TRUNCADA} primeros.</p></c:if>
</c:if>
<c:if test="${not empty param.TITULO and empty d.LISTA_DOCS}"><p>No se han encontrado documentos.</p></c:if>
<p><a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=1&amp;OP=A">Nuevo documento</a>
 | <a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=7">Sincronizar el índice</a></p>
</body></html>
