package fr.drarotra.ratcom.multicast;

import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * One socket both sends and receives. The group is joined in the constructor whatever mode is
 * chosen later.
 */
public class Multicast 
{

	public static boolean OK = true;
	public static boolean PROBLEM = false;
	public static int SERVER = 0, CLIENT = 1;
	private int multicastType = SERVER;
	ProjectProperties properties = ProjectProperties.getInstance();
	MulticastSocket multicastSocket = null;
	static Logging logging = Logging.getLogger();
	
	/** Creates a generic multicast object. Its server operations are defined */
	public Multicast()
	{
		try
		{
			multicastSocket = new MulticastSocket(properties.multicastPort);
			multicastSocket.setTimeToLive(properties.multicastTTL);
			multicastSocket.joinGroup(InetAddress.getByName( properties.multicastGroup));
		}
		catch (IOException e) 
		{
			// On failure the error is only printed, so multicastSocket can stay null or be left
			// outside the group.
			e.printStackTrace();
		}
	}
	
	/** Turns this object into a client/passive receiver */
	public boolean createClient()
	{
		// Only the mode changes; in client mode stopMulticast leaves the group before closing.
		this.multicastType = CLIENT;
		return OK;
	}

	/** Client/passive receiver: blocks the program and waits for new messages in the multicast network 
	 * @return message
	 **/
	public String clientReceive()
	{
		// A datagram longer than 1024 bytes is cut to the buffer size.
		byte[] buf = new byte[1024];	
		DatagramPacket pack = new DatagramPacket(buf, buf.length);
		try 
		{
			multicastSocket.receive(pack);
			logging.logln("Multicast: Client received Ok");
			
		} 
		catch (IOException e) 
		{
			logging.logln("Multicast: Client received problem -> " + e.getMessage());
			e.printStackTrace();
			// The flag is never cleared once set, so clientReceivePrint on this object stops for
			// good.
			RCV_PROBLEM = true;
			return "";
		}

		// Only the bytes received, not the rest of the buffer.
		return new String(pack.getData(), 0, pack.getLength());
	}

	private boolean  RCV_PROBLEM = false;
	/** Same function as << clientReceive >> but just printing received messages
	 * , instead of returning them. That is, after receiving a message,this function blocks again the program 
	 * flow and prints the new message when received. Stops after a receive problem.
	 * */
	public void clientReceivePrint()
	{
		String message = null;
		// Ends only after a receive failure; the last line printed is then the empty string.
		while( RCV_PROBLEM == false )
		{
			message = clientReceive();
			System.out.println(message);
		}
	}
	
	/** Server operation: sends message over multicast.
	 * @params msg string to send
	 * @returns boolean OK flag in case of success, and in case of problems a PROBLEM flag  
	 * */
	public boolean serverSend( String msg ) 
	{
		logging.logln("Multicast: Sending msg: " + msg);
		try
		{
			InetAddress group = InetAddress.getByName(properties.multicastGroup);
			// Encoded with the platform default charset. An empty message still sends a
			// zero-length datagram, which the keep-alive thread relies on.
			byte[] data = msg.getBytes();
			DatagramPacket packet = new DatagramPacket(data, data.length, group, properties.multicastPort);
			multicastSocket.send(packet);
			logging.logln("Multicast: sent Oks");
		}
		catch (Exception e) 
		{
			logging.logln("Multicast: sent problem -> " + e.getMessage());
			e.printStackTrace();
			return PROBLEM;
		}

		return OK;
	}
	
	/** Closes multicast connection. Usually that should be done before ending the program.
	 * @return OK flag, and PROBLEM if something went wrong.
	 */
	public boolean stopMulticast()
	{
		try
		{
			if(multicastType == CLIENT)
				multicastSocket.leaveGroup(InetAddress.getByName(properties.multicastGroup));
			multicastSocket.close();
			logging.logln("Multicast stopped");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return PROBLEM;
		}
		return OK;
	}

	/** Not implemented yet. */
	public static void main(String[] args)
	{
		
	}
}
