<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- EXPORT estados 0 y 3: elección del formato (FormatosFicheroResultante) para la consulta recibida; se envía a la
     acción y estado de exportadorBean con los mismos datos de la consulta. El informe (XLS, PDF...) va por el
     diseñador (estado 11). --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Exportar</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Exportar ${exportadorBean.tabla}${exportadorBean.superEstructura}"/>
<form method="post" action="ServletAccion" name="exportar">
<input type="hidden" name="ACCION" value="${exportadorBean.accion}"/><input type="hidden" name="ESTADO" value="${exportadorBean.estado}"/>
<c:forEach var="p" items="${param}"><c:if test="${p.key != 'ACCION' and p.key != 'ESTADO' and p.key != 'FORMATO'}">
<input type="hidden" name="${p.key}" value="<c:out value='${p.value}'/>"/></c:if></c:forEach>
Formato <select name="FORMATO"><c:forEach var="f" items="${FormatosFicheroResultante.formatos}"><option value="${f.extension}">${f}</option></c:forEach></select>
<input type="submit" value="Exportar"/>
<input type="submit" value="Informe" onclick="this.form.ESTADO.value='11'"/>
</form>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
