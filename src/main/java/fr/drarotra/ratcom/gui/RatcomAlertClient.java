/*
 * A Swing panel that shows received alerts and keep-alive status. The constructor builds a
 * FormLayout form inside a scroll pane with a gradient background, an alert text area, a status
 * line, two status icons, two logos and a checkbox. Callers report traffic through setAlert and
 * receivedKeepAlive, which change texts on the event thread. Each of those calls also starts
 * ShowButtonThread workers that swap a status icon to a highlight image for 800 ms and then
 * restore it. The keepAlive and msgNumber counters are shared by both methods, so the status line
 * always shows the latest of each.
 */
package fr.drarotra.ratcom.gui;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fr.drarotra.ratcom.properties.ProjectProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class RatcomAlertClient extends JPanel {

	/**
	 * Singleton that supplies every label, image resource name and the startVRSU flag this panel
	 * reads or writes.
	 */
	static ProjectProperties properties= ProjectProperties.getInstance();
		

	
	//Create button to dismiss the alerts
	JButton dismissAlert = new JButton();
	//Create image components for right status
	ImageComponent alertReceivedButton = new ImageComponent();
	//Create image components for left status
	ImageComponent msgReceivedButton = new ImageComponent();
	//Create logo component
	ImageComponent ratcomLogo = new ImageComponent();
	//Create logo component
	ImageComponent drarotraLogo = new ImageComponent();
	//Create title Label
	JLabel title = new JLabel();
	/**
	 * Separator under the title, spanning columns 2 to 17.
	 */
	HorizontalLineComponent horizontalLine = new HorizontalLineComponent();
	//jLabel to describe the vRSU checkbox
	JLabel enablevRSULabel = new JLabel();
	/**
	 * Starts selected, and on each action event its selection is copied into properties.startVRSU.
	 */
	JCheckBox enablevRSUCheck = new JCheckBox();
	//TextArea for the notifications
	JTextArea alertArea= new JTextArea();
	/**
	 * Status line with the keep-alive count and last alert number; its text is white so it reads
	 * against the blue gradient.
	 */
	JLabel messages = new JLabel();
	
	Graphics g= null;

	/**
	 * Each of these holds only the most recently started flash worker; a new assignment does not
	 * stop the previous thread, so overlapping flashes run side by side.
	 */
	ShowButtonThread sb1;
	ShowButtonThread sb2;
	ShowButtonThread sb3;

	
	/** Constructor of the class
	 *  
	 */
	public RatcomAlertClient(){
		// The form must exist before anything else touches the component fields it lays out.
		initializePanel();
		// The panel is not yet in a displayed window here, so getGraphics returns null; drawing
		// goes through paintComponent's own argument.
		g= getGraphics();	
		// Non-opaque, so super.paintComponent does not fill the plain background over the gradient
		// drawn first.
		setOpaque( false );
	}
	
	@Override
	protected void paintComponent( Graphics g )
	{
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		
		// Vertical gradient from the background brightened twice at the top to the background
		// darkened twice at the bottom; it is painted before super.paintComponent so the
		// superclass draws on top of it.
		GradientPaint gp = new GradientPaint(
				0.0f, 0.0f, getBackground().brighter().brighter(),
				0.0f, getHeight(), getBackground().darker().darker());
		g2d.setPaint(gp);
		g2d.fillRect( 0, 0, getWidth(), getHeight() );
		super.paintComponent( g );
	}
	
	/**
	 * Empties the alert area and the status line; unlike setAlert, it sets the texts directly on
	 * the calling thread.
	 */
	public void cleanFields(){
		alertArea.setText("");
		messages.setText("");
	}
	
	public static void main(String[] args) throws InterruptedException{
		JFrame frame = new JFrame();
		frame.setSize(900, 600);
		frame.setLocation(100, 100);
		RatcomAlertClient cl= new RatcomAlertClient();
		// Overrides the non-opaque setting made in the constructor.
		cl.setOpaque(true);
		frame.setContentPane(cl);
		frame.setVisible(true);
		// Added before the feed, so that closing the window during it ends the process.
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				System.exit(0);
			}
		 });
		// Demo feed from the main thread: alert i with message number i, one per second, which
		// relies on setAlert moving its text updates to the event thread.
		for(int i= 0; i < 100; i++){
			Thread.sleep(1000);
			cl.setAlert(i + ": msg", i);
		}	 
		 
	}	
	
	/**
	 * Utility method for easier filling of the FormLayout.
	 * 
	 * @param panel the panel container
	 * @param cols  the columns array
	 * @param rows the rows array
	 */
	void addFillComponents(Container panel, int[] cols, int[] rows) {
		// Puts 10x10 rigid areas in row 1 of each listed column and in column 1 of each listed
		// row, so empty tracks keep a minimum size. Cell (1,1) is filled once, and only when both
		// arrays start with 1; the flag then skips it in both loops so it is not added twice. For
		// example, cols {1,2} and rows {1,2} add fillers at (1,1), (2,1) and (1,2).
		Dimension filler = new Dimension(10,10);
		boolean filledCell_11 = false;
		CellConstraints cc = new CellConstraints();
		if (cols.length > 0 && rows.length > 0 && cols[0] == 1 && rows[0] == 1) {
			panel.add(Box.createRigidArea(filler), cc.xy(1, 1));
			filledCell_11 = true;
		}
		for (int index = 0; index < cols.length; index++) {
			if (cols[index] == 1 && filledCell_11) {
				continue;
			}
			panel.add(Box.createRigidArea(filler), cc.xy(cols[index], 1));
		}
		for (int index = 0; index < rows.length; index++) {
			if (rows[index] == 1 && filledCell_11) {
				continue;
			}
			panel.add(Box.createRigidArea(filler), cc.xy(1, rows[index]));
		}
	}

	/**
	 * Loads an image from a resource. Returns the image icon which can be shown by a label for example.
	 */
	public ImageIcon loadImage(String imageName) {
		// Resolves the name as a class-loader resource. A missing resource or any exception ends
		// in IllegalArgumentException with the loadImageException prefix, so one absent image
		// aborts createPanel and therefore the constructor.
		try {
			ClassLoader classloader = getClass().getClassLoader();
			URL url = classloader.getResource(imageName);
			if (url != null) {
				return new ImageIcon(url);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		throw new IllegalArgumentException(properties.loadImageException+imageName);
	}

	
	/**
	 * Only delegates to the superclass.
	 */
	public void applyComponentOrientation(ComponentOrientation orientation) {
		super.applyComponentOrientation(orientation);
	}


	
	
	public JScrollPane createPanel() {

		// Inner form panel with a fixed light-to-dark blue gradient. The gradient starts at y=100,
		// and a non-cyclic GradientPaint paints the start colour solid above that point.
		JPanel panel1 = new JPanel(){
			@Override
			protected void paintComponent( Graphics g )
			{
				Graphics2D g2d = (Graphics2D)g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			
				GradientPaint gp = new GradientPaint(
						0.0f, 100.0f, new Color(192,208,255),
						0.0f, getHeight(), new Color(58,125,249));
				g2d.setPaint(gp);
				g2d.fillRect( 0, 0, getWidth(), getHeight() );
				super.paintComponent( g );
			}
		};
		
		// Non-opaque for the same reason as the outer panel, so the gradient survives
		// super.paintComponent.
		panel1.setOpaque( false );

		JScrollPane scrollPane = new JScrollPane();
		 scrollPane.setViewportView(panel1);
		 scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		 scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		
		// 18 columns and 16 rows. Column 5 is the only growing column, so extra width goes there,
		// and row 7 is at least 250 px tall, which keeps the alert area, spanning rows 5 to 9,
		// from collapsing.
		FormLayout formlayout1 = new FormLayout(
			 "FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
			 "CENTER:DEFAULT:NONE,CENTER:31PX:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:MAX(250PX;DEFAULT):NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:2DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:2DLU:NONE" );

		CellConstraints cc = new CellConstraints();
		
		panel1.setLayout(        formlayout1 );
		
		dismissAlert.setActionCommand(properties.dismissAlertButton);
		dismissAlert.setBackground(new Color(204, 204, 204));
		dismissAlert.setName("dismissAlert");
		dismissAlert.setRolloverEnabled(true);
		dismissAlert.setText(properties.dismissAlertButton);
		BevelBorder dismissAlertBorder_1 = new BevelBorder(BevelBorder.RAISED, null, null, null, null);		
		dismissAlert.setBorder(dismissAlertBorder_1);		
		// Clears only the alert area; the status line and counters are left as they are.
		dismissAlert.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				alertArea.setText("");
			}
		});
		// Bottom row 13 holds the second logo in column 6, the ratcom logo in 8, the message icon
		// in 10, the alert icon in 12 and this button in 16.
		panel1.add(        dismissAlert, cc.xy(16, 13) );
		// Both status icons start on the idle image that ShowButtonThread restores after each
		// flash.
		alertReceivedButton.setIcon(      loadImage(properties.unabledStatusButton));
		alertReceivedButton.setName("centerStatusButton");
		EtchedBorder alertReceivedButtonborder_2 = new EtchedBorder(EtchedBorder.RAISED, null, null);		
		Border centerStatusButtonBorder_2 = BorderFactory.createTitledBorder(alertReceivedButtonborder_2, properties.alertButtonTitle, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(204, 204, 204));		
		alertReceivedButton.setBorder(centerStatusButtonBorder_2);
		panel1.add(        alertReceivedButton, cc.xy(12, 13) );
		msgReceivedButton.setIcon(      loadImage(properties.unabledStatusButton));
		msgReceivedButton.setName("leftStatusButton");		
		EtchedBorder leftStatusButtonBorder_1 = new EtchedBorder(EtchedBorder.RAISED, null, null);		
		Border msgReceivedButtonBorder_1 = BorderFactory.createTitledBorder(leftStatusButtonBorder_1, properties.receivedButtonLabel, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(204, 204, 204));		
		msgReceivedButton.setBorder(msgReceivedButtonBorder_1);
		panel1.add(        msgReceivedButton, cc.xy(10, 13) );
		ratcomLogo.setIcon(      loadImage(properties.ratcomLogo));
		EtchedBorder ratcomLogoBorder_1 = new EtchedBorder(EtchedBorder.LOWERED, null, null);		
		ratcomLogo.setBorder(ratcomLogoBorder_1);		
		panel1.add(        ratcomLogo, cc.xy(8, 13) );
		drarotraLogo.setIcon(      loadImage(properties.drarotraLogo));
		EtchedBorder drarotraLogoBorder_1 = new EtchedBorder(EtchedBorder.LOWERED, null, null);		
		drarotraLogo.setBorder(drarotraLogoBorder_1);
		panel1.add(        drarotraLogo, cc.xy(6, 13) );
		title.setFont(new Font("Serif", Font.BOLD, 20));
		title.setForeground(new Color(0, 0, 102));
		title.setName("title");
		title.setText(properties.clientTitle);
		panel1.add(        title, cc.xywh(2, 2, 13, 1) );
		panel1.add(        horizontalLine, cc.xywh(2, 3, 16, 1) );
		// The area is disabled as well as read-only, so the disabled text colour is set to the
		// same red to keep alerts readable.
		alertArea.setEditable(false);
		alertArea.setEnabled(false);
		alertArea.setName("alertArea");
		alertArea.setMinimumSize(new Dimension(400, 300));
		alertArea.setForeground(new Color(157, 9, 9));
		alertArea.setDisabledTextColor(new Color(157, 9, 9));		
		EtchedBorder alertAreaborder_2 = new EtchedBorder(EtchedBorder.LOWERED, null, null);		
		Border alertAreaNotification = BorderFactory.createTitledBorder(alertAreaborder_2, properties.alertFieldTitle, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(49, 106, 196));		
		alertArea.setBorder(alertAreaNotification);
		JScrollPane scroll= new JScrollPane();
		scroll.setViewportView(alertArea);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		panel1.add(        scroll, cc.xywh(2, 5, 16, 5) );
		messages.setBackground(new Color(255, 255, 255));
		messages.setForeground(new Color(255, 255, 255));
		messages.setText(properties.initialTextAtMessages);		
		EtchedBorder messagesBorder = new EtchedBorder(EtchedBorder.RAISED, null, null);		
		Border messagesTitle = BorderFactory.createTitledBorder(messagesBorder, properties.receivedMsgsSeparator, TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, null, new Color(0, 49, 139));		
				messages.setBorder(messagesTitle);
		panel1.add(        messages, cc.xywh(2, 15, 16, 1) );		
	
		enablevRSULabel.setName("enablevRSULabel");
		enablevRSULabel.setText(properties.enablevRSULabel);
		panel1.add(enablevRSULabel, cc.xy(3, 11));
		enablevRSUCheck.setBackground(new Color(255, 255, 255));
		enablevRSUCheck.setName("enablevRSUCheck");
		enablevRSUCheck.setSelected(true);
		EtchedBorder enablevRSUCheckBorder =new EtchedBorder(EtchedBorder.RAISED, null, null);
		enablevRSUCheck.setBorder(enablevRSUCheckBorder);
		enablevRSUCheck.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e) {
				properties.startVRSU=  enablevRSUCheck.isSelected();
			}
		});
		panel1.add(enablevRSUCheck, cc.xy(4, 11));
		// Passes every column 1 to 18 and every row 1 to 16, so each track gets a filler.
		addFillComponents(panel1, new int[] { 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18}, new int[] { 1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16} );	
		
		return  scrollPane;
		
	}
	
	protected void initializePanel() {
		
		// Centre of a BorderLayout, so the scroll pane takes the whole panel.
		setLayout(new BorderLayout());
		add(createPanel(), BorderLayout.CENTER);
	}
	
	/**
	 * Keep-alive count, incremented only inside the event-thread task of receivedKeepAlive and
	 * read by setAlert's task.
	 */
	int keepAlive= 0;
	/**
	 * To update the panel when a new MessageProxyKeepAlive is received
	 */
	public void receivedKeepAlive(){

		
		// For example, a third keep-alive after alert 7 shows msgKeepAlive, 3, msgLastMsgRec, 7.
		SwingUtilities.invokeLater(() -> messages.setText(properties.msgKeepAlive+(++keepAlive)+properties.msgLastMsgRec+msgNumber));
		
		// Flashes only the left message icon; the alert icon is left alone.
		sb3= new ShowButtonThread(msgReceivedButton, properties.recMessageButton);
		
	}

	/**
	 * Last number passed to setAlert; it is written on the caller's thread and read by
	 * receivedKeepAlive's event-thread task.
	 */
	int msgNumber= 0;
	/**
	 * 
	 * To update the panel when a new MessageProxyAlert is received
	 * @param msgs
	 * @param msgNumber
	 */
	public void setAlert(String msgs, int msgNumber){
		
		// Inside the lambda below, msgNumber is the parameter, not this field.
		this.msgNumber= msgNumber;
		
		// The texts are changed on the event thread, as Swing asks: the area, changed from another
		// thread while the window paints, deadlocks.
		SwingUtilities.invokeLater(() -> {
			alertArea.append(properties.alertMsgHeadrInit+msgNumber+properties.alertMsgHeadrEnd+msgs+"\n");
			// Moving the caret to the end scrolls the area to the newest line.
			alertArea.setCaretPosition(alertArea.getText().length());
			messages.setText(properties.msgKeepAlive+keepAlive+properties.msgLastMsgRec+msgNumber);
		});
		// An alert flashes both icons, each on its own worker thread.
		sb1= new ShowButtonThread(msgReceivedButton, properties.recMessageButton);
		sb2= new ShowButtonThread(alertReceivedButton, properties.recAlertButton);

	}
	
	/**
	 * One icon flash per instance. The two-argument constructor starts its own thread; the
	 * no-argument constructor starts nothing.
	 */
	class ShowButtonThread implements Runnable {
		ImageComponent statusButton;
		String newImage;
		RatcomAlertClient componentToChange;
		Thread runner;
		
		public ShowButtonThread(){}	
		
	    /**
		 * to show a message reception through a change of the color of the buttons
		 * @param statusButton
		 * @param newImage
		 */
		public ShowButtonThread(ImageComponent statusButton, String newImage){
			// The thread is created before the fields are set but started after, so run sees both
			// values.
			runner=new Thread(this,"changeButton");
			this.statusButton= statusButton;
			this.newImage= newImage;
			runner.start();
	   }
	    	    
	    public void run(){
	    	// The icons are set, and then repainted, on the event thread; only the wait runs on
	    	// this one.
	    	SwingUtilities.invokeLater(() -> {
	    		statusButton.setIcon(loadImage(newImage));
	    		RatcomAlertClient.this.repaint(); 
	    	});
	        // Only this wait runs on the worker, which keeps the event thread free; an interrupt
	        // just ends the wait early and the icon is still restored.
	        try{
	            Thread.sleep(800); //keep the highlighted image for 800 ms
	            }  
	        catch (InterruptedException ex){
	            ex.printStackTrace();
	            }
	        // The reset to the idle image is unconditional, so when flashes overlap, an earlier
	        // worker can clear a later highlight before its 800 ms are up.
	        SwingUtilities.invokeLater(() -> {
	        	statusButton.setIcon(loadImage(properties.unabledStatusButton));
	        	RatcomAlertClient.this.repaint(); 
	        });
	        
	    }
	}	
}
