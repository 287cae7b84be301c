<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- EXPORT estados 5, 7, 10, 11 y 12: el diseñador del informe de la consulta (informeDinamicoBean: título y una fila
     por columna con comun:elementoDiseniadorInformes, que pone su keyCol, y su operación totalizadora) y el formato; se envía al estado de exportadorBean
     (6 descarga, 7 diseña y muestra). Tras 7/12 el informe generado se descarga por el estado 8 (FICHERO). --%>
<c:set var="inf" value="${informeDinamicoBean.informe}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><script type="text/javascript" src="<c:url value='/js/informes/diseniadorInformes.js'/>"></script>
<title>Informe</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Informe ${inf.titulo.literal}"/>
<c:if test="${informeDinamicoBean.abrirVentanaFicheroResultante}">
<c:url var="urlFichero" value="/ServletAccion"><c:param name="ACCION" value="EXPORT"/><c:param name="ESTADO" value="8"/>
  <c:param name="FICHERO" value="${inf.ficheroResultante.nombreFicheroConExtension}"/></c:url>
<p class="descarga"><a href="${urlFichero}">Descargar el informe</a></p>
</c:if>
<form method="post" action="ServletAccion" name="formulario">
<input type="hidden" name="ACCION" value="EXPORT"/><input type="hidden" name="ESTADO" value="${exportadorBean != null ? exportadorBean.estado : 7}"/>
<c:forEach var="p" items="${informeDinamicoBean.datosRequest}"><c:if test="${p.key != 'ACCION' and p.key != 'ESTADO' and p.key != 'FORMATO' and not p.key.startsWith('keyCol') and not p.key.startsWith('txt') and not p.key.startsWith('sel') and not p.key.startsWith('chk') and not p.key.startsWith('hid')}">
<input type="hidden" name="${p.key}" value="<c:out value='${p.value}'/>"/></c:if></c:forEach>
Formato <select name="FORMATO"><c:forEach var="f" items="${FormatosFicheroResultante.formatosInforme}"><option value="${f.extension}" ${f.extension == 'xls' ? 'selected' : ''}>${f}</option></c:forEach></select>
<table border="1" class="columnas">
<c:forEach var="col" items="${inf.tabla.columnas}" varStatus="s">
<tr><td><c:out value="${col.value.textoCabeceraColumna.literal}"/></td>
<td><input type="hidden" name="hidOcultar${s.index}" value="false"><comun:elementoDiseniadorInformes tipoElemento="CABECERA-COLUMNA" datosElemento="${col.value}" nombreCampoColumna="${col.key}" indiceElemento="${s.index}"/>
<input type="hidden" name="hidOperacionTotalizadora${s.index}" id="hidOperacionTotalizadora${s.index}" value="${col.value.operacionTotalizadora}"><comun:elementoDiseniadorInformes tipoElemento="TOTALIZACION-COLUMNA" datosElemento="${col.value}" nombreCampoColumna="${col.key}" indiceElemento="${s.index}"/></td></tr>
</c:forEach>
</table>
<input type="submit" value="Generar"/>
</form>
<%@ include file="/WEB-INF/vistas/comun/navegacion/volver.jspf" %>
</body></html>
