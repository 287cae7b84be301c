package ip2.comun.correo.negocio;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Representa un mensaje de correo que puede ser utilizado por un cliente de correo.
 */
public class MensajeCorreo {
	/**
	 * ISO-8859-15 is a single-byte character set. Characters outside it cannot be represented in
	 * that encoding.
	 */
	public static final String CODIFICACION = "ISO-8859-15";

	private String asunto;

	private String texto;

	private String html;

	private Collection<Object> adjuntos;

	private Collection<String> destinatarios;

	private Collection<String> destinatariosConCopia;

	private Collection<String> destinatariosConCopiaOculta;

	private String remitente;

	/**
	 * @param remitente
	 * @param destinatario
	 * @param asunto
	 * @param texto
	 */
	public MensajeCorreo(String remitente, String destinatario, String asunto, String texto) {
		// Recipients start as null here and agregarDestinatario creates the list. A null
		// destinatario ends up as a null element rather than an empty list.
		this(asunto, texto, null, null, null, null, null, remitente);
		agregarDestinatario(destinatario);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param asunto
	 * @param texto
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, String asunto, String texto) {
		this(asunto, texto, null, null, destinatarios, null, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param asunto
	 * @param texto
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, String asunto, String texto, Collection<Object> adjuntos) throws IOException {
		this(asunto, texto, null, adjuntos, destinatarios, null, null, remitente);
	}

	/**
	 * Plain-text message with one main recipient and one carbon-copy recipient. Each address is
	 * added as a single element.
	 */
	public MensajeCorreo(String remitente, String destinatario, String destinatarioConCopia, String asunto, String texto) {
		this(asunto, texto, null, null, null, null, null, remitente);
		agregarDestinatario(destinatario);
		agregarDestinatariosConCopia(destinatarioConCopia);
	}

	/**
	 * @param remitente
	 * @param destinatario
	 * @param destinatarioConCopia
	 * @param destinatarioConCopiaOculta
	 * @param asunto
	 * @param texto
	 */
	public MensajeCorreo(String remitente, String destinatario, String destinatarioConCopia, String destinatarioConCopiaOculta,
			String asunto, String texto) {
		this(asunto, texto, null, null, null, null, null, remitente);
		agregarDestinatario(destinatario);
		agregarDestinatariosConCopia(destinatarioConCopia);
		agregarDestinatariosConCopiaOculta(destinatarioConCopiaOculta);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param asunto
	 * @param texto
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, String asunto, String texto) {
		this(asunto, texto, null, null, destinatarios, destinatariosConCopia, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param asunto
	 * @param texto
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta,
			String asunto, String texto) {
		this(asunto, texto, null, null, destinatarios, destinatariosConCopia, destinatariosConCopiaOculta, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param asunto
	 * @param texto
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, String asunto, String texto,
			Collection<Object> adjuntos) throws IOException {
		this(asunto, texto, null, adjuntos, destinatarios, destinatariosConCopia, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param asunto
	 * @param texto
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta,
			String asunto, String texto, Collection<Object> adjuntos) throws IOException {
		this(asunto, texto, null, adjuntos, destinatarios, destinatariosConCopia, destinatariosConCopiaOculta, remitente);
	}

	// --------------------------------------------------------------------------

	/**
	 * @param remitente
	 * @param destinatario
	 * @param asunto
	 * @param html
	 */
	public MensajeCorreo(String remitente, String destinatario, String asunto, StringBuffer html) {
		// The StringBuffer is converted once. Later changes to it do not affect the message, and a
		// null html throws NullPointerException.
		this(asunto, null, html.toString(), null, null, null, null, remitente);
		agregarDestinatario(destinatario);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param asunto
	 * @param html
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, String asunto, StringBuffer html) {
		this(asunto, null, html.toString(), null, destinatarios, null, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param asunto
	 * @param html
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, String asunto, StringBuffer html, Collection<Object> adjuntos) throws IOException {
		this(asunto, null, html.toString(), adjuntos, destinatarios, null, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatario
	 * @param destinatarioConCopia
	 * @param asunto
	 * @param html
	 */
	public MensajeCorreo(String remitente, String destinatario, String destinatarioConCopia, String asunto, StringBuffer html) {
		this(asunto, null, html.toString(), null, null, null, null, remitente);
		agregarDestinatario(destinatario);
		agregarDestinatariosConCopia(destinatarioConCopia);
	}

	/**
	 * @param remitente
	 * @param destinatario
	 * @param destinatarioConCopia
	 * @param destinatarioConCopiaOculta
	 * @param asunto
	 * @param html
	 */
	public MensajeCorreo(String remitente, String destinatario, String destinatarioConCopia, String destinatarioConCopiaOculta, String asunto, StringBuffer html) {
		this(asunto, null, html.toString(), null, null, null, null, remitente);
		agregarDestinatario(destinatario);
		agregarDestinatariosConCopia(destinatarioConCopia);
		agregarDestinatariosConCopiaOculta(destinatarioConCopiaOculta);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param asunto
	 * @param html
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, String asunto, StringBuffer html) {
		this(asunto, null, html.toString(), null, destinatarios, destinatariosConCopia, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param asunto
	 * @param html
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta,
			String asunto, StringBuffer html) {
		this(asunto, null, html.toString(), null, destinatarios, destinatariosConCopia, destinatariosConCopiaOculta, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param asunto
	 * @param html
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, String asunto, StringBuffer html,
			Collection<Object> adjuntos) throws IOException {
		this(asunto, null, html.toString(), adjuntos, destinatarios, destinatariosConCopia, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param asunto
	 * @param html
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta,
			String asunto, StringBuffer html, Collection<Object> adjuntos) throws IOException {
		this(asunto, null, html.toString(), adjuntos, destinatarios, destinatariosConCopia, destinatariosConCopiaOculta, remitente);
	}

	// --------------------------------------------------------------------------

	/**
	 * @param remitente
	 * @param destinatario
	 * @param asunto
	 * @param html
	 * @param texto
	 */
	public MensajeCorreo(String remitente, String destinatario, String asunto, StringBuffer html, String texto) {
		// These constructors keep both a plain-text body and an HTML body.
		this(asunto, texto, html.toString(), null, null, null, null, remitente);
		agregarDestinatario(destinatario);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param asunto
	 * @param html
	 * @param texto
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, String asunto, StringBuffer html, String texto) {
		this(asunto, texto, html.toString(), null, destinatarios, null, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param asunto
	 * @param html
	 * @param texto
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, String asunto, StringBuffer html, String texto, Collection<Object> adjuntos)
			throws IOException {
		this(asunto, texto, html.toString(), adjuntos, destinatarios, null, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatario
	 * @param destinatarioConCopia
	 * @param asunto
	 * @param html
	 * @param texto
	 */
	public MensajeCorreo(String remitente, String destinatario, String destinatarioConCopia, String asunto, StringBuffer html, String texto) {
		this(asunto, texto, html.toString(), null, null, null, null, remitente);
		agregarDestinatario(destinatario);
		agregarDestinatariosConCopia(destinatarioConCopia);
	}

	/**
	 * @param remitente
	 * @param destinatario
	 * @param destinatarioConCopia
	 * @param destinatarioConCopiaOculta
	 * @param asunto
	 * @param html
	 * @param texto
	 */
	public MensajeCorreo(String remitente, String destinatario, String destinatarioConCopia, String destinatarioConCopiaOculta, String asunto, StringBuffer html,
			String texto) {
		this(asunto, texto, html.toString(), null, null, null, null, remitente);
		agregarDestinatario(destinatario);
		agregarDestinatariosConCopia(destinatarioConCopia);
		agregarDestinatariosConCopiaOculta(destinatarioConCopiaOculta);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param asunto
	 * @param html
	 * @param texto
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, String asunto, StringBuffer html, String texto) {
		this(asunto, texto, html.toString(), null, destinatarios, destinatariosConCopia, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param asunto
	 * @param html
	 * @param texto
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta,
			String asunto, StringBuffer html, String texto) {
		this(asunto, texto, html.toString(), null, destinatarios, destinatariosConCopia, destinatariosConCopiaOculta, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param asunto
	 * @param html
	 * @param texto
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, String asunto, StringBuffer html, String texto,
			Collection<Object> adjuntos) throws IOException {
		this(asunto, texto, html.toString(), adjuntos, destinatarios, destinatariosConCopia, null, remitente);
	}

	/**
	 * @param remitente
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param asunto
	 * @param html
	 * @param texto
	 * @param adjuntos
	 */
	public MensajeCorreo(String remitente, Collection<String> destinatarios, Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta,
			String asunto, StringBuffer html, String texto, Collection<Object> adjuntos) throws IOException {
		this(asunto, texto, html.toString(), adjuntos, destinatarios, destinatariosConCopia, destinatariosConCopiaOculta, remitente);
	}

	/**
	 * @param asunto
	 * @param texto
	 * @param html
	 * @param adjuntos
	 * @param destinatarios
	 * @param destinatariosConCopia
	 * @param destinatariosConCopiaOculta
	 * @param remitente
	 */
	public MensajeCorreo(String asunto, String texto, String html, Collection<Object> adjuntos, Collection<String> destinatarios,
			Collection<String> destinatariosConCopia, Collection<String> destinatariosConCopiaOculta, String remitente) {
		// Collections passed in are stored as given, not copied, so later changes by the caller
		// show up in the message and the other way round. Attachments take a different path: each
		// one goes through agregarAdjunto, which checks it first.
		this.asunto = asunto;
		this.texto = texto;
		this.html = html;
		this.destinatarios = destinatarios;
		this.destinatariosConCopia = destinatariosConCopia;
		this.destinatariosConCopiaOculta = destinatariosConCopiaOculta;
		this.remitente = remitente;
		// The checked IOException from validating an attachment is rethrown as a RuntimeException,
		// so a missing or unreadable file stops the object from being built.
		try {
			if (adjuntos != null) {
				for (Object adjunto : adjuntos) {
					// A String element is read as a file path and stored as a File. After
					// construction, adjuntos therefore holds File objects only.
					if (adjunto instanceof String) {
						agregarAdjunto((String)adjunto);
					} else {
						// Any element that is neither a String nor a File fails here with a
						// ClassCastException.
						agregarAdjunto((File)adjunto);
					}
				}
			}
		} catch (IOException ioe) {
			throw new RuntimeException(ioe);
		}
	}

	/**
	 * @return Returns the asunto.
	 */
	public String getAsunto() {
		return asunto;
	}

	/**
	 * @param newAsunto
	 *          The asunto to set.
	 */
	public void setAsunto(String newAsunto) {
		asunto = newAsunto;
	}

	/**
	 * @return Returns the texto.
	 */
	public String getTexto() {
		return texto;
	}

	/**
	 * @param newTexto
	 *          The texto to set.
	 */
	public void setTexto(String newTexto) {
		texto = newTexto;
	}

	/**
	 * @return Returns the destinatarios.
	 */
	public Collection<String> getDestinatarios() {
		// The list is created lazily, so this never returns null. It returns the live collection,
		// so adding to it changes the message.
		if(destinatarios == null) {
			destinatarios = new ArrayList<String>();
		}
		return destinatarios;
	}

	/**
	 * @param newDestinatarios
	 *          The destinatarios to set.
	 */
	public void setDestinatarios(Collection<String> newDestinatarios) {
		destinatarios = newDestinatarios;
	}

	/**
	 * @param destinatario
	 */
	private Collection<String> agregarDestinatario(String destinatario) {
		// Null and duplicate addresses are added as they are. If the collection came from a caller
		// and does not support add, this throws UnsupportedOperationException.
		getDestinatarios().add(destinatario);
		return getDestinatarios();
	}

	/**
	 * @return Returns the remitente.
	 */
	public String getRemitente() {
		return remitente;
	}

	/**
	 * @param newRemitente
	 *          The remitente to set.
	 */
	public void setRemitente(String newRemitente) {
		remitente = newRemitente;
	}

	/**
	 * @return Returns the adjuntos.
	 */
	public Collection<Object> getAdjuntos() {
		// Created lazily, like the recipient lists, so callers can add to it without a null check.
		if(adjuntos == null) {
			adjuntos = new ArrayList<Object>();
		}
		return adjuntos;
	}

	/**
	 * @param newAdjuntos
	 *          The adjuntos to set.
	 */
	public void setAdjuntos(Collection<Object> newAdjuntos) {
		adjuntos = newAdjuntos;
	}

	/**
	 * @param adjunto
	 * @throws IOException
	 */
	public void agregarAdjunto(File adjunto) throws IOException {
		// The existence check runs first, so a missing file reports FileNotFoundException rather
		// than the generic read error. FileNotFoundException is a subclass of IOException, so one
		// IOException handler covers both. The checks apply only at the time the file is added. A
		// null argument fails with NullPointerException.
		if (!adjunto.exists()) {
			throw new FileNotFoundException("El fichero " + adjunto.getAbsolutePath() + " no existe");
		} else if (!adjunto.canRead()) {
			throw new IOException("El fichero " + adjunto.getAbsolutePath() + " no se puede leer");
		}
		// The file is added even if it is already present, so duplicates are kept.
		getAdjuntos().add(adjunto);
	}

	public void agregarAdjunto(String adjunto) throws IOException {
		// A relative path is resolved against the process working directory, as java.io.File does.
		agregarAdjunto(new File(adjunto));
	}

	/**
	 * @param destinatariosConCopia
	 *          The destinatarios con copia to set.
	 */
	public void setDestinatariosConCopia(Collection<String> destinatariosConCopia) {
		this.destinatariosConCopia = destinatariosConCopia;
	}

	/**
	 * @return Returns the destinatarios con copia.
	 */
	public Collection<String> getDestinatariosConCopia() {
		// Same lazy creation as getDestinatarios. The list returned is the one the message holds.
		if(destinatariosConCopia == null) {
			destinatariosConCopia = new ArrayList<String>();
		}
		return destinatariosConCopia;
	}

	/**
	 * @param destinatarioConCopia
	 */
	private Collection<String> agregarDestinatariosConCopia(String destinatarioConCopia) {
		getDestinatariosConCopia().add(destinatarioConCopia);
		return getDestinatariosConCopia();
	}

	/**
	 * @param html
	 *          The html to set.
	 */
	public void setHtml(String html) {
		this.html = html;
	}

	/**
	 * @return Returns the html.
	 */
	public String getHtml() {
		return html;
	}

	@Override
	public String toString() {
		StringBuilder representacion = new StringBuilder();
		representacion.append("{");
		representacion.append(getClass().getName());
		representacion.append(" >>> [");
		// The reflection output includes every field, including all recipients, the bodies and the
		// attachments.
		representacion.append(ToStringBuilder.reflectionToString(this));
		representacion.append("]}");
		return representacion.toString();
	}

	/**
	 * Declared final, so subclasses cannot replace the lazy creation of this list.
	 */
	public final Collection<String> getDestinatariosConCopiaOculta() {
		if(destinatariosConCopiaOculta == null) {
			destinatariosConCopiaOculta = new ArrayList<String>();
		}
		return destinatariosConCopiaOculta;
	}

	public final void setDestinatariosConCopiaOculta(Collection<String> destinatariosConCopiaOculta) {
		this.destinatariosConCopiaOculta = destinatariosConCopiaOculta;
	}

	/**
	 * @param destinatarioConCopiaOculta
	 */
	private Collection<String> agregarDestinatariosConCopiaOculta(String destinatarioConCopiaOculta) {
		getDestinatariosConCopiaOculta().add(destinatarioConCopiaOculta);
		return getDestinatariosConCopiaOculta();
	}

	/**
	 * Sets all four collections to new empty lists, replacing any current contents.
	 */
	private void init() {
		destinatarios = new ArrayList<String>();
		destinatariosConCopia = new ArrayList<String>();
		destinatariosConCopiaOculta = new ArrayList<String>();
		adjuntos = new ArrayList<Object>();
	}

}
