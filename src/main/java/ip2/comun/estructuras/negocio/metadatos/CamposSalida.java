package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;

/**
 * Empaqueta la información referente a la lista de campos incluidos en la
 * select de la consulta.
 */
public class CamposSalida extends ListaSimple 
{
    private static final long serialVersionUID = 1L;
    
    private static final String ESTA_CLASE = CamposSalida.class.getName();

	//************************************************************************
    // Atributos de instancia
    //************************************************************************

	/**
	 * Indica si sobre estos campos de salida se va a realizar agrupación.
	 */
	private boolean tratarComoGroupBy = false;

	/**
	 * Almacena los diferentes formatos del SQL
	 */
	private StringBuffer sql;
	private StringBuffer sqlAlias;
	private StringBuffer sqlSinAlias;

	/**
	 * Inicializa el objeto <code>CamposSalida</code>
	 * 
	 * @param camposSalida Lista de elementos campos de la consulta
	 * representada como una lista de cadenas.
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposSalida( AbstractList<String> camposSalida ) throws ExcepcionTecnica 
	{
		super( camposSalida );
	}
	
	/**
	 * Inicializa el objeto <code>CamposSalida</code>
	 * 
	 * @param camposSalida Lista de campos, tablas o vistas separados por un
	 * caracter | y opcionalmente con espacios en blanco.
	 * 
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposSalida( String camposSalida ) throws ExcepcionTecnica
	{
		super( camposSalida, "|" );
	}

	/**
	 * Inicializa el objeto <code>CamposSalida</code>
	 * 
	 * @param camposSalida Lista de campos, tablas o vistas separados por un
	 * caracter | y opcionalmente con espacios en blanco.
	 * @param tratarComoGroupBy Indica que, si se da el caso, se apliquen las
	 * reglas específicas de una sentencia de apgrupación y/o agregación con
	 * estos campos. Básicamente el filtro de no consultables no se aplica 
	 * 
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposSalida( String camposSalida, boolean tratarComoGroupBy ) throws ExcepcionTecnica
	{
		super( camposSalida, "|" );
		// When true, procesa neither expands an empty or '*' list nor removes non-consultable
		// properties.
		this.tratarComoGroupBy = tratarComoGroupBy;
	}
	
	//************************************************************************
    // Metodos de dominio
    //************************************************************************

	/**
	 * Devuelve la sentencia SQL generada en el procesado, con los campos
	 * separados por comas y cada uno con su alias (' AS ').
	 * 
	 * @return TOPreparedStatement sentencía SQL.
	 */
	public TOPreparedStatement getSQL() 
	{
		return new TOPreparedStatement(sql, new ArrayList(), new ArrayList());
	}

	/**
	 * Este metodo aplica un filtro sobre la lista de campos y deja aquellos 
	 * que, a partir de los metadatos, son fuente de información (valores 
	 * para mostrar en la salida):
	 * 
	 * Si la propiedad no existe en los metadatos se lanza una excepción.
	 * Si no se trata como agrupación, las propiedades no consultables se
	 * eliminan de la lista.
	 * Las propiedades compuestas y calculadas se sustituyen por su fórmula.
	 * 
	 * @param md MetaDatos asociado a la propiedad
	 * @exception <code>ExcepcionTecnica</code> Si el campo no existe en
	 * el modelo de metadatos.
	 */
	protected void procesa( MetaDatos md ) 
		throws ExcepcionTecnica 
	{
		MetaPropiedad propiedadME = null;
		
		sql         = new StringBuffer();
		sqlAlias    = new StringBuffer();
		sqlSinAlias = new StringBuffer();
			
		/*
		 * Cuando NO es agrupada:
		 *  - Si la lista de campos está vacía se carga con los campos consultables y
		 *    consultables por defecto.
		 *  - Si contiene el asterisco, éste se elimina y se añaden todos los campos
		 *    consultables que no estén ya en la lista.
		 */
		boolean asterisco = campos.contains("*");
		// Grouped output keeps only the fields given. Otherwise an empty list is filled with the
		// consultable properties marked as default. A '*' is replaced by every consultable
		// property, appended after the explicit ones.
		if ( !tratarComoGroupBy && (campos.isEmpty() || asterisco) )
		{
			campos.remove("*");

			// Properties are added in the order given by devolverPropiedadesOrdenadas. Codes
			// already in the list are skipped, so none appears twice.
			for(MetaPropiedad prop : md.devolverPropiedadesOrdenadas())
			{	// Insertamos aquellos campos consultables
				if(prop.isConsultable() && (prop.isConsultablePorDefecto() || asterisco) && !campos.contains(prop.getCodigo()) )
				{
					campos.add(prop.getCodigo());
				}
			}
		}

		// A ListIterator is used so that non-consultable fields can be removed while walking the
		// list.
		for (ListIterator<String> it = campos.listIterator(); it.hasNext();) 
		{
			String campo = it.next();
			
			// The lookup uses the code as written, so the code must include the table.
			propiedadME = md.getPropiedades().get(campo);
			if ( propiedadME == null )
			{	// Error ya que no se encuentra la propiedad 
				StringBuffer err =  new StringBuffer();
				err.append("La propiedad ").append( campo )
					.append(" no existe en la lista de propiedades. ");
						
				if (campo.indexOf(".") == -1) 
				{	// Si existe es porque no tiene puesto el codigo de la tabla
					err.append( "Recuerde que SIEMPRE debe añadir la tabla a la propiedad (TABLA.PROPIEDAD)" );						
				}
				
				throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString() );
			}
			
			if (tratarComoGroupBy || propiedadME.isConsultable() ) 
			{	// Se añade al Sql si es un sentencia agrupable o consultable esta propiedad
				sqlAlias.append(sqlAlias.length() > 0 ?",":"");
				// The alias comes from the property found with the original code, before campo is
				// replaced by its formula.
				sqlAlias.append("\"" + propiedadME.getAlias() + "\"");					

				campo = procesaPropiedadCompuestaYCalculada( campo, md );
				sqlSinAlias.append(sqlSinAlias.length() > 0 ?",":"");
				sqlSinAlias.append(campo);

				sql.append(sql.length() > 0 ?",":"");
				sql.append(campo);
				sql.append(" AS \"" + propiedadME.getAlias() + "\"");
			}
			else
			{	// Si no consultable, lo eliminamos de la lista de campos.
					// Removing it keeps campos aligned with the three SQL buffers, one entry each.
					it.remove();
			}
		}
	}

	/**
	 * Transforma a formato del motor las propiedades compuestas y calculadas,
	 * siendo estas últimas obtenidas de sus fórmulas.
	 * 
	 * @param campoSinTraducir Propiedad a tratar
	 * @param md Metadatos de los campos y su información.
	 * @return Formula de la propiedad en cuestión:
	 * 		- Si no son tipo calculada o compuesta, devolvemos la propiedad sin
	 * cambios.
	 * 		- Si es compuesta se formula como la concatenación (||) de las
	 * propiedades que la compongan
	 * 		- Si es calculada se devuelve su campo formula.
	 */
	private static String procesaPropiedadCompuestaYCalculada( String campoSinTraducir, MetaDatos md )
		throws ExcepcionTecnica
	{
		MetaPropiedad propiedadME = null;
		String campo = campoSinTraducir;
			
		propiedadME = md.getPropiedades().get(campoSinTraducir);
		// The property is not null here because procesa has already checked it. Types other than
		// 'C' and 'X' return the code unchanged.
		switch( propiedadME.getTipo() )
		{	// Se introducen los nombres completos del codigo de la tabla y nombre de la propiedad
			case 'C':
			{
				// A composite formula lists its columns separated by commas. Each one without a
				// dot gets the property's table code, and they are joined with '||'. Formula
				// "NOMBRE,APELLIDO" on table "T" gives "T.NOMBRE||T.APELLIDO".
				StringTokenizer stFormula = new StringTokenizer( propiedadME.getFormula(), "," );
				StringBuffer sb = new StringBuffer();
				// A single column is used alone, with no concatenation operator.
				if( stFormula.countTokens() == 1 )
				{
					campo = propiedadME.getFormula();
					if( campo.indexOf( "." ) == -1 )
					{
						campo = propiedadME.getCodigoTabla() + "." + campo;
					}
				}
				else
				{
					sb = new StringBuffer();
					while( stFormula.hasMoreTokens() ) 
					{
						campo = stFormula.nextToken();
						if( campo.indexOf( "." ) == -1 )
						{
							campo = propiedadME.getCodigoTabla() + "." + campo;
						}
						sb.append( campo );
						if( stFormula.hasMoreTokens() ) sb.append( "||" );
					}
					campo = sb.toString();
				}
			}
			break;
			case 'X': 
			{
				// A calculated formula is returned as stored, without adding any table code.
				campo = propiedadME.getFormula();
			}
			break;
		}		
		
		return campo;
	}

	//************************************************************************
    // Gets y sets
    //************************************************************************
    
	/**
	 * Establece si estos campos de salida se tratarán como campos de
	 * una sentencia agrupable con group by.
	 * 
	 * @param tratarComoGroupBy
	 */
	public void setTratarComoGroupBy(boolean tratarComoGroupBy) {
		this.tratarComoGroupBy = tratarComoGroupBy;
	}

	/**
	 * Devuelve si estos campos de salida se tratarán como campos de
	 * una sentencia agrupable con group by.
	 * 
	 * @return boolean
	 */
	public boolean isTratarComoGroupBy() {
		return tratarComoGroupBy;
	}

	/**
	 * Antepone el código de tabla a los campos que no lo llevan.
	 * 
	 * @param   codigoTabla Código de la tabla
	 */
	@Override
	public void procesaNombreDeTabla(String codigoTabla)
	{
		// Without fields there is nothing to prefix.
		if (campos == null)	return;
		Utilidades.procesaNombreDeTabla(campos,codigoTabla);
	}
	
	/**
	 * @return the sqlAlias
	 */
	StringBuffer getSqlAlias() {
		// Only visible within this package.
		return sqlAlias;
	}

	/**
	 * @return the sqlSinAlias
	 */
	public StringBuffer getSqlSinAlias() {
		return sqlSinAlias;
	}
}
