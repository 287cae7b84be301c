package es.mellelin.gestordocumentos.comun.ficheros.utils;

public class GestorFirmasUtils {

	/**
	 * Skips the first three characters, the attribute name and "=", and takes the surname up to
	 * the first comma. It adds the value after "GIVENNAME=" (10 characters).
	 * "SN=GARCIA,GIVENNAME=ANA" gives "GARCIA ANA". The input must have at least three characters.
	 */
	public String obtenerDatosFirmante(String sFirmante) {
		String sApellido = "";
		String sNombre = "";
		String sTemp = "";
		int pos = 0;
		int pos1 = 0;

		pos = sFirmante.indexOf(",");
		if (pos != -1) // Si encuentra , es que está en el caso de la a)
		{
			sApellido = sFirmante.substring(3, pos);
		} else // Está en el caso b)
		{
			sApellido = sFirmante.substring(3, sFirmante.length());
		}

		pos1 = sFirmante.indexOf("GIVENNAME");
		if (pos1 != -1) {
			sTemp = sFirmante.substring(pos1 + 10, sFirmante.length());
			pos = sTemp.indexOf(",");
			if (pos != -1) {
				// Si encuentra , es que está en el caso de la a)
				sNombre = " " + sTemp.substring(0, pos);
			} else // Está en el caso b)
			{
				sNombre = " " + sTemp.substring(0, sTemp.length());
			}
		}
		return sApellido + sNombre;
	}

	/**
	 * Returns label/value pairs flat, with labels at even indexes and values at odd ones, in the
	 * order Descripcion, Entidad, Nombre/Responsable, Emisor. Each found attribute adds 2 to
	 * numAtr to size the array. Returns null when firmante is null or empty, even if an issuer was
	 * given.
	 */
	public String[] obtenerDatosCert(String firmante, String emisora) throws Exception {
		String descripcion = null;
		String entidad = null;
		String nombre = null;
		String emisor = null;
		String emisorCN = null;
		String firmanteCN = null;
		String[] datosCert = null;
		int numAtr = 0;
		int num = 0;
		int pos = 0;
		int posCN = 0;

		if (emisora != null && emisora.compareTo("") != 0) {
			emisora = emisora.toUpperCase();
			posCN = emisora.indexOf("OU=");
			emisorCN = emisora.substring(posCN + 3, emisora.length());
			pos = emisorCN.indexOf(",");
			if (pos != -1) {
				// Si encuentra , es que está en el caso de la a)
				emisor = emisorCN.substring(0, pos);
			} else // Está en el caso b)
			{
				emisor = emisorCN.substring(0, emisorCN.length());
			}
			numAtr = numAtr + 2;
		}
		if (firmante != null && firmante.compareTo("") != 0) {
			firmante = firmante.toUpperCase();
			// DNIe subjects use the SN/GIVENNAME layout, while others take the CN value up to the
			// first comma.
			if (emisor != null && emisor.compareTo("") != 0 && emisor.contains("DNIE"))
			// Si la emisora es DNIe
			{
				firmante = obtenerDatosFirmante(firmante);
			} else // Puede ser un certificado normal o un certificado de otro
					// tipo
			{
				posCN = firmante.indexOf("CN=");
				firmanteCN = firmante.substring(posCN + 3, firmante.length());
				pos = firmanteCN.indexOf(",");
				if (pos != -1) // Si encuentra , es que está en el caso de la a)
				{
					firmante = firmanteCN.substring(0, pos);
				} else // Caso b)
				{
					firmante = firmanteCN.substring(0, firmanteCN.length());
				}

			}
			// Ahora separo los valores del campo Firmante en atributos
			// entidad,
			// nombre y descripcion
			int posicion1 = firmante.indexOf("NOMBRE ");
			// NOMBRE is split off first and the subject is cut before it, so ENTIDAD and
			// DESCRIPCION are searched only in the remaining left part.
			if (posicion1 != -1) // Si encuentra NOMBRE
			{
				nombre = firmante.substring(posicion1 + 7, firmante.length());
				if (firmante.contains(" - NOMBRE "))
				// y a su izquierda tiene - entonces lo quito
                {
					// Subtracting 3 also drops the " - " separator before the keyword.
					firmante = firmante.substring(0, posicion1 - 3);
                } else {
					firmante = firmante.substring(0, posicion1);
                }
				pos = nombre.indexOf(" - NIF ");
				if (pos != -1) {
					nombre = nombre.substring(0, pos);
				}
				numAtr = numAtr + 2;
			}
			posicion1 = firmante.indexOf("ENTIDAD ");
			if (posicion1 != -1) // Si encuentra ENTIDAD
			{
				entidad = firmante.substring(posicion1 + 8, firmante.length());
				if (firmante.contains(" - ENTIDAD ")) {
					firmante = firmante.substring(0, posicion1 - 3);
                } else {
					firmante = firmante.substring(0, posicion1);
                }
				pos = entidad.indexOf(" - CIF ");
				if (pos != -1) {
					entidad = entidad.substring(0, pos);
				}
				numAtr = numAtr + 2;
			}
			posicion1 = firmante.indexOf("DESCRIPCION ");
			if (posicion1 != -1) // Si encuentra DESCRIPCION
			{

				descripcion = firmante.substring(posicion1 + 12, firmante.length());
				firmante = firmante.substring(0, posicion1);
				numAtr = numAtr + 2;
			}
			// Whatever text remains becomes the name.
			if (firmante.compareTo("") != 0) {
				nombre = firmante;
				numAtr = numAtr + 2;
			}
			datosCert = new String[numAtr]; // Se crean tantos valores de
											// campos como atributos de la firma
											// ha
											// sido
											// encontrados

			if (descripcion != null) {
				datosCert[num] = "Descripcion:";
				datosCert[num + 1] = descripcion;
				num += 2;
			}
			if (entidad != null) {
				datosCert[num] = "Entidad:";
				datosCert[num + 1] = entidad;
				num += 2;
			}
			if (nombre != null) {
				// The name is labelled Responsable when it belongs to an entity or description.
				if (descripcion != null || entidad != null) {
					datosCert[num] = "Responsable:";
                } else {
					datosCert[num] = "Nombre:";
                }
				datosCert[num + 1] = nombre;
				num += 2;
			}

			if (emisor != null) {
				datosCert[num] = "Emisor:";
				datosCert[num + 1] = emisor;
				num += 2;
			}
		}
		return datosCert;
	}
}
