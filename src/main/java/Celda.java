/**
 * Holds the state of one board cell: selection, uncovered and mine flags, a mark type and a stored
 * value, all starting false or 0. marca cycles the mark 0→1→2→0, while ponMarca sets any int
 * without a range check; the value is only stored for callers to read.
 */
class Celda{

	private boolean seleccionada = false;
	private boolean destapada = false;
	private boolean minada = false;
	private int tipoMarca;
	private int valor=0;
	public Celda(){
		tipoMarca=0;
	}
    public void selecciona( ) { seleccionada = true; }
    public void deselecciona( ) { seleccionada = false; }
    public boolean estaSeleccionada( ) { return seleccionada; }
	public void tapa( ) { destapada = false; }
    public void destapa( ) { destapada = true; }
    public boolean estaDestapada( ) { return destapada; }
    public void ponMina( ) { minada = true; }
    public void quitaMina( ) { minada = false; }
    public boolean tieneMina( ) { return minada; }
    public void marca( ) { tipoMarca++; if(tipoMarca>2)tipoMarca=0;}
    public void ponMarca(int t){tipoMarca=t;}
    public int dimeMarca(){return tipoMarca;}
    public void ponValor(int v){valor=v;}
    int dimeValor(){return valor;}
}
