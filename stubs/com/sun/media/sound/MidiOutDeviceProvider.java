/*
 * Stand-in for the machine's MIDI output ports, for machines without MIDI hardware. It lists one
 * port, "Stand-in MIDI out", whose receivers print each message they get as one line on standard
 * output, e.g. "MIDI out: command 144 channel 9 data 36 50". It is compiled into target/stubs and
 * patched into java.desktop in place of the JDK's own provider (see README.md).
 */
package com.sun.media.sound;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

public final class MidiOutDeviceProvider extends MidiDeviceProvider {
    /**
     * MidiSystem matches infos by identity, so the port keeps this one.
     */
    private static final MidiDevice.Info INFO = new MidiDevice.Info("Stand-in MIDI out", "chica",
            "Stand-in for a MIDI output port", "1.0") {};

    @Override
    public MidiDevice.Info[] getDeviceInfo() {
        return new MidiDevice.Info[] { INFO };
    }

    @Override
    public MidiDevice getDevice(MidiDevice.Info info) {
        return new PrintingDevice();
    }

    private static final class PrintingDevice implements MidiDevice {
        private final List<Receiver> receivers = new CopyOnWriteArrayList<>();
        private volatile boolean open;

        @Override
        public Info getDeviceInfo() {
            return INFO;
        }

        @Override
        public void open() {
            open = true;
        }

        @Override
        public void close() {
            open = false;
        }

        @Override
        public boolean isOpen() {
            return open;
        }

        @Override
        public long getMicrosecondPosition() {
            return -1;
        }

        @Override
        public int getMaxReceivers() {
            return -1;
        }

        @Override
        public int getMaxTransmitters() {
            return 0;
        }

        @Override
        public Receiver getReceiver() {
            Receiver receiver = new Receiver() {
                @Override
                public void send(MidiMessage message, long timeStamp) {
                    ShortMessage shortMessage = (ShortMessage) message;
                    System.out.println("MIDI out: command " + shortMessage.getCommand() + " channel "
                            + shortMessage.getChannel() + " data " + shortMessage.getData1() + " "
                            + shortMessage.getData2());
                }

                @Override
                public void close() {
                    receivers.remove(this);
                }
            };
            receivers.add(receiver);
            return receiver;
        }

        @Override
        public List<Receiver> getReceivers() {
            return List.copyOf(receivers);
        }

        @Override
        public Transmitter getTransmitter() throws MidiUnavailableException {
            throw new MidiUnavailableException("An output port has no transmitters");
        }

        @Override
        public List<Transmitter> getTransmitters() {
            return List.of();
        }
    }
}
