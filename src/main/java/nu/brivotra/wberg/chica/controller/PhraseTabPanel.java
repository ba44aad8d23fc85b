/*
 * Lists every phrase of the current style in one vertical column. refresh clears the panel and
 * adds a New phrase button, then a separator and a newly built SinglePhrasePanel for each phrase.
 * The panels are rebuilt on each refresh rather than updated, so each one reflects the model at
 * that moment.
 */
package nu.brivotra.wberg.chica.controller;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import nu.brivotra.wberg.chica.model.Model;
import nu.brivotra.wberg.chica.model.Phrase;
import nu.brivotra.wberg.chica.model.Style;

public class PhraseTabPanel extends JPanel {
	private MainController mainController;
	private Map<Integer, SinglePhrasePanel> phraseIdsToPanels;
	private JButton newPhraseButton;
	
	public PhraseTabPanel(MainController mainController) {
		this.mainController = mainController;
		this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}
	
	public void refresh() {
		// Everything is removed first, so repeated refreshes do not stack duplicate buttons or
		// panels.
		this.removeAll();
		
		newPhraseButton = new JButton("New phrase");
		newPhraseButton.addActionListener(new NewPhraseListener(mainController));
		this.add(newPhraseButton);
		
		// Refresh single phrase panels
		Style style = mainController.getModel().getStyle(mainController.getCurrentStyleName());
		Map<String, Phrase> phraseNamesToPhrases = style.getPhraseNamesToPhrases();
		
		for (String phraseName : phraseNamesToPhrases.keySet()) {
			// Add separator
			this.add(new JSeparator(SwingConstants.HORIZONTAL));
			
			SinglePhrasePanel singlePhrasePanel = new SinglePhrasePanel(mainController, phraseName);
			this.add(singlePhrasePanel);
			// Each new panel fills itself from the model right after it is added.
			singlePhrasePanel.refresh();
		}
	}
	
	public class NewPhraseListener implements ActionListener {
		MainController mainController;
		
		public NewPhraseListener(MainController mainController) {
			this.mainController = mainController;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			Model model = mainController.getModel();
			Style style = model.getStyle(mainController.getCurrentStyleName());
			
			// Add empty phrase
			Phrase newPhrase = new Phrase();
			// Every new phrase gets the name "New phrase". An existing one of that name is kept.
			String newPhraseName = "New phrase";
			if (style.getPhrase(newPhraseName) != null) return;
			// Each click tries the same name, so a second new phrase needs the first one renamed.
			style.putPhrase(newPhraseName, newPhrase);
			
			// Refresh GUI
			mainController.refresh(MainController.Update.PHRASE);
		}
	}
}
