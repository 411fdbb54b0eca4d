/*
 * Runs the minesweeper MIDlet in MicroEmulator's Headless runner, restarted before each test, and
 * drives it the way its host would. Private fields and methods are reached by reflection. Commands
 * are found by label and sent to the MIDlet's listener, and key codes go straight to the canvas.
 * Results are read from what paint draws into a recording Graphics and from the cells of the
 * board. Since a game lays out its board on its own thread, helpers poll until the expected screen
 * or cursor shows up before they assert.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Drives the MIDlet as its host runs it: each test starts it anew in MicroEmulator's Headless
 * runner, gives commands and keys, and reads what paint draws or the board.
 */
public class BuscaMinas2Test {

    /**
     * Both fields are set again by arranca for every test, so no state carries over between tests.
     */
    private BuscaMinas2 midlet;
    private SSCanvas screen;

    /** Records the strings and the images that paint draws. */
    static class Pintado extends Graphics {
        /**
         * Strings in the order paint draws them, so tests index them by their position on screen.
         */
        List<String> textos = new ArrayList<String>();
        /**
         * Kept in step with imagenes: entry i of both lists comes from the same drawImage call.
         */
        List<int[]> posiciones = new ArrayList<int[]>();
        List<Image> imagenes = new ArrayList<Image>();
        public void setColor(int r, int g, int b) { }
        public void setFont(Font font) { }
        public void fillRect(int x, int y, int w, int h) { }
        public void drawString(String s, int x, int y, int anchor) { textos.add(s); }
        public void drawImage(Image img, int x, int y, int anchor) {
            posiciones.add(new int[] { x, y });
            imagenes.add(img);
        }
    }

    @Before
    public void arranca() throws Exception {
        // Launches a new MIDlet instance; the canvas must be current before the MIDlet is read
        // from the bridge.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "BuscaMinas2" });
        screen = (SSCanvas) espera(SSCanvas.class);
        midlet = (BuscaMinas2) MIDletBridge.getCurrentMIDlet();
    }

    private Displayable actual() {
        Object m = MIDletBridge.getCurrentMIDlet();
        // Yields null once the MIDlet has gone or is of another class, so espera keeps polling
        // instead of failing on a cast.
        return m instanceof BuscaMinas2 ? Display.getDisplay((BuscaMinas2) m).getCurrent() : null;
    }

    private Displayable espera(Class<?> tipo) throws InterruptedException {
        // Polls at most 250 times 20 ms, about five seconds; the assertion after the loop fails
        // the test if that type never became current.
        for (int i = 0; i < 250 && !tipo.isInstance(actual()); i++) {
            Thread.sleep(20);
        }
        assertTrue(tipo.isInstance(actual()));
        return actual();
    }

    /**
     * getDeclaredField only sees fields declared on the object's own class, not on its
     * superclasses.
     */
    private static Object campo(Object o, String nombre) throws Exception {
        Field f = o.getClass().getDeclaredField(nombre);
        f.setAccessible(true);
        return f.get(o);
    }

    private void comando(String etiqueta) throws Exception {
        // The first Command field whose label matches is used, and it is always sent with the
        // canvas as source, whatever screen is current.
        for (Field f : BuscaMinas2.class.getDeclaredFields()) {
            f.setAccessible(true);
            if (f.get(midlet) instanceof Command && ((Command) f.get(midlet)).getLabel().equals(etiqueta)) {
                midlet.commandAction((Command) f.get(midlet), screen);
                return;
            }
        }
        fail("no command " + etiqueta);
    }

    private List<String> comandos() throws Exception {
        // getCommands is not public on the emulator's Displayable, so it is opened by reflection;
        // its Vector gives the labels in the order the tests compare.
        Method m = Displayable.class.getDeclaredMethod("getCommands");
        m.setAccessible(true);
        List<String> etiquetas = new ArrayList<String>();
        for (Object c : (Vector<?>) m.invoke(screen)) {
            etiquetas.add(((Command) c).getLabel());
        }
        return etiquetas;
    }

    private void teclas(int... codigos) {
        for (int codigo : codigos) {
            // Calls the handler on the test thread, so its effect is visible as soon as the call
            // returns.
            screen.keyPressed(codigo);
        }
    }

    private Pintado pinta() {
        // Paints into a fresh recorder each time, so each call sees only one frame.
        Pintado g = new Pintado();
        screen.paint(g);
        return g;
    }

    private Celda[][] tablero() throws Exception {
        return (Celda[][]) campo(screen, "tablero");
    }

    /** Starts a game and waits until its thread has placed the cursor. */
    private Celda[][] juega() throws Exception {
        comando("Jugar");
        // Waits at most 400 times 5 ms. This only works if cell 0,0 was not selected beforehand,
        // which is why jugarPoneLasMinasYCuentaSusVecinas deselects it before starting again.
        for (int i = 0; i < 400 && !tablero()[0][0].estaSeleccionada(); i++) {
            Thread.sleep(5);
        }
        assertTrue(screen.isPlaying());
        return tablero();
    }

    /** Where the cursor is, as {row, column}. */
    private int[] cursor(int filas, int columnas) throws Exception {
        // Scans rows first and returns the first selected cell, or null if there is none.
        for (int f = 0; f < filas; f++) {
            for (int c = 0; c < columnas; c++) {
                if (tablero()[f][c].estaSeleccionada()) {
                    return new int[] { f, c };
                }
            }
        }
        return null;
    }

    /** Moves the cursor down and right, round the edges, until it stands on that cell. */
    private void vaA(int fila, int columna) throws Exception {
        int filas = (Integer) campo(screen, "nFILAS"), columnas = (Integer) campo(screen, "nCOLUMNAS");
        int[] desde = cursor(filas, columnas);
        // Moves forward only, so the distance is taken modulo the board size; adding filas keeps
        // it non-negative, since Java's % keeps the sign. Example on 16 rows: from row 14 to row 1
        // gives (1 - 14 + 16) % 16 = 3 presses, through rows 15, 0 and 1.
        for (int i = 0; i < (fila - desde[0] + filas) % filas; i++) {
            teclas(Canvas.KEY_NUM8);
        }
        for (int i = 0; i < (columna - desde[1] + columnas) % columnas; i++) {
            teclas(Canvas.KEY_NUM6);
        }
        assertArrayEquals(new int[] { fila, columna }, cursor(filas, columnas));
    }

    /** Dismisses the alert as its Done key does, and waits for the canvas. */
    private void cierra(Alert alerta) throws Exception {
        Method m = Displayable.class.getDeclaredMethod("getCommandListener");
        m.setAccessible(true);
        ((CommandListener) m.invoke(alerta)).commandAction(Alert.DISMISS_COMMAND, alerta);
        assertSame(screen, espera(SSCanvas.class));
    }

    /** The cells around one cell of an n x n board. */
    private static List<Celda> vecinas(Celda[][] t, int n, int fila, int columna) {
        List<Celda> vecinas = new ArrayList<Celda>();
        // Clamps to the board, so a corner has 3 neighbours, an edge cell 5 and an inner cell 8;
        // this assumes a square board.
        for (int f = Math.max(0, fila - 1); f <= Math.min(n - 1, fila + 1); f++) {
            for (int c = Math.max(0, columna - 1); c <= Math.min(n - 1, columna + 1); c++) {
                if (f != fila || c != columna) {
                    vecinas.add(t[f][c]);
                }
            }
        }
        return vecinas;
    }

    @Test
    public void arrancaEnElMenu() throws Exception {
        Pintado g = pinta();
        assertEquals("[BuscaMinas2 GPL 2.0, Configuración tablero, 16 filas, 16 columnas, 43 minas]",
                g.textos.toString());
        // The logo, then the mine image as the cursor beside the rows line.
        assertEquals(2, g.posiciones.size());
        // The mine image used as the menu cursor stands at height - 32 on the rows line;
        // elMenuConfiguraElTableroEntreSusLimites sees it at height - 4 on the mines line.
        assertEquals(screen.getHeight() - 32, g.posiciones.get(1)[1]);
        assertEquals("[Salir, Jugar, Acerca_de..., Tablero pequeño, Tablero mediano, Tablero grande]",
                comandos().toString());
    }

    @Test
    public void elMenuConfiguraElTableroEntreSusLimites() throws Exception {
        int abajo = screen.getKeyCode(Canvas.DOWN);
        int derecha = screen.getKeyCode(Canvas.RIGHT);
        // DOWN moves to the columns line, RIGHT raises columns to 17, 8 moves down to mines and 4
        // lowers them from 43 to 42.
        teclas(abajo, derecha, Canvas.KEY_NUM8, Canvas.KEY_NUM4);
        assertEquals("[16 filas, 17 columnas, 42 minas]", pinta().textos.subList(2, 5).toString());
        // The cursor stops at the last row.
        teclas(Canvas.KEY_NUM8);
        assertEquals(screen.getHeight() - 4, pinta().posiciones.get(1)[1]);
        // Rows and columns stay in 2..20; shrinking the board clamps the mines to cells - 1.
        teclas(Canvas.KEY_NUM2, Canvas.KEY_NUM2);
        for (int i = 0; i < 20; i++) {
            teclas(Canvas.KEY_NUM6);
        }
        assertEquals("20 filas", pinta().textos.get(2));
        for (int i = 0; i < 20; i++) {
            // Each round lowers rows, moves down, lowers columns and moves back up; 20 rounds take
            // both from 20 and 17 down to their floor of 2, and the 43 mines fall to 2 x 2 - 1 =
            // 3.
            teclas(Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM2);
        }
        assertEquals("[2 filas, 2 columnas, 3 minas]", pinta().textos.subList(2, 5).toString());
        // Mines stay at least 1 and fewer than the cells.
        teclas(Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM6);
        assertEquals("3 minas", pinta().textos.get(4));
        // Three presses from 3 give 2, then 1, then stay at 1.
        teclas(Canvas.KEY_NUM4, Canvas.KEY_NUM4, Canvas.KEY_NUM4);
        assertEquals("1 minas", pinta().textos.get(4));
    }

    @Test
    public void losTablerosPredefinidosCambianElTableroYReiniciaLaPartida() throws Exception {
        comando("Tablero pequeño");
        assertEquals("[8 filas, 9 columnas, 13 minas]", pinta().textos.subList(2, 5).toString());
        juega();
        teclas(Canvas.KEY_NUM6);
        comando("Tablero mediano");
        // Changing the board during a game restarts it: the cursor that 6 moved to 0,1 is back at
        // 0,0 on the 12 x 13 board.
        assertArrayEquals(new int[] { 0, 0 }, cursor(12, 13));
        // The status reads [mines minus safe marks : covered free cells]: 12 x 13 = 156 cells less
        // 28 mines leaves 128; the large board gives 256 - 43 = 213.
        assertEquals("[28:128]", pinta().textos.get(1));
        comando("Tablero grande");
        assertEquals("[43:213]", pinta().textos.get(1));
    }

    @Test
    public void jugarPoneLasMinasYCuentaSusVecinas() throws Exception {
        Celda[][] t = juega();
        assertEquals("[Salir, Ayuda, Cambio tema, Tablero pequeño, Tablero mediano, Tablero grande]",
                comandos().toString());
        // The first string is empty while a game is under way; it holds the win or loss message
        // once the game ends.
        assertEquals("[, [43:213]]", pinta().textos.toString());
        // Many games, as the board may be painted while the game thread lays it out.
        for (int partida = 0; partida < 300; partida++) {
            assertArrayEquals(new int[] { 0, 0 }, cursor(16, 16));
            int minas = 0;
            for (int f = 0; f < 16; f++) {
                for (int c = 0; c < 16; c++) {
                    int minadas = 0;
                    for (Celda v : vecinas(t, 16, f, c)) {
                        minadas += v.tieneMina() ? 1 : 0;
                    }
                    minas += t[f][c].tieneMina() ? 1 : 0;
                    // A mined cell reports 22, and any other cell reports how many of its
                    // neighbours hold a mine.
                    assertEquals(t[f][c].tieneMina() ? 22 : minadas, t[f][c].dimeValor());
                }
            }
            assertEquals(43, minas);
            comando("Salir");
            // Clearing the old cursor makes juega wait for the new game's thread, not return at
            // once on the previous selection.
            t[0][0].deselecciona();
            t = juega();
        }
    }

    @Test
    public void elCursorSeMueveYDaLaVueltaPorLosBordes() throws Exception {
        juega();
        // Going up from row 0 wraps to row 15, and 4 from column 0 wraps to column 15.
        teclas(screen.getKeyCode(Canvas.UP));
        assertArrayEquals(new int[] { 15, 0 }, cursor(16, 16));
        teclas(Canvas.KEY_NUM4);
        assertArrayEquals(new int[] { 15, 15 }, cursor(16, 16));
        teclas(Canvas.KEY_NUM9);
        assertArrayEquals(new int[] { 0, 0 }, cursor(16, 16));
        // Traced from 0,0: 3 twice gives 14,2, then 1 gives 13,1, 7 gives 14,0, 8 gives 15,0, 6
        // gives 15,1, RIGHT gives 15,2 and DOWN wraps to 0,2.
        teclas(Canvas.KEY_NUM3, Canvas.KEY_NUM3, Canvas.KEY_NUM1, Canvas.KEY_NUM7, Canvas.KEY_NUM8,
                Canvas.KEY_NUM6, screen.getKeyCode(Canvas.RIGHT), screen.getKeyCode(Canvas.DOWN));
        assertArrayEquals(new int[] { 0, 2 }, cursor(16, 16));
    }

    @Test
    public void laMarcaPasaDeSeguraASupuestaYANingunaYCuentaLasSeguras() throws Exception {
        Celda[][] t = juega();
        teclas(Canvas.KEY_NUM0);
        assertEquals(1, t[0][0].dimeMarca());
        // Only mark 1 lowers the mine count; mark 2 leaves it as it was.
        assertEquals("[42:213]", pinta().textos.get(1));
        teclas(Canvas.KEY_NUM0);
        assertEquals(2, t[0][0].dimeMarca());
        assertEquals("[43:213]", pinta().textos.get(1));
        teclas(Canvas.KEY_NUM0);
        assertEquals(0, t[0][0].dimeMarca());
        assertEquals("[43:213]", pinta().textos.get(1));
    }

    /** The free cell of a 2 x 2 board with 3 mines, numbered 0 to 3 row by row. */
    private static int libre(Celda[][] t) {
        int i = 0;
        // Row i / 2, column i % 2. With 3 mines among 4 cells exactly one is free, so the loop
        // stops by i = 3.
        while (t[i / 2][i % 2].tieneMina()) {
            i++;
        }
        return i;
    }

    @Test
    public void destaparLaUltimaLibreGanaYUnaMinaPierde() throws Exception {
        screen.defineTablero(3, 2, 2);
        Celda[][] t = juega();
        int libre = libre(t);
        // Either corner other than the free cell holds a mine; 0 or 3 is taken so that it can
        // never equal libre.
        int mina = libre == 0 ? 3 : 0;
        // A marked mine does not open.
        vaA(mina / 2, mina % 2);
        teclas(Canvas.KEY_NUM0, Canvas.KEY_NUM5);
        assertFalse(t[mina / 2][mina % 2].estaDestapada());
        vaA(libre / 2, libre % 2);
        teclas(Canvas.KEY_NUM5);
        // The safe mark on the mine takes the count from 3 to 2, and no free cell is left covered.
        assertEquals("[¡¡¡Bien!!!, [2:0]]", pinta().textos.toString());
        // The next key starts a new game.
        teclas(Canvas.KEY_NUM0);
        assertEquals("[, [3:1]]", pinta().textos.toString());
        libre = libre(t);
        mina = libre == 0 ? 3 : 0;
        vaA(libre / 2, libre % 2);
        teclas(Canvas.KEY_NUM0);
        vaA(mina / 2, mina % 2);
        teclas(Canvas.KEY_NUM5);
        Pintado g = pinta();
        assertEquals("[¡¡¡Buum!!!, [2:1]]", g.textos.toString());
        for (int i = 0; i < 4; i++) {
            // A loss uncovers every mined cell, and the free cell stays covered.
            assertEquals(i != libre, t[i / 2][i % 2].estaDestapada());
        }
        // The mark on the free cell is shown as wrong.
        Image[] frames = (Image[]) campo(campo(screen, "dibujoCelda"), "frames");
        // Cells are drawn first and in row-major order, so image number libre belongs to the free
        // cell.
        assertSame(frames[27], g.imagenes.get(libre));
        teclas(Canvas.KEY_NUM2);
        assertEquals("[, [3:1]]", pinta().textos.toString());
    }

    @Test
    public void unaCeldaSinVecinasAbreLasDeAlrededorHastaUnaMarca() throws Exception {
        screen.defineTablero(1, 20, 20);
        Celda[][] t = juega();
        int[] mina = null;
        for (int f = 0; f < 20; f++) {
            for (int c = 0; c < 20; c++) {
                if (t[f][c].tieneMina()) {
                    mina = new int[] { f, c };
                }
            }
        }
        // Two corners far from the mine, so that both cells and those around them are zero.
        int[] marcada = { mina[0] < 10 ? 19 : 0, mina[1] < 10 ? 19 : 0 };
        int[] destapada = { 19 - marcada[0], marcada[1] };
        vaA(marcada[0], marcada[1]);
        teclas(Canvas.KEY_NUM0);
        vaA(destapada[0], destapada[1]);
        teclas(Canvas.KEY_NUM5);
        // Every zero cell opens but the marked one, and with them the cells around them.
        Celda marca = t[marcada[0]][marcada[1]];
        // Starts at 1 for the marked cell, which is free and stays covered; the single mine with
        // one safe mark gives 1 - 1 = 0 in the status.
        int tapadas = 1;
        for (int f = 0; f < 20; f++) {
            for (int c = 0; c < 20; c++) {
                // A cell is expected open if it is zero, or if it borders a zero cell other than
                // the marked one, since opening spreads from zero cells.
                boolean abierta = t[f][c].dimeValor() == 0;
                for (Celda v : vecinas(t, 20, f, c)) {
                    abierta |= v.dimeValor() == 0 && v != marca;
                }
                if (t[f][c] != marca && !t[f][c].tieneMina()) {
                    assertEquals(abierta, t[f][c].estaDestapada());
                    tapadas += abierta ? 0 : 1;
                }
            }
        }
        assertFalse(marca.estaDestapada());
        assertEquals("[, [0:" + tapadas + "]]", pinta().textos.toString());
        // An uncovered cell takes no mark.
        teclas(Canvas.KEY_NUM0);
        assertEquals("[, [0:" + tapadas + "]]", pinta().textos.toString());
    }

    @Test
    public void ayudaYAcercaDeMuestranSuAlertaYVuelven() throws Exception {
        comando("Acerca_de...");
        Alert alerta = (Alert) espera(Alert.class);
        assertEquals("Acerca de", alerta.getTitle());
        assertTrue(alerta.getString().startsWith("Buscaminas GPL 2.0 2007/01.\nCopyright"));
        assertNotNull(alerta.getImage());
        cierra(alerta);
        juega();
        comando("Ayuda");
        alerta = (Alert) espera(Alert.class);
        assertEquals("Ayuda", alerta.getTitle());
        assertTrue(alerta.getString().contains("-Use '0' para des/marcar una casilla"));
        assertNotNull(alerta.getImage());
        cierra(alerta);
        assertTrue(screen.isPlaying());
    }

    @Test
    public void cambioTemaCambiaLasImagenesYVuelveAlPrimero() throws Exception {
        juega();
        // The x of the first image drawn, together with its width, tells the themes apart.
        assertEquals(7, pinta().posiciones.get(0)[0]);
        comando("Cambio tema");
        assertEquals("[, [43:213]]", pinta().textos.toString());
        assertEquals(9, pinta().posiciones.get(0)[0]);
        assertEquals(8, pinta().imagenes.get(0).getWidth());
        // There is no third theme, so the next change goes back to tema0.
        comando("Cambio tema");
        assertEquals(7, pinta().posiciones.get(0)[0]);
    }

    @Test
    public void salirVuelveAlMenuYDesdeElMenuTermina() throws Exception {
        juega();
        comando("Salir");
        assertFalse(screen.isPlaying());
        assertEquals("[Salir, Jugar, Acerca_de..., Tablero pequeño, Tablero mediano, Tablero grande]",
                comandos().toString());
        assertEquals("16 filas", pinta().textos.get(2));
        comando("Salir");
        // Salir from the menu ends the MIDlet; this polls for up to about two seconds until the
        // bridge no longer reports it.
        for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == midlet; i++) {
            Thread.sleep(20);
        }
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
