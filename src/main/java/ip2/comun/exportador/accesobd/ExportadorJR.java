package ip2.comun.exportador.accesobd;

import ip2.comun.config.negocio.ComponenteConfiguracion;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.informes.negocio.ControladorInformesDinamicos;
import ip2.comun.informes.negocio.Informe;
import ip2.comun.informes.negocio.Texto;
import ip2.comun.trazas.negocio.Traza;

public class ExportadorJR extends ExportadorGenerico {
  
  //Número de consulta. Sirve para asignar un nombre por defecto.
  private int numConsulta = 0;
  
  //Atributo que representa al informe dinámico que se genera.
  private Informe informeDinamico;
  
  //pinta por pantalla el informe en vez de guardarlo como fichero en disco
  private Boolean previsualizarInforme = Boolean.FALSE;
  
  /**
   * Constructor por defecto.
   */
  public ExportadorJR() {
    
  }
  
  /**
   * Prepara un documento para la exportación de los datos. No realiza ninguna acción; el informe
   * se genera en el propio método agregarConsulta().
   */
  @Override
  public void nuevoDocumento() throws ExcepcionTecnica {
    
  }
  
  /**
   * Genera el informe dinámico asociado a la consulta, asignándole como título la descripción
   * de la consulta (o uno por defecto) si el informe no tiene título. El informe se previsualiza
   * o se guarda en fichero según la configuración de este exportador.
   */
  public void agregarConsulta(ConsultaSQL consulta) throws ExcepcionTecnica{
    // The counter grows before it is used, so the first default title is "Consulta nº 1", and both
    // overloads share it. informeDinamico must be set with setInformeDinamico first, or the title
    // check throws NullPointerException.
    numConsulta ++;
    Traza.entradaMetodo("FRACC.GIN", ExportadorJR.class, "agregarConsulta()");
    try {
        //Se obtienen ya procesados todas las opciones comunes
        consulta.procesaTitulosColumnas();
        
        /*Asignamos el nombre de la consulta como literal del título del informe. En caso de no 
         * disponer del nombre asignamos uno por defecto.*/
        StringBuilder literalTitulo = null;
        // Apart from title processing, only the description is read from the query here.
        if(consulta.getDescripcion() != null){
        	
          literalTitulo = new StringBuilder(consulta.getDescripcion());
        }else{
        	
          literalTitulo = new StringBuilder("Consulta nº ").append(numConsulta);
        }
        
        // The title is replaced only while it is null or empty. The same report object is reused,
        // so the title set by the first call stays for later calls.
        if(informeDinamico.getTitulo().getLiteral() == null 
            || (informeDinamico.getTitulo().getLiteral() != null && "".equals(informeDinamico.getTitulo().getLiteral()))){
        	
          // The existing title style is kept.
          Texto titulo = new Texto(literalTitulo.toString(), informeDinamico.getTitulo().getEstilo());
          informeDinamico.setTitulo(titulo);
        }
    	    	  
        // Generando el informe:
        ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informeDinamico);
        
        // A null passed to setPrevisualizarInforme makes this unboxing throw NullPointerException.
        if(previsualizarInforme){
        	
          cid.previsualizarInforme();
        }else{
          // The target directory comes from the configuration parameter DIR_EXPORT. This overload
          // names the file with getNombre(), while the no-argument overload uses
          // getNombreFicheroConExtension().
          cid.generarInformeAFichero(new StringBuilder(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT")), informeDinamico.getFicheroResultante().getNombre());
        }
    }catch(ExcepcionFuncional ef){
      StringBuilder info = new StringBuilder("Se produjo un problema al tratar de generar el informe");
    	  // Functional errors are rewrapped as technical ones here.
    	  throw new ExcepcionTecnica("FRACC.EXP.FUN.000", ExportadorJR.class.getName(), "agregarConsulta()", new Object[]{consulta}, ef, info.toString());
    }
  }
  
  /**
   * Método análogo al anterior, pero con el objetivo de generar los informes dinamicos sin otro objeto 
   * fuente que nos permita rellenar los campos del documento jrxml. Este método no deja de ser 
   * idéntico al anterior pero sin el uso del objeto consultaSQL.
   */
  public void agregarConsulta() throws ExcepcionTecnica, ExcepcionFuncional{
      
    // This overload leaves the title as it is and lets ExcepcionFuncional propagate instead of
    // wrapping it.
    numConsulta ++;
    Traza.entradaMetodo("FRACC.GIN", ExportadorJR.class, "agregarConsulta()");
    
	 //Generando el informe:
	 ControladorInformesDinamicos cid = new ControladorInformesDinamicos(informeDinamico);
	 
	 if(previsualizarInforme){
	   cid.previsualizarInforme();
	 }else{
	   cid.generarInformeAFichero(new StringBuilder(ComponenteConfiguracion.getInstancia().getParametro("DIR_EXPORT")), informeDinamico.getFicheroResultante().getNombreFicheroConExtension());
	 }
  }
  
  /**
   * Finaliza el proceso de cargar consultas a este Exportador.
   */
  @Override
  public void cerrarDocumento() throws ExcepcionTecnica {
    //De momento no se hace nada
  }
  
  public void setInformeDinamico(Informe informeDinamico) {
    this.informeDinamico = informeDinamico;
  }
  
  public Informe getInformeDinamico() {
    return informeDinamico;
  }
  
  public void setPrevisualizarInforme(Boolean previsualizarInforme) {
    this.previsualizarInforme = previsualizarInforme;
  }
}
