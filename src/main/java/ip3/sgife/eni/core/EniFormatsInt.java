/*
 * Lets callers check NombreFormato without depending on a particular list of formats.
 */
package ip3.sgife.eni.core;

/**
 * Resuelve si un nombre de formato (elemento NombreFormato del contenido) es admitido por el ENI.
 */
public interface EniFormatsInt {

	boolean isSupported(String nombreFormato);
}
