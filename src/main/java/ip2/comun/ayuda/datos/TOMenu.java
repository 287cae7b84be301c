package ip2.comun.ayuda.datos;

import ip2.comun.config.negocio.ComponenteConfiguracion;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Clase que alberga todos los datos del recurso MENU
 * 
 */
public class TOMenu extends TORecurso implements TOAyudaWriter
{
    /**
     * Time of creation or of the last resetTime, in milliseconds since the epoch.
     */
    private long time = 0;

    /**
     * Constructor
     * @param toRecurso
     */
    public TOMenu(TORecurso toRecurso)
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
        String strDirAyuda = ComponenteConfiguracion.getInstancia().getParametro("DIR_AYUDA");
        // For project "P1" the file is DIR_AYUDA + "/menuP1.html". There is no fallback: a missing
        // file, or one outside DIR_AYUDA, throws FileNotFoundException to the caller.
        String strDirFichero = strDirAyuda + "/" + "menu" + getCodigoProyecto() + ".html";
        if (!estaDentroDe(new File(strDirAyuda + "/"), new File(strDirFichero)))
        {
            throw new FileNotFoundException(strDirFichero);
        }
        return new FileInputStream(strDirFichero);
    }

    /**
     * Comprueba que el fichero se encuentra dentro del directorio dado.
     */
    private static boolean estaDentroDe(File directorio, File fichero) throws IOException
    {
        // Both paths are made canonical before the comparison. The appended separator stops a
        // sibling folder whose name only starts the same way from passing.
        String base = directorio.getCanonicalPath();
        if (!base.endsWith(File.separator))
        {
            base = base + File.separator;
        }
        return fichero.getCanonicalPath().startsWith(base);
    }

    /**
     * Method getTime.
     * @return long
     */
    public long getTime()
    {
        return time;
    }
}
