<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- HLP_MENU 0/2: proyectos; 1: escribe el menú del proyecto (menu<CODPRY>.html en DIR_AYUDA); 3: crea sus páginas --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Menús de ayuda</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Menús de ayuda</h1>
<comun:mensaje listaMensajes="${listaMensajes}"/>
<c:if test="${param.ESTADO == '1'}"><p>Se ha escrito el menú del proyecto <c:out value="${param.CODPRY}"/> (menu<c:out value="${param.CODPRY}"/>.html).</p></c:if>
<table border="1">
<tr><th>Proyecto</th><th>Descripción</th><th></th></tr>
<c:forEach var="p" items="${listaProyectos}">
<tr><td><c:out value="${p.codigo}"/></td><td><c:out value="${p.descripcion}"/></td>
 <td><form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="HLP_MENU"><input type="hidden" name="CODPRY" value="<c:out value='${p.codigo}'/>">
 <button name="ESTADO" value="1">Escribir el menú</button> <button name="ESTADO" value="3">Crear las páginas</button></form></td></tr>
</c:forEach>
</table>
<p><a href="ServletAccion?ACCION=HLP_MENU&amp;ESTADO=0">Proyectos</a> | <a href="ServletAccion?ACCION=HLP_PROYECTO&amp;ESTADO=0">Gestión de proyectos</a></p>
</body></html>
