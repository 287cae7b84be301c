<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- HLP_PROYECTO 0/6 (inicio), 1 (alta), 3 (consulta por CODPRY o FILTRO), 4 (modificación), 5 (baja); 2 lleva al
     selector de proyectos --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><script type="text/javascript" src="<c:url value='/js/funVentana.js'/>"></script><title>Proyectos de ayuda</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Proyectos de ayuda</h1>
<c:if test="${param.ESTADO == '5'}"><p>Se ha dado de baja el proyecto <c:out value="${param.CODPRY}"/>.</p></c:if>
<c:if test="${not empty toProyecto}">
<h2>Proyecto <c:out value="${toProyecto.codigo}"/></h2>
<form method="post" action="ServletAccion">
<input type="hidden" name="ACCION" value="HLP_PROYECTO"><input type="hidden" name="CODPRY" value="<c:out value='${toProyecto.codigo}'/>">
<p>Descripción: <input type="text" name="DESPRY" size="60" value="<c:out value='${toProyecto.descripcion}'/>"></p>
<p>Recurso del pie: <select name="CODRECPIE"><option value=""></option><c:forEach var="r" items="${listaRecursos}"><c:if test="${r.codigoProyecto == toProyecto.codigo}">
 <option<c:if test="${r.codigoRecurso == toProyecto.codigoRecursoPie}"> selected</c:if>><c:out value="${r.codigoRecurso}"/></option></c:if></c:forEach></select>
 Recurso del menú: <select name="CODRECMENU"><option value=""></option><c:forEach var="r" items="${listaRecursos}"><c:if test="${r.codigoProyecto == toProyecto.codigo}">
 <option<c:if test="${r.codigoRecurso == toProyecto.codigoRecursoMenu}"> selected</c:if>><c:out value="${r.codigoRecurso}"/></option></c:if></c:forEach></select></p>
<p><button name="ESTADO" value="4">Modificar</button> <button name="ESTADO" value="5">Dar de baja</button></p>
</form>
<table><tr><comun:help CODPRY="${toProyecto.codigo}" LITERAL="Ayuda del proyecto" IMAGEN="" PARAMETROS=""/></tr></table>
<h3>Recursos</h3>
<ul><c:forEach var="r" items="${listaRecursos}"><c:if test="${r.codigoProyecto == toProyecto.codigo}">
 <li><a href="ServletAccion?ACCION=HLP_RECURSO&amp;ESTADO=3&amp;CODPRY=<c:out value='${r.codigoProyecto}'/>&amp;CODREC=<c:out value='${r.codigoRecurso}'/>"><c:out value="${r.codigoRecurso}"/></a>
 <c:out value="${r.textoEnlaceRecurso}"/></li></c:if></c:forEach></ul>
</c:if>
<h2>Consultar un proyecto</h2>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="HLP_PROYECTO"><input type="hidden" name="ESTADO" value="3">
<p>Código: <input type="text" name="CODPRY"> <input type="submit" value="Consultar"></p></form>
<h2>Nuevo proyecto</h2>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="HLP_PROYECTO"><input type="hidden" name="ESTADO" value="1">
<p>Código: <input type="text" name="CODPRY"> Descripción: <input type="text" name="DESPRY" size="40"> <input type="submit" value="Dar de alta"></p></form>
<p><a href="ServletAccion?ACCION=HLP_RECURSO&amp;ESTADO=0">Recursos de ayuda</a> | <a href="ServletAccion?ACCION=HLP_MENU&amp;ESTADO=0">Menús de ayuda</a></p>
</body></html>
