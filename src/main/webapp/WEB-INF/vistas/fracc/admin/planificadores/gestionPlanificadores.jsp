<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Gestión de planificadores</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Gestión de planificadores"/>
<p><a href="<c:url value='/admin/planificadores/pestanias'/>">Administración de planificadores</a> | <a href="<c:url value='/admin/planificadores/nuevaTarea'/>">Nueva tarea</a></p>
<ul><c:forEach var="p" items="${listaPlanificadores}"><li><c:out value="${p.nombre}"/>: <c:out value="${p.levantado ? 'levantado' : 'detenido'}"/></li></c:forEach></ul>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
