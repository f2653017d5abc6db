/*
 * Adapts UmzzalPlayerFragment for pages that play through a subclass's own player instead of a
 * ZoopPlayView. PlayStateEvent and GalleryPlayEvent are turned into calls to the abstract
 * startPlayback and stop methods. The player tag that identifies this page is built from the
 * subclass's log tag.
 */
package com.pelvirio.zoop.lockscreen.fragment;

import com.pelvirio.zoop.lockscreen.events.GalleryPlayEvent;
import com.pelvirio.zoop.lockscreen.events.PlayStateEvent;

public abstract class PlaybackEventFragment extends UmzzalPlayerFragment {
    @Override
    public void onPause() {
        // stop() runs before the superclass releases its play view.
        stop();
        super.onPause();
    }

    /**
     * Left empty, so no ZoopPlayView is built into the container.
     */
    @Override
    protected void setup() {
    }

    // No play view is bound here; only a pending auto-play request is forwarded.
    @Override
    protected final void initPlayView() {
        if (autoPlay) {
            postStateEvent(PlayStateEvent.State.PLAY);
            autoPlay = false;
        }
    }

    @Override
    protected final String getPlayerTag() {
        // For example, log tag "MezzoAdFragment", position 2 and key "k1" give
        // "MezzoAdFragment:2:k1"; the tag is null while umzzal is unset.
        return umzzal == null ? null :
                new StringBuilder(200)
                        .append(getLogTag())
                        .append(":")
                        .append(position)
                        .append(":")
                        .append(umzzal.key)
                        .toString();
    }

    @Override
    public void onEvent(GalleryPlayEvent galleryPlayEvent) {
        if (galleryPlayEvent == null || umzzal == null) {
            return;
        }

        String key = umzzal.key;
        String eventKey = galleryPlayEvent.key;

        if (key.equals(eventKey)) {
            initPlayView();
            postStateEvent(PlayStateEvent.State.PLAY);
        }
    }

    public void onEvent(PlayStateEvent labeled) {
        if (labeled == null || labeled.state == 0) {
            return;
        }

        String playerTag = getPlayerTag();
        String key = umzzal == null ? null : umzzal.key;

        if (labeled.state == PlayStateEvent.State.STOP) {
            // A STOP with no player tag stops every page; a tagged STOP stops only the page whose
            // tag matches.
            if (labeled.playerTag == null) {
                stop();
            } else if (labeled.playerTag.equals(playerTag)) {
                stop();
            }
        } else if (labeled.state == PlayStateEvent.State.PLAY) {
            // PLAY starts playback only when tag and key are both non-empty and equal the event's.
            // A PLAY aimed at any other page, such as tag "MezzoAdFragment:3:k2" against this
            // page's "MezzoAdFragment:2:k1", stops this page.
            if (playerTag == null || playerTag.isEmpty()
                    || !playerTag.equals(labeled.playerTag)
                    || key == null || key.isEmpty()
                    || !key.equals(labeled.key)) {
                stop();
            } else {
                startPlayback();
            }
        }
    }

    protected abstract String getLogTag();

    protected abstract void startPlayback();

    protected abstract void stop();
}
