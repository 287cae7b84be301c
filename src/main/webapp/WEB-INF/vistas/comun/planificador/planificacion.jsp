<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<%@ taglib prefix="comun" uri="http://ip2/tags/comun" %>
<%-- PLANIFICACION 0: tareas guardadas por instancia; 1: planificar una tarea (nueva o guardada) con su disparador;
     2: sólo un disparador para una tarea guardada; 3: levantar los planificadores --%>
<jsp:useBean id="ahora" class="java.util.Date"/>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><comun:htmlHead/><title>Planificación</title></head>
<body>
<jsp:include page="/WEB-INF/vistas/fracc/cabecera.jsp"/>
<h1>Planificación de tareas</h1>
<comun:mensaje listaMensajes="${ListaMensajes}"/>
<c:if test="${not empty beanPlanificador.resultadoInicioServicio}"><p><c:out value="${beanPlanificador.resultadoInicioServicio}"/></p></c:if>
<h2>Tareas guardadas</h2>
<table border="1">
<tr><th>Planificador</th><th>Tarea</th><th>Grupo</th><th>Clase</th><th>Descripción</th></tr>
<c:forEach var="i" items="${beanPlanificador.listaTareasEnBD}"><c:forEach var="t" items="${i.value}">
<tr><td><c:out value="${i.key}"/></td><td><c:out value="${t.nombre}"/></td><td><c:out value="${t.grupo}"/></td>
 <td><c:out value="${t.claseTarea.name}"/></td><td><c:out value="${t.descripcion}"/></td></tr>
</c:forEach></c:forEach>
</table>
<h2>Planificar</h2>
<form method="post" action="ServletAccion">
<input type="hidden" name="ACCION" value="PLANIFICACION">
<p><label><input type="radio" name="ESTADO" value="1" checked> Tarea y disparador</label>
 <label><input type="radio" name="ESTADO" value="2"> Sólo disparador (tarea guardada)</label></p>
<p>Planificador: <input type="text" name="NOMBRE_INSTANCIA" value="<c:out value='${beanPlanificador.nombreInstancia}'/>"></p>
<fieldset><legend>Tarea</legend>
<p><label><input type="radio" name="ORIGEN_TAREA" value="nueva" checked> Nueva, de la clase</label>
 <input type="text" name="CLASE_TAREA_NUEVA" size="60"></p>
<p>Nombre: <input type="text" name="NOMBRE_TAREA"> Grupo: <input type="text" name="GRUPO_TAREA">
 <label><input type="checkbox" name="GRUPO_TAREA_DEFECTO" value="1"> grupo por defecto</label>
 <label><input type="checkbox" name="TAREA_DURADERA" value="true"> duradera</label></p>
<p>Descripción: <input type="text" name="DESCRIPCION_TAREA" size="60"></p>
<p><label><input type="radio" name="ORIGEN_TAREA" value="bd"> Guardada:</label>
 <select name="CLASE_TAREA_EN_BD"><c:forEach var="i" items="${beanPlanificador.listaTareasEnBD}"><c:forEach var="t" items="${i.value}">
 <option value="<c:out value='${t.nombre}#${t.grupo}'/>"><c:out value="${t.nombre} (${t.grupo})"/></option></c:forEach></c:forEach></select></p>
</fieldset>
<fieldset><legend>Disparador</legend>
<p>Nombre: <input type="text" name="NOMBRE_DISPARADOR"> Grupo: <input type="text" name="GRUPO_DISPARADOR">
 <label><input type="checkbox" name="GRUPO_DISPARADOR_DEFECTO" value="1"> grupo por defecto</label></p>
<p>Inicio: <input type="text" name="MOMENTO_INICIO" value="<fmt:formatDate value='${ahora}' pattern='dd/MM/yyyy HH:mm:ss'/>">
 Fin: <input type="text" name="MOMENTO_FIN"> (dd/mm/aaaa hh:mm:ss)</p>
<p><label><input type="radio" name="TIPO_DISPARADOR" value="Simple" checked> Simple:</label>
 repeticiones <input type="text" name="NUM_REPETICIONES" size="4"> cada <input type="text" name="INTERVALO_REPETICIONES" size="8"> ms;
 si falla <select name="MISFIRE_SIMPLE"><c:forEach var="a" items="${beanPlanificador.accionLazamientoFallidoDisparadorSimple}"><option><c:out value="${a.key}"/></option></c:forEach></select></p>
<p><label><input type="radio" name="TIPO_DISPARADOR" value="Cron"> Cron:</label> <input type="text" name="EXPRESION_CRON">
 si falla <select name="MISFIRE_CRON"><c:forEach var="a" items="${beanPlanificador.accionLazamientoFallidoDisparadorCron}"><option><c:out value="${a.key}"/></option></c:forEach></select></p>
<p>Calendario: <select name="CALENDARIOS"><option>[Ninguno]</option>
<% ip2.comun.controlapp.negocio.BeanGenerico b = (ip2.comun.controlapp.negocio.BeanGenerico) request.getAttribute("Bean");
   for (int n = 1; b != null && n <= b.getNumElemsLista("LISTA_CALENDARIOS"); n++) { %>
 <option><%= org.apache.commons.lang.StringEscapeUtils.escapeHtml(b.getValorLista("LISTA_CALENDARIOS", n, "NOMBRE_CLAENDARIO")) %></option><% } %></select></p>
<c:if test="${not empty beanPlanificador.listaNombresSubaplicacionesConEsquema}"><p>Subaplicaciones:
 <c:forEach var="s" items="${beanPlanificador.listaNombresSubaplicacionesConEsquema}"><label><input type="checkbox" name="SUBAPLICACIONES" value="<c:out value='${s}'/>"> <c:out value="${s}"/></label> </c:forEach></p></c:if>
</fieldset>
<p><input type="submit" value="Planificar"></p>
</form>
<p><a href="ServletAccion?ACCION=PLANIFICACION&amp;ESTADO=3">Levantar los planificadores</a></p>
</body></html>
