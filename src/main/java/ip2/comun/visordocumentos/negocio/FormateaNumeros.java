package ip2.comun.visordocumentos.negocio;

import es.mellelin.gestordocumentos.comun.formatos.FormateadorNumeros;

/**
 * The number formats of the legacy document screens: the same as those of the document
 * transformers.
 */
public class FormateaNumeros extends FormateadorNumeros {
}
