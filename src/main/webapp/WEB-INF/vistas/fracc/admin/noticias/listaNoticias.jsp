<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Noticias</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Noticias</h1>
<ol><c:forEach var="n" items="${beanAdminNoticias.listaNoticias}"><li><c:out value="${n.value.texto}"/></li></c:forEach></ol>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
