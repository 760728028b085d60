/*
 * Buffers typed values, writes them as one record in a MIDP record store and reads them back.
 * types and writeValues are parallel vectors: putByte and putShort append a value plus its type
 * code, and save serializes each value by that code. load decodes a record using the same types
 * sequence and fills readValues, which getByte and getShort index. The caller must therefore queue
 * the same types, in the same order, before loading. Each save or load opens and closes the named
 * store itself.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

public final class RecordManager {
	
	// contents written into the store
	private Vector writeValues = new Vector();
	// contents read from the store
	private Vector readValues = new Vector();
	// types written into the store
	private Vector types = new Vector();
	
	/**
	 * readValues is kept, so values from the last load stay readable after clearing.
	 */
	public final void clear() {
		writeValues.removeAllElements();
		types.removeAllElements();
	}
	
	private static void addBoolean(Vector v, boolean b) {
		v.addElement(new Boolean(b));
	}
	
	private static void addByte(Vector v, byte b) {
		v.addElement(new Byte(b));
	}
	
	private static void addChar(Vector v, char c) {
		v.addElement(new Character(c));
	}
	
	private static void addString(Vector v, String s) {
		v.addElement(s);
	}
	
	private static void addShort(Vector v,short s) {
		v.addElement(new Short(s));
	}
	
	private static void addInt(Vector v, int i) {
		v.addElement(new Integer(i));
	}
	
	private static void addFloat(Vector v, float f) {
		v.addElement(new Float(f));
	}
	
	private static void addLong(Vector v, long l) {
		v.addElement(new Long(l));
	}
	
	private static void addDouble(Vector v, double d) {
		v.addElement(new Double(d));
	}
	
	/**
	 * Type codes 1 here and 5 in putShort select the byte and short cases in save and load.
	 */
	public final void putByte(byte b) {
		writeValues.addElement(new Byte(b));
		types.addElement(new Byte((byte) 1));
	}
	
	public final void putShort(short s) {
		writeValues.addElement(new Short(s));
		types.addElement(new Byte((byte) 5));
	}
	
	/**
	 * index counts values in types order; a ClassCastException follows if that slot was not loaded
	 * as a byte.
	 */
	public final byte getByte(int index) {
		return ((Byte)readValues.elementAt(index)).byteValue();
	}
	
	public final short getShort(int index) {
		return ((Short)readValues.elementAt(index)).shortValue();
	}
	
	/**
	 * Store a record
	 * @param name The Record name
	 * @param recID The Record ID
	 */
	public final boolean save(String name, int recID) {
		// Both vectors must be non-empty and of equal size, since each type code is paired with
		// the value at the same index.
		if (( types == null ) || (types.size() == 0)) {
			System.out.println("Loading RMS Failed !!");
			return false;
		}
		if (( writeValues == null ) || (writeValues.size() == 0)) {
			System.out.println("Loading RMS Failed !!");
			return false;
		}
		if (writeValues.size() != types.size()) {
			System.out.println("Loading RMS Failed !!");
			return false;
		}
		RecordStore store = null;
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			// openStore gives null for names over 32 characters or on failure; the later
			// getNumRecords call then throws, and the catch returns false.
			store = openStore(name);
			
			for (int i = 0; i < types.size(); i++) {
				switch (((Byte)types.elementAt(i)).byteValue()) {
				case 0 :
					dos.writeBoolean(((Boolean)writeValues.elementAt(i)).booleanValue());
					break;
				case 1 :
					dos.writeByte(((Byte)writeValues.elementAt(i)).byteValue());
					break;
				case 2 :
					dos.writeChar(((Character)writeValues.elementAt(i)).charValue());
					break;
				case 3 :
					dos.writeChars((String)writeValues.elementAt(i));
					break;
				case 4 :
					dos.writeUTF((String)writeValues.elementAt(i));
					break;
				case 5 :
					dos.writeShort(((Short)writeValues.elementAt(i)).shortValue());
					break;
				case 6 :
					dos.writeInt(((Integer)writeValues.elementAt(i)).intValue());
					break;
				case 7 :
					dos.writeLong(((Long)writeValues.elementAt(i)).longValue());
					break;
				case 8 :
					dos.writeFloat(((Float)writeValues.elementAt(i)).floatValue());
					break;
				case 9 :
					dos.writeDouble(((Double)writeValues.elementAt(i)).doubleValue());
					break;
				// Unknown type codes write nothing, so their values are skipped.
				default :
					break;
				}
			}
			
			byte[] data = baos.toByteArray();
			// An empty store gets a new record whose ID the store chooses, ignoring recID;
			// otherwise record recID is overwritten and must already exist.
			if (store.getNumRecords() <= 0) {
				store.addRecord(data, 0, data.length);
			} else {
				store.setRecord(recID, data, 0, data.length);
			}
			dos.close();
			dos = null;
			baos.close();
			baos = null;
			data = null;
			// Closing and nulling store here leaves closeStore in finally with nothing to do;
			// after an exception store is still set, so finally closes it.
			store.closeRecordStore();
			store = null;
		} catch (java.lang.Exception e) {
			 e.printStackTrace();
			 System.err.println("Store error ! ");
			 return false;
		} finally {
			closeStore(store);
		}
		return true;
	}
	
	/**
	 * Load a record
	 * @param name The Record name
	 * @param recID The Record ID
	 */
	public final boolean load(String name, int recID) {
		// Only types is checked: it dictates how many values are read and how, while writeValues
		// plays no part in loading.
		if (( types == null ) || (types.size() == 0)) {
			System.out.println("Loading RMS Failed !!");
			return false;
		}
		RecordStore store = null;
		try {
			// Old values are dropped first, so after a failed load readValues may hold only the
			// values decoded before the error.
			readValues.removeAllElements();
			store = openStore(name);
			byte[] data = store.getRecord(recID);
			// Returning here still runs finally, which closes the open store.
			if (data == null) {
				return false;
			}
			
			ByteArrayInputStream bias = new ByteArrayInputStream(data);
			DataInputStream dis = new DataInputStream(bias);
			
			for (int i = 0; i < types.size(); i++) {
				switch (((Byte)types.elementAt(i)).byteValue()) {
				case 0 :
					addBoolean(readValues,dis.readBoolean());
					break;
				case 1 :
					addByte(readValues,dis.readByte());
					break;
				case 2 :
					addChar(readValues,dis.readChar());
					break;
				case 3 :
					addString(readValues, dis.readUTF());
					break;
				case 4 :
					addString(readValues, dis.readUTF());
					break;
				case 5 :
					addShort(readValues,dis.readShort());
					break;
				case 6 :
					addInt(readValues,dis.readInt());
					break;
				case 7 :
					addLong(readValues,dis.readLong());
					break;
				case 8 :
					addFloat(readValues,dis.readFloat());
					break;
				case 9 :
					addDouble(readValues,dis.readDouble());
					break;
				default :
					break;
				}
			}
			dis.close();
			dis = null;
			bias.close();
			bias = null;
			data = null;
			store.closeRecordStore();
			store = null;
		} catch (java.lang.Exception e) {
			 e.printStackTrace();
			 System.err.println("Load RMS error ! ");
			 return false;
		} finally {
			closeStore(store);
		}
		return true;
	}
	
	public static boolean deleteStore(String name) {
		// Longer names are rejected before touching the store; a failed deletion is only logged
		// and still returns true.
		if (name.length() > 32) {
			return false;
		}
		try {
			 javax.microedition.rms.RecordStore.deleteRecordStore(name);
		 } catch (Exception e) {
				System.err.println("-------delete Record Store error");
		 }
		 return true;
	}
	
	private static RecordStore openStore(String name) {
		RecordStore store = null;
		// A name over 32 characters yields null rather than an exception; the true argument
		// creates the store when absent.
		if (name.length() > 32) {
			return null;
		}
		try {
			store = RecordStore.openRecordStore(name, true);
	    } catch (Exception e) {
			 System.err.println("Open RMS error !");
	    }
	    return store;
	}
	
	// closes a store that an error left open
	private static void closeStore(RecordStore store) {
		if (store != null) {
			try {
				store.closeRecordStore();
			} catch (Exception e) {
				System.err.println("Close RMS error !");
			}
		}
	}
	
	public static boolean exists(String s) {
		try {
			String[] list = RecordStore.listRecordStores();
			// Any exception from listing the stores or comparing names yields false rather than
			// propagating.
			if (s == null) {
				return false;
			}
			for (int i = 0; i < list.length; i++) {
				if (list[i].equals(s)) {
					return true;
				}
			}
			return false;
	    } catch (Exception e) {
			 return false;
	    }
	}
}
