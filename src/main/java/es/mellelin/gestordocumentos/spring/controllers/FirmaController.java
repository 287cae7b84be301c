/*
 * Declares the signing endpoints as an abstract, request-scoped Spring controller whose handler
 * and model methods are all left to subclasses. /firmar returns a view, while
 * /obtenerHashDocumento and /firmarYalmacenar accept only POST and return their String result as
 * the response body. The @ModelAttribute methods fill the lists cargos, unidades, organizaciones,
 * acciones, textos and certificados, and Spring runs them before each handler of this controller.
 */
package es.mellelin.gestordocumentos.spring.controllers;

import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Controller;
import org.springframework.ui.Model;
import org.springframework.web.bind.annotation.ModelAttribute;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.ModelAndView;

@Controller
@Scope("request")
public abstract class FirmaController {

	@RequestMapping(value = "/firmar")
	public abstract ModelAndView firmar(HttpServletRequest request, Model modelo) throws GestorDocException;

	@RequestMapping(value = "/obtenerHashDocumento", method = RequestMethod.POST)
	@ResponseBody
	public abstract String obtenerHashDocumento(HttpServletRequest request, Model modelo) throws GestorDocException;

	@RequestMapping(value = "/firmarYalmacenar", method = RequestMethod.POST)
	@ResponseBody
	public abstract String firmarDocumento(HttpServletRequest request, Model modelo) throws GestorDocException;

	/**
	 * Every handler request runs each of these list builders first, so an exception thrown here
	 * aborts the handler as well.
	 */
	@ModelAttribute("cargos")
	public abstract List<String> comboCargos(HttpServletRequest request) throws GestorDocException;

	@ModelAttribute("unidades")
	public abstract List<String> comboUnidades(HttpServletRequest request) throws GestorDocException;

	@ModelAttribute("organizaciones")
	public abstract List<String> comboOrganizacion(HttpServletRequest request) throws GestorDocException;

	@ModelAttribute("acciones")
	public abstract List<String> comboAcciones(HttpServletRequest request) throws GestorDocException;

	@ModelAttribute("textos")
	public abstract List<String> comboTextos(HttpServletRequest request) throws GestorDocException;

	@ModelAttribute("certificados")
	public abstract List<String> comboCertificados(HttpServletRequest request) throws GestorDocException;
	
}
