<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Inicio</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Bienvenido/a, <span id="usuario"><c:out value="${nombreUsuario}"/></span></h1>
<p>Aplicación: <c:out value="${aplicacion}"/></p>
<h2>Noticias</h2>
<c:forEach var="noticia" items="${noticias}"><p class="noticia"><c:out value="${noticia.texto}"/></p></c:forEach>
<h2>Avisos</h2>
<c:forEach var="aviso" items="${beanAvisos.avisos}"><p class="aviso"><c:out value="${aviso.asunto}"/>: <c:out value="${aviso.detalle}"/></p></c:forEach>
<h2>Menú</h2>
<fracc:menu/>
<h2>Datos de la página</h2>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
