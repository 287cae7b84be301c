package ip2.comun.informes.vista;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.informes.negocio.PlantillaInforme;
import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;
import java.util.Collection;

/**
 * Bean con los datos de las plantillas del informe dinámico.
 */
public class PlantillasInformeDinamicoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Name of the request attribute that holds this bean; pages that read it must use exactly this
	 * string.
	 */
	public static final String NOMBRE_PLANTILLAS_INFORME_BEAN_EN_REQUEST = "plantillasInformeDinamicoBean";

	private Collection<PlantillaInforme> listaPlantillas = null;
	/**
	 * This class has no setter for the group, so every instance reports this value.
	 */
	private String grupoPlantillas = "FRACC.CONSU";
	
	private Boolean mostrarAvisos;
	private String nombrePlantillaSeleccionada;
	private String nombrePlantillaAGuardar;
	
	/* Sin valor hasta que se seleccione un radioBoton. */
	private Integer valorRadioBotonSeleccionado = null;
	
	/* Constantes asoiadas a los posibles valores de los radioBotones disponibles.*/
	private final int NO_GUARDAR_PLANTILLA 	= 0; 
	private final int GUARDAR_PLANTILLA 	= 1;
	private final int CARGAR_PLANTILLA 		= 2;

	/**
	 * Devuelve la lista de plantillas para los informes que mostrva.
	 * 
	 * @return lista de plantillas.
	 */
	public Collection<PlantillaInforme> getListaPlantillas() {
		return this.listaPlantillas;
	}

	/**
	 * Asocia la colección d eplantillas al bean.
	 * 
	 * @param listaPlantillas Colección de plantillas a asociar al bean
	 */
	public void setListaPlantillas(Collection<PlantillaInforme> listaPlantillas) {
		this.listaPlantillas = listaPlantillas;
	}
	
	/**
	 * Devuelve la lista de plantillas para los informes que mostrva.
	 *
	 * @return lista de plantillas.
	 * @throws ExcepcionFuncional Excepción que encapsula otras de otras capas.
	 */
	public Collection<PlantillaInforme> getPlantillasUsuario() throws ExcepcionFuncional {
		// Returns the same collection as getListaPlantillas(); nothing in this body throws the
		// declared ExcepcionFuncional.
		return this.listaPlantillas;
	}
	
	/**
	 * @return grupo
	 */
	public String getGrupoPlantillas() {
		return this.grupoPlantillas;
	}
	
	/**
	 * @param mostrarAvisos indica si se deben mostrar avisos.
	 */
	public void setMostrarAvisos(Boolean mostrarAvisos) {
		this.mostrarAvisos = mostrarAvisos;
	}

	/**
	 * Devuelve:
	 * true: Si se deben mostrar avisos.
	 * false: En otro caso.
	 * 
	 * @return mostrarAvisos true: Si se deben mostrar avisos.
	 * 						 false: En otro caso.
	 */
	public Boolean getMostrarAvisos() {
		// Loaded lazily on the first read and then kept, so configuration is read at most once per
		// instance. A value set through the setter skips the lookup. Boolean.valueOf yields true
		// only for "true" in any case, so any other text or null gives false.
		if (this.mostrarAvisos == null) {
			try {
				this.mostrarAvisos = Boolean.valueOf(FraccConfigProperties.getDato("informes.jasperreports", 
			            "mostrarAvisosPestaniaPlantillas"));
			    
			} catch (ExcepcionTecnicaAccesoRecursos etAR) {
				Traza.warn("FRACC.GIN.FUN.001", InformeDinamicoBean.class, "getMostrarPestaniaPlantillas()", 
						new StringBuilder("Ocurrió un problema al acceder al fichero de configuración de FRACC par la clave:")
			    	.append("informes.jasperreports").
			        append("mostrarPestaniaPlantillas")
					.toString(), etAR);
									
				// On a configuration failure false is cached, so later calls on this instance do
				// not read the configuration again.
				this.mostrarAvisos = false;
			}
		}
		
		return this.mostrarAvisos;	
	}
		
	/**
	 * Asociamos el nombre asocaido a la plantilla elegida.
	 * @param nombrePlantillaSeleccionada nombre para la vaga de los datos de esta plantilla.
	 */
	public void setNombrePlantillaSeleccionada(String nombrePlantillaSeleccionada) {
		this.nombrePlantillaSeleccionada = nombrePlantillaSeleccionada;
	}
	
	/**
	 * 
	 * @return nombre que se ha asociado a la plantilla que va a utilizarse o se desea actualizar.
	 */
	public String getNombrePlantillaSeleccionada() {
		return this.nombrePlantillaSeleccionada;
	}
	
	/**
	 * Aplicamos el nombre que se va a asociar a los datos del informe que se va a asocaiar a la plantilla.
	 * @param nombrePlantillaAGuardar nombre que se va a asociar a la plantilla.
	 */
	public void setNombrePlantillaAGuardar(String nombrePlantillaAGuardar) {
		this.nombrePlantillaAGuardar = nombrePlantillaAGuardar;
	}
	
	/**
	 * @return el nombre de la plantilla que se va a guardar si se quiere guardar ésta.
	 */
	public String getNombrePlantillaAGuardar() {
		return this.nombrePlantillaAGuardar;
	}

	/**
	 * Establece el valor del radioBoton seleccionado a partir de su texto; los valores no numéricos se ignoran.
	 * 
	 * @param valorRadioBotonSeleccionado texto con el valor del radioBoton seleccionado.
	 */
	public void setValorRadioBotonSeleccionado(String valorRadioBotonSeleccionado) {
		if (valorRadioBotonSeleccionado != null) {
			try {
				// A null text leaves the previous selection unchanged. Non-numeric text such as
				// "a" is traced and also keeps the previous value. Integer.valueOf accepts a sign,
				// so "-1" and "+2" are stored as -1 and 2.
				this.setValorRadioBotonSeleccionado(Integer.valueOf(valorRadioBotonSeleccionado));				
            } catch (NumberFormatException nfe) {
            	Traza.warn("FRACC.GIN.FUN.001", InformeDinamicoBean.class, "setValorRadioBotonSeleccionado()", 
            			new StringBuilder("Valor no numérico para el radioBoton de las plantillas").toString(), nfe);
            }
		}
	}
	
	/**
	 * Este método contempla todos los posibles casos.
	 * 
	 * @param valorRadioBotonSeleccionado valor del radioBoton seleccionado.
	 */
	public void setValorRadioBotonSeleccionado(Integer valorRadioBotonSeleccionado) {
		/* 
		 * Valores validos para cada condición.
		 */
		switch (valorRadioBotonSeleccionado) {
			// The switch unboxes the argument, so a null Integer throws NullPointerException;
			// callers must pass a value.
			case NO_GUARDAR_PLANTILLA:
			case GUARDAR_PLANTILLA:  	
		    case CARGAR_PLANTILLA: 	
		    	this.valorRadioBotonSeleccionado = valorRadioBotonSeleccionado;
		    	break;
		    default: 
		    	/*  En el caso default será cualquier otro valor entero, incluidos negativos.  */
		    	this.valorRadioBotonSeleccionado = valorRadioBotonSeleccionado;
		    	break;
	    }
	}

	/**
	 * @return el número entero relacionado con el caso resuelto como válido por el radioBoton seleccionado.
	 */
	public String getValorRadioBotonSeleccionado() {
		// Before any selection the view gets an empty string rather than the text "null".
		if (this.valorRadioBotonSeleccionado != null) {
			return String.valueOf(valorRadioBotonSeleccionado);
		}//if (this.valorRadioBotonSeleccionado != null).
		return "";
	}
	
}
