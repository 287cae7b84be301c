/*
 * Supplies fixed schema answers for the IEsquemas contract without consulting any external source:
 * each method returns hard-coded values and ignores its arguments. A static table keyed by
 * subapplication name is filled once at class load, with a three-schema multi entry and a
 * one-schema mono entry. Both validation checks answer true.
 */
package ip2.fracc.servicios.subaplicaciones;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.seguridad.negocio.Usuario;
import ip2.comun.subaplicaciones.negocio.Esquema;
import ip2.comun.subaplicaciones.negocio.IEsquemas;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

public class EsquemasTestApp implements IEsquemas {

    /**
     * Static, so it is shared by every instance; each value is the ordered schema list for its
     * subapplication key.
     */
    private static HashMap<String, ArrayList<Esquema>> tablaEsquemasPorSubaplicacion = new HashMap<String, ArrayList<Esquema>>();

    static {
        ArrayList<Esquema> listaEsquemas = new ArrayList<Esquema>();
        listaEsquemas.add(new Esquema("GREMLINCX"));
        listaEsquemas.add(new Esquema("GREMLIN1"));
        listaEsquemas.add(new Esquema("GREMLIN2"));
        tablaEsquemasPorSubaplicacion.put("GREMLINS_MULTI", listaEsquemas);

        ArrayList<Esquema> listaEsquemas2 = new ArrayList<Esquema>();
        listaEsquemas2.add(new Esquema("GREMLINS"));
        tablaEsquemasPorSubaplicacion.put("GREMLINS_MONO", listaEsquemas2);
    }

    @Override
    public Esquema getEsquemaAplicable(String nombreSubaplicacion, String login) throws ExcepcionTecnica {
        // A new GREMLIN2 schema is built on every call, so callers never share the returned
        // object.
        Esquema esquema = null;
        if (DevHelper.getNumeroAleatorio().intValue() % 2 == 0) {
            esquema = new Esquema("GREMLIN2");
        } else {
            esquema = new Esquema("GREMLIN2");
        }
        return esquema;
    }

    @Override
    public Collection<Esquema> getAllEsquemas(String nombreSubaplicacion) throws ExcepcionTecnica {
        // A fresh list per call, GREMLIN2 before GREMLIN1, so a caller may modify it without
        // affecting later calls.
        ArrayList<Esquema> esquemas = new ArrayList<Esquema>();
        esquemas.add(new Esquema("GREMLIN2"));
        esquemas.add(new Esquema("GREMLIN1"));
        return esquemas;
    }

    @Override
    public Boolean isEsquemaValidoParaUsuario(String nombreSubaplicacion, String idEsquema, Usuario usuario) throws ExcepcionTecnica {
        // Accepts any input, nulls included, because no argument is inspected.
        return Boolean.TRUE;
    }

    @Override
    public Boolean isValidaSubaplicacion(String nombreSubaplicacion, String idEsquema) throws ExcepcionTecnica {
        return Boolean.TRUE;
    }
}
