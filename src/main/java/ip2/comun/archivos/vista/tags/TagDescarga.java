package ip2.comun.archivos.vista.tags;

import ip2.comun.archivos.accesobd.TOArchivo;
import ip2.comun.archivos.control.ListaArchivosAccion;
import ip2.comun.archivos.negocio.ListaArchivosNegocio;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidades.traduccion.ConfiguracionI18N;
import ip2.comun.utilidades.traduccion.Traducible;
import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.servlet.jsp.JspTagException;
import javax.servlet.jsp.tagext.Tag;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * Clase TagDescarga:
 * Este tag muestra ficheros de un directorio y
 * para descargarlos.
 * 
 */

public class TagDescarga extends TagSupport implements Traducible
{

	/** Versión de serialización */
	private static final long serialVersionUID = 1L;
	
	/** Accion "Lista de Ficheros"  */
	private static final String ACCION_LISTAARCHIVOS = "LISARCH";
	
	/** Ruta por defecto.*/
	private static final String RUTA_POR_DEFECTO = ".";
	
	/** ruta por donde buscamos los ficheros. */
	String ruta;
	
	/** expresion para filtrar los ficheros del directorio. */
	String fichero;
	
	/** número máximo que de ficheros se cargarán. */
	Integer numMaxFicheros;
	
	/** para mostrar la ruta o no de cada fichero. */
	Boolean mostrarRuta = Boolean.TRUE;
	
	/** nombre para descargar. */
	String nombreFicheroGuardar;
	
	/**
	 * Literal texts for the button and the two messages. When null or empty, doEndTag replaces
	 * them with the localized message of the matching fracc.tags.descarga key.
	 */
	String textoBotonDescarga;
	
	String textoSiNoDescargable;
	
	String textoSiNoEncuentraFicheros;
	
	String bundle;
	
	/**
	 * Message keys passed to TagHelper.getMessageDeAtributoOClave together with the literal text
	 * and a default key.
	 */
	String claveTextoBotonDescarga;
	
	String claveTextoSiNoDescargable;
	
	String claveTextoSiNoEncuentraFicheros;
		
	/**
	 * Metodo que se ejecuta al cerrar la etiqueta.
	 * 
	 * Reune los datos necesarios y genera el HTML con los botones de descarga.
	 * Muestra mensaje en caso de que no haya ficheros recuperados.
	 * 
	 * @return int indica como continuar después de procesar la etiqueta 
	 * (se continúa evaluando el resto de la página).
	 * 
	 * @throws JspTagException Excepción de tipo "Error al ejecutar el tag"
	 */
	public int doEndTag() throws JspTagException
	{
		// Resolved defaults are written into the tag's own fields during this call, and the
		// attribute values are put back at the end: ruta ".", filter "*.*", 500 files, mostrarRuta
		// true and save name "fichero".
		String rutaAtributo = ruta;
		String ficheroAtributo = fichero;
		Integer numMaxFicherosAtributo = numMaxFicheros;
		Boolean mostrarRutaAtributo = mostrarRuta;
		String nombreFicheroGuardarAtributo = nombreFicheroGuardar;
		String textoBotonDescargaAtributo = textoBotonDescarga;
		String textoSiNoDescargableAtributo = textoSiNoDescargable;
		String textoSiNoEncuentraFicherosAtributo = textoSiNoEncuentraFicheros;
		String bundleAtributo = bundle;
		try
		{
			// Ruta donde buscamos los ficheros.
			ruta = ( ruta!=null && !"".equals(ruta) )? 
					ruta: RUTA_POR_DEFECTO;

			// Filtro para los ficheros del directorio.
			fichero = ( fichero!=null && !"".equals(fichero) )?
					fichero: "*.*";

			// número máximo de ficheros que se cargarán
			numMaxFicheros = numMaxFicheros==null? 500: numMaxFicheros.intValue();
			
			// Atributo para mostrar la ruta o no de cada fichero
			mostrarRuta = mostrarRuta==null? Boolean.valueOf(true): mostrarRuta;
			
			// Nombre para guardar la descarga
			nombreFicheroGuardar = ( nombreFicheroGuardar!=null && !"".equals(nombreFicheroGuardar) )?
					nombreFicheroGuardar: "fichero";
			
			// Each default is looked up with LocaleHelper.getLocaleAplicable() and no message
			// arguments.
			textoBotonDescarga = (textoBotonDescarga!=null && !"".equals(textoBotonDescarga))?
							textoBotonDescarga:
								TagHelper
									.getMessageSource()
									.getMessage("fracc.tags.descarga.textoBotonDescarga", null, null, LocaleHelper.getLocaleAplicable());
			
			textoSiNoDescargable = (textoSiNoDescargable!=null && !"".equals(textoSiNoDescargable))?
						textoSiNoDescargable:
							TagHelper
								.getMessageSource()
								.getMessage("fracc.tags.descarga.textoSiNoDescargable", null, null, LocaleHelper.getLocaleAplicable());
			
			textoSiNoEncuentraFicheros = (textoSiNoEncuentraFicheros!=null && !"".equals(textoSiNoEncuentraFicheros))?
						textoSiNoEncuentraFicheros:
							TagHelper
								.getMessageSource()
								.getMessage("fracc.tags.descarga.textoSiNoEncuentraFicheros", null, null, LocaleHelper.getLocaleAplicable());
			
			bundle = ( bundle!=null && !"".equals(bundle) )?
						bundle: ConfiguracionI18N.getConfiguracionI18N().getBundlePorDefecto().getAlias();
			

			// The literal text given here is the attribute as set on the tag, without the
			// localized default above.
			String tradTextoBotonDescarga = TagHelper.getMessageDeAtributoOClave(
     				textoBotonDescargaAtributo,
     				claveTextoBotonDescarga,
     				"fracc.tags.descarga.textoBotonDescarga");

			String tradTextoSiNoDescargable = TagHelper.getMessageDeAtributoOClave(
     				textoSiNoDescargableAtributo,
     				claveTextoSiNoDescargable,
     				"fracc.tags.descarga.textoSiNoDescargable");

			String tradTextoSiNoEncuentraFicheros = TagHelper.getMessageDeAtributoOClave(
     				textoSiNoEncuentraFicherosAtributo,
     				claveTextoSiNoEncuentraFicheros,
     				"fracc.tags.descarga.textoSiNoEncuentraFicheros");
			
			// Must run after the defaults above, because getListaArchivos unboxes numMaxFicheros
			// and uses ruta and fichero as resolved.
			TOArchivo[] lista = getListaArchivos();
			
			StringBuilder codigoHTML = new StringBuilder();
			
			// A null list shows the not-found text. Exactly one file gets a lone button without a
			// table. An empty array or two or more files get the table, so an empty result renders
			// only the header row.
			if( lista==null )
				codigoHTML.append( tradTextoSiNoEncuentraFicheros );
			else if( lista.length==1 )
			{
				if( lista[0].isDescargable() )
				{
					String ficheroDescarga = lista[0].getRutaYNombre();
					// Without a save name attribute the single file is offered under its own name.
					String nombreDescarga = 
							( nombreFicheroGuardarAtributo==null || "".equals( nombreFicheroGuardarAtributo ) )?
									lista[0].getNombre(): 
									nombreFicheroGuardar;
					codigoHTML
					.append("<input type=\"button\" ")
					.append("name=\"boton_desc_lis_arch\" ")
					.append("value=\"").append( tradTextoBotonDescarga ).append("\" ")
					.append("class=\"boton\" ")
					.append("onClick=\"window.location.href='")
					.append(getUrl(ficheroDescarga, nombreDescarga))
					.append("';\">");
				}
				else // !lista[0].isDescargable()
					codigoHTML.append( tradTextoSiNoDescargable );
			}
			else // lista=={0, 2..n}
			{
				codigoHTML
					.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"2\" width=\"90%\">");
				codigoHTML
					.append("      <tr>");
				codigoHTML
					.append("        <th align=\"left\">")
					.append( TagHelper.getMessageSource().getMessage("fracc.tags.descarga.cabeceraTabla.rutaNombre", null, null, LocaleHelper.getLocaleAplicable()) )
					.append("</th>");
				codigoHTML
					.append("        <th>")
					.append( TagHelper.getMessageSource().getMessage("fracc.tags.descarga.cabeceraTabla.descargas", null, null, LocaleHelper.getLocaleAplicable()) )
					.append("</th>");
				codigoHTML
					.append("      </tr>");

				for( int j=0; j<lista.length; j++ )
				{
					String ficheroDescarga = lista[j].getRutaYNombre();
					String nombreDescarga = 
							"".equals(nombreFicheroGuardar)?
									lista[j].getNombre(): 
									nombreFicheroGuardar;

					String rutaCompleta = lista[j].getRutaYNombre();
					String nombreFichero = mostrarRuta.booleanValue()? 
							rutaCompleta: lista[j].getNombre();

					boolean descargable = lista[j].isDescargable();

					codigoHTML
						.append("      <tr>");
					// Only the displayed name is HTML-escaped. In the URL, encoding already turns
					// quotes into %22 and %27, so they cannot close the onClick attribute or the
					// JavaScript string.
					codigoHTML
						.append("        <td align=\"left\">")
						.append( escaparHtml(nombreFichero) )
						.append("</td>");
					codigoHTML
						.append("        <td align=\"center\">");

					if( descargable )
					{
						// In the table each file is offered under its own name, replacing the
						// value chosen above, unlike the single-file case.
						ficheroDescarga = lista[j].getRutaYNombre();
						nombreDescarga = lista[j].getNombre();
						codigoHTML
							.append("          <input type=\"button\" ")
							.append("name=\"boton\" ")
							.append("value=\"").append( tradTextoBotonDescarga ).append("\" ")
							.append("class=\"boton\" ")
							.append("onClick=\"window.location.href='")
							.append(getUrl(ficheroDescarga, nombreDescarga))
							.append("';\">");
					}
					else // !lista[j].isDescargable()
						codigoHTML.append( tradTextoSiNoDescargable );

					codigoHTML.append("        </td>");
					codigoHTML.append("      </tr>");
				}
				codigoHTML.append("    </table>");
			} // Fin if( lista==null )

			// Output is printed once, after the whole HTML is built, so a failure while building
			// writes nothing partial to the page.
			pageContext.getOut().print(codigoHTML);
		} 
		catch (Exception e)
		{
			throw new JspTagException("Ocurrió un problema al ejecutar el tag", e);
		}
		finally
		{
			ruta = rutaAtributo;
			fichero = ficheroAtributo;
			numMaxFicheros = numMaxFicherosAtributo;
			mostrarRuta = mostrarRutaAtributo;
			nombreFicheroGuardar = nombreFicheroGuardarAtributo;
			textoBotonDescarga = textoBotonDescargaAtributo;
			textoSiNoDescargable = textoSiNoDescargableAtributo;
			textoSiNoEncuentraFicheros = textoSiNoEncuentraFicherosAtributo;
			bundle = bundleAtributo;
		}
		
		// The rest of the page is always evaluated after the tag.
		return Tag.EVAL_PAGE;
	} // Fin doEndTag
	
	/**
	 * Asigna el nombre con el que se guardará un fichero en descarga.
	 * 
	 * @param nombreFicheroGuardar Nombre con el que se guardará el fichero en descargas
	 */
	public void setNombreFicheroGuardar(String nombreFicheroGuardar)
	{
		this.nombreFicheroGuardar= nombreFicheroGuardar;
	} // Fin setNombreFicheroGuardar
	
	/**
	 * @param ruta ruta para la busqueda de ficheros.
	 */
	public void setRuta(String ruta)
	{
		this.ruta = ruta;
	} // Fin setRuta
	
	/**
	 * @param fichero expresion para filtrar los ficheros.
	 */
	public void setFichero(String fichero)
	{
		this.fichero = fichero;
	} // Fin setFichero

	/**
	 * @param numMaxFicheros Número máximo de ficheros a mostrar.
	 */
	public void setNumMaxFicheros(Integer numMaxFicheros)
	{
		this.numMaxFicheros = numMaxFicheros;
	} // Fin setNumMaxFicheros
	
	/**
	 * Establece si se muestra la ruta completa del fichero en el tag.
	 * 
	 * @param mostrarRuta
	 * 		True si se muestra la ruta completa (por defecto), falso en otro caso.
	 */
	public void setMostrarRuta( Boolean mostrarRuta )
	{
		this.mostrarRuta= mostrarRuta;
	} // Fin setMostrarRuta

	/**
	 * Establece el texto que se mostrará en el botón para descargar.
	 * 
	 * @param textoBotonDescarga Texto a mostrar en el botón para descargar.
	 */
	public void setTextoBotonDescarga(String textoBotonDescarga)
	{
		this.textoBotonDescarga= textoBotonDescarga;
	}

	/**
	 * Establece el texto que se mostrará cuando un fichero no sea descargable.
	 * 
	 * @param textoSiNoDescargable Texto a mostrar cuando un fichero no sea descargable.
	 */
	public void setTextoSiNoDescargable(String textoSiNoDescargable)
	{
		this.textoSiNoDescargable= textoSiNoDescargable;
	} // Fin setTextoSiNoDescargable

	/**
	 * Establece el texto que se mostrará cuando no se encuentren ficheros.
	 * @param textoSiNoEncuentraFicheros Texto a mostrar cuando no se encuentren ficheros
	 */
	public void setTextoSiNoEncuentraFicheros(
			String textoSiNoEncuentraFicheros)
	{
		this.textoSiNoEncuentraFicheros = textoSiNoEncuentraFicheros;
	}
	
	/**
	 * Establece el alias del bundle en que se encuentra el mensaje.
	 * 
	 * @param bundle Alias del bundle
	 */
	public void setBundle(String bundle)
	{
		this.bundle= bundle;
	} // Fin setBundle
	
	/**
	 * Establece la clave del mensaje del botón de descarga a recuperar.
	 * 
	 * @param claveTextoBotonDescarga Clave del mensaje del botón de descarga
	 */
	public void setClaveTextoBotonDescarga(String claveTextoBotonDescarga)
	{
		this.claveTextoBotonDescarga= claveTextoBotonDescarga;
	} // Fin setClaveTextoBotonDescarga
	
	/**
	 * Establece la clave del mensaje a mostrar cuando el fichero no sea descargable a recuperar.
	 * 
	 * @param claveTextoSiNoDescargable Clave del mensaje a mostrar cuando el fichero no sea descargable
	 */
	public void setClaveTextoSiNoDescargable(String claveTextoSiNoDescargable)
	{
		this.claveTextoSiNoDescargable= claveTextoSiNoDescargable;
	} // Fin setClaveTextoSiNoDescargable

	/**
	 * Establece la clave del mensaje a mostrar cuando no se encuentren ficheros a recuperar.
	 * @param claveTextoSiNoEncuentraFicheros Clave del mensaje a mostrar cuando no se encuentren ficheros a recuperar
	 */
	public void setClaveTextoSiNoEncuentraFicheros(
			String claveTextoSiNoEncuentraFicheros)
	{
		this.claveTextoSiNoEncuentraFicheros = claveTextoSiNoEncuentraFicheros;
	}


	/**
	 * 
	 * @param ficheroDescarga ruta y nombre del fichero a descargar.
	 * @param nombreDescarga nombre con el que guardamos el fichero al descargarlo.
	 * @return
	 * 		Devuelve la url con todos los datos.
	 */
	private static StringBuilder getUrl(
			String ficheroDescarga,
			String nombreDescarga)
	{
		StringBuilder url= new StringBuilder("");
		// ACCION=LISARCH with ESTADO=2 forms the download request. Path and name are URL-encoded
		// so separators in them cannot add parameters. For example, "a b&c.txt" becomes
		// "a+b%26c.txt".
		url.append("ServletAccion?")
		.append("ACCION=").append(ACCION_LISTAARCHIVOS).append("&")
		.append("ESTADO=").append(ListaArchivosAccion.E_DESCARGA_ARCHIVO).append("&")
		.append("FICHERO_DESCARGA").append("=").append(codificarUrl(ficheroDescarga)).append("&")
		.append("NOMBRE_DESCARGA").append("=").append(codificarUrl(nombreDescarga));

		return url;
	} // Fin getUrl

	/**
	 * Codifica un valor para incluirlo como parámetro de una url.
	 * 
	 * @param valor valor a codificar.
	 * @return valor codificado.
	 */
	private static String codificarUrl(String valor)
	{
		try
		{
			// String.valueOf turns null into the text "null", which is what gets encoded. UTF-8 is
			// a charset every Java platform must support, so the catch is not expected to run.
			return URLEncoder.encode(String.valueOf(valor), "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Escapa los caracteres especiales de HTML de un texto.
	 * 
	 * @param texto texto a escapar.
	 * @return texto escapado.
	 */
	private static String escaparHtml(String texto)
	{
		// Null comes back as null, and appending it to the caller's StringBuilder prints "null".
		// For example, <a href> becomes &lt;a href&gt;.
		if (texto == null)
			return null;
		StringBuilder sb = new StringBuilder(texto.length());
		for (int i = 0; i < texto.length(); i++)
		{
			char c = texto.charAt(i);
			switch (c)
			{
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/** getListaArchivos:
	 *  obtiene un array con los objetos de tipo TOArchivo
	 *  correspondientes a los ficheros preparados para ser descargados.
	 * 
	 * @return
	 * 		Devuelve un array con los objetos de tipo TOArchivo
	 * 		correspondientes a los ficheros preparados para ser descargados
	 * 
	 * @throws JspTagException
	 * 		Excepción producida al obtener el array de los TOArchivos correspondientes.
	 */
	private TOArchivo[] getListaArchivos()
	throws JspTagException
	{
		TOArchivo[] lista= null;

		try
		{
			ListaArchivosNegocio listaArchivos= new ListaArchivosNegocio(ruta);
			// Throws NullPointerException if numMaxFicheros was not defaulted first, as doEndTag
			// does.
			lista= listaArchivos.getArchivos(this.numMaxFicheros.intValue(), this.fichero, true );
		}
		catch(ExcepcionFuncional ef )
		{
			// Only ExcepcionFuncional is wrapped here, with the class name prefixed to its full
			// details. Runtime exceptions pass through unchanged.
			throw new JspTagException(TagDescarga.class.getName()+ ef.getInformacionCompleta(), ef );
		}

		return lista;
	} // Fin getListaArchivos
} // Fin TagDescarga
