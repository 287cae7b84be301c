<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- RSP: estado 0 la salida plana de la consulta (salidaPlanaBean: columnas visibles y filas del SELECTOR, total de
     registros) con la exportación (comun:exportador), los botones "Exportar" y "Diseñar informe" (por defecto
     INFORMES-DINAMICOS-FRACC 13 y 11) y el filtro (comun:filtroSalida); estado 1 el número de registros. --%>
<c:set var="sp" value="${salidaPlanaBean}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><script type="text/javascript" src="<c:url value='/js/funVentana.js'/>"></script><title>Salida plana</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Salida plana de ${sp.tabla}${sp.superEstructura}"/>
<p><c:out value="${sp.textoInformativo}" escapeXml="false"/></p>
<c:choose><c:when test="${sp.numRegistrosConsulta != null}">
<p class="numRegistros">Número de registros: <c:out value="${sp.numRegistrosConsulta}"/></p>
</c:when><c:otherwise>
<h2><c:out value="${sp.descripcionTabla}" escapeXml="false"/></h2>
<p class="numRegistros"><c:out value="${sp.subtitulo}"/><c:if test="${sp.superadoNumMaxRegistros}"> (se muestran <c:out value="${sp.numFilas}"/>)</c:if></p>
<table border="1" class="salidaPlana">
<tr><c:forEach var="n" items="${sp.nombreCampos}"><th><c:out value="${n}"/></th></c:forEach></tr>
<c:forEach var="fila" items="${sp.camposSalida}"><tr><c:forEach var="campo" items="${fila}"><c:if test="${campo.mostrarCampo}"><td><c:out value="${campo.valor}" escapeXml="false"/></td></c:if></c:forEach></tr></c:forEach>
</table>
<comun:tablaVacia tabla="SELECTOR" alerta="false"/>
<c:if test="${sp.mostrarBotonExportar}">
<comun:exportador TABLA="${sp.tabla}" FILTRO="${sp.filtro}" ORDEN="${sp.orden}" SALIDA="${sp.salida}" DESC="Exportar la consulta"/>
</c:if>
<form method="post" name="informeForm"><input type="hidden" name="TABLA" value="<c:out value='${sp.tabla}'/>"/><input type="hidden" name="SUPER" value="<c:out value='${sp.superEstructura}'/>"/>
<input type="hidden" name="FILTRO" value="<c:out value='${sp.filtro}'/>"/><input type="hidden" name="ORDEN" value="<c:out value='${sp.orden}'/>"/>
<input type="hidden" name="SALIDA" value="<c:out value='${sp.salida}'/>"/><input type="hidden" name="FILTROSQL" value="<comun:encriptar valor='${sp.filtroSql}'/>"/>
<c:if test="${sp.mostrarBotonExportar}"><c:url var="urlExportar" value="${sp.actionFormExportacion}"><c:param name="ACCION" value="${sp.botonExportarAccion}"/><c:param name="ESTADO" value="${sp.botonExportarEstado}"/></c:url>
<button formaction="<c:out value='${urlExportar}'/>"><comun:textoTrad claveTexto="comun.btn.exportar.literal"/></button></c:if>
<c:if test="${sp.mostrarBotonDiseniarInforme}"><c:url var="urlDisenio" value="${sp.actionFormDisenioInforme}"><c:param name="ACCION" value="${sp.botonDiseniarInformeAccion}"/><c:param name="ESTADO" value="${sp.botonDiseniarInformeEstado}"/></c:url>
<button formaction="<c:out value='${urlDisenio}'/>"><comun:textoTrad claveTexto="comun.btn.disenioInforme.literal"/></button></c:if>
</form>
</c:otherwise></c:choose>
<c:if test="${sp.mostrarBotonBuscar}"><p>Filtro: <comun:filtroSalida TABLA="${sp.tabla}" SUPER="${sp.superEstructura}" FILTRO="${sp.filtro}" ORDEN="${sp.orden}" SALIDA="${sp.salida}"/>
<c:url var="urlFiltro" value="/ServletAccion"><c:param name="ACCION" value="FPSS"/><c:param name="ESTADO" value="0"/><c:param name="TABLA" value="${sp.tabla}"/>
<c:param name="SUPER" value="${sp.superEstructura}"/><c:param name="FILTRO" value="${sp.filtro}"/><c:param name="ORDEN" value="${sp.orden}"/><c:param name="SALIDA" value="${sp.salida}"/></c:url>
<a href="${urlFiltro}">Cambiar el filtro</a></p></c:if>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
