/*
 * Builds the "about" and "help" screens as modal alerts and shows them on the given Display,
 * replacing whatever is current. Both methods follow the same steps: create an Alert with no
 * timeout, try to attach an image resource, set the text, then make it current. If the image
 * cannot be loaded, the alert still appears with text only. The private constructor keeps the
 * class from being instantiated, so callers use only the static methods.
 */
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

public class Acercade 
{
	/**
	 * Both texts below concatenate this value, so changing it updates the heading of both alerts.
	 */
	private static final String version = "2.0 2007/01";
	
	private static final String acerca = 
		"Buscaminas GPL "+version+".\n" +
		"Copyright (c) 2004-2007 Autor Ejemplo (autor.example).\n\n" +
		"Está permitido copiar, distribuir y/o modificar los desarrollos bajo los términos de la GNU General Public License, Versión 2.\n\n" +
		"Para obtener una copia de dicha licencia visite\n" +
		"http://www.fsf.org/licenses/gpl.txt.\n\n" +
		"El 'esqueleto' del MIDlet y la clase 'Sprite' está " +
		"basados en el tutorial 'Programación de juegos para " +
		"móviles con J2ME' de Tutor Ejemplo con su consentimiento " +
		"expreso. http://tutor.example/publi.html\n\n" +
		"Contiene dos funciones basadas en el buscaminas javascript GPL de " +
		"Otro Autor http://otro.example/cm.htm";

	private static final String ayuda = 
		"Buscaminas GPL "+version+".\n" +
		"Configuración tablero:\n" +
		"-Arriba y abajo (2 y 8) para señalar 'filas', 'columnas' o 'minas'\n"+
		"-Izquierda y derecha (4 y 6) para cambiar la cantidad\n" +
		"En juego podrá elegir 3 configuraciones predefinidas\n\n"+
		"En juego:\n" +
		"-Use el 'joystick' o los números (2, 4, 6, 8) para mover el cursor\n" +
		"-Use '0' para des/marcar una casilla\n"+
		"(Existen dos marcas distintas para indicar minas seguras y supuestas)\n"+
		"-Use fuego (5) para destapar una casilla\n" +
		"(No podrá destapar una casilla marcada)\n" +
		"\nAl terminar el juego pulse cualquier tecla para volver a empezar.\n"+
		"     autor.example";

	private Displayable previa;

	private Acercade() {
	}

	public static void muestraAcercade( Display display ) {
		Alert alert = new Alert("Acerca de");
		// With FOREVER the alert stays up until the user dismisses it, which is needed for the
		// long text to be read; on dismissal MIDP returns to the previously current screen.
		alert.setTimeout(Alert.FOREVER);
		// An IOException from a missing or unreadable resource is swallowed, so the alert is shown
		// without an image instead of failing.
		try {
			Image img = Image.createImage("/imagenes/autor.png");
			alert.setImage(img);
		} catch(IOException ioe) {
		}
		alert.setString(acerca);
		display.setCurrent(alert);
	}

	public static void muestraAyuda( Display display ) {
		Alert alert = new Alert("Ayuda");
		alert.setTimeout(Alert.FOREVER);
		try {
			Image img = Image.createImage("/imagenes/BuscaMinas.png");
			alert.setImage(img);
		} catch(IOException ioe) {
		}
		alert.setString(ayuda);
		display.setCurrent(alert);
	}
	
}
