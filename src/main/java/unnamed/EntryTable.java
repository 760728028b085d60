package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

public final class EntryTable {
	public short baseX = 0;
    public LevelData[] levels;
    
    public EntryTable(DataInputStream in){
    	readEntries(in);
    }

    private void readEntries(DataInputStream in) {
        try {
            baseX = in.readShort();

            short size = in.readShort();
            levels = new LevelData[size];

            for (int i = 0; i < size; i++) {
                levels[i] = new LevelData(in);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    public final LevelData getEntry(int index){
    	return levels[index];
    }
    
    public final Vector getItems(short index){
    	return levels[index].events;
    }
}
