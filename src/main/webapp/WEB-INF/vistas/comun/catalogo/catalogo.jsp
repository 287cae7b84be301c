<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- CATALOGO (voDatosCatalogo): estado 10 catálogo guardado, 11 borrado, 12 leído (su filtro, orden y salida, que
     se aplican abriendo el filtrador con ellos); formularios para guardar, leer y borrar por NUMCAT. --%>
<c:set var="cat" value="${voDatosCatalogo}"/>
<c:set var="tabla" value="${param.TABLA}"/>
<c:set var="filtro" value=""/>
<c:forEach var="x" items="${cat.propiedadesFiltroSeleccionadas_Codigos}" varStatus="s"><c:set var="filtro" value="${filtro}${s.first ? '' : '|'}${x}${cat.propiedadesFiltroSeleccionadas_Operadores[s.index]}${cat.propiedadesFiltroSeleccionadas_Valores[s.index]}"/></c:forEach>
<c:set var="orden" value=""/>
<c:forEach var="x" items="${cat.propiedadesOrdenSeleccionadas_Codigos}" varStatus="s"><c:set var="orden" value="${orden}${s.first ? '' : '|'}${x}"/></c:forEach>
<c:set var="salida" value=""/>
<c:forEach var="x" items="${cat.propiedadesSalidaSeleccionadas_Codigos}" varStatus="s"><c:set var="salida" value="${salida}${s.first ? '' : '|'}${x}"/></c:forEach>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Catálogos</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Catálogos de ${tabla}${param.SUPER}"/>
<p class="catalogo"><c:choose>
<c:when test="${cat.estado == 10}">Catálogo <c:out value="${cat.numero}"/> guardado: <c:out value="${cat.descripcion}"/></c:when>
<c:when test="${cat.estado == 11}">Catálogo <c:out value="${cat.numero}"/> borrado</c:when>
<c:when test="${cat.estado == 12 and cat.numero != null}">Catálogo <c:out value="${cat.numero}"/>: <c:out value="${cat.descripcion}"/></c:when>
<c:when test="${cat.estado == 12}">No existe el catálogo <c:out value="${param.NUMCAT}"/></c:when>
</c:choose></p>
<c:if test="${cat.estado == 12 and cat.numero != null}">
<table border="1"><tr><th>Filtro</th><td><c:out value="${filtro}"/></td></tr><tr><th>Orden</th><td><c:out value="${orden}"/></td></tr>
<tr><th>Salida</th><td><c:out value="${salida}"/></td></tr></table>
<c:url var="urlAplicar" value="/ServletAccion"><c:param name="ACCION" value="FPSS"/><c:param name="ESTADO" value="0"/><c:param name="TABLA" value="${tabla}"/>
  <c:param name="FILTRO" value="${filtro}"/><c:param name="ORDEN" value="${orden}"/><c:param name="SALIDA" value="${salida}"/></c:url>
<p><a href="${urlAplicar}">Abrir el filtro con este catálogo</a></p>
</c:if>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="CATALOGO"/><input type="hidden" name="ESTADO" value="12"/>
<input type="hidden" name="TABLA" value="<c:out value='${tabla}'/>"/><input type="hidden" name="SUPER" value="<c:out value='${param.SUPER}'/>"/>
Número <input type="text" name="NUMCAT"/> <input type="submit" value="Leer"/> <input type="submit" value="Borrar" onclick="this.form.ESTADO.value='11'"/></form>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="CATALOGO"/><input type="hidden" name="ESTADO" value="10"/>
<input type="hidden" name="TABLA" value="<c:out value='${tabla}'/>"/><input type="hidden" name="SUPER" value="<c:out value='${param.SUPER}'/>"/>
<table><tr><th>Nombre</th><td><input type="text" name="CATALOGO"/></td></tr><tr><th>Filtro</th><td><input type="text" name="FILTRO" value="<c:out value='${filtro}'/>"/></td></tr>
<tr><th>Orden</th><td><input type="text" name="ORDEN" value="<c:out value='${orden}'/>"/></td></tr><tr><th>Salida</th><td><input type="text" name="SALIDA" value="<c:out value='${salida}'/>"/></td></tr></table>
<input type="submit" value="Guardar"/></form>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
