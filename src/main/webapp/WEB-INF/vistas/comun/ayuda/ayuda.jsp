<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- HLP_AYUDAGESTION 0: proyecto y recurso pedidos (CODPRY, CODREC); 3/4/5: cuerpo, pie y menú de la ayuda --%>
<c:set var="d" value="${Bean.datos}"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>Ayuda</title></head>
<body>
<c:if test="${not empty proyecto}"><h1><c:out value="${proyecto.descripcion}"/></h1></c:if>
<c:if test="${not empty recurso}">
<p><a href="<c:url value='${recurso.urlRecurso}'/>"><c:out value="${empty recurso.textoEnlaceRecurso ? recurso.codigoRecurso : recurso.textoEnlaceRecurso}"/></a></p>
</c:if>
<c:if test="${not empty d.toBody and not empty d.toBody.urlRecurso}"><p><a href="<c:out value='${d.toBody.urlRecurso}'/>"><c:out value="${d.toBody.textoEnlaceRecurso}"/></a></p></c:if>
<% ip2.comun.controlapp.negocio.BeanGenerico b = (ip2.comun.controlapp.negocio.BeanGenerico) request.getAttribute("Bean");
   Object pie = b == null ? null : b.getObjeto("toPie");
   if (pie != null) { // el pie se escribe con su plantilla (/ayuda/Pie.xsl)
     java.io.ByteArrayOutputStream salida = new java.io.ByteArrayOutputStream();
     ((ip2.comun.ayuda.datos.TORecurso) pie).write(salida);
     out.write(salida.toString("UTF-8"));
   }
   Object escritor = b == null ? null : b.getObjeto("toMenu");
   if (escritor != null) {
     java.io.InputStream in = ((ip2.comun.ayuda.datos.TOAyudaWriter) escritor).getStream();
     try { out.write(org.apache.commons.io.IOUtils.toString(in, "UTF-8")); } finally { in.close(); }
   } %>
</body></html>
