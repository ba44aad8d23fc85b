package nu.brivotra.wberg.chica.gui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import javax.swing.AbstractButton;
import javax.swing.CellRendererPane;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Starts chica as its users do and works its window: finds components, answers its dialogs from
 * another thread, and reads what the stand-in MIDI output prints.
 */
public class GuiDriver {
    /** The line that the stand-in output prints for the note that makePlayable() puts in. */
    public static final String NOTE_ON = "MIDI out: command 144 channel 0 data 60 50";
    public final JFrame frame;
    private ByteArrayOutputStream out;
    private PrintStream systemOut;

    private final List<File> stylesBefore = styleFiles();

    public GuiDriver() throws Exception {
        MainGui.main(new String[0]);
        frame = MainGui.getFrame();
    }

    /** The style files in conf/ under the working directory. */
    public static List<File> styleFiles() {
        return List.of(new File("conf").listFiles((dir, name) -> name.endsWith(".chc")));
    }

    /** Closes the window and deletes the style files that the test saved. */
    public void close() {
        if (systemOut != null) System.setOut(systemOut);
        frame.dispose();
        styleFiles().stream().filter(file -> !stylesBefore.contains(file)).forEach(File::delete);
    }

    /**
     * Through the tabs: note "c" with a new hit (60, 50, 0), "New pattern" with "c" on channel 0
     * step 0, and "New phrase" of that pattern.
     */
    public void makePlayable() {
        button(tab(0), "New").doClick();
        box(tab(0), 0).setSelectedItem("c");
        button(tab(0), "New hit").doClick();
        button(tab(1), "New").doClick();
        box(tab(1), 0).setSelectedItem("New pattern");
        box(tab(1), 1).setSelectedItem("c");
        button(tab(2), "New phrase").doClick();
        box(tab(2), 0).setSelectedItem("New pattern");
    }

    public static JComboBox<?> box(Container root, int index) {
        return all(root, JComboBox.class).get(index);
    }

    public static <T> List<T> all(Component root, Class<T> type) {
        List<T> result = new ArrayList<>();
        if (type.isInstance(root)) result.add(type.cast(root));
        // what a renderer pane holds is only painted, not shown
        if (root instanceof Container && !(root instanceof CellRendererPane)) {
            for (Component child : ((Container) root).getComponents()) result.addAll(all(child, type));
        }
        return result;
    }

    public static AbstractButton button(Component root, String text) {
        return all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    /** Tab 0 is Note, 1 Pattern, 2 Phrase. */
    public Container tab(int index) {
        return (Container) all(frame, JTabbedPane.class).get(0).getComponentAt(index);
    }

    /** The control bar: logo, style box, New style, Load, Save, Reset tick and the play button. */
    public Container control() {
        return (Container) frame.getContentPane().getComponent(1);
    }

    public JComboBox<?> styleBox() {
        return all(control(), JComboBox.class).get(0);
    }

    public static List<Object> items(JComboBox<?> box) {
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < box.getItemCount(); i++) items.add(box.getItemAt(i));
        return items;
    }

    /**
     * Answers the next dialog with this title that shows: types text into its field unless text
     * is null, then presses the button named press.
     */
    public static Answer answer(String title, String text, String press) {
        return new Answer(title, dialog -> {
            JOptionPane pane = all(dialog, JOptionPane.class).get(0);
            if (text != null) all(pane, JTextField.class).get(0).setText(text);
            button(pane, press).doClick();
            return pane;
        });
    }

    /** Answers the next file chooser by selecting the file and pressing its approve button. */
    public static Answer choose(File file) {
        return new Answer("Open", dialog -> {
            JFileChooser chooser = all(dialog, JFileChooser.class).get(0);
            chooser.setSelectedFile(file);
            button(chooser, chooser.getUI().getApproveButtonText(chooser)).doClick();
            return chooser;
        });
    }

    public static class Answer {
        private Object pane;
        private final Thread thread;

        Answer(String title, Function<JDialog, Object> act) {
            thread = new Thread(() -> {
                try {
                    JDialog dialog = null;
                    while (dialog == null) {
                        Thread.sleep(50);
                        for (Window window : Window.getWindows()) {
                            if (window instanceof JDialog && window.isShowing()
                                    && title.equals(((JDialog) window).getTitle())) dialog = (JDialog) window;
                        }
                    }
                    JDialog shown = dialog;
                    SwingUtilities.invokeAndWait(() -> {
                        pane = act.apply(shown);
                        // a dialog that the answer left open is closed, so that no test hangs on it
                        shown.setVisible(false);
                    });
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            thread.setDaemon(true);
            thread.start();
        }

        /** Waits until the dialog was answered and returns its option pane or file chooser. */
        public Object pane() throws InterruptedException {
            thread.join(10_000);
            return pane;
        }
    }

    /** From now on, what the stand-in MIDI output prints is kept for printed(). */
    public void captureOut() {
        systemOut = System.out;
        out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
    }

    public String printed() {
        return out.toString();
    }

    /** Waits until the stand-in MIDI output has printed this line. */
    public void waitFor(String line) throws InterruptedException {
        for (int i = 0; i < 100 && !printed().contains(line + "\n"); i++) Thread.sleep(50);
        if (!printed().contains(line + "\n")) throw new AssertionError(line + " was not played: " + printed());
    }
}
