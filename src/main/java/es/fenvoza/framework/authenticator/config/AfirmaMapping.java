/*
 * Supplies a map from user-detail property names to certificate field identifiers.
 */
package es.fenvoza.framework.authenticator.config;

import java.util.Map;

public interface AfirmaMapping {
	Map<String,String> getMappingUserDetails();
}
