/*
 * Parses XML that groups rows under tipo elements into two Hashtables keyed by each tipo's nombre
 * attribute. One maps to a Combo array of every row, the other to only the rows whose indbaja
 * equals N in any case. Each constructor takes a URL, stream or byte array and runs the whole
 * parse, printing any failure instead of throwing, so the tables may be empty, or null when
 * parsing never reached startDocument. Rows accumulate in listCombo and listComboA as they close
 * and move into the tables when their tipo closes.
 */
package ip2.comun.utilidadesXML.negocio;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TratTCNComboSaxParser extends DefaultHandler {
	
	// Nodo de datos
	private String vTipo;
	private String vCodigo;
	private String vDesc;
	private String vIndBaja;
	
	// Contenedores de datos
	private Hashtable ElemTodos;
	/**
	 * Per tipo, only rows whose indbaja equals N ignoring case.
	 */
	private Hashtable ElemAlta;
	
	// Auxiliares
	private boolean encontrado;
	private boolean haytextoCod;
	private boolean haytextoDes;
	private boolean haytextoTipo;
	private boolean haytextoIndBaja;
	
	/**
	 * Rows of the tipo being read; replaced with empty arrays after each tipo is stored, so each
	 * stored array holds only that tipo's rows.
	 */
	private Combo listCombo[];
	private Combo listComboA[];
	private int i;
	
	// Constructor
	public TratTCNComboSaxParser(String url){
		this.vTipo="";
		this.vCodigo="";
		this.vDesc="";
		this.vIndBaja="";
	
		
		encontrado = false;
		haytextoCod = false;
		haytextoDes = false;
		haytextoTipo = false;
		haytextoIndBaja = false;
		
		listCombo = null;
		listComboA = null;
		i=0;
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		try {
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			saxParser.parse(url, this);
		} catch (Throwable t) {
			// Failures, including the empty-result SAXException from endDocument, are only
			// printed, so the object is still created.
			t.printStackTrace();
		}
	}
	
	// Constructor
	public TratTCNComboSaxParser(InputStream ficheroCOMBO){
		this.vTipo="";
		this.vCodigo="";
		this.vDesc="";
		this.vIndBaja="";
	
		
		encontrado = false;
		haytextoCod = false;
		haytextoDes = false;
		haytextoTipo = false;
		haytextoIndBaja = false;
		
		listCombo = null;
		listComboA = null;
		i=0;
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxParser = factory.newSAXParser();
				saxParser.parse(ficheroCOMBO, this);
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}
	
	// Constructor
	public TratTCNComboSaxParser(byte[] ficheroCOMBO){
		this.vTipo="";
		this.vCodigo="";
		this.vDesc="";
		this.vIndBaja="";
	
		
		encontrado = false;
		haytextoCod = false;
		haytextoDes = false;
		haytextoTipo = false;
		haytextoIndBaja = false;
		
		listCombo = null;
		listComboA = null;
		i=0;
		
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
			try {
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				saxParser = factory.newSAXParser();
				// The byte array is wrapped in an InputSource without a set encoding, so the
				// parser detects the encoding from the bytes.
				saxParser.parse(new InputSource(new ByteArrayInputStream(ficheroCOMBO)), this);
			} catch (Throwable t) {
				t.printStackTrace();
			}
	}

	
	/**
	 * The arrays start empty, not null, so endElement can copy them for the first row.
	 */
	public void startDocument() throws SAXException {
		ElemTodos = new Hashtable();
		ElemAlta = new Hashtable();
		
		listCombo = new Combo[0];
		listComboA = new Combo[0];

	}

	/**
	 * Thrown when no tipo was stored; the constructors catch and print it, leaving the empty
	 * tables in place.
	 */
	public void endDocument() throws SAXException {
		// Si no ha sacado nada, error
		if (ElemTodos.size() == 0)
			throw new SAXException(getClass().getName() + 
				"[processString]" + "invalid call " +
				"(COMBOS not found)");		
	}	
	
	/**
	 * Returns defaultValue when the attribute is absent.
	 */
	private  String resolveAttrib(String uri, String localName, Attributes attribs, String defaultValue) {
	      String tmp = attribs.getValue(uri, localName);
	      return  (tmp != null) ? tmp : defaultValue;
	   }

	
	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException{
		
		String tmp ="";
				
		// vTipo takes the nombre attribute at the start tag, or "" when it is absent; a later tipo
		// with the same name replaces the earlier one in both tables.
		if (qName.equals("tipo")){ 
			
			tmp = resolveAttrib(namespaceURI,"nombre",attrs,"");
			
			this.vTipo= tmp;
			haytextoTipo = true;
			i++;
			
		} else if (qName.equals("fila")){ 
			
		} else if(qName.equals("cod")) {
			haytextoCod = true;
			this.vCodigo="";
		} else if(qName.equals("des")) {
			haytextoDes= true;
			this.vDesc="";
		} else if(qName.equals("indbaja")) {
			haytextoIndBaja= true;
			this.vIndBaja="";
		} 
	}
	
	
	// Datos del elemento
	public void characters(char[] ch, int start, int length){
		
		// The flags are tested independently and each chunk is trimmed before it is appended, so
		// whitespace at chunk edges is dropped.
		if(haytextoCod)	this.vCodigo+=new String(ch, start, length).trim();
				
		if(haytextoDes)	this.vDesc+=new String(ch, start, length).trim();
						
		if(haytextoIndBaja)	this.vIndBaja+=new String(ch, start, length).trim();
		
	}
	
	// Ignoramos los espacios en blanco
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{
	}
	
	// Fin del elemento
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		
		if(qName.equals("cod")) {
			haytextoCod = false;
						
		} else if(qName.equals("des")) {
			haytextoDes = false;
						
		} else if(qName.equals("indbaja")) {
			// A row is recorded only when its indbaja closes, using the cod and des last read, so
			// indbaja must follow them in each row.
			haytextoIndBaja = false;
			
			/* Si es de alta, se agrega el combo a una tabla de combos de alta */
			
			if (vIndBaja.equalsIgnoreCase("N")){
				Combo comboAlta = new Combo(vCodigo,vDesc,vIndBaja);
				// Grows the list by one: tempAlta refers to the current array, whose elements are
				// copied into a new array one longer, and the new Combo goes in the last slot.
				Combo tempAlta[] = new Combo[listComboA.length];
				tempAlta = listComboA;
				listComboA = new Combo[tempAlta.length+1];
			    for(int i = 0; i < tempAlta.length; i++)
			         listComboA[i] = tempAlta[i];
			    listComboA[tempAlta.length] = comboAlta;
			    tempAlta = null;
			}
			
			// Every row goes into listCombo whatever its indbaja value, as a separate Combo object
			// from the one added to listComboA.
			Combo combo = new Combo(vCodigo,vDesc,vIndBaja);
			

			
			Combo temp[] = new Combo[listCombo.length];
			temp = listCombo;
			listCombo = new Combo[temp.length+1];
		    for(int i = 0; i < temp.length; i++)
		         listCombo[i] = temp[i];
		    listCombo[temp.length] = combo;
		    temp = null;

			
		} else if(qName.equals("tipo")) {
			
			haytextoTipo = false;
			// A partir de los datos leidos construimos el objeto
			encontrado = true;
			
		} 

		// Guardamos en la tabla clave-objeto
		if(encontrado){

			// Stores both lists under the tipo name, then starts fresh arrays; rows read outside
			// any tipo end up under the next tipo that closes.
			ElemTodos.put(vTipo,listCombo);
			ElemAlta.put(vTipo,listComboA);
			encontrado=false;
			listCombo = new Combo[0];
			listComboA = new Combo[0];
		}
	}
	
	/**
	 * Returns the live table of all rows per tipo, or null if parsing failed before startDocument.
	 */
	public Hashtable getTodosTipoCombo(){
		return ElemTodos;
	}
	
	public Hashtable getAltaTipoCombo(){
		return ElemAlta;
	}
	
	/**
	 * Returns null when parsing never started or no tipo has that name; the array includes rows
	 * with any indbaja value.
	 */
	public Combo[ ] getTipoCombo (String tipo){
		if (ElemTodos == null) return null;
		return  (Combo[]) ElemTodos.get(tipo);
	}
	

}
