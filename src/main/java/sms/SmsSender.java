/*
 * Sends SMS text messages one at a time through a single shared instance. send, holding the class
 * lock, moves the idle instance into the sending state, opens a connection, builds the message and
 * hands it to a new thread. run then sends it and, however the send ends, returns to idle and
 * closes the connection. A call to send made while a send is still in progress is dropped.
 */
package sms;

import app.model.TreeNode;

import javax.microedition.io.Connector;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

public final class SmsSender implements Runnable, MessageListener
{
	private static final SmsSender instance = new SmsSender();

	private String port ; // sms://destination:port
	/**
	 * 0 is idle and 1 is sending. run treats 2 as receiving in a loop while a connection is open.
	 */
	private int state = 0;
	private Message pendingMessage = null;
	private MessageConnection connection = null;
	private TreeNode callback = null;

	private SmsSender()
	{
		super();
		port = "2222";
	}

	// close current connection
	private void close()
	{
		if ( connection != null )
		{
			try { connection.close(); }
			catch ( Exception ex ) { }
		}
		connection = null;
	}

	private static MessageConnection openConnection( String addr )
	{
		try { return (MessageConnection) Connector.open(addr); }
		catch ( Exception ex ) { return null; }
	}

	public final void run()
	{
		try
		{
			switch ( state )
			{
				// Exceptions thrown by the send are swallowed, and the finally block still resets
				// the state.
				case 1: if ( connection != null ) { connection.send(pendingMessage); } break;
				case 2: while ( connection != null ) { pendingMessage = connection.receive(); } break;
				default: break;
			}
		}
		catch ( Exception ex )
		{
		}
		finally
		{
			// Under send's lock, so a send cannot open its connection between these two steps.
			synchronized ( SmsSender.class )
			{
				// switch to idle state
				state = 0;
				// close connection
				close();
			}
		}
	}

	public static synchronized void send ( String text, String destination )
	{
		if ( instance.state == 0 )
		{
			instance.state = 1;
			String addr = destination;
			if ( addr.indexOf("sms://") < 0 )
			{
				addr = new StringBuffer()
					.append( "sms://" )
					.append( addr )
					.toString();
			}
			addr = new StringBuffer()
				.append( addr )
				.append( ':' )
				.append( instance.port )
				.toString();
			instance.close();
			instance.connection = openConnection(addr);
			if ( instance.connection != null )
			{
				TextMessage msg;
				(msg = (TextMessage)instance.connection.newMessage(MessageConnection.TEXT_MESSAGE)).setAddress(addr);
				msg.setPayloadText(text);
				instance.pendingMessage = msg;
				new Thread(instance).start();
			}
			else
			{
				// connection failed, back to idle state
				instance.state = 0;
			}
		}
	}

	public final void notifyIncomingMessage(MessageConnection conn)
	{}
}
