/*
 * Reads service keystore settings from an INI file loaded once in the constructor. getParameter
 * looks up a key from the most specific section to the most general. getSistemasInformacion and
 * getAplicaciones go through siguientes, which lists the word that follows a section-name prefix,
 * to find the systems and applications with their own sections.
 */
package es.cylenia.comunes;

import es.cylenia.core.exceptions.SIAException;
import es.cylenia.core.utils.SIAUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.configuration.HierarchicalINIConfiguration;

/**
 * Almacenes PKCS#12 de los servicios (firmar, fechar, ...) en el fichero de servicios
 * (rutaP12Ini). Cada servicio tiene una sección "[servicio]" y puede tener otras por sistema
 * "[servicio sistema]" y por aplicación "[servicio sistema aplicacion]", con las claves
 * rutafichero, contrasenya y nombreclave; manda la sección más concreta que tenga la clave. Los
 * valores se guardan en claro.
 */
public class XMLIniServicios
{
	private final HierarchicalINIConfiguration ini;

	public XMLIniServicios(String fichero) throws SIAException
	{
		ini = SIAUtils.getIni(fichero);
	}

	/** @throws SIAException 850 si ninguna sección del servicio tiene el atributo. */
	public String getParameter(String servicio, String sistema, String aplicacion, String atributo) throws SIAException
	{
		// For service "firmar", system "S1" and application "A", the sections tried are "firmar S1
		// A", then "firmar S1", then "firmar".
		String[] secciones = { servicio + " " + sistema + " " + aplicacion, servicio + " " + sistema, servicio };
		for (int i = 0; i < secciones.length; i++)
		{
			// Trimming lets empty parts collapse: with application "", the candidate "firmar S1 "
			// becomes "firmar S1".
			String s = secciones[i].trim();
			if (ini.getSections().contains(s))
			{
				String v = ini.getSection(s).getString(atributo);
				// A section that exists but lacks the key does not stop the search; the next, more
				// general section is tried.
				if (v != null) return v;
			}
		}
		throw new SIAException("850", "Sin " + atributo + " para " + servicio + "/" + sistema + "/" + aplicacion);
	}

	/** Parámetro protegido (la contraseña del almacén); en este fichero va en claro. */
	public String getCipheredParameter(String servicio, String sistema, String aplicacion, String atributo) throws SIAException
	{
		return getParameter(servicio, sistema, aplicacion, atributo);
	}

	/** Sistemas con configuración propia del servicio. */
	public String[] getSistemasInformacion(String servicio)
	{
		return siguientes(servicio + " ");
	}

	/** Aplicaciones de un sistema con configuración propia del servicio. */
	public String[] getAplicaciones(String servicio, String sistema)
	{
		return siguientes(servicio + " " + sistema + " ");
	}

	private String[] siguientes(String prefijo)
	{
		List r = new ArrayList();
		for (Iterator it = ini.getSections().iterator(); it.hasNext();)
		{
			String s = (String) it.next();
			if (s == null || !s.startsWith(prefijo)) continue;
			// Takes the first word after the prefix, so prefix "firmar " with sections "firmar S1"
			// and "firmar S1 A" yields only "S1". Empty words and duplicates are dropped.
			String resto = s.substring(prefijo.length()).trim();
			String siguiente = resto.indexOf(' ') < 0 ? resto : resto.substring(0, resto.indexOf(' '));
			if (siguiente.length() > 0 && !r.contains(siguiente)) r.add(siguiente);
		}
		return (String[]) r.toArray(new String[r.size()]);
	}
}
