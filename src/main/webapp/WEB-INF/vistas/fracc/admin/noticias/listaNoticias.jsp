<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Noticias</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Noticias"/>
<p><a href="<c:url value='/admin/noticias/listarTodas'/>">Todas las noticias</a> | <a href="<c:url value='/admin/noticias/alta'/>">Nueva noticia</a></p>
<ol><c:forEach var="n" items="${beanAdminNoticias.listaNoticias}"><li><c:out value="${n.value.texto}"/></li></c:forEach></ol>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
