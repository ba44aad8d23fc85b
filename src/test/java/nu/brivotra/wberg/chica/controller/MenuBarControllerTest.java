/*
 * Works the menus: Settings items 0 and 1 set the timing and the output MIDI port name through an
 * input dialog, and Help item 0 opens About. A name that no port has leads to an Error dialog
 * after the name dialog. error() therefore starts a second answer thread before the first dialog
 * opens, so that both dialogs get answered and the click returns.
 */
package nu.brivotra.wberg.chica.controller;

import static nu.brivotra.wberg.chica.gui.GuiDriver.answer;
import static nu.brivotra.wberg.chica.gui.GuiDriver.button;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JOptionPane;

import nu.brivotra.wberg.chica.gui.GuiDriver;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class MenuBarControllerTest {
    private GuiDriver gui;

    @BeforeEach
    void start() throws Exception {
        gui = new GuiDriver();
    }

    @AfterEach
    void close() {
        gui.close();
    }

    /** Sets a port name through the Settings menu item. */
    private void setPortName(int item, String title, String portName) throws InterruptedException {
        // The item index and the title go together: item 0 opens "Timing port name" and item 1
        // opens "Output port name".
        GuiDriver.Answer name = answer(title, portName, "OK");
        gui.frame.getJMenuBar().getMenu(0).getItem(item).doClick();
        name.pane();
    }

    private String error(int item, String title, String portName) throws InterruptedException {
        // Started before the name dialog so it is already polling when the error follows; the text
        // is null because a message dialog has no field to fill.
        GuiDriver.Answer error = answer("Error", null, "OK");
        setPortName(item, title, portName);
        return (String) ((JOptionPane) error.pane()).getMessage();
    }

    @Test
    void aPortNamedInTheSettingsMenuIsOpenedAndUsed() throws Exception {
        assertEquals("Set timing port name...", gui.frame.getJMenuBar().getMenu(0).getItem(0).getText());
        // The names typed here are ports that exist, so the note still reaches the output through
        // the ports named in the menu.
        setPortName(0, "Timing port name", "Stand-in MIDI clock");
        setPortName(1, "Output port name", "Stand-in MIDI out");
        gui.makePlayable();
        gui.captureOut();
        button(gui.control(), "").doClick();
        gui.waitFor(GuiDriver.NOTE_ON);
        button(gui.control(), "").doClick();
    }

    @Test
    void aPortNameThatNoPortHasGivesAnErrorDialog() throws Exception {
        // startsWith is used because the message goes on after the port name.
        assertTrue(error(0, "Timing port name", "No such port").startsWith("Unable to set timing MIDI port name to No such port"));
        assertTrue(error(1, "Output port name", "No such port").startsWith("Unable to set output MIDI port name to No such port"));
    }

    @Test
    void aboutShowsTheTextWithTheLogo() throws Exception {
        GuiDriver.Answer about = answer("About", null, "OK");
        gui.frame.getJMenuBar().getMenu(1).getItem(0).doClick();
        JOptionPane pane = (JOptionPane) about.pane();
        assertTrue(((String) pane.getMessage()).startsWith("This program was produced by"));
        assertNotNull(pane.getIcon());
    }
}
