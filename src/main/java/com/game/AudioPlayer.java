package com.game;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One open RMS record store of the saved game. Records are numbered from 1 in the order they were
 * added. A store that cannot be used stops the game with a RuntimeException.
 */
public final class AudioPlayer
{
    private RecordStore store;

    /**
     * Opens the store with this name, creating it when it does not exist yet.
     */
    public AudioPlayer(final String name) {
        super();
        try {
            this.store = RecordStore.openRecordStore(name, true);
        }
        catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public final int getRecordCount() {
        try {
            return this.store.getNumRecords();
        }
        catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public final void addRecord(final byte[] data) {
        try {
            this.store.addRecord(data, 0, data.length);
        }
        catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    public final byte[] getRecord(final int recordId) {
        try {
            return this.store.getRecord(recordId);
        }
        catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }

    /**
     * Replaces the data of an existing record.
     */
    public final void write(final int recordId, final byte[] data) {
        try {
            this.store.setRecord(recordId, data, 0, data.length);
        }
        catch (RecordStoreException e) {
            throw new RuntimeException(e.toString());
        }
    }
}
