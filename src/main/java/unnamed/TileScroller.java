/*
 * Scrolls a view of four optional sprite layers to follow a world x position. update picks a tile
 * index and a sub-tile pixel shift shared by layers B and C. It also nudges the looping layer A
 * three pixels per tile step and moves layer D at one and a half times the position; the paint
 * methods then draw six tiles of each layer. load must run before setLayerY or any painting, since
 * it supplies the sprite arrays and creates the arrow. halt, resume and startMoveRight limit which
 * way the tile index may move, and a resume after a halt makes the view catch up five pixels per
 * update while an arrow blinks.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class TileScroller {

    private MapData layerData;

    /**
     * Arrow shown while the view catches up after a resume; load creates it.
     */
    private Sprite arrowSprite;
    private short blinkCounter = 0;
    private boolean blinking = false;

    /**
     * Each layer paints this many tiles, and tile indices are clamped so this many still fit.
     */
    private byte visibleTiles = 6;
    private short originX = 0;

    /**
     * While set, the tile index may not grow. halt also sets movingLeft, so a later resume
     * triggers the catch-up branch in update.
     */
    private boolean stopped = false;
    private boolean movingLeft;
    /**
     * While set, the tile index may not shrink.
     */
    private boolean movingRight = false;
    private boolean prevMovingRight;

    private Sprite[] layerASprites;
    /**
     * Layer A tile ids, rotated in place as the layer loops; negative ids leave a gap.
     */
    private byte[] layerAIndexes;
    private boolean hasLayerA = true;
    private short layerAY = 0;
    /**
     * After its first step, kept from minus one tile width up to just below zero by scrollLayerA.
     */
    private byte layerAOffset;

    private Sprite[] layerBSprites;
    private byte[] layerBIndexes;
    private boolean hasLayerB = true;
    private short layerBY = 0;
    private byte layerBOffset;

    private Sprite[] layerCSprites;
    private byte[] layerCIndexes;
    private boolean hasLayerC = true;
    private short layerCY = 0;
    private byte layerCOffset;

    /**
     * Pixel shift shared by layers B and C, between -tileWidth and 0.
     */
    private byte scrollPixel = 0;
    private byte lastScrollPixel = -1;
    private short lastPosition = 0;
    /**
     * Position being stepped towards the target during a catch-up; 0 means none is in progress.
     */
    private short animPosition = 0;
    /**
     * Tile of layers B and C drawn at the left edge.
     */
    private short tileIndex = 0;
    private short lastTileIndex = 0;
    /**
     * Width of the first layer-C sprite; all tile and pixel maths for B and C uses it.
     */
    private short tileWidth = 0;

    private Vector[] rowLists;

    public short x = 0;
    public short y = 0;
    private short width = 0;
    private short height = 0;

    private Sprite[] layerDSprites;
    private byte[] layerDIndexes;
    private boolean hasLayerD = true;
    private short layerDY = 0;
    private byte layerDOffset;
    private short layerDIndex = 0;
    private short layerDTileWidth = 0;
    private short tempIndex = 0;

    public TileScroller() {
        this.movingLeft = this.stopped;
        this.prevMovingRight = this.movingRight;
    }

    /**
     * Takes each layer's sprites and tile ids from the map data; a layer whose sprite array is
     * null is skipped by every paint method. An exception is printed and leaves the later fields
     * as they were.
     */
    public final void load(MapData levelData) {
        try {
            this.layerData = levelData;
            this.layerASprites = this.layerData.sprites;
            this.hasLayerA = this.layerASprites != null;
            if (this.hasLayerA) {
                this.layerAIndexes = this.layerData.solidRowA;
            }
            this.layerBSprites = this.layerData.overlaySprites;
            this.hasLayerB = this.layerBSprites != null;
            if (this.hasLayerB) {
                this.layerBIndexes = this.layerData.overlayIds;
            }
            this.layerCSprites = this.layerData.decorSprites;
            this.hasLayerC = this.layerCSprites != null;
            if (this.hasLayerC) {
                this.layerCIndexes = this.layerData.solidRowB;
                this.tileWidth = (short) this.layerCSprites[0].getWidth();
            }
            this.layerDSprites = this.layerData.bgSprites;
            this.hasLayerD = this.layerDSprites != null;
            if (this.hasLayerD) {
                this.layerDIndexes = this.layerData.bgIds;
                this.layerDTileWidth = (short) this.layerDSprites[0].getWidth();
            }
            this.rowLists = this.layerData.objectLists;
            Image im = Image.createImage("/images/arrow_r.png");
            this.arrowSprite = new Sprite(im);
        } catch (IOException e) {
            System.err.println("Failed loading images!");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setLayerY(int layerAY, int layerBY, int layerCY, int layerDY) {
        this.layerAY = (short) layerAY;
        this.layerBY = (short) layerBY;
        this.layerCY = (short) layerCY;
        this.layerDY = (short) layerDY;
        // Needs the arrow sprite from load; the arrow is placed relative to layer B's y.
        this.arrowSprite.setPosition(this.originX + GameConstants.arrowPos[0], this.layerBY + GameConstants.arrowPos[1]);
    }

    public final void setBounds(int left, int top, int w, int h) {
        this.x = (short) left;
        this.y = (short) top;
        this.width = (short) w;
        this.height = (short) h;
        // Negative sizes become 1; zero is kept.
        if (w < 0) this.width = 1;
        if (h < 0) this.height = 1;
    }

    public final short getRightEdge() {
        return (short) (this.x + this.width);
    }

    public final short getBottomEdge() {
        return (short) (this.y + this.height);
    }

    public final void halt() {
        this.movingLeft = this.stopped = true;
    }

    public final void resume() {
        this.stopped = false;
    }

    public final void startMoveRight() {
        this.prevMovingRight = this.movingRight = true;
    }

    /**
     * The index is two tiles left of the position, clamped so visibleTiles tiles still fit. With
     * width 40, 6 visible and 20 ids, position 270 gives 6 - 2 = 4, and position 1000 gives 23,
     * clamped to 14.
     */
    private int clampTileIndex(int position) {
        // With no layer C there is no tile width to divide by, so the view stays at tile 0.
        if (!this.hasLayerC) return 0;
        int idx = position / this.tileWidth;
        idx -= 2;
        if (idx < 0) return 0;
        if (idx <= this.layerCIndexes.length - this.visibleTiles) return idx;
        return this.layerCIndexes.length - this.visibleTiles;
    }

    /**
     * Places the position half a tile left of screen x 120, clamped to [-tileWidth, 0]. With width
     * 40, tile 4 and position 270 this gives 120 - 270 - 20 + 160 = -10.
     */
    private int computeScrollPixel(int position) {
        return Math.max(Math.min((120 - position - this.tileWidth / 2) + this.tileIndex * this.tileWidth, 0), -this.tileWidth);
    }

    /**
     * Each call picks one of three modes. After a resume it steps up by 5 from the far edge of the
     * current tile until it reaches the target, blinking the arrow. When rightward movement ends
     * it steps down the same way. Otherwise it scrolls straight to a changed position.
     */
    public final void update(int position) {
        if (this.movingLeft && !this.stopped) {
            // Starts where the shift reaches -tileWidth for the current tile.
            if (this.animPosition == 0)
                this.animPosition = (short) (120 + this.tileWidth / 2 + this.tileIndex * this.tileWidth);
            if (this.animPosition >= position) {
                this.animPosition = (short) position;
                // movingLeft copies stopped, which is false here, which ends the catch-up.
                this.movingLeft = this.stopped;
                this.animPosition = 0;
                this.scrollTo(position);
            } else {
                this.scrollTo(this.animPosition);
                this.animPosition += 5;
            }
            this.blinking = true;
            this.arrowSprite.setVisible(true);
        } else if (this.prevMovingRight && !this.movingRight) {
            if (this.animPosition == 0)
                this.animPosition = (short) (120 - this.tileWidth / 2 + this.tileIndex * this.tileWidth);
            if (this.animPosition <= position) {
                this.animPosition = (short) position;
                this.prevMovingRight = this.movingRight;
                this.animPosition = 0;
                this.scrollTo(position);
            } else {
                this.scrollTo(this.animPosition);
                this.animPosition -= 5;
            }
        } else if (position != this.lastPosition) {
            this.scrollTo(position);
            this.lastPosition = (short) position;
        }
    }

    private void scrollTo(int position) {
        // Clamps first, then applies the halt and rightward limits against the previous tile, so a
        // halted view keeps its tile even when a larger position comes in.
        this.tileIndex = (short) this.clampTileIndex(position);

        if (this.stopped && this.tileIndex > this.lastTileIndex)
            this.tileIndex = this.lastTileIndex;

        if (this.movingRight && this.tileIndex < this.lastTileIndex)
            this.tileIndex = this.lastTileIndex;

        // Layer A moves 3 pixels per tile step, against the direction of the change and whatever
        // the tile width.
        if (this.tileIndex > this.lastTileIndex) this.scrollLayerA(-3);
        else if (this.tileIndex < this.lastTileIndex) this.scrollLayerA(3);

        this.lastTileIndex = this.tileIndex;

        this.scrollPixel = (byte) this.computeScrollPixel(position);

        // Layer D is recomputed only when the B/C shift changes.
        if (this.lastScrollPixel != this.scrollPixel) {
            this.updateParallax(position);
            this.lastScrollPixel = this.scrollPixel;
        }
    }

    /**
     * Maps world x to screen x: with tile 4, width 40 and shift -10, 270 maps to 100, which is 120
     * minus half a tile.
     */
    public final int toScreenX(int position) {
        return position + this.scrollPixel - this.tileIndex * this.tileWidth;
    }

    /**
     * Inverse of toScreenX: with the same state, 100 maps back to 270.
     */
    public final int toWorldX(int screenPos) {
        return screenPos + this.tileIndex * this.tileWidth - this.scrollPixel;
    }

    /**
     * Same clamp as clampTileIndex but with layer D's width and ids; it is reached only when layer
     * D exists.
     */
    private int clampLayerDIndex(int position) {
        int idx = position / this.layerDTileWidth;
        idx -= 2;
        if (idx < 0) return 0;
        if (idx <= this.layerDIndexes.length - this.visibleTiles) return idx;
        return this.layerDIndexes.length - this.visibleTiles;
    }

    private int computeLayerDPixel(int position) {
        return Math.max(Math.min((120 - position - this.layerDTileWidth / 2) + this.layerDIndex * this.layerDTileWidth, 0), -this.layerDTileWidth);
    }

    private void updateParallax(int position) {
        if (this.hasLayerD) {
            // the background layer scrolls at one and a half times the position
            short scrollPosition = (short) (position + position / 2);
            // Index and shift come from the faster position just as B and C come from the real
            // one; position 200 uses 300.
            this.layerDIndex = (short) this.clampLayerDIndex(scrollPosition);
            this.layerDOffset = (byte) this.computeLayerDPixel(scrollPosition);
        }
    }

    private void scrollLayerA(int delta) {
        if (this.hasLayerA) {
            // Keeps the offset within one tile. With width 30, -1 + 3 = 2 rotates the ids one
            // place towards the end and leaves -28; dropping below -30 rotates the other way and
            // adds 30.
            this.layerAOffset += delta;
            if (this.layerAOffset >= 0) {
                rotateLeft(this.layerAIndexes);
                this.layerAOffset -= this.layerASprites[0].getWidth();
            } else if (this.layerAOffset < -this.layerASprites[0].getWidth()) {
                rotateRight(this.layerAIndexes);
                this.layerAOffset += this.layerASprites[0].getWidth();
            }
        }
    }

    public final void paintLayerA(Graphics graphics) {
        if (this.hasLayerA) {
            // Draws the first visibleTiles ids of the rotating array from the layer A offset.
            for (int i = 0; i < this.visibleTiles; ++i)
                if (i < this.layerAIndexes.length && this.layerAIndexes[i] >= 0) {
                    this.layerASprites[this.layerAIndexes[i]].setPosition(this.originX + this.layerAOffset + i * this.layerASprites[this.layerAIndexes[i]].getWidth(), this.layerAY);
                    this.layerASprites[this.layerAIndexes[i]].paint(graphics);
                }
        }
    }

    public final void paintLayerB(Graphics graphics) {
        if (this.hasLayerB) {
            for (int i = 0; i < this.visibleTiles; ++i) {
                this.tempIndex = (short) (i + this.tileIndex);
                // Skips ids past the end of the row and negative ids.
                if (this.tempIndex < this.layerBIndexes.length && this.layerBIndexes[this.tempIndex] >= 0) {
                    this.layerBSprites[this.layerBIndexes[this.tempIndex]].setPosition(this.originX + this.scrollPixel + i * this.layerBSprites[this.layerBIndexes[this.tempIndex]].getWidth(), this.layerBY + this.layerBOffset);
                    this.layerBSprites[this.layerBIndexes[this.tempIndex]].paint(graphics);
                }
            }
        }

        // Each paint counts one, and every 10th toggles the arrow. At 80, eight toggles leave it
        // as it started and blinking stops.
        if (this.blinking) {
            this.arrowSprite.paint(graphics);
            if (++this.blinkCounter % 10 == 0) {
                this.arrowSprite.setVisible(!this.arrowSprite.isVisible());
                if (this.blinkCounter >= 80) {
                    this.blinking = false;
                    this.blinkCounter = 0;
                }
            }
        }
    }

    public final void paintLayerC(Graphics graphics) {
        if (this.hasLayerC) {
            for (int i = 0; i < this.visibleTiles; ++i) {
                this.tempIndex = (short) (this.tileIndex + i);
                // Same tiling as layer B, at layer C's y.
                if (this.tempIndex < this.layerCIndexes.length && this.layerCIndexes[this.tempIndex] >= 0) {
                    this.layerCSprites[this.layerCIndexes[this.tempIndex]].setPosition(this.originX + this.scrollPixel + i * this.layerCSprites[this.layerCIndexes[this.tempIndex]].getWidth(), this.layerCY + this.layerCOffset);
                    this.layerCSprites[this.layerCIndexes[this.tempIndex]].paint(graphics);
                }
            }
        }
    }

    public final void paintLayerD(Graphics graphics) {
        if (this.hasLayerD) {
            for (int i = 0; i < this.visibleTiles; ++i) {
                this.tempIndex = (short) (i + this.layerDIndex);
                if (this.tempIndex < this.layerDIndexes.length && this.layerDIndexes[this.tempIndex] >= 0) {
                    // Layer D uses its own index and shift from updateParallax.
                    this.layerDSprites[this.layerDIndexes[this.tempIndex]].setPosition(this.originX + this.layerDOffset + i * this.layerDSprites[this.layerDIndexes[this.tempIndex]].getWidth(), this.layerDY);
                    this.layerDSprites[this.layerDIndexes[this.tempIndex]].paint(graphics);
                }
            }
        }
    }

    /**
     * Returns the list for the tile col places right of the left-most drawn tile, or null past the
     * end.
     */
    public final Vector getRowAt(int col) {
        if (this.tileIndex + col >= this.rowLists.length) return null;
        return this.rowLists[this.tileIndex + col];
    }

    // swaps without a temporary, moving every entry one place towards the front
    private static void rotateRight(byte[] arr) {
        // [a,b,c,d] becomes [b,c,d,a]. i never reaches 0, since the add-subtract swap would zero
        // an entry swapped with itself, and byte overflow in the sum is undone by the
        // subtractions.
        for (int i = arr.length - 1; i > 0; --i) {
            arr[0] = (byte) (arr[0] + arr[i]);
            arr[i] = (byte) (arr[0] - arr[i]);
            arr[0] = (byte) (arr[0] - arr[i]);
        }
    }

    // swaps without a temporary, moving every entry one place towards the end
    private static void rotateLeft(byte[] arr) {
        // [a,b,c,d] becomes [d,a,b,c]; i stops before the last index, so no entry is swapped with
        // itself.
        for (int i = 0; i < arr.length - 1; ++i) {
            arr[i] = (byte) (arr[i] + arr[arr.length - 1]);
            arr[arr.length - 1] = (byte) (arr[i] - arr[arr.length - 1]);
            arr[i] = (byte) (arr[i] - arr[arr.length - 1]);
        }
    }

}
