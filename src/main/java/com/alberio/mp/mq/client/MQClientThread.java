/*
 * Wraps one socket connection to the server. connect opens the socket, sends the sign-in bean and
 * reads the reply. run then reads objects and starts an MQClientProcess for each one. The free
 * flag works as a write lock, claimed through takeIfFree and given back by release.
 */
package com.alberio.mp.mq.client;

import com.alberio.mp.mq.bean.MQSigninBean;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class MQClientThread extends Thread {
	
	private boolean free = false;
	private boolean close = false;
	/**
	 * Set by exit, so a read failure after a deliberate shutdown does not trigger a reconnect.
	 */
	private boolean exit = false;
	private MQClient mqClient;
	private Socket socket;
	private ObjectOutputStream oos;
	private ObjectInputStream ois;
	
	public MQClientThread(MQClient mqClient) {
		this.mqClient = mqClient;
	}
	
	public int connect() {
		try {
			this.socket = new Socket(mqClient.getServerHost(), mqClient.getServerPort());
			this.oos = new ObjectOutputStream(this.socket.getOutputStream());
			this.ois = new ObjectInputStream(this.socket.getInputStream());
			this.oos.writeObject(this.mqClient.getMQSigninBean());
			this.oos.flush();
			MQSigninBean res =  (MQSigninBean)this.ois.readObject();
			// Result 0 marks the connection free and returns the server's surplus; 2 ends quietly
			// and other codes print the message. Every path except success closes the socket and
			// returns 0.
			switch(res.getResult()) {
			case 0:
				System.out.println("   X CONNECT PLATFORM SUCCEED: "+this);
				this.free = true;
				return res.getSurplus();
			case 2:
				break;
			default:
				System.out.println("   X CONNECT PLATFORM LOSE: "+res.getMessage());
			}
		} catch(Exception e) {
			System.out.println("   X CONNECT PLATFORM LOSE: "+e.getLocalizedMessage());
		}
		if(this.socket!=null) exit();
		return 0;
	}
	
	public void run() {
		while(!this.close) {
			try {
				// Each object runs on a new thread, so a slow handler does not block reading and
				// replies may leave in any order.
				new MQClientProcess(this.ois.readObject(), mqClient).start();
			} catch (IOException e) {
				// On a read failure without exit, the connection closes, removes itself and asks
				// the client to reconnect.
				this.free = false;
				this.close = true;
				if(exit) return;
				try {
					this.socket.close();
				} catch (IOException e1) {
				}
				this.mqClient.removeThread(this);
				this.mqClient.connect();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		}
	}
	
	public void exit() {
		this.exit = true;
		try {
			this.socket.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Not synchronized itself; callers wrap it in synchronized on this thread.
	 */
	public boolean takeIfFree() {
		if(this.close) return false;
		if(this.free) {
			this.free = false;
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("static-access")
	public void release() {
		try {
			this.sleep(50);
		} catch (InterruptedException e) {
		}
		this.free = true;
	}
	
	public ObjectOutputStream getOOS() {
		return this.oos;
	}
	
	public boolean isFree() {
		return this.free;
	}
	
	public boolean isClose() {
		return this.close;
	}
}
