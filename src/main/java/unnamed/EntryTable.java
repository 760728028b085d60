package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EntryTable {
	public short version = 0;
    public LevelData[] entries;
    
    public EntryTable(DataInputStream in){
    	readEntries(in);
    }

    private void readEntries(DataInputStream in) {
        try {
            version = in.readShort();

            short size = in.readShort();
            entries = new LevelData[size];

            for (int i = 0; i < size; i++) {
                entries[i] = new LevelData(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public final LevelData getEntry(int index){
    	return entries[index];
    }
    
    public final Vector getItems(short index){
    	return entries[index].events;
    }
}
