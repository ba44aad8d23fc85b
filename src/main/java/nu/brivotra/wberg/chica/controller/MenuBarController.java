/*
 * Builds the frame's menu bar, with a Settings menu for choosing the timing and output MIDI port
 * names and a Help menu with an About dialog. Each port item asks for a name and passes it
 * straight to the shared Play, and reports a MidiUnavailableException through
 * MainController.error.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import nu.brivotra.wberg.chica.gui.MainGui;

public class MenuBarController {
  private MainController mainController;
  /**
   * Shown as the body of the About dialog.
   */
  private static final String ABOUT_TEXT = "This program was produced by Example Works 2016\n\n"+
    "Chica's name and likeness are copyright Sample Rightsholder\n\n"+
    "The Chica icon is used with permission, by http://artist.example";

  public MenuBarController(MainController mainController) {
    this.mainController = mainController;
    JMenuBar menubar = new JMenuBar();

    JMenu settings = new JMenu("Settings");
    JMenuItem setTimingPortName = new JMenuItem("Set timing port name...");
    setTimingPortName.addActionListener(new SetTimingPortNameListener());
    JMenuItem setOutputPortName = new JMenuItem("Set output port name...");
    setOutputPortName.addActionListener(new SetOutputPortNameListener());

    settings.add(setTimingPortName);
    settings.add(setOutputPortName);
    menubar.add(settings);

    JMenu help = new JMenu("Help");
    JMenuItem about = new JMenuItem("About chica...");
    about.addActionListener(new AboutListener());
    help.add(about);
    menubar.add(help);

    // The bar goes on the shared frame returned by the static MainGui.getFrame.
    MainGui.getFrame().setJMenuBar(menubar);
  }

  private class AboutListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      JOptionPane.showMessageDialog(MainGui.getFrame(), ABOUT_TEXT, "About",
        JOptionPane.INFORMATION_MESSAGE, new ImageIcon(getClass().getClassLoader().getResource("chica.gif")));
    }
  }

  private class SetTimingPortNameListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      // The dialog starts empty, and whatever it returns, including null on cancel, goes to Play
      // unchecked; the new name isn't written to chica.conf here.
      String timingPortName = (String) JOptionPane.showInputDialog(MainGui.getFrame(), "Set timing port name",
          "Timing port name", JOptionPane.PLAIN_MESSAGE,
          new ImageIcon(getClass().getClassLoader().getResource("chica.gif")), null, "");

      try {
        mainController.getPlay().setTimingMidiPortName(timingPortName);
      } catch (MidiUnavailableException e) {
        e.printStackTrace();
        mainController.error("Unable to set timing MIDI port name to "+timingPortName+": "+e.getMessage());
      }
    }
  }

  private class SetOutputPortNameListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      // Works like the timing port item, but sets the output port.
      String outputPortName = (String) JOptionPane.showInputDialog(MainGui.getFrame(), "Set output port name",
          "Output port name", JOptionPane.PLAIN_MESSAGE,
          new ImageIcon(getClass().getClassLoader().getResource("chica.gif")), null, "");

      try {
        mainController.getPlay().setOutputMidiPortName(outputPortName);
      } catch (MidiUnavailableException e) {
        e.printStackTrace();
        mainController.error("Unable to set output MIDI port name to "+outputPortName+": "+e.getMessage());
      }
    }
  }
}
