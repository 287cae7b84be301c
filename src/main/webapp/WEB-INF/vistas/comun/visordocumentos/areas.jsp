<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="visor" uri="http://ip2/tags/visordocumentos" %>
<%-- VER_DOC_ED_ANT, estado 6 (GestionDocumentosAntAccion): las áreas de origen del gasto de la fila NUMFILA --%>
<visor:combo identificador="AREAORGGAS${Bean.datos.NUMFILA}" tablaVal="${Bean.datos.LCODAREAORGGAS}"
	tablaDesc="${Bean.datos.LDESAREAORGGAS}" mostrarCodigo="true"/>
