/*
 * Runs an ordered list of exception treatments, in list order, over the same processed-exception
 * data. A treatment that throws ExcepcionTecnica is logged and recorded, and the loop goes on with
 * the next one; any other exception is not caught here and ends the loop. Callers read the problem
 * flag and the failure text after a run. Nothing resets them, so they build up across runs of the
 * same instance.
 */
package ip2.comun.excepciones.negocio.utilidades;

import ip2.comun.excepciones.accesobd.TOTratamientoExc;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.serviciosweb.negocio.DatosExcepcionProcesada;
import ip2.comun.trazas.negocio.Traza;

import java.util.LinkedList;

public class CadenaTratamientosExc {
	private LinkedList<TOTratamientoExc> listaTratamientos;
	private boolean problemasEnTratamiento;
	private StringBuilder tratamientosFallidos;
	
	public CadenaTratamientosExc(){
		listaTratamientos = new LinkedList<TOTratamientoExc>();
		problemasEnTratamiento = false;
	    tratamientosFallidos = new StringBuilder("");
	}
	
	public void ejecutarTratamientosExc(DatosExcepcionProcesada datosExcepcionProcesada){
		
		
		for (TOTratamientoExc toTratamiento : listaTratamientos){
			
			try {
				
				toTratamiento.getTratamiento().ejecutar(datosExcepcionProcesada, toTratamiento.getAtributos());
				
			} 
			
			catch (ExcepcionTecnica exTec) {
				Traza.error("FRACC.GEX",
						CadenaTratamientosExc.class,
						"ejecutarTratamientosExc()",
						"Problema grave. Falló el tratamiento de excepciones -> " + toTratamiento.getNombre(),
						exTec);
				problemasEnTratamiento = true;
				// Each failure adds the name, a label, the full info and spaces as a separator;
				// the name and label run together with no space between them.
				tratamientosFallidos.append(toTratamiento.getNombre()).append("Descripción problema: ").append(exTec.getInformacionCompleta()).append("      ");
			}
		}
	}
	
	public boolean isTratamientoEnCadenado(TOTratamientoExc tratamiento){
		// The result depends on how TOTratamientoExc defines equals.
		return (listaTratamientos.contains(tratamiento));
	}
	
	public boolean huboProblemasDeEjecucionDeTratamientos() {
		return problemasEnTratamiento;
	}

	public String getProblemasDeEjecucionDeTratamientos() {
		return tratamientosFallidos.toString();
	}

	public LinkedList<TOTratamientoExc> getListaTratamientos() {
		return listaTratamientos;
	}

	public void setListaTratamientos(LinkedList<TOTratamientoExc> listaTratamientos) {
		// Stores the caller's list itself, so later changes the caller makes to it show up in the
		// next run.
		this.listaTratamientos = listaTratamientos;
	}
}
