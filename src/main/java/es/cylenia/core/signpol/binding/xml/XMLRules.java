package es.cylenia.core.signpol.binding.xml;

/**
 * Reglas de una política de firma en su forma XML. La verificación solo declara una variable de
 * este tipo; ninguna regla se aplica todavía, así que la clase no tiene miembros.
 */
public class XMLRules
{
}
