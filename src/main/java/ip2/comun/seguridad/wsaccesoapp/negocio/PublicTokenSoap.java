/*
 * Remote port interface: every argument and result is a string, and any transport or service
 * failure surfaces as RemoteException.
 */
package ip2.comun.seguridad.wsaccesoapp.negocio;

/**
 * Operaciones del servicio web de acceso de aplicaciones. <code>registraUsuario</code> registra al
 * usuario para una aplicación y devuelve un token nuevo; las demás reciben las credenciales del usuario
 * de acceso al servicio, un token y su periodo de validez (en minutos) y devuelven, si el token es
 * válido, la aplicación con la que se registró (<code>registrado</code>), el usuario registrado
 * (<code>usuRegistro</code>) o los datos (<code>certificado</code>) y el titular (<code>subject</code>)
 * del certificado con el que se autenticó.
 */
public interface PublicTokenSoap extends java.rmi.Remote {
    /**
     * The only operation that takes no token; the token it returns is what the other four
     * operations expect.
     */
    public java.lang.String registraUsuario(java.lang.String usuario, java.lang.String password, java.lang.String terminal, java.lang.String aplicacion, java.lang.String claveSistema) throws java.rmi.RemoteException;

    /**
     * The periodo value is minutes as text; for example "30" asks whether the token is still valid
     * within 30 minutes.
     */
    public java.lang.String registrado(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    public java.lang.String usuRegistro(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    public java.lang.String certificado(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    /**
     * Same four arguments as registrado, in the same order.
     */
    public java.lang.String subject(java.lang.String usuario, java.lang.String password, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;
}
