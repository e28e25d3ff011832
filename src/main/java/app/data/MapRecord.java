/*
 * Holds one map record's header and payload bytes with its name, length and mode; each instance
 * gets its own NamedList, while sharedOptions is one Registry for all.
 */
package app.data;

import app.core.NamedList;
import app.core.Registry;

public class MapRecord {
	
	public static Registry sharedOptions = new Registry();
	  public byte[] header;
	  public byte[] payload;
	  
	  public String name;
	  public short length;
	  public byte mode;
	  public NamedList map;
	  
	  public MapRecord() {
	    this.map = new NamedList("DataMap.vecPointMap");
	  }
	  
	  public void setHeader(byte[] header) {
	    this.header = header;
	  }
	  
	  public void setPayload(byte[] payload) {
	    this.payload = payload;
	  }

}
