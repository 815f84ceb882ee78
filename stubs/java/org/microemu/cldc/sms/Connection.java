// Stand-in for MicroEmulator's no-op `sms` protocol (microemu-jsr-120): an SMS network is a device, so each sent text
// message is printed on stdout as one line `SMS <address> <text>`, where a run or a test reads it. Same class name, so
// the copy compiled into target/classes is found before the jar's by Connector ("org.microemu.cldc.<scheme>.Connection").
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements MessageConnection, ClosedConnection {

	private String address;

	public javax.microedition.io.Connection open(String name) throws IOException {
		Connection c = new Connection();
		c.address = name;
		return c;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	public Message newMessage(String type, String addr) {
		Text m = new Text();
		m.setAddress(addr);
		return m;
	}

	/**
	 * Always 1 here; JSR-120 counts the segments the text needs.
	 */
	public int numberOfSegments(Message msg) {
		return 1;
	}

	public Message receive() throws IOException {
		return null;
	}

	public void send(Message msg) throws IOException {
		String text = msg instanceof TextMessage ? ((TextMessage) msg).getPayloadText() : "";
		System.out.println("SMS " + msg.getAddress() + " " + (text == null ? "" : text.replace("\n", "\\n")));
		System.out.flush();
	}

	public void setMessageListener(MessageListener l) throws IOException {
	}

	public void close() throws IOException {
	}

	/** A text message as the stand-in network carries it. */
	static final class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() { return address; }
		public void setAddress(String addr) { address = addr; }
		public Date getTimestamp() { return new Date(); }
		public String getPayloadText() { return text; }
		public void setPayloadText(String data) { text = data; }
	}
}
