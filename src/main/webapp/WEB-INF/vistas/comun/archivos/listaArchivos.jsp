<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- LISARCH 0/1: búsqueda de archivos en un directorio (estado 1) y descarga de cada archivo (TagDescarga: estado 2) --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Lista de archivos</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Lista de archivos</h1>
<form method="post" action="ServletAccion">
<input type="hidden" name="ACCION" value="LISARCH"><input type="hidden" name="ESTADO" value="1">
<p>Directorio (. = directorio de trabajo): <input type="text" name="DIRECTORIO" size="60" value="<c:out value='${listaArchivos.ruta}'/>"></p>
<p>Expresión (regular) de los nombres: <input type="text" name="EXPRESION_BUSQUEDA" value="<c:out value='${listaArchivos.expresionBusqueda}'/>"></p>
<p>Número máximo de archivos: <input type="text" name="NUM_MAX_FICHEROS" value="<c:out value='${listaArchivos.numMaxArchivos}'/>">
 <label><input type="checkbox" name="MOSTRAR_RUTA_COMPLETA" value="S"<c:if test="${listaArchivos.mostrarRuta}"> checked</c:if>> Mostrar la ruta completa</label></p>
<p><input type="submit" value="Buscar"></p>
</form>
<c:if test="${listaArchivos.estado == 1}">
<h2>Directorios</h2>
<ul>
<c:forEach var="a" items="${listaArchivos.lista}"><c:if test="${not a.descargable}">
  <li><a href="<c:url value='ServletAccion'><c:param name='ACCION' value='LISARCH'/><c:param name='ESTADO' value='1'/><c:param name='DIRECTORIO' value='${a.rutaYNombre}'/></c:url>"><c:out value="${a.nombre}"/></a></li>
</c:if></c:forEach>
</ul>
<h2>Archivos</h2>
<comun:descarga ruta="${listaArchivos.ruta}" fichero="${empty listaArchivos.expresionBusqueda ? '.*' : listaArchivos.expresionBusqueda}"
  numMaxFicheros="${listaArchivos.numMaxArchivos}" mostrarRuta="${listaArchivos.mostrarRuta}" nombreFicheroGuardar=""/>
</c:if>
</body></html>
