/*
 * Carries a user's authorisation data. A BitSet is read by AutorizadorFraccMvc, where bit i grants
 * the action whose mask index is i. A map of authorised Operacion values keyed by identificador is
 * read by AutorizadorSpringMvc. It also holds two group identifiers, each reachable through a
 * current accessor pair and a deprecated short-named pair that read and write the same field.
 * Getters hand out the stored objects and setters store the given reference, so changes made
 * through either are seen by later checks.
 */
package ip2.fracc.core.seguridad.autorizacion;

import java.io.Serializable;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Datos necesarios para la autorizacion de un usuario.
 * 
 */
public class DatosAutorizacion implements Serializable {

    private static final long serialVersionUID = 1L;

    private String idGrupoDeAdministradoresQueAdministraAlUsuario;
    
    private String idGrupoAdministradoPorElUsuario;

    /**
     * Starts empty, so a new instance has no FRACC-MVC action bits set. A null stored through
     * setMascara makes AutorizadorFraccMvc deny every secured action.
     */
    private BitSet mascara = new BitSet();

    /**
     * Starts empty, so only unsecured Spring MVC operations pass until a map is set. Only the keys
     * and whether their values are non-null matter to the check.
     */
    private HashMap<String, Operacion> operacionesAutorizadas = new HashMap<String, Operacion>();

    /**
     * @return the operacionesAutorizadas
     */
    public Map<String, Operacion> getOperacionesAutorizadas() {
        // The setter takes a HashMap, matching the field's declared type, while this getter
        // exposes it as a Map.
        return operacionesAutorizadas;
    }

    /**
     * @param operacionesAutorizadas the operacionesAutorizadas to set
     */
    public void setOperacionesAutorizadas(HashMap<String, Operacion> operacionesAutorizadas) {
        
        this.operacionesAutorizadas = operacionesAutorizadas;
    }

    /**
     * @return the mascara
     */
    public BitSet getMascara() {
        return mascara;
    }

    /**
     * @param mascara the mascara to set
     */
    public void setMascara(BitSet mascara) {
        this.mascara = mascara;
    }    
    
    // TODO: tratamiento de usuario administrador delegado
    //       Se debe sustituir el uso del idGpoQMeAdm y el idGpoQAdm
    //       por las lista de idGrupos_QUE_ADMINISTRAN_AL_USUARIO y la 
    //       lista de idGrupos_ADMINISTRADOS_POR_EL_USUARIO
    
    /**
     * Identificador de grupo que administra al usuario.
     * 
     * @return Identificador del grupo que administra al usuario.
     */
    @Deprecated
    public String getIdGrpQMeAdm() {
        // Alias of getIdGrupoDeAdministradoresQueAdministraAlUsuario; both read the same field.
        return idGrupoDeAdministradoresQueAdministraAlUsuario;
    }

    @Deprecated
    public void setIdGrpQMeAdm(String idGrupoDeAdministradoresQueAdministraAlUsuario) {
        this.idGrupoDeAdministradoresQueAdministraAlUsuario = idGrupoDeAdministradoresQueAdministraAlUsuario;
    }

    /**
     * Identificador del grupo administrado por el usuario.
     * 
     * @return Identificador del grupo administrado por el usuario.
     */
    @Deprecated
    public String getIdGrpQAdm() {
        // Alias of getIdGrupoAdministradoPorElUsuario over the same field.
        return idGrupoAdministradoPorElUsuario;
    }

    @Deprecated
    public void setIdGrpQAdm(String idGrupoAdministradoPorElUsuario) {
        this.idGrupoAdministradoPorElUsuario = idGrupoAdministradoPorElUsuario;
    }
    
    /**
     * Identificador del GRUPO_DE_ADMINISTRADORES que gestiona al usuario.
     * 
     * @return ID del GRUPO_DE_ADMINISTRADORES del usuario
     */
    public String getIdGrupoDeAdministradoresQueAdministraAlUsuario() {
        return idGrupoDeAdministradoresQueAdministraAlUsuario;
    }

    public void setIdGrupoDeAdministradoresQueAdministraAlUsuario(
            String idGrupoDeAdministradoresQueAdministraAlUsuario) {
        this.idGrupoDeAdministradoresQueAdministraAlUsuario = idGrupoDeAdministradoresQueAdministraAlUsuario;
    }

    /**
     * ID del GRUPO_DE_ADMINISTRADORES administrado por el usuario.
     * 
     * @return ID del GRUPO_DE_ADMINISTRADORES administrado por el usuario
     */
    public String getIdGrupoAdministradoPorElUsuario() {
        return idGrupoAdministradoPorElUsuario;
    }

    public void setIdGrupoAdministradoPorElUsuario(String idGrupoAdministradoPorElUsuario) {
        this.idGrupoAdministradoPorElUsuario = idGrupoAdministradoPorElUsuario;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Lists every field by reflection, including the mask and the map, wrapped in braces after
        // the class name.
        return new StringBuilder("{").append(this.getClass().getName())
                                .append(" >>> [")
                                .append(ToStringBuilder.reflectionToString(this))
                                .append("]}").toString();
    }
}
