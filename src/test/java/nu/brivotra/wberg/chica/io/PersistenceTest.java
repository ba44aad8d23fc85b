/*
 * Tests Persistence: settings read from conf/chica.conf as key=value lines, a Style saved into the
 * application directory as its name plus ".chc" and loaded back, and a file holding another class,
 * which is refused. Each test that writes into conf/ puts the shipped file back or deletes its own
 * file in finally, so the program and the other tests see conf/ as it was.
 */
package nu.brivotra.wberg.chica.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import nu.brivotra.wberg.chica.model.Hit;
import nu.brivotra.wberg.chica.model.Note;
import nu.brivotra.wberg.chica.model.Style;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PersistenceTest {
    private final Persistence persistence = new Persistence();

    @Test
    void settingsLinesSplitAtTheLastEqualsSignAndLinesWithoutOneAreSkipped() throws Exception {
        Path settings = Path.of("conf", "chica.conf");
        // The shipped settings are kept as bytes and written back afterwards, so the test's lines
        // don't remain as the program's settings.
        byte[] shipped = Files.readAllBytes(settings);
        try {
            // "a=b=c" splits at its last "=" into key "a=b" and value "c", and "no pair" has no
            // "=" and is dropped.
            Files.writeString(settings, "a=b=c\nno pair\noutputPortName=Stand-in MIDI out\n");
            assertEquals(Map.of("a=b", "c", "outputPortName", "Stand-in MIDI out"), persistence.getSettings());
        } finally {
            Files.write(settings, shipped);
        }
    }

    @Test
    void aSavedStyleLoadsBack() throws Exception {
        Style style = new Style();
        Note note = new Note();
        Hit hit = new Hit();
        hit.setNumber(36);
        hit.setVelocity(90);
        hit.setDelay(3);
        note.getHits().add(hit);
        style.putNote("kick", note);
        // save names the file after the style, so this is where the style "persistence test" ends
        // up.
        File file = new File(persistence.getApplicationDirectory(), "persistence test.chc");
        try {
            persistence.save("persistence test", style);
            Hit loaded = persistence.load(file).getNote("kick").getHits().get(0);
            assertEquals(List.of(36, 90, 3), List.of(loaded.getNumber(), loaded.getVelocity(), loaded.getDelay()));
        } finally {
            file.delete();
        }
    }

    @Test
    void aFileHoldingAClassOutsideTheFilterIsRefused(@TempDir File directory) throws Exception {
        File file = new File(directory, "evil.chc");
        try (ObjectOutputStream output = new ObjectOutputStream(new FileOutputStream(file))) {
            // java.io.File is serializable but isn't one of the classes the load filter lets
            // through, so load throws InvalidClassException.
            output.writeObject(new File("evil"));
        }
        assertThrows(InvalidClassException.class, () -> persistence.load(file));
    }
}
