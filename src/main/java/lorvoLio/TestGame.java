package lorvoLio;

import java.awt.Dimension;
import java.awt.Toolkit;

public class TestGame {

    public TestGame() {
    }

    public static void main(String args[]) {
        FrmLogin frm = new FrmLogin();
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();//Retrieve screen size
        Dimension frmSize = frm.getSize();
        int x = (screenSize.width - frmSize.width) / 2;//calc x point
        int y = (screenSize.height - frmSize.height) / 2;//calc y point
        frm.setLocation(x, y);//set frm location
        frm.setVisible(true);
    }
}
