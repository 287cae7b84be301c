/*
 * Holds three certificate strings set through setters that cast their Object argument to String,
 * so a non-String argument throws ClassCastException.
 */
package es.cylenia.core.utils;

public class SIACertificateData
{
	

	    public transient String cName = "";
	    public transient String fechaCad = "";
	    public transient String cNick = "";

	    public final void setDN(Object dName)
	    {
	        cName = (String)dName;
	    }

	    public final void setfechaCad(Object fecha)
	    {
	        fechaCad = (String)fecha;
	    }

	    public final void setNick(Object dNick)
	    {
	        cNick = (String)dNick;
	    }

}
