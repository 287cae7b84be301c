<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- GES_DOC 1: alta (OP=A, estado 5) o modificación (estado 6) de un documento; el fichero va en CONTENIDO
     (multipart: ACCION y ESTADO en la URL) --%>
<c:set var="d" value="${Bean.datos}"/>
<c:set var="alta" value="${d.OP == 'A'}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Documento</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1><c:choose><c:when test="${alta}">Nuevo documento</c:when><c:otherwise>Documento ${d.INFO_DOC.id}</c:otherwise></c:choose></h1>
<c:if test="${not alta}"><p>Modificado: <fmt:formatDate value="${d.INFO_DOC.fechaUltimaActualizacion}" pattern="dd/MM/yyyy HH:mm:ss"/>
 | <a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=2&amp;ID=${d.INFO_DOC.id}">Descargar</a></p></c:if>
<form method="post" enctype="multipart/form-data" action="ServletAccion?ACCION=GES_DOC&amp;ESTADO=${alta ? 5 : 6}">
<c:if test="${not alta}"><input type="hidden" name="ID" value="${d.INFO_DOC.id}"></c:if>
<p>Título: <input type="text" name="TITULO" size="60" value="<c:out value='${d.INFO_DOC.titulo}'/>"></p>
<p>Formato: <input type="text" name="FORMATO" size="10" list="formatos" value="<c:out value='${d.INFO_DOC.formato}'/>">
 <datalist id="formatos"><c:forEach var="f" items="${d.LISTA_FORMATOS}"><option value="<c:out value='${f}'/>"></c:forEach></datalist></p>
<p>Contenido: <input type="file" name="CONTENIDO"></p>
<p><input type="submit" value="Guardar"></p>
</form>
<p><a href="ServletAccion?ACCION=GES_DOC&amp;ESTADO=0">Buscar documentos</a></p>
</body></html>
