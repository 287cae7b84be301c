/*
 * Wraps a Quartz JobDataMap holding the key/value data a scheduled job receives, so callers can
 * store and read it without using Quartz types. Every public method forwards to the single
 * datosEjecucionTarea map. Typed puts store boxed values, putAsString stores their text form, and
 * each get reads them back with the matching conversion. The protected map accessors let
 * DetalleTarea bind a DatosTarea to the same map instance a JobDetail holds.
 */
package ip2.comun.planificador.negocio;

import java.io.Serializable;
import java.util.Map;

import org.quartz.JobDataMap;

public class DatosTarea {
	
	/**
	 * Set in every constructor, but setJobDataMap may replace it with any reference; a null one
	 * makes every forwarding method throw NullPointerException.
	 */
	private JobDataMap datosEjecucionTarea;
	
	public DatosTarea() {
		this.datosEjecucionTarea = new JobDataMap();
	}
	
	public DatosTarea(Map<Serializable,Serializable> datos) {
		this.datosEjecucionTarea = new JobDataMap(datos);
	}
	
	/**
	 * Replaces the reference instead of copying entries. This is how DetalleTarea.getDatosTarea
	 * makes this wrapper act directly on a JobDetail's map.
	 */
	protected void setJobDataMap(JobDataMap jobDataMap) {
		this.datosEjecucionTarea = jobDataMap;
	}
	
	protected JobDataMap getJobDataMap() {
		return this.datosEjecucionTarea;
	}
        
        /**
         * Plain lookup with no conversion; it returns null for an absent key.
         */
        @SuppressWarnings("rawtypes")
        public Object get(Object clave) {
            return this.datosEjecucionTarea.get(clave);
        }
	
        @SuppressWarnings("unchecked")
	public void putAll(Map<Serializable,Serializable> map) {
		this.datosEjecucionTarea.putAll(map);
	}
	
	/**
	 * Primitive puts store boxed values: put("n", 5) stores an Integer, which getInt can read but
	 * the FromString getters cannot, because they expect text.
	 */
	public void put(String clave, int valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	public void put(String clave, long valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	public void put(String clave, float valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	public void put(String clave, double valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	public void put(String clave, boolean valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	public void put(String clave, char valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	public void put(String clave, String valor) {
		this.datosEjecucionTarea.put(clave,valor);
	}
	
	/**
	 * Returns the value previously stored under clave, or null. It accepts non-String keys, and
	 * any such key makes getClaves throw ArrayStoreException.
	 */
	@SuppressWarnings("rawtypes")
	public Object put(Object clave, Object valor) {
		return this.datosEjecucionTarea.put(clave,valor);
	}
	
	/**
	 * Stores the text form: putAsString("n", 5) stores "5", which is read back with
	 * getIntFromString or getIntegerFromString rather than getInt.
	 */
	public void putAsString(String clave, boolean valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, Boolean valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, char valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, Character valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, double valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, Double valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, float valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, Float valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, int valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, Integer valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, long valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	public void putAsString(String clave, Long valor) {
		this.datosEjecucionTarea.putAsString(clave,valor);
	}
	
	/**
	 * The typed getters cast rather than parse, so they fail on values stored as text by
	 * putAsString.
	 */
	public int getInt(String clave) {
		return this.datosEjecucionTarea.getInt(clave);
	}
	
	public long getLong(String clave) {
		return this.datosEjecucionTarea.getLong(clave);
	}
	
	public float getFloat(String clave) {
		return this.datosEjecucionTarea.getFloat(clave);
	}
	
	public double getDouble(String clave) {
		return this.datosEjecucionTarea.getDouble(clave);
	}
	
	public boolean getBoolean(String clave) {
		return this.datosEjecucionTarea.getBoolean(clave);
	}
	
	public char getChar(String clave) {
		return this.datosEjecucionTarea.getChar(clave);
	}
	
	public String getString(String clave) {
		return this.datosEjecucionTarea.getString(clave);
	}
	
	public int getIntFromString(String clave) {
		return this.datosEjecucionTarea.getIntFromString(clave);
	}
	
	public Integer getIntegerFromString(String clave) {
		return this.datosEjecucionTarea.getIntegerFromString(clave);
	}
	
	public boolean getBooleanValueFromString(String clave) {
		return this.datosEjecucionTarea.getBooleanValueFromString(clave);
	}
	
	public Boolean getBooleanFromString(String clave) {
		return this.datosEjecucionTarea.getBooleanFromString(clave);
	}
	
	public char getCharFromString(String clave) {
		return this.datosEjecucionTarea.getCharFromString(clave);
	}
	
	public Character getCharacterFromString(String clave) {
		return this.datosEjecucionTarea.getCharacterFromString(clave);
	}
	
	public double getDoubleValueFromString(String clave) {
		return this.datosEjecucionTarea.getDoubleValueFromString(clave);
	}
	
	public Double getDoubleFromString(String clave) {
		return this.datosEjecucionTarea.getDoubleFromString(clave);
	}
	
	public float getFloatValueFromString(String clave) {
		return this.datosEjecucionTarea.getFloatValueFromString(clave);
	}
	
	public Float getFloatFromString(String clave) {
		return this.datosEjecucionTarea.getFloatFromString(clave);
	}
	
	public long getLongValueFromString(String clave) {
		return this.datosEjecucionTarea.getLongValueFromString(clave);
	}
	
	public Long getLongFromString(String clave) {
		return this.datosEjecucionTarea.getLongFromString(clave);
	}

	/**
	 * The array is sized to the entry count, so an empty map yields a zero-length array; the order
	 * follows the key set's iteration.
	 */
	public String[] getClaves() {
		return (String[])this.datosEjecucionTarea.keySet().toArray(new String[this.datosEjecucionTarea.size()]);
	}
}
