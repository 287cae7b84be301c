/*
 * Renders a filterable drop-down: a jQuery UI widget script, CSS rules and a hidden select whose
 * options the page supplies as the tag body. doStartTag writes the script, styles and the opening
 * span/select in that order, the body's options follow, and doEndTag closes the select and span.
 * In the browser the widget hides the select and shows a text input with autocomplete plus a
 * button that lists every option. The ancho, alto and id attributes are shared by all generated
 * parts, and id prefixes the CSS classes and names the widget.
 */
package ip2.fracc.vista.comun.tag;

import ip2.comun.utilidades.formateo.vista.FormateadorJavascript;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.vista.comun.TagHelper;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

import org.springframework.context.MessageSource;

/**
 * Tag para la creación de combo con filtrado
 * 
 * FORMATO EL DEL TAG:
 * 
 * <fracc:comboConFiltrado id=?? ancho=? alto=?></fracc:comboConFiltrado>
 */
public class ComboConFiltradoTag extends TagSupport {

	/** Id de la versión. */
	private static final long serialVersionUID = 1L;
	/** Fuente de mensajes */
	private MessageSource messageSource;
	/** Ancho del combo */
	String ancho = "250";
	/** Alto del elemento desplegable */
	String alto = "400";
	/** Id del combo */
	String id = "IDCOMBO";

	/**
	 * Inicia el etiquetado
	 */
	@Override
	public int doStartTag() throws JspTagException {
		// The script, styles and opening markup go into one buffer and are printed in a single
		// write, so a failure in any step prints none of them.
		StringBuilder codigoHTML = new StringBuilder();
		try {
			generarCodigoJQuery(codigoHTML);
			generarEstilos(codigoHTML);
			generarCodigoAbreCombo(codigoHTML);
			pageContext.getOut().print(codigoHTML);
		} catch (Exception e) {
			// Any failure, including a write error or a message lookup error, surfaces to the JSP
			// as a JspTagException carrying the cause.
			throw new JspTagException("Ocurrió un problema al generar el tag", e);
		}
		// EVAL_BODY_INCLUDE writes the tag body straight into the output, inside the select just
		// opened, so the body is expected to hold the option elements that the widget reads.
		return Tag.EVAL_BODY_INCLUDE;
	}

	/**
	 * Finaliza el etiquetado
	 */
	@Override
	public int doEndTag() throws JspTagException {
		try {
			// Must close exactly the span and select opened by generarCodigoAbreCombo, or the
			// body's options end up outside the select.
			StringBuilder codigoHTML = new StringBuilder();
			generarCodigoCierraCombo(codigoHTML);
			pageContext.getOut().print(codigoHTML);
		} catch (Exception e) {
			throw new JspTagException("Ocurrió un problema al generar el tag", e);
		}
		return Tag.EVAL_PAGE;
	}

	/**
	 * Crear el código html de cierre del combo
	 * 
	 * @param codigoHTML El código html
	 */
	private void generarCodigoCierraCombo(StringBuilder codigoHTML) {
		codigoHTML.append("    </select>\n");
		codigoHTML.append("</span>\n");
	}

	/**
	 * Crear el código html de apertura del combo
	 * 
	 * @param codigoHTML El código html
	 */
	private void generarCodigoAbreCombo(StringBuilder codigoHTML) {
		// The id is inserted as-is as the span class and as the select's id, name and class, so
		// the form submits the chosen option under that name; for id="pais" the select is reached
		// by '#pais' and the wrapper gets class 'pais-combobox'.
		codigoHTML.append("<span class='").append(id).append("'>");
		codigoHTML.append("    <select id='").append(id).append("' name='").append(id).append("' class='").append(id)
				.append("'>\n");
		// The empty option has no value, so _source never offers it, and when no other option is
		// selected the input starts empty.
		codigoHTML.append("        <option></option>\n");
	}

	/**
	 * Crear el código html de la funcionalidad del combo
	 * 
	 * @param codigoHTML El código html
	 */
	private void generarCodigoJQuery(StringBuilder codigoHTML) {
		// $.widget with the name '<id>.combobox' registers the plugin as $.fn.combobox, which the
		// ready handler at the end of the script applies to the select.
		codigoHTML.append("<script>");
		codigoHTML.append("(function( $ ) {\n");
		codigoHTML.append("       $.widget( '").append(id).append(".combobox', {\n");
		codigoHTML.append("         _create: function() {\n");
		codigoHTML.append("           this.wrapper = $( '<span>' )\n");
		codigoHTML.append("             .addClass( '").append(id).append("-combobox' )\n");
		codigoHTML.append("             .insertAfter( this.element );\n");
		codigoHTML.append(" \n");
		// The select stays in the form, hidden, and keeps the real value; the visible input and
		// button live in the wrapper span inserted after it.
		codigoHTML.append("           this.element.hide();\n");
		codigoHTML.append("           this._createAutocomplete();\n");
		codigoHTML.append("           this._createShowAllButton();\n");
		codigoHTML.append("         },\n");
		codigoHTML.append(" \n");
		codigoHTML.append("         _createAutocomplete: function() {\n");
		codigoHTML.append("           var selected = this.element.children( ':selected' ),\n");
		// The input starts with the selected option's text only if that option has a non-empty
		// value.
		codigoHTML.append("             value = selected.val() ? selected.text() : '';\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           this.input = $( '<input>' )\n");
		codigoHTML.append("             .appendTo( this.wrapper )\n");
		codigoHTML.append("             .val( value )\n");
		codigoHTML.append("             .attr( 'title', '' )\n");
		codigoHTML
				.append("             .addClass( '").append(id).append("-combobox-input ui-widget ui-widget-content ui-state-default ui-corner-left' )\n");
		codigoHTML.append("             .autocomplete({\n");
		// A zero delay and a zero minimum length let an empty term trigger a search, which the
		// show-all button relies on.
		codigoHTML.append("               delay: 0,\n");
		codigoHTML.append("               minLength: 0,\n");
		codigoHTML.append("               source: $.proxy( this, '_source' )\n");
		codigoHTML.append("             })\n");
		codigoHTML.append("             .tooltip({\n");
		codigoHTML.append("               tooltipClass: 'ui-state-highlight'\n");
		codigoHTML.append("             });\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           this._on( this.input, {\n");
		codigoHTML.append("             autocompleteselect: function( event, ui ) {\n");
		// Choosing a suggestion marks the matching option of the hidden select as selected, so the
		// form posts its value.
		codigoHTML.append("               ui.item.option.selected = true;\n");
		codigoHTML.append("               this._trigger( 'select', event, {\n");
		codigoHTML.append("                 item: ui.item.option\n");
		codigoHTML.append("               });\n");
		codigoHTML.append("             },\n");
		codigoHTML.append(" \n");
		// When the input loses focus after its text changed, _removeIfInvalid checks the typed
		// text against the options.
		codigoHTML.append("             autocompletechange: '_removeIfInvalid'\n");
		codigoHTML.append("           });\n");
		codigoHTML.append("         },\n");
		codigoHTML.append(" \n");
		codigoHTML.append("         _createShowAllButton: function() {\n");
		codigoHTML.append("           var input = this.input,\n");
		codigoHTML.append("             wasOpen = false;\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           $( '<a>' )\n");
		codigoHTML.append("             .attr( 'tabIndex', -1 )\n");
		codigoHTML
				.append("             .attr( 'title', '")
				.append(FormateadorJavascript.escaparAJavascript(TagHelper.getMessage("fracc.tag.combo.tooltip", null, "Muestra todos los elementos",
						ContextoFraccHelper.getLocaleFRACC().getLocaleAplicable()))).append("' )\n");
		codigoHTML.append("             .tooltip()\n");
		codigoHTML.append("             .appendTo( this.wrapper )\n");
		codigoHTML.append("             .button({\n");
		codigoHTML.append("               icons: {\n");
		codigoHTML.append("                 primary: 'ui-icon-triangle-1-s'\n");
		codigoHTML.append("               },\n");
		codigoHTML.append("               text: false\n");
		codigoHTML.append("             })\n");
		codigoHTML.append("             .removeClass( 'ui-corner-all' )\n");
		codigoHTML.append("             .addClass( '").append(id).append("-combobox-toggle ui-corner-right' )\n");
		codigoHTML.append("             .mousedown(function() {\n");
		// Visibility is captured on mousedown, before the click handler runs, so a click while the
		// list is open leaves it closed instead of reopening it.
		codigoHTML.append("               wasOpen = input.autocomplete( 'widget' ).is( ':visible' );\n");
		codigoHTML.append("             })\n");
		codigoHTML.append("             .click(function() {\n");
		codigoHTML.append("               input.focus();\n");
		codigoHTML.append(" \n");
		codigoHTML.append("               // Se cierra si ya está visible\n");
		codigoHTML.append("               if ( wasOpen ) {\n");
		codigoHTML.append("                 return;\n");
		codigoHTML.append("               }\n");
		codigoHTML.append(" \n");
		codigoHTML.append("               // Pasa una cadena vacía como valor de búsqueda para mostrar todos los registros\n");
		codigoHTML.append("               input.autocomplete( 'search', '' );\n");
		codigoHTML.append("             });\n");
		codigoHTML.append("         },\n");
		codigoHTML.append(" \n");
		codigoHTML.append("         _source: function( request, response ) {\n");
		// The term is escaped so it matches literally, as a case-insensitive substring: typing
		// 'ar' offers both 'Argentina' and 'Bulgaria'.
		codigoHTML.append("           var matcher = new RegExp( $.ui.autocomplete.escapeRegex(request.term), 'i' );\n");
		codigoHTML.append("           response( this.element.children( 'option' ).map(function() {\n");
		codigoHTML.append("             var text = $( this ).text();\n");
		// Options with an empty value are skipped, and an empty term keeps every other option;
		// jQuery's map drops the undefined results of skipped options.
		codigoHTML.append("             if ( this.value && ( !request.term || matcher.test(text) ) )\n");
		codigoHTML.append("               return {\n");
		codigoHTML.append("                 label: text,\n");
		codigoHTML.append("                 value: text,\n");
		codigoHTML.append("                 option: this\n");
		codigoHTML.append("               };\n");
		codigoHTML.append("           }) );\n");
		codigoHTML.append("         },\n");
		codigoHTML.append(" \n");
		codigoHTML.append("         _removeIfInvalid: function( event, ui ) {\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           // Elememento seleccionado. Ya está todo hecho\n");
		// ui.item is set only when the value came from a suggestion, which has already selected
		// its option.
		codigoHTML.append("           if ( ui.item ) {\n");
		codigoHTML.append("             return;\n");
		codigoHTML.append("           }\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           // Realiza la búsqueda (case insensitive)\n");
		codigoHTML.append("           var value = this.input.val(),\n");
		codigoHTML.append("             valueLowerCase = value.toLowerCase(),\n");
		codigoHTML.append("             valid = false;\n");
		codigoHTML.append("           this.element.children( 'option' ).each(function() {\n");
		// Only an exact match of the whole text, ignoring case, counts; the first match is
		// selected and returning false stops the loop.
		codigoHTML.append("             if ( $( this ).text().toLowerCase() === valueLowerCase ) {\n");
		codigoHTML.append("               this.selected = valid = true;\n");
		codigoHTML.append("               return false;\n");
		codigoHTML.append("             }\n");
		codigoHTML.append("           });\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           // Si se encuentra un registro ya está todo hecho\n");
		codigoHTML.append("           if ( valid ) {\n");
		codigoHTML.append("             return;\n");
		codigoHTML.append("           }\n");
		codigoHTML.append(" \n");
		codigoHTML.append("           // Elimina valor incorrecto de filtro\n");
		codigoHTML.append("           this.input\n");
		codigoHTML.append("             .val( '' )\n");
		// The localized message is escaped for a single-quoted JavaScript string, and the typed
		// text is appended at run time between quotes: typing 'xyz' shows the message followed by
		// 'xyz'.
		codigoHTML
				.append("             .attr( 'title',  '")
				.append(FormateadorJavascript.escaparAJavascript(TagHelper.getMessage("fracc.tag.combo.sinregistros", null, "No se han encontrado registros para el filtro",
						ContextoFraccHelper.getLocaleFRACC().getLocaleAplicable()))).append(" \\''+ value + '\\'')\n");
		codigoHTML.append("             .tooltip( 'open' );\n");
		// Clearing the select's value means a rejected text leaves no earlier option selected.
		codigoHTML.append("           this.element.val( '' );\n");
		// The tooltip stays open for 2500 ms, after which it closes and its title is emptied.
		codigoHTML.append("           this._delay(function() {\n");
		codigoHTML.append("             this.input.tooltip( 'close' ).attr( 'title', '' );\n");
		codigoHTML.append("           }, 2500 );\n");
		// Resets the autocomplete's remembered term after the input was cleared, so it matches the
		// now empty input.
		codigoHTML.append("           this.input.autocomplete( 'instance' ).term = '';\n");
		codigoHTML.append("         },\n");
		codigoHTML.append(" \n");
		codigoHTML.append("         _destroy: function() {\n");
		// Undoes _create: removes the input and button and shows the original select again.
		codigoHTML.append("           this.wrapper.remove();\n");
		codigoHTML.append("           this.element.show();\n");
		codigoHTML.append("         }\n");
		codigoHTML.append("       });\n");
		codigoHTML.append("     })( jQuery );\n");
		codigoHTML.append(" \n");
		codigoHTML.append("     $(function() {\n");
		// Runs on document ready, so the select exists by then even though this script is printed
		// before it.
		codigoHTML.append("       $( '#").append(id).append("' ).combobox();\n");
		// The element with the fixed id 'toggle' switches the visibility of this combo's select.
		codigoHTML.append("       $( '#toggle' ).click(function() {\n");
		codigoHTML.append("         $( '#").append(id).append("' ).toggle();\n");
		codigoHTML.append("       });\n");
		codigoHTML.append("     });\n");
		codigoHTML.append("</script>");
	}

	/**
	 * Crear el código html de los estilos del combo
	 * 
	 * @param codigoHTML El código html
	 */
	private void generarEstilos(StringBuilder codigoHTML) {
		codigoHTML.append("   <style>");
		// This rule targets every autocomplete menu on the page: alto caps its height in pixels
		// and longer lists scroll vertically.
		codigoHTML.append("     .ui-autocomplete {");
		codigoHTML.append("         max-height: ").append(alto).append("px;");
		codigoHTML.append("         overflow-y: auto;   /* prevent horizontal scrollbar */");
		codigoHTML.append("         overflow-x: hidden; /* add padding to account for vertical scrollbar */");
		codigoHTML.append("         z-index:1000 !important;");
		codigoHTML.append("     }");
		// Relative positioning of the wrapper lets the absolutely positioned button stretch over
		// the input's full height.
		codigoHTML.append("     .").append(id).append("-combobox {");
		codigoHTML.append("         position: relative;");
		codigoHTML.append("         display: inline-block;");
		codigoHTML.append("     }");
		codigoHTML.append("     .").append(id).append("-combobox-toggle {");
		codigoHTML.append("        position: absolute;");
		codigoHTML.append("        top: 0;");
		codigoHTML.append("        bottom: 0;");
		codigoHTML.append("        margin-left: -1px;");
		codigoHTML.append("        padding: 0;");
		codigoHTML.append("        ");
		codigoHTML.append("     }");
		codigoHTML.append("     .").append(id).append("-combobox-input {");
		// ancho is followed by 'px', so it must be a bare number; the default 250 yields 'width:
		// 250px;'.
		codigoHTML.append("        width: ").append(ancho).append("px;");
		codigoHTML.append("        margin: 0;");
		codigoHTML.append("        padding: 5px 10px;");
		codigoHTML.append("     }");
		codigoHTML.append("   </style>");
	}

	/**
	 * Establece el ancho del combo
	 * 
	 * @param ancho El ancho del combo
	 */
	public final void setAncho(String ancho) {
		// Called by the container with the attribute value; when the attribute is absent the field
		// keeps its default of 250.
		this.ancho = ancho;
	}

	/**
	 * Establece el alto del elemento desplegable
	 * 
	 * @param alto El alto del elemento desplegable
	 */
	public final void setAlto(String alto) {
		// Without the attribute the menu height stays at 400 pixels.
		this.alto = alto;
	}

	/**
	 * Establece el id del combo
	 * 
	 * @param id El id del combo
	 */
	@Override
	public final void setId(String id) {
		// Overrides TagSupport.setId so the id attribute lands in this class's field, which every
		// generated fragment reads; without the attribute the id is IDCOMBO.
		this.id = id;
	}
}
