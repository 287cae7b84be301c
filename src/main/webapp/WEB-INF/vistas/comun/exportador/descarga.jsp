<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- EXPORT estados 1, 4, 6 y 9, e INFORMES_DIN/INFORMES-DINAMICOS-FRACC 15: el fichero exportado (exportadorBean.urlDescarga: URI_EXPORT + nombre del fichero en
     DIR_EXPORT; el parámetro URI_EXPORT apunta al estado 2 de EXPORT, que lo descarga). --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Fichero exportado</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Fichero exportado"/>
<p class="descarga">Formato <c:out value="${exportadorBean.formato}"/>: <a href="<c:out value='${exportadorBean.urlDescarga}'/>">Descargar</a>
<c:if test="${not empty exportadorBean.ficheroRetenido}"> (fichero grande: <c:out value="${exportadorBean.ficheroRetenido}"/>)</c:if></p>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
