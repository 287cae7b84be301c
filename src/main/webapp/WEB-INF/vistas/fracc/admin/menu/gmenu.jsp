<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Opciones de menú</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Opciones de menú</h1>
<table border="1">
<tr><th>Identificador</th><th>Descripción</th><th>URL</th><th>Padre</th><th>Orden</th><th></th></tr>
<c:forEach var="o" items="${opcionesMenu}">
<tr><td><c:out value="${o.identificador}"/></td><td><c:out value="${o.descripcion}"/></td><td><c:out value="${o.url}"/></td>
<td><c:out value="${o.idOpcionPadre}"/></td><td><c:out value="${o.orden}"/></td>
<td><form action="borrarOpcionMenu" method="post"><input type="hidden" name="identificador" value="${fn:escapeXml(o.identificador)}"/><input type="submit" value="Borrar"/></form></td></tr>
</c:forEach>
</table>
<h2>Grabar una opción (nueva, o la del mismo identificador)</h2>
<form action="grabarOpcionMenu" method="post">
<p>Identificador: <input name="identificador"/> Descripción: <input name="descripcion"/> URL: <input name="url"/>
Padre: <input name="idOpcionPadre"/> Orden: <input name="orden"/> <input type="submit" value="Grabar"/></p>
</form>
</body></html>
