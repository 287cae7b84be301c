package ip2.fracc.util;

import java.sql.Timestamp;
import java.util.Date;

import org.springframework.stereotype.Component;

@Component
public class DaoHelper {
    
    /** Convierte un objeto de tipo java.sql.Date a java.util.Date. Si está a null lo devuelve a null. */
    final public  Date toUtilDate(java.sql.Date fecha)
    {
        // Only the millisecond value is carried over, and null input gives null.
        if (fecha == null)
            return null;
        else
            return new Date(fecha.getTime());
    }
    
    /** Convierte un objeto de tipo java.sql.Timestamp a java.util.Date. Si está a null lo devuelve a null. */
    final public  Date toUtilDate(Timestamp fecha)
    {
        // Nanoseconds below a millisecond are lost: 12:00:00.123456789 becomes 12:00:00.123.
        if (fecha == null)
            return null;
        else
            return new java.util.Date(fecha.getTime());
    }

    /** Convierte un objeto de tipo java.util.Date a java.sql.Date. Si está a null lo devuelve a null. */
    final public  java.sql.Date toSqlDate(Date fecha)
    {
        // The time of day is kept as is; nothing here truncates the value to midnight.
        if (fecha == null)
            return null;
        else
            return new java.sql.Date(fecha.getTime());
    }
    
    /** Convierte un objeto de tipo java.util.Date a java.sql.Timestamp. Si está a null lo devuelve a null. */
    final public  java.sql.Timestamp toSqlTimestamp(Date fecha)
    {
        if (fecha == null)
            return null;
        else
            return new java.sql.Timestamp(fecha.getTime());
    }

}
