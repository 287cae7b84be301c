/*
 * Wraps the report library's Rotation value in a serializable type that exposes three shared
 * constants. A private constructor maps internal int codes to library constants, while a protected
 * constructor and getter let subclasses and same-package code pass or read the wrapped Rotation
 * directly.
 */
package ip2.comun.informes.negocio;

import ar.com.fdvs.dj.domain.constants.Rotation;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class Rotacion implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Internal codes read only by the private constructor; they are not exposed.
     */
    private static final int LEFT = 0;
    private static final int RIGHT = 1;
    private static final int NONE = 2;


    /** Rotación izquierda. */
    public static final Rotacion IZQUIERDA = new Rotacion(LEFT);

    /** Rotación derecha. */
    public static final Rotacion DERECHA = new Rotacion(RIGHT);

    /**
     * Ninguna rotación (No aplica ninguna rotación).
     */
    public static final Rotacion NINGUNO = new Rotacion(NONE);

    private Rotation rotation = null;

    protected Rotacion(Rotation rotation) {
        super();
        this.rotation = rotation;
    }

    private Rotacion(int codigoRotacion) {
        super();
        switch (codigoRotacion) {
            case LEFT:
                rotation = Rotation.LEFT;
                break;

            case RIGHT:
                rotation = Rotation.RIGHT;
                break;

            case NONE:
                rotation = Rotation.NONE;
                break;

            // Any code other than the three above falls back to Rotation.NONE, so code 7 yields no
            // rotation.
            default:
                rotation = Rotation.NONE;
                break;
        }
    }

    /**
     * Protected, so only subclasses and same-package code see the wrapped value.
     */
    protected Rotation getRotation() {
        return this.rotation;
    }

    /**
    * Obtiene una representación en String del objeto
    *
    * @return representación en formato String del objeto
    */
    @Override
    public String toString() {
        return new StringBuilder("{").append(getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
    }
}
