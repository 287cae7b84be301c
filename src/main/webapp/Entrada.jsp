<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Entrada a la aplicación</title></head>
<body>
<h1>Entrada a la aplicación</h1>
<form method="post" action="<c:url value='/identificarse'/>">
  <label>Usuario <input type="text" name="USER"/></label>
  <input type="submit" value="Entrar"/>
</form>
</body></html>
