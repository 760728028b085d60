/*
 * Decodes a base damage value and a count-prefixed list of LevelData records from a stream, then
 * serves records and their event vectors by index.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EntryTable {
	public short baseDamage = 0;
    public LevelData[] frames;
    
    public EntryTable(DataInputStream in){
    	readEntries(in);
    }

    private void readEntries(DataInputStream in) {
        try {
            baseDamage = in.readShort();

            short size = in.readShort();
            frames = new LevelData[size];

            for (int i = 0; i < size; i++) {
                frames[i] = new LevelData(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public final LevelData getFrame(int index){
    	return frames[index];
    }
    
    public final Vector getEvents(short index){
    	return frames[index].events;
    }
}
