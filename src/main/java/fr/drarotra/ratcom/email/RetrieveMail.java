package fr.drarotra.ratcom.email;

import fr.drarotra.ratcom.properties.ProjectProperties;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeBodyPart;

/**
 * Retrieves e-mail messages from an IMAP mailbox and optionally deletes them.
 */
public class RetrieveMail {

	ProjectProperties	properties	= ProjectProperties.getInstance();

	/**
	 * Class constructor
	 */
	public RetrieveMail() {
	}


	/**
	 * Test method for reading e-mail
	 */
	public static void main(String args[]) {

		ArrayList<Email> list = new RetrieveMail().retrieve("user@mail.example", "PASSWORD", 0, false);

		System.out.print(list.size());
	}


	/**
	 * Return the primary text content of the message.
	 */
	private String handleMultipart(Message msg) throws Exception {

		String returnValue = "";

		// Any other single-part message, such as an HTML one, is taken as it is too: only a
		// multipart one has parts.
		if (msg.getContentType().toUpperCase().startsWith("TEXT/PLAIN") || !(msg.getContent() instanceof Multipart)) {

			return msg.getContent().toString().replaceAll("=3D", "=");
		}

		Multipart mp = (Multipart) msg.getContent();
		int mpCount = mp.getCount();
		for (int m = 0; m < mpCount; m++) {
			BodyPart part = mp.getBodyPart(m);
			String disposition = part.getDisposition();

			if (disposition != null) {
				if (disposition.toLowerCase().equals(Part.ATTACHMENT.toLowerCase())) {
					System.out.print("Well there is an attach, and now?!?\n");
				}
				else if (disposition.toLowerCase().equals(Part.INLINE.toLowerCase())) {

					if (returnValue.trim().length() == 0 || !returnValue.contains("text/plain")) {
						returnValue = part.getContent().toString().replaceAll("=3D", "=");
					}

				}
			}
			else {
				// disposition = null

				@SuppressWarnings("resource")
				OutputStream output = new OutputStream() {
					private StringBuilder	string	= new StringBuilder();


					@Override
					public void write(int b) throws IOException {
						this.string.append((char) b);
					}


					@Override
					public String toString() {
						return this.string.toString();
					}
				};
				MimeBodyPart mbp = (MimeBodyPart) part;
				if (mbp != null) {

					if (returnValue.trim().length() == 0 || !returnValue.contains("text/plain")) {

						mbp.writeTo(output);
						// quoted-printable writes "=" as "=3D"
						returnValue = output.toString().replaceAll("=3D", "=");

					}

				}

			}
		}

		return returnValue;
	}


	/**
	 * Deletes selected e-mail message
	 * 
	 * @param username
	 *            the users e-mail username or e-mail address
	 * @param password
	 *            the users password
	 * @param mailIndex
	 *            the index of the mail to delete, indexing starts from 0
	 * @return always true
	 */
	public boolean remove(String username, String password, int mailIndex) {
		Properties props = System.getProperties();
		Session session = Session.getInstance(props, null);
		Store store = null;
		Folder inbox = null;

		try {
			store = session.getStore("imaps");
			store.connect(properties.host, properties.port, username, password);

			inbox = store.getFolder(properties.folder);
			inbox.open(Folder.READ_WRITE);

			Message[] message = inbox.getMessages();
			message[mailIndex].setFlag(Flags.Flag.DELETED, true); // deletes the
																	// selected e-mail
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// close and disconnect, also after a failure
			try {
				if (inbox != null && inbox.isOpen())
					inbox.close(true);
				if (store != null)
					store.close();
			}
			catch (MessagingException e) {
				e.printStackTrace();
			}
		}
		return true;
	}


	/**
	 * Retrieve the messages of the mailbox folder, starting at the given index.
	 * 
	 * @param username
	 *            The users e-mail username
	 * @param password
	 *            The users password
	 * @param startMailIndex
	 *            index of the first message to retrieve
	 * @param remove
	 *            whether retrieved messages are marked as deleted
	 * @return the retrieved messages, possibly empty
	 */
	public ArrayList<Email> retrieve(String username, String password, int startMailIndex, boolean remove) {
		// initialize mail storage
		ArrayList<Email> messages = new ArrayList<Email>(10);
		Store store = null;
		Folder inbox = null;

		try {

			// set the session properties
			Properties props = System.getProperties();

			// create the session
			Session session = Session.getInstance(props, null);

			// get the store
			store = session.getStore("imaps");
			store.connect(properties.host, properties.port, username, password);
			inbox = store.getFolder(properties.folder);

			if (remove)
				inbox.open(Folder.READ_WRITE);
			else
				inbox.open(Folder.READ_ONLY);

			// retrieve the messages at index "startMailIndex" up to the last
			// one
			grabMessages(startMailIndex, messages, inbox, remove);
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// close and disconnect, also after a failure
			try {
				if (inbox != null && inbox.isOpen())
					inbox.close(true);
				if (store != null)
					store.close();
			}
			catch (MessagingException e) {
				e.printStackTrace();
			}
		}

		return messages;
	}


	private void grabMessages(int startMailIndex, ArrayList<Email> messages, Folder inbox, boolean remove) throws MessagingException, Exception {
		Email email;

		int nMessages = inbox.getMessageCount();

		// check that there are messages
		if (nMessages < startMailIndex)
			return;

		/*
		 * All messages of the folder are fetched; only those from
		 * startMailIndex on are kept.
		 */
		Message[] msg = inbox.getMessages();

		// This starts at the message given by startMailIndex.
		for (int i = startMailIndex; i < msg.length; i++) {

			// create an email object
			email = new Email();
			email.setSender(msg[i].getFrom()[0].toString());
			email.setSubject(msg[i].getSubject());
			email.setReceivedData(msg[i].getReceivedDate().toString());
			email.setBody(handleMultipart(msg[i]));

			// add the email object to the list
			messages.add(email);
			if (remove)
				msg[i].setFlag(Flags.Flag.DELETED, true); // remove the email
		}
	}
}
