package ip2.comun.ayuda.datos;

import ip2.comun.config.negocio.ComponenteConfiguracion;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Help entry identified by project and resource codes. Its content comes from a file in the
 * DIR_AYUDA folder or, when that is not usable, from XML built from its own fields.
 */
public class TOAyuda implements TOAyudaWriter
{

    private String codigoProyecto = null;
    private String codigoRecurso = null;
    private String tituloAyuda = null;
    private String textoAyuda = null;

    /**
     * Método getStream. Si no existe el fichero de ayuda se devuelve el XML del objeto.
     * @return InputStream
     */
    public InputStream getStream() throws Exception
    {
        try
        {
            String strDirAyuda = ComponenteConfiguracion.getInstancia().getParametro("DIR_AYUDA");
            // For project "P1" and resource "R2" this is DIR_AYUDA + "/AyudaBDP1_R2.xml".
            String strDirFichero = strDirAyuda + "/" + "AyudaBD" + getCodigoProyecto() + "_" + getCodigoRecurso() + ".xml";
            // The codes go into the file name as they are. A path that resolves outside DIR_AYUDA,
            // for example through "..", is treated like a missing file.
            if (!estaDentroDe(new File(strDirAyuda + "/"), new File(strDirFichero)))
            {
                // Throwing FileNotFoundException sends this case to the same fallback as an absent
                // file.
                throw new FileNotFoundException(strDirFichero);
            }
            return new FileInputStream(strDirFichero);            
        }
        catch(FileNotFoundException e)
        {
            // With no usable file, the content is this object's own attributes as XML.
            String xml = toXML();
            return new ByteArrayInputStream(xml.getBytes("ISO-8859-1"));
        }

    }

    /**
     * Comprueba que el fichero se encuentra dentro del directorio dado.
     */
    private static boolean estaDentroDe(File directorio, File fichero) throws IOException
    {
        // Both paths are made canonical first, so ".", ".." and links are resolved before the
        // comparison.
        String base = directorio.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            // The trailing separator stops a sibling such as "/ayuda2" from counting as inside
            // "/ayuda".
            base = base + File.separator;
        }
        return fichero.getCanonicalPath().startsWith(base);
    }

    /**
     * Método para volcar el objeto desde Reflection a XML
     * @return String
     */
    public String toXML() throws Exception
    {
        String ELEMENTO = this.getClass().getName();
        // For example "ip2.comun.ayuda.datos.TOAyuda" gives "TOAyuda".
        int posicionNombre = ELEMENTO.lastIndexOf(".") + 1;
        ELEMENTO = ELEMENTO.substring(posicionNombre);

        String xml = "<?xml version='1.0' encoding='ISO-8859-1' ?>";
        xml += "<" + ELEMENTO + " ";

        // Only fields declared by the runtime class itself are written, not inherited ones.
        Field[] atributos = this.getClass().getDeclaredFields();
        for(int x = 0; x < atributos.length; x++)
        {
            String ATRIBUTO = atributos[x].getName();
            Object oVALOR = atributos[x].get(this);
            
            // A null field fails every instanceof test, so it is left out rather than written
            // empty. Inside this branch the value is never null.
            if(oVALOR  instanceof String || oVALOR instanceof Number || oVALOR instanceof Boolean || oVALOR instanceof Character)
            {
                String VALOR = escaparXML(oVALOR==null ? "" : oVALOR.toString());
                xml += ATRIBUTO + "='" + VALOR + "' ";
                
            }
        }
        xml += "/>";
        return xml;
    }

    /**
     * Sustituye los caracteres reservados de XML por sus entidades (null se devuelve tal cual).
     */
    static String escaparXML(String valor)
    {
        return StringEscapeUtils.escapeXml10(valor);
    }


    /**
     * Constructor de TOAyuda.
     * @param codigoProyecto
     * @param CODREC
     */
    public TOAyuda(String codigoProyecto, String CODREC)
    {
        // Title and text stay null, so toXML writes only the two codes.
        super();
        this.codigoProyecto = codigoProyecto;
        this.codigoRecurso = CODREC;
    }

    /**
     * Constructor de TOAyuda.
     * @param codigo_proyecto
     * @param codigo_recurso
     * @param titulo_ayuda
     * @param texto_ayuda
     */
    public TOAyuda(String codigo_proyecto, String codigo_recurso, String titulo_ayuda, String texto_ayuda)
    {
        super();
        this.codigoProyecto = codigo_proyecto;
        this.codigoRecurso = codigo_recurso;
        this.tituloAyuda = titulo_ayuda;
        this.textoAyuda = texto_ayuda;
    }

    /**
     * Sets the codigo_proyecto.
     * @param codigo_proyecto
     */
    public void setCodigoProyecto(String codigo_proyecto)
    {
        this.codigoProyecto = codigo_proyecto;
    }

    /**
     * Returns the codigo_proyecto.
     * @return String
     */
    public String getCodigoProyecto()
    {
        return codigoProyecto;
    }


    /**
     * Sets the codigo_recurso.
     * @param codigo_recurso
     */
    public void setCodigoRecurso(String codigo_recurso)
    {
        this.codigoRecurso = codigo_recurso;
    }

    /**
     * Returns the codigo_recurso.
     * @return String
     */
    public String getCodigoRecurso()
    {
        return codigoRecurso;
    }

    /**
     * Sets the titulo_ayuda.
     * @param titulo_ayuda
     */
    public void setTituloAyuda(String titulo_ayuda)
    {
        this.tituloAyuda = titulo_ayuda;
    }

    /**
     * Returns the titulo_ayuda.
     * @return String
     */
    public String getTituloAyuda()
    {
        return tituloAyuda;
    }



    /**
     * Sets the texto_ayuda.
     * @param texto_ayuda
     */
    public void setTextoAyuda(String texto_ayuda)
    {
        this.textoAyuda = texto_ayuda;
    }

    /**
     * Returns the texto_ayuda.
     * @return String
     */
    public String getTextoAyuda()
    {
        return textoAyuda;
    }

}
