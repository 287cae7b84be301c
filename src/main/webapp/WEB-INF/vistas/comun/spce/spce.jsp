<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- SPCE sobre una superestructura (spceBean): estado 0 el formulario de la consulta (distribución DIST, agregación
     SALIDA, FILTRO, fechas FECHA1/FECHA2 sobre el atributo ATRFECHA), estado 1 su resultado (voResultadosConsulta,
     celdas con comun:valorTabla), estados 10/11/12 guardar, borrar y leer un catálogo (voDatosCatalogo). --%>
<c:set var="me" value="${spceBean.filtradorForm.metaEstructuraForm}"/>
<c:set var="df" value="${spceBean.datosFiltro}"/>
<c:set var="res" value="${voResultadosConsulta}"/>
<c:set var="cat" value="${voDatosCatalogo}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Consulta sobre <c:out value="${me.codigoSuperEstructura}"/></title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Consulta sobre ${me.codigoSuperEstructura}"/>
<c:if test="${res != null}">
<h2><c:out value="${res.descripcion}"/></h2>
<p class="numRegistros">Filas: <c:out value="${res.numeroFilas}"/></p>
<table border="1" class="resultados">
<tr><c:forEach var="col" items="${res.columnas}"><th><c:out value="${col.descripcion}"/></th></c:forEach></tr>
<c:if test="${res.numeroFilas > 0}"><c:forEach var="f" begin="0" end="${res.numeroFilas - 1}"><tr>
  <c:forEach var="col" items="${res.columnas}" varStatus="s"><td><comun:valorTabla fila="${f}" columna="${s.index}"/></td></c:forEach></tr></c:forEach></c:if>
</table>
</c:if>
<c:if test="${cat != null}">
<p class="catalogo">Catálogo <c:out value="${cat.id}"/> <c:out value="${cat.descripcion}"/>
<c:choose><c:when test="${cat.estado == 10}"> guardado</c:when><c:when test="${cat.estado == 11}"> borrado</c:when></c:choose></p>
</c:if>
<form method="post" action="ServletAccion" name="spce">
<input type="hidden" name="ACCION" value="SPCE"/><input type="hidden" name="ESTADO" value="1"/>
<input type="hidden" name="SUPER" value="<c:out value='${me.codigoSuperEstructura}'/>"/>
<table>
<tr><th>Distribución (DIST)</th><td><input type="text" name="DIST" size="60" value="<c:out value='${me.distribucion}'/>"/></td></tr>
<tr><th>Agregación (SALIDA)</th><td><input type="text" name="SALIDA" size="60" value="<c:out value='${me.agregacion}'/>"/></td></tr>
<tr><th>Filtro</th><td><input type="text" name="FILTRO" size="60" value="<c:out value='${me.filtro}'/>"/></td></tr>
<tr><th>Desde / hasta</th><td><input type="text" name="FECHA1" value="${spceBean.fecha1Formateada}"/> <input type="text" name="FECHA2" value="${spceBean.fecha2Formateada}"/></td></tr>
<tr><th>Atributo de las fechas (ATRFECHA)</th><td><input type="text" name="ATRFECHA" value="<c:out value='${me.atributoFechas}'/>"/></td></tr>
</table>
<input type="submit" value="Consultar"/>
<input type="submit" value="Catalogar como" onclick="this.form.ESTADO.value='10'"/> <input type="text" name="CATALOGO"/>
</form>
<table border="1" class="propiedades">
<tr><th>Propiedad</th><th>Denominación</th></tr>
<c:forEach var="p" items="${df.propiedades}"><tr><td><c:out value="${p.key}"/></td><td><c:out value="${p.value.denominacionLarga}"/></td></tr></c:forEach>
</table>
<h2>Catálogos</h2>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="SPCE"/><input type="hidden" name="ESTADO" value="12"/>
<input type="hidden" name="SUPER" value="<c:out value='${me.codigoSuperEstructura}'/>"/>
Número <input type="text" name="NUMCAT"/> <input type="submit" value="Leer"/> <input type="submit" value="Borrar" onclick="this.form.ESTADO.value='11'"/></form>
<ul><c:forEach var="num" items="${df.catalogoUsuarioCodigos}" varStatus="s"><li><c:out value="${num} ${df.catalogoUsuarioNombres[s.index]}"/></li></c:forEach></ul>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
