<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="visor" uri="http://ip2/tags/visordocumentos" %>
<%-- VER_DOC_ED_ANT, estado 2 (GestionDocumentosAntAccion): el documento TELCON guardado --%>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Documento guardado</title></head>
<body>
<h1>Documento <c:out value="${Bean.datos.TPDOC}"/> guardado</h1>
<p>Identificador: <span id="iddoc"><c:out value="${Bean.datos.IDDOC}"/></span>
<c:forEach var="i" begin="1" end="${Bean.datos.NUMPARAMAPP}"><c:set var="p">PARAMAPP${i}</c:set> <c:out value="${Bean.datos[p]}"/></c:forEach></p>
<table><tr><visor:botonDescargaVis1 idDocumento="${Bean.datos.IDDOC}" sufijoNegocio="${Bean.datos.SUFNEGOCIO}"/></tr></table>
</body></html>
