/*
 * Holds one message's sender, subject, received data and body as strings set one at a time; of
 * these, only the body can be read back.
 */
package fr.drarotra.ratcom.email;

/**
 * One e-mail message as read from the mailbox.
 */
public class Email {

	private String	sender;
	private String	subject;
	private String	receivedData;
	private String	body;


	public void setSender(String sender) {
		this.sender = sender;
	}


	public void setSubject(String subject) {
		this.subject = subject;
	}


	public void setReceivedData(String receivedData) {
		this.receivedData = receivedData;
	}


	public void setBody(String body) {
		this.body = body;
	}


	public String getBody() {
		return body;
	}

}
