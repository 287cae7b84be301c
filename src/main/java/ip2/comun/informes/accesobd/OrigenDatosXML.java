/*
 * Wraps an XML file as a report data source: the parent class receives the file and, when given,
 * the query parameters, and each constructor then builds a JasperReports XML data source over the
 * same file and stores it in the inherited jrDataSource field.
 */
package ip2.comun.informes.accesobd;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;

import java.io.File;
import java.util.Map;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.data.JRXmlDataSource;

/**
 * Permite acceder al origen de datos de tipo XML 
 *
 */
public class OrigenDatosXML extends OrigenDatosFichero implements IOrigenDatos {
	
	/**
	 * Numero de Version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Construye un origen de datos en formato XML
	 * 
	 * @param ficheroXML fichero XML que es origen de datos
	 * @param parametros parametros utilizados para la consulta de los datos
	 * @throws ExcepcionTecnicaAccesoRecursos se envuelve de 'JRDataSource'
	 */
	public OrigenDatosXML(File ficheroXML, Map<String, Object> parametros) 
	  throws ExcepcionTecnicaAccesoRecursos {
		super(ficheroXML, parametros);
		
		try{
			// Built only after super so the parent is set up first; a JRException here becomes
			// ExcepcionTecnicaAccesoRecursos carrying the file and parameters as arguments, so the
			// constructor never completes without a data source.
			jrDataSource = new JRXmlDataSource(ficheroXML);
		}catch (JRException jre){
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.GIN.TEC.000", OrigenDatosXML.class.getName(), "new OrigenDatosXML()", new Object[]{ficheroXML, parametros}, jre, "JasperReports lanzó una excepción al utilizar el fichero XML como origen de datos");
        }//end try-catch
	}//OrigenDatosXML
	
	/**
	 * Construye un origen de datos en formato XML
	 * 
	 * @param ficheroXML fichero XML que es origen de datos
	 * @throws ExcepcionTecnicaAccesoRecursos se envuelve de 'JRDataSource'
	 */
	public OrigenDatosXML(File ficheroXML) throws ExcepcionTecnicaAccesoRecursos{
		super(ficheroXML);
		try{
			// Same wrapping as the two-argument constructor, but the exception arguments hold only
			// the file.
			jrDataSource = new JRXmlDataSource(ficheroXML);
		}catch (JRException jre){
			throw new ExcepcionTecnicaAccesoRecursos("FRACC.GIN.TEC.000", OrigenDatosXML.class.getName(), "new OrigenDatosXML()", new Object[]{ficheroXML}, jre, "JasperReports lanzó una excepción al utilizar el fichero XML como origen de datos");
		}//end try-catch
	}//OrigenDatosXML
	
}//OrigenDatosXML
