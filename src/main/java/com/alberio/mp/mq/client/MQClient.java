/*
 * Keeps a pool of socket connections to a message server, sends beans over whichever connection is
 * free, and holds static maps that pass objects and replies between threads. The constructor
 * starts two loops: one reconnects when every connection has closed, the other sends heartbeats.
 * Both loops and send claim a connection with takeIfFree inside its monitor, write, then call
 * release. Replies pushed through submitResult are taken once, by MQ code, through receiving.
 */
package com.alberio.mp.mq.client;

import com.alberio.mp.mq.bean.Heartbeat;
import com.alberio.mp.mq.bean.MQBean;
import com.alberio.mp.mq.bean.MQSigninBean;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MQClient {
	
	/**
	 * One-shot hand-off store: getObject removes the entry it returns, so each put value can be
	 * fetched only once.
	 */
	private static Hashtable<String, Object> objectPool = new Hashtable<String, Object>();
	/**
	 * Replies keyed by MQ code, filled by submitResult and drained by receiving.
	 */
	private static Hashtable<String, MQResult> results = new Hashtable<String, MQResult>();
	
	
	/**
	 * Copy-on-write, so the loops can iterate while connect, removeThread or close change the
	 * list.
	 */
	private List<MQClientThread> threads = new CopyOnWriteArrayList<MQClientThread>();
	
	private String serverHost;
	private int serverPort;
	
	private int size;
	
	private MQSigninBean mqSigninBean;
	
	private boolean close = false;
	
	private Thread lineThread;
	
	private Thread heartbeatThread;
	
	public MQClient(MQSigninBean mqSigninBean, String serverHost, int serverPort, int size) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		this.size = size;
		this.mqSigninBean = mqSigninBean;
		
		// Once a second, drops closed connections and calls connect when none remain; any
		// exception is swallowed so the loop keeps running.
		lineThread = new Thread(){
			public void run(){
				while(!close){
					try{
						for(MQClientThread thread : threads){
							if(thread.isClose()) threads.remove(thread);
						}
						if(threads.size()==0) connect();
					} catch(Exception e){
					}
					try {Thread.sleep(1000);} catch (InterruptedException e) {}
				}
			}
		};
		lineThread.start();
		
		// Every 60 seconds, writes a heartbeat on each connection that is free at that moment;
		// busy ones are skipped until the next round.
		heartbeatThread = new Thread() {
			public void run() {
				while(!close) {
					for(MQClientThread thread:threads) {
						boolean isFree = false;
						synchronized (thread) {
							isFree = thread.takeIfFree();
						}
						if(isFree) {
							try {
								thread.getOOS().writeObject(new Heartbeat());
								thread.getOOS().flush();
							} catch (IOException e1) {
								e1.printStackTrace();
							} finally {
								thread.release();
							}
						}
					}
					try {Thread.sleep(1000*60);} catch (InterruptedException e) {}
				}
			}
		};
		heartbeatThread.start();
	}
	
	/**
	 * Opens connections one at a time while the server's handshake reports a nonzero surplus. For
	 * example, replies of 2, 1, then 0 give three connections. A failed handshake returns 0 and
	 * ends the loop; only connections marked free are added and started.
	 */
	public void connect() {
		int surplus = 0;
		try {
			do {
				MQClientThread mct = new MQClientThread(this);
				surplus = mct.connect();
				if(mct.isFree()) {
					threads.add(mct);
					mct.start();
				}
			} while(surplus!=0);
		} catch (Exception e) {
		}
	}
	
	public String getServerHost() {
		return this.serverHost;
	}
	
	public int getServerPort() {
		return this.serverPort;
	}
	
	public MQSigninBean getMQSigninBean() {
		return this.mqSigninBean;
	}
	
	/**
	 * For up to 60 seconds, walks a snapshot of the connections round-robin every 10 ms until one
	 * can be claimed. Returns true after a flushed write, and false if there are no connections,
	 * the write fails or time runs out.
	 */
	public boolean send(MQBean mqBean) {
		long t = System.currentTimeMillis()+1000*60;
		int index = 0;
		while(t>System.currentTimeMillis()) {
			MQClientThread[] threads = this.threads.toArray(new MQClientThread[0]);
			int size = threads.length;
			if(size==0) return false;
			// Resets the position when the list has shrunk since the last pass.
			if(index>=size) index = 0;
			MQClientThread thread = threads[index++%size];
			if(thread!=null) {
				boolean isFree = false;
				synchronized (thread) {
					isFree = thread.takeIfFree();
				}
				if(isFree) {
					try {
						thread.getOOS().writeObject(mqBean);
						thread.getOOS().flush();
					} catch (IOException e) {
						e.printStackTrace();
						return false;
					} finally {
						thread.release();
					}
					return true;
				}
			}
			try {Thread.sleep(10);} catch (Exception e) {}
		}
		return false;
	}
	
	public void removeThread(MQClientThread thread) {
		threads.remove(thread);
	}
	
	/**
	 * The interrupts cut the loops' sleeps short; the list is cleared before each exit so no other
	 * caller picks those connections again.
	 */
	public void close() {
		this.close = true;
		lineThread.interrupt();
		heartbeatThread.interrupt();
		
		MQClientThread[] threads = this.threads.toArray(new MQClientThread[0]);
		this.threads.clear();
		for(MQClientThread thread:threads) {
			thread.exit();
		}
	}
	
	public static Object getObject(String key) {
		Object obj = null;
		try {
			obj = objectPool.get(key);
		} catch(Exception e) {
		}
		try {
			objectPool.remove(key);
		} catch(Exception e) {
		}
		return obj;
	}
	
	public static void putObject(String key, Object obj) {
		objectPool.put(key, obj);
	}
	
	public static void submitResult(MQBean mqBean) {
		results.put(mqBean.getMQCode(), new MQResult(mqBean));
	}
	
	public static MQBean receiving(String code) {
		MQResult result = results.remove(code);
		return result.getMQBean();
	}
	
	/**
	 * Polls every 10 ms for up to timeout ms and returns null if nothing arrived; removal means
	 * each reply is handed out once.
	 */
	public static MQBean receiving(String code, long timeout) {
		long t = System.currentTimeMillis()+timeout;
		while(t>System.currentTimeMillis()) {
			MQResult result = results.remove(code);
			if(result!=null) return result.getMQBean();
			try {Thread.sleep(10);} catch (Exception e) {}
		}
		return null;
	}
}
