/*
 * Holds the state of the news administration view: news entries keyed by integer, the current
 * action (whose values getters expose as ALTA and MODIFICACION) and a pending message. getMensaje
 * resolves the message through GestorMensajes by its code and returns its text, or an empty string
 * when there is no message, no code, no text or the lookup fails.
 */
package ip2.fracc.vista.noticias;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.mensajes.negocio.GestorMensajes;
import ip2.comun.mensajes.negocio.Mensaje;
import ip2.comun.noticias.negocio.Noticia;
import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;
import java.util.TreeMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Prototype scope makes Spring create a new instance on each lookup, so the news list, action and
 * message are not shared between lookups.
 */
@Component
@Scope("prototype")
public class BeanAdminNoticias implements Serializable{

	private static final long serialVersionUID = 1L;
	public static final String ACCION_ALTA = "ALTA";
	public static final String ACCION_MODIFICACION = "MODIFICACION";
	
	private static final String TIPO_MENSAJE_WEB = "MEW";

	TreeMap<Integer,Noticia> listaNoticias;
	String accion;
	
	Mensaje mensaje;

	/**
	 * @return the mensaje
	 */
	public String getMensaje() {
		String textoMensaje = "";
		try {
			// A null message or an empty code skips the lookup and keeps the empty result.
			if((null != mensaje) && !"".equals( mensaje.getCodigo() )){
				 
				    String[] atr = mensaje.getAtributos();
				    
					Mensaje m = GestorMensajes.buscarMensaje(mensaje.getCodigo(), TIPO_MENSAJE_WEB);
					
					if(null != m){
						// The field itself is replaced by the catalogue entry, and the attributes
						// read before the lookup are put back only when they were not null.
						mensaje = m;
						if (atr != null){
							mensaje.setAtributos(atr);
						}
					}
					try{
						textoMensaje = mensaje.getTexto();
					}catch(IllegalStateException ise){
						Traza.warn("FRACC.NTC", getClass(), "getMensaje()",
								"El Mensaje "+mensaje.getCodigo()+" no tiene texto principal");
					}
			}
		} catch (ExcepcionFuncional e) {
			Traza.warn("FRACC.NTC", getClass(), "getMensaje()",
			           "Se ha producido un error al obtener la información para el Mensaje:"+mensaje.getCodigo());
		}
		return textoMensaje;
	}

	/**
	 * @param mensaje the mensaje to set
	 */
	public void setMensaje(Mensaje mensaje) {
		this.mensaje = mensaje;
	}

	/**
	 * @return the aCCION_ALTA
	 */
	public String getACCION_ALTA() {
		return ACCION_ALTA;
	}

	/**
	 * @return the aCCION_MODIFICACION
	 */
	public String getACCION_MODIFICACION() {
		return ACCION_MODIFICACION;
	}

	/**
	 * @return the listaNoticias
	 */
	public TreeMap<Integer, Noticia> getListaNoticias() {
		return listaNoticias;
	}

	/**
	 * @param listaNoticias the listaNoticias to set
	 */
	public void setListaNoticias(TreeMap<Integer, Noticia> listaNoticias) {
		this.listaNoticias = listaNoticias;
	}

	/**
	 * @return the accion
	 */
	public String getAccion() {
		return accion;
	}

	/**
	 * @param accion the accion to set
	 */
	public void setAccion(String accion) {
		this.accion = accion;
	}
}
