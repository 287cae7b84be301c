/*
 * Shows a modal Swing list of the certificates handed in, one row per SIACertificateData with its
 * cName and fechaCad, and reports the user's choice by appending to the caller's seleccion list
 * instead of returning it. The constructor builds the list model, layout and buttons; visualizar
 * then sizes, centers and shows the dialog, and when modal the caller's thread waits there until
 * Accept or Cancel disposes it. Accept goes through elegir, which maps the selected row index back
 * into the same certificados list, so that list must not change while the dialog is open. Cancel
 * and the window's close button add nothing, so an unchanged seleccion means no choice was made.
 */
package es.cylenia.core.dialogjss;

import es.cylenia.core.utils.SIACertificateData;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.naming.InvalidNameException;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Dialogo de seleccion de certificado: lista los certificados (SIACertificateData) y, al aceptar,
 * deja en el vector de salida el DN del elegido, o solo su CN si se pide.
 */
public class SIASelectCertificate extends JDialog {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept so elegir can map the selected row back to its entry; row i of the model was built from
	 * element i.
	 */
	private final ArrayList certificados;
	private final boolean soloCN;
	/**
	 * Output list owned by the caller; this dialog appends at most one String to it.
	 */
	private final ArrayList seleccion;
	private final JList lista;

	public SIASelectCertificate(ArrayList certificados, boolean soloCN, ArrayList seleccion, String mensajeFrame) {
		// A null owner makes the dialog a top-level window; the modal flag given here is replaced
		// later by visualizar.
		super((java.awt.Frame) null, "Seleccione un certificado", true);
		this.certificados = certificados;
		this.soloCN = soloCN;
		this.seleccion = seleccion;
		DefaultListModel modelo = new DefaultListModel();
		// Raw list: every element must be a SIACertificateData, or the cast throws
		// ClassCastException before the dialog is ever shown.
		for (int i = 0; i < certificados.size(); i++) {
			SIACertificateData c = (SIACertificateData) certificados.get(i);
			modelo.addElement(c.cName + "  (" + c.fechaCad + ")");
		}
		lista = new JList(modelo);
		lista.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Preselects the first row so Enter accepts it at once; with an empty list JList ignores
		// the out-of-range index, nothing is selected and Accept adds nothing.
		lista.setSelectedIndex(0);
		JPanel centro = new JPanel(new BorderLayout(5, 5));
		centro.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// The message label is optional; without it the list fills the whole panel.
		if (mensajeFrame != null) {
			centro.add(new JLabel(mensajeFrame), BorderLayout.NORTH);
		}
		centro.add(new JScrollPane(lista), BorderLayout.CENTER);
		JButton aceptar = new JButton("Aceptar");
		aceptar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				elegir();
			}
		});
		JButton cancelar = new JButton("Cancelar");
		cancelar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel botones = new JPanel();
		botones.add(aceptar);
		botones.add(cancelar);
		getContentPane().add(centro, BorderLayout.CENTER);
		getContentPane().add(botones, BorderLayout.SOUTH);
		// Enter triggers Accept from anywhere in the dialog.
		getRootPane().setDefaultButton(aceptar);
		// Closing the window acts like Cancel: the dialog is disposed and nothing is added.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	private void elegir() {
		// -1 when no row is selected.
		int i = lista.getSelectedIndex();
		if (i >= 0) {
			String dn = ((SIACertificateData) certificados.get(i)).cName;
			// Appends the full DN, or with soloCN only its CN value; for example "CN=Usuario,
			// O=Org" gives "Usuario".
			seleccion.add(soloCN ? cn(dn) : dn);
		}
		// Disposing on both paths is what releases a caller blocked in a modal visualizar.
		dispose();
	}

	private static String cn(String dn) {
		try {
			// LdapName lists RDNs starting from the rightmost component of the string, so if there
			// are several CN parts the rightmost one is returned; the type test ignores case.
			for (Rdn rdn : new LdapName(dn).getRdns()) {
				if ("CN".equalsIgnoreCase(rdn.getType())) {
					return String.valueOf(rdn.getValue());
				}
			}
		} catch (InvalidNameException e) {
			// no es un DN: se devuelve tal cual
		}
		// Reached for a DN without a CN or for a string LdapName rejects; the input comes back
		// unchanged.
		return dn;
	}

	/** Muestra el dialogo; si es modal, vuelve cuando el usuario elige o cancela. */
	public void visualizar(boolean modal) {
		// setModal has to run before setVisible, which is the call that blocks for a modal dialog.
		setModal(modal);
		// pack sizes the window to the list and buttons; a null component for
		// setLocationRelativeTo centers it on the screen.
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
	}
}
