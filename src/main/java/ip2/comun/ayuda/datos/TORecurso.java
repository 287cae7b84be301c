package ip2.comun.ayuda.datos;

import ip2.comun.ayuda.utilidades.XMLUtilidades;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;

import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.ServletContext;

/**
 * Clase que alberga los datos (o su ubicación) de cualquier recurso sobre el
 * cual la aplicacion de Ayuda puede realizar operaciones.
 * 
 */
public class TORecurso
{
    /**
     * Class name reported as the origin in the exceptions thrown below.
     */
    private static final String ESTA_CLASE = TORecurso.class.getName();

	private String codigoProyecto = null;

	private String codigoRecurso = null;

	private String codigoTipoRecurso = null;

	private String urlRecurso = null;

	private String textoEnlaceRecurso = null;

	private String descProyecto = null;

	private String orden = null;

	private String nivel = null;

	private String codigoRecursoPadre = null;

	/**
	 * Source of the content for write and getInputStream. It must be set before either is called.
	 */
	private TOAyudaWriter toAyudaWriter = null;

	private TORecurso[] referencias = null;

	/**
	 * When set, its content is used as an XSLT stylesheet over this resource's content.
	 */
	private TORecurso plantilla = null;

	private TOTipoRecurso tipoRecurso = null;

	/**
	 * Entries serialised by toXML. It must be non-null before toXML is called.
	 */
	private TORecurso[] arbolMenu = null;

	/**
	 * Set only by the context-and-URL constructor or by setContext. The copy constructor does not
	 * carry it over.
	 */
	private ServletContext context = null;

	/**
	 * Constructor
	 * 
	 */
	public TORecurso(String codigoProyecto, TORecurso[] arbolMenu)
	{
		super();
		this.codigoProyecto = codigoProyecto;
		this.arbolMenu = arbolMenu;

	}

	/**
	 * @param codigoProyecto
	 * @param codigoRecurso
	 */
	public TORecurso(String codigoProyecto, String codigoRecurso)
	{
		super();
		this.codigoProyecto = codigoProyecto;
		this.codigoRecurso = codigoRecurso;
	}

	public TORecurso(ServletContext context, String URLREC)
	{
		super();
		this.context = context;
		this.urlRecurso = URLREC;
	}

	/**
	 * Constructor
	 * 
	 * @param codigoProyecto
	 * @param codigoRecurso
	 * @param CODTPREC
	 * @param URLREC
	 * @param TXTLINKREC
	 */
	public TORecurso(String codigoProyecto, String codigoRecurso,
			String CODTPREC, String URLREC, String TXTLINKREC)
	{
		this(codigoProyecto, codigoRecurso);
		this.codigoTipoRecurso = CODTPREC;
		this.urlRecurso = URLREC;
		this.textoEnlaceRecurso = TXTLINKREC;
	}

	/**
	 * Constructor que copia los datos de otro objeto TORecurso
	 * 
	 * @param toRecurso
	 */
	public TORecurso(TORecurso toRecurso)
	{
		// Writer, template, reference array, type and menu array are the same objects as in the
		// source, shared rather than duplicated. context, orden, nivel and codigoRecursoPadre are
		// not copied and stay null.
		this(toRecurso.getCodigoProyecto(), toRecurso.getCodigoRecurso(),
				toRecurso.getCodigoTipoRecurso(), toRecurso.getUrlRecurso(),
				toRecurso.getTextoEnlaceRecurso());
		this.toAyudaWriter = toRecurso.getToAyudaWriter();
		this.plantilla = toRecurso.getPlantilla();
		this.referencias = toRecurso.getReferencias();
		this.tipoRecurso = toRecurso.getTipoRecurso();
		this.arbolMenu = toRecurso.getArbolMenu();
		this.descProyecto = toRecurso.getDescProyecto();
	}

	/**
	 * Metodo para volcar el objeto al OutputStream dado como argumento
	 * 
	 * @param salida
	 */
	public void write(OutputStream salida) throws ExcepcionFuncional
	{
        InputStream streamRecurso = null;
        InputStream streamPlantilla = null;
		try
		{
            // Failures in reading the content, reading the template or the transform or copy are
            // all rethrown as ExcepcionFuncional.
            streamRecurso = toAyudaWriter.getStream();
            // The template's own writer supplies the stylesheet, and the transform result goes to
            // salida.
            if(plantilla != null)
            {
                //Si existe plantilla -> la utilizamos
                streamPlantilla = plantilla.getInputStream(); 
                              
                //XSLT transformer
                XMLUtilidades.transforma(streamRecurso, streamPlantilla, salida);

            }
            else
            {
                //Sino volcamos todo al flujo de salida
                for (int b = streamRecurso.read(); b != -1; b = streamRecurso.read())
                {
                    // Without a template the content is copied unchanged, one byte at a time,
                    // until read returns -1.
                    salida.write(b);
                }                
            }
		}
		catch (Exception e)
		{
			throw new ExcepcionFuncional("FRACC.AYD.DIS.FUN.002", ESTA_CLASE, "getStream", e, "");
		}
	}

    
    /**
     * Devuelve el flujo del contenido del recurso.
     * 
     * @return InputStream
     */
    public InputStream getInputStream() throws ExcepcionFuncional
    {
        InputStream streamRecurso = null;

        try
        {
            streamRecurso = toAyudaWriter.getStream();
        }
        catch (Exception e)
        {
			// This overload also passes an empty parameter array, unlike the call in write.
			Object[] parametros = new Object[]{};
            throw new ExcepcionFuncional("FRACC.AYD.DIS.FUN.002", ESTA_CLASE, "getStream", parametros, e, "");
        }


        return streamRecurso;
    }

    /**
	 * Metodo para volcar el objeto árbol a XML
	 * 
	 * @return String
	 */
	public String toXML() throws Exception
	{
		// A null attribute value is written as the text "null", because string concatenation turns
		// null into that word.
		String xml = "<?xml version='1.0' encoding='ISO-8859-1' ?>";
		// The stylesheet href is relative, so it resolves against the location the XML is served
		// from.
		xml = xml
				+ "<?xml-stylesheet href='../Plantillas/Menu.xsl' type='text/xsl'?>";
		xml = xml + "<MENU>";
		for (int i = 0; i < arbolMenu.length; i++)
		{
			xml = xml + "<TORecurso ";
			xml = xml + "CODPRY='" + arbolMenu[i].getCodigoProyecto() + "' ";
			xml = xml + "CODREC='" + arbolMenu[i].getCodigoRecurso() + "' ";
			xml = xml + "CODTPREC='" + arbolMenu[i].getCodigoTipoRecurso()
					+ "' ";
			xml = xml + "URLREC='" + TOAyuda.escaparXML(arbolMenu[i].getUrlRecurso()) + "' ";
			xml = xml + "TXTLINKREC='" + TOAyuda.escaparXML(arbolMenu[i].getTextoEnlaceRecurso())
					+ "' ";
			xml = xml + "NIVEL='" + arbolMenu[i].getNivel() + "' ";
			xml = xml + ">";
			// Each entry's references are nested inside its element, recursively through
			// toXMLReferencias.
			TORecurso[] _referencias = arbolMenu[i].getReferencias();
			if (_referencias != null)
			{
				for (int j = 0; j < _referencias.length; j++)
				{
					xml = xml + _referencias[j].toXMLReferencias();
				}
			}
			xml = xml + "</TORecurso>";
		}
		xml = xml + "</MENU>";
		return xml;
	}

	/**
	 * Metodo para volcar el PIE a XML
	 * 
	 * @return String
	 * @throws Exception
	 */
	public String toXMLPie() throws Exception
	{
		String xml = "<?xml version='1.0' encoding='ISO-8859-1' ?>";
		xml = xml + "<PIE>";
		// Without references the result is the declaration followed by an empty <PIE></PIE>.
		if (referencias != null)
		{
			for (int j = 0; j < referencias.length; j++)
			{
				if (referencias[j] != null)
				{
					xml = xml + referencias[j].toXMLReferencias();
				}
			}
		}

		xml = xml + "</PIE>";
		return xml;
	}

	/**
	 * Metodo para volcar el recurso y sus referencias a XML
	 * 
	 * @return String
	 */
	public String toXMLReferencias() throws Exception
	{
		// There is no XML declaration here because this fragment is placed inside MENU, PIE or
		// another TORecurso element.
		String xml = new StringBuilder("<TORecurso CODPRY='").append(
				this.getCodigoProyecto()).append("' CODREC='").append(
				this.getCodigoRecurso()).append("' CODTPREC='").append(
				this.getCodigoTipoRecurso()).append("' URLREC='").append(
				TOAyuda.escaparXML(this.getUrlRecurso())).append("' TXTLINKREC='").append(
				TOAyuda.escaparXML(this.getTextoEnlaceRecurso())).append("' >").toString();

		if (referencias != null)
		{
			for (int i = 0; i < referencias.length; i++)
			{
				// Null references are skipped at every level of nesting.
				if (referencias[i] != null)
				{
					xml = xml + referencias[i].toXMLReferencias();
				}
			}
		}
		xml = xml + "</TORecurso>";
		return xml;
	}

	// -------------------- Geters & Seters -------------------[START]-------

	public String getCodigoProyecto()
	{
		return codigoProyecto;
	}

	public void setCodigoProyecto(String codigo_proyecto)
	{
		this.codigoProyecto = codigo_proyecto;
	}

	public String getCodigoRecurso()
	{
		return codigoRecurso;
	}

	public void setCodigoRecurso(String codigo_recurso)
	{
		this.codigoRecurso = codigo_recurso;
	}

	public String getCodigoTipoRecurso()
	{
		return codigoTipoRecurso;
	}

	public void setCodigoTipoRecurso(String codigo_tipo_recurso)
	{
		this.codigoTipoRecurso = codigo_tipo_recurso;
	}

	public String getUrlRecurso()
	{
		return urlRecurso;
	}

	/**
	 * Establece el nombre de la ruta del recurso.
	 * 
	 * @param urlRecurso
	 */

	public void setUrlRecurso(String urlRecurso)
	{
		
		this.urlRecurso = urlRecurso;
	}

	public String getTextoEnlaceRecurso()
	{
		return textoEnlaceRecurso;
	}

	public void setTextoEnlaceRecurso(String textoenlaceRecurso)
	{
		this.textoEnlaceRecurso = textoenlaceRecurso;
	}

	public String getDescProyecto()
	{
		return descProyecto;
	}

	public void setDescProyecto(String descProyecto)
	{
		this.descProyecto = descProyecto;
	}

	public String getOrden()
	{
		return orden;
	}

	public void setOrden(String orden)
	{
		this.orden = orden;
	}

	public String getCodigoRecursoPadre()
	{
		return codigoRecursoPadre;
	}

	public void setCodigoRecursoPadre(String codigoRecursoPadre)
	{
		this.codigoRecursoPadre = codigoRecursoPadre;
	}

	public TOAyudaWriter getToAyudaWriter()
	{
		return toAyudaWriter;
	}

	public void setToAyudaWriter(TOAyudaWriter toAyudaWriter)
	{
		this.toAyudaWriter = toAyudaWriter;
	}

	public TORecurso[] getReferencias()
	{
		return referencias;
	}

	public void setReferencias(TORecurso[] referencias)
	{
		this.referencias = referencias;
	}

	/**
	 * Obtiene la plantilla aplicada al contenido del recurso.
	 * 
	 * @return TORecurso La plantilla
	 */
	public TORecurso getPlantilla()
	{
		return plantilla;
	}

	/**
	 * Permite establecer una plantilla para modificar el contenido del recurso.
	 * 
	 * @param plantilla
	 */
	public void setPlantilla(TORecurso plantilla)
	{
		this.plantilla = plantilla;
	}

	/**
	 * Returns the arbolMenu.
	 * 
	 * @return TORecurso[]
	 */
	public TORecurso[] getArbolMenu()
	{
		return arbolMenu;
	}

	/**
	 * Sets the arbolMenu.
	 * 
	 * @param arbolMenu
	 *            The arbolMenu to set
	 */
	public void setArbolMenu(TORecurso[] arbolMenu)
	{
		this.arbolMenu = arbolMenu;
	}

	/**
	 * Returns the nivel.
	 * 
	 * @return String
	 */
	public String getNivel()
	{
		return nivel;
	}

	/**
	 * Sets the nivel.
	 * 
	 * @param nivel
	 *            The nivel to set
	 */
	public void setNivel(String nivel)
	{
		this.nivel = nivel;
	}

	/**
	 * Method getTipoRecurso.
	 * 
	 * @return TOTipoRecurso
	 */
	public TOTipoRecurso getTipoRecurso()
	{
		return tipoRecurso;
	}

	/**
	 * Sets the tipoRecurso.
	 * 
	 * @param tipoRecurso
	 *            The tipoRecurso to set
	 */
	public void setTipoRecurso(TOTipoRecurso tipoRecurso)
	{
		this.tipoRecurso = tipoRecurso;
	}

	/**
	 * Method getContext.
	 * 
	 * @return ServletContext
	 */
	public ServletContext getContext()
	{
		return context;
	}

	/**
	 * Sets the context.
	 * 
	 * @param context
	 *            The context to set
	 */
	public void setContext(ServletContext context)
	{
		this.context = context;
	}

	// -------------------- Geters & Seters ---------------------[END]-------

}
