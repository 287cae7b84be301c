<%-- Vista en blanco del visor doble: el documento ya se ha escrito en la respuesta --%>
