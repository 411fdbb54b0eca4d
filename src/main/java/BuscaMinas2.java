/*
 * Entry point that owns one game canvas and drives it through soft-key commands. The constructor
 * creates every command but attaches only the menu set. The listener swaps play/about for
 * help/theme when a game starts and swaps them back when it is quit, so the attached commands
 * track whether a game is running. Play runs the canvas on a new thread. Board-size commands reach
 * the canvas at any time, and exit first leaves a running game before it ends the MIDlet.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class BuscaMinas2 extends MIDlet implements CommandListener 
{
	private Command exitCommand, playCommand, ayudaCommand, 
					acercaCommand, imgCommand;
	private Command peqCommand, medCommand, graCommand;
	private Display display;
	private SSCanvas screen;

  public BuscaMinas2() 
  {
    display = Display.getDisplay(this);
    exitCommand = new Command("Salir", Command.CANCEL, 1);
    playCommand = new Command("Jugar", Command.SCREEN, 2);
    acercaCommand = new Command("Acerca_de...", Command.SCREEN, 5);
    ayudaCommand = new Command("Ayuda", Command.SCREEN, 5);
    imgCommand = new Command("Cambio tema", Command.SCREEN, 9);
    peqCommand = new Command("Tablero pequeño", Command.SCREEN, 10);
    medCommand = new Command("Tablero mediano", Command.SCREEN, 11);
    graCommand = new Command("Tablero grande", Command.SCREEN, 12);
    // The help and theme commands are created here but only added once a game starts.
    screen = new SSCanvas();
        
    // Añadimos los comandos
    screen.addCommand(exitCommand);
    screen.addCommand(playCommand);
    screen.addCommand(acercaCommand);
    screen.addCommand(peqCommand);
    screen.addCommand(medCommand);
    screen.addCommand(graCommand);
    screen.setCommandListener(this);
   }
    
    public void startApp() throws MIDletStateChangeException 
    {
        display.setCurrent(screen);
    }
    
    public void pauseApp() 
    {
    }
    
    public void destroyApp(boolean unconditional) 
    {
    }  
        
    public void commandAction(Command c, Displayable d) 
    {
        if (c == exitCommand) 
        {
        	// Si se está jugando vuelve al menu inicial
          if( screen.isPlaying() ){
        	  // Quitting a game restores the menu commands, undoing the swap done when play
        	  // starts.
        	  screen.quitGame();
        	  screen.addCommand(playCommand);
        	  screen.addCommand(acercaCommand);
        	  screen.removeCommand(ayudaCommand);
        	  screen.removeCommand(imgCommand);
          }
          // Si está en el menu inicial, sale
          else{
	          // destroyApp has an empty body here; notifyDestroyed is the call that tells the
	          // platform the MIDlet has finished.
	          destroyApp(false);
	          notifyDestroyed();
          }
        } 
        else if (c == playCommand && !screen.isPlaying() )
        {
        	// The isPlaying guard and the removal of playCommand together prevent a second game
        	// thread from being started while one runs.
        	screen.removeCommand(playCommand);
        	screen.removeCommand(acercaCommand);
        	screen.addCommand(ayudaCommand);
        	screen.addCommand(imgCommand);
          // The canvas's run method executes on its own thread, so commandAction returns at once
          // and does not block the UI event thread.
          Thread t = new Thread(screen);
          t.start();
        }
        else if (c == acercaCommand ) 
				{
        	Acercade.muestraAcercade(display);
				}
        else if (c == ayudaCommand ) 
				{
        	Acercade.muestraAyuda(display);
				}
        else if (c == peqCommand ) 
				{
        	// The three presets pass fixed triples to the canvas whether or not a game is running.
        	screen.defineTablero(13,  8,  9);
				}
        else if (c == medCommand ) 
				{
        	screen.defineTablero(28,  12,13);
				}
        else if (c == graCommand ) 
				{
        	screen.defineTablero(43,  16,16);
				}
        else if (c == imgCommand )
        {
        	// Only reachable during a game, because imgCommand is attached only then.
        	screen.cambiaImagenes();
        }
    }
}
