/*
 * Holds names and codes for the resource access layer: a default data source key, JNDI names for
 * the user transaction or transaction manager, and two transaction type codes.
 */
package ip2.comun.accesodatos.accesobd.utilidades;

/**
 * Imprementa constantes de la capa de acceso a recursos
 */
public interface Constantes  {
    public static final String DATASOURCE_DEFECTOO = "DATASOURCE_DEFECTO";
    public static final String USER_TRANSACTION = "java:comp/UserTransaction";
    public static final String USER_TRANSACTION_2 = "java:comp/env/UserTransaction";
    /**
     * Uses the same JNDI name as USER_TRANSACTION.
     */
    public static final String TRANSACTION_MANAGER_WEBLOGIC = "java:comp/UserTransaction";
    public static final String TRANSACTION_MANAGER_TEST_CON_JUNIT = "java:/TransactionManager";
    public static final short TIPO_REQUIRED = 0;
    public static final short TIPO_REQUIRESNEW = 1;
}
