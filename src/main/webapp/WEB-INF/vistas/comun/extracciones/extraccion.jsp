<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- EXTRACCIONES 3: detalle de una extracción (su error, si acabó con él) --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Extracción</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Extracción <c:out value="${extraccion.id}"/></h1>
<table border="1">
<tr><th>Tipo</th><td><c:out value="${extraccion.tipo}"/></td></tr>
<tr><th>Nombre</th><td><c:out value="${extraccion.nombre}"/></td></tr>
<tr><th>Solicitada</th><td><fmt:formatDate value="${extraccion.fechaSolicitud}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
<tr><th>Finalizada</th><td><fmt:formatDate value="${extraccion.fechaFinalizacion}" pattern="dd/MM/yyyy HH:mm:ss"/></td></tr>
<tr><th>Estado</th><td><c:out value="${extraccion.estado}"/></td></tr>
<tr><th>Tamaño</th><td><c:out value="${extraccion.longFichero}"/></td></tr>
<tr><th>Error</th><td><pre><c:out value="${extraccion.error}"/></pre></td></tr>
</table>
<p><c:if test="${extraccion.finalizada}"><a href="ServletAccion?ACCION=EXTRACCIONES&amp;ESTADO=1&amp;ID=${extraccion.id}">Descargar</a> | </c:if>
<a href="ServletAccion?ACCION=EXTRACCIONES&amp;ESTADO=5">Volver a la lista</a></p>
</body></html>
