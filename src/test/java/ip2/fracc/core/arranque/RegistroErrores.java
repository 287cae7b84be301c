/*
 * A Logback appender that keeps every event at ERROR or above as "logger: message" in a shared
 * static list, so tests can see what the application logged.
 */
package ip2.fracc.core.arranque;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.spi.ILoggingEvent;
import ch.qos.logback.core.AppenderBase;

/**
 * Guarda las trazas de error (los "fatal" de Traza se escriben como ERROR) que deja la aplicación; lo usa
 * config/trazas-pruebas-arranque.xml.
 */
public class RegistroErrores extends AppenderBase<ILoggingEvent> {

	/**
	 * Synchronized because the application's threads add to it while tests read it; nothing here
	 * clears it, so it grows for the life of the JVM.
	 */
	public static final List<String> ERRORES = Collections.synchronizedList(new ArrayList<String>());

	@Override
	protected void append(ILoggingEvent evento) {
		if (evento.getLevel().isGreaterOrEqual(Level.ERROR)) {
			ERRORES.add(evento.getLoggerName() + ": " + evento.getFormattedMessage());
		}
	}
}
