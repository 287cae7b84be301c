<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="form" uri="http://www.springframework.org/tags/form" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Noticia</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Noticia</h1>
<form:form modelAttribute="noticiaForm" action="${beanAdminNoticias.accion == 'ALTA' ? 'crear' : 'modificar'}" method="post">
<form:hidden path="orden"/>
<p>Texto: <form:textarea path="texto"/></p>
<p>Caduca el: <form:input path="fechaExpiracion"/></p>
<p><input type="submit" value="Guardar"/></p>
</form:form>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
