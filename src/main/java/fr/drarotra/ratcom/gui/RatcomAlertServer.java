/*
 * Builds a Swing panel that shows received alerts, flashes two status icons when traffic arrives,
 * and edits the program's stored settings. The constructor lays out a gradient main grid holding a
 * message tab and a configuration tab, then copies values from the shared ProjectProperties
 * instance into the text fields. setAlert and receivedKeepAlive handle incoming traffic: they
 * update the alert area and counter label on the event thread and start ShowButtonThread runners
 * that swap a status icon for 800 ms. toPreferences copies the fields back into the properties,
 * and the update button and window close save them only when every numeric field parses.
 */
package fr.drarotra.ratcom.gui;

import com.jeta.forms.components.image.ImageComponent;
import com.jeta.forms.components.line.HorizontalLineComponent;
import com.jeta.forms.components.separator.TitledSeparator;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import fr.drarotra.ratcom.Ratcom;
import fr.drarotra.ratcom.properties.ProjectProperties;
import fr.drarotra.ratcom.util.Logging;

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
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

public class RatcomAlertServer extends JPanel {

	/**
	 * The singleton supplies every label text, image resource name and stored setting;
	 * toPreferences and the vRSU checkbox write values back into it.
	 */
	static ProjectProperties properties = ProjectProperties.getInstance();
	static Logging logging = Logging.getLogger();
	
	/**
	 * The gradient runs vertically from a light blue at y=100 to a darker blue at the bottom edge.
	 * Because the paint is not cyclic, the area above y=100 takes the start colour.
	 * super.paintComponent runs after the fill, and since createmainGrid makes this panel
	 * non-opaque, it paints no background over the gradient.
	 */
	JPanel mainGrid = new JPanel() {
		 protected void paintComponent(Graphics g) {
		        Graphics2D g2 = (Graphics2D) g;
		        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		        GradientPaint gp = new GradientPaint(0, 100, new Color(192,208,255), 0, getHeight(), new Color(58,125,249));
		        g2.setPaint(gp);
		        g2.fillRect(0, 0, getWidth(), getHeight());
		        super.paintComponent(g);
		    }
	};
	ImageComponent drarotraLogo = new ImageComponent();
	ImageComponent ratcomLogo = new ImageComponent();
	ImageComponent msgReceivedButton = new ImageComponent();
	ImageComponent alertReceivedButton = new ImageComponent();
	JButton dismissAlert = new JButton();
	JLabel title = new JLabel();
	HorizontalLineComponent horizontalLine = new HorizontalLineComponent();
	JTabbedPane tabPane = new JTabbedPane();
	JPanel gridMessage = new JPanel();
	JTextArea alertArea = new JTextArea();
	JPanel gridConfig = new JPanel();
	JLabel emailRefreshTime = new JLabel();
	JLabel imapLabel = new JLabel();
	JLabel emailLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JLabel portLabel = new JLabel();
	/**
	 * The editable fields are static so that the static toPreferences can read them without an
	 * instance, which is how main's close handler reaches them; every instance shares these same
	 * components and their text.
	 */
	static JFormattedTextField emailRefreshProperty = new JFormattedTextField();
	static JFormattedTextField imapProperty = new JFormattedTextField();
	static JFormattedTextField portProperty = new JFormattedTextField();
	static JFormattedTextField eMailProperty = new JFormattedTextField();
	static JFormattedTextField passwordProperty = new JFormattedTextField();
	JLabel mAddressLabel = new JLabel();
	JLabel mPortLabel = new JLabel();
	static JFormattedTextField mAddressProperty = new JFormattedTextField();
	static JFormattedTextField mPortProperty = new JFormattedTextField();
	static JFormattedTextField keepAliveProperty = new JFormattedTextField();
	JButton updateFieldsButton = new JButton();
	JLabel enablevRSULabel = new JLabel();
	static JCheckBox enablevRSUCheck = new JCheckBox();
	JLabel messages = new JLabel();
	JLabel vRSUPortLabel = new JLabel();
	JLabel nRebroadcastsLabel = new JLabel();
	JLabel maxRebroadcastLabel = new JLabel();
	static JFormattedTextField nRebroadcastProperty = new JFormattedTextField();
	static JFormattedTextField maxRebroadcastProperty = new JFormattedTextField();
	static JFormattedTextField vRSUPortProperty = new JFormattedTextField();
	
	Graphics g = null;
	
	/**
	 * Stays null until setRatcom is called; until then the vRSU checkbox still records the choice
	 * in the properties but enables or disables nothing.
	 */
	private Ratcom ratcom;
	
	/**
	 * Creates the alert server panel and fills its fields from the properties.
	 */
	public RatcomAlertServer() {
		super();

		initializePanel();

		// Runs after initializePanel so the stored values, including startVRSU, overwrite the
		// starting states the builders set, such as the checkbox being ticked.
		getPreferences();
		g = this.getGraphics();
	}
	
	/**
	 * Main
	 * @param args	Command line arguments
	 */
	public static void main(String[] args) {
		// Standalone launch: the panel is shown in a 1000x640 frame at (100,100) with no Ratcom
		// attached, so the checkbox changes only the property.
		JFrame frame = new JFrame();
		frame.setSize(1000, 640);
		frame.setPreferredSize(new Dimension(1000, 640));
		frame.setLocation(100, 100);
		frame.getContentPane().add(new RatcomAlertServer());
		frame.setVisible(true);

		// Closing the window writes the fields back, saves and ends the process. A field that is
		// no number skips the save, not the exit.
		frame.addWindowListener(new WindowAdapter() {
		 public void windowClosing(WindowEvent e) {
			 	if (toPreferences())
			 		ProjectProperties.saveParameters();
		        System.exit(0);
		      }
		    });
	}
	
	public void setRatcom(Ratcom ratcom) {
		
		this.ratcom = ratcom;
	}

	/**
	 * Adds the fillers components.
	 */
	void addFillComponents( Container panel, int[] cols, int[] rows ) {
	   // Puts a 10x10 rigid area in row 1 of each listed column and in column 1 of each listed
	   // row, so each listed track holds at least that size. Cell (1,1) gets a single filler, and
	   // both loops then skip index 1, only when the first listed column and the first listed row
	   // are both 1. With cols {2,...} and rows {2,...}, as in creategridMessage, cell (1,1) gets
	   // none.
	   Dimension filler = new Dimension(10,10);

	   boolean filled_cell_11 = false;
	   CellConstraints cc = new CellConstraints();
	   if ( cols.length > 0 && rows.length > 0 ) {
	      if ( cols[0] == 1 && rows[0] == 1 ) {
	         // add a rigid area
	         panel.add( Box.createRigidArea( filler ), cc.xy(1,1) );
	         filled_cell_11 = true;
	      }
	   }

	   for( int index = 0; index < cols.length; index++ ) {
	      // Once (1,1) holds its filler, a 1 anywhere in either list is skipped, so that cell
	      // never gets a second rigid area.
	      if ( cols[index] == 1 && filled_cell_11 ) {
	         continue;
	      }
	      panel.add( Box.createRigidArea( filler ), cc.xy(cols[index],1) );
	   }

	   for( int index = 0; index < rows.length; index++ ) {
	      if ( rows[index] == 1 && filled_cell_11 ) {
	         continue;
	      }
	      panel.add( Box.createRigidArea( filler ), cc.xy(1,rows[index]) );
	   }
	}   // end addFillComponents;

	/**
	 * Loads the image resource with the given name.
	 * 
	 * @param imageName
	 * @return the loaded icon
	 */
	public ImageIcon loadImage(String imageName) 
	{
		try 
		{
			// The name is resolved against the class loader's resources, so it is a class-path
			// location, not a file path. A missing resource gives a null URL and falls through to
			// the exception below.
			ClassLoader classloader = getClass().getClassLoader();
			URL url = classloader.getResource(imageName);
			if (url != null) {
				return new ImageIcon(url);
			}

		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		// Reached both when the resource is not found and after an exception above has been
		// printed. Callers therefore get either an icon or an IllegalArgumentException whose
		// message is properties.loadImageException followed by the name; null is never returned.
		throw new IllegalArgumentException(properties.loadImageException+imageName);
	}

	/**
	 * Apply the specified component orientation to this component and all
	 * components it contains. Overridden.
	 * 
	 * @param o
	 *            a value of type 'ComponentOrientation'
	 */
	public void applyComponentOrientation(ComponentOrientation o) 
	{
		super.applyComponentOrientation(o);
	}

	public JPanel createmainGrid() {
		// Non-opaque, so JPanel's own painting leaves the gradient drawn in paintComponent
		// visible.
		mainGrid.setOpaque(false);
		mainGrid.setName("mainGrid");
		// Eighteen columns and twelve rows. Column 5 and row 4 take all extra space, and row 4 is
		// where the tab pane starts, so resizing the window mainly grows the tabs.
		FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:4DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
		        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:MAX(19DLU;DEFAULT):GROW(1.0),CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE");
		CellConstraints cc = new CellConstraints();
		mainGrid.setLayout(formLayout);

		drarotraLogo.setIcon(loadImage(properties.drarotraLogo));
		EtchedBorder drarotraLogoBorder = new EtchedBorder(javax.swing.border.EtchedBorder.LOWERED,
		        null,
		        null);
		drarotraLogo.setBorder(drarotraLogoBorder);
		// Row 9 holds, left to right, the two logos in columns 6 and 8, the two status icons in
		// columns 10 and 12, and the dismiss button in column 16.
		mainGrid.add(drarotraLogo, cc.xy(6,9));
		
		ratcomLogo.setIcon(loadImage(properties.ratcomLogo));
		EtchedBorder ratcomLogoBorder = new EtchedBorder(javax.swing.border.EtchedBorder.LOWERED,
		        null,
		        null);
		ratcomLogo.setBorder(ratcomLogoBorder);
		mainGrid.add(ratcomLogo, cc.xy(8,9));
		
		// Left
		msgReceivedButton.setIcon(loadImage(properties.unabledStatusButton));
		// Both status icons start on the unabledStatusButton image, which ShowButtonThread also
		// restores after each flash.
		msgReceivedButton.setName("leftStatusButton");
		EtchedBorder msgReceivedButtonBorder = new EtchedBorder(
		        javax.swing.border.EtchedBorder.RAISED, null, null);
		Border msgReceivedButtonTitle = BorderFactory.createTitledBorder(
		        msgReceivedButtonBorder, properties.receivedButtonLabel,
		        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		        javax.swing.border.TitledBorder.DEFAULT_POSITION, null,
		        new Color(204, 204, 204));
		msgReceivedButton.setBorder(msgReceivedButtonTitle);
		mainGrid.add(msgReceivedButton, cc.xy(10,9));
		
		// Center
		alertReceivedButton.setIcon(loadImage(properties.unabledStatusButton));
		alertReceivedButton.setName("centerStatusButton");
		EtchedBorder alertReceivedButtonBorder = new EtchedBorder(
		        javax.swing.border.EtchedBorder.RAISED, null, null);
		Border alertReceivedButtonTitle = BorderFactory.createTitledBorder(
		        alertReceivedButtonBorder, properties.alertButtonTitle,
		        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		        javax.swing.border.TitledBorder.DEFAULT_POSITION, null,
		        new Color(204, 204, 204));
		alertReceivedButton.setBorder(alertReceivedButtonTitle);
		mainGrid.add(alertReceivedButton, cc.xy(12,9));
		
		// Right
		dismissAlert.setActionCommand(properties.dismissAlertButton);
		dismissAlert.setBackground(new Color(204, 204, 204));
		dismissAlert.setName("dismissAlert");
		dismissAlert.setRolloverEnabled(true);
		dismissAlert.setText(properties.dismissAlertButton);
		BevelBorder dismissAlertBorder = new BevelBorder(
		        javax.swing.border.BevelBorder.RAISED, null, null, null,
		        null);
		dismissAlert.setBorder(dismissAlertBorder);
		dismissAlert.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				
				// Clears only the alert text; the counter label and the stored msgNumber stay as
				// they were.
				alertArea.setText("");				
			}		
		});
		mainGrid.add(dismissAlert, cc.xy(16,9));
		
		
		title.setFont(new Font("Serif", Font.BOLD, 20));
		title.setForeground(new Color(0, 0, 102));
		title.setName("title");
		title.setText(properties.serverTitle);
		// Title and line span columns 2-17 in rows 2 and 3; the tab pane below spans the same
		// columns over rows 4-5.
		mainGrid.add(title, cc.xywh(2,2,16,1));

		mainGrid.add(horizontalLine, cc.xywh(2,3,16,1));
		
		// Adds the tab panels
		tabPane.setName("tabPane");
		tabPane.addTab(properties.msgTabTitle, null, creategridMessage());
		tabPane.addTab(properties.configTabTitle, null, creategridConfig());
		mainGrid.add(tabPane, cc.xywh(2,4,16,2));

		// The label's text is white, drawn straight on the gradient; a JLabel is non-opaque by
		// default, so the white background set here is not painted.
		messages.setBackground(new Color(255, 255, 255));
		messages.setForeground(new Color(255, 255, 255));
		messages.setText(properties.initialTextAtMessages);
		EtchedBorder messagesBorder = new EtchedBorder(
		        javax.swing.border.EtchedBorder.RAISED, null, null);
		Border messagesTitle = BorderFactory.createTitledBorder(
		        messagesBorder, properties.receivedMsgsSeparator,
		        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		        javax.swing.border.TitledBorder.DEFAULT_POSITION, null,
		        new Color(0, 49, 139));
		messages.setBorder(messagesTitle);
		mainGrid.add(messages, cc.xywh(2,11,16,1));

		enablevRSULabel.setName("enablevRSULabel");
		enablevRSULabel.setText(properties.enablevRSULabel);
		mainGrid.add(enablevRSULabel, cc.xy(3,7));
		
		enablevRSUCheck.setBackground(new Color(255, 255, 255));
		enablevRSUCheck.setName("enablevRSUCheck");
		// Ticked here only as a starting state; getPreferences, called after this builder, sets it
		// from properties.startVRSU.
		enablevRSUCheck.setSelected(true);
		EtchedBorder vRSUCheckBorder = new EtchedBorder(
		        javax.swing.border.EtchedBorder.RAISED, null, null);
		enablevRSUCheck.setBorder(vRSUCheckBorder);
		enablevRSUCheck.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The property is written before ratcom is checked, so the choice is kept even
				// with no Ratcom attached; enableVRSU or disableVRSU follows only when one is.
				properties.startVRSU = enablevRSUCheck.isSelected();
				if(ratcom!=null){
					if(enablevRSUCheck.isSelected()){
						ratcom.enableVRSU();
					}else{
						ratcom.disableVRSU();
					}
				}
			}
		});

		mainGrid.add(enablevRSUCheck, cc.xy(4,7));
	
		// Every column 1-18 and row 1-12 is listed, so (1,1) gets one filler and every other cell
		// of row 1 and of column 1 gets its own.
		this.addFillComponents( mainGrid,
		        new int[] { 1, 2, 3, 4, 5, 6,7,8,9,10,11,12,13,14,15,16,17,18},
		        new int[] { 1, 2, 3, 4, 5, 6,7,8,9,10,11,12});
		return mainGrid;
	}
	
	public JScrollPane creategridMessage() {
		gridMessage.setName("gridMessage");
		JScrollPane scrollMessages = new JScrollPane();
		// The tab holds this outer scroll pane around the message grid; the alert area inside the
		// grid has a second scroll pane of its own.
		scrollMessages.setViewportView(gridMessage);
		scrollMessages.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollMessages.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// Eight columns and five rows, with column 4 and row 3 growing; the alert scroll pane
		// below spans all of them.
		FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
		        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:GROW(1.0),CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		gridMessage.setLayout(formLayout);
		
		alertArea.setEditable(false);
		alertArea.setEnabled(false);
		alertArea.setName("alertArea");
		alertArea.setSelectionEnd(6);
		alertArea.setSelectionStart(6);
		EtchedBorder alertAreaBorder = new EtchedBorder(
		        javax.swing.border.EtchedBorder.LOWERED, null, null);
		Border alertAreaTitle = BorderFactory.createTitledBorder(alertAreaBorder,
		        properties.alertFieldTitle,
		        javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION,
		        javax.swing.border.TitledBorder.DEFAULT_POSITION, null,
		        new Color(49, 106, 196));
		alertArea.setBorder(alertAreaTitle);
		alertArea.setForeground(new Color(157, 9, 9));
		// The disabled text colour matches the foreground, so the disabled area still shows alerts
		// in the same red rather than greyed out.
		alertArea.setDisabledTextColor(new Color(157, 9, 9));
		JScrollPane scroll = new JScrollPane();
		scroll.setViewportView(alertArea);
		scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		gridMessage.add(scroll, cc.xywh(1,1,8,5));
		
		// Neither list starts at 1, so no filler goes in (1,1). These fillers share their cells
		// with the alert scroll pane, which spans the whole grid.
		this.addFillComponents( gridMessage,
		        new int[] { 2,3,4, 5, 6,7,8},
		        new int[] { 2,3,4, 5,});

		
		return scrollMessages;
	}

	public JScrollPane creategridConfig() {
		gridConfig.setName("gridConfig");
		JScrollPane scrollConfig = new JScrollPane();
		scrollConfig.setViewportView(gridConfig);
		scrollConfig.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollConfig.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		// Six columns and 21 rows. Labels sit in column 2, fields span columns 4-5 and separators
		// span columns 2-6. The 4DLU rows 4, 10 and 14 separate the timer, mail, multicast and
		// vRSU groups, and column 4 takes the extra width.
		FormLayout formLayout = new FormLayout("FILL:DEFAULT:NONE,FILL:DEFAULT:NONE,FILL:8DLU:NONE,FILL:DEFAULT:GROW(1.0),FILL:DEFAULT:NONE,FILL:DEFAULT:NONE",
		        "CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:4DLU:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE,CENTER:DEFAULT:NONE");
		CellConstraints cc = new CellConstraints();
		gridConfig.setLayout(formLayout);

		TitledSeparator timersSeparator = new TitledSeparator();
		timersSeparator.setText(properties.timersConfSeparator);
		gridConfig.add(timersSeparator, cc.xywh(2,1,5,1));
		
		emailRefreshTime.setName("emailRefreshTime");
		emailRefreshTime.setText(properties.emailRefreshTimeLabel);
		gridConfig.add(emailRefreshTime, cc.xy(2,2));
		
		JLabel multicastKeepAliveLabel = new JLabel();
		multicastKeepAliveLabel.setText(properties.multicastKeepAliveLabel);
		gridConfig.add(multicastKeepAliveLabel, cc.xy(2,3));
		
		imapLabel.setName("imapLebel");
		imapLabel.setText(properties.imapServerLabel);
		gridConfig.add(imapLabel, cc.xy(2,6));
		
		emailLabel.setName("emailLabel");
		emailLabel.setText(properties.emailLabel);
		gridConfig.add(emailLabel, cc.xy(2,8));

		passwordLabel.setName("passwordLabel");
		passwordLabel.setText(properties.passwordLabel);
		gridConfig.add(passwordLabel, cc.xy(2,9));

		portLabel.setName("portLabel");
		portLabel.setText(properties.portLabel);
		gridConfig.add(portLabel, cc.xy(2,7));

		// Shows properties.sleepingTimeEmailReading; toPreferences parses it back as an int.
		emailRefreshProperty.setName("emailProperty");
		gridConfig.add(emailRefreshProperty, cc.xywh(4,2,2,1));
		
		imapProperty.setName("imapProperty");
		gridConfig.add(imapProperty, cc.xywh(4,6,2,1));

		portProperty.setName("portProperty");
		gridConfig.add(portProperty, cc.xywh(4,7,2,1));

		// Add field for Email Address
		eMailProperty.setName("eMailProperty");
		gridConfig.add(eMailProperty, cc.xywh(4,8,2,1));
		
		// Add password field
		passwordProperty.setName("passwordProperty");
		gridConfig.add(passwordProperty, cc.xywh(4,9,2,1));

		// Add Multicast address
		mAddressLabel.setName("mAddressLabel");
		mAddressLabel.setText(properties.multicastAddressLabel);
		gridConfig.add(mAddressLabel, cc.xy(2,12));
		
		mPortLabel.setName("mPortLabel");
		mPortLabel.setText(properties.multicastPortLabel);
		gridConfig.add(mPortLabel, cc.xy(2,13));
		
		// Fields for the multicast address and port
		mAddressProperty.setName("mAddressProperty");	
		gridConfig.add(mAddressProperty, cc.xywh(4,12,2,1));
		
		mPortProperty.setName("mPortProperty");
        gridConfig.add(mPortProperty, cc.xywh(4,13,2,1));
        
        keepAliveProperty.setName("keepAlidveProperty");
        gridConfig.add(keepAliveProperty , cc.xywh(4,3,2,1));

		TitledSeparator emailSeparator = new TitledSeparator();
		emailSeparator.setText(properties.alertServerSeparator);
		gridConfig.add(emailSeparator, cc.xywh(2,5,5,1));

		TitledSeparator multicastSeparator = new TitledSeparator();
		multicastSeparator.setText(properties.multicastSeparator);
		gridConfig.add(multicastSeparator, cc.xywh(2,11,5,1));

		// Button: update the parameters
		updateFieldsButton.setActionCommand("Update preferences");
		updateFieldsButton.setText(properties.updatePropertiesButton);
		updateFieldsButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				// Saves only when toPreferences returns true; if a numeric field does not parse,
				// nothing is copied into the properties or saved, and the only trace is the log
				// line.
				if (toPreferences())
					ProjectProperties.saveParameters();
			}
		
		});
		// Row 20, column 5, below the vRSU group.
		gridConfig.add(updateFieldsButton, cc.xy(5,20));
		
		TitledSeparator vRSUSeparator = new TitledSeparator();
		vRSUSeparator.setText(properties.vRSUSeparator);
		gridConfig.add(vRSUSeparator, cc.xywh(2,15,5,1));
		
        vRSUPortLabel.setName("vRSUPortLabel");
        vRSUPortLabel.setText(properties.vRSUPortLabel);
        gridConfig.add(vRSUPortLabel, cc.xy(2,16));

        vRSUPortProperty.setName("vRSUPortProperty");
        gridConfig.add(vRSUPortProperty, cc.xywh(4,16,2,1));
        
        nRebroadcastsLabel.setName("nRebroadcastsLabel");
        nRebroadcastsLabel.setText(properties.RSUnRebroadcastsLabel);
        gridConfig.add(nRebroadcastsLabel, cc.xy(2,17));
        
        maxRebroadcastLabel.setName("maxRebroadcastLabel");
        maxRebroadcastLabel.setText(properties.RSUMaxRebIntervalLabel);
        gridConfig.add(maxRebroadcastLabel, cc.xy(2,18));
        
        nRebroadcastProperty.setName("nRebroadcastProperty");
        gridConfig.add(nRebroadcastProperty, cc.xywh(4,17,2,1));
        
        maxRebroadcastProperty.setName("maxRebroadcastProperty");
        gridConfig.add(maxRebroadcastProperty, cc.xywh(4,18,2,1));

		
		// Both lists begin with 1, so (1,1) gets one filler. Column 2, where the labels sit, is
		// not listed and gets no filler in row 1.
		this.addFillComponents( gridConfig,
		        new int[] { 1, 3 ,4,5,6},
		        new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21} );
		return scrollConfig;
	}

	protected void initializePanel() {
		// BorderLayout CENTER lets the main grid fill the whole panel, so the growing column and
		// row of its FormLayout absorb the window's extra space.
		setLayout(new BorderLayout());
		add(createmainGrid(), BorderLayout.CENTER);

	}    // end initializePanel;
	
		
	private void getPreferences(){
		
		// Numbers are shown in decimal. toPreferences parses these same fields back with
		// Integer.parseInt, so an unedited stored value reads back unchanged.
		emailRefreshProperty.setText(properties.sleepingTimeEmailReading+"");
		keepAliveProperty.setText(properties.keepAliveMsg+"");
		imapProperty.setText(properties.host);
		portProperty.setText(properties.port+"");
		eMailProperty.setText(properties.username);
		passwordProperty.setText(properties.password);
		mAddressProperty.setText(properties.multicastGroup);
		mPortProperty.setText(properties.multicastPort+"");
		vRSUPortProperty.setText(properties.vRSU_Port+"");
		nRebroadcastProperty.setText(properties.vRSU_rebroadcastTimes+"");
		maxRebroadcastProperty.setText(properties.vRSU_maxInterval+"");
		// setSelected does not fire an ActionEvent, so loading the stored value never calls
		// enableVRSU or disableVRSU.
		enablevRSUCheck.setSelected(properties.startVRSU);
	}
	
	/**
	 * @return false, with every property left as it was, when a numeric field holds empty or
	 *         non-numeric text: all numbers are parsed before any property is set
	 */
	public static boolean toPreferences(){

		// Integer.parseInt accepts only an optional sign followed by digits within int range.
		// "8080" parses, while " 8080", "8,080", an empty field or "3000000000" throws
		// NumberFormatException, and the message of the first failing field is logged.
		int sleepingTimeEmailReading, keepAliveMsg, port, multicastPort, vRSU_Port, vRSU_rebroadcastTimes, vRSU_maxInterval;
		try {
			sleepingTimeEmailReading = Integer.parseInt(emailRefreshProperty.getText());
			keepAliveMsg = Integer.parseInt(keepAliveProperty.getText());
			port = Integer.parseInt(portProperty.getText());
			multicastPort = Integer.parseInt(mPortProperty.getText());
			vRSU_Port = Integer.parseInt(vRSUPortProperty.getText());
			vRSU_rebroadcastTimes = Integer.parseInt(nRebroadcastProperty.getText());
			vRSU_maxInterval = Integer.parseInt(maxRebroadcastProperty.getText());
		} catch (NumberFormatException e) {
			logging.logln("Config: settings left unchanged -> " + e.getMessage());
			return false;
		}
		properties.sleepingTimeEmailReading = sleepingTimeEmailReading;
		properties.keepAliveMsg = keepAliveMsg;
		// Text settings are copied as typed, with no check; an empty host or address field is
		// stored as empty.
		properties.host = imapProperty.getText();
		properties.port = port;
		properties.username = eMailProperty.getText();
		properties.password = passwordProperty.getText();
		properties.multicastGroup = mAddressProperty.getText();
		properties.multicastPort = multicastPort;
		properties.vRSU_Port = vRSU_Port;
		properties.vRSU_rebroadcastTimes = vRSU_rebroadcastTimes;
		properties.vRSU_maxInterval = vRSU_maxInterval;
		// The checkbox state is copied too, matching what its listener has already written.
		properties.startVRSU = enablevRSUCheck.isSelected();
		return true;
	}
	
	/**
	 * Counts keep-alives received. It is incremented only inside the event-thread task below, so
	 * its reads and writes stay on that thread.
	 */
	int keepAlive = 0;
	
	public void receivedKeepAlive(){
		// The label shows the new count and the last alert number: for example, the third
		// keep-alive after alert 7 gives msgKeepAlive + 3 + msgLastMsgRec + 7. msgNumber is read
		// when the task runs, not when the method is called.
		SwingUtilities.invokeLater(() -> messages.setText(properties.msgKeepAlive+(++keepAlive)+properties.msgLastMsgRec+msgNumber));
		// A keep-alive flashes only the message icon; the alert icon is left as it is.
		sb3 = new ShowButtonThread(msgReceivedButton, properties.recMessageButton);
	}
	
	/**
	 * msgNumber holds the number from the latest setAlert. Each sb field keeps only the most
	 * recent runner of its kind, and a new flash replaces the reference without stopping the
	 * earlier thread.
	 */
	int msgNumber = 0;
	ShowButtonThread sb1;
	ShowButtonThread sb2;
	ShowButtonThread sb3;
	public void setAlert(String str,int msgNumber){
				

		// The field is kept for later keep-alive labels. The task below uses the parameter, which
		// shadows the field, so each queued append shows its own number even if another alert
		// arrives first.
		this.msgNumber = msgNumber;
		// The texts are changed on the event thread, as Swing asks: the area, changed from another
		// thread while the window paints, deadlocks.
		SwingUtilities.invokeLater(() -> {
			alertArea.append(properties.alertMsgHeadrInit+msgNumber+properties.alertMsgHeadrEnd+str+"\n");
			// Moving the caret to the end of the text scrolls the enclosing scroll pane so the
			// newest alert stays in view.
			alertArea.setCaretPosition(alertArea.getText().length());
			messages.setText(properties.msgKeepAlive+keepAlive+properties.msgLastMsgRec+msgNumber);
		});
		// An alert flashes both icons at once, the message icon with recMessageButton and the
		// alert icon with recAlertButton, each on its own thread.
		sb1 = new ShowButtonThread(msgReceivedButton, properties.recMessageButton);
		sb2 = new ShowButtonThread(alertReceivedButton, properties.recAlertButton);
	}
	
	// Shows the given image on a status button for a short time, then resets it
	class ShowButtonThread implements Runnable {

		ImageComponent statusButton;		
		String newImage;
		/**
		 * The two-argument constructor creates and starts runner, so constructing the object is
		 * what starts the flash; the no-argument constructor leaves runner null and starts
		 * nothing.
		 */
		Thread runner;
		

		public ShowButtonThread() {

		}
		
		public ShowButtonThread(ImageComponent statusButton, String newImage){
			runner = new Thread(this, "changeButton");
			this.statusButton = statusButton;
			this.newImage = newImage;
			// Started last, after both fields are set, so run always sees the button and the image
			// name.
			runner.start();
		}
		
		public void run() {
			// The icons are set, and then repainted, on the event thread; only the wait runs on
			// this one.
			SwingUtilities.invokeLater(() -> {
				statusButton.setIcon(loadImage(newImage));
				// This repaint belongs to the enclosing panel, since this Runnable is not a
				// component, so the whole alert panel repaints.
				repaint();
			});
			try {
				// The changed icon stays for 800 ms; the sleep runs off the event thread, so the
				// window keeps responding.
				Thread.sleep(800);
			} catch (InterruptedException e) {
				
				// On interrupt the trace is printed and the icon is reset at once.
				e.printStackTrace();
			}
			SwingUtilities.invokeLater(() -> {
				// loadImage runs inside each task, so every flash reloads both images from the
				// class path; a missing image throws IllegalArgumentException on the event thread.
				statusButton.setIcon(loadImage(properties.unabledStatusButton));
				repaint();
			});
		}
	}
	 


}
