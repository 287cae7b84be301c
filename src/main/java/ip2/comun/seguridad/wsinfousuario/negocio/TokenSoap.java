/*
 * Remote port interface. All arguments and results are strings, so the periodo minutes travel as
 * text. Most operations take the access user, a token and a period, and each returns one field of
 * the user tied to the token. The two search operations take a token and pattern strings instead.
 */
package ip2.comun.seguridad.wsinfousuario.negocio;

/**
 * Operaciones del servicio web de información de usuarios. Las que reciben (usuario, token, periodo)
 * devuelven un dato del usuario al que el servicio asoció el token de cliente, si el token sigue siendo
 * válido en el periodo de validez dado (en minutos); <code>usuario</code> es el usuario con el que la
 * aplicación accede al servicio. Las respuestas son texto (o XML en texto) que interpreta
 * RespuestasWSParser.
 */
public interface TokenSoap extends java.rmi.Remote {
    /**
     * Returns the email of the user tied to the token.
     */
    public java.lang.String correo(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    /**
     * Returns several user fields in a single reply.
     */
    public java.lang.String datosUsu(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    public java.lang.String dni(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    public java.lang.String dni_certificado(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    public java.lang.String ip(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    public java.lang.String nombreCompleto(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    /**
     * The argument is the application's access user, and the reply is the user the token belongs
     * to; the two may differ.
     */
    public java.lang.String usuario(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    /**
     * Same argument order as the other single-field operations: access user, token, then period.
     */
    public java.lang.String usuarioEntorno(java.lang.String usuario, java.lang.String token, java.lang.String periodo) throws java.rmi.RemoteException;

    /**
     * Dependencias cuyo acrónimo y descripción cumplen los patrones dados ("%" = cualquiera).
     */
    public java.lang.String letrasdep(java.lang.String token, java.lang.String letras, java.lang.String descripcion) throws java.rmi.RemoteException;

    /**
     * Usuarios que cumplen todos los criterios dados ("%" = cualquiera).
     */
    public java.lang.String letrasusu(java.lang.String token, java.lang.String letras, java.lang.String usuario, java.lang.String apellido1, java.lang.String apellido2, java.lang.String nombre, java.lang.String apellidosNombre, java.lang.String correo) throws java.rmi.RemoteException;
}
