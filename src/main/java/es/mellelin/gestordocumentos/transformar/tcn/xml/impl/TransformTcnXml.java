package es.mellelin.gestordocumentos.transformar.tcn.xml.impl;

import es.mellelin.gestordocumentos.comun.configuracion.GestorCfg;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.CodIgaeIRIS;
import es.mellelin.gestordocumentos.comun.configuracion.jaxb.visor.FilaIgaeIRIS;
import es.mellelin.gestordocumentos.spring.exceptions.GestorDocException;
import es.mellelin.gestordocumentos.transformar.Transformer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class TransformTcnXml implements Transformer {

	public TransformTcnXml() {

	}

	@Override
	public byte[] transformar(byte[] ficheroEntrada) throws GestorDocException {

		byte[] resultado = null;

		try {

			GestorCfg.getInstance();

			CodIgaeIRIS codigosIGAE = GestorCfg.getCodIgaeIRIS();
			
			String strSalto = "\r\n";
			// Decodes with the platform default charset, while the result is encoded as
			// Windows-1252.
			String strDoc = new String(ficheroEntrada);

			StringBuilder xml = new StringBuilder();

			// StringUtils.split treats "\r" and "\n" each as a separator and merges adjacent ones,
			// so blank lines are dropped and do not count toward the fixed positions; fewer than
			// nine non-empty lines causes an index error that surfaces as GestorDocException.
			String[] lineas = StringUtils.split(strDoc, strSalto);

			xml.append("<?xml version=\"1.0\" encoding=\"Windows-1252\"?>")
					.append(strSalto);
			xml.append("<telcon>").append(strSalto);

			//
			// Cabecera
			//
			xml.append("<cabecera>").append(strSalto);
			xml.append("<version>").append(escaparXml(lineas[0].trim())).append("</version>").append(strSalto);
			xml.append("<coe>").append(escaparXml(lineas[1].trim())).append("</coe>").append(strSalto);
			xml.append("<tipoenv>").append(escaparXml(lineas[2].trim())).append("</tipoenv>").append(strSalto);
			xml.append("<numenv>").append(escaparXml(lineas[3].trim())).append("</numenv>").append(strSalto);
			xml.append("<fecgen>").append(escaparXml(lineas[4].trim())).append("</fecgen>").append(strSalto);		
			xml.append("<numdocstpcon>").append(escaparXml(lineas[5].trim())).append("</numdocstpcon>").append(strSalto);
			xml.append("<numdocstpproy>").append(escaparXml(lineas[6].trim())).append("</numdocstpproy>").append(strSalto);
			xml.append("<numdocstpterce>").append(escaparXml(lineas[7].trim())).append("</numdocstpterce>").append(strSalto);
			if (lineas[8].length()>19) {
				xml.append("<nid>").append(escaparXml(lineas[8].substring(7,20))).append("</nid>").append(strSalto);
			}						
			xml.append("</cabecera>").append(strSalto);

			//
			// Detalle
			//
			xml.append("<detalle>").append(strSalto);
			
			// Detail parsing starts at index 8, so the line that supplied the nid is also read as
			// a field line.
			String[] detalle = ArrayUtils.subarray(lineas, 8, lineas.length);

			List lineasMultiples = null;
			
			for (int i=0;i<detalle.length;i++) {
				
				String linea = detalle[i];
				
				// Lines of 20 characters or fewer are skipped. A kept line needs at least 27
				// characters and a '#' at index 27 or later, or substring throws and the whole
				// conversion fails with GestorDocException.
				if (linea.length()>19) {

					// Fixed columns: 20 to 23 hold the field code, 24 to 26 the row number
					// (trimmed), and 27 up to the first '#' the value; for example "A001", "  3"
					// and "abc#" at those positions give code A001, row 3 and value abc.
					String codigae = linea.substring(20, 24);
					String fila = escaparXml(linea.substring(24, 27).trim());
					String valor = escaparXml(linea.substring(27, linea.indexOf("#")));

					FilaIgaeIRIS filaIGAE = codigosIGAE.getFila(codigae);
					
					// A blank row number marks a single field, which is written at once as an
					// element named by nomcamp.
					if(StringUtils.isBlank(fila)) {
						
						xml.append("<").append(filaIGAE.getNomcamp()).append(">")
						   .append(valor)
						   .append("</").append(filaIGAE.getNomcamp()).append(">").append(strSalto);	
												
					} else {
						
						// Built as "nomtag@<numfila>row</numfila><campo>value</campo>" so that the
						// node and row can be recovered later with substring calls, and one string
						// sort orders entries by node first.
						String lineaMultiple = filaIGAE.getNomtag()+"@"+
												"<numfila>"+fila+"</numfila>"+
												"<"+filaIGAE.getNomcamp()+">"+valor+"</"+filaIGAE.getNomcamp()+">";
						
						if (lineasMultiples==null) {
							lineasMultiples = new ArrayList();
						}
						
						lineasMultiples.add(lineaMultiple);
						
					}

				}
			}
			
			if (lineasMultiples != null) {
				
				Collections.sort(lineasMultiples); // Ordenamos por nodo y fila.
				
				// Maps each node name to a map from row number to the list of field elements for
				// that row; each level is created the first time its key appears.
				HashMap nodos = new HashMap();
				
				for (Object obj: lineasMultiples) {
				
					String linea = (String)obj;
					String nodo = StringUtils.substringBefore(linea, "@");
					String numFila = StringUtils.substringBetween(linea,"<numfila>","</numfila>");
					
					if (! nodos.containsKey(nodo)) {
						
						HashMap filas = new HashMap();
						List campos = new ArrayList();
						
						campos.add(StringUtils.substringAfter(linea, "</numfila>"));
						
						filas.put(numFila, campos);
						
						nodos.put(nodo, filas);
						
					} else {
						
						HashMap filas = (HashMap)nodos.get(nodo);
						
						if (! filas.containsKey(numFila)) {
							
							List campos = new ArrayList();
							
							campos.add(StringUtils.substringAfter(linea, "</numfila>"));
							
							filas.put(numFila, campos);
							
						} else {
							
							List campos = (List)filas.get(numFila);
							
							campos.add(StringUtils.substringAfter(linea, "</numfila>"));
						}
					}				
				}
				
				if (nodos != null) {
					
					// Nodes come out in HashMap iteration order, which is unspecified, and all of
					// them follow the single fields already written.
					Iterator iter = nodos.entrySet().iterator();
					
					while(iter.hasNext()) {
						
						Map.Entry nodo = (Map.Entry)iter.next();
						
						xml.append("<").append(nodo.getKey()).append(">").append(strSalto);
						
						HashMap hsmFilas = (HashMap)nodo.getValue();
						// TreeMap orders rows by their string keys, so "1", "10" and "2" come out
						// in that order, each key becoming the id attribute.
						Map mapOrdenadoFilas = new TreeMap(hsmFilas);
								
						Iterator iter2 = mapOrdenadoFilas.entrySet().iterator();
						
						while(iter2.hasNext()) {
							Map.Entry fila = (Map.Entry)iter2.next();
							
							xml.append("<row id=\"").append(fila.getKey()).append("\">").append(strSalto);
							
							List camposFila = (List)fila.getValue();
							
							// Field elements within a row are sorted as strings, which orders them
							// by element name.
							Collections.sort(camposFila);
							
							for (Object campo: camposFila) 
							{
								xml.append((String)campo).append(strSalto);
							}
							
							xml.append("</row>").append(strSalto);					
						}
						
						xml.append("</").append(nodo.getKey()).append(">").append(strSalto);
					}

				}
			}
			
			xml.append("</detalle>").append(strSalto);
			
			xml.append("</telcon>").append(strSalto);
			
			// Encoded with Windows-1252, the charset declared in the XML prolog.
			resultado = xml.toString().getBytes("Windows-1252");
			
			return resultado;

		} catch (Exception e) {
			// Any failure, including index or substring errors from malformed lines, is wrapped
			// with this message.
			throw new GestorDocException(
					"Error al generar XML del Telcon", e);
		}

	}

	/**
	 * Replaces the five XML special characters with entities in a single pass, so the '&' of an
	 * inserted entity is not escaped again.
	 */
	private static String escaparXml(String texto) {
		return StringUtils.replaceEach(texto,
				new String[] { "&", "<", ">", "\"", "'" },
				new String[] { "&amp;", "&lt;", "&gt;", "&quot;", "&apos;" });
	}

	/**
	 * Conversión de prueba de un fichero telcon fijo a XML.
	 */
	public static void main(String[] args) {

		// args[0] = TELCON file, args[1] = XML file.
		int tam = args.length;
		// Exactly two arguments are required; any other count prints usage and returns.
		if (tam > 2 || tam < 2) {

			System.out.println(" TCN2XML: Conversor de ficheros TELCON a XML.");
			System.out.println(" Uso: java -jar tcn2pdf.jar <fichero de entrada> <fichero de salida>.");
			System.out.println(" Donde: ");
			System.out.println("      <fichero de entrada> es la ruta completa del fichero telcon. ");
			System.out.println("      <fichero de salida> es la ruta completa del fichero XML. ");			
			return;
			
		}

		String rutaTCN = args[0].trim();
		
		String rutaXML = args[1].trim();
				
		System.out.println("Ruta tcn = " + rutaTCN);
		System.out.println("Ruta xml = " + rutaXML);

		String nombreTCN = FilenameUtils.getBaseName(rutaTCN);
		String pathDestino = FilenameUtils.getFullPath(rutaXML);
		String nombreXML = FilenameUtils.getBaseName(rutaXML);
		String extXML = FilenameUtils.getExtension(rutaXML);

		// Gaps in the output path are filled from the input. For example, "C:/in/a.tcn" and
		// "out.xml" give "C:/in/out.xml". A missing base name becomes "a_tcn", and a missing
		// extension becomes "pdf".
		if (StringUtils.isEmpty(pathDestino)) {
			pathDestino = FilenameUtils.getFullPath(rutaTCN);
		}

		if (StringUtils.isEmpty(nombreXML))
			nombreXML = nombreTCN + "_tcn";
		
		if (StringUtils.isEmpty(extXML))
			extXML = "pdf";
		
		rutaXML = pathDestino + nombreXML + "." + extXML;

		//
		// Variables necesarias
		//		
		FileInputStream isTCN = null;	
		FileOutputStream osXML = null;
		
		File file = new File(rutaTCN);
		byte []bytesTCN = null;
		byte []bytesXML = null;	

		Date hoy;
		SimpleDateFormat sdf;
		try {
	
			hoy = new Date();
			sdf = new SimpleDateFormat("ddMMyyyy");
			sdf.format(hoy);

			//
			// Abrimos el telcon
			//
			isTCN = new FileInputStream(file);
			bytesTCN = IOUtils.toByteArray(isTCN);
			// An empty file is treated as unreadable: the IOException thrown below is caught and
			// reported as a bad input path.
			if (bytesTCN!=null && bytesTCN.length>0)
			{
				
				Transformer transformTcnXml = new TransformTcnXml();
				bytesXML = transformTcnXml.transformar(bytesTCN);

				if (bytesXML!=null && bytesXML.length>0)
				{	
					//
					// Creamos el directorio de la salida si no existe
					//
					File  dirXML = new File(pathDestino);	
					// Creates any missing destination directories before the output stream is
					// opened.
					if(!dirXML.exists()) {					
						dirXML.mkdirs();					
					}
					
					//
					// Salida generada	
					//
					osXML = new FileOutputStream(new File(rutaXML));
					IOUtils.write(bytesXML, osXML);
					
				}
				
			}
			else
			{throw new IOException("El fichero telcon no ha sido leido correctamente. Compruebe si es correcto.");
			}
		}

		catch (FileNotFoundException ioe) {
			System.out.println("El primer parámetro no corresponde a la ruta del fichero telcon. El fichero de entrada no existe.");
			return;
		}
		catch (IOException e) {
			System.out.println("El primer parámetro no corresponde a la ruta del fichero telcon. El fichero de entrada no existe o no es correcto.");
			return;
		} catch (Exception e) {
			System.out.println("Error en la conversion a PDF");
			return;
		} finally {
			// Either stream may still be null here; closeQuietly accepts null and ignores errors
			// on close.
			IOUtils.closeQuietly(isTCN);
			IOUtils.closeQuietly(osXML);
		}
	}

}
