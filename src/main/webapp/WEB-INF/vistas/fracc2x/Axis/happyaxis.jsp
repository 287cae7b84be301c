<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Axis: componentes</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<fracc:titulo titulo="Axis: componentes"/>
<%-- Componentes que usa Axis: de dónde carga la aplicación la clase de cada uno --%>
<%
	String[][] componentes = { { "Axis", "org.apache.axis.transport.http.AxisServlet" }, { "JAX-RPC", "javax.xml.rpc.Service" },
			{ "SAAJ", "javax.xml.soap.SOAPMessage" }, { "Commons Discovery", "org.apache.commons.discovery.Resource" },
			{ "Commons Logging", "org.apache.commons.logging.Log" }, { "WSDL4J", "javax.wsdl.Definition" },
			{ "JAXP", "javax.xml.parsers.SAXParserFactory" }, { "Activation", "javax.activation.DataHandler" },
			{ "JavaMail", "javax.mail.internet.MimeMessage" } };
	java.util.Map<String, String> origenes = new java.util.LinkedHashMap<String, String>();
	for (String[] componente : componentes) {
		String origen;
		try {
			java.security.CodeSource codigo = Class.forName(componente[1]).getProtectionDomain().getCodeSource();
			origen = codigo == null ? "JDK" : String.valueOf(codigo.getLocation());
		} catch (ClassNotFoundException e) {
			origen = "no encontrada";
		}
		origenes.put(componente[0] + " (" + componente[1] + ")", origen);
	}
	pageContext.setAttribute("origenes", origenes);
%>
<table border="1"><c:forEach var="c" items="${origenes}"><tr><th><c:out value="${c.key}"/></th><td><c:out value="${c.value}"/></td></tr></c:forEach></table>
<%@ include file="/WEB-INF/vistas/fracc/modelo.jspf" %>
</body></html>
