package ip2.comun.estructuras.negocio.metadatos;

import ip2.comun.excepciones.negocio.ExcepcionTecnica;

import java.util.AbstractList;
import java.util.Iterator;

/**
 * Empaqueta la información referente a la lista de campos por la que agrupar
 * la consulta.
 */
public class CamposGroupBy extends ListaSimple 
{
    private static final long serialVersionUID = 1L;
	
    private static final String ESTA_CLASE = CamposGroupBy.class.getName();

	/**
	 * Inicializa el objeto <code>CamposGroupBy</code>
	 * 
	 * @param camposGroupBy Lista de elementos campos de la consulta
	 * representada como una lista de cadenas.
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposGroupBy( AbstractList<String> camposGroupBy ) throws ExcepcionTecnica 
	{
		super( camposGroupBy );
	}
	
	/**
	 * Inicializa el objeto <code>CamposGroupBy</code>
	 * 
	 * @param camposGroupBy Lista de campos, tablas o vistas separados por un
	 * caracter , o | y opcionalmente con espacios en blanco.
	 * 
	 * @throws <code>ExcepcionTecnica</code> Si los valores de la lista no 
	 * pueden ser convertidos a valores de campos.
	 */
	public CamposGroupBy( String camposGroupBy ) throws ExcepcionTecnica 
	{
		// Entries may be separated by ',' or by '|'.
		super( camposGroupBy, ",|" );
	}
	
	/**
	 * Los campos de agrupación se procesan siguiendo las siguientes reglas:
	 * 	- Si la propiedad no existe en los metadatos se lanza una excepción.
	 * 	- Solo se mantienen los campos de tipo base; el resto se eliminan.
	 *
	 * @param md MetaDatos para esta regla
	 * @exception  ExcepcionTecnica Si alguna propiedad no existe en los metadatos.
	 */
	protected void procesa( MetaDatos md ) 
		throws ExcepcionTecnica 
	{
		// Properties must be qualified as TABLA.PROPIEDAD, since the lookup uses the entry text as
		// given. An unknown one stops processing with an exception.
		for (Iterator<String> it = campos.iterator(); it.hasNext();) 
		{
			String campo = it.next();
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
				
				throw new ExcepcionTecnica( "FRACC.BDG.TEC.004", ESTA_CLASE,  "procesa", err.toString() );
			}
			
			// Calculated or composite properties are dropped through the iterator, so only base
			// columns ('S') remain for grouping.
			if (propiedadME.getTipo() != 'S') 
			{	// Solo se agrupa por campos base
					it.remove();
			}
		}
	}
}
