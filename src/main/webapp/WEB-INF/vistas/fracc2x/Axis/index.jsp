<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Axis</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Axis"/>
<%-- Servicios desplegados en el motor Axis de la aplicación (el del AxisServlet de /services/*) y sus operaciones --%>
<% pageContext.setAttribute("servicios", org.apache.axis.transport.http.AxisServletBase.getEngine(this).getConfig().getDeployedServices()); %>
<ul><c:forEach var="s" items="${servicios}"><li><c:out value="${s.name}"/><ul><c:forEach var="o" items="${s.operations}"><li><c:out value="${o.name}"/></li></c:forEach></ul></li></c:forEach></ul>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
