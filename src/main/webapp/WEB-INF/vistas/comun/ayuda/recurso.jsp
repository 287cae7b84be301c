<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- HLP_RECURSO 0 (inicio), 1/14 (alta), 3/7 (consulta por CODPRY+CODREC o FILTRO), 4/15 (modificación), 5/16 (baja),
     8/9/10 (multipart, ACCION y ESTADO en la URL: referencias, descarga y asociación del documento) --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Recursos de ayuda</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Recursos de ayuda</h1>
<comun:mensaje listaMensajes="${listaMensajes}"/>
<c:if test="${not empty toRecurso}">
<h2>Recurso <c:out value="${toRecurso.codigoProyecto} / ${toRecurso.codigoRecurso}"/></h2>
<form method="post" action="ServletAccion">
<input type="hidden" name="ACCION" value="HLP_RECURSO">
<input type="hidden" name="CODPRY" value="<c:out value='${toRecurso.codigoProyecto}'/>"><input type="hidden" name="CODREC" value="<c:out value='${toRecurso.codigoRecurso}'/>">
<p>Tipo: <select name="CODTPREC"><c:forEach var="t" items="${listaTipoRecursos}"><option value="${t.codigoTipoRecurso}"<c:if test="${t.codigoTipoRecurso == toRecurso.codigoTipoRecurso}"> selected</c:if>><c:out value="${t.descTipoRecurso}"/></option></c:forEach></select>
 (<c:out value="${toTipoRecurso.descTipoRecurso}"/>)</p>
<p>URL: <input type="text" name="URLREC" size="50" value="<c:out value='${toRecurso.urlRecurso}'/>">
 Texto del enlace: <input type="text" name="TXTLINKREC" value="<c:out value='${toRecurso.textoEnlaceRecurso}'/>"></p>
<p>Padre: <input type="text" name="CODRECPADRE" value="<c:out value='${toRecurso.codigoRecursoPadre}'/>">
 Orden: <input type="text" name="ORDAYUDA" size="4" value="<c:out value='${toRecurso.orden}'/>"></p>
<p>Título de la ayuda: <input type="text" name="TITAYUDA" size="50" value="<c:out value='${toAyuda.tituloAyuda}'/>"></p>
<p>Texto de la ayuda:<br><textarea name="TXTAYUDA" rows="4" cols="70"><c:out value="${toAyuda.textoAyuda}"/></textarea></p>
<p>Referencias: <select name="seleccionados" multiple><c:forEach var="r" items="${listaRecursos}"><c:if test="${r.codigoProyecto == toRecurso.codigoProyecto and r.codigoRecurso != toRecurso.codigoRecurso}">
 <option><c:out value="${r.codigoRecurso}"/></option></c:if></c:forEach></select></p>
<p><button name="ESTADO" value="4">Modificar</button> <button name="ESTADO" value="5">Dar de baja</button></p>
</form>
<form method="post" enctype="multipart/form-data" action="ServletAccion?ACCION=HLP_RECURSO&amp;ESTADO=10">
<input type="hidden" name="CODPRY" value="<c:out value='${toRecurso.codigoProyecto}'/>"><input type="hidden" name="CODREC" value="<c:out value='${toRecurso.codigoRecurso}'/>">
<input type="hidden" name="URLREC" value="<c:out value='${toRecurso.urlRecurso}'/>">
<p>Documento: <input type="file" name="FICHERO"> Imagen: <input type="file" name="IMAGEN"> <input type="submit" value="Asociar el documento"></p>
</form>
<form method="post" enctype="multipart/form-data" action="ServletAccion?ACCION=HLP_RECURSO&amp;ESTADO=9">
<input type="hidden" name="CODPRY" value="<c:out value='${toRecurso.codigoProyecto}'/>"><input type="hidden" name="CODREC" value="<c:out value='${toRecurso.codigoRecurso}'/>">
<p><input type="submit" value="Descargar el documento"></p>
</form>
</c:if>
<h2>Consultar un recurso</h2>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="HLP_RECURSO"><input type="hidden" name="ESTADO" value="3">
<p>Proyecto: <input type="text" name="CODPRY"> Recurso: <input type="text" name="CODREC"> <input type="submit" value="Consultar"></p></form>
<h2>Nuevo recurso</h2>
<form method="post" action="ServletAccion"><input type="hidden" name="ACCION" value="HLP_RECURSO"><input type="hidden" name="ESTADO" value="1">
<p>Proyecto: <select name="CODPRY"><c:forEach var="p" items="${listaProyectos}"><option><c:out value="${p.codigo}"/></option></c:forEach></select>
 Recurso: <input type="text" name="CODREC">
 Tipo: <select name="CODTPREC"><c:forEach var="t" items="${listaTipoRecursos}"><option value="${t.codigoTipoRecurso}"><c:out value="${t.descTipoRecurso}"/></option></c:forEach></select></p>
<p>URL: <input type="text" name="URLREC" size="50"> Texto del enlace: <input type="text" name="TXTLINKREC"></p>
<p>Padre: <input type="text" name="CODRECPADRE"> Orden: <input type="text" name="ORDAYUDA" size="4"></p>
<p>Título de la ayuda: <input type="text" name="TITAYUDA" size="50"></p>
<p>Texto de la ayuda:<br><textarea name="TXTAYUDA" rows="4" cols="70"></textarea></p>
<p><input type="submit" value="Dar de alta"></p></form>
<c:if test="${not empty listaRecursos}">
<h2>Recursos</h2>
<ul><c:forEach var="r" items="${listaRecursos}">
 <li><a href="ServletAccion?ACCION=HLP_RECURSO&amp;ESTADO=3&amp;CODPRY=<c:out value='${r.codigoProyecto}'/>&amp;CODREC=<c:out value='${r.codigoRecurso}'/>"><c:out value="${r.codigoProyecto} / ${r.codigoRecurso}"/></a>
 <c:out value="${r.textoEnlaceRecurso}"/></li></c:forEach></ul>
</c:if>
<p><a href="ServletAccion?ACCION=HLP_PROYECTO&amp;ESTADO=0">Proyectos de ayuda</a> | <a href="ServletAccion?ACCION=HLP_MENU&amp;ESTADO=0">Menús de ayuda</a></p>
</body></html>
