<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- SELECTOR1N: las filas que el filtro selecciona (tabla SELECTOR del Bean, columnas ORDEN_CAMPO_SELECTOR); estado 0
     elige una fila (comun:combo), estado 1 varias (casillas). La elección vuelve como PRESEL_VALORES=CAMPO=v1,v2. --%>
<c:set var="numCol" value="${Bean.getNumElemsLista('ORDEN_CAMPO_SELECTOR')}"/>
<c:set var="numFil" value="${Bean.getNumElemsTabla('SELECTOR')}"/>
<c:set var="clave" value="${Bean.getValorLista('SELEC', 1, '1')}"/>
<c:if test="${empty clave or clave == '*'}"><c:set var="clave" value="${Bean.getValorLista('ORDEN_CAMPO_SELECTOR', 1, '1')}"/></c:if>
<c:set var="multiple" value="${param.ESTADO == '1'}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Selector</title>
<script>
function elegir(f) {
  var v = [];
  for (var i = 0; i < f.elements.length; i++) {
    var e = f.elements[i];
    if (e.name == 'SELECCION' && (e.type != 'checkbox' || e.checked) && e.value != '') { v.push(e.value); }
  }
  f.PRESEL_VALORES.value = f.CLAVE.value + '=' + v.join(',');
  return true;
}
</script></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="${Bean.getCampo('DESCTABLA')}"/>
<p><c:out value="${Bean.getCampo('TEXTO_INF')}"/></p>
<form method="post" action="ServletAccion" onsubmit="return elegir(this)">
<input type="hidden" name="ACCION" value="SELECTOR1N"/><input type="hidden" name="ESTADO" value="${multiple ? 1 : 0}"/>
<c:forEach var="n" items="TABLA,SUPER,CONSULTOR,SALIDA,FILTRO,FILTRO2,FILTROSQL,FILTROCAT,ORDEN,SELEC,TEXTO_INF,NUM,NIVEL,DATOS_PARA_DESAPILAR">
<c:if test="${not empty param[n]}"><input type="hidden" name="${n}" value="<c:out value='${param[n]}'/>"/></c:if></c:forEach>
<input type="hidden" name="CLAVE" value="<c:out value='${clave}'/>"/><input type="hidden" name="PRESEL_VALORES" value=""/>
<table border="1" class="selector">
<tr><th></th><c:if test="${numCol > 0}"><c:forEach var="k" begin="1" end="${numCol}"><c:set var="col" value="${Bean.getValorLista('ORDEN_CAMPO_SELECTOR', 1, k.toString())}"/>
  <c:if test="${Bean.getValorTabla('MOSTRAR_CAMPO', 1, col) != '0'}"><th><c:out value="${Bean.getValorTabla('DATOS_CAMPO_SELECTOR', 1, col)}"/></th></c:if></c:forEach></c:if></tr>
<c:if test="${numFil > 0}"><c:forEach var="i" begin="1" end="${numFil}"><c:set var="v" value="${Bean.getValorTabla('SELECTOR', i, clave)}"/>
<tr><td><c:if test="${multiple}"><input type="checkbox" name="SELECCION" value="<c:out value='${v}'/>"
  ${Bean.getCampo('PRESEL_CAMPO') == clave and fn:contains(','.concat(Bean.getCampo('PRESEL_VALORES')).concat(','), ','.concat(v).concat(',')) ? 'checked' : ''}/></c:if></td>
<c:forEach var="k" begin="1" end="${numCol}"><c:set var="col" value="${Bean.getValorLista('ORDEN_CAMPO_SELECTOR', 1, k.toString())}"/>
  <c:if test="${Bean.getValorTabla('MOSTRAR_CAMPO', 1, col) != '0'}"><td><c:out value="${Bean.getValorTabla('SELECTOR', i, col)}"/></td></c:if></c:forEach></tr>
</c:forEach></c:if>
</table>
<comun:tablaVacia tabla="SELECTOR" alerta="false"/>
<c:if test="${not multiple}"><p>Fila: <comun:combo BEAN="SELECTOR" NOMBRE="SELECCION" CAMPOID="${clave}" CAMPOVALOR="${numCol > 1 ? Bean.getValorLista('ORDEN_CAMPO_SELECTOR', 1, '2') : clave}" SELEC="${Bean.getCampo('PRESEL_VALORES')}"/></p></c:if>
<input type="submit" value="Seleccionar"/>
</form>
<c:if test="${not empty Bean.getCampo('PRESEL_VALORES')}"><p class="seleccion">Seleccionados: <c:out value="${Bean.getCampo('PRESEL_VALORES')}"/></p></c:if>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
