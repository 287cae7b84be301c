package ip2.fracc.dominio.excepciones;

import ip2.comun.excepciones.negocio.ExcepcionIP2;
import ip2.comun.trazas.negocio.Traza;
import ip2.fracc.core.contexto.ContextoFraccHelper;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.util.Date;

import javax.annotation.PostConstruct;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import org.springframework.context.annotation.Scope;

/**
 * Representa un error o excepci&oacute;n producida en el sistema.
 */
@Entity
@Table(name = "TBERRAPP")
@Scope(value = "prototype")
public class RegistroError implements Serializable {
	
	/**
	 * Serial
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Id de la instancia.
	 */
	@Id
	@Column(name="ID", nullable=false, precision=18, scale=0)
	@SequenceGenerator(name = "SQTBERRAPP", sequenceName = "SQTBERRAPP", allocationSize = 100)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SQTBERRAPP")
	private long id;

	/**
	 * Fecha en la que se produjo el error.
	 */
	@Column(name="FECHA", nullable=false)
	private Date fecha;	
	
	/**
	 * Tipo/nombre de la excepci&oacute;n o error.
	 */
	@Column(name="TIPERR", nullable=true)
	private String tipo;
	
	
	/**
	 * C&oacute;digo, si procede, del error producido.
	 */
	@Column(name="CODERR", nullable=true)
	private String codigo;	
	
	
	/**
	 * Nombre de la clase donde se produjo el error.
	 */
	@Column(name="CLASE", nullable=true)
	private String clase;

	/**
	 * Nombre del m&eacute;todo donde se produjo el error.
	 */
	@Column(name="METODO", nullable=true)
	private String metodo;

	/**
	 * Argumentos del m&eacute;todo que produjo la excepci&oacute;n.
	 */
	@Column(name="ARGUM", nullable=true)
	private String argumentos;

	/**
	 * Descripcion del error.
	 */
	@Column(name="DESERR", nullable=true)
	private String descripcion;
	
	/**
	 * Informacion de la excepcion que se produjo. En el caso de que sea una excepcion derivada de {@link ExcepcionIP2} 
	 * corresponde a la  informacion completa.
	 */
	@Column(name="TRAZA", nullable=true, length=4000)
	private String infoTraza;
	
	/**
	 * Identificador del usuario que produjo el error o excepcion.
	 * Puede ser nulo si el error fue antes de autenticarse.
	 */
	@Column(name="IDUSU", nullable=true)
	private Long idUsuario;
	
	/**
	 * Identificador del procesamiento.
	 */
	@Column(name = "CLAVEPROC", nullable = true, length = 64)
	private String claveProcesamiento;
	
	
	/**
	 * Construye una instancia de {@link RegistroError} con la fecha del momento de la invocación.
	 */
	public RegistroError() {
		// fecha is set here so that an instance built outside the container still has a value for
		// the non-null FECHA column. When JPA loads a row, the stored value replaces it.
		this(new Date());
	}
	
	/**
	 * Construye una instancia del registro de error indicando su fecha
	 * @param fecha	Fecha del momento en el que se produjo el error.
	 */
	private RegistroError(Date fecha) {
		this.fecha = fecha;
	}
	
	/**
	 * Establece el valor de {@link #fecha} tras la creacion del objeto.
	 */
	@PostConstruct
	private void alCrearObjeto() {
		// Runs only when the container manages the instance, and resets fecha to the moment
		// creation completes.
		this.fecha = new Date();
	}
	
	@Override
	public String toString() {
		StringBuilder cadena = new StringBuilder();
		
		cadena.append("RegistroError [");
		// The output includes infoTraza, which can be up to 4000 characters, so log lines
		// containing it can be long.
		cadena.append("id=").append(id).append(", ");
		cadena.append("fecha=").append(fecha).append(", ");
		cadena.append("tipo=").append(tipo).append(", ");
		cadena.append("claveProcesamiento=").append(claveProcesamiento).append(", "); 
		cadena.append("codigo=").append(codigo).append(", ");
		cadena.append("clase=").append(clase).append(", ");
		cadena.append("metodo=").append(metodo).append(", ");
		cadena.append("argumentos=").append(argumentos).append(", ");
		cadena.append("descripcion=").append(descripcion).append(", ");
		cadena.append("infoTraza=").append(infoTraza).append(", ");
		cadena.append("idUsuario=").append(idUsuario);
		cadena.append("]");
		
		return cadena.toString();
	}

	/**
	 * @return Identificador de la instancia en base de datos.
	 */
	public long getId() {
		// Ids come from sequence SQTBERRAPP, reserved in blocks of 100 per sequence call, so
		// stored ids may have gaps.
		return id;
	}
	
	/**
	 * Establece el identificador de la instamcia.
	 * @param id	nuevo id.
	 */
	public void setId(long id) {
		this.id = id;
	}	
	
	/**
	 * @return la fecha en la que se produjo el error.
	 */
	public Date getFecha() {
		return fecha;
	}

	/**
	 * @return el tipo asignado al error
	 */
	public String getTipo() {
		return tipo;
	}

	/**
	 * @param tipo el tipo a asignar.
	 */
	public void setTipo(String tipo) {
		this.tipo = tipo;
	}

	/**
	 * @return el codigo de error si procede o <code>null</code> en caso contrario.
	 */
	public String getCodigo() {
		return codigo;
	}

	/**
	 * @param codigo	El c&oacute;digo a asignar
	 */
	public void setCodigo(String codigo) {
		this.codigo = codigo;
	}	
	
	/**
	 * @return la clase que produjo el error.
	 */
	public String getClase() {
		return clase;
	}

	/**
	 * @param clase	Clase donde se produjo la excepción.
	 */
	public void setClase(String clase) {
		this.clase = clase;
	}

	/**
	 * @return	M&eacute;todo donde se produjo la excepci&oacute;n.
	 */
	public String getMetodo() {
		return metodo;
	}

	/**
	 * Establece el nombre del m&eacute;todo donde se produjo la excepci&oacute;n.
	 * @param metodo	M&eacute;todo donde se arroj&oacute; la excepci&oacute;n.
	 */
	public void setMetodo(String metodo) {
		this.metodo = metodo;
	}

	/**
	 * @return los argumentos del metodo donde se arrojo la excepcion.
	 */
	public String getArgumentos() {
		return argumentos;
	}

	/**
	 * @param argumentos	Argumentos con los que ejecutó el metodo que produjo la excepcion.
	 */
	public void setArgumentos(String argumentos) {
		this.argumentos = argumentos;
	}
	
	/**
	 * 
	 * @return la descripcion del error producido.
	 */
	public String getDescripcion() {
		return descripcion;
	}

	/**
	 * 
	 * @param descripcion	Nueva descripcion del error.
	 */
	public void setDescripcion(String descripcion) {
		this.descripcion = descripcion;
	}

	/**
	 * @return Volcado de la pila.
	 */
	public String getInfoTraza() {
		return this.infoTraza;
	}

	/**
	 * Obtiene la traza almacenada.
	 */
	public String getInfoTrazaCompleta() {
		// Returns the same value as getInfoTraza.
		return this.infoTraza;
	}
	
	/**
	 * @param infoTraza El volcado de la pila a almacenar.
	 */
	public void setInfoTraza(String infoTraza) {
		String trazaTruncada = null;

		// Truncar si es necesario.
		if (infoTraza != null) {
			// The limit matches the 4000-character length of column TRAZA. For example, a
			// 5000-character trace is stored as its first 3999 characters, while a trace of 4000
			// or fewer is kept whole. null stays null.
			trazaTruncada = infoTraza.length() > 4000
				? infoTraza.substring(0, 3999)
				: infoTraza;
		}

		this.infoTraza = trazaTruncada;
	}

	/**
	 * @return El id del usuario o devuelve <code>null</code> si el usuario no está identificado.
	 */
	public Long getIdUsuario() {
		return idUsuario;
	}

	/**
	 * @param idUsuario el idUsuario a asignar al error o <code>null</code> si no es necesario cambiarlo.
	 */
	public void setIdUsuario(Long idUsuario) {
		this.idUsuario = idUsuario;
	}	

	/**
	 * Rellena los campos a partir del objeto recibido.
	 * 
	 * @param excepcion
	 */
	public void setDatosFromExcepcionIp2(ExcepcionIP2 excepcion) {
		// When the context lookup fails, the user id is null, which the IDUSU column allows.
		this.setIdUsuario(getIdUsuarioFromContexto());

		this.setTipo(excepcion.getNombreClaseExcepcion());
		this.setCodigo(excepcion.getMensaje().getCodigo());

		this.setClase(excepcion.getClaseProdujoExcepcion());
		this.setMetodo(excepcion.getMetodoProdujoExcepcion().toString());
		this.setInfoTraza(excepcion.getInformacionCompleta().toString());
		this.setDescripcion(excepcion.getMensaje().getTexto().toString());

		// Arguments are written only when the exception has them; otherwise any earlier value of
		// argumentos is left as it was.
		if (excepcion.getArgumentosMetodoProdujoExcepcion() != null) {	
			this.setArgumentos(excepcion.getArgumentosMetodoProdujoExcepcion().toString());
		}		
	}

	/**
	 * Sin implementacion: no rellena ningun campo.
	 * 
	 * @param throwable
	 */
	public void setDatosFromThrowable(Throwable throwable) {
	}	
	
	/**
	 * Rellena los campos a partir del objeto recibido.
	 * 
	 * @param error
	 */
	public void setDatosFromError(Error error) {
		// Only tipo, descripcion, infoTraza and idUsuario are filled. codigo, clase, metodo and
		// argumentos keep their previous values.
		this.setIdUsuario(getIdUsuarioFromContexto());
		
		this.setTipo(error.getClass().getName());
		this.setDescripcion(error.getMessage());
		this.setInfoTraza(getTrazaPila(error));
	}
	
	/**
	 * Rellena los campos a partir del objeto recibido.
	 * 
	 * @param exception
	 */
	public void setDatosFromException(Exception exception) {
		// Fills the same fields as setDatosFromError and leaves the rest untouched.
		this.setIdUsuario(getIdUsuarioFromContexto());
		
		this.setTipo(exception.getClass().getName());
		this.setDescripcion(exception.getMessage());
		this.setInfoTraza(getTrazaPila(exception));
	}

	/**
	 * Obtiene el identificador del usuario del contexto o <code>null</code> si no se puede obtener.
	 */
	private Long getIdUsuarioFromContexto() {
		Long idUsuFromContexto = null;
		// Any Exception from the context is caught and logged as a warning, so this lookup does
		// not throw one and the record gets a null user instead.
		try {
			idUsuFromContexto = ContextoFraccHelper.getUsuario().getIdentificador();
		} catch (Exception e) {
			Traza.warn("FRACC.GEX", 
					RegistroError.class, 
					"setDatosFromExcepcionIp2", 
					"No se ha podico obtener el identificador de usuario para insertar el registro del error.");
		}
		return idUsuFromContexto;
	}
	
	/**
	 * Establece la fecha.
	 * @param fecha	A asignar.
	 */
	public void setFecha(Date fecha) {
		this.fecha = fecha;
	}
	
	/**
	 * Vuelca la pila como texto.
	 * @param exc Excepcion que se volcara.
	 * @return	Un string con el volcado.
	 */
	private String getTrazaPila(Throwable exc) {
		ByteArrayOutputStream bytes;
		PrintWriter pw;
		String traza;

		try {
			bytes = new ByteArrayOutputStream();
			pw = new PrintWriter(bytes);

			exc.printStackTrace(pw);
			// Closing flushes the writer into the byte array. Reading the bytes before this could
			// give a partial or empty trace.
			pw.close();

			// The bytes are decoded with the platform default charset.
			traza = bytes.toString();
		} catch (Exception ex) {
			// On failure, the trace becomes a short text naming the exception class, so the caller
			// still gets a non-null string to store.
			StringBuilder strTraza = new StringBuilder();
			strTraza.append("Se produjo la excepcion ").append(ex.getClass().getName());
			strTraza.append(" cuando se intent\u00f3 volcar la infoTraza de la pila");
			traza = strTraza.toString();
		}

		return traza;
	}

	/**
	 * @return the claveProcesamiento
	 */
	public final String getClaveProcesamiento() {
		return this.claveProcesamiento;
	}

	/**
	 * @param claveProcesamiento the claveProcesamiento to set
	 */
	public final void setClaveProcesamiento(String claveProcesamiento) {
		this.claveProcesamiento = claveProcesamiento;
	}
}
