/*
 * Shows the control strip above the style editors and wires its style box and buttons to the
 * shared MainController. Choosing a style and pressing play both build a new PatternPicker from
 * the currently selected style and hand it to Play. The new-style and load buttons add styles to
 * the Model and list their names in the style box. Most actions end by asking MainController to
 * refresh all of the note, pattern and phrase views. The play button's icon and colour mirror
 * whether Play is running.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.Color;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import nu.brivotra.wberg.chica.gui.MainGui;
import nu.brivotra.wberg.chica.io.Persistence;
import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Style;
import nu.brivotra.wberg.chica.play.PatternPicker;
import nu.brivotra.wberg.chica.play.Play;

public class ControlPanelController {
  private MainController mainController;
  /**
   * Both icons are scaled once, here, to squares CONTROL_PANEL_HEIGHT_PX on a side; unmute marks
   * the playing state and mute marks the stopped state.
   */
  private Image unmute;
  private Image mute;

  public ControlPanelController(MainController mainController) {
    ImageIcon unmuteIcon = new ImageIcon(getClass().getClassLoader().getResource("unmute.png"));
    Image unmuteImage = unmuteIcon.getImage();
    unmute = unmuteImage.getScaledInstance(MainGui.CONTROL_PANEL_HEIGHT_PX, MainGui.CONTROL_PANEL_HEIGHT_PX,
        java.awt.Image.SCALE_SMOOTH);
    ImageIcon muteIcon = new ImageIcon(getClass().getClassLoader().getResource("mute.png"));
    Image muteImage = muteIcon.getImage();
    mute = muteImage.getScaledInstance(MainGui.CONTROL_PANEL_HEIGHT_PX, MainGui.CONTROL_PANEL_HEIGHT_PX,
        java.awt.Image.SCALE_SMOOTH);
  
    this.mainController = mainController;
    MainGui mainGui = mainController.getMainGui();
    JComboBox styleComboBox = mainGui.getStyleComboBox();
    // The listener is registered before the box is filled below, so it sees the first name being
    // added.
    styleComboBox.addItemListener(new StyleSelectListener());

    JButton playButton = mainGui.getPlayButton();
    // The button starts in the stopped look, which PlayListener later swaps with the green playing
    // look.
    playButton.setIcon(new ImageIcon(mute));
    playButton.setBackground(Color.white);

    SaveListener saveListener = new SaveListener();
    mainGui.getSaveButton().addActionListener(saveListener);

    PlayListener playListener = new PlayListener();
    mainGui.getPlayButton().addActionListener(playListener);

    LoadListener loadListener = new LoadListener();
    mainGui.getLoadButton().addActionListener(loadListener);

    NewStyleListener newStyleListener = new NewStyleListener();
    mainGui.getNewStyleButton().addActionListener(newStyleListener);

    ResetTickListener resetTickListener = new ResetTickListener();
    mainGui.getResetTickButton().addActionListener(resetTickListener);

    // Adding to an empty box makes the first name the selection and fires a SELECTED event, so the
    // listener installs a PatternPicker and refreshes every view before the user acts.
    mainController.getModel().getStyleNamesToStyles().keySet().forEach(styleComboBox::addItem);
  }

  public class StyleSelectListener implements ItemListener {
    public void itemStateChanged(ItemEvent e) {
      Model model = mainController.getModel();
      // During a change the box fires DESELECTED for the old name and SELECTED for the new one,
      // and getCurrentStyleName already returns the new name for both, so each event builds a
      // picker for the new style; refreshing only on SELECTED gives one refresh per change.
      Style style = model.getStyle(mainController.getCurrentStyleName());
      PatternPicker patternPicker = new PatternPicker(style);
      mainController.getPlay().setPatternPicker(patternPicker);

      if (e.getStateChange() == ItemEvent.SELECTED) {
        mainController.refresh(MainController.Update.ALL);
      }
    }
  }

  public class ResetTickListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      mainController.getPlay().resetTick();
    }
  }
  
  public class NewStyleListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      MainGui mainGui = mainController.getMainGui();
      String oldStyleName = mainController.getCurrentStyleName();

      String newStyleName = (String) JOptionPane.showInputDialog(MainGui.getFrame(), "Name", "New style",
          JOptionPane.WARNING_MESSAGE, new ImageIcon(getClass().getClassLoader().getResource("chica.gif")), null,
          oldStyleName);

      // Nothing is created if the dialog was cancelled, the name is blank, or it is left
      // unchanged or names another existing style.
      if (newStyleName == null || newStyleName.isEmpty() || newStyleName.equals(oldStyleName)
          || mainController.getModel().getStyle(newStyleName) != null) {
        return;
      }
      
      Style newStyle = new Style();
      mainController.getModel().setStyle(newStyleName, newStyle);
      mainGui.getStyleComboBox().addItem(newStyleName);
      // Selecting the name fires StyleSelectListener, which gives Play a picker for the new empty
      // style.
      mainGui.getStyleComboBox().setSelectedItem(newStyleName);
      mainController.refresh(MainController.Update.ALL);
    }
  }

  public class LoadListener implements ActionListener {
    public void actionPerformed(ActionEvent ae) {
      Persistence persistence = mainController.getPersistence();
      Model model = mainController.getModel();
      
      JFileChooser fileChooser;
      try {
        // If the application directory can't be resolved, the chooser opens at its default
        // location instead.
        fileChooser = new JFileChooser(persistence.getApplicationDirectory());
      } catch (IOException e) {
        e.printStackTrace();
        fileChooser = new JFileChooser();
      }
      // Choosing a directory loads every style in it; choosing a file loads only that style.
      fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);

      int returnValue = fileChooser.showOpenDialog(null);

      if ( returnValue == JFileChooser.APPROVE_OPTION ) {
        File selectedFile = fileChooser.getSelectedFile();

        try {
          if (selectedFile.isDirectory()) {
            Map<String, Style> newStyles = persistence.loadAllStylesInDirectory(selectedFile);
            Map<String, Style> modelStyles = model.getStyleNamesToStyles();
            // putAll replaces any existing style that has the same name, and addStyleName keeps
            // the box from listing that name twice.
            modelStyles.putAll(newStyles);
            model.setStyleNamesToStyles(modelStyles);
            newStyles.keySet().forEach(ControlPanelController.this::addStyleName);
          }
          else {
            Style style = persistence.load(selectedFile);
            Map<String, Style> styleNamesToStyles = model.getStyleNamesToStyles();
            // Named as loadAllStylesInDirectory names styles: "jazz.chc" becomes "jazz".
            String styleName = selectedFile.getName().replaceFirst("\\.chc$", "");
            styleNamesToStyles.put(styleName, style);
            model.setStyleNamesToStyles(styleNamesToStyles);
            addStyleName(styleName);
          }
        }
        catch(IOException|ClassNotFoundException e) {
          e.printStackTrace();
        }
      }

      // Runs even when the dialog was cancelled or the load failed.
      mainController.refresh(MainController.Update.ALL);
    }
  }

  /**
   * Lists a style name in the style box unless it is there already.
   */
  private void addStyleName(String styleName) {
    JComboBox styleComboBox = mainController.getMainGui().getStyleComboBox();
    // getIndexOf returns -1 for an absent name, so loading "jazz" twice lists it once.
    if (((DefaultComboBoxModel) styleComboBox.getModel()).getIndexOf(styleName) < 0) {
      styleComboBox.addItem(styleName);
    }
  }

  public class PlayListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      MainGui mainGui = mainController.getMainGui();
      Play play = mainController.getPlay();
      Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
      
      // The picker is rebuilt on every press, so starting playback always uses the style as it is
      // now, including edits made since the last press.
      PatternPicker patternPicker = new PatternPicker(style);
      mainController.getPlay().setPatternPicker(patternPicker);

      // Toggles playback: a running Play is stopped and shows mute on white, and a stopped one is
      // started and shows unmute on green.
      if (play.isPlaying()) {
        play.stop();
        mainGui.getPlayButton().setIcon(new ImageIcon(mute));
        mainGui.getPlayButton().setBackground(Color.white);
      }
      else {
        play.play();
        mainGui.getPlayButton().setIcon(new ImageIcon(unmute));
        mainGui.getPlayButton().setBackground(Color.green);
      }

      mainController.refresh(MainController.Update.ALL);
    }
  }

  public class SaveListener implements ActionListener {
    /**
     * Writes every style to disk through MainController.save.
     */
    public void actionPerformed(ActionEvent e) { mainController.save(); }
  }
}
