package es.fenvoza.framework.authenticator.exception;

/**
 * Excepción lanzada por las clases que implementan Authenticator.
 * 
 * 
 */
public class AuthenticatorException extends Exception {
    
    //Constantes:
    private static final long serialVersionUID = -3808540427517196100L;
    
    /**
     * Identificador de la causa de la excepción
     */
    private int errorCode;

    /**
     * Constructor.
     * 
     * @param errorCode identificador de la causa de la excepción
     * @param message mensaje de error
     */
    public AuthenticatorException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    /**
     * Constructor
     * 
     * @param message mensaje de error
     */
    public AuthenticatorException(String message) {
        // errorCode keeps its default of 0 here.
        super(message);
    }

    /**
     * Constructor
     * 
     * @param errorCode identificador de la causa de la excepción
     * @param message mensaje de error
     * @param cause otra excepción
     */
    public AuthenticatorException(int errorCode, String message,
            Exception cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    /**
     * Constructor
     * 
     * @param cause otra excepción
     */
    public AuthenticatorException(Exception cause) {
        // errorCode keeps its default of 0 here.
        super(cause);
    }

    /**
     * Devuelve el identificador del error
     * @return identificador
     */
    public int getErrorCode() {
        // This returns 0 when the exception was built without a code, so 0 should not be used as a
        // real code.
        return this.errorCode;
    }

    /**
     * Especifica el identificador del error
     * @param errorCode identificador
     */
    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
