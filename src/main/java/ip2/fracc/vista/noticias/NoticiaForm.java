package ip2.fracc.vista.noticias;

import ip2.comun.noticias.negocio.Noticia;
import ip2.fracc.vista.comun.FraccForm;

import java.util.Date;

import javax.validation.constraints.Size;

import org.hibernate.validator.constraints.NotEmpty;
import org.springframework.format.annotation.DateTimeFormat;

/**
 * Form for creating a news item. Only texto, fechaExpiracion and orden are carried into the
 * Noticia.
 */
public class NoticiaForm extends FraccForm {


	private static final long serialVersionUID = 1L;

	private Integer orden;
	
	/**
	 * Style "S-" is a short date with no time part.
	 */
	@DateTimeFormat(style="S-")
	private Date fechaExpiracion;
	
    /**
     * NotEmpty together with max=4000 means 1 to 4000 characters.
     */
    @NotEmpty
    @Size(min=0, max=4000)
	private String texto;
	
	/**
	 * @return the fechaExpiracion
	 */
	public Date getFechaExpiracion() {
		return fechaExpiracion;
	}
	/**
	 * @param fechaExpiracion the fechaExpiracion to set
	 */
	public void setFechaExpiracion(Date fechaExpiracion) {
		this.fechaExpiracion = fechaExpiracion;
	}
	/**
	 * @return the texto
	 */
	public String getTexto() {
		return texto;
	}
	/**
	 * @param texto the texto to set
	 */
	public void setTexto(String texto) {
		this.texto = texto;
	}
	/**
	 * @return the orden
	 */
	public Integer getOrden() {
		return orden;
	}
	/**
	 * @param orden the orden to set
	 */
	public void setOrden(Integer orden) {
		this.orden = orden;
	}
	
	/**
	 * Convierte un NoticiaForm en un Noticia
	 */
	public Noticia convertirFormEnNoticia(){
		
		Noticia noticia = new Noticia();
		noticia.setTexto(this.getTexto());
		noticia.setFechaCaducidad(this.getFechaExpiracion());
		// Orden is copied only when it is set, so a null leaves the Noticia's own default.
		if (this.getOrden() != null)
		  noticia.setOrden(this.getOrden());
		
		return noticia;
	
	}
}
