package ip2.fracc.vista.comun;

import org.springframework.web.servlet.tags.HtmlEscapingAwareTag;

/**
 * Tag Padre de toda la infraestructura de tag, se encarga de dar soporte al escapeo de Html a todos los tags de fracc
 * */

public abstract class AbstractFraccTag extends HtmlEscapingAwareTag {

    /**
     * Subclasses get HTML escaping from HtmlEscapingAwareTag.
     */
    private static final long serialVersionUID = 1L;
    


}
