package quanovo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Frame1 extends JFrame{
	private SVDController controller = new SVDController();
	private Graph ggSVD = new Graph(); 
	
	private int labelHeight = 20;
	private int buttonHeight = 30;
	private int panelHeight = 400;
	private int panelWidth = 402;
	
	// menu bar
    JMenuBar menuBar = new JMenuBar();
    JMenu menuFile = new JMenu("File");
    JMenuItem menuItemShowMatrix = new JMenuItem("Show matrix");
    JMenuItem menuItemOpen = new JMenuItem("Open 4-octet integer binary file...");
    JMenuItem menuItemSaveCopy = new JMenuItem("Save original 4-octet integer binary file...");
    JMenuItem menuItemSaveDenoised = new JMenuItem("Save denoised fid as binary...");
    JFileChooser fileChooser  = new JFileChooser();
		
    // matrix panel
	JPanel panelMatrix = new JPanel();
	
	// matrix panel / FID subpanel
		JPanel panelFid = new JPanel();
		
		// FID subpanel / header
			JPanel panelHeader = new JPanel();	// container for the headers of the two columns
				JLabel labelFidRe = new JLabel("Real");
				JLabel labelFidIm = new JLabel("Imaginary");
				JLabel labelFid1 = new JLabel("FID");
				JLabel labelFid2 = new JLabel("FID");
				
			// FID subpanel / data 
				JPanel panelFidData = new JPanel();
				JTextArea textAreaFIDReal = new JTextArea();	
				JTextArea textAreaFIDImag = new JTextArea();
				JScrollPane scrollPaneFid = new JScrollPane();
				
				
		// FID subpanel / buttons	
			JButton buttonClearFID = new JButton("Clear FID");
			JButton buttonRunSVD = new JButton("Run SVD");
		
	// matrix panel / matrix dimension subpanel
	   JPanel panelMatrixDim = new JPanel();
	   JPanel panelRadio = new JPanel(new GridLayout(0,1));
	   
	   ButtonGroup groupEndian = new ButtonGroup();
	    final String stringBigEndian  = "big endian"; 
	    final String stringLittleEndian  = "little endian (Bruker)"; 
	    /**
	     * Must match the radio button selected in jbInit. setSelected fires no ActionListener, so
	     * this field is not updated from it.
	     */
	    boolean bigEndian = false;		// 'little endian (Bruker)' choosen as default
	    
	   JRadioButton radioButtonBigEndian = new JRadioButton(stringBigEndian);
	   JRadioButton radioButtonLittleEndian = new JRadioButton(stringLittleEndian);
	   JLabel labelConversion = new JLabel("File conversion: ");
	   JLabel labelNbDataTD = new JLabel("Initial complex points: ");   
	   JLabel labelTD = new JLabel("TD / 2 = ");
	   JLabel labelNbData = new JLabel("Number of complex points: ");
	   JLabel labelTDeff = new JLabel("TDeff / 2 = ");
	 
	   JTextField textFieldTD = new JTextField();
	   JTextField textFieldSizeFID = new JTextField("0");
	   
	// SVD panel and subpanel
	JPanel panelSVD = new JPanel();
		JPanel panelEigenValue = new JPanel();
			JPanel panelEigenValueHeader = new JPanel();	// container for the header
				JLabel labelEigen = new JLabel("Eigen values");
			JPanel panelEigenValueData = new JPanel();

	JTextField textFieldSVD = new JTextField("2");
	JTextArea textAreaEigenValue = new JTextArea();
	JScrollPane scrollPaneEigenValue = new JScrollPane();
	JButton buttonHankel = new JButton("Hankel");
    
	public Frame1() {
		try {
			setDefaultCloseOperation(EXIT_ON_CLOSE);
			setSize(new Dimension(400, 460));	// initial window size
			setTitle("www.nmr-tools.example: SVD denoising FID");
			jbInit();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		new Frame1().setVisible(true);
	}
	
	private void jbInit() throws Exception {

		// les panels initialement
		panelMatrix.setVisible(true);
		panelSVD.setVisible(false);
		menuFile.setEnabled(true);
		
		// file chooser: files and folders can be chosen
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		
		// menu bar
		setJMenuBar(menuBar);
		menuBar.add(menuFile);
		menuFile.add(menuItemShowMatrix);
		menuFile.addSeparator();
		menuFile.add(menuItemOpen);
		menuFile.add(menuItemSaveCopy);
		menuFile.add(menuItemSaveDenoised);

		// Disabled because the matrix panel is already visible at start.
		menuItemShowMatrix.setEnabled(false); // the matrix panel is the initial state
		
	// full frame panel
		setBackground(Color.white);
		// With a null layout every component is placed only by its setBounds call; one without
		// bounds has zero size and does not appear.
		getContentPane().setLayout(null);
		
		
	// panel matrix	
		panelMatrix.setLayout(null);
		panelMatrix.setBackground(Color.red);
		// The matrix and SVD panels share the same bounds; the code keeps exactly one of them
		// visible at a time.
		panelMatrix.setBounds(2, 2, panelWidth , panelHeight  );
		panelMatrix.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		getContentPane().add(panelMatrix);
		
		// panel matrix / panel FID
			// panel container
			panelFid.setBounds(2, 2, 200, panelHeight-4);
			panelMatrix.add(panelFid);
			panelFid.setBackground(Color.pink);
			panelFid.setLayout(null);
			panelFid.setFont(new Font("TimesRoman", Font.PLAIN, 12));
					
				// panel header / label
				panelHeader.setBounds(10, 7, 180, 2 * labelHeight);
				panelHeader.setLayout(null);
				panelHeader.setBackground(Color.pink);
				
					labelFidRe.setBounds(0, 0, 90, labelHeight);
					panelHeader.add(labelFidRe);			
					labelFidIm.setBounds(90, 0, 90, labelHeight);
					panelHeader.add(labelFidIm);
					labelFid1.setBounds(0, labelHeight, 90, labelHeight);
					panelHeader.add(labelFid1);
					labelFid2.setBounds(90, labelHeight, 90, labelHeight);
					panelHeader.add(labelFid2);
				panelFid.add(panelHeader);
				
				// panel data / textarea
				scrollPaneFid.setBounds(10,  50, 180, 240);
				// The grid panel goes into the viewport so both columns scroll together.
				scrollPaneFid.getViewport().add(panelFidData);
				panelFid.add(scrollPaneFid);
				panelFidData.setLayout(new GridLayout(1,2));
				panelFidData.add(textAreaFIDReal);
				panelFidData.add(textAreaFIDImag);
				textAreaFIDReal.setBackground(Color.orange);
				textAreaFIDImag.setBackground(Color.yellow);
				textAreaFIDReal.setMargin(new Insets(5, 5, 5, 5));
				textAreaFIDImag.setMargin(new Insets(5, 5, 5, 5));
				textAreaFIDReal.setEditable(true);
				textAreaFIDImag.setEditable(true);
				
				
				
			// buttons and select
			buttonRunSVD.setBounds(40, 300, 115, buttonHeight);
			buttonRunSVD.setBackground(Color.red);
		// probe the model; if it fails the SVD button turns yellow
 		SVDMVCModel modela = new SVDMVCModel();
		 // Probes the model once at start-up; an exception turns Run SVD yellow and leaves the
		 // rest of the window usable.
		 try { modela.essaisetBaseIndex();} catch (Exception e) { buttonRunSVD.setBackground(Color.yellow); }
			panelFid.add(buttonRunSVD);
					
			buttonClearFID.setBounds(40, 350, 115, buttonHeight);
			buttonClearFID.setBackground(Color.red);
			panelFid.add(buttonClearFID);
							
			
		// panel matrix / matrix dimension 
			// panel container
			panelMatrixDim.setBounds(204, 2, 184, panelHeight-4);
			panelMatrix.add(panelMatrixDim);
			panelMatrixDim.setBackground(Color.pink);
			panelMatrixDim.setLayout(null);
			panelMatrixDim.setFont(new Font("TimesRoman", Font.PLAIN, 12));
			
				// radio and labels
				labelConversion.setBounds(10, 30, 165, labelHeight);
				labelConversion.setFont(new Font("TimesRoman", Font.PLAIN, 14));
				panelMatrixDim.add(labelConversion);
				
				panelRadio.setBounds(10, 50, 165, 50);
				panelMatrixDim.add(panelRadio);
				
				radioButtonBigEndian.setActionCommand(stringBigEndian);
				radioButtonBigEndian.setFont(new Font("TimesRoman", Font.PLAIN, 12));
				radioButtonBigEndian.setSelected(false);
				radioButtonBigEndian.setBackground(Color.orange);
				
				radioButtonLittleEndian.setActionCommand(stringLittleEndian);
				radioButtonLittleEndian.setFont(new Font("TimesRoman", Font.PLAIN, 12));
				// Keep in step with the initial value of bigEndian.
				radioButtonLittleEndian.setSelected(true);
				radioButtonLittleEndian.setBackground(Color.yellow);
				
				//Group the radio buttons.
				groupEndian.add(radioButtonBigEndian);
				groupEndian.add(radioButtonLittleEndian);
				
				panelRadio.add(radioButtonBigEndian);
				panelRadio.add(radioButtonLittleEndian);

				// labels and text area for TD and TDeff
				labelNbDataTD.setBounds(10, 120, 165, labelHeight);
				labelNbDataTD.setFont(new Font("TimesRoman", Font.PLAIN, 10));
				panelMatrixDim.add(labelNbDataTD);
				
				labelTD.setBounds(10, 140, 165, labelHeight);
				labelTD.setFont(new Font("TimesRoman", Font.PLAIN, 12));
				panelMatrixDim.add(labelTD);
				
				textFieldTD.setBounds(90, 140, 50, labelHeight);
				// Disabled because TD / 2 is set only from the opened file's length and fixes the
				// zero-filled length on save.
				textFieldTD.setEnabled(false); // grey showing it cannot be altered by the user
				panelMatrixDim.add(textFieldTD);
				
				labelNbData.setBounds(10, 120 + 3 * labelHeight, 165, labelHeight);
				labelNbData.setFont(new Font("TimesRoman", Font.PLAIN, 10));
				panelMatrixDim.add(labelNbData);
					
				labelTDeff.setBounds(10, 140+3*labelHeight, 100, labelHeight);
				labelTDeff.setFont(new Font("TimesRoman", Font.PLAIN, 12));
				panelMatrixDim.add(labelTDeff);

				textFieldSizeFID.setBounds(90, 140+3*labelHeight, 50, labelHeight);
				panelMatrixDim.add(textFieldSizeFID);

				
			
		 // SVD panel	
		panelSVD.setLayout(null);
		panelSVD.setBackground(Color.yellow);
		panelSVD.setBounds(2, 2, panelWidth , panelHeight  );
		panelSVD.setFont(new Font("TimesRoman", Font.PLAIN, 12));
		getContentPane().add(panelSVD);
		
			// panel SVD / panel eigen values
			// container	
			panelEigenValue.setBounds(2, 2, panelWidth-4, panelHeight-4);
			panelSVD.add(panelEigenValue);
			panelEigenValue.setBackground(Color.pink);
			panelEigenValue.setLayout(null);
			panelEigenValue.setFont(new Font("TimesRoman", Font.PLAIN, 12));
				
				// panel eigen value / header
				// this panel is just to add a mini layout to control the position of the header in the panel
				// container for the header
				panelEigenValueHeader.setBounds(10, 7, 120, labelHeight);
				panelEigenValueHeader.setLayout(null);
				panelEigenValueHeader.setBackground(Color.pink);
				
					// panel header / label
					labelEigen.setBounds(0, 0, 120, labelHeight);
					panelEigenValueHeader.add(labelEigen);			
					panelEigenValue.add(panelEigenValueHeader);			
				
				// panel raw eigen values / textarea
				scrollPaneEigenValue.setBounds(10,  labelHeight + 10, 260, 80); // labelHeight + 10 = distance between top of header and top of the raw
				scrollPaneEigenValue.getViewport().add(panelEigenValueData);
				panelEigenValue.add(scrollPaneEigenValue);
				panelEigenValueData.setLayout(new GridLayout(1,1));
				panelEigenValueData.add(textAreaEigenValue);
				textAreaEigenValue.setBackground(Color.orange);
				textAreaEigenValue.setMargin(new Insets(5, 5, 5, 5));
				textAreaEigenValue.setEditable(true);
				
			// buttons and select
			textFieldSVD.setBounds(290, labelHeight + 10, 95, buttonHeight);
			textFieldSVD.setBackground(Color.white);
			panelEigenValue.add(textFieldSVD);	
			buttonHankel.setBounds(290, 100 - labelHeight , 95, buttonHeight);
			buttonHankel.setBackground(Color.red);
			panelEigenValue.add(buttonHankel);
			
			// insert the Graph 
			ggSVD.setBounds(10, 110, panelWidth - 25, 275);
			ggSVD.setBackground(Color.pink);
			panelEigenValue.add(ggSVD);
			ggSVD.setVisible(false);
						
		// controller starts here //
		// buttonRunSvd
			buttonRunSVD.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	buttonRunSVD.getText() =="Run SVD"){
									controller.buttonRunSVD();
							}
						}
					}
			);
		// buttonClearFID	
			buttonClearFID.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	buttonClearFID.getText() =="Clear FID"){
									controller.buttonClearFID();
							}
						}
					}
			);
				
		// Hankel
			buttonHankel.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	buttonHankel.getText() =="Hankel"){
									controller.buttonHankel();
							}
						}
					}
			);	
			
		// Menu		
			
			menuItemShowMatrix.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	menuItemShowMatrix.getText() =="Show matrix"){
									controller.menuItemShowMatrix();
							}
						}
					}
			);	
			

			menuItemOpen.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	menuItemOpen.getText() =="Open 4-octet integer binary file..."){
									controller.menuItemOpen();
							}
						}
					}
			);	
			

			menuItemSaveCopy.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	menuItemSaveCopy.getText() =="Save original 4-octet integer binary file..."){
									controller.menuItemSaveCopy();
							}
						}
					}
			);	
			
			menuItemSaveDenoised.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							if (	menuItemSaveDenoised.getText() =="Save denoised fid as binary..."){
									controller.menuItemSaveDenoised();
							}
						}
				
					}
			);	
			
			
			
			
		// Little endian (Bruker)
			radioButtonLittleEndian.addActionListener(
					new ActionListener(){

						public void actionPerformed(ActionEvent e) {
							controller.radioButtonLittleEndianChecked(); 						
						}}
			);				
			
		// Big endian		
			radioButtonBigEndian.addActionListener(
					new ActionListener(){
						public void actionPerformed(ActionEvent e){
							controller.radioButtonBigEndianChecked(); 
						}
					}
			);	
			
			
	}
	
	
	
	
	// controller class
	private class SVDController{
		public SVDMVCModel model = new SVDMVCModel();

		public SVDController(){
		
		}
		
		
	    // action perform menuItemShowMatrix
		private void menuItemShowMatrix(){
			 // les panels changent de visibilite
			panelMatrix.setVisible(true);
			// quelques options de menus ajustees
		    menuItemShowMatrix.setEnabled(false);
		    menuItemOpen.setEnabled(true);
		    menuItemSaveDenoised.setEnabled(true);
	    }
		
		
		// action perform meuItemOpen (le fichier original ou sauvegarde )
		// reads 4-octet integers alternately as real and imaginary points
		private void menuItemOpen(){
		    				
		    int returnVal = fileChooser.showOpenDialog(Frame1.this);
		    
		    if (returnVal == JFileChooser.APPROVE_OPTION) {
			try {
			File fraw = fileChooser.getSelectedFile();	
						
			if (fraw != null) {
			
			   
			FileInputStream fileInputStream = new FileInputStream(fraw);         
				        	  
			DataInputStream in = new DataInputStream(fileInputStream);

			 	int ori1,ori2,ori3,ori4;   // pour lire int en little endian (intel ou bruker)
				int itmpr;
				String stmpr ="";
				String stmpi ="";   
				int inc = 0;
				
					if (bigEndian) {
						
						// On a FileInputStream, available() gives the bytes still unread, so the
						// loop runs until the file is consumed.
						while( (itmpr= in.available()) > 0 ){                		
		        	  	   itmpr = in.readInt(); 		// java: big-endian order

		        	  	        // Integers alternate real, imaginary: a file holding 10, 20, 30,
		        	  	        // 40 gives real 10, 30 and imaginary 20, 40. An odd count leaves
		        	  	        // the real column one longer.
		        	  	        if (inc%2 ==0) {
		        	  	        	stmpr += itmpr + "\n";
		        		        } 
		        	  	        else {
		        	  	        	stmpi += itmpr + "\n";
		        		        }
		        		        inc +=1;	

		        		    }    
					}
					else{
					// little endian (Bruker, Intel): the first byte read is the least significant one
					
					while( (itmpr= in.available()) > 0 ){                		

						synchronized (this) {
			        	ori4 = in.read();
			        	ori3 = in.read();
			        	ori2 = in.read();
			        	ori1 = in.read();   // most significant byte
						}		
			        	 // Once read() returns -1 it keeps doing so, so checking the last byte of
			        	 // the group catches any short group. A file whose length is not a
			        	 // multiple of 4 ends in an EOFException, caught below, and the text areas
			        	 // are then left unchanged.
			        	 if ( ori1 == -1) throw new EOFException();

					   	 // Each byte from read() is 0..255, so shifting it to the top and back
					   	 // with >>> places it in its own 8-bit slot with no sign extension, while
					   	 // ori1 << 24 alone supplies the sign. Bytes 78 56 34 12 on disk give
					   	 // 0x12345678; FF FF FF FF gives -1.
					   	 itmpr = (ori1 << 24) + ((ori2<<24)>>> 8) + ((ori3<<24)>>> 16) + ((ori4<<24) >>> 24);

					   	 
	               	       	if (inc%2 ==0) {
        	  	        	stmpr += itmpr + "\n";
        		        } 
        	  	        else {
        	  	        	stmpi += itmpr + "\n";
        		        }
        		        inc +=1;	

        		    }    	 
					}
			

			in.close();              
				  
			// fid data shown in the text areas
			textAreaFIDReal.setText(stmpr);
			textAreaFIDImag.setText(stmpi);
				  
		    // Every value is followed by "\n", so the text ends with an empty line that
		    // getLineCount() also counts. "10\n30\n" has 3 lines and gives 2 points; an empty file
		    // gives 0.
		    int lineNb= textAreaFIDReal.getLineCount()-1;
		    textFieldTD.setText(String.valueOf(lineNb));
		    // TDeff starts equal to TD; only TDeff is editable and may be lowered before running
		    // the SVD.
		    textFieldSizeFID.setText(String.valueOf(lineNb));	 // may not be the same as TD
							  
	    		}
	    		}  catch (IOException ae) { System.err.println( ae );}
		    }
			
		}

	    // menuItem original or save as
		// writes the text area values back as 4-octet integers
		private void menuItemSaveCopy(){
		 		    	
				 int returnVal = fileChooser.showSaveDialog(Frame1.this);
				
			    if (returnVal == JFileChooser.APPROVE_OPTION) {
				    			        
			    	try {
				
					File fcp = fileChooser.getSelectedFile();	
								
					if (fcp != null) {        	                				
     	                     	            
		// recuperer les donnees de la fenetre
		// tableau de complex component (ifire et ifiim): taille determinee par nbl = getLineCount()
		
			int nbl= textAreaFIDReal.getLineCount()-1;
			int[] ifire =new int[nbl]; 
			int[] ifiim =new int[nbl]; 
			
			String sr = textAreaFIDReal.getText();
			int spaceAt = 0;
			int startingFrom = 0;			
			String stmp[] =new String[nbl];
			for(int i = 0;i < nbl; i++) {
			spaceAt = sr.indexOf("\n", startingFrom);
			if (spaceAt == -1) {//no newline found!
			break;
			}
			stmp[i] = sr.substring(startingFrom, spaceAt);
			startingFrom = spaceAt + 1;
			ifire[i] = Integer.parseInt(stmp[i]);
			}
			
			sr = textAreaFIDImag.getText();
			spaceAt = 0;
			startingFrom = 0;			
			stmp =new String[nbl];
			int i;
			for( i = 0;i < nbl; i++) {
			spaceAt = sr.indexOf("\n", startingFrom);
			if (spaceAt == -1) {//no newline found!
			break;
			}
			stmp[i] = sr.substring(startingFrom, spaceAt);
			startingFrom = spaceAt + 1;
			ifiim[i] = Integer.parseInt(stmp[i]);
				    	
			} 
					
			// write to file, once all the values are read
					FileOutputStream fileOutputStream = new FileOutputStream(fcp);         						 
					// The output file is created only after both columns have parsed, so a
					// NumberFormatException leaves any existing file untouched.
					try (DataOutputStream out = new DataOutputStream(fileOutputStream)) {
			 if (bigEndian) {
	    	    	
			// java big-endian order	                		
			// fire and fiim are ready
				for( i = 0;i < nbl;  i++) {
	        	 	out.writeInt(ifire[i]);
	                out.writeInt(ifiim[i]);
				}
			}
			 else {
				// little-endian order	                		
				// fire and fiim are ready
					for( i = 0;i < nbl;  i++) { 
		    		// Lowest byte first, each >>> 8 bringing the next byte down: 0x12345678 is
		    		// written as 78 56 34 12, the layout the little-endian reader expects.
		    		int tmpI = ifire[i];
		       	out.write(tmpI & 0x000000FF); // lowest byte first
						out.write( (tmpI = tmpI>>>8) & 0x000000FF);
		       		     	out.write( (tmpI = tmpI>>>8) & 0x000000FF);
		       		     	out.write( (tmpI = tmpI>>>8) & 0x000000FF);
		       		     	
		    		tmpI = ifiim[i];
		       	out.write(tmpI & 0x000000FF); // lowest byte first
							out.write( (tmpI = tmpI>>>8) & 0x000000FF);
		       		     		out.write( (tmpI = tmpI>>>8) & 0x000000FF);
		       		     		out.write( (tmpI = tmpI>>>8) & 0x000000FF);
						}
				 	}
			  }    
			} 
			} catch (IOException | NumberFormatException bi) { System.err.println( bi );}
					                	
			    }
	    }  	
	        
		
		
	    // save the denoised fid, padded with zeros up to TD / 2
	    private void menuItemSaveDenoised(){
		 		    	
						    	
				 int returnVal = fileChooser.showSaveDialog(Frame1.this);
				
			    if (returnVal == JFileChooser.APPROVE_OPTION) {
				    			        
			    	try {
				
					File fcp = fileChooser.getSelectedFile();	
								
					if (fcp != null) {       	                				
					FileOutputStream fileOutputStream = new FileOutputStream(fcp);         						 
					try (DataOutputStream out = new DataOutputStream(fileOutputStream)) {
     	                     	            
		// recuperer les donnees de la modele
			int nbl= Integer.parseInt(textFieldTD.getText());
			int nblDenoised = Integer.parseInt(textFieldSizeFID.getText());	// should be smaller
			double dr[] = model.getfidRe();
			double di[] = model.getfidIm();
			 int intdr, intdi; 
			 if (bigEndian) {
	    	    	
	        	    	// dr and di must hold at least nblDenoised entries, or the loop throws.
	        	    	for( int i = 0;i < nblDenoised; i++) {
	        	    	intdr =(int)Math.round(dr[i]);
	        	    	out.writeInt(intdr);
	        	    	intdi =(int)Math.round(di[i]);
	        	    	out.writeInt(intdi);
	        	    	}
	        	    	// zero filling up to TD / 2
	        	    	for( int i = nblDenoised;i < nbl; i++) {
	        	    	out.writeInt(0);
	        	    	out.writeInt(0);
	        	    	}
			 }
			 else {
				 // little endian: lowest byte written first
				 
				 for( int i = 0;i < nblDenoised;  i++) { 
		        			                		   
				intdr =(int)Math.round(dr[i]);
	       	out.write(intdr & 0x000000FF);
					out.write( (intdr>>> 8) & 0x000000FF);
		       		out.write( (intdr>>>16) & 0x000000FF);
		       		out.write( (intdr>>>24) & 0x000000FF);
		       	
				intdi =(int)Math.round(di[i]); 
				out.write(intdi & 0x000000FF);
				out.write((intdi>>>8) & 0x000000FF);
			out.write((intdi>>> 16) & 0x000000FF);
			out.write((intdi>>>24) & 0x000000FF);  

			}
				 // zero filling up to TD / 2
				 for( int i = nblDenoised;i < nbl;  i++) {
				 // A zero int is four zero bytes in either byte order, so writeInt serves the
				 // little-endian branch too.
				 out.writeInt(0);
				 out.writeInt(0);
				 }
			 }	
			   	    }   	    
			} 
			} catch (IOException bi) { System.err.println( bi );}                	
			    }
	    }
	    
 		// kill the fid = erase text area
		private void buttonClearFID(){
			// erase the text areas
		    textAreaFIDReal.setText("");
		    textAreaFIDImag.setText("");
		   		}
		
		
		// run SVD
		// controller ==>view
		private void buttonRunSVD(){
		    
			// controller ==>model.setfidRe();
			// controller ==>model.setfidIm();
			provideFid();
			
			try{
			 // A failure only turns the button green; the singular values and graph below are
			 // still shown from whatever the model then holds.
			 model.essaiZsvd(); 
			 }
			 catch ( Exception pe) { 
				buttonRunSVD.setBackground(Color.green);
			 }
		    
		    // display the singular values in the text area
		    double[] singularValues = model.getSVD();
		    String s2 = "";
		    // Exactly getmvalue() values are listed, one per line, which buttonHankel later
		    // parses.
		    for( int jj = 0;jj < model.getmvalue();jj++) { 
	        		s2 = s2  + singularValues[jj] +  "\n";
		    }
		    textAreaEigenValue.setText(s2);

		    // controller ==> model
			// display graph
		    ggSVD.newGraph("SVD","n","svd");
		    ggSVD.setSymbol(true);
		    ggSVD.setLine(true);
		    ggSVD.setColor(0);
		    for( int i = 0;i < model.getmvalue();i++) { 
			       	ggSVD.add(i, singularValues[i]);
			    }
		    ggSVD.showGraph();

		    
		    // only the SVD panel can be displayed
		    panelMatrix.setVisible(false);
		    panelSVD.setVisible(true);

		    // While the SVD panel is shown, opening and saving are disabled; buttonHankel and
		    // menuItemShowMatrix switch back.
		    menuItemShowMatrix.setEnabled(true);
		    menuItemOpen.setEnabled(false);
		    menuItemSaveCopy.setEnabled(false);
		    menuItemSaveDenoised.setEnabled(false);
	    }
	    
	    ///////////////////// provideFid() ///////////////////////////
		// controller ==> model
		// FID type: Real + imaginary parts
			
		    
		private void provideFid(){

			// value for TDeff
			int lineNb= Integer.parseInt(textFieldSizeFID.getText());
		 	model.setmaxNbComplex(lineNb);
		 	  
				    
			String sr = textAreaFIDReal.getText();
					
			String s1r = "";
			int spaceAtr = 0;
			int startingFromr = 0;
			int ipr = 0;
			// Entries past the last newline or past lineNb stay 0.0. Double.valueOf accepts the
			// integer strings written by menuItemOpen.
			double tmpr[] =new double[model.getmaxNbComplex()];
			while(ipr< lineNb) {
				spaceAtr = sr.indexOf("\n", startingFromr);
				if (spaceAtr == -1) {//no newline found!
				break;
				}
				s1r = sr.substring(startingFromr, spaceAtr);	
				tmpr[ipr] = Double.valueOf(s1r);
				startingFromr = spaceAtr + 1;
				ipr++;
			}	   	    
			// controller ==> model
			// affect the tmpr[] array to the variable fidRe
		    model.setfidRe(tmpr);
			
				    
			String si = textAreaFIDImag.getText();
						
			String s1i = "";
			int spaceAti = 0;
			int startingFromi = 0;
			int ipi = 0;
			double tmpi[] =new double[model.getmaxNbComplex()];
				// with the same limit as in fidRe
			while(ipi< lineNb) {
			spaceAti = si.indexOf("\n", startingFromi);
				if (spaceAti == -1) {//no newline found!
				break;
				}
				s1i = si.substring(startingFromi, spaceAti);						
			tmpi[ipi] =Double.valueOf(s1i);
			startingFromi = spaceAti + 1;
			ipi++;
			}
			// controller ==> model
	        // affect the tmpi[] array to the variable fidIm
			model.setfidIm(tmpi);	

   	}

		// radio button Big Endian
		// files are then read and written as big endian
		private void radioButtonBigEndianChecked(){   
			bigEndian = true;
		}
		
		// radio button Little Endian
		// files are then read and written as little endian
		private void radioButtonLittleEndianChecked(){   
			bigEndian = false;
		}


		
		// rebuild the fid from the selected singular values
		private void buttonHankel(){   
				
			// provide the eigen values to the model
			// only the first nbSVD values are kept, the others stay zero
			int nbSVD = Integer.parseInt(textFieldSVD.getText());
			int len =  model.getmvalue();
			double usedSVD[] =new double[len];
			String sr = textAreaEigenValue.getText();
					
			String s1 = "";
			int spaceAt = 0;
			int startingFrom = 0;
			
			for(int i = 0;i < nbSVD; i++) {
				spaceAt = sr.indexOf("\n", startingFrom);
				if (spaceAt == -1) {//no newline found!
				break;
				}
				s1 = sr.substring(startingFrom, spaceAt);
				usedSVD[i] = Double.valueOf(s1);
				startingFrom = spaceAt + 1;	    	    
			}
			// provide the eigen value to the model
			model.setSVD(usedSVD);
			
			// first display again the eigen value to be sure of what is going to be used
						    double[] singularValues = model.getSVD();
						    String s2 = "";
						    for( int jj = 0;jj < model.getmvalue();jj++) { 
					        		s2 = s2 + singularValues[jj] +  "\n";
						    }
						    textAreaEigenValue.setText(s2);

			try {
			// produce the denoised fid
			model.createFID();
                
		    String sfidre ="";
		    String sfidim ="";
		   double fr[] = model.getfidRe();
		    double fi[] = model.getfidIm();
             int nbData = model.getmaxNbComplex();        
		    // Each value is followed by "\n", so getLineCount() - 1 in menuItemSaveCopy gives
		    // nbData. textFieldTD is not changed, so Save denoised still pads up to the original
		    // TD / 2.
		    for( int jj = 0;jj < nbData ;jj++) { 
		    	
		    		sfidre = sfidre  + fr[jj] +  "\n";
		    		sfidim = sfidim  + fi[jj] +  "\n";
		    	
		    
			    }
		    textAreaFIDReal.setText(sfidre);
			textAreaFIDImag.setText(sfidim);
			
		    // only the FID panel can be displayed
		    panelSVD.setVisible(false);
		    panelMatrix.setVisible(true);
		    menuItemShowMatrix.setEnabled(false);
		    menuItemOpen.setEnabled(true);
		    menuItemSaveCopy.setEnabled(true);
		    menuItemSaveDenoised.setEnabled(true);
		    }
			   	catch ( Exception ei) { 
		    	   	// A failure in createFID leaves the SVD panel visible and marks the eigenvalue
		    	   	// area green.
		    	   	textAreaEigenValue.setBackground(Color.green);
		   	} 
		   
		}
	
    } // controller
}
