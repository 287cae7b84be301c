package ip2.comun.planificador.negocio;

import ip2.comun.config.negocio.FraccConfigProperties;
import ip2.comun.subaplicaciones.negocio.Subaplicacion;
import ip2.comun.subaplicaciones.negocio.SubaplicacionesHelper;
import ip2.comun.utilidades.servicelocator.ServiceLocatorIP2;
import ip2.fracc.core.contexto.ContextoFraccHelper;
import ip2.fracc.core.contexto.ContextoFraccSesionArranque;
import ip2.fracc.servicios.cdm.AuditorCdmHelper;
import ip2.fracc.util.ContextoAplicacionSpringHelper;
import ip2.fracc.vista.comun.TagHelper;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NameNotFoundException;
import javax.naming.spi.InitialContextFactory;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.apache.activemq.command.ActiveMQQueue;
import org.h2.jdbcx.JdbcDataSource;
import org.springframework.beans.factory.support.RootBeanDefinition;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Entorno de las pruebas de los servicios comunes, como lo da el servidor a la aplicación: la
 * configuración de FRACC de config/fracc-servicios-test.properties (sin subaplicaciones ni
 * auditoría), en Spring la subaplicación y el contexto de sesión de arranque, y un JNDI en memoria
 * con el DataSource jdbc/planificador (H2 con las tablas de Quartz) al que cada prueba añade lo suyo.
 */
public final class EntornoServicios implements InitialContextFactory {

	public static final Map<String, Object> JNDI = new HashMap<String, Object>();

	public static synchronized void preparar() throws Exception {
		FraccConfigProperties.getFicheroProperties("classpath:config/fracc-servicios-test.properties", new ArrayList<String>());
		System.setProperty(Context.INITIAL_CONTEXT_FACTORY, EntornoServicios.class.getName());
		if (!JNDI.containsKey("jdbc/planificador")) {
			JdbcDataSource h2 = new JdbcDataSource();
			h2.setURL("jdbc:h2:mem:planificador;MODE=Oracle;DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:config/quartz-h2.sql'");
			JNDI.put("jdbc/planificador", h2);
		}
		if (!JNDI.containsKey("jdbc/parametros")) {
			// La tabla de parámetros de la aplicación (fuente de parámetros BD), vacía
			JdbcDataSource parametros = new JdbcDataSource();
			parametros.setURL("jdbc:h2:mem:parametros;MODE=Oracle;DB_CLOSE_DELAY=-1");
			Connection con = parametros.getConnection();
			try {
				con.createStatement().execute("CREATE TABLE TBPARAMETROS (CLAVE VARCHAR2(40) PRIMARY KEY, VALOR VARCHAR2(400))");
			} finally {
				con.close();
			}
			JNDI.put("jdbc/parametros", parametros);
		}
		ServiceLocatorIP2.setInitialContext(new InitialContext());
		// Otras pruebas del mismo proceso ponen su propio contexto de Spring: se vuelve a poner este

		GenericApplicationContext spring = new GenericApplicationContext();
		spring.registerBeanDefinition("contextoAplicacionSpringHelper", new RootBeanDefinition(ContextoAplicacionSpringHelper.class));
		spring.registerBeanDefinition("tagHelper", new RootBeanDefinition(TagHelper.class));
		// La información completa de una excepción lleva la de auditoría ETL (componente de la aplicación)
		spring.registerBeanDefinition("auditorCdmHelper", new RootBeanDefinition(AuditorCdmHelper.class));
		Subaplicacion arranque = new Subaplicacion(SubaplicacionesHelper.NOMBRE_SUBAPLICACION_ARRANQUE_PARA_APLICACIONES_SIN_MECANISMO_SUBAPLICACIONES);
		spring.getBeanFactory().registerSingleton(ContextoFraccHelper.REF_BEAN_SUBAPLICACION_ARRANQUE, arranque);
		spring.getBeanFactory().registerSingleton("contextoFraccSesionArranque", new ContextoFraccSesionArranque(arranque));
		spring.refresh();
	}

	/** Da valor a un parámetro de la aplicación (se leen de la tabla en cada consulta). */
	public static void parametro(String clave, String valor) throws Exception {
		Connection con = ((DataSource) JNDI.get("jdbc/parametros")).getConnection();
		try {
			PreparedStatement ps = con.prepareStatement("MERGE INTO TBPARAMETROS KEY (CLAVE) VALUES (?, ?)");
			ps.setString(1, clave);
			ps.setString(2, valor);
			ps.executeUpdate();
		} finally {
			con.close();
		}
	}

	private static boolean brokerArrancado;

	/**
	 * El proveedor JMS del servidor: un broker ActiveMQ embebido (vm://serviciosTest) que vive toda la
	 * prueba, y en JNDI sus fábricas y las colas de config/fracc-servicios-test.properties.
	 */
	public static synchronized void prepararJms() throws Exception {
		preparar();
		if (brokerArrancado) {
			return;
		}
		// Los mensajes de FRACC viajan como ObjectMessage de clases ip2.*: el cliente ActiveMQ solo los lee si confía en ellas
		System.setProperty("org.apache.activemq.SERIALIZABLE_PACKAGES", "java.lang,java.util,org.apache.activemq,ip2");
		BrokerService broker = new BrokerService();
		broker.setBrokerName("serviciosTest");
		broker.setPersistent(false);
		broker.setUseJmx(false);
		broker.start();
		JNDI.put("jms/QueueConnectionFactory", new ActiveMQConnectionFactory("vm://serviciosTest?create=false"));
		JNDI.put("jms/TopicConnectionFactory", new ActiveMQConnectionFactory("vm://serviciosTest?create=false"));
		for (String cola : new String[] { "ColaControl", "ColaPrueba", "ColaProcesos" }) {
			JNDI.put("jms/" + cola, new ActiveMQQueue(cola));
		}
		brokerArrancado = true;
	}

	public Context getInitialContext(Hashtable<?, ?> entorno) {
		return (Context) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { Context.class },
				new InvocationHandler() {
					public Object invoke(Object ctx, Method m, Object[] args) throws Exception {
						if (m.getName().equals("lookup")) {
							String nombre = String.valueOf(args[0]);
							if (JNDI.containsKey(nombre)) {
								return JNDI.get(nombre);
							}
							throw new NameNotFoundException(nombre);
						}
						if (m.getName().equals("close")) {
							return null;
						}
						throw new UnsupportedOperationException(m.getName());
					}
				});
	}
}
