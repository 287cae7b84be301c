/*
 * Builds a modal dialog with three stacked labels and one button. visualizar sizes it, centres it
 * and shows it, blocking the caller until the dialog is disposed.
 */
package es.cylenia.core.dialog;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Aviso modal de tres lineas con un boton Aceptar.
 */
public class SIAMessageBox extends JDialog {

	private static final long serialVersionUID = 1L;

	public SIAMessageBox(Frame owner, String linea1, String linea2, String linea3) {
		// Modal, so setVisible(true) in visualizar does not return until dispose runs.
		super(owner, true);
		// Zero rows and one column stack the three labels one per row, each with the same height.
		JPanel texto = new JPanel(new GridLayout(0, 1));
		texto.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		texto.add(new JLabel(linea1));
		texto.add(new JLabel(linea2));
		texto.add(new JLabel(linea3));
		JButton aceptar = new JButton("Aceptar");
		aceptar.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				dispose();
			}
		});
		JPanel botones = new JPanel();
		botones.add(aceptar);
		getContentPane().add(texto, BorderLayout.CENTER);
		getContentPane().add(botones, BorderLayout.SOUTH);
		// Pressing Enter activates Aceptar.
		getRootPane().setDefaultButton(aceptar);
		// Closing the window disposes it, just as the button does.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
	}

	/** Muestra el aviso y espera a que el usuario lo cierre. */
	public void visualizar() {
		// pack runs first, so centring uses the dialog's final size.
		pack();
		setLocationRelativeTo(getOwner());
		setVisible(true);
	}
}
