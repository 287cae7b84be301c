package ip2.comun.informes.negocio;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * A piece of text placed in a report, with an optional style and position. The positions stay null
 * unless the four-argument constructor or the protected setters assign them.
 */
public class Texto implements Serializable {

    private static final long   serialVersionUID = 1L;

    /** Texto o literal que se desea incluir en el informe. */
    private String              literal          = null;
    /** Estilo visual que se le aplicará al texto. */
    private Estilo              estilo           = null;
    /** Posición horizontal del texto. */
    private Integer             posicionHorizontal = null;
    /** Posición vertical del texto. */
    private Integer             posicionVertical = null;

    /**
     * Sobrecarga del método constructor por defecto.
     * @param literal Texto o literal que se desea incluir en el informe.
     */
    public Texto(String literal) {
        DevHelper.comprobarArgumentosNulos(new String[]{"literal"}, new Object[]{literal}, "new Texto()");
        this.literal = literal;
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param estilo Estilo visual que se le aplicará al texto.
     */
    public Texto(Estilo estilo) {
        // With this constructor the literal stays null, so getLiteral() may return null.
        DevHelper.comprobarArgumentosNulos(new String[]{"estilo"}, new Object[]{estilo}, "new Texto()");
        this.estilo = estilo;
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param literal Texto o literal que se desea incluir en el informe.
     * @param estilo Estilo visual que se le aplicará al texto.
     */
    public Texto(String literal, Estilo estilo) {
        DevHelper.comprobarArgumentosNulos(new String[]{"literal", "estilo"}, new Object[]{literal, estilo},
                "new Texto()");
        this.literal = literal;
        this.estilo  = estilo;
    }

    /**
     * Sobrecarga del método constructor por defecto.
     * @param literal Texto o literal que se desea incluir en el informe.
     * @param estilo Estilo visual que se le aplicará al texto.
     * @param posicionHorizontal Posición horizontal del texto.
     * @param posicionVertical Posición vertical del texto.
     */
    public Texto(String literal, Estilo estilo, Integer posicionHorizontal, Integer posicionVertical) {
        DevHelper.comprobarArgumentosNulos(new String[]{"literal", "estilo", "posicionHorizontal", "posicionVertical"},
                                           new Object[]{literal, estilo, posicionHorizontal, posicionVertical},
                                           "new Texto()");
        this.literal = literal;
        this.estilo  = estilo;
        this.posicionHorizontal = posicionHorizontal;
        this.posicionVertical   = posicionVertical;
    }

    /**
     * Devuelve el texto o literal que se desea incluir en el informe.
     * @return the literal
     */
    public String getLiteral() {
        return literal;
    }

    /**
     * Devuelve el estilo visual que se le aplicará al texto.
     * @return the estilo
     */
    public Estilo getEstilo() {
        return estilo;
    }

    /**
     * Establece el estilo visual que se le aplicará al texto.
     * @param estilo the estilo to set
     */
    public void setEstilo(Estilo estilo) {
        // Stores whatever DJHelper.clonarEstilo returns rather than the argument itself. The
        // constructors, by contrast, keep the argument they receive.
        Estilo estiloClonado = DJHelper.clonarEstilo(estilo);
        this.estilo = estiloClonado;
    }

    /**
     * Obtiene la posicion horizontal del texto.
     * @return La posicion horizontal del texto.
     */
    public Integer getPosicionHorizontal() {
        return posicionHorizontal;
    }
    
    /**
     * Obtiene la posicion vertical del texto.
     * @return La posicion vertical del texto.
     */
    public Integer getPosicionVertical() {
        return posicionVertical;
    }

    /**
     * Establece la posicion horizontal del texto.
     * @param posicionHorizontal La posicion horizontal del texto.
     */
    protected void setPosicionHorizontal(Integer posicionHorizontal) {
        this.posicionHorizontal = posicionHorizontal;
    }
    /**
     * Establece la posicion vertical del texto.
     * @param posicionVertical La posicion vertical del texto.
     */
    protected void setPosicionVertical(Integer posicionVertical) {
        this.posicionVertical = posicionVertical;
    }

    /**
     * Built by reflection, so every field appears, including the style through its own toString. A
     * field added later shows up here with no change.
     */
    public String toString() {
        StringBuilder cadena = new StringBuilder("{").append(this.getClass().getName())
        .append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");
        return cadena.toString();
    }
  
}
