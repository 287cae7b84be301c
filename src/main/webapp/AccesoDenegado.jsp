<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Acceso denegado</title></head>
<body>
<h1>Acceso denegado</h1>
<p><c:out value="${requestScope['SPRING_SECURITY_403_EXCEPTION'].message}"/>
<c:out value="${sessionScope['SPRING_SECURITY_LAST_EXCEPTION'].message}"/></p>
<p><a href="<c:url value='/Entrada.jsp'/>">Volver a la entrada</a></p>
</body></html>
