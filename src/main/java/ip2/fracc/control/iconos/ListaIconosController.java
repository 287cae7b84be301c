/*
 * Builds the admin icon-listing page. For every key in the icon mapping configuration, it derives
 * five variant keys by inserting a segment before the key's first dot. It resolves the original
 * key and each derived key to an image path through TagHelper, and passes six maps to the
 * lista-iconos view. The maps are TreeMaps, so the view receives each one ordered by key.
 */
package ip2.fracc.control.iconos;

import ip2.fracc.vista.comun.TagHelper;

import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.configuration.Configuration;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

@Controller
@RequestMapping({"/admin"})
public class ListaIconosController {

	@RequestMapping(value = {"/iconos/listar"}, method = {RequestMethod.POST,RequestMethod.GET,  })
	public String tagTest(Locale locale, Model model, HttpServletRequest request)throws Throwable {

		Configuration mapeoIconos=TagHelper.getListaMapeoIconos();
		Map<String, String>	listIconsGran = new TreeMap<String, String>(); //lista con los iconos grandes
		Map<String, String>	listIconsMed = new TreeMap<String, String>(); //lista con los iconos medianos
		Map<String, String>	listIconsPeq = new TreeMap<String, String>(); //lista con los iconos pequeños
		Map<String, String>	listIconsGranDes = new TreeMap<String, String>(); //lista con los iconos grandes
		Map<String, String>	listIconsMedDes = new TreeMap<String, String>(); //lista con los iconos medianos
		Map<String, String>	listIconsPeqDes = new TreeMap<String, String>(); //lista con los iconos pequeños
		Map<String, String>	listPropsDirs = new TreeMap<String, String>();
		
		String mapeoIcono;
		// The unmodified key fills the large-icon map, and each other map uses a derived key. For
		// example, key "a.b" gives "a.med.b", "a.peq.b", "a.des.b", "a.des.med.b" and
		// "a.des.peq.b". Duplicate derived keys would overwrite each other in the map.
		for (Iterator<String> it =mapeoIconos.getKeys(); it.hasNext();) {
			
			mapeoIcono=it.next();
			listIconsGran.put(mapeoIcono, TagHelper.getRutaImagen(mapeoIcono));
			listIconsMed.put(getClaveSegunTamanioTipo(mapeoIcono,"med"), TagHelper.getRutaImagen(getClaveSegunTamanioTipo(mapeoIcono,"med")));
			listIconsPeq.put(getClaveSegunTamanioTipo(mapeoIcono,"peq"), TagHelper.getRutaImagen(getClaveSegunTamanioTipo(mapeoIcono,"peq")));
			listIconsGranDes.put(getClaveSegunTamanioTipo(mapeoIcono,"des"), TagHelper.getRutaImagen(getClaveSegunTamanioTipo(mapeoIcono,"des")));
			listIconsMedDes.put(getClaveSegunTamanioTipo(mapeoIcono,"des.med"), TagHelper.getRutaImagen(getClaveSegunTamanioTipo(mapeoIcono,"des.med")));
			listIconsPeqDes.put(getClaveSegunTamanioTipo(mapeoIcono,"des.peq"), TagHelper.getRutaImagen(getClaveSegunTamanioTipo(mapeoIcono,"des.peq")));
		}

		
		// These attribute names are what the view template reads, so renaming one here requires
		// the same change in the view.
		model.addAttribute("listaIconosGra",listIconsGran);
		model.addAttribute("listaIconosMed",listIconsMed);
		model.addAttribute("listaIconosPeq",listIconsPeq);
		model.addAttribute("listaIconosGraDes",listIconsGranDes);
		model.addAttribute("listaIconosMedDes",listIconsMedDes);
		model.addAttribute("listaIconosPeqDes",listIconsPeqDes);
		model.addAttribute("listaPropsDirs",listPropsDirs);
		
		return "/fracc/admin/iconos/lista-iconos";
		
	}
	
	// Inserta "." + tamanioTipo delante del primer punto de la clave
	private String getClaveSegunTamanioTipo(String mapeoIcono, String tamanioTipo) {
		// The derived key is printed to standard error before the same string is built again and
		// returned. A key without a dot gives index -1, so insert throws
		// StringIndexOutOfBoundsException and the whole request fails.
		System.err.println(new StringBuilder(mapeoIcono).insert(mapeoIcono.indexOf("."), new StringBuilder().append(".").append(tamanioTipo).toString()).toString());
		return new StringBuilder(mapeoIcono).insert(mapeoIcono.indexOf("."), new StringBuilder().append(".").append(tamanioTipo).toString()).toString();
	}

}
