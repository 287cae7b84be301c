package ip2.comun.visordocumentos.negocio;

import com.lowagie.text.pdf.AcroFields;

import ip2.comun.excepciones.negocio.ExcepcionFuncional;
import ip2.comun.utilidades.formateo.vista.FormateadorNumeros;
import ip2.comun.utilidadesXML.negocio.Combo;
import ip2.comun.utilidadesXML.negocio.TratTCNComboSaxParser;

import java.io.InputStream;
import java.util.Hashtable;

/**
 * SOROLLA2
 *
 * Tratamiento APLIPRE
 *
 */

public class TratamientoApliPre {

    /**
     * Formats and unformats each row's amount. The sums are formatted with formatFracc instead.
     */
    FormateaNumeros format = new FormateaNumeros();
    FormateadorNumeros formatFracc = new FormateadorNumeros();
    private String NOMBRE_FICHERO_COMBOS = "/COMBOS.xml";
    /** tabla de combos por todas las tablas*/
    Hashtable combos = null;

    /**
     * Starts at "0,00" because guardarDescuentos parses the total with a comma as decimal mark. It
     * holds the latest total set there.
     */
    String impTotDescuentos = "0,00";

    /**
	 * Metodo constructor sin parametros
	 */
	public TratamientoApliPre() {
    	super();
    }



	/**
	 * Maps a field code to the group name that obtenerCadenaCampoMultiple switches on. Unknown
	 * codes give an empty string, and a null code throws. Branches are tested in order and the
	 * first match wins, so a code listed in two groups resolves to the earlier one.
	 */
	public String obtenerTipoApliPre(String codIgae) {
		if (codIgae.equalsIgnoreCase("0013") || codIgae.equalsIgnoreCase("0014") ||
		    codIgae.equalsIgnoreCase("0015") || codIgae.equalsIgnoreCase("0016") ||
		    codIgae.equalsIgnoreCase("0017") || codIgae.equalsIgnoreCase("0114") ||
		    codIgae.equalsIgnoreCase("0115") || codIgae.equalsIgnoreCase("0504") ||
		    codIgae.equalsIgnoreCase("0505")) {

			return "APLIPRE";

		} else if (codIgae.equalsIgnoreCase("0021") || codIgae.equalsIgnoreCase("0022")) {

			return "ANUALIDADES";

		} else if (codIgae.equalsIgnoreCase("0102") || codIgae.equalsIgnoreCase("0103")) {

			return "ANUALIDADESP6";

		} else if (codIgae.equalsIgnoreCase("0029") || codIgae.equalsIgnoreCase("0030") ||
		           codIgae.equalsIgnoreCase("0031") || codIgae.equalsIgnoreCase("0032") ||
		           codIgae.equalsIgnoreCase("0355")) {

			return "DESCUENTOS";

		} else if (codIgae.equalsIgnoreCase("0045") || codIgae.equalsIgnoreCase("0124") ||
		           codIgae.equalsIgnoreCase("0125")) {

			return "CAJPAGORD";

		} else if (codIgae.equalsIgnoreCase("0046") || codIgae.equalsIgnoreCase("0047") ||
		           codIgae.equalsIgnoreCase("0356")) {

			return "EPIGRAFE";

		} else if (codIgae.equalsIgnoreCase("0050") || codIgae.equalsIgnoreCase("0052") ||
		           codIgae.equalsIgnoreCase("0359")) {

			return "IMPTOSINDIRECTOS";

		} else if (codIgae.equalsIgnoreCase("0088") || codIgae.equalsIgnoreCase("0085") ||
		           codIgae.equalsIgnoreCase("0086") || codIgae.equalsIgnoreCase("0120") ||
		           codIgae.equalsIgnoreCase("0121") || codIgae.equalsIgnoreCase("0122") ||
		           codIgae.equalsIgnoreCase("0123")) {

			return "INCCREDITOS";

		} else if (codIgae.equalsIgnoreCase("0068") || codIgae.equalsIgnoreCase("0070") ||
		           codIgae.equalsIgnoreCase("0071") || codIgae.equalsIgnoreCase("0366")) {

			return "CONCEPTOS";

		} else if (codIgae.equalsIgnoreCase("0097")) {

			return "FIRMAPROPUESTO";

		} else if (codIgae.equalsIgnoreCase("0098")) {

			return "FIRMAAUTORIZ";

		} else if (codIgae.equalsIgnoreCase("0099")) {

			return "FIRMAINTERV";

		} else if (codIgae.equalsIgnoreCase("0147") || codIgae.equalsIgnoreCase("0148") ||
		           codIgae.equalsIgnoreCase("0149") || codIgae.equalsIgnoreCase("0150") ||
		           codIgae.equalsIgnoreCase("0364")) {

			return "ASTDIR";

		} else if (codIgae.equalsIgnoreCase("0157") || codIgae.equalsIgnoreCase("0158") ||
	               codIgae.equalsIgnoreCase("0159") || codIgae.equalsIgnoreCase("0160")) {

		    return "APLIPRERASIG";

		} else if (codIgae.equalsIgnoreCase("0161") || codIgae.equalsIgnoreCase("0162") ||
		           codIgae.equalsIgnoreCase("0163") || codIgae.equalsIgnoreCase("0164")) {

		    return "APLIPRERASIGDA";

		} else if (codIgae.equalsIgnoreCase("0170")) {

		    return "CARGOPROPUESTO";

		} else if (codIgae.equalsIgnoreCase("0171")) {

		    return "CARGOAUTORIZ";

		} else if (codIgae.equalsIgnoreCase("0172")) {

			return "CARGOINTERV";

		} else if (codIgae.equalsIgnoreCase("0401")) {

			return "OBSCONTABLES";

		} else if (codIgae.equalsIgnoreCase("0495")) {

			return "ERRCONTABLES";

		} else if (codIgae.equalsIgnoreCase("0500") || codIgae.equalsIgnoreCase("0501")) {

			return "AOGDIS";

		} else if (codIgae.equalsIgnoreCase("0504") || codIgae.equalsIgnoreCase("0505")) {

			return "TRASPASAR";

		} else if (codIgae.equalsIgnoreCase("0095") || codIgae.equalsIgnoreCase("0096")) {

			return "DESGLOSES";

		} else if (codIgae.equalsIgnoreCase("0372") || codIgae.equalsIgnoreCase("0373") ||
		           codIgae.equalsIgnoreCase("0374")) {

			return "INGRESOS";

		} else if (codIgae.equalsIgnoreCase("0120") || codIgae.equalsIgnoreCase("0121") ||
		           codIgae.equalsIgnoreCase("0122") || codIgae.equalsIgnoreCase("0123")) {

		   return "PROGPLURIAN";

		} else if (codIgae.equalsIgnoreCase("0380") || codIgae.equalsIgnoreCase("0386") ||
		           codIgae.equalsIgnoreCase("0387") || codIgae.equalsIgnoreCase("0388") ||
		           codIgae.equalsIgnoreCase("0389")) {

		   return "GFA";

		} else if (codIgae.equalsIgnoreCase("0381") || codIgae.equalsIgnoreCase("0382") ||
		           codIgae.equalsIgnoreCase("0383") || codIgae.equalsIgnoreCase("0384")) {

		   return "AGEFIN";

		} else {

		    return "";

		}
	}

	/**
	 * Fills one row of budget-application fields from a '^'-separated line and returns the running
	 * total with this row's amount added. Text before the first '^' is skipped, and the caret
	 * count gives the number of subfields. With 3 there are only the three code subfields. With 4
	 * the amount follows. With 5 the amount is followed by field 0017. With 6 fields 0114 and 0115
	 * come before the amount. Any parse failure is rethrown as ExcepcionFuncional, and fields
	 * already set for this row stay set.
	 */
	public String guardarApliPre(AcroFields form, String valorOpcion, String fila, String impTotApli)
									throws ExcepcionFuncional {

		String valor = "";
		int cuantosSombreros = 0;
	    String valorAux = "";

		try{

			// Contamos cuantos sombreros hay en la cadena para saber el numero de subcampos que hay
			for (int k=0; k < valorOpcion.length(); k++) {
				if (valorOpcion.charAt(k) == '^') {
					cuantosSombreros++;
				}
			}

			// Asignamos el valor del Subcampo Orgánico Pagador
			int posPrimerAC = valorOpcion.indexOf("^");
			// Each position is searched after the previous one. A missing '^' gives -1, and the
			// substring then throws.
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			// Longer values get a space after the fourth character before the split after two. For
			// example, "123456" becomes "1234 56", which is written as "12 34 56".
			if(valor.length()>4) {
				valor = valor.substring(0, 4)+ " " + valor.substring(4);
			}
			// Pads to at least four characters so the split after two below cannot throw. For
			// example, "123" becomes "123 " and is written as "12 3 ".
			for (int i=valor.length(); i<4; i++) {
				valor = valor + " ";
			}
			// Añadimos espacio de separacion
			form.setField("0013"+fila, valor.substring(0,2) + " " + valor.substring(2));

			// Asignamos el valor del Subcampo Orgánico Pagador
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();

			// Pads to seven characters so substring(4,5) and substring(5) cannot throw. Longer
			// values are kept whole: "1234567" is written as "1234 5 67" and "12345678" as "1234 5
			// 678".
			for (int i=valor.length(); i<7; i++) {
					    				valor = valor + " ";
					    			}

			// Añadimos espacios de separacion
			form.setField("0014"+fila, valor.substring(0,4)+" "+valor.substring(4,5)+" "+valor.substring(5));

			int posCuartoAC = 0;

			// Si Existe tercer sombrero es que ya no Hay más subcampos
			if (cuantosSombreros == 3) {
				// With three carets this is the last subfield and runs to the end of the line.
				valor = valorOpcion.substring(posTercerAC+1).trim();

				// Same padding, split 3/2/rest. For example, "1234567" is written as "123 45 67".
				for (int i=valor.length(); i<7; i++) {
						    				valor = valor + " ";
						    			}


				// Añadimos espacios de separacion
				form.setField("0015"+fila, valor.substring(0,3)+" "+valor.substring(3,5)+" "+valor.substring(5));

			// La Cadena todavia tiene mas opciones.
			} else {
				// Asignamos el valor del cuarto subcampo (IGAE Aplicación)
				posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
				valor = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();

				for (int i=valor.length(); i<7; i++) {
					    				valor = valor + " ";
					    			}
				// Añadimos espacios de separacion
				form.setField("0015"+fila, valor.substring(0,3)+" "+valor.substring(3,5)+" "+valor.substring(5));
			}

			// Cuento sombreros es 4 --> cadena: todo | quinto sombrero | importe
			if (cuantosSombreros == 4) {
					// Asignamon el ultimo valor a la caja de Importe
					valorAux = valorOpcion.substring(posCuartoAC+1).trim();
					valor = format.formateaImporte(valorAux, 2);

					form.setField("0016"+fila, valor);

			// Cuento sombreros es 5 --> cadena: todo | quinto sombrero | sexto sombrero |
			// aplic.presup. otro ente | importe
			} else if (cuantosSombreros == 5) {
			    	// Asignamon el valor de la caja de Importe
				    int posQuintoAC = valorOpcion.indexOf("^", posCuartoAC+1);
				    valorAux = valorOpcion.substring(posCuartoAC+1, posQuintoAC).trim();

					valor = format.formateaImporte(valorAux, 2);

					form.setField("0016"+fila, valor);

					// Asignamos el valor al Sexto Subcampo
					valor = valorOpcion.substring(posQuintoAC+1).trim();
					form.setField("0017"+fila, valor);

			// Cuento sombreros es 6 --> cadena: todo | 10 | 20 | 30 | 40 | SEXTO SOMBRERO | 50 | importe
			} else if (cuantosSombreros == 6) {
			   	    // Asignamos el valor del Subcampo Gestion
				    int posQuintoAC = valorOpcion.indexOf("^", posCuartoAC+1);
				    valor = valorOpcion.substring(posCuartoAC+1, posQuintoAC).trim();
				    form.setField("0114"+fila, valor);

					// Asignamos el valor del Sexto Subcampo (CC)
					int posSextoAC = valorOpcion.indexOf("^", posQuintoAC+1);
					valor = valorOpcion.substring(posQuintoAC+1, posSextoAC).trim();
					form.setField("0115"+fila, valor);

					// Asignamos el valor de la caja de Importe
					valorAux = valorOpcion.substring(posSextoAC+1).trim();
					valor = format.formateaImporte(valorAux, 2);

					form.setField("0016"+fila, valor);
				}

				// Si hay más de 3 sombreros tambien se suma el importe al Total
				if (cuantosSombreros > 3) {
				    // pasamos el valor formateado "123.456,78" -> "123456,78"
					valorAux = format.desFormateaImporte(valorAux);
					//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
					valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
					// convertimos el valor a double con parte entera y decimal
					Double impIng= new Double (valorAux);
					//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
					//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
					impTotApli = impTotApli.substring(0, impTotApli.indexOf(","))+"."+ impTotApli.substring(impTotApli.indexOf(",")+1);
					// impTotApli must use a comma as decimal mark and no other separator, since
					// only its first comma becomes a period. For example, "100,50" plus a row
					// amount of "1.234,00" gives 100.50 + 1234.00 = 1334.5, which goes to
					// formatearNumero. A total without a comma makes substring(0, -1) throw.
					Double impTotAux= new Double (impTotApli);
					//sumamos los importes y los asignamos al total
					impTotAux += impIng;
					//formateamos el Impt Total
					valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);
				}


				// With exactly three carets the row has no amount and the total passed in is returned.
				return (cuantosSombreros > 3) ? valorAux : impTotApli;

		} catch(Exception e){
        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarApliPre", e, "");
        }

	}

	/**
	 * Fixed layout of five subfields: 0504, then the three code subfields formatted as in
	 * guardarApliPre, then the amount into 0505. The amount is always added to impTotApli. Errors
	 * are reported under the method name guardarApliPre.
	 */
	public String guardarApliPre6(AcroFields form, String valorOpcion, String fila, String impTotApli)
									throws ExcepcionFuncional {

		String valor = "";
		String valorAux = "";

		try{

			// Asignamos el valor del Subcampo Recurre
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0504"+fila, valor);

			// Asignamos el valor del primer Subcampo Orgánico Pagador
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			if(valor.length()>4) {
				valor = valor.substring(0, 4)+ " " + valor.substring(4);
			}
			for (int i=valor.length(); i<4; i++) {
				valor = valor + " ";
			}
			// Añadimos espacio de separacion
			form.setField("0013"+fila, valor.substring(0,2) + " " + valor.substring(2));

			// Asignamos el valor del segundo Subcampo Orgánico Pagador
			int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();
			for (int i=valor.length(); i<7; i++) {
				    				valor = valor + " ";
				    			}
			// Añadimos espacios de separacion
			form.setField("0014"+fila, valor.substring(0,4)+" "+valor.substring(4,5)+" "+valor.substring(5));

			// Asignamos el valor del tercer Subcampo Orgánico Pagador
			int posQuintoAC = valorOpcion.indexOf("^", posCuartoAC+1);
			valor = valorOpcion.substring(posCuartoAC+1, posQuintoAC).trim();
			for (int i=valor.length(); i<7; i++) {
				valor = valor + " ";
			}

			// Añadimos espacios de separacion
			form.setField("0015"+fila, valor.substring(0,3)+" "+valor.substring(3,5)+" "+valor.substring(5));


			// Asignamos el valor al importe
			valorAux = valorOpcion.substring(posQuintoAC+1).trim();
			// The amount is the rest of the line after the fifth '^', so any further caret ends up
			// inside the text passed to formateaImporte.
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0505"+fila, valor);

			//  sombreros es 5 --> cadena: todo | 0504 | CODORGPAG | CENTRO | ANUALIDAD | APLICACION PRESUP. | IMPORTE

			//Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor formateado "123.456,78" -> "123456,78"
			valorAux = format.desFormateaImporte(valorAux);
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
			// convertimos el valor a double con parte entera y decimal
			Double impIng= new Double (valorAux);
			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			impTotApli = impTotApli.substring(0, impTotApli.indexOf(","))+"."+ impTotApli.substring(impTotApli.indexOf(",")+1);
			Double impTotAux= new Double (impTotApli);
			//sumamos los importes y los asignamos al total
			impTotAux += impIng;
			//formateamos el Impt Total
			valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);
			return valorAux;

		} catch(Exception e){
		    throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarApliPre", e, "");
		}

	}


	// Rellenar variables
	public String[] guardarDescuentos(AcroFields form, String valorOpcion, String fila, String[] anexoDes, String impTotDes)
									throws ExcepcionFuncional {

		// Fills one discount row. The running total is not returned but stored through
		// setImpTotDescuentos, because the return value is the annex array. Callers read the total
		// back with getImpTotDescuentos.
		String valor = "";
		int cuantosSombreros = 0;
	    String valorAux = "";

		try {
			// Contamos cuantos sombreros hay en la cadena para saber el numero de subcampos que hay
		for (int k=0; k < valorOpcion.length(); k++) {
			if (valorOpcion.charAt(k) == '^') {
				cuantosSombreros++;
			}
		}

		   	// Asignamos el valor del Subcampo Devuelve y lo formateo

			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			// Unlike the other subfields this one is not trimmed. Each character for which neither
			// es_Digito nor es_Letra holds becomes a space, so the value keeps its length.
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC);
			String cambiada = "";
			for (int i = 0; i < valor.length(); i++) {
				if(format.es_Digito(valor.charAt(i))){
				    cambiada += valor.charAt(i);
				} else if(format.es_Letra(valor.charAt(i))) {
				          cambiada += valor.charAt(i);
				} else {
				    cambiada += " ";
				}
			}

			valor = cambiada;
			form.setField("0029"+fila, valor);

		   	// Asignamos el valor al segundo Subcampo (ANUALIDAD)
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			form.setField("0355"+fila, valor);

		    	// Asignamos el valor al tercer Subcampo (IMPORTE)
			int posCuartaAC = valorOpcion.indexOf("^", posTercerAC+1);
			valorAux = valorOpcion.substring(posTercerAC+1, posCuartaAC).trim();
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0031"+fila, valor);

			int posQuintaAC = 0;

			// Si hay 3 sombreros es que ya no Hay más subcampos
			if (cuantosSombreros == 3){
				valor = valorOpcion.substring(posCuartaAC+1).trim();
			} else {
			// La Cadena todavia tiene mas opciones.
				// Asignamos el valor del cuarto subcampo (APLICACION)
				posQuintaAC = valorOpcion.indexOf("^", posCuartaAC+1);
				valor = valorOpcion.substring(posCuartaAC+1, posQuintaAC).trim();
			}

			form.setField("0032"+fila, valor);

			//Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor formateado "123.456,78" -> "123456,78"
			valorAux = format.desFormateaImporte(valorAux);
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
			// convertimos el valor a double con parte entera y decimal
			Double impIng= new Double (valorAux);
			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			impTotDes = impTotDes.substring(0, impTotDes.indexOf(","))+"."+ impTotDes.substring(impTotDes.indexOf(",")+1);
			Double impTotAux= new Double (impTotDes);
			//sumamos los importes y los asignamos al total
			impTotAux += impIng;
			//formateamos el Impt Total
			valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);
			// The total is stored before the annex step, so it is already updated when the same
			// row is also recorded in the annex.
			setImpTotDescuentos(valorAux);

			//  sombreros es 3 --> cadena: todo | APARTADO | ANUALIDAD | IMPORTE
			//  sombreros es 4 --> cadena: todo | APARTADO | ANUALIDAD | IMPORTE | COD. APLICACIÓN
			if (cuantosSombreros == 5){

			 	// Asignamos el valor del quinto subcampo (MOTIVO CANCELACION)
				valor = valorOpcion.substring(posQuintaAC+1).trim();
				// The whole original line goes to the annex only when there are five carets and
				// the fifth subfield, the cancellation reason, is not empty.
				if (!valor.equals("")) {
				    form.setField("0030"+fila, valor);

					int i = 0;
					// Only slot 0 is checked for null. If it is free, the line goes into the
					// caller's own array. Otherwise a copy one element longer is made with the
					// line appended, so a length-2 array becomes length 3 with the line at index
					// 2. Callers must keep the returned array. A null anexoDes records nothing,
					// and an empty array makes anexoDes[0] throw.
					if ((anexoDes != null) && (anexoDes[0] == null)) {

					    	anexoDes[i] = valorOpcion;

				    } else if (anexoDes != null) {

				    	// dimensionado en 1 elemento más
				    	String[] anexoDesAux = anexoDes;
						anexoDes = new String[anexoDes.length + 1];
						for (int j=0; j<anexoDesAux.length; j++) {

							anexoDes[j] = anexoDesAux[j];
							i++;
						}
						anexoDes[i] = valorOpcion;
						return anexoDes;
					}
				}
			}
			return anexoDes;

		} catch(Exception e){
    	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarDescuentos", e, "");
    }

	}

	/**
	 * Three carets means concept, reference date and amount. Four carets add deducibility after
	 * the amount. The first two subfields are kept untrimmed. The amount is always added to
	 * impTotCon, which needs a comma as decimal mark.
	 */
	public String guardarConceptos(AcroFields form, String valorOpcion, String fila, String impTotCon)
								throws ExcepcionFuncional {

		String valor = "";
		int cuantosSombreros = 0;
	    String valorAux = "";

		try{
			// Contamos cuantos sombreros hay en la cadena para saber el numero de subcampos que hay
			for (int k=0; k < valorOpcion.length(); k++) {
				if (valorOpcion.charAt(k) == '^') {
					cuantosSombreros++;
				}
			}

			// Asignamos el valor del Subcampo CONCEPTO
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC);
			form.setField("0068"+fila, valor);

			// Asignamos el valor del Subcampo de FECHA REFERENCIA
			int posTerceroAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTerceroAC);
			form.setField("0366"+fila, valor);

			if (cuantosSombreros == 3) {

			   	// Asignamos el valor de la caja de Importe
				valorAux = valorOpcion.substring(posTerceroAC+1).trim();
				valor = format.formateaImporte(valorAux, 2);
			    form.setField("0070"+fila, valor);

			// Cuento sombreros es 4 --> cadena: todo | concepto | justif. | importe | deducibilidad
			} else if (cuantosSombreros == 4) {

					// Asignamos el valor de la caja de Importe
					int posCuartoAC = valorOpcion.indexOf("^", posTerceroAC+1);
					valorAux = valorOpcion.substring(posTerceroAC+1, posCuartoAC).trim();
					valor = format.formateaImporte(valorAux, 2);
				    form.setField("0070"+fila, valor);

					// Asignamon el valor de la caja de deducibilidad
					valor = valorOpcion.substring(posCuartoAC+1).trim();
					form.setField("0071"+fila, valor);
			}

			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor formateado "123.456,78" -> "123456,78"
			valorAux = format.desFormateaImporte(valorAux);
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
			// convertimos el valor a double con parte entera y decimal
			Double impIng= new Double (valorAux);
			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			impTotCon = impTotCon.substring(0, impTotCon.indexOf(","))+"."+ impTotCon.substring(impTotCon.indexOf(",")+1);
			Double impTotAux= new Double (impTotCon);
			//sumamos los importes y los asignamos al total
			impTotAux += impIng;
			//formateamos el Impt Total
			valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);

			return valorAux;

		} catch(Exception e){
        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarConceptos", e, "");
        }

	}

	/**
	 * Two subfields. The annuity code goes to 0021, and the rest of the line is formatted as an
	 * amount into 0022. Nothing is added to a total.
	 */
	public void guardarAnualidades(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo (ANUALIDAD)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0021"+fila, valor);

			// Asignamos el valor del segundo Subcampo (IMPORTE)
			valor = valorOpcion.substring(posSegundoAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0022"+fila, valor);

		} catch(Exception e){
    	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarAnualidades", e, "");
    }

	}

	/**
	 * Same layout as guardarAnualidades, written to 0102 and 0103.
	 */
	public void guardarAnualidadesP6(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo (ANUALIDAD)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0102"+fila, valor);

			// Asignamos el valor del segundo Subcampo (IMPORTE)
			valor = valorOpcion.substring(posSegundoAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0103"+fila, valor);

		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarAnualidadesP6", e, "");
    	}
	}


	/**
	 * Two subfields. The recurrent code goes to 0504, and the rest of the line is formatted as an
	 * amount into 0505.
	 */
	public void guardarTraspasos(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

		    	// Asignamos el valor del primer Subcampo (RECURRENTE)
				int posPrimerAC = valorOpcion.indexOf("^");
				int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
				valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
				form.setField("0504"+fila, valor);

			// Asignamos el valor del segundo Subcampo (IMPORTE)
			valor = valorOpcion.substring(posSegundoAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0505"+fila, valor);

		} catch(Exception e){
   		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarTraspasos", e, "");
   	}
	}


	/**
	 * Two subfields. The destination goes to 0095, and the rest of the line is formatted as an
	 * amount into 0096.
	 */
	public void guardarDesgloses(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{
			// Asignamos el valor del primer Subcampo (CEN. DESTINO)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0095"+fila, valor);

			// Asignamos el valor del segundo Subcampo (IMPORTE)
			valor = valorOpcion.substring(posSegundoAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0096"+fila, valor);

		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarDesgloses", e, "");
    	}
	}

	/**
	 * Three subfields: tax, year and amount. The first is kept untrimmed.
	 */
	public void guardarImpuestosIndirectos(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";
		try{
		   	// Asignamos el valor del primer Subcampo (Impuesto)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC);
			form.setField("0050"+fila, valor);

			// Asignamos el valor del segundo Subcampo (Ejercicio)
			int posTerceroAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTerceroAC).trim();
			form.setField("0359"+fila, valor);

			// Asignamos el valor del tercer Subcampo (IMPORTE)
			valor = valorOpcion.substring(posTerceroAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0052"+fila, valor);

		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarImpuestosIndirectos", e, "");
    	}
	}

	/**
	 * Three carets means reference, BYC and one amount. Any other count is read as the reference
	 * plus four amounts, which needs at least five carets. Nothing is added to a total here.
	 */
	public void guardarIncCreditos(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";
		int cuantosSombreros = 0;
	    String valorAux = "";

		try{
			// Contamos cuantos sombreros hay en la cadena para saber el numero de subcampos que hay
			for (int k=0; k < valorOpcion.length(); k++) {
				if (valorOpcion.charAt(k) == '^') {
					cuantosSombreros++;
				}
			}

		    	// Asignamos el valor del primer Subcampo (REFERENCIA)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0085"+fila, valor);

			// Si cuento 3 Sombreros --> cadena: todo | referencia |byc | importe
			// Si no --> cadena: todo | referencia |importe apl. prop.
			// 												 |importe apl efector |importe apl. remesa |importe f. vpto
			if (cuantosSombreros == 3){

			    	// Asignamos el valor del segundo Subcampo (BYC)
				int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
				valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
				form.setField("0088"+fila, valor);

				// Asignamos el valor del tercer Subcampo (Importe)
				valor = valorOpcion.substring(posTercerAC+1).trim();
				valor = format.formateaImporte(valor, 2);
				form.setField("0086"+fila, valor);
			} else {
			    	// Asignamos el valor del segundo Subcampo (Importe propuesto)
				int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
				valorAux = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
				valor = format.formateaImporte(valorAux, 2);
				form.setField("0120"+fila, valor);

				// Asignamos el valor del tercer Subcampo (Importe efector)
				int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
				valorAux = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();
				valor = format.formateaImporte(valorAux, 2);
				form.setField("0121"+fila, valor);

				// Asignamos el valor del cuarto Subcampo (Importe remesa)
				int posQuintoAC = valorOpcion.indexOf("^", posCuartoAC+1);
				valorAux = valorOpcion.substring(posCuartoAC+1, posQuintoAC).trim();
				valor = format.formateaImporte(valorAux, 2);
				form.setField("0122"+fila, valor);

				// Asignamos el valor del quinto Subcampo (Importe f. vpto)
				valorAux = valorOpcion.substring(posQuintoAC+1).trim();
				valor = format.formateaImporte(valorAux, 2);
				form.setField("0123"+fila, valor);
			}
		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarIncCreditos", e, "");
    	}
	}

	/**
	 * Three subfields: recurrent code, payee and amount, into 0124, 0045 and 0125.
	 */
	public void guardarCajPagOrd(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo (RECURRENTE)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0124"+fila, valor);

			// Asignamos el valor del segundo Subcampo (PERCEPTOR)
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			form.setField("0045"+fila, valor);

			// Asignamos el valor del tercer Subcampo (IMPORTE)
			valor = valorOpcion.substring(posTercerAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0125"+fila, valor);

		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarCajPagOrd", e, "");
    	}
	}

	/**
	 * Five subfields. The amount is the fourth, not the last, and the rest of the line goes to
	 * 0364.
	 */
	public void guardarAstDir(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo (N.I.F._TERCERO)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0147"+fila, valor);

			// Asignamos el valor del segundo Subcampo (NOMBRE_TERCERO)
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			form.setField("0148"+fila, valor);


			// Asignamos el valor del tercer Subcampo (ABONO/CARGO)
			int posCuartaAC = valorOpcion.indexOf("^", posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1, posCuartaAC).trim();
			form.setField("0149"+fila, valor);

			// Asignamos el valor del cuarto Subcampo (IMPORTE)
			int posQuintaAC = valorOpcion.indexOf("^", posCuartaAC+1);
			valor = format.formateaImporte(valorOpcion.substring(posCuartaAC+1, posQuintaAC).trim(), 2);
			form.setField("0150"+fila, valor);

			// Asignamos el valor del quinto Subcampo (CC)
			valor = valorOpcion.substring(posQuintaAC+1).trim();
			form.setField("0364"+fila, valor);

		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarAstDir", e, "");
    	}
	}


	/**
	 * Four subfields. The first code is split like the four-character code in guardarApliPre, the
	 * amount is last, and the fields are 0157 to 0160.
	 */
	public void guardarApliPreReasig(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo Orgánico Pagador
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			if(valor.length()>4) {
				valor = valor.substring(0, 4)+ " " + valor.substring(4);
			}
			for (int i=valor.length(); i<4; i++) {
				valor = valor + " ";
			}
			// Añadimos espacio de separacion
			form.setField("0157"+fila, valor.substring(0,2) + " " + valor.substring(2));

			// Asignamos el valor del Subcampo Gestion
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			form.setField("0158"+fila, valor);

			// Asignamos el valor del tercer subcampo (anualidad nueva)
			int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();
			form.setField("0159"+fila, valor);

			// Asignamos el valor al cuarto Subcampo (IMPORTE)
			valor = valorOpcion.substring(posCuartoAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0160"+fila, valor);


		} catch(Exception e){
    		throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarApliPreReasig", e, "");
    	}

	}

	/**
	 * Same layout as guardarApliPreReasig, written to 0161 to 0164.
	 */
	public void guardarApliPreReasigD(AcroFields form, String valorOpcion, String fila)
									throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo Orgánico Pagador
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			if(valor.length()>4) {
				valor = valor.substring(0, 4)+ " " + valor.substring(4);
			}
			for (int i=valor.length(); i<4; i++) {
				valor = valor + " ";
			}
			// Añadimos espacio de separacion
			form.setField("0161"+fila, valor.substring(0,2) + " " + valor.substring(2));

			// Asignamos el valor del Subcampo Gestion
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			form.setField("0162"+fila, valor);

			// Asignamos el valor del tercer subcampo (anualidad nueva)
			int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();
			form.setField("0163"+fila, valor);

			// Asignamos el valor al cuarto Subcampo (IMPORTE)
			valor = valorOpcion.substring(posCuartoAC+1).trim();
			valor = format.formateaImporte(valor, 2);
			form.setField("0164"+fila, valor);


		} catch(Exception e){
        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarApliPreReasigD", e, "");
        }
	}


	/**
	 * Two subfields: area code and amount. The amount is added to impTotDis, which must use a
	 * comma as decimal mark, and the new total is returned.
	 */
	public String guardarOrigenGasto(AcroFields form, String valorOpcion, String fila, String impTotDis)
																throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor del primer Subcampo (? DESTINO)
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0500"+fila, valor);
			// The description comes from table TBAREAORGGAS, matched against the trimmed code.
			// This can be the call that first loads COMBOS.xml.
			form.setField("TXT0500"+fila,obtenerDescripcionCombo("TBAREAORGGAS", valor));

			// Asignamos el valor del segundo Subcampo (IMPORTE)
			String valorAux = valorOpcion.substring(posSegundoAC+1).trim();
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0501"+fila, valor);

			//Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor formateado "123.456,78" -> "123456,78"
			valorAux = format.desFormateaImporte(valorAux);
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
			// convertimos el valor a double con parte entera y decimal
			Double impIng= new Double (valorAux);
			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			impTotDis = impTotDis.substring(0, impTotDis.indexOf(","))+"."+ impTotDis.substring(impTotDis.indexOf(",")+1);
			Double impTotAux = new Double (impTotDis);
			//sumamos los importes y los asignamos al total
			impTotAux += impIng;
			//formateamos el Impt Total
			valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);

			return valorAux;

		} catch(Exception e){
        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarOrigenGasto", e, "");
        }
	}


	/**
	 * Three subfields: concept, paying entity and amount.
	 */
	public void guardarEpigrafes(AcroFields form, String valorOpcion, String fila)
								throws ExcepcionFuncional {

		String valor = "";

		try{
			 	// Asignamos el valor del primer Subcampo (CONCEPTO)
				int posPrimerAC = valorOpcion.indexOf("^");
				int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
				valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
				form.setField("0046"+fila, valor);

				// Asignamos el valor del segundo Subcampo (ENTE PAGADOR)
				int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
				valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
				form.setField("0356"+fila, valor);

				// Asignamos el valor del tercer Subcampo (IMPORTE)
			    valor = valorOpcion.substring(posTercerAC+1).trim();
			    valor = format.formateaImporte(valor, 2);
			    form.setField("0047"+fila, valor);

		} catch(Exception e){
            throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarEpigrafes", e, "");
        }
	}

	public void guardarObsContables(AcroFields form, String valorOpcion, String fila)
								throws ExcepcionFuncional {

		String valor = "";

		try{

			// Asignamos el valor de OBSERVACIONES CONTABLES
			int posPrimerAC = valorOpcion.indexOf("^");
			// Everything after the first '^' is one value, so further carets stay in the text.
			valor = valorOpcion.substring(posPrimerAC+1).trim();
			form.setField("0401"+fila, valor);

		} catch(Exception e){
            throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarObsContables", e, "");
        }
	}

	public void guardarErrContables(AcroFields form, String valorOpcion, String fila)
								throws ExcepcionFuncional {

		String valor = "";

		try{
			// Asignamos el valor de ERRORES CONTABLES
			int posPrimerAC = valorOpcion.indexOf("^");
			// Everything after the first '^' is one value, so further carets stay in the text.
			valor = valorOpcion.substring(posPrimerAC+1).trim();
			form.setField("0495"+fila, valor);

		} catch(Exception e){
            throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarErrContables", e, "");
        }
	}

	/**
	 * Three subfields. The first is kept untrimmed, and the second goes through
	 * formateaOperacionEnlace. The amount is added to impTotIng, which must use a comma as decimal
	 * mark.
	 */
	public String guardarIngresos(AcroFields form, String valorOpcion, String fila, String impTotIng)
	throws ExcepcionFuncional {

			String valor = "";

			try{

				// Asignamos el valor del primer Subcampo (RECURRENTE)
				int posPrimerAC = valorOpcion.indexOf("^");
				int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
				valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC);
				form.setField("0372"+fila, valor);

				// Asignamos el valor del segundo Subcampo (OPERACIÓN)
				int posTerceroAC = valorOpcion.indexOf("^", posSegundoAC+1);
				valor = format.formateaOperacionEnlace(valorOpcion.substring(posSegundoAC+1, posTerceroAC).trim());
				form.setField("0373"+fila, valor);

				// Asignamos el valor del tercer Subcampo (IMPORTE)
				String valorAux = valorOpcion.substring(posTerceroAC+1).trim();
				valor = format.formateaImporte(valorAux, 2);
	            form.setField("0374"+fila, valor);

				//Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
				//pasamos el valor formateado "123.456,78" -> "123456,78"
				valorAux = format.desFormateaImporte(valorAux);
				//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
				valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
				// convertimos el valor a double con parte entera y decimal
				Double impIng= new Double (valorAux);
				//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
				//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
				impTotIng = impTotIng.substring(0, impTotIng.indexOf(","))+"."+ impTotIng.substring(impTotIng.indexOf(",")+1);
				Double impTotAux= new Double (impTotIng);
				//sumamos los importes y los asignamos al total
				impTotAux += impIng;
				//formateamos el Impt Total
				valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);

				return valorAux;

			} catch(Exception e){
	        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarIngresos", e, "");
	        }

	}

	/**
	 * Five subfields with the amount last. The first code is stored as read, and the next three
	 * are padded and split as in guardarApliPre.
	 */
	public String guardarGFA(AcroFields form, String valorOpcion, String fila, String impTotApli)
									throws ExcepcionFuncional {

		String valor = "";
	    String valorAux = "";

		try{

			// Asignamos el valor del primer Subcampo Orgánico Pagador
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0386"+fila, valor);

			// Asignamos el valor del segundo Subcampo Orgánico Pagador
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			if(valor.length()>4) {
				valor = valor.substring(0, 4)+ " " + valor.substring(4);
			}
			for (int i=valor.length(); i<4; i++) {
				valor = valor + " ";
			}
			// Añadimos espacio de separacion
			form.setField("0387"+fila, valor.substring(0,2) + " " + valor.substring(2));

			// Asignamos el valor al tercer Subcampo Orgánico Pagador
			int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();

			for (int i=valor.length(); i<7; i++) {
				valor = valor + " ";
			}

			// Añadimos espacios de separacion
			form.setField("0388"+fila, valor.substring(0,4)+" "+valor.substring(4,5)+" "+valor.substring(5));

			// Asignamos el valor del Subcampo Gestion
			int posQuintoAC = valorOpcion.indexOf("^", posCuartoAC+1);
			valor = valorOpcion.substring(posCuartoAC+1, posQuintoAC).trim();

			for (int i=valor.length(); i<7; i++) {
 				valor = valor + " ";
			}

			// Split 3/2/rest after padding to seven. For example, "ABCDEFG" is written as "ABC DE
			// FG".
			form.setField("0389"+fila, valor.substring(0,3)+" "+valor.substring(3,5)+" "+valor.substring(5));

			// Asignamos el valor al importe
			valorAux = valorOpcion.substring(posQuintoAC+1).trim();
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0380"+fila, valor);

			//Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor formateado "123.456,78" -> "123456,78"
			valorAux = format.desFormateaImporte(valorAux);
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
			// convertimos el valor a double con parte entera y decimal
			Double impIng= new Double (valorAux);
			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			impTotApli = impTotApli.substring(0, impTotApli.indexOf(","))+"."+ impTotApli.substring(impTotApli.indexOf(",")+1);
			Double impTotAux= new Double (impTotApli);
			//sumamos los importes y los asignamos al total
			impTotAux += impIng;
			//formateamos el Impt Total
			valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);

			return valorAux;

		} catch(Exception e){
	        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarGFA", e, "");
	        }
	}


	/**
	 * Four subfields with the amount last. The amount is added to impTotApli, which must use a
	 * comma as decimal mark.
	 */
	public String guardarAgeFin(AcroFields form, String valorOpcion, String fila, String impTotApli)
									throws ExcepcionFuncional {

		String valor = "";
	    String valorAux = "";

		try{

			// Asignamos el valor del primer Subcampo Orgánico Pagador
			int posPrimerAC = valorOpcion.indexOf("^");
			int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
			valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC).trim();
			form.setField("0381"+fila, valor);

			// Asignamos el valor del segundo Subcampo Orgánico Pagador
			int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
			valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
			if(valor.length()>4) {
				valor = valor.substring(0, 4)+ " " + valor.substring(4);
			}
			for (int i=valor.length(); i<4; i++) {
				valor = valor + " ";
			}
			// Añadimos espacio de separacion
			form.setField("0382"+fila, valor.substring(0,2) + " " + valor.substring(2));

			// Asignamos el valor al tercer Subcampo Orgánico Pagador
			int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
			valor = valorOpcion.substring(posTercerAC+1, posCuartoAC).trim();

			for (int i=valor.length(); i<7; i++) {
				valor = valor + " ";
			}

			// Añadimos espacios de separacion
			form.setField("0383"+fila, valor.substring(0,4)+" "+valor.substring(4,5)+" "+valor.substring(5));

			// Asignamos el valor al importe
			valorAux = valorOpcion.substring(posCuartoAC+1).trim();
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0384"+fila, valor);

			//Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor formateado "123.456,78" -> "123456,78"
			valorAux = format.desFormateaImporte(valorAux);
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			valorAux = valorAux.substring(0, valorAux.indexOf(","))+"."+ valorAux.substring(valorAux.indexOf(",")+1);
			// convertimos el valor a double con parte entera y decimal
			Double impIng= new Double (valorAux);
			//Asignamos el Impt Total de los otros ParseTree que llamaron anteriormente a EJGGDesaParsing
			//pasamos el valor "123456,78" -> "123456.78" para poderlo convertir a double
			impTotApli = impTotApli.substring(0, impTotApli.indexOf(","))+"."+ impTotApli.substring(impTotApli.indexOf(",")+1);
			Double impTotAux= new Double (impTotApli);
			//sumamos los importes y los asignamos al total
			impTotAux += impIng;
			//formateamos el Impt Total
			valorAux = formatFracc.formatearNumero(impTotAux, false, 2, true);

			return valorAux;

		} catch(Exception e){
        	throw new ExcepcionFuncional("SOROLLA2.GEN.FUN.002", getClass().getName(), "guardarAgeFin", e, "");
        }

	}

	/**
	 * @param nomTabla
	 * @param valor
	 * @return Cadena descripcion
	 */
	private String obtenerDescripcionCombo(String nomTabla , String valor){

		//pasandole la tabla obtenemos la descripcion para el codigo
		//cargo la tabla de todas las tablas de combo si no esta cargada
		if(combos == null){
		    // The leading '/' resolves COMBOS.xml from the classpath root. It is parsed only while
		    // combos is null, so it is read once per instance and reused afterwards.
		    InputStream is = this.getClass().getResourceAsStream(NOMBRE_FICHERO_COMBOS);
		    combos = new TratTCNComboSaxParser(is).getTodosTipoCombo();
		}
		//obtenemos el objeto combo por la tabla
		Combo[] cbo = (Combo[])combos.get(nomTabla);
		//recorremos ese objeto
		for(int i= 0; i<cbo.length; i++){
		    // Exact, case-sensitive match on the code. No match gives an empty description.
		    // nomTabla must be a table present in the loaded file, or cbo is null above.
		    if(cbo[i].getCodigo().equals(valor)){
		        return cbo[i].getDesc();
			}
		}
		return "";
	}


	/** retorna el valor de campo multiple */
	public String obtenerCadenaCampoMultiple(String tipo, Hashtable vMul){

		// Rebuilds a '^'-separated line from field-code keys, in the order the matching guardar
		// method reads it back. A missing key still emits a bare '^' so later positions stay
		// aligned. For example, ANUALIDADES with only 0022 = "10,00" gives "^^10,00". Nothing
		// precedes the first caret, which the guardar methods skip. An unknown tipo gives an empty
		// string.
		String valor = "";
		if(tipo.equalsIgnoreCase("APLIPRE")) {

			// The APLIPRE layout is chosen by which keys exist. If 0114 or 0115 is present, six
			// subfields with the amount last. Else, if 0504 or 0505 is present, the layout that
			// guardarApliPre6 reads. Else, if 0016 or 0017 is present, five subfields. Otherwise
			// three.
			if (!vMul.containsKey("0114") && !vMul.containsKey("0115")){
			    if (!vMul.containsKey("0504") && !vMul.containsKey("0505")){

			    	if (!vMul.containsKey("0016") && !vMul.containsKey("0017")) {
			    	valor = vMul.containsKey("0013") ? "^" + vMul.get("0013") : "^";
			    	valor += vMul.containsKey("0014") ? "^" + vMul.get("0014") : "^";
			    	valor += vMul.containsKey("0015") ? "^" + vMul.get("0015") : "^";
			    	}else {
			    	valor = vMul.containsKey("0013") ? "^" + vMul.get("0013") : "^";
			    	valor += vMul.containsKey("0014") ? "^" + vMul.get("0014") : "^";
			    	valor += vMul.containsKey("0015") ? "^" + vMul.get("0015") : "^";
			    	valor += vMul.containsKey("0016") ? "^" + vMul.get("0016") : "^";
			    	valor += vMul.containsKey("0017") ? "^" + vMul.get("0017") : "^";
			    	}
			    } else {
			        valor = vMul.containsKey("0504") ? "^" + vMul.get("0504") : "^";
			        valor += vMul.containsKey("0013") ? "^" + vMul.get("0013") : "^";
			        valor += vMul.containsKey("0014") ? "^" + vMul.get("0014") : "^";
			        valor += vMul.containsKey("0015") ? "^" + vMul.get("0015") : "^";
			        valor += vMul.containsKey("0505") ? "^" + vMul.get("0505") : "^";

				}

		    } else {
		    	valor = vMul.containsKey("0013") ? "^" + vMul.get("0013") : "^";
		    	valor += vMul.containsKey("0014") ? "^" + vMul.get("0014") : "^";
		    	valor += vMul.containsKey("0015") ? "^" + vMul.get("0015") : "^";
		    	valor += vMul.containsKey("0114") ? "^" + vMul.get("0114") : "^";
		    	valor += vMul.containsKey("0115") ? "^" + vMul.get("0115") : "^";
		    	valor += vMul.containsKey("0016") ? "^" + vMul.get("0016") : "^";
			}

		} else if(tipo.equalsIgnoreCase("ANUALIDADES")) {

	    	valor = vMul.containsKey("0021") ? "^" + vMul.get("0021") : "^";
	    	valor += vMul.containsKey("0022") ? "^" + vMul.get("0022") : "^";

		} else if(tipo.equalsIgnoreCase("ANUALIDADESP6")) {

	    	valor = vMul.containsKey("0102") ? "^" + vMul.get("0102") : "^";
	    	valor += vMul.containsKey("0103") ? "^" + vMul.get("0103") : "^";

		} else if(tipo.equalsIgnoreCase("DESCUENTOS")) {

	    	// Always five subfields, so guardarDescuentos takes its five-caret branch and reads
	    	// 0030 last.
	    	valor = vMul.containsKey("0029") ? "^" + vMul.get("0029") : "^";
	    	valor += vMul.containsKey("0355") ? "^" + vMul.get("0355") : "^";
	    	valor += vMul.containsKey("0031") ? "^" + vMul.get("0031") : "^";
	    	valor += vMul.containsKey("0032") ? "^" + vMul.get("0032") : "^";
	    	valor += vMul.containsKey("0030") ? "^" + vMul.get("0030") : "^";

		} else if(tipo.equalsIgnoreCase("CAJPAGORD")) {

	    	valor = vMul.containsKey("0124") ? "^" + vMul.get("0124") : "^";
	    	valor += vMul.containsKey("0045") ? "^" + vMul.get("0045") : "^";
	    	valor += vMul.containsKey("0125") ? "^" + vMul.get("0125") : "^";

		} else if(tipo.equalsIgnoreCase("EPIGRAFE")) {

	    	valor = vMul.containsKey("0046") ? "^" + vMul.get("0046") : "^";
	    	valor += vMul.containsKey("0356") ? "^" + vMul.get("0356") : "^";
	    	valor += vMul.containsKey("0047") ? "^" + vMul.get("0047") : "^";

		} else if(tipo.equalsIgnoreCase("IMPTOSINDIRECTOS")) {

	    	valor = vMul.containsKey("0050") ? "^" + vMul.get("0050") : "^";
	    	valor += vMul.containsKey("0359") ? "^" + vMul.get("0359") : "^";
	    	valor += vMul.containsKey("0052") ? "^" + vMul.get("0052") : "^";

		} else if(tipo.equalsIgnoreCase("INCCREDITOS")) {

			// With neither 0088 nor 0086 present, the reference is followed by the four amounts
			// 0120 to 0123, which guardarIncCreditos reads when the count is not three.
			if (!vMul.containsKey("0088") && !vMul.containsKey("0086")) {
		    	valor = vMul.containsKey("0085") ? "^" + vMul.get("0085") : "^";
		    	valor += vMul.containsKey("0120") ? "^" + vMul.get("0120") : "^";
		    	valor += vMul.containsKey("0121") ? "^" + vMul.get("0121") : "^";
		    	valor += vMul.containsKey("0122") ? "^" + vMul.get("0122") : "^";
		    	valor += vMul.containsKey("0123") ? "^" + vMul.get("0123") : "^";
			} else {
		    	valor = vMul.containsKey("0085") ? "^" + vMul.get("0085") : "^";
		    	valor += vMul.containsKey("0088") ? "^" + vMul.get("0088") : "^";
		    	valor += vMul.containsKey("0086") ? "^" + vMul.get("0086") : "^";
			}

		} else if(tipo.equalsIgnoreCase("CONCEPTOS")) {

	    	valor = vMul.containsKey("0068") ? "^" + vMul.get("0068") : "^";
	    	valor += vMul.containsKey("0366") ? "^" + vMul.get("0366") : "^";
	    	valor += vMul.containsKey("0070") ? "^" + vMul.get("0070") : "^";
	    	valor += vMul.containsKey("0071") ? "^" + vMul.get("0071") : "^";

		} else if(tipo.equalsIgnoreCase("FIRMAPROPUESTO")) {

	    	valor = vMul.containsKey("0097") ? "^" + vMul.get("0097") : "^";

		} else if(tipo.equalsIgnoreCase("FIRMAAUTORIZ")) {

	    	valor = vMul.containsKey("0098") ? "^" + vMul.get("0098") : "^";

		} else if(tipo.equalsIgnoreCase("FIRMAINTERV")) {

	    	valor = vMul.containsKey("0099") ? "^" + vMul.get("0099") : "^";

		} else if(tipo.equalsIgnoreCase("ASTDIR")) {

	    	valor = vMul.containsKey("0147") ? "^" + vMul.get("0147") : "^";
	    	valor += vMul.containsKey("0148") ? "^" + vMul.get("0148") : "^";
	    	valor += vMul.containsKey("0149") ? "^" + vMul.get("0149") : "^";
	    	valor += vMul.containsKey("0150") ? "^" + vMul.get("0150") : "^";
	    	valor += vMul.containsKey("0364") ? "^" + vMul.get("0364") : "^";

		} else if(tipo.equalsIgnoreCase("APLIPRERASIG")) {

	    	valor = vMul.containsKey("0157") ? "^" + vMul.get("0157") : "^";
	    	valor += vMul.containsKey("0158") ? "^" + vMul.get("0158") : "^";
	    	valor += vMul.containsKey("0159") ? "^" + vMul.get("0159") : "^";
	    	valor += vMul.containsKey("0160") ? "^" + vMul.get("0160") : "^";

		} else if(tipo.equalsIgnoreCase("APLIPRERASIGDA")) {

			valor = vMul.containsKey("0161") ? "^" + vMul.get("0161") : "^";
	    	valor += vMul.containsKey("0162") ? "^" + vMul.get("0162") : "^";
	    	valor += vMul.containsKey("0163") ? "^" + vMul.get("0163") : "^";
	    	valor += vMul.containsKey("0164") ? "^" + vMul.get("0164") : "^";

		} else if(tipo.equalsIgnoreCase("CARGOPROPUESTO")) {

	    	valor = vMul.containsKey("0170") ? "^" + vMul.get("0170") : "^";

		} else if(tipo.equalsIgnoreCase("CARGOAUTORIZ")) {

	    	valor = vMul.containsKey("0171") ? "^" + vMul.get("0171") : "^";

		} else if(tipo.equalsIgnoreCase("CARGOINTERV")) {

	    	valor = vMul.containsKey("0172") ? "^" + vMul.get("0172") : "^";

		} else if(tipo.equalsIgnoreCase("OBSCONTABLES")) {

	    	valor = vMul.containsKey("0401") ? "^" + vMul.get("0401") : "^";

		} else if(tipo.equalsIgnoreCase("ERRCONTABLES")) {

	    	valor = vMul.containsKey("0495") ? "^" + vMul.get("0495") : "^";

		} else if (tipo.equalsIgnoreCase("AOGDIS")) {

	        valor = vMul.containsKey("0500") ? "^" + vMul.get("0500") : "^";
        	valor += vMul.containsKey("0501") ? "^" + vMul.get("0501") : "^";

		} else if (tipo.equalsIgnoreCase("TRASPASAR")) {

	        valor = vMul.containsKey("0504") ? "^" + vMul.get("0504") : "^";
	        valor += vMul.containsKey("0505") ? "^" + vMul.get("0505") : "^";

		} else if(tipo.equalsIgnoreCase("DESGLOSES")) {

	        valor = vMul.containsKey("0095") ? "^" + vMul.get("0095") : "^";
	        valor += vMul.containsKey("0096") ? "^" + vMul.get("0096") : "^";

		} else if(tipo.equalsIgnoreCase("INGRESOS")) {

		    valor = vMul.containsKey("0372") ? "^" + vMul.get("0372") : "^";
		    valor += vMul.containsKey("0373") ? "^" + vMul.get("0373") : "^";
		    valor += vMul.containsKey("0374") ? "^" + vMul.get("0374") : "^";

		} else if (tipo.equalsIgnoreCase("GFA")) {

	        valor = vMul.containsKey("0386") ? "^" + vMul.get("0386") : "^";
	        valor += vMul.containsKey("0387") ? "^" + vMul.get("0387") : "^";
	        valor += vMul.containsKey("0388") ? "^" + vMul.get("0388") : "^";
	        valor += vMul.containsKey("0389") ? "^" + vMul.get("0389") : "^";
	        valor += vMul.containsKey("0380") ? "^" + vMul.get("0380") : "^";

		} else if (tipo.equalsIgnoreCase("AGEFIN")) {

	        valor = vMul.containsKey("0381") ? "^" + vMul.get("0381") : "^";
	        valor += vMul.containsKey("0382") ? "^" + vMul.get("0382") : "^";
	        valor += vMul.containsKey("0383") ? "^" + vMul.get("0383") : "^";
	        valor += vMul.containsKey("0384") ? "^" + vMul.get("0384") : "^";

		}
		return valor;
	}

	// Modificar variable
	public void setImpTotDescuentos(String impTotDescuentos) {
	    // In this class only guardarDescuentos sets this value.
	    this.impTotDescuentos = impTotDescuentos;
	}

	// Acceder a variable
	public String getImpTotDescuentos(){
	    return this.impTotDescuentos;
	}
}
