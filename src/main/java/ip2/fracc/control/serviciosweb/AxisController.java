/*
 * Maps two admin URLs under /admin/axis, each accepting POST or GET, to fixed view paths that the
 * configured view resolver resolves, without reading the locale or filling the model.
 */
package ip2.fracc.control.serviciosweb;

import java.util.Locale;

import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping(value = "/admin/axis", method = { RequestMethod.POST, RequestMethod.GET })
public class AxisController {

	@RequestMapping(value = "/index", method = { RequestMethod.POST, RequestMethod.GET })
	public String listarServiciosWebDesplegados(Locale locale, Model model) {
		return "/fracc2x/Axis/index";
	}

	// Like the index handler, this only returns a view name; nothing is computed or validated
	// here.
	@RequestMapping(value = "/config", method = { RequestMethod.POST, RequestMethod.GET })
	public String validarConfig(Locale locale, Model model) {
		return "/fracc2x/Axis/happyaxis";
	}
}
