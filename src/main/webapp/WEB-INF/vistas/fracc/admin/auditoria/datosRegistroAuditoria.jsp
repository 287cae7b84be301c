<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Registro de auditoría</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Registro de auditoría</h1>
<table border="1" class="registro"><c:forTokens var="c" delims="," items="id,tipoOperacion,evento,fechaEvento,operacion,duracionEjecucion,loginUsuario,infoOperacion,infoAplicacion,idSesionWeb,token,claveExcepcion,ipUsuario,nombreCompletoUsuario,departamentoUsuario,dniUsuario,tipoAccesoUsuario,acronimoAplicacion,acronimoServidor">
<tr><th><c:out value="${c}"/></th><td><pre><c:out value="${registro[c]}"/></pre></td></tr></c:forTokens></table>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
