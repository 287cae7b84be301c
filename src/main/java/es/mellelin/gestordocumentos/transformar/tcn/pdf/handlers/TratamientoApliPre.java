/*
 * Spreads caret-separated row strings into numbered fields of a PDF AcroForm, and rebuilds such
 * strings from tables of code and value. obtenerTipoApliPre maps a four-digit field code to a
 * group name. Each guardar method parses one row for its group, writes every piece to the form
 * field named by a code plus the row suffix fila, and formats amounts through the shared
 * FormateadorNumeros. Several guardar methods also add the row's amount to a comma-decimal running
 * total passed in and return the new total, so rows are fed one after another with the previous
 * result. obtenerCadenaCampoMultiple works the other way, joining stored values back into the
 * caret layout the guardar methods read.
 */
package es.mellelin.gestordocumentos.transformar.tcn.pdf.handlers;

import com.lowagie.text.pdf.AcroFields;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.formatos.FormateadorNumeros;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;

import java.util.HashMap;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

/**
 * Apart from the discount total kept for guardarDescuentos and its two accessors, the methods work
 * only on their arguments plus the formatter and configuration fields.
 */
public class TratamientoApliPre {

	/**
	 * Shared formatter for amounts (formateaImporte, desFormateaImporte, formatearNumero), for
	 * operation numbers (formateaOperacionEnlace) and for the character tests in
	 * guardarDescuentos.
	 */
	FormateadorNumeros format = new FormateadorNumeros();
	/**
	 * Running discount total as comma-decimal text. It starts at "0,00" and is replaced on each
	 * successful guardarDescuentos call.
	 */
	String impTotDescuentos = "0,00";
	/**
	 * Configuration singleton, used here only by guardarOrigenGasto to look up a description for
	 * the code it writes.
	 */
	GestorCfg gestorCfg;
	
	/**
	 * Fetches the configuration singleton once. A GestorDocException from getInstance propagates,
	 * so no instance exists without a configuration.
	 */
	public TratamientoApliPre() throws GestorDocException {
		gestorCfg = GestorCfg.getInstance();
	}
	
	//Obtencion del tipo de apliPre
	public String obtenerTipoApliPre(String codIgae) throws GestorDocException{
		// Stays empty for any code not listed below, so an unknown code yields "" rather than an
		// exception.
		String tipoApliPre = "";
		try{
			
			// Branches are tested top to bottom and stop at the first match, so when adding a
			// code, check that no earlier branch already lists it. A null codIgae throws
			// NullPointerException on this line, and the catch reports that as GestorDocException.
			if (codIgae.equalsIgnoreCase("0013") || codIgae.equalsIgnoreCase("0014") || codIgae.equalsIgnoreCase("0015") || codIgae.equalsIgnoreCase("0016") || codIgae.equalsIgnoreCase("0017") || codIgae.equalsIgnoreCase("0114") || codIgae.equalsIgnoreCase("0115") || codIgae.equalsIgnoreCase("0504") || codIgae.equalsIgnoreCase("0505"))
				tipoApliPre = "APLIPRE";
			else if (codIgae.equalsIgnoreCase("0021") || codIgae.equalsIgnoreCase("0022"))
				tipoApliPre = "ANUALIDADES";
			else if (codIgae.equalsIgnoreCase("0102") || codIgae.equalsIgnoreCase("0103"))
				tipoApliPre = "ANUALIDADESP6";
			else if (codIgae.equalsIgnoreCase("0029") || codIgae.equalsIgnoreCase("0030") || codIgae.equalsIgnoreCase("0031") || codIgae.equalsIgnoreCase("0032") || codIgae.equalsIgnoreCase("0355"))
				tipoApliPre = "DESCUENTOS";
			else if (codIgae.equalsIgnoreCase("0045") || codIgae.equalsIgnoreCase("0124") || codIgae.equalsIgnoreCase("0125"))
				tipoApliPre = "CAJPAGORD";
			else if (codIgae.equalsIgnoreCase("0046") || codIgae.equalsIgnoreCase("0047") || codIgae.equalsIgnoreCase("0356"))
				tipoApliPre = "EPIGRAFE";
			else if (codIgae.equalsIgnoreCase("0050") || codIgae.equalsIgnoreCase("0052") || codIgae.equalsIgnoreCase("0359"))
				tipoApliPre = "IMPTOSINDIRECTOS";
			else if (codIgae.equalsIgnoreCase("0088") || codIgae.equalsIgnoreCase("0085") || codIgae.equalsIgnoreCase("0086")
					|| codIgae.equalsIgnoreCase("0120") || codIgae.equalsIgnoreCase("0121") || codIgae.equalsIgnoreCase("0122")
					|| codIgae.equalsIgnoreCase("0123"))
				tipoApliPre = "INCCREDITOS";
			else if (codIgae.equalsIgnoreCase("0068") || codIgae.equalsIgnoreCase("0070") || codIgae.equalsIgnoreCase("0071") || codIgae.equalsIgnoreCase("0366"))
				tipoApliPre = "CONCEPTOS";
			else if (codIgae.equalsIgnoreCase("0097"))
				tipoApliPre = "FIRMAPROPUESTO";
			else if (codIgae.equalsIgnoreCase("0098"))
				tipoApliPre = "FIRMAAUTORIZ";
			else if (codIgae.equalsIgnoreCase("0099"))
				tipoApliPre = "FIRMAINTERV";
			else if (codIgae.equalsIgnoreCase("0147") || codIgae.equalsIgnoreCase("0148") || codIgae.equalsIgnoreCase("0149") || codIgae.equalsIgnoreCase("0150") || codIgae.equalsIgnoreCase("0364"))
				tipoApliPre = "ASTDIR";
			else if (codIgae.equalsIgnoreCase("0157") || codIgae.equalsIgnoreCase("0158") || codIgae.equalsIgnoreCase("0159") || codIgae.equalsIgnoreCase("0160"))
				tipoApliPre = "APLIPRERASIG";
			else if (codIgae.equalsIgnoreCase("0161") || codIgae.equalsIgnoreCase("0162") || codIgae.equalsIgnoreCase("0163") || codIgae.equalsIgnoreCase("0164"))
				tipoApliPre = "APLIPRERASIGDA";
			else if (codIgae.equalsIgnoreCase("0170"))
				tipoApliPre = "CARGOPROPUESTO";
			else if (codIgae.equalsIgnoreCase("0171"))
				tipoApliPre = "CARGOAUTORIZ";
			else if (codIgae.equalsIgnoreCase("0172"))
				tipoApliPre = "CARGOINTERV";
			else if (codIgae.equalsIgnoreCase("0401"))
				tipoApliPre = "OBSCONTABLES";
			else if (codIgae.equalsIgnoreCase("0495"))
				tipoApliPre = "ERRCONTABLES";
			else if (codIgae.equalsIgnoreCase("0500") || codIgae.equalsIgnoreCase("0501"))
				tipoApliPre = "AOGDIS";
			else if (codIgae.equalsIgnoreCase("0504") || codIgae.equalsIgnoreCase("0505"))
				tipoApliPre = "TRASPASAR";
			else if (codIgae.equalsIgnoreCase("0095") || codIgae.equalsIgnoreCase("0096"))
				tipoApliPre = "DESGLOSES";
			else if (codIgae.equalsIgnoreCase("0372") || codIgae.equalsIgnoreCase("0373") || codIgae.equalsIgnoreCase("0374"))
				tipoApliPre = "INGRESOS";
			else if (codIgae.equalsIgnoreCase("0392") || codIgae.equalsIgnoreCase("0393") || codIgae.equalsIgnoreCase("0394"))
				tipoApliPre = "INGRESOSCDD";
			else if (codIgae.equalsIgnoreCase("0120") || codIgae.equalsIgnoreCase("0121") || codIgae.equalsIgnoreCase("0122") || codIgae.equalsIgnoreCase("0123"))
				tipoApliPre = "PROGPLURIAN";
			else if (codIgae.equalsIgnoreCase("0380") || codIgae.equalsIgnoreCase("0386") || codIgae.equalsIgnoreCase("0387") || codIgae.equalsIgnoreCase("0388") || codIgae.equalsIgnoreCase("0389"))
				tipoApliPre = "GFA";
			else if (codIgae.equalsIgnoreCase("0381") || codIgae.equalsIgnoreCase("0382") || codIgae.equalsIgnoreCase("0383") || codIgae.equalsIgnoreCase("0384"))
				tipoApliPre = "AGEFIN";
			else if (codIgae.equalsIgnoreCase("0336"))
				tipoApliPre = "CODTPPAGORD";
			else if (codIgae.equalsIgnoreCase("0180") || codIgae.equalsIgnoreCase("0181")
					|| codIgae.equalsIgnoreCase("0182")) {
				tipoApliPre = "REINTEGROS";
			}
			else if (codIgae.equalsIgnoreCase("0168"))
				tipoApliPre = "REGISTROSRCF";
			else if (codIgae.equalsIgnoreCase("0200"))
				tipoApliPre = "GARANTIAS";
			else if (codIgae.equalsIgnoreCase("0198"))
				tipoApliPre = "OPERADEP";
			else if (codIgae.equalsIgnoreCase("0199"))
				tipoApliPre = "MOVIMIENTOS";
		}catch(Exception e){
			// Keeps the original exception as the cause, so the real failure, such as a null code,
			// stays visible.
			throw new GestorDocException("Error al obtener el Tipo de ApliPre", e);
		}
		return tipoApliPre;
	}
	
	/**
	 * Parses one budget-application row "^a^b^c" with optional extra pieces, writing to 0013,
	 * 0014, 0015 and, by caret count, 0016, 0017, 0114 and 0115. Three carets mean no amount. Four
	 * add an amount. Five add an amount and a text. Six add two texts before the amount. Returns
	 * impTotApli plus this row's amount, or impTotApli untouched for a three-caret row.
	 */
	public String guardarApliPre(AcroFields form, String valorOpcion, String fila, String impTotApli) throws GestorDocException{
		int i, k;
		String valor="", valorAux="";
		// Number of '^' characters in the row; the optional fields are chosen from this count
		// alone, not from the field contents.
		int cuantosSombreros=0;
		try{
			// Cuenta los sombreros para saber que campos trae la cadena
			for (k=0; k<valorOpcion.length(); k++){
				if (valorOpcion.charAt(k) == '^')
					cuantosSombreros++;
			}
	
			// Text before the first caret is ignored. If the row has fewer carets than a later
			// step needs, indexOf returns -1, the following substring throws, and the catch
			// reports it as GestorDocException.
			int posPrimerAC = valorOpcion.indexOf("^");
	        int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
	        
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
	        // Grouping for 0013: a space goes after the fourth character, so "123456" becomes
	        // "1234 56".
	        if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			// Pads to at least four characters so substring(0, 2) and substring(2) below cannot go
			// out of range; an empty piece becomes four spaces.
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
		      // Splits off the first two characters: "1234 56" is written as "12 34 56", and "12",
		      // padded to "12  ", is written as "12   ".
		      form.setField("0013"+fila, valor.substring(0, 2)+" "+valor.substring(2));
	        
	        int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
	        valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
	        // Pads to seven characters so substring(4, 5) always exists, even for a short or empty
	        // piece.
	        for(i=valor.length();i<7;i++){
				valor += " ";  
			}
	        // Written as four characters, one, then the rest: "1234567" gives "1234 5 67", and
	        // "12345678" gives "1234 5 678".
	        form.setField("0014"+fila, valor.substring(0, 4)+" "+valor.substring(4,5)+" "+valor.substring(5));
	
	        int posCuartoAC=0;
	        // With exactly three carets, the third piece runs to the end of the row; otherwise it
	        // stops at the fourth caret, and posCuartoAC is kept for the optional pieces.
	        if (cuantosSombreros == 3){
	        	valor=(valorOpcion.substring(posTercerAC+1)).trim();
	        	for(i=valor.length();i<7;i++){
					valor += " ";  
				}
	        	// Split three, two and the rest after padding to seven: "1234567" gives "123 45
	        	// 67".
	        	form.setField("0015"+fila, valor.substring(0, 3)+" "+valor.substring(3,5)+" "+valor.substring(5));
	        }
	        else {
	        	posCuartoAC=valorOpcion.indexOf("^",posTercerAC+1);
	        	valor=(valorOpcion.substring(posTercerAC+1, posCuartoAC)).trim();
	        	for(i=valor.length();i<7;i++){
					valor += " ";  
				}
	        	form.setField("0015"+fila, valor.substring(0, 3)+" "+valor.substring(3,5)+" "+valor.substring(5));
	        }
	        // Four carets: everything after the fourth caret is the amount. valorAux keeps the raw
	        // text for the total, and the form gets the result of formateaImporte(…, 2).
	        if (cuantosSombreros ==4){
	       		valorAux=(valorOpcion.substring(posCuartoAC+1)).trim();
	       		valor = format.formateaImporte(valorAux, 2);
	     		form.setField("0016"+fila, valor);
	        }
	        else if (cuantosSombreros ==5){
	        	int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC+1);
	        	valorAux = (valorOpcion.substring(posCuartoAC+1, posQuintoAC)).trim();
	        	valor= format.formateaImporte(valorAux, 2);
	        	form.setField("0016"+fila, valor);
	        	
	        	valor = (valorOpcion.substring(posQuintoAC+1)).trim();
	        	form.setField("0017"+fila, valor);
	        }
	        else if (cuantosSombreros ==6){
	        	int posQuintoAC = valorOpcion.indexOf("^",posCuartoAC+1);
	        	valor = (valorOpcion.substring(posCuartoAC+1, posQuintoAC)).trim();
	        	form.setField("0114"+fila, valor);
	        	
	        	int posSextoAC = valorOpcion.indexOf("^", posQuintoAC+1);
	        	valor = (valorOpcion.substring(posQuintoAC+1, posSextoAC)).trim();
	        	form.setField("0115"+fila, valor);
	        	
	        	valorAux = (valorOpcion.substring(posSextoAC+1)).trim();
	        	valor= format.formateaImporte(valorAux, 2);
	        	form.setField("0016"+fila, valor);
	        }	
	        
	        //Guardar los importes para obtener el total de la columna APLIPRE
			if (cuantosSombreros>3){
				// Only rows with an amount change the total. The unformatted amount must contain a
				// comma, which is swapped for a dot so Double can parse it. An amount that
				// unformats to "2,25" becomes 2.25.
				valorAux = format.desFormateaImporte(valorAux);
				valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.21
				Double impIng = new Double(valorAux);
	
				// Sumar los campos de "impAplicaciones"
				impTotApli = impTotApli.substring(0, impTotApli.indexOf(",")) + "." + impTotApli.substring(impTotApli.indexOf(",")+1);	//3423.21
				Double impTotAux = new Double(impTotApli);
							
				// Example: a total of "10,50" and an amount of "2,25" give 10.5 + 2.25 = 12.75,
				// which formatearNumero turns back into text for the next row.
				impTotAux = impTotAux + impIng;
				valorAux = format.formatearNumero(impTotAux, false, 2, true);
			}
			//	Fin obtener el total de la columna APLIPRE
	        
	        // A row without an amount (three carets) returns the total passed in.
	        return (cuantosSombreros>3) ? valorAux : impTotApli;
		}
		catch(Exception e){
			// Any failure, including index errors from a malformed row, leaves the method here
			// with the original as cause. Form fields set before the failure stay set.
			throw new GestorDocException("Error al guardar las Aplicaciones presupuestarias.", e);
		}
	}

	
	/**
	 * Parses a row of five caret-led pieces in the order 0504, 0013, 0014, 0015, amount, with no
	 * caret count, so every row must carry the amount. The first piece is written trimmed to 0504.
	 * The next three use the same grouping as guardarApliPre. The amount goes to 0505, and
	 * impTotApli plus that amount is returned.
	 */
	public String guardarApliPre6(AcroFields form, String valorOpcion, String fila, String impTotApli) throws GestorDocException{
		int i;
		String valor="", valorAux="";
		try{

			int posPrimerAC = valorOpcion.indexOf("^");
	        int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
	        
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
	        form.setField("0504"+fila, valor);
	        
	        int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
	        valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
	        // Same two-then-two grouping as 0013 in guardarApliPre, applied here to the second
	        // piece: "123456" gives "12 34 56".
	        if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
		      form.setField("0013"+fila, valor.substring(0, 2)+" "+valor.substring(2));

	        int posCuartoAC=valorOpcion.indexOf("^",posTercerAC+1);
	        valor=(valorOpcion.substring(posTercerAC+1, posCuartoAC)).trim();
	        // Padding to seven keeps the four, one and rest split in range, as in guardarApliPre.
	        for(i=valor.length();i<7;i++){
				valor += " ";  
			}
	        form.setField("0014"+fila, valor.substring(0, 4)+" "+valor.substring(4,5)+" "+valor.substring(5));

	        int posQuintoAC=valorOpcion.indexOf("^",posCuartoAC+1);
	        valor=(valorOpcion.substring(posCuartoAC+1, posQuintoAC)).trim();
	        for(i=valor.length();i<7;i++){
				valor += " ";  
			}
	        form.setField("0015"+fila, valor.substring(0, 3)+" "+valor.substring(3,5)+" "+valor.substring(5));

	        // Everything after the fifth caret is the amount. Unlike guardarApliPre, this method
	        // adds it to the total on every call.
	        valorAux=(valorOpcion.substring(posQuintoAC+1)).trim();
       		valor = format.formateaImporte(valorAux, 2);
     		form.setField("0505"+fila, valor);
	        //Guardar los importes para obtener el total de la columna APLIPRE
			valorAux = format.desFormateaImporte(valorAux);
			// Comma-to-dot swap before parsing; both the unformatted amount and impTotApli must
			// contain a comma, or substring throws and the row fails.
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.21
			Double impIng = new Double(valorAux);

			// Sumar los campos de "impAplicaciones"
			impTotApli = impTotApli.substring(0, impTotApli.indexOf(",")) + "." + impTotApli.substring(impTotApli.indexOf(",")+1);	//3423.21
			Double impTotAux = new Double(impTotApli);
						
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
	        //	Fin obtener el total de la columna APLIPRE
	        
	        return valorAux;
		}
		catch(Exception e){
			throw new GestorDocException("Error al guardar las Aplicaciones presupuestarias.", e);
		}
	}

	
	/**
	 * Parses a discount row of five caret-led pieces, as obtenerCadenaCampoMultiple builds for
	 * DESCUENTOS, writing 0029, 0355, 0031 and 0032. The new discount total is stored with
	 * setImpTotDescuentos instead of being returned. When the fifth piece is non-empty, it is
	 * written to 0030 and the whole row is appended to anexoDes. Keep the returned array, since
	 * appending can allocate a longer copy.
	 */
	public String [] guardarDescuentos(AcroFields form, String valorOpcion, String fila, String[] anexoDes, String impTotDes) throws GestorDocException{
		String valor="", valorAux="", cambiada;
		int i, k;
		int cuantosSombreros=0;
		try{

			// The caret count is read later only to decide where 0032 ends and whether the fifth
			// piece exists.
			for (k=0; k<valorOpcion.length(); k++){
				if (valorOpcion.charAt(k) == '^')
					cuantosSombreros++;
			}
	
	    	int posPrimerAC = valorOpcion.indexOf("^");
	        int posSegundoAC = valorOpcion.indexOf("^", posPrimerAC+1);
	        valor = valorOpcion.substring(posPrimerAC+1, posSegundoAC);
	        
	        cambiada = "";
	        // Keeps each character that format.es_Digito or format.es_Letra accepts and turns any
	        // other into a space. The length is unchanged and the piece is not trimmed.
	        for (i=0; i<valor.length(); i++){
	        	if (format.es_Digito(valor.charAt(i)))
	        		cambiada = cambiada + valor.charAt(i);
	        	else if(format.es_Letra(valor.charAt(i)))
							cambiada = cambiada + valor.charAt(i);
				else
					cambiada = cambiada + " ";
	        }
	        valor = cambiada;
	        form.setField("0029"+fila, valor);
	
	        int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
	        valor = valorOpcion.substring(posSegundoAC+1, posTercerAC).trim();
	        // The second piece is trimmed and written to 0355 as-is.
	        form.setField("0355"+fila, valor);
	
	        int posCuartaAC=valorOpcion.indexOf("^",posTercerAC+1);
	    	// The third piece is the amount. valorAux keeps its raw text for the total, and 0031
	    	// gets the formatted form.
	    	valorAux = (valorOpcion.substring(posTercerAC+1, posCuartaAC)).trim();
	    	valor = format.formateaImporte(valorAux, 2);
			form.setField("0031"+fila, valor);
	
			int posQuintaAC = 0;
	        // For a five-caret row, 0032 is the piece between the fourth and fifth caret, and
	        // posQuintaAC marks where the optional last piece starts.
	        if (cuantosSombreros == 3)
	        	valor = (valorOpcion.substring(posCuartaAC+1)).trim();
	        else{
        		posQuintaAC = valorOpcion.indexOf("^", posCuartaAC+1);
         		valor = (valorOpcion.substring(posCuartaAC+1, posQuintaAC)).trim();
	        }
	        form.setField("0032"+fila, valor);
	
			//Guardar los importes para obtener el total de la columna DESCUENTOS
			valorAux = format.desFormateaImporte(valorAux);
			// Same comma-to-dot parse as the other totals: impTotDes "1,00" plus an amount that
			// unformats to "0,50" gives 1.5 before formatting.
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.21
			Double impIng = new Double(valorAux);

			// Sumar los campos de "impDescuentos"
			impTotDes = impTotDes.substring(0, impTotDes.indexOf(",")) + "." + impTotDes.substring(impTotDes.indexOf(",")+1);	//3423.21
			Double impTotAux = new Double(impTotDes);
						
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
			
			// The result is kept on the instance, so read it with getImpTotDescuentos after the
			// call; a later call replaces it.
			setImpTotDescuentos(valorAux);
			//Fin obtener el total de la columna DESCUENTOS	
	
			if (cuantosSombreros==5){
				valor = (valorOpcion.substring(posQuintaAC+1)).trim();
				if (!valor.equals("")){	
					form.setField("0030"+fila, valor);				
				
					i=0;					
					// A first slot that is still null is filled in place. A null array is never
					// filled, and a zero-length one throws when anexoDes[0] is read.
					if ((anexoDes!=null) && (anexoDes[0]==null)){
						anexoDes[i]=valorOpcion;
					}
					else if (anexoDes!=null){
						// Otherwise the array is copied into one a slot longer and the row goes
						// last: ["x"] becomes ["x", row].
						String []anexoDesAux=anexoDes;
						anexoDes = new String[anexoDes.length+1];		
						for (int j=0;j<anexoDesAux.length;j++){
							anexoDes[j]=anexoDesAux[j];
							i++;					
						}
						// After the copy loop, i equals the old length, which is the index of the
						// new last slot.
						anexoDes[i]=valorOpcion;
					}
				}
			}	
	        
	        return anexoDes;
		}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los descuentos.", e);
		}
	}

	
	/**
	 * Parses "^code^0045^amount" into 0124, 0045 and the formatted amount 0125. It then appends
	 * the whole row to anexoCaj whatever its content, using the same fill-the-first-slot-or-grow
	 * rule as guardarDescuentos. Use the returned array, which can be a new, longer one.
	 */
	public String[] guardarCajeros(AcroFields form, String valorOpcion, String fila, String [] anexoCaj) throws GestorDocException{
        String valor="";
        int i;
        int cuantosSombreros=0;
    	try{

			for (int k=0; k<valorOpcion.length(); k++){
				if (valorOpcion.charAt(k) == '^')
					cuantosSombreros++;
			}
	
	        int posPrimerAC=valorOpcion.indexOf("^");
	        int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0124"+fila, valor);	        
	
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
	        valor = (valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
			form.setField("0045"+fila, valor);
	        
	      	valor = (valorOpcion.substring(posTercerAC+1)).trim();
	        valor = format.formateaImporte((valorOpcion.substring(posTercerAC+1)).trim(), 2);
			// The amount is everything after the third caret, so any further carets stay inside
			// the text given to formateaImporte.
			form.setField("0125"+fila, valor);
			
			i=0;
			// [null] becomes [row], and ["a", "b"] becomes ["a", "b", row]; a null array is
			// returned as null.
			if ((anexoCaj!=null) && (anexoCaj[0]==null)){
				anexoCaj[i]=valorOpcion;
			}
			else if (anexoCaj!=null){
				String []anexoCajAux=anexoCaj;
				anexoCaj = new String[anexoCaj.length+1];
				for (int j=0;j<anexoCajAux.length;j++){
					anexoCaj[j]=anexoCajAux[j];
					i++;
				}
				anexoCaj[i]=valorOpcion;
			}
	        return anexoCaj;
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los cajeros.", e);
		}
	}

	
	/**
	 * Parses a concept row and returns impTotCon plus its amount. The first two pieces go to 0068
	 * and 0366 without trimming, so surrounding spaces reach the form.
	 */
	public String guardarConceptos(AcroFields form, String valorOpcion, String fila, String impTotCon) throws GestorDocException{
        String valor="";
        int cuantosSombreros=0;
        String valorAux="";
    	try{

   	        for (int k=0; k<valorOpcion.length(); k++){
		        if (valorOpcion.charAt(k) == '^')
					cuantosSombreros++;
			}
  
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
	        valor=valorOpcion.substring(posPrimerAC+1, posSegundoAC);
			form.setField("0068"+fila, valor);
			
			int posTerceroAC = valorOpcion.indexOf("^", posSegundoAC+1);
	        valor=valorOpcion.substring(posSegundoAC+1, posTerceroAC);
	        form.setField("0366"+fila, valor);
	        
			// Three carets: everything after the third caret is the amount for 0070.
			if (cuantosSombreros == 3){
		        valorAux = (valorOpcion.substring(posTerceroAC+1)).trim();
		        valor = format.formateaImporte(valorAux, 2);
				form.setField("0070"+fila, valor);
			}
			// Four carets: the amount lies between the third and fourth caret, and the text after
			// the fourth goes to 0071.
			if (cuantosSombreros == 4){
		        int posCuartoAC = valorOpcion.indexOf("^", posTerceroAC+1);
		        valorAux = (valorOpcion.substring(posTerceroAC+1, posCuartoAC)).trim();
		        valor = format.formateaImporte(valorAux, 2);
				form.setField("0070"+fila, valor);
				
				valor = (valorOpcion.substring(posCuartoAC+1)).trim();
				form.setField("0071"+fila, valor);					
			}
			
	        //Guardar los importes para obtener el total de la columna CONCEPTOS
	        valorAux = format.desFormateaImporte(valorAux);
			// The amount read in either branch above is parsed here; the comma rule is the same as
			// in guardarApliPre, so impTotCon needs a comma too.
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.21
			Double impIng = new Double(valorAux);

			// Sumar los campos de "impConceptos"
			impTotCon = impTotCon.substring(0, impTotCon.indexOf(",")) + "." + impTotCon.substring(impTotCon.indexOf(",")+1);	//3423.21
			Double impTotAux = new Double(impTotCon);
						
			// Example: "1,00" plus an amount that unformats to "0,50" gives 1.5, which
			// formatearNumero turns back into text.
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
	        //	Fin obtener el total de la columna CONCEPTOS
	        
			return valorAux;
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los conceptos.", e);
		}
	}

	
	/**
	 * Two-piece row "^code^amount": the code goes trimmed to 0021, and everything after the second
	 * caret goes through formateaImporte to 0022. No total is kept.
	 */
	public void guardarAnualidades(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0021"+fila, valor);
			valor = format.formateaImporte((valorOpcion.substring(posSegundoAC+1)).trim(), 2);
			form.setField("0022"+fila, valor);
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar las Anualidades.", e);
		}
	}

	
	/**
	 * Same two-piece layout as guardarAnualidades, written to 0102 and 0103.
	 */
	public void guardarAnualidadesP6(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0102"+fila, valor);
			valor = format.formateaImporte((valorOpcion.substring(posSegundoAC+1)).trim(), 2);
			form.setField("0103"+fila, valor);
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar las Anualidades.", e);
		}
	}

	
	/**
	 * Same two-piece layout, written to 0504 and, as a formatted amount, to 0505. These are the
	 * codes guardarApliPre6 uses for its first piece and its amount.
	 */
	public void guardarTraspasos(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor = (valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0504"+fila, valor);
			valor = format.formateaImporte((valorOpcion.substring(posSegundoAC+1)).trim(), 2);
			form.setField("0505"+fila, valor);
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los Traspasos.", e);
		}
	}

	
	/**
	 * Same two-piece layout, written to 0095 and, as a formatted amount, to 0096.
	 */
	public void guardarDesgloses(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0095"+fila, valor);

			valor = format.formateaImporte((valorOpcion.substring(posSegundoAC+1)).trim(), 2);
			form.setField("0096"+fila, valor);
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los Desgloses.", e);
		}
	}

	
	/**
	 * Three pieces: the first goes to 0050 untrimmed, the second trimmed to 0359, and everything
	 * after the third caret as a formatted amount to 0052.
	 */
	public void guardarImpuestosIndirectos(AcroFields form, String valorOpcion, String fila) throws GestorDocException{			
        String valor="";
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);

			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC));
			form.setField("0050"+fila, valor);
			 		
			int posTerceroAC= valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTerceroAC)).trim();
			form.setField("0359"+fila, valor);
			
			valor = format.formateaImporte((valorOpcion.substring(posTerceroAC+1)).trim(), 2);
			form.setField("0052"+fila, valor);
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar las Impuestos.", e);
		}
	}
		
	/**
	 * Two layouts, chosen by caret count. Exactly three carets give 0085, 0088 and the amount
	 * 0086. Any other count is read as five pieces: 0085 followed by four amounts in 0120 to 0123,
	 * each passed through formateaImporte. obtenerCadenaCampoMultiple builds these same two shapes
	 * for INCCREDITOS.
	 */
	public void guardarIncCreditos(AcroFields form, String valorOpcion, String fila) throws GestorDocException{			
        String valor="";
        int cuantosSombreros=0;
        String valorAux="";
    	try{
	        for (int k=0; k<valorOpcion.length(); k++){
				if (valorOpcion.charAt(k) == '^')
						cuantosSombreros++;
			}
	 
	  		int posPrimerAC=valorOpcion.indexOf("^");
	        int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
	        // The first piece goes trimmed to 0085 in both layouts.
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
		    if (cuantosSombreros == 3){
		    	form.setField("0085"+fila, valor);
		    	int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
		    	valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
		    	form.setField("0088"+fila, valor);
		    	
		        valor = format.formateaImporte((valorOpcion.substring(posTercerAC+1)).trim(), 2);
				form.setField("0086"+fila, valor);
		    }
		    else{
		    	form.setField("0085"+fila, valor);
		    	
		    	// This branch needs five carets. With four, the search for the fifth returns -1
		    	// and the substring throws, which surfaces as GestorDocException after 0085 to
		    	// 0121 are already written.
		    	int posTercerAC = valorOpcion.indexOf("^", posSegundoAC+1);
		    	valorAux = (valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
		        valor = format.formateaImporte(valorAux, 2);
				form.setField("0120"+fila, valor);
					
				int posCuartoAC = valorOpcion.indexOf("^", posTercerAC+1);
				valorAux = (valorOpcion.substring(posTercerAC+1, posCuartoAC)).trim();
		        valor = format.formateaImporte(valorAux, 2);
				form.setField("0121"+fila, valor);
		    
				int posQuintoAC = valorOpcion.indexOf("^", posCuartoAC+1);
				valorAux = (valorOpcion.substring(posCuartoAC+1, posQuintoAC)).trim();
		        valor = format.formateaImporte(valorAux, 2);
				form.setField("0122"+fila, valor);
				
				valorAux = (valorOpcion.substring(posQuintoAC+1)).trim();
		        valor = format.formateaImporte(valorAux, 2);
				form.setField("0123"+fila, valor);
		    }
    	}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los créditos.", e);
		}
	}
		
	/**
	 * Same parse as guardarCajeros (0124, 0045 and the amount in 0125), but the row is not
	 * recorded in any annex array.
	 */
	public void guardarCajPagOrd(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
	
        String valor="";
        try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0124"+fila, valor);
	
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
			form.setField("0045"+fila, valor);
			
			valor = (valorOpcion.substring(posTercerAC+1)).trim();
			valor = format.formateaImporte((valorOpcion.substring(posTercerAC+1)).trim(), 2);
			form.setField("0125"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los cajeros pagos ordenados.", e);
		}
	}

	
	/**
	 * Five pieces: three trimmed texts to 0147, 0148 and 0149, the fourth as a formatted amount to
	 * 0150, and everything after the fifth caret to 0364.
	 */
	public void guardarAstDir(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";  
        try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0147"+fila, valor);
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
			form.setField("0148"+fila, valor);			
			int posCuartaAC=valorOpcion.indexOf("^",posTercerAC+1);
			valor=(valorOpcion.substring(posTercerAC+1, posCuartaAC)).trim();
			form.setField("0149"+fila, valor);
			int posQuintaAC=valorOpcion.indexOf("^",posCuartaAC+1);
			valor=format.formateaImporte((valorOpcion.substring(posCuartaAC+1, posQuintaAC)).trim(), 2);
			form.setField("0150"+fila, valor);					
			valor=(valorOpcion.substring(posQuintaAC+1)).trim();			
			form.setField("0364"+fila, valor);		

        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los asientos directos.", e);
		}
	}
	
	/**
	 * Four pieces. The first is grouped like 0013 in guardarApliPre and written to 0157, so
	 * "123456" becomes "12 34 56". The next two go trimmed to 0158 and 0159, and the rest as a
	 * formatted amount to 0160. Unlike guardarApliPre, the second and third pieces are neither
	 * padded nor split.
	 */
	public void guardarApliPreReasig(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
        int i;
    	try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
	    	if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
		      form.setField("0157"+fila, valor.substring(0, 2)+" "+valor.substring(2));
			
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
	        form.setField("0158"+fila, valor);
	
	        int posCuartoAC=valorOpcion.indexOf("^",posTercerAC+1);
	   	    valor=(valorOpcion.substring(posTercerAC+1, posCuartoAC)).trim();
	        form.setField("0159"+fila, valor);

	        valor=format.formateaImporte((valorOpcion.substring(posCuartoAC+1)).trim(), 2);
        	form.setField("0160"+fila, valor);

        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las aplipre reasig.", e);
		}
	}

	
	/**
	 * Same layout and grouping as guardarApliPreReasig, written to fields 0161 to 0164.
	 */
	public void guardarApliPreReasigD(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
        int i;
    	try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
	    	if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
		      form.setField("0161"+fila, valor.substring(0, 2)+" "+valor.substring(2));
			
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
	        form.setField("0162"+fila, valor);
	
	        int posCuartoAC=valorOpcion.indexOf("^",posTercerAC+1);
	   	    valor=(valorOpcion.substring(posTercerAC+1, posCuartoAC)).trim();
	        form.setField("0163"+fila, valor);

	        valor=format.formateaImporte((valorOpcion.substring(posCuartoAC+1)).trim(), 2);
        	form.setField("0164"+fila, valor);

        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las aplipre reasigd.", e);
		}
	}


	/**
	 * Two pieces. The trimmed code goes to 0500, and TXT0500 gets its description from
	 * gestorCfg.obtenerDescripcionCombo under the name TBAREAORGGAS. The amount goes formatted to
	 * 0501 and is added to impTotDis, whose new value is returned.
	 */
	public String guardarOrigenGasto(AcroFields form, String valorOpcion, String fila, String impTotDis) throws GestorDocException{
        String valor="";
    	try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0500"+fila, valor);
			// The lookup uses the trimmed code. An exception from it stops the row after 0500 is
			// already set.
			form.setField("TXT0500"+fila, gestorCfg.obtenerDescripcionCombo("TBAREAORGGAS", valor) );

			String valorAux=(valorOpcion.substring(posSegundoAC+1)).trim();			
	        valor=format.formateaImporte(valorAux, 2);
			form.setField("0501"+fila, valor);
			
			//Guardar los importes para obtener el total
			valorAux=format.desFormateaImporte(valorAux);
			// Comma-to-dot swap as in the other totals; impTotDis must contain a comma as well.
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);
			Double impIng = new Double(valorAux);
						
			// Sumar los importes acumulados
			impTotDis = impTotDis.substring(0, impTotDis.indexOf(",")) + "." + impTotDis.substring(impTotDis.indexOf(",")+1);
			Double impTotAux = new Double(impTotDis);
									
			impTotAux = impTotAux + impIng;						
			valorAux = format.formatearNumero(impTotAux, false, 2, true);

			return valorAux;
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los orígenes de gasto.", e);
		}
	}

	
	/**
	 * Three pieces to 0046, 0356 and the formatted amount 0047.
	 */
	public void guardarEpigrafes(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0046"+fila, valor);
	
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
			form.setField("0356"+fila, valor);
	        valor=format.formateaImporte((valorOpcion.substring(posTercerAC+1)).trim(), 2);
			form.setField("0047"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las Epigrafes.", e);
		}
	}

	
	/**
	 * Same parse as guardarEpigrafes, but the values go into a new map instead of a form. Keys are
	 * the field code plus the fixed row suffix "001", such as "0046001", so the values can be
	 * written later.
	 */
	public HashMap guardarEpigrafesDiferido(String valorOpcion) throws GestorDocException{
        String valor="";
        HashMap hsmEpigrafe = new HashMap();
    	try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
	        valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			hsmEpigrafe.put("0046001", valor);
	
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTercerAC)).trim();
			hsmEpigrafe.put("0356001", valor);
	        valor=format.formateaImporte((valorOpcion.substring(posTercerAC+1)).trim(), 2);
			hsmEpigrafe.put("0047001", valor);
			return hsmEpigrafe;
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las Epigrafes.", e);
		}
	}
	
	/**
	 * Takes everything after the first caret, trimmed, as one text for 0401. Later carets stay
	 * part of the text. With no caret, indexOf gives -1 and the whole string is used.
	 */
	public void guardarObsContables(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
        try{

			int posPrimerAC=valorOpcion.indexOf("^");
 			valor=(valorOpcion.substring(posPrimerAC+1)).trim();
			form.setField("0401"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las observaciones Contables.", e);
		}
	}

	
	/**
	 * Same rule as guardarObsContables, for field 0495.
	 */
	public void guardarErrContables(AcroFields form, String valorOpcion, String fila)throws GestorDocException{
        String valor="";
    	try{

			int posPrimerAC=valorOpcion.indexOf("^");
			valor=(valorOpcion.substring(posPrimerAC+1)).trim();
			form.setField("0495"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los errores contables.", e);
		}
	}

	
	/**
	 * Drops the first character, which is expected to be the leading caret, then splits on "^"
	 * keeping empty pieces so positions do not shift: "^A^^5,00" gives ["A", "", "5,00"]. Piece 0
	 * goes as-is to 0372, piece 1 through formateaOperacionEnlace to 0373, and piece 2 as a
	 * formatted amount to 0374. The amount is added to impTotIng, which is returned. Fewer than
	 * three pieces throw an index error, reported as GestorDocException.
	 */
	public String guardarIngresos(AcroFields form, String valorOpcion, String fila, String impTotIng) throws GestorDocException{
        String valor="", valorAux;
    	try{

     		String [] valores = StringUtils.splitByWholeSeparatorPreserveAllTokens(valorOpcion.substring(1), "^"); 				
			valor = valores[0];
			form.setField("0372"+fila, valor);
			
			valor = format.formateaOperacionEnlace(valores[1]);
			form.setField("0373"+fila, valor);
			
			valor = format.formateaImporte(valores[2], 2);
			form.setField("0374"+fila, valor);

			valorAux = format.desFormateaImporte(valores[2]);
			// The unformatted amount must contain a comma; it is swapped for a dot before Double
			// parses it.
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.
			Double impIng = new Double(valorAux);

			// Sumar los importes de los ingresos
			impTotIng = impTotIng.substring(0, impTotIng.indexOf(",")) + "." + impTotIng.substring(impTotIng.indexOf(",")+1);	//3423.
			Double impTotAux = new Double(impTotIng);
						
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
    		return valorAux;
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los ingresos.", e);
		}
	}

	
	/**
	 * Same leading-caret strip and position-keeping split as guardarIngresos, but piece 1 is the
	 * amount, written formatted to 0393 and added to the total. Piece 2 goes unformatted to 0394.
	 */
	public String guardarIngresosCDD(AcroFields form, String valorOpcion, String fila, String impTotIng) throws GestorDocException{
        String valor="", valorAux;
    	try{

     		String [] valores = StringUtils.splitByWholeSeparatorPreserveAllTokens(valorOpcion.substring(1), "^"); 				
			valor = valores[0];
			form.setField("0392"+fila, valor);
			form.setField("0394"+fila, valores[2]);
			
			valor = format.formateaImporte(valores[1], 2);
			form.setField("0393"+fila, valor);

			valorAux = format.desFormateaImporte(valores[1]);
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.
			Double impIng = new Double(valorAux);

			// Sumar los importes de los ingresos
			impTotIng = impTotIng.substring(0, impTotIng.indexOf(",")) + "." + impTotIng.substring(impTotIng.indexOf(",")+1);	//3423.
			Double impTotAux = new Double(impTotIng);
						
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
    		return valorAux;
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los ingresos.", e);
		}
	}

	
	/**
	 * StringUtils.split drops empty pieces, so a leading or doubled caret yields no empty element:
	 * "^X^Y" gives ["X", "Y"], and 0200 gets "X". Input with nothing between the carets gives an
	 * empty array, and null input gives null; both fail on valores[0] and return as
	 * GestorDocException.
	 */
	public void guardarGarantias(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
        try{
     		String [] valores = StringUtils.split(valorOpcion, "^");

     		valor = valores[0];
			form.setField("0200"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las garantias.", e);
		}
	}

	
	/**
	 * Same first-non-empty-piece rule as guardarGarantias, written to 0199.
	 */
	public void guardarMovimientos(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
        String valor="";
        try{

     		String [] valores = StringUtils.split(valorOpcion, "^");

     		valor = valores[0];
			form.setField("0199"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los movimientos.", e);
		}
	}

	
	/**
	 * The first non-empty caret piece is passed through formateaOperacionEnlace and written to
	 * 0198; the other pieces are ignored.
	 */
	public void guardarOperaDep(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
       String valor="";
        try{
     		String [] valores = StringUtils.split(valorOpcion, "^");


			valor = format.formateaOperacionEnlace(valores[0]);
			form.setField("0198"+fila, valor);
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los los números de operación de la caja de depósitos.", e);
		}
	}

	/**
	 * Three pieces: the first goes to 0180 untrimmed, the second trimmed to 0181, and the rest as
	 * a formatted amount to 0182. That amount is added to impTotReint, and the new total is
	 * returned.
	 */
	public String guardarReintegros(AcroFields form, String valorOpcion, String fila, String impTotReint) throws GestorDocException{
       String valor="";
        try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);

			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC));
			form.setField("0180"+fila, valor);
			 		
			int posTerceroAC= valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1, posTerceroAC)).trim();
			form.setField("0181"+fila, valor);

			String valorAux = (valorOpcion.substring(posTerceroAC+1)).trim();
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0182"+fila, valor);

			//Guardar los importes para obtener el total de la columna REINTEGROS
			valorAux = format.desFormateaImporte(valorAux);
			// The same comma requirement applies to the unformatted amount and to impTotReint, as
			// in the other totals.
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);
			Double imp = new Double(valorAux);

			// Sumar los importes de los reintegros
			impTotReint = impTotReint.substring(0, impTotReint.indexOf(",")) + "." + impTotReint.substring(impTotReint.indexOf(",")+1);
			Double impTotAux = new Double(impTotReint);
			impTotAux = impTotAux + imp;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);

			return valorAux;
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar los reintegros.", e);
		}
	}

	/**
	 * Everything after the first caret, untrimmed, is the RCF value for 0168.
	 */
	public void guardarRegistrosRCF(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
	    String valor="";
	    try{

			int posPrimerAC=valorOpcion.indexOf("^");
			//Conversion campo RCF
			valor = valorOpcion.substring(posPrimerAC+1, valorOpcion.length());
			// An 18-character value is split five, four and nine with spaces, so
			// "123456789012345678" becomes "12345 6789 012345678". Any other length is written
			// unchanged.
			if (valor.length() == 18)
				valor = valor.substring(0,5)+" "+valor.substring(5,9)+" "+valor.substring(9,valor.length());
			form.setField("0168"+fila, valor);
		}
		catch(Exception e){
			throw new GestorDocException("Error al guardar los RCF.", e);
		}
	}

	
	/**
	 * Five pieces: 0386 trimmed; 0387 grouped two, two and rest like 0013; 0388 split four, one,
	 * rest like 0014; 0389 split three, two, rest like 0015; then the amount for 0380. Returns
	 * impTotApli plus the amount, with the same comma rules as guardarApliPre.
	 */
	public String guardarGFA(AcroFields form, String valorOpcion, String fila, String impTotApli) throws GestorDocException{
       String valor="", valorAux="";
        int i;
        try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0386"+fila, valor);
				
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1,posTercerAC)).trim();
	
			if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
	        // Same grouping as 0013: "123456" becomes "1234 56", then "12 34 56".
	        form.setField("0387"+fila, valor.substring(0,2)+" "+valor.substring(2));
			
			int posCuartoAC=valorOpcion.indexOf("^",posTercerAC+1);
			valor=(valorOpcion.substring(posTercerAC+1,posCuartoAC)).trim();
			for(i=valor.length();i<7;i++){
				valor += " ";  
			}
	        form.setField("0388"+fila, valor.substring(0,4)+" "+valor.substring(4,5)+" "+valor.substring(5));
			
			int posQuintoAC=valorOpcion.indexOf("^",posCuartoAC+1);
			valor=(valorOpcion.substring(posCuartoAC+1,posQuintoAC)).trim();
			for(i=valor.length();i<7;i++){
				valor += " ";  
			}
	        // Padded to seven, so "1234567" is written as "123 45 67".
	        form.setField("0389"+fila, valor.substring(0,3)+" "+valor.substring(3,5)+" "+valor.substring(5));
			
			valorAux=(valorOpcion.substring(posQuintoAC+1)).trim();
			valor = format.formateaImporte(valorAux, 2);
	        form.setField("0380"+fila, valor);
			
	        //Guardar los importes para obtener el total
			valorAux = format.desFormateaImporte(valorAux);
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.21
			Double impIng = new Double(valorAux);
	
			// Sumar los importes acumulados
			impTotApli = impTotApli.substring(0, impTotApli.indexOf(",")) + "." + impTotApli.substring(impTotApli.indexOf(",")+1);	//3423.21
			Double impTotAux = new Double(impTotApli);
						
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
	        
	        return valorAux;
		}
		catch(Exception e){
			throw new GestorDocException("Error al guardar GFA.", e);
		}
	}

	
	/**
	 * Four pieces: 0381 trimmed; 0382 grouped like 0013; 0383 split four, one, rest like 0014; and
	 * the amount for 0384. The amount is added to impTotApli, and the new total is returned.
	 */
	public String guardarAgeFin(AcroFields form, String valorOpcion, String fila, String impTotApli) throws GestorDocException{
		String valor="", valorAux="";
        int i;
        try{

			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0381"+fila, valor);
				
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1,posTercerAC)).trim();
	
			if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
	        form.setField("0382"+fila, valor.substring(0,2)+" "+valor.substring(2));
	        
	        int posCuartoAC=valorOpcion.indexOf("^",posTercerAC+1);
			valor=(valorOpcion.substring(posTercerAC+1,posCuartoAC)).trim();
			for(i=valor.length();i<7;i++){
				valor += " ";  
			}
			// Padded to seven before the split, so "12345" is written as "1234 5  " followed by a
			// further space from the padding.
			form.setField("0383"+fila, valor.substring(0,4)+" "+valor.substring(4,5)+" "+valor.substring(5));
	
	        valorAux=(valorOpcion.substring(posCuartoAC+1)).trim();
			valor = format.formateaImporte(valorAux, 2);
			form.setField("0384"+fila, valor);
	        
	        //Guardar los importes para obtener el total
			valorAux = format.desFormateaImporte(valorAux);
			valorAux = valorAux.substring(0, valorAux.indexOf(",")) + "." + valorAux.substring(valorAux.indexOf(",")+1);	//3423.21
			Double impIng = new Double(valorAux);
	
			// Sumar los importes acumulados
			impTotApli = impTotApli.substring(0, impTotApli.indexOf(",")) + "." + impTotApli.substring(impTotApli.indexOf(",")+1);	//3423.21
			Double impTotAux = new Double(impTotApli);
						
			impTotAux = impTotAux + impIng;
			valorAux = format.formatearNumero(impTotAux, false, 2, true);
			//	Fin guardar los importes
	        
			return valorAux;
		}
		catch(Exception e){
			throw new GestorDocException("Error al guardar las agefin.", e);
		}
	}

	
	/**
	 * Writes only the first two pieces: 0390 trimmed and 0391 grouped like 0013. Text after the
	 * third caret is ignored, but that caret must exist, or indexOf returns -1 and the substring
	 * throws.
	 */
	public void guardarAgeFinOp(AcroFields form, String valorOpcion, String fila) throws GestorDocException{
       String valor="";
       int i;
       try{
			int posPrimerAC=valorOpcion.indexOf("^");
			int posSegundoAC=valorOpcion.indexOf("^",posPrimerAC+1);
			
			valor=(valorOpcion.substring(posPrimerAC+1, posSegundoAC)).trim();
			form.setField("0390"+fila, valor);
				
			int posTercerAC=valorOpcion.indexOf("^",posSegundoAC+1);
			valor=(valorOpcion.substring(posSegundoAC+1,posTercerAC)).trim();
	
			if (valor.length()>4){
				valor=valor.substring(0, 4)+" "+valor.substring(4); 
			}
			for(i=valor.length();i<4;i++){
				valor += " ";  
			}
	        form.setField("0391"+fila, valor.substring(0,2)+" "+valor.substring(2));
        }
		catch(Exception e){
			throw new GestorDocException("Error al guardar las agefinOp.", e);
		}
	}

	
	//Vale para varios TRATAMIENTOS
	public String obtenerCadenaCampoMultiple(String tipo, Hashtable vMul) throws GestorDocException{
		// Builds the caret row for group tipo from vMul, which is keyed by four-digit field code.
		// Each listed code adds "^" plus its value, or a bare "^" when absent, so piece positions
		// match what the guardar methods parse. ANUALIDADES with only 0022 = "5,00" gives
		// "^^5,00". A tipo with no branch here, such as GARANTIAS, yields "".
		String valor="";
		try{
			if (tipo.equalsIgnoreCase("APLIPRE")){		
				// The layout is picked from the keys present, in this order. 0114 or 0115 gives
				// six pieces, matching guardarApliPre's six-caret case. 0504 or 0505 gives
				// guardarApliPre6's order. 0016 or 0017 gives five pieces, which guardarApliPre
				// reads as an amount plus a text, an empty one if 0017 is absent. Otherwise there
				// are three pieces and no amount.
				if ((vMul.containsKey("0114"))||(vMul.containsKey("0115"))){
					// A Hashtable holds no null values, so when containsKey is true, get returns
					// an object, which is appended through its toString.
					valor = (vMul.containsKey("0013"))?"^"+vMul.get("0013"):"^";
					valor += (vMul.containsKey("0014"))?"^"+vMul.get("0014"):"^";
					valor += (vMul.containsKey("0015"))?"^"+vMul.get("0015"):"^";
					valor += (vMul.containsKey("0114"))?"^"+vMul.get("0114"):"^";
					valor += (vMul.containsKey("0115"))?"^"+vMul.get("0115"):"^";
					valor += (vMul.containsKey("0016"))?"^"+vMul.get("0016"):"^";
				}
				else if ((vMul.containsKey("0504"))||(vMul.containsKey("0505"))){
					valor =(vMul.containsKey("0504"))?"^"+vMul.get("0504"):"^";
					valor += (vMul.containsKey("0013"))?"^"+vMul.get("0013"):"^";
					valor += (vMul.containsKey("0014"))?"^"+vMul.get("0014"):"^";
					valor += (vMul.containsKey("0015"))?"^"+vMul.get("0015"):"^";
					valor += (vMul.containsKey("0505"))?"^"+vMul.get("0505"):"^";
				}
				else if ((vMul.containsKey("0016"))||(vMul.containsKey("0017"))){
					valor = (vMul.containsKey("0013"))?"^"+vMul.get("0013"):"^";
					valor += (vMul.containsKey("0014"))?"^"+vMul.get("0014"):"^";
					valor += (vMul.containsKey("0015"))?"^"+vMul.get("0015"):"^";
					valor += (vMul.containsKey("0016"))?"^"+vMul.get("0016"):"^";
					valor += (vMul.containsKey("0017"))?"^"+vMul.get("0017"):"^";
				}				
				else{
					valor = (vMul.containsKey("0013"))?"^"+vMul.get("0013"):"^";
					valor += (vMul.containsKey("0014"))?"^"+vMul.get("0014"):"^";
					valor += (vMul.containsKey("0015"))?"^"+vMul.get("0015"):"^";
				}					
			}//fin if tipo==APLIPRE			
			else if (tipo.equalsIgnoreCase("ANUALIDADES")){
				// Two pieces in guardarAnualidades order: code, then amount.
				valor =(vMul.containsKey("0021"))?"^"+vMul.get("0021"):"^";
				valor += (vMul.containsKey("0022"))?"^"+vMul.get("0022"):"^";
			}
			else if (tipo.equalsIgnoreCase("ANUALIDADESP6")){
				valor =(vMul.containsKey("0102"))?"^"+vMul.get("0102"):"^";
				valor += (vMul.containsKey("0103"))?"^"+vMul.get("0103"):"^";
			}
			else if (tipo.equalsIgnoreCase("DESCUENTOS")){
				// Five pieces in the order guardarDescuentos reads, ending with 0030. That method
				// needs the five carets this always produces.
				valor = (vMul.containsKey("0029"))?"^"+vMul.get("0029"):"^";
				valor += (vMul.containsKey("0355"))?"^"+vMul.get("0355"):"^";
				valor += (vMul.containsKey("0031"))?"^"+vMul.get("0031"):"^";
				valor += (vMul.containsKey("0032"))?"^"+vMul.get("0032"):"^";
				valor += (vMul.containsKey("0030"))?"^"+vMul.get("0030"):"^";
			}
			else if (tipo.equalsIgnoreCase("CAJPAGORD")){ 
				// Three pieces matching guardarCajPagOrd and guardarCajeros: 0124, 0045, then the
				// amount 0125.
				valor =(vMul.containsKey("0124"))?"^"+vMul.get("0124"):"^";
				valor += (vMul.containsKey("0045"))?"^"+vMul.get("0045"):"^";
				valor += (vMul.containsKey("0125"))?"^"+vMul.get("0125"):"^";
			}
			else if (tipo.equalsIgnoreCase("EPIGRAFE")){
				valor = (vMul.containsKey("0046"))?"^"+vMul.get("0046"):"^";
				valor += (vMul.containsKey("0356"))?"^"+vMul.get("0356"):"^";
				valor += (vMul.containsKey("0047"))?"^"+vMul.get("0047"):"^";
			}
			else if (tipo.equalsIgnoreCase("IMPTOSINDIRECTOS")){		 		
				valor =(vMul.containsKey("0050"))?"^"+vMul.get("0050"):"^";
				valor += (vMul.containsKey("0359"))?"^"+vMul.get("0359"):"^";
				valor += (vMul.containsKey("0052"))?"^"+vMul.get("0052"):"^";
			}
			else if (tipo.equalsIgnoreCase("INCCREDITOS")){				
				// 0088 or 0086 selects the three-piece layout that guardarIncCreditos handles as
				// its three-caret case; otherwise the five-piece layout with four amounts is
				// built.
				if ((vMul.containsKey("0088"))||(vMul.containsKey("0086"))){
					valor = (vMul.containsKey("0085"))?"^"+vMul.get("0085"):"^";
					valor += (vMul.containsKey("0088"))?"^"+vMul.get("0088"):"^";
					valor += (vMul.containsKey("0086"))?"^"+vMul.get("0086"):"^";				
				}
				else{
					valor = (vMul.containsKey("0085"))?"^"+vMul.get("0085"):"^";
					valor += (vMul.containsKey("0120"))?"^"+vMul.get("0120"):"^";
					valor += (vMul.containsKey("0121"))?"^"+vMul.get("0121"):"^";
					valor += (vMul.containsKey("0122"))?"^"+vMul.get("0122"):"^";
					valor += (vMul.containsKey("0123"))?"^"+vMul.get("0123"):"^";
				}		
			}
			else if (tipo.equalsIgnoreCase("CONCEPTOS")){
				// Always four pieces, which guardarConceptos reads as an amount in 0070 plus a
				// text in 0071.
				valor = (vMul.containsKey("0068"))?"^"+vMul.get("0068"):"^";
				valor += (vMul.containsKey("0366"))?"^"+vMul.get("0366"):"^";
				valor += (vMul.containsKey("0070"))?"^"+vMul.get("0070"):"^";
				valor += (vMul.containsKey("0071"))?"^"+vMul.get("0071"):"^";
			}
			else if (tipo.equalsIgnoreCase("FIRMAPROPUESTO")){				
				valor = (vMul.containsKey("0097"))?"^"+vMul.get("0097"):"^";
			}
			else if (tipo.equalsIgnoreCase("FIRMAAUTORIZ")){				
				valor = (vMul.containsKey("0098"))?"^"+vMul.get("0098"):"^";
			}		
			else if (tipo.equalsIgnoreCase("FIRMAINTERV")){				
				valor = (vMul.containsKey("0099"))?"^"+vMul.get("0099"):"^";
			}
			else if (tipo.equalsIgnoreCase("ASTDIR")){				
				// Five pieces in guardarAstDir order, with the amount 0150 fourth.
				valor = (vMul.containsKey("0147"))?"^"+vMul.get("0147"):"^";
				valor += (vMul.containsKey("0148"))?"^"+vMul.get("0148"):"^";
				valor += (vMul.containsKey("0149"))?"^"+vMul.get("0149"):"^";
				valor += (vMul.containsKey("0150"))?"^"+vMul.get("0150"):"^";
				valor += (vMul.containsKey("0364"))?"^"+vMul.get("0364"):"^";
			}  
			else if (tipo.equalsIgnoreCase("APLIPRERASIG")){				
				valor = (vMul.containsKey("0157"))?"^"+vMul.get("0157"):"^";
				valor += (vMul.containsKey("0158"))?"^"+vMul.get("0158"):"^";
				valor += (vMul.containsKey("0159"))?"^"+vMul.get("0159"):"^";
				valor += (vMul.containsKey("0160"))?"^"+vMul.get("0160"):"^";
			}
			else if (tipo.equalsIgnoreCase("APLIPRERASIGDA")){				
				valor = (vMul.containsKey("0161"))?"^"+vMul.get("0161"):"^";
				valor += (vMul.containsKey("0162"))?"^"+vMul.get("0162"):"^";
				valor += (vMul.containsKey("0163"))?"^"+vMul.get("0163"):"^";
				valor += (vMul.containsKey("0164"))?"^"+vMul.get("0164"):"^";
			}
			else if (tipo.equalsIgnoreCase("CARGOPROPUESTO")){
				valor = (vMul.containsKey("0170"))?"^"+vMul.get("0170"):"^";
			}
			else if (tipo.equalsIgnoreCase("CARGOAUTORIZ")){
				valor = (vMul.containsKey("0171"))?"^"+vMul.get("0171"):"^";
			}
			else if (tipo.equalsIgnoreCase("CARGOINTERV")){
				valor = (vMul.containsKey("0172"))?"^"+vMul.get("0172"):"^";
			}
			else if (tipo.equalsIgnoreCase("OBSCONTABLES")){
				valor = (vMul.containsKey("0401"))?"^"+vMul.get("0401"):"^";
			}
			else if (tipo.equalsIgnoreCase("ERRCONTABLES")){
				valor = (vMul.containsKey("0495"))?"^"+vMul.get("0495"):"^";
			}
			else if (tipo.equalsIgnoreCase("AOGDIS")){
				// Code and amount in guardarOrigenGasto order; the TXT0500 description is not
				// included.
				valor = (vMul.containsKey("0500"))?"^"+vMul.get("0500"):"^";
				valor += (vMul.containsKey("0501"))?"^"+vMul.get("0501"):"^";
			}
			else if (tipo.equalsIgnoreCase("TRASPASAR")){
				valor = (vMul.containsKey("0504"))?"^"+vMul.get("0504"):"^";
				valor += (vMul.containsKey("0505"))?"^"+vMul.get("0505"):"^";
			}
			else if (tipo.equalsIgnoreCase("DESGLOSES")){
				valor = (vMul.containsKey("0095"))?"^"+vMul.get("0095"):"^";
				valor += (vMul.containsKey("0096"))?"^"+vMul.get("0096"):"^";
			}
			else if (tipo.equalsIgnoreCase("INGRESOS")){				
				// Three pieces in guardarIngresos order. The leading caret here is the character
				// guardarIngresos strips with substring(1).
				valor = (vMul.containsKey("0372"))?"^"+vMul.get("0372"):"^";
				valor += (vMul.containsKey("0373"))?"^"+vMul.get("0373"):"^";
				valor += (vMul.containsKey("0374"))?"^"+vMul.get("0374"):"^";
			}
			else if (tipo.equalsIgnoreCase("GFA")){
				// Five pieces in guardarGFA order, with the amount 0380 last.
				valor = (vMul.containsKey("0386"))?"^"+vMul.get("0386"):"^";
				valor += (vMul.containsKey("0387"))?"^"+vMul.get("0387"):"^";
				valor += (vMul.containsKey("0388"))?"^"+vMul.get("0388"):"^";
				valor += (vMul.containsKey("0389"))?"^"+vMul.get("0389"):"^";
				valor += (vMul.containsKey("0380"))?"^"+vMul.get("0380"):"^";
			}
			else if (tipo.equalsIgnoreCase("AGEFIN")){
				valor = (vMul.containsKey("0381"))?"^"+vMul.get("0381"):"^";
				valor += (vMul.containsKey("0382"))?"^"+vMul.get("0382"):"^";
				valor += (vMul.containsKey("0383"))?"^"+vMul.get("0383"):"^";
				valor += (vMul.containsKey("0384"))?"^"+vMul.get("0384"):"^";
			}
			else if (tipo.equalsIgnoreCase("CODTPPAGORD")){
				valor = (vMul.containsKey("0336"))?"^"+vMul.get("0336"):"^";
			}
			else if (tipo.equalsIgnoreCase("REINTEGROS")){
				valor = (vMul.containsKey("0180"))?"^"+vMul.get("0180"):"^";
				valor += (vMul.containsKey("0181"))?"^"+vMul.get("0181"):"^";
				valor += (vMul.containsKey("0182"))?"^"+vMul.get("0182"):"^";
			}
			else if (tipo.equalsIgnoreCase("REGISTROSRCF")){
				valor = (vMul.containsKey("0168"))?"^"+vMul.get("0168"):"^";
			}
			//Para el caso de los ingresos CDD
			else if (tipo.equalsIgnoreCase("INGRESOSCDD")){			
				// The amount 0393 sits second, matching guardarIngresosCDD, where piece 1 is the
				// amount.
				valor = (vMul.containsKey("0392"))?"^"+vMul.get("0392"):"^";
				valor += (vMul.containsKey("0393"))?"^"+vMul.get("0393"):"^";
				valor += (vMul.containsKey("0394"))?"^"+vMul.get("0394"):"^";
			}
		}catch(Exception e){
			// Any exception, such as one from a null tipo or a null vMul, becomes
			// GestorDocException with the original as cause.
			throw new GestorDocException("Error al obtener valores multiples", e);
		}
		return valor;
	}

	/**
	 * @param impTotDescuentos the impTotDescuentos to set
	 */
	public void setImpTotDescuentos(String impTotDescuentos) {
		// Called by guardarDescuentos with each new discount total, replacing the previous one.
		this.impTotDescuentos = impTotDescuentos;
	}

	/**
	 * @return the impTotDescuentos
	 */
	public String getImpTotDescuentos() {
		// Returns "0,00" until guardarDescuentos has stored a total, then the latest total.
		return impTotDescuentos;
	}
}
