package ip2.comun.noticias.negocio;

import java.util.Date;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Esta clase almacena información de una noticia.
 */
public class Noticia
{
	/** El orden que ocupa en la lista. */
	private int orden;
	
	/** El mensaje de la noticia.*/
	private String texto;
	
	/** La fecha de caducidad de la noticia. */
	private Date fechaCaducidad;
	
    /** Constructor vacío. */
    public Noticia()
    {
    	// Inicialización trivial.
    }
    
    
    /**
     * Se construye una noticia con caducidad pasándose el orden, el texto y la fecha de caducidad.
     * @param pOrden El orden que ocupa en la lista.
     * @param pTexto El mensaje de la noticia.
     * @param pFechaCaducidad La fecha de caducidad.
     * @throws IllegalArgumentException Si se ha pasado <tt>null</tt> como el texto de la noticia.
     */
    public Noticia(final int pOrden, final String pTexto, final Date pFechaCaducidad)
    {
    	// Comprueba los argumentos.
    	if(pTexto == null)
            throw new IllegalArgumentException("Alguno de los argumentos proporcionados vale null");
    	
    	// Only the text is checked. The order can be any int, and a null expiry date means the
    	// item never expires.
    	setOrden(pOrden);
    	setTexto(pTexto);
    	setFechaCaducidad(pFechaCaducidad);
    }
    
    
    /**
     * Se construye una noticia pasándose el orden y el texto de la noticia.
     * @param pOrden El orden que ocupa en la lista.
     * @param pTexto El mensaje de la noticia.
     * @throws IllegalArgumentException Si se ha pasado <tt>null</tt> como el texto de la noticia.
     */
    public Noticia(final int pOrden, final String pTexto)
    {
    	// Comprueba los argumentos.
    	if(pTexto == null)
            throw new IllegalArgumentException("Alguno de los argumentos proporcionados vale null");
    	
    	setOrden(pOrden);
    	// The expiry date stays null, which the DAO stores as SQL NULL and treats as always
    	// active.
    	setTexto(pTexto);
    }
    
        
    /**
     * Inicializa el orden de la noticia.
     * @param pOrden La orden asociada a la noticia.
     */ 
    public void setOrden(final int pOrden)
    {
    	this.orden = pOrden;
    }
	
    
	/**
     * @return Devuelve el orden asociada a la noticia.
     */ 
    public int getOrden()
    {
        return orden;
    }

    
    /**
     * Inicializa el texto de la noticia.
     * @param pTexto El texto de la noticia.
     */ 
    public void setTexto(final String pTexto)
    {
    	// No null check is made here, so a text set after construction can be null even though the
    	// constructors reject it.
    	this.texto = pTexto;
    }
    
    
	/**
     * @return Devuelve el texto que contiene la noticia.
     */ 
    public String getTexto()
    {
        return texto;
    }
	
	
	/**
     * Inicializa la fecha de caducidad de la noticia.
     * @param pFechaCaducidad La fecha de caducidad de la noticia.
     */ 
    public void setFechaCaducidad(final Date pFechaCaducidad)
    {
    	this.fechaCaducidad = pFechaCaducidad;
    }
    
    
	/**
     * Devuelve la fecha de caducidad de la noticia.
     * @return Devuelve la fecha de caducidad de la noticia.
     */ 
    public Date getFechaCaducidad()
    {
        // This returns the stored Date itself, so changes the caller makes to it change this
        // Noticia.
        return fechaCaducidad;
    }

    
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString()
	{
		// Montamos la cadena de salida.
		final StringBuilder strSalida = new StringBuilder("{")
												.append(getClass().getName())
												.append(" >>> [")
                                                .append(ToStringBuilder.reflectionToString(this))
                                                .append("]")
                                                .append("}");
		
		// The output wraps the reflection dump of every field in braces with the class name, for
		// example {…Noticia >>> [...]}.
		return strSalida.toString();
	}
}
