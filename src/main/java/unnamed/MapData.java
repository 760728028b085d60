/*
 * Loads a level layout from a binary resource. readMap first skips a UTF header, then reads four
 * sprite groups, each a count byte followed by that many image names under /images/mapimg/. Next
 * comes a short giving the entry count, then four bytes and an event list for each entry. Finally
 * the first and third byte columns are trimmed into solidRowA and solidRowB. Arrays for groups or
 * entries whose count is zero or less stay null.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class MapData {
    public byte[] bgIds;
    public byte[] overlayIds;
    public byte[] solidRowA;
    public byte[] solidRowB;
    public Vector[] objectLists;
    public Sprite[] bgSprites;
    public Sprite[] decorSprites;
    public Sprite[] overlaySprites;
    public Sprite[] sprites;

    public MapData(String path) {
        this.loadResource(path);
    }

    private void loadResource(String path) {
        try {
            // Any exception, including a runtime one from malformed data, is printed by this catch
            // and leaves every field not yet assigned null.
            DataInputStream stream = new DataInputStream(this.getClass().getResourceAsStream(path));
            this.readMap(stream);
            // This is reached after readMap returns, which includes the case where readMap caught
            // an IOException itself; a runtime exception skips the close.
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void readMap(DataInputStream stream) {
        // section or row being read, reported on a read error
        int step = 0;

        try {
            stream.readUTF();
            // count is a signed byte, so a stored zero, or a value that reads as negative, leaves
            // the group's array null.
            byte count = stream.readByte();
            step = 1;
            if (count > 0) {
                this.sprites = new Sprite[count];

                for(int n = 0; n < count; ++n) {
                    // Each name is appended to the folder path. If Image.createImage throws an
                    // IOException, the read ends and the error is reported at the current step.
                    this.sprites[n] = new Sprite(Image.createImage((new StringBuffer().append("/images/mapimg/")).append(stream.readUTF()).toString()));
                }
            }

            count = stream.readByte();
            step = 2;
            if (count > 0) {
                this.overlaySprites = new Sprite[count];

                for(int n = 0; n < count; ++n) {
                    this.overlaySprites[n] = new Sprite(Image.createImage((new StringBuffer().append("/images/mapimg/")).append(stream.readUTF()).toString()));
                }
            }

            count = stream.readByte();
            step = 3;
            if (count > 0) {
                this.decorSprites = new Sprite[count];

                for(int n = 0; n < count; ++n) {
                    this.decorSprites[n] = new Sprite(Image.createImage((new StringBuffer().append("/images/mapimg/")).append(stream.readUTF()).toString()));
                }
            }

            step = 4;
            if ( (count = stream.readByte()) > 0) {
                this.bgSprites = new Sprite[count];

                for(int n = 0; n < count; ++n) {
                    this.bgSprites[n] = new Sprite(Image.createImage((new StringBuffer().append("/images/mapimg/")).append(stream.readUTF()).toString()));
                }
            }

            // mapWidth sizes all the per-entry arrays. A negative value throws
            // NegativeArraySizeException, which only loadResource's catch handles.
            short mapWidth = stream.readShort();
            this.objectLists = new Vector[mapWidth];
            byte[] tempA = new byte[mapWidth];
            this.overlayIds = new byte[mapWidth];
            byte[] tempB = new byte[mapWidth];
            this.bgIds = new byte[mapWidth];

            for(int y = 0; y < mapWidth; ++y) {
                // Inside this loop, step holds the entry index rather than a section number.
                step = y;
                tempA[y] = stream.readByte();
                this.overlayIds[y] = stream.readByte();
                tempB[y] = stream.readByte();
                this.bgIds[y] = stream.readByte();
                byte eventCount;
                // An entry with no events keeps a null Vector.
                if ( (eventCount = stream.readByte()) > 0) {
                    this.objectLists[y] = new Vector();

                    for(int e = 0; e < eventCount; ++e) {
                        // unknown event types are skipped
                        switch(stream.readShort()) {
                            case 1:
                                this.objectLists[y].addElement(new AiTask(stream));
                                break;
                            case 3:
                                this.objectLists[y].addElement(new DialogBubble(stream));
                                break;
                            case 4:
                                this.objectLists[y].addElement(new TextDialog(stream));
                                break;
                            case 5:
                                this.objectLists[y].addElement(new NopEvent());
                                break;
                            case 6:
                                this.objectLists[y].addElement(new EmptyScene());
                                break;
                            case 7:
                                this.objectLists[y].addElement(new TransitionTask());
                                break;
                            case 9:
                                this.objectLists[y].addElement(new ClearCheckEvent());
                                break;
                            case 11:
                                this.objectLists[y].addElement(new EmptyStage());
                                break;
                            case 12:
                                this.objectLists[y].addElement(new MusicCue(stream));
                                break;
                            case 13:
                                this.objectLists[y].addElement(new EmptyWidget());
                                break;
                            case 14:
                                this.objectLists[y].addElement(new DoorEvent(stream));
                                break;
                            case 15:
                                this.objectLists[y].addElement(new WinBanner(stream));
                                break;
                            case 16:
                                this.objectLists[y].addElement(new SceneTransition(stream));
                        }
                    }
                }
            }

            // rows are kept up to the first negative entry
            short rowCountA = 0;
            // Example: tempA = {4, 7, -1, 2} stops at index 2, so rowCountA is 2 and solidRowA is
            // {4, 7}. The trailing 2 is dropped even though it is non-negative.
            for(int y = 0; y < mapWidth && tempA[y] > -1; ++y) {
                ++rowCountA;
            }

            this.solidRowA = new byte[rowCountA];

            for(int y = 0; y < this.solidRowA.length; ++y) {
                this.solidRowA[y] = tempA[y];
            }

            short rowCountB = 0;
            // The third byte of each entry is trimmed the same way into solidRowB.
            for(int y = 0; y < mapWidth && tempB[y] > -1; ++y) {
                ++rowCountB;
            }

            this.solidRowB = new byte[rowCountB];

            for(int y = 0; y < this.solidRowB.length; ++y) {
                this.solidRowB[y] = tempB[y];
            }

        } catch (IOException ex) {
            ex.printStackTrace();
            System.err.println((new StringBuffer()).append("Map Error at :").append(step).toString());
        }

    }
}
