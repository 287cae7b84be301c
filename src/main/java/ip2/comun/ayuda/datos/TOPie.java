package ip2.comun.ayuda.datos;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Clase que alberga todos los datos del recurso PIE
 * 
 */
public class TOPie extends TORecurso implements TOAyudaWriter
{
    /**
     * Time of creation or of the last resetTime, in milliseconds since the epoch.
     */
    private long time = 0;
    /**
     * Codes of the request this footer is served for. They are kept apart from the footer's own
     * codes and are not written by toXMLPie.
     */
    private String codigoProyectoPeticion = null;
    private String codigoRecursoPeticion = null;

    /**
     * Constructor
     * @param toRecurso
     */
    public TOPie(TORecurso toRecurso)
    {
        super(toRecurso);
        resetTime();        
    }

    /**
     * Resetea el time con el fin de indicar que el objeto ha sido invocado
     */
    public void resetTime()
    {
        time = System.currentTimeMillis();
    }

    /**
     * Method getStream.
     * @return InputStream
     */
    public InputStream getStream() throws Exception
    {
        // The content is the PIE document built from the references copied from the source
        // TORecurso. Nothing is read from disk. The bytes are in the encoding the XML declares.
        String xml = this.toXMLPie();
        return new ByteArrayInputStream(xml.getBytes("ISO-8859-1"));
    }

    /**
     * Method getTime.
     * @return long
     */
    public long getTime()
    {
        return time;
    }

    /**
     * Sets the codigoRecursoPeticion.
     * @param codigoRecursoPeticion
     */
    public void setCodigoRecursoPeticion(String codigoRecursoPeticion)
    {
        this.codigoRecursoPeticion = codigoRecursoPeticion;
    }

    /**
     * Returns the codigoRecursoPeticion.
     * @return String
     */
    public String getCodigoRecursoPeticion()
    {
        return codigoRecursoPeticion;
    }

    /**
     * Sets the codigoProyectoPeticion.
     * @param codigoProyectoPeticion
     */
    public void setCodigoProyectoPeticion(String codigoProyectoPeticion)
    {
        this.codigoProyectoPeticion = codigoProyectoPeticion;
    }

    /**
     * Returns the codigoProyectoPeticion.
     * @return String
     */
    public String getCodigoProyectoPeticion()
    {
        return codigoProyectoPeticion;
    }
}
