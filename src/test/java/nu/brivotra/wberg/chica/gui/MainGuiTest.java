/*
 * Starts the whole program through GuiDriver and checks the start-up: the window's title, menus,
 * tabs, control bar and the single empty style. A second test writes a style file that cannot be
 * read into conf/ before start and expects an Error dialog after which the program goes on. Each
 * test makes its own GuiDriver and closes it in finally, so a failed check still disposes the
 * window.
 */
package nu.brivotra.wberg.chica.gui;

import static nu.brivotra.wberg.chica.gui.GuiDriver.all;
import static nu.brivotra.wberg.chica.gui.GuiDriver.button;
import static nu.brivotra.wberg.chica.gui.GuiDriver.items;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;

class MainGuiTest {
    @Test
    void startShowsTheWindowWithAnEmptyStyleAndNoErrorDialog() throws Exception {
        GuiDriver gui = new GuiDriver();
        try {
            assertEquals("chica", gui.frame.getTitle());
            assertEquals("Settings", gui.frame.getJMenuBar().getMenu(0).getText());
            assertEquals("Help", gui.frame.getJMenuBar().getMenu(1).getText());
            JTabbedPane tabs = all(gui.frame, JTabbedPane.class).get(0);
            assertEquals(List.of("Note", "Pattern", "Phrase"),
                    List.of(tabs.getTitleAt(0), tabs.getTitleAt(1), tabs.getTitleAt(2)));
            assertEquals(List.of("new style"), items(gui.styleBox()));
            assertNotNull(all(gui.control(), JLabel.class).get(0).getIcon());
            // button() throws if no button has the text, so this loop checks that every control is
            // there.
            for (String text : List.of("New style", "Load", "Save", "Reset tick", "")) button(gui.control(), text);
            // A clean start shows no dialog at all.
            assertFalse(Arrays.stream(Window.getWindows()).anyMatch(w -> w instanceof JDialog && w.isShowing()));
        } finally {
            gui.close();
        }
    }

    @Test
    void aStyleFileThatCantBeLoadedGivesAnErrorDialogAndTheProgramGoesOn() throws Exception {
        Path broken = Path.of("conf", "broken.chc");
        Files.writeString(broken, "not a style");
        // The answer thread is started before the program, since the error dialog shows while the
        // program is starting.
        GuiDriver.Answer error = GuiDriver.answer("Error", null, "OK");
        GuiDriver gui = null;
        try {
            gui = new GuiDriver();
            assertEquals("Unable to load styles from application directory", ((JOptionPane) error.pane()).getMessage());
            assertEquals(List.of("new style"), items(gui.styleBox()));
        } finally {
            // The broken file is deleted even if a check fails; gui stays null if starting threw,
            // so close() is skipped then.
            Files.delete(broken);
            if (gui != null) gui.close();
        }
    }
}
