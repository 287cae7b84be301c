/*
 * Builds views for names that end in .jsp or carry a query after .jsp. The extension and query are
 * cut off so the parent resolver applies its usual prefix and suffix, and then the query is
 * appended back onto the resulting view URL.
 */
package ip2.fracc.control.navegacion;

import org.springframework.web.servlet.view.AbstractUrlBasedView;
import org.springframework.web.servlet.view.InternalResourceViewResolver;

/**
 * Esta clase permite conservar los parámetros de una página jsp cuando se ordene hacer forward a ellas
 *
 */
public class FraccViewResolver extends InternalResourceViewResolver {
    @Override
    protected AbstractUrlBasedView buildView(String viewName) throws Exception {
        String vistaOriginal = viewName;
        String parametros = "";
        Boolean isJspConParametros = viewName.contains(".jsp?");
        if (viewName.contains(".jsp")) {
            vistaOriginal = viewName.substring(0, viewName.indexOf("."));
            if (isJspConParametros) {
                // Example: "pagina.jsp?id=3" resolves "pagina" and then appends "?id=3"; the +4
                // keeps the '?'.
                parametros = viewName.substring(viewName.indexOf(".jsp?") + 4);
            }
        }

        AbstractUrlBasedView view = super.buildView(vistaOriginal);
        if (isJspConParametros){
            view.setUrl(view.getUrl().concat(parametros));
        }

        return view;
    }
}
