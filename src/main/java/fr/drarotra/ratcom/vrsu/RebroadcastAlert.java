/*
 * Thread that resends one alert body a set number of times over every network interface. After a
 * random start delay under 2000 ms, each round sends through
 * VirtualRoadSideUnitNet.sendOverAllInterfaces, logs progress, then sleeps a random time below
 * maxInterval.
 */
package fr.drarotra.ratcom.vrsu;

import fr.drarotra.ratcom.util.Logging;

import java.util.Random;

public class RebroadcastAlert extends Thread{
	String msg;
	int msgID, times, maxInterval;
	Logging logging = Logging.getLogger();
	
	public RebroadcastAlert(String msg, int msgID, int times, int maxInterval){
		this.msg = msg;
		this.msgID = msgID;
		this.times = times;
		this.maxInterval = maxInterval;
	}
	
	public void run(){
		int sentTimes = 0;
		Random rand = new Random();
		try {
			sleep(rand.nextInt(2000));
		} catch (InterruptedException e1) {e1.printStackTrace();}
		while (sentTimes < times){
			try {
				
				VirtualRoadSideUnitNet.sendOverAllInterfaces(msg, msgID);
				logging.logln("vRSU rebroadcast msg "+msgID+" "+(sentTimes+1)+"/"+times);
				// A maxInterval of zero or less makes nextInt throw. The catch logs it and the
				// round still counts, so the sends continue without any pause.
				sleep(rand.nextInt(maxInterval));
			} catch (Exception e) {
				logging.logln("vRSU rebroadcast problems with the socket -> "+e.getMessage());
				e.printStackTrace();
			}
			sentTimes++;
		}
		logging.logln("vRSU rebroadcast "+msgID+" exit");
	}
	
	public static void main(String[] args) {
		
	}

}
