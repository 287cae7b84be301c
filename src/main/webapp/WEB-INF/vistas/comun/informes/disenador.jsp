<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ page import="java.util.*, ip2.comun.informes.negocio.*, ip2.comun.informes.vista.*" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%-- INFORMES_DIN 0/2/3/6/11-13: diseñador del informe de informeDinamicoBean (título, subtítulo, columnas, cabeceras y
     pies); lo envía a 1 (ver), 5 (fichero), 4 (guardar como informe por defecto) o, exportando (13), a 15
     (fichero y su descarga). Informes del servidor de
     informes (INFORMES): TagBotonInforme/TagParamInforme --%>
<%
	InformeDinamicoBean bean = (InformeDinamicoBean) request.getAttribute("informeDinamicoBean");
	Informe informe = bean == null ? null : bean.getInforme();
	if (informe != null) {
		TODatosElementoDiseniadorInforme titulo = new TODatosElementoDiseniadorInforme();
		titulo.setTexto(informe.getTitulo());
		TODatosElementoDiseniadorInforme subtitulo = new TODatosElementoDiseniadorInforme();
		subtitulo.setTexto(informe.getSubtitulo());
		TODatosElementoDiseniadorInforme cabeceras = new TODatosElementoDiseniadorInforme();
		cabeceras.setAutoTextos(new ArrayList<AutoTexto>(informe.getCabeceras()));
		TODatosElementoDiseniadorInforme pies = new TODatosElementoDiseniadorInforme();
		pies.setAutoTextos(new ArrayList<AutoTexto>(informe.getPies()));
		pageContext.setAttribute("titulo", titulo);
		pageContext.setAttribute("subtitulo", subtitulo);
		pageContext.setAttribute("cabeceras", cabeceras);
		pageContext.setAttribute("pies", pies);
		pageContext.setAttribute("columnas", informe.getTabla().getColumnas());
	}
%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><script type="text/javascript" src="<c:url value='/js/informes/diseniadorInformes.js'/>"></script>
<title>Diseño de informes</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1><c:out value="${empty informeDinamicoBean.tituloJSP ? 'Diseño de informes' : informeDinamicoBean.tituloJSP}"/></h1>
<comun:mensaje listaMensajes="${listaMen}"/>
<c:if test="${not empty listaMen}"><p>Se ha guardado el informe por defecto.</p></c:if>
<c:if test="${not empty informeDinamicoBean.informe}">
<form method="post" action="ServletAccion" name="formulario">
<input type="hidden" name="ACCION" value="INFORMES_DIN">
<%-- la consulta de la que se abrió (11-13: TABLA, SALIDA, FILTRO...), origen de los datos del informe --%>
<c:forEach var="p" items="${informeDinamicoBean.datosRequest}"><c:if test="${p.key != 'ACCION' and p.key != 'ESTADO' and p.key != 'FORMATO' and p.key != 'keyCol' and not fn:startsWith(p.key, 'txt') and not fn:startsWith(p.key, 'sel') and not fn:startsWith(p.key, 'chk') and not fn:startsWith(p.key, 'hid')}">
<input type="hidden" name="${p.key}" value="<c:out value='${p.value}'/>"></c:if></c:forEach>
<h2>Título</h2><comun:elementoDiseniadorInformes tipoElemento="TITULO" datosElemento="${titulo}"/>
<h2>Subtítulo</h2><comun:elementoDiseniadorInformes tipoElemento="SUBTITULO" datosElemento="${subtitulo}"/>
<c:forEach var="col" items="${columnas}" varStatus="s">
<h2>Columna <c:out value="${col.key}"/></h2>
<%-- campos que rellena el script del tag: la columna excluida (actualizarListaOcultos) y su operación totalizadora --%>
<input type="hidden" name="hidOcultar${s.index}" value="false">
<input type="hidden" name="hidOperacionTotalizadora${s.index}" id="hidOperacionTotalizadora${s.index}" value="${col.value.operacionTotalizadora}">
<comun:elementoDiseniadorInformes tipoElemento="CABECERA-COLUMNA" datosElemento="${col.value}" indiceElemento="${s.index}" nombreCampoColumna="${col.key}" numColumnas="${fn:length(columnas)}"/>
<comun:elementoDiseniadorInformes tipoElemento="DETALLE-COLUMNA" datosElemento="${col.value}" indiceElemento="${s.index}" nombreCampoColumna="${col.key}" numColumnas="${fn:length(columnas)}"/>
<comun:elementoDiseniadorInformes tipoElemento="TOTALIZACION-COLUMNA" datosElemento="${col.value}" indiceElemento="${s.index}" nombreCampoColumna="${col.key}" numColumnas="${fn:length(columnas)}"/>
</c:forEach>
<h2>Cabeceras</h2><table><tr><td><comun:elementoDiseniadorInformes tipoElemento="CABECERA-INFORME" datosElemento="${cabeceras}"/></td></tr></table>
<h2>Pies</h2><table><tr><td><comun:elementoDiseniadorInformes tipoElemento="PIE-INFORME" datosElemento="${pies}"/></td></tr></table>
<p>Formato: <select name="FORMATO"><c:forEach var="f" items="pdf,xls,csv,rtf,html"><option<c:if test="${f == informeDinamicoBean.informe.ficheroResultante.formato}"> selected</c:if>>${f}</option></c:forEach></select></p>
<p><button name="ESTADO" value="1">Ver el informe</button> <button name="ESTADO" value="5">Descargar el informe</button>
<c:if test="${informeDinamicoBean.modoExportacion}"> <button name="ESTADO" value="${informeDinamicoBean.estado}">Exportar</button></c:if>
<c:if test="${informeDinamicoBean.modoRedefinicionProperties}"> <button name="ESTADO" value="4">Guardar como informe por defecto</button></c:if></p>
</form>
</c:if>
<h2>Informes del servidor de informes</h2>
<fracc:TagBotonInforme nombresInformes="parametros" accion="INFORMES" formato="pdf" guardarComo="true" nombreFicheroGuardarComo="parametros.pdf" texto="Parámetros (PDF)"/>
<fracc:TagBotonInforme nombresInformes="parametros,parametros" accion="INFORMES" formato="pdf" guardarComo="true" nombreFicheroGuardarComo="parametros-2.pdf" texto="Dos informes unidos (PDF)"/>
<p><a href="ServletAccion?ACCION=INFORMES_DIN&amp;ESTADO=3">Informe por defecto</a></p>
</body></html>
