/*
 * Inflates the primary tile layout into itself and binds it through setBindView. It then reapplies
 * the inherited identity, state, mirror and scale-type values, so the newly inflated views show
 * them.
 */
package com.lorverio.babycare.videoroom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.lorverio.babycare.R;

/**
 * The large participant tile of the call screens.
 */
public class ParticipantPrimaryView extends ParticipantView {

    public ParticipantPrimaryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBindView(LayoutInflater.from(context).inflate(R.layout.participant_view_primary, this));
        setIdentity(identity);
        setState(state);
        setMirror(mirror);
        setScaleType(scaleType);
    }

    public void showIdentityBadge(boolean show) {
        identityBadge.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
