/*
 * Shows one phrase, found by name: a header with the name and Clone, Delete and Rename buttons,
 * then a column of combo boxes giving the phrase's pattern order. refresh builds this from the
 * current style, with one box per entry in the ordered pattern names and one extra box set to "-"
 * for appending. Each box's PatternSelectListener edits that list in place at the box's own
 * position, and each edit ends with a PHRASE refresh through MainController. phraseName is the key
 * every listener uses to find the phrase in the style.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import nu.brivotra.wberg.chica.gui.MainGui;
import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Phrase;
import nu.brivotra.wberg.chica.model.Style;

public class SinglePhrasePanel extends JPanel {
	private MainController mainController;
	private String phraseName;
	private JLabel nameLabel;
	
	public SinglePhrasePanel(MainController mainController, String phraseName) {
		this.mainController = mainController;
		this.phraseName = phraseName;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
	
	public void refresh() {
		// Cleared first, because refresh builds every child anew.
		this.removeAll();
		
		// Create panel that will hold some basic buttons
		JPanel headerPanel = new JPanel();
		
		nameLabel = new JLabel(phraseName);
		headerPanel.add(nameLabel);
		
		JButton cloneButton = new JButton("Clone");
		cloneButton.addActionListener(new CloneButtonListener());
		headerPanel.add(cloneButton);
		
		JButton deleteButton = new JButton("Delete");
		deleteButton.addActionListener(new DeleteButtonListener());
		headerPanel.add(deleteButton);
		
		JButton renameButton = new JButton("Rename");
		renameButton.addActionListener(new RenameButtonListener());
		headerPanel.add(renameButton);
		
		Model model = mainController.getModel();
		Style style = model.getStyle(mainController.getCurrentStyleName());
		
		// Create panel that will hold combo boxes for each pattern in the phrase
		JPanel patternPanel = new JPanel();
		patternPanel.setLayout(new BoxLayout(patternPanel, BoxLayout.Y_AXIS));
		
		// The phrase must exist under phraseName, since it is used without a null check.
		Phrase phrase = style.getPhrase(phraseName);
		List<String> orderedPatternNames = phrase.getOrderedPatternNames();
		
		// Add combo box for each existing pattern
		for (int i = 0; i < orderedPatternNames.size(); i++) {
			String patternName = orderedPatternNames.get(i);
			JComboBox patternComboBox = new JComboBox();
			// Each box offers every pattern name of the style, in map order, followed by "-".
			style.getPatternNamesToPatterns().keySet().forEach(patternComboBox::addItem);
			patternComboBox.addItem("-");
			patternComboBox.setSelectedItem(patternName);
			// The selection is set before the listener is added, so building the box does not edit
			// the phrase.
			patternComboBox.addItemListener(new PatternSelectListener(i, patternComboBox));
			patternPanel.add(patternComboBox);
		}
		
		// Add one additional blank combo box so user can add another pattern
		JComboBox patternComboBox = new JComboBox();
		style.getPatternNamesToPatterns().keySet().forEach(patternComboBox::addItem);
		patternComboBox.addItem("-");
		patternComboBox.setSelectedItem("-");
		// Its position equals the list size, e.g. 2 for a phrase of two patterns, so choosing a
		// pattern here appends it.
		patternComboBox.addItemListener(new PatternSelectListener(orderedPatternNames.size(), patternComboBox));
		patternPanel.add(patternComboBox);
		
		this.add(headerPanel);
		this.add(patternPanel);
	}
	
	public class CloneButtonListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
			Phrase phrase = style.getPhrase(phraseName);
			// An existing copy is kept.
			if (style.getPhrase(phraseName + " copy") != null) return;
			Phrase clonedPhrase = phrase.clone();
			style.putPhrase(phraseName + " copy", clonedPhrase);
			mainController.refresh(MainController.Update.PHRASE);
		}
	}
	
	public class DeleteButtonListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
			style.removePhrase(phraseName);
			mainController.refresh(MainController.Update.PHRASE);
		}
	}
	
	public class RenameButtonListener implements ActionListener {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The dialog starts with the label's text, which refresh sets to phraseName.
			String newPhraseName = (String) JOptionPane.showInputDialog(mainController.getMainGui().getFrame(),
					"Rename phrase", "Rename phrase", JOptionPane.PLAIN_MESSAGE,
					new ImageIcon(this.getClass().getClassLoader().getResource("chica.gif")),
					null, nameLabel.getText());
			
			// dialog cancelled
			if (newPhraseName == null) return;
			
			Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
			// the name is another phrase's
			if (style.getPhrase(newPhraseName) != null) return;
			Phrase phrase = style.getPhrase(phraseName);
			style.removePhrase(phraseName);
			style.putPhrase(newPhraseName, phrase);
			// The panel now uses the new key, so its listeners keep finding the phrase under its
			// new name.
			phraseName = newPhraseName;
			mainController.refresh(MainController.Update.PHRASE);
		}
	}
	
	public class PatternSelectListener implements ItemListener {
		private int patternPosition;
		private JComboBox comboBox;
		
		/**
		 * @param patternPosition	i value corresponding to this combo box in the housing panel
		 */
		public PatternSelectListener(int patternPosition, JComboBox comboBox) {
			this.patternPosition = patternPosition;
			this.comboBox = comboBox;
		}

		@Override
		public void itemStateChanged(ItemEvent e) {
			// Only SELECTED events act, so each change edits the list once rather than twice.
			if (e.getStateChange() != ItemEvent.SELECTED) return;
			
			Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
			Phrase phrase = style.getPhrase(phraseName);
			List<String> orderedPatterns = phrase.getOrderedPatternNames();
			
			// E.g. with [A, B, C], choosing "-" in the box at position 1 leaves [A, C]; the
			// refresh then rebuilds the boxes so their positions match the list again.
			if ("-".equals(comboBox.getSelectedItem())) {
				// remove the pattern from the ordered list
				orderedPatterns.remove(patternPosition);
			}
			else {
				// E.g. choosing D at position 0 of [A, B] gives [D, B], while choosing D in the
				// extra box at position 2 gives [A, B, D].
				String patternName = (String) comboBox.getSelectedItem();
				
				// If a pattern already exists at this position in orderedPatterns, replace it.
				// Else, add it.
				if (patternPosition < orderedPatterns.size()) {
					orderedPatterns.set(patternPosition, patternName);
				}
				else {
					orderedPatterns.add(patternName);
				}
			}
			
			mainController.refresh(MainController.Update.PHRASE);
		}
	}
	
	
}
