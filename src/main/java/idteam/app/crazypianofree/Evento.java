/*
 * Holds one event as a tick count, a type name and an integer value.
 */
package idteam.app.crazypianofree;

public class Evento {
	long Tick=0;
	String TipoEvento="";
	int Valore=0;
	
	public Evento(){
		
	}

}
