<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%-- EXTRACCIONES 0/5 (todas), 4/6 (las del usuario): filtro por tipo y estado, detalle (3), fichero (1), borrado (2) --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Extracciones</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Extracciones</h1>
<form method="get" action="ServletAccion">
<input type="hidden" name="ACCION" value="EXTRACCIONES"><input type="hidden" name="ESTADO" value="${estadoAActualizar}">
<input type="hidden" name="ADM" value="${admin}"><input type="hidden" name="LM" value="<c:out value='${limiteMB}'/>">
<p>Tipo: <input type="text" name="TP" value="<c:out value='${tipoExtraccion}'/>">
 Estado: <input type="text" name="ST" size="2" value="<c:out value='${estado}'/>"> <input type="submit" value="Actualizar"></p>
</form>
<form method="post" action="ServletAccion">
<input type="hidden" name="ACCION" value="EXTRACCIONES"><input type="hidden" name="ESTADO" value="2">
<input type="hidden" name="ADM" value="${admin}"><input type="hidden" name="LM" value="<c:out value='${limiteMB}'/>">
<input type="hidden" name="TP" value="<c:out value='${tipoExtraccion}'/>"><input type="hidden" name="ST" value="<c:out value='${estado}'/>">
<table border="1">
<tr><th></th><th>Id</th><th>Tipo</th><th>Nombre</th><th>Solicitada</th><th>Finalizada</th><th>Estado</th><th>Fichero</th></tr>
<c:forEach var="e" items="${listadoExtracciones}">
<tr><td><input type="checkbox" name="ID" value="${e.id}"></td>
 <td><a href="ServletAccion?ACCION=EXTRACCIONES&amp;ESTADO=3&amp;ID=${e.id}">${e.id}</a></td>
 <td><c:out value="${e.tipo}"/></td><td><c:out value="${e.nombre}"/></td>
 <td><fmt:formatDate value="${e.fechaSolicitud}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
 <td><fmt:formatDate value="${e.fechaFinalizacion}" pattern="dd/MM/yyyy HH:mm:ss"/></td>
 <td><c:out value="${e.estado}"/></td>
 <td><c:if test="${e.finalizada and not e.longMaxSuperada}"><a href="ServletAccion?ACCION=EXTRACCIONES&amp;ESTADO=1&amp;ID=${e.id}">Descargar</a></c:if>
  <c:out value="${e.longFichero}"/></td></tr>
</c:forEach>
</table>
<p><c:if test="${tamanoListadoExtracciones >= maxRegistrosListado}">Se muestran las ${maxRegistrosListado} más recientes. </c:if>
<input type="submit" value="Borrar las marcadas"></p>
</form>
</body></html>
