<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Desconectado</title></head>
<body>
<h1>Se ha desconectado de la aplicación</h1>
<p><a href="<c:url value='/Entrada.jsp'/>">Volver a entrar</a></p>
</body></html>
