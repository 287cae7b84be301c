/*
 * Supplies the two format lists the export screen offers, one for data export and one for the
 * report designer. Both are built fresh on each call with Arrays.asList, so they are fixed-size,
 * and CSV appears in both.
 */
package ip2.comun.exportador.vista;

import ip2.fracc.servicios.exportacion.FormatoFichero;

import java.util.Arrays;
import java.util.List;

/**
 * Formatos de fichero entre los que elige la pantalla de exportación.
 */
public class FormatoFicheroViewBean {

	/** Los de la exportación (estado 1): los que tienen su Exportador<FORMATO> en ip2.comun.exportador.accesobd. */
	public List<FormatoFichero> getFormatos() {
		return Arrays.asList(FormatoFichero.CSV, FormatoFichero.MDB);
	}

	/** Los del informe del diseñador (estado 11 y siguientes): los que genera ControladorInformesDinamicos. */
	public List<FormatoFichero> getFormatosInforme() {
		return Arrays.asList(FormatoFichero.PDF, FormatoFichero.XML, FormatoFichero.HTML, FormatoFichero.RTF,
				FormatoFichero.XLS, FormatoFichero.CSV);
	}
}
