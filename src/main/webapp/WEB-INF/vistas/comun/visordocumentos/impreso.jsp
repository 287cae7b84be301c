<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="visor" uri="http://ip2/tags/visordocumentos" %>
<%-- VER_DOC_ED_ANT, estado 3 (GestionDocumentosAntAccion): el documento impreso, que la aplicación
     (GestionDocumentoApp) deja en el directorio temporal como <COE><NID>.pdf --%>
<c:set var="coe" value="${empty param.COE ? '0000000' : param.COE}"/>
<c:set var="nid" value="${param.NID == null ? '0000000000000' : param.NID}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Documento impreso</title></head>
<body style="height: 800px">
<h1>Documento <c:out value="${param.TPDOC}"/> impreso</h1>
<visor:marcosVisor rutaDocTemp="${coe}${nid}.pdf" extension=""/>
</body></html>
