package ip2.comun.rsp.negocio;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.consultores.negocio.utilidades.ParserDenominaciones;
import ip2.comun.consultores.negocio.utilidades.Utilidades;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.accesobd.OperadorAccesoBD;
import ip2.comun.estructuras.negocio.metadatos.CamposSalida;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaDatos;
import ip2.comun.estructuras.negocio.metadatos.MetaPropiedad;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.utilidades.formateo.Booleano;

import java.util.AbstractList;
import java.util.ArrayList;

public class SalidaPlana {

	private static final String ESTA_CLASE = SalidaPlana.class.getName();
	/**
	 * These fields are overwritten on every prepararConsulta call, so they describe the last
	 * prepared query.
	 */
	private ConsultorGenerico consultor;
    private MetaDatos md;
    private ArrayList<String> listaCamposInicial;
    private String tabla;
    boolean completarSalida;
    
    /**
     * The salidaOculta argument is ignored. Hidden output fields are read from
     * consulta.getSalidaOculta() during preparation.
     */
    @Deprecated
    public void ejecutarConsulta(Consulta consulta, String salidaOculta, String claseConsultor, BeanGenerico bean) throws ExcepcionFuncional {
        ejecutarConsulta(consulta, claseConsultor, bean);
    }
	/**
	 * Ejecuta la consulta con el estereotipo SELECTOR y guarda en el bean, para cada campo de la salida,
	 * su formato, decimales, indicadores de formato, tipo de clave y si debe mostrarse.
	 * 
	 * @throws ExcepcionFuncional 
	 */                  
	public void ejecutarConsulta(Consulta consulta, String claseConsultor, BeanGenerico bean) throws ExcepcionFuncional {
		MetaPropiedad prop = null;

		prepararConsulta(consulta, claseConsultor);
	
	     // Se invoca a ejecutarConsulta utilizando el estereotipo básico SELECTOR
	    MetaDatos md = consultor.ejecutarConsulta(consulta, "SELECTOR", bean);
	    
	    // Recogemos la tabla principal de la entidad
	    String codTb = tabla;
	    	    
	    // Almacenamos la tabla
	    bean.setCampo("NOMTABLA", codTb);
	    bean.setCampo("DESCTABLA", this.md.getDescripcion());

	    bean.crearLista("FORMATO_CAMPO");
	    if (bean.getNumElemsLista("SELECTOR") > 0) {
	        for (int i = 1; i <= bean.getNumElemsLista("ORDEN_CAMPO_SELECTOR"); i++) {
	        	
	            prop = md.getPropiedades().get(bean.getValorLista("ORDEN_CAMPO_SELECTOR", 1, String.valueOf(i)));

	            // Recogemos el formato de entre los valores permitidos
 	            bean.setValorLista("FORMATO_CAMPO", 1, prop.getCodigo(), String.valueOf(prop.getFormato()));
 	            
	            // Añadimos el número de decimales
 	            bean.setValorLista("DECIMALES_CAMPO", 1, prop.getCodigo(), String.valueOf(prop.getDecimales()));
 	            
 	            // Añadimos el indicador de formato de miles
 	            bean.setValorLista("FMT_MILES_CAMPO", 1, prop.getCodigo(), Booleano.formatearBoolean(prop.isFormatoMiles()));
 	            
	            // Añadimos el indicador de formato de decimales
 	            bean.setValorLista("FMT_DECIMALES_CAMPO", 1, prop.getCodigo(),String.valueOf(prop.getIndFormatoDecimal()));
 	            
	            // Añadimos el indicador de si el campo es clave o no
 	            bean.setValorLista("TIPO_CAMPO", 1, prop.getCodigo(),prop.isClave() ? "P" : "D");

                // Only the first element of the original output is checked for "*". A list such as
                // [A, "*"] counts as an explicit field list.
                boolean salidaOriginalTraeCampos = (!(consulta.getSalidaOriginal().isEmpty()) && !("*".equals(consulta.getSalidaOriginal().get(0))));
                boolean campoVieneEnSalida = (consulta.getSalidaOriginal().contains(prop.getCodigo()));
                boolean salidaTraeAsterisco = (!(consulta.getSalidaOriginal().isEmpty()) && ("*".equals(consulta.getSalidaOriginal().get(0))));  
 	            
  	            // Visibility rules: with explicit fields, a consultable field is shown only if it
  	            // is listed. With "*", every consultable field is shown. With an empty original
  	            // output, only fields marked consultable by default are shown.
  	            boolean mostrarCampo = prop.isConsultable() && ((salidaOriginalTraeCampos && campoVieneEnSalida) || (!salidaOriginalTraeCampos && salidaTraeAsterisco && prop.isConsultable()) || (!salidaOriginalTraeCampos && !salidaTraeAsterisco && prop.isConsultablePorDefecto()));
	            // A field added by a denomination is shown even when it is not consultable.
	            boolean incluidaPorDenominacion = consulta.getSalidaIncluidaPorDenominacionl().contains(prop.getCodigo()); // si es incluida por la denominacion
	            
               if (  mostrarCampo || incluidaPorDenominacion ) {
	      	            	bean.setValorLista("MOSTRAR_CAMPO", 1, prop.getCodigo(), "1");
 	            } else {
	            	bean.setValorLista("MOSTRAR_CAMPO", 1, prop.getCodigo(), "0");
	            }
	        }
	    }
	}
	
   @Deprecated
    public void contarRegistros(Consulta consulta, String salidaOculta, String claseConsultor, BeanGenerico bean) throws ExcepcionFuncional {
        contarRegistros(consulta, claseConsultor, bean);
    }
    public void contarRegistros(Consulta consulta, String claseConsultor, BeanGenerico bean) throws ExcepcionFuncional {
    	bean.setCampo("NUM_REGISTROS_TOTAL", String.valueOf(getNumRegistros(consulta, claseConsultor)));
    }
	
	public Long getNumRegistros(Consulta consulta, String claseConsultor) throws ExcepcionFuncional {
		Long numRegistros = 0L;
		try {
			prepararConsulta(consulta, claseConsultor);
			// The query is translated again after preparation, so the count runs on the fully
			// expanded output.
			consulta = consultor.traducirConsulta(consulta);

	    	OperadorAccesoBD acceso = new OperadorAccesoBD();
	    	numRegistros = acceso.contarRegistros(consulta);

		} catch (ExcepcionTecnica et) {
			Object[] args = {consulta, claseConsultor};
			// Technical errors are rethrown as a functional error with the query and consultant
			// class as arguments.
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001",ESTA_CLASE,"getNumRegistros",args,et,"");
		}
		return numRegistros;
	}
    
	private void prepararConsulta(Consulta consulta, String claseConsultor) throws ExcepcionFuncional {

		try {
			
			boolean usaSuperestructura = consulta.getCodigoSE() != null && !consulta.getCodigoSE().equals("");
			
			// A custom consultant class is loaded only when the query also carries a
			// superstructure code. Otherwise BDGenerico is used.
			if (claseConsultor == null || claseConsultor.equals("")) {
				consultor = new BDGenerico();
			}else{
				if (usaSuperestructura) {
					consultor = Utilidades.obtenerConsultor(claseConsultor);
				}else{
					consultor = new BDGenerico();
				}
			}
			
        	// Translation runs only for "*" or empty output, and before obtenerEstructura, so the
        	// structure is read from the translated query.
        	completarSalida = consulta.getSalida().getCampos().contains("*") || consulta.getSalida().getCampos().isEmpty();
        	
        	if (completarSalida) {
        		consulta = consultor.traducirConsulta(consulta);
        	}
			
		    // Obtenemos la metadata de la tabla (entidad) 
		    md = consultor.obtenerEstructura(consulta);
		    
		    if (consulta.isCompletarDenominaciones()) {
	            ParserDenominaciones.completarDenominaciones(consulta, md);
		    }
		    
		    // This copy is taken before key fields and hidden fields are added. It keeps the
		    // requested fields plus any denominations.
		    setListaCamposInicial(new ArrayList<String>(consulta.getSalida().getCampos()));
		    
	        AbstractList<String> salida = consulta.getSalida().getCampos();
	              
	        // Obtenemos la tabla principal de la entidad
			tabla = consulta.getTablas().getCampos().iterator().next();
			
            // Nos aseguramos de que solo se añaden posibles claves de la tabla principal
			for (MetaPropiedad prop : md.devolverPropiedadesOrdenadas()) {
                 // After this loop every key of the main table is in the output, appended in
                 // metadata order. Keys of other tables are not added.
                 if (!salida.contains(prop.getCodigo()) && prop.getCodigoTabla().equalsIgnoreCase(tabla) && prop.isClave()) {
                	 salida.add(prop.getCodigo());
                 }
            }
            
			// La salida oculta seguirá su procesado habitual y se añadirá a la salida
			CamposSalida camposSalidaOcultos = consulta.getSalidaOculta();
			// Hidden fields are qualified with the main table before being merged, and duplicates
			// are skipped.
			camposSalidaOcultos.procesaNombreDeTabla(tabla);

			// En el caso de la salida oculta se añaden todos al completo
			ip2.comun.estructuras.utilidades.Utilidades.addAllSinRepetidos(consulta.getSalida().getCampos(), camposSalidaOcultos.getCampos());
			
		} catch (ExcepcionTecnica et) {
			Object[] args = {consulta, claseConsultor};
			throw new ExcepcionFuncional("FRACC.BDG.FUN.001",ESTA_CLASE,"prepararConsulta",args,et,"");
		}
		
	}

	public ArrayList<String> getListaCamposInicial() {
		return listaCamposInicial;
	}

	public void setListaCamposInicial(ArrayList<String> listaCamposInicial) {
		this.listaCamposInicial = listaCamposInicial;
	}
	
	

}
