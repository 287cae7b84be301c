package ip2.fracc.servicios.i18n;

import ip2.comun.utilidades.traduccion.negocio.LocaleHelper;

import java.util.Locale;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.context.MessageSourceAware;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class I18nHelper implements MessageSourceAware {
    @Autowired
    private MessageSource messageSource;

    public void setMessageSource(MessageSource messageSource) {
        this.messageSource = messageSource;
    }

    /**
     * Devuelve la traducción de la clave formada uniendo con puntos las subclaves pasadas.
     * @param subClaves Las partes de la clave.
     * @return El texto traducido en el locale aplicable.
     * @throws NoSuchMessageException Si no se pudo encontrar el mensaje pasado.
     */
    public String trad(final String... subClaves) {
        // The other subkey overloads skip this check. A null array there fails inside getClave's
        // loop instead.
        Assert.notNull(subClaves, "La clave no puede ser nula");
        return trad(getClave(subClaves), null, null);
    }

    /**
     * Devuelve la traducción de la clave formada uniendo con puntos las subclaves pasadas, con un mensaje
     * a retornar por si no se puede resolver el mensaje buscado.
     * @param tradPorDefecto El mensaje por defecto a devolver.
     * @param subClaves Las partes de la clave.
     * @return el mensaje resuelto
     */
    public String trad(final StringBuilder tradPorDefecto, final String... subClaves) {

        return trad(getClave(subClaves), null, tradPorDefecto);
    }

    public String trad(final StringBuilder tradPorDefecto, final Object[] args, final String... subClaves) {

        return trad(getClave(subClaves), args, tradPorDefecto);
    }

    public String trad(final Object[] args, final String... subClaves) {

        return trad(getClave(subClaves), args, null);
    }

    public String trad(final String clave, final Object[] args, final StringBuilder tradPorDefecto) {

        return trad(clave, args, tradPorDefecto, LocaleHelper.getLocaleAplicable());
    }

    public String trad(final String clave, final Object[] args, final StringBuilder tradPorDefecto,
            final Locale locale) {
        Assert.notNull(locale, "Locale no puede ser nulo");

        // With a default, an unresolved key returns that text. Without one, the MessageSource
        // throws NoSuchMessageException.
        if (tradPorDefecto != null) {
            return messageSource.getMessage(clave, args, tradPorDefecto.toString(), locale);
        } else {
            return messageSource.getMessage(clave, args, locale);
        }
    }

    private String getClave(final String... subClaves) {
        StringBuilder claveFinal = new StringBuilder("");

        for (String subClave : subClaves) {
            claveFinal.append(((subClave != null && !subClave.startsWith(".")) ? "." : ""))
                    .append(subClave == null ? "" : subClave)
                    .append(((subClave != null && !subClave.endsWith(".")) ? "." : ""));
        }

        // Every non-null subkey is wrapped in dots unless it already has them. The first character
        // and the last dot are then dropped, and doubled dots are collapsed. For example, ("a",
        // "b.") gives ".a..b.", then "a..b", then "a.b". If no subkey is non-null, the builder is
        // empty and deleteCharAt(0) throws StringIndexOutOfBoundsException.
        return claveFinal.deleteCharAt(0).deleteCharAt(claveFinal.lastIndexOf(".")).toString()
                .replaceAll("\\.\\.", ".");
    }
}
