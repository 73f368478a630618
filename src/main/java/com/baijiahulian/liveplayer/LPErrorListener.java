package com.baijiahulian.liveplayer;

import com.baijiahulian.liveplayer.utils.LPError;

/**
 * Told how entering a live room ended: true once the room opened, false with the error otherwise.
 */
public interface LPErrorListener {
    void LPRoomCompletion(boolean success, LPError error);
}
