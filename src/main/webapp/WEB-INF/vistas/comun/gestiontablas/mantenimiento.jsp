<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- MANTENIMIENTO: estado 4 los registros de la tabla (tabla DETALLE del Bean, columnas de metaDatos), estado 0 un
     registro (FILTRO = su clave) para modificarlo (3) o borrarlo (2), estado 1 alta; los mensajes de la acción con
     comun:mensaje. SALIDA lleva PROPIEDAD=valor|... (lo compone el formulario de cada campo). --%>
<c:set var="tabla" value="${Bean.getCampo('TABLA')}"/>
<c:set var="props" value="${metaDatos.devolverPropiedadesOrdenadas()}"/>
<c:set var="numFilas" value="${Bean.getNumElemsTabla('DETALLE')}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Mantenimiento de <c:out value="${tabla}"/></title>
<script>
function componerSalida(f, sinVacios) {
  var s = [];
  for (var i = 0; i < f.elements.length; i++) {
    var e = f.elements[i];
    if (e.getAttribute('data-prop') && !(sinVacios && e.value == '')) { s.push(e.getAttribute('data-prop') + '=' + e.value); }
  }
  f.SALIDA.value = s.join('|');
  return true;
}
</script></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Mantenimiento de ${metaDatos.tablas[tabla].descripcion} (${tabla})"/>
<comun:mensaje/>
<table border="1" class="registros">
<tr><c:forEach var="p" items="${props}"><th><c:out value="${p.denominacionAbreviada}"/></th></c:forEach><th></th></tr>
<c:if test="${numFilas > 0}"><c:forEach var="i" begin="1" end="${numFilas}">
  <c:set var="clave" value=""/>
  <tr><c:forEach var="p" items="${props}"><c:set var="v" value="${Bean.getValorTabla('DETALLE', i, p.codigo)}"/>
    <c:if test="${p.clave}"><c:set var="clave" value="${clave}${empty clave ? '' : '|'}${p.codigo}=${v}"/></c:if>
    <td><c:choose><c:when test="${p.formato == 68}"><comun:formateadorFechas valor="${v}"/></c:when><c:otherwise><c:out value="${v}"/></c:otherwise></c:choose></td></c:forEach>
    <td><c:url var="urlVer" value="/ServletAccion"><c:param name="ACCION" value="MANTENIMIENTO"/><c:param name="ESTADO" value="0"/>
      <c:param name="TABLA" value="${tabla}"/><c:param name="FILTRO" value="${clave}"/></c:url><a href="${urlVer}">Modificar</a>
    <form method="post" action="ServletAccion" style="display:inline"><input type="hidden" name="ACCION" value="MANTENIMIENTO"/>
      <input type="hidden" name="ESTADO" value="2"/><input type="hidden" name="TABLA" value="${tabla}"/>
      <input type="hidden" name="FILTRO" value="<c:out value='${clave}'/>"/><input type="submit" value="Borrar"/></form></td></tr>
</c:forEach></c:if>
</table>
<c:if test="${param.ESTADO == 4 or param.ESTADO == 0}"><comun:tablaVacia tabla="DETALLE" alerta="false"/></c:if>
<c:if test="${not empty Bean.getCampo('FILTRO') and numFilas == 1 and Bean.getCampo('BORRADO') != 'S'}">
<h2>Modificar el registro</h2>
<form method="post" action="ServletAccion" onsubmit="return componerSalida(this)">
<input type="hidden" name="ACCION" value="MANTENIMIENTO"/><input type="hidden" name="ESTADO" value="3"/><input type="hidden" name="OP" value="M"/>
<input type="hidden" name="TABLA" value="${tabla}"/><input type="hidden" name="FILTRO" value="<c:out value='${Bean.getCampo("FILTRO")}'/>"/>
<input type="hidden" name="SALIDA" value=""/>
<table><c:forEach var="p" items="${props}"><c:if test="${p.actualizable and not p.clave}">
  <tr><th><c:out value="${p.denominacionLarga}"/></th>
  <td><input type="text" name="${p.codigo}" data-prop="${p.codigo}" value="<c:choose><c:when test='${p.formato == 68}'><comun:formateadorFechas valor='${Bean.getValorTabla("DETALLE", 1, p.codigo)}'/></c:when><c:otherwise><c:out value='${Bean.getValorTabla("DETALLE", 1, p.codigo)}'/></c:otherwise></c:choose>"/></td></tr>
</c:if></c:forEach></table>
<input type="submit" value="Guardar"/></form>
</c:if>
<h2>Alta de un registro</h2>
<form method="post" action="ServletAccion" onsubmit="return componerSalida(this, true)">
<input type="hidden" name="ACCION" value="MANTENIMIENTO"/><input type="hidden" name="ESTADO" value="1"/><input type="hidden" name="OP" value="A"/>
<input type="hidden" name="TABLA" value="${tabla}"/><input type="hidden" name="SALIDA" value=""/>
<table><c:forEach var="p" items="${props}">
  <tr><th><c:out value="${p.denominacionLarga}"/><c:if test="${p.obligatoria}"> *</c:if></th>
  <td><input type="text" name="${p.codigo}" data-prop="${p.codigo}" value=""/></td></tr>
</c:forEach></table>
<input type="submit" value="Dar de alta"/></form>
<c:url var="urlTodos" value="/ServletAccion"><c:param name="ACCION" value="MANTENIMIENTO"/><c:param name="ESTADO" value="4"/><c:param name="TABLA" value="${tabla}"/></c:url>
<p><a href="${urlTodos}">Todos los registros</a></p>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
