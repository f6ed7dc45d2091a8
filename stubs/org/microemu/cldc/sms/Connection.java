package org.microemu.cldc.sms;

import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

/**
 * Stand-in for the phone network's SMS centre, which can't be had here. MicroEmulator opens
 * "sms://..." through the class org.microemu.cldc.sms.Connection; the one in microemu-jsr-120
 * opens nothing, so this class (earlier on the class path) takes its place. Each text message
 * sent is recorded as one line "address<TAB>text": appended to the file the system property
 * sms.log names, or printed to standard output when it is unset. It answers nothing.
 */
public class Connection implements MessageConnection, ConnectionImplementation {
	private String address;

	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		this.address = name;
		return this;
	}

	public Message newMessage(String type) {
		return newMessage(type, address);
	}

	/**
	 * Every type gives a text message here, unlike JSR 120, which gives a binary message for
	 * "binary" and throws IllegalArgumentException for an unknown type.
	 */
	public Message newMessage(String type, String address) {
		Text message = new Text();
		message.setAddress(address);
		return message;
	}

	public int numberOfSegments(Message message) {
		return 1;
	}

	/**
	 * Returns null at once, whereas JSR 120's receive blocks until a message arrives.
	 */
	public Message receive() throws IOException {
		return null;
	}

	public void send(Message message) throws IOException {
		String line = message.getAddress() + "\t" + ((TextMessage) message).getPayloadText();
		String file = System.getProperty("sms.log");
		if (file == null) {
			System.out.println("SMS centre: " + line);
		} else {
			FileWriter out = new FileWriter(file, true);
			out.write(line + "\n");
			out.close();
		}
	}

	public void setMessageListener(MessageListener listener) throws IOException {
	}

	public void close() throws IOException {
	}

	private static class Text implements TextMessage {
		private String address;
		private String text;

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public Date getTimestamp() {
			return null;
		}

		public String getPayloadText() {
			return text;
		}

		public void setPayloadText(String text) {
			this.text = text;
		}
	}
}
