/*
 * Empty class declaring no fields, constructors or methods.
 */
package ip2.fracc.dto.planificacion;

public class DTOCalendario {
}
