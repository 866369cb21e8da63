/*
 * Receives vRSU alerts in an endless loop, shows each one to the Ratcom client and starts one
 * RebroadcastAlert for each new ID. Each received string is cleaned of NUL characters and split on
 * the ID separator into identifier, ID and body, and malformed frames are skipped. The loop runs
 * until receiveMessage throws SocketException.
 */
package fr.drarotra.ratcom.vrsu;

import fr.drarotra.ratcom.Ratcom;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;
import fr.drarotra.ratcom.util.StringHandler;

import java.net.SocketException;
import java.util.HashSet;

public class VirtualRoadSideThread extends Thread{
	private static ProjectProperties properties = ProjectProperties.getInstance();
	private VirtualRoadSideUnitNet vRSU = new VirtualRoadSideUnitNet();
	/**
	 * IDs already handed to a RebroadcastAlert; rebroadcastMessage checks this set and adds to it.
	 */
	private HashSet<Integer> broadcastedIDS = new HashSet<Integer>();
	Ratcom ratcomClient;
	Logging logging = Logging.getLogger();
	
	public VirtualRoadSideThread(Ratcom ratcomClient){
		super(properties.vrsuThreadName);
		this.ratcomClient = ratcomClient;
	}
	
	public void run(){
		try{
			while(true){
				String alertMessage = VirtualRoadSideUnitNet.receiveMessage();
				alertMessage =  StringHandler.removeEmpty(alertMessage);
				logging.logln("vRSU Thread Received msg "+alertMessage);
				String[] vRSU_alert = StringHandler.splitedString(alertMessage, properties.ID_Separator);
				
				// A frame with fewer than three fields cannot carry a body, and this includes the
				// empty string that receiveMessage returns on error.
				if (vRSU_alert.length <= 2){
					continue;
				}
				int id;
				try {
					id = Integer.parseInt(vRSU_alert[1]);
				} catch (NumberFormatException e) {
					logging.logln("vRSU Thread ignoring msg with invalid ID -> "+e.getMessage());
					continue;
				}
				// strip the identifier, the ID and their two separators
				int bodyStart = vRSU_alert[0].length()+vRSU_alert[1].length()+2;
				// The offset counts one character for each separator. For example, "X;7;hi" with
				// ";" gives 1+1+2=4, so the body is "hi".
				if (bodyStart > alertMessage.length()){
					continue;
				}
				
				ratcomClient.showNewMessage(" >>>> Received via Virtual Roadside Unit (vRSU) <<<< \n" + alertMessage, id);
				String bodyMsg = alertMessage.substring(bodyStart);
				
				rebroadcastMessage(id, bodyMsg);
			}
		} catch (SocketException e) {
			e.printStackTrace();
			logging.logln("vRSU problems with the socket -> "+e.getMessage());
		}
	}
	
	/**
	 * Returns the thread it started, or null when this ID was already rebroadcast.
	 */
	public RebroadcastAlert rebroadcastMessage(int id, String message){
		if(!broadcastedIDS.contains(id)){
			broadcastedIDS.add(id);
			RebroadcastAlert rebroadcast = new RebroadcastAlert(message, id, 
				properties.vRSU_rebroadcastTimes, properties.vRSU_maxInterval);
			rebroadcast.start();
			return rebroadcast;
		}
		return null;
	}

}
