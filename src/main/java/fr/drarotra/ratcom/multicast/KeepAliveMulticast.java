package fr.drarotra.ratcom.multicast;

import fr.drarotra.ratcom.Ratcom;
import fr.drarotra.ratcom.Server;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;

/** Periodically sends an empty message over multicast to wake up other nodes
 *
 */
public class KeepAliveMulticast extends Thread {

	private static ProjectProperties properties = ProjectProperties.getInstance();
	private Multicast multicastServer; 
	static Logging logging = Logging.getLogger();
	/** Reference used to refresh the server's message display, may be null **/
	Ratcom server; 
	
	/**
	 * server may be null; then each cycle only sends the multicast message.
	 */
	public KeepAliveMulticast(Multicast multicastServer, Server server )
	{
		super(properties.keepAliveThreadName);
		this.multicastServer = multicastServer;
		this.server = server;
	}
	
	/** constantly sends an empty message to multicast, to wake up other nodes */
	public void run()
	{
		while(true)
		{
			try 
			{
				// The wait comes before the send, so the first keep-alive goes out keepAliveMsg
				// seconds after start (60 gives 60000 ms). The int product overflows above
				// 2,147,483 seconds.
				sleep(properties.keepAliveMsg * 1000);									
				logging.logln("Multicast sending Keep Alive");
				multicastServer.serverSend("");
				/* Updates the timer message at Message label */ 
				if( server != null ) server.showEmptyMessage();
			} 
			catch (InterruptedException e) 
			{
				// An interrupt is only printed and the loop goes on, so interrupting never stops
				// this thread.
				e.printStackTrace();
			}
		}
	}
	
	public static void main(String[] args)
	{
		

	}



}
