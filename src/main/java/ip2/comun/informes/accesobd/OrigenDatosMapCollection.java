package ip2.comun.informes.accesobd;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;

/**
 * Gestiona un origen de datos compuesto por un Collection {@link Collection} de mapas
 * pudiendo acceder a la información de cada mapa por su clave.
 *
 *
 */
public class OrigenDatosMapCollection extends OrigenDatos implements IOrigenDatos {

        private static final long serialVersionUID = 1L;

        /**
         * Para un origen de datos compuesto por Collection de Map (mapas &lt;nombreCampo,dato&gt;) que será usado
         * por Jasper para acceder mediante los alias a los datos.
         * @param datosColeccionMaps Collection de Map con los datos de los campos del report.
         * @param parametros Mapa con los parámetros del report,
         * es OBLIGATORIO, al menos proporcionar un mapa vacío.<br>
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        @SuppressWarnings({"unchecked","rawtypes"})
        public OrigenDatosMapCollection(Collection<?> datosColeccionMaps, Map<String, Object> parametros) {

                // Java requires the super call first, so the null check runs after the superclass
                // already has the map.
                super(parametros);
                DevHelper.comprobarArgumentosNulos(new String[]{"datosColeccionMaps","parametros"},
                                new Object[]{datosColeccionMaps,parametros},"new OrigenDatosMapCollection()");
                // The raw cast satisfies the Map element type of the Jasper constructor. Elements
                // are not checked here, so each one must be a Map keyed by field name.
                this.jrDataSource = new JRMapCollectionDataSource((Collection) datosColeccionMaps);
        }

        /**
         * Para un origen de datos compuesto por Collection de Map (mapas &lt;nombreCampo,dato&gt;) que
         * será usado por Jasper para acceder mediante los alias a los datos.
         * @param datosColeccionMaps Collection de Map con los datos de los campos del report.
         * @throws IllegalArgumentException cuando el argumento sea <b>null</b>.<br>
         */
        public OrigenDatosMapCollection(Collection<?> datosColeccionMaps) {
                // Defaults to an empty parameter map.
                this(datosColeccionMaps,new HashMap<String,Object>());
        }

        /**
         * @return Collection de datos que rellena el report.
         */
        @SuppressWarnings("unchecked")
        public Collection<?> getColeccionDatos()
        {
                // The cast holds because both constructors store a JRMapCollectionDataSource.
                return ((JRMapCollectionDataSource)jrDataSource).getData();
        }



}
