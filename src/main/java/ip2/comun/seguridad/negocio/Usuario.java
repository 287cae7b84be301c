package ip2.comun.seguridad.negocio;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.excepciones.negocio.ExcepcionFuncionalSeguridad;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaAccesoRecursos;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaBDR;
import ip2.comun.excepciones.negocio.ExcepcionTecnicaJNDI;
import ip2.comun.seguridad.accesobd.UsuariosAccesoBD;
import ip2.comun.trazas.negocio.Traza;

import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Clase básica que contiene la información relativa a un usuario. Aplicaciones que requieran extender la información que se
 * asocia a un usuario con la cual se trabaja en el sistema, deberían extender esta clase.
 *
 */
public class Usuario  implements Serializable {

    /**
     * Valor del atributo tipoAcceso indicando que el usuario proviene de sesión interna
     */
    public static final int USUARIO_TIPO_ACCESO_INTERNO = 100;

    /**
     * Valor del atributo tipoAcceso indicando que el usuario proviene de sesión interna procedente de webpub
     */
    public static final int USUARIO_TIPO_ACCESO_INTERNO_WEBPUB = 200;

    /**
     * Valor del atributo tipoAcceso indicando que el usuario proviene de sesión externa procedente de webpub
     */
    public static final int USUARIO_TIPO_ACCESO_EXTERNO = 300;

    /**
     * Valor del atributo tipoAcceso indicando que el usuario proviene de sesión externa identificado con certificado
     * y no está registrado en el sistema para el acceso a la aplicación
     */
    public static final int USUARIO_TIPO_ACCESO_EXTERNO_CON_CERTIFICADO = 400;

	/**
	 * @deprecated
	 * Debería utilizarse la constante equivalente USUARIO_TIPO_ACCESO_EXTERNO_CON_CERTIFICADO, ésta ha quedado obsoleta
	 */
	@Deprecated
	public static final int USUARIO_TIPO_ACCESO_ANONIMO_CON_CERTIFICADO = 400;

	/**
	 * @deprecated
	 * Ya no se debería contemplar el acceso anónimo al sistema
	 */
	@Deprecated
	public static final int USUARIO_TIPO_ACCESO_ANONIMO_SIN_CERTIFICADO = 500;

    /**
     * Valor del atributo tipoAcceso indicando que el usuario proviene de una sesión desconocida
     */
    public static final int USUARIO_TIPO_ACCESO_DESCONOCIDO = 666;

    // Constantes que definen valores estáticos para el login
	/**
	 * @deprecated
	 * Definicón incial del login que se utilizaba para el usuario anónimo con certificado
	 */
	@Deprecated
	public static final String LOGIN_USUARIO_ANONIMO_CON_CERTIFICADO = "UG.AA.CC";
	/**
	 * @deprecated
	 * Definicón incial del login que se utilizaba para el usuario anónimo sin certificado
	 */
	@Deprecated
	public static final String LOGIN_USUARIO_ANONIMO_SIN_CERTIFICADO = "UG.AA.SC";

    /**
     * Instances are Serializable. Changing this value makes already serialized users unreadable.
     */
    private static final long serialVersionUID = 1L;

	/**
	 * ID_MENSAJE_EXC_02 goes with the missing-user ExcepcionFuncionalSeguridad. ID_MENSAJE_EXC_01
	 * goes with wrapped data access failures.
	 */
	private static final String ID_MENSAJE_EXC_02 = "FRACC.SEG.FUN.002";
	private static final String ID_MENSAJE_EXC_01 = "FRACC.CAP.FUN.001";

    /**
     * Long.MIN_VALUE marks a user built without an identifier, as the login-only constructors do.
     */
    private long identificador = Long.MIN_VALUE;
    private String login;
    private String nombre;
    private String apellido1;
    private String apellido2;
    private String email;
    private String dni;
    private String dniCertificado;
    private String codigoNumericoLogin;
    private String acronimoDependencia;
    private String dependencia;
    private String nombreCompleto;
    private DireccionPostal direccionPostal;
    private String direccionIP;
    private String telefono;
    private Integer tipoAcceso;
    private String cargo;
	private Boolean interno;
	/** Idioma en	el cual debe ser presentado el contenidode	esta	aplicación */
	private Locale locale;

	/** Indica si el usuario está registrado en algún repositorio de datos  */
	private Boolean registradoEnRepositorio;

    /**
	 * Constructor a utilizar cuando no todos los datos del usuario se conocen. Inicia el valor de los parámetros no pasados a null.
	 * @param identificador Identificador del usuario.
	 * @param login Login del usuario.
	 * @param nombreCompleto Nombre completo del usuario.
	 * @param email Dirección de email del usuario.
	 */
	public Usuario(long identificador, String login, String nombreCompleto, String email) {
		// registradoEnRepositorio is set to false here, not null.
		completarInfoUsuario(identificador, login, nombreCompleto, null, email, false);
	}

	/**
	 * Constructor a utilizar cuando no todos los datos del usuario se conocen. Inicia el valor de los parámetros no pasados a null.
	 * @param identificador Identificador del usuario.
	 * @param login Login del usuario.
	 * @param nombreCompleto Nombre completo del usuario.
	 * @param email Dirección de email del usuario.
	 * @param registradoEnRepositorio indica que se ha cargado la información de usuario desde un repositorio externo
	 * (una base de datos por ejemplo), un TIPO_ACCESO_EXTERNO_CON_CERTIFICADO con esta marca estará informado.
	 */
	public Usuario(long identificador, String login, String nombreCompleto, String email, Boolean registradoEnRepositorio) {
		completarInfoUsuario(identificador, login, nombreCompleto, null, email, registradoEnRepositorio);
	}

	/**
	 * Constructor a utilizar cuando no todos los datos del usuario se conocen. Inicia el valor de los parámetros no pasados a null.
	 * @param identificador Identificador del usuario.
	 * @param login Login del usuario.
	 * @param nombreCompleto Nombre completo del usuario.
	 * @param dependencia Dependencia a la que pertenece el usuario dentro de la organización.
	 * @param email Dirección de email del usuario.
	 */
	public Usuario(long identificador, String login, String nombreCompleto, String dependencia, String email) {
		completarInfoUsuario(identificador, login, nombreCompleto, dependencia, email, false);
	}

	/**
	 * Constructor a utilizar cuando no todos los datos del usuario se conocen. Inicia el valor de los parámetros no pasados a null.
	 * @param login Login del usuario.
	 * @param nombreCompleto Nombre completo del usuario.
	 * @param dependencia Dependencia a la que pertenece el usuario dentro de la organización.
	 * @param email Dirección de email del usuario.
	 */
	public Usuario(String login, String nombreCompleto, String dependencia, String email) {
		// With no identifier given, this user carries the Long.MIN_VALUE marker.
		completarInfoUsuario(Long.MIN_VALUE, login, nombreCompleto, dependencia, email, false);
	}

	/**
	 * Constructor a utilizar cuando no todos los datos del usuario se conocen.
	 *
	 * @param identificador Identificador del usuario.
	 */
	public Usuario(long identificador) {
		completarInfoUsuario(identificador, null, null, null, null, false);
	}

	/**
	 * Constructor a utilizar cuando no todos los datos del usuario se conocen.
	 *
	 * @param login Login del usuario.
	 */
	public Usuario(String login) {
		completarInfoUsuario(Long.MIN_VALUE, login, null, null, null, false);
	}

	/**
	 * Constructor protegido para poder instanciar clases que extienden la clase usuario.
	 */
	protected Usuario() {
		// This constructor skips completarInfoUsuario. identificador keeps Long.MIN_VALUE and
		// registradoEnRepositorio stays null rather than false.
		this.interno = null;
		this.locale = null;
	}

    /**
     * Método que se utiliza para establecer el identificador del usuario.
     *
     * @param identificador Identificador del usuario.
     */
    public void setIdentificador(long identificador) {
        this.identificador = identificador;
    }

    /**
     * Método que se utiliza para obtener el ientificador del usuario.
     *
     * @return El identificador del usuario.
     */
    public long getIdentificador() {
        return identificador;
    }

    /**
     * Método que se utiliza para establecer el login del usuario.
     *
     * @param login El login del usuario.
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Método que se utiliza para establecer el login del usuario.
     *
     * @param acronimoDependencia El acrónimo correspondiente al identificador de la dependencia
     * @param codigoNumericoLogin El código numérico del login
     */
    public void setLogin(String acronimoDependencia, String codigoNumericoLogin) {
        // Both arguments must be non-null, because trim() is called on each. Surrounding blanks
        // are removed before the two are concatenated, and nothing separates them.
        this.login = new StringBuilder(acronimoDependencia.trim()).append(codigoNumericoLogin.trim()).toString();
    }

    /**
     * Método que se utiliza para obtener el login del usuario.
     *
     * @return El login del usuario.
     */
    public String getLogin() {
		// The login is built lazily from the acronym and the numeric code, but only when no login
		// was set and both parts are non-blank. For example, acronym " AB " and code "12 " give
		// "AB12". Once built, the login stays stored even if the parts change later.
		if (this.login == null && this.acronimoDependencia != null && !"".equals(this.acronimoDependencia.trim()) &&
			this.codigoNumericoLogin != null && !"".equals(this.codigoNumericoLogin.trim())) {
        	setLogin(this.acronimoDependencia, this.codigoNumericoLogin);
        }
        return this.login;
    }

    /** Método que se utiliza para establecer el nombre del usuario.
     * @param nombre El nombre del usuario.
     * */
    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    /** Método que se utiliza para obtener el nombre del usuario.
     * @return El nombre del usuario.
     * */
    public String getNombre() {
        return nombre;
    }

    /** Método que se utiliza para establecer el primer apellido del usuario.
     * @param apellido1 El primer apellido del usuario.
     * */
    public void setApellido1(String apellido1) {
        this.apellido1 = apellido1;
    }

    /** Método que se utiliza para obtener el primer apellido del usuario.
     * @return El primer apellido del usuario.
     * */
    public String getApellido1() {
        return apellido1;
    }

    /** Método que se utiliza para establecer el segundo apellido del usuario.
     * @param apellido2 El segundo apellido del usuario.
     * */
    public void setApellido2(String apellido2) {
        this.apellido2 = apellido2;
    }

    /** Método que se utiliza para obtener el segundo apellido del usuario.
     * @return El segundo apellido del usuario.
     */
    public String getApellido2() {
        return apellido2;
    }

    /**
     * Método que se utiliza para establecer el teléfono del usuario.
     *
     * @param telefono Teléfono del usuario.
     */
    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    /**
     * Método que se utiliza para obtener el teléfono del usuario.
     *
     * @return El teléfono del usuario.
     */
    public String getTelefono() {
        return telefono;
    }

    /** Método que se utiliza para establecer el nombre completo del usuario.
     * @param nombreCompleto El nombre completo del usuario. */
    public void setNombreCompleto(String nombreCompleto) {
        this.nombreCompleto = nombreCompleto;
    }

    /** Método que se utiliza para obtener el nombre completo del usuario.
     * @return El nombre completo del usuario. */
    public String getNombreCompleto() {
        return nombreCompleto;
    }

    /** Método que se utiliza para establecer la dirección de correo electrónico del usuario.
     * @param email La dirección de correo electrónico del usuario. */
    public void setEmail(String email) {
        this.email = email;
    }

    /** Método que se utiliza para obtener la dirección de correo electrónico del usuario.
     * @return La dirección de correo electrónico del usuario.
     */
    public String getEmail() {
        return email;
    }

    /** Método que se utiliza para comprobar si dos usuarios son el mismo. Se utiliza internamente en caso de que se utilicen
     * colecciones.
     */
    @Override
	public boolean equals(Object obj) {
        // Equality looks only at identificador. Login, email and every other field are ignored.
        if (!(obj instanceof Usuario)) return false;
        Usuario usuario = (Usuario) obj;
        return (getIdentificador() == usuario.getIdentificador());
    }

    /** Método que se utiliza para obtener el código hash del usuario, con el fin de mejorar la identificación del usuario.
     * Para obtener el código hash del usuario, se utiliza únicamente el identificador, coherente con equals.
     * @return El código hash del usuario.
     */
    @Override
	public int hashCode() {
        // The identifier is cut to its low 32 bits. For example, Long.MIN_VALUE gives 0, and id 5
        // gives 5.
        return Long.valueOf(getIdentificador()).intValue();
    }

    /**
     * Método que se utiliza para establecer el departamento del usuario.
     *
     * @param departamento El departamento del usuario.
     * @deprecated El parámetro departamento ha sido sustituido por dependencia. Debería utilizarse setDependencia() en su lugar.
     */
    @Deprecated
	public void setDepartamento(String departamento) {
		this.dependencia = departamento;
    }

    /**
     * Método que se utiliza para obtener el departamento del usuario.
     *
     * @return El departamento del usuario.
     * @deprecated El parámetro departamento ha sido sustituido por dependencia. Debería utilizarse getDependencia() en su lugar.
     */
    @Deprecated
	public String getDepartamento() {
		return dependencia;
    }

    /**
     * Método que se utiliza para establecer el DNI del usuario.
     *
     * @param dni El dni del usuario.
     */
    public void setDni(String dni) {
        this.dni = dni;
    }

    /**
     * Método que se utiliza para obtener el dni del usuario. Si se dispone del dni obtenido a partir del certificado,
     * se utiliza éste en lugar del establecido.
     *
     * @return El dni del usuario.
     */
    public String getDni() {
        // This getter has a side effect. When a certificate DNI exists, it overwrites the stored
        // dni. After the first call the two match, so a given mismatch is logged only once unless
        // setDni runs again.
        if (getDniCertificado() != null) {
            if (this.dni != null && !getDniCertificado().equals(this.dni)) {
                Traza.warn("FRACC.SEG", Usuario.class, "getDni", "El dni del usuario en base de datos no se corresponde con el dni " +
                		"obtenido del certificado [ " + this.dni + " <> " + getDniCertificado() + "]. Se utilizará el obtenido a " +
                				"aprtir del certificado.");
            }
            setDni(getDniCertificado());
        }
        return this.dni;
    }

    /**
     * Método que se utiliza para establecer la dirección postal del usuario.
     *
     * @param direccionPostal La dirección postal del usuario.
     */
    public void setDireccionPostal(DireccionPostal direccionPostal) {
        this.direccionPostal = direccionPostal;
    }

    /**
     * Método que se utiliza para obtener la dirección postal del usuario.
     *
     * @return La dirección postal del usuario.
     */
    public DireccionPostal getDireccionPostal() {
        return direccionPostal;
    }

    /**
     * Método que se utiliza para establecer la dependencia en la que trabaja el usuario.
     *
     * @param dependencia El departamento del usuario.
     */
    public void setDependencia(String dependencia) {
        this.dependencia = dependencia;
    }

    /**
     * Método que se utiliza para obtener el departamento en el que trabaja el usuario.
     *
     * @return El departamento del usuario.
     */
    public String getDependencia() {
        return dependencia;
    }

    /**
     * Método que se utiliza para establecer la dirección IP desde la que se conectó el usuario al sistema.
     *
     * @param direccionIP la dirección IP desde la que se conectó el usuario al sistema.
     */
    public void setDireccionIP(String direccionIP) {
        this.direccionIP = direccionIP;
    }

    /**
     * Método que se utiliza para obtener la dirección IP desde la que se conectó el usuario al sistema.
     *
     * @return la dirección IP desde la que se conectó el usuario al sistema.
     */
    public String getDireccionIP() {
        return direccionIP;
    }

    /**
     * Método que se utiliza para establecer el dni obtenido a partir del certificado del usuario.
     *
     * @param dniCertificado el dni obtenido del certificado del certificado del usuario.
     */
    protected void setDniCertificado(String dniCertificado) {
        this.dniCertificado = dniCertificado;
    }

    /**
     * Método que se utiliza para obtener el dni obtenido a partir del certificado del usuario.
     *
     * @return el dni obtenido a partir del certificado del usuario.
     */
    protected String getDniCertificado() {
        return dniCertificado;
    }

    /**
     * Método que se utiliza para establecer el tipo de acceso usado por el usuario. Los únicos valores que puede tomar son los
     * definidos como constantes.
     * <br/><b>Nota:</b> no se comprueba el valor del parámetro.
     *
     * @param tipoAcceso el tipo de acceso usado por el usuario.
     */
    public void setTipoAcceso(Integer tipoAcceso) {
        this.tipoAcceso = tipoAcceso;
    }

    /**
     * Método que se utiliza para obtener el tipo de acceso usado por el usuario. Los únicos valores que puede tomar son los
     * definidos como constantes.
     *
     * @return el tipo de acceso usado por el usuario.
     */
    public Integer getTipoAcceso() {
        return tipoAcceso;
    }

    /**
     * Método que se utiliza para establecer el cargo del usuario.
     *
     * @param cargo el cargo del usuario.
     */
    public void setCargo(String cargo) {
        this.cargo = cargo;
    }

    /**
     * Método que se utiliza para obtener el cargo del usuario.
     *
     * @return el cargo del usuario.
     */
    public String getCargo() {
        return cargo;
    }

    /**
     * Método que se utiliza para obtener el tipo de acceso usado por el usuario. Los únicos valores que puede tomar
     * "tipoAcceso" son los definidos como constantes.
     *
     * @return el tipo de acceso usado por el usuario.
     */
    public String getTipoAccesoTraducido() {
        String tipoAccesoTraducido = null;
        // The deprecated constant USUARIO_TIPO_ACCESO_ANONIMO_CON_CERTIFICADO has the same value,
        // 400, so it gets the text for an unregistered external user with a certificate. Value 500
        // and any other unlisted number fall through to the last branch.
        if (tipoAcceso == null) tipoAccesoTraducido = "Sin datos";
        else if (tipoAcceso.intValue() == USUARIO_TIPO_ACCESO_EXTERNO_CON_CERTIFICADO) tipoAccesoTraducido = "Usuario externo no registrado identificado con certificado.";
        else if (tipoAcceso.intValue() == USUARIO_TIPO_ACCESO_INTERNO) tipoAccesoTraducido = "Usuario interno registrado accediendo desde intranet.";
        else if (tipoAcceso.intValue() == USUARIO_TIPO_ACCESO_INTERNO_WEBPUB) tipoAccesoTraducido = "Usuario interno registrado accediendo desde WEBPUB.";
        else if (tipoAcceso.intValue() == USUARIO_TIPO_ACCESO_EXTERNO) tipoAccesoTraducido = "Usuario externo registrado accediendo desde WEBPUB.";
		else if (tipoAcceso.intValue() == USUARIO_TIPO_ACCESO_DESCONOCIDO) tipoAccesoTraducido = "Usuario desconocido.";
        else tipoAccesoTraducido = "Acceso no identificado por explotación";
        return tipoAccesoTraducido;
    }

    /**
     * Método que se utiliza para validar un usuario dado su identificador.
     *
     * @return El usuario correspondiente al identificador pasado como parámetro.
     * @throws ExcepcionFuncional Si el usuario es nulo o no encontrado.
     */
    public static Usuario validarUsuario(Long idUsuario) throws ExcepcionFuncional {
        final String METODO = "validarUsuario()";
        Object[] ARGS = {idUsuario};

        Usuario usuario = null;
        try {
            // Validación del usuario
            if (idUsuario != null) {
                UsuariosAccesoBD usuariosDAO = new UsuariosAccesoBD();
                usuario = usuariosDAO.getUsuario(idUsuario.longValue());
            }
        } catch (ExcepcionTecnicaJNDI etJNDI) {
			// All three technical failures are rethrown as ExcepcionFuncional with
			// ID_MENSAJE_EXC_01, keeping the cause. Only the message text tells them apart.
			throw new ExcepcionFuncional(ID_MENSAJE_EXC_01, Usuario.class.getName(), METODO, ARGS, etJNDI, "Ocurrió un problema al obtener el " +
                                                                                        "datasource al acceder a base de datos para buscar el usuario: " + idUsuario);
        } catch (ExcepcionTecnicaBDR etBDR) {
			throw new ExcepcionFuncional(ID_MENSAJE_EXC_01, Usuario.class.getName(), METODO, ARGS, etBDR, "Ocurrió un problema al acceder " +
                                                                                        "a base de datos para buscar el usuario: " + idUsuario);
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionFuncional(ID_MENSAJE_EXC_01, Usuario.class.getName(), METODO, ARGS, etAR, "Ocurrió un problema al obtener " +
                                                                                        "la configuración necesaria para acceder a base de" +
                                                                                        "datos para buscar el usuario: " + idUsuario);
        }
        // A null idUsuario skips the lookup and ends here. It is reported as a missing user, with
        // "null" as the message attribute from String.valueOf.
        if (usuario == null) {
            String[] atribs = {String.valueOf(idUsuario)};
			throw new ExcepcionFuncionalSeguridad(ID_MENSAJE_EXC_02, atribs, Usuario.class.getName(), METODO, ARGS, "No existe el usuario: " +
                                                                                        idUsuario);
        }
        return usuario;
    }

    /**
     * Método que se utiliza para validar un usuario dado su login.
     *
     * @return El usuario correspondiente al login pasado como parámetro.
     * @throws ExcepcionFuncional Si el usuario es nulo o no encontrado.
     */
    public static Usuario validarUsuario(String loginUsuario) throws ExcepcionFuncional {
        final String nombreMetodo = "validarUsuario()";
        Object[] argumentos = {loginUsuario};

        Usuario usuario = null;

        try {
            if (loginUsuario != null) {
                UsuariosAccesoBD usuariosDAO = new UsuariosAccesoBD();
                usuario = usuariosDAO.getUsuario(loginUsuario);
            }
        } catch (ExcepcionTecnicaJNDI etJNDI) {
			throw new ExcepcionFuncional(ID_MENSAJE_EXC_01, Usuario.class.getName(), nombreMetodo, argumentos, etJNDI, "Ocurrió " +
                                                                                        "un problema al obtener el datasource al acceder a base " +
                                                                                        "de datos para buscar el usuario: " + loginUsuario);
        } catch (ExcepcionTecnicaBDR etBDR) {
			throw new ExcepcionFuncional(ID_MENSAJE_EXC_01, Usuario.class.getName(), nombreMetodo, argumentos, etBDR, "Ocurrió un problema " +
                                                                                        "al acceder a base de datos para buscar el usuario: " +
                                                                                        loginUsuario);
        } catch (ExcepcionTecnicaAccesoRecursos etAR) {
			throw new ExcepcionFuncional(ID_MENSAJE_EXC_01, Usuario.class.getName(), nombreMetodo, argumentos, etAR, "Ocurrió un problema " +
                                                                                        "al obtener la configuración necesaria para acceder a base " +
                                                                                        "dedatos para buscar el usuario: " + loginUsuario);
        }
        // A null login skips the lookup and ends here as a missing user, with a null attribute in
        // atribs.
        if (usuario == null) {
            String[] atribs = {loginUsuario};
			throw new ExcepcionFuncionalSeguridad(ID_MENSAJE_EXC_02, atribs, Usuario.class.getName(), nombreMetodo, argumentos, "No existe el " +
                                                                                        "usuario: " + loginUsuario);
        }
        return usuario;
    }

    public void setCodigoNumericoLogin(String codigoNumericoLogin) {
        this.codigoNumericoLogin = codigoNumericoLogin;
    }

    public String getCodigoNumericoLogin() {
        return codigoNumericoLogin;
    }

    public void setAcronimoDependencia(String acronimoDependencia) {
        this.acronimoDependencia = acronimoDependencia;
    }

    public String getAcronimoDependencia() {
        return acronimoDependencia;
    }

	public void setInterno(Boolean interno) {
		this.interno = interno;
	}

	/**
	 * The Boolean has three states: null means not yet known, and the completing methods treat it
	 * as unset and fill it.
	 */
	public Boolean isInterno() {
		return this.interno;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public Locale getLocale() {
		return this.locale;
	}

	public Boolean isRegistradoEnRepositorio() {
		return registradoEnRepositorio;
	}

	private void setRegistradoEnRepositorio(Boolean registradoEnRepositorio) {
		// Only the constructors set this flag: the single-argument ones pass false, the
		// five-argument one passes the caller's Boolean as given, and the protected constructor
		// leaves it null.
		this.registradoEnRepositorio = registradoEnRepositorio;
	}

	/**
	 * Completa los valores vacíos del usuario con los obtenidos a partir del usuario pasado como parámetro.
	 * @param usuario
	 */
	public void completarDatosUsuario(Usuario usuario) {
    	// Login is filled before the acronym and numeric code, so this.getLogin() can only build a
    	// login from this user's own parts. Parts copied further down do not take part here.
    	if (this.getLogin() == null) this.setLogin(usuario.getLogin());
    	if (this.getNombre() == null) this.setNombre(usuario.getNombre());
    	if (this.getApellido1() == null) this.setApellido1(usuario.getApellido1());
    	if (this.getApellido2() == null) this.setApellido2(usuario.getApellido2());
    	if (this.getEmail() == null) this.setEmail(usuario.getEmail());
    	// this.getDni() may first replace this user's dni with its own certificate DNI. Only if
    	// that still leaves null is the other user's getDni() copied, which in turn prefers the
    	// other user's certificate DNI.
    	if (this.getDni() == null) this.setDni(usuario.getDni());
    	// The certificate DNI is copied after the dni line above, so it changes the returned dni
    	// only on the next getDni() call.
    	if (this.getDniCertificado() == null) this.setDniCertificado(usuario.getDniCertificado());
    	if (this.getCodigoNumericoLogin() == null) this.setCodigoNumericoLogin(usuario.getCodigoNumericoLogin());
    	if (this.getAcronimoDependencia() == null) this.setAcronimoDependencia(usuario.getAcronimoDependencia());
    	if (this.getDependencia() == null) this.setDependencia(usuario.getDependencia());
    	if (this.getNombreCompleto() == null) this.setNombreCompleto(usuario.getNombreCompleto());
    	if (this.getDireccionPostal() == null) this.setDireccionPostal(usuario.getDireccionPostal());
    	if (this.getDireccionIP() == null) this.setDireccionIP(usuario.getDireccionIP());
    	if (this.getTelefono() == null) this.setTelefono(usuario.getTelefono());
    	if (this.getTipoAcceso() == null) this.setTipoAcceso(usuario.getTipoAcceso());
    	if (this.getCargo() == null) this.setCargo(usuario.getCargo());
    	if (this.isInterno() == null) this.setInterno(usuario.isInterno());
    	if (this.getLocale() == null) this.setLocale(usuario.getLocale());
    }

    /**
     * Devuelve una representación en forma de String de este usuario.
     */
	@Override
	public String toString() {
		// reflectionToString reads the fields directly. The lazy login building in getLogin() and
		// the certificate DNI override in getDni() do not run, so the output shows the stored
		// values. The result has the shape "{className >>> [fields]}".
		return new StringBuilder("{").append(this.getClass().getName()).append(" >>> [").append(ToStringBuilder.reflectionToString(this)).append("]}").toString();
	}

	/**
	 * Incorpora los datos proprocionados por el atributo pasado como parámetro.
	 * Este método es utilizado interenamente al completar los atributos a partir de diferentes puntos del sistema
	 * @param usuario
	 */
	protected void incorporarDatos(Usuario usuario) {
        // Unlike completarDatosUsuario, this never copies tipoAcceso or locale, and it skips a
        // field whenever the source value is null. Neither method touches identificador or
        // registradoEnRepositorio.
        if (this.getAcronimoDependencia() == null && usuario.getAcronimoDependencia() != null) this.setAcronimoDependencia(usuario.getAcronimoDependencia());
        if (this.getApellido1() == null && usuario.getApellido1() != null) this.setApellido1(usuario.getApellido1());
        if (this.getApellido2() == null && usuario.getApellido2() != null) this.setApellido2(usuario.getApellido2());
        if (this.getCargo() == null && usuario.getCargo() != null) this.setCargo(usuario.getCargo());
        if (this.getCodigoNumericoLogin() == null && usuario.getCodigoNumericoLogin() != null) this.setCodigoNumericoLogin(usuario.getCodigoNumericoLogin());
        if (this.getDependencia() == null && usuario.getDependencia() != null) this.setDependencia(usuario.getDependencia());
        if (this.getDireccionIP() == null && usuario.getDireccionIP() != null) this.setDireccionIP(usuario.getDireccionIP());
        if (this.getDireccionPostal() == null && usuario.getDireccionPostal() != null) this.setDireccionPostal(usuario.getDireccionPostal());
        if (this.getDni() == null && usuario.getDni() != null) this.setDni(usuario.getDni());
        if (this.getDniCertificado() == null && usuario.getDniCertificado() != null) this.setDniCertificado(usuario.getDniCertificado());
        if (this.getEmail() == null && usuario.getEmail() != null) this.setEmail(usuario.getEmail());
        // This runs after the acronym and numeric code lines above. So this.getLogin() may already
        // build the login from parts just copied from the other user, and then the other user's
        // login is not taken.
        if (this.getLogin() == null && usuario.getLogin() != null) this.setLogin(usuario.getLogin());
        if (this.getNombre() == null && usuario.getNombre() != null) this.setNombre(usuario.getNombre());
        if (this.getNombreCompleto() == null && usuario.getNombreCompleto() != null) this.setNombreCompleto(usuario.getNombreCompleto());
        if (this.getTelefono() == null && usuario.getTelefono() != null) this.setTelefono(usuario.getTelefono());
        if (this.isInterno() == null && usuario.isInterno() != null) this.setInterno(usuario.isInterno());
	}

	/**
	 * A null argument leaves that field as it is, but identificador and registradoEnRepositorio
	 * are always assigned, even when the latter is null.
	 */
	private void completarInfoUsuario(long identificador, String login, String nombreCompleto, String dependencia, String email, Boolean registradoEnRepositorio) {
	    setIdentificador(identificador);
	    if (login != null) setLogin(login);
	    if (nombreCompleto != null) setNombreCompleto(nombreCompleto);
	    if (email != null) setEmail(email);
	    if (dependencia != null) setDependencia(dependencia);
	    setRegistradoEnRepositorio(registradoEnRepositorio);
	}

}
