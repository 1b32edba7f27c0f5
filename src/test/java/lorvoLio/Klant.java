/*
 * Drives one client application from a test through its Swing windows. The constructor runs
 * TestGame.main through a given class loader and keeps the FrmLogin frame that loader made. login
 * fills that frame and clicks its button, and lobby and spel then poll private fields until the
 * next window shows. Private fields and methods are reached by reflection in veld and roep, so
 * classes from any loader can be used. The waits poll every 50 ms for up to ten seconds and fail
 * the test on timeout.
 */
package lorvoLio;

import static org.junit.Assert.fail;

import java.awt.Frame;
import java.awt.Window;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Test helper: een client zoals TestGame hem start. Met apart() krijgt elke client een eigen class
 * loader en dus eigen statische vlaggen in FrmClient, zoals in een eigen JVM.
 */
class Klant {

    final ClassLoader loader;
    final JFrame frmLogin;

    Klant(ClassLoader loader) throws Exception {
        this.loader = loader;
        // The cast to Object makes the empty array the single argument of main instead of being
        // spread as the varargs of invoke.
        loader.loadClass("lorvoLio.TestGame").getMethod("main", String[].class).invoke(null, (Object) new String[0]);
        JFrame gevonden = null;
        for (Frame f : Frame.getFrames()) {
            // Checking the class loader keeps other clients' login frames in the same JVM apart;
            // if none is showing yet, frmLogin stays null.
            if (f.isShowing() && f.getClass().getClassLoader() == loader && f.getClass().getSimpleName().equals("FrmLogin")) {
                gevonden = (JFrame) f;
            }
        }
        frmLogin = gevonden;
    }

    static Klant apart() throws Exception {
        URL[] urls = {
            FrmLogin.class.getProtectionDomain().getCodeSource().getLocation(),
            org.jdesktop.layout.GroupLayout.class.getProtectionDomain().getCodeSource().getLocation()
        };
        // The parent is the platform loader, not the application loader, so FrmLogin and
        // GroupLayout are loaded anew from the test's own class locations and get separate static
        // state.
        return new Klant(new URLClassLoader(urls, ClassLoader.getPlatformClassLoader()));
    }

    void login(String naam, String wachtwoord, String poort) throws Exception {
        // invokeAndWait returns only after the fields are set on the event thread, so the click
        // queued next sees the filled fields.
        SwingUtilities.invokeAndWait(() -> {
            ((JTextField) veld(frmLogin, "txtUsername")).setText(naam);
            ((JTextField) veld(frmLogin, "txtPassword")).setText(wachtwoord);
            ((JTextField) veld(frmLogin, "txtServerIP")).setText("127.0.0.1");
            ((JTextField) veld(frmLogin, "txtPort")).setText(poort);
        });
        klik(frmLogin, "btnLogin");
    }

    /** De lobby (FrmClient) zodra die open is. */
    JFrame lobby() throws Exception {
        wacht(() -> veld(frmLogin, "frmClient") != null && ((JFrame) veld(frmLogin, "frmClient")).isShowing());
        return (JFrame) veld(frmLogin, "frmClient");
    }

    /** Het spelvenster (FrmSpel) zodra het open is. */
    JFrame spel() throws Exception {
        Object clientAppl = veld(frmLogin, "clientAppl");
        // clientAppl is read once; while it is null, veld throws a NullPointerException at
        // o.getClass().
        wacht(() -> veld(clientAppl, "frmSpel") != null && ((JFrame) veld(clientAppl, "frmSpel")).isShowing());
        return (JFrame) veld(clientAppl, "frmSpel");
    }

    void sluit() {
        for (Window w : Window.getWindows()) {
            if (w.getClass().getClassLoader() == loader) {
                if (w.getClass().getSimpleName().equals("FrmSpel")) {
                    ((Timer) veld(w, "timer")).stop();
                }
                w.dispose();
            }
        }
    }

    static Object veld(Object o, String naam) {
        try {
            Class<?> c = o.getClass();
            // Walks up the superclasses until one declares the field; a name that no class
            // declares ends in a NullPointerException once the walk passes Object.
            while (true) {
                try {
                    Field f = c.getDeclaredField(naam);
                    f.setAccessible(true);
                    return f.get(o);
                } catch (NoSuchFieldException ex) {
                    c = c.getSuperclass();
                }
            }
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    static Object roep(Object o, String naam) throws Exception {
        // Only a no-argument method declared by the object's own class is found, because inherited
        // methods are not searched here, unlike in veld.
        Method m = o.getClass().getDeclaredMethod(naam);
        m.setAccessible(true);
        return m.invoke(o);
    }

    static void klik(Object o, String knop) {
        // invokeLater returns at once, so a click that opens a modal dialog leaves the test thread
        // free to answer it with antwoord.
        SwingUtilities.invokeLater(() -> ((AbstractButton) veld(o, knop)).doClick());
    }

    /** Wacht op een melding van eigenaar (null: van wie ook), geeft haar tekst en antwoordt met keuze. */
    static String antwoord(Window eigenaar, int keuze) throws Exception {
        long einde = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < einde) {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && (eigenaar == null || w.getOwner() == eigenaar)) {
                    // The cast assumes the dialog's first content component is the option pane;
                    // otherwise it throws ClassCastException.
                    JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
                    wacht(Klant::dialogenWachten);
                    // Setting the value of a pane shown through JOptionPane's own dialog closes
                    // that dialog, and the showing call returns keuze.
                    SwingUtilities.invokeAndWait(() -> pane.setValue(keuze));
                    return "" + pane.getMessage();
                }
            }
            Thread.sleep(50);
        }
        // fail throws, so the return below it is never reached.
        fail("geen melding");
        return null;
    }

    /**
     * Een modale dialoog is al zichtbaar voor Dialog.show zijn wachtlus maakt; wie hem in die tijd
     * sluit, laat de thread die hem toonde voor altijd wachten. Klaar als geen thread daar nog zit.
     */
    private static boolean dialogenWachten() {
        for (StackTraceElement[] stapel : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stapel) {
                // Frames run from the innermost call outward, so reaching
                // WaitDispatchSupport.enter first means this thread already waits in the loop;
                // break skips its outer Dialog.show frame.
                if (e.getClassName().equals("java.awt.WaitDispatchSupport") && e.getMethodName().equals("enter")) {
                    break;
                }
                // A Dialog.show frame with no enter frame above it means the dialog is visible but
                // its wait loop is not running yet.
                if (e.getClassName().equals("java.awt.Dialog") && e.getMethodName().equals("show")) {
                    return false;
                }
            }
        }
        return true;
    }

    static void wacht(Callable<Boolean> voorwaarde) throws Exception {
        long einde = System.currentTimeMillis() + 10000;
        // A condition that already holds returns without sleeping; the deadline is checked only
        // after a failed check, so the last poll can come up to 50 ms past ten seconds.
        while (!voorwaarde.call()) {
            if (System.currentTimeMillis() > einde) {
                fail("wachten duurde te lang");
            }
            Thread.sleep(50);
        }
    }
}
