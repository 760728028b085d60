/*
 * Reads a timed actor effect from three stream bytes. Each update counts down a World counter
 * chosen by mode and, when it reaches zero, applies the effect selected by type with param as its
 * value, then resets the actor's parameters.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public final class Trigger {
	public byte type = 0;
	public byte param = 0;
	public byte mode = 0;
	
	public Trigger(DataInputStream in){
		readTrigger(in);
	}
	
	private void readTrigger(DataInputStream in) {
        try {
            type = in.readByte();
            param = in.readByte();
            mode = in.readByte();
        } catch (IOException e) {
            e.printStackTrace();
        }
        }
	
	public final void update(Actor actor, World world) {
		if (mode == 0){
			world.cooldown--;
			// With cooldown 3, the third update reaches 0 and applies; later updates take it to
			// -1, pass the test again and reapply.
			if (world.cooldown <= 0){
				applyEffect(actor);
				actor.resetParams(0, 0, 0, 0, 0, 0, 0);
				world.cooldown = 0;
			}
		}
		else {
			if (mode == 1)
			{
				world.state--;
				if (world.state <= 0){
					applyEffect(actor);
					actor.resetParams(0, 0, 0, 0, 0, 0, 0);
					world.state = 0;
				}
			}
		}
	}
	
	private void applyEffect(Actor actor){
		switch (type){
		case 0:
			actor.setValue(actor.baseValue);
			break;
		case 1:
			actor.setSpeed(param);
			break;
		case 2:
			actor.setJumpPower(param);
			break;
		case 3:
			actor.setAmmo(param);
			break;
		case 4:
			actor.setShield(param);
			break;
		case 5:
			actor.setHealth(param);
			break;
		case 6:
			actor.setDamage(param);
			break;
		case 7:
			actor.setRange(param);
			break;
		case 8:
			actor.setCooldown(param);
			break;
		}
	}

}
