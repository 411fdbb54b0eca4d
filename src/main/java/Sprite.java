import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A set of frames drawn one at a time at a position. SSCanvas keeps one Sprite for all the cells:
 * it places it, chooses the frame of each cell and draws it.
 */
class Sprite {

    private Image[] frames;
    private int frameActual;
    private int x, y;

    public Sprite(int nFrames) {
        frames = new Image[nFrames];
    }

    /**
     * The IOException of a missing image goes to the caller, so that cargarImagenes can fall back
     * to theme 0.
     */
    public void addFrame(int frame, String path) throws IOException {
        frames[frame] = Image.createImage(path);
    }

    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void selFrame(int frame) { frameActual = frame; }

    // Dibuja el frame elegido con su esquina superior izquierda en x, y
    public void draw(Graphics g) {
        g.drawImage(frames[frameActual], x, y, Graphics.TOP | Graphics.LEFT);
    }
}
