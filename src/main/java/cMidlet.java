/*
 * Runs the game as a MIDlet. The constructor records the single instance, then creates and shows
 * the GameCanvas. startApp starts the canvas loop thread, pauseApp pauses the controller and marks
 * the canvas paused, and destroyApp sets the canvas's stopped flag.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class cMidlet extends MIDlet
{
	private GameCanvas 	canvas;
	
	private Thread		thread;
	
	private static cMidlet instance = null;
	
	/**
	 * Returns null until the constructor has run.
	 */
	public static cMidlet getInstance()
	{
		return instance;
	}
	
	public cMidlet()
	{
		instance        = this;
		this.canvas     = new GameCanvas();
		Display display = Display.getDisplay(this);
		display.setCurrent(this.canvas);
	}
	
	protected void startApp()
	{
		// startApp runs again on every resume; the loop started first is still running then.
		if (this.thread == null || !this.thread.isAlive())
			this.thread = this.canvas.startThread();
	}
	
	protected void destroyApp(boolean force)
	{
		this.canvas.stopped = true;		
	}
	
	public final void quit()
	{
		this.notifyDestroyed();
	}
	
	protected void pauseApp() 
	{
		this.canvas.gameController.pause();
		this.canvas.paused = true;
	}
}
