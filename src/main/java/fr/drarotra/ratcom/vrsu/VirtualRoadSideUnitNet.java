/*
 * Sends and receives vRSU alerts as UDP datagrams framed as identifier, separator, ID, separator,
 * body. sendMessage targets the configured broadcast IP, and sendOverAllInterfaces sends a /24
 * broadcast for each IPv4 address whose first byte is not 127; both open a short-lived socket.
 * receiveMessage reads on one static socket bound to the vRSU port and returns only frames whose
 * ID it has not seen, keeping those IDs in a static set.
 */
package fr.drarotra.ratcom.vrsu;

import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;
import fr.drarotra.ratcom.util.StringHandler;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;

public class VirtualRoadSideUnitNet {
	private static ProjectProperties properties = ProjectProperties.getInstance();
	private static String separator = properties.ID_Separator;
	static Logging logging = Logging.getLogger();
	
	/**
	 * Connects the socket to the broadcast address before sending. Failures after the socket is
	 * created are printed rather than thrown, and the socket is closed in every case.
	 */
	public static void sendMessage(String message, int ID) throws SocketException {
		logging.logln("vRSU sending msg "+ID);
		DatagramSocket tmpSocket = new DatagramSocket();
		tmpSocket.setBroadcast(true);
		
		message = properties.vRSU_Identifier + separator + ID + separator + message;
		try{
			InetAddress address = InetAddress.getByName(properties.vRSU_BroadcastIP);
			DatagramPacket warningMessagePkt = new DatagramPacket(message.getBytes(), message.getBytes().length,
				address, properties.vRSU_Port);
			
			tmpSocket.connect(address, properties.vRSU_Port);
			tmpSocket.send(warningMessagePkt);
			
			logging.logln("vRSU sent msg "+ID);
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			tmpSocket.close();
		}
	}

	public static void sendOverAllInterfaces(String message, int ID) throws SocketException {
		logging.logln("vRSU sending ALL "+ID);
		
		message = properties.vRSU_Identifier + separator + ID + separator + message;
		// /24 mask: the broadcast address sets the last byte to 255
		int netMask = -256;
		// ~(-256) is 255, that is 0x000000FF.
		int broadcastAddr = ~netMask;
		
		// closed once every interface has been tried
		try (DatagramSocket tmpSocket = new DatagramSocket()) {
			tmpSocket.setBroadcast(true);
		
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while(interfaces.hasMoreElements()) {
				NetworkInterface netInter = interfaces.nextElement();
				Enumeration<InetAddress> addresses = netInter.getInetAddresses();
				while(addresses.hasMoreElements()) {
					InetAddress inetAddr = addresses.nextElement();
					// Skips IPv6 addresses and any address whose first byte is 127.
					if(inetAddr instanceof Inet4Address && inetAddr.getAddress()[0] != 127) {
						byte []addr = inetAddr.getAddress();
						for(int i=3;i>=0;i--) {
							addr[i] |= (broadcastAddr >>>((3-i)*8)) & 0xFF;
						}
						InetAddress bcAddr = null;
						try {
							bcAddr = InetAddress.getByAddress(addr);
						
							DatagramPacket warningMessagePkt = new DatagramPacket(message.getBytes(), message.getBytes().length,
								bcAddr, properties.vRSU_Port);
							// A failure on one address is logged, and the remaining addresses are
							// still tried.
							tmpSocket.send(warningMessagePkt);
						
						} catch (Exception e) {
							logging.logln("vRSU sending ALL problem -> "+e.getMessage());
							logging.logln("vRSU sending ALL Couldn't send to: "+bcAddr.getHostAddress());
							e.printStackTrace();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Created by the first receiveMessage call and kept open for every later call.
	 */
	static DatagramSocket vRSUSocket = null; 
	/**
	 * IDs already accepted by isNewVrsuMessage; any repeat of one of these IDs is dropped.
	 */
	private static HashSet<Integer> receivedMessages = new HashSet<Integer>();
	
	public static String receiveMessage() throws SocketException {
		// Datagrams over 1024 bytes are truncated. The returned string holds the received bytes
		// only, not the rest of the buffer.
		byte[] message = new byte[1024];
		int length = 0;
		
		boolean newMessage = false;
		
		if (vRSUSocket == null){
			vRSUSocket = new DatagramSocket(properties.vRSU_Port);
			vRSUSocket.setBroadcast(true);
		}
		
		try {
			// Drops datagrams that are not vRSU frames or that repeat a known ID, then waits for
			// the next one.
			while(!newMessage){
				InetAddress address = InetAddress.getByName(properties.vRSU_BroadcastIP);
				// clear leftovers of a longer previous packet
				Arrays.fill(message, (byte) 0);
				DatagramPacket warningMessagePkt = new DatagramPacket(message, message.length, address, properties.vRSU_Port);
				vRSUSocket.receive(warningMessagePkt);
				message = warningMessagePkt.getData();
				length = warningMessagePkt.getLength();
				
				// Checks the whole zero-padded buffer, not just the received length, so the
				// padding ends up in the last field.
				newMessage = isNewVrsuMessage(message);
			    logging.logln("vRSU received msg, vRSU= "+newMessage+" msg:"+(new String(message, 0, length)));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any receive error yields an empty string; only socket creation throws
			// SocketException.
			return "";
		}
		
		return new String(message, 0, length);
	}
	
	/**
	 * True when the frame has at least three fields, the first equals vRSU_Identifier and the
	 * second parses as an int not seen before. That ID is recorded as a side effect.
	 */
	private static boolean isNewVrsuMessage(byte[] message) {
		String[] splitedMessage = StringHandler.splitedString(message, separator);
		if(splitedMessage.length > 2 && splitedMessage[0].equals(properties.vRSU_Identifier)){
			try{
				Integer id = Integer.parseInt(splitedMessage[1]);
				if(receivedMessages.contains(id)){
					return false;
				}
				receivedMessages.add(id);
				return true;
			}catch(NumberFormatException e){
				return false;
			}
		}
		return false;
	}
	
	/**
	 * Manual test: starts a receiver thread, then broadcasts "Message" with ID 1 over all
	 * interfaces.
	 */
	public static void main(String[] args) {
		VirtualRoadSideUnitNet vrs = new VirtualRoadSideUnitNet();
		ReceiveTestThread rt = vrs.new ReceiveTestThread();
		rt.start();
		try {
			VirtualRoadSideUnitNet.sendOverAllInterfaces("Message", 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Makes one receiveMessage call so that main can send and receive at the same time.
	 */
	public class ReceiveTestThread extends Thread{
		public void run(){
			try{
				VirtualRoadSideUnitNet.receiveMessage();
			}catch (SocketException e) {
				e.printStackTrace();
			}
		}
	}

}
