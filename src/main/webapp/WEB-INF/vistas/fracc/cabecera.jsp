<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fracc" uri="http://ip2/tags/fracc" %>
<fracc:cabecera><p class="cabecera"><a href="<c:url value='/inicio'/>">Inicio</a> | <a href="<c:url value='/info/about'/>">Acerca de</a>
 | <a href="<c:url value='/desconectarse'/>">Desconectarse</a></p></fracc:cabecera>
