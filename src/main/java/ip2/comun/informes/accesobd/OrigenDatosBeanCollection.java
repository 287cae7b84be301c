package ip2.comun.informes.accesobd;

import ip2.comun.utilidades.desarrollo.DevHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;

/**
 * Gestiona un origen de datos compuesto por un Collection {@link Collection} de instancias de beans
 * perteneciente a un clase tipo bean u Objeto
 *
 *
 */
public class OrigenDatosBeanCollection extends OrigenDatos implements IOrigenDatos {

        private static final long serialVersionUID = 1L;

        /**
         * Construye un origen de datos basado en un Collection de objetos que serán utilizados
         * para rellenar el report
         * @param coleccionBeansDatos Collection con los datos de los campos del report,
         * estos datos son instancias de una clase creada específicamente para ser utilizada con
         * el report.
         * @param parametros Mapa con los parámetros del report,
         * es OBLIGATORIO, al menos proporcionar un mapa vacío.<br>
         * @throws IllegalArgumentException cuando alguno de los argumentos sea <b>null</b>.<br>
         */
        public OrigenDatosBeanCollection(Collection<?> coleccionBeansDatos,Map<String,Object> parametros)
        {
                // Java requires the super call first, so the superclass receives parametros before
                // the null check runs.
                super(parametros);
                DevHelper.comprobarArgumentosNulos(new String[]{"coleccionBeansDatos","parametros"},
                                new Object[]{coleccionBeansDatos,parametros},"new OrigenDatosBeanCollection()");
                // Jasper reads each report field from the matching bean property.
                this.jrDataSource = new JRBeanCollectionDataSource(coleccionBeansDatos);
        }
        /**
         * Construye un origen de datos basado en un Collection de objetos que serán utilizados
         * para rellenar el report
         * @param coleccionBeansDatos Collection con los datos de los campos del report,
         * estos datos son instancias de una clase creada específicamente para ser utilizada con
         * el report.
         * @throws IllegalArgumentException cuando el argumento sea <b>null</b>.<br>
         */
        public OrigenDatosBeanCollection(Collection<?> coleccionBeansDatos)
        {
                // Defaults to an empty parameter map.
                this(coleccionBeansDatos,new HashMap<String,Object>());
        }

        /**
         * @return Collection de datos que rellena el report.
         */
        @SuppressWarnings("unchecked")
        public Collection<?> getColeccionDatos()
        {
                // The cast holds because both constructors store a JRBeanCollectionDataSource. Any
                // other source type assigned to jrDataSource would make it throw
                // ClassCastException.
                return ((JRBeanCollectionDataSource)jrDataSource).getData();
        }


}
