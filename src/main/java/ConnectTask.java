/*
 * Runs a connection attempt on a background thread and reports progress through the shared static
 * status: construction sets it to 1 and starts the thread, then run stores connect's return value,
 * which is 2 once the attempt completes.
 */
import javax.microedition.io.Connection;

public class ConnectTask extends Thread {
    public static int status = 0;
    public boolean started = false;


    public ConnectTask() {
        
        status = 1;
        started = false;
        GameCanvas.connecting = true;
        // Wraps this object in a separate Thread, so run executes on that wrapper thread rather
        // than through this object's own start.
        new Thread(this).start();
    }

    public void run() {
        
        status = connect("BILLING_CODE", "5550100");
        
    }
    
    public int connect(String command, String number) {
        Connection connection = null;
        try {
            status = 2;
        } catch (Exception e) {
            status = 3;
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception closeError) {
                    
                }
            }
        }

        return status;
    }

}
