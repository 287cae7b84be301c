/*
 * Reformats timestamp strings: formateafechaCET converts a UTC instant to Madrid local time, and
 * the two formateaFechaZulu methods only reorder the fields of a Z-suffixed stamp into another
 * pattern.
 */
package es.mellelin.gestordocumentos.comun.formatos;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.lang3.time.DateFormatUtils;

public class FormateadorFechas {

    /**
     * Get la fecha de formato CET.
     *
     * @param sFecha en formato UTC o "yyyy-MM-dd'T'HH:mm:ssX"
     * @return the string
     */
    public static String formateafechaCET(String sFecha){
        DateFormat sal = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        sal.setTimeZone(TimeZone.getTimeZone("UTC"));
        DateFormat sal2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        sal2.setTimeZone(TimeZone.getTimeZone("Europe/Madrid"));
        String fechaCET="";
        // An empty string yields an empty result; null throws NullPointerException here.
        if (!sFecha.equals("")){
            try{
                Date signDate = sal.parse(sFecha);
                // sal2 applies the Madrid offset valid on that date, so 10:00:00Z becomes 11:00:00
                // in winter and 12:00:00 in summer, while the appended suffix is always CET.
                fechaCET=sal2.format(signDate)+" CET";
            }
            catch (Exception e){
                try{
                    // The numeric offset after the seconds ("+hh:mm" or "+hhmm") is applied
                    // when the time is read.
                    DateFormat salAlt= new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX");
                    salAlt.setTimeZone(TimeZone.getTimeZone("UTC"));
                    Date signDate = salAlt.parse(sFecha);
                    fechaCET=sal2.format(signDate)+" CET";
                }
                catch (Exception e2){
                    // Input that neither pattern accepts is returned unchanged.
                    fechaCET=sFecha;
                }

            }

        }
        return fechaCET;
    }

    public static String formateaFechaZulu(String sFechaZulu) throws ParseException {

        // No zone is set, so the literal Z is parsed in the default zone and formatted back in it,
        // keeping the clock time: 08:30:00Z gives 08:30:00.
        SimpleDateFormat SDF = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date fechaFirma = null;

        fechaFirma = SDF.parse(sFechaZulu);
        return DateFormatUtils.format(fechaFirma, "dd-MM-yyyy HH:mm:ss");
    }
    public static String formateaFechaZulu(String sFechaZulu, String patron) throws ParseException {

        SimpleDateFormat SDF = new SimpleDateFormat(
                "yyyy-MM-dd'T'HH:mm:ss'Z'");
        Date fechaFirma = null;

        fechaFirma = SDF.parse(sFechaZulu);
        return DateFormatUtils.format(fechaFirma, patron);
    }

}
