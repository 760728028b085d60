package game;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import unnamed.MainCanvas;

public class GameMIDlet extends MIDlet implements CommandListener {
    private MainCanvas gameLoop;   // Game loop
    public static GameMIDlet instance;   // MIDlet instance (main application)
    public  Display  display;

    //Constructor
    public GameMIDlet() {
        instance = this;
    }
    
    //Initialization
    public void startApp() {      
    	// startApp runs again when the MIDlet resumes from pause, so this guard keeps a second
    	// canvas and loop thread from being created.
    	if(gameLoop==null) {
            display = Display.getDisplay(this);   // Gets the MIDlet display
            gameLoop = new MainCanvas(display);   // Creates main canvas

            // Creates the thread that executes the main game loop
            new Thread(gameLoop).start();
        }
    }
    
    //Pausing
    public void pauseApp() {    	
    }

    //Destroying
    public void destroyApp(boolean unconditional) {
    }

	public void commandAction(Command command, Displayable arg1) {
		if(command.getCommandType()==Command.EXIT) {
			destroyApp(true);
			notifyDestroyed();
		}
	} 
	
	/**
	 * Static so code holding no MIDlet reference can end the application; it relies on the
	 * constructor having set instance, and a later call finds it null.
	 */
	public static void shutdown() {
		try {
	    	instance.destroyApp(true);
			instance.notifyDestroyed();
			instance = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
