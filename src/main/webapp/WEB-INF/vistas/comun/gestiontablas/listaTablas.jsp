<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- GES_TAB estado 0: las tablas de TBTABLAS (listaTablas); cada una lleva a sus datos (MANTENIMIENTO estado 4) --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Gestión de tablas</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Gestión de tablas"/>
<table border="1" class="listaTablas">
<tr><th>Tabla</th><th>Descripción</th></tr>
<c:forEach var="tabla" items="${listaTablas}">
  <c:url var="urlTabla" value="/ServletAccion"><c:param name="ACCION" value="MANTENIMIENTO"/><c:param name="ESTADO" value="4"/>
    <c:param name="TABLA" value="${tabla.codigo}"/><c:param name="URLBACK" value="${nextUrlback}"/></c:url>
  <tr><td><a href="${urlTabla}"><c:out value="${tabla.codigo}"/></a></td><td><c:out value="${tabla.descripcion}"/></td></tr>
</c:forEach>
</table>
</body></html>
