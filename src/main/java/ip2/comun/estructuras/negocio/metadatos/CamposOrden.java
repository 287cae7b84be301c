package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.trazas.negocio.Traza;

import java.util.AbstractList;
import java.util.ArrayList;

/**
 * Empaqueta la información referente a la lista de campos por la que ordenar
 * la consulta.
 */
public class CamposOrden extends ListaSimple 
{
    private static final long serialVersionUID = 1L;

    private static final String ESTA_CLASE = CamposOrden.class.getName();

	//************************************************************************
    // Atributos de instancia
    //************************************************************************

	/**
	 * SQL con los campos, sin alias y sin incluir los parámetros ASC o DESC.
	 */
	private StringBuffer sql;

	/**
	 * SQL formado con los alias de los campos.
	 */
	private StringBuffer sqlAlias;

	/**
	 * SQL que incluye alias en el caso de ser campos base y sin incluir 
	 * los parámetros ASC o DESC.
	 */
	private StringBuffer sqlConAlias;
	
	/**
	 * Inicializa el objeto <code>CamposOrden</code>
	 * 
	 * @param camposOrden Lista de elementos campos de la consulta
	 * representada como una lista de cadenas.
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposOrden( AbstractList<String> camposOrden ) throws ExcepcionTecnica 
	{
		super( camposOrden );
	}
	
	/**
	 * Inicializa el objeto <code>CamposOrden</code>
	 * 
	 * @param camposOrden Lista de campos, tablas o vistas separados por un
	 * caracter , o | y opcionalmente con espacios en blanco.
	 * 
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposOrden( String camposOrden ) throws ExcepcionTecnica 
	{
		super( camposOrden, ",|" );
	}

	/**
	 * Los campos por los que se ordena se procesan siguiendo las siguientes reglas:
	 * 	- Si la propiedad no existe en los metadatos se lanza una excepción.
	 * 	- Ha de ser ordenable y consultable: en caso contrario no se incluye.
	 * 	  Si es ordenable pero no consultable se deja una traza de aviso.
	 * 	- Si no es de tipo base, se sustituye por su fórmula y no lleva alias.
	 * 	- Si es de tipo base, se incluye con su alias en el SQL con alias.
	 *
	 * @param md MetaDatos para esta regla
	 * @exception  ExcepcionTecnica Si alguna propiedad no existe en los metadatos.
	 */
	protected void procesa( MetaDatos md ) 
		throws ExcepcionTecnica 
	{
		final String nombreMetodo = "procesa()";
		
		// Kept fields go to a separate list because the for-each over campos cannot remove
		// entries. campos is replaced at the end.
		ArrayList<String> camposProcesados = new ArrayList<String>();
		
		sql         = new StringBuffer();
		sqlAlias    = new StringBuffer( );
		sqlAlias    = new StringBuffer( );
		sqlConAlias = new StringBuffer( );
		
		for (String campo : campos) 
		{
			// Each code must be qualified as TABLA.PROPIEDAD, since the lookup uses it as written.
			MetaPropiedad propiedadME = md.getPropiedades().get(campo);
			if ( propiedadME == null )
			{	// Error ya que no se encuentra la propiedad 
				StringBuffer err = new StringBuffer();
				err.append("La propiedad ").append( campo )
					.append(" no existe en la lista de propiedades. ");
						
				if (campo.indexOf(".") == -1) 
				{	// Si existe es porque no tiene puesto el codigo de la tabla
					err.append( "Recuerde que SIEMPRE debe añadir la tabla a la propiedad (TABLA.PROPIEDAD)" );						
				}
				
				throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE, nombreMetodo, err.toString() );
			}
			
			// Fields that are not ordenable are dropped silently. Only ordenable but
			// non-consultable ones leave a warning trace.
			if ( propiedadME.isOrdenable() && propiedadME.isConsultable() ) 
			{	// Si es un campo ordenable y consultable lo añadimos a la lista de campos procesados para crearla luego en el sql.
				if (propiedadME.getTipo() != 'S') 
				{	// Si no es un campo base se incluye en el order.
					// The original code is stored in the list before campo is replaced by its
					// formula.
					camposProcesados.add( campo );
					
					// A non-base field appears as its formula without AS in sql and sqlConAlias,
					// while sqlAlias still gets its quoted alias.
					campo = Utilidades.procesaPropiedadCompuestaYCalculada( campo, propiedadME );
					
					// Entries are joined with a bare comma here, without the space used in
					// CamposAgregados.
					sql.append(sql.length() > 0 ?",":"");
					sql.append(campo);
					
					sqlConAlias.append(sqlConAlias.length() > 0 ?",":"");
					sqlConAlias.append(campo);

					sqlAlias.append(sqlAlias.length() > 0 ?",":"");
					sqlAlias.append("\"").append(propiedadME.getAlias()).append("\"");					
				}
				else
				{	// Si es de tipo base
					camposProcesados.add( campo );
					
					sql.append(sql.length() > 0 ?",":"");
					sql.append(campo);

					sqlAlias.append(sqlAlias.length() > 0 ?",":"");
					sqlAlias.append("\"").append(propiedadME.getAlias()).append("\"");
	
					sqlConAlias.append(sqlConAlias.length() > 0 ?",":"");
					// Only base fields get 'campo AS "alias"' in sqlConAlias.
					sqlConAlias.append(campo).append(" AS \"" + propiedadME.getAlias() + "\"");
				}
			}
			else if ( propiedadME.isOrdenable() && !propiedadME.isConsultable() ) 
			{	// Avisamos de que no se puede ordenar por una propiedad no consultable.
				Traza.warn( "FRACC.CONS", CamposOrden.class, nombreMetodo,
					"No se puede ordenar la consulta por la propiedad " + propiedadME.getCodigo() + 
						". Dicho campo no será tenido en cuenta en la sentecia a ejecutar " );
			}
		}
		
		// Limpiamos la lista original e introducimos sus nuevos valores procesados.
		campos.clear();
		// campos now holds the kept codes in their original order, one for each entry of the three
		// SQL buffers.
		campos.addAll( camposProcesados );
	}

	/**
	 * SQL con los campos, sin alias y sin incluir los parámetros ASC o DESC.
	 * 
	 * @return the sql
	 */
	public StringBuffer getSql() {
		return sql;
	}

	/**
	 * @return the sqlAlias
	 */
	public StringBuffer getSqlAlias() {
		return sqlAlias;
	}

	/**
	 * Devuelve el sql generado a partir de los campos de orden que se incluyen
	 * en la sentencia de consulta.
	 * 
	 * @return the sqlConAlias
	 */
	public StringBuffer getSqlConAlias() {
		return sqlConAlias;
	}
}
