import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMidlet extends MIDlet
implements Runnable{


TaxiGame canvas;

/**
 * Runs this MIDlet's run loop.
 */
Thread repaintThread=new Thread(this);

Display display;


public cMidlet()
{
	super();
	display=Display.getDisplay(this);
	canvas=new TaxiGame(this,display);
}



/**
* Called when MIDlet is started.
* Shows the canvas and starts the repaint thread, unless a resume finds it running.
*/
protected void startApp() {
	display.setCurrent(canvas);

	if (!repaintThread.isAlive())
		repaintThread.start();
}



/**
* Called when MIDlet is paused.
*/

protected void pauseApp() {

}

/**
* Called to signal the MIDlet to terminate.
* @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
*/
protected void destroyApp(boolean unconditional) {
	repaintThread.interrupt();
}

public void run()
{
try
{

	while(true){
		// Sleeping 100 ms between requests caps repainting at about ten frames per second.
		Thread.sleep(100);
      	canvas.repaint();
      		}
}
catch(Exception e)
{
// Any exception, such as an interrupt during sleep, ends repainting for good.
return;
}
}




}
