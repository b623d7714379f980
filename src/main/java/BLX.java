import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class BLX {

	private Shell sShell = null;
	private Text text_A = null;
	private Text text_B = null;
	private Text text_C = null;
	private Clipboard clipboard;
	private Text text_D = null;


	public static void main(String[] args) {
		Display display = Display.getDefault();
		BLX thisClass = new BLX();
		thisClass.createSShell();
		thisClass.sShell.open();
		while (!thisClass.sShell.isDisposed()) {
			if (!display.readAndDispatch())
				display.sleep();
		}
		display.dispose();
	}


	private void createSShell() {
		sShell = new Shell();
		sShell.setText("BLX计算器--(c)blxauthor");
		sShell.setLayout(new FillLayout());
		sShell.setSize(new Point(530, 60));
		text_A = new Text(sShell, SWT.BORDER);
		text_A.setTextLimit(8);
		text_A.setText("0");
		text_A.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(ishex((text_A.getText()))
						&&ishex((text_B.getText()))
						&&text_A.isFocusControl()){
					text_C.setText(get_blx((text_A.getText()),(text_B.getText())).toUpperCase());
					text_D.setText(text_A.getText().toUpperCase()+": "+get_blx(text_A.getText(),text_B.getText()).toUpperCase());
					log(text_D.getText());
				}
			}
		});
		text_A.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable contents = clipboard.getContents(this);
				try {
					text_A.setText(
							(String) contents.getTransferData(DataFlavor.stringFlavor));
				} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
				} catch (IOException e1) {
				e1.printStackTrace();}
			}
		});
		text_B = new Text(sShell, SWT.BORDER);
		text_B.setTextLimit(8);
		text_B.setText("0");
		text_B.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				if(ishex((text_A.getText()))
						&&ishex((text_B.getText()))
						&&text_B.isFocusControl()){
					text_C.setText(get_blx((text_A.getText()),(text_B.getText())).toUpperCase());
					text_D.setText(text_A.getText().toUpperCase()+": "+get_blx(text_A.getText(),text_B.getText()).toUpperCase());
					log(text_D.getText());
				}
			}
		});
		text_B.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				Transferable contents = clipboard.getContents(this);
				try {
					text_B.setText(
							(String) contents.getTransferData(DataFlavor.stringFlavor));
				} catch (UnsupportedFlavorException e1) {
				e1.printStackTrace();
				} catch (IOException e1) {
				e1.printStackTrace();}
			}
		});
		text_C = new Text(sShell, SWT.BORDER);
		text_C.setTextLimit(8);
		text_D = new Text(sShell, SWT.BORDER);
		text_D.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				/*将文本内容放入StringSelection对象中*/
				StringSelection stringSelection = new StringSelection(text_D.getText()) ;
				clipboard =  Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(
				stringSelection, null);
			}
		});
		text_C.addMouseListener(new MouseAdapter() {
			public void mouseDoubleClick(MouseEvent e) {
				/*将文本内容放入StringSelection对象中*/
				StringSelection stringSelection = new StringSelection(text_C.getText()) ;
				clipboard =  Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(
				stringSelection, null);
			}
		});
	}
	boolean ishex(String str){
		if (str.length() == 0) return false;
		char[] strChar=str.toCharArray();
		for (int i = 0; i < str.length(); i++){
			if (strChar[i] < 0x30 || (strChar[i] > 0x39 && strChar[i] < 0x41)
					|| (strChar[i] > 0x46 && strChar[i] < 0x61) || strChar[i] > 0x66) {
				return false;
			}
		}
		return true;
	}
	String doubleinversion( String str){
		String out="";
		String[] temp=splitbynum(str,2);
		for(int i=(str.length()/2)-1;i>=0;i--){
			out+=temp[i];
		}
		return out;
	}
	String[] splitbynum(String str,int num){
		int start,end;
		start=0;
		end=start+num;
		String[] temp=new String[str.length()/num];
		for(int i=0;i<str.length()/num;i++){
			temp[i]=str.substring(start,end);
			start=end;end+=num;
			if(end>=str.length()) end=str.length();
		}
		return temp;
		
	}
	String get_blx(String A,String B){
		int N_C;
		int N_C_L=0,N_C_R=0;
		if((Long.valueOf(A,16)%4)==2) 	//A is not 4-byte aligned
			B=Long.toHexString(Long.valueOf(B,16)+2);//shift B by 2 to compensate
		if((Long.valueOf(B,16)>=(Long.valueOf(A,16)+4))){//Positive offset
			N_C_L=(int)(((Long.valueOf(B,16)-Long.valueOf(A,16)-4)&0xFFF)/2+0xE800);
			N_C_R=(int)((Long.valueOf(B,16)-Long.valueOf(A,16)-4)/0x1000+0xF000);
		}
		else{	//Negative offset
			N_C_L=(int)(0xEFFF-((Long.valueOf(A,16)-Long.valueOf(B,16)+2)&0xFFF)/2);
			N_C_R=(int)(0xF7FF-((Long.valueOf(A,16)-(Long.valueOf(B,16))+2))/0x1000);
		}
		N_C=N_C_L*0x10000+N_C_R;
		return doubleinversion(Integer.toHexString(N_C));
	}
	void log(String string){
		char[] c=new char[1024];
		try {
			FileReader fr = new FileReader("log.txt");
			StringBuilder old = new StringBuilder();
			int num;
			while ((num = fr.read(c)) != -1) old.append(c, 0, num);
			fr.close();
			BufferedWriter out = new BufferedWriter(new FileWriter("log.txt"));			
			out.write(old.toString());
			out.newLine();
			out.write(string);
			out.close();
		}
		catch (FileNotFoundException e) {
			File f=new File("log.txt");
			try {
				f.createNewFile();
				BufferedWriter fw=new BufferedWriter(new FileWriter(f));
				fw.write("; (i) ----------------------------------------------");
				fw.newLine();
				fw.write("; (!)automatically generated by program");
				fw.newLine();
				fw.write("; BLX Calculator (c)blxauthor");
				fw.newLine();
				fw.write("; (i)test by tester");
				fw.newLine();
				fw.write("; forum.example");
				fw.newLine();
				fw.write("; (i) ----------------------------------------------");
				fw.newLine();
				fw.write(string);
				fw.close();
			}
			catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		catch (IOException e) {
			e.printStackTrace();
		}


	}
}
