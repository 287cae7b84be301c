package ip2.comun.gestiontablas.negocio;

import ip2.comun.bdgenerico.accesobd.BDGenerico;
import ip2.comun.consultores.negocio.ConsultorGenerico;
import ip2.comun.controlapp.negocio.BeanGenerico;
import ip2.comun.estructuras.negocio.metadatos.Consulta;
import ip2.comun.estructuras.negocio.metadatos.MetaTabla;
import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionTecnica;
import ip2.comun.filtros.utilidades.Utilidades;
import ip2.fracc.servicios.gestiontablas.dao.GestionTablasDao;

import java.util.Collection;
import java.util.Iterator;

import org.springframework.stereotype.Service;

/** GestionTablas.
 * Servicio de gestion de datos <BR>
 */

@Service
public class GestionTablasNegocio {
  /**
   * Constante que almacena el nombre de esta clase.
   */
  private static final String ESTA_CLASE = GestionTablasNegocio.class.getName();

  /**
   * Este método permite consultar una lista de tablas.
   * @param pCodigoTabla Con este argumento se busca la denominación o el código de una tabla.
   * @param pListaTiposTabla Contiene la lista de tipos de tablas. 
   * @param pListaTablasEspecificas Contiene la lista de las tablas concretas que interesa recuperar.
   * @param pListaTablasNoConsultables Contiene una lista de las tablas no consultables.
   * @throws ExcepcionFuncional Se produce cuando falla la obtención de tablas.
   * @return Devuelve una colección con los metadatos de las tablas.
   */
  public Collection<MetaTabla> getTablas(String pCodigoTabla,
      Collection<String> pListaTiposTabla,
      Collection<String> pListaTablasEspecificas,
      Collection<String> pListaTablasNoConsultables) throws
      ExcepcionFuncional {
    final String nombreMetodo = "getTablas()";
    try{         
    GestionTablasDao basedatos = new GestionTablasDao();
    // Technical failures from the DAO reach the caller as an ExcepcionFuncional with code
    // FRACC.GTB.FUN.001, keeping the original as cause.
    return basedatos.getNombreTablas(pCodigoTabla, pListaTiposTabla,
                                     pListaTablasEspecificas, pListaTablasNoConsultables);
    }catch(ExcepcionTecnica et){
        throw new ExcepcionFuncional("FRACC.GTB.FUN.001",ESTA_CLASE,nombreMetodo,et,"Falló la obtención de tablas");
    }
    
  }

  
  /**
    * Este método consulta una serie de tablas teniendo en cuenta los argumentos que se pasan  
    * @param pListaTipos Tipos de tablas a tener en cuenta.
    * @param pListaTablas Tablas concretas a recupear.
    * @param pListaRestricciones Tablas que no se tienen en cuenta.
    * @throws ExcepcionFuncional que puede generarse.
    * @return Un objeto BeanGenerico con los datos de las tablas ("ID" y "DESC").
    */
    public BeanGenerico obtenerListaTablas(Collection<String> pListaTipos, Collection<String> pListaTablas,
    		Collection<String> pListaRestricciones)
    		throws ExcepcionFuncional {
    	
    	// Up to three optional groups are joined with AND; a null or empty collection adds
    	// nothing. Example: tables {A,B} and type {X} give (TBTABLAS.CODTB='A' OR
    	// TBTABLAS.CODTB='B') AND (TBTABLAS.INDTPGESTB='X').
    	StringBuilder filtro = new StringBuilder();
    	
    	if (pListaTablas != null && !pListaTablas.isEmpty()){
    		filtro.append("(");
        	Iterator<String> it = pListaTablas.iterator();
        	while(it.hasNext()){
        		// Values are concatenated into the SQL text rather than bound, so each one passes
        		// through escaparLiteral first.
        		filtro.append("TBTABLAS.CODTB='").append(escaparLiteral(it.next())).append("'");
        		if (it.hasNext()){
        			filtro.append(" OR ");
        		}
        	}
        	filtro.append(")");
    	}
    	if (pListaTipos != null && !pListaTipos.isEmpty()){
    		// The AND connector is written only when an earlier group has already added text.
    		if (filtro.length()>0){
    			filtro.append(" AND ");
    		}
    		filtro.append("(");
    		Iterator<String> it = pListaTipos.iterator();
        	while(it.hasNext()){
        		filtro.append("TBTABLAS.INDTPGESTB='").append(escaparLiteral(it.next())).append("'");
        		if (it.hasNext()){
        			filtro.append(" OR ");
        		}
        	}
        	filtro.append(")");
    	}
    	if (pListaRestricciones != null && !pListaRestricciones.isEmpty()){
    		if (filtro.length()>0){
    			filtro.append(" AND ");
    		}
    		filtro.append("(");
    		Iterator<String> it = pListaRestricciones.iterator();
        	while(it.hasNext()){
        		// Exclusions are joined with AND, so the code must differ from every listed value.
        		filtro.append("TBTABLAS.CODTB<>'").append(escaparLiteral(it.next())).append("'");
        		if (it.hasNext()){
        			filtro.append(" AND ");
        		}
        	}
        	filtro.append(")");
    	}
    	

        StringBuilder sql = new StringBuilder();
        sql.append("SELECT TBTABLAS.CODTB \"ID\",TBTABLAS.DENAB \"DESC\" FROM TBTABLAS");
    	// WHERE is added only when some filter exists. With all three collections null or empty,
    	// every row of TBTABLAS is returned, ordered by DENAB.
    	if (filtro.length()>0){
    		sql.append(" WHERE ");
    	}
    	
    	sql.append(filtro).append(" ORDER BY TBTABLAS.DENAB");    	
    	try{
    		BDGenerico bd = new BDGenerico();
    		// The aliases ID and DESC are the keys callers read from the returned BeanGenerico.
    		return bd.ejecutarConsulta(sql.toString(), "TTBs");
    	}catch(ExcepcionTecnica et){
    		throw new ExcepcionFuncional("FRACC.GTB.FUN.001", ESTA_CLASE, "obtenerListaTablas", et,"");
    	}
    }

    /**
     * Duplica las comillas simples para poder incluir el valor en un literal SQL.
     */
    private static String escaparLiteral(String pValor) {
    	// Doubling quotes keeps the value inside the literal. For example, a'b becomes a''b. A
    	// null value stays null.
    	return pValor == null ? null : pValor.replace("'", "''");
    }
    
    public void obtenerListado(Consulta pConsultaGeneral,String pNombreConsulta,String pNombreClaseConsultor,BeanGenerico pBeanEntrada) throws ExcepcionFuncional{
    	try{
    	ConsultorGenerico consultor=null;
    	// A specific consultor is loaded by name only when there is a superstructure code and a
    	// class name, both non-empty. Otherwise BDGenerico is used.
    	boolean consultarSuperestructura = (pConsultaGeneral.getCodigoSE()!=null && !pConsultaGeneral.getCodigoSE().equals(""));
    	if(consultarSuperestructura && pNombreClaseConsultor!=null && !pNombreClaseConsultor.equals("")){
    		consultor = Utilidades.obtenerConsultor(pNombreClaseConsultor);
    	}else{
    		consultor = new BDGenerico();
    	}
    		// The value returned by ejecutarConsulta is not used here.
    		consultor.ejecutarConsulta(pConsultaGeneral, pNombreConsulta, pBeanEntrada);
	    }catch(ExcepcionTecnica et){
	 	  // The call arguments are attached to the exception for diagnosis.
	 	  Object[] ARGS={pConsultaGeneral,pNombreConsulta ,pNombreClaseConsultor ,pBeanEntrada};
	       throw new ExcepcionFuncional("FRACC.BDG.FUN.001", ESTA_CLASE,"ejecutarSentencia", ARGS ,et,"");
	    }
    	
    }

  



} //Fin clase de negocio.
