package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase que representa la lista de propiedad / valor que mantiene una parte de las sentencias SQL, mas
 * concretamente la parte de los INSERT o los UPDATE.
 */
public class CamposValor implements Serializable
{
    /**
     * Serial version UID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Nombre de esta clase.
     */
    private static final String ESTA_CLASE = CamposValor.class.getName();

    /**
     * Lista de campos valor.
     */
    private AbstractList<CampoValor> camposValor;

    /**
     * Tipo de acción. Puede ser A o M.
     */
    private String tipoAccion;

    /**
     * Constructor del CampoValores a partir de una lista de CampoValor. El tipo de la operación se utiliza para saber si la
     * sentencia genera es un INSERT o un UPDATE. El campo toma el valor A o M.
     *
     * @param camposValor Lista de campos.
     * @param tipoAccion  Tipo de acción.
     * @throws ExcepcionTecnica En caso de error.
     */
    public CamposValor(AbstractList<CampoValor> camposValor, String tipoAccion) throws ExcepcionTecnica
    {
        // The caller's list is kept as is, not copied, so later changes to it or to its elements
        // show up in getSQL and procesa.
        this.camposValor = camposValor;
        this.tipoAccion = tipoAccion;
    }

    /**
     * Constructor de CampoValores a partir de una cadena simplificada. Los CampoValor que forman la sentencia se pasan todos en la
     * misma cadena, separados por |. El tipo de la operación se utiliza para saber si la sentencia genera es un
     * INSERT o un UPDATE. El campo toma el valor A o M.
     *
     * @param camposValor Campos de la sentencia SQL
     * @param tipoAccion  Tipo de acción. Puede ser A o M.
     * @throws ExcepcionTecnica En caso de error.
     */
    public CamposValor(String camposValor, String tipoAccion) throws ExcepcionTecnica
    {
        // Each |-separated item is parsed by CondicionBase first, and CampoValor receives that
        // textual form, so every item must be in a form CondicionBase accepts.
        this.camposValor = new ArrayList<CampoValor>();
        List<String> lista = null;
        CondicionBase cond = null;
        String itemLista = null;
        this.tipoAccion = tipoAccion;

        lista = Cadena.toList(camposValor, "|");
        for (Iterator<String> iterTmp = lista.iterator(); iterTmp.hasNext(); )
        {
            itemLista = iterTmp.next();
            cond = new CondicionBase(itemLista);
            this.camposValor.add(new CampoValor(cond.toString()));
        }
    }

    /**
     * Metodo toString para la clase CamposValor.
     *
     * @return Campos y valores que forman esta clase concatenados.
     * @see Object#toString()
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append("{");
        sb.append(getClass().getName());
        // reflectionToString lists every field of this object, including the whole field list and
        // tipoAccion.
        sb.append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}");

        return sb.toString();
    }

    /**
     * Método que devuelve la topreparedstatement que hay que incluir como parte de la sentencia SQL cuando forma parte de ella
     * en la parte en la que efectivamente se modifican los valores. Este proceso devuelve los valores ya preparados y con los
     * tipos formateados.
     *
     * @return Topreparedstatement correspondiente a esta condicion.
     * @throws ExcepcionTecnica Errores en el procesado de los datos.
     */
    public TOPreparedStatement getSQL() throws ExcepcionTecnica
    {
        // El stringbuffer auxiliar se utilizará para almacenar todas aquellas parte
        // de la sentencia SQL que son fijas y no corresponden a los espacios en blanco.

        StringBuffer sql = new StringBuffer();
        // datos and tipos are filled in step with the placeholders: one entry each per field, in
        // list order, so the i-th ? binds datos[i] with format tipos[i].
        ArrayList<Object> datos = new ArrayList<Object>();
        ArrayList<String> tipos = new ArrayList<String>();

        // tipoAccion is compared case-sensitively and must not be null; any value other than M or
        // A leaves the SQL and both lists empty.
        if (tipoAccion.equals("M"))
        {
            for (Iterator<CampoValor> i = camposValor.iterator(); i.hasNext(); )
            {
                CampoValor cv = i.next();

                // For M the result is an assignment list, e.g. fields T.A and T.B give
                // "T.A=?,T.B=?".
                sql.append(cv.getPropiedad()).append("=?").append(",");
                datos.add(cv.getValor());
                tipos.add(Character.toString(cv.getFormato()));
            }

            // Borramos la última , para que no haya problemas en la sentencia SQL final.
            if (sql.indexOf(",") != -1)
            {
                // The comma check only matters for an empty field list; otherwise the last
                // character is always the trailing comma.
                sql.deleteCharAt(sql.length() - 1);
            }
        }
        else if (tipoAccion.equals("A"))
        {
            // For A the result is "(T.A,T.B) VALUES (?,?)"; an empty field list gives "() VALUES
            // ()".
            StringBuffer props = new StringBuffer("(");
            StringBuffer values = new StringBuffer("(");

            for (Iterator<CampoValor> i = camposValor.iterator(); i.hasNext(); )
            {
                CampoValor cv = i.next();
                props.append(cv.getPropiedad()).append(",");
                values.append("?").append(",");
                // Meto también el valor en el vector de datos.
                datos.add(cv.getValor());
                tipos.add(Character.toString(cv.getFormato()));
            }

            // Borramos la última , para que no haya problemas en la sentencia SQL final.
            if (props.indexOf(",") != -1)
            {
                props.deleteCharAt(props.length() - 1);
            }
            props.append(")");

            // Borramos la última , para que no haya problemas en la sentencia SQL final.
            if (values.indexOf(",") != -1)
            {
                values.deleteCharAt(values.length() - 1);
            }
            values.append(")");

            sql.append(props).append(" VALUES ").append(values);
        }

        return new TOPreparedStatement(sql, datos, tipos);
    }

    /**
     * Método que comprueba cada campo contra las propiedades de los metadatos y lo procesa con la propiedad que le
     * corresponde. En modificación verifica que las propiedades sean actualizables, y en alta que estén presentes todas
     * las propiedades obligatorias.
     *
     * @param md Metadatos de la propiedades compuestas.
     * @throws ExcepcionTecnica Error relativo al procesado de los metadatos.
     */
    protected void procesa(MetaDatos md) throws ExcepcionTecnica
    {
        // Each field must exist in the metadata under its full name. Fields before a failing one
        // have already been processed when the exception is thrown.
        for (Iterator<CampoValor> i = camposValor.iterator(); i.hasNext(); )
        {
            CampoValor campo = i.next();

            // Recupero la correspondencia de la propiedad dentro de los metadatos.
            // Para ello, utilizo el nombre de la propiedad (f.e.: CUSPER.NOMYPE).
            MetaPropiedad propiedadME = md.getPropiedades().get(campo.getPropiedad());

            if (propiedadME == null)
            {
                StringBuilder err = new StringBuilder();
                err.append("La propiedad ").append(campo.getPropiedad()).append(" no existe en la lista de propiedades. ");
                // The hint is added only when the name has no dot, that is, no table prefix.
                if (campo.getPropiedad().indexOf(".") == -1)
                {
                    err.append("Recuerde que SIEMPRE debe añadir la tabla a la propiedad (TABLA.PROPIEDAD)");
                }
                throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString());
            }

            // Compruebo que, si estamos en modificación, la propiedad es actualizable.
            if (tipoAccion.equals("M"))
            {
                // In M the updatable check runs before campo.procesa, so a non-updatable field is
                // never processed.
                if (!propiedadME.isActualizable())
                {
                    StringBuilder err = new StringBuilder();
                    err.append("La propiedad ").append(campo.getPropiedad()).append(" no se puede actualizar");
                    throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString());
                }
            }

            campo.procesa(propiedadME);
        }


        // Compruebo, dentro de la propia sentencia, que todas las propiedades obligatorias están presentes en la misma.
        // Esto sólo lo compruebo cuando la sentencia es un INSERT.
        if (tipoAccion.equals("A"))
        {
            // For A every mandatory metadata property must appear among the fields, matched by
            // exact, case-sensitive comparison of getPropiedad with getCodigo. The first missing
            // one raises the error. The scan costs mandatory properties times fields.
            String clave = null;

            boolean encontrado = false;
            MetaPropiedad propiedadME = null;
            for (Iterator<String> i = md.getPropiedades().keySet().iterator(); i.hasNext(); )
            {
                clave = i.next();
                propiedadME = md.getPropiedades().get(clave);

                if (propiedadME.isObligatoria())
                {
                    // Reset for each mandatory property so an earlier match is not carried over.
                    encontrado = false;

                    for (Iterator<CampoValor> j = camposValor.iterator(); j.hasNext(); )
                    {
                        CampoValor campoValor = j.next();

                        if (campoValor.getPropiedad().equals(propiedadME.getCodigo()))
                        {
                            encontrado = true;
                            break;
                        }
                    }

                    if (!encontrado)
                    {
                        StringBuilder err = new StringBuilder();
                        err.append("La propiedad ").append(propiedadME.getCodigo())
                                .append(" es obligatoria en el alta, y no se ha indicado");
                        throw new ExcepcionTecnica("FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString());
                    }
                }
            }
        }
    }

    /**
     * Método que recorre todos los campos valor de esta clase. Su función es la de asignar el nombre de la tabla. En
     * concreto, esta función se utiliza cuando se tiene una clase de condiciones procedente de la lista de argumentos. La clase
     * de condiciones en este caso tiene más o menos esta forma:
     *     <camposValor>CAMPO1/valor1|CAMPO2/valor2</camposValor>
     * El nombre de la tabla no está, mas concretamente el prefijo. Este método se encarga de anteponer los nombres de las tablas
     * a las propiedades.
     *
     * @param codigoTabla Nombre de la tabla que se antepondrá a todas las propiedades de esta condición estricta.
     */
    public void procesaNombreDeTabla(String codigoTabla)
    {
        // A null list is ignored. procesa looks properties up by TABLA.PROPIEDAD, so names given
        // without a prefix only match after this has run.
        if (camposValor != null)
        {
            for (Iterator<CampoValor> i = camposValor.iterator(); i.hasNext(); )
            {
                CampoValor campo = i.next();

                campo.procesaNombreDeTabla(codigoTabla);
            }
        }
    }
}
