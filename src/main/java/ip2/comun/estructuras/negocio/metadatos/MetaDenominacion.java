/*
 * Parses a denomination string of the form "TABLA=t|ATRCOD=at1|ATRDES=at2" into a table code, a
 * table-qualified property code and a table-qualified description code. Property codes joined by
 * "||" are marked with "(+)" before each "||", and getCodigosPropiedades strips those marks and
 * splits the codes apart again. Any parse error is logged as a warning instead of being thrown.
 */
package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.formateo.Cadena;

import java.io.Serializable;
import java.util.ArrayList;

public class MetaDenominacion implements Serializable {

    private static final long serialVersionUID = 1L;
    private static Traza traza = new Traza(MetaDenominacion.class);
    private String codigoTabla;

    private String codigoPropiedad;

    private String codigoDescripcion;

    public MetaDenominacion() { }

    public MetaDenominacion(String den) {
        if (den != null && den.length() > 0) {
            try {
                int idx1 = den.indexOf("|ATRCOD=");
                int idx2 = den.indexOf("|ATRDES=");
                // Position 6 skips "TABLA=". If "|ATRCOD=" or "|ATRDES=" is absent, indexOf
                // returns -1 and substring throws, which the catch below handles.
                this.codigoTabla = den.substring(6, idx1).trim();
                this.codigoPropiedad = den.substring(idx1 + 8, idx2).trim();
                // Without a dot, the first code gets the table prefix, and each "||" becomes
                // "(+)||t." so the following codes are qualified too. For example, "at1||at11"
                // with table t becomes "t.at1||at11" and then "t.at1(+)||t.at11".
                if (this.codigoPropiedad.indexOf(".") == -1) {
                    this.codigoPropiedad = this.codigoTabla + "." + this.codigoPropiedad;
                    this.codigoPropiedad = Cadena.sustituirCadena(this.codigoPropiedad, "||", "(+)||" + this.codigoTabla + ".");
                } else {
                    this.codigoPropiedad = Cadena.sustituirCadena(this.codigoPropiedad, "||", "(+)||");
                }
                // Index idx2 + 8 skips the 8 characters of "|ATRDES=".
                this.codigoDescripcion = den.substring(idx2 + 8).trim();
                if (this.codigoDescripcion.indexOf(".") == -1) {
                    this.codigoDescripcion = this.codigoTabla + "." + this.codigoDescripcion;
                }
            } catch (Exception e) {
                // The constructor never throws. Fields set before the failure keep their values,
                // so codigoTabla can be filled while the others remain null.
                StringBuffer err = new StringBuffer();
                err.append("Se ha ignorado un error en la sintaxis del campo TBSEATR.CODTBDEN. ")
                        .append("La sintaxis correcta es ").append("TABLA=t|ATRCOD=at1|ATRDES=at2 ")
                        .append("y se ha recibido ").append(den);
                traza.warn("", "traducirConsulta", err.toString(), e);
            }
        }
    }

    public String getCodigoTabla() {
        return this.codigoTabla;
    }

    public void setCodigoTabla(String cod) {
        this.codigoTabla = cod;
    }

    public String getCodigoPropiedad() {
        return this.codigoPropiedad;
    }

    public ArrayList<String> getCodigosPropiedades() {
        ArrayList<String> lista = new ArrayList<String>();
        // "(+)" marks are removed before splitting on "||", so "t.at1(+)||t.at11" gives the codes
        // t.at1 and t.at11.
        if (this.codigoPropiedad.indexOf("||") == -1) {
            lista.add(this.codigoPropiedad);
        } else {
            String aux = this.codigoPropiedad;
            aux = Cadena.sustituirCadena(aux, "(+)", "");
            lista.addAll(Cadena.dividirString(aux, "||", false));
        }
        return lista;
    }

    public void setCodigoPropiedad(String cod) {
        this.codigoPropiedad = cod;
    }

    public String getCodigoDescripcion() {
        return this.codigoDescripcion;
    }

    public void setCodigoDescripcion(String cod) {
        this.codigoDescripcion = cod;
    }

    /**
     * With the sample string this prints t, then t.at1(+)||t.at11, then the two split codes, then
     * t.at2.
     */
    public static void main(final String[] args) {
        MetaDenominacion d = new MetaDenominacion("TABLA=t|ATRCOD=at1||at11|ATRDES=at2");
        System.out.println(d.getCodigoTabla());
        System.out.println(d.getCodigoPropiedad());
        System.out.println(d.getCodigosPropiedades());
        System.out.println(d.getCodigoDescripcion());
    }

}
