package ip2.comun.subaplicaciones.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.fracc.core.contexto.ContextoFraccHelper;

public class  GestorSubaplicaciones {

  /**
   * Establece el esquema de la subaplicación aplicable al usuario logado, que debe estar definida con el modelo multi esquema.<br>
   * @param idEsquema identificador del esquema a establecer.
   * @throws ExcepcionFuncional Indica que el esquema especificado no es accesible por el usuario logado o que se ha producido un problema al comprobar su validez.
   *
   */
  public static final void cambiarEsquemaAUsuario(String idEsquema) throws ExcepcionFuncional{
    // Order matters: first the subapplication must exist and use multiple schemas, then the schema
    // must be valid for the user, and only then is it set. All failures use code FRACC.WEB.FUN.000
    // and differ only in the message.
    final String METODO = "cambiarEsquemaAUsuario()";
    try{
      Subaplicacion subaplicacion = ContextoFraccHelper.getSubaplicacionAplicable();
      if (subaplicacion == null || !SubaplicacionesHelper.usaMultiesquema(subaplicacion))
        throw new ExcepcionFuncional("FRACC.WEB.FUN.000",
                                      GestorSubaplicaciones.class.getName(),
                                      METODO,
                                      new Object[]{idEsquema},
                                      "La subaplicación asociada a la sesión del usuario no está definida con el modelo multi esquema, por lo que no se pueda cambiar el esquema del usuario");
      Boolean esquemaValidoParaUsuario = SubaplicacionesHelper.getClaseObtencionEsquemas().isEsquemaValidoParaUsuario(ContextoFraccHelper.getSubaplicacionAplicable().getNombre(),
                                                         idEsquema,
                                                         ContextoFraccHelper.getUsuario());
      // Unboxing: a null result from the validity check throws NullPointerException, which is not
      // caught here.
      if(!esquemaValidoParaUsuario){
        throw new ExcepcionFuncional("FRACC.WEB.FUN.000",
                                      GestorSubaplicaciones.class.getName(),
                                      METODO,
                                      new Object[]{idEsquema},
                                      "El esquema especificado no se puede aplicar al usuario logado");
      }
      // Reached only after validation, so a rejected id leaves the current schema unchanged.
      ContextoFraccHelper.getSubaplicacionAplicable().setEsquema(new Esquema(idEsquema));
    }catch(ExcepcionTecnica et){
      // Technical errors from the validity check are turned into a functional exception with the
      // same code.
      throw new ExcepcionFuncional("FRACC.WEB.FUN.000",
                                    GestorSubaplicaciones.class.getName(),
                                    METODO,
                                    new Object[]{idEsquema},
                              new StringBuilder("No se puede asiganar el esquema especificado.").
                                    append("Se ha producido un error al comprobar la validez del esquema para el usuario").toString());
    }
  }

}
