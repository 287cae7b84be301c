package ip2.comun.visordocumentos.control;

import ip2.comun.controlapp.control.IAccion;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.controlapp.negocio.TODocumento;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.trazas.negocio.Traza;

import java.io.ByteArrayInputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ValidacionAplicacionesPresupuestariasAccion implements IAccion
{
  private Traza traza = new Traza(this.getClass());

  String prefijoTrazas = "Acc_";
  /**
   * Fully qualified class name, passed to ExcepcionFuncional so the error identifies where the
   * unknown state was rejected.
   */
  private static final String ESTA_CLASE = ValidacionAplicacionesPresupuestariasAccion.class.getName();

  /**
   * Accepted values of estado, 0 to 6; they are switch labels, so each must stay a distinct
   * compile-time constant or the switch will not compile.
   */
  static final int AJAX_VALIDACION_APLICACION_PARA_PLANTILLA = 0;
	static final int AJAX_VALIDA_DESCUENTO = 1;
	static final int AJAX_VALIDA_IMPUESTO = 2;
  static final int AJAX_VALIDACION_APLICACION_CARGA_PRESUPUESTO_UT = 3;
  static final int AJAX_VALIDACION_APLICACION_CARGA_PRESUPUESTO_CJ = 4;
  static final int AJAX_VALIDACION_APLICACION_CARGA_PRESUPUESTO_UT_NEGATIVO = 5;
  static final int AJAX_APLICACIONES_PARA_PLANTILLA = 6;


  public ValidacionAplicacionesPresupuestariasAccion(){}


	/**
	 *
	 * @param req HttpServletRequest contiene la petición y los parametros
	 * @param resp HttpServletResponse
	 * @param estado int el valor de la constante nos indica que realizar
	 * @throws ExcepcionFuncional si el estado no está admitido
	 */
	@Override
	public void ejecutar(HttpServletRequest req, HttpServletResponse resp, int estado)
	throws ExcepcionFuncional{
        final String METODO = "ejecutar";
        // A fresh bean per call, so nothing is shared between requests even though the action
        // object may be reused.
        BeanGenerico bean   = new BeanGenerico();
	    TODocumento toDoc   = null;
        String strSalida = "";


        // Six of the seven cases produce the same "OK" document; only
        // AJAX_APLICACIONES_PARA_PLANTILLA differs, and only in its text.
        switch (estado) {
	        case AJAX_VALIDACION_APLICACION_PARA_PLANTILLA:
							//Respuesta fija, sin consultar lógica de negocio

						 strSalida = "OK";
                         // getBytes() uses the platform default charset; for the plain ASCII
                         // replies here that gives the same bytes in any ASCII-compatible charset,
                         // e.g. "OK" becomes two bytes.
                         toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
                         toDoc.setInline(false);
                         toDoc.setContentType("text/xml");
                         bean.setObjeto("DOCREDIRECT", toDoc);

	                  break;

			case AJAX_VALIDA_DESCUENTO:
						//Respuesta fija, sin consultar lógica de negocio

							strSalida = "OK";
					     toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
					     toDoc.setInline(false);
					     toDoc.setContentType("text/xml");
					     bean.setObjeto("DOCREDIRECT", toDoc);

			  break;

			  case AJAX_VALIDA_IMPUESTO:
						//Respuesta fija, sin consultar lógica de negocio

						 strSalida = "OK";
				     toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
				     toDoc.setInline(false);
				     toDoc.setContentType("text/xml");
				     bean.setObjeto("DOCREDIRECT", toDoc);

			  break;

        case AJAX_VALIDACION_APLICACION_CARGA_PRESUPUESTO_UT:
            //Respuesta fija, sin consultar lógica de negocio

              strSalida = "OK";
            toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
            toDoc.setInline(false);
            toDoc.setContentType("text/xml");
            bean.setObjeto("DOCREDIRECT", toDoc);

           break;

        case AJAX_VALIDACION_APLICACION_CARGA_PRESUPUESTO_CJ:
            //Respuesta fija, sin consultar lógica de negocio

              strSalida = "OK";
            toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
            toDoc.setInline(false);
            toDoc.setContentType("text/xml");
            bean.setObjeto("DOCREDIRECT", toDoc);

           break;

        case AJAX_VALIDACION_APLICACION_CARGA_PRESUPUESTO_UT_NEGATIVO:
            //Respuesta fija, sin consultar lógica de negocio

            strSalida = "OK";
            toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
            toDoc.setInline(false);
            toDoc.setContentType("text/xml");
            bean.setObjeto("DOCREDIRECT", toDoc);

                break;

        case AJAX_APLICACIONES_PARA_PLANTILLA:

						// The one state whose reply is not "OK"; the same fixed literal is
						// returned on every call.
						strSalida = "LISTA DE APLICACIONES";
						toDoc     =  new TODocumento(new ByteArrayInputStream(strSalida.getBytes()));
                        toDoc.setInline(false);
                        toDoc.setContentType("text/xml");
                        bean.setObjeto("DOCREDIRECT", toDoc);

		           break;

						default :
						    // The rejected state travels as text, so estado 9 yields the parameter
						    // array {"9"} next to the message key.
						    Object[] parametros = {String.valueOf(estado)};
						    throw new ExcepcionFuncional("IP2FUNNAV00001", ESTA_CLASE, METODO, parametros,
						                                 "Estado no admitido en esta acción");
		} //switch

	    // Reached only after one of the seven cases has run, so the published bean always holds a
	    // DOCREDIRECT document.
	    req.setAttribute("Bean", bean);

	}//ejecutar

}//ValidacionAplicacionesPresupuestariasAccion
