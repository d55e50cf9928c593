/*
 * Wraps a Gson streaming JsonReader so a JSON stream can be pulled one record at a time as
 * org.json JSONObject values. Callers loop on hasNext() and next(), and next() parses the object
 * at the reader's position through parseFields. parseFields copies flat name/value pairs and skips
 * nested values and nulls. Reaching the end of an array marks the run as successful, which
 * didSucceed() reports, and cancel() closes the reader and clears that flag.
 */
package com.evdaren.cashcam.helpers;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;
import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomJsonReader {
	
	/**
	 * Shared by every method; it is null after cancel(), which makes hasNext() return false and
	 * next() return null.
	 */
	JsonReader m_reader = null;
	boolean m_success = false;
	

	public CustomJsonReader(JsonReader reader) {
		m_reader = reader;
	}
	
	public JsonReader getJsonReader() {
		return m_reader;
	}

	public void cancel() {
		try {
			m_reader.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		m_reader = null;
		m_success = false;
	}
	

	/**
	 * Reads one object from BEGIN_OBJECT to END_OBJECT, remembering the last name read and storing
	 * the following scalar under it, while nested objects and arrays are skipped whole. Returns
	 * null if reading fails midway.
	 */
	private JSONObject parseFields() {
		JSONObject fields = new JSONObject();
		long tempLong = 0;
		double tempDouble = 0;
		try {
			m_reader.beginObject();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			String name = "";
			while(m_reader.peek() != JsonToken.END_OBJECT) {
				switch(m_reader.peek()) {
					case NAME:
						name = m_reader.nextName();
						break;
					case STRING:
						fields.put(name, m_reader.nextString());
						break;
					case NUMBER:
						boolean isLong = false;
						try {
							// Whole-valued numbers are stored as long and others as double: "12"
							// and "1e3" become 12 and 1000, while "2.5" stays 2.5.
							String number = m_reader.nextString();
							tempDouble = Double.parseDouble(number);
							if(tempDouble == Math.floor(tempDouble)) {
								// exact from the literal, as a double holds whole numbers only up to 2^53
								tempLong = new BigDecimal(number).longValue();
								isLong = true;
							}
							if(isLong == true) {
								fields.put(name, tempLong);
							} else {
								fields.put(name, tempDouble);
							}
						} catch(NumberFormatException e) {
							fields.put(name, m_reader.nextInt());
						}
						break;
					case BOOLEAN:
						fields.put(name, m_reader.nextBoolean());
						break;
					case NULL:
						m_reader.skipValue();
						break;
					default:
						m_reader.skipValue();
						break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch(JSONException e) {
			e.printStackTrace();
			return null;
		}
		try {
			m_reader.endObject();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fields;
	}
	
	public boolean didSucceed() {
		return m_success;
	}

	public boolean hasNext() {
		boolean hasNext = false;
		if(m_reader != null) {
			try {
				if(m_reader.peek() != JsonToken.END_DOCUMENT) {
					hasNext = true;
				}
			} catch (IOException e) {
				e.printStackTrace();
				hasNext = false;
			}
		}
		return hasNext;
	}

	public JSONObject next() {
		boolean beginObject = true;
		JSONObject object = null;
		
		if(m_reader != null) {
			JsonToken token;
			try {
				token = m_reader.peek();
				// END_ARRAY ends the records, so success is flagged and null is returned without
				// consuming the token.
				if(token == JsonToken.END_ARRAY) {
					 m_success = true;
					 return object;
				}
				if(token == JsonToken.BEGIN_OBJECT) {
					beginObject = true;
				} else {
					beginObject = false;
				}
			} catch (IOException e) {
				e.printStackTrace();
				token = null;
			} catch(Exception e) {
				e.printStackTrace();
			}
			object = new JSONObject();
			
			try {
				if(beginObject) {
					object = this.parseFields();
				} else {
					try {
						m_reader.nextNull();
					} catch(IOException e) {
						e.printStackTrace();
					}
				}
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}
		

		return object;
	}
}
