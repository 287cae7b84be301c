<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Nueva tarea</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Nueva tarea</h1>
<p><c:out value="${mensaje}"/></p>
<form:form modelAttribute="nuevaTareaForm" action="crearNuevaTarea" method="post">
<p>Planificadores: <form:select path="instanciasPlanificador" items="${listaPlanificadores}" itemValue="nombre" itemLabel="nombre" multiple="true"/></p>
<p>Nombre: <form:input path="nombre"/> Grupo: <form:input path="grupo"/></p>
<p>Descripción: <form:input path="descripcion"/></p>
<p>Clase: <form:input path="nombreClase"/> Persistir: <form:checkbox path="persistirClase"/></p>
<p><input type="submit" value="Crear"/></p>
</form:form>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
