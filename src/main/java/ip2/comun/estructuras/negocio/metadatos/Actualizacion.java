package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.bdgenerico.accesobd.MetaSentencia;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.ArrayList;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Esta clase almacena los metadatos correspondiente a un update
 */
public class Actualizacion extends Sentencia 
{
	private static final long serialVersionUID = 1L;

	//************************************************************************
    //* Atributos de instancia
    //***********************************************************************

	/**
     * La lista de campos y valores de la actualización
     */
    private CamposValor	     camposValor;
    
	/**
	 * Número máximo de registros
	 */
	private String maxRegistros;

    //************************************************************************
    // Constructores
    //***********************************************************************

    /**
     * Construye un objeto Actualización a partir de una metasentencia.
     *
     * @param 	actualizacion transfer-object que origina la actualización
     * @exception 	<code>ExcepcionTecnica</code> si alguna de las tablas, campos 
     * 				campos valor o condiciones pasadas no son correctas.
     */
    public Actualizacion( MetaSentencia actualizacion )
    throws ExcepcionTecnica
    {
        // tipoAccion has to be read first, because the CamposValor built two lines below receives
        // it.
        tipoAccion  = actualizacion.getTipoAccion();
        tablas 	   	= new Tablas(actualizacion.getTablas());
        camposValor = new CamposValor(actualizacion.getCamposValor(), tipoAccion);
        filtro     	= new Filtro(actualizacion.getCondiciones());
        // Only this constructor takes the record limit from its source. The other two start from
        // the fixed value "0N", which setMaxRegistros can replace.
        maxRegistros = actualizacion.getMaxRegistros();
    }

	/**
	 * Construye un objeto Actualización a partir de los metadatos pasados.
	 * @param tipoAccion Indica si esta actualización añade (A), modifica (M)
	 * o elimina (B) registros.
	 * @param tablas Indica las tablas donde se aplica la actualización
	 * @param camposValor Indica los campos y valores de la actualización.
	 * @param filtro Indica las condiciones que deben cumplir los registros
	 * afectados por la actualización.
	 *
	 * @throws <code>ExcepcionTecnica</code> Si los metadatos pasados son
	 * incorrectos.
	 */
    public Actualizacion( String tipoAccion, Tablas tablas, 
    					  CamposValor camposValor, Filtro filtro )
    throws ExcepcionTecnica
    {
    	// The given Tablas, CamposValor and Filtro are kept as the same objects. Later changes
    	// made through the caller's references therefore show up in this update.
    	super.setTipoAccion( tipoAccion );
    	this.tablas 			= tablas;
    	this.camposValor 		= camposValor;
        this.filtro 			= filtro;
        this.maxRegistros       = "0N";
    }


    /**
     * Construye un objeto actualización desde los metadatos pasados como 
     * cadenas de texto formateadas. 
     * @param tipoAccion (A) añadir registros, (M) modificar registros, (B) 
     * eliminar registros
     * @param parteTablas 	Representación formateada de la parteTablas de la 
     * actualización
     * @param parteCamposValor Representación formateada de la parteCamposValor 
     * de la actualización
     * @param parteFiltro 	Representación formateada de la parteFiltro de 
     * la actualización
     * @exception <code>ExcepcionTecnica</code> Si la representación formateada 
     * de los metadatos es incorrecta.
     */
    public Actualizacion( String tipoAccion, String parteTablas, 
    	String parteCamposValor, String parteFiltro )
    throws ExcepcionTecnica
    {
       	super.setTipoAccion( tipoAccion );
   		tablas 		= new Tablas( parteTablas );
       	camposValor = new CamposValor( parteCamposValor, tipoAccion );
        filtro 		= new Filtro( parteFiltro );
        maxRegistros = "0N";
   }


    //************************************************************************
    // Gets y Sets
    //************************************************************************

	/**
	 * Devuelve la lista de camposValor de la actualización
	 * @return CamposValor
	 */
	public final CamposValor getCamposValor() {
		return this.camposValor;
	}

    /**
     * Establece el máximo número de registros a actualizar
     * @param maxRegistros
     */
    public void setMaxRegistros(String maxRegistros) {
        this.maxRegistros = maxRegistros;
    }
    
    /**
     * Devuelve el máximo número de registros a actualizar
     * @return String
     */
    public String getMaxRegistros() {
        return maxRegistros;
    }
    //************************************************************************
    // Métodos de dominio
    //***********************************************************************
    
    /**
     * @see Object#toString()
     */
    public String toString( )
    {
        return new StringBuilder("{").append( this.getClass().getName()).
        	append( " >>> [" ).append( ToStringBuilder.reflectionToString(this)).
        		append("]}").toString();
    }
    
    /**
     * Devuelve una sentencia preparada SQL a partir de los metadatos que
     * contiene esta actualización
     *
     * @return  TOPreparedStatement que representa la sentencia SQL.
     * @exception 	<code>ExcepcionTecnica</code> si hay problemas generando el
     * 				SQL de las tablas, campos valor o filtro.
     */
    public TOPreparedStatement getSQL( )
    throws ExcepcionTecnica
    {
        TOPreparedStatement pstmt = new TOPreparedStatement( new StringBuffer(),
        	new ArrayList(), new ArrayList() );

        // tipoAccion must not be null, since equals is called on it. Only "A", "M" and "B" produce
        // SQL; any other code returns the statement with no text.
        if (tipoAccion.equals("A"))
        {	// Alta
            pstmt.add("INSERT INTO ");
            pstmt.add(tablas.getSQL());
            pstmt.add(" ");
            // The INSERT text after the table list comes entirely from camposValor; no filter is
            // used.
            pstmt.add(camposValor.getSQL() );
        }
        else if (tipoAccion.equals("M"))
        {	// Modificación
            pstmt.add("UPDATE ");
            pstmt.add(tablas.getSQL());
            pstmt.add(" SET ");
            pstmt.add(camposValor.getSQL());
            // With an empty filter no WHERE clause is added, so the UPDATE applies to every row of
            // the tables.
            if (filtro.size() > 0)
            {
                pstmt.add(" WHERE ");
                pstmt.add(filtro.getSQL());
            }
       }
       else if (tipoAccion.equals("B"))
       {	// Borrado
       		pstmt.add("DELETE FROM ");
            pstmt.add(tablas.getSQL());
            // Same rule as the update: an empty filter gives a DELETE without WHERE, which removes
            // every row.
            if (filtro.size() > 0)
            {
            	pstmt.add(" WHERE ");	
            	pstmt.add(filtro.getSQL());
            }
        }

        return pstmt;
    }


    /**
     * Procesa las tablas, campos valor y filtro con los metadatos. Si hay una
     * única tabla, se antepone su código a las propiedades que no lo llevan.
     * 
     * @param   md El Diccionario de metadatos para esta entidad 
     * @exception 	ExcepcionTecnica no genérica
     */
    public void procesa(MetaDatos md) throws ExcepcionTecnica 
    {
        // The table code is added only when there is exactly one table; with several, unqualified
        // properties stay as written. This prefixing runs before the metadata processing below, so
        // that processing sees the qualified names.
        if ( tablas.size() == 1)
        {	// Si existe única tabla se sustituye valor
            // The first and only element of the table list is its code.
            String tabla = tablas.getCampos().iterator().next();
            camposValor.procesaNombreDeTabla( tabla );
            filtro.procesaNombreDeTabla( tabla );
        }   
        
        camposValor.procesa( md );
        tablas.procesa( md );
        filtro.procesa( md );
    }
}
