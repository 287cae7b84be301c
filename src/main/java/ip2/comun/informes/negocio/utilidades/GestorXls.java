package ip2.comun.informes.negocio.utilidades;

import ip2.comun.excepciones.negocio.ExcepcionTecnicaInformes;
import ip2.comun.trazas.negocio.Traza;
import ip2.comun.utilidades.desarrollo.DevHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.Region;

/**
 * Clase de utilidad para manejar ficheros XLS.
 * Contiene métodos estáticos que realizan distintas operaciones
 * en hojas de excel, tales como concatenar varias hojas.
 */
public class GestorXls {

    
    /**
     * Concatena varios ficheros xls en un nuevo fichero xls.
     * @param nombresFicherosOrigen los ficheros xls a concatenar
     * @param nombreFicheroDestino el fichero xls que se creará a partir
     * de estos ficheros
     */
    public static void concatenarXls(String[] nombresFicherosOrigen, String nombreFicheroDestino)
        throws ExcepcionTecnicaInformes {
        final Object[] ARGS = {nombresFicherosOrigen, nombreFicheroDestino};
        final String METODO = "concatenarXls()";                        
        HSSFWorkbook workBookDestino = null;
        HSSFWorkbook workbookOrigen = null;
        //Comprobación de parámetros
        DevHelper.comprobarArgumentosNulos(new String[] {"nombresFicherosOrigen", "nombreFicheroDestino"}, 
            ARGS, "concatenarXls");
        if ("".equals(nombreFicheroDestino)){
            throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.005",
                GestorXls.class.getName(),
                METODO,
                ARGS,
                "Se proporcionó un nombre de fichero de destino vacío");
        } 
        try {
            workBookDestino = new HSSFWorkbook();
            ArrayList<String> listaNombres = null;
            int numeroFicheros = nombresFicherosOrigen.length;
            for (int i=0; i < numeroFicheros; i++){
                // The list is created on the first source file. With an empty array no sheets are
                // added, and a workbook without sheets is still written.
                if (listaNombres == null){
                    listaNombres = new ArrayList<String>();
                }
                String nombreFicheroOrigen = nombresFicherosOrigen[i];
                // The stream is closed as soon as the workbook has been parsed into memory.
                try (FileInputStream entrada = new FileInputStream(nombreFicheroOrigen)) {
                    workbookOrigen = new HSSFWorkbook(entrada);
                }
                for (int j = 0; j < workbookOrigen.getNumberOfSheets(); j++) {
                    HSSFSheet hojaOrigen = workbookOrigen.getSheetAt(j);
                    //El nombre de la hoja no puede superar los 26 caracteres
                    String nombreHojaOrigen = (hojaOrigen.getSheetName().length()<=26)?    
                        hojaOrigen.getSheetName(): hojaOrigen.getSheetName().substring(0,26);
                    // Truncating to 26 characters keeps the name plus a suffix up to " (99)"
                    // within Excel's 31-character limit for sheet names.
                    HSSFSheet hojaDestino = workBookDestino.createSheet(obtenerNombreHoja(listaNombres,
                        nombreHojaOrigen));
                    copiarHoja(hojaDestino, hojaOrigen);
                }
            }
            // The destination is opened only after every source has been read, so a read failure
            // never creates or truncates it.
            try (FileOutputStream fileOut = new FileOutputStream(nombreFicheroDestino)) {
                workBookDestino.write(fileOut);
            }
        }catch (FileNotFoundException fnfEx){
            // FileInputStream throws this too, so a missing source file also ends up here, not
            // only the destination.
            throw new ExcepcionTecnicaInformes(
                "FRACC.REC.TEC.015",
                GestorXls.class.getName(),
                METODO,
                ARGS,
                fnfEx, "No se encontró el fichero destino");            
        }
        catch (IOException ioEx) {
            throw new ExcepcionTecnicaInformes(Constantes.ID_TRAZA_GIN + ".TEC.006",
                GestorXls.class.getName(),
                METODO,
                ARGS,
                ioEx, "Ocurrió un problema de E/S");
        }finally {
            // Close failures are only traced, so they never replace an exception already thrown
            // from the try block.
            try{
                if (workBookDestino != null) workBookDestino.close();
                if (workbookOrigen != null) workbookOrigen.close();
            }catch(Exception e){
                Traza.warn(Constantes.ID_TRAZA_GIN, GestorXls.class, METODO, 
                    "Ocurrió un problema al cerrar recursos, pero no se propagará la exepción de la que se deja traza",
                    e);
            } 
        }        
    }
    
    
    
    //---------------------------------------------------------------------------------------------
    //------------------------ MÉTODOS PRIVADOS -------------------------------------------------
    //---------------------------------------------------------------------------------------------
    
    //El nombre de la hoja no puede superar los 26 caracteres y no pueden existir dos hojas con
    //el mismo nombre
    
    private static String obtenerNombreHoja(ArrayList<String>listaNombres, String nombreNuevo){
        // The suffix is bumped until the name matches none already present, ignoring case. Example:
        // with ["Datos", "Datos (1)"] already present, a new "Datos" becomes "Datos (2)". The
        // result is registered before returning, so later sheets see it.
        String nombreHoja = nombreNuevo;
        int indice = 0;//Usado para la numeración a partir del 1 cuando el nombre está repetido
        while (existeNombre(listaNombres, nombreHoja)){
            indice++;
            //Número entre paréntesis separado del nombre genuino por un espacio en blanco
            nombreHoja = new StringBuilder(nombreNuevo).append(" ").append("(").append(indice).
                append(")").toString();                
        }
        
        listaNombres.add(nombreHoja);
        return nombreHoja;
    }

    private static boolean existeNombre(ArrayList<String> listaNombres, String nombreHoja) {
        for (String nombre : listaNombres) {
            if (nombreHoja.equalsIgnoreCase(nombre)) {
                return true;
            }
        }
        return false;
    }


    private static void copiarHoja(HSSFSheet hojaDestino, HSSFSheet hojaOrigen) {
        copiarHoja(hojaDestino, hojaOrigen,true);
    }

    private static void copiarHoja(HSSFSheet hojaDestino, HSSFSheet hojaOrigen, boolean copiarEstilo) {
        int maxColumnNum = 0;
        // The cache is created per sheet, so styles are cloned again for every sheet. With
        // copiarEstilo false the map is null and cells keep the default style.
        Map<Integer, HSSFCellStyle> estilo = (copiarEstilo)? new HashMap<Integer, HSSFCellStyle>(): null;
        for (int i = hojaOrigen.getFirstRowNum(); i <= hojaOrigen.getLastRowNum(); i++) {
            HSSFRow filaOrigen = hojaOrigen.getRow(i);
            // A row is created even when the source row is null, so row indices stay the same in
            // the copy.
            HSSFRow filaDestino = hojaDestino.createRow(i);
            if (filaOrigen != null) {
                copiarFila(hojaOrigen, hojaDestino, filaOrigen, filaDestino, estilo);
                if (filaOrigen.getLastCellNum() > maxColumnNum) {
                    maxColumnNum = filaOrigen.getLastCellNum();
                }
            }
        } 
        //Hay que ajustar el ancho de las columnas "a mano" porque si no lo 
        //copia con un ancho por defecto
        for (int i = 0; i <= maxColumnNum; i++) {
            hojaDestino.setColumnWidth(i, hojaOrigen.getColumnWidth(i));
        }        
    }

    private static void copiarFila(HSSFSheet hojaOrigen, 
        HSSFSheet hojaDestino, 
        HSSFRow filaOrigen, 
        HSSFRow filaDestino, 
        Map<Integer, HSSFCellStyle> estilo) {
        // The set starts with the regions already merged in the destination sheet, so each
        // region is added only once.
        Set<Region> mergedRegions = new TreeSet<Region>();
        for (int k = 0; k < hojaDestino.getNumMergedRegions(); k++) {
            mergedRegions.add(hojaDestino.getMergedRegionAt(k));
        }
        filaDestino.setHeight(filaOrigen.getHeight());
        for (int j = filaOrigen.getFirstCellNum(); j <= filaOrigen.getLastCellNum(); j++) {
            HSSFCell celdaOrigen = filaOrigen.getCell(j);
            HSSFCell celdaDestino = filaDestino.getCell(j);
            if (celdaOrigen != null) {
                if (celdaDestino == null) {
                    celdaDestino = filaDestino.createCell(j);
                }
                copiarCelda(celdaOrigen, celdaDestino, estilo);
                // Each cell scans every merged region of the source sheet.
                Region mergedRegion = getMergedRegion(hojaOrigen, filaOrigen.getRowNum(), celdaOrigen.getCellNum());
                if (mergedRegion != null) {
                    Region newMergedRegion = new Region(mergedRegion.getRowFrom(), mergedRegion.getColumnFrom(), 
                        mergedRegion.getRowTo(), mergedRegion.getColumnTo());
                    if (isNewMergedRegion(newMergedRegion, mergedRegions)) {
                        mergedRegions.add(newMergedRegion);
                        hojaDestino.addMergedRegion(newMergedRegion);
                    }
                }
            }
        }        
    }

    private static void copiarCelda(HSSFCell celdaOrigen, HSSFCell celdaDestino, Map<Integer, HSSFCellStyle> estilo) {
        if (estilo != null) {
            // mismo libro: se comparte el estilo de la celda origen
            if (celdaOrigen.getSheet().getWorkbook() == celdaDestino.getSheet().getWorkbook()) {
                celdaDestino.setCellStyle(celdaOrigen.getCellStyle());
            } else {
                // reutilizar el estilo si ya se creó en el libro destino
                int stHashCode = celdaOrigen.getCellStyle().hashCode();
                HSSFCellStyle newCellStyle = estilo.get(stHashCode);
                if (newCellStyle == null) {
                    //nuevo estilo y valor en el índice
                    newCellStyle = celdaDestino.getSheet().getWorkbook().createCellStyle();
                    newCellStyle.cloneStyleFrom(celdaOrigen.getCellStyle());
                    estilo.put(stHashCode, newCellStyle);
                }
                celdaDestino.setCellStyle(newCellStyle);
            }
        }
        // Formulas are copied as text, not as their cached result. Any other type leaves the
        // destination cell with no value.
        switch (celdaOrigen.getCellType()) {
            case HSSFCell.CELL_TYPE_STRING:
                celdaDestino.setCellValue(celdaOrigen.getStringCellValue());
                break;
            case HSSFCell.CELL_TYPE_NUMERIC:
                celdaDestino.setCellValue(celdaOrigen.getNumericCellValue());
                break;
            case HSSFCell.CELL_TYPE_FORMULA:
                celdaDestino.setCellFormula(celdaOrigen.getCellFormula());
                break;
            case HSSFCell.CELL_TYPE_BLANK:
                celdaDestino.setCellType(HSSFCell.CELL_TYPE_BLANK);
                break;
            case HSSFCell.CELL_TYPE_BOOLEAN:
                celdaDestino.setCellValue(celdaOrigen.getBooleanCellValue());
                break;
            case HSSFCell.CELL_TYPE_ERROR:
                celdaDestino.setCellErrorValue(celdaOrigen.getErrorCellValue());
                break;
            default:
                break;
        }

    }

    private static Region getMergedRegion(HSSFSheet hojaOrigen, int numFila, short numCelda) {
        for (int i = 0; i < hojaOrigen.getNumMergedRegions(); i++) {
            Region merged = hojaOrigen.getMergedRegionAt(i);
            if (merged.contains(numFila, numCelda)) {
                return merged;
            }
        }
        return null;
    }

    private static boolean isNewMergedRegion(Region region, Collection<Region> mergedRegions) {
        return !mergedRegions.contains(region);
    }
    
    
        
}
