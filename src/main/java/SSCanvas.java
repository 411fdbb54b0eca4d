/*
 * Implements a Minesweeper game on a MIDP Canvas, with a settings menu shown when no game is
 * running and the board shown during play. Key presses are routed by enJuego: in the menu they
 * adjust rows, columns and mine count through defineParametros, and in play they set a move delta
 * or an action flag and call hazMovimiento. hazMovimiento moves the cursor, marks or uncovers
 * cells, and ends the round through faseJuego. Drawing is driven by repaint and serviceRepaints
 * after each change, and calculaImagen maps each cell's state to one of 28 sprite frames that
 * cargarImagenes loads from the current image theme.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SSCanvas extends Canvas implements Runnable {

    // Versión
    private static final String version = "2.0";
    /**
     * Holds the last image loaded: cargarImagenes uses the theme's mine image to size cells, and
     * paint reuses this field for the title logo and the menu marker.
     */
    private Image logo = null;
    /**
     * Y coordinates, measured from the screen bottom, of the three menu lines for rows, columns
     * and mines, indexed by posicionMenu.
     */
    private int[] fila = new int[3];
    /**
     * Selected menu line, kept in 0..2 by the up and down keys, which also picks the field that
     * left and right change.
     */
    private int posicionMenu;
    /**
     * Upper bounds used to size tablero once; defineParametros rejects larger boards, so resizing
     * never reallocates cells.
     */
    private int nMaxFILAS = 20;
    private int nMaxCOLUMNAS = 20;
    // El número de minas
    private int nMINAS = 43;
    // Inicialmente 16 x 16
    private int nFILAS = 16, nCOLUMNAS = 16, nCELDAS = nFILAS * nCOLUMNAS;
    // Las libres
    private int nLIBRES = nCELDAS - nMINAS;
    // Ancho en píxeles de cada celda
    private int ancho;
    // Número del tema de imágenes
    private int juegoImagenes;
    private int pausa;
    // Variable de control de principio de juego
    private boolean enJuego;
    // Variable de control de disparo
    private boolean fireOn;
    // Variable de control de marca (tecla 0)
    private boolean pulsado0;
    // Fase de juego 0 reposo 1 la siguiente pulsación comienza una nueva partida
    private int faseJuego;
    /**
     * Cursor position, which hazMovimiento always keeps inside 0..nFILAS-1 and 0..nCOLUMNAS-1 by
     * wrapping.
     */
    private int filaActual, colActual;
    /**
     * Pending move delta set by keyPressed, applied once by hazMovimiento and then reset to zero.
     */
    private int varFila, varCol;
    /**
     * Loop indexes kept as fields and reused by inicia, destapaMinas and the constructor.
     */
    private int filaTmp, colTmp;
    /**
     * Counters that drive the end of the round and the on-screen counter; destapadas is compared
     * with nLIBRES to detect a win.
     */
    private int destapadas, marcadas;
    // El tablero de juego
    private Celda tablero[][] = new Celda[nMaxFILAS][nMaxCOLUMNAS];
    // Sprite
    private Sprite dibujoCelda;
    // Mensaje
    private String mensaje;

    public SSCanvas() {
        pausa = 2000;
        juegoImagenes = 0;
        cargarImagenes();
        // Creamos las celdas
        for (filaTmp = 0; filaTmp < nMaxFILAS; filaTmp++) {
            for (colTmp = 0; colTmp < nMaxCOLUMNAS; colTmp++) {
                tablero[filaTmp][colTmp] = new Celda();
            }
        }
        fila[0] = getHeight() - 30;
        fila[1] = getHeight() - 16;
        fila[2] = getHeight() - 2;
        posicionMenu = 0;
    }

    /**
     * Resets all per-round state, clears the active board area, scatters nMINAS mines at random,
     * stores each free cell's neighbour count, and puts the cursor on the top-left cell.
     */
    void inicia() {
        Random random = new Random();
        int minasColocadas = 0;
        enJuego = true;
        faseJuego = 0;

        fireOn = false;
        pulsado0 = false;
        varFila = 0;
        varCol = 0;
        filaTmp = 0;
        colTmp = 0;
        destapadas = 0;
        marcadas = 0;

        mensaje = "";

        // Pone todas las celdas como no seleccionadas y tapadas
        for (filaTmp = 0; filaTmp < nFILAS; filaTmp++) {
            for (colTmp = 0; colTmp < nCOLUMNAS; colTmp++) {
                tablero[filaTmp][colTmp].deselecciona();
                tablero[filaTmp][colTmp].tapa();
                tablero[filaTmp][colTmp].quitaMina();
                tablero[filaTmp][colTmp].ponMarca(0);
                tablero[filaTmp][colTmp].ponValor(0);
            }
        }


        // Baraja las minas dentro del tablero
        while (minasColocadas < nMINAS) {
            // Picks cells at random and retries when a cell already has a mine; the loop ends
            // because defineParametros keeps nMINAS at or below nCELDAS - 1.
            filaTmp = Math.abs(random.nextInt()) % nFILAS;
            colTmp = Math.abs(random.nextInt()) % nCOLUMNAS;
            if (!tablero[filaTmp][colTmp].tieneMina()) {
                tablero[filaTmp][colTmp].ponMina();
                // A mined cell gets value 22 so it never equals 0, which is the value that makes
                // destapaCelda spread.
                tablero[filaTmp][colTmp].ponValor(22);
                minasColocadas++;
            }
        }

        // Ponemos los valores
        for (filaTmp = 0; filaTmp < nFILAS; filaTmp++) {
            for (colTmp = 0; colTmp < nCOLUMNAS; colTmp++) {
                if (!tablero[filaTmp][colTmp].tieneMina()) {
                    // Counts are computed only after all mines are placed, so every neighbour
                    // count sees the final layout; values range from 0 to 8.
                    tablero[filaTmp][colTmp].ponValor(CuentaMinas(filaTmp, colTmp));
                }
            }
        }

        // The cursor starts at the top-left cell and is selected so the first paint shows it.
        filaActual = 0;
        colActual = 0;
        tablero[filaActual][colActual].selecciona();
    }

    /**
     * Builds a fresh 28-frame sprite whose frame numbers are the values calculaImagen returns;
     * frames 0..8 and 10..18 are numbers, unselected and selected.
     */
    public void cargarImagenes() {
        // The sprite is replaced rather than reused, so frames from the previous theme do not
        // remain when a new one loads.
        dibujoCelda = new Sprite(28);
        // Si falta alguna imagen del tema se vuelve al primero
        try {
            logo = Image.createImage("/imagenes/tema" + juegoImagenes + "/mina.png");
            // Cell pitch is the mine image width plus one pixel, which leaves a one-pixel gap
            // between cells and also sets the menu text indent.
            ancho = logo.getWidth() + 1;
            // Celdas destapadas
            dibujoCelda.addFrame(0, "/imagenes/tema" + juegoImagenes + "/0.png");
            dibujoCelda.addFrame(1, "/imagenes/tema" + juegoImagenes + "/1.png");
            dibujoCelda.addFrame(2, "/imagenes/tema" + juegoImagenes + "/2.png");
            dibujoCelda.addFrame(3, "/imagenes/tema" + juegoImagenes + "/3.png");
            dibujoCelda.addFrame(4, "/imagenes/tema" + juegoImagenes + "/4.png");
            dibujoCelda.addFrame(5, "/imagenes/tema" + juegoImagenes + "/5.png");
            dibujoCelda.addFrame(6, "/imagenes/tema" + juegoImagenes + "/6.png");
            dibujoCelda.addFrame(7, "/imagenes/tema" + juegoImagenes + "/7.png");
            dibujoCelda.addFrame(8, "/imagenes/tema" + juegoImagenes + "/8.png");
            dibujoCelda.addFrame(9, "/imagenes/tema" + juegoImagenes + "/marca.png");
            // Celdas destapadas seleccionadas
            dibujoCelda.addFrame(10, "/imagenes/tema" + juegoImagenes + "/10.png");
            dibujoCelda.addFrame(11, "/imagenes/tema" + juegoImagenes + "/11.png");
            dibujoCelda.addFrame(12, "/imagenes/tema" + juegoImagenes + "/12.png");
            dibujoCelda.addFrame(13, "/imagenes/tema" + juegoImagenes + "/13.png");
            dibujoCelda.addFrame(14, "/imagenes/tema" + juegoImagenes + "/14.png");
            dibujoCelda.addFrame(15, "/imagenes/tema" + juegoImagenes + "/15.png");
            dibujoCelda.addFrame(16, "/imagenes/tema" + juegoImagenes + "/16.png");
            dibujoCelda.addFrame(17, "/imagenes/tema" + juegoImagenes + "/17.png");
            dibujoCelda.addFrame(18, "/imagenes/tema" + juegoImagenes + "/18.png");
            dibujoCelda.addFrame(19, "/imagenes/tema" + juegoImagenes + "/marcaSel.png");
            // Celdas tapadas, seleccionadas o no
            dibujoCelda.addFrame(20, "/imagenes/tema" + juegoImagenes + "/celda.png");
            dibujoCelda.addFrame(21, "/imagenes/tema" + juegoImagenes + "/celdaSel.png");
            // Minas
            dibujoCelda.addFrame(22, "/imagenes/tema" + juegoImagenes + "/mina.png");
            // Marcadas como dudosas
            dibujoCelda.addFrame(23, "/imagenes/tema" + juegoImagenes + "/supon.png");
            dibujoCelda.addFrame(24, "/imagenes/tema" + juegoImagenes + "/suponSel.png");
            // Minas seleccionadas
            dibujoCelda.addFrame(25, "/imagenes/tema" + juegoImagenes + "/minaSel.png");
            // Minas marcadas
            dibujoCelda.addFrame(26, "/imagenes/tema" + juegoImagenes + "/minaMar.png");
            // Marcas confundidas con mina
            dibujoCelda.addFrame(27, "/imagenes/tema" + juegoImagenes + "/marcaErr.png");

        } catch (IOException e) {
            // When a theme image cannot be read, the theme number goes back to 0 and loading
            // starts again, which is how cambiaImagenes wraps past the last theme.
            juegoImagenes = 0;
            cargarImagenes();
        }

    }

    /**
     * Advances to the next image theme, showing a loading message while the images are read.
     */
    public void cambiaImagenes() {
        // serviceRepaints forces the message to be painted before the blocking image load begins,
        // rather than after it.
        mensaje = "Cargando...";
        repaint();
        serviceRepaints();
        juegoImagenes++;
        cargarImagenes();
        mensaje = "";
        repaint();
        serviceRepaints();
    }

    /**
     * Uncovers every mined cell when the player hits a mine, without changing destapadas.
     */
    private void destapaMinas() {
        for (filaTmp = 0; filaTmp < nFILAS; filaTmp++) {
            for (colTmp = 0; colTmp < nCOLUMNAS; colTmp++) {
                if (tablero[filaTmp][colTmp].tieneMina()) {
                    tablero[filaTmp][colTmp].destapa();
                }
            }
        }
    }

    /**
     * Returns 1 or 0 so CuentaMinas can add the results; positions outside the active board count
     * as 0, which makes edge and corner cells safe to query.
     */
    private int HayMinaEn(int fila, int columna) {
        if (fila >= 0 && fila <= nFILAS - 1 && columna >= 0 && columna <= nCOLUMNAS - 1) {
            if (tablero[fila][columna].tieneMina()) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    /**
     * Adds the eight neighbours, for example a corner cell with mines to its right and below gives
     * 0+0+0+0+1+0+1+0 = 2.
     */
    private int CuentaMinas(int fila, int columna) {
        return HayMinaEn(fila - 1, columna - 1) + HayMinaEn(fila - 1, columna) + HayMinaEn(fila - 1, columna + 1) + HayMinaEn(fila, columna - 1) + HayMinaEn(fila, columna + 1) + HayMinaEn(fila + 1, columna - 1) + HayMinaEn(fila + 1, columna) + HayMinaEn(fila + 1, columna + 1);
    }

    /**
     * Each argument is applied only when it is within range and is otherwise ignored, so a menu
     * step past a limit does nothing.
     */
    public void defineParametros(int nMINAS, int nFILAS, int nCOLUMNAS) {
        if (nFILAS > 1 && nFILAS <= nMaxFILAS) {
            this.nFILAS = nFILAS;
        }
        if (nCOLUMNAS > 1 && nCOLUMNAS <= nMaxCOLUMNAS) {
            this.nCOLUMNAS = nCOLUMNAS;
        }
        // Cell count is recomputed from the values now stored, not from the arguments, because the
        // arguments may have been rejected.
        nCELDAS = this.nFILAS * this.nCOLUMNAS;
        if (nMINAS > 0 && nMINAS < nCELDAS) {
            this.nMINAS = nMINAS;
        }
        // Shrinking the board can leave the old mine count too large: with 43 mines and a 2 by 5
        // board, nCELDAS is 10 and nMINAS is cut to 9, so at least one free cell remains.
        if (this.nMINAS > nCELDAS - 1) {
            this.nMINAS = nCELDAS - 1;
        }
        // For the default 16 by 16 board with 43 mines this gives 256 - 43 = 213 free cells.
        nLIBRES = nCELDAS - this.nMINAS;
    }

    /**
     * Applies new settings from outside the canvas and restarts the round only if a game is
     * running, because inicia would otherwise run again when play starts.
     */
    public void defineTablero(int nMINAS, int nFILAS, int nCOLUMNAS) {
        defineParametros(nMINAS, nFILAS, nCOLUMNAS);
        if (isPlaying()) {
            inicia();
        }
        repaint();
        serviceRepaints();
    }

    /**
     * Clearing enJuego makes paint draw the menu and sends later key presses to the menu branch.
     */
    void quitGame() {
        enJuego = false;
        repaint();
        serviceRepaints();
    }

    boolean isPlaying() {
        return enJuego;
    }

    /**
     * Starts a round and draws it at once; called on a thread as a Runnable.
     */
    public void run() {
        inicia();
        repaint();
        serviceRepaints();
    }

    // Qué se hace si se pulsa una tecla
    public void keyPressed(int keyCode) {
        // Positive key codes are compared directly with the KEY_NUM constants; non-positive ones
        // are turned into game actions such as UP or FIRE.
        int accion;
        // En algunos casos devolverá un número negativo en vez
        // del getGameAction

        if (keyCode > 0) {
            accion = keyCode;
        } else {
            accion = getGameAction(keyCode);
        }

        // En el juego
        if (isPlaying()) {
            // Each play key only records a delta or a flag and then calls hazMovimiento, which
            // applies and resets it, so diagonal keys set both deltas in one step.
            switch (accion) {
                case UP:
                case Canvas.KEY_NUM2:
                    varFila = -1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                case DOWN:
                case Canvas.KEY_NUM8:
                    varFila = 1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                case LEFT:
                case Canvas.KEY_NUM4:
                    varCol = -1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                case RIGHT:
                case Canvas.KEY_NUM6:
                    varCol = 1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                // Marca o desmarca la casilla (el 0)
                case Canvas.KEY_NUM0:
                    // Marking uses no move delta, so hazMovimiento leaves the cursor in place and
                    // toggles the mark on the current cell.
                    pulsado0 = true;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                // Movimientos en diagonal
                case Canvas.KEY_NUM1:
                    varFila = -1;
                    varCol = -1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                case Canvas.KEY_NUM3:
                    varFila = -1;
                    varCol = 1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                case Canvas.KEY_NUM7:
                    varFila = 1;
                    varCol = -1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                case Canvas.KEY_NUM9:
                    varFila = 1;
                    varCol = 1;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                // The centre key and the fire action both uncover the cell under the cursor.
                case KEY_NUM5:
                case FIRE:
                    fireOn = true;
                    hazMovimiento();
                    repaint();
                    serviceRepaints();
                    break;
                default:
                    break;
            }
        } else {
            // Fuera del juego
            // Las flechas sirven sólo para seleccionar tipo de tablero
            switch (accion) {
                case UP:
                case Canvas.KEY_NUM2:
                    // Menu selection stops at the first and last lines and does not wrap.
                    if (posicionMenu > 0) {
                        posicionMenu--;
                    }
                    repaint();
                    serviceRepaints();
                    break;
                case DOWN:
                case Canvas.KEY_NUM8:
                    if (posicionMenu < 2) {
                        posicionMenu++;
                    }
                    repaint();
                    serviceRepaints();
                    break;
                case LEFT:
                case Canvas.KEY_NUM4:
                    // Left decreases and right increases the chosen setting by one;
                    // defineParametros rejects values outside range, for example rows stay at 2
                    // when left is pressed again.
                    switch (posicionMenu) {
                        case 0:
                            defineParametros(nMINAS, nFILAS - 1, nCOLUMNAS);
                            break;
                        case 1:
                            defineParametros(nMINAS, nFILAS, nCOLUMNAS - 1);
                            break;
                        case 2:
                            defineParametros(nMINAS - 1, nFILAS, nCOLUMNAS);
                            break;
                        default:
                            break;
                    }
                    repaint();
                    serviceRepaints();
                    break;
                case RIGHT:
                case Canvas.KEY_NUM6:
                    switch (posicionMenu) {
                        case 0:
                            defineParametros(nMINAS, nFILAS + 1, nCOLUMNAS);
                            break;
                        case 1:
                            defineParametros(nMINAS, nFILAS, nCOLUMNAS + 1);
                            break;
                        case 2:
                            defineParametros(nMINAS + 1, nFILAS, nCOLUMNAS);
                            break;
                        default:
                            break;
                    }
                    repaint();
                    serviceRepaints();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies the pending key input to the board, or, after a round has ended, treats any play key
     * as a request for a new round.
     */
    void hazMovimiento() {
        // While faseJuego is 1 the finished board stays visible, and the key that arrives next
        // only calls inicia without moving or uncovering anything.
        if (faseJuego == 1) {
            inicia();
            faseJuego = 0;
        } else {
            // The old cell is deselected before moving so only one cell is drawn as selected.
            tablero[filaActual][colActual].deselecciona();
            filaActual = filaActual + varFila;
            colActual = colActual + varCol;
            // Moves wrap around the board edges: on 16 rows, going up from row 0 gives -1, which
            // becomes 15.
            if (filaActual < 0) {
                filaActual = nFILAS - 1;
            } else if (filaActual >= nFILAS) {
                filaActual = 0;
            }
            if (colActual < 0) {
                colActual = nCOLUMNAS - 1;
            }
            if (colActual >= nCOLUMNAS) {
                colActual = 0;
            }
            tablero[filaActual][colActual].selecciona();
            // Only covered cells can be marked; marcadas goes up when the cell's mark becomes 1
            // and down when it becomes 2, so the counter follows the type 1 marks.
            if (pulsado0 && !tablero[filaActual][colActual].estaDestapada()) {
                tablero[filaActual][colActual].marca();
                if (tablero[filaActual][colActual].dimeMarca() == 1) {
                    marcadas++;
                } else if (tablero[filaActual][colActual].dimeMarca() == 2) {
                    marcadas--;
                }
            }
            if (fireOn) {
                // Uncovering is ignored on a marked cell, so a mark protects the cell from an
                // accidental uncover.
                if (tablero[filaActual][colActual].dimeMarca() == 0) {
                    // Eres polvo
                    if (tablero[filaActual][colActual].tieneMina()) {
                        destapaMinas();
                        mensaje = "¡¡¡Buum!!!";
                        repaint();
                        serviceRepaints();
                        faseJuego = 1;
                    } else {
                        // Puede ser un cero
                        destapaCelda(filaActual, colActual);
                        // The round is won when every non-mine cell is uncovered; for example 213
                        // free cells need destapadas to reach 213.
                        if (destapadas == nLIBRES) {
                            mensaje = "¡¡¡Bien!!!";
                            repaint();
                            serviceRepaints();
                            faseJuego = 1;
                        }
                    }
                }
            }
            // Flags and deltas are cleared after each move so the next key starts from a neutral
            // state.
            pulsado0 = false;
            fireOn = false;
            varFila = 0;
            varCol = 0;
        }
    }

    /**
     * Uncovers a cell and, when its count is 0, recursively uncovers all eight neighbours, opening
     * a connected blank area and its numbered border.
     */
    private void destapaCelda(int fila, int columna) {
        // The recursion stops at the board edge, at cells that are already uncovered and at marked
        // cells; the uncovered check makes sure each cell adds to destapadas only once.
        if (fila >= 0 && fila < nFILAS && columna >= 0 && columna < nCOLUMNAS && !tablero[fila][columna].estaDestapada() && tablero[fila][columna].dimeMarca() == 0) {
            tablero[fila][columna].destapa();
            destapadas++;
            // Only cells with value 0 spread; mined cells hold 22, so spreading never reaches a
            // mine through this path.
            if (tablero[fila][columna].dimeValor() == 0) {
                destapaCelda(fila - 1, columna - 1);
                destapaCelda(fila - 1, columna);
                destapaCelda(fila - 1, columna + 1);
                destapaCelda(fila, columna - 1);
                destapaCelda(fila, columna + 1);
                destapaCelda(fila + 1, columna - 1);
                destapaCelda(fila + 1, columna);
                destapaCelda(fila + 1, columna + 1);
            }
        }
    }

    /**
     * Maps a cell's covered, mine, selection and mark state to a sprite frame: uncovered numbers
     * use 0..8 plus 10 when selected, covered cells use 20 or 21, type 1 marks use 9 or 19, other
     * marks use 23 or 24, and mines use 22, 25 or 26.
     */
    private int calculaImagen(int fila, int columna) {
        int llave;
        // Si la celda está destapada
        if (tablero[fila][columna].estaDestapada()) {
            // Si la mina está destapada
            if (tablero[fila][columna].tieneMina()) {
                // Mina seleccionada
                if (tablero[fila][columna].estaSeleccionada()) {
                    llave = 25;
                } else {
                    // Mina marcada
                    if (tablero[fila][columna].dimeMarca() == 1) {
                        llave = 26;
                    } // Mina no seleccionada
                    else {
                        llave = 22;
                    }
                }
            } else {
                if (tablero[fila][columna].estaSeleccionada()) {
                    // A selected uncovered number uses the highlighted frame 10 higher, for
                    // example value 3 becomes frame 13.
                    llave = tablero[fila][columna].dimeValor() + 10;
                } else {
                    llave = tablero[fila][columna].dimeValor();
                }
            }
        } else {
            if (tablero[fila][columna].dimeMarca() == 0) {
                if (tablero[fila][columna].estaSeleccionada()) {
                    llave = 21;
                } else {
                    llave = 20;
                }
            } else if (tablero[fila][columna].dimeMarca() == 1) {
                if (tablero[fila][columna].estaSeleccionada()) {
                    llave = 19;
                } else {
                    // Marca errónea al acabar la partida
                    if ((faseJuego == 1) && (!tablero[fila][columna].tieneMina())) {
                        // After a round has ended, a type 1 mark on a cell that has no mine is
                        // drawn with the error frame so wrong marks are shown.
                        llave = 27;
                    } // Mina marcada normal
                    else {
                        llave = 9;
                    }
                }
            } else {
                if (tablero[fila][columna].estaSeleccionada()) {
                    llave = 24;
                } else {
                    llave = 23;
                }
            }
        }
        return llave;
    }

    /**
     * Draws the settings menu on white when no game is running, and otherwise the board on black
     * with a message line and a counter.
     */
    public void paint(Graphics g) {
        if (!enJuego) {
            // The background color...
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(200, 200, 0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            // Logotipo
            try {
                // The title image is loaded again on every paint, and a load failure only skips
                // the image so the rest of the menu still draws.
                logo = Image.createImage("/imagenes/BuscaMinas.png");
                g.drawImage(logo, getWidth() / 2, 40, Graphics.TOP | Graphics.HCENTER);
            } catch (Exception e) {
            }
            g.drawString("BuscaMinas2 GPL " +
                    version, getWidth() / 2, 5, Graphics.TOP | Graphics.HCENTER);

            g.setColor(0, 0, 0);

            g.drawString("Configuración tablero", 2, getHeight() - 46,
                    Graphics.BOTTOM | Graphics.LEFT);

            try {
                // The theme's mine image is drawn as the marker beside the selected menu line, two
                // pixels above its text baseline.
                logo = Image.createImage("/imagenes/tema" + juegoImagenes + "/mina.png");
                g.drawImage(logo, 0, fila[posicionMenu] - 2, Graphics.BOTTOM | Graphics.LEFT);
            } catch (Exception e) {
            }
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM));
            // Text starts at ancho + 2 so it clears the marker image drawn at x = 0.
            g.drawString(nFILAS + " filas", ancho + 2, fila[0], Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(nCOLUMNAS + " columnas", ancho + 2, fila[1], Graphics.BOTTOM | Graphics.LEFT);
            g.drawString(nMINAS + " minas", ancho + 2, fila[2], Graphics.BOTTOM | Graphics.LEFT);
        } else {
            // The background color...
            g.setColor(0, 0, 0);
            g.fillRect(0, 0, getWidth(), getHeight());

            g.setColor(200, 200, 0);
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_MEDIUM));
            // Local indexes: paint may run while the game thread's inicia loops over filaTmp, colTmp.
            // Estas serán las celdas
            for (int filaTmp = 0; filaTmp < nFILAS; filaTmp++) {
                for (int colTmp = 0; colTmp < nCOLUMNAS; colTmp++) {
                    // Cells are placed one pitch in from the top and left, so cell (0,0) is drawn
                    // at (ancho, ancho) and a blank margin is left.
                    int x = (colTmp + 1) * ancho;
                    int y = (filaTmp + 1) * ancho;
                    dibujoCelda.setX(x);
                    dibujoCelda.setY(y);
                    dibujoCelda.selFrame(calculaImagen(filaTmp, colTmp));
                    // Dibuja la celda
                    dibujoCelda.draw(g);
                }
            }

            // Mensaje y marcador de minas por marcar y celdas por destapar
            g.drawString("" + mensaje, getWidth() / 2, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.HCENTER);
            // Shows mines left to mark and free cells left to uncover, for example 43 mines with 5
            // marked and 213 free with 10 uncovered gives [38:203].
            g.drawString("[" + (nMINAS - marcadas) + ":" + (nLIBRES - destapadas) + "]", getWidth() - 1, getHeight() - 1,
                    Graphics.BOTTOM | Graphics.RIGHT);



        }
    }
}
