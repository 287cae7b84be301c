package ip2.comun.avisos.negocio;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * <p>
 * <code>Aviso</code> es la clase que representa la informaci&oacute;n
 * de un aviso. Un aviso est&aacute; compuesto por un identificador, un asunto, un detalle,
 * opcionalmente una fecha l&iacute;mite de aparici&oacute;n y el tipo de comunicaci&oacute;n
 * que se mantendr&aacute; con el usuario.
 * </p>
 * <p>
 * El m&eacute;todo <code>toString</code> genera una cadena con el nombre de la clase y el valor
 * de los campos de este objeto.
 * </p>
 *
 */
public class Aviso implements Serializable
{
    /**
     * Keep this value fixed while the field layout stays compatible, so that serialized Aviso
     * instances can still be read back.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These exact texts are passed to the database access layer as state filters and as the state
     * to set, so changing one changes which rows match.
     */
    public final static String ESTADO_NO_EFECTUADO = "No efectuado";
    public final static String ESTADO_EFECTUADO    = "Efectuado";
    public final static String ESTADO_OBSOLETO     = "Obsoleto";

    /**
     * Valor para indicar que un aviso asociado a un usuario no tiene comunicaci&oacute;n con el mismo.
     */
    public final static int SIN_COMUNICACION                    = 0;
    /**
     * Valor para indicar que un aviso asociado a un usuario deber&aacute; enviarle una advertencia por
     * correo electr&oacute;nico de que tiene un aviso pendiente en nuestra aplicaci&oacute;n.
     */
    public final static int ADVERTENCIA_POR_CORREO_ELECTRONICO  = 1;
    /**
     * Valor para indicar que un aviso asociado a un usuario deber&aacute; enviarle este mismo aviso a
     * su direcci&oacute;n de correo electr&oacute;nico.
     */
    public final static int ENVIO_AVISO_POR_CORREO_ELECTRONICO    = 2;


    /**
     * Vector que contiene todos los tipos de comunicaci&oacute;n disponibles
     * para enviar un aviso.
     */
    private static ArrayList<Integer> tiposComunicacion        = new ArrayList<Integer>();

    /**
     * The constructors and setTipoComunicacion accept only values in tiposComunicacion. A new
     * constant that is not added here is rejected with IllegalArgumentException. Order in the list
     * does not matter, since the check is a plain membership scan.
     */
    static
    {
        /*
         * IMPORTANTE!!!
         * Para añadir un nuevo tipo de comunicación:
         * 1. Añadir la constante y su documentación (siguiendo el patrón de las anteriores)
         *    junto con el resto de constantes.
         * 2. Añadir un nuevo valor al vector "tiposComunicacion" con la nueva constante.
         */
        tiposComunicacion.add(new Integer(SIN_COMUNICACION));
        // This list is filled once during class initialisation and only read afterwards.
        tiposComunicacion.add(new Integer(ENVIO_AVISO_POR_CORREO_ELECTRONICO));
        tiposComunicacion.add(new Integer(ADVERTENCIA_POR_CORREO_ELECTRONICO));
    }

    /**
     * Only the constructors reject null for these three fields; the setters store whatever they
     * receive, including null.
     */
    String identificador;
    String asunto;
    String detalle;
    /** Fecha l&iacute;mite en la cual el aviso no ser&aacute; notificado a un usuario al que est&eacute; asociado. */
    Date fechaLimiteAparicion;
    /**
     * The e-mail decision in AvisosNegocio reads tipoComunicacion and never reads this flag.
     */
    boolean indicadorEnvioEmail;
    /**
     * Campo que determina el modo de comunicaci&oacute;n con el usuario respecto a este aviso. El valor por defecto
     * es <code>Aviso.SIN_COMUNICACION</code>.
     */
    int tipoComunicacion = Aviso.SIN_COMUNICACION;

    /**
     * Constructor de objetos de tipo <code>Aviso</code>.
     *
     * @param     identificador     Identificador &uacute;nico del aviso.
     * @param     asunto          Cadena que contiene el t&iacute;tulo del aviso.
     * @param     detalle          Cadena que contiene el mensaje del aviso.
     * @param     tipoComunicacion  Tipo de comunicaci&oacute;n que se mantendr&aacute; con
     *                              el usuario respecto al aviso. Debe ser un valor v&aacute;lido
     *                              de los definidos como constantes en esta misma clase
     *                              (p.e. <code>Aviso.ADVERTENCIA_POR_CORREO_ELECTRONICO</code>).
     */
    public Aviso(String identificador, String asunto, String detalle, int tipoComunicacion)
    {
        // This constructor leaves fechaLimiteAparicion as null. Use it for a notice with no
        // display deadline.
        if (identificador != null && asunto != null
                && detalle != null)
        {
            // The type is validated before any field is set. The same check runs again inside
            // setTipoComunicacion, which gives a different message.
            if (tipoComunicacionValido(tipoComunicacion)==false)
            {
                throw new IllegalArgumentException("El tipo de comunicación asociado al aviso no es uno de los permitidos. Consulte la documentación javadoc para saber cuáles son los permitidos.");
            }
            // Every argument has already passed the null and type checks, so no field is assigned
            // on a rejected call.
            setIdentificador(identificador);
            setAsunto(asunto);
            setDetalle(detalle);
            setTipoComunicacion(tipoComunicacion);
        }
        else
        {
            throw new IllegalArgumentException("Alguno de los argumentos estaba a nulo.");
        }
    }

    /**
     * Constructor de objetos de tipo <code>Aviso</code>.
     *
     * @param     identificador      Identificador &uacute;nico del aviso.
     * @param     asunto           Cadena que contiene el t&iacute;tulo del aviso.
     * @param     detalle           Cadena que contiene el mensaje del aviso.
     * @param     fechaLimiteAparicion Fecha l&iacute;mite de aparici&oacute;n del aviso.
     * @param     tipoComunicacion   Tipo de comunicaci&oacute;n que se mantendr&aacute; con
     *                               el usuario respecto al aviso. Debe ser un valor v&aacute;lido
     *                               de los definidos como constantes en esta misma clase
     *                               (p.e. <code>Aviso.ADVERTENCIA_POR_CORREO_ELECTRONICO</code>).
     */
    public Aviso(String identificador, String asunto, String detalle, Date fechaLimiteAparicion, int tipoComunicacion)
    {
        // Unlike the four-argument constructor, a null deadline is rejected here rather than
        // treated as "no deadline".
        if (identificador != null && asunto != null
                && detalle != null && fechaLimiteAparicion != null)
        {
            if (tipoComunicacionValido(tipoComunicacion)==false)
            {
                throw new IllegalArgumentException("El tipo de comunicación asociado al aviso no es uno de los permitidos. Consulte la documentación javadoc para saber cuáles son los permitidos.");
            }
            setIdentificador(identificador);
            setAsunto(asunto);
            setDetalle(detalle);
            setFechaLimiteAparicion(fechaLimiteAparicion);
            setTipoComunicacion(tipoComunicacion);
        }
        else
        {
            throw new IllegalArgumentException("Alguno de los argumentos estaba a nulo.");
        }
    }

    /**
     * @param identificador The identificador to set.
     */
    public void setIdentificador(String identificador)
    {
        this.identificador = identificador;
    }

    /**
     * @return Returns the identificador.
     */
    public String getIdentificador()
    {
        return this.identificador;
    }

    /**
     * @param asunto The asunto to set.
     */
    public void setAsunto(String asunto)
    {
        this.asunto = asunto;
    }

    /**
     * @return Returns asunto
     */
    public String getAsunto()
    {
        return this.asunto;
    }

    /**
     * @param detalle The detalle to set.
     */
    public void setDetalle(String detalle)
    {
        this.detalle = detalle;
    }
    /**
     * @return Returns the detalle.
     */
    public String getDetalle()
    {
        return this.detalle;
    }

    /**
     * @param fechaLimiteAparicion The fechaLimiteAparicion to set.
     */
    public void setFechaLimiteAparicion(Date fechaLimiteAparicion)
    {
        this.fechaLimiteAparicion = fechaLimiteAparicion;
    }

    /**
     * @return Returns the fechaLimiteAparicion.
     */
    public Date getFechaLimiteAparicion()
    {
        return this.fechaLimiteAparicion;
    }

    /**
     * @param indicadorEnvioEmail The indicadorEnvioEmail to set.
     */
    @Deprecated
    public void setIndicadorEnvioEmail(boolean indicadorEnvioEmail)
    {
        this.indicadorEnvioEmail = indicadorEnvioEmail;
    }

    /**
     * Establece el tipo de comunicaci&oacute;n que se mantendr&aacute; con el usuario
     * respecto al aviso.
     *
     * @param tipoComunicacion el tipo de comunicaci&oacute;n que se mantendr&aacute; con el usuario
     *             respecto al aviso. Debe ser un valor v&aacute;lido
     *             de los definidos como constantes en esta misma clase
     *                              (p.e. <code>Aviso.ADVERTENCIA_POR_CORREO_ELECTRONICO</code>).
     * @exception IllegalArgumentException si el tipo de comunicaci&oacute;n proporcionado no es
     *            uno de los tipos definidos como constantes y listados en el vector que lo almacena.
     */
    public void setTipoComunicacion(int tipoComunicacion)
    {
        if (tipoComunicacionValido(tipoComunicacion)==false)
        {
            throw new IllegalArgumentException("El tipo de comunicación indicado no es uno de los permitidos. Consulte la documentación javadoc para saber cuáles son válidos.");
        }
        this.tipoComunicacion = tipoComunicacion;
    }

    /**
     * Obtiene el tipo de comunicaci&oacute;n que se debe mantener con el usuario respecto al aviso.
     *
     * @return el tipo de comunicaci&oacute;n que se debe mantener con el usuario respecto al aviso.
     */
    public int getTipoComunicacion()
    {
        return tipoComunicacion;
    }

    /**
     * @return Returns the indicadorEnvioEmail.
     */
    @Deprecated
    public boolean isIndicadorEnvioEmail()
    {
        return this.indicadorEnvioEmail;
    }

    /**
     * Obtiene una representaci&oacute;n de este objeto en una cadena
     * con el nombre de la clase y el valor de sus campos.
     *
     * @return Una representaci&oacute;n de este objeto en una cadena.
     */
    @Override
    public String toString()
    {
        // ToStringBuilder's default style adds its own class name, identity hash and field list.
        // The class name therefore appears twice. For example: {ip2.comun.avisos.negocio.Aviso >>>
        // [ip2.comun.avisos.negocio.Aviso@1b6d3586[identificador=A1,...]]}. The result includes
        // asunto and detalle, and AvisosNegocio puts Aviso objects into exception argument arrays.
        return "{"+getClass().getName()+" >>> ["+ToStringBuilder.reflectionToString(this)+"]}";
    }

    /**
     * Comprueba si el tipo de comunicaci&oacute;n proporcionado es uno de los tipos definidos como constantes
     * y por tanto, es una comunicaci&oacute;n v&aacute;lida.
     *
     * @param tipoComunicacion el tipo de comunicaci&oacute;n a comprobar.
     * @return <code>true</code> si el tipo de comunicaci&oacute;n es v&aacute;lido y <code>false</code> en
     *         caso contrario.
     */
    private boolean tipoComunicacionValido(int tipoComunicacion)
    {
        // A linear scan over the three allowed types. For example, 2 matches, while 3 or -1 fall
        // through and return false.
        boolean tipoComunicacionValido = false;
        Iterator<Integer> it = tiposComunicacion.iterator();
        while (it.hasNext())
        {
            if (tipoComunicacion==it.next().intValue())
            {
                tipoComunicacionValido = true;
                break;
            }
        }
        return tipoComunicacionValido;
    }
}
