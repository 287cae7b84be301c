/*
 * Provides a fixed mapping in which each key is a user-detail property name and each value is the
 * identifier of a field in the certificate validation reply. The class is itself the map it hands
 * out.
 */
package es.fenvoza.framework.authenticator.config;

import java.util.HashMap;
import java.util.Map;

public class DefaultAfirmaMapping extends HashMap<String,String> implements AfirmaMapping {
	private static final long serialVersionUID = 3100945739016897163L;
	
	public DefaultAfirmaMapping(){
		super();
		// Two keys can name the same field: id and idNumber both take the NIFResponsable value.
		put("id", "NIFResponsable");
		put("idNumber", "NIFResponsable");
		put("name", "nombreResponsable");
		put("surname1", "primerApellidoResponsable");
		put("surname2", "segundoApellidoResponsable");
		put("email", "email");
		put("TIPOAFIRMA","TIPOAFIRMA");
		put("ANAGRAMA","ANAGRAMA");
		put("TIPOCERTIFICADO","tipoCertificado");
		put("NOMBREENTIDAD","OrganizacionEmisora");
		put("FECHACREACION","FECHACREACION");
		put("FECHACADUCIDAD","FECHACADUCIDAD");
		put("NombreApellidosResponsable","NombreApellidosResponsable");
		put("usoCertificado","usoCertificado");
		put("ApellidosResponsable","ApellidosResponsable");
		put("validoHasta","validoHasta");
		put("politica","politica");
		put("subject", "subject");
		put("versionPolitica", "versionPolitica");
		put("idPolitica", "idPolitica");
		put("numeroSerie", "numeroSerie");
		put("idEmisor", "idEmisor");
		put("clasificacion", "clasificacion");
		put("validoDesde", "validoDesde");
		
	}

	@Override
	public Map<String, String> getMappingUserDetails() {
		// Returns this instance, not a copy, so changes made through the returned map change this
		// mapping.
		return this;
	}

}
