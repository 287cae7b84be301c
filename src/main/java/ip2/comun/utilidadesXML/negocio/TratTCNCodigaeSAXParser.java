/*
 * Parses an XML document of rows with codigae, nomcamp and nomtag elements into a Hashtable of
 * DIGAE objects keyed by the codigae text. Each constructor runs the whole parse, so the table is
 * complete when construction returns. startDocument creates the table; a start tag clears a value
 * and raises its flag, characters appends to the raised one, and an end tag lowers the flag and
 * may store an entry.
 */
package ip2.comun.utilidadesXML.negocio;

import java.io.InputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TratTCNCodigaeSAXParser extends DefaultHandler {
	
	// Nodo de datos
	private String valnomcamp;
	private String cigae;
	private String valnomtag;
	
	// Contenedores de datos
	private Hashtable ElemTodosCodIGAE;
	
	// Auxiliares
	private boolean haytextoCodIgae;
	/**
	 * characters reads at most one flag, checked in the order codigae, nomcamp, nomtag.
	 */
	private boolean haytextoNomCamp;
	private boolean haytextoNomTag;
	
	/**
	 * Set when the first nomtag closes and never cleared, so from then on every end tag stores an
	 * entry built from the current values.
	 */
	private boolean encontrado;
	
	private int i;
	
	private String indice;
	
	// Constructor
	public TratTCNCodigaeSAXParser(String url){
		this.valnomcamp="";
		this.cigae="";
		this.valnomtag="";
		
		haytextoCodIgae = false;
		haytextoNomCamp = false;
		haytextoNomTag = false;
		encontrado = false;
		
		i=0;
		
		// Parsing runs in the constructor. Any failure, including the empty-result SAXException
		// from endDocument, is thrown as IllegalArgumentException.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser saxParser;
		try {
			// These two features stop the parser from loading external general and parameter
			// entities.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxParser = factory.newSAXParser();
			saxParser.parse(url, this);
		} catch (Throwable t) {
			throw new IllegalArgumentException("No se pudo leer el fichero de c\u00f3digos IGAE", t);
		}
	}
	
	// Constructor
	public TratTCNCodigaeSAXParser(InputStream ficheroCodIGAE){
			
			this.valnomcamp="";
			this.cigae="";
			this.valnomtag="";
			
			haytextoCodIgae = false;
			haytextoNomCamp = false;
			haytextoNomTag = false;
			encontrado = false;
			
			i=0;
			
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser saxParser;
				try {
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					saxParser = factory.newSAXParser();
					saxParser.parse(ficheroCodIGAE, this);
				} catch (Throwable t) {
					throw new IllegalArgumentException("No se pudo leer el fichero de c\u00f3digos IGAE", t);
				}
	}
	
	public void startDocument() throws SAXException {
		ElemTodosCodIGAE = new Hashtable();
	}

	/**
	 * An empty table aborts the parse here, and the constructors turn that into an exception.
	 */
	public void endDocument() throws SAXException {
		// Si no ha sacado nada, error
		if (ElemTodosCodIGAE.size() == 0)
			throw new SAXException(getClass().getName() + 
				"[processString]" + "invalid call " +
				"(codIGAE not found)");		
	}	

	public void startElement(String namespaceURI, String lName, String qName, Attributes attrs) throws SAXException{
		
		if (qName.equals("fila")){
			
		} else if(qName.equals("codigae")) {
			haytextoCodIgae = true;
			this.cigae="";
		} else if(qName.equals("nomcamp")) {
			haytextoNomCamp= true;
			this.valnomcamp="";
		} else if(qName.equals("nomtag")) {
			haytextoNomTag= true;
			this.valnomtag="";
		}
	}

	// Datos del elemento
	public void characters(char[] ch, int start, int length){
		if(haytextoCodIgae){
			// Each chunk is trimmed before it is appended, so whitespace at the edges of every
			// chunk is dropped, not only at the ends of the text.
			this.cigae+=new String(ch, start, length).trim();
		} else if(haytextoNomCamp){
			this.valnomcamp+=new String(ch, start, length).trim();
		} else if(haytextoNomTag){
			this.valnomtag+=new String(ch, start, length).trim();
		}
	}
	
	// Ignoramos los espacios en blanco
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException{
	}
	
	// Fin del elemento
	public void endElement(String namespaceURI, String sName, String qName) throws SAXException {
		
		if(qName.equals("codigae")) {
			haytextoCodIgae = false;
		} else if(qName.equals("nomcamp")) {
			haytextoNomCamp = false;
		} else if(qName.equals("nomtag")) {
			haytextoNomTag = false;
			
			// A partir de los datos leidos construimos el objeto
			encontrado = true;
		}

		// Guardamos en la tabla clave-objeto
		if(encontrado){
			// When a new codigae closes, an entry is stored under it with the previous row's
			// nomcamp and nomtag, and it is replaced once that row's nomtag closes. For duplicate
			// codes the last stored entry remains.
			DIGAE digae = new DIGAE(this.cigae,this.valnomcamp,this.valnomtag);
			ElemTodosCodIGAE.put(this.cigae,digae);
		}
	}
	
	/**
	 * Returns the live table, not a copy; keys are codigae strings and values are DIGAE objects.
	 */
	public Hashtable getElemTodosCodIgaeIris(){
		return ElemTodosCodIGAE;
	}
}
