package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.estructuras.utilidades.Utilidades;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Cadena;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Empaqueta la información referente a la lista de campos de agregacion
 * de la consulta.
 */
public class CamposAgregados extends ListaSimple 
{
    private static final long serialVersionUID = 1L;

    private static final String ESTA_CLASE = CamposAgregados.class.getName();

	//************************************************************************
    // Tipo de agregacion
    //************************************************************************
	
	/**
	 * Funcion de agregacion.
	 */
	private static final String	funcionAgregacion = "SUM(?)";
	
	/**
	 * Esta variable almacena si la consulta, siendo como es agrupada,
	 * debe aplicar la funcion de agregacion a los campos, o por el contrario,
	 * los campos no deben quedar agregados sino agrupados.
	 */
	private boolean aplicarFuncionAgregacion = false;

	//************************************************************************
    // Atributos de instancia
    //************************************************************************
	/**
	 * Almacena los diferentes formatos del SQL
	 */
	private StringBuffer sql;
	/**
	 * sqlSoloAlias holds only the quoted aliases and sqlSinAlias only the expressions without AS.
	 * All three buffers stay null until procesa runs.
	 */
	private StringBuffer sqlSoloAlias;
	private StringBuffer sqlSinAlias;

	/**
	 * Inicializa el objeto <code>CamposAgregados</code>
	 * 
	 * @param camposAgregacion Lista de elementos campos de la consulta
	 * representada como una lista de cadenas.
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposAgregados( AbstractList<String> camposAgregacion ) throws ExcepcionTecnica 
	{
		super( camposAgregacion );
	}
	
	/**
	 * Inicializa el objeto <code>CamposAgregados</code>
	 * 
	 * @param camposAgregacion Lista de campos, tablas o vistas separados por un
	 * caracter | y opcionalmente con espacios en blanco.
	 * 
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposAgregados( String camposAgregacion ) throws ExcepcionTecnica
	{
		// Unlike CamposGroupBy and CamposOrden, only '|' separates entries here.
		super( camposAgregacion, "|" );
	}
	
	/**
	 * Los campos de agregacion se procesan siguiendo las siguientes reglas:
	 * 
	 * Si la propiedad no existe en los metadatos se lanza una excepcion.
	 * Si la propiedad no es consultable se excluye.
	 * Si se aplica la funcion de agregacion, solo se mantienen los campos base,
	 * a los que se aplica dicha funcion.
	 * Si no se aplica, solo se mantienen los campos calculados, usando su formula.
	 * 
	 * @param md objeto MetaDatos para la entidad
	 * @exception  <code>ExcepcionTecnica</code> Si alguna propiedad no existe
	 * en los metadatos.
	 */
	protected void procesa(MetaDatos md) 
		throws ExcepcionTecnica 
	{
		String campo = null;
		MetaPropiedad propiedad = null;
		
		// The buffers are rebuilt on every call, so processing twice does not duplicate text.
		sql = new StringBuffer();
		sqlSoloAlias = new StringBuffer();
		sqlSinAlias = new StringBuffer();
		
		for (Iterator<String> it = campos.iterator(); it.hasNext();) 
		{
			campo = it.next(); 
			// The lookup uses the field text as given, so the field must carry the table code.
			propiedad = md.getPropiedades().get(campo);
			// Si no se encuentra la propiedad
			if ( propiedad == null )
			{	// Error ya que no se encuentra la propiedad 
				StringBuffer err = new StringBuffer("La propiedad ").append( campo )
					.append(" no existe en la lista de propiedades. ");					
				if ( campo.indexOf(".") == -1 ) 
				{	// Si existe es porque no tiene puesto el codigo de la tabla
					err.append( "Recuerde que SIEMPRE debe añadir la tabla a la propiedad (TABLA.PROPIEDAD)" );						
				}
				
				throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE, "procesa", err.toString() );
			}
			
			if (!propiedad.isConsultable())
			{	// No se incluye en la lista de campos ya que no se va a consultar
				// Removing through the iterator keeps campos holding exactly the fields that reach
				// the SQL.
				it.remove();
			}
			else if ( isAplicarFuncionAgregacion() )
			{
				// With the function applied only base fields ('S') stay. Without it only
				// calculated fields ('X') stay, so the two modes keep disjoint sets.
				if ( propiedad.getTipo() != 'S' ) 
				{	// Si no es un campo base lo tenemos que excluir.
					it.remove();
				}
				else
				{
					// A separator is written only after the first entry, giving "a, b, c".
					sql.append(sql.length() > 0 ?", ":"");
					sql.append(Cadena.sustituirCadena(funcionAgregacion, "?", campo));
					// The alias is quoted so the result column keeps its exact spelling.
					sql.append(" AS \"").append(propiedad.getAlias()).append("\"");
					
					sqlSoloAlias.append(sqlSoloAlias.length() > 0 ?", ":"");
					sqlSoloAlias.append("\"").append(propiedad.getAlias()).append("\"");
	
					sqlSinAlias.append(sqlSinAlias.length() > 0 ?", ":"");
					sqlSinAlias.append(Cadena.sustituirCadena(funcionAgregacion, "?", campo));
				}
			}
			else if (propiedad.getTipo() != 'X') 
			{	// Si no es un campo calculado lo tenemos que excluir.
					// En el caso que sea calculado se aplica el mismo sql con alias que se pone
					// en la select de la sentencia.
					it.remove();
			}
			else
			{
				// campo now holds the formula. The list entry keeps the original code because the
				// iterator value is not replaced.
				campo = Utilidades.procesaPropiedadCompuestaYCalculada(campo,md.getPropiedades().get(campo));
				
				sql.append(sql.length() > 0 ?", ":"");
				sql.append(campo).append(" AS \"").append(propiedad.getAlias()).append("\"");
				
				sqlSoloAlias.append(sqlSoloAlias.length() > 0 ?", ":"");
				sqlSoloAlias.append("\"").append(propiedad.getAlias()).append("\"");

				sqlSinAlias.append(sqlSinAlias.length() > 0 ?", ":"");
				sqlSinAlias.append(campo);
			}
		}
	}

    /**
     * Devuelve la sentencia SQL generada en el procesado, con los campos
     * agregados separados por comas y cada uno con su alias (' AS ').
     *
     * @return  TOPreparedStatement sentencía SQL.
     */
	public TOPreparedStatement getSQL() 
	{
		// Before procesa has run, the buffer wrapped here is null.
		return new TOPreparedStatement(sql, new ArrayList(), new ArrayList());
	}

	//************************************************************************
    // Gets y sets
    //************************************************************************
    
	/**
	 * Establece si a estos campos de agregación debe o no aplicarse la función
	 * de agregación.
	 * 
	 * @param aplicarFuncionAgregacion
	 */
	public void setAplicarFuncionAgregacion(boolean aplicarFuncionAgregacion) {
		this.aplicarFuncionAgregacion = aplicarFuncionAgregacion;
	}

	/**
	 * Devuelve si a estos campos de agregación hay que aplicar o no la 
	 * funcion de agregación.
	 * 
	 * @return boolean
	 */
	public boolean isAplicarFuncionAgregacion() {
		return aplicarFuncionAgregacion;
	}

	/**
	 * @return the sqlSoloAlias
	 */
	public StringBuffer getSqlSoloAlias() {
		return sqlSoloAlias;
	}

	/**
	 * @return the sqlSinAlias
	 */
	public StringBuffer getSqlSinAlias() {
		return sqlSinAlias;
	}
}
